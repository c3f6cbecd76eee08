package app.richtext;

import app.richtext.res.ListStyle;
import app.richtext.res.Localizer;
import app.richtext.res.Resources;
import app.richtext.event.ActionEvent;
import app.richtext.event.ActionListener;
import app.richtext.geom.Dimension;
import app.richtext.geom.Rect;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * A text view that supports strings, hyperlinks and images.
 * 
 * The items are wrapped into lines, measuring the text with the font metrics
 * of the list style.
 */
public class RichTextView extends ContentView
{
	/**
	 * selectedIndex indexes this list. It is appended in call order whatever the item index, so it
	 * follows the item order only because the public methods always append.
	 */
	protected Vector selectableItems;
	/**
	 * All the items
	 */
	private Vector items;
	/**
	 * The laid out lines
	 */
	private Vector lines;
	/**
	 * Characters replaced by a space while wrapping
	 */
	private String delimiters = "\t\r";
	/**
	 * Keep track of the size, when calling the relayout
	 * we need to know if the width changed from the previous layout
	 */
	private int cachedWidth = -1;
	/**
	 * The current line for the layout loop
	 */
	private int lineIndex = 0;
	/**
	 * Space between two lines, in pixels
	 */
	private int lineSpacing = 2;
	
	private Vector spareItems = null;
	/**
	 * Index of the selected item in the selectable items, -1 if none
	 */
	protected int selectedIndex = -1;
	
	/**
	 * Range of lines that met the clip in the last paint. Selection, hit testing and scrolling
	 * read it, so it is current only after a paint.
	 */
	private int firstVisibleLine = 0;
	private int lastVisibleLine = 0;
	
