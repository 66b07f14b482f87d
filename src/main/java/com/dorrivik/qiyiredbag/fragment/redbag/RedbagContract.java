/*
 * Declares the contract for one list screen: a View that receives a BaseBeanResult, a Model that
 * returns one as an Observable, and a Presenter that takes the same four string arguments and
 * connects the two.
 */
package com.dorrivik.qiyiredbag.fragment.redbag;

import com.dorrivik.base_libs.base.BaseModel;
import com.dorrivik.base_libs.base.BasePresenter;
import com.dorrivik.base_libs.base.BaseView;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

import rx.Observable;

public interface RedbagContract {
    interface View extends BaseView {

        void showResult(BaseBeanResult baseBeanResult);
    }

    interface Model extends BaseModel {

        Observable<BaseBeanResult> getMyBonus(String uid, String type, String fileter, String page);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void getMyBonus(String uid, String type, String fileter, String page);
    }
}
