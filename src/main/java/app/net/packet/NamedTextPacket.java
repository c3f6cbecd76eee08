/*
 * An exception that carries a text message to ProtocolException.
 */
package app.net.packet;

public final class NamedTextPacket extends ProtocolException {

	public NamedTextPacket(String info) {
		super(info);
	}

}
