package com.garnonex.chat.chat.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnonex.chat.R;
import com.garnonex.chat.chat.main.bean.TabItem;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.pelvirex.base.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's bottom tab bar: one equal-width tab per TabItem (svgatab_item), an SVGA icon
 * over the title. The selected tab plays its animation once and keeps the last frame, with the
 * title in the item's pressed colour; the others rest on their first frame in the normal colour.
 * Tapping a tab selects it and shows the same page of the attached ViewPager; a second tap on the
 * selected tab within 500 ms goes to the item's DoubleClick.
 */
public class SvgaTabLayout extends LinearLayout {
    private final List<TabItem> mItems = new ArrayList<>();
    private ViewPager mViewPager;
    private OnTabSelectedListener mOnTabSelectedListener;
    private int mSelected = -1;
    private long mLastClickTime;

    public SvgaTabLayout(Context context) {
        this(context, null);
    }

    public SvgaTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Replaces the tabs; the pager's current page (or the first tab) is selected.
     */
    public void setTabItems(List<TabItem> items) {
        removeAllViews();
        mItems.clear();
        mItems.addAll(items);
        mSelected = -1;
        for (int i = 0; i < mItems.size(); i++) {
            View tab = LayoutInflater.from(getContext()).inflate(R.layout.svgatab_item, this, false);
            ((TextView) tab.findViewById(R.id.svgatab_title)).setText(mItems.get(i).text);
            final int position = i;
            tab.setOnClickListener(v -> onTabClick(position));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            loadIcon(position);
        }
        setCurrentTab(mViewPager != null ? mViewPager.getCurrentItem() : 0);
    }

    /**
     * Ties the tabs to the pager both ways: a tab shows its page and a page change selects its tab.
     */
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentTab(position);
            }
        });
        setCurrentTab(viewPager.getCurrentItem());
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mOnTabSelectedListener = listener;
    }

    public void setCurrentTab(int position) {
        if (position == mSelected || position < 0 || position >= mItems.size()) {
            return;
        }
        mSelected = position;
        for (int i = 0; i < mItems.size(); i++) {
            showState(i);
        }
        if (mViewPager != null && mViewPager.getCurrentItem() != position) {
            mViewPager.setCurrentItem(position, false);
        }
        if (mOnTabSelectedListener != null) {
            mOnTabSelectedListener.onTabSelected(position);
        }
    }

    private void onTabClick(int position) {
        long now = SystemClock.uptimeMillis();
        if (position != mSelected) {
            setCurrentTab(position);
        } else if (now - mLastClickTime < 500 && mItems.get(position).getDoubleClick() != null) {
            mItems.get(position).getDoubleClick().onDoubleClick();
            // A third quick tap starts a new pair.
            now = 0;
        }
        mLastClickTime = now;
    }

    private void showState(int position) {
        View tab = getChildAt(position);
        TabItem item = mItems.get(position);
        boolean selected = position == mSelected;
        ((TextView) tab.findViewById(R.id.svgatab_title)).setTextColor(selected ? item.preeColor : item.norColor);
        SVGAImageView icon = tab.findViewById(R.id.svgatab_icon);
        if (icon.getDrawable() == null) {
            return;
        }
        if (selected) {
            icon.startAnimation();
        } else {
            icon.stepToFrame(0, false);
        }
    }

    /**
     * Parses the item's SVGA asset into its tab's icon. Non-empty svgaText is drawn, in white, into
     * the layer named svgaKey. A file that fails to parse leaves the tab with its title only.
     */
    private void loadIcon(int position) {
        TabItem item = mItems.get(position);
        SVGAImageView icon = getChildAt(position).findViewById(R.id.svgatab_icon);
        try {
            new SVGAParser(getContext()).parse(item.svgaSrc, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    SVGADrawable drawable;
                    if (!TextUtils.isEmpty(item.svgaText)) {
                        SVGADynamicEntity entity = new SVGADynamicEntity();
                        TextPaint textPaint = new TextPaint();
                        textPaint.setColor(Color.WHITE);
                        textPaint.setTextSize(18);
                        entity.setDynamicText(item.svgaText, textPaint, item.svgaKey);
                        drawable = new SVGADrawable(videoItem, entity);
                    } else {
                        drawable = new SVGADrawable(videoItem);
                    }
                    icon.setImageDrawable(drawable);
                    icon.setLoops(1);
                    icon.setFillMode(SVGAImageView.FillMode.Forward);
                    if (indexOfChild((View) icon.getParent()) == position) {
                        showState(position);
                    }
                }

                @Override
                public void onError() {
                }
            });
        } catch (Exception e) {
            // A parse that cannot even start also leaves the title only.
            L.e(e);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }
}
