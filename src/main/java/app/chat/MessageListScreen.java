package app.chat;

import app.chat.cache.ChatManager;
import app.chat.cache.ChatMessage;
import app.chat.cache.Contact;
import app.richtext.Fonts;
import app.richtext.TextLabel;
import app.richtext.layout.BoxLayout;
import app.richtext.res.FontSource;
import app.richtext.res.Localizer;

import java.util.Vector;

public final class MessageListScreen extends SlideShowPanel {
	private Vector messages;
	private TextLabel headerItem;
	private Fonts messageItem;
	private Fonts reasonItem;
	private Localizer strings;

	public MessageListScreen() {
		this.messages = null;
		this.headerItem = null;
		this.messageItem = null;
		this.reasonItem = null;
		this.strings = Localizer.getInstance();
		this.headerItem = new TextLabel();
		this.headerItem.setKey("sys_type");
		this.messageItem = new Fonts();
		this.reasonItem = new Fonts();
		this.messageItem.getStyle().setBackground((FontSource) null);
		this.reasonItem.getStyle().setBackground((FontSource) null);
		this.messageItem.getFocusStyle().setBackground((FontSource) null);
		this.reasonItem.getFocusStyle().setBackground((FontSource) null);
		this.messageItem.getStyle().setBorderWidth(0);
		this.messageItem.getFocusStyle().setBorderWidth(0);
		this.reasonItem.getStyle().setBorderWidth(0);
		this.reasonItem.getFocusStyle().setBorderWidth(0);
		this.messageItem.getFocusStyle().setForeground(16777215);
		this.reasonItem.getFocusStyle().setForeground(16777215);
		this.messageItem.setFocusable(false);
		this.reasonItem.setFocusable(false);
		this.messageItem.setEditable(false);
		this.reasonItem.setEditable(false);
		this.messageItem.getStyle().setPadding(3, 15);
		this.reasonItem.getStyle().setPadding(3, 15);
		this.contentPanel.setLayout(new BoxLayout(2));
		this.messageItem.getStyle().setForeground(16777215);
		this.reasonItem.getStyle().setForeground(16768633);
		this.contentPanel.add(this.headerItem);
		this.contentPanel.add(this.messageItem);
		this.contentPanel.add(this.reasonItem);
		this.setAnimated(false);
		this.messages = ChatManager.getInstance().getMessageHandler()
				.getMessages();
		if (this.messages != null) {
			this.slideCount = this.messages.size();
		} else {
			this.slideCount = 0;
		}
		this.addBackCommand();
	}

	private void updateTitle() {
		int i = this.currentIndex + 1;

		if (this.messages == null) {
			i = 0;
		} else if (this.messages.size() == 0) {
			i = 0;
		} else {
			this.slideCount = this.messages.size();
		}

		final String title = (new StringBuffer())
				.append(this.strings.get("sys_msg", ""))
				.append("(").append(i).append("/").append(this.slideCount)
				.append(")").toString();
		this.centerPanel.setText(title);
	}

