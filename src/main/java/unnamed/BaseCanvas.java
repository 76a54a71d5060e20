package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * A full-screen canvas, so the soft keys arrive as key codes. The draw engine calls update with
 * the milliseconds since the last frame.
 */
public abstract class BaseCanvas extends Canvas
{
	public BaseCanvas()
	{
		setFullScreenMode(true);
		Engines.canvas = this;
	}

	public abstract void update(long deltaTime);
}
