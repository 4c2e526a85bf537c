/**
 * The loading screen's work (state 15). Entering 15 locks screen changes (GameMain.setState only
 * records pendingState); the reply dispatcher leaves 15 through finish(), and the world is loaded
 * here one step per frame so the loading screen keeps drawing.
 */
public final class LoadingTask
{
	private static LoadingTask instance;

	/** The state 15 was entered from: a dropped connection goes back there. */
	private byte returnState = 6;

	/** The next step of loading the world (0 = nothing to do). */
	private int step;

	/** Teleport data of the map being loaded (MapRenderer.loadAreaData). */
	private byte[] areaData;

	private LoadingTask()
	{
	}

	public static LoadingTask getInstance()
	{
		if (instance == null)
		{
			instance = new LoadingTask();
		}
		return instance;
	}

	/** Called on entering state 15, while GameMain.screenState still holds the state being left. */
	public final void start(int first)
	{
		returnState = GameMain.screenState == 15 ? returnState : GameMain.screenState;
		step = first;
		areaData = null;
	}

	/** The enter-world reply is read (player record in GameMain.player): load its map, then the world UI. */
	final void loadWorld(byte[] area)
	{
		areaData = area;
		step = 1;
		GameMain.setLoadingProgress(10, 20);
	}

	/** One loading step per frame (from SoundPlayer.update). */
	final void update()
	{
		GameMain gm = GameMain.instance;
		switch (step)
		{
			case 1:
				step = 2;
				MapRenderer.getInstance().loadMap(gm.player.areaCode);
				break;
			case 2:
				step = 3;
				MapRenderer.loadAreaData(areaData);
				areaData = null;
				GameMain.setLoadingProgress(25, 30);
				break;
			case 3:
				step = 0;
				// loadMainMenu asks for state 30; while 15 is locked that only sets pendingState.
				gm.loadMainMenu();
				finish((byte) 30);
				break;
			default:
				break;
		}
	}

	/** Leaves state 15 (or, outside it, just changes state) for the given state. */
	final void finish(byte state)
	{
		step = 0;
		areaData = null;
		GameMain gm = GameMain.instance;
		if (GameMain.screenState != 15)
		{
			gm.setState(state, false);
			return;
		}
		GameMain.inMessageMode = true;
		try
		{
			gm.setState(state, false);
		}
		finally
		{
			GameMain.inMessageMode = false;
		}
	}

	/** After a dropped connection: stop loading and leave state 15 for the state it was entered from. */
	final void cancel()
	{
		step = 0;
		areaData = null;
		if (GameMain.screenState == 15 && GameMain.instance != null)
		{
			finish(returnState);
		}
	}
}
