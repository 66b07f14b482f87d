/*
 * Declares the three roles of the login screen. Model returns each server reply as an Observable
 * of BaseBeanResult. Presenter has one void method per model call, with the same name and
 * arguments. View has one show method for each reply: login, code, third-party login, protocol and
 * share URL. Only the presenter holds both a view and a model, through BasePresenter.
 */
package com.dorrivik.qiyiredbag.activity.login;

import com.dorrivik.base_libs.base.BaseModel;
import com.dorrivik.base_libs.base.BasePresenter;
import com.dorrivik.base_libs.base.BaseView;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

import rx.Observable;

public interface LoginContract {

    interface Model extends BaseModel {
        Observable<BaseBeanResult> login(String sPhoneNum, String sCode, String jPushId);

        Observable<BaseBeanResult> getCode(String sPhoneNum);

        Observable<BaseBeanResult> otherLogin(String userName, String pictureUrl, String openId, String jPushId, String logType);

        Observable<BaseBeanResult> protocol();

        Observable<BaseBeanResult> getShareUrl();
    }

    interface View extends BaseView {
        void showLoginResult(BaseBeanResult baseBeanResult);

        void showCodeResult(BaseBeanResult baseBeanResult);

        void showOtherLoginResult(BaseBeanResult baseBeanResult);

        void showProtocol(BaseBeanResult body);

        void showShareUrl(BaseBeanResult baseBeanResult);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void login(String sPhoneNum, String sCode, String jPushId);

        public abstract void getCode(String phone);

        public abstract void otherLogin(String userName, String pictureUrl, String openId, String jPushId, String logType);

        public abstract void protocol();

        public abstract void getShareUrl();
    }
}
