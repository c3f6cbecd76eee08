/*
 * Key and touch handling for a submenu view opened from the owner screen's popup. Going left, or
 * tapping the popup, closes this view and reshows the popup at the bounds saved here. Tapping
 * outside both closes both. Other input reaches the base view.
 */
package app.chat;

import app.richtext.BaseView;
import app.richtext.ContentView;
import app.richtext.DisplayManager;
import app.richtext.Keys;
import app.richtext.geom.Rect;

import javax.microedition.lcdui.Canvas;

final class PanelTouchHandler extends BaseView {
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    private final ContactMenuListener owner;

    PanelTouchHandler(ContactMenuListener owner, int left, int top, int right, int bottom) {
        this.owner = owner;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void handleAction(int keyCode) {
        // Left returns to the parent popup: this view closes first, then the popup is made visible
        // and moved back to the saved rectangle before show.
        if (DisplayManager.getInstance().getGameAction(keyCode) == Canvas.LEFT) {
            close();
            ContactMenuListener.getScreen(owner).popup.setVisible(true);
            ContactMenuListener.getScreen(owner).popup.setBounds(new Rect(left, top, right, bottom));
            ContactMenuListener.getScreen(owner).popup.show();
            return;
        }

        // the select key acts like the key for game action 8
        if (keyCode == Keys.SELECT) {
            keyCode = DisplayManager.getInstance().getKeyCode(Canvas.FIRE);
        }

        super.handleAction(keyCode);
    }

    public void onTouch(int x, int y) {
        // Only the first area of this view and of the popup is tested, together with this view's
        // own bounds check.
        if ((!getAreas().get(0).contains(x, y))
                && (!ContactMenuListener.getScreen(owner).popup.getAreas().get(0).contains(x, y)) && (!contains(x, y))) {
            // a tap outside both menus closes them
            close();

            ContactMenuListener.getScreen(owner).popup.close();
            ContactMenuListener.getScreen(owner).popup = null;
         } else {
             if (ContactMenuListener.getScreen(owner).popup.getAreas().get(0).contains(x, y)) {
                close();
                ContactMenuListener.getScreen(owner).popup.setVisible(true);
                ContactMenuListener.getScreen(owner).popup.setBounds(new Rect(left, top, right, bottom));
                ContactMenuListener.getScreen(owner).popup.show();
             } else {
                if (contains(x, y)) {
                    ContentView hotspot = root.findAt(x,
                            y);

                    // A tap on the view that already has focus is handled as a fire key press; any
                    // other tap reaching this branch goes to the base onTouch.
                    if (hotspot == root.focused) {
                        super.handleAction(DisplayManager.getInstance().getKeyCode(Canvas.FIRE));
                        return;
                    }
                }

                super.onTouch(x, y);
            }
        }
    }
}
