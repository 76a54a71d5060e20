/*
 * A row with a fixed width and height that paints nothing, so it only adds room in a menu layout.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Empty room between rows.
 */
public class Spacer extends Row
{
	private int width, height;

	public Spacer(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public void paint(Graphics g, int x, int y, int anchor)
	{
	}
}
