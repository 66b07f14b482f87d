/*
 * Declares empty View, Model and Presenter types that tie this screen to the base MVP classes
 * without adding any methods.
 */
package com.dorrivik.qiyiredbag.activity.identify.type;

import com.dorrivik.base_libs.base.BaseModel;
import com.dorrivik.base_libs.base.BasePresenter;
import com.dorrivik.base_libs.base.BaseView;

public interface IdentifyTypeContract {
    interface View extends BaseView {
    }

    interface Model extends BaseModel {
    }

    abstract class Presenter extends BasePresenter<View, Model> {
    }
}
