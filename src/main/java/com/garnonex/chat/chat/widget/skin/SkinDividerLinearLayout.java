/*
 * Extends a skin-aware LinearLayout so that its divider drawable also follows the current skin.
 * The constructor reads the divider resource id from XML and applies it at once, and applySkin
 * resolves that id again on each skin change.
 */
package com.garnonex.chat.chat.widget.skin;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.garnonex.chat.R;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatHelper;
import skin.support.widget.SkinCompatLinearLayout;
import skin.support.widget.SkinCompatSupportable;

/**
 * @usage 支持换肤的自定义view需要处理
 */
public class SkinDividerLinearLayout extends SkinCompatLinearLayout
      implements SkinCompatSupportable {

  private int dividerResId = 0;

  public SkinDividerLinearLayout(Context context) {
    this(context, null);
  }

  public SkinDividerLinearLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SkinDividerLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TypedArray typedArray = getContext()
          .obtainStyledAttributes(attrs, R.styleable.SkinDividerLinearLayout);
    try {
      if (typedArray.hasValue(0)) {
        dividerResId = typedArray.getResourceId(0, 0);
      }
    } finally {
      // Recycled in finally so the TypedArray is released even if reading it throws.
      typedArray.recycle();
    }
    // Applies the skinned divider right away instead of waiting for the first skin change.
    applySkin();
  }

  @Override
  public void applySkin() {
    super.applySkin();
    dividerResId = SkinCompatHelper.checkResourceId(dividerResId);
    // Zero means no divider attribute was given or the check rejected the id, so the current
    // divider is left untouched.
    if (dividerResId != 0) {
      setDividerDrawable(SkinCompatResources.getDrawable(getContext(), dividerResId));
    }
  }
}
