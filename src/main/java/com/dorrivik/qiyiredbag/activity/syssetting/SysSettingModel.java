/*
 * Builds the two settings requests, a load and a save, as a BaseRequestBean. The bean holds a
 * command name and the user id, plus type and status for a save. It is serialized to JSON with
 * gson and sent through the Api service's getBaseRemote call. Each method returns that call's
 * observable with every response passed through unchanged and composed with RxSchedulers.io_main.
 */
package com.dorrivik.qiyiredbag.activity.syssetting;

import com.dorrivik.base_libs.baserx.RxSchedulers;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;

import rx.Observable;
import rx.functions.Func1;

/**
 * 功能：系统设置
 */

public class SysSettingModel implements SysSettingContract.Model {

    @Override
    public Observable<BaseBeanResult> getSystemSet(String uid) {
        BaseRequestBean bean = new BaseRequestBean();
        // Both methods share the getBaseRemote endpoint, so this command string is what picks the
        // server action.
        bean.setCmd("getSystemSet");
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
    public Observable<BaseBeanResult> systemSet(String uid, String type, String status) {
        BaseRequestBean bean = new BaseRequestBean();
        bean.setCmd("systemSet");
        bean.setUid(uid);
        bean.setType(type);
        bean.setStatus(status);
        // The map returns its input as is, so the caller receives exactly what getBaseRemote
        // emits.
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
