/*
 * Sets out the three roles of the enterprise-upgrade screen. The Model returns observables for an
 * image upload and for the upgrade request, the Presenter subscribes to them, and the View gets
 * the upgrade reply through showResult and each upload reply through showUpload.
 */
package com.dorrivik.qiyiredbag.activity.update;

import com.dorrivik.base_libs.base.BaseModel;
import com.dorrivik.base_libs.base.BasePresenter;
import com.dorrivik.base_libs.base.BaseView;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

import java.io.File;

import rx.Observable;

/**
 * 功能：升级为企业
 */

public interface UpdateIdentifyContract {

    interface Model extends BaseModel {
        /**
         * The activity always passes 4 as type, whichever slot the file is for; its picsUrl field
         * is what showUpload stores.
         */
        Observable<BaseBeanResult> uploadImg(int type, File file);

        /**
         * orgIcon and idIconHand are URLs returned by earlier uploadImg calls, not local file
         * paths.
         */
        Observable<BaseBeanResult> update(String uid,
                                          String authenticationId,
                                          String orgCreditCode,
                                          String orgIcon,
                                          String idIconHand);
    }

    interface View extends BaseView {
        void showResult(BaseBeanResult baseBeanResult);

        void showUpload(BaseBeanResult baseBeanResult);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void uploadImg(int type, File file);

        public abstract void update(String uid,
                                    String authenticationId,
                                    String orgCreditCode,
                                    String orgIcon,
                                    String idIconHand);
    }
}
