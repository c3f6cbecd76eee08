/*
 * Shows a contact's stored messages in a vertical panel. When the previous screen is a ChatPanel,
 * a combo lists its open chats, and choosing one runs reload, which swaps the contact and calls
 * refresh. refresh clears the panel, loads the log by account name, rebuilds each message view,
 * retitles the screen and lays it out again. close empties the panel before returning to the saved
 * screen.
 */
package app.chat;

import app.chat.cache.ChatManager;
import app.chat.cache.ChatMessage;
import app.chat.cache.Contact;
import app.richtext.Keys;
import app.richtext.MenuListener;
import app.richtext.Panel;
import app.richtext.layout.BoxLayout;
import app.richtext.res.Localizer;

import java.util.Vector;

// the stored chat log of a contact; opened from a chat, a combo chooses among the open chats
public final class ChatLogScreen extends BaseMenuScreen {
    // the screen to go back to
    Keys screen;
    // the contact whose log is shown
    Contact contact;
    // the contacts of the combo (null when opened from the friend list)
    Contact[] options = null;
    /**
     * Stays null unless the owner is a ChatPanel. reload reads it and options, so reload only
     * works when the screen was opened from a chat.
     */
    MenuListener optionList = null;
    /**
     * Stays 0 when the contact is not among the open chats, so the combo then starts at the first
     * chat.
     */
    int currentIndex = 0;
    private Panel logPanel;

    public ChatLogScreen(Contact contact, Keys owner) {
        super(Localizer.getInstance().get("chat_log", ""));
        Localizer localizer = Localizer.getInstance();
        screen = owner;
        this.contact = contact;
        setLayout(new BoxLayout(2));
        if(owner instanceof ChatPanel) {
            Vector chats = ChatPanel.getChatList((ChatPanel) owner);
            options = new Contact[chats.size()];
            String[] names = new String[chats.size()];
            for(int i = 0; i < options.length; i++) {
                options[i] = (Contact) chats.elementAt(i);
                names[i] = options[i].getDisplayName();
                if(options[i] == contact)
                    currentIndex = i;
            }
            optionList = new MenuListener(names);
            optionList.setSelectedIndex(currentIndex);
            optionList.setListener(new PanelReloadAction(this, ""));
            add(optionList);
        }
        // Must exist before the refresh call at the end of the constructor, which fills it.
        logPanel = new Panel(new BoxLayout(2));
        ChatUtil.copyPalette(logPanel.getStyle(), ChatUtil.palette);
        add(logPanel);
        addCommand(new DeleteRecordConfirmAction(this, localizer.get("delete", "")));
        setRightCommand(new ContactCloseAction(this, localizer.get("back", "")));
        refresh(this);
    }

    // shows the log of the contact chosen in the combo
    final void reload() {
        currentIndex = optionList.getSelectedIndex();
        contact = options[currentIndex];
        refresh(this);
    }

    final void close() {
        logPanel.clearContent();
        screen.show();
    }

    // reads the log again, oldest message first
    static void refresh(ChatLogScreen panel) {
        panel.logPanel.clearContent();
        Vector messages = ChatManager.getInstance().getMessageHandler()
                .loadMessages(panel.contact.getAccountName());
        String self = Contact.stripPrefix(ChatManager.getSettings()
                .getCurrent().getFullId());
        if(messages != null) {
            // Walks from the last stored element to the first, so views are added in reverse of
            // the vector's order.
            for(int i = messages.size() - 1; i >= 0; i--) {
                ChatMessage message = (ChatMessage) messages.elementAt(i);
                // Flag 1 marks a message sent by this account, whose sender line shows the own id
                // without its prefix; other messages show the contact's display name.
                boolean outgoing = message.getFlag() == 1;
                panel.logPanel.add(ChatUtil.buildMessage(outgoing ? self
                        : panel.contact.getDisplayName(), message.getText(),
                        message.getCalendar(), ChatUtil.screenWidth, outgoing,
                        true, message.getType() == ChatMessage.STATUS_ONLINE));
            }
        }
        panel.setTitle(Localizer.getInstance().get("chat_log", "") + ":"
                + panel.contact.getDisplayName());
        // Needed after the content changes, so that the new message views get sizes and positions.
        panel.layout();
    }
}
