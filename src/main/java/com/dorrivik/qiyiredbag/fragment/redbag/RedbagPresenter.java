/*
 * Subscribes to the model's getMyBonus Observable and registers the subscription with the
 * presenter's RxManager. Each response goes to the view's showResult, and each error message goes
 * to showErrorTip.
 */
package com.dorrivik.qiyiredbag.fragment.redbag;

import com.dorrivik.qiyiredbag.api.RxSubscriber;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

public class RedbagPresenter extends RedbagContract.Presenter {
    @Override
    public void getMyBonus(String uid, String type, String fileter, String page) {
        mRxManage.add(mModel.getMyBonus(uid, type, fileter, page).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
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
