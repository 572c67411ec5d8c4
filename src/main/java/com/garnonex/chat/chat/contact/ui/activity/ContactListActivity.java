/*
 * Shows which phone numbers in the device address book belong to app users and lets the user send
 * friend requests to them. Once the contacts permissions are granted, readContact joins every
 * number into one comma-separated string for the presenter's matchFriend and also fills
 * mContactList with name-number pairs. The presenter's matches arrive in getContact and fill the
 * adapter. Its bindView looks up each match's address-book name by phone number and sets the
 * request button by friend and request state. A successful return from the add-friend screen marks
 * the tapped row as requested.
 */
package com.garnonex.chat.chat.contact.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvirex.base.utils.NullUtil;
import com.luck.picture.lib.permissions.RxPermissions;
import com.youzan.titan.QuickAdapter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.holder.AutoViewHolder;
import com.garnonex.chat.R;
import com.garnonex.chat.base.CommonActivity;
import com.garnonex.chat.chat.contact.bean.AddFriendBean;
import com.garnonex.chat.chat.contact.bean.AddInviteBean;
import com.garnonex.chat.chat.contact.contract.ContactListContract;
import com.garnonex.chat.chat.contact.presenter.ContactListImpl;
import com.garnonex.chat.chat.utils.ImageLoaderUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ContactListActivity extends CommonActivity<ContactListContract.View, ContactListImpl>
        implements ContactListContract.View {

    TitanRecyclerView mLiveRv;

    /**
     * Content URI of phone-number rows from the contacts provider; a contact with several numbers
     * yields several rows.
     */
    private Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
    private List<AddFriendBean> mList = new ArrayList<>();
    /**
     * Name-number pairs filled by readContact, including rows whose number is empty; bindView
     * searches it to show the address-book name of each match.
     */
    private List<AddInviteBean> mContactList = new ArrayList<>();
    QuickAdapter<AddFriendBean> mQuickAdapter = new QuickAdapter<AddFriendBean>
            (R.layout.im_item_contact, mList) {
        @Override
        public void bindView(AutoViewHolder holder, final int position, final AddFriendBean model) {
            ImageView view = holder.get(R.id.search_header);
            ImageLoaderUtils.displayRound(ContactListActivity.this, view, model.getFaceurl());
            // Linear scan over all contacts; when several share the number, the last match's name
            // is the one left in the view.
            for (int i = 0; i < mContactList.size(); i++) {
                if (mContactList.get(i).getPhone().equals(model.getPhone())) {
                    holder.getTextView(R.id.search_name).setText(mContactList.get(i).getName());
                }
            }
            holder.getTextView(R.id.search_content).setText(String.format(getString
                    (R.string.im_item_add_friend), model.getNickname(), getString
                    (getApplicationInfo().labelRes)));
            // Three button states: a friend shows the added background, a non-friend with isClick
            // true gets a listener, and a non-friend with isClick false shows the requested
            // background; the last and the first are made unclickable.
            if (!model.isFriend()) {
                if (model.isClick()) {
                    holder.getTextView(R.id.agree_tv).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Remembers the row so onActivityResult can update that item when the
                            // add-friend screen returns.
                            clickPos = position;
                            Intent intent = new Intent(mContext, ImPrivateChatAddFriendActivity.class);
                            intent.putExtra("userId", model.getUserId());
                            intent.putExtra("nickName", model.getNickname());
                            intent.putExtra("faceUrl", model.getFaceurl());
                            startActivityForResult(intent, 119);
                        }
                    });
                } else {
                    holder.getTextView(R.id.agree_tv).setBackgroundResource(R.drawable.btn_requested);
                    holder.getTextView(R.id.agree_tv).setClickable(false);
                }
            } else {
                holder.getTextView(R.id.agree_tv).setBackgroundResource(R.drawable.btn_added);
                holder.getTextView(R.id.agree_tv).setClickable(false);
            }
        }
    };
    /**
     * Adapter position of the most recently tapped request button; it is written in the click
     * listener and read back in onActivityResult.
     */
    private int clickPos;

    public static void start(Context context) {
        Intent intent = new Intent(context, ContactListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int setLayoutId() {
        return R.layout.im_common_activity_list;
    }

    @Override
    public void initData() {


        getToolbar().showback().setTitle("手机通讯录匹配");
        mLiveRv.setAdapter(mQuickAdapter);
        mLiveRv.setItemAnimator(new DefaultItemAnimator());
        // Contacts are read only after the permission request resolves, so the list stays empty
        // until then.
        getPermissions();


    }


    private void getPermissions() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // The subscription is held by the RxManager; RxPermissions.request emits one Boolean that
        // is true only if both permissions are granted.
        getRxManager().add(rxPermissions
                .request(
                        Manifest.permission.WRITE_CONTACTS
                        , Manifest.permission.READ_CONTACTS)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            mPresenter.matchFriend(readContact());

                        } else {
                            showErrorToast("权限已拒绝，无法获取通讯录好友…");
                        }
                    }
                }));


    }


    private String[] columns = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.Data.DATA1};


    /**
     * Reads every phone row and returns the numbers joined by commas. Spaces are removed and a
     * leading +86 is dropped, so "+86 138 0000 1111" becomes "13800001111". Each kept number gets
     * a trailing comma, and the last comma is cut, so 123 and 456 give "123,456". With no kept
     * number it returns an empty string.
     */
    private String readContact() {
        StringBuffer buffer = new StringBuffer();
        Cursor resolver = getContentResolver().query(uri, columns,
                null, null, null);
        try {

        if (resolver != null && resolver.getCount() >= 1) {
            while (resolver.moveToNext()) {
                String name = resolver.getString(resolver.getColumnIndex(ContactsContract.
                        CommonDataKinds.Phone.DISPLAY_NAME));
                String phonenumber = resolver.getString(resolver.getColumnIndex(ContactsContract.
                        CommonDataKinds.Phone.DATA1)).replaceAll(" ", "");
                if (!NullUtil.isNull(phonenumber)) {
                    if (phonenumber.startsWith("+86")) {
                        phonenumber = phonenumber.substring(3);
                    }
                    buffer.append(phonenumber + ",");
                }
                AddInviteBean bean = new AddInviteBean(name, phonenumber);
                mContactList.add(bean);
            }

        }
        } finally {
            // The cursor is closed even if reading a row throws.
            if (resolver != null) {
                resolver.close();
            }
        }

        if (NullUtil.isEmpty(buffer.toString().trim()))
            return "";
        else
            return buffer.substring(0, buffer.length() - 1);
    }

    @Override
    public void showErrorTip(String msg) {
        showErrorToast(msg);
    }

    @Override
    public void getContact(List<AddFriendBean> list) {
        // Replaces the rows with the presenter's match results rather than appending to them.
        mQuickAdapter.clearData();
        mQuickAdapter.addDataEnd(list);
    }

    @Override
    public ContactListContract.View attachPresenterView() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return for request code 119 sets the tapped row's isClick to false;
        // the full refresh reruns bindView, so that row shows the requested background.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 119) {
                mQuickAdapter.getItem(clickPos).setClick(false);
                mQuickAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void sendSuccess(int code) {

    }
}
