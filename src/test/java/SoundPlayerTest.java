import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;

import javax.microedition.lcdui.Font;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The account jobs through the real network client (SoundPlayer, its dispatcher, LoadingTask)
 * against the stand-in server started in-process: each test stages the fields the way the
 * screen's key handler does, sends the request and runs frames until the reply is applied.
 */
public class SoundPlayerTest
{
	private static server.GameServer stand;

	private static String url;

	private static int accounts;

	private GameMain gm;

	private SoundPlayer net;

	private String account;

	@BeforeClass
	public static void startServer() throws Exception
	{
		headlessDevice();
		stand = server.GameServer.start(0);
		url = "http://localhost:" + stand.getPort() + "/game";
	}

	@AfterClass
	public static void stopServer()
	{
		stand.stop();
	}

	@Before
	public void newClient()
	{
		GameConfig.defaultServerUrl = GameConfig.loginServer = GameConfig.activeServer = url;
		GameConfig.serverUrl = url;
		Font f = Font.getDefaultFont();
		GameMain.fonts = new Font[] {f, f, f, f};
		GameMain.screenState = 0;
		GameMain.inMessageMode = false;
		gm = new GameMain();
		GameMain.instance = gm;
		// the main menu, where the account jobs start (it also makes the role slots and widget arrays)
		gm.setState((byte) 6, false);
		net = SoundPlayer.getInstance();
		net.reset();
		account = "user" + (++accounts);
		register(account, "pw", "13900000000");
	}

	@Test
	public void registerTakesTheAccountOnce()
	{
		assertEquals(7, GameMain.screenState);
		register(account, "other", "1");
		assertTrue(shown().indexOf("帐号已存在") >= 0);
	}

	@Test
	public void loginFillsTheServerListAndGoesToIt()
	{
		login("pw");
		assertEquals(9, GameMain.screenState);
		assertEquals(2, gm.serverNames.length);
		assertEquals("梦想之城", gm.chatTabs[0][0]);
		assertTrue(gm.serverUrls[0][1].endsWith("/game/2"));
		assertNotNull(gm.infoRows[0]);
	}

	@Test
	public void failedLoginGoesBackToTheLoginScreenAndSaysWhy()
	{
		login("wrong");
		assertEquals(7, GameMain.screenState);
		assertTrue(shown().indexOf("密码错误") >= 0);
	}

	@Test
	public void changedPasswordIsTheOneThatLogsIn()
	{
		gm.roleNameInput = account;
		gm.hintText = "pw";
		gm.passwordInput = "new";
		loading(12, 7);
		login("pw");
		assertEquals(7, GameMain.screenState);
		login("new");
		assertEquals(9, GameMain.screenState);
	}

	@Test
	public void retrievedPasswordIsShownOnTheLoginScreen()
	{
		gm.accountName = account;
		gm.errorText = "13900000000";
		loading(13, 7);
		assertEquals(0, gm.accountStatus);
		assertEquals("pw", gm.password);
		assertTrue(gm.autoFight);
		gm.errorText = "1";
		loading(13, 7);
		assertEquals(1, gm.accountStatus);
	}

	@Test
	public void choosingAServerListsItsRoles()
	{
		chooseServer();
		assertEquals(10, GameMain.screenState);
		assertNull(gm.players[0]);
		assertNull(gm.players[1]);
	}

	@Test
	public void createdRoleIsInTheList()
	{
		chooseServer();
		createRole("勇者" + accounts);
		assertEquals(10, GameMain.screenState);
		assertEquals("勇者" + accounts, gm.players[0].name);
		assertEquals(2, gm.players[0].gender);
	}

	@Test
	public void roleIsDeletedOnlyWithTheAccountsPhone()
	{
		chooseServer();
		createRole("删" + accounts);
		gm.localeTag = "000";
		loading(5, 10);
		assertNotNull(gm.players[0]);
		gm.localeTag = "13900000000";
		loading(5, 10);
		assertNull(gm.players[0]);
	}

	@Test
	public void enteringTheWorldLoadsThePlayerAndTheMap()
	{
		chooseServer();
		createRole("侠" + accounts);
		gm.selectedSlot = 0;
		gm.setState((byte) 15, true);
		net.play(6);
		run(30);
		assertEquals(30, GameMain.screenState);
		assertEquals("侠" + accounts, gm.player.name);
		assertEquals(server.GameServer.START_MAP, gm.player.areaCode);
		assertEquals(20, MapRenderer.rows);
	}

