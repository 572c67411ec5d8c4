/*
 * Connects the payment notice ViewHolder to its layout. The constructor looks up eight TextViews
 * by id in the item view and stores them in the holder's package-private fields, which is why this
 * class must share the holder's package. unbind clears those fields again. ButterKnife.bind in the
 * holder finds this class by the holder's class name plus _ViewBinding.
 */
package com.garnonex.chat.rong.message;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnonex.chat.R;

public class SxCloudMessageItemPorvider$ViewHolder_ViewBinding implements Unbinder {
  private SxCloudMessageItemPorvider.ViewHolder target;

  public SxCloudMessageItemPorvider$ViewHolder_ViewBinding(SxCloudMessageItemPorvider.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the layout or the view is not a
    // TextView, and the quoted field name appears in that error.
    target.mCloudTitleTv = Utils.findRequiredViewAsType(source, R.id.rc_cloud_title_tv, "field 'mCloudTitleTv'", TextView.class);
    target.mCloudTipsTv = Utils.findRequiredViewAsType(source, R.id.rc_cloud_tips_tv, "field 'mCloudTipsTv'", TextView.class);
    target.mCloudMoneyTv = Utils.findRequiredViewAsType(source, R.id.rc_cloud_money_tv, "field 'mCloudMoneyTv'", TextView.class);
    target.mCloudNumTv = Utils.findRequiredViewAsType(source, R.id.rc_cloud_num_tv, "field 'mCloudNumTv'", TextView.class);
    target.mCloudNameTv = Utils.findRequiredViewAsType(source, R.id.rc_cloud_name_tv, "field 'mCloudNameTv'", TextView.class);
    target.mCloudDateTv = Utils.findRequiredViewAsType(source, R.id.rc_cloud_date_tv, "field 'mCloudDateTv'", TextView.class);
    target.mCloudTodateTv = Utils.findRequiredViewAsType(source, R.id.rc_cloud_todate_tv, "field 'mCloudTodateTv'", TextView.class);
    target.mCloudRemarkTv = Utils.findRequiredViewAsType(source, R.id.rc_cloud_remark_tv, "field 'mCloudRemarkTv'", TextView.class);
  }

  @Override
  public void unbind() {
    SxCloudMessageItemPorvider.ViewHolder target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCloudTitleTv = null;
    target.mCloudTipsTv = null;
    target.mCloudMoneyTv = null;
    target.mCloudNumTv = null;
    target.mCloudNameTv = null;
    target.mCloudDateTv = null;
    target.mCloudTodateTv = null;
    target.mCloudRemarkTv = null;
  }
}
