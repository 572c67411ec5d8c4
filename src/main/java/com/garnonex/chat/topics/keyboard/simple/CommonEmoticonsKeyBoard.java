/*
 * Builds its whole view tree in code: a bar row above a fixed-height panel container that stays
 * hidden until a panel key is tapped. The open panel is tracked in currentFunc, where 0 means
 * none. Only toggleFunc and hideFunc change it, and each notifies every listener. Each panel is
 * registered together with a key in the bar: the emoticon one in the constructor, others through
 * addFuncView. openKeyBoard, reset and taps on the input all go through hideFunc.
 */
package com.garnonex.chat.topics.keyboard.simple;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import sj.keyboard.widget.FuncLayout;

/**
 * 评论和发布话题用的表情键盘: 上面一行是输入框、面板切换键(表情/图片)、点赞、评论和发送，下面是功能面板。
 * 功能面板按 key 存放: FUNC_TYPE_EMOTICON 是表情面板(setAdapter 给出内容)，其它由 addFuncView 加入；
 * 同一时间只显示一个面板，打开时回调 OnFuncPop，收起时回调 OnFuncClose。
 * setEtShow 之后改为给页面上已有的输入框输入，自带的输入框、点赞、评论和发送隐藏。
 */
public class CommonEmoticonsKeyBoard extends LinearLayout {
    /**
     * Panel keys must not be 0, since currentFunc uses 0 for a closed panel.
     */
    public static final int FUNC_TYPE_EMOTICON = 1;
    public static final int FUNC_TYPE_IMAGE = 3;
    /**
     * Converted to pixels once for the container, and that pixel height is what OnFuncPop reports.
     */
    private static final int PANEL_HEIGHT_DP = 240;

    private final LinearLayout barLayout;
    private final LinearLayout keysLayout;
    private final FrameLayout funcLayout;
    private final GridView emoticonGrid;
    private final SparseArray<View> funcViews = new SparseArray<>();
    private final List<FuncLayout.OnFuncKeyBoardListener> listeners = new ArrayList<>();
    /**
     * Key of the visible panel, or 0 when the container is hidden.
     */
    private int currentFunc = 0;

    /**
     * Not final, because setEtShow swaps in the page's own input.
     */
    private EditText etChat;
    private ImageView favortIv;
    private TextView commentIv;
    private Button btnSend;

    public CommonEmoticonsKeyBoard(Context context) {
        this(context, null);
    }

    public CommonEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#F5F5F5"));

