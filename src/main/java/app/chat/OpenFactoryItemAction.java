/*
 * Runs the command currently selected in a submenu list, then asks the owner screen to refresh
 * that item again; unlike ConfirmMoveAction it closes no view or popup first.
 */
package app.chat;

import app.richtext.Animation;
import app.richtext.Command;
import app.richtext.ListView;
import app.richtext.event.ActionEvent;

final class OpenFactoryItemAction extends Command {
    private final ListView submenu;

    private final ContactMenuListener owner;

    OpenFactoryItemAction(ContactMenuListener owner, String label, Animation animation, ListView submenu) {
        super(label, animation);
        this.owner = owner;
        this.submenu = submenu;
    }

    public void perform(ActionEvent evt) {
        Command item = (Command) submenu.getSelectedItem();
        item.perform(new ActionEvent(item));
        BaseMenuScreen.refreshItemAgain(ContactMenuListener.getScreen(owner), item);
    }
}
