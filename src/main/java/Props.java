import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The player's shots, in parallel arrays as in BulletManager: only indices 0 to count-1 are live.
 */
public final class Props
{
	// Shots left; Player refills it while reloading.
	public static int ammo;
	// Shots in the air at once.
	public static int limit;
	public static int count;
	// When each shot left.
	public static long[] timers = new long[12];
	public static int[] shotX = new int[12];

	// px/s
	private static final int SPEED = 300;

	// A shot at x from the player's hands.
	public static void spawn(int x)
	{
		if (count < limit)
		{
			timers[count] = System.currentTimeMillis();
			shotX[count] = x;
			count++;
		}
	}

	public static void render(Graphics g)
	{
		Image image = BulletManager.images[1];
		int handsY = DuelScreen.height - 3 - Player.images[4].getHeight();
		for (int i = 0; i < count; i++)
		{
			int y = handsY - (int)((System.currentTimeMillis() - timers[i]) * SPEED / 1000);
			if (y < 0 || GameState.hit(shotX[i], y))
			{
				count--;
				System.arraycopy(timers, i + 1, timers, i, count - i);
				System.arraycopy(shotX, i + 1, shotX, i, count - i);
				i--;
			}
			else
			{
				g.setClip(shotX[i] - (image.getWidth() >> 1), y - (image.getHeight() >> 1), image.getWidth(), image.getHeight());
				g.drawImage(image, shotX[i], y, Graphics.VCENTER | Graphics.HCENTER);
			}
		}
	}

	// The ammo left, as marks at the bottom left above the health bar.
	public static void renderOverlay(Graphics g)
	{
		g.setClip(0, DuelScreen.height - 10, DuelScreen.width, 7);
		g.setColor(0);
		for (int i = 0; i < ammo; i++)
		{
			g.fillRect(2 + 4 * i, DuelScreen.height - 9, 2, 5);
		}
	}
}
