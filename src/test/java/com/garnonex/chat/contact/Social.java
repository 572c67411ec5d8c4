package com.garnonex.chat.contact;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.garnonex.chat.AppHost;
import com.garnonex.chat.chat.login.bean.RegisterBean;

import java.util.ArrayList;
import java.util.List;

/** Friend lists on the server, and reading what a list shows. */
final class Social {
    private Social() {
    }

    static JSONArray list(RegisterBean as, String action) {
        return AppHost.post(as, "interface/friend.ashx", "action", action).getJSONArray("data");
    }

    /** The texts that the given view id shows in each row. */
    static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (View row : AppHost.rows(list)) {
            View v = row.findViewById(id);
            if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add(((TextView) v).getText().toString());
        }
        return out;
    }
}
