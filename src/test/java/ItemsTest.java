import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The jobs of the world menu's 道具/状态/技能/任务 columns, the system settings and the profile,
 * played by keys against the stand-in server: each test is a new player that has just entered
 * the world (its starting kit: 5 小红药, 3 小蓝药, 新手剑, 2 强化石 in the bag, 布衣 worn).
 */
public class ItemsTest
{
	private GameMain gm;

	@Before
	public void newPlayer() throws Exception
	{
		gm = Emulator.enterWorld();
		// the world menu stays open after the settings or profile screen: close it
		if (gm.menuPopupOpen)
		{
			Emulator.press(Emulator.SOFT_RIGHT);
		}
	}

	/**
	 * World menu (LSK) in `column` (0 地图..道具, 2 退出游戏..系统设置), `down` rows from its last
	 * row, FIRE. The menu remembers its column; changing column puts it on the last row.
	 */
	private void menu(int column, int down) throws Exception
	{
		Emulator.press(Emulator.SOFT_LEFT);
		Emulator.press(Emulator.RIGHT);
		while (GameScreen.selectedIndex != column)
		{
			Emulator.press(Emulator.RIGHT);
		}
		for (int i = 0; i < down; i++)
		{
			Emulator.press(Emulator.DOWN);
		}
		Emulator.press(Emulator.FIRE);
	}

	/** Column 0 of the world menu, `down` rows from 道具 (0 道具, 1 技能, 2 炼药, 3 锻造, 4 状态, 5 任务). */
	private void menu(int down) throws Exception
	{
		menu(0, down);
	}

	private void openBag() throws Exception
	{
		menu(0);
		assertTrue("bag", Emulator.waitFor(33, 5000));
	}

	/** Leaves a screen with RSK and waits for the world and the replies of what leaving sends. */
	private void backToWorld() throws Exception
	{
		Emulator.press(Emulator.SOFT_RIGHT);
		assertTrue("world", Emulator.waitFor(30, 3000));
		Thread.sleep(600);
	}

	/** Lets the replies in, then closes the message they show (a shown message takes the next key). */
	private void settle() throws Exception
	{
		Thread.sleep(500);
		Emulator.dismiss();
	}

	@Test
	public void bagUseEquipAndLeaveKeepsTheChangesOnTheServer() throws Exception
	{
		openBag();
		// slot 0: 小红药 x5 -> 使用
		Emulator.press(Emulator.FIRE);
		Emulator.press(Emulator.FIRE);
		assertEquals(4, gm.player.bagItems[0].count);
		// slot 2: 新手剑 -> 装备 (weapon column 5)
		Emulator.press(Emulator.RIGHT);
		Emulator.press(Emulator.RIGHT);
		Emulator.press(Emulator.FIRE);
		Emulator.press(Emulator.FIRE);
		assertNull(gm.player.bagItems[2]);
		assertEquals("新手剑", gm.player.equipment[5].name);
		// leaving sends the bag (25), asks for it back (26) and saves the shortcut bar (34)
		Item sword = gm.player.equipment[5];
		backToWorld();
		assertEquals(4, gm.player.bagItems[0].count);
		assertEquals(sword.itemId, gm.player.equipment[5].itemId);
		assertTrue("a fresh copy from the server", sword != gm.player.equipment[5]);
	}

