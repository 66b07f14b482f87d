/*
 * MVP contract for the personal identify screen. The Presenter's four calls each map to one Model
 * call returning an Observable of BaseBeanResult, and the presenter hands each result to one View
 * callback: getAddress to showAddress, getInfo to showResult, uploadImg to showUpload and identify
 * to showIdentifyResult.
 */
package com.dorrivik.qiyiredbag.activity.identify.person;

import com.dorrivik.base_libs.base.BaseModel;
import com.dorrivik.base_libs.base.BasePresenter;
import com.dorrivik.base_libs.base.BaseView;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

import java.io.File;

import rx.Observable;

public interface PersonIdentifyContract {

    interface View extends BaseView{
        void showAddress(BaseBeanResult baseBeanResult);
        void showResult(BaseBeanResult baseBeanResult);
        void showUpload(BaseBeanResult baseBeanResult);
        void showIdentifyResult(BaseBeanResult baseBeanResult);
    }

    /**
     * Typed on this contract's View and Model so implementations reach mView and mModel with these
     * methods.
     */
    abstract class Presenter extends BasePresenter<View,Model>{
        public abstract void getAddress(String uid);
        public abstract void getInfo(String uid, String id);
        /**
         * type is passed through unchanged; the activity always sends 4.
         */
        public abstract void uploadImg(int type, File file);
        /**
         * Same parameter order as Model.identify; the person screen sends empty strings for the
         * last three.
         */
        public abstract void identify(String uid, String type, String name, String idCode, String city, String idIconUp, String idIconDown, String orgCreditCode, String idIconHand, String orgIcon);
    }

    interface Model extends BaseModel{
        Observable<BaseBeanResult> getAddress(String uid);
        Observable<BaseBeanResult> getInfo(String uid, String id);
        Observable<BaseBeanResult> uploadImg(int type, File file);
        Observable<BaseBeanResult> identify(String uid, String type, String name, String idCode, String city, String idIconUp, String idIconDown, String orgCreditCode, String idIconHand, String orgIcon);
    }

}
