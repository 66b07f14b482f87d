/*
 * Builds one request bean per operation and sends it as JSON through the single getBaseRemote call
 * of the shared Api service. The server tells the operations apart by the cmd field. The three
 * methods differ only in the cmd string and the fields they fill; each returns the response
 * unchanged through an identity map. Nothing is sent until a caller subscribes, which the
 * presenter does.
 */
package com.dorrivik.qiyiredbag.activity.welfare.detail;

import com.dorrivik.base_libs.baserx.RxSchedulers;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;

import rx.Observable;
import rx.functions.Func1;

public class WelfareDetailModel implements WelfareDetailContract.Model {
    @Override
    public Observable<BaseBeanResult> getCommonweal(String uid, String commonwealId, String messgaeId, String page) {
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        baseRequestBean.setCmd("getCommonweal");
        baseRequestBean.setUid(uid);
        baseRequestBean.setCommonwealId(commonwealId);
        baseRequestBean.setMessageId(messgaeId);
        // The page number goes out as nowPage exactly as the caller formatted it.
        baseRequestBean.setNowPage(page);
        // The whole bean is serialized with gson and passed as one string. RxSchedulers.io_main is
        // applied last, so every subscriber receives the stream after that transformer.
        return Api.getInstance().service.getBaseRemote(gson.toJson(baseRequestBean)).
                map(new Func1<BaseBeanResult, BaseBeanResult>() {
                    @Override
                    public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                        return baseBeanResult;
                    }
                })
                .compose(RxSchedulers.io_main());
    }

    @Override
    public Observable<BaseBeanResult> comment(String commonwealId, String uid, String content) {
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        // The comment text is sent as given; the activity has already trimmed it and rejected
        // empty input.
        baseRequestBean.setCmd("commonwealComment");
        baseRequestBean.setCommonwealId(commonwealId);
        baseRequestBean.setUid(uid);
        baseRequestBean.setContent(content);
        return Api.getInstance().service.getBaseRemote(gson.toJson(baseRequestBean)).
                map(new Func1<BaseBeanResult, BaseBeanResult>() {
                    @Override
                    public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                        return baseBeanResult;
                    }
                })
                .compose(RxSchedulers.io_main());
    }

    @Override
    public Observable<BaseBeanResult> praise(String uid, String type, String bonusId, String commonwealId) {
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        // The same doLike command carries type and bonusId; for this screen the activity passes
        // type "2", an empty bonusId and the post id.
        baseRequestBean.setCmd("doLike");
        baseRequestBean.setUid(uid);
        baseRequestBean.setType(type);
        baseRequestBean.setBonusId(bonusId);
        baseRequestBean.setCommonwealId(commonwealId);
        return Api.getInstance().service.getBaseRemote(gson.toJson(baseRequestBean)).
                map(new Func1<BaseBeanResult, BaseBeanResult>() {
                    @Override
                    public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                        return baseBeanResult;
                    }
                })
                .compose(RxSchedulers.io_main());
    }
}
