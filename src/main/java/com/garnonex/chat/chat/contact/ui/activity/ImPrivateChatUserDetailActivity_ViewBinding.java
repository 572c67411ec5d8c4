/*
 * Binds the eleven view fields of the user-detail activity to views looked up by id under a root
 * view, and nulls them again on unbind. The one-argument constructor uses the window's decor view
 * as that root. Each lookup throws if the id is missing or the view has a different type, and the
 * quoted field name is used in that message.
 */
package com.garnonex.chat.chat.contact.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnonex.chat.R;

public class ImPrivateChatUserDetailActivity_ViewBinding implements Unbinder {
    /**
     * The target is set to null by unbind, which marks the bindings as cleared.
     */
    private ImPrivateChatUserDetailActivity target;

    public ImPrivateChatUserDetailActivity_ViewBinding(ImPrivateChatUserDetailActivity target) {
        // The decor view is the root of the whole window, so ids anywhere in the set content view
        // are found; the content view must already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    public ImPrivateChatUserDetailActivity_ViewBinding(ImPrivateChatUserDetailActivity target, View source) {
        this.target = target;

        // Every field here is required, so a layout that lacks any of these ids fails at bind time
        // rather than later at use.
        target.mFriendHeader = Utils.findRequiredViewAsType(source, R.id.friend_header, "field 'mFriendHeader'", ImageView.class);
        target.mFriendRemark = Utils.findRequiredViewAsType(source, R.id.friend_remark, "field 'mFriendRemark'", TextView.class);
        target.mFriendAccount = Utils.findRequiredViewAsType(source, R.id.friend_account, "field 'mFriendAccount'", TextView.class);
        target.mFriendName = Utils.findRequiredViewAsType(source, R.id.friend_name, "field 'mFriendName'", TextView.class);
        target.mJoinWayTv = Utils.findRequiredViewAsType(source, R.id.im_join_way_tv, "field 'mJoinWayTv'", TextView.class);
        target.mJoinWay = Utils.findRequiredViewAsType(source, R.id.ac_join_way, "field 'mJoinWay'", LinearLayout.class);
        target.mImChatDetailLin = Utils.findRequiredViewAsType(source, R.id.im_chat_detail_lin, "field 'mImChatDetailLin'", LinearLayout.class);
        target.mImDetailAddBtn = Utils.findRequiredViewAsType(source, R.id.im_detail_add_btn, "field 'mImDetailAddBtn'", Button.class);
        target.mSilenceline = Utils.findRequiredViewAsType(source, R.id.ac_ll_silence_line, "field 'mSilenceline'", LinearLayout.class);
        target.mSilencelin = Utils.findRequiredViewAsType(source, R.id.ac_ll_silence, "field 'mSilencelin'", LinearLayout.class);
        target.mSilenceTv = Utils.findRequiredViewAsType(source, R.id.group_silence_tv, "field 'mSilenceTv'", TextView.class);
    }

    @Override
    public void unbind() {
        ImPrivateChatUserDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // This is cleared before the fields, so a second call to unbind hits the null check and
        // throws IllegalStateException.
        this.target = null;

        // Nulling each view field drops the activity's references to its views once the bindings
        // are released.
        target.mFriendHeader = null;
        target.mFriendRemark = null;
        target.mFriendAccount = null;
        target.mFriendName = null;
        target.mJoinWayTv = null;
        target.mJoinWay = null;
        target.mImChatDetailLin = null;
        target.mImDetailAddBtn = null;
        target.mSilenceline = null;
        target.mSilencelin = null;
        target.mSilenceTv = null;
    }
}
