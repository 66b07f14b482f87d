/*
 * Shows the current user's past service applications as a paged list with pull-to-refresh.
 * initView wires the XRecyclerView listeners and starts a refresh, which loads page 1. Load-more
 * asks for the next page while nowPage is below the totalPage the server reported. getHistory
 * sends the request built by setDate and merges each reply into lists, which the adapter shares,
 * so each change to lists is followed by notifyDataSetChanged.
 */
package com.dorrivik.qiyiredbag.activity.helper;

import android.support.v7.widget.GridLayoutManager;

import butterknife.BindView;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dorrivik.base_libs.base.BaseActivity;
import com.dorrivik.base_libs.baserx.RxSchedulers;
import com.dorrivik.base_libs.utils.ToastUitl;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.adapter.ApplyHistoryAdapter;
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

public class ApplyHistoryActivity extends BaseActivity {
    @BindView(R.id.xRecyclerView)
    XRecyclerView xRecyclerView;
    private List<DataList> lists;
    ApplyHistoryAdapter adapter;
    /**
     * Starts at 1 and goes back to 1 on every pull-to-refresh; a failed page steps it back.
     */
    private int nowPage = 1;
    /**
     * Taken from each successful reply. Until the first reply arrives it stays 1, so a load-more
     * at that point only reports no more data.
     */
    private int totalPage = 1;
    @Override
    public int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        setHeadTitle("申请历史");
        lists = new ArrayList<>();
        adapter = new ApplyHistoryAdapter(mContext,lists);
        xRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        xRecyclerView.setLoadingMoreProgressStyle(ProgressStyle.SquareSpin);
        xRecyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        xRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Clears any no-more flag a previous load-more set, so paging works again after
                // the list reloads from page 1.
                xRecyclerView.setNoMore(false);
                nowPage = 1;
                getHistory(SharePrefUtil.getString(mContext, "USER_ID"), nowPage);
            }

            @Override
            public void onLoadMore() {
                // Example: with totalPage 3 and nowPage 2, load-more asks for page 3. Once nowPage
                // is 3, it only shows the no-more footer.
                if (nowPage < totalPage) {
                    nowPage++;
                    getHistory(SharePrefUtil.getString(mContext, "USER_ID"), nowPage);
                }else {
                    xRecyclerView.setNoMore(true);
                }
            }
        });
        xRecyclerView.setAdapter(adapter);
        // Fires onRefresh, which fetches page 1 for the user id stored under USER_ID.
        xRecyclerView.refresh();


    }


    /**
     * The parameter shadows the field and is final so the callbacks can compare the page this
     * request asked for with the field's current value.
     */
    private void getHistory(String uid,final int nowPage) {
        mRxManager.add(setDate(uid,nowPage+"")
                .subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
                    @Override
                    protected void _onNext(BaseBeanResult baseBeanResult) {
                        totalPage = baseBeanResult.getTotalPage();
                        xRecyclerView.refreshComplete();
                        xRecyclerView.loadMoreComplete();
                        // A page-1 reply replaces the rows instead of appending to them, which is
                        // how pull-to-refresh drops stale entries.
                        if (nowPage == 1){
                            lists.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if (!ListUtil.isEmpty(baseBeanResult.getDataList())) {
                            lists.addAll(baseBeanResult.getDataList());
                            adapter.notifyDataSetChanged();
                        }else {
                            xRecyclerView.setNoMore(true);
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        // Both indicators are stopped on error too, so neither refresh nor
                        // load-more is left running. The next load-more asks for this page again.
                        if (ApplyHistoryActivity.this.nowPage == nowPage) {
                            ApplyHistoryActivity.this.nowPage--;
                        }
                        xRecyclerView.refreshComplete();
                        xRecyclerView.loadMoreComplete();
                        ToastUitl.showShort(mContext, message);
                    }
                }));
    }


    /**
     * Packs the user id and the page number, as a string, into a myapplyservicelist request. It
     * returns the observable from getBaseRemote, which getHistory subscribes to.
     */
    public Observable<BaseBeanResult> setDate(String uid,String nowPage) {
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        baseRequestBean.setCmd("myapplyservicelist");
        baseRequestBean.setUid(uid);
        baseRequestBean.setNowPage(nowPage);
        Gson gson = new Gson();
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
