/*
 * Builds each request as a BaseRequestBean holding a command name and its fields, serializes it to
 * JSON with gson, and posts it through the getBaseRemote call of the shared Api instance. Both
 * methods return the response through the io_main transformer and leave subscribing to the
 * presenter.
 */
package com.dorrivik.qiyiredbag.activity.withdraw;

import com.dorrivik.base_libs.baserx.RxSchedulers;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;

import rx.Observable;
import rx.functions.Func1;

public class WithDrawModel implements WithDrawContract.Model {
    @Override
    public Observable<BaseBeanResult> getWithDrawAccount(String uid) {
        BaseRequestBean requestBean = new BaseRequestBean();
        // The command string picks the server operation; listing accounts needs only the uid.
        requestBean.setCmd("getWithdrowAccount");
        requestBean.setUid(uid);
        // The identity map passes each result through unchanged.
        return Api.getInstance().service.getBaseRemote(gson.toJson(requestBean)).map(new Func1<BaseBeanResult, BaseBeanResult>() {
            @Override
            public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                return baseBeanResult;
            }
        }).compose(RxSchedulers.<BaseBeanResult>io_main());
    }

    @Override
    public Observable<BaseBeanResult> withDraw(String uid, String amt, String accountId) {
        BaseRequestBean requestBean = new BaseRequestBean();
        requestBean.setCmd("withdraw");
        requestBean.setUid(uid);
        requestBean.setAmt(amt);
        // The amount and account id go out as the strings received, with no parsing here.
        requestBean.setAccountId(accountId);
        return Api.getInstance().service.getBaseRemote(gson.toJson(requestBean)).map(new Func1<BaseBeanResult, BaseBeanResult>() {
            @Override
            public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                return baseBeanResult;
            }
        }).compose(RxSchedulers.<BaseBeanResult>io_main());
    }
}
