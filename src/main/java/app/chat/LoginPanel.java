package app.chat;

import app.richtext.ab;
import app.richtext.al;
import app.richtext.am;
import app.richtext.c_2;
import app.richtext.d_2;
import app.richtext.e_2;
import a.b.a.a.a_2;
import app.chat.cache.ChatManager;
import app.chat.cache.ImAccount;

import java.io.IOException;
import java.util.Vector;

public final class LoginPanel extends BaseMenuScreen implements a.b.a.b.f {

	public static e_2 loadingLabel = null;

	private ab usernameField;

	private ab accountTypeSelector;

	private al savePasswordBox;

	private al autoLoginBox;

	private al onlineStatusBox;

	private d_2 passwordField;

	private ImAccount currentAccount = null;

	private boolean loggedIn;

	private a.b.a.p startupScreen;

	private ImAccount[] accountSlots;

	private am loginCommand;

	private am helpCommand;

	private am aboutCommand;

	private am exitCommand;

	private am checkUpdateCommand;

	private ActionGroup helpMenu;

	private a.b.a.g.c menuListener2;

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
				a_2 stringLocalizer;

				loginForm.aE().a(ChatUtil.theme.b("wangwangicon"));
				loginForm.aE().a(1);
				loginForm.aE().e(26);
				loginForm.a(new a.b.a.d.c());
				e_2 loginHeaderLabel = new e_2();
				loginHeaderLabel.a(ChatUtil.pageContainer);
				loginHeaderLabel.a(4);
				loginHeaderLabel.e(ChatUtil.pageContainer.e());
				if (ChatUtil.screenHeight > 300) {
					loginForm.a((Object) "North", (c_2) loginHeaderLabel);
				}
				a.b.a.a_2 loginPanel = new a.b.a.a_2();
				loginPanel.a(new a.b.a.d.a_2(2));
				loginForm.a((Object) "Center", (c_2) loginPanel);
				stringLocalizer = a_2.a();
				loginForm.e(stringLocalizer.b(
								"aliwangwang", "Messenger"));
				a.b.a.a.d focusedBubble = a.b.a.a.d.d(
								0xff6600, 0xff6600);
				a.b.a.a.e pngCodecs = (a.b.a.a.e) a_2.a()
								.b();
				int charWidth = pngCodecs.c()[0].d() + ChatUtil.fontSize * 8
								+ 10;
				int bubbleHeight = ChatUtil.fontHeight > 20 ? ChatUtil.fontHeight
								: 20;
				a.b.a.h.a_2 bubbleSize = new a.b.a.h.a_2(
								charWidth, bubbleHeight);
				a.b.a.r.f(stringLocalizer.b("clear", "Clear"));
				tmp.passwordField = new TextInputHandler(tmp, "");
				tmp.passwordField.b("txa_password");
				tmp.passwordField.n(65536);
				tmp.passwordField.ae().a(focusedBubble);
				tmp.passwordField.a(bubbleSize);
				tmp.passwordField.d(charWidth);
				tmp.passwordField.o(24);
				tmp.passwordField.q(false);
				tmp.passwordField.b(bubbleSize);
				tmp.passwordField.m(1);
				tmp.passwordField.c(false);
				tmp.passwordField.d(false);
				tmp.passwordField
								.r((bubbleHeight - ChatUtil.fontHeight) / 2);
				tmp.passwordField.a(8);
				tmp.usernameField = new SelectionList(tmp, tmp
								.buildAccountItems());
				tmp.usernameField.ae().a(focusedBubble);
				tmp.usernameField.a(bubbleSize);
				tmp.usernameField.n(false);
				tmp.usernameField.a(new PageAdvanceCommand(tmp));
				String[] tabNames = new String[3];
				tabNames[0] = stringLocalizer.b("taobao", "");
				tabNames[1] = stringLocalizer.b("alibaba", "");
				tabNames[2] = stringLocalizer.b("koubei", "");
				tmp.accountTypeSelector = new OptionItem(tmp, tabNames);
				tmp.accountTypeSelector.a(bubbleSize);
				tmp
								.accountTypeSelector
								.a(tmp.currentAccount
												.getAccountType());
				tmp.accountTypeSelector.ae().a(focusedBubble);
				tmp.accountTypeSelector.n(false);
				tmp.accountTypeSelector.a(new ComboSelectionListener(tmp));
				tmp.savePasswordBox = new al(
								stringLocalizer.b("opt1", ""));
				tmp.savePasswordBox.d(tmp.currentAccount
								.isFavorite());
				tmp.savePasswordBox.ae().a(focusedBubble);
				tmp.savePasswordBox.ay().a(focusedBubble);
				tmp.savePasswordBox.m(2);
				tmp.autoLoginBox = new al(
								stringLocalizer.b("opt2", ""));
				tmp.autoLoginBox.d(tmp.currentAccount.isHidden());
				tmp.autoLoginBox.ae().a(focusedBubble);
				tmp.autoLoginBox.ay().a(focusedBubble);
				tmp.autoLoginBox.m(4);
				tmp.onlineStatusBox = new al(
								stringLocalizer.b("opt3", ""));
				tmp.onlineStatusBox.d(tmp.currentAccount.isPinned());
				tmp.onlineStatusBox.ae().a(focusedBubble);
				tmp.onlineStatusBox.ay().a(focusedBubble);
				tmp.onlineStatusBox.m(4);
				ToggleListener actionListener = new ToggleListener(
								tmp);
				tmp.autoLoginBox.a(actionListener);
				tmp.onlineStatusBox.a(actionListener);
				tmp.savePasswordBox.a(actionListener);
				a.b.a.a.b layout2 = new a.b.a.a.b();
				e_2 txtLable = new e_2(stringLocalizer
								.b("accounttype", ""));
				txtLable.a(4);
				c_2 bubble;
				ChatUtil.applyStyle((bubble = txtLable).ac(),
								ChatUtil.palette);
				bubbleHeight = txtLable.A();
				// center the rows horizontally
				int margin = (ChatUtil.screenWidth - charWidth - bubbleHeight) / 2;
				if (margin < 0)
					margin = 0;
				layout2.a(8, 0, margin, margin);
				layout2.b(0, 0, 0, 0);
				a.b.a.a_2 tmpCmp = ChatUtil
								.buildBubble(
												stringLocalizer
																.b("accounttype",
																				""),
												tmp.accountTypeSelector,
												bubbleHeight);
				ChatUtil.applyStyle(tmpCmp.ac(), layout2);
				loginPanel.a(tmpCmp);
				tmpCmp = ChatUtil.buildBubble(
								stringLocalizer.b("username", ""),
								tmp.usernameField, bubbleHeight);
				ChatUtil.applyStyle(tmpCmp.ac(), layout2);
				loginPanel.a(tmpCmp);
				tmpCmp = ChatUtil.buildBubble(
								stringLocalizer.b("password", ""),
								tmp.passwordField, bubbleHeight);
				ChatUtil.applyStyle(tmpCmp.ac(), layout2);
				loginPanel.a(tmpCmp);
				tmpCmp = ChatUtil.buildBubble(
								stringLocalizer.b("",
												""), tmp.savePasswordBox,
								bubbleHeight);
				ChatUtil.applyStyle(tmpCmp.ac(), layout2);
				ChatUtil.applyStyle(tmp.savePasswordBox.ay(), ChatUtil.palette);
				loginPanel.a(tmpCmp);
				tmpCmp = ChatUtil.buildBubble(
								stringLocalizer.b("",
												""),
								tmp.autoLoginBox, bubbleHeight);
				ChatUtil.applyStyle(tmpCmp.ac(), layout2);
				ChatUtil.applyStyle(tmp.autoLoginBox.ay(), ChatUtil.palette);
				loginPanel.a(tmpCmp);
				tmpCmp = ChatUtil.buildBubble(
								stringLocalizer.b("",
												""), tmp.onlineStatusBox,
								bubbleHeight);
				ChatUtil.applyStyle(tmpCmp.ac(), layout2);
				ChatUtil.applyStyle(tmp.onlineStatusBox.ay(), ChatUtil.palette);
				loginPanel.a(tmpCmp);
				tmp.controller = new CountdownDialog(tmp);
				tmp.updateFields();
				tmp.menuListener2 = new ChatForm(tmp);
				tmp.usernameField.a(tmp.menuListener2);
				tmp.accountTypeSelector.a(tmp.menuListener2);
				tmp.initCommands();
				loadingLabel = new e_2();
				tmp.aM().q(false);
				tmp.startupScreen = tmp.buildLoginScreen();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
		}
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void b_(c_2 ct) {
		try {
			controller.e(a_2.a().b(
							"password_empty", ""));
			controller.startCountdown(3000L);
			h();
		} catch (Exception e) {
		}
	}

	public void b(c_2 ct) {
		try {
			controller.e("");
			controller.ac().a((a.b.a.a.d) null);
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
				children.addElement(a_2.a().b(
								"input_name_tel", ""));
			else
				children.addElement(a_2.a().b(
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

	public void aq() {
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
						usernameField.a(new a.b.a.g.b(buildAccountItems()));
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
				usernameField.a(new a.b.a.g.b(buildAccountItems()));
			}
			updateFields();
			super.aq();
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
			a_2 stringLocalizer = a_2
							.a();
			ReadDataTab loadingForm = new ReadDataTab(this,
							stringLocalizer.b("logining", ""),
							stringLocalizer);
			loadingForm.aE().a(1);
			a.b.a.q loadingIcon = null;
			try {
				a.b.a.f.e resReader = a.b.a.f.e
								.a("/load.res");
				loadingIcon = resReader
								.b("animation");
			} catch (IOException e) {
				e.printStackTrace();
			}
			loadingForm.a(new a.b.a.d.a_2(2));
			loadingLabel = null;
			loadingLabel = new e_2();
			loadingLabel.e(stringLocalizer.b("read_data", ""));
			loadingForm.a(loadingLabel);
			e_2 loadingGraphics = new e_2(loadingIcon);
			loadingGraphics.ac().c(0);
			loadingGraphics.j(true);
			loadingGraphics.a(4);
			loadingForm.a(loadingGraphics);

			d_2 loadingTip = new d_2(
							stringLocalizer.b("tip_1", ""));
			loadingTip.ac().a((a.b.a.a.d) null);
			loadingTip.ac().c(0);
			loadingTip.ac().b(16777215);
			loadingTip.d(loadingIcon.d());
			loadingTip.j(false);
			loadingTip.r(false);
			loadingTip.q(false);
			loadingForm.d(false);
			loadingForm.a(loadingTip);

			loadingForm.f(new LoginAction(this, stringLocalizer.b("cancel", "")));
			return loadingForm;
		} catch (Exception e) {
			return null;
		}
	}

	public void startLogin() {
		loggedIn = false;
		if (currentAccount != null) {
			StartupThread startup = new StartupThread(
							this,"login thread");
			startup.start();
		}
	}

	private void initCommands() {
		try {
			a_2 stringLocalizer = a_2
							.a();
			loginCommand = new LoginCommand(this, stringLocalizer.b("login", ""));
			am registerCommand = new RegisterNewUserCommand(this, stringLocalizer
							.b("register", ""));
			am forgetCommand = new RegisterPromoCommand(this, stringLocalizer
							.b("forget_password", ""));
			helpCommand = new HelpCommand(this, stringLocalizer
							.b("use_help", ""), stringLocalizer);

			aboutCommand = new AboutCommand(
							this, stringLocalizer
											.b("about", ""),
							stringLocalizer);
			exitCommand = new ExitAction(this, stringLocalizer
							.b("exit", ""));
			am backCommand = new BackAction(this, stringLocalizer
							.b("back_1", ""));
			checkUpdateCommand = new CheckUpdateAction(this, stringLocalizer
							.b("check_update", ""));
			am info = new ActionGroup("LOG",new am[]{
											new EnableFileLogAction(
															this,
															"FILE"),
											new ModeOneAction(this,
															"RMS"),
											new ModeZeroAction(this,
															"BUFFER"),
											new ModeTwoAction(this,
															"INFO"),
											new ModeThreeAction(
															this,
															"WARNING"),
											new ModeFourAction(this,
															"ERROR"),
											new ResetAction(this,
															"ShowLog"),
											new ModeMinusOneAction(
															this,
															"OFF"),
											new ClearAction(this,
															"Clear"),
											new RecordStoreChecker(
															this,
															"getInfo")});
			helpMenu = new ActionGroup(a_2.a().b("help", ""),
							new am[]{helpCommand, aboutCommand});
			onMenuHidden();
		} catch (Throwable e) {
		}
	}

	protected final void onMenuHidden() {
		aY();
		a(this.loginCommand);
		a(this.loginCommand,
						0);
		a(this.helpMenu, 1);
		a(this.checkUpdateCommand,
						2);
		a(this.exitCommand, 3);
	}

	private void updateFields() {
		try {
			if (currentAccount == null)
				return;
			if (currentAccount.isFavorite()) {
				passwordField.e(currentAccount
								.getNickName());
			} else
				passwordField.e("");
			if (currentAccount.isHidden())
				autoLoginBox.d(true);
			else
				autoLoginBox.d(false);
			if (currentAccount.isPinned())
				onlineStatusBox.d(true);
			else
				onlineStatusBox.d(false);
			if (currentAccount.isFavorite())
				savePasswordBox.d(true);
			else
				savePasswordBox.d(false);
			h();
		} catch (Throwable t) {
		}
	}

	static ImAccount getCurrentAccount(
					LoginPanel panel) {
		return panel.currentAccount;
	}

	static ab getUsernameField(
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

	static ab getAccountTypeSelector(
					LoginPanel panel) {
		return panel.accountTypeSelector;

	}

	static Vector getAccountItems(
					LoginPanel panel) {
		return panel.buildAccountItems();


	}

	static al getSavePasswordBox(
					LoginPanel panel) {
		return panel.savePasswordBox;
	}

	static al getAutoLoginBox(LoginPanel panel) {
		return panel.autoLoginBox;

	}

	static al getOnlineStatusBox(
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

	static d_2 getPasswordField(LoginPanel panel) {
		return panel.passwordField;

	}

	static a.b.a.p getStartupScreen(LoginPanel panel) {
		return panel.startupScreen;

	}
}
