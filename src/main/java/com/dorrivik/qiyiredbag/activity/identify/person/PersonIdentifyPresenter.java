/*
 * Each method subscribes to the matching model Observable, keeps the subscription in mRxManage and
 * forwards the BaseBeanResult to one view callback, with failures going to showErrorTip. The two
 * lookups build their RxSubscriber with true and the two writes with false. No result is checked
 * here; the view decides success from the result code.
 */
package com.dorrivik.qiyiredbag.activity.identify.person;

import com.dorrivik.qiyiredbag.api.RxSubscriber;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

import java.io.File;

public class PersonIdentifyPresenter extends PersonIdentifyContract.Presenter {

    @Override
    public void getAddress(String uid) {
        // The resulting subscription is added to mRxManage rather than dropped.
        mRxManage.add(mModel.getAddress(uid).subscribe(new RxSubscriber<BaseBeanResult>(mContext, true) {
            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                mView.showAddress(baseBeanResult);
            }

            @Override
            protected void _onError(String message) {
                mView.showErrorTip(message);
            }
        }));
    }

    @Override
    public void getInfo(String uid, String id) {
        mRxManage.add(mModel.getInfo(uid, id).subscribe(new RxSubscriber<BaseBeanResult>(mContext, true) {
            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                // Non-success results are forwarded too; showResult checks the code itself.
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
        mRxManage.add(mModel.uploadImg(type, file).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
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

    @Override
    public void identify(String uid, String type, String name, String idCode, String city, String idIconUp, String idIconDown, String orgCreditCode, String idIconHand, String orgIcon) {
        // On a "0" result the view closes the screen.
        mRxManage.add(mModel.identify(uid, type, name, idCode, city, idIconUp, idIconDown, orgCreditCode, idIconHand, orgIcon).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                mView.showIdentifyResult(baseBeanResult);
            }

            @Override
            protected void _onError(String message) {
                mView.showErrorTip(message);
            }
        }));
    }


}
