/*
 * Tests MyBonusActivity. Two bonuses added on the server should make user.bonus 3.50, which the
 * screen shows from the "bouns" extra; the history list shows the rows, the question icon opens
 * the rules page in WebActivity, and the left icon closes the screen.
 */
package com.dorrivik.qiyiredbag.activity.bonus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.WebActivity;
import com.dorrivik.qiyiredbag.activity.WalletTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import server.WalletCmds;

@RunWith(RobolectricTestRunner.class)
public class MyBonusActivityTest extends WalletTestBase {

    @Test
    public void bonusHistoryAndRulesPage() {
        WalletCmds wallet = server.group(WalletCmds.class);
        wallet.addBonus(user, new BigDecimal("1.50"), "邀请好友奖励");
        wallet.addBonus(user, new BigDecimal("2"), "活动奖励");
        final MyBonusActivity activity = Robolectric.buildActivity(MyBonusActivity.class,
                new Intent().putExtra("bouns", user.bonus.toPlainString())).setup().get();
        assertEquals("￥3.50", ((TextView) activity.findViewById(R.id.tvMoney)).getText().toString());
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.xRecyclerView);
        // The count of 4 includes a refresh header and a footer around the two rows, so row 1 is
        // the first data row and holds the bonus added last.
        waitFor("the history", () -> list.getAdapter().getItemCount() == 4); // refresh header, 2 rows, footer
        assertEquals("活动奖励 +2.00", text(list, 1, R.id.tvContent) + " " + text(list, 1, R.id.tvMoney));

        // The click and the intent check sit inside the condition, so they are done again each
        // time it is checked, until the intent names WebActivity, the title and the server's
        // page/bonus.html.
        waitFor("the rules page", () -> {
            activity.findViewById(R.id.iv_question).performClick();
            Intent web = shadowOf(activity).getNextStartedActivity();
            return web.getComponent().getClassName().equals(WebActivity.class.getName())
                    && "奖金说明".equals(web.getStringExtra("title"))
                    && server.url().concat("page/bonus.html").equals(web.getStringExtra("url"));
        });

        // base_head_back is absent, showing the screen uses only its own head bar.
        assertNull(activity.findViewById(com.dorrivik.base_libs.R.id.base_head_back)); // one head bar: its own
        activity.findViewById(R.id.ivLeft).performClick();
        assertTrue(activity.isFinishing());
    }
}
