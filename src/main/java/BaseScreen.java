import javax.microedition.lcdui.Graphics;

/**
 * Base of the start screens. Its only subclass is SplashScreen, and getInstance() returns that
 * one object. The canvas reaches it on entering states 3 and 6 (initMenus), in the paint of state
 * 3 (drawSplash), for keys of states 6, 30, 80, 81 and 82 (handleKey) and for taps in state 6
 * (handlePointer).
 */
public abstract class BaseScreen
{
	private static BaseScreen instance;

	public static BaseScreen getInstance()
	{
		if (instance == null)
		{
			instance = new SplashScreen();
		}
		return instance;
	}

	/** Fills the menu of the entered state; state 6 is the main menu. */
	public abstract void initMenus(byte state);

	/** The action key of the given state. */
	public abstract void handleKey(byte state);

	public abstract void drawSplash(Graphics g, byte state);

	public abstract void handlePointer(int x, int y, byte state);
}
