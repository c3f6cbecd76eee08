/*
 * Checks an add-friend entry typed on an AddFriendScreen and, if it passes, opens the friend list
 * and a message view for the new id. The id is built from the selected account type and the
 * trimmed user name. It is then checked against the current account, against an empty name and
 * against the blacklist. Each failed check shows a one-button alert and stops.
 */
package app.chat;

import app.chat.cache.Contact;
import app.chat.cache.ChatManager;
import app.chat.cache.ImAccount;
import app.richtext.Command;
import app.richtext.event.ActionEvent;
import app.richtext.res.Localizer;

final class AddFriendAction extends Command {
    private final AddFriendScreen panel;
    private final Localizer strings;

    AddFriendAction(AddFriendScreen panel, String label, Localizer strings) {
        super(label);
        this.panel = panel;
        this.strings = strings;
    }

    public void perform(ActionEvent e) {
        /**
         * 添加好友相关逻辑
         */
        String accountName;

        try {
            String name = AddFriendScreen.getUsernameField(panel).getText()
                    .trim();

            // The self check runs on the built id, so it happens before the empty-name check
            // below.
            accountName = ImAccount.buildFullId(AddFriendScreen.getAccountTypeList(panel)
                    .getSelectedIndex(), name);
            /* 判读是否是自己的号码 */
            if (accountName.equals(ChatManager.getSettings().getCurrent()
                    .getDisplayName())) {
                MessageAlert alert = new MessageAlert(strings
                        .get("add_self_tip", ""));
                alert.addCommand(new Command(strings.get("ok", "")));
                alert.show();
                return;
            }

            // --------------------------------------------------------------
            // judge empty login name
            if (name.equals("")) {
                MessageAlert alert = new MessageAlert(strings
                        .get("name_empty", ""));
                alert.addCommand(new Command(strings.get("ok", "")));
                 alert.show();
                 return;
             }
             
            // Only a contact already known by full id can be blacklisted; an unknown id (null)
            // passes straight on.
            Contact contact = (Contact) FriendListScreen.friendsByName
                    .get(accountName);
             //黑名单处理
            if ((contact != null) && (contact.isBlackListed())) {
                MessageAlert alert = new MessageAlert(strings.get("can_not_add_black", ""));
                alert.addCommand(new Command(strings.get("ok", "")));
                alert.show();
                return;
            } 
            // The next screen defaults to the shared friend list instance on first use and is kept
            // for later calls.
            if (panel.nextScreen == null) {
                panel.nextScreen = FriendListScreen.getInstance();
            } 
            panel.nextScreen.show();
            FriendListScreen.showMessage(accountName);
        }
        
        
        catch (Exception ex) {
            // Any exception ends the action quietly, with no alert shown.
            return;
        }
    }
}
