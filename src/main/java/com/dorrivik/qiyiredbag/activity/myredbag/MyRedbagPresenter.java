/*
 * Turns each action on the red-envelope detail screen into one server request through mModel and
 * hands the reply to one view callback per request. Every method takes the same path: call the
 * model, subscribe with an RxSubscriber, add the subscription to mRxManage, then pass the raw
 * BaseBeanResult to the view on success or the message to showErrorTip on failure. No result code
 * is checked here, so the view decides what a non-zero result means. The presenter keeps no state
 * beyond the inherited mModel, mView, mContext and mRxManage, which every call dereferences, so
 * they must be in place first.
 */
package com.dorrivik.qiyiredbag.activity.myredbag;

import com.dorrivik.qiyiredbag.api.RxSubscriber;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

/**
 * Sends each request of MyRedbagDetailActivity through MyRedbagModel and hands the answer to the
 * view's matching show* method; errors go to showErrorTip.
 */
public class MyRedbagPresenter extends MyRedbagContract.Presenter {

    @Override
    public void praise(String uid, String type, String bounsId, String commonwealId) {
        // All four arguments reach the model as given; nothing here checks them for null or empty.
        mRxManage.add(mModel.praise(uid, type, bounsId, commonwealId).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                // The view gets the answer even when its result code reports a failure.
                mView.showPraiseResult(baseBeanResult);
            }

            @Override
            protected void _onError(String message) {
                mView.showErrorTip(message);
            }
        }));
    }

    @Override
    public void collect(String uid, String bonusId) {
        // uid and bonusId go to the model unchanged.
        mRxManage.add(mModel.collect(uid, bonusId).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                mView.showCollectResult(baseBeanResult);
            }

            @Override
            protected void _onError(String message) {
                mView.showErrorTip(message);
            }
        }));
    }

    @Override
    public void addFriend(String uid, String friendUid) {
        // friendUid is the user to add; both ids go to the model unchanged.
        mRxManage.add(mModel.addFriend(uid, friendUid).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                mView.showAddResult(baseBeanResult);
            }

            @Override
            protected void _onError(String message) {
                mView.showErrorTip(message);
            }
        }));
    }

    @Override
    public void getBonus(String uid, String bounsId, String messageId, String nowPage) {
        // nowPage is a page number as a string; the presenter keeps no paging state, so the caller
        // supplies and advances it.
        mRxManage.add(mModel.getBonus(uid, bounsId, messageId, nowPage).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                mView.showGetBonusResult(baseBeanResult);
            }

            @Override
            protected void _onError(String message) {
                mView.showErrorTip(message);
            }
        }));
    }

    @Override
    public void comment(String bounsId, String uid, String content) {
        // Note the argument order: bounsId comes before uid, unlike the other calls.
        mRxManage.add(mModel.comment(bounsId, uid, content).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                mView.showCommentResult(baseBeanResult);
            }

            @Override
            protected void _onError(String message) {
                mView.showErrorTip(message);
            }
        }));
    }

    @Override
    public void getCommonweal(String uid, String bounsId, String nowPage) {
        mRxManage.add(mModel.getCommonweal(uid, bounsId, nowPage).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                // This answer goes to the generic showResult rather than a callback named for
                // getCommonweal.
                mView.showResult(baseBeanResult);
            }

            @Override
            protected void _onError(String message) {
                // Only the message reaches the view, so it cannot tell which request failed.
                mView.showErrorTip(message);
            }
        }));
    }
}
