/*
 * Hands the stored URL to the MIDlet's platformRequest. The URL is logged first at level 3. If the
 * platform cannot handle the request, the ConnectionNotFoundException is logged at level 4 and its
 * stack trace printed. Other exceptions propagate to the caller.
 */
package app.chat;

import app.richtext.event.ActionEvent;
import app.richtext.event.ActionListener;
import app.richtext.util.Log;

import javax.microedition.io.ConnectionNotFoundException;

final class OpenUrlListener implements ActionListener {
	private final String url;

	OpenUrlListener(String url) {
		this.url = url;
	}

	public final void perform(ActionEvent event) {
		try {
			Log.log((new StringBuffer()).append("fActUrl:").append(url)
					.toString(), 3);
			ChatUtil.getMidlet().platformRequest(url);
		} catch (ConnectionNotFoundException e) {
			Log.log((new StringBuffer()).append("ConnectionNotFoundException:")
					.append(e.toString()).toString(), 4);
			e.printStackTrace();
		}
		return;
	}
}
