/*
 * Runs one client session against an IM server. verify fetches the shared server list once, and
 * startServices connects a socket and starts the sender, reader and notifier over two message
 * queues. Each outgoing call checks its arguments, builds a packet and queues it, so true only
 * means the packet was queued, not that the server accepted it. Login and relogin store the user
 * name and password in SessionAttributes, which the reader also holds and sendMessageInternal and
 * setOnlineState read back. setListener must come before verify, and release clears the queues and
 * attributes, so the object cannot be reused after close, logout or a failed start.
 */
package app.session;

import app.chat.cache.ChatManager;
import app.config.AppConfig;
import app.net.EventNotifier;
import app.net.PacketReader;
import app.net.SocketClient;
import app.net.Sender;
import app.net.ServerRegistry;
import app.net.packet.AuthPacket;
import app.net.packet.BytePairPacket;
import app.net.packet.BytePairRecord;
import app.net.packet.IntQuad;
import app.net.packet.ZeroPacket;
import app.net.packet.MessageBuilder;
import app.net.packet.NameRecord;
import app.net.packet.Packet;
import app.net.packet.SendPacket;
import app.net.packet.SimplePacket;
import app.net.packet.StringArrayRecord;
import app.net.packet.StringListPacket;
import app.net.packet.StringPacket;
import app.net.packet.UnsubscribePacket;
import app.net.packet.TimedPacket;
import app.session.packet.MessagePacket;
import app.util.Logger;
import app.util.MessageCodec;
import app.util.MessageQueue;

import java.util.Vector;

public final class ImSession 
{
	/**
	 * Outbound packets; every send method fills it, and both the reader and the sender receive it
	 * at start.
	 */
	private MessageQueue outQueue;
	/**
	 * Inbound queue passed to the reader, the sender and the notifier.
	 */
	private MessageQueue inQueue;
	/**
	 * Holds username, password, tokenpwd, loginStamp and encryptKey, and is shared with the
	 * PacketReader.
	 */
	private SessionAttributes attributes;

	private SocketClient socket;
	private ChatManager manager;
	private PacketReader reader;
	private Sender sender;
	private EventNotifier notifier;

	private MessageBuilder builder;

	/**
	 * Static, so every session shares it; once a non-null list is fetched, no later verify fetches
	 * again.
	 */
	public static Vector serverList;

	/**
	 * 构造函数，初始化发送数据包队列、接收数据包队列和线程属性等对象。
	 */
	public ImSession() 
	{
		// These objects live until release sets them to null.
		outQueue = new MessageQueue();
		inQueue = new MessageQueue();
		attributes = new SessionAttributes();
		builder = new MessageBuilder();
	}

	/**
	 * 初始化引擎&连接服务器。
	 * 
	 * @param loginId 登录帐号。
	 * @return 函数运行结果。0表示成功，-5表示未获取到服务器列表，-4表示启动时发生异常，其他值为连接服务器时返回的错误码。
	 */
	public final int verify(String loginId) 
	{
		// 连接服务器，获取IMS服务器列表
		if( serverList == null) 
		{
			// A null result leaves the field null, so the next verify tries the fetch again.
			serverList = ServerRegistry.fetchServerList( loginId, AppConfig.imsVersion );
		}
		
		if( serverList == null ) 
		{
			return -5;
		}

		return startServices(serverList);
	}

	/**
	 * 取消订阅。
	 * 
	 * @param accountName 要取消订阅的帐号。
	 * @return 函数运行结果。true表示成功，false表示失败。
	 */

	public final boolean unsubscribe(String accountName) 
	{
		if (MessageCodec.isEmpty(accountName)) 
		{
			return false;
		}
		send(new UnsubscribePacket(accountName));
		return true;
	}

	/**
	 * Both ints are narrowed to bytes, so values outside -128..127 wrap; for example, 300 becomes
	 * 44.
	 */
	public final boolean sendFlag(int onlineState, int status) 
	{
		send(new BytePairRecord((byte) onlineState, (byte) status));
		return true;
	}

	public final boolean remove(String name) 
	{
		if (MessageCodec.isEmpty(name)) 
		{
			return false;
		}
		// The single name is wrapped in a one-element array.
		send(new StringListPacket(new String[] { name }));
		return true;
	}

