/*
 * Runs the two profile requests from the model and hands each reply to the view. A save reply goes
 * to showResult, an upload reply goes to stopLoading and then showUpload, and any error message
 * goes to showErrorTip.
 */
package com.dorrivik.qiyiredbag.activity.userinfo;

import com.dorrivik.qiyiredbag.api.RxSubscriber;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

import java.io.File;

public class UserInfoPresenter extends UserInfoContract.Presenter {
    @Override
    public void updateInfo(String uid, String userName, String userIcon) {
        mRxManage.add(mModel.updateInfo(uid, userName, userIcon)
                .subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {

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
    public void uploadImg(int photoType, File file) {
        mRxManage.add(mModel.uploadImg(photoType, file)
                .subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    protected void _onNext(BaseBeanResult baseBeanResult) {
                        // stopLoading is called before showUpload, and only on success; the error
                        // path calls showErrorTip alone.
                        mView.stopLoading();
                        mView.showUpload(baseBeanResult);
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.showErrorTip(message);
                    }
                }));
    }
}
