/*
 * Shows the followed users through the presenter. getMyFriend, called with the stored "USER_ID",
 * answers in showResult, which replaces the rows. deleteFriend answers in showDeleteResult, which
 * on success asks for the whole list again rather than removing the row locally. Rows are bound by
 * an inline adapter with name and avatar, and the SwipeMenuRecyclerView gets a single right-side
 * menu item whose click starts the deletion. Request errors reach showErrorTip as a toast.
 */
package com.dorrivik.qiyiredbag.activity.friend;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorrivik.base_libs.base.BaseActivity;
import com.dorrivik.base_libs.base.baseadapter.BaseQuickAdapter;
import com.dorrivik.base_libs.base.baseadapter.BaseViewHolder;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.DataList;
import com.dorrivik.qiyiredbag.bean.FriendBean;
import com.dorrivik.qiyiredbag.utils.ImUtil;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

/**
 * 我的好友: the users this user follows. A tap opens a chat with one; swiping it offers 删除, which
 * unfollows it and reloads the list.
 */
public class MyFriendActivity extends BaseActivity<MyFriendPresenter, MyFriendModel> implements MyFriendContract.View {

    /**
     * Filled only by showResult; a swipe position indexes its current data.
     */
    private BaseQuickAdapter<DataList> adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_friend;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void initView() {
        setHeadTitle(getString(R.string.mine_friend));
        adapter = new BaseQuickAdapter<DataList>(R.layout.item_friend, null) {
            @Override
            protected void convert(BaseViewHolder helper, Object item, int position) {
                final DataList bean = (DataList) item;
                ((TextView) helper.getView(R.id.tvName)).setText(bean.getName());
                // Loads the icon with Glide, centre-cropped, and falls back to the launcher icon
                // when loading fails.
                Glide.with(mContext).load(bean.getIcon()).error(R.mipmap.ic_launcher).centerCrop()
                        .into((ImageView) helper.getView(R.id.ivAvatar));
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The friend's id is the chat target and the name is the chat title.
                        ImUtil.goChatDetail(MyFriendActivity.this, bean.getName(), bean.getId());
                    }
                });
            }
        };
        SwipeMenuRecyclerView rvContent = (SwipeMenuRecyclerView) findViewById(R.id.rv_content);
        rvContent.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
                // Only the right menu gets an item, so only that swipe direction reveals 删除; the
                // left menu stays empty.
                swipeRightMenu.addMenuItem(new SwipeMenuItem(mContext)
                        .setBackgroundColor(getResources().getColor(R.color.red))
                        .setText("删除").setTextColor(Color.WHITE)
                        .setWidth(200).setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
        rvContent.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                // The menu is closed before the request, so the row does not stay open while the
                // list reloads.
                menuBridge.closeMenu();
                mPresenter.deleteFriend(SharePrefUtil.getString(mContext, "USER_ID"),
                        adapter.getItem(menuBridge.getAdapterPosition()).getId());
            }
        });
        rvContent.setLayoutManager(new LinearLayoutManager(mContext));
        rvContent.setAdapter(adapter);
        // First load; later loads happen only after a successful delete.
        mPresenter.getMyFriend(SharePrefUtil.getString(mContext, "USER_ID"));
    }

    @Override
    public void showResult(FriendBean result) {
        // Only "0" replaces the rows; otherwise the server note is shown and the old list stays.
        if ("0".equals(result.getResult())) {
            adapter.setNewData(result.getDataList());
        } else {
            showShortToast(result.getResultNote());
        }
    }

    @Override
    public void showDeleteResult(BaseBeanResult result) {
        // The note is shown for success and failure alike; only success reloads.
        showShortToast(result.getResultNote());
        if ("0".equals(result.getResult())) {
            mPresenter.getMyFriend(SharePrefUtil.getString(mContext, "USER_ID"));
        }
    }

    @Override
    public void showLoading(String title) {
    }

    @Override
    public void stopLoading() {
    }

    @Override
    public void showErrorTip(String msg) {
        showShortToast(msg);
    }
}
