/*
 * Binds ConversationActivity's announcement row (icon, arrow, message text and their layout) and
 * its content frame to the activity's fields through ButterKnife's Unbinder contract, and clears
 * them again on unbind. The constructor looks up every view by id once. unbind may then be called
 * only once, because it drops the target reference before nulling the fields.
 */
package com.garnonex.chat.chat.main.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnonex.chat.R;

public class ConversationActivity_ViewBinding implements Unbinder {
  private ConversationActivity target;

  /**
   * Uses the activity window's decor view as the root for all id lookups.
   */
  public ConversationActivity_ViewBinding(ConversationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ConversationActivity_ViewBinding(ConversationActivity target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the id is missing or the view has another type, so layout
    // changes show up here.
    target.mImAnnounceIv = Utils.findRequiredViewAsType(source, R.id.im_announce_iv, "field 'mImAnnounceIv'", ImageView.class);
    target.mImAnnounceArrowIv = Utils.findRequiredViewAsType(source, R.id.im_announce_arrow_iv, "field 'mImAnnounceArrowIv'", ImageView.class);
    target.mImAnnounceMsgTv = Utils.findRequiredViewAsType(source, R.id.im_announce_msg_tv, "field 'mImAnnounceMsgTv'", TextView.class);
    target.mImAnnouceRl = Utils.findRequiredViewAsType(source, R.id.im_annouce_rl, "field 'mImAnnouceRl'", RelativeLayout.class);
    target.mRongContent = Utils.findRequiredViewAsType(source, R.id.im_rong_content_fl, "field 'mRongContent'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ConversationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImAnnounceIv = null;
    target.mImAnnounceArrowIv = null;
    target.mImAnnounceMsgTv = null;
    target.mImAnnouceRl = null;
    target.mRongContent = null;
  }
}
