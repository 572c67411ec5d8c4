/*
 * Implements ButterKnife's Unbinder for ConvListFragment. The constructor looks up the search
 * field, privacy button and menu button under the given root and assigns them to the fragment.
 * unbind clears those fields again, so the fragment no longer holds the views.
 */
package com.garnonex.chat.chat.main.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnonex.chat.R;

public class ConvListFragment_ViewBinding implements Unbinder {
    private ConvListFragment target;

    @UiThread
    public ConvListFragment_ViewBinding(ConvListFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with the quoted field name in its message if the id is
        // absent or the view is not of the given class.
        target.mSearchET = Utils.findRequiredViewAsType(source, R.id.toolbar_searchview_et, "field 'mSearchET'", TextView.class);
        target.mPrivacyIV = Utils.findRequiredViewAsType(source, R.id.iv_privacy, "field 'mPrivacyIV'", ImageView.class);
        target.mMoreIV = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'mMoreIV'", ImageView.class);
    }

    @Override
    public void unbind() {
        ConvListFragment target = this.target;
        // The first unbind nulls target, so any second call throws instead of clearing fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSearchET = null;
        target.mPrivacyIV = null;
        target.mMoreIV = null;
    }
}
