/*
 * Runs the whole client on one full-screen canvas. A thread in run wakes every 120 ms, advances
 * the logical clock currentTime and repaints. paint draws the screen picked by the static
 * screenState and, in states 30 and above, also ticks effects, NPCs, the player, sprites and the
 * map. Key presses become bits in keyMask, which are turned into action numbers 1 to 12 and routed
 * by screenState to handlers here or in ItemMenu; taps reach the same handlers through fixed
 * rectangles in pointerPressed. Screen changes normally go through setState, which first releases
 * what the old state holds and then prepares the new one, including the LCDUI forms whose commands
 * come back to commandAction.
 */
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

/**
 * Canvas that draws every screen of the client. The static state byte picks what paint shows. In
 * states 30 and above, paint also advances effects, sprites and the map each time it runs, so game
 * time moves with the number of frames drawn.
 * <p>
 * Main game canvas: paints the server picker, the map view, the full-screen overview map and the
 * pop-up menu, and also runs the chat form's commands. Most state is in instance fields, but the
 * screen size and the selection bytes are static, and other code reaches the object through the
 * static instance.
 * <p>
 * Canvas that runs the frame loop, tracks held keys as a bit mask, draws rising notices and
 * handles the chat form.
 * <p>
 * Screens are driven by the static screenState. The same Command object can therefore mean
 * something different on each screen, and commandAction dispatches on the state first.
 * <p>
 * Main canvas: it receives taps, form commands and item changes. Each tap is routed by screenState
 * to the handler for the current screen.
 * <p>
 * 游戏主画布，处理菜单、登录和角色界面的输入
 */
public final class GameMain extends Canvas implements Runnable, CommandListener, ItemStateListener {
    /**
     * Sets loadingStep from the second argument and loadingProgress from the first, and turns
     * message mode off. setState only leaves state 15 while inMessageMode is set, so after this
     * call a change requested during state 15 is held in pendingState again.
     */
    public static void setLoadingProgress(int charId, int height) {
        loadingStep = height;
        loadingProgress = charId;
        inMessageMode = false;
    }

    /**
     * Field initializers run before the constructor body, so this image is loaded from the jar
     * root before instance is even assigned.
     */
    public Image logoImage = ResourceLoader.loadImage("/M.png");
    public static byte mode = 2;

    /** Number of frames a busy request may wait before it times out. */
    private static int busyTimeoutFrames = 300;

    public static int[] itemIds = new int[20];

    /**
     * Chat history appended to the chat form by openChat, which stops at the first empty string.
     * The constructor and resetToState fill all twenty entries with empty strings, so a null entry
     * is never met there.
     */
    public static String[] chatLines = new String[20];

    private static int maxLines = 100;

    /**
     * Trimmed text of the last confirmed form field. commandAction reuses this one static for the
     * role name, chat text, quantities, prices and the account of form 110, so it holds whichever
     * form was confirmed last.
     */
    public static String inputText = "";
    /**
     * Wall-clock time of the last chat message accepted in state 32. It is static, so the
     * five-second spacing still holds after the chat form is dropped and rebuilt.
     */
    private static long lastSendTime = 0;
    /**
     * The screen shown now. paint, keyPressed, pointerPressed and commandAction all switch on it.
     * Negative values are mail, friend and warehouse pages served by ItemMenu, 30 is the map, and
     * states 12, 51, 58, 61, 66 to 72, 84, 110 to 113, 121, 123 and 126 are LCDUI forms whose
     * commands arrive in commandAction.
     */
    public static byte screenState = 0;
    /**
     * Holds a state requested through setState while state 15 blocks changes and message mode is
     * off.
     */
    public static byte pendingState = 0;
    /**
     * 0 while the bottom bar shows the six shortcut buttons, 1 while it shows the four menu tabs.
     * loadUiImages is the only method that assigns it, so the bar images and this value always
     * change together.
     */
    private byte menuState = 0;
    /**
     * Owner of the display. Every form, alert and the canvas itself is shown through
     * midlet.display.
     */
    public MessageMenu midlet = null;
    public static byte focusIndex = 1;
    /**
     * Frames counted while a star combo is active. run clears the combo once the count passes 10.
     */
    private static int starComboFrames = 0;

    /** Bit mask of the keys currently held down. */
    public static int keyMask = 0;
    /**
     * Copy of keyMask taken at the end of each keyPressed, unless a star combo is active. Handlers
     * called during a press therefore still see the keys of the previous press here, which is how
     * checkStarCombo notices a star pressed just before a digit.
     */
    private static int lastKeyMask = 0;

    /**
     * Values for the loading screen in state 15. setLoadingProgress sets both, and setState with
     * resetCounter true clears loadingProgress after the change.
     */
    public static int loadingProgress = 0;
    public static int loadingStep = 30;
    /**
     * Released and set to null by releaseGameData when resetToState runs.
     */
    static GameMap gameData = null;

    /**
     * Drawn at the top-left corner of the start menu in state 6.
     */
    public static String versionText = "2.0.0";
    /**
     * Default screen size. Several layouts test screenHeight > 208 to choose different offsets for
     * taller screens.
     *
     * Default layout size. The fixed pixel offsets in the drawing code below are laid out for 176
     * by 208.
     */
    public static int screenWidth = 176;
    public static int screenHeight = 208;
    /**
     * Set by checkStarCombo on a hit. While it is set, keyPressed stops refreshing lastKeyMask, so
     * the star bit stays visible to the next presses until clearFlags runs.
     */
    static boolean starComboActive = false;

    /**
     * When set, setState performs a change even while state 15 is showing. resetToState sets it
     * around its own change to state 6, and setLoadingProgress clears it.
     */
    public static boolean inMessageMode = false;

    /**
     * State to go back to when the phone-number form (state 126) closes. It is saved just before
     * screenState is assigned 126 directly, which skips setState.
     */
    private static byte previousState = 0;
    /**
     * Put on the chat form when a message is sent less than five seconds after the last one, and
     * removed on the next accepted send.
     */
    private static Ticker hintTicker = new Ticker("您的发言太频繁");
    /**
     * Second text field of forms 69, 110, 111, 112 and 113, read back by commandAction.
     */
    public static String secondInputText;
    public static String serverAddress;
    /**
     * Counts paint calls from 0 to 599, then wraps. paintGame acts on multiples of 20: at 120 ms a
     * frame that is every 2.4 s, and a full cycle takes 72 s.
     */
    private static int frameCounter;
    /**
     * Built in the constructor. paint selects fonts[1] before drawing any screen.
     */
    public static Font[] fonts;
    /**
     * Assigned in the MessageMenu constructor. Static methods here, and other classes, reach the
     * canvas through it.
     */
    public static GameMain instance;
    /**
     * loadTarget picks the state that paint enters when loadCountdown reaches 0: 1 for state 7, 2
     * for state 33 and 3 for state 52. showLoading sets both fields.
     */
    private byte loadTarget = 0;
    private byte loadCountdown = 0;

    /**
     * Alert shown with a 5000 ms timeout once a non-empty role name is confirmed in state 12.
     */
    Alert alertBox = null;

    public int selectedIndex2 = -1;

    /**
     * Size in pixels of each load bar on the server picker. Bars are spaced 4 px apart in the
     * entry list and 3 px apart in the legend.
     */
    private byte barHeight = 7;
    private byte barWidth = 3;



    /**
     * Holds the channel selector of the chat form, or the recipient-kind selector of compose field
     * 0. itemStateChanged reads the channel from it, and commandAction reads the recipient kind
     * from it.
     */
    public ChoiceGroup choiceGroup = null;


    /**
     * Only taps on the channel settings screen (state 85) write these. For each of the first four
     * rows, a tap on the left box stores 1 and a tap on the right box stores 0.
     */
    public int[] checkboxStates = {0, 0, 0, 0, 0};

    /**
     * Created together with sendCommand by openChat or showSendMessage. commandAction compares
     * both by identity, not by label.
     */
    private Command backCommand = null;


    /**
     * The LCDUI form currently in use, if any. clearUiFields and releaseFormFields set it to null,
     * so the next openChat or showSendMessage builds a new form.
     */
    public Form form = null;
    private Command sendCommand = null;
    /**
     * Main text field of whichever form is shown. commandAction reads it according to screenState.
     */
    public TextField inputField = null;




    /**
     * Frames the status dialog has been shown. setStatusText, showBusy and hideBusy restart it at
     * 0.
     */
    private int dialogTimer = 0;

    /**
     * Pixels the head notice has risen so far. drawNotice advances it while a notice is queued.
     */
    public int noticeRise = 0;


    /**
     * Width in pixels of the role-deletion bar drawn over state 10.
     */
    private int deleteProgress = 0;

    /** 角色列表光标索引：0或1 */
    public byte selectedSlot = 0;


    /**
     * Number of rows of teammatePositions that the overview map draws.
     */
    public int teammateCount = 0;


    /**
     * A single slot shared by restartTimer and isReady. It holds a value of currentTime, not of
     * the system clock.
     */
    private long[] timestamps = new long[1];
    /**
     * Highlighted row of the creation screen: 0 job, 1 gender, 2 hair style (avatar part 17), 3
     * the fourth choice byte, 4 the confirm bar.
     */
    private byte attributeRow = 0;


    private int marqueeDelayEnd = 20;
    /**
     * Chat channel index as picked in choiceGroup, 0 to 3. Index 3 adds the private-target field
     * to the chat form, and commandAction also tests for 4 before sending.
     */
    public int chatChannel = 0;
    /**
     * Selected row of the open pop-up list, or the selected button (0 or 1) of the confirm box.
     * List rows are drawn from the bottom up, so row 0 is the lowest.
     */
    public int menuIndex = 4;
    private int marqueeOffset = 0;
    private int marqueeDelay = 1;
    /**
     * Frames run has counted since showBusy. At busyTimeoutFrames the timeout text shows, and
     * after that a key can end the wait.
     */
    private int busyFrames = 0;
    public long startTime = 0L;
    public long lastPing = 0L;
    /**
     * Backgrounds of the server picker. They are loaded on entering state 9 and dropped on leaving
     * it.
     */
    private Image backgroundDownImage = null;
    /**
     * Icons of the notice at the head of messageQueue. drawNotice loads them once per notice and
     * drops them when the notice leaves.
     */
    private Image[] iconImages = null;
    private Image backgroundUpImage = null;
    /**
     * Layout picked by computeLayout. In layout 0 the map sits at the bottom and leaves room above
     * it for the 70-px-high legend; in layout 1 it sits at the right and leaves the 68-px-wide
     * legend column free.
     */
    private byte overviewLayout = -1;
    private int overviewX = 0;
    private int overviewY = 0;
    /**
     * The two character slots of the role screens. Every entry into state 6 allocates a fresh
     * pair, and releaseItems drops them once the world is loaded.
     */
    public GameState[] players = null;
    public int playerCount = 0;
    /**
     * 表示玩家的状态信息
     */
    public GameState player = null;
    /**
     * Size on the overview of one 12-pixel map tile, as computed by computeLayout and passed to
     * drawCollisionOverlay.
     */
    private int cellHeight = 0;
    private int cellWidth = 0;
    /**
     * The saleCount a stall item had before form 71 replaced it. It is copied back into the item's
     * count when the confirm box is closed on its second button.
     */
    private short buyCount = 0;
    /**
     * Highlighted row of the server list. handleServerKey clamps it to 0 through
     * serverNames.length - 1.
     */
    private int serverIndex = 0;
    /**
     * Bag slot whose onStall flag is cleared when form 70 is cancelled.
     */
    public int listIndex = 0;
    String recoverAccount = null;
    String changeAccount = "";
    String oldPassword = "";
    String newPassword = "";
    /**
     * Text of the status dialog. setStatusText replaces it and rewraps it into dialogLines.
     */
    private String netStatus = "网络处理中      ";
    private String marqueeText = "";
    /**
     * Last private-chat target. It becomes the initial text of the target field whenever that
     * field is created.
     */
    public String chatInput = "";
    String recoverPhone = null;
    /**
     * Text of the chat-line box in state 30, set by setNotice.
     */
    private String chatLine = "";
    /**
     * netStatus wrapped by setStatusText. paint sizes the status box at 20 px per entry.
     */
    String[] dialogLines = null;

    /**
     * Head entry of messageQueue, as taken by drawNotice: a caption followed by icon names.
     */
    private String bubbleParts[] = null;

    private String confirmText = "";


    /**
     * Result of a password recovery, shown over the login screen. 0 shows the recovered account
     * and password, any other value shows the error text, and -1 is restored when the box is
     * dismissed.
     */
    public short accountStatus = -1;
    public long lastSaveTime = 0L;
    public String searchText = "";
    public int unreadCount = 0;
    public String guildName = "";
    /**
     * Created with the canvas. paint, keyPressed, pointerPressed and setState hand most in-game
     * panels to it.
     */
    public ItemMenu itemMenu = new ItemMenu();
    /**
     * Set while the role-deletion bar runs in state 10. handleMenuAction clears it on the next
     * key, which cancels the deletion.
     */
    private boolean deletingRole = false;
    /**
     * Shop cursor and page kept while the shop (state 50) hands over to states 51, 46 or 54. They
     * are put back when the shop is re-entered from one of those states.
     */
    private byte savedShopCursor = 0;
    private byte savedShopPage = 0;
    public TextField messageField = null;
    /**
     * Frames the current chat line has been drawn. paint hides the line once this passes 30.
     */
    private int chatLineFrames = 0;
    /**
     * Selects the action of the confirm box when it is accepted, 0 to 6, as read by
     * handleSelectAction. showConfirm sets it.
     */
    private int confirmKind = 0;
    /**
     * Queue of notices; each entry is a caption followed by icon names.
     * Starts with room for one element and grows by one at a time.
     */
    public Vector messageQueue = new Vector(1, 1);
    /**
     * True once the server picker has opened the entry column for the highlighted server. The next
     * confirm press then commits a server.
     */
    private boolean entriesShown = false;
    /**
     * These three flags are copied from the portalFlags row of the portal taken, by applyNextMap.
     */
    public boolean nextMapThrough = false;
    public boolean nextMapSwitch = false;
    private boolean overviewShown = false;
    public boolean nextMapDown = true;
    public int viewWidth;
    public int viewHeight;
    /**
     * Decides how the stall entry in tab 1 opens: when set, existing stallGoods are reopened; when
     * clear, a fresh stall screen opens. resetToState sets it.
     */
    public boolean showNames = true;
    /**
     * Together with itemMenu.showFittingRoom, decides whether the stall screen (state 62) is drawn
     * at all.
     */
    public boolean showChat = true;
    public boolean menuPopupOpen = false;
    public boolean recoveryShown = false;
    /**
     * While set, the confirm box is drawn over every screen, and keys and taps go to it before any
     * screen handler.
     */
    public boolean confirmShown = false;
    /**
     * While set, the status dialog is drawn over every screen, and keyPressed uses the next key
     * only to dismiss it, or to end a timed-out wait.
     */
    private boolean statusShown = false;
    /**
     * Set by showBusy. paint then keeps the dialog open with blinking dots, and keys are held back
     * until busyFrames reaches the timeout.
     */
    private boolean waitingReply = false;
    /**
     * Column of the server picker that has focus: 0 for the server rows, 1 for the entries of the
     * highlighted server. It starts at 1.
     */
    private int focusColumn = 1;
    /**
     * Row within the entry column. It is reset to 0 whenever the column closes or the picker is
     * left.
     */
    private int entryIndex = 0;
    /**
     * Texts waiting for the scrolling marquee in state 30. paint takes the head entry whenever no
     * marquee is running.
     */
    Vector marqueeQueue = new Vector(4, 2);
    /**
     * Bit numbers of the digit keys 0 to 9.
     * Identity order: index i holds digit i.
     */
    private int[] digitOrder = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
    public boolean menuOpen = false;
    private boolean chatLineShown = false;
    /**
     * Set while the icons of the head notice still have to be loaded. drawNotice clears it after
     * loading and sets it again when the notice is dropped.
     */
    private boolean firstFrame = true;
    private boolean marqueeRunning = false;
    /**
     * Set when help is opened from the in-game system tab. Leaving help then returns to state 30
     * and frees the help images, instead of going to the start menu.
     */
    private boolean helpFromGame = false;
    /**
     * Last answer given to an invitation by processMessage. While it is true, state 30 draws the
     * team member heads, unless flag 24 is set.
     */
    boolean invitationAccepted = true;
    public String  recoveredPassword;
    public String recoveredAccount;
    /**
     * Eight arrow buttons of the creation screen, two per attribute row: the left one at x 72 has
     * an even index, the right one at x 138 has the next odd index.
     */
    private CharButton[] charButtons;
    /**
     * Highlighted entry of the start menu in state 6. keyPressed wraps it at both ends and
     * setState resets it to 0.
     */
    private byte menuRow;
    public byte mapId;
    public byte mapLayer;
    /**
     * Number of load bars drawn per server entry. getLoadColor sets it to 3 whenever it is called.
     */
    private byte levelBars;
    /**
     * Indexed [server][entry], parallel to serverEntryNames.
     */
    public byte[][] serverLoad;
    /**
     * Widget arrays of the Dialog scenes. They are allocated once on entering state 6, emptied by
     * releaseControls, and set to null when state 30 is left while a dialog is loaded.
     */
    private Button[] buttons;
    /**
     * Cleared when digit key 5 or fire is released.
     */
    private int hitCount;
    /**
     * Set by showSendMessage. The first non-empty send in state -11 clears it.
     */
    private boolean awaitingInput;
    private CheckBox[] checkBoxes;
    /**
     * While itemMenu.phase is 2, paintGame counts this down once per frame and calls player.update
     * on the frame it reads 1.
     */
    public int delayCounter;
    /**
     * Drawn and fed keys in states 44 and 55, and reset on entering either of them.
     */
    public TaskPanel taskPanel;
    private CharacterSlot[] characterSlots;
    /**
     * Pixel position in the next map, as tile coordinate × 12, set by applyNextMap.
     */
    public int nextMapX;
    public int nextMapY;
    Image archerIcon;
    private Image logoBackground;
    /**
     * Main-menu images. loadMenuImages fills it only while it is null, and releaseImages sets it
     * back to null.
     */
    public Image[] frames;
    private Image cursorImage;
    Image warriorIcon;
    Image mageIcon;
    /**
     * One row per portal: [0] switch, [1] through, [2] down, as copied by applyNextMap.
     */
    public boolean[][] portalFlags;
    public boolean isBusy;
    private boolean keepAccount;
    private boolean keepPassword;
    private int confirmPresses;
    private Label[] labels;
    /**
     * Choices made on the creation screen: [0] job 1 to 3, [1] gender 1 or 2, [2] hair style 0 to
     * 2, [3] a value that stays 0. The forms of states 12, 58, 84 and 110 to 113 set it to null,
     * so the next creation starts again from {1, 1, 0, 0}.
     */
    byte[] pendingBytes;
    /**
     * One row per portal: [0] target map id, [1] and [2] target tile x and y.
     */
    public short[][] portalTargets;
    /**
     * One list of tile coordinates per portal. Only entry [0] (x, y) is read here, for the
     * overview markers and for drawing portals in the map view.
     */
    public short[][][] portalTiles;
    private int overviewWidth;
    private int overviewHeight;
    /**
     * Pixel positions [x, y] of teammates. They use the same map pixels as the player and are
     * scaled onto the overview map.
     */
    public int[][] teammatePositions;
    /**
     * State restored when the send-message form (state -11) is left with its back command.
     * resetMessageState sets it back to -1.
     */
    public byte messageReturnState;
    /**
     * Logical clock in milliseconds. run advances it by FRAME_MS once per frame and never reads
     * the system clock for it, so it pauses while frames stall.
     */
    private long currentTime;
    /**
     * Widget scene of the current login or role screen. null means paint builds it again on the
     * next frame.
     */
    private Dialog activeDialog;
    /**
     * Kind of each portal, passed to drawPortal for drawing.
     */
    public byte[] portalKinds;
    private Control[] controls;
    /**
     * Map pixels per 128 overview pixels on each axis, as computed by computeLayout. paintGame
     * divides by them for every marker.
     */
    private int overviewScaleX;
    private int overviewScaleY;
    public short nextMapId;
    /**
     * Thread running the frame loop. stop sets it to null, and run exits at its next check.
     */
    private volatile Thread gameThread;
    /**
     * Compose field being edited in the form from showComposeForm: 0 recipient, 1 title, 2 body, 3
     * money sent, 4 gold needed to take the letter.
     */
    private int fieldIndex;
    public String[] itemList;
    public String otherPlayerName;
    public byte otherPlayerSource;
    public long otherPlayerId;
    /**
     * Account and password taken from the login scene or form 110. saveAccount writes them to the
     * store.
     */
    public String loginAccount;
    public String loginPassword;
    public String registerPhone;
    public String nextMapName;
    /**
     * URLs indexed [server][entry], the same way as serverEntryNames. The committed one becomes
     * GameConfig.serverUrl.
     */
    public String[][] serverUrls;
    /**
     * Entries of the start menu, given by setOptionLabels. They are dropped when state 6 is left.
     */
    private String[] startMenuLabels;
    public String[] portalNames;
    /**
     * Entries of tab 1. The constructor sets them and paintGame and pointerPressed read them.
     */
    private String[] tabLabels;
    /**
     * Entries of tab 0. paintGame rebuilds them from itemMenu.craftCount on every frame while the
     * pop-up is open.
     */
    private String[] commandNames;
    /**
     * Entries of tab 3, given by setOptionValues.
     */
    private String[] mallLabels;
    /**
     * The six entries of tab 2. handleKey acts on rows 0 to 5.
     */
    private String[] systemLabels;
    /**
     * Phone text entered to confirm a role deletion.
     */
    String deletePhone;
    public String[] serverNames;
    private ShopBox[] shopBoxes;
    private InputField[] inputFields;
    private AnimationView animationView;
    /**
     * Milliseconds the last frame's work took, including the paint forced by serviceRepaints.
     */
    private long frameDuration;
    /** Frame period in milliseconds. */
    private static final int FRAME_MS = 120;
    private Image cursorImage2;
    /**
     * Map sprites and effects of the loaded world. paint ticks them, paintGame draws them, and
     * releaseResources empties and drops both.
     */
    public Vector    sprites;
    public Vector    effects;
    /** Rows of the sell list (state 54), three shown at a time. */
    public Vector sellList = new Vector(1, 1);
    /** Players of the nearby-players list (state 47); loadNearbyPlayers copies them. */
    public Vector teamList = new Vector(1, 1);
    /** Appended to GameConfig.serviceUrl when exitApp opens the service page. */
    public String urlSuffix = "";
    /**
     * Screen that asked for an item detail (state 46), read when it is left: 0 another player's
     * equipment, 1 the stall, 3 mail compose, 4 the mailbox, 5 the warehouse; any other value
     * (the bag, which sets none) goes back to the bag, or to the shop while one is open.
     */
    public int menuMode = -1;
    /** Number shown in brackets in the title of the status screen (state 45). */
    public int sharedCount = 0;
    /** Equipment screen (state 52): 0 shows the picked list entry, other values the fields below. */
    public int viewMode = 0;
    /** Name, money, level and career of the viewed player (state 52 with viewMode not 0). */
    public String playerName;
    public long coins = 0L;
    public int playerLevel = 0;
    public String careerText;
    /** Id of the player picked in the nearby-players list (state 47). */
    public long selectedId = 0L;
    /** Detail and status text of the team member picked for a private message (state 39). */
    public String chatTargetDetail;
    public String chatTargetStatus;
    /**
     * Entry names indexed [server][entry]. drawServerSelect reads them, and handleServerKey also
     * stores the committed name in itemMenu.selectedServerName.
     */
    public String[][] serverEntryNames;
    /**
     * One row per server. The second confirm press commits a server only if its row is non-null.
     */
    public String[][] infoRows;
    /** 各显示开关的状态 */
    private byte[] flagData;
    /** 画质级别 */
    private byte graphicsQuality;
    private Image mainMenuImageZiti;
    private Image itemImage;
    private Image helpIcon;
    private Image closeIcon;
    private Image footerLeft;
    private Image cursorImage3;
    /**
     * Map-menu background chosen by loadMainMenu from the area code.
     */
    public Image backgroundImage;
    /**
     * Three images of the bottom bar. loadUiImages replaces all three whenever the bar switches
     * between its two menu states.
     */
    Image gridImage;
    Image highlightImage;
    Image arrowImage;
    private String[] aboutLines;
    /**
     * Index of the first visible line of the about text, scrolled by handleAboutKey.
     */
    private byte pageState;
    /**
     * Third and fourth text fields of forms 111 and 112.
     */
    private TextField chatField = null;
    private TextField nameField = null;
    public boolean isEditing = false;
    /**
     * Text confirmed in form 126 before it is passed to handleTextConfirm.
     */
    private String lastInput = "";
    /**
     * Kind of form 126. Only 1 is acted on, by passing the text to handleTextConfirm.
     */
    private int dialogType;



    public GameMain() {
    }

    /**
     * instance is assigned before any helper is called, so the code run from here already finds
     * GameMain.instance set.
     */
    public GameMain(MessageMenu midlet) {
        setFullScreenMode(true);
        instance = this;
        this.midlet = midlet;

        SoundPlayer.init();
        ResourceCache.init();
        GameMain game = this;

        // MIDP font codes: fonts[1] is monospace plain small (32, 0, 8), fonts[2] system plain
        // medium and fonts[3] system plain large. paint always selects fonts[1].
        GameMain.fonts = new Font[4];
        GameMain.fonts[0] = Font.getDefaultFont();
        GameMain.fonts[1] = Font.getFont(32, 0, 8);
        GameMain.fonts[2] = Font.getFont(0, 0, 0);
        GameMain.fonts[3] = Font.getFont(0, 0, 16);
        // setGraphicsQuality creates the 30-byte flagData and fills it from preset row 0. It must
        // run before setFlag and readSettings, because both write into that array.
        game.graphicsQuality = 0;
        game.setGraphicsQuality(game.graphicsQuality);
        // Flags 28 and 29 get their defaults after the preset and before any saved settings, so a
        // saved file overrides them. With flag 28 set, digits act as shortcuts on their own in
        // handleKey.
        game.setFlag(28, (byte)1);
        game.setFlag(29, (byte)0);
        // the settings saved when the settings screen was last left
        byte[] settings = RmsStore.load(RmsStore.SETTINGS);
        // With nothing saved, the preset-0 flags and the two defaults above stay in force and
        // graphicsQuality stays 0.
        if (settings != null) {
            game.readSettings(new DataReader(settings));
        }

        game.tabLabels = new String[]{"周围玩家", "  聊天", "  摆摊", "  队伍", "  好友"};
        String[] menuLabels = { "喂养", "修行", "技能", "守护神"};
        String[] channelLabels = { "频道设置",  "短信",  "聊天"};
        String[] socialLabels = {"好友管理",  "队伍",  "周围玩家"};
        game.systemLabels = new String[]{"退出游戏","游戏帮助", "聊天设置", "好友设置", "个人设置", "系统设置"};
        // All twenty history lines start empty, so openChat appends no history to a new chat form.
        for (int i = 0; i < 20; i++) {
            chatLines[i] = "";
        }
        // State 3 is the first screen. Its enter step in setState calls BaseScreen.initMenus.
        GameScreen.getInstance().newNpcLists();
            setState((byte) 3, false);

    }


	/**
	 * Starts the frame thread once. A second call while the thread runs does nothing. It is
	 * synchronized, like stop, so the two never interleave on gameThread.
	 */
	public final synchronized void start() {
   		if (this.gameThread == null) {
        	this.gameThread = new Thread(this);
        	this.gameThread.start();
    	}
   	}
   	
   	/**
   	 * Setting gameThread to null ends run's loop at its next check. The thread is not interrupted,
   	 * so the current frame and its wait of at most 120 ms still finish.
   	 */
   	public final synchronized void stop() {
		this.gameThread = null;
    }

