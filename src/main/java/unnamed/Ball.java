package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Gravity pulls the ball down each update. It bounces off the screen's sides, the wall and both
 * crabs, and where it lands decides the point.
 */
public class Ball extends Sprite
{
	/** Fixed point units per update. */
	private static final int GRAVITY = 40;
	private static final int HIT = 1536, JUMP_HIT = 1920;

	private BeachScene scene;
	private FormListener game;
	private int velocityX, velocityY;

	/** The half the ball is in, as Crab counts sides: 1 left, 0 right. */
	public int side;

	public Ball(BeachScene scene, FormListener game)
	{
		this.scene = scene;
		this.game = game;

		try
		{
			setImage(Image.createImage("/ball/ball.png"));
		}
		catch (Exception e)
		{
			Log.error("Error loading ball image: " + e);
		}

		reset();
	}

	public void update(long deltaTime)
	{
		int radius = getRadius();
		int x = getPosX(), y = getPosY();

		velocityY += GRAVITY;
		int newX = x+velocityX;
		int newY = y+velocityY;

		if (newX<radius) {
			newX = radius;
			velocityX = Math.abs(velocityX);
		}

		if (newX>33792-radius) {
			newX = 33792-radius;
			velocityX = -Math.abs(velocityX);
		}

		// The wall stands at 66 px with a quarter of its height below the ground line, as
		// BeachScene.render draws it.
		int wallTop = 164-scene.wallImage.getHeight()*6/8<<Sprite.ONE_BITS;
		int reach = (scene.wallImage.getWidth()<<Sprite.ONE_BITS>>1)+radius;

		if (newY+radius>wallTop && Math.abs(newX-16896)<reach) {
			if (y+radius<=wallTop) {
				newY = wallTop-radius;
				velocityY = -Math.abs(velocityY);
				// A ball dropped straight onto the wall rolls off towards the side it is on.
				if (velocityX==0)
					velocityX = newX<16896 ? -GRAVITY : GRAVITY;
			} else if (x<16896) {
				newX = 16896-reach;
				velocityX = -Math.abs(velocityX);
			} else {
				newX = 16896+reach;
				velocityX = Math.abs(velocityX);
			}
		}

		setPosition(newX, newY);
		hit(scene.leftCrab);
		hit(scene.rightCrab);
		side = getPosX()<16896 ? 1 : 0;

		if (getPosY()+radius>=41984) {
			if (side==1) {
				scene.lives--;
				if (game.vibrationEnabled)
					Display.getDisplay(game.canvas.getMidlet()).vibrate(200);
			} else {
				scene.score++;
			}
			scene.round++;
			reset();
			scene.startRound();
		}
	}

	/**
	 * A crab touching the ball sends it away from the crab, harder while the crab jumps.
	 */
	private void hit(Crab crab)
	{
		int direction = Trig.collide(crab.body, body);

		if (direction>=0) {
			int power = crab.getVelocity()!=0 ? JUMP_HIT : HIT;

			velocityX = Trig.scaledSine(direction, power);
			velocityY = Trig.scaledNegativeCosine(direction, power);
		}
	}

	/**
	 * Serves the ball from above the middle of the player's half.
	 */
	public void reset()
	{
		velocityX = velocityY = 0;
		side = 1;
		setPosition(8448, 12800);
	}

	public void paint(Graphics g)
	{
		draw(g, 0, 0);
	}
}
