// Stands in for the bundled widget toolkit's string table and theme manager (texts by key, styles by name, the look).
package app.richtext.res;

import java.util.Hashtable;

public final class Localizer
{
	private static Localizer instance;

	private Hashtable strings = new Hashtable ();
	/**
	 * Theme properties, "Style.attribute" to value; "Style.sel#attribute" for the focus style
	 */
	private Hashtable themeProps = new Hashtable ();
	private final Resources lookAndFeel = new Resources ();
	private final ListStyle defaultStyle;
	private final ListStyle defaultSelectedStyle;

	private Localizer ()
	{
		defaultStyle = new ListStyle ();
		defaultStyle.setForeground (0x000000);
		defaultStyle.setBackgroundColor (-1);
		defaultSelectedStyle = new ListStyle ();
		defaultSelectedStyle.setForeground (0xFFFFFF);
		defaultSelectedStyle.setBackgroundColor (0xFF6600);
	}

	public static Localizer getInstance ()
	{
		if (instance == null)
			instance = new Localizer ();
		return instance;
	}
	/**
	 * @return the text of the key in the loaded string table, or defaultText if it has none
	 */
	public String get (String key, String defaultText)
	{
		String text = (String) strings.get (key);
		if (text == null)
			return defaultText;
		return text;
	}
	/**
	 * Sets the string table
	 */
	public void load (Hashtable table)
	{
		strings = table;
	}

	public void setThemeProps (Hashtable props)
	{
		themeProps = props;
		applyProps (defaultStyle, "", "");
		applyProps (defaultSelectedStyle, "", "sel#");
	}

	public Resources getLookAndFeel ()
	{
		return lookAndFeel;
	}
	/**
	 * The style shared by the views that have no style of their own
	 */
	public ListStyle getDefaultStyle ()
	{
		return defaultStyle;
	}

	public ListStyle getDefaultSelectedStyle ()
	{
		return defaultSelectedStyle;
	}
	/**
	 * @return a new style for the theme's style name: the default style with the theme's properties of that name
	 */
	public ListStyle getStyle (String name)
	{
		ListStyle style = new ListStyle (defaultStyle);
		applyProps (style, name + ".", "");
		return style;
	}
	/**
	 * @return a new focus style for the theme's style name
	 */
	public ListStyle getFocusStyle (String name)
	{
		ListStyle style = new ListStyle (defaultSelectedStyle);
		applyProps (style, name + ".", "sel#");
		return style;
	}
	/**
	 * Theme attributes: fgColor, bgColor, borderColor (hex RGB), padding, margin (pixels, all sides)
	 */
	private void applyProps (ListStyle style, String name, String prefix)
	{
		String v = (String) themeProps.get (name + prefix + "fgColor");
		if (v != null)
			style.setForeground (Integer.parseInt (v, 16));
		v = (String) themeProps.get (name + prefix + "bgColor");
		if (v != null)
			style.setBackgroundColor (Integer.parseInt (v, 16));
		v = (String) themeProps.get (name + prefix + "borderColor");
		if (v != null)
			style.setBorderColor (Integer.parseInt (v, 16));
		v = (String) themeProps.get (name + prefix + "padding");
		if (v != null)
		{
			int p = Integer.parseInt (v);
			style.setPadding (p, p, p, p);
		}
		v = (String) themeProps.get (name + prefix + "margin");
		if (v != null)
		{
			int m = Integer.parseInt (v);
			style.setMargins (m, m, m, m);
		}
	}
}
