/*
 * Pages through the chat manager's system messages, one per slide, showing a header, a body and a
 * reason line stacked in the content panel. show resets to the first message; showSlide re-renders
 * the title counter and the texts for currentIndex. Displaying a message also removes its matching
 * entry, matched by time and sender, from the friend list's pending requests. Each message type
 * builds its texts from its own mix of localized strings. The sender appears with its prefix
 * stripped, followed in parentheses by the source name for its parsed type code.
 */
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
	/**
	 * Vector taken from the message handler at construction; updateTitle re-reads its size, so the
	 * counter follows additions to this vector.
	 */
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
		// Both text items drop background and border in normal and focus styles and are read-only
		// and unfocusable, so they only display text.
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
		// slideCount starts as the vector's size, or 0 when the handler returns no vector.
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
		// The counter shows currentIndex + 1 of slideCount; index 2 of 5 gives "(3/5)". With no
		// messages the number is 0, and slideCount keeps its earlier value.
		int number = this.currentIndex + 1;

		if (this.messages == null) {
			number = 0;
		} else if (this.messages.size() == 0) {
			number = 0;
		} else {
			this.slideCount = this.messages.size();
		}

		final String title = (new StringBuffer())
				.append(this.strings.get("sys_msg", ""))
				.append("(").append(number).append("/").append(this.slideCount)
				.append(")").toString();
		this.titleLabel.setText(title);
	}

	private void updateMessageItems() {
		ChatMessage message;
		String header = "";
		String body = "";
		String reason = "";

		// With no message, header, body and reason stay empty strings, which blanks all three
		// items.
		if (this.messages == null || this.messages.size() == 0) {
			message = null;
		} else {
			message = (ChatMessage) this.messages
					.elementAt(this.currentIndex);
		}

		if (message != null) {
			final Vector pendingRequests = FriendListScreen.getInstance().requestRoot.entries;

			// the shown message no longer counts as pending in the friend list
			for (int i = 0; i < pendingRequests.size(); i++) {
				final ChatMessage pending = (ChatMessage) pendingRequests
						.elementAt(i);

				// Only the first match is removed, and the loop stops right after the removal
				// shifts the later elements down.
				if (pending.getTime() == message.getTime()
						&& pending.getSender().equals(
								message.getSender())) {
					pendingRequests.removeElementAt(i);
					break;
				}
			}

			// Each type sets the header and body. NOTIFY, READ and REMOVE also add a reason line
			// that ends with the message text. MARK shows only the message text as body, and a
			// type not listed here leaves all three empty.
			final int type = message.getType();
			this.messageItem.setFocusable(false);
			if (type == ChatMessage.TYPE_MARK) {
				body = message.getText();
				this.messageItem.setFocusable(true);
				this.messageItem.setFocusable(false);
			} else if (type == ChatMessage.TYPE_QUERY) {
				header = (new StringBuffer())
						.append(this.strings.get("add", ""))
						.append(this.strings.get("linkman", ""))
						.append(this.strings.get("success", "")).append(":")
						.toString();
				// For a sender whose stripped name is n and whose source name is s, the body reads
				// n(s) followed by the add_succ_tip text.
				body = (new StringBuffer())
						.append(Contact.stripPrefix(message
								.getSender()))
						.append("(")
						.append(FriendRequestScreen.getSourceName(
								Contact.parseTypeCode(message
										.getSender()))).append(")")
						.append(this.strings.get("add_succ_tip", ""))
						.toString();
			} else if (type == ChatMessage.TYPE_NOTIFY) {
				header = (new StringBuffer())
						.append(this.strings.get("add", ""))
						.append(this.strings.get("linkman", ""))
						.append(this.strings.get("reject", ""))
						.append(":").toString();
				body = (new StringBuffer())
						.append(Contact.stripPrefix(message
								.getSender()))
						.append("(")
						.append(FriendRequestScreen.getSourceName(
								Contact.parseTypeCode(message
										.getSender()))).append(")")
						.append(this.strings.get("reject_tip", ""))
						.toString();
				// The reason line is the reject and reason strings, a colon, and then the raw
				// message text.
				reason = (new StringBuffer())
						.append(this.strings.get("reject", ""))
						.append(this.strings.get("reason", ""))
						.append(":").append(message.getText())
						.toString();
			} else if (type == ChatMessage.TYPE_SYNC) {
				header = (new StringBuffer())
						.append(this.strings.get("add", ""))
						.append(this.strings.get("linkman", ""))
						.append(this.strings.get("success", ""))
						.append(":").toString();
				body = (new StringBuffer())
						.append(this.strings.get("add", ""))
						.append(this.strings.get("linkman", ""))
						.append(Contact.stripPrefix(message
								.getSender()))
						.append("(")
						.append(FriendRequestScreen.getSourceName(
								Contact.parseTypeCode(message
										.getSender()))).append(")")
						.append(this.strings.get("success", ""))
						.toString();
			} else if (type == ChatMessage.TYPE_READ) {
				header = (new StringBuffer())
						.append(this.strings.get("linkman", ""))
						.append(this.strings.get("request", ""))
						.append(":").toString();
				body = (new StringBuffer())
						.append(Contact.stripPrefix(message
								.getSender()))
						.append("(")
						.append(FriendRequestScreen.getSourceName(
								Contact.parseTypeCode(message
										.getSender()))).append(")")
						.append(this.strings.get("want_add_tip", ""))
						.toString();
				// For a friend request, the reason line carries the requester's message after the
				// add and reason strings.
				reason = (new StringBuffer())
						.append(this.strings.get("add", ""))
						.append(this.strings.get("reason", ""))
						.append(":").append(message.getText())
						.toString();
			} else if (type == ChatMessage.TYPE_ADD) {
				header = (new StringBuffer())
						.append(this.strings.get("add", ""))
						.append(this.strings.get("success", ""))
						.append(":").toString();
				body = (new StringBuffer())
						.append(this.strings.get("add", ""))
						.append(this.strings.get("linkman", ""))
						.append(Contact.stripPrefix(message
								.getSender()))
						.append("(")
						.append(FriendRequestScreen.getSourceName(
								Contact.parseTypeCode(message
										.getSender()))).append(")")
						.append(this.strings.get("success", ""))
						.toString();
			} else if (type == ChatMessage.TYPE_REMOVE) {
				header = (new StringBuffer())
						.append(this.strings.get("add", ""))
						.append(this.strings.get("failed", ""))
						.append(":").toString();
				body = (new StringBuffer())
						.append(this.strings.get("add", ""))
						.append(this.strings.get("linkman", ""))
						.append(Contact.stripPrefix(message
								.getSender()))
						.append("(")
						.append(FriendRequestScreen.getSourceName(
								Contact.parseTypeCode(message
										.getSender()))).append(")")
						.append(this.strings.get("failed", ""))
						.toString();
				reason = (new StringBuffer())
						.append(this.strings.get("failed", ""))
						.append(this.strings.get("reason", ""))
						.append(":").append(message.getText())
						.toString();
			} else if (type == ChatMessage.TYPE_UPDATE) {
				header = (new StringBuffer())
						.append(this.strings.get("add", ""))
						.append(this.strings.get("verify", ""))
						.append(":").toString();
				body = (new StringBuffer())
						.append(this.strings.get("add", ""))
						.append(this.strings.get("linkman", ""))
						.append(Contact.stripPrefix(message
								.getSender()))
						.append("(")
						.append(FriendRequestScreen.getSourceName(
								Contact.parseTypeCode(message
										.getSender()))).append(")")
						.append(this.strings.get("need_verify_tip", ""))
						.toString();
			}
		}

		if (header != null) {
			this.headerItem.setText(header);
		}

		if (body != null) {
			this.messageItem.setText(body);
		}

		if (reason != null) {
			this.reasonItem.setText(reason);
		}
	}

	public final void show() {
		// The index is reset before rendering, so every show starts at the first message whatever
		// slide was last viewed.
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

	/**
	 * The Back command is a ResetSessionAction labelled with the localized "back" string; it is
	 * added at construction and on each slide change.
	 */
	private void addBackCommand() {
		this.addCommand(new ResetSessionAction(this,
				Localizer.getInstance().get("back", "")));
	}
}
