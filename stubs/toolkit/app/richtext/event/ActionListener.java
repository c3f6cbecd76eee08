// Stands in for the bundled widget toolkit's action listener.
package app.richtext.event;

public interface ActionListener
{
	void perform (ActionEvent event);
}
