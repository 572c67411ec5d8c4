/*
 * Binds nine views from the search layout into the activity's fields and routes clicks on agree_tv
 * to the activity's onClick. Clicks pass through butterknife's DebouncingOnClickListener, which
 * drops rapid repeat clicks. view2131296351 keeps the agree_tv view so unbind can remove its
 * listener. unbind clears every field, and a second call throws IllegalStateException.
 */
package com.garnonex.chat.chat.contact.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garnonex.chat.R;

public class SearchFriendActivity_ViewBinding implements Unbinder {
  private SearchFriendActivity target;

  /**
   * Holds the agree_tv view between binding and unbind, so its click listener can be removed.
   */
  private View view2131296351;

  public SearchFriendActivity_ViewBinding(SearchFriendActivity target) {
    // Without an explicit root, views are looked up in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public SearchFriendActivity_ViewBinding(final SearchFriendActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbarLeftTv = Utils.findRequiredViewAsType(source, R.id.toolbar_left_tv, "field 'mToolbarLeftTv'", ImageView.class);
    target.mToolbarSearchviewEt = Utils.findRequiredViewAsType(source, R.id.toolbar_searchview_et, "field 'mToolbarSearchviewEt'", EditText.class);
    target.mImSearchTv = Utils.findRequiredViewAsType(source, R.id.im_search_tv, "field 'mImSearchTv'", TextView.class);
    target.mImSearchLin = Utils.findRequiredViewAsType(source, R.id.im_search_lin, "field 'mImSearchLin'", LinearLayout.class);
    target.mSearchHeader = Utils.findRequiredViewAsType(source, R.id.search_header, "field 'mSearchHeader'", ImageView.class);
    target.mSearchName = Utils.findRequiredViewAsType(source, R.id.search_name, "field 'mSearchName'", TextView.class);
    target.mSearchContent = Utils.findRequiredViewAsType(source, R.id.search_content, "field 'mSearchContent'", TextView.class);
    // Looked up as a plain View so it can be both cast into mAgreeTv and stored for unbind. A
    // missing id throws with a description naming the field and the method.
    view = Utils.findRequiredView(source, R.id.agree_tv, "field 'mAgreeTv' and method 'onClick'");
    target.mAgreeTv = Utils.castView(view, R.id.agree_tv, "field 'mAgreeTv'", TextView.class);
    view2131296351 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mSearchResult = Utils.findRequiredViewAsType(source, R.id.search_result, "field 'mSearchResult'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SearchFriendActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarLeftTv = null;
    target.mToolbarSearchviewEt = null;
    target.mImSearchTv = null;
    target.mImSearchLin = null;
    target.mSearchHeader = null;
    target.mSearchName = null;
    target.mSearchContent = null;
    target.mAgreeTv = null;
    target.mSearchResult = null;

    // Removing the listener drops the reference to target held by the anonymous click handler.
    view2131296351.setOnClickListener(null);
    view2131296351 = null;
  }
}
