/*
 * Runs the login screen, which offers phone number plus SMS code login and third-party login
 * through Alipay, WeChat or QQ. Every request goes to the presenter, and each reply comes back
 * through one of the show callbacks. Alipay authorization runs on a worker thread, which hands its
 * result map to mHandler on the main thread; mHandler then parses the map and calls otherLogin.
 * WeChat and QQ go through UMShareAPI, which fetches the profile and calls otherLogin with it. The
 * fields type, userId, authCode and otherMap carry state from the click to showOtherLoginResult,
 * which uses them to build the bind request.
 */
package com.dorrivik.qiyiredbag.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alipay.sdk.app.AuthTask;
import com.google.gson.Gson;
import com.dorrivik.base_libs.base.BaseActivity;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.WebActivity;
import com.dorrivik.qiyiredbag.activity.bind.BindActivity;
import com.dorrivik.qiyiredbag.activity.main.MainActivity;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;
import com.dorrivik.qiyiredbag.observer.SmsObserver;
import com.dorrivik.qiyiredbag.pay.AuthResult;
import com.dorrivik.qiyiredbag.pay.OrderInfoUtil2_0;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class LoginActivity extends BaseActivity<LoginPresenter, LoginModel> implements LoginContract.View {

    private TextView tvGetCode;
    private TextView tvLogin;
    private TextView tvZfb;
    private TextView tvWx;
    private TextView tvQq;
    private TextView tvServiceAgree;

    private EditText etPhone;
    private EditText etCode;

    /**
     * Countdown on the get-code button. It is replaced on each send and cancelled in onDestroy, so
     * no tick reaches the views after the screen is destroyed.
     */
    private TimeCount time;

    /**
     * Holds the last tapped third-party channel: "zfb", "wx" or "qq". It is sent as the login type
     * and read back in showOtherLoginResult to choose where the bind data comes from. It stays
     * empty until a third-party button is tapped.
     */
    private String type = "";

    /**
     * Set only by the Alipay path in mHandler. showOtherLoginResult reuses userId as the openId
     * and authCode as the userName.
     */
    private String userId = "";
    private String authCode = "";
    /**
     * Set only by the WeChat/QQ profile callback. It is read for any type other than "zfb".
     */
    private Map<String, String> otherMap;//第三方登陆返回信息

    /**
     * 支付宝授权
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        // Message 1 comes only from the Alipay auth thread, and msg.obj is the
                        // result map returned by authV2.
                        AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                        String resultStatus = authResult.getResultStatus();
                        Log.i("base", new Gson().toJson(authResult));
                        // resultStatus 为“9000”且result_code 为“200”则代表授权成功
                        if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                            showShortToast("授权成功");
                            // The result is split into key=value pairs; for example
                            // "user_id=u1&auth_code=c1" sets userId to "u1" and authCode to "c1".
                            // A pair with no value, such as "auth_code=", splits into one element,
                            // so params[1] throws and otherLogin is never reached.
                            String[] list = authResult.getResult().split("&");
                            for (int i = 0; i < list.length; i++) {
                                String[] params = list[i].split("=");
                                if (params.length > 0) {
                                    if (params[0].equals("user_id")) {
                                        userId = params[1];
                                    }

                                    if (params[0].equals("auth_code")) {
                                        authCode = params[1];
                                    }
                                }
                            }

                            // Alipay login sends authCode in the userName slot, userId as the
                            // openId and an empty picture URL. The push id is read from
                            // preferences, whereas phone login reads it from JPushInterface.
                            mPresenter.otherLogin(authCode, "", userId, SharePrefUtil.getString(mContext, "JPUSH_REGISTER_ID"), type);
                        } else {
                            // 其他状态值则为授权失败
                            showShortToast("授权失败");
                        }
                    } catch (Exception e) {
                        // A failed cast or parse is only printed, with no toast and no login
                        // request.
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private UMShareAPI mShareAPI;

    private SmsObserver mObserver;

    @Override
    protected boolean hasHeadTitle() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void initView() {
        // Kept for the WeChat click and the nested profile fetch, while the QQ click calls
        // UMShareAPI.get again.
        mShareAPI = UMShareAPI.get(this);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etCode = (EditText) findViewById(R.id.etCode);
        tvGetCode = (TextView) findViewById(R.id.tvGetCode);
        tvLogin = (TextView) findViewById(R.id.tvLogin);
        tvZfb = (TextView) findViewById(R.id.tvZfb);
        tvWx = (TextView) findViewById(R.id.tvWx);
        tvQq = (TextView) findViewById(R.id.tvQq);
        tvServiceAgree = (TextView) findViewById(R.id.tvServiceAgree);
        initListener();

        // Its reply arrives in showProtocol, which then requests the share URL.
        mPresenter.protocol();//获取协议地址
    }

    private void initListener() {
        tvServiceAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebActivity.class);
                // SERVICE_URL is stored by showProtocol, so the link shows nothing useful until
                // that reply has arrived.
                intent.putExtra("url", SharePrefUtil.getString(mContext, "SERVICE_URL"));
                intent.putExtra("title", "服务条款");
                startActivity(intent);
            }
        });

        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showShortToast("请输入手机号");
                } else {
                    // The countdown starts right away, whatever the server later answers. A
                    // running timer is cancelled first so that two timers don't overwrite the
                    // button text. 60000 ms in steps of 1000 ms counts the label down from about
                    // 60 seconds.
                    mPresenter.getCode(phone);
                    if (time != null) {
                        time.cancel();
                    }
                    time = new TimeCount(60000, 1000);
                    time.start();
                }
            }
        });

        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = etPhone.getText().toString().trim();
                String code = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showShortToast("请输入手机号");
                } else if (TextUtils.isEmpty(code)) {
                    showShortToast("请输入验证码");
                } else {
                    // Phone login takes the push id straight from JPushInterface.
                    mPresenter.login(phone, code, JPushInterface.getRegistrationID(mContext));
                }
            }
        });

        tvZfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type must be set before authorization starts, because the result callbacks and
                // showOtherLoginResult read it.
                type = "zfb";
                String PID = "YOUR_ALIPAY_PID";
                String APP_ID = "YOUR_ALIPAY_APP_ID";
                String APP_PRIVATE_KEY = "YOUR_RSA2_PRIVATE_KEY";
                String TARGET_ID = "lxkjqiyiredbag";

                // 私钥非空时使用RSA2签名
                boolean rsa2 = (APP_PRIVATE_KEY.length() > 0);
                // The parameter map is turned into the order string and signed separately, and
                // authInfo joins the two with "&".
                Map<String, String> authInfoMap = OrderInfoUtil2_0.buildAuthInfoMap(PID, APP_ID, TARGET_ID, rsa2);
                String info = OrderInfoUtil2_0.buildOrderParam(authInfoMap);

                String sign = OrderInfoUtil2_0.getSign(authInfoMap, APP_PRIVATE_KEY, rsa2);
                final String authInfo = info + "&" + sign;
                // authV2 blocks while the Alipay screen is open, so it runs on its own thread.
                // Posting with what = 1 moves the result back to the main thread through mHandler.
                Runnable authRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // 构造AuthTask 对象
                        AuthTask authTask = new AuthTask(LoginActivity.this);
                        // 调用授权接口，获取授权结果
                        Map<String, String> result = authTask.authV2(authInfo, true);

                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };

                Thread authThread = new Thread(authRunnable);
                authThread.start();

            }
        });

        tvWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "wx";
                // authListener waits for authorization to finish, then fetches the profile that
                // drives otherLogin.
                mShareAPI.doOauthVerify(LoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
            }
        });

        tvQq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "qq";
                UMShareAPI.get(mContext).doOauthVerify(LoginActivity.this, SHARE_MEDIA.QQ, authListener);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (time != null) {
            // Stops the countdown so its onTick and onFinish don't touch the views of a destroyed
            // activity.
            time.cancel();
        }
    }

    /**
     * These three view hooks are empty, so presenter calls show no loading state or error text.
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

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String code = (String) msg.obj;
                etCode.setText(code);
            }
        }
    };

    @Override
    public void showCodeResult(BaseBeanResult baseBeanResult) {
        // Shows the server's message and moves focus to the code field. The countdown started
        // earlier runs on whatever the result.
        showShortToast(baseBeanResult.getResultNote());

        etCode.requestFocus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI; without this, the WeChat and QQ authorization
        // callbacks would not fire.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showLoginResult(BaseBeanResult baseBeanResult) {
        showShortToast(baseBeanResult.getResultNote());
        // A result of "0" means success. The uid is stored under both "uid" and "USER_ID", and
        // isNew is passed on to MainActivity. Any other result only shows the toast.
        if ("0".equals(baseBeanResult.getResult())) {
            SharePrefUtil.saveString(mContext, "uid", baseBeanResult.getUid());
            SharePrefUtil.saveString(mContext, "USER_ID", baseBeanResult.getUid());
            SharePrefUtil.saveString(getApplication(), "RY_TOKEN", baseBeanResult.getRytoken());
            Log.i("AAA",baseBeanResult.getUid()+"---LOGIN");
            Intent intent = new Intent(mContext, MainActivity.class);
            intent.putExtra("isNew", baseBeanResult.getIsNew());
            startActivity(intent);
        }
    }

    @Override
    public void showOtherLoginResult(BaseBeanResult baseBeanResult) {
        showShortToast(baseBeanResult.getResultNote());
        if ("0".equals(baseBeanResult.getResult())) {
            SharePrefUtil.saveString(mContext, "USER_ID", baseBeanResult.getUid());
            SharePrefUtil.saveString(mContext, "uid", baseBeanResult.getUid());
            SharePrefUtil.saveString(mContext, "RY_TOKEN", baseBeanResult.getRytoken());
            // An isBind of "0" leads to BindActivity with the third-party identity; any other
            // value goes straight to MainActivity.
            if ("0".equals(baseBeanResult.getIsBind())) {
                Bundle bundle = new Bundle();
                BaseRequestBean bean = new BaseRequestBean();
                // For Alipay the bean takes the values parsed in mHandler. For WeChat and QQ it
                // takes the uid, name and iconurl fields from the profile map.
                if ("zfb".equals(type)) {
                    bean.setOpenId(userId);
                    bean.setUserName(authCode);
                    bean.setUserIcon("");
                    bean.setToken(SharePrefUtil.getString(mContext, "JPUSH_REGISTER_ID", ""));
                    bean.setType(type);
                    bundle.putSerializable("bundle", bean);
                } else {
                    bean.setOpenId(otherMap.get("uid"));
                    bean.setUserName(otherMap.get("name"));
                    bean.setUserIcon(otherMap.get("iconurl"));
                    bean.setToken(SharePrefUtil.getString(mContext, "JPUSH_REGISTER_ID", ""));
                    bean.setType(type);
                    bundle.putSerializable("bundle", bean);
                }
                // The bean is passed under the key "bundle".
                startActivity(BindActivity.class, bundle);
            } else {
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("isNew", baseBeanResult.getIsNew());
                startActivity(intent);
            }
        }
    }

    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.i("base", "start");
        }

        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, final Map<String, String> data) {
            // The outer callback ignores its own data and uses the profile fetch instead, whose
            // map carries uid, name and iconurl.
            mShareAPI.getPlatformInfo((Activity) mContext, platform, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                    // Only a profile action with a non-null map triggers login. The map is kept in
                    // otherMap so that showOtherLoginResult can fill the bind bean.
                    if (i == UMAuthListener.ACTION_GET_PROFILE && map != null) {
                        otherMap = map;
                        mPresenter.otherLogin(map.get("name"), map.get("iconurl"), map.get("uid"), SharePrefUtil.getString(mContext, "JPUSH_REGISTER_ID"), type);
                    } else {
                        Log.d("base", "发生错误：" + i);
                    }
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                    Toast.makeText(mContext, "授权失败", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {
                    Toast.makeText(mContext, "授权取消", Toast.LENGTH_LONG).show();
                }
            });

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Log.i("base", "error");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Log.i("base", "cancel");
        }
    };

    @Override
    public void showProtocol(BaseBeanResult body) {
        // The share URL is requested on every protocol reply, before the result is checked, so a
        // failed reply still triggers it.
        mPresenter.getShareUrl();


        // Each URL is saved only when it is non-null, so a missing field leaves the stored value
        // unchanged.
        if ("0".equals(body.getResult())) {
            if (body.getType1() != null) {
                SharePrefUtil.saveString(mContext, "LEVEL_URL", body.getType1());
            }
            if (body.getType2() != null) {
                SharePrefUtil.saveString(mContext, "SERVICE_URL", body.getType2());
            }
            if (body.getType3() != null) {
                SharePrefUtil.saveString(mContext, "ABOUT_URL", body.getType3());
            }

            if (body.getType4() != null) {
                SharePrefUtil.saveString(mContext, "CREDIT_URL", body.getType4());
            }
        }
    }

    @Override
    public void showShareUrl(BaseBeanResult baseBeanResult) {
        if ("0".equals(baseBeanResult.getResult())) {
            if (baseBeanResult.getUrl() != null) {
                SharePrefUtil.saveString(mContext, "SHARE_URL", baseBeanResult.getUrl());
            }
        }
    }

    /**
     * On each tick the button is disabled and shows the whole seconds left; for example, 59500 ms
     * / 1000 gives "59秒". onFinish restores the label and makes the button clickable again.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tvGetCode.setText("发送验证码");
            tvGetCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tvGetCode.setClickable(false);
            tvGetCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