	private void updateMessageItems() {
		ChatMessage chatmessage;
		String s = "";
		String s1 = "";
		Object obj1 = "";

		if (this.messages == null || this.messages.size() == 0) {
			chatmessage = null;
		} else {
			chatmessage = (ChatMessage) this.messages
					.elementAt(this.currentIndex);
		}

		if (chatmessage != null) {
			final Vector vector = FriendListScreen.initLayout().requestRoot.entries;

			// the shown message no longer counts as pending in the friend list
			for (int i = 0; i < vector.size(); i++) {
				final ChatMessage chatmessage1 = (ChatMessage) vector
						.elementAt(i);

				if (chatmessage1.getTime() == chatmessage.getTime()
						&& chatmessage1.getSender().equals(
								chatmessage.getSender())) {
					vector.removeElementAt(i);
					break;
				}
			}

			final int j = chatmessage.getType();
			this.messageItem.setFocusable(false);
			if (j == ChatMessage.TYPE_MARK) {
				s1 = chatmessage.getText();
				this.messageItem.setFocusable(true);
				this.messageItem.setFocusable(false);
			} else if (j == ChatMessage.TYPE_QUERY) {
				s = (new StringBuffer())
						.append(this.strings.get("add", ""))
						.append(this.strings.get("linkman", ""))
						.append(this.strings.get("success", "")).append(":")
						.toString();
				s1 = (new StringBuffer())
						.append(Contact.stripPrefix(chatmessage
								.getSender()))
						.append("(")
						.append(FriendRequestScreen.getSourceName(
								Contact.parseTypeCode(chatmessage
										.getSender()))).append(")")
						.append(this.strings.get("add_succ_tip", ""))
						.toString();
			} else if (j == ChatMessage.TYPE_NOTIFY) {
				s = (new StringBuffer())
						.append(this.strings.get("add", ""))
						.append(this.strings.get("linkman", ""))
						.append(this.strings.get("reject", ""))
						.append(":").toString();
				s1 = (new StringBuffer())
						.append(Contact.stripPrefix(chatmessage
								.getSender()))
						.append("(")
						.append(FriendRequestScreen.getSourceName(
								Contact.parseTypeCode(chatmessage
										.getSender()))).append(")")
						.append(this.strings.get("reject_tip", ""))
						.toString();
				obj1 = (new StringBuffer())
						.append(this.strings.get("reject", ""))
						.append(this.strings.get("reason", ""))
						.append(":").append(chatmessage.getText())
						.toString();
			} else if (j == ChatMessage.TYPE_SYNC) {
				s = (new StringBuffer())
						.append(this.strings.get("add", ""))
						.append(this.strings.get("linkman", ""))
						.append(this.strings.get("success", ""))
						.append(":").toString();
				s1 = (new StringBuffer())
						.append(this.strings.get("add", ""))
						.append(this.strings.get("linkman", ""))
						.append(Contact.stripPrefix(chatmessage
								.getSender()))
						.append("(")
						.append(FriendRequestScreen.getSourceName(
								Contact.parseTypeCode(chatmessage
										.getSender()))).append(")")
						.append(this.strings.get("success", ""))
						.toString();
			} else if (j == ChatMessage.TYPE_READ) {
				s = (new StringBuffer())
						.append(this.strings.get("linkman", ""))
						.append(this.strings.get("request", ""))
						.append(":").toString();
				s1 = (new StringBuffer())
						.append(Contact.stripPrefix(chatmessage
								.getSender()))
						.append("(")
						.append(FriendRequestScreen.getSourceName(
								Contact.parseTypeCode(chatmessage
										.getSender()))).append(")")
						.append(this.strings.get("want_add_tip", ""))
						.toString();
				obj1 = (new StringBuffer())
						.append(this.strings.get("add", ""))
						.append(this.strings.get("reason", ""))
						.append(":").append(chatmessage.getText())
						.toString();
			} else if (j == ChatMessage.TYPE_ADD) {
				s = (new StringBuffer())
						.append(this.strings.get("add", ""))
						.append(this.strings.get("success", ""))
						.append(":").toString();
				s1 = (new StringBuffer())
						.append(this.strings.get("add", ""))
						.append(this.strings.get("linkman", ""))
						.append(Contact.stripPrefix(chatmessage
								.getSender()))
						.append("(")
						.append(FriendRequestScreen.getSourceName(
								Contact.parseTypeCode(chatmessage
										.getSender()))).append(")")
						.append(this.strings.get("success", ""))
						.toString();
			} else if (j == ChatMessage.TYPE_REMOVE) {
				s = (new StringBuffer())
						.append(this.strings.get("add", ""))
						.append(this.strings.get("failed", ""))
						.append(":").toString();
				s1 = (new StringBuffer())
						.append(this.strings.get("add", ""))
						.append(this.strings.get("linkman", ""))
						.append(Contact.stripPrefix(chatmessage
								.getSender()))
						.append("(")
						.append(FriendRequestScreen.getSourceName(
								Contact.parseTypeCode(chatmessage
										.getSender()))).append(")")
						.append(this.strings.get("failed", ""))
						.toString();
				obj1 = (new StringBuffer())
						.append(this.strings.get("failed", ""))
						.append(this.strings.get("reason", ""))
						.append(":").append(chatmessage.getText())
						.toString();
			} else if (j == ChatMessage.TYPE_UPDATE) {
				s = (new StringBuffer())
						.append(this.strings.get("add", ""))
						.append(this.strings.get("verify", ""))
						.append(":").toString();
				s1 = (new StringBuffer())
						.append(this.strings.get("add", ""))
						.append(this.strings.get("linkman", ""))
						.append(Contact.stripPrefix(chatmessage
								.getSender()))
						.append("(")
						.append(FriendRequestScreen.getSourceName(
								Contact.parseTypeCode(chatmessage
										.getSender()))).append(")")
						.append(this.strings.get("need_verify_tip", ""))
						.toString();
			}
		}

		if (s != null) {
			this.headerItem.setText(s);
		}

		if (s1 != null) {
			this.messageItem.setText(s1);
		}

		if (obj1 != null) {
			this.reasonItem.setText(((String) obj1));
		}
	}

	public final void show() {
		this.currentIndex = 0;
		this.updateTitle();
		this.updateMessageItems();
		super.show();
	}

	protected final void showSlide(int index) {
		this.updateTitle();
		this.updateMessageItems();
		this.addBackCommand();
		this.contentPanel.layout();
		this.layout();
	}

	private void addBackCommand() {
		this.addCommand(new ResetSessionAction(this,
				Localizer.getInstance().get("back", "")));
	}
}
