/*
 * Bridges the Model and the View for the detail screen. Each method subscribes to the matching
 * Model Observable with an RxSubscriber built from mContext and false, and registers the
 * subscription with mRxManage. A response, whatever its result code, goes to the matching View
 * callback, and errors go to showErrorTip. Checking the result code is left to the View, which
 * acts only on "0".
 */
package com.dorrivik.qiyiredbag.activity.welfare.detail;

import com.dorrivik.qiyiredbag.api.RxSubscriber;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

public class WelfareDetailPresenter extends WelfareDetailContract.Presenter {
    @Override
    public void getCommonweal(String uid, String commonwealId, String messgaeId, String page) {
        // Adding the subscription to mRxManage keeps it with the presenter's other subscriptions
        // instead of leaving it unreferenced.
        mRxManage.add(mModel.getCommonweal(uid, commonwealId, messgaeId, page).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                mView.showResult(baseBeanResult);
            }

            @Override
            protected void _onError(String message) {
                // Only failures reported through _onError arrive here; a non-"0" result code still
                // comes through _onNext.
                mView.showErrorTip(message);
            }
        }));
    }

    @Override
    public void comment(String commonwealId, String uid, String content) {
        mRxManage.add(mModel.comment(commonwealId, uid, content).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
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
    public void praise(String uid, String type, String bonusId, String commonwealId) {
        mRxManage.add(mModel.praise(uid, type, bonusId, commonwealId).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                mView.showPraiseResult(baseBeanResult);
            }

            @Override
            protected void _onError(String message) {
                mView.showErrorTip(message);
            }
        }));
    }
}
