/*
 * Entry screen for adding friends. Tapping the search bar opens SearchFriendActivity, and the two
 * menu items, wired to onClick by the binding class, open the phone contact list or the SMS invite
 * screen. When the presenter reports a sent request, sendSuccess shows a toast and closes.
 */
package com.garnonex.chat.chat.contact.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnonex.chat.R;
import com.garnonex.chat.base.CommonActivity;
import com.garnonex.chat.chat.contact.bean.AddFriendBean;
import com.garnonex.chat.chat.contact.contract.AddFriendContract;
import com.garnonex.chat.chat.contact.presenter.AddFriendImpl;

public class AddFriendActivity extends CommonActivity<AddFriendContract.View, AddFriendImpl> implements AddFriendContract.View {
    ImageView mSearchHeader;
    TextView mSearchName;
    TextView mSearchContent;
    LinearLayout mSearchResult;
    LinearLayout mAddMenuLin;
    TextView mAgreeTv;
    RelativeLayout mRelativeLayout;

    @Override
    public int setLayoutId() {
        return R.layout.im_activity_main_addfriend;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, AddFriendActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        getToolbar()
                .showback()
                .setTitle("添加好友");
        // The search bar opens a separate search screen instead of searching here.
        mRelativeLayout.setOnClickListener(v -> {
            SearchFriendActivity.start(this);
        });
    }

    /**
     * 隐藏键盘
     */
    private void hintKbTwo() {
        // Hides the soft keyboard only when the input method is active and a focused view with a
        // window token exists; HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void getFriend(AddFriendBean addFriendBeanList) {
    }

    @Override
    public void sendSuccess() {
        // A successful send both confirms with a toast and closes the screen.
        showLongToast("发送成功");
        finish();
    }

    @Override
    public void showErrorTip(String msg) {
        showErrorToast(msg);
    }

    /**
     * Not an override: AddFriendActivity_ViewBinding routes clicks on im_add_contact and
     * im_add_invite here.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_add_contact:
                ContactListActivity.start(this);
                break;
            case R.id.im_add_invite:
                AddInviteActivity.start(this);
                break;
        }
    }

    @Override
    public AddFriendContract.View attachPresenterView() {
        return this;
    }
}
