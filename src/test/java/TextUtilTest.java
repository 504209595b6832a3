/*
 * Checks wrap's line breaks and join's separator with the font of the running phone.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

public class TextUtilTest
{
	@BeforeClass
	public static void startPhone()
	{
		// The text font comes from the phone.
		Phone.start();
	}

	/**
	 * Cuts the text along wrap's layout and joins the lines with "/", spaces shown as spaces.
	 */
	private static String lines(byte[] text, int maxWidth)
	{
		short[] layout = TextUtil.wrap(text, 0, text.length, maxWidth);
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < layout.length; i += 2)
		{
			byte[] line = new byte[layout[i + 1] - layout[i]];
			System.arraycopy(text, layout[i], line, 0, line.length);
			s.append(i == 0 ? "" : "/").append(Phone.text(line));
		}
		return s.toString();
	}

	@Test
	public void wrapBreaksAtTheLastSpaceThatFitsAndAtLineBreaks()
	{
		int twoWords = Font.getDefaultFont().stringWidth("ab cd");
		assertEquals("ab cd/ef", lines(TextUtil.encode("ab cd ef"), twoWords));
		assertEquals("ab/cd ef", lines(TextUtil.join(TextUtil.encode("ab"), TextUtil.encode("cd ef"), (byte)-2), twoWords));
		// abcdefgh is wider than the line yet keeps a line of its own.
		assertEquals("a/abcdefgh/b", lines(TextUtil.encode("a abcdefgh b"), Font.getDefaultFont().stringWidth("abc")));
	}

	@Test
	public void joinPutsTheSeparatorBetween()
	{
		assertArrayEquals(new byte[] {'a', -1, 'b', 'c'}, TextUtil.join(TextUtil.encode("a"), TextUtil.encode("bc"), (byte)-1));
	}
}
