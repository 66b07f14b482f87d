/*
 * Declares the three roles of the publish screen: the Model issues server requests as rx
 * Observables of BaseBeanResult, and the Presenter exposes the same requests as void methods. The
 * View receives the answers through its show* callbacks. BasePresenter's type parameters tie the
 * Presenter to this View and Model.
 */
package com.dorrivik.qiyiredbag.activity.welfare.publish;

import com.dorrivik.base_libs.base.BaseModel;
import com.dorrivik.base_libs.base.BasePresenter;
import com.dorrivik.base_libs.base.BaseView;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.RangeBean;

import java.io.File;
import java.util.List;

import rx.Observable;

public interface PublishContract {

    interface Model extends BaseModel {
        Observable<BaseBeanResult> getType();// 获取分类列表
        Observable<BaseBeanResult> getVip(String userId);// 获取是否是vip
        /**
         * dics holds only the range slots that have both coordinates and a scope, and imgPath is a
         * comma-joined list of uploaded picture URLs.
         */
        Observable<BaseBeanResult> publish(String userId, String id, String selectId, String imgPath, String topic, String content, List<RangeBean> dics);// 发布数据
        /**
         * The activity always passes 2 for type.
         */
        Observable<BaseBeanResult> uploadImg(int type, File file);// 上传图片
    }

    interface View extends BaseView {
        /**
         * The activity treats result "0" as success in showType, showResult and showUpload.
         */
        void showType(BaseBeanResult result);
        void showVip(BaseBeanResult result);
        void showResult(BaseBeanResult result);
        void showUpload(BaseBeanResult result);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void getType();
        public abstract void getVip(String userId);
        public abstract void uploadImg(int type, File file);
        public abstract void publish(String userId, String id, String selectId, String imgPath, String topic, String content, List<RangeBean> dics);
    }
}
