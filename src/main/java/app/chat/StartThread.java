/*
 * Background thread that waits 100 ms and then logs out through ChatManager. If the sleep is
 * interrupted, the exception is printed and the logout still runs.
 */
package app.chat;

import app.chat.cache.ChatManager;

final class StartThread extends Thread {

    StartThread(LoginAction owner, String name) {
        super(name);
    }

    public final void run() {
        try {
            Thread.sleep(100L);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }

        ChatManager.getInstance().logout();
    }
}
