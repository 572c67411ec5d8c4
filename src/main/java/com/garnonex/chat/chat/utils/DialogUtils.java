/*
 * Shows the app's dialogs through the StyledDialog library: alerts, text inputs, loading spinners,
 * progress bars, bottom sheets, a date picker, and inflated layouts for an update prompt, bank
 * card choice, remark editing and a radio choice. The static helpers each build, style and show
 * one dialog in a single call. The custom-layout helpers inflate a view and wire its click
 * listeners to close the dialog through dismiss(Dialog). They also report results to caller
 * callbacks. The instance side collects button texts, colours, title, content and listener in a
 * Builder, copies them into a DialogUtils, and show() turns them into a Material-style alert.
 */
package com.garnonex.chat.chat.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hss01248.dialog.ActivityStackManager;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.config.ConfigBean;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.hss01248.dialog.interfaces.MyItemDialogListener;
import com.youzan.titan.QuickAdapter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.holder.AutoViewHolder;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.picker.widget.builder.TimePickerBuilder;
import com.garnonex.chat.chat.picker.widget.listener.OnTimeSelectChangeListener;
import com.garnonex.chat.chat.picker.widget.listener.OnTimeSelectListener;
import com.garnonex.chat.chat.utils.io.UITask;
import com.garnonex.chat.chat.wallet.activity.AddCardActivity;
import com.garnonex.chat.chat.wallet.bean.CardItemBean;
import com.garnonex.chat.kotlion.ExtKt;

import java.util.Date;
import java.util.List;

/**
 * @描述: 项目定义的弹出框显示
 */
public class DialogUtils {
    /**
     * Button, message and title settings copied from the Builder; only the instance show() reads
     * them.
     */
    private String btn1Text;
    private String btn2Text;
    private String btn3Text;
    private int btn1Color;
    private int btn2Color;
    private int btn3Color;
    private int msgColor;
    private int titleColor;
    private MyDialogListener listener;
    private CharSequence title;
    private String content;
    /**
     * Index picked in showBottomSingleChoose. It is reset to 0 at the start of each call, so a
     * confirm with nothing checked reports the first item.
     */
    private static int choose;




    /**
     * Private, so instances only come from Builder.build(), which passes itself here; every
     * Builder field is copied once and never changed afterwards.
     */
    private DialogUtils(Builder builder) {
        btn1Text = builder.btn1Text;
        btn2Text = builder.btn2Text;
        btn3Text = builder.btn3Text;
        btn1Color = builder.btn1Color;
        btn2Color = builder.btn2Color;
        btn3Color = builder.btn3Color;
        msgColor = builder.msgColor;
        titleColor = builder.titleColor;
        title = builder.title;
        content = builder.content;
        listener = builder.listener;
    }

    /**
     * 显示输入对话框
     *
     * @param title    标题
     * @param content  内容
     * @param editText 编辑框提示内容
     */
    public static void showInput(Dialog dialog, String title,
                                 String content, String editText,
                                 MyDialogListener listener) {
        // Button texts are fixed to 确定 and 取消, and the listener receives the button callbacks; the
        // returned config is shown at once and not handed back.
        StyledDialog.buildNormalInput(title, content,
                editText, "确定", "取消",
                listener).show();
    }

    /**
     * Closes the loading dialog of whichever activity ActivityStackManager reports as the top one,
     * so it targets the same activity a loading dialog shown without an explicit activity would
     * most likely be on.
     */
    public static void dismiss() {
        StyledDialog.dismissLoading(ActivityStackManager.getInstance().getTopActivity());
    }

    /**
     * Closes the loading dialog tied to the given activity, matching showLoading(msg, cancelable,
     * activity).
     */
    public static void dismiss(Activity a) {
        StyledDialog.dismissLoading(a);
    }

    public static void show(String title, String content, MyDialogListener listener1) {
        // Two-button iOS-style alert with 取消 on the left and 确定 on the right; the third colour is
        // 0 because no third button is set.
        StyledDialog.buildIosAlert(title, content, listener1).setBtnText("取消", "确定")
                .setBtnColor(R.color.color_1, R.color.text_color_support_red, 0)
                .setMsgColor(R.color.black)
                .setTitleColor(R.color.black).show();

    }
    /**
     * Same alert as the three-argument show, but setActivity binds it to the given activity
     * instead of the one the library would pick.
     */
    public static void show(String title, String content, MyDialogListener listener1,Activity activity) {
        StyledDialog.buildIosAlert(title, content, listener1).setBtnText("取消", "确定")
                .setBtnColor(R.color.color_1, R.color.text_color_support_red, 0)
                .setMsgColor(R.color.black)
                .setTitleColor(R.color.black).setActivity(activity).show();

    }

