/*
 * Subscribes to MineModel.getInfo and relays the reply to the view's showResult, or the error
 * message to showErrorTip. Each call starts a new request, and its subscription is added to
 * mRxManage alongside the presenter's others.
 */
package com.dorrivik.qiyiredbag.fragment.mine;

import com.dorrivik.qiyiredbag.api.RxSubscriber;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

public class MinePresenter extends MineContract.Presenter {
    @Override
    public void getInfo(String uid) {

        mRxManage.add(mModel.getInfo(uid).subscribe(new RxSubscriber<BaseBeanResult>(mContext,false) {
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
