/*
 * Defines the contract for the mine screen: a Model that fetches a user's info as an Observable by
 * user id, a View that receives the result, and a Presenter that starts the fetch.
 */
package com.dorrivik.qiyiredbag.fragment.mine;

import com.dorrivik.base_libs.base.BaseModel;
import com.dorrivik.base_libs.base.BasePresenter;
import com.dorrivik.base_libs.base.BaseView;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

import rx.Observable;

public interface MineContract {
    interface Model extends BaseModel{
        public Observable<BaseBeanResult> getInfo(String uid);
    }
    interface View extends BaseView{
        public void showResult(BaseBeanResult beanResult);
    }
    abstract class Presenter extends BasePresenter<View,Model>{
        public abstract void getInfo(String uid);
    }
}
