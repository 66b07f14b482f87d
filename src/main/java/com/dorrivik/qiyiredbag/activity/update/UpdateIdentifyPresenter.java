/*
 * Subscribes to the model's upload and upgrade observables, adding each subscription to mRxManage.
 * Upload replies go to showUpload, upgrade replies to showResult, and error messages to
 * showErrorTip, which the activity leaves empty. Because of that, a failed request gives the user
 * no message.
 */
package com.dorrivik.qiyiredbag.activity.update;

import com.dorrivik.qiyiredbag.api.RxSubscriber;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

import java.io.File;

/**
 * 功能：升级为企业
 */

public class UpdateIdentifyPresenter extends UpdateIdentifyContract.Presenter {

    @Override
    public void update(String uid, String authenticationId, String orgCreditCode, String orgIcon, String idIconHand) {
        // Started by the submit button only after the credit code is non-empty.
        mRxManage.add(mModel.update(uid,authenticationId,orgCreditCode,orgIcon,idIconHand).subscribe(new RxSubscriber<BaseBeanResult>(mContext,false) {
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
    public void uploadImg(int type, File file) {
        // One call per picked image. If one upload is still pending when the next starts, both
        // replies reach showUpload, and each one uses whatever uploadType holds at that moment.
        mRxManage.add(mModel.uploadImg(type, file)
                .subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    protected void _onNext(BaseBeanResult baseBeanResult) {
                        mView.showUpload(baseBeanResult);
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.showErrorTip(message);
                    }
                }));
    }
}
