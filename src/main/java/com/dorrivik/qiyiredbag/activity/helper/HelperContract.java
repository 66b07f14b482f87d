/*
 * Empty model, view and presenter types that let the helper screen fit BaseActivity's generic
 * presenter and model setup without making any requests.
 */
package com.dorrivik.qiyiredbag.activity.helper;

import com.dorrivik.base_libs.base.BaseModel;
import com.dorrivik.base_libs.base.BasePresenter;
import com.dorrivik.base_libs.base.BaseView;

public interface HelperContract {
    interface Model extends BaseModel {

    }

    interface View extends BaseView {

    }

    abstract static class Presenter extends BasePresenter<View, Model> {

    }
}
