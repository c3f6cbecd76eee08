/*
 * Keeps pending add-contact requests, newest first and at most 20, and shows one request per slide
 * with its type, sender and verification text. Every request is mirrored into the requestRoot
 * entries of the FriendListScreen singleton. A request leaves those entries when its slide is
 * shown, and leaves both lists when removeRequest runs. The four action commands are rebuilt
 * disabled on each slide change and are enabled again when requests exist, either on opening the
 * menu or on adding a request.
 */
package app.chat;

import app.chat.cache.ChatMessage;
import app.chat.cache.Contact;
import app.richtext.BaseView;
import app.richtext.Command;
import app.richtext.Fonts;
import app.richtext.TextLabel;
import app.richtext.layout.BoxLayout;
import app.richtext.res.FontSource;
import app.richtext.res.Localizer;

import java.util.Vector;

public final class FriendRequestScreen 
  extends SlideShowPanel 
{
  /**
   * Newest request at index 0; addRequest keeps the size at 20 or below.
   */
  Vector requests = null;
  private TextLabel typeLabel = null;
  
  private Fonts addLabel = null;
  private Fonts infoLabel = null;
  private Command addAllowCmd = null;
  private Command allowCmd = null;
  private Command rejectCmd = null;
  private Command rejectBlackCmd = null;
  private static Localizer strings = Localizer.getInstance();
  
  /**
   * Both text labels are made non-focusable and non-editable, with no background and no border,
   * and are stacked under typeLabel. slideCount starts at 0 because the list is empty.
   */
  public FriendRequestScreen() {
    this.typeLabel = new TextLabel();
    this.typeLabel.setKey("sys_type");
    
    this.addLabel = new Fonts();
    this.infoLabel = new Fonts();
    this.addLabel.getStyle().setBackground((FontSource)null);
    this.infoLabel.getStyle().setBackground((FontSource)null);
    
    this.addLabel.getStyle().setBorderWidth(0);
    this.infoLabel.getStyle().setBorderWidth(0);
    
    this.addLabel.getStyle().setPadding(3, 15);
    this.infoLabel.getStyle().setPadding(3, 15);
    
    this.addLabel.getStyle().setBorderWidth(0);
    this.infoLabel.getStyle().setBorderWidth(0);
    
    this.addLabel.setFocusable(false);
    this.infoLabel.setFocusable(false);
    
    this.addLabel.getStyle().setForeground(16777215);
    this.infoLabel.getStyle().setForeground(16768633);
    
    this.addLabel.setEditable(false);
    this.infoLabel.setEditable(false);
    
    this.contentPanel.setLayout(new BoxLayout(2));
    this.contentPanel.add(this.typeLabel);
    this.contentPanel.add(this.addLabel);
    this.contentPanel.add(this.infoLabel);
    
    initCommands();
    this.requests = new Vector();
    this.slideCount = this.requests.size();
  }
  
  /**
   * Builds a title of the form "(page/total)". With currentIndex 2 and 5 requests it shows (3/5);
   * with no requests the page is forced to 0, giving (0/0).
   */
  private void refreshTitle()
  {
    int pageNum = this.currentIndex + 1;
    if (this.requests.size() == 0) {
      pageNum = 0;
    }
    StringBuffer sb;
    (sb = new StringBuffer()).append(strings.get("request_msg", ""))
      .append("(").append(pageNum).append("/")
      .append(this.requests.size()).append(")");
    this.titleLabel.setText(sb.toString());
  }
  
  /**
   * Maps type codes 0 to 7 to localized source names. Any other value returns null, which string
   * concatenation by callers turns into the text "null".
   */
  public static String getSourceName(int verifyType)
  {
    String sourceName = null;
    switch (verifyType)
    {
    case 0: 
      sourceName = strings.get("taobao", "");
      break;
    case 1: 
      sourceName = strings.get("alibaba", "");
      break;
    case 2: 
      sourceName = strings.get("koubei", "");
      break;
    case 3: 
      sourceName = strings.get("wangid", "");
      break;
    case 4: 
      sourceName = strings.get("yaho", "");
      break;
    case 5: 
      sourceName = strings.get("alibaba_net", "");
      break;
    case 6: 
      sourceName = strings.get("anonymous", "");
      break;
    case 7: 
      sourceName = strings.get("alimama", "");
    }
    return sourceName;
  }
  
  private void updateLabels()
  {
    ChatMessage currentRequest = null;
    // An index outside the list leaves currentRequest null, and all three labels are then cleared.
    if ((this.currentIndex >= 0) && (this.currentIndex < this.requests.size())) {
      currentRequest = 
        (ChatMessage)this.requests.elementAt(this.currentIndex);
    }
    // Showing a request removes it from the friend list's request entries, although it stays in
    // requests.
    if ((currentRequest != null) && 
      (FriendListScreen.getInstance().requestRoot.entries.contains(currentRequest))) {
      FriendListScreen.getInstance().requestRoot.entries.removeElement(currentRequest);
    }
    String typeText = "";String contactText = "";String codeText = "";
    if (currentRequest != null)
    {
      // Only CMD_SEND messages fill the labels; any other type leaves them blank.
      if (currentRequest.getType() == ChatMessage.CMD_SEND)
      {
        typeText = 
          strings.get("add", "") + 
          strings.get("request", "") + ":";
        
        contactText = 
          Contact.stripPrefix(currentRequest.getSender()) + "(" + 
          getSourceName(Contact.parseTypeCode(currentRequest
          .getSender())) + ")" + 
          strings.get("want_add_tip", "");
        
        // The verification text is passed through decodeEntities before it is displayed.
        codeText = strings.get("verify_info", "") + ":" + 
          ChatUtil.decodeEntities(currentRequest.getText());
      }
    }
    this.typeLabel.setText(typeText);
    this.addLabel.setText(contactText);
    this.infoLabel.setText(codeText);
  }
  
  /**
   * Every show starts again at the first request and brings slideCount back in line with the list.
   */
  public final void show()
  {
    this.slideCount = this.requests.size();
    this.currentIndex = 0;
    refreshTitle();
    updateLabels();
    super.show();
  }
  
  /**
   * Needed because showSlide rebuilds the commands in a disabled state; they become usable again
   * here once at least one request exists.
   */
  protected final Command openMenu(BaseView view)
  {
    if (this.requests.size() > 0)
    {
      this.addAllowCmd.enabled = true;
      this.allowCmd.enabled = true;
      this.rejectCmd.enabled = true;
      this.rejectBlackCmd.enabled = true;
    }
    return super.openMenu(view);
  }
  
  /**
   * Rebuilds the labels, title and commands for the current index, then lays out and repaints.
   */
  protected final void showSlide(int offset)
  {
    updateLabels();
    refreshTitle();
    initCommands();
    this.contentPanel.layout();
    repaint();
  }
  
  /**
   * Creates four new command objects each time, in slots 0 to 3, all disabled, with back as the
   * right command.
   */
  private void initCommands()
  {
    Localizer strings = Localizer.getInstance();
    
    clearCommands();
    
    this.addAllowCmd = new PlaySelectedItemAction(this, 
      strings.get("add_allow", ""));
    this.allowCmd = new RemoveSelectedItemAction(this, 
      strings.get("allow", ""));
    this.rejectCmd = new SendItemAction(this, 
      strings.get("reject", ""));
    
    this.rejectBlackCmd = new BlockItemAction(this, 
      strings.get("reject_black", ""));
    
    addCommand(this.addAllowCmd, 0);
    addCommand(this.allowCmd, 1);
    addCommand(this.rejectCmd, 2);
    addCommand(this.rejectBlackCmd, 3);
    this.addAllowCmd.enabled = false;
    this.allowCmd.enabled = false;
    this.rejectCmd.enabled = false;
    this.rejectBlackCmd.enabled = false;
    

    setRightCommand(new BackToChatCommand(this, strings.get("back", "")));
  }
  
  public final void addRequest(ChatMessage msg)
  {
    if (msg.getType() == ChatMessage.CMD_SEND)
    {
      // The branch below runs only when the CMD_SEND type is also nonzero; updateContact further
      // down runs either way.
      if (msg.getType() != 0)
      {
        // When the list is full, the oldest entry is dropped from both lists before the insert.
        // For example, 20 requests become 19, and the new one brings the count back to 20. If a
        // same-sender entry is also removed, the count ends at 19.
        if (this.requests.size() >= 20) {
          FriendListScreen.getInstance().requestRoot.entries.removeElement(this.requests.elementAt(19));
          this.requests.removeElementAt(19);
        }
        // a newer request from the same sender replaces the older one
        for (int i = 0; i < this.requests.size(); i++)
        {
          ChatMessage req = (ChatMessage)this.requests.elementAt(i);
          if (!req.getSender().equals(msg.getSender())) {
            continue;
          }
          this.requests.removeElementAt(i);
          if (FriendListScreen.getInstance().requestRoot.entries.contains(req)) {
            FriendListScreen.getInstance().requestRoot.entries.removeElement(req);
          }
          break;
        }
        // The newest request goes to the front of requests but to the end of the request entries.
        this.requests.insertElementAt(msg, 0);
        FriendListScreen.getInstance().requestRoot.entries.addElement(msg);
        if (this.requests.size() > 0)
        {
          this.addAllowCmd.enabled = true;
          this.allowCmd.enabled = true;
          this.rejectCmd.enabled = true;
          this.rejectBlackCmd.enabled = true;
        }
      }
      FriendListScreen.getInstance().updateContact(
        FriendListScreen.getInstance().requestRoot);
    }
  }
  
  /**
   * Removes the message from both lists and syncs slideCount; currentIndex is not changed. The
   * commands are disabled once the list is empty.
   */
  static void removeRequest(FriendRequestScreen screen, ChatMessage msg)
  {
    FriendListScreen.getInstance().requestRoot.entries.removeElement(msg);
    screen.requests.removeElement(msg);
    screen.slideCount = screen.requests.size();
    if (screen.requests.size() == 0)
    {
      screen.addAllowCmd.enabled = false;
      screen.allowCmd.enabled = false;
      screen.rejectCmd.enabled = false;
      screen.rejectBlackCmd.enabled = false;
    }
  }
}
