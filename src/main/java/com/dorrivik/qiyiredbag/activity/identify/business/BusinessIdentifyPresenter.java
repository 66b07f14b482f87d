/*
 * Puts the contract into action by subscribing to each Model Observable and passing the single
 * result to its View callback. Every subscription is added to mRxManage, so that manager holds all
 * in-flight requests. Each RxSubscriber is built with mContext and false, and every error message
 * goes to showErrorTip. The presenter keeps no state, so calls do not depend on each other; the
 * only order comes from the activity calling getInfo from showAddress.
 */
package com.dorrivik.qiyiredbag.activity.identify.business;

import com.dorrivik.qiyiredbag.api.RxSubscriber;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

import java.io.File;

public class BusinessIdentifyPresenter extends BusinessIdentifyContract.Presenter {

    @Override
    public void getAddress(String uid) {
        // In view mode this result starts the next request, because showAddress calls getInfo.
        mRxManage.add(mModel.getAddress(uid).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            protected void _onNext(BaseBeanResult value) {
                mView.showAddress(value);
            }

            @Override
            protected void _onError(String message) {
                mView.showErrorTip(message);
            }
        }));
    }

    @Override
    public void getInfo(String uid, String id) {
        mRxManage.add(mModel.getInfo(uid, id).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            protected void _onNext(BaseBeanResult value) {
                mView.showResult(value);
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
            // Calls only the superclass start hook, so this subscriber starts the same way as the
            // others.
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            protected void _onNext(BaseBeanResult value) {
                mView.showUpload(value);
            }

            @Override
            protected void _onError(String message) {
                mView.showErrorTip(message);
            }
        }));
    }

    @Override
    public void identify(String uid, String type, String name, String idCode, String city, String idIconUp, String idIconDown, String orgCreditCode, String idIconHand, String orgIcon) {
        // Passes all ten arguments through unchanged and in order; any checks on their values
        // happen in the activity before this call.
        mRxManage.add(mModel.identify(uid, type, name, idCode, city, idIconUp, idIconDown, orgCreditCode, idIconHand, orgIcon)
                .subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            protected void _onNext(BaseBeanResult value) {
                mView.showIdentifyResult(value);
            }

            @Override
            protected void _onError(String message) {
                mView.showErrorTip(message);
            }
        }));
    }
}