	/**
	 * Create a new text view
	 *
	 */
	public RichTextView ()
	{
		this ("RichText");
	}
	/**
	 * Create a new text view
	 * @param title the display title
	 * 
	 */
	public RichTextView (String title)
	{
		setTitle (title);
		
		// all the items
		items = new Vector ();
		// all the lines
		lines = new Vector ();
		selectableItems = new Vector ();
		
		setStyle (Localizer.getInstance ().getLookAndFeel ().getDefaultStyle());
	}
	/**
	 * Add a string item at the end of this list
	 * @param type not used, the item is always a string
	 * @param content the string
	 */
	public final void addItem (int type, Object content)
	{
		// Strings are never selectable.
		insertItem (0, false, content, items.size (), null, null);
	}
	/**
	 * Append a selectable hyperlink item to the list
	 * @param type not used, the item is always a hyperlink
	 * @param selectable not used, the item is always selectable
	 * @param content the string containing the link
	 * @param listener an ActionListener, or null
	 * @param style a list style, or null
	 */
	public final void appendItem (int type, boolean selectable, Object content, ActionListener listener, ListStyle style)
	{
		insertItem (1, true, content, items.size (), listener, style);
	}
	/**
	 * Insert an item
	 * @param type 0 string, 1 hyperlink, 2 image
	 * @param selectable a flag to specify if an item is selectable
	 * @param content the content of the item
	 * @param index the position in the item list
	 * @param listener an ActionListener, or null
	 * @param style a list style, or null
	 */
	private void insertItem (int type, boolean selectable, Object content, int index, ActionListener listener, ListStyle style)
	{
		if (type != 0 && type != 1 && type != 2)
			throw new IllegalArgumentException ("type unkown");
		if (content == null)
			throw new IllegalArgumentException ("object null");
		// An index equal to the size appends.
		if (index > items.size ())
			throw new IllegalArgumentException ("index out of bound");
		
		Item item = new Item (this, type, selectable, content);
		
		if (selectable)
			selectableItems.addElement (item);
		
		// we just insert it into the item vector. the relayout will compute the rest
		items.insertElementAt (item, index);
		// -1 never equals a width, so the next relayout rebuilds the lines even at the same width.
		cachedWidth = -1;
		setLayoutValid (false);
		
		if (listener != null)
			item.setListener (listener);
		
		if (style != null)
			item.setStyle (style);
	}
	/**
	 * Called by the form layout methods
	 */
	public final void relayout (int width)
	{
		// getWidth below is read after the base relayout.
		super.relayout (width);
		
		// relayout only when the width changed
		if (items == null || cachedWidth != getWidth() )
		{
			if (items == null || items.size () != 0)
			{
				// cache the new width
				cachedWidth = getWidth();
				
				// remove all the lines
				lines.removeAllElements ();
				// Shared with wrapItem and startNewLine. truncated is recomputed on every pass.
				lineIndex = 0;	
				truncated = false;
				currentLineWidth = 0;
				
				currentLine = new Line (this);
				
				ListStyle st = getStyle();
				FontMetrics fm = st.getFontMetrics();
				
				int charWidth = fm.charWidth (Fonts.getWidestChar() );
				
				// the width without the left and right margins
				int availableWidth = getWidth() - st.getMargin (3) - st.getMargin (1);
				
				
				// Margins 1 and 3 are the horizontal ones, as in paint. If they or the scroll bar
				// leave no room, fall back to ten widest characters so wrapping still progresses.
				if (availableWidth <= 0)
					availableWidth  = 10 * charWidth;
				if (hasScrollbar())
					availableWidth -= Localizer.getInstance().getLookAndFeel().getScrollBarWidth();
						
				if (availableWidth <= 0)
					availableWidth = 10 * charWidth;
				
				for (int i = 0; i < items.size(); i++)
				{
					Item item = (Item) items.elementAt (i);

					// Reset so the first fragment records the item's first line. Items after a
					// truncation keep -1 and never count as visible.
					item.setFirstLine (-1);
					item.setLastLine (-1);
					
					if (item.getType() == 0)
					{
						if (wrapItem (item, availableWidth) == false)
						{
							// the line limit has been reached
							break;
						}
					}
					else if (item.getType() == 1)
					{
						if (wrapItem (item, availableWidth) == false)
						{
							// the line limit has been reached
							break;
						}
					}
					else if (item.getType() == 2)
					{
						if (item.getContent() instanceof Animation)
						{
							Animation anim = (Animation) item.getContent();

							int animWidth = anim.getWidth();
							int animHeight = anim.getHeight();
							
							// find out if we need a new line or not
							if (currentLineWidth > 0 && availableWidth - currentLineWidth < animWidth)
								startNewLine();
							
							// A new line starts only when the current one holds something, so an
							// image wider than the line still gets a line of its own.
							Fragment fragment = new Fragment (this, item, anim);
							// width
							fragment.setWidth (animWidth);
							
							currentLine.addFragment (fragment);
							
							// the line is as high as its highest fragment
							if (currentLine.getHeight() < animHeight)
								currentLine.setHeight (animHeight);
							
							currentLineWidth += animWidth;
							
							if (currentLineWidth >= availableWidth)
								startNewLine();
						}
					}
				}
				
				// Commits the last open line to lines.
				startNewLine();
			}
			// layout cached, removed any dirty flag
			setLayoutValid(true);
		}
	}
	/**
	 * 
	 * @param chars the characters to search in
	 * @param search the character to search
	 * @param index the first index to check
	 * @param length the number of characters to check
	 * @return the index of the first match in the range, -1 if there is none
	 */
	private static int indexOfNewline (char [] chars, char search, int index, int length)
	{		
		// Stops at the array end even if length runs past it. A length of 0 or less gives -1.
		for (int i = index; i < chars.length && i < (index + length); i++)
				if (chars[i] == search)
					return i;
				
		return -1;
	}
	/**
	 * Wrap the item if it returns a string (string and hyperlinks)
	 * @param item
	 * @param maxWidth
	 * @return true if success, false otherwise
	 */
	private boolean wrapItem (Item item, int maxWidth)
	{
		// Images need no wrapping.
		if ((item.getContent() instanceof String) == false)
			return true;
		
		String text = (String) item.getContent();
		
		// A copy, so the tabs and carriage returns replaced below leave the item content
		// unchanged.
		char [] chars = text.toCharArray();
		
		// get the ListStyle for this 
		ListStyle style = getStyle();
		
		FontMetrics fm = style.getFontMetrics();
		int charWidth = fm.charWidth (Fonts.getWidestChar() );
				
		// Rough count of characters that surely fit, measured with the widest one: 100 px left and
		// 8 px characters give 12, so the scan starts at index 12.
		int toWrap = (maxWidth - currentLineWidth) / charWidth;
		
		if (toWrap <= 0)
			toWrap = 1; // wrap at least one char
				
		// wrap one line at the time
		// start of the current segment
		int start = 0;
		// first character measured against the available width
		int end = Math.min(chars.length  - 1, start + toWrap);
		// For an empty string end is 0, the loop never runs and no fragment is added.
		end = Math.max(end, 0);
		
		while (end < chars.length )
		{
			if (end > chars.length  )
				end = chars.length ;
				
			int wrappedEnd = -1;
			int fitEnd = end;
			int i;
			
			// Characters before end are not visited here, so a newline among them is found by
			// indexOfNewline below.
			for (i = end; i < chars.length ; i++)
			{
				// The cheap estimate must reach the remaining width before the exact width is
				// measured.
				if (((i - start + 1) * charWidth) >= (maxWidth - currentLineWidth) &&
						fm.charsWidth (chars, start, i - start + 1) >= (maxWidth - currentLineWidth))
					break;
				
				if (delimiters.indexOf (chars [i]) > -1)
					chars [i] = ' ';
				if (chars [i] == '\n')
				{
					wrappedEnd = i;
					break;
				}
				fitEnd++;
			}
		
			// If the rest fits, or the scan stopped on a space or newline, cut there and drop that
			// character.
			if (i == chars.length || chars [i] == ' ' || chars [i] == '\n')
			{
				wrappedEnd = i;
			}
						
			if (wrappedEnd != -1)
			{
				int newLine = indexOfNewline (chars, '\n', start, wrappedEnd - start);
				
				if (newLine > -1 && newLine < wrappedEnd)
					wrappedEnd = newLine;
				// ok it is what we want
				text = new String (chars, start, wrappedEnd - start);
				
				start = wrappedEnd + 1;
			}
			else
			{
				// Otherwise break backward at a newline, tab, or a space that is not the segment's
				// first character. The break character is dropped.
				int breakAt = -1;
				
				// try looking for one linebreak backward
				for (int j = fitEnd; breakAt == -1 && j >= start; j--)
				{
					if (chars [j] == '\n' || chars [j] == '\t' || (chars [j] == ' ' && j > start))
					{
						breakAt = j;
						
						int newLine = indexOfNewline (chars, '\n', start, breakAt - start);
						if (newLine > -1 && newLine < breakAt)
							breakAt = newLine;
										
						text = new String (chars, start, breakAt - start);
						start = breakAt + 1;
					}
				}
				// no break found, cut the string where it stops fitting
				if (breakAt == -1)
				{
					// No break found: cut hard, dropping nothing.
					if (fitEnd <= 0)
						fitEnd = 1;
										
					breakAt = fitEnd;
					text = new String (chars, start, breakAt - start);
					start = breakAt;
				}
			}
			
			Fragment fragment = new Fragment (this, item, text);

			// the width of the string
			int stringWidth = fm.stringWidth (text);
			fragment.setWidth (stringWidth);

			// add the fragment to the current line
			currentLine.addFragment (fragment);
			
			// check that max height has been found
			if (currentLine.getHeight() < fm.getHeight())
				currentLine.setHeight (fm.getHeight());
			// when this item is cut many times, only the first fragment
			// determines the first line of the item
			if (item.getFirstLine() == -1)
				item.setFirstLine (lineIndex);

			item.setLastLine (lineIndex);
					
			// the end of the queue, with no newline in this last piece
			if (i == chars.length && wrappedEnd == i)
			{
				currentLineWidth += fm.stringWidth (text);
				if (currentLineWidth >= maxWidth )
				if (startNewLine() == false)
					return false;
			}
			else
			{
				// Any other piece closes the line. false means maxLines was reached and stops the
				// layout.
				if (startNewLine() == false)
					return false;
			}
			
			// Later segments scan from their own start, since toWrap was computed for the first
			// one only.
			end = start;
		}
		
		return true;
	}
	/**
	 * Start this method only if we have truly a new line
	 * @return false if the max number of lines has been reached
	 */
	private boolean startNewLine ()
	{
		if (lineIndex >= maxLines && maxLines > 0)
		{
			truncated = true;
			return false;
		}
		// add the last line line
		if (lines.contains (currentLine) == false)
			lines.addElement (currentLine);
		// the width = 0
		currentLineWidth = 0;
		// need a new line
		currentLine = new Line (this);
		// next line index
		lineIndex++;
		
		return true;
	}
	/**
	 * Compute the size of this rich text
	 */
	protected final Dimension computeSize ()
	{
		int width = getWidth();
		int height = 0;
			
		// Every line adds the spacing, the last one included. Margins 0 and 2 add top and bottom,
		// and the width adds the horizontal margins.
		for (int i = 0; i < lines.size(); i++)
		{
			Line line = (Line) lines.elementAt (i);
			
			height += line.getHeight();
			// add the space
			height += lineSpacing;
		}
		
		height += getStyle().getMargin (0);
		height += getStyle().getMargin (2);
		// add a dim
		return new Dimension ((width + getStyle().getMargin (3) + getStyle().getMargin (1)), height);
	}
	protected final Dimension getSize ()
	{
		return computeSize();
	}

