/*
 * Each method fills a BaseRequestBean with a cmd and only the fields that cmd needs, and the
 * private send posts it as JSON through getBaseRemote with io_main applied. login and otherLogin
 * both put the push id into the token field, while protocol and getShareUrl send the cmd alone
 * with no uid. Answers are returned unfiltered, and the result code is left to the presenter's
 * view to judge.
 */
package com.dorrivik.qiyiredbag.activity.login;

import com.dorrivik.base_libs.baserx.RxSchedulers;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;

import rx.Observable;
import rx.functions.Func1;

/**
 * 登录: phone login, SMS code, third-party login and the server's page addresses.
 */
public class LoginModel implements LoginContract.Model {

    @Override
    public Observable<BaseBeanResult> login(String sPhoneNum, String sCode, String jPushId) {
        BaseRequestBean bean = new BaseRequestBean();
        bean.setCmd("login");
        bean.setPhoneNum(sPhoneNum);
        bean.setSmsCode(sCode);
        // The push id travels in token, the same field otherLogin uses.
        bean.setToken(jPushId);
        return send(bean);
    }

    @Override
    public Observable<BaseBeanResult> getCode(String sPhoneNum) {
        BaseRequestBean bean = new BaseRequestBean();
        bean.setCmd("sendSmsCode");
        bean.setPhoneNum(sPhoneNum);
        return send(bean);
    }

    @Override
    public Observable<BaseBeanResult> otherLogin(String userName, String pictureUrl, String openId, String jPushId, String logType) {
        BaseRequestBean bean = new BaseRequestBean();
        bean.setCmd("otherLogin");
        bean.setUserName(userName);
        bean.setUserIcon(pictureUrl);
        bean.setOpenId(openId);
        bean.setToken(jPushId);
        // logType is sent as type, so the server tells third-party login kinds apart by this field
        // alone.
        bean.setType(logType);
        return send(bean);
    }

    /** No type: the answer carries type1..type4 (level, service, about and credit pages). */
    @Override
    public Observable<BaseBeanResult> protocol() {
        BaseRequestBean bean = new BaseRequestBean();
        bean.setCmd("protocol");
        return send(bean);
    }

    @Override
    public Observable<BaseBeanResult> getShareUrl() {
        BaseRequestBean bean = new BaseRequestBean();
        // No uid is set, so the address can be fetched before anyone is logged in.
        bean.setCmd("getShareUrl");
        return send(bean);
    }

    private Observable<BaseBeanResult> send(BaseRequestBean bean) {
        return Api.getInstance().service.getBaseRemote(gson.toJson(bean))
                .map(new Func1<BaseBeanResult, BaseBeanResult>() {
                    @Override
                    public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                        return baseBeanResult;
                    }
                }).compose(RxSchedulers.<BaseBeanResult>io_main());
    }
}
