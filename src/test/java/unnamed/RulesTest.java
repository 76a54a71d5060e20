/*
 * Checks three helpers that need no running menu: the key-code-to-bit mask, word wrapping within a
 * pixel width, and matching a sound file type to a player index.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Font;

import org.junit.Test;

public class RulesTest
{
	@Test
	public void keyMaskGivesTheBitOfEachDeviceKey()
	{
		// Each pair gives a key code and its expected mask bit. Digit keys share the bits of the
		// negative codes, and unmapped keys give 0.
		int[][] keys = {
			{-6, 1}, {-7, 2}, {-5, 4}, {'5', 4}, {-1, 8}, {'2', 8}, {-2, 16}, {'8', 16},
			{-3, 32}, {'4', 32}, {-4, 64}, {'6', 64}, {-8, 4194304}, {'1', 0}, {'#', 0}};
		for (int i=0; i<keys.length; i++)
			assertEquals("key " + keys[i][0], keys[i][1], Fonts.keyMask(keys[i][0]));
	}

	@Test
	public void wrappingBreaksAtSpacesAndNewLinesWithinTheWidth()
	{
		// Called only for its side effect of starting the midlet before Fonts.menuFont is read.
		Emulator.midlet();
		Font font = Fonts.menuFont;
		// The width fits "aaaa bbbb" exactly, so the next word starts a new line, and the blank
		// line between the two newlines is kept as "".
		int width = font.stringWidth("aaaa bbbb");
		String[] lines = TextWrapper.wrap("aaaa bbbb cccc\n\ndddd", font, width);
		assertEquals(Arrays.asList("aaaa bbbb", "cccc", "", "dddd"), Arrays.asList(lines));

		String link = "http://localhost/a/very/long/link";
		// wrap keeps a word with no spaces whole even when it is wider than the width. wrapText
		// with true splits it into pieces that each fit, and these join back to the original.
		assertEquals(Arrays.asList(link), Arrays.asList(TextWrapper.wrap(link, font, width)));
		String[] broken = TextWrapper.wrapText(link, font, width, true);
		assertTrue(broken.length > 1);
		StringBuffer joined = new StringBuffer();
		for (int i=0; i<broken.length; i++) {
			assertTrue(font.stringWidth(broken[i]) <= width);
			joined.append(broken[i]);
		}
		assertEquals(link, joined.toString());
	}

	@Test
	public void soundTypesAreMatchedByTheirText()
	{
		String name = "/sound/over.wav";
		assertEquals(0, SoundPlayer.typeToIndex(name.substring(name.lastIndexOf('.') + 1)));
		// A new String instance makes the lookup depend on equals, not on identity. An unknown
		// type gives -1.
		assertEquals(1, SoundPlayer.typeToIndex(new String("mid")));
		assertEquals(-1, SoundPlayer.typeToIndex("ogg"));
	}
}
