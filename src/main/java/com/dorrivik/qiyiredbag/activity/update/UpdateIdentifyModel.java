/*
 * Serves the upgrade-to-enterprise screen: picture upload is handed to a new SendModel, and the
 * upgrade request is an updateIdentify bean built here and sent through PersonIdentifyModel.send,
 * so transport and scheduling are that helper's.
 */
package com.dorrivik.qiyiredbag.activity.update;

import com.dorrivik.qiyiredbag.activity.identify.person.PersonIdentifyModel;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;
import com.dorrivik.qiyiredbag.fragment.send.SendModel;

import java.io.File;

import rx.Observable;

/**
 * 功能：升级为企业
 */
public class UpdateIdentifyModel implements UpdateIdentifyContract.Model {
    @Override
    public Observable<BaseBeanResult> uploadImg(int type, File file) {
        return new SendModel().uploadImg(type, file);
    }

    @Override
    public Observable<BaseBeanResult> update(String uid, String authenticationId, String orgCreditCode, String orgIcon, String idIconHand) {
        // Each argument is copied into the bean as given; nothing is checked for empty here.
        BaseRequestBean bean = new BaseRequestBean();
        bean.setCmd("updateIdentify");
        bean.setUid(uid);
        bean.setAuthenticationId(authenticationId);
        bean.setOrgCreditCode(orgCreditCode);
        bean.setOrgIcon(orgIcon);
        bean.setIdIconHand(idIconHand);
        return PersonIdentifyModel.send(bean);
    }
}
