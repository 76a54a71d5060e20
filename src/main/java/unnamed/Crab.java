/*
 * Moves a crab sprite through three states: idle (0), walking (1) and jumping (2). Each state has
 * a frame table whose rows are {frame index, step duration or -1, x draw offset, y draw offset}.
 * update first asks the subclass's readInput to set the left, right and jump flags, then
 * updateState advances timed frames and applies that state's movement. Horizontal position is held
 * inside one half of the range chosen by side. The finished and clamped flags are cleared on every
 * call, so they report only that tick.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Crab extends Sprite
{
	public Image[] frames;
	public boolean left, right, jump, finished, clamped;
	public int side;
        private int state;
	private int velocity;

	private final static int[][] idleTable = {
		{0, 1000, 0, 0},
		{1, 300, 0, 0}
	},
	walkTableLeft = {
		{2, 50, 0, 0},
		{3, 50, 0, 0},
		{0, 50, 0, 0}
	},
	walkTableRight = {
		{2, 50, -1, 0},
		{3, 50, 1, 0},
		{0, 50, 1, 0}
	},
	jumpTable = {
		{4, -1, 0, 1},
		{5, -1, 0, 0},
		{6, -1, 0, 0},
		{7, -1, 0, 0},
		{4, -1, 0, 1}
	};
	
	private int step, elapsed;
	private int[][] table;
	public int speed;

	public Crab(int side)
	{
		this.side = side;
	}

	public abstract void readInput(long deltaTime);

	private void updateState(long deltaTime)
	{
		finished = clamped = false;

		int newX, newY;
		int width;

		// Rows with a negative duration are never advanced by time; the jump state picks those
		// steps itself. Leftover time is dropped on advance because setStep zeroes elapsed.
		if (table[step][1] >= 0)
		{
			elapsed += deltaTime;

			if (elapsed>=table[step][1])
			{
				if (step<table.length-1)
					setStep(step+1);
				else
					setStep(0);
			}
		}

		switch (state) {
		case 0: // idle
			if (jump)
				setState(2);
			else if (left || right)
				setState(1);

			break;

		case 1: // walking
			if (jump) {
				setState(2);
				break;
			}

			newX = getPosX();
                        // Half the image width converted to fixed point, so the clamp keeps the
                        // whole sprite, not just its centre, inside the range.
                        width = getWidth()>>1<<Sprite.ONE_BITS;

			if (left)
				newX -= speed;
			if (right)
				newX += speed;

			// Side 0 is kept within 16896..33792 and any other side within 0..16896, each inset by
			// half the width; clamped reports that a limit was hit this tick.
			if (this.side==0)
			{
				if (newX<16896+width) {
					newX = 16896+width;
					clamped = true;
				}

				if (newX>33792-width) {
					newX = 33792-width;
					clamped = true;
				}
			} else {
				if (newX>16896-width) {
					newX = 16896-width;
					clamped = true;
				}

				if (newX<width) {
					newX = width;
					clamped = true;
				}
			}

			// The new x is still written after returning to idle, so the last step of movement is
			// kept.
			if (!left && !right)
				setState(0);

			setPosition(newX, getPosY());
			break;

		case 2: // jumping
			newY = getPosY();
			newX = getPosX();
                        width = getWidth()>>1<<Sprite.ONE_BITS;

			// Step 4 marks landing. Otherwise the frame follows speed: velocity starts at -1024,
			// which picks step 1; after three ticks it is -640 (step 2), then -512 (step 3), then
			// it falls through the same bands on the way down.
			if (step!=4) {
				if (Math.abs(velocity)<=512)
					setStep(3);
				else if (Math.abs(velocity)<=640)
					setStep(2);
				else
					setStep(1);

				// Gravity adds 128 on each call, independent of deltaTime.
				velocity += 128;
				newY += velocity;

				// The floor is 41984 minus half the height of idle frame 0 in fixed point,
				// matching where reset places the crab.
				int bound = 41984-
                                    (frames[idleTable[0][0]].getHeight()/2<<Sprite.ONE_BITS);

				if (newY>=bound) {
					newY = bound;
					setStep(4);
				}

				if (left)
					newX -= speed;
				if (right)
					newX += speed;

				if (this.side==0)
				{
					if (newX<16896+width) {
						newX = 16896+width;
						clamped = true;
					}

					if (newX>33792-width) {
						newX = 33792-width;
						clamped = true;
					}
				} else {
					if (newX>16896-width) {
						newX = 16896-width;
						clamped = true;
					}

					if (newX<width) {
						newX = width;
						clamped = true;
					}
				}
			} else {
				// Landing takes an extra tick: the step after reaching the floor switches to idle
				// and raises finished without moving.
				setState(0);
				finished = true;
			}

			setPosition(newX, newY);
			break;
		}
	}

	public void update(long deltaTime)
	{
		readInput(deltaTime);
		updateState(deltaTime);
	}

	public void paint(Graphics g)
	{
		super.draw(g, table[step][2], table[step][3]);
	}

	private void setState(int newState)
	{
		this.state = newState;

		switch (this.state) {
		case 0:
			table = idleTable;
			velocity = 0;
			break;

		case 1:
			if (this.side==0)
				table = walkTableLeft;
			else
				table = walkTableRight;

			velocity = 0;
			break;

		case 2:
			table = jumpTable;
			// A negative velocity moves up, since y grows toward the floor at 41984.
			velocity = -1024;
		}

		// Every state change restarts its table at step 0 and swaps the image, which also resizes
		// the collision radius.
		setStep(0);
	}

	public void reset()
	{
		finished = clamped = false;

		this.velocity = 0;
		this.jump = this.left = this.right = false;
		setState(0);

		int y = 41984-
                        (getHeight()/2<<Sprite.ONE_BITS);
		int x;

		// The start x is the midpoint of the side's range: 25344 for side 0, 8448 otherwise.
		if (this.side==0)
			x = 25344;
		else
			x = 8448;

		setPosition(x, y);
	}

	private void setStep(int newStep)
	{
		step = newStep;
		elapsed = 0;
		// frames must hold an image for every index the current table names, up to 7 for the jump
		// table.
		setImage(frames[table[step][0]]);
	}

	public int getVelocity()
	{
		return this.velocity;
	}
}
