// Stand-in for BeeCloud's BCPay (billing): no payment can be made here, so every request is
// answered unpaid: result "FAIL", errMsg "PAY_UNAVAILABLE", detail "此环境不提供支付". Only a test in
// package cn.beecloud may set the package-private switch `paid`, which answers "SUCCESS" instead.
// Answers arrive on the main thread.
package cn.beecloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;
import cn.beecloud.entity.BCReqParams;

import java.util.Map;

public class BCPay {
    /** Test-only: set by tests under src/test (package cn.beecloud); no app code sets it. */
    static boolean paid;

    private static final BCPay INSTANCE = new BCPay();

    public static BCPay getInstance(Context context) {
        return INSTANCE;
    }

    /** Null: nothing went wrong. */
    public static String initWechatPay(Context context, String wechatAppId) {
        return null;
    }

    /** The channel is offered, so that its request reaches the billing answer. */
    public static boolean isWXAppInstalledAndSupported() {
        return true;
    }

    public static boolean isWXPaySupported() {
        return true;
    }

    public void reqPaymentAsync(PayParams params, final BCCallback callback) {
        final BCPayResult result = paid ? new BCPayResult(BCPayResult.RESULT_SUCCESS, 0, "", "")
                : new BCPayResult(BCPayResult.RESULT_FAIL, -1, "PAY_UNAVAILABLE", "此环境不提供支付");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.done(result);
            }
        });
    }

    public static class PayParams {
        public BCReqParams.BCChannelTypes channelType;
        public String billTitle;
        /** In fen. */
        public Integer billTotalFee;
        public String billNum;
        public Map<String, String> optional;
    }
}
