/*
 * Forwards each of the main screen's requests to the model and routes the outcome back to the
 * view. Each method subscribes with an RxSubscriber and registers the subscription in mRxManage.
 * On success the result goes to a view callback specific to that request. Any failure goes to the
 * shared showErrorTip.
 */
package com.dorrivik.qiyiredbag.activity.main;

import com.dorrivik.qiyiredbag.api.RxSubscriber;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

public class MainPresenter extends MainContract.Presenter {

    @Override
    public void getInfo(String uid) {
        // Registering the subscription in mRxManage keeps it with the presenter's other
        // subscriptions instead of leaving it unreferenced.
        mRxManage.add(mModel.getInfo(uid).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {

            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                mView.showResult(baseBeanResult);
            }

            @Override
            protected void _onError(String message) {
                // All three requests report errors through this one callback, so the view cannot
                // tell from the message alone which request failed.
                mView.showErrorTip(message);
            }
        }));
    }

    @Override
    public void vertifyInviteCode(String uid, String inviteCode) {
        mRxManage.add(mModel.vertifyInviteCode(uid,inviteCode).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {

            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                mView.showInviteResult(baseBeanResult);
            }

            @Override
            protected void _onError(String message) {
                mView.showErrorTip(message);
            }
        }));
    }

    @Override
    public void userLocation(String uid, String lonLat) {
        mRxManage.add(mModel.userLocation(uid,lonLat).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {

            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                mView.showLocationResult(baseBeanResult);
            }

            @Override
            protected void _onError(String message) {
                mView.showErrorTip(message);
            }
        }));
    }
}
