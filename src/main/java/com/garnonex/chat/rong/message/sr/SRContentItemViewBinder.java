/*
 * Binds one SRMember into a row of a multitype RecyclerView list, showing avatar, name, ID, score,
 * a medal tag and an optional image loaded from idCardUrl. The image is fetched asynchronously as
 * a Bitmap. The image view's tag records which member the request was made for, so a callback that
 * arrives after the row was rebound is dropped. The loaded bitmap goes into a one-slot array
 * shared with the scan button's listener. That listener tries to decode a QR code from the bitmap
 * and otherwise opens the image full screen.
 */
package com.garnonex.chat.rong.message.sr;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hss01248.dialog.ActivityStackManager;
import com.pelvirex.base.mvp.BasicActivity;
import com.pelvirex.base.utils.NullUtil;
import com.pelvirex.base.utils.ToastUitl;
import com.makeramen.roundedimageview.RoundedImageView;
import com.mylhyl.zxing.scanner.decode.QRDecode;
import com.tencent.bugly.crashreport.CrashReport;
import com.garnonex.chat.App;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.utils.ImageLoaderUtils;
import com.garnonex.chat.chat.utils.RxHelper;
import com.garnonex.chat.chat.widget.BigImageActivity;
import com.garnonex.chat.chat.widget.RoundOvalImageView;
import com.garnonex.chat.utils.QRUtils;

import me.drakeet.multitype.ItemViewBinder;

import q.rorbin.badgeview.DisplayUtil;

import skin.support.widget.SkinCompatImageView;

