package com.dorrivik.qiyiredbag.utils;

import android.app.Activity;

import io.rong.imkit.RongIM;

/**
 * Opens a private chat with a user through RongIM, which starts the conversation screen.
 */
public class ImUtil {

    public static void goChatDetail(Activity activity, String title, String targetId) {
        RongIM.getInstance().startPrivateChat(activity, targetId, title);
    }
}
