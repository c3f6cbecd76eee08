/*
 * Waits two seconds and then offers an update on the given screen. Any exception, including an
 * interrupted sleep, is printed and the offer is skipped.
 */
package app.chat;

final class SplashThread
  extends Thread
{
  private final FriendListScreen app;
  
  SplashThread(FriendListScreen app)
  {
    this.app = app;
  }
  
  public final void run()
  {
    try
    {
      Thread.sleep(2000L);
      FriendListScreen.offerUpdate(this.app);
    }
    catch (Exception err)
    {
      err.printStackTrace();
    }
  }
}
