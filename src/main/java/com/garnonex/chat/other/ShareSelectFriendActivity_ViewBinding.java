/*
 * Binds the four views ShareSelectFriendActivity needs: the list, search box, letter side bar and
 * the TextView handed to that side bar. unbind sets them back to null. Each lookup is required, so
 * a layout without one of these IDs fails at bind time.
 */
package com.garnonex.chat.other;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.youzan.titan.TitanRecyclerView;
import com.garnonex.chat.R;
import com.garnonex.chat.server.pinyin.SideBar;

public class ShareSelectFriendActivity_ViewBinding implements Unbinder {
  private ShareSelectFriendActivity target;

  @UiThread
  public ShareSelectFriendActivity_ViewBinding(ShareSelectFriendActivity target) {
    // Uses the activity's decor view as the root, so the views are searched across the whole
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareSelectFriendActivity_ViewBinding(ShareSelectFriendActivity target, View source) {
    this.target = target;

    target.mLiveRv = Utils.findRequiredViewAsType(source, R.id.live_rv, "field 'mLiveRv'", TitanRecyclerView.class);
    target.mSearchSv = Utils.findRequiredViewAsType(source, R.id.search_sv, "field 'mSearchSv'", EditText.class);
    // The dialog TextView is bound here because initData passes it to the side bar right away.
    target.mGroupDialog = Utils.findRequiredViewAsType(source, R.id.group_dialog, "field 'mGroupDialog'", TextView.class);
    target.mSidrbar = Utils.findRequiredViewAsType(source, R.id.sidrbar, "field 'mSidrbar'", SideBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareSelectFriendActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLiveRv = null;
    target.mSearchSv = null;
    target.mGroupDialog = null;
    target.mSidrbar = null;
  }
}
