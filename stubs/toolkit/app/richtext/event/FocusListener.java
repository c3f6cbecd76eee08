// Stands in for the bundled widget toolkit's focus listener.
package app.richtext.event;

import app.richtext.ContentView;

public interface FocusListener
{
	void onFocus (ContentView view);

	void onBlur (ContentView view);
}
