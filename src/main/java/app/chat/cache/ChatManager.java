/*
 * Holds one shared instance that owns the per-login cache handlers (groups, contacts, messages,
 * recent chats, black list, reverse black list). It also holds static connection, settings and
 * transport objects, and routes each incoming protocol event to the handler that owns its event
 * code. startSession drops the old handlers and asks the connection to log in. start builds or
 * recycles every handler and sets ready; until then dispatch ignores all events. stop and logout
 * tear the handlers down and replace the transport with a fresh ImSession that reports back to the
 * instance. The static send helpers forward to whatever transport is current and turn any
 * Throwable into a logged error and a false result.
 */
package app.chat.cache;

import app.event.Event;
import app.session.ImSession;
import app.session.packet.ResultCode;
import app.text.CacheEvent;
import app.richtext.util.Log;
import org.bouncycastle.crypto.digests.MD5Digest;
import util.UrlEncoder;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>Title: 会话管理类</p>
 * <p>负责管理所有的会话数据缓存对象</p>
 */
public final class ChatManager {
	/**
	 * 单例
	 */
	private static ChatManager instance;

	/**
	 * 与服务器的连接控制单元
	 */
	private static LoginSession connection;

	/**
	 * 所有的全局设置内容
	 */
	private static AccountStore settings;

	/**
	 * 同步锁。
	 */
	private static Object lock = new Object();

	/**
	 * 联系人分组管理器。
	 */
	private GroupSyncHandler groupHandler;

	/**
	 * 联系人管理器。
	 */
	private ChatListStore contactHandler;

	/**
	 * 消息收发代理。
	 */
	private MessageStore messageHandler;

	/**
	 * 会话列表。
	 */
	private RecentList chatHandler;

	/**
	 * 黑名单管理器。
	 */
	private ContactSyncHandler blackListHandler;

	/**
	 * 反向黑名单管理器。
	 */
	private PendingListSync reverseBlackListHandler;

	/**
	 * 无线会话接口。
	 */
	static ImSession transport;

	/**
	 * 管理器是否已启动。
	 */
	private static boolean ready = false;

	/**
	 * 服务是否可用。
	 */
	private static boolean enabled = true;

	/**
	 * 发送消息，待确认集合。
	 */
	Hashtable pendingRequests;

	/**
	 * 最后一次连接服务器的结果值。
	 */
	int lastResult = -1;

	static {
		// Runs once at class load. It registers the instance as the transport's listener so that
		// protocol events reach dispatch. ready stays false until start runs. Any Throwable is
		// only reported, so statics assigned after the failing line stay null.
		try {
			instance = new ChatManager();
			connection = new LoginSession();
			settings = new AccountStore();
			transport = new ImSession();
			transport.setListener(instance);
			ready = false;
		} catch (Throwable z) {
			System.gc();
			Log.reportError();
		}
	}

	/**
	 * 防止外部调用。
	 */
	ChatManager() {
		// Keys are account names and values are Long numbers; clearRequest reads them back to
		// resend.
		pendingRequests = new Hashtable();
	}

	/**
	 * 取同步锁定。
	 */
	static Object getLock() {
		return lock;
	}

	/**
	 * 获取单例
	 * @return instance ChatManager
	 */
	public static ChatManager getInstance() {
		return instance;
	}

	/**
	 * 启动缓存管理器。
	 */
	final void start() {
		try {
			// Recycles the connection and the existing handlers first; the steps below then
			// recycle or clear each handler again, or create it when it is null.
			flushHandlers();

			// The transport can be left null by an earlier close in dispatch or connect, so it is
			// rebuilt here with the listener attached before any handler is used.
			if (transport == null) {
				transport = new ImSession();
				transport.setListener(instance);
			}

			enabled = true;

			// Each handler is created on the first start, or after stop or startSession nulled it,
			// and is recycled or cleared otherwise, so start can be called again without building
			// duplicates.
			if (groupHandler == null) {
				groupHandler = new GroupSyncHandler();
			} else {
				groupHandler.recycle();
			}

			if (contactHandler == null) {
				contactHandler = new ChatListStore();
			} else {
				contactHandler.clearAll();
			}

			if (messageHandler == null) {
				messageHandler = new MessageStore();
			} else {
				messageHandler.flushPending();
			}

			if (chatHandler == null) {
				chatHandler = new RecentList();
			} else {
				chatHandler.recycle();
			}

			if (blackListHandler == null) {
				blackListHandler = new ContactSyncHandler();
			} else {
				blackListHandler.recycle();
			}

			if (reverseBlackListHandler == null) {
				reverseBlackListHandler = new PendingListSync();
			} else {
				reverseBlackListHandler.recycle();
			}

			// Set only after all six handlers exist. If any constructor throws, the catch leaves
			// ready unchanged and dispatch keeps dropping events.
			ready = true;

			System.gc();
		} catch (Throwable z) {
			System.gc();
			Log.reportError();
			z.printStackTrace();
		}
	}

