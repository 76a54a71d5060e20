/*
 * Checks exit on a fresh canvas: the right soft key opens confirm screen 4, pressing it again
 * returns to menu 0, and the left soft key ends the MIDlet.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Emulator.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest
{
	@Test
	public void exitAsksAndYesEndsTheMIDletWhileNoReturns()
	{
		GameCanvas canvas = newCanvas();
		MenuScreen menu = stage(canvas).stageOverlay;

		press(canvas, SOFT2);
		assertEquals(4, screenOf(menu));
		assertEquals(StringTable.strings[6], rows(menu)[0]);
		press(canvas, SOFT2);
		assertEquals(0, screenOf(menu));

		press(canvas, SOFT2);
		press(canvas, SOFT1);
		assertNotSame(midlet(), MIDletBridge.getCurrentMIDlet());
	}
}
