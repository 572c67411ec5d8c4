/*
 * Renders a JrmfContentMessage as a payment card in a conversation and supplies its one-line list
 * summary. newView inflates the card and caches its child views in a ViewHolder kept as the view
 * tag. bindView fills in the title, date, amount and order number, then lets the message type
 * choose the corner label and its colour, the counterparty caption, the amount caption and the
 * remark row. Receive and send remarks appear only when they are non-empty. showSpannStr colours
 * only the value part of each caption and reads mContext, which bindView sets before its first
 * call.
 */
package com.garnonex.chat.rong.message;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvirex.base.utils.NullUtil;
import com.garnonex.chat.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import jp.shts.android.library.TriangleLabelView;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatHelper;

/**
 * <p>@Description : 收款/支付/退款消息展示模板</p>
 */
@ProviderTag(messageContent = JrmfContentMessage.class,
        showReadState = true,showPortrait = false, showProgress = true, showSummaryWithName = false
)
public class JrmfContentMessageItemPorvider extends IContainerItemProvider.MessageProvider<JrmfContentMessage> {

    /**
     * Reassigned from the bound view on every bindView; showSpannStr reads it, so it must be set
     * before any caption is built.
     */
    private Context mContext;

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated with no parent, and the holder below does each findViewById once per view
        // instead of once per bind.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_jrmf_message,null);

        ViewHolder viewHolder = new ViewHolder(view);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(View view, int i, final JrmfContentMessage jrmfContentMessage, UIMessage uiMessage) {

        ViewHolder viewHolder = (ViewHolder) view.getTag();
        mContext = view.getContext();
        viewHolder.rcJrmfTitleTv.setText(jrmfContentMessage.getTitle());
        viewHolder.rcJrmfDateTv.setText(jrmfContentMessage.getDate());
        // The ¥ prefix is added only when the amount is non-empty: "12.50" shows as "¥12.50", and
        // "" shows nothing.
        viewHolder.rcJrmfMoneyTv.setText(NullUtil.isNotEmpty(jrmfContentMessage.getMoney()) ? "¥"+jrmfContentMessage.getMoney():"");
        viewHolder.rcJrmfNumTv.setText(showSpannStr("订单号:  ",jrmfContentMessage.getOrdernum()));
        // Reset on every bind because type 3 overwrites it; without this reset, a recycled view
        // that last showed a refund would keep 退款金额.
        viewHolder.rcJrmfTipsTv.setText("付款金额");
        // Types other than 1, 2 and 3 match no case, leaving the label, counterparty and remark
        // views as they were last set on this view.
        switch (jrmfContentMessage.getType()){
            case 1:
                viewHolder.rcJrmfTagTlv.setTriangleBackgroundColor(mContext.getResources().getColor(R.color.qr_collection_color));
                viewHolder.rcJrmfTagTlv.setPrimaryText("收款");
                viewHolder.rcJrmfNameTv.setText(showSpannStr("付款方:  ",jrmfContentMessage.getNickname()));
                // An empty remark hides the row, so no bare caption with nothing after it is
                // shown.
                if (NullUtil.isNotEmpty(jrmfContentMessage.getRemark())){
                    viewHolder.rcJrmfRemarkTv.setVisibility(View.VISIBLE);
                    viewHolder.rcJrmfRemarkTv.setText(showSpannStr("备注:  ",jrmfContentMessage.getRemark()));
                }else {
                    viewHolder.rcJrmfRemarkTv.setVisibility(View.GONE);
                }
                break;
            case 2:
                viewHolder.rcJrmfTagTlv.setPrimaryText("支付");
                viewHolder.rcJrmfTagTlv.setTriangleBackgroundColor(mContext.getResources().getColor(R.color.qr_pay_color));
                viewHolder.rcJrmfNameTv.setText(showSpannStr("收款方:  ",jrmfContentMessage.getNickname()));
                if (NullUtil.isNotEmpty(jrmfContentMessage.getRemark())){
                    viewHolder.rcJrmfRemarkTv.setVisibility(View.VISIBLE);
                    viewHolder.rcJrmfRemarkTv.setText(showSpannStr("备注:  ",jrmfContentMessage.getRemark()));
                }else {
                    viewHolder.rcJrmfRemarkTv.setVisibility(View.GONE);
                }
                break;
            case 3:
                viewHolder.rcJrmfTagTlv.setPrimaryText("退款");
                viewHolder.rcJrmfTipsTv.setText("退款金额");
                viewHolder.rcJrmfTagTlv.setTriangleBackgroundColor(mContext.getResources().getColor(R.color.qr_refund_color));
                viewHolder.rcJrmfNameTv.setText(showSpannStr("退款方:  ",jrmfContentMessage.getNickname()));
                if (NullUtil.isNotEmpty(jrmfContentMessage.getRemark())){
                    viewHolder.rcJrmfRemarkTv.setVisibility(View.VISIBLE);
                    viewHolder.rcJrmfRemarkTv.setText(showSpannStr("备注:  ",jrmfContentMessage.getRemark()));
                }else {
                    viewHolder.rcJrmfRemarkTv.setVisibility(View.GONE);
                }
                break;
        }

        // These getters return "" for null, so isEmpty() alone decides visibility.
        if (!jrmfContentMessage.getReceiveremark().isEmpty()) {
            viewHolder.rcJrmfReceiveRemarkTv.setVisibility(View.VISIBLE);
            viewHolder.rcJrmfReceiveRemarkTv.setText(showSpannStr("收款备注: ",jrmfContentMessage.getReceiveremark()));
        } else {
            viewHolder.rcJrmfReceiveRemarkTv.setVisibility(View.GONE);
        }

        if (!jrmfContentMessage.getSendremark().isEmpty()) {
            viewHolder.rcJrmfSendRemarkTv.setVisibility(View.VISIBLE);
            viewHolder.rcJrmfSendRemarkTv.setText(showSpannStr("付款备注: ",jrmfContentMessage.getSendremark()));
        } else {
            viewHolder.rcJrmfSendRemarkTv.setVisibility(View.GONE);
        }

    }

