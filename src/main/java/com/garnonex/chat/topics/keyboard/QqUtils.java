/*
 * delClick forwards to SimpleCommonUtils.delClick, so both pages delete text the same way.
 */
package com.garnonex.chat.topics.keyboard;

import android.widget.EditText;

/**
 * 发布话题页的表情键盘方法。
 */
public class QqUtils {

    /**
     * 删除键，与评论页的删除规则相同
     */
    public static void delClick(EditText editText) {
        SimpleCommonUtils.delClick(editText);
    }
}
