/*
 * Callback that reports the position of an item whose attention action fired.
 */
package com.dorrivik.qiyiredbag.listener;

public interface OnAttentionListener {
    void onAttention(int position);
}
