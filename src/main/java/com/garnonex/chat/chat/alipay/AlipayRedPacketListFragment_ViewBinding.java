/*
 * Binds the SmartRefreshLayout and TitanRecyclerView of the red packet list fragment and nulls
 * both again in unbind.
 */
package com.garnonex.chat.chat.alipay;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youzan.titan.TitanRecyclerView;

import io.rong.imkit.R;

public class AlipayRedPacketListFragment_ViewBinding implements Unbinder {
  private AlipayRedPacketListFragment target;

  /**
   * This is the only constructor and it needs an explicit root view, since a fragment has no
   * window to fall back on. source must contain both ids, or construction throws.
   */
  public AlipayRedPacketListFragment_ViewBinding(AlipayRedPacketListFragment target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, 2131297612, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", TitanRecyclerView.class);
  }

  @Override
  public void unbind() {
    AlipayRedPacketListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