	@Test
	public void droppedConnectionEndsTheLoadingScreen() throws Exception
	{
		gm.setState((byte) 7, false);
		GameConfig.serverUrl = "http://localhost:1/game";
		gm.accountName3 = account;
		gm.password2 = "pw";
		net.play(2);
		gm.setState((byte) 15, true);
		try
		{
			for (int i = 0; i < 300; i++)
			{
				net.update();
				Thread.sleep(10);
			}
			fail("no network fault");
		}
		catch (IOException e)
		{
			// what GameMain.run does with it
			NetClient.close();
		}
		assertEquals(7, GameMain.screenState);
		net.update();
	}

	private void register(String name, String password, String phone)
	{
		gm.accountName3 = name;
		gm.password2 = password;
		gm.footerText = phone;
		net.play(1);
		run(-1);
	}

	private void login(String password)
	{
		GameConfig.serverUrl = GameConfig.defaultServerUrl;
		gm.setState((byte) 7, false);
		gm.accountName3 = account;
		gm.password2 = password;
		net.reset();
		net.play(2);
		gm.setState((byte) 15, true);
		run(-1);
	}

	private void chooseServer()
	{
		login("pw");
		GameConfig.serverUrl = gm.serverUrls[0][0];
		net.reset();
		net.play(3);
		gm.setState((byte) 15, true);
		run(10);
	}

	private void createRole(String name)
	{
		gm.selectedSlot = 0;
		gm.players[0] = new GameState();
		gm.players[0].name = name;
		gm.players[0].job = 2;
		gm.players[0].gender = 2;
		gm.pendingBytes = new byte[] {2, 2, 1, 0};
		net.play(4);
		gm.pendingBytes = null;
		run(-1);
	}

	/** Sends `code` from the loading screen, as the password screens do, and waits for `state`. */
	private void loading(int code, int state)
	{
		net.play(code);
		gm.setState((byte) 15, true);
		run(state);
	}

	/** Runs frames until the screen shows `state` (-1: until the replies are in). */
	private void run(int state)
	{
		try
		{
			for (int i = 0; i < 40 || i < 300 && GameMain.screenState != state && state >= 0; i++)
			{
				net.update();
				Thread.sleep(10);
			}
		}
		catch (Exception e)
		{
			throw new AssertionError(e);
		}
		if (state >= 0)
		{
			assertEquals(state, GameMain.screenState);
		}
	}

	private String shown()
	{
		StringBuffer s = new StringBuffer();
		for (int i = 0; gm.dialogLines != null && i < gm.dialogLines.length; i++)
		{
			s.append(gm.dialogLines[i]);
		}
		return s.toString();
	}

	/** MicroEmulator's J2SE device without a window, so canvases, fonts and images can be made. */
	private static void headlessDevice() throws Exception
	{
		System.setProperty("java.awt.headless", "true");
		org.microemu.EmulatorContext context = new org.microemu.EmulatorContext()
		{
			private final org.microemu.device.j2se.J2SEInputMethod input = new org.microemu.device.j2se.J2SEInputMethod();

			private final org.microemu.device.j2se.J2SEDeviceDisplay display = new org.microemu.device.j2se.J2SEDeviceDisplay(this);

			private final org.microemu.device.j2se.J2SEFontManager fonts = new org.microemu.device.j2se.J2SEFontManager();

			public org.microemu.DisplayComponent getDisplayComponent()
			{
				return null;
			}

			public org.microemu.device.InputMethod getDeviceInputMethod()
			{
				return input;
			}

			public org.microemu.device.DeviceDisplay getDeviceDisplay()
			{
				return display;
			}

			public org.microemu.device.FontManager getDeviceFontManager()
			{
				return fonts;
			}

			public java.io.InputStream getResourceAsStream(String name)
			{
				return SoundPlayerTest.class.getResourceAsStream(name);
			}

			public boolean platformRequest(String u)
			{
				return false;
			}
		};
		org.microemu.device.DeviceFactory.setDevice(org.microemu.device.impl.DeviceImpl.create(context,
				SoundPlayerTest.class.getClassLoader(), org.microemu.device.impl.DeviceImpl.DEFAULT_LOCATION,
				org.microemu.device.j2se.J2SEDevice.class));
	}
}
