/*
 * Fonts subclass that passes its initial text to the base constructor and ignores the screen
 * argument.
 */
package app.chat;

import app.richtext.Fonts;

final class PasswordField extends Fonts {
	PasswordField(AddFriendScreen screen, String text) {
		super(text);
	}
}
