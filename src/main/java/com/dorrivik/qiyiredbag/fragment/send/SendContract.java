/*
 * Declares the send screen's model-view-presenter roles around three operations: image upload,
 * fetching bonus settings and sending a bonus. The Model turns each operation into an Observable
 * of BaseBeanResult. The Presenter exposes the same three operations with no return value. The
 * View receives each outcome through its own callback: showUpload, showSetResult or showResult.
 */
package com.dorrivik.qiyiredbag.fragment.send;

import com.dorrivik.base_libs.base.BaseModel;
import com.dorrivik.base_libs.base.BasePresenter;
import com.dorrivik.base_libs.base.BaseView;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.RangeBean;

import java.io.File;
import java.util.List;

import rx.Observable;

public interface SendContract {

    interface Model extends BaseModel{
        Observable<BaseBeanResult> uploadImg(int type, File file);

        Observable<BaseBeanResult> getBonusSet(String uid);

        /**
         * Every argument except dics is a String, so amounts, counts and flags reach the request
         * as text. dics carries a list of RangeBean.
         */
        Observable<BaseBeanResult> boundsSend(String uid, String type, String amt, String num, String expireTime, List<RangeBean> dics, String command, String content,
                                              String pics, String myLocation, String totalMoney, String isPwd, String deduction, String style);
    }

    interface View extends BaseView{
        void showUpload(BaseBeanResult result);

        void showResult(BaseBeanResult result);

        void showSetResult(BaseBeanResult result);
    }

    abstract class Presenter extends BasePresenter<SendContract.View,SendContract.Model>{
        public abstract void uploadImg(int type, File file);

        public abstract void getBonusSet(String uid);

        public abstract void boundsSend(String uid, String type, String amt, String num, String expireTime, List<RangeBean> dics, String command, String content,
                                        String pics, String myLocation, String totalMoney, String isPwd, String deduction, String style);
    }
}
