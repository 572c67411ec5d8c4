/*
 * Makes the refresh layout follow the app skin for its background and for its primary and accent
 * colors. The constructor reads the two color resource ids and the background from XML, then calls
 * applySkin once. Each later skin change calls applySkin again, which checks the ids, loads the
 * colors from the current skin and passes them to setPrimaryColors before reapplying the
 * background.
 */
package com.garnonex.chat.chat.widget.skin;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.garnonex.chat.R;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatHelper;
import skin.support.widget.SkinCompatSupportable;

/**
 * @usage 支持换肤的自定义view需要处理
 */
public class SkinSmartRefreshLayout extends SmartRefreshLayout
      implements SkinCompatSupportable {
  private int mPrimaryColorResId = 0;
  private int mAccentColorResId = 0;
  private SkinCompatBackgroundHelper mBackgroundHelper;

  public SkinSmartRefreshLayout(Context context) {
    this(context, null);
  }

  public SkinSmartRefreshLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SkinSmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Reads from the refresh layout's own styleable, so indexes 0 and 32 below refer to that
    // attribute set.
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SmartRefreshLayout);
    try {
      mBackgroundHelper = new SkinCompatBackgroundHelper(this);
      mBackgroundHelper.loadFromAttributes(attrs, defStyleAttr);
      //Load primaryColor or accentColor
      if (ta.hasValue(0)) {
        mAccentColorResId = ta.getResourceId(0, 0);
      }
      if (ta.hasValue(32)) {
        mPrimaryColorResId = ta.getResourceId(32, 0);
      }
    } finally {
      ta.recycle();
    }
    applySkin();
  }

  /**
   * 背景资源id
   *
   * @param resId
   */
  @Override
  public void setBackgroundResource(int resId) {
    super.setBackgroundResource(resId);
    // Keeps the helper's id in step with code-set backgrounds so a later skin change does not
    // restore the XML background.
    mBackgroundHelper.onSetBackgroundResource(resId);
  }

  @Override
  public void applySkin() {
    mAccentColorResId = SkinCompatHelper.checkResourceId(mAccentColorResId);
    mPrimaryColorResId = SkinCompatHelper.checkResourceId(mPrimaryColorResId);
    // Colors are set only when both ids are non-zero; if the XML gives just one of them, the
    // layout keeps the colors it already had.
    if (mAccentColorResId != 0 && mPrimaryColorResId != 0) {
      setPrimaryColors(SkinCompatResources.getColor(getContext(), mPrimaryColorResId)
            , SkinCompatResources.getColor(getContext(), mAccentColorResId));
    }
    mBackgroundHelper.applySkin();
  }

}
