package unnamed;

/**
 * Stand-in for the maker's registration and code check, whose logic and server cannot be had.
 * It refuses every pair, so the check stays in force.
 */
public class StringUtil
{
	public static boolean check(String first, String second)
	{
		return false;
	}
}
