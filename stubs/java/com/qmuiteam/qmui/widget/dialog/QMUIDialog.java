// Stand-in for QMUI Android 1.x (com.qmuiteam.qmui): a dialog; CustomDialogBuilder makes one whose
// content is a given layout.
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class QMUIDialog extends Dialog {
    public QMUIDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class CustomDialogBuilder {
        private final Context mContext;
        private int mLayoutId;

        public CustomDialogBuilder(Context context) {
            mContext = context;
        }

        public CustomDialogBuilder setLayout(int layoutResId) {
            mLayoutId = layoutResId;
            return this;
        }

        public QMUIDialog create() {
            QMUIDialog dialog = new QMUIDialog(mContext);
            // The layout becomes the whole content here; QMUI places it inside its own dialog
            // frame.
            dialog.setContentView(mLayoutId);
            return dialog;
        }
    }
}
