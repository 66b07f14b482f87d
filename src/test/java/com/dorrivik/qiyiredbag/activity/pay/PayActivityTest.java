/*
 * Tests paying for a red envelope order from the wallet and by WeChat. Setup sends a bonusSend
 * request straight through the API, blocks for the reply, and keeps the returned order and the
 * single envelope the server then holds. open() starts PayActivity with that order's money and
 * number, and pay() taps pay and returns the latest toast. The wallet path checks the cached
 * "REST" preference as well as the server balance, so the successful run sets both.
 */
package com.dorrivik.qiyiredbag.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.ServerTestBase;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;
import com.dorrivik.qiyiredbag.bean.ObjectBean;
import com.dorrivik.qiyiredbag.bean.RangeBean;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Collections;

import server.RedbagCmds;
import server.State;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest extends ServerTestBase {

    private final Context app = RuntimeEnvironment.getApplication();
    private State.User user;
    private ObjectBean order;
    private RedbagCmds.Envelope envelope;

    /** A signed-in user whose 10 yuan envelope (fee 0.20) around 116.40,39.90 (1 km) waits for payment. */
    @Before
    public void sendAnEnvelope() {
        user = state().newUser();
        SharePrefUtil.saveString(app, "USER_ID", user.uid);
        RangeBean range = new RangeBean();
        range.setLongitudeLatitude("116.40,39.90");
        range.setScope("1");
        BaseRequestBean send = new BaseRequestBean();
        send.setCmd("bonusSend");
        send.setUid(user.uid);
        send.setType("1");
        send.setAmt("10.00");
        send.setNum("2");
        send.setExpireTime("6");
        send.setDics(Collections.singletonList(range));
        send.setCommand("发财");
        send.setIsPwd("1");
        send.setContent("新年快乐");
        send.setStyle("1");
        // The 10.00 amount plus the 0.20 fee gives the 10.20 total.
        send.setDeduction("0.20");
        send.setTotalMoney("10.20");
        // Blocks on the first reply so the order exists before any test opens PayActivity.
        order = Api.getInstance().service.getPostRemote(new Gson().toJson(send)).toBlocking().first().getObject();
        // Only one envelope exists at this point, so the first value is the one just sent.
        envelope = server.group(RedbagCmds.class).envelopes.values().iterator().next();
    }

    private PayActivity open() {
        Intent intent = new Intent().putExtra("money", order.getMoney()).putExtra("orderNum", order.getOrderNum());
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    private String pay(PayActivity activity) {
        activity.findViewById(R.id.tvPay).performClick();
        // Reads the toast right after the click, which catches only answers given straight away;
        // the successful payment therefore waits separately.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aCoveringWalletPaysAndUsersInRangeGetTheMessage() {
        State.User near = state().newUser(), far = state().newUser();
        // At latitude 39.90, 0.005 degrees of longitude is about 0.43 km and 0.02 is about 1.7 km.
        // With the 1 km scope, near falls inside the range and far falls outside it.
        near.lonLat = "116.405,39.90";
        far.lonLat = "116.42,39.90";
        // With no REST value cached, the first tap is refused.
        assertEquals("未获取余额信息", pay(open()));
        SharePrefUtil.saveString(app, "REST", "5.00");
        // A cached 5.00 does not cover the 10.20 total.
        assertEquals("余额不足", pay(open()));

        user.balance = new BigDecimal("20.00");
        SharePrefUtil.saveString(app, "REST", "20.00");
        PayActivity activity = open();
        pay(activity);
        waitFor("the paid screen closes", activity::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // 20.00 minus the 10.20 total leaves 9.80.
        assertEquals(new BigDecimal("9.80"), user.balance);
        // Payment moves the envelope to LIVE and sends a message naming it only to users inside
        // the range.
        assertEquals(RedbagCmds.LIVE, envelope.state);
        RedbagCmds.Message message = server.group(RedbagCmds.class).messages.get(near.uid).get(0);
        assertEquals(envelope.id, message.bonusId);
        assertFalse(server.group(RedbagCmds.class).messages.containsKey(far.uid));
    }

    @Test
    public void weChatGoesThroughTheBillingStandInAndStaysUnpaid() {
        // No REST value is cached here and the server balance is untouched.
        PayActivity activity = open();
        // Choosing WeChat sends the payment another way, and its failing answer leaves both the
        // order and the envelope unpaid.
        activity.findViewById(R.id.linearWx).performClick();
        pay(activity);
        waitFor("the billing answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("支付失败"));
        assertFalse(activity.isFinishing());
        assertEquals(RedbagCmds.UNPAID, envelope.state);
        assertFalse(state().orders.get(order.getOrderNum()).paid);
    }
}
