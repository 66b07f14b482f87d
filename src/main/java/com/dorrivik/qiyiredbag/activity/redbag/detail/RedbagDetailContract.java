/*
 * Declares the three roles of the red packet detail screen. The Model returns each of its five
 * server calls as an rx Observable of BaseBeanResult. The abstract Presenter exposes the same five
 * calls without return values. The View has one show method for each kind of reply.
 */
package com.dorrivik.qiyiredbag.activity.redbag.detail;

import com.dorrivik.base_libs.base.BaseModel;
import com.dorrivik.base_libs.base.BasePresenter;
import com.dorrivik.base_libs.base.BaseView;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;

import rx.Observable;

public interface RedbagDetailContract {
    interface View extends BaseView{
        /**获取红包信息**/
        void showGetBonusResult(BaseBeanResult baseBeanResult);

        /**点赞**/
        void showPraiseResult(BaseBeanResult baseBeanResult);

        /**收藏**/
        void showCollectResult(BaseBeanResult baseBeanResult);

        /**评论**/
        void showCommentResult(BaseBeanResult baseBeanResult);

        /**获取评论列表**/
        void showResult(BaseBeanResult baseBeanResult);
    }

    /**
     * All ids and page numbers are passed as strings, so a page number goes over as text such as
     * "1".
     */
    interface Model extends BaseModel{
        /**获取红包信息**/
        Observable<BaseBeanResult> getBonus(String userId, String bonusId,String messageId, String pageIndex);

        /**点赞**/
        Observable<BaseBeanResult> praise(String userId, String type, String parentId,String contentId);

        /**收藏**/
        Observable<BaseBeanResult> collect(String userId, String bonusId);

        /**评论**/
        Observable<BaseBeanResult> comment(String parentId, String userId, String content);

        /**获取评论列表**/
        Observable<BaseBeanResult> getCommonweal(String userId, String bonusId, String pageIndex);
    }

    /**
     * The Presenter is typed by the View and Model interfaces above. Its five methods mirror the
     * Model's signatures one for one.
     */
    abstract class Presenter extends BasePresenter<RedbagDetailContract.View, RedbagDetailContract.Model>{
        /**获取红包信息**/
        public abstract void getBonus(String userId, String bonusId,String messageId, String pageIndex);

        /**点赞**/
        public abstract void praise(String userId, String type, String parentId,String contentId);

        /**收藏**/
        public abstract void collect(String userId, String bonusId);

        /**评论**/
        public abstract void comment(String parentId, String userId, String content);

        /**获取评论列表**/
        public abstract void getCommonweal(String userId, String bonusId, String pageIndex);
    }
}
