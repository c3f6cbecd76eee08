package app.chat;

import app.richtext.Fonts;

// the chat screen's input line: the typed text is sent to the open chat and shown there, the line keeps its hint
final class UrlInputHandler extends Fonts {
    private final ChatPanel owner;

    UrlInputHandler(ChatPanel owner) {
        super();
        this.owner = owner;
    }

    public final void onTextChanged(String text) {
        owner.accept(text);
        ChatPanel.sendOwnMessage(owner, text);
    }
}
