/*
 * Runs each collection call by subscribing to the model's Observable and registering the
 * subscription with mRxManage. A parsed answer goes to the matching View method, and any error
 * text goes to showErrorTip. The three methods differ only in the model call and the View
 * callback. All of them depend on setVM having set mModel and mView first.
 */
package com.dorrivik.qiyiredbag.fragment.collect;

import com.dorrivik.qiyiredbag.api.RxSubscriber;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

public class CollectionPresenter extends CollectionContract.Presenter {

    @Override
    public void getCollection(String uid, String type, String nowPage) {
        mRxManage.add(mModel.getCollection(uid, type, nowPage).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            protected void _onNext(BaseBeanResult result) {
                // The result reaches the view even when its result code reports a failure; the
                // view has to check it.
                mView.showCollectionList(result);
            }

            @Override
            protected void _onError(String message) {
                mView.showErrorTip(message);
            }
        }));
    }

    @Override
    public void collect(String uid, String bonusId) {
        mRxManage.add(mModel.collect(uid, bonusId).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            protected void _onNext(BaseBeanResult result) {
                mView.showCollectionResult(result);
            }

            @Override
            protected void _onError(String message) {
                mView.showErrorTip(message);
            }
        }));
    }

    @Override
    public void deletePos(String uid, String id) {
        mRxManage.add(mModel.deletePos(uid, id).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            protected void _onNext(BaseBeanResult result) {
                mView.showDeleteResult(result);
            }

            @Override
            protected void _onError(String message) {
                mView.showErrorTip(message);
            }
        }));
    }
}
