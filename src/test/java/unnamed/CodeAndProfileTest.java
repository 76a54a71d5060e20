/*
 * Tests the code entry and the profile screens in the emulator. Setup resets the static
 * properties, then each test builds its own canvas and reads the menu's screen id and row texts by
 * reflection.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Emulator.*;

import java.util.Arrays;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

public class CodeAndProfileTest
{
	private static final String LINK = "http://localhost/code";

	/** The shipped manifest gives the link alone. */
	@Before
	public void shippedProperties()
	{
		// Starts the emulator once; the assignments then replace what startApp copied from the
		// manifest.
		midlet();
		MenuScreen.linkUrl = LINK;
		FormListener.loginToken = MenuScreen.selectedName = MenuScreen.name1 = MenuScreen.name2 = null;
	}

	/** Display.setCurrent takes effect on the emulator's event thread. */
	private Object waitUntilCurrent(Class type) throws InterruptedException
	{
		Display display = Display.getDisplay(midlet());
		// Polls for about five seconds at most. If the type never appears, cast throws
		// ClassCastException, unless nothing is current, which gives null.
		for (int i=0; i<500 && !type.isInstance(display.getCurrent()); i++)
			Thread.sleep(10);
		return type.cast(display.getCurrent());
	}

	/** Selects the code entry of the main menu: the sixth entry. */
	private void openCodeEntry(GameCanvas canvas)
	{
		// Five DOWN presses reach the sixth entry, index 5, which is checked to be the code entry
		// before SOFT1 picks it.
		for (int i=0; i<5; i++)
			press(canvas, DOWN);
		assertEquals(s(35), rows(stage(canvas).stageOverlay)[5]);
		press(canvas, SOFT1);
	}

	private TextInputForm openForm(GameCanvas canvas) throws InterruptedException
	{
		openCodeEntry(canvas);
		// Without a token the entry opens screen 10, and a second SOFT1 opens the input form.
		assertEquals(10, screenOf(stage(canvas).stageOverlay));
		press(canvas, SOFT1);
		return (TextInputForm) waitUntilCurrent(TextInputForm.class);
	}

	@Test
	public void anEnteredCodeIsCheckedAndRefusedWithTheLink() throws InterruptedException
	{
		GameCanvas canvas = newCanvas();
		MenuScreen menu = stage(canvas).stageOverlay;
		TextInputForm form = openForm(canvas);
		TextField field = (TextField) field(form, "textField");
		assertEquals(s(37), field.getLabel());
		assertEquals("+", field.getString());
		assertEquals(13, field.getMaxSize());

		field.setString("+123");
		form.commandAction((Command) field(form, "submitCommand"), form);
		assertEquals("+123", stage(canvas).userCode);
		assertSame(canvas, waitUntilCurrent(GameCanvas.class));
		// settle stops the frame loop that the repaint started, so the one update here is what
		// runs the scheduled check that moves to screen 11.
		settle();
		canvas.update(50);
		assertEquals(11, screenOf(menu));
		String[] rows = rows(menu);
		assertEquals(s(40) + " " + s(38), rows[0]);
		// The link has no spaces, so any spaces come from wrapping it.
		assertEquals(LINK, rows[1].replace(" ", ""));
	}

	@Test
	public void theFormsSecondCommandReturnsWithoutACheck() throws InterruptedException
	{
		GameCanvas canvas = newCanvas();
		TextInputForm form = openForm(canvas);
		// The cancel command returns to the canvas without storing a code or scheduling a check,
		// so two frames leave screen 10 as it was.
		form.commandAction((Command) field(form, "cancelCommand"), form);
		assertSame(canvas, waitUntilCurrent(GameCanvas.class));
		settle();
		frames(canvas, 2);
		assertEquals(10, screenOf(stage(canvas).stageOverlay));
		assertNull(stage(canvas).userCode);
	}

	@Test
	public void theLinkAndTheTokenDecideTheCodeEntry()
	{
		FormListener.loginToken = "token";
		GameCanvas canvas = newCanvas();
		MenuScreen menu = stage(canvas).stageOverlay;
		openCodeEntry(canvas);
		// With a token the entry opens screen 12, listing the text at index 39 and the link.
		assertEquals(12, screenOf(menu));
		assertEquals(Arrays.asList(s(39), LINK), Arrays.asList(rows(menu)));

		MenuScreen.linkUrl = null;
		menu.showScreen(0);
		assertFalse(Arrays.asList(rows(menu)).contains(s(35)));
		MenuScreen.linkUrl = "";
		menu.showScreen(0);
		assertFalse(Arrays.asList(rows(menu)).contains(s(35)));

		// A blank app property reads as an empty string built at run time.
		MenuScreen.linkUrl = new String("");
		menu.showScreen(0);
		assertFalse(Arrays.asList(rows(menu)).contains(s(35)));
		MenuScreen.linkUrl = LINK;
		// A blank token counts as none, so the entry opens the input screen 10.
		FormListener.loginToken = new String("");
		menu.showScreen(0);
		press(canvas, SOFT1);
		assertEquals(10, screenOf(menu));
	}

	@Test
	public void theProfileOpensFirstAndRegistrationIsRefused()
	{
		MenuScreen.selectedName = "Ann";
		MenuScreen.selectedInfo = "ann@localhost";
		MenuScreen.footerText = "Footer";
		MenuScreen.name1 = "Level";
		MenuScreen.value1 = "3";
		MenuScreen.name2 = "  ";
		MenuScreen.value2 = "hidden";
		GameCanvas canvas = newCanvas();
		MenuScreen menu = stage(canvas).stageOverlay;
		assertEquals(7, screenOf(menu));
		String profile = rows(menu)[0];
		assertTrue(profile.indexOf(s(25)) >= 0);
		assertTrue(profile.indexOf("Level : 3") >= 0);
		assertTrue(profile.indexOf("hidden") < 0);
		assertEquals(s(30), ((String[]) field(menu, "softKeyLabels"))[0]);

		// SOFT1 asks to register and screen 8 refuses, showing the name and the info; SOFT2 goes
		// back to the main menu.
		press(canvas, SOFT1);
		assertEquals(8, screenOf(menu));
		assertEquals(s(29) + " " + s(26) + " Ann " + s(27) + " ann@localhost", rows(menu)[0]);
		press(canvas, SOFT2);
		assertEquals(0, screenOf(menu));

		FormListener.loginToken = new String("");
		menu.showScreen(7);
		assertTrue(rows(menu)[0].indexOf(s(25)) >= 0);

		// With a token the profile shows the name and the info itself, and the left soft key has
		// no label.
		FormListener.loginToken = "token";
		menu.showScreen(7);
		profile = rows(menu)[0];
		assertTrue(profile.indexOf(s(26) + " Ann " + s(27) + " ann@localhost") >= 0);
		assertEquals("", ((String[]) field(menu, "softKeyLabels"))[0]);

		MenuScreen.name1 = null;
		menu.showScreen(7);
		assertTrue(rows(menu)[0].indexOf(s(28)) < 0);
	}
}
