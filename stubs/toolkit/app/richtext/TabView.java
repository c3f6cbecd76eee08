// Stands in for the bundled widget toolkit's tab view (a bar of tabs above the panel of the selected tab).
package app.richtext;

import app.richtext.event.ActionEvent;
import app.richtext.event.ActionListener;
import app.richtext.layout.BorderLayout;

import java.util.Vector;

public class TabView extends Panel
{
	private final Vector tabs = new Vector ();
	private final ListView tabBar;
	private final Vector listeners = new Vector ();
	/**
	 * The index of the tab whose panel is shown, -1 if none
	 */
	private int shown = -1;

	public TabView ()
	{
		super (new BorderLayout ());
		tabBar = new ListView (new Vector ());
		tabBar.horizontal = true;
		tabBar.addSelectionListener (new TabSelection (this));
		add ("North", tabBar);
	}
	/**
	 * Adds a tab showing the panel
	 * @return the panel; its client properties are the attributes of the tab's ItemData
	 */
	public ContentView addTab (String title, Panel content)
	{
		ItemData item = new ItemData (title);
		item.view = content;
		tabs.addElement (content);
		tabBar.getModel().add (item);
		tabBar.revalidate();
		if (shown < 0)
			showTab (tabBar.getSelectedIndex(), false);
		return content;
	}

	public int getCount ()
	{
		return tabs.size();
	}

	public Object getTab (int index)
	{
		return tabs.elementAt (index);
	}

	public ListView getTabView ()
	{
		return tabBar;
	}

	public int getSelectedIndex ()
	{
		return tabBar.getSelectedIndex();
	}

	/**
	 * Shows the tab; the tab listeners are told even if it was shown already
	 */
	public void setSelectedIndex (int index)
	{
		int before = shown;
		tabBar.setSelectedIndex (index);
		if (shown != index)
			showTab (index, true);
		else if (before == index)
			fireTabChanged (index);
	}

	public void removeTabAt (int index)
	{
		ContentView content = (ContentView) tabs.elementAt (index);
		tabs.removeElementAt (index);
		tabBar.getModel().remove (index);
		if (index == shown)
		{
			removeItem (content);
			shown = -1;
			int next = index < tabs.size() ? index : tabs.size() - 1;
			tabBar.getModel().setSelectedIndex (next < 0 ? 0 : next);
			showTab (next, false);
		}
		else
		{
			if (index < shown)
				shown--;
			tabBar.getModel().setSelectedIndex (shown);
		}
		tabBar.revalidate();
		repaint();
	}
	/**
	 * Adds a listener told when another tab is shown
	 */
	public void setListener (ActionListener listener)
	{
		listeners.addElement (listener);
	}
	/**
	 * Called when another tab is shown
	 */
	public void onTabChanged (int index)
	{
	}

	/**
	 * Puts the panel of the tab in the view
	 * @param fire whether the tab listeners are told
	 */
	void showTab (int index, boolean fire)
	{
		if (index == shown || index < 0 || index >= tabs.size())
			return;
		ContentView content = (ContentView) tabs.elementAt (index);
		if (shown >= 0)
			replace ((ContentView) tabs.elementAt (shown), content, null);
		else
			add ("Center", content);
		shown = index;
		if (fire)
			fireTabChanged (index);
		repaint();
	}

	private void fireTabChanged (int index)
	{
		onTabChanged (index);
		ActionEvent event = new ActionEvent (this, 0);
		for (int i = 0; i < listeners.size(); i++)
			((ActionListener) listeners.elementAt (i)).perform (event);
	}
	/**
	 * Shows the tab selected on the tab bar
	 */
	private static final class TabSelection implements ActionListener
	{
		private final TabView view;

		TabSelection (TabView view)
		{
			this.view = view;
		}

		public void perform (ActionEvent event)
		{
			view.showTab (view.getSelectedIndex(), true);
		}
	}
}
