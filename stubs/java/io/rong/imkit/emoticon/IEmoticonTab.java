// Stand-in for RongCloud IM 2.x IEmoticonTab: one page of the emoticon board.
package io.rong.imkit.emoticon;

import android.content.Context;
import android.view.View;

public interface IEmoticonTab {
    View obtainTabPager(Context context);
}
