/*
 * Node of the singly linked listener list EventSource builds, newest node first.
 */
package app.text;

import app.chat.FriendListScreen;

public final class ListenerNode {
    public FriendListScreen listener;
    public ListenerNode next = null;

    public ListenerNode(FriendListScreen listener) {
        this.listener = listener;
    }
}
