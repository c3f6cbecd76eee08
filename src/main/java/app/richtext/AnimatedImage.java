package app.richtext;

import app.richtext.anim.Animatable;
import app.richtext.geom.Dimension;
import app.richtext.geom.Rect;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * An animated palette image: the first frame is the full image, the following
 * frames replace the whole image or some of its rows
 */
public final class AnimatedImage extends BitImage implements Animatable
{
	/**
	 * Used only by read and scaled.
	 */
	private AnimatedImage  (int width, int height, int [] pal, byte [] data)
	{
		super (width, height, pal, data);
	}
	/**
	 * The frames following the first image
	 */
	private Frame [] frames;
	
	/**
	 * 0 draws the first image and k draws frames[k - 1], so it never exceeds frames.length.
	 */
	private int frameIndex;
	private int totalDuration;
	private boolean loop;
	/**
	 * Zero until the first animate call. Elapsed time is measured from it.
	 */
	private long startTime;
	/**
	 * Reads an animated image from the stream
	 * @param dis the stream to read
	 * @return the animated image
	 * @throws IOException
	 */
	public static AnimatedImage read (DataInputStream dis) throws IOException
	{
		// Unsigned count of 0 to 255 entries. Every pixel index must be below it, so even with 255
		// entries the index 255 is rejected.
		int [] colorPalette = new int [dis.readByte() & 0xFF];
		
		// read the palette
		for (int i = 0; i < colorPalette.length; i++)
			colorPalette[i] = dis.readInt();
		
		// Both sizes are at most 32767, so width * height and the shifts in scaled stay within
		// int.
		short width = dis.readShort();
		short height = dis.readShort();
		
		if (width < 0 || height < 0)
			throw new IOException ("invalid image size");
		
		// number of frames, including the original image
		int frameCount = dis.readByte() & 0xFF;
		
		// A count of 1 gives a still image with no frames, and animate then never advances.
		if (frameCount < 1)
			throw new IOException ("invalid frame count");
		
		//the total duration
		int totalDuration = Math.max (1, dis.readInt());
			
		// read if it is looping
		boolean loop = dis.readBoolean();
		
		// read the first frame buffer, a width*height byte array
		byte [] data = new byte [width * height];
		dis.readFully(data);
		checkPaletteIndices (data, colorPalette.length);
		
		AnimatedImage anim = new AnimatedImage (width, height, colorPalette, data);
		anim.frames = new Frame [frameCount - 1];
		// At least 1, so the modulo in animate never divides by zero.
		anim.totalDuration = totalDuration;
		anim.loop = loop;
		
		//for each frame
		int sumDuration = 0;
		
		byte [] current = data;
		
		Vector indices = new Vector ();
		Vector bytes = new Vector ();
		
		for (int i = 1; i < frameCount; i++)
		{
			// Frame times are cumulative from the start: durations 100 and 50 give times 100 and
			// 150.
			sumDuration += dis.readInt();
			
			// a full image follows
			if (dis.readBoolean())
			{
				byte [] fullFrame = new byte [width * height];
				dis.readFully(fullFrame);
				checkPaletteIndices (fullFrame, colorPalette.length);
				
				anim.frames[i - 1] = new Frame (sumDuration, fullFrame);
				
				// Later row frames build on this full frame, so the rows kept for the previous
				// base are dropped.
				current = fullFrame;
				
				bytes.removeAllElements();
				indices.removeAllElements();
				
				continue;
			}
			
			boolean contiguous = dis.readBoolean();
			// the replaced rows, terminated by -1
			short lineIndex = dis.readShort();
			
			while (lineIndex != -1)
			{
				// -1 ends the list. Any other negative or too large index aborts the read.
				if (lineIndex < 0 || lineIndex >= height)
					throw new IOException ("invalid row index");
				
				// read a line
				byte [] lineData = new byte [width];
				dis.readFully(lineData);
				checkPaletteIndices (lineData, colorPalette.length);
				
				Integer lineKey = new Integer (lineIndex);
				// same index
				int same = indices.indexOf(lineKey);
				
				// remove the old one
				if (same > -1)
				{
					// Rows accumulate across consecutive row frames until a full frame arrives. A
					// row sent again replaces its earlier entry, so each row appears once and
					// indices stays parallel to bytes.
					indices.removeElementAt(same);
					bytes.removeElementAt(same);
				}
				
				// store the index of this row
				indices.addElement(lineKey);
				// store this byte[]
				bytes.addElement(lineData);
				
				lineIndex = dis.readShort();
			}
			
			anim.frames[i - 1] = new Frame(sumDuration, current, indices, bytes, contiguous);			
		}

		return anim;
	}
	
	private static void checkPaletteIndices (byte [] pixels, int paletteSize) throws IOException
	{
		for (int i = 0; i < pixels.length; i++)
			if ((pixels[i] & 0xFF) >= paletteSize)
				throw new IOException ("color index out of palette");
	}
	
