// Stand-in for RongCloud IM 2.x AutoRefreshListView: the message list, with the state of a history load.
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AutoRefreshListView extends ListView {
    public enum Mode { START, END, BOTH }

    public enum State { RESET, REFRESHING }

    private State state = State.RESET;

    public AutoRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public State getRefreshState() {
        return state;
    }

    public void setRefreshState(State state) {
        this.state = state;
    }
}
