/*
 * Scrollable panel that shows a NodeTree as nested views built by the FriendListScreen controller.
 * Leaves are added bare, while dirty nodes and nodes with children sit at North of a BorderLayout
 * wrapper whose Center later holds a box panel of their children. ListNode.view and each view's
 * TREE_OBJECT property link model and screen, and view is cleared whenever a child panel is
 * discarded. Open subtrees are built recursively through addNode, layoutNode and addChildrenTo;
 * toggleNode and expandNodeChildren swap child panels and then lay out the Keys screen. The
 * constructor builds no views, so rebuild must be called to fill the screen.
 */
package app.chat;

import app.richtext.Animation;
import app.richtext.Button;
import app.richtext.ContentView;
import app.richtext.Keys;
import app.richtext.Panel;
import app.richtext.TextLabel;
import app.richtext.event.ActionListener;
import app.richtext.event.FocusListener;
import app.richtext.layout.BorderLayout;
import app.richtext.layout.BoxLayout;
import app.richtext.res.ListStyle;

import java.util.Vector;

public final class TreeScreen extends Panel
{
    /**
     * Opens or closes the node behind the activated view. The view must carry the TREE_OBJECT
     * property set by addNode, and nodes that NodeTree reports empty are ignored.
     */
    public final void toggleNode(ContentView nodeView)
    {
        ListNode node = null;
        if((node = (ListNode)nodeView.getClientProperty("TREE_OBJECT")) == null)
        {
            return;
        }
        if(NodeTree.isEmpty(node))
        {
            return;
        }
        // A flagged node gets its children built, otherwise its children are removed
        if(node.collapsed)
        {
            layoutNode(nodeView);
            controller.onNodeOpened(nodeView);
        } else
        {
            controller.onNodeClosed(nodeView);
            nodeView.putClientProperty("TREE_NODE_EXPANDED", null);
            Panel parentPanel;
            // Item 0 of the wrapper is the node's own view and item 1 is the child panel. With
            // fewer than two items no children are shown, so only the flag and the layout change.
            if((parentPanel = nodeView.getParent()).getComponentCount() >= 2)
            {
                Panel childPanel = (Panel)parentPanel.getItem(1);
                // Detached child nodes lose their view reference, so showChildren and addNode do
                // not use views that are no longer in the tree.
                for(int i = 0; i < childPanel.getComponentCount(); i++)
                {
                    ListNode childNode;
                    if((childNode = (ListNode)childPanel.getItem(i).getClientProperty("TREE_OBJECT")) != null)
                    {
                        childNode.view = null;
                    }
                }
                TextLabel placeholder;
                ListStyle style;
                (style = (placeholder = new TextLabel()).getStyle()).setPadding(0, 0);
                style.setPadding(2, 0);
                style.setMargin(0, 0);
                style.setMargin(2, 0);
                // The child panel is replaced by an empty restyled label, and the scroll is
                // checked because the content has just shrunk.
                parentPanel.replace(childPanel, placeholder, null);
                parentPanel.ensureVisible(placeholder);
                ensureVisible();
            }
            node.collapsed = true;
        }
        screen.layout();
    }

