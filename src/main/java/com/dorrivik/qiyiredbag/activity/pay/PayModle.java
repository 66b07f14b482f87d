/*
 * Performs a wallet payment as one remote call: a BaseRequestBean holding command payWithWallet,
 * the user id and the order number is turned into JSON by gson and sent to the shared
 * getBaseRemote endpoint.
 */
package com.dorrivik.qiyiredbag.activity.pay;

import com.dorrivik.base_libs.baserx.RxSchedulers;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;

import rx.Observable;
import rx.functions.Func1;

/**
 * 支付种类
 */

public class PayModle implements PayContract.Model {

    @Override
    public Observable<BaseBeanResult> pay(String uid,String orderNum) {
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        baseRequestBean.setCmd("payWithWallet");
        baseRequestBean.setUid(uid);
        baseRequestBean.setOrderNum(orderNum);
        // The answer passes through map unchanged and is composed with RxSchedulers.io_main()
        // before PayPresenter subscribes to it.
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
