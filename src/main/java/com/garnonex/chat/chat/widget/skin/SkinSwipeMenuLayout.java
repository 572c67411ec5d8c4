/*
 * Gives the swipe menu layout a skinnable background. A SkinCompatBackgroundHelper records the
 * background resource from XML or from setBackgroundResource, and applySkin has it reload that
 * resource from the current skin.
 */
package com.garnonex.chat.chat.widget.skin;

import android.content.Context;
import android.util.AttributeSet;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

/**
 * @usage 支持换肤的自定义view需要处理
 */
public class SkinSwipeMenuLayout extends SwipeMenuLayout
      implements SkinCompatSupportable {

  private SkinCompatBackgroundHelper mHelper;

  public SkinSwipeMenuLayout(Context context) {
    this(context, null);
  }

  public SkinSwipeMenuLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SkinSwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    mHelper = new SkinCompatBackgroundHelper(this);
    // Only records the XML background id; the constructor does not call applySkin, so the skinned
    // background first appears on the next skin change.
    mHelper.loadFromAttributes(attrs, defStyleAttr);
  }

  /**
   * 背景资源id
   *
   * @param resId
   */
  @Override
  public void setBackgroundResource(int resId) {
    super.setBackgroundResource(resId);
    // Updates the recorded id so a later applySkin reloads this background, not the XML one.
    mHelper.onSetBackgroundResource(resId);
  }

  @Override
  public void applySkin() {
    mHelper.applySkin();
  }
}
