/*
 * Each method fills one BaseRequestBean with a cmd and that cmd's fields and hands it to the
 * static send, which posts it as JSON through getBaseRemote and delivers the answer through
 * io_main. uploadImg differs: it goes through SendModel's upload instead of building a bean.
 * BusinessIdentifyModel inherits all of this, so changing a cmd or field here changes both
 * identification screens.
 */
package com.dorrivik.qiyiredbag.activity.identify.person;

import com.dorrivik.base_libs.baserx.RxSchedulers;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;
import com.dorrivik.qiyiredbag.fragment.send.SendModel;

import java.io.File;

import rx.Observable;
import rx.functions.Func1;

/**
 * Region tree, stored identification, photo upload and submit. BusinessIdentifyModel sends the
 * same cmds.
 */
public class PersonIdentifyModel implements PersonIdentifyContract.Model {
    @Override
    public Observable<BaseBeanResult> getAddress(String uid) {
        BaseRequestBean bean = new BaseRequestBean();
        bean.setCmd("getAddress");
        bean.setUid(uid);
        return send(bean);
    }

    @Override
    public Observable<BaseBeanResult> getInfo(String uid, String id) {
        BaseRequestBean bean = new BaseRequestBean();
        bean.setCmd("getIdentifyInfo");
        bean.setUid(uid);
        bean.setId(id);
        return send(bean);
    }

    @Override
    public Observable<BaseBeanResult> uploadImg(int type, File file) {
        // A new SendModel is made per call and type and file are passed on unchanged.
        return new SendModel().uploadImg(type, file);
    }

    @Override
    public Observable<BaseBeanResult> identify(String uid, String type, String name, String idCode, String city, String idIconUp, String idIconDown, String orgCreditCode, String idIconHand, String orgIcon) {
        // All ten arguments are copied into one bean as given, null included; a person submission
        // and a business one differ only in the type and values the caller passes.
        BaseRequestBean bean = new BaseRequestBean();
        bean.setCmd("identify");
        bean.setUid(uid);
        bean.setType(type);
        bean.setName(name);
        bean.setIdCode(idCode);
        bean.setCity(city);
        bean.setIdIconUp(idIconUp);
        bean.setIdIconDown(idIconDown);
        bean.setOrgCreditCode(orgCreditCode);
        bean.setIdIconHand(idIconHand);
        bean.setOrgIcon(orgIcon);
        return send(bean);
    }

    /** Sends a cmd through getBaseRemote; the answer arrives on the main thread. */
    public static Observable<BaseBeanResult> send(BaseRequestBean bean) {
        // Public and static so the calls above and other classes can share it without an instance.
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