	final void onReset ()
	{
	}
	
	private Line currentLine;
	private int currentLineWidth;
	/**
	 * Draws the visible lines and their fragments
	 */
	public final void paint (Graphics g)
	{
	
		Resources look = Localizer.getInstance().getLookAndFeel();
	
		look.paintBackground (g, this );
		
		int lineCount = lines.size();
		
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		
		FontMetrics fm = getStyle().getFontMetrics();
		int fontHeight = fm.getHeight();
		
		int startY = getY() + getStyle().getMargin (0);
		int offsetY = 0;
		
		int visibleCount = 0;
		// now write the items on the lines
		for (int i = 0; i < lineCount; i++)
		{
			// Y and X are stored relative to the view, which getItemAt and the scrolling compare
			// against.
			Line line = (Line) lines.elementAt (i);
			// starty is the start of the banner
			line.setY (startY - getY());

			// draw	
			offsetY = (line.getHeight() + lineSpacing);
			if (i == 0)
				offsetY -= lineSpacing;
						
			int x = getX() + getStyle().getMargin (1);
			int y = startY;
			int width = getWidth();
			int height = line.getHeight();
			
			// Only lines touching the clip are drawn, and they set the visible range.
			if (Rect.intersects(x, y, width, height, clipX, clipY, clipWidth, clipHeight))
			{
				
				for (int c = 0; c < line.fragments.size(); c++)
				{
					Fragment f = line.getFragment(c);
					
					// set the start
					f.setX (x - getX());

					// A highlighted item takes the color of its own style.
					Item item = f.getItem();
					
					int type = item.getType();
					// get the color depending on the highlight
					if (item.isHighlighted())
						g.setColor (item.getStyle().getColor());
					else
						g.setColor (getStyle().getColor());
		
					if (type == 0)
						g.drawString ( (String) f.getContent(), x, y);
					else if (type == 1)
					{
						g.drawString((String) f.getContent(), x, y);
						
						// draw a line under the text
						g.drawLine (x, y + fm.getHeight(),
								x +  f.getWidth(), y + fontHeight);

					}
					else if (type == 2)
						g.drawImage ( (Animation) f.getContent (), x, y);
					
					x += f.getWidth();
				}
				
				if (visibleCount == 0)
					firstVisibleLine = i;
				visibleCount++;
				lastVisibleLine = i;
			}
					
			startY += offsetY;
		}

		
		if (truncated)
		{
			// Shown when the layout stopped at maxLines: bottom right, inset by 5 px and the right
			// margin.
			Animation icon = Localizer.getInstance().getLookAndFeel().getMoreIcon();
			
			int x = getX() + getWidth () - icon.getWidth() - 5 - getStyle().getMargin (3); 
			int y = getY() + getHeight() - icon.getHeight();

			g.drawImage ( icon, x, y - lineSpacing);
		}
	}

