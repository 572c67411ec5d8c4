/*
 * Binds SearchContactActivity's friend list and search field by id through ButterKnife, failing at
 * bind time if either is missing or of another type, and nulls them on unbind.
 */
package com.garnonex.chat.chat.main.ui.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.youzan.titan.TitanRecyclerView;
import com.garnonex.chat.R;

public class SearchContactActivity_ViewBinding implements Unbinder {
  private SearchContactActivity target;

  public SearchContactActivity_ViewBinding(SearchContactActivity target) {
    // Lookups start from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public SearchContactActivity_ViewBinding(SearchContactActivity target, View source) {
    this.target = target;

    target.mLiveRv = Utils.findRequiredViewAsType(source, R.id.live_rv, "field 'mLiveRv'", TitanRecyclerView.class);
    target.mSearchSv = Utils.findRequiredViewAsType(source, R.id.search_sv, "field 'mSearchSv'", EditText.class);
  }

  @Override
  public void unbind() {
    SearchContactActivity target = this.target;
    // Clearing target first makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLiveRv = null;
    target.mSearchSv = null;
  }
}
