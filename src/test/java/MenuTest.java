/*
 * The tests share one headless phone, started once, and each test begins at round one's poster
 * through the menu's new game. They check which values survive the menu key and continue, and a
 * pause followed by startApp.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The start, the menu, the poster, leaving and continuing, pausing: the MIDlet runs in the
 * headless phone.
 */
public class MenuTest
{
	@BeforeClass
	public static void startPhone()
	{
		Phone.start();
	}

	@Test
	public void newGameShowsRoundOnePoster()
	{
		Phone.newGame();
		assertEquals(0, DuelScreen.round);
		assertEquals(0, Score.score);
		assertEquals("#1 1|#51 #56|#50|3 #39|#49 $100 #64", Phone.text(GameCanvas.game.text));
	}

	@Test
	public void menuKeyLeavesAndContinueMovesTimersOnByTheTimeAway()
	{
		Phone.newGame();
		// The array is cloned because the timers are moved in place; without the copy, before
		// would change with them.
		long[] before = GameState.timers.clone();
		long launch = Dynamite.launchTime;
		Player.x = 30;
		Phone.press(Phone.MENU);
		Phone.waitFor(() -> GameCanvas.game.screen == 0);
		// Five seconds away.
		DuelScreen.leaveTime -= 5000L;
		Player.x = 99;
		Phone.key(2);
		Phone.key(5);
		Phone.waitFor(() -> GameCanvas.game.screen == 1);
		assertEquals(59, DuelScreen.state);
		// The position set while away must not stick: continue puts back the 30 held when the menu
		// key was pressed.
		assertEquals(30, Player.x);
		assertTrue(Dynamite.launchTime - launch >= 5000L);
		for (int i = 0; i < 9; i++)
		{
			assertTrue(GameState.timers[i] - before[i] >= 5000L);
		}
	}

	@Test
	public void pauseAndRestartReplaysTheRoundAtItsPoster() throws Exception
	{
		Phone.newGame();
		DuelScreen.round = 2;
		GameState.playerScore = 7;
		Score.score = 40;
		Phone.play();
		// startApp on the same MIDlet only resumes the canvas, so the round, the scores and the
		// poster text are expected unchanged.
		MIDletBridge.getMIDletAccess().pauseApp();
		MIDletBridge.getMIDletAccess().startApp();
		assertEquals(59, DuelScreen.state);
		assertEquals(2, DuelScreen.round);
		assertEquals(7, GameState.playerScore);
		assertEquals(40, Score.score);
		assertTrue(Phone.text(GameCanvas.game.text).startsWith("#1 3|"));
	}
}
