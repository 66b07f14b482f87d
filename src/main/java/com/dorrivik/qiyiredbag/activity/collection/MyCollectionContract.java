/*
 * Declares the empty presenter, model and view roles for the collection screen, binding them into
 * the shared base presenter.
 */
package com.dorrivik.qiyiredbag.activity.collection;

import com.dorrivik.base_libs.base.BaseModel;
import com.dorrivik.base_libs.base.BasePresenter;
import com.dorrivik.base_libs.base.BaseView;

public interface MyCollectionContract {

    abstract class Presenter extends BasePresenter<View, Model> {



    }

    interface Model extends BaseModel {



    }

    interface View extends BaseView {

    }
}
