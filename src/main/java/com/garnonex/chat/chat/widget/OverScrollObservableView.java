/*
 * Lets a view answer two yes/no queries about its top and bottom state.
 */
package com.garnonex.chat.chat.widget;

public interface OverScrollObservableView{

    boolean isBottom();

    boolean isTop();

}
