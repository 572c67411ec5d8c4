// Stand-in for DialogUtil (com.hss01248.dialog): the settings of one StyledDialog (texts, colours,
// size, cancel flags); show() builds and shows it as an android.app dialog.
package com.hss01248.dialog.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hss01248.dialog.ActivityStackManager;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.bottomsheet.BottomSheetBean;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.hss01248.dialog.interfaces.MyItemDialogListener;

import java.util.List;

public class ConfigBean {
    public static final int ALERT = 0, INPUT = 1, LIST = 2, LOADING = 3, PROGRESS = 4, CUSTOM = 5;

    private final int type;
    private CharSequence title, msg, hint1, hint2;
    private CharSequence[] btnTexts = {"取消", "确定", ""};
    private final int[] btnColors = new int[3];
    private int msgColor, titleColor, background;
    private MyDialogListener listener;
    private MyItemDialogListener itemListener;
    private List<?> items;
    private boolean horizontal, cancelable = true, outsideTouchable = true, hasShadow = true;
    private View customView;
    private int gravity;
    private float forceWidthPercent, forceHeightPercent, maxHeightPercent;
    private Activity activity;

    public ConfigBean(int type) {
        this.type = type;
    }

    public ConfigBean alert(CharSequence title, CharSequence msg, MyDialogListener listener) {
        this.title = title;
        this.msg = msg;
        this.listener = listener;
        return this;
    }

    public ConfigBean input(CharSequence title, CharSequence hint1, CharSequence hint2, CharSequence first,
                            CharSequence second, MyDialogListener listener) {
        this.title = title;
        this.hint1 = hint1;
        this.hint2 = hint2;
        this.listener = listener;
        return setBtnText(first, second);
    }

    public ConfigBean list(CharSequence title, List<?> items, CharSequence bottomTxt, MyItemDialogListener listener) {
        this.title = title;
        this.items = items;
        this.itemListener = listener;
        return setBtnText(bottomTxt);
    }

    public ConfigBean progress(CharSequence msg, boolean horizontal) {
        this.msg = msg;
        this.horizontal = horizontal;
        return this;
    }

    public ConfigBean custom(View view, int gravity) {
        this.customView = view;
        this.gravity = gravity;
        return this;
    }

    public ConfigBean setBtnText(CharSequence... texts) {
        btnTexts = new CharSequence[]{"", "", ""};
        for (int i = 0; i < texts.length && i < 3; i++) btnTexts[i] = texts[i];
        return this;
    }

    /** Colour resource ids of the first, second and third button; 0 keeps the default. */
    public ConfigBean setBtnColor(int first, int second, int third) {
        btnColors[0] = first;
        btnColors[1] = second;
        btnColors[2] = third;
        return this;
    }

    public ConfigBean setMsgColor(int colorRes) {
        msgColor = colorRes;
        return this;
    }

    public ConfigBean setTitleColor(int colorRes) {
        titleColor = colorRes;
        return this;
    }

