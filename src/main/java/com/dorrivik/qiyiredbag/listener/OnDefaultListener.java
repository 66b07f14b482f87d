/*
 * Callback that reports the position of the item being made the default.
 */
package com.dorrivik.qiyiredbag.listener;

public interface OnDefaultListener {
    void onDefault(int position);
}