    /**
     * Argument order is title, right button text, then content, so the second string is a button
     * label, not the message.
     */
    public static void show(String title,String btnstr2, String content, MyDialogListener listener1) {
        StyledDialog.buildIosAlert(title, content, listener1).setBtnText("取消", btnstr2)
                .setBtnColor(R.color.color_1, R.color.text_color_support_red, 0)
                .setMsgColor(R.color.black)
                .setTitleColor(R.color.black).show();

    }
    /**
     * Single-button alert, so only the first colour is given and the other two are 0.
     */
    public static void singleChooseShow(String title, String content, MyDialogListener listener1) {
        StyledDialog.buildIosAlert(title, content, listener1).setBtnText("知道了")
                .setBtnColor(R.color.color_1, 0, 0)
                .show();
    }
    /**
     * Three-button alert; each button gets its own colour in the same order as the texts.
     */
    public static void show3(String title, String content, MyDialogListener listener1) {
        StyledDialog.buildIosAlert(title, content, listener1).setBtnText("下次再说", "不再提醒", "确定")
                .setBtnColor(R.color.colorPrimary, R.color.badge_blue, R.color.red)
                .setMsgColor(R.color.black)
                .setTitleColor(R.color.black).show();
    }

    /**
     * Material input with an empty prefilled text; the dialog is returned so the caller can close
     * it, and both cancel flags are true.
     */
    public static Dialog showInput(String title, String hint, MyDialogListener listener1) {
        return StyledDialog.buildMdInput(title, hint, "", "提交", "取消", listener1)
                .setBtnColor(R.color.font_black, R.color.font_gray, 0)
                .setCancelable(true, true).show();
    }

    public static void show(String title, String content, MyDialogListener listener1, boolean b) {
        // Turns the two-character sequence backslash-n into a real newline, so text such as
        // "v2\\nfixes" arrives from a server or resource as one line and shows as two; a null
        // content throws here.
        content = content.replace("\\n", "\n");
        // b sets both cancel flags, letting the caller make the 取消/升级 prompt impossible to skip.
        StyledDialog.buildIosAlert(title, content, listener1).setCancelable(b, b).setBtnText("取消", "升级")
                .setBtnColor(R.color.colorPrimary, R.color.red, 0)
                .setMsgColor(R.color.black)
                .setTitleColor(R.color.black).show();
    }

    public static void show(String leftText, String rightText, String title, String msg, boolean canCancel, MyDialogListener listener) {
        // Same backslash-n to newline conversion as above, applied before the message reaches the
        // builder.
        msg = msg.replace("\\n", "\n");
        // Caller chooses both button labels and whether the alert can be cancelled; colours stay
        // fixed.
        StyledDialog.buildIosAlert(title, msg, listener).setCancelable(canCancel, canCancel).setBtnText(leftText, rightText)
                .setBtnColor(R.color.colorPrimary, R.color.red, 0)
                .setMsgColor(R.color.black)
                .setTitleColor(R.color.black).show();

    }


    public static void showAlert(String title, String msg, String btn1, String btn2, MyDialogListener listener) {
        // Same newline conversion; msg must not be null.
        msg = msg.replace("\\n", "\n");
        // Material alert with both cancel flags false, so it only closes through its buttons; btn1
        // is drawn red.
        StyledDialog.buildMdAlert(title, msg, listener).setCancelable(false, false).setBtnText(btn1, btn2)
                .setBtnColor(R.color.red, R.color.font_black, 0)
                .setMsgColor(R.color.black)
                .setTitleColor(R.color.black).show();
    }

    public static void showIosAlert(String title, String msg, String btn1, String btn2, MyDialogListener listener) {
        msg = msg.replace("\\n", "\n");
        // iOS-style counterpart of showAlert, but with both cancel flags true.
        StyledDialog.buildIosAlert(title, msg, listener).setCancelable(true, true).setBtnText(btn1, btn2)
                .setBtnColor(R.color.red, R.color.font_black, 0)
                .setMsgColor(R.color.black)
                .setTitleColor(R.color.black).show();
    }

