/*
 * Start-up screen that loads two resource files and the localization table, then shows the app
 * icon above a loading animation and starts a BackgroundInitThread. The title and menu bars are
 * hidden. The loaded icon is also stored in ChatUtil.pageContainer and the second resource file in
 * ChatUtil.font, so later code can read them.
 */
package app.chat;

import app.richtext.Animation;
import app.richtext.Fonts;
import app.richtext.Keys;
import app.richtext.Panel;
import app.richtext.TextLabel;
import app.richtext.layout.BorderLayout;
import app.richtext.layout.BoxLayout;
import app.richtext.resources.ResourceFile;
import app.richtext.res.Localizer;

import java.io.IOException;

public final class MainScreen
  extends Keys
{
  private ResourceFile resources;
  private Animation animation;
  
  public MainScreen()
  {
    try
    {
      // A failed load is only printed, and the layout below still runs with whatever had been set
      // before the failure.
      try
      {
        this.resources = ResourceFile.load("/load.res");
        ChatUtil.pageContainer = this.resources.getAnimation("icon");
        this.animation = this.resources.getAnimation("animation");
        ChatUtil.font = ResourceFile.load("/resources.res");
        Localizer.getInstance().load(ChatUtil.font.getResource("localize", "ch"));
        // An empty WidestChar value throws here. That is not an IOException, so the outer catch
        // handles it and the rest of the layout is skipped.
        Fonts.setWidestChar(Localizer.getInstance().get("WidestChar", "").charAt(0));
        this.resources.getAnimation("bg");
      }
      catch (IOException err)
      {
        err.printStackTrace();
      }
      hideTitleBar();
      hideMenuBar();
      getStyle().setBackgroundMode((byte)4);
      
      Panel mainPanel = new Panel(new BoxLayout(2));
      setLayout(new BorderLayout());
      TextLabel iconLabel;
      (iconLabel = new TextLabel()).setIcon(ChatUtil.pageContainer);
      iconLabel.setAlignment(4);
      iconLabel.getStyle().setBorderWidth(0);
      TextLabel animationView = new TextLabel(this.animation);
      animationView.setAlignment(4);
      animationView.getStyle().setBorderWidth(0);
      mainPanel.add(iconLabel);
      mainPanel.add(animationView);
      
      // spread the free vertical space evenly around icon and animation
      int gap = (ChatUtil.screenHeight - 
        ChatUtil.pageContainer.getHeight() - this.animation
        .getHeight()) / 3;
      mainPanel.getStyle().setMargin(0, gap);
      animationView.getStyle().setMargin(0, gap);
      
      add("Center", mainPanel);
      getStyle().setBackgroundColor(3158593);
      new BackgroundInitThread(this, 
        "res init").start();
    } catch (Exception err) {
      err.printStackTrace();
    }
  }
}
