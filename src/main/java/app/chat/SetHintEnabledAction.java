package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;
import app.richtext.hint.HintManager;

final class SetHintEnabledAction extends Command {
    SetHintEnabledAction(FriendListScreen screen, String label) {
        super(label);
    }

    public void perform(ActionEvent evt) {
        HintManager.setMode(1);
        HintManager.enabled = true;
    }
}
