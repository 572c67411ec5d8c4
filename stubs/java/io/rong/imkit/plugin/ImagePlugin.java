// Stand-in for RongCloud IM 2.x ImagePlugin: picks an image from the device and sends it as an ImageMessage.
package io.rong.imkit.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

public class ImagePlugin implements IPluginModule {
    private static final int PICK = 1;
    private Conversation.ConversationType conversationType;
    private String targetId;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rc_ext_plugin_image_selector);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rc_plugin_image);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();
        // This stub uses the system picker (ACTION_GET_CONTENT) and sends one image, while the kit
        // opens its own picture selector, which can pick and send several.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        extension.startActivityForPluginResult(intent, PICK, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) return;
        Uri uri = data.getData();
        Message message = Message.obtain(targetId, conversationType, ImageMessage.obtain(uri, uri));
        RongIM.getInstance().sendImageMessage(message, null, null, null);
    }
}
