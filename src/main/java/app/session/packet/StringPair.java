package app.session.packet;

public final class StringPair
{
    private String first;
    private String second;
    
    public final String getText()
    {
        return this.second;
    }
    
    public StringPair(final String first, final String second) {
        this.first = first;
        this.second = second;
    }
    
    public final String getAccountName() {
        return this.first;
    }
}
