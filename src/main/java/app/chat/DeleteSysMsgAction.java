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
        MessageAlert dlg = new MessageAlert(FriendListScreen.getStrings(controller).get("del_sys_msg_if", ""));
        Localizer m = Localizer.getInstance();
        ExitAppCommand delFriendCmd = new ExitAppCommand(this, m.get("ok", ""), dlg);
        Command cc = new Command(m.get("cancel", ""));
        dlg.addCommand(cc);
        dlg.addCommand(delFriendCmd);
        dlg.show();
    }

    private final FriendListScreen controller;
}
