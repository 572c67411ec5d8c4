/*
 * Receives the index of the selected wheel item.
 */
package com.garnonex.chat.chat.picker.wheelview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
