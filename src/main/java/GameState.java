import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The bandits at the nine hideouts and the round's scores. A hideout's bandit shows once its time
 * in timers has come, stays STAY ms, fires once halfway and then gets away.
 */
public final class GameState
{
	public static int playerScore;
	public static int opponentScore;
	// Bandits shot this round.
	public static int playerRoundScore;
	// Bandits who got away this round.
	public static int opponentRoundScore;
	public static boolean ready;
	public static byte[] hudText;
	public static short[] hudWidths;

	// Per hideout: when its bandit shows, or showed.
	public static long[] timers = new long[9];
	// Per hideout: 0 hidden, 1 showing, 2 showing and fired.
	private static byte[] phases = new byte[9];
	// This frame's hideout centres, set by DuelScreen.updateShake.
	public static int[] xPositions = new int[9];
	public static int[] yPositions = new int[9];
	// The hideouts of bckg1..3.
	public static int[][] baseX = {
		{24, 64, 112, 152, 40, 88, 136, 24, 152},
		{30, 88, 146, 30, 88, 146, 30, 88, 146},
		{20, 50, 80, 110, 140, 160, 60, 100, 140}};
	public static int[][] baseY = {
		{50, 50, 50, 50, 85, 85, 85, 120, 120},
		{45, 45, 45, 80, 80, 80, 115, 115, 115},
		{60, 45, 60, 45, 60, 45, 110, 95, 110}};

	private static final int STAY = 2000;
	private static final Random generator = new Random();
	private static Image banditImage;

	public static int random(int n)
	{
		return generator.nextInt(n);
	}

	public static void init()
	{
		try
		{
			banditImage = Image.createImage("/bandit.png");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void reset()
	{
		long now = System.currentTimeMillis();
		for (int i = 0; i < 9; i++)
		{
			hide(i, now);
		}
	}

	// Hides the hideout's bandit and gives it its next time, a random delay from now.
	private static void hide(int i, long now)
	{
		phases[i] = 0;
		timers[i] = now + 500 + random(3000);
	}

	public static void render(Graphics g)
	{
		long now = System.currentTimeMillis();
		int showing = 0;
		for (int i = 0; i < 9; i++)
		{
			// A time from before this play began (DuelScreen.stateTime) is an earlier round's.
			if (timers[i] < DuelScreen.stateTime) hide(i, now);
			if (phases[i] != 0) showing++;
		}
		for (int i = 0; i < 9; i++)
		{
			if (phases[i] == 0 && now >= timers[i] && showing < 3)
			{
				phases[i] = 1;
				timers[i] = now;
				showing++;
			}
			if (phases[i] == 0) continue;
			if (phases[i] == 1 && now - timers[i] >= STAY / 2 && BulletManager.count < 30)
			{
				BulletManager.fire(xPositions[i], yPositions[i], Player.x, DuelScreen.height);
				phases[i] = 2;
			}
			if (now - timers[i] >= STAY)
			{
				opponentRoundScore++;
				hide(i, now);
				showing--;
				continue;
			}
			g.setClip(xPositions[i] - (banditImage.getWidth() >> 1), yPositions[i] - (banditImage.getHeight() >> 1), banditImage.getWidth(), banditImage.getHeight());
			g.drawImage(banditImage, xPositions[i], yPositions[i], Graphics.VCENTER | Graphics.HCENTER);
		}
	}

	// Takes the showing bandit whose image covers x, y; returns whether there was one.
	public static boolean hit(int x, int y)
	{
		for (int i = 0; i < 9; i++)
		{
			if (phases[i] != 0 && Math.abs(x - xPositions[i]) <= banditImage.getWidth() >> 1 && Math.abs(y - yPositions[i]) <= banditImage.getHeight() >> 1)
			{
				long now = System.currentTimeMillis();
				hide(i, now);
				playerRoundScore++;
				Player.lastHitTime = now;
				Score.add(x, y, RoundData.prizes[DuelScreen.round] / RoundData.roundNumbers[DuelScreen.round]);
				return true;
			}
		}
		return false;
	}

	// The header text at the top of the play screen.
	public static void renderOverlay(Graphics g)
	{
		int[] box = {0, 2, DuelScreen.width, 30};
		TextUtil.draw(g, hudText, hudWidths, 0, box, 1);
	}
}
