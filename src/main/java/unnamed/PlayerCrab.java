/*
 * The human-controlled crab, on side 1, driven by the held-key mask of GameCanvas. It loads six
 * images into eight slots, with slots 6 and 7 reusing jump1 because the jump table references
 * indices up to 7. It then resets to its start position.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class PlayerCrab extends Crab
{
	private GameCanvas input;

	public PlayerCrab(GameCanvas canvas)
	{
		super(1);
		this.input = canvas;
		this.frames = new Image[8];

		try
		{
			this.frames[0] = Image.createImage("/crabs/crab0_idle0.png");
			this.frames[1] = Image.createImage("/crabs/crab0_idle1.png");
			this.frames[2] = Image.createImage("/crabs/crab0_move0.png");
			this.frames[3] = Image.createImage("/crabs/crab0_move1.png");
			this.frames[4] = Image.createImage("/crabs/crab0_jump0.png");
			this.frames[5] = Image.createImage("/crabs/crab0_jump1.png");
			this.frames[6] = this.frames[7] = frames[5];
		}
		catch (Exception e)
		{
			Log.error("Error loading player crab images: " + e);
		}

		reset();
	}

	public void readInput(long deltaTime)
	{
		// Held keys, not fresh presses, are read, so keeping jump down starts a new jump on the
		// tick after each landing returns the crab to idle.
		this.left = this.input.isHeld(32);
		this.right = this.input.isHeld(64);
		this.jump = this.input.isHeld(8) || this.input.isHeld(4);
	}

	public void reset()
	{
		super.reset();
		// Set after the base reset, which leaves speed untouched: 1024 is four pixels per tick.
		this.speed = 1024;
	}
}
