import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The world (state 30) and the screens it opens, by keys against the stand-in server. */
public class WorldTest {

    private GameMain gm;

    /** A new player for each test, so no test starts where another left off. */
    @Before
    public void inTheWorld() throws Exception {
        gm = Emulator.enterWorld();
        // the NPC list and the other players come with the heartbeat; a shown message closes itself
        Thread.sleep(4500);
    }

    /** Holds a key down for a while, as a player walking does. */
    private static void hold(int keyCode, long millis) throws InterruptedException {
        GameMain.instance.keyPressed(keyCode);
        Thread.sleep(millis);
        GameMain.instance.keyReleased(keyCode);
        Thread.sleep(300);
    }

    /** Opens the world pop-up menu and picks column `column` (1-3), row `row`: a new column starts on its top row, DOWN steps towards row 0. */
    private static void menu(int column, int row, int rows) throws InterruptedException {
        Emulator.press(Emulator.SOFT_LEFT);
        for (int i = 0; i < column; i++) {
            Emulator.press(Emulator.RIGHT);
        }
        for (int i = rows - 1; i > row; i--) {
            Emulator.press(Emulator.DOWN);
        }
        Emulator.press(Emulator.FIRE);
    }

    /** Walks right (key held) until the player stands next to an NPC, at most 15 s. */
    private static void walkToNpc() throws InterruptedException {
        GameMain.instance.keyPressed(Emulator.RIGHT);
        for (int i = 0; i < 300 && GameScreen.getInstance().nearNpcIndex < 0; i++) {
            Thread.sleep(50);
        }
        GameMain.instance.keyReleased(Emulator.RIGHT);
        Thread.sleep(300);
    }

    /** Key 0 opens the chat form; the text is sent on a channel (0 世界 1 区域 2 队伍 3 私聊) and the form closed. */
    private void chat(String text, int channel, String target) throws Exception {
        Emulator.press('0');
        assertTrue(Emulator.waitFor(32, 3000));
        gm.choiceGroup.setSelectedIndex(channel, true);
        gm.itemStateChanged(gm.choiceGroup);
        if (channel == 3) {
            Emulator.fill(text, target);
        } else {
            Emulator.fill(text);
        }
        Emulator.command("发送");
        Thread.sleep(1500);
        Emulator.command("返回");
        assertTrue(Emulator.waitFor(30, 3000));
        // the heartbeat (every 20 frames) brings the line back
        Thread.sleep(3500);
    }

    private static String statusText() throws Exception {
        java.lang.reflect.Field f = GameMain.class.getDeclaredField("netStatus");
        f.setAccessible(true);
        return (String) f.get(GameMain.instance);
    }

