/*
 * Runs a falling dynamite hazard and its explosion, with all state held in static fields. launch
 * arms a drop at a random x, and drawDynamite moves it down from launchTime at the round's speed;
 * at the bottom it takes 30 health and stamps explodeTime. drawExplosion then uses the shared
 * dropX and dropY, so the blast appears where the stick landed. loadImages must run before any
 * drawing, because it builds the fragment tables.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Dynamite
{
	public static Image dynamiteImage;
	public static Image explosionImage;

	public static boolean armed = false;
	public static int dropX;
	public static int dropY;
	public static long launchTime;
	public static long explodeTime;

	public static int[] offsetX;
	public static int[] offsetY;
	public static int[] dirX;
	public static int[] dirY;

	public static void drawDynamite(Graphics g)
	{
		drawExplosion(g);
		// The stick is neither moved nor drawn during the second after an explosion; dropY is the
		// distance fallen, for example 1500 ms at 104 px/s gives 156 px.
		if (armed && System.currentTimeMillis() - explodeTime > 1000L)
		{
			dropY = (int)((System.currentTimeMillis() - launchTime) * RoundData.speeds[DuelScreen.round] / 1000L);
			if (dropY >= DuelScreen.height - 10)
			{
				Player.health -= 30;
				armed = false;
				explodeTime = System.currentTimeMillis();
				return;
			}
			g.setClip(dropX - (dynamiteImage.getWidth()>>1), dropY - dynamiteImage.getHeight(), dynamiteImage.getWidth(), dynamiteImage.getHeight());
			g.drawImage(dynamiteImage, dropX, dropY, Graphics.BOTTOM | Graphics.HCENTER);
		}
	}

	// Draws a growing number of explosion fragments during the second after impact.
	private static void drawExplosion(Graphics g)
	{
		if (System.currentTimeMillis() - explodeTime > 1000L) return;
		// The fragment count grows by 50 per second, from 0 to 50 over the second, which matches
		// the 50-entry tables.
		for (int boom = 0; boom < (System.currentTimeMillis() - explodeTime) * 50L / 1000L; boom++)
		{
			g.setClip(dropX + DuelScreen.shakeX + offsetX[boom] - (explosionImage.getWidth() >> 2), dropY + DuelScreen.shakeY + offsetY[boom] - (explosionImage.getHeight() >>1), explosionImage.getWidth()>>1, explosionImage.getHeight()>>1);
			g.drawImage(explosionImage, dropX + DuelScreen.shakeX + offsetX[boom] - (explosionImage.getWidth() >> 2) - dirX[boom] * (explosionImage.getWidth()>>1), dropY + DuelScreen.shakeY + offsetY[boom] + dirY[boom] * (explosionImage.getHeight()>>1), Graphics.BOTTOM | Graphics.LEFT);
		}
	}

	public static void launch()
	{
		// Waits for the explosion to end and a full fall time of 1000 * height / speed ms, e.g.
		// 208 px at 104 px/s is 2000 ms; speeds must be nonzero.
		if (!armed && System.currentTimeMillis() - explodeTime > 1000L && System.currentTimeMillis() - launchTime >= 1000 * DuelScreen.height / RoundData.speeds[DuelScreen.round])
		{
			dropX = GameState.random(DuelScreen.width - Player.images[5].getWidth()) + (Player.images[5].getWidth() >> 1);
			launchTime = System.currentTimeMillis();
			armed = true;
		}
	}

	public static void loadImages()
	{
		try
		{
			dynamiteImage = Image.createImage("/dynamite.png");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			explosionImage = Image.createImage("/explosion.png");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		offsetX = new int[50];
		offsetY = new int[50];
		dirX = new int[50];
		dirY = new int[50];

		for (int i = 0; i < 50; i++)
		{
			// Fragment i lands less than 140 * i / 50 px from the drop point on each axis, so
			// later fragments spread farther out.
			offsetX[i] = GameState.random(140) * i / 50;
			offsetY[i] = GameState.random(140) * i / 50;
			if (GameState.random(2) == 1) offsetX[i] = -offsetX[i];
			if (GameState.random(2) == 1) offsetY[i] = -offsetY[i];

			// Shifts each fragment's image by half its width or height or not at all, which varies
			// how the fragments are placed.
			dirX[i] = GameState.random(2);
			dirY[i] = GameState.random(2);
		}
	}
}
