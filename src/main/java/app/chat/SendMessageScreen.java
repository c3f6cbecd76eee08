/*
 * Builds a form of three captioned rows, centred on the screen: a fixed account type chooser, a
 * single-line account name field and a taller message field. Back and send commands go on the soft
 * keys. All fields share a size taken from the theme's first icon and the font size, and the
 * static getters expose the fields to other classes.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.Fonts;
import app.richtext.MenuListener;
import app.richtext.Panel;
import app.richtext.TextLabel;
import app.richtext.geom.Dimension;
import app.richtext.layout.BorderLayout;
import app.richtext.layout.BoxLayout;
import app.richtext.res.FontSource;
import app.richtext.res.ListStyle;
import app.richtext.res.Localizer;

// sends a message to any account: account type, account name and the message
public final class SendMessageScreen extends BaseMenuScreen {
	private MenuListener accountTypeBox;
	private Fonts usernameField;
	private Fonts messageField;
	private Command backCommand;
	private Command sendCommand;

	public SendMessageScreen() {
		super(Localizer.getInstance().get("fixed_send", ""));
		final Localizer localizer = Localizer.getInstance();
		final String[] accountTypes = new String[] {
				localizer.get("taobao", ""), localizer.get("alibaba", ""),
				localizer.get("koubei", "") };
		final FontSource focusBackground = FontSource.createColor(16737792,
				16737792);
		// The width is the first theme icon plus seven font sizes plus 10; e.g. a 16-pixel icon
		// and font size 12 give 16 + 84 + 10 = 110.
		final int fieldWidth = localizer.getLookAndFeel().getIcons()[0]
				.getWidth() + ChatUtil.fontSize * 7 + 10;
		// The height is the font height, but never less than 20.
		final int fieldHeight = ChatUtil.fontHeight > 20 ? ChatUtil.fontHeight
				: 20;
		final Dimension fieldSize = new Dimension(fieldWidth, fieldHeight);

		this.accountTypeBox = new LoadingAlert(this, accountTypes);
		this.accountTypeBox.getFocusStyle().setBackground(focusBackground);
		this.accountTypeBox.setSize(fieldSize);
		this.accountTypeBox.setEditable(false);
		this.usernameField = new NameInputField(this, "");
		this.usernameField.getFocusStyle().setBackground(focusBackground);
		this.usernameField.setSize(fieldSize);
		this.usernameField.setSingleLine(true);
		this.usernameField.setScrollable(false);
		this.usernameField.setMinSize(fieldSize);
		this.usernameField.setInputMode(1);
		// Names are limited to 20 characters and messages to 200.
		this.usernameField.setMaxLength(20);
		this.messageField = new RemarkInputField(this, "");
		this.messageField.getFocusStyle().setBackground(focusBackground);
		// The message field is three field heights tall so that it can show several lines.
		this.messageField.setMinSize(new Dimension(fieldWidth, fieldHeight * 3));
		this.messageField.setInputMode(2);
		this.messageField.setMaxLength(200);

		// width of the caption column in front of each field
		final TextLabel captionLabel = new TextLabel(localizer.get(
				"accounttype", ""));
		ChatUtil.copyPalette(captionLabel.getStyle(), ChatUtil.palette);
		// The account type caption's width sets the caption column for all three rows, so the
		// fields line up.
		final int captionWidth = captionLabel.getPreferredWidth();
		final ListStyle rowStyle = new ListStyle();
		// The side margins split what is left after the field and the caption; e.g. a screen of
		// 240, a field of 110 and a caption of 60 give 35 on each side.
		final int sideMargin = (ChatUtil.screenWidth - fieldWidth - captionWidth) / 2;
		// This margin spreads the height left after 30 + 26 and five field heights over four gaps,
		// and is held at 0 at least; e.g. a screen of 320 and a height of 20 give (320 - 56 - 100)
		// / 4 = 41.
		rowStyle.setMargins(
				Math.max(0, (ChatUtil.screenHeight - 30 - 26 - fieldHeight * 5) / 4), 0,
				sideMargin, sideMargin);
		rowStyle.setPadding(0, 0, 0, 0);
		final Panel form = new Panel(new BoxLayout(2));
		this.setLayout(new BorderLayout());
		Panel row = ChatUtil.buildBubble(localizer.get("accounttype", ""),
				this.accountTypeBox, captionWidth);
		ChatUtil.copyPalette(row.getStyle(), rowStyle);
		form.add(row);
		row = ChatUtil.buildBubble(localizer.get("username", ""),
				this.usernameField, captionWidth);
		ChatUtil.copyPalette(row.getStyle(), rowStyle);
		form.add(row);
		row = ChatUtil.buildBubble(localizer.get("msg", ""),
				this.messageField, captionWidth);
		ChatUtil.copyPalette(row.getStyle(), rowStyle);
		form.add(row);
		this.add("Center", form);
		this.backCommand = new ReturnToMainCommand(this, localizer.get("back",
				""));
		this.sendCommand = new AddFriendSubmitCommand(this, localizer.get(
				"send", ""), localizer);
		this.onMenuHidden();
	}

	protected final void onMenuHidden() {
		// Clearing first keeps back and send from being added again each time the menu closes.
		this.clearCommands();
		this.addCommand(this.backCommand);
		this.addCommand(this.sendCommand);
	}

	static MenuListener getAccountType(SendMessageScreen screen) {
		return screen.accountTypeBox;
	}

	static Fonts getUsername(SendMessageScreen screen) {
		return screen.usernameField;
	}

	static Fonts getMessage(SendMessageScreen screen) {
		return screen.messageField;
	}
}
