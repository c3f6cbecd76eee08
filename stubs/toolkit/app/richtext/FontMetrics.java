// Stands in for the bundled widget toolkit's font (an lcdui Font with its text metrics).
package app.richtext;

import javax.microedition.lcdui.Font;

public class FontMetrics
{
	private static FontMetrics defaultFont;

	private final Font font;

	private FontMetrics (Font font)
	{
		this.font = font;
	}

	/**
	 * @param face, style, size as for lcdui Font.getFont
	 */
	public static FontMetrics createSystemFont (int face, int style, int size)
	{
		return new FontMetrics (Font.getFont (face, style, size));
	}

	public static FontMetrics getDefaultFont ()
	{
		if (defaultFont == null)
			defaultFont = new FontMetrics (Font.getDefaultFont());
		return defaultFont;
	}

	public static void setDefaultFont (FontMetrics font)
	{
		defaultFont = font;
	}

	public Font getFont ()
	{
		return font;
	}

	public int stringWidth (String text)
	{
		return font.stringWidth (text);
	}

	public int charWidth (char c)
	{
		return font.charWidth (c);
	}

	public int charsWidth (char [] chars, int offset, int length)
	{
		return font.charsWidth (chars, offset, length);
	}

	public int getHeight ()
	{
		return font.getHeight();
	}
}
