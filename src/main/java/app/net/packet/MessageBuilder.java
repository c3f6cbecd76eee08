package app.net.packet;

import java.util.Hashtable;

import app.util.MessageCodec;

public final class MessageBuilder
{
	public static Packet buildPacket(int cmd, String content, String user, int run, int status)
	{
		StringRecord stringRecord = new StringRecord(content);
		stringRecord.setCode((short)cmd);
		stringRecord.setExtra(status);
		BlobRecord record = new BlobRecord(user, (byte)run, stringRecord.toBytes());
		return record;
	}

	public final Packet buildPacket(int cmd, String content, String user, int run)
	{
		return buildPacket(cmd, content, user, run, 0);
	}

	public final Packet buildMessage(String fromUid, String toUid, long flag, String content, String dispName, int result)
	{
		Hashtable table = new Hashtable();
		table.put("FromUID", fromUid);
		table.put("ToUID", toUid);
		table.put("PGID", String.valueOf(flag));
		table.put("Msg", content);
		table.put("Result", String.valueOf(result));
		table.put("DispName", dispName);
		return buildPacket(5, MessageCodec.buildMessage(table), toUid, 1);
	}
}
