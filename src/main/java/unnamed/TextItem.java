/*
 * Draws its lines in one font and colour from the anchor point, each a font height below the last.
 * Its width is the widest line and its height the line count times the font height.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Wrapped lines of text, one font line each.
 */
public class TextItem extends Item
{
	private String[] lines;
	private Font font;

	public TextItem(String[] lines, Font font, int color)
	{
		this.lines = lines;
		this.font = font;
		this.color = color;
	}

	public int getWidth()
	{
		int width = 0;

		for (int i=0; i<lines.length; i++)
			width = Math.max(width, font.stringWidth(lines[i]));

		return width;
	}

	public int getHeight()
	{
		return lines.length*font.getHeight();
	}

	public void paint(Graphics g, int x, int y, int anchor)
	{
		g.setFont(font);
		g.setColor(color);

		for (int i=0; i<lines.length; i++)
			g.drawString(lines[i], x, y+i*font.getHeight(), anchor);
	}
}
