/*
 * Builds a two-row form: the user picks one of three account types from a read-only option list
 * and types a name into a single-line field capped at 20 characters. Both fields share one size
 * and one focus background. Each row is wrapped by ChatUtil.buildBubble with a caption column
 * whose width is measured from the "accounttype" caption. Two package-level static getters let
 * command classes read the live fields, and onMenuHidden restores the Back and Add commands
 * whenever the menu closes.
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
import app.richtext.res.Resources;

public final class AddFriendScreen extends BaseMenuScreen {
	private MenuListener accountTypeList;
	private Fonts usernameField;
	private Command backCommand;
	private Command addCommand;
	private Localizer strings;

	public AddFriendScreen() {
		super(Localizer.getInstance().get("addFriend", ""));
		this.strings = Localizer.getInstance();
		final String[] accountTypes = new String[] {
				this.strings.get("taobao", ""),
				this.strings.get("alibaba", ""),
				this.strings.get("koubei", "") };
		final FontSource focusBackground = FontSource.createColor(16737792,
				16737792);
		final Resources skin = Localizer.getInstance().getLookAndFeel();
		// Field width is the first skin icon's width plus seven font-size units plus 10; an icon
		// 16 wide and a fontSize of 12 give 16 + 84 + 10 = 110.
		final int fieldWidth = skin.getIcons()[0].getWidth()
				+ ChatUtil.fontSize * 7 + 10;
		// Height follows the font height but never drops below 20, so small fonts still get a
		// 20-pixel field.
		final int fieldHeight = ChatUtil.fontHeight > 20 ? ChatUtil.fontHeight
				: 20;

		final Dimension fieldSize = new Dimension(fieldWidth, fieldHeight);
		this.accountTypeList = new OptionList(this, accountTypes);
		this.accountTypeList.getFocusStyle().setBackground(focusBackground);
		this.accountTypeList.setSize(fieldSize);
		this.accountTypeList.setEditable(false);
		this.accountTypeList.setListener(new InfoPanel(this));
		this.usernameField = new PasswordField(this, "");
		this.usernameField.setKey("txa_password");
		this.usernameField.getFocusStyle().setBackground(focusBackground);
		this.usernameField.setSize(fieldSize);
		this.usernameField.setSingleLine(true);
		this.usernameField.setScrollable(false);
		this.usernameField.setMinSize(fieldSize);
		this.usernameField.setInputMode(1);
		this.usernameField.setFocusable(false);
		this.usernameField.setMaxLength(20);

		// width of the caption column in front of each field
		final TextLabel captionLabel = new TextLabel(
				this.strings.get("accounttype", ""));
		captionLabel.setAlignment(4);
		ChatUtil.copyPalette(captionLabel.getStyle(), ChatUtil.palette);
		final int captionWidth = captionLabel.getPreferredWidth();
		final ListStyle rowStyle = new ListStyle();
		// The screen width left after the field and caption is split evenly into left and right
		// margins; a 240-wide screen with a 110 field and a 50 caption gives 40 on each side.
		final int sideMargin = (ChatUtil.screenWidth - fieldWidth - captionWidth) / 2;
		// The top margin spreads the height left after subtracting 30, 26 and both field heights
		// over three gaps; a 320-high screen with 20-high fields gives (320 - 30 - 26 - 40) / 3 =
		// 74.
		rowStyle.setMargins(
				(ChatUtil.screenHeight - 30 - 26 - fieldHeight * 2) / 3, 0,
				sideMargin, sideMargin);
		rowStyle.setPadding(0, 0, 0, 0);
		final Panel form = new Panel(new BoxLayout(2));
		this.setLayout(new BorderLayout());
		final Panel accountRow;
		ChatUtil.copyPalette(
				(accountRow = ChatUtil.buildBubble(
						this.strings.get("accounttype", ""),
						this.accountTypeList, captionWidth)).getStyle(), rowStyle);
		form.add(accountRow);
		final Panel usernameRow;
		ChatUtil.copyPalette(
				(usernameRow = ChatUtil.buildBubble(
						this.strings.get("username", ""),
						this.usernameField, captionWidth)).getStyle(), rowStyle);
		form.add(usernameRow);
		this.usernameField.getStyle().setPadding(1, 5);
		this.usernameField.getFocusStyle().setPadding(1, 5);
		this.add("Center", form);
		final Localizer localizer = Localizer.getInstance();
		this.backCommand = new LoadScreenCommand(this, localizer.get(
				"back", ""));
		this.addCommand = new AddFriendAction(this, localizer.get(
				"addFriend", ""), localizer);
		// Calling onMenuHidden here installs the initial Back and Add commands through the same
		// path that restores them later.
		this.onMenuHidden();
	}

	protected final void onMenuHidden() {
		// Commands are cleared before being re-added, so each call starts from an empty set and
		// adds Back before Add.
		this.clearCommands();
		this.addCommand(this.backCommand);
		this.addCommand(this.addCommand);
	}

	/**
	 * These static accessors hand out the live components, so callers read the current text and
	 * selected index at the time of the call.
	 */
	static MenuListener getAccountTypeList(AddFriendScreen screen) {
		return screen.accountTypeList;
	}

	static Fonts getUsernameField(AddFriendScreen screen) {
		return screen.usernameField;
	}
}
