package app.chat;

import app.richtext.event.ActionEvent;
import app.richtext.event.ActionListener;

// the chat screen's tab bar: a chosen tab shows that chat's waiting messages
final class PageChangeListener implements ActionListener {
    private final ChatPanel owner;

    PageChangeListener(ChatPanel owner) {
        this.owner = owner;
    }

    public final void perform(ActionEvent event) {
        ChatPanel.showMessages(owner, ChatPanel.getTabListOf(owner).getSelectedIndex());
    }
}
