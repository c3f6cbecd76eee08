/*
 * Screen base that builds its menu list and then opens it as a popup sized to that list and placed
 * above the soft key bar. createMenuList hands the list to a ContactMenuListener, and openMenu
 * measures that same list through the handler, so a list has to be created before openMenu runs. A
 * pointer press outside the active component while a menu is open sets closeOnRelease, and the
 * release that follows calls closeMenu instead of the normal release handling. Package-level
 * static accessors let companion classes read and set the private menu state.
 */
package app.chat;

import app.richtext.Animation;
import app.richtext.BaseView;
import app.richtext.Command;
import app.richtext.DisplayManager;
import app.richtext.Keys;
import app.richtext.ListView;
import app.richtext.MenuListener;
import app.richtext.ThemeColor;
import app.richtext.res.ListStyle;
import app.richtext.res.Localizer;

import java.util.Vector;

public class BaseMenuScreen extends Keys
{
  protected BaseView popup = null;
  private ContactMenuListener menuHandler = null;
  /**
   * Lower bound for menuWidth in openMenu, fixed at half the screen width when the screen is
   * built.
   */
  private final int minMenuWidth = ChatUtil.screenWidth / 2;
  protected Keys nextScreen = null;
  private int menuGap = 15;
  private int menuWidth;
  private int menuHeight;
  protected int focusIndex = 0;
  /**
   * Starting value only; openMenu recomputes it as screen width minus menu width.
   */
  private int rightMargin = (int)(getWidth() * 0.5F);
  private boolean closeOnRelease = false;
  protected int selectedIndex = 0;
  private ActionGroup subMenu;
  private Command selectedCommand;
  protected MenuListener menuListener = null;
  static Animation tickIcon = null;
  static Animation menuArrowIcon = null;
  
  public final boolean isPopupShowing()
  {
    if ((this.popup != null) && (this.popup.isShown())) {
      return true;
    }
    return false;
  }
  
  /**
   * The icons are loaded once for the class, and the menu arrow is stored rotated by 180 degrees.
   */
  static
  {
    tickIcon = ChatUtil.theme.getAnimation("tick");
    menuArrowIcon = ChatUtil.theme.getAnimation("menu_arrow").rotate(180);
  }
  
  public BaseMenuScreen()
  {
    initLayout();
  }
  
  public BaseMenuScreen(String title)
  {
    super(title);
    initLayout();
  }
  
  /**
   * Closes any popup left open from an earlier menu before the screen itself is shown.
   */
  public void show()
  {
    if (this.popup != null) {
      this.popup.close();
    }
    super.show();
  }
  
  private void initLayout()
  {
    setTransitions(null, null);
    setScrollListener(new ChatForm(this));
    softKeyBar.setHeight(30);
    getTitleBar().getStyle().setBackgroundColor(ThemeColor.getBackground());
    getTitleBar().getStyle().setBackground(ChatUtil.theme.getAnimation("title_bg"));
    this.menuHandler = new ContactMenuListener(this);
  }
  
  public final void setNextScreen(Keys screen)
  {
    this.nextScreen = screen;
  }
  
  protected final ListView createMenuList(Vector items)
  {
    ListView list;
    // Menu lists do not wrap around and have no focus border. Registering the list with the
    // handler is what lets openMenu measure it later.
    ChatUtil.copyPalette((list = super.createMenuList(items))
      .getStyle(), ChatUtil.palette);
    list.setCyclic(false);
    ListStyle style;
    (style = list.getFocusStyle()).setBorderWidth(0);
    list.setFocusStyle(style);
    this.menuHandler.setMenu(list);
    return list;
  }
  
  public void setFocusIndex(int index)
  {
    super.setFocusIndex(index);
  }
  
