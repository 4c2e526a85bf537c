import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

public final class MainCanvas extends Canvas implements Runnable, CommandListener, ItemStateListener {
    public Image logoImage = Canvas3D.loadImage("/M.png");
    public static byte mode = 2;
    private static int waitLimit = 300;
    public static int[] itemIds = new int[20];
    private static int retryLimit = 100;
    private static long lastTick = 0L;
    public static byte screenState = 0;
    public static byte pendingState = 0;
    public static byte defaultMode = 1;
    private static int frameCounter = 0;
    public static int selectedIndex = 0;
    private static int idleTicks = 0;
    public static int currentCharId = 0;
    private static boolean active = false;
    public static boolean inMessageMode = false;
    private static byte pendingMode = 0;
    public static MainCanvas instance;
    private byte subMode = 0;
    public GameMidlet midlet = null;
    private byte menuDepth = 0;
    public int selectedSlot = -1;
    private byte volume = 3;
    public Form inputForm = null;
    public TextField inputField = null;
    private int x = 0;
    private int y = 0;
    private byte direction = 0;
    private int stepSize = 20;
    public int i = 0;
    public int introStep = 4;
    private int scale = 1;
    private int offsetX = 0;
    private Image backgroundDown = null;
    private Image backgroundUp = null;
    private byte focusIndex = -1;
    private int scrollX = 0;
    private int scrollY = 0;
    public Panel[] panels = null;
    private int timer = 0;
    private int delay = 0;
    private int counter = 0;
    public ScreenManager screenManager = new ScreenManager();
    private byte savedSelectedRow = 0;
    private byte savedSelectedColumn = 0;
    public TextField secondField = null;
    private int listTop = 0;
    private int listIndex = 0;
    private int pageCount = 1;
    private int pageIndex = 0;
    private SceneDecor[] decors;
    private byte logoMenuStep;
    private SceneEffect[] effects;
    private int entityCount;
    private SceneNpc[] npcs;
    public Hud hud;
    private SceneTrap[] traps;
    private Image logoMenuBackground;
    private Image mainMenu08;
    private int loadStep;
    private SceneMonster[] monsters;
    private int mapWidth;
    private int mapHeight;
    private SceneMap sceneMap;
    private SceneItem[] items;
    private int cameraX;
    private int cameraY;
    private String[] menuLines;
    private ScenePortal[] portals;
    private SceneEvent[] events;
    private Cutscene cutscene;
    private Image mainMenu01;
    private Image mainMenuTitle;
    private Image mainMenu09;
    private Image mainMenu05;
    private Image mainMenu12;
    private Image mainMenu07;
    private Image mainMenu06;
    private TextField thirdField = null;
    private TextField fourthField = null;
    private int lastKey;