    /**
     * Full-screen update prompt built from its own layout rather than a library alert; l.onFirst()
     * means update and l.onSecond() means cancel.
     */
    public static void showUpdateAlert(Context ct, boolean isNeedCompel, String title, String content, MyDialogListener l) {
        ViewGroup contentView = (ViewGroup) View.inflate(ct, R.layout.window_update_app_dialog_view, null);
        // One-element array so the click lambdas can reach the dialog: the listeners are created
        // before show() returns it, and they read the slot only when clicked, by which point it is
        // filled.
        final Dialog[] dialogHolder = new Dialog[1];
        TextView cancelTv = (TextView) contentView.findViewById(R.id.window_update_cancel_tv);
        TextView updateApp = (TextView) contentView.findViewById(R.id.window_update_tv);
        TextView titleTv = (TextView) contentView.findViewById(R.id.window_update_title_tv);
        TextView updateContent = (TextView) contentView.findViewById(R.id.window_update_content_tv);
        updateContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The cancel view is kept only when isNeedCompel is true; otherwise the user sees just the
        // update button.
        if (!isNeedCompel) {
            cancelTv.setVisibility(View.GONE);
        }
        titleTv.setText(title);
        // Converts backslash-n sequences to newlines and lets the content scroll when it is longer
        // than its view.
        updateContent.setText(content.replace("\\n", "\n"));
        updateContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Closes the dialog before reporting, so the callback runs with the prompt already
        // dismissed.
        cancelTv.setOnClickListener(v -> {
            dismiss(dialogHolder[0]);
            l.onSecond();
        });

        updateApp.setOnClickListener(v -> {
            dismiss(dialogHolder[0]);
            l.onFirst();
        });
        ConfigBean configBean = StyledDialog.buildCustom(contentView, Gravity.CENTER);
        // Fills the whole screen with a transparent background and no shadow, and both cancel
        // flags are false, so only the two views in the layout close it.
        configBean.setForceHeightPercent(1).setForceWidthPercent(1).setCancelable(false, false).setBackground(R.color.transparent).setHasShadow(false);
        dialogHolder[0] = configBean.show();
    }

    /**
     * Every custom dialog in this class closes through here; the StyledDialog.dismiss call is
     * wrapped in a UITask and handed to RxHelper.doOnUiThread rather than called directly.
     */
    public static void dismiss(Dialog mDialog) {
        RxHelper.doOnUiThread(new UITask<Void>() {
            @Override
            public void doOnUIThread() {
                StyledDialog.dismiss(mDialog);
            }
        });
    }

    /**
     * Lists the cards in a recycler view; picking a card passes it to listener, and picking the
     * add entry opens AddCardActivity.
     */
    public static void showChangeBankCardAlert(Context ct, List<CardItemBean> list, BankCardSelectCallback listener) {
        ViewGroup contentView = (ViewGroup) View.inflate(ct, R.layout.window_change_bank_card_view, null);
        final Dialog[] dialogHolder = new Dialog[1];

        TitanRecyclerView mRcy = (TitanRecyclerView) contentView.findViewById(R.id.window_rcy);
        TextView cancelBtn = (TextView) contentView.findViewById(R.id.window_cancel_btn);

        cancelBtn.setOnClickListener(v -> dismiss(dialogHolder[0]));

        mRcy.setAdapter(new QuickAdapter<CardItemBean>(R.layout.window_change_item_bank_card, list) {
            @Override
            public void bindView(AutoViewHolder holder, int pos, CardItemBean data) {
                // Only the row at position 0 shows the tag image; every other row hides it
                // explicitly, so reused row views do not keep it.
                if (pos == 0) {
                    holder.getImageView(R.id.item_bank_tag_iv).setVisibility(View.VISIBLE);
                } else {
                    holder.getImageView(R.id.item_bank_tag_iv).setVisibility(View.GONE);
                }
                // A card whose userid equals "add" is the add-card entry: it gets a fixed icon and
                // label, and its type and number views are not filled.
                if (data.getUserid().equals("add")) {
                    holder.getImageView(R.id.item_bank_iv).setImageResource(R.drawable.ico_add_bank_cards);
                    holder.getTextView(R.id.item_bank_name_tv).setText("添加银行卡");
                } else {
                    holder.getTextView(R.id.item_bank_name_tv).setText(data.getCard_name());
                    ImageLoaderUtils.display(ct, holder.getImageView(R.id.item_bank_iv), data.getCard_icon());
                    holder.getTextView(R.id.item_bank_type_tv).setText(data.getCard_type());
                    holder.getTextView(R.id.item_bank_num_tv).setText(data.getCard_num());
                }
            }
        });

        mRcy.setItemAnimator(new DefaultItemAnimator());

        mRcy.setOnItemClickListener((parent, view, position, id_) -> {
            // The add entry starts AddCardActivity instead of calling the listener; in both
            // branches the dialog is closed afterwards.
            if (list.get(position).getUserid().equals("add")) {
                AddCardActivity.start(ct);
            } else {
                listener.selected(list.get(position));
            }
            dismiss(dialogHolder[0]);
        });

        ConfigBean configBean = StyledDialog.buildCustom(contentView, Gravity.CENTER);
        // Height is capped at 60% and width fixed at 80% of the screen, with cancel flags false
        // and true.
        configBean.setMaxHeightPercent(0.6f).setForceWidthPercent(0.8f).setCancelable(false, true).setHasShadow(true);
        dialogHolder[0] = configBean.show();
    }

