/*
 * The base for drawn objects. It keeps a centre position in fixed point with ONE_BITS fraction
 * bits, the current image and its size, and a Marker body whose position and radius mirror them
 * for collision tests. setImage must be called before draw or before the size is used.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite
{
	private int posX = 0, posY = 0;
	private Image image;
	private int width = 0, height = 0;
	public Marker body;

	public Sprite()
	{
		this.image = null;
		this.body = new Marker(0, 0, 1);
	}

	public void draw(Graphics g, int x, int y)
	{
		// Converts the fixed-point centre to a top-left pixel. For example, posX 25344 gives 99
		// px, and with width 20 the left edge is 89, plus the caller's offset.
		g.drawImage(image,
                    (posX>>ONE_BITS)-(width>>1)+x,
                    (posY>>ONE_BITS)-(height>>1)+y,
                    Graphics.TOP|Graphics.LEFT);
	}

	public int getPosX()
	{
		return posX;
	}
	
	public int getPosY()
	{
		return posY;
    }
	
	public void setPosition(int x, int y)
	{
		this.posX = x;
		this.posY = y;

		this.body.position.x = posX;
		this.body.position.y = posY;
	}

	public int getWidth()
	{
		return width;
	}

        public int getHeight()
	{
		return height;
	}

	public void setImage(Image newImage)
	{
		this.image = newImage;
		this.width = image.getWidth();
		this.height = image.getHeight();
		// The collision radius is half the image height in fixed point, so it ignores the image's
		// width.
		this.body.radius = this.height<<ONE_BITS>>1;
	}

        public int getRadius()
        {
            return this.body.radius;
        }

        // positions are fixed point with this many fraction bits
        public static final int ONE_BITS = 8;
}
