package com.dorrivik.qiyiredbag.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorrivik.base_libs.baserx.RxManager;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.activity.chat.chatlist.ConversationListActivity;
import com.dorrivik.qiyiredbag.activity.chat.chatroom.ConversationActivity;
import com.dorrivik.qiyiredbag.utils.ImUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Test
    public void startedConversationsOpenTheirScreenAndAreListed() {
        RongIM.connect("20001@token", new RongIMClient.ConnectCallback() {
            public void onTokenIncorrect() {
            }

            public void onSuccess(String userId) {
            }

            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        ActivityController<ConversationListActivity> controller = Robolectric.buildActivity(ConversationListActivity.class).setup();
        ConversationListActivity chats = controller.get();
        RecyclerView list = chats.findViewById(R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getChildCount());

        List<Object> unread = new ArrayList<>();
        new RxManager().on("unread", unread::add);
        ImUtil.goChatDetail(chats, "李雷", "20002");
        Intent open = shadowOf(chats).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chats.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        ConversationActivity room = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("李雷", room.mTvTitle.getText().toString());
        assertEquals(1, unread.size());

        ImUtil.goChatDetail(chats, "王芳", "20003");
        shadowOf(chats).getNextStartedActivity();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getChildCount());
        assertEquals("王芳", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        list.getChildAt(1).performClick();
        assertEquals("20002", shadowOf(chats).getNextStartedActivity().getData().getQueryParameter("targetId"));
    }
}
