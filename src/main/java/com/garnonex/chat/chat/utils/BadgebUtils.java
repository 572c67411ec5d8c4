package com.garnonex.chat.chat.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * 角标: 挂在目标视图右上角的文字标签。
 */
public class BadgebUtils {

    public static Badge initBadge(Context context, View target) {
        return new QBadgeView(context).bindTarget(target).setBadgeGravity(Gravity.END | Gravity.TOP);
    }
}