    public static void showRemarkEditWindow(Context ct, RemarkEditCallback cb) {
        // Passes an empty title so the layout's own title text stays, and a null hint.
        showRemarkEditWindow(ct, "", cb, null);
    }

    public static void showRemarkEditWindow(Context ct, String title, RemarkEditCallback cb, String hint) {
        ViewGroup contentView = (ViewGroup) View.inflate(ct, R.layout.window_remark_edit, null);
        final Dialog[] dialogHolder = new Dialog[1];
        AppCompatTextView titleTv = (AppCompatTextView) contentView.findViewById(R.id.title);
        AppCompatEditText remarkEdit = (AppCompatEditText) contentView.findViewById(R.id.remark_edit);
        TextView cancelTv = (TextView) contentView.findViewById(R.id.window_cancel_tv);
        TextView okTv = (TextView) contentView.findViewById(R.id.window_ok_tv);

        // The hint is set even when it is null, which clears any hint from the layout.
        remarkEdit.setHint(hint);

        // title must not be null; an empty title leaves the layout's default text in place.
        if (!title.isEmpty()) {
            titleTv.setText(title);
        }

        cancelTv.setOnClickListener(v -> dismiss(dialogHolder[0]));

        // OK sends the edited text to the callback and then closes; cancel only closes, so the
        // callback never fires on cancel.
        okTv.setOnClickListener(v -> {
            if (remarkEdit.getText() == null) {
                return;
            }
            cb.onEdited(remarkEdit.getText().toString());
            dismiss(dialogHolder[0]);
        });
        ConfigBean configBean = StyledDialog.buildCustom(contentView, Gravity.CENTER);
        // Full-screen, transparent and not cancellable, like the update prompt, so the two buttons
        // are the only way out.
        configBean.setForceHeightPercent(1).setForceWidthPercent(1).setCancelable(false, false).setBackground(R.color.transparent).setHasShadow(false);
        dialogHolder[0] = configBean.show();
    }

    public static void showInputOneEdit(Context ct, String title, String hint, RemarkEditCallback remarkEditCallback) {
        // Same window as showRemarkEditWindow, with the arguments in a different order.
        showRemarkEditWindow(ct, title, remarkEditCallback, hint);
    }

    public static void showError(String msg, Context c) {
        // Title comes from the dialog_error_title string of the given context.
        StyledDialog.buildMdAlert(c.getString(R.string.dialog_error_title), msg, new MyDialogListener() {
            @Override
            public void onFirst() {

            }

            @Override
            public void onSecond() {
                ((Activity) c).finish();
            }
        }).setBtnText("取消", "确定")
                .setBtnColor(R.color.black, R.color.red, 0)
                .setMsgColor(R.color.black)
                .setTitleColor(R.color.black).show();
    }

    public static void showCustom(View view, boolean cancelable) {
        // Shows the caller's view centred, with both cancel flags set to cancelable.
        StyledDialog.buildCustom(view, Gravity.CENTER).setCancelable(cancelable, cancelable).show();

    }

    /**
     * Returns the dialog so the caller can close it; it is not kept in the shared dialog field.
     */
    public static Dialog showBottomLv(String title, List data, MyItemDialogListener listener) {
        // Bottom sheet list with a 取消 entry; both cancel flags are false, so it closes through an
        // item or that entry.
        Dialog bottomDialog = StyledDialog.buildBottomSheetLv(title, data, "取消", listener).setCancelable(false, false).show();
        return bottomDialog;
    }

