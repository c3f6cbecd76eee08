/*
 * Base screen for paged content: subclasses set slideCount and override showSlide to fill
 * contentPanel and titleLabel. The left and right keys move currentIndex around a ring and call
 * showSlide. refreshList first brings an out-of-range index back into range.
 */
package app.chat;

import app.richtext.Button;
import app.richtext.DisplayManager;
import app.richtext.Panel;
import app.richtext.TextLabel;
import app.richtext.ThemeColor;
import app.richtext.layout.BorderLayout;

import javax.microedition.lcdui.Canvas;

// a screen that shows one of slideCount pages at a time: a title row with previous/next arrows over the page content
public abstract class SlideShowPanel extends BaseMenuScreen
{
    protected Panel contentPanel;
    protected TextLabel titleLabel;
    protected int currentIndex = 0;
    protected int slideCount = 0;

    public SlideShowPanel()
    {
        Panel titlePanel = new Panel(new BorderLayout());
        Button previous = new Button("<");
        Button next = new Button(">");
        previous.setListener(new RestartListener(this));
        next.setListener(new ConfirmListener(this));
        titleLabel = new TextLabel();
        titleLabel.setAlignment(4);
        titlePanel.add("West", previous);
        titlePanel.add("Center", titleLabel);
        titlePanel.add("East", next);
        contentPanel = new Panel();
        contentPanel.getStyle().setBackgroundColor(ThemeColor.getBackground());
        setLayout(new BorderLayout());
        add("North", titlePanel);
        add("Center", contentPanel);
    }

    public final void showNextSlide()
    {
        // Without slides there is nothing to show, and the modulo below would divide by zero.
        if(slideCount <= 0)
        {
            return;
        }
        // Wraps from the last slide back to 0; with 3 slides, index 2 becomes 0.
        currentIndex = (currentIndex + 1) % slideCount;
        showSlide(currentIndex);
    }

    public final void showPreviousSlide()
    {
        if(slideCount <= 0)
        {
            return;
        }
        // Adding slideCount first keeps the operand non-negative, since Java's % keeps the sign.
        // With 3 slides, 0 becomes (0+3-1)%3 = 2.
        currentIndex = (currentIndex + slideCount - 1) % slideCount;
        showSlide(currentIndex);
    }

    // shows the page again after the current one was removed
    public final void refreshList()
    {
        // With no slides the index ends at -1 and is then raised to 0, so showSlide(0) runs even
        // in that case.
        if(currentIndex >= slideCount)
        {
            currentIndex = slideCount - 1;
        }
        if(currentIndex < 0)
        {
            currentIndex = 0;
        }
        showSlide(currentIndex);
    }

    /**
     * Empty here; subclasses override it to draw the page at the given index.
     */
    protected void showSlide(int index)
    {
    }

    public void keyPressed(int keyCode)
    {
        int action = DisplayManager.getInstance().getGameAction(keyCode);
        if(action == Canvas.LEFT)
        {
            showPreviousSlide();
        } else
        if(action == Canvas.RIGHT)
        {
            showNextSlide();
        } else
        {
            super.keyPressed(keyCode);
        }
    }
}
