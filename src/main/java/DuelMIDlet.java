import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: the phone calls startApp once to begin and again after every pauseApp.
 */
public final class DuelMIDlet extends MIDlet
{
	protected void startApp()
	{
		if (GameCanvas.midlet != this)
		{
			GameCanvas.midlet = this;
			Display.getDisplay(this).setCurrent(new DuelScreen());
		}
		else
		{
			GameCanvas.game.resume();
		}
	}

	protected void pauseApp()
	{
		GameCanvas.game.pause();
	}

	protected void destroyApp(boolean unconditional) {}
}
