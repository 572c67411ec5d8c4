/*
 * Renders image messages as a thumbnail bubble, with a send-progress percentage and an optional
 * source-app badge read from the message extra. It also supplies a fixed image summary and opens a
 * picture pager on tap. newView stores a ViewHolder as the view tag, and bindView reads it back to
 * fill the views.
 */
package com.garnonex.chat.rong.message;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvirex.base.utils.NullUtil;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.utils.ImageLoaderUtils;
import com.garnonex.chat.utils.FJsonUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片消息类型
 */
@ProviderTag(messageContent = ImageMessage.class, showProgress = false, showReadState = true)
public class MyImageMessageItemProvider extends IContainerItemProvider.MessageProvider<ImageMessage> {
    private static final String TAG = "MyImageMessageItemProvider";

    /**
     * Holds the views looked up once in newView. lin contains the badge's icon and tips text.
     */
    private static class ViewHolder {
        TextView message;
        AsyncImageView img;
        TextView tips;
        ImageView icon;
        LinearLayout lin;

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_image_message, null);
        ViewHolder holder = new ViewHolder();
        holder.message = (TextView) view.findViewById(R.id.rc_msg);
        holder.img = (AsyncImageView) view.findViewById(R.id.rc_img);
        holder.icon=(ImageView) view.findViewById(R.id.rc_icon);
        holder.tips=(TextView) view.findViewById(R.id.rc_tips);
        holder.lin=(LinearLayout) view.findViewById(R.id.rc_lin);
        view.setTag(holder);

        return view;
    }

    @Override
    public void bindView(View v, int position, ImageMessage content, UIMessage message) {
        // The tag must be the ViewHolder set in newView.
        ViewHolder holder = (ViewHolder) v.getTag();

        if (message.getMessageDirection() == Message.MessageDirection.SEND) {//消息方向，自己发送的
            v.setBackgroundResource(R.drawable.rc_ic_bubble_no_right);
        } else {
            v.setBackgroundResource(R.drawable.rc_ic_bubble_no_left);
        }

        // An empty extra leaves the map empty, so the badge is hidden.
        String extra=content.getExtra();
        Map<String, Object> jsonMaps=new HashMap<>();
        if((NullUtil.isNotEmpty(extra))) {
            jsonMaps = FJsonUtils.json2Map(extra);
        }

        // The badge shows the appname and appicon values. A missing key gives null text or a null
        // image address.
        if(jsonMaps!=null&&jsonMaps.size()>0) {
            holder.lin.setVisibility(View.VISIBLE);
            holder.tips.setText((String) jsonMaps.get("appname"));
            ImageLoaderUtils.display(v.getContext(), holder.icon,(String) jsonMaps.get("appicon"));
        }else{
            holder.lin.setVisibility(View.GONE);
        }

        holder.img.setResource(content.getThumUri());

        // Progress shows only while the message is SENDING and below 100, for example 42 as "42%".
        // Once sent, or at 100, the label is hidden.
        int progress = message.getProgress();
        if (message.getSentStatus().equals(Message.SentStatus.SENDING) && progress < 100) {
            holder.message.setText(progress + "%");
            holder.message.setVisibility(View.VISIBLE);
        } else {
            holder.message.setVisibility(View.GONE);
        }

    }

    /**
     * Returns null; the Context overload supplies the summary text.
     */
    @Override
    public Spannable getContentSummary(ImageMessage data) {
        return null;
    }

    @Override
    public Spannable getContentSummary(Context context, ImageMessage data) {
        return new SpannableString(context.getString(R.string.rc_message_content_image));
    }

    @Override
    public void onItemClick(View view, int position, ImageMessage content, UIMessage message) {
        if (content != null) {
            // The implicit action is limited to this app's own package, and the full Message is
            // passed as the extra named message.
            Intent intent = new Intent("io.rong.imkit.intent.action.picturepagerview");
            intent.setPackage(view.getContext().getPackageName());
            intent.putExtra("message", message.getMessage());
            view.getContext().startActivity(intent);
        }
    }


}
