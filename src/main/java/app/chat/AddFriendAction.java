package app.chat;

import app.chat.cache.Contact;
import app.chat.cache.ChatManager;
import app.chat.cache.ImAccount;
import app.richtext.Command;
import app.richtext.event.ActionEvent;
import app.richtext.res.Localizer;

final class AddFriendAction extends Command {
    private final AddFriendScreen panel;
    private final Localizer config;

    AddFriendAction(AddFriendScreen panel, String label, Localizer config) {
        super(label);
        this.panel = panel;
        this.config = config;
    }

    public void perform(ActionEvent e) {
        /**
         * 添加好友相关逻辑
         */
        String accountName;

        try {
            String name = AddFriendScreen.getUsernameField(panel).getText()
                    .trim();

            accountName = ImAccount.buildFullId(AddFriendScreen.getFriendList(panel)
                    .getSelectedIndex(), name);
            /* 判读是否是自己的号码 */
            if (accountName.equals(ChatManager.getSettings().getCurrent()
                    .getDisplayName())) {
                MessageAlert ab = new MessageAlert(config
                        .get("add_self_tip", ""));
                ab.addCommand(new Command(config.get("ok", "")));
                ab.show();
                return;
            }

            // --------------------------------------------------------------
            // judge empty login name
            if (name.equals("")) {
                MessageAlert ab = new MessageAlert(config
                        .get("name_empty", ""));
                ab.addCommand(new Command(config.get("ok", "")));
                 ab.show();
                 return;
             }
             
            Contact contact = (Contact) FriendListScreen.friendsByName
                    .get(accountName);
             //黑名单处理
            if ((contact != null) && (contact.isBlackListed())) {
                MessageAlert ab = null;
                ab = new MessageAlert(config.get("can_not_add_black", ""));
                ab.addCommand(new Command(config.get("ok", "")));
                ab.show();
                return;
            } 
            if (panel.nextScreen == null) {
                panel.nextScreen = FriendListScreen.initLayout();
            } 
            panel.nextScreen.show();
            FriendListScreen.showMessage(accountName);
        }
        
        
        catch (Exception e1) {
            return;
        }
    }
}
