/*
 * Shows one type of the user's collected items as a paged list that can be swiped to remove an
 * entry, pulled to refresh and dragged to load more. Requests go to the presenter with the stored
 * user id, the type and the current page, and the responses come back through the show methods.
 * Those methods replace the list on page 1 and append on later pages. PAGE is the shared state:
 * refresh, the "collect" event and each collect result reset it to 1, and load-more raises it only
 * while pages remain. The row index saved at swipe time is what a later delete response removes.
 */
package com.dorrivik.qiyiredbag.fragment.collect;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.dorrivik.base_libs.base.BaseFragment;
import com.dorrivik.base_libs.base.baseadapter.BaseQuickAdapter;
import com.dorrivik.base_libs.view.refresh.NormalRefreshViewHolder;
import com.dorrivik.base_libs.view.refresh.RefreshLayout;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.activity.myredbag.MyRedbagDetailActivity;
import com.dorrivik.qiyiredbag.adapter.CollectAdapter;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.DataList;
import com.dorrivik.qiyiredbag.listener.OnChatListener;
import com.dorrivik.qiyiredbag.listener.OnItemListener;
import com.dorrivik.qiyiredbag.utils.ImUtil;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import rx.functions.Action1;

public class MyCollectFragment extends BaseFragment<CollectionPresenter, CollectionModel> implements CollectionContract.View, BaseQuickAdapter.RequestLoadMoreListener, RefreshLayout.RefreshLayoutDelegate{

    /**
     * Bundle key that newInstance writes the type under and initView reads back.
     */
    private static final String TYPE = "TYPE";
    private SwipeMenuRecyclerView rvContent;
    private CollectAdapter adapter;
    /**
     * Stays "" when no arguments were given. It is passed to the adapter and to every list
     * request, and the value "2" switches the swipe action from collect to deletePos.
     */
    private String type = "";
    /**
     * Current 1-based page. showCollectionList reads it to decide between replacing and appending,
     * so it must be set before each request is sent.
     */
    private int PAGE = 1;
    private RefreshLayout refresh;    //刷新控件
    /**
     * Last list response. It is null until the first reply, which keeps load-more from firing
     * before the total page count is known.
     */
    private BaseBeanResult result;

    @Override
    public void showLoading(String title) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void showErrorTip(String msg) {
        // Any presenter error ends the pull-to-refresh spinner so it does not keep turning after a
        // failed request.
        refresh.endRefreshing();
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_collection;
    }

    @Override
    public void initPresenter() {
        // Binds this view and the model to the presenter so its results reach the show methods
        // here.
        mPresenter.setVM(this, mModel);
    }

    @Override
    protected void initView(View rootView) {
        // The type must be read before initRecyclerView because the adapter is built with it.
        Bundle bundle = getArguments();
        if (bundle!=null){
            type = bundle.getString(TYPE);
        }
        initRecyclerView(rootView);
        mPresenter.getCollection(SharePrefUtil.getString(getActivity(), "USER_ID"),type,PAGE+"");
        //收藏，刷新数据
        mRxManager.on("collect", new Action1<String>() {
            @Override
            public void call(String s) {
                // The event's string is used as the type for this request, while the type field
                // and the swipe action stay unchanged. PAGE 1 makes the reply replace the list.
                PAGE = 1;
                mPresenter.getCollection(SharePrefUtil.getString(getActivity(), "USER_ID"),s,PAGE+"");
            }
        });
    }

