/*
 * Builds a "myBonus" request from the user id, type, filter and page, serialises it to JSON and
 * sends it through the shared remote call. It returns the response unchanged through an identity
 * map, composed with RxSchedulers.io_main, for RedbagPresenter to subscribe to.
 */
package com.dorrivik.qiyiredbag.fragment.redbag;

import com.dorrivik.base_libs.baserx.RxSchedulers;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;

import rx.Observable;
import rx.functions.Func1;

public class RedbagModel implements RedbagContract.Model {
    @Override
    public Observable<BaseBeanResult> getMyBonus(String uid, String type, String fileter, String page) {
        BaseRequestBean bean = new BaseRequestBean();
        bean.setCmd("myBonus");
        bean.setUid(uid);
        bean.setType(type);
        bean.setFilter(fileter);
        bean.setNowPage(page);
        return Api.getInstance().service.getBaseRemote(gson.toJson(bean)).map(new Func1<BaseBeanResult, BaseBeanResult>() {
            @Override
            public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                return baseBeanResult;
            }
        }).compose(RxSchedulers.<BaseBeanResult>io_main());
    }

}
