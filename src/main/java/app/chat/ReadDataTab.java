package app.chat;

import app.richtext.core.Localizer;

final class ReadDataTab extends BaseMenuScreen {
    private final Localizer localizer;

    ReadDataTab(LoginPanel loginpanel, String title, Localizer localizer1) {
        super(title);
        localizer = localizer1;
    }

    public final void closeCurrentChat() {
        LoginPanel.loadingLabel.setText(localizer.getString("read_data", ""));
        super.closeCurrentChat();
    }
}
