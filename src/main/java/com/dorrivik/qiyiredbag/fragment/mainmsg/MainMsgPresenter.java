/*
 * Subscribes each presenter method to the model call of the same name and adds the subscription to
 * mRxManage. Each success is forwarded to one view callback, and every error message goes to
 * showErrorTip. Each RxSubscriber is built with mContext and false. Results arrive asynchronously,
 * so the order of view callbacks follows the order of server replies, not the order of calls.
 */
package com.dorrivik.qiyiredbag.fragment.mainmsg;

import com.dorrivik.qiyiredbag.api.RxSubscriber;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

public class MainMsgPresenter  extends MainMsgContract.Presenter {
    @Override
    public void userLocation(String uid, String lonLat) {
        // The location result goes to showLocationResult.
        mRxManage.add(mModel.userLocation(uid,lonLat)
                .subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {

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

    @Override
    public void getMainMsg(String uid, String page) {
        // A page of messages goes to showMainMsg, which the view uses to fill its list.
        mRxManage.add(mModel.getMainMsg(uid,page)
                .subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {

                    @Override
                    protected void _onNext(BaseBeanResult baseBeanResult) {
                        mView.showMainMsg(baseBeanResult);
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.showErrorTip(message);
                    }

                }));
    }

    @Override
    public void isAuth(String uid) {
        // The authentication status goes to showAuth.
        mRxManage.add(mModel.isAuth(uid)
                .subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {

                    @Override
                    protected void _onNext(BaseBeanResult baseBeanResult) {
                        mView.showAuth(baseBeanResult);
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.showErrorTip(message);
                    }

                }));
    }

    @Override
    public void deleteMessage(String uid,String messageId) {
        // The delete reply goes to showDeleteResult, and it is delivered whether or not the server
        // reports success.
        mRxManage.add(mModel.deleteMessage(uid,messageId)
                .subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {

                    @Override
                    protected void _onNext(BaseBeanResult baseBeanResult) {
                        mView.showDeleteResult(baseBeanResult);
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.showErrorTip(message);
                    }

                }));
    }

    @Override
    public void readMessage(String uid, String messageId) {
        // The read reply for a platform message goes to showReadResult.
        mRxManage.add(mModel.readMessage(uid,messageId)
                .subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {

                    @Override
                    protected void _onNext(BaseBeanResult baseBeanResult) {
                        mView.showReadResult(baseBeanResult);
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.showErrorTip(message);
                    }

                }));
    }

    @Override
    public void readMsg(String uid, String messageId) {
        mRxManage.add(mModel.readMsg(uid,messageId)
                .subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {

                    // Nothing is forwarded on success, so for readMsg the view hears only about
                    // errors.
                    @Override
                    protected void _onNext(BaseBeanResult baseBeanResult) {

                    }

                    @Override
                    protected void _onError(String message) {
                        mView.showErrorTip(message);
                    }

                }));
    }


}
