/*
 * Holds an account name and a text, both fixed at construction and read back through
 * getAccountName and getText.
 */
package app.session.packet;

public final class StringPair
{
    private String accountName;
    private String text;
    
    public final String getText()
    {
        return this.text;
    }
    
    public StringPair(final String accountName, final String text) {
        this.accountName = accountName;
        this.text = text;
    }
    
    public final String getAccountName() {
        return this.accountName;
    }
}
