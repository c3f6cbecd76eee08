/*
 * Closes a given view and reopens the owner screen's popup at a rectangle stored when the command
 * was built, the same steps PanelTouchHandler takes on a left key.
 */
package app.chat;

import app.richtext.BaseView;
import app.richtext.Command;
import app.richtext.event.ActionEvent;
import app.richtext.geom.Rect;

final class ShowRectPopupAction extends Command {
    private final BaseView view;
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    private final ContactMenuListener owner;

    ShowRectPopupAction(ContactMenuListener owner, String label, BaseView view, int left, int top, int right, int bottom) {
        super(label);
        this.owner = owner;
        this.view = view;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void perform(ActionEvent evt) {
        view.close();
        // The popup is made visible and given its bounds before show, so it appears at the saved
        // rectangle.
        ContactMenuListener.getScreen(owner).popup.setVisible(true);
        ContactMenuListener.getScreen(owner).popup.setBounds(new Rect(left, top, right, bottom));
        ContactMenuListener.getScreen(owner).popup.show();
    }
}
