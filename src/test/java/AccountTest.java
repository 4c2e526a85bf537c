/*
 * Drives the running MIDlet through its account screens by simulated key presses, then checks the
 * screen state, the dialog text and GameMain's fields. Before each test, newAccount reaches the
 * main menu through Emulator and picks a fresh account name. The helpers toRegister, register,
 * toRoles and deleteWithPhone chain key sequences, and each waits for the screen state it should
 * reach, so a test fails at the first screen that was not reached. shown() joins the dialog lines
 * so a message can be found by substring.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The account jobs as a player does them, by keys on the running MIDlet, against the stand-in
 * server (Emulator): register, log in, passwords, server, roles, enter the world.
 */
public class AccountTest
{
	/**
	 * Static, so it keeps counting across tests in one JVM: two tests whose clocks share the same
	 * remainder still get different accounts, and role names built from it stay unique.
	 */
	private static int accounts;

	private GameMain gm;

	private String account;

	@Before
	public void newAccount() throws Exception
	{
		gm = Emulator.start();
		Emulator.toMainMenu();
		// Closes any message that is still shown, so the first key of the test reaches the menu.
		Emulator.dismiss();
		// Example: a clock ending in 4321 ms on the third test gives "acc43213"; the modulo keeps
		// the name short.
		account = "acc" + System.currentTimeMillis() % 10000 + (++accounts);
	}

	@Test
	public void registerTellsAWrongFieldAndSendsNothing() throws Exception
	{
		toRegister();
		Emulator.enter(account);
		Emulator.press(Emulator.DOWN);
		Emulator.enter("pw11");
		Emulator.press(Emulator.DOWN);
		Emulator.enter("pw22");
		Emulator.press(Emulator.SOFT_LEFT);
		// A refusal leaves the state at 13, so waitFor cannot tell that the check ran; a fixed
		// pause is used instead.
		Thread.sleep(500);
		assertEquals(13, GameMain.screenState);
		assertTrue(shown().indexOf("密码不一样") >= 0);
		Emulator.dismiss();
		// Focus is still on the confirm box, so this makes both passwords match and leaves only
		// the phone empty.
		Emulator.enter("pw11");
		Emulator.press(Emulator.SOFT_LEFT);
		Thread.sleep(500);
		assertEquals(13, GameMain.screenState);
		assertTrue(shown().indexOf("不能有空项") >= 0);
		Emulator.dismiss();
		Emulator.press(Emulator.DOWN);
		Emulator.enter("139001");
		Emulator.press(Emulator.SOFT_LEFT);
		// Only a successful registration brings back the login screen (7); here the phone is the
		// 6-digit "139001".
		assertTrue(Emulator.waitFor(7, 5000));
		assertTrue(shown().indexOf("注册成功") >= 0);
	}

	@Test
	public void wrongPasswordIsToldOnTheLoginScreen() throws Exception
	{
		register();
		Emulator.login(account, "bad1");
		// A failed login also stays in state 7, so a fixed wait lets the reply arrive before the
		// check.
		Thread.sleep(1000);
		assertEquals(7, GameMain.screenState);
		assertTrue(shown().indexOf("密码错误") >= 0);
	}

