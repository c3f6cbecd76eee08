package app.chat;

import app.chat.cache.ChatManager;
import app.chat.cache.Contact;
import app.chat.cache.ChatMessage;
import app.chat.cache.ImAccount;
import app.richtext.Animation;
import app.richtext.BaseView;
import app.richtext.Command;
import app.richtext.ContentView;
import app.richtext.DisplayManager;
import app.richtext.Fonts;
import app.richtext.Graphics;
import app.richtext.Panel;
import app.richtext.TabView;
import app.richtext.TextLabel;
import app.richtext.res.Localizer;
import app.richtext.geom.Dimension;
import app.richtext.layout.BorderLayout;
import app.richtext.layout.BoxLayout;
import app.richtext.layout.FixedLayout;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * Chat screen with one tab per open conversation. `chats` holds the contacts in tab order, so
 * index i in `chats` always matches tab i in `tabList`.
 */
public final class ChatPanel extends BaseMenuScreen implements Callback{
    private TabView tabList; //聊天面板上的tab view
    private Fonts inputField; //聊天面板上的输入
    private Vector chats; //打开过的聊天contact列表
    public FrameAnimator chatMenu = null; //开启聊天menu
    int chatWidth = 40; //打开聊天menu的宽度
    int tabHeight = 32; //tabview所占高度
    public static Animation arrowIcon;
    public static Animation arrowIconDown;
    private TextLabel prevButton = null;
    private TextLabel nextButton = null;
    static Animation tabIcon = null; //打开聊天tab的背景图
    static Animation tabItemBg = null;
    static Animation tabSelBg = null;
    private static Animation labelBg = null; //聊天时上部标签的背景
    private Command addFriendAction; //聊天对象没通过审核时的操作的增加好友
    private static int labelHeight = ChatUtil.fontHeight; //标签页高度
    public static int offset = 1; //friendview index for ChatTree

    static {
        labelBg = ChatUtil.theme.getAnimation("chatlabel_bg");
        labelBg.getHeight();
        labelBg = labelBg.resize(labelHeight);
        arrowIcon = ChatUtil.theme.getAnimation("arrow");
        // The down arrow reuses the "arrow" image rotated 180 degrees, so both buttons come from
        // one theme asset.
        arrowIconDown = ChatUtil.theme.getAnimation("arrow").rotate(180);

        tabItemBg = ChatUtil.theme.getAnimation("chattab_item_bg");
        tabSelBg = ChatUtil.theme.getAnimation("chat_tab_sel");
        int width = tabItemBg.getWidth();
        int height = tabItemBg.getHeight();
        // A blank image the size of the tab item background, with the background and the message
        // icon painted onto it.
        tabIcon = Animation.createImage(width, height, -1);
        Graphics g = tabIcon.getGraphics();
        g.drawImage(tabItemBg, 0, 0);
        Animation msg = ChatUtil.theme.getAnimation("tab_icon_msg");
        g.drawImage(msg, 33, 0);
    }

