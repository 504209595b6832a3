import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Canvas;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * The menu of a MIDlet just started, in a phone of its own: exit comes last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest
{
	@Test
	public void continueDoesNothingBeforeAGame()
	{
		Phone.start();
		Phone.key(5);
		Phone.sleep(200);
		assertEquals(0, GameCanvas.game.screen);
		assertFalse(GameCanvas.game.dirty);
	}

	@Test
	public void exitEndsTheMidlet()
	{
		Phone.start();
		Intro.start();
		Phone.key(8);
		Phone.key(8);
		// The MIDlet ends on the press: no release follows.
		Phone.down(Canvas.KEY_NUM5);
		Phone.waitFor(() -> GameCanvas.midlet == null);
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof DuelMIDlet);
	}
}