    private static boolean shown(String text) {
        for (int i = 0; i < GameMain.chatLines.length; i++) {
            if (GameMain.chatLines[i].indexOf(text) >= 0) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void walkingStopsAtTheWallOfTheMap() throws Exception {
        int x = gm.player.getX();
        hold(Emulator.RIGHT, 1000);
        assertTrue(gm.player.getX() > x);
        hold(Emulator.LEFT, 9000);
        int wall = gm.player.getX();
        hold(Emulator.LEFT, 1000);
        assertEquals(wall, gm.player.getX());
        assertTrue(wall > 0 && wall < x);
        // with the world menu open the arrow keys move in the menu only
        Emulator.press(Emulator.SOFT_LEFT);
        hold(Emulator.RIGHT, 1000);
        assertEquals(wall, gm.player.getX());
        // closed again, or the next player would find it open
        Emulator.press(Emulator.SOFT_RIGHT);
    }

    @Test
    public void talkingToTheNpcShowsItsTaskText() throws Exception {
        // the stand-in's 村长 stands right of the start
        walkToNpc();
        Emulator.press(Emulator.FIRE);
        assertTrue(Emulator.waitFor(41, 3000));
        assertEquals("村长", GameScreen.getInstance().currentNpc().title);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        assertTrue(Emulator.waitFor(42, 3000));
        assertTrue(gm.itemMenu.noteInput.indexOf("打个招呼") >= 0);
        Emulator.press(Emulator.SOFT_RIGHT);
        if (!Emulator.waitFor(30, 1000)) {
            Emulator.press(Emulator.SOFT_RIGHT);
        }
        assertTrue(Emulator.waitFor(30, 3000));
        assertTrue(!gm.menuPopupOpen);
    }

    @Test
    public void chatLinesComeBackFromTheServerUnlessTheChannelIsBlocked() throws Exception {
        chat("大家好", 1, null);
        assertTrue(shown("[区域]角色"));
        // chat settings (menu column 2, row 2): 全体频道 (row 3) set to 屏蔽 drops world lines
        menu(2, 2, 6);
        assertTrue(Emulator.waitFor(85, 3000));
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.LEFT);
        Emulator.press(Emulator.SOFT_RIGHT);
        assertTrue(Emulator.waitFor(30, 3000));
        // back in the world with the menu still open: the right soft key closes it
        assertTrue(gm.menuPopupOpen);
        Emulator.press(Emulator.SOFT_RIGHT);
        try {
            chat("世界你好", 0, null);
            assertTrue(!shown("世界你好"));
        } finally {
            gm.checkboxStates[3] = 0;
        }
    }

    @Test
    public void privateChatToAPlayerNotOnlineIsRefused() throws Exception {
        chat("在吗", 3, "没有这个人");
        assertEquals("对方不在线", statusText());
        assertTrue(!shown("在吗"));
        Emulator.dismiss();
    }

    @Test
    public void reviveInTownReturnsToTheSavedRespawnPoint() throws Exception {
        Thread.sleep(3000);
        walkToNpc();
        int saved = gm.player.getX();
        Emulator.press(Emulator.FIRE);
        assertTrue(Emulator.waitFor(41, 3000));
        // 存储记录点, then 确定 in the confirm box
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.FIRE);
        assertTrue(Emulator.waitFor(30, 3000));
        // the "复活点" message takes the next key
        Emulator.dismiss();
        hold(Emulator.LEFT, 3000);
        assertTrue(gm.player.getX() < saved);
        // death has no entry in the present code: the revive menu is shown as death would show it
        gm.setState((byte) 53, false);
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.FIRE);
        assertTrue(Emulator.waitFor(30, 10000));
        assertEquals(saved, gm.player.getX());
        assertEquals(gm.player.maxHp, gm.player.hp);
    }

    @Test
    public void exitFromTheMenuLogsOutToTheMainMenu() throws Exception {
        menu(2, 0, 6);
        assertTrue(Emulator.waitFor(6, 5000));
    }

    /** Social: FIRE opens the row's popup, DOWN moves to its action at row, FIRE does it; the reply comes within a second. */
    private static void popupAction(int row) throws InterruptedException {
        Emulator.press(Emulator.FIRE);
        for (int i = 0; i < row; i++) {
            Emulator.press(Emulator.DOWN);
        }
        Emulator.press(Emulator.FIRE);
        Thread.sleep(1000);
    }

    /** A friend's short messages come with the heartbeat; `#` opens them, three a reply, and 回复 answers. */
    @Test
    public void aFriendsShortMessagesOpenWithTheHashKeyAndAreAnswered() throws Exception {
        Emulator.Peer other = new Emulator.Peer("路人" + System.nanoTime() % 10000);
        other.send(103, gm.player.name, 0L);
        Thread.sleep(3500);
        // "路人…把您加为好友 是否添加对方为好友？": 确定 puts it on the friend list too
        assertTrue(gm.itemMenu.showAddFriendDialog && gm.itemMenu.dialogType == 2);
        Emulator.press(Emulator.FIRE);
        Thread.sleep(1000);
        assertEquals(1, gm.itemMenu.dialogType);
        assertEquals(1, gm.itemMenu.friendAddResult);
        Emulator.press(Emulator.FIRE);
        for (int i = 1; i <= 4; i++) {
            other.send(106, gm.player.name, 0L, "第" + i + "条");
        }
        Thread.sleep(3500);
        Emulator.press('#');
        assertTrue(Emulator.waitFor(-10, 3000));
        Thread.sleep(1000);
        assertEquals(other.name, gm.itemMenu.friendNames[0][0]);
        assertEquals("第1条", gm.itemMenu.pageLines[0][0]);
        assertEquals(4, gm.itemMenu.pageTotal);
        // past the third page the three read are marked and the fourth is asked for
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.RIGHT);
        Thread.sleep(1000);
        assertEquals(1, gm.itemMenu.roleType);
        assertEquals("第4条", gm.itemMenu.pageLines[0][0]);
        assertEquals(1, gm.itemMenu.pageTotal);
        // 回复: the 短信发送 form to the sender
        Emulator.press(Emulator.SOFT_LEFT);
        assertTrue(Emulator.waitFor(-11, 3000));
        Emulator.fill("收到");
        Emulator.command("发送");
        Thread.sleep(1000);
        assertEquals("短信已发送", ((javax.microedition.lcdui.Alert) gm.midlet.display.getCurrent()).getString());
        for (int i = 0; i < 30 && !(gm.midlet.display.getCurrent() instanceof javax.microedition.lcdui.Form); i++) {
            Thread.sleep(100);
        }
        Emulator.command("返回");
        assertTrue(Emulator.waitFor(-10, 3000));
        // opened by `#`: back to the world, and `#` opens the friend list again once all is read
        Emulator.press(Emulator.SOFT_RIGHT);
        assertTrue(Emulator.waitFor(30, 3000));
        Emulator.press('#');
        assertTrue(Emulator.waitFor(103, 3000));
    }

    /** A stranger's row is made a friend; a friend is not blacklisted; 删除 after 确定 removes it. */
    @Test
    public void aStrangerBecomesAFriendThatIsDeletedAgain() throws Exception {
        Emulator.Peer other = new Emulator.Peer("路人" + System.nanoTime() % 10000);
        other.send(106, gm.player.name, 0L, "你好");
        // `#` in the world: the friends tab, empty; RIGHT: the strangers
        Emulator.press('#');
        assertTrue(Emulator.waitFor(103, 3000));
        Thread.sleep(500);
        assertEquals(0, gm.itemMenu.friendCount);
        Emulator.press(Emulator.RIGHT);
        Thread.sleep(1000);
        assertEquals(1, gm.itemMenu.strangerCount);
        assertEquals(other.name, gm.itemMenu.strangerNames[0][0]);
        // the popup starts with 打开消息 (a message is unread): 添加好友 is its fourth row
        popupAction(3);
        assertTrue(gm.itemMenu.showAddFriendDialog);
        assertEquals(1, gm.itemMenu.friendAddResult);
        assertEquals(other.name, gm.itemMenu.addedName);
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.LEFT);
        Thread.sleep(1000);
        assertEquals(1, gm.itemMenu.friendCount);
        assertEquals(other.name, gm.itemMenu.friendNames[0][0]);
        // 添加黑名单 (fourth row): "…是您的好友 请先从好友里删除"
        popupAction(3);
        assertTrue(gm.itemMenu.showBlockResult);
        assertEquals(2, gm.itemMenu.blockResult);
        Emulator.press(Emulator.FIRE);
        // 删除, then 确定 in "确定要删除吗？": 删除成功, and 确定 leaves for the world
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.FIRE);
        Thread.sleep(1000);
        assertTrue(gm.itemMenu.showDeleteFriendResult);
        assertEquals(1, gm.itemMenu.deleteFriendResult);
        Emulator.press(Emulator.FIRE);
        assertTrue(Emulator.waitFor(30, 3000));
        // 好友 in the world menu (its first column again): no friend left; back to the world
        menu(1, 4, 5);
        assertTrue(Emulator.waitFor(103, 3000));
        Thread.sleep(500);
        assertEquals(0, gm.itemMenu.friendCount);
        Emulator.press(Emulator.SOFT_RIGHT);
        assertTrue(Emulator.waitFor(30, 3000));
    }

    /** A blacklisted stranger is taken off the blacklist, and a stranger off its list, each with its 删除成功 box. */
    @Test
    public void blacklistAndStrangerRowsAreDeletedWithTheirBoxes() throws Exception {
        Emulator.Peer other = new Emulator.Peer("路人" + System.nanoTime() % 10000);
        other.send(106, gm.player.name, 0L, "你好");
        Emulator.press('#');
        assertTrue(Emulator.waitFor(103, 3000));
        Emulator.press(Emulator.RIGHT);
        Thread.sleep(1000);
        // 添加黑名单 (fifth row): 添加黑名单成功, 确定 leaves for the world
        popupAction(4);
        assertTrue(gm.itemMenu.showBlockResult);
        assertEquals(1, gm.itemMenu.blockResult);
        Emulator.press(Emulator.FIRE);
        assertTrue(Emulator.waitFor(30, 3000));
        Emulator.press('#');
        assertTrue(Emulator.waitFor(103, 3000));
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.RIGHT);
        Thread.sleep(1000);
        assertEquals(1, gm.itemMenu.blacklistCount);
        assertEquals(other.name, gm.itemMenu.blacklistNames[0][0]);
        // the blacklist's 删除 (second row)
        popupAction(1);
        assertTrue(gm.itemMenu.showDeleteBlacklistResult);
        assertEquals(1, gm.itemMenu.deleteBlacklistResult);
        Emulator.press(Emulator.FIRE);
        assertTrue(Emulator.waitFor(30, 3000));
        // off the blacklist its message is taken again: a stranger, whose 删除 is the sixth row
        other.send(106, gm.player.name, 0L, "还在吗");
        Emulator.press('#');
        assertTrue(Emulator.waitFor(103, 3000));
        Emulator.press(Emulator.RIGHT);
        Thread.sleep(1000);
        popupAction(5);
        assertTrue(gm.itemMenu.showDeleteStrangerResult);
        assertEquals(1, gm.itemMenu.deleteStrangerResult);
        Emulator.press(Emulator.FIRE);
        assertTrue(Emulator.waitFor(30, 3000));
    }

    /** Team: the row of the named player in the nearby list, -1 when the heartbeat has not brought it. */
    private int nearby(String name) {
        for (int row = 0; row < gm.teamList.size(); row++) {
            if (((GameState2) gm.teamList.elementAt(row)).name.equals(name)) {
                return row;
            }
        }
        return -1;
    }

    /** Team: RSK opens the players nearby (47); UP/DOWN to the named one and FIRE opens its commands (48). */
    private void commandsOf(String name) throws InterruptedException {
        assertTrue(soon(() -> nearby(name) >= 0));
        Emulator.press(Emulator.SOFT_RIGHT);
        assertTrue(Emulator.waitFor(47, 3000));
        int row = nearby(name);
        while (gm.itemMenu.cursor + gm.itemMenu.pageIndex3 > row) {
            Emulator.press(Emulator.UP);
        }
        while (gm.itemMenu.cursor + gm.itemMenu.pageIndex3 < row) {
            Emulator.press(Emulator.DOWN);
        }
        Emulator.press(Emulator.FIRE);
        assertTrue(Emulator.waitFor(48, 3000));
        assertEquals(name, gm.itemMenu.chosenPlayer.name);
        // the title names the player
        assertEquals(name, gm.playerName);
    }

    /** Team: the figure of the named player on the map (GameMain.sprites), null when there is none. */
    private MapSprite figure(String name) {
        for (int i = 0; gm.sprites != null && i < gm.sprites.size(); i++) {
            if (((MapSprite) gm.sprites.elementAt(i)).name.equals(name)) {
                return (MapSprite) gm.sprites.elementAt(i);
            }
        }
        return null;
    }

    /** Team: in the player's commands (48, whose cursor starts where the list's was) DOWN to command n (0-5) and FIRE. */
    private void command(int n) throws InterruptedException {
        while (gm.itemMenu.cursor != n) {
            Emulator.press(Emulator.DOWN);
        }
        Emulator.press(Emulator.FIRE);
    }

    /** Team: opens the menu on column c; it opens on the column last used, RIGHT steps on to a column's top row. */
    private static void column(int c) throws InterruptedException {
        // as a player does: LSK again while the menu is not shown (a box or a message took the key)
        for (int i = 0; i < 3 && !GameMain.instance.menuPopupOpen; i++) {
            Emulator.press(Emulator.SOFT_LEFT);
        }
        do {
            Emulator.press(Emulator.RIGHT);
        } while (GameScreen.selectedIndex != c);
    }

    /** Team: 队伍 (社交, row 3) opens the team screen (39). */
    private static void teamScreen() throws InterruptedException {
        column(1);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        assertTrue(Emulator.waitFor(39, 3000));
    }

    /** Team: waits up to two heartbeats (6 s) for what they bring. */
    private static boolean soon(java.util.function.BooleanSupplier what) throws InterruptedException {
        for (int i = 0; i < 60 && !what.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        return what.getAsBoolean();
    }

    /** Team: waits until the team has n members (0: no team). */
    private boolean team(int n) throws InterruptedException {
        return soon(() -> n == 0 ? gm.itemMenu.entries == null : gm.itemMenu.entries != null && gm.itemMenu.entries.length == n);
    }

    /** 2.查看信息 on a player nearby shows its equipment (52); FIRE on a worn item its details (46). */
    @Test
    public void aNearbyPlayersWornItemIsShownFromItsCommands() throws Exception {
        Emulator.Peer other = new Emulator.Peer("路人" + System.nanoTime() % 10000);
        // its figure stands on the map where its heartbeat puts it and walks when it moves; 他人名称 shows its name
        other.send(10, 150, 227);
        assertTrue(soon(() -> figure(other.name) != null && figure(other.name).x == 150));
        other.send(10, 190, 227);
        assertTrue(soon(() -> figure(other.name).x == 190));
        assertTrue(Emulator.switchDraws(7, g -> figure(other.name).render(g)));
        // 1.设为私聊: the chat form on 私聊 to the player; chat opens on it again with the target
        commandsOf(other.name);
        command(0);
        assertTrue(Emulator.waitFor(32, 3000));
        Emulator.fill("悄悄话");
        Emulator.command("发送");
        Thread.sleep(1000);
        Emulator.command("返回");
        assertTrue(Emulator.waitFor(30, 3000));
        assertTrue(soon(() -> shown("[私聊]" + gm.player.name + ":悄悄话")));
        Emulator.press('0');
        assertTrue(Emulator.waitFor(32, 3000));
        assertEquals(other.name, gm.messageField.getString());
        Emulator.command("返回");
        assertTrue(Emulator.waitFor(30, 3000));
        commandsOf(other.name);
        command(1);
        assertTrue(Emulator.waitFor(52, 5000));
        // a new role wears its 布衣 in column 3: LEFT leaves the tab bar at column 4, LEFT again
        Emulator.press(Emulator.LEFT);
        Emulator.press(Emulator.LEFT);
        Emulator.press(Emulator.FIRE);
        assertTrue(Emulator.waitFor(46, 3000));
        assertEquals("布衣", gm.itemMenu.selectedItem.name);
        Emulator.press(Emulator.SOFT_RIGHT);
        assertTrue(Emulator.waitFor(52, 3000));
        Emulator.press(Emulator.SOFT_RIGHT);
        assertTrue(Emulator.waitFor(30, 3000));
        // a player gone from the world meanwhile is not invited: the invite result box says so
        commandsOf(other.name);
        other.send(254);
        command(2);
        assertTrue(soon(() -> gm.itemMenu.showInviteResult));
        assertEquals(3, gm.itemMenu.inviteResult);
        Emulator.press(Emulator.FIRE);
        assertTrue(!gm.itemMenu.showInviteResult);
    }

    /** 3.邀请组队 invites the player; once it accepts both are a team, and the leader removes it (移除队员, 39). */
    @Test
    public void aPlayerInvitedFromItsCommandsJoinsAndTheLeaderRemovesIt() throws Exception {
        Emulator.Peer other = new Emulator.Peer("路人" + System.nanoTime() % 10000);
        commandsOf(other.name);
        command(2);
        Thread.sleep(1000);
        Emulator.dismiss();
        other.send(32, gm.player.name, 0L, true);
        // news come with the heartbeat of the world (30)
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.press(Emulator.SOFT_RIGHT);
        assertTrue(Emulator.waitFor(30, 3000));
        assertTrue(team(2));
        assertEquals(gm.player.name, gm.itemMenu.entries[0].name);
        assertTrue(gm.itemMenu.entries[0].leader);
        teamScreen();
        // the member's row, then the leader's second command
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        assertTrue(team(0));
        assertTrue(Emulator.waitFor(30, 3000));
    }

    /**
     * The pushes: a player's arrival runs in the marquee; its invitation is
     * declined with RSK and accepted with LSK; the overview map shows the mate; key 7 cycles the
     * graphics quality; the member leaves (39).
     */
    @Test
    public void anInvitationIsAnsweredByTheSoftKeysAndTheMateShowsOnTheOverviewMap() throws Exception {
        Emulator.Peer other = new Emulator.Peer("路人" + System.nanoTime() % 10000);
        java.lang.reflect.Field marquee = GameMain.class.getDeclaredField("marqueeText");
        marquee.setAccessible(true);
        String arrival = other.name + "进入了游戏世界";
        assertTrue(soon(() -> {
            try {
                return arrival.equals(marquee.get(gm)) || gm.marqueeQueue.contains(arrival);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }));
        other.send(31, gm.player.name, 0L);
        assertTrue(soon(() -> gm.itemMenu.invitations.size() == 1));
        Emulator.press(Emulator.SOFT_RIGHT);
        other.send(31, gm.player.name, 0L);
        assertTrue(soon(() -> gm.itemMenu.invitations.size() == 1));
        assertTrue(team(0));
        Emulator.press(Emulator.SOFT_LEFT);
        assertTrue(team(2));
        // the box closes with the frame after the reply; until then it takes the keys
        assertTrue(soon(() -> !gm.itemMenu.invitationActive));
        assertEquals(other.name, gm.itemMenu.entries[0].name);
        assertTrue(gm.itemMenu.entries[0].leader);
        // the overview map (地图, column 0 row 0: UP wraps to it) asks where the mate is: the start of the map
        column(0);
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.FIRE);
        assertTrue(soon(() -> gm.teammateCount == 1));
        assertEquals(server.GameServer.START_X, gm.teammatePositions[0][0]);
        Emulator.press(Emulator.SOFT_RIGHT);
        // key 7: medium, low, NPCs only, high again, each drawing other things (other players,
        // moving map sprites, portal marks); the user's name settings stay as they were
        java.util.Set<String> pictures = new java.util.HashSet<String>();
        for (int i = 0; i < 4; i++) {
            Emulator.press('7');
            pictures.add("" + gm.isFlagSet(5) + gm.isFlagSet(21) + gm.isFlagSet(22));
            Emulator.dismiss();
        }
        assertEquals(4, pictures.size());
        assertEquals("已切换为高画质", statusText());
        assertTrue(!gm.isFlagSet(2) && !gm.isFlagSet(24));
        teamScreen();
        // a member's commands on the leader start with 查看信息 (a leader's with 给予队长)
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.FIRE);
        assertTrue(Emulator.waitFor(52, 5000));
        assertEquals(other.name, gm.playerName);
        Emulator.press(Emulator.SOFT_RIGHT);
        assertTrue(Emulator.waitFor(30, 3000));
        // the own row: 离开队伍
        teamScreen();
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.FIRE);
        assertTrue(team(0));
        assertTrue(Emulator.waitFor(30, 3000));
    }
}
