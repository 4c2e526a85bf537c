import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

/**
 * Canvas that draws every screen of the client. The static state byte picks what paint shows. In
 * states 30 and above, paint also advances effects, sprites and the map each time it runs, so game
 * time moves with the number of frames drawn.
 */
public final class GameMain extends Canvas implements Runnable, CommandListener, ItemStateListener
{
    public Image logoImage = ResourceLoader.loadImage("/M.png");
    public static byte mode = 2;
    private static int timeoutMs = 300;
    public static int[] idx = new int[20];
    private static int maxLines = 100;
    private static long lastTime = 0L;
    public static byte state = 0;
    public static byte state2 = 0;
    public static byte optionLevel = 1;
    private static int state3 = 0;
    private static int state4 = 0;
    public static int currentCharId = 0;
    public static int lineHeight = 30;
    public static String versionText = "2.0.0";
    /**
     * Default screen size. Several layouts test screenHeight > 208 to choose different offsets for
     * taller screens.
     */
    public static int screenWidth = 176;
    public static int screenHeight = 208;
    private static boolean isLoading = false;
    private static byte previousState = 0;
    private static Ticker hintTicker = new Ticker("\u60a8\u7684\u53d1\u8a00\u592a\u9891\u7e41");
    private static int frameCounter;
    public static Font[] fonts;
    public static GameMain instance;
    private byte menuState = 0;
    private byte cursorIndex = 0;
    private byte chatMode = 0;
    public int selectedIndex2 = -1;
    private byte barWidth = 3;
    private Command exitCommand = null;
    private int dialogTimer = 0;
    private int scrollY = 0;
    public byte selectedSlot = 0;
    private long[] timestamps = new long[1];
    private byte currentSlot = 0;
    private int rowHeight = 20;
    public int counter = 0;
    private int animFrame = 0;
    private int pageSize = 1;
    private int aboutScroll = 0;
    private byte iconState = -1;
    private int cameraX = 0;
    private int cameraY = 0;
    public Actor[] players = null;
    public Actor player = null;
    private int cellHeight = 0;
    private int cellWidth = 0;
    private int dragOffset = 0;
    String hintText = "";
    private String lastMessage = "";
    private String chatLine = "";
    String[] dialogLines = null;
    private String[] infoLines = null;
    private String alertText = "";
    public short accountStatus = -1;
    public long lastSaveTime = 0L;
    public GamePanels gameState = new GamePanels();
    private boolean isDeleting = false;
    private byte lastState = 0;
    private int blinkTimer = 0;
    private int blinkLimit = 0;
    public boolean busy = false;
    public boolean paused = false;
    private boolean paused2 = false;
    public boolean canMove = true;
    public boolean showAccountInfo = false;
    public boolean hasError = false;
    private boolean showDialog = false;
    private boolean busyFlag = false;
    private int columnCount = 1;
    private int gridOffset = 0;
    private Vector friendList = new Vector(4, 2);
    private int[] colorIndices = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
    private boolean showChatLine = false;
    private boolean chatActive = false;
    boolean flagOpen = true;
    public String password;
    public String account;
    private byte menuIndex;
    private UiButton[] buttons;
    private int hitCount;
    public ScreenPanel audioHandler;
    private RoleSlot[] cacheC;
    Image buttonImage;
    private Image logoBackground;
    public Image[] frames;
    Image cacheImage;
    Image bannerImage;
    private int loadProgress;
    private UiLabel[] cacheD;
    private int targetProgress;
    private int progressPercent;
    private long lastTick;
    private UiForm activeDialog;
    private UiWidget[] cacheF;
    private String[] descTexts;
    public String[] serverNames;
    private UiTextInput[] inputFields;
    private AnimationView animationView;
    public Vector sprites;
    public Vector effects;
    private TextField nameField = null;

