import static org.junit.Assert.assertNull;

import org.junit.Test;

/** 退出游戏 from the main menu ends the MIDlet (its own class: the MIDlet is gone afterwards). */
public class ExitTest {
    @Test
    public void exitEndsTheMidlet() throws Exception {
        GameMain gm = Emulator.start();
        Emulator.toMainMenu();
        while (gm.getMenuRow() != 5) {
            Emulator.press(Emulator.UP);
        }
        Emulator.press(Emulator.FIRE);
        Thread.sleep(500);
        java.lang.reflect.Field thread = GameMain.class.getDeclaredField("gameThread");
        thread.setAccessible(true);
        assertNull(thread.get(gm));
    }
}
