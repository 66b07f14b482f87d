/*
 * Runs the app's main screen: five bottom tab buttons that switch the content area, a header whose
 * parts change per tab, and the startup work for a logged-in user. initView loads the user's info
 * through the presenter, and the reply arrives in showResult. On success showResult saves the info
 * to preferences and posts "auth" and "rest" events. The first time, it also calls connect, which
 * logs in to RongIM and adds the MapFragment. The activity also serves user names and icons to
 * RongIM, handles the invite-code dialog for new users, and needs two back presses within two
 * seconds to close the app.
 */
package com.dorrivik.qiyiredbag.activity.main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.dorrivik.base_libs.base.AppManager;
import com.dorrivik.base_libs.base.BaseActivity;
import com.dorrivik.base_libs.baserx.RxManager;
import com.dorrivik.base_libs.baserx.RxSchedulers;
import com.dorrivik.base_libs.utils.ConstantsUtils;
import com.dorrivik.base_libs.utils.MPermissionUtils;
import com.dorrivik.base_libs.utils.ToastUitl;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.activity.identify.type.IdentifyTypeActivity;
import com.dorrivik.qiyiredbag.activity.login.LoginActivity;
import com.dorrivik.qiyiredbag.activity.rank.CityRankActivity;
import com.dorrivik.qiyiredbag.activity.welfare.publish.PublishActivity;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.api.RxSubscriber;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;
import com.dorrivik.qiyiredbag.fragment.love.ThirdFragment;
import com.dorrivik.qiyiredbag.fragment.mainmsg.MainMsgFragment;
import com.dorrivik.qiyiredbag.fragment.map.MapFragment;
import com.dorrivik.qiyiredbag.fragment.mine.MineFragment;
import com.dorrivik.qiyiredbag.fragment.send.SendFragment;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;
import com.umeng.socialize.UMShareAPI;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.List;

import rx.functions.Action1;
import rx.functions.Func1;

public class MainActivity extends BaseActivity<MainPresenter, MainModel> implements MainContract.View, RongIM.UserInfoProvider {

    /**
     * Holds the five bottom buttons, with indices 0 to 4 in the same order as setSelect's indices;
     * resetImg and onTabClick assume exactly five entries.
     */
    private Button[] tabs;
    /**
     * Starts at 0 to match the tab that initView selects first.
     */
    private int currentIndex = 0;

    /**
     * Each tab fragment is created the first time its tab is chosen and then kept, so later
     * switches show and hide it instead of rebuilding it.
     */
    private MainMsgFragment firstFragment;

    /**
     * Tab 1 does not use this field: setSelect only toggles mapContainer, where connect adds its
     * own MapFragment.
     */
    private MapFragment secondFragment;

    private ThirdFragment thirdFragment;

    private SendFragment forthFragment;

    private MineFragment fifthFragment;

    /**
     * relaContainer holds the fragments for tabs 0, 2, 3 and 4, and mapContainer holds the map;
     * setSelect makes exactly one of the two visible.
     */
    private RelativeLayout relaContainer;
    private RelativeLayout mapContainer;

    ImmersionBar mImmersionBar;

    //推送消息接收
    public static boolean isForeground = false;
    /**
     * MessageReceiver filters on this action and reads the two extras named by KEY_MESSAGE and
     * KEY_EXTRAS.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.dorrivik.qiyiredbag.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    private MessageReceiver mMessageReceiver;
    private LinearLayout linearTop;
    private LinearLayout linearCenter;
    private LinearLayout linearRight;
    private TextView tvRight;
    private TextView tvPosition;
    private TextView tvRank;
    private TextView tvMoney;
    private TextView tvTitle;
    /**
     * Set from the launch intent; when the extra is absent it becomes null, which fails the "0"
     * check and so opens no invite dialog.
     */
    private String isNew = "";

    /**
     * Requested together under request code 1 in initPermission.
     */
    public String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    /**
     * Last reply passed to showResult. It is null until then, and connect's conversation callback
     * skips setting the RongIM user while it is null.
     */
    private BaseBeanResult result;
    /**
     * Only assigned when showDialog runs; showInviteResult dismisses it.
     */
    private AlertDialog dialog;

    @Override
    public void onResume() {
        super.onResume();
        // Status bar styling is rebuilt on every resume, not once in initView.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarColor(R.color.white);
        mImmersionBar.transparentStatusBar();
        //状态栏字体是深色，不写默认为亮色
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.init();
    }

