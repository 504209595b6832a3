/*
 * Each test starts from round one's play with the kit, the dynamite, the bandits and their bullets
 * held off by Phone.play. It then sets one static value and waits for the frame thread to act on
 * it. Times such as stateTime, dropTime and launchTime are moved into the past so that a fall, a
 * stay or a deadline has already run.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A round in the headless phone: play, the duel and the end. Times are moved back rather than
 * waited for.
 */
public class RoundTest
{
	@BeforeClass
	public static void startPhone()
	{
		Phone.start();
	}

	@Before
	public void playRoundOne()
	{
		// Also called inside a test to start a fresh round after a duel has ended the last one.
		Phone.newGame();
		Phone.play();
	}

	@Test
	public void keysMoveThePlayerWhoFiresAndReloadsByHimself()
	{
		int x = Player.x;
		// The code of the game action RIGHT, which keyIndex turns into index 6, as KEY_NUM4 gives
		// 4 for the left walk.
		int right = GameCanvas.game.getKeyCode(Canvas.RIGHT);
		Phone.down(Canvas.KEY_NUM4);
		Phone.waitFor(() -> Player.x < x - 5);
		Phone.up(Canvas.KEY_NUM4);
		Phone.down(right);
		Phone.waitFor(() -> Player.x > x);
		Phone.up(right);
		Props.ammo = 0;
		Phone.waitFor(() -> Player.reloading);
		// Moving the reload's start 5 s back ends it at once, and Props.count above 0 shows the
		// player fired again without a key.
		Player.reloadStart -= 5000L;
		Phone.waitFor(() -> !Player.reloading && Props.count > 0);
	}

	@Test
	public void banditsShowAtMostThreeFireOnceAndGetAway()
	{
		// The timers go back by up to 2010 ms below. With stateTime 10 s earlier they still count
		// as this play's, not an earlier round's.
		DuelScreen.stateTime -= 10000L;
		for (int i = 0; i < 9; i++)
		{
			// All nine are due at once, but render lets at most three show.
			GameState.timers[i] = System.currentTimeMillis() - 10;
		}
		Phone.sleep(150);
		// Halfway through their stay, then at its end.
		for (int i = 0; i < 9; i++)
		{
			// 1000 ms is half of STAY, the moment each showing bandit fires. Three bullets, and
			// still three 150 ms later, mean one shot each.
			GameState.timers[i] -= 1000L;
		}
		Phone.waitFor(() -> BulletManager.count == 3);
		Phone.sleep(150);
		assertEquals(3, BulletManager.count);
		for (int i = 0; i < 9; i++)
		{
			// Now 2000 ms, the whole stay, so the three get away.
			GameState.timers[i] -= 1000L;
		}
		Phone.waitFor(() -> GameState.opponentRoundScore == 3);
	}

	@Test
	public void aBulletTakesItsDamage()
	{
		BulletManager.fire(Player.x, DuelScreen.height - 40, Player.x, DuelScreen.height);
		Phone.waitFor(() -> BulletManager.count == 0);
		// Health starts at 100, so round one leaves 100 - 5 = 95.
		assertEquals(100 - RoundData.bulletDamage[0], Player.health);
	}

	@Test
	public void aShotBanditPaysItsShareOfThePrize()
	{
		// Hideout 4's bandit is due now, and the player stands under it with a full clip, so his
		// shots rise into it.
		GameState.timers[4] = System.currentTimeMillis();
		Props.ammo = 12;
		Player.reloading = false;
		Player.x = GameState.xPositions[4];
		Phone.waitFor(() -> GameState.playerRoundScore == 1);
		// Round one's prize 100 split over its gang of 3, in integer division 33.
		assertEquals(100 / 3, Score.roundPoints);
		assertEquals(1, Score.count);
	}

	@Test
	public void aKitRestoresFullHealth()
	{
		Player.health = 40;
		Bomb.dropTime = 0L;
		Phone.waitFor(() -> Bomb.active);
		Bomb.x = Player.x;
		// Backdated by the time the kit takes to fall height - 5 px at 60 px/s, so it reaches the
		// player's row at once.
		Bomb.dropTime = System.currentTimeMillis() - 1000L * (DuelScreen.height - 5) / RoundData.kitSpeed[0];
		Phone.waitFor(() -> Player.health == 100);
	}

	@Test
	public void dynamiteThatLandsCostsThirty()
	{
		Dynamite.launchTime = 0L;
		Phone.waitFor(() -> Dynamite.armed);
		long explosion = Dynamite.explodeTime;
		// The same for the dynamite over the whole height at 50 px/s.
		Dynamite.launchTime = System.currentTimeMillis() - 1000L * DuelScreen.height / RoundData.speeds[0];
		Phone.waitFor(() -> Dynamite.explodeTime != explosion);
		assertEquals(70, Player.health);
		// The next stick waits for the end of the explosion, which stays where this one landed.
		int x = Dynamite.dropX;
		Phone.sleep(150);
		assertFalse(Dynamite.armed);
		assertEquals(x, Dynamite.dropX);
		Dynamite.explodeTime -= 1000L;
		Phone.waitFor(() -> Dynamite.armed);
	}