        barLayout = new LinearLayout(context);
        barLayout.setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(6);
        barLayout.setPadding(pad, pad, pad, pad);
        addView(barLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        etChat = new EditText(context);
        etChat.setBackgroundColor(Color.WHITE);
        etChat.setTextColor(Color.parseColor("#333333"));
        etChat.setHintTextColor(Color.parseColor("#999999"));
        etChat.setMaxLines(4);
        // Tapping the input closes any open panel before typing starts.
        etChat.setOnClickListener(v -> hideFunc());
        // Weight 1 lets the input take whatever width the keys and buttons leave.
        barLayout.addView(etChat, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        keysLayout = new LinearLayout(context);
        barLayout.addView(keysLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Added first, so the emoticon key stays leftmost and keys from addFuncView follow it.
        addFuncKey(FUNC_TYPE_EMOTICON, "表情");

        favortIv = new ImageView(context);
        barLayout.addView(favortIv, new LayoutParams(dp(24), dp(24)));
        ((LayoutParams) favortIv.getLayoutParams()).leftMargin = pad;

        commentIv = new TextView(context);
        commentIv.setText("评论");
        commentIv.setTextColor(Color.parseColor("#3399FF"));
        commentIv.setPadding(pad, pad, pad, pad);
        barLayout.addView(commentIv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        btnSend = new Button(context);
        btnSend.setText("发送");
        barLayout.addView(btnSend, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        funcLayout = new FrameLayout(context);
        funcLayout.setVisibility(GONE);
        addView(funcLayout, new LayoutParams(LayoutParams.MATCH_PARENT, dp(PANEL_HEIGHT_DP)));

        emoticonGrid = new GridView(context);
        emoticonGrid.setNumColumns(8);
        // Registered here, so the emoticon panel exists even if setAdapter is never called; its
        // grid stays empty until then.
        addPanel(FUNC_TYPE_EMOTICON, emoticonGrid);
    }

    public EditText getEtChat() {
        return etChat;
    }

    public ImageView getFavortIv() {
        return favortIv;
    }

    public TextView getCommentIv() {
        return commentIv;
    }

    public Button getBtnSend() {
        return btnSend;
    }

    /**
     * 表情面板的内容
     */
    public void setAdapter(ListAdapter adapter) {
        emoticonGrid.setAdapter(adapter);
    }

    /**
     * 改为给页面上的 editText 输入
     */
    public void setEtShow(EditText editText) {
        // The built-in input leaves the bar, and the weighted spacer inserted at index 0 takes its
        // width, keeping the keys at the right edge.
        barLayout.removeView(etChat);
        etChat = editText;
        // The page's input gets the same close-panel click listener, replacing any listener it
        // had.
        etChat.setOnClickListener(v -> hideFunc());
        View spacer = new View(getContext());
        barLayout.addView(spacer, 0, new LayoutParams(0, 1, 1));
        favortIv.setVisibility(GONE);
        commentIv.setVisibility(GONE);
        btnSend.setVisibility(GONE);
    }

    public void addOnFuncKeyBoardListener(FuncLayout.OnFuncKeyBoardListener listener) {
        listeners.add(listener);
    }

    /**
     * 加入一个功能面板，并在上面一行加上它的切换键
     */
    public void addFuncView(int key, View view) {
        addPanel(key, view);
        // Key FUNC_TYPE_IMAGE is labelled 图片 and any other key 更多; the key is appended after the
        // existing ones.
        addFuncKey(key, key == FUNC_TYPE_IMAGE ? "图片" : "更多");
    }

    /**
     * 弹出软键盘输入，hint 为输入框提示文字
     */
    public void openKeyBoard(String hint) {
        // Closing the panel first fires OnFuncClose when one was open, before focus moves to the
        // input.
        hideFunc();
        etChat.setHint(hint);
        etChat.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(etChat, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 收起软键盘和功能面板
     */
    public void reset() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the current etChat's window, which after setEtShow is the page's input.
            imm.hideSoftInputFromWindow(etChat.getWindowToken(), 0);
        }
        hideFunc();
    }

    private void addPanel(int key, View view) {
        funcViews.put(key, view);
        view.setVisibility(GONE);
        funcLayout.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void addFuncKey(final int key, String label) {
        TextView button = new TextView(getContext());
        button.setText(label);
        button.setTextColor(Color.parseColor("#3399FF"));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int pad = dp(6);
        button.setPadding(pad, pad, pad, pad);
        button.setOnClickListener(v -> toggleFunc(key));
        keysLayout.addView(button);
    }

    private void toggleFunc(int key) {
        // Tapping the key of the open panel returns to the soft keyboard with the current hint; a
        // null hint becomes an empty one.
        if (currentFunc == key) {
            openKeyBoard(etChat.getHint() == null ? "" : etChat.getHint().toString());
            return;
        }
        // The soft keyboard is hidden before the panel shows, so the two do not stack.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(etChat.getWindowToken(), 0);
        }
        for (int i = 0; i < funcViews.size(); i++) {
            // Shows only the panel for key and hides all the others.
            funcViews.valueAt(i).setVisibility(funcViews.keyAt(i) == key ? VISIBLE : GONE);
        }
        funcLayout.setVisibility(VISIBLE);
        currentFunc = key;
        for (FuncLayout.OnFuncKeyBoardListener listener : listeners) {
            // Listeners get the container height in pixels, for example 480 for 240dp at density
            // 2.
            listener.OnFuncPop(funcLayout.getLayoutParams().height);
        }
    }

    private void hideFunc() {
        // Returning early keeps OnFuncClose to one call per opening.
        if (currentFunc == 0) return;
        funcLayout.setVisibility(GONE);
        currentFunc = 0;
        for (FuncLayout.OnFuncKeyBoardListener listener : listeners) {
            listener.OnFuncClose();
        }
    }

    private int dp(int value) {
        // The result is truncated toward zero; for example, 6dp at density 1.5 gives 9px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