    public ChatPanel() {
        try {
            setScrollable(false);
            setWrapAround(false);
            // The body is 30 pixels shorter than the screen, and addChat subtracts the same 30
            // when it sizes a message panel.
            setLayout(new FixedLayout(ChatUtil.screenWidth, ChatUtil.screenHeight - 30));
            Panel chatPanel = new Panel(new BorderLayout());
            chatPanel.setWidth(0);
            chatPanel.setX(0);
            chatPanel.setSize(new Dimension(ChatUtil.screenWidth, ChatUtil.screenHeight - 30));
            TextLabel menuItem = new TextLabel();
            menuItem.getStyle().setBackground(ChatUtil.theme.getAnimation("chattab_bg"));
            menuItem.setWidth(200);
            menuItem.setX(0);
            chatMenu = new FrameAnimator(this);
            chatMenu.setFocusable(false);
            chatMenu.setWidth(ChatUtil.contentWidth);
            chatMenu.setX(0);
            chatMenu.setSize(new Dimension(50, 32));
            // On non-touch devices the menu is disabled, and tabs change through LEFT/RIGHT in
            // keyPressed.
            if(DisplayManager.getInstance().isTouchScreen()) {
                chatMenu.setListener(new ChildrenListener(FriendListScreen.getInstance()));
            }
            else {
                chatMenu.setEnabled(false);
            }
            prevButton = new TextLabel();
            prevButton.setWidth(190);
            prevButton.setX(0);
            prevButton.setIcon(arrowIcon);
            prevButton.setAlignment(4);
            prevButton.setPadding(4);
            ChatUtil.copyPalette(prevButton.getStyle(), ChatUtil.palette);
            prevButton.getStyle().setBackground(ChatUtil.theme.getAnimation("chattab_bg"));
            prevButton.setY(10);
            prevButton.setHeight(tabHeight);
            nextButton = new TextLabel();
            nextButton.setWidth(0);
            nextButton.setX(0);
            nextButton.setIcon(arrowIconDown);
            nextButton.setAlignment(4);
            nextButton.setPadding(4);
            ChatUtil.copyPalette(nextButton.getStyle(), ChatUtil.palette);
            nextButton.getStyle().setBackground(ChatUtil.theme.getAnimation("chattab_bg"));
            nextButton.setY(10);
            nextButton.setHeight(tabHeight);
            tabList = new TabChangeListener(this);
            tabList.getTabView().setEditable(false);
            tabList.getTabView().setScrollable(false);
            tabList.getTabView().setListener(new PageChangeListener(this));
            inputField = new UrlInputHandler(this);
            // The field shows the send hint in grey, turns orange on focus and is limited to 200
            // characters.
            inputField.setEditable(false);
            inputField.setText(Localizer.getInstance().get("chat_send_msg", ""));
            inputField.setHeight(30);
            inputField.getStyle().setForeground(0x999999);
            inputField.getFocusStyle().setForeground(0xff9900);
            inputField.setMaxLength(200);
            chatPanel.add("Center", tabList);
            chatPanel.add("South", inputField);
            chatPanel.setScrollable(false);
            tabList.getStyle().setBorderWidth(0);
            tabList.getTabView().getFocusStyle().setBackground(ChatUtil.theme.getAnimation("chattab_bg"));
            tabList.getTabView().getStyle().setBackground(ChatUtil.theme.getAnimation("chattab_bg"));
            tabList.getTabView().setRenderer(new TabItemFactory(this, tabList));
            tabList.getTabView().setDefaultIcon(5);
            tabList.getTabView().setDefaultFlag(false);
            chats = new Vector();
            add(menuItem);
            add(chatPanel);
            add(chatMenu);
            try {
                Localizer localizer = Localizer.getInstance();
                // Commands take slots 0 to 3. Slot 1 (add friend) is shown or hidden per tab in
                // openMenu.
                addCommand(new OpenChatCommand(this, localizer.get("chat_log", "")), 0);
                addFriendAction = new ContactActionCommand(this, localizer.get("add_friend", ""));
                new ExitCommand(this, localizer.get("back_1", ""));
                addCommand(addFriendAction, 1);
                addCommand(new ItemSelectCommand(this, localizer.get("close_cur_chat", "")), 2);
                addCommand(new ClearListCommand(this, localizer.get("close_all_chat", "")), 3);
                addCommand(new RefreshAction(this, localizer.get("back", "")));
            } catch (Exception e) {
            }
        } catch (Exception e) {
        }
    }

    public final TabView getTabList() {
        return tabList;
    }

