/*
 * Shows a paged list of getMyBonus results in a swipe-menu RecyclerView inside a pull-to-refresh
 * layout. Each request passes the user id from SharePrefUtil, the type given to newInstance, a
 * year-month filter and a page number through RedbagPresenter. The presenter calls showResult,
 * which replaces the list when PAGE is 1 and appends otherwise. Refresh, load-more and the query
 * button share PAGE, filter and the last response, so each sets PAGE before it sends a request.
 * Year and month popups fill text fields that the query button reads. A right swipe removes a row
 * at once and sends a separate delete request.
 */
package com.dorrivik.qiyiredbag.fragment.redbag;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorrivik.base_libs.base.BaseFragment;
import com.dorrivik.base_libs.base.baseadapter.BaseQuickAdapter;
import com.dorrivik.base_libs.baserx.RxSchedulers;
import com.dorrivik.base_libs.utils.ToastUitl;
import com.dorrivik.base_libs.view.refresh.NormalRefreshViewHolder;
import com.dorrivik.base_libs.view.refresh.RefreshLayout;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.activity.myredbag.MyRedbagDetailActivity;
import com.dorrivik.qiyiredbag.adapter.DateAdapter;
import com.dorrivik.qiyiredbag.adapter.RedbagAdapter;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.api.RxSubscriber;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;
import com.dorrivik.qiyiredbag.bean.DataList;
import com.dorrivik.qiyiredbag.listener.OnItemListener;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;
import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class RedbagFragment extends BaseFragment<RedbagPresenter,RedbagModel> implements RedbagContract.View, BaseQuickAdapter.RequestLoadMoreListener, RefreshLayout.RefreshLayoutDelegate {


    SwipeMenuRecyclerView rvContent;
    RefreshLayout refresh;
    private RedbagAdapter adapter;
    private View popupWindowView;
    private PopupWindow popWindow;
    /**
     * Last response received. Load-more reads its total page count, so load-more does nothing
     * until the first response arrives.
     */
    private BaseBeanResult result;
    /**
     * Argument key that newInstance writes and initView reads.
     */
    private static final String TYPE = "TYPE";
    /**
     * Sent in every list and delete request and handed to the adapter. A value of "1" hides the
     * year/month bar.
     */
    private String type = "";
    /**
     * Page number, starting at 1. showResult reads it to choose between replacing and appending,
     * so callers must set it before they request.
     */
    private int PAGE = 1;
    private String filter = "";

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_redbag;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    protected void initView(View rootView) {
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so March reads as 2 and is stored as 3. Months are not
        // zero-padded, which matches the 1 to 12 entries in the month popup.
        mMonth = calendar.get(Calendar.MONTH) + 1;
        // Default filter is the current year and month (1-12), joined by a hyphen. A
        // "redbag" event with any value other than "1" restores it.
        filter = mYear + "-" + mMonth;
        Bundle bundle = getArguments();
        // Without arguments, type stays "" and the year/month bar is shown.
        if (bundle != null){
            type = bundle.getString(TYPE);
        }
        linearTime = (LinearLayout) rootView.findViewById(R.id.linearTime);
        tvYear = (TextView) rootView.findViewById(R.id.tvYear);
        tvMonth = (TextView) rootView.findViewById(R.id.tvMonth);
        tvQuery = (TextView) rootView.findViewById(R.id.tvQuery);
        tvTotal = (TextView) rootView.findViewById(R.id.tvTotal);
        if ("1".equals(type)){
            linearTime.setVisibility(View.GONE);
        }else {
            linearTime.setVisibility(View.VISIBLE);
        }
        initRecyclerView(rootView);
        // The event changes only the bar and the filter. It sends no request, so the list keeps
        // its current rows until the next refresh or query.
        mRxManager.on("redbag", new Action1<String>() {
            @Override
            public void call(String s) {
                if ("1".equals(s)){
                    linearTime.setVisibility(View.VISIBLE);
                }else {
                    filter = mYear + "-" + mMonth;
                    linearTime.setVisibility(View.GONE);
                }
            }
        });
        // initRecyclerView has to run first, because showResult writes to the adapter and the
        // refresh layout that it creates.
        mPresenter.getMyBonus(SharePrefUtil.getString(getActivity(), "USER_ID"), type, filter, PAGE + "");
        initListener();
    }

    private void initListener() {
        tvYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 opens the year list and 1 opens the month list. initPopupWindow uses the same
                // codes to decide which field a pick fills.
                showPopupWindow(0);
            }
        });

        tvMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(1);
            }
        });

        tvQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These fields hold whatever was last picked in a popup. They are empty until the
                // user picks something.
                String year = tvYear.getText().toString().trim();
                String month = tvMonth.getText().toString().trim();
                // filter changes only with a full query, so a rejected one leaves what refresh
                // and load-more send.
                if (TextUtils.isEmpty(year)){
                    showShortToast("请选择年份");
                }else if (TextUtils.isEmpty(month)){
                    showShortToast("请选择月份");
                }else {
                    filter = year + "-" + month;
                    // Resetting to page 1 makes showResult replace the rows instead of appending
                    // the filtered page to the old ones.
                    PAGE = 1;
                    mPresenter.getMyBonus(SharePrefUtil.getString(getActivity(), "USER_ID"), type, filter, PAGE + "");
                }
            }
        });
    }


    private void initRecyclerView(View rootView) {
        rvContent = rootView.findViewById(R.id.rv_content);//初始化recycle侧滑菜单
        rvContent.setSwipeMenuCreator(swipeMenuCreator);
        // 设置侧滑菜单点击监听。
        rvContent.setSwipeMenuItemClickListener(mMenuItemClickListener);
        refresh = (RefreshLayout) rootView.findViewById(R.id.refresh);
        // Starts with no data. Rows come only from showResult.
        adapter = new RedbagAdapter(R.layout.item_redbag, null, type);
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.openLoadAnimation(2);
        rvContent.setAdapter(adapter);
        // Paging is driven by the RefreshLayout delegate callbacks below, which check the total
        // page count.
        adapter.setOnLoadMoreListener(this);
        refresh.setDelegate(this);
        refresh.setRefreshViewHolder(new NormalRefreshViewHolder(getActivity(), true));
        adapter.setOnItemListener(new OnItemListener() {
            @Override
            public void onItemListener(int position) {
                Intent intent = new Intent(getActivity(), MyRedbagDetailActivity.class);
                // Passes the tapped row's bounsId to the detail screen under the extra key
                // "bounsId".
                intent.putExtra("bounsId", adapter.getItem(position).getBounsId());
                startActivity(intent);
            }
        });
    }

    public void showLoading(String title) {
    }

    public void stopLoading() {

    }
    @Override
    public void showErrorTip(String msg) {
        // Ends the pull-to-refresh indicator so a failed request does not leave it spinning. The
        // rows already shown stay as they are.
        refresh.endRefreshing();
    }
    /**
     * Adds one red "删除" item on the right side of every row. No left-side items are created.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(com.yanzhenjie.recyclerview.swipe.SwipeMenu swipeLeftMenu, com.yanzhenjie.recyclerview.swipe.SwipeMenu swipeRightMenu, int viewType) {

            int width = 100;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;

            SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity())
                    .setBackgroundColor(getResources().getColor(R.color.red))
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(height);
            swipeRightMenu.addMenuItem(deleteItem);// 在Item右侧添加一个菜单

        }
    };

    /**
     * Position of the row whose swipe menu was last clicked.
     */
    private int adapterPosition;
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // Closes the menu before the row is removed, so the menu is not left open on a row
            // that no longer exists.
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。

            // Only the right-side menu has an item, so a right-side click always means delete.
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION ) {
                // The bounsId is read before remove() because removing shifts every later position
                // down by one. The row disappears at once, and the server's answer only shows a
                // toast.
                deleteMyBonus(SharePrefUtil.getString(getContext(), "USER_ID"), adapter.getData().get(adapterPosition).getBounsId());
                adapter.remove(adapterPosition);
                adapter.notifyDataSetChanged();
            }
        }
    };

    private void deleteMyBonus(String uid, String bounsId) {
        // The fragment's RxManager holds this request, so leaving the screen drops its answer.
        Context context = getContext().getApplicationContext();
        mRxManager.add(setDate(uid, bounsId).subscribe(new RxSubscriber<BaseBeanResult>(context, false) {
            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                ToastUitl.showShort(context, baseBeanResult.getResultNote());
            }

            @Override
            protected void _onError(String message) {
                ToastUitl.showShort(context, message);
            }
        }));
    }

    /**
     * Builds a "deletemyBonus" request with the user id, the row's bounsId and this fragment's
     * type, serialises it with Gson, and sends it through the same remote call and scheduler
     * composition that RedbagModel uses. The map step passes the result through unchanged.
     */
    public Observable<BaseBeanResult> setDate(String uid, String bounsId) {
        BaseRequestBean bean = new BaseRequestBean();
        bean.setCmd("deletemyBonus");
        bean.setUid(uid);
        bean.setBounsId(bounsId);
        bean.setType(type);
        return Api.getInstance().service.getBaseRemote(new Gson().toJson(bean)).map(new Func1<BaseBeanResult, BaseBeanResult>() {
            @Override
            public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                return baseBeanResult;
            }
        }).compose(RxSchedulers.<BaseBeanResult>io_main());
    }

    /**
     * Works as a toggle: a tap while a popup is showing only closes it. Otherwise a new popup is
     * built and the window is dimmed to 0.8 until it is dismissed.
     */
    private void showPopupWindow(int type) {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        } else {
            initPopupWindow(type);
            backgroundAlpha(0.8f);
        }
    }

    private void initPopupWindow(int type) {
        popupWindowView = getLayoutInflater().inflate(R.layout.pop_select, null, false);
        // A new popup is created on every open. Both lists take the year field's width.
        popWindow = new PopupWindow(popupWindowView,
                tvYear.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT, true);
        popWindow.setFocusable(true);
        popupWindowView.measure(0, 0);
        RecyclerView recyclerView = popupWindowView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(UMSLEnvelopeBuild.mContext));
        List<String> list = new ArrayList<>();
        if (type == 0){
            list.clear();
            // Lists ten years counting back from the current one, with the current year first. For
            // example, if mYear is Y, the list runs Y, Y-1 … Y-9.
            for (int i = 0; i < 10; i++){
                list.add((mYear - i) + "");
            }
            popWindow.showAsDropDown(tvYear);
        }else if (type == 1){
            list.clear();
            // Lists the numbers 1 to 12 without padding, the same format as mMonth.
            for (int i = 0; i < 12; i++){
                list.add((i + 1) + "");
            }
            popWindow.showAsDropDown(tvMonth);
        }
        recyclerView.setAdapter(new DateAdapter(R.layout.item_select, list));
        // A pick only fills the year or month field. The list is reloaded when the query button is
        // tapped.
        recyclerView.addOnItemTouchListener(new com.dorrivik.base_libs.base.baseadapter.OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (type == 0){
                    tvYear.setText((String) adapter.getItem(position));
                }else if (type == 1){
                    tvMonth.setText((String) adapter.getItem(position));
                }
                popWindow.dismiss();
            }
        });

        // A touch on the popup's root view closes it and clears the field, so the next tap on year
        // or month builds a new popup. Returning false leaves the touch unconsumed.
        popupWindowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popWindow != null && popWindow.isShowing()) {
                    popWindow.dismiss();
                    popWindow = null;
                }
                return false;
            }
        });
        // Restores full opacity however the popup is closed.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0F);
            }
        });

    }

    /**
     * Sets the alpha of the whole activity window, not only this fragment. Pass 1.0 to undo.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }


    private LinearLayout linearTime;
    private TextView tvYear;
    private TextView tvMonth;
    private TextView tvQuery;
    private TextView tvTotal;
    /**
     * Current year and month (1-12), set once in initView. They feed the default filter and the
     * year list.
     */
    private int mYear;
    private int mMonth;

    @Override
    public void onLoadMoreRequested() {

    }

    @Override
    public void onRefreshLayoutBeginRefreshing(RefreshLayout refreshLayout) {
        // Reloads page 1 with the current filter, so a rejected query does not change what is
        // refreshed.
        PAGE = 1;
        mPresenter.getMyBonus(SharePrefUtil.getString(getActivity(), "USER_ID"), type, filter, PAGE + "");
    }

    @Override
    public boolean onRefreshLayoutBeginLoadingMore(RefreshLayout refreshLayout) {
        // Returns true only when another page was requested. For example, with a total of 3 pages
        // and PAGE at 3, 3 + 1 > 3, so nothing is sent and false is returned. PAGE is increased
        // before the response arrives.
        boolean flag = false;
        if (result != null) {
            if (PAGE + 1 <= result.getTotalPage()) {
                PAGE++;
                mPresenter.getMyBonus(SharePrefUtil.getString(getActivity(), "USER_ID"), type, filter, PAGE + "");
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Stores s under TYPE. initView reads it back as the fragment's type.
     */
    public static Fragment newInstance(String s) {
        RedbagFragment fragment = new RedbagFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TYPE, s);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void showResult(BaseBeanResult baseBeanResult) {
        // Stored before the result code is checked, so load-more uses the latest total page count
        // even from a response whose result is not "0".
        result = baseBeanResult;
        // A null total leaves the previous text showing.
        if (result.getTotalMoney() != null){
            tvTotal.setText(result.getTotalMoney());
        }
        // Only a result of "0" changes the rows. Any other code leaves the list unchanged.
        if ("0".equals(baseBeanResult.getResult())) {
            if (baseBeanResult.getDataList() != null && baseBeanResult.getDataList().size() > 0) {
                if (PAGE == 1) {
                    adapter.setNewData(baseBeanResult.getDataList());
                } else {
                    adapter.addData(baseBeanResult.getDataList());
                }
            } else {
                if (PAGE == 1) {
                    // An empty first page clears the list. Removing from the end backwards keeps
                    // the indices of the remaining rows unchanged while the loop runs.
                    for (int i = adapter.getData().size() - 1; i >= 0; i--) {
                        adapter.remove(i);
                    }
                }
            }
        }
        // Both indicators and the adapter's loading state are ended whatever the result code was.
        refresh.endLoadingMore();
        refresh.endRefreshing();
        adapter.loadComplete();
    }
}
