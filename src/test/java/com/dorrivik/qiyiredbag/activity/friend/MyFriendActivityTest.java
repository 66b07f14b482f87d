/*
 * End-to-end test of the friend list. The test server holds the follows of the signed-in user, and
 * the RecyclerView shows them once the answer arrives. Tapping a row starts a chat whose data URI
 * carries targetId and title. Tapping a row's right swipe action unfollows that friend. The
 * follows are stored in a LinkedHashSet in the order li, wang, and the list shows them reversed,
 * which the row indices below depend on.
 */
package com.dorrivik.qiyiredbag.activity.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.ServerTestBase;
import com.dorrivik.qiyiredbag.SwipeMenus;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.LinkedHashSet;

import server.SocialCmds;
import server.State;

@RunWith(RobolectricTestRunner.class)
public class MyFriendActivityTest extends ServerTestBase {

    @Test
    public void listsFriendsOpensChatAndRemovesOne() {
        State.User me = state().newUser(), li = state().newUser(), wang = state().newUser();
        li.name = "李雷";
        wang.name = "王芳";
        server.group(SocialCmds.class).follows.put(me.uid, new LinkedHashSet<>(Arrays.asList(li.uid, wang.uid)));
        SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "USER_ID", me.uid);

        MyFriendActivity activity = Robolectric.buildActivity(MyFriendActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_content);
        // Rows appear only after the server answers, so the count is waited on before any child is
        // read.
        waitFor("two friends", () -> list.getChildCount() == 2);
        assertEquals("王芳", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());

        // Row 1 is li, so the chat URI must carry li's uid and name.
        list.getChildAt(1).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(li.uid, chat.getData().getQueryParameter("targetId"));
        assertEquals("李雷", chat.getData().getQueryParameter("title"));

        // Row 0 is wang; after the unfollow only li remains, with a toast, and the server no
        // longer counts them as friends.
        SwipeMenus.tapRight(list, 0);
        waitFor("one friend left", () -> list.getChildCount() == 1);
        assertEquals("李雷", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        assertFalse(server.group(SocialCmds.class).isFriend(me.uid, wang.uid));
    }
}