	/**
	 * 登录接口。
	 * 
	 * @param username 用户帐号。
	 * @param password 用户密码。
	 * @param md5password 密码是否为令牌密码。
	 * @param status 上线时自定义状态。
	 * @param clientType 客户端类型。
	 * @param version 支持的协议版本。
	 * @param cid 客户唯一标识。
	 * @return 函数运行结果。True - 登录信息发送成功。False - 登录信息发送失败。
	 */
	public final boolean login( String username, String password,
			boolean md5password, int status,
			int clientType, int version,
			int cid) 
	{
		if (MessageCodec.isEmpty(username) || MessageCodec.isEmpty(password)) 
		{
			return false;
		}

		// Stored for later: sendMessageInternal and setOnlineState read username back, and the
		// reader sees the same attributes.
		attributes.put("username", username);
		attributes.put("password", password);

		if (md5password) 
		{ // 是否使用令牌密码
			attributes.put("tokenpwd", "yes");
		} else 
		{
			attributes.put("tokenpwd", "no");
		}
		attributes.put("loginStamp", new IntQuad(0, 0, 0, 0));
		// This packet bypasses send, so it gets no encryptKey; encryption byte 0 is set explicitly
		// before it is queued.
		SimplePacket simplePack = new SimplePacket(AppConfig.imsVersion);
		simplePack.setEncrypt((byte) 0);
		outQueue.enqueue(simplePack);
		return true;
	}

	/**
	 * Connects over the server list, builds the three workers on the socket's streams and the
	 * shared queues, then starts them, sender first. It returns 0, the connect code when that code
	 * is non-zero, or -4 after a full release if any step throws.
	 */
	private int startServices(Vector servers) 
	{
		try 
		{
			// socket 连接
			socket = new SocketClient();
			int errorcode = 0;
			if( 0 != ( errorcode = socket.connect(servers)))
			{
				return errorcode;
			}

			reader = new PacketReader(socket.getInputStream(), outQueue, inQueue, attributes);
			sender = new Sender(socket.getOutputStream(), outQueue, inQueue);
			// The notifier gets the manager reference held now, so a later setListener does not
			// reach it.
			notifier = new EventNotifier(inQueue, manager);

			// 开始线程
			sender.start();
			reader.start();
			notifier.start();

			// Pauses 20 ms after the workers start, before reporting success.
			Thread.sleep(20);

		} 
		catch (Exception e) 
		{
			release();
			return -4;
		}
		return 0;
	}

	/**
	 * Queues an unencrypted ZeroPacket and waits one second before release. Any Throwable is
	 * logged, and true is still returned.
	 */
	public final boolean logout() 
	{
		try
		{
			ZeroPacket logout = new ZeroPacket();
			logout.setEncrypt((byte)0);
			outQueue.enqueue(logout);
			Thread.sleep(1000);
			release();
			
		}
		catch(Throwable e)
		{
			Logger.log("MobileIMService", "logout exception :" + e.toString());
		}
		return true;
	}


	/**
	 * 中止引擎运作。
	 */
	public final void flush() 
	{
		// Requires a started session: reader is null before startServices succeeds and after
		// release.
		reader.abort();
	}

	/**
	 * Stops the socket, reader, sender and notifier, each only if present, and drops them. The
	 * queues and attributes are cleared too, so any send after this throws NullPointerException.
	 */
	private void release() 
	{
		if (null != socket) 
		{
			socket.close();
			socket = null;
		}

		if (null != reader) 
		{
			reader.shutdown();
			reader = null;
		}

		if (null != sender) 
		{
			sender.terminate();
			sender = null;
		}

		if (null != notifier) 
		{
			notifier.terminate();
			notifier = null;
		}

		outQueue = null;
		inQueue = null;
		attributes = null;

		if (null != manager) 
		{
			// The manager is paused, not closed, and this session then forgets it.
			manager.pause();
		}
		manager = null;
	}

	/**
	 * Every packet except the login and logout ones passes here. Each takes the current
	 * encryptKey, which is null until relogin stores one.
	 */
	private void send(Packet packet) 
	{
		packet.setKey( (String) attributes.get( "encryptKey"));
		outQueue.enqueue(packet);
	}


	public final boolean sendStatus(int onlineState, int status) 
	{
		// Same byte narrowing as sendFlag, but wrapped in a BytePairPacket.
		send(new BytePairPacket((byte) onlineState, (byte) status));
		return true;
	}

	/**
	 * 用户登录接口（加密方式）。
	 * 
	 * @param username 用户名。
	 * @param password 用户密码。
	 * @param connectNo 连接号。
	 * @param onlineState 在线状态。
	 * @param status 状态参数。
	 * @param encryptKey 加密密钥。
	 * @return 函数运行结果。True - 登录信息发送成功。False - 登录信息发送失败。
	 */
	public final boolean relogin(String username, String password, int connectNo, int onlineState, int status, String encryptKey) 
	{
		if (MessageCodec.isEmpty(username) || MessageCodec.isEmpty(password)) 
		{
			return false;
		}

		attributes.put("username", username);
		attributes.put("password", password);
		// Hashtable rejects null values, so encryptKey must be non-null here.
		attributes.put("encryptKey", encryptKey);
		AuthPacket authPacket = new AuthPacket(password, AppConfig.imsVersion, connectNo, (byte) onlineState, (byte) status);
		// The mode and the name are set before send stamps the key stored above.
		authPacket.setMode((short) 1);
		authPacket.setName(username);
		send(authPacket);
		return true;
	}

	
	public final boolean removeContact(String name) 
	{
		if (MessageCodec.isEmpty(name)) 
		{
			return false;
		}

		// The name is queued between two zero ints.
		send(new StringPacket(0, name, 0));

		return true;
	}