	public final boolean isScrollable()
	{
		if (isScrollingEnabled() == true && getContentSize().getHeight() > getHeight())
			return true;
		else
			return false;
	}
	/**
	 * 
	 * @param item the item to check
	 * @return true if the first or the last line of the item is visible
	 */
	private boolean isVisibleItem (Item item)
	{
		// An item counts as visible if its first or last line is in the visible range. One that
		// spans past both ends does not.
		if (
				((item.getFirstLine() >= firstVisibleLine && item.getFirstLine() <= lastVisibleLine)) ||
				((item.getLastLine() >= firstVisibleLine && item.getLastLine() <= lastVisibleLine))
				)
			return true;
		else
			return false;
	}
	
	private boolean attached = false;
	final void onActivate ()
	{
		// The base activation runs only once until the next deactivation.
		if (attached)
			setSelected(true);
		else
		{
			attached = true;
			
			super.onActivate();
		
			setSelected (true);	
	
			int action = DisplayManager.getInstance().getGameAction(DisplayManager.getInstance().getLastKeyCode());
			
			if (action == Canvas.DOWN)
			{
				// Entering from above: -1, so the next DOWN selects item 0.
				selectedIndex = -1 ;
			}
			else if (action == Canvas.UP)
			{
				// Entering from below: one past the last selectable item within maxLines, or past
				// the whole list, so the next UP selects it. Item i gives i + 1.
				if (maxLines != 0)
				{
					 // find the last visible item
					for (int i = selectableItems.size() -1; i >= 0; i--)
					{
						Item item = (Item) selectableItems.elementAt (i);
						
						if(item.getFirstLine() < maxLines && item.getFirstLine() >= 0)
						{
							selectedIndex = i + 1;
							break;
						}
					}
				}
				else
				{
					 selectedIndex = selectableItems.size ();
				}
			}
			
		}
	}

