/*
 * Builds one BaseRequestBean per call and sends it through the private send helper, which
 * serializes it with gson, posts it via getBaseRemote and composes RxSchedulers.io_main. uploadImg
 * is the exception and goes to a new SendModel. EditModel extends this class, so getType, getVip,
 * publish and uploadImg behave the same on the edit screen.
 */
package com.dorrivik.qiyiredbag.activity.welfare.publish;

import com.dorrivik.base_libs.baserx.RxSchedulers;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;
import com.dorrivik.qiyiredbag.fragment.send.SendModel;
import com.dorrivik.qiyiredbag.bean.RangeBean;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Categories, VIP state, picture upload and publishing a welfare post (a new one when id is "",
 * else an update of that post).
 */
public class PublishModel implements PublishContract.Model {
    @Override
    public Observable<BaseBeanResult> getType() {
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        // The category request carries only the cmd.
        baseRequestBean.setCmd("commonwealType");
        return send(baseRequestBean);
    }

    @Override
    public Observable<BaseBeanResult> getVip(String userId) {
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        baseRequestBean.setCmd("isVip");
        // The VIP check needs only the user id.
        baseRequestBean.setUid(userId);
        return send(baseRequestBean);
    }

    @Override
    public Observable<BaseBeanResult> publish(String userId, String id, String selectId, String imgPath, String topic, String content, List<RangeBean> dics) {
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        baseRequestBean.setCmd("publishCommonweal");
        baseRequestBean.setUid(userId);
        // id goes in unchanged; selectId becomes the bean's type, imgPath its pics and topic its
        // title.
        baseRequestBean.setId(id);
        baseRequestBean.setType(selectId);
        baseRequestBean.setPics(imgPath);
        baseRequestBean.setTitle(topic);
        baseRequestBean.setContent(content);
        // dics is stored as given and serialized with the bean by gson.
        baseRequestBean.setDics(dics);
        return send(baseRequestBean);
    }

    @Override
    public Observable<BaseBeanResult> uploadImg(int type, File file) {
        // A new SendModel is made for each upload; this class keeps no state.
        return new SendModel().uploadImg(type, file);
    }

    /**
     * All three JSON requests here share this path, so a change to mapping or scheduling applies
     * to each of them.
     */
    private Observable<BaseBeanResult> send(BaseRequestBean baseRequestBean) {
        return Api.getInstance().service.getBaseRemote(gson.toJson(baseRequestBean))
                .map(new Func1<BaseBeanResult, BaseBeanResult>() {
                    @Override
                    public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                        return baseBeanResult;
                    }
                })
                .compose(RxSchedulers.<BaseBeanResult>io_main());
    }
}
