/*
 * Completes a pick from a submenu list: it closes the given view and the owner screen's popup,
 * then runs the selected command and refreshes the screen for it.
 */
package app.chat;

import app.richtext.BaseView;
import app.richtext.Command;
import app.richtext.ListView;
import app.richtext.event.ActionEvent;
import app.richtext.event.ActionListener;

final class ConfirmMoveAction implements ActionListener {
    private final BaseView view;
    private final ListView factory;

    private final ContactMenuListener owner;

    ConfirmMoveAction(ContactMenuListener owner, BaseView view, ListView factory) {
        this.owner = owner;
        this.view = view;
        this.factory = factory;
    }

    public void perform(ActionEvent evt) {
        view.close();
        ContactMenuListener.getScreen(owner).popup.close();
        ContactMenuListener.getScreen(owner).popup = null;
        // Menus are closed before the command runs, so the command acts with no popup on screen.
        Command item = (Command) factory.getSelectedItem();
        item.perform(new ActionEvent(item));
        BaseMenuScreen.refreshItem(ContactMenuListener.getScreen(owner), item);
    }
}
