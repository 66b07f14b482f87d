package com.dorrivik.qiyiredbag.activity.myredbag;

import com.dorrivik.base_libs.baserx.RxSchedulers;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;

import rx.Observable;
import rx.functions.Func1;

/**
 * Requests of MyRedbagDetailActivity. The arguments arrive in the activity's order (see each
 * method).
 */
public class MyRedbagModel implements MyRedbagContract.Model {

    /** (uid, type "1", bounsId, commonwealId ""): like the envelope, as RedbagDetailModel does. */
    @Override
    public Observable<BaseBeanResult> praise(String uid, String type, String bounsId, String commonwealId) {
        BaseRequestBean bean = new BaseRequestBean();
        bean.setCmd("doLike");
        bean.setUid(uid);
        bean.setType(type);
        bean.setBounsId(bounsId);
        bean.setCommonwealId(commonwealId);
        return send(bean);
    }

    @Override
    public Observable<BaseBeanResult> collect(String uid, String bonusId) {
        BaseRequestBean bean = new BaseRequestBean();
        bean.setCmd("makeOrCancelCollectionBonus");
        bean.setUid(uid);
        bean.setBonusId(bonusId);
        return send(bean);
    }

    /** Follows the user, or unfollows when already followed. */
    @Override
    public Observable<BaseBeanResult> addFriend(String uid, String friendUid) {
        BaseRequestBean bean = new BaseRequestBean();
        bean.setCmd("makeOrDeleteFriend");
        bean.setUid(uid);
        bean.setId(friendUid);
        return send(bean);
    }

    /** (uid, bounsId, messageId, nowPage): the envelope's detail without grabbing it. */
    @Override
    public Observable<BaseBeanResult> getBonus(String uid, String bounsId, String messageId, String nowPage) {
        BaseRequestBean bean = new BaseRequestBean();
        bean.setCmd("myBonudDetail");
        bean.setUid(uid);
        bean.setBonusId(bounsId);
        bean.setMessageId(messageId);
        bean.setNowPage(nowPage);
        return send(bean);
    }

    /** (bounsId, uid, content): the activity passes the envelope's id first. */
    @Override
    public Observable<BaseBeanResult> comment(String bounsId, String uid, String content) {
        BaseRequestBean bean = new BaseRequestBean();
        bean.setCmd("bonusComment");
        bean.setBounsId(bounsId);
        bean.setUid(uid);
        bean.setContent(content);
        return send(bean);
    }

    /** (uid, bounsId, nowPage): one page of the envelope's comments. */
    @Override
    public Observable<BaseBeanResult> getCommonweal(String uid, String bounsId, String nowPage) {
        BaseRequestBean bean = new BaseRequestBean();
        bean.setCmd("bonusCommentList");
        bean.setUid(uid);
        bean.setBounsId(bounsId);
        bean.setNowPage(nowPage);
        return send(bean);
    }

    private Observable<BaseBeanResult> send(BaseRequestBean bean) {
        return Api.getInstance().service.getBaseRemote(gson.toJson(bean)).map(new Func1<BaseBeanResult, BaseBeanResult>() {
            @Override
            public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                return baseBeanResult;
            }
        }).compose(RxSchedulers.<BaseBeanResult>io_main());
    }
}
