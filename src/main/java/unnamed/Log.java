/*
 * Writes log text to standard output, with ERROR or WARN in front for those levels.
 */
package unnamed;

/**
 * Prints each line to standard output.
 */
public class Log
{
	public static void error(String text)
	{
		print("ERROR: " + text);
	}

	public static void warn(String text)
	{
		print("WARN: " + text);
	}

	public static void log(String text)
	{
		print(text);
	}

	public static void print(String text)
	{
		System.out.println(text);
	}
}
