/*
 * Binds the add-friend screen: the constructor fills the activity's view fields by id and attaches
 * debounced click listeners to the contact and invite menu items, forwarding them to the
 * activity's onClick. unbind clears the fields, removes both listeners and throws if called a
 * second time.
 */
package com.garnonex.chat.chat.contact.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garnonex.chat.R;

public class AddFriendActivity_ViewBinding implements Unbinder {
  private AddFriendActivity target;

  /**
   * Kept so unbind can detach the listeners it added.
   */
  private View imAddContactView;
  private View imAddInviteView;

  @UiThread
  public AddFriendActivity_ViewBinding(AddFriendActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddFriendActivity_ViewBinding(final AddFriendActivity target, View source) {
    this.target = target;

    View view;
    target.mSearchHeader = Utils.findRequiredViewAsType(source, R.id.search_header, "field 'mSearchHeader'", ImageView.class);
    target.mSearchName = Utils.findRequiredViewAsType(source, R.id.search_name, "field 'mSearchName'", TextView.class);
    target.mSearchContent = Utils.findRequiredViewAsType(source, R.id.search_content, "field 'mSearchContent'", TextView.class);
    target.mSearchResult = Utils.findRequiredViewAsType(source, R.id.search_result, "field 'mSearchResult'", LinearLayout.class);
    target.mAddMenuLin = Utils.findRequiredViewAsType(source, R.id.add_menu_lin, "field 'mAddMenuLin'", LinearLayout.class);
    target.mAgreeTv = Utils.findRequiredViewAsType(source, R.id.agree_tv, "field 'mAgreeTv'", TextView.class);
    target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.search_rl, "field 'mRelativeLayout'", RelativeLayout.class);
    // The description string names the onClick method so a missing view produces a readable
    // binding error.
    view = Utils.findRequiredView(source, R.id.im_add_contact, "method 'onClick'");
    imAddContactView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before calling doClick, so a double
    // tap opens one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.im_add_invite, "method 'onClick'");
    imAddInviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddFriendActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind call hit the exception above.
    this.target = null;

    target.mSearchHeader = null;
    target.mSearchName = null;
    target.mSearchContent = null;
    target.mSearchResult = null;
    target.mAddMenuLin = null;
    target.mAgreeTv = null;
    target.mRelativeLayout = null;

    // Removing the listener drops its reference to the activity held through the captured target.
    imAddContactView.setOnClickListener(null);
    imAddContactView = null;
    imAddInviteView.setOnClickListener(null);
    imAddInviteView = null;
  }
}
