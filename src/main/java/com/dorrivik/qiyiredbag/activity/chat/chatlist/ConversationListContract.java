/*
 * Declares the empty presenter, model and view roles for the conversation list screen, binding the
 * view and model types into the shared base presenter.
 */
package com.dorrivik.qiyiredbag.activity.chat.chatlist;

import com.dorrivik.base_libs.base.BaseModel;
import com.dorrivik.base_libs.base.BasePresenter;
import com.dorrivik.base_libs.base.BaseView;

public interface ConversationListContract {

    abstract class Presenter extends BasePresenter<View, Model> {


    }

    interface Model extends BaseModel {


    }

    interface View extends BaseView {


    }
}
