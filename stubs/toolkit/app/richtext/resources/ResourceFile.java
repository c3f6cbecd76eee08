// Stands in for the bundled widget toolkit's resource pack reader (images, animations, string tables and themes of a .res file).
package app.richtext.resources;

import app.richtext.AnimatedImage;
import app.richtext.Animation;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A resource pack. The .res file is a UTF-8 text index, one entry a line
 * (blank lines and lines starting with # are skipped):
 * <pre>
 * image  name file.png           an image
 * anim   name file.anim          an animated palette image (AnimatedImage stream)
 * strings name locale file.txt   a string table, UTF-8 key=value lines
 * theme  name file.txt           a theme, UTF-8 key=value lines
 * </pre>
 * Files are named relative to the folder holding the .res file.
 */
public final class ResourceFile
{
	private final String folder;
	/**
	 * name (or name + "/" + locale for string tables) to {kind, file}
	 */
	private final Hashtable entries = new Hashtable ();
	private final Vector themeNames = new Vector ();

	private ResourceFile (String path) throws IOException
	{
		folder = path.substring (0, path.lastIndexOf ('/') + 1);
		String index = readText (path);
		int start = 0;
		while (start < index.length())
		{
			int end = index.indexOf ('\n', start);
			if (end < 0)
				end = index.length();
			String line = index.substring (start, end).trim();
			start = end + 1;
			if (line.length() == 0 || line.charAt (0) == '#')
				continue;
			String [] f = split (line);
			if (f.length < 3)
				throw new IOException ("bad entry in " + path + ": " + line);
			if (f[0].equals ("strings") && f.length >= 4)
				entries.put (f[1] + "/" + f[2], new String [] {f[0], f[3]});
			else
				entries.put (f[1], new String [] {f[0], f[2]});
			if (f[0].equals ("theme"))
				themeNames.addElement (f[1]);
		}
	}
	/**
	 * Opens a resource pack of the MIDlet jar
	 * @param path the absolute resource name of the .res file
	 */
	public static ResourceFile load (String path) throws IOException
	{
		return new ResourceFile (path);
	}
	/**
	 * @return the image or animated image of that name, null if the pack has none
	 */
	public Animation getAnimation (String name)
	{
		String [] e = (String []) entries.get (name);
		if (e == null)
			return null;
		InputStream in = getClass().getResourceAsStream (folder + e[1]);
		if (in == null)
			return null;
		try
		{
			if (e[0].equals ("anim"))
				return AnimatedImage.read (new DataInputStream (in));
			return ImageLoader.load (in);
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
			return null;
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (IOException ex)
			{
			}
		}
	}
	/**
	 * @return the string table of that name and locale, empty if the pack has none
	 */
	public Hashtable getResource (String name, String locale)
	{
		return readTable ((String []) entries.get (name + "/" + locale));
	}
	/**
	 * @return the properties of the theme of that name, empty if the pack has none
	 */
	public Hashtable getTheme (String name)
	{
		return readTable ((String []) entries.get (name));
	}

	public String [] getThemeNames ()
	{
		String [] names = new String [themeNames.size()];
		themeNames.copyInto (names);
		return names;
	}

	private Hashtable readTable (String [] entry)
	{
		Hashtable table = new Hashtable ();
		if (entry == null)
			return table;
		String text;
		try
		{
			text = readText (folder + entry[1]);
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
			return table;
		}
		int start = 0;
		while (start < text.length())
		{
			int end = text.indexOf ('\n', start);
			if (end < 0)
				end = text.length();
			String line = text.substring (start, end);
			start = end + 1;
			if (line.endsWith ("\r"))
				line = line.substring (0, line.length() - 1);
			int eq = line.indexOf ('=');
			if (line.length() == 0 || line.charAt (0) == '#' || eq < 0)
				continue;
			table.put (line.substring (0, eq).trim(), unescape (line.substring (eq + 1)));
		}
		return table;
	}
	/**
	 * Turns \n into a new line and \\ into a backslash
	 */
	private static String unescape (String s)
	{
		if (s.indexOf ('\\') < 0)
			return s;
		StringBuffer sb = new StringBuffer ();
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt (i);
			if (c == '\\' && i + 1 < s.length())
			{
				char n = s.charAt (++i);
				sb.append (n == 'n' ? '\n' : n);
			}
			else
				sb.append (c);
		}
		return sb.toString();
	}

	private static String [] split (String line)
	{
		Vector parts = new Vector ();
		int start = 0;
		for (int i = 0; i <= line.length(); i++)
		{
			if (i == line.length() || line.charAt (i) == ' ' || line.charAt (i) == '\t')
			{
				if (i > start)
					parts.addElement (line.substring (start, i));
				start = i + 1;
			}
		}
		String [] f = new String [parts.size()];
		parts.copyInto (f);
		return f;
	}

	private String readText (String path) throws IOException
	{
		InputStream in = getClass().getResourceAsStream (path);
		if (in == null)
			throw new IOException ("no resource " + path);
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream ();
			byte [] buf = new byte [1024];
			int n;
			while ((n = in.read (buf)) > 0)
				out.write (buf, 0, n);
			return new String (out.toByteArray(), "UTF-8");
		}
		finally
		{
			in.close();
		}
	}
}
