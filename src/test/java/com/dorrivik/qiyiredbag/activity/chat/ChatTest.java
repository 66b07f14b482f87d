/*
 * Tests chat with the RongIM client against the test server. connect signs in with a token and
 * idles the main looper; its callbacks do nothing. The first test opens two conversations through
 * ImUtil.goChatDetail and checks the conversation list, newest first. The second sends two
 * messages from a friend while MainActivity is open and checks the unread badge, which hides once
 * the conversation is opened.
 */
package com.dorrivik.qiyiredbag.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorrivik.base_libs.baserx.RxManager;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.ServerTestBase;
import com.dorrivik.qiyiredbag.activity.chat.chatlist.ConversationListActivity;
import com.dorrivik.qiyiredbag.activity.chat.chatroom.ConversationActivity;
import com.dorrivik.qiyiredbag.activity.main.MainActivity;
import com.dorrivik.qiyiredbag.utils.ImUtil;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import server.State;

@RunWith(RobolectricTestRunner.class)
public class ChatTest extends ServerTestBase {

    /**
     * The callback outcome is ignored; the tests check the effects instead.
     */
    private static void connect(String token) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            public void onTokenIncorrect() {
            }

            public void onSuccess(String userId) {
            }

            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        // Idling runs the main-thread work queued by connect before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startedConversationsOpenTheirScreenAndAreListed() {
        connect("20001@token");
        ActivityController<ConversationListActivity> controller = Robolectric.buildActivity(ConversationListActivity.class).setup();
        ConversationListActivity chats = controller.get();
        RecyclerView list = chats.findViewById(R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        // No conversation exists yet, so there are no rows.
        assertEquals(0, list.getChildCount());

        List<Object> unread = new ArrayList<>();
        // Collects every event posted under "unread"; opening the room below must post exactly
        // one.
        new RxManager().on("unread", unread::add);
        ImUtil.goChatDetail(chats, "李雷", "20002");
        Intent open = shadowOf(chats).getNextStartedActivity();
        // The intent is resolved through the package manager, since the check does not read a
        // component from it.
        assertEquals(ConversationActivity.class.getName(), chats.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        ConversationActivity room = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The room's title comes from the name passed to goChatDetail.
        assertEquals("李雷", room.mTvTitle.getText().toString());
        assertEquals(1, unread.size());

        ImUtil.goChatDetail(chats, "王芳", "20003");
        shadowOf(chats).getNextStartedActivity();
        // The two rows asserted next appear only after this pause and resume.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getChildCount());
        // The newer conversation, 王芳, is row 0; row 1 is 李雷, whose click opens targetId 20002.
        assertEquals("王芳", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        list.getChildAt(1).performClick();
        assertEquals("20002", shadowOf(chats).getNextStartedActivity().getData().getQueryParameter("targetId"));
    }

    @Test
    public void theMessagesTabCountsUnreadChatsUntilOneIsOpened() {
        State.User user = state().newUser(), friend = state().newUser();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "USER_ID", user.uid);
        // Both the uid and the chat token are stored before MainActivity is built.
        SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "RY_TOKEN", user.rytoken);
        connect(user.rytoken);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TextView count = main.findViewById(R.id.tvChatNum);

        friend.name = "小明";
        // Two messages from the same friend, so the badge must read 2.
        RongIM.getInstance().receive(new Message(friend.uid));
        RongIM.getInstance().receive(new Message(friend.uid));
        waitFor("two unread", () -> count.getVisibility() == View.VISIBLE && "2".equals(count.getText().toString()));
        // The friend's info must be known before the list opens, because its row is checked to
        // show 小明.
        waitFor("the friend's info", () -> RongIM.getInstance().getUserInfo(friend.uid) != null);

        main.findViewById(R.id.linearChat).performClick();
        Intent chats = shadowOf(main).getNextStartedActivity();
        assertEquals(ConversationListActivity.class.getName(), chats.getComponent().getClassName());
        ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class, chats).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitFor("the conversation", () -> rows.getChildCount() == 1);
        assertEquals("小明", ((TextView) rows.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        rows.getChildAt(0).performClick();
        Robolectric.buildActivity(ConversationActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        // Opening the room clears the count and hides the badge.
        waitFor("nothing unread", () -> count.getVisibility() == View.GONE);
        controller.pause().stop().destroy();
    }
}
