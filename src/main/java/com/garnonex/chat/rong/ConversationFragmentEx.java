/*
 * Extends the io.rong imkit conversation fragment with its own input bar: an EditText, send,
 * voice, emoji and plugin toggles, and a paged plugin panel, while the library's RongExtension
 * mainly supplies modules and adapters. onResolveAdapter reads the conversation type and target,
 * onCreateView and onViewCreated wire the views and listeners, and initFragment then uses
 * reflection to take the library's emoji adapter, point the default module at this EditText and
 * load history when an empty list is dragged. Group and personal mute state arrives through
 * RxManager and LiveDataBus events and is held in two flags plus a minute countdown that replace
 * the input bar with a disabled notice. Drafts are loaded in initFragment and saved in onPause
 * once the activity is finishing.
 */
package com.garnonex.chat.rong;

import android.animation.ValueAnimator;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvirex.base.rx.RxManager;
import com.pelvirex.base.utils.NullUtil;
import com.pelvirex.base.utils.TimeUtil;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.main.bean.BanBean;
import com.garnonex.chat.chat.main.bean.GroupBean;
import com.garnonex.chat.chat.utils.UserManager;
import com.garnonex.chat.chat.widget.pagescrollrv.HorizontalPageLayoutManager;
import com.garnonex.chat.chat.widget.pagescrollrv.PageIndicatorView;
import com.garnonex.chat.chat.widget.pagescrollrv.PagingItemDecoration;
import com.garnonex.chat.chat.widget.pagescrollrv.PagingScrollHelper;
import com.garnonex.chat.utils.LiveDataBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.emoticon.EmoticonTabAdapter;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.model.Event;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.sticker.StickerExtensionModule;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatButton;
import skin.support.widget.SkinCompatEditText;

public class ConversationFragmentEx extends ConversationFragment {
    /**
     * Stays empty unless onResolveAdapter sees a group conversation, so the mute handlers compare
     * event targets against an empty string in other conversation types.
     */
    private String mTargetId = "";
    /**
     * Filled from the fragment arguments in onResolveAdapter; initFragment and onDestroy turn it
     * into a ConversationType enum, so it must hold a valid type name by then.
     */
    private String mConversationType = "";
    LinearLayout inputLayout;
    FrameLayout extensionLayout;
    private RongExtension rongExtension;
    /**
     * Set when the keyboard is shown for this EditText and cleared when it is hidden; the list's
     * ACTION_DOWN handler reads it to decide whether to hide the keyboard.
     */
    private boolean isKeyBoardActive = false;
    /**
     * Makes onResume skip re-attaching the sticker module on the first resume and do it on every
     * later one.
     */
    private boolean isFirstResume = true;
    private EditText mEditTextView;
    /**
     * Taken by reflection from RongExtension in initFragment; every emoji-board helper calls it
     * directly, so it must be set before any toggle or list touch runs.
     */
    private EmoticonTabAdapter mEmoticonTabAdapter;
    private SkinCompatButton mVoiceInputBtn;
    private Button mExtensionBtn;
    private Button mVoiceSendBtn;
    private Button mEmojiBtn;
    private Button mTextSendBtn;
    private AutoRefreshListView listView;
    private SkinCompatEditText rongSilenceTv;

    /**
     * True while a personal mute applies; isShowGroupTips is true while a group mute applies. When
     * both are set, the group text is what shows, because the countdown subscriber skips its text
     * update while the group flag is set.
     */
    private boolean isShowUserTips;
    private boolean isShowGroupTips;
    private RxManager mRxManager;
    /**
     * Minutes left in the latest personal-mute countdown, kept so the "unslience" handler can
     * redraw the countdown text after a group mute ends.
     */
    private Long time;
    /**
     * Only one countdown runs at a time: hideInputWithTime disposes this before starting a new
     * one.
     */
    private Disposable mCountdownDisposable;
    /**
     * Private superclass methods found by reflection in initFragment and called from the list's
     * touch listener to load history.
     */
    private Method getHistoryMessage;
    private Method getRemoteHistoryMessages;
    /**
     * Copied from the superclass field once in initFragment; the touch listener reads only this
     * copy.
     */
    private boolean mHasMoreLocalMessagesUp;
    /**
     * Cursor range saved after every text change and restored by showInputKeyBoard, so reopening
     * the keyboard puts the cursor back where it was.
     */
    private int etSelectionStart, etSelectionEnd;

