/*
 * Callback that passes a user's name and uid so a chat can be opened.
 */
package com.dorrivik.qiyiredbag.listener;

public interface OnChatListener {
    void chatListener(String name, String uid);
}
