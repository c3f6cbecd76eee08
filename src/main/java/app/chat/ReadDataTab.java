package app.chat;

import app.richtext.res.Localizer;

final class ReadDataTab extends BaseMenuScreen {
    private final Localizer localizer;

    ReadDataTab(LoginPanel loginpanel, String title, Localizer localizer1) {
        super(title);
        localizer = localizer1;
    }

    public final void show() {
        LoginPanel.loadingLabel.setText(localizer.get("read_data", ""));
        super.show();
    }
}
