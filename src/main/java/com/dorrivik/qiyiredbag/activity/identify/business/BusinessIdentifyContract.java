/*
 * Defines the model, view and presenter contract for the company verification screen. Each request
 * is a Model method that returns an RxJava Observable of BaseBeanResult, and it has a matching
 * Presenter method and View callback: getAddress to showAddress, getInfo to showResult, uploadImg
 * to showUpload, identify to showIdentifyResult.
 */
package com.dorrivik.qiyiredbag.activity.identify.business;

import com.dorrivik.base_libs.base.BaseModel;
import com.dorrivik.base_libs.base.BasePresenter;
import com.dorrivik.base_libs.base.BaseView;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

import java.io.File;

import rx.Observable;

public interface BusinessIdentifyContract {

    interface View extends BaseView{

        void showAddress(BaseBeanResult value);
        void showUpload(BaseBeanResult value);
        void showIdentifyResult(BaseBeanResult value);
        void showResult(BaseBeanResult value);
    }

    interface Model extends BaseModel{
        Observable<BaseBeanResult> getAddress(String uid);
        Observable<BaseBeanResult> uploadImg(int type, File file);
        /**
         * Ten string values in a fixed order; the activity passes the picked town's id as city and
         * the hand-held photo path, which may be empty, as idIconHand.
         */
        Observable<BaseBeanResult> identify(String uid, String type, String name, String idCode, String city,
                                            String idIconUp, String idIconDown, String orgCreditCode, String idIconHand, String orgIcon);
        Observable<BaseBeanResult> getInfo(String uid, String id);
    }

    abstract static class Presenter extends BasePresenter<View,Model>{

        public abstract void getAddress(String uid);
        public abstract void uploadImg(int type, File file);
        public abstract void identify(String uid, String type, String name, String idCode, String city,
                                      String idIconUp, String idIconDown, String orgCreditCode, String idIconHand, String orgIcon);
        public abstract void getInfo(String uid, String id);
    }
}
