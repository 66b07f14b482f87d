package com.dorrivik.qiyiredbag.fragment.mainmsg;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.dorrivik.base_libs.base.AppManager;
import com.dorrivik.base_libs.base.BaseFragment;
import com.dorrivik.base_libs.base.baseadapter.BaseQuickAdapter;
import com.dorrivik.base_libs.view.refresh.NormalRefreshViewHolder;
import com.dorrivik.base_libs.view.refresh.RefreshLayout;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.WebActivity;
import com.dorrivik.qiyiredbag.activity.chat.chatlist.ConversationListActivity;
import com.dorrivik.qiyiredbag.activity.login.LoginActivity;
import com.dorrivik.qiyiredbag.activity.message.MessageActivity;
import com.dorrivik.qiyiredbag.activity.myredbag.MyRedbagDetailActivity;
import com.dorrivik.qiyiredbag.activity.notice.NoticeActivity;
import com.dorrivik.qiyiredbag.activity.redbag.detail.RedbagDetailActivity;
import com.dorrivik.qiyiredbag.activity.welfare.detail.WelfareDetailActivity;
import com.dorrivik.qiyiredbag.adapter.MainMessageAdapter;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.DataList;
import com.dorrivik.qiyiredbag.listener.OnItemListener;
import com.dorrivik.qiyiredbag.utils.NoFastClickUtils;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;
import com.dorrivik.qiyiredbag.widget.GlideImageLoader;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.youth.banner.Banner;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.List;

import rx.functions.Action1;

/**
 * 消息
 */
