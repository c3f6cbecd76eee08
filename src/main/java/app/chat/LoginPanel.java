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

	public static TextLabel loadingLabel = null;

	private MenuListener usernameField;

	private MenuListener accountTypeSelector;

	private CheckBox savePasswordBox;

	private CheckBox autoLoginBox;

	private CheckBox onlineStatusBox;

	private Fonts passwordField;

	private ImAccount currentAccount = null;

	private boolean loggedIn;

	private Keys startupScreen;

	private ImAccount[] accountSlots;

	private LoginCommand loginCommand;

	private Command helpCommand;

	private Command aboutCommand;

	private Command exitCommand;

	private Command checkUpdateCommand;

	private ActionGroup helpMenu;

	private CellRenderer menuListener2;

	private CountdownDialog controller;

	private static LoginPanel instance = new LoginPanel();

	public static LoginPanel initLayout() {
		return instance;
	}

	private LoginPanel() {
		startupScreen = null;
		accountSlots = new ImAccount[4];
		loggedIn = false;
		try {

			ImAccount defAccount = ChatManager.getSettings().getDefaultAccount();
			if (defAccount != null) {
				currentAccount = new ImAccount(defAccount);
			} else {
				currentAccount = new ImAccount(
								1, "");
			}
			LoginPanel tmp = this;

			try {
				for (int i = 0; i < tmp.accountSlots.length; i++) {
					tmp.accountSlots[i] = null;
				}
				LoginPanel loginForm = tmp;
				Localizer stringLocalizer;

				loginForm.getTitleBar().setIcon(ChatUtil.theme.getAnimation("wangwangicon"));
				loginForm.getTitleBar().setAlignment(1);
				loginForm.getTitleBar().setHeight(26);
				loginForm.setLayout(new BorderLayout());
				TextLabel loginHeaderLabel = new TextLabel();
				loginHeaderLabel.setIcon(ChatUtil.pageContainer);
				loginHeaderLabel.setAlignment(4);
				loginHeaderLabel.setHeight(ChatUtil.pageContainer.getHeight());
				if (ChatUtil.screenHeight > 300) {
					loginForm.add((Object) "North", (ContentView) loginHeaderLabel);
				}
				Panel loginPanel = new Panel();
				loginPanel.setLayout(new BoxLayout(2));
				loginForm.add((Object) "Center", (ContentView) loginPanel);
				stringLocalizer = Localizer.getInstance();
				loginForm.setTitle(stringLocalizer.get(
								"aliwangwang", "Messenger"));
				FontSource focusedBubble = FontSource.createColor(
								0xff6600, 0xff6600);
				Resources pngCodecs = (Resources) Localizer.getInstance()
								.getLookAndFeel();
				int charWidth = pngCodecs.getIcons()[0].getWidth() + ChatUtil.fontSize * 8
								+ 10;
				int bubbleHeight = ChatUtil.fontHeight > 20 ? ChatUtil.fontHeight
								: 20;
				Dimension bubbleSize = new Dimension(
								charWidth, bubbleHeight);
				Fonts.setClearLabel(stringLocalizer.get("clear", "Clear"));
				tmp.passwordField = new TextInputHandler(tmp, "");
				tmp.passwordField.setKey("txa_password");
				tmp.passwordField.setPasswordMode(true);
				tmp.passwordField.getFocusStyle().setBackground(focusedBubble);
				tmp.passwordField.setSize(bubbleSize);
				tmp.passwordField.setWidth(charWidth);
				tmp.passwordField.setMaxLength(24);
				tmp.passwordField.setScrollable(false);
				tmp.passwordField.setMinSize(bubbleSize);
				tmp.passwordField.setInputMode(1);
				tmp.passwordField.setSelected(false);
				tmp.passwordField
								.setPadding((bubbleHeight - ChatUtil.fontHeight) / 2);
				tmp.passwordField.setLineSpacing(8);
				tmp.usernameField = new SelectionList(tmp, tmp
								.buildAccountItems());
				tmp.usernameField.getFocusStyle().setBackground(focusedBubble);
				tmp.usernameField.setSize(bubbleSize);
				tmp.usernameField.setEditable(false);
				tmp.usernameField.setListener(new PageAdvanceCommand(tmp));
				String[] tabNames = new String[3];
				tabNames[0] = stringLocalizer.get("taobao", "");
				tabNames[1] = stringLocalizer.get("alibaba", "");
				tabNames[2] = stringLocalizer.get("koubei", "");
				tmp.accountTypeSelector = new OptionItem(tmp, tabNames);
				tmp.accountTypeSelector.setSize(bubbleSize);
				tmp
								.accountTypeSelector
								.setSelectedIndex(tmp.currentAccount
												.getAccountType());
				tmp.accountTypeSelector.getFocusStyle().setBackground(focusedBubble);
				tmp.accountTypeSelector.setEditable(false);
				tmp.accountTypeSelector.setListener(new ComboSelectionListener(tmp));
				tmp.savePasswordBox = new CheckBox(
								stringLocalizer.get("opt1", ""));
				tmp.savePasswordBox.setSelected(tmp.currentAccount
								.isPasswordSaved());
				tmp.savePasswordBox.getFocusStyle().setBackground(focusedBubble);
				tmp.savePasswordBox.getTextStyle().setBackground(focusedBubble);
				tmp.savePasswordBox.setGap(2);
				tmp.autoLoginBox = new CheckBox(
								stringLocalizer.get("opt2", ""));
				tmp.autoLoginBox.setSelected(tmp.currentAccount.isAutoLogin());
				tmp.autoLoginBox.getFocusStyle().setBackground(focusedBubble);
				tmp.autoLoginBox.getTextStyle().setBackground(focusedBubble);
				tmp.autoLoginBox.setGap(4);
				tmp.onlineStatusBox = new CheckBox(
								stringLocalizer.get("opt3", ""));
				tmp.onlineStatusBox.setSelected(tmp.currentAccount.isInvisible());
				tmp.onlineStatusBox.getFocusStyle().setBackground(focusedBubble);
				tmp.onlineStatusBox.getTextStyle().setBackground(focusedBubble);
				tmp.onlineStatusBox.setGap(4);
				ToggleListener actionListener = new ToggleListener(
								tmp);
				tmp.autoLoginBox.setListener(actionListener);
				tmp.onlineStatusBox.setListener(actionListener);
				tmp.savePasswordBox.setListener(actionListener);
				ListStyle layout2 = new ListStyle();
				TextLabel txtLable = new TextLabel(stringLocalizer
								.get("accounttype", ""));
				txtLable.setAlignment(4);
				ContentView bubble;
				ChatUtil.copyPalette((bubble = txtLable).getStyle(),
								ChatUtil.palette);
				bubbleHeight = txtLable.getPreferredWidth();
				// center the rows horizontally
				int margin = (ChatUtil.screenWidth - charWidth - bubbleHeight) / 2;
				if (margin < 0)
					margin = 0;
				layout2.setMargins(8, 0, margin, margin);
				layout2.setPadding(0, 0, 0, 0);
				Panel tmpCmp = ChatUtil
								.buildBubble(
												stringLocalizer
																.get("accounttype",
																				""),
												tmp.accountTypeSelector,
												bubbleHeight);
				ChatUtil.copyPalette(tmpCmp.getStyle(), layout2);
				loginPanel.add(tmpCmp);
				tmpCmp = ChatUtil.buildBubble(
								stringLocalizer.get("username", ""),
								tmp.usernameField, bubbleHeight);
				ChatUtil.copyPalette(tmpCmp.getStyle(), layout2);
				loginPanel.add(tmpCmp);
				tmpCmp = ChatUtil.buildBubble(
								stringLocalizer.get("password", ""),
								tmp.passwordField, bubbleHeight);
				ChatUtil.copyPalette(tmpCmp.getStyle(), layout2);
				loginPanel.add(tmpCmp);
				tmpCmp = ChatUtil.buildBubble(
								stringLocalizer.get("",
												""), tmp.savePasswordBox,
								bubbleHeight);
				ChatUtil.copyPalette(tmpCmp.getStyle(), layout2);
				ChatUtil.copyPalette(tmp.savePasswordBox.getTextStyle(), ChatUtil.palette);
				loginPanel.add(tmpCmp);
				tmpCmp = ChatUtil.buildBubble(
								stringLocalizer.get("",
												""),
								tmp.autoLoginBox, bubbleHeight);
				ChatUtil.copyPalette(tmpCmp.getStyle(), layout2);
				ChatUtil.copyPalette(tmp.autoLoginBox.getTextStyle(), ChatUtil.palette);
				loginPanel.add(tmpCmp);
				tmpCmp = ChatUtil.buildBubble(
								stringLocalizer.get("",
												""), tmp.onlineStatusBox,
								bubbleHeight);
				ChatUtil.copyPalette(tmpCmp.getStyle(), layout2);
				ChatUtil.copyPalette(tmp.onlineStatusBox.getTextStyle(), ChatUtil.palette);
				loginPanel.add(tmpCmp);
				tmp.controller = new CountdownDialog(tmp);
				tmp.updateFields();
				tmp.menuListener2 = new ChatForm(tmp);
				tmp.usernameField.setRenderer(tmp.menuListener2);
				tmp.accountTypeSelector.setRenderer(tmp.menuListener2);
				tmp.initCommands();
				loadingLabel = new TextLabel();
				tmp.getContentPane().setScrollable(false);
				tmp.startupScreen = tmp.buildLoginScreen();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
		}
	}

	public boolean isCancelled() {
		return loggedIn;
	}

	public void setStatusText(String text) {
		loadingLabel.setText(text);
	}

	public void onFocus(ContentView ct) {
		try {
			controller.setText(Localizer.getInstance().get(
							"password_empty", ""));
			controller.startCountdown(3000L);
			repaint();
		} catch (Exception e) {
		}
	}

	public void onBlur(ContentView ct) {
		try {
			controller.setText("");
			controller.getStyle().setBackground((FontSource) null);
		} catch (Exception e) {
		}
	}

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

	private static int toSlotIndex(int i) {
		int i1;
		switch (i) {
			case 0:
			case 1:
			case 2:
			case 3:
				i1 = i;
				break;
			default:
				i1 = 0;
		}
		return i1;
	}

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

	private void selectAccount(int i) {
		try {
			Vector imAccounts = ChatManager.getSettings()
							.getAccounts(currentAccount.getAccountType());
			if (imAccounts == null) {
				return;
			}
			int index = i;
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
			if (accountSlots[slot] != null && i == 0) {
				currentAccount = accountSlots[slot];
				updateFields();
			}
		} catch (Exception e) {
		}
	}

	private BaseMenuScreen buildLoginScreen() {
		try {
			Localizer stringLocalizer = Localizer
							.getInstance();
			ReadDataTab loadingForm = new ReadDataTab(this,
							stringLocalizer.get("logining", ""),
							stringLocalizer);
			loadingForm.getTitleBar().setAlignment(1);
			Animation loadingIcon = null;
			try {
				ResourceFile resReader = ResourceFile
								.load("/load.res");
				loadingIcon = resReader
								.getAnimation("animation");
			} catch (IOException e) {
				e.printStackTrace();
			}
			loadingForm.setLayout(new BoxLayout(2));
			loadingLabel = null;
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
			loadingTip.getStyle().setForeground(16777215);
			if (loadingIcon != null)
				loadingTip.setWidth(loadingIcon.getWidth());
			loadingTip.setFocusable(false);
			loadingTip.setEditable(false);
			loadingTip.setScrollable(false);
			loadingForm.setSelected(false);
			loadingForm.add(loadingTip);

			loadingForm.addCommand(new LoginAction(this, stringLocalizer.get("cancel", "")));
			return loadingForm;
		} catch (Exception e) {
			return null;
		}
	}

	public void startLogin() {
		loggedIn = false;
		if (currentAccount != null) {
			DelayedSendThread startup = new DelayedSendThread(
							loginCommand,"login thread");
			startup.start();
		}
	}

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
			Command info = new ActionGroup("LOG",new Command[]{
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

	static int toSlotIndexOf(LoginPanel panel,
					int accountType) {
		return toSlotIndex(accountType);
	}

	static ImAccount[] getAccountSlots(
					LoginPanel panel) {
		return panel.accountSlots;
	}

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

	static boolean setLoggedIn(LoginPanel panel,
					boolean value) {
		return panel.loggedIn = value;

	}

	static boolean isLoggedInOf(LoginPanel panel) {
		return panel.loggedIn;

	}

	static Fonts getPasswordField(LoginPanel panel) {
		return panel.passwordField;

	}

	static Keys getStartupScreen(LoginPanel panel) {
		return panel.startupScreen;

	}
}
