/*
 * Callback that reports the position of the item the user chose to delete.
 */
package com.dorrivik.qiyiredbag.listener;

public interface OnDeleteListener {
    void onDelete(int position);
}
