/*
 * Connects the red-bag detail view to its model. Each method starts the matching model request,
 * registers the subscription with mRxManage, sends a successful result to a view callback and
 * sends any error message to showErrorTip. All five requests share that one error path, so the
 * view cannot tell from the callback which request failed. mModel, mView and mContext come from
 * the base presenter and must be set before any method runs.
 */
package com.dorrivik.qiyiredbag.activity.redbag.detail;

import com.dorrivik.qiyiredbag.api.RxSubscriber;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

public class RedbagDetailPresenter extends RedbagDetailContract.Presenter {

    @Override
    public void getBonus(String uid, String bonusId, String messageId, String nowPage) {
        // The subscription is handed to mRxManage, so the presenter's manager holds it rather than
        // the caller.
        mRxManage.add(mModel.getBonus(uid, bonusId, messageId, nowPage).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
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
    public void praise(String uid, String type, String bonusId, String commonwealId) {
        // Praise results go to showPraiseResult, which keeps them apart from getBonus results even
        // though both carry a BaseBeanResult.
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

    @Override
    public void collect(String uid, String bonusId) {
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
    public void getCommonweal(String uid, String bounsId, String nowPage) {
        mRxManage.add(mModel.getCommonweal(uid, bounsId, nowPage).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                // The comment list comes back through the generic showResult rather than a
                // dedicated callback, so on this view showResult means a comment page arrived.
                mView.showResult(baseBeanResult);
            }

            @Override
            protected void _onError(String message) {
                mView.showErrorTip(message);
            }
        }));
    }

    /**
     * The first argument is forwarded as the model's bounsId, so callers must pass the bonus id
     * here.
     */
    @Override
    public void comment(String bounsId, String uid, String content) {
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

}