    /**
     * Returns title followed by content, with only the content coloured. For example, title "备注:
     * " (5 chars) and content "abc" give an 8-char string with the span over indices 5 to 8. The
     * skin library's colour is used when checkResourceId returns a valid id; otherwise the colour
     * comes from the app's own resources.
     */
    private SpannableString showSpannStr(String title,String content){
        SpannableString spannableString = new SpannableString(title+content);
        //设置颜色
        int color1id = SkinCompatHelper.checkResourceId(R.color.color_1);
        ForegroundColorSpan foregroundColorSpan1 = (color1id != SkinCompatHelper.INVALID_ID) ?
                new ForegroundColorSpan(SkinCompatResources.getColor(mContext, R.color.color_1)):
                new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_1));
        // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the span's start would take the colour
        // and text inserted at its end would not.
        spannableString.setSpan(foregroundColorSpan1, title.length(), spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public Spannable getContentSummary(JrmfContentMessage jrmfContentMessage) {
        // Any type other than 1, 2 or 3 gets an empty summary rather than null.
        switch (jrmfContentMessage.getType()){
            case 1 :
                return new SpannableString("收到一条收款消息");
            case 2 :
                return new SpannableString("收到一条付款消息");
            case 3 :
                return new SpannableString("收到一条退款消息");
        }
        return new SpannableString("");
    }

    @Override
    public void onItemClick(View view, int i, JrmfContentMessage jrmfContentMessage, UIMessage uiMessage) {

    }

    /**
     * Caches the card's child views, looked up once per inflated view in newView.
     */
    protected class ViewHolder {
        private TextView rcJrmfTitleTv ;
        private TextView rcJrmfMoneyTv ;
        private TextView rcJrmfNameTv ;
        private TextView rcJrmfDateTv ;
        private TextView rcJrmfNumTv ;
        private TextView rcJrmfRemarkTv;
        private TextView rcJrmfReceiveRemarkTv;
        private TextView rcJrmfSendRemarkTv;
        private TextView rcJrmfTipsTv;
        private TriangleLabelView rcJrmfTagTlv;

        public ViewHolder(View view){
            rcJrmfTitleTv = (TextView) view.findViewById(R.id.rc_jrmf_title_tv);
            rcJrmfMoneyTv = (TextView) view.findViewById(R.id.rc_jrmf_money_tv);
            rcJrmfNameTv = (TextView) view.findViewById(R.id.rc_jrmf_name_tv);
            rcJrmfDateTv = (TextView) view.findViewById(R.id.rc_jrmf_date_tv);
            rcJrmfNumTv = (TextView) view.findViewById(R.id.rc_jrmf_num_tv);
            rcJrmfRemarkTv = (TextView) view.findViewById(R.id.rc_jrmf_remark_tv);
            rcJrmfReceiveRemarkTv = (TextView) view.findViewById(R.id.rc_jrmf_receive_remark_tv);
            rcJrmfSendRemarkTv = (TextView) view.findViewById(R.id.rc_jrmf_send_remark_tv);
            rcJrmfTipsTv = (TextView) view.findViewById(R.id.rc_jrmf_tips_tv);
            rcJrmfTagTlv = (TriangleLabelView) view.findViewById(R.id.rc_jrmf_tag_tlv);
        }
    }
}
