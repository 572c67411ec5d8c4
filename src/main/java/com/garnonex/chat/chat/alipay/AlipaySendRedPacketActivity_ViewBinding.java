/*
 * Binds the send-red-packet form into AlipaySendRedPacketActivity. This covers the private amount
 * and summary inputs, the group limit text, amount title, type toggle texts, count and summary
 * inputs, a money TextView and the submit button. Taps on the submit button go to the activity's
 * onSubmitClick(). unbind clears every field and removes that listener, and it may be called only
 * once.
 */
package com.garnonex.chat.chat.alipay;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import skin.support.widget.SkinCompatButton;

public class AlipaySendRedPacketActivity_ViewBinding implements Unbinder {
  private AlipaySendRedPacketActivity target;

  /**
   * Holds the submit button as a plain View so that unbind can detach its listener separately from
   * the activity's mRPSubmiBtn field.
   */
  private View mRPSubmitView;

  public AlipaySendRedPacketActivity_ViewBinding(AlipaySendRedPacketActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AlipaySendRedPacketActivity_ViewBinding(final AlipaySendRedPacketActivity target,
      View source) {
    this.target = target;

    target.mPrivateRPMoney = Utils.findRequiredViewAsType(source, 2131296623, "field 'mPrivateRPMoney'", EditText.class);
    target.mPrivateRPMoneyMark = Utils.findRequiredViewAsType(source, 2131297992, "field 'mPrivateRPMoneyMark'", TextView.class);
    target.mPrivateSummary = Utils.findRequiredViewAsType(source, 2131296624, "field 'mPrivateSummary'", EditText.class);
    target.mGroupRPLimitDes = Utils.findRequiredViewAsType(source, 2131297944, "field 'mGroupRPLimitDes'", TextView.class);
    target.mGroupRPAmountTitle = Utils.findRequiredViewAsType(source, 2131297939, "field 'mGroupRPAmountTitle'", TextView.class);
    target.mGroupRPMoney = Utils.findRequiredViewAsType(source, 2131296613, "field 'mGroupRPMoney'", EditText.class);
    target.mGroupRPChangeTypeDes = Utils.findRequiredViewAsType(source, 2131297941, "field 'mGroupRPChangeTypeDes'", TextView.class);
    target.mGroupRPChangeType = Utils.findRequiredViewAsType(source, 2131297940, "field 'mGroupRPChangeType'", TextView.class);
    target.mGroupRPNumber = Utils.findRequiredViewAsType(source, 2131296614, "field 'mGroupRPNumber'", EditText.class);
    target.mTVMoney = Utils.findRequiredViewAsType(source, 2131297961, "field 'mTVMoney'", TextView.class);
    target.mGroupSummary = Utils.findRequiredViewAsType(source, 2131296615, "field 'mGroupSummary'", EditText.class);
    // castView checks that the found View is a SkinCompatButton and throws with the field
    // description if it is not. The same View then receives the listener.
    View view = Utils.findRequiredView(source, 2131296408, "field 'mRPSubmiBtn' and method 'onSubmitClick'");
    target.mRPSubmiBtn = Utils.castView(view, 2131296408, "field 'mRPSubmiBtn'", SkinCompatButton.class);
    mRPSubmitView = view;
    // Clicks are forwarded through the final target captured here, not through this.target, so
    // they keep reaching the activity until unbind removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClick();
      }
    });
  }

  @Override
  public void unbind() {
    AlipaySendRedPacketActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPrivateRPMoney = null;
    target.mPrivateRPMoneyMark = null;
    target.mPrivateSummary = null;
    target.mGroupRPLimitDes = null;
    target.mGroupRPAmountTitle = null;
    target.mGroupRPMoney = null;
    target.mGroupRPChangeTypeDes = null;
    target.mGroupRPChangeType = null;
    target.mGroupRPNumber = null;
    target.mTVMoney = null;
    target.mGroupSummary = null;
    target.mRPSubmiBtn = null;

    // This runs after the fields are nulled. mRPSubmitView is non-null here because the
    // constructor either assigns it or throws.
    mRPSubmitView.setOnClickListener(null);
    mRPSubmitView = null;
  }
}
