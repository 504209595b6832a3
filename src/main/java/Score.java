import javax.microedition.lcdui.Graphics;

/**
 * Money: the banked score, this round's points, and the "+$" popups that rise for a second where
 * a bandit was shot.
 */
public final class Score
{
	public static int score;
	public static int roundPoints;
	public static int count;
	// When each popup showed.
	public static long[] timers = new long[10];
	private static int[] popupX = new int[10];
	private static int[] popupY = new int[10];
	private static int[] values = new int[10];

	public static void reset()
	{
		count = 0;
	}

	public static void add(int x, int y, int points)
	{
		roundPoints += points;
		if (count < timers.length)
		{
			timers[count] = System.currentTimeMillis();
			popupX[count] = x;
			popupY[count] = y;
			values[count] = points;
			count++;
		}
	}

	public static void render(Graphics g)
	{
		for (int i = 0; i < count; i++)
		{
			long age = System.currentTimeMillis() - timers[i];
			if (age >= 1000L)
			{
				count--;
				System.arraycopy(timers, i + 1, timers, i, count - i);
				System.arraycopy(popupX, i + 1, popupX, i, count - i);
				System.arraycopy(popupY, i + 1, popupY, i, count - i);
				System.arraycopy(values, i + 1, values, i, count - i);
				i--;
				continue;
			}
			byte[] text = TextUtil.encode("+$" + values[i]);
			short[] layout = TextUtil.wrap(text, 0, text.length, DuelScreen.width);
			// Rises 30 px over its second.
			int top = popupY[i] - (int)(age * 30 / 1000);
			int[] box = {popupX[i] - 40, top, popupX[i] + 40, DuelScreen.height};
			TextUtil.draw(g, text, layout, 0, box, 2);
		}
	}
}
