/*
 * Builds the profile-update request and hands avatar upload to SendModel. updateInfo serializes
 * one updateInfo bean with gson, posts it via getBaseRemote and composes RxSchedulers.io_main
 * before returning the Observable.
 */
package com.dorrivik.qiyiredbag.activity.userinfo;

import com.dorrivik.base_libs.baserx.RxSchedulers;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;
import com.dorrivik.qiyiredbag.fragment.send.SendModel;

import java.io.File;

import rx.Observable;

/**
 * Saves name and avatar (cmd updateInfo) and uploads the avatar picture.
 */
public class UserInfoModel implements UserInfoContract.Model {

    @Override
    public Observable<BaseBeanResult> updateInfo(String uid, String userName, String userIcon) {
        BaseRequestBean bean = new BaseRequestBean();
        bean.setCmd("updateInfo");
        bean.setUid(uid);
        bean.setUserName(userName);
        bean.setUserIcon(userIcon);
        // Nothing is sent until a subscriber subscribes to the returned Observable.
        return Api.getInstance().service.getBaseRemote(gson.toJson(bean))
                .compose(RxSchedulers.<BaseBeanResult>io_main());
    }

    @Override
    public Observable<BaseBeanResult> uploadImg(int photoType, File file) {
        // photoType goes to a new SendModel unchanged; this model holds no state between calls.
        return new SendModel().uploadImg(photoType, file);
    }
}