    public ConfigBean setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public ConfigBean setCancelable(boolean cancelable, boolean outsideTouchable) {
        this.cancelable = cancelable;
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    public ConfigBean setForceWidthPercent(float percent) {
        forceWidthPercent = percent;
        return this;
    }

    public ConfigBean setForceHeightPercent(float percent) {
        forceHeightPercent = percent;
        return this;
    }

    public ConfigBean setMaxHeightPercent(float percent) {
        maxHeightPercent = percent;
        return this;
    }

    public ConfigBean setBackground(int colorRes) {
        background = colorRes;
        return this;
    }

    public ConfigBean setHasShadow(boolean hasShadow) {
        this.hasShadow = hasShadow;
        return this;
    }

    public Dialog show() {
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            // called from a worker thread (e.g. an upload's doOnSubscribe): built and shown on the main thread
            java.util.concurrent.FutureTask<Dialog> onMain = new java.util.concurrent.FutureTask<>(this::show);
            new android.os.Handler(android.os.Looper.getMainLooper()).post(onMain);
            try {
                return onMain.get();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        Context ctx = activity != null ? activity : ActivityStackManager.getInstance().getTopActivity();
        if (ctx == null) ctx = StyledDialog.context;
        Dialog dialog = build(ctx);
        if (ctx instanceof Activity) dialog.setOwnerActivity((Activity) ctx);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(outsideTouchable);
        if (listener != null) listener.dialog = dialog;
        if (type == LOADING) StyledDialog.addLoading(dialog);
        dialog.show();
        decorate(ctx, dialog);
        return dialog;
    }

    private Dialog build(Context ctx) {
        switch (type) {
            case LOADING:
            case PROGRESS: {
                ProgressDialog pd = new ProgressDialog(ctx);
                pd.setProgressStyle(horizontal ? ProgressDialog.STYLE_HORIZONTAL : ProgressDialog.STYLE_SPINNER);
                pd.setMessage(msg);
                return pd;
            }
            case CUSTOM: {
                Dialog d = new Dialog(ctx);
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                if (customView.getParent() instanceof ViewGroup) ((ViewGroup) customView.getParent()).removeView(customView);
                d.setContentView(customView);
                return d;
            }
            case LIST: {
                final CharSequence[] texts = new CharSequence[items.size()];
                for (int i = 0; i < texts.length; i++) {
                    Object o = items.get(i);
                    texts[i] = o instanceof BottomSheetBean ? ((BottomSheetBean) o).text : String.valueOf(o);
                }
                AlertDialog.Builder b = new AlertDialog.Builder(ctx).setTitle(colored(ctx, title, titleColor))
                        .setItems(texts, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                itemListener.onItemClick(texts[which], which);
                            }
                        });
                if (btnTexts[0].length() > 0) b.setNegativeButton(btnTexts[0], null);
                return b.create();
            }
            default: {
                AlertDialog.Builder b = new AlertDialog.Builder(ctx).setTitle(colored(ctx, title, titleColor))
                        .setMessage(colored(ctx, msg, msgColor));
                if (type == INPUT) inputs(ctx, b);
                DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener == null) return;
                        if (which == DialogInterface.BUTTON_NEGATIVE) listener.onFirst();
                        else if (which == DialogInterface.BUTTON_POSITIVE) listener.onSecond();
                        else listener.onThird();
                    }
                };
                if (btnTexts[0].length() > 0) b.setNegativeButton(btnTexts[0], click);
                if (btnTexts[1].length() > 0) b.setPositiveButton(btnTexts[1], click);
                if (btnTexts[2].length() > 0) b.setNeutralButton(btnTexts[2], click);
                return b.create();
            }
        }
    }

    /**
     * The fields built here are never read back in this stub, so an input dialog's listener gets
     * no typed text. In DialogUtil, MyDialogListener.onGetInput receives the contents of both
     * fields.
     */
    private void inputs(Context ctx, AlertDialog.Builder b) {
        LinearLayout box = new LinearLayout(ctx);
        box.setOrientation(LinearLayout.VERTICAL);
        boolean two = hint2 != null && hint2.length() > 0;
        EditText[] fields = new EditText[two ? 2 : 1];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = new EditText(ctx);
            fields[i].setHint(i == 0 ? hint1 : hint2);
            box.addView(fields[i]);
        }
        b.setView(box);
    }

    private static CharSequence colored(Context ctx, CharSequence text, int colorRes) {
        if (text == null || colorRes == 0) return text;
        SpannableString s = new SpannableString(text);
        s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ctx, colorRes)), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    private void decorate(Context ctx, Dialog dialog) {
        if (dialog instanceof AlertDialog) {
            int[] which = {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL};
            for (int i = 0; i < 3; i++) {
                Button button = ((AlertDialog) dialog).getButton(which[i]);
                if (button != null && btnColors[i] != 0) button.setTextColor(ContextCompat.getColor(ctx, btnColors[i]));
            }
        }
        Window window = dialog.getWindow();
        if (window == null) return;
        if (background != 0) window.setBackgroundDrawableResource(background);
        if (!hasShadow) window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        if (type == CUSTOM) window.setGravity(gravity);
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (forceWidthPercent > 0) lp.width = (int) (dm.widthPixels * forceWidthPercent);
        if (forceHeightPercent > 0) lp.height = (int) (dm.heightPixels * forceHeightPercent);
        else if (maxHeightPercent > 0 && customView != null) {
            customView.measure(View.MeasureSpec.makeMeasureSpec(lp.width > 0 ? lp.width : dm.widthPixels, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int max = (int) (dm.heightPixels * maxHeightPercent);
            if (customView.getMeasuredHeight() > max) lp.height = max;
        }
        window.setAttributes(lp);
    }
}
