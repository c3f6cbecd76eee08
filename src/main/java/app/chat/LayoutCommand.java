/*
 * When performed, this command sends the wrapped MenuListener a FIRE key press followed by its
 * release. It uses the key code the display maps to Canvas.FIRE, so the menu reacts as if its
 * select key had been pressed.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.DisplayManager;
import app.richtext.MenuListener;
import app.richtext.event.ActionEvent;

import javax.microedition.lcdui.Canvas;

final class LayoutCommand extends Command {

    LayoutCommand(BaseMenuScreen owner, String label, MenuListener list) {
        super(label);

        this.list = list;
    }

    public final void perform(ActionEvent event) {
        // 模拟按下并释放确认键
        list.keyPressed(DisplayManager.getInstance().getKeyCode(Canvas.FIRE));
        list.keyReleased(DisplayManager.getInstance().getKeyCode(Canvas.FIRE));
    }

    private final MenuListener list;
}
