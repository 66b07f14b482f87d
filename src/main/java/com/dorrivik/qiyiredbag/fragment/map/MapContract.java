/*
 * Defines the three roles of the map screen. A Model turns a user id, or a user id plus a bonus
 * id, into an Observable of BaseBeanResult. A View receives those results, and a Presenter, typed
 * by BasePresenter over both, links the two.
 */
package com.dorrivik.qiyiredbag.fragment.map;

import com.dorrivik.base_libs.base.BaseModel;
import com.dorrivik.base_libs.base.BasePresenter;
import com.dorrivik.base_libs.base.BaseView;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

import rx.Observable;

public interface MapContract {
    interface Model extends BaseModel{
        public Observable<BaseBeanResult> getRedList(String uid);
        public Observable<BaseBeanResult> getDetail(String uid, String bonusId);
    }
    interface View extends BaseView{
        public void showResult(BaseBeanResult beanResult);
        public void showDetail(BaseBeanResult beanResult);

    }
    abstract class Presenter extends BasePresenter<View, Model>{
        public abstract void getRedList(String uid);
        public abstract void getDetail(String uid, String bonusId);

    }
}
