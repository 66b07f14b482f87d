/*
 * Turns the three welfare-list operations into requests. Each one fills a BaseRequestBean with a
 * cmd naming the operation, plus uid and its own fields, and serialises it to JSON with gson. The
 * JSON goes through the Api service's getBaseRemote, and the reply comes back as an Observable of
 * BaseBeanResult composed with RxSchedulers.io_main().
 */
package com.dorrivik.qiyiredbag.fragment.welfare;

import com.dorrivik.base_libs.baserx.RxSchedulers;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;

import rx.Observable;
import rx.functions.Func1;

public class WelfareModel implements WelfareContract.Model {
    @Override
    public Observable<BaseBeanResult> feedback(String uid, String id, String content) {
        // Feedback is tied to an entry by its id, with the text in content.
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        baseRequestBean.setCmd("commonwealFeedback");
        baseRequestBean.setUid(uid);
        baseRequestBean.setId(id);
        baseRequestBean.setContent(content);
        return Api.getInstance().service.getBaseRemote(gson.toJson(baseRequestBean))
                .map(new Func1<BaseBeanResult, BaseBeanResult>() {
                    @Override
                    public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                        return baseBeanResult;
                    }
                })
                .compose(RxSchedulers.<BaseBeanResult>io_main());
    }

    @Override
    public Observable<BaseBeanResult> getList(String uid, String type, String nowPage) {
        // nowPage arrives as text, e.g. "2" built from the fragment's ""+PAGE, and is sent as
        // given together with type.
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        baseRequestBean.setCmd("myCommonwealList");
        baseRequestBean.setUid(uid);
        baseRequestBean.setType(type);
        baseRequestBean.setNowPage(nowPage);
        return Api.getInstance().service.getBaseRemote(gson.toJson(baseRequestBean))
                .map(new Func1<BaseBeanResult, BaseBeanResult>() {
                    @Override
                    public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                        return baseBeanResult;
                    }
                })
                .compose(RxSchedulers.<BaseBeanResult>io_main());
    }

    @Override
    public Observable<BaseBeanResult> delete(String uid, String id) {
        // Only uid and the entry id say what is deleted. The fragment removes the list row itself
        // after a result of "0".
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        baseRequestBean.setCmd("deleteCommonweal");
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
