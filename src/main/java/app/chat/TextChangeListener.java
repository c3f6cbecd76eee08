/*
 * Copies text edits into the verify request screen. Text that is not null is stored as the input
 * text, and the field shows it, or shows the screen's hint when the text is null or empty.
 */
package app.chat;

import app.richtext.Fonts;

final class TextChangeListener extends Fonts {
    private final VerifyRequestScreen screen;

    TextChangeListener(VerifyRequestScreen owner) {
        screen = owner;
    }

    public final void onTextChanged(String text) {
        if(text != null)
            VerifyRequestScreen.setInputText(screen, text);
        // Empty text is still stored before the hint fills the field, so the stored text and the
        // shown text can differ.
        if(text == null || text.equals("")) {
            VerifyRequestScreen.getInputField(screen).setText(VerifyRequestScreen.getInputHint(screen));
            return;
        }
        else{
            VerifyRequestScreen.getInputField(screen).setText(text);
            return;
        }
    }
}
