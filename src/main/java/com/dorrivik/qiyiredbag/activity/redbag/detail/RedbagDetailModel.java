/*
 * Builds requests for a red-bag detail screen. Each method fills a fresh BaseRequestBean with a
 * cmd name and its arguments, serializes it to JSON with gson, and sends it through the single
 * getBaseRemote call of Api's service. The response then passes through an identity map and the
 * RxSchedulers.io_main transformer, so the presenter gets the server's BaseBeanResult as is and
 * only has to subscribe. No state is kept between calls.
 */
package com.dorrivik.qiyiredbag.activity.redbag.detail;

import com.dorrivik.base_libs.baserx.RxSchedulers;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;

import rx.Observable;
import rx.functions.Func1;

public class RedbagDetailModel implements RedbagDetailContract.Model {

    @Override
    public Observable<BaseBeanResult> getBonus(String uid, String bonusId, String messageId, String nowPage) {
        // Every method posts to the same getBaseRemote call, so the cmd string set here is what
        // tells this request apart from the others in the class.
        BaseRequestBean bean = new BaseRequestBean();
        bean.setCmd("getBonus");
        bean.setUid(uid);
        bean.setBounsId(bonusId);
        bean.setMessageId(messageId);
        bean.setNowPage(nowPage);

        // The map returns its input unchanged, so any success or failure code inside
        // BaseBeanResult is left to the subscriber to check.
        return Api.getInstance().service.getBaseRemote(gson.toJson(bean)).map(new Func1<BaseBeanResult, BaseBeanResult>() {
            @Override
            public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                return baseBeanResult;
            }
        }).compose(RxSchedulers.<BaseBeanResult>io_main());
    }

    @Override
    public Observable<BaseBeanResult> praise(String uid, String type, String bonusId, String commonwealId) {
        // No page or message id is set here; type and commonwealId are sent alongside the bonus
        // id.
        BaseRequestBean bean = new BaseRequestBean();
        bean.setCmd("doLike");
        bean.setUid(uid);
        bean.setType(type);
        bean.setBounsId(bonusId);
        bean.setCommonwealId(commonwealId);

        return Api.getInstance().service.getBaseRemote(gson.toJson(bean)).map(new Func1<BaseBeanResult, BaseBeanResult>() {
            @Override
            public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                return baseBeanResult;
            }
        }).compose(RxSchedulers.<BaseBeanResult>io_main());
    }

    @Override
    public Observable<BaseBeanResult> collect(String uid, String bonusId) {
        // Only uid and the bonus id are set, and no flag picks between making and cancelling, so
        // this one request is sent either way.
        BaseRequestBean bean = new BaseRequestBean();
        bean.setCmd("makeOrCancelCollectionBonus");
        bean.setUid(uid);
        bean.setBonusId(bonusId);

        return Api.getInstance().service.getBaseRemote(gson.toJson(bean)).map(new Func1<BaseBeanResult, BaseBeanResult>() {
            @Override
            public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                return baseBeanResult;
            }
        }).compose(RxSchedulers.<BaseBeanResult>io_main());
    }


    @Override
    public Observable<BaseBeanResult> getCommonweal(String uid, String bounsId, String nowPage) {
        BaseRequestBean bean = new BaseRequestBean();
        // nowPage is sent as a string, so callers format the page number themselves.
        bean.setCmd("bonusCommentList");
        bean.setUid(uid);
        bean.setBounsId(bounsId);
        bean.setNowPage(nowPage);
        return Api.getInstance().service.getBaseRemote(gson.toJson(bean)).map(new Func1<BaseBeanResult, BaseBeanResult>() {
            @Override
            public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                return baseBeanResult;
            }
        }).compose(RxSchedulers.<BaseBeanResult>io_main());
    }

    @Override
    public Observable<BaseBeanResult> comment(String bounsId, String uid, String content) {
        BaseRequestBean bean = new BaseRequestBean();
        bean.setCmd("bonusComment");
        bean.setBounsId(bounsId);
        bean.setUid(uid);
        bean.setContent(content);
        return Api.getInstance().service.getBaseRemote(gson.toJson(bean)).map(new Func1<BaseBeanResult, BaseBeanResult>() {
            @Override
            public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                return baseBeanResult;
            }
        }).compose(RxSchedulers.<BaseBeanResult>io_main());
    }
}
