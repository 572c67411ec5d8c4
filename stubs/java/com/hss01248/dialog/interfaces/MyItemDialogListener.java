// Stand-in for DialogUtil (com.hss01248.dialog): reports the row picked in a list dialog.
package com.hss01248.dialog.interfaces;

public abstract class MyItemDialogListener {
    public abstract void onItemClick(CharSequence text, int position);
}
