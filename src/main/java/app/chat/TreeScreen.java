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
    public final void toggleNode(ContentView nodeView)
    {
        ListNode obj = null;
        if((obj = (ListNode)nodeView.getClientProperty("TREE_OBJECT")) == null)
        {
            return;
        }
        if(NodeTree.isEmpty(obj))
        {
            return;
        }
        // A flagged node gets its children built, otherwise its children are removed
        if(obj.collapsed)
        {
            layoutNode(nodeView);
            controller.onNodeOpened(nodeView);
        } else
        {
            controller.onNodeClosed(nodeView);
            ContentView component = nodeView;
            TreeScreen screen = this;
            component.putClientProperty("TREE_NODE_EXPANDED", (Object) null);
            Panel parentPanel;
            if((parentPanel = component.getParent()).getComponentCount() >= 2)
            {
                Panel childPanel = (Panel)parentPanel.getItem(1);
                for(int i = 0; i < childPanel.getComponentCount(); i++)
                {
                    ContentView child;
                    ListNode childNode;
                    if((childNode = (ListNode)(child = childPanel.getItem(i)).getClientProperty("TREE_OBJECT")) != null)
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
                parentPanel.replace(childPanel, placeholder, null);
                parentPanel.ensureVisible(placeholder);
                screen.ensureVisible();
            }
            obj.collapsed = true;
        }
        view.layout();
    }

    public TreeScreen(NodeTree model, FriendListScreen control, FocusListener listener, Keys form)
    {
        view = null;
        nodeListener = new SelectListener(this);
        try
        {
            this.model = model;
            TreeScreen screen = this;
            model.listener = screen;
            controller = control;
            treeListener = listener;
            view = form;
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

    public final void showChildren(ListNode obj)
    {
        if(obj == null)
        {
            return;
        }
        if(obj.view == null)
        {
            return;
        } else
        {
            ensureVisible(obj.view);
            return;
        }
    }

    public final void addNode(ListNode parent, ListNode node, int index)
    {
        if(parent == null || node == null)
        {
            return;
        }
        if(index < 0)
        {
            return;
        }
        Panel owner = null;
        NodeTree tree;
        if(node == (tree = model).root)
        {
            owner = this;
        } else
        {
            if(node.view == null || !(node.view instanceof Panel))
            {
                return;
            }
            owner = (Panel)node.view;
        }
        addNode(owner, parent, index);
    }

    private void addNode(Panel parent, ListNode obj, int index)
    {
        ContentView view = controller.createNodeView(this, obj);
        if(index < 0)
        {
            index = parent.getComponentCount();
        }
        if(view == null)
        {
            obj.view = null;
            return;
        }
        if(NodeTree.isEmpty(obj) && !obj.dirty)
        {
            parent.addComponent(index, view);
        } else
        {
            Panel p;
            (p = new Panel(new BorderLayout())).add((Object) "North", view);
            ChatUtil.copyPalette(p.getStyle(), ChatUtil.palette);
            parent.addComponent(index, p);
            if(view instanceof Button)
            {
                ((Button) view).setListener(nodeListener);
            }
        }
        view.addFocusListener(treeListener);
        view.setFocusPainted(false);
        view.putClientProperty("TREE_OBJECT", obj);
        view.putClientProperty("TREE_PARENT", parent);
        obj.view = view;
        if(!obj.collapsed)
        {
            layoutNode(view);
        }
    }

    private void layoutNode(ContentView parent)
    {
        Panel panel = parent.getParent();
        ListNode obj = (ListNode)parent.getClientProperty("TREE_OBJECT");
        Panel panel1 = new Panel(new BoxLayout(2));
        TextLabel label;
        ListStyle style;
        (style = (label = new TextLabel()).getStyle()).setPadding(0, 0);
        style.setPadding(2, 0);
        style.setMargin(0, 0);
        style.setMargin(2, 0);
        addChildrenTo(obj, panel1);
        if(panel1.getComponentCount() == 0)
        {
            return;
        } else
        {
            panel.add((Object) "Center", (ContentView) label);
            panel.replace(label, panel1, null);
            obj.collapsed = false;
            return;
        }
    }

    public final void expandNodeChildren(ContentView parent)
    {
        ListNode obj = null;
        if(parent == null)
        {
            obj = model.root;
        } else
        {
            obj = (ListNode)parent.getClientProperty("TREE_OBJECT");
        }
        if(obj == null)
        {
            return;
        }
        if(NodeTree.isEmpty(obj))
        {
            return;
        }
        if(obj.collapsed)
        {
            return;
        }
        // the root's children sit in this screen itself
        if(parent == null)
        {
            clearContent();
            rebuild();
            view.layout();
            return;
        }
        Panel panel3;
        Panel panel = (Panel)(panel3 = parent.getParent()).getItem(1);
        for(int i = 0; i < panel.getComponentCount(); i++)
        {
            ContentView child;
            ListNode childNode;
            if((childNode = (ListNode)(child = panel.getItem(i)).getClientProperty("TREE_OBJECT")) != null)
            {
                childNode.view = null;
            }
        }

        Panel panel2 = new Panel(new BoxLayout(2));
        addChildrenTo(obj, panel2);
        panel3.replace(panel, panel2, null);
        view.layout();
        return;
    }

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

    private void addChildrenTo(ListNode parent, Panel p)
    {
        try
        {
            if(parent == null)
            {
                parent = model.root;
            }
            Vector vector;
            int i = (vector = model.getChildren(parent)).size();
            for(int j = 0; j < i; j++)
            {
                addNode(p, (ListNode)vector.elementAt(j), -1);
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
    private Keys view;
    private ActionListener nodeListener;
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