	@Test
	public void noHealthFailsTheRoundAndSelectReplaysItWithTheTotalsKept()
	{
		DuelScreen.round = 1;
		GameState.playerScore = 5;
		Score.score = 80;
		Score.roundPoints = 50;
		Player.health = 0;
		Phone.waitFor(() -> DuelScreen.state == 64);
		Phone.press(Phone.SELECT);
		Phone.waitFor(() -> DuelScreen.state == 59);
		Phone.play();
		assertEquals(1, DuelScreen.round);
		assertEquals(5, GameState.playerScore);
		assertEquals(80, Score.score);
		assertEquals(0, Score.roundPoints);
		assertEquals(100, Player.health);
	}

	@Test
	public void theWholeGangLeadsToTheDuelWhoseWinBanksTheRound()
	{
		// Two of round one's three bandits, so play must still go on.
		Score.roundPoints = 33;
		GameState.playerRoundScore = 2;
		Phone.sleep(150);
		assertEquals(60, DuelScreen.state);
		// A shot exactly at the deadline lies inside the window and wins.
		assertTrue(shootAt(RoundData.roundTimes[0]));
		assertEquals(63, DuelScreen.state);
		Phone.press(Phone.SELECT);
		Phone.waitFor(() -> DuelScreen.state == 59);
		assertEquals(1, DuelScreen.round);
		// Banked: the round's 33 plus round one's duel award of 50.
		assertEquals(33 + RoundData.points[0], Score.score);
		Phone.play();
		assertEquals(0, Score.roundPoints);
	}

	// Enters the duel, fires when elapsed ms have passed and waits out the second before the
	// result; returns whether the shot won.
	private static boolean shootAt(long elapsed)
	{
		Phone.duel();
		// Backdates the duel's start so the shot falls elapsed ms after it.
		DuelScreen.stateTime = System.currentTimeMillis() - elapsed;
		Phone.key(5);
		Phone.waitFor(() -> DuelScreen.playerShot || DuelScreen.opponentShot);
		boolean won = DuelScreen.playerShot;
		DuelScreen.stateTime -= 1000L;
		Phone.waitFor(() -> DuelScreen.state != 62);
		return won;
	}

	@Test
	public void theDuelIsWonOnlyWithinTheWindowOfTheDeadline()
	{
		int deadline = RoundData.roundTimes[0];
		int window = RoundData.roundWindows[0];
		// With deadline 3000 and window 300, shots at 2500 and 3310 lose while 2800 and 3100 win.
		assertFalse(shootAt(deadline - window - 200));
		playRoundOne();
		assertTrue(shootAt(deadline - window + 100));
		playRoundOne();
		assertTrue(shootAt(deadline + window - 200));
		playRoundOne();
		assertFalse(shootAt(deadline + window + 10));
		assertEquals(64, DuelScreen.state);
	}

	@Test
	public void winningRoundTwelveShowsTheFinalScreenLeftOnlyByTheMenu()
	{
		DuelScreen.round = 11;
		GameState.playerScore = 40;
		Score.score = 900;
		Score.roundPoints = 100;
		assertTrue(shootAt(RoundData.roundTimes[11]));
		assertEquals(65, DuelScreen.state);
		// The last round is banked too.
		assertEquals(40 + RoundData.roundNumbers[11], GameState.playerScore);
		// The 100 round points join the 900, then the duel award of 325.
		assertEquals(1000 + RoundData.points[11], Score.score);
		Phone.press(Phone.SELECT);
		Phone.sleep(150);
		assertEquals(65, DuelScreen.state);
		Phone.press(Phone.MENU);
		Phone.waitFor(() -> GameCanvas.game.screen == 0);
	}

	@Test
	public void codesToggleInvincibilityAndTheShortTimings()
	{
		// Each code is typed as a pair twice; Effects.reset after a match keeps the first code's
		// keys from counting toward the second.
		int[] code = {1, 9, 1, 9, 3, 7, 3, 7};
		for (int i = 0; i < 8; i++)
		{
			Phone.key(code[i]);
		}
		Phone.waitFor(() -> Player.invincible && Player.bonusDisabled);
		Player.health = 50;
		Phone.waitFor(() -> Player.health == 100 && Player.reloadDelay == 500);
		for (int i = 0; i < 8; i++)
		{
			Phone.key(code[i]);
		}
		Phone.waitFor(() -> !Player.invincible && !Player.bonusDisabled);
		Phone.waitFor(() -> Player.reloadDelay == 2000);
	}
}
