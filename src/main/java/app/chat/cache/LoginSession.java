/*
 * Drives login and reconnection for one account and turns protocol events into CacheEvents
 * dispatched to listeners. startLogin resolves the account against the saved list, starts the chat
 * manager, connects and sends the login. onProtocolEvent then handles the login response and later
 * status and error codes. login reconnects using the connect number and key kept from the last
 * successful response. Around each connect a ReconnectTask timer is scheduled, 100 s before
 * connecting and 30 s after.
 */
package app.chat.cache;

import app.text.CacheEvent;
import app.session.ImSession;
import app.event.Event;
import app.session.packet.AccountPacket;
import app.session.packet.IntPair;
import app.session.packet.LoginResponse;
import app.session.packet.NotifyPacket;
import app.session.packet.ResultCode;
import app.session.packet.SessionPacket;
import app.session.packet.StatusCode;
import app.chat.FriendListScreen;
import util.UrlEncoder;
import app.richtext.util.Log;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class LoginSession extends EventSource {

	/**
	 * Verifies the default account's display name (null when there is no default account) through
	 * the transport and cancels any pending timer. A nonzero result dispatches an event of kind
	 * 0x5c for -1, 0x5d for -2 and 0x5e otherwise. The result is returned unchanged.
	 */
	final int checkAccount() {
		ImAccount account = ChatManager.getSettings().getDefaultAccount();
		String displayName = null;
		if (account != null)
			displayName = account.getDisplayName();
		final int result = ChatManager.getTransport().verify(displayName);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (result != 0) {
			pendingMessage = new CacheEvent();
			if (result == -1) {
				pendingMessage.setKind(0x5c);
			} else if (result == -2) {
				pendingMessage.setKind(0x5d);
			} else {
				pendingMessage.setKind(0x5e);
			}
			super.dispatchEvent(pendingMessage);
		}
		return result;
	}

	public LoginSession() {
		loggedIn = false;
		state = 0;
		token = "";
		pendingMessage = null;
		pending = false;
		timer = null;
		syncAttempts = 0;
	}

	/**
	 * Dispatches on the event code; each branch casts the payload to the type that code carries,
	 * and codes not listed are ignored.
	 */
	final synchronized void onProtocolEvent(Event event) {
		final int code = event.getCode();
		CacheEvent cacheEvent;
		if (code == 0x01) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			// Kept in the package-visible response field; the event sent to listeners carries the
			// result code.
			response = (LoginResponse) event.getPayload();
			cacheEvent = new CacheEvent();
			cacheEvent.setKind(1);
			cacheEvent.setCode(response.getResult());
			if (response.getResult() != 0x00) {
				loggedIn = false;
				// Result 0x02 also clears the stored password before the manager is stopped.
				if (response.getResult() == 0x02) {
					account.setPassword("");
				}
				super.dispatchEvent(cacheEvent);
				ChatManager.getInstance().stop();
			} else {
				// For account type 0 only, a GET request carrying the platform name and the user
				// id from its ninth character on is sent. Only the response code is logged, and an
				// I/O failure is printed without affecting login. A user id shorter than eight
				// characters makes substring throw before the request.
				if (account.getAccountType() == 0) {
					String platform = java.lang.System
							.getProperty("microedition.platform");
					if (platform == null) {
						platform = "unknowtype";
					}
					String url = "http://m.store.example?sprefer=" + platform
							+ "&ttid=" + platform + "&wwnick=";
					url += UrlEncoder.encode(response.getUserId().substring(8));
					Log.log(url, 4);
					HttpConnection connection = null;
					try {
						connection = (HttpConnection) Connector
								.open(url);
						connection.setRequestProperty("Accept", "");
						connection.setRequestProperty("Content-Type",
								"//text plain");
						connection.setRequestProperty("Connection", "close");
						connection.setRequestMethod(HttpConnection.GET);
						final int responseCode = connection.getResponseCode();
						String log = "qudao ret" + responseCode;
						Log.log(log, 2);
					} catch (IOException ex) {
						ex.printStackTrace();
					} finally {
						if (connection != null)
							try {
								connection.close();
							} catch (IOException ex) {
							}
					}
				}
				// Offset between local and server clocks in seconds, so getElapsedSeconds yields
				// the server's current time; e.g. local 1000 and server 400 give 600, and 50 s
				// later the result is 450.
				startTime = System.currentTimeMillis() / 1000L
						- response.getServerTime();
				flags = response.getInitFlags();
				loggedIn = true;
				state = response.getConnectNo();
				token = response.getEncryptKey();
				// An options string containing mul=1 makes the account visible.
				if (response.getOptions().indexOf("mul=1") != -1) {
					account.setVisible(true);
				}
				account.setAlias(response.getUserId());
				// A saved password is replaced by the token password from the response; addFirst
				// then moves the account to the front of the saved list and marks it for saving.
				if (account.isPasswordSaved()) {
					account.setPassword(response.getTokenPassword());
				}
				ChatManager.getSettings().addFirst(account);
				super.dispatchEvent(cacheEvent);
				// The group under ChatGroup.ID_RECENT takes all chat handler items as members, and
				// each contact gets that group added.
				ChatGroup friendsGroup = (ChatGroup) (((Hashtable) ChatManager
						.getInstance().getGroupHandler().getValue()).get(new Long(
						ChatGroup.ID_RECENT)));
				final Vector contacts = ChatManager.getInstance()
						.getChatHandler().getItems();
				friendsGroup.setMembers(contacts);
				for (int i = 0; i < contacts.size(); i++) {
					final Contact contact = (Contact) contacts.elementAt(i);
					contact.addGroup(friendsGroup);
				}
				// Bit 0 clear in the init flags sends kind 12 to the group handler; bit 1 clear
				// collects online users and sends kind 11 to the contact handler.
				if ((flags & 1) == 0) {
					cacheEvent = new CacheEvent();
					cacheEvent.setKind(12);
					cacheEvent.setCode(0);
					ChatManager.getInstance().getGroupHandler()
							.dispatchEvent(cacheEvent);
				}
				if ((flags & 2) == 0) {
					cacheEvent = new CacheEvent();
					cacheEvent.setKind(11);
					cacheEvent.setCode(0);
					ChatManager.getInstance().collectOnlineUsers();
					ChatManager.getInstance().getContactHandler()
							.dispatchEvent(cacheEvent);
				}
			}
		} else if (code == 0x03) {
			// The first value becomes the new connect number and the second is the result. A
			// nonzero result marks the session logged out and dispatches kind 95; zero marks it
			// logged in and dispatches kind 3 with the result.
			final IntPair pair = (IntPair) event.getPayload();
			state = pair.getFirst();
			cacheEvent = new CacheEvent();
			cacheEvent.setKind(3);
			final int result = pair.getSecond();
			if (result != 0) {
				loggedIn = false;
				final CacheEvent reconnectEvent = new CacheEvent();
				reconnectEvent.setKind(95);
				super.dispatchEvent(reconnectEvent);
			} else {
				loggedIn = true;
				cacheEvent.setCode(pair.getSecond());
				super.dispatchEvent(cacheEvent);
			}
		} else if (code == 21) {
			return;
		} else if (code == 25) {
			// Closes the transport and clears ChatManager.transport, then passes the payload text,
			// with a fixed prefix, to listeners as kind 25.
			loggedIn = false;
			ChatManager.getTransport().close();
			ChatManager.transport = null;
			final AccountPacket accountPacket = (AccountPacket) event.getPayload();
			String text = "不应显示" + accountPacket.getText();
			cacheEvent = new CacheEvent();
			cacheEvent.setKind(25);
			cacheEvent.setPayload(text);
			super.dispatchEvent(cacheEvent);
		} else if (code == 200) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			// The same result code goes out as kind 95 when logged in and kind 94 otherwise, after
			// the timer is cancelled.
			if (loggedIn) {
				cacheEvent = new CacheEvent();
				final ResultCode resultCode = (ResultCode) event.getPayload();
				cacheEvent.setKind(95);
				cacheEvent.setCode(resultCode.getCode());
				super.dispatchEvent(cacheEvent);
			} else {
				cacheEvent = new CacheEvent();
				final ResultCode resultCode = (ResultCode) event.getPayload();
				cacheEvent.setKind(94);
				cacheEvent.setCode(resultCode.getCode());
				super.dispatchEvent(cacheEvent);
			}
		} else if (code == 91) {
			final StatusCode loginError = (StatusCode) event.getPayload();
			final int result = loginError.getCode();
			// Zero codes are ignored; others are passed on as kind 30.
			if (result == 0) {
				return;
			}
			cacheEvent = new CacheEvent();
			cacheEvent.setKind(30);
			cacheEvent.setCode(result);
			super.dispatchEvent(cacheEvent);
		} else if (code == 0x47) {
			final NotifyPacket notifyPacket = (NotifyPacket) event.getPayload();
			// A nonzero code hides the account and dispatches kind 400 with code 1; 0x4b below
			// does the same with code 2 but leaves visibility alone.
			if (notifyPacket.getCode() == 0) {
				return;
			}
			account.setVisible(false);
			final CacheEvent disconnectEvent = new CacheEvent();
			disconnectEvent.setKind(400);
			disconnectEvent.setCode(0x01);
			super.dispatchEvent(disconnectEvent);
		} else if (code == 0x4b) {
			final SessionPacket sessionPacket = (SessionPacket) event.getPayload();
			if (sessionPacket.getCode() == 0) {
				return;
			}
			final CacheEvent restartEvent = new CacheEvent();
			restartEvent.setKind(400);
			restartEvent.setCode(0x02);
			super.dispatchEvent(restartEvent);
		}
	}

	/**
	 * Reconnect path: a 100 s ReconnectTask covers the connect, and a failed connect resets the
	 * session. After success a 30 s task covers relogin, which sends the display name, password,
	 * connect number, display mode, timeout and key from the last login. Returns false when there
	 * is no account.
	 */
	final synchronized boolean login() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timer.schedule(new ReconnectTask(this, this), 100000L);
		loggedIn = false;
		final int resultCode = ChatManager.getInstance().connect();
		if (resultCode != 0) {
			reset();
			return false;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timer.schedule(new ReconnectTask(this, this), 30000L);
		if (account != null) {
			return ChatManager.getTransport().relogin(account.getDisplayName(),
					account.getPassword(), state, account.getDisplayMode(),
					account.getTimeout(), token);
		}
		return false;
	}

	/**
	 * Begins a fresh login. syncAttempts counts every call, including ones with a null account,
	 * which only register the screen's listeners; screen must be a FriendListScreen or the cast
	 * throws.
	 */
	final synchronized boolean startLogin(ImAccount account, Object screen) {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timer.schedule(new ReconnectTask(this, this), 100000L);
		syncAttempts++;
		if (account == null) {
			((FriendListScreen) screen).registerListeners();
			return false;
		}
		try {
			loggedIn = false;
			// An account already in the saved list is reused and takes the new flags and password,
			// so its stored versions survive; otherwise a copy of the argument is used.
			this.account = ChatManager.getSettings().findEntry(
					account.getFullId());
			if (this.account == null) {
				this.account = new ImAccount(account);
			} else {
				this.account.setFlags(account.getFlags());
				this.account.setPassword(account.getPassword());
			}
			ChatManager.getSettings().setCurrent(this.account);
			ChatManager.getInstance().start();
			ChatManager.getInstance().getContactHandler().clearAll();
			ChatManager.getInstance().getContactHandler().loadStore();
			((FriendListScreen) screen).registerListeners();
			CacheEvent event = new CacheEvent();
			event.setKind(113);
			super.dispatchEvent(event);
			boolean hashed = false;
			// connect runs while holding ChatManager's lock; a nonzero result resets the session
			// and abandons the login.
			synchronized (ChatManager.getLock()) {
				int resultCode = ChatManager.getInstance().connect();
				if (resultCode != 0) {
					reset();
					return false;
				}
			}
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			timer = new Timer();
			timer.schedule(new ReconnectTask(this, this), 30000L);
			event = new CacheEvent();
			event.setKind(115);
			super.dispatchEvent(event);
			if (this.account != null) {
				// A 32-character password is sent with the hashed flag set.
				if (this.account.getPassword().length() == 32) {
					hashed = true;
				}
				ChatManager.getTransport().login(this.account.getFullId(),
						this.account.getPassword(), hashed, 0, 0, 0, 0);
			}
		} catch (Throwable throwable) {
			System.gc();
			Log.reportError();
			throwable.printStackTrace();
		}
		return true;
	}

	/**
	 * Refreshes the handlers, then sends logout only when logged in with a live transport and
	 * returns true in that case; loggedIn ends false either way.
	 */
	final boolean stopSession() {
		ChatManager.getInstance().refreshHandlers();
		if (loggedIn) {
			final ImSession session = ChatManager.getTransport();
			if (session != null) {
				session.logout();
				loggedIn = false;
				return true;
			}
		}
		loggedIn = false;
		return false;
	}

	/**
	 * Before a successful login or after reset startTime is 0, so this returns local time in
	 * seconds.
	 */
	final long getElapsedSeconds() {
		return System.currentTimeMillis() / 1000L - startTime;
	}

	/**
	 * Cancels the timer, drops the account and start time, then calls recycle.
	 */
	final synchronized void reset() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		startTime = 0L;
		account = null;
		recycle();
	}

	static boolean isLoggedIn(LoginSession session) {
		return session.loggedIn;
	}

	/**
	 * Clears the session's timer reference without cancelling it; the timer argument is not used
	 * and null is always returned.
	 */
	static Timer clearTimer(LoginSession session, Timer timer) {
		session.timer = null;
		return null;
	}

	/**
	 * Set true only by a successful login response or a zero result under code 0x03.
	 */
	private boolean loggedIn;
	/**
	 * Init flags from the login response; the values 1 and 2 are tested.
	 */
	private int flags;
	/**
	 * Connect number from the login response, updated by code 0x03 and passed to relogin.
	 */
	private int state;
	/**
	 * Encryption key from the login response, passed to relogin; empty until then.
	 */
	private String token;
	LoginResponse response;

	private boolean pending;
	/**
	 * Last event built by checkAccount.
	 */
	private CacheEvent pendingMessage;
	private long startTime;
	private ImAccount account;
	/**
	 * The pending ReconnectTask timer; each scheduling cancels the previous one first.
	 */
	private Timer timer;
	/**
	 * Incremented on every startLogin call.
	 */
	private int syncAttempts;

}