	/**
	 * 回收各内容对象。
	 */
	private synchronized void flushHandlers() {
		// Every reference is null-checked because handlers are null before the first start and
		// after stop or startSession. The reverse black list handler is not touched here.
		if (connection != null) {
			connection.recycle();
		}

		if (groupHandler != null) {
			groupHandler.recycle();
		}

		if (contactHandler != null) {
			contactHandler.recycle();
		}

		if (messageHandler != null) {
			messageHandler.recycle();
		}

		if (chatHandler != null) {
			chatHandler.recycle();
		}

		if (blackListHandler != null) {
			blackListHandler.recycle();
		}
	}

	/**
	 * 终止所有模块的运行。
	 */
	final synchronized void stop() {
		try {
			// Runs the settings refresh and the connection reset before any handler is dropped; a
			// Throwable at any step skips the rest, including the transport rebuild.
			settings.refresh();

			// 关闭连接服务器的处理单元
			connection.reset();

			// 关闭联系人分组管理器
			if (groupHandler != null) {
				groupHandler.recycle();
				groupHandler = null;
			}

			// 关闭联系人管理器
			if (contactHandler != null) {
				contactHandler.clearAll();
				contactHandler = null;
			}

			// 关闭消息缓存管理器
			if (messageHandler != null) {
				messageHandler.flushPending();
				messageHandler = null;
			}

			// 关闭会话列表
			if (chatHandler != null) {
				chatHandler.recycle();
				chatHandler = null;
			}

			// 关闭黑名单管理器
			if (blackListHandler != null) {
				blackListHandler.recycle();
				blackListHandler = null;
			}

			// The old transport is closed and nulled, then a new one is created at once with the
			// listener set. The static send helpers therefore find a non-null transport after
			// stop. The reverse black list handler is kept, not nulled.
			if (transport != null) {
				transport.close();
				transport = null;
			}

			// With ready false, dispatch discards events until start runs again.
			ready = false;

			System.gc();

			if (transport == null) {
				transport = new ImSession();
				transport.setListener(instance);
			}
		} catch (Throwable z) {
			System.gc();
			Log.reportError();
			z.printStackTrace();
		}
	}

	/**
	 * 获取服务器当前的工作时间。
	 */
	public static Calendar getServerCalendar() {
		Calendar calendar = Calendar.getInstance();
		// The elapsed value is taken as seconds since the epoch. The 1000L literal keeps the
		// multiplication in long arithmetic; for example 1,000,000,000 seconds becomes
		// 1,000,000,000,000 ms.
		calendar.setTime(new Date(connection.getElapsedSeconds() * 1000L));
		return calendar;
	}

	/**
	 * 获取当前的无线链接传输单元。
	 */
	static ImSession getTransport() {
		return transport;
	}

	/**
	 * 获取当前的配置信息。
	 */
	public static AccountStore getSettings() {
		return settings;
	}

	/**
	 * 取服务端的网络连接模块。
	 */
	public static LoginSession getConnection() {
		return connection;
	}

	/**
	 * 获取数据缓存管理组件。
	 */
	public final GroupSyncHandler getGroupHandler() {
		return this.groupHandler;
	}

	/**
	 * 获取数据缓存管理组件。
	 */
	public final ChatListStore getContactHandler() {
		return this.contactHandler;
	}

	/**
	 * 获取数据缓存管理组件。
	 */
	public final MessageStore getMessageHandler() {
		return this.messageHandler;
	}

	/**
	 * 获取数据缓存管理组件。
	 */
	final RecentList getChatHandler() {
		return this.chatHandler;
	}

