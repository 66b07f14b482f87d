/*
 * Callback that reports the position of the item that feedback was given on.
 */
package com.dorrivik.qiyiredbag.listener;

public interface OnFeedbackListener {
    void onFeedback(int position);
}