	@Test
	public void bagShortcutGoesOnTheBar() throws Exception
	{
		openBag();
		// 小红药 -> 快捷 -> RIGHT to bar slot 2 -> FIRE
		Emulator.press(Emulator.FIRE);
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.FIRE);
		Emulator.press(Emulator.RIGHT);
		Emulator.press(Emulator.FIRE);
		assertEquals(0, gm.player.shortcutKind[1]);
		assertEquals(0, gm.player.shortcutIndex[1]);
		// an item that may not go on the bar (强化石, slot 3) is refused
		Emulator.press(Emulator.RIGHT);
		Emulator.press(Emulator.RIGHT);
		Emulator.press(Emulator.RIGHT);
		Emulator.press(Emulator.FIRE);
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.FIRE);
		settle();
		// FIRE now opens the item's menu again instead of putting it on bar slot 2
		Emulator.press(Emulator.FIRE);
		assertEquals(0, gm.player.shortcutIndex[1]);
		Emulator.press(Emulator.SOFT_RIGHT);
		backToWorld();
		// key 2 in the world uses it; the server knows: its bag in the shop's reply (49) says 4
		Emulator.press('2');
		assertEquals(4, gm.player.bagItems[0].count);
		talkToTrader();
		Emulator.press(Emulator.FIRE);
		assertTrue("shop", Emulator.waitFor(50, 5000));
		buyOne(1);
		assertEquals(4, gm.player.getItemCount(102));
		assertEquals(4, gm.player.bagItems[0].count);
	}

	@Test
	public void statusShowsThePlayersRecord() throws Exception
	{
		menu(4);
		assertTrue("status", Emulator.waitFor(45, 3000));
		assertNotNull(gm.player.name);
		assertTrue(gm.player.maxHp > 0 && gm.player.hp == gm.player.maxHp);
		Emulator.press(Emulator.DOWN);
		backToWorld();
	}

	@Test
	public void skillDetailAndShortcut() throws Exception
	{
		menu(1);
		assertTrue("skills", Emulator.waitFor(35, 3000));
		assertEquals(2, gm.player.skills.length);
		// second skill -> 查看 -> 37, back to the list
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.FIRE);
		Emulator.press(Emulator.FIRE);
		assertTrue("skill detail", Emulator.waitFor(37, 3000));
		Emulator.press(Emulator.SOFT_RIGHT);
		assertTrue(Emulator.waitFor(35, 3000));
		// first skill -> 快捷 -> bar slot 3
		Emulator.press(Emulator.FIRE);
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.FIRE);
		Emulator.press(Emulator.RIGHT);
		Emulator.press(Emulator.RIGHT);
		Emulator.press(Emulator.FIRE);
		assertEquals(1, gm.player.shortcutKind[2]);
		assertEquals(0, gm.player.shortcutIndex[2]);
		backToWorld();
	}

	@Test
	public void craftingTakesTheMaterialsUntilTheyRunOut() throws Exception
	{
		// 炼药 (request 133) -> its recipes (104): 大红药 from 3 小红药, the 5 in the bag make one
		menu(2);
		assertTrue("recipes", Emulator.waitFor(104, 5000));
		assertEquals("炼药", gm.itemMenu.craftName);
		assertEquals("大红药", gm.itemMenu.itemLabels[0][0]);
		assertEquals(1, gm.itemMenu.itemCounts[0][1]);
		// FIRE -> the recipe (105), LSK -> request 134 -> the popup with what was made
		Emulator.press(Emulator.FIRE);
		assertTrue("recipe", Emulator.waitFor(105, 3000));
		Emulator.press(Emulator.SOFT_LEFT);
		Thread.sleep(600);
		assertEquals(2, gm.itemMenu.craftPopup);
		assertEquals("大红药 x1", gm.itemMenu.craftedText);
		assertEquals(2, gm.itemMenu.materialCounts[0][0][0]);
		// RSK closes it and fetches the bag (26)
		Emulator.press(Emulator.SOFT_RIGHT);
		Thread.sleep(600);
		assertEquals(2, gm.player.bagItems[0].count);
		assertEquals(1, gm.player.getItemCount(121));
		// 2 小红药 are not enough: refused, the popup tells why, nothing is taken
		Emulator.press(Emulator.SOFT_LEFT);
		Thread.sleep(600);
		assertEquals(3, gm.itemMenu.craftPopup);
		assertEquals("材料不足，无法制作", gm.itemMenu.craftFailText);
		Emulator.press(Emulator.SOFT_RIGHT);
		Thread.sleep(600);
		assertEquals(2, gm.player.bagItems[0].count);
		Emulator.press(Emulator.SOFT_RIGHT);
		assertTrue(Emulator.waitFor(104, 3000));
		backToWorld();
	}

	@Test
	public void settingsSwitchesAreKeptInTheRecordStore() throws Exception
	{
		boolean ownName = gm.isFlagSet(2);
		boolean otherNames = gm.isFlagSet(7);
		// menu column 2, its last row: 系统设置
		menu(2, 0);
		assertTrue("settings", Emulator.waitFor(59, 3000));
		// 自己名称 and 他人名称 switched with RIGHT / LEFT
		Emulator.press(Emulator.RIGHT);
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.LEFT);
		assertEquals(!ownName, gm.isFlagSet(2));
		assertEquals(!otherNames, gm.isFlagSet(7));
		// NPC名称 (row 3), 组队头像 (row 5) and 组队邀请 (row 6) switched too
		for (int i = 0; i < 2; i++)
		{
			Emulator.press(Emulator.DOWN);
			Emulator.press(Emulator.DOWN);
			Emulator.press(Emulator.RIGHT);
		}
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.RIGHT);
		assertTrue(gm.isFlagSet(12) && gm.isFlagSet(24) && gm.isFlagSet(29));
		backToWorld();
		try
		{
			// the world draws what the switches say: the own name and the NPCs' names are gone
			assertTrue("switch 2", Emulator.switchDraws(2, g -> gm.player.draw(g)));
			assertTrue("switch 12", Emulator.switchDraws(12, g -> GameScreen.getInstance().drawNpcs(g)));
			// 拒绝: another player's invitation opens no box; it is declined as the box's RSK does
			Emulator.Peer other = new Emulator.Peer("邀请人" + System.nanoTime() % 10000);
			other.send(31, gm.player.name, 0L);
			assertEquals(other.message, 0, other.result);
			Thread.sleep(5000);
			assertTrue(!gm.itemMenu.invitationActive && gm.itemMenu.invitations.size() == 0);
		}
		finally
		{
			gm.toggleFlag(12);
			gm.toggleFlag(24);
			gm.toggleFlag(29);
		}
		// the blob written on leaving: quality + 1, then the 30 switches
		byte[] saved = RmsStore.load(RmsStore.SETTINGS);
		assertEquals(31, saved.length);
		assertEquals(!ownName ? 1 : 0, saved[1 + 2]);
		// what the next start reads back
		gm.toggleFlag(2);
		gm.toggleFlag(7);
		gm.readSettings(new DataReader(saved));
		assertEquals(!ownName, gm.isFlagSet(2));
		assertEquals(!otherNames, gm.isFlagSet(7));
	}

	/** Walks left (key held) to the stand-in's 商人 (third NPC of map 1001) and talks to him. */
	private void talkToTrader() throws Exception
	{
		talkTo(2, "商人");
	}

	/** Walks left (key held) to NPC `npc` of map 1001 and talks to him: his menu (41) under his title. */
	private void talkTo(int npc, String title) throws Exception
	{
		gm.keyPressed(Emulator.LEFT);
		for (int i = 0; i < 300 && GameScreen.getInstance().nearNpcIndex != npc; i++)
		{
			Thread.sleep(50);
		}
		gm.keyReleased(Emulator.LEFT);
		Thread.sleep(300);
		Emulator.press(Emulator.FIRE);
		assertTrue("NPC menu", Emulator.waitFor(41, 3000));
		assertEquals(title, GameScreen.getInstance().currentNpc().title);
	}

	/** One of the 商人's row `row` (购买), back in the world. */
	private void buyFromTrader(int row) throws Exception
	{
		talkToTrader();
		Emulator.press(Emulator.FIRE);
		assertTrue("shop", Emulator.waitFor(50, 5000));
		buyOne(row);
		Emulator.press(Emulator.SOFT_RIGHT);
		assertTrue(Emulator.waitFor(30, 3000));
	}

	/** In the shop list, from its first row: one of row `row`, 购买道具. */
	private void buyOne(int row) throws Exception
	{
		for (int i = 0; i < row; i++)
		{
			Emulator.press(Emulator.DOWN);
		}
		amount(1);
		Emulator.press(Emulator.FIRE);
		Emulator.press(Emulator.FIRE);
		settle();
	}

	/** In the shop list: amount of the current row up by RIGHT `n` times. */
	private static void amount(int n) throws Exception
	{
		for (int i = 0; i < n; i++)
		{
			Emulator.press(Emulator.RIGHT);
		}
	}

	@Test
	public void shopBuyWithAmountKeysAndFormThenSell() throws Exception
	{
		talkToTrader();
		// 购买 -> request 47 -> the NPC's goods
		Emulator.press(Emulator.FIRE);
		assertTrue("shop", Emulator.waitFor(50, 5000));
		GameScreen shop = GameScreen.getInstance();
		assertEquals("小红药", shop.itemDefs[0].name);
		int money = gm.player.money;
		// 2 小红药 (10 each) by RIGHT, 购买道具: they go onto the stack of 5
		amount(2);
		Emulator.press(Emulator.FIRE);
		Emulator.press(Emulator.FIRE);
		settle();
		assertEquals(money - 20, gm.player.money);
		assertEquals(7, gm.player.bagItems[0].count);
		assertEquals(0, shop.itemCounts[0]);
		// 3 小蓝药 (12 each) through the amount form (51)
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.FIRE);
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.FIRE);
		assertTrue("amount form", Emulator.waitFor(51, 3000));
		Emulator.fill("3");
		Emulator.command("确定");
		assertTrue(Emulator.waitFor(50, 3000));
		Emulator.press(Emulator.FIRE);
		Emulator.press(Emulator.FIRE);
		settle();
		assertEquals(money - 56, gm.player.money);
		assertEquals(6, gm.player.bagItems[1].count);
		// 9 新手剑 (120 each) cost more than the player has: refused before asking the server
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.DOWN);
		amount(9);
		Emulator.press(Emulator.FIRE);
		Emulator.press(Emulator.FIRE);
		settle();
		assertEquals(money - 56, gm.player.money);
		assertEquals(1, gm.player.getItemCount(201));
		Emulator.press(Emulator.SOFT_RIGHT);
		assertTrue(Emulator.waitFor(30, 3000));
		// 出售: the bag as the sell list, the sword (bonus attribute) last and confirmed in 54
		Emulator.press(Emulator.FIRE);
		assertTrue(Emulator.waitFor(41, 3000));
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.FIRE);
		assertTrue("sell list", Emulator.waitFor(50, 3000));
		assertEquals("新手剑", shop.itemDefs[shop.itemDefs.length - 1].name);
		amount(2);
		for (int i = 1; i < shop.itemDefs.length; i++)
		{
			Emulator.press(Emulator.DOWN);
		}
		amount(1);
		Emulator.press(Emulator.FIRE);
		Emulator.press(Emulator.FIRE);
		assertTrue("sell confirm", Emulator.waitFor(54, 3000));
		Emulator.press(Emulator.FIRE);
		assertTrue(Emulator.waitFor(50, 5000));
		settle();
		assertEquals(money - 56 + 2 * 5 + 40, gm.player.money);
		assertEquals(5, gm.player.bagItems[0].count);
		assertEquals(0, gm.player.getItemCount(201));
		assertEquals(3, shop.itemDefs.length);
		// the list is a row shorter: the cursor is on a row of it, the shop draws whole and sells again
		assertTrue(gm.itemMenu.cursor + gm.itemMenu.pageIndex3 < shop.itemDefs.length);
		Emulator.picture(g -> gm.itemMenu.drawTradeList(g));
		amount(1);
		Emulator.press(Emulator.FIRE);
		Emulator.press(Emulator.FIRE);
		settle();
		assertEquals(money - 56 + 3 * 5 + 40, gm.player.money);
		backToWorld();
	}

	/** At the 商人: his task row (after the four services), its text (42), its page (55), 接受. */
	private void acceptTradersTask() throws Exception
	{
		talkToTrader();
		for (int i = 0; i < 4; i++)
		{
			Emulator.press(Emulator.DOWN);
		}
		Emulator.press(Emulator.FIRE);
		assertTrue("task text", Emulator.waitFor(42, 3000));
		Emulator.press(Emulator.FIRE);
		assertTrue("offered task", Emulator.waitFor(55, 5000));
		Emulator.press(Emulator.FIRE);
		assertTrue("back to the NPC", Emulator.waitFor(41, 5000));
		settle();
	}

	@Test
	public void npcTaskAcceptedThenHandedIn() throws Exception
	{
		acceptTradersTask();
		assertEquals(2, GameScreen.getInstance().currentNpc().tasks.typeAt(0));
		int money = gm.player.money;
		// the row now hands the task in (type 2): its text, FIRE -> request 52
		for (int i = 0; i < 4; i++)
		{
			Emulator.press(Emulator.DOWN);
		}
		Emulator.press(Emulator.FIRE);
		assertTrue("task text", Emulator.waitFor(42, 3000));
		Emulator.press(Emulator.FIRE);
		Thread.sleep(600);
		assertTrue(Emulator.waitFor(41, 5000));
		assertEquals(money + 100, gm.player.money);
		assertEquals(5, gm.player.bagItems[1].count);
		assertEquals(0, GameScreen.getInstance().currentNpc().tasks.count());
	}

	@Test
	public void myTaskListDetailAndAbandon() throws Exception
	{
		acceptTradersTask();
		Emulator.press(Emulator.SOFT_RIGHT);
		assertTrue(Emulator.waitFor(30, 3000));
		// 任务 -> request 45 -> the list (43) -> FIRE -> request 43 -> the page (44)
		menu(5);
		assertTrue("task list", Emulator.waitFor(43, 5000));
		assertEquals("收集药水", gm.itemMenu.taskNames[0]);
		Emulator.press(Emulator.FIRE);
		assertTrue("task page", Emulator.waitFor(44, 5000));
		// 放弃 -> confirm box -> LSK -> request 46: no task left, back in the world
		Emulator.press(Emulator.FIRE);
		Emulator.press(Emulator.SOFT_LEFT);
		assertTrue(Emulator.waitFor(30, 5000));
		settle();
		menu(5);
		Thread.sleep(600);
		assertEquals(30, GameMain.screenState);
		assertEquals(0, GameScreen.getInstance().taskRows.length);
		// the 商人 offers it again (his rows come with the heartbeat)
		settle();
		acceptTradersTask();
	}

	@Test
	public void warehouseExpandDepositViewWithdrawSwitch() throws Exception
	{
		// a second 新手剑 from the 商人 (his fourth row): bag slot 4, the kit's one is in slot 2
		buyFromTrader(3);
		long kit = gm.player.bagItems[2].itemId;
		long bought = gm.player.bagItems[4].itemId;
		talkToTrader();
		int money = gm.player.money;
		// 扩充仓库 (request 150): a second warehouse for 200
		for (int i = 0; i < 3; i++)
		{
			Emulator.press(Emulator.DOWN);
		}
		Emulator.press(Emulator.FIRE);
		settle();
		assertEquals(money - 200, gm.player.money);
		// 进入仓库 (154)
		Emulator.press(Emulator.UP);
		Emulator.press(Emulator.FIRE);
		assertTrue("warehouse", Emulator.waitFor(-5, 5000));
		assertEquals(2, gm.player.warehouseCount);
		// a full bag's fifth and sixth rows are drawn too: a sword in slot 20 shows
		int[] bag = Emulator.picture(g -> gm.itemMenu.paintSidebar(g));
		gm.player.bagItems[20] = gm.player.bagItems[2];
		boolean shown = !java.util.Arrays.equals(bag, Emulator.picture(g -> gm.itemMenu.paintSidebar(g)));
		gm.player.bagItems[20] = null;
		assertTrue("bag row 5", shown);
		// RIGHT to the bag grid, DOWN to slot 4, 存入 the bought sword (151): the chosen one of the two goes
		Emulator.press(Emulator.RIGHT);
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.FIRE);
		Emulator.press(Emulator.FIRE);
		Thread.sleep(600);
		assertNull(gm.player.bagItems[4]);
		assertEquals(kit, gm.player.bagItems[2].itemId);
		assertEquals(bought, gm.player.storageItems[0].itemId);
		assertEquals(1, gm.player.storageCount);
		// UP, RIGHT twice to slot 2: 存入 the kit's sword
		Emulator.press(Emulator.UP);
		Emulator.press(Emulator.RIGHT);
		Emulator.press(Emulator.RIGHT);
		Emulator.press(Emulator.FIRE);
		Emulator.press(Emulator.FIRE);
		Thread.sleep(600);
		assertEquals(kit, gm.player.storageItems[1].itemId);
		// LEFT to 更换仓库, DOWN into the warehouse grid, RIGHT to the kit's sword, 查看 (155) -> detail -> back
		for (int i = 0; i < 3; i++)
		{
			Emulator.press(Emulator.LEFT);
		}
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.RIGHT);
		Emulator.press(Emulator.FIRE);
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.FIRE);
		assertTrue("stored item", Emulator.waitFor(46, 5000));
		assertEquals(kit, gm.itemMenu.selectedItem.itemId);
		Emulator.press(Emulator.SOFT_RIGHT);
		assertTrue(Emulator.waitFor(-5, 3000));
		// 取出 (152) the kit's sword, the second of the two: the bought one stays
		Emulator.press(Emulator.RIGHT);
		Emulator.press(Emulator.LEFT);
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.RIGHT);
		Emulator.press(Emulator.FIRE);
		Emulator.press(Emulator.FIRE);
		Thread.sleep(600);
		assertNull(gm.player.storageItems[1]);
		assertEquals(bought, gm.player.storageItems[0].itemId);
		assertEquals(kit, gm.player.bagItems[2].itemId);
		// UP to 更换仓库 (-6), the second warehouse (153)
		Emulator.press(Emulator.UP);
		Emulator.press(Emulator.FIRE);
		assertTrue("choose warehouse", Emulator.waitFor(-6, 3000));
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.FIRE);
		assertTrue(Emulator.waitFor(-5, 5000));
		assertEquals(1, gm.player.warehouseIndex);
		assertEquals(0, gm.player.storageCount);
		backToWorld();
	}

	@Test
	public void profileNameAgeSignatureSaved() throws Exception
	{
		// menu column 2, one row above 系统设置: 个人设置
		menu(2, 1);
		assertTrue("profile", Emulator.waitFor(60, 3000));
		// 真实姓名: form 61
		Emulator.press(Emulator.FIRE);
		assertTrue(Emulator.waitFor(61, 3000));
		Emulator.fill("小明");
		Emulator.command("确定");
		assertTrue(Emulator.waitFor(60, 3000));
		// 年龄: the list (drawn over the page), third entry (11)
		Emulator.press(Emulator.DOWN);
		int[] page = Emulator.picture(g -> gm.itemMenu.paintProfilePage(g));
		Emulator.press(Emulator.FIRE);
		assertTrue(!java.util.Arrays.equals(page, Emulator.picture(g -> gm.itemMenu.paintProfilePage(g))));
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.FIRE);
		assertEquals("11", gm.itemMenu.placeholders[1]);
		// 个性签名: form 66
		for (int i = 0; i < 3; i++)
		{
			Emulator.press(Emulator.DOWN);
		}
		Emulator.press(Emulator.FIRE);
		assertTrue(Emulator.waitFor(66, 3000));
		Emulator.fill("你好");
		Emulator.command("确定");
		assertTrue(Emulator.waitFor(60, 3000));
		assertEquals("你好", gm.itemMenu.ownSignature);
		// LSK saves (request 61) and goes back to the world; the stand-in confirms
		Emulator.press(Emulator.SOFT_LEFT);
		assertTrue(Emulator.waitFor(30, 3000));
		Thread.sleep(600);
		assertEquals("个人资料已保存", gm.dialogLines[0]);
	}

	@Test
	public void bagDetailDropAndUnequip() throws Exception
	{
		// a second 布衣 from the 商人 (his fifth row): it goes to bag slot 4
		buyFromTrader(4);
		openBag();
		// 查看 on 小红药: the detail screen, RSK back to the bag
		Emulator.press(Emulator.FIRE);
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.FIRE);
		assertTrue("detail", Emulator.waitFor(46, 3000));
		assertEquals("小红药", gm.itemMenu.selectedItem.name);
		Emulator.press(Emulator.SOFT_RIGHT);
		assertTrue("bag again", Emulator.waitFor(33, 5000));
		// 丢弃 2 of the 3 小蓝药 through the amount form (58)
		Emulator.press(Emulator.RIGHT);
		drop("2");
		assertEquals(1, gm.player.bagItems[1].count);
		// 丢弃 新手剑 (equipment): the confirm box, LSK (the bag opens again on its first slot)
		assertEquals(0, gm.itemMenu.getSelectedSlot());
		Emulator.press(Emulator.RIGHT);
		Emulator.press(Emulator.RIGHT);
		drop(null);
		assertNull(gm.player.bagItems[2]);
		// 卸下 布衣: LEFT from slot 2 to slot 0, to the tab column, to the equipment (column 4),
		// to the coat's column 3
		for (int i = 0; i < 5; i++)
		{
			Emulator.press(Emulator.LEFT);
		}
		Emulator.press(Emulator.FIRE);
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.FIRE);
		assertNull(gm.player.equipment[3]);
		Item takenOff = gm.player.bagItems[2];
		assertEquals("布衣", takenOff.name);
		// 丢弃 the bought coat (slot 4, the coat just taken off is the first of its kind; the server
		// has it worn until the bag is left): RIGHT back to slot 2, LEFT to slot 0, DOWN
		for (int i = 0; i < 5; i++)
		{
			Emulator.press(Emulator.RIGHT);
		}
		Emulator.press(Emulator.LEFT);
		Emulator.press(Emulator.LEFT);
		Emulator.press(Emulator.DOWN);
		drop(null);
		assertNull(gm.player.bagItems[4]);
		assertEquals(takenOff.itemId, gm.player.bagItems[2].itemId);
		// 丢弃 0 of the 小蓝药 drops nothing (not the other coat like the last dropped equipment)
		Emulator.press(Emulator.UP);
		Emulator.press(Emulator.RIGHT);
		drop("0");
		backToWorld();
		assertNull(gm.player.bagItems[4]);
		assertEquals(takenOff.itemId, gm.player.bagItems[2].itemId);
		assertNull(gm.player.equipment[3]);
		assertEquals(1, gm.player.bagItems[1].count);
	}

	/**
	 * 丢弃 (the fourth row of its menu) on the bag slot under the cursor: `amount` through the
	 * amount form (58), or for equipment (null) LSK in the confirm box.
	 */
	private void drop(String amount) throws Exception
	{
		Emulator.press(Emulator.FIRE);
		// the menu opens on the row it was last left on (卸下 leaves it on its second)
		java.lang.reflect.Field row = ItemMenu.class.getDeclaredField("subCursor");
		row.setAccessible(true);
		while (row.getInt(gm.itemMenu) != 3)
		{
			Emulator.press(Emulator.DOWN);
		}
		Emulator.press(Emulator.FIRE);
		if (amount == null)
		{
			Emulator.press(Emulator.SOFT_LEFT);
		}
		else
		{
			assertTrue("drop form", Emulator.waitFor(58, 3000));
			Emulator.fill(amount);
			Emulator.command("确定");
			assertTrue(Emulator.waitFor(33, 5000));
		}
		settle();
	}

	/**
	 * Walks left (key held) to the stand-in's 铁匠 (fourth NPC of map 1001) unless his menu is
	 * open, and picks his service `row` (0 升级装备, 1 装备兑换, 2 强化装备, 3 完全重铸, 4 部分重铸,
	 * 5 购买); waits for `state`.
	 */
	private void smith(int row, int state) throws Exception
	{
		if (GameMain.screenState != 41)
		{
			talkTo(3, "铁匠");
		}
		for (int i = 0; i < row; i++)
		{
			Emulator.press(Emulator.DOWN);
		}
		Emulator.press(Emulator.FIRE);
		assertTrue("smith's screen", Emulator.waitFor(state, 5000));
	}

	/** In the smith's grid (the cursor on slot 0): the 新手剑 in slot 2, its first action (request 135). */
	private static void onSword() throws Exception
	{
		Emulator.press(Emulator.RIGHT);
		Emulator.press(Emulator.RIGHT);
		Emulator.press(Emulator.FIRE);
		Emulator.press(Emulator.FIRE);
	}

	/** 添加 in the smith's work screen: its amount form, each amount refused in turn (no stones added), 取消 back to `screen`. */
	private void refusedStones(int form, int screen, String... amounts) throws Exception
	{
		Emulator.press(Emulator.RIGHT);
		Emulator.press(Emulator.FIRE);
		assertTrue("add stones", Emulator.waitFor(form, 3000));
		for (String amount : amounts)
		{
			Emulator.fill(amount);
			Emulator.command("确定");
			assertEquals(0, gm.itemMenu.stoneCount);
			Thread.sleep(2100);
		}
		Emulator.command("取消");
		assertTrue(Emulator.waitFor(screen, 3000));
	}

	/** 是 in the smith's work screen (116-119): FIRE opens the question, FIRE again sends 135; back at the 铁匠. */
	private void commit() throws Exception
	{
		Emulator.press(Emulator.FIRE);
		Emulator.press(Emulator.FIRE);
		assertTrue("back at the smith", Emulator.waitFor(41, 3000));
		Thread.sleep(600);
	}

	@Test
	public void smithUpgradeTakesStonesAndGold() throws Exception
	{
		smith(0, 115);
		// the sword has one bonus attribute: 2 强化石 and 200 gold, 45% (the stand-in answers 135)
		onSword();
		assertTrue("upgrade", Emulator.waitFor(116, 5000));
		assertEquals("强化石", gm.itemMenu.smithMaterialNames[0]);
		assertEquals(2, gm.itemMenu.smithMaterialAmounts[0][0]);
		assertEquals(2, gm.itemMenu.smithMaterialAmounts[0][1]);
		assertEquals(200, gm.itemMenu.smithGoldCost);
		assertEquals(1, gm.itemMenu.itemLevel);
		int money = gm.player.money;
		commit();
		assertEquals(money - 200, gm.player.money);
		assertEquals(0, gm.player.getItemCount(103));
		// a second bonus attribute, or on failure the one it had or none (turned white)
		int attrs = gm.player.bagItems[2].attributes.length;
		assertTrue(gm.dialogLines[0], gm.dialogLines[0].startsWith("升级成功") ? attrs == 2 : attrs <= 1);
	}

	@Test
	public void smithEnhanceChangesTheLevel() throws Exception
	{
		smith(2, 122);
		onSword();
		assertTrue("enhance", Emulator.waitFor(117, 5000));
		assertEquals(0, gm.itemMenu.itemLevel);
		assertEquals(1, gm.itemMenu.smithMaterialAmounts[0][1]);
		// 添加 (form 123) 200 幸运石, more than a byte holds, then LEFT back to 强化
		refusedStones(123, 117, "200");
		Emulator.press(Emulator.LEFT);
		commit();
		assertEquals(1, gm.player.getItemCount(103));
		assertEquals(gm.dialogLines[0].startsWith("强化成功") ? 1 : 0, gm.player.bagItems[2].level);
	}

	@Test
	public void smithExchangeTurnsTheSwordIntoAPearl() throws Exception
	{
		smith(1, 120);
		onSword();
		Thread.sleep(600);
		// done at once: the grid stays, the sword (one bonus attribute) became one 混沌珠
		assertEquals(120, GameMain.screenState);
		assertEquals(0, gm.player.getItemCount(201));
		assertEquals("混沌珠", gm.player.bagItems[2].name);
		assertEquals(1, gm.player.bagItems[2].count);
	}

	@Test
	public void smithFullReforgeTakesAPearl() throws Exception
	{
		// the 铁匠 sells 混沌珠 (the eighth of his goods)
		smith(5, 50);
		buyOne(7);
		Emulator.press(Emulator.SOFT_RIGHT);
		assertTrue(Emulator.waitFor(30, 3000));
		Emulator.press(Emulator.FIRE);
		assertTrue(Emulator.waitFor(41, 3000));
		smith(3, 124);
		onSword();
		assertTrue("reforge", Emulator.waitFor(118, 5000));
		assertEquals(1, gm.itemMenu.ownedStones);
		short[][] before = gm.player.bagItems[2].attributes;
		commit();
		assertEquals("完全重铸成功", gm.dialogLines[0]);
		assertEquals(0, gm.player.getItemCount(106));
		assertEquals(before.length, gm.player.bagItems[2].attributes.length);
	}

	@Test
	public void smithRefusesWhatIsNotEquipmentMoreStonesThanOwnedAndAMissingPearl() throws Exception
	{
		// the client: 小红药 (slot 0) cannot be upgraded
		smith(0, 115);
		Emulator.press(Emulator.FIRE);
		Emulator.press(Emulator.FIRE);
		assertEquals(115, GameMain.screenState);
		assertTrue(gm.dialogLines[0], gm.dialogLines[0].startsWith("无法升级"));
		settle();
		Emulator.press(Emulator.SOFT_RIGHT);
		// the client: 添加材料 (form 121) with more 还原石 than the player has (none), and 200, more than a byte holds
		onSword();
		assertTrue(Emulator.waitFor(116, 5000));
		refusedStones(121, 116, "1", "200");
		Emulator.press(Emulator.SOFT_RIGHT);
		assertTrue(Emulator.waitFor(41, 3000));
		// the stand-in: a full reforge without 混沌珠 is refused, the sword stays as it was
		smith(3, 124);
		onSword();
		assertTrue(Emulator.waitFor(118, 5000));
		assertEquals(0, gm.itemMenu.ownedStones);
		short[] attr = gm.player.bagItems[2].attributes[0];
		commit();
		assertEquals("混沌珠数量不足", gm.dialogLines[0]);
		assertEquals(attr[1], gm.player.bagItems[2].attributes[0][1]);
	}
}
