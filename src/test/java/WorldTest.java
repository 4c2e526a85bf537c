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
        for (int i = 0; i < GameMain.itemNames.length; i++) {
            if (GameMain.itemNames[i].indexOf(text) >= 0) {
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
        assertTrue(!gm.showTeam);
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
        assertTrue(gm.showTeam);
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
}
