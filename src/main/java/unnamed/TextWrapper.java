package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Breaks text into lines no wider than a width, at spaces and at "\n".
 */
public class TextWrapper
{
	public static String[] wrap(String text, Font font, int width)
	{
		return wrapText(text, font, width, false);
	}

	/**
	 * With breakWords a word wider than the width is broken inside, as a link has no spaces.
	 */
	public static String[] wrapText(String text, Font font, int width, boolean breakWords)
	{
		Vector lines = new Vector();
		int start = 0;
		int end;

		while ((end = text.indexOf('\n', start)) >= 0) {
			wrapLine(text.substring(start, end), font, width, breakWords, lines);
			start = end+1;
		}
		wrapLine(text.substring(start), font, width, breakWords, lines);

		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	private static void wrapLine(String text, Font font, int width, boolean breakWords, Vector lines)
	{
		String line = "";

		for (int start=0; start<=text.length(); ) {
			int end = text.indexOf(' ', start);

			if (end < 0)
				end = text.length();

			String word = text.substring(start, end);
			start = end+1;

			if (line.length() > 0 && font.stringWidth(line + " " + word) > width) {
				lines.addElement(line);
				line = word;
			} else if (line.length() > 0) {
				line += " " + word;
			} else {
				line = word;
			}

			while (breakWords && line.length() > 1 && font.stringWidth(line) > width) {
				int cut = line.length()-1;

				while (cut > 1 && font.stringWidth(line.substring(0, cut)) > width)
					cut--;

				lines.addElement(line.substring(0, cut));
				line = line.substring(cut);
			}
		}
		lines.addElement(line);
	}
}
