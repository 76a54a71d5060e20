/*
 * A seagull that enters from a random side at a random height and flies straight across, 512
 * fixed-point units per update, cycling three timed frames. gone is set once the whole sprite has
 * passed the far edge, so its owner can drop it. loadImages must run before any Gull is built,
 * because setFrame reads the static images.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Gull extends Sprite
{
	private static Image[][] images;

	private final static int[][] frameTimes = {
		{0, 500},
		{1, 300},
		{2, 300}
	};

	private int frame, elapsed, direction;
	public boolean gone;

	public Gull()
	{
		this.direction = BeachScene.randomInt(2);
		setFrame(0);

		int y = BeachScene.randomInt(12544);
		int x;

		// Direction 0 starts half a width beyond 33792 and flies left; direction 1 starts half a
		// width left of 0 and flies right.
		if (this.direction==0)
			x = 33792+(getWidth()<<Sprite.ONE_BITS)/2;
		else
			x = -1*(getWidth()<<Sprite.ONE_BITS)/2;

		this.setPosition(x, y);
		this.gone = false;
	}

	public void update(long deltaTime)
	{
		if (frameTimes[frame][1]>=0)
		{
			this.elapsed += deltaTime;

			if (elapsed>=frameTimes[frame][1])
			{
				if (frame<frameTimes.length-1)
					setFrame(frame+1);
				else
					setFrame(0);
			}
		}

		int x = getPosX();
		int newX;
		
		if (this.direction==0)
			newX = x-512;
		else
			newX = x+512;

		setPosition(newX, getPosY());

		if (this.direction==0 && newX+
			(getWidth()<<Sprite.ONE_BITS>>1)<0) {
			this.gone = true;
		}

		if (this.direction==1 && newX-
			(getWidth()<<Sprite.ONE_BITS>>1)>33792) {
			this.gone = true;
		}
	}

	public void paint(Graphics g)
	{
		int offset = 0;
		
		if (this.frame==0)
			offset = 1;

		super.draw(g, 0, offset);
	}

	public static void loadImages()
	{
		images = new Image[2][3];

		try
		{
			for (int i=0; i<images.length; i++)
			{
				for (int j=0; j<images[i].length; j++)
					images[1-i][j] =
						Image.createImage("/gull/gull" + i + "_" + j + ".png");
			}
		}
		catch (Exception e)
		{
			Log.error("Error loading gull images: " + e);
		}
	}

	private void setFrame(int newFrame)
	{
		frame = newFrame;
		elapsed = 0;
		setImage(images[this.direction][frameTimes[frame][0]]);
	}
}
