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
        if((source = event.getSource()) == LoginPanel.getSavePasswordBox(panel)) {
            if(LoginPanel.getCurrentAccount(panel).isFavorite())
                LoginPanel.getCurrentAccount(panel).setFavorite(false);
            else
                LoginPanel.getCurrentAccount(panel).setFavorite(true);
        }
        else if(source == LoginPanel.getOnlineStatusBox(panel)) {
            if(LoginPanel.getCurrentAccount(panel).isPinned())
                LoginPanel.getCurrentAccount(panel).setPinned(false);
            else
                LoginPanel.getCurrentAccount(panel).setPinned(true);
        }
        else if(source == LoginPanel.getAutoLoginBox(panel))
            if(LoginPanel.getCurrentAccount(panel).isHidden())
                LoginPanel.getCurrentAccount(panel).setHidden(false);
            else
                LoginPanel.getCurrentAccount(panel).setHidden(true);
    }
}
