package app.session;

import java.util.Hashtable;

public final class SessionAttributes
{
	private Hashtable attributes;
	
	public SessionAttributes()
	{
		attributes = new Hashtable();
	}
	
	public final void put( String key, Object value)
	{
		attributes.put(key, value);
	}

	public final Object get( String key)
	{
		return attributes.get(key);
	}
	public final String getString( String key)
	{
		Object o = get(key);
		if( null != o)
		{
			return (String)o;
		}
		return "";
	}
	
	public final int getInt( String key)
	{
		Object o = get(key);
		String s = "";
		if( null != o)
		{
			s = (String)o;
		}
		if( s.length() > 0)
		{
			return Integer.parseInt(s);
		}
		return 0;
	}
}
