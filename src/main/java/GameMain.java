import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

public final class GameMain extends Canvas implements Runnable, CommandListener, ItemStateListener {
    /**
     * Static, so it changes shared state for every reader. It also always leaves message mode.
     */
    public static void setViewport(int charId, int height) {
        lineHeight = height;
        currentCharId = charId;
        inMessageMode = false;
    }

    public Image logoImage = ResourceLoader.loadImage("/M.png");
    public static byte mode = 2;

    private static int timeoutMs = 300;

    public static int[] itemIds = new int[20];

    public static String[] itemNames = new String[20];

    private static int maxLines = 100;

    public static String inputText = "";
    private static long lastTime = 0;
    public static byte screenState = 0;
    public static byte pendingState = 0;
    private byte menuState = 0;
    public MessageMenu midlet = null;
    public static byte focusIndex = 1;
    private static int pendingCount = 0;

    public static int selectedIndex = 0;
    private static int cursorPos = 0;

    public static int currentCharId = 0;
    public static int lineHeight = 30;
    static GameMap gameData = null;

    public static String versionText = "2.0.0";
    public static int screenWidth = 176;
    public static int screenHeight = 208;
    private static boolean isLoading = false;

    public static boolean inMessageMode = false;

    private static byte previousState = 0;
    private static Ticker hintTicker = new Ticker("您的发言太频繁");
    public static String statusText;
    public static String serverAddress;
    private static int frameCounter;
    public static Font[] fonts;
    public static GameMain instance;
    private byte pbMode = 0;
    private byte cursorIndex = 0;

    Alert alertBox = null;

    public int selectedIndex2 = -1;

    private byte barHeight = 7;
    private byte barWidth = 3;



    public ChoiceGroup choiceGroup = null;


    public int[] checkboxStates = {0, 0, 0, 0, 0};

    private Command backCommand = null;


    public Form form = null;
    private Command backCommand2 = null;
    public TextField inputField = null;




    private int dialogTimer = 0;

    public int goldCount = 0;


    private int scrollY = 0;

    public byte selectedSlot = 0;


    public int exp = 0;


    private long[] timestamps = new long[1];
    private byte currentSlot = 0;


    private int rowHeight = 20;
    public int counter = 0;
    public int menuIndex = 4;
    private int animFrame = 0;
    private int pageSize = 1;
    private int aboutScroll = 0;
    public long startTime = 0L;
    public long lastPing = 0L;
    private Image backgroundDownImage = null;
    private Image[] iconImages = null;
    private Image backgroundUpImage = null;
    private byte iconState = -1;
    private int cameraX = 0;
    private int cameraY = 0;
    public GameState[] players = null;
    public int playerCount = 0;
    public GameState player = null;
    private int cellHeight = 0;
    private int cellWidth = 0;
    private short buyCount = 0;
    private int dragOffset = 0;
    public int listIndex = 0;
    String accountName = null;
    String roleNameInput = "";
    String hintText = "";
    String passwordInput = "";
    private String netStatus = "网络处理中      ";
    private String lastMessage = "";
    public String chatInput = "";
    String errorText = null;
    private String chatLine = "";
    String[] dialogLines = null;

    private String bubbleParts[] = null;

    private String alertText = "";


