// Stand-in for DialogUtil (com.hss01248.dialog): builds alert, input, list, loading, progress and
// custom-view dialogs (shown by ConfigBean.show() as android.app dialogs on the top activity).
package com.hss01248.dialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import com.hss01248.dialog.config.ConfigBean;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.hss01248.dialog.interfaces.MyItemDialogListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StyledDialog {
    public static Context context;
    private static final List<Dialog> sLoadings = new ArrayList<>();

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(ActivityStackManager.getInstance());
        }
    }

    /**
     * In this stub this builds the same plain android.app AlertDialog as buildMdAlert. In
     * DialogUtil, buildIosAlert draws an iOS-style dialog and buildMdAlert a Material one.
     */
    public static ConfigBean buildIosAlert(CharSequence title, CharSequence msg, MyDialogListener listener) {
        return new ConfigBean(ConfigBean.ALERT).alert(title, msg, listener);
    }

    public static ConfigBean buildMdAlert(CharSequence title, CharSequence msg, MyDialogListener listener) {
        return new ConfigBean(ConfigBean.ALERT).alert(title, msg, listener);
    }

    public static ConfigBean buildNormalInput(CharSequence title, CharSequence hint1, CharSequence hint2,
                                              CharSequence firstTxt, CharSequence secondTxt, MyDialogListener listener) {
        return new ConfigBean(ConfigBean.INPUT).input(title, hint1, hint2, firstTxt, secondTxt, listener);
    }

    public static ConfigBean buildMdInput(CharSequence title, CharSequence hint1, CharSequence hint2,
                                          CharSequence firstTxt, CharSequence secondTxt, MyDialogListener listener) {
        return new ConfigBean(ConfigBean.INPUT).input(title, hint1, hint2, firstTxt, secondTxt, listener);
    }

    public static ConfigBean buildBottomItemDialog(List<? extends CharSequence> words, CharSequence bottomTxt,
                                                   MyItemDialogListener listener) {
        return new ConfigBean(ConfigBean.LIST).list(null, words, bottomTxt, listener);
    }

    /** datas holds BottomSheetBeans (their text is shown) or plain text. */
    public static ConfigBean buildBottomSheetLv(CharSequence title, List datas, CharSequence bottomTxt,
                                                MyItemDialogListener listener) {
        return new ConfigBean(ConfigBean.LIST).list(title, datas, bottomTxt, listener);
    }

    public static ConfigBean buildLoading(CharSequence msg) {
        return new ConfigBean(ConfigBean.LOADING).progress(msg, false);
    }

    public static ConfigBean buildProgress(CharSequence msg, boolean isHorizontal) {
        return new ConfigBean(ConfigBean.PROGRESS).progress(msg, isHorizontal);
    }

    public static ConfigBean buildCustom(View customView, int gravity) {
        return new ConfigBean(ConfigBean.CUSTOM).custom(customView, gravity);
    }

    public static void updateProgress(ProgressDialog dialog, int progress, int max, CharSequence msg, boolean isHorizontal) {
        if (dialog == null) return;
        if (isHorizontal) {
            dialog.setMax(max);
            dialog.setProgress(progress);
        }
        dialog.setMessage(msg);
    }

    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    /** Closes the loading dialogs shown on this activity. */
    public static void dismissLoading(Activity activity) {
        for (Iterator<Dialog> it = sLoadings.iterator(); it.hasNext(); ) {
            Dialog d = it.next();
            if (d.getOwnerActivity() == activity || d.getOwnerActivity() == null) {
                dismiss(d);
                it.remove();
            }
        }
    }

    public static void addLoading(Dialog dialog) {
        sLoadings.add(dialog);
    }
}
