/*
 * Connects the send screen's view to SendModel. Each method subscribes to the model's Observable
 * with an RxSubscriber and adds the subscription to mRxManage. A success goes to the matching view
 * callback, and every failure message goes to showErrorTip. mView, mModel and mContext must be in
 * place before any method runs.
 */
package com.dorrivik.qiyiredbag.fragment.send;

import com.dorrivik.qiyiredbag.api.RxSubscriber;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.RangeBean;

import java.io.File;
import java.util.List;

public class SendPresenter extends SendContract.Presenter  {
    @Override
    public void uploadImg(int type, File file) {
        mRxManage.add(mModel.uploadImg(type, file).subscribe(new RxSubscriber<BaseBeanResult>(mContext,false){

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
    public void getBonusSet( String uid) {
        mRxManage.add(mModel.getBonusSet( uid).subscribe(new RxSubscriber<BaseBeanResult>(mContext,false){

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

    @Override
    public void boundsSend(String uid, String type, String amt, String num, String expireTime, List<RangeBean> dics, String command, String content,
                           String pics, String myLocation, String totalMoney, String isPwd, String deduction, String style) {
        // Publishing shows the view's loading indicator in onStart, before the request goes out.
        // _onNext stops it before showResult receives the reply.
        mRxManage.add(mModel.boundsSend(uid, type, amt, num, expireTime, dics, command, content, pics, myLocation, totalMoney, isPwd, deduction, style).subscribe(new RxSubscriber<BaseBeanResult>(mContext,false){

            @Override
            public void onStart() {
                super.onStart();
                mView.showLoading("发布中...");
            }

            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                mView.stopLoading();
                mView.showResult(baseBeanResult);
            }

            @Override
            protected void _onError(String message) {
                mView.showErrorTip(message);
            }

        }));
    }
}