	final void onDeactivate ()
	{
		attached = false;
		
		super.onDeactivate();
		
		setSelected (false);	
		
		Item item = getSelected ();
		if (item != null)
			item.setHighlighted (false);
		
		// ok nt highlighted
		selectedIndex = -1;
	}
	/**
	 * 
	 * @return the selected item if it is visible, null otherwise
	 */
	protected final Item getSelected ()
	{		
		// Null for -1, for an index past the end, or for an item scrolled out of view.
		Item item = null;
		
		// special case
		if (selectedIndex < selectableItems.size()  && selectedIndex >= 0)
			item = (Item) selectableItems.elementAt (selectedIndex);

		// no item if not visible
		if (item != null && isVisibleItem(item) == false)
			item = null;
		
		return item;
	}
	/**
	 * Moves the selection or scrolls the view, depending on the key
	 */
	public final void moveSelection (int key)
	{
		super.moveSelection (key);

		int action = DisplayManager.getInstance().getGameAction(key);
		
		Rect clip = new Rect (getScrollX(), getScrollY(), getWidth(), getHeight());
		
		Item item = getSelected ();
		
		if (action == Canvas.DOWN)
		{
			
			// next is the target of a one-line step down. A non-null last means lines remain below
			// the view.
			Line next = null;
			Line last = null;
			
			if (firstVisibleLine + 1 < lines.size())
				next = (Line) lines.elementAt (firstVisibleLine + 1);

			if (lastVisibleLine + 1 < lines.size())
				last = (Line) lines.elementAt (lastVisibleLine + 1);
			// is next visibile?
			if (selectedIndex + 1 >= 0 && selectedIndex + 1 < selectableItems.size())
			{
				// If visible, only the highlight moves. If it starts right below the view, it is
				// selected and the view scrolls one line. Otherwise this falls back to plain
				// scrolling.
				Item nextItem = (Item) selectableItems.elementAt(selectedIndex + 1);
				
				// set the highlight on this item
				if (isVisibleItem(nextItem))
				{
					if (item != null)
						item.setHighlighted (false);
					
					nextItem.setHighlighted (true);
					// increment the selectedIndex after the highlight, otherwise
					// the selected item does not match with the highlighted item
					selectedIndex ++;
					
					repaint();
					
					return;
				}
				else if (nextItem.getFirstLine() == (lastVisibleLine + 1))
				{					
					if (item != null)
						item.setHighlighted (false);
					
					nextItem.setHighlighted (true);
					// increment the selectedIndex after the highlight, otherwise
					// the selected item does not match with the highlighted item
					selectedIndex ++;
					
					if (next != null && isScrollable())
					{
						clip.setY (next.getY());
						scrollTo (clip, this);
						return;
					}
				}
					
			}
			
			// Scroll one line while a line remains below the view, else jump to the bottom. When
			// not scrollable the selection is released.
			if (isScrollable())
			{
				if ( next != null && last != null)
				{
					clip.setY (next.getY());
					scrollTo (clip, this);
					return;
				}
				else if ((getScrollY() + getHeight()) < computeSize().getHeight())
				{
					clip.setY (computeSize().getHeight () - getHeight());
					// scroll down
					scrollTo (clip, this);
					return;
				}
			}
			else
			{
				// remove the selected
				setSelected (false);
			}
		}
		else if (action == Canvas.UP)
		{
			// Mirrors DOWN: one line up while a line is above the view, else to the top.
			Line before = null;
			
			if (firstVisibleLine - 1 >= 0)
				before = (Line) lines.elementAt (firstVisibleLine - 1);

			// is before visibile?
			if (selectedIndex - 1 >= 0 && selectedIndex - 1 < selectableItems.size())
			{
				Item beforeItem = (Item) selectableItems.elementAt(selectedIndex - 1);
				
				// set the highlight on this item
				if (isVisibleItem(beforeItem))
				{
					if (item != null)
						item.setHighlighted (false);
					
					beforeItem.setHighlighted (true);
					// decrement the selectedIndex after the highlight, otherwise
					// the selected item does not match with the highlighted item
					selectedIndex --;
					
					repaint();
					
					return;
				}
				else if (beforeItem.getLastLine() == (firstVisibleLine - 1))
				{
					if (item != null)
						item.setHighlighted (false);
					
					beforeItem.setHighlighted (true);
					// decrement the selectedIndex after the highlight, otherwise
					// the selected item does not match with the highlighted item
					selectedIndex --;
					
					if (before != null && isScrollable())
					{
						clip.setY (before.getY());
						scrollTo (clip, this);
						return;
					}
				}
					
			}	
			if (isScrollable())
			{
				if ( before != null)
				{
					// scroll up
					clip.setY (before.getY());
					scrollTo (clip, this);
					return;
				}
				else
				{
					if (getScrollY() != 0)
					{
						clip.setY ( 0);
						scrollTo (clip, this);
					}
				}
			}
			else
			{
				setSelected (false);
			}
		}
	}

