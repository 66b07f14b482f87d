/*
 * Forwards each submit call to the model, keeps the resulting subscription in mRxManage, and
 * routes the outcome to the view: results go to showResult and errors go to showErrorTip.
 */
package com.dorrivik.qiyiredbag.activity.feedback;

import com.dorrivik.qiyiredbag.api.RxSubscriber;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

public class FeedbackPresenter extends FeedbackContract.Presenter {
    @Override
    public void feedback(String uid, String content) {
        // A result reaches the view whatever its result code, so deciding success is left to
        // showResult.
        mRxManage.add(mModel.feedback(uid, content).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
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

    @Override
    public void sosUse(String uid, String content, String id) {
        // Handled in the same way as feedback, with the entry id passed through to the model.
        mRxManage.add(mModel.sosUse(uid, content,id).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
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
