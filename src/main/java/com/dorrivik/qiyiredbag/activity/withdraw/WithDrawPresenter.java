/*
 * Subscribes to each model observable and adds the subscription to mRxManage. A successful
 * response goes to the matching view method, and an error message goes to showErrorTip. It relies
 * on setVM having supplied mView and mModel, which WithDrawActivity does in initPresenter.
 */
package com.dorrivik.qiyiredbag.activity.withdraw;

import com.dorrivik.qiyiredbag.api.RxSubscriber;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

public class WithDrawPresenter extends WithDrawContract.Presenter {
    @Override
    public void getWithDrawAccount(String uid) {
        mRxManage.add(mModel.getWithDrawAccount(uid).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                mView.showAccountResult(baseBeanResult);
            }

            @Override
            protected void _onError(String message) {
                mView.showErrorTip(message);
            }
        }));
    }

    @Override
    public void withDraw(String uid, String amt, String accountId) {
        mRxManage.add(mModel.withDraw(uid, amt, accountId).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                // Every response reaches the view whatever its result code; the view checks the
                // code itself.
                mView.showWithDrawResult(baseBeanResult);
            }

            @Override
            protected void _onError(String message) {
                mView.showErrorTip(message);
            }
        }));
    }
}
