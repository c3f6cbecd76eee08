/*
 * Handles clicks on the login panel's three check boxes by flipping the matching flag on the
 * current account: password saving, invisible status or auto-login. The event source is compared
 * by identity with each box, and a source that matches none changes nothing.
 */
package app.chat;

import app.richtext.event.ActionEvent;
import app.richtext.event.ActionListener;

final class ToggleListener implements ActionListener {
    private final LoginPanel panel;

    ToggleListener(LoginPanel owner) {
        panel = owner;
    }

    public final void perform(ActionEvent event) {
        Object source = null;
        // Each branch reads the flag and writes its opposite, so two clicks restore the first
        // value. A current account must be set, since it is used without a null check.
        if((source = event.getSource()) == LoginPanel.getSavePasswordBox(panel)) {
            if(LoginPanel.getCurrentAccount(panel).isPasswordSaved())
                LoginPanel.getCurrentAccount(panel).setPasswordSaved(false);
            else
                LoginPanel.getCurrentAccount(panel).setPasswordSaved(true);
        }
        else if(source == LoginPanel.getOnlineStatusBox(panel)) {
            // The online status box toggles the account's invisible flag.
            if(LoginPanel.getCurrentAccount(panel).isInvisible())
                LoginPanel.getCurrentAccount(panel).setInvisible(false);
            else
                LoginPanel.getCurrentAccount(panel).setInvisible(true);
        }
        else if(source == LoginPanel.getAutoLoginBox(panel))
            if(LoginPanel.getCurrentAccount(panel).isAutoLogin())
                LoginPanel.getCurrentAccount(panel).setAutoLogin(false);
            else
                LoginPanel.getCurrentAccount(panel).setAutoLogin(true);
    }
}
