// Stands in for the bundled widget toolkit's theme colours.
package app.richtext;

public class ThemeColor
{
	/**
	 * @return the colour of title bars and soft-key bars
	 */
	public static int getBackground ()
	{
		return 0x2B5F9E;
	}
}
