/*
 * Renders SxSystemMessage items in the chat screen and supplies their conversation-list summary
 * and click handling. newView inflates the item layout and stores a ViewHolder as the view's tag,
 * and bindView reads that tag back, so bindView expects views made by newView. bindView also saves
 * the view's context in mContext, which onItemClick and showSpannStr use later.
 */
package com.garnonex.chat.rong.message;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvirex.base.utils.NullUtil;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.main.ui.activity.WebDetailActivity;
import com.garnonex.chat.chat.utils.ImageLoaderUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import skin.support.widget.SkinCompatTextView;

@ProviderTag(
        messageContent = SxSystemMessage.class//消息类型
        , showPortrait = false              //是否显示头像
        , showProgress = true               //是否显示发送进度
        , showReadState = true              //是否显示已读状态
        , showSummaryWithName = false       //是否显示会话列表的消息名称
)
public class SxSystemMessageItemPorvider extends IContainerItemProvider.MessageProvider<SxSystemMessage> {


    private Context mContext;

    //体现在聊天界面
    @Override
    public void bindView(View view, int i, SxSystemMessage sxSystemMessage, UIMessage uiMessage) {

        ViewHolder holder = (ViewHolder) view.getTag();

        // Kept in a field because onItemClick and showSpannStr receive no view to take it from; it
        // is overwritten on every bind.
        mContext = view.getContext();

        // Without an image the picture view is hidden, and if a link exists the tips text gets the
        // color_1 text appearance. With an image, the view is shown and the decoded URL is loaded
        // with rounded corners.
        if (NullUtil.isEmpty(sxSystemMessage.getImageurl())) {
            holder.rcSystemIv.setVisibility(View.GONE);
            if (NullUtil.isNotEmpty(sxSystemMessage.getUrl())) {
                holder.rcSystemTips.setTextAppearance(R.style.color_1);
            }
        } else {
            holder.rcSystemIv.setVisibility(View.VISIBLE);
            ImageLoaderUtils.displayRoundCorner(mContext, holder.rcSystemIv, sxSystemMessage.getImageurl());
        }
        // The tips view is shown only when a link exists, the same condition onItemClick checks
        // before opening WebDetailActivity.
        if (NullUtil.isEmpty(sxSystemMessage.getUrl())) {
            holder.rcSystemTips.setVisibility(View.GONE);
        } else {
            holder.rcSystemTips.setVisibility(View.VISIBLE);
        }

        holder.rcSystemContentTv.setText(sxSystemMessage.getContent());
        holder.rcSystemTitleTv.setText(sxSystemMessage.getTitle());
        holder.rcSystemInscribeTv.setText(sxSystemMessage.getInscribe());
    }

    @Override
    public Spannable getContentSummary(SxSystemMessage sxSystemMessage) {
        // The conversation list shows only the title, which getTitle already turns from null into
        // an empty string.
        SpannableString spannableString = new SpannableString(sxSystemMessage.getTitle());
        return spannableString;
    }

    @Override
    public void onItemClick(View view, int i, SxSystemMessage sxSystemMessage, UIMessage uiMessage) {
        // Acts only when the clicked view has the rc_system_rl id and the decoded URL is
        // non-empty; mContext must already have been set by an earlier bindView.
        if (view.getId() == R.id.rc_system_rl) {
            if (NullUtil.isNotEmpty(sxSystemMessage.getUrl())) {
                WebDetailActivity.start(mContext, sxSystemMessage.getUrl(), null, null);
            }
        }
    }

    //改变颜色
    private SpannableString showSpannStr(String content1, String content2) {
        // Colors only the content2 part with font_black; for "ab" and "cd" the span runs from
        // index 2 to 4, covering "cd".
        SpannableString value = new SpannableString(content1 + content2);
        value.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.font_black)), content1.length(), value.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return value;
    }



    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // Inflated with a null parent, so layout params declared on the layout's root element are
        // not applied to the returned view.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_system_message, null);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        return view;
    }

    /**
     * Looks up the child views once per inflated view so each bind can reuse them without calling
     * findViewById again.
     */
    protected class ViewHolder {
        private TextView rcSystemTitleTv;
        private TextView rcSystemContentTv;
        private TextView rcSystemInscribeTv;
        private ImageView rcSystemIv;
        private SkinCompatTextView rcSystemTips;
        private RelativeLayout rcSystemRl;

        public ViewHolder(View v) {
            rcSystemTitleTv = (TextView) v.findViewById(R.id.rc_system_title_tv);
            rcSystemContentTv = (TextView) v.findViewById(R.id.rc_system_content_tv);
            rcSystemInscribeTv = (TextView) v.findViewById(R.id.rc_system_inscribe_tv);
            rcSystemIv = (ImageView) v.findViewById(R.id.rc_system_iv);
            rcSystemTips = (SkinCompatTextView) v.findViewById(R.id.rc_system_show_web_tv);
            rcSystemRl = (RelativeLayout) v.findViewById(R.id.rc_system_rl);
        }
    }

}
