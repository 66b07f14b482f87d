/*
 * Declares the three roles of the friend list screen: a Model that returns request observables, a
 * View that receives their results, and a Presenter that links the two.
 */
package com.dorrivik.qiyiredbag.activity.friend;

import com.dorrivik.base_libs.base.BaseModel;
import com.dorrivik.base_libs.base.BasePresenter;
import com.dorrivik.base_libs.base.BaseView;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.FriendBean;

import rx.Observable;

public interface MyFriendContract {
    interface Model extends BaseModel {

        Observable<FriendBean> getMyFriend(String uid);

        Observable<BaseBeanResult> deleteFriend(String uid, String id);

    }

    interface View extends BaseView {

        void showResult(FriendBean result);

        void showDeleteResult(BaseBeanResult result);

    }

    /**
     * The View and Model type parameters bind this presenter to the two interfaces above, so
     * subclasses reach both through fields they inherit.
     */
    abstract static class Presenter extends BasePresenter<View, Model> {

        public abstract void getMyFriend(String uid);

        public abstract void deleteFriend(String uid, String id);

    }
}