class SRContentItemViewBinder extends ItemViewBinder<SRMember, SRContentItemViewBinder.ViewHolder> {
    @Override
    @NonNull
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.rc_item_sr_item, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull SRMember member) {

        // A one-element array lets the Glide callback and the click lambda share a value that
        // changes, since captured locals must be effectively final; each bind creates a fresh
        // slot, so a listener never sees another member's bitmap.
        final Bitmap[] bt = new Bitmap[1];

        //设置头像圆角并加载红包图
        holder.srItemHeadIv.setRoundRadius(DisplayUtil.dp2px(holder.srItemIdTv.getContext(), 5));
        // Tagging the view with this member before the async load lets onResourceReady compare by
        // identity later.
        holder.srItemImgIv.setTag(R.id.sr_item_img_iv, member);
        if (NullUtil.isEmpty(member.getIdCardUrl())) {
            holder.srItemScan.setVisibility(View.GONE);
            holder.srItemImgIv.setVisibility(View.GONE);
        } else {
            ImageLoaderUtils.display(holder.srItemImgIv.getContext(), member.getIdCardUrl(), new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // If the holder has since been bound to a different SRMember, this bitmap
                    // belongs to an older bind and is ignored.
                    if (holder.srItemImgIv.getTag(R.id.sr_item_img_iv) != member) {
                        return;
                    }
                    bt[0] = resource;
                    if (NullUtil.isNull(bt[0])) {
                        holder.srItemScan.setVisibility(View.GONE);
                        holder.srItemImgIv.setVisibility(View.GONE);
                    } else {
                        holder.srItemImgIv.setImageBitmap(bt[0]);
                        holder.srItemScan.setVisibility(View.VISIBLE);
                        holder.srItemImgIv.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        //设置头像
        if (member.isLeader()) {
            // A leader whose score is the string "0" gets a 30dp avatar and image, a hidden score
            // and a visible divider. A leader with any other score keeps the current size and
            // shows the score.
            if("0".equals(member.getScore())) {
                // One LayoutParams instance is shared by the avatar and the image view, so both
                // get the same square.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtil.dp2px(App.getAppContext(), 30.0F)
                                                                                            , DisplayUtil.dp2px(App.getAppContext(), 30.0F));
                holder.srItemHeadIv.setLayoutParams(layoutParams);
                holder.srItemImgIv.setLayoutParams(layoutParams);

                holder.srItemTagIv.setVisibility(View.VISIBLE);
                holder.srItemScoreTv.setVisibility(View.GONE);
                holder.Line.setVisibility(View.VISIBLE);
            } else {
                holder.Line.setVisibility(View.GONE);
                holder.srItemScoreTv.setVisibility(View.VISIBLE);
            }
        } else {
            // Non-leaders always get a 40dp square for avatar and image, no divider and a visible
            // score.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtil.dp2px(App.getAppContext(), 40.0F)
                                                                                        , DisplayUtil.dp2px(App.getAppContext(), 40.0F));
            holder.srItemHeadIv.setLayoutParams(layoutParams);
            holder.srItemImgIv.setLayoutParams(layoutParams);

            holder.Line.setVisibility(View.GONE);
            holder.srItemScoreTv.setVisibility(View.VISIBLE);
        }

        // Runs after the leader branch, so this decides the tag's final visibility. Because of the
        // && short-circuit, the score is parsed only for champions, and it must then be a decimal
        // integer or Integer.valueOf throws. A champion with "12" shows the medal, while one with
        // "0" shows no tag.
        if (member.isChampion() && Integer.valueOf(member.getScore()) > 0) {
            holder.srItemTagIv.setVisibility(View.VISIBLE);
            holder.srItemTagIv.setImageResource(R.drawable.ico_medal);
        } else {
            holder.srItemTagIv.setVisibility(View.GONE);
        }

        holder.srItemIdTv.setText("ID:"+member.getUserId());

        ImageLoaderUtils.display(holder.srItemHeadIv.getContext(), holder.srItemHeadIv, member.getHeadUrl());
        holder.srItemNameTv.setText(member.getNickName());
        holder.srItemScoreTv.setText(member.getScore());

        // bt[0] is read when the click happens, so a click before the image has loaded takes the
        // full-screen branch.
        holder.srItemScan.setOnClickListener(v -> {
            //查看红包
            try {
                if (bt[0] != null) {
                    // The decode result arrives in a callback and is moved to the UI thread before
                    // the top activity is cast to BasicActivity or a toast is shown.
                    QRDecode.decodeQR(bt[0], (result, obj, scanBitmap) -> RxHelper.doOnUiThread(() -> {

                        if (NullUtil.isNotNull(result)) {
                            //跳转
                            QRUtils.doQR((BasicActivity) ActivityStackManager.getInstance().getTopActivity(), obj);
                        } else {
                            ToastUitl.showLong("识别二维码失败，请查看大图扫描");
                        }

                    }));
                } else {
                    //跳转大图
                    BigImageActivity.startImageActivity(holder.srItemScan.getContext(), member.getIdCardUrl(), "", true);
                    // The full-screen view opens even for an empty idCardUrl; the toast appears
                    // only when a URL exists.
                    if (NullUtil.isNotEmpty(member.getIdCardUrl())) {
                        ToastUitl.showLong("资源异常，请查看大图扫描");
                    }
                }
            } catch (Exception e) {
                // An exception thrown synchronously in the branch above is reported to Bugly and
                // handled like a missing bitmap: a toast when a URL exists, then the full-screen
                // view.
                CrashReport.postCatchedException(e); //上传Bugly错误日志
                if (NullUtil.isNotEmpty(member.getIdCardUrl())) {
                    ToastUitl.showLong("资源异常，请查看大图扫描");
                }
                //跳转大图
                BigImageActivity.startImageActivity(holder.srItemScan.getContext(), member.getIdCardUrl(), "", true);
            }
        });

        // Tapping the image itself always opens it full screen without trying a QR decode.
        holder.srItemImgIv.setOnClickListener(v -> {
            //点击红包图
            BigImageActivity.startImageActivity(holder.srItemScan.getContext(), member.getIdCardUrl(), "", true);
        });
    }

    /**
     * Holds the row's child views; Line is the divider, which is visible only for leaders whose
     * score is "0".
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView srItemNameTv;
        private final SkinCompatImageView srItemTagIv;
        private final TextView srItemIdTv;
        private final TextView srItemScoreTv;
        private final RoundedImageView srItemImgIv;
        private final RoundOvalImageView srItemHeadIv;  //icon
        private final SkinCompatImageView srItemScan;   //扫一扫
        private final View Line;

        ViewHolder(View v) {
            super(v);
            srItemNameTv = (TextView) v.findViewById(R.id.sr_item_name_tv);
            srItemTagIv = (SkinCompatImageView) v.findViewById(R.id.sr_item_tag_iv);
            srItemIdTv = (TextView) v.findViewById(R.id.sr_item_id_tv);
            srItemScoreTv = (TextView) v.findViewById(R.id.sr_item_score_tv);
            srItemImgIv = (RoundedImageView) v.findViewById(R.id.sr_item_img_iv);
            srItemHeadIv = (RoundOvalImageView) v.findViewById(R.id.sr_item_head_iv);
            srItemScan = (SkinCompatImageView) v.findViewById(R.id.sr_item_scan);
            Line = v.findViewById(R.id.line);
        }
    }
}
