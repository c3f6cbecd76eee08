package app.net.packet;

public final class UnknownCommandException extends ProtocolException {

	public UnknownCommandException(String info) {
		super(info);
	}

}
