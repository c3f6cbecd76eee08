/*
 * Action listener that moves its slide show panel back by one slide each time it is performed.
 */
package app.chat;

import app.richtext.event.ActionEvent;
import app.richtext.event.ActionListener;

final class RestartListener
  implements ActionListener
{
  private final SlideShowPanel owner;
  
  RestartListener(SlideShowPanel owner)
  {
    this.owner = owner;
  }
  
  public final void perform(ActionEvent event)
  {
    this.owner.showPreviousSlide();
  }
}
