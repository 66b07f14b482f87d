/*
 * Builds the JSON request bodies for fetching the friend list and removing a friend, and hands
 * them to the shared API service. Each method fills a BaseRequestBean with a command name and the
 * ids it needs, then serialises it with gson. It returns the service observable after passing it
 * through the base library's io_main transformer.
 */
package com.dorrivik.qiyiredbag.activity.friend;

import com.dorrivik.base_libs.baserx.RxSchedulers;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;
import com.dorrivik.qiyiredbag.bean.FriendBean;

import rx.Observable;
import rx.functions.Func1;

public class MyFriendModel implements MyFriendContract.Model {

    @Override
    public Observable<FriendBean> getMyFriend(String uid) {
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        baseRequestBean.setCmd("myFriend");
        baseRequestBean.setUid(uid);

        return Api.getInstance().service.getFriendBean(gson.toJson(baseRequestBean))
                .map(new Func1<FriendBean, FriendBean>() {
                    @Override
                    public FriendBean call(FriendBean bean) {
                        return bean;
                    }
                })
                .compose(RxSchedulers.<FriendBean>io_main());
    }

    @Override
    public Observable<BaseBeanResult> deleteFriend(String uid, String id) {
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        baseRequestBean.setCmd("makeOrDeleteFriend");
        baseRequestBean.setUid(uid);
        baseRequestBean.setId(id);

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
