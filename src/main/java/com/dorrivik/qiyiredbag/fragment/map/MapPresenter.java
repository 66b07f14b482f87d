/*
 * Links MapModel to the map view. Each method subscribes to the model's Observable and registers
 * the subscription with mRxManage. A reply goes to showResult or showDetail, and an error message
 * goes to showErrorTip.
 */
package com.dorrivik.qiyiredbag.fragment.map;

import com.dorrivik.qiyiredbag.api.RxSubscriber;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

public class MapPresenter extends MapContract.Presenter {
    @Override
    public void getRedList(String uid) {
        // MapFragment calls setVM in initPresenter to bind itself and its model before it makes
        // its first request.
        mRxManage.add(mModel.getRedList(uid).subscribe(new RxSubscriber<BaseBeanResult>(mContext,false) {
            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                mView.showResult(baseBeanResult);
            }

            @Override
            protected void _onError(String message) {
                mView.showErrorTip(message);
            }
        }));
    }

    @Override
    public void getDetail(String uid, String bonusId) {
        mRxManage.add(mModel.getDetail(uid, bonusId).subscribe(new RxSubscriber<BaseBeanResult>(mContext,false) {
            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                mView.showDetail(baseBeanResult);
            }

            @Override
            protected void _onError(String message) {
                mView.showErrorTip(message);
            }
        }));
    }
}
