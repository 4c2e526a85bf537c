import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/**
 * The trading jobs by keys in the running MIDlet against the stand-in server: the mall (梦想币,
 * my items), mail, the player stall. Each test enters the world with a new role.
 */
public class TradeTest {

    /** 梦想币 of a new role on the stand-in (server.Trade.START_RMB). */
    private static final int START_RMB = 100;

    /** Money of a new role, and the postage of a mail, on the stand-in. */
    private static final int MONEY = 1000;
    private static final int POSTAGE = 100;

    private static GameMain gm;

    private static void press(int key, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            Emulator.press(key);
        }
    }

    /** Waits until the condition the reply brings about holds. */
    private static boolean until(java.util.concurrent.Callable<Boolean> c, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!c.call()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(50);
        }
        Thread.sleep(200);
        return true;
    }

    /** A status line left on the canvas swallows the next key: the next test's first key must not be it. */
    @After
    public void closeStatusLine() throws Exception {
        Emulator.press(Emulator.UP);
        // a peer's stall would stay on the map for the next test: the peer leaves the game (254)
        if (stallPeer != null) {
            stallPeer.send(254);
            stallPeer = null;
        }
    }

    /** The peer whose stall a test opened. */
    private static Emulator.Peer stallPeer;

    /** The player's mall items of group g (0 全部) as the reply to 74-77 gave them. */
    private static Menu[] owned(int g) {
        return (Menu[]) gm.itemMenu.itemGroups.elementAt(g);
    }

    /** `*` in the world opens the mall (request 72); the reply's balance and goods are shown. */
    private static void openMall() throws Exception {
        Emulator.press('*');
        assertTrue("mall", Emulator.waitFor(80, 5000));
    }

    /** In the mall's tab bar: goes to tab n, down into its goods, and buys the first by amount (form 84). */
    private static void buyByCount(int tab, String count) throws Exception {
        press(Emulator.RIGHT, tab);
        press(Emulator.DOWN, 1);
        press(Emulator.FIRE, 2);
        assertTrue("amount form", Emulator.waitFor(84, 3000));
        Emulator.fill(count);
        Emulator.command("确定");
        assertTrue(Emulator.waitFor(80, 3000));
    }

    @Test
    public void mallBuyWithDreamCoinsThenUseMyItem() throws Exception {
        gm = Emulator.enterWorld();
        openMall();
        assertEquals(START_RMB, gm.player.rmb);
        // 药水 tab: 大红药 at 2 梦想币 each, 5 of them
        buyByCount(3, "5");
        assertTrue("balance after buying", until(() -> gm.player.rmb == START_RMB - 10, 3000));
        // the first key closes the status line; from the tab bar into the goods, right to the side buttons: 我的道具 (request 74)
        press(Emulator.UP, 1);
        press(Emulator.DOWN, 1);
        press(Emulator.RIGHT, 1);
        press(Emulator.DOWN, 1);
        press(Emulator.FIRE, 1);
        assertTrue("my items", Emulator.waitFor(81, 5000));
        // 全部: the potion with 5 uses; use it once (request 75)
        Menu potion = owned(0)[0];
        assertEquals("大红药", potion.name);
        assertEquals(5, potion.duration);
        press(Emulator.DOWN, 1);
        press(Emulator.FIRE, 2);
        assertTrue("one use less", until(() -> owned(0)[0].duration == 4, 3000));
    }

    @Test
    public void mallRefusesPriceTimesCountAboveTheBalance() throws Exception {
        gm = Emulator.enterWorld();
        openMall();
        // 其他 tab: 改名卡 at 50 梦想币; 3 cost 150, more than the 100 there are
        buyByCount(5, "3");
        assertTrue("told", until(() -> "梦想币不足！".equals(statusText()), 3000));
        assertEquals(START_RMB, gm.player.rmb);
        // 2 cost exactly the balance (the first key closes the status line; the mall is back on its first tab)
        Emulator.press(Emulator.UP);
        buyByCount(5, "2");
        assertTrue("bought", until(() -> gm.player.rmb == 0, 3000));
    }

    @Test
    public void mallRentalIsCheckedAgainstTheBalanceThenWornAndTakenOff() throws Exception {
        gm = Emulator.enterWorld();
        openMall();
        // 新品: 天使之翼 is worn, so 购买 opens the rental rows (82); row 0 costs 10 x 7 days
        Emulator.press(Emulator.DOWN);
        press(Emulator.FIRE, 2);
        assertTrue("rental rows", Emulator.waitFor(82, 3000));
        Emulator.press(Emulator.FIRE);
        assertTrue("bought", until(() -> gm.player.rmb == START_RMB - 70 && GameMain.screenState == 80, 3000));
        // again: 30 left is too little, the client says so and sends nothing
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.DOWN);
        press(Emulator.FIRE, 2);
        assertTrue(Emulator.waitFor(82, 3000));
        Emulator.press(Emulator.FIRE);
        assertEquals("梦想币不足！", statusText());
        Thread.sleep(1000);
        assertEquals(START_RMB - 70, gm.player.rmb);
        assertEquals(82, GameMain.screenState);
        // back to the mall (the first key closes the status line), 我的道具, wear it (76), take it off (77)
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.SOFT_RIGHT);
        assertTrue(Emulator.waitFor(80, 3000));
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        assertTrue("my items", Emulator.waitFor(81, 5000));
        Emulator.press(Emulator.DOWN);
        press(Emulator.FIRE, 2);
        assertTrue("worn", until(() -> gm.player.avatarBack == 2 && owned(0)[0].equipped == 1, 3000));
        Emulator.press(Emulator.UP);
        press(Emulator.FIRE, 2);
        assertTrue("taken off", until(() -> gm.player.avatarBack == 0 && owned(0)[0].equipped == 0, 3000));
    }

    @Test
    public void stallIsRefusedOutsideTheTownOfLier() throws Exception {
        gm = Emulator.enterWorld();
        // menu column 1 (社交) opens on its top row 好友 (4); down twice to 摆摊 (2)
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.press(Emulator.RIGHT);
        press(Emulator.DOWN, 2);
        Emulator.press(Emulator.FIRE);
        assertEquals("在里尔城里才可以摆摊！", statusText());
        assertEquals(30, GameMain.screenState);
        // the menu stays open: the first key closes the status line, RSK the menu
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.SOFT_RIGHT);
        assertTrue(!gm.isMenuPopupOpen());
    }

    @Test
    public void aFeeToCollectAboveTheMoneyIsRefused() throws Exception {
        gm = Emulator.enterWorld();
        Emulator.Peer b = new Emulator.Peer("乙" + (++peers));
        Item potion = gm.player.bagItems[0];
        // chat (key 0) left by 返回: its channel group stays with the chat form, out of the mail's title form
        for (int i = 0; i < 2 && GameMain.screenState != 32; i++) {
            Emulator.press('0');
            Emulator.waitFor(32, 1500);
        }
        Emulator.command("返回");
        assertTrue(Emulator.waitFor(30, 3000));
        // the potion to the peer for a fee of 10 (付款发送), who pays and collects it: its uid comes back in the peer's bag
        openMailbox();
        press(Emulator.DOWN, 1);
        Emulator.press(Emulator.FIRE);
        assertTrue(Emulator.waitFor(-2, 3000));
        press(Emulator.DOWN, 1);
        Emulator.press(Emulator.FIRE);
        Emulator.fill("药");
        Emulator.command("确定");
        address(b.name, "药", "给你");
        press(Emulator.DOWN, 3);
        press(Emulator.FIRE, 3);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        Emulator.fill("10");
        Emulator.command("确定");
        press(Emulator.DOWN, 4);
        Emulator.press(Emulator.FIRE);
        assertTrue(until(() -> gm.player.bagItems[0] == null, 3000));
        // the form a sent mail leaves holds no fee
        assertNull(gm.itemMenu.tipText);
        java.io.DataInputStream in = onMail(b, 113, mailIds(b)[0]);
        in.readInt();
        in.readUnsignedByte();
        in.readUnsignedByte();
        in.readLong();
        long uid = in.readLong();
        // the peer sends it back with 2000 to pay for it (付费取信), more than the player has
        b.send(110, (byte) 0, 0L, gm.player.name, "药", "付钱", -2000, uid, 1);
        assertEquals(b.message, 0, b.result);
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.SOFT_RIGHT);
        reopenMailbox();
        Emulator.press(Emulator.FIRE);
        assertTrue(Emulator.waitFor(-4, 5000));
        assertEquals(-2000, GameScreen.getInstance().attachMoney);
        // 收取附件: refused on the spot, nothing collected
        Emulator.press(Emulator.UP);
        press(Emulator.FIRE, 2);
        Thread.sleep(1000);
        assertEquals(0, countOf(potion.name));
        assertEquals(MONEY - POSTAGE, gm.player.money);
        // back in the mailbox, 写新邮件 holds nothing of the read mail: a text mail costs the postage alone (and the fee was paid)
        for (int i = 0; i < 3 && GameMain.screenState != -1; i++) {
            Emulator.press(Emulator.SOFT_RIGHT);
            Emulator.waitFor(-1, 1500);
        }
        press(Emulator.DOWN, 1);
        Emulator.press(Emulator.FIRE);
        assertTrue("compose", Emulator.waitFor(-2, 3000));
        assertNull(gm.itemMenu.tipText);
        address(b.name, "问候", "在吗");
        press(Emulator.DOWN, 4);
        Emulator.press(Emulator.FIRE);
        assertTrue("postage alone", until(() -> gm.player.money == MONEY + 10 - 2 * POSTAGE, 3000));
    }

    private static int peers;

    /** A peer's mailbox page 0: the ids of its mails, newest first. */
    private static long[] mailIds(Emulator.Peer p) throws Exception {
        java.io.DataInputStream in = p.send(111, 0);
        in.readInt();
        in.readInt();
        long[] ids = new long[in.readUnsignedByte()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = in.readLong();
            in.readUTF();
            in.readByte();
            in.readUTF();
            in.readInt();
        }
        return ids;
    }

    /** Request 113, 114 or 117 of the peer on a mail. */
    private static java.io.DataInputStream onMail(Emulator.Peer p, int code, long id) throws Exception {
        return p.send(code, id);
    }

    /** From the start, walks left (key held) to the stand-in's 邮差 and opens the mailbox (NPC service 邮箱, request 111). */
    private static void openMailbox() throws Exception {
        // the NPCs come with the heartbeat; the status line of the login closes itself
        Thread.sleep(4500);
        GameMain.instance.keyPressed(Emulator.LEFT);
        for (int i = 0; i < 300 && !"邮差".equals(nearNpc()); i++) {
            Thread.sleep(50);
        }
        GameMain.instance.keyReleased(Emulator.LEFT);
        Thread.sleep(300);
        // a status line still shown swallows the first key
        for (int i = 0; i < 2 && GameMain.screenState != 41; i++) {
            Emulator.press(Emulator.FIRE);
            Emulator.waitFor(41, 1500);
        }
        assertEquals("NPC menu", 41, GameMain.screenState);
        Emulator.press(Emulator.FIRE);
        assertTrue("mailbox", Emulator.waitFor(-1, 5000));
    }

    private static String nearNpc() {
        int i = GameScreen.getInstance().nearNpcIndex;
        return i < 0 ? null : GameScreen.getInstance().npcNames[i];
    }

    /** Leaving the mailbox (RSK) the player stands by the 邮差 still: talks to him again. */
    private static void reopenMailbox() throws Exception {
        assertTrue(Emulator.waitFor(30, 3000));
        Emulator.press(Emulator.FIRE);
        assertTrue(Emulator.waitFor(41, 3000));
        Emulator.press(Emulator.FIRE);
        assertTrue("mailbox", Emulator.waitFor(-1, 5000));
    }

    /** In the compose screen (focus on 收件人): fills To, title and text by their forms. */
    private static void address(String to, String title, String text) throws Exception {
        String[] texts = {to, title, text};
        for (int i = 0; i < 3; i++) {
            press(Emulator.DOWN, i);
            Emulator.press(Emulator.FIRE);
            Emulator.fill(texts[i]);
            Emulator.command("确定");
        }
    }

    @Test
    public void mailWithMoneyAndItemSentReadCollectedReturnedDeleted() throws Exception {
        gm = Emulator.enterWorld();
        Emulator.Peer b = new Emulator.Peer("乙" + (++peers));
        int money = gm.player.money;
        openMailbox();
        assertEquals(0, GameScreen.getInstance().mailSubjects.length);
        // 写新邮件 (down from the empty list onto the buttons), 50 coins attached (发送金币)
        press(Emulator.DOWN, 1);
        Emulator.press(Emulator.FIRE);
        assertTrue("compose", Emulator.waitFor(-2, 3000));
        address(b.name, "你好", "送你钱");
        press(Emulator.DOWN, 3);
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        Emulator.fill("50");
        Emulator.command("确定");
        // the amount stands right-aligned inside its box (x 47, 73 wide)
        java.lang.reflect.Field labels = ItemMenu.class.getDeclaredField("mailRemainTexts");
        labels.setAccessible(true);
        TextLabel amount = ((TextLabel[]) labels.get(gm.itemMenu))[3];
        assertTrue(amount.getX() + GameMain.fonts[1].stringWidth(gm.itemMenu.fieldTexts[3]) <= 47 + 73);
        press(Emulator.DOWN, 4);
        Emulator.press(Emulator.FIRE);
        assertTrue("postage and money paid", until(() -> gm.player.money == money - 150, 3000));
        long[] ids = mailIds(b);
        assertEquals(1, ids.length);
        onMail(b, 113, ids[0]);
        assertEquals(0, b.result);
        // any key closes the result popup; then a second mail with the first bag item (添加物品, the grid's 发送附件); the peer returns it
        Item potion = gm.player.bagItems[0];
        Emulator.press(Emulator.UP);
        address(b.name, "药", "给你");
        press(Emulator.DOWN, 3);
        // the popup keeps its last row (发送金币): up to 添加物品
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.UP);
        press(Emulator.FIRE, 3);
        assertEquals(potion.itemId, GameScreen.getInstance().attachItemUid);
        press(Emulator.DOWN, 4);
        Emulator.press(Emulator.FIRE);
        assertTrue("item left the bag", until(() -> gm.player.bagItems[0] == null, 3000));
        onMail(b, 117, mailIds(b)[0]);
        assertEquals(0, b.result);
        // back in the world, the mailbox again: the returned mail, read (112), its item viewed (118)
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.SOFT_RIGHT);
        reopenMailbox();
        assertEquals(1, GameScreen.getInstance().mailSubjects.length);
        Emulator.press(Emulator.FIRE);
        assertTrue("read mail", Emulator.waitFor(-4, 5000));
        assertEquals(b.name, GameScreen.getInstance().senderName);
        // 回复 (its first button) holds only what reply sets: no text or item of the read mail
        Emulator.press(Emulator.FIRE);
        assertTrue("reply", Emulator.waitFor(-2, 3000));
        assertEquals("回复", gm.itemMenu.fieldTexts[1]);
        assertNull(gm.itemMenu.fieldTexts[2]);
        assertEquals(0, GameScreen.getInstance().attachmentIconId);
        Emulator.press(Emulator.SOFT_RIGHT);
        reopenMailbox();
        Emulator.press(Emulator.FIRE);
        assertTrue(Emulator.waitFor(-4, 5000));
        // the mail opens on its buttons: up to the attachment, its popup, 查看物品
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        assertTrue("attached item", Emulator.waitFor(46, 5000));
        assertEquals(potion.name, gm.itemMenu.selectedItem.name);
        Emulator.press(Emulator.SOFT_RIGHT);
        assertTrue(Emulator.waitFor(-1, 5000));
        // collect it (113): back in the bag; then delete the mail (114)
        Emulator.press(Emulator.FIRE);
        assertTrue(Emulator.waitFor(-4, 5000));
        Emulator.press(Emulator.UP);
        press(Emulator.FIRE, 2);
        assertTrue("item back in the bag", until(() -> countOf(potion.name) == potion.count, 3000));
        // a key closes the result popup; the buttons have the focus again: 删除 is the third
        Emulator.press(Emulator.UP);
        press(Emulator.RIGHT, 2);
        Emulator.press(Emulator.FIRE);
        assertTrue("deleted", until(() -> GameMain.screenState == -1 && GameScreen.getInstance().mailSubjects.length == 0, 5000));
        // a mail from the peer with 50 coins, collected: no money left to show; returned (117): gone from here, in the peer's box
        b.send(110, (byte) 0, 0L, gm.player.name, "问候", "在吗", 50, 0L, 0);
        assertEquals(b.message, 0, b.result);
        int before = mailIds(b).length;
        // the first key only closes the status line 邮件已删除
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.SOFT_RIGHT);
        reopenMailbox();
        assertEquals(1, GameScreen.getInstance().mailSubjects.length);
        Emulator.press(Emulator.FIRE);
        assertTrue(Emulator.waitFor(-4, 5000));
        int held = gm.player.money;
        Emulator.press(Emulator.UP);
        press(Emulator.FIRE, 2);
        assertTrue("money collected", until(() -> gm.player.money == held + 50, 3000));
        assertNull(gm.itemMenu.fieldTexts[3]);
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.FIRE);
        assertTrue("returned", until(() -> GameMain.screenState == -1 && GameScreen.getInstance().mailSubjects.length == 0, 5000));
        assertEquals(before + 1, mailIds(b).length);
        // 写新邮件 after a mail was read opens empty
        Emulator.press(Emulator.UP);
        press(Emulator.DOWN, 1);
        Emulator.press(Emulator.FIRE);
        assertTrue("compose", Emulator.waitFor(-2, 3000));
        assertNull(gm.itemMenu.fieldTexts[0]);
    }

    /** The stand-in's 里尔城 map (server.GameServer.TOWN_MAP) and where its portal from 1001 puts a player. */
    private static final int TOWN = server.GameServer.TOWN_MAP;
    private static final int TOWN_X = 48;
    private static final int TOWN_Y = 216;

    /** From the start, walks right (key held) onto the portal and goes through it (FIRE) to 里尔城. */
    private static void toTown() throws Exception {
        // the first key closes the status line of the login, if it is still there (else it jumps)
        Emulator.press(Emulator.UP);
        GameMain.instance.keyPressed(Emulator.RIGHT);
        for (int i = 0; i < 300 && gm.player.portalIndex < 0; i++) {
            Thread.sleep(50);
        }
        GameMain.instance.keyReleased(Emulator.RIGHT);
        Thread.sleep(300);
        // a status line still shown swallows the first key
        for (int i = 0; i < 2 && gm.player.mapId != TOWN; i++) {
            Emulator.press(Emulator.FIRE);
            until(() -> gm.player.mapId == TOWN, 1500);
        }
        assertTrue("in 里尔城", until(() -> gm.player.mapId == TOWN && GameMain.screenState == 30, 8000));
    }

    /** The peer goes to 里尔城 next to the player and opens a stall of n of its first bag stack (小红药) at the price. */
    private static void openStall(Emulator.Peer b, String password, int n, int price) throws Exception {
        b.send(7, (short) TOWN, TOWN_X, TOWN_Y);
        b.send(10, 60, 227);
        java.io.DataInputStream bag = b.send(26);
        bag.readUnsignedByte();
        bag.readUnsignedByte();
        bag.readLong();
        long uid = bag.readLong();
        b.send(63, b.name + "的摊", "好货", password, (byte) 1, uid, (short) n, price);
        assertEquals(b.message, 0, b.result);
        stallPeer = b;
        // the stall shows on the player's map with the next heartbeat
        assertTrue("stall on the map", until(() -> gm.effects != null && gm.effects.size() == 1, 5000));
    }

    /** The peer's heartbeat: the owner id of the first stall on its map (news 16). */
    private static long stallOnMap(Emulator.Peer b) throws Exception {
        java.io.DataInputStream in = b.send(10, 60, 227);
        for (int n = in.readUnsignedByte(); n > 0; n--) {
            int kind = in.readUnsignedByte();
            byte[] data = new byte[in.readUnsignedShort()];
            in.readFully(data);
            if (kind == 16 && data[0] > 0) {
                return new java.io.DataInputStream(new java.io.ByteArrayInputStream(data, 1, 8)).readLong();
            }
        }
        throw new AssertionError("no stall on the peer's map");
    }

    @Test
    public void stallSetUpSoldFromAndClosed() throws Exception {
        gm = Emulator.enterWorld();
        toTown();
        // sit down (8), menu column 1, 摆摊: the set-up view; 上架 the first bag stack (小红药 x5): 50 each, 2 of them
        for (int i = 0; i < 2 && gm.player.actionState != 6; i++) {
            Emulator.type('8');
        }
        assertEquals("sitting", 6, gm.player.actionState);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.press(Emulator.RIGHT);
        press(Emulator.DOWN, 2);
        Emulator.press(Emulator.FIRE);
        assertTrue("set-up view", Emulator.waitFor(62, 3000));
        assertEquals(0, gm.itemMenu.focusIndex);
        press(Emulator.FIRE, 2);
        assertTrue("price form", Emulator.waitFor(70, 3000));
        Emulator.fill("50", "2");
        Emulator.command("确定");
        // left to the side column, down to 摊位简介 (for a role above level 3; the stand-in's new roles are
        // level 1): its form, 确定 back to the set-up view; down to 开始摆摊, the tax tip, request 63: the own stall (view 1)
        Emulator.press(Emulator.LEFT);
        press(Emulator.DOWN, 1);
        gm.player.level = 4;
        Emulator.press(Emulator.FIRE);
        assertTrue("greeting form", Emulator.waitFor(68, 3000));
        Emulator.fill("欢迎");
        Emulator.command("确定");
        assertTrue("set-up view shown", Emulator.isCanvasShown());
        assertEquals("欢迎", gm.itemMenu.welcomeText);
        press(Emulator.DOWN, 1);
        press(Emulator.FIRE, 2);
        assertTrue("own stall", until(() -> gm.itemMenu.isStalling && gm.itemMenu.focusIndex == 1, 3000));
        // a peer looks at it (65) and buys one (66): 50 less the 10% tax for the player
        Emulator.Peer b = new Emulator.Peer("乙" + (++peers));
        b.send(7, (short) TOWN, TOWN_X, TOWN_Y);
        long owner = stallOnMap(b);
        b.send(65, owner, "");
        assertEquals(b.message, 0, b.result);
        b.send(66, owner, gm.player.bagItems[0].itemId, (short) 1, 50);
        assertEquals(b.message, 0, b.result);
        // back in the world (the first key closes the status line 开始摆摊) the sale comes as a stall
        // message; 摆摊 opens the own stall again, 查看信息 shows it
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.SOFT_RIGHT);
        assertTrue(until(() -> gm.itemMenu.messages.size() == 1, 5000));
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.press(Emulator.RIGHT);
        press(Emulator.DOWN, 2);
        Emulator.press(Emulator.FIRE);
        assertTrue(until(() -> GameMain.screenState == 62 && gm.itemMenu.focusIndex == 1, 3000));
        Emulator.press(Emulator.LEFT);
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.FIRE);
        assertTrue("stall messages", Emulator.waitFor(65, 3000));
        // back, 收摊, 是 (request 64): the money of the sale and the bag as the server has it
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.press(Emulator.DOWN);
        press(Emulator.FIRE, 2);
        assertTrue("closed", until(() -> !gm.itemMenu.isStalling && GameMain.screenState == 30, 3000));
        assertEquals(MONEY + 45, gm.player.money);
        assertEquals(4, countOf("小红药"));
    }

    /** In view 2 on the first good: 购买 (the third action); a stack of more than one asks the amount (form 71). */
    private static void buyFirst(String count) throws Exception {
        Emulator.press(Emulator.FIRE);
        press(Emulator.DOWN, 2);
        Emulator.press(Emulator.FIRE);
        assertTrue("amount form", Emulator.waitFor(71, 3000));
        Emulator.fill(count);
        Emulator.command("确定");
    }

    @Test
    public void anotherPlayersStallBrowsedAndBoughtFrom() throws Exception {
        gm = Emulator.enterWorld();
        toTown();
        Emulator.Peer b = new Emulator.Peer("乙" + (++peers));
        openStall(b, "", 3, 400);
        // FIRE at the stall (request 65): the peer's stall in view 2
        Emulator.press(Emulator.FIRE);
        assertTrue("stall", until(() -> GameMain.screenState == 62 && gm.itemMenu.focusIndex == 2, 3000));
        assertEquals(b.name, gm.player.alternateName);
        Item good = (Item) gm.itemMenu.items.elementAt(0);
        assertEquals("小红药", good.name);
        assertEquals(3, good.count);
        // a negative amount is refused (数量不够！), the form stays; 2 of the 3 at 400 (800 of the 1000 the player has), 是 (request 66)
        buyFirst("-2");
        assertEquals(71, GameMain.screenState);
        Thread.sleep(2100);
        Emulator.fill("2");
        Emulator.command("确定");
        Emulator.press(Emulator.FIRE);
        assertTrue("bought", until(() -> gm.player.money == MONEY - 800, 3000));
        assertEquals(5 + 2, countOf("小红药"));
        assertEquals(1, ((Item) gm.itemMenu.items.elementAt(0)).count);
    }

    @Test
    public void stallPasswordIsCheckedAndPriceTimesCountAboveTheMoneyRefused() throws Exception {
        gm = Emulator.enterWorld();
        toTown();
        Emulator.Peer b = new Emulator.Peer("乙" + (++peers));
        openStall(b, "abc", 3, 400);
        // the stall has a password: form 72; a wrong one is refused, the world stays
        Emulator.press(Emulator.FIRE);
        assertTrue("password form", Emulator.waitFor(72, 3000));
        Emulator.fill("abd");
        Emulator.command("确定");
        assertTrue("refused", until(() -> "摆摊密码错误".equals(statusText()), 3000));
        assertEquals(30, GameMain.screenState);
        // the first key closes the status line; the right password opens the stall
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.FIRE);
        assertTrue(Emulator.waitFor(72, 3000));
        Emulator.fill("abc");
        Emulator.command("确定");
        assertTrue("stall", until(() -> GameMain.screenState == 62 && gm.itemMenu.focusIndex == 2, 3000));
        // 3 at 400 cost 1200, more than the 1000 there are: no purchase prompt to say 是 to, nothing bought
        buyFirst("3");
        Emulator.press(Emulator.FIRE);
        Thread.sleep(1000);
        assertEquals(MONEY, gm.player.money);
        assertEquals(5, countOf("小红药"));
    }

    /** The status line the canvas shows (GameMain.setStatusText). */
    private static String statusText() throws Exception {
        java.lang.reflect.Field f = GameMain.class.getDeclaredField("netStatus");
        f.setAccessible(true);
        return (String) f.get(GameMain.instance);
    }

    private static int countOf(String name) {
        int n = 0;
        for (int i = 0; i < gm.player.bagItems.length; i++) {
            Item it = gm.player.bagItems[i];
            n += it != null && it.name.equals(name) ? it.count : 0;
        }
        return n;
    }
}
