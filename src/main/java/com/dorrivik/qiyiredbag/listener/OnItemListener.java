/*
 * Callback that reports the position of the list item that was tapped.
 */
package com.dorrivik.qiyiredbag.listener;

public interface OnItemListener {
    void onItemListener(int position);
}
