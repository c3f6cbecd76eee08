/*
 * Wraps a Hashtable as a string-keyed store whose typed getters turn a missing key into "" or 0.
 */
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
		// Hashtable throws NullPointerException on a null key or value.
		attributes.put(key, value);
	}

	public final Object get( String key)
	{
		return attributes.get(key);
	}
	public final String getString( String key)
	{
		Object value = get(key);
		if( null != value)
		{
			return (String)value;
		}
		return "";
	}
	
	/**
	 * Expects a decimal String value, so "42" gives 42 and a missing value gives 0; non-numeric
	 * text throws NumberFormatException.
	 */
	public final int getInt( String key)
	{
		Object value = get(key);
		String text = "";
		if( null != value)
		{
			text = (String)value;
		}
		if( text.length() > 0)
		{
			return Integer.parseInt(text);
		}
		return 0;
	}
}