    /**
     * Draws one frame in a fixed order. First world updates, then the screen chosen by state, then
     * the overlays: invitation, error box, timed dialog, countdown, popup, marquee, status icons
     * and dialogs. Each later layer is drawn over the earlier ones.
     */
    protected final void paint(final Graphics g) {
        // frameCounter wraps to 0 at 600, so it stays in 0..599.
        ++GameMain.frameCounter;
        if (GameMain.frameCounter >= 600) {
            GameMain.frameCounter = 0;
        }
        // Any exception while updating or drawing the current screen is swallowed below. The rest
        // of that screen is skipped for this frame, but the overlays after the catch still draw.
        try {
            // Only states 30 and above advance the world. While paused2 is set, effect, NPC,
            // player and sprite ticks stop, but MapRenderer still updates.
            if (GameMain.state >= 30) {
                final GameMain _Instance = this;
                if (!_Instance.paused2) {
                    if (_Instance.effects != null) {
                        for (int effectIndex = 0; effectIndex < _Instance.effects.size(); ++effectIndex) {
                            final Effect getEffect = (Effect)_Instance.effects.elementAt(effectIndex);
                            // Distance is checked on each axis separately, not as a radius. A null
                            // player throws here, and the catch skips the whole screen for that
                            // frame.
                            final int n = Math.abs(GameMain.instance.player.getX() - getEffect.posX);
                            final int n2 = Math.abs(GameMain.instance.player.getY() - getEffect.posY);
                            // Effects far from the player are dropped
                            if (n < 180 && n2 < 180) {
                                getEffect.moveTo(getEffect.targetX, getEffect.targetY);
                                if (getEffect.frames != null) {
                                    getEffect.tick();
                                    // Advances one frame per paint until the last frame of the
                                    // current animation. animMode 0, 1 and 5 then loop back to
                                    // frame 0; any other mode stays on the last frame.
                                    if (getEffect.frameIndex < getEffect.frames[getEffect.animIndex].length - 1) {
                                        final Effect effect = getEffect;
                                        ++effect.frameIndex;
                                    }
                                    else {
                                        switch (getEffect.animMode) {
                                            case 0:
                                            case 1:
                                            case 5: {
                                                getEffect.frameIndex = 0;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            else {
                                GameMain.instance.effects.removeElement(getEffect);
                            }
                        }
                    }
                    // Runs on every unpaused in-game frame, even when effects is null.
                    GameScreen.getInstance().notifyNpcsLoaded();
                    if (_Instance.player != null) {
                        _Instance.player.refresh();
                    }
                    if (_Instance.sprites != null) {
                        int sprIndex = 0;
                        while (sprIndex < _Instance.sprites.size()) {
                            ((MapSprite)_Instance.sprites.elementAt(sprIndex)).tick();
                            ++sprIndex;
                        }
                    }
                }
                if (MapRenderer.instance != null) {
                    MapRenderer.instance.update();
                }
            }
            // The screen is cleared to black first. A state with no case below therefore shows
            // only the overlays.
            g.setColor(0);
            g.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
            // fonts must be filled before the first paint. Without an entry at index 1 the catch
            // swallows the whole screen.
            g.setFont(GameMain.fonts[1]);
            switch (GameMain.state) {
                case 6: {
                    final Graphics graphics = g;
                    final GameMain gameMain = this;
                    graphics.drawImage(gameMain.logoBackground, 0, 0, 20);
                    graphics.setColor(0);
                    graphics.drawString("Ver:" + GameMain.versionText, 0, 0, 0);
                    // Rows are 19 px apart from y 74, with an 18 px highlight box, so row 2 sits
                    // at y 112. Anchor 17 (HCENTER | TOP) centres each label on x 88. 16777215 is
                    // white.
                    for (int mi = 0; mi < gameMain.descTexts.length; ++mi) {
                        if (mi == gameMain.menuIndex) {
                            ResourceLoader.drawBox(graphics, 44, 74 + mi * 19, 89, 18, 15223808, 15223808);
                            graphics.setColor(16777215);
                        }
                        else {
                            graphics.setColor(15132390);
                        }
                        graphics.drawString(gameMain.descTexts[mi], 88, 74 + mi * 19 + 2, 17);
                    }
                    break;
                }
                case -10: {
                    this.gameState.paintFriendList(g);
                    break;
                }
                case -2: {
                    this.gameState.paintCompose(g);
                    break;
                }
                case -1: {
                    this.gameState.paintMailList(g);
                    break;
                }
                case -4: {
                    this.gameState.paintReceive(g);
                    break;
                }
                case -5: {
                    this.gameState.paintSidebar(g);
                    break;
                }
                case -6: {
                    this.gameState.paintRepository(g);
                    break;
                }
                case 7: {
                    final Graphics graphics = g;
                    final GameMain gameMain = this;
                    if (gameMain.activeDialog == null) {
                        // The login form is built lazily, on the first paint where activeDialog is
                        // null.
                        gameMain.initLoginPanel();
                    }
                    gameMain.activeDialog.draw(graphics);
                    if (gameMain.activeDialog.getChild() != null) {
                        gameMain.activeDialog.getChild().draw(graphics);
                    }
                    if (gameMain.showAccountInfo) {
                        // The account box is 100×50 and centred, so on a 176×208 screen its corner
                        // is at (38, 79). accountStatus 0 shows the stored account and password;
                        // any other value shows the error text.
                        GamePanels.drawTabFrame(graphics, (GameMain.screenWidth - 100) / 2, (GameMain.screenHeight - 50) / 2, 100, 50, 0, 11966568);
                        graphics.setColor(0, 0, 0);
                        if (gameMain.accountStatus == 0) {
                            graphics.drawString("\u5e10\u53f7\uff1a" + gameMain.account, (GameMain.screenWidth - 100) / 2 + 20, (GameMain.screenHeight - 50) / 2 + 10, 0);
                            graphics.drawString("\u5bc6\u7801\uff1a" + gameMain.password, (GameMain.screenWidth - 100) / 2 + 20, (GameMain.screenHeight - 50) / 2 + 30, 0);
                            break;
                        }
                        graphics.drawString("\u5e10\u53f7\u6216\u624b\u673a\u53f7", (GameMain.screenWidth - 100) / 2 + 20, (GameMain.screenHeight - 50) / 2 + 10, 0);
                        graphics.drawString("\u9519\u8bef", (GameMain.screenWidth - 100) / 2 + 20, (GameMain.screenHeight - 50) / 2 + 30, 0);
                        break;
                    }
                    else {
                        break;
                    }
                }
                case 9: {
                    this.drawServerSelect(g);
                    break;
                }
                case 10: {
                    final Graphics graphics = g;
                    final GameMain gameMain = this;
                    // The role-selection form is built once, while activeDialog is null. It needs
                    // players to hold at least two entries, and cacheD, cacheC and buttons to have
                    // room for the indexes used.
                    if (gameMain.activeDialog == null) {
                        final Actor[] playersRef = gameMain.players;
                        final GameMain gameMain2 = gameMain;
                        gameMain.activeDialog = new UiForm(0, 0, GameMain.screenWidth, GameMain.screenHeight, (byte)0, true, true);
                        gameMain2.cacheD[0] = new UiLabel(3, 3, 73, 21, "\u9009\u62e9\u89d2\u8272", 0, (byte)3, (byte)3, true);
                        gameMain2.cacheC[0] = new RoleSlot(2, 30, 85, 87, playersRef[0]);
                        gameMain2.cacheC[0].setEnabled(true);
                        gameMain2.cacheC[0].setSelected(true);
                        gameMain2.cacheC[1] = new RoleSlot(89, 30, 85, 87, playersRef[1]);
                        gameMain2.cacheD[1] = new UiLabel(16, 120, 143, 64, "", 0, (byte)7, (byte)3, false);
                        gameMain2.buttons[0] = new UiButton(28, 124, 119, 18, "\u8fdb\u5165\u6e38\u620f", (byte)0);
                        gameMain2.buttons[1] = new UiButton(28, 143, 119, 18, "\u521b\u5efa\u89d2\u8272", (byte)0);
                        gameMain2.buttons[2] = new UiButton(28, 162, 119, 18, "\u5220\u9664\u89d2\u8272", (byte)0);
                        UiForm.setActive(gameMain2.cacheC[0]);
                        gameMain2.selectedSlot = 0;
                        gameMain2.activeDialog.add(gameMain2.cacheF);
                        gameMain2.activeDialog.add(gameMain2.cacheD);
                        gameMain2.activeDialog.add(gameMain2.buttons);
                        gameMain2.activeDialog.add(gameMain2.cacheC);
                        gameMain2.cacheC[0].linkTo(gameMain2.cacheC[1], (byte)1, true);
                        gameMain2.cacheC[0].linkTo(gameMain2.buttons[0], (byte)3, true);
                        gameMain2.cacheC[1].linkTo(gameMain2.buttons[0], (byte)3, false);
                        gameMain2.buttons[0].linkTo(gameMain2.buttons[1], (byte)3, true);
                        gameMain2.buttons[1].linkTo(gameMain2.buttons[2], (byte)3, true);
                        UiForm.setFocus(gameMain2.cacheC, 0);
                        UiForm.setFocus(gameMain2.buttons, 2);
                    }
                    gameMain.activeDialog.draw(graphics);
                    if (gameMain.activeDialog.getChild() != null) {
                        gameMain.activeDialog.getChild().draw(graphics);
                    }
                    if (gameMain.isDeleting) {
                        String s = "\u6b63\u5728\u5220\u9664\u201c";
                        String s2 = "\u70b9\u4efb\u610f\u952e\u53d6\u6d88\u5220\u9664";
                        int n3 = 0;
                        ResourceLoader.drawBox(graphics, 3, 90, GameMain.screenWidth - 6, 46, 8280145, 10457197);
                        ResourceLoader.drawBox(graphics, 4, 91, gameMain.scrollY, 44, 12815876, 12815876);
                        // The deletion bar grows 3 px per frame. On a 176-wide screen it reaches
                        // 168 after 56 frames, then plays sound 5, resets the viewport and
                        // switches to state 15.
                        gameMain.scrollY += 3;
                        // Deletion completes once the progress bar fills the box
                        if (gameMain.scrollY >= GameMain.screenWidth - 8) {
                            s2 = "";
                            n3 = GameMain.screenWidth - 8;
                            gameMain.scrollY = n3;
                            gameMain.isDeleting = false;
                            SoundPlayer.getInstance().play(5);
                            GameMain.setViewport(0, 20);
                            gameMain.setState((byte)15, true);
                        }
                        graphics.setColor(16777215);
                        // Screens taller than 208 draw the deletion text 2 px higher.
                        final int n4 = (GameMain.screenHeight > 208) ? 92 : 94;
                        // selectedSlot must index into players, or the catch drops the rest of
                        // this screen.
                        graphics.drawString(s + GameMain.instance.players[GameMain.instance.selectedSlot].name + "\u201d", GameMain.screenWidth >> 1, n4, 17);
                        graphics.drawString(s2, GameMain.screenWidth >> 1, n4 + 22, 17);
                        break;
                    }
                    break;
                }
                case 11: {
                    this.drawCreateCharacter(g);
                    break;
                }
                case 13: {
                    final Graphics graphics = g;
                    final GameMain gameMain = this;
                    if (gameMain.activeDialog == null) {
                        final GameMain gameMain2 = gameMain;
                        gameMain.activeDialog = new UiForm(0, 0, GameMain.screenWidth, GameMain.screenHeight, (byte)0, true, true);
                        gameMain2.cacheD[0] = new UiLabel(3, 3, 73, 21, "\u5e10\u53f7\u6ce8\u518c", 0, (byte)3, (byte)3, true);
                        gameMain2.cacheD[1] = new UiLabel(3, 28, GameMain.screenWidth - 6, GameMain.screenHeight - 53, "", 0, (byte)7, (byte)3, false);
                        gameMain2.cacheD[2] = new UiLabel(4, 30, GameMain.screenWidth - 8, GameMain.screenHeight - 57, "", 0, (byte)8, (byte)3, true);
                        gameMain2.cacheD[3] = new UiLabel(6, 32, 66, 18, "\u5e10  \u53f7", 0, (byte)0, (byte)3, true);
                        // Each label and field after the first is placed at the previous one's y
                        // plus height plus 2. With 18 px rows that gives y 32, 52, 72 and 92.
                        gameMain2.inputFields[0] = new UiTextInput(74, 32, 95, 18, 10, (byte)0, "");
                        gameMain2.cacheD[4] = new UiLabel(gameMain2.cacheD[3].x, gameMain2.cacheD[3].y + gameMain2.cacheD[3].height + 2, gameMain2.cacheD[3].width, gameMain2.cacheD[3].height, "\u5bc6  \u7801", 0, (byte)0, (byte)3, true);
                        gameMain2.inputFields[1] = new UiTextInput(gameMain2.inputFields[0].x, gameMain2.inputFields[0].y + gameMain2.inputFields[0].height + 2, gameMain2.inputFields[0].width, gameMain2.inputFields[0].height, 10, (byte)0, "");
                        gameMain2.cacheD[5] = new UiLabel(gameMain2.cacheD[4].x, gameMain2.cacheD[4].y + gameMain2.cacheD[4].height + 2, gameMain2.cacheD[4].width, gameMain2.cacheD[4].height, "\u786e\u8ba4\u5bc6\u7801", 0, (byte)0, (byte)3, true);
                        gameMain2.inputFields[2] = new UiTextInput(gameMain2.inputFields[1].x, gameMain2.inputFields[1].y + gameMain2.inputFields[1].height + 2, gameMain2.inputFields[1].width, gameMain2.inputFields[1].height, 10, (byte)0, "");
                        gameMain2.cacheD[6] = new UiLabel(gameMain2.cacheD[5].x, gameMain2.cacheD[5].y + gameMain2.cacheD[5].height + 2, gameMain2.cacheD[5].width, gameMain2.cacheD[5].height, "\u624b\u673a\u53f7", 0, (byte)0, (byte)3, true);
                        // This field is built with 11 and type byte 2, where the others use 10 and
                        // 0.
                        gameMain2.inputFields[3] = new UiTextInput(gameMain2.inputFields[2].x, gameMain2.inputFields[2].y + gameMain2.inputFields[2].height + 2, gameMain2.inputFields[1].width, gameMain2.inputFields[1].height, 11, (byte)2, "");
                        gameMain2.cacheD[7] = new UiLabel(6, 112, GameMain.screenWidth - 12, GameMain.screenHeight - 28 - 112, "", 0, (byte)0, (byte)0, true);
                        UiForm.setActive(gameMain2.inputFields[0]);
                        gameMain2.activeDialog.add(gameMain2.cacheD);
                        gameMain2.activeDialog.add(gameMain2.inputFields);
                        gameMain2.activeDialog.add(gameMain2.cacheF);
                        gameMain2.inputFields[0].linkTo(gameMain2.inputFields[1], (byte)3, true);
                        gameMain2.inputFields[1].linkTo(gameMain2.inputFields[2], (byte)3, true);
                        gameMain2.inputFields[1].linkTo(gameMain2.inputFields[0], (byte)2, true);
                        gameMain2.inputFields[2].linkTo(gameMain2.inputFields[3], (byte)3, true);
                        gameMain2.inputFields[2].linkTo(gameMain2.inputFields[1], (byte)2, true);
                        gameMain2.inputFields[3].linkTo(gameMain2.inputFields[2], (byte)2, true);
                        UiForm.setFocus(gameMain2.inputFields, 0);
                    }
                    // Line spacing of the notes is 13 px, or 16 px on screens taller than 208.
                    int n5 = 13;
                    if (GameMain.screenHeight > 208) {
                        n5 = 16;
                    }
                    gameMain.activeDialog.draw(graphics);
                    graphics.setColor(0);
                    graphics.drawString("\u6ce8\u610f\uff1a", 10, 114, 20);
                    graphics.drawString("1.\u8d26\u53f7\u548c\u5bc6\u7801\u53ea\u80fd\u75314-10", 10, n5 + 114, 20);
                    graphics.drawString("\u4f4d\u6570\u5b57\u548c\u5b57\u6bcd\u7ec4\u6210\u3002", 10, 114 + n5 * 2, 20);
                    graphics.drawString("2.\u8bf7\u8ba4\u771f\u586b\u5199\u60a8\u7684\u624b\u673a\u53f7\uff0c", 10, 114 + n5 * 3, 20);
                    graphics.drawString("\u8fd9\u662f\u53d6\u56de\u5bc6\u7801\u7684\u552f\u4e00\u51ed\u8bc1\u3002", 10, 114 + n5 * 4, 20);
                    if (gameMain.activeDialog.getChild() != null) {
                        gameMain.activeDialog.getChild().draw(graphics);
                        break;
                    }
                    break;
                }
                case 14: {
                    final Graphics graphics = g;
                    final GameMain gameMain = this;
                    if (gameMain.activeDialog == null) {
                        final GameMain gameMain2 = gameMain;
                        gameMain.activeDialog = new UiForm(0, 0, GameMain.screenWidth, GameMain.screenHeight, (byte)0, true, true);
                        gameMain2.cacheD[0] = new UiLabel(3, 3, 73, 21, "\u4fee\u6539\u5bc6\u7801", 0, (byte)3, (byte)3, true);
                        gameMain2.cacheD[1] = new UiLabel(3, 28, GameMain.screenWidth - 6, GameMain.screenHeight - 53, "", 0, (byte)7, (byte)3, false);
                        gameMain2.cacheD[2] = new UiLabel(4, 30, GameMain.screenWidth - 8, GameMain.screenHeight - 57, "", 0, (byte)8, (byte)3, true);
                        gameMain2.cacheD[3] = new UiLabel(9, 33, 59, 17, "\u5e10  \u53f7", 0, (byte)0, (byte)3, true);
                        gameMain2.inputFields[0] = new UiTextInput(70, 33, 97, 17, 10, (byte)0, "");
                        gameMain2.cacheD[4] = new UiLabel(9, 53, 59, 17, "\u539f\u5bc6\u7801", 0, (byte)0, (byte)3, true);
                        gameMain2.inputFields[1] = new UiTextInput(70, 53, 97, 17, 10, (byte)0, "");
                        gameMain2.cacheD[5] = new UiLabel(9, 73, 59, 17, "\u65b0\u5bc6\u7801", 0, (byte)0, (byte)3, true);
                        gameMain2.inputFields[2] = new UiTextInput(70, 73, 97, 17, 10, (byte)0, "");
                        gameMain2.cacheD[6] = new UiLabel(9, 93, 59, 17, "\u65b0\u5bc6\u7801", 0, (byte)0, (byte)3, true);
                        gameMain2.inputFields[3] = new UiTextInput(70, 93, 97, 17, 10, (byte)0, "");
                        gameMain2.cacheD[7] = new UiLabel(6, 112, 165, GameMain.screenHeight - 28 - 112, "", 0, (byte)0, (byte)0, true);
                        UiForm.setActive(gameMain2.inputFields[0]);
                        gameMain2.activeDialog.add(gameMain2.cacheD);
                        gameMain2.activeDialog.add(gameMain2.inputFields);
                        gameMain2.activeDialog.add(gameMain2.cacheF);
                        gameMain2.inputFields[0].linkTo(gameMain2.inputFields[1], (byte)3, true);
                        gameMain2.inputFields[1].linkTo(gameMain2.inputFields[2], (byte)3, true);
                        gameMain2.inputFields[2].linkTo(gameMain2.inputFields[3], (byte)3, true);
                    }
                    gameMain.activeDialog.draw(graphics);
                    graphics.setColor(0);
                    // Notes start at y 112 on screens taller than 208 and at 116 otherwise. The
                    // initial 112 is always overwritten.
                    int n6 = 112;
                    if (GameMain.screenHeight > 208) {
                        n6 = 112;
                    }
                    else {
                        n6 = 116;
                    }
                    graphics.drawString("\u6ce8\u610f\uff1a", 10, n6, 20);
                    graphics.drawString("\u8d26\u53f7\u548c\u5bc6\u7801\u53ea\u80fd\u7531", 10, n6 + 18, 20);
                    graphics.drawString("\u6570\u5b57\u548c\u5b57\u6bcd\u7ec4\u6210", 10, n6 + 36, 20);
                    if (gameMain.activeDialog.getChild() != null) {
                        gameMain.activeDialog.getChild().draw(graphics);
                        break;
                    }
                    break;
                }
                case 15: {
                    GameScreen.getInstance().drawLoadingScreen(g);
                    break;
                }
                case 16: {
                    final Graphics graphics = g;
                    final GameMain gameMain = this;
                    // Built once while activeDialog is null, like the other forms. Only fields 0
                    // and 1 are created here.
                    if (gameMain.activeDialog == null) {
                        final GameMain gameMain2 = gameMain;
                        gameMain.activeDialog = new UiForm(0, 0, GameMain.screenWidth, GameMain.screenHeight, (byte)0, true, true);
                        gameMain2.cacheD[0] = new UiLabel(3, 3, 73, 21, "\u53d6\u56de\u5bc6\u7801", 0, (byte)3, (byte)3, true);
                        gameMain2.cacheD[1] = new UiLabel(3, 28, GameMain.screenWidth - 6, GameMain.screenHeight - 53, "", 0, (byte)7, (byte)3, false);
                        gameMain2.cacheD[2] = new UiLabel(4, 30, GameMain.screenWidth - 8, GameMain.screenHeight - 57, "", 0, (byte)8, (byte)3, true);
                        gameMain2.cacheD[3] = new UiLabel(9, 33, 59, 17, "\u5e10\u53f7", 0, (byte)0, (byte)3, true);
                        gameMain2.inputFields[0] = new UiTextInput(70, 33, 97, 17, 10, (byte)0, "");
                        gameMain2.cacheD[4] = new UiLabel(9, 53, 59, 17, "\u624b\u673a\u53f7", 0, (byte)0, (byte)3, true);
                        gameMain2.inputFields[1] = new UiTextInput(70, 53, 97, 17, 11, (byte)2, "");
                        gameMain2.cacheD[5] = new UiLabel(6, 73, GameMain.screenWidth - 12, GameMain.screenHeight - 28 - 75, "", 0, (byte)0, (byte)3, true);
                        UiForm.setActive(gameMain2.inputFields[0]);
                        gameMain2.activeDialog.add(gameMain2.cacheD);
                        gameMain2.activeDialog.add(gameMain2.inputFields);
                        gameMain2.activeDialog.add(gameMain2.cacheF);
                        gameMain2.inputFields[0].linkTo(gameMain2.inputFields[1], (byte)3, true);
                        gameMain2.inputFields[1].linkTo(gameMain2.inputFields[2], (byte)3, true);
                        gameMain2.inputFields[1].linkTo(gameMain2.inputFields[0], (byte)2, true);
                        UiForm.setFocus(gameMain2.inputFields, 0);
                    }
                    gameMain.activeDialog.draw(graphics);
                    graphics.setColor(0);
                    graphics.drawString("\u8bf7\u8f93\u5165\u60a8\u7684\u8d26\u53f7\u548c\u624b\u673a\u53f7\uff0c", 10, 76, 20);
                    graphics.drawString("\u6211\u4eec\u5c06\u4f1a\u5c06\u60a8\u7684\u5bc6\u7801\u53d1\u9001", 10, 94, 20);
                    graphics.drawString("\u5230\u60a8\u586b\u5199\u7684\u624b\u673a\u53f7\u7801\u4e2d\u3002", 10, 112, 20);
                    graphics.drawString("\u82e5\u60a8\u6709\u5176\u4ed6\u95ee\u9898\u8bf7\u62e8\u6253", 10, 130, 20);
                    graphics.drawString("\u5ba2\u670d\u7535\u8bdd 010-55500000 ", 10, 148, 20);
                    if (gameMain.activeDialog.getChild() != null) {
                        gameMain.activeDialog.getChild().draw(graphics);
                        break;
                    }
                    break;
                }
                case 3: {
                    BaseScreen.getInstance().draw(g, (byte)3);
                    break;
                }
                case 18: {
                    this.drawAbout(g);
                    break;
                }
                case 19: {
                    this.drawHelpPanel(g);
                    break;
                }
                case 20: {
                    final Graphics graphics = g;
                    final GameMain gameMain = this;
                    // The animation view is created on first use, then updated and drawn on every
                    // frame of state 20.
                    if (gameMain.animationView == null) {
                        gameMain.animationView = new AnimationView();
                    }
                    if (gameMain.animationView != null) {
                        gameMain.animationView.update();
                    }
                    gameMain.animationView.draw(graphics);
                    break;
                }
                case 30: {
                    this.paintGame(g);
                    if (this.flagOpen) {
                        this.gameState.drawTeamMembers2(g);
                    }
                    if (this.gameState.flagged) {
                        this.gameState.drawMessageBanner(g);
                    }
                    if (this.showChatLine) {
                        final Graphics graphics = g;
                        final GameMain gameMain = this;
                        int n7 = 0;
                        // The chat line box moves down 44 px while the marquee runs and another 22
                        // px while an invitation is shown. With both it sits at y 98.
                        if (gameMain.chatActive) {
                            n7 = 24 + 20;
                        }
                        int n8 = 0;
                        if (gameMain.gameState.invitationActive) {
                            n8 = 18 + 4;
                        }
                        GamePanels.drawTabFrame(graphics, 0, 32 + n7 + n8, 240, 22, 0, 14142379);
                        graphics.setColor(16777215);
                        graphics.drawString(gameMain.chatLine, 50, 35 + n7 + n8, 20);
                        // blinkTimer hides the chat line once it passes 30 and resets to 0, so the
                        // next chat line starts its count from zero.
                        if (gameMain.blinkTimer > 30) {
                            gameMain.blinkTimer = 0;
                            gameMain.showChatLine = false;
                        }
                        ++gameMain.blinkTimer;
                    }
                    GameScreen.getInstance().drawLoadingBar(g);
                    break;
                }
                case 33: {
                    if (this.cursorIndex == 0) {
                        // In state 33 the main panel is drawn only when cursorIndex is 0. It stays
                        // hidden while a countdown into it is running.
                        this.gameState.paintMain(g);
                    }
                    break;
                }
                case 35: {
                    this.gameState.drawSkillPanel(g);
                    break;
                }
                case 37: {
                    this.gameState.drawStallList(g);
                    break;
                }
                case 38: {
                    this.gameState.drawBackdrop(g);
                    break;
                }
                case 39: {
                    if (this.gameState.showHud) {
                        this.gameState.drawTeamActions(g);
                        break;
                    }
                    break;
                }
                case 41: {
                    this.gameState.drawMissionList(g);
                    break;
                }
                case 42: {
                    this.gameState.drawNoteScreen(g);
                    break;
                }
                case 43: {
                    this.gameState.drawTaskList(g);
                    break;
                }
                case 44:
                case 55: {
                    // States 44 and 55 both draw through audioHandler, so it must be set before
                    // either state is entered.
                    GameMain.instance.audioHandler.paint(g);
                    break;
                }
                case 45: {
                    this.gameState.drawAttributePanel(g);
                    break;
                }
                case 46: {
                    this.gameState.drawItemDetail(g);
                    break;
                }
                case 47: {
                    this.gameState.drawTeamMembers(g);
                    break;
                }
                case 48: {
                    this.gameState.drawPlayerInfo(g);
                    break;
                }
                case 50: {
                    this.gameState.drawTradeList(g);
                    break;
                }
                case 52: {
                    this.gameState.paintEquipmentTab(g);
                    break;
                }
                case 53: {
                    this.gameState.paintTabList(g);
                    break;
                }
                case 54: {
                    this.gameState.paintSellConfirm(g);
                    break;
                }
                case 59: {
                    this.gameState.paintSettingsPage(g);
                    break;
                }
                case 60: {
                    this.gameState.paintProfilePage(g);
                    break;
                }
                case 62: {
                    // The stall draws only when canMove or showFittingRoom is set; otherwise only
                    // the black background shows.
                    if (this.canMove || this.gameState.showFittingRoom) {
                        this.gameState.paintStall(g);
                        break;
                    }
                    break;
                }
                case 65: {
                    this.gameState.paintInfo(g);
                    break;
                }
                case 80: {
                    this.gameState.drawMainMenu(g);
                    break;
                }
                case 81: {
                    this.gameState.drawItemPanel(g);
                    break;
                }
                case 82: {
                    this.gameState.drawConfirmPanel(g);
                    break;
                }
                case 83: {
                    this.gameState.drawRechargeList(g);
                    break;
                }
                case 85: {
                    this.gameState.drawChannelSettings(g);
                    break;
                }
                case 103: {
                    GameMain.instance.gameState.drawFriendList(g);
                    break;
                }
                case 104: {
                    this.gameState.paintAttachments(g);
                    break;
                }
                case 105: {
                    this.gameState.paintItemInfo(g);
                    break;
                }
                case 115: {
                    this.gameState.paintEquipMenu(g);
                    break;
                }
                case 116:
                case 117: {
                    this.gameState.paintEnhance(g);
                    break;
                }
                case 118:
                case 119: {
                    this.gameState.paintReforge(g);
                    break;
                }
                case 120: {
                    this.gameState.paintEquipMenu(g);
                    break;
                }
                case 122: {
                    this.gameState.paintEquipMenu(g);
                    break;
                }
                case 124: {
                    this.gameState.paintEquipMenu(g);
                    break;
                }
                case 125: {
                    this.gameState.paintEquipMenu(g);
                    break;
                }
            }
        }
        catch (final Exception ex) {}
        // These overlays are outside the try. They draw even when the screen above failed, and an
        // exception here is not caught.
        if (this.gameState.invitationActive) {
            this.gameState.drawInvitation(g);
        }
        if (this.hasError) {
            this.drawMessageBox(g, this.alertText);
        }
        // The box is 140 px wide and 20 px per line, centred. Three lines on 176×208 give a 140×60
        // box at (18, 74). dialogLines must be non-null while showDialog is set.
        if (this.showDialog) {
            int curSize = 0;
            int dialogHeight = 20 * this.dialogLines.length;
            curSize = 140;
            final int xO2 = (GameMain.screenWidth - curSize) / 2;
            final int yO2 = (GameMain.screenHeight - dialogHeight) / 2;
            GamePanels.drawTabFrame(g, xO2, yO2, curSize, dialogHeight, 0, 11642765);
            g.setColor(0);
            ++this.dialogTimer;
            // A plain message closes itself once dialogTimer passes 30. A busy message (busyFlag)
            // is never closed here: its timer wraps back to 0 and "..." blinks on even frames
            // until something else clears showDialog.
            if (!this.busyFlag) {
                int n13 = 0;
                while (n13 < this.dialogLines.length) {
                    g.drawString(this.dialogLines[n13], xO2 + 5, yO2 + n13 * 20 + 2, 20);
                    ++n13;
                }
                if (this.dialogTimer > 30) {
                    this.dialogTimer = 30;
                    this.showDialog = false;
                }
            }
            else {
                int n14 = 0;
                while (n14 < this.dialogLines.length) {
                    g.drawString(this.dialogLines[n14], xO2 + 5, yO2 + n14 * 20 + 2, 20);
                    ++n14;
                }
                if (this.dialogTimer % 2 == 0) {
                    g.drawString("...", xO2 + 2 + 100, yO2 + 2, 20);
                }
                if (this.dialogTimer > 30) {
                    this.dialogTimer = 0;
                }
            }
        }
        // cursorIndex counts down once per frame. When it reaches 0, the state picked by chatMode
        // is entered and the wait dialog is closed: mode 1 goes to 7, mode 2 to 33 and mode 3 to
        // 52. Any other chatMode leaves cursorIndex unchanged.
        if (this.cursorIndex > 0) {
            switch (this.chatMode) {
                case 1: {
                    --this.cursorIndex;
                    if (this.cursorIndex == 0) {
                        final GameMain gameMain2 = this;
                        // The main-menu images load only once, guarded by frames being null. Slots
                        // 4 and 12 to 14 of frames are left null.
                        if (gameMain2.frames == null) {
                            GameScreen.getInstance().askIcons = new Image[4];
                            GameScreen.getInstance().askIcons[0] = ResourceLoader.decodeImage(ResourceLoader.loadImage("/ui.ddt", "ask2.png"));
                            GameScreen.getInstance().askIcons[1] = ResourceLoader.decodeImage(ResourceLoader.loadImage("/ui.ddt", "ask.png"));
                            GameScreen.getInstance().askIcons[2] = ResourceLoader.decodeImage(ResourceLoader.loadImage("/ui.ddt", "sigh.png"));
                            GameScreen.getInstance();
                            ResourceLoader.decodeImage(ResourceLoader.loadImage("/baseGX.ddt", "mapChangPoint.png"));
                            GameScreen.getInstance().zi3Image = ResourceLoader.decodeImage(ResourceLoader.loadImage("/baseGX.ddt", "zi3.png"));
                            GameScreen.getInstance().zi4Image = ResourceLoader.decodeImage(ResourceLoader.loadImage("/baseGX.ddt", "zi4.png"));
                            gameMain2.cacheImage = ResourceLoader.decodeImage(ResourceLoader.loadImage("/ui.ddt", "MainMenu_11.png"));
                            gameMain2.bannerImage = ResourceLoader.decodeImage(ResourceLoader.loadImage("/ui.ddt", "MainMenu_12.png"));
                            gameMain2.buttonImage = ResourceLoader.decodeImage(ResourceLoader.loadImage("/ui.ddt", "MainMenu_22.png"));
                            gameMain2.frames = new Image[15];
                            gameMain2.frames[0] = ResourceLoader.loadImage("/MainMenu_01.png");
                            gameMain2.frames[1] = ResourceLoader.loadImage("/MainMenu_20.png");
                            gameMain2.frames[3] = ResourceLoader.decodeImage(ResourceLoader.loadImage("/ui.ddt", "MainMenu_09.png"));
                            gameMain2.frames[5] = ResourceLoader.loadImage("/MainMenu_08.png");
                            gameMain2.frames[2] = ResourceLoader.loadImage("/MainMenu_22.png");
                            gameMain2.frames[6] = ResourceLoader.decodeImage(ResourceLoader.loadImage("/ui.ddt", "MainMenu_ziti.png"));
                            gameMain2.frames[7] = ResourceLoader.decodeImage(ResourceLoader.loadImage("/ui.ddt", "MainMenu_ziti2.png"));
                            gameMain2.frames[8] = ResourceLoader.decodeImage(ResourceLoader.loadImage("/ui.ddt", "MainMenu_17.png"));
                            gameMain2.frames[9] = ResourceLoader.decodeImage(ResourceLoader.loadImage("/ui.ddt", "MainMenu_18.png"));
                            gameMain2.frames[10] = ResourceLoader.decodeImage(ResourceLoader.loadImage("/ui.ddt", "MainMenu_19.png"));
                            gameMain2.frames[11] = ResourceLoader.decodeImage(ResourceLoader.loadImage("/ui.ddt", "MainMenu_16.png"));
                            GameMain.instance.loadUiImages(0);
                        }
                        this.showWaitDialog(false, "");
                        this.setState((byte)7, false);
                        break;
                    }
                    break;
                }
                case 2: {
                    --this.cursorIndex;
                    if (this.cursorIndex == 0) {
                        this.setState((byte)33, false);
                        this.showWaitDialog(false, "");
                        break;
                    }
                    break;
                }
                case 3: {
                    --this.cursorIndex;
                    if (this.cursorIndex == 0) {
                        this.setState((byte)52, false);
                        this.showWaitDialog(false, "");
                        break;
                    }
                    break;
                }
            }
        }
        this.gameState.paintPopup(g);
        // The marquee and the message list are drawn only in state 30.
        if (GameMain.state == 30) {
            final Graphics graphics = g;
            final GameMain gameMain = this;
            final GameMain gameMain3 = gameMain;
            // Scrolling marquee for queued messages
            if (!gameMain3.chatActive && gameMain3.friendList.size() != 0) {
                gameMain3.lastMessage = (String)gameMain3.friendList.elementAt(0);
                gameMain3.chatActive = true;
                gameMain3.friendList.removeElementAt(0);
            }
            if (gameMain3.chatActive) {
                final GameMain gameMain4 = gameMain3;
                final Graphics graphics2 = graphics;
                graphics2.setClip(0, 0, 240, 320);
                // Before scrolling, pageSize grows by 1 per frame until it reaches rowHeight (20),
                // a delay of 19 frames. The text then enters at x 240 and moves left 3 px per
                // frame.
                if (gameMain4.rowHeight - gameMain4.pageSize > 0) {
                    ++gameMain4.pageSize;
                }
                if (gameMain3.pageSize > 19) {
                    final GameMain gameMain5 = gameMain3;
                    final Graphics graphics4 = graphics;
                    final int n24 = gameMain3.lastMessage.length();
                    graphics4.setClip(0, 0, 240, 320);
                    // A run ends once animFrame passes 240 plus 10 px per character; a
                    // 12-character message needs 360, about 121 frames. Resetting rowHeight,
                    // pageSize and animFrame prepares for the next queued message.
                    if (gameMain5.animFrame > 240 + n24 * 10) {
                        gameMain5.chatActive = false;
                        gameMain5.rowHeight = 20;
                        gameMain5.pageSize = 1;
                        gameMain5.animFrame = 0;
                    }
                    if (gameMain5.lastMessage != null) {
                        graphics4.setColor(16777215);
                        graphics4.drawString(gameMain5.lastMessage, 240 - gameMain5.animFrame, 217, 20);
                    }
                    gameMain5.animFrame += 3;
                }
            }
            this.drawMessages(g);
        }
        // Draws up to six status icons, 25 px apart from x 12 and 17 px above the bottom edge.
        // They are skipped in states 15 and 20 and whenever menuState is not 0.
        if (this.menuState == 0 && GameMain.state != 15 && GameMain.state != 20) {
            int icons = 0;
            while (icons < 6) {
                if (this.player != null && this.player.statusIcons[icons] != null) {
                    this.player.statusIcons[icons].drawAt(g, 12 + icons * 25, GameMain.screenHeight - 17);
                }
                ++icons;
            }
        }
        // Dialogs are drawn last so they sit above every other layer.
        this.gameState.paintDialogs(g);
    }
}