    public static void showLoading(String msg, boolean cancelable) {
        // Fire-and-forget loading spinner; close it later with dismiss().
        StyledDialog.buildLoading(msg).setCancelable(cancelable, cancelable).show();
    }

    public static Dialog showLoadings(String msg, boolean cancelable) {
        // Same spinner as showLoading, but returns the Dialog so the caller can close this exact
        // instance.
        return StyledDialog.buildLoading(msg).setCancelable(cancelable, cancelable).show();
    }

    public static void showLoading(String msg, boolean cancelable, Activity activity) {
        // Binds the spinner to the given activity; dismiss(activity) closes it.
        StyledDialog.buildLoading(msg).setActivity(activity).setCancelable(cancelable, cancelable).show();
    }

    public static void showBottomSheet(List<String> strs, String title, MyItemDialogListener listener) {
        // Bottom list of strings, cancellable from both cancel flags; the chosen item goes to
        // listener.
        StyledDialog.buildBottomItemDialog(strs, title, listener).setCancelable(true, true).show();
    }

    /**
     * Radio choice for three or four options: fewer than three items throws at items.get, and any
     * items past the fourth are ignored.
     */
    public static void showBottomSingleChoose(Context ct, final List<String> items, String title, MyItemDialogListener listener) {
        ViewGroup contentView = (ViewGroup) View.inflate(ct, R.layout.window_radio_choose_dialog_view, null);
        final Dialog[] dialogHolder = new Dialog[1];
        // Reset because choose is static and would otherwise keep the index from a previous
        // dialog.
        choose = 0;
        TextView titleTv = (TextView) contentView.findViewById(R.id.title);
        titleTv.setText(title);
        RadioButton oneButton = (RadioButton) contentView.findViewById(R.id.radio_btn_one);
        RadioButton twoButton = (RadioButton) contentView.findViewById(R.id.radio_btn_two);
        RadioButton thrButton = (RadioButton) contentView.findViewById(R.id.radio_btn_thr);
        RadioButton fouButton = (RadioButton) contentView.findViewById(R.id.radio_btn_fou);
        oneButton.setText(items.get(0));
        twoButton.setText(items.get(1));
        thrButton.setText(items.get(2));
        // With exactly three items the fourth button is hidden; any other size of four or more
        // fills it from items.get(3).
        if (items.size() == 3)
            fouButton.setVisibility(View.GONE);
        else {
            fouButton.setText(items.get(3));
        }
        // Each button writes its index when checked and leaves choose unchanged when unchecked, so
        // the last checked button wins. For example, moving from the first to the second button
        // ends with choose at 1, whatever order the two callbacks fire in.
        oneButton.setOnCheckedChangeListener((buttonView, isChecked) -> choose = isChecked ? 0 : choose);
        twoButton.setOnCheckedChangeListener((buttonView, isChecked) -> choose = isChecked ? 1 : choose);
        thrButton.setOnCheckedChangeListener((buttonView, isChecked) -> choose = isChecked ? 2 : choose);
        fouButton.setOnCheckedChangeListener((buttonView, isChecked) -> choose = isChecked ? 3 : choose);

        View cancelTv = contentView.findViewById(R.id.window_cancel_tv);
        View confirmTv = contentView.findViewById(R.id.window_confirm_tv);

        cancelTv.setOnClickListener(v -> dismiss(dialogHolder[0]));

        // Closes first and then reports the text and index of the choice; with nothing checked
        // that is items.get(0) and 0.
        confirmTv.setOnClickListener(v -> {
            dismiss(dialogHolder[0]);
            listener.onItemClick(items.get(choose), choose);
        });

        ConfigBean configBean = StyledDialog.buildCustom(contentView, Gravity.CENTER);
        // Width is 80% of the screen, and both cancel flags are true; cancelling reports nothing.
        configBean.setForceWidthPercent(0.8f).setCancelable(true, true).setHasShadow(true);
        dialogHolder[0] = configBean.show();
    }

    public static ProgressDialog showProgress(boolean horizontal) {
        // Cast to ProgressDialog since the library returns a plain Dialog; not cancellable, so the
        // caller must close it.
        return (ProgressDialog) StyledDialog.buildProgress("下载中……", horizontal).setCancelable(false, false).show();
    }

    public static ProgressDialog showProgress(boolean horizontal, String msg) {
        return (ProgressDialog) StyledDialog.buildProgress(msg, horizontal).setCancelable(false, false).show();
    }

