// Stand-in for RongCloud IM's RongIM: an in-memory IM client. connect succeeds for any non-empty
// token, whose user id is the token up to its first "@" (the whole token if it has none); each
// connected user has their own conversations. Starting a private chat records the conversation
// (all read; its title follows refreshUserInfoCache) and opens the app's conversation screen through
// rong://<package>/conversation/private?targetId=..&title=..; receive() is the IM server's side.
// Answers arrive on the main thread.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private static UserInfoProvider userInfoProvider;
    private static boolean cacheProvidedUserInfo;
    private static RongIMClient.OnReceiveMessageListener receiveListener;

    private String currentUserId;
    private UserInfo currentUserInfo;
    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    /** Per connected user: their conversations, the most recent last. */
    private final Map<String, LinkedHashMap<String, Conversation>> conversations = new HashMap<>();

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    callback.onTokenIncorrect();
                    return;
                }
                INSTANCE.currentUserId = token.split("@", 2)[0];
                callback.onSuccess(INSTANCE.currentUserId);
            }
        });
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheProvidedUserInfo = isCacheUserInfo;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    /** The connected user's conversations, the most recent first. */
    public void getConversationList(final RongIMClient.ResultCallback<List<Conversation>> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                List<Conversation> list = new ArrayList<>(mine().values());
                Collections.reverse(list);
                callback.onSuccess(list);
            }
        });
    }

    public void getTotalUnreadCount(final RongIMClient.ResultCallback<Integer> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                int total = 0;
                for (Conversation conversation : mine().values()) {
                    total += conversation.getUnreadMessageCount();
                }
                callback.onSuccess(total);
            }
        });
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
        refreshUserInfoCache(userInfo);
    }

    public UserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    /** Caches the user's info; the user's name becomes the title of the conversations with the user. */
    public void refreshUserInfoCache(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
        for (Map<String, Conversation> mine : conversations.values()) {
            Conversation conversation = mine.get(userInfo.getUserId());
            if (conversation != null) {
                conversation.setConversationTitle(userInfo.getName());
            }
        }
    }

    /** The cached info of a user; if there is none, the provider's answer (cached if asked to). */
    public UserInfo getUserInfo(String userId) {
        UserInfo info = userInfoCache.get(userId);
        if (info == null && userInfoProvider != null) {
            info = userInfoProvider.getUserInfo(userId);
            if (info != null && cacheProvidedUserInfo) {
                userInfoCache.put(userId, info);
            }
        }
        return info;
    }

    public void logout() {
        currentUserId = null;
        currentUserInfo = null;
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        record(targetId, title).setUnreadMessageCount(0);
        Uri.Builder uri = new Uri.Builder().scheme("rong").authority(context.getPackageName())
                .path("/conversation/private").appendQueryParameter("targetId", targetId);
        if (title != null) {
            uri.appendQueryParameter("title", title);
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri.build()));
    }

    /** The IM server delivering a message from its target to the connected user: one more unread. */
    public void receive(final Message message) {
        Conversation conversation = record(message.getTargetId(), null);
        conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
        post(new Runnable() {
            @Override
            public void run() {
                if (receiveListener != null) {
                    receiveListener.onReceived(message, 0);
                }
            }
        });
    }

    /** Moves (or adds) the conversation with targetId to the most recent place. */
    private Conversation record(String targetId, String title) {
        LinkedHashMap<String, Conversation> mine = mine();
        Conversation conversation = mine.remove(targetId);
        if (conversation == null) {
            conversation = new Conversation(targetId);
        }
        if (title != null || conversation.getConversationTitle() == null) {
            UserInfo user = getUserInfo(targetId);
            conversation.setConversationTitle(title != null ? title : user != null ? user.getName() : targetId);
        }
        mine.put(targetId, conversation);
        return conversation;
    }

    private LinkedHashMap<String, Conversation> mine() {
        LinkedHashMap<String, Conversation> mine = conversations.get(currentUserId);
        if (mine == null) {
            mine = new LinkedHashMap<>();
            conversations.put(currentUserId, mine);
        }
        return mine;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }
}
