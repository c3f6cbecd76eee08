/*
 * Command that turns logging on: it sets Log's debug mode to 1 and sets Log.enabled.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;
import app.richtext.util.Log;

final class SetHintEnabledAction extends Command {
    SetHintEnabledAction(BaseMenuScreen screen, String label) {
        super(label);
    }

    public void perform(ActionEvent evt) {
        Log.setDebugMode(1);
        Log.enabled = true;
    }
}
