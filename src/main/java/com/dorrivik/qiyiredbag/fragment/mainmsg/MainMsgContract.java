/*
 * Defines the message screen's view callbacks, the model's server calls and the presenter methods
 * that join them. Each presenter method mirrors a model call of the same name, and each result
 * goes to one view callback. readMsg has no view callback, and isAuth's result is delivered
 * through showAuth.
 */
package com.dorrivik.qiyiredbag.fragment.mainmsg;

import com.dorrivik.base_libs.base.BaseModel;
import com.dorrivik.base_libs.base.BasePresenter;
import com.dorrivik.base_libs.base.BaseView;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

import rx.Observable;

public interface MainMsgContract {
    interface View extends BaseView {
        /**
         * Receives one page of messages requested with getMainMsg.
         */
        void showMainMsg(BaseBeanResult result);
        void showAuth(BaseBeanResult result);
        void showDeleteResult(BaseBeanResult result);
        void showLocationResult(BaseBeanResult baseBeanResult);
        void showReadResult(BaseBeanResult baseBeanResult);
    }

    interface Model extends BaseModel {
        Observable<BaseBeanResult> getMainMsg(String uid,String page);
        Observable<BaseBeanResult> isAuth(String uid);
        Observable<BaseBeanResult> deleteMessage(String uid,String messageId);
        Observable<BaseBeanResult> userLocation(String uid, String lonLat);
        Observable<BaseBeanResult> readMessage(String uid, String messageId);
        /**
         * Unlike the other model calls, readMsg has no matching show method in View.
         */
        Observable<BaseBeanResult> readMsg(String uid, String messageId);

    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void getMainMsg(String uid,String page);
        public abstract void isAuth(String uid);
        public abstract void deleteMessage(String uid,String messageId);
        public abstract void userLocation(String uid, String lonLat);
        public abstract void readMessage(String uid, String messageId);
        public abstract void readMsg(String uid, String messageId);
    }
}