	/**
	 * 获取数据缓存管理组件。
	 */
	public final ContactSyncHandler getBlackListHandler() {
		return this.blackListHandler;
	}

	/**
	 * 获取数据缓存管理组件。
	 */
	final PendingListSync getReverseBlackListHandler() {
		return this.reverseBlackListHandler;
	}

	/**
	 * 执行事件分发。
	 */
	public final synchronized void dispatch(Event event) {
		// Events are dropped silently unless the manager is both ready and enabled and the event
		// is non-null. Because the method is synchronized on the instance, handlers never receive
		// two events at once through this path.
		try {
			// 判断当前的IMS是否可用
			if (!ready) {
				return;
			}

			// 判断当前的缓存是否可用
			if (!enabled) {
				return;
			}

			// 此处不排除目标对象为空发生的情况
			EventSource target = null;

			// 此处增加空指向判断
			if (event == null) {
				return;
			}

			int code = event.getCode();

			// Routing table keyed by event code. Codes 1, 3, 21, 2, 25, 91, 71 and 75 go to the
			// connection. 12 goes to the group handler; 11, 10, 24, 5, 4, 27, 31 and 32 to
			// contacts; 13, 9, 19, 30, 33, 34 and 35 to messages; 15, 7 and 6 to the black list;
			// 22 to the reverse black list. Any code not listed leaves target null and is ignored.
			if (code == 1 || //
					code == 3 || //
					code == 21 || //
					code == 2 || //
					code == 25 || //
					code == 91 || //
					code == 71 || //
					code == 75) {
				target = connection;
			}
			else if (code == 12) {
				target = instance.groupHandler;
			}
			else if (code == 11 || //
					code == 10 || //
					code == 24 || //
					code == 5 || //
					code == 4 || //
					code == 27 || //
					code == 31 || //
					code == 32) {
				target = instance.contactHandler;
			}
			else if (code == 13 || //
					code == 9 || //
					code == 19 || //
					code == 30 || //
					code == 33 || //
					code == 34 || //
					code == 35) {
				target = instance.messageHandler;
			}
			else if (code == 15 || //
					code == 7 || //
					code == 6) {
				target = instance.blackListHandler;
			}
			else if (code == 22) {
				target = instance.reverseBlackListHandler;
			}
			// 先交给联系人管理器处理，再交给消息收发代理
			else if (code == 18) {
				// Code 18 is delivered twice: the contact handler handles it directly here, and
				// the message handler gets it through the common call at the end.
				instance.contactHandler.onProtocolEvent(event);
				target = instance.messageHandler;
			}
			// 关闭当前会话，仅在结果为 -2 时重建会话
			else if (code == 200) {
				// For code 200 the payload must be a ResultCode, otherwise the cast throws into
				// the catch. The transport is closed in every case. Only result -2 builds a new
				// transport and forwards the event to the connection; any other code returns with
				// the transport left null.
				ResultCode result = (ResultCode) event.getPayload();
				int errorcode = result.getCode();
				transport.close();
				transport = null;

				if (errorcode == -2) {
					transport = new ImSession();
					transport.setListener(instance);
					target = connection;
				} else {
					return;
				}
			}

			// A null target also covers a handler that is still null, for example after
			// startSession and before start.
			if (target != null) {
				target.onProtocolEvent(event);
			}
		} catch (Throwable z) {
			System.gc();
			Log.reportError();
			z.printStackTrace();
		}
	}

	/**
	 * 执行退出操作。
	 */
	public final synchronized boolean logout() {
		// enabled is cleared first so that dispatch drops events during teardown. The returned
		// value is stopSession's result. If stopSession throws, stop is skipped, the error is
		// printed and false is returned.
		boolean result = false;

		try {
			try {
				this.enabled = false;

				// 注销登录
				result = connection.stopSession();

				// 停止会话
				stop();
			} catch (Throwable z) {
				z.printStackTrace();
			}

			System.gc();
		} catch (Throwable z) {
			z.printStackTrace();
			return false;
		}

		return result;
	}

