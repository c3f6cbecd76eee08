package app.chat;

import app.richtext.MenuListener;
import app.richtext.event.ActionEvent;
import app.richtext.event.ActionListener;
import app.richtext.model.ItemListModel;
import app.chat.cache.ImAccount;
import app.chat.cache.ChatManager;
import java.util.Vector;

final class ComboSelectionListener implements ActionListener {
    private final LoginPanel panel;

    ComboSelectionListener(LoginPanel loginpanel) {
        panel = loginpanel;
    }

    public final void perform(ActionEvent event) {
        MenuListener menulistener = (MenuListener)event.getSource();
        int selectedIndex = menulistener.getSelectedIndex();
        int j = 0;
        if(LoginPanel.getCurrentAccount(panel) != null)
            j = LoginPanel.getCurrentAccount(panel).getAccountType();
        int k = 0;
        switch(selectedIndex) {
        default:
            k = 1;
            break;
        case 0:
            k = 0;
            break;
        case 1:
            k = 1;
            break;
        case 2:
            k = 2;
            break;
        case 3:
            k = 3;
            break;
        }
        if(j != k) {
            Vector vector = ChatManager.getSettings().getAccounts(k);
            int l = LoginPanel.toSlotIndexOf(panel, k);
            if(LoginPanel.getAccountSlots(panel)[l] != null)
                LoginPanel.setCurrentAccount(panel, LoginPanel.getAccountSlots(panel)[l]);
            else if(vector != null && vector.size() > 0)
                LoginPanel.setCurrentAccount(panel, new ImAccount((ImAccount)vector.elementAt(0)));
            else {
                LoginPanel.getAccountSlots(panel)[l] = new ImAccount(k, "");
                LoginPanel.setCurrentAccount(panel, LoginPanel.getAccountSlots(panel)[l]);
                LoginPanel.getCurrentAccount(panel).setAccountId(k, "");
                LoginPanel.getCurrentAccount(panel).setPassword("");
                LoginPanel.getCurrentAccount(panel).setAutoLogin(false);
                LoginPanel.getCurrentAccount(panel).setInvisible(false);
                LoginPanel.getCurrentAccount(panel).setPasswordSaved(true);
            }
            ItemListModel itemlistmodel = new ItemListModel(LoginPanel.getAccountItems(panel));
            LoginPanel.getUsernameField(panel).setModel(itemlistmodel);
            LoginPanel.refreshFields(panel);
        }
    }
}
