package app.session.packet;

import app.util.ByteUtils;

public final class MessagePacket 
{
	private String target;
	private String content;
	private String extra;
	private long time;
	
	public MessagePacket(String target, String content, String extra, long time)
	{
		this.target = target;
		this.content = content;
		this.extra = extra;
		this.time = time;
	}
	
	public final int payloadSize()
	{
		return 25 + ByteUtils.gbkLength(this.target) + ByteUtils.gbkLength(this.content) + ByteUtils.gbkLength(this.extra);
	}

	public final String getAccountName() {
		return this.target;
	}
	
	public final String getAlias() {
		return this.content;
	}
	
	public final void setNickName(String content) {
		this.content = content;
	}
	
	public final String getSignature() {
		return this.extra;
	}
	
	public final void setSignature(String extra) {
		this.extra = extra;
	}
	
	public final long getEntryId() {
		return this.time;
	}
	
	public final void setGroupId(long time) {
		this.time = time;
	}
}
