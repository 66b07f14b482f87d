/*
 * Subscribes to each model Observable and keeps every subscription in mRxManage. Each answer goes
 * unchanged to the view method matching the call, and each error message goes to showErrorTip, so
 * the view decides what a result code means. The five calls are independent: none waits for
 * another or shares state beyond mRxManage.
 */
package com.dorrivik.qiyiredbag.activity.login;

import com.dorrivik.qiyiredbag.api.RxSubscriber;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

/**
 * 登录: each answer goes to its view method, every error to showErrorTip.
 */
public class LoginPresenter extends LoginContract.Presenter {

    @Override
    public void login(String sPhoneNum, String sCode, String jPushId) {
        // login: the answer, success or not by result code, goes to showLoginResult untouched.
        mRxManage.add(mModel.login(sPhoneNum, sCode, jPushId).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                mView.showLoginResult(baseBeanResult);
            }

            @Override
            protected void _onError(String message) {
                mView.showErrorTip(message);
            }
        }));
    }

    @Override
    public void getCode(String phone) {
        // getCode: the SMS code request's answer goes to showCodeResult.
        mRxManage.add(mModel.getCode(phone).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                mView.showCodeResult(baseBeanResult);
            }

            @Override
            protected void _onError(String message) {
                mView.showErrorTip(message);
            }
        }));
    }

    @Override
    public void otherLogin(String userName, String pictureUrl, String openId, String jPushId, String logType) {
        // otherLogin: third-party login answers go to their own view method, not showLoginResult.
        mRxManage.add(mModel.otherLogin(userName, pictureUrl, openId, jPushId, logType).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                mView.showOtherLoginResult(baseBeanResult);
            }

            @Override
            protected void _onError(String message) {
                mView.showErrorTip(message);
            }
        }));
    }

    @Override
    public void protocol() {
        // protocol: the page addresses arrive in showProtocol.
        mRxManage.add(mModel.protocol().subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                mView.showProtocol(baseBeanResult);
            }

            @Override
            protected void _onError(String message) {
                mView.showErrorTip(message);
            }
        }));
    }

    @Override
    public void getShareUrl() {
        // getShareUrl: the answer goes to showShareUrl; errors share showErrorTip with the other
        // calls.
        mRxManage.add(mModel.getShareUrl().subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                mView.showShareUrl(baseBeanResult);
            }

            @Override
            protected void _onError(String message) {
                mView.showErrorTip(message);
            }
        }));
    }
}
