/**
 * Server addresses and the graphics-quality presets.
 */
public final class GameConfig
{
	/** The login server: system property "game.server", else the stand-in on this machine. */
	public static String defaultServerUrl = property("game.server", "http://localhost:8086/game");

	/** The game server requests go to; set from the server list after login. */
	public static String serverUrl = defaultServerUrl;

	/** The login server of the account screens (the same as defaultServerUrl). */
	public static String loginServer = defaultServerUrl;

	/** The server of the account requests (register, passwords); set to loginServer before each. */
	public static String activeServer = loginServer;

	/** The page opened on exit (GameMain.exitApp appends its suffix): system property "game.service", else the root of the login server. */
	public static String serviceUrl = property("game.service", defaultServerUrl.substring(0, defaultServerUrl.lastIndexOf('/') + 1));

	/**
	 * Display flags per graphics quality (0 high, 1 medium, 2 low, 3 only NPCs); -1 keeps the
	 * current value. Flags, in groups of five: 0-4 own figure, 5-9 other players (5: drawn), 10-14
	 * NPCs, 15-19 monsters (the third of each group, 2/7/12/17, is the name, a user setting), 20 map
	 * tiles, 21 moving map sprites (off from medium), 22 portal marks (off from low), 24 team
	 * portraits (user setting), 28 control mode and 29 team invitations (user settings the
	 * constructor sets). Presets keep the user settings, whose 1 is 关闭/方向键/拒绝 on the settings
	 * page (59).
	 */
	public static byte[][] qualityPresets = {
		{1, 1, -1, 1, 1, 1, 1, -1, 1, 1, 1, 1, -1, 1, 1, 1, 1, -1, 1, 1, 1, 1, 1, 1, -1, 1, 1, 1, -1, -1},
		{1, 1, -1, 1, 0, 1, 1, -1, 1, 0, 1, 1, -1, 1, 0, 1, 1, -1, 1, 0, 1, 0, 1, 1, -1, 1, 0, 0, -1, -1},
		{1, 1, -1, 0, 0, 1, 1, -1, 0, 0, 1, 1, -1, 0, 0, 1, 1, -1, 0, 0, 1, 0, 0, 0, -1, 0, 0, 0, -1, -1},
		{1, 1, -1, 0, 0, 0, 0, -1, 0, 0, 1, 1, -1, 0, 0, 0, 0, -1, 0, 0, 1, 0, 0, 0, -1, 0, 0, 0, -1, -1}
	};

	private GameConfig()
	{
	}

	private static String property(String name, String fallback)
	{
		String value = null;
		try
		{
			value = System.getProperty(name);
		}
		catch (SecurityException e)
		{
		}
		return value == null || value.length() == 0 ? fallback : value;
	}
}
