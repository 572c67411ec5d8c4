/*
 * Finds the pager and the guide group in a view tree (the activity's decor view by default) and
 * assigns them to the BigImageUriActivity fields; unbind clears those fields again.
 * Utils.findRequiredViewAsType fails when a view is missing or has the wrong type.
 */
package com.garnonex.chat.chat.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnonex.chat.R;

public class BigImageUriActivity_ViewBinding implements Unbinder {
	private BigImageUriActivity target;

	@UiThread
	public BigImageUriActivity_ViewBinding(BigImageUriActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public BigImageUriActivity_ViewBinding(BigImageUriActivity target, View source) {
		this.target = target;

		target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
		target.mGuideGroup = Utils.findRequiredViewAsType(source, R.id.guideGroup, "field 'mGuideGroup'", LinearLayout.class);
	}

	@CallSuper
	@Override
	public void unbind() {
		BigImageUriActivity target = this.target;
		// A second unbind throws, because the first one cleared target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mPager = null;
		target.mGuideGroup = null;
	}
}
