/*
 * Binds a MineFragment's layout to its fields and click handling. The constructor finds each
 * required view in the source hierarchy and assigns the typed ones to the fragment's fields. It
 * also attaches a debouncing listener to each clickable view, and every listener forwards to the
 * fragment's single onClick. All eleven clickable views are also kept in this binder's own fields
 * so unbind can detach their listeners later. unbind may run only once: it clears the fragment's
 * fields, removes every listener and drops all references.
 */
package com.garnonex.chat.chat.main.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garnonex.chat.R;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, and that null is what marks the binding as
   * already cleared.
   */
  private MineFragment target;

  /**
   * Raw clickable views, kept here even when the fragment has no field for them (setting, help,
   * version, kf, collection, game), so unbind can still reach them to remove listeners.
   */
  private View mPortraitView;
  private View mAlipayView;
  private View mWalletView;
  private View mCloudWalletView;
  private View mWePayView;
  private View mSettingView;
  private View mHelpView;
  private View mVersionView;
  private View mKfView;
  private View mCollectionView;
  private View mGameView;

  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source; the description string only feeds
    // that error message.
    view = Utils.findRequiredView(source, R.id.img_my_portrait, "field 'mImgMyPortrait' and method 'onClick'");
    // castView checks that the found view really is an ImageView and reports the field description
    // on mismatch, instead of a bare ClassCastException.
    target.mImgMyPortrait = Utils.castView(view, R.id.img_my_portrait, "field 'mImgMyPortrait'", ImageView.class);
    mPortraitView = view;
    // The debouncing listener drops a rapid second click, so a double tap does not run onClick
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every bound view calls the same target.onClick(v); the fragment must tell them apart by
        // v's id.
        target.onClick(v);
      }
    });
    // Display-only views are looked up and cast in one step; they get no listener, so the binder
    // keeps no reference to them.
    target.mMyNameTv = Utils.findRequiredViewAsType(source, R.id.my_name_tv, "field 'mMyNameTv'", TextView.class);
    target.mMyAccountTv = Utils.findRequiredViewAsType(source, R.id.my_account_tv, "field 'mMyAccountTv'", TextView.class);
    target.mVersionTv = Utils.findRequiredViewAsType(source, R.id.version_textview, "field 'mVersionTv'", TextView.class);
    target.mVersionIv = Utils.findRequiredViewAsType(source, R.id.version_tag, "field 'mVersionIv'", ImageView.class);
    target.mGametv = Utils.findRequiredViewAsType(source, R.id.mine_game_name_tv, "field 'mGametv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mine_alipay_stv, "field 'mMineAlipayStv' and method 'onClick'");
    target.mMineAlipayStv = Utils.castView(view, R.id.mine_alipay_stv, "field 'mMineAlipayStv'", LinearLayout.class);
    mAlipayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_wallet_stv, "field 'mMineWalletStv' and method 'onClick'");
    target.mMineWalletStv = Utils.castView(view, R.id.mine_wallet_stv, "field 'mMineWalletStv'", LinearLayout.class);
    mWalletView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_cloud_wallet_stv, "field 'mCloudWalletStv' and method 'onClick'");
    target.mCloudWalletStv = Utils.castView(view, R.id.mine_cloud_wallet_stv, "field 'mCloudWalletStv'", LinearLayout.class);
    mCloudWalletView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_we_pay_stv, "field 'mWePayStv' and method 'onClick'");
    target.mWePayStv = Utils.castView(view, R.id.mine_we_pay_stv, "field 'mWePayStv'", LinearLayout.class);
    mWePayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The setting row has no fragment field, only a click handler, so mSettingView is the only
    // reference to it.
    view = Utils.findRequiredView(source, R.id.mine_setting_stv, "method 'onClick'");
    mSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_help_stv, "method 'onClick'");
    mHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_version_stv, "method 'onClick'");
    mVersionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_kf_stv, "method 'onClick'");
    mKfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_collection_stv, "method 'onClick'");
    mCollectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_game_stv, "method 'onClick'");
    mGameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local before the field is nulled, so the rest of the method can still use it.
    MineFragment target = this.target;
    // A second unbind call fails here with a clear message instead of dereferencing null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgMyPortrait = null;
    target.mMyNameTv = null;
    target.mMyAccountTv = null;
    target.mVersionTv = null;
    target.mVersionIv = null;
    target.mGametv = null;
    target.mMineAlipayStv = null;
    target.mMineWalletStv = null;
    target.mCloudWalletStv = null;
    target.mWePayStv = null;

    // Removing each listener stops the views from holding the anonymous listeners, which capture
    // the fragment.
    mPortraitView.setOnClickListener(null);
    mPortraitView = null;
    mAlipayView.setOnClickListener(null);
    mAlipayView = null;
    mWalletView.setOnClickListener(null);
    mWalletView = null;
    mCloudWalletView.setOnClickListener(null);
    mCloudWalletView = null;
    mWePayView.setOnClickListener(null);
    mWePayView = null;
    mSettingView.setOnClickListener(null);
    mSettingView = null;
    mHelpView.setOnClickListener(null);
    mHelpView = null;
    mVersionView.setOnClickListener(null);
    mVersionView = null;
    mKfView.setOnClickListener(null);
    mKfView = null;
    mCollectionView.setOnClickListener(null);
    mCollectionView = null;
    mGameView.setOnClickListener(null);
    mGameView = null;
  }
}
