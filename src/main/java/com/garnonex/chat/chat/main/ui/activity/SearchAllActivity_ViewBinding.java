/*
 * Binds SearchAllActivity's two result lists, their section containers, the back arrow and the
 * search field by id through ButterKnife, and clears them on unbind. initData uses all six fields,
 * so they must be bound before it runs; after unbind they are null again.
 */
package com.garnonex.chat.chat.main.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.youzan.titan.TitanRecyclerView;
import com.garnonex.chat.R;

public class SearchAllActivity_ViewBinding implements Unbinder {
  private SearchAllActivity target;

  public SearchAllActivity_ViewBinding(SearchAllActivity target) {
    // The single-argument form searches the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public SearchAllActivity_ViewBinding(SearchAllActivity target, View source) {
    this.target = target;

    // A missing view or a view of another type makes the lookup fail here, naming the field in its
    // message.
    target.mSearchFriendRcy = Utils.findRequiredViewAsType(source, R.id.search_friend_rcy, "field 'mSearchFriendRcy'", TitanRecyclerView.class);
    target.mSearchFriendLin = Utils.findRequiredViewAsType(source, R.id.search_friend_lin, "field 'mSearchFriendLin'", LinearLayout.class);
    target.mSearchGroupRcy = Utils.findRequiredViewAsType(source, R.id.search_group_rcy, "field 'mSearchGroupRcy'", TitanRecyclerView.class);
    target.mSearchGroupLin = Utils.findRequiredViewAsType(source, R.id.search_group_lin, "field 'mSearchGroupLin'", LinearLayout.class);
    target.mToolbarLeftTv = Utils.findRequiredViewAsType(source, R.id.toolbar_left_tv, "field 'mToolbarLeftTv'", ImageView.class);
    target.mToolbarSearchviewEt = Utils.findRequiredViewAsType(source, R.id.toolbar_searchview_et, "field 'mToolbarSearchviewEt'", EditText.class);
  }

  @Override
  public void unbind() {
    SearchAllActivity target = this.target;
    // The target is cleared before the fields, so a second call throws instead of nulling the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchFriendRcy = null;
    target.mSearchFriendLin = null;
    target.mSearchGroupRcy = null;
    target.mSearchGroupLin = null;
    target.mToolbarLeftTv = null;
    target.mToolbarSearchviewEt = null;
  }
}
