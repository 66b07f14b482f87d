/*
 * Follows the wallet balance from the server to the movements list. The test fetches myInfo with a
 * blocking call and stores its amount under the "REST" preference, as MainActivity does.
 * MyRestActivity then shows that amount, and its header's right button starts RestDetailActivity.
 * Twelve movements are seeded for the detail screen, which loads them in pages of ten, newest
 * first. A pull-up made while the server is unreachable shows a toast and does not lose the page.
 * The retry then loads the remaining two rows.
 */
package com.dorrivik.qiyiredbag.activity.rest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.activity.WalletTestBase;
import com.dorrivik.qiyiredbag.activity.rest.detail.RestDetailActivity;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import server.State;

@RunWith(RobolectricTestRunner.class)
public class MyRestActivityTest extends WalletTestBase {

    @Test
    public void balanceFromMyInfoThenMovementsPageByPageWithTheirTypes() {
        user.balance = new BigDecimal("12.50");
        BaseRequestBean info = new BaseRequestBean(); // as MainActivity asks and stores it
        info.setCmd("myInfo");
        info.setUid(user.uid);
        String amount = Api.getInstance().service.getBaseRemote(new Gson().toJson(info)).toBlocking().first().getAmount();
        SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "REST", amount);
        MyRestActivity rest = Robolectric.buildActivity(MyRestActivity.class).setup().get();
        // The stored "12.50" is shown with a "￥ " prefix.
        assertEquals("￥ 12.50", ((TextView) rest.findViewById(R.id.tvMoney)).getText().toString());

        rest.findViewById(com.dorrivik.base_libs.R.id.base_head_right).performClick(); // 明细
        Intent next = shadowOf(rest).getNextStartedActivity();
        assertEquals(RestDetailActivity.class.getName(), next.getComponent().getClassName());

        // Movements are (type, amount, withdrawal channel, time). Type "3" is shown as 提现, and
        // channel "1" as 支付宝. Added first, this is the oldest of the twelve.
        user.movements.add(new State.Movement("3", new BigDecimal("2"), "1", state().now())); // the oldest: on page 2
        // These seven rows fill the middle. Six of them end page 1 and one opens page 2.
        for (int i = 0; i < 7; i++) user.movements.add(new State.Movement("2", new BigDecimal("0.50"), null, state().now()));
        user.movements.add(new State.Movement("1", new BigDecimal("5"), null, state().now()));
        user.movements.add(new State.Movement("4", new BigDecimal("1"), null, state().now()));
        user.movements.add(new State.Movement("2", new BigDecimal("0.50"), null, state().now()));
        // This is the newest movement, so it is row 0: 提现 through channel "2", 微信. Amounts show
        // two decimals, so "1" becomes "1.00".
        user.movements.add(new State.Movement("3", new BigDecimal("1"), "2", state().now()));
        RestDetailActivity detail = Robolectric.buildActivity(RestDetailActivity.class, next).setup().get();
        final RecyclerView list = (RecyclerView) detail.findViewById(R.id.rv_content);
        // Page 1 must hold exactly 10 of the 12 movements, and at least four rows must be laid out
        // so rows 0–3 can be read.
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 10 && list.getChildCount() >= 4);
        assertEquals("提现 微信 1.00", row(list, 0));
        // Rows without a channel have an empty middle field, which leaves two spaces in the joined
        // text.
        assertEquals("收红包  0.50", row(list, 1));
        assertEquals("红包过期退还  1.00", row(list, 2));
        assertEquals("发红包  5.00", row(list, 3));

        // Port 1 on the loopback address refuses connections. The test depends on the next request
        // reading this property when it is made.
        System.setProperty("qiyiredbag.server", "http://127.0.0.1:1/"); // the server can't be reached
        pullUp(detail.findViewById(R.id.refresh), list);
        waitFor("the failure", () -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty("qiyiredbag.server", server.url());
        pullUp(detail.findViewById(R.id.refresh), list); // the failed page is asked for again
        // A count of 12 means exactly page 2's two remaining rows were added: 10 + 2.
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(11);
        waitFor("the last row", () -> row(list, list.getChildCount() - 1).equals("提现 支付宝 2.00"));
    }

    /**
     * Joins a row's type, channel and amount with single spaces, so an empty field leaves a
     * doubled space.
     */
    private static String row(RecyclerView list, int i) {
        return text(list, i, R.id.tvType) + " " + text(list, i, R.id.tvWithDrawType) + " " + text(list, i, R.id.tvMoney);
    }
}
