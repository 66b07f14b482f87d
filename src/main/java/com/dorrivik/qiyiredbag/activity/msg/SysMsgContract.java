/*
 * Links the system message screen. The presenter's getMsg takes a user id and a message id, the
 * model turns them into an Observable of the server reply, and the view gets that reply through
 * showResult.
 */
package com.dorrivik.qiyiredbag.activity.msg;

import com.dorrivik.base_libs.base.BaseModel;
import com.dorrivik.base_libs.base.BasePresenter;
import com.dorrivik.base_libs.base.BaseView;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

import rx.Observable;

public interface SysMsgContract {

    // 对于经常使用的关于UI的方法可以定义到BaseView中
    interface View extends BaseView {

        void showResult(BaseBeanResult baseBeanResult);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void getMsg(String uid,String messageId);
    }

    interface Model extends BaseModel {

        Observable<BaseBeanResult> getMsg(String uid,String messageId);
    }
}
