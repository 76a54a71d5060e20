/*
 * A surfer sprite that crosses horizontally at 384 fixed-point units per update. The static
 * lastDirection makes each new surfer go the opposite way from the previous one, so the first goes
 * right. Its height is random within the band covered by the scene's two water images. loadImages
 * must run before construction.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Serfer extends Sprite
{
	private static Image[] images;
	private int direction;
	public boolean gone;
	private static int lastDirection = 0;

	public Serfer(BeachScene scene)
	{
		this.direction = 1-lastDirection;
		lastDirection = this.direction;
		
		setImage(images[this.direction]);

		// y is worked out in pixels (113 plus a random offset up to the combined water height,
		// minus half the sprite height) and only shifted to fixed point when passed to
		// setPosition.
		int y = 113+BeachScene.randomInt(
			scene.waterImage0.getHeight()+scene.waterImage1.getHeight())-
                        getHeight()/2;
		int x;

		if (this.direction==0)
			x = 33792+(getWidth()<<Sprite.ONE_BITS)/2;
		else
			x = -1*(getWidth()<<Sprite.ONE_BITS)/2;

		this.setPosition(x, y<<ONE_BITS);
		this.gone = false;
	}

	public void update(long deltaTime)
	{
		int x = getPosX();
		int newX;

		if (this.direction==0)
			newX = x-384;
		else
			newX = x+384;

		setPosition(newX, getPosY());

		// Marked gone once its trailing edge leaves 0..33792 on the side it is heading toward.
		if (this.direction==0 && newX+(getWidth()<<Sprite.ONE_BITS>>1)<
			0)
			this.gone = true;

		if (this.direction==1 && newX-(getWidth()<<Sprite.ONE_BITS>>1)>
			33792)
			this.gone = true;
	}

	public void paint(Graphics g)
	{
		super.draw(g, 0, 0);
	}

	public static void loadImages()
	{
		images = new Image[2];

		try
		{
			images[1] = Image.createImage("/serfer/serfer0.png");
			images[0] = Image.createImage("/serfer/serfer1.png");
		}
		catch (Exception e)
		{
			Log.error("Error loading serfer images: " + e);
		}
	}
}
