/*
 * A start and stop pair, used for the frame loop and the sound.
 */
package unnamed;

public interface Engine
{
	public void start();

	public void stop();
}
