/*
 * Builds a dialog from the localized Dialog style. It uses a white background when the style has
 * none, adds a one-pixel grey border, and places an inner view holding the message. That inner
 * view wraps the text on relayout, sizes itself from the line count times the font height, and
 * paints the lines top to bottom.
 */
package app.chat;

import app.richtext.BaseView;
import app.richtext.ContentView;
import app.richtext.FontMetrics;
import app.richtext.Graphics;
import app.richtext.geom.Dimension;
import app.richtext.res.ListStyle;
import app.richtext.res.Localizer;

import java.util.Vector;

// A dialog with a message, over the current screen; its commands are on the soft keys
public class MessageAlert extends BaseView
{
    public MessageAlert(String text)
    {
        super();
        setStyle(Localizer.getInstance().getStyle("Dialog"));
        // A negative colour is taken to mean the style sets no background.
        if (getStyle().getBackgroundColor() < 0)
        {
            getStyle().setBackgroundColor(0xFFFFFF);
        }
        getStyle().setBorderWidth(1);
        getStyle().setBorderColor(0x555555);
        add("Center", new MessageText(text));
    }

    // The message, broken into lines at the width of the dialog
    private static final class MessageText extends ContentView
    {
        private final String text;
        private final Vector lines = new Vector();
        /**
         * Stays at -1 until the first layout, so the first relayout always wraps and getSize can
         * tell that no layout has run yet.
         */
        private int lineWidth = -1;

        MessageText(String text)
        {
            this.text = text == null ? "" : text;
            getStyle().setBackgroundColor(-1);
            getStyle().setPadding(4, 4, 4, 4);
            setFocusable(false);
        }

        public void relayout(int width)
        {
            super.relayout(width);
            ListStyle st = getStyle();
            int w = width - st.getInset(1) - st.getInset(3);
            // The usable width is the same as last time, so the wrapped lines still hold.
            if (w == lineWidth)
            {
                return;
            }
            lineWidth = w;
            lines.removeAllElements();
            FontMetrics fm = st.getFontMetrics();
            int start = 0;
            int i = 0;
            while (i < text.length())
            {
                char c = text.charAt(i);
                if (c == '\n')
                {
                    lines.addElement(text.substring(start, i));
                    start = ++i;
                }
                else if (i > start && fm.stringWidth(text.substring(start, i + 1)) > w)
                {
                    // Adding this character would go past the width, so the line ends before it;
                    // the i > start test keeps at least one character on each line, even when that
                    // character is wider than w.
                    lines.addElement(text.substring(start, i));
                    // A space at the break is dropped, while any other character starts the next
                    // line; e.g. for "ab cd", where "ab " is too wide, the lines are "ab" and
                    // "cd".
                    start = c == ' ' ? ++i : i;
                }
                else
                {
                    i++;
                }
            }
            // The rest of the text is always added, so an empty text or a trailing newline still
            // gives a final line, which may be empty.
            lines.addElement(text.substring(start));
        }

        protected Dimension getSize()
        {
            ListStyle st = getStyle();
            if (lineWidth < 0)
            {
                // Lays out at the view's own width, or at 200 when it has no width yet.
                relayout(getWidth() > 0 ? getWidth() : 200);
            }
            return new Dimension(lineWidth + st.getInset(1) + st.getInset(3),
                    lines.size() * st.getFontMetrics().getHeight() + st.getInset(0) + st.getInset(2));
        }

        public void paint(Graphics g)
        {
            super.paint(g);
            ListStyle st = getStyle();
            FontMetrics fm = st.getFontMetrics();
            g.setFont(fm);
            g.setColor(st.getColor());
            int ty = getY() + st.getInset(0);
            for (int i = 0; i < lines.size(); i++)
            {
                g.drawString((String) lines.elementAt(i), getX() + st.getInset(1), ty);
                ty += fm.getHeight();
            }
        }
    }
}
