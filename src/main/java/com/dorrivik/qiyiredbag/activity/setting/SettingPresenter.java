/*
 * Runs the model's version-check request and forwards the outcome: a reply goes to the view's
 * showUpdateResult and an error message goes to showErrorTip. The subscription is registered with
 * mRxManage.
 */
package com.dorrivik.qiyiredbag.activity.setting;

import com.dorrivik.qiyiredbag.api.RxSubscriber;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

public class SettingPresenter extends SettingContract.Presenter {

    @Override
    public void update() {
        mRxManage.add(mModel.update().subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                mView.showUpdateResult(baseBeanResult);
            }

            @Override
            protected void _onError(String message) {
                mView.showErrorTip(message);
            }
        }));
    }
}
