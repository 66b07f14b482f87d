/*
 * Sends the map screen's requests through the shared Api service. Each method fills a
 * BaseRequestBean with a command name and ids, serialises it to JSON for getBaseRemote, and
 * returns the resulting Observable with the io_main scheduler transformer applied. The presenter
 * subscribes to what comes back.
 */
package com.dorrivik.qiyiredbag.fragment.map;

import com.dorrivik.base_libs.baserx.RxSchedulers;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;

import rx.Observable;
import rx.functions.Func1;

public class MapModel implements MapContract.Model {

    @Override
    public Observable<BaseBeanResult> getRedList(String uid) {
        BaseRequestBean bean = new BaseRequestBean();
        bean.setCmd("mapBonus");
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
    public Observable<BaseBeanResult> getDetail(String uid, String bonusId) {
        BaseRequestBean bean = new BaseRequestBean();
        // Uses the same request path with command "myBonudDetail" and the bonus id added to the
        // bean.
        bean.setCmd("myBonudDetail");
        bean.setUid(uid);
        bean.setBonusId(bonusId);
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
