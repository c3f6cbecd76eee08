// Stands in for the bundled widget toolkit's image loader (PNG resources to Animation).
package app.richtext.resources;

import app.richtext.Animation;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ImageLoader
{
	/**
	 * Opaque pixels of this ARGB colour are transparent in images drawn at run time; none by default
	 */
	private static int transparentColor = 0;

	private ImageLoader ()
	{
	}

	public static void setTransparentColor (int argb)
	{
		transparentColor = argb;
	}

	public static int getTransparentColor ()
	{
		return transparentColor;
	}
	/**
	 * @return the image read from the stream
	 */
	public static Animation load (InputStream in) throws IOException
	{
		return new Animation (Image.createImage (in));
	}
}