  protected Command openMenu(BaseView view)
  {
    // Returns null and opens nothing when this screen is not the current display.
    if (this != 
      DisplayManager.getInstance().getCurrent()) {
      return null;
    }
    this.popup = view;
    this.subMenu = null;
    // Height is the list's preferred height plus menuGap. Top places the menu 30 pixels above the
    // bottom of the screen, the same 30 used for the soft key bar, and is clamped to 0 when the
    // menu is taller than the space available.
    this.menuHeight = (this.menuHandler.getMenu().getPreferredHeight() + this.menuGap);
    
    int top;
    if ((top = ChatUtil.screenHeight - this.menuHeight - 30) < 0) {
      top = 0;
    }
    // Width is the preferred width plus the padding and margin at index 1, each doubled, plus one
    // font size, and is then raised to minMenuWidth if smaller. For example, preferred width 100,
    // padding 4, margin 2 and fontSize 16 give 128; on a 240-wide screen the minimum of 120 leaves
    // it at 128, so rightMargin is 112.
    this.menuWidth = (this.menuHandler.getMenu().getPreferredWidth() + 
      this.menuHandler.getMenu().getStyle().getPadding(
      1) * 2 + this.menuHandler.getMenu()
      .getStyle()
      .getMargin(1) * 2 + ChatUtil.fontSize);
    if (this.menuWidth < this.minMenuWidth) {
      this.menuWidth = this.minMenuWidth;
    }
    this.rightMargin = (ChatUtil.screenWidth - this.menuWidth);
    
    view.setAnimated(false);
    this.menuHandler.getMenu().setSmoothScrolling(false);
    return view.showAt(top, 0, 0, this.rightMargin, 
      false);
  }
  
  protected final void setMenuCommands(MenuListener listener)
  {
    clearCommands();
    Localizer strings = Localizer.getInstance();
    LayoutCommand okCommand = new LayoutCommand(
      this, strings.get("ok", ""), listener);
    ResetCommand cancelCommand = new ResetCommand(this, 
      strings.get("cancel", ""), listener);
    addCommand(okCommand, 0);
    addCommand(cancelCommand, 1);
  }
  
  protected void closeMenu() {}
  
  public final void pointerPressed(int x, int y)
  {
    this.closeOnRelease = false;
    // Sets close-on-release only when a menu is open, the press lands outside the active component
    // and that component is not the menu bar. In that case the listener is also collapsed and
    // given back selectedIndex.
    if ((!getActiveComponent().equals(getMenuBar())) && 
      (!getActiveComponent().contains(x, y)) && 
      (getOpenMenu() != null))
    {
      this.closeOnRelease = true;
      if (this.menuListener != null)
      {
        this.menuListener.setSelectedIndex(this.selectedIndex);
        this.menuListener.setExpanded(false);
      }
    }
    super.pointerPressed(x, y);
  }
  
  public final void pointerReleased(int x, int y)
  {
    // Consumes the release that follows an outside press, so it goes to closeMenu and not to the
    // component under the pointer. The flag is then cleared for the next press.
    if (this.closeOnRelease)
    {
      closeMenu();
      this.closeOnRelease = false;
      return;
    }
    super.pointerReleased(x, y);
  }
  
  static Command setSelectedCommand(BaseMenuScreen screen, Command item)
  {
    screen.selectedCommand = item;
    return item;
  }
  
  static ActionGroup setSubMenu(BaseMenuScreen screen, ActionGroup group)
  {
    screen.subMenu = group;
    return group;
  }
  
  static ActionGroup getSubMenu(BaseMenuScreen screen)
  {
    return screen.subMenu;
  }
  
  static Command getSelectedCommand(BaseMenuScreen screen)
  {
    return screen.selectedCommand;
  }
  
  static int getMenuHeight(BaseMenuScreen screen)
  {
    return screen.menuHeight;
  }
  
  static int getMinMenuWidth(BaseMenuScreen screen)
  {
    return screen.minMenuWidth;
  }
  
  static int getMenuWidth(BaseMenuScreen screen)
  {
    return screen.menuWidth;
  }
  
  static void refreshItem(BaseMenuScreen screen, Command item)
  {
    screen.refreshCommand(item);
  }
  
  /**
   * Makes exactly the same call as refreshItem.
   */
  static void refreshItemAgain(BaseMenuScreen screen, Command item)
  {
    screen.refreshCommand(item);
  }
}
