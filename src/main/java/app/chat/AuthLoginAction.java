/*
 * Command that, when performed, asks the MIDlet platform to open a fixed authentication web page.
 * It then closes its alert, resets the friend list screen's state and session, and shows that
 * screen's next screen.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

import javax.microedition.io.ConnectionNotFoundException;

final class AuthLoginAction extends Command
{
    private final FriendListScreen controller;

    AuthLoginAction(FriendListScreen controller, String name, MessageAlert dialog)
    {
        super(name);
        this.controller = controller;
        this.dialog = dialog;
    }

    public final void perform(ActionEvent event)
    {
        try
        {
            // If the platform cannot handle the request, the exception skips every later step, so
            // the alert stays open and nothing is reset.
            ChatUtil.getMidlet().platformRequest("http://wap.service.example/auth.htm");
            dialog.close();
            controller.resetState();
            FriendListScreen.clearSession(controller);
            dialog.close();
            controller.nextScreen.show();
        }
        catch(ConnectionNotFoundException ex)
        {
            ex.printStackTrace();
        }
    }

    private final MessageAlert dialog;
}
