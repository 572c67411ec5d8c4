/*
 * Builds two list-header views by inflating a layout and filling it from friend or group-member
 * beans. getChatedView puts up to five friends into fixed slots; tapping a slot flips its
 * checkbox, and each checkbox change goes to ChatedViewSelectCallback. getTotalGroupUserHeaderView
 * shows the group lord and adds one new row per admin, copying layout params from template views
 * in the inflated layout and sending clicks to TotalGroupUserHeaderViewClick. Neither method keeps
 * state, and the caller must attach the returned view itself. Each shown name uses the remark if
 * it is non-empty and the nickname otherwise.
 */
package com.garnonex.chat.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvirex.base.utils.NullUtil;
import com.velnetor.tools.view.RoundImageView;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.main.bean.Friend;
import com.garnonex.chat.chat.main.bean.GroupUser;
import com.garnonex.chat.chat.utils.ImageLoaderUtils;

import java.util.List;

import skin.support.widget.SkinCompatLinearLayout;
import skin.support.widget.SkinCompatTextView;

public class ViewUtils {

    /**
     * Gets the friend bound to a slot and the checkbox's new state; it runs on every change,
     * whether from a checkbox tap or a row tap.
     */
    public interface ChatedViewSelectCallback {
        void selected(Friend friend, Boolean checked);
    }

    /**
     * Only indices 0 to 4 match a branch, so friends after the fifth get no slot. Slots with no
     * friend keep the visibility the layout gives them.
     */
    public static View getChatedView(Context context, List<Friend> friends, ChatedViewSelectCallback callback) {

        // Inflating with a null parent leaves the view unattached, so the caller must add it to a
        // container.
        View homeChatedView = LayoutInflater.from(context).inflate(R.layout.chated_friend_list_header_view, null);
        LinearLayout chatedTotal = homeChatedView.findViewById(R.id.chated_total_layout);

        // An empty list hides the whole slot container; friends must not be null, because isEmpty
        // is called on it.
        if (friends.isEmpty()) {

            chatedTotal.setVisibility(View.GONE);
        } else {

            for (int i = 0; i < friends.size(); i++) {

                Friend friend = friends.get(i);

                // Each index uses its own id set (one, two, thr, fou, fiv), so a list of three
                // friends fills the first three slots.
                if (i == 0) {
                    LinearLayout personOne = homeChatedView.findViewById(R.id.chated_layout_one);
                    CheckBox personOneSelect = homeChatedView.findViewById(R.id.chated_select_one);
                    ImageView personOneAvatar = homeChatedView.findViewById(R.id.chated_avatar_one);
                    TextView personOneName = homeChatedView.findViewById(R.id.chated_name_one);

                    personOne.setVisibility(View.VISIBLE);
                    ImageLoaderUtils.displayCircle(context, personOneAvatar, friend.getFaceurl());
                    // A friend with remark "Boss" and nickname "Tom" shows "Boss"; with an empty
                    // remark, it shows "Tom".
                    personOneName.setText(NullUtil.isEmpty(friend.getRemark()) ? friend.getNickname() : friend.getRemark());

                    // A row tap always sets the opposite state, so the checkbox's listener runs
                    // once for each tap.
                    personOne.setOnClickListener(v -> personOneSelect.setChecked(!personOneSelect.isChecked()));
                    personOneSelect.setOnCheckedChangeListener((buttonView, isChecked) -> {

                        // The lambda holds this iteration's friend, so each slot reports its own
                        // friend.
                        callback.selected(friend, isChecked);
                    });
                } else if (i == 1) {
                    LinearLayout personTwo = homeChatedView.findViewById(R.id.chated_layout_two);
                    CheckBox personTwoSelect = homeChatedView.findViewById(R.id.chated_select_two);
                    ImageView personTwoAvatar = homeChatedView.findViewById(R.id.chated_avatar_two);
                    TextView personTwoName = homeChatedView.findViewById(R.id.chated_name_two);

                    personTwo.setVisibility(View.VISIBLE);
                    ImageLoaderUtils.displayCircle(context, personTwoAvatar, friend.getFaceurl());
                    personTwoName.setText(NullUtil.isEmpty(friend.getRemark()) ? friend.getNickname() : friend.getRemark());

                    personTwo.setOnClickListener(v -> personTwoSelect.setChecked(!personTwoSelect.isChecked()));
                    personTwoSelect.setOnCheckedChangeListener((buttonView, isChecked) -> {

                        callback.selected(friend, isChecked);
                    });
                } else if (i == 2) {
                    LinearLayout personThr = homeChatedView.findViewById(R.id.chated_layout_thr);
                    CheckBox personThrSelect = homeChatedView.findViewById(R.id.chated_select_thr);
                    ImageView personThrAvatar = homeChatedView.findViewById(R.id.chated_avatar_thr);
                    TextView personThrName = homeChatedView.findViewById(R.id.chated_name_thr);

                    personThr.setVisibility(View.VISIBLE);
                    ImageLoaderUtils.displayCircle(context, personThrAvatar, friend.getFaceurl());
                    personThrName.setText(NullUtil.isEmpty(friend.getRemark()) ? friend.getNickname() : friend.getRemark());

                    personThr.setOnClickListener(v -> personThrSelect.setChecked(!personThrSelect.isChecked()));
                    personThrSelect.setOnCheckedChangeListener((buttonView, isChecked) -> {

                        callback.selected(friend, isChecked);
                    });
                } else if (i == 3) {
                    LinearLayout personFou = homeChatedView.findViewById(R.id.chated_layout_fou);
                    CheckBox personFouSelect = homeChatedView.findViewById(R.id.chated_select_fou);
                    ImageView personFouAvatar = homeChatedView.findViewById(R.id.chated_avatar_fou);
                    TextView personFouName = homeChatedView.findViewById(R.id.chated_name_fou);

                    personFou.setVisibility(View.VISIBLE);
                    ImageLoaderUtils.displayCircle(context, personFouAvatar, friend.getFaceurl());
                    personFouName.setText(NullUtil.isEmpty(friend.getRemark()) ? friend.getNickname() : friend.getRemark());

                    personFou.setOnClickListener(v -> personFouSelect.setChecked(!personFouSelect.isChecked()));
                    personFouSelect.setOnCheckedChangeListener((buttonView, isChecked) -> {

                        callback.selected(friend, isChecked);
                    });
                } else if (i == 4) {
                    LinearLayout personFiv = homeChatedView.findViewById(R.id.chated_layout_fiv);
                    CheckBox personFivSelect = homeChatedView.findViewById(R.id.chated_select_fiv);
                    ImageView personFivAvatar = homeChatedView.findViewById(R.id.chated_avatar_fiv);
                    TextView personFivName = homeChatedView.findViewById(R.id.chated_name_fiv);

                    personFiv.setVisibility(View.VISIBLE);
                    ImageLoaderUtils.displayCircle(context, personFivAvatar, friend.getFaceurl());
                    personFivName.setText(NullUtil.isEmpty(friend.getRemark()) ? friend.getNickname() : friend.getRemark());

                    personFiv.setOnClickListener(v -> personFivSelect.setChecked(!personFivSelect.isChecked()));
                    personFivSelect.setOnCheckedChangeListener((buttonView, isChecked) -> {

                        callback.selected(friend, isChecked);
                    });
                }
            }
        }
        return homeChatedView;
    }

