package unnamed;

import javax.microedition.lcdui.Image;

public class CrabAI extends Crab
{
	private BeachScene world;
	private int aiState;
	private int targetX;
	private int direction;
	public int attackChance;
	private int cooldown;
	
	public CrabAI(BeachScene world)
	{
		super(0);
		this.world = world;
		frames = new Image[8];
		targetX = 0;
		direction = 0; // 1 == crab is right of target, -1 == target is to the right
		try
		{
			frames[0] = Image.createImage("/crabs/crab1_idle0.png");
			frames[1] = Image.createImage("/crabs/crab1_idle1.png");
			frames[2] = Image.createImage("/crabs/crab1_move0.png");
			frames[3] = Image.createImage("/crabs/crab1_move1.png");
			frames[4] = Image.createImage("/crabs/crab1_jump0.png");
			frames[5] = Image.createImage("/crabs/crab1_jump1.png");
			// Both extra frames reuse the last jump image.
			frames[6] = frames[5];
			frames[7] = frames[5];
		}
		catch(Exception e)
		{
			Log.log("Error loading AI crab images: " + e);
		}
		reset();
	}
		
		
	public void readInput(long elapsedTime)
	{
		// Inputs hold for one call only and must be set again each time.
		jump = false;
		right = false;
		left = false;
		cooldown -= elapsedTime;
		if(cooldown < 0)
			cooldown = 0;
		switch(aiState)
		{
			case 0: // Watching ball
				// Positions use 8 fractional bits, so `<< Sprite.ONE_BITS` turns pixel sizes into the
				// same units. Each 5 points of score moves the retreat line 1 pixel further right.
				if(world.ball.getPosX() < 16896)
				{
					//If ball is on the other side we move back towards the center
					jump = false;
					if(getPosX() - speed > 16896 + (getWidth() / 2 << Sprite.ONE_BITS) + ((world.score / 5) << Sprite.ONE_BITS))
						left = true;
				} 
				else
				{
					if(world.ball.getPosX() < 33792 - (getRadius() * 2 / 3) - ((speed * 6) / 4))
					{
						if(getPosX() - (getRadius() * 2 / 3) - (speed / 4) > world.ball.getPosX())
							left = true;
						else if(getPosX() - (getRadius() * 2 / 3) + (speed / 4) < world.ball.getPosX())
							right = true;
					}
					else
					{
						if(getPosX() + (getRadius() * 2 / 3) - (speed / 4) > world.ball.getPosX())
							left = true;
						else if(getPosX() + (getRadius() * 2 / 3) + (speed / 4) < world.ball.getPosX())
							right = true;
					}
					//If the ball is close enough we may try to hit it
					SectorDistance toBall = Trig.sectorAndDistance(getPosX() - world.ball.getPosX(), getPosY() - world.ball.getPosY());
					if(cooldown <= 0)
					if(toBall.distance < (getRadius() + world.ball.getRadius()) * 2)
					{
						// Two rolls must both pass, so with the default attackChance of 40 the
						// real attempt rate is 40% × 15/16 = 37.5%.
						if(BeachScene.randomInt(100) < attackChance && BeachScene.randomInt(16) > 0)
						{
							// Try to jump
							jump = true;
							if(world.ball.getPosY() + world.ball.getRadius() > getPosY() - getRadius() / 2)
							{
								// Ball is low: jump away from the hitting location
								if(getPosX() > world.ball.getPosX())
									targetX = getPosX() + getRadius() * 2;
								else
									targetX = getPosX() - getRadius() * 2;
								// The direction points at the target and is kept as a sign, so
								// state 1 sees an overshoot when the sign flips.
								if(getPosX() < targetX)
								{
									direction = -1;
								}
								else
								{
									direction = 1;
								}
								aiState = 1;
							}
						}
						else
						{
							// A failed roll blocks further attack rolls for 500 units of elapsed
							// time, so the crab can't reroll every frame while the ball stays
							// close.
							cooldown = 500;
						}
					}
				}
				break;
				
			case 1: // We are trying to jump but make sure we end up in right location
				if(getPosX() < targetX)
				{
					if(direction > 0)
					{
						aiState = 0;
					}
					else
						right = true;
				}
				else if(getPosX() > targetX)
				{
					if(direction < 0)
					{
						aiState = 0;
					}
					else
						left = true;
				}
				else
					aiState = 0;

				if(getPosX() < targetX)
					direction = -1;
				else
					direction = 1;
				
				// Being clamped means the target can't be reached, so the crab stops chasing it.
				if(clamped)
				{
					aiState = 0;
				}
				break;
		}
	
	}
	
	public void reset()
	{
		super.reset();
		speed = 256;
		aiState = 0;
		attackChance = 40;
		cooldown = 0;
	
	}
}
