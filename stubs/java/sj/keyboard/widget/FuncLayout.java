// Stand-in for XhsEmoticonsKeyboard (sj.keyboard): the emoticon panel; only its open/close listener is used here.
package sj.keyboard.widget;

public class FuncLayout {
    public interface OnFuncKeyBoardListener {
        void OnFuncPop(int height);

        void OnFuncClose();
    }
}
