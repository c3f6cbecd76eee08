package app.chat;

import app.richtext.Fonts;

final class NameInputField extends Fonts {
	NameInputField(SendMessageScreen sendmessagepanel, String s) {
		super(s);
	}
}
