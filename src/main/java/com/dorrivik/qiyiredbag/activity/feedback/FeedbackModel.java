/*
 * Builds the two feedback requests as JSON commands for the shared remote endpoint and returns
 * each response as an observable composed with the project's scheduler helper. The identity map in
 * each chain passes the result through unchanged.
 */
package com.dorrivik.qiyiredbag.activity.feedback;

import com.dorrivik.base_libs.baserx.RxSchedulers;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;

import rx.Observable;
import rx.functions.Func1;

public class FeedbackModel implements FeedbackContract.Model {
    /**
     * Sends the "feedback" command, with the text in the content field.
     */
    @Override
    public Observable<BaseBeanResult> feedback(String uid, String content) {

        BaseRequestBean baseRequestBean = new BaseRequestBean();
        baseRequestBean.setCmd("feedback");
        baseRequestBean.setUid(uid);
        baseRequestBean.setContent(content);
        return Api.getInstance().service
                .getBaseRemote(gson.toJson(baseRequestBean))
                .map(new Func1<BaseBeanResult, BaseBeanResult>() {
                    @Override
                    public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                        return baseBeanResult;
                    }
                })
                .compose(RxSchedulers.<BaseBeanResult>io_main());
    }

    /**
     * Sends the "sosUse" command, with the text in the feedback field rather than content,
     * together with the entry id.
     */
    @Override
    public Observable<BaseBeanResult> sosUse(String uid, String content, String id) {
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        baseRequestBean.setCmd("sosUse");
        baseRequestBean.setUid(uid);
        baseRequestBean.setId(id);
        baseRequestBean.setFeedback(content);
        return Api.getInstance().service
                .getBaseRemote(gson.toJson(baseRequestBean))
                .map(new Func1<BaseBeanResult, BaseBeanResult>() {
                    @Override
                    public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                        return baseBeanResult;
                    }
                })
                .compose(RxSchedulers.<BaseBeanResult>io_main());
    }
}
