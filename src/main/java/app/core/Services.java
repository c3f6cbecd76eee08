package app.core;

import app.chat.cache.ChatManager;

// The services MIAMIDlet.destroyApp stops or keeps running: the chat session with its connection, and the background monitor.
public final class Services
{
    private static final Services session = new Services();
    private static final Services monitor = new Services();
    private boolean active = false;

    private Services()
    {
    }

    public static Services getSession()
    {
        return session;
    }

    public static Services getMonitor()
    {
        return monitor;
    }

    // the session's connection, null while nobody is logged in
    public Services getConnection()
    {
        if(ChatManager.getConnection() == null)
        {
            return null;
        }
        return this;
    }

    public void release()
    {
        ChatManager.getInstance().logout();
    }

    public void suspend()
    {
        ChatManager.getInstance().pause();
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }
}
