/*
 * Command that shows the screen stored on its ChatLogScreen panel, with no enabled check.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class RefreshPanelAction extends Command {
    private final ChatLogScreen panel;

    RefreshPanelAction(ChatLogScreen panel, String label) {
        super(label);
        this.panel = panel;
    }

    public void perform(ActionEvent evt) {
        panel.screen.show();
    }
}
