package app.chat;

import app.richtext.Fonts;

final class TextChangeListener extends Fonts {
    private final VerifyRequestScreen screen;

    TextChangeListener(VerifyRequestScreen contactpanel) {
        screen = contactpanel;
    }

    public final void onTextChanged(String s) {
        if(s != null)
            VerifyRequestScreen.setInputText(screen, s);
        if(s == null || s.equals("")) {
            VerifyRequestScreen.getInputField(screen).setText(VerifyRequestScreen.getInputHint(screen));
            return;
        }
        else{
            VerifyRequestScreen.getInputField(screen).setText(s);
            return;
        }
    }
}
