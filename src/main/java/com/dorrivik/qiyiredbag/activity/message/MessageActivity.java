/*
 * Shows the user's notification messages as a paged list with pull-to-refresh and load-more. The
 * activity builds its own requests (setDate, setMsgDate, setDeleteDate) and subscribes to them
 * directly, with no presenter. A refresh resets to page 1. getMsg replaces the list on page 1 and
 * appends on later pages. totalPage from each response decides whether load-more may ask for
 * another page. Deleting an item first asks the server, then removes the row only on success.
 * Separately, the message image URL is fetched once and cached in shared preferences.
 */
package com.dorrivik.qiyiredbag.activity.message;

import android.support.v7.widget.GridLayoutManager;

import butterknife.BindView;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dorrivik.base_libs.base.BaseActivity;
import com.dorrivik.base_libs.baserx.RxSchedulers;
import com.dorrivik.base_libs.utils.ToastUitl;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.adapter.MessageAdapter;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.api.RxSubscriber;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;
import com.dorrivik.qiyiredbag.bean.DataList;
import com.dorrivik.qiyiredbag.utils.ListUtil;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * 当前为通知消息
 */
public class MessageActivity extends BaseActivity {

    @BindView(R.id.xRecyclerView)
    XRecyclerView xRecyclerView;

    /**
     * The list handed to the adapter. getMsg and deleteMsg change it and then call
     * notifyDataSetChanged.
     */
    private List<DataList> lists;
    /**
     * nowPage is the last page requested, counting from 1, or the one before it after a failure.
     * totalPage starts at 1, so load-more only marks no-more until a response sets the real count.
     */
    private int nowPage = 1, totalPage = 1;

    MessageAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        setHeadTitle("通知消息");

        // Runs on its own, alongside the list setup; its result only updates shared preferences
        // and does not touch the list.
        getMsgImg();

        lists = new ArrayList<>();
        adapter = new MessageAdapter(mContext, lists);

        xRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        xRecyclerView.setLoadingMoreProgressStyle(ProgressStyle.SquareSpin);
        xRecyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        // A GridLayoutManager with a span count of 1 lays the messages out in a single column.
        xRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Clears any no-more state left by an earlier end of list, so load-more works
                // again after a refresh.
                xRecyclerView.setNoMore(false);
                nowPage = 1;
                getMsg(SharePrefUtil.getString(mContext, "USER_ID"), nowPage);

            }

            @Override
            public void onLoadMore() {
                // With totalPage 3, successive load-mores ask for pages 2 and 3, and the next one
                // only marks no-more.
                if (nowPage < totalPage) {
                    nowPage += 1;
                    getMsg(SharePrefUtil.getString(mContext, "USER_ID"), nowPage);
                } else {
                    xRecyclerView.setNoMore(true);
                }
            }
        });
        xRecyclerView.setAdapter(adapter);
        // Starts the first load through onRefresh, so the listener and adapter have to be set
        // before this call.
        xRecyclerView.refresh();
        adapter.setOnDeleteListener(new MessageAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int position) {
                // The adapter position is used as an index into lists, both to look up the message
                // id and later to remove the row.
                deleteMsg(SharePrefUtil.getString(mContext, "USER_ID"), position);//传递当前单击位置
            }
        });
    }

    /**
     * The parameter shadows the field on purpose: the callbacks compare the page this request
     * asked for against the field's current value.
     */
    private void getMsg(String uid, final int nowPage) {
        mRxManager.add(setDate(uid,nowPage+"")
                .subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
                    @Override
                    protected void _onNext(BaseBeanResult baseBeanResult) {
                        // Taken from every response, refreshes included, so the load-more limit
                        // follows the server's latest count.
                        totalPage = baseBeanResult.getTotalPage();
                        // Both completion calls run because either a refresh or a load-more may
                        // have started this request.
                        xRecyclerView.refreshComplete();
                        xRecyclerView.loadMoreComplete();
                        // Page 1 means a refresh, so old rows are cleared before the new ones are
                        // added.
                        if (nowPage == 1) {
                            lists.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if (!ListUtil.isEmpty(baseBeanResult.getDataList())) {
                            lists.addAll(baseBeanResult.getDataList());
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty page ends load-more even when totalPage claims more pages
                            // remain.
                            xRecyclerView.setNoMore(true);
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        // The next load-more asks for this page again.
                        if (MessageActivity.this.nowPage == nowPage) {
                            MessageActivity.this.nowPage--;
                        }
                        xRecyclerView.refreshComplete();
                        xRecyclerView.loadMoreComplete();
                        ToastUitl.showShort(mContext, message);
                    }
                }));
    }

    /**
     * 获取消息图片
     */
    private void getMsgImg() {
        mRxManager.add(setMsgDate()
                .subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
                    @Override
                    protected void _onNext(BaseBeanResult baseBeanResult) {
                        // A null URL is skipped, so a value stored earlier is kept.
                        if (baseBeanResult.getMsgImg() != null) {
                            SharePrefUtil.saveString(mContext, "MSG_IMAGE_URL", baseBeanResult.getMsgImg());//保存消息图片地址
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        ToastUitl.showShort(mContext, message);

                    }
                }));
    }

    private void deleteMsg(String uid, final int position) {
        mRxManager.add(setDeleteDate(uid, position)
                .subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
                    @Override
                    protected void _onNext(BaseBeanResult baseBeanResult) {
                        // Runs only after the server confirms, using the position captured when
                        // the user tapped delete.
                        lists.remove(position);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void _onError(String message) {
                        ToastUitl.showShort(mContext, message);

                    }
                }));
    }

    /**
     * Only the cmd, the uid and the page number (as a string) are sent. The page number is not
     * checked here.
     */
    public Observable<BaseBeanResult> setDate(String uid, String nowPage){
        BaseRequestBean bean = new BaseRequestBean();
        bean.setCmd("getMsg");
        bean.setUid(uid);
        bean.setNowPage(nowPage);
        return Api.getInstance().service.getBaseRemote(new Gson().toJson(bean))
                .map(new Func1<BaseBeanResult, BaseBeanResult>() {
                    @Override
                    public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                        return baseBeanResult;

                    }
                })
                .compose(RxSchedulers.<BaseBeanResult>io_main());
    }

    /**
     * The image request carries only its command, with no uid.
     */
    public Observable<BaseBeanResult> setMsgDate(){
        BaseRequestBean bean = new BaseRequestBean();
        bean.setCmd("getMsgImg");
        return Api.getInstance().service.getBaseRemote(new Gson().toJson(bean))
                .map(new Func1<BaseBeanResult, BaseBeanResult>() {
                    @Override
                    public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                        return baseBeanResult;

                    }
                })
                .compose(RxSchedulers.<BaseBeanResult>io_main());
    }

    public Observable<BaseBeanResult> setDeleteDate(String uid, int position){
        BaseRequestBean bean = new BaseRequestBean();
        bean.setCmd("deleteBonusMsg");
        bean.setUid(uid);
        // The message id is read when the request is built, so position must still be a valid
        // index into lists at that moment.
        bean.setMsgid(lists.get(position).getId());
        return Api.getInstance().service.getBaseRemote(new Gson().toJson(bean))
                .map(new Func1<BaseBeanResult, BaseBeanResult>() {
                    @Override
                    public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                        return baseBeanResult;

                    }
                })
                .compose(RxSchedulers.<BaseBeanResult>io_main());
    }
}
