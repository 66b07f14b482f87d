/*
 * Declares the view, presenter and model roles for the red bag screen. Each of the six presenter
 * actions, which praise, collect, add a friend, fetch a bonus, comment or fetch commonweal data,
 * has a model method of the same name and parameters. That method returns an Observable of the
 * server reply, and the view takes replies through its six result callbacks.
 */
package com.dorrivik.qiyiredbag.activity.myredbag;

import com.dorrivik.base_libs.base.BaseModel;
import com.dorrivik.base_libs.base.BasePresenter;
import com.dorrivik.base_libs.base.BaseView;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

import rx.Observable;

public interface MyRedbagContract {

    // 对于经常使用的关于UI的方法可以定义到BaseView中
    interface View extends BaseView {

        /**
         * showResult is the general callback. The other five are named after the praise, collect,
         * add friend, get bonus and comment actions.
         */
        void showResult(BaseBeanResult baseBeanResult);
        void showPraiseResult(BaseBeanResult baseBeanResult);
        void showCollectResult(BaseBeanResult baseBeanResult);
        void showAddResult(BaseBeanResult baseBeanResult);
        void showGetBonusResult(BaseBeanResult baseBeanResult);
        void showCommentResult(BaseBeanResult baseBeanResult);

    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void praise(String uid,String type,String bounsId,String commonwealId);
        public abstract void collect(String uid,String redbagId);
        public abstract void addFriend(String uid,String friendUid);
        /**
         * nowPage is passed as a string, like every other argument here, and getCommonweal takes
         * one as well.
         */
        public abstract void getBonus(String uid,String bounsId,String messageId,String nowPage);
        /**
         * Unlike the other actions, comment takes the bonus id before the user id. Callers and the
         * model must keep this order, because both arguments are strings and a swap would still
         * compile.
         */
        public abstract void comment(String bounsId,String uid,String content);
        public abstract void getCommonweal(String uid,String bounsId,String nowPage);

    }

    /**
     * Each Model method has the same parameters as the Presenter method of the same name. All
     * arguments are passed as strings.
     */
    interface Model extends BaseModel {
        Observable<BaseBeanResult> praise(String uid, String type, String bounsId, String commonwealId);
        Observable<BaseBeanResult> collect(String uid, String redbagId);
        Observable<BaseBeanResult> addFriend(String uid, String friendUid);
        Observable<BaseBeanResult> getBonus(String uid, String bounsId, String messageId, String nowPage);
        Observable<BaseBeanResult> comment(String bounsId, String uid, String content);
        Observable<BaseBeanResult> getCommonweal(String uid, String bounsId, String nowPage);

    }
}
