package app.net.packet;

/**
 * 在线/挂起通知的应答：帐号，结果 (NameRecord's body under the reply's command id)
 */
public final class NamedByteRecord extends NameRecord {

	public NamedByteRecord(byte[] buffer) {
		super(buffer);
		code = 16842818;
	}
}
