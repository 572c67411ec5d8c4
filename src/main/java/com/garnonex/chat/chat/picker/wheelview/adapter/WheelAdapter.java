/*
 * Supplies a wheel's item count, items by index, and index lookup.
 */
package com.garnonex.chat.chat.picker.wheelview.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
