/*
 * Drives the real MIDlet through emulated key presses and checks the screen state after each step:
 * after the splash the main menu (state 6) shows, and screens 19 and 18 open from it, each closed
 * by the right soft key back to state 6.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The start jobs, pressed through the real MIDlet: splash, main menu, help, about. */
public class StartTest {
    @Test
    public void splashGivesWayToTheMainMenu() throws Exception {
        Emulator.start();
        assertEquals(6, GameMain.screenState);
    }

    @Test
    public void helpAndAboutOpenAndGoBack() throws Exception {
        GameMain gm = Emulator.start();
        Emulator.toMainMenu();
        // Steps the highlight to row 0 first, so the key counts below start from a known row.
        while (gm.getMenuRow() != 0) {
            Emulator.press(Emulator.DOWN);
        }
        Emulator.press(Emulator.UP);
        assertEquals("the highlight wraps to the last row", 5, gm.getMenuRow());
        // From row 5, three DOWN presses wrap round to row 2 (5, 0, 1, 2), which FIRE opens as
        // state 19.
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        assertTrue(Emulator.waitFor(19, 3000));
        Emulator.press(Emulator.SOFT_RIGHT);
        assertTrue(Emulator.waitFor(6, 3000));
        for (int i = 0; i < 4; i++) {
            Emulator.press(Emulator.DOWN);
        }
        Emulator.press(Emulator.SOFT_LEFT);
        assertTrue(Emulator.waitFor(18, 3000));
        Emulator.press(Emulator.SOFT_RIGHT);
        assertTrue(Emulator.waitFor(6, 3000));
    }
}
