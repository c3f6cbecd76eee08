/*
 * Form for a verification message to one account. showRequest fills the labels for an add
 * (verifyType 0) or a reject (verifyType 1) and shows the form. The input field accepts up to 40
 * characters, and submitVerify sends the stored text and returns to the parent screen. The input
 * field is a TextChangeListener built around this screen. Static accessors let helper classes read
 * the hint and field, store inputText and reach the parent.
 */
package app.chat;

import app.chat.cache.ChatManager;
import app.chat.cache.Contact;
import app.richtext.Fonts;
import app.richtext.Keys;
import app.richtext.Panel;
import app.richtext.TextLabel;
import app.richtext.layout.BorderLayout;
import app.richtext.layout.BoxLayout;
import app.richtext.res.Localizer;

public final class VerifyRequestScreen
  extends BaseMenuScreen
{
  private TextLabel headerLabel;
  private TextLabel msgLabel;
  private TextLabel hintLabel;
  private Fonts inputField;
  private TextLabel limitLabel;
  private String accountName = null;
  private int verifyType;
  private Keys parent;
  private Localizer strings = Localizer.getInstance();
  /**
   * The hint is also the field's starting text. inputText stays empty until setInputText stores a
   * value.
   */
  private final String inputHint = this.strings.get("input_msg", "");
  private String inputText = "";
  
  public VerifyRequestScreen(Keys parent)
  {
    this.headerLabel = new TextLabel();
    this.msgLabel = new TextLabel();
    this.hintLabel = new TextLabel();
    this.inputField = new TextChangeListener(this);
    this.inputField.setLineSpacing(15);
    this.inputField.setInputMode(2);
    this.inputField.setMaxLength(40);
    this.inputField.setText(this.inputHint);
    this.inputField.setPasswordMode(false);
    this.limitLabel = new TextLabel(this.strings.get("verify_msg_limit_tip", ""));
    this.limitLabel.setAlignment(3);
    
    setLayout(new BorderLayout());
    add("North", this.headerLabel);
    Panel contentPanel = new Panel(new BoxLayout(2));
    add("Center", contentPanel);
    contentPanel.add(this.msgLabel);
    contentPanel.add(this.hintLabel);
    contentPanel.add(this.inputField);
    contentPanel.add(this.limitLabel);
    this.parent = parent;
    // Cancel is added before send; neither is given an explicit slot.
    addCommand(new ContactRefreshAction(this, this.strings.get("cancel", "")));
    addCommand(new ContactDeleteAction(this, this.strings.get("send", "")));
  }
  
  public final void showRequest(int verifyType, String accountName)
  {
    this.accountName = accountName;
    this.verifyType = verifyType;
    StringBuffer sb = new StringBuffer();
    // The message line is the account with its prefix stripped, followed by the source name for
    // its type code in parentheses. A code outside 0 to 7 appends "null".
    sb.append(Contact.stripPrefix(accountName)).append("(")
      .append(FriendRequestScreen.getSourceName(
      Contact.parseTypeCode(accountName))).append(")");
    this.msgLabel.setText(sb.toString());
    // A verifyType other than 0 or 1 leaves the header and hint labels as the previous call left
    // them.
    if (verifyType == 0)
    {
      sb = new StringBuffer();
      this.headerLabel.setText(
        sb.append(this.strings.get("add", "")).append(this.strings.get("linkman", "")).append(":")
        .toString());
      this.hintLabel.setText(this.strings.get("verify_add_tip", ""));
    }
    else if (verifyType == 1)
    {
      this.headerLabel.setText(this.strings.get("verify_reject_title", ""));
      this.hintLabel.setText(this.strings.get("verify_reject_info", ""));
    }
    super.show();
  }
  
  static String getInputHint(VerifyRequestScreen screen)
  {
    return screen.inputHint;
  }
  
  static String setInputText(VerifyRequestScreen screen, String text)
  {
    screen.inputText = text;
    return text;
  }
  
  static Fonts getInputField(VerifyRequestScreen screen)
  {
    return screen.inputField;
  }
  
  static Keys getParent(VerifyRequestScreen screen)
  {
    return screen.parent;
  }
  
  static void submitVerify(VerifyRequestScreen screen)
  {
    // Type 0 sends the text through sendMessage together with the current account's password;
    // every other type uses sendRequest. The parent screen is shown afterwards in both cases.
    if (screen.verifyType == 0) {
      ChatManager.sendMessage(screen.accountName, ChatManager.getSettings()
        .getCurrent().getPassword(), screen.inputText);
    } else {
      ChatManager.sendRequest(screen.accountName, screen.inputText);
    }
    screen.parent.show();
  }
}
