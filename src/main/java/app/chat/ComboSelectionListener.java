/*
 * Switches the login panel's current account when a new account type is picked in a list, then
 * reloads the username choices and the other login fields. The list index maps to an account type,
 * and nothing happens when that type matches the current account's type. The account comes from
 * the panel's slot for that type, else is built from the first stored account of that type, else
 * is created blank in the slot.
 */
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

    ComboSelectionListener(LoginPanel loginPanel) {
        panel = loginPanel;
    }

    public final void perform(ActionEvent event) {
        MenuListener list = (MenuListener)event.getSource();
        int selectedIndex = list.getSelectedIndex();
        int currentType = 0;
        if(LoginPanel.getCurrentAccount(panel) != null)
            currentType = LoginPanel.getCurrentAccount(panel).getAccountType();
        int accountType = 0;
        // Indexes 0 to 3 map to the same type number, and any other index falls back to type 1.
        switch(selectedIndex) {
        default:
            accountType = 1;
            break;
        case 0:
            accountType = 0;
            break;
        case 1:
            accountType = 1;
            break;
        case 2:
            accountType = 2;
            break;
        case 3:
            accountType = 3;
            break;
        }
        // With no current account the current type counts as 0, so picking index 0 then does
        // nothing.
        if(currentType != accountType) {
            Vector accounts = ChatManager.getSettings().getAccounts(accountType);
            int slot = LoginPanel.toSlotIndexOf(panel, accountType);
            // An account built from the stored list is made current but is not written into the
            // slot.
            if(LoginPanel.getAccountSlots(panel)[slot] != null)
                LoginPanel.setCurrentAccount(panel, LoginPanel.getAccountSlots(panel)[slot]);
            else if(accounts != null && accounts.size() > 0)
                LoginPanel.setCurrentAccount(panel, new ImAccount((ImAccount)accounts.elementAt(0)));
            else {
                // The blank account goes into the slot before it is made current, so a later
                // switch back to this type reuses it. It starts with an empty id and password,
                // auto-login and invisible off, and password saving on.
                LoginPanel.getAccountSlots(panel)[slot] = new ImAccount(accountType, "");
                LoginPanel.setCurrentAccount(panel, LoginPanel.getAccountSlots(panel)[slot]);
                LoginPanel.getCurrentAccount(panel).setAccountId(accountType, "");
                LoginPanel.getCurrentAccount(panel).setPassword("");
                LoginPanel.getCurrentAccount(panel).setAutoLogin(false);
                LoginPanel.getCurrentAccount(panel).setInvisible(false);
                LoginPanel.getCurrentAccount(panel).setPasswordSaved(true);
            }
            ItemListModel model = new ItemListModel(LoginPanel.getAccountItems(panel));
            LoginPanel.getUsernameField(panel).setModel(model);
            LoginPanel.refreshFields(panel);
        }
    }
}
