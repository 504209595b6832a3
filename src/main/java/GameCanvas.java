import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas with its own frame thread: the thread runs the loading steps through
 * loadStep, then repaints about every 40 ms. Screen 0 is the menu (Intro), 1 the game.
 */
public abstract class GameCanvas extends Canvas implements Runnable
{
	public static int width;
	public static int height;
	public static Image background;
	public static int hudX;
	public static int hudY;
	public static GameCanvas game;
	// Cleared when the player leaves the program; the frame thread stops with it.
	public static DuelMIDlet midlet;

	public static final int selectKey = 5;
	public static final int menuKey = 10;

	// True once a game runs; the menu continues only then.
	public boolean dirty;
	public byte[] text;
	public short[] widths;
	// A flag per key index, set on press; the game clears what it consumes.
	public boolean[] keys = new boolean[11];
	// -1 until the menu shows, so paint draws nothing while loading.
	public int screen = -1;
	private int steps;

	protected final void setup(int steps)
	{
		setFullScreenMode(true);
		width = getWidth();
		height = getHeight();
		game = this;
		this.steps = steps;
		new Thread(this).start();
	}

	public final void run()
	{
		for (int step = 0; step < steps; step++)
		{
			loadStep(step);
		}
		while (midlet != null)
		{
			repaint();
			try
			{
				Thread.sleep(40L);
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
	}

	protected final void paint(Graphics g)
	{
		if (screen == 0)
		{
			Intro.draw(g);
		}
		else if (screen == 1)
		{
			render(g);
		}
	}

	protected final void keyPressed(int keyCode)
	{
		int k = keyIndex(keyCode);
		if (k < 0) return;
		if (screen == 0)
		{
			Intro.handleKey(k);
		}
		else
		{
			keys[k] = true;
			onKeyDown(k);
		}
	}

	protected final void keyReleased(int keyCode)
	{
		int k = keyIndex(keyCode);
		if (k >= 0 && screen != 0) onKeyUp(k);
	}

	// Digits give 0..9, the soft keys selectKey and menuKey, the game actions the digit they sit on.
	private int keyIndex(int keyCode)
	{
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) return keyCode - KEY_NUM0;
		if (keyCode == -6) return selectKey;
		if (keyCode == -7) return menuKey;
		switch (getGameAction(keyCode))
		{
			case LEFT:
				return 4;
			case RIGHT:
				return 6;
			case UP:
				return 2;
			case DOWN:
				return 8;
			case FIRE:
				return 5;
		}
		return -1;
	}

	public void showScreen(int screen)
	{
		this.screen = screen;
	}

	public void pause()
	{
		for (int k = 0; k < keys.length; k++)
		{
			keys[k] = false;
		}
	}

	public void resume()
	{
		showScreen(1);
	}

	// The banked money at x, y in the text font; x of -1 centres it.
	public static void drawCounter(Graphics g, int x, int y)
	{
		g.setClip(0, 0, width, height);
		g.setColor(0);
		g.setFont(Font.getDefaultFont());
		g.drawString("$" + Score.score, x < 0 ? width >> 1 : x, y, Graphics.TOP | (x < 0 ? Graphics.HCENTER : Graphics.LEFT));
	}

	public abstract void initGame();

	public abstract void markTime();

	public abstract void advance();

	public abstract void render(Graphics g);

	public abstract void loadStep(int step);

	public abstract void onKeyDown(int key);

	public abstract void onKeyUp(int key);
}
