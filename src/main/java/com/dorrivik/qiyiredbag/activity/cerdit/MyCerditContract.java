/*
 * Declares the empty view, model and presenter types for the credit screen, with the presenter
 * tied to the view and model types through BasePresenter.
 */
package com.dorrivik.qiyiredbag.activity.cerdit;

import com.dorrivik.base_libs.base.BaseModel;
import com.dorrivik.base_libs.base.BasePresenter;
import com.dorrivik.base_libs.base.BaseView;

public interface MyCerditContract {

    /**
     * View 层
     */
    public interface View extends BaseView {

    }

    /**
     * Model 层
     *
     */
    public interface Model extends BaseModel {

    }

    /**
     * Presenter 层
     * 继承BasePresenter并指定view和model的类型
     */
    abstract class Presenter extends BasePresenter<MyCerditContract.View, MyCerditContract.Model> {

    }
}
