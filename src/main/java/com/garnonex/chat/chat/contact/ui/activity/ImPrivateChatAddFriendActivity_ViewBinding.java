/*
 * Finds the add-friend screen's avatar, name and remark views in a root view and assigns them to
 * the activity's fields, then clears them again in unbind.
 */
package com.garnonex.chat.chat.contact.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnonex.chat.R;

public class ImPrivateChatAddFriendActivity_ViewBinding implements Unbinder {
  private ImPrivateChatAddFriendActivity target;

  public ImPrivateChatAddFriendActivity_ViewBinding(ImPrivateChatAddFriendActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public ImPrivateChatAddFriendActivity_ViewBinding(ImPrivateChatAddFriendActivity target,
      View source) {
    this.target = target;

    // The lookup throws if the id is missing or has the wrong view type; the quoted text names the
    // field in that error.
    target.friendHeader = Utils.findRequiredViewAsType(source, R.id.friend_header, "field 'friendHeader'", ImageView.class);
    target.friendName = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'friendName'", TextView.class);
    target.desET = Utils.findRequiredViewAsType(source, R.id.des, "field 'desET'", EditText.class);
  }

  @Override
  public void unbind() {
    ImPrivateChatAddFriendActivity target = this.target;
    // Unbinding works once: target is nulled first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.friendHeader = null;
    target.friendName = null;
    target.desET = null;
  }
}
