// Stands in for the bundled widget toolkit's list selection listener.
package app.richtext.event;

public interface SelectListener
{
	void onSelect (int oldIndex, int newIndex);
}
