/*
 * Declares the welfare list screen's model-view-presenter roles around three operations: posting
 * feedback on an entry, loading one page of entries of a given type, and deleting an entry. Each
 * Model call yields an Observable of BaseBeanResult, which the Presenter delivers to showFeedback,
 * showResult or showDelete.
 */
package com.dorrivik.qiyiredbag.fragment.welfare;

import com.dorrivik.base_libs.base.BaseModel;
import com.dorrivik.base_libs.base.BasePresenter;
import com.dorrivik.base_libs.base.BaseView;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

import rx.Observable;

public interface WelfareContract {
    interface Model extends BaseModel{
        Observable<BaseBeanResult> feedback(String uid, String id, String content);

        Observable<BaseBeanResult> getList(String uid, String type, String nowPage);

        Observable<BaseBeanResult> delete(String uid, String id);
    }

    interface View extends BaseView{
        void showFeedback(BaseBeanResult result);

        void showResult(BaseBeanResult result);

        void showDelete(BaseBeanResult result);
    }

    abstract class Presenter extends BasePresenter<WelfareContract.View,WelfareContract.Model>{
        public abstract void feedback(String uid, String id, String content);

        public abstract void getList(String uid, String type, String nowPage);

        public abstract void delete(String uid, String id);
    }
}
