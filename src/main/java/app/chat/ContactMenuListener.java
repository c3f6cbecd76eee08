/*
 * Drives a command menu. It listens for selection, activation and focus on one ListView at a time
 * and records the highlighted Command on the owning BaseMenuScreen. A highlighted ActionGroup is
 * also stored as the screen's submenu; activating it opens a popup next to the main menu that
 * lists the group's items. Activating any other command closes the screen's popup and runs the
 * command. setMenu must be called before events arrive, because onSelect, onFocus and the submenu
 * path all read currentMenu.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.ContentView;
import app.richtext.ListView;
import app.richtext.event.ActionEvent;
import app.richtext.event.ActionListener;
import app.richtext.event.SelectListener;
import app.richtext.event.FocusListener;
import app.richtext.layout.BorderLayout;
import app.richtext.res.Localizer;
import app.richtext.res.Resources;

final class ContactMenuListener implements ActionListener, SelectListener,
		FocusListener {

	private ListView currentMenu;
	private final BaseMenuScreen screen;

	public ContactMenuListener(BaseMenuScreen baseMenuScreen) {
		this.screen = baseMenuScreen;
	}

	public final void setMenu(ListView menu) {
		// Detaching from the previous menu stops it from changing this screen's selection after a
		// swap; setListener is the registration that removeActionListener undoes.
		if (this.currentMenu != null) {
			this.currentMenu.removeActionListener(this);
			this.currentMenu.removeFocusListener(this);
			this.currentMenu.removeSelectListener(this);
		}
		menu.addSelectListener(this);
		menu.setListener(this);
		menu.addFocusListener(this);
		this.currentMenu = menu;
	}

	public final ListView getMenu() {
		return this.currentMenu;
	}

	public final void onSelect(int oldIndex, int newIndex) {
		final Command command;
		// Each selection change records the item as the selected command and either sets or clears
		// the submenu, so a non-group item removes any earlier group.
		command = (Command) this.currentMenu.getSelectedItem();
		BaseMenuScreen.setSelectedCommand(this.screen, command);
		if (command != null && (command instanceof ActionGroup)) {
			BaseMenuScreen.setSubMenu(this.screen, (ActionGroup) command);
			return;
		}
		BaseMenuScreen.setSubMenu(this.screen, null);

	}

	public final void perform(ActionEvent event) {
		if (BaseMenuScreen.getSubMenu(this.screen) != null) {
			final ListView submenu = new ListView(BaseMenuScreen.getSubMenu(
					this.screen).getItems());
			final int focusIndex = this.currentMenu.getSelectedIndex();
			final int total;
			// The anchor scales the menu height by the share of items from the focused one to the
			// end; with 5 items, focus on index 1 and a menu height of 100, anchorY = (5 - 1) *
			// 100 / 5 = 80.
			final int anchorY = ((total = this.currentMenu.getModel()
					.size()) - focusIndex)
					* BaseMenuScreen.getMenuHeight(this.screen) / total;
			int menuWidth;
			// Width is the preferred width plus padding and margin on both sides, raised to the
			// screen's minimum menu width when smaller.
			if ((menuWidth = submenu.getPreferredWidth() + 2
					* submenu.getStyle().getPadding(1) + 2
					* submenu.getStyle().getMargin(1)) < BaseMenuScreen
					.getMinMenuWidth(this.screen)) {
				menuWidth = BaseMenuScreen.getMinMenuWidth(this.screen);
			}
			final int menuHeight = submenu.getPreferredHeight() + 5;

			// margins around the popup: top, bottom, left, right
			int top = ChatUtil.screenHeight - 30 - anchorY;
			int bottom;
			// A submenu taller than the anchor pins bottom to 0 and recomputes top for the same
			// height; top is then clamped at 0 for submenus taller than the screen.
			if ((bottom = anchorY - menuHeight) < 0) {
				bottom = 0;
				top = ChatUtil.screenHeight - 30 - menuHeight;
			}
			if (top < 0) {
				top = 0;
			}
			// The popup starts 4 pixels inside the main menu's right edge; if it would overflow,
			// it is shifted so its right edge meets the screen edge. For a 240 screen, a menu
			// width of 100 and a submenu of 160, right = -20, so right becomes 0 and left becomes
			// 80.
			int left = BaseMenuScreen.getMenuWidth(this.screen) - 4;
			int right;
			if ((right = ChatUtil.screenWidth
					- BaseMenuScreen.getMenuWidth(this.screen) - menuWidth) < 0) {
				right = 0;
				left = ChatUtil.screenWidth - menuWidth;
			}
			final int popupX = left;
			final int popupY = top;
			final int popupWidth = ChatUtil.screenWidth - left - right;
			final int popupHeight = ChatUtil.screenHeight - top - bottom;
			final PanelTouchHandler submenuPopup = new PanelTouchHandler(
					this, popupX, popupY, popupWidth, popupHeight);

			submenu.setStyle(Localizer.getInstance().getStyle("CommandList"));
			submenu.setFocusStyle(Localizer.getInstance().getStyle(
					"CommandList"));
			((ContentView) submenu.getRow()).setStyle(Localizer
					.getInstance().getStyle("Command"));
			((ContentView) submenu.getRow())
					.setFocusStyle(Localizer.getInstance().getFocusStyle(
							"Command"));

			submenu.setColumns(1);
			submenu.setRenderer(new ChatForm(this.screen));
			submenu.setCyclic(false);
			submenu.getStyle().setBorderWidth(0);
			submenu.setListener(new ConfirmMoveAction(this, submenuPopup,
					submenu));
			submenuPopup.setLayout(new BorderLayout());
			submenuPopup.add("Center", submenu);
			final Resources skin = Localizer.getInstance().getLookAndFeel();
			// The transition is copied from the open main popup, so screen.popup must be non-null
			// when a group is activated.
			submenuPopup.setTransition(this.screen.popup.getTransition());
			final OpenFactoryItemAction selectCommand = new OpenFactoryItemAction(
					this, Localizer.getInstance().get("select", "Select"),
					skin.getIcons()[0], submenu);
			final ShowRectPopupAction cancelCommand = new ShowRectPopupAction(this,
					Localizer.getInstance().get("cancel", "Cancel"),
					submenuPopup, popupX, popupY, popupWidth, popupHeight);
			submenuPopup.setScrollable(false);
			submenuPopup.getContentPane().setScrollable(false);
			submenu.setScrollable(false);
			// Cancel is added before Select, and the cancel command gets the same bounds used to
			// create the popup.
			submenuPopup.addCommand(cancelCommand);
			submenuPopup.addCommand(selectCommand);
			submenuPopup.showAt(top, bottom, left, right, true);
			return;
		}
		// The main popup is closed and the screen's reference cleared before the selected command
		// runs, so this path also needs screen.popup to be set.
		screen.popup.close();
		screen.popup = null;
		if (BaseMenuScreen.getSelectedCommand(this.screen) != null) {
			final ActionEvent commandEvent = new ActionEvent(
					BaseMenuScreen.getSelectedCommand(this.screen));
			BaseMenuScreen.getSelectedCommand(this.screen).perform(commandEvent);
		}
		return;
	}

	/**
	 * Focus entering the menu records the current item as the selected command but leaves the
	 * submenu as it is.
	 */
	public final void onFocus(ContentView component) {
		final Command command;
		command = (Command) this.currentMenu.getSelectedItem();
		BaseMenuScreen.setSelectedCommand(this.screen, command);
	}

	public final void onBlur(ContentView component) {
	}

	static BaseMenuScreen getScreen(ContactMenuListener handler) {
		return handler.screen;
	}
}
