/*
 * Drives the VIP plan screen end to end with Robolectric. A plan is chosen from the list, and the
 * order it creates opens a PayActivity. A wallet payment lowers the balance and shows the current
 * plan. A renewal paid through the WeChat option then fails and leaves the server's sign record
 * and the balance unchanged. The payActivity helper waits for the started intent, checks that the
 * order it names is still unpaid on the server, and builds the payment screen from that intent, so
 * every tap that creates an order is followed by it.
 */
package com.dorrivik.qiyiredbag.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.activity.WalletTestBase;
import com.dorrivik.qiyiredbag.activity.pay.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import server.WalletCmds;

@RunWith(RobolectricTestRunner.class)
public class VipplusActivityTest extends WalletTestBase {

    @Test
    public void buyAPlanByWalletThenRenewalThroughBeeCloudStaysUnpaid() {
        balance("100.00");
        final VipplusActivity vip = Robolectric.buildActivity(VipplusActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) vip.findViewById(R.id.xRecyclerView);
        waitFor("the plans", () -> list.getChildCount() == 5); // refresh header, 3 plans, footer
        assertEquals("黄金套餐 30.00元/月", text(list, 2, R.id.tvName) + " " + text(list, 2, R.id.tvPrice));
        vip.findViewById(R.id.tv_goPay).performClick();
        // With no plan selected, the pay button must refuse with a toast before any order is made.
        assertEquals("请选择套餐！", ShadowToast.getTextOfLatestToast());

        list.getChildAt(2).performClick();
        vip.findViewById(R.id.tv_goPay).performClick();
        PayActivity pay = payActivity(vip);
        assertEquals("￥ 30.00", text(pay, R.id.tvMoney));
        pay.findViewById(R.id.tvPay).performClick(); // the wallet
        waitFor("the plan is current", () -> vip.findViewById(R.id.fl_have).getVisibility() == View.VISIBLE);
        // The wallet payment finishes the pay screen, and the balance drops from 100.00 by the
        // 30.00 price to 70.00.
        assertTrue(pay.isFinishing());
        assertEquals("70.00", user.balance.toPlainString());
        assertEquals("签约套餐：黄金套餐", text(vip, R.id.tv_name));
        assertEquals("我的套餐 续费", vip.mTvTitle.getText() + " " + text(vip, R.id.tv_goPay));
        Date end = server.group(WalletCmds.class).signs.get(user.uid).end;
        // Date.getYear counts from 1900, so adding 1900 gives the calendar year that the end-date
        // label must start with.
        assertTrue(text(vip, R.id.tv_time).startsWith("到期时间：" + (1900 + end.getYear())));

        vip.findViewById(R.id.tv_goPay).performClick(); // renew, through WeChat
        PayActivity renew = payActivity(vip);
        renew.findViewById(R.id.linearWx).performClick();
        renew.findViewById(R.id.tvPay).performClick();
        // The renewal's failure is read from the toast; the sign end date and the balance must
        // then be exactly as they were after the first purchase.
        waitFor("the billing answer", () -> ShadowToast.getTextOfLatestToast().startsWith("支付失败"));
        assertFalse(renew.isFinishing());
        assertEquals(end, server.group(WalletCmds.class).signs.get(user.uid).end);
        assertEquals("70.00", user.balance.toPlainString());
    }

    /** The PayActivity the purchase opened, with the order's money and number. */
    private PayActivity payActivity(VipplusActivity vip) {
        // Polls until the purchase has started an activity; peek leaves the intent queued so
        // getNextStartedActivity can take it.
        waitFor("the order", () -> shadowOf(vip).peekNextStartedActivity() != null);
        Intent intent = shadowOf(vip).getNextStartedActivity();
        // The orderNum extra must name an order the server holds, and that order must not be paid
        // before the pay screen acts.
        assertFalse(state().orders.get(intent.getStringExtra("orderNum")).paid);
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
