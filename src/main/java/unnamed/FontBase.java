package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

public class FontBase
{
	public static Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	public static Font menuFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
	public static Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static int[] colors = {0xAA, 0xCC0000};

	/**
	 * Gives the bit the game tests for a key code of the device: 1 left soft key, 2 right soft key,
	 * 4 fire (or 5), 8 up (or 2), 16 down (or 8), 32 left (or 4), 64 right (or 6), 4194304 clear.
	 */
	public static int keyMask(int keyCode)
	{
		switch (keyCode) {
		case -6: return 1;
		case -7: return 2;
		case -5: case Canvas.KEY_NUM5: return 4;
		case -1: case Canvas.KEY_NUM2: return 8;
		case -2: case Canvas.KEY_NUM8: return 16;
		case -3: case Canvas.KEY_NUM4: return 32;
		case -4: case Canvas.KEY_NUM6: return 64;
		case -8: return 4194304;
		}
		return 0;
	}
}
