/*
 * Starts the withdrawDetail request, keeps its subscription in mRxManage, and passes the response
 * to showResult or the error message to showErrorTip; the activity relies on one of these to end
 * its loading indicators.
 */
package com.dorrivik.qiyiredbag.activity.rest.detail;

import com.dorrivik.qiyiredbag.api.RxSubscriber;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

public class RestDetailPresenter extends RestDetailContract.Presenter {

    @Override
    public void withdrawDetail(String uid, String nowpage) {
        mRxManage.add(mModel.withdrawDetail(uid,nowpage).subscribe(new RxSubscriber<BaseBeanResult>(mContext,false) {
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
}
