/*
 * Checks the signed-in user's notification list: pages of 10 with the newest first, deletion on
 * the server, and a load-more that fails once and then succeeds. Twelve notices are stored for
 * this user and one for another user, and the other user's notice must not be counted in the rows.
 */
package com.dorrivik.qiyiredbag.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.ServerTestBase;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ProfileCmds;
import server.State;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest extends ServerTestBase {

    @Test
    public void notificationsAreListedByPagesAndDeleted() {
        State.User user = state().newUser();
        SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "USER_ID", user.uid);
        ProfileCmds profile = server.group(ProfileCmds.class);
        for (int i = 1; i <= 12; i++) profile.notify(user.uid, "红包通知", "第" + i + "条");
        profile.notify(state().newUser().uid, "红包通知", "别人的");

        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        XRecyclerView list = activity.findViewById(R.id.xRecyclerView);
        // The adapter holds 10 data rows plus 2 extra items around them.
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 10 + 2);
        assertEquals(state().url("img/msg.png"), SharePrefUtil.getString(activity, "MSG_IMAGE_URL"));
        // Position 1 is the first data row because position 0 is one of the extra items, and the
        // newest notice, 第12条, comes first.
        android.view.View newest = list.getLayoutManager().findViewByPosition(1);
        assertEquals("第12条", ((TextView) newest.findViewById(R.id.tvContent)).getText().toString());

        newest.findViewById(R.id.tvDelete).performClick();
        waitFor("the row is gone", () -> list.getAdapter().getItemCount() == 9 + 2);
        // 13 notices were stored in all (12 plus the other user's), so deleting one leaves 12.
        assertEquals(12, profile.messages.size());
        assertFalse(profile.messages.stream().anyMatch(m -> "第12条".equals(m.content)));

        // Expects one failed load-more, seen as the network-failure toast, before the next page is
        // loaded.
        scrollToAFailedPageAndAgain(list, 10, () -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // The 9 rows left after the delete plus the one remaining notice on page two give 10 + 2.
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 10 + 2);
    }
}
