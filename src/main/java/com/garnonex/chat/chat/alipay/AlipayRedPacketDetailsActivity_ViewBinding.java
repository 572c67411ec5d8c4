/*
 * Looks up the red packet details screen's header layout, portrait, text views, description layout
 * and TitanRecyclerView under a root view and stores them in the activity's fields. Clicks on the
 * refund TextView are routed to the activity's onClick(). unbind nulls each field and detaches
 * that click listener, and it may run only once per binding.
 */
package com.garnonex.chat.chat.alipay;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnetor.tools.view.RoundImageView;
import com.youzan.titan.TitanRecyclerView;

import io.rong.imkit.R;

public class AlipayRedPacketDetailsActivity_ViewBinding implements Unbinder {
  private AlipayRedPacketDetailsActivity target;

  /**
   * Kept apart from target.mTvPacketRefund so that unbind can still remove the listener after the
   * activity's field has been cleared.
   */
  private View mTvPacketRefundView;

  public AlipayRedPacketDetailsActivity_ViewBinding(AlipayRedPacketDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AlipayRedPacketDetailsActivity_ViewBinding(final AlipayRedPacketDetailsActivity target,
      View source) {
    this.target = target;

    target.mHeadLayout = Utils.findRequiredViewAsType(source, 2131296747, "field 'mHeadLayout'", RelativeLayout.class);
    target.mPortraitRIV = Utils.findRequiredViewAsType(source, 2131297640, "field 'mPortraitRIV'", RoundImageView.class);
    target.mUserNameTV = Utils.findRequiredViewAsType(source, 2131297973, "field 'mUserNameTV'", TextView.class);
    target.mSummaryTV = Utils.findRequiredViewAsType(source, 2131298013, "field 'mSummaryTV'", TextView.class);
    target.mListTitleDesView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mListTitleDesView'", TextView.class);
    target.mReceiveRPDesLayout = Utils.findRequiredViewAsType(source, 2131297607, "field 'mReceiveRPDesLayout'", RelativeLayout.class);
    target.mReceiveMoneyView = Utils.findRequiredViewAsType(source, 2131298003, "field 'mReceiveMoneyView'", TextView.class);
    target.mReceiveAccountView = Utils.findRequiredViewAsType(source, 2131298004, "field 'mReceiveAccountView'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", TitanRecyclerView.class);
    // Fetched as a plain View first so that the same instance carries both the typed field and the
    // click listener. findRequiredView throws if the id is absent, and its message names the field
    // and the method.
    View view = Utils.findRequiredView(source, 2131297984, "field 'mTvPacketRefund' and method 'onClick'");
    target.mTvPacketRefund = Utils.castView(view, 2131297984, "field 'mTvPacketRefund'", TextView.class);
    mTvPacketRefundView = view;
    // DebouncingOnClickListener filters out rapid repeated taps before doClick forwards to
    // target.onClick().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    AlipayRedPacketDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeadLayout = null;
    target.mPortraitRIV = null;
    target.mUserNameTV = null;
    target.mSummaryTV = null;
    target.mListTitleDesView = null;
    target.mReceiveRPDesLayout = null;
    target.mReceiveMoneyView = null;
    target.mReceiveAccountView = null;
    target.mRecyclerView = null;
    target.mTvPacketRefund = null;

    // Detaching the listener drops the anonymous listener's hold on the activity, which it
    // captured through the final target parameter.
    mTvPacketRefundView.setOnClickListener(null);
    mTvPacketRefundView = null;
  }
}
