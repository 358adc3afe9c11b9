/*
 * Holds the text of one chat message, set once at construction.
 */
package danmu;

public class ChatMessage {
    private CharSequence text;

    public ChatMessage(CharSequence text) {
        this.text = text;
    }

    public CharSequence getText() {
        return text;
    }
}
