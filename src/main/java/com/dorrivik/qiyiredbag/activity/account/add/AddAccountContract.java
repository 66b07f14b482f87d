/*
 * Declares the model, view and presenter roles for the add/edit account screen. The presenter
 * turns view requests into model Observables and hands each BaseBeanResult back to one of the two
 * view callbacks.
 */
package com.dorrivik.qiyiredbag.activity.account.add;

import com.dorrivik.base_libs.base.BaseModel;
import com.dorrivik.base_libs.base.BasePresenter;
import com.dorrivik.base_libs.base.BaseView;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

import rx.Observable;

/**
 * 类描述：账户的抽取
 */
public interface AddAccountContract {
    /**
     * Each method returns an Observable of the server reply. The update variant also takes the
     * record id.
     */
    interface Model extends BaseModel {
        Observable<BaseBeanResult> addAccount(String uid, String type, String account, String name, String isDefault);

        Observable<BaseBeanResult> updateAccount(String uid, String type, String account, String name, String isDefault, String id);
    }


    /**
     * One callback for each request kind, so the view can respond to inserts and updates
     * separately.
     */
    interface View extends BaseView {

        void showAddResult(BaseBeanResult baseBeanResult);

        void showUpdateResult(BaseBeanResult baseBeanResult);

    }


    /**
     * Bound to a concrete View and Model through the base class before any request is made.
     */
    abstract class Presenter extends BasePresenter<View, Model> {

        public abstract void addAccount(String uid, String type, String account, String name, String isDefault);

        public abstract void updateAccount(String uid, String type, String account, String name, String isDefault, String id);

    }
}
