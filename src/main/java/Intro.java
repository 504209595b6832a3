import javax.microedition.lcdui.Graphics;

/**
 * The title menu: continue, new game and exit. 2 and 8 move the selection, 5 chooses.
 */
public final class Intro
{
	private static byte[][] entries = new byte[3][];
	private static short[][] layouts = new short[3][];
	private static int selected;

	public Intro()
	{
		for (int i = 0; i < 3; i++)
		{
			entries[i] = TextUtil.decode(2 + i, TextUtil.key);
			layouts[i] = TextUtil.wrap(entries[i], 0, entries[i].length, GameCanvas.width);
		}
	}

	public static void start()
	{
		selected = 0;
		GameCanvas.game.showScreen(0);
	}

	// The entries one under another on black, the selected one in the money colour.
	public static void draw(Graphics g)
	{
		g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
		g.setColor(0);
		g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
		for (int i = 0; i < 3; i++)
		{
			int top = (GameCanvas.height >> 1) - 30 + 20 * i;
			int[] box = {0, top, GameCanvas.width, top + 20};
			TextUtil.draw(g, entries[i], layouts[i], 0, box, i == selected ? 2 : 5);
		}
	}

	public static void handleKey(int key)
	{
		GameCanvas game = GameCanvas.game;
		if (key == 2)
		{
			selected = (selected + 2) % 3;
		}
		else if (key == 8)
		{
			selected = (selected + 1) % 3;
		}
		else if (key == 5)
		{
			if (selected == 0)
			{
				// Continue only while a game runs.
				if (game.dirty)
				{
					game.advance();
					game.showScreen(1);
				}
			}
			else if (selected == 1)
			{
				game.initGame();
				game.showScreen(1);
			}
			else
			{
				GameCanvas.midlet.notifyDestroyed();
				GameCanvas.midlet = null;
			}
		}
	}
}
