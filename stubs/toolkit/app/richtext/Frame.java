// Stands in for the bundled widget toolkit's frame of an animated palette image.
package app.richtext;

import java.util.Vector;

public final class Frame
{
	private final int time;
	private final byte [] data;
	/**
	 * Rows replaced by this frame, by row index; null entries are taken from data
	 */
	private byte [][] rows;
	/**
	 * The first changed row and the row after the last changed one
	 */
	public int top;
	public int bottom;
	/**
	 * A frame made of a whole image
	 */
	public Frame (int time, byte [] data)
	{
		this.time = time;
		this.data = data;
	}
	/**
	 * A frame that replaces some rows of an image
	 * @param indices the replaced row indices (Integer)
	 * @param bytes the replacing rows (byte[]), in the same order
	 */
	public Frame (int time, byte [] data, Vector indices, Vector bytes, boolean contiguous)
	{
		this.time = time;
		this.data = data;
		int max = -1;
		int min = Integer.MAX_VALUE;
		for (int i = 0; i < indices.size(); i++)
		{
			int row = ((Integer) indices.elementAt (i)).intValue();
			if (row > max)
				max = row;
			if (row < min)
				min = row;
		}
		rows = new byte [max + 1][];
		for (int i = 0; i < indices.size(); i++)
			rows [((Integer) indices.elementAt (i)).intValue()] = (byte []) bytes.elementAt (i);
		if (max >= 0)
		{
			top = min;
			bottom = max + 1;
		}
	}
	/**
	 * A copy of a frame scaled to width x height
	 * @param horizRatio old width / new width, in 16.16 fixed point
	 * @param vertRatio old height / new height, in 16.16 fixed point
	 */
	public Frame (int time, byte [] data, Frame source, int horizRatio, int vertRatio, int width, int height)
	{
		this.time = time;
		this.data = data;
		if (source.rows != null)
		{
			rows = new byte [height][];
			for (int j = 0; j < height; j++)
			{
				int sy = (j * vertRatio) >> 16;
				if (sy < source.rows.length && source.rows [sy] != null)
				{
					byte [] src = source.rows [sy];
					byte [] row = new byte [width];
					for (int i = 0; i < width; i++)
						row [i] = src [Math.min (src.length - 1, (i * horizRatio) >> 16)];
					rows [j] = row;
				}
			}
			top = (source.top << 16) / vertRatio;
			bottom = Math.min (height, (source.bottom << 16) / vertRatio + 1);
		}
	}

	public int getTime ()
	{
		return time;
	}

	public static byte [] getData (Frame frame)
	{
		return frame.data;
	}

	public static byte [] getRow (Frame frame, int row)
	{
		if (frame.rows == null || row >= frame.rows.length)
			return null;
		return frame.rows [row];
	}
}
