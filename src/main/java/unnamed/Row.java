package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One row of a menu screen.
 */
public abstract class Row
{
	public abstract int getWidth();

	public abstract int getHeight();

	/**
	 * True when a row drawn at y overlaps the area from top down height pixels.
	 */
	public boolean isVisible(int y, int top, int height)
	{
		return y + getHeight() > top && y < top + height;
	}

	public abstract void paint(Graphics g, int x, int y, int anchor);
}
