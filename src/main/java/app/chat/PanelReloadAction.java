/*
 * Command that tells its ChatLogScreen to reload, with no enabled check and no confirmation.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class PanelReloadAction extends Command {
    private final ChatLogScreen panel;

    PanelReloadAction(ChatLogScreen panel, String label) {
        super(label);
        this.panel = panel;
    }

    public void perform(ActionEvent evt) {
        panel.reload();
    }
}
