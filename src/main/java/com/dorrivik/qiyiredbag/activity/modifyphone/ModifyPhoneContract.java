/*
 * Declares the model, view and presenter for the change-phone screen. The model returns one
 * Observable<BaseBeanResult> per server call, and the view has a matching result callback for
 * each. The presenter binds the two through BasePresenter's View and Model type parameters.
 */
package com.dorrivik.qiyiredbag.activity.modifyphone;

import com.dorrivik.base_libs.base.BaseModel;
import com.dorrivik.base_libs.base.BasePresenter;
import com.dorrivik.base_libs.base.BaseView;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

import rx.Observable;

public interface ModifyPhoneContract {

    interface Model extends BaseModel {
        Observable<BaseBeanResult> getCode(String phoneNum);

        /**
         * The activity passes type "1" with an empty smsCode for the check and type "2" with the
         * entered code for the change.
         */
        Observable<BaseBeanResult> modifyPhone(String uid, String phone, String type, String smsCode);
    }

    interface View extends BaseView {
        void showCodeResult(BaseBeanResult baseBeanResult);

        void showModifyResult(BaseBeanResult baseBeanResult);
    }

    abstract class Presenter extends BasePresenter<View, Model> {

        public abstract void getCode(String phoneNum);

        public abstract void modifyPhone(String uid, String phone, String type, String smsCode);
    }


}
