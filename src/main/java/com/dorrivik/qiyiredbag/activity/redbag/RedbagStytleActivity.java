/*
 * Lists red-packet styles in a two-column grid that pages through a server query, and either opens
 * the detail screen for a tapped style or, in selection mode, hands the style back to the caller.
 * Pull-to-refresh resets to page 1 and load-more steps one page at a time until totalPage is
 * reached; both go through getList, which sends the request built by setDate and merges the reply
 * into lists. nowPage and totalPage are shared between the loading listener and the reply
 * callbacks, and lists backs the adapter, so it is cleared and filled in place.
 */
package com.dorrivik.qiyiredbag.activity.redbag;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;

import butterknife.BindView;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dorrivik.base_libs.base.BaseActivity;
import com.dorrivik.base_libs.baserx.RxSchedulers;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.adapter.RedbagStytleAdapter;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.api.RxSubscriber;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;
import com.dorrivik.qiyiredbag.bean.DataList;
import com.dorrivik.qiyiredbag.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

//红包样式
public class RedbagStytleActivity extends BaseActivity {

    @BindView(R.id.xRecyclerView)
    XRecyclerView xRecyclerView;

    private List<DataList> lists;
    RedbagStytleAdapter adapter;
    private int nowPage = 1;//当前刷新页数
    private int totalPage = 1;//总页数
    boolean isSelect = false;//是否是选择红包样式

    @Override
    public int getLayoutId() {
        return R.layout.activity_redbag_stytle;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        isSelect = getIntent().getBooleanExtra("isSelect", false);
        mTvTitle.setText("红包样式");
        lists = new ArrayList<>();
        adapter = new RedbagStytleAdapter(mContext, lists);
        if (isSelect) {
            adapter.setIsCanCheck(true);
        }

        xRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);//设置下拉刷新样式
        xRecyclerView.setLoadingMoreProgressStyle(ProgressStyle.SquareSpin);//设置底部加载样式
        xRecyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        xRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                xRecyclerView.setNoMore(false);
                nowPage = 1;
                getList(nowPage);
            }

            @Override
            public void onLoadMore() {
                // E.g. with totalPage 3 and nowPage 3 no request is sent and the footer is told
                // there is no more.
                if (nowPage < totalPage) {
                    nowPage++;
                    getList(nowPage);
                } else {
                    xRecyclerView.setNoMore(true);
                }
            }
        });
        xRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new RedbagStytleAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                if (!isSelect) {
                    Bundle bundle = new Bundle();
                    // These keys match the extras RedbagInfoActivity reads for its two images and
                    // its title.
                    bundle.putString("url1", lists.get(position).getWinpic());
                    bundle.putString("url2", lists.get(position).getDetails());
                    bundle.putString("title", lists.get(position).getTitle());
                    startActivity(RedbagInfoActivity.class, bundle);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("id", lists.get(position).getId());
                    intent.putExtra("title", lists.get(position).getTitle());
                    // The caller receives result code 1 with the style's id and title in the "id"
                    // and "title" extras.
                    setResult(1, intent);
                    finish();
                }
            }
        });

        xRecyclerView.refresh();
    }

    private void getList(final int nowPage) {
        mRxManager.add(setDate(nowPage + "").subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                // totalPage is taken from every reply, so a refresh can change how far load-more
                // may go.
                totalPage = baseBeanResult.getTotalPage();
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
                // Page 1 replaces the list and later pages append; an empty page marks the end so
                // load-more stops.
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

            // nowPage steps back only while it still equals the failed page, so a refresh that
            // reset it to 1 in the meantime is not undone; a failed refresh drops nowPage to 0,
            // and the next load-more then asks for page 1.
            @Override
            protected void _onError(String message) {
                // On failure the spinners stop and the current list is kept; the next load-more
                // asks for this page again.
                if (RedbagStytleActivity.this.nowPage == nowPage) {
                    RedbagStytleActivity.this.nowPage--;
                }
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
            }
        }));
    }

    public Observable<BaseBeanResult> setDate(String nowPage) {
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        baseRequestBean.setCmd("getRedStyle");
        baseRequestBean.setNowPage(nowPage);

        // The request is the Gson JSON of a bean whose cmd is "getRedStyle" with the page number
        // as a string; the map passes the reply through unchanged before RxSchedulers.io_main is
        // applied and getList subscribes.
        return Api.getInstance().service.getBaseRemote(new Gson().toJson(baseRequestBean)).map(new Func1<BaseBeanResult, BaseBeanResult>() {
            @Override
            public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                return baseBeanResult;
            }
        }).compose(RxSchedulers.<BaseBeanResult>io_main());
    }
}
