/*
 * Exercises the main menu from start-up onwards. Each test drives a game canvas through the
 * Emulator helpers, which press keys and step frames, then reads private state with the field
 * helper. The tests cover the start screen and its animated beach scene, key navigation and the
 * soft keys, the option toggles and their effect on menu music, text screens and their scrolling,
 * and the high-score table.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Emulator.*;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;

import org.junit.Test;

public class MenuTest
{
	@Test
	public void startShowsTheMainMenuOverTheMovingBeach()
	{
		GameCanvas canvas = startedCanvas();
		FormListener stage = stage(canvas);
		assertSame(canvas, Display.getDisplay(midlet()).getCurrent());
		assertEquals(0, stage.screen);
		assertEquals(0, screenOf(stage.stageOverlay));
		// The shipped manifest gives a link, so the code entry shows.
		assertEquals(Arrays.asList(s(23), s(2), s(20), s(3), s(4), s(35), s(5)),
			Arrays.asList(rows(stage.stageOverlay)));
		// Starting the canvas must also start the menu music in player slot 0.
		assertEquals(Player.STARTED, ((Player[]) field(stage.soundPlayer, "players"))[0].getState());

		BeachScene scene = stage.stageRenderer;
		frames(canvas, 1);
		Sprite gull = (Sprite) field(scene, "bird");
		int gullX = gull.getPosX();
		frames(canvas, 1);
		assertTrue(gull.getPosX() != gullX);
		assertNotNull(field(scene, "serfer"));
		Object water = field(scene, "waterFrame");
		// The water frame is compared by equals, so it must change within these seven frames.
		frames(canvas, 7);
		assertFalse(water.equals(field(scene, "waterFrame")));
		Vector clouds = (Vector) field(scene, "clouds");
		// Clouds may not exist yet, so frames run until one appears, up to 2000; if none appears,
		// elementAt(0) throws and the test fails.
		for (int i=0; i<2000 && clouds.isEmpty(); i++)
			frames(canvas, 1);
		Sprite cloud = (Sprite) clouds.elementAt(0);
		int cloudX = cloud.getPosX();
		frames(canvas, 1);
		assertTrue(cloud.getPosX() != cloudX);
	}

	@Test
	public void upAndDownWrapAndTheSoftKeysRunAndGoBack()
	{
		GameCanvas canvas = newCanvas();
		MenuScreen menu = stage(canvas).stageOverlay;
		int[] selected = (int[]) field(menu, "selectedIndices");

		// UP from row 0 wraps to the last row, and DOWN from there wraps back to 0.
		press(canvas, UP);
		assertEquals(rows(menu).length-1, selected[0]);
		press(canvas, DOWN);
		assertEquals(0, selected[0]);
		// DOWN selects row 1, and SOFT1 opens screen 1. After SOFT2 returns to screen 0, FIRE
		// opens screen 1 again, so the selection on row 1 is kept across the return.
		press(canvas, DOWN);
		press(canvas, SOFT1);
		assertEquals(1, screenOf(menu));
		press(canvas, SOFT2);
		assertEquals(0, screenOf(menu));
		press(canvas, FIRE);
		assertEquals(1, screenOf(menu));
	}

	@Test
	public void optionsToggleTheirStateAndTheMenuMusic()
	{
		GameCanvas canvas = newCanvas();
		FormListener stage = stage(canvas);
		MenuScreen menu = stage.stageOverlay;
		menu.showScreen(1);
		Player[] players = (Player[]) field(stage.soundPlayer, "players");

		// SOFT1 on row 0 of screen 1 turns vibration off, and the row label shows the off value.
		press(canvas, SOFT1);
		assertFalse(stage.vibrationEnabled);
		assertEquals(s(14) + ": " + s(17), rows(menu)[0]);

		press(canvas, DOWN);
		press(canvas, SOFT1);
		assertFalse(stage.soundEnabled);
		assertEquals(s(15) + ": " + s(17), rows(menu)[1]);
		// Turning sound off clears player slot 0, and turning it on again refills the slot and
		// starts it.
		assertNull(players[0]);

		press(canvas, SOFT1);
		assertTrue(stage.soundEnabled);
		assertEquals(s(15) + ": " + s(16), rows(menu)[1]);
		assertEquals(Player.STARTED, players[0].getState());
	}

	@Test
	public void helpAndAboutShowTheirTextAndHelpScrolls()
	{
		GameCanvas canvas = newCanvas();
		MenuScreen menu = stage(canvas).stageOverlay;
		int[] offsets = (int[]) field(menu, "scrollOffsets");

		menu.showScreen(3);
		// Newline runs in the source text and spaced runs in the wrapped row are each reduced to
		// one space before comparing.
		assertEquals(s(11).replaceAll("\n+", " "), rows(menu)[0].replaceAll("  +", " "));
		menu.showScreen(2);
		assertEquals(s(18).replaceAll("\n+", " "), rows(menu)[0].replaceAll("  +", " "));

		// Holding DOWN for ten frames scrolls screen 2. Holding UP for forty frames brings it back
		// to exactly 0, so scrolling stops at the top.
		canvas.keyPressed(DOWN);
		frames(canvas, 10);
		assertTrue(offsets[2] > 0);
		canvas.keyReleased(DOWN);
		canvas.keyPressed(UP);
		frames(canvas, 40);
		assertEquals(0, offsets[2]);
		canvas.keyReleased(UP);

		press(canvas, SOFT2);
		assertEquals(0, screenOf(menu));
	}

	@Test
	public void highScoresListTheRankedScoresWithTheirDates()
	{
		GameCanvas canvas = newCanvas();
		FormListener stage = stage(canvas);
		stage.stageOverlay.showScreen(5);
		// An empty table still shows the heading row and a blank row.
		assertEquals(Arrays.asList(s(20), ""), Arrays.asList(rows(stage.stageOverlay)));

		stage.highScores[0] = 7;
		stage.highScoreDates[0] = "2026-Dec-17";
		stage.highScores[1] = 3;
		stage.highScoreDates[1] = "2026-Dec-16";
		stage.stageOverlay.showScreen(5);
		// Each stored score is listed as "rank. date score", in array order.
		assertEquals(Arrays.asList(s(20), "", "1. 2026-Dec-17 7", "2. 2026-Dec-16 3"),
			Arrays.asList(rows(stage.stageOverlay)));
	}
}
