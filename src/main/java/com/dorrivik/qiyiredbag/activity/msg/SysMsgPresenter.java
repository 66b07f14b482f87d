/*
 * Subscribes to the model's message request and passes its events to the view. Loading is shown
 * when the subscription starts. Each reply stops loading and is handed to showResult, and a
 * failure goes to showErrorTip.
 */
package com.dorrivik.qiyiredbag.activity.msg;

import com.dorrivik.qiyiredbag.api.RxSubscriber;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

public class SysMsgPresenter extends SysMsgContract.Presenter{

    @Override
    public void getMsg(String uid,String messageId) {
        // The subscription is added to mRxManage, so it is kept with the presenter's other
        // subscriptions rather than held here.
        mRxManage.add(mModel.getMsg(uid,messageId).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {

            @Override
            public void onStart() {
                super.onStart();
                mView.showLoading("请稍后...");
            }

            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                mView.stopLoading();
                mView.showResult(baseBeanResult);
            }

            @Override
            protected void _onError(String message) {
                mView.showErrorTip(message);
            }
        }));
    }

}
