/*
 * Declares the MVP contract for the account detail list: the model returns one page from
 * withdrawDetail as an Observable, the presenter starts that request, and the view receives the
 * page through showResult.
 */
package com.dorrivik.qiyiredbag.activity.rest.detail;

import com.dorrivik.base_libs.base.BaseModel;
import com.dorrivik.base_libs.base.BasePresenter;
import com.dorrivik.base_libs.base.BaseView;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

import rx.Observable;

public interface RestDetailContract {

    interface Model extends BaseModel{

        Observable<BaseBeanResult> withdrawDetail(String uid, String nowpage);
    }

    interface View extends BaseView{

        void showResult(BaseBeanResult baseBeanResult);
    }

    abstract class Presenter extends BasePresenter<View,Model>{

        public abstract void withdrawDetail(String uid, String nowpage);
    }
}
