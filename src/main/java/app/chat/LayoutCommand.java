package app.chat;

import app.richtext.Command;
import app.richtext.DisplayManager;
import app.richtext.MenuListener;
import app.richtext.event.ActionEvent;

final class LayoutCommand extends Command {

    LayoutCommand(BaseMenuScreen owner, String label, MenuListener list) {
        super(label);

        this.list = list;
    }

    public final void perform(ActionEvent event) {
        // 模拟按下并释放确认键
        list.keyPressed(DisplayManager.getInstance().getKeyCode(8));
        list.keyReleased(DisplayManager.getInstance().getKeyCode(8));
    }

    private final MenuListener list;
}
