/*
 * Finds the private-chat detail screen's views in a root view: a container, three switches, a text
 * view and the search-messages row. It assigns them to the activity's fields and sets all six back
 * to null in unbind.
 */
package com.garnonex.chat.chat.contact.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnonex.chat.R;
import com.garnonex.chat.chat.widget.switchbutton.SwitchButton;

public class ImPrivateChatDetailActivity_ViewBinding implements Unbinder {
  private ImPrivateChatDetailActivity target;

  public ImPrivateChatDetailActivity_ViewBinding(ImPrivateChatDetailActivity target) {
    // The decor view is the search root, so the activity's layout must be inflated before binding.
    this(target, target.getWindow().getDecorView());
  }

  public ImPrivateChatDetailActivity_ViewBinding(ImPrivateChatDetailActivity target, View source) {
    this.target = target;

    // Each required lookup fails at once with the field name if the id is absent or the view has
    // another type.
    target.mImChatDetailLin = Utils.findRequiredViewAsType(source, R.id.im_chat_detail_lin, "field 'mImChatDetailLin'", LinearLayout.class);
    // All three switches share one type, so only their ids keep notification, top and star apart;
    // a swapped id would bind the wrong switch without error.
    target.messageNotification = Utils.findRequiredViewAsType(source, R.id.sw_friend_notfaction, "field 'messageNotification'", SwitchButton.class);
    target.messageTop = Utils.findRequiredViewAsType(source, R.id.sw_freind_top, "field 'messageTop'", SwitchButton.class);
    target.star = Utils.findRequiredViewAsType(source, R.id.sw_freind_star, "field 'star'", SwitchButton.class);
    target.mRpBanTv = Utils.findRequiredViewAsType(source, R.id.group_rpban_tv, "field 'mRpBanTv'", TextView.class);
    target.mSearchChattingRecordsLinearLayout = Utils.findRequiredViewAsType(source, R.id.ac_ll_search_messages, "field 'mSearchChattingRecordsLinearLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ImPrivateChatDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes a repeated unbind throw instead of clearing
    // twice.
    this.target = null;

    target.mImChatDetailLin = null;
    target.messageNotification = null;
    target.messageTop = null;
    target.star = null;
    target.mRpBanTv = null;
    target.mSearchChattingRecordsLinearLayout = null;
  }
}
