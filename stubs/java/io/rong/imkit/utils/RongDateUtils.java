// Stand-in for RongCloud IM 2.x RongDateUtils: the time shown in a conversation-list row.
package io.rong.imkit.utils;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RongDateUtils {
    /** Today: HH:mm; yesterday: 昨天; this year: M月d日; older: yyyy/M/d; 0: empty. */
    public static String getConversationListFormatDate(long time, Context context) {
        if (time <= 0) return "";
        if (DateUtils.isToday(time)) return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
        if (DateUtils.isToday(time + DateUtils.DAY_IN_MILLIS)) return "昨天";
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String pattern = now.get(Calendar.YEAR) == then.get(Calendar.YEAR) ? "M月d日" : "yyyy/M/d";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
