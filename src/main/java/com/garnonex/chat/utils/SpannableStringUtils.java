/*
 * Builds styled text one segment at a time. Each segment waits as pending text until append or
 * create adds it to the builder, together with any color set since that segment began. Set the
 * color after a segment's text and before the next append.
 */
package com.garnonex.chat.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 拼接带样式的文字: getBuilder(第一段).append(下一段)...，样式设置作用于当前这一段。
 */
public class SpannableStringUtils {

    public static Builder getBuilder(CharSequence text) {
        return new Builder(text);
    }

    public static class Builder {
        private final SpannableStringBuilder builder = new SpannableStringBuilder();
        private CharSequence text;
        private int foregroundColor;
        private boolean hasForegroundColor;

        private Builder(CharSequence text) {
            this.text = text;
        }

        public Builder setForegroundColor(int color) {
            this.foregroundColor = color;
            this.hasForegroundColor = true;
            return this;
        }

        public Builder append(CharSequence text) {
            applyLast();
            this.text = text;
            return this;
        }

        public SpannableStringBuilder create() {
            applyLast();
            return builder;
        }

        /**
         * Adds the pending segment and colors only its own range, then clears the pending state.
         * The next segment therefore starts uncolored, and a second create call adds nothing.
         */
        private void applyLast() {
            if (text == null) return;
            int start = builder.length();
            builder.append(text);
            if (hasForegroundColor) {
                builder.setSpan(new ForegroundColorSpan(foregroundColor), start, builder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            text = null;
            hasForegroundColor = false;
        }
    }
}
