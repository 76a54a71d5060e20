/*
 * Fills a fixed table of 0x2C strings from a resource holding two UTF strings. The first is all
 * the text joined together; in the second, each char's value is the length of one entry. For
 * example, lengths 3,2 over "abcde" give "abc" and "de".
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StringTable
{
	public static String[] strings = new String[0x2C];

	public static void loadStrings(String fileName) throws IOException
	{
		InputStream inStream = strings.getClass().getResourceAsStream(fileName);

		if (inStream==null)
			throw new IOException(fileName + ": File not found");

		DataInputStream inData = new DataInputStream(inStream);
		String stringSet, stringLenSet;

		try {
			stringSet = inData.readUTF();
			stringLenSet = inData.readUTF();
		} finally {
			inData.close();
		}

		int stringSetLen = stringLenSet.length();

		// The length string must have exactly one char per slot; any other count fails before any
		// slot is changed.
		if (stringSetLen!=strings.length)
			throw new IOException("Wrong string count: " + stringSetLen);

		for (int i=0, start=0; i<strings.length; i++) {
			int len = stringLenSet.charAt(i)&0xFFFF;
			// Entries are cut in order from a running offset; lengths that overrun the text make
			// substring throw.
			strings[i] = stringSet.substring(start, start+len);
			start += len;
		}
	}
}
