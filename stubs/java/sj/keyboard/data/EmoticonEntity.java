// Stand-in for XhsEmoticonsKeyboard (sj.keyboard): a picture emoticon and the text it stands for.
package sj.keyboard.data;

public class EmoticonEntity {
    private final String content;

    public EmoticonEntity(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
