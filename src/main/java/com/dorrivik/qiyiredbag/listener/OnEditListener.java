/*
 * Callback that reports the position of the item the user chose to edit.
 */
package com.dorrivik.qiyiredbag.listener;

public interface OnEditListener {
    void onEdit(int position);
}
