/*
 * Binds a phone number to a login identity passed in as a BaseRequestBean extra. The user enters a
 * phone number, it is checked with the server, an SMS code is requested and the bind is submitted.
 * Typing an 11-character number triggers a bind check whose isBind reply controls whether a code
 * may be requested. On a successful bind the returned uid is stored in preferences and
 * MainActivity is opened. A 60-second CountDownTimer blocks repeated code requests, and the
 * activity cancels it when destroyed.
 */
package com.dorrivik.qiyiredbag.activity.bind;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrivik.base_libs.base.BaseActivity;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.WebActivity;
import com.dorrivik.qiyiredbag.activity.main.MainActivity;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;

/**
 * 绑定手机号
 */
public class BindActivity extends BaseActivity<BindPresenter, BindModel> implements BindContract.View {

    private TextView tvBind;
    private TextView tvGetCode;
    private EditText etPhone;
    private EditText etCode;
    private TextView tvServiceAgree;
    /**
     * Current countdown, replaced each time a code is requested.
     */
    private TimeCount time;
    /**
     * Login identity from the launch extras: user name, icon, token, openId and type. It is sent
     * along with the bind request.
     */
    private BaseRequestBean bean;
    /**
     * Holds the isBind flag from the most recent check reply. The initial "" counts as not yet
     * allowed, so no code can be requested before a check reply arrives.
     */
    private String isBind = "";

    @Override
    protected void doBeforeSetcontentView() {
        super.doBeforeSetcontentView();
        // Read under the key "bundle" from the intent extras before the layout is set.
        bean = (BaseRequestBean) getIntent().getExtras().getSerializable("bundle");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void initView() {
        setHeadTitle("绑定手机号");
        tvBind = (TextView) findViewById(R.id.tvBind);
        tvGetCode = (TextView) findViewById(R.id.tvGetCode);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etCode = (EditText) findViewById(R.id.etCode);
        tvServiceAgree = (TextView) findViewById(R.id.tvServiceAgree);
        initListener();
    }


    private void initListener() {
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check runs only when the text is exactly 11 characters long, on each edit
                // that leaves it at that length. The raw text is sent here, not a trimmed copy.
                if (s.length() == 11) {
                    mPresenter.checkBind(s.toString(), bean.getType());
                }
            }
        });

        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = etPhone.getText().toString().trim();

                if (TextUtils.isEmpty(phone)) {
                    showShortToast("请输入手机号");
                } else if ("".equals(isBind) || "1".equals(isBind)) {
                    showShortToast("该手机号已绑定");
                } else {
                    mPresenter.getCode(phone);

                    // An earlier countdown is cancelled first, so two timers never update the
                    // button text at once.
                    if (time != null) {
                        time.cancel();
                    }

                    // Runs for 60000 ms and ticks every 1000 ms, which disables the button and
                    // shows the remaining seconds.
                    time = new TimeCount(60000, 1000);
                    time.start();

                }
            }
        });

        tvBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = etPhone.getText().toString().trim();
                String code = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showShortToast("请输入手机号");
                } else if (TextUtils.isEmpty(code)) {
                    showShortToast("请输入验证码");
                } else {
                    // Only empty fields are checked here. The phone number and code go together
                    // with the identity fields from the launch bean.
                    mPresenter.bindPhone(phone, code, bean.getUserName(), bean.getUserIcon(), bean.getToken(), bean.getOpenId(), bean.getType());
                }
            }
        });

        tvServiceAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, WebActivity.class);
                // The terms page address is read from the "SERVICE_URL" preference and shown in
                // WebActivity.
                intent.putExtra("url", SharePrefUtil.getString(mContext, "SERVICE_URL"));
                intent.putExtra("title", "服务条款");
                startActivity(intent);
            }
        });
    }

    /**
     * Drives the "get code" button: each tick disables it and shows whole seconds left, and the
     * finish step restores the label and makes it clickable again.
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
            // Integer division truncates: 59400 ms left shows "59秒".
            tvGetCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks so they do not keep updating tvGetCode after the activity is gone.
        if (time != null) {
            time.cancel();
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


    }

    @Override
    public void showCheckResult(BaseBeanResult baseBeanResult) {
        showShortToast(baseBeanResult.getResultNote());

        // Replaces the stored flag with whatever the server returns. A null would block code
        // requests just as "" does, because neither matches the allowed case.
        isBind = baseBeanResult.getIsBind();
    }

    @Override
    public void showCodeResult(BaseBeanResult baseBeanResult) {
        showShortToast(baseBeanResult.getResultNote());
    }

    @Override
    public void showBindResult(BaseBeanResult baseBeanResult) {
        showShortToast(baseBeanResult.getResultNote());

        if ("0".equals(baseBeanResult.getResult())) {
            // The uid is saved under both "uid" and "USER_ID". AddAccountActivity reads the
            // "USER_ID" key.
            SharePrefUtil.saveString(mContext, "uid", baseBeanResult.getUid());
            SharePrefUtil.saveString(mContext, "USER_ID", baseBeanResult.getUid());

            Intent intent = new Intent(mContext, MainActivity.class);
            // The server's isNew value is passed to MainActivity. This activity is not finished,
            // so it stays on the back stack.
            intent.putExtra("isNew", baseBeanResult.getIsNew());
            startActivity(intent);
        }
    }
}
