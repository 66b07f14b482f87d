/*
 * Builds the withdrawDetail request for one page of account records from the user id and a page
 * number given as a string. It sends the request as JSON through the shared getBaseRemote call and
 * returns the result unchanged, composed with RxSchedulers.io_main.
 */
package com.dorrivik.qiyiredbag.activity.rest.detail;

import com.dorrivik.base_libs.baserx.RxSchedulers;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;

import rx.Observable;
import rx.functions.Func1;

public class RestDetailModel implements RestDetailContract.Model {

    @Override
    public Observable<BaseBeanResult> withdrawDetail(String uid, String nowpage) {
        BaseRequestBean bean = new BaseRequestBean();
        bean.setCmd("withdrawDetail");
        bean.setUid(uid);
        bean.setNowPage(nowpage);

        return Api.getInstance().service.getBaseRemote(gson.toJson(bean)).map(new Func1<BaseBeanResult, BaseBeanResult>() {
            @Override
            public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                return baseBeanResult;
            }
        }).compose(RxSchedulers.<BaseBeanResult>io_main());
    }
}
