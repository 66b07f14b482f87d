/*
 * Subscribes to the model's settings requests and registers each subscription with mRxManage. It
 * sends load replies to showSetInfo, save replies to showSetResult, and error messages to
 * showErrorTip. Each toggle makes its own save request, and nothing here orders their replies.
 */
package com.dorrivik.qiyiredbag.activity.syssetting;

import com.dorrivik.qiyiredbag.api.RxSubscriber;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

/**
 * 功能：系统设置
 */

public class SysSettingPresenter extends SysSettingContract.Presenter {

    @Override
    public void getSystemSet(String uid) {
        mRxManage.add(mModel.getSystemSet(uid).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                mView.showSetInfo(baseBeanResult);
            }

            @Override
            protected void _onError(String message) {
                mView.showErrorTip(message);
            }
        }));
    }

    @Override
    public void systemSet(String uid, String type, String status) {
        // Called once per switch change after canSet is true, with the uid, type and status
        // exactly as the activity built them.
        mRxManage.add(mModel.systemSet(uid, type, status).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                mView.showSetResult(baseBeanResult);
            }

            @Override
            protected void _onError(String message) {
                mView.showErrorTip(message);
            }
        }));
    }
}
