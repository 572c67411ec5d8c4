/*
 * Draws poke messages. newView inflates the poke layout and stores a ViewHolder with its icon,
 * text and bubble container as the view's tag, and bindView fills those views. The text is the
 * same in both directions; the direction only picks the icon and the left or right bubble
 * background. The list summary is a fixed label.
 */
package com.garnonex.chat.rong.message;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garnonex.chat.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AutoLinkTextView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import skin.support.widget.SkinCompatImageView;

@ProviderTag(messageContent = SxPokeMessage.class, showPortrait = true, showProgress = true, showReadState = true, showSummaryWithName = false)
public class SxPokeMessageItemPorvider extends IContainerItemProvider.MessageProvider<SxPokeMessage> {
    private Context mContext;

    @Override
    public void bindView(View view, int i, SxPokeMessage sxPokeMessage, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();
        mContext = view.getContext();

        // Any direction other than RECEIVE takes the white icon and the right bubble.
        if (uiMessage.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            // The text is a fixed poke label followed by the content; getContent never returns
            // null, so an empty poke shows the label alone.
            holder.rcPokeContentTv.setText(" 戳一戳 "+sxPokeMessage.getContent());
            holder.rcPokeTagIv.setBackgroundResource(R.drawable.im_poke_gray);
            holder.rcPokeContentLin.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        } else {
            holder.rcPokeContentTv.setText(" 戳一戳 "+sxPokeMessage.getContent());
            holder.rcPokeTagIv.setBackgroundResource(R.drawable.im_poke_white);
            holder.rcPokeContentLin.setBackgroundResource(R.drawable.rc_ic_bubble_right);
        }

    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_poke_message, null);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        return view;
    }

    @Override
    public void onItemClick(View view, int i, SxPokeMessage sxPokeMessage, UIMessage uiMessage) {

    }

    @Override
    public Spannable getContentSummary(SxPokeMessage data) {
        // Fixed preview text for the list, whatever the poke contains.
        return new SpannableString("[戳一戳]");
    }

    /**
     * Views are found by id and cast, so a layout whose views have other types fails with
     * ClassCastException when the holder is built.
     */
    protected class ViewHolder {
        private SkinCompatImageView rcPokeTagIv;
        private AutoLinkTextView rcPokeContentTv;
        private LinearLayout rcPokeContentLin;

        public ViewHolder(View view) {
            rcPokeTagIv = (SkinCompatImageView) view.findViewById(R.id.rc_poke_tag_iv);
            rcPokeContentTv = (AutoLinkTextView) view.findViewById(R.id.rc_poke_content_tv);
            rcPokeContentLin = (LinearLayout) view.findViewById(R.id.rc_poke_content_lin);
        }
    }
}
