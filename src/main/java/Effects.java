/**
 * The codes typed on the keypad, and the timed drops of the medkit and the dynamite.
 */
public final class Effects
{
	// The last four keys, the newest last.
	private static int[] lastKeys = new int[4];

	public static void handleKey(int key)
	{
		System.arraycopy(lastKeys, 1, lastKeys, 0, 3);
		lastKeys[3] = key;
		if (typed(1, 9))
		{
			Player.invincible = !Player.invincible;
			reset();
		}
		else if (typed(3, 7))
		{
			Player.bonusDisabled = !Player.bonusDisabled;
			reset();
		}
	}

	private static boolean typed(int a, int b)
	{
		return lastKeys[0] == a && lastKeys[1] == b && lastKeys[2] == a && lastKeys[3] == b;
	}

	public static void reset()
	{
		for (int i = 0; i < 4; i++)
		{
			lastKeys[i] = -1;
		}
	}

	// Each waits for its own time.
	public static void update()
	{
		Bomb.drop();
		Dynamite.launch();
	}
}
