/*
 * Handles incoming RongIM messages whose sender id equals the signed-in user's id. For such a
 * message it reads a messageId from the JSON extra of a text, image or voice message and marks the
 * local message with that id as RECEIVED. It then deletes the incoming message locally. Messages
 * from any other sender get false and are left alone.
 */
package com.garnonex.chat.chat.lister;

import com.pelvirex.base.utils.L;
import com.garnonex.chat.chat.login.bean.UserCache;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class ZReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {
    @Override
    public boolean onReceived(Message message, int i) {
        if (message.getSenderUserId().equals(UserCache.getUser().getUserid())) {
            MessageContent messageContent = message.getContent();
            // Stays empty when the content is another type, when the extra has no messageId key
            // (optString then yields an empty string), or when the JSON fails to parse; in those
            // cases only the deletion runs.
            String messageId = "";
            if (messageContent instanceof TextMessage) {
                String extra = ((TextMessage) messageContent).getExtra();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(extra);
                    messageId = jsonObject.optString("messageId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (messageContent instanceof ImageMessage) {
                String extra = ((ImageMessage) messageContent).getExtra();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(extra);
                    messageId = jsonObject.optString("messageId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if (messageContent instanceof VoiceMessage) {
                String extra = ((VoiceMessage) messageContent).getExtra();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(extra);
                    messageId = jsonObject.optString("messageId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (!messageId.isEmpty()) {
                // The messageId is parsed as an int local message id. For example, an extra of
                // {"messageId":"42"} marks local message 42 as RECEIVED.
                RongIM.getInstance().setMessageSentStatus(Integer.parseInt(messageId), Message.SentStatus.RECEIVED, null);
            }
            // The incoming copy is deleted whatever the extra held; deletion errors are only
            // logged.
            int[] ints = {message.getMessageId()};
            RongIM.getInstance().deleteMessages(ints,new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    L.e(errorCode);
                }
            });
            // Returns true for every message from the user's own id, whether or not a messageId
            // was found.
            return true;
        } else {
            return false;
        }
    }
}
