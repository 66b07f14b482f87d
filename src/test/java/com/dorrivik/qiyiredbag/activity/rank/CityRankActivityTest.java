/*
 * Builds a city ranking from users created directly in server state and checks its order, the
 * follow toggle and the chat link. Each user gets one type "2" movement whose amount is that
 * user's income. Three users share the signed-in user's city and one lives elsewhere, so exactly
 * three rows are expected. Follow state is read back from the row label and from SocialCmds.
 */
package com.dorrivik.qiyiredbag.activity.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.ServerTestBase;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import server.SocialCmds;
import server.State;

@RunWith(RobolectricTestRunner.class)
public class CityRankActivityTest extends ServerTestBase {

    private State.User user(String name, String city, String income) {
        State.User u = state().newUser();
        u.name = name;
        u.city = city;
        // One type "2" movement with the given amount, stamped now; it is the only income each
        // created user has.
        u.movements.add(new State.Movement("2", new BigDecimal(income), null, state().now()));
        return u;
    }

    private String text(RecyclerView list, int row, int id) {
        // Reads the laid-out child at that index, so the row must be on screen, and a missing
        // child fails with a null pointer.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void ranksTheCityByIncomeFollowsAndChats() {
        State.User me = user("我", "杭州市", "3.00");
        State.User top = user("张三", "杭州市", "9.50");
        user("李四", "杭州市", "3.00");
        user("外地", "上海市", "99.00");
        SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "USER_ID", me.uid);

        CityRankActivity activity = Robolectric.buildActivity(CityRankActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The 99.00 user in another city must not appear, so the test waits for three rows.
        waitFor("the city's three users", () -> list.getChildCount() == 3);
        assertEquals("张三", text(list, 0, R.id.tvName));
        assertEquals("第1名", text(list, 0, R.id.tvRank));
        // The third row is one of the two 3.00 earners and shows rank 2, so the tie does not push
        // it down to rank 3.
        assertEquals("第2名", text(list, 2, R.id.tvRank));
        assertEquals("+ 关注", text(list, 0, R.id.tvAttention));

        list.getChildAt(0).findViewById(R.id.tvAttention).performClick();
        waitFor("followed", () -> "已关注".equals(text(list, 0, R.id.tvAttention)));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.group(SocialCmds.class).isFriend(me.uid, top.uid));
        // A second tap on the same label unfollows.
        list.getChildAt(0).findViewById(R.id.tvAttention).performClick();
        waitFor("unfollowed", () -> "+ 关注".equals(text(list, 0, R.id.tvAttention)));
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());

        list.getChildAt(0).findViewById(R.id.linearItem).performClick();
        // Tapping the row starts a chat whose data URI carries targetId and title query
        // parameters.
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(top.uid, chat.getData().getQueryParameter("targetId"));
        assertEquals("张三", chat.getData().getQueryParameter("title"));
    }
}
