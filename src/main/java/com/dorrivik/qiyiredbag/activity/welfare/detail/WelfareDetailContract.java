/*
 * Declares the three operations of the welfare detail screen across the MVP layers. The Model
 * turns each operation into an Observable of BaseBeanResult, and the Presenter subscribes to it.
 * The View gets each outcome through one callback per operation: getCommonweal loads the post with
 * a page of comments, comment posts text, and praise sends a like.
 */
package com.dorrivik.qiyiredbag.activity.welfare.detail;

import com.dorrivik.base_libs.base.BaseModel;
import com.dorrivik.base_libs.base.BasePresenter;
import com.dorrivik.base_libs.base.BaseView;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

import rx.Observable;

public interface WelfareDetailContract {
    interface Model extends BaseModel {
        /**
         * page is passed as a string; the activity builds it from its PAGE counter.
         */
        Observable<BaseBeanResult> getCommonweal(String uid, String commonwealId, String messgaeId, String page);
        Observable<BaseBeanResult> comment(String commonwealId, String uid, String content);
        Observable<BaseBeanResult> praise(String uid, String type, String bonusId, String commonwealId);
    }

    interface View extends BaseView {
        void showResult(BaseBeanResult baseBeanResult);
        void showCommentResult(BaseBeanResult baseBeanResult);
        void showPraiseResult(BaseBeanResult baseBeanResult);
    }

    abstract static class Presenter extends BasePresenter<View, Model> {
        public abstract void getCommonweal(String uid, String commonwealId, String messgaeId, String page);
        public abstract void comment(String commonwealId, String uid, String content);
        public abstract void praise(String uid, String type, String bonusId, String commonwealId);
    }
}
