/*
 * Adds skin switching to the image view by routing its background through a
 * SkinCompatBackgroundHelper, which reloads that background whenever applySkin runs.
 */
package com.garnonex.chat.chat.widget.skin;

import android.content.Context;
import android.util.AttributeSet;

import io.rong.imkit.widget.AsyncImageView;

import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

/**
 * @usage 支持换肤的自定义view需要处理
 */
public class SkinAsyncImageView extends AsyncImageView
      implements SkinCompatSupportable {
  private SkinCompatBackgroundHelper mBackgroundHelper;

  public SkinAsyncImageView(Context context) {
    this(context, null);
  }

  public SkinAsyncImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mBackgroundHelper = new SkinCompatBackgroundHelper(this);
    // Records the background resource given in XML so the helper has an id to resolve on a skin
    // change.
    mBackgroundHelper.loadFromAttributes(attrs, 0);
  }

  /**
   * 背景资源id
   *
   * @param resId
   */
  @Override
  public void setBackgroundResource(int resId) {
    super.setBackgroundResource(resId);
    // Called after the super call so a later applySkin reloads this resource rather than the XML
    // one.
    mBackgroundHelper.onSetBackgroundResource(resId);
  }

  @Override
  public void applySkin() {
    mBackgroundHelper.applySkin();
  }
}
