/*
 * Action listener that asks its TreeScreen to expand or collapse the node that fired the event.
 */
package app.chat;

import app.richtext.ContentView;
import app.richtext.DisplayManager;
import app.richtext.event.ActionEvent;
import app.richtext.event.ActionListener;

final class SelectListener implements ActionListener {

    SelectListener(TreeScreen owner) {
        this.owner = owner;
    }

    public final void perform(ActionEvent event) {
        // The event source must be a ContentView; any other source makes this cast throw.
        ContentView item = (ContentView) event.getSource();

        // 触屏设备上只有点击已获得焦点的节点才展开或收起
        if ((DisplayManager.getInstance().isTouchScreen())
                && (owner.getComponentForm().getSelectedView() != item)) {
            return;
        }

        owner.toggleNode(item);
    }

    private final TreeScreen owner;
}
