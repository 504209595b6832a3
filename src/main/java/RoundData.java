/**
 * Per-round values, one entry a round (0..11), rising with the round.
 */
public final class RoundData
{
	// The medkit's fall, px/s.
	public static final int[] kitSpeed = {60, 65, 70, 75, 80, 85, 90, 95, 100, 105, 110, 115};
	// The bandits' bullets, px/s.
	public static final int[] bulletSpeed = {80, 90, 100, 110, 120, 130, 140, 150, 160, 170, 180, 190};
	// Health a bullet takes.
	public static final int[] bulletDamage = {5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
	// The player's walk, px/s.
	public static final int[] moveSpeed = {60, 65, 70, 75, 80, 85, 90, 95, 100, 105, 110, 115};
	// The dynamite's fall, px/s; never 0.
	public static final int[] speeds = {50, 55, 60, 65, 70, 75, 80, 85, 90, 95, 100, 105};
	// The duel's deadline, ms; at most 6000 so that the clock's hands 5..0 show.
	public static final int[] roundTimes = {3000, 3250, 3500, 3750, 4000, 4250, 4500, 4750, 5000, 5250, 5500, 5750};
	// How far from the deadline the duel's shot may fall, ms.
	public static final int[] roundWindows = {300, 325, 350, 375, 400, 425, 450, 475, 500, 525, 550, 575};
	// The gang: bandits to shoot before the duel.
	public static final int[] roundNumbers = {3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14};
	// The poster's reward, $.
	public static final int[] prizes = {100, 150, 200, 250, 300, 350, 400, 450, 500, 550, 600, 650};
	// The duel's fixed award, $.
	public static final int[] points = {50, 75, 100, 125, 150, 175, 200, 225, 250, 275, 300, 325};
}
