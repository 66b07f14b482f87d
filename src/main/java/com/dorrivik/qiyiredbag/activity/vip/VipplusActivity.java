/*
 * Shows either the user's current VIP plan or, when there is none, a paged list of plans, and
 * starts a purchase that continues in PayActivity. initView registers with EventBus and calls
 * getMySignRank, whose reply chooses between the details panel and the list; showing the list
 * triggers getSignRankList through the refresh listener. signId is shared state, holding the
 * current plan's id or the list item last tapped, and goPay sends it with a type chosen by
 * isSignRank. A PaySuccessEvent reruns getMySignRank so that a new plan replaces the list.
 */
package com.dorrivik.qiyiredbag.activity.vip;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dorrivik.base_libs.base.BaseActivity;
import com.dorrivik.base_libs.baserx.RxSchedulers;
import com.dorrivik.base_libs.utils.ToastUitl;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.activity.pay.PayActivity;
import com.dorrivik.qiyiredbag.adapter.VipAdapter;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.api.RxSubscriber;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;
import com.dorrivik.qiyiredbag.bean.DataList;
import com.dorrivik.qiyiredbag.event.PaySuccessEvent;
import com.dorrivik.qiyiredbag.utils.ListUtil;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.functions.Func1;

public class VipplusActivity extends BaseActivity {
    @BindView(R.id.xRecyclerView)
    XRecyclerView xRecyclerView;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_jm)
    TextView tvJm;
    @BindView(R.id.tv_sxf)
    TextView tvSxf;
    @BindView(R.id.tv_zxz)
    TextView tvZxz;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.ll_item)
    LinearLayout llItem;
    @BindView(R.id.fl_have)
    FrameLayout flHave;
    @BindView(R.id.tv_goPay)
    TextView tvGoPay;
    VipAdapter adapter;
    private List<DataList> lists;
    /**
     * Plan sent with a purchase. It is null until a plan is known or an item is tapped, and the
     * pay button refuses to proceed while it is null.
     */
    private String signId;
    /**
     * True while a current plan is shown, when the button reads renew. setpayDate turns it into
     * type "1", or "0" otherwise.
     */
    private boolean isSignRank = false;


    @Override
    public int getLayoutId() {
        return R.layout.activity_vipplus;
    }

    @Override
    public void initPresenter() {

    }

    /**
     * Paging state for the plan list. nowPage is the page last requested, and totalPage comes from
     * each list reply; it starts at 1 so that nothing more loads before the first reply.
     */
    private int nowPage = 1;
    private int totalPage = 1;

    @Override
    public void initView() {
        EventBus.getDefault().register(this);
        mTvTitle.setText("VIP PLUS");
        lists = new ArrayList<>();
        adapter = new VipAdapter(mContext, lists);
        xRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        xRecyclerView.setLoadingMoreProgressStyle(ProgressStyle.SquareSpin);
        xRecyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        // A grid with one span lays the plans out as a single column.
        xRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh resets the no-more footer and restarts from page 1, which
                // getSignRankList takes as the signal to clear the old items.
                xRecyclerView.setNoMore(false);
                nowPage = 1;
                getSignRankList();
            }

            @Override
            public void onLoadMore() {
                // More is fetched only while pages remain. For example, with totalPage 3, pages 2
                // and 3 load, and the next pull at nowPage 3 only shows the no-more footer.
                if (nowPage < totalPage) {
                    nowPage++;
                    getSignRankList();
                } else {
                    xRecyclerView.setNoMore(true);

                }
            }
        });
        xRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new VipAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {

                // A tap only records the choice, and nothing is sent until the pay button is
                // pressed. The index refers to lists, the same list the adapter shows.
                signId = lists.get(position).getId();
            }
        });

        tvGoPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (signId != null) {
                    goPay(signId);
                } else {
                    ToastUitl.showShort(mContext, "请选择套餐！");
                }

            }
        });
        getMySignRank();
    }

    /**
     * Delivered on the main thread. After a payment the plan is reloaded, which can switch the
     * screen from the list to the details panel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccess(PaySuccessEvent paySuccessEvent) {
        getMySignRank();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initView, so the bus stops holding and calling this finished
        // activity.
        EventBus.getDefault().unregister(this);
    }

    private void getMySignRank() {
        mRxManager.add(setSignRankDate().subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                // A non-null object means the user has a plan. Its id becomes signId so the pay
                // button renews it, and each detail line is filled only when its value is present.
                if (baseBeanResult.getObject() != null) {
                    signId = baseBeanResult.getObject().getId();
                    mTvTitle.setText("我的套餐");
                    isSignRank = true;
                    flHave.setVisibility(View.VISIBLE);
                    xRecyclerView.setVisibility(View.GONE);
                    tvGoPay.setText("续费");
                    if (baseBeanResult.getObject().getName() != null) {

                        tvName.setText("签约套餐：" + baseBeanResult.getObject().getName());
                    }
                    if (baseBeanResult.getObject().getDerate() != null) {
                        // The derate value is shown in per mille, so a value of 5 reads as 5‰.
                        tvJm.setText("手续费：" + baseBeanResult.getObject().getDerate() + "‰");

                    }
                    if (baseBeanResult.getObject().getMinValue() != null) {
                        tvZxz.setText("单个红包最小值：" + baseBeanResult.getObject().getMinValue() + "元");

                    }
                    if (baseBeanResult.getObject().getMinMoney() != null) {
                        tvSxf.setText("单笔最低手续费：" + baseBeanResult.getObject().getMinMoney() + "元");

                    }

                    if (baseBeanResult.getObject().getPrice() != null) {
                        tvPrice.setText(baseBeanResult.getObject().getPrice() + "元/月");

                    }
                    if (baseBeanResult.getObject().getEndTime() != null) {

                        tvTime.setText("到期时间：" + baseBeanResult.getObject().getEndTime());
                    }

                } else {
                    // With no plan, the list is shown, and refresh() runs the onRefresh listener,
                    // which loads page 1.
                    flHave.setVisibility(View.GONE);
                    xRecyclerView.setVisibility(View.VISIBLE);
                    tvGoPay.setText("去支付");
                    isSignRank = false;
                    xRecyclerView.refresh();
                }

            }

            @Override
            protected void _onError(String message) {
                showShortToast(message);
                // With no current plan known, the plan list is loaded as when there is none.
                xRecyclerView.refresh();
            }
        }));
    }

    private void getSignRankList() {
        mRxManager.add(setDate(nowPage + "").subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {

                // Header and footer are both stopped on every reply, since either a refresh or a
                // load-more may have started this request.
                totalPage = baseBeanResult.getTotalPage();
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
                // Page 1 replaces the list instead of appending, so a refresh does not duplicate
                // items; later pages append.
                if (nowPage <= 1) {
                    lists.clear();
                    adapter.notifyDataSetChanged();
                }
                if (!ListUtil.isEmpty(baseBeanResult.getDataList())) {
                    lists.addAll(baseBeanResult.getDataList());

                    adapter.notifyDataSetChanged();

                } else {
                    // An empty or missing page ends paging even if totalPage says more pages
                    // remain.
                    xRecyclerView.setNoMore(true);

                }

            }

            @Override
            protected void _onError(String message) {
                // On failure only the spinners are stopped, and the items already shown are kept.
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
            }
        }));
    }

    private void goPay(String signId) {
        mRxManager.add(setpayDate(signId).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {

                // The order's money and order number from the reply are handed to PayActivity; a
                // reply without an object does nothing.
                if (baseBeanResult.getObject() != null) {
                    Intent intent = new Intent(mContext, PayActivity.class);
                    intent.putExtra("money", baseBeanResult.getObject().getMoney());
                    intent.putExtra("orderNum", baseBeanResult.getObject().getOrderNum());
                    startActivity(intent);
                }
            }

            @Override
            protected void _onError(String message) {
                showShortToast(message);
            }
        }));
    }

    /**
     * Each request is a BaseRequestBean serialized by Gson into one JSON string, whose cmd names
     * the server action. The map step passes the reply on unchanged before the shared scheduler
     * transform is applied.
     */
    public Observable<BaseBeanResult> setDate(String nowPage) {

        BaseRequestBean bean = new BaseRequestBean();

        bean.setCmd("singRankList");
        bean.setNowPage(nowPage);

        return Api.getInstance().service.getBaseRemote(new Gson().toJson(bean))
                .map(new Func1<BaseBeanResult, BaseBeanResult>() {
                    @Override
                    public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                        return baseBeanResult;
                    }
                }).compose(RxSchedulers.<BaseBeanResult>io_main());
    }

    public Observable<BaseBeanResult> setSignRankDate() {

        BaseRequestBean bean = new BaseRequestBean();

        bean.setCmd("getSignRank");
        // The current plan is looked up by the user id kept in shared preferences.
        bean.setUid(SharePrefUtil.getString(mContext, "USER_ID"));
        return Api.getInstance().service.getBaseRemote(new Gson().toJson(bean))
                .map(new Func1<BaseBeanResult, BaseBeanResult>() {
                    @Override
                    public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                        return baseBeanResult;
                    }
                }).compose(RxSchedulers.<BaseBeanResult>io_main());
    }

    public Observable<BaseBeanResult> setpayDate(String signId) {

        BaseRequestBean bean = new BaseRequestBean();

        bean.setCmd("purchase");
        bean.setUid(SharePrefUtil.getString(mContext, "USER_ID"));
        bean.setSignId(signId);
        // The purchase type follows isSignRank at the moment of the call: "1" while a current plan
        // is shown, "0" when buying from the list.
        if (isSignRank) {
            bean.setType("1");
        } else {
            bean.setType("0");

        }
        return Api.getInstance().service.getBaseRemote(new Gson().toJson(bean))
                .map(new Func1<BaseBeanResult, BaseBeanResult>() {
                    @Override
                    public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                        return baseBeanResult;
                    }
                }).compose(RxSchedulers.<BaseBeanResult>io_main());
    }

}
