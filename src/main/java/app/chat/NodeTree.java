/*
 * Holds a tree of ListNode items. The root is at depth 0, expanded, with an empty child list, and
 * each child records its parent and a depth one more than the parent's. A null parent means the
 * root throughout, and child vectors are created the first time they are asked for.
 */
package app.chat;

import app.richtext.Panel;

import java.util.Vector;

public final class NodeTree
{
    public ListNode root;
    public TreeScreen listener;

    public NodeTree()
    {
        root = new ListNode(null);
        root.depth = 0;
        root.collapsed = false;
        root.items = new Vector();
    }

    public static boolean isEmpty(ListNode node)
    {
        return node.items == null || node.items.size() == 0;
    }

    public final Vector getChildren(ListNode parent)
    {
        if(parent == null)
        {
            parent = root;
        }
        if(parent.items == null)
        {
            parent.items = new Vector();
        }
        return parent.items;
    }

    public final ListNode getChild(ListNode parent, int index)
    {
        Vector children = getChildren(parent);
        // An index out of range gives null rather than an exception; removeChild relies on this to
        // ignore bad indexes.
        if(index < 0 || index >= children.size())
        {
            return null;
        }
        return (ListNode)children.elementAt(index);
    }

    public final void addChild(ListNode parent, Object data)
    {
        if(parent == null)
        {
            parent = root;
        }
        ListNode node = new ListNode(data);
        node.depth = parent.depth + 1;
        node.parent = parent;
        getChildren(parent).addElement(node);
    }

    // removes the child from the model and its view from the screen
    public final void removeChild(ListNode parent, int index)
    {
        ListNode node = getChild(parent, index);
        if(node == null)
        {
            return;
        }
        getChildren(parent).removeElementAt(index);
        // A node that was shown also has its view removed from the panel that holds it, and its
        // view link is cleared.
        if(node.view != null)
        {
            Panel panel = node.view.getParent();
            if(panel != null)
            {
                panel.removeItem(node.view);
            }
            node.view = null;
        }
    }
}