	public final boolean sendRequest(String buddy, String group, int option) 
	{
		if (MessageCodec.isEmpty(buddy) || MessageCodec.isEmpty(group)) 
		{
			return false;
		}

		// The group comes before the buddy in the builder's argument order; both must be
		// non-empty.
		Packet packet = builder.buildPacket(0, group, buddy, 1);

		send(packet);

		return true;
	}

	/**
	 * 发送信息。
	 *
	 * @param target 接收者。
	 * @param groupId 分组号。
	 * @param type 信息类型。
	 * @return 函数运行结果。True - 信息发送成功。False - 信息发送失败。 
	 */
	public final boolean sendMessagePacket(String target, long groupId, int type) 
	{
		if (MessageCodec.isEmpty(target)) 
		{
			return false;
		}

		// Only the target and the group id are carried; alias and signature are empty, and type is
		// narrowed to a byte.
		MessagePacket message = new MessagePacket(target, "", "", groupId);
		send( new SendPacket(message, (byte) type));
		return true;
	}

	public final boolean sendMessage(String target, String content, String sourceAddr ) 
	{
		if (MessageCodec.isEmpty(target) || MessageCodec.isEmpty(content) || null == sourceAddr ) 
		{
			return false;
		}
		
		// Two packets are queued in order: first a type 1 SendPacket for the target, then a type
		// 784 message whose body is sourceAddr.
		if( this.sendMessagePacket(target, 0, 1) )
		{	
			return this.sendMessageInternal( target, 0, sourceAddr, "", 784);
		}
		return false;
	}
	
	public final boolean sendRequest(String target, String message) 
	{
		if (MessageCodec.isEmpty(target) || null == message ) 
		{
			return false;
		}
			// An empty message is allowed; only null is refused, and the extra is a single space.
			return this.sendMessageInternal( target, 0, message, " ", 785);
	}
	
	
	
	public final boolean resend(String target, long groupId) 
	{
		if (MessageCodec.isEmpty(target)) 
		{
			return false;
		}
		send(new TimedPacket((byte) 0, target, groupId));
		return true;
	}

	private boolean sendMessageInternal(String user, long time, String message, String extra, int type)
	{
		// Uses the username stored by login or relogin as the sender.
		String from = (String) attributes.get("username");

		if (MessageCodec.isEmpty(from) || MessageCodec.isEmpty(user) || null == message || null == extra) 
		{
			return false;
		}

		Packet p = builder.buildMessage(from, user, 0, message, extra, type);
		send(p);
		return true;
	}

	/**
	 * 发送用户名列表。 
	 *
	 * @param names 用户名字列表。
	 * @return 函数运行结果。True - 发送成功。False - 发送失败。
	 * 
	 */
	public final boolean sendContacts(Vector names) 
	{
		// A null or empty vector is refused before anything is queued.
		if (names == null || names.isEmpty()) 
		{
			return false;
		}
		String[] array = new String[names.size()];
		for (int i = 0; i < names.size(); i++) 
		{
			// Each element is cast to String in vector order; a non-String element throws
			// ClassCastException.
			array[i] = (String) names.elementAt(i);
		}
		
		StringArrayRecord record = new StringArrayRecord(array);
		send(record);

		return true;
	}

	/**
	 * 设置消息管理器。
	 *
	 * @param manager 消息管理器。
	 */
	public final void setListener(ChatManager manager ) 
	{
		// Must run before verify, because startServices hands this reference to the notifier.
		this.manager = manager;
	}

	/**
	 * 以当前用户名发送资料请求。
	 *
	 * @param state 指定获取方式。
	 * @return 函数运行结果。True:发送成功。False:发送失败。
	 * 
	 */
	public final boolean setOnlineState(int state) 
	{
		// The username is null until login or relogin stores one; state is narrowed to a byte.
		NameRecord record = new NameRecord((String) attributes.get("username"),
				(byte) state);
		send(record);
		return true;
	}

	/**
	 * Same teardown as logout, but with no logout packet and no wait.
	 */
	public final void close() 
	{
		release();
	}


}
