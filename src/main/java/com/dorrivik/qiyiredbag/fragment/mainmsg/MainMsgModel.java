/*
 * Builds each server request as a BaseRequestBean that carries a command name and that call's
 * fields. Each request is serialized to JSON with gson and sent through the single getBaseRemote
 * endpoint. Every method then maps the reply through a function that returns its input unchanged,
 * so the server result is emitted as is. It then applies RxSchedulers.io_main() scheduling. The
 * methods differ only in the command string and the fields they set.
 */
package com.dorrivik.qiyiredbag.fragment.mainmsg;

import com.dorrivik.base_libs.baserx.RxSchedulers;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;

import rx.Observable;
import rx.functions.Func1;

public class MainMsgModel implements MainMsgContract.Model{
    @Override
    public Observable<BaseBeanResult> userLocation(String uid, String lonLat) {
        BaseRequestBean bean = new BaseRequestBean();
        // Command "getUserLocation" sends the user id and the lonLat string exactly as the caller
        // formats it.
        bean.setCmd("getUserLocation");
        bean.setUid(uid);
        bean.setLonLat(lonLat);
        // The whole bean is serialized into one JSON string, and that string is the only argument
        // to the endpoint.
        return Api.getInstance().service.getBaseRemote(gson.toJson(bean))
                .map(new Func1<BaseBeanResult, BaseBeanResult>() {
                    @Override
                    public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                        return baseBeanResult;
                    }
                })
                .compose(RxSchedulers.<BaseBeanResult>io_main());
    }

    @Override
    public Observable<BaseBeanResult> getMainMsg(String uid, String page) {
        BaseRequestBean bean = new BaseRequestBean();
        // Command "atMe" sends the page number as a string, as the list callers pass it.
        bean.setCmd("atMe");
        bean.setUid(uid);
        bean.setNowPage(page);
        return Api.getInstance().service.getBaseRemote(gson.toJson(bean))
                .map(new Func1<BaseBeanResult, BaseBeanResult>() {
                    @Override
                    public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                        return baseBeanResult;
                    }
                })
                .compose(RxSchedulers.<BaseBeanResult>io_main());
    }


    @Override
    public Observable<BaseBeanResult> deleteMessage(String uid, String id) {
        BaseRequestBean bean = new BaseRequestBean();
        // Sets only the command and the message id on the request.
        bean.setCmd("deleteMessage");
        bean.setMessageId(id);
        return Api.getInstance().service.getBaseRemote(gson.toJson(bean))
                .map(new Func1<BaseBeanResult, BaseBeanResult>() {
                    @Override
                    public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                        return baseBeanResult;
                    }
                })
                .compose(RxSchedulers.<BaseBeanResult>io_main());
    }

    @Override
    public Observable<BaseBeanResult> isAuth(String uid) {
        BaseRequestBean bean = new BaseRequestBean();
        // Command "isAuthentication" sends only the user id.
        bean.setCmd("isAuthentication");
        bean.setUid(uid);
        return Api.getInstance().service.getBaseRemote(gson.toJson(bean))
                .map(new Func1<BaseBeanResult, BaseBeanResult>() {
                    @Override
                    public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                        return baseBeanResult;
                    }
                })
                .compose(RxSchedulers.<BaseBeanResult>io_main());
    }

    @Override
    public Observable<BaseBeanResult> readMessage(String uid, String messageId) {
        BaseRequestBean bean = new BaseRequestBean();
        // Command "readPlatMessage" sends both the user id and the message id.
        bean.setCmd("readPlatMessage");
        bean.setUid(uid);
        bean.setMessageId(messageId);
        return Api.getInstance().service.getBaseRemote(gson.toJson(bean))
                .map(new Func1<BaseBeanResult, BaseBeanResult>() {
                    @Override
                    public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                        return baseBeanResult;
                    }
                })
                .compose(RxSchedulers.<BaseBeanResult>io_main());
    }

    @Override
    public Observable<BaseBeanResult> readMsg(String uid, String messageId) {
        BaseRequestBean bean = new BaseRequestBean();
        // Command "readMsg" sends only the message id.
        bean.setCmd("readMsg");
        bean.setMessageId(messageId);
        return Api.getInstance().service.getBaseRemote(gson.toJson(bean))
                .map(new Func1<BaseBeanResult, BaseBeanResult>() {
                    @Override
                    public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                        return baseBeanResult;
                    }
                })
                .compose(RxSchedulers.<BaseBeanResult>io_main());
    }
}