	@Test
	public void loginRemembersTheTickedBoxes() throws Exception
	{
		register();
		// Closes the registration success message that register() leaves shown.
		Emulator.dismiss();
		// untick 保存 of the password, then 登陆游戏
		Emulator.press(Emulator.UP);
		Emulator.press(Emulator.UP);
		Emulator.enter(account);
		Emulator.press(Emulator.DOWN);
		Emulator.enter("pw11");
		Emulator.press(Emulator.RIGHT);
		Emulator.press(Emulator.FIRE);
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.LEFT);
		Emulator.press(Emulator.FIRE);
		assertTrue(Emulator.waitFor(9, 5000));
		// The right soft key on the server list (9) goes back to the login screen, where the
		// remembered values can be read.
		Emulator.press(Emulator.SOFT_RIGHT);
		assertTrue(Emulator.waitFor(7, 3000));
		// The account box stayed ticked, so the account is kept; the password is stored as an
		// empty string.
		assertEquals(account, gm.loginAccount);
		assertEquals("", gm.loginPassword);
	}

	@Test
	public void changedPasswordIsTheOneThatLogsIn() throws Exception
	{
		register();
		Emulator.dismiss();
		// From 登陆游戏, DOWN reaches the button below it (修改密码 on the login form), which opens state
		// 14.
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.FIRE);
		assertTrue(Emulator.waitFor(14, 3000));
		// Account, old password, then the new password twice.
		Emulator.enter(account);
		Emulator.press(Emulator.DOWN);
		Emulator.enter("pw11");
		Emulator.press(Emulator.DOWN);
		Emulator.enter("new1");
		Emulator.press(Emulator.DOWN);
		Emulator.enter("new1");
		Emulator.press(Emulator.SOFT_LEFT);
		assertTrue(Emulator.waitFor(7, 5000));
		assertTrue(shown().indexOf("密码修改成功") >= 0);
		// Reaching the server list with "new1" shows that the server took the change.
		Emulator.login(account, "new1");
		assertTrue(Emulator.waitFor(9, 5000));
	}

	@Test
	public void retrievedPasswordIsShownOnTheLoginScreen() throws Exception
	{
		register();
		Emulator.dismiss();
		// DOWN then RIGHT from 登陆游戏 reaches 取回密码.
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.RIGHT);
		Emulator.press(Emulator.FIRE);
		assertTrue(Emulator.waitFor(16, 3000));
		Emulator.enter(account);
		Emulator.press(Emulator.DOWN);
		// The phone must be the one given at registration.
		Emulator.enter(PHONE);
		Emulator.press(Emulator.SOFT_LEFT);
		assertTrue(Emulator.waitFor(7, 5000));
		assertEquals(0, gm.accountStatus);
		// The reply's account and password are kept on GameMain for the login screen to show.
		assertEquals(account, gm.recoveredAccount);
		assertEquals("pw11", gm.recoveredPassword);
	}

	@Test
	public void serverListComesFromTheLoginReply() throws Exception
	{
		register();
		Emulator.login(account, "pw11");
		assertTrue(Emulator.waitFor(9, 5000));
		// Two servers in the reply; the first server's first entry is 梦想之城 and the second server
		// has one entry.
		assertEquals(2, gm.serverNames.length);
		assertEquals("梦想之城", gm.serverEntryNames[0][0]);
		assertEquals(1, gm.serverEntryNames[1].length);
		// The load is a percentage, 0 to 100.
		assertTrue(gm.serverLoad[0][0] >= 0 && gm.serverLoad[0][0] <= 100);
		Emulator.press(Emulator.FIRE);
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.FIRE);
		assertTrue(Emulator.waitFor(10, 5000));
		// This key sequence ends on 天空之城, and choosing it points serverUrl at the second game
		// path.
		assertEquals("天空之城", gm.itemMenu.selectedServerName);
		assertTrue(GameConfig.serverUrl.endsWith("/game/2"));
		// A new account has no role in either slot.
		assertNull(gm.players[0]);
		assertNull(gm.players[1]);
	}

	@Test
	public void roleIsCreatedAndDeletedOnlyWithTheAccountsPhone() throws Exception
	{
		toRoles();
		Emulator.press(Emulator.FIRE);
		assertTrue(Emulator.waitFor(11, 3000));
		// job one to the right, gender to the other one, 头发3, then the name form
		Emulator.press(Emulator.RIGHT);
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.RIGHT);
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.RIGHT);
		Emulator.press(Emulator.RIGHT);
		Emulator.press(Emulator.FIRE);
		assertTrue(Emulator.waitFor(12, 3000));
		// an empty name is refused (不能有空项) and the form comes back: the look is kept
		Emulator.command("确定");
		// The refusal shows a message and then the form again, with no screen state change to wait
		// for.
		Thread.sleep(2500);
		Emulator.fill("勇者" + accounts);
		Emulator.command("确定");
		assertTrue(Emulator.waitFor(10, 5000));
		Thread.sleep(500);
		// The moves before the name form set job 2, gender 2 and style 3 in slot 17 of partStyles.
		assertEquals("勇者" + accounts, gm.players[0].name);
		assertEquals(2, gm.players[0].job);
		assertEquals(2, gm.players[0].gender);
		assertEquals(3, gm.players[0].partStyles[17]);
		// After the form the game's canvas is shown again, not the Form.
		assertTrue(Emulator.isCanvasShown());

		// A wrong phone is refused and the role stays; only the registered PHONE deletes it.
		deleteWithPhone("000");
		assertTrue(shown().indexOf("手机号码错误") >= 0);
		assertNotNull(gm.players[0]);
		Emulator.dismiss();
		deleteWithPhone(PHONE);
		assertNull(gm.players[0]);
	}

	@Test
	public void enteringTheWorldLoadsThePlayerAndTheMap() throws Exception
	{
		Emulator.enterWorld();
		// 30 is the world screen that enterWorld waits for.
		assertEquals(30, GameMain.screenState);
		assertTrue(gm.player.name.startsWith("角色"));
		// A new role starts on the server's START_MAP.
		assertEquals(server.GameServer.START_MAP, gm.player.areaCode);
		assertEquals(20, MapRenderer.rows);
		// registered first, so never through the 登录游戏 countdown: the images load on entering
		assertNotNull(gm.frames);
	}

	@Test
	public void droppedConnectionIsToldAndLeavesTheLoadingScreen() throws Exception
	{
		register();
		String savedUrl = GameConfig.defaultServerUrl;
		// Port 1 has no listener, so the login request fails; the finally block puts the URL back
		// even if the wait throws.
		GameConfig.defaultServerUrl = "http://localhost:1/game";
		try
		{
			Emulator.login(account, "pw11");
			// The result is ignored: the state and the message are checked below.
			Emulator.waitFor(7, 10000);
		}
		finally
		{
			GameConfig.defaultServerUrl = savedUrl;
		}
		assertEquals(7, GameMain.screenState);
		assertTrue(shown().indexOf("网络故障") >= 0);
		Emulator.dismiss();
		// With the URL restored, a new login succeeds, so the failure leaves nothing that blocks
		// the next attempt.
		Emulator.login(account, "pw11");
		assertTrue(Emulator.waitFor(9, 5000));
	}

	/** Role list: by keys, the account's menu → 10, its delete button, the phone, the bar, the reply. */
	private void deleteWithPhone(String phone) throws Exception
	{
		// Three DOWN presses from the first role's entry reach its delete button.
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.FIRE);
		Emulator.enter(phone);
		Emulator.press(Emulator.FIRE);
		// the 56-frame bar, then request 5 from the loading screen
		assertTrue(Emulator.waitFor(15, 15000));
		assertTrue(Emulator.waitFor(10, 5000));
	}

	private void toRegister() throws Exception
	{
		// DOWN then FIRE in the main menu opens the register screen (13).
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.FIRE);
		assertTrue(Emulator.waitFor(13, 3000));
	}

	/** An 11-digit mobile number. */
	private static final String PHONE = "13900139000";

	/** A new account "pw11" / PHONE, registered by keys; ends in the login screen. */
	private void register() throws Exception
	{
		toRegister();
		Emulator.enter(account);
		Emulator.press(Emulator.DOWN);
		Emulator.enter("pw11");
		Emulator.press(Emulator.DOWN);
		Emulator.enter("pw11");
		Emulator.press(Emulator.DOWN);
		Emulator.enter(PHONE);
		Emulator.press(Emulator.SOFT_LEFT);
		// Returns once the login screen is back; the success message is still shown, so callers
		// dismiss it.
		assertTrue(Emulator.waitFor(7, 5000));
	}

	private void toRoles() throws Exception
	{
		// Two FIRE presses on the server list pick the first server and open its role list (10).
		register();
		Emulator.login(account, "pw11");
		assertTrue(Emulator.waitFor(9, 5000));
		Emulator.press(Emulator.FIRE);
		Emulator.press(Emulator.FIRE);
		assertTrue(Emulator.waitFor(10, 5000));
	}

	private String shown()
	{
		StringBuffer s = new StringBuffer();
		// If there are no dialog lines the result is "", so a text check fails instead of
		// throwing.
		for (int i = 0; gm.dialogLines != null && i < gm.dialogLines.length; i++)
		{
			s.append(gm.dialogLines[i]);
		}
		return s.toString();
	}
}
