/*
 * Wallet-payment contract: the Model returns an Observable of the server answer for a user id and
 * order number, the Presenter exposes pay() for the View to call, and the View gets the answer in
 * showResult.
 */
package com.dorrivik.qiyiredbag.activity.pay;

import com.dorrivik.base_libs.base.BaseModel;
import com.dorrivik.base_libs.base.BasePresenter;
import com.dorrivik.base_libs.base.BaseView;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

import rx.Observable;

/**
 * 支付种类
 */

public interface PayContract {
    /*
     * View
     */
    interface View extends BaseView {

        void showResult(BaseBeanResult result);
    }

    /*
     * Model
     */
    interface Model extends BaseModel {

        Observable<BaseBeanResult> pay(String uid,String orderNum);

    }

    abstract class Presenter extends BasePresenter<View, Model> {

        public abstract void pay(String uid,String orderNum);

    }
}