    @Override
    protected void doBeforeSetcontentView() {
        super.doBeforeSetcontentView();
        // Read before the content view exists so that initView can decide on the invite dialog.
        isNew = getIntent().getStringExtra("isNew");
    }

    @Override
    protected boolean hasHeadTitle() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initPresenter() {
        // Binds the presenter to this view and model, so replies to getInfo and vertifyInviteCode
        // come back through showResult and showInviteResult.
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void initView() {
        linearTop = (LinearLayout) findViewById(R.id.linearTop);
        linearCenter = (LinearLayout) findViewById(R.id.linearCenter);
        linearRight = (LinearLayout) findViewById(R.id.linearRight);
        tvRight = (TextView) findViewById(R.id.tvRight);
        tvPosition = (TextView) findViewById(R.id.tvPosition);
        tvRank = (TextView) findViewById(R.id.tvRank);
        tvMoney = (TextView) findViewById(R.id.tvMoney);
        relaContainer = (RelativeLayout) findViewById(R.id.relaContainer);
        mapContainer = (RelativeLayout) findViewById(R.id.mapContainer);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tabs = new Button[5];
        tabs[0] = (Button) findViewById(R.id.btBottomFirst);
        tabs[1] = (Button) findViewById(R.id.btBottomSecond);
        tabs[2] = (Button) findViewById(R.id.btBottomThird);
        tabs[3] = (Button) findViewById(R.id.btBottomForth);
        tabs[4] = (Button) findViewById(R.id.btBottomFifth);

        // Tab 0 is the start tab: its button is marked selected and MainMsgFragment is added. The
        // header is left as the layout defines it.
        tabs[0].setSelected(true);
        setSelect(0);

        Log.i("AAA", SharePrefUtil.getString(mContext, "USER_ID") + "---MAI");
        //注册消息推送
        registerMessageReceiver();
        // Subscriptions are made before getInfo below, so the "auth" event that showResult posts
        // on success reaches the header.
        initRxBus();
        initPermission();
        linearRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //排行榜
                if (!"1".equals(SharePrefUtil.getString(mContext, "IS_AUTH"))) {
                    showShortToast("请先认证");
                    startActivity(IdentifyTypeActivity.class);
                } else {
                    startActivity(CityRankActivity.class);
                }
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //红包发布
                if (!"1".equals(SharePrefUtil.getString(mContext, "IS_AUTH"))) {
                    showShortToast("请先认证");
                } else {
                    startActivity(PublishActivity.class);
                }
            }
        });
        if ("0".equals(isNew)) {
            //初始化弹窗
            showDialog();
        }

        // Starts the load whose reply goes to showResult, where a success leads to connect.
        mPresenter.getInfo(SharePrefUtil.getString(mContext, "USER_ID"));
    }

    private void initPermission() {
        // Casting mContext assumes it is this activity. A grant needs no action, and a denial only
        // shows the tips dialog.
        MPermissionUtils.requestPermissionsResult((Activity) mContext, 1, permissions, new MPermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
            }

            @Override
            public void onPermissionDenied() {
                MPermissionUtils.showTipsDialog(mContext);
            }
        });
    }

    /**
     * 连接融云服务器
     */
    private void connect() {
        try {
            // The token comes from the RY_TOKEN preference. onTokenIncorrect only logs, so a bad
            // token leaves the user signed out of chat without a message.
            RongIM.connect(SharePrefUtil.getString(mContext, "RY_TOKEN"), new RongIMClient.ConnectCallback() {

                @Override
                public void onTokenIncorrect() {
                    Log.i("base", "false");
                }

                @Override
                public void onSuccess(String userId) {
                    Log.i("base", "true");
                    // After the connect succeeds, the current chat user is set from the name and
                    // icon of the last showResult reply, but only once the conversation list has
                    // loaded.
                    RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
                        @Override
                        public void onSuccess(List<Conversation> conversations) {
                            //重新设置当前用户信息
                            if (result != null) {
                                UserInfo userInfo = new UserInfo(SharePrefUtil.getString(mContext, "USER_ID"), result.getName(), Uri.parse(result.getIcon()));
                                RongIM.getInstance().setCurrentUserInfo(userInfo);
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
                    Log.i("base", "" + errorCode.getMessage());
                    //如果错误码是被踢下线，则退出登录并返回登录界面
                    if (errorCode == RongIMClient.ErrorCode.RC_DISCONN_KICK) {
                        ToastUitl.showShort(mContext, "该账号已在别处登录");
                        //清除本地缓存的用户信息
                        SharePrefUtil.saveString(mContext, "USER_ID", "");
                        SharePrefUtil.saveString(mContext, "uid", "");
                        AppManager.getAppManager().finishAllActivity();
                        //返回登录界面
                        startActivity(LoginActivity.class);
                        //执行退出登录操作
                        RongIM.getInstance().logout();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The provider is registered whatever the connect outcome; passing true lets RongIM cache
        // the info it receives.
        RongIM.setUserInfoProvider(this, true);
        // The map is added here and not in setSelect. showResult checks for this fragment, so
        // connect runs only while mapContainer is empty, and this add runs even when connect
        // throws.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.mapContainer, new MapFragment())
                .commit();
    }

    /**
     * "tag" switches to tab 2 as its tab button does. "paySuccess" reloads user info.
     */
    private void initRxBus() {
        mRxManager.<String>on("tag", new Action1<String>() {
            @Override
            public void call(String s) {
                onTabClick(tabs[2]);
            }
        });
        // The header state follows isAuthentication: "0" means not authenticated and "2" means
        // pending, and both hide the rank. Any other value, null included, shows rank, city and
        // monthly amount. The amount keeps its previous text when the new one is empty.
        mRxManager.<BaseBeanResult>on("auth", new Action1<BaseBeanResult>() {
            @Override
            public void call(BaseBeanResult bean) {
                try {
                    if ("0".equals(bean.getIsAuthentication())) {
                        tvRank.setVisibility(View.GONE);
                        tvPosition.setText("未认证");
                    } else if ("2".equals(bean.getIsAuthentication())) {
                        tvRank.setVisibility(View.GONE);
                        tvPosition.setText("认证中");
                    } else {
                        tvRank.setVisibility(View.VISIBLE);
                        tvRank.setText(bean.getRank());
                        tvPosition.setText(bean.getCity());
                        if (!TextUtils.isEmpty(bean.getMonthMoney())) {
                            tvMoney.setText(bean.getMonthMoney());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The reload passes through showResult again, which re-saves the preferences and reposts
        // "auth" and "rest".
        mRxManager.<String>on("paySuccess", new Action1<String>() {
            @Override
            public void call(String s) {
                mPresenter.getInfo(SharePrefUtil.getString(mContext, "USER_ID"));
            }
        });
    }

    /**
     * 初始化消息接收器
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        //设置在Android系统上 当前的应用的广播接收先后顺序
        // 值越大，优先级越高,值的范围为：[-1000,1000]
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        // Registered with LocalBroadcastManager, so only broadcasts sent through it inside this
        // process arrive; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration made from initView.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * 自定义消息接收器
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String messge = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
                    if (!ConstantsUtils.isEmpty(extras)) {
                        showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * All existing fragments are hidden and relaContainer is made visible by default. Then the
     * chosen index shows or adds one fragment, all in a single transaction. An index outside 0 to
     * 4 leaves an empty, visible relaContainer.
     */
    private void setSelect(int index) {
        if (currentIndex != index) {
            currentIndex = index;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Hiding everything first keeps exactly one fragment visible once the single commit runs.
        hideFragment(transaction);
        mapContainer.setVisibility(View.GONE);
        relaContainer.setVisibility(View.VISIBLE);
        switch (index) {
            case 0:
                if (firstFragment == null) {
                    firstFragment = new MainMsgFragment();
                    transaction.add(R.id.relaContainer, firstFragment);
                } else {
                    transaction.show(firstFragment);
                }
                break;
            case 1:
                // No fragment is handled here; the map shows only because its container becomes
                // visible and the other container is hidden.
                mapContainer.setVisibility(View.VISIBLE);
                relaContainer.setVisibility(View.GONE);
                break;
            case 2:
                if (thirdFragment == null) {
                    thirdFragment = new ThirdFragment();
                    transaction.add(R.id.relaContainer, thirdFragment);
                } else {
                    transaction.show(thirdFragment);
                }
                break;
            case 3:
                if (forthFragment == null) {
                    forthFragment = new SendFragment();
                    transaction.add(R.id.relaContainer, forthFragment);
                } else {
                    transaction.show(forthFragment);
                }
                break;
            case 4:
                if (fifthFragment == null) {
                    fifthFragment = new MineFragment();
                    transaction.add(R.id.relaContainer, fifthFragment);
                } else {
                    transaction.show(fifthFragment);
                }
                break;
        }
        // commit schedules the transaction, so the fragment changes appear after this method
        // returns.
        transaction.commit();
    }

    /**
     * The null checks are needed because each fragment exists only after its tab has been chosen
     * once.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (firstFragment != null) {
            transaction.hide(firstFragment);
        }
        if (secondFragment != null) {
            transaction.hide(secondFragment);
        }
        if (thirdFragment != null) {
            transaction.hide(thirdFragment);
        }
        if (forthFragment != null) {
            transaction.hide(forthFragment);
        }
        if (fifthFragment != null) {
            transaction.hide(fifthFragment);
        }
    }

    /**
     * Each case clears all buttons, selects its own button, sets up the header and title, then
     * calls setSelect with the matching index. Tab 2 shows the publish text, tab 3 makes
     * linearCenter INVISIBLE so it keeps its space, and tab 4 hides the whole top bar. Unknown ids
     * do nothing; the "tag" event reaches this method with tabs[2].
     */
    public void onTabClick(View view) {
        switch (view.getId()) {
            case R.id.btBottomFirst:
                linearTop.setVisibility(View.VISIBLE);
                resetImg();
                tabs[0].setSelected(true);
                linearCenter.setVisibility(View.VISIBLE);
                linearRight.setVisibility(View.VISIBLE);
                tvRight.setVisibility(View.GONE);
                tvTitle.setText(R.string.bottom_first);
                setSelect(0);
                break;
            case R.id.btBottomSecond:
                linearTop.setVisibility(View.VISIBLE);

                resetImg();
                tabs[1].setSelected(true);
                linearCenter.setVisibility(View.VISIBLE);
                linearRight.setVisibility(View.VISIBLE);
                tvRight.setVisibility(View.GONE);
                tvTitle.setText(R.string.bottom_second);
                setSelect(1);
                break;
            case R.id.btBottomThird:
                linearTop.setVisibility(View.VISIBLE);
                resetImg();
                tabs[2].setSelected(true);
                linearCenter.setVisibility(View.GONE);
                linearRight.setVisibility(View.GONE);
                tvRight.setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.bottom_third);
                setSelect(2);
                break;
            case R.id.btBottomForth:
                linearTop.setVisibility(View.VISIBLE);
                resetImg();
                tabs[3].setSelected(true);
                linearCenter.setVisibility(View.INVISIBLE);
                linearRight.setVisibility(View.VISIBLE);
                tvRight.setVisibility(View.GONE);
                tvTitle.setText(R.string.bottom_forth);
                setSelect(3);
                break;
            case R.id.btBottomFifth:
                resetImg();
                tabs[4].setSelected(true);
                linearCenter.setVisibility(View.GONE);
                linearRight.setVisibility(View.GONE);
                tvRight.setVisibility(View.GONE);
                tvTitle.setText(R.string.bottom_fifth);
                linearTop.setVisibility(View.GONE);
                setSelect(4);
                break;
        }
    }

    /**
     * Clears all five buttons so the caller can then select exactly one.
     */
    private void resetImg() {
        tabs[0].setSelected(false);
        tabs[1].setSelected(false);
        tabs[2].setSelected(false);
        tabs[3].setSelected(false);
        tabs[4].setSelected(false);
    }

    /**
     * Back is sent to exit and never passed to super.onKeyDown, so the default finish does not
     * run. Other keys keep their normal handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Starts at 0, so the first back press is always far more than 2000 ms away and only shows the
     * toast.
     */
    private long exitTime = 0;

    public void exit() {
        // Example: a press at t=10000 shows the toast and stores 10000. A press at 11500 (1500 ms
        // later) finishes all activities, while a press at 12500 (2500 ms later) shows the toast
        // again and resets the time.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            showShortToast("再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            AppManager.getAppManager().finishAllActivity();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also forwarded to UMShareAPI, which needs it to finish its share and
        // authorization callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The presenter's loading and error hooks show nothing on this screen.
     */
    @Override
    public void showLoading(String title) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void showErrorTip(String msg) {

    }

    /**
     * Returns null at once; the name and icon arrive later through refreshUserInfoCache in
     * setUserInfo.
     */
    @Override
    public UserInfo getUserInfo(String userId) {
        //异步获取用户信息并刷新缓存
        setUserInfo(userId);
        return null;
    }

    /**
     * Sends a "myInfo" request for the given uid as Gson JSON and handles the reply on the main
     * thread. On result "0" it refreshes RongIM's cache for that userId. Errors are ignored, so
     * that user keeps whatever RongIM already has.
     */
    private void setUserInfo(final String userId) {
        //获取用户信息
        BaseRequestBean bean = new BaseRequestBean();
        bean.setCmd("myInfo");
        bean.setUid(userId);
        new RxManager().add(Api.getInstance().service.getBaseRemote(new Gson().toJson(bean))
                .map(new Func1<BaseBeanResult, BaseBeanResult>() {
                    @Override
                    public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                        return baseBeanResult;
                    }
                }).compose(RxSchedulers.<BaseBeanResult>io_main()).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
                    @Override
                    protected void _onNext(BaseBeanResult baseBeanResult) {
                        if (baseBeanResult.getResult().equals("0")) {
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(userId, baseBeanResult.getName(), Uri.parse(baseBeanResult.getIcon())));
                        }
                    }

                    @Override
                    protected void _onError(String message) {

                    }
                }));
    }

    /**
     * Builds the invite-code dialog from pop_invite and sizes it to three quarters of the screen
     * width.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_invite, null);
        EditText etInviteCode = (EditText) view.findViewById(R.id.etInviteCode);
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        TextView tvSure = (TextView) view.findViewById(R.id.tvSure);
        dialog = builder.create();
        // The content view, background and width are applied after show(), once the dialog's
        // window exists, so they replace the default AlertDialog content.
        dialog.show();
        // 修改弹窗的一些属性设置(背景，显示大小，对齐方式等)
        // 关键 FLAG设置
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // 加载含有标题、编辑框的布局
        dialog.getWindow().setContentView(view);
        // 透明，用于看起来方形的，布局四个角有白色区域的情况
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // Multiplication happens before the integer division: a width of 1080 gives 3240/4 = 810,
        // and 1081 gives 3243/4 = 810.
        params.width = display.getWidth() * 3 / 4;    //宽度设置为屏幕的0.75
        dialog.getWindow().setAttributes(params);     //设置生效
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is trimmed first, so input made only of spaces counts as empty. The
                // dialog stays open until showInviteResult sees result "0".
                String code = etInviteCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    showShortToast("请输入邀请码");
                    return;
                } else {
                    mPresenter.vertifyInviteCode(SharePrefUtil.getString(mContext, "USER_ID"), code);
                }
            }
        });
    }

    @Override
    public void showInviteResult(BaseBeanResult baseBeanResult) {
        // The server note is always shown, but only result "0" closes the dialog, so a rejected
        // code can be retried.
        showShortToast(baseBeanResult.getResultNote());
        if ("0".equals(baseBeanResult.getResult())) {
            dialog.dismiss();
        }
    }

    @Override
    public void showLocationResult(BaseBeanResult baseBeanResult) {

    }

    @Override
    public void showResult(BaseBeanResult baseBeanResult) {
        // Stored even when the result is not "0".
        result = baseBeanResult;
        if ("0".equals(result.getResult())) {
            // A reload (paySuccess) finds the map already in its container and connects no more.
            if (getSupportFragmentManager().findFragmentById(R.id.mapContainer) == null) {
                connect();
            }
            SharePrefUtil.saveString(mContext, "USER_INFO", new Gson().toJson(baseBeanResult));
            // The "auth" event depends on authenticationType being non-null, while its handler
            // reads isAuthentication.
            if (baseBeanResult.getAuthenticationType() != null) {
                SharePrefUtil.saveString(mContext, "AUTH_TYPE", baseBeanResult.getAuthenticationType());
                mRxManager.post("auth", baseBeanResult);
            }
            // The amount is saved as REST and posted as a "rest" event only when it is non-null.
            if (baseBeanResult.getAmount() != null) {
                SharePrefUtil.saveString(mContext, "REST", baseBeanResult.getAmount());
                mRxManager.post("rest", baseBeanResult.getAmount());
            }
        }

        // Joins the stored coordinates as "LON,LAT". For example, LON "116.4" and LAT "39.9" give
        // "116.4,39.9", only LAT gives "39.9", and only LON gives "116.4,".
        String location = "";
        if (!TextUtils.isEmpty(SharePrefUtil.getString(mContext, "LON"))) {
            location += SharePrefUtil.getString(mContext, "LON") + ",";
        }
        if (!TextUtils.isEmpty(SharePrefUtil.getString(mContext, "LAT"))) {
            location += SharePrefUtil.getString(mContext, "LAT");
        }
    }

}
