/*
 * Fonts subclass that passes its initial text to the base constructor and ignores the screen
 * argument.
 */
package app.chat;

import app.richtext.Fonts;

final class RemarkInputField extends Fonts {
	RemarkInputField(SendMessageScreen screen, String text) {
		super(text);
	}
}
