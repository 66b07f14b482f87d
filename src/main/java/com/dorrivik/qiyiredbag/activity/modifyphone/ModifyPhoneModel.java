/*
 * Builds the two change-phone requests and returns them as Observables. getCode sends
 * "sendSmsCode" with only the phone number. modifyPhone sends "phoneNumExist" with uid, phone,
 * type and smsCode for both the check and the change, and only type tells them apart. Both
 * serialize the bean with gson, post it through getBaseRemote and apply the io_main transformer.
 */
package com.dorrivik.qiyiredbag.activity.modifyphone;

import com.dorrivik.base_libs.baserx.RxSchedulers;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;

import rx.Observable;
import rx.functions.Func1;

public class ModifyPhoneModel implements ModifyPhoneContract.Model {

    @Override
    public Observable<BaseBeanResult> getCode(String phoneNum) {
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        baseRequestBean.setCmd("sendSmsCode");
        baseRequestBean.setPhoneNum(phoneNum);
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
    public Observable<BaseBeanResult> modifyPhone(String uid, String phone, String type, String smsCode) {
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        // The same command serves both steps, so the type the caller sets decides what the server
        // does.
        baseRequestBean.setCmd("phoneNumExist");
        baseRequestBean.setUid(uid);
        baseRequestBean.setPhone(phone);
        baseRequestBean.setType(type);
        // smsCode is sent even on the check, where the activity passes an empty string.
        baseRequestBean.setSmsCode(smsCode);
        return Api.getInstance().service.getBaseRemote(gson.toJson(baseRequestBean))
                .map(new Func1<BaseBeanResult, BaseBeanResult>() {
                    @Override
                    public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                        return baseBeanResult;

                    }
                })
                .compose(RxSchedulers.<BaseBeanResult>io_main());
    }
}