    /**
     * Leaves the current screen state, releasing its resources, and enters the new one.
     * While in state 15 the change is only remembered unless message mode is on.
     */
    public final void setState(byte newState, boolean resetCounter) {
        // Transitions run from any state except 15. In state 15 they run only while inMessageMode
        // is set. Otherwise the request is only stored in pendingState, and nothing is released or
        // opened.
        if (screenState != 15 && screenState != 15 || inMessageMode) {
            screenManager.nextState = newState;
            // The selection resets to 0 only when the state actually changes. Calling again with
            // the current state keeps the highlighted entry.
            selectedIndex = newState != screenState ? 0 : selectedIndex;
            // release what the state being left holds
            switch (screenState) {
                case -10:
                    // States -10 and -11 share one screen. Going from -10 to -11 leaves it open,
                    // and entering -10 from -11 skips the open call.
                    if (newState != -11) {
                        screenManager.closeScreenMinus10();
                    }
                    break;
                case -4:
                    screenManager.closeScreenMinus4();
                    break;
                case -2:
                    screenManager.closeScreenMinus2();
                    break;
                case -1:
                    screenManager.closeScreenMinus1();
                    break;
                case 3:
                    {
                        // Leaving state 3 only fetches the player instance; nothing is stopped
                        // here.
                        MusicPlayer.getInstance();
                        break;
                    }
                case 6:
                    {
                        logoMenuBackground = null;
                        menuLines = null;
                        logoMenuStep = 0;
                        break;
                    }
                case 7:
                    // State 7 may be left before a map exists, so release only when one was
                    // loaded.
                    if (sceneMap != null) {
                        sceneMap.release();
                        clearSceneData();
                    }
                    break;
                case 9:
                    backgroundDown = null;
                    backgroundUp = null;
                    break;
                case 10:
                    if (sceneMap != null) {
                        sceneMap.release();
                    }
                    // Unlike state 7, scene data is cleared here even when no map was loaded.
                    clearSceneData();
                    break;
                case 11:
                    // States 11, 13, 14, 16, 17 and 18 call release without a null check, so
                    // sceneMap must be loaded whenever one of them is left.
                    sceneMap.release();
                    clearSceneData();
                    break;
                case 13:
                    sceneMap.release();
                    clearSceneData();
                    break;
                case 14:
                    sceneMap.release();
                    clearSceneData();
                    break;
                case 16:
                    sceneMap.release();
                    clearSceneData();
                    break;
                case 17:
                    sceneMap.release();
                    clearSceneData();
                    break;
                case 18:
                    sceneMap.release();
                    clearSceneData();
                    break;
                case 20:
                    // cutscene must be non-null when state 20 is left. It is nulled here, so
                    // leaving 20 again needs a new cutscene first.
                    cutscene.dispose();
                    cutscene = null;
                    break;
                case 30:
                    if (sceneMap != null) {
                        sceneMap.release();
                        clearSceneData();
                        // Only leaving state 30 drops the map and the scene arrays themselves.
                        // Entering state 6 afterwards allocates them again.
                        sceneMap = null;
                        monsters = null;
                        portals = null;
                        events = null;
                        items = null;
                        npcs = null;
                        effects = null;
                        traps = null;
                        decors = null;
                    }
                    break;
                case 33:
                    screenManager.closeScreen33();
                    break;
                case 35:
                    screenManager.closeScreen35();
                    break;
                case 37:
                    screenManager.closeScreen37();
                    break;
                case 39:
                    screenManager.closeScreen39();
                    break;
                case 45:
                    screenManager.closeScreen45();
                    break;
                case 46:
                    screenManager.closeScreen46();
                    break;
                case 48:
                    screenManager.closeScreen48();
                    break;
                case 50:
                    // Going from 50 to 51, 46 or 54 keeps screen 50 open, and its row and column
                    // are saved for the return trip.
                    if (newState != 51 && newState != 46 && newState != 54) {
                        screenManager.closeScreen50();
                        break;
                    }
                    // keep the selection so it can be restored when coming back
                    savedSelectedRow = (byte) instance.screenManager.selectedRow;
                    savedSelectedColumn = (byte) instance.screenManager.selectedColumn;
                    break;
                case 53:
                    screenManager.closeScreen53();
                    break;
                case 54:
                    screenManager.closeScreen54();
                    break;
                case 59:
                    screenManager.closeScreen59();
                    break;
                case 60:
                    screenManager.closeScreen60();
                    break;
                case 62:
                    screenManager.closeScreen62();
                    break;
                case 80:
                    screenManager.closeScreen80();
                    break;
                case 81:
                    screenManager.closeScreen81();
                    break;
                case 83:
                    screenManager.closeScreen83();
                    break;
                case 103:
                    // As with -10/-11, leaving 103 for that pair keeps screen 103 open, so
                    // returning to it needs no reopen.
                    if (newState != -10 && newState != -11) {
                        instance.screenManager.closeScreen103();
                    }
                    break;
                default:
                    break;
            }
            // This runs after the old state has dropped its references and before the new state
            // loads images, so freed memory can be reclaimed before new allocations.
            System.gc();
            if (screenManager != null) {
                // This is called after the old state is closed and before the new one is opened.
                screenManager.afterStateLeave();
            }
            // prepare the state being entered
            switch (newState) {
                case -10:
                    // screenState still holds the previous state here, because it is only updated
                    // after both switches.
                    if (screenState != -11) {
                        screenManager.openScreenMinus10();
                    }
                    break;
                case -6:
                    screenManager.openScreenMinus6();
                    // The column is reset after the open call, so it starts at 0 whatever the open
                    // left behind.
                    screenManager.selectedColumn = 0;
                    break;
                case -5:
                    // State -5 reuses screen 33's open and then selects sub-state 6. The
                    // assignment comes after the open call, so it is the value left in place.
                    screenManager.openScreen33();
                    screenManager.subState = 6;
                    break;
                case -4:
                    screenManager.openScreenMinus4();
                    break;
                case -2:
                    screenManager.openScreenMinus2();
                    break;
                case -1:
                    screenManager.openScreenMinus1();
                    break;
                case 3:
                    MusicPlayer.getInstance().play((byte) 3);
                    break;
                case 6:
                    {
                        MusicPlayer.getInstance().play((byte) 6);
                        logoMenuBackground = Canvas3D.loadImage("/LogoMenu_Background.png");
                        logoMenuStep = 0;
                        // The scene arrays are allocated only once and reused on later visits.
                        // Capacities are 15 monsters, 5 portals, 10 events, 10 items, 5 NPCs, 10
                        // effects, 5 traps and 8 decors.
                        if (monsters == null) {
                            monsters = new SceneMonster[15];
                            portals = new ScenePortal[5];
                            events = new SceneEvent[10];
                            items = new SceneItem[10];
                            npcs = new SceneNpc[5];
                            effects = new SceneEffect[10];
                            traps = new SceneTrap[5];
                            decors = new SceneDecor[8];
                        }
                        // Two panels are created afresh on every entry to state 6.
                        panels = new Panel[2];
                        break;
                    }
                case 9:
                    {
                        introStep = 0;
                        // Both backgrounds load only when absent. Leaving state 9 nulls them, so
                        // every new entry to 9 reloads them.
                        if (backgroundUp == null) {
                            backgroundUp = Canvas3D.loadImage("/Background_Up.png");
                        }
                        if (backgroundDown == null) {
                            backgroundDown = Canvas3D.loadImage("/Background_Down.png");
                        }
                        break;
                    }
                case 12:
                    {
                        // Each form state builds a new Form and makes it current in place of this
                        // canvas. Replies arrive through this class as CommandListener.
                        inputForm = new Form("\u767b\u5f55");
                        // Command type 4 is OK and type 3 is CANCEL. OK gets the higher priority,
                        // 0, against 1 for CANCEL.
                        Command command = new Command("\u786e\u5b9a", 4, 0);
                        Command command1 = new Command("\u53d6\u6d88", 3, 1);
                        // TextField constraint 0 is ANY, so any text is allowed, here up to 5
                        // characters.
                        inputField = new TextField("\u89d2\u8272\u540d\u79f0\uff1a", "", 5, 0);
                        inputForm.append(inputField);
                        inputForm.addCommand(command);
                        inputForm.addCommand(command1);
                        inputForm.setCommandListener(this);
                        midlet.display.setCurrent(inputForm);
                        break;
                    }
                case 15:
                    // Entering 15 starts loading. From here on setState only records pendingState
                    // until message mode is set.
                    LoadingTask.getInstance().start(0);
                    break;
                case 19:
                    {
                        // All eight menu images come from entries of the "/ui.ddt" archive.
                        mainMenu01 = Canvas3D.createImage(Canvas3D.readArchiveEntry("/ui.ddt", "MainMenu_01.png"));
                        mainMenu08 = Canvas3D.createImage(Canvas3D.readArchiveEntry("/ui.ddt", "MainMenu_08.png"));
                        mainMenu05 = Canvas3D.createImage(Canvas3D.readArchiveEntry("/ui.ddt", "MainMenu_05.png"));
                        mainMenu12 = Canvas3D.createImage(Canvas3D.readArchiveEntry("/ui.ddt", "MainMenu_12.png"));
                        mainMenuTitle = Canvas3D.createImage(Canvas3D.readArchiveEntry("/ui.ddt", "MainMenu_ziti.png"));
                        mainMenu07 = Canvas3D.createImage(Canvas3D.readArchiveEntry("/ui.ddt", "MainMenu_07.png"));
                        mainMenu06 = Canvas3D.createImage(Canvas3D.readArchiveEntry("/ui.ddt", "MainMenu_06.png"));
                        mainMenu09 = Canvas3D.createImage(Canvas3D.readArchiveEntry("/ui.ddt", "MainMenu_09.png"));
                        introStep = 0;
                        break;
                    }
                case 33:
                    screenManager.openScreen33();
                    break;
                case 35:
                    screenManager.openScreen35();
                    break;
                case 37:
                    screenManager.openScreen37();
                    break;
                case 39:
                    screenManager.openScreen39();
                    break;
                case 41:
                    screenManager.openScreen41();
                    break;
                case 42:
                    screenManager.openScreen42();
                    break;
                case 44:
                case 55:
                    // States 44 and 55 share the same entry action.
                    instance.hud.show();
                    break;
                case 45:
                    screenManager.openScreen45();
                    break;
                case 46:
                    screenManager.openScreen46();
                    break;
                case 47:
                    screenManager.openScreen47();
                    break;
                case 48:
                    screenManager.openScreen48();
                    break;
                case 50:
                    // Coming back to 50 from 51, 46 or 54 restores the saved row and column
                    // instead of opening the screen again.
                    if (screenState != 51 && screenState != 46 && screenState != 54) {
                        screenManager.openScreen50();
                        break;
                    }
                    instance.screenManager.selectedRow = savedSelectedRow;
                    instance.screenManager.selectedColumn = savedSelectedColumn;
                    break;
                case 51:
                    {
                        inputForm = new Form("\u8f93\u5165\u6570\u91cf(1-99)");
                        Command command = new Command("\u786e\u5b9a", 4, 0);
                        Command command1 = new Command("\u53d6\u6d88", 3, 1);
                        // Constraint 2 is NUMERIC. Two characters allow at most 99; any range
                        // check against 1 happens elsewhere.
                        inputField = new TextField("\u7269\u54c1\u6570\u91cf\uff1a", "", 2, 2);
                        inputForm.append(inputField);
                        inputForm.addCommand(command);
                        inputForm.addCommand(command1);
                        inputForm.setCommandListener(this);
                        midlet.display.setCurrent(inputForm);
                        break;
                    }
                case 52:
                    screenManager.openScreen52();
                    break;
                case 53:
                    screenManager.openScreen53();
                    break;
                case 58:
                    {
                        inputForm = new Form("\u8f93\u5165\u4e22\u5f03\u6570\u91cf");
                        Command command = new Command("\u786e\u5b9a", 4, 0);
                        Command command1 = new Command("\u53d6\u6d88", 3, 1);
                        // Constraint 2 is NUMERIC, allowing up to 10 digits.
                        inputField = new TextField("\u4e22\u5f03\u6570\u91cf\uff1a", "", 10, 2);
                        inputForm.append(inputField);
                        inputForm.addCommand(command);
                        inputForm.addCommand(command1);
                        inputForm.setCommandListener(this);
                        midlet.display.setCurrent(inputForm);
                        break;
                    }
                case 59:
                    screenManager.openScreen59();
                    break;
                case 60:
                    screenManager.openScreen60();
                    break;
                case 61:
                    {
                        inputForm = new Form("\u8f93\u5165\u4f60\u7684\u59d3\u540d");
                        Command command = new Command("\u786e\u5b9a", 4, 0);
                        Command command1 = new Command("\u53d6\u6d88", 3, 1);
                        inputField = new TextField("\u59d3\u540d", "", 4, 0);
                        inputForm.append(inputField);
                        inputForm.addCommand(command);
                        inputForm.addCommand(command1);
                        inputForm.setCommandListener(this);
                        midlet.display.setCurrent(inputForm);
                        break;
                    }
                case 62:
                    screenManager.openScreen62();
                    break;
                case 65:
                    screenManager.openScreen65();
                    break;
                case 66:
                    {
                        inputForm = new Form("\u8f93\u5165\u4f60\u7684\u7b7e\u540d");
                        Command command = new Command("\u786e\u5b9a", 4, 0);
                        Command command1 = new Command("\u53d6\u6d88", 3, 1);
                        // Only secondField is placed on this form. inputField keeps whatever an
                        // earlier form left in it.
                        secondField = new TextField("\u7b7e\u540d", "", 30, 0);
                        inputForm.append(secondField);
                        inputForm.addCommand(command);
                        inputForm.addCommand(command1);
                        inputForm.setCommandListener(this);
                        midlet.display.setCurrent(inputForm);
                        break;
                    }
                case 67:
                    {
                        inputForm = new Form("\u8f93\u5165\u644a\u4f4d\u540d\u79f0");
                        Command command = new Command("\u786e\u5b9a", 4, 0);
                        Command command1 = new Command("\u53d6\u6d88", 3, 1);
                        inputField = new TextField("\u540d\u79f0", "", 5, 0);
                        inputForm.append(inputField);
                        inputForm.addCommand(command);
                        inputForm.addCommand(command1);
                        inputForm.setCommandListener(this);
                        midlet.display.setCurrent(inputForm);
                        break;
                    }
                case 68:
                    {
                        inputForm = new Form("\u8f93\u5165\u644a\u4f4d\u7b80\u4ecb");
                        Command command = new Command("\u786e\u5b9a", 4, 0);
                        Command command1 = new Command("\u53d6\u6d88", 3, 1);
                        inputField = new TextField("\u7b80\u4ecb", "", 32, 0);
                        inputForm.append(inputField);
                        inputForm.addCommand(command);
                        inputForm.addCommand(command1);
                        inputForm.setCommandListener(this);
                        midlet.display.setCurrent(inputForm);
                        break;
                    }
                case 69:
                    {
                        inputForm = new Form("\u8f93\u5165\u4f60\u7684\u5bc6\u7801");
                        Command command = new Command("\u786e\u5b9a", 4, 0);
                        Command command1 = new Command("\u53d6\u6d88", 3, 1);
                        inputField = new TextField("\u8f93\u5165\u5bc6\u7801", "", 6, 0);
                        // Two 6-character fields are shown, so the two entries can be compared.
                        secondField = new TextField("\u518d\u6b21\u8f93\u5165\u5bc6\u7801", "", 6, 0);
                        inputForm.append(inputField);
                        inputForm.append(secondField);
                        inputForm.addCommand(command);
                        inputForm.addCommand(command1);
                        inputForm.setCommandListener(this);
                        midlet.display.setCurrent(inputForm);
                        break;
                    }
                case 70:
                    {
                        inputForm = new Form("\u6446\u644a");
                        Command command = new Command("\u786e\u5b9a", 4, 0);
                        Command command1 = new Command("\u53d6\u6d88", 3, 1);
                        // The price is numeric with up to 8 digits. The quantity below is numeric,
                        // up to 2 digits, and starts at "1".
                        inputField = new TextField("\u7269\u54c1\u4ef7\u683c\uff1a", "", 8, 2);
                        secondField = new TextField("\u7269\u54c1\u6570\u91cf\uff1a", "1", 2, 2);
                        inputForm.append(inputField);
                        inputForm.append(secondField);
                        inputForm.addCommand(command);
                        inputForm.addCommand(command1);
                        inputForm.setCommandListener(this);
                        midlet.display.setCurrent(inputForm);
                        break;
                    }
                case 71:
                    {
                        inputForm = new Form("\u8f93\u5165\u4e70\u5165\u6570\u91cf");
                        Command command = new Command("\u786e\u5b9a", 4, 0);
                        Command command1 = new Command("\u53d6\u6d88", 3, 1);
                        inputField = new TextField("\u4e70\u5165\u6570\u91cf\uff1a", "", 10, 2);
                        inputForm.append(inputField);
                        inputForm.addCommand(command);
                        inputForm.addCommand(command1);
                        inputForm.setCommandListener(this);
                        midlet.display.setCurrent(inputForm);
                        break;
                    }
                case 72:
                    {
                        inputForm = new Form("\u8f93\u5165\u6446\u644a\u5bc6\u7801");
                        Command command = new Command("\u786e\u5b9a", 4, 0);
                        Command command1 = new Command("\u53d6\u6d88", 3, 1);
                        inputField = new TextField("\u5bc6\u7801\uff1a", "", 10, 0);
                        inputForm.append(inputField);
                        inputForm.addCommand(command);
                        inputForm.addCommand(command1);
                        inputForm.setCommandListener(this);
                        midlet.display.setCurrent(inputForm);
                        break;
                    }
                case 80:
                    screenManager.openScreen80();
                    break;
                case 81:
                    screenManager.openScreen81();
                    break;
                case 82:
                    screenManager.openScreen82();
                    break;
                case 83:
                    screenManager.openScreen83();
                    break;
                case 84:
                    {
                        inputForm = new Form("\u8f93\u5165\u8d2d\u4e70\u6570\u91cf");
                        Command command = new Command("\u786e\u5b9a", 4, 0);
                        Command command1 = new Command("\u53d6\u6d88", 3, 1);
                        inputField = new TextField("\u8d2d\u4e70\u6570\u91cf\uff1a", "", 10, 2);
                        inputForm.append(inputField);
                        inputForm.addCommand(command);
                        inputForm.addCommand(command1);
                        inputForm.setCommandListener(this);
                        midlet.display.setCurrent(inputForm);
                        break;
                    }
                case 85:
                    screenManager.openScreen85();
                    break;
                case 103:
                    if (screenState != -10 && screenState != -11) {
                        instance.screenManager.openScreen103();
                    }
                    break;
                case 110:
                    {
                        inputForm = new Form("\u767b\u5f55");
                        Command command = new Command("\u786e\u5b9a", 4, 0);
                        Command command1 = new Command("\u53d6\u6d88", 3, 1);
                        // Both fields accept any text, up to 16 characters each.
                        inputField = new TextField("\u8d26\u53f7\uff1a", "", 16, 0);
                        secondField = new TextField("\u5bc6\u7801\uff1a", "", 16, 0);
                        inputForm.append(inputField);
                        inputForm.append(secondField);
                        inputForm.addCommand(command);
                        inputForm.addCommand(command1);
                        inputForm.setCommandListener(this);
                        midlet.display.setCurrent(inputForm);
                        break;
                    }
                case 111:
                    {
                        inputForm = new Form("\u6ce8\u518c");
                        Command command = new Command("\u786e\u5b9a", 4, 0);
                        Command command1 = new Command("\u53d6\u6d88", 3, 1);
                        // This form has four fields. The first three accept any text up to 10
                        // characters; the last is numeric with up to 11 digits.
                        inputField = new TextField("\u8d26\u53f7\uff1a", "", 10, 0);
                        secondField = new TextField("\u5bc6\u7801\uff1a", "", 10, 0);
                        thirdField = new TextField("\u786e\u8ba4\u5bc6\u7801\uff1a", "", 10, 0);
                        fourthField = new TextField("\u624b\u673a\u53f7\uff1a", "", 11, 2);
                        inputForm.append(inputField);
                        inputForm.append(secondField);
                        inputForm.append(thirdField);
                        inputForm.append(fourthField);
                        inputForm.addCommand(command);
                        inputForm.addCommand(command1);
                        inputForm.setCommandListener(this);
                        midlet.display.setCurrent(inputForm);
                        break;
                    }
                case 112:
                    {
                        // This form has four fields: the first accepts up to 16 characters, the
                        // other three up to 10.
                        inputForm = new Form("\u4fee\u6539\u5bc6\u7801");
                        Command command = new Command("\u786e\u5b9a", 4, 0);
                        Command command1 = new Command("\u53d6\u6d88", 3, 1);
                        inputField = new TextField("\u8d26\u53f7\uff1a", "", 16, 0);
                        secondField = new TextField("\u539f\u5bc6\u7801\uff1a", "", 10, 0);
                        thirdField = new TextField("\u65b0\u5bc6\u7801\uff1a", "", 10, 0);
                        fourthField = new TextField("\u786e\u8ba4\u5bc6\u7801\uff1a", "", 10, 0);
                        inputForm.append(inputField);
                        inputForm.append(secondField);
                        inputForm.append(thirdField);
                        inputForm.append(fourthField);
                        inputForm.addCommand(command);
                        inputForm.addCommand(command1);
                        inputForm.setCommandListener(this);
                        midlet.display.setCurrent(inputForm);
                        break;
                    }
                case 113:
                    {
                        inputForm = new Form("\u53d6\u56de\u5bc6\u7801");
                        Command command = new Command("\u786e\u5b9a", 4, 0);
                        Command command1 = new Command("\u53d6\u6d88", 3, 1);
                        inputField = new TextField("\u8d26\u53f7\uff1a", "", 16, 0);
                        // Both fields use constraint 0, ANY, so the second one is not limited to
                        // digits.
                        secondField = new TextField("\u624b\u673a\u53f7\uff1a", "", 16, 0);
                        inputForm.append(inputField);
                        inputForm.append(secondField);
                        inputForm.addCommand(command);
                        inputForm.addCommand(command1);
                        inputForm.setCommandListener(this);
                        midlet.display.setCurrent(inputForm);
                        break;
                    }
                case 115:
                    screenManager.openScreen115();
                    break;
                case 116:
                    screenManager.openScreen116();
                    break;
                case 117:
                    // State 117 opens the same screen as 116.
                    screenManager.openScreen116();
                    break;
                case 118:
                    screenManager.openScreen118();
                    break;
                case 119:
                    // State 119 opens the same screen as 118.
                    screenManager.openScreen118();
                    break;
                case 120:
                    // States 120, 122, 124 and 125 all reuse screen 115's open.
                    screenManager.openScreen115();
                    break;
                case 121:
                    // States 121 and 123 use this class's openScreen121, not screenManager.
                    openScreen121();
                    break;
                case 122:
                    screenManager.openScreen115();
                    break;
                case 123:
                    openScreen121();
                    break;
                case 124:
                    screenManager.openScreen115();
                    break;
                case 125:
                    screenManager.openScreen115();
                    break;
                default:
                    break;
            }
            // This is updated last, so every leave branch sees the new state in newState and every
            // open branch sees the old one in screenState.
            screenState = newState;
            if (resetCounter) {
                // When requested, the character id is cleared once the transition is complete.
                currentCharId = 0;
            }
            return;
        }
        // This is only reached while in state 15 without message mode. The request is kept here
        // and nothing else changes.
        pendingState = newState;
    }
}
