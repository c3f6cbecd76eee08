/*
 * Fonts subclass that passes its initial text to the base constructor and ignores the screen
 * argument.
 */
package app.chat;

import app.richtext.Fonts;

final class NameInputField extends Fonts {
	NameInputField(SendMessageScreen screen, String text) {
		super(text);
	}
}