    /**
     * Click events for the group-member header: onLordClick for the lord row, and onAdminClick for
     * an admin row with that admin's id and shown name.
     */
    public interface TotalGroupUserHeaderViewClick {

        void onLordClick();

        void onAdminClick(String userId, String remark);
    }

    /**
     * lord and admins must not be null, since their members are read without checks.
     */
    public static View getTotalGroupUserHeaderView(Context context, boolean isOwer, GroupUser lord, List<GroupUser> admins, TotalGroupUserHeaderViewClick iviewOnclick) {

        View view = LayoutInflater.from(context).inflate(R.layout.total_group_user_header_view, null);

        LinearLayout lordLayout = view.findViewById(R.id.lord_layout);
        TextView lordName = view.findViewById(R.id.lord_name);
        RoundImageView lordAvatar = view.findViewById(R.id.lord_avatar);

        lordName.setText(NullUtil.isEmpty(lord.getRemark()) ? lord.getNickname() : lord.getRemark());
        ImageLoaderUtils.displayRound(context, lordAvatar, lord.getFaceurl());

        // The listener is set even when the row is hidden below, but it cannot be tapped while the
        // row is hidden.
        lordLayout.setOnClickListener(v -> iviewOnclick.onLordClick());

        // When isOwer is true, the lord row is hidden.
        if (isOwer) {
            lordLayout.setVisibility(View.GONE);
        }

        TextView adminDes = view.findViewById(R.id.admin_des);
        // The label shows the admin count over a fixed 5; two admins give (2/5).
        adminDes.setText("管理员(" + admins.size() + "/5)");

        // adminLayout, adminAvatar and adminName are used only as sources of layout params. Each
        // admin row is a new view added to adminTotalLayout.
        LinearLayout adminTotalLayout = view.findViewById(R.id.admin_total_layout);
        LinearLayout adminLayout = view.findViewById(R.id.admin_layout);
        ImageView adminAvatar = view.findViewById(R.id.admin_avatar);
        TextView adminName = view.findViewById(R.id.admin_name);

        // With no admins, the whole admin section, label included, is hidden.
        if (admins.size() == 0) {
            adminTotalLayout.setVisibility(View.GONE);
        } else {
            for (GroupUser admin : admins) {
                // Each admin gets a new row so that any number of admins can be shown, unlike the
                // five fixed friend slots.
                SkinCompatLinearLayout l = new SkinCompatLinearLayout(context);
                // This sets the template's own params object on every row, so all rows share it,
                // and a change to it affects every row.
                l.setLayoutParams(adminLayout.getLayoutParams());
                l.setBackgroundResource(R.color.item_bg_special);
                // The click reports the admin's user id and the same remark-or-nickname name that
                // the row shows.
                l.setOnClickListener(v -> iviewOnclick.onAdminClick(admin.getUserId(), NullUtil.isEmpty(admin.getRemark()) ? admin.getNickname() : admin.getRemark()));

                ImageView iv = new ImageView(context);
                // The avatar also takes the template's params object, which is shared in the same
                // way.
                iv.setLayoutParams(adminAvatar.getLayoutParams());
                ImageLoaderUtils.displayCircle(context, iv, admin.getFaceurl());

                SkinCompatTextView name = new SkinCompatTextView(context);
                name.setLayoutParams(adminName.getLayoutParams());
                name.setTextAppearance(R.style.color_1);
                name.setText(NullUtil.isEmpty(admin.getRemark()) ? admin.getNickname() : admin.getRemark());

                // A new LinearLayout is horizontal by default, so the avatar appears to the left
                // of the name.
                l.addView(iv);
                l.addView(name);
                // Rows are added in list order, after any children the container already has from
                // the layout.
                adminTotalLayout.addView(l);
            }
        }

        return view;
    }
}
