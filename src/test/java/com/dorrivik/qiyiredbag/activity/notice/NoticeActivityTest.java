/*
 * Opens the notice list for a signed-in user, checks the two notices the server returns, and then
 * follows the first one into SysMsgActivity. Robolectric only records the started intent, so the
 * test builds the detail screen from it. It then compares the title, time and text, and requires
 * the server to mark that notice as read for this user.
 */
package com.dorrivik.qiyiredbag.activity.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.ServerTestBase;
import com.dorrivik.qiyiredbag.activity.msg.SysMsgActivity;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import server.ProfileCmds;
import server.State;

@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest extends ServerTestBase {

    @Test
    public void aNoticeOpensWithItsTitleTimeAndText() {
        State.User user = state().newUser();
        SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "USER_ID", user.uid);
        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // The test treats a set adapter as the sign that the notices have been loaded.
        waitFor("the notices", () -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Each row is a map, and the test reads the first row's title under the "title" key.
        assertEquals("SOS功能说明", ((Map<?, ?>) list.getAdapter().getItem(0)).get("title"));

        // Clicks position 0 without a row view, so the click handler receives null for the view.
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(SysMsgActivity.class.getName(), open.getComponent().getClassName());
        SysMsgActivity msg = Robolectric.buildActivity(SysMsgActivity.class, open).setup().get();
        TextView desc = msg.findViewById(R.id.tvDesc);
        waitFor("the notice", () -> desc.getText().length() > 0);
        assertEquals("SOS功能说明", ((TextView) msg.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("2024-02-01 09:00:00", ((TextView) msg.findViewById(R.id.tvTime)).getText().toString());
        assertTrue(desc.getText().toString().startsWith("在我的-SOS设置中添加紧急联系人"));
        // Read marks are kept as uid/noticeId. The first listed notice has id 2, so the list is
        // not in ascending id order.
        assertTrue(server.group(ProfileCmds.class).noticesRead.contains(user.uid + "/2"));
    }
}
