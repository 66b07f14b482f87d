/*
 * Builds one BaseRequestBean per collection action, with cmd and uid always set plus one or two
 * action fields. It serialises the bean to JSON and posts it through the Api service's
 * getBaseRemote. All three calls share send, which applies the RxSchedulers.io_main transformer,
 * so the presenter subscribes to a ready-made stream.
 */
package com.dorrivik.qiyiredbag.fragment.collect;

import com.dorrivik.base_libs.baserx.RxSchedulers;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;

import rx.Observable;
import rx.functions.Func1;

public class CollectionModel implements CollectionContract.Model {

    /** One page of the user's collections of a type: "1" red envelopes, "2" addresses. */
    @Override
    public Observable<BaseBeanResult> getCollection(String uid, String type, String nowPage) {
        BaseRequestBean bean = new BaseRequestBean();
        bean.setCmd("myCollection");
        bean.setUid(uid);
        bean.setType(type);
        bean.setNowPage(nowPage);
        return send(bean);
    }

    /** Toggles the collection of a red envelope. */
    @Override
    public Observable<BaseBeanResult> collect(String uid, String bonusId) {
        BaseRequestBean bean = new BaseRequestBean();
        bean.setCmd("makeOrCancelCollectionBonus");
        bean.setUid(uid);
        bean.setBonusId(bonusId);
        return send(bean);
    }

    /** Deletes a collected address by its id. */
    @Override
    public Observable<BaseBeanResult> deletePos(String uid, String id) {
        BaseRequestBean bean = new BaseRequestBean();
        bean.setCmd("deleteCollectionAddress");
        bean.setUid(uid);
        bean.setId(id);
        return send(bean);
    }

    /**
     * Common path for all three requests. The map step returns each result unchanged, so
     * subscribers receive the parsed answer exactly as the service produced it.
     */
    private Observable<BaseBeanResult> send(BaseRequestBean bean) {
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
