/*
 * Sends the main screen's three server requests: fetching the user's info, submitting an invite
 * code and reporting the user's location. Each method fills a BaseRequestBean with a command name
 * and its arguments, serializes it to JSON with gson and posts it through the one shared
 * getBaseRemote call. Each returns an Observable for the presenter to subscribe to, with the
 * io_main scheduler transformer already applied.
 */
package com.dorrivik.qiyiredbag.activity.main;

import com.dorrivik.base_libs.baserx.RxSchedulers;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;

import rx.Observable;
import rx.functions.Func1;

public class MainModel implements MainContract.Model {

    @Override
    public Observable<BaseBeanResult> getInfo(String uid) {
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        // The cmd string is what picks the server operation; only the uid goes with "myInfo".
        baseRequestBean.setCmd("myInfo");
        baseRequestBean.setUid(uid);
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
    public Observable<BaseBeanResult> vertifyInviteCode(String uid,String inviteCode) {
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        baseRequestBean.setCmd("completionInviteCode");
        baseRequestBean.setUid(uid);
        // The invite code travels beside the uid under "completionInviteCode"; neither value is
        // checked for empty here.
        baseRequestBean.setInviteCode(inviteCode);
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
    public Observable<BaseBeanResult> userLocation(String uid, String lonLat) {
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        baseRequestBean.setCmd("getUserLocation");
        baseRequestBean.setUid(uid);
        // lonLat is sent as the single string the caller built; this model does not parse or
        // format it.
        baseRequestBean.setLonLat(lonLat);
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
