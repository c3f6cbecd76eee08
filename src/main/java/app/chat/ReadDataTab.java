/*
 * Menu screen that, each time it is shown, first sets the login panel's shared loading label to
 * the localized read_data text.
 */
package app.chat;

import app.richtext.res.Localizer;

final class ReadDataTab extends BaseMenuScreen {
    private final Localizer localizer;

    ReadDataTab(LoginPanel owner, String title, Localizer strings) {
        super(title);
        localizer = strings;
    }

    public final void show() {
        LoginPanel.loadingLabel.setText(localizer.get("read_data", ""));
        super.show();
    }
}