    /**
     * Registers itself as the model's listener, and one SelectListener is shared by every node
     * Button. An exception inside the try is only printed, which leaves the later fields unset.
     */
    public TreeScreen(NodeTree model, FriendListScreen control, FocusListener listener, Keys form)
    {
        screen = null;
        nodeListener = new SelectListener(this);
        try
        {
            this.model = model;
            model.listener = this;
            controller = control;
            treeListener = listener;
            screen = form;
            setLayout(new BoxLayout(2));
            setScrollable(true);
            setScrollVisible(false);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public final NodeTree getTreeModel()
    {
        return model;
    }

    public final void rebuild()
    {
        addChildrenTo(null, this);
    }

    /**
     * Scrolls the node's view into sight; a node with no view, as in a collapsed branch or when
     * the view factory returned null, is skipped silently.
     */
    public final void showChildren(ListNode node)
    {
        if(node == null)
        {
            return;
        }
        if(node.view == null)
        {
            return;
        } else
        {
            ensureVisible(node.view);
            return;
        }
    }

    /**
     * Inserts a view for node under parent at index. The root maps to this panel, and any other
     * parent needs a view that is itself a Panel. Null arguments or a negative index add nothing.
     */
    public final void addNode(ListNode node, ListNode parent, int index)
    {
        if(node == null || parent == null)
        {
            return;
        }
        if(index < 0)
        {
            return;
        }
        Panel owner = null;
        if(parent == model.root)
        {
            owner = this;
        } else
        {
            if(parent.view == null || !(parent.view instanceof Panel))
            {
                return;
            }
            owner = (Panel)parent.view;
        }
        addNode(owner, node, index);
    }

    /**
     * A negative index appends, which is how addChildrenTo calls this with -1.
     */
    private void addNode(Panel parent, ListNode node, int index)
    {
        ContentView view = controller.createNodeView(this, node);
        if(index < 0)
        {
            index = parent.getComponentCount();
        }
        if(view == null)
        {
            node.view = null;
            return;
        }
        // A leaf that is not dirty is added bare. Any other node gets a wrapper so that a child
        // panel can later go at its Center, and its Button reports selection to nodeListener.
        if(NodeTree.isEmpty(node) && !node.dirty)
        {
            parent.addComponent(index, view);
        } else
        {
            Panel nodePanel;
            (nodePanel = new Panel(new BorderLayout())).add("North", view);
            ChatUtil.copyPalette(nodePanel.getStyle(), ChatUtil.palette);
            parent.addComponent(index, nodePanel);
            if(view instanceof Button)
            {
                ((Button) view).setListener(nodeListener);
            }
        }
        view.addFocusListener(treeListener);
        view.setFocusPainted(false);
        // TREE_PARENT records the panel that received the view or its wrapper.
        view.putClientProperty("TREE_OBJECT", node);
        view.putClientProperty("TREE_PARENT", parent);
        node.view = view;
        // An already open node builds its children now, which recurses through addChildrenTo, so a
        // whole open subtree is created in one call.
        if(!node.collapsed)
        {
            layoutNode(view);
        }
    }

    /**
     * Builds a child panel for the node behind nodeView and attaches it at the Center of the
     * view's wrapper. If no child view was produced, nothing is attached and collapsed keeps its
     * value.
     */
    private void layoutNode(ContentView nodeView)
    {
        Panel parentPanel = nodeView.getParent();
        ListNode node = (ListNode)nodeView.getClientProperty("TREE_OBJECT");
        Panel childPanel = new Panel(new BoxLayout(2));
        TextLabel placeholder;
        ListStyle style;
        (style = (placeholder = new TextLabel()).getStyle()).setPadding(0, 0);
        style.setPadding(2, 0);
        style.setMargin(0, 0);
        style.setMargin(2, 0);
        addChildrenTo(node, childPanel);
        if(childPanel.getComponentCount() == 0)
        {
            return;
        } else
        {
            // The placeholder is added first and then swapped for the child panel through replace,
            // the reverse of the collapse path in toggleNode.
            parentPanel.add("Center", placeholder);
            parentPanel.replace(placeholder, childPanel, null);
            node.collapsed = false;
            return;
        }
    }

    /**
     * Rebuilds the shown children of an open node, or of the root when nodeView is null. Collapsed
     * or empty nodes are left alone, since they have no child panel to refresh.
     */
    public final void expandNodeChildren(ContentView nodeView)
    {
        ListNode node = null;
        if(nodeView == null)
        {
            node = model.root;
        } else
        {
            node = (ListNode)nodeView.getClientProperty("TREE_OBJECT");
        }
        if(node == null)
        {
            return;
        }
        if(NodeTree.isEmpty(node))
        {
            return;
        }
        if(node.collapsed)
        {
            return;
        }
        // the root's children sit in this screen itself
        if(nodeView == null)
        {
            // Clearing first matters because rebuild only appends.
            clearContent();
            rebuild();
            screen.layout();
            return;
        }
        Panel parentPanel;
        // Relies on layoutNode having put the child panel at item 1 of the wrapper when it cleared
        // collapsed.
        Panel childPanel = (Panel)(parentPanel = nodeView.getParent()).getItem(1);
        for(int i = 0; i < childPanel.getComponentCount(); i++)
        {
            ListNode childNode;
            if((childNode = (ListNode)childPanel.getItem(i).getClientProperty("TREE_OBJECT")) != null)
            {
                childNode.view = null;
            }
        }

        Panel newChildPanel = new Panel(new BoxLayout(2));
        addChildrenTo(node, newChildPanel);
        parentPanel.replace(childPanel, newChildPanel, null);
        screen.layout();
        return;
    }

    /**
     * Resets the scroll when the visible window reaches past the content. Example: scrollY 300
     * plus height 200 gives 500, which exceeds a content height of 400, so the scroll is reset.
     */
    public final void ensureVisible()
    {
        if(isScrollable())
        {
            if(getScrollY() + getHeight() > getContentSize().getHeight())
            {
                resetScroll();
            }
        }
    }

    /**
     * Appends a view for each model child of parent, or of the root when parent is null. An
     * exception is printed and stops the remaining children.
     */
    private void addChildrenTo(ListNode parent, Panel panel)
    {
        try
        {
            if(parent == null)
            {
                parent = model.root;
            }
            Vector children;
            int count = (children = model.getChildren(parent)).size();
            for(int i = 0; i < count; i++)
            {
                addNode(panel, (ListNode)children.elementAt(i), -1);
            }

        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private NodeTree model;
    private FriendListScreen controller;
    private FocusListener treeListener;
    private Keys screen;
    private ActionListener nodeListener;
    /**
     * Shared icons loaded once from the theme by the static block; they stay null if loading
     * throws.
     */
    public static Animation foldIcon;
    public static Animation openIcon;
    public static int iconSize = 15;

    static 
    {
        try
        {
            foldIcon = ChatUtil.theme.getAnimation("fold_icon");
            openIcon = ChatUtil.theme.getAnimation("open_icon");
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
