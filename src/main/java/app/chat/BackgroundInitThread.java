package app.chat;

// loads the theme behind the loading screen, then opens the login screen
final class BackgroundInitThread extends Thread {

    BackgroundInitThread(MainScreen screen, String name) {
        super(name);
    }

    public final void run() {
        ChatUtil.loadTheme();
        ChatUtil.openMainScreen();
    }
}