    private void initRecyclerView(View rootView){
        refresh = (RefreshLayout) rootView.findViewById(R.id.refresh);
        rvContent = (SwipeMenuRecyclerView) rootView.findViewById(R.id.rv_content);
        // 菜单创建器。
        rvContent.setSwipeMenuCreator(swipeMenuCreator);
        rvContent.setSwipeMenuItemClickListener(mMenuItemClickListener);
        // The adapter starts with no data; showCollectionList fills it with setNewData on page 1.
        adapter = new CollectAdapter(R.layout.item_collection,null,type);
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.openLoadAnimation(2);
        rvContent.setAdapter(adapter);
        // onLoadMoreRequested is empty, so paging runs through the refresh layout's load-more
        // callback.
        adapter.setOnLoadMoreListener(this);//加载更多
        //刷新相关
        refresh.setDelegate(this);
        refresh.setRefreshViewHolder(new NormalRefreshViewHolder(getActivity(),true));
        adapter.setOnChatListener(new OnChatListener() {
            @Override
            public void chatListener(String name, String uid) {
                //聊天界面
                ImUtil.goChatDetail(getActivity(),name,uid);
            }
        });
        adapter.setOnItemListener(new OnItemListener() {
            @Override
            public void onItemListener(int position) {
                Intent intent = new Intent(getActivity(), MyRedbagDetailActivity.class);
                // Opens the detail screen for the tapped row, passing its bonus id under the
                // "bounsId" extra key.
                intent.putExtra("bounsId",((DataList)adapter.getItem(position)).getBonusId());

                startActivity(intent);
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {

    }

    @Override
    public void onRefreshLayoutBeginRefreshing(RefreshLayout refreshLayout) {
        // A refresh restarts at page 1, so the reply replaces the whole list.
        PAGE = 1;
        mPresenter.getCollection(SharePrefUtil.getString(getActivity(), "USER_ID"),type,PAGE+"");

    }

    @Override
    public boolean onRefreshLayoutBeginLoadingMore(RefreshLayout refreshLayout) {
        // Example: with a total of 3 pages and PAGE at 2, PAGE becomes 3 and a request is sent.
        // With PAGE at 3, 4 > 3 so it returns false and nothing is sent. It also returns false
        // while result is null.
        if (result != null && PAGE + 1 <= result.getTotalPage())
        {
            PAGE += 1;
            mPresenter.getCollection(SharePrefUtil.getString(getActivity(), "USER_ID"),type,PAGE+"");
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Builds the fragment with its type stored under TYPE, so initView can read it back after the
     * fragment is recreated.
     */
    public static Fragment newInstance(String type){
        MyCollectFragment fragment = new MyCollectFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TYPE,type);
        fragment.setArguments(bundle);
        return fragment;
    }

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // One fixed-width delete item that fills the row height is the only menu, and it
            // appears on the right side only.
            int width = 100;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;

            // 添加右侧的，如果不添加，则右侧不会出现菜单。
            {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity())
                        .setBackgroundColor(getResources().getColor(R.color.red))
                        .setText("删除")
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(height);
                swipeRightMenu.addMenuItem(deleteItem);// 添加菜单到右侧。
            }
        }
    };
    /**
     * Row index saved when a swipe item is clicked; showDeleteResult removes this index when the
     * reply arrives. A second swipe before that reply overwrites it.
     */
    private int adapterPosition;
    /**
     * RecyclerView的Item的Menu点击监听。
     */
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        /**
         * Item的菜单被点击的时候调用。
         *
         * @param menuBridge 用来关闭菜单，并取得菜单方向和Item在Adapter中的position。
         */
        @Override
        public void onItemClick( SwipeMenuBridge menuBridge) {
            // 任何操作必须先关闭菜单，否则可能出现Item菜单打开状态错乱。
            menuBridge.closeMenu();
            int direction =  menuBridge.getDirection(); // 左侧还是右侧菜单。
             adapterPosition =  menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            // Only the right menu acts. Type "2" deletes by the row's record id, and every other
            // type sends collect with the row's bonus id.
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION){
                if (type.equals("2")){
                    mPresenter.deletePos(SharePrefUtil.getString(getActivity(), "USER_ID"),
                            ((DataList)adapter.getItem(adapterPosition)).getId());
                }else {
                    mPresenter.collect(SharePrefUtil.getString(getActivity(), "USER_ID"),
                            ((DataList)adapter.getItem(adapterPosition)).getBonusId());
                }
            }
        }

    };

    @Override
    public void showCollectionList(BaseBeanResult result) {
        // Stored first so the next load-more check uses this response's total page count.
        this.result= result;
        // "0" means success. A failed page, or an empty later page, leaves the list as it is; an
        // empty page 1 empties it. The loading indicators below are ended either way.
        if ("0".equals(result.getResult()))
        {
            if (PAGE == 1 || result.getDataList() != null && result.getDataList().size() > 0)
            {
                if (PAGE == 1)
                {
                    adapter.setNewData(result.getDataList());
                }else {
                    adapter.addData(result.getDataList());
                }
            }
        }
        refresh.endLoadingMore();
        refresh.endRefreshing();
        adapter.loadComplete();
    }

    @Override
    public void showCollectionResult(BaseBeanResult baseBeanResult) {
        // On success, an isCollection of "1" means the item is now collected and anything else
        // means it was removed.
        if ("0".equals(baseBeanResult.getResult())){
            if ("1".equals(baseBeanResult.getIsCollection())){
                showShortToast("收藏成功");
            }else {
                showShortToast("取消收藏成功");
            }
        }
        // The list is reloaded from page 1 whether or not the call succeeded, so it reflects the
        // server's state.
        PAGE = 1;
        mPresenter.getCollection(SharePrefUtil.getString(getActivity(), "USER_ID"),type,PAGE+"");

    }

    @Override
    public void showDeleteResult(BaseBeanResult baseBeanResult) {
        // The server's note is shown on every reply, but the saved row is removed only when the
        // result is "0".
        showShortToast(baseBeanResult.getResultNote());
        if ("0".equals(baseBeanResult.getResult())){
            adapter.remove(adapterPosition);
        }
    }
}