    /**
     * The conversation type string goes into the arguments under CONVERSATIONTYPE, and
     * onResolveAdapter reads it there to choose the message adapter.
     */
    public static ConversationFragmentEx newInstance(String conversationtype) {
        ConversationFragmentEx fragment = new ConversationFragmentEx();
        Bundle bundle = new Bundle();
        bundle.putString(CONVERSATIONTYPE, conversationtype);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Calls the superclass first, because every lookup below expects the views it inflates.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mRxManager = new RxManager();
        rongExtension = view.findViewById(R.id.rc_extension);
        rongSilenceTv = view.findViewById(R.id.rc_silence_tv);
        inputLayout = view.findViewById(R.id.zchat_input_layout);
        extensionLayout = view.findViewById(R.id.zchat_extension_layout);
        // A system conversation has no input. Here mConversationType is only non-empty if
        // onResolveAdapter has already run; otherwise nothing is hidden.
        if (NullUtil.isNotEmpty(mConversationType) && mConversationType.equals(Conversation.ConversationType.SYSTEM.getName())) {
            if (rongExtension.getVisibility() == View.VISIBLE) {
                rongExtension.setVisibility(View.GONE);
                inputLayout.setVisibility(View.GONE);
                extensionLayout.setVisibility(View.GONE);
            }
        }
        rongSilenceTv.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.item_bg));
        rongSilenceTv.setTextAppearance(R.style.color_1);
        // Resize mode shrinks the window above the keyboard instead of panning it, so the message
        // list and input bar stay visible while typing.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The message list sits inside the rc_layout_msg_list container, so it is found in two
        // steps.
        listView = findViewById(findViewById(view, R.id.rc_layout_msg_list), R.id.rc_list);
        listView.setBackgroundResource(R.color.activity_normal_bg);
        inputLayout.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.item_bg));
        // Handles group data sent under DATA. Managers of the target are never muted. Example: ban
        // 0 and isuserban 1 with bantime 600 starts a 10-minute countdown; ban 1 shows the
        // group-mute notice and also sets the user flag when isuserban is non-zero; ban 0 and
        // isuserban 0 clears both flags and restores the input.
        mRxManager.on(DATA, (GroupBean o) -> {
            if (UserManager.getInstance().isManager(mTargetId)) {
                return;
            }
            if (o.getBan() != 0) {
                if (o.getIsuserban() != 0) {//如果自己被禁言
                    isShowUserTips = true;
                }
                hideInput();
            } else {
                if (o.getIsuserban() != 0) {//如果自己被禁言
                    // Bantime divided by 60 is the number of minutes the countdown runs; for
                    // example 600 gives 10 and 59 gives 0.
                    hideInputWithTime(o.getBantime() / 60);
                } else {
                    isShowUserTips = false;
                    isShowGroupTips = false;
                    unSlience();
                    rongSilenceTv.setVisibility(View.GONE);
                }
            }
        });
        // Events for other conversations are ignored; for this target the flag named by the event
        // is cleared first. Only events for this target then pick what to show: a group mute still in
        // force, a personal countdown using the last emitted time, or the restored input.
        LiveDataBus.get()
                .with("unslience", BanBean.class)
                .observe(this, banBean -> {
                    if (!mTargetId.equals(banBean.getTargetId())) {
                        return;
                    }
                    if (banBean.isGroup()) {//群禁言解除
                        isShowGroupTips = false;
                    } else {
                        isShowUserTips = false;
                    }
                    // Worked case: both flags set and a group event arrives, so the group flag
                    // clears, the user flag stays and the branch below shows the countdown text.
                    // If only the group flag was set, the same event clears it and the third
                    // branch restores the input.
                    if (mTargetId.equals(banBean.getTargetId()) && isShowGroupTips && !isShowUserTips) {
                        isShowUserTips = false;
                        rongSilenceTv.setText("- 群禁言中 -");
                    } else if (mTargetId.equals(banBean.getTargetId()) && !isShowGroupTips && isShowUserTips) {
                        isShowGroupTips = false;
                        // Uses the last value the countdown emitted; if no countdown has run yet,
                        // or one minute or less is left, the fixed one-minute text is shown
                        // instead.
                        if (time != null && time > 1) {
                            String s = TimeUtil.formatTime(time.intValue());
                            rongSilenceTv.setText(String.format("- 禁言中,约%s后解除禁言 -", s));
                        } else {
                            rongSilenceTv.setText(String.format("- 禁言中,1分钟后解除禁言 -"));
                        }
                    } else if (mTargetId.equals(banBean.getTargetId()) && !isShowGroupTips && !isShowUserTips) {
                        unSlience();
                        rongSilenceTv.setVisibility(View.GONE);
                    }
                });
        // A mute event for this target: bantime 0 means the group-style notice with no end time;
        // any other value starts the countdown with bantime / 60 minutes, and managers are skipped
        // just as in the DATA handler.
        LiveDataBus.get()
                .with("inslience", BanBean.class)
                .observe(this, banBean -> {
                    if (mTargetId.equals(banBean.getTargetId()) && !UserManager.getInstance().isManager(mTargetId)) {
                        if (banBean.getBantime() == 0) {
                            hideInput();
                        } else {
                            hideInputWithTime(banBean.getBantime() / 60);
                        }
                    }

                });
        // The custom EditText replaces the library's input for all typing; the mention manager,
        // draft loading and the default extension module are all pointed at it later.
        mEditTextView = view.findViewById(R.id.zchat_edit_text);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tapping the field always closes the plugin and emoji boards. On one device brand,
        // matched by the string below, only focus is requested and the flag is set, without an
        // explicit showSoftInput call. Returning false lets the EditText still handle the touch.
        mEditTextView.setOnTouchListener((view1, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if (android.os.Build.BRAND.toLowerCase().contains("meizu")) {
                    mEditTextView.requestFocus();
                    isKeyBoardActive = true;
                } else {
                    showInputKeyBoard();
                }
                hideExtensionBoard();
                hideEmoticonBoard();
            }
            return false;
        });
        mEditTextView.addTextChangedListener(mTextWatcher);
        mEditTextView.setOnKeyListener(this::onKey);
        mTextSendBtn = view.findViewById(R.id.zchat_send_toggle);
        // The text is read before the field is cleared. Clearing fires the TextWatcher, which
        // hides the send button again and shows the plugin toggle in its place.
        mTextSendBtn.setOnClickListener(view12 -> {
            String text = mEditTextView.getText().toString();
            mEditTextView.getText().clear();
            mEditTextView.setText("");
            onSendToggleClick(view12, text);
        });

        mExtensionBtn = view.findViewById(R.id.zchat_extension_toggle);
        mExtensionBtn.setOnClickListener(v -> {
            setExtensionBoard();
        });
        // The field starts empty, so the plugin toggle shows first instead of the send button.
        setTextSendBtnEnable(false);
        mVoiceSendBtn = view.findViewById(R.id.zchat_voice_toggle);
        mVoiceSendBtn.setOnClickListener(v -> {
            // The voice toggle switches on the record button's visibility: when it is gone, text
            // input is swapped for voice; otherwise text input comes back.
            if (mVoiceInputBtn.getVisibility() == View.GONE) {
                showVoiceInput();
            } else {
                hideVoiceInput();
            }
        });
        mVoiceInputBtn = view.findViewById(R.id.zchat_voice_btn);
        mVoiceInputBtn.setTextAppearance(R.style.color_1);
        // The superclass handles recording from these touches; returning false leaves the button's
        // own touch handling in place.
        mVoiceInputBtn.setOnTouchListener((view1, motionEvent) -> {
            onVoiceInputToggleTouch(view1, motionEvent);
            return false;
        });
        mEmojiBtn = view.findViewById(R.id.zchat_emoji_toggle);
        mEmojiBtn.setOnClickListener(v -> setEmoticonBoard());

        // The plugin panel starts hidden and is opened only through setExtensionBoard.
        extensionLayout.setVisibility(View.GONE);

        PageIndicatorView indicatorView = new PageIndicatorView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        indicatorView.setLayoutParams(params);
        extensionLayout.addView(indicatorView);

        ConversationExtensionAdapter adapter = new ConversationExtensionAdapter(this, rongExtension);
        RecyclerView recyclerView = view.findViewById(io.rong.imkit.R.id.recyclerview);
        recyclerView.setHorizontalScrollBarEnabled(true);
        recyclerView.setAdapter(adapter);
        // The page indicator below divides by 8, the product of the two arguments passed here.
        HorizontalPageLayoutManager pageLayoutManager = new HorizontalPageLayoutManager(2, 4);
        PagingItemDecoration pagingItemDecoration = new PagingItemDecoration(getContext(), pageLayoutManager);
        recyclerView.setLayoutManager(pageLayoutManager);
        recyclerView.addItemDecoration(pagingItemDecoration);
        // The scroll helper reports page changes to the indicator, so the dot that is highlighted
        // follows the page the user swipes to.
        scrollHelper = new PagingScrollHelper();
        scrollHelper.setUpRecycleView(recyclerView);
        scrollHelper.setOnPageChangeListener(indicatorView::setSelectedPage);
        // With eight or fewer plugins everything fits on one page, so the indicator is hidden.
        if (rongExtension.getPluginModules().size() <= 8) {
            indicatorView.setVisibility(View.GONE);
        }
        // Page count is size / 8 rounded up. For example, 5 plugins give 1 page, 9 give 2, and 17 give 3.
        indicatorView.initIndicator((rongExtension.getPluginModules().size() + 7) / 8);
        scrollHelper.updateLayoutManger();
        // Resets to the first page after the layout manager is set, so the indicator and the
        // visible page agree.
        scrollHelper.scrollToPosition(0);    // 滑动到第一页

    }

    private void showInputKeyBoard() {
        mEditTextView.requestFocus();
        // Focus moves from the library's own input to this EditText, so the keyboard types into
        // the custom field.
        rongExtension.getInputEditText().clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditTextView, 0);
        isKeyBoardActive = true;
        mEditTextView.setSelection(etSelectionStart, etSelectionEnd);
    }

    private void hideExtensionBoard() {
        mExtensionBtn.setBackgroundResource(R.drawable.more_extension_disable);
        extensionLayout.setVisibility(View.GONE);
    }

    private void hideEmoticonBoard() {
        // Needs mEmoticonTabAdapter, which initFragment sets by reflection.
        mEmoticonTabAdapter.setVisibility(View.GONE);
        mEmojiBtn.setBackgroundResource(R.drawable.emoji_btn_selector);
    }

    /**
     * Opening hides the keyboard and emoji board at once and shows the panel 300 ms later; closing
     * is immediate. In both cases the voice input goes back to the text field.
     */
    private void setExtensionBoard() {
        if (extensionLayout.getVisibility() == View.GONE) {
            hideInputKeyBoard();
            hideEmoticonBoard();
            mExtensionBtn.postDelayed(() -> {
                extensionLayout.setVisibility(View.VISIBLE);
                mExtensionBtn.setBackgroundResource(R.drawable.more_extension_enable);
            }, 300);
        } else {
            extensionLayout.setVisibility(View.GONE);
            mExtensionBtn.setBackgroundResource(R.drawable.more_extension_disable);
        }
        hideVoiceInput();
    }

    /**
     * Send and plugin toggles take turns: non-empty text shows send and hides the plugin toggle,
     * and empty text does the reverse.
     */
    private void setTextSendBtnEnable(boolean enable) {
        if (enable) {
            mTextSendBtn.setBackgroundResource(R.drawable.send_text_btn_enable);
            mTextSendBtn.setVisibility(View.VISIBLE);
            mExtensionBtn.setVisibility(View.GONE);
        } else {
            mTextSendBtn.setBackgroundResource(R.drawable.send_text_btn_disable);
            mTextSendBtn.setVisibility(View.GONE);
            mExtensionBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Entering voice mode hides the text field and closes the keyboard, plugin panel and emoji
     * board, so only the record button stays in the bar.
     */
    private void showVoiceInput() {
        mVoiceSendBtn.setBackgroundResource(R.drawable.send_keyboard_btn_selector);
        mVoiceInputBtn.setVisibility(View.VISIBLE);
        mEditTextView.setVisibility(View.GONE);
        hideInputKeyBoard();
        hideExtensionBoard();
        hideEmoticonBoard();
    }

    private void hideVoiceInput() {
        mVoiceSendBtn.setBackgroundResource(R.drawable.send_voice_btn_selector);
        mVoiceInputBtn.setVisibility(View.GONE);
        mEditTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Three paths: a visible board is hidden and the keyboard reopens after 300 ms; a hidden but
     * initialized board is shown after 300 ms; a board that was never initialized is first bound
     * to RongExtension and then shown. The voice input always returns to the text field.
     */
    private void setEmoticonBoard() {
        if (mEmoticonTabAdapter.isInitialized()) {
            if (mEmoticonTabAdapter.getVisibility() == View.VISIBLE) {
                mEmoticonTabAdapter.setVisibility(View.GONE);
                mEmojiBtn.setBackgroundResource(R.drawable.emoji_btn_selector);
                mEmojiBtn.postDelayed(this::showInputKeyBoard, 300);
            } else {
                hideExtensionBoard();
                hideInputKeyBoard();
                mEmojiBtn.postDelayed(() -> {
                    mEmoticonTabAdapter.setVisibility(View.VISIBLE);
                    mEmojiBtn.setBackgroundResource(R.drawable.send_keyboard_btn_selector);
                }, 300);
            }
        } else {
            hideExtensionBoard();
            hideInputKeyBoard();
            mEmojiBtn.postDelayed(() -> {
                mEmoticonTabAdapter.bindView(rongExtension);
                mEmoticonTabAdapter.setVisibility(View.VISIBLE);
                mEmojiBtn.setBackgroundResource(R.drawable.send_keyboard_btn_selector);
            }, 300);
        }
        hideVoiceInput();
    }

    private void hideInputKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses this EditText's window token; clearing focus on both inputs keeps neither from
        // pulling the keyboard back.
        imm.hideSoftInputFromWindow(mEditTextView.getWindowToken(), 0);
        mEditTextView.clearFocus();
        rongExtension.getInputEditText().clearFocus();
        isKeyBoardActive = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume after the first, the first StickerExtensionModule in the global module
        // list is attached to this RongExtension again; nothing happens when no such module exists
        // or the list is null.
        if (!isFirstResume && NullUtil.isNotEmpty(rongExtension)) {
            List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
            IExtensionModule defaultModule = null;
            if (moduleList != null) {
                for (int i = 0; i < moduleList.size(); i++) {
                    if (moduleList.get(i) instanceof StickerExtensionModule) {
                        defaultModule = moduleList.get(i);
                        break;
                    }
                }
                if (defaultModule != null) {
                    defaultModule.onAttachedToExtension(rongExtension);
                }
            }
        }
        isFirstResume = false;
    }


    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        // Decides the adapter from the type argument: group conversations also read targetId from
        // the URI query and get the group adapter, private ones get the private adapter, and any
        // other type uses the superclass adapter.
        mConversationType = getArguments().getString(CONVERSATIONTYPE);
        if (NullUtil.isNotEmpty(mConversationType) && mConversationType.equals(Conversation.ConversationType.GROUP.getName())) {
            if (getUri() != null) {
                mTargetId = getUri().getQueryParameter("targetId");
            }
            return new GroupMessageListAdapterEx(context, mTargetId);
        } else if (NullUtil.isNotEmpty(mConversationType) && mConversationType.equals(Conversation.ConversationType.PRIVATE.getName())) {
            return new PrivateMessageListAdapterEx(context);
        }
        return super.onResolveAdapter(context);
    }

    @Override
    protected void initFragment(Uri uri) {
        // The mention instance is created before super.initFragment and bound to this EditText.
        // The type name is upper-cased first, so "group" becomes GROUP; onDestroy removes the
        // instance under the same key.
        RongMentionManager.getInstance().createInstance(Conversation.ConversationType.valueOf(mConversationType.toUpperCase(Locale.US)), mTargetId, mEditTextView);
        super.initFragment(uri);
        // A saved draft replaces the custom field's text with the cursor at its end, and the
        // library's input is emptied so the text appears only once. An empty draft or an error
        // changes nothing.
        RongIMClient.getInstance().getTextMessageDraft(getConversationType(), getTargetId(), new RongIMClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (!TextUtils.isEmpty(s)) {
                    ConversationFragmentEx.this.mEditTextView.setText(s);
                    ConversationFragmentEx.this.mEditTextView.setSelection(s.length());
                    ConversationFragmentEx.this.rongExtension.getInputEditText().setText("");
                    ConversationFragmentEx.this.rongExtension.getInputEditText().clearFocus();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
        // Everything in this block is reflective access to private library members; any exception
        // is printed, and the fields set after the failing step stay unset, including the list's
        // touch listener.
        try {
            Field mEmoticonTabAdapterField = rongExtension.getClass().getDeclaredField("mEmotionTabAdapter");
            mEmoticonTabAdapterField.setAccessible(true);
            mEmoticonTabAdapter = (EmoticonTabAdapter) mEmoticonTabAdapterField.get(rongExtension);
            Field mTextInputField = rongExtension.getClass().getDeclaredField("mExtensionModuleList");
            mTextInputField.setAccessible(true);
            List<IExtensionModule> modules = (List<IExtensionModule>) mTextInputField.get(rongExtension);
            Field editField;
            // Each DefaultExtensionModule gets this EditText put into its private mEditText field,
            // so that field refers to the custom input and not the library's.
            for (IExtensionModule module : modules) {
                if (module instanceof DefaultExtensionModule) {
                    editField = DefaultExtensionModule.class.getDeclaredField("mEditText");
                    editField.setAccessible(true);
                    editField.set(module, mEditTextView);
                }
            }
            //解决向上滚动～最顶时再滚动拉取历史记录
            Field field = ConversationFragment.class.getDeclaredField("mHasMoreLocalMessagesUp");
            field.setAccessible(true);
            mHasMoreLocalMessagesUp = (boolean) field.get(this);
            getHistoryMessage = ConversationFragment.class.getDeclaredMethod("getHistoryMessage",
                    Conversation.ConversationType.class, String.class, int.class,
                    AutoRefreshListView.Mode.class, int.class, int.class);
            getHistoryMessage.setAccessible(true);
            getRemoteHistoryMessages = ConversationFragment.class.getDeclaredMethod("getRemoteHistoryMessages",
                    Conversation.ConversationType.class, String.class, int.class);
            getRemoteHistoryMessages.setAccessible(true);
            listView.setOnTouchListener((v, event) -> {
                // A drag on a list with no message rows (count minus headers and footers is 0)
                // loads history: local messages while more are known to exist, otherwise remote
                // messages unless a refresh is already running. Returning true consumes the move.
                if (event.getAction() == MotionEvent.ACTION_MOVE && (listView.getCount() -
                        listView.getHeaderViewsCount() - listView.getFooterViewsCount()) == 0) {
                    try {
                        if (mHasMoreLocalMessagesUp) {
                            getHistoryMessage.invoke(ConversationFragmentEx.this, rongExtension.getConversationType(), rongExtension.getTargetId(), 30,
                                    AutoRefreshListView.Mode.START, 1, -1);
                        } else {
                            if (listView.getRefreshState() != AutoRefreshListView.State.REFRESHING) {
                                getRemoteHistoryMessages.invoke(ConversationFragmentEx.this, rongExtension.getConversationType(), rongExtension.getTargetId(), 10);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (rongExtension != null && rongExtension.isExtensionExpanded()) {
                        hideEmoticonBoard();
                    }
                    if (isKeyBoardActive) {
                        hideInputKeyBoard();
                    }
                    if (extensionLayout.getVisibility() == View.VISIBLE) {
                        hideExtensionBoard();
                    }
                }
                return false;
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs only when the activity is finishing, so an ordinary pause never saves a draft. The
        // same text is both stored as a draft and posted as a DraftEvent.
        if ((getActivity() != null && getActivity().isFinishing())) {
            RongIMClient.getInstance().setCustomServiceHumanEvaluateListener(null);
            RongIMClient.getInstance().saveTextMessageDraft(getConversationType(), getTargetId(), mEditTextView.getText().toString(), null);
            Event.DraftEvent event = new Event.DraftEvent(getConversationType(), getTargetId(), mEditTextView.getText().toString());
            RongContext.getInstance().getEventBus().post(event);
        }
    }

    @Override
    public void onShowAnnounceView(String announceMsg, String announceDes) {
        // Forwards to the listener set through setOnShowAnnounceBarListener; with none set, the
        // announcement is dropped.
        if (onShowAnnounceListener != null) {
            onShowAnnounceListener.onShowAnnounceView(announceMsg, announceDes);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the RxManager also disposes the mute countdown, which hideInputWithTime added
        // to it.
        if (mRxManager != null) {
            mRxManager.clear();
        }
        RongIMClient.getInstance().setCustomServiceHumanEvaluateListener(null);
        // Uses the same type and target key as initFragment's createInstance; mConversationType
        // must still hold a valid enum name here.
        mEditTextView.removeTextChangedListener(mTextWatcher);
        RongMentionManager.getInstance().destroyInstance(Conversation.ConversationType.valueOf(mConversationType.toUpperCase(Locale.US)), mTargetId);
    }

    @Override
    public boolean showMoreClickItem() {
        return true;
    }

    @Override
    public void onWarningDialog(String msg) {
        // Warning dialogs are shown only when the URI's last path segment exists and is not
        // "chatroom".
        String type = getUri().getLastPathSegment();
        if (type != null && !type.equals("chatroom")) {
            super.onWarningDialog(msg);
        }
    }

    @Override
    public void onShowStarAndTabletDialog(String type) {
        showStartDialog(type);
    }

    public void showStartDialog(String code) {
    }

    @Override
    public void onEmoticonToggleClick(View v, ViewGroup extensionBoard) {
        // When the board is not expanded yet, the list jumps to its last message 100 ms later.
        // Example: 25 rows with 1 header and 1 footer select position 23, the last message row.
        if (!rongExtension.isExtensionExpanded()) {
            listView.postDelayed(() -> {
                listView.requestFocusFromTouch();
                listView.setSelection(listView.getCount() -
                        listView.getFooterViewsCount() - listView.getHeaderViewsCount());
            }, 100);
        }
    }

    @Override
    public void onPluginToggleClick(View v, ViewGroup extensionBoard) {
        if (!rongExtension.isExtensionExpanded()) {
            listView.postDelayed(() -> {
                listView.requestFocusFromTouch();
                listView.setSelection(listView.getCount() -
                        listView.getFooterViewsCount() - listView.getHeaderViewsCount());
            }, 100);
        }
    }

    /**
     * Animates the view's vertical scroll from start to end over 50 ms, calling scrollTo on each
     * frame.
     */
    private void scrollToPos(int start, int end, View view) {
        ValueAnimator mTranslationAnimator = ValueAnimator.ofInt(start, end);
        mTranslationAnimator.setDuration(50);
        mTranslationAnimator.addUpdateListener(valueAnimator -> {
            int scroller = (int) valueAnimator.getAnimatedValue();
            view.scrollTo(0, scroller);
        });
        mTranslationAnimator.start();
    }

    /**
     * Public way to close the emoji board, plugin panel and keyboard together.
     */
    public void collapseExtension() {
        hideEmoticonBoard();
        hideExtensionBoard();
        hideInputKeyBoard();
    }

    /**
     * Starts a countdown of time minutes. interval emits 0, 1, 2… once a minute, take keeps time +
     * 1 values and map counts down; for time 3 the values are 3, 2, 1, 0, and for time 0 a single
     * 0. The subscriber only updates the notice text and the stored time.
     */
    private void hideInputWithTime(long time) {
        isShowUserTips = true;
        rongSilenceTv.setVisibility(View.VISIBLE);
        rongSilenceTv.setEnabled(false);
        inSlience();
        if (mCountdownDisposable != null) {
            mCountdownDisposable.dispose();
        }
        mCountdownDisposable = Observable.interval(0, 1, TimeUnit.MINUTES)
                .take(1 + time)
                .map(aLong -> time - aLong)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    this.time = aLong;
                    // While a group mute is shown, its text wins; the remaining time is still
                    // stored so it can be shown once the group mute ends.
                    if (isShowGroupTips) {
                        return;
                    }
                    if (aLong > 1) {
                        String s = TimeUtil.formatTime(aLong.intValue());
                        rongSilenceTv.setText(String.format("- 禁言中,约%s后解除禁言 -", s));
                    } else {
                        rongSilenceTv.setText(String.format("- 禁言中,1分钟后解除禁言 -"));
                    }

                });
        mRxManager.add(mCountdownDisposable);
    }

    /**
     * Group-style mute with no end time: fixed notice text, and the group flag is set so countdown
     * ticks stop changing the text.
     */
    private void hideInput() {
        isShowGroupTips = true;
        rongSilenceTv.setVisibility(View.VISIBLE);
        rongSilenceTv.setText("- 群禁言中 -");
        rongSilenceTv.setEnabled(false);
        inSlience();
    }

    /**
     * Collapses every input surface and makes the bar INVISIBLE, so it keeps its space in the
     * layout; the group record kept by UserManager is marked banned.
     */
    private void inSlience() {
        hideInputKeyBoard();
        hideExtensionBoard();
        hideEmoticonBoard();
        inputLayout.setVisibility(View.INVISIBLE);
        GroupBean bean = UserManager.getInstance().getGroupInfo(mTargetId);
        bean.setBan(1);
        UserManager.getInstance().updateGroup(bean);
    }

    /**
     * Shows the input bar again and marks the stored group record as not banned.
     */
    private void unSlience() {
        inputLayout.setVisibility(View.VISIBLE);
        GroupBean bean = UserManager.getInstance().getGroupInfo(mTargetId);
        bean.setBan(0);
        UserManager.getInstance().updateGroup(bean);
    }

    private OnShowAnnounceListener onShowAnnounceListener;
    /**
     * Key of the RxManager event that delivers GroupBean updates to the mute handler in
     * onCreateView.
     */
    public static final String DATA = "groupdata";
    public static final String CONVERSATIONTYPE = "conversationtype";

    public interface OnShowAnnounceListener {
        void onShowAnnounceView(String announceMsg, String announceDes);
    }

    public void setOnShowAnnounceBarListener(OnShowAnnounceListener showAnnounceListener) {
        this.onShowAnnounceListener = showAnnounceListener;
    }

    /**
     * Hides only the library's RongExtension; the custom input bar is left as it is.
     */
    public void hideBottomInput() {
        if (rongExtension.getVisibility() == View.VISIBLE) {
            rongExtension.setVisibility(View.GONE);
        }
    }

    PagingScrollHelper scrollHelper;

    //    监听EditText的变化
    private TextWatcher mTextWatcher = new TextWatcher() {
        // Start and length of the latest insertion, saved in onTextChanged for afterTextChanged;
        // count is 0 after a pure deletion.
        private int start, count;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The fields keep the raw start before the local start is moved below.
            this.start = start;
            this.count = count;
            int duration = 0;
            // For the mention manager, a deletion gives a negative duration and moves start to the
            // end of the removed range; for example, deleting 2 characters at 5 gives start 7 and
            // duration -2, while inserting 2 at 3 gives start 3 and duration 2.
            if (count == 0) {
                duration = -before;
                start += before;
            } else {
                duration = count;
            }
            if (getConversationType().equals(Conversation.ConversationType.GROUP) || getConversationType().equals(Conversation.ConversationType.DISCUSSION)) {
                io.rong.imkit.mention.RongMentionManager.getInstance().onTextEdit(getConversationType(), getTargetId(), start, duration, s.toString());
            } else if (getConversationType().equals(Conversation.ConversationType.PRIVATE) && duration != 0) {
                RongIMClient.getInstance().sendTypingStatus(getConversationType(), getTargetId(), "RC:TxtMsg");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any non-empty text shows the send button; emptying the field brings the plugin
            // toggle back.
            if (TextUtils.isEmpty(s)) {
                setTextSendBtnEnable(false);
            } else {
                setTextSendBtnEnable(true);
            }
            // When the inserted range is an emoji, the whole text is set again as spannable emoji
            // text. The watcher is removed during setText so it does not fire again on its own
            // change, and the cursor goes right after the insertion.
            if (AndroidEmoji.isEmoji(s.subSequence(start, start + count).toString())) {
                mEditTextView.removeTextChangedListener(this);
                mEditTextView.setText(AndroidEmoji.ensure(s.toString()), TextView.BufferType.SPANNABLE);
                mEditTextView.setSelection(start + count);
                mEditTextView.addTextChangedListener(this);
            }
            // Saved after every edit so showInputKeyBoard can restore the cursor.
            etSelectionStart = mEditTextView.getSelectionStart();
            etSelectionEnd = mEditTextView.getSelectionEnd();
        }
    };

}
