/*
 * Holds an account name given at construction and returns it from getText.
 */
package app.session.packet;

public final class AccountPacket
{
    private String account;
    
    public final String getText() {
        return this.account;
    }
    
    public AccountPacket(final byte kind, final String account) {
        this.account = account;
    }
}
