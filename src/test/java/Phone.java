import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the game in MicroEmulator's headless phone, in this JVM, and presses its keys.
 */
final class Phone
{
	static final int SELECT = -6;
	static final int MENU = -7;

	static void start()
	{
		if (GameCanvas.game == null)
		{
			Headless.main(new String[] {"--appclassloader", "system", "DuelMIDlet"});
		}
		waitFor(() -> GameCanvas.game != null && GameCanvas.game.screen == 0);
	}

	static void down(int keyCode)
	{
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
	}

	static void up(int keyCode)
	{
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
	}

	static void press(int keyCode)
	{
		down(keyCode);
		up(keyCode);
	}

	static void key(int digit)
	{
		press(Canvas.KEY_NUM0 + digit);
	}

	static void waitFor(BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 10000L;
		while (!condition.getAsBoolean())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			sleep(10);
		}
	}

	static void sleep(long ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException e)
		{
			throw new RuntimeException(e);
		}
	}

	// The menu's new game: round 1's poster.
	static void newGame()
	{
		Intro.start();
		DuelScreen.state = 0;
		key(8);
		key(5);
		waitFor(() -> DuelScreen.state == 59 && GameCanvas.game.screen == 1);
	}

	// Leaves the poster for play, then stops the kit, the dynamite, the bandits and their bullets.
	static void play()
	{
		press(SELECT);
		waitFor(() -> DuelScreen.state == 60);
		sleep(120);
		long later = System.currentTimeMillis() + 600000L;
		Bomb.active = false;
		Bomb.dropTime = later;
		Dynamite.armed = false;
		Dynamite.launchTime = later;
		for (int i = 0; i < 9; i++)
		{
			GameState.timers[i] = later;
		}
		BulletManager.count = 0;
	}

	// Enters the duel from play by counting the whole gang as shot.
	static void duel()
	{
		GameState.playerRoundScore = RoundData.roundNumbers[DuelScreen.round];
		waitFor(() -> DuelScreen.state == 61);
		press(SELECT);
		waitFor(() -> DuelScreen.state == 62);
	}

	static String text(byte[] text)
	{
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < text.length; i++)
		{
			s.append(text[i] == -1 ? ' ' : text[i] == -2 ? '|' : (char)text[i]);
		}
		return s.toString();
	}
}
