package app.chat;

import app.richtext.ContentView;

import java.util.Vector;

public final class ListNode
{
  public Object data;
  public ListNode next;
  public int index;
  public boolean visible;
  public ContentView owner;
  public boolean dirty;
  public Vector items = null;
  
  public ListNode(Object data)
  {
    this.data = data;
    this.index = -1;
    this.visible = true;
    this.owner = null;
    this.dirty = false;
    this.next = null;
  }
}
