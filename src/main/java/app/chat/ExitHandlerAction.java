/*
 * Command whose only effect is to end the application through ChatUtil.exitApp.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class ExitHandlerAction extends Command {
    ExitHandlerAction(BaseMenuScreen screen, String label) {
        super(label);
    }

    public void perform(ActionEvent evt) {
        ChatUtil.exitApp();
    }
}
