/*
 * Builds a readPlatMessage request with the user and message ids. It turns the request into JSON
 * with Gson, sends it through the shared remote service and returns the reply stream to the
 * presenter.
 */
package com.dorrivik.qiyiredbag.activity.msg;

import com.google.gson.Gson;
import com.dorrivik.base_libs.baserx.RxSchedulers;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;

import rx.Observable;
import rx.functions.Func1;

public class SysMsgModel implements SysMsgContract.Model {

    @Override
    public Observable<BaseBeanResult> getMsg(String uid,String messageId) {
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        baseRequestBean.setCmd("readPlatMessage");
        baseRequestBean.setUid(uid);
        baseRequestBean.setMessageId(messageId);
        String json = new Gson().toJson(baseRequestBean);
        // The map hands each reply on unchanged, so subscribers see exactly what the service
        // sends. compose then applies RxSchedulers.io_main to the stream before it is returned.
        return Api.getInstance().service.getBaseRemote(json) .map(new Func1<BaseBeanResult, BaseBeanResult>() {
            @Override
            public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                return baseBeanResult;
            }
        })
                .compose(RxSchedulers.io_main());
    }

}
