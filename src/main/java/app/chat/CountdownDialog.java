/*
 * Dialog-styled label that sits centred horizontally near the bottom of the screen and stays
 * hidden until startCountdown is called. startCountdown registers the label with its owner for
 * animation and sets a deadline. Each animate call compares the clock to that deadline; once it
 * has passed, the call hides the label, lays it out again and stops the owner.
 */
package app.chat;

import app.richtext.Keys;
import app.richtext.TextLabel;
import app.richtext.geom.Dimension;
import app.richtext.res.ListStyle;
import app.richtext.res.Localizer;

public final class CountdownDialog extends TextLabel {
	private long deadline;
	private Keys owner;

	public CountdownDialog(Keys owner) {
		this.owner = owner;
		this.setAlignment(4);
		final ListStyle dialogStyle = Localizer.getInstance().getStyle("Dialog");
		this.getStyle().setBackground(dialogStyle.getBackground());
		this.getStyle().setBackgroundColor(dialogStyle.getBackgroundColor());
		this.setX((ChatUtil.screenWidth - ChatUtil.dialogWidth) / 2);
		// The 50-high bar has its top at the screen height minus 30, 26 and its own 50.
		this.setY(ChatUtil.screenHeight - 30 - 26 - 50);
		this.setSize(new Dimension(ChatUtil.dialogWidth, 50));
		this.setVisible(false);
		this.setFocusable(false);
	}

	public final void startCountdown(long duration) {
		this.owner.registerAnimated(this);
		// The deadline is absolute; a duration of 3000 started at time t gives t + 3000.
		this.deadline = duration + System.currentTimeMillis();
		this.setVisible(true);
	}

	public final boolean animate() {
		// The call returns false while time remains; the first call after the deadline hides the
		// bar and returns true.
		if ((System.currentTimeMillis() - this.deadline) > 0L) {
			this.setVisible(false);
			this.layout();
			this.owner.stop();
			return true;
		}
		return false;
	}
}
