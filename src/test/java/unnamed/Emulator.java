package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import ru.newedge.crabball.MIDlet;

/**
 * Starts the MIDlet in MicroEmulator's headless emulator, with the shipped manifest as its app
 * properties, and drives canvases frame by frame. Each test class runs in its own JVM.
 */
public class Emulator
{
	public static final int SOFT1 = -6, SOFT2 = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

	private static MIDlet midlet;

	public static synchronized MIDlet midlet()
	{
		if (midlet == null) {
			Headless.main(new String[] {"--appclassloader", "system", MIDlet.class.getName(),
				"--propertiesjad", "src/main/resources/META-INF/MANIFEST.MF"});
			midlet = (MIDlet) MIDletBridge.getCurrentMIDlet();
			settle();
		}
		return midlet;
	}

	/**
	 * A canvas made current is painted, and its paint sets the frame loop going. The loop stops
	 * once no paint is left to start it again, and the tests drive the frames themselves.
	 */
	public static void settle()
	{
		try {
			for (int i=0; i<500 && field(Engines.getDrawEngine(), "thread") == null; i++)
				Thread.sleep(10);
			do {
				stopFrames();
				Thread.sleep(300);
			} while (field(Engines.getDrawEngine(), "thread") != null);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	public static void stopFrames()
	{
		Thread thread = (Thread) field(Engines.getDrawEngine(), "thread");
		Engines.getDrawEngine().stop();
		try {
			if (thread != null)
				thread.join();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	public static GameCanvas startedCanvas()
	{
		return (GameCanvas) Display.getDisplay(midlet()).getCurrent();
	}

	/** A canvas of its own, built as the MIDlet builds it, not made current. */
	public static GameCanvas newCanvas()
	{
		return new GameCanvas(midlet());
	}

	public static FormListener stage(GameCanvas canvas)
	{
		return (FormListener) field(canvas, "stage");
	}

	/** Presses and releases a key, then lets a scheduled menu action run. */
	public static void press(GameCanvas canvas, int keyCode)
	{
		canvas.keyPressed(keyCode);
		canvas.update(50);
		canvas.keyReleased(keyCode);
		canvas.update(50);
	}

	public static void frames(GameCanvas canvas, int count)
	{
		for (int i=0; i<count; i++)
			canvas.update(50);
	}

	/** The string table's text at index. */
	public static String s(int index)
	{
		return StringTable.strings[index];
	}

	public static int screenOf(MenuScreen menu)
	{
		return ((Integer) field(menu, "screenId")).intValue();
	}

	/** The text of each row of the menu's screen, lines joined by spaces. */
	public static String[] rows(MenuScreen menu)
	{
		java.util.Vector items = (java.util.Vector) field(menu, "items");
		String[] rows = new String[items.size()];
		for (int i=0; i<rows.length; i++) {
			Object item = items.elementAt(i);
			rows[i] = item instanceof TextItem ? String.join(" ", (String[]) field(item, "lines")) : "";
		}
		return rows;
	}

	public static Object field(Object owner, String name)
	{
		try {
			return declared(owner, name).get(owner);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public static void set(Object owner, String name, Object value)
	{
		try {
			declared(owner, name).set(owner, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static Field declared(Object owner, String name)
	{
		for (Class type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				continue;
			}
		}
		throw new IllegalArgumentException(name);
	}
}
