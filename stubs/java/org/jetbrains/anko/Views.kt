// Stand-in for Anko (org.jetbrains.anko): a TextView's text colour as a property.
package org.jetbrains.anko

import android.widget.TextView

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)
