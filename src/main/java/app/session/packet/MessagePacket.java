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
	
	public final int size()
	{
		return 25 + ByteUtils.parseIntSafe(this.target) + ByteUtils.parseIntSafe(this.content) + ByteUtils.parseIntSafe(this.extra);
	}

	public final String target() {
		return this.target;
	}
	
	public final String content() {
		return this.content;
	}
	
	public final void setContent(String content) {
		this.content = content;
	}
	
	public final String extra() {
		return this.extra;
	}
	
	public final void setExtra(String extra) {
		this.extra = extra;
	}
	
	public final long time() {
		return this.time;
	}
	
	public final void setTime(long time) {
		this.time = time;
	}
}
