/*
 * Renders group notification messages as centered text rows and builds the text summaries for the
 * same notifications. The operations covered are add, kick, create, dismiss, quit, rename, mute
 * and unmute. bindView and the Context overload of getContentSummary follow the same path. Each
 * decodes the JSON payload with jsonToBean, resolves an operator display name, joins the target
 * names, and then picks the text by the operation string. Ban and BanOff reread the raw payload
 * through FJsonUtils. The summary takes its mute text from banTips. newView must run before
 * bindView, because bindView reads the ViewHolder that newView stores as the view tag.
 */
package com.garnonex.chat.rong.message;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvirex.base.utils.TimeUtil;
import com.garnonex.chat.R;
import com.garnonex.chat.utils.FJsonUtils;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupNotificationMessageData;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.UserInfo;
import io.rong.message.GroupNotificationMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rows are centered with no portrait and no progress indicator, and summaries are not prefixed
 * with a sender name.
 */
@ProviderTag(centerInHorizontal = true, messageContent = GroupNotificationMessage.class, showPortrait = false, showProgress = false, showSummaryWithName = false)
public class MyGroupNotificationMessageItemProvider extends IContainerItemProvider.MessageProvider<GroupNotificationMessage> {

    /**
     * Caches the single TextView found in newView, so bindView needs no view lookups.
     */
    private static class ViewHolder {
        TextView contentTextView;
    }

    // Last text shown for a Ban/BanOff notification
    private String showTips;
    /**
     * The one-argument summary returns null; the summary text comes from the Context overload
     * below.
     */
    @Override
    public Spannable getContentSummary(GroupNotificationMessage data) {
        return null;
    }

    @Override
    public void onItemClick(View view, int position, GroupNotificationMessage content, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, GroupNotificationMessage content, UIMessage message) {

    }

