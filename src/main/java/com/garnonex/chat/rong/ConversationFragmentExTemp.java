/*
 * Replaces the chat library's stock input bar with a custom one (edit text, send, voice and
 * extension toggles, a five-slot plugin bar and a four-slot plugin board) while keeping the
 * library's message list and extension logic. In initFragment, reflection pulls the emoticon
 * adapter and private history loaders out of the library and points every DefaultExtensionModule
 * at the custom edit text. Keyboard, emoticon board and extension board visibility are coordinated
 * through isKeyBoardActive and a global layout listener that also resizes the voice button. Ban
 * events arriving over RxManager disable the input, show a tip strip and, for timed bans, run a
 * per-minute countdown.
 */
package com.garnonex.chat.rong;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvirex.base.rx.RxManager;
import com.pelvirex.base.utils.NullUtil;
import com.pelvirex.base.utils.TimeUtil;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.main.bean.BanBean;
import com.garnonex.chat.chat.main.bean.GroupBean;
import com.garnonex.chat.chat.utils.UserManager;
import com.garnonex.chat.chat.widget.floatball.utils.DensityUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.emoticon.EmoticonTabAdapter;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.model.Event;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ConversationFragmentExTemp extends ConversationFragment {

    /**
     * Message list found inside the library layout; given a background colour, a custom touch
     * listener and delayed scroll-to-end calls.
     */
    private AutoRefreshListView listView;

    /**
     * Cursor range saved whenever the custom edit text loses focus, restored by setEmoticonBoard
     * so emoji land where the cursor was.
     */
    private int etSelectionStart;
    private int etSelectionEnd;

    /**
     * Conversation type name read from the fragment arguments in onResolveAdapter; compared
     * against ConversationType names.
     */
    private String mConversationType = "";
    /**
     * Only onResolveAdapter's group branch assigns this from the uri; otherwise it stays the empty
     * string, and the ban handlers ignore events whose target id does not match it.
     */
    private String mTargetId = "";

    /**
     * RxManager event key for GroupBean updates that carry the group and per-user ban state.
     */
    public static final String DATA = "groupdata";
    private RxManager mRxManager;

    /**
     * Bundle key under which newInstance stores the conversation type name.
     */
    public static final String CONVERSATIONTYPE = "conversationtype";

    private EditText mEditTextView;
    private Button mTextSendBtn;
    private LinearLayout mExtensionBar;
    private LinearLayout mExtensionBoard;
    private Button mExtensionBtn;

    private Button mVoiceSendBtn;
    private RelativeLayout mVoiceSendBG;
    private EmoticonTabAdapter mEmoticonTabAdapter;

    /**
     * Used as a read-only tip strip over the input area: shown, disabled and given ban text while
     * a ban is active, hidden on unban.
     */
    private EditText rongSilenceTv;
    private View v;
    /**
     * Set by hideInput when a whole-group ban is active; while true the timed countdown stops
     * updating the tip text.
     */
    private boolean isShowGroupTips;
    /**
     * Set while this user has a personal timed ban; together with the group flag it decides which
     * tip text the "unslience" handler shows.
     */
    private boolean isShowUserTips;
    /**
     * Latest minutes-left value from the ban countdown, reused by the "unslience" handler to
     * rebuild the countdown text.
     */
    private Long time;
    private RongExtension rongExtension;
    /**
     * Custom input row; its height is pinned to 55dp while the voice button grows and returned to
     * wrap_content after it shrinks.
     */
    LinearLayout inputLayout;
    LinearLayout extensionLayout;

    /**
     * @param conversationType 传递ConversationType的字符串类型值
     * @return a fragment
     */

    public static ConversationFragmentExTemp newInstance(String conversationType) {
        // Stores the type name as an argument so it survives fragment recreation and can be read
        // back in onResolveAdapter.
        ConversationFragmentExTemp fragment = new ConversationFragmentExTemp();
        Bundle args = new Bundle();
        args.putString(CONVERSATIONTYPE, conversationType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The library builds the whole layout; the custom views are then looked up inside the
        // returned view.
        v = super.onCreateView(inflater, container, savedInstanceState);

        mRxManager = new RxManager();
        rongExtension = (RongExtension) v.findViewById(R.id.rc_extension);
        rongSilenceTv = (EditText) v.findViewById(R.id.rc_silence_tv);
        inputLayout = (LinearLayout) v.findViewById(R.id.zchat_input_layout);
        extensionLayout = (LinearLayout) v.findViewById(R.id.zchat_extension_layout);
        // For system conversations with a visible extension, the library extension and both custom
        // input rows are hidden so no input is offered.
        if (NullUtil.isNotEmpty(mConversationType) && mConversationType.equals(Conversation.ConversationType.SYSTEM.getName()) && rongExtension.getVisibility() == View.VISIBLE) {
            rongExtension.setVisibility(View.GONE);
            inputLayout.setVisibility(View.GONE);
            extensionLayout.setVisibility(View.GONE);
        }
        // Resize mode makes the window shrink above the keyboard, which the global layout listener
        // then measures.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The list lives inside the message list container, so it is searched within that
        // container rather than the whole view.
        listView = (AutoRefreshListView) findViewById(findViewById(v, R.id.rc_layout_msg_list), R.id.rc_list);
        listView.setBackgroundColor(getResources().getColor(R.color.conversation_bg));

        // Registered here and temporarily removed by changeVoiceBtnToBig/Small while the voice
        // button animates.
        v.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        // Managers of the target are never restricted. A group-wide ban hides input without a
        // timer (flagging the personal tip if also banned); a personal ban alone starts the
        // countdown with bantime divided by 60; no ban clears both flags and restores the input.
        mRxManager.on(DATA, (GroupBean bean)-> {
            if (UserManager.getInstance().isManager(mTargetId)) return;
            if (bean.getBan() != 0) {//是否禁言
                if (bean.getIsuserban() != 0) {//是否自己被禁言
                    isShowUserTips = true;
                    //单独显示
                }
                hideInput();
            } else {//全群没禁言
                if (bean.getIsuserban() != 0) {
                    hideInputWithTime(bean.getBantime() / 60);
                } else {
                    isShowUserTips = false;
                    isShowGroupTips = false;
                    unSlience();
                    rongSilenceTv.setVisibility(View.GONE);
                }
            }
        });
        // Clears the group or personal flag named by the event, then picks the tip from what is
        // left: only group ban shows the group text, only personal ban rebuilds the countdown text
        // from the last time value, neither re-enables input and hides the strip.
        mRxManager.on("unslience", (BanBean bean)-> {
            if (!mTargetId.equals(bean.getTargetId())) return;
            if (bean.isGroup()) {
                isShowGroupTips = false;
            } else {
                isShowUserTips = false;
            }
            if (mTargetId.equals(bean.getTargetId()) && isShowGroupTips && !isShowUserTips) {
                //群禁言提示条可见
                isShowUserTips = false;
                rongSilenceTv.setText("- 群禁言中 -");
            } else if (mTargetId.equals(bean.getTargetId()) && !isShowGroupTips && isShowUserTips) {
                //显示可倒计时的提示条
                isShowGroupTips = false;
                // A countdown value of 1 or less, or none received yet, falls back to the fixed
                // one-minute text, matching the countdown consumer.
                if (time != null && time > 1) {
                    String s = TimeUtil.formatTime(time.intValue());
                    rongSilenceTv.setText(String.format("- 禁言中,约%s后解除禁言 -", s));
                } else {
                    rongSilenceTv.setText("- 禁言中,1分钟后解除禁言 -");
                }

            } else if (mTargetId.equals(bean.getTargetId()) && !isShowGroupTips && !isShowUserTips) {
                unSlience();
                rongSilenceTv.setVisibility(View.GONE);
            }
        });
        // A bantime of 0 means a ban without a countdown; any other value is divided by 60 to give
        // the number of one-minute ticks.
        mRxManager.on("inslience", (BanBean bean)-> {
            if (mTargetId.equals(bean.getTargetId()) && !UserManager.getInstance().isManager(mTargetId)) {
                if (bean.getBantime() == 0) {
                    hideInput();
                } else {
                    hideInputWithTime(bean.getBantime() / 60);
                }
            }
        });
        mEditTextView = (EditText) v.findViewById(R.id.zchat_edit_text);
        return v;

    }

    /**
     * Treats the keyboard as open when the part of the root view below the visible frame exceeds
     * 15% of its height. Example: root 2000px, visible bottom 1200 gives 800 > 300, so the voice
     * button shrinks; bottom 1950 gives 50, so it grows back.
     */
    ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            v.getWindowVisibleDisplayFrame(r);
            int screenHeight = v.getRootView().getHeight();
            int heightDiff = screenHeight - r.bottom;
            if (heightDiff > screenHeight * 0.15) { // 键盘出现
                changeVoiceBtnToSmall();
            } else {//键盘消失
                changeVoiceBtnToBig();
            }

        }
    };

    /**
     * Animates the target's vertical scroll from one offset to the other over 50ms, calling
     * scrollTo on each frame.
     */
    private void scrollToPos(final int from, final int to, final View target) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(50);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                target.scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Returning false lets the edit text still handle the touch itself, so the cursor moves
        // and focus is taken as usual.
        mEditTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    // On devices whose brand string contains the checked value, only focus is
                    // requested and the flag set, leaving the system to raise the keyboard;
                    // elsewhere showInputKeyBoard raises it explicitly. Both boards are closed
                    // either way.
                    if (Build.BRAND.toLowerCase().contains("meizu")) {
                        mEditTextView.requestFocus();
                        isKeyBoardActive = true;
                    } else {
                        showInputKeyBoard();
                    }

                    hideExtensionBoard();
                    hideEmoticonBoard();

                }

                return false;
            }
        });

        mEditTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Saved on focus loss because opening the emoticon board takes focus away and
                    // setEmoticonBoard restores this range afterwards.
                    etSelectionStart = mEditTextView.getSelectionStart();
                    etSelectionEnd = mEditTextView.getSelectionEnd();
                }

            }
        });

        // Forwards edits to the mention manager in group and discussion chats, sends typing status
        // in private chats, toggles the send button, and re-spans newly inserted emoji.
        mEditTextView.addTextChangedListener(new TextWatcher() {
            private int start;
            private int count;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The raw start and count are kept in fields for afterTextChanged before the
                // locals are changed for deletions.
                this.start = start;

                this.count = count;

                // A deletion is passed on as a negative count at the end of the removed range.
                // Example: deleting 2 chars at 5 gives start 7, count -2; typing one char at 3
                // stays start 3, count 1.
                if (count == 0) {
                    start += before;
                    count = -before;
                }

                if (getConversationType().equals(Conversation.ConversationType.GROUP) || getConversationType().equals(Conversation.ConversationType.DISCUSSION)) {
                    RongMentionManager.getInstance().onTextEdit(getConversationType(), getTargetId(), start, count, s.toString());
                } else if (getConversationType().equals(Conversation.ConversationType.PRIVATE) && count != 0) {
                    //输入状态消息通知
                    RongIMClient.getInstance().sendTypingStatus(getConversationType(), getTargetId(), "RC:TxtMsg");
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    setTextSendBtnEnable(false);
                } else {
                    setTextSendBtnEnable(true);
                }

                // The inserted run is start to start+count; for a pure deletion count is 0 and the
                // run is empty.
                String source = s.subSequence(start, start + count).toString();
                if (AndroidEmoji.isEmoji(source)) {
                    // The listener is detached while the text is reset, otherwise setText would
                    // fire this watcher again; the cursor is put right after the inserted text.
                    mEditTextView.removeTextChangedListener(this);
                    mEditTextView.setText(AndroidEmoji.ensure(s.toString()), TextView.BufferType.SPANNABLE);
                    mEditTextView.setSelection(start + count);
                    mEditTextView.addTextChangedListener(this);
                }
            }
        });

        mEditTextView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Key events from the custom edit text go through the superclass's onKey, the same
                // handling the library input gets.
                return ConversationFragmentExTemp.super.onKey(v, keyCode, event);
            }
        });


        mTextSendBtn = (Button) view.findViewById(R.id.zchat_send_toggle);
        // The message is read before the field is cleared, so the send call receives the typed
        // text and the box is already empty.
        mTextSendBtn.setOnClickListener(v -> {
            String message = mEditTextView.getText().toString();
            mEditTextView.getText().clear();
            mEditTextView.setText("");
            onSendToggleClick(v, message);
        });

        mExtensionBtn = (Button) view.findViewById(R.id.zchat_extension_toggle);
        mExtensionBtn.setOnClickListener(v -> {
            setExtensionBoard();
        });
        // Starts disabled because the edit text is empty at this point; the text watcher switches
        // it on later.
        setTextSendBtnEnable(false);

        mVoiceSendBG = (RelativeLayout) view.findViewById(R.id.zchat_voice_bg);
        mVoiceSendBtn = (Button) view.findViewById(R.id.zchat_voice_toggle);
        mVoiceSendBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                onVoiceInputToggleTouch(view, motionEvent);
                // Returning false keeps the button's own touch handling after the voice handler
                // has seen the event.
                return false;
            }
        });

        mExtensionBar = (LinearLayout) view.findViewById(R.id.zchat_extension_bar);
        mExtensionBoard = (LinearLayout) view.findViewById(R.id.zchat_extension_board);
        // Builds five equal-weight slots with 22dp icons; setExtensionBtn makes slot 0 the emoji
        // toggle and slots 1 to 4 plugin modules 0 to 3.
        for (int i = 0; i < 5; i++) {
            RelativeLayout relativeLayout = new RelativeLayout(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            relativeLayout.setLayoutParams(layoutParams);
            ImageView imageView = new ImageView(getContext());
            RelativeLayout.LayoutParams imageViewLayoutParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getContext(), 22), DensityUtil.dip2px(getContext(), 22));
            imageViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            imageView.setLayoutParams(imageViewLayoutParams);
            relativeLayout.addView(imageView);

            mExtensionBar.addView(relativeLayout);

            mExtensionImageViewList.add(imageView);
            mExtensionLayoutList.add(relativeLayout);

            setExtensionBtn(i, relativeLayout, imageView);
        }


        // Builds four equal-weight board cells with a 30dp icon and a 10sp title; cell i shows
        // plugin module i+4, so the board holds modules 4 to 7.
        for (int i = 0; i < 4; i++) {

            RelativeLayout relativeLayout = new RelativeLayout(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            relativeLayout.setLayoutParams(layoutParams);
            ImageView imageView = new ImageView(getContext());
            RelativeLayout.LayoutParams imageViewLayoutParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getContext(), 30), DensityUtil.dip2px(getContext(), 30));
            imageViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            imageViewLayoutParams.topMargin = DensityUtil.dip2px(getContext(), 15);
            imageView.setLayoutParams(imageViewLayoutParams);
            TextView textView = new TextView(getContext());
            RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            textViewLayoutParams.topMargin = DensityUtil.dip2px(getContext(), 50);
            textView.setTextSize(10);
            textView.setTextColor(getResources().getColor(R.color.color_2));
            textView.setLayoutParams(textViewLayoutParams);
            relativeLayout.addView(imageView);
            relativeLayout.addView(textView);
            mExtensionBoard.addView(relativeLayout);

            // Size of at least i+5 guarantees index i+4 exists; cells beyond the plugin count stay
            // blank and unclickable.
            if (rongExtension.getPluginModules().size() >= i + 5) {
                imageView.setBackground(rongExtension.getPluginModules().get(i + 4).obtainDrawable(getContext()));
                textView.setText(rongExtension.getPluginModules().get(i + 4).obtainTitle(getContext()));
                IPluginModule iPluginModule = rongExtension.getPluginModules().get(i + 4);
                relativeLayout.setOnClickListener((view1)->{
                        iPluginModule.onClick(this, rongExtension);
                });
            }

        }

    }

    /**
     * Filled by the slot loop in onViewCreated; index 0 is the emoji toggle icon whose drawable is
     * switched between enabled and disabled.
     */
    private List<RelativeLayout> mExtensionLayoutList = new ArrayList<RelativeLayout>();
    private List<ImageView> mExtensionImageViewList = new ArrayList<ImageView>();

    /**
     * Maps a slot index to its role. Slot 0 toggles the emoticon board; slots 1 to 4 show plugin
     * module index-1 when the list has at least index entries.
     */
    private void setExtensionBtn(int index, RelativeLayout relativeLayout, ImageView imageView) {
        switch (index) {
            case 0://改为表情显示
                imageView.setBackground(getResources().getDrawable(R.drawable.emoji_btn_disable));
                relativeLayout.setOnClickListener((view1)->{
                        // When the keyboard is up it is hidden first and the board is opened 200ms
                        // later so the two do not appear together.
                        if (isKeyBoardActive) {
                            hideInputKeyBoard();
                            rongExtension.getHandler().postDelayed(()->{
                                    setEmoticonBoard();
                            }, 200);
                        } else {
                            setEmoticonBoard();
                        }
                });
                break;
            case 1:
                if (rongExtension.getPluginModules().size()
                        >= index) {
                    imageView.setBackground(rongExtension.getPluginModules().get(index-1).obtainDrawable(getContext()));
                    relativeLayout.setOnClickListener((view1)->{
                            // The module is looked up again at click time, from the list as it is
                            // then.
                            IPluginModule iPluginModule1 = rongExtension.getPluginModules().get(index-1);
                            iPluginModule1.onClick(this, rongExtension);
                    });
                }
                break;
            case 2:
            case 3:
            case 4:
                if (rongExtension.getPluginModules().size() >= index) {
                    imageView.setBackground(rongExtension.getPluginModules().get(index-1).obtainDrawable(getContext()));
                    relativeLayout.setOnClickListener((view1)->{
                            IPluginModule iPluginModule = rongExtension.getPluginModules().get(index-1);
                            iPluginModule.onClick(this, rongExtension);
                    });
                }
                break;
        }
    }

    /**
     * Tracks whether the custom keyboard is believed open; set by showInputKeyBoard and the touch
     * path, cleared by hideInputKeyBoard.
     */
    private boolean isKeyBoardActive = false;

    private void hideInputKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(getContext().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditTextView.getWindowToken(), 0);
        mEditTextView.clearFocus();
        // The library's own input is also cleared so that neither edit text keeps focus.
        rongExtension.getInputEditText().clearFocus();
        isKeyBoardActive = false;
        changeVoiceBtnToBig();

    }

    private void showInputKeyBoard() {
        mEditTextView.requestFocus();
        // Only the custom edit text keeps focus; the library input is cleared so the keyboard
        // targets the custom one.
        rongExtension.getInputEditText().clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(getContext().INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditTextView, 0);
        isKeyBoardActive = true;
        changeVoiceBtnToSmall();
    }

    //改变语音按钮大小的方法
    private void changeVoiceBtnToBig() {
        // Skips work when the button is already 55dp wide. The layout listener is removed first so
        // layout passes during the animation do not start another one.
        if (mVoiceSendBG.getLayoutParams().width != DensityUtil.dip2px(getContext(), 55)) {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
            voiceBGAnime(DensityUtil.dip2px(getContext(), 40), DensityUtil.dip2px(getContext(), 55), false);
        }

    }

    /**
     * Set for the length of voiceBGAnime so that calls arriving mid-animation return at once.
     */
    private boolean isAnime = false;

    private void changeVoiceBtnToSmall() {
        // Mirror of changeVoiceBtnToBig: shrinks from 55dp to 40dp unless already 40dp wide.
        if (mVoiceSendBG.getLayoutParams().width != DensityUtil.dip2px(getContext(), 40)) {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
            voiceBGAnime(DensityUtil.dip2px(getContext(), 55), DensityUtil.dip2px(getContext(), 40), true);
        }
    }

    //语音按钮动画方法
    private void voiceBGAnime(int start, int end, final boolean isSamll) {
        // Steps 1 to 100 over 250ms and interpolates the size linearly from start to end. Example:
        // 55dp to 40dp at step 50 gives about 47.5dp. When growing, the input row is pinned to one
        // line at 55dp high before the animation starts.
        if (isAnime) return;
        isAnime = true;
        final IntEvaluator intEvaluator = new IntEvaluator();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 100);
        valueAnimator.setDuration(250);
        if (!isSamll) {
            mEditTextView.setMaxLines(1);
            inputLayout.getLayoutParams().height = DensityUtil.dip2px(getContext(), 55);
            inputLayout.requestLayout();
        }
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Integer) animation.getAnimatedValue() / (float) 100;
                int size = intEvaluator.evaluate(value, start, end);
                mVoiceSendBG.getLayoutParams().width = size;
                mVoiceSendBG.getLayoutParams().height = size;
                mVoiceSendBG.requestLayout();
                // At the last step the layout listener is re-added and the guard cleared; after
                // shrinking, the edit text may grow to five lines and the row goes back to
                // wrap_content.
                if (value == 1.0) {
                    v.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
                    isAnime = false;
                    if (isSamll) {
                        mEditTextView.setMaxLines(5);
                        inputLayout.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        inputLayout.requestLayout();
                    }
                }
            }
        });
        valueAnimator.start();
    }

    private void setEmoticonBoard() {
        // The adapter is bound to the library extension the first time; after that the board just
        // toggles, and closing it reopens the keyboard.
        if (mEmoticonTabAdapter.isInitialized()) {

            if (mEmoticonTabAdapter.getVisibility() == View.VISIBLE) {
                mEmoticonTabAdapter.setVisibility(View.GONE);
                mExtensionImageViewList.get(0).setBackground(getResources().getDrawable(R.drawable.emoji_btn_disable));
                showInputKeyBoard();
            } else {
                mEmoticonTabAdapter.setVisibility(View.VISIBLE);
                mExtensionImageViewList.get(0).setBackground(getResources().getDrawable(R.drawable.emoji_btn_enable));
                hideExtensionBoard();
            }
        } else {
            mEmoticonTabAdapter.bindView(rongExtension);
            mEmoticonTabAdapter.setVisibility(View.VISIBLE);
            mExtensionImageViewList.get(0).setBackground(getResources().getDrawable(R.drawable.emoji_btn_enable));
            hideExtensionBoard();
        }
        // Focus and the range saved on focus loss are restored after any toggle so emoji insert at
        // the old cursor position.
        mEditTextView.requestFocus();
        mEditTextView.setSelection(etSelectionStart, etSelectionEnd);

    }

    /**
     * Resets the emoji slot icon as well as hiding the board, so the two never disagree.
     */
    private void hideEmoticonBoard() {
        mExtensionImageViewList.get(0).setBackground(getResources().getDrawable(R.drawable.emoji_btn_disable));
        mEmoticonTabAdapter.setVisibility(View.GONE);
    }

    /**
     * Opening the plugin board closes the keyboard and the emoticon board; closing it only hides
     * it and resets the toggle icon.
     */
    private void setExtensionBoard() {
        if (mExtensionBoard.getVisibility() == View.GONE) {
            mExtensionBoard.setVisibility(View.VISIBLE);
            mExtensionBtn.setBackground(getResources().getDrawable(R.drawable.more_extension_enable));
            hideInputKeyBoard();
            hideEmoticonBoard();
        } else {
            mExtensionBoard.setVisibility(View.GONE);
            mExtensionBtn.setBackground(getResources().getDrawable(R.drawable.more_extension_disable));
        }
    }

    private void hideExtensionBoard() {
        mExtensionBtn.setBackground(getResources().getDrawable(R.drawable.more_extension_disable));
        mExtensionBoard.setVisibility(View.GONE);
    }

    /**
     * With more than four plugins the send button and extension toggle swap, the send button
     * showing only while there is text. With four or fewer the board has nothing to show, so the
     * send button always stays and just changes drawable.
     */
    private void setTextSendBtnEnable(boolean enable) {
        if (enable) {
            mTextSendBtn.setBackground(getResources().getDrawable(R.drawable.send_text_btn_enable));
            if (rongExtension.getPluginModules().size() > 4) {
                mTextSendBtn.setVisibility(View.VISIBLE);
                mExtensionBtn.setVisibility(View.GONE);
            } else {
                mTextSendBtn.setVisibility(View.VISIBLE);
            }
        } else {
            if (rongExtension.getPluginModules().size() > 4) {
                mTextSendBtn.setVisibility(View.GONE);
                mExtensionBtn.setVisibility(View.VISIBLE);
            } else {
                mTextSendBtn.setBackground(getResources().getDrawable(R.drawable.send_text_btn_disable));
                mTextSendBtn.setVisibility(View.VISIBLE);
                mExtensionBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 通过反射接管 RongExtension 的表情面板与输入框，并处理消息列表的触摸事件
     * @param uri
     */
    @Override
    protected void initFragment(Uri uri) {
        // The mention manager is bound to the custom edit text before the superclass sets up the
        // fragment.
        RongMentionManager.getInstance().createInstance(Conversation.ConversationType.valueOf(mConversationType.toUpperCase(Locale.US)), mTargetId, mEditTextView);
        super.initFragment(uri);
        // A saved draft goes into the custom edit text with the cursor at its end, and the
        // library's own input is emptied so the draft does not appear twice.
        RongIMClient.getInstance().getTextMessageDraft(getConversationType(), getTargetId(), new RongIMClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (!TextUtils.isEmpty(s)) {
                    mEditTextView.setText(s);
                    mEditTextView.setSelection(s.length());
                    rongExtension.getInputEditText().setText("");
                    rongExtension.getInputEditText().clearFocus();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
        try {
            // The emoticon adapter is a private field of the extension; taking it lets the custom
            // emoji slot show and hide the library's board.
            Field mEmotionTabAdapter_field = rongExtension.getClass().getDeclaredField("mEmotionTabAdapter");
            mEmotionTabAdapter_field.setAccessible(true);
            mEmoticonTabAdapter = (EmoticonTabAdapter) mEmotionTabAdapter_field.get(rongExtension);

            Field mExtensionModuleList_field = rongExtension.getClass().getDeclaredField("mExtensionModuleList");
            mExtensionModuleList_field.setAccessible(true);
            List<IExtensionModule> mExtensionModuleList = (List<IExtensionModule>) mExtensionModuleList_field.get(rongExtension);

            for (int i = 0; i < mExtensionModuleList.size(); i++) {

                // Each default extension module gets the custom edit text in place of its own, so
                // its emoji input writes there.
                if (mExtensionModuleList.get(i) instanceof DefaultExtensionModule) {
                    Field mEditTextView_field = DefaultExtensionModule.class.getDeclaredField("mEditText");
                    mEditTextView_field.setAccessible(true);
                    mEditTextView_field.set(mExtensionModuleList.get(i), mEditTextView);
                }
            }

            // A private flag of the superclass saying whether older local messages remain; read
            // again on every drag because the superclass changes it.
            Field mHasMoreLocalMessagesUp_field = ConversationFragment.class.getDeclaredField("mHasMoreLocalMessagesUp");
            mHasMoreLocalMessagesUp_field.setAccessible(true);
            mHasMoreLocalMessagesUp = (boolean) mHasMoreLocalMessagesUp_field.get(this);

            // Private history loaders of the superclass, invoked from the list touch handler
            // below.
            getHistoryMessage = ConversationFragment.class.getDeclaredMethod("getHistoryMessage", Conversation.ConversationType.class, String.class, int.class, AutoRefreshListView.Mode.class, int.class);
            getHistoryMessage.setAccessible(true);

            getRemoteHistoryMessages = ConversationFragment.class.getDeclaredMethod("getRemoteHistoryMessages", Conversation.ConversationType.class, String.class, int.class);
            getRemoteHistoryMessages.setAccessible(true);
            listView.setOnTouchListener((v, event)-> {

                // Dragging over a list with no message rows loads 30 older local messages if any
                // remain, otherwise asks the server for 10 unless a refresh is already running;
                // the move is consumed.
                if (event.getAction() == MotionEvent.ACTION_MOVE && (listView.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount() == 0)) {
                    try {
                        mHasMoreLocalMessagesUp = (boolean) mHasMoreLocalMessagesUp_field.get(this);
                        if (mHasMoreLocalMessagesUp) {
                            getHistoryMessage.invoke(this, rongExtension.getConversationType(), rongExtension.getTargetId(), 30, AutoRefreshListView.Mode.START, 1);
                        } else if (listView.getRefreshState() != AutoRefreshListView.State.REFRESHING) {
                            getRemoteHistoryMessages.invoke(this, rongExtension.getConversationType(), rongExtension.getTargetId(), 10);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;

                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    // A touch on the list closes whatever input panel is open; returning false
                    // lets the list still scroll and select.
                    if (rongExtension != null && rongExtension.isExtensionExpanded()) {
                        hideEmoticonBoard();
                    }

                    if (isKeyBoardActive) {
                        hideInputKeyBoard();
                    }

                    if (mExtensionBoard.getVisibility() == View.VISIBLE) {
                        hideExtensionBoard();
                    }
                }
                return false;
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Used for bans without a countdown: sets the group flag, shows the fixed group ban text and
     * disables input.
     */
    private void hideInput() {
        isShowGroupTips = true;
        rongSilenceTv.setVisibility(View.VISIBLE);
        rongSilenceTv.setText("- 群禁言中 -");
        rongSilenceTv.setEnabled(false);
        inSlience();

    }

    /**
     * Counts down in minutes. interval emits 0 at once and then every minute, take keeps
     * timeDown+1 ticks, and map turns tick n into timeDown-n. Example: timeDown 5 yields 5, 4, 3,
     * 2, 1, 0; values 5 to 2 show formatted time, 1 and 0 the one-minute text.
     */
    private void hideInputWithTime(long timeDown) {
        isShowUserTips = true;
        rongSilenceTv.setVisibility(View.VISIBLE);
        rongSilenceTv.setEnabled(false);
        inSlience();
        // Disposes any earlier countdown so that only one updates the tip text.
        if (mBanCountDown != null) mBanCountDown.dispose();
        mBanCountDown = Observable.interval(0, 1, TimeUnit.MINUTES).take(1 + timeDown).map(
                new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return timeDown - aLong;
                    }
                }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                time = aLong;
                // The value is stored even when the group tip is showing, so a later group unban
                // can rebuild the countdown text.
                if (isShowGroupTips) return;
                if (aLong > 1) {
                    String s = TimeUtil.formatTime(aLong.intValue());
                    rongSilenceTv.setText(String.format("- 禁言中,约%s后解除禁言 -", s));
                } else {
                    rongSilenceTv.setText("- 禁言中,1分钟后解除禁言 -");
                }
            }
        });
        // Registered with RxManager so that clear() in onDestroy disposes it.
        mRxManager.add(mBanCountDown);
    }

    /**
     * Handle of the current ban countdown; replaced on each new timed ban.
     */
    private Disposable mBanCountDown;

    /**
     * Closes the keyboard and both boards, hides the extension row while keeping its space, and
     * dims and disables voice, text and send.
     */
    private void inSlience() {
        //禁言
        hideInputKeyBoard();
        hideExtensionBoard();
        hideEmoticonBoard();
        extensionLayout.setVisibility(View.INVISIBLE);
        mVoiceSendBtn.setAlpha(0.5f);
        mVoiceSendBtn.setEnabled(false);
        mEditTextView.clearFocus();
        mEditTextView.setAlpha(0.5f);
        mEditTextView.setEnabled(false);
        mTextSendBtn.setAlpha(0.5f);
        mTextSendBtn.setEnabled(false);
    }

    /**
     * Undoes inSlience's dimming and disabling; the tip strip is left to the caller to hide.
     */
    private void unSlience() {
        extensionLayout.setVisibility(View.VISIBLE);
        mVoiceSendBtn.setAlpha(1.0f);
        mVoiceSendBtn.setEnabled(true);
        mEditTextView.setAlpha(1.0f);
        mEditTextView.setEnabled(true);
        mTextSendBtn.setAlpha(1.0f);
        mTextSendBtn.setEnabled(true);
    }

    private Method getHistoryMessage;
    private Method getRemoteHistoryMessages;
    private boolean mHasMoreLocalMessagesUp;

    /**
     * Group chats get a group adapter keyed by the uri's targetId and private chats a private
     * adapter; other types use the library's.
     */
    @Override
    public MessageListAdapter onResolveAdapter(Context mContext) {

        mConversationType = getArguments().getString(CONVERSATIONTYPE);
        if (NullUtil.isNotEmpty(mConversationType) && mConversationType.equals(Conversation.ConversationType.GROUP.getName())) {
            if (getUri() != null) {
                mTargetId = getUri().getQueryParameter("targetId");
            }
            return new GroupMessageListAdapterEx(mContext, mTargetId);
        } else if (NullUtil.isNotEmpty(mConversationType) && mConversationType.equals(Conversation.ConversationType.PRIVATE.getName())) {
            return new PrivateMessageListAdapterEx(mContext);
        }
        return super.onResolveAdapter(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The draft is saved and a draft event posted only when the activity is finishing, not on
        // every pause.
        if (getActivity() != null && getActivity().isFinishing()) {
            RongIMClient.getInstance().setCustomServiceHumanEvaluateListener(null);
            RongIMClient.getInstance().saveTextMessageDraft(getConversationType(), getTargetId(), mEditTextView.getText().toString(), null);
            Event.DraftEvent _event = new Event.DraftEvent(getConversationType(), getTargetId(), mEditTextView.getText().toString());
            RongContext.getInstance().getEventBus().post(_event);
        }
    }

    /**
     * Called for star-rating requests via onShowStarAndTabletDialog; does nothing here.
     */
    public void showStartDialog(String evaluateId) {
        // 默认不处理
    }

    /**
     * Optional receiver for announcement display requests; when null they are ignored.
     */
    private OnShowAnnounceListener onShowAnnounceListener;

    @Override
    public void onShowAnnounceView(String conversationType, String targetId) {
        if (onShowAnnounceListener != null) {
            onShowAnnounceListener.onShowAnnounceView(conversationType, targetId);
        }
    }

    public void setOnShowAnnounceBarListener(OnShowAnnounceListener onShowAnnounceListener) {
        this.onShowAnnounceListener = onShowAnnounceListener;
    }

    public interface OnShowAnnounceListener {
        public abstract void onShowAnnounceView(String conversationType, String targetId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing RxManager drops the ban subscriptions and the countdown registered with it.
        if (mRxManager != null) mRxManager.clear();
        RongIMClient.getInstance().setCustomServiceHumanEvaluateListener(null);
    }

    /**
     * 聊天室中不弹出警告框
     * @param msg
     */
    @Override
    public void onWarningDialog(String msg) {

        // No warning dialog is shown when the uri's last path segment is "chatroom".
        String lastPathSegment = getUri().getLastPathSegment();
        if (!lastPathSegment.equals("chatroom")) {
            super.onWarningDialog(msg);
        }

    }

    @Override
    public void onShowStarAndTabletDialog(String msg) {
        showStartDialog(msg);
    }

    /**
     * 扩展栏未展开时，延迟滚动到列表底部
     * @param view
     * @param rootView
     */
    @Override
    public void onEmoticonToggleClick(View view, ViewGroup rootView) {
        // When the extension is collapsed, the list is scrolled to its last message after 100ms,
        // the row count minus headers and footers.
        if (!rongExtension.isExtensionExpanded()) {
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.requestFocusFromTouch();
                    listView.setSelection(listView.getCount() - listView.getFooterViewsCount() - listView.getHeaderViewsCount());
                }
            }, 100);
        }
    }

    @Override
    public void onPluginToggleClick(View view, ViewGroup rootView) {
        // Same delayed scroll to the last message as the emoticon toggle.
        if (!rongExtension.isExtensionExpanded()) {
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.requestFocusFromTouch();
                    listView.setSelection(listView.getCount() - listView.getFooterViewsCount() - listView.getHeaderViewsCount());
                }
            }, 100);
        }
    }

    /**
     * Hides only the library's extension view; the custom input rows are not touched.
     */
    public void hideBottomInput() {
        if (rongExtension.getVisibility() == View.VISIBLE) {
            rongExtension.setVisibility(View.GONE);
        }
    }

    /**
     * 是否显示更多单个item
     */
    @Override
    public boolean showMoreClickItem() {
        // Always true, so the more-item for single messages is always offered.
        return true;
    }

}
