import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

public final class GameMain
extends Canvas
implements Runnable,
CommandListener,
ItemStateListener {
    public Image logoImage = ResourceLoader.loadImage("/M.png");
    private static int maxLines = 100;
    private static long lastTime = 0L;
    public static byte pendingState = 0;
    public static byte focusIndex = 1;
    private static int pendingCount = 0;
    public static int screenWidth = 176;
    public static int screenHeight = 208;
    public static GameMain instance;
    public int selectedIndex2 = -1;
    public ChoiceGroup choiceGroup = null;
    private int dialogTimer = 0;
    private int scrollY = 0;
    public byte selectedSlot = 0;
    private byte currentSlot = 0;
    public int counter = 0;
    public int menuIndex = 4;
    private int aboutScroll = 0;
    public GameState[] players = null;
    public GameState player = null;
    private String netStatus = "\u7f51\u7edc\u5904\u7406\u4e2d      ";
    String[] dialogLines = null;
    public boolean busy = false;
    private boolean paused2 = false;
    private boolean showDialog = false;
    private boolean busyFlag = false;
    private CharButton[] charButtons;
    private Button[] buttons;
    private CheckBox[] checkBoxes;
    public boolean[][] mapFlags;
    private Label[] cacheD;
    private byte[] attrValues;
    public short[][] mapTable;
    public short[][][] layerIds;
    private Dialog activeDialog;
    public byte[] mapData;
    private Control[] cacheF;
    public String accountName3;
    public String password2;
    public String[] hintTexts;
    private InputField[] inputFields;
    public Vector sprites;
    public Vector effects;
    public Image backgroundImage;
    private String[] aboutLines;
    private byte aboutScrollIndex;
    private TextField nameField = null;

    /**
     * instance must be set before this is called.
     */
    public static void clearGameState() {
        instance.serverNames = null;
        instance.serverUrls = null;
        instance.serverLoad = null;
        instance.chatTabs = null;
        instance.itemList = null;
        instance.infoRows = null;
        instance.pendingClear = false;
        instance.inputFocus = 0;
    }

    private void drawMessageBox(Graphics g, String msg) {
        String[] lines = ResourceLoader.wrapText(16, msg, 112);
        // One row more than the wrapped text is reserved for the button bar, at 20 px per row. Two
        // text lines give 3 rows and a 60 px box.
        int lineCount = lines.length + 1;
        int boxHeight = lineCount * 20;
        int boxWidth = 148;
        // The box is centred on an inner width of boxWidth - 8 = 140, and its outer frame starts 4
        // px further left. On a 176-wide screen baseX = (176 - 140) / 2 = 18.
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
        // A menuIndex of 0 highlights the first button. Any other value highlights the second.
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
     * The message is rewrapped on every call and the dialog timer restarts. dialogLines always
     * matches netStatus.
     */
    public final void setStatusText(boolean isBusy, String msg) {
        this.showDialog = isBusy;
        this.netStatus = msg;
        this.dialogTimer = 0;
        this.dialogLines = ResourceLoader.wrapText(16, this.netStatus, 112);
    }

    public final void showBusy() {
        this.setStatusText(true, "\u7f51\u7edc\u5904\u7406\u4e2d");
        this.busyFlag = true;
        this.showDialog = true;
        this.dialogTimer = 0;
    }

    /**
     * aboutScroll is cleared here as well, so the next busy display starts from its initial state.
     */
    public final void hideBusy() {
        this.busyFlag = false;
        this.showDialog = false;
        this.dialogTimer = 0;
        this.aboutScroll = 0;
    }

    private void drawCreateCharacter(Graphics g) {
        // The dialog and the new character are built only when activeDialog is null. Every later
        // frame only redraws them.
        if (this.activeDialog == null) {
            this.activeDialog = new Dialog(0, 0, screenWidth, screenHeight, (byte)0, true, true);
            this.cacheD[0] = new Label(3, 3, 73, 21, "\u521b\u5efa\u89d2\u8272", 0, (byte)3, (byte)3, false);
            if (this.attrValues == null) {
                this.attrValues = new byte[]{1, 1, 0, 0};
            }
            // Slot 1 falls back to slot 0 while slot 0 is empty, so slot 1 is never filled first.
            if (this.selectedSlot == 1 && this.players[0] == null) {
                this.selectedSlot = 0;
            }
            // A fresh GameState replaces whatever the selected slot held before. Its look is
            // rebuilt from attrValues.
            this.players[this.selectedSlot] = null;
            this.players[this.selectedSlot] = new GameState();
            this.players[this.selectedSlot].name = "";
            this.players[this.selectedSlot].job = GameMain.normalizeChoice((int) this.attrValues[0]);
            // An attrValues[1] of 1 gives gender 1, and any other value gives gender 2. The draw
            // call below passes 7 for gender 2 and 3 otherwise.
            this.players[this.selectedSlot].gender = this.attrValues[1] == 1 ? (byte)1 : (byte)2;
            GameState.resetShared();
            this.players[this.selectedSlot].resetParts();
            this.players[this.selectedSlot].setPart((short)17, (short)0);
            // attrValues[2] counts from 0, while the part style counts from 1.
            this.players[this.selectedSlot].setPartStyle((short)17, (byte)(this.attrValues[2] + 1));
            this.players[this.selectedSlot].applyParts();
            int typeW = screenHeight > 208 ? 60 : 55;
            for (int i = 0; i < 4; ++i) {
                // The buttons come in pairs, one row per attribute at 20 px spacing. Even indices
                // sit at x 72 and odd ones at x 138, so charButtons needs at least 8 entries.
                this.charButtons[i << 1] = new CharButton(false, true, 72, typeW + 28 + i * 20);
                this.charButtons[(i << 1) + 1] = new CharButton(false, false, 138, typeW + 28 + i * 20);
            }
            this.charButtons[0].setHighlighted(true);
            this.charButtons[1].setHighlighted(true);
            this.currentSlot = 0;
            this.activeDialog.addAll(this.cacheD);
        }
        this.activeDialog.draw(g);
        // This centres a 202 px high area, since >> binds looser than -. On a 208-high screen cy =
        // 25 + (6 >> 1) = 28.
        int cy = 25 + (screenHeight - 202 >> 1);
        ResourceLoader.drawFrame(g, 9, cy, 158, 155, 8280145, 15392964);
        ResourceLoader.drawFrame(g, 64, cy + 5, 48, 43, 12629402, 12629402);
        this.players[this.selectedSlot].draw(g, screenWidth >> 1, cy + 5 + 39, this.players[this.selectedSlot].gender == 2 ? 7 : 3);
        int i = 0;
        for (int i2 = 0; i2 < 4; ++i2) {
            // currentSlot values 0 to 3 highlight one attribute row. The value 4 highlights the
            // confirm bar further down.
            if (this.currentSlot == i2) {
                ResourceLoader.drawFrame(g, 23, cy + 45 + 5 + i2 * 20, 45, 18, 16777215, 12815876);
                ResourceLoader.drawFrame(g, 89, cy + 45 + 5 + i2 * 20, 48, 18, 16777215, 12815876);
                continue;
            }
            ResourceLoader.drawFrame(g, 23, cy + 45 + 5 + i2 * 20, 45, 18, 10849635, 13809284);
            ResourceLoader.drawFrame(g, 89, cy + 45 + 5 + i2 * 20, 48, 18, 10849635, 13809284);
        }
        cy += screenHeight > 208 ? 52 : 53;
        // Each row's text is white when selected and black otherwise, to match the frame colours
        // above.
        g.setColor(this.currentSlot == 0 ? 16777215 : 0);
        g.drawString("\u804c\u4e1a", 45, cy, 17);
        g.drawString(GameState.jobName(GameMain.normalizeChoice((int) this.attrValues[0])), 113, cy, 17);
        g.setColor(this.currentSlot == 1 ? 16777215 : 0);
        g.drawString("\u6027\u522b", 45, cy + 20, 17);
        g.drawString(this.attrValues[1] == 1 ? "\u7537" : "\u5973", 113, cy + 20, 17);
    
        g.setColor(this.currentSlot == 2 ? 16777215 : 0);
        g.drawString("\u5934\u53d1", 45, cy + 40, 17);
        g.drawString("\u5934\u53d1" + (this.attrValues[2] + 1), 113, cy + 40, 17);
        
        g.setColor(this.currentSlot == 3 ? 16777215 : 0);
        g.drawString("\u773c\u775b", 45, cy + 60, 17);
        g.drawString("\u773c\u775b" + (this.attrValues[3] + 1), 113, cy + 60, 17);
        
        if (this.currentSlot == 4) {
            ResourceLoader.drawFrame(g, 12, cy + 78, 151, 20, 16777215, 12815876);
            g.setColor(16777215);
        } else {
            ResourceLoader.drawFrame(g, 12, cy + 78, 151, 20, 10849635, 13809284);
            g.setColor(0);
        }
        g.drawString("\u786e\u8ba4\u5e76\u8f93\u5165\u89d2\u8272\u540d\u79f0", screenWidth >> 1, cy + 81, 17);
        i = 0;
        while (i < 8) {
            this.charButtons[i].draw(g);
            ++i;
        }
    }

    public final void loadMainMenu() {
        SoundPlayer.getInstance().play(190);
        this.releaseItems();
        // The thousands digit of sceneId picks the menu background. For example, 23456 / 1000 = 23
        // and 23 % 10 = 3, which loads MainMenu_03. Digits 9 and any digit with no case of its own
        // load MainMenu_02.
        int modVal = GameMain.instance.player.sceneId / 1000 % 10;
        this.backgroundImage = null;
        switch (modVal) {
            case 1: {
                this.backgroundImage = ResourceLoader.createImage(ResourceLoader.readPackEntry("/ui.ddt", "MainMenu_05.png"));
                break;
            }
            case 2: {
                this.backgroundImage = ResourceLoader.createImage(ResourceLoader.readPackEntry("/ui.ddt", "MainMenu_04.png"));
                break;
            }
            case 3: {
                this.backgroundImage = ResourceLoader.createImage(ResourceLoader.readPackEntry("/ui.ddt", "MainMenu_03.png"));
                break;
            }
            case 9: {
                this.backgroundImage = ResourceLoader.createImage(ResourceLoader.readPackEntry("/ui.ddt", "MainMenu_02.png"));
                break;
            }
            default: {
                this.backgroundImage = ResourceLoader.createImage(ResourceLoader.readPackEntry("/ui.ddt", "MainMenu_02.png"));
            }
        }
        if (this.effects == null) {
            this.effects = new Vector<Object>(5, 2);
        }
        this.player.refresh();
        this.setViewport(30, 33);
        this.setState((byte)30, false);
        if (this.paused2) {
            this.computeLayout(screenWidth, screenHeight - 43);
        }
    }

    /**
     * The vectors are emptied before their references are dropped. System.gc() runs last, after
     * every large array and cache has been released.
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
        
        this.mapTable = null;
        this.layerIds = (short[][][])null;
        this.mapData = null;
        this.mapFlags = null;
        this.hintTexts = null;
        GameScreen.getInstance().mcpFrames = null;
        GameScreen.getInstance().clearNpcLists();
        System.gc();
    }

    /**
     * Unlike releaseResources, this also drops the map and overlay images.
     */
    private void resetAll() {
        this.releaseResources();
        MapRenderer.mapImage = null;
        MapRenderer.overlayImage = null;
    }

    private void drawAbout(Graphics g) {
        int i;
        if (this.activeDialog == null) {
            this.activeDialog = new Dialog(0, 0, screenWidth, screenHeight, (byte)0, true, true);
            this.cacheD[0] = new Label(3, 3, 73, 21, "\u5173\u4e8e\u6e38\u620f", 0, (byte)3, (byte)3, true);
            this.cacheD[1] = new Label(3, 28, screenWidth - 6, screenHeight - 52, "", 0, (byte)0, (byte)0, true);
            // The about text scrolls back to the top each time the dialog is rebuilt.
            this.aboutScrollIndex = (byte)0;
            this.aboutLines = new String[]{"\u793a\u4f8b\u8f6f\u4ef6\u5de5\u4f5c\u5ba4", "\u8363\u8a89\u51fa\u54c1", "\u7f51\u5740:", "www.game.example", "\u5ba2\u670d\u7535\u8bdd\uff1a", "000-00000000", "\u90ae\u7bb1\uff1a", "service@game.example", "  ", "\u64cd\u4f5c\u65b9\u5f0f", "\u65b9\u5411\u952e\u65b9\u5f0f:", "\u5de6\u8f6f\u952e   \u7cfb\u7edf\u83dc\u5355", "\u53f3\u8f6f\u952e   \u5468\u56f4\u73a9\u5bb6", "\u4e0a   \u524d\u8df3", "\u4e0b   \u5750\u4e0b", "\u5de6   \u5411\u5de6\u8d70", "\u53f3   \u5411\u53f3\u8d70", "\u4e2d   \u666e\u901a\u653b\u51fb", "123456   \u6280\u80fd\u5feb\u6377\u952e", "0   \u804a\u5929\u9891\u9053", "\u6570\u5b57\u952e\u65b9\u5f0f:", "\u5de6\u8f6f\u952e   \u7cfb\u7edf\u83dc\u5355", "\u53f3\u8f6f\u952e   \u5468\u56f4\u73a9\u5bb6", "\u4e0a   \u4e0a\u8df3", "\u4e0b   \u5750\u4e0b", "\u5de6   \u5411\u5de6\u8d70", "\u53f3   \u5411\u53f3\u8d70", "\u4e2d   \u666e\u901a\u653b\u51fb", "1   \u5de6\u8df3", "2   \u4e0a\u8df3", "3   \u53f3\u8df3", "4   \u5411\u5de6\u8d70", "5   \u666e\u901a\u653b\u51fb", "6   \u5411\u53f3\u8d70", "8   \u5750\u4e0b", "*   \u7ec4\u5408\u6280\u80fd\u5feb\u6377\u952e", "0   \u804a\u5929\u9891\u9053"};
            this.activeDialog.addAll(this.cacheD);
        }
        this.activeDialog.draw(g);
        int cy = 0;
        g.setColor(0);
        int i2 = 0;
        // at most eight lines are visible, starting at the scroll position
        while (i2 < 8) {
            i = this.aboutScrollIndex + i2;
            if (i >= this.aboutLines.length) break;
            g.drawString(this.aboutLines[i], 5, 29 + i2 * 20, 20);
            ++i2;
        }
    }

    /**
     * The values 1, 2 and 3 pass through unchanged, and every other value becomes 1. For example,
     * 0 or 7 map to 1.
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

    private void initLoginPanel() {
        int accountTop;
        // With no stored record, both save boxes default to checked. The same holds when reading
        // fails before record 1 is read.
        byte[] retained = new byte[]{1, 1};
        try {
            // record 1 holds the save flags, records 2 and 3 the saved account and password
            RecordStoreUtil.open("acount");
            if (RecordStoreUtil.getRecordCount("acount") > 0) {
                retained = RecordStoreUtil.readRecord("acount", 1);
                this.accountName3 = new String(RecordStoreUtil.readRecord("acount", 2), "UTF-8");
                this.password2 = new String(RecordStoreUtil.readRecord("acount", 3), "UTF-8");
                // A save flag of 0 blanks the stored value, so the field starts empty even if data
                // exists.
                if (retained[0] == 0) {
                    this.accountName3 = "";
                }
                if (retained[1] == 0) {
                    this.password2 = "";
                }
            } else {
                this.accountName3 = "";
                this.password2 = "";
            }
        }
        catch (Exception e) {
        }
        this.activeDialog = new Dialog(0, 0, screenWidth, screenHeight, (byte)0, true, true);
        this.cacheD[0] = new Label(3, 3, 73, 21, "\u5e10\u53f7\u767b\u9646", 0, (byte)3, (byte)3, true);
        // The 117 px panel is centred vertically. On a 208-high screen accountTop = (208 - 117) >>
        // 1 = 45.
        this.cacheD[1] = new Label(3, accountTop = screenHeight - 117 >> 1, screenWidth - 6, 117, "", 0, (byte)7, (byte)3, false);
        this.cacheD[2] = new Label(4, accountTop + 2, screenWidth - 8, 113, "", 0, (byte)8, (byte)3, true);
        this.cacheD[3] = new Label(6, accountTop + 5, 40, 20, "\u5e10\u53f7", 0, (byte)0, (byte)3, true);
        this.inputFields[0] = new InputField(48, accountTop + 5, 124, 20, 10, (byte)0, this.accountName3);
        // The save button and checkbox overlap the right end of the input field. Their y is taken
        // from the field's height.
        this.buttons[0] = new Button(117, accountTop + 6, 54, this.inputFields[0].height - 2, "\u4fdd\u5b58  ", (byte)0);
        this.checkBoxes[0] = new CheckBox(155, accountTop + 8, 14, 14, retained[0] == 1, (byte)0);
        // The password row copies the account row's geometry and sits just below it.
        this.cacheD[4] = new Label(this.cacheD[3].x, this.cacheD[3].y + this.cacheD[3].height + 2, this.cacheD[3].width, this.cacheD[3].height, "\u5bc6\u7801", 0, (byte)0, (byte)3, true);
        this.inputFields[1] = new InputField(this.inputFields[0].x, this.inputFields[0].y + this.inputFields[0].height + 2, this.inputFields[0].width, this.inputFields[0].height, 10, (byte)1, this.password2);
        this.buttons[1] = new Button(this.buttons[0].x, this.buttons[0].y + this.buttons[0].height + 4, this.buttons[0].width, this.buttons[0].height, "\u4fdd\u5b58  ", (byte)0);
        this.checkBoxes[1] = new CheckBox(this.checkBoxes[0].x, this.checkBoxes[0].y + this.checkBoxes[0].height + 8, this.checkBoxes[0].width, this.checkBoxes[0].height, retained[1] == 1, (byte)0);
        // The four action buttons form a 2 x 2 grid under the password row. The grid is laid out
        // from buttons[2]'s position and size.
        this.buttons[2] = new Button(this.cacheD[4].x + 2, this.cacheD[4].y + this.cacheD[4].height + 2, 79, 20, "\u767b\u9646\u6e38\u620f", (byte)0);
        this.buttons[3] = new Button(this.buttons[2].x + this.buttons[2].width + 4, this.buttons[2].y, this.buttons[2].width, this.buttons[2].height, "\u6ce8\u518c\u5e10\u53f7", (byte)0);
        this.buttons[4] = new Button(this.buttons[2].x, this.buttons[2].y + this.buttons[2].height + 2, this.buttons[2].width, this.buttons[2].height, "\u4fee\u6539\u5bc6\u7801", (byte)0);
        this.buttons[5] = new Button(this.buttons[3].x, this.buttons[3].y + this.buttons[3].height + 2, this.buttons[3].width, this.buttons[3].height, "\u53d6\u56de\u5bc6\u7801", (byte)0);
        this.buttons[6] = new Button(26, accountTop + 93, 126, 20, "\u514d\u6ce8\u518c\u4f53\u9a8c\u6e38\u620f", (byte)0);
        // Initial focus goes to the login button, not to the first input field.
        Dialog.setFocus(this.buttons[2]);
        this.activeDialog.addAll(this.cacheD);
        this.activeDialog.addAll(this.cacheF);
        this.activeDialog.addAll(this.inputFields);
        this.activeDialog.addAll(this.buttons);
        this.activeDialog.addAll(this.checkBoxes);
        // The focus links can only be set after every control has been created and added to the
        // dialog.
        this.inputFields[0].setNeighbor(this.inputFields[1], (byte)3, true);
        this.inputFields[0].setNeighbor(this.buttons[0], (byte)1, true);
        this.inputFields[1].setNeighbor(this.buttons[1], (byte)1, true);
        this.inputFields[1].setNeighbor(this.buttons[2], (byte)3, true);
        this.buttons[2].setNeighbor(this.buttons[3], (byte)1, true);
        this.buttons[2].setNeighbor(this.buttons[4], (byte)3, true);
        this.buttons[4].setNeighbor(this.buttons[5], (byte)1, true);
        this.buttons[3].setNeighbor(this.buttons[5], (byte)3, true);
        this.buttons[5].setNeighbor(this.buttons[6], (byte)3, false);
        this.buttons[4].setNeighbor(this.buttons[6], (byte)3, false);
        this.buttons[6].setNeighbor(this.buttons[4], (byte)2, false);
        this.buttons[0].setNeighbor(this.buttons[1], (byte)3, true);
        this.buttons[1].setNeighbor(this.buttons[3], (byte)3, true);
        this.buttons[6].setNeighbor(this.buttons[7], (byte)3, false);
        Dialog.setSelected(this.buttons, 0);
    }
}
