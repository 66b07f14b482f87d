package com.dorrivik.qiyiredbag.activity.welfare.edit;

import com.dorrivik.base_libs.baserx.RxSchedulers;
import com.dorrivik.qiyiredbag.activity.welfare.publish.PublishModel;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;

import rx.Observable;
import rx.functions.Func1;

/**
 * The publish screen's calls (the same cmds; publish sends the post's id, so it updates that
 * post) plus the post's current values for the form.
 */
public class EditModel extends PublishModel implements EditContract.Model {
    @Override
    public Observable<BaseBeanResult> getDetail(String uid, String id) {
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        baseRequestBean.setCmd("commonwealDetail");
        baseRequestBean.setUid(uid);
        baseRequestBean.setId(id);
        return Api.getInstance().service.getBaseRemote(gson.toJson(baseRequestBean))
                .map(new Func1<BaseBeanResult, BaseBeanResult>() {
                    @Override
                    public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                        return baseBeanResult;
                    }
                })
                .compose(RxSchedulers.<BaseBeanResult>io_main());
    }
}
