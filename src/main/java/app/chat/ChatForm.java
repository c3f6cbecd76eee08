/*
 * Cell renderer for chat lists. Cells use white text and no focus border, and a selected item in a
 * focused list gets the theme's selected-background image. The constructor reads ChatUtil.palette,
 * so ChatUtil.loadTheme must have built that palette first.
 */
package app.chat;

import app.richtext.ContentView;
import app.richtext.ListView;
import app.richtext.TextLabel;
import app.richtext.list.CellRenderer;

final class ChatForm extends CellRenderer {

    public ChatForm(BaseMenuScreen owner) {
        super(false);

        this.label = new TextLabel();
        this.label.getStyle().setBackground(ChatUtil.selectedBackground);
        ChatUtil.copyPalette(this.label.getStyle(), ChatUtil.palette);
        getFocusStyle().setBorderWidth(0);
        getStyle().setForeground(0xffffff);
        getFocusStyle().setForeground(0xffffff);
        this.label.setGap(0);
    }

    public final ContentView getFocusComponent() {
        return null;
    }

    public final ContentView getCellComponent(ListView listView, Object item, int index, boolean selected) {
        ContentView cell = super.getCellComponent(listView, item, index, selected);

        // When the list is unfocused, a selected cell keeps whatever background the base renderer
        // gave it.
        if ((selected) && (listView.isFocused())) {
            cell.getStyle().setBackground(ChatUtil.selectedBackground);
        }

        return cell;
    }

    private TextLabel label;
}
