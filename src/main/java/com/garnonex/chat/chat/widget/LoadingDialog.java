/*
 * Loading dialog styled by R.style.loading_dialog and filled from dialog_common_loading. Either
 * setText overload writes an optional message into the view with id android.R.id.message and makes
 * that view visible.
 */
package com.garnonex.chat.chat.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garnonex.chat.R;

/**
 * Loading dialog
 *
 */
public class LoadingDialog extends Dialog {

    private TextView mTextView;


    public LoadingDialog(Context context) {
        super(context, R.style.loading_dialog);
        setContentView(R.layout.dialog_common_loading);
        // Stays null if the layout has no view with this id, and then both setText overloads do
        // nothing.
        mTextView = (TextView)findViewById(android.R.id.message);
    }


    public void show() {
        super.show();
    }

    public void dismiss() {
        super.dismiss();
    }

    public void setText(String s) {
        if (mTextView != null) {
            mTextView.setText(s);
            mTextView.setVisibility(View.VISIBLE);
        }
    }

    public void setText(int id) {
        if (mTextView != null) {
            mTextView.setText(id);
            mTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();

        // Touch-down events are reported as unhandled and never reach Dialog.onTouchEvent. Every
        // other action gets the default dialog handling.
        if (action == MotionEvent.ACTION_DOWN) {
            return false;
        }

        return super.onTouchEvent(event);
    }

}
