/*
 * Connects the publish screen to mModel for categories, VIP state, picture upload and publishing.
 * The four methods share no state and may run at once; each result reaches its own View callback,
 * and any failure reaches showErrorTip.
 */
package com.dorrivik.qiyiredbag.activity.welfare.publish;

import com.dorrivik.qiyiredbag.api.RxSubscriber;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.RangeBean;

import java.io.File;
import java.util.List;

/**
 * Each call subscribes once, keeps the subscription in mRxManage and hands the answer to the view's
 * matching show method, whatever its result code; errors go to showErrorTip.
 */
public class PublishPresenter extends PublishContract.Presenter {
    @Override
    public void getType() {
        // The category answer goes to showType whatever its result code.
        mRxManage.add(mModel.getType().subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                mView.showType(baseBeanResult);
            }

            @Override
            protected void _onError(String message) {
                mView.showErrorTip(message);
            }
        }));
    }

    @Override
    public void getVip(String userId) {
        // userId reaches the model unchanged.
        mRxManage.add(mModel.getVip(userId).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                mView.showVip(baseBeanResult);
            }

            @Override
            protected void _onError(String message) {
                mView.showErrorTip(message);
            }
        }));
    }

    @Override
    public void uploadImg(int type, File file) {
        // type and file pass to the model unchanged; the upload answer goes to showUpload.
        mRxManage.add(mModel.uploadImg(type, file).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                mView.showUpload(baseBeanResult);
            }

            @Override
            protected void _onError(String message) {
                mView.showErrorTip(message);
            }
        }));
    }

    @Override
    public void publish(String userId, String id, String selectId, String imgPath, String topic, String content, List<RangeBean> dics) {
        // id is passed on unchanged, so the caller chooses between creating and updating a post.
        mRxManage.add(mModel.publish(userId, id, selectId, imgPath, topic, content, dics).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                mView.showResult(baseBeanResult);
            }

            @Override
            protected void _onError(String message) {
                // The same error route serves every request here.
                mView.showErrorTip(message);
            }
        }));
    }
}
