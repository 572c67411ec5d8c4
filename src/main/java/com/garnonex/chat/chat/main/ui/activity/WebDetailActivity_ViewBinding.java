/*
 * Fills WebDetailActivity's three view fields by id from the window decor view, or from a given
 * view, and clears them on unbind. Butter Knife's findRequiredViewAsType throws when a view is
 * missing or has the wrong type. unbind works once; a second call throws IllegalStateException
 * because target is already null.
 */
package com.garnonex.chat.chat.main.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.smtt.sdk.WebView;
import com.garnonex.chat.R;

public class WebDetailActivity_ViewBinding implements Unbinder {
  private WebDetailActivity target;

  public WebDetailActivity_ViewBinding(WebDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WebDetailActivity_ViewBinding(WebDetailActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.supportView = Utils.findRequiredViewAsType(source, R.id.support_title, "field 'supportView'", TextView.class);
  }

  @Override
  public void unbind() {
    WebDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.mRefreshLayout = null;
    target.supportView = null;
  }
}
