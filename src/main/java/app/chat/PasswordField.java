package app.chat;

import app.richtext.Fonts;

final class PasswordField extends Fonts {
	PasswordField(AddFriendScreen screen, String s) {
		super(s);
	}
}
