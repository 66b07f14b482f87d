/*
 * Fetches the current user's profile by building a request with command "myInfo" and the given uid
 * and sending its JSON through the shared Api service. The reply is returned unchanged, with the
 * RxSchedulers io_main transformer applied. Nothing is sent until MinePresenter subscribes.
 */
package com.dorrivik.qiyiredbag.fragment.mine;

import com.dorrivik.base_libs.baserx.RxSchedulers;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;

import rx.Observable;
import rx.functions.Func1;

public class MineModel implements MineContract.Model {
    @Override
    public Observable<BaseBeanResult> getInfo(String uid) {

        BaseRequestBean baseRequestBean=new BaseRequestBean();
        baseRequestBean.setCmd("myInfo");
        baseRequestBean.setUid(uid);

        return Api.getInstance().
                service.getBaseRemote(gson.toJson(baseRequestBean))
                .map(new Func1<BaseBeanResult, BaseBeanResult>() {
                    @Override
                    public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                        return baseBeanResult;
                    }
                })
                .compose(RxSchedulers.<BaseBeanResult>io_main());
    }
}