    /**
     * Called once per frame through repaint and serviceRepaints in run. The world tick comes
     * first, then a black clear, the screen of the state, and then overlays that apply to every
     * state: invitation, confirm box, status dialog, load countdown, popups, the marquee and
     * notices in state 30, status icons and ItemMenu dialogs. Anything drawn later covers what was
     * drawn earlier.
     */
    protected final void paint(final Graphics g) {
        // The counter runs from 0 to 599. For example, after 599 the next frame stores 600, which
        // is reset to 0 at once.
        ++GameMain.frameCounter;
        if (GameMain.frameCounter >= 600) {
            GameMain.frameCounter = 0;
        }
        // Exceptions from the world tick or the screen of the state are caught here. The frame
        // then stops drawing that part, but the overlays below are still drawn.
        try {
            // Only states 30 and above advance the world. While overviewShown is set, effect, NPC,
            // player and sprite ticks stop, but MapRenderer still updates.
            if (GameMain.screenState >= 30) {
                final GameMain _Instance = this;
                if (!_Instance.overviewShown) {
                    if (_Instance.effects != null) {
                        for (int effectIndex = 0; effectIndex < _Instance.effects.size(); ++effectIndex) {
                            final Effect getEffect = (Effect)_Instance.effects.elementAt(effectIndex);
                            final int dx = Math.abs(GameMain.instance.player.getX() - getEffect.posX);
                            final int dy = Math.abs(GameMain.instance.player.getY() - getEffect.posY);
                            // Effects far from the player are dropped
                            if (dx < 180 && dy < 180) {
                                // Each frame moves the effect toward its own target, then advances
                                // its animation.
                                getEffect.moveTo(getEffect.targetX, getEffect.targetY);
                                if (getEffect.frames != null) {
                                    getEffect.tick();
                                    // Frames advance to the last frame of the current animation.
                                    // At the end, animMode 0, 1 and 5 restart from frame 0 and any
                                    // other mode stays on the last frame.
                                    if (getEffect.frameIndex < getEffect.frames[getEffect.animIndex].length - 1) {
                                        ++getEffect.frameIndex;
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
                    // NPCs, the player and sprites are ticked only here, so game time moves with
                    // the number of frames drawn and stops while the overview map is open.
                    GameScreen.getInstance().updateNearNpc();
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
                // The map renderer updates even while the overview is shown.
                if (MapRenderer.instance != null) {
                    MapRenderer.instance.update();
                }
            }
            // The whole screen is cleared to black each frame, so a state that draws nothing, such
            // as 39 without its HUD, shows black.
            g.setColor(0);
            g.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
            g.setFont(GameMain.fonts[1]);
            switch (GameMain.screenState) {
                // Start menu: the logo background, the version text, and each entry of
                // startMenuLabels 19 px below the last from y 74, with the highlighted entry on a
                // filled panel. Anchor 17 centres the text on x 88.
                case 6: {
                    final Graphics graphics = g;
                    final GameMain gameMain = this;
                    graphics.drawImage(gameMain.logoBackground, 0, 0, 20);
                    graphics.setColor(0);
                    graphics.drawString("Ver:" + GameMain.versionText, 0, 0, 0);
                    for (int mi = 0; mi < gameMain.startMenuLabels.length; ++mi) {
                        if (mi == gameMain.menuRow) {
                            ResourceLoader.drawPanel(graphics, 44, 74 + mi * 19, 89, 18, 15223808, 15223808);
                            graphics.setColor(16777215);
                        }
                        else {
                            graphics.setColor(15132390);
                        }
                        graphics.drawString(gameMain.startMenuLabels[mi], 88, 74 + mi * 19 + 2, 17);
                    }
                    break;
                }
                // Screens with negative states are mail, friend and warehouse pages, each drawn by
                // ItemMenu.
                case -10: {
                    this.itemMenu.paintFriendList(g);
                    break;
                }
                case -2: {
                    this.itemMenu.drawCompose(g);
                    break;
                }
                case -1: {
                    this.itemMenu.paintMailList(g);
                    break;
                }
                case -4: {
                    this.itemMenu.drawReadMail(g);
                    break;
                }
                case -5: {
                    this.itemMenu.paintSidebar(g);
                    break;
                }
                case -6: {
                    this.itemMenu.paintRepository(g);
                    break;
                }
                // Login screen. setState clears activeDialog when state 7 is left, so each visit
                // rebuilds the scene through initLoginPanel, including reading the saved account
                // again.
                case 7: {
                    final Graphics graphics = g;
                    final GameMain gameMain = this;
                    if (gameMain.activeDialog == null) {
                        gameMain.initLoginPanel();
                    }
                    gameMain.activeDialog.draw(graphics);
                    if (gameMain.activeDialog.getChild() != null) {
                        gameMain.activeDialog.getChild().draw(graphics);
                    }
                    if (gameMain.recoveryShown) {
                        // The recovery box is 100 × 50 and centred. On 176 × 208 it sits at (38,
                        // 79), with the two lines at y 89 and 109.
                        ItemMenu.drawTabFrame(graphics, (GameMain.screenWidth - 100) / 2, (GameMain.screenHeight - 50) / 2, 100, 50, 0, 11966568);
                        graphics.setColor(0, 0, 0);
                        if (gameMain.accountStatus == 0) {
                            graphics.drawString("\u5e10\u53f7\uff1a" + gameMain.recoveredAccount, (GameMain.screenWidth - 100) / 2 + 20, (GameMain.screenHeight - 50) / 2 + 10, 0);
                            graphics.drawString("\u5bc6\u7801\uff1a" + gameMain.recoveredPassword, (GameMain.screenWidth - 100) / 2 + 20, (GameMain.screenHeight - 50) / 2 + 30, 0);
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
                    // players to hold at least two entries, and labels, characterSlots and buttons to have
                    // room for the indexes used.
                    if (gameMain.activeDialog == null) {
                        final GameState[] playersRef = gameMain.players;
                        final GameMain gameMain2 = gameMain;
                        gameMain.activeDialog = new Dialog(0, 0, GameMain.screenWidth, GameMain.screenHeight, (byte)0, true, true);
                        gameMain2.labels[0] = new Label(3, 3, 73, 21, "\u9009\u62e9\u89d2\u8272", 0, (byte)3, (byte)3, true);
                        gameMain2.characterSlots[0] = new CharacterSlot(2, 30, 85, 87, playersRef[0]);
                        gameMain2.characterSlots[0].setActive(true);
                        gameMain2.characterSlots[0].setSelected(true);
                        gameMain2.characterSlots[1] = new CharacterSlot(89, 30, 85, 87, playersRef[1]);
                        gameMain2.labels[1] = new Label(16, 120, 143, 64, "", 0, (byte)7, (byte)3, false);
                        // The three buttons stack 19 px apart below the two slots, at y 124, 143
                        // and 162.
                        gameMain2.buttons[0] = new Button(28, 124, 119, 18, "\u8fdb\u5165\u6e38\u620f", (byte)0);
                        gameMain2.buttons[1] = new Button(28, 143, 119, 18, "\u521b\u5efa\u89d2\u8272", (byte)0);
                        gameMain2.buttons[2] = new Button(28, 162, 119, 18, "\u5220\u9664\u89d2\u8272", (byte)0);
                        Dialog.setFocus(gameMain2.characterSlots[0]);
                        gameMain2.selectedSlot = 0;
                        gameMain2.activeDialog.add(gameMain2.controls);
                        gameMain2.activeDialog.add(gameMain2.labels);
                        gameMain2.activeDialog.add(gameMain2.buttons);
                        gameMain2.activeDialog.add(gameMain2.characterSlots);
                        gameMain2.characterSlots[0].linkTo(gameMain2.characterSlots[1], (byte)1, true);
                        gameMain2.characterSlots[0].linkTo(gameMain2.buttons[0], (byte)3, true);
                        gameMain2.characterSlots[1].linkTo(gameMain2.buttons[0], (byte)3, false);
                        gameMain2.buttons[0].linkTo(gameMain2.buttons[1], (byte)3, true);
                        gameMain2.buttons[1].linkTo(gameMain2.buttons[2], (byte)3, true);
                        Dialog.assignIds(gameMain2.characterSlots, 0);
                        Dialog.assignIds(gameMain2.buttons, 2);
                    }
                    gameMain.activeDialog.draw(graphics);
                    if (gameMain.activeDialog.getChild() != null) {
                        gameMain.activeDialog.getChild().draw(graphics);
                    }
                    if (gameMain.deletingRole) {
                        String deletingText = "\u6b63\u5728\u5220\u9664\u201c";
                        String cancelHint = "\u70b9\u4efb\u610f\u952e\u53d6\u6d88\u5220\u9664";
                        ResourceLoader.drawPanel(graphics, 3, 90, GameMain.screenWidth - 6, 46, 8280145, 10457197);
                        ResourceLoader.drawPanel(graphics, 4, 91, gameMain.deleteProgress, 44, 12815876, 12815876);
                        // The deletion bar grows 3 px per frame. On a 176-wide screen it reaches
                        // 168 after 56 frames, then plays sound 5, resets the loading progress and
                        // switches to state 15.
                        gameMain.deleteProgress += 3;
                        // Deletion completes once the progress bar fills the box
                        if (gameMain.deleteProgress >= GameMain.screenWidth - 8) {
                            cancelHint = "";
                            gameMain.deleteProgress = GameMain.screenWidth - 8;
                            gameMain.deletingRole = false;
                            SoundPlayer.getInstance().play(5);
                            GameMain.setLoadingProgress(0, 20);
                            gameMain.setState((byte)15, true);
                        }
                        graphics.setColor(16777215);
                        // Taller screens move the deletion text up by 2 px. The second line is
                        // always 22 px below the first.
                        final int textY = (GameMain.screenHeight > 208) ? 92 : 94;
                        graphics.drawString(deletingText + GameMain.instance.players[GameMain.instance.selectedSlot].name + "\u201d", GameMain.screenWidth >> 1, textY, 17);
                        graphics.drawString(cancelHint, GameMain.screenWidth >> 1, textY + 22, 17);
                        break;
                    }
                    break;
                }
                case 11: {
                    this.drawCreateCharacter(g);
                    break;
                }
                // Registration screen: four labelled fields, each row 2 px below the last (y 32,
                // 52, 72, 92). The last field takes up to 11 characters in input mode 2, where the
                // first three take 10 in mode 0.
                case 13: {
                    final Graphics graphics = g;
                    final GameMain gameMain = this;
                    if (gameMain.activeDialog == null) {
                        final GameMain gameMain2 = gameMain;
                        gameMain.activeDialog = new Dialog(0, 0, GameMain.screenWidth, GameMain.screenHeight, (byte)0, true, true);
                        gameMain2.labels[0] = new Label(3, 3, 73, 21, "\u5e10\u53f7\u6ce8\u518c", 0, (byte)3, (byte)3, true);
                        gameMain2.labels[1] = new Label(3, 28, GameMain.screenWidth - 6, GameMain.screenHeight - 53, "", 0, (byte)7, (byte)3, false);
                        gameMain2.labels[2] = new Label(4, 30, GameMain.screenWidth - 8, GameMain.screenHeight - 57, "", 0, (byte)8, (byte)3, true);
                        gameMain2.labels[3] = new Label(6, 32, 66, 18, "\u5e10  \u53f7", 0, (byte)0, (byte)3, true);
                        gameMain2.inputFields[0] = new InputField(74, 32, 95, 18, 10, (byte)0, "");
                        gameMain2.labels[4] = new Label(gameMain2.labels[3].x, gameMain2.labels[3].y + gameMain2.labels[3].height + 2, gameMain2.labels[3].width, gameMain2.labels[3].height, "\u5bc6  \u7801", 0, (byte)0, (byte)3, true);
                        gameMain2.inputFields[1] = new InputField(gameMain2.inputFields[0].x, gameMain2.inputFields[0].y + gameMain2.inputFields[0].height + 2, gameMain2.inputFields[0].width, gameMain2.inputFields[0].height, 10, (byte)0, "");
                        gameMain2.labels[5] = new Label(gameMain2.labels[4].x, gameMain2.labels[4].y + gameMain2.labels[4].height + 2, gameMain2.labels[4].width, gameMain2.labels[4].height, "\u786e\u8ba4\u5bc6\u7801", 0, (byte)0, (byte)3, true);
                        gameMain2.inputFields[2] = new InputField(gameMain2.inputFields[1].x, gameMain2.inputFields[1].y + gameMain2.inputFields[1].height + 2, gameMain2.inputFields[1].width, gameMain2.inputFields[1].height, 10, (byte)0, "");
                        gameMain2.labels[6] = new Label(gameMain2.labels[5].x, gameMain2.labels[5].y + gameMain2.labels[5].height + 2, gameMain2.labels[5].width, gameMain2.labels[5].height, "\u624b\u673a\u53f7", 0, (byte)0, (byte)3, true);
                        gameMain2.inputFields[3] = new InputField(gameMain2.inputFields[2].x, gameMain2.inputFields[2].y + gameMain2.inputFields[2].height + 2, gameMain2.inputFields[1].width, gameMain2.inputFields[1].height, 11, (byte)2, "");
                        gameMain2.labels[7] = new Label(6, 112, GameMain.screenWidth - 12, GameMain.screenHeight - 28 - 112, "", 0, (byte)0, (byte)0, true);
                        Dialog.setFocus(gameMain2.inputFields[0]);
                        gameMain2.activeDialog.add(gameMain2.labels);
                        gameMain2.activeDialog.add(gameMain2.inputFields);
                        gameMain2.activeDialog.add(gameMain2.controls);
                        gameMain2.inputFields[0].linkTo(gameMain2.inputFields[1], (byte)3, true);
                        gameMain2.inputFields[1].linkTo(gameMain2.inputFields[2], (byte)3, true);
                        gameMain2.inputFields[1].linkTo(gameMain2.inputFields[0], (byte)2, true);
                        gameMain2.inputFields[2].linkTo(gameMain2.inputFields[3], (byte)3, true);
                        gameMain2.inputFields[2].linkTo(gameMain2.inputFields[1], (byte)2, true);
                        gameMain2.inputFields[3].linkTo(gameMain2.inputFields[2], (byte)2, true);
                        Dialog.assignIds(gameMain2.inputFields, 0);
                    }
                    // The note lines start at y 114, each 13 px below the last, or 16 px on
                    // screens taller than 208. For example, the fifth line sits at y 166 on 176 ×
                    // 208.
                    int noteSpacing = 13;
                    if (GameMain.screenHeight > 208) {
                        noteSpacing = 16;
                    }
                    gameMain.activeDialog.draw(graphics);
                    graphics.setColor(0);
                    graphics.drawString("\u6ce8\u610f\uff1a", 10, 114, 20);
                    graphics.drawString("1.\u8d26\u53f7\u548c\u5bc6\u7801\u53ea\u80fd\u75314-10", 10, noteSpacing + 114, 20);
                    graphics.drawString("\u4f4d\u6570\u5b57\u548c\u5b57\u6bcd\u7ec4\u6210\u3002", 10, 114 + noteSpacing * 2, 20);
                    graphics.drawString("2.\u8bf7\u8ba4\u771f\u586b\u5199\u60a8\u7684\u624b\u673a\u53f7\uff0c", 10, 114 + noteSpacing * 3, 20);
                    graphics.drawString("\u8fd9\u662f\u53d6\u56de\u5bc6\u7801\u7684\u552f\u4e00\u51ed\u8bc1\u3002", 10, 114 + noteSpacing * 4, 20);
                    if (gameMain.activeDialog.getChild() != null) {
                        gameMain.activeDialog.getChild().draw(graphics);
                        break;
                    }
                    break;
                }
                // Change-password screen: four fields 20 px apart, from y 33 to 93.
                case 14: {
                    final Graphics graphics = g;
                    final GameMain gameMain = this;
                    if (gameMain.activeDialog == null) {
                        final GameMain gameMain2 = gameMain;
                        gameMain.activeDialog = new Dialog(0, 0, GameMain.screenWidth, GameMain.screenHeight, (byte)0, true, true);
                        gameMain2.labels[0] = new Label(3, 3, 73, 21, "\u4fee\u6539\u5bc6\u7801", 0, (byte)3, (byte)3, true);
                        gameMain2.labels[1] = new Label(3, 28, GameMain.screenWidth - 6, GameMain.screenHeight - 53, "", 0, (byte)7, (byte)3, false);
                        gameMain2.labels[2] = new Label(4, 30, GameMain.screenWidth - 8, GameMain.screenHeight - 57, "", 0, (byte)8, (byte)3, true);
                        gameMain2.labels[3] = new Label(9, 33, 59, 17, "\u5e10  \u53f7", 0, (byte)0, (byte)3, true);
                        gameMain2.inputFields[0] = new InputField(70, 33, 97, 17, 10, (byte)0, "");
                        gameMain2.labels[4] = new Label(9, 53, 59, 17, "\u539f\u5bc6\u7801", 0, (byte)0, (byte)3, true);
                        gameMain2.inputFields[1] = new InputField(70, 53, 97, 17, 10, (byte)0, "");
                        gameMain2.labels[5] = new Label(9, 73, 59, 17, "\u65b0\u5bc6\u7801", 0, (byte)0, (byte)3, true);
                        gameMain2.inputFields[2] = new InputField(70, 73, 97, 17, 10, (byte)0, "");
                        gameMain2.labels[6] = new Label(9, 93, 59, 17, "\u65b0\u5bc6\u7801", 0, (byte)0, (byte)3, true);
                        gameMain2.inputFields[3] = new InputField(70, 93, 97, 17, 10, (byte)0, "");
                        gameMain2.labels[7] = new Label(6, 112, 165, GameMain.screenHeight - 28 - 112, "", 0, (byte)0, (byte)0, true);
                        Dialog.setFocus(gameMain2.inputFields[0]);
                        gameMain2.activeDialog.add(gameMain2.labels);
                        gameMain2.activeDialog.add(gameMain2.inputFields);
                        gameMain2.activeDialog.add(gameMain2.controls);
                        gameMain2.inputFields[0].linkTo(gameMain2.inputFields[1], (byte)3, true);
                        gameMain2.inputFields[1].linkTo(gameMain2.inputFields[2], (byte)3, true);
                        gameMain2.inputFields[2].linkTo(gameMain2.inputFields[3], (byte)3, true);
                    }
                    gameMain.activeDialog.draw(graphics);
                    graphics.setColor(0);
                    // The notes start at y 116 on screens up to 208 high and at y 112 on taller
                    // ones, 18 px apart.
                    int notesY = 112;
                    if (GameMain.screenHeight > 208) {
                        notesY = 112;
                    }
                    else {
                        notesY = 116;
                    }
                    graphics.drawString("\u6ce8\u610f\uff1a", 10, notesY, 20);
                    graphics.drawString("\u8d26\u53f7\u548c\u5bc6\u7801\u53ea\u80fd\u7531", 10, notesY + 18, 20);
                    graphics.drawString("\u6570\u5b57\u548c\u5b57\u6bcd\u7ec4\u6210", 10, notesY + 36, 20);
                    if (gameMain.activeDialog.getChild() != null) {
                        gameMain.activeDialog.getChild().draw(graphics);
                        break;
                    }
                    break;
                }
                // GameScreen draws the loading screen. Because setState holds changes back during
                // this state, code leaving it has to set message mode first.
                case 15: {
                    GameScreen.getInstance().drawLoadingScreen(g);
                    break;
                }
                // Password-recovery screen with an account field and an 11-character phone field.
                case 16: {
                    final Graphics graphics = g;
                    final GameMain gameMain = this;
                    if (gameMain.activeDialog == null) {
                        final GameMain gameMain2 = gameMain;
                        gameMain.activeDialog = new Dialog(0, 0, GameMain.screenWidth, GameMain.screenHeight, (byte)0, true, true);
                        gameMain2.labels[0] = new Label(3, 3, 73, 21, "\u53d6\u56de\u5bc6\u7801", 0, (byte)3, (byte)3, true);
                        gameMain2.labels[1] = new Label(3, 28, GameMain.screenWidth - 6, GameMain.screenHeight - 53, "", 0, (byte)7, (byte)3, false);
                        gameMain2.labels[2] = new Label(4, 30, GameMain.screenWidth - 8, GameMain.screenHeight - 57, "", 0, (byte)8, (byte)3, true);
                        gameMain2.labels[3] = new Label(9, 33, 59, 17, "\u5e10\u53f7", 0, (byte)0, (byte)3, true);
                        gameMain2.inputFields[0] = new InputField(70, 33, 97, 17, 10, (byte)0, "");
                        gameMain2.labels[4] = new Label(9, 53, 59, 17, "\u624b\u673a\u53f7", 0, (byte)0, (byte)3, true);
                        gameMain2.inputFields[1] = new InputField(70, 53, 97, 17, 11, (byte)2, "");
                        gameMain2.labels[5] = new Label(6, 73, GameMain.screenWidth - 12, GameMain.screenHeight - 28 - 75, "", 0, (byte)0, (byte)3, true);
                        Dialog.setFocus(gameMain2.inputFields[0]);
                        gameMain2.activeDialog.add(gameMain2.labels);
                        gameMain2.activeDialog.add(gameMain2.inputFields);
                        gameMain2.activeDialog.add(gameMain2.controls);
                        gameMain2.inputFields[0].linkTo(gameMain2.inputFields[1], (byte)3, true);
                        gameMain2.inputFields[1].linkTo(gameMain2.inputFields[2], (byte)3, true);
                        gameMain2.inputFields[1].linkTo(gameMain2.inputFields[0], (byte)2, true);
                        Dialog.assignIds(gameMain2.inputFields, 0);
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
                    BaseScreen.getInstance().drawSplash(g, (byte)3);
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
                // The animation view is created on the first frame of state 20 and advanced once
                // per frame. Leaving state 20 disposes of it and sets it to null.
                case 20: {
                    final Graphics graphics = g;
                    final GameMain gameMain = this;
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
                    // 组队头像 (settings 59): flag 24 set is 关闭
                    if (this.invitationAccepted && !this.isFlagSet(24)) {
                        this.itemMenu.drawTeamMembers2(g);
                    }
                    if (this.itemMenu.bannerShown) {
                        this.itemMenu.drawMessageBanner(g);
                    }
                    if (this.chatLineShown) {
                        final Graphics graphics = g;
                        final GameMain gameMain = this;
                        int marqueeShift = 0;
                        if (gameMain.marqueeRunning) {
                            marqueeShift = 24 + 20;
                        }
                        int inviteShift = 0;
                        if (gameMain.itemMenu.invitationActive) {
                            inviteShift = 18 + 4;
                        }
                        // The chat-line box moves down 44 px while the marquee runs and 22 px
                        // while an invitation shows. With both on, it sits at y 98 and its text at
                        // y 101.
                        ItemMenu.drawTabFrame(graphics, 0, 32 + marqueeShift + inviteShift, 240, 22, 0, 14142379);
                        graphics.setColor(16777215);
                        graphics.drawString(gameMain.chatLine, 50, 35 + marqueeShift + inviteShift, 20);
                        // chatLineFrames hides the chat line once it passes 30 and resets to 0, so the
                        // next chat line starts its count from zero.
                        if (gameMain.chatLineFrames > 30) {
                            gameMain.chatLineFrames = 0;
                            gameMain.chatLineShown = false;
                        }
                        ++gameMain.chatLineFrames;
                    }
                    // The loading bar is drawn over the map and the overlays drawn so far in state
                    // 30.
                    GameScreen.getInstance().drawLoadingBar(g);
                    break;
                }
                case 33: {
                    if (this.loadCountdown == 0) {
                        // In state 33 the main panel is drawn only when loadCountdown is 0. It stays
                        // hidden while a countdown into it is running.
                        this.itemMenu.paintMain(g);
                    }
                    break;
                }
                case 35: {
                    this.itemMenu.drawSkillPanel(g);
                    break;
                }
                case 37: {
                    this.itemMenu.drawSkillDetail(g);
                    break;
                }
                case 38: {
                    this.itemMenu.drawBackdrop(g);
                    break;
                }
                case 39: {
                    if (this.itemMenu.showHud) {
                        this.itemMenu.drawTeamActions(g);
                        break;
                    }
                    break;
                }
                case 41: {
                    this.itemMenu.drawMissionList(g);
                    break;
                }
                case 42: {
                    this.itemMenu.drawNoteScreen(g);
                    break;
                }
                case 43: {
                    this.itemMenu.drawTaskList(g);
                    break;
                }
                case 44:
                case 55: {
                    // States 44 and 55 both draw through taskPanel, so it must be set before
                    // either state is entered.
                    GameMain.instance.taskPanel.paint(g);
                    break;
                }
                case 45: {
                    this.itemMenu.drawAttributePanel(g);
                    break;
                }
                case 46: {
                    this.itemMenu.drawItemDetail(g);
                    break;
                }
                case 47: {
                    this.itemMenu.drawNearbyPlayers(g);
                    break;
                }
                case 48: {
                    this.itemMenu.drawPlayerInfo(g);
                    break;
                }
                case 50: {
                    this.itemMenu.drawTradeList(g);
                    break;
                }
                case 52: {
                    this.itemMenu.paintEquipmentTab(g);
                    break;
                }
                case 53: {
                    this.itemMenu.paintTabList(g);
                    break;
                }
                case 54: {
                    this.itemMenu.paintSellConfirm(g);
                    break;
                }
                case 59: {
                    this.itemMenu.paintSettingsPage(g);
                    break;
                }
                case 60: {
                    this.itemMenu.paintProfilePage(g);
                    break;
                }
                case 62: {
                    // The stall draws only when showChat or showFittingRoom is set; otherwise only
                    // the black background shows.
                    if (this.showChat || this.itemMenu.showFittingRoom) {
                        this.itemMenu.paintStall(g);
                        break;
                    }
                    break;
                }
                case 65: {
                    this.itemMenu.paintInfo(g);
                    break;
                }
                case 80: {
                    this.itemMenu.drawMainMenu(g);
                    break;
                }
                case 81: {
                    this.itemMenu.drawItemPanel(g);
                    break;
                }
                case 82: {
                    this.itemMenu.drawConfirmPanel(g);
                    break;
                }
                case 83: {
                    this.itemMenu.drawRechargeList(g);
                    break;
                }
                case 85: {
                    this.itemMenu.drawChannelSettings(g);
                    break;
                }
                case 103: {
                    GameMain.instance.itemMenu.drawFriendList(g);
                    break;
                }
                case 104: {
                    this.itemMenu.drawMailList(g);
                    break;
                }
                case 105: {
                    this.itemMenu.paintItemInfo(g);
                    break;
                }
                case 115: {
                    this.itemMenu.paintEquipMenu(g);
                    break;
                }
                // States 116 and 117 share the enhance screen, 118 and 119 the reforge screen, and
                // 115, 120, 122, 124 and 125 the equipment menu. setState stores the state in
                // itemMenu.menuMode, which tells these shared painters which one is shown.
                case 116:
                case 117: {
                    this.itemMenu.paintEnhance(g);
                    break;
                }
                case 118:
                case 119: {
                    this.itemMenu.paintReforge(g);
                    break;
                }
                case 120: {
                    this.itemMenu.paintEquipMenu(g);
                    break;
                }
                case 122: {
                    this.itemMenu.paintEquipMenu(g);
                    break;
                }
                case 124: {
                    this.itemMenu.paintEquipMenu(g);
                    break;
                }
                case 125: {
                    this.itemMenu.paintEquipMenu(g);
                    break;
                }
            }
        }
        catch (final Exception ex) {}
        // The invitation box and the confirm box are drawn over any state, so they also work on
        // screens outside the map.
        if (this.itemMenu.invitationActive) {
            this.itemMenu.drawInvitation(g);
        }
        if (this.confirmShown) {
            this.drawMessageBox(g, this.confirmText);
        }
        // The box is 140 px wide and 20 px per line, centred. Three lines on 176×208 give a 140×60
        // box at (18, 74). dialogLines must be non-null while statusShown is set.
        if (this.statusShown) {
            int boxWidth = 0;
            int dialogHeight = 20 * this.dialogLines.length;
            boxWidth = 140;
            final int boxX = (GameMain.screenWidth - boxWidth) / 2;
            final int boxY = (GameMain.screenHeight - dialogHeight) / 2;
            ItemMenu.drawTabFrame(g, boxX, boxY, boxWidth, dialogHeight, 0, 11642765);
            g.setColor(0);
            ++this.dialogTimer;
            // A plain message closes itself once dialogTimer passes 30. A busy message (waitingReply)
            // is never closed here: its timer wraps back to 0 and "..." blinks on even frames
            // until something else clears statusShown.
            if (!this.waitingReply) {
                int n13 = 0;
                while (n13 < this.dialogLines.length) {
                    g.drawString(this.dialogLines[n13], boxX + 5, boxY + n13 * 20 + 2, 20);
                    ++n13;
                }
                if (this.dialogTimer > 30) {
                    this.dialogTimer = 30;
                    this.statusShown = false;
                }
            }
            else {
                int n14 = 0;
                while (n14 < this.dialogLines.length) {
                    g.drawString(this.dialogLines[n14], boxX + 5, boxY + n14 * 20 + 2, 20);
                    ++n14;
                }
                if (this.dialogTimer % 2 == 0) {
                    g.drawString("...", boxX + 2 + 100, boxY + 2, 20);
                }
                if (this.dialogTimer > 30) {
                    this.dialogTimer = 0;
                }
            }
        }
        // loadCountdown counts down once per frame. When it reaches 0, the state picked by loadTarget
        // is entered and the wait dialog is closed: mode 1 goes to 7, mode 2 to 33 and mode 3 to
        // 52. Any other loadTarget leaves loadCountdown unchanged.
        if (this.loadCountdown > 0) {
            switch (this.loadTarget) {
                case 1: {
                    --this.loadCountdown;
                    if (this.loadCountdown == 0) {
                        this.loadMenuImages();
                        this.setStatusText(false, "");
                        this.setState((byte)7, false);
                        break;
                    }
                    break;
                }
                case 2: {
                    --this.loadCountdown;
                    if (this.loadCountdown == 0) {
                        this.setState((byte)33, false);
                        this.setStatusText(false, "");
                        break;
                    }
                    break;
                }
                case 3: {
                    --this.loadCountdown;
                    if (this.loadCountdown == 0) {
                        this.setState((byte)52, false);
                        this.setStatusText(false, "");
                        break;
                    }
                    break;
                }
            }
        }
        // ItemMenu pop-ups come after the status dialog and the countdown, so they cover both.
        this.itemMenu.paintPopup(g);
        if (GameMain.screenState == 30) {
            final Graphics graphics = g;
            final GameMain gameMain3 = this;
            // Scrolling marquee for queued messages
            if (!gameMain3.marqueeRunning && gameMain3.marqueeQueue.size() != 0) {
                gameMain3.marqueeText = (String)gameMain3.marqueeQueue.elementAt(0);
                gameMain3.marqueeRunning = true;
                gameMain3.marqueeQueue.removeElementAt(0);
            }
            if (gameMain3.marqueeRunning) {
                final GameMain gameMain4 = gameMain3;
                final Graphics graphics2 = graphics;
                // The clip is set to a fixed 240 × 320 area, not to the screen size, before the
                // marquee is drawn.
                graphics2.setClip(0, 0, 240, 320);
                // Before scrolling, marqueeDelay grows by 1 per frame until it reaches marqueeDelayEnd (20),
                // a delay of 19 frames. The text then enters at x 240 and moves left 3 px per
                // frame.
                if (gameMain4.marqueeDelayEnd - gameMain4.marqueeDelay > 0) {
                    ++gameMain4.marqueeDelay;
                }
                if (gameMain3.marqueeDelay > 19) {
                    final GameMain gameMain5 = gameMain3;
                    final Graphics graphics4 = graphics;
                    final int textLength = gameMain3.marqueeText.length();
                    graphics4.setClip(0, 0, 240, 320);
                    // A run ends once marqueeOffset passes 240 plus 10 px per character; a
                    // 12-character message needs 360, about 121 frames. Resetting marqueeDelayEnd,
                    // marqueeDelay and marqueeOffset prepares for the next queued message.
                    if (gameMain5.marqueeOffset > 240 + textLength * 10) {
                        gameMain5.marqueeRunning = false;
                        gameMain5.marqueeDelayEnd = 20;
                        gameMain5.marqueeDelay = 1;
                        gameMain5.marqueeOffset = 0;
                    }
                    // y 217 of the 240x320 screen this was laid out for is below this 208-pixel
                    // screen; the text runs at the same height in proportion.
                    if (gameMain5.marqueeText != null) {
                        graphics4.setColor(16777215);
                        graphics4.drawString(gameMain5.marqueeText, 240 - gameMain5.marqueeOffset, 217 * GameMain.screenHeight / 320, 20);
                    }
                    gameMain5.marqueeOffset += 3;
                }
            }
            this.drawNotice(g);
        }
        // In menu state 0, and outside the loading (15) and animation (20) states, up to six
        // status icons of the player are drawn along the bottom, 25 px apart from x 12, 17 px
        // above the bottom edge.
        if (this.menuState == 0 && GameMain.screenState != 15 && GameMain.screenState != 20) {
            int icons = 0;
            while (icons < 6) {
                if (this.player != null && this.player.statusIcons[icons] != null) {
                    this.player.statusIcons[icons].drawAt(g, 12 + icons * 25, GameMain.screenHeight - 17);
                }
                ++icons;
            }
        }
        // ItemMenu dialogs come last, so they cover everything else.
        this.itemMenu.paintDialogs(g);
    }

    /**
     * Drops the server lists and closes the entry column. The server picker then cannot be drawn
     * until new lists are set, since drawServerSelect reads serverNames without a check.
     */
    public static void clearGameState() {
        instance.serverNames = null;
        instance.serverUrls = null;
        instance.serverLoad = null;
        instance.serverEntryNames = null;
        instance.itemList = null;
        instance.infoRows = null;
        instance.entriesShown = false;
        instance.confirmPresses = 0;
    }

    /**
     * Draws the confirm box: a double frame, the wrapped text, and two buttons under it, with the
     * one chosen by menuIndex highlighted. For a text wrapped to 2 lines on 176 × 208: height (2 +
     * 1) × 20 = 60, box origin (18, 74), buttons at y 115 and x 19 and 89, each 68 × 18.
     */
    private void drawMessageBox(Graphics g, String msg) {
        String[] lines = ResourceLoader.wrapText(16, msg, 112);
        int lineCount = lines.length + 1;
        int boxHeight = lineCount * 20;
        int boxWidth = 148;
        int baseX = (screenWidth - (boxWidth - 8)) / 2;
        int baseY = (screenHeight - boxHeight) / 2;
        ItemMenu.drawTabFrame(g, baseX - 4, baseY - 4, boxWidth, boxHeight + 8, 0, 9141857);
        ItemMenu.drawTabFrame(g, baseX - 2, baseY - 2, boxWidth - 4, boxHeight + 4, 0, 15723229);
        int btnWidth = 68;
        int btnHeight = 18;
        int btnY = baseY + 1 + lines.length * 20;
        ItemMenu.drawTabFrame(g, baseX + 1, btnY, btnWidth, btnHeight, 13221017, 13221017);
        ItemMenu.drawTabFrame(g, baseX + 1 + (btnWidth + 2), btnY, btnWidth, btnHeight, 13221017, 13221017);
        g.setColor(0);
        g.drawString("\u786e\u5b9a", baseX + 2 + 10, baseY + lines.length * 20 + 2, 20);
        g.drawString("\u53d6\u6d88", baseX + 2 + (btnWidth + 2) + 10, baseY + lines.length * 20 + 2, 20);
        if (this.menuIndex == 0) {
            ItemMenu.drawTabFrame(g, baseX, baseY + lines.length * 20, btnWidth + 2, 20, 16777215, 12815876);
            g.setColor(16777215);
            g.drawString("\u786e\u5b9a", baseX + 2 + 10, baseY + lines.length * 20 + 2, 20);
        } else {
            ItemMenu.drawTabFrame(g, baseX + (btnWidth + 2), baseY + lines.length * 20, btnWidth + 2, 20, 16777215, 12815876);
            g.setColor(16777215);
            g.drawString("\u53d6\u6d88", baseX + 2 + (btnWidth + 2) + 10, baseY + lines.length * 20 + 2, 20);
        }
        g.setColor(0);
        for (int i = 0; i < lines.length; ++i) {
            g.drawString(lines[i], baseX + 6, baseY + i * 20 + 2, 20);
        }
    }

    /**
     * Shows or hides the status dialog with msg and restarts its timer. Without waitingReply, the
     * dialog closes itself on the 31st frame (about 3.7 s) or on the next key. This method leaves
     * waitingReply as it is, so a call made while busy keeps the busy form.
     */
    public final void setStatusText(boolean show, String msg) {
        this.statusShown = show;
        this.netStatus = msg;
        this.dialogTimer = 0;
        this.dialogLines = ResourceLoader.wrapText(16, this.netStatus, 112);
    }

    /**
     * Shows the busy message. Setting waitingReply is what makes paint keep the dialog open with
     * blinking dots, run count busyFrames toward the timeout, and keyPressed hold keys back.
     */
    public final void showBusy() {
        this.setStatusText(true, "\u7f51\u7edc\u5904\u7406\u4e2d");
        this.waitingReply = true;
        this.statusShown = true;
        this.dialogTimer = 0;
    }

    /**
     * busyFrames is cleared here as well, so the next busy display starts from its initial state.
     */
    public final void hideBusy() {
        this.waitingReply = false;
        this.statusShown = false;
        this.dialogTimer = 0;
        this.busyFrames = 0;
    }

    /**
     * Creation screen. On the first frame after activeDialog was cleared, it builds the scene, a
     * fresh role in the selected slot and the eight arrow buttons. Every frame it draws the
     * avatar, four attribute rows and the confirm bar, highlighting the row in attributeRow.
     */
    private void drawCreateCharacter(Graphics g) {
        if (this.activeDialog == null) {
            this.activeDialog = new Dialog(0, 0, screenWidth, screenHeight, (byte)0, true, true);
            this.labels[0] = new Label(3, 3, 73, 21, "\u521b\u5efa\u89d2\u8272", 0, (byte)3, (byte)3, false);
            // pendingBytes survives between visits until a form clears it, so coming back from the
            // name form (state 12) keeps the earlier choices.
            if (this.pendingBytes == null) {
                this.pendingBytes = new byte[]{1, 1, 0, 0};
            }
            // A new role goes into slot 0 when slot 1 is selected but slot 0 is still empty.
            if (this.selectedSlot == 1 && this.players[0] == null) {
                this.selectedSlot = 0;
            }
            // A fresh GameState replaces whatever the selected slot held before. Its look is
            // rebuilt from pendingBytes.
            this.players[this.selectedSlot] = null;
            this.players[this.selectedSlot] = new GameState();
            this.players[this.selectedSlot].name = "";
            this.players[this.selectedSlot].job = GameMain.normalizeChoice(this.pendingBytes[0]);
            // A pendingBytes[1] of 1 gives gender 1, and any other value gives gender 2. The draw
            // call below passes 7 for gender 2 and 3 otherwise.
            this.players[this.selectedSlot].gender = this.pendingBytes[1] == 1 ? (byte)1 : (byte)2;
            // The shared state is reset before the parts are reset and the part-17 style is
            // applied from the choices.
            GameState.resetShared();
            this.players[this.selectedSlot].resetParts();
            this.players[this.selectedSlot].setAvatarPart((short)17, (short)0);
            // pendingBytes[2] counts from 0, while the part style counts from 1.
            this.players[this.selectedSlot].setPartStyle((short)17, (byte)(this.pendingBytes[2] + 1));
            this.players[this.selectedSlot].refreshLook();
            // The arrow buttons start 28 px below typeW, one row every 20 px: y 83, 103, 123 and
            // 143 on 208-high screens, 5 px lower on taller ones.
            int typeW = screenHeight > 208 ? 60 : 55;
            for (int i = 0; i < 4; ++i) {
                this.charButtons[i << 1] = new CharButton(false, true, 72, typeW + 28 + i * 20);
                this.charButtons[(i << 1) + 1] = new CharButton(false, false, 138, typeW + 28 + i * 20);
            }
            this.charButtons[0].setActive(true);
            this.charButtons[1].setActive(true);
            this.attributeRow = 0;
            this.activeDialog.add(this.labels);
        }
        this.activeDialog.draw(g);
        // The panel top is 25 plus half the height above 202. On 208 that is 25 + 3 = 28, with the
        // avatar drawn at y 72 and the attribute rows at y 78, 98, 118 and 138.
        int cy = 25 + (screenHeight - 202 >> 1);
        ResourceLoader.drawPanel(g, 9, cy, 158, 155, 8280145, 15392964);
        ResourceLoader.drawPanel(g, 64, cy + 5, 48, 43, 12629402, 12629402);
        this.players[this.selectedSlot].drawAvatar(g, screenWidth >> 1, cy + 5 + 39, this.players[this.selectedSlot].gender == 2 ? 7 : 3);
        int i = 0;
        for (int i2 = 0; i2 < 4; ++i2) {
            // attributeRow values 0 to 3 highlight one attribute row. The value 4 highlights the
            // confirm bar further down.
            if (this.attributeRow == i2) {
                ResourceLoader.drawPanel(g, 23, cy + 45 + 5 + i2 * 20, 45, 18, 16777215, 12815876);
                ResourceLoader.drawPanel(g, 89, cy + 45 + 5 + i2 * 20, 48, 18, 16777215, 12815876);
                continue;
            }
            ResourceLoader.drawPanel(g, 23, cy + 45 + 5 + i2 * 20, 45, 18, 10849635, 13809284);
            ResourceLoader.drawPanel(g, 89, cy + 45 + 5 + i2 * 20, 48, 18, 10849635, 13809284);
        }
        // The text baseline row moves to the first attribute row: cy + 53 on 208-high screens, one
        // pixel less on taller ones.
        cy += screenHeight > 208 ? 52 : 53;
        g.setColor(this.attributeRow == 0 ? 16777215 : 0);
        g.drawString("\u804c\u4e1a", 45, cy, 17);
        g.drawString(GameState.careerName(GameMain.normalizeChoice(this.pendingBytes[0])), 113, cy, 17);
        g.setColor(this.attributeRow == 1 ? 16777215 : 0);
        g.drawString("\u6027\u522b", 45, cy + 20, 17);
        g.drawString(this.pendingBytes[1] == 1 ? "\u7537" : "\u5973", 113, cy + 20, 17);
    
        g.setColor(this.attributeRow == 2 ? 16777215 : 0);
        g.drawString("\u5934\u53d1", 45, cy + 40, 17);
        g.drawString("\u5934\u53d1" + (this.pendingBytes[2] + 1), 113, cy + 40, 17);
        
        g.setColor(this.attributeRow == 3 ? 16777215 : 0);
        g.drawString("\u773c\u775b", 45, cy + 60, 17);
        g.drawString("\u773c\u775b" + (this.pendingBytes[3] + 1), 113, cy + 60, 17);
        
        // The confirm bar is a fifth row, 78 px below the first text row, and is lit only when
        // attributeRow is 4.
        if (this.attributeRow == 4) {
            ResourceLoader.drawPanel(g, 12, cy + 78, 151, 20, 16777215, 12815876);
            g.setColor(16777215);
        } else {
            ResourceLoader.drawPanel(g, 12, cy + 78, 151, 20, 10849635, 13809284);
            g.setColor(0);
        }
        g.drawString("\u786e\u8ba4\u5e76\u8f93\u5165\u89d2\u8272\u540d\u79f0", screenWidth >> 1, cy + 81, 17);
        i = 0;
        while (i < 8) {
            this.charButtons[i].draw(g);
            ++i;
        }
    }

    /**
     * Prepares the map view once the world data has loaded. It loads the menu images, calls
     * play(190), drops the role slots, picks the background, creates the effects list, refreshes
     * the player and enters state 30.
     */
    public final void loadMainMenu() {
        this.loadMenuImages();
        SoundPlayer.getInstance().play(190);
        this.releaseItems();
        // The thousands digit of areaCode picks the menu background. For example, 23456 / 1000 = 23
        // and 23 % 10 = 3, which loads MainMenu_03. Digits 9 and any digit with no case of its own
        // load MainMenu_02.
        int modVal = GameMain.instance.player.areaCode / 1000 % 10;
        this.backgroundImage = null;
        switch (modVal) {
            case 1: {
                this.backgroundImage = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt", "MainMenu_05.png"));
                break;
            }
            case 2: {
                this.backgroundImage = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt", "MainMenu_04.png"));
                break;
            }
            case 3: {
                this.backgroundImage = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt", "MainMenu_03.png"));
                break;
            }
            case 9: {
                this.backgroundImage = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt", "MainMenu_02.png"));
                break;
            }
            default: {
                this.backgroundImage = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt", "MainMenu_02.png"));
            }
        }
        // The effects list starts with room for five entries and grows by two.
        if (this.effects == null) {
            this.effects = new Vector<Object>(5, 2);
        }
        this.player.refresh();
        // setLoadingProgress also clears inMessageMode, so setState below only takes effect if the
        // current state is not 15.
        this.setLoadingProgress(30, 33);
        this.setState((byte)30, false);
        // If the overview was left open, its layout is computed again for the new map's size.
        if (this.overviewShown) {
            this.computeLayout(screenWidth, screenHeight - 43);
        }
    }

    /**
     * Drops everything tied to the current map: renderer state, effects, cached resources,
     * sprites, portal tables and NPC lists. It then asks for a garbage collection, since the
     * memory is needed for the next map.
     */
    public final void releaseResources() {
        MapRenderer.reset();
        
        if (this.effects != null) {
            this.effects.removeAllElements();
            this.effects = null;
        }
        
        ResourceCache.getInstance().clearCache();
        ResourceCache.getInstance().releaseAll();
        
        if (this.sprites != null) {
            this.sprites.removeAllElements();
            this.sprites = null;
        }
        
        this.portalTargets = null;
        this.portalTiles = null;
        this.portalKinds = null;
        this.portalFlags = null;
        this.portalNames = null;
        GameScreen.getInstance().mcpFrames = null;
        GameScreen.getInstance().clearNpcLists();
        System.gc();
    }

    /**
     * Like releaseResources, and also drops the renderer's map and overlay images.
     */
    private void resetAll() {
        this.releaseResources();
        MapRenderer.mapImage = null;
        MapRenderer.overlayImage = null;
    }

    /**
     * About screen: a scene with a title label, then up to eight lines of aboutLines starting at
     * pageState, 20 px apart from y 29. The list has 37 lines, so handleAboutKey stops scrolling
     * at pageState 29.
     */
    private void drawAbout(Graphics g) {
        int i;
        if (this.activeDialog == null) {
            this.activeDialog = new Dialog(0, 0, screenWidth, screenHeight, (byte)0, true, true);
            this.labels[0] = new Label(3, 3, 73, 21, "\u5173\u4e8e\u6e38\u620f", 0, (byte)3, (byte)3, true);
            this.labels[1] = new Label(3, 28, screenWidth - 6, screenHeight - 52, "", 0, (byte)0, (byte)0, true);
            this.pageState = 0;
            this.aboutLines = new String[]{"\u793a\u4f8b\u8f6f\u4ef6\u5de5\u4f5c\u5ba4", "\u8363\u8a89\u51fa\u54c1", "\u7f51\u5740:", "www.game.example", "\u5ba2\u670d\u7535\u8bdd\uff1a", "000-00000000", "\u90ae\u7bb1\uff1a", "service@game.example", "  ", "\u64cd\u4f5c\u65b9\u5f0f", "\u65b9\u5411\u952e\u65b9\u5f0f:", "\u5de6\u8f6f\u952e   \u7cfb\u7edf\u83dc\u5355", "\u53f3\u8f6f\u952e   \u5468\u56f4\u73a9\u5bb6", "\u4e0a   \u524d\u8df3", "\u4e0b   \u5750\u4e0b", "\u5de6   \u5411\u5de6\u8d70", "\u53f3   \u5411\u53f3\u8d70", "\u4e2d   \u666e\u901a\u653b\u51fb", "123456   \u6280\u80fd\u5feb\u6377\u952e", "0   \u804a\u5929\u9891\u9053", "\u6570\u5b57\u952e\u65b9\u5f0f:", "\u5de6\u8f6f\u952e   \u7cfb\u7edf\u83dc\u5355", "\u53f3\u8f6f\u952e   \u5468\u56f4\u73a9\u5bb6", "\u4e0a   \u4e0a\u8df3", "\u4e0b   \u5750\u4e0b", "\u5de6   \u5411\u5de6\u8d70", "\u53f3   \u5411\u53f3\u8d70", "\u4e2d   \u666e\u901a\u653b\u51fb", "1   \u5de6\u8df3", "2   \u4e0a\u8df3", "3   \u53f3\u8df3", "4   \u5411\u5de6\u8d70", "5   \u666e\u901a\u653b\u51fb", "6   \u5411\u53f3\u8d70", "8   \u5750\u4e0b", "*   \u7ec4\u5408\u6280\u80fd\u5feb\u6377\u952e", "0   \u804a\u5929\u9891\u9053"};
            this.activeDialog.add(this.labels);
        }
        this.activeDialog.draw(g);
        int cy = 0;
        g.setColor(0);
        int i2 = 0;
        // at most eight lines are visible, starting at the scroll position
        while (i2 < 8) {
            i = this.pageState + i2;
            if (i >= this.aboutLines.length) break;
            g.drawString(this.aboutLines[i], 5, 29 + i2 * 20, 20);
            ++i2;
        }
    }

    /**
     * Keeps 1, 2 and 3 and turns every other value into 1. For example, 0 or 7 gives 1.
     */
    private static byte normalizeChoice(int value) {
        byte result = 1;
        switch (value) {
            case 1: {
                result = 1;
                break;
            }
            case 2: {
                result = 2;
                break;
            }
            case 3: {
                result = 3;
            }
        }
        return result;
    }

    /**
     * Builds the login scene. It reads the saved flags and credentials, then lays out two fields
     * with save buttons and checkboxes, four action buttons in a 2 × 2 grid and one wide button
     * under them. Focus starts on the login button.
     */
    private void initLoginPanel() {
        int accountTop;
        // Both save flags default to 1, so with an empty store, or one that cannot be read, the
        // two checkboxes start ticked.
        byte[] retained = new byte[]{1, 1};
        try {
            // record 1 holds the save flags, records 2 and 3 the saved account and password
            RmsStore.open("acount");
            if (RmsStore.getRecordCount("acount") > 0) {
                retained = RmsStore.readRecord("acount", 1);
                this.loginAccount = new String(RmsStore.readRecord("acount", 2), "UTF-8");
                this.loginPassword = new String(RmsStore.readRecord("acount", 3), "UTF-8");
                if (retained[0] == 0) {
                    this.loginAccount = "";
                }
                if (retained[1] == 0) {
                    this.loginPassword = "";
                }
            } else {
                this.loginAccount = "";
                this.loginPassword = "";
            }
        }
        catch (Exception e) {
        }
        this.activeDialog = new Dialog(0, 0, screenWidth, screenHeight, (byte)0, true, true);
        this.labels[0] = new Label(3, 3, 73, 21, "\u5e10\u53f7\u767b\u9646", 0, (byte)3, (byte)3, true);
        // The 117-px-high frame is centred vertically. On 208-high screens accountTop is (208 −
        // 117) >> 1 = 45, the account row sits at y 50 and the password row 22 px lower.
        this.labels[1] = new Label(3, accountTop = screenHeight - 117 >> 1, screenWidth - 6, 117, "", 0, (byte)7, (byte)3, false);
        this.labels[2] = new Label(4, accountTop + 2, screenWidth - 8, 113, "", 0, (byte)8, (byte)3, true);
        this.labels[3] = new Label(6, accountTop + 5, 40, 20, "\u5e10\u53f7", 0, (byte)0, (byte)3, true);
        this.inputFields[0] = new InputField(48, accountTop + 5, 124, 20, 10, (byte)0, this.loginAccount);
        // Each field has a small button over its right end, with a checkbox on it. Button ids 0
        // and 1 toggle the two checkboxes in handleOption.
        this.buttons[0] = new Button(117, accountTop + 6, 54, this.inputFields[0].height - 2, "\u4fdd\u5b58  ", (byte)0);
        this.checkBoxes[0] = new CheckBox(155, accountTop + 8, 14, 14, retained[0] == 1, (byte)0);
        this.labels[4] = new Label(this.labels[3].x, this.labels[3].y + this.labels[3].height + 2, this.labels[3].width, this.labels[3].height, "\u5bc6\u7801", 0, (byte)0, (byte)3, true);
        this.inputFields[1] = new InputField(this.inputFields[0].x, this.inputFields[0].y + this.inputFields[0].height + 2, this.inputFields[0].width, this.inputFields[0].height, 10, (byte)1, this.loginPassword);
        this.buttons[1] = new Button(this.buttons[0].x, this.buttons[0].y + this.buttons[0].height + 4, this.buttons[0].width, this.buttons[0].height, "\u4fdd\u5b58  ", (byte)0);
        this.checkBoxes[1] = new CheckBox(this.checkBoxes[0].x, this.checkBoxes[0].y + this.checkBoxes[0].height + 8, this.checkBoxes[0].width, this.checkBoxes[0].height, retained[1] == 1, (byte)0);
        this.buttons[2] = new Button(this.labels[4].x + 2, this.labels[4].y + this.labels[4].height + 2, 79, 20, "\u767b\u9646\u6e38\u620f", (byte)0);
        this.buttons[3] = new Button(this.buttons[2].x + this.buttons[2].width + 4, this.buttons[2].y, this.buttons[2].width, this.buttons[2].height, "\u6ce8\u518c\u5e10\u53f7", (byte)0);
        this.buttons[4] = new Button(this.buttons[2].x, this.buttons[2].y + this.buttons[2].height + 2, this.buttons[2].width, this.buttons[2].height, "\u4fee\u6539\u5bc6\u7801", (byte)0);
        this.buttons[5] = new Button(this.buttons[3].x, this.buttons[3].y + this.buttons[3].height + 2, this.buttons[3].width, this.buttons[3].height, "\u53d6\u56de\u5bc6\u7801", (byte)0);
        this.buttons[6] = new Button(26, accountTop + 93, 126, 20, "\u514d\u6ce8\u518c\u4f53\u9a8c\u6e38\u620f", (byte)0);
        Dialog.setFocus(this.buttons[2]);
        this.activeDialog.add(this.labels);
        this.activeDialog.add(this.controls);
        this.activeDialog.add(this.inputFields);
        this.activeDialog.add(this.buttons);
        this.activeDialog.add(this.checkBoxes);
        this.inputFields[0].linkTo(this.inputFields[1], (byte)3, true);
        this.inputFields[0].linkTo(this.buttons[0], (byte)1, true);
        this.inputFields[1].linkTo(this.buttons[1], (byte)1, true);
        this.inputFields[1].linkTo(this.buttons[2], (byte)3, true);
        this.buttons[2].linkTo(this.buttons[3], (byte)1, true);
        this.buttons[2].linkTo(this.buttons[4], (byte)3, true);
        this.buttons[4].linkTo(this.buttons[5], (byte)1, true);
        this.buttons[3].linkTo(this.buttons[5], (byte)3, true);
        this.buttons[5].linkTo(this.buttons[6], (byte)3, false);
        this.buttons[4].linkTo(this.buttons[6], (byte)3, false);
        this.buttons[6].linkTo(this.buttons[4], (byte)2, false);
        this.buttons[0].linkTo(this.buttons[1], (byte)3, true);
        this.buttons[1].linkTo(this.buttons[3], (byte)3, true);
        this.buttons[6].linkTo(this.buttons[7], (byte)3, false);
        // Option ids come from Dialog.assignIds starting at 0. keyPressed and pointerPressed pass
        // them to handleOption, which acts on 0 to 6.
        Dialog.assignIds(this.buttons, 0);
    }

    /**
     * Every call shows text as the chat line in state 30, and paint hides it again after about 32
     * frames.
     */
    public final void setNotice(final boolean show, String text) {
        this.chatLineShown = true;
        this.chatLine = text;
    }

    /**
     * Server picker. It draws the frame, the server rows 25 px apart from y 43, and either the
     * highlighted server's entries with load bars or, before a confirm press, a help text. The
     * load legend and the soft-key labels go at the bottom.
     */
    private void drawServerSelect(Graphics g) {
        g.setColor(15723229);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(this.backgroundUpImage, 0, 0, 0);
        g.drawImage(this.backgroundDownImage, 0, screenHeight - this.backgroundDownImage.getHeight(), 0);
        g.setColor(0);
        g.drawString("\u8bf7\u9009\u62e9\u670d\u52a1\u5668", 4, 7, 20);

        ItemMenu.drawTabFrame(g, (screenWidth - 160) / 2, 30, 160, 140, 8280145, 10457197);
        ItemMenu.drawTabFrame(g, (screenWidth - 160) / 2 + 3, 33, 154, 134, 8280145, 12629402);
        g.setColor(15392964);
        g.fillRect((screenWidth - 160) / 2 + 5, 40, 150, 120);

        // When set, the second column for the highlighted server is shown. serverLoad[i] must be
        // at least as long as serverEntryNames[i], or the load lookup goes out of bounds.
        if (this.entriesShown) {
            for (int i = 0; i < this.serverNames.length; ++i) {
                ItemMenu.drawTabFrame(g, 17, 43 + i * 25, 58, 22, 10849635, 13809284);
                g.setColor(0);
                g.drawString(this.serverNames[i], 27, 46 + i * 25, 20);
                if (this.serverIndex == i) {
                    for (int j = 0; j < this.serverEntryNames[i].length; ++j) {
                        ItemMenu.drawTabFrame(g, 78, 43 + j * 25, 78, 22, 10849635, 13809284);
                        g.setColor(0);
                        g.drawString(this.serverEntryNames[i][j], 88, 46 + j * 25, 20);
                        g.setColor(getLoadColor(this.serverLoad[i][j]));
                        for (int k = 0; k < this.levelBars; ++k)
                            g.fillRect(140 + (k << 2), 50 + j * 25, barWidth, barHeight);
                    }
                }
            }

            ItemMenu.drawTabFrame(g, 17, 43 + this.serverIndex * 25, 58, 22, 16777215, 12815876);
            g.setColor(255, 255, 255);
            g.drawString(this.serverNames[this.serverIndex], 27, 46 + this.serverIndex * 25, 20);
            if (this.focusColumn == 1) {
                ItemMenu.drawTabFrame(g, 78, 43 + this.entryIndex * 25, 78, 22, 16777215, 12815876);
                g.setColor(255, 255, 255);
                g.drawString(this.serverEntryNames[this.serverIndex][this.entryIndex], 88, 46 + this.entryIndex * 25, 20);
            }
            g.setColor(getLoadColor(this.serverLoad[this.serverIndex][this.entryIndex]));
            for (int k = 0; k < this.levelBars; ++k)
                g.fillRect(140 + (k << 2), 50 + this.entryIndex * 25, barWidth, barHeight);
        } else {

            for (int i = 0; i < this.serverNames.length; ++i) {
                ItemMenu.drawTabFrame(g, 17, 43 + i * 25, 58, 22, 10849635, 13809284);
                g.setColor(0);
                g.drawString(this.serverNames[i], 27, 46 + i * 25, 20);
            }

            ItemMenu.drawTabFrame(g, 17, 43 + this.serverIndex * 25, 58, 22, 16777215, 12815876);
            g.setColor(255, 255, 255);
            g.drawString(this.serverNames[this.serverIndex], 27, 46 + this.serverIndex * 25, 20);
            ItemMenu.drawTabFrame(g, 80, 43, 78, 113, 10849635, 13809284);
            g.setColor(0);
            g.drawString("\u8bf7\u9009\u62e9\u4f60\u8981\u767b", 84, 47, 0);
            g.drawString("\u9646\u7684\u670d\u52a1\u5668\u3002", 84, 65, 0);
            g.drawString("\u670d\u52a1\u5668\u5f7c\u6b64\u72ec", 84, 83, 0);
            g.drawString("\u7acb\uff0c\u6e38\u620f\u4eba\u7269", 84, 101, 0);
            g.drawString("\u65e0\u6cd5\u5171\u7528\uff0c\u8bf7", 84, 119, 0);
            g.drawString("\u614e\u91cd\u9009\u62e9\u3002", 84, 137, 0);
        }

        // The legend has three fixed boxes 50 px apart, each followed by two sample bars in a
        // fixed colour.
        for (int j = 0; j < 3; ++j)
            ItemMenu.drawTabFrame(g, 22 + j * 50, 171, 40, 15, 10849635, 12629402);
        g.setColor(0);
        g.drawString("\u826f\u597d", 26, 170, 0);
        g.drawString("\u7e41\u5fd9", 76, 170, 0);
        g.drawString("\u7206\u6ee1", 126, 170, 0);

        g.setColor(0, 255, 0);
        for (int j = 0; j < 2; ++j)
            g.fillRect(52 + (j * 3), 175, barWidth, barHeight);

        g.setColor(255, 255, 0);
        for (int j = 0; j < 2; ++j)
            g.fillRect(102 + (j * 3), 175, barWidth, barHeight);

        g.setColor(255, 0, 0);
        for (int j = 0; j < 2; ++j)
            g.fillRect(152 + (j * 3), 175, barWidth, barHeight);

        g.setColor(0);
        g.drawString("\u786e\u5b9a", 10, screenHeight - 22, 20);
        g.drawString("\u53d6\u6d88", 140, screenHeight - 22, 20);
    }

    /**
     * Picks a bar colour in three bands: 0 to 50, 51 to 79, and everything else, including
     * negative loads and 80 or more. For example, 50 falls in the first band, 65 in the second and
     * 80 in the third. As a side effect it sets levelBars to 3.
     */
    private int getLoadColor(int load) {
        int color = 0;
        if ((load >= 0) && (load <= 50))
            color = 5032518;
        else if ((load > 50) && (load < 80))
            color = 14272301;
        else
            color = 15148058;
        this.levelBars = 3;
        return color;
    }

    /**
     * Opens the chat form. The two commands are created once and kept until a clear drops them. A
     * new form gets the text field, the channel picker set to chatChannel, the private-target
     * field on channel 3, and the chat history. The canvas then enters state 32, where
     * commandAction handles the form's commands.
     */
    public final void openChat() {

        if (this.sendCommand == null) {
            this.sendCommand = new Command("\u53d1\u9001", Command.OK, 2);
            this.backCommand = new Command("\u8fd4\u56de", Command.BACK, 2);
        }
        // A new text field of up to 28 characters is made on every call.
        inputField = new TextField("\u5185\u5bb9 :", "", 28, TextField.ANY);
        if (form == null) {
            this.form = new Form("\u804a\u5929");
            this.form.addCommand(this.sendCommand);
            this.form.addCommand(this.backCommand);
            this.form.append(this.inputField);
            this.choiceGroup = new ChoiceGroup("\u804a\u5929\u9891\u9053", Choice.POPUP);
            this.choiceGroup.append("\u4e16\u754c", null);
            this.choiceGroup.append("\u533a\u57df", null);
            this.choiceGroup.append("\u961f\u4f0d", null);
            this.choiceGroup.append("\u79c1\u804a", null);
            // chatChannel must be in 0..3 here, or setSelectedIndex throws IndexOutOfBoundsException.
            if (this.chatChannel != -1)
                this.choiceGroup.setSelectedIndex(this.chatChannel, true);
            this.form.append(this.choiceGroup);
            // 私聊 holds its target field, the last target, as a user's change gives it
            if (this.chatChannel == 3) {
                this.messageField = new TextField("\u79c1\u804a\u5bf9\u8c61:", this.chatInput, 10, TextField.ANY);
                this.form.append(this.messageField);
            }
            // The form reports channel changes to itemStateChanged, which adds or removes the
            // private-target field.
            this.form.setItemStateListener(this);
            this.form.setCommandListener(this);
            for (int i = 0; i < chatLines.length; ++i) {
                if (chatLines[i].equals(""))
                    break;
                ChatEntry chatEntry = new ChatEntry(chatLines[i], 0L);
                chatEntry.load();
                this.form.append(chatEntry);
            }
        }
        // setState is called before the form is shown, so state 32 is already current when the
        // first command arrives.
        setState((byte) 32, false);
        this.midlet.display.setCurrent(this.form);
        instance.player.nextState = 1;
        SoundPlayer.getInstance().play(10);
    }

    /**
     * Draws the map screen: either the full-screen overview with legend, portals, NPCs, teammates
     * and the player, or the normal view with its layers. It then draws the pop-up list of the
     * current tab while it is open, and finally the HUD for the current menu state.
     */
    public final void paintGame(Graphics g) {
        GameMain gameMain;
        if (GameMain.screenState != 39 || GameMain.screenState != 15)
            if ((gameMain = this).midlet.isStarted()) {
                // While started, play(10) is called every 20 frames, and play(62) every 20 frames
                // as well while the overview is open and the player has a team.
                if (GameMain.frameCounter % 20 == 0)
                    SoundPlayer.getInstance().play(10);
                if (gameMain.overviewShown && gameMain.itemMenu.entries != null && GameMain.frameCounter % 20 == 0)
                    SoundPlayer.getInstance().play(62);
                if (gameMain.itemMenu.phase == 2) {
                    // count down to zero, then update the player once
                    if ((gameMain).delayCounter > 0) {
                        gameMain.delayCounter--;
                    } else {
                        gameMain.delayCounter = 0;
                    }
                    if (gameMain.delayCounter == 1) {
                        gameMain.player.update();
                    }
                }
            }
        Graphics localGraphics = g;
        // The overview uses the area between the 23-px top bar and the 20-px bottom bar, 43 px
        // less than the screen height.
        if (this.overviewShown) {
            // full-screen map with legend, markers and player position
            int areaWidth = screenWidth;
            int areaHeight = screenHeight - 43;
            localGraphics.setColor(6183764);
            localGraphics.fillRect(0, 23, areaWidth, areaHeight);
            ResourceLoader.drawPanel(localGraphics, 2, 25, areaWidth - 4, areaHeight - 4, 0, 9211020);
            ResourceLoader.drawPanel(localGraphics, 2, 25, areaWidth - 4, 20, 0, 11966568);
            localGraphics.setColor(0);
            localGraphics.drawString(this.player.mapName, screenWidth >> 1, 28, 17);

            // The legend box at (5, 47) lists four marker colours, 17 px apart: portals, the
            // player, teammates and NPCs.
            ResourceLoader.drawPanel(localGraphics, 5, 47, 68, 70, 0, 8352876);

            g.setColor(45565);
            g.fillRect(8, 50, 10, 10);
            g.drawString("\u4f20\u9001\u70b9", 23, 47, 20);
            g.setColor(9883468);
            g.fillRect(8, 67, 10, 10);

            g.drawString("\u81ea\u5df2", 23, 64, 20);
            g.setColor(15501567);
            g.fillRect(8, 84, 10, 10);
            g.drawString("\u961f\u53cb", 23, 81, 20);
            g.setColor(16777215);
            g.fillRect(8, 101, 10, 10);
            g.drawString("NPC", 23, 98, 20);

            // computeLayout gives offsets within the area below the top bar, so 23 is added to y
            // here.
            int mapX = 0 + this.overviewX;
            int mapY = 23 + this.overviewY;
            ResourceLoader.drawPanel(g, mapX, mapY, this.overviewWidth, this.overviewHeight, 0, 10399406);
            MapRenderer.getInstance().drawCollisionOverlay(g, mapX, mapY, this.overviewScaleX,
                    this.overviewScaleY, this.cellWidth,
                    this.cellHeight);

            g.setColor(0);
            g.drawRect(mapX, mapY, this.overviewWidth, this.overviewHeight);
            int scaleX = this.overviewScaleX;
            int scaleY = this.overviewScaleY;
            for (int i6 = 0; i6 < this.portalTiles.length; ++i6) {
                // Converts a tile coordinate to overview pixels: (tile + 1) * 12 gives map pixels,
                // and << 7 / overviewScaleX scales them to a 128-pixel-wide map. For example, tile 9 on
                // a 480-pixel map gives (10 * 12 * 128) / 480 = 32. overviewScaleX and overviewScaleY must
                // be non-zero.
                int markX = ((this.portalTiles[i6][0][0] + 1) * 12 << 7) / scaleX;
                int markY = ((this.portalTiles[i6][0][1] + 1) * 12 << 7) / scaleY;
                int markLeft = markX;
                // Graphics anchors 36, 40 and 33 are BOTTOM|LEFT, BOTTOM|RIGHT and BOTTOM|HCENTER.
                // Labels of portals within 2 tiles of the left edge grow rightwards, those within
                // 3 tiles of the right edge grow leftwards, and the rest are centred. The 7-px
                // marker is shifted by 0, 7 or 3 px to match.
                if (this.portalTiles[i6][0][0] <= 2) {
                    drawWrappedText(g, GameMain.instance.portalNames[i6], mapX + markX, mapY - 17 + markY, 36);
                } else {
                    if (this.portalTiles[i6][0][0] >= MapRenderer.cols - 3) {
                        drawWrappedText(g, GameMain.instance.portalNames[i6], mapX + markX, mapY - 17 + markY, 40);
                        markLeft -= 7;
                    } else {
                        drawWrappedText(g, GameMain.instance.portalNames[i6], mapX + markX, mapY - 17 + markY, 33);
                        markLeft -= 3;
                    }
                }
                g.setColor(1757437);
                g.fillRect(mapX + markLeft, mapY - 7 - 2 + markY, 7, 7);
                g.setColor(16777215);
                g.drawRect(mapX + markLeft, mapY - 7 - 2 + markY, 7, 7);
            }

            GameScreen.getInstance().drawNpcMarkers(g, mapX, mapY, this.overviewScaleX, this.overviewScaleY);
            // Teammate markers are drawn only while the player has a team, at least one teammate
            // is counted, and their positions are known.
            if (this.itemMenu.entries != null && this.teammateCount > 0 && this.teammatePositions != null) {
                for (int i6 = 0; i6 < this.teammateCount; ++i6) {
                    g.setColor(15501567);
                    // Uses the same << 7 scaling as the markers. teammateCount must not exceed the number of
                    // rows in teammatePositions.
                    int mateX = mapX + ((this.teammatePositions[i6][0] << 7) / this.overviewScaleX);
                    int mateY = mapY - 7 + ((this.teammatePositions[i6][1] << 7) / this.overviewScaleY);
                    g.fillRect(mateX - 2, mateY, 4, 6);
                    g.setColor(0);
                    g.drawRect(mateX - 2, mateY, 4, 6);
                }
            }

            g.setColor(8582682);
            // The player marker is 5 × 8 px and sits 9 px above the scaled position, so its bottom
            // edge is close to the player's feet.
            int playerX = mapX + ((this.player.getX() << 7) / this.overviewScaleX);
            int playerY = mapY - 9 + ((this.player.getY() << 7) / this.overviewScaleY);
            g.fillRect(playerX - 3, playerY, 5, 8);
            g.setColor(0);
            g.drawRect(playerX - 3, playerY, 5, 8);
        } else {
            // Normal view. Layers are drawn in this order, each covering the previous: map,
            // portals, sprites, NPCs, effects, the player, then the NPC and portal prompts.
            MapRenderer.getInstance().render(g);

            // Portals are drawn only while flag 22 is set. A portal's screen position is its tile
            // plus one, times 12, minus the camera position, plus 8 across and minus 4 down. It is
            // drawn if that point falls in the rectangle starting 20 px left of and above the
            // screen, screenWidth + 20 wide and screenHeight + 20 high.
            if (instance.isFlagSet(22)) {
                int i = 0;
                for (i = 0; i < this.portalTiles.length; ++i) {
                    int portalX = (this.portalTiles[i][0][0] + 1) * 12 - MapRenderer.getInstance().posX + 8;
                    int portalY = (this.portalTiles[i][0][1] + 1) * 12 - MapRenderer.getInstance().posY - 4;
                    if (ResourceLoader.inRect(portalX, portalY, -20, -20, GameMain.screenWidth + 20, GameMain.screenHeight + 20))
                        GameScreen.getInstance().drawPortal(g, portalX, portalY, this.portalKinds[i], i);
                }
            }

            if (this.sprites != null) {
                for (int i = 0; i < this.sprites.size(); ++i)
                    ((MapSprite) this.sprites.elementAt(i)).render(g);
            }
            GameScreen.getInstance().drawNpcs(g);
            if (this.effects != null) {
                for (int i = 0; i < this.effects.size(); ++i) {
                    Effect gameState2 = (Effect) this.effects.elementAt(i);

                    gameState2.update();
                    gameState2.render(g);
                }
            }
            player.draw(g);
            GameScreen.getInstance().drawNpcPrompt(g);
            if (player.portalIndex >= 0)
                GameScreen.getInstance().drawEnterPrompt(g, player.portalIndex);
            if (GameMain.instance.player.pendingAction >= 0)
                GameScreen.getInstance().drawActionPrompt(g);
            // At quality level 3, the quality text stays on screen, centred at y 32.
            if (this.graphicsQuality == 3) {
                localGraphics.setColor(16711680);
                localGraphics.drawString(this.getGraphicsQualityText(), screenWidth >> 1, 32, 17);
            }

        }

        if (this.menuPopupOpen) {
            // pop-up menu column chosen by the bottom bar selection
            gameMain = this;
            // Rebuilt on every paint while the menu is open. A craftCount outside 0..2 keeps whatever
            // array was there before.
            if (gameMain.itemMenu.craftCount == 0)
                gameMain.commandNames = new String[]{"\u5730\u56fe", "\u4efb\u52a1", "\u72b6\u6001", "\u6280\u80fd",
                        "\u9053\u5177"};
            if (gameMain.itemMenu.craftCount == 1)
                gameMain.commandNames = new String[]{"\u5730\u56fe", "\u4efb\u52a1", "\u72b6\u6001",
                        gameMain.itemMenu.craftNames[0], "\u6280\u80fd", "\u9053\u5177"};
            if (gameMain.itemMenu.craftCount == 2)
                gameMain.commandNames = new String[]{"\u5730\u56fe", "\u4efb\u52a1", "\u72b6\u6001",
                        gameMain.itemMenu.craftNames[1], gameMain.itemMenu.craftNames[0], "\u6280\u80fd", "\u9053\u5177"};
            // The list column starts at x 3 + tab × 50, except tab 3, which starts at 150. Each
            // tab shifts its buttons further left: tab 0 at x 0, tab 1 at 33, tab 2 at 63 and tab
            // 3 at 95.
            int i = 3 + GameScreen.selectedIndex * 50;
            if (GameScreen.selectedIndex == 3)
                i = 150;
            // Rows stack upwards from screenHeight − 42, 20 px each. On 208-high screens row 0 is
            // at y 166 and row 4 at y 86.
            int j = screenHeight - 42;
            int k = 0;
            switch (GameScreen.selectedIndex) {
                case 0:
                    for (k = 0; k < gameMain.commandNames.length; ++k) {
                        gameMain.drawButton(g, i - 3, j - k * 20, false);
                        g.setColor(0);
                        g.drawString("    " + gameMain.commandNames[k], i - 3, j + 1 + 2 - k * 20, 20);
                    }
                    gameMain.drawButton(g, i - 3, j - gameMain.menuIndex * 20, true);
                    g.setColor(16777215);
                    g.drawString("    " + gameMain.commandNames[gameMain.menuIndex], i - 3, j + 1 + 2 - gameMain.menuIndex * 20, 20);
                    break;
                case 1:
                    for (k = 0; k < gameMain.tabLabels.length; ++k) {
                        gameMain.drawButton(g, i - 20, j - k * 20, false);
                        g.setColor(0);
                        g.drawString("  " + gameMain.tabLabels[k], i - 20 - 3, j + 1 + 2 - k * 20, 20);
                    }
                    gameMain.drawButton(g, i - 20, j - gameMain.menuIndex * 20, true);
                    g.setColor(16777215);
                    g.drawString("  " + gameMain.tabLabels[gameMain.menuIndex], i - 20 - 3, j + 1 + 2 - gameMain.menuIndex * 20, 20);
                    break;
                case 2:
                    for (k = 0; k < gameMain.systemLabels.length; ++k) {
                        gameMain.drawButton(g, i - 40, j - k * 20, false);
                        g.setColor(0);
                        g.drawString(" " + gameMain.systemLabels[k], i - 40, j + 1 + 2 - k * 20, 20);
                    }
                    gameMain.drawButton(g, i - 40, j - gameMain.menuIndex * 20, true);
                    g.setColor(16777215);
                    g.drawString(" " + gameMain.systemLabels[gameMain.menuIndex], i - 40, j + 1 + 2 - gameMain.menuIndex * 20, 20);
                    break;
                case 3:
                    for (k = 0; k < gameMain.mallLabels.length; ++k) {
                        gameMain.drawButton(g, i - 55, j - k * 20, false);
                        g.setColor(0);
                        g.drawString(" " + gameMain.mallLabels[k], i - 55, j + 1 + 2 - k * 20, 20);
                    }
                    gameMain.drawButton(g, i - 55, j - gameMain.menuIndex * 20, true);
                    g.setColor(16777215);
                    g.drawString(" " + gameMain.mallLabels[gameMain.menuIndex], i - 55, j + 1 + 2 - gameMain.menuIndex * 20, 20);
                    break;
                default:
                    break;
            }
        }

        GameScreen.getInstance().drawHud(g, this.menuState);
    }

	/**
	 * 获取游戏状态
	 */
	public static byte getGameState() {
		return screenState;
	}

	public final boolean isReady(int index, byte pairIndex) {
		// Readiness means at least 2000 ms have passed since restartTimer() stamped the timer. Both
		// arguments are ignored, and all callers share the one slot in timestamps. For example,
		// after restartTimer() at 10000 this returns false until currentTime reaches 12000.
		if (timestamps[0] + 2000 > currentTime) {
			return false;
		} else {
			// A successful check clears the stamp to 0, so later calls return true at once until
			// restartTimer() is called again.
			timestamps[0] = 0L;
			return true;
		}
	}

	/**
	 * 重置一个计时器
	 * 
	 * @param timerIndex 计时器的索引 (未被使用)
	 */
	public final void restartTimer(byte timerIndex) {
		// currentTime moves 120 per frame, so the 2000 ms window of isReady lasts 17 frames: 16
		// frames reach 1920 and the 17th reaches 2040.
		timestamps[0] = currentTime;
	}

	/**
	 * 键盘按下的事件
	 */
	public final void keyPressed(int keyCode) {
		// While busy, keys never reach the bit mapping below. Without waitingReply, the first
		// key just clears the busy flag and is swallowed.
		if (statusShown) {
			if (!waitingReply) {
				statusShown = false;
				return;
			}
			// With waitingReply set, keys are ignored until busyFrames reaches busyTimeoutFrames (300).
			// Only then does a key trigger handleTimeout.
			if (busyFrames >= busyTimeoutFrames) {
				handleTimeout();
			}
			return;
		}

		// ------------记录键值组合
		// 清空
		if (keyCode == -8) {
			// Bits are only ORed in here, so earlier presses stay set until something resets
			// keyMask, as case 7 does.
			keyMask = keyMask | 0x100000;
		}
		// 功能2
		if (keyCode == -7) {
			// Bit layout read by isKeyDown: digits 0 to 9 use bits 0 to 9, left 10, up 11, right
			// 12, down 13, fire 14, star 15, pound 16, and key codes -6, -7 and -8 use bits 17, 18
			// and 20. keyReleased clears the same bits.
			keyMask = keyMask | 0x40000;
		}
		// 功能1
		if (keyCode == -6) {
			keyMask = keyMask | 0x20000;
		}
		// ＃－[#]
		if (keyCode == KEY_POUND) {
			keyMask = keyMask | 0x10000;
		}
		// ＊－[*]
		if (keyCode == KEY_STAR) {
			keyMask = keyMask | 0x8000;
		}
		// 0－数字0
		if (keyCode == KEY_NUM0) {
			keyMask = keyMask | 0x01;
		}
		// 1－数字1
		if (keyCode == KEY_NUM1) {
			keyMask = keyMask | 0x02;
		}
		// 2－数字2
		if (keyCode == KEY_NUM2) {
			keyMask = keyMask | 0x04;
		}
		// 3－数字3
		if (keyCode == KEY_NUM3) {
			keyMask = keyMask | 0x08;
		}
		// 4－数字4
		if (keyCode == KEY_NUM4) {
			keyMask = keyMask | 0x10;
		}
		// 5－数字5
		if (keyCode == KEY_NUM5) {
			keyMask = keyMask | 0x20;
		}
		// 6－数字6
		if (keyCode == KEY_NUM6) {
			keyMask = keyMask | 0x40;
		}
		// 7－数字7
		if (keyCode == KEY_NUM7) {
			keyMask = keyMask | 0x80;
		}
		// 8－数字8
		if (keyCode == KEY_NUM8) {
			keyMask = keyMask | 0x100;
		}
		// 9－数字9
		if (keyCode == KEY_NUM9) {
			keyMask = keyMask | 0x200;
		}

		// 数字键2、4、5、6、8不再按方向键处理
		if (keyCode != KEY_NUM2 && keyCode != KEY_NUM4 && keyCode != KEY_NUM6 && keyCode != KEY_NUM8 && keyCode != KEY_NUM5) {
			// 上
			if (getGameAction(keyCode) == UP) {
				keyMask = keyMask | 0x800;
			}
			// 左
			if (getGameAction(keyCode) == LEFT) {
				keyMask = keyMask | 0x400;
			}
			// 右
			if (getGameAction(keyCode) == RIGHT) {
				keyMask = keyMask | 0x1000;
			}
			// 下
			if (getGameAction(keyCode) == DOWN) {
				keyMask = keyMask | 0x2000;
			}
			// 确定
			if (getGameAction(keyCode) == FIRE) {
				keyMask = keyMask | 0x4000;
			}
		}

		// 将按键状态位映射为动作编号
		int action = isKeyDown(17) ? 6
				: isKeyDown(18) ? 7
				: isKeyDown(11) ? 1
				: isKeyDown(13) ? 2
				: isKeyDown(10) ? 3
				: isKeyDown(12) ? 4
				: isKeyDown(14) ? 5
				: isKeyDown(2) ? 8
				: isKeyDown(8) ? 9
				: isKeyDown(4) ? 10
				: isKeyDown(6) ? 11
				: isKeyDown(5) ? 12 : 0;

		// The action is the first held bit in this order: bits 17 and 18 give 6 and 7; up, down,
		// left, right and fire give 1 to 5; digits 2, 8, 4, 6 and 5 give 8 to 12; anything else
		// gives 0. For example, up held together with fire gives 1.
		if (itemMenu.invitationActive) {
			// While an invitation is up, only bits 17 and 18 answer it, and every other key is
			// swallowed without reaching a screen.
			if (isKeyDown(17)) {
				processMessage(6);
				return;
			} else if (isKeyDown(18)) {
				processMessage(7);
			}
			return;
		}

		//对话框
		if (this.confirmShown) {
			// In the error dialog, bits 10 and 12 only move the selection in menuIndex between 0
			// and 1. Bits 17 and 14 confirm, and bit 18 cancels.
			if (isKeyDown(17) || isKeyDown(14)) {
				handleSelectAction(6);
			} else if (isKeyDown(10)) {
				this.menuIndex = 0;
			} else if (isKeyDown(12)) {
				this.menuIndex = 1;
			} else if (isKeyDown(18)) {
				handleSelectAction(7);
			}
			return;
		}

		// Any open popup consumes the key before the screenState dispatch, so state handlers never
		// see keys while one is up.
		if (GameMain.instance.itemMenu.showAddFriendDialog || GameMain.instance.itemMenu.showBlockResult || GameMain.instance.itemMenu.showDeleteFriendResult || GameMain.instance.itemMenu.showDeleteStrangerResult || GameMain.instance.itemMenu.showDeleteBlacklistResult || GameMain.instance.itemMenu.showInviteResult) {
			GameMain.instance.itemMenu.updateDialogs();
			return;
		}

		// screenState also takes negative values. States with no case fall through to the default
		// and ignore the key, but the keyMask snapshot and the dialog step below still run.
		switch (screenState) {
		case 118:
		case 119: {
			this.itemMenu.handleReforgeKey(action);
			break;
		}
		case 54: 
		{
			this.itemMenu.handleSellInput(action);
			break;
		}
		case 37: 
		{
			ItemMenu.handleBackKey(action);
			break;
		}
		case 38: 
		{
			ItemMenu.handleInputSpecial(action);
			break;
		}
		case 44: 
		case 55:
		{
			instance.taskPanel.handleKey(action);
			break;
		}
		case 41: 
		{
			this.itemMenu.handleMissionListInput(action);
			break;
		}
		case 43: 
		{
			this.itemMenu.handleTaskInput(action);
			break;
		}
		case 42: 
		{
			this.itemMenu.handleNoteScreenInput(action);
			break;
		}
		case 46: 
		{
			this.itemMenu.handleItemDetailKey(action);
			break;
		}
		case 48: 
		{
			this.itemMenu.handlePlayerMenuKey(action);
			break;
		}
		case 45: 
		{
			this.itemMenu.handleTabKey(action);
			break;
		}
		case 47: 
		{
			this.itemMenu.handleNearbyPlayersKey(action);
			break;
		}
		case 50: 
		{
			this.itemMenu.handleShopInput(action);
			break;
		}
		case 53: 
		{
			this.itemMenu.handleDetailKey(action);
			break;
		}
		case 52: 
		{
			this.itemMenu.handleItemKey(action);
			break;
		}
		case 83: 
		{
			this.itemMenu.moveCursor();
			break;
		}
		case 81: 
		{
			this.itemMenu.navigateMenuSecondary();
			break;
		}
		case 82: 
		{
			this.itemMenu.handleNavigation();
			break;
		}
		case 80: 
		{
			this.itemMenu.navigateMenuPrimary();
			break;
		}
		case 60: 
		{
			this.itemMenu.handleProfileKeys();
			break;
		}
		case 59: 
		{
			this.itemMenu.handleSettingsPageKeys();
			break;
		}
		case 104: 
		{
			this.itemMenu.handleMailListKeys();
			break;
		}
		case 105: 
		{
			this.itemMenu.handleItemInfoKeys();
			break;
		}
		case 62: 
		{
			this.itemMenu.handleStallKey(action);
			break;
		}
		case 35: 
		{
			this.itemMenu.handleSkillPanelInput(action);
			break;
		}
		case 36: 
		{
			this.itemMenu.handleEquipInput(action);
			break;
		}
		case 65: 
		{
			this.itemMenu.handleMessageKey(action);
			break;
		}
		case 103: {
			instance.itemMenu.handleFriendListKeys();
			break;
		}
		case 85: {
			this.itemMenu.handleChannelKeys();
			break;
		}
		case 117: {
			this.itemMenu.handleEnhanceKey(action);
			break;
		}
		case 116: {
			this.itemMenu.handleEnhanceKey(action);
			break;
		}
		case 125:
		{
			this.itemMenu.handleSmithBagKey(action);
			break;
			
		}
		
		case 124:
		{
			this.itemMenu.handleSmithBagKey(action);
			break;
			
		}
		
		case 122:
		{
			this.itemMenu.handleSmithBagKey(action);
			break;
			
		}	
		case 120:
		{
			this.itemMenu.handleSmithBagKey(action);
			break;
			
		}	
		case 115:
		{
			this.itemMenu.handleSmithBagKey(action);
			break;
			
		}
		case 30:
		{
			handleKey(action);
			break;
		}
		case -1:
		{
			this.itemMenu.handleMailboxKey(action);
			break;
			
		}
		case -10:
		{
			this.itemMenu.handleRowKey(action);
			break;
			
		}
		case -6:
		{

			this.itemMenu.handleWarehouseListKey(action);
			break;
			
		}
		case -2:		
		{
			this.itemMenu.handleComposeKey(action);
			break;
			
		}
		case -5:		
		{
			this.itemMenu.handleWarehouseKey(action);
			break;
			
		}
		case -4:
		{
			this.itemMenu.handleReadMailKey(action);
			break;
			
		}
		case 9:	
		{
			handleServerKey(action);
			break;
		}
		case 13:
		{
			handleRegisterKey(action);
			break;
			
		}
		case 10: {
			handleMenuAction(Dialog.focusedWidget, action);
			break;
		}
		case 33:
		{
			itemMenu.handleBagKeys();
			break;
		}
		// Start menu: bits 5, 14 and 17 activate the entry through BaseScreen, while up and down
		// move the highlight.
		case 6:
		{
			if (isKeyDown(5) || isKeyDown(14) || isKeyDown(17)) {
				BaseScreen.getInstance().handleKey((byte) 6);
			} else if (isKeyDown(11)) {
				// The selection wraps in both directions. With three strings, moving back from 0
				// goes to 2 and moving forward from 2 goes to 0. The case assumes startMenuLabels is set
				// and not empty.
				this.menuRow--;
				if (this.menuRow < 0) {
					this.menuRow = (byte) (startMenuLabels.length - 1);
				}
			} else if (isKeyDown(13)) {
				this.menuRow++;
				if (this.menuRow > startMenuLabels.length - 1) {
					this.menuRow = 0;
				}
			}
			break;
		}
		case 19:
		{
			handleHelpKey(action);
			break;
		}
		case 16:
		{
			handleRecoverKey(action);
			break;
		}
		case 11:
		{
			handleAttributeEdit(action);
			break;
		}
		case 14:
		{
			handleChangePasswordKey(action);
			break;
		}
		case 18:
		{
			handleAboutKey(action);
			break;
		}
		case 7:
		{
			AppAssets assets = Dialog.focusedWidget;

			if (assets != null) {
				// Action 7 always returns to state 6 before the recoveryShown and option checks are made.
				if (action == 7) {
					setState((byte) 6, false);
				} else {
					// While recoveryShown is set, one key press only clears it and resets accountStatus, and
					// no option is handled.
					if (recoveryShown) {
						recoveryShown = false;
						accountStatus = -1;
					} else {
						int option;

						// Only options 0..6 are acted on, and only for action 6 or 5. keyMask is
						// then cleared so the held bits do not fire the option again.
						if ((option = assets.getId()) >= 0 && option <= 6 && (action == 6 || action == 5)) {
							handleOption(option);
							keyMask = 0;
						}
					}
				}
			}
			break;
		}
		case 39: {
			this.itemMenu.handleTeamListKey(action);
			break;
		}
		default :
		{ // 默认页面
			break;
		}
		}

		// The key-bit snapshot in lastKeyMask is frozen while a star combo runs, so it keeps the last
		// value taken before it began.
		if (starComboActive == false) {
			lastKeyMask = keyMask;
		}

		// The dialog gets the key after the state handler, and its input is read from
		// Dialog.focusedWidget after the refresh.
		if (activeDialog != null) {
			activeDialog.handleInput();
			Dialog.refresh();
			dispatchKeys(Dialog.focusedWidget);
		}
	}

    /**
     * A key pressed after the busy wait has timed out ends the wait: the connection of the
     * request is dropped and the busy dialog closes, so keys reach the screen again.
     */
    private void handleTimeout() {
        // Closing the connection first means a reply that arrives late finds no open request.
        NetClient.close();
        this.hideBusy();
    }

	/**
	 * 往GameMain中放入数据
	 * 
	 * @param reader 读取数据
	 */
	public final void loadPlayer(DataReader reader) {
		String text;
		// Fields are read in exactly the order the server writes them, and each read advances the
		// reader, so adding or moving one read shifts every field after it.
		player.name = reader.readString();
		text = reader.readString();
		// Gender and job arrive as decimal text and are parsed into bytes. Text that is not a
		// number makes parseByte throw.
		player.gender = Byte.parseByte(text);
		text = reader.readString();
		player.job = Byte.parseByte(text);
		player.areaCode = reader.readShort();
		player.setMapX(reader.readInt());
		player.setMapY(reader.readInt());
		itemMenu.placeholders[0] = reader.readString();
		// This value is an unsigned byte shown as text. A value of 30 gets an extra suffix, so it
		// reads as 30 or more.
		int number = reader.readUnsignedByte();
		text = String.valueOf(number);
		if (text.equals("30")) {
			itemMenu.placeholders[1] = text + "以上";
		} else {
			itemMenu.placeholders[1] = text;
		}
		itemMenu.placeholders[2] = reader.readString();
		itemMenu.placeholders[3] = reader.readString();
		// the player's own signature: what the profile page (60) shows, form 66 edits and request 61 sends
		itemMenu.ownSignature = reader.readString();
		player.markAreaCode = reader.readShort();
		player.markX = reader.readInt();
		player.markY = reader.readInt();
		player.reviveAreaCode = reader.readShort();
		player.reviveX = reader.readInt();
		player.reviveY = reader.readInt();
		player.title = reader.readString();
		if (player.title.equals("")) {
			player.title = "初学者";
		}
		player.reputation = reader.readShort();
		number = reader.readUnsignedByte();
		player.level = (short) number;
		player.exp = reader.readInt();
		player.nextLevelExp = reader.readInt();
		player.hp = reader.readInt();
		player.maxHp = reader.readInt();
		player.mp = reader.readInt();
		player.maxMp = reader.readInt();
		player.minAttack = reader.readShort();
		player.maxAttack = reader.readShort();
		player.defense = reader.readShort(); // 防御
		player.minMagicAttack = reader.readShort();
		player.maxMagicAttack = reader.readShort();
		player.maxMagicDefense = reader.readShort(); // 最大魔防
		player.hitRate = reader.readShort();
		player.dodgeRate = reader.readShort();
		player.critRate = reader.readShort();
		player.attackSpeed = reader.readShort();
		player.moveSpeed = reader.readShort();
		// Regeneration values arrive ten times larger and are cut down by integer division. For
		// example, 57 becomes 5.
		player.hpRegen = (short) (reader.readShort() / 10);
		player.mpRegen = (short) (reader.readShort() / 10);
		player.money = reader.readInt();
		player.storedMoney = reader.readInt();
		player.rmb = reader.readInt();
		player.popularity = reader.readInt();
		player.bonusPoints = reader.readShort();
		player.skillPoints = reader.readShort();
		player.pkValue = reader.readShort();
		player.honor = reader.readShort();
		player.vipLevel = reader.readShort();
		// Avatar parts and appearance come from the character in players[selectedSlot], not from
		// this stream. players must be filled and selectedSlot must be a valid index before this
		// runs.
		player.setAvatarPart((short) 17, players[selectedSlot].avatarHair);
		player.setAvatarPart((short) 1, players[selectedSlot].avatarHeadUp);
		player.setAvatarPart((short) 2, players[selectedSlot].avatarHeadMid);
		player.setAvatarPart((short) 3, players[selectedSlot].avatarHeadDown);
		player.setAvatarPart((short) 8, players[selectedSlot].avatarBody);
		player.setAvatarPart((short) 9, players[selectedSlot].avatarLeftArm);
		player.setAvatarPart((short) 10, players[selectedSlot].avatarRightArm);
		player.setAvatarPart((short) 11, players[selectedSlot].avatarLeg);
		player.setAvatarPart((short) 12, players[selectedSlot].avatarFoot);
		player.setAvatarPart((short) 13, players[selectedSlot].avatarBack);
		player.setAvatarPart((short) 15, players[selectedSlot].avatarRightHand);
		player.appearance = players[selectedSlot].appearance;
		// The slots are dropped only after the avatar parts and appearance have been copied from
		// players[selectedSlot].
		releaseItems();

		// 调试信息，拼接结果未被使用
		new StringBuffer().append("玩家姓名：").append(player.name).toString();
		new StringBuffer().append("玩家性别：").append(player.gender).toString();
		new StringBuffer().append("玩家职业：").append(player.job).toString();
		new StringBuffer().append("区域代码：").append(player.areaCode).toString();
		new StringBuffer().append("玩家坐标X：").append(player.getX()).toString();
		new StringBuffer().append("玩家坐标Y：").append(player.getY()).toString();
		new StringBuffer().append("复活区域代码：").append(player.reviveAreaCode).toString();
		new StringBuffer().append("iFamilyX 复活区域X：").append(player.reviveX).toString();
		new StringBuffer().append("iFamilyY 复活区域Y：").append(player.reviveY).toString();
		new StringBuffer().append("玩家称号：").append(player.title).toString();
		new StringBuffer().append("玩家声望").append(player.reputation).toString();
		new StringBuffer().append("玩家等级").append(player.level).toString();
		new StringBuffer().append("玩家当前经验").append(player.exp).toString();
		new StringBuffer().append("玩家下一等级需要的经验").append(player.nextLevelExp).toString();
		new StringBuffer().append("当前HP：").append(player.hp).toString();
		new StringBuffer().append("最大HP：").append(player.maxHp).toString();
		new StringBuffer().append("当前MP：").append(player.mp).toString();
		new StringBuffer().append("最大MP：").append(player.maxMp).toString();
		new StringBuffer().append("最小攻击：").append(player.minAttack).toString();
		new StringBuffer().append("最大攻击：").append(player.maxAttack).toString();
		new StringBuffer().append("防御：").append(player.defense).toString();
		new StringBuffer().append("最小魔攻：").append(player.minMagicAttack).toString();
		new StringBuffer().append("最大魔攻：").append(player.maxMagicAttack).toString();
		new StringBuffer().append("最大魔防：").append(player.maxMagicDefense).toString();
		new StringBuffer().append("命中率：").append(player.hitRate).toString();
		new StringBuffer().append("闪避率：").append(player.dodgeRate).toString();
		new StringBuffer().append("暴击率：").append(player.critRate).toString();
		new StringBuffer().append("攻击速度：").append(player.attackSpeed).toString();
		new StringBuffer().append("移动速度：").append(player.moveSpeed).toString();
		new StringBuffer().append("生命回复速度：").append(player.hpRegen).toString();
		new StringBuffer().append("魔法回复速度：").append(player.mpRegen).toString();
		new StringBuffer().append("玩家金钱：").append(player.money).toString();
		new StringBuffer().append("玩家存储金钱：").append(player.storedMoney).toString();
		new StringBuffer().append("玩家人民币：").append(player.rmb).toString();
		new StringBuffer().append("玩家人气值：").append(player.popularity).toString();
		new StringBuffer().append("bAvatar_Hair:").append(player.avatarHair).toString();
		new StringBuffer().append("bAvatar_HeadUp:").append(player.avatarHeadUp).toString();
		new StringBuffer().append("bAvatar_HeadMid:").append(player.avatarHeadMid).toString();
		new StringBuffer().append("bAvatar_HeadDown:").append(player.avatarHeadDown).toString();
		new StringBuffer().append("bAvatar_Body:").append(player.avatarBody).toString();
		new StringBuffer().append("bAvatar_LeftArm:").append(player.avatarLeftArm).toString();
		new StringBuffer().append("bAvatar_RightArm:").append(player.avatarRightArm).toString();
		new StringBuffer().append("bAvatar_Leg:").append(player.avatarLeg).toString();
		new StringBuffer().append("bAvatar_Foot:").append(player.avatarFoot).toString();
		new StringBuffer().append("bAvatar_Back:").append(player.avatarBack).toString();
		new StringBuffer().append("bAvatar_RightHand:").append(player.avatarRightHand).toString();
		new StringBuffer().append("bAvatar_LeftHand:").append(player.avatarLeftHand).toString();

		// The region id is the thousands digit of the area code, as in loadMainMenu. For example,
		// 23456 gives 3.
		GameScreen.currentRegionId = instance.player.areaCode / 1000 % 10;
		GameScreen.getInstance().regionId = instance.player.areaCode / 1000 % 10;
	}

	/**
	 * Stops the player, drops it to the ground and centres the camera on it, in that order.
	 */
	public final void refreshLayout() {
        player.stopMotion();
        player.dropToGround();
        player.centreCamera();
    }

	/** Passes a pressed digit to the input field, or confirms it on the confirm keys. */
	private void dispatchKeys(AppAssets assets) {
        if(assets != null && assets instanceof InputField) {
            InputField field = (InputField)assets;

            for(int index = 0; index < this.digitOrder.length; ++index) {
                if(isKeyDown(this.digitOrder[index])) {
                    field.inputDigit(this.digitOrder[index]);
                    return;
                }

                // The confirm check sits inside the loop, after digit 0 only. When digit 0 is not
                // held, bits 20 and 10 are therefore tested before digits 1 to 9.
                if(isKeyDown(20) || isKeyDown(10)) {
                    field.openTextBox();
                    // Clearing the key bits and the combo flags keeps the key that opened the text
                    // box from acting again when the canvas comes back.
                    keyMask = 0;
                    clearFlags();
                    return;
                }
            }
        }

    }

	/**
	 * Empties every slot of the seven widget arrays and drops the scene, but keeps the arrays for
	 * the next screen. All seven arrays must be non-null when this runs.
	 */
	private void releaseControls() {
        this.activeDialog = null;

        int index;
        for(index = 0; index < this.labels.length; ++index) {
            this.labels[index] = null;
        }

        for(index = 0; index < this.shopBoxes.length; ++index) {
            this.shopBoxes[index] = null;
        }

        for(index = 0; index < this.inputFields.length; ++index) {
            this.inputFields[index] = null;
        }

        for(index = 0; index < this.controls.length; ++index) {
            this.controls[index] = null;
        }

        for(index = 0; index < this.checkBoxes.length; ++index) {
            this.checkBoxes[index] = null;
        }

        for(index = 0; index < this.buttons.length; ++index) {
            this.buttons[index] = null;
        }

        for(index = 0; index < this.characterSlots.length; ++index) {
            this.characterSlots[index] = null;
        }

        System.gc();
    }

	/**
	 * Draws one 80 × 21 pop-up button, with a different fill for the highlighted row.
	 */
	private void drawButton(Graphics graphics, int x, int y, boolean highlighted) {
        if(highlighted) {
            ItemMenu.drawTabFrame(graphics, x, y, 80, 21, 1050113, 12815876);
        } else {
            ItemMenu.drawTabFrame(graphics, x, y, 80, 21, 1050113, 11642765);
        }

    }

	/**
	 * Queues text in ItemMenu's message list. It does not touch messageQueue, which holds the
	 * rising notices.
	 */
	public final void addMessage(String text) {
        itemMenu.messages.addElement(text);
    }

	/** Draws the first queued notice rising upwards and drops it once it has risen far enough. */
	private void drawNotice(Graphics graphics) {
        if (messageQueue != null && messageQueue.size() > 0) {
            // Notices rise from a point 55 px above the player's position, as seen on screen
            // through the camera offset.
            int x = player.getX() - MapRenderer.getInstance().posX;
            int y = player.getY() - 32 - MapRenderer.getInstance().posY - 23;
            if (firstFrame) {
                bubbleParts = (String[]) messageQueue.elementAt(0);
                // Entry 0 is the caption and the rest are icon names. Icons load once per notice
                // while firstFrame is set.
                this.iconImages = new Image[bubbleParts.length - 1];
                if (bubbleParts.length > 1) {
                    for (int index = 0; index < bubbleParts.length - 1; index++) {
                        Image[] icons = this.iconImages;
                        new ResourceLoader();
                        String name = bubbleParts[index + 1];
                        icons[index] = ResourceLoader.createImage(ResourceLoader.loadResource("/iconIS.ddt", new StringBuffer().append(name).append(".png").toString()));
                    }
                    firstFrame = false;
                }
            }
            if (this.iconImages != null) {
                for (int index = 0; index < this.iconImages.length; index++) {
                    // Icons are 25 px apart, starting 10 px left of the point per icon. With two
                    // icons they are drawn at x − 20 and x + 5. The caption sits 20 px higher, at
                    // x − 25.
                    graphics.drawImage(this.iconImages[index], x - (bubbleParts.length - 1) * 10 + index * 25, y - noticeRise - 10, 20);
                }
            }
            if (bubbleParts[0] != null) {
                graphics.setColor(16777215);
                graphics.drawString(bubbleParts[0], x - 25, y - noticeRise - 30, 20);
            }
        }
        // noticeRise is the rise offset, one pixel per frame while a notice shows. Past 25 it is held
        // at 25 and the head notice is dropped, so a notice shows for about 25 frames, about 3
        // seconds, and the next one rises from 0 again.
        if (messageQueue.size() > 0)
            noticeRise++;
        if (noticeRise > 25) {
            noticeRise = 25;
            if (messageQueue.size() > 0) {
                messageQueue.removeElementAt(0);
                this.iconImages = null;
                firstFrame = true;
                noticeRise = 0;
            }
        }
    }

	/** Points the menu index at the last entry of the list of the current tab. */
	public final void resetMenuIndex() {
        if (GameScreen.selectedIndex == 0) {
            menuIndex = commandNames != null ? commandNames.length - 1 : 0;
            return;
        }
        if (GameScreen.selectedIndex == 1) {
            menuIndex = tabLabels != null ? tabLabels.length - 1 : 0;
            return;
        }
        if (GameScreen.selectedIndex == 2) {
            menuIndex = systemLabels != null ? systemLabels.length - 1 : 0;
            return;
        }
        if (GameScreen.selectedIndex == 3) {
            menuIndex = mallLabels != null ? mallLabels.length - 1 : 0;
        }
    }

	/**
	 * Opens the confirm box with text and kind, always starting on the first button.
	 */
	public final void showConfirm(boolean show, String text, int kind) {
        this.confirmShown = true;
        this.confirmText = text;
        this.confirmKind = kind;
        this.menuIndex = 0;
    }

	/**
	 * Closes the pop-up, puts the bottom bar back into menu state 0 and selects tab 0.
	 */
	public static void resetState() {
        instance.menuPopupOpen = false;
        instance.loadUiImages(0);
        GameScreen.selectedIndex = 0;
    }

	/**
	 * Opens the service page built from GameConfig.serviceUrl and urlSuffix. An exception from
	 * platformRequest is caught, so the images are still released and the MIDlet still exits.
	 */
	public static void exitApp() {
		String url = new StringBuffer().append(GameConfig.serviceUrl).append(instance.urlSuffix).toString();
		try {
			instance.midlet.platformRequest(url);
		} catch (Exception e) {
		}

		instance.releaseImages();

		instance.midlet.exitMIDlet();
	}

	/** Clears the bit of the released key in the key mask. */
	public final void keyReleased(int keyCode) {

        switch (keyCode)
        {
            case KEY_NUM0://48
                keyMask &= ~(1 << 0);
                break;
            case KEY_NUM1://49
                keyMask &= ~(1 << 1);
                break;
            case KEY_NUM2://50
                keyMask &= ~(1 << 2);
                break;
            case KEY_NUM3://51
                keyMask &= ~(1 << 3);
                break;
            case KEY_NUM4://52
                keyMask &= ~(1 << 4);
                break;
            case KEY_NUM5://53
                keyMask &= ~(1 << 5);
                // Releasing digit 5, like releasing fire below, also clears hitCount.
                hitCount = 0;
                break;
            case KEY_NUM6://54
                keyMask &= ~(1 << 6);
                break;
            case KEY_NUM7://55
                keyMask &= ~(1 << 7);
                break;
            case KEY_NUM8://56
                keyMask &= ~(1 << 8);
                break;
            case KEY_NUM9://57
                keyMask &= ~(1 << 9);
                break;
            case KEY_STAR://42
                keyMask &= ~(1 << 15);
                break;
            case KEY_POUND://35
                keyMask &= ~(1 << 16);
                break;
            case -6:
                keyMask &= ~(1 << 17);
                break;
            case -7:
                keyMask &= ~(1 << 18);
                break;
            case -8:
                keyMask &= ~(1 << 20);
                break;
        }

        switch (getGameAction(keyCode))
        {
            case FIRE://8
                keyMask &= ~(1 << 14); hitCount = 0;
                break;
            case UP://1
                keyMask &= ~(1 << 11);
                break;
            case DOWN://6
                keyMask &= ~(1 << 13);
                break;
            case LEFT://2
                keyMask &= ~(1 << 10);
                break;
            case RIGHT://5
                keyMask &= ~(1 << 12);
                break;
        }

    }

	public static boolean isKeyDown(int bit) {
        // For example, with keyMask 0x4000 only bit 14 is set, so isKeyDown(14) is true and
        // isKeyDown(11) is false.
        if ((keyMask >>> bit & 1) == 1) {
            return true;
        }
        return false;
    }

	private static boolean checkStarCombo(int bit) {
        // The argument is not read. Bit 15 (star) of lastKeyMask is tested, and a hit starts the
        // combo's frame count in run.
        if ((lastKeyMask >>> 15 & 1) == 1) {
            starComboActive = true;
            return true;
        }

        return false;
    }

    /**
     * Ends the star combo and clears the key snapshot, so the star bit no longer pairs with
     * digits.
     */
    static void clearFlags()
    {
        lastKeyMask = 0; starComboActive = false; starComboFrames = 0;
    }

	/**
	 * Clearing the held keys when the canvas is hidden keeps a key bit from staying set across the
	 * time another screen is shown.
	 */
	protected final void hideNotify() {
		keyMask = 0;
        clearFlags();
	}

	protected final void showNotify() {
	}

	/**
	 * Frame loop. Each pass steps the star combo and the busy timeout, updates SoundPlayer under
	 * the canvas lock, advances currentTime, paints, and then waits out the rest of the 120 ms
	 * period.
	 */
	public final void run() {
		Thread mythread = Thread.currentThread();
		new StringBuffer().append("main:").append(mythread).toString();
		while (mythread == gameThread) {
			try {
                long startTime = 0;

                {
                    GameMain owner = this;

                    // Post-increment makes this true on the eleventh frame of the combo, which then
                    // clears the combo flags and the key bits.
                    if(GameMain.starComboActive && GameMain.starComboFrames++ >= 10) {
                        clearFlags();
                    }

                    // Once the limit is reached, the timeout text is set again on every frame.
                    // waitingReply stays set, so the dialog keeps its busy form until a key ends
                    // the wait.
                    if(owner.waitingReply) {
                        ++owner.busyFrames;
                        if(owner.busyFrames >= busyTimeoutFrames){
                            owner.setStatusText(true, "\u7f51\u7edc\u8d85\u65f6\u8bf7\u91cd\u8bd5");
                        }
                    }
                }

				startTime = System.currentTimeMillis();

				synchronized (this) {
					try {
                        SoundPlayer.getInstance().update();
                    } catch (Exception e) {
                        // An exception from SoundPlayer.update closes the connection, ends any
                        // busy wait and shows a failure message, and the loop keeps running.
                        NetClient.close();
                        instance.hideBusy();
                        instance.setStatusText(true, "\u7f51\u7edc\u6545\u969c\uff0c\u8bf7\u91cd\u65b0\u767b\u9646\u6e38\u620f");
                    }
				}
				this.currentTime += FRAME_MS;
				repaint();
				// serviceRepaints returns only after the pending paint has run, so frameDuration
				// covers the drawing too.
				serviceRepaints();
				 
				frameDuration = System.currentTimeMillis() - startTime;
				
				// A frame that took 45 ms waits 75 ms. A frame that took 120 ms or more only
				// yields, so slow frames are not slowed further.
				if (frameDuration < FRAME_MS) {
					// Sleep for the rest of the frame period
					synchronized (this) {
						// wait releases the lock while sleeping, so start and stop, which lock the
						// same object, can run during the pause.
						this.wait(FRAME_MS - frameDuration);
					}

				} else {
					Thread.yield();
				}

			} catch (Exception e) {
			}

		}
	}

	/**
	 * Drops the current form and its fields so the next form is built from scratch. choiceGroup is
	 * kept; releaseFormFields clears it as well.
	 */
	public final void clearUiFields() {
		this.form = null;
		this.sendCommand = null;
		this.backCommand = null;
		this.inputField = null;
		this.messageField = null;
	}

	/**
	 * The alert is shown for 2000 ms. When next is given, the display moves to next after the
	 * alert; otherwise it returns to what was shown before.
	 */
	public final void showAlert(String title, String text, int timeout, Displayable next) {
        Alert alert = new Alert(title);
        alert.setString(text);
        alert.setTimeout(2000);
        if(next == null) {
            this.midlet.display.setCurrent(alert);
        } else {
            this.midlet.display.setCurrent(alert, next);
        }

    }

    /** Shows the private chat target field only while the fourth channel is selected. */
    public final void itemStateChanged(Item item) {
        instance.itemMenu.subTabIndex = 0;
        // Position 2 is right after the text field and the channel picker, which openChat appends
        // first.
        this.chatChannel = this.choiceGroup.getSelectedIndex();

        if(this.chatChannel == 3) {
            if(this.messageField == null) {
                this.messageField = new TextField("\u79c1\u804a\u5bf9\u8c61:", this.chatInput, 10, TextField.ANY);
                this.form.insert(2, this.messageField);
                return;
            }
        } else if(this.messageField != null) {
            this.form.delete(2);
            this.messageField = null;
        }

    }

    /**
     * Handles form commands by the state that built the form. Forms made in setState carry two
     * commands, and the OK one is found by comparing labels with the label used when it was
     * created. Most branches end by setting the next state, showing the canvas again and clearing
     * the form fields.
     */
    public final void commandAction(Command command, Displayable displayable) {
        String fieldText;
        switch (screenState) {
            case -11:
                if (command == sendCommand) {
                    fieldText = inputField.getString().trim();
                    // A send in the message form needs non-empty text while awaitingInput is set.
                    // It then calls play(106), reactivates ItemMenu's list and clears
                    // awaitingInput, and the form stays shown.
                    if (awaitingInput) {
                        if (fieldText == null || fieldText.equals("")) {
                            return;
                        }
                        SoundPlayer.getInstance().play(106);
                        instance.itemMenu.active = true;
                        instance.itemMenu.friendPopupDepth = 0;
                        awaitingInput = false;
                        return;
                    }
                } else if (command == backCommand) {
                    // The state saved in messageReturnState is restored before the canvas is shown again,
                    // and the list is reactivated from its first row.
                    instance.setState(this.messageReturnState, false);
                    resetMessageState();
                    midlet.display.setCurrent(instance);
                    instance.itemMenu.active = true;
                    instance.itemMenu.friendPopupDepth = 0;
                }
                break;

            case 12:
                // Role-name form: the name is stored in the slot even when it is empty. An empty
                // name shows an error over the form, otherwise play(4) runs and a connecting alert
                // is shown for 5000 ms. Either way the creation choices are cleared.
                if (command.getLabel().equals("\u786e\u5b9a")) {
                    inputText = inputField.getString().trim();
                    players[selectedSlot].name = inputText;
                    if (inputText.equals("")) {
                        showAlert("\u9519\u8bef", "\u4e0d\u80fd\u6709\u7a7a\u9879", 2000, form);
                        pendingBytes = null;
                    } else {
                        SoundPlayer.getInstance().play(4);
                        alertBox = new Alert("");
                        alertBox.setString("\u7f51\u7edc\u8fde\u63a5\u4e2d...");
                        alertBox.setTimeout(5000);
                        midlet.display.setCurrent(alertBox);
                        pendingBytes = null;
                    }
                } else if (command.getLabel().equals("\u53d6\u6d88")) {
                    setState((byte) 11, false);
                    midlet.display.setCurrent(this);
                    clearUiFields();
                }
                break;

            case -2:
                // Commands of the compose-field form act only while attachFlag is set. Both OK and
                // cancel then clear the flag and return to the canvas.
                if (itemMenu.attachFlag) {
                    if (command.getLabel().equals("\u786e\u5b9a")) {
                        switch (this.fieldIndex) {
                            case 0:
                                itemMenu.showItemTip = false;
                                if (choiceGroup != null) {
                                    // On field 0, the recipient kind (0 name, 1 id) is taken from
                                    // the form's choice group.
                                    GameScreen.getInstance().receiverType = choiceGroup.getSelectedIndex();
                                }
                                itemMenu.fieldTexts[fieldIndex] = inputField.getString().trim();
                                itemMenu.initCompose();
                                break;
                            case 1:
                            case 2:
                                itemMenu.showItemTip = false;
                                itemMenu.fieldTexts[fieldIndex] = inputField.getString().trim();
                                itemMenu.initCompose();
                                break;
                            case 3:
                                itemMenu.showItemTip = false;
                                itemMenu.fieldTexts[fieldIndex] = inputField.getString().trim();
                                // The field must hold a decimal integer, otherwise parseInt
                                // throws. Typing an amount clears attachItemUid and tipText, so a
                                // plain amount and an attached item never coexist.
                                GameScreen.getInstance().attachMoney = Integer.parseInt(itemMenu.fieldTexts[fieldIndex]);
                                GameScreen.getInstance().attachItemUid = 0;
                                itemMenu.tipText = "";
                                itemMenu.initCompose();
                                break;
                            case 4:
                                if (itemMenu.selectedItem != null) {
                                    GameScreen.getInstance().attachItemUid = itemMenu.selectedItem.itemId;
                                    GameScreen.getInstance().attachItemId = itemMenu.selectedItem.templateId;
                                    GameScreen.getInstance().attachCount = 1;
                                    GameScreen.getInstance().attachKind = 1;
                                }
                                itemMenu.fieldTexts[3] = "";
                                itemMenu.tipText = inputField.getString().trim();
                                int quantityValue;
                                if ((quantityValue = Integer.parseInt(itemMenu.tipText)) != 0) {
                                    // The attached quantity is stored negated, e.g. entering 5
                                    // gives attachMoney -5. Entering 0 leaves it as it was.
                                    GameScreen.getInstance().attachMoney = -quantityValue;
                                }
                                itemMenu.initCompose();
                                break;
                        }
                        itemMenu.attachFlag = false;
                        midlet.display.setCurrent(this);
                        releaseFormFields();
                    }
                    if (command.getLabel().equals("\u53d6\u6d88")) {
                        itemMenu.attachFlag = false;
                        midlet.display.setCurrent(this);
                        releaseFormFields();
                    }
                }
                break;

            case 32: {
                if (command == sendCommand) {
                    // While chatChannel is 4 and placeholders[3] still holds that exact text, sending
                    // is refused before any input is read.
                    if (instance.chatChannel == 4 && itemMenu.placeholders[3].equals("\u4fdd\u5bc6")) {
                        showAlert("\u9519\u8bef", "\u8fd8\u6ca1\u6709\u8bbe\u7f6e\u57ce\u5e02!", 2000, form);
                        return;
                    }
                    inputText = inputField.getString().trim();
                    if ("".equals(inputText.trim())) {
                        break;
                    }
                    if (messageField != null && "".equals(messageField.getString())) {
                        return;
                    }
                    // at most one message every five seconds; the ticker warns about it
                    long now = System.currentTimeMillis();
                    if (now - lastSendTime < 5000L) {
                        if (form.getTicker() == null) {
                            form.setTicker(hintTicker);
                            return;
                        }
                        return;
                    } else {
                        SoundPlayer.getInstance().play(51);
                        if (messageField != null) {
                            chatInput = messageField.getString();
                        }
                        inputField.setString("");
                        // The clock is read again rather than reusing now, so the window
                        // counts from after the request was issued.
                        lastSendTime = System.currentTimeMillis();
                        if (form.getTicker() != null) {
                            form.setTicker(null);
                            return;
                        }
                        return;
                    }
                }
                if (command == backCommand) {
                    // subTabIndex picks the screen to return to. Values 3 and 4 only issue request 72
                    // and keep the current state.
                    if (instance.itemMenu.subTabIndex == 0) {
                        setState((byte) 30, false);
                    } else if (instance.itemMenu.subTabIndex == 1) {
                        instance.itemMenu.focusIndex = 2;
                        instance.itemMenu.restoreFromGame = false;
                        instance.setState((byte) 62, false);
                    } else if (instance.itemMenu.subTabIndex == 2) {
                        setState((byte) 65, false);
                    } else if (instance.itemMenu.subTabIndex == 3) {
                        SoundPlayer.getInstance().play(72);
                    } else if (instance.itemMenu.subTabIndex == 4) {
                        SoundPlayer.getInstance().play(72);
                    }
                    instance.resetMenuIndex();
                    resetState();
                    midlet.display.setCurrent(this);
                    clearUiFields();
                    instance.player.scrollOffset = 0;
                    break;
                }
                break;
            }

            case 51:
                // Quantity form for the shop: only values from 1 to 65535 are acted on.
                // selectedIndex 0 buys through setBuyCount and 1 sells through setSellCount. A
                // result of 1, or 2 when selling, returns to the shop list, and a result of 0
                // leaves the form shown.
                if (command.getLabel().equals("\u786e\u5b9a")) {
                    int quantityValue;
                    if ((quantityValue = Integer.parseInt(inputField.getString().trim())) > 0 && quantityValue < 65536) {
                        int result = -1;
                        boolean showError = false;
                        switch (instance.itemMenu.selectedIndex) {
                            case 0:
                                switch (result = GameScreen.getInstance().setBuyCount(quantityValue)) {
                                    case 0:
                                        showError = false;
                                        break;
                                    case 1:
                                        showError = true;
                                        break;
                                }
                                break;
                            case 1:
                                switch (result = GameScreen.getInstance().setSellCount(quantityValue)) {
                                    case 0:
                                        showError = false;
                                        break;
                                    case 1:
                                        showError = true;
                                        break;
                                    case 2:
                                        showError = true;
                                }
                                break;
                            case 2:
                        }
                        if (showError) {
                            setState((byte) 50, false);
                            midlet.display.setCurrent(this);
                            clearUiFields();
                        }
                        // Selling with result 2 also shows a message that there are not that many
                        // items to sell.
                        if (instance.itemMenu.selectedIndex == 1 && result == 2) {
                            setStatusText(true, "\u6ca1\u6709\u90a3\u4e48\u591a\u53ef\u9500\u552e\u7684\u7269\u54c1");
                        }
                    }
                } else if (command.getLabel().equals("\u53d6\u6d88")) {
                    setState((byte) 50, false);
                    midlet.display.setCurrent(this);
                    clearUiFields();
                }
                break;
            case 58:
                if (command.getLabel().equals("\u786e\u5b9a")) {
                    if ((inputText = inputField.getString().trim()).equals("")) {
                        showAlert("\u9519\u8bef", "\u4e0d\u80fd\u6709\u7a7a\u9879", 2000, form);
                        pendingBytes = null;
                        return;
                    }
                    int quantityValue;
                    // The count may not exceed the selected item's count, otherwise an error alert
                    // stays over the form.
                    if ((quantityValue = Integer.parseInt(inputText)) <= itemMenu.selectedItem.count) {
                        player.dropType = itemMenu.selectedItem.type;
                        player.dropCount = quantityValue;
                        player.setPendingDrop(player.dropType, player.dropCount);
                        // setPendingDrop receives the positive count, and the stored count is then
                        // negated, e.g. 3 gives setPendingDrop(type, 3) and then dropCount -3.
                        player.dropCount = -quantityValue;
                        // the bag as the player sees it first (its moves are local until the bag is left)
                        SoundPlayer.getInstance().play(25);
                        SoundPlayer.getInstance().play(30);
                        // Both the accepted drop and cancel go back through showLoading(2), which
                        // re-enters the bag screen (state 33) two frames later.
                        instance.showLoading((byte) 2);
                        midlet.display.setCurrent(this);
                        clearUiFields();
                    } else {
                        showAlert("\u9519\u8bef", "\u6570\u91cf\u4e0d\u591f\uff01", 2000, form);
                    }
                    pendingBytes = null;
                } else if (command.getLabel().equals("\u53d6\u6d88")) {
                    instance.showLoading((byte) 2);
                    midlet.display.setCurrent(this);
                    clearUiFields();
                }
                break;

            case 61:
                // Profile-name form: OK stores the text as the first profile placeholder. Both
                // commands return to the profile page (state 60).
                if (command.getLabel().equals("\u786e\u5b9a")) {
                    itemMenu.placeholders[0] = inputField.getString().trim();
                } else if (command.getLabel().equals("\u53d6\u6d88")) {
                }

                setState((byte) 60, false);
                midlet.display.setCurrent(this);
                clearUiFields();
                break;

            case 66:
                // Signature form: the text is read from messageField, the only field this form
                // has.
                if (command.getLabel().equals("\u786e\u5b9a")) {
                    itemMenu.ownSignature = messageField.getString().trim();
                } else if (command.getLabel().equals("\u53d6\u6d88")) {
                }

                setState((byte) 60, false);
                midlet.display.setCurrent(this);
                clearUiFields();
                break;

            case 67:
                // Stall-name form: OK stores the default stall name. Both commands return to the
                // stall page in mode 1, column 0. Forms 68 and 69 return to columns 1 and 3.
                if (command.getLabel().equals("\u786e\u5b9a")) {
                    itemMenu.defaultStallName = inputField.getString().trim();
                } else if (command.getLabel().equals("\u53d6\u6d88")) {
                }

                instance.itemMenu.focusIndex = 0;
                instance.itemMenu.restoreFromGame = false;
                setState((byte) 62, false);
                instance.itemMenu.mode = 1;
                instance.itemMenu.columnIndex = 0;
                midlet.display.setCurrent(this);
                clearUiFields();
                break;

            case 68:
                if (command.getLabel().equals("\u786e\u5b9a")) {
                    itemMenu.welcomeText = inputField.getString().trim();
                } else if (command.getLabel().equals("\u53d6\u6d88")) {
                }

                instance.itemMenu.focusIndex = 0;
                instance.itemMenu.restoreFromGame = false;
                setState((byte) 62, false);
                instance.itemMenu.mode = 1;
                instance.itemMenu.columnIndex = 1;
                midlet.display.setCurrent(this);
                clearUiFields();
                break;

            case 69:
                if (command.getLabel().equals("\u786e\u5b9a")) {
                    // The stall password must be typed the same way twice. Otherwise the form
                    // stays up with an error.
                    if (!inputField.getString().trim().equals(messageField.getString().trim())) {
                        showAlert("\u9519\u8bef", "\u4e8c\u6b21\u8f93\u5165\u7684\u4e0d\u4e00\u6837!", 2000, form);
                        return;
                    }
                    itemMenu.stallName = inputField.getString().trim();
                } else if (command.getLabel().equals("\u53d6\u6d88")) {
                    ;
                }

                instance.itemMenu.focusIndex = 0;
                instance.itemMenu.restoreFromGame = false;
                setState((byte) 62, false);
                midlet.display.setCurrent(this);
                clearUiFields();
                instance.itemMenu.mode = 1;
                instance.itemMenu.columnIndex = 3;
                break;

            case 70:
                if (command.getLabel().equals("\u786e\u5b9a")) {
                    inputText = inputField.getString().trim();
                    fieldText = messageField.getString().trim();
                    if (inputText.equals("") || fieldText.equals("")) {
                        showAlert("\u9519\u8bef", "\u4e0d\u80fd\u6709\u7a7a\u9879", 2000, form);
                        break;
                    }
                    int price = Integer.parseInt(inputText);
                    int priceValue = Integer.parseInt(fieldText);
                    // A price of 0 is refused first. A price is then accepted if it is no more
                    // than 99999999 and the count lies between 1 and the item's count. For
                    // example, price 500 with count 3 of 5 items is stored and returns to the
                    // stall.
                    if (price == 0) {
                        showAlert("\u9519\u8bef", "\u7269\u54c1\u51fa\u552e\u4ef7\u683c\u4e0d\u80fd\u4e3a0\uff01\uff01", 2000, form);
                        break;
                    } else if (priceValue <= itemMenu.selectedItem.count && price <= 99999999 && priceValue > 0 && price >= 0) {
                        itemMenu.selectedItem.price = price;
                        itemMenu.selectedItem.saleCount = (short) priceValue;
                        instance.itemMenu.focusIndex = 0;
                        instance.itemMenu.restoreFromGame = false;
                        instance.setState((byte) 62, false);
                        midlet.display.setCurrent(this);
                        clearUiFields();
                        return;
                    } else {
                        showAlert("\u9519\u8bef", "\u8f93\u5165\u6709\u8bef\uff01", 2000, form);
                        break;
                    }
                } else {
                    // Cancelling the listing also takes the bag item at listIndex off the stall.
                    if (command.getLabel().equals("\u53d6\u6d88")) {
                        instance.itemMenu.focusIndex = 0;
                        instance.player.bagItems[listIndex].onStall = false;
                        instance.setState((byte) 62, false);
                        midlet.display.setCurrent(this);
                        clearUiFields();
                    }
                    break;
                }

            case 71:
                if (command.getLabel().equals("\u786e\u5b9a")) {
                    if ((inputText = inputField.getString().trim()).equals("") || inputText.equals("0")) {
                        showAlert("\u9519\u8bef", "\u4e0d\u80fd\u6709\u7a7a\u9879\u6216\u6570\u91cf\u4e3a0", 2000, form);
                        return;
                    }
                    int quantityValue;
                    // Buying from a stall: the item's old saleCount is kept in buyCount, and the
                    // entered count becomes saleCount and pendingCount. The purchase then goes
                    // through confirm box kind 6, or a shortage alert is shown over the canvas.
                    if ((quantityValue = Integer.parseInt(inputText)) <= itemMenu.selectedItem.saleCount && quantityValue > 0) {
                        this.buyCount = itemMenu.selectedItem.saleCount;
                        itemMenu.selectedItem.saleCount = (short) quantityValue;
                        instance.itemMenu.focusIndex = 2;
                        instance.setState((byte) 62, false);
                        midlet.display.setCurrent(this);
                        clearUiFields();
                        itemMenu.selectedItem.pendingCount = itemMenu.selectedItem.saleCount;
                        itemMenu.selectedItem.pendingPrice = itemMenu.selectedItem.price;
                        // For example, 3 items at 50 cost 150. Enough money opens the confirm box.
                        long totalCost = itemMenu.selectedItem.saleCount * itemMenu.selectedItem.price;
                        if (player.money >= totalCost) {
                            showConfirm(true, "\u60a8\u786e\u5b9a\u8981\u82b1\u8d39" + itemMenu.selectedItem.saleCount * itemMenu.selectedItem.price + "\u91d1\u5e01\u8d2d\u4e70" + instance.player.alternateName + "\u7684" + itemMenu.selectedItem.name + "\u5417\uff1f", 6);
                            break;
                        } else {
                            showAlert("\u9519\u8bef", "\u91d1\u94b1\u4e0d\u8db3", 2000, this);
                            break;
                        }
                    } else {
                        showAlert("\u9519\u8bef", "\u6570\u91cf\u4e0d\u591f\uff01", 2000, form);
                        break;
                    }
                } else if (command.getLabel().equals("\u53d6\u6d88")) {
                    instance.itemMenu.focusIndex = 2;
                    instance.setState((byte) 62, false);
                    midlet.display.setCurrent(this);
                    clearUiFields();
                }
                break;

            case 72:
                if (command.getLabel().equals("\u786e\u5b9a")) {
                    // Stall-password form: OK keeps the text in inputText and calls play(65) after
                    // returning to the map. Cancel only returns.
                    inputText = inputField.getString().trim();
                    instance.setState((byte) 30, false);
                    midlet.display.setCurrent(this);
                    clearUiFields();
                    SoundPlayer.getInstance().play(65);
                } else if (command.getLabel().equals("\u53d6\u6d88")) {
                    instance.setState((byte) 30, false);
                    midlet.display.setCurrent(this);
                    clearUiFields();
                }
                break;

            case 84:
                if (command.getLabel().equals("\u786e\u5b9a")) {
                    if ((inputText = inputField.getString().trim()).equals("")) {
                        showAlert("\u9519\u8bef", "\u4e0d\u80fd\u6709\u7a7a\u9879", 2000, form);
                        pendingBytes = null;
                    } else {
                        int quantityValue;
                        // Mall purchase count: a non-zero count returns to the mall (state 80) and
                        // calls play(73). Zero shows an error and keeps the form.
                        if ((quantityValue = Integer.parseInt(inputText)) != 0) {
                            instance.setState((byte) 80, false);
                            midlet.display.setCurrent(this);
                            clearUiFields();
                            SoundPlayer.getInstance().play(73);
                        } else {
                            showAlert("\u9519\u8bef", "\u6570\u91cf\u4e3a0\uff01", 2000, form);
                        }
                        pendingBytes = null;
                    }
                } else if (command.getLabel().equals("\u53d6\u6d88")) {
                    instance.setState((byte) 80, false);
                    midlet.display.setCurrent(this);
                    clearUiFields();
                }
                break;

            case 110:
                if (command.getLabel().equals("\u786e\u5b9a")) {
                    // Login form: both fields must be non-empty. OK and cancel both copy the
                    // fields into loginAccount and loginPassword and return to the login screen.
                    inputText = inputField.getString().trim();
                    secondInputText = messageField.getString().trim();
                    if (inputText.equals("") || secondInputText.equals("")) {
                        showAlert("\u9519\u8bef", "\u4e0d\u80fd\u6709\u7a7a\u9879", 2000, form);
                        pendingBytes = null;
                    } else {
                        setState((byte) 7, false);
                        midlet.display.setCurrent(this);
                        clearUiFields();
                        loginAccount = inputText;
                        loginPassword = secondInputText;
                        pendingBytes = null;
                    }
                } else if (command.getLabel().equals("\u53d6\u6d88")) {
                    inputText = inputField.getString().trim();
                    secondInputText = messageField.getString().trim();
                    setState((byte) 7, false);
                    midlet.display.setCurrent(this);
                    clearUiFields();
                    loginAccount = inputText == null ? "" : inputText;
                    loginPassword = secondInputText == null ? "" : secondInputText;
                }
                break;

            case 111:
                if (command.getLabel().equals("\u786e\u5b9a")) {
                    inputText = inputField.getString().trim();
                    secondInputText = messageField.getString().trim();
                    String confirmInput = chatField.getString().trim();
                    String phoneInput = nameField.getString().trim();
                    int validationResult;
                    // submitRegistration returns 2 for an empty field, 1 for differing passwords
                    // and 0 when the registration request has started. On 0 the form stays current
                    // until the reply changes screens.
                    switch (validationResult = submitRegistration(inputText, secondInputText, confirmInput, phoneInput)) {
                        case 2:
                            showAlert("\u9519\u8bef", "\u4e0d\u80fd\u6709\u7a7a\u9879", 2000, form);
                            break;
                        case 1:
                            showAlert("\u9519\u8bef", "\u5bc6\u7801\u4e0d\u4e00\u6837", 2000, form);
                            break;
                        case 0:
                            break;
                    }
                    pendingBytes = null;
                } else if (command.getLabel().equals("\u53d6\u6d88")) {
                    setState((byte) 13, false);
                    midlet.display.setCurrent(this);
                    clearUiFields();
                }
                break;

            case 112:
                if (command.getLabel().equals("\u786e\u5b9a")) {
                    inputText = inputField.getString().trim();
                    secondInputText = messageField.getString().trim();
                    String newPasswordInput = chatField.getString().trim();
                    String confirmInput = nameField.getString().trim();
                    int enterResult;
                    // The codes differ from submitRegistration: here 2 means the two entries
                    // differ and 1 means an empty field.
                    switch (enterResult = submitPasswordChange(inputText, secondInputText, newPasswordInput, confirmInput)) {
                        case 2:
                            showAlert("\u9519\u8bef", "\u4e8c\u6b21\u8f93\u5165\u4e0d\u4e00\u6837", 2000, form);
                            break;
                        case 1:
                            showAlert("\u9519\u8bef", "\u4e0d\u80fd\u6709\u7a7a\u9879", 2000, form);
                            break;
                        case 0:
                            break;
                    }
                    pendingBytes = null;
                } else if (command.getLabel().equals("\u53d6\u6d88")) {
                    setState((byte) 14, false);
                    midlet.display.setCurrent(this);
                    clearUiFields();
                }
                break;

            case 113:
                if (command.getLabel().equals("\u786e\u5b9a")) {
                    inputText = inputField.getString().trim();
                    secondInputText = messageField.getString().trim();
                    int enterResult;
                    // Result 1 means an empty field. Result 0 leaves the screen to
                    // submitPasswordRecovery.
                    switch (enterResult = submitPasswordRecovery(inputText, secondInputText)) {
                        case 1:
                            showAlert("\u9519\u8bef", "\u4e0d\u80fd\u6709\u7a7a\u9879", 2000, form);
                            break;
                        case 0:
                            break;
                    }
                    pendingBytes = null;
                } else if (command.getLabel().equals("\u53d6\u6d88")) {
                    setState((byte) 7, false);
                    midlet.display.setCurrent(this);
                    clearUiFields();
                }
                break;

            case 121:
                if (command.getLabel().equals("\u786e\u5b9a")) {
                    // Text "0" is refused outright. Other values are parsed and checked against
                    // ownedStones before the form closes back to the enhance screen.
                    if ((inputText = inputField.getString().trim()).equals("0")) {
                        showAlert("\u9519\u8bef", "\u8f93\u5165\u7684\u6570\u91cf\u4e0d\u80fd\u4e3a0", 2000, form);
                    } else {
                        // The count sent is a byte: a negative entry or one above 127 is refused
                        // as an excess amount is, before it is narrowed.
                        int stones = Integer.parseInt(inputText);
                        itemMenu.stoneCount = (byte) stones;

                        if (stones > itemMenu.ownedStones || stones < 0 || stones > 127) {
                            showAlert("\u9519\u8bef", itemMenu.priceText + "\u6570\u91cf\u4e0d\u8db3", 2000, form);
                            // An excess amount resets stoneCount to 0 and keeps the form open.
                            itemMenu.stoneCount = 0;
                        } else {
                            instance.setState((byte) 116, false);
                            midlet.display.setCurrent(this);
                            clearUiFields();
                        }
                    }
                }
                if (command.getLabel().equals("\u53d6\u6d88")) {
                    instance.setState((byte) 116, false);
                    midlet.display.setCurrent(this);
                    clearUiFields();
                }
                break;

            case 123:
                if (command.getLabel().equals("\u786e\u5b9a")) {
                    if ((inputText = inputField.getString().trim()).equals("0")) {
                        showAlert("\u9519\u8bef", "\u8f93\u5165\u7684\u6570\u91cf\u4e0d\u80fd\u4e3a0", 2000, form);
                    } else {
                        int stones = Integer.parseInt(inputText);
                        itemMenu.stoneCount = (byte) stones;

                        if (stones > itemMenu.ownedStones || stones < 0 || stones > 127) {
                            showAlert("\u9519\u8bef", itemMenu.priceText + "\u6570\u91cf\u4e0d\u8db3", 2000, form);
                            itemMenu.stoneCount = 0;
                        } else {
                            instance.setState((byte) 117, false);
                            midlet.display.setCurrent(this);
                            clearUiFields();
                        }
                    }
                }
                if (command.getLabel().equals("\u53d6\u6d88")) {
                    instance.setState((byte) 117, false);
                    midlet.display.setCurrent(this);
                    clearUiFields();
                }
                break;
            case 126: {
                Command command2 = command;
                GameMain gameMain = this;
                if (command2.getLabel().equals("\u786e\u5b9a")) {
                    // Role-deletion phone form: OK passes the text on by dialogType. Cancel
                    // returns to the saved state by assigning screenState directly, so neither the
                    // leave steps nor the enter steps of setState run, just as none ran when state
                    // 126 was entered.
                    gameMain.lastInput = gameMain.inputField.getString().trim();
                    switch (gameMain.dialogType) {
                        case 1:
                            gameMain.handleTextConfirm(gameMain.lastInput);
                            break;
                    }
                } else if (command2.getLabel().equals("\u53d6\u6d88")) {
                    screenState = previousState;
                    gameMain.midlet.display.setCurrent(gameMain);
                    gameMain.clearUiFields();
                }
                break;
            }
        }
    }

    /**
     * Releases the world data once and sets the reference to null, so further calls do nothing.
     */
    public static void releaseGameData()
    {
        if (gameData != null)
        {
            gameData.release();
            gameData = null;
        }
    }

    /**
     * Releases and removes only the first effect whose tokenId matches, and stops there. An
     * unknown token changes nothing.
     */
    public final void removeTokenById(long token)
    {
        if (effects != null)
        {
            for (int i = 0; i < effects.size(); i++)
            {
                Effect gs = (Effect) effects.elementAt(i);
                if (gs.tokenId == token)
                {
                    gs.release();
                    effects.removeElementAt(i);
                    return;
                }
            }
        }
    }

    /**
     * Scans all effects and returns the last one whose tokenId matches, or null when none does.
     * For example, with two effects that share a token, the later one is returned.
     */
    public final Effect findTokenById(long token)
    {
        Effect tkn = null;

        for (int i = 0; i < this.effects.size(); i++)
        {
            Effect gs = (Effect) this.effects.elementAt(i);

            if (gs.tokenId == token)
            {
                tkn = (Effect) this.effects.elementAt(i);
            }
        }

        return tkn;
    }

    /**
     * The main-menu images load only once, guarded by frames being null: at the end of the
     * 登录游戏 countdown, and on entering the world for a player who registered first and so never
     * passed that countdown. Slots 4 and 12 to 14 of frames are left null.
     */
    public final void loadMenuImages()
    {
        final GameMain gameMain2 = this;
        if (gameMain2.frames == null) {
            GameScreen.getInstance().askIcons = new Image[4];
            GameScreen.getInstance().askIcons[0] = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt", "ask2.png"));
            GameScreen.getInstance().askIcons[1] = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt", "ask.png"));
            GameScreen.getInstance().askIcons[2] = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt", "sigh.png"));
            GameScreen.getInstance();
            GameScreen.mcpImage = ResourceLoader.createImage(ResourceLoader.loadResource("/baseGX.ddt", "mapChangPoint.png"));
            GameScreen.getInstance().talkPromptImage = ResourceLoader.createImage(ResourceLoader.loadResource("/baseGX.ddt", "zi3.png"));
            GameScreen.getInstance().enterPromptImage = ResourceLoader.createImage(ResourceLoader.loadResource("/baseGX.ddt", "zi4.png"));
            gameMain2.warriorIcon = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt", "MainMenu_11.png"));
            gameMain2.mageIcon = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt", "MainMenu_12.png"));
            gameMain2.archerIcon = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt", "MainMenu_22.png"));
            gameMain2.frames = new Image[15];
            gameMain2.frames[0] = ResourceLoader.loadImage("/MainMenu_01.png");
            gameMain2.frames[1] = ResourceLoader.loadImage("/MainMenu_20.png");
            gameMain2.frames[3] = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt", "MainMenu_09.png"));
            gameMain2.frames[5] = ResourceLoader.loadImage("/MainMenu_08.png");
            gameMain2.frames[2] = ResourceLoader.loadImage("/MainMenu_22.png");
            gameMain2.frames[6] = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt", "MainMenu_ziti.png"));
            gameMain2.frames[7] = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt", "MainMenu_ziti2.png"));
            gameMain2.frames[8] = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt", "MainMenu_17.png"));
            gameMain2.frames[9] = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt", "MainMenu_18.png"));
            gameMain2.frames[10] = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt", "MainMenu_19.png"));
            gameMain2.frames[11] = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt", "MainMenu_16.png"));
            GameMain.instance.loadUiImages(0);
        }
    }

    /**
     * Drops the main-menu images and the pending, bubble and tip images held by GameScreen. frames
     * becomes null, so loadMenuImages will load everything again.
     */
    public final void releaseImages()
    {
        GameScreen.getInstance().pendingImage = null;
        GameScreen.getInstance();
        GameScreen.getInstance().bubbleFrames = null;
        GameScreen.getInstance().tipText = null;
        GameScreen.getInstance();

        this.archerIcon = null;
        this.warriorIcon = null;

        this.mageIcon = null;

        this.frames = null;

        System.gc();
    }

    /**
     * Releases the player, then drops the reference. Code that reads player afterwards needs a new
     * one first.
     */
    private void releaseWidget()
    {
        if (this.player != null)
        {
            this.player.release();
        }

        this.player = null;
    }

    /**
     * Only resets SoundPlayer; the frame thread keeps running.
     */
    public static void stopEngine()
    {
        SoundPlayer.getInstance().reset();
    }

    /**
     * Clears the chat and team state shared by every reset, then mode 0 releases the world, images
     * and player, and mode 1 also returns to the start menu and shows the canvas. Any other mode
     * only does the shared clearing. The bottom-bar images are loaded again at the end in all
     * cases.
     */
    public final void resetToState(int nGameState)
    {
        if(instance.itemMenu.form != null)
            instance.itemMenu.form = null;
        
        GameScreen.getInstance().chatLog = null;
        for (int i = 0; i < 20; i++)
        {
            chatLines[i] = ""; // 清空名称数组
        }

        instance.showNames = true;

        instance.teamList.removeAllElements();

        instance.itemMenu.slot = -1;
        instance.itemMenu.count = 0;

        instance.itemMenu.ready = false;

        instance.resetMenuIndex();

        resetState();

        switch (nGameState)
        {
        case 0:

            releaseGameData();
            resetAll();
            releaseImages();
            releaseWidget();

            break;
        case 1:

            releaseGameData();
            resetAll();

            // inMessageMode is set only around this setState, so the change to the start menu
            // happens even when the client is in loading state 15.
            inMessageMode = true;

            setState((byte) 6, false);

            SoundPlayer.getInstance().reset();

            this.midlet.display.setCurrent(this);

            releaseImages();
            releaseWidget();

            inMessageMode = false;

            break;
        }
        
        instance.loadUiImages(0);

    }

    /**
     * Turns a reward code into display text. The first character is the reward type, and the value
     * starts at index 2 after one separator character. For example, "2,500" gives the money text
     * with 500, and "3,Hero" gives the title text with Hero. Types 4, 0 and 7 to 9 give an empty
     * string, and a non-digit first character makes parseInt throw.
     */
    public static String formatRewardText(String str)
    {
        int index = Integer.parseInt(str.substring(0, 1));
        String targetText = "";

        switch (index)
        {
        case 1:

            int exp = Integer.parseInt(str.substring(2, str.length()));

            targetText = "得到经验 " + exp;
            break;
        case 2:

            int money = Integer.parseInt(str.substring(2, str.length()));

            targetText = "得到金钱 " + money;
            break;
        case 3:

            String title = str.substring(2, str.length());

            targetText = "得到称号 " + title;
            break;
        case 5:

            int reputation = Integer.parseInt(str.substring(2, str.length()));

            targetText = "得到声望 " + reputation;
            break;
        case 6:

            int fav = Integer.parseInt(str.substring(2, str.length()));

            targetText = "得到好感度 " + fav;
            break;
        case 4:
        default:
            break;
        }

        return targetText;
    }

    /**
     * Only 1 keeps focusIndex at 1. Every other byte clears it.
     */
    public static void setFocusIndex(byte p)
    {
        switch (p)
        {
        case 1:
            focusIndex = 1;
            break;
        default:
            focusIndex = 0;
        }
    }

    /**
     * Shows the loading message and starts a two-frame countdown. For example, showLoading(2)
     * decrements the countdown to 1 on the next paint and to 0 on the one after, when state 33 is
     * entered and the message closed.
     */
    public final void showLoading(byte target)
    {
        setStatusText(true, "加载资源请稍候...");

        this.loadCountdown = 2;

        this.loadTarget = target;
    }

    // 按地图宽高比选择排列方式（0 或 1），再以 128 为定点倍数计算缩放与位置
    private void computeLayout(int availWidth, int availHeight)
    {
        int gridTotalWidth = MapRenderer.cols * 12;
        int gridTotalHeight = MapRenderer.rows * 12;

        // Both sides use integer division, so when the grid is smaller than the screen both
        // quotients are 0 and layout 0 is chosen. The result is also kept in overviewLayout.
        byte layoutMode = this.overviewLayout = (byte) (gridTotalWidth
                / availWidth >= gridTotalHeight / availHeight ? 0 : 1);
        int boxWidth = (layoutMode == 0 ? availWidth - 6
                : availWidth - 68 - 10);
        // Layout 0 keeps 98 px of height free for the title and the 70-px legend. Layout 1 keeps
        // 25 px of height and 78 px of width free. For a 20 × 40 tile map in 176 × 165 this gives
        // layout 1 with scales 314 and 439, a 98 × 140 map and origin (75, 22).
        int totalRenderHeight = (layoutMode == 0 ? availHeight - 20 - 70 - 8
                : availHeight - 20 - 5);
        int totalWidth = (layoutMode == 0 ? boxWidth : totalRenderHeight);
        int totalRenderWidth = (layoutMode == 0 ? totalRenderHeight : boxWidth);

        if (layoutMode == 0)
        {
            // (a + b − 1) / b rounds the scale up, so the scaled map never exceeds its box. For
            // example, 61440 / 170 rounds up to 362.
            this.overviewScaleX = (gridTotalWidth * 128 + (totalWidth - 1))
                    / totalWidth;
            this.overviewScaleY = (gridTotalHeight * 128 + (totalRenderWidth - 1))
                    / totalRenderWidth;
        }
        else
        {
            this.overviewScaleX = (gridTotalWidth * 128 + (totalRenderWidth - 1))
                    / totalRenderWidth;
            this.overviewScaleY = (gridTotalHeight * 128 + (totalWidth - 1))
                    / totalWidth;
        }

        this.overviewWidth = (gridTotalWidth * 128 + (this.overviewScaleX - 1))
                / this.overviewScaleX;
        this.overviewHeight = (gridTotalHeight * 128 + (this.overviewScaleY - 1))
                / this.overviewScaleY;

        // A 12-px tile on the overview, also rounded up, so collision cells overlap rather than
        // leave gaps.
        this.cellWidth = (12 * 128 + (this.overviewScaleX - 1)) / this.overviewScaleX;
        this.cellHeight = (12 * 128 + (this.overviewScaleY - 1)) / this.overviewScaleY;

        this.overviewX = (layoutMode == 0 ? availWidth - this.overviewWidth >> 1
                : availWidth - this.overviewWidth - 3);
        this.overviewY = (layoutMode == 0 ? availHeight - this.overviewHeight - 3
                : 22);
    }

    /**
     * Labels of 3 characters or fewer are drawn on one line. Longer ones put the first 3
     * characters 17 px above the rest. For example, "ABCDE" gives "ABC" at y − 17 and "DE" at y.
     */
    private static void drawWrappedText(Graphics graphics, String text, int x,
            int y, int flag)
    {
        graphics.setColor(0);

        byte step = 3;

        int len = text.length();

        if (len <= 3)
        {
            graphics.drawString(text, x, y, flag);
            return;
        }

        if (len > 3)
        {
            graphics.drawString(text.substring(0, step), x, y - 17, flag);

            graphics.drawString(text.substring(step), x, y, flag);
        }
    }

    /**
     * Drops both role slots. Code that reads players later must allocate them again, as entering
     * state 6 does.
     */
    private void releaseItems()
    {
        this.players = null;

        System.gc();
    }

    /**
     * A map allows stalls if the hundreds digit of its id is 9, or if it is one of three listed
     * ids. For example, 2905 gives 29 % 10 = 9 and passes, 1041 passes by the list, and 1042 does
     * not.
     */
    private static boolean isStallMap(int map)
    {
        if ((map / 100 % 10 == 9) || (map == 1041) || (map == 1051)
                || (map == 1131))
        {
            return true;
        }
        return false;
    }

    /**
     * This only searches when the player's map passes isStallMap. It returns the first live
     * effect whose 80x80 box contains the point, and -1 otherwise.
     */
    public final int findTokenAt(int x, int y)
    {
        // Each effect is hit-tested in an 80 × 80 box from 40 px left of it and 50 px above it.
        // For example, an effect at (200, 300) covers x 160 to 240 and y 250 to 330.
        if ((isStallMap(instance.player.mapId))
                && (this.effects.size() > 0))
        {
            Effect gs = null;

            for (int i = 0; i < this.effects.size(); i++)
            {
                gs = (Effect) this.effects.elementAt(i);

                int posX = gs.posX;
                int posY = gs.posY;

                int imgWidth = 80;
                int imgHeight = 80;

                int checkX = posX - (imgWidth / 2);
                int checkY = posY - 50;

                if ((gs.lifetime <= 0)
                        || (!ResourceLoader.inRect(x, y, checkX,
                                checkY, imgWidth, imgHeight)))
                {
                    continue;
                }

                return i;
            }

            return -1;
        }

        return -1;
    }

    /**
     * Help screen: fixed images along the top and bottom, at a width of 176, with white leader
     * lines from labels such as 生命值 and 等级 to the HUD parts they describe.
     */
    private void drawHelpPanel(Graphics graphics)
    {
        graphics.setColor(7625110);

        graphics.fillRect(0, 0, 176, this.cursorImage2.getHeight());
        graphics.drawImage(this.cursorImage2, 0, 0, 0);
        graphics.drawImage(this.cursorImage, 137, 3, 0);
        graphics.drawImage(this.helpIcon, 156, 1, 0);

        ResourceLoader.drawNumber(graphics, this.mainMenuImageZiti, 4, 31, 8, 4,
                3, true, 1);

        graphics.drawImage(this.closeIcon, 3, 3, 20);

        graphics.setColor(6188397);
        graphics.fillRect(0, 22, 176, 177);
        graphics.drawImage(this.footerLeft, 0, 188, 0);

        graphics.drawImage(this.cursorImage3, 162, 188, 0);
        for (int i = 0; i < 6; i++)
        {
            graphics.drawImage(this.itemImage, 12 + i * 25, 188, 0);
        }

        graphics.setColor(16777215);

        graphics.drawLine(65, 15, 65, 40);
        graphics.drawLine(65, 40, 80, 40);

        graphics.drawLine(55, 5, 55, 55);
        graphics.drawLine(55, 55, 70, 55);

        graphics.drawLine(30, 15, 30, 70);
        graphics.drawLine(30, 70, 45, 70);

        graphics.drawLine(10, 15, 10, 85);
        graphics.drawLine(10, 85, 25, 85);

        graphics.drawLine(145, 21, 145, 70);
        graphics.drawLine(130, 70, 145, 70);

        graphics.drawLine(165, 10, 165, 85);
        graphics.drawLine(150, 85, 165, 85);

        graphics.drawLine(2, 195, 2, 115);
        graphics.drawLine(2, 115, 17, 115);

        graphics.drawLine(25, 195, 25, 150);
        graphics.drawLine(25, 150, 40, 150);

        graphics.drawLine(170, 195, 170, 110);
        graphics.drawLine(155, 110, 170, 110);

        graphics.drawString("魔法值", 82, 30, 0);
        graphics.drawString("生命值", 72, 48, 0);

        graphics.drawString("等级", 47, 65, 0);

        graphics.drawString("职业", 28, 80, 0);

        graphics.drawString("点击左键", 20, 108, 0);
        graphics.drawString("弹出操作菜单", 15, 122, 0);

        graphics.drawString("技能拦#键可切换", 43, 143, 0);

        graphics.drawString("经验值", 90, 65, 0);

        graphics.drawString("年代显示", 97, 85, 0);

        graphics.drawString("点击右键", 97, 102, 0);

        graphics.drawString("显示周围玩家", 92, 119, 0);
    }

    /**
     * Drops the help images loaded on entering state 19. handleHelpKey calls this only when
     * returning to the map.
     */
    private void releasePanelImages()
    {
        this.cursorImage2 = null;
        this.cursorImage = null;
        this.helpIcon = null;
        this.closeIcon = null;
        this.mainMenuImageZiti = null;
        this.footerLeft = null;
        this.cursorImage3 = null;
        this.itemImage = null;
    }

    /**
     * Shows the form that edits one mail-compose field and keeps its index for commandAction state
     * -2. Length limits are 10 (recipient), 5 (title), 30 (body) and 8 digits for the two numeric
     * fields. The form carries new OK and cancel commands compared by label, not the chat form's
     * commands.
     */
    public final void showComposeForm(int fieldIndex)
    {
        this.fieldIndex = fieldIndex;

        String title = "";
        String tip = "";

        int inputStyle = 0;
        int maxLen = 0;

        switch (fieldIndex)
        {
        case 0:
            title = "输入收件人姓名或ID";
            this.choiceGroup = new ChoiceGroup("选择收件人标示", Choice.POPUP);
            this.choiceGroup.append("收件人姓名", null);
            this.choiceGroup.append("收件人ID", null);

            inputStyle = TextField.ANY;
            maxLen = 10;

            break;
        case 1:
            title = "输入邮件标题";
            tip = "标题";

            inputStyle = TextField.ANY;
            maxLen = 5;
            break;
        case 2:
            title = "输入邮件内容，最多不超过30字";
            tip = "邮件内容";

            inputStyle = TextField.ANY;
            maxLen = 30;
            break;
        case 3:
            title = "输入邮寄金钱";
            tip = "输入数量";

            inputStyle = TextField.NUMERIC;
            maxLen = 8;
            break;
        case 4:
            title = "输入取信所需金币数量";
            tip = "输入数量";

            inputStyle = TextField.NUMERIC;
            maxLen = 8;
        }

        this.form = new Form(title);
        Command okCommand = new Command("确定", Command.OK, 0);
        Command backCmd = new Command("取消", Command.CANCEL, 1);

        this.inputField = new TextField(tip, "", maxLen, inputStyle);

        this.form.addCommand(okCommand);
        this.form.addCommand(backCmd);

        // Only case 0 creates and appends the group; one left from the chat form still belongs to it.
        if (fieldIndex == 0)
        {
            this.form.append(this.choiceGroup);
        }

        this.form.append(this.inputField);

        this.form.setCommandListener(this);
        this.midlet.display.setCurrent(this.form);
    }

    private void releaseFormFields()
    {
        this.form = null;
        this.sendCommand = null;
        this.backCommand = null;
        this.inputField = null;
        this.messageField = null;
        this.choiceGroup = null;
    }

    /**
     * Opens the short-message form for a player and keeps the screen to return to. The commands
     * are created once, but the text field is made anew on each call, with room for 60 characters.
     * The canvas enters state -11, where commandAction handles send and back.
     */
    public final void showSendMessage(byte fromState, long recipientId, String name, int maxText)
    {
        this.messageReturnState = fromState;
        this.otherPlayerId = recipientId;

        this.otherPlayerName = name;

        this.otherPlayerSource = 1;
        this.awaitingInput = true;

        if (this.sendCommand == null)
        {
            this.sendCommand = new Command("发送", Command.OK, 2);

            this.backCommand = new Command("返回", Command.BACK, 2);
        }

        this.inputField = new TextField((new StringBuffer()).append("发送给：")
                .append(this.otherPlayerName).toString(), "", 60,
                TextField.ANY);

        if (this.form == null)
        {
            this.form = new Form("短信发送");
            this.form.addCommand(this.sendCommand);
            this.form.addCommand(this.backCommand);

            this.form.append(this.inputField);
            this.form.setCommandListener(this);
        }

        setState((byte) -11, false);

        this.midlet.display.setCurrent(this.form);
    }

    /**
     * Clears the recipient and the form, so the next showSendMessage builds a new form.
     */
    public final void resetMessageState()
    {
        this.messageReturnState = -1;
        this.otherPlayerId = 0;

        this.otherPlayerName = null;

        this.otherPlayerSource = 0;

        this.inputField = null;
        this.form = null;
        this.awaitingInput = false;
    }

    /**
     * Back from the note screen (42) goes to task screen 55, and back from the task list (43) goes
     * to 44. Other states are left unchanged.
     */
    public final void handleBackKey()
    {
        switch (GameMain.screenState)
        {
        case 42:
            setState((byte) 55, false);

            break;
        case 43:
            setState((byte) 44, false);

        }
    }

    public final void setHelpFromGame(boolean fromGame)
    {
        this.helpFromGame = fromGame;
    }

    public final void setOptionLabels(String[] descTexts)
    {
        this.startMenuLabels = descTexts;
    }

    public final void setOptionValues(String[] mallLabels)
    {
        this.mallLabels = mallLabels;
    }

    public final int getMenuRow()
    {
        return this.menuRow;
    }

    public final int getMenuIndex()
    {
        return this.menuIndex;
    }

    public final byte getMenuState()
    {
        return this.menuState;
    }

    public final boolean isMenuPopupOpen()
    {
        return this.menuPopupOpen;
    }

    public final boolean isOverviewShown()
    {
        return this.overviewShown;
    }

    /**
     * layout selects one of two fixed layouts, and any other layout never hits. The point is
     * passed to ResourceLoader.inRect as x, y against a rectangle given as x, y, width and height.
     */
    private static boolean hitTestLeftButton(int layout, int x, int y)
    {
        switch (layout)
        {
        case 1:
            return ResourceLoader.inRect(x, y, 4, 290, 50, 25);
        case 2:
            return ResourceLoader.inRect(x, y, 0, 236, 27, 22);
        }

        return false;
    }

    private static boolean hitTestRightButton(int layout, int x, int y)
    {
        switch (layout)
        {
        case 1:
            return ResourceLoader.inRect(x, y, 183, 290, 50, 25);
        case 2:
            return ResourceLoader.inRect(x, y, 213, 236, 27, 22);
        }
        return false;
    }

   /**
    * Routes a tap by the same priority as keys: invitation, then the recovery box, then the
    * confirm box, then the screen of the current state. Soft-key areas are fixed rectangles, and
    * each hit is passed to the same handler the key would reach, with action 6 for left and 7 for
    * right.
    */
   public final void pointerPressed(int tx, int ty) {
      if(this.itemMenu.invitationActive) {
         // The left area at the top or the left soft key accepts. The right area at the top or the
         // right soft key rejects. Taps elsewhere are ignored while an invitation is up.
         if(!ResourceLoader.inRect(tx, ty, 0, 32, 40, 22) && !ResourceLoader.inRect(tx, ty, 0, 236, 27, 22)) {
            if(ResourceLoader.inRect(tx, ty, 200, 32, 40, 22) || ResourceLoader.inRect(tx, ty, 213, 236, 27, 22)) {
               this.handleInvitationKey(1);
            }
         } else {
            this.handleInvitationKey(0);
         }
      } else if(this.recoveryShown) {
         this.recoveryShown = false;
         this.accountStatus = -1;
      } else if(this.confirmShown) {
         if(ResourceLoader.inRect(tx, ty, 50, 170, 68, 20)) {
            this.handleSelectAction(6);
         } else if(ResourceLoader.inRect(tx, ty, 120, 170, 70, 20)) {
            this.handleSelectAction(7);
         }
      } else if(!instance.itemMenu.showAddFriendDialog && !instance.itemMenu.showBlockResult && !instance.itemMenu.showDeleteFriendResult) {
         switch(screenState) {
         case -10:
            // Screens below 0 are served by itemMenu. The first argument to the button tests is 2
            // on these screens and on the in-game screens, and 1 on screens 7 to 18.
            if(hitTestLeftButton(2, tx, ty)) {
               this.itemMenu.handleRowKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.itemMenu.handleRowKey(7);
            }
            break;
         case -6:
            if(hitTestLeftButton(2, tx, ty)) {
               this.itemMenu.handleWarehouseListKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.itemMenu.handleWarehouseListKey(7);
            }
            break;
         case -5:
            if(hitTestLeftButton(2, tx, ty)) {
               this.itemMenu.handleWarehouseKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.itemMenu.handleWarehouseKey(7);
            }
            break;
         case -4:
            if(hitTestLeftButton(2, tx, ty)) {
               this.itemMenu.handleReadMailKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.itemMenu.handleReadMailKey(7);
            }
            break;
         case -2:
            if(hitTestLeftButton(2, tx, ty)) {
               this.itemMenu.handleComposeKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.itemMenu.handleComposeKey(7);
            }
            break;
         case -1:
            if(hitTestLeftButton(2, tx, ty)) {
               this.itemMenu.handleMailboxKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.itemMenu.handleMailboxKey(7);
            }
            break;
         case 6:
            BaseScreen.getInstance().handlePointer(tx, ty, (byte)6);
            break;
         case 7:
            // A tap in this rectangle of the login screen opens login form 110 instead of acting
            // on the focused widget.
            if(ResourceLoader.inRect(tx, ty, 54, 93, 113, 46)) {
               this.setState((byte)110, false);
               return;
            }

            if(hitTestLeftButton(1, tx, ty)) {
               this.handleOption(Dialog.focusedWidget.getId());
            } else if(hitTestRightButton(1, tx, ty)) {
               this.setState((byte)6, false);
            }
            break;
         case 9:
            if(hitTestLeftButton(1, tx, ty)) {
               this.handleServerKey(6);
            } else if(hitTestRightButton(1, tx, ty)) {
               this.handleServerKey(7);
            }
            break;
         case 10:
            // A tap inside either slot area selects that slot and deselects the other at once.
            // Only the soft keys act on the focused widget.
            if(tx > 20 && tx < 113 && ty > 52 && ty < 151) {
               this.selectedSlot = 0;
               this.characterSlots[0].setSelected(true);
               this.characterSlots[1].setSelected(false);
               this.characterSlots[1].setActive(false);
               return;
            } else if(tx > 125 && tx < 218 && ty > 52 && ty < 151) {
               this.selectedSlot = 1;
               this.characterSlots[0].setSelected(false);
               this.characterSlots[0].setActive(false);
               this.characterSlots[1].setSelected(true);
               return;
            } else {
               if(hitTestLeftButton(1, tx, ty)) {
                  this.handleMenuAction(Dialog.focusedWidget, 6);
               } else if(hitTestRightButton(1, tx, ty)) {
                  this.handleMenuAction(Dialog.focusedWidget, 7);
               } else if(this.activeDialog.getCurrentItem() != null && this.inputFields[9] != null && ResourceLoader.inRect(tx, ty, this.inputFields[9].getX(), this.inputFields[9].getY(), this.inputFields[9].getWidth(), this.inputFields[9].getHeight())) {
                  // ask for the phone number before a character is deleted
                  this.dialogType = 1;
                  previousState = screenState;
                  screenState = 126;
                  this.form = new Form("删除角色");
                  Command confirmCommand = new Command("确定", Command.OK, 0);
                  Command cancelCommand = new Command("取消", Command.CANCEL, 1);
                  // TextField.PHONENUMBER: a mobile number of up to 11 digits.
                  this.inputField = new TextField("手机号：", "", 11, TextField.PHONENUMBER);
                  this.form.append(this.inputField);
                  this.form.addCommand(confirmCommand);
                  this.form.addCommand(cancelCommand);
                  this.form.setCommandListener(this);
                  this.midlet.display.setCurrent(this.form);
               }
               break;
            }
         case 11:
            // Attribute editing reacts only while attributeRow is not negative.
            if(this.attributeRow >= 0) {
               if(hitTestLeftButton(1, tx, ty)) {
                  this.handleAttributeEdit(6);
               } else if(hitTestRightButton(1, tx, ty)) {
                  this.handleAttributeEdit(7);
               }
            }
            break;
         case 13:
            // Operator precedence makes the height (height + 2) << 2. With 18-px fields that is 80
            // px, which covers all four fields from y 32 to 112, so a tap there opens form 111.
            if(this.inputFields[0] != null && ResourceLoader.inRect(tx, ty, this.inputFields[0].getX(), this.inputFields[0].getY(), this.inputFields[0].getWidth(), this.inputFields[0].getHeight() + 2 << 2)) {
               this.setState((byte)111, false);
            } else if(hitTestLeftButton(1, tx, ty)) {
               this.handleRegisterKey(6);
            } else if(hitTestRightButton(1, tx, ty)) {
               this.handleRegisterKey(7);
            }
            break;
         case 14:
            if(this.inputFields[0] != null && ResourceLoader.inRect(tx, ty, this.inputFields[0].getX(), this.inputFields[0].getY(), this.inputFields[0].getWidth(), this.inputFields[0].getHeight() + 2 << 2)) {
               this.setState((byte)112, false);
            } else if(hitTestLeftButton(1, tx, ty)) {
               this.handleChangePasswordKey(6);
            } else if(hitTestRightButton(1, tx, ty)) {
               this.handleChangePasswordKey(7);
            }
            break;
         case 16:
            // Here the area is (17 + 2) << 1 = 38 px, from y 33 to 71, which covers the account
            // and phone fields, and a tap there opens form 113.
            if(this.inputFields[0] != null && ResourceLoader.inRect(tx, ty, this.inputFields[0].getX(), this.inputFields[0].getY(), this.inputFields[0].getWidth(), this.inputFields[0].getHeight() + 2 << 1)) {
               this.setState((byte)113, false);
            } else if(hitTestLeftButton(1, tx, ty)) {
               this.handleRecoverKey(6);
            } else if(hitTestRightButton(1, tx, ty)) {
               this.handleRecoverKey(7);
            }
            break;
         case 18:
            if(hitTestLeftButton(1, tx, ty)) {
               this.handleAboutKey(6);
            } else if(hitTestRightButton(1, tx, ty)) {
               this.handleAboutKey(7);
            }
            break;
         case 19:
            if(hitTestLeftButton(2, tx, ty)) {
               this.handleHelpKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.handleHelpKey(7);
            }
            break;
         case 30:
            if(hitTestLeftButton(2, tx, ty)) {
               this.handleKey(6);
               break;
            }

            if(hitTestRightButton(2, tx, ty)) {
               this.handleKey(7);
               break;
            }

            // bottom bar: six buttons in menu state 0, four tabs in menu state 1
            if(!this.overviewShown && ResourceLoader.inRect(tx, ty, 27, 236, 186, 22)) {
               // Buttons are 31 px wide in menu state 0 and 46 px wide in state 1, counted from x
               // 27. For example, tx 90 gives 63 / 31 = 2 in state 0, and tx 150 gives 123 / 46 =
               // 2 in state 1. The last 6 px of the area give 6 in state 0, which is discarded as
               // -1.
               int hitIndex = (tx - 27) / (this.menuState == 0?31:46);
               switch(this.menuState) {
               case 0:
                  if(hitIndex < 0 || hitIndex > 5) {
                     hitIndex = -1;
                  }

                  // Options on the bar act only while actionState is 0 or 1.
                  if(hitIndex != -1 && (instance.player.actionState == 0 || instance.player.actionState == 1)) {
                     instance.player.useShortcut(hitIndex);
                  }
                  break;
               case 1:
                  if(hitIndex < 0 || hitIndex > 3) {
                     hitIndex = -1;
                  }

                  if(hitIndex != -1) {
                     // The tab index is stored as a byte before resetMenuIndex runs for the new
                     // tab.
                     GameScreen.selectedIndex = (byte)hitIndex;
                     this.resetMenuIndex();
                  }
               }
            } else if(this.menuState == 1 && this.menuPopupOpen) {
               int pickedRow = -1;
               // The tappable column starts 20 px right of the drawn list and is 50 px wide; tab 3
               // starts at 150.
               int startX = 23 + GameScreen.selectedIndex * 50;
               if(GameScreen.selectedIndex == 3) {
                  startX = 150;
               }

               // rows of the opened tab list grow upwards from y = 236
               if(tx >= startX && tx <= startX + 50) {
                  // Rows are 20 px high and count upwards from y 236, so a tap at y 200 gives (236
                  // - 200) / 20 = 1. The row is kept only if the open tab's list has that many
                  // entries; otherwise pickedRow stays -1 and nothing happens.
                  int row = (236 - ty) / 20;
                  switch(GameScreen.selectedIndex) {
                  case 0:
                     if(row >= 0 && row < this.commandNames.length) {
                        pickedRow = row;
                     }
                     break;
                  case 1:
                     if(row >= 0 && row < this.tabLabels.length) {
                        pickedRow = row;
                     }
                     break;
                  case 2:
                     if(row >= 0 && row < this.systemLabels.length) {
                        pickedRow = row;
                     }
                     break;
                  case 3:
                     if(row >= 0 && row < this.mallLabels.length) {
                        pickedRow = row;
                     }
                     break;
                  default:
                     pickedRow = row;
                  }
               }

               // A picked row becomes menuIndex and is acted on as if key 6 were pressed.
               if(pickedRow != -1) {
                  this.menuIndex = pickedRow;
                  this.handleKey(6);
               }
            }
            break;
         case 33:
            if(hitTestLeftButton(2, tx, ty)) {
               this.itemMenu.onSoftKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.itemMenu.onSoftKey(7);
            }
            break;
         case 35:
            if(hitTestLeftButton(2, tx, ty)) {
               this.itemMenu.handleSkillPanelInput(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.itemMenu.handleSkillPanelInput(7);
            }
            break;
         case 36:
            if(hitTestLeftButton(2, tx, ty)) {
               this.itemMenu.handleEquipInput(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.itemMenu.handleEquipInput(7);
            }
            break;
         case 37:
            if(hitTestLeftButton(2, tx, ty)) {
               ItemMenu.handleBackKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               ItemMenu.handleBackKey(7);
            }
            break;
         case 38:
            if(hitTestRightButton(2, tx, ty)) {
               ItemMenu.handleInputSpecial(7);
            }
            break;
         case 39:
            if(hitTestLeftButton(2, tx, ty)) {
               this.itemMenu.handleTeamListKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.itemMenu.handleTeamListKey(7);
            }
            break;
         case 41:
            if(hitTestLeftButton(2, tx, ty)) {
               this.itemMenu.handleMissionListInput(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.itemMenu.handleMissionListInput(7);
            }
            break;
         case 42:
            if(hitTestLeftButton(2, tx, ty)) {
               this.itemMenu.handleNoteScreenInput(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.itemMenu.handleNoteScreenInput(7);
            }
            break;
         case 43:
            if(hitTestLeftButton(2, tx, ty)) {
               this.itemMenu.handleTaskInput(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.itemMenu.handleTaskInput(7);
            }
            break;
         case 44:
         case 55:
            if(hitTestLeftButton(2, tx, ty)) {
               instance.taskPanel.handleKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               instance.taskPanel.handleKey(7);
            }
            break;
         case 45:
            if(hitTestLeftButton(2, tx, ty)) {
               this.itemMenu.handleTabKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.itemMenu.handleTabKey(7);
            }
            break;
         case 46:
            if(hitTestRightButton(2, tx, ty)) {
               this.itemMenu.handleItemDetailKey(7);
            }
            break;
         case 47:
            if(hitTestLeftButton(2, tx, ty)) {
               this.itemMenu.handleNearbyPlayersKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.itemMenu.handleNearbyPlayersKey(7);
            }
            break;
         case 48:
            if(hitTestLeftButton(2, tx, ty)) {
               this.itemMenu.handlePlayerMenuKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.itemMenu.handlePlayerMenuKey(7);
            }
            break;
         case 50:
            if(hitTestLeftButton(2, tx, ty)) {
               this.itemMenu.handleShopInput(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.itemMenu.handleShopInput(7);
            }
            break;
         case 52:
            if(hitTestLeftButton(2, tx, ty)) {
               this.itemMenu.handleItemKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.itemMenu.handleItemKey(7);
            }
            break;
         case 53:
            if(hitTestLeftButton(2, tx, ty)) {
               this.itemMenu.handleDetailKey(6);
            }
            break;
         case 54:
            if(hitTestLeftButton(2, tx, ty)) {
               this.itemMenu.handleSellInput(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.itemMenu.handleSellInput(7);
            }
            break;
         case 59:
            if(hitTestLeftButton(2, tx, ty)) {
               this.itemMenu.resetSettingsCursor(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.itemMenu.resetSettingsCursor(7);
            }
            break;
         case 60:
            if(hitTestLeftButton(2, tx, ty)) {
               this.itemMenu.handleEditCommand(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.itemMenu.handleEditCommand(7);
            }
            break;
         case 62:
            if(hitTestLeftButton(2, tx, ty)) {
               this.itemMenu.handleStallKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.itemMenu.handleStallKey(7);
            }
            break;
         case 65:
            if(hitTestLeftButton(2, tx, ty)) {
               this.itemMenu.handleMessageKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.itemMenu.handleMessageKey(7);
            }
            break;
         case 80:
            if(hitTestLeftButton(2, tx, ty)) {
               this.itemMenu.activateMenuPrimary(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.itemMenu.activateMenuPrimary(7);
            }
            break;
         case 81:
            if(hitTestLeftButton(2, tx, ty)) {
               this.itemMenu.activateMenuSecondary(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.itemMenu.activateMenuSecondary(7);
            }
            break;
         case 82:
            if(hitTestLeftButton(2, tx, ty)) {
               this.itemMenu.handleCommand(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.itemMenu.handleCommand(7);
            }
            break;
         case 83:
            if(hitTestRightButton(2, tx, ty)) {
               this.itemMenu.cursor = 0;
               instance.setState((byte)30, false);
            }
            break;
         case 85:
            // The soft-key corners return to the map. Each row of the channel settings has two
            // boxes, whose taps store 1 or 0.
            if(tx > 0 && tx < 25 && ty > 235 && ty < 260) {
               instance.setState((byte)30, false);
            }

            if(tx > 215 && tx < 240 && ty > 235 && ty < 260) {
               instance.setState((byte)30, false);
            }

            if(tx > 115 && tx < 140 && ty > 65 && ty < 85) {
               instance.checkboxStates[0] = 1;
            }

            if(tx > 200 && tx < 225 && ty > 65 && ty < 85) {
               instance.checkboxStates[0] = 0;
            }

            if(tx > 115 && tx < 140 && ty > 90 && ty < 110) {
               instance.checkboxStates[1] = 1;
            }

            if(tx > 200 && tx < 225 && ty > 90 && ty < 110) {
               instance.checkboxStates[1] = 0;
            }

            if(tx > 115 && tx < 140 && ty > 120 && ty < 140) {
               instance.checkboxStates[2] = 1;
            }

            if(tx > 200 && tx < 225 && ty > 115 && ty < 135) {
               instance.checkboxStates[2] = 0;
            }

            if(tx > 115 && tx < 140 && ty > 145 && ty < 165) {
               instance.checkboxStates[3] = 1;
            }

            if(tx > 200 && tx < 225 && ty > 145 && ty < 165) {
               instance.checkboxStates[3] = 0;
            }
            break;
         case 103:
            if(hitTestLeftButton(2, tx, ty)) {
               this.itemMenu.handleSoftKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.itemMenu.handleSoftKey(7);
            }
            break;
         case 104:
            // The right soft-key corner leaves the recipe list and resets its scroll. The left one
            // opens the recipe detail, but only when there are recipes.
            if(tx > 214 && tx < 239 && ty > 236 && ty < 256) {
               this.itemMenu.cursor = 0;
               instance.setState((byte)30, false);
               this.itemMenu.recipeTop = 0;
               this.itemMenu.recipeRow = 0;
               this.itemMenu.scrollOffset = 0;
            }

            if(tx > 0 && tx < 25 && ty > 236 && ty < 256 && this.itemMenu.recipeCount > 0) {
               instance.setState((byte)105, false);
            }

            // recipeRow is the cursor row within a page of 8, and recipeTop is the first
            // entry shown. Moving up at row 0 scrolls the page back by one entry; otherwise the
            // cursor moves up a row. Neither value goes below 0.
            if(tx > 225 && tx < 235 && ty > 56 && ty < 66) {
               if(this.itemMenu.recipeTop > 0) {
                  if(this.itemMenu.recipeRow == 0) {
                     this.itemMenu.recipeRow = 0;
                     --this.itemMenu.recipeTop;
                  } else {
                     --this.itemMenu.recipeRow;
                  }
               } else if(this.itemMenu.recipeRow == 0) {
                  this.itemMenu.recipeRow = 0;
               } else {
                  --this.itemMenu.recipeRow;
               }

               if(this.itemMenu.scrollOffset == 0) {
                  this.itemMenu.scrollOffset = 0;
               } else {
                  --this.itemMenu.scrollOffset;
               }
            }

            // With 8 entries or fewer, the cursor moves down until it reaches the last entry. With
            // more, the cursor moves down to row 7 and then the page scrolls, until the absolute
            // index reaches recipeCount - 1. With 10 entries the page stops at recipeTop 2 with the
            // cursor on row 7.
            if(tx > 225 && tx < 235 && ty > 222 && ty < 232) {
               if(this.itemMenu.recipeCount <= 8) {
                  if(this.itemMenu.recipeRow == this.itemMenu.recipeCount - 1) {
                     this.itemMenu.recipeRow = this.itemMenu.recipeCount - 1;
                  } else {
                     ++this.itemMenu.recipeRow;
                  }
               } else if(this.itemMenu.recipeRow + this.itemMenu.recipeTop < this.itemMenu.recipeCount - 1) {
                  if(this.itemMenu.recipeRow == 7) {
                     this.itemMenu.recipeRow = 7;
                     ++this.itemMenu.recipeTop;
                  } else {
                     ++this.itemMenu.recipeRow;
                  }
               }

               // scrollOffset moves with the arrows but is held within 0 to recipeCount - 1.
               if(this.itemMenu.scrollOffset < this.itemMenu.recipeCount - 1) {
                  ++this.itemMenu.scrollOffset;
               }
            }
            break;
         case 105:
            if(tx > 214 && tx < 239 && ty > 236 && ty < 256) {
               // The right corner first closes a result pop-up of kind 2 or 3, and only when none
               // is up leaves for the recipe list with eight visible rows.
               if(this.itemMenu.craftPopupShown && (this.itemMenu.craftPopup == 2 || this.itemMenu.craftPopup == 3)) {
                  this.itemMenu.craftPopupShown = false;
                  this.itemMenu.craftPopup = 0;
                  SoundPlayer.getInstance().play(26);
               } else {
                  instance.setState((byte)104, false);
                  this.itemMenu.visibleRows = 8;
                  this.itemMenu.recipeTop = 0;
                  this.itemMenu.recipeRow = 0;
                  this.itemMenu.scrollOffset = 0;
               }
            }

            // The left corner opens the craft pop-up in kind 1 and calls play(134).
            if(tx > 0 && tx < 25 && ty > 236 && ty < 256) {
               SoundPlayer.getInstance().play(134);
               this.itemMenu.craftPopupShown = true;
               this.itemMenu.craftPopup = 1;
            }

            // The up arrow shrinks visibleRows, but never below 8.
            if(tx > 225 && tx < 235 && ty > 59 && ty < 69) {
               if(this.itemMenu.visibleRows == 8) {
                  this.itemMenu.visibleRows = 8;
               } else {
                  --this.itemMenu.visibleRows;
               }

               if(this.itemMenu.scrollOffset == 0) {
                  this.itemMenu.scrollOffset = 0;
               } else {
                  --this.itemMenu.scrollOffset;
               }
            }

            if(tx > 225 && tx < 235 && ty > 222 && ty < 232) {
               // The limit comes from the selected entry i = recipeRow + recipeTop:
               // effectTypes[i][0] + itemCounts[i][3] + itemCounts[i][4] + 4. With 3, 2 and 1 the
               // limit is 10, so visibleRows can grow from 8 to 10. With a limit of 8 or less it
               // stays at 8.
               if(this.itemMenu.visibleRows < this.itemMenu.effectTypes[this.itemMenu.recipeRow + this.itemMenu.recipeTop][0] + this.itemMenu.itemCounts[this.itemMenu.recipeRow + this.itemMenu.recipeTop][3] + this.itemMenu.itemCounts[this.itemMenu.recipeRow + this.itemMenu.recipeTop][4] + 4) {
                  ++this.itemMenu.visibleRows;
               }

               if(this.itemMenu.scrollOffset < this.itemMenu.effectTypes[this.itemMenu.recipeRow + this.itemMenu.recipeTop][0] + this.itemMenu.itemCounts[this.itemMenu.recipeRow + this.itemMenu.recipeTop][3] + this.itemMenu.itemCounts[this.itemMenu.recipeRow + this.itemMenu.recipeTop][4] + 4) {
                  ++this.itemMenu.scrollOffset;
               }
            }
            break;
         case 115:
            if(hitTestLeftButton(2, tx, ty)) {
               this.itemMenu.handleSmithBagKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.itemMenu.handleSmithBagKey(7);
            }
            break;
         case 116:
            if(hitTestLeftButton(2, tx, ty)) {
               this.itemMenu.handleEnhanceKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.itemMenu.handleEnhanceKey(7);
            }
            break;
         case 117:
            if(hitTestLeftButton(2, tx, ty)) {
               this.itemMenu.handleEnhanceKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.itemMenu.handleEnhanceKey(7);
            }
            break;
         case 118:
            if(hitTestLeftButton(2, tx, ty)) {
               this.itemMenu.handleReforgeKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.itemMenu.handleReforgeKey(7);
            }
            break;
         case 119:
            if(hitTestLeftButton(2, tx, ty)) {
               this.itemMenu.handleReforgeKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.itemMenu.handleReforgeKey(7);
            }
            break;
         case 120:
            if(hitTestLeftButton(2, tx, ty)) {
               this.itemMenu.handleSmithBagKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.itemMenu.handleSmithBagKey(7);
            }
            break;
         case 122:
            if(hitTestLeftButton(2, tx, ty)) {
               this.itemMenu.handleSmithBagKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.itemMenu.handleSmithBagKey(7);
            }
            break;
         case 124:
            if(hitTestLeftButton(2, tx, ty)) {
               this.itemMenu.handleSmithBagKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.itemMenu.handleSmithBagKey(7);
            }
            break;
         case 125:
            if(hitTestLeftButton(2, tx, ty)) {
               this.itemMenu.handleSmithBagKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.itemMenu.handleSmithBagKey(7);
            }
         }

      } else {
         // With one of those three pop-ups up, the tap goes to ItemMenu instead of the screen.
         instance.itemMenu.handlePointerClick(tx, ty);
      }
   }

    /**
     * Answers the invitation box from a tap: 0 accepts and 1 rejects, as keys 6 and 7 do through
     * processMessage.
     */
    private void handleInvitationKey(int answer) {
        if (answer == 0) {
            this.processMessage(6);
        } else if (answer == 1) {
            this.processMessage(7);
        }
    }

    void processMessage(int action) {
        // Precondition: the invitations queue is not empty, because elementAt(0) throws on an
        // empty Vector. Actions 6 and 7 differ only in invitationAccepted. Both pick request 32 or 38 by
        // whether the head message contains ":", and both remove the head after the request.
        if (action == 6) {
            this.invitationAccepted = true;
            String msg = (String) instance.itemMenu.invitations.elementAt(0);
            if (msg.indexOf(":") != -1) {
                SoundPlayer.getInstance().play(32);
            } else {
                SoundPlayer.getInstance().play(38);
            }

            this.instance.itemMenu.invitations.removeElementAt(0);
        } else if (action == 7) {
            this.invitationAccepted = false;
            String msg = (String) instance.itemMenu.invitations.elementAt(0);
            if (msg.indexOf(":") != -1) {
                SoundPlayer.getInstance().play(32);
            } else {
                SoundPlayer.getInstance().play(38);
            }

            this.instance.itemMenu.invitations.removeElementAt(0);
        }
    }

    /**
     * Acts on the confirm box. Key 6 runs the action of confirmKind for the first button, or the
     * follow-up of the second button, and key 7 only closes the box. Kind 4 stores the current map
     * and position as the respawn point, and kind 6 buys a stall item.
     */
    private void handleSelectAction(int action) {
        if (action == 6) {
            // When menuIndex is 0, the action runs before menuIndex and confirmShown are reset. In the
            // other branch they are reset first, so those cases see a cleared menu.
            if (this.menuIndex == 0) {
                switch (this.confirmKind) {
                    case 0:
                        this.itemMenu.confirmTransfer();
                        break;

                    case 1:
                        instance.showBusy();
                        SoundPlayer.getInstance().play(46);
                        break;

                    case 2:
                        ItemMenu.enterGameWorld();
                        break;

                    case 3:
                        ItemMenu.leaveGameWorld();
                        break;

                    case 4:
                        this.player.respawnMapId = this.player.mapId;
                        this.player.respawnX = this.player.getX();
                        this.player.respawnY = this.player.getY();
                        SoundPlayer.getInstance().play(60);
                        instance.setState((byte) 30, false);
                        instance.setStatusText(true, new StringBuffer().append("\u60a8\u5df2\u7ecf\u5c06\u590d\u6d3b\u70b9\u8bb0\u5f55\u5728\u4e86").append(this.player.mapName).toString());
                        break;

                    case 5:
                        SoundPlayer.getInstance().play(64);
                        break;

                    case 6:
                        // A purchase needs gold of at least the count being bought (saleCount: 1, or
                        // the amount of form 71) times price; for example, 3 items at 50 need 150
                        // gold. It also needs fewer than 24 items already held.
                        if (this.player.money >= this.itemMenu.selectedItem.saleCount * this.itemMenu.selectedItem.price) {
                            if (instance.player.getItemCount() < 24) {
                                SoundPlayer.getInstance().play(66);
                            } else {
                                instance.setStatusText(true, "\u60a8\u7684\u5305\u88f9\u5df2\u6ee1\uff01");
                            }
                        } else {
                            instance.setStatusText(true, "\u60a8\u7684\u91d1\u5e01\u4e0d\u8db3\uff01");
                        }
                        break;
                }


                this.menuIndex = 0;
                this.confirmShown = false;
            } else {
                this.menuIndex = 0;
                this.confirmShown = false;
                // The second button: kind 4 returns to the map with the loading counter reset,
                // kind 5 returns to the stall page at column 1, and kind 6 puts the item count
                // back from buyCount and returns to the stall. Kinds 0 to 3 only close the box.
                switch (this.confirmKind) {
                    case 4:
                        instance.setState((byte) 30, true);
                        break;

                    case 5:
                        instance.itemMenu.focusIndex = 1;
                        instance.itemMenu.restoreFromGame = false;
                        instance.setState((byte) 62, false);
                        instance.itemMenu.mode = 1;
                        instance.itemMenu.columnIndex = 1;
                        break;

                    case 6:
                        this.itemMenu.selectedItem.count = this.buyCount;
                        instance.itemMenu.focusIndex = 2;
                        instance.itemMenu.restoreFromGame = false;
                        instance.setState((byte) 62, false);
                        break;
                }
            }
        } else if (action == 7) {
            this.menuIndex = 0;
            this.confirmShown = false;
        }
    }

    /**
     * Handles keys of the map screen (state 30) by the bottom bar's menu state. In state 0, 6
     * opens the pop-up, 7 opens nearby players, and held digits act as shortcuts; the player then
     * gets its movement input. In state 1, 3 and 4 change tab, 1 and 2 move in the list, 6 or 5
     * open or act on the row, and 7 closes.
     */
    private void handleKey(int key) {
        // A pause swallows every key. Only key 7 in menuState 0 ends it, and that also drops
        // teammatePositions, teammateCount and the NPC level images.
        if (this.overviewShown) {
            if (this.menuState == 0 && key == 7) {
                this.overviewShown = false;
                this.teammatePositions = null;
                this.teammateCount = 0;
                GameScreen.getInstance().npcLevelImages = null;
            }
            return;
        }
        if (this.menuState == 0) {
            if (key == 6) {
                this.instance.loadUiImages(1);
                // The list opens on index 4 + menuShift. With craftCount 0 that is 4, the last of
                // the five names, 道具.
                this.menuIndex = 4 + this.itemMenu.menuShift;
                this.instance.player.stopAction();
                this.menuPopupOpen = true;
            } else if (key == 7) {
                this.setState((byte) 47, false);
            } else {
                int shortcut = 0;
                // With flag 28 set, a held digit is a shortcut on its own: 1 to 9 give 1 to 9, 0
                // gives 10, star 11 and pound 12. Otherwise digits 1 to 9 and star need the star
                // bit of lastKeyMask, so star must be pressed first, while 0 and pound work alone.
                if (this.isFlagSet(28)) {
                    if (isKeyDown(1)) {
                        shortcut = 1;
                    } else if (isKeyDown(2)) {
                        shortcut = 2;
                    } else if (isKeyDown(3)) {
                        shortcut = 3;
                    } else if (isKeyDown(4)) {
                        shortcut = 4;
                    } else if (isKeyDown(5)) {
                        shortcut = 5;
                    } else if (isKeyDown(6)) {
                        shortcut = 6;
                    } else if (isKeyDown(7)) {
                        shortcut = 7;
                    } else if (isKeyDown(8)) {
                        shortcut = 8;
                    } else if (isKeyDown(9)) {
                        shortcut = 9;
                    } else if (isKeyDown(0)) {
                        shortcut = 10;
                    } else if (isKeyDown(15)) {
                        shortcut = 11;
                    } else if (isKeyDown(16)) {
                        shortcut = 12;
                    }
                } else if (checkStarCombo(15) && isKeyDown(1)) {
                    shortcut = 1;
                } else if (checkStarCombo(15) && isKeyDown(2)) {
                    shortcut = 2;
                } else if (checkStarCombo(15) && isKeyDown(3)) {
                    shortcut = 3;
                } else if (checkStarCombo(15) && isKeyDown(4)) {
                    shortcut = 4;
                } else if (checkStarCombo(15) && isKeyDown(5)) {
                    shortcut = 5;
                } else if (checkStarCombo(15) && isKeyDown(6)) {
                    shortcut = 6;
                } else if (checkStarCombo(15) && isKeyDown(7)) {
                    shortcut = 7;
                } else if (checkStarCombo(15) && isKeyDown(8)) {
                    shortcut = 8;
                } else if (checkStarCombo(15) && isKeyDown(9)) {
                    shortcut = 9;
                } else if (isKeyDown(0)) {
                    shortcut = 10;
                } else if (checkStarCombo(15) && isKeyDown(15)) {
                    shortcut = 11;
                } else if (isKeyDown(16)) {
                    shortcut = 12;
                }
                // Shortcuts 1 to 6 use action slots 0 to 5, and only while actionState is 0 or 1.
                // 7 cycles the quality level, 10 opens chat, 11 calls play(72), and 12 opens a
                // friend screen that depends on quickMenuMode. 8 and 9 do nothing.
                GameMain g = this;
                switch (shortcut) {
                    case 1:
                        if ((instance.player.actionState == 0) || (instance.player.actionState == 1)) {
                            instance.player.useShortcut(0);
                        }
                        break;

                    case 2:
                        if ((instance.player.actionState == 0) || (instance.player.actionState == 1)) {
                            instance.player.useShortcut(1);
                        }
                        break;

                    case 3:
                        if ((instance.player.actionState == 0) || (instance.player.actionState == 1)) {
                            instance.player.useShortcut(2);
                        }
                        break;

                    case 4:
                        if ((instance.player.actionState == 0) || (instance.player.actionState == 1)) {
                            instance.player.useShortcut(3);
                        }
                        break;

                    case 5:
                        if ((instance.player.actionState == 0) || (instance.player.actionState == 1)) {
                            instance.player.useShortcut(4);
                        }
                        break;

                    case 6:
                        if ((instance.player.actionState == 0) || (instance.player.actionState == 1)) {
                            instance.player.useShortcut(5);
                        }
                        break;

                    case 7:
                        // The quality level cycles 0, 1, 2, 3, 0, and each step reapplies its flag
                        // preset and shows its text.
                        g.graphicsQuality++;
                        if (g.graphicsQuality > 3) {
                            g.graphicsQuality = 0;
                        }
                        g.setGraphicsQuality(g.graphicsQuality);
                        g.setStatusText(true, g.getGraphicsQualityText());
                        break;

                    case 10:
                        this.instance.itemMenu.subTabIndex = 0;
                        this.openChat();
                        break;

                    case 11:
                        SoundPlayer.getInstance().play(72);
                        break;

                    case 12:
                        // quickMenuMode 1 sets isEditing and opens the friend-edit page (-10), and
                        // quickMenuMode 0 opens the friend list (103). Both first call play(100).
                        if (GameState.quickMenuMode == 1) {
                            SoundPlayer.getInstance().play(100);
                            this.isEditing = true;
                            SoundPlayer.getInstance().play(107);
                            this.setState((byte) -10, false);
                        }

                        if (GameState.quickMenuMode == 0) {
                            SoundPlayer.getInstance().play(100);
                            this.setState((byte) 103, false);
                        }
                        break;
                }
            }

            // The player's own input runs for every key that reaches menu state 0, including 6 and
            // 7, chosen by its inputMode: 0 walking, 1 sitting, 2 acting.
            switch (this.player.inputMode) {
                case 0:
                    this.player.processWalkingInput();
                    break;

                case 1:
                    this.player.processSittingInput();
                    break;

                case 2:
                    this.player.processActingInput();
                    break;
            }
        } else if (this.menuState == 1) {
            GameMain g = this;

            // Tabs wrap in both directions: left from tab 0 goes to 3, right from tab 3 goes to 0.
            // menuIndex then moves to the last row of the new tab.
            if (key == 3) {
                if (--GameScreen.selectedIndex < 0) {
                    GameScreen.selectedIndex = 3;
                }
                this.resetMenuIndex();
            } else if (key == 4) {
                if (++GameScreen.selectedIndex > 3) {
                    GameScreen.selectedIndex = 0;
                }
                this.resetMenuIndex();
            } else if ((key == 6) || (key == 5)) {
                byte tab = GameScreen.selectedIndex;
                int row = this.menuIndex;

                // The first 6 or 5 only opens the pop-up. The next one acts on the highlighted
                // row.
                if (g.menuPopupOpen) {
                    switch (tab) {
                        case 0:
                            // Entries from index 3 on are shifted by the menu offset
                            int index = ((g.itemMenu.menuShift > 0) && (row >= 3))
                                    ? (row >= g.commandNames.length - 2)
                                    ? row - g.itemMenu.menuShift
                                    : row + g.itemMenu.menuShift
                                    : row;
                            // Remapped indexes outside 0 to 6 do nothing, but keyMask is
                            // still reset to 0 afterwards.
                            switch (index) {
                                case 0:
                                    // The overview layout is computed only when the overview
                                    // opens, and the pop-up closes.
                                    if (!g.overviewShown) {
                                        g.computeLayout(screenWidth, screenHeight - 43);
                                        g.overviewShown = true;
                                    }
                                    g.menuPopupOpen = false;
                                    instance.loadUiImages(0);
                                    this.menuIndex = 4;
                                    GameScreen.selectedIndex = 0;
                                    keyMask = 0;
                                    break;

                                case 1:
                                    g.showBusy();
                                    SoundPlayer.getInstance().play(45);
                                    instance.resetMenuIndex();
                                    resetState();
                                    keyMask = 0;
                                    break;

                                case 2:
                                    g.setState((byte) 45, false);
                                    instance.loadUiImages(0);
                                    break;

                                case 3:
                                    g.setState((byte) 35, false);
                                    instance.loadUiImages(0);
                                    break;

                                case 4:
                                    // Bag and craft screens are refused while stalling or
                                    // gathering. The bag opens through showLoading(2), and the
                                    // crafts set craftId and wait for a reply.
                                    if (instance.itemMenu.isStalling) {
                                        g.setStatusText(true, "摆摊时不能打开");
                                    } else if (instance.itemMenu.gatherCount > 0) {
                                        g.setStatusText(true, "采集中不能打开");
                                    } else {
                                        g.showLoading((byte) 2);
                                        instance.loadUiImages(0);
                                    }
                                    break;

                                case 5:
                                    if (instance.itemMenu.isStalling) {
                                        g.setStatusText(true, "摆摊时不能打开");
                                    } else if (instance.itemMenu.gatherCount > 0) {
                                        g.setStatusText(true, "采集中不能打开");
                                    } else {
                                        g.itemMenu.craftId = g.itemMenu.craftIds[1];
                                        g.showBusy();
                                        SoundPlayer.getInstance().play(133);
                                        g.setState((byte) 104, false);
                                    }
                                    break;

                                case 6:
                                    if (instance.itemMenu.isStalling) {
                                        g.setStatusText(true, "摆摊时不能打开");
                                    } else if (instance.itemMenu.gatherCount > 0) {
                                        g.setStatusText(true, "采集中不能打开");
                                    } else {
                                        g.itemMenu.craftId = g.itemMenu.craftIds[0];
                                        g.showBusy();
                                        SoundPlayer.getInstance().play(133);
                                    }
                                    break;
                            }
                            keyMask = 0;
                            break;
                        case 1:
                            switch (row) {
                                case 0:
                                    // Tab 1 rows: 0 nearby players, 1 chat, 2 stall, 3 team (only
                                    // with a team), 4 friend list, opened after a busy wait.
                                    g.menuPopupOpen = false;
                                    instance.loadUiImages(0);
                                    g.setState((byte) 47, false);
                                    break;

                                case 1:
                                    this.instance.itemMenu.subTabIndex = 0;
                                    this.openChat();
                                    break;

                                case 2:
                                    // Stalling is allowed only on maps accepted by isStallMap,
                                    // and only with actionState 6. In showNames mode, existing
                                    // stallGoods are reopened with restoreFromGame set; if
                                    // stallGoods is null, nothing happens. Without showNames, a
                                    // fresh stall screen opens.
                                    if (isStallMap(instance.player.mapId)) {
                                        if (this.player.actionState != 6) {
                                            g.setStatusText(true, "坐下可以摆摊！");
                                        } else if (this.showNames) {
                                            if (instance.player.stallGoods != null) {
                                                this.itemMenu.focusIndex = 0;
                                                this.itemMenu.restoreFromGame = true;
                                                g.setState((byte) 62, false);
                                            }
                                        } else {
                                            this.itemMenu.focusIndex = 1;
                                            this.itemMenu.restoreFromGame = false;
                                            g.setState((byte) 62, false);
                                        }
                                    } else {
                                        g.setStatusText(true, "在里尔城里才可以摆摊！");
                                    }
                                    break;

                                case 3:
                                    if (g.itemMenu.entries == null) {
                                        g.setStatusText(true, "你现在没有队伍");
                                    } else {
                                        g.menuPopupOpen = false;
                                        instance.loadUiImages(0);
                                        g.setState((byte) 39, false);
                                    }
                                    break;

                                case 4:
                                    g.menuPopupOpen = false;
                                    instance.loadUiImages(0);
                                    g.showBusy();
                                    g.setState((byte) 103, false);
                                    SoundPlayer.getInstance().play(100);
                                    break;
                            }
                            break;
                        case 2:
                            switch (row) {
                                case 0:
                                    // Tab 2 rows: 0 (退出游戏) calls play(34) then play(254), 1 help
                                    // from the game, 2 channel settings, 3 a not-yet message, 4
                                    // profile page, 5 settings page.
                                    SoundPlayer.getInstance().play(34);
                                    SoundPlayer.getInstance().play(254);
                                    break;
                                case 1:
                                    g.helpFromGame = true;
                                    g.setState((byte) 19, false);
                                    break;
                                case 2:
                                    g.setState((byte) 85, false);
                                    break;
                                case 3:
                                    g.setStatusText(true, "此功能即将开放");
                                    break;
                                case 4:
                                    g.setState((byte) 60, false);
                                    break;
                                case 5:
                                    g.setState((byte) 59, false);
                                    break;
                            }
                            break;
                        case 3:
                            // Tab 3 is handled entirely by BaseScreen.
                            BaseScreen.getInstance().handleKey((byte) 30);
                            break;
                    }
                } else {
                    g.menuPopupOpen = true;
                }
            } else if (key == 2) {
                // Rows are drawn bottom-up, so down (2) lowers menuIndex and up (1) raises it,
                // wrapping at both ends. For example, with five names, down from 0 goes to 4.
                int listLength = this.getListLength(GameScreen.selectedIndex);


                this.menuIndex--;
                if (this.menuIndex < 0) {
                    this.menuIndex = listLength - 1;
                }
            } else if (key == 1) {
                int listLength = this.getListLength(GameScreen.selectedIndex);


                this.menuIndex++;
                if (this.menuIndex > listLength - 1) {
                    this.menuIndex = 0;
                }
            } else if (key == 7) {
                // Closing puts the bar back into menu state 0 and resets the tab and row the next
                // opening starts from.
                instance.loadUiImages(0);
                g.menuPopupOpen = false;
                this.menuIndex = 4;
                GameScreen.selectedIndex = 0;
            }
        }
    }

    /**
     * Length of the list of tab 0 to 3; any other value gives 0.
     */
    private int getListLength(int listType) {
        switch (listType) {
            case 0:
                return this.commandNames.length;
            case 1:
                return this.tabLabels.length;
            case 2:
                return this.systemLabels.length;
            case 3:
                return this.mallLabels.length;
            default:
                return 0;
        }
    }

    /**
     * Acts on the login scene's option ids. 0 and 1 toggle the save checkboxes, 2 logs in, 3, 4
     * and 5 open the registration, change-password and recovery screens, and 6 shows a not-yet
     * message.
     */
    private final void handleOption(int option) {
        switch (option) {
            case 0:
                this.checkBoxes[0].setChecked(!this.checkBoxes[0].isChecked());
                break;
            case 1:
                this.checkBoxes[1].setChecked(!this.checkBoxes[1].isChecked());
                break;
            case 2:
                // Both fields must be non-empty, checked account first. The checkbox states are
                // kept for saveAccount.
                if (this.inputFields[0].getText().length() == 0) {
                    this.setStatusText(true, "用户名为空");
                } else if (this.inputFields[1].getText().length() == 0) {
                    this.setStatusText(true, "密码为空");
                } else {
                    this.loginAccount = this.inputFields[0].getText();
                    this.loginPassword = this.inputFields[1].getText();
                    this.keepAccount = this.checkBoxes[0].isChecked();
                    this.keepPassword = this.checkBoxes[1].isChecked();
                    GameConfig.serverUrl = GameConfig.defaultServerUrl;
                    // The started flag, the request queue reset and request 2 all happen before the
                    // viewport change and the switch to state 15.
                    this.midlet.setStarted(true);
                    SoundPlayer.getInstance().reset();
                    SoundPlayer.getInstance().play(2);
                    setLoadingProgress(0, 20);
                    this.setState((byte) 15, true);
                }
                break;
            case 3:
                this.setState((byte) 13, false);
                break;
            case 4:
                this.setState((byte) 14, false);
                break;
            case 5:
                this.setState((byte) 16, false);
                break;
            case 6:
                this.setStatusText(true, "此功能即将开放");
                break;
            default:
                break;
        }
    }

    /**
     * Server picker keys. The first 6 or 5 opens the entry column, and the second commits the
     * highlighted entry. For example, opening sets confirmPresses to 1, and the next press commits
     * if infoRows has that row. If the row is null, confirmPresses becomes 2 and further presses
     * commit nothing until 7 closes the column and resets the count.
     */
    private void handleServerKey(int key) {
        if ((key == 6) || (key == 5)) {
            if ((this.entriesShown) && (this.confirmPresses == 1)
                    && (this.infoRows[this.serverIndex] != null)) {
                SoundPlayer.getInstance().reset();

                // The URL and the displayed server name are read with the same row and column
                // pair. serverUrls and serverEntryNames must therefore have matching shapes for every row
                // that can be committed.
                GameConfig.serverUrl = this.serverUrls[this.serverIndex][this.entryIndex];
                new StringBuffer().append("Cons.GameServerURL=").append(GameConfig.serverUrl).toString();
                SoundPlayer.getInstance();
                this.itemMenu.selectedServerName = this.serverEntryNames[this.serverIndex][this.entryIndex];
                SoundPlayer.getInstance().play(3);
                setLoadingProgress(0, 20);

                setState((byte) 15, true);
            }
            // These run after a commit too, but by then the change to state 15 has been made.
            this.entriesShown = true;
            this.confirmPresses += 1;
        }

        // With a column open, keys 1 and 2 move the row when focusColumn is 0 and the column entry
        // when focusColumn is 1. Both clamp at the ends instead of wrapping.
        if (this.entriesShown) {
            if (key == 1) {
                if (this.focusColumn == 0) {
                    if (this.serverIndex == 0) {
                        this.serverIndex = 0;
                    } else {
                        this.serverIndex -= 1;
                    }

                }
                // Moving up a column is guarded only by serverEntryNames having rows. Moving down also
                // needs the current row's entry to be non-null.
                if ((this.focusColumn == 1) && (this.serverEntryNames.length > 0)) {
                    if (this.entryIndex == 0) {
                        this.entryIndex = 0;
                    } else {
                        this.entryIndex -= 1;
                    }

                }

            } else if (key == 2) {
                // Down clamps at the last server and at the last entry of the highlighted server
                // instead of wrapping.
                if (this.focusColumn == 0) {
                    if (this.serverIndex == this.serverNames.length - 1) {
                        this.serverIndex = (this.serverNames.length - 1);
                    } else {
                        this.serverIndex += 1;
                    }

                }
                if ((this.focusColumn == 1) && (this.serverEntryNames[this.serverIndex] != null)) {
                    if (this.entryIndex == this.serverEntryNames[this.serverIndex].length - 1) {
                        this.entryIndex = (this.serverEntryNames[this.serverIndex].length - 1);
                    } else {
                        this.entryIndex += 1;
                    }

                }

            } else if (key == 3) {
                // The cursor returns to the row column only from the first entry, so entryIndex is
                // 0 whenever focusColumn is 0.
                if ((this.entryIndex == 0) && (this.focusColumn == 1)) {
                    this.focusColumn = 0;
                }
            } else if ((key == 4) && (this.focusColumn == 0)) {
                this.focusColumn = 1;
            }

        } else if (key == 1) {
            if (this.serverIndex == 0) {
                this.serverIndex = 0;
            } else {
                this.serverIndex -= 1;
            }

        } else if (key == 2) {
            if (this.serverIndex == this.serverNames.length - 1) {
                this.serverIndex = (this.serverNames.length - 1);
            } else {
                this.serverIndex += 1;
            }

        }

        // Back first closes the entry column. A second back returns to the login screen and resets
        // the picker's cursor.
        if (key == 7) {
            if (this.entriesShown) {
                this.entriesShown = false;
                this.confirmPresses = 0;

                this.entryIndex = 0;
                return;
            }
            this.setState((byte) 7, false);
            this.focusColumn = 1;
            this.entryIndex = 0;
            this.serverIndex = 0;
        }
    }

	/** 处理密码认证屏幕的按键输入 */
    private void handleRegisterKey(int key) {
        // Confirm keys submit the four scene fields. Result 1 (differing passwords) and 2 (an
        // empty field) show a status message, and 0 waits for the reply.
        if (key == 6 || key == 5) {
            switch (submitRegistration(inputFields[0].getText(),
                inputFields[1].getText(), inputFields[2].getText(),
                inputFields[3].getText())) {
            case 1:
                setStatusText(true, "密码不一样");
                return;
            case 2:
                setStatusText(true, "不能有空项");
                return;
            default:
                return;
            }
        }
        // Back closes an open pop-up first and stays on registration (re-entering 13). Without a
        // pop-up it returns to the start menu.
        if (key == 7) {
            if (activeDialog.getChild() != null) {
                activeDialog.setPopup(null);
                setState((byte)13, false);
                return;
            }
            setState((byte)6, false);
        }
    }

	/** 滚动滚动列表 */
    private void handleAboutKey(int key) {
        // Both confirm and back leave for the start menu. Up and down scroll one line, limited to
        // 0 through the line count minus 8.
        if (key == 6 || key == 5) {
            setState((byte)6, false);
        } else if (key == 7) {
            setState((byte)6, false);
        } else if (key == 1) {
            if (pageState > 0) {
                pageState--;
            }
        } else if (key == 2 &&
        pageState + 8 < aboutLines.length) {
            pageState++;
        }
    }

	/** 处理确认和对话框的按键输入 */
    private void handleHelpKey(int key) {
        if (key != 6 && key != 5) {
            if (key != 7) {
                return;
            }
            if (helpFromGame) {
                setState((byte)30, false);
                releasePanelImages();
                return;
            }
            setState((byte)6, false);
            return;
        }
        if (helpFromGame) {
            setState((byte)30, false);
            releasePanelImages();
            return;
        }
        setState((byte)6, false);
    }

    /** 处理第二次密码输入屏幕的按键输入 */
    private void handleChangePasswordKey(int key) {
        // Confirm keys submit the scene fields. Here result 1 is an empty field and 2 differing
        // new passwords.
        if (key == 6 || key == 5) {
            switch (submitPasswordChange(inputFields[0].getText(),
                inputFields[1].getText(), inputFields[2].getText(),
                inputFields[3].getText())) {
            case 1:
                setStatusText(true, "不能有空项");
                return;
            case 2:
                setStatusText(true, "二次输入不一样");
                return;
            default:
                return;
            }
        }
        if (key == 7) {
            if (activeDialog.getChild() != null) {
                activeDialog.setPopup(null);
                return;
            }
            setState((byte)7, false);
        }
    }

    /** 处理单输入对话框的按键输入 */
    private void handleRecoverKey(int key) {
        // Confirm keys submit account and phone, and result 1 is an empty field. Back closes a
        // pop-up first, which also re-enters state 13, otherwise returns to login.
        if (key == 6 || key == 5) {
            switch (submitPasswordRecovery(inputFields[0].getText(),
                inputFields[1].getText())) {
            case 1:
                setStatusText(true, "不能有空项");
                return;
            default:
                return;
            }
        }
        if (key == 7) {
            if (activeDialog.getChild() != null) {
                activeDialog.setPopup(null);
                setState((byte)13, false);
                return;
            }
            setState((byte)7, false);
        }
    }

    /** 处理菜单动作和子菜单操作 */
    private void handleMenuAction(AppAssets menu, int key) {
        if (deletingRole) {
            deletingRole = false;
            deleteProgress = 0;
            setState( (byte) 10, false);
        }

        if (menu == null) {
            return;
        }

        if (key == 7) {
            // Back also resets the server picker, so it reopens with the entry column closed, and
            // drops the role slots.
            deletingRole = false;
            deleteProgress = 0;
            entriesShown = false;
            confirmPresses = 0;
            entryIndex = 0;
            SoundPlayer.getInstance().stop();
            setState( (byte) 9, false);
            releaseItems();
            return;
        }

        int menuId = menu.getId();
        if (menuId < 0) {
            return;
        }

        switch (menuId) {
            case 0:
                if (key == 4) {
                    selectedSlot = 1;
                    characterSlots[0].setSelected(false);
                    characterSlots[1].setSelected(true);
                    return;
                }
                if (isKeyDown(13) ) {
                    characterSlots[0].setSelected(true);
                    characterSlots[1].setSelected(false);
                    return;
                }

                // Confirm on a slot enters the game with its role, or opens the creation screen
                // when the slot is empty. Entering sets state 15 with the counter reset, calls
                // play(6) and sets the loading values to 0 and 10.
                if (key == 6 || key == 5) {
                    if (characterSlots[0].hasRole) {
                        setState( (byte) 15, true);
                        SoundPlayer.getInstance().play(6);
                        setLoadingProgress(0, 10);
                        return;
                    }
                    setState( (byte) 11, false);
                }
                return;

            case 1:
                if (key == 3) {
                    selectedSlot = 0;
                    characterSlots[0].setSelected(true);
                    characterSlots[1].setSelected(false);
                    return;
                }
                if (key == 2) {
                    characterSlots[0].setSelected(false);
                    characterSlots[1].setSelected(true);
                    return;
                }

                if (key == 6 || key == 5) {
                    if (characterSlots[1].hasRole) {
                        setState( (byte) 15, true);
                        SoundPlayer.getInstance().play(6);
                        setLoadingProgress(0, 10);
                        return;
                    }
                    setState( (byte) 11, false);
                }
                return;

            case 2:
                if (key == 6 || key == 5) {
                    if (characterSlots[selectedSlot].hasRole) {
                        setState( (byte) 15, true);
                        SoundPlayer.getInstance().play(6);
                        setLoadingProgress(0, 10);
                    } else {
                        setStatusText(true, "没有选中角色");
                    }
                    return;
                }
                if (key == 1) {
                    characterSlots[0].setSelected(true);
                    characterSlots[1].setSelected(false);
                    selectedSlot = 0;
                }
                return;

            case 3:
                if (key == 6 || key == 5) {
                    if (characterSlots[selectedSlot].hasRole) {
                        setStatusText(true, "角色已创建");
                    } else {
                        setState( (byte) 11, true);
                    }
                }
                return;

            case 4:
                if (key == 6 || key == 5) {
                    // Delete opens a pop-up asking for the phone number in inputFields[9]. A tap
                    // on that field opens form 126, and confirm on it reaches id 6 below.
                    if (characterSlots[selectedSlot].hasRole) {
                        Dialog tempDialog = new Dialog(16, 150, 0, 0, (byte) 1,
                                                       false, false);

                        Label tempLabel = new Label(16, 150, 208, 25,
                                                    "输入你的手机号码", 0,
                                                    (byte) 0, (byte) 3,
                                                    true);

                        inputFields[9] = new InputField(16, 175, 208, 25, 11,
                                (byte) 0, "");
                        Dialog.setFocus(inputFields[9]);
                        tempDialog.addItem(tempLabel);
                        tempDialog.addItem(inputFields[9]);

                        Dialog.assignIds(inputFields, 6);
                        activeDialog.setPopup(tempDialog);
                    } else {
                        setStatusText(true, "无可删除角色");
                    }
                    return;
                }
                if (key == 7) {
                    activeDialog.setPopup(null);
                }
                return;

            case 5:
                if (key == 6 || key == 5) {
                    // This option goes back to the start menu and drops the slots and the server
                    // lists.
                    setState( (byte) 6, false);
                    releaseItems();
                    clearGameState();
                }
                return;

            case 6:
                if (key == 6 || key == 5) {
                    if (activeDialog != null &&
                        activeDialog.getChild() != null) {
                        // Confirming the phone starts the deletion bar through handleTextConfirm.
                        // Back while the bar runs cancels it.
                        deletePhone = inputFields[9].getText();
                        handleTextConfirm(deletePhone);
                    }
                    return;
                }
                if (key == 7) {
                    deletingRole = false;
                    deleteProgress = 0;
                }
                return;
        }
    }

    /** 处理新角色外观属性的编辑 */
    private void handleAttributeEdit(int key) {
        byte attrIndex = attributeRow;
        if (attrIndex < 0) {
            return;
        }
        boolean changed = false;
        if (key == 6 || key == 5) {
            setState( (byte) 12, false);
            return;
        }
        if (key == 7) {
            pendingBytes = null;
            players[selectedSlot] = null;
            setState( (byte) 10, false);
            attributeRow = 0;
            return;
        }

        switch (attrIndex) {
            case 0:
                if (key == 3) {
                    // Job cycles 1 to 3: left from 1 gives 3, right from 3 gives 1. Only the
                    // slot's job changes; its look is not rebuilt.
                    pendingBytes[0] = --pendingBytes[0] < 1 ? (byte) 3 :
                        pendingBytes[0];
                    changed = true;
                } else if (key == 4) {
                    pendingBytes[0] = ++pendingBytes[0] > 3 ? (byte) 1 :
                        pendingBytes[0];
                    changed = true;
                } else if (key == 2) {
                    attributeRow = 1;
                }
                else if (key == 1) {
                    attributeRow = 4;
                }
                if (changed) {
                    players[selectedSlot].job = pendingBytes[0];
                }
                break;

            case 1:
                if (key == 3) {
                    // Gender cycles 1 and 2. After a change the slot's gender is set and the hair
                    // part is rebuilt from the current hair choice, so the avatar changes at once.
                    pendingBytes[1] = --pendingBytes[1] < 1 ? (byte) 2 :
                        pendingBytes[1];
                    changed = true;
                } else if (key == 4) {
                    pendingBytes[1] = ++pendingBytes[1] > 2 ? (byte) 1 :
                        pendingBytes[1];
                    changed = true;
                } else if (key == 2) {
                    attributeRow = 2;
                }
                else if (key == 1) {
                    attributeRow = 0;
                }
                if (changed) {
                    GameState role = players[selectedSlot];
                    if (role.gender != pendingBytes[1] || role.gender == -1) {
                        role.gender = pendingBytes[1];
                    }
                    players[selectedSlot].setAvatarPart((short) 17, (short) 0);
                    players[selectedSlot].setPartStyle((short) 17, (byte) (pendingBytes[2] + 1));
                    players[selectedSlot].refreshLook();
                }
                break;

            case 2:
                if (key == 3) {
                    // Hair cycles 0 to 2, for example right from 2 gives 0. The style applied is
                    // the choice plus one.
                    pendingBytes[2] = --pendingBytes[2] < 0 ? (byte) 2 :
                        pendingBytes[2];
                    changed = true;
                } else if (key == 4) {
                    pendingBytes[2] = ++pendingBytes[2] > 2 ? (byte) 0 :
                        pendingBytes[2];
                    changed = true;
                } else if (key == 2) {
                    attributeRow = 3;
                }
                else if (key == 1) {
                    attributeRow = 1;
                }
                if (changed) {
                    players[selectedSlot].setAvatarPart((short) 17, (short) 0);
                    players[selectedSlot].setPartStyle((short) 17, (byte) (pendingBytes[2] + 1));
                    players[selectedSlot].refreshLook();
                }
                break;

            case 3:
                if (key == 3) {
                    // For row 3, both directions leave the value at 0.
                    pendingBytes[3] = --pendingBytes[3] < 0 ? (byte) 0 :
                        pendingBytes[3];
                } else if (key == 4) {
                    pendingBytes[3] = ++pendingBytes[3] > 0 ? (byte) 0 :
                        pendingBytes[3];
                } else if (key == 1) {
                    attributeRow = 2;
                }
                else if (key == 2) {
                    attributeRow = 4;
                }
                break;

            case 4:
                if (key == 6 || key == 5) {
                    setState( (byte) 12, false);
                    attributeRow = 0;
                    return;
                } else if (key == 1) {
                    attributeRow = 3;
                }
                else if (key == 2) {
                    attributeRow = 0;
                }
                break;
        }
        // 每行属性由左右两个按钮组成，只点亮当前行
        for (int i = 0; i < 4; i++) {
            boolean slotActive = (i == attributeRow);
            charButtons[ (i << 1)].setActive(slotActive);
            charButtons[ (i << 1) + 1].setActive(slotActive);
        }
    }

	/** 显示添加材料表单 */
    private void showAddMaterialForm() {
        form = new Form("添加材料");

        Command okCommand = new Command("确定", Command.OK, 0);
        Command cancelCommand = new Command("取消", Command.CANCEL, 1);
        inputField = new TextField("请输入要添加的"+this.itemMenu.priceText+"的数量：","",10,TextField.NUMERIC);

        form.append(inputField);
        form.addCommand(okCommand);
        form.addCommand(cancelCommand);
        form.setCommandListener(this);
        this.midlet.display.setCurrent(form);
    }

    /** 获取当前画质级别对应的提示文本 */
    private String getGraphicsQualityText() {
        switch (this.graphicsQuality) {
            case 0:
                return "已切换为高画质";
            case 1:
                return "已切换为中画质";
            case 2:
                return "已切换为低画质";
            case 3:
                return "仅显示NPC 按7键切换";
            default:
                return "按7键切换";
        }
    }

    /** 设置画质级别，并套用该级别预设的显示开关（-1 表示保留原值） */
    private void setGraphicsQuality(byte quality) {
        this.graphicsQuality = quality;
        if (flagData == null) {
            flagData = new byte[30];
        }
        for (int i = 0; i < flagData.length; i++) {
            if (GameConfig.qualityPresets[this.graphicsQuality][i] != -1) {
                flagData[i] = GameConfig.qualityPresets[this.graphicsQuality][i];
            }
        }
    }

    /**
     * 写入画质级别和显示开关
     * @param reader 数据流
     */
    public final void writeSettings(DataReader reader) {
        byte scaleType = (byte) (this.graphicsQuality + 1);
        byte[] savedSettings = this.flagData;
        reader.writeByte(scaleType);
        for (int i = 0; i < savedSettings.length; i++) {
            reader.writeByte(savedSettings[i]);
        }
    }

    /**
     * 读取画质级别和显示开关
     * @param reader 数据流
     */
    public final void readSettings(DataReader reader) {
        this.graphicsQuality = (byte) (reader.readByte() - 1);
        byte[] loadSettings = this.flagData;
        for (int i = 0; i < loadSettings.length; i++) {
            loadSettings[i] = reader.readByte();
        }
    }

    /** 获取指定显示开关的状态，越界时视为开启 */
    public final boolean isFlagSet(int index) {
        if (index >= 0 && index < 30) {
            return flagData[index] == 1;
        }
        return true;
    }

    /** 设置指定显示开关的状态 */
    private void setFlag(int index, byte value) {
        if (index >= 0 && index < 30) {
            flagData[index] = value;
        }
    }

    /** 切换指定显示开关的状态 */
    public final void toggleFlag(int index) {
        if (index >= 0 && index < 30) {
            flagData[index] = (byte) (flagData[index] == 0 ? 1 : 0);
        }
    }

    /**
     * 读取指定传送点对应的下一张地图数据
     * @param targetMapIndex 传送点序号
     */
    public final void applyNextMap(int targetMapIndex) {
        nextMapId = instance.portalTargets[targetMapIndex][0];
        nextMapX = portalTargets[targetMapIndex][1] * 12;
        nextMapY = portalTargets[targetMapIndex][2] * 12;

        nextMapSwitch = portalFlags[targetMapIndex][0];

        nextMapThrough = portalFlags[targetMapIndex][1];

        nextMapDown = portalFlags[targetMapIndex][2];

        nextMapName = portalNames[targetMapIndex];
        // 调试信息，拼接后未输出
        ("Next Map Id:"+nextMapId).toString();
        ("Next Map changeX:"+nextMapX).toString();
        ("Next Map changeY:"+nextMapY).toString();
        ("switch:"+nextMapSwitch).toString();
        ("though:"+nextMapThrough).toString();
        ("down:"+nextMapDown).toString();
    }

    /** 保存账号设置到记录存储 */
    public final void saveAccount() {
        byte[] data = new byte[2];
        data[0] = this.keepAccount ? (byte)1 : 0;
        data[1] = this.keepPassword ? (byte)1 : 0;

        try {
            byte[] accountData = this.loginAccount.getBytes("UTF-8");
            byte[] passwordData = this.loginPassword.getBytes("UTF-8");
            RmsStore.delete("acount");
            RmsStore.open("acount");
            RmsStore.prepare("acount");

            RmsStore.addRecord("acount", data);
            RmsStore.addRecord("acount", accountData);
            RmsStore.addRecord("acount", passwordData);
            return;

        } catch (Exception e) {}
        finally {
            RmsStore.close("acount");
        }
    }

    /**
     * 加载主菜单界面图片
     */
    public final void loadUiImages(int uiGroup) {
        gridImage = null;
        highlightImage = null;
        arrowImage = null;

        if (uiGroup == 0) {
            gridImage = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt",
                "MainMenu_07.png"));
            highlightImage = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt",
                "MainMenu_06.png"));
            arrowImage = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt",
                "MainMenu_10.png"));
        } else {
            gridImage = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt",
                "MainMenu_14.png"));
            highlightImage = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt",
                "MainMenu_15.png"));
            arrowImage = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt",
                "MainMenu_13.png"));
        }
        menuState = (byte) uiGroup;
    }

    /** 验证账号密码字段 */
    private int submitRegistration(String account, String accountPassword, String confirmPassword,
                                    String phone) {
        int resultCode = 0;
        this.loginAccount = account;
        this.loginPassword = accountPassword;
        this.registerPhone = phone;

        if (!this.loginPassword.equals(confirmPassword)) {
            resultCode = 1;
        }
        else if (!this.loginAccount.equals("") && !this.loginPassword.equals("") && !confirmPassword.equals("") &&
                 !this.registerPhone.equals("")) {
            GameConfig.activeServer = GameConfig.loginServer;
            instance.showBusy();
            SoundPlayer.getInstance().play(1);
            resultCode = 0;
        }
        else {
            resultCode = 2;
        }

        if (resultCode != 0) {

            this.registerPhone = "";
            this.loginPassword = "";
            this.loginAccount = "";
        }

        return resultCode;
    }

    /** 检查输入字段并进入下一步 */
    private int submitPasswordChange(String account, String oldPassword, String newPassword,
                                    String confirmPassword) {
        int resultCode = 0;
        this.changeAccount = account;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;

        if (!this.changeAccount.equals("") && !this.newPassword.equals("") && !confirmPassword.equals("") &&
            !this.oldPassword.equals("")) {
            if (!this.newPassword.equals(confirmPassword)) {
                resultCode = 2;
            }
            else {
                GameConfig.activeServer = GameConfig.loginServer;

                SoundPlayer.getInstance().play(12);

                this.midlet.display.setCurrent(this);

                this.setState( (byte) 15, true);

                this.setLoadingProgress(0, 20);
            }
        }
        else {
            resultCode = 1;
        }

        if (resultCode != 0) {

            this.newPassword = "";
            this.oldPassword = "";
            this.changeAccount = "";
        }

        return resultCode;
    }

    /** 验证账号并进入游戏 */
    private int submitPasswordRecovery(String account, String phone) {
        int resultCode = 0;
        this.recoverAccount = account;
        this.recoverPhone = phone;

        if (this.recoverAccount.equals("") || this.recoverPhone.equals("")) {
            resultCode = 1;
        }
        else {
            GameConfig.activeServer = GameConfig.loginServer;

            SoundPlayer.getInstance().play(13);

            this.midlet.display.setCurrent(this);

            this.setState( (byte) 15, true);

            this.setLoadingProgress(0, 20);
        }

        return resultCode;
    }

    /** 处理Dialog的回调 */
    private void handleTextConfirm(String confirmedText) {
        this.deletePhone = confirmedText;
        this.activeDialog.setPopup(null);
        deletingRole = true;
        deleteProgress = 0;

        if (screenState == 126) {
            screenState = previousState;
            this.midlet.display.setCurrent(this);

            this.clearUiFields();
        }
    }

    /**
     * Leaves the current screen state, releasing its resources, and enters the new one.
     * While in state 15 the change is only remembered unless message mode is on.
     */
    public final void setState(byte newState, boolean resetCounter) {
        if (screenState != 15 && screenState != 15 || inMessageMode) {
            // the equipment screens (115-125) draw and act by the state they are opened as
            itemMenu.menuMode = newState;
            // A change of state clears keyMask, so a key still held from the old screen does not
            // act on the new one. Re-entering the same state keeps the held keys.
            keyMask = newState != screenState ? 0 : keyMask;
            // release what the state being left holds
            switch (screenState) {
                case -10:
                    // Leaving the friend-edit page frees it unless the next state is the message
                    // form (-11), which returns to it.
                    if (newState != -11) {
                        itemMenu.leavePage();
                    }
                    break;
                case -4:
                    itemMenu.releaseReadMail();
                    // the read mail's texts, money, item and fee are no new mail's (回复 sets its own)
                    itemMenu.tipText = null;
                    if (newState != -2) {
                        itemMenu.clearFieldTexts();
                        GameScreen.getInstance().resetMailDraft();
                    }
                    break;
                case -2:
                    itemMenu.releaseCompose();
                    break;
                case -1:
                    itemMenu.releaseMailList();
                    break;
                case 3:
                    {
                        BaseScreen.getInstance();
                        break;
                    }
                case 6:
                    {
                        logoBackground = null;
                        startMenuLabels = null;
                        menuRow = 0;
                        break;
                    }
                case 7:
                    if (activeDialog != null) {
                        activeDialog.release();
                        releaseControls();
                    }
                    break;
                case 9:
                    backgroundDownImage = null;
                    backgroundUpImage = null;
                    break;
                case 10:
                    if (activeDialog != null) {
                        activeDialog.release();
                    }
                    releaseControls();
                    break;
                case 11:
                    // States 11, 13, 14, 16, 17 and 18 call release without a null check, so
                    // activeDialog must be loaded whenever one of them is left.
                    activeDialog.release();
                    releaseControls();
                    break;
                case 13:
                    activeDialog.release();
                    releaseControls();
                    break;
                case 14:
                    activeDialog.release();
                    releaseControls();
                    break;
                case 16:
                    activeDialog.release();
                    releaseControls();
                    break;
                case 17:
                    activeDialog.release();
                    releaseControls();
                    break;
                case 18:
                    activeDialog.release();
                    releaseControls();
                    break;
                case 20:
                    // animationView must be non-null when state 20 is left. It is nulled here, so
                    // leaving 20 again needs a new animationView first.
                    animationView.dispose();
                    animationView = null;
                    break;
                case 30:
                    if (activeDialog != null) {
                        activeDialog.release();
                        releaseControls();
                        activeDialog = null;
                        labels = null;
                        shopBoxes = null;
                        inputFields = null;
                        controls = null;
                        checkBoxes = null;
                        buttons = null;
                        characterSlots = null;
                        charButtons = null;
                    }
                    break;
                case 33:
                    itemMenu.releaseResources();
                    break;
                case 35:
                    itemMenu.clearActions();
                    break;
                case 37:
                    itemMenu.clearSkillDetail();
                    break;
                case 39:
                    itemMenu.releaseTeamMenu();
                    break;
                case 45:
                    itemMenu.clearAttributes();
                    break;
                case 46:
                    itemMenu.clearSelection();
                    // the screen that asked for this detail has been gone back to; the bag sets no menuMode
                    menuMode = -1;
                    break;
                case 48:
                    itemMenu.releasePlayerMenu();
                    break;
                case 50:
                    // Leaving for the quantity form, the item detail or the sell list keeps the
                    // shop loaded and saves its cursor. Any other target frees the shop.
                    if (newState != 51 && newState != 46 && newState != 54) {
                        itemMenu.releaseShopMenu();
                        break;
                    }
                    // keep the selection so it can be restored when coming back
                    savedShopCursor = (byte) instance.itemMenu.cursor;
                    savedShopPage = (byte) instance.itemMenu.pageIndex3;
                    break;
                case 53:
                    itemMenu.clearReviveOptions();
                    break;
                case 54:
                    itemMenu.clearShopItems();
                    break;
                case 59: {
                    itemMenu.releaseSettingsPage();
                    // the switches (and the quality) are kept for the next start
                    DataReader settings = new DataReader();
                    writeSettings(settings);
                    RmsStore.save(RmsStore.SETTINGS, settings.toByteArray());
                    break;
                }
                case 60:
                    itemMenu.releaseProfilePage();
                    break;
                case 62:
                    itemMenu.releaseImages();
                    break;
                case 80:
                    itemMenu.releaseMallMenu();
                    break;
                case 81:
                    itemMenu.clearMenuData();
                    break;
                case 83:
                    itemMenu.clearSampleNames();
                    break;
                case 103:
                    // The friend list stays loaded while its edit page or message form is opened.
                    if (newState != -10 && newState != -11) {
                        instance.itemMenu.releaseFriendList();
                    }
                    break;
                default:
                    break;
            }
            System.gc();
            // ItemMenu's shared state is reset between the leave step and the enter step, so enter
            // steps start from a clean ItemMenu.
            if (itemMenu != null) {
                itemMenu.reset();
            }
            // prepare the state being entered
            switch (newState) {
                case -10:
                    // Coming back from the message form keeps the friend-edit page as it was,
                    // without entering it again.
                    if (screenState != -11) {
                        itemMenu.enterPage();
                    }
                    break;
                case -6:
                    itemMenu.reset();
                    // The warehouse list starts on its first page each time it is entered.
                    itemMenu.pageIndex3 = 0;
                    break;
                case -5:
                    itemMenu.loadResources();
                    itemMenu.mode = 6;
                    break;
                case -4:
                    itemMenu.initReadMail();
                    break;
                case -2:
                    itemMenu.initCompose();
                    break;
                case -1:
                    itemMenu.initMailList();
                    break;
                case 3:
                    BaseScreen.getInstance().initMenus((byte) 3);
                    break;
                case 6:
                    {
                        BaseScreen.getInstance().initMenus((byte) 6);
                        logoBackground = ResourceLoader.loadImage("/LogoMenu_Background.png");
                        menuRow = 0;
                        // The scene arrays are allocated only once and reused on later visits.
                        // Capacities are 15 labels, 5 shopBoxes, 10 inputFields, 10 controls, 5 checkBoxes,
                        // 10 buttons, 5 characterSlots and 8 charButtons.
                        if (labels == null) {
                            labels = new Label[15];
                            shopBoxes = new ShopBox[5];
                            inputFields = new InputField[10];
                            controls = new Control[10];
                            checkBoxes = new CheckBox[5];
                            buttons = new Button[10];
                            characterSlots = new CharacterSlot[5];
                            charButtons = new CharButton[8];
                        }
                        // Two player slots are created afresh on every entry to state 6.
                        players = new GameState[2];
                        break;
                    }
                case 9:
                    {
                        menuIndex = 0;
                        if (backgroundUpImage == null) {
                            backgroundUpImage = ResourceLoader.loadImage("/Background_Up.png");
                        }
                        if (backgroundDownImage == null) {
                            backgroundDownImage = ResourceLoader.loadImage("/Background_Down.png");
                        }
                        break;
                    }
                // Role-name form: a field of at most 5 characters. Its commands come back to
                // commandAction state 12.
                case 12:
                    {
                        form = new Form("\u767b\u5f55");
                        Command command = new Command("\u786e\u5b9a", Command.OK, 0);
                        Command command1 = new Command("\u53d6\u6d88", Command.CANCEL, 1);
                        inputField = new TextField("\u89d2\u8272\u540d\u79f0\uff1a", "", 5, TextField.ANY);
                        form.append(inputField);
                        form.addCommand(command);
                        form.addCommand(command1);
                        form.setCommandListener(this);
                        midlet.display.setCurrent(form);
                        break;
                    }
                case 15:
                    // Entering 15 starts the loading task with 0. From then on setState only
                    // records pendingState until message mode is turned on.
                    LoadingTask.getInstance().start(0);
                    break;
                case 19:
                    {
                        // The help images are loaded on every entry to state 19, and
                        // releasePanelImages frees them only when help returns to the map.
                        cursorImage2 = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt", "MainMenu_01.png"));
                        cursorImage = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt", "MainMenu_08.png"));
                        helpIcon = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt", "MainMenu_05.png"));
                        closeIcon = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt", "MainMenu_12.png"));
                        mainMenuImageZiti = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt", "MainMenu_ziti.png"));
                        footerLeft = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt", "MainMenu_07.png"));
                        cursorImage3 = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt", "MainMenu_06.png"));
                        itemImage = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt", "MainMenu_09.png"));
                        menuIndex = 0;
                        break;
                    }
                case 33:
                    itemMenu.loadResources();
                    break;
                case 35:
                    itemMenu.resetActions();
                    break;
                case 37:
                    itemMenu.loadSkillDetail();
                    break;
                case 39:
                    itemMenu.loadTeamMenu2();
                    break;
                case 41:
                    itemMenu.loadMissionMenu();
                    break;
                case 42:
                    itemMenu.wrapNoteText();
                    break;
                case 44:
                case 55:
                    instance.taskPanel.reset();
                    break;
                case 45:
                    itemMenu.loadAttributes();
                    break;
                case 46:
                    itemMenu.prepareDetail();
                    break;
                case 47:
                    itemMenu.loadNearbyPlayers();
                    break;
                case 48:
                    itemMenu.loadPlayerMenu();
                    break;
                case 50:
                    if (screenState != 51 && screenState != 46 && screenState != 54) {
                        itemMenu.initMenu();
                        break;
                    }
                    instance.itemMenu.cursor = savedShopCursor;
                    instance.itemMenu.pageIndex3 = savedShopPage;
                    break;
                case 51:
                    {
                        // Shop quantity form: a numeric field of up to 2 digits.
                        form = new Form("\u8f93\u5165\u6570\u91cf(1-99)");
                        Command command = new Command("\u786e\u5b9a", Command.OK, 0);
                        Command command1 = new Command("\u53d6\u6d88", Command.CANCEL, 1);
                        inputField = new TextField("\u7269\u54c1\u6570\u91cf\uff1a", "", 2, TextField.NUMERIC);
                        form.append(inputField);
                        form.addCommand(command);
                        form.addCommand(command1);
                        form.setCommandListener(this);
                        midlet.display.setCurrent(form);
                        break;
                    }
                case 52:
                    itemMenu.initSignatureMenu();
                    break;
                case 53:
                    itemMenu.loadReviveOptions();
                    break;
                case 58:
                    {
                        // Drop-count form, with a numeric field of up to 10 digits, read by
                        // commandAction state 58.
                        form = new Form("\u8f93\u5165\u4e22\u5f03\u6570\u91cf");
                        Command command = new Command("\u786e\u5b9a", Command.OK, 0);
                        Command command1 = new Command("\u53d6\u6d88", Command.CANCEL, 1);
                        inputField = new TextField("\u4e22\u5f03\u6570\u91cf\uff1a", "", 10, TextField.NUMERIC);
                        form.append(inputField);
                        form.addCommand(command);
                        form.addCommand(command1);
                        form.setCommandListener(this);
                        midlet.display.setCurrent(form);
                        break;
                    }
                case 59:
                    itemMenu.initSettingsPage();
                    break;
                case 60:
                    itemMenu.initProfilePage();
                    break;
                case 61:
                    {
                        form = new Form("\u8f93\u5165\u4f60\u7684\u59d3\u540d");
                        Command command = new Command("\u786e\u5b9a", Command.OK, 0);
                        Command command1 = new Command("\u53d6\u6d88", Command.CANCEL, 1);
                        inputField = new TextField("\u59d3\u540d", "", 4, TextField.ANY);
                        form.append(inputField);
                        form.addCommand(command);
                        form.addCommand(command1);
                        form.setCommandListener(this);
                        midlet.display.setCurrent(form);
                        break;
                    }
                case 62:
                    itemMenu.loadLayout();
                    break;
                case 65:
                    itemMenu.initOptionLabels();
                    break;
                case 66:
                    {
                        form = new Form("\u8f93\u5165\u4f60\u7684\u7b7e\u540d");
                        Command command = new Command("\u786e\u5b9a", Command.OK, 0);
                        Command command1 = new Command("\u53d6\u6d88", Command.CANCEL, 1);
                        // Only messageField is placed on this form. inputField keeps whatever an
                        // earlier form left in it.
                        messageField = new TextField("\u7b7e\u540d", "", 30, TextField.ANY);
                        form.append(messageField);
                        form.addCommand(command);
                        form.addCommand(command1);
                        form.setCommandListener(this);
                        midlet.display.setCurrent(form);
                        break;
                    }
                case 67:
                    {
                        form = new Form("\u8f93\u5165\u644a\u4f4d\u540d\u79f0");
                        Command command = new Command("\u786e\u5b9a", Command.OK, 0);
                        Command command1 = new Command("\u53d6\u6d88", Command.CANCEL, 1);
                        inputField = new TextField("\u540d\u79f0", "", 5, TextField.ANY);
                        form.append(inputField);
                        form.addCommand(command);
                        form.addCommand(command1);
                        form.setCommandListener(this);
                        midlet.display.setCurrent(form);
                        break;
                    }
                case 68:
                    {
                        form = new Form("\u8f93\u5165\u644a\u4f4d\u7b80\u4ecb");
                        Command command = new Command("\u786e\u5b9a", Command.OK, 0);
                        Command command1 = new Command("\u53d6\u6d88", Command.CANCEL, 1);
                        inputField = new TextField("\u7b80\u4ecb", "", 32, TextField.ANY);
                        form.append(inputField);
                        form.addCommand(command);
                        form.addCommand(command1);
                        form.setCommandListener(this);
                        midlet.display.setCurrent(form);
                        break;
                    }
                case 69:
                    {
                        form = new Form("\u8f93\u5165\u4f60\u7684\u5bc6\u7801");
                        Command command = new Command("\u786e\u5b9a", Command.OK, 0);
                        Command command1 = new Command("\u53d6\u6d88", Command.CANCEL, 1);
                        inputField = new TextField("\u8f93\u5165\u5bc6\u7801", "", 6, TextField.ANY);
                        messageField = new TextField("\u518d\u6b21\u8f93\u5165\u5bc6\u7801", "", 6, TextField.ANY);
                        form.append(inputField);
                        form.append(messageField);
                        form.addCommand(command);
                        form.addCommand(command1);
                        form.setCommandListener(this);
                        midlet.display.setCurrent(form);
                        break;
                    }
                case 70:
                    {
                        form = new Form("\u6446\u644a");
                        Command command = new Command("\u786e\u5b9a", Command.OK, 0);
                        Command command1 = new Command("\u53d6\u6d88", Command.CANCEL, 1);
                        inputField = new TextField("\u7269\u54c1\u4ef7\u683c\uff1a", "", 8, TextField.NUMERIC);
                        // The count field starts at "1", so only the price has to be typed.
                        messageField = new TextField("\u7269\u54c1\u6570\u91cf\uff1a", "1", 2, TextField.NUMERIC);
                        form.append(inputField);
                        form.append(messageField);
                        form.addCommand(command);
                        form.addCommand(command1);
                        form.setCommandListener(this);
                        midlet.display.setCurrent(form);
                        break;
                    }
                case 71:
                    {
                        form = new Form("\u8f93\u5165\u4e70\u5165\u6570\u91cf");
                        Command command = new Command("\u786e\u5b9a", Command.OK, 0);
                        Command command1 = new Command("\u53d6\u6d88", Command.CANCEL, 1);
                        inputField = new TextField("\u4e70\u5165\u6570\u91cf\uff1a", "", 10, TextField.NUMERIC);
                        form.append(inputField);
                        form.addCommand(command);
                        form.addCommand(command1);
                        form.setCommandListener(this);
                        midlet.display.setCurrent(form);
                        break;
                    }
                case 72:
                    {
                        form = new Form("\u8f93\u5165\u6446\u644a\u5bc6\u7801");
                        Command command = new Command("\u786e\u5b9a", Command.OK, 0);
                        Command command1 = new Command("\u53d6\u6d88", Command.CANCEL, 1);
                        inputField = new TextField("\u5bc6\u7801\uff1a", "", 10, TextField.ANY);
                        form.append(inputField);
                        form.addCommand(command);
                        form.addCommand(command1);
                        form.setCommandListener(this);
                        midlet.display.setCurrent(form);
                        break;
                    }
                case 80:
                    itemMenu.initMenuTabs();
                    break;
                case 81:
                    itemMenu.loadItemMenu();
                    break;
                case 82:
                    itemMenu.reloadResIcons();
                    break;
                case 83:
                    itemMenu.initSampleNames();
                    break;
                case 84:
                    {
                        form = new Form("\u8f93\u5165\u8d2d\u4e70\u6570\u91cf");
                        // Command types 4 and 3 are Command.OK and Command.CANCEL, and TextField
                        // mode 2 is NUMERIC.
                        Command command = new Command("\u786e\u5b9a", 4, 0);
                        Command command1 = new Command("\u53d6\u6d88", 3, 1);
                        inputField = new TextField("\u8d2d\u4e70\u6570\u91cf\uff1a", "", 10, 2);
                        form.append(inputField);
                        form.addCommand(command);
                        form.addCommand(command1);
                        form.setCommandListener(this);
                        midlet.display.setCurrent(form);
                        break;
                    }
                case 85:
                    itemMenu.loadChannelOptions();
                    break;
                case 103:
                    if (screenState != -10 && screenState != -11) {
                        instance.itemMenu.loadFriendMenu();
                    }
                    break;
                case 110:
                    {
                        form = new Form("\u767b\u5f55");
                        Command command = new Command("\u786e\u5b9a", Command.OK, 0);
                        Command command1 = new Command("\u53d6\u6d88", Command.CANCEL, 1);
                        // Login form: account and password fields of up to 16 characters each,
                        // read by commandAction state 110.
                        inputField = new TextField("\u8d26\u53f7\uff1a", "", 16, TextField.ANY);
                        messageField = new TextField("\u5bc6\u7801\uff1a", "", 16, TextField.ANY);
                        form.append(inputField);
                        form.append(messageField);
                        form.addCommand(command);
                        form.addCommand(command1);
                        form.setCommandListener(this);
                        midlet.display.setCurrent(form);
                        break;
                    }
                case 111:
                    {
                        form = new Form("\u6ce8\u518c");
                        Command command = new Command("\u786e\u5b9a", Command.OK, 0);
                        Command command1 = new Command("\u53d6\u6d88", Command.CANCEL, 1);
                        // This form has four fields. The first three accept any text up to 10
                        // characters; the last is a phone number of up to 11 digits.
                        inputField = new TextField("\u8d26\u53f7\uff1a", "", 10, TextField.ANY);
                        messageField = new TextField("\u5bc6\u7801\uff1a", "", 10, TextField.ANY);
                        chatField = new TextField("\u786e\u8ba4\u5bc6\u7801\uff1a", "", 10, TextField.ANY);
                        nameField = new TextField("\u624b\u673a\u53f7\uff1a", "", 11, TextField.PHONENUMBER);
                        form.append(inputField);
                        form.append(messageField);
                        form.append(chatField);
                        form.append(nameField);
                        form.addCommand(command);
                        form.addCommand(command1);
                        form.setCommandListener(this);
                        midlet.display.setCurrent(form);
                        break;
                    }
                case 112:
                    {
                        form = new Form("\u4fee\u6539\u5bc6\u7801");
                        Command command = new Command("\u786e\u5b9a", Command.OK, 0);
                        Command command1 = new Command("\u53d6\u6d88", Command.CANCEL, 1);
                        inputField = new TextField("\u8d26\u53f7\uff1a", "", 16, TextField.ANY);
                        messageField = new TextField("\u539f\u5bc6\u7801\uff1a", "", 10, TextField.ANY);
                        chatField = new TextField("\u65b0\u5bc6\u7801\uff1a", "", 10, TextField.ANY);
                        nameField = new TextField("\u786e\u8ba4\u5bc6\u7801\uff1a", "", 10, TextField.ANY);
                        form.append(inputField);
                        form.append(messageField);
                        form.append(chatField);
                        form.append(nameField);
                        form.addCommand(command);
                        form.addCommand(command1);
                        form.setCommandListener(this);
                        midlet.display.setCurrent(form);
                        break;
                    }
                case 113:
                    {
                        form = new Form("\u53d6\u56de\u5bc6\u7801");
                        Command command = new Command("\u786e\u5b9a", Command.OK, 0);
                        Command command1 = new Command("\u53d6\u6d88", Command.CANCEL, 1);
                        inputField = new TextField("\u8d26\u53f7\uff1a", "", 16, TextField.ANY);
                        // Recovery form: the phone field here takes any text up to 16 characters.
                        messageField = new TextField("\u624b\u673a\u53f7\uff1a", "", 16, TextField.ANY);
                        form.append(inputField);
                        form.append(messageField);
                        form.addCommand(command);
                        form.addCommand(command1);
                        form.setCommandListener(this);
                        midlet.display.setCurrent(form);
                        break;
                    }
                case 115:
                    itemMenu.initLayout();
                    break;
                case 116:
                    itemMenu.loadIcons();
                    break;
                case 117:
                    itemMenu.loadIcons();
                    break;
                case 118:
                    itemMenu.loadPearlIcons();
                    break;
                case 119:
                    itemMenu.loadPearlIcons();
                    break;
                case 120:
                    itemMenu.initLayout();
                    break;
                case 121:
                    // States 121 and 123 use this class's showAddMaterialForm, not itemMenu.
                    showAddMaterialForm();
                    break;
                case 122:
                    itemMenu.initLayout();
                    break;
                case 123:
                    showAddMaterialForm();
                    break;
                case 124:
                    itemMenu.initLayout();
                    break;
                case 125:
                    itemMenu.initLayout();
                    break;
                default:
                    break;
            }
            // The new state is stored only after both switches. Leave steps see the old state as
            // screenState, and enter steps for states 50, 103 and -10 compare with it to find
            // where they were entered from.
            screenState = newState;
            if (resetCounter) {
                // When requested, the loading progress is cleared once the transition is complete.
                loadingProgress = 0;
            }
            return;
        }
        // While state 15 is shown and message mode is off, the request is kept here and nothing
        // else changes.
        pendingState = newState;
    }
}
