package com.dorrivik.qiyiredbag.activity.setting;

import com.dorrivik.base_libs.baserx.RxSchedulers;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;

import rx.Observable;

/**
 * Asks the server for the newest version (cmd getVersion): dataList[0] carries num, versionName, url.
 */
public class SettingModel implements SettingContract.Model {

    @Override
    public Observable<BaseBeanResult> update() {
        BaseRequestBean bean = new BaseRequestBean();
        bean.setCmd("getVersion");
        return Api.getInstance().service.getBaseRemote(gson.toJson(bean))
                .compose(RxSchedulers.<BaseBeanResult>io_main());
    }
}
