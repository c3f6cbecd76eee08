package app.chat;

import app.richtext.RichTextView;

// one chat message: sender line and text on the theme's incoming or outgoing bubble; ChatUtil.parseLinks fills it
final class MessageForm extends RichTextView {

    MessageForm(String styleKey, boolean outgoing, String text) {
        super(text);
        setKey(styleKey);
    }
}
