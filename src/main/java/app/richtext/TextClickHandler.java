package app.richtext;

import app.chat.ActionGroup;

import javax.microedition.lcdui.Canvas;

/* package */ final class TextClickHandler extends BaseView
{
	public TextClickHandler (Keys keys)
	{
		super();
		container.setOffset (30);
	}
	
	public final void handleAction (int keyCode)
	{
		// The right soft key, and RIGHT on an action group, both act as FIRE on the selected
		// command.
		if (keyCode == Keys.RIGHT_SOFT_KEY)
			keyCode = DisplayManager.getInstance().getKeyCode(Canvas.FIRE);
		else if (DisplayManager.getInstance().getGameAction(keyCode) == Canvas.RIGHT)
		{
			Command selected = (Command) Lookup.of(container).getSelected(); 
			if (selected instanceof ActionGroup)
				keyCode = DisplayManager.getInstance().getKeyCode(Canvas.FIRE);
		}
		
		super.handleAction (keyCode);
	}
	
	/**
	 * Touches away from the first menu button and the container are cancelled. A tap on the
	 * command button fires directly.
	 */
	public final void onTouch (int x, int y)
	{
		// if the menu button or the container has been tapped
		if (getMenuBar().getButton(0).contains(x, y)
				|| container.contains(x, y))
		{
			// the command button has been tapped
			if (contains(x, y) && container.findAt(x, y) == container.commandButton)
				super.handleAction (DisplayManager.getInstance().getKeyCode(Canvas.FIRE));
			else
				super.onTouch (x, y);
		}
		else
		{
			// the touch is outside the menu and the container,
			// do not send this event to the children
			cancelTouch();
		}
	}
}
