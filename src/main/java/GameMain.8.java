import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

public final class GameMain extends Canvas implements Runnable,
        CommandListener, ItemStateListener
{
    public Image logoImage = ResourceLoader.loadImage("/M.png");
    public static byte mode = 2;
    public static String[] itemNames = new String[20];
    private static int pollInterval = 100;
    public static String inputText = "";
    public static byte screenState = 0;
    public static byte pendingState = 0;
    public static byte modeFlag = 1;
    public static int selectedIndex = 0;
    public static int currentCharId = 0;
    static GameMap gameData = null;
    public static String versionText = "2.0.0";
    private static boolean running = false;
    public static boolean inMessageMode = false;
    private static Ticker hintTicker = new Ticker("您的发言太频繁");
    public static Font[] fonts;
    public static GameMain instance;
    private byte menuState = 0;
    public MessageMenu midlet = null;
    private byte cursorIndex = 0;
    private byte chatMode = 0;
    public int selectedIndex2 = -1;
    private byte barWidth = 3;
    public ChoiceGroup choiceGroup = null;
    public int[] checkboxStates = { 0, 0, 0, 0, 0 };
    private Command backCommand = null;
    public Form form = null;
    private Command backCommand2 = null;
    public TextField inputField = null;
    private int dialogTimer = 0;
    private int scrollY = 0;
    private byte currentSlot = 0;
    private int rowHeight = 20;
    public int counter = 0;
    public int menuIndex = 4;
    private int animFrame = 0;
    private byte iconState = -1;
    private int cameraX = 0;
    private int cameraY = 0;
    public GameState[] players = null;
    public GameState player = null;
    private int cellHeight = 0;
    private int cellWidth = 0;
    private byte lastState = 0;
    public TextField inputField2 = null;
    private boolean paused2 = false;
    public boolean busy2 = false;
    private boolean chatMode2 = false;
    private byte level;
    private boolean awaitingInput;
    Image buttonImage;
    public Image[] frames;
    private Image cursorImage;
    Image cacheImage;
    Image bannerImage;
    private int viewWidth;
    private int viewHeight;
    public byte dirtyFlag;
    private long currentTime;
    private int mapPixelW;
    private int mapPixelH;
    private int fieldIndex;
    public String nameText;
    public byte difficulty;
    public long accountCode;
    private String[] descTexts;
    private String[] herbNames;
    public String[] serverNames;
    private Image backgroundImage;
    public Vector effects;
    private Image mainMenuImageZiti;
    private Image itemImage;
    private Image helpIcon;
    private Image closeIcon;
    private Image footerLeft;
    private Image cursorImage3;

    public static void releaseGameData()
    {
        if (gameData != null)
        {
            gameData.release();
            gameData = null;
        }
    }

    /**
     * Only the first matching effect is released and removed. Returning at once means the index
     * shift from removeElementAt never affects the loop.
     */
    public final void removeTokenById(long token)
    {
        if (effects != null)
        {
            for (int i = 0; i < effects.size(); i++)
            {
                GameState2 gs = (GameState2) effects.elementAt(i);
                long gsToken = gs.tokenId;

                if (gsToken == token)
                {
                    gs.release();
                    effects.removeElementAt(i);
                    return;
                }
            }
        }
    }

    /**
     * The loop does not stop at a match, so the last matching effect is returned, or null when
     * none match.
     */
    public final GameState2 findTokenById(long token)
    {
        GameState2 tkn = null;

        for (int i = 0; i < this.effects.size(); i++)
        {
            GameState2 gs = (GameState2) this.effects.elementAt(i);

            long gsToken = gs.tokenId;

            if (gsToken == token)
            {
                tkn = (GameState2) this.effects.elementAt(i);
            }
        }

        return tkn;
    }

    /**
     * Dropping these references before System.gc() lets the images be collected.
     */
    public final void releaseImages()
    {
        GameScreen.getInstance().pendingImage = null;
        GameScreen.getInstance();
        GameScreen.getInstance().bubbleFrames = null;
        GameScreen.getInstance().tipText = null;
        GameScreen.getInstance();

        this.buttonImage = null;
        this.cacheImage = null;

        this.bannerImage = null;

        this.frames = null;

        System.gc();
    }

    private void releaseWidget()
    {
        if (this.player != null)
        {
            this.player.release();
        }

        this.player = null;
    }

    public static void stopEngine()
    {
        SoundPlayer.getInstance().reset();
    }

    /**
     * The shared reset runs for every value. Only 0 and 1 also release map data, images and the
     * player, and 1 additionally switches back to this canvas in state 6. The UI images are
     * reloaded at the end in every case.
     */
    public final void resetToState(int nGameState)
    {
        if(instance.gameState.form != null)
            instance.gameState.form = null;
        
        GameScreen.getInstance().chatLog = null;
        // The loop bound of 20 matches the length of itemNames.
        for (int i = 0; i < 20; i++)
        {
            itemNames[i] = ""; // 清空名称数组
        }

        instance.autoMode = true;

        instance.gameState.entries.removeAllElements();

        instance.gameState.slot = -1;
        instance.gameState.count = 0;

        instance.gameState.ready = false;

        instance.updateMaxIndex();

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

            // inMessageMode is true only while the state change, sound reset and display switch
            // run, and is cleared again before returning.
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
     * The first character is the reward kind and the value starts at index 2, e.g. "2:500" gives
     * money 500. Kind 4 and unknown kinds return "". A non-digit first character or a non-numeric
     * value for kinds 1, 2, 5 and 6 throws NumberFormatException.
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

            String nTotalSecond = str.substring(2, str.length());

            targetText = "得到称号 " + nTotalSecond;
            break;
        case 5:

            int _targetText = Integer.parseInt(str.substring(2, str.length()));

            targetText = "得到声望 " + _targetText;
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
     * Only 1 keeps modeFlag at 1. Every other byte clears it.
     */
    public static void setStateFromByte(byte p)
    {
        switch (p)
        {
        case 1:
            modeFlag = 1;
            break;
        default:
            modeFlag = 0;
        }
    }

    public final void showLoading(byte p)
    {
        setStatusText(true, "加载资源请稍候...");

        this.cursorIndex = 2;

        this.chatMode = p;
    }

    // 按地图宽高比选择排列方式（0 或 1），再以 128 为定点倍数计算缩放与位置
    private void computeLayout(int nTotalSecond, int nCurMaxSecond)
    {
        int gridTotalWidth = MapRenderer.cols * 12;
        int gridTotalHeight = MapRenderer.rows * 12;

        // Both sides use integer division, so when the grid is smaller than the screen both
        // quotients are 0 and layout 0 is chosen. The result is also kept in iconState.
        byte layoutMode = this.iconState = (byte) (gridTotalWidth
                / nTotalSecond >= gridTotalHeight / nCurMaxSecond ? 0 : 1);
        // Layout 0 keeps 6 pixels of width and 98 of height (20 + 70 + 8) for the rest of the
        // screen. Layout 1 keeps 78 of width and 25 of height.
        int boxWidth = (layoutMode == 0 ? nTotalSecond - 6
                : nTotalSecond - 68 - 10);
        int totalRenderHeight = (layoutMode == 0 ? nCurMaxSecond - 20 - 70 - 8
                : nCurMaxSecond - 20 - 5);
        int totalWidth = (layoutMode == 0 ? boxWidth : totalRenderHeight);
        int totalRenderWidth = (layoutMode == 0 ? totalRenderHeight : boxWidth);

        if (layoutMode == 0)
        {
            this.mapPixelW = (gridTotalWidth * 128 + (totalWidth - 1))
                    / totalWidth;
            this.mapPixelH = (gridTotalHeight * 128 + (totalRenderWidth - 1))
                    / totalRenderWidth;
        }
        else
        {
            this.mapPixelW = (gridTotalWidth * 128 + (totalRenderWidth - 1))
                    / totalRenderWidth;
            this.mapPixelH = (gridTotalHeight * 128 + (totalWidth - 1))
                    / totalWidth;
        }

        // Converting back with the rounded-up scale can come out a few pixels under the box. In
        // the example, 170 becomes 169.
        this.viewWidth = (gridTotalWidth * 128 + (this.mapPixelW - 1))
                / this.mapPixelW;
        this.viewHeight = (gridTotalHeight * 128 + (this.mapPixelH - 1))
                / this.mapPixelH;

        this.cellWidth = (12 * 128 + (this.mapPixelW - 1)) / this.mapPixelW;
        this.cellHeight = (12 * 128 + (this.mapPixelH - 1)) / this.mapPixelH;

        // The shift binds looser than the minus, so layout 0 centres the view horizontally: (176 -
        // 169) >> 1 = 3. Layout 1 places it 3 pixels from the right edge, 22 down.
        this.cameraX = (layoutMode == 0 ? nTotalSecond - this.viewWidth >> 1
                : nTotalSecond - this.viewWidth - 3);
        this.cameraY = (layoutMode == 0 ? nCurMaxSecond - this.viewHeight - 3
                : 22);
    }

    /**
     * Text of up to 3 characters is drawn on one line at y. Longer text puts its first 3
     * characters 17 pixels above y and everything else on one line at y, e.g. "ABCDE" draws "ABC"
     * and then "DE".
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

    private void releaseItems()
    {
        this.players = null;

        System.gc();
    }

    /**
     * This is true when the hundreds digit is 9 (e.g. 1900 / 100 = 19, and 19 % 10 = 9) or for the
     * three listed ids.
     */
    private static boolean isSpecialCard(int nAddExp)
    {
        if ((nAddExp / 100 % 10 == 9) || (nAddExp == 1041) || (nAddExp == 1051)
                || (nAddExp == 1131))
        {
            return true;
        }
        return false;
    }

    /**
     * This only searches when the player's card passes isSpecialCard. It returns the first live
     * effect whose 80x80 box contains the point, and -1 otherwise.
     */
    public final int findTokenAt(int x, int y)
    {
        if ((isSpecialCard(instance.player.cardId))
                && (this.effects.size() > 0))
        {
            GameState2 gs = null;

            for (int i = 0; i < this.effects.size(); i++)
            {
                gs = (GameState2) this.effects.elementAt(i);

                int posX = gs.posX;
                int posY = gs.posY;

                int imgWidth = 80;
                int imgHeight = 80;

                // The box is centred horizontally on posX and starts 50 pixels above posY.
                int checkX = posX - (imgWidth / 2);
                int checkY = posY - 50;

                // Effects with lifetime 0 or below are never hit.
                if ((gs.lifetime <= 0)
                        || (!ResourceLoader.hitTest(x, y, checkX,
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
     * Everything is drawn at fixed coordinates across a 176-pixel width. The white line pairs each
     * form an L-shaped leader between a label and a screen position.
     */
    private void drawHelpPanel(Graphics graphics)
    {
        graphics.setColor(7625110);

        graphics.fillRect(0, 0, 176, this.backgroundImage.getHeight());
        graphics.drawImage(this.backgroundImage, 0, 0, 0);
        graphics.drawImage(this.cursorImage, 137, 3, 0);
        graphics.drawImage(this.helpIcon, 156, 1, 0);

        ResourceLoader.drawFrame(graphics, this.mainMenuImageZiti, 4, 31, 8, 4,
                3, true, 1);

        graphics.drawImage(this.closeIcon, 3, 3, 20);

        graphics.setColor(6188397);
        graphics.fillRect(0, 22, 176, 177);
        graphics.drawImage(this.footerLeft, 0, 188, 0);

        graphics.drawImage(this.cursorImage3, 162, 188, 0);
        // Six item images are placed 25 pixels apart, starting at x 12.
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

    private void releasePanelImages()
    {
        this.backgroundImage = null;
        this.cursorImage = null;
        this.helpIcon = null;
        this.closeIcon = null;
        this.mainMenuImageZiti = null;
        this.footerLeft = null;
        this.cursorImage3 = null;
        this.itemImage = null;
    }

    /**
     * Valid n is 0 to 4. Any other value leaves an empty title and maxLen 0, which TextField
     * refuses as a maximum size.
     */
    public final void showComposeForm(int n)
    {
        this.fieldIndex = n;

        String title = "";
        String tip = "";

        int inputStyle = 0;
        int maxLen = 0;

        // Only recipient entry (0) offers a popup to choose between name and ID. Money fields (3,
        // 4) accept numbers only, up to 8 digits.
        switch (n)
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

        // The group is appended whenever it is non-null. Only case 0 creates it here.
        if (this.choiceGroup != null)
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
        this.backCommand2 = null;
        this.backCommand = null;
        this.inputField = null;
        this.inputField2 = null;
        this.choiceGroup = null;
    }

    /**
     * The Send and Back commands are created once and reused. The form is built only when none
     * exists, so an existing form keeps the items it already holds.
     */
    public final void showSendMessage(byte type, long reserved, String name, int maxText)
    {
        this.dirtyFlag = type;
        this.accountCode = reserved;

        this.nameText = name;

        this.difficulty = 1;
        this.awaitingInput = true;

        if (this.backCommand2 == null)
        {
            this.backCommand2 = new Command("发送", Command.OK, 2);

            this.backCommand = new Command("返回", Command.BACK, 2);
        }

        this.inputField = new TextField((new StringBuffer()).append("发送给：")
                .append(this.nameText).toString(), "", 60,
                TextField.ANY);

        if (this.form == null)
        {
            this.form = new Form("短信发送");
            this.form.addCommand(this.backCommand2);
            this.form.addCommand(this.backCommand);

            this.form.append(this.inputField);
            this.form.setCommandListener(this);
        }

        // The state moves to -11 before the form is shown.
        setState((byte) -11, false);

        this.midlet.display.setCurrent(this.form);
    }

    public final void resetMessageState()
    {
        // -1 and 0 mark that no message is pending. Form and field are dropped so the next
        // showSendMessage builds a new form.
        this.dirtyFlag = -1;
        this.accountCode = 0;

        this.nameText = null;

        this.difficulty = 0;

        this.inputField = null;
        this.form = null;
        this.awaitingInput = false;
    }

    /**
     * Only states 42 and 43 react; all other states ignore the key.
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

    public final void setPaused(boolean flag)
    {
        this.chatMode2 = flag;
    }

    public final void setOptionLabels(String[] descTexts)
    {
        this.descTexts = descTexts;
    }

    public final void setOptionValues(String[] herbNames)
    {
        this.herbNames = herbNames;
    }

    public final int getMoney()
    {
        return this.level;
    }

    public final int getCardCount()
    {
        return this.menuIndex;
    }

    public final byte getKind()
    {
        return this.menuState;
    }

    public final boolean isLoaded()
    {
        return this.busy2;
    }

    public final boolean isPaused()
    {
        return this.paused2;
    }

    /**
     * n selects one of two fixed layouts, and any other n never hits. The point is passed to
     * hitTest as x, y against a rectangle given as x, y, width and height.
     */
    private static boolean hitTestLeftButton(int n, int handle, int flag)
    {
        switch (n)
        {
        case 1:
            return ResourceLoader.hitTest(handle, flag, 4, 290, 50, 25);
        case 2:
            return ResourceLoader.hitTest(handle, flag, 0, 236, 27, 22);
        }

        return false;
    }

    /**
     * These rectangles mirror the left-button ones at the right edge of the same layouts.
     */
    private static boolean hitTestRightButton(int n, int handle, int flag)
    {
        switch (n)
        {
        case 1:
            return ResourceLoader.hitTest(handle, flag, 183, 290, 50, 25);
        case 2:
            return ResourceLoader.hitTest(handle, flag, 213, 236, 27, 22);
        }
        return false;
    }
}
