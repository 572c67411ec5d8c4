package com.garnonex.chat.pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import com.garnonex.chat.AppHost;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.main.ui.activity.ConversationActivity;
import com.garnonex.chat.chat.main.ui.activity.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;

/** What the wallet tests share: two fresh accounts, the first signed in; chats, panels and dialogs. */
final class PayHost {
    static final String DECLINED = "支付服务未开通";
    RegisterBean me, friend;
    MainActivity main;

    PayHost() {
        AppHost.start();
        me = AppHost.user("Ann");
        friend = AppHost.user("Bob");
        main = AppHost.login(me);
    }

    /** Opens the conversation as the app does and returns its input extension (the "+" panel). */
    RongExtension openChat(String type, String targetId) {
        RongIM.getInstance().startConversation(main, io.rong.imlib.model.Conversation.ConversationType.valueOf(type), targetId, "chat");
        ConversationActivity chat = launchChat();
        return chat.findViewById(R.id.rc_extension);
    }

    /** The friend sends a message of that type to me; it returns the first bubble's view in my chat with him. */
    android.view.View bubbleFromFriend(String objectName, String content) {
        AppHost.post(friend, "im/send", "type", "PRIVATE", "targetid", me.getUserid(), "objectname", objectName, "content", content);
        RongIM.getInstance().startPrivateChat(main, friend.getUserid(), "chat");
        ConversationActivity chat = launchChat();
        android.widget.ListView list = chat.findViewById(R.id.rc_list);
        AppHost.await("the bubble", () -> list.getAdapter().getCount() > 0);
        return list.getAdapter().getView(0, null, list).findViewById(R.id.rc_content);
    }

    /** The conversation screen is asked for by its rong:// address, which the manifest gives to ConversationActivity. */
    private static ConversationActivity launchChat() {
        android.content.Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        org.junit.Assert.assertEquals("rong", next.getData().getScheme());
        return org.robolectric.Robolectric.buildActivity(ConversationActivity.class, next).setup().get();
    }

    /** Taps the panel's plugin of that class; null when the panel doesn't show it. */
    static <T extends IPluginModule> T plugin(RongExtension ext, Class<T> type) {
        for (IPluginModule p : ext.getPluginModules()) if (type.isInstance(p)) return type.cast(p);
        return null;
    }

    static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A person's pause between two taps on the same button (the SDK drops taps under 800 ms apart). */
    static void pause() {
        try {
            Thread.sleep(850);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static AlertDialog awaitDialog(String message) {
        AppHost.await("dialog " + message, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && message.equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
