/*
 * Runs the three binding requests through BindModel and hands each reply to the matching
 * BindActivity callback. Each subscription is kept in mRxManage, and each one calls showLoading
 * when it starts.
 */
package com.dorrivik.qiyiredbag.activity.bind;

import com.dorrivik.qiyiredbag.api.RxSubscriber;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

/**
 * 类描述：账号绑定
 */
public class BindPresenter extends BindContract.Presenter {

    /**
     * Subscribes immediately. The activity may call this several times while the number is edited,
     * and each call adds another subscription.
     */
    @Override
    public void checkBind(String phone, String type) {

        mRxManage.add(mModel.checkBind(phone, type).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            public void onStart() {
                super.onStart();
                // Runs before the request is sent, so loading is shown while the check is in
                // flight.
                mView.showLoading("请稍后");
            }

            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                // Loading is stopped before the result is passed on, so the toast and state change
                // happen after the indicator is gone.
                mView.stopLoading();
                mView.showCheckResult(baseBeanResult);
            }

            @Override
            protected void _onError(String message) {

                // Only the error message reaches the view. stopLoading is not called on this path.
                mView.showErrorTip(message);
            }
        }));
    }

    @Override
    public void getCode(String phone) {
        // Triggered from the code button after the isBind gate in the activity. The 60-second
        // countdown starts there without waiting for this reply.
        mRxManage.add(mModel.getCode(phone).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            public void onStart() {
                super.onStart();
                mView.showLoading("请稍后");
            }

            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                mView.stopLoading();
                mView.showCodeResult(baseBeanResult);
            }

            @Override
            protected void _onError(String message) {

                mView.showErrorTip(message);
            }
        }));
    }

    @Override
    public void bindPhone(String phoneNum, String smsCode, String userName, String userIcon, String token, String openId, String type) {

        // All seven values are passed to the model unchanged. Deciding whether the bind succeeded
        // is left to showBindResult.
        mRxManage.add(mModel.bindPhone(phoneNum, smsCode, userName, userIcon, token, openId, type).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            public void onStart() {
                super.onStart();
                mView.showLoading("请稍后");
            }

            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                mView.stopLoading();
                mView.showBindResult(baseBeanResult);
            }

            @Override
            protected void _onError(String message) {

                mView.showErrorTip(message);
            }
        }));
    }
}