    public static ProgressDialog showUploadProgress(boolean horizontal, boolean cancelable) {
        // Only the first cancel flag follows cancelable; the second is always false.
        return (ProgressDialog) StyledDialog.buildProgress("拼命上传中……", horizontal).setCancelable(cancelable, false).show();
    }

    public static void updateProgress(ProgressDialog progress, int current, int max, CharSequence msg) {
        // Pushes current, max and msg into an already shown progress dialog, passing true as the
        // library's last flag.
        StyledDialog.updateProgress(progress, current, max, msg, true);

    }

    public static void showCustom(View view) {
        // Fixed at 50% height and 80% width with a shadow; cancel flags are left at the library
        // defaults, and the dialog is not returned.
        ConfigBean configBean = StyledDialog.buildCustom(view, Gravity.CENTER);
        configBean.setForceHeightPercent(0.5f).setForceWidthPercent(0.8f).setHasShadow(true);
        configBean.show();
    }

    /**
     * Centred custom view, cancellable, returned so the caller can close it.
     */
    public static Dialog showCustomDialog(View view){
        ConfigBean configBean = StyledDialog.buildCustom(view, Gravity.CENTER);
        configBean.setCancelable(true,true).setHasShadow(true);
        return configBean.show();

    }

    /**
     * The chosen date goes to listener; the change listener here only logs, and every colour is
     * resolved from resources through ExtKt.toColor with ct.
     */
    public static void showDatePicker(Context ct, OnTimeSelectListener listener){
        new TimePickerBuilder(ct, listener)
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        Log.i("pvTime", "onTimeSelectChanged");
                    }
                })
                .setCancelText("取消")
                .setSubmitText("确定")
                .setCancelColor(ExtKt.toColor(R.color.color_30, ct))
                .setSubmitColor(ExtKt.toColor(R.color.color_32, ct))
                .setTitleText("日期选择")
                .setTitleColor(ExtKt.toColor(R.color.color_29, ct))
                .setTextColorCenter(ExtKt.toColor(R.color.color_29, ct))
                .setTextColorOut(ExtKt.toColor(R.color.color_31, ct))
                .setOutSideCancelable(true)
                .build()
                .show();
    }

    /**
     * Builds a Material alert from the copied Builder values; it can be shown more than once since
     * nothing is consumed.
     */
    public void show() {

        StyledDialog.buildMdAlert(title, content, listener).setBtnColor(btn1Color, btn2Color, btn3Color)
                .setBtnText(btn1Text, btn2Text, btn3Text)
                .setMsgColor(msgColor)
                .setTitleColor(titleColor).show();
    }

    /**
     * Receives the text entered in the remark window when OK is pressed.
     */
    public interface RemarkEditCallback {
        void onEdited(String str);
    }

    /**
     * Receives the card picked in showChangeBankCardAlert; it is not called for the add entry.
     */
    public interface BankCardSelectCallback {
        void selected(CardItemBean cardBean);
    }

    /**
     * Defaults give a 取消/确定 alert titled 友情提示 with black and red buttons, no third button, and
     * null content and listener until set.
     */
    public static final class Builder {
        private String btn1Text = "取消";
        private String btn2Text = "确定";
        private String btn3Text = "";
        private int btn1Color = R.color.black;
        private int btn2Color = R.color.red;
        private int btn3Color = 0;
        private int msgColor = R.color.black;
        private int titleColor = R.color.black;
        private MyDialogListener listener;
        private CharSequence title = "友情提示";
        private String content;

        public Builder() {
        }

        public Builder btn1Text(String val) {
            btn1Text = val;
            return this;
        }

        public Builder btn2Text(String btn2Text) {
            this.btn2Text = btn2Text;
            return this;
        }

        public Builder btn3Text(String btn3Text) {
            this.btn3Text = btn3Text;
            return this;
        }

        public Builder btn1Color(int val) {
            btn1Color = val;
            return this;
        }

        public Builder btn2Color(int btn2Color) {
            this.btn2Color = btn2Color;
            return this;
        }

        public Builder btn3Color(int btn3Color) {
            this.btn3Color = btn3Color;
            return this;
        }

        public Builder msgColor(int val) {
            msgColor = val;
            return this;
        }

        public Builder titleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(String val) {
            content = val;
            return this;
        }

        public Builder listener(MyDialogListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call creates a new DialogUtils from the current values, so later Builder changes do
         * not affect dialogs built earlier.
         */
        public DialogUtils build() {
            return new DialogUtils(this);
        }
    }
}
