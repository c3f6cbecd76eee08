/*
 * Command that holds a label plus an array of child commands, returned unchanged by getItems.
 */
package app.chat;

import app.richtext.Command;

public final class ActionGroup extends Command {
    private Command[] items;

    public ActionGroup(String label, Command[] items) {
        super(label);
        this.items = items;
    }

    public final Command[] getItems() {
        return items;
    }
}
