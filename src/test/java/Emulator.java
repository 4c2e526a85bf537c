import javax.microedition.lcdui.Canvas;

/**
 * Test helper: starts the stand-in server on a free port and the real MIDlet (MessageMenu) in
 * MicroEmulator's windowless host, once per JVM (each test class gets its own), and presses keys
 * on the canvas it shows.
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

    /**
     * Presses and releases a key, then lets the game loop see it. The keys go through the
     * display's event queue, as the phone's do, so they never run at the same time as paint.
     */
    public static void press(int keyCode) throws InterruptedException {
        org.microemu.DisplayAccess keys = org.microemu.MIDletBridge.getMIDletAccess(GameMain.instance.midlet).getDisplayAccess();
        keys.keyPressed(keyCode);
        Thread.sleep(150);
        keys.keyReleased(keyCode);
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
        GameMain.instance.midlet.display.setCurrent(GameMain.instance);
        // back out of the account screens with the right soft key, as a player does
        for (int i = 0; i < 4 && GameMain.screenState >= 7 && GameMain.screenState <= 16; i++) {
            dismiss();
            press(SOFT_RIGHT);
            Thread.sleep(300);
        }
        GameMain.instance.setState((byte) 6, false);
        waitFor(6, 5000);
    }

    static boolean isCanvasShown() {
        return GameMain.instance.midlet.display.getCurrent() instanceof Canvas;
    }

    private static int players;

    /**
     * A new player, by keys from the main menu: registers an account, logs in, picks the first
     * server, creates a role and enters the world with it. Returns once state 30 is shown.
     */
    public static GameMain enterWorld() throws Exception {
        start();
        toMainMenu();
        dismiss();
        String account = "p" + System.currentTimeMillis() % 100000 + (++players);
        press(DOWN);
        press(FIRE);
        check(waitFor(13, 3000), "register screen");
        enter(account);
        press(DOWN);
        enter("pw1234");
        press(DOWN);
        enter("pw1234");
        press(DOWN);
        enter("139001");
        press(SOFT_LEFT);
        check(waitFor(7, 5000), "login screen after registering");
        login(account, "pw1234");
        check(waitFor(9, 5000), "server list");
        press(FIRE);
        press(FIRE);
        check(waitFor(10, 5000), "role list");
        press(FIRE);
        check(waitFor(11, 3000), "create role");
        press(FIRE);
        check(waitFor(12, 3000), "role name form");
        fill("角色" + players);
        command("确定");
        check(waitFor(10, 5000) && GameMain.instance.players[0] != null, "new role in the list");
        press(FIRE);
        check(waitFor(30, 10000), "world");
        return GameMain.instance;
    }

    /** In the login screen (7): types account and password into their boxes and picks 登陆游戏. */
    public static void login(String account, String password) throws Exception {
        dismiss();
        press(UP);
        press(UP);
        enter(account);
        press(DOWN);
        enter(password);
        press(DOWN);
        press(FIRE);
    }

    /** Closes a shown message (GameMain.setStatusText): it takes the next key; '*' does nothing else. */
    public static void dismiss() throws InterruptedException {
        press('*');
    }

    /** Types text into the focused text box of a canvas screen: a digit opens the phone's TextBox. */
    public static void enter(String text) throws Exception {
        // as a player does: press again if the screen was not ready or a message took the key
        for (int i = 0; i < 3 && isCanvasShown(); i++) {
            press('1');
            for (int t = 0; t < 10 && isCanvasShown(); t++) {
                Thread.sleep(100);
            }
        }
        fill(text);
        command("确定");
    }

    /** Puts texts into the TextBox, or the Form's text fields in order, the display shows. */
    public static void fill(String... texts) {
        javax.microedition.lcdui.Displayable d = GameMain.instance.midlet.display.getCurrent();
        if (d instanceof javax.microedition.lcdui.TextBox) {
            ((javax.microedition.lcdui.TextBox) d).setString(texts[0]);
        } else if (d instanceof javax.microedition.lcdui.Form) {
            javax.microedition.lcdui.Form f = (javax.microedition.lcdui.Form) d;
            for (int i = 0, t = 0; i < f.size() && t < texts.length; i++) {
                if (f.get(i) instanceof javax.microedition.lcdui.TextField) {
                    ((javax.microedition.lcdui.TextField) f.get(i)).setString(texts[t++]);
                }
            }
        } else {
            throw new AssertionError("no text box shown: " + d);
        }
    }

    /** Picks the command with the label on the Form, TextBox or Alert the display shows. */
    public static void command(String label) throws Exception {
        javax.microedition.lcdui.Displayable d = GameMain.instance.midlet.display.getCurrent();
        java.lang.reflect.Method commands = javax.microedition.lcdui.Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        java.util.Vector cs = (java.util.Vector) commands.invoke(d);
        for (int i = 0; i < cs.size(); i++) {
            javax.microedition.lcdui.Command c = (javax.microedition.lcdui.Command) cs.elementAt(i);
            if (c.getLabel().equals(label)) {
                org.microemu.MIDletBridge.getMIDletAccess(GameMain.instance.midlet).getDisplayAccess().commandAction(c, d);
                Thread.sleep(300);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + d);
    }

    /**
     * A second player on its own phone: speaks the game's protocol to the stand-in over HTTP as
     * SoundPlayer does (short code, int session, fields; reply short code, byte result, String
     * message, data). It plays on the first game server, as the test player does.
     */
    public static final class Peer {
        public final String name;
        public int session;
        public int result;
        public String message;

        public Peer(String name) throws Exception {
            this.name = name;
            String account = "q" + System.nanoTime() % 1000000;
            send(1, account, "pw1234", "139001");
            session = send(2, account, "pw1234").readInt();
            send(3);
            send(4, (byte) 0, name, (byte) 1, (byte) 1, (byte) 0);
            send(6, (byte) 0);
        }

        /** Sends request code with its fields (String, Long, Integer, Short, Boolean, Byte); keeps the result and message; returns the reply's data. */
        public java.io.DataInputStream send(int code, Object... fields) throws Exception {
            java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
            java.io.DataOutputStream out = new java.io.DataOutputStream(body);
            out.writeShort(code);
            out.writeInt(session);
            for (Object f : fields) {
                if (f instanceof String) {
                    out.writeUTF((String) f);
                } else if (f instanceof Long) {
                    out.writeLong((Long) f);
                } else if (f instanceof Integer) {
                    out.writeInt((Integer) f);
                } else if (f instanceof Short) {
                    out.writeShort((Short) f);
                } else if (f instanceof Boolean) {
                    out.writeBoolean((Boolean) f);
                } else {
                    out.writeByte((Byte) f);
                }
            }
            String url = "http://localhost:" + stand.getPort() + (code <= 2 ? "/game" : "/game/1");
            java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            http.setDoOutput(true);
            http.getOutputStream().write(body.toByteArray());
            java.io.DataInputStream in = new java.io.DataInputStream(http.getInputStream());
            in.readShort();
            result = in.readByte();
            message = in.readUTF();
            return in;
        }
    }

    /** The pixels `painter` draws (the game's own paint code) on a screen-sized picture, black as paint clears it. */
    public static int[] picture(java.util.function.Consumer<javax.microedition.lcdui.Graphics> painter) {
        int w = GameMain.screenWidth;
        int h = GameMain.screenHeight;
        javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(w, h);
        javax.microedition.lcdui.Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, w, h);
        painter.accept(g);
        int[] rgb = new int[w * h];
        image.getRGB(rgb, 0, w, 0, 0, w, h);
        return rgb;
    }

    /** Whether the picture of `painter` differs with display switch `flag` toggled; the switch is toggled back. */
    public static boolean switchDraws(int flag, java.util.function.Consumer<javax.microedition.lcdui.Graphics> painter) {
        int[] before = picture(painter);
        GameMain.instance.toggleFlag(flag);
        try {
            return !java.util.Arrays.equals(before, picture(painter));
        } finally {
            GameMain.instance.toggleFlag(flag);
        }
    }

    private static void check(boolean ok, String what) {
        if (!ok) {
            throw new AssertionError("did not reach the " + what + " (state " + GameMain.screenState + ")");
        }
    }
}
