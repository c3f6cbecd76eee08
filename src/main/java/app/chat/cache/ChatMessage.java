package app.chat.cache;

import java.util.Calendar;
import java.util.Date;

/**
 * The Class ChatMessage.
 */
public final class ChatMessage {

	/** The sender. */
	private String sender;

	/** The text. */
	private String text;

	/** The type. */
	private int type = 0;

	/** The flag. */
	private byte flag;

	/** The time. */
	private long time;

	/** The STATU s_ offline. */
	public static byte STATUS_OFFLINE = 0;

	/** The STATU s_ online. */
	public static byte STATUS_ONLINE = 1;

	/** The TYP e_ text. */
	public static int TYPE_TEXT = 10;

	/** The TYP e_ ack. */
	public static int TYPE_ACK = 12;

	/** The CM d_ send. */
	public static int CMD_SEND = 0x0310;

	/** The CM d_ recall. */
	public static int CMD_RECALL = 0x0311;

	/** The CM d_ delete. */
	public static int CMD_DELETE = 0x0312;

	/** The TYP e_ base. */
	public static int TYPE_BASE = 0x1300;

	/** The TYP e_ add. */
	public static int TYPE_ADD = 0x1330;

	/** The TYP e_ remove. */
	public static int TYPE_REMOVE = 0x1331;

	/** The TYP e_ update. */
	public static int TYPE_UPDATE = 0x1332;

	/** The TYP e_ query. */
	public static int TYPE_QUERY = 0x1333;

	/** The TYP e_ sync. */
	public static int TYPE_SYNC = 0x1334;

	/** The TYP e_ notify. */
	public static int TYPE_NOTIFY = 0x1335;

	/** The TYP e_ read. */
	public static int TYPE_READ = 0x1336;

	/** The TYP e_ mark. */
	public static int TYPE_MARK = 0x1337;

	/** The TYP e_ limit. */
	public static int TYPE_LIMIT = 0x1400;

	/** 不在系统消息区间内、却按系统通知处理的类型。 */
	public static int TYPE_NOTICE = 0x1401;

	/** 在系统消息区间内、却按即时提示处理的类型。 */
	public static int TYPE_NOTICE_EXCLUDED = 0x13ff;

	/**
	 * Gets the type.
	 * 
	 * @return the type
	 */
	public final int getType() {
		return type;
	}

	/**
	 * Instantiates a new chat message.
	 * 
	 * @param sender
	 *            the sender
	 * @param text
	 *            the text
	 * @param time
	 *            the time
	 * @param flag
	 *            the flag
	 */
	ChatMessage(String sender, String text, long time, byte flag) {
		// The type stays 0, so such a message is never a system type.
		this.sender = sender;

		this.text = text;
		this.time = time;
		this.flag = flag;
	}

	/**
	 * Instantiates a new chat message.
	 * 
	 * @param sender
	 *            the sender
	 * @param type
	 *            the type
	 * @param text
	 *            the text
	 * @param time
	 *            the time
	 * @param flag
	 *            the flag
	 */
	ChatMessage(String sender, int type, String text, long time, byte flag) {
		this.sender = sender;
		this.type = type;
		this.text = text;
		this.time = time;
		this.flag = flag;
	}

	/**
	 * Gets the text.
	 * 
	 * @return the text
	 */
	public final String getText() {
		return text;
	}

	/**
	 * Gets the calendar.
	 * 
	 * @return the calendar
	 */
	public final Calendar getCalendar() {
		Calendar c = Calendar.getInstance();
		// Time is in seconds and Date takes milliseconds. For example, 60 becomes 60000, one
		// minute after the epoch.
		c.setTime(new Date(time * 1000));
		return c;
	}

	/**
	 * Checks if is system type.
	 * 
	 * @return true, if is system type
	 */
	public final boolean isSystemType() {
		// && binds before ||. The range 0x1300 to 0x1400 counts, except 0x13ff, and 0x1401 counts
		// too. TYPE_ADD (0x1330) is true and TYPE_TEXT (10) is false.
		return type == TYPE_NOTICE || type >= TYPE_BASE && type <= TYPE_LIMIT && type != TYPE_NOTICE_EXCLUDED;
	}

	/**
	 * Gets the sender.
	 * 
	 * @return the sender
	 */
	public final String getSender() {
		return sender;
	}

	/**
	 * Gets the flag.
	 * 
	 * @return the flag
	 */
	public final byte getFlag() {
		return flag;
	}

	/**
	 * Gets the time.
	 * 
	 * @return the time
	 */
	public final long getTime() {
		return time;
	}
}
