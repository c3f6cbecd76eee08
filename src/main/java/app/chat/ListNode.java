/*
 * Tree node for a list: a data object with a parent link, a depth, a collapse flag, an attached
 * view, a dirty flag and an optional child vector.
 */
package app.chat;

import app.richtext.ContentView;

import java.util.Vector;

public final class ListNode
{
  public Object data;
  public ListNode parent;
  public int depth;
  public boolean collapsed;
  public ContentView view;
  public boolean dirty;
  public Vector items = null;
  
  /**
   * A new node starts detached, at depth -1, collapsed, with no view and not dirty.
   */
  public ListNode(Object data)
  {
    this.data = data;
    this.depth = -1;
    this.collapsed = true;
    this.view = null;
    this.dirty = false;
    this.parent = null;
  }
}
