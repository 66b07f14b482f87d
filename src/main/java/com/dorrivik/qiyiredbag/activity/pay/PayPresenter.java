/*
 * Runs the wallet payment for PayActivity: it subscribes to PayModle.pay and hands each answer to
 * showResult, or the error text to showErrorTip.
 */
package com.dorrivik.qiyiredbag.activity.pay;

import com.dorrivik.qiyiredbag.api.RxSubscriber;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

/**
 * 支付种类
 */

public class PayPresenter extends PayContract.Presenter {

    @Override
    public void pay(String uid, String orderNum) {
        // The subscription is added to mRxManage, so the base presenter holds it with its others.
        mRxManage.add(mModel.pay(uid, orderNum)
                .subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
                    @Override
                    protected void _onNext(BaseBeanResult baseBeanResult) {
                        mView.showResult(baseBeanResult);
                    }
                    @Override
                    protected void _onError(String message) {
                        mView.showErrorTip(message);
                    }
                }));
    }
}
