/*
 * Tests withdrawal from a 5.00 balance to one account added through the same request path the app
 * uses. The withdraw helper types an amount, taps confirm and returns the latest toast, so each
 * check reads the message for that amount. A valid amount then closes the screen, lowers the
 * balance and appears in the balance-movement screen.
 */
package com.dorrivik.qiyiredbag.activity.withdraw;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.activity.WalletTestBase;
import com.dorrivik.qiyiredbag.activity.rest.detail.RestDetailActivity;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WithDrawActivityTest extends WalletTestBase {

    @Test
    public void withdrawChecksTheAmountThenTakesItFromTheBalance() {
        balance("5.00");
        BaseRequestBean bean = new BaseRequestBean();
        bean.setCmd("insertAccount");
        bean.setUid(user.uid);
        // Type 1 is the account kind that the list shows as 支付宝账户.
        bean.setType("1");
        bean.setAccount("13800000000");
        bean.setName("王五");
        bean.setIsDefault("0");
        Api.getInstance().service.getBaseRemote(new Gson().toJson(bean)).toBlocking().first();

        WithDrawActivity activity = Robolectric.buildActivity(WithDrawActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        waitFor("the account", () -> list.getChildCount() == 1);
        assertEquals("支付宝账户", text(list, 0, R.id.tvType));
        // The minimum amount is checked even before any account is selected.
        assertEquals("提现金额不得低于0.1", withdraw(activity, "0.05"));
        assertEquals("请选择提现账户", withdraw(activity, "2"));
        tap(list, 0);
        // The toast count is saved so a later step can show that no further toast, such as a
        // server answer, follows the format error.
        int toasts = ShadowToast.shownToastCount();
        assertEquals("输入金额格式有误！", withdraw(activity, "2元"));
        // Gives any request time to answer before the toast count is compared.
        settle(500);
        assertEquals(toasts + 2, ShadowToast.shownToastCount()); // both checks told it; nothing was sent
        // 6 is more than the 5.00 balance.
        assertEquals("余额不足", withdraw(activity, "6"));

        withdraw(activity, "2.50");
        waitFor("the screen closes", activity::isFinishing);
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        // 5.00 minus 2.50 leaves 2.50.
        assertEquals("2.50", user.balance.toPlainString());

        RestDetailActivity detail = Robolectric.buildActivity(RestDetailActivity.class).setup().get();
        final RecyclerView movements = (RecyclerView) detail.findViewById(R.id.rv_content);
        waitFor("the withdrawal in the movements", () -> movements.getChildCount() == 1);
        assertEquals("提现 支付宝 2.50", text(movements, 0, R.id.tvType) + " "
                + text(movements, 0, R.id.tvWithDrawType) + " " + text(movements, 0, R.id.tvMoney));
    }

    /**
     * Returns the latest toast, which may be left over from an earlier step when this tap raises
     * none.
     */
    private static String withdraw(WithDrawActivity activity, String money) {
        ((EditText) activity.findViewById(R.id.etMoney)).setText(money);
        activity.findViewById(R.id.tvSure).performClick();
        return ShadowToast.getTextOfLatestToast();
    }
}
