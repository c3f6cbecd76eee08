package app.chat;

import app.text.CacheEvent;
import app.chat.cache.ChatGroup;
import app.chat.cache.ChatManager;
import app.chat.cache.ChatMessage;
import app.chat.cache.Contact;
import app.richtext.Animation;
import app.richtext.Command;
import app.richtext.ContentView;
import app.richtext.DisplayManager;
import app.richtext.Button;
import app.richtext.ListView;
import app.richtext.Panel;
import app.richtext.Keys;
import app.richtext.TabView;
import app.richtext.TextLabel;
import app.richtext.event.FocusListener;
import app.richtext.geom.Dimension;
import app.richtext.layout.FixedLayout;
import app.richtext.model.ItemListModel;
import app.richtext.res.FontSource;
import app.richtext.res.ListStyle;
import app.richtext.res.Localizer;
import app.session.packet.StatusCode;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Control;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class FriendListScreen extends BaseMenuScreen implements Callback {
	private static FriendListScreen instance = new FriendListScreen();
	// ////////////////////////////Commands////////////////////////////////////
	private Command closeGroupCmd = null;
	private Command unfoldGroupCmd = null;
	private Command closeFriendGroupCmd = null;
	private Command unfoldFriendGroupCmd = null;
	private Command chatCmd = null;
	private Command sendMsgCmd = null;
	private Command chatLogCmd = null;
	private Command moveToBlackCmd = null;
	private Command moveOutBlackCmd = null;
	private Command onlineStatusCmd = null;
	private Command hideStatusCmd = null;
	private Command leaveStatusCmd = null;
	private Command busyStatusCmd = null;
	private Command showFriendsCmd = null;
	private Command deleteFriendCmd = null;
	private Command vibrateSettingCmd = null;
	private Command audioSettingCmd = null;
	private Command openChatCmd = null;
	private Command openCmd = null;
	private Command closeSessionCmd = null;
	private Command exitCmd = null;
	private Command addFriendCmd = null;
	private ActionGroup manageFriendMenu = null;
	private ActionGroup settingMenu = null;
	private ActionGroup statusMenu = null;
	private Command changeAccountCmd = null;
	private Command sysMsgCmd = null;
	private Command deleteSysMsgCmd = null;
	private Command suspendCmd = null;
	private Command cleanUserMsgCmd = null;
	// //////////////////////////////////////////////////////////////
	private Vector friendGroups = null;
	public static Hashtable friendsByName = null;
	private static Hashtable groupsById = null;
	private TabView tabs = null;
	private ContentView focusedView = null;
	private ListNode currentItem = null;
	private NodeTree groupTreeModel = null;
	private NodeTree chatTreeModel = null;
	private TreeScreen friendsTree = null;
	private TreeScreen chatTree = null;
	private TreeScreen[] trees = null;
	private TreeScreen activeTree = null;
	private ChatPanel chatView = null;
	private FriendRequestScreen requestScreen = null;
	public FrameAnimator statusView = null;
	private static boolean iconsLoaded = false;
	private boolean showAllFriends = true;
	private boolean audioMuted = true;
	private boolean vibrateEnabled = true;
	private boolean suspended = false;
	boolean disconnectedByServer = false;
	/**
	 * These hold the positions of the special groups in friendGroups, set on each loadFriendData.
	 */
	public int recentGroupIndex = 0;
	public int blackListIndex = 0;
	private int defaultGroupIndex = 0;
	public int strangersIndex = 0;
	private int activeTab = 0;
	private int unreadCount = 0;
	// contacts whose messages are still waiting to be opened
	public Vector pendingContacts = null;
	public Contact requestRoot = null;
	public Contact mallEntry = null;
	public Contact lotteryEntry = null;
	public Contact rechargeEntry = null;
	// //////////////////////////////////////////////////////////////
	private int lastKeyCode = -1;
	private boolean screenBuilt = false;
	private boolean forceUpdateShown = false;
	private int reloginCount = 0;
	public boolean hasSystemNotice = false;
	private boolean needUpdateCheck = false;
	// //////////////////////////////////////////////////////////////
	private Object playerLock = null;
	private Player player = null;
	private InputStream midiStream = null;
	private PlayerListener playerListener;
	// //////////////////////////////////////////////////////////////Icon Loader//////////////////////////////////////////////////////////////
	public static Animation[] onlineIcons;
	private static Animation[] offlineIcons;
	public static Animation[] busyIcons;
	public static Animation[] awayIcons;
	private static Animation[] mobileIcons;
	public static Animation[] hideIcons;
	public static Animation[] sysIcons;
	public static Animation[] msgIcons;
	public static Animation tabSelIcons;
	public static Animation mainTabBg;
	private static Animation tabBg;
	private static Animation[] requestIcons = null;
	// ////////////////////////////////////////////////////////////
	public Animation currentStatusIcon = null;
	// ///////////////////////////////////////////////////////////////////////////////////////////
	public static Animation treeSelBg = null;

	private Localizer localizer = Localizer.getInstance();
	private static String mallUrl = "http://m.shop.example/";
	private static String lotteryUrl = "http://lottery.shop.example/";
	private static String rechargeUrl = "http://wap.shop.example/web_channel.htm?url=/act/other/zc.xhtml";
	private FocusListener listener = new TreeItemListener(this);

	// ////////////////////////////////////////////////////REQUIRED
	// INIT/////////////////////////////////////////////////////
	private FriendListScreen() {
		try {
			trees = new TreeScreen[2];
			pendingContacts = new Vector();
			playerLock = new Object();
		} catch (Exception e) {
		}
	}

	public static FriendListScreen getInstance() {
		return instance;
	}

	/**
	 * system message screen.
	 */
	public final FriendRequestScreen getRequestScreen() {
		return requestScreen;
	}

	// ////////////////////////////////////////////////////Playback
	// Code//////////////////////////////////////////////////////
	private void initPlayer() {
		midiStream = getClass().getResourceAsStream("/Sent.mid");

		if (player != null) {
			player.close();
			player = null;
		}

		try {
			player = Manager.createPlayer(midiStream, "audio/midi");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (MediaException e) {
			e.printStackTrace();
		}

		player.setLoopCount(1);

		try {
			player.prefetch();
		} catch (MediaException e) {
			e.printStackTrace();
		}

		Control[] ctrls = ((Controllable) player).getControls();
		VolumeControl vCtl = null;

		for (int i = 0; i < ctrls.length; i++) {
			if (ctrls[i] instanceof VolumeControl) {
				vCtl = (VolumeControl) ctrls[i];

				break;
			}
		}

		if (vCtl != null) {
			// VolumeControl levels run from 0 to 100, so this is the maximum.
			vCtl.setLevel(100);
		}

		playerListener = new PlaybackEndListener(this);

		player.addPlayerListener(playerListener);
	}

	/**
	 * Guarded by playerLock. A sound that is already playing is left to finish rather than
	 * restarted.
	 */
	private void startPlayer() {
		synchronized (playerLock) {
			try {
				if ((player != null) && (player.getState() == Player.STARTED)) {
					return;
				}

				player.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// ////////////////////////////////////////////////////////////////////////////
	private static Contact getContactOf(ListNode n) {
		try {
			if ((n == null) || !(n.data instanceof Vector)) {
				return null;
			}

			ListView l = ((ListView) n.view);

			return (Contact) l.getSelectedItem();
		} catch (Exception x) {
			return null;
		}
	}

	// ////////////////////////////////////////////////////////////////////////////
	private void openNextMessage() {
		if (statusView.getFrames() == msgIcons) {
			if ((pendingContacts != null) && (chatView != null)
					&& (pendingContacts.size() != 0)) {
				Contact next = (Contact) pendingContacts.elementAt(0);
				pendingContacts.removeElementAt(0);
				chatView.openChat(next);
				return;
			}
		} else if (statusView.getFrames() == sysIcons) {
			if ((requestRoot.entries != null)
					&& requestRoot.entries.size() > 0) {
				requestScreen.setNextScreen(instance);
				requestScreen.show();
				return;
			}

			if (hasSystemNotice) {
				MessageListScreen s = new MessageListScreen();
				s.setNextScreen(instance);
				s.show();
			}
		}
	}

	// ////////////////////////////////////////////////////////////////////////////
	public final void addToBlacklist(Contact c) {
		if (c == null) {
			return;
		}

		ChatGroup group = null;

		// A negative entry id means the contact has no regular group. The lookup key is the id
		// boxed as a Long, as the group table is keyed.
		if (c.getEntryId() >= 0L) {
			Hashtable groups = (Hashtable) ChatManager.getInstance().getGroupHandler().getValue();
			group = (ChatGroup) groups.get(new Long(c.getEntryId()));
		}

		if ((group != null) && (group.index == blackListIndex)) {
			return;
		}

		if (group != null) {
			ChatManager.removeFromGroup(group, c);
		}

		if ((c != null) && (c.getGroups() != null)) {
			int size = c.getGroups().size();

			for (int i = 0; i < size; i++) {
				ChatGroup g = (ChatGroup) c.getGroups().elementAt(i);

				// Only system groups, which have negative ids, are checked here. The contact
				// leaves the first strangers group found, and then the loop stops.
				if ((g != null) && (g.getId() < 0L)) {
					if (g.index == blackListIndex) {
						return;
					}

					if (g.index == strangersIndex) {
						ChatManager.removeFromGroup(g, c);
						removeContactFromNode(c, g.index);

						break;
					}
				}
			}
		}

		if ((c.entries != null) && (c.entries.size() > 0)) {
			// The unread total must drop by the number of discarded messages before the list is
			// emptied.
			decrementUnread(c.entries.size());

			c.entries.removeAllElements();
			c.entries = null;
		}

		// ////////// remove from the open chats

		if (chatView.getChats().contains(c)) {
			// The tab count is read before the tab is removed, because the chat tree position is
			// derived from it. Example: three tabs, ChatPanel.offset 4 and a chat at index 0 give
			// tree child 3 + 4 - 0 - 1 = 6.
			int ccount = chatView.getTabList().getCount();
			int index = chatView.getChats().indexOf(c);
			chatView.getTabList().removeTabAt(index);
			this.chatTreeModel.removeChild(null, ccount + ChatPanel.offset - index - 1);

			chatView.getChats().removeElementAt(index);
		}

		ChatManager.addToBlackList(c.getAccountName());
	}

	// ////////////////////////////////////////////////////////////
	protected final void buildMenu() {
		try {
			clearCommands();

			int itemcount = 0;

			if (activeTab == 0) {
				addCommand(unfoldFriendGroupCmd, itemcount++);
			} else {
				addCommand(openCmd, itemcount++);
			}

			addCommand(chatLogCmd, itemcount++);

			if (activeTab == 0) {
				addCommand(manageFriendMenu, itemcount++);
				addCommand(statusMenu, itemcount++);
				addCommand(settingMenu, itemcount++);
				addCommand(changeAccountCmd, itemcount++);

				setRightCommand(unfoldGroupCmd);
			} else if (activeTab == 1) {
				addCommand(sysMsgCmd, itemcount++);
				addCommand(closeSessionCmd, itemcount++);
				addCommand(deleteSysMsgCmd, itemcount++);

				setRightCommand(openCmd);
			}

			addCommand(exitCmd, itemcount);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ///////////////////////////////////////////////////////////
	public final TreeScreen getChatTree() {
		return chatTree;
	}

	// //////////////////////////////////////////////////////////////////////////////
	public final void keyPressed(int key) {
		try {
			if ((getMenu() != null) && getMenu().isShown()) {
				super.keyPressed(key);
			} else {
				lastKeyCode = key;

				ContentView focus = null;

				switch (key) {
				case 35:
					if (currentItem.data instanceof ChatGroup) {
						activeTree.removeItem(focusedView);
					}
					break;
				case 49:
					// page up by ten entries
					focus = getSelectedView();

					if (focus != null) {
						int index = indexOfItem(getSelectedView());
						Vector items = getItems();

						// Walks back from the focused view, counting rows. A focused list counts
						// the rows above its selection, an unfocused list counts all its rows, and
						// any other view counts as one row. prev keeps the count before the last
						// view visited, so the target lies 10 - prev rows up inside that view.
						int prev = 0;
						int count = 0;

						for (int i = index; i >= 0; --i) {
							prev = count;

							focus = (ContentView) items.elementAt(i);

							if (focus instanceof ListView) {
								if (focus.isFocused()) {
									count += ((ListView) focus).getSelectedIndex();
								} else {
									count += ((ListView) focus).getCount();
								}
							} else {
								++count;
							}

							if (count > 10) {
								break;
							}
						}

						if (focus instanceof ListView) {
							ListView l = (ListView) focus;

							if (l.isFocused()) {
								// The walk is still in the starting list, which had more than ten
								// rows above its selection. Example: selection 15 gives count 15
								// and prev 0, so the new selection is 5.
								l.setSelectedIndex(l.getSelectedIndex() - (10 - prev));
								return;
							}

							setFocus(focus);

							// Example: focused selection 4 gives count 4, and a header above it
							// gives 5. An eight-row list above that gives 13, which passes 10 with
							// prev 5. Focus moves into that list at row 8 - 1 - (10 - 5) = 2.
							if ((count - 10) > 0) {
								l.setSelectedIndex(l.getModel().size() - 1
										- (10 - prev));
								return;
							}

							// The walk reached the first view without passing ten rows. A list
							// there gets its last row selected.
							l.setSelectedIndex(l.getModel().size() - 1);
							return;
						}

						setFocus(focus);
						ensureVisible(focus);
					}
					return;
				case 51:
					focus = getSelectedView();

					if (focus != null) {
						ensureVisible(focus);
						setFocus(focus);
					}
					return;
				case 52:
					// page down by ten entries
					if (getSelectedView() != null) {
						focus = getSelectedView();
						int index = indexOfItem(focus);
						Vector items = getItems();
						int count = 0;
						int prev = 0;

						// Counts downward from the focused view. Each list adds the rows from its
						// selection to its end, inclusive, and any other view adds one row. The
						// walk stops once ten rows are reached.
						for (int i = index; i < items.size(); ++i) {
							prev = count;

							focus = (ContentView) items.elementAt(i);

							if (focus instanceof ListView) {
								count += (((ListView) focus).getCount() - ((ListView) focus)
										.getSelectedIndex());
							} else {
								++count;
							}

							if (count >= 10) {
								break;
							}
						}

						setFocus(focus);

						if (focus instanceof ListView) {
							ListView l = (ListView) focus;

							// Example: a focused 20-row list with selection 3 gives count 17 and
							// prev 0, so the selection moves to 13.
							if (count > 10) {
								l.setSelectedIndex(l.getSelectedIndex() + 10
										- prev);
								return;
							}

							if ((count - prev) > 0) {
								l.setSelectedIndex(l.getSelectedIndex() + (count - 1)
										- prev);
								return;
							}

							l.setSelectedIndex(0);
							return;
						}

						ensureVisible(focus);
					}
					return;
				case 53:
					openNextMessage();
					break;
				case 54:
					focus = getLastItem();

					if (focus != null) {
						setFocus(focus);

						if (focus instanceof ListView) {
							ListView l = (ListView) focus;
							l.setSelectedIndex(l.getModel().size() - 1);
						} else {
							ensureVisible(focus);
						}
					}
					break;
				case 56:
					// '8' jumps straight to the chat tab, resetting and rebuilding the chat tree
					// first.
					if (activeTree != chatTree) {
						chatTree.resetFocus();
						chatTree.rebuild();

						tabs.setSelectedIndex(1);
						activeTree = trees[1];
						activeTab = 1;
					}
					break;
				default:
					break;
				}

				// //////////////////////////////////////////////////////////////////////////////

				switch (DisplayManager.getInstance().getGameAction(key)) {
				// Game actions run after the digit switch. LEFT and RIGHT cycle between the two
				// tabs, wrapping 0 to 1 and 1 to 0. All other actions go to the base screen.
				case Canvas.LEFT:
					if (activeTab > 0) {
						--activeTab;
					} else {
						activeTab = 1;
					}

					activeTree = trees[activeTab];
					tabs.setSelectedIndex(activeTab);
					break;
				case Canvas.RIGHT:
					if (activeTab >= 1) {
						activeTab = 0;
					} else {
						++activeTab;
					}

					if (activeTab < 2) {
						activeTree = trees[activeTab];
						tabs.setSelectedIndex(activeTab);
						break;
					}
					return;
				default:
					super.keyPressed(key);
				}
			}
		} catch (Exception e) {
		}
	}

	// ////////////////////////////////////////////////////////////////////////////
	private static String formatGroupTitle(ChatGroup g) {
		try {
			String name = g.getName();
			String newTitle = "";
			int width = 0;

			// long names are cut to about 14 single-width characters
			if (name.getBytes("UTF-8").length > 21) {
				// Characters that need more than two UTF-8 bytes count as two columns, all others
				// as one. Example: ten three-byte characters (30 bytes) give maxWidth 14, so seven
				// characters fit and the eighth would reach 16. Cutting a name that was already
				// cut returns it unchanged, since it already fits in 14 columns.
				int maxWidth = Math.min(name.length() << 1, 14);

				for (int i = 0; i < name.length(); ++i) {
					final String ch = name.substring(i, i + 1);

					if (ch.getBytes("UTF-8").length > 2) {
						width += 2;
					} else {
						++width;
					}

					if (width > maxWidth) {
						break;
					}

					newTitle += ch;
				}

				name = newTitle;
				g.setName(name);
			}

			return name + "(" + g.getOnlineCount() + "/" + g.getTotalCount() + ")";
		} catch (Throwable t) {
			return null;
		}
	}

	// ////////////////////////////////////////////////////////////////////////////
	private void updateTabIcon(Contact contact, Button f) {
		try {
			if ((contact.entries != null) && (contact.entries.size() > 0)) {
				if (contact == requestRoot) {
					((MessageQueueTask) f).animate(100L, sysIcons);
				} else if (contact.getStatus() == 1) {
					((MessageQueueTask) f).animate(100L, onlineIcons);
				} else if (contact.getStatus() == 2) {
					((MessageQueueTask) f).animate(100L, busyIcons);
				} else if ((contact.getStatus() == 3) || (contact.getStatus() == 4)
						|| (contact.getStatus() == 5)) {
					((MessageQueueTask) f).animate(100L, awayIcons);
				} else if (contact.getStatus() == 30) {
					((MessageQueueTask) f).animate(100L, mobileIcons);
				} else {
					((MessageQueueTask) f).animate(100L, onlineIcons);
				}
			} else {
				((MessageQueueTask) f).stopAnimation();

				if (contact == requestRoot) {
					f.setIcon(sysIcons[0]);
				} else if (contact.getStatus() == 1) {
					f.setIcon(onlineIcons[0]);
				} else if (contact.getStatus() == 2) {
					f.setIcon(busyIcons[0]);
				} else if ((contact.getStatus() == 3) || (contact.getStatus() == 4)
						|| (contact.getStatus() == 5)) {
					f.setIcon(awayIcons[0]);
				} else if (contact.getStatus() == 30) {
					f.setIcon(mobileIcons[0]);
				} else {
					f.setIcon(onlineIcons[0]);
				}
			}
		} catch (Throwable t) {
		}
	}

	// ////////////////////////////////////////////////////////////////////////////
	private void updateOfflineTabIcon(Contact contact, Button f) {
		try {
			if (contact == requestRoot) {
				if ((requestRoot.entries != null)
						&& (requestRoot.entries.size() > 0)) {
					((MessageQueueTask) f).animate(100L, requestIcons);
				} else {
					((MessageQueueTask) f).stopAnimation();

					f.setIcon(requestIcons[0]);
				}
			} else {
				if ((contact.entries != null) && (contact.entries.size() > 0)) {
					((MessageQueueTask) f).animate(100L, offlineIcons);
				} else {
					((MessageQueueTask) f).stopAnimation();
					f.setIcon(offlineIcons[0]);
				}
			}
		} catch (Throwable t) {
		}
	}

	// ////////////////////////////////////////////////////////////////////////////
	public final ContentView createNodeView(TreeScreen t, ListNode n) {
		try {
			ContentView c = null;

			if (t == friendsTree) {
				if (n.data instanceof ChatGroup) {
					final ScrollingText l = new ScrollingText(this, (ChatGroup) n.data);
					c = l;

					if (!n.collapsed) {
						l.setIcon(TreeScreen.openIcon);
					} else {
						l.setIcon(TreeScreen.foldIcon);
					}

					n.dirty = true;

					c.getFocusStyle().setBackground(treeSelBg);
					l.getTextStyle().setBackground(treeSelBg);

					c.getStyle().setForeground(0xffffff);
					c.getStyle().setBorderColor(0);
					c.setHeight(24);

					styleList(c.getStyle(), n.depth);
					styleList(c.getFocusStyle(), n.depth);
					styleList(l.getTextStyle(), n.depth);

					return c;
				}

				if (n.data instanceof Vector) {
					Vector items = (Vector) n.data;

					if ((items == null) || (items.size() == 0)) {
						return null;
					}

					ListNode parent = n.parent;
					ChatGroup group = null;

					if (parent.data instanceof ChatGroup) {
						group = (ChatGroup) parent.data;
					}

					PollingList list;

					// In online-only mode the list is built from a filtered copy, so the node's
					// vector and the list model differ. This is why addContactToNode and
					// removeContactFromNode also edit the vector in that mode.
					if (showAllFriends) {
						list = new PollingList(this, (Vector) n.data, group);
					} else {
						items = filterOnlineContacts((Vector) n.data);

						if (items.size() == 0) {
							return null;
						}

						list = new PollingList(this, items, group);
					}

					c = list;

					if ((group != null) && (group.activeContacts != null)
							&& (group.activeContacts.size() > 0)) {
						list.startFlash(100L);
					}

					return c;
				}

				return c;
			}

			if (t == chatTree) {
				c = new MessageQueueTask(this);

				if (n.data instanceof Contact) {
					Contact contact = (Contact) n.data;

					if (contact == mallEntry) {
						((MessageQueueTask) c).setIcon(ChatUtil.theme.getAnimation("taobao"));
					} else if (contact == lotteryEntry) {
						((MessageQueueTask) c).setIcon(ChatUtil.theme.getAnimation("caipiao"));
					} else if (contact == rechargeEntry) {
						((MessageQueueTask) c).setIcon(ChatUtil.theme.getAnimation("zhichong"));
					} else if (contact.getOnlineState() == 1) {
						updateTabIcon(contact, (MessageQueueTask) c);
					} else if ((contact.getOnlineState() != 0) && (contact.getOnlineState() != 7)) {
						updateOfflineTabIcon(contact, (MessageQueueTask) c);
					} else {
						updateOfflineTabIcon(contact, (MessageQueueTask) c);
					}

					if (contact == requestRoot) {
						if (requestScreen.requests.size() > 0) {
							((MessageQueueTask) c).setText(contact.getDisplayName() + "(" + requestScreen.requests.size() + ")");
						} else {
							((MessageQueueTask) c).setText(contact.getDisplayName());
						}
					} else if ((contact.entries != null) && (contact.entries.size() > 0)) {
						((MessageQueueTask) c).setText(contact.getDisplayName() + "(" + contact.entries.size() + ")");
					} else {
						((MessageQueueTask) c).setText(contact.getDisplayName());
					}
				}

				c.getFocusStyle().setBackground(treeSelBg);
				((MessageQueueTask) c).getTextStyle().setBackground(treeSelBg);
				c.getStyle().setForeground(0xffffff);
				c.getStyle().setBorderColor(0);
				c.setHeight(24);
				styleList(c.getStyle(), n.depth);
				styleList(c.getFocusStyle(), n.depth);
				styleList(((MessageQueueTask) c).getTextStyle(), n.depth);
			}

			return c;
		} catch (Throwable e) {
			return null;
		}
	}

	// ////////////////////////////////////////////////////////////////////////////
	private static Vector filterOnlineContacts(Vector data) {
		try {
			if ((data == null) || (data.size() == 0)) {
				return null;
			}

			Vector items = new Vector();

			for (int i = 0; i < data.size(); ++i) {
				Contact c = (Contact) data.elementAt(i);

				if (c.getOnlineState() == 1) {
					items.addElement(c);
				}
			}

			return items;
		} catch (Throwable t) {
			return null;
		}
	}

	// ////////////////////////////////////////////////////////////////////////////
	protected static void styleList(ListStyle s, int depth) {
		try {
			s.setBackground((FontSource) null);
			s.setPadding(0, 0);
			s.setPadding(2, 0);
			s.setMargin(0, 0);
			s.setMargin(2, 0);
			// indent by tree depth
			s.setPadding(1, (depth - 1) * TreeScreen.iconSize);
		} catch (Throwable t) {
		}
	}

	// ////////////////////////////////////////////////////////////////////////////
	public final void onNodeClosed(ContentView c) {
		try {
			((Button) c).setIcon(TreeScreen.foldIcon);
			setRightCommand(unfoldGroupCmd);
			removeCommand(0);
			addCommand(unfoldFriendGroupCmd, 0);
			// //////////////////////////////////
			ListNode node = (ListNode) c.getClientProperty("TREE_OBJECT");
			ChatGroup group = (ChatGroup) node.data;

			ListNode child = groupTreeModel.getChild(node, 0);
			PollingList list = (PollingList) child.view;

			if ((group.activeContacts.size() > 0) && (list != null)) {
				list.stopFlash();
			}
		} catch (Throwable t) {
		}
	}

	// ////////////////////////////////////////////////////////////////////////////
	public final void onNodeOpened(ContentView c) {
		try {
			ListNode node = (ListNode) c.getClientProperty("TREE_OBJECT");

			if (!(node.data instanceof ChatGroup)) {
				return;
			}

			ChatGroup group = (ChatGroup) node.data;

			if ((group.getMembers() != null) && (group.getMembers().size() == 0)) {
				return;
			}

			ListNode child = groupTreeModel.getChild(node, 0);
			PollingList list = (PollingList) child.view;

			if (group.activeContacts.size() > 0) {
				((ScrollingText) node.view).startBlink(300L);

				if (list != null) {
					list.startFlash(100L);
				}
			} else {
				((ScrollingText) node.view).stopBlink();

				if (list != null) {
					list.stopFlash();
				}
			}

			((Button) c).setIcon(TreeScreen.openIcon);
			setRightCommand(closeGroupCmd);
			removeCommand(0);
			addCommand(closeFriendGroupCmd, 0);
			node.collapsed = false;
		} catch (Throwable t) {
		}
	}

	// ////////////////////////////////////////////////////////////////////////////
	private void addIncomingMessages(Vector messages) {
		if (messages == null) {
			return;
		}

		try {
			for (int i = 0; i < messages.size(); ++i) {
				ChatMessage m = (ChatMessage) messages.elementAt(i);
				chatView.addMessage(m);
			}

			if (vibrateEnabled) {
				DisplayManager.getInstance().vibrate(1000);
			}

			if (!audioMuted) {
				startPlayer();
			}
		} catch (Throwable t) {
		}
	}

	// ////////////////////////////////////////////////////////////////////////////
	public final void addContactToNode(Contact c, int index) {
		if (c == null) {
			return;
		}

		try {
			ListNode gnode = groupTreeModel.getChild(null, index);

			if (gnode == null) {
				return;
			}

			ChatGroup group = (ChatGroup) gnode.data;

			if (group == null) {
				return;
			}

			ListNode node = groupTreeModel.getChild(gnode, 0);
			if (node == null) {
				return;
			}

			PollingList l = (PollingList) node.view;
			Vector items = (Vector) node.data;

			if (items == null) {
				return;
			}

			if (items.contains(c)) {
				return;
			}

			if (l != null) {
				ItemListModel model = (ItemListModel) l.getModel();

				if ((model != null) && (c != null)) {
					if (c.getSortKey() == null) {
						c.setSortKey(PinyinHelper.toPinyin(c.getDisplayName()));
					}

					int i = 0;
					int count = model.size();

					for (; i < count; ++i) {
						Contact other = (Contact) model.get(i);

						if (other != null) {
							if ((other.getOnlineState() == 1)
									&& ((c.getOnlineState() == 7) || (c.getOnlineState() == 0))) {
								// offline contacts stay behind online ones
							} else if ((c.getOnlineState() == 1)
									&& ((other.getOnlineState() == 7) || (other.getOnlineState() == 0))) {
								model.insert(c, i);
								break;
							} else {
								if (other.getSortKey() == null) {
									other.setSortKey(PinyinHelper.toPinyin(other.getDisplayName()));
								}

								if (other.getSortKey().compareTo(c.getSortKey()) > 0) {
									model.insert(c, i);
									break;
								}
							}
						}
					}

					// No larger entry was found, so the contact is appended.
					if (i == count) {
						model.add(c);
					}
				}

				if (!showAllFriends) {
					insertSorted(items, c);
				}
			} else {
				insertSorted(items, c);
			}

			if (!gnode.collapsed && isShown() && (l != null)) {
				l.revalidate();
				l.repaint();
			}

			((Button) gnode.view).setText(formatGroupTitle(group));
		} catch (Throwable t) {
		}
	}

	// ////////////////////////////////////////////////////////////////////////////
	public final void removeContactFromNode(Contact contact, int groupIndex) {
		try {
			ListNode gnode = groupTreeModel.getChild(null, groupIndex);

			if (gnode == null) {
				return;
			}

			ChatGroup group = (ChatGroup) gnode.data;
			if (group == null) {
				return;
			}

			ListNode node = groupTreeModel.getChild(gnode, 0);
			if (node == null) {
				return;
			}

			PollingList l = (PollingList) node.view;
			Vector items = (Vector) node.data;
			if (items == null) {
				return;
			}

			if (group.activeContacts.contains(contact)) {
				group.activeContacts.removeElement(contact);
			}

			int index = -1;

			for (int i = 0, c = items.size(); i < c; ++i) {
				Contact n = (Contact) items.elementAt(i);

				if (n == contact) {
					index = i;
					break;
				}
			}

			if (index == -1) {
				return;
			}

			if (l != null) {
				l.getModel().remove(index);
			} else {
				items.removeElement(contact);
			}

			if (!showAllFriends) {
				items.removeElement(contact);
			}

			if (!gnode.collapsed && (l != null)) {
				if (l.getModel().size() == 0) {
					friendsTree.removeItem(gnode.view);

					if (isShown()) {
						setFocus(gnode.view);
					}
				} else if (isShown()) {
					l.revalidate();
					l.repaint();
				}
			}

			((ScrollingText) gnode.view).setTitle(formatGroupTitle(group));

			if (group.activeContacts.size() > 0) {
				((ScrollingText) gnode.view).startBlink(300L);
			} else {
				((ScrollingText) gnode.view).stopBlink();
			}

			this.activeTree.layout();
		} catch (Throwable t) {
		}
	}

	// ////////////////////////////////////////////////////////////////////////////
	private void updateGroupEntry(ChatGroup group, Contact contact,
			boolean isStart) {
		ListNode gnode = groupTreeModel.getChild(null, group.index);

		if (gnode == null) {
			return;
		}

		if (gnode.view != null) {
			((ScrollingText) gnode.view).setTitle(formatGroupTitle(group));
		}

		if ((contact.entries != null) && (contact.entries.size() > 0)) {
			if (!group.activeContacts.contains(contact)) {
				group.activeContacts.addElement(contact);
			}
		} else if (group.activeContacts.contains(contact)) {
			group.activeContacts.removeElement(contact);
		}

		ListNode node = groupTreeModel.getChild(gnode, 0);

		if (node == null) {
			return;
		}

		PollingList l = (PollingList) node.view;

		if (group.activeContacts.size() > 0) {
			((ScrollingText) gnode.view).startBlink(300L);

			if (l != null) {
				l.startFlash(100L);
			}
		} else {
			((ScrollingText) gnode.view).stopBlink();

			if (l != null) {
				l.stopFlash();
			}
		}

		if ((l != null) && l.isVisible()) {
			l.repaint();
		}

		if (!showAllFriends) {
			if (contact.getOnlineState() == 1) { // to add.
				if (l == null) {
					return;
				}

				int index = -1;

				for (int i = 0; i < l.getModel().size(); ++i) {
					Contact n = (Contact) l.getModel().get(i);

					if (n == contact) {
						index = i;
						break;
					}
				}

				if (index != -1) {
					return;
				}

				if (l == null) {
					return;
				}

				l.getModel().add(contact);

				if (!gnode.collapsed && isShown()) {
					l.revalidate();
					l.repaint();
				}

				return;
			}

			// to remove.
			if (l == null) {
				return;
			}

			int index = -1;

			for (int i = 0; i < l.getModel().size(); ++i) {
				Contact n = (Contact) l.getModel().get(i);

				if (n == contact) {
					index = i;
					break;
				}
			}

			if (index == -1) {
				return;
			}

			l.getModel().remove(index);

			if (!gnode.collapsed) {
				if (l.getModel().size() == 0) {
					friendsTree.removeItem(gnode.view);

					if (isShown()) {
						setFocus(gnode.view);
						return;
					}

					return;
				}

				if (isShown()) {
					l.revalidate();
					l.repaint();
					return;
				}
			}

			return;
		}

		if ((l != null) && !((Vector) node.data).contains(contact)) {
			addContactToNode(contact, group.index);
		}
	}

	// ////////////////////////////////////////////////////////////////////////////
	public final void updateContact(Contact contact) {
		try {
			if (contact.isStranger()) {
				ChatGroup strangers = (ChatGroup) groupsById.get(new Long(
						ChatGroup.ID_STRANGERS));

				if (!strangers.getMembers().contains(contact)) {
					addContactToNode(contact, strangersIndex);
				}
			}

			// ////////////////////////////////////////////////////////////
			if ((contact != requestRoot) && (contact.getEntryId() >= 0L)) {
				ChatGroup group = (ChatGroup) groupsById.get(new Long(contact
						.getEntryId()));

				updateGroupEntry(group, contact, true);
			}

			if (contact.getGroups() != null) {
				for (int i = 0; i < contact.getGroups().size(); ++i) {
					ChatGroup g = (ChatGroup) contact.getGroups().elementAt(i);

					if (g.getId() == ChatGroup.ID_RECENT) {
						ListNode gnode = groupTreeModel.getChild(null, recentGroupIndex);

						if (gnode.view != null) {
							((Button) gnode.view).setText(formatGroupTitle(g));
						}

						ListNode node = groupTreeModel.getChild(gnode, 0);

						PollingList l = null;

						if ((node != null) && ((l = (PollingList) node.view) != null) && l.isVisible()) {
							l.repaint();
						}

						if (!showAllFriends && (l != null)) {
							if (contact.getOnlineState() == 1) { // to add.
								int index = -1;

								for (int j = 0; j < l.getModel().size(); ++j) {
									Contact n = (Contact) l.getModel().get(j);

									if (n == contact) {
										index = j;
										break;
									}
								}

								if (index == -1) {
									l.getModel().add(contact);

									if (!gnode.collapsed && isShown()) {
										l.revalidate();
										l.repaint();
									}
								}

								continue;
							}

							int index = -1;

							for (int j = 0; j < l.getModel().size(); ++j) {
								Contact n = (Contact) l.getModel().get(j);

								if (n == contact) {
									index = j;
									break;
								}
							}

							if (index != -1) {
								l.getModel().remove(index);

								if (!gnode.collapsed) {
									if (l.getModel().size() == 0) {
										friendsTree.removeItem(gnode.view);

										if (isShown()) {
											setFocus(gnode.view);
										}

										continue;
									}

									if (isShown()) {
										l.revalidate();
										l.repaint();
									}
								}
							}
						}
					} else {
						updateGroupEntry(g, contact, true);
					}
				}
			}

			// //////////////////////////////////////////////////////////////////////////////
			for (int i = 0; i < chatTreeModel.getChildren(null).size(); ++i) {
				ListNode node = chatTreeModel.getChild(null, i);

				if ((node.view != null) && (node.data == contact)) {
					Button f = (Button) node.view;

					if (contact.getOnlineState() == 1) {
						this.updateTabIcon(contact, f);
					} else if ((contact.getOnlineState() != 0) && (contact.getOnlineState() != 7)) {
						this.updateOfflineTabIcon(contact, f);
					} else {
						this.updateOfflineTabIcon(contact, f);
					}

					if (contact == requestRoot) {
						if (requestScreen.requests.size() > 0) {
							((MessageQueueTask) f).setText(contact.getDisplayName() + "("
									+ requestScreen.requests.size() + ")");
						} else {
							((MessageQueueTask) f).setText(contact.getDisplayName());
						}
					} else if ((contact.entries != null)
							&& (contact.entries.size() > 0)) {
						f.setText(contact.getDisplayName() + "("
								+ contact.entries.size() + ")");
					} else {
						f.setText(contact.getDisplayName());
					}

					if (node.view.isVisible()) {
						node.view.repaint();
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	// ////////////////////////////////////////////////////////////
	public final void registerListeners() {
		try {
			// The state is reset before registering, so events from the new connection land in
			// fresh state.
			resetState();

			ChatManager.getConnection().addListener(this);
			ChatManager.getInstance().getGroupHandler().addListener(this);
			ChatManager.getInstance().getContactHandler().addListener(this);
			ChatManager.getInstance().getMessageHandler().addListener(this);
			ChatManager.getInstance().getBlackListHandler().addListener(this);
		} catch (Throwable e) {
		}
	}

	// ////////////////////////////////////////////////////////////
	public final void resetState() {
		DisplayManager.getInstance().reset();

		needUpdateCheck = false;
		forceUpdateShown = false;
		screenBuilt = false;
		disconnectedByServer = false;
		chatView = null;
		requestScreen = null;
		friendsTree = null;
		chatTree = null;
		trees[0] = null;
		trees[1] = null;
		activeTree = null;
		groupTreeModel = null;
		chatTreeModel = null;
		statusView = null;
		tabs = null;
		closeGroupCmd = null;
		unfoldGroupCmd = null;
		chatCmd = null;
		chatLogCmd = null;
		moveToBlackCmd = null;
		moveOutBlackCmd = null;
		onlineStatusCmd = null;
		hideStatusCmd = null;
		leaveStatusCmd = null;
		busyStatusCmd = null;
		showFriendsCmd = null;
		deleteFriendCmd = null;
		vibrateSettingCmd = null;
		audioSettingCmd = null;
		openChatCmd = null;
		openCmd = null;
		closeSessionCmd = null;
		// //////////////////////////////////////////////////////////////
		friendGroups = null;
		friendsByName = null;
		groupsById = null;
		pendingContacts.removeAllElements();
		lastKeyCode = -1;
		hasSystemNotice = false;
		activeTab = 0;
		unreadCount = 0;
		requestRoot = null;
		showAllFriends = true;
		audioMuted = true;
		vibrateEnabled = true;
		suspended = false;

		// ////////////////////////////////////////////////////////////////////////////////////////
		this.recentGroupIndex = 0;
		this.blackListIndex = 0;
		this.defaultGroupIndex = 0;
		this.strangersIndex = 0;

		// ////////////////////////////////////////////////////////////////////////////////////////
		if ((player != null) && (player.getState() != Player.CLOSED)) {
			player.removePlayerListener(playerListener);
			player.close();
		}

		clearCommands();
		clearContent();
	}

	// /////////////////////////////////////////////////////////////////////////////////////
	private void loadFriendData() {
		try {
			if ((friendGroups == null) || (friendsByName == null)) {
				return;
			}

			if ((nextScreen instanceof LoginPanel) && ((LoginPanel) nextScreen).isCancelled()) {
				return;
			}

			if (!screenBuilt) {
				// ////////////////////////////////////////////////// Build Screen.
				try {
					// The icons are static and loaded once per process. resetState does not clear
					// iconsLoaded.
					if (!iconsLoaded) {
						try {
							onlineIcons = ChatUtil.splitFrames(ChatUtil.theme.getAnimation("online"));
							offlineIcons = ChatUtil.splitFrames(ChatUtil.theme.getAnimation("offline"));
							busyIcons = ChatUtil.splitFrames(ChatUtil.theme.getAnimation("busy"));
							awayIcons = ChatUtil.splitFrames(ChatUtil.theme.getAnimation("away"));
							mobileIcons = ChatUtil.splitFrames(ChatUtil.theme.getAnimation("mobile"));
							hideIcons = ChatUtil.splitFrames(ChatUtil.theme.getAnimation("hide"));

							sysIcons = ChatUtil.splitFrames(ChatUtil.theme.getAnimation("sys_icon"));
							msgIcons = ChatUtil.splitFrames(ChatUtil.theme.getAnimation("msg_icon"));
							requestIcons = ChatUtil.splitFrames(ChatUtil.theme.getAnimation("sys_icon"));
							msgIcons[1] = null;
							sysIcons[1] = null;

							ChatUtil.theme.getAnimation("system_msg");
							ChatUtil.theme.getAnimation("user_msg");
							tabSelIcons = ChatUtil.joinFrames(ChatUtil.theme.getAnimation("tab_sel_1"), ChatUtil.theme.getAnimation("tab_sel_2"), ChatUtil.theme.getAnimation("tab_sel_3"), 80);
							mainTabBg = ChatUtil.joinFrames(ChatUtil.theme.getAnimation("main_tab_bg"), ChatUtil.theme.getAnimation("main_tab_bg"), ChatUtil.theme.getAnimation("main_tab_gap"), 80);
							tabBg = ChatUtil.theme.getAnimation("main_tab_bg");

							treeSelBg = ChatUtil.theme.getAnimation("treecell_sel_bg");
							iconsLoaded = true;
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}

					layout();
					// /////////////////////////////////////////////
					chatView = new ChatPanel();
					requestScreen = new FriendRequestScreen();

					// //////////////////////////
					final TextLabel title = new TextLabel();

					title.getStyle().setBackground(tabBg);
					title.setX(160);
					title.setY(0);
					title.setSize(new Dimension(ChatUtil.screenWidth - 160,
							tabBg.getHeight()));

					// ////////////////////////////
					statusView = new FrameAnimator(this);

					statusView.setX(ChatUtil.statusIconX);
					statusView.setY(0);
					statusView.setSize(new Dimension(50, 32));

					if (DisplayManager.getInstance().isTouchScreen()) {
						statusView.setFocusable(false);
						statusView.setListener(new ChildrenListener(this));
					} else {
						statusView.setEnabled(false);
					}

					setFullScreen(false);
					// ////////////////////////////////////////////////////////////////////////////
					tabs = new TabView();
					tabs.setListener(new TabSelectListener(this));
					///////////////////////////////////////////////////////////////////////////

					groupTreeModel = new NodeTree();
					friendsTree = new TreeScreen(groupTreeModel, this, listener, this);
					friendsTree.getStyle().setBackgroundColor(255);
					{
						final NodeTree t = groupTreeModel;
						final Vector data = friendGroups;

						if (data != null) {
							ListNode parent = t.root;
							if (parent.items == null) {
								parent.items = new Vector();
							}

							for (int i = 0; i < data.size(); ++i) {
								ListNode node = new ListNode(data.elementAt(i));
								node.depth = parent.depth + 1;
								node.parent = parent;
								parent.items.addElement(node);
							}
						}
					}

					// //////////////////////////////////
					chatTreeModel = new NodeTree();
					chatTree = new TreeScreen(chatTreeModel, this, listener, this);
					chatTree.getStyle().setBackgroundColor(friendsTree.getStyle().getBackgroundColor());
					requestRoot = new Contact(-1L, "cnmarket" + localizer.get("request_msg", ""));
					requestRoot.entries = new Vector();

					// //////////////add shortcut entries here////////////////////////////////
					if (ChatManager.getSettings().getOptions().getStyle() == 0) {
						mallEntry = new Contact(-1L, "cnmarket"
								+ localizer.get("url1", "url1"));
						lotteryEntry = new Contact(-1L, "cnmarket"
								+ localizer.get("url2", "url2"));
						rechargeEntry = new Contact(-1L, "cnmarket"
								+ localizer.get("url3", "url3"));
						// Four fixed entries sit at the top of the chat tree: three shortcuts plus
						// requestRoot. ChatPanel.offset holds that count, and addToBlacklist uses
						// it to map a chat tab to its tree child.
						ChatPanel.offset = 4;
						chatTreeModel.addChild(null, mallEntry);
						chatTreeModel.addChild(null, lotteryEntry);
						chatTreeModel.addChild(null, rechargeEntry);
					}

					chatTreeModel.addChild(null, requestRoot);
					this.chatTree.rebuild();

					// ///////////////////////////////////////////
					tabs.addTab(localizer.get("wangwang_friend", ""), friendsTree);
					tabs.addTab(localizer.get("chating_title", ""), chatTree);
					tabs.getTabView().setFocusable(false);
					tabs.getTabView().setRenderer(new MainTabItemFactory(this, tabs));
					tabs.getTabView().setScrollable(false);

					trees[0] = friendsTree;
					trees[1] = chatTree;
					activeTree = friendsTree;

					// //////////////////////////////
					ChatUtil.copyPalette(friendsTree.getStyle(), ChatUtil.palette);
					ChatUtil.copyPalette(chatTree.getStyle(), ChatUtil.palette);

					setLayout(new FixedLayout(ChatUtil.screenWidth, ChatUtil.screenHeight - 30));

					tabs.setX(0);
					tabs.setY(0);
					tabs.setSize(new Dimension(ChatUtil.screenWidth, ChatUtil.screenHeight - 30));
					tabs.getTabView().getFocusStyle().setBackground(mainTabBg);
					tabs.getTabView().getStyle().setBackground(mainTabBg);

					ChatUtil.copyPalette(tabs.getStyle(), ChatUtil.palette);

					tabs.getStyle().setBackgroundColor(this.getStyle().getBackgroundColor());

					add(tabs);
					add(title);
					add(statusView);

					vibrateEnabled = ChatManager.getSettings().getOptions().isVibrate();
					audioMuted = ChatManager.getSettings().getOptions().isMuted();

					try {
						chatLogCmd = new ChatLogCommand(this, localizer.get("chat_log", ""));
						moveToBlackCmd = new MoveToBlackCommand(this, localizer.get("move_into_black", ""));
						deleteFriendCmd = new DeleteFriendCommand(this, localizer.get("del_friend", ""));
						moveOutBlackCmd = new MoveOutBlackCommand(this, localizer.get("move_out_black", ""));
						addFriendCmd = new AddFriendCommand(this, localizer.get("add_friend", ""));
						new FixedSendCommand(this, localizer.get("fixed_send", ""));

						String filterLabel;

						if (showAllFriends) {
							filterLabel = localizer.get("show_online_friend", "");
						} else {
							filterLabel = localizer.get("show_all_friend", "");
						}

						showFriendsCmd = new ToggleFriendFilterAction(this, filterLabel);
						onlineStatusCmd = new SelectTabFourAction(this, localizer.get("status_online", ""));
						busyStatusCmd = new SelectTabThreeAction(this, localizer.get("status_busy", ""));
						hideStatusCmd = new SelectTabTwoAction(this, localizer.get("status_hide", ""));
						leaveStatusCmd = new SelectTabOneAction(this, localizer.get("status_leave", ""));

						String audioLabel;

						if (!audioMuted) {
							audioLabel = localizer.get("close", "") + localizer.get("tip_audio", "");
						} else {
							audioLabel = localizer.get("turn_on", "") + localizer.get("tip_audio", "");
						}

						audioSettingCmd = new ToggleAudioCommand(this, audioLabel);

						String vibrateLabel;

						if (vibrateEnabled) {
							vibrateLabel = localizer.get("close", "") + localizer.get("vibrate", "");
						} else {
							vibrateLabel = localizer.get("turn_on", "") + localizer.get("vibrate", "");
						}

						vibrateSettingCmd = new ToggleVibrateCommand(this, vibrateLabel);
						closeGroupCmd = new RefreshFriendsCommand(this, localizer.get("close", ""));
						unfoldGroupCmd = new RefreshInboxCommand(this, localizer.get("unfold", ""));
						closeFriendGroupCmd = new ReloadListCommand(this,
								localizer.get("close", "") + localizer.get("fengzu", ""));
						unfoldFriendGroupCmd = new SaveListCommand(this,
								localizer.get("unfold", "") + localizer.get("fengzu", ""));
						sendMsgCmd = new RedrawScreenAction(this,
								localizer.get("send", "") + localizer.get("msg", ""));
						chatCmd = new RefreshScreenAction(this, localizer.get("chat", ""));
						openChatCmd = new ReloadScreenAction(this,
								localizer.get("open", "") + localizer.get("chat", ""));
						openCmd = new ResetScreenAction(this, localizer.get("open", ""));
						closeSessionCmd = new RemoveFriendAction(this,
								localizer.get("close", "") + localizer.get("session", ""));
						exitCmd = new ExitConfirmAction(this, localizer.get("exit", ""));
						new ExitHandlerAction(this, localizer.get("back_1", ""));
						manageFriendMenu = new ActionGroup(localizer.get("manage", "") + localizer.get("friend", ""),
								new Command[] { moveToBlackCmd, showFriendsCmd, addFriendCmd, deleteFriendCmd });
						statusMenu = new ActionGroup(localizer.get("status_change", ""),
								new Command[] { onlineStatusCmd, busyStatusCmd, leaveStatusCmd, hideStatusCmd });
						suspendCmd = new SuspendToggleAction(this, localizer.get("suspend", ""));
						cleanUserMsgCmd = new ClearUserMsgConfirmAction(this, localizer.get("clean_user_msg", ""));

						if (ChatManager.getSettings().getOptions().canSuspend()) {
							settingMenu = new ActionGroup(localizer.get("setting", ""),
									new Command[] { audioSettingCmd, vibrateSettingCmd, cleanUserMsgCmd, suspendCmd });
						} else {
							settingMenu = new ActionGroup(localizer.get("setting", ""),
									new Command[] { audioSettingCmd, vibrateSettingCmd, cleanUserMsgCmd });
						}

						changeAccountCmd = new ChangeAccountConfirmAction(this, localizer.get("change_account", ""));

						// log menu, built but not attached to the menu
						new ActionGroup("LOG", new Command[] { new SetHintEnabledAction(this, "FILE"),
								new DebugLogOnAction(this, "RMS"), new DebugLogOffAction(this, "BUFFER"),
								new ShowLevelTwoAction(this, "INFO"), new ShowLevelThreeAction(this, "WARNING"),
								new ShowLevelFourAction(this, "ERROR"), new ResetLogAction(this, "ShowLog"),
								new HideLogAction(this, "OFF"), new ClearLogAction(this, "Clear"),
								new ShutdownAction(this, "relogin") });
						sysMsgCmd = new OpenMainCommand(this, localizer.get("sys_msg", ""));
						deleteSysMsgCmd = new DeleteSysMsgAction(this,
								localizer.get("delete", "") + localizer.get("sys_msg", ""));
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (ChatManager.getSettings().getOptions().isInvisible()) {
						currentStatusIcon = hideIcons[0];
						hideStatusCmd.selected = true;
						onlineStatusCmd.selected = false;
					} else {
						hideStatusCmd.selected = false;
						onlineStatusCmd.selected = true;
						currentStatusIcon = onlineIcons[0];
					}

					// buildMenu needs the commands created above. initPlayer comes last, and
					// screenBuilt is still set if it throws.
					buildMenu();
					showStatusIcon();
					initPlayer();
				} catch (Exception e) {
					e.printStackTrace();
				}

				screenBuilt = true;
			}

			// /////////////////////////////////////
			for (int i = 0; i < friendGroups.size(); ++i) {
				ChatGroup group = (ChatGroup) friendGroups.elementAt(i);
				group.index = i;

				if (group.getId() == ChatGroup.ID_RECENT) {
					recentGroupIndex = i;
				} else if (group.getId() == ChatGroup.ID_BLACK_LIST) {
					blackListIndex = i;
				} else if (group.getId() == ChatGroup.ID_DEFAULT_GROUP) {
					defaultGroupIndex = i;
				} else if (group.getId() == ChatGroup.ID_STRANGERS) {
					strangersIndex = i;
				}

				if (group.getId() != ChatGroup.ID_RECENT) {
					sortContacts(group.getMembers());
				}

				// Each group gets one child node whose data is the member vector. That depth-2
				// node is what createNodeView turns into a contact list and what getContactOf
				// reads.
				groupTreeModel.addChild(groupTreeModel.getChild(null, i),
						group.getMembers());
			}

			friendsTree.rebuild();

			if (ChatManager.getSettings().getOptions().isInvisible()) {
				ChatManager.setStatus(7, 7);
			} else {
				ChatManager.setStatus(1, 30);
			}

			show();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	// ////////////////////////////////////////////////////////////
	private static void insertSorted(Vector items, Contact newValue) {
		if ((items == null) || (newValue == null)) {
			return;
		}

		try {
			if (items.contains(newValue)) {
				items.removeElement(newValue);
			}

			if (newValue.getSortKey() == null) {
				newValue.setSortKey(PinyinHelper.toPinyin(newValue.getDisplayName()));
			}

			int i = 0;
			int count = items.size();
			Contact other = null;

			for (; i < count; ++i) {
				other = (Contact) items.elementAt(i);

				if (other != null) {
					if ((other.getOnlineState() == 1)
							&& ((newValue.getOnlineState() == 7) || (newValue.getOnlineState() == 0))) {
						// offline contacts stay behind online ones
					} else if (newValue.getOnlineState() == 1
							&& (other.getOnlineState() == 7 || other.getOnlineState() == 0)) {
						items.insertElementAt(newValue, i);

						break;
					} else { // continue the pinyin comparison.
						if (other.getSortKey() == null) {
							other.setSortKey(PinyinHelper.toPinyin(other.getDisplayName()));
						}

						if (other.getSortKey().compareTo(newValue.getSortKey()) > 0) {
							items.insertElementAt(newValue, i);

							break;
						}
					}
				}
			}

			if (i == count) {
				items.addElement(newValue);
			}
		} catch (Throwable t) {
		}
	}

	// ////////////////////////////////////////////////////////////////////////////
	private void quickSort(Vector data, int left, int right) {
		Contact rightValue = (Contact) data.elementAt(right);
		Contact leftValue = (Contact) data.elementAt(left);
		// ////////////////////////////////////////
		int diff = right - left;

		// Callers only pass ranges of two or more elements, so this guard is a backstop. When left
		// equals right, the two reads above still hit a valid index.
		if (diff <= 0) {
			return;
		}

		// Two elements are ordered with one compare and swap. Equal keys stay where they are.
		if (diff == 1) { // 只有两个元素了
			if ((rightValue.getSortKey()).compareTo(leftValue.getSortKey()) < 0) {
				data.setElementAt(rightValue, left);
				data.setElementAt(leftValue, right);
			}

			return;
		}

		// //////////////////////////////////////////////////////////////////
		int mid = (left + right) / 2; // 确定一个划分元素
		Contact pivot = (Contact) data.elementAt(mid);

		// Parking the pivot at left keeps it out of the partition scans. It also gives the
		// right-to-left scan a stop, because the pivot never compares below itself.
		data.setElementAt(pivot, left);
		data.setElementAt(leftValue, mid);
		// ///////////////////////////////////////////////////////////////////////////////
		int low = left + 1; // 开始分割
		int high = right;

		for (;;) {
			// Elements equal to the pivot stay in the left part, which ends at or below high.
			while ((low <= high)
					&& (((Contact) data.elementAt(low)).getSortKey())
						.compareTo(pivot.getSortKey()) <= 0) {
				++low;
			}

			// the pivot at the left end stops this scan
			while ((pivot.getSortKey())
					.compareTo(((Contact) data.elementAt(high)).getSortKey()) < 0) {
				--high;
			}

			if (low < high) {
				Contact value = (Contact) data.elementAt(low);
				data.setElementAt(
					data.elementAt(high), low);
				data.setElementAt(value, high);
			}

			if (low >= high) {
				break; // 划分结束
			}
		}

		// 交换基元素到正确的位置
		data.setElementAt(data.elementAt(high), left);
		data.setElementAt(pivot, high);

		// /////////////////////////////////////////////////////////////////////////////////////////////////////////
		if (left < (high - 1)) {
			quickSort(data, left, high - 1);
		}

		if (high + 1 < right) {
			quickSort(data, high + 1, right);
		}
	}

	// ////////////////////////////////////////////////////////////////////////////
	private void sortContacts(Vector data) {
		try {
			if ((data == null) || (data.size() <= 1)) {
				return;
			}

			int len = data.size();
			Contact c;

			for (int i = 0; i < len; ++i) {
				c = (Contact) data.elementAt(i);
				if (c.getSortKey() == null) {
					c.setSortKey(PinyinHelper.toPinyin(c.getDisplayName()));
				}
			}

			quickSort(data, 0, data.size() - 1);
		} catch (Throwable e) {
		}
	}

	// ////////////////////////////////////////////////////////////////////////////
	public final void incrementUnread(int count) {
		try {
			++unreadCount;

			if (unreadCount > 0) {
				updateAlertIcon();
			}
		} catch (Throwable t) {
		}
	}

	// ////////////////////////////////////////////////////////////////////////////
	public final void decrementUnread(int count) {
		// Subtracts count. The alert icon is refreshed only once the total reaches zero or below.
		try {
			unreadCount -= count;

			if (unreadCount <= 0) {
				updateAlertIcon();
			}
		} catch (Throwable t) {
		}
	}

	// ////////////////////////////////////////////////////////////////////////////
	private void showStatusIcon() {
		try {
			if (!statusView.isPlaying()) {
				statusView.showFrame(currentStatusIcon);
				chatView.chatMenu.showFrame(currentStatusIcon);
			}
		} catch (Throwable t) {
		}
	}

	// ////////////////////////////////////////////////////////////////////////////
	public final void setSystemAlert(boolean isBegin) {
		try {
			if (isBegin) {
				if (statusView.getFrames() == sysIcons) {
					return;
				}

				statusView.playFrames(300L, sysIcons);
				chatView.chatMenu.playFrames(300L, sysIcons);
			} else {
				if ((statusView == null) || (statusView.getFrames() != sysIcons)) {
					return;
				}

				statusView.stopFrames();
				chatView.chatMenu.stopFrames();

				if (unreadCount <= 0) {
					showStatusIcon();
				} else {
					updateAlertIcon();
				}
			}
		} catch (Throwable e) {
		}
	}

	// ////////////////////////////////////////////////////////////
	private void updateAlertIcon() {
		try {
			if ((unreadCount > 0) && (statusView.getFrames() != msgIcons)) {
				statusView.playFrames(300L, msgIcons);
				chatView.chatMenu.playFrames(300L, msgIcons);
				return;
			}

			if ((unreadCount <= 0) && (statusView != null)) {
				statusView.stopFrames();
				chatView.chatMenu.stopFrames();

				if ((!hasSystemNotice && (requestRoot.entries.size() == 0))) {
					showStatusIcon();
				} else {
					setSystemAlert(true);
				}
			}
		} catch (Throwable t) {
		}
	}

	// ////////////////////////////////////////////////////////////////////////////
	public static void showMessage(String message) {
		try {
			ChatManager.addContact(message, 0L);
		} catch (Throwable t) {
		}
	}

	// ////////////////////////////////////////////////////////////////////////////
	public final void sendMessageTo(String cacheName, String message) {
		final String markup = "\\C0\\S0xa.0xc8\\F" + Localizer.getInstance().get("songfont", "") + "\\T"
				+ escapeBackslashes(message);

		ChatManager.sendMessage(cacheName, markup);
	}

	// ////////////////////////////////////////////////////////////////////////////
	private static String escapeBackslashes(String text) {
		char[] chars = text.toCharArray();

		StringBuffer buf = new StringBuffer();

		for (int i = 0; i < chars.length; ++i) {
			if (chars[i] == '\\') {
				buf.append(chars[i]);
				buf.append(chars[i]);
			} else {
				buf.append(chars[i]);
			}
		}

		return buf.toString();
	}

	// ////////////////////////////////////////////////////////////////////////////
	public final void show() {
		try {
			lastKeyCode = -1;

			super.show();

			if (focusedView instanceof ListView) {
				((ListView) focusedView).setHighlight(true);
			}

			if (needUpdateCheck) {
				needUpdateCheck = false;

				SplashThread t = new SplashThread(this);
				t.start();
			}
		} catch (Throwable t) {
		}
	}

	// ////////////////////////////////////////////////////////////////////////////
	protected final void onRestore() {
		try {
			lastKeyCode = -1;

			if (focusedView instanceof ListView) {
				((ListView) focusedView).setHighlight(true);
			}

			if ((activeTree == chatTree) && (currentItem.view != null)) {
				setFocus(currentItem.view);
			}
		} catch (Throwable t) {
		}
	}

	// ////////////////////////////////////////////////////////////////////////////
	public final void onCacheEvent(CacheEvent event) {
		try {
			if (event.getType() == 7) {
				if (event.getCode() == 0) {
					final String cacheName = (String) event.getData();
					addContactToNode((Contact) friendsByName.get(cacheName), blackListIndex);
					return;
				}

				return;
			}

			if (event.getType() == 6) {
				if (event.getCode() == 0) {
					final String cacheName = (String) event.getData();
					removeContactFromNode((Contact) friendsByName.get(cacheName), blackListIndex);
					return;
				}

				return;
			}

			if (event.getType() != 5) {
				DisplayManager.getInstance().postEvent(this, event);
				return;
			}

			if (event.getCode() != 0) {
				return;
			}

			final String cacheName = (String) event.getData();
			final Contact c = (Contact) friendsByName.get(cacheName);

			if (c == null) {
				return;
			}

			// A negative entry id means the contact is in no regular group, so there is nothing to
			// remove.
			if (c.getEntryId() >= 0L) {
				removeContactFromNode(c,
						((ChatGroup) ((Hashtable) ChatManager.getInstance()
								.getGroupHandler().getValue()).get(new Long(c.getEntryId())))
								.index);
			}
		} catch (Throwable e) {
		}
	}

	// ////////////////////////////////////////////////////////////
	private synchronized void showAlert(String text) {
		if (this.disconnectedByServer) {
			return;
		}

		Localizer localizer = Localizer.getInstance();
		MessageAlert alert = new MessageAlert(text);
		alert.addCommand(new ReloadAction(this, localizer.get("ok", ""), alert));
		alert.show();
	}

	// ////////////////////////////////////////////////////////////
	public final void accept(Object data) {
		try {
			CacheEvent event = (CacheEvent) data;

			if (event.getType() == 113) {
				LoginPanel.getInstance().setStatusText(this.localizer.get("connetting_server", ""));
				return;
			}

			if (event.getType() == 115) {
				LoginPanel.getInstance().setStatusText(this.localizer.get("logining_server", ""));
				return;
			}

			if (event.getType() == 30) {
				// A notice code only schedules the update check, which show() runs once on the
				// next display.
				if ((event.getCode() == 0) || (event.getCode() == StatusCode.LOGIN_NOTICE)) {
					needUpdateCheck = true;
					return;
				}

				if ((event.getCode() != StatusCode.NOTICE) && (event.getCode() != StatusCode.WARNING)) {
					return;
				}

				// ////////////////////////////////require to update.
				MessageAlert alert = new MessageAlert(this.localizer.get("force_update_tip", ""));
				forceUpdateShown = true;
				StartUpdateCommand cmd = new StartUpdateCommand(this,
						this.localizer.get("update", ""));
				alert.addCommand(new LogoutCommand(this,
						this.localizer.get("cancel", ""), alert));
				alert.addCommand(cmd);
				alert.show();
				return;
			}

			if (event.getType() == 1) {
				if (event.getCode() == 0) {
					LoginPanel.getInstance().setStatusText(localizer.get("getting_grouplist", ""));
					return;
				}

				String text;

				if (event.getCode() == 1) {
					text = this.localizer.get("login_invalid_name", "");
				} else if (event.getCode() == 2) {
					text = this.localizer.get("login_invalid_password", "");
				} else if (event.getCode() == 3) {
					text = this.localizer.get("login_in_blacklist", "");
				} else if (event.getCode() == 4) {
					text = this.localizer.get("login_limit", "");
				} else if (event.getCode() == 5) {
					text = this.localizer.get("login_limit", "");
				} else if (event.getCode() == 6) {
					text = this.localizer.get("login_other_service", "");
				} else if (event.getCode() == 14) {
					text = this.localizer.get("login_noactive", "");
				} else if (event.getCode() == 7) {
					text = this.localizer.get("login_forbid", "");
				} else if (event.getCode() == 8) {
					text = this.localizer.get("login_forbid", "");
				} else if (event.getCode() == 256) {
					text = this.localizer.get("login_timeout", "");
				} else if (event.getCode() == 14) {
					text = this.localizer.get("login_need_verify", "");
				} else if (event.getCode() == 15) {
					text = this.localizer.get("login_need_tel", "");
				} else {
					text = this.localizer.get("login_other", "");
				}

				MessageAlert alert = new MessageAlert(text);

				if (text != null) {
					ReturnHomeCommand cmd = new ReturnHomeCommand(this,
							this.localizer.get("back", ""), alert);
					Command cmd2 = null;

					// A timeout alert also offers a retry. The text is compared because each code
					// was mapped to its text above.
					if (text.equals(localizer.get("login_timeout", ""))) {
						cmd2 = new ReloadMenuCommand(this, localizer.get("retry", ""));
					}

					if (event.getCode() == 14) {
						cmd2 = new AuthLoginAction(this,
								this.localizer.get("verify", ""), alert);
					}

					alert.addCommand(cmd);

					if (cmd2 != null) {
						alert.addCommand(cmd2);
					}

					alert.show();
				}

				return;
			}

			if (event.getType() == 12) {
				// Runs once per session. friendGroups is set before anything else, so a repeated
				// success event is ignored.
				if ((event.getCode() == 0) && (friendGroups == null)) {
					friendGroups = new Vector();

					if (ChatManager.getInstance().getGroupHandler() == null) {
						return;
					}

					groupsById = (Hashtable) ChatManager.getInstance()
							.getGroupHandler().getValue();

					Enumeration en = groupsById.elements();
					int len = groupsById.size();
					// Fixed layout for the group list: recent at 0, strangers at 1, the default
					// group second to last and the blacklist last. Other groups fill slots from 2
					// in the table's enumeration order. Example with six groups: recent,
					// strangers, g1, g2, default, blacklist. This expects all four special groups
					// to be present.
					int cur = 2;

					Object[] sortObjects = new Object[len];

					while (en.hasMoreElements()) {
						ChatGroup group = (ChatGroup) en.nextElement();

						if (group.getId() == ChatGroup.ID_RECENT) { // 最近联系人
							sortObjects[0] = group;
							continue;
						}

						if (group.getId() == ChatGroup.ID_STRANGERS) { // 陌生人
							sortObjects[1] = group;
							continue;
						}

						if (group.getId() == ChatGroup.ID_DEFAULT_GROUP) { // 默认分组
							sortObjects[len - 2] = group;
							continue;
						}

						if (group.getId() == ChatGroup.ID_BLACK_LIST) { // 黑名单
							sortObjects[len - 1] = group;
							continue;
						}

						if (cur < len) {
							sortObjects[cur++] = group;
						}
					}

					friendGroups.removeAllElements();

					for (int i = 0; i < len; ++i) {
						friendGroups.addElement(sortObjects[i]);
					}

					LoginPanel.getInstance().setStatusText(localizer.get("getting_friend_list", ""));
					this.loadFriendData();
					return;
				}

				return;
			}

			if (event.getType() == 11) {
				if (event.getCode() == 0) {
					if (ChatManager.getInstance().getContactHandler() == null) {
						return;
					}

					friendsByName = (Hashtable) ChatManager.getInstance()
							.getContactHandler().getValue();

					LoginPanel.getInstance().setStatusText(localizer.get("get_friend_list", ""));

					this.loadFriendData();
					return;
				}

				return;
			}

			if (event.getType() == 10) {
				if (event.getData() != null) {
					Vector items = (Vector) event.getData();

					for (int i = 0; i < items.size(); ++i) {
						Contact c = (Contact) items.elementAt(i);
						int size = c.getMemberships().size();

						for (int j = 0; j < size; ++j) {
							ChatGroup g = (ChatGroup) c.getMemberships().elementAt(j);

							// Re-sorts the contact inside each group that already holds it. The
							// recent group is skipped and keeps its order.
							if ((g.index != recentGroupIndex) && g.getMembers().contains(c)) {
								insertSorted(g.getMembers(), c);
							}
						}

						chatView.updateContact((Contact) items.elementAt(i));
						this.updateContact((Contact) items.elementAt(i));
					}

					return;
				}

				return;
			}

			if (event.getType() == 100) {
				if (event.getData() != null) {
					ListNode recentGroupNode = this.groupTreeModel.getChild(null, recentGroupIndex);
					if (recentGroupNode == null) {
						return;
					}

					ChatGroup recentGroup = (ChatGroup) recentGroupNode.data;
					if (recentGroup == null) {
						return;
					}

					ListNode node = this.groupTreeModel.getChild(recentGroupNode, 0);
					if (node == null) {
						return;
					}

					PollingList list = (PollingList) node.view;

					if (list != null) {
						this.friendsTree.expandNodeChildren(recentGroupNode.view);
					}

					return;
				}

				return;
			}

			// A whole batch of messages triggers one vibration and one sound.
			if (event.getType() == 124) {
				addIncomingMessages((Vector) event.getData());
				return;
			}

			if (event.getType() == 101) {
				// ///////////////////////////////////////message
				// incoming///////////////////////////////////////
				ChatMessage m = (ChatMessage) event.getData();

				if (m == null) {
					return;
				}

				try {
					Contact from = (Contact) friendsByName.get(m.getSender());

					// A stranger not yet listed in the strangers group is added before the message
					// is shown.
					if (from.isStranger()
							&& !((ChatGroup) groupsById.get(new Long(ChatGroup.ID_STRANGERS))).getMembers().contains(from)) {
						addContactToNode(from, strangersIndex);
					}

					chatView.addMessage(m);

					if (vibrateEnabled) {
						DisplayManager.getInstance().vibrate(1000);
					}

					if (!audioMuted) {
						startPlayer();
					}

					return;
				} catch (Throwable t) {
					return;
				}
			}

			if (event.getType() == 102) {
				// ///////////////////////////////////////system message
				// incoming///////////////////////////////////////
				final ChatMessage m = (ChatMessage) event.getData();

				if (m == null) {
					return;
				}

				try {
					int type = m.getType();

					// This branch takes types that are not notices and fall outside (TYPE_BASE,
					// TYPE_LIMIT) or equal TYPE_NOTICE_EXCLUDED. An ack opens a verify screen.
					// Text and delete move the sender from strangers into the default group. Any
					// other type is queued as a request. Everything else counts as a system
					// notice.
					if ((type != ChatMessage.TYPE_NOTICE)
							&& ((type <= ChatMessage.TYPE_BASE) || (type >= ChatMessage.TYPE_LIMIT)
									|| (type == ChatMessage.TYPE_NOTICE_EXCLUDED))) {
						if (type == ChatMessage.TYPE_ACK) { // 广播
							final VerifyRequestScreen s = new VerifyRequestScreen(DisplayManager.getInstance().getCurrent());
							s.showRequest(0, m.getSender());
							return;
						}

						if ((type != ChatMessage.TYPE_TEXT) && (type != ChatMessage.CMD_DELETE)) {
							requestScreen.addRequest(m);
							setSystemAlert(true);

							if (vibrateEnabled) {
								DisplayManager.getInstance().vibrate(1000);
							}

							if (!audioMuted) {
								startPlayer();
							}

							return;
						}

						Hashtable contacts = (Hashtable) ChatManager
								.getInstance().getContactHandler().getValue();

						Contact from = (Contact) contacts.get(m.getSender());

						addContactToNode(from, defaultGroupIndex);
						removeContactFromNode(from, strangersIndex);
						return;
					}

					this.hasSystemNotice = true;
					setSystemAlert(true);
					return;
				} catch (Throwable t) {
					return;
				}
			}

			if (event.getType() == 7) { // 进入陌生人组
				if (event.getCode() == 0) {
					final String cacheName = (String) event.getData();
					addContactToNode((Contact) friendsByName.get(cacheName), blackListIndex);
					return;
				}

				return;
			}

			if (event.getType() == 6) {
				if (event.getCode() == 0) {
					final String cacheName = (String) event.getData();
					removeContactFromNode((Contact) friendsByName.get(cacheName), blackListIndex);
					return;
				}

				return;
			}

			if (event.getType() == 5) {
				if (event.getCode() == 0) {
					final String cacheName = (String) event.getData();
					final Contact c = (Contact) friendsByName.get(cacheName);

					if (c == null) {
						return;
					}

					if (c.getEntryId() < 0L) {
						return;
					}

					removeContactFromNode(c,
							((ChatGroup) ((Hashtable) ChatManager.getInstance()
									.getGroupHandler().getValue()).get(new Long(c.getEntryId())))
									.index);
					return;
				}

				return;
			}

			// The alert is shown before the flag is set, so this alert appears and later ones are
			// suppressed.
			if (event.getType() == 25) {
				showAlert(localizer.get("DISCONNECT_FORCED", ""));
				this.disconnectedByServer = true;
				return;
			}

			// Login is retried up to three times. The fourth consecutive type 95 shows a failure
			// and restarts the count, and a type 3 success also resets it.
			if (event.getType() == 95) {
				++reloginCount;

				if (reloginCount > 3) {
					showAlert(localizer.get("relogin_failed", ""));
					reloginCount = 0;
					return;
				}

				localizer.get("relogining", "");
				ChatManager.relogin();
				return;
			}

			if (event.getType() == 92) {
				String reason = localizer.get("connect_net_failed", "");

				// Network alerts are held back while the force-update alert is up.
				if (forceUpdateShown) {
					return;
				}

				showAlert(reason);
				return;
			}

			if (event.getType() == 93) {
				final String reason = localizer.get("network_security", "");

				if (forceUpdateShown) {
					return;
				}

				showAlert(reason);
				return;
			}

			if (event.getType() == 94) {
				String reason = localizer.get("network_exp", "");

				if (forceUpdateShown) {
					return;
				}

				showAlert(reason);
				return;
			}

			if (event.getType() == 3) {
				final Keys current = DisplayManager.getInstance().getCurrent();

				if (event.getCode() == 0) {
					if (current instanceof MessageAlert) {
						((MessageAlert) current).close();
					}

					reloginCount = 0;
				}

				return;
			}

			if (event.getType() != 15) {
				// for out of memory.
				if ((event.getType() == 400) && (event.getCode() == 0)) {
					String label = localizer.get("MEM_FULL", "");
					MessageAlert alert = new MessageAlert(label);

					OpenSettingsAction cmd = new OpenSettingsAction(this, localizer
							.get("clear", ""), alert);
					alert.addCommand(new CloseAlertCommand(this,
							this.localizer.get("cancel", ""), alert));
					alert.addCommand(cmd);
					alert.show();
				}

				return;
			}

			// Type 15 refreshes the blacklist header count.
			final ChatGroup blackList = (ChatGroup) groupsById.get(new Long(
					ChatGroup.ID_BLACK_LIST));

			ListNode node = groupTreeModel.getChild(null, blackListIndex);

			if (node != null) {
				((ScrollingText) node.view).setTitle(formatGroupTitle(blackList));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	// ////////////////////////////////////////////////////////////////////////////
	static ListNode setCurrentItem(FriendListScreen screen, ListNode item) {
		screen.currentItem = item;
		return item;
	}

	static ContentView setFocusedView(FriendListScreen screen, ContentView view) {
		screen.focusedView = view;
		return view;
	}

	static int getActiveTab(FriendListScreen screen) {
		return screen.activeTab;
	}

	/**
	 * Updates the menu and commands for the new selection. Depth 2 is a contact row. For it, slot
	 * 0 becomes send, and the manage menu's first item switches between moving into and out of the
	 * blacklist. The contact commands are enabled. A group header instead gets open or close
	 * commands by its collapsed state, and the contact commands are disabled.
	 */
	static void onSelectionMoved(FriendListScreen screen) {
		if (screen.currentItem.depth == 2) { // 是联系人细项.
			if (screen.getCommand(0) != screen.sendMsgCmd) {
				screen.removeCommand(0);
				screen.addCommand(screen.sendMsgCmd, 0);
			}

			if (screen.getCommand(2) instanceof ActionGroup) {
				ActionGroup c = (ActionGroup) screen.getCommand(2);

				c.getItems()[0] = screen.moveToBlackCmd;

				Contact contact = getContactOf(screen.currentItem);

				if (contact.isBlackListed()) {
					c.getItems()[0] = screen.moveOutBlackCmd;
				}
			}

			screen.setRightCommand(screen.chatCmd);
			screen.chatLogCmd.enabled = true;
			screen.moveOutBlackCmd.enabled = true;
			screen.moveToBlackCmd.enabled = true;
			screen.deleteFriendCmd.enabled = true;
			return;
		}

		if (screen.currentItem.collapsed) {
			if (screen.getCommand(0) != screen.unfoldFriendGroupCmd) {
				screen.removeCommand(0);
				screen.addCommand(screen.unfoldFriendGroupCmd, 0);
			}

			screen.setRightCommand(screen.unfoldGroupCmd);
		} else {
			if (screen.getCommand(0) != screen.closeFriendGroupCmd) {
				screen.removeCommand(0);
				screen.addCommand(screen.closeFriendGroupCmd, 0);
			}

			screen.setRightCommand(screen.closeGroupCmd);
		}

		screen.chatLogCmd.enabled = false;
		screen.moveOutBlackCmd.enabled = false;
		screen.moveToBlackCmd.enabled = false;
		screen.deleteFriendCmd.enabled = false;
	}

	static ListNode getSelectedNode(FriendListScreen screen) {
		return screen.currentItem;
	}

	static Command getOpenCmd(FriendListScreen screen) {
		return screen.openCmd;
	}

	static Command getCloseSessionCmd(FriendListScreen screen) {
		return screen.closeSessionCmd;
	}

	static Command getChatLogCmd(FriendListScreen screen) {
		return screen.chatLogCmd;
	}

	static Command getOpenChatCmd(FriendListScreen screen) {
		return screen.openChatCmd;
	}

	static void callOpenNextMessage(FriendListScreen screen) {
		screen.openNextMessage();
	}

	static TreeScreen setActiveTree(FriendListScreen screen, TreeScreen tree) {
		screen.activeTree = tree;
		return tree;
	}

	static TreeScreen[] getTrees(FriendListScreen screen) {
		return screen.trees;
	}

	static int setActiveTab(FriendListScreen screen, int tab) {
		screen.activeTab = tab;
		return tab;
	}

	static TreeScreen getActiveTree(FriendListScreen screen) {
		return screen.activeTree;
	}

	/**
	 * The first item may be a panel, in which case its first child is focused instead. Any other
	 * item that is not a button is skipped.
	 */
	static void focusFirstItem(FriendListScreen screen) {
		try {
			if (screen.activeTree.getComponentCount() <= 0) {
				return;
			}

			ContentView first = screen.activeTree.getItem(0);

			if (!(first instanceof Button)) {
				if (first instanceof Panel) {
					screen.setFocus(((Panel) first).getItem(0));
				}

				return;
			}

			screen.setFocus(first);
		} catch (Throwable e) {
		}
	}

	static Contact contactOf(FriendListScreen screen, ListNode node) {
		return getContactOf(node);
	}

	static ActionGroup getManageFriendMenu(FriendListScreen screen) {
		return screen.manageFriendMenu;
	}

	static Command getMoveOutBlackCmd(FriendListScreen screen) {
		return screen.moveOutBlackCmd;
	}

	static ContentView getFocusedView(FriendListScreen screen) {
		return screen.focusedView;
	}

	static Command getMoveToBlackCmd(FriendListScreen screen) {
		return screen.moveToBlackCmd;
	}

	static boolean isShowAllFriends(FriendListScreen screen) {
		return screen.showAllFriends;
	}

	static Localizer getStrings(FriendListScreen screen) {
		return screen.localizer;
	}

	static boolean setShowAllFriends(FriendListScreen screen, boolean value) {
		screen.showAllFriends = value;
		return value;
	}

	static TreeScreen getFriendList(FriendListScreen screen) {
		return screen.friendsTree;
	}

	static TabView getTabs(FriendListScreen screen) {
		return screen.tabs;
	}

	static void callShowStatusIcon(FriendListScreen screen) {
		screen.showStatusIcon();
	}

	static Command getOnlineStatusCmd(FriendListScreen screen) {
		return screen.onlineStatusCmd;
	}

	static Command getHideStatusCmd(FriendListScreen screen) {
		return screen.hideStatusCmd;
	}

	static Command getBusyStatusCmd(FriendListScreen screen) {
		return screen.busyStatusCmd;
	}

	static Command getLeaveStatusCmd(FriendListScreen screen) {
		return screen.leaveStatusCmd;
	}

	static boolean isAudioMuted(FriendListScreen screen) {
		return screen.audioMuted;
	}

	static boolean setAudioMuted(FriendListScreen screen, boolean value) {
		screen.audioMuted = value;
		return value;
	}

	static boolean isVibrateOn(FriendListScreen screen) {
		return screen.vibrateEnabled;
	}

	static boolean setVibrateOn(FriendListScreen screen, boolean value) {
		screen.vibrateEnabled = value;
		return value;
	}

	/** Opens the selected entry. */
	static void openSelectedEntry(FriendListScreen screen) {
		try {
			if (screen.chatView == null) {
				return;
			}

			Contact contact = null;

			if (screen.currentItem.data instanceof Vector) {
				contact = getContactOf(screen.currentItem);
			} else if (screen.currentItem.data instanceof Contact) {
				contact = (Contact) screen.currentItem.data;
			}

			if (contact == null) {
				return;
			}

			// Pseudo contacts are matched by identity. requestRoot opens the request screen, and
			// the three shortcuts open their pages through platformRequest. A blacklisted contact
			// gets an alert instead of a chat.
			if (contact == screen.requestRoot) {
				screen.requestScreen.setNextScreen(instance);
				screen.requestScreen.show();
				return;
			}

			if (contact == screen.mallEntry) {
				ChatUtil.getMidlet().platformRequest(ChatManager.buildUrl(mallUrl));
				return;
			}

			if (contact == screen.lotteryEntry) {
				ChatUtil.getMidlet().platformRequest(ChatManager.buildUrl(lotteryUrl));
				return;
			}

			if (contact == screen.rechargeEntry) {
				ChatUtil.getMidlet().platformRequest(ChatManager.buildUrl(rechargeUrl));
				return;
			}

			if (!contact.isBlackListed()) {
				screen.chatView.openChat(contact);
				return;
			}

			MessageAlert alert = new MessageAlert(screen.localizer
					.get("forbid_say_with_black", ""));
			Localizer localizer = Localizer.getInstance();
			alert.addCommand(new ReturnToMenuCommand(screen, localizer.get("ok", "")));
			alert.show();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	static NodeTree getChatTreeModel(FriendListScreen screen) {
		return screen.chatTreeModel;
	}

	static ChatPanel getChatView(FriendListScreen screen) {
		return screen.chatView;
	}

	static boolean isSuspended(FriendListScreen screen) {
		return screen.suspended;
	}

	static boolean setSuspended(FriendListScreen screen, boolean value) {
		screen.suspended = value;
		return value;
	}

	static void clearSession(FriendListScreen screen) {
		final SleepThread t = new SleepThread(screen, "quit thread");
		t.start();
	}

	static void offerUpdate(FriendListScreen screen) {
		Localizer localizer = Localizer.getInstance();
		MessageAlert alert = new MessageAlert(localizer.get("update_if", ""));

		CheckUpdateCommand updateCmd = new CheckUpdateCommand(screen,
				localizer.get("update", ""), alert, localizer);
		alert.addCommand(new CloseProgressCommand(screen,
				localizer.get("cancel", ""), alert));
		alert.addCommand(updateCmd);
		alert.show();
	}

	static String groupTitleOf(FriendListScreen screen, ChatGroup group) {
		return formatGroupTitle(group);
	}

	/**
	 * Shows the given animation frame only while the contact has unread entries, and frame 0
	 * otherwise. requestRoot also refreshes the status icon.
	 */
	static void applyIcon(FriendListScreen screen, Contact c,
			Button f, int index) {
		try {
			int iconIndex;

			if ((c.entries != null) && (c.entries.size() > 0)) {
				iconIndex = index;
			} else {
				iconIndex = 0;
			}

			if (c == screen.requestRoot) {
				screen.showStatusIcon();
				f.setIcon(sysIcons[iconIndex]);
			} else if (c.getStatus() == 1) {
				f.setIcon(onlineIcons[iconIndex]);
			} else if (c.getStatus() == 2) {
				f.setIcon(busyIcons[iconIndex]);
			} else if ((c.getStatus() == 3) || (c.getStatus() == 4) || (c.getStatus() == 5)) {
				f.setIcon(awayIcons[iconIndex]);
			} else if (c.getStatus() == 30) {
				f.setIcon(mobileIcons[iconIndex]);
			} else {
				f.setIcon(onlineIcons[iconIndex]);
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * requestRoot always shows frame 0 of its own icon.
	 */
	static void applyOfflineIcon(FriendListScreen screen, Contact c,
			Button f, int index) {
		try {
			int iconIndex = 0;

			if (c == screen.requestRoot) {
				screen.showStatusIcon();
				f.setIcon(requestIcons[0]);
				return;
			} else if ((c.entries != null) && (c.entries.size() > 0)) {
				iconIndex = index;
			} else {
				iconIndex = 0;
			}

			f.setIcon(offlineIcons[iconIndex]);
		} catch (Throwable e) {
		}
	}

	static int getLastKeyCode(FriendListScreen screen) {
		return screen.lastKeyCode;
	}
}
