package com.fenretix.sdk.wepay.utlis

import android.content.Context

/** Screen width in pixels. */
fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

/** Screen height in pixels. */
fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
