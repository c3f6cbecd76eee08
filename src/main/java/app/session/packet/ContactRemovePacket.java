/*
 * Holds the result code, account name and version from a contact removal; the fields are set only
 * in the constructor and exposed through getters.
 */
package app.session.packet;

public final class ContactRemovePacket
{
    private int result;
    private String accountName;
    private int version;

    public ContactRemovePacket(final int result, final String accountName, final int version) {
        this.result = result;
        this.accountName = accountName;
        this.version = version;
    }

    public final int getResult() {
        return this.result;
    }

    public final String getAccountName() {
        return this.accountName;
    }

    public final int getVersion() {
        return this.version;
    }
}
