/*
 * Connects the welfare list view to WelfareModel. Each method subscribes to one model Observable
 * and adds the subscription to mRxManage. A reply goes to showFeedback, showResult or showDelete,
 * and any failure message goes to showErrorTip.
 */
package com.dorrivik.qiyiredbag.fragment.welfare;

import com.dorrivik.qiyiredbag.api.RxSubscriber;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

public class WelfarePresenter extends WelfareContract.Presenter {
    @Override
    public void feedback(String uid, String id, String content) {
        mRxManage.add(mModel.feedback(uid, id, content).subscribe(new RxSubscriber<BaseBeanResult>(mContext,false){

            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                mView.showFeedback(baseBeanResult);
            }

            @Override
            protected void _onError(String message) {
                mView.showErrorTip(message);
            }

        }));
    }

    @Override
    public void getList(String uid, String type, String nowPage) {
        // Each page request stands alone; the view decides from its own page counter whether the
        // reply replaces or extends the list.
        mRxManage.add(mModel.getList(uid, type, nowPage).subscribe(new RxSubscriber<BaseBeanResult>(mContext,false){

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
    public void delete(String uid, String id) {
        mRxManage.add(mModel.delete(uid, id).subscribe(new RxSubscriber<BaseBeanResult>(mContext,false){

            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                mView.showDelete(baseBeanResult);
            }

            @Override
            protected void _onError(String message) {
                mView.showErrorTip(message);
            }

        }));
    }
}
