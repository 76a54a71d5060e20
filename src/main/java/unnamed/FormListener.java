package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's hub: one BeachScene with one MenuScreen drawn over it. Screen 0 is the menu and
 * screen 5 the game.
 */
public class FormListener
{
	public static String loginToken;
	public String userCode;

	public BeachScene stageRenderer;
	public MenuScreen stageOverlay;
	public int screen;

	public boolean soundEnabled = true;
	public boolean vibrationEnabled = true;
	/** Slot 0 menu music, 1 game music, 4 game over; slots 2 and 3 stay disabled. */
	public SoundPlayer soundPlayer;

	public int[] highScores = new int[10];
	public String[] highScoreDates = new String[10];

	public Image backgroundImage, lifeImage, pointerImage;

	GameCanvas canvas;

	public FormListener(GameCanvas canvas)
	{
		this.canvas = canvas;
		Engines.game = this;

		try {
			backgroundImage = Image.createImage("/background.png");
			lifeImage = Image.createImage("/life.png");
			pointerImage = Image.createImage("/pointer.png");
		} catch (Exception e) {
			Log.error("Error loading menu images - " + e);
		}

		soundPlayer = new SoundPlayer(
			new String[] {"/sound/menu.mid", "/sound/game.mid", null, null, "/sound/over.wav"},
			new int[] {1, 1, 0, 0, 0},
			new boolean[] {true, true, false, false, true});
		soundPlayer.loadAll();

		stageRenderer = new BeachScene(this, canvas);
		stageOverlay = new MenuScreen(this, canvas, stageRenderer);

		// Profile details from the app properties open the profile screen first.
		boolean profile = MenuScreen.selectedName != null && !MenuScreen.selectedName.equals("");
		stageOverlay.showScreen(profile ? 7 : 0);
		stageOverlay.startMusic();
	}

	public void paint(Graphics g)
	{
		// A screen larger than the scene shows black around it.
		g.setColor(0);
		g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
		g.setClip(0, 0, 132, 176);
		stageRenderer.render(g);

		if (screen != 5)
			stageOverlay.paint(g);
	}

	public void update(long deltaTime)
	{
		// The menu goes first, so a soft key that leaves the game is not read again by the menu in
		// the same frame.
		if (screen != 5)
			stageOverlay.update(deltaTime);

		stageRenderer.update(deltaTime);
	}

	public void setScreen(int screen)
	{
		showMenu(screen);
		stageOverlay.startMusic();
	}

	/**
	 * A game in play pauses to the menu. No sound starts while hidden: the audio engine resumes
	 * it on show.
	 */
	public void hide()
	{
		if (screen == 5)
			showMenu(0);
	}

	public void show()
	{
		canvas.repaint();
	}

	public void refresh()
	{
		screen = 0;
	}

	private void showMenu(int screen)
	{
		stageRenderer.pause();
		this.screen = screen;
		stageOverlay.showScreen(screen);
	}

	public void startGame()
	{
		stageOverlay.stopMusic();
		stageRenderer.reset();
		stageRenderer.startRound();
		screen = 5;
	}

	public void resumeGame()
	{
		stageOverlay.stopMusic();
		screen = 5;

		if (soundEnabled)
			soundPlayer.play(1, -1);
	}

	public void exit()
	{
		canvas.quit();
	}

	/**
	 * Keeps the entered code and lets the menu check it.
	 */
	public void submit(String text)
	{
		userCode = text;
		cancel();
		stageOverlay.scheduleAction(8, -1);
	}

	public void cancel()
	{
		Display.getDisplay(canvas.getMidlet()).setCurrent(canvas);
	}
}
