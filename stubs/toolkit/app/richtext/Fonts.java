// Stands in for the bundled widget toolkit's text field (a multi-line text, edited in the native TextBox).
package app.richtext;

import app.richtext.geom.Dimension;
import app.richtext.res.ListStyle;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextField;

public class Fonts extends ContentView
{
	private static char widestChar = 'W';
	/**
	 * The label of the command that clears the text in the TextBox
	 */
	private static String clearLabel = "Clear";

	private String text;
	private int maxLength = 1000;
	/**
	 * The input mode the TextBox starts in: 1 Latin letters, 2 Chinese, 0 the phone's choice
	 */
	private int inputMode;
	private boolean password;
	private boolean singleLine;
	private int lineSpacing = 2;
	private Dimension minSize;

	public Fonts ()
	{
		this ("");
	}

	public Fonts (String text)
	{
		this.text = text == null ? "" : text;
		setKey ("TextArea");
		setFocusable (true);
	}

	public static char getWidestChar ()
	{
		return widestChar;
	}

	public static void setWidestChar (char c)
	{
		widestChar = c;
	}
	/**
	 * @return a text one character wide, to measure fonts with
	 */
	public static String getSampleText ()
	{
		return String.valueOf (widestChar);
	}

	public static void setClearLabel (String label)
	{
		clearLabel = label;
	}

	public static String getClearLabel ()
	{
		return clearLabel;
	}

	public String getText ()
	{
		return text;
	}

	public void setText (String text)
	{
		this.text = text == null ? "" : text;
		setLayoutValid (false);
		repaint();
	}
	/**
	 * Called with the text typed in the TextBox; sets it
	 */
	public void onTextChanged (String text)
	{
		setText (text);
	}

	public void setInputMode (int mode)
	{
		inputMode = mode;
	}

	public void setMaxLength (int length)
	{
		maxLength = length;
	}

	public int getMaxLength ()
	{
		return maxLength;
	}

	public void setPasswordMode (boolean password)
	{
		this.password = password;
		repaint();
	}
	/**
	 * @return the lcdui TextField constraints of the TextBox that edits this field
	 */
	public int getConstraints ()
	{
		return TextField.ANY | (password ? TextField.PASSWORD : 0);
	}
	/**
	 * @return the character subset the TextBox starts in (TextBox.setInitialInputMode), null for the phone's choice
	 */
	public String getInitialInputMode ()
	{
		if (inputMode == 1)
			return "UCB_BASIC_LATIN";
		if (inputMode == 2)
			return "IS_SIMPLIFIED_HANZI";
		return null;
	}

	public void setSingleLine (boolean singleLine)
	{
		this.singleLine = singleLine;
	}

	public void setLineSpacing (int spacing)
	{
		lineSpacing = spacing;
	}

	public void setMinSize (Dimension size)
	{
		minSize = size;
	}
	/**
	 * @return the text as shown, a star for each character in password mode
	 */
	private String shownText ()
	{
		if (! password)
			return text;
		StringBuffer sb = new StringBuffer ();
		for (int i = 0; i < text.length(); i++)
			sb.append ('*');
		return sb.toString();
	}
	/**
	 * Cuts the shown text into lines that fit the width
	 */
	private Vector wrap (int width)
	{
		Vector lines = new Vector ();
		String s = shownText();
		FontMetrics fm = getStyle().getFontMetrics();
		int start = 0;
		int lineWidth = 0;
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt (i);
			if (c == '\n' && ! singleLine)
			{
				lines.addElement (s.substring (start, i));
				start = i + 1;
				lineWidth = 0;
				continue;
			}
			int cw = fm.charWidth (c);
			if (! singleLine && lineWidth + cw > width && i > start)
			{
				lines.addElement (s.substring (start, i));
				start = i;
				lineWidth = 0;
			}
			lineWidth += cw;
		}
		lines.addElement (s.substring (start));
		return lines;
	}

	private int textWidth ()
	{
		int w = getWidth();
		if (w <= 0)
			w = DisplayManager.getInstance().getDisplayWidth();
		ListStyle st = getStyle();
		return w - st.getInset (1) - st.getInset (3);
	}

	protected Dimension getSize ()
	{
		ListStyle st = getStyle();
		FontMetrics fm = st.getFontMetrics();
		Vector lines = wrap (textWidth());
		int w = 0;
		for (int i = 0; i < lines.size(); i++)
			w = Math.max (w, fm.stringWidth ((String) lines.elementAt (i)));
		w += st.getInset (1) + st.getInset (3);
		int h = lines.size() * (fm.getHeight() + lineSpacing) - lineSpacing + st.getInset (0) + st.getInset (2);
		if (minSize != null)
		{
			w = Math.max (w, minSize.getWidth());
			h = Math.max (h, minSize.getHeight());
		}
		return new Dimension (w, h);
	}

	public void paint (Graphics g)
	{
		paintBackground (g);
		ListStyle st = getPaintStyle();
		FontMetrics fm = st.getFontMetrics();
		Vector lines = wrap (textWidth());
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		g.clipRect (getX(), getY(), getWidth(), getHeight());
		g.setColor (st.getColor());
		g.setFont (fm);
		int y = getY() + st.getInset (0);
		for (int i = 0; i < lines.size(); i++)
		{
			g.drawString ((String) lines.elementAt (i), getX() + st.getInset (1), y);
			y += fm.getHeight() + lineSpacing;
		}
		g.setClip (cx, cy, cw, ch);
	}
	/**
	 * Fire opens the native TextBox on the text
	 */
	public void handleAction (int keyCode)
	{
		if (DisplayManager.getInstance().getGameAction (keyCode) == Canvas.FIRE)
			DisplayManager.getInstance().editText (this);
	}
}
