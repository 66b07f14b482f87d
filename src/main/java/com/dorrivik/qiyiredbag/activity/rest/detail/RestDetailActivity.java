/*
 * Lists the account's balance changes page by page. Page 1 is requested when the view is built and
 * again on pull-to-refresh. Further pages are requested when the refresh layout asks to load more,
 * bounded by the total page count of the last response. PAGE holds the page most recently
 * requested and is rolled back when a request fails. After each request, showResult or
 * showErrorTip ends the refresh indicators.
 */
package com.dorrivik.qiyiredbag.activity.rest.detail;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dorrivik.base_libs.base.BaseActivity;
import com.dorrivik.base_libs.base.baseadapter.BaseQuickAdapter;
import com.dorrivik.base_libs.view.refresh.NormalRefreshViewHolder;
import com.dorrivik.base_libs.view.refresh.RefreshLayout;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.adapter.RestDetailAdapter;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;

public class RestDetailActivity extends BaseActivity<RestDetailPresenter, RestDetailModel> implements RestDetailContract.View, BaseQuickAdapter.RequestLoadMoreListener, RefreshLayout.RefreshLayoutDelegate {

    private RestDetailAdapter adapter;
    private RecyclerView rvContent;
    private RefreshLayout refresh;

    /**
     * Last response, kept for its total page count; a failed response still replaces it.
     */
    private BaseBeanResult result;
    /**
     * 1-based number of the page most recently requested.
     */
    private int PAGE = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_rest_detail;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void initView() {
        setHeadTitle("账户明细");
        initRecyclerView();

        mPresenter.withdrawDetail(SharePrefUtil.getString(mContext,"USER_ID"),""+PAGE);
    }

    private void initRecyclerView(){
        rvContent = (RecyclerView) findViewById(R.id.rv_content);
        refresh = (RefreshLayout) findViewById(R.id.refresh);
        // The adapter starts with no rows; the first successful page-1 response fills them.
        adapter = new RestDetailAdapter(R.layout.item_rest,null);
        rvContent.setLayoutManager(new LinearLayoutManager(mContext));
        adapter.openLoadAnimation(2);
        rvContent.setAdapter(adapter);
        // The adapter's own load-more callback is empty; paging is driven by the refresh layout
        // delegate set next.
        adapter.setOnLoadMoreListener(this);
        refresh.setDelegate(this);
        refresh.setRefreshViewHolder(new NormalRefreshViewHolder(mContext,true));
    }

    @Override
    public void showLoading(String title) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void showErrorTip(String msg) {
        // A failed request ends both refresh states, and the next load-more asks for its page again.
        if (PAGE > 1) {
            PAGE--;
        }
        showShortToast(msg);
        refresh.endLoadingMore();
        refresh.endRefreshing();
        adapter.loadComplete();
    }


    @Override
    public void onLoadMoreRequested() {

    }


    @Override
    public void onRefreshLayoutBeginRefreshing(RefreshLayout refreshLayout) {
        PAGE = 1;
        mPresenter.withdrawDetail(SharePrefUtil.getString(mContext,"USER_ID"),""+PAGE);
    }

    @Override
    public boolean onRefreshLayoutBeginLoadingMore(RefreshLayout refreshLayout) {
        // Example: with PAGE 2 and totalPage 3, page 3 is requested and true is returned; at PAGE
        // 3 nothing is sent and false tells the layout there is no more. Before the first response
        // arrives, result is null, so loading more is refused.
        if(result!=null && (PAGE+1)<=result.getTotalPage()){
            PAGE++;
            mPresenter.withdrawDetail(SharePrefUtil.getString(mContext,"USER_ID"),""+PAGE);
            return true;
        }
        return false;
    }


    @Override
    public void showResult(BaseBeanResult baseBeanResult) {

        result = baseBeanResult;

        // Result "0" counts as success; any other value undoes the page increment, so a failed
        // page 3 leaves PAGE at 2.
        if ("0".equals(baseBeanResult.getResult())) {
            // An empty later page changes nothing; page 1 always replaces the rows.
            if (PAGE == 1 || baseBeanResult.getDataList() != null && baseBeanResult.getDataList().size() > 0) {
                if (PAGE == 1) {
                    adapter.setNewData(baseBeanResult.getDataList());
                } else {
                    adapter.addData(baseBeanResult.getDataList());
                }
            }
        } else if (PAGE > 1) {
            PAGE--;
        }

        // Both states are ended because the request may have come from either refresh or
        // load-more.
        refresh.endLoadingMore();
        refresh.endRefreshing();
        adapter.loadComplete();
    }

}
