package app.chat;

import app.richtext.Command;
import app.richtext.MenuListener;
import app.richtext.events.ActionEvent;

final class ResetCommand extends Command {

    ResetCommand(BaseMenuScreen owner, String title, MenuListener item) {
        super(title);

        this.owner = owner;
        this.form = item;
    }

    public final void perform(ActionEvent event) {
        form.getSelectionModel().setSelectedIndex(owner.selectedIndex);
        form.setExpanded(false);
    }

    private final BaseMenuScreen owner;

    private final MenuListener form;
}
