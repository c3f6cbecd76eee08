package app.session.packet;

public final class AccountPacket
{
    private String account;
    
    public final String account() {
        return this.account;
    }
    
    public AccountPacket(final byte kind, final String account) {
        this.account = account;
    }
}
