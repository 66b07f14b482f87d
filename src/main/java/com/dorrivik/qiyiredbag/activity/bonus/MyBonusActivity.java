/*
 * Shows the user's bonus amount and a paged list of bonus records, and links to a web page that
 * explains bonuses. initView sizes the toolbar, wires the XRecyclerView listener and starts a
 * refresh, which loads page 1 through getList and setDate. Later pages arrive through onLoadMore.
 * The nowPage and totalPage fields are shared between the listener and the response handler and
 * decide when paging stops. getUrl runs in parallel to fetch the explanation link, which onClick
 * hands to WebActivity when the question icon is tapped.
 */
package com.dorrivik.qiyiredbag.activity.bonus;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dorrivik.base_libs.base.BaseActivity;
import com.dorrivik.base_libs.baserx.RxSchedulers;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.WebActivity;
import com.dorrivik.qiyiredbag.adapter.BonusAdapter;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.api.RxSubscriber;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;
import com.dorrivik.qiyiredbag.bean.DataList;
import com.dorrivik.qiyiredbag.utils.DisplayUtil;
import com.dorrivik.qiyiredbag.utils.ListUtil;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;
import com.zhy.autolayout.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class MyBonusActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.ivLeft)
    ImageView ivLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.iv_question)
    ImageView ivQuestion;
    @BindView(R.id.relaToolbar)
    RelativeLayout relaToolbar;
    @BindView(R.id.xRecyclerView)
    XRecyclerView xRecyclerView;
    @BindView(R.id.toolbar)
    LinearLayout toolbar;
    @BindView(R.id.ivCoin)
    ImageView ivCoin;
    @BindView(R.id.tvMoney)
    TextView tvMoney;
    private List<DataList> lists;
    BonusAdapter adapter;
    /**
     * Page most recently asked for, starting at 1; a refresh resets it to 1 and each load-more
     * adds one.
     */
    private int nowPage = 1;
    /**
     * Page count from the latest response; starts at 1, so before any reply a load-more stops at
     * once.
     */
    private int totalPage = 1;
    ImmersionBar mImmersionBar;
    /**
     * Stays null until the protocol request returns a non-null url.
     */
    private String url;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_bonus;
    }

    @Override
    public void initPresenter() {

    }

    /** The layout has a head bar of its own (ivLeft, tvTitle, iv_question). */
    @Override
    protected boolean hasHeadTitle() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set up again on every resume: a white, transparent status bar with dark text, so the
        // icons stay visible over a light header.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarColor(R.color.white);
        mImmersionBar.transparentStatusBar();
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.init();
    }

    @Override
    public void initView() {
        String bonus = getIntent().getStringExtra("bouns");
        if (bonus != null) {
            tvMoney.setText("￥" + bonus);
        }
        ButterKnife.bind(this);
        LinearLayout.LayoutParams rl = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
        // The toolbar is made tall enough for the status bar plus a 45dp bar, so its content sits
        // below the transparent status bar rather than under it.
        rl.height = ScreenUtils.getStatusBarHeight(mContext) + DisplayUtil.dip2px(mContext, 45);
        toolbar.setLayoutParams(rl);
        lists = new ArrayList<>();
        adapter = new BonusAdapter(mContext, lists);
        xRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);//设置刷新样式
        xRecyclerView.setLoadingMoreProgressStyle(ProgressStyle.SquareSpin);
        xRecyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        xRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                xRecyclerView.setNoMore(false);//刷新是否允许加载更多
                nowPage = 1;
                getList(SharePrefUtil.getString(mContext, "USER_ID"), nowPage);

            }

            @Override
            public void onLoadMore() {
                // For example, with totalPage 3: at nowPage 2 this asks for page 3; at nowPage 3
                // it only shows the no-more footer and sends no request.
                if (nowPage < totalPage) {
                    nowPage += 1;
                    getList(SharePrefUtil.getString(mContext, "USER_ID"), nowPage);
                } else {
                    xRecyclerView.setNoMore(true);
                }
            }
        });
        xRecyclerView.setAdapter(adapter);
        ivQuestion.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
        // Shows the refresh header and fires onRefresh, which loads page 1, so the list fills
        // without the user pulling.
        xRecyclerView.refresh();
        getUrl();
    }

    /**
     * The nowPage parameter hides the field, so the handler below checks the page this request was
     * sent for.
     */
    private void getList(String uid, final int nowPage) {
        mRxManager.add(setDate(uid, "" + nowPage).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                // totalPage is taken from each response, so onLoadMore always compares against the
                // server's latest count.
                totalPage = baseBeanResult.getTotalPage();
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();

                // A page-1 response replaces the list instead of appending to it, so pulling to
                // refresh does not duplicate rows.
                if (nowPage <= 1) {
                    lists.clear();
                    adapter.notifyDataSetChanged();
                }

                if (!ListUtil.isEmpty(baseBeanResult.getDataList())) {
                    lists.addAll(baseBeanResult.getDataList());
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty page ends paging even if totalPage says more pages remain.
                    xRecyclerView.setNoMore(true);
                }
            }

            @Override
            protected void _onError(String message) {

                // Both spinners are stopped on failure as well, so neither stays stuck after a
                // failed load.
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
            }
        }));

    }

    /**
     * Sends a findBonus request, with the user id and the page number as a string, as Gson JSON
     * through getBaseRemote; the map step passes the result through unchanged.
     */
    public Observable<BaseBeanResult> setDate(String uid, String nowPage) {

        BaseRequestBean baseRequestBean = new BaseRequestBean();
        baseRequestBean.setCmd("findBonus");
        baseRequestBean.setUid(uid);
        baseRequestBean.setNowPage(nowPage);
        return Api.getInstance().service.getBaseRemote(new Gson().toJson(baseRequestBean))
                .map(new Func1<BaseBeanResult, BaseBeanResult>() {
                    @Override
                    public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                        return baseBeanResult;
                    }
                })
                .compose(RxSchedulers.<BaseBeanResult>io_main());
    }


    private void getUrl() {
        mRxManager.add(setUrlDate().subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                // A null url in the reply keeps whatever value was held before.
                if (baseBeanResult.getUrl() != null) {
                    url = baseBeanResult.getUrl();
                }
            }

            @Override
            protected void _onError(String message) {

            }
        }));

    }

    public Observable<BaseBeanResult> setUrlDate() {

        BaseRequestBean baseRequestBean = new BaseRequestBean();
        baseRequestBean.setCmd("protocol");
        baseRequestBean.setType("5");
        baseRequestBean.setUid(SharePrefUtil.getString(mContext, "USER_ID"));
        // Logs the request JSON under the tag "json" before sending.
        Log.e("json", new Gson().toJson(baseRequestBean));
        return Api.getInstance().service.getBaseRemote(new Gson().toJson(baseRequestBean))
                .map(new Func1<BaseBeanResult, BaseBeanResult>() {
                    @Override
                    public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                        return baseBeanResult;
                    }
                })
                .compose(RxSchedulers.<BaseBeanResult>io_main());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow and the question icon are registered with this listener.
            case R.id.ivLeft:
                finish();
                break;
            case R.id.iv_question:
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("title", "奖金说明");
                startActivity(WebActivity.class, bundle);
                break;
            default:
                break;
        }
    }
}
