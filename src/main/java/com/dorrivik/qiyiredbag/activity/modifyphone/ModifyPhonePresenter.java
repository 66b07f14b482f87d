/*
 * Subscribes to the change-phone model calls and passes each result to its own view callback:
 * getCode to showCodeResult and modifyPhone to showModifyResult. Subscriptions are registered in
 * mRxManage. Every failure goes to the view's showErrorTip.
 */
package com.dorrivik.qiyiredbag.activity.modifyphone;

import com.dorrivik.qiyiredbag.api.RxSubscriber;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

public class ModifyPhonePresenter extends ModifyPhoneContract.Presenter {

    @Override
    public void getCode(String phoneNum) {
        mRxManage.add(mModel.getCode(phoneNum).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {

            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                // The result goes straight to the view, which checks for "0" itself before
                // starting the countdown.
                mView.showCodeResult(baseBeanResult);
            }

            @Override
            protected void _onError(String message) {
                mView.showErrorTip(message);
            }
        }));
    }

    @Override
    public void modifyPhone(String uid, String phone, String type, String smsCode) {
        mRxManage.add(mModel.modifyPhone(uid, phone, type, smsCode).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {

            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                // The view tells a check from a change by its own type field, since this callback
                // is the same for both.
                mView.showModifyResult(baseBeanResult);
            }

            @Override
            protected void _onError(String message) {
                mView.showErrorTip(message);
            }
        }));
    }
}
