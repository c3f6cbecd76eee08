package app.chat;

import app.richtext.Animation;
import app.richtext.Command;
import app.richtext.ListView;
import app.richtext.event.ActionEvent;

final class OpenFactoryItemAction extends Command {
    private final ListView factory;

    private final ContactMenuListener owner;

    OpenFactoryItemAction(ContactMenuListener owner, String label, Animation animation, ListView factory) {
        super(label, animation);
        this.owner = owner;
        this.factory = factory;
    }

    public void perform(ActionEvent evt) {
        Command item = (Command) factory.getSelectedItem();
        item.perform(new ActionEvent(item));
        BaseMenuScreen.refreshItemAgain(ContactMenuListener.getScreen(owner), item);
    }
}