    public short accountStatus = -1;
    public long lastSaveTime = 0L;
    public String searchText = "";
    public int unreadCount = 0;
    public String guildName = "";
    public ItemMenu itemMenu = new ItemMenu();
    private boolean redrawPending = false;
    private byte inputMode = 0;
    private byte inputStep = 0;
    public TextField messageField = null;
    private int listTop = 0;
    private int listBottom = 0;
    /**
     * Starts with room for one element and grows by one at a time.
     */
    public Vector messageQueue = new Vector(1, 1);
    private boolean paused = false;
    public boolean connected = false;
    public boolean loggedIn = false;
    private boolean keyHeld = false;
    public boolean soundEnabled = true;
    public int viewWidth;
    public int viewHeight;
    public boolean showNames = true;
    public boolean showChat = true;
    public boolean showTeam = false;
    public boolean autoFight = false;
    public boolean chatVisible = false;
    private boolean retrying = false;
    private boolean waitingReply = false;
    private int pageCount = 1;
    private int pageIndex = 0;
    /**
     * Starts with room for four requests and grows by two.
     */
    private Vector pendingRequests = new Vector(4, 2);
    /**
     * Identity order: index i holds digit i.
     */
    private int[] digitOrder = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
    public boolean menuOpen = false;
    private boolean scrolling = false;
    private boolean firstFrame = true;
    private boolean dialogOpen = false;
    private boolean exitRequested = false;
    boolean repaintNeeded = true;
    public String  password;
    public String accountName2;
    private CharButton[] charButtons;
    private byte level;
    public byte mapId;
    public byte mapLayer;
    private byte levelBars;
    public byte[][] serverLoad;
    private Button[] buttons;
    private int hitCount;
    private boolean awaitingInput;
    private CheckBox[] checkBoxes;
    public int delayCounter;
    public TaskPanel audioHandler;
    private CharacterSlot[] cacheC;
    public int mapWidth;
    public int mapHeight;
    Image buttonImage;
    private Image logoBackground;
    public Image[] frames;
    private Image cursorImage;
    Image cacheImage;
    Image bannerImage;
    public boolean[][] mapFlags;
    public boolean isBusy;
    private boolean isHidden;
    private boolean autoLogin;
    private int nextIndex;
    private Label[] cacheD;
    private byte[] pendingBytes;
    public short[][] mapTable;
    public short[][][] layerIds;
    private int bestScore;
    private int bestTime;
    public int[][] listData;
    public byte dirtyFlag;
    private long currentTime;
    private Dialog activeDialog;
    public byte[] mapData;
    private Control[] controls;
    private int mapPixelW;
    private int rowCount;
    public short nextMapId;
    private volatile Thread gameThread;
    private int fieldIndex;
    public String[] itemList;
    public String nameText;
    public byte difficulty;
    public long lastSeen;
    public String accountName3;
    public String password2;
    public String footerText;
    public String nextMapName;
    public String[][] serverUrls;
    private String[] descTexts;
    public String[] hintTexts;
    private String[] tabLabels;
    private String[] commandNames;
    private String[] herbNames;
    private String[] equipNames;
    String localeTag;
    public String[] serverNames;
    private ShopBox[] shopBoxes;
    private InputField[] inputFields;
    private AnimationView animationView;
    private long frameDuration;
    private Image cursorImage2;
    public Vector    sprites;
    public Vector    effects;
    public String[][] chatTabs;
    public String[][] infoRows;
    private byte[] flagData;
    private byte graphicsQuality;
    private Image mainMenuImageZiti;
    private Image itemImage;
    private Image helpIcon;
    private Image closeIcon;
    private Image footerLeft;
    private Image cursorImage3;
    public Image backgroundImage;
    Image gridImage;
    Image highlightImage;
    Image arrowImage;
    private String[] aboutLines;
    private byte pageState;
    private TextField chatField = null;
    private TextField nameField = null;
    public boolean isEditing = false;
    private String lastInput = "";
    private int dialogType;



    /**
     * Bare object: none of the setup in the other constructor runs, so instance, fonts and
     * itemNames keep whatever state they already had.
     */
    public GameMain() {
    }

    public GameMain(MessageMenu midlet) {
        setFullScreenMode(true);
        // Assigned before any other setup, so code that reads GameMain.instance while the
        // constructor is still running sees this object.
        instance = this;
        this.midlet = midlet;

        SoundPlayer.init();
        ResourceCache.init();
        GameMain game = this;

        GameMain.fonts = new Font[4];
        GameMain.fonts[0] = Font.getDefaultFont();
        // MIDP constants: monospace face (32), plain style (0), small size (8).
        GameMain.fonts[1] = Font.getFont(32, 0, 8);
        // System face, plain style, medium size.
        GameMain.fonts[2] = Font.getFont(0, 0, 0);
        // System face, plain style, large size (16).
        GameMain.fonts[3] = Font.getFont(0, 0, 16);
        game.graphicsQuality = (byte)0;
        game.setGraphicsQuality(game.graphicsQuality);
        game.setFlag(28, (byte)1);
        game.setFlag(29, (byte)0);

        game.tabLabels = new String[]{"周围玩家", "  聊天", "  摆摊", "  队伍", "  好友"};
        String[] menuLabels = { "喂养", "修行", "技能", "守护神"};
        String[] channelLabels = { "频道设置",  "短信",  "聊天"};
        String[] socialLabels = {"好友管理",  "队伍",  "周围玩家"};
        game.equipNames = new String[]{"退出游戏","游戏帮助", "聊天设置", "好友设置", "个人设置", "系统设置"};
        // Fills every slot with an empty string so the names are never null. The bound of 20
        // matches the array length set in itemNames and itemIds.
        for (int i = 0; i < 20; i++) {
            itemNames[i] = "";
        }
        GameScreen.getInstance().loadNpcCaches();
            // Runs last, after the fonts, graphics quality, flags and NPC caches have been set up.
            setState((byte) 3, false);

    }


	/**
	 * Only creates a thread when none is referenced, so a second start() while one is held does
	 * nothing. Synchronized with stop() so the check and the assignment cannot interleave with a
	 * clear.
	 */
	public final synchronized void start() {
   		if (this.gameThread == null) {
        	this.gameThread = new Thread(this);
        	this.gameThread.start();
    	}
   	}
   	
   	/**
   	 * Only drops the reference; the thread is not interrupted or joined. It keeps running unless
   	 * its own loop reads the volatile gameThread field, and a later start() will create a new
   	 * thread.
   	 */
   	public final synchronized void stop() {
		this.gameThread = null;
    }
}