	/**
	 * 检查帐号，结果非零时重建会话。
	 */
	final int connect() {
		// Locks the static lock object rather than the instance, so it does not exclude the
		// synchronized instance methods such as dispatch.
		synchronized (lock) {
			lastResult = 0;
			try {
				// A zero result returns at once and keeps the current transport. Any other value
				// closes and rebuilds the transport and is returned unchanged; for example 5 gives
				// a fresh ImSession and a return of 5. A Throwable yields -3.
				lastResult = connection.checkAccount();
				if (lastResult == 0) {
					return lastResult;
				}

				if (transport != null) {
					transport.close();
				}

				transport = null;
				transport = new ImSession();
				transport.setListener(instance);
			} catch (Throwable z) {
				System.gc();
				Log.reportError();
				z.printStackTrace();
				lastResult = -3;
			}

			return lastResult;
		}
	}

	/**
	 * 启动聊天管理器。
	 */
	public final synchronized boolean startSession(ImAccount account,
			Object screen) {
		// Nulls all six handlers so the next start builds fresh ones instead of recycling the
		// previous login's data. It re-enables dispatching and returns whatever startLogin
		// reports, or false on a Throwable.
		try {
			System.gc();

			// 启用聊天管理器
			enabled = true;
			groupHandler = null;
			contactHandler = null;
			blackListHandler = null;
			chatHandler = null;
			messageHandler = null;
			reverseBlackListHandler = null;

			return connection.startLogin(account, screen);
		} catch (Throwable z) {
			System.gc();
			Log.reportError();
			z.printStackTrace();
		}

		return false;
	}

	/**
	 * 发送到服务器当前的联系人列表信息。
	 * @param accountNames Vector
	 * @return boolean
	 */
	static boolean sendContacts(Vector accountNames) {
		try {
			// Like the other static send helpers, a Throwable is reported and becomes false. This
			// includes a null transport left by a close in dispatch.
			return transport.sendContacts(accountNames);
		} catch (Throwable z) {
			System.gc();
			Log.reportError();
			z.printStackTrace();
		}

		return false;
	}

	/**
	 * 聊天消息发送功能。
	 * @param accountName String
	 * @param payload String
	 * @param attach String
	 * @return boolean
	 */
	public static boolean sendMessage(String accountName, String payload,
			String attach) {
		try {
			return transport.sendMessage(accountName, payload, attach);
		} catch (Throwable z) {
			System.gc();
			Log.reportError();
			z.printStackTrace();
		}

		return false;
	}

	/**
	 * 用户添加请求。
	 */
	public static boolean sendRequest(String accountName, String payload) {
		try {
			return transport.sendRequest(accountName, payload);
		} catch (Throwable z) {
			System.gc();
			Log.reportError();
			z.printStackTrace();
		}

		return false;
	}

	/**
	 * 按待确认集合中记录的编号重新发送。
	 * @param accountName String
	 * @return boolean
	 */
	public final boolean clearRequest(String accountName) {
		try {
			// An account with no recorded entry returns false without contacting the server;
			// otherwise the stored long is passed to resend.
			Long timestamp = (Long) pendingRequests.get(accountName);
			if (timestamp == null) {
				return false;
			}

			long time = timestamp.longValue();
			return transport.resend(accountName, time);
		} catch (Throwable z) {
			System.gc();
			Log.reportError();
			z.printStackTrace();
		}

		return false;
	}

	/**
	 * 将联系人从分组中移除。
	 * @param currentGroup ChatGroup
	 * @param currentTarget Contact
	 * @return boolean
	 */
	public static boolean removeFromGroup(ChatGroup currentGroup,
			Contact currentTarget) {
		try {
			// The contact leaves the group before the id is examined, for every group id.
			// Non-negative ids return forget's result, and the black-list id returns
			// removeContact's result; both skip the event and cleanup below. The recent and
			// strangers ids adjust flags first and then fall through to the notification.
			long groupId = currentGroup.getId();

			currentTarget.removeGroup(currentGroup);

			if (groupId >= 0) {
				return ChatListStore.forget(currentTarget);
			}
			else if (groupId == ChatGroup.ID_BLACK_LIST) {
				return transport.removeContact(currentTarget.getAccountName());
			}
			else if (groupId == ChatGroup.ID_RECENT) {
				instance.chatHandler.changed = true;
			}
			else if (groupId == ChatGroup.ID_STRANGERS) {
				currentTarget.setStranger(false);
			}
			else if (groupId == ChatGroup.ID_BLACK_LIST) {
				currentTarget.setBlackListed(false);
			}

			// Listeners of the contact handler receive a kind 5, code 0 event carrying the account
			// name. The contact is then dropped from the cache if removeIfUnused finds it no
			// longer needed.
			CacheEvent cacheevent = new CacheEvent();
			cacheevent.setKind(5);
			cacheevent.setCode(0);
			cacheevent.setPayload(currentTarget.getAccountName());
			instance.contactHandler.dispatchEvent(cacheevent);

			instance.contactHandler.removeIfUnused(currentTarget);

			return true;
		} catch (Throwable z) {
			System.gc();
			Log.reportError();
			z.printStackTrace();
		}

		return false;
	}

