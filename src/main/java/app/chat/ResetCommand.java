package app.chat;

import app.richtext.Command;
import app.richtext.MenuListener;
import app.richtext.event.ActionEvent;

final class ResetCommand extends Command {

    ResetCommand(BaseMenuScreen owner, String title, MenuListener item) {
        super(title);

        this.owner = owner;
        this.form = item;
    }

    public final void perform(ActionEvent event) {
        form.getModel().setSelectedIndex(owner.selectedIndex);
        form.setExpanded(false);
    }

    private final BaseMenuScreen owner;

    private final MenuListener form;
}
