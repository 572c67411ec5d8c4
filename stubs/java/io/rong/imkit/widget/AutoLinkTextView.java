// Stand-in for RongCloud IM 2.x AutoLinkTextView: a text view whose web links, phone numbers and e-mail
// addresses are clickable.
package io.rong.imkit.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.util.Linkify;
import android.util.AttributeSet;

public class AutoLinkTextView extends AppCompatTextView {
    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS | Linkify.EMAIL_ADDRESSES);
    }
}
