/*
 * Defines the feedback screen's contract: the presenter's two submit methods call matching model
 * methods that return observable results, and the view receives each result through showResult.
 */
package com.dorrivik.qiyiredbag.activity.feedback;

import com.dorrivik.base_libs.base.BaseModel;
import com.dorrivik.base_libs.base.BasePresenter;
import com.dorrivik.base_libs.base.BaseView;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

import rx.Observable;

public interface FeedbackContract {

    interface View extends BaseView {
        void showResult(BaseBeanResult baseBeanResult);
    }

    interface Model extends BaseModel {
        Observable<BaseBeanResult> feedback(String uid, String content);

        /**
         * Unlike feedback, also carries an id that ties the text to a specific SOS entry.
         */
        Observable<BaseBeanResult> sosUse(String uid, String content, String id);
    }

    abstract class Presenter extends BasePresenter<View, Model> {


        public abstract void feedback(String uid, String content);

        public abstract void sosUse(String uid,String content, String id);
    }
}
