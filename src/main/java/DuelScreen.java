/*
 * Runs a phased duel game in which drawState picks one draw method per state code from 59 to 65.
 * Each draw method both paints its phase and, on the select or menu key, moves to the next phase.
 * The phases are a round briefing (59), live play (60), a wait screen (61), a timed reaction duel
 * (62), a round result (63), a failure (64) and a final screen (65). Every move to a new phase
 * sets state, builds text and widths, restarts stateTime and reloads the background, which is
 * chosen from state. The static round and shake values are read by Dynamite, and markTime and
 * advance bracket each trip to screen 0.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DuelScreen extends GameCanvas
{
	/**
	 * Drawn centred at the top of the briefing and wait screens; its height is also the top margin
	 * of every text block, even on screens that don't draw it.
	 */
	public Image wantedImage;
	public Image handImage;
	/**
	 * Zero-based round index into the RoundData arrays; the player sees it as round + 1.
	 */
	public static byte round;
	/**
	 * Phase code from 59 to 65, read by drawState, drawHud, loadBackground and advance.
	 */
	public static short state;
	/**
	 * Start of the current phase, or of the one-second hold after a duel shot; drawDuel measures
	 * its countdown from it.
	 */
	public static long stateTime;
	/**
	 * At most one of the two shot flags is set during a duel; each holds the duel phase for one
	 * second before drawDuel moves on and clears it.
	 */
	public static boolean playerShot = false;
	public static boolean opponentShot = false;

	/**
	 * Written by markTime when leaving for screen 0, and read back by advance.
	 */
	public static long leaveTime;
	public static int savedX;
	/**
	 * Current shake offset in pixels, kept within plus or minus width>>5 and added to the
	 * background, the scene positions and the explosion fragments.
	 */
	public static int shakeX;
	public static int shakeY;

	public DuelScreen()
	{
		setup(5);
	}

	/**
	 * Starts a fresh game by clearing the round, the money and both score totals, building the HUD
	 * text, and then entering the round-0 briefing through startRound.
	 */
	public final void initGame()
	{
		dirty = true;
		round = 0;
		Score.score = 0;
		GameState.playerScore = 0;
		GameState.opponentScore = 0;
		GameState.hudText = TextUtil.decode(66, TextUtil.key);
		// Text wraps to 90% of the screen width, for example 216 px on a 240 px wide screen.
		GameState.hudWidths = TextUtil.wrap(GameState.hudText, 0, GameState.hudText.length, width*9/10);
		startRound();
	}

	/**
	 * Every menu-key path calls this just before showScreen(0), so advance can later restore the
	 * player's x and shift the timers.
	 */
	public final void markTime()
	{
		leaveTime = System.currentTimeMillis();
		savedX = Player.x;
	}

	// Shifts every running timer by the time spent paused, then rebuilds the current texts.
	public final void advance()
	{
		// Adding the time spent away, for example 3000 ms, moves every stored start time 3000 ms
		// later, so nothing runs on or expires during the pause.
		for (int i = 0; i < 9; i++)
		{
			GameState.timers[i] += System.currentTimeMillis() - leaveTime;
		}
		for (int i = 0; i < BulletManager.count; i++)
		{
			BulletManager.spawnTimes[i] += System.currentTimeMillis() - leaveTime;
		}
		for (int i = 0; i < Props.count; i++)
		{
			Props.timers[i] += System.currentTimeMillis() - leaveTime;
		}
		for (int i = 0; i < Score.count; i++)
		{
			Score.timers[i] += System.currentTimeMillis() - leaveTime;
		}
		Bomb.dropTime += System.currentTimeMillis() - leaveTime;
		Dynamite.launchTime += System.currentTimeMillis() - leaveTime;
		// Puts back the player position saved by markTime.
		Player.x = savedX;
		GameState.hudText = TextUtil.decode(66, TextUtil.key);
		GameState.hudWidths = TextUtil.wrap(GameState.hudText, 0, GameState.hudText.length, width*9/10);
		// Each case must build the same text as the code that entered that state (startRound,
		// drawDuel, drawPlay), so change them together. States 60 and 62 carry no text.
		switch (state)
		{
			case 59:
				byte[] b1 = TextUtil.decode(1, TextUtil.key);
				byte[] b2 = TextUtil.encode((round + 1) + "");
				byte[] b3 = TextUtil.join(b1, b2, (byte)-1);
				byte[] b4 = TextUtil.decode(51 + 2 * round % 5, TextUtil.key);
				byte[] b5 = TextUtil.join(b3, b4, (byte)-2);
				byte[] b6 = TextUtil.decode(56 + round % 4, TextUtil.key);
				byte[] b7 = TextUtil.join(b5, b6, (byte)-1);
				byte[] b8 = TextUtil.decode(50, TextUtil.key);
				byte[] b9 = TextUtil.join(b7, b8, (byte)-2);
				byte[] b10 = TextUtil.encode(RoundData.roundNumbers[round] + "");
				byte[] b11 = TextUtil.join(b9, b10, (byte)-2);
				byte[] b12 = TextUtil.decode(39, TextUtil.key);
				byte[] b13 = TextUtil.join(b11, b12, (byte)-1);
				byte[] b14 = TextUtil.decode(49, TextUtil.key);
				byte[] b15 = TextUtil.join(b13, b14, (byte)-2);
				byte[] b16 = TextUtil.encode("$" + RoundData.prizes[round]);
				byte[] b17 = TextUtil.join(b15, b16, (byte)-1);
				byte[] b18 = TextUtil.decode(64, TextUtil.key);
				text = TextUtil.join(b17, b18, (byte)-1);
				widths = TextUtil.wrap(text, 0, text.length, width*9/10);
				break;
			case 61:
				byte[] b20 = TextUtil.decode(51 + 2 * round % 5, TextUtil.key);
				byte[] b21 = TextUtil.decode(56 + round % 4, TextUtil.key);
				byte[] b22 = TextUtil.join(b20, b21, (byte)-1);
				byte[] b23 = TextUtil.decode(60, TextUtil.key);
				byte[] b24 = TextUtil.join(b22, b23, (byte)-2);
				byte[] b25 = TextUtil.decode(61, TextUtil.key);
				byte[] b26 = TextUtil.join(b24, b25, (byte)-2);
				byte[] b27 = TextUtil.decode(49, TextUtil.key);
				byte[] b28 = TextUtil.join(b26, b27, (byte)-2);
				byte[] b29 = TextUtil.encode("$" + RoundData.points[round]);
				text = TextUtil.join(b28, b29, (byte)-1);
				widths = TextUtil.wrap(text, 0, text.length, width*9/10);
				break;
			case 63:
				byte[] b31 = TextUtil.decode(34, TextUtil.key);
				byte[] b32 = TextUtil.encode(GameState.playerRoundScore + "");
				byte[] b33 = TextUtil.join(b31, b32, (byte)-2);
				byte[] b34 = TextUtil.decode(42, TextUtil.key);
				byte[] b35 = TextUtil.join(b33, b34, (byte)-1);
				byte[] b36 = TextUtil.encode(GameState.opponentRoundScore + "");
				byte[] b37 = TextUtil.join(b35, b36, (byte)-2);
				byte[] b38 = TextUtil.decode(43, TextUtil.key);
				byte[] b39 = TextUtil.join(b37, b38, (byte)-1);
				// Shows the round's earned money plus the round's RoundData.points, the same sum
				// that drawResult adds to Score.score.
				byte[] b40 = TextUtil.encode((Score.roundPoints + RoundData.points[round]) + "");
				byte[] b41 = TextUtil.join(b39, b40, (byte)-2);
				byte[] b42 = TextUtil.decode(65, TextUtil.key);
				text = TextUtil.join(b41, b42, (byte)-1);
				widths = TextUtil.wrap(text, 0, text.length, width*9/10);
				break;
			case 64:
				byte[] b44 = TextUtil.decode(35, TextUtil.key);
				byte[] b45 = TextUtil.decode(62, TextUtil.key);
				text = TextUtil.join(b44, b45, (byte)-2);
				widths = TextUtil.wrap(text, 0, text.length, width*9/10);
				break;
			case 65:
				byte[] b47 = TextUtil.decode(45, TextUtil.key);
				byte[] b48 = TextUtil.decode(47, TextUtil.key);
				byte[] b49 = TextUtil.join(b47, b48, (byte)-2);
				byte[] b50 = TextUtil.encode(GameState.playerScore + "");
				byte[] b51 = TextUtil.join(b49, b50, (byte)-2);
				byte[] b52 = TextUtil.decode(42, TextUtil.key);
				byte[] b53 = TextUtil.join(b51, b52, (byte)-1);
				byte[] b54 = TextUtil.encode(GameState.opponentScore + "");
				byte[] b55 = TextUtil.join(b53, b54, (byte)-2);
				byte[] b56 = TextUtil.decode(43, TextUtil.key);
				byte[] b57 = TextUtil.join(b55, b56, (byte)-1);
				byte[] b58 = TextUtil.encode((Score.roundPoints + RoundData.points[round]) + "");
				byte[] b59 = TextUtil.join(b57, b58, (byte)-2);
				byte[] b60 = TextUtil.decode(65, TextUtil.key);
				text = TextUtil.join(b59, b60, (byte)-1);
				widths = TextUtil.wrap(text, 0, text.length, width*9/10);
				break;
		}
		// The background depends on state, so it is reloaded for whichever phase is being resumed.
		loadBackground();
	}

	/**
	 * Returns to the current round's briefing, dropping any play or duel in progress; round and
	 * the totals are kept.
	 */
	public final void resume()
	{
		super.resume();
		startRound();
		dirty = true;
		GameState.hudText = TextUtil.decode(66, TextUtil.key);
		GameState.hudWidths = TextUtil.wrap(GameState.hudText, 0, GameState.hudText.length, width*9/10);
	}

	public final void pause()
	{
		super.pause();
	}

	/**
	 * Enters the briefing for the current value of round without touching any score, so callers
	 * set round first.
	 */
	private void startRound()
	{
		pause();
		state = 59;
		byte[] b1 = TextUtil.decode(1, TextUtil.key);
		byte[] b2 = TextUtil.encode((round + 1) + "");
		byte[] b3 = TextUtil.join(b1, b2, (byte)-1);
		// 2 * round % 5 groups as (2 * round) % 5, so rounds 0 to 4 use texts 51, 53, 55, 52 and
		// 54; 56 + round % 4 cycles through 56 to 59.
		byte[] b4 = TextUtil.decode(51 + 2 * round % 5, TextUtil.key);
		byte[] b5 = TextUtil.join(b3, b4, (byte)-2);
		byte[] b6 = TextUtil.decode(56 + round % 4, TextUtil.key);
		byte[] b7 = TextUtil.join(b5, b6, (byte)-1);
		byte[] b8 = TextUtil.decode(50, TextUtil.key);
		byte[] b9 = TextUtil.join(b7, b8, (byte)-2);
		byte[] b10 = TextUtil.encode(RoundData.roundNumbers[round] + "");
		byte[] b11 = TextUtil.join(b9, b10, (byte)-2);
		byte[] b12 = TextUtil.decode(39, TextUtil.key);
		byte[] b13 = TextUtil.join(b11, b12, (byte)-1);
		byte[] b14 = TextUtil.decode(49, TextUtil.key);
		byte[] b15 = TextUtil.join(b13, b14, (byte)-2);
		byte[] b16 = TextUtil.encode("$" + RoundData.prizes[round]);
		byte[] b17 = TextUtil.join(b15, b16, (byte)-1);
		byte[] b18 = TextUtil.decode(64, TextUtil.key);
		text = TextUtil.join(b17, b18, (byte)-1);
		widths = TextUtil.wrap(text, 0, text.length, width*9/10);
		loadBackground();
		// Centres the player, for example x 120 on a 240 px wide screen.
		Player.x = width>>1;
	}

	public final void render(Graphics g)
	{
		drawState(g);
	}

	/**
	 * Does one slice of loading chosen by step: steps 1 and 2 load images, step 3 resets round,
	 * health, flags and money and starts the intro, and step 0 resets GameState. Any other value
	 * does nothing.
	 */
	public final void loadStep(int step)
	{
		switch (step)
		{
			case 1:
				Player.loadImages();
				Bomb.loadImage();
				Dynamite.loadImages();
				Score.reset();
				break;
			case 2:
				BulletManager.loadImages();
				try
				{
					handImage = Image.createImage("/duel_hand.png");
					wantedImage = Image.createImage("/wanted.png");
				}
				catch (IOException ioException)
				{
					ioException.printStackTrace();
				}
				break;
			case 3:
				GameState.init();
				Props.limit = 12;
				round = 0;
				Player.health = 100;
				Player.invincible = false;
				GameState.ready = false;
				Score.roundPoints = 0;
				Effects.reset();
				new Intro();
				Intro.start();
				break;
			case 0:
				GameState.reset();
				break;
		}
	}

	// Jitters the scene for a second after a dynamite explosion.
	private static void updateShake()
	{
		if (System.currentTimeMillis() - Dynamite.explodeTime < 1000L)
		{
			// On each axis a draw of 0 steps back one pixel and a draw of 2 steps forward one
			// pixel, while any other draw holds; the limit width>>5 is 7 px on a 240 px wide
			// screen.
			int rx = GameState.random(3);
			int ry = GameState.random(3);

			if (rx == 0 && shakeX > -(width>>5))
				shakeX--;
			else if (rx == 2 && shakeX < (width>>5))
				shakeX++;

			if (ry == 0 && shakeY > -(width>>5))
				shakeY--;
			else if (ry == 2 && shakeY < (width>>5))
				shakeY++;
		}
		else
		{
			// Once the second has passed, the offset snaps straight back to zero.
			shakeX = 0;
			shakeY = 0;
		}
		// Rebuilds the nine scene positions every frame from the layout for round % 3, the same
		// index that picks the play background, plus the current shake.
		for (int i = 0; i < 9; i++)
		{
			GameState.xPositions[i] = GameState.baseX[round % 3][i] + shakeX;
			GameState.yPositions[i] = GameState.baseY[round % 3][i] + shakeY;
		}
	}

	/**
	 * In the briefing, menu leaves the screen and select starts play after clearing the round's
	 * health, counters and live objects. With neither key pressed, it draws the briefing text.
	 */
	private void drawIntro(Graphics g)
	{
		// Each handled key flag is cleared, so one press acts only once.
		if (keys[menuKey])
		{
			keys[menuKey] = false;
			markTime();
			showScreen(0);
		}
		else if (keys[selectKey])
		{
			keys[selectKey] = false;
			state = 60;
			stateTime = System.currentTimeMillis();
			// state is set to 60 before this call, so loadBackground picks the round's scene
			// image.
			loadBackground();
			Player.health = 100;
			GameState.playerRoundScore = 0;
			GameState.opponentRoundScore = 0;
			Dynamite.armed = false;
			Bomb.active = false;
			BulletManager.count = 0;
			Props.count = 0;
			Score.count = 0;
			Score.roundPoints = 0;
			Player.lastHitTime = 0L;
		}
		else
		{
			g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
			g.drawImage(wantedImage, width>>1, 0, Graphics.TOP | Graphics.HCENTER);
			// The text box runs as left, top, right, bottom: from below the poster down to 15 px
			// above the bottom edge.
			int[] margins = {0, wantedImage.getHeight(), width, height - 15};
			TextUtil.draw(g, text, widths, 0, margins, 1);
			drawHud(g);
		}
	}

	/**
	 * In live play, loss is checked before the kill target, and only when neither applies does the
	 * frame update the shake and draw the scene. A frame that changes state draws nothing, and the
	 * next frame's dispatch paints the new phase.
	 */
	private void drawPlay(Graphics g)
	{
		if (keys[menuKey])
		{
			keys[menuKey] = false;
			markTime();
			showScreen(0);
			return;
		}
		else if (keys[selectKey])
		{
			// Select is consumed but has no effect during play.
			keys[selectKey] = false;
		}

		// Health is checked first, so a frame that reaches zero health and the target together
		// counts as a failure.
		if (Player.health <= 0)
		{
			state = 64;
			byte[] b1 = TextUtil.decode(35, TextUtil.key);
			byte[] b2 = TextUtil.decode(62, TextUtil.key);
			text = TextUtil.join(b1, b2, (byte)-2);
			widths = TextUtil.wrap(text, 0, text.length, width*9/10);
			stateTime = System.currentTimeMillis();
			loadBackground();
		}
		// Shooting the whole gang leads to the duel.
		else if (GameState.playerRoundScore >= RoundData.roundNumbers[round])
		{
			state = 61;
			byte[] b1 = TextUtil.decode(51 + 2 * round % 5, TextUtil.key);
			byte[] b2 = TextUtil.decode(56 + round % 4, TextUtil.key);
			byte[] b3 = TextUtil.join(b1, b2, (byte)-1);
			byte[] b4 = TextUtil.decode(60, TextUtil.key);
			byte[] b5 = TextUtil.join(b3, b4, (byte)-2);
			byte[] b6 = TextUtil.decode(61, TextUtil.key);
			byte[] b7 = TextUtil.join(b5, b6, (byte)-2);
			byte[] b8 = TextUtil.decode(49, TextUtil.key);
			byte[] b9 = TextUtil.join(b7, b8, (byte)-2);
			byte[] b10 = TextUtil.encode("$" + RoundData.points[round]);
			text = TextUtil.join(b9, b10, (byte)-1);
			widths = TextUtil.wrap(text, 0, text.length, width*9/10);
			stateTime = System.currentTimeMillis();
			loadBackground();
		}
		else
		{

			updateShake();

			// Later calls paint over earlier ones, so the health bar, overlays, HUD and money end
			// up on top of the scene.
			drawBackground(g);
			GameState.render(g);
			Dynamite.drawDynamite(g);
			Bomb.render(g);
			Player.draw(g);
			Props.render(g);
			BulletManager.render(g);
			Score.render(g);
			Effects.update();
			Player.drawHealthBar(g);
			Props.renderOverlay(g);
			GameState.renderOverlay(g);
			drawHud(g);
			drawScore(g);
		}
	}

	/**
	 * On the wait screen before the duel, select clears playerShot and starts the duel clock, and
	 * the duel art is loaded because state is 62.
	 */
	private void drawDuelWait(Graphics g)
	{
		if (keys[menuKey])
		{
			keys[menuKey] = false;
			markTime();
			showScreen(0);
		}
		else if (keys[selectKey])
		{
			keys[selectKey] = false;
			state = 62;
			playerShot = false;
			stateTime = System.currentTimeMillis();
			loadBackground();
		}
		else
		{
			g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
			g.drawImage(wantedImage, width>>1, 0, Graphics.TOP | Graphics.HCENTER);
			int[] margins = {0, wantedImage.getHeight(), width, height - 15};
			TextUtil.draw(g, text, widths, 0, margins, 1);
			drawHud(g);
		}
	}

	/**
	 * The player must fire within roundWindows[round] ms either side of the roundTimes[round]
	 * deadline, counted from stateTime, and the seconds left are drawn as a clock hand.
	 */
	private void drawDuel(Graphics g)
	{
		// Menu and select presses are thrown away here, so they don't carry over to the next
		// screen.
		if (keys[menuKey]) keys[menuKey] = false;
		if (keys[selectKey]) keys[selectKey] = false;
		g.setClip(0, 0, width, height);
		g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
		// Seconds left on the clock, shown by the hand position below
		long timer = (RoundData.roundTimes[round] - (System.currentTimeMillis() - stateTime)) / 1000L + 1L;
		// Past the deadline, integer division truncates toward zero, so for example -400 / 1000 +
		// 1 would give 1; forcing 0 here prevents that.
		if (RoundData.roundTimes[round] - (System.currentTimeMillis() - stateTime) <= 0L)
		{
			timer = 0L;
		}

		// The opponent fires once the allowed window after the deadline has passed
		if (RoundData.roundTimes[round] - (System.currentTimeMillis() - stateTime) < -RoundData.roundWindows[round] && !playerShot && !opponentShot)
		{
			// Restarting the clock here starts the opponent's one-second hold from the moment of
			// the shot.
			stateTime = System.currentTimeMillis();
			opponentShot = true;
		}
		// The flash and hand are placed at fixed pixel positions that are not scaled to the
		// screen, unlike the text layout.
		if (playerShot)
		{
			timer = 0L;
			g.setColor(255, 191, 0);
			g.fillArc(110, 120, 8, 8, 0, 360);
			g.drawImage(handImage, 47, 37, Graphics.TOP | Graphics.LEFT);
		}
		if (opponentShot)
		{
			timer = 0L;
			g.setColor(255, 191, 0);
			g.fillArc(34, 68, 12, 12, 0, 360);
		}
		// A winning shot stays on screen for one second before the phase changes.
		if (System.currentTimeMillis() - stateTime >= 1000L && playerShot)
		{
			// Round 11 is the last; winning it banks the round as drawResult does and leads to
			// the final screen instead of a round result.
			if (round == 11)
			{
				state = 65;
				GameState.playerScore += GameState.playerRoundScore;
				GameState.opponentScore += GameState.opponentRoundScore;
				Score.score += Score.roundPoints + RoundData.points[round];
				byte[] b1 = TextUtil.decode(45, TextUtil.key);
				byte[] b2 = TextUtil.decode(47, TextUtil.key);
				byte[] b3 = TextUtil.join(b1, b2, (byte)-2);
				byte[] b4 = TextUtil.encode(GameState.playerScore + "");
				byte[] b5 = TextUtil.join(b3, b4, (byte)-2);
				byte[] b6 = TextUtil.decode(42, TextUtil.key);
				byte[] b7 = TextUtil.join(b5, b6, (byte)-1);
				byte[] b8 = TextUtil.encode(GameState.opponentScore + "");
				byte[] b9 = TextUtil.join(b7, b8, (byte)-2);
				byte[] b10 = TextUtil.decode(43, TextUtil.key);
				byte[] b11 = TextUtil.join(b9, b10, (byte)-1);
				byte[] b12 = TextUtil.encode((Score.roundPoints + RoundData.points[round]) + "");
				byte[] b13 = TextUtil.join(b11, b12, (byte)-2);
				byte[] b14 = TextUtil.decode(65, TextUtil.key);
				text = TextUtil.join(b13, b14, (byte)-1);
				widths = TextUtil.wrap(text, 0, text.length, width*9/10);
			}
			else
			{
				// Rounds other than 11 go to the round result, and the totals are banked only when
				// the player confirms there.
				state = 63;
				byte[] b1 = TextUtil.decode(34, TextUtil.key);
				byte[] b2 = TextUtil.encode(GameState.playerRoundScore + "");
				byte[] b3 = TextUtil.join(b1, b2, (byte)-2);
				byte[] b4 = TextUtil.decode(42, TextUtil.key);
				byte[] b5 = TextUtil.join(b3, b4, (byte)-1);
				byte[] b6 = TextUtil.encode(GameState.opponentRoundScore + "");
				byte[] b7 = TextUtil.join(b5, b6, (byte)-2);
				byte[] b8 = TextUtil.decode(43, TextUtil.key);
				byte[] b9 = TextUtil.join(b7, b8, (byte)-1);
				byte[] b10 = TextUtil.encode((Score.roundPoints + RoundData.points[round]) + "");
				byte[] b11 = TextUtil.join(b9, b10, (byte)-2);
				byte[] b12 = TextUtil.decode(65, TextUtil.key);
				text = TextUtil.join(b11, b12, (byte)-1);
				widths = TextUtil.wrap(text, 0, text.length, width*9/10);
			}
			stateTime = System.currentTimeMillis();
			playerShot = false;
			loadBackground();
		}
		// A losing or timed-out duel shows the opponent's shot for one second and then leads to
		// the failure screen.
		if (System.currentTimeMillis() - stateTime >= 1000L && opponentShot)
		{
			state = 64;
			byte[] b1 = TextUtil.decode(35, TextUtil.key);
			byte[] b2 = TextUtil.decode(62, TextUtil.key);
			text = TextUtil.join(b1, b2, (byte)-2);
			widths = TextUtil.wrap(text, 0, text.length, width*9/10);
			stateTime = System.currentTimeMillis();
			opponentShot = false;
			loadBackground();
		}
		g.setClip(0, 0, width, height);
		g.setColor(0);
		// Hand positions for 5 down to 0 are drawn around a fixed centre at (165, 64); a value
		// above 5, such as 6 right at the start, draws no hand.
		if (timer == 5L)
		{
			g.drawLine(165, 64, 162, 69);
		}
		else if (timer == 4L)
		{
			g.drawLine(165, 64, 159, 66);
		}
		else if (timer == 3L)
		{
			g.drawLine(165, 64, 158, 64);
		}
		else if (timer == 2L)
		{
			g.drawLine(165, 64, 159, 60);
		}
		else if (timer == 1L)
		{
			g.drawLine(165, 64, 162, 57);
		}
		else if (timer == 0L)
		{
			g.drawLine(165, 64, 165, 56);
		}
	}

	private void drawResult(Graphics g)
	{
		if (keys[menuKey])
		{
			keys[menuKey] = false;
			markTime();
			showScreen(0);
		}
		else if (keys[selectKey])
		{
			keys[selectKey] = false;
			// Totals change only here and on winning the last round, so a failed round's scores
			// never count; this must come before the round increment.
			GameState.playerScore += GameState.playerRoundScore;
			GameState.opponentScore += GameState.opponentRoundScore;
			Score.score += Score.roundPoints + RoundData.points[round];
			// startRound sets state 59 for the new round, so the stateTime and loadBackground
			// calls after it restart that briefing.
			round++;

			startRound();
			stateTime = System.currentTimeMillis();
			loadBackground();
		}
		else
		{
			g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
			int[] margins = {0, wantedImage.getHeight(), width, height - 15};
			TextUtil.draw(g, text, widths, 0, margins, 1);
			drawHud(g);
		}
	}

	/**
	 * Select replays the same round from its briefing; round does not advance and nothing from the
	 * failed round is banked.
	 */
	private void drawFail(Graphics g)
	{
		if (keys[menuKey])
		{
			keys[menuKey] = false;
			markTime();
			showScreen(0);
		}
		else if (keys[selectKey])
		{
			keys[selectKey] = false;
			state = 59;
			stateTime = System.currentTimeMillis();
			startRound();
		}
		else
		{
			g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
			int[] margins = {0, wantedImage.getHeight(), width, height - 15};
			TextUtil.draw(g, text, widths, 0, margins, 1);
			drawHud(g);
		}
	}

	/**
	 * On the final screen only the menu key does anything, and otherwise the screen just keeps
	 * redrawing the final text.
	 */
	private void drawFinal(Graphics g)
	{
		if (keys[menuKey])
		{
			keys[menuKey] = false;
			markTime();
			showScreen(0);
			return;
		}

		g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
		int[] margins = {0, wantedImage.getHeight(), width, height - 15};
		TextUtil.draw(g, text, widths, 0, margins, 1);
		drawHud(g);
	}

	/**
	 * Chooses the image from state alone: the duel art for 62, one of three scene images by round
	 * % 3 for 60 (round 4 gives /bckg2.png), and the paper image for every other phase. Callers
	 * set state first.
	 */
	public static void loadBackground()
	{
		try
		{
			if (state == 62)
			{
				background = Image.createImage("/duel.png");
			}
			else if (state == 60)
			{
				background = Image.createImage("/bckg" + (round % 3 + 1) + ".png");
			}
			else
			{
				background = Image.createImage("/paper.png");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private static void drawBackground(Graphics g)
	{
		g.setClip(0, 0, width, height);
		// The background is drawn at the shake offset, so the whole scene jitters with it.
		g.drawImage(background, shakeX, shakeY, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Draws the round's money in a box from mid-width to the right edge and 30 px tall, wrapped to
	 * half the screen width.
	 */
	private static void drawScore(Graphics g)
	{
		byte[] money = TextUtil.encode("$" + Score.roundPoints);
		short[] widths = TextUtil.wrap(money, 0, money.length, width>>1);
		int[] margins = new int[]{width>>1, 0, width, 30};
		TextUtil.draw(g, money, widths, 0, margins, 2);
	}

	private static void drawHud(Graphics g)
	{
		// The duel phase (62) draws no HUD, play (60) draws glyph 213 on a 14 px black square near
		// the bottom right, and the other phases call drawCounter at set positions.
		switch (state)
		{
			case 59:
				hudX = 8;
				hudY = 9;
				drawCounter(g, hudX, hudY);
				break;
			case 60:
				g.setColor(0);
				// The clip is set to the square before filling, so the fill and the glyph stay
				// inside it.
				g.setClip(width-15, height-18, 14, 14);
				g.fillRect(width-15, height-18, 14, 14);
				TextUtil.drawGlyph(g, 213, width-8, height-14, 5);
				break;
			case 61:
				hudX = 8;
				hudY = 9;
				drawCounter(g, hudX, hudY);
				break;
			case 62:
				break;
			case 63:
				hudX = 8;
				hudY = 9;
				drawCounter(g, hudX, hudY);
				break;
			case 64:
				hudX = 63;
				hudY = 9;
				drawCounter(g, hudX, hudY);
				break;
			case 65:
				hudY = 9;
				drawCounter(g, -1, hudY);
				break;
		}
	}

	private void drawState(Graphics g)
	{
		// Any state value outside 59 to 65 draws nothing.
		switch (state)
		{
			case 59:
				drawIntro(g);
				break;
			case 60:
				drawPlay(g);
				break;
			case 61:
				drawDuelWait(g);
				break;
			case 62:
				drawDuel(g);
				break;
			case 63:
				drawResult(g);
				break;
			case 64:
				drawFail(g);
				break;
			case 65:
				drawFinal(g);
				break;
		}
	}

	/**
	 * Effects sees every key first; after that, key codes 4 and 6 steer during play and 5 fires in
	 * the duel.
	 */
	public final void onKeyDown(int key)
	{
		Effects.handleKey(key);
		if (state == 60)
		{
			if (key == 4)
			{
				// Movement is measured from moveStart and moveStartX, so both restart at every
				// direction change.
				Player.movingLeft = true;
				Player.moveStart = System.currentTimeMillis();
				Player.moveStartX = Player.x;
			}
			if (key == 6)
			{
				Player.movingRight = true;
				Player.moveStart = System.currentTimeMillis();
				Player.moveStartX = Player.x;
			}
		}
		else if (state == 62 && key == 5)
		{
			// Only one shot is allowed per duel: once either side has fired, further presses are
			// ignored until the phase changes.
			if (playerShot || opponentShot) return;
			// Firing close enough to the deadline wins, otherwise the opponent gets the shot
			if (Math.abs(RoundData.roundTimes[round] - (System.currentTimeMillis() - stateTime)) <  RoundData.roundWindows[round])
			{
				// With a 5000 ms time and a 300 ms window, firing at 4800 ms gives 200 < 300 and
				// wins, while firing at 4600 ms gives 400, which is too far from the deadline, so
				// the opponent gets the shot.
				playerShot = true;
			}
			else
			{
				opponentShot = true;
			}
			// Restarting the clock starts the one-second display that drawDuel waits for before it
			// switches phase.
			stateTime = System.currentTimeMillis();
		}
	}

	public final void onKeyUp(int key)
	{
		if (key == 4)
		{
			Player.movingLeft = false;
		}
		if (key == 6)
		{
			Player.movingRight = false;
		}
		// Releasing any key, not only 4 or 6, restarts the movement reference, so a held direction
		// carries on from the current x.
		Player.moveStart = System.currentTimeMillis();
		Player.moveStartX = Player.x;
	}

	/**
	 * Only logs the touch point, shifted down by 56 px; it does not affect play.
	 */
	public final void pointerPressed(int x, int y)
	{
		y += 56;
		System.out.println(x + ":" + y);
	}

	public final void pointerReleased(int x, int y) {}
}
