/*
 * Holds the play field for two crabs and a ball, advances the game through a small state machine,
 * and draws the beach with clouds, a gull, a surfer and animated water. The owner calls
 * update(delta) and render(g) each frame. The state machine and the crab, ball and score drawing
 * run only while game.screen is 5, while the clouds, gull, surfer and water animate on every
 * screen. Scrolling messages are set up by showMessage, which parks the scene in STATE_INTRO until
 * the text leaves the screen and then switches to the state it was given. reset restores the
 * score, lives and game objects and goes straight to STATE_PLAYING.
 */
package unnamed;

import java.util.Date;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BeachScene {
	// Position of bounding rectangle
	public int left, top, right, bottom;

	// Game state
	public final static int STATE_INTRO = 0;
	public final static int STATE_PLAYING = 1;
	public final static int STATE_RESET = 3;
	public final static int STATE_GOT_SCORE = 6;
	public final static int STATE_NAME_ENTRY = 7;
	public final static int STATE_REWARD = 8;

	/**
	 * Drives the switch in update. STATE_INTRO serves every scrolling message, not just the first,
	 * and hands over to nextState when the text is gone.
	 */
	private int state;
	public int counter = 0;

	// Game status
	public int round;
	public int score;
	/**
	 * reset sets this to 5, and update ends the game only once it drops below zero, so play
	 * continues with zero lives.
	 */
	public int lives;

	// Game objects
	private FormListener game;
	private GameCanvas input;
	public PlayerCrab leftCrab;
	public CrabAI rightCrab;
	public Ball ball;
	/**
	 * Seeded with the clock and shared by every static randomInt call.
	 */
	private static Random random = new Random(System.currentTimeMillis());

	public int[] colors;
	public int cellSize;

	// ========================================================================
	// Graphics
	// ========================================================================
	public Image wallImage;

	public Image[] cloudImages;
	/**
	 * reset gives this a magnitude of 128 to 383 and a random sign. update spawns clouds at the
	 * right edge when it is negative and at the left edge otherwise.
	 */
	public int windDirection;
	private Vector clouds;

	private Image crabShadow0;
	private Image crabShadow1;
	private Image ballShadow;

	public Image waterImage0;
	public Image waterImage1;
	/**
	 * Cycles 0 to 3, one step every 350 ms of update time. render draws no overlay, waterImage0,
	 * both images, or waterImage1 for these frames.
	 */
	private int waterFrame;
	private int waterTimer;

	// Animations
	private Gull bird;
	/**
	 * Counts down while no gull exists. Because it starts at 0, the first update already creates a
	 * gull.
	 */
	private int birdTimer;
	private Serfer serfer;
	private int serferTimer;
	private Image[] animImages;
	private int animFrame;
	private int animTimer;



	// ========================================================================
	// Text animation
	// ========================================================================
	private int textX;
	private int speed;
	private int acceleration;
	private int minSpeed;
	private int maxSpeed;
	private String message;
	private int nextState;
	/**
	 * Set when the player skips a message, after which the speed no longer eases.
	 */
	private boolean launched;

	// ########################################################################
	// ########################################################################
	// ########################################################################

	// ========================================================================
	// Constructor
	// ========================================================================
	public BeachScene(FormListener game, GameCanvas input) {
		this.game = game;
		this.input = input;

		// Preload images
		Gull.loadImages();
		Serfer.loadImages();

		// A failure is logged and construction continues, and the images after the failing one
		// stay null.
		try {
			wallImage = Image.createImage("/wall.png");
			cloudImages = new Image[4];
			for (int i = 0; i < 4; i++) cloudImages[i] = Image.createImage("/clouds/cloud" + i + ".png");
			crabShadow0 = Image.createImage("/crabs/crab0_shadow.png");
			crabShadow1 = Image.createImage("/crabs/crab1_shadow.png");
			ballShadow = Image.createImage("/ball/shadow.png");
			waterImage0 = Image.createImage("/water0.png");
			waterImage1 = Image.createImage("/water1.png");
			waterFrame = 0;

		} catch (Exception e) {
			Log.error("Error loading engine images - " + e);
		}

		// Initialize game objects
		left = 0;
		top = 0;
		right = 132 - left;
		bottom = 176 - top;

		// Scene coordinates are fixed point with 8 fractional bits, so the 132x176 pixel screen
		// becomes 33792x45056 units. Every x or y compared with these bounds must also be shifted
		// left by Sprite.ONE_BITS, and shifted right by it before drawing.
		left <<= Sprite.ONE_BITS;
		top <<= Sprite.ONE_BITS;
		right <<= Sprite.ONE_BITS;
		bottom <<= Sprite.ONE_BITS;

		// The crabs and ball must exist before the reset() call at the end, because reset calls
		// their reset methods.
		leftCrab = new PlayerCrab(this.input);
		rightCrab = new CrabAI(this);
		ball = new Ball(this, this.game);

		colors = Fonts.colors;
		cellSize = 16;
		clouds = new Vector();

		reset();
	}

	// ========================================================================
	// Methods
	// ========================================================================
	public void startRound() {
		// Shows round + 1, so after reset the first message reads 1. The text then scrolls and
		// hands over to STATE_PLAYING.
		showMessage(StringTable.strings[41] + " " + (round + 1), STATE_PLAYING);
		if (game.soundEnabled) game.soundPlayer.play(1, -1);
	}

	public void pause() {
		if (game.soundEnabled) game.soundPlayer.stopAll();
	}

	public void update(long delta) {
		// Only the game screen runs the state machine and checks the exit keys. The ambient
		// animations below run on every screen.
		if (game.screen == 5) {
			// Update status
			switch (state) {
				// Field resetting
				case STATE_RESET:
					reset();
					break;

				// Main gameplay
				case STATE_PLAYING:
					busy = true;
					leftCrab.update(delta);
					rightCrab.update(delta);
					ball.update(delta);
					if (lives < 0) {
						state = STATE_GOT_SCORE;
						if (game.soundEnabled) game.soundPlayer.play(4, 1);
					}
					break;

				// Intro text animation
				case STATE_INTRO:
					// Move text
					textX += (speed * delta) / 1000;

					if (!launched) {
						// Scroll text
						if (textX < 66 << Sprite.ONE_BITS) {
							speed -= (acceleration * delta) / 1000;
							if (speed < minSpeed) speed = minSpeed;
						} else {
							speed += (acceleration * delta) / 1000;
							if (speed > maxSpeed) speed = maxSpeed;
						}

						// Skip to next state
						if (input.hasPressed()) {
							// A key press sends the text off at twice full speed and stops the
							// easing above.
							speed = maxSpeed * 2;
							launched = true;
						}
					}

					// Proceed to next state
					if (textX > (132 + Fonts.font.stringWidth(message) / 2) << Sprite.ONE_BITS) {
						state = nextState;
					}
					break;

				case STATE_GOT_SCORE:
					busy = false;
					// Find ranking position
					int pos = 0;
					boolean found = false;
					for (int i = 0; i < 10; i++) {
						if (!found && score > game.highScores[i]) {
							pos = i;
							found = true;
						}
					}

					// Modify local ranking
					if (found) {
						// Shifts lower entries down one place, dropping the tenth.
						for (int i = 9; i > pos; i--) {
							game.highScores[i] = game.highScores[i - 1];
							game.highScoreDates[i] = game.highScoreDates[i - 1];
						}
						game.highScores[pos] = score;
						Date date = new Date();
						date.setTime(System.currentTimeMillis());
						String dateText = date.toString();
						// Takes the last four characters, characters 4 to 6 and characters 8 to 9,
						// which in the standard Date.toString layout give a yyyy-Mon-dd string.
						game.highScoreDates[pos] = dateText.substring(dateText.length() - 4, dateText.length()) + "-" + dateText.substring(4, 7) + "-" + dateText.substring(8, 10);
						// Rank is 1-based, and 0 means unranked. The reward state uses it to
						// choose between the two animations.
						rank = pos + 1;
						showMessage(StringTable.strings[19], STATE_NAME_ENTRY);

					// Not ranked
					} else {
						rank = 0;
						showMessage(StringTable.strings[19], STATE_REWARD);
					}
					break;

				case STATE_NAME_ENTRY:
					showMessage(StringTable.strings[21] + " - " + (rank) + " " + StringTable.strings[22], STATE_REWARD);
					break;

				case STATE_REWARD:
					// The first update in this state only loads the images, and frames advance
					// from the next update on. reset clears animImages so the next game picks
					// images by its own rank.
					if (animImages == null) {
						animImages = new Image[2];
						try {
							if (rank > 0) {
								animImages[0] = Image.createImage("/anim/happy0.png");
								animImages[1] = Image.createImage("/anim/happy1.png");
							} else {
								animImages[0] = Image.createImage("/anim/sex0.png");
								animImages[1] = Image.createImage("/anim/sex1.png");
							}
						} catch (Exception e) {
							Log.warn("Error loading large animation: " + e);
						}
						animTimer = 0;
						animFrame = 0;

					} else {
						// Update animation
						animTimer += delta;
						// Switches frame every 200 ms, wrapping to the first.
						if (animTimer >= 200) {
							animTimer = 0;
							if (animFrame < animImages.length - 1) {
								animFrame++;
							} else {
								animFrame = 0;
							}
						}

						// Wait for keypress
						if (input.hasPressed()) state = STATE_RESET;
					}
					break;
			}

			// Keys 1 or 2 leave to screen 0 from any game state.
			if (input.wasPressed(1) || input.wasPressed(2)) {
				game.setScreen(0);
			}
		}

		// After a removal, i is stepped back so the element that moved into slot i is not skipped.
		for (int i = 0; i < clouds.size(); i++) {
			Cloud cloud = (Cloud) clouds.elementAt(i);
			cloud.update(delta);
			if (cloud.gone) {
				clouds.removeElementAt(i);
				i--;
			}
		}
		// There are at most three clouds, and each update spawns one with a 1 in 64 chance. A new
		// cloud starts half its width off the upwind edge, with its centre between 49 and 107
		// pixels down.
		if (clouds.size() < 3 && randomInt(64) == 0) {
			Cloud cloud = new Cloud(this);
			if (windDirection < 0) {
				cloud.setPosition(((132 << Sprite.ONE_BITS) + (cloud.getWidth() << Sprite.ONE_BITS) / 2), (49 << Sprite.ONE_BITS) + randomInt(59 << Sprite.ONE_BITS) - (cloud.getHeight() << Sprite.ONE_BITS) / 2);
			} else {
				cloud.setPosition(-1 * (cloud.getWidth() << Sprite.ONE_BITS) / 2, (49 << Sprite.ONE_BITS) + randomInt(59 << Sprite.ONE_BITS) - (cloud.getHeight() << Sprite.ONE_BITS) / 2);
			}
			clouds.addElement(cloud);
		}

		// Update animations
		if (bird != null) {
			bird.update(delta);
			if (bird.gone) {
				bird = null;
				// The next gull arrives 0 to 9999 delta units later.
				birdTimer = randomInt(10000);
			}
		} else {
			birdTimer -= delta;
			if (birdTimer <= 0) {
				bird = new Gull();
			}
		}

		if (serfer != null) {
			serfer.update(delta);
			if (serfer.gone) {
				serfer = null;
				serferTimer = randomInt(10000);
			}
		} else {
			serferTimer -= delta;
			if (serferTimer <= 0) {
				serfer = new Serfer(this);
			}
		}

		waterTimer += delta;
		// The timer is zeroed rather than reduced by 350, so leftover time is dropped.
		if (waterTimer >= 350) {
			if (waterFrame < 3) waterFrame++;
			else waterFrame = 0;
			waterTimer = 0;
		}
	}

	/**
	 * Drawn back to front: background, water, clouds, ambient animations, shadows, then the play
	 * objects.
	 */
	public void render(Graphics g) {
		// Draw the background
		g.drawImage(game.backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);

		// Water animation
		switch (waterFrame) {
			case 1: g.drawImage(waterImage0, 66, 111, Graphics.TOP | Graphics.HCENTER); break;
			case 2:
				g.drawImage(waterImage0, 66, 111, Graphics.TOP | Graphics.HCENTER);
				g.drawImage(waterImage1, 66, 117, Graphics.TOP | Graphics.HCENTER);
				break;
			case 3: g.drawImage(waterImage1, 66, 117, Graphics.TOP | Graphics.HCENTER); break;
		}

		for (int i = 0; i < clouds.size(); i++) {
			Cloud cloud = (Cloud) clouds.elementAt(i);
			cloud.draw(g, 0, 0);
		}

		// Draw animations
		if (bird != null) bird.paint(g);
		if (serfer != null) serfer.paint(g);

		if (game.screen == 5) {
			// Draw reward animation
			if (state == STATE_REWARD && animImages != null) {
				g.drawImage(animImages[animFrame], 66, 164, Graphics.BOTTOM | Graphics.HCENTER);
			}

			// Shadows follow only x and sit on the ground line at y 164.
			if (state != STATE_REWARD) {
				// Draw shadows
				g.drawImage(crabShadow0, leftCrab.getPosX() >> Sprite.ONE_BITS, 164 - crabShadow0.getHeight(), Graphics.TOP | Graphics.HCENTER);
				g.drawImage(crabShadow1, rightCrab.getPosX() >> Sprite.ONE_BITS, 164 - crabShadow1.getHeight(), Graphics.TOP | Graphics.HCENTER);
				g.drawImage(ballShadow, ball.getPosX() >> Sprite.ONE_BITS, 164 - ballShadow.getHeight(), Graphics.TOP | Graphics.HCENTER);
			}
		}

		// Draw foreground objects
		if (game.screen == 5) {
			if (state != STATE_REWARD) {
				// The ball is drawn before the wall when on side 1 and after the left crab when on
				// side 0, so it appears behind or in front of the wall.
				rightCrab.paint(g);
				if (ball.side == 1) ball.paint(g);
				// The wall's top is set at 164 minus three quarters of its height, so its bottom
				// quarter overlaps below the ground line.
				g.drawImage(wallImage, 66, 164 - (wallImage.getHeight() * 6) / 8, Graphics.TOP | Graphics.HCENTER);
				leftCrab.paint(g);
				if (ball.side == 0) ball.paint(g);
				for (int i = 0; i < lives; i++) {
					// Icon i sits at 4 + 4(i+1) + width·i. With a 10-pixel icon that gives 8, 22,
					// 36.
					g.drawImage(game.lifeImage, 4 + 4 * (i + 1) + game.lifeImage.getWidth() * i, 4, Graphics.TOP | Graphics.LEFT);
				}
				g.setFont(Fonts.font);
				drawText(g, "" + score, 4, 4 + game.lifeImage.getHeight() + 4, Graphics.TOP | Graphics.LEFT, 255, 255);
			}

			if (state == STATE_INTRO) {
				g.setFont(Fonts.font);
				drawText(g, message, textX >> Sprite.ONE_BITS, (176 - Fonts.font.getHeight()) >> 1, Graphics.TOP | Graphics.HCENTER, 255, 255);
			}
		} else {
			g.drawImage(wallImage, 66, 164 - (wallImage.getHeight() * 6) / 8, Graphics.TOP | Graphics.HCENTER);
		}
	}

	/**
	 * Sets the colour from halfColor as a packed RGB value, so the 255 passed by render draws pure
	 * blue.
	 */
	public static void drawText(Graphics g, String text, int x, int y, int anchor, int halfColor, int fullColor) {
		g.setColor(halfColor);
		g.drawString(text, x, y, anchor);
	}

	// ========================================================================
	// Utility Functions
	// ========================================================================
	private void showMessage(String message, int nextState) {
		this.nextState = nextState;
		launched = false;
		this.message = message;
		// Starts the centre half a text width left of the screen. A 60-pixel message gives -7680
		// units, or -30 pixels, just out of view.
		textX = Fonts.font.stringWidth(this.message) << Sprite.ONE_BITS;
		textX >>= 1;
		textX *= -1;
		// Full speed crosses the 132-pixel screen in one second, and minSpeed is 5632 units, 22
		// pixels a second. Acceleration equals maxSpeed, so a full speed change takes about a
		// second.
		maxSpeed = 132 << Sprite.ONE_BITS;
		minSpeed = maxSpeed / 6;
		speed = maxSpeed;
		acceleration = maxSpeed;
		state = STATE_INTRO;
	}

	public void reset() {
		animImages = null;
		windDirection = randomInt(256) + 128;
		if (randomInt(2) == 0) windDirection *= -1;
		rank = 0;
		busy = false;
		round = 0;
		score = 0;
		lives = 5;
		leftCrab.reset();
		rightCrab.reset();
		ball.reset();
		// Goes straight to play. Only startRound shows the round message.
		state = STATE_PLAYING;
	}

	public static int randomInt(int maxNumber) {
		// maxNumber must be non-zero, or the modulo throws ArithmeticException. For a positive
		// maxNumber, the result otherwise falls in 0 to maxNumber - 1.
		return Math.abs(random.nextInt()) % Math.abs(maxNumber);
	}

	public static int sign(int number) {
		if (number == 0) return 0;
		if (number < 0) return -1;
		return 1;
	}

	/**
	 * True while STATE_PLAYING updates run, and cleared by reset and when the score is handled.
	 */
	public boolean busy;
	public int gameMode;
	private int rank;
}
