/*
 * Turns account form values into a BaseRequestBean command and sends it through the shared
 * getBaseRemote endpoint as a JSON string. The insert and update paths differ only in the command
 * name and the extra record id.
 */
package com.dorrivik.qiyiredbag.activity.account.add;

import com.dorrivik.base_libs.baserx.RxSchedulers;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;

import rx.Observable;
import rx.functions.Func1;

/**
 * 类描述：账户的抽取
 */
public class AddAccountModel implements AddAccountContract.Model {


    /**
     * Sends the command "insertAccount" with the user id, type code, account, real name and
     * default flag. No id is set, because the server creates the record.
     */
    @Override
    public Observable<BaseBeanResult> addAccount(String uid, String type, String account, String name, String isDefault) {
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        baseRequestBean.setCmd("insertAccount");
        baseRequestBean.setUid(uid);
        baseRequestBean.setType(type);
        baseRequestBean.setAccount(account);
        baseRequestBean.setName(name);
        baseRequestBean.setIsDefault(isDefault);

        // The request bean is serialized with gson and the whole JSON goes to one generic remote
        // call. The map step returns its input unchanged, and the io_main transformer from
        // RxSchedulers is applied before the Observable is returned.
        return Api.getInstance().service.getBaseRemote(gson.toJson(baseRequestBean))
                .map(new Func1<BaseBeanResult, BaseBeanResult>() {
                    @Override
                    public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                        return baseBeanResult;
                    }
                }).compose(RxSchedulers.<BaseBeanResult>io_main());
    }

    /**
     * Same fields as the insert plus the record id, under the command "updateAccount".
     */
    @Override
    public Observable<BaseBeanResult> updateAccount(String uid, String type, String account, String name, String isDefault, String id) {
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        baseRequestBean.setCmd("updateAccount");
        baseRequestBean.setUid(uid);
        baseRequestBean.setType(type);
        baseRequestBean.setAccount(account);
        baseRequestBean.setName(name);
        baseRequestBean.setIsDefault(isDefault);
        // The id comes from the bean the activity was launched with and selects which stored
        // account is changed.
        baseRequestBean.setId(id);

        return Api.getInstance().service.getBaseRemote(gson.toJson(baseRequestBean))
                .map(new Func1<BaseBeanResult, BaseBeanResult>() {
                    @Override
                    public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                        return baseBeanResult;
                    }
                }).compose(RxSchedulers.<BaseBeanResult>io_main());
    }
}
