/*
 * Holds the data for one tab: svgaSrc, svgaText, svgaKey, a text label, two colors from the skin
 * resources, and an optional double-click callback. Every constructor ends in the five-argument
 * one, and the two- and three-argument forms set svgaText and svgaKey to empty strings.
 */
package com.garnonex.chat.chat.main.bean;

import com.garnonex.chat.App;
import com.garnonex.chat.R;

import skin.support.content.res.SkinCompatResources;

public class TabItem {

    public String svgaSrc;
    public String svgaText;
    public String svgaKey;
    public String text;
    public int norColor;
    public int preeColor;
    private DoubleClick mDoubleClick = null;

    public TabItem(String svgaSrc, String text) {
       this(svgaSrc,text,null);
    }


    public TabItem(String svgaSrc, String text, DoubleClick doubleClick) {
        this(svgaSrc,"","",text,doubleClick);
    }

    public TabItem(String svgaSrc, String svgaText, String svgaKey, String text) {
       this(svgaSrc, svgaText,svgaKey,text,null);
    }

    public TabItem(String svgaSrc, String svgaText, String svgaKey, String text,DoubleClick doubleClick) {
        this.svgaSrc = svgaSrc;
        this.svgaText = svgaText;
        this.svgaKey = svgaKey;
        this.text = text;
        // Both colors are read once here and kept as plain ints. An item built before a skin
        // change keeps the old values unless norColor and preeColor are reassigned.
        this.norColor = SkinCompatResources.getColor(App.getAppContext(), R.color.color_1);
        this.preeColor = SkinCompatResources.getColor(App.getAppContext(), R.color.color_11);

        this.mDoubleClick=doubleClick;
    }

    /**
     * May be null, since the two- and four-argument constructors pass none.
     */
    public DoubleClick getDoubleClick() {
        return mDoubleClick;
    }

    public void setDoubleClick(DoubleClick doubleClick) {
        mDoubleClick = doubleClick;
    }

    public interface DoubleClick{
        void onDoubleClick();
    }

}
