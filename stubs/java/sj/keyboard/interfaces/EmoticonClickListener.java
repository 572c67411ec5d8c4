// Stand-in for XhsEmoticonsKeyboard (sj.keyboard): reports a tapped emoticon (or the delete key).
package sj.keyboard.interfaces;

public interface EmoticonClickListener<T> {
    void onEmoticonClick(T o, int actionType, boolean isDelBtn);
}
