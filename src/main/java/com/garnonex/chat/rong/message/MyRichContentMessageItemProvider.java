/*
 * Renders rich-content messages as a card with a title, body, image and optional source-app badge.
 * The card has a fixed width and its background depends on direction. It gives a fixed summary
 * text and opens the message url in WebDetailActivity on tap. newView looks up the card's views
 * once and stores them as the view tag, and bindView fills them for each message.
 */
package com.garnonex.chat.rong.message;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvirex.base.utils.NullUtil;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.main.ui.activity.WebDetailActivity;
import com.garnonex.chat.chat.utils.ImageLoaderUtils;
import com.garnonex.chat.chat.widget.floatball.utils.DensityUtil;
import com.garnonex.chat.utils.FJsonUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;

import java.util.HashMap;
import java.util.Map;

@ProviderTag(messageContent = RichContentMessage.class, showReadState = true)
public class MyRichContentMessageItemProvider extends IContainerItemProvider.MessageProvider<RichContentMessage> {

    private static final String TAG = "RichContentMessageItemProvider";

    /**
     * Holds the card's views so bindView avoids repeated lookups. line is the divider shown
     * together with the badge row lin.
     */
    private static class ViewHolder {
        TextView title;
        TextView content;
        AsyncImageView img;
        RelativeLayout mLayout;
        LinearLayout lin;
        TextView tips;
        ImageView icon;
        View line;
    }


    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_rich_content_message, null);
        ViewHolder holder = new ViewHolder();
        holder.title = (TextView) view.findViewById(R.id.rc_title);
        holder.content = (TextView) view.findViewById(R.id.rc_content);
        holder.img = (AsyncImageView) view.findViewById(R.id.rc_img);
        holder.mLayout = (RelativeLayout) view.findViewById(R.id.rc_layout);
        holder.tips=(TextView) view.findViewById(R.id.rc_tips);
        holder.icon=(ImageView) view.findViewById(R.id.rc_icon);
        holder.line=(View) view.findViewById(R.id.rc_line);
        holder.lin=(LinearLayout) view.findViewById(R.id.rc_lin);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, RichContentMessage content, UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();

        holder.title.setText(content.getTitle());
        holder.content.setText(content.getContent());


        if (content.getImgUrl() != null) {
            // The image is loaded only when a url is present. Otherwise the AsyncImageView is
            // cleared.
            holder.img.setResource(content.getImgUrl(),0);
        } else {
            holder.img.setImageDrawable(null);
        }

        // Sent messages get the white bubble and received ones the left bubble, set on the card
        // layout rather than the item view.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {//消息方向，自己发送的
            holder.mLayout.setBackgroundResource(R.drawable.rc_ic_bubble_white);
        } else {
            holder.mLayout.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        }

        // A non-empty extra is parsed as JSON. The badge row and divider appear when the map has
        // entries, showing appname and appicon, and both are hidden otherwise.
        String extra=content.getExtra();
        Map<String, Object> jsonMaps=new HashMap<>();
        if((NullUtil.isNotEmpty(extra))) {
            jsonMaps = FJsonUtils.json2Map(extra);
        }

        if(jsonMaps.size()>0) {
            holder.lin.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
            holder.tips.setText((String) jsonMaps.get("appname"));
            ImageLoaderUtils.display(v.getContext(), holder.icon,(String) jsonMaps.get("appicon"));
        }else{
            holder.lin.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);

        }

        holder.title.setText(content.getTitle());

        // The card width is fixed at 226 dp converted to pixels. requestLayout applies the changed
        // layout params.
        holder.mLayout.getLayoutParams().width= DensityUtil.dip2px(holder.mLayout.getContext(),226);
        holder.mLayout.requestLayout();

    }

    @Override
    public Spannable getContentSummary(RichContentMessage data) {
        // Returns null; the Context overload supplies the summary text.
        return null;
    }

    @Override
    public Spannable getContentSummary(Context context, RichContentMessage data) {
        // Every rich message has the same summary, whatever its title or content.
        String content = context.getResources().getString(R.string.rc_message_content_rich_text);
        return new SpannableString(content);
    }

    @Override
    public void onItemClick(View view, int position, RichContentMessage content, UIMessage message) {
        // Opens the message url in WebDetailActivity, passing null for the two remaining
        // arguments.
        WebDetailActivity.start(view.getContext(), content.getUrl(),null , null);
    }



}