    /**
     * Shows "add friend" only when the selected contact's entry id is negative. If there is no
     * valid selection, this returns null and no menu opens.
     */
    protected final Command openMenu(BaseView view) {
        try {
            Contact contact = (Contact) chats.elementAt(tabList.getSelectedIndex());
            if(contact.getEntryId() >= 0)
                addFriendAction.visible = false;
            else
                addFriendAction.visible = true;
            return super.openMenu(view);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Appends one message view and keeps at most 10: when the count reaches 11, the oldest item is
     * removed. Exceptions are swallowed.
     */
    private static void setupPanel(Panel panel, ContentView item) {
        try {
            panel.add(item);
            int i = panel.getComponentCount();
            if(i >= 11)
                panel.removeItem(panel.getItem(0));
            if(!panel.isVisible()) {
                panel.getStyle().setBorder(3, Localizer.getInstance().getDefaultStyle().getColor());
            }
            else {
                panel.getStyle().setBorder(3, 0);
            }
            panel.layout();
            panel.repaint();
        } catch (Exception e) {
        }
    }

    /**
     * Closes tab tabIndex together with its chat tree node and its `chats` entry, so the three
     * stay aligned.
     */
    private void removeChatAt(int tabIndex) {
        int count = tabList.getCount();
        tabList.removeTabAt(tabIndex);
        FriendListScreen friendList = FriendListScreen.getInstance();
        // New chats are always inserted at tree position `offset`, so the newest sits first. For
        // example, with count 3 and offset 1, tab 0 maps to node 3 and tab 2 to node 1. `count`
        // must be read before removeTabAt for this to hold.
        int index = count + offset - tabIndex - 1;
        TreeScreen chatTree = friendList.getChatTree();
        chatTree.getTreeModel().removeChild(null, index);
        chats.removeElementAt(tabIndex);
        // When the last tab closes, the screen returns to the friend list. Otherwise the first tab
        // is selected.
        if(tabList.getCount() == 0)
            FriendListScreen.getInstance().show();
        else
            tabList.setSelectedIndex(0);
    }

    /**
     * Opens a tab for the contact unless one is already open. At most 4 chats are kept, and the
     * oldest (tab 0) is closed to make room.
     */
    private void addChat(Contact contact){
        try {
            if(this.chats.contains(contact))
                return;
            if(chats.size() >= 4){
                removeChatAt(0);
            }
            FriendListScreen friendList = FriendListScreen.getInstance();
            int index = offset;
            TreeScreen chatTree = friendList.getChatTree();
            NodeTree tree = chatTree.getTreeModel();
            if(contact != null) {
                ListNode node = new ListNode(contact);
                boolean removeExisting = true;
                ListNode parent = null;
                if(parent == null)
                    parent = tree.root;
                // The node goes in at position `offset` among the root's children. If that is out
                // of range, no tree node is added, but the tab still is.
                if(index >= 0 && index <= parent.items.size()) {
                    if(parent == null)
                        parent = tree.root;
                    if(parent.items == null)
                        parent.items = new Vector();
                    if(removeExisting) {
                        // a node for the same contact is moved rather than duplicated
                        for(int j = 0; j < parent.items.size(); j++) {
                            ListNode child = (ListNode) parent.items.elementAt(j);
                            if(child.data == node.data) {
                                parent.items.removeElement(child);
                                break;
                            }
                        }
                    }
                    node.depth = parent.depth + 1;
                    tree.listener.addNode(node, parent, index);
                    parent.items.insertElementAt(node, index);
                }
            }
            Panel chatPanel = new Panel();
            ChatUtil.copyPalette(chatPanel.getStyle(), ChatUtil.palette);
            chatPanel.setDirty(true);
            chatPanel.setScrollable(true);
            chatPanel.setLayout(new BoxLayout(2));
            String text = contact.getDisplayName();
            String dispText = "";
            int byteCount = 0;
            // The tab title keeps characters while the bytes already taken are at most 3. At
            // exactly 4, only a one-byte character may follow. For example, "abcdef" gives
            // "abcde", and a name of 3-byte UTF-8 characters keeps only the first two.
            for(int i = 0; i < text.length(); i++){
                String c = text.substring(i, i + 1);
                if(byteCount <= 3){
                    dispText += c;
                }
                else if(byteCount == 4){
                    if(c.getBytes("UTF-8").length > 1){
                        break;
                    }
                    else
                        dispText += c;
                }
                else{
                    break;
                }
                byteCount += c.getBytes("UTF-8").length;
            }
            Panel headerPanel = new Panel(new BorderLayout());
            headerPanel.add("North", buildChatHeader(contact));
            // Room left for messages after the body reserve, tab strip, header and 30-pixel input.
            // With screenHeight 320, tabHeight 32 and labelHeight 16, that is 320 - 30 - 32 - 16 -
            // 30 = 212.
            chatPanel.setHeight(ChatUtil.screenHeight - 30 - tabHeight - labelHeight - 30);
            headerPanel.add("Center", chatPanel);
            ContentView panel = tabList.addTab(dispText, headerPanel);
            // Lets code that holds only the tab view find its contact.
            panel.putClientProperty("CONTACT", contact);
            // Appended after the tab is created so the index in `chats` matches the tab index.
            chats.addElement(contact);
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the header of an open contact's tab, for example after a status change. Item 0 of
     * the tab panel is taken as the header.
     */
    public final void updateContact(Contact contact) {
        try {
            if(chats.contains(contact)) {
                Panel tabPanel = (Panel)tabList.getTab(chats.indexOf(contact));
                Panel headerPanel = (Panel)tabPanel.getItem(0);
                tabPanel.replace(headerPanel, buildChatHeader(contact), null);
                if(tabPanel.isDirty())
                    tabPanel.repaint();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Online states 0 and 7 show the name plus the "hide_or_off" text. Any other state shows
     * "and", the name and "chating". The name is orange and the rest white. Returns null if
     * building fails.
     */
    private static Panel buildChatHeader(Contact contact){
        try {
            Panel headerPanel = new Panel(new BoxLayout(1));
            TextLabel labelView1 = null;
            TextLabel labelView2 = null;
            Localizer localizer = Localizer.getInstance();
            if(contact.getOnlineState() == 0
               || contact.getOnlineState() == 7) {
                labelView1 = new TextLabel(contact.getDisplayName());
                labelView1.getStyle().setForeground(0xff9900);
                labelView1.setAlignment(2);
                ChatUtil.copyPalette(labelView1.getStyle(), ChatUtil.palette);
                headerPanel.add(labelView1);
                labelView2 = new TextLabel(localizer.get("hide_or_off", ""));
                labelView2.getStyle().setForeground(0xffffff);
                labelView2.setAlignment(2);
                ChatUtil.copyPalette(labelView2.getStyle(), ChatUtil.palette);
                headerPanel.add(labelView2);
            }
            else {
                labelView1 = new TextLabel(localizer.get("and", ""));
                labelView1.getStyle().setForeground(0xffffff);
                labelView1.setAlignment(2);
                ChatUtil.copyPalette(labelView1.getStyle(), ChatUtil.palette);
                headerPanel.add(labelView1);
                labelView2 = new TextLabel(contact.getDisplayName());
                labelView2.getStyle().setForeground(0xff9900);
                labelView2.setAlignment(2);
                ChatUtil.copyPalette(labelView2.getStyle(), ChatUtil.palette);
                headerPanel.add(labelView2);
                labelView2 = new TextLabel(localizer.get("chating", ""));
                labelView2.getStyle().setForeground(0xffffff);
                labelView2.setAlignment(2);
                ChatUtil.copyPalette(labelView2.getStyle(), ChatUtil.palette);
                headerPanel.add(labelView2);
            }
            headerPanel.getStyle().setBackground(labelBg);
            headerPanel.setPadding(labelHeight);
            ChatUtil.copyPalette(headerPanel.getStyle(), ChatUtil.palette);
            return headerPanel;
        } catch (Exception e) {
            return null;
        }
    }

    public final Vector getChats() {
        return chats;
    }

    public final void openChat(Contact contact) {
        super.show();
        addChat(contact);
        // The tab is selected after addChat, because the contact's index only exists once it is in
        // `chats`.
        tabList.setSelectedIndex(chats.indexOf(contact));
    }

    public final void show() {
        try {
            super.show();
            int i = tabList.getSelectedIndex();
            // Re-applies the current selection after showing, so selection handling runs again for
            // the visible tab.
            tabList.setSelectedIndex(i);
        } catch (Exception e) {
        }
    }

    /**
     * A message from the contact of the open, visible tab is drawn at once. Otherwise it is queued
     * on the sender, counted as unread and put at the front of the pending list.
     */
    public final void addMessage(ChatMessage message) {
        try {
            int i = tabList.getSelectedIndex();
            // Guards against a selected index past the end of `chats`.
            if((isShown() || isPopupShowing()) && chats.size() > i) {
                Contact contact = (Contact)chats.elementAt(i);
                if(contact.getAccountName().equals(message.getSender())) {
                    Panel tabPanel = (Panel)tabList.getTab(tabList.getSelectedIndex());
                    Panel messagePanel = (Panel)tabPanel.getItem(1);
                    String text = "";
                    boolean autoReply = false;
                    if(message.getType() == ChatMessage.STATUS_ONLINE)
                        autoReply = true;
                    text = text + message.getText();
                    ContentView item = ChatUtil.buildMessage(contact.getDisplayName(), text, message.getCalendar(), messagePanel.getWidth(), false, false, autoReply);
                    setupPanel(messagePanel, item);
                    return;
                }
            }
            Hashtable contacts = (Hashtable)ChatManager.getInstance().getContactHandler().getValue();
            // Senders not found in the contact table are dropped.
            Contact sender = (Contact)contacts.get(message.getSender());
            if(sender != null) {
                // Strangers are also placed under the strangers node of the friend list.
                if(sender.isStranger())
                    FriendListScreen.getInstance().addContactToNode(sender, FriendListScreen.getInstance().strangersIndex);
                FriendListScreen.getInstance().pendingContacts.insertElementAt(sender, 0);
                FriendListScreen.getInstance().incrementUnread(1);
                if(sender.entries == null)
                    sender.entries = new Vector();
                sender.entries.addElement(message);
                FriendListScreen.getInstance().updateContact(sender);
                if(chats.contains(sender) && isPopupShowing())
                    tabList.getTabView().repaint();
            }
        } catch (Exception e) {
        }
    }

    /**
     * LEFT and RIGHT cycle through tabs with wraparound: LEFT on tab 0 goes to the last tab, RIGHT
     * on the last goes to tab 0. Focus then returns to the input field.
     */
    public final void keyPressed(int keyCode) {
        try {
            int index = tabList.getSelectedIndex();
            int count = tabList.getCount();
            switch(DisplayManager.getInstance().getGameAction(keyCode)) {
            case Canvas.LEFT:
                if(index > 0)
                    index--;
                else
                    index = count - 1;
                tabList.setSelectedIndex(index);
                setFocus(inputField);
                break;
            case Canvas.RIGHT:
                if(index < count - 1)
                    index++;
                else
                    index = 0;
                if(index < count)
                    tabList.setSelectedIndex(index);
                setFocus(inputField);
                break;
            default:
                super.keyPressed(keyCode);
                break;
            }
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends non-empty text to the contact of the selected tab. Null or empty text is ignored.
     */
    public final void accept(Object value) {
        try {
            String text = (String)value;
            try {
                if(text != null && text.length() != 0) {
                    int i = tabList.getSelectedIndex();
                    Contact contact = (Contact)chats.elementAt(i);
                    FriendListScreen.getInstance().sendMessageTo(contact.getAccountName(), text);
                }
            } catch (Exception e) {
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Static accessors used by the listener and command classes in this package.
     */
    static void openContact(ChatPanel panel, Contact contact) {
        panel.addChat(contact);
    }

    static Vector getChatList(ChatPanel panel) {
        return panel.chats;
    }

    static TabView getTabListOf(ChatPanel panel) {
        return panel.tabList;
    }

    // shows the last queued messages of the contact in the current tab and clears the queue
    static void showMessages(ChatPanel panel, int index) {
        // `index` is expected to be the selected tab, because its contact's messages are drawn
        // into the selected tab's panel.
        panel.setFocus(panel.inputField);
        Panel tabPanel = (Panel)panel.tabList.getTab(panel.tabList.getSelectedIndex());
        Panel messagePanel = (Panel)tabPanel.getItem(1);
        Contact contact = (Contact)panel.chats.elementAt(index);
        if(contact != null && contact.entries != null) {
            int size = contact.entries.size();
            if(size != 0) {
                ContentView item = null;
                int i = 0;
                // Only the last 10 queued messages are shown. For example, with 14 queued, entries
                // 4 to 13 are drawn.
                if(size > 10)
                    i = size - 10;
                for(; i < size; i++) {
                    ChatMessage message = (ChatMessage)contact.entries.elementAt(i);
                    String prefix = "";
                    boolean autoReply = false;
                    if(message.getType() == ChatMessage.STATUS_ONLINE)
                        autoReply = true;
                    String text = prefix + message.getText();
                    item = ChatUtil.buildMessage(contact.getDisplayName(), text, message.getCalendar(), ChatUtil.screenWidth, false, false, autoReply);
                    if(messagePanel.getComponentCount() >= 10)
                        messagePanel.removeItem(messagePanel.getItem(0));
                    messagePanel.add(item);
                }
                if(item != null) {
                    if(!messagePanel.isVisible())
                        messagePanel.getStyle().setBorder(3, Localizer.getInstance().getDefaultStyle().getColor());
                    else
                        messagePanel.getStyle().setBorder(3, 0);
                }
                messagePanel.layout();
                // The whole queue is cleared and the unread count drops by its full size (14 in
                // the example above), including messages that were not drawn.
                contact.entries.removeAllElements();
                contact.entries = null;
                FriendListScreen.getInstance().decrementUnread(size);
                FriendListScreen.getInstance().updateContact(contact);
            }
            return;
        }
        messagePanel.layout();
    }

    /**
     * Draws the user's own message in the selected tab only; sending happens in accept. It has no
     * timestamp, and the fifth flag is true, unlike incoming messages.
     */
    static void sendOwnMessage(ChatPanel panel, String input) {
        try {
            if(input == null || input.length() == 0)
                return;
            int i = panel.tabList.getSelectedIndex();
            String text = "\\T" + input;
            Panel tabPanel = (Panel)panel.tabList.getTab(i);
            Panel messagePanel = (Panel)tabPanel.getItem(1);
            ImAccount account = ChatManager.getSettings().getCurrent();
            setupPanel(messagePanel, ChatUtil.buildMessage(Contact.stripPrefix(account.getFullId()), text, null, messagePanel.getWidth(), true, false, false));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void removeChatIndex(ChatPanel panel, int index) {
        panel.removeChatAt(index);
    }

}
