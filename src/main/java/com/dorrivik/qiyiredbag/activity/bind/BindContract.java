/*
 * Declares the roles for the phone binding screen: bind check, SMS code request and the bind
 * itself. Each model call yields a BaseBeanResult that the presenter routes to a matching view
 * callback.
 */
package com.dorrivik.qiyiredbag.activity.bind;

import com.dorrivik.base_libs.base.BaseModel;
import com.dorrivik.base_libs.base.BasePresenter;
import com.dorrivik.base_libs.base.BaseView;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

import rx.Observable;

/**
 * 类描述：账号绑定
 */
public interface BindContract {

    /**
     * The bind request carries the phone number, the SMS code and the identity fields from the
     * launch bean.
     */
    interface Model extends BaseModel {
        Observable<BaseBeanResult> checkBind(String phone, String type);

        Observable<BaseBeanResult> getCode(String phone);

        Observable<BaseBeanResult> bindPhone(String phoneNum, String smsCode, String userName, String userIcon, String token, String openId, String type);

    }

    /**
     * One result callback for each request. The check result also delivers the isBind flag the
     * activity stores.
     */
    interface View extends BaseView {

        void showCheckResult(BaseBeanResult baseBeanResult);

        void showCodeResult(BaseBeanResult baseBeanResult);

        void showBindResult(BaseBeanResult baseBeanResult);
    }

    /**
     * Each abstract method starts one model request and forwards its reply to the view.
     */
    abstract class Presenter extends BasePresenter<View, Model> {

        public abstract void checkBind(String phone, String type);

        public abstract void getCode(String phone);

        public abstract void bindPhone(String phoneNum, String smsCode, String userName, String userIcon, String token, String openId, String type);
    }
}