	/**
	 * @param accountName String
	 * @return boolean
	 */
	public static boolean addToBlackList(String accountName) {
		try {
			return transport.unsubscribe(accountName);
		} catch (Throwable z) {
			System.gc();
			Log.reportError();
			z.printStackTrace();
		}

		return false;
	}

	/**
	 * 发送一条聊天消息。
	 * @param accountName String
	 * @param text String
	 * @return boolean
	 */
	public static boolean sendMessage(String accountName, String text) {
		try {
			return instance.messageHandler.sendMessage(accountName, text);
		} catch (Throwable z) {
			System.gc();
			Log.reportError();
			z.printStackTrace();
		}

		return false;
	}

	/**
	 * 通过连接模块派发一个类型为 400 的缓存事件。
	 * @param event int
	 * @param eventType int
	 * @param payload Object
	 */
	static void post(int event, int eventType, Object payload) {
		CacheEvent cacheevent = new CacheEvent(400, 0, payload);
		connection.dispatchEvent(cacheevent);
	}

	/**
	 * 更新当前帐号的显示模式并通知服务器。
	 * @param displayModel int
	 * @param invisibleModel int
	 * @return boolean
	 */
	public static boolean sendStatus(int displayModel, int invisibleModel) {
		try {
			// The current account is updated before sending and stays updated even when the send
			// fails. The byte casts keep only the low 8 bits, so 300 would be stored as 44.
			ImAccount account = settings.getCurrent();
			account.setDisplayMode((byte) displayModel);
			account.setTimeout((byte) invisibleModel);
			return transport.sendStatus(displayModel, invisibleModel);
		} catch (Throwable z) {
			System.gc();
			Log.reportError();
			z.printStackTrace();
		}

		return false;
	}

	/**
	 * 收集当前的在线好友列表。
	 */
	final void collectOnlineUsers() {
		// Takes every strangers member, then adds each recent member whose entry id is negative
		// and whose name is not already listed. Only names are collected. For example, strangers a
		// and b plus recent b(-1), c(-1) and d(3) give [a, b, c]. There is no try block here, so
		// if either group is missing the call throws to the caller.
		Long strangersKey = new Long(ChatGroup.ID_STRANGERS);
		Hashtable groups = (Hashtable) instance.groupHandler.getValue();
		ChatGroup strangers = (ChatGroup) groups.get(strangersKey);
		Vector strangerMembers = strangers.getMembers();

		Vector onlineusers = new Vector(strangerMembers.size());

		int size = strangerMembers.size();

		for (int i = 0; i < size; i++) {
			Contact user = (Contact) strangerMembers.elementAt(i);
			onlineusers.addElement(user.getAccountName());
		}

		// 开始处理在线的好友信息。
		ChatGroup recentGroup = (ChatGroup) groups.get(new Long(
				ChatGroup.ID_RECENT));
		Vector recentMembers = recentGroup.getMembers();

		size = recentMembers.size();

		for (int i = 0; i < size; i++) {
			Contact user = (Contact) recentMembers.elementAt(i);
			if (onlineusers.contains(user)) {
				continue;
			}

			if (user.getEntryId() < 0
					&& !onlineusers.contains(user.getAccountName())) {
				onlineusers.addElement(user.getAccountName());
			}
		}

		// An empty list sends nothing.
		if (onlineusers.size() > 0) {
			sendContacts(onlineusers);
		}
	}

	public static boolean setStatus(int clientMode, int timeout) {
		// Updates the account the same way as sendStatus. It reports true whenever sendFlag
		// returns without throwing, and the account update sits outside the try.
		ImAccount account = settings.getCurrent();
		account.setDisplayMode((byte) clientMode);
		account.setTimeout((byte) timeout);

		try {
			transport.sendFlag(clientMode, timeout);
			return true;
		} catch (Throwable z) {
			System.gc();
			Log.reportError();
			z.printStackTrace();
		}

		return false;
	}

