package app.chat;

import app.chat.cache.ChatManager;
import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class MenuSelectAction extends Command
{
    MenuSelectAction(DeleteRecordConfirmAction actionPerformer, String name, MessageAlert dialog)
    {
        super(name);
        provider = actionPerformer;
        this.dialog = dialog;
    }

    public final void perform(ActionEvent event)
    {
        dialog.dismiss();
        ChatManager.getInstance().getMessageHandler().deleteMessages(DeleteRecordConfirmAction.getPanel(provider).connection.getIds());
        if(DeleteRecordConfirmAction.getPanel(provider).options != null)
        {
            DeleteRecordConfirmAction.getPanel(provider).optionList.select(DeleteRecordConfirmAction.getPanel(provider).options[DeleteRecordConfirmAction.getPanel(provider).currentIndex]);
        }
        ChatLogScreen.refresh(DeleteRecordConfirmAction.getPanel(provider));
    }

    private final MessageAlert dialog;
    private final DeleteRecordConfirmAction provider;
}
