/*
 * Wires the collection page's three server calls in MVP form. The view calls the Presenter, the
 * Presenter asks the Model for an Observable, and each answer goes to the matching View method.
 * Every Model method yields the raw BaseBeanResult, so checking the result code is left to the
 * View.
 */
package com.dorrivik.qiyiredbag.fragment.collect;

import com.dorrivik.base_libs.base.BaseModel;
import com.dorrivik.base_libs.base.BasePresenter;
import com.dorrivik.base_libs.base.BaseView;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

import rx.Observable;

/**
 * MVP contract of one collection page: the list, un-collecting a red envelope, deleting an address.
 */
public interface CollectionContract {

    interface Model extends BaseModel {

        Observable<BaseBeanResult> getCollection(String uid, String type, String nowPage);

        Observable<BaseBeanResult> collect(String uid, String bonusId);

        Observable<BaseBeanResult> deletePos(String uid, String id);
    }

    interface View extends BaseView {

        void showCollectionList(BaseBeanResult result);

        void showCollectionResult(BaseBeanResult result);

        void showDeleteResult(BaseBeanResult result);
    }

    abstract class Presenter extends BasePresenter<View, Model> {

        public abstract void getCollection(String uid, String type, String nowPage);

        public abstract void collect(String uid, String bonusId);

        public abstract void deletePos(String uid, String id);
    }
}
