/*
 * Binds the settings screen's MVP pieces: the model exposes the update request as an Observable,
 * the presenter's update() runs it, and the view receives the BaseBeanResult through
 * showUpdateResult.
 */
package com.dorrivik.qiyiredbag.activity.setting;

import com.dorrivik.base_libs.base.BaseModel;
import com.dorrivik.base_libs.base.BasePresenter;
import com.dorrivik.base_libs.base.BaseView;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

import rx.Observable;

public interface SettingContract {

    interface View extends BaseView {

        void showUpdateResult(BaseBeanResult baseBeanResult);
    }

    interface Model extends BaseModel {
        Observable<BaseBeanResult> update();
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void update();
    }
}
