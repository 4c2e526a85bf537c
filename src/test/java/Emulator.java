import javax.microedition.lcdui.Canvas;

/**
 * Test helper: starts the stand-in server on a free port and the real MIDlet (MessageMenu) in
 * MicroEmulator's windowless host, once per test run, and presses keys on the canvas it shows.
 */
public final class Emulator {
    public static final int SOFT_LEFT = -6;
    public static final int SOFT_RIGHT = -7;
    public static final int UP = -1;
    public static final int DOWN = -2;
    public static final int LEFT = -3;
    public static final int RIGHT = -4;
    public static final int FIRE = -5;

    public static server.GameServer stand;

    private Emulator() {
    }

    /** The running canvas, in the main menu the first time. */
    public static synchronized GameMain start() throws Exception {
        if (stand == null) {
            stand = server.GameServer.start(0);
            System.setProperty("game.server", "http://localhost:" + stand.getPort() + "/game");
            System.setProperty("java.awt.headless", "true");
            Thread host = new Thread(new Runnable() {
                public void run() {
                    org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "MessageMenu"});
                }
            });
            host.setDaemon(true);
            host.start();
            waitFor(6, 20000);
        }
        return GameMain.instance;
    }

    /** Presses and releases a key, then lets the game loop see it. */
    public static void press(int keyCode) throws InterruptedException {
        GameMain.instance.keyPressed(keyCode);
        Thread.sleep(150);
        GameMain.instance.keyReleased(keyCode);
        Thread.sleep(150);
    }

    public static void type(char digit) throws InterruptedException {
        press(digit);
    }

    /** Waits until the canvas shows the state and has painted it, or gives up after the time out. */
    public static boolean waitFor(int state, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (GameMain.instance == null || GameMain.screenState != state) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(50);
        }
        Thread.sleep(300);
        return true;
    }

    /** Goes back to the main menu the way the game's own start path reaches it. */
    public static void toMainMenu() throws InterruptedException {
        GameMain.instance.setState((byte) 6, false);
        waitFor(6, 5000);
    }

    static boolean isCanvasShown() {
        return GameMain.instance.midlet.display.getCurrent() instanceof Canvas;
    }
}
