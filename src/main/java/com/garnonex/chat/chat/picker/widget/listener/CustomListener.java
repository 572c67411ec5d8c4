package com.garnonex.chat.chat.picker.widget.listener;

import android.view.View;

/**
 * Hook that receives the custom layout's view so the caller can configure it.
 */
public interface CustomListener {
     void customLayout(View v);
}
