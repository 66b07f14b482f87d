/*
 * Ties the settings screen's three roles together. The Model builds request observables, the
 * Presenter subscribes to them, and the View receives the loaded settings through showSetInfo and
 * each save reply through showSetResult.
 */
package com.dorrivik.qiyiredbag.activity.syssetting;

import com.dorrivik.base_libs.base.BaseModel;
import com.dorrivik.base_libs.base.BasePresenter;
import com.dorrivik.base_libs.base.BaseView;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

import rx.Observable;

/**
 * 功能：系统设置
 */

public interface SysSettingContract {

    interface Model extends BaseModel {
        Observable<BaseBeanResult> getSystemSet(String uid);

        /**
         * type picks which setting changes and status carries its new value, both as strings; the
         * activity uses types "2", "3" and "5".
         */
        Observable<BaseBeanResult> systemSet(String uid, String type, String status);
    }

    interface View extends BaseView {
        void showSetInfo(BaseBeanResult baseBeanResult);

        void showSetResult(BaseBeanResult baseBeanResult);
    }

    abstract class Presenter extends BasePresenter<View, Model> {

        public abstract void getSystemSet(String uid);

        public abstract void systemSet(String uid, String type, String status);
    }
}
