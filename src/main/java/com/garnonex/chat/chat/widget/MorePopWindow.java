/*
 * Drop-down menu popup inflated from popupwindow_add that connects six rows to chat screens. The
 * constructor sets the size, focus, outside-touch behaviour, background and animation, then
 * attaches a click listener to every row. showPopupWindow toggles the popup against an anchor
 * view. The re_scan row first asks RxPermissions for camera and storage access, and it opens
 * ScannerActivity only when both are granted. The get-money row's visibility is read once from the
 * cached app config.
 */
package com.garnonex.chat.chat.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.pelvirex.base.utils.ToastUitl;
import com.luck.picture.lib.permissions.RxPermissions;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.contact.ui.activity.AddFriendActivity;
import com.garnonex.chat.chat.contact.ui.activity.SelectFriendsToCreateGroupActivity;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.main.ui.activity.GroupSendEditActivity;
import com.garnonex.chat.chat.main.ui.activity.ScannerActivity;
import com.garnonex.chat.chat.main.ui.activity.WebDetailActivity;
import com.garnonex.chat.chat.utils.Constant;
import com.garnonex.chat.chat.wallet.activity.CloudGetMoneyActivity;

import io.reactivex.functions.Consumer;

public class MorePopWindow extends PopupWindow {

    public MorePopWindow(final Activity context) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent, so its root layout params are not applied, and
        // the size comes from setWidth and setHeight below.
        View rootView = inflater.inflate(R.layout.popupwindow_add, null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Together with focus, this lets a tap outside the popup or the back key close it.
        setOutsideTouchable(true);
        update();

        // The colour value is zero, which is fully transparent. A background drawable is still set
        // so that PopupWindow can handle outside touches, and the inflated layout supplies the
        // visible look.
        ColorDrawable dw = new ColorDrawable(0000000000);
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.AnimationPreview);

        // Built once per popup and shared by every click on the scan row.
        RxPermissions rxPermissions = new RxPermissions(context); //权限请求对象

        RelativeLayout addFriendsLayout = (RelativeLayout) rootView.findViewById(R.id.re_addfriends);
        RelativeLayout scannerLayout = (RelativeLayout) rootView.findViewById(R.id.re_scanner);
        RelativeLayout helpLayout = (RelativeLayout) rootView.findViewById(R.id.re_help);
        RelativeLayout groupSendLayout = (RelativeLayout) rootView.findViewById(R.id.re_group_send);
        RelativeLayout scanLayout = (RelativeLayout) rootView.findViewById(R.id.re_scan);
        RelativeLayout getMoneyLayout = (RelativeLayout) rootView.findViewById(R.id.re_getmoney);

        addFriendsLayout.setOnClickListener(v -> {
            SelectFriendsToCreateGroupActivity.start(context);
            this.dismiss();
        });

        scanLayout.setOnClickListener(v -> {
            // Each click makes a new request. The Consumer gets one Boolean that is true only when
            // both permissions are granted. On refusal the popup stays open and a toast explains
            // that the camera cannot be opened.
            rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                ScannerActivity.start(context);
                                MorePopWindow.this.dismiss();
                            } else {
                                ToastUitl.showLong("权限已拒绝，无法打开相机");
                            }
                        }
                    });
        });

        groupSendLayout.setOnClickListener(v -> {
            MorePopWindow.this.dismiss();
            GroupSendEditActivity.start(context);
        });

        helpLayout.setOnClickListener(v -> {
            MorePopWindow.this.dismiss();
            WebDetailActivity.start(context, Constant.HELP_URL, null, "帮助");
        });

        // The re_scanner row opens AddFriendActivity with a plain Intent, then dismisses the
        // popup.
        scannerLayout.setOnClickListener(v -> {
            Intent intent = new Intent(context, AddFriendActivity.class);
            context.startActivity(intent);
            MorePopWindow.this.dismiss();
        });

        // Checked only at construction, so a later change to the config does not affect a popup
        // that already exists.
        if (UserCache.getAppConfig().getIsshowHFRP()) {
            getMoneyLayout.setVisibility(View.VISIBLE);
        } else {
            getMoneyLayout.setVisibility(View.GONE);
        }

        // This row starts CloudGetMoneyActivity without calling dismiss.
        getMoneyLayout.setOnClickListener(v -> {
            CloudGetMoneyActivity.start(context);
        });
    }

    /**
     * Acts as a toggle. If the popup is hidden, it shows below the anchor, raised by 10 pixels
     * through the y offset of -10. Otherwise it is dismissed.
     */
    public void showPopupWindow(View v) {
        if (!isShowing()) {
            showAsDropDown(v, 0, -10);
        } else {
            this.dismiss();
        }

    }


}
