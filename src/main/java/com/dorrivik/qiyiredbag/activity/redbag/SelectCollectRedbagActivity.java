/*
 * Shows the current user's collected red packets in a single-column list and returns the tapped
 * one's bonus id to the caller with result code 1. The user id is read from shared preferences
 * under "USER_ID" on every load, and pages are fetched through getList and setDate the same way as
 * the style list, with nowPage shared between the loading listener and the reply callbacks. Unlike
 * the style list there is no page total: load-more always asks for the next page, and only an
 * empty reply marks the end.
 */
package com.dorrivik.qiyiredbag.activity.redbag;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;

import butterknife.BindView;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dorrivik.base_libs.base.BaseActivity;
import com.dorrivik.base_libs.baserx.RxSchedulers;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.adapter.MyCollectRedbagAdapter;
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

public class SelectCollectRedbagActivity extends BaseActivity {

    @BindView(R.id.xRecyclerView)
    XRecyclerView xRecyclerView;
    MyCollectRedbagAdapter adapter;
    private List<DataList> lists;
    private int nowPage = 1;//当前刷新页数

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_collect_redbag;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        setHeadTitle("收藏的红包");
        lists = new ArrayList<>();
        adapter = new MyCollectRedbagAdapter(mContext, lists);

        xRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);//设置下拉刷新样式
        xRecyclerView.setLoadingMoreProgressStyle(ProgressStyle.SquareSpin);//设置底部加载样式
        xRecyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        xRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh clears the no-more flag first so that load-more works again after an
                // earlier empty page.
                xRecyclerView.setNoMore(false);
                nowPage = 1;
                getList(SharePrefUtil.getString(mContext, "USER_ID"), nowPage);
            }

            @Override
            public void onLoadMore() {
                // E.g. after page 3 arrives, load-more asks for 4; if that comes back empty,
                // setNoMore marks the list as having no more.
                nowPage++;
                getList(SharePrefUtil.getString(mContext, "USER_ID"), nowPage);
            }
        });

        xRecyclerView.setAdapter(adapter);
        xRecyclerView.refresh();

        adapter.setOnItemClickListener(new MyCollectRedbagAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int positon) {
                Intent intent = new Intent();
                // Only the bonus id goes back, under "id"; the title is not returned here.
                intent.putExtra("id", lists.get(positon).getBonusId());
                setResult(1, intent);
                finish();
            }
        });
    }

    private void getList(String uid, final int nowPage) {
        mRxManager.add(setDate(uid, nowPage + "").subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
                // Page 1, including a page 1 reached again after a failed refresh, replaces the
                // list; later pages append.
                if (nowPage <= 1) {
                    lists.clear();
                    adapter.notifyDataSetChanged();
                }

                if (!ListUtil.isEmpty(baseBeanResult.getDataList())) {
                    lists.addAll(baseBeanResult.getDataList());
                    adapter.notifyDataSetChanged();
                } else {
                    xRecyclerView.setNoMore(true);
                }
            }

            // nowPage steps back only while it still names the failed page, so a refresh begun
            // meanwhile keeps its page 1; a failed refresh leaves 0, which the next load-more
            // turns back into 1.
            @Override
            protected void _onError(String message) {
                // The next load-more asks for this page again.
                if (SelectCollectRedbagActivity.this.nowPage == nowPage) {
                    SelectCollectRedbagActivity.this.nowPage--;
                }
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
            }
        }));
    }

    public Observable<BaseBeanResult> setDate(String uid, String nowPage) {
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        baseRequestBean.setCmd("myCollection");
        baseRequestBean.setUid(uid);
        baseRequestBean.setType("1");
        baseRequestBean.setNowPage(nowPage);

        // The query carries the "myCollection" command for this uid with type "1" and the page as
        // a string, serialized by Gson; the map leaves the reply as it is.
        return Api.getInstance().service.getBaseRemote(new Gson().toJson(baseRequestBean)).map(new Func1<BaseBeanResult, BaseBeanResult>() {
            @Override
            public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                return baseBeanResult;
            }
        }).compose(RxSchedulers.<BaseBeanResult>io_main());
    }
}
