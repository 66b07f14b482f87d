/*
 * Subscribes to the model's two requests and forwards each outcome to the view. Data goes to
 * showResult or showDeleteResult, and an error message goes to showErrorTip. Each subscription is
 * added to mRxManage, and mView, mModel and mContext must already be set before either method is
 * called.
 */
package com.dorrivik.qiyiredbag.activity.friend;

import com.dorrivik.qiyiredbag.api.RxSubscriber;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.FriendBean;

public class MyFriendPresenter extends MyFriendContract.Presenter {


    @Override
    public void getMyFriend(String uid) {
        mRxManage.add(mModel.getMyFriend(uid).subscribe(new RxSubscriber<FriendBean>(mContext, false) {
            @Override
            protected void _onNext(FriendBean bean) {
                mView.showResult(bean);
            }

            @Override
            protected void _onError(String message) {
                mView.showErrorTip(message);
            }
        }));
    }

    @Override
    public void deleteFriend(String uid, String id) {
        mRxManage.add(mModel.deleteFriend(uid, id).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            protected void _onNext(BaseBeanResult bean) {
                mView.showDeleteResult(bean);
            }

            @Override
            protected void _onError(String message) {
                mView.showErrorTip(message);
            }
        }));
    }

}
