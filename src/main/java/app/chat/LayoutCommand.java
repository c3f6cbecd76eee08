package app.chat;

import app.richtext.Command;
import app.richtext.DisplayManager;
import app.richtext.MenuListener;
import app.richtext.event.ActionEvent;

final class LayoutCommand extends Command {

    LayoutCommand(BaseMenuScreen owner, String title, MenuListener form) {
        super(title);

        this.item = form;
    }

    public final void perform(ActionEvent event) {
        // 模拟按下并释放确认键
        item.keyPressed(DisplayManager.getInstance().getKeyCode(8));
        item.keyReleased(DisplayManager.getInstance().getKeyCode(8));
    }

    private final MenuListener item;
}
