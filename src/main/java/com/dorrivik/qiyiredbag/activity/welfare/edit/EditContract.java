/*
 * Ties the edit-welfare screen's view, presenter and model together: each of the five Presenter
 * methods has a same-named Model method returning an Observable<BaseBeanResult>. EditPresenter
 * passes each answer to one View callback: getDetail to showDetail, getType to showType, getVip to
 * showVip, uploadImg to showUpload and publish to showResult.
 */
package com.dorrivik.qiyiredbag.activity.welfare.edit;

import com.dorrivik.base_libs.base.BaseModel;
import com.dorrivik.base_libs.base.BasePresenter;
import com.dorrivik.base_libs.base.BaseView;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.RangeBean;

import java.io.File;
import java.util.List;

import rx.Observable;

/**
 * MVP contract for editing an own welfare post: the publish screen's calls plus the post's
 * current values.
 */
public interface EditContract {

    interface Model extends BaseModel {
        Observable<BaseBeanResult> getDetail(String uid, String id);// 获取编辑的数据
        Observable<BaseBeanResult> getType();// 获取分类列表
        Observable<BaseBeanResult> getVip(String userId);// 获取是否是vip
        /**
         * id is the edited post's id; PublishModel sends it as the bean's id.
         */
        Observable<BaseBeanResult> publish(String userId, String id, String selectId, String imgPath, String topic, String content, List<RangeBean> dics);// 发布数据
        Observable<BaseBeanResult> uploadImg(int type, File file);// 上传图片
    }

    interface View extends BaseView {
        void showDetail(BaseBeanResult result);
        void showType(BaseBeanResult result);
        void showVip(BaseBeanResult result);
        void showResult(BaseBeanResult result);
        void showUpload(BaseBeanResult result);
    }

    /**
     * Binds this View and Model to BasePresenter, which supplies mView and mModel to
     * implementations.
     */
    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void getDetail(String uid, String id);
        public abstract void getType();
        public abstract void getVip(String userId);
        public abstract void uploadImg(int type, File file);
        public abstract void publish(String userId, String id, String selectId, String imgPath, String topic, String content, List<RangeBean> dics);
    }
}
