/*
 * Builds outgoing packets by wrapping text in a StringRecord with a command code and extra value,
 * then packing its bytes into a BlobRecord.
 */
package app.net.packet;

import java.util.Hashtable;

import app.util.MessageCodec;

public final class MessageBuilder
{
	public static Packet buildPacket(int cmd, String content, String user, int type, int extra)
	{
		StringRecord stringRecord = new StringRecord(content);
		// cmd is narrowed to short and type to byte, so larger values wrap, e.g. type 300 becomes
		// 44.
		stringRecord.setCode((short)cmd);
		stringRecord.setExtra(extra);
		BlobRecord record = new BlobRecord(user, (byte)type, stringRecord.toBytes());
		return record;
	}

	public final Packet buildPacket(int cmd, String content, String user, int type)
	{
		return buildPacket(cmd, content, user, type, 0);
	}

	public final Packet buildMessage(String fromUid, String toUid, long groupId, String content, String dispName, int result)
	{
		// Hashtable rejects null values, so every string argument must be non-null; the keys match
		// those NtfEventDispatcher reads for command 5.
		Hashtable table = new Hashtable();
		table.put("FromUID", fromUid);
		table.put("ToUID", toUid);
		table.put("PGID", String.valueOf(groupId));
		table.put("Msg", content);
		table.put("Result", String.valueOf(result));
		table.put("DispName", dispName);
		return buildPacket(5, MessageCodec.buildMessage(table), toUid, 1);
	}
}
