package com.garnonex.chat.rong.extension;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.garnonex.chat.R;
import com.garnonex.chat.chat.main.ui.activity.MyCollectionsActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

/**
 * 收藏: opens the favourites with this conversation as the target (its type by enum name, as the
 * list compares it); tapping a text or image favourite there sends it here.
 */
public class CollectionsPlugin implements IPluginModule {

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.im_collection_plugin_icon);
    }

    @Override
    public String obtainTitle(Context context) {
        return "收藏";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        extension.collapseExtension();
        MyCollectionsActivity.start(currentFragment.getContext(), "", false,
                extension.getTargetId(), extension.getConversationType().name());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
