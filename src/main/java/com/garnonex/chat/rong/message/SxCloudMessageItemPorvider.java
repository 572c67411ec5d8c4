/*
 * Draws payment notices in the conversation list. newView inflates the item layout and stores a
 * ViewHolder as the view's tag. bindView reads that tag, records the view's context in mContext,
 * and fills the TextViews by content type 4 to 9. Types 4 to 7 share com for order number, amount,
 * bank and time, while 8 and 9 fill the same views inline with their own labels. showSpannStr
 * colors the value part of each label-and-value line, and getContentSummary gives the matching
 * titles for list previews.
 */
package com.garnonex.chat.rong.message;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelvirex.base.utils.NullUtil;
import com.garnonex.chat.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatHelper;

/**
 * Ties this provider to SxCloudContentMessage and shows the item without an avatar.
 */
@ProviderTag(messageContent = SxCloudContentMessage.class, showPortrait = false, showProgress = true, showReadState = true, showSummaryWithName = false)
public class SxCloudMessageItemPorvider extends IContainerItemProvider.MessageProvider<SxCloudContentMessage> {
    /**
     * Set on each bindView and read by showSpannStr, so showSpannStr works only after a bindView
     * on this provider.
     */
    private Context mContext;

    @Override
    public void bindView(View v, int position, SxCloudContentMessage content, UIMessage message) {
        // The tag is the holder that newView stored; a view not made by newView would fail this
        // cast.
        ViewHolder holder = (ViewHolder) v.getTag();
        // Must run before any showSpannStr call below, because that method reads mContext to
        // resolve the color.
        mContext = v.getContext();

        // Types outside 4 to 9, including 0 when the JSON had no type, match no branch and leave
        // the views as they were. Views are reused, so each branch sets the remark line's
        // visibility itself: types 4 and 6 hide it, and types 5 and 7 show it with a fixed hint.
        if (content.getType() == 4) {
            holder.mCloudTitleTv.setText("提现发起");
            holder.mCloudTodateTv.setText(showSpannStr("预计到账时间:  ",content.getTodate()));
            holder.mCloudRemarkTv.setVisibility(View.GONE);
            com(content, holder, "提现");
        } else if (content.getType() == 5) {
            holder.mCloudTitleTv.setText("提现到账");
            holder.mCloudTodateTv.setText(showSpannStr("到账时间:    ",content.getTodate()));
            holder.mCloudRemarkTv.setVisibility(View.VISIBLE);
            holder.mCloudRemarkTv.setText("备注：        您可以在【我】-【微包】内查看明细");
            com(content, holder, "提现");
        } else if (content.getType() == 6) {
            holder.mCloudTitleTv.setText("充值发起");
            holder.mCloudTodateTv.setText(showSpannStr("充值时间:    ",content.getTodate()));
            holder.mCloudRemarkTv.setVisibility(View.GONE);
            com(content, holder, "充值");
        } else if (content.getType() == 7) {
            holder.mCloudTitleTv.setText("充值到账");
            holder.mCloudTodateTv.setText(showSpannStr("到账时间:    ",content.getTodate()));
            holder.mCloudRemarkTv.setVisibility(View.VISIBLE);
            holder.mCloudRemarkTv.setText("备注：        您可以在【我】-【微包】内查看明细");
            com(content, holder, "充值");
        }else if (content.getType() == 8) {
            holder.mCloudTitleTv.setText("充值失败");
            // Fills the same views that com fills, but with different label spacing, and labels
            // the todate line as an end time.
            holder.mCloudNumTv.setText(showSpannStr("交易单号  :  ",content.getOrdernum()));
            holder.mCloudNumTv.setTextIsSelectable(true);
            holder.mCloudMoneyTv.setText(NullUtil.isNotEmpty(content.getMoney()) ? "¥" + content.getMoney() : "");
            holder.mCloudTodateTv.setText(showSpannStr("结束时间:    ",content.getTodate()));
            holder.mCloudDateTv.setText(showSpannStr("充值时间:   ",content.getDate()));
            holder.mCloudNameTv.setText(showSpannStr("充值银行:    ",content.getRemark()));
            holder.mCloudRemarkTv.setVisibility(View.GONE);
        }else if (content.getType() == 9) {
            holder.mCloudTitleTv.setText("提现失败");
            holder.mCloudNumTv.setText(showSpannStr("交易单号  :  ",content.getOrdernum()));
            holder.mCloudNumTv.setTextIsSelectable(true);
            holder.mCloudMoneyTv.setText(NullUtil.isNotEmpty(content.getMoney()) ? "¥" + content.getMoney() : "");
            holder.mCloudTodateTv.setText(showSpannStr("结束时间:    ",content.getTodate()));
            holder.mCloudDateTv.setText(showSpannStr("提现时间:   ",content.getDate()));
            holder.mCloudNameTv.setText(showSpannStr("提现银行:    ",content.getRemark()));
            holder.mCloudRemarkTv.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the four lines shared by types 4 to 7. s is joined to fixed suffixes to form the bank
     * and time labels, and the remark field supplies the bank value. setTextIsSelectable lets the
     * user select the order number. Money gets the ¥ prefix only when it is not empty.
     */
    private void com(SxCloudContentMessage content, ViewHolder holder, String s) {
        holder.mCloudNumTv.setText(showSpannStr("交易单号  :  ",content.getOrdernum()));
        holder.mCloudNumTv.setTextIsSelectable(true);
        holder.mCloudMoneyTv.setText(NullUtil.isNotEmpty(content.getMoney()) ? "¥" + content.getMoney() : "");
        holder.mCloudNameTv.setText(showSpannStr(s + "银行:    ",content.getRemark()));
        holder.mCloudDateTv.setText(showSpannStr(s + "时间:    ",content.getDate()));
    }

    /**
     * Holds the item's TextViews; ButterKnife.bind fills them through the matching _ViewBinding
     * class.
     */
    static class ViewHolder {
        TextView mCloudTitleTv;
        TextView mCloudTipsTv;
        TextView mCloudMoneyTv;
        TextView mCloudNumTv;
        TextView mCloudNameTv;
        TextView mCloudDateTv;
        TextView mCloudTodateTv;
        TextView mCloudRemarkTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public Spannable getContentSummary(SxCloudContentMessage data) {
        switch (data.getType()) {
            case 4:
                return new SpannableString("提现发起");
            case 5:
                return new SpannableString("提现到账");
            case 6:
                return new SpannableString("充值发起");
            case 7:
                return new SpannableString("充值到账");
            case 8:
                return new SpannableString("充值失败");
            case 9:
                return new SpannableString("提现失败");
            default:
                return new SpannableString("");
        }
    }

    /**
     * Returns s followed by s1, with only s1 colored. For example, s "交易单号  :  " is 9 chars and s1
     * "A1" is 2, so the span covers [9, 11); an empty s1 gives a zero-length span. The skinned
     * color is used when the skin library resolves color_1 to a nonzero id, and the app's own
     * resource is used otherwise.
     */
    private SpannableString showSpannStr(String s,String s1) {
        SpannableString spannableString = new SpannableString(s + s1);
        ForegroundColorSpan colorSpan;
        if (SkinCompatHelper.checkResourceId(R.color.color_1) != 0) {
            colorSpan = new ForegroundColorSpan(SkinCompatResources.getColor(mContext, R.color.color_1));
        } else {
            colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_1));
        }
        spannableString.setSpan(colorSpan, s.length(), spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public void onItemClick(View view, int position, SxCloudContentMessage content, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated without a parent; the holder is kept as the tag so bindView can reuse it.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_cloud_message, null);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        return view;
    }
}
