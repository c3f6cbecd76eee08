package app.chat;

import app.richtext.Fonts;

final class RemarkInputField extends Fonts {
	RemarkInputField(SendMessageScreen sendmessagepanel, String s) {
		super(s);
	}
}