	/**
	 * Advances at most one frame per call, so a late call catches up over the following calls.
	 * Returns true only when the displayed frame changed.
	 */
	public final boolean animate()
	{
		if (frames.length == 0)
			return false;
		
		// The first call only starts the clock and asks for no redraw.
		if (startTime == 0)
		{
			startTime = System.currentTimeMillis();
			return false;
		}
		//
		int time = (int) (System.currentTimeMillis() - startTime);
		
		// A loop wraps the time into 0 to totalDuration - 1. A single run stops once the total has
		// passed.
		if (loop == true)
		{
			// mod it
			time %= totalDuration;
		}
		else if (time > totalDuration)
		{
			// do not draw it more
			return false;
		}
		
		// From the last frame, go back to the first image once the time wrapped before the last
		// frame's start or reached the end.
		if (frameIndex == frames.length)
		{
			// ok wait until the end of this animation
			if (time >= totalDuration ||
				time < frames[frames.length - 1].getTime())
				frameIndex = 0;
			else
				return false;
		}
		else
		{
			// increment the frame
			if (time >= frames [frameIndex].getTime())
				frameIndex++;
			else
				// not yet changed
				return false;
		}
		
		// prevent the out of array bounds exception
		if (frameIndex > frames.length + 1)
			frameIndex = 0;
				
		return true;
	}
	
	final Rect getFrameBounds()
	{
		if (frameIndex == 0)
			// no bounding box, the master image is drawn
			return null;
		else
		{
			int realFrame = frameIndex - 1;
			// Only the rows from top to bottom of the frame change, across the full width.
			return new Rect (0, 
							 frames[realFrame].top,
					new Dimension (getWidth(), frames [realFrame].bottom - frames[realFrame].top));
		}
	}	

	public final boolean isAnimated ()
	{
		return true;
	}
	
	public final void draw (Graphics g)
	{
		drawFrame (g, g.getTarget(), 0, 0);
	}
	
	protected final void drawFrame (Graphics g, Object target, int x, int y)
	{
		if (frameIndex == 0)
			super.drawFrame(g, target, x, y);
		else
		{
			int rowWidth = getWidth();
			
			// Reused between calls and only grows.
			if (rowBuffer == null || rowBuffer.length < rowWidth)
				rowBuffer = new int [rowWidth];

			// bottom - top
			int topClip = g.getClipY();
			int bottomClip = g.getClipHeight() + topClip;
			
			// Rows are limited to the clip, in image coordinates: with y = 10 and a clip from 30
			// to 60, rows 20 to 49 are drawn.
			int yStart = 0; int yEnd = getHeight();
			
			if (topClip > y)
				yStart = topClip - y; 
			if (bottomClip < (y + getHeight()))
				yEnd = bottomClip - y;
						
			Frame frame = frames[frameIndex - 1];
			byte [] frameData = Frame.getData (frame);
			
			int [] pal = palette;
			
			for (int i = yStart; i < yEnd; i++)
			{
				// the row replaced by this frame, null if it is taken from the frame data
				byte [] row = Frame.getRow (frame, i);
				
				if (row != null)
				{
					for (int k = 0; k < rowWidth; k++)
						rowBuffer[k] = pal [row[k] & 0xFF];
				}
				else
				{
					//offset on the y array
					int index = i * rowWidth;
					// A row this frame does not replace comes from its base data, row i starting
					// at i * width.
					for (int k = 0; k < rowWidth; k++)
						rowBuffer[k] = pal [frameData [k + index] & 0xFF];
				}
				
				
				// draw the row
				g.drawRgb (rowBuffer, 0, x, y + i, rowWidth, 1, true);
			}
		}
		
	}
	/**
	 * Resizes this image and takes the frames of the scaled animation
	 * @param width
	 * @param height
	 */
	public final void resizeTo(int width, int height)
	{
		// scaled compares against the current size and reads the current pixels, so it runs before
		// the base resize.
		AnimatedImage scaled = (AnimatedImage) scaled(width, height);
		// these sizes are not maintained by the frames of the animation
		super.resizeTo(width, height);

		frames = scaled.frames;
	}
	/**
	 * Apply a scaling transformation to the original image, and to
	 * all the frames
	 * @param width
	 * @param height
	 * @return this image if nothing has to be done, a new image otherwise
	 */
	public final Animation scaled (int width, int height)
	{
		int w = getWidth();
		int h = getHeight();
		
		if (w == width && h == height)
			return this;
				
		// the new image with the new size
		AnimatedImage newImage = new AnimatedImage (width, height, palette, scalePixels(pixels, width, height));
		
		// The copy keeps the playback position, so it continues mid-animation.
		newImage.loop = loop;
		newImage.startTime = startTime;
		newImage.frameIndex = frameIndex;
		newImage.totalDuration = totalDuration;

		newImage.frames = new Frame [frames.length];
		
		byte [] scaledData = newImage.pixels;
		byte [] lastData = pixels;
		
		// 16.16 fixed-point source step per target pixel: shrinking 100 to 50 gives (100 << 16) /
		// 50 = 131072, that is 2.0. width and height must be above zero.
		int vertRatio = (h << 16) / height;
		int horizRatio = (w  << 16) / width;
		
		for (int i = 0; i < frames.length; i++)
		{																			
			byte [] frameData = Frame.getData (frames[i]);
			
			// scale the frame data only when it changes
			if (frameData != lastData)
			{
				// Frames sharing one data array, such as row frames on the same base or the first
				// image, are scaled once and share the result.
				lastData = frameData;
				
				scaledData = scalePixels (frameData, width, height);
			}
			
			newImage.frames[i] = new Frame (frames[i].getTime (), scaledData, frames[i], horizRatio, vertRatio, width, height);
		}		
		
		// the new raw img with new w and h
		return newImage;
	}
}
