package com.garnonex.chat.chat.widget.topic;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnonex.chat.R;

/**
 * A post's text in a list: text longer than MAX_COLLAPSED_LINES lines is cut to that many lines,
 * with a "全文" toggle below it that expands it ("收起" folds it again). The expanded state is
 * kept per list position in the adapter's array, so any row that shows a post shows it as the
 * user left it.
 */
public class ExpandableTextView extends LinearLayout {
    private static final int MAX_COLLAPSED_LINES = 6;
    private final TextView mContentTv;
    private final TextView mToggleTv;
    private SparseBooleanArray mExpanded = new SparseBooleanArray();
    private int mPosition;
    private boolean mRelayout;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mContentTv = new TextView(context);
        mContentTv.setTextColor(ContextCompat.getColor(context, R.color.widget_topic_text));
        addView(mContentTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mToggleTv = new TextView(context);
        mToggleTv.setTextColor(ContextCompat.getColor(context, R.color.widget_topic_toggle));
        mToggleTv.setVisibility(GONE);
        mToggleTv.setOnClickListener(v -> {
            boolean expanded = !mExpanded.get(mPosition);
            mExpanded.put(mPosition, expanded);
            mRelayout = true;
            requestLayout();
        });
        addView(mToggleTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows text for the item at this list position, folded or not as that position was last left.
     * expanded is the list's own array of positions, shared by all its rows.
     */
    public void setText(CharSequence text, int position, SparseBooleanArray expanded) {
        mExpanded = expanded;
        mPosition = position;
        mContentTv.setText(text);
        mRelayout = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mRelayout) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        mRelayout = false;
        // Measured at full length first to learn whether the text needs the toggle at all.
        mToggleTv.setVisibility(GONE);
        mContentTv.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mContentTv.getLineCount() <= MAX_COLLAPSED_LINES) {
            return;
        }
        boolean expanded = mExpanded.get(mPosition);
        if (!expanded) {
            mContentTv.setMaxLines(MAX_COLLAPSED_LINES);
        }
        mToggleTv.setText(expanded ? R.string.widget_topic_collapse : R.string.widget_topic_expand);
        mToggleTv.setVisibility(VISIBLE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
