/*
 * Lists the user's collected addresses page by page in a pull-to-refresh list and, on a tap, sends
 * the chosen address out as an event before closing. A refresh resets to page 1, and load-more
 * advances nowPage only while it is below totalPage. getList requests one page through setDate and
 * merges the result into lists, which the adapter displays. A failed request steps nowPage back so
 * that the same page is requested again.
 */
package com.dorrivik.qiyiredbag.activity.collection;

import android.support.v7.widget.GridLayoutManager;

import butterknife.BindView;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dorrivik.base_libs.base.BaseActivity;
import com.dorrivik.base_libs.baserx.RxSchedulers;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.adapter.CollectionAddressAdapter;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.api.RxSubscriber;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;
import com.dorrivik.qiyiredbag.bean.DataList;
import com.dorrivik.qiyiredbag.bean.DizhiBean;
import com.dorrivik.qiyiredbag.utils.ListUtil;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class CollectionAddressActivity extends BaseActivity {

    @BindView(R.id.xRecyclerView)
    XRecyclerView xRecyclerView;

    CollectionAddressAdapter adapter;
    List<DataList> lists;
    /**
     * Appended to the "position" event key, so the tapped address is posted under "position" plus
     * this extra; a missing extra gives the key "positionnull".
     */
    private String type;

    //当前页
    private int nowPage = 1;
    //总页数
    private int totalPage = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_collection_address;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        setHeadTitle("收藏的地址");
        type = getIntent().getStringExtra("type");
        lists = new ArrayList<>();
        // The adapter shares this same list instance, so each change to lists is followed by
        // notifyDataSetChanged.
        adapter = new CollectionAddressAdapter(mContext,lists);
        xRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        xRecyclerView.setLoadingMoreProgressStyle(ProgressStyle.SquareSpin);
        xRecyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        // A span count of 1 lays the items out as a single column.
        xRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Clears an earlier end-of-list state so that load-more works again after a
                // refresh.
                xRecyclerView.setNoMore(false);
                nowPage = 1;
                getList(SharePrefUtil.getString(mContext, "USER_ID"), nowPage);
            }
            @Override
            public void onLoadMore() {
                // For example, with totalPage 3 and nowPage 3 no request is made and the footer
                // shows that there is no more.
                if (nowPage < totalPage) {
                    nowPage += 1;
                    getList(SharePrefUtil.getString(mContext, "USER_ID"), nowPage);
                } else {
                    xRecyclerView.setNoMore(true);
                }
            }


        });
        xRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new CollectionAddressAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int position) {

                // Coordinates arrive as strings, and an item missing either one ignores the tap.
                if(lists.get(position).getLatidute()!=null&&lists.get(position).getLongidute()!=null){
                    Double lat = Double.parseDouble(lists.get(position).getLatidute());
                    Double lng = Double.parseDouble(lists.get(position).getLongidute());
                    LatLng latLng = new LatLng(lat,lng);
                    DizhiBean dizhiBean=new DizhiBean();
                    dizhiBean.setmLatlng(latLng);
                    dizhiBean.setAddress(lists.get(position).getAddress());
                    // The address goes to listeners of the typed key, a second signal follows, and
                    // only then does the screen close.
                    mRxManager.post("position"+type, dizhiBean);
                    mRxManager.post("selectCollectAddress","");
                    finish();
                }
            }
        });

        // Starts the first load by triggering onRefresh, which requests page 1.
        xRecyclerView.refresh();


    }


    /**
     * The nowPage parameter shadows the field and is final so that the subscriber below can
     * compare it with the field when the request finishes.
     */
    private void getList(String uid, final int nowPage){

        mRxManager.add(setDate(uid,nowPage+"").subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {

                // Each response resets totalPage, which bounds later load-more requests.
                totalPage = baseBeanResult.getTotalPage();

                // Both indicators are stopped because the same callback serves refresh and
                // load-more.
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
                // Page 1 replaces the list contents, while later pages are appended.
                if (nowPage <= 1) {
                    lists.clear();
                    adapter.notifyDataSetChanged();
                }
                if (!ListUtil.isEmpty(baseBeanResult.getDataList())) {
                    lists.addAll(baseBeanResult.getDataList());
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty page marks the end of the list even when totalPage suggests more
                    // pages.
                    xRecyclerView.setNoMore(true);
                }
            }

            @Override
            protected void _onError(String message) {
                // the failed page is asked for again by the next load
                if (CollectionAddressActivity.this.nowPage == nowPage) {
                    // With load-more at page 3 failing, the field drops back to 2 and the next
                    // load-more asks for page 3 again; a failed page 1 leaves it at 0, so the next
                    // load-more asks for page 1. The check skips the step-back when a newer
                    // request has already changed the field.
                    CollectionAddressActivity.this.nowPage--;
                }
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
            }

        }));

    }


    /**
     * Builds a "myCollection" request with type "2" and the page number as a string, and sends it
     * as JSON; the map passes each result through unchanged.
     */
    public Observable<BaseBeanResult> setDate(String uid, final String nowPage) {
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        baseRequestBean.setCmd("myCollection");
        baseRequestBean.setUid(uid);
        baseRequestBean.setType("2");
        baseRequestBean.setNowPage(nowPage);
        return Api.getInstance().service
                .getBaseRemote(new Gson().toJson(baseRequestBean))
                .map(new Func1<BaseBeanResult, BaseBeanResult>() {
                    @Override
                    public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                        return baseBeanResult;
                    }
                })
                .compose(RxSchedulers.<BaseBeanResult>io_main());
    }
}