public class MainMsgFragment extends BaseFragment<MainMsgPresenter, MainMsgModel> implements MainMsgContract.View,
        BaseQuickAdapter.RequestLoadMoreListener, RefreshLayout.RefreshLayoutDelegate {

    private int PAGE = 1;

    private RefreshLayout refresh;
    private SwipeMenuRecyclerView rvContent;
    private MainMessageAdapter adapter;
    private int adapterPosition;
    private BaseBeanResult result;
    private LinearLayout linearNotice, linearChat;
    private Banner banner;
    private TextView tvNum, tvChatNum, tvCode;
    private LocationClient mLocationClient;
    private MyLocationListener myListener = new MyLocationListener();
    private boolean isFirst;// 是否为自动定位
    private View popupWindowView;
    private PopupWindow popWindow;
    private int myWidth;
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            int width = myWidth / 5;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            if (viewType == 999) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity())
                        .setBackgroundColor(getResources().getColor(R.color.red))
                        .setText("删除")
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(height);
                swipeRightMenu.addMenuItem(deleteItem);
            }
        }
    };

    // 侧滑删除 监听事件
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            try {
                menuBridge.closeMenu();
                int direction = menuBridge.getDirection();
                adapterPosition = menuBridge.getAdapterPosition() - 1;
                if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                    mPresenter.deleteMessage(SharePrefUtil.getString(getActivity(),
                            "USER_ID"), adapter.getItem(adapterPosition).getId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void initOption() {
        mLocationClient = new LocationClient(getActivity());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(
                LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setWifiCacheTimeOut(5 * 60 * 1000);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(myListener);
        mLocationClient.start();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            try {
                String location = "";
                if (!TextUtils.isEmpty(SharePrefUtil.getString(getActivity(),
                        "LON"))) {
                    location = SharePrefUtil.getString(getActivity(),
                            "LON") + ",";
                }
                if (!TextUtils.isEmpty(SharePrefUtil.getString(getActivity(),
                        "LAT"))) {
                    location += SharePrefUtil.getString(getActivity(),
                            "LAT");
                }
                String uid = SharePrefUtil.getString(getActivity(),
                        "USER_ID");
                if (!TextUtils.isEmpty(location)) {
                    mPresenter.userLocation(uid, location);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_first;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    protected void initView(View rootView) {
        WindowManager wm = (WindowManager) getActivity()
                .getSystemService(Context.WINDOW_SERVICE);
        myWidth = wm.getDefaultDisplay().getWidth();
        initOption();
        initUnRead();
        initRecyclerView(rootView);
        String location = "";
        if (!TextUtils.isEmpty(SharePrefUtil.getString(getActivity(),
                "LON"))) {
            location = SharePrefUtil.getString(getActivity(),
                    "LON") + ",";
        }
        if (!TextUtils.isEmpty(SharePrefUtil.getString(getActivity(),
                "LAT"))) {
            location += SharePrefUtil.getString(getActivity(),
                    "LAT");
        }
        String uid = SharePrefUtil.getString(getActivity(),
                "USER_ID");

        if (!TextUtils.isEmpty(location)) {
            mPresenter.userLocation(uid, location);
        }
        initRxBus();
        RongIM.setOnReceiveMessageListener(new MyReceiveMessageListener());
    }

    /**
     * 初始化Rxbus
     */
    private void initRxBus() {
        // 支付成功
        mRxManager.on("paySuccess", new Action1<String>() {
            @Override
            public void call(String s) {
                String location = "";
                if (!TextUtils.isEmpty(SharePrefUtil.getString(getActivity(),
                        "LON"))) {
                    location = SharePrefUtil.getString(getActivity(),
                            "LON") + ",";
                }
                if (!TextUtils.isEmpty(SharePrefUtil.getString(getActivity(),
                        "LAT"))) {
                    location += SharePrefUtil.getString(getActivity(),
                            "LAT");
                }
                String uid = SharePrefUtil.getString(getActivity(),
                        "USER_ID");

                if (!TextUtils.isEmpty(location)) {
                    mPresenter.userLocation(uid, location);
                }
            }
        });
        // 未读
        mRxManager.on("unread", new Action1<String>() {
            @Override
            public void call(String s) {
                initUnRead();
            }
        });
    }

    private void initUnRead() {
        RongIM.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() { //获取所有会话的未读数
            @Override
            public void onSuccess(Integer unreadCount) {
                if (unreadCount > 0) {
                    tvChatNum.setVisibility(View.VISIBLE);
                    tvChatNum.setText(unreadCount + "");
                } else {
                    tvChatNum.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
    }

    /**
     * 初始化页面
     *
     * @param rootView
     */
    private void initRecyclerView(View rootView) {
        refresh = rootView.findViewById(R.id.refresh);
        rvContent = rootView.findViewById(R.id.rv_content);
        rvContent.setSwipeMenuCreator(swipeMenuCreator);
        rvContent.setSwipeMenuItemClickListener(mMenuItemClickListener);
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setHasFixedSize(true);

        adapter = new MainMessageAdapter(R.layout.item_mainmsg, null);

        // 添加头部
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.head_main_msg, null);
        adapter.addHeaderView(view);

        initHeadView(view);

        rvContent.setAdapter(adapter);

        refresh.setDelegate(this);
        refresh.setRefreshViewHolder(new NormalRefreshViewHolder(getActivity(), true));

        adapter.setOnItemListener(new OnItemListener() {
            @Override
            public void onItemListener(int position) {
                try {
                    if ("0".equals(adapter.getItem(position - 1).getType())) { // 资讯

                        mPresenter.readMessage(SharePrefUtil.getString(getActivity(),
                                "USER_ID"), adapter.getItem(position - 1).getId());

                    } else if ("5".equals(adapter.getItem(position - 1).getType())) {
                        // 5 红包
                        if ("0".equals(adapter.getItem(position - 1).getIfForbbiden())) {
                            showShortToast("您被禁止抢红包，请联系客服");
                        } else {
                            if (!"1".equals(adapter.getItem(position - 1).getIsRead())) {
                                showDialog(position - 1);
                                adapter.getItem(position - 1).setIsRead("2");
                                adapter.notifyDataSetChanged();
                                mPresenter.readMsg(SharePrefUtil.getString(getActivity(),
                                        "USER_ID"), adapter.getItem(position - 1).getId());
                            } else {
                                Intent intent = new Intent(getActivity(), MyRedbagDetailActivity.class);
                                intent.putExtra("bounsId", adapter.getItem(position - 1).getBonusId());
                                intent.putExtra("messageId", adapter.getItem(position - 1).getId());
                                startActivityForResult(intent, 100);
                            }
                        }
                    } else if ("6".equals(adapter.getItem(position - 1).getType())) {
                        // 6 福利
                        Intent intent = new Intent(getActivity(), WelfareDetailActivity.class);
                        intent.putExtra("commonwealId", adapter.getItem(position - 1).getCommonwealId());
                        intent.putExtra("messageId", adapter.getItem(position - 1).getId());
                        startActivityForResult(intent, 100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 口令 dialog
     *
     * @param position
     */
    private void showDialog(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.pop_get_redbag, null);

        LinearLayout llBg = view.findViewById(R.id.ll_bg);
        ImageView ivBg = view.findViewById(R.id.iv_bg);
        EditText etCode = view.findViewById(R.id.etCode);
        ImageView ivCancel = view.findViewById(R.id.ivCancel);
        TextView tvSure = view.findViewById(R.id.tvSure);
        tvCode = view.findViewById(R.id.tvCode);

        if (adapter.getItem(position).getCommand() != null) {
            tvCode.setText("红包口令：" + adapter.getItem(position).getCommand());
        }

        if (adapter.getItem(position).getIsPwd() != null && adapter.getItem(position).getIsPwd().equals("0")) {
            tvCode.setText("红包口令：******");
        }

        if (adapter.getItem(position).getWinpic() != null) {
            Glide.with(getContext()).load(adapter.getItem(position).getWinpic())
                    .placeholder(R.mipmap.bg_redbag).error(R.mipmap.bg_redbag).centerCrop().into(ivBg);
        }

        Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

        params.width = (display.getWidth() * 4 / 5);

        dialog.getWindow().setAttributes(params);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) llBg.getLayoutParams();
        layoutParams.width = display.getWidth() * 4 / 5;
        layoutParams.height = display.getWidth() * 4 / 5 * 3 / 5;
        llBg.setLayoutParams(layoutParams);

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!NoFastClickUtils.isFastClick()) {
                    String code = etCode.getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        showShortToast("请输入口令码");
                    } else if (!code.equals(adapter.getItem(position).getCommand())) {
                        showShortToast("口令码不正确");
                    } else {
                        Intent intent = new Intent(getActivity(), RedbagDetailActivity.class);
                        intent.putExtra("bounsId", adapter.getItem(position).getBonusId());
                        intent.putExtra("messageId", adapter.getItem(position).getId());
                        intent.putExtra("details", adapter.getItem(position).getDetails());
                        startActivityForResult(intent, 100);
                        dialog.dismiss();
                    }
                }
            }
        });

        tvCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.getItem(position).getIsPwd() != null && !adapter.getItem(position).getIsPwd().equals("0")) {
                    showPopupWindow();
                }
            }
        });

        etCode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (adapter.getItem(position).getIsPwd() != null && !adapter.getItem(position).getIsPwd().equals("0")) {
                    ClipboardManager copy = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    copy.setText(adapter.getItem(position).getCommand());
                }
                return false;
            }
        });
    }

    // 显示popupWindow
    private void showPopupWindow() {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        } else {
            initPopupWindow();
            backgroundAlpha(0.8f);
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;//0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    // 初始化popupWindow
    private void initPopupWindow() {
        popupWindowView = getActivity().getLayoutInflater().inflate(R.layout.pop_copy, null, false);
        popWindow = new PopupWindow(popupWindowView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setFocusable(true);
        popupWindowView.measure(0, 0);

        popWindow.showAsDropDown(tvCode);

        popupWindowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (popWindow != null && popWindow.isShowing()) {
                    popWindow.dismiss();
                    popWindow = null;
                }

                return false;
            }
        });

        // 设置popupWindow消失监听
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f); //0.0-1.0
            }
        });
    }

    /*
    初始化head view
     */
    private void initHeadView(View view) {
        linearNotice = view.findViewById(R.id.linearNotice);
        linearChat = view.findViewById(R.id.linearChat);
        banner = view.findViewById(R.id.banner);
        tvNum = view.findViewById(R.id.tvNum);
        tvChatNum = view.findViewById(R.id.tvChatNum);

        SwipeMenuLayout swipeMenuLayout = view.findViewById(R.id.swipeLayout);
        LinearLayout llMeaageJj = view.findViewById(R.id.ll_message_jj);

        View tvDelete = view.findViewById(R.id.tvDelete);
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swipeMenuLayout.setVisibility(View.GONE);
            }
        });

        llMeaageJj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(MessageActivity.class);
            }
        });

        linearNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(NoticeActivity.class, 100);
            }
        });

        linearChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(ConversationListActivity.class, 100);
            }
        });
    }

    /**
     * 连接融云
     */
    private void connect() {
        try {
            RongIM.connect(SharePrefUtil.getString(getActivity(), "RY_TOKEN"), new RongIMClient.ConnectCallback() {

                @Override
                public void onTokenIncorrect() {
                    Log.i("base", "false");
                }

                @Override
                public void onSuccess(String s) {
                    Log.i("base", "true");

                    RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
                        @Override
                        public void onSuccess(List<Conversation> conversations) {
                            try {
                                UserInfo me = new UserInfo(SharePrefUtil.getString(getActivity(),
                                        "USER_ID"), result.getName(),
                                        Uri.parse(result.getIcon()));
                                RongIM.getInstance().setCurrentUserInfo(me);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            Log.i("base", "error");
                        }

                    });
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.i("base", errorCode.getMessage() + "");
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化banner
     */
    private void initBanner(List<String> rotatePics) {
        banner.setImages(rotatePics).setImageLoader(new GlideImageLoader()).start();
    }

    @Override
    public void showLoading(String title) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void showErrorTip(String msg) {
        refresh.endRefreshing();
    }

    @Override
    public void onLoadMoreRequested() {


    }

    @Override
    public void onRefreshLayoutBeginRefreshing(RefreshLayout refreshLayout) {
        String location = "";
        if (!TextUtils.isEmpty(SharePrefUtil.getString(getActivity(),
                "LON"))) {
            location = SharePrefUtil.getString(getActivity(),
                    "LON") + ",";
        }
        if (!TextUtils.isEmpty(SharePrefUtil.getString(getActivity(),
                "LAT"))) {
            location += SharePrefUtil.getString(getActivity(),
                    "LAT");
        }
        String uid = SharePrefUtil.getString(getActivity(),
                "USER_ID");
        if (!TextUtils.isEmpty(location)) {
            mPresenter.userLocation(uid, location);
        } else {
            refresh.endRefreshing();
        }
    }

    @Override
    public boolean onRefreshLayoutBeginLoadingMore(RefreshLayout refreshLayout) {
        if (result != null) {
            if ((PAGE + 1) <= result.getTotalPage()) {
                PAGE += 1;
                mPresenter.getMainMsg(SharePrefUtil.getString(getActivity(), "USER_ID", ""),
                        PAGE + "");
                return true;
            }
        }
        return false;
    }

    @Override
    public void showLocationResult(BaseBeanResult result) {
        if ("0".equals(result.getResult())) {
            isFirst = true;
            PAGE = 1;
            mPresenter.getMainMsg(SharePrefUtil.getString(getActivity(), "USER_ID", ""),
                    PAGE + "");
        } else {
            refresh.endRefreshing();
        }
    }

    @Override
    public void showMainMsg(BaseBeanResult result) {
        mPresenter.isAuth(SharePrefUtil.getString(getActivity(), "USER_ID", ""));
        this.result = result;
        if ("0".equals(result.getResult())) {
            if (PAGE == 1) {
                initData();
            }
            if (PAGE == 1 || result.getDataList() != null && result.getDataList().size() > 0) {
                if (PAGE == 1) {
                    adapter.setNewData(result.getDataList());
                } else {
                    adapter.addData(result.getDataList());
                }
            }
        }

        refresh.endLoadingMore();
        refresh.endRefreshing();
        adapter.loadComplete();
    }

    @Override
    public void showDeleteResult(BaseBeanResult result) {
        try {
            if ("0".equals(result.getResult())) {
                adapter.remove(adapterPosition);
            } else {
                showShortToast(result.getResultNote());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showAuth(BaseBeanResult result) {
        if ("0".equals(result.getResult())) {
            SharePrefUtil.saveString(getActivity(), "IS_AUTH", result.getIsAuthentication());
            mRxManager.post("auth", result);
            // 账号被禁用，调退出登录
            if ("1".equals(result.getIsEnable())) {
                AppManager.getAppManager().finishAllActivity();
                startActivity(LoginActivity.class);
            }
        }
    }

    @Override
    public void showReadResult(BaseBeanResult result) {
        if ("0".equals(result.getResult())) {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("url", result.getUrl());
            intent.putExtra("title", "消息");
            startActivityForResult(intent, 100);
        }
    }

    /**
     * 初始化页面数据
     */
    private void initData() {
        try {
            // 初始化banner
            if (result.getRotatePics() != null && result.getRotatePics().size() > 0) {
                initBanner(result.getRotatePics());
            }
            // 有消息
            if (result.getInformationNum() != null && !"0".equals(result.getInformationNum())) {
                tvNum.setVisibility(View.VISIBLE);
                tvNum.setText(result.getInformationNum());

            } else {
                tvNum.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String location = "";
        if (!TextUtils.isEmpty(SharePrefUtil.getString(getActivity(),
                "LON"))) {
            location = SharePrefUtil.getString(getActivity(),
                    "LON") + ",";
        }
        if (!TextUtils.isEmpty(SharePrefUtil.getString(getActivity(),
                "LAT"))) {
            location += SharePrefUtil.getString(getActivity(),
                    "LAT");
        }
        String uid = SharePrefUtil.getString(getActivity(),
                "USER_ID");
        if (!TextUtils.isEmpty(location)) {
            mPresenter.userLocation(uid, location);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The location client reports every second and the IM listener is global: neither may keep this screen.
        mLocationClient.stop();
        RongIM.setOnReceiveMessageListener(null);
    }

    /*
    自动定位
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            try {
                String city = bdLocation.getCity();
                double lat = bdLocation.getLatitude();
                double lon = bdLocation.getLongitude();
                float radius = bdLocation.getRadius();
                String coorType = bdLocation.getCoorType();
                int errorCode = bdLocation.getLocType();

                if (!isFirst) {
                    SharePrefUtil.saveString(getActivity(), "CITY", city);
                    SharePrefUtil.saveString(getActivity(), "LAT", lat + "");
                    SharePrefUtil.saveString(getActivity(), "LON", lon + "");
                }

                String location = "";
                if (!TextUtils.isEmpty(SharePrefUtil.getString(getActivity(),
                        "LON"))) {
                    location = SharePrefUtil.getString(getActivity(),
                            "LON") + ",";
                }
                if (!TextUtils.isEmpty(SharePrefUtil.getString(getActivity(),
                        "LAT"))) {
                    location += SharePrefUtil.getString(getActivity(),
                            "LAT");
                }
                String uid = SharePrefUtil.getString(getActivity(),
                        "USER_ID");

                if (!location.isEmpty() && uid != null && !uid.isEmpty()) {
                    if (!isFirst && !NoFastClickUtils.isFastClick()) {
                        mPresenter.userLocation(uid, location);
                        isFirst = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 接受消息
    private class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {

        @Override
        public boolean onReceived(Message message, int i) {
            initUnRead();
            return false;
        }
    }
}
