/*
 * Background thread that waits 100 ms and then logs out through the chat manager. An interrupted
 * sleep is printed, and the logout still runs.
 */
package app.chat;

import app.chat.cache.ChatManager;

final class SleepThread
  extends Thread
{
  SleepThread(FriendListScreen screen, String name)
  {
    super(name);
  }
  
  public final void run()
  {
    try
    {
      Thread.sleep(100L);
    }
    catch (InterruptedException interrupted)
    {
      interrupted.printStackTrace();
    }
    ChatManager.getInstance().logout();
  }
}
