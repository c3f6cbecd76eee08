package app.chat;

import app.richtext.Command;
import app.richtext.MenuListener;
import app.richtext.events.ActionEvent;

final class ResetCommand extends Command {

    ResetCommand(OptionsScreen owner, String title, MenuListener item) {
        super(title);

        this.owner = owner;
        this.form = item;
    }

    public final void actionPerformed(ActionEvent event) {
        form.getSelectionModel().setSelectedIndex(owner.selectedIndex);
        form.setExpanded(false);
    }

    private final OptionsScreen owner;

    private final MenuListener form;
}
