/*
 * Defines the model-view-presenter contract for the main screen. The Model returns Rx Observables
 * of BaseBeanResult for the user-info, invite-code and location requests, and the Presenter has a
 * void method for each. The View receives each reply through a matching show…Result callback.
 */
package com.dorrivik.qiyiredbag.activity.main;

import com.dorrivik.base_libs.base.BaseModel;
import com.dorrivik.base_libs.base.BasePresenter;
import com.dorrivik.base_libs.base.BaseView;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

import rx.Observable;

public interface MainContract {
    interface View extends BaseView {
        void showResult(BaseBeanResult baseBeanResult);

        void showInviteResult(BaseBeanResult baseBeanResult);

        void showLocationResult(BaseBeanResult baseBeanResult);
    }

    /**
     * Declared as an abstract class so it can extend BasePresenter, typed on this contract's View
     * and Model.
     */
    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void getInfo(String userId);

        public abstract void vertifyInviteCode(String userId, String code);

        public abstract void userLocation(String user, String location);
    }

    interface Model extends BaseModel {
        Observable<BaseBeanResult> getInfo(String userId);

        Observable<BaseBeanResult> vertifyInviteCode(String userId, String code);

        Observable<BaseBeanResult> userLocation(String user, String location);
    }
}
