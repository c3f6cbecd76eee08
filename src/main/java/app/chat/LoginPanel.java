/*
 * Builds and runs the login screen as one shared instance: an account-type selector, a username
 * list, a password field and three option boxes. All of them are filled from the working account
 * held in currentAccount. Listener and command classes of the package are attached to these
 * widgets and reach the private state through the static accessors at the end. Each of the four
 * account types has a slot in accountSlots whose entry, when set, leads the username list and
 * shifts the saved accounts by one. startLogin runs the login command on its own thread, and a
 * loading screen with a cancel command and a status label is prepared up front.
 */
package app.chat;

import app.richtext.Animation;
import app.richtext.CheckBox;
import app.richtext.Command;
import app.richtext.ContentView;
import app.richtext.Fonts;
import app.richtext.Keys;
import app.richtext.MenuListener;
import app.richtext.Panel;
import app.richtext.TextLabel;
import app.richtext.event.FocusListener;
import app.richtext.geom.Dimension;
import app.richtext.layout.BorderLayout;
import app.richtext.layout.BoxLayout;
import app.richtext.list.CellRenderer;
import app.richtext.model.ItemListModel;
import app.richtext.res.FontSource;
import app.richtext.res.ListStyle;
import app.richtext.res.Localizer;
import app.richtext.res.Resources;
import app.richtext.resources.ResourceFile;
import app.chat.cache.ChatManager;
import app.chat.cache.ImAccount;

import java.io.IOException;
import java.util.Vector;

public final class LoginPanel extends BaseMenuScreen implements FocusListener {

	/**
	 * Static label for login status text. setStatusText writes to whichever label was assigned
	 * last, which is the one placed on the loading screen.
	 */
	public static TextLabel loadingLabel = null;

	private MenuListener usernameField;

	private MenuListener accountTypeSelector;

	private CheckBox savePasswordBox;

	private CheckBox autoLoginBox;

	private CheckBox onlineStatusBox;

	private Fonts passwordField;

	/**
	 * Working account shown by the widgets. The constructor, show and selectAccount replace it
	 * with an account built from the default or a saved one.
	 */
	private ImAccount currentAccount = null;

	/**
	 * Cleared by startLogin and changed from outside through setCancelled.
	 */
	private boolean cancelled;

	private Keys loadingScreen;

	/**
	 * One entry per account type index 0 to 3, see toSlotIndex. A non-null entry is listed first
	 * in the username list.
	 */
	private ImAccount[] accountSlots;

	private LoginCommand loginCommand;

	private Command helpCommand;

	private Command aboutCommand;

	private Command exitCommand;

	private Command checkUpdateCommand;

	private ActionGroup helpMenu;

	private CellRenderer cellRenderer;

	/**
	 * Tip shown for three seconds on focus and cleared on blur.
	 */
	private CountdownDialog passwordTip;

	/**
	 * Built when the class loads, so ChatManager settings, ChatUtil's theme and the localizer must
	 * be usable by then. Failures in the constructor are swallowed and leave the panel partly
	 * built.
	 */
	private static LoginPanel instance = new LoginPanel();

	public static LoginPanel getInstance() {
		return instance;
	}

