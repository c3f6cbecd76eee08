/*
 * Command that asks for confirmation before acting: perform builds a MessageAlert holding the
 * friend list's localized question and offers Cancel and OK.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;
import app.richtext.res.Localizer;

final class DeleteSysMsgAction extends Command
{
    DeleteSysMsgAction(FriendListScreen page, String name)
    {
        super(name);
        controller = page;
    }

    public final void perform(ActionEvent event)
    {
        MessageAlert alert = new MessageAlert(FriendListScreen.getStrings(controller).get("del_sys_msg_if", ""));
        Localizer strings = Localizer.getInstance();
        // OK is an ExitAppCommand bound to this command and the alert, while Cancel is a bare
        // Command created here; the labels come from the global Localizer.
        ExitAppCommand okCommand = new ExitAppCommand(this, strings.get("ok", ""), alert);
        Command cancelCommand = new Command(strings.get("cancel", ""));
        alert.addCommand(cancelCommand);
        alert.addCommand(okCommand);
        alert.show();
    }

    private final FriendListScreen controller;
}
