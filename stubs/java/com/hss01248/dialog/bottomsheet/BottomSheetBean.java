// Stand-in for DialogUtil (com.hss01248.dialog): one row (icon and text) of a bottom-sheet list.
package com.hss01248.dialog.bottomsheet;

public class BottomSheetBean {
    public int icon;
    public CharSequence text;

    public BottomSheetBean(int icon, CharSequence text) {
        this.icon = icon;
        this.text = text;
    }
}
