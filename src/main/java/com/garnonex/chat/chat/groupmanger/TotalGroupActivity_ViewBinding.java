/*
 * Looks up the three views TotalGroupActivity uses by id, by default from the activity window's
 * decor view, and writes them into its fields; unbind sets them back to null. A missing view or
 * one of the wrong type makes the lookup fail rather than leaving a null field.
 */
package com.garnonex.chat.chat.groupmanger;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.youzan.titan.TitanRecyclerView;
import com.garnonex.chat.R;

public class TotalGroupActivity_ViewBinding implements Unbinder {
  private TotalGroupActivity target;

  @UiThread
  public TotalGroupActivity_ViewBinding(TotalGroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TotalGroupActivity_ViewBinding(TotalGroupActivity target, View source) {
    this.target = target;

    target.mLiveRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mLiveRv'", TitanRecyclerView.class);
    target.mSearchLiveRv = Utils.findRequiredViewAsType(source, R.id.search_live_rv, "field 'mSearchLiveRv'", TitanRecyclerView.class);
    target.mSearchET = Utils.findRequiredViewAsType(source, R.id.search, "field 'mSearchET'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TotalGroupActivity target = this.target;
    // A second unbind call throws, because the first one clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLiveRv = null;
    target.mSearchLiveRv = null;
    target.mSearchET = null;
  }
}
