/*
 * Subscribes to the model's account Observables and forwards each reply to the view. Subscriptions
 * go into mRxManage, the presenter's shared subscription holder.
 */
package com.dorrivik.qiyiredbag.activity.account.add;

import com.dorrivik.qiyiredbag.api.RxSubscriber;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

/**
 * 类描述：账户的抽取
 */
public class AddAccountPresenter extends AddAccountContract.Presenter {
    /**
     * Subscribes right away, so the request starts on each call. Repeated taps on the add button
     * send repeated requests.
     */
    @Override
    public void addAccount(String uid, String type, String account, String name, String isDefault) {

        mRxManage.add(mModel.addAccount(uid, type, account, name, isDefault).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {

                // Every reply reaches the view, including ones whose result is not "0". The view
                // decides success by checking the result code.
                mView.showAddResult(baseBeanResult);
            }

            @Override
            protected void _onError(String message) {

                // Only the message string reaches the view, which shows it as a toast.
                mView.showErrorTip(message);
            }
        }));
    }

    @Override
    public void updateAccount(String uid, String type, String account, String name, String isDefault, String id) {
        // Mirrors addAccount but sends the update and routes the reply to showUpdateResult.
        mRxManage.add(mModel.updateAccount(uid, type, account, name, isDefault, id).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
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
