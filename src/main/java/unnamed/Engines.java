package unnamed;

/**
 * The draw engine runs the frame loop of the canvas; the audio engine stops and resumes the sound
 * of the game as the canvas hides and shows.
 */
public final class Engines
{
	/** Set by the canvas and the game as they are built. */
	static BaseCanvas canvas;
	static FormListener game;

	private static final int FRAME_TIME = 50;

	private static final Engine drawEngine = new DrawEngine();
	private static final Engine audioEngine = new AudioEngine();

	public static Engine getDrawEngine()
	{
		return drawEngine;
	}

	public static Engine getAudioEngine()
	{
		return audioEngine;
	}

	private static final class DrawEngine implements Engine, Runnable
	{
		private Thread thread;

		public synchronized void start()
		{
			if (thread == null) {
				thread = new Thread(this);
				thread.start();
			}
		}

		public synchronized void stop()
		{
			thread = null;
		}

		public void run()
		{
			long last = System.currentTimeMillis();

			while (thread == Thread.currentThread()) {
				long now = System.currentTimeMillis();
				canvas.update(now - last);
				last = now;
				canvas.repaint();
				canvas.serviceRepaints();

				long wait = FRAME_TIME - (System.currentTimeMillis() - now);
				try {
					Thread.sleep(wait > 0 ? wait : 1);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	private static final class AudioEngine implements Engine
	{
		public void start()
		{
			if (game.soundEnabled)
				game.soundPlayer.replay();
		}

		public void stop()
		{
			game.soundPlayer.stopAll();
		}
	}
}