    @Override
    public void bindView(View view, int position, GroupNotificationMessage content, UIMessage message) {
        // This cast runs outside the try, so a view whose tag is not the ViewHolder from newView
        // throws here.
        ViewHolder holder = (ViewHolder) view.getTag();

        // When content or message is null, nothing is written, so a reused row keeps the text from
        // its previous binding.
        if (content != null && message != null) {
            try {
                // A notification without data renders nothing, and the view is left empty.
                holder.contentTextView.setText("");
                if (content != null && content.getData() == null)
                    return;
                GroupNotificationMessageData data = null;
                try {
                    // jsonToBean logs its own parse errors and still returns an object, so a
                    // malformed payload reaches the branches below with only the fields read
                    // before the error set.
                    data = jsonToBean(content.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                String operation = content.getOperation();
                String civilizedName = data.getOperatorNickname();
                String sourceUserId = content.getOperatorUserId();
                String targetName;
                // Compared with the operator and target ids below to decide where the resource
                // string for "you" replaces a name.
                String currentId = RongIM.getInstance().getCurrentUserId();
                // The name falls back from the payload nickname to cached user info, then to the
                // operator id.
                if (civilizedName == null) {
                    UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(sourceUserId);
                    if (userInfo != null) {
                        civilizedName = userInfo.getName();
                    }
                    if (civilizedName == null) {
                        civilizedName = content.getOperatorUserId();
                    }
                }
                List<String> targetDisplayNames = data.getTargetUserDisplayNames();
                List<String> targetIds = data.getTargetUserIds();
                String targetId = null;
                // targetId is set only when there is exactly one target. Add compares it with the
                // operator to detect a member joining alone.
                if (targetIds != null && targetIds.size() == 1) {
                    targetId = targetIds.get(0);
                }

                // targetName is one name, all names joined, or null. With names A and B and two
                // ids, the loop builds A, divider, B, divider. The substring then cuts the final
                // character, which leaves A, divider, B when the divider resource is one character
                // long.
                if (targetDisplayNames != null) {
                    if (targetDisplayNames.size() == 1) {
                        targetName = targetDisplayNames.get(0);
                    } else {
                        // When there is not exactly one display name, the id count decides: more
                        // than one id joins every name, otherwise targetName stays null.
                        if (targetIds.size() > 1) {
                            StringBuilder builder = new StringBuilder();
                            for (String displayName : targetDisplayNames) {
                                builder = builder.append(displayName).append(RongContext.getInstance().getString(R.string.rc_item_divided_string));
                            }
                            String temp = builder.toString();
                            targetName = temp.substring(0, temp.length() - 1);
                        } else {
                            targetName = null;
                        }
                    }
                } else {
                    targetName = null;
                }

                // With an empty operation, or one that matches no branch below, the view text
                // stays empty.
                if (TextUtils.isEmpty(operation))
                    return;

                String fmt = null;

                Context context = RongContext.getInstance();

                // When the operator is the single target, the row shows the joined-group text.
                // Otherwise it shows an invitation, naming the operator as "you" when the operator
                // is the current user.
                if (operation.equals("Add")) {
                    if (sourceUserId.equals(targetId)) {
                        fmt = targetName + context.getString(R.string.rc_item_join_group);
                        holder.contentTextView.setText(fmt);
                    } else {
                        if (content.getOperatorUserId().equals(RongIM.getInstance().getCurrentUserId())) {
                            civilizedName = context.getString(R.string.rc_item_you);
                        }
                        fmt = context.getString(R.string.rc_item_invitation, civilizedName, targetName);
                        holder.contentTextView.setText(fmt);
                    }

                } else if (operation.equals("Kicked")) {
                    // Each target replaces the text set for the one before it, so the last id in
                    // targetIds decides what the row shows. That id gets the removed-self text
                    // when it is the current user.
                    if (targetIds != null) {
                        for (String itemTargetId : targetIds) {
                            if (currentId.equals(itemTargetId)) {
                                fmt = context.getString(R.string.rc_item_you);
                                holder.contentTextView.setText(context.getString(R.string.rc_item_remove_self, fmt, civilizedName));
                            } else {
                                String operatorName = sourceUserId.equals(currentId) ? context.getString(R.string.rc_item_you) : civilizedName;
                                holder.contentTextView.setText(context.getString(R.string.rc_item_remove_group_member, operatorName, targetName));
                            }
                        }
                    }

                } else if (operation.equals("Create")) {

                    GroupNotificationMessageData instance = new GroupNotificationMessageData();
                    try {
                        instance = jsonToBean(content.getData());
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    // The creator is shown as "you" when the operator is the current user.
                    if (sourceUserId.equals(currentId)) {
                        civilizedName = context.getString(R.string.rc_item_you);
                    }
                    holder.contentTextView.setText(context.getString(R.string.rc_item_created_group, civilizedName));
                } else if (operation.equals("Dismiss")) {
                    // Dismiss and Quit append a fixed suffix to the operator name, with no "you"
                    // substitution.
                    holder.contentTextView.setText(civilizedName + context.getString(R.string.rc_item_dismiss_groups));

                } else if (operation.equals("Quit")) {
                    holder.contentTextView.setText(civilizedName + context.getString(R.string.rc_item_quit_groups));

                } else if (operation.equals("Rename")) {

                    // Both cases use the same format string and differ only in whether the
                    // operator name becomes "you".
                    if (!sourceUserId.equals(currentId)) {

                        fmt = context.getString(R.string.rc_item_change_group_name, civilizedName, data.getTargetGroupName());
                    } else {
                        civilizedName = context.getString(R.string.rc_item_you);
                        fmt = context.getString(R.string.rc_item_change_group_name, civilizedName, data.getTargetGroupName());
                    }

                    holder.contentTextView.setText(fmt);

                } else if (operation.equals("BanOff")) {

                    // Both list keys must be present. addAll of a missing, null list throws, and
                    // the outer catch then leaves the text empty.
                    Map<String, Object> jsonMaps=FJsonUtils.json2Map(content.getData());
                    List<String> targetUserIds =new ArrayList();
                    List<String> targetUserDisplayNames =new ArrayList();
                    targetUserIds.addAll((List<String>) jsonMaps.get("targetUserIds"));
                    targetUserDisplayNames.addAll((List<String>) jsonMaps.get("targetUserDisplayNames"));

                    // An empty target list means the mute is switched off for every member. The
                    // wording uses "you" when the current user is the operator.
                    if(targetUserIds.size()==0){
                        if (sourceUserId.equals(currentId)){
                            holder.contentTextView.setText("你已经关闭全员群禁言");
                        }else {
                            holder.contentTextView.setText(civilizedName + "已经关闭全员群禁言");
                        }
                    }else {
                        // Every pass calls setText, so only the last target's line stays visible.
                        for(int i=0;i<targetUserIds.size();i++) {
                            if (currentId.equals(targetUserIds.get(i))){
                                holder.contentTextView.setText("你被管理员解除禁言");

                            }else {
                                if (currentId.equals(sourceUserId)){
                                    holder.contentTextView.setText("你解除了"+targetUserDisplayNames.get(i)+"的禁言");
                                }else {
                                    holder.contentTextView.setText(targetUserDisplayNames.get(i) + "被管理员解除了禁言");
                                }
                            }
                        }
                    }
                    // showTips keeps the text this bind last left in the view.
                    showTips= holder.contentTextView.getText().toString();
                }else if (operation.equals("Ban")) {

                    Map<String, Object> jsonMaps=FJsonUtils.json2Map(content.getData());
                    List<String> targetUserIds =new ArrayList();
                    List<String> targetUserDisplayNames =new ArrayList();
                    // The cast needs the map value to be an Integer. Any other type throws, and
                    // the outer catch leaves the text empty.
                    int bantime=(int)jsonMaps.get("bantime");
                    targetUserIds.addAll((List<String>) jsonMaps.get("targetUserIds"));
                    targetUserDisplayNames.addAll((List<String>) jsonMaps.get("targetUserDisplayNames"));

                    if(targetUserIds.size()==0){
                        if (sourceUserId.equals(currentId)){
                            holder.contentTextView.setText("你开启了全员群禁言");
                        }else {
                            holder.contentTextView.setText(civilizedName + "开启了全员群禁言");
                        }
                    }else {
                        // Lines are joined with newlines. For targets A and then the current user,
                        // the text is A's muted line, a newline, then the you-were-muted line.
                        StringBuilder tips = new StringBuilder();
                        for(int i=0;i<targetUserIds.size();i++) {
                            if (tips.length() > 0) {
                                tips.append("\n");
                            }
                            if (currentId.equals(targetUserIds.get(i))){
                                tips.append("你被管理员禁言");

                            }else {
                                if (currentId.equals(sourceUserId)){
                                    // bantime is multiplied by 1000 as a long. A value of
                                    // 3,000,000 therefore gives 3,000,000,000 instead of wrapping
                                    // past Integer.MAX_VALUE.
                                    tips.append("你将"+targetUserDisplayNames.get(i)+"禁言"+ TimeUtil.formatTime((long)bantime*1000));
                                }else {
                                    tips.append(targetUserDisplayNames.get(i) + "被管理员禁言"+TimeUtil.formatTime((long)bantime*1000));
                                }
                            }
                        }
                        holder.contentTextView.setText(tips.toString());
                    }
                    showTips= holder.contentTextView.getText().toString();
                }
            } catch (Exception e) {
                // Any failure is only logged. The view keeps the empty text set at the start, or
                // whatever a branch had set before the throw.
                e.printStackTrace();
            }

        }

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated without a parent, so the layout's root parameters are not applied here.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_group_information_notification_message, null);
        ViewHolder contentHolder = new ViewHolder();
        contentHolder.contentTextView = (TextView) view.findViewById(R.id.rc_msg);
        // Lets clickable spans in the notification text respond to taps.
        contentHolder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        view.setTag(contentHolder);
        return view;
    }

    /**
     * Builds the same kind of text as bindView but returns a Spannable. If a step throws outside
     * the inner catches, the result is the generic group-notification summary instead.
     */
    @Override
    public Spannable getContentSummary(Context context, GroupNotificationMessage data) {
        try {
            // A null data skips this check, but the call at jsonToBean then throws inside the
            // inner try, so the result is null.
            if (data != null && data.getData() == null)
                return null;
            GroupNotificationMessageData bean;
            try {
                bean = jsonToBean(data.getData());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            String operation = data.getOperation();
            String civilizedName = bean.getOperatorNickname();
            String sourceUserId = data.getOperatorUserId();
            String targetName;
            String targetId = null;
            String currentId = RongIM.getInstance().getCurrentUserId();
            if (civilizedName == null) {
                UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(sourceUserId);
                if (userInfo != null) {
                    civilizedName = userInfo.getName();
                }
                if (civilizedName == null) {
                    civilizedName = data.getOperatorUserId();
                }
            }
            List<String> targetDisplayNames = bean.getTargetUserDisplayNames();
            List<String> targetIds = bean.getTargetUserIds();
            if (targetIds != null && targetIds.size() == 1) {
                targetId = targetIds.get(0);
            }

            if (targetDisplayNames != null) {
                if (targetDisplayNames.size() == 1) {
                    targetName = targetDisplayNames.get(0);
                } else {
                    if (targetIds.size() > 1) {
                        StringBuilder builder = new StringBuilder();
                        for (String displayName : targetDisplayNames) {
                            builder = builder.append(displayName).append(context.getString(R.string.rc_item_divided_string));
                        }
                        String temp = builder.toString();
                        targetName = temp.substring(0, temp.length() - 1);
                    } else {
                        targetName = null;
                    }
                }
            } else {
                targetName = null;
            }
            // An operation that matches no branch returns this empty spannable, not null. A null
            // operation throws at the first equals and gets the generic summary.
            Spannable spannable = new SpannableString("");
            String fmt = null;
            if (operation.equals("Add")) {
                try {
                    // In a self-join the operator is also the single target, so this text names
                    // the operator.
                    if (sourceUserId.equals(targetId)) {
                        fmt = civilizedName + context.getString(R.string.rc_item_join_group);
                        spannable = new SpannableString(fmt);
                    } else {
                        if (sourceUserId.equals(currentId)) {
                            civilizedName = context.getString(R.string.rc_item_you);
                        }
                        fmt = context.getString(R.string.rc_item_invitation, civilizedName, targetName);
                        spannable = new SpannableString(fmt);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (operation.equals("Kicked")) {
                // As in bindView, each target replaces the previous text, so the last id decides
                // the summary.
                if (targetIds != null) {
                    for (String itemTargetId : targetIds) {
                        if (currentId.equals(itemTargetId)) {
                            fmt = context.getString(R.string.rc_item_you);
                            spannable = new SpannableString(context.getString(R.string.rc_item_remove_self, fmt, civilizedName));
                        } else {
                            String operatorName = sourceUserId.equals(currentId) ? context.getString(R.string.rc_item_you) : civilizedName;
                            spannable = new SpannableString(context.getString(R.string.rc_item_remove_group_member, operatorName, targetName));
                        }
                    }
                }
            } else if (operation.equals("Create")) {
                if (sourceUserId.equals(currentId)) {
                    civilizedName = context.getString(R.string.rc_item_you);
                }
                spannable = new SpannableString(context.getString(R.string.rc_item_created_group, civilizedName));
            } else if (operation.equals("Dismiss")) {
                spannable = new SpannableString(civilizedName + context.getString(R.string.rc_item_dismiss_groups));
            } else if (operation.equals("Quit")) {
                spannable = new SpannableString(civilizedName + context.getString(R.string.rc_item_quit_groups));
            } else if (operation.equals("Rename")) {
                if (!sourceUserId.equals(currentId)) {
                    fmt = context.getString(R.string.rc_item_change_group_name, civilizedName, bean.getTargetGroupName());
                } else {
                    civilizedName = context.getString(R.string.rc_item_you);
                    fmt = context.getString(R.string.rc_item_change_group_name, civilizedName, bean.getTargetGroupName());
                }
                spannable = new SpannableString(fmt);
            }else if(operation.equals("Ban")||operation.equals("BanOff")){
                // The text is built from this notification's own payload.
                spannable = new SpannableString(banTips(data, civilizedName, currentId));
            }
            return spannable;

        } catch (Exception e) {
            e.printStackTrace();
            return new SpannableString(context.getString(R.string.rc_item_group_notification_summary));
        }
    }

    /**
     * Builds the Ban or BanOff text of one notification with the same rules as bindView.
     */
    private String banTips(GroupNotificationMessage content, String civilizedName, String currentId) {
        // Any operation other than exactly Ban is handled as BanOff.
        boolean ban = content.getOperation().equals("Ban");
        String sourceUserId = content.getOperatorUserId();
        Map<String, Object> jsonMaps = FJsonUtils.json2Map(content.getData());
        // bantime is read only for Ban, so a BanOff payload needs no bantime key.
        int bantime = ban ? (int) jsonMaps.get("bantime") : 0;
        List<String> targetUserIds = new ArrayList<String>((List<String>) jsonMaps.get("targetUserIds"));
        List<String> targetUserDisplayNames = new ArrayList<String>((List<String>) jsonMaps.get("targetUserDisplayNames"));
        if (targetUserIds.size() == 0) {
            String action = ban ? "开启了全员群禁言" : "已经关闭全员群禁言";
            // For an all-member Ban by the current user, the result is the "you" prefix followed
            // by the switched-on text.
            return (sourceUserId.equals(currentId) ? "你" : civilizedName) + action;
        }
        StringBuilder tips = new StringBuilder();
        for (int i = 0; i < targetUserIds.size(); i++) {
            String line;
            if (currentId.equals(targetUserIds.get(i))) {
                line = ban ? "你被管理员禁言" : "你被管理员解除禁言";
            } else if (currentId.equals(sourceUserId)) {
                line = ban ? "你将" + targetUserDisplayNames.get(i) + "禁言" + TimeUtil.formatTime((long) bantime * 1000) : "你解除了" + targetUserDisplayNames.get(i) + "的禁言";
            } else {
                line = ban ? targetUserDisplayNames.get(i) + "被管理员禁言" + TimeUtil.formatTime((long) bantime * 1000) : targetUserDisplayNames.get(i) + "被管理员解除了禁言";
            }
            // Ban lists every member, while BanOff keeps only the last one, as the row does.
            if (!ban) {
                tips.setLength(0);
            } else if (tips.length() > 0) {
                tips.append("\n");
            }
            tips.append(line);
        }
        return tips.toString();
    }

    /**
     * Each key is optional and is copied only when present. Target ids and names are appended to
     * the lists returned by the new instance's getters. Any JSON error is logged, and the instance
     * is returned with the fields set so far.
     */
    private GroupNotificationMessageData jsonToBean(String message) {
        GroupNotificationMessageData instance = new GroupNotificationMessageData();

        try {
            JSONObject jsonObj = new JSONObject(message);

            if (jsonObj.has("operatorNickname"))
                instance.setOperatorNickname(jsonObj.getString("operatorNickname"));

            if (jsonObj.has("targetGroupName"))
                instance.setTargetGroupName(jsonObj.getString("targetGroupName"));

            if (jsonObj.has("timestamp"))
                instance.setTimestamp(jsonObj.getLong("timestamp"));

            JSONArray jsonArray = null;

            if (jsonObj.has("targetUserIds")) {
                jsonArray = jsonObj.getJSONArray("targetUserIds");
                for (int i = 0; i < jsonArray.length(); i++) {
                    instance.getTargetUserIds().add(jsonArray.getString(i));
                }
            }
            if (jsonObj.has("targetUserDisplayNames")) {
                jsonArray = jsonObj.getJSONArray("targetUserDisplayNames");
                for (int i = 0; i < jsonArray.length(); i++) {
                    instance.getTargetUserDisplayNames().add(jsonArray.getString(i));
                }
            }

            if (jsonObj.has("oldCreatorId"))
                instance.setOldCreatorId(jsonObj.getString("oldCreatorId"));

            if (jsonObj.has("oldCreatorName"))
                instance.setOldCreatorName(jsonObj.getString("oldCreatorName"));

            if (jsonObj.has("newCreatorId"))
                instance.setNewCreatorId(jsonObj.getString("newCreatorId"));

            if (jsonObj.has("newCreatorName"))
                instance.setNewCreatorName(jsonObj.getString("newCreatorName"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }
}
