// Stand-in for DialogUtil (com.hss01248.dialog): the button callbacks of a StyledDialog; the
// buttons are first (left), second (right) and third.
package com.hss01248.dialog.interfaces;

import android.app.Dialog;

public abstract class MyDialogListener {
    /** The dialog this listener belongs to, set when it is shown. */
    public Dialog dialog;

    public abstract void onFirst();

    public abstract void onSecond();

    public void onThird() {
    }

    public void onDismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
