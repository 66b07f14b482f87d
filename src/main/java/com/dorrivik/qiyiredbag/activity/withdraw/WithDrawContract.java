/*
 * Declares the three roles of the withdrawal screen. A model returns observables for fetching
 * accounts and posting a withdrawal, a view receives each result, and a presenter takes the same
 * arguments as the model and passes results between the two.
 */
package com.dorrivik.qiyiredbag.activity.withdraw;

import com.dorrivik.base_libs.base.BaseModel;
import com.dorrivik.base_libs.base.BasePresenter;
import com.dorrivik.base_libs.base.BaseView;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

import rx.Observable;

public interface WithDrawContract {
    interface Model extends BaseModel {
        Observable<BaseBeanResult> getWithDrawAccount(String uid);

        /**
         * amt is the trimmed text the user typed, sent as a string without conversion.
         */
        Observable<BaseBeanResult> withDraw(String uid, String amt, String accountId);
    }

    interface View extends BaseView {
        void showAccountResult(BaseBeanResult baseBeanResult);

        void showWithDrawResult(BaseBeanResult baseBeanResult);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void getWithDrawAccount(String uid);

        public abstract void withDraw(String uid, String amt, String accountId);
    }
}
