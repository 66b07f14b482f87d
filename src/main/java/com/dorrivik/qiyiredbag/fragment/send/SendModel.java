/*
 * Builds the three send-screen requests and returns each reply as an Observable of BaseBeanResult.
 * Image upload goes out as a multipart body. Bonus settings and the send itself are described by a
 * BaseRequestBean whose cmd names the operation; the bean is serialised to JSON with gson and
 * passed to the Api service as one string. Every chain is composed with RxSchedulers.io_main()
 * before it is returned, so callers only subscribe.
 */
package com.dorrivik.qiyiredbag.fragment.send;

import com.dorrivik.base_libs.baserx.RxSchedulers;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;
import com.dorrivik.qiyiredbag.bean.RangeBean;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.functions.Func1;

public class SendModel implements SendContract.Model {
    @Override
    public Observable<BaseBeanResult> uploadImg(int type, File file) {
        // The whole file becomes the body under the multipart/form-data media type. The part is
        // named "file" and keeps the file's own name, and type travels as a separate argument to
        // the service call.
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part requestBody = MultipartBody.Part.createFormData("file", file.getName(), fileBody);
        return Api.getInstance().service.uploadImg(type, requestBody)
                .map(new Func1<BaseBeanResult, BaseBeanResult>() {
                    @Override
                    public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                        return baseBeanResult;
                    }
                })
                .compose(RxSchedulers.<BaseBeanResult>io_main());
    }

    @Override
    public Observable<BaseBeanResult> getBonusSet(String uid) {
        // Only cmd and uid are set, and the reply is fetched through getBaseRemote.
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        baseRequestBean.setCmd("getBonusSet");
        baseRequestBean.setUid(uid);
        return Api.getInstance().service.getBaseRemote(gson.toJson(baseRequestBean))
                .map(new Func1<BaseBeanResult, BaseBeanResult>() {
                    @Override
                    public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                        return baseBeanResult;
                    }
                })
                .compose(RxSchedulers.<BaseBeanResult>io_main());
    }

    @Override
    public Observable<BaseBeanResult> boundsSend(String uid, String type, String amt, String num, String expireTime, List<RangeBean> dics, String command, String content,
                                                 String pics, String myLocation, String totalMoney, String isPwd, String deduction, String style) {
        // Each of the fourteen parameters is copied onto one field of the bean under cmd
        // "bonusSend", so the JSON body carries them all. Unlike the other two requests, this one
        // goes through getPostRemote.
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        baseRequestBean.setCmd("bonusSend");
        baseRequestBean.setUid(uid);
        baseRequestBean.setType(type);
        baseRequestBean.setAmt(amt);
        baseRequestBean.setNum(num);
        baseRequestBean.setExpireTime(expireTime);
        baseRequestBean.setDics(dics);
        baseRequestBean.setCommand(command);
        baseRequestBean.setContent(content);
        baseRequestBean.setMyLocation(myLocation);
        baseRequestBean.setTotalMoney(totalMoney);
        baseRequestBean.setPics(pics);
        baseRequestBean.setIsPwd(isPwd);
        baseRequestBean.setDeduction(deduction);
        baseRequestBean.setStyle(style);
        return Api.getInstance().service.getPostRemote(gson.toJson(baseRequestBean))
                .map(new Func1<BaseBeanResult, BaseBeanResult>() {
                    @Override
                    public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                        return baseBeanResult;
                    }
                })
                .compose(RxSchedulers.<BaseBeanResult>io_main());
    }
}