	private LoginPanel() {
		loadingScreen = null;
		accountSlots = new ImAccount[4];
		cancelled = false;
		try {

			// With no stored default, a blank account of type 1 is used.
			ImAccount defAccount = ChatManager.getSettings().getDefaultAccount();
			if (defAccount != null) {
				currentAccount = new ImAccount(defAccount);
			} else {
				currentAccount = new ImAccount(
								1, "");
			}

			try {
				for (int i = 0; i < this.accountSlots.length; i++) {
					this.accountSlots[i] = null;
				}
				Localizer stringLocalizer;

				this.getTitleBar().setIcon(ChatUtil.theme.getAnimation("wangwangicon"));
				this.getTitleBar().setAlignment(1);
				this.getTitleBar().setHeight(26);
				this.setLayout(new BorderLayout());
				TextLabel loginHeaderLabel = new TextLabel();
				loginHeaderLabel.setIcon(ChatUtil.pageContainer);
				loginHeaderLabel.setAlignment(4);
				loginHeaderLabel.setHeight(ChatUtil.pageContainer.getHeight());
				// The header image is added only on screens taller than 300 pixels.
				if (ChatUtil.screenHeight > 300) {
					this.add("North", loginHeaderLabel);
				}
				Panel loginPanel = new Panel();
				loginPanel.setLayout(new BoxLayout(2));
				this.add("Center", loginPanel);
				stringLocalizer = Localizer.getInstance();
				this.setTitle(stringLocalizer.get(
								"aliwangwang", "Messenger"));
				FontSource focusedBubble = FontSource.createColor(
								0xff6600, 0xff6600);
				Resources skin = Localizer.getInstance()
								.getLookAndFeel();
				// Field width is the first skin icon's width plus eight font sizes plus 10, for
				// example 16 + 8 * 12 + 10 = 122.
				int fieldWidth = skin.getIcons()[0].getWidth() + ChatUtil.fontSize * 8
								+ 10;
				// Rows are at least 20 high, and the padding set below centres the text. For
				// example, fontHeight 14 gives (20 - 14) / 2 = 3.
				int bubbleHeight = ChatUtil.fontHeight > 20 ? ChatUtil.fontHeight
								: 20;
				Dimension bubbleSize = new Dimension(
								fieldWidth, bubbleHeight);
				Fonts.setClearLabel(stringLocalizer.get("clear", "Clear"));
				this.passwordField = new TextInputHandler(this, "");
				this.passwordField.setKey("txa_password");
				this.passwordField.setPasswordMode(true);
				this.passwordField.getFocusStyle().setBackground(focusedBubble);
				this.passwordField.setSize(bubbleSize);
				this.passwordField.setWidth(fieldWidth);
				// Passwords are limited to 24 characters.
				this.passwordField.setMaxLength(24);
				this.passwordField.setScrollable(false);
				this.passwordField.setMinSize(bubbleSize);
				this.passwordField.setInputMode(1);
				this.passwordField.setSelected(false);
				this.passwordField
								.setPadding((bubbleHeight - ChatUtil.fontHeight) / 2);
				this.passwordField.setLineSpacing(8);
				// The username list starts from the slot entry and saved accounts of the current
				// type, plus a trailing prompt item.
				this.usernameField = new SelectionList(this, this
								.buildAccountItems());
				this.usernameField.getFocusStyle().setBackground(focusedBubble);
				this.usernameField.setSize(bubbleSize);
				this.usernameField.setEditable(false);
				this.usernameField.setListener(new PageAdvanceCommand(this));
				String[] accountTypes = new String[3];
				accountTypes[0] = stringLocalizer.get("taobao", "");
				accountTypes[1] = stringLocalizer.get("alibaba", "");
				accountTypes[2] = stringLocalizer.get("koubei", "");
				this.accountTypeSelector = new OptionItem(this, accountTypes);
				this.accountTypeSelector.setSize(bubbleSize);
				// The account type is used directly as the selector index, so types 0 to 2 match
				// the three labels built above.
				this
								.accountTypeSelector
								.setSelectedIndex(this.currentAccount
												.getAccountType());
				this.accountTypeSelector.getFocusStyle().setBackground(focusedBubble);
				this.accountTypeSelector.setEditable(false);
				this.accountTypeSelector.setListener(new ComboSelectionListener(this));
				this.savePasswordBox = new CheckBox(
								stringLocalizer.get("opt1", ""));
				this.savePasswordBox.setSelected(this.currentAccount
								.isPasswordSaved());
				this.savePasswordBox.getFocusStyle().setBackground(focusedBubble);
				this.savePasswordBox.getTextStyle().setBackground(focusedBubble);
				this.savePasswordBox.setGap(2);
				this.autoLoginBox = new CheckBox(
								stringLocalizer.get("opt2", ""));
				this.autoLoginBox.setSelected(this.currentAccount.isAutoLogin());
				this.autoLoginBox.getFocusStyle().setBackground(focusedBubble);
				this.autoLoginBox.getTextStyle().setBackground(focusedBubble);
				this.autoLoginBox.setGap(4);
				this.onlineStatusBox = new CheckBox(
								stringLocalizer.get("opt3", ""));
				this.onlineStatusBox.setSelected(this.currentAccount.isInvisible());
				this.onlineStatusBox.getFocusStyle().setBackground(focusedBubble);
				this.onlineStatusBox.getTextStyle().setBackground(focusedBubble);
				this.onlineStatusBox.setGap(4);
				ToggleListener actionListener = new ToggleListener(
								this);
				this.autoLoginBox.setListener(actionListener);
				this.onlineStatusBox.setListener(actionListener);
				this.savePasswordBox.setListener(actionListener);
				ListStyle rowStyle = new ListStyle();
				TextLabel captionLabel = new TextLabel(stringLocalizer
								.get("accounttype", ""));
				captionLabel.setAlignment(4);
				ChatUtil.copyPalette(captionLabel.getStyle(),
								ChatUtil.palette);
				// From here bubbleHeight holds the caption's preferred width, not a height. It
				// sets the side margins and is passed as the third argument to every buildBubble
				// call.
				bubbleHeight = captionLabel.getPreferredWidth();
				// center the rows horizontally
				int margin = (ChatUtil.screenWidth - fieldWidth - bubbleHeight) / 2;
				if (margin < 0)
					margin = 0;
				rowStyle.setMargins(8, 0, margin, margin);
				rowStyle.setPadding(0, 0, 0, 0);
				Panel row = ChatUtil
								.buildBubble(
												stringLocalizer
																.get("accounttype",
																				""),
												this.accountTypeSelector,
												bubbleHeight);
				ChatUtil.copyPalette(row.getStyle(), rowStyle);
				loginPanel.add(row);
				row = ChatUtil.buildBubble(
								stringLocalizer.get("username", ""),
								this.usernameField, bubbleHeight);
				ChatUtil.copyPalette(row.getStyle(), rowStyle);
				loginPanel.add(row);
				row = ChatUtil.buildBubble(
								stringLocalizer.get("password", ""),
								this.passwordField, bubbleHeight);
				ChatUtil.copyPalette(row.getStyle(), rowStyle);
				loginPanel.add(row);
				// The three option rows take their caption from an empty key and an empty default.
				row = ChatUtil.buildBubble(
								stringLocalizer.get("",
												""), this.savePasswordBox,
								bubbleHeight);
				ChatUtil.copyPalette(row.getStyle(), rowStyle);
				ChatUtil.copyPalette(this.savePasswordBox.getTextStyle(), ChatUtil.palette);
				loginPanel.add(row);
				row = ChatUtil.buildBubble(
								stringLocalizer.get("",
												""),
								this.autoLoginBox, bubbleHeight);
				ChatUtil.copyPalette(row.getStyle(), rowStyle);
				ChatUtil.copyPalette(this.autoLoginBox.getTextStyle(), ChatUtil.palette);
				loginPanel.add(row);
				row = ChatUtil.buildBubble(
								stringLocalizer.get("",
												""), this.onlineStatusBox,
								bubbleHeight);
				ChatUtil.copyPalette(row.getStyle(), rowStyle);
				ChatUtil.copyPalette(this.onlineStatusBox.getTextStyle(), ChatUtil.palette);
				loginPanel.add(row);
				this.passwordTip = new CountdownDialog(this);
				// Fills the password field and the boxes from currentAccount once all widgets
				// exist.
				this.updateFields();
				this.cellRenderer = new ChatForm(this);
				this.usernameField.setRenderer(this.cellRenderer);
				this.accountTypeSelector.setRenderer(this.cellRenderer);
				// Runs after the widgets are built because initCommands ends by installing the
				// menu through onMenuHidden.
				this.initCommands();
				loadingLabel = new TextLabel();
				this.getContentPane().setScrollable(false);
				// buildLoadingScreen assigns loadingLabel again, replacing the label created just
				// above.
				this.loadingScreen = this.buildLoadingScreen();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
		}
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * loadingLabel is static, so this updates the loading screen's label.
	 */
	public void setStatusText(String text) {
		loadingLabel.setText(text);
	}

	/**
	 * Shows the tip under the password_empty key for 3000 ms and repaints so it appears at once.
	 */
	public void onFocus(ContentView component) {
		try {
			passwordTip.setText(Localizer.getInstance().get(
							"password_empty", ""));
			passwordTip.startCountdown(3000L);
			repaint();
		} catch (Exception e) {
		}
	}

	/**
	 * Empties the tip and removes its background.
	 */
	public void onBlur(ContentView component) {
		try {
			passwordTip.setText("");
			passwordTip.getStyle().setBackground((FontSource) null);
		} catch (Exception e) {
		}
	}

	/**
	 * Items come in this order: the slot account's name if set and non-empty, then each saved
	 * account of the current type with a display name, then a final prompt. For example, a set
	 * slot and two saved accounts with display names give four items, so list index 1 is saved
	 * account 0. Returns null if anything throws.
	 */
	private Vector buildAccountItems() {
		try {
			Vector children = new Vector();
			if (currentAccount != null) {
				int slot = toSlotIndex(
								currentAccount
												.getAccountType()
				);

				if (accountSlots[slot] != null
								&& !accountSlots[slot].getAccountName().equals(
												"")) {
					children.addElement(accountSlots[slot]
									.getAccountName());
				}
				Vector imAccounts = ChatManager.getSettings()
								.getAccounts(
												currentAccount.getAccountType());
				if (imAccounts != null) {
					ImAccount imAccount;
					for (int i = 0; i < imAccounts.size(); i++) {
						imAccount = (ImAccount) imAccounts
										.elementAt(i);
						if (imAccount == null
										|| imAccount.getDisplayName() == null)
							continue;
						children.addElement(imAccount
										.getAccountName());
					}
				}
			}
			// Type 0 gets a different prompt key from the other types.
			if (currentAccount.getAccountType() == 0)
				children.addElement(Localizer.getInstance().get(
								"input_name_tel", ""));
			else
				children.addElement(Localizer.getInstance().get(
								"input_name", ""));
			return children;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Keeps indexes inside the four-element slot array: types 0 to 3 map to themselves and
	 * anything else maps to 0, so type 7 uses slot 0.
	 */
	private static int toSlotIndex(int accountType) {
		int slot;
		switch (accountType) {
			case 0:
			case 1:
			case 2:
			case 3:
				slot = accountType;
				break;
			default:
				slot = 0;
		}
		return slot;
	}

	/**
	 * Before showing, reconciles the slot with the saved accounts. If the slot's display name
	 * equals a saved account's full id, the slot is dropped, the list is rebuilt and its first
	 * item is selected. With an empty slot, the default account replaces the working one when its
	 * type matches, and the list is rebuilt. Either way the widgets are refreshed from
	 * currentAccount before the screen is shown.
	 */
	public void show() {
		try {
			int slot = toSlotIndex(currentAccount
							.getAccountType());
			if (accountSlots[slot] != null) {
				Vector imAccounts = ChatManager.getSettings().getAccounts(
								currentAccount.getAccountType());
				if (imAccounts != null) {
					ImAccount imAccount;

					for (int i = 0; i < imAccounts.size(); i++) {
						imAccount = (ImAccount) imAccounts
										.elementAt(i);
						if (imAccount == null
										|| imAccount.getFullId() == null
										|| accountSlots[slot]
														.getDisplayName() == null
										|| !imAccount.getFullId().equals(
														accountSlots[slot].getDisplayName()))
							continue;
						// Clearing the slot first makes buildAccountItems and selectAccount(0)
						// treat item 0 as the first saved account.
						accountSlots[slot] = null;
						usernameField.setModel(new ItemListModel(buildAccountItems()));
						selectAccount(0);
						break;
					}
				}
			} else {
				ImAccount defAccount = ChatManager.getSettings()
								.getDefaultAccount();
				if (defAccount != null
								&& defAccount.getAccountType() == currentAccount
												.getAccountType()) {
					currentAccount = new ImAccount(defAccount);
				}
				usernameField.setModel(new ItemListModel(buildAccountItems()));
			}
			updateFields();
			super.show();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Maps a username list index to an account. With a slot set, item 0 is the slot, so item 2
	 * picks saved account 1 and item 0 falls through to the slot branch. An index past the saved
	 * accounts, such as the trailing prompt, changes nothing. Nothing is selected at all when the
	 * settings return no list for the type.
	 */
	private void selectAccount(int itemIndex) {
		try {
			Vector imAccounts = ChatManager.getSettings()
							.getAccounts(currentAccount.getAccountType());
			if (imAccounts == null) {
				return;
			}
			int index = itemIndex;
			int slot = toSlotIndex(currentAccount
							.getAccountType());
			if (accountSlots[slot] != null)
				index--;
			if (index >= 0 && index < imAccounts.size()) {

				ImAccount imAccount = (ImAccount) imAccounts
								.elementAt(index);
				if (imAccount != null) {
					currentAccount = new ImAccount(imAccount);
					updateFields();
					return;
				}
			}
			if (accountSlots[slot] != null && itemIndex == 0) {
				// The slot object itself becomes the working account.
				currentAccount = accountSlots[slot];
				updateFields();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Builds the screen shown while logging in: a status label, an animation from /load.res, a tip
	 * sized to that animation, and a cancel command. If the resource fails to load, the icon stays
	 * null and the tip keeps its default width. Any other exception yields null.
	 */
	private BaseMenuScreen buildLoadingScreen() {
		try {
			Localizer stringLocalizer = Localizer
							.getInstance();
			ReadDataTab loadingForm = new ReadDataTab(this,
							stringLocalizer.get("logining", ""),
							stringLocalizer);
			loadingForm.getTitleBar().setAlignment(1);
			Animation loadingIcon = null;
			try {
				ResourceFile resourceFile = ResourceFile
								.load("/load.res");
				loadingIcon = resourceFile
								.getAnimation("animation");
			} catch (IOException e) {
				e.printStackTrace();
			}
			loadingForm.setLayout(new BoxLayout(2));
			// Replaces the static label set in the constructor, so setStatusText updates this
			// screen.
			loadingLabel = new TextLabel();
			loadingLabel.setText(stringLocalizer.get("read_data", ""));
			loadingForm.add(loadingLabel);
			TextLabel loadingGraphics = new TextLabel(loadingIcon);
			loadingGraphics.getStyle().setBorderWidth(0);
			loadingGraphics.setFocusable(true);
			loadingGraphics.setAlignment(4);
			loadingForm.add(loadingGraphics);

			Fonts loadingTip = new Fonts(
							stringLocalizer.get("tip_1", ""));
			loadingTip.getStyle().setBackground((FontSource) null);
			loadingTip.getStyle().setBorderWidth(0);
			// Equals 0xFFFFFF, the same foreground value the tab labels use.
			loadingTip.getStyle().setForeground(16777215);
			if (loadingIcon != null)
				loadingTip.setWidth(loadingIcon.getWidth());
			loadingTip.setFocusable(false);
			loadingTip.setEditable(false);
			loadingTip.setScrollable(false);
			loadingForm.setSelected(false);
			loadingForm.add(loadingTip);

			// Cancel on this screen is a LoginAction bound to this panel.
			loadingForm.addCommand(new LoginAction(this, stringLocalizer.get("cancel", "")));
			return loadingForm;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Resets the cancel flag before each attempt so it reflects only the new one. Nothing starts
	 * without a current account.
	 */
	public void startLogin() {
		cancelled = false;
		if (currentAccount != null) {
			// loginCommand is handed to a new thread named "login thread", so the caller returns
			// at once.
			DelayedSendThread thread = new DelayedSendThread(
							loginCommand,"login thread");
			thread.start();
		}
	}

	/**
	 * Creates every command, then calls onMenuHidden to install the visible set. Any Throwable is
	 * swallowed and can leave later commands unset.
	 */
	private void initCommands() {
		try {
			Localizer stringLocalizer = Localizer
							.getInstance();
			loginCommand = new LoginCommand(this, stringLocalizer.get("login", ""));
			Command registerCommand = new RegisterNewUserCommand(this, stringLocalizer
							.get("register", ""));
			Command forgetCommand = new RegisterPromoCommand(this, stringLocalizer
							.get("forget_password", ""));
			helpCommand = new HelpCommand(this, stringLocalizer
							.get("use_help", ""), stringLocalizer);

			aboutCommand = new AboutCommand(
							this, stringLocalizer
											.get("about", ""),
							stringLocalizer);
			exitCommand = new ExitAction(this, stringLocalizer
							.get("exit", ""));
			Command backCommand = new ExitHandlerAction(this, stringLocalizer
							.get("back_1", ""));
			checkUpdateCommand = new CheckUpdateAction(this, stringLocalizer
							.get("check_update", ""));
			Command logMenu = new ActionGroup("LOG",new Command[]{
											new SetHintEnabledAction(
															this,
															"FILE"),
											new DebugLogOnAction(this,
															"RMS"),
											new DebugLogOffAction(this,
															"BUFFER"),
											new ShowLevelTwoAction(this,
															"INFO"),
											new ShowLevelThreeAction(
															this,
															"WARNING"),
											new ShowLevelFourAction(this,
															"ERROR"),
											new ResetLogAction(this,
															"ShowLog"),
											new HideLogAction(
															this,
															"OFF"),
											new ClearLogAction(this,
															"Clear"),
											new RecordStoreChecker(
															this,
															"getInfo")});
			helpMenu = new ActionGroup(Localizer.getInstance().get("help", ""),
							new Command[]{helpCommand, aboutCommand});
			onMenuHidden();
		} catch (Throwable e) {
		}
	}

	/**
	 * Rebuilds the menu after clearing it. Login is set as the right command, and login, the help
	 * submenu, the update check and exit are added at positions 0 to 3.
	 */
	protected final void onMenuHidden() {
		clearCommands();
		setRightCommand(this.loginCommand);
		addCommand(this.loginCommand,
						0);
		addCommand(this.helpMenu, 1);
		addCommand(this.checkUpdateCommand,
						2);
		addCommand(this.exitCommand, 3);
	}

	/**
	 * Copies the working account's flags into the widgets. The password text is shown only when
	 * the account saves it; otherwise the field is emptied. Does nothing when there is no current
	 * account.
	 */
	private void updateFields() {
		try {
			if (currentAccount == null)
				return;
			if (currentAccount.isPasswordSaved()) {
				passwordField.setText(currentAccount
								.getPassword());
			} else
				passwordField.setText("");
			if (currentAccount.isAutoLogin())
				autoLoginBox.setSelected(true);
			else
				autoLoginBox.setSelected(false);
			if (currentAccount.isInvisible())
				onlineStatusBox.setSelected(true);
			else
				onlineStatusBox.setSelected(false);
			if (currentAccount.isPasswordSaved())
				savePasswordBox.setSelected(true);
			else
				savePasswordBox.setSelected(false);
			repaint();
		} catch (Throwable t) {
		}
	}

	/**
	 * Static accessors for other classes of the package, each passing through to the given panel's
	 * private state.
	 */
	static ImAccount getCurrentAccount(
					LoginPanel panel) {
		return panel.currentAccount;
	}

	static MenuListener getUsernameField(
					LoginPanel panel) {
		return panel.usernameField;
	}

	static void selectAccountAt(LoginPanel panel,
					int index) {
		panel.selectAccount(index);
	}

	/**
	 * The panel argument is not used, and the result depends only on accountType.
	 */
	static int toSlotIndexOf(LoginPanel panel,
					int accountType) {
		return toSlotIndex(accountType);
	}

	/**
	 * Returns the array itself, so writes by the caller change this panel's slots.
	 */
	static ImAccount[] getAccountSlots(
					LoginPanel panel) {
		return panel.accountSlots;
	}

	/**
	 * Returns the account just assigned, as the assignment expression yields it.
	 */
	static ImAccount setCurrentAccount(
					LoginPanel panel, ImAccount account) {
		return panel.currentAccount = account;
	}

	static void refreshFields(LoginPanel panel) {
		panel.updateFields();

	}

	static MenuListener getAccountTypeSelector(
					LoginPanel panel) {
		return panel.accountTypeSelector;

	}

	/**
	 * Builds a fresh item Vector on each call, and returns null on failure.
	 */
	static Vector getAccountItems(
					LoginPanel panel) {
		return panel.buildAccountItems();


	}

	static CheckBox getSavePasswordBox(
					LoginPanel panel) {
		return panel.savePasswordBox;
	}

	static CheckBox getAutoLoginBox(LoginPanel panel) {
		return panel.autoLoginBox;

	}

	static CheckBox getOnlineStatusBox(
					LoginPanel panel) {
		return panel.onlineStatusBox;

	}

	/**
	 * Returns the value just assigned.
	 */
	static boolean setCancelled(LoginPanel panel,
					boolean value) {
		return panel.cancelled = value;

	}

	static boolean isCancelledOf(LoginPanel panel) {
		return panel.cancelled;

	}

	static Fonts getPasswordField(LoginPanel panel) {
		return panel.passwordField;

	}

	static Keys getLoadingScreen(LoginPanel panel) {
		return panel.loadingScreen;

	}
}
