/*
 * Command that sets the menu model's selection back to the owner screen's selectedIndex and then
 * collapses the menu.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.MenuListener;
import app.richtext.event.ActionEvent;

final class ResetCommand extends Command {

    ResetCommand(BaseMenuScreen owner, String title, MenuListener menu) {
        super(title);

        this.owner = owner;
        this.menu = menu;
    }

    public final void perform(ActionEvent event) {
        menu.getModel().setSelectedIndex(owner.selectedIndex);
        menu.setExpanded(false);
    }

    private final BaseMenuScreen owner;

    private final MenuListener menu;
}
