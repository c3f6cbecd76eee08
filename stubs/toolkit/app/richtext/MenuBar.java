// Stands in for the bundled widget toolkit's soft-key bar (the labels of the left and right soft keys).
package app.richtext;

import app.richtext.layout.BorderLayout;

public class MenuBar extends Panel
{
	private final TextLabel left = new TextLabel();
	private final TextLabel right = new TextLabel();
	/** The height set by the screen, 0 for the labels' height */
	private int barHeight;

	MenuBar ()
	{
		super (new BorderLayout());
		setKey ("SoftButton");
		getStyle().setBackgroundColor (ThemeColor.getBackground());
		getStyle().setPadding (0, 0, 0, 0);
		left.getStyle().setForeground (0xFFFFFF);
		right.getStyle().setForeground (0xFFFFFF);
		left.getStyle().setBackgroundColor (-1);
		right.getStyle().setBackgroundColor (-1);
		right.setAlignment (3);
		add ("West", left);
		add ("East", right);
	}

	public void setHeight (int height)
	{
		super.setHeight (height);
		barHeight = height;
	}

	/**
	 * @return the height set by the screen, else the labels' height
	 */
	int getBarHeight ()
	{
		return barHeight > 0 ? barHeight : getPreferredSize().getHeight();
	}

	void setLabels (String leftText, String rightText)
	{
		left.setText (leftText);
		right.setText (rightText);
	}
	/**
	 * @param index 0 for the left soft key, 1 for the right one
	 */
	public ContentView getButton (int index)
	{
		return index == 0 ? left : right;
	}
}
