/*
 * Looks up a user by the text typed into the toolbar. Each keystroke copies the trimmed text into
 * a suggestion row. Either the keyboard's search action or a tap on that row passes the text to
 * the presenter's search, which answers through getFriend with a result card. The card's add
 * button is disabled for existing friends. Otherwise it opens the add-friend screen with request
 * code 119, and this screen closes when that one returns RESULT_OK.
 */
package com.garnonex.chat.chat.contact.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvirex.base.utils.NullUtil;
import com.garnonex.chat.R;
import com.garnonex.chat.base.CommonActivity;
import com.garnonex.chat.chat.contact.bean.AddFriendBean;
import com.garnonex.chat.chat.contact.contract.AddFriendContract;
import com.garnonex.chat.chat.contact.presenter.AddFriendImpl;
import com.garnonex.chat.chat.utils.ImageLoaderUtils;

/**
 * @功能简述 查找好友
 */
public class SearchFriendActivity extends CommonActivity<AddFriendContract.View, AddFriendImpl>
        implements AddFriendContract.View {

    ImageView mToolbarLeftTv;
    EditText mToolbarSearchviewEt;
    TextView mImSearchTv;
    LinearLayout mImSearchLin;
    ImageView mSearchHeader;
    TextView mSearchName;
    TextView mSearchContent;
    TextView mAgreeTv;
    LinearLayout mSearchResult;
    private AddFriendBean userInfo;
    /**
     * The add button's own background, captured once so it can be restored after an earlier result
     * replaced it with btn_passed.
     */
    private Drawable mAgreeDefaultBg;

    public static void start(Context context) {
        Intent intent = new Intent(context, SearchFriendActivity.class);
        context.startActivity(intent);
    }

    @Override
    public AddFriendContract.View attachPresenterView() {
        return this;
    }

    @Override
    public int setLayoutId() {
        return R.layout.im_search_activity_list;
    }


    @Override
    public void initData() {
        mAgreeDefaultBg = mAgreeTv.getBackground();
        mToolbarLeftTv.setOnClickListener(view -> onBackPressed());
        mToolbarSearchviewEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check uses the untrimmed length. Typing "  " shows the row with empty text.
                if (s.length() > 0) {
                    mImSearchLin.setVisibility(View.VISIBLE);
                    mImSearchTv.setText(s.toString().trim());
                } else {
                    mImSearchLin.setVisibility(View.GONE);
                    mImSearchTv.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mToolbarSearchviewEt.setOnEditorActionListener((v, actionId, event) -> {
            // The search only runs for the search action with non-empty text. Returning true
            // consumes every editor action, so the keyboard's default handling never runs.
            if (actionId == EditorInfo.IME_ACTION_SEARCH && NullUtil.isNotEmpty(mImSearchTv.getText().toString())) {
                mPresenter.search(mImSearchTv.getText().toString().trim());
            }
            return true;
        });
        mImSearchLin.setOnClickListener(view -> mPresenter.search(mImSearchTv.getText().toString().trim()));
    }


    @Override
    public void showErrorTip(String msg) {
    }

    @Override
    public void getFriend(AddFriendBean res) {
        mImSearchLin.setVisibility(View.GONE);
        mSearchResult.setVisibility(View.VISIBLE);
        // Both branches set the background and the clickable state, so results from repeated
        // searches never keep the previous user's state.
        if (res.isFriend()) {
            mAgreeTv.setBackgroundResource(R.drawable.btn_passed);
            mAgreeTv.setClickable(false);
        } else {
            mAgreeTv.setBackground(mAgreeDefaultBg);
            mAgreeTv.setClickable(true);
        }
        ImageLoaderUtils.displayRound(SearchFriendActivity.this, mSearchHeader, res.getFaceurl());
        mSearchName.setText(res.getNickname());
        mSearchContent.setVisibility(View.GONE);
        mSearchName.setGravity(Gravity.CENTER);
        // Kept for onClick, which reads this user's id, nickname and face url.
        userInfo = res;
    }


    @Override
    public void sendSuccess() {

    }

    public void onClick(View v) {
        if (v.getId() == R.id.agree_tv) {
            // Opens the add-friend screen with the user from the last result, using request code
            // 119.
            Intent intent = new Intent(mContext, ImPrivateChatAddFriendActivity.class);
            intent.putExtra("userId", userInfo.getUserId());
            intent.putExtra("nickName", userInfo.getNickname());
            intent.putExtra("faceUrl", userInfo.getFaceurl());
            startActivityForResult(intent, 119);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to request 119 closes the search screen; cancelling returns the
        // user to the result.
        if (resultCode == RESULT_OK && requestCode == 119) {
            finish();
        }
    }
}
