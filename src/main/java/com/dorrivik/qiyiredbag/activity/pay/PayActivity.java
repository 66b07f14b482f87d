/*
 * Checkout screen that charges an order by wallet balance, WeChat or the ALI_APP channel, using
 * the "money" and "orderNum" intent extras. Tapping a row sets type and swaps the check icons. The
 * pay button then either asks the presenter for a wallet payment, whose answer comes back in
 * showResult, or builds a BeeCloud PayParams request whose answer comes back in bcCallback.
 * bcCallback stores a text in toastMsg and sends what=2 to mHandler, which shows it and, on
 * success, sends the same paySuccess signals as showResult and closes the screen. initView sets up
 * the views, the SDK keys and the loading dialog, so it must run before any click.
 */
package com.dorrivik.qiyiredbag.activity.pay;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.beecloud.BCPay;
import cn.beecloud.BeeCloud;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;
import cn.beecloud.entity.BCReqParams;

import com.dorrivik.base_libs.base.BaseActivity;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.event.PaySuccessEvent;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PayActivity extends BaseActivity<PayPresenter, PayModle> implements PayContract.View {

    private static final String TAG = "PayActivity";

    /**
     * Chosen method, read only by the pay button: "0" wallet balance (default), "1" WeChat, "2"
     * the ALI_APP channel.
     */
    private String type = "0";
    private LinearLayout linearRest;
    private LinearLayout linearWx;
    private LinearLayout linearZfb;
    private TextView tvRest;
    private ImageView ivZfb;
    private ImageView ivRest;
    private ImageView ivWx;
    /**
     * Amount as a decimal string from the intent; it is displayed, compared with rest, and
     * multiplied by 100 for the SDK fee.
     */
    private String money;
    private TextView tvPay;

    /*
     * 在主线程提示支付结果，支付成功后通知并关闭页面
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only what=2 is handled, and bcCallback sets toastMsg before sending it. Success is
            // found by exact match with the text assigned in bcCallback, so both strings must
            // change together or the page will not close.
            switch (msg.what) {
                case 2:
                    Toast.makeText(mContext, toastMsg, Toast.LENGTH_SHORT)
                            .show();
                    if ("用户支付成功".equals(toastMsg)) {
                        // Same two notifications as showResult, so listeners get one signal
                        // whatever the payment method.
                        mRxManager.post("paySuccess", "");
                        EventBus.getDefault().post(new PaySuccessEvent());
                        finish();
                    }
                    break;
            }
            return true;
        }
    });
    private ProgressDialog loadingDialog;

    private String orderNum;
    private TextView tvMoney;

    @Override
    protected void doBeforeSetcontentView() {
        super.doBeforeSetcontentView();
        // Callers must pass both extras, with money as a numeric string, because it is parsed for
        // the balance check and the SDK fee.
        money = getIntent().getStringExtra("money");
        orderNum = getIntent().getStringExtra("orderNum");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    public void initPresenter() {
        // The presenter needs this view and the model before the wallet path's pay() can run.
        mPresenter.setVM(this, mModel);
    }

    private void initListener() {
        linearRest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row sets type and marks only its own icon as selected, so one method looks
                // chosen at a time.
                type = "0";
                ivRest.setImageResource(R.mipmap.iv_select);
                ivWx.setImageResource(R.mipmap.iv_noselect);
                ivZfb.setImageResource(R.mipmap.iv_noselect);
            }
        });
        linearWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "1";
                ivWx.setImageResource(R.mipmap.iv_select);
                ivRest.setImageResource(R.mipmap.iv_noselect);
                ivZfb.setImageResource(R.mipmap.iv_noselect);
            }
        });
        linearZfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "2";
                ivZfb.setImageResource(R.mipmap.iv_select);
                ivWx.setImageResource(R.mipmap.iv_noselect);
                ivRest.setImageResource(R.mipmap.iv_noselect);
            }
        });
        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("0".equals(type)) {
                    // rest stays empty when no REST preference was stored, and the wallet path
                    // stops here.
                    if (TextUtils.isEmpty(rest)) {
                        showShortToast("未获取余额信息");
                    } else {
                        // Example: money "30" and rest "25.5" gives 30 > 25.5, so only the toast
                        // shows; an equal balance goes on to pay.
                        if (Double.parseDouble(money) > Double.parseDouble(rest)) {
                            showShortToast("余额不足");
                        }else {
                            // The server debits the wallet, and its answer reaches showResult
                            // through the presenter.
                            mPresenter.pay(SharePrefUtil.getString(mContext, "USER_ID"), orderNum);
                        }
                    }
                } else if ("1".equals(type)) {
                    // The SDK paths do no balance check.
                    initWeixinPay(orderNum);
                } else if ("2".equals(type)) {
                    initZhifubaoPay(orderNum);
                }
            }
        });
    }

    @Override
    public void initView() {
        setHeadTitle("支付");
        linearRest = (LinearLayout) findViewById(R.id.linearRest);
        linearWx = (LinearLayout) findViewById(R.id.linearWx);
        linearZfb = (LinearLayout) findViewById(R.id.linearZfb);
        ivRest = (ImageView) findViewById(R.id.ivRest);
        ivWx = (ImageView) findViewById(R.id.ivWx);
        ivZfb = (ImageView) findViewById(R.id.ivZfb);
        tvRest = (TextView) findViewById(R.id.tvRest);
        tvMoney = (TextView) findViewById(R.id.tvMoney);
        tvMoney.setText("￥ " + money);
        tvPay = (TextView) findViewById(R.id.tvPay);
        // Balance is shown and used only when the REST preference exists; otherwise rest keeps its
        // empty default.
        if (SharePrefUtil.getString(mContext, "REST") != null) {
            rest = SharePrefUtil.getString(mContext, "REST");
            tvRest.setText("(余额:" + rest + ")");
        }
        initListener();

        // Keys must be set before any BCPay request below.
        BeeCloud.setAppIdAndSecret("YOUR_BEECLOUD_APP_ID", "YOUR_BEECLOUD_APP_SECRET");

        // A non-null return is an init error text, shown to the user; the page stays open either
        // way.
        String info = BCPay.initWechatPay(mContext, "YOUR_WECHAT_APP_ID");
        if (info != null) {
            Toast.makeText(PayActivity.this, "微信初始化失败：" + info, Toast.LENGTH_LONG)
                    .show();
        }
        // One dialog shared by both SDK paths. It is cancelable, so the user can close it while a
        // request is pending.
        loadingDialog = new ProgressDialog(mContext);
        loadingDialog.setMessage("处理中，请稍候...");
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(true);

    }

    /**
     * Wallet balance as read from preferences; empty means unknown and blocks the wallet path.
     */
    private String rest = "";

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
    public void showResult(BaseBeanResult baseBeanResult) {
        showShortToast(baseBeanResult.getResultNote());
        // "0" is the success code; any other result shows the note and keeps the page open.
        if ("0".equals(baseBeanResult.getResult())) {
            mRxManager.post("paySuccess", "");
            EventBus.getDefault().post(new PaySuccessEvent());
            finish();
        }
    }

    /*********************************** 支付宝支付 ********************************************/
    private String toastMsg;

    private void initZhifubaoPay(String orderNo) {
        loadingDialog.show();
        Map<String, String> mapOptional = new HashMap<String, String>();
        BCPay.PayParams aliParam = new BCPay.PayParams();
        aliParam.channelType = BCReqParams.BCChannelTypes.ALI_APP;
        aliParam.billTitle = "支付";
        // Fee in cents: "12.5" times 100 gives 1250, and intValue drops any remaining fraction, so
        // "0.015" becomes 1.
        aliParam.billTotalFee = new BigDecimal(money).multiply(new BigDecimal(
                "100")).intValue();
        // Math.random() is in [0,1), so times 9 plus 1 is in [1,10), and times 1000 cast to int
        // gives 1000 to 9999. For example, order "A1" may become "A14321", and each attempt sends
        // a new bill number.
        aliParam.billNum = orderNo
                + (int) ((Math.random() * 9 + 1) * 1000);
        aliParam.optional = mapOptional;

        // The result arrives in bcCallback, which also closes the dialog.
        BCPay.getInstance(mContext).reqPaymentAsync(aliParam, bcCallback);
    }

    /**************************************** 微信支付 ******************************************/
    private void initWeixinPay(String orderNo) {
        loadingDialog.show();
        Map<String, String> mapOptional = new HashMap<String, String>();
        mapOptional.put("testkey1", "支付");

        // If either check fails, no request is sent and bcCallback never runs, so the dialog shown
        // above must be closed here.
        if (BCPay.isWXAppInstalledAndSupported()
                && BCPay.isWXPaySupported()) {
            BCPay.PayParams payParams = new BCPay.PayParams();
            payParams.channelType = BCReqParams.BCChannelTypes.WX_APP;
            payParams.billTitle = "支付";
            // Same cents and bill-number rules as initZhifubaoPay.
            payParams.billTotalFee = new BigDecimal(money).multiply(new BigDecimal(
                    "100")).intValue();
            payParams.billNum = orderNo
                    + (int) ((Math.random() * 9 + 1) * 1000);
            payParams.optional = mapOptional;

            BCPay.getInstance(mContext).reqPaymentAsync(payParams, bcCallback);
        } else {
            Toast.makeText(mContext, "您尚未安装微信或者安装的微信版本不支持",
                    Toast.LENGTH_LONG).show();
            loadingDialog.dismiss();
        }
    }

    /**
     * Shared by both SDK channels.
     */
    BCCallback bcCallback = new BCCallback() {
        @Override
        public void done(final BCResult bcResult) {
            final BCPayResult bcPayResult = (BCPayResult) bcResult;
            // Closed first, so the dialog goes away on every outcome.
            loadingDialog.dismiss();
            String result = bcPayResult.getResult();

            // The message is taken before toastMsg is chosen, but toastMsg is written before
            // sendMessage, so the handler reads the final text.
            Message msg = mHandler.obtainMessage();
            msg.what = 2;

            if (result.equals("SUCCESS")) {
                toastMsg = "用户支付成功";
            } else if (result.equals("CANCEL")) {
                toastMsg = "用户取消支付";
            } else if (result.equals("FAIL")) {
                toastMsg = "支付失败, 原因: " + bcPayResult.getErrCode() + " # "
                        + bcPayResult.getErrMsg() + " # "
                        + bcPayResult.getDetailInfo();
                // Replaces the detailed failure text only for this error code with a detail
                // starting with the given prefix.
                if (bcPayResult.getErrMsg().equals("PAY_FACTOR_NOT_SET")
                        && bcPayResult.getDetailInfo().startsWith("支付宝参数")) {
                    toastMsg = "支付失败：由于支付宝政策原因，故不再提供支付宝支付的测试功能，给您带来的不便，敬请谅解";
                }
                Log.e(TAG, toastMsg);
            } else if (result.equals("UNKNOWN")) {
                toastMsg = "订单状态未知";
            } else {
                // Any result outside the four known values.
                toastMsg = "invalid return";
            }
            // Sending through mHandler runs the toast and finish() on the thread that created the
            // activity.
            mHandler.sendMessage(msg);
        }

    };
}
