/*
 * Gathers key events arriving between frames and turns them into per-frame masks that the stage
 * and crabs query. keyPressed and keyReleased only OR bits into pending masks. update snapshots
 * those masks, folds them into the held mask, clears them and then updates the stage. Showing and
 * hiding the canvas forwards to the stage and starts or stops the audio engine.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import ru.newedge.crabball.MIDlet;

public class GameCanvas extends BaseCanvas
{
	private MIDlet midlet;
	private FormListener stage;
	private Engine drawEngine, audioEngine;
	private int pressedKeys, releasedKeys, heldKeys;
	private int pressed, released;
	private boolean pendingRelease;
	private int pendingKey;

	public GameCanvas(MIDlet midlet)
	{
		this.midlet = midlet;
		this.stage = new FormListener(this);
		this.drawEngine = Engines.getDrawEngine();
		this.audioEngine = Engines.getAudioEngine();
		this.pendingRelease = false;
	}

	public void keyPressed(int keyNum)
	{
		this.pressedKeys |= Fonts.keyMask(keyNum);
	}
	
	public void keyRepeated(int keyNum)
	{
	}

	public void keyReleased(int keyNum)
	{
		this.releasedKeys |= Fonts.keyMask(keyNum);
	}

	public void paint(Graphics g)
	{
		this.stage.paint(g);
                this.drawEngine.start();
	}

	public void update(long deltaTime)
	{
		this.pressed = this.pressedKeys;
		this.released = this.releasedKeys;
		// Releases are applied after presses, so a key pressed and released within one frame is
		// never held, but wasPressed still reports it for that frame.
		this.heldKeys = (this.heldKeys | pressed) & ~released;
		this.pressedKeys = this.releasedKeys = 0;
		
		this.stage.update(deltaTime);

		// A queued release goes into releasedKeys after the stage update, so it only takes effect
		// in the next frame's snapshot.
		if (this.pendingRelease) {
			keyReleased(this.pendingKey);
			this.pendingRelease = false;
		}
	}

	public void hideNotify() {
		this.audioEngine.stop();

		if (this.stage!=null)
			this.stage.hide();
	}

	public void showNotify() {
		if (this.stage!=null)
			this.stage.show();

		this.audioEngine.start();
	}

	public boolean wasPressed(int key) {
		// True only during the frame whose update captured the press.
		return (this.pressed&key)!=0;
	}

	public boolean isHeld(int key) {
		return (this.heldKeys&key)!=0;
	}

	public void refresh()
	{
		if (this.stage!=null)
		{
			stage.refresh();
			stage.stageRenderer.reset();
			stage.stageOverlay.reset();
		}
	}

	public void quit()
	{
		this.midlet.destroyApp(false);
	}

	public boolean hasPressed()
	{
		return this.pressed!=0;
	}

	public MIDlet getMidlet()
	{
		return this.midlet;
	}
}
