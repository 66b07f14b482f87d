/*
 * Builds one BaseRequestBean command for each binding step and sends it as JSON through the shared
 * getBaseRemote endpoint. The three methods differ only in the command name and the fields they
 * fill.
 */
package com.dorrivik.qiyiredbag.activity.bind;

import com.dorrivik.base_libs.baserx.RxSchedulers;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;

import rx.Observable;
import rx.functions.Func1;

/**
 * 类描述：账号绑定
 */
public class BindModel implements BindContract.Model {

    /**
     * Sends the command "checkBindPhone" with the number and the login type. The reply's isBind
     * field decides whether a code may be requested.
     */
    @Override
    public Observable<BaseBeanResult> checkBind(String phone, String type) {
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        baseRequestBean.setCmd("checkBindPhone");
        // The check puts the number in the phone field, while the SMS and bind commands use
        // phoneNum.
        baseRequestBean.setPhone(phone);
        baseRequestBean.setType(type);

        // Serialized with gson, passed through an identity map, then given the io_main transformer
        // from RxSchedulers.
        return Api.getInstance().service.getBaseRemote(gson.toJson(baseRequestBean))
                .map(new Func1<BaseBeanResult, BaseBeanResult>() {
                    @Override
                    public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                        return baseBeanResult;
                    }
                }).compose(RxSchedulers.<BaseBeanResult>io_main());
    }

    /**
     * Sends the command "sendSmsCode" with only the phone number.
     */
    @Override
    public Observable<BaseBeanResult> getCode(String phone) {
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        baseRequestBean.setCmd("sendSmsCode");
        baseRequestBean.setPhoneNum(phone);

        return Api.getInstance().service.getBaseRemote(gson.toJson(baseRequestBean))
                .map(new Func1<BaseBeanResult, BaseBeanResult>() {
                    @Override
                    public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                        return baseBeanResult;
                    }
                }).compose(RxSchedulers.<BaseBeanResult>io_main());
    }

    /**
     * Sends the command "bindPhone" with the number, the SMS code and every identity field from
     * the launch bean. A successful reply carries uid and isNew.
     */
    @Override
    public Observable<BaseBeanResult> bindPhone(String phoneNum, String smsCode, String userName, String userIcon, String token, String openId, String type) {
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        baseRequestBean.setCmd("bindPhone");
        baseRequestBean.setPhoneNum(phoneNum);
        baseRequestBean.setSmsCode(smsCode);
        baseRequestBean.setUserName(userName);
        baseRequestBean.setUserIcon(userIcon);
        baseRequestBean.setToken(token);
        baseRequestBean.setOpenId(openId);
        baseRequestBean.setType(type);

        // Same send path as the other two commands: JSON via gson, an identity map and the io_main
        // transformer.
        return Api.getInstance().service.getBaseRemote(gson.toJson(baseRequestBean))
                .map(new Func1<BaseBeanResult, BaseBeanResult>() {
                    @Override
                    public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                        return baseBeanResult;
                    }
                }).compose(RxSchedulers.<BaseBeanResult>io_main());
    }
}
