/*
 * Declares the three roles of the user info screen. The model supplies observables for saving the
 * profile and uploading a picture, and the presenter exposes the same two actions. The view
 * receives the upload reply in showUpload and the save reply in showResult.
 */
package com.dorrivik.qiyiredbag.activity.userinfo;

import com.dorrivik.base_libs.base.BaseModel;
import com.dorrivik.base_libs.base.BasePresenter;
import com.dorrivik.base_libs.base.BaseView;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

import java.io.File;

import rx.Observable;

public interface UserInfoContract {
    interface Model extends BaseModel {
        Observable<BaseBeanResult> updateInfo(String uid, String userName, String userIcon);

        Observable<BaseBeanResult> uploadImg(int photoType, File file);
    }

    interface View extends BaseView {
        void showUpload(BaseBeanResult baseBeanResult);

        void showResult(BaseBeanResult baseBeanResult);
    }

    abstract class Presenter extends BasePresenter<View, Model> {

        public abstract void updateInfo(String uid, String userName, String userIcon);

        public abstract void uploadImg(int photoType, File file);
    }
}
