import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Texts as byte arrays, a byte a character: -1 is a space, -2 a line break. A layout is a short[]
 * with the start and end of each line.
 *
 * decode is a STAND-IN: the game's own texts are hidden in a table that this project does not
 * hold, so decode returns the marker "#" + index in its place.
 */
public final class TextUtil
{
	// The key that the game's texts are stored under.
	public static int key = 0x5A17;
	private static final Font font = Font.getDefaultFont();
	// 1 text on paper, 2 the money in play, 5 the glyph on the black box.
	private static final int[] palette = {0x000000, 0x000000, 0xFFD700, 0x000000, 0x000000, 0xFFFFFF};

	// STAND-IN: returns the marker "#" + index, not the hidden text.
	public static byte[] decode(int index, int key)
	{
		return encode("#" + index);
	}

	public static byte[] encode(String s)
	{
		byte[] text = new byte[s.length()];
		for (int i = 0; i < text.length; i++)
		{
			char c = s.charAt(i);
			text[i] = c == ' ' ? (byte)-1 : c == '\n' ? (byte)-2 : (byte)c;
		}
		return text;
	}

	public static byte[] join(byte[] a, byte[] b, byte separator)
	{
		byte[] text = new byte[a.length + 1 + b.length];
		System.arraycopy(a, 0, text, 0, a.length);
		text[a.length] = separator;
		System.arraycopy(b, 0, text, a.length + 1, b.length);
		return text;
	}

	/**
	 * Breaks at -2 and at the last space before a line grows wider than maxWidth; a word wider
	 * than the line keeps a line of its own.
	 */
	public static short[] wrap(byte[] text, int from, int to, int maxWidth)
	{
		short[] layout = new short[2 * (to - from + 1)];
		int n = 0;
		int start = from;
		int space = -1;
		for (int i = from; i < to; i++)
		{
			if (text[i] == -2)
			{
				layout[n++] = (short)start;
				layout[n++] = (short)i;
				start = i + 1;
				space = -1;
			}
			else if (text[i] == -1)
			{
				space = i;
			}
			else if (space >= start && font.stringWidth(string(text, start, i + 1)) > maxWidth)
			{
				layout[n++] = (short)start;
				layout[n++] = (short)space;
				start = space + 1;
				space = -1;
			}
		}
		layout[n++] = (short)start;
		layout[n++] = (short)to;
		short[] lines = new short[n];
		System.arraycopy(layout, 0, lines, 0, n);
		return lines;
	}

	/**
	 * Draws the lines from firstLine, each centred in box {left, top, right, bottom}; a line that
	 * would pass the bottom is not drawn.
	 */
	public static void draw(Graphics g, byte[] text, short[] layout, int firstLine, int[] box, int colour)
	{
		g.setClip(box[0], box[1], box[2] - box[0], box[3] - box[1]);
		g.setColor(palette[colour]);
		g.setFont(font);
		int y = box[1];
		for (int line = 2 * firstLine; line < layout.length && y + font.getHeight() <= box[3]; line += 2)
		{
			g.drawString(string(text, layout[line], layout[line + 1]), (box[0] + box[2]) >> 1, y, Graphics.TOP | Graphics.HCENTER);
			y += font.getHeight();
		}
	}

	// One character centred on x, its top at y.
	public static void drawGlyph(Graphics g, int glyph, int x, int y, int colour)
	{
		g.setColor(palette[colour]);
		g.setFont(font);
		g.drawChar((char)glyph, x, y, Graphics.TOP | Graphics.HCENTER);
	}

	private static String string(byte[] text, int from, int to)
	{
		char[] chars = new char[to - from];
		for (int i = from; i < to; i++)
		{
			chars[i - from] = text[i] == -1 ? ' ' : (char)(text[i] & 0xFF);
		}
		return new String(chars);
	}
}
