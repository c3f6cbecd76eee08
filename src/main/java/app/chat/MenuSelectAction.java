/*
 * Confirmation command for deleting a contact's chat record: it closes the alert, clears that
 * contact's stored messages, restores the list selection and refreshes the chat log panel.
 */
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
        dialog.close();
        // The panel is reached through the DeleteRecordConfirmAction that created this command,
        // and the account name of that panel's contact selects which messages are cleared.
        ChatManager.getInstance().getMessageHandler().clearMessages(DeleteRecordConfirmAction.getPanel(provider).contact.getAccountName());
        // The selection is restored only when the panel has options, putting optionList back at
        // currentIndex before the refresh.
        if(DeleteRecordConfirmAction.getPanel(provider).options != null)
        {
            DeleteRecordConfirmAction.getPanel(provider).optionList.setSelectedIndex(DeleteRecordConfirmAction.getPanel(provider).currentIndex);
        }
        ChatLogScreen.refresh(DeleteRecordConfirmAction.getPanel(provider));
    }

    private final MessageAlert dialog;
    private final DeleteRecordConfirmAction provider;
}
