/*
 * Shows the city ranking in a RecyclerView and lets the user follow or unfollow a ranked user or
 * open a chat with them. All traffic goes through send(cmd, id): initView calls it with cityRank
 * to load, and the attention button calls it with makeOrDeleteFriend and the row's user id. A
 * successful makeOrDeleteFriend answer triggers another cityRank request, so the list is refreshed
 * from the server instead of being patched locally.
 */
package com.dorrivik.qiyiredbag.activity.rank;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dorrivik.base_libs.base.BaseActivity;
import com.dorrivik.base_libs.baserx.RxSchedulers;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.adapter.RankAdapter;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.api.RxSubscriber;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;
import com.dorrivik.qiyiredbag.bean.DataList;
import com.dorrivik.qiyiredbag.listener.OnAttentionListener;
import com.dorrivik.qiyiredbag.listener.OnItemListener;
import com.dorrivik.qiyiredbag.utils.ImUtil;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;
import com.google.gson.Gson;

import rx.Observable;

/**
 * 城市排行榜: the users of this user's city in the server's order. A row's button follows or
 * unfollows that user (then the list reloads); a tap on the row opens a chat with them.
 */
public class CityRankActivity extends BaseActivity {

    /**
     * Created in initView before the listeners and the first send, since both listeners and the
     * send callback read from it.
     */
    private RankAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_city_rank;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        setHeadTitle(getString(R.string.mine_city_rank));
        // Starts with null data; rows appear only when a cityRank answer reaches setNewData.
        adapter = new RankAdapter(R.layout.item_rank, null);
        adapter.setOnAttentionListener(new OnAttentionListener() {
            @Override
            public void onAttention(int position) {
                // The row's DataList id is the user to follow or unfollow.
                send("makeOrDeleteFriend", ((DataList) adapter.getItem(position)).getId());
            }
        });
        adapter.setOnItemListener(new OnItemListener() {
            @Override
            public void onItemListener(int position) {
                DataList bean = (DataList) adapter.getItem(position);
                ImUtil.goChatDetail(CityRankActivity.this, bean.getName(), bean.getId());
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        // cityRank needs only cmd and uid, so id is null.
        send("cityRank", null);
    }

    /** cityRank fills the list; makeOrDeleteFriend {id} toggles following id, then reloads. */
    private void send(final String cmd, String id) {
        BaseRequestBean bean = new BaseRequestBean();
        bean.setCmd(cmd);
        bean.setUid(SharePrefUtil.getString(mContext, "USER_ID"));
        bean.setId(id);
        // Each call builds a fresh bean, so one request never carries the previous command's id.
        Observable<BaseBeanResult> request = Api.getInstance().service.getBaseRemote(new Gson().toJson(bean))
                .compose(RxSchedulers.<BaseBeanResult>io_main());
        mRxManager.add(request.subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            protected void _onNext(BaseBeanResult result) {
                // Only a successful cityRank replaces the rows; a failed cityRank falls through to
                // the toast and, having no "0" result, is not retried.
                if ("cityRank".equals(cmd) && "0".equals(result.getResult())) {
                    adapter.setNewData(result.getDataList());
                    return;
                }
                showShortToast(result.getResultNote());
                // Since a successful cityRank returned above, a "0" here means makeOrDeleteFriend
                // succeeded: e.g. the button tap gets "0" with its note, the note is toasted, then
                // cityRank reloads the list.
                if ("0".equals(result.getResult())) {
                    send("cityRank", null);
                }
            }

            @Override
            protected void _onError(String message) {
                // Errors only toast; the rows already shown stay.
                showShortToast(message);
            }
        }));
    }
}
