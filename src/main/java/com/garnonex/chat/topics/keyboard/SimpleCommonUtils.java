/*
 * Supports the emoticon keyboard and its input field. getCommonAdapter fills the panel with the 80
 * emoticons U+1F600 to U+1F64F plus a trailing delete cell and reports taps to the
 * EmoticonClickListener. initEmoticonsEditText enlarges characters outside the Basic Multilingual
 * Plane as they enter an EditText. delClick removes the selection or the code point before the
 * cursor, so a surrogate-pair emoji goes in one press.
 */
package com.garnonex.chat.topics.keyboard;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sj.emoji.EmojiBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sj.keyboard.interfaces.EmoticonClickListener;

/**
 * 表情键盘的公共方法: 表情面板的适配器(系统 emoji，最后一格是删除键)、输入框的表情显示、删除键。
 */
public class SimpleCommonUtils {
    /** 表情面板的点击类型 */
    public static final int EMOTICON_CLICK_TEXT = 1;
    /** 输入框里的 emoji 比文字稍大 */
    private static final float EMOJI_SCALE = 1.2f;

    /**
     * 表情面板适配器: 点表情回调 onEmoticonClick(EmojiBean, EMOTICON_CLICK_TEXT, false)，
     * 点最后的删除格回调 onEmoticonClick(null, EMOTICON_CLICK_TEXT, true)
     */
    public static ListAdapter getCommonAdapter(final Context context, final EmoticonClickListener<Object> listener) {
        final List<EmojiBean> emojis = new ArrayList<>();
        // U+1F600-U+1F64F 表情符号
        for (int codePoint = 0x1F600; codePoint <= 0x1F64F; codePoint++) {
            emojis.add(new EmojiBean(0, new String(Character.toChars(codePoint))));
        }
        return new BaseAdapter() {
            @Override
            public int getCount() {
                // One extra position for the delete cell after the 80 emoji, giving 81.
                return emojis.size() + 1;
            }

            @Override
            public Object getItem(int position) {
                // The last position returns null, which getView and the click handler treat as the
                // delete cell.
                return position < emojis.size() ? emojis.get(position) : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView cell = (TextView) convertView;
                if (cell == null) {
                    cell = new TextView(context);
                    cell.setGravity(Gravity.CENTER);
                    cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                    int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                            context.getResources().getDisplayMetrics());
                    cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                }
                final EmojiBean emoji = (EmojiBean) getItem(position);
                if (emoji != null) {
                    cell.setText(emoji.emoji);
                    // The size is set on every bind because a recycled cell may last have shown
                    // the 14sp delete label.
                    cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                } else {
                    cell.setText("删除");
                    cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }
                cell.setOnClickListener(v -> {
                    if (listener != null) {
                        // The third argument is true only for the delete cell, where emoji is
                        // null, telling the listener to delete rather than insert.
                        listener.onEmoticonClick(emoji, EMOTICON_CLICK_TEXT, emoji == null);
                    }
                });
                return cell;
            }
        };
    }

    /**
     * 输入的 emoji 加上放大的样式，和表情面板里的大小接近
     */
    public static void initEmoticonsEditText(EditText editText) {
        InputFilter[] filters = editText.getFilters();
        // The emoji filter is appended after any existing filters, which stay in effect.
        InputFilter[] newFilters = Arrays.copyOf(filters, filters.length + 1);
        newFilters[filters.length] = (source, start, end, dest, dstart, dend) -> {
            SpannableStringBuilder ssb = null;
            for (int i = start; i < end; ) {
                int codePoint = Character.codePointAt(source, i);
                int next = i + Character.charCount(codePoint);
                // A code point that takes two chars lies outside the Basic Multilingual Plane, as
                // these emoji do, and gets a 1.2x size span.
                if (Character.charCount(codePoint) == 2) {
                    // The builder is made only when needed; returning null keeps the input
                    // unchanged, as InputFilter defines.
                    if (ssb == null) ssb = new SpannableStringBuilder(source, start, end);
                    // Span offsets are relative to the copied range: for source "a😀" with start 0,
                    // the emoji spans 1 to 3.
                    ssb.setSpan(new RelativeSizeSpan(EMOJI_SCALE), i - start, next - start,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                i = next;
            }
            return ssb;
        };
        editText.setFilters(newFilters);
    }

    /**
     * 删除键: 有选中内容时删除选中内容，否则删除光标前的一个字符(emoji 按一个字符删)
     */
    public static void delClick(EditText editText) {
        Editable text = editText.getText();
        // Selection ends are ordered because a selection can run backwards, and a -1 start with no
        // selection is clamped to 0.
        int start = Math.max(0, Math.min(editText.getSelectionStart(), editText.getSelectionEnd()));
        int end = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
        if (end > start) {
            text.delete(start, end);
        } else if (start > 0) {
            // Steps back one code point rather than one char: with the cursor after "a😀" at 3,
            // before is 1, and both surrogate halves are deleted.
            int before = Character.offsetByCodePoints(text, start, -1);
            text.delete(before, start);
            // Puts the cursor where the deleted character began.
            Selection.setSelection(text, before);
        }
    }
}