	/**
	 * 发送添加联系人的请求。
	 * @param accountName String
	 * @param groupId long
	 * @return boolean
	 */
	public static boolean addContact(String accountName, long groupId) {
		try {
			// Forwards the account name and target group id unchanged; the call's own result is
			// returned.
			return transport.sendMessagePacket(accountName, groupId, 0);
		} catch (Throwable z) {
			System.gc();
			Log.reportError();
			z.printStackTrace();
		}

		return false;
	}

	public static void flush() {
		// No catch here, so a null transport throws to the caller.
		transport.flush();
	}

	/**
	 * 同步请求。
	 * @return boolean
	 */
	public static synchronized boolean relogin() {
		// Static synchronized, so it locks the class and not the instance. enabled is set before
		// logging in so that dispatch can deliver the login's events.
		enabled = true;

		try {
			return connection.login();
		} catch (Throwable z) {
			System.gc();
			Log.reportError();
			z.printStackTrace();
		}

		return false;
	}

	/**
	 * 通知服务在线。
	 */
	public static void setOnline() {
		transport.setOnlineState(0x01);
	}

	/**
	 * 通知服务离线。
	 */
	public static void setOffline() {
		transport.setOnlineState(0x00);
	}

	/**
	 * 刷新缓存的内容。
	 */
	public final void refreshHandlers() {
		try {
			// Dirty messages are saved before the contact store. Handlers that are null before
			// start or after stop are skipped.
			if (messageHandler != null) {
				messageHandler.saveDirty();
			}

			if (contactHandler != null) {
				contactHandler.saveStore();
			}
		} catch (Throwable z) {
			System.gc();
			Log.reportError();
			z.printStackTrace();
		}
	}

	/**
	 * 暂停缓存管理器。
	 */
	public final void pause() {
		// Only clears enabled; dispatch then drops events until startSession or relogin sets it
		// true again.
		enabled = false;
	}

	/**
	 * 生成带签名的信用登录地址。
	 */
	public static String buildUrl(String url) {
		// Seconds since the epoch, so the value sent as time and the one hashed into the token
		// match.
		long ts = System.currentTimeMillis() / 1000; //10位数的时间

		ImAccount account = ChatManager.getSettings().getCurrent();
		String uid = account.getDisplayName();
		String sid = connection.response.getSessionId();

		// The token is the MD5 of display name, seconds and session id, concatenated and encoded
		// as UTF-8 bytes, written as 32 lower-case hex characters.
		String token = uid + ts + sid;
		MD5Digest md5 = new MD5Digest();
		byte[] digest = new byte[16];
		byte[] byteToken = null;
		try {
			byteToken = token.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		md5.update(byteToken, 0, byteToken.length);
		md5.doFinal(digest, 0);

		String resultToken = "";
		for (int x = 0; x < 16; x++) {
			char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
					'9', 'a', 'b', 'c', 'd', 'e', 'f'};
			char[] pair = new char[2];
			// A byte such as 0xA7 is negative once widened to int, but the & 0xf masks keep one
			// nibble each, giving 'a' then '7'.
			pair[0] = hexDigits[digest[x] >>> 4 & 0xf];
			pair[1] = hexDigits[digest[x] & 0xf];
			resultToken += new String(pair);
		}

		StringBuffer link = new StringBuffer();
		link
				.append("http://auction1.shop.example/auction/ww_credit_wap_login.htm?");
		link.append("uid=");
		// The uid is URL-encoded, while the caller's url is appended as given.
		link.append(UrlEncoder.encode(uid));
		link.append("&token=");
		link.append(resultToken);
		link.append("&time=");
		link.append(ts);
		link.append("&url=");
		link.append(url);
		// The tracking parameters attach to the caller's url. If it already has a query they are
		// joined with '&', otherwise with '?'; for example page?x=1 becomes page?x=1&sprefer=…
		if (url.indexOf('?') != -1) {
			link.append("&sprefer=caww01&ttid=caww01");
		} else {
			link.append("?sprefer=caww01&ttid=caww01");
		}
		return link.toString();
	}
}