	/**
	 * Notifies the listener of the selected item when the activate action is pressed
	 */
	public void handleAction (int key)
	{
		int action = DisplayManager.getInstance().getGameAction(key);
		// With no visible selection FIRE goes to onNoSelection. A selected item without a listener
		// does nothing.
		if (action == Canvas.FIRE)
		{	
			Item item = getSelected ();
			if (item != null)
			{
				if (item.getListener() != null)
				{
					ActionEvent event = new ActionEvent (this, key);
					item.getListener().perform (event);
				}
			}
			else
				onNoSelection();
		}
	}
	/**
	 * No item is selected, this is the place to move to the active screen item
	 * or to the command list
	 * Override this if you want to take some specific action. By default do 
	 * not invoke this method from subclasses
	 *
	 */
	protected void onNoSelection ()
	{
	}
	/**
	 * This method search for an item in the x, y coords
	 * @param x
	 * @param y
	 * @return the item if found, null otherwise
	 */
	protected final Item getItemAt (int x, int y)
	{
		Fragment fragment = null;
		
		// Only lines seen in the last paint are searched, with view-relative coordinates. A point
		// on a line's top or bottom edge misses it.
		for (int i = firstVisibleLine; i <= lastVisibleLine && i < lines.size(); i++)
		{
			Line line = (Line) lines.elementAt (i);
			if (line.getY() < y && 
					(line.getY() + line.getHeight()) > y)
			{
				for (int c = 0; c < line.fragments.size(); c++)
				{
					fragment = line.getFragment(c);
					// ok in the right line, this is the fragment !!!
					if (fragment.getX() <= x &&
							(fragment.getX() + fragment.getWidth()) > x)
					{
						return fragment.getItem();
					}
				}
				// the line at y has no fragment at x
				return null;
			}
		}
		return null;
	}
	/**
	 * Selects and activates the item that has been touched
	 */
	public void onTouch (int x, int y)
	{
		// A scrollbar press skips the item hit test.
		if (isScrollbarPressed())
		{
			// manages scrollbars
			super.onTouch (x, y);
		}
		else
		{
			// navigate on click items
			super.onTouch (x, y);
	
			// check if an item has been touched
			Item item = getItemAt (x - getScreenX(), y - getScreenY());
						
			if (item != null && item.isSelectable())
			{
				// deselect the item
				Item old = getSelected ();
				if (old != null)
					old.setHighlighted (false);
				
				item.setHighlighted (true);
				
				// this can be reused when clicking via keyboard
				selectedIndex = selectableItems.indexOf (item);

				repaint();
				
				if (item.getListener() != null)
				{
					// ok call it
					ActionEvent event = new ActionEvent (this, 0);
					item.getListener().perform (event);
					
					return;

				}
			}

			// Reached when no selectable item was touched or the touched one has no listener, and
			// only if this view is the selected one.
			if (DisplayManager.getInstance().getCurrent().getSelectedView() == this)
				onNoSelection();
		}
	}

	public final void onDrag (int x, int y)
	{	
		super.onDrag (x, y);
		
		if (hasScrollbar() == true)
			dragScrollbar (x, y);
	}

	private boolean truncated = false;
	
	private int maxLines = 0;
	/**
	 * Sets the max lines that this richtext view can contain
	 * @param maxLines num of lines, 0 for no limit
	 *
	 */
	public final void setMaxLines (int maxLines)
	{
		this.maxLines = maxLines;
	}
	/**
	 * Sets the space between two lines
	 * @param lineSpacing the space in pixels
	 */
	public final void setLineSpacing (int lineSpacing)
	{
		this.lineSpacing = lineSpacing;
	}
	/**
	 * Clears the top and bottom padding and margin of this view
	 *
	 */
	protected final void applyPadding ()
	{
		// Indexes 0 and 2 are top and bottom, as in computeSize.
		getStyle().setPadding (2, 0);
		getStyle().setPadding (0, 0);
		getStyle().setMargin (2, 0);
		getStyle().setMargin (0, 0);
	}
}
