import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemMenu {
    public static int activeCount;
    public String label;
    public long timestamp;
    private static int missionScrollRow;
    public int slotWidth = 80;
    public int visibleRows = 7;
    private String signatureLines[];
    private int rowHeight = 36;
    private String itemTips[];
    private String stackableActionLabels[];
    private int tabHeight = 144;
    private short fittingSavedLook;
    public int selectedIndex = -1;
    private Image prevImage;
    private String mainTabs[];
    private String detailTabs[][];
    public int subTabIndex;
    /**
     * Colors are 0xRRGGBB values as passed to Graphics.setColor. For example, 15723229 is
     * 0xEFEADD.
     */
    public int lightColor = 15723229;
    private int borderColor = 14142379;
    public int borderColor2 = 11642765;
    public int messageColor;
    public int highlightColor = 12815876;
    public int headerColor = 11966568;
    public int backgroundColor = 6183764;
    public int frameColor = 1050113;
    private int fillColor = 13408797;
    private int cornerColor = 14142379;
    private int accentColor = 11642765;
    private int barColor = 11642765;
    private int columnCount = 4;
    Item selectedItem;
    public Menu selectedItem2;
    private Menu currentItems[];
    private PopupDialog selectedSkill;
    public GameState2 chosenPlayer;
    private int attributeIndex;
    public int rowCount = 3;
    private int infoLineCount;
    private int groupIndex;
    private int postage = 100;
    private int cellSize = 20;
    public int cursor;
    private int subCursor;
    private int chosenShortcutSlot;
    public int columnIndex;
    private int detailIndex;
    public int pageIndex3;
    private int colIndex;
    private int fieldCursor;
    public int scrollOffset;
    private int savedTab = 1;
    private int menuState;
    private int colOffset;
    public int mode;
    public int activeTab = 1;
    public int focusIndex = -1;
    private int missionActionCount;
    private Image iconImage;
    private Image iconImages[];
    private Image iconImage2;
    private Image bgImage;
    private Image prevImage2;
    private Image nextImage;
    private Image upArrowImage;
    private Image downArrowImage;
    private Image goldIcon;
    private Image downImage;
    private Image primaryStatImage;
    private Image agilityStatImage;
    private Image intellectStatImage;
    private Image staminaStatImage;
    private Image iconImages2[];
    private Image buttonIcon;
    private Image tab1Icons[];
    private Image tab2Icons[];
    private Image badgeLimited;
    private Image badgeRecommend;
    private Image badgeHot;
    private Image badgeSale;
    private Image badgeOwned;
    private int textInset = 25;
    public Menu entries3[];
    private String itemNames[] = {
        "aaaa11111", "bbbb11111", "cccc11111", "dddd1111", "eeeee11111"
    };
    private String itemTipTexts[] = {
        "aaaa2222", "bbbb2222", "cccc2222", "dddd2222", "eeeee22222"
    };
    private String itemTitles[] = {
        "aaaa", "bbbb", "cccc", "dddd", "eeeee"
    };
    public Menu dealItems[];
    public int bagCount;
    public Menu costumeList[];
    public Menu giftList[];
    private int itemPrices[] = {
        1000, 2000, 3000, 4000, 5000
    };
    public Menu armorList[];
    public Menu accessoryList[];
    public Menu purchaseList[];
    private short itemValues[] = {
        5, 5, 5, 5, 5
    };
    private short itemStock[] = {
        1, 1, 1, 1, 1
    };
    public Menu consumableList[];
    public Menu recentList[];
    public Menu materialList[];
    public Menu favoriteList[];
    private int noteLineCount;
    private int wrappedNoteLineCount;
    private int menuWidth = 60;
    int chosenTaskType;
    private int goldAmount;
    private int rmbAmount;
    private int activeTabColor = 11642765;
    private String noteText = "";
    private String noteLines[];
    public short tab1IconIds[];
    public short tab2IconIds[];
    private String commands[];
    public long ids[];
    public long itemIds[];
    public short tab1Qualities[];
    public short tab2Qualities[];
    private short messageScrollPos;
    private int actionPositions[][];
    public int slotPositions[][];
    private int buttonPositions[][];
    private int fieldPositions[][];
    private int cellPositions[][];
    private int screenHeight = 208;
    private int panelWidth = 176;
    /**
     * Measured from the default font once per instance, when the object is constructed.
     */
    private int wideCharWidth = Font.getDefaultFont().charWidth('\u5bbd');
    private int fontHeight = Font.getDefaultFont().getHeight();
    public boolean inSubMenu;
    private int messageIndex;
    public Item shopItems[];
    private int listOffsetY;
    private int avatarIndex;
    private int messageDelay;
    private int rowStep = 46;
    private int colStep = 31;
    private int cellSpacingX = 20;
    private int cellStepX = 18;
    private int cellWidth = 18;
    private int cellHeight = 20;
    private int cellStepY = 18;
    private int cellHeight2 = 16;
    public String welcomeText = "\u65b0\u624b\u5f00\u5e97\uff0c\u5927\u5bb6\u90fd\u6765\u770b\u770b\u77a7\u77a7\u5566\uff01";
    private String welcomeLines[];
    public String defaultStallName = "\u6742\u8d27\u644a\u4f4d";
    public String stallName = "";
    private int gridX = 9;
    private int gridX2 = 92;
    private int buttonX = 95;
    private int gridY = 54;
    private int originX;
    private int originY;
    private int gridY2 = 121;
    private int buttonY = 119;
    private String confirmOptions[];
    private String columnHeaders[];
    private String mainLabels[];
    private String menuItems[];
    private String wrappedNoteLines[];
    private String lines[];
    public String ownSignature = "\u4fdd\u5bc6AAA";
    private String ownSignatureLines[];
    public String placeholders[] = {
        "\u4fdd\u5bc6", "\u4fdd\u5bc6", "\u4fdd\u5bc6", "\u4fdd\u5bc6"
    };
    private String regionNames[];
    private String zodiacNames[];
    private String ageNames[];
    private String profileLabels[];
    public String signature = "";
    private String attributeNames[];
    private String extraLabels[];
    private String menuDescs[];
    private String hintLabels[];
    private String menuLabels[];
    private String optionPairs[][];
    private String infoLabels[];
    private String currentText = "";
    private String actionLabels[];
    private String buttonLabels[];
    public String noteInput = "";
    public String taskNames[] = {
        "00000rw0rw", "1111bcbd", "2222rwrw", "3333fsfsf", "4444fsfs", "5555bc3bd", "6666rwr53w",
        "7777fsfs2f", "9999bc0=bd", "8888fs86fs"
    };
    private String leaderMenuItems[];
    private String memberMenuItems[];
    private String ownMenuItems[];
    private String descriptionLines[];
    private String combatStatLabels[];
    private String actionLabels2[];
    private String actionLabels3[];
    private byte kindNone = 0;
    private byte kindA = 1;
    private byte kindB = 2;
    private byte kindC = 3;
    private byte kindD = 4;
    private byte kindE = 5;
    private byte kindF = 6;
    private byte kindG = 7;
    private byte kindH = 8;
    private byte kindI = 9;
    public String tab1Labels[];
    public String tab2Labels[];
    private int missionTaskCount;
    ListEntry entries[];
    public int phase;
    public int craftCount;
    public String[] craftNames;
    public javax.microedition.lcdui.Form form;
    public int slot;
    public int count;
    public boolean ready;
    public int craftId;
    public int[] craftIds = new int[2];
    private String missionActionLabels[];
    private int timer;
    private int messageTick;
    private Vector wrappedLines;
    private Vector nearbyPlayers;
    private Vector menuLists;
    public Vector itemGroups;
    /**
     * Starts with room for 3 entries and grows one element at a time.
     */
    public Vector invitations = new Vector<>(3, 1);
    boolean invitationActive;
    private int menuOffset = -3;
    private int linesPerMessage;
    private int scrollPixels;
    private boolean isLeader;
    private boolean refreshPending;
    private boolean closePending;
    public boolean enabled;
    public Vector messages;
    public Vector items;
    boolean bannerShown;
    private boolean popupVisible;
    private boolean editing;
    public boolean restoreFromGame;
    public boolean initialized;
    private boolean showTaxTip;
    short fittingSlot;
    public boolean showFittingRoom;
    private boolean showShelfLimitTip;
    private boolean showLevelTip;
    public boolean showTip;
    public boolean craftPopupShown;
    public boolean wasShown;
    public Vector pendingMessages;
    private int buttonFocus;
    public byte blockResult;
    public byte friendAddResult;
    public int level;
    public String playerName;
    public byte deleteFriendResult;
    public int rewardPoints;
    public byte deleteStrangerResult;
    public short gridCells[][];
    public short craftedIconId;
    Image craftIcon;
    public String craftedText;
    public byte deleteBlacklistResult;
    public byte inviteResult;
    public byte quality;
    private int confirmChoice;
    private int confirmResult;
    public int friendListTop;
    public int friendListTab;
    public long friendIds[];
    public byte friendInTeam[];
    public byte friendCount;
    public byte friendColumns[][];
    public String friendNames[][];
    private String friendMenuItems[];
    public int friendListRow;
    public long blacklistIds[];
    public byte blacklistCount;
    public byte blacklistOnline[];
    public String blacklistNames[][];
    private String ignoreMenuItems[];
    public String craftFailText;
    public long strangerIds[];
    public byte strangerInTeam[];
    public byte strangerCount;
    public byte strangerBadge;
    public byte strangerColumns[][];
    public String strangerNames[][];
    private String strangerMenuItems[];
    public byte dialogType;
    public String selfName;
    public String statNames[][];
    public byte statRanges[][][];
    public String itemLabels[][];
    public byte itemCounts[][];
    public short attackIconIds[][];
    public short iconIds2[];
    public String nameList[];
    public byte mailType;
    public int effectTypes[][];
    public int recipeRow;
    public String materialNames[][];
    public byte materialCounts[][][];
    Image materialIcons[][];
    public int craftProgress;
    public int craftPopup;
    public boolean showInviteResult;
    public byte sellState;
    private Image bottomImage;
    private short savedHeadUp;
    private short savedBody;
    private short savedLeftArm;
    private short savedRightArm;
    private short savedLeg;
    private short savedFoot;
    private short savedRightHand;
    public String hintLabel;
    public long blockPlayerId;
    public String addedName;
    public int recipeTop;
    int rowLimit;
    public byte inputMode;
    private Mission currentMission;
    private int pageIndex;
    public String pendingName;
    public long pendingId;
    private int mailCount;
    public String targetPlayerName;
    public long targetPlayerId;
    public String addFriendName;
    public long addFriendId;
    private boolean enabledFlags[];
    private int closeX;
    private int closeY;
    private Image attachImage;
    private Image cursorImage;
    private Image attachIcon;
    private Image iconBack;
    private Image dropImage;
    private Image frameImage;
    private Image offIcon;
    private Image memberBackground;
    private Image rightArrowImage;
    boolean attachFlag;
    private boolean confirmOpen;
    private boolean closing;
    boolean confirmExit;
    private boolean hasAttachment;
    public byte friendBadge;
    boolean showItemTip;
    public boolean showBlockResult;
    public boolean showAddFriendDialog;
    public boolean showDeleteBlacklistResult;
    public boolean showDeleteStrangerResult;
    public boolean showDeleteFriendResult;
    public boolean active;
    public int friendPopupDepth;
    public int friendPopupCursor;
    private int focusArea;
    private int subIndex;
    private int mailFocusIndex;
    private int action;
    private Image badgeImage;
    private Image rowImage;
    public int bonusCount;
    public int stallCount;
    public byte roleType;
    private int pageSize;
    public byte statusByte;
    public String craftName;
    public short levelCap;
    public byte recipeCount;
    public String proficiencyLabel;
    public byte proficiency;
    public String pageLines[][];
    public String pageTitles[];
    private int screenMode;
    private String popupLines[];
    String tipText;
    String fieldTexts[];
    private int menuX;
    private int menuY;
    public short pageTotal;
    private int menuDrawX;
    private int menuDrawY;
    private TextLabel mailButtons[];
    private TextLabel mailTitles[];
    private TextLabel leftButtons[];
    private TextLabel mailExpireTexts[];
    private TextLabel mailSenders[];
    private TextLabel headerLabel;
    private TextLabel subLabel;
    private TextLabel noteLabel;
    private TextLabel senderLabel;
    private TextLabel mailRemainTexts[];
    private TextLabel fieldWidgets[];
    private TextLabel menuButtons[];
    private TextLabel titleLabel;
    private TextLabel buttons[];
    private TextLabel postageLabel;
    private Image offlineIconImage;
    public long requesterId;
    public String teamRequestName;
    public long teamRequestId;
    public String requesterName;
    private Image actionIconImage;
    public byte pendingAction;
    public long targetItemId;
    public int smithGoldCost;
    public byte materialCount;
    public String smithMaterialNames[];
    public short smithMaterialAmounts[][];
    public short smithMaterialIconIds[];
    private short tileId;
    private String itemName;
    public short stoneIconId;
    public short ownedStones;
    public byte itemLevel;
    public byte menuMode;
    private boolean awaitingSelection;
    private int buttonIndex;
    private int yesNoIndex;
    private Image bottomBanner;
    private int successRate;
    private int restoreRate;
    public byte stoneCount;
    private boolean confirmed;
    private Image smithMaterialIcons[];
    public String shopName;
    private Image secondImage;
    public String priceText;
    private String dialogTitle;
    /**
     * Read by the paint of state 39: the team actions are drawn only while this is set.
     */
    public boolean showHud = true;
    /**
     * While set, the menu refuses to open the bag, the recipe list and the crafting targets.
     */
    public boolean isStalling;
    /**
     * A positive count refuses the same menu entries as isStalling.
     */
    public int gatherCount;
    /**
     * Shifts the first row of the in-game menu and the entries chosen from it.
     */
    public int menuShift;
    /**
     * Name of the server chosen in the server list.
     */
    public String selectedServerName;
    /**
     * Cleared before the stall messages (state 65) are shown.
     */
    boolean listLoaded;

    public ItemMenu()
    {
        int slotLayout[][] = {
            {18, 67}, {11, 121}, {11 + colStep, 121}, {11, 121 + 1 * rowHeight}, {11 + colStep, 121 + 1 * rowHeight},
            {11, 121 + 2 * rowHeight}, {11 + colStep, 121 + 2 * rowHeight}
        };
        int gridLayout[][] = {
            {78, 56}, {153, 56}, {78, 56 + rowStep}, {153, 56 + rowStep}, {78, 56 + 2 * rowStep},
            {153, 56 + 2 * rowStep}, {78, 56 + 3 * rowStep}, {153, 56 + 3 * rowStep}
        };
        isLeader = false;
        refreshPending = false;
        closePending = false;
        enabled = true;
        // Message and item queues start with fixed capacities of 10 and 6 and grow by one element
        // whenever they fill.
        messages = new Vector<>(10, 1);
        items = new Vector<>(6, 1);
        bannerShown = false;
        popupVisible = false;
        editing = false;
        restoreFromGame = true;
        initialized = true;
        showTaxTip = false;
        fittingSlot = 0;
        showFittingRoom = false;
        showShelfLimitTip = false;
        showLevelTip = false;
        showTip = false;
        craftPopupShown = false;
        wasShown = false;
        pendingMessages = new Vector<>(10, 1);
        pendingAction = 0;
        awaitingSelection = false;
        confirmed = false;
    }

    /**
     * Only the in-page cursor and the column are cleared, not pageIndex3. getSelectedSlot
     * therefore returns pageIndex3 * 4 after this call.
     */
    public final void resetCursor()
    {
        cursor = 0;
        columnIndex = 0;
    }

    public final int getSelectedSlot()
    {
        // Four slots per page, so the page index is shifted left by two. For example, cursor 2 on
        // page 3 gives 2 + 12 = 14.
        return cursor + (pageIndex3 << 2);
    }

    public final void loadResources()
    {
        cursorImage = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt", "CharacterEstatMenu_03.png"));
        // Ten positions on a three-column grid whose middle cell is skipped in rows 1 and 2. That
        // gives 3 + 2 + 2 + 3 entries. With gridX 9, cellSpacingX 20, gridY 54 and cellHeight 20,
        // x takes 9, 29, 49 and y takes 54, 74, 94, 114.
        buttonPositions = new int[][] {
            {gridX, gridY}, {gridX + cellSpacingX, gridY}, {gridX + 2 * cellSpacingX, gridY}, {gridX, gridY + cellHeight},
            {gridX + 2 * cellSpacingX, gridY + cellHeight}, {gridX, gridY + 2 * cellHeight},
            {gridX + 2 * cellSpacingX, gridY + 2 * cellHeight}, {gridX, gridY + 3 * cellHeight},
            {gridX + 1 * cellSpacingX, gridY + 3 * cellHeight}, {gridX + 2 * cellSpacingX, gridY + 3 * cellHeight}
        };
        // Sixteen slots in four columns and four rows starting at (93, 65), spaced 18 pixels both
        // ways. Row-major order, so index 5 is column 1, row 1 at (111, 83).
        slotPositions = new int[][] {
            {93, 65}, {93 + cellStepX, 65}, {93 + 2 * cellStepX, 65}, {93 + 3 * cellStepX, 65}, {93, 65 + cellStepY},
            {93 + cellStepX, 65 + cellStepY}, {93 + 2 * cellStepX, 65 + 1 * cellStepY}, {93 + 3 * cellStepX, 65 + 1 * cellStepY},
            {93, 65 + 2 * cellStepY}, {93 + cellStepX, 65 + 2 * cellStepY}, {93 + 2 * cellStepX, 65 + 2 * cellStepY},
            {93 + 3 * cellStepX, 65 + 2 * cellStepY}, {93, 65 + 3 * cellStepY}, {93 + cellStepX, 65 + 3 * cellStepY},
            {93 + 2 * cellStepX, 65 + 3 * cellStepY}, {93 + 3 * cellStepX, 65 + 3 * cellStepY}
        };
        fieldPositions = new int[][] {
            {98, 70}, {98 + cellSpacingX, 70}, {98 + 2 * cellSpacingX, 70}, {98 + 2 * cellSpacingX, 70}, {98, 70 + cellHeight},
            {98 + cellSpacingX, 70 + cellHeight}, {98 + 2 * cellSpacingX, 70 + cellHeight}, {98 + 2 * cellSpacingX, 70 + cellHeight},
            {98, 70 + cellHeight}, {98 + cellSpacingX, 70 + cellHeight}, {98 + 2 * cellSpacingX, 70 + cellHeight},
            {98 + 2 * cellSpacingX, 70 + cellHeight}, {98, 70 + cellHeight}, {98 + cellSpacingX, 70 + cellHeight},
            {98 + 2 * cellSpacingX, 70 + cellHeight}, {98 + 2 * cellSpacingX, 70 + cellHeight}
        };
        combatStatLabels = new String[] {"\u653b\u51fb", "\u9b54\u653b", "\u547d\u4e2d", "\u9632\u5fa1", "\u9b54\u9632",
            "\u95ea\u907f", "\u66b4\u51fb"};
        actionLabels2 = new String[] {"\u88c5\u5907", "\u67e5\u770b", "\u5feb\u6377", "\u4e22\u5f03"};
        stackableActionLabels = new String[] {"\u4f7f\u7528", "\u67e5\u770b", "\u5feb\u6377", "\u4e22\u5f03"};
        actionLabels3 = new String[] {"\u67e5\u770b", "\u5378\u4e0b"};
        iconImage = ResourceLoader.createImage(ResourceLoader.loadResource("/dl.ddt", "ResMenu_000.png"));
        goldIcon = ResourceLoader.createImage(ResourceLoader.loadResource("/dl.ddt", "ResMenu_G.png"));
        ResourceLoader.createImage(ResourceLoader.loadResource("/dl.ddt", "ResMenu_M.png"));
        // Ten numbered images, ResMenu_0.png through ResMenu_9.png, indexed by digit.
        iconImages = new Image[10];
        for (int i = 0; i < 10; i++)
        {
            iconImages[i] = ResourceLoader.createImage(ResourceLoader.loadResource("/dl.ddt",
                    new StringBuffer().append("ResMenu_").append(i).append(".png").toString()));
        }
        // Icons are loaded only for non-null bag items. releaseResources walks the same
        // entries, so each icon loaded here is released there.
        for (int i = 0; i < GameMain.instance.player.bagItems.length; i++)
        {
            if (GameMain.instance.player.bagItems[i] != null)
            {
                GameMain.instance.player.bagItems[i].loadIcon();
            }
        }
        // Exactly the first 10 equipment slots are visited, regardless of the array's length.
        // equipment must hold at least 10 entries or this throws ArrayIndexOutOfBoundsException. The
        // release loop uses the same bound.
        for (int i = 0; i < 10; i++)
        {
            if (GameMain.instance.player.equipment[i] != null)
            {
                GameMain.instance.player.equipment[i].loadIcon();
            }
        }
        // Snapshot of the hero's item count taken at load time. It is not refreshed when the bag
        // changes later.
        bagCount = GameMain.instance.player.getItemCount();
        // activeCount is static, so resetting it here affects every ItemMenu instance.
        activeCount = 0;
    }

    public final void releaseResources()
    {
        slotPositions = null;
        buttonPositions = null;
        fieldPositions = null;
        combatStatLabels = null;
        actionLabels2 = null;
        stackableActionLabels = null;
        actionLabels3 = null;
        goldIcon = null;
        iconImages = null;
        iconImage = null;
        for (int i = 0; i < GameMain.instance.player.bagItems.length; i++)
        {
            if (GameMain.instance.player.bagItems[i] != null)
            {
                GameMain.instance.player.bagItems[i].releaseIcon();
            }
        }
        for (int i = 0; i < 10; i++)
        {
            if (GameMain.instance.player.equipment[i] != null)
            {
                GameMain.instance.player.equipment[i].releaseIcon();
            }
        }
    }

    /**
     * Fills first and then outlines, so the border sits on top of the fill. Under MIDP drawRect
     * the outline extends one pixel past the filled area on the right and bottom.
     */
    private static void drawBorderedRect(Graphics graphics, int x, int y, int width, int height, int lineColor, int innerColor)
    {
        graphics.setColor(innerColor);
        graphics.fillRect(x, y, width, height);
        graphics.setColor(lineColor);
        graphics.drawRect(x, y, width, height);
    }

    // Rounded frame; with equal colors it is drawn as a solid block.
    public static void drawTabFrame(Graphics graphics, int x, int y, int width, int height, int lineColor, int innerColor)
    {
        if (lineColor != innerColor)
        {
            graphics.setColor(lineColor);
            graphics.drawLine(x + 1, y, (x + width) - 2, y);
            graphics.drawLine(x, y + 1, x + 1, y + 1);
            graphics.drawLine((x + width) - 1, y + 1, (x + width) - 2, y + 1);
            // Fill is drawn after the top border and before the side borders. The side and corner
            // lines then land on top of the fill's edges.
            graphics.setColor(innerColor);
            graphics.drawLine(x + 2, y + 1, (x + width) - 3, y + 1);
            graphics.drawLine(x + 2, (y + height) - 2, (x + width) - 3, (y + height) - 2);
            // With width or height below 4 the size is zero or negative, and MIDP fillRect then
            // draws nothing. Only the outline lines remain.
            graphics.fillRect(x + 1, y + 2, width - 2, height - 4);
            graphics.setColor(lineColor);
            graphics.drawLine(x, y + 1, x, (y + height) - 2);
            graphics.drawLine((x + width) - 1, y + 1, (x + width) - 1, (y + height) - 2);
            graphics.drawLine(x, (y + height) - 2, x + 1, (y + height) - 2);
            graphics.drawLine((x + width) - 1, (y + height) - 2, (x + width) - 2, (y + height) - 2);
            graphics.drawLine(x + 1, (y + height) - 1, (x + width) - 2, (y + height) - 1);
            return;
        }
        // The fill starts at x + 1 and the side lines run only from y + 1 to y + height - 2. This
        // leaves the four corner pixels undrawn, which gives the block its rounded look.
        graphics.setColor(lineColor);
        graphics.fillRect(x + 1, y, width - 2, height);
        graphics.drawLine(x + 0, y + 1, x + 0, y + (height - 2));
        graphics.drawLine(x + (width - 1), y + 1, x + (width - 1), y + (height - 2));
    }

    /**
     * Vertical scroll bar made of a 9 x 9 button, a track trackHeight pixels tall, and a second 9
     * x 9 button below it. A thumb is drawn over the track. The thumb position follows pageIndex3
     * rather than any parameter.
     */
    public final void drawScrollBar(Graphics graphics, int x, int y, int trackHeight, int thumbUnits, boolean fullThumb, int step)
    {
        // Top button. MIDP drawRect(x, y, w, h) covers w + 1 by h + 1 pixels, so this outline ends
        // on row y + 9. That row is also the track's top line, so adjacent pieces share one border
        // row.
        drawBorderedRect(graphics, x, y, 9, 9, frameColor, cornerColor);
        // Inner square inset by 2 on each side. It uses the same color for line and fill, so it
        // draws as a solid block.
        drawBorderedRect(graphics, x + 2, y + 2, 5, 5, accentColor, accentColor);
        drawBorderedRect(graphics, x, y + 9, 9, trackHeight, frameColor, barColor);
        // The bottom button starts right where the track ends, at y + 9 + trackHeight. Its top
        // line overlaps the track's bottom line.
        drawBorderedRect(graphics, x, (y + trackHeight) + 9, 9, 9, frameColor, cornerColor);
        drawBorderedRect(graphics, x + 2, ((y + trackHeight) + 9) + 2, 5, 5, accentColor, accentColor);
        // The thumb offset uses pageIndex3 capped at 11. It is integer-divided by step and
        // multiplied by 5 pixels. With step 1 the thumb moves at most 55 pixels; with step 3 and
        // pageIndex3 7 it moves 2 * 5 = 10. A step of 0 throws ArithmeticException. When fullThumb
        // is set, the thumb fills the whole track. Otherwise it shrinks by 5 pixels per thumbUnit,
        // and falls back to 2 when that would be zero or less. With trackHeight 60 and thumbUnits
        // 4 the thumb is 40 tall.
        drawBorderedRect(graphics, x, (y + 9) + ((pageIndex3 >= 11 ? 11 : pageIndex3) / step) * 5, 9, fullThumb ? trackHeight : trackHeight - thumbUnits * 5 > 0 ? trackHeight - thumbUnits * 5 : 2, frameColor, cornerColor);
        // The inner thumb uses the same offset shifted 2 down. It is 4 pixels shorter than the
        // outer thumb, for example 36 for the 40 above, with the same fallback to 2.
        drawBorderedRect(graphics, x + 2, (y + 2) + 9 + ((pageIndex3 >= 11 ? 11 : pageIndex3) / step) * 5, 5, fullThumb ? trackHeight : (trackHeight - thumbUnits * 5) - 4 > 0 ? (trackHeight - thumbUnits * 5) - 4 : 2, accentColor, accentColor);
    }

    /**
     * base raised to exp by repeated multiplication; exp 0 or less gives 1.
     */
    private static int power(int base, int exp)
    {
        int result = 1;
        for (int i = 0; i < exp; i++)
        {
            result *= base;
        }
        return result;
    }

    /**
     * Runs once when the class is loaded. loadResources resets the same shared counter again on
     * every load.
     */
    static 
    {
        activeCount = 0;
    }

    public final void paintMain(Graphics graphics) {
        graphics.setColor(this.backgroundColor);
        graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
        drawTabFrame(graphics,2, 25, 72, 16, this.frameColor, this.lightColor);
        drawTabFrame(graphics,74, 25, 72, 16, this.frameColor, this.lightColor);
        graphics.drawImage(this.goldIcon, 4, 27, 20);
        graphics.drawImage(GameMain.instance.logoImage, 76, 27, 20);
        graphics.setColor(0);
        // These two values are copied from the player's money and rmb on every paint, so the header always mirrors
        // the current values.
        this.goldAmount = GameMain.instance.player.money;
        this.rmbAmount = GameMain.instance.player.rmb;
        graphics.drawString(this.goldAmount + "", 19, 27, 20);
        graphics.drawString(this.rmbAmount + "", 91, 27, 20);
        if (this.activeTab == 1) {
            drawTabFrame(graphics,2, 45, 86, 90, this.frameColor, 9141857);
            drawTabFrame(graphics,5, 48, 79, 83, 11642765, 11642765);
            drawTabFrame(graphics,70, 45, 18, 47, 9141857, 9141857);
            drawTabFrame(graphics,72, 45, 16, 45, this.frameColor, 210402392);
        } else if (this.activeTab == 2) {
            drawTabFrame(graphics,2, 45, 86, 90, this.frameColor, 9141857);
            drawTabFrame(graphics,5, 48, 79, 83, 11642765, 11642765);
            drawTabFrame(graphics,70, 88, 18, 47, 9141857, 9141857);
            drawTabFrame(graphics,72, 90, 16, 45, this.frameColor, 210402392);
        }
        drawTabFrame(graphics,91, 45, 84, 17, this.frameColor, this.borderColor);
        if (this.mode == 0) {
            // In mode 0 the name shown is the bag item at the scroll offset, coloured by its
            // number of attributes.
            if (GameMain.instance.player.bagItems[this.getSelectedSlot()] != null) {
                graphics.setColor(ItemMenu.getRarityColor(GameMain.instance.player.bagItems[this.getSelectedSlot()].attributes.length));
                graphics.drawString(" " + GameMain.instance.player.bagItems[this.getSelectedSlot()].name, 94, 47, 20);
            }
        } else if (this.mode == 1 && GameMain.instance.player.equipment[this.columnIndex] != null) {
            graphics.setColor(ItemMenu.getRarityColor(GameMain.instance.player.equipment[this.columnIndex].attributes.length));
            graphics.drawString(" " + GameMain.instance.player.equipment[this.columnIndex].name, 94, 47, 20);
        }
        drawTabFrame(graphics,147, 25, 28, 20, this.frameColor, this.borderColor);
        graphics.setColor(0);
        // The bag capacity shown is fixed at 24.
        graphics.drawString(this.bagCount + "/" + 24, 149, 29, 20);
        drawTabFrame(graphics,91, 63, 76, 73, this.frameColor, 9075800);
        // buttonPositions and iconImages must each have at least 10 entries.
        for (int i = 0; i < 10; ++i) {
            graphics.drawImage(this.iconImages[i], this.buttonPositions[i][0] - 2, this.buttonPositions[i][1] - 3, 20);
        }
        for (int k = 0; k < this.slotPositions.length; ++k) {
            graphics.drawImage(this.iconImage, this.slotPositions[k][0], this.slotPositions[k][1] + 1, 20);
        }
        for (int slot = 0; slot < this.slotPositions.length; ++slot) {
            // Each page step shifts the item index by 4, one row of four slots: page 2, slot 1
            // reads index 9.
            if (GameMain.instance.player.bagItems[slot + (this.pageIndex3 << 2)] == null) continue;
            graphics.drawImage(GameMain.instance.player.bagItems[slot + (this.pageIndex3 << 2)].getIcon(), this.slotPositions[slot][0], this.slotPositions[slot][1] + 1, 20);
            if (!Item.isStackable(GameMain.instance.player.bagItems[slot + (this.pageIndex3 << 2)])) continue;
            // quantity badge in the corner of the slot
            short quantity = GameMain.instance.player.bagItems[slot + (this.pageIndex3 << 2)].count;
            int x = this.slotPositions[slot][0] + this.cellSize + 7;
            int y = this.slotPositions[slot][1] + this.cellSize + 2;
            int badgeX = 0;
            int badgeY = 0;
            graphics.setColor(7153415);
            // Two or more digits get a wider badge. With cellSize 20 the one-digit badge covers
            // slot x + 8 to + 14 and the wider one slot x + 6 to + 15, both from slot y + 9 to +
            // 16, so both end at the slot's lower right corner.
            if (quantity > 9) {
                badgeX = x - 6 - 5;
                badgeY = y - 7;
                graphics.fillRect(badgeX - 4 - 3 - 3, badgeY - 2 - 4, 9, 7);
            } else {
                badgeX = x - 10;
                badgeY = y - 7;
                graphics.fillRect(badgeX - 2 - 4 - 3, badgeY - 2 - 4, 6, 7);
            }
            // The number is drawn 5 pixels left and up of badgeX and badgeY, inside the filled
            // box.
            ResourceLoader.drawNumber(graphics, GameMain.instance.frames[6], 4, badgeX - 2 - 3, badgeY - 1 - 4, quantity, 3, true, 1);
        }
        // Frame style 2 selects look 7; every other style uses look 3.
        int style = GameMain.instance.player.gender == 2 ? 7 : 3;
        GameMain.instance.player.drawAvatar(graphics,35, 107, style);
        if (this.activeTab == 1) {
            for (int slot = 0; slot < 10; ++slot) {
                if (GameMain.instance.player.equipment[slot] == null) continue;
                graphics.drawImage(GameMain.instance.player.equipment[slot].getIcon(), this.buttonPositions[slot][0] - 2, this.buttonPositions[slot][1] - 3, 20);
            }
        }
        if (this.mode == 1 || this.mode == 2) {
            graphics.setColor(16777215);
            graphics.drawRect(this.buttonPositions[this.columnIndex][0] - 2, this.buttonPositions[this.columnIndex][1] - 3, 14, 14);
        }
        drawScrollBar(graphics,164, 63, 53, 2, false, 1);
        // All four tab letters are drawn grey first, then the active tab's pair is drawn again in
        // white over them.
        graphics.setColor(13092550);
        graphics.drawString("\u88c5", 73, 48, 20);
        graphics.drawString("\u5907", 73, 65, 20);
        graphics.drawString("\u65f6", 73, 93, 20);
        graphics.drawString("\u88c5", 73, 114, 20);
        if (this.activeTab == 1) {
            graphics.setColor(16777215);
            graphics.drawString("\u88c5", 73, 48, 20);
            graphics.drawString("\u5907", 73, 65, 20);
        } else if (this.activeTab == 2) {
            graphics.setColor(16777215);
            graphics.drawString("\u65f6", 73, 93, 20);
            graphics.drawString("\u88c5", 73, 114, 20);
        }
        drawTabFrame(graphics,2, 137, 172, 49, this.frameColor, this.lightColor);
        drawTabFrame(graphics,5, 169, 31, 14, this.borderColor2, this.borderColor2);
        int row = 0;
        // Two rows 15 pixels apart; the left labels loop below covers a third row that sits on the
        // bottom strip.
        while (row < 2) {
            drawTabFrame(graphics,5, 139 + row * 15, 36, 14, this.borderColor2, this.borderColor2);
            drawTabFrame(graphics,42, 139 + row * 15, 48, 14, this.borderColor, this.borderColor);
            drawTabFrame(graphics,91, 139 + row * 15, 36, 14, this.borderColor2, this.borderColor2);
            graphics.setColor(0);
            // combatStatLabels needs at least 7 entries: 0 to 2 on the left, 3 and 4 in the middle
            // column, 5 and 6 on the bottom row.
            graphics.drawString(" " + this.combatStatLabels[row + 3], 93, 139 + row * 15, 20);
            drawTabFrame(graphics,128, 139 + row * 15, 42, 14, this.borderColor, this.borderColor);
            ++row;
        }
        for (row = 0; row < 3; ++row) {
            graphics.setColor(0);
            graphics.drawString(" " + this.combatStatLabels[row], 5, 139 + row * 15, 20);
        }
        drawTabFrame(graphics,61, 169, 31, 14, this.borderColor2, this.borderColor2);
        drawTabFrame(graphics,116, 169, 31, 14, this.borderColor2, this.borderColor2);
        graphics.setColor(0);
        graphics.drawString(" " + this.combatStatLabels[5], 63, 169, 20);
        graphics.drawString(" " + this.combatStatLabels[6], 118, 169, 20);
        drawTabFrame(graphics,38, 169, 22, 14, this.borderColor, this.borderColor);
        drawTabFrame(graphics,93, 169, 22, 14, this.borderColor, this.borderColor);
        drawTabFrame(graphics,148, 169, 22, 14, this.borderColor, this.borderColor);
        graphics.setColor(0);
        graphics.drawString(" " + GameMain.instance.player.defense, 127, 140, 20);
        graphics.drawString(" " + GameMain.instance.player.maxMagicDefense, 127, 155, 20);
        graphics.drawString(" " + GameMain.instance.player.dodgeRate, 91, 170, 20);
        graphics.drawString(" " + GameMain.instance.player.critRate, 153, 170, 20);
        graphics.drawString(" " + GameMain.instance.player.minAttack + " - " + GameMain.instance.player.maxAttack, 46, 140, 20);
        graphics.drawString(" " + GameMain.instance.player.minMagicAttack + " - " + GameMain.instance.player.maxMagicAttack, 46, 155, 20);
        graphics.drawString(" " + GameMain.instance.player.hitRate, 40, 170, 20);
        if (this.mode == 0) {
            graphics.setColor(16777215);
            // The slot outline follows cursor only in mode 0; modes 1 and 2 outline the material
            // slot instead.
            graphics.drawRect(this.slotPositions[this.cursor][0], this.slotPositions[this.cursor][1], 14, 14);
        }
        GameScreen.getInstance().drawHud(graphics,(byte)2);
        if (this.inSubMenu) {
            if (this.mode == 0) {
                int line = 0;
                while (line < this.actionLabels2.length) {
                    ItemMenu.drawTabFrame(graphics, this.fieldPositions[this.cursor][0], this.fieldPositions[this.cursor][1] + line * 14, 33, 14, this.frameColor, this.borderColor2);
                    graphics.setColor(0);
                    if (GameMain.instance.player.bagItems[this.getSelectedSlot()] != null) {
                        if (Item.isStackable(GameMain.instance.player.bagItems[this.getSelectedSlot()])) {
                            graphics.drawString(this.stackableActionLabels[line], this.fieldPositions[this.cursor][0] + 5, this.fieldPositions[this.cursor][1] + 1 + line * 14, 20);
                        } else {
                            graphics.drawString(this.actionLabels2[line], this.fieldPositions[this.cursor][0] + 5, this.fieldPositions[this.cursor][1] + 1 + line * 14, 20);
                        }
                    }
                    ++line;
                }
                // The highlighted button is painted after all rows so it covers the plain one at
                // subCursor.
                ItemMenu.drawTabFrame(graphics, this.fieldPositions[this.cursor][0], this.fieldPositions[this.cursor][1] + this.subCursor * 14, 33, 14, this.frameColor, this.highlightColor);
                graphics.setColor(16777215);
                if (GameMain.instance.player.bagItems[this.getSelectedSlot()] != null) {
                    if (Item.isStackable(GameMain.instance.player.bagItems[this.getSelectedSlot()])) {
                        graphics.drawString(this.stackableActionLabels[this.subCursor], this.fieldPositions[this.cursor][0] + 5, this.fieldPositions[this.cursor][1] + 1 + this.subCursor * 14, 20);
                    } else {
                        graphics.drawString(this.actionLabels2[this.subCursor], this.fieldPositions[this.cursor][0] + 5, this.fieldPositions[this.cursor][1] + 1 + this.subCursor * 14, 20);
                    }
                }
            } else if (this.mode != 3) {
                int offset = 0;
                for (int i = 0; i < this.actionLabels3.length; ++i) {
                    ItemMenu.drawTabFrame(graphics, this.buttonPositions[this.columnIndex][0] + 5, this.buttonPositions[this.columnIndex][1] + 5 + (i << 4), 33, 16, this.frameColor, this.highlightColor);
                    ItemMenu.drawTabFrame(graphics, this.buttonPositions[this.columnIndex][0] + 5 + 1, this.buttonPositions[this.columnIndex][1] + 5 + 1 + (i << 4), 31, 14, this.borderColor2, this.borderColor2);
                    graphics.setColor(0);
                    graphics.drawString(this.actionLabels3[i], this.buttonPositions[this.columnIndex][0] + 5 + 3, this.buttonPositions[this.columnIndex][1] + 5 + 2 + i * 15, 20);
                }
                ItemMenu.drawTabFrame(graphics, this.buttonPositions[this.columnIndex][0] + 5, this.buttonPositions[this.columnIndex][1] + 5 + (this.subCursor << 4), 33, 16, this.frameColor, this.highlightColor);
                ItemMenu.drawTabFrame(graphics, this.buttonPositions[this.columnIndex][0] + 5 + 1, this.buttonPositions[this.columnIndex][1] + 5 + 1 + (this.subCursor << 4), 31, 14, this.highlightColor, this.highlightColor);
                graphics.setColor(16777215);
                graphics.drawString(this.actionLabels3[this.subCursor], this.buttonPositions[this.columnIndex][0] + 5 + 3, this.buttonPositions[this.columnIndex][1] + 5 + 2 + this.subCursor * 15, 20);
            }
        }
        // Pointer position depends on mode: bag slot or its popup in mode 0, a fixed spot beside
        // the active tab in mode 3, the material slot or its popup otherwise.
        int cursorX = 0;
        int cursorY = 0;
        if (this.mode == 0) {
            if (this.inSubMenu) {
                cursorX = this.fieldPositions[this.cursor][0] + 14 + 20;
                cursorY = this.fieldPositions[this.cursor][1] + 14 + this.subCursor * 20 - 15;
            } else {
                cursorX = this.slotPositions[this.cursor][0] + 14;
                cursorY = this.slotPositions[this.cursor][1] + 14;
            }
        } else if (this.mode == 3) {
            if (this.activeTab == 1) {
                cursorX = 79;
                cursorY = 85;
            } else {
                cursorX = 79;
                cursorY = 130;
            }
        } else if (this.inSubMenu) {
            cursorX = this.buttonPositions[this.columnIndex][0] - 2 + 14 + 20;
            cursorY = this.buttonPositions[this.columnIndex][1] - 3 + 14 + this.subCursor * 20;
        } else {
            cursorX = this.buttonPositions[this.columnIndex][0] - 2 + 14;
            cursorY = this.buttonPositions[this.columnIndex][1] - 3 + 14;
        }
        // Mode 4 uses the bottom slot selector instead of the pointer image.
        if (this.mode == 4) {
            this.paintSlotCursor(graphics);
        }
        if (this.mode != 4) {
            graphics.drawImage(this.cursorImage, cursorX, cursorY, 20);
        }
    }
    private void paintGrid(Graphics graphics, int sx, int sy, int rows, int height, int selectedIndex, Item[] vector) {
        // Frame height grows 16 per row: cols 6 gives 4 + 96 - 2 + 4 = 102.
        ItemMenu.drawTabFrame(graphics,sx, sy, 76, 4 + (rows << 4) - 2 + 4, this.frameColor, 9075800);
        for (int i = 0; i < rows; ++i) {
            for (int j = 0; j < 4; ++j) {
                graphics.drawImage(this.iconImages[1], sx + 4 + j * 18, sy + 4 + i * 16, 20);
            }
        }
        for (int row = 0; row < rows; ++row) {
            for (int col = 0; col < 4; ++col) {
                if ((row << 2) + col + (this.pageIndex3 << 2) >= vector.length || vector[(row << 2) + col + (this.pageIndex3 << 2)] == null) continue;
                if (vector[(row << 2) + col + (this.pageIndex3 << 2)].getIcon() == null) continue;
                graphics.drawImage(vector[(row << 2) + col + (this.pageIndex3 << 2)].getIcon(), sx + 4 + col * 18, sy + 4 + row * 16, 20);
                if (!Item.isStackable(vector[(row << 2) + col + (this.pageIndex3 << 2)])) continue;
                // quantity badge in the corner of the slot
                short quantity = vector[(row << 2) + col + (this.pageIndex3 << 2)].count;
                int x = sx + 4 + col * 18 + this.cellSize + 7;
                int y = sy + 4 + row * 16 + this.cellSize + 2;
                int badgeX = 0;
                int badgeY = 0;
                graphics.setColor(7153415);
                if (quantity > 9) {
                    badgeX = x - 6 - 5;
                    badgeY = y - 7;
                    graphics.fillRect(badgeX - 4 - 3 - 3, badgeY - 2 - 4, 9, 7);
                } else {
                    badgeX = x - 10;
                    badgeY = y - 7;
                    graphics.fillRect(badgeX - 2 - 4 - 3, badgeY - 2 - 4, 6, 7);
                }
                ResourceLoader.drawNumber(graphics, GameMain.instance.frames[6], 4, badgeX - 2 - 3, badgeY - 1 - 4, quantity, 3, true, 1);
            }
        }
        // The scroll bar sits at sx + 75, just right of the four 18-wide columns; with cols 6 its
        // length is 82.
        drawScrollBar(graphics,sx + 4 + 72 - 4 + 4 - 1, sy, 4 + (rows << 4) - 4 - 14, 0, false, 1);
        if (selectedIndex >= 0) {
            // Turns the selected slot into the pointer position, four slots per row: index 5 is
            // column 1, row 1, so closeX = sx + 14 + 18 and closeY = sy + 14 + 16. With a negative
            // index closeX and closeY keep whatever the last paint left.
            this.closeX = sx + 10 + 4 + selectedIndex % 4 * 18;
            this.closeY = sy + 10 + 4 + 16 * (selectedIndex / 4);
        }
    }
    public final void paintRepository(Graphics graphics) {
        int innerWidth;
        // Both widths equal panelWidth - 4, 172 for a 176 panel.
        int headerWidth = innerWidth = this.panelWidth - 4;
        graphics.setColor(this.backgroundColor);
        graphics.fillRect(0, 24, 176, 166);
        ItemMenu.drawTabFrame(graphics,2, 26, innerWidth, 162, this.frameColor, 9141857);
        ItemMenu.drawTabFrame(graphics,2, 26, headerWidth, 21, this.frameColor, 11966568);
        drawOutlinedText(graphics,"\u4ed3\u5e93\u66f4\u6362\u754c\u9762", 6, 28, 0, 9990733);
        ItemMenu.drawTabFrame(graphics,2, 46, headerWidth, 142, this.frameColor, this.lightColor);
        // The scroll range only opens past 6 entries: 9 entries give 3, 4 or fewer give 0.
        drawScrollBar(graphics,headerWidth + 2 - 11, 46, 123, GameMain.instance.player.warehouseCount < 6 ? 0 : GameMain.instance.player.warehouseCount - 6, false, 1);
        int index = this.pageIndex3;
        // At most 6 entries from pageIndex3 are shown, 22 pixels apart, and never past the
        // initialized count.
        while (index < GameMain.instance.player.warehouseCount && index < this.pageIndex3 + 6) {
            // cursor counts rows within the visible page, so the highlighted entry is cursor +
            // pageIndex3.
            drawButton(graphics, 28, 49 + (index - this.pageIndex3) * 22, 111, 22, this.cursor + this.pageIndex3 == index, "\u4ed3\u5e93" + (index + 1));
            ++index;
        }
        GameScreen.getInstance().drawHud(graphics,(byte)0);
        GameScreen.getInstance().drawChatLog(graphics);
    }
    public final void paintSidebar(Graphics graphics) {
        graphics.setColor(this.backgroundColor);
        graphics.fillRect(0, 27, 176, 164);
        int innerWidth = this.panelWidth - 4;
        int spacing = 0;
        String selectedName = null;
        StringBuffer buffer = new StringBuffer();
        int color = 0;
        if (this.mode == 0 && GameMain.instance.player.bagItems[this.getSelectedSlot()] != null) {
            selectedName = GameMain.instance.player.bagItems[this.getSelectedSlot()].name;
            color = ItemMenu.getRarityColor(GameMain.instance.player.bagItems[this.getSelectedSlot()].attributes.length);
        }
        if (this.mode == 1 && GameMain.instance.player.storageItems[this.getSelectedSlot()] != null) {
            selectedName = GameMain.instance.player.storageItems[this.getSelectedSlot()].name;
            color = ItemMenu.getRarityColor(GameMain.instance.player.storageItems[this.getSelectedSlot()].attributes.length);
        }
        drawLabeledBox(graphics,2, 30, innerWidth, 19, color, 14142379, selectedName);
        spacing = 0;
        buffer.append("\u4ed3\u5e93");
        buffer.append(GameMain.instance.player.warehouseIndex + 1);
        drawHeaderBox(graphics,2, 51, 85, 20, 0, buffer.toString());
        buffer.delete(0, buffer.length());
        buffer.append(GameMain.instance.player.storageCount);
        buffer.append("/");
        buffer.append(GameMain.instance.player.storageItems.length);
        drawLabeledBox(graphics,2, 71, 85, 16, 0, 14142379, buffer.toString());
        buffer.delete(0, buffer.length());
        buffer.append("\u5305\u88f9");
        drawHeaderBox(graphics,89, 51, 85, 20, 0, buffer.toString());
        buffer.delete(0, buffer.length());
        buffer.append(this.bagCount);
        buffer.append("/");
        buffer.append(24);
        drawLabeledBox(graphics,89, 71, 85, 16, 0, 14142379, buffer.toString());
        ItemMenu.drawTabFrame(graphics,2, 89, 85, 30, this.frameColor, this.borderColor);
        drawButton(graphics,5, 94, 79, 22, this.mode == 2, "\u66f4\u6362\u4ed3\u5e93");
        int markIndex = 0;
        int bagSelection;
        if (this.mode == 0) {
            bagSelection = this.cursor;
        } else {
            bagSelection = -1;
        }
        this.paintGrid(graphics, 89, 86, 6, 4, bagSelection, GameMain.instance.player.bagItems);
        // Resetting the page here means the bag grid above is drawn at the current page while the
        // repository grid below always starts at page 0, and the page stays 0 after every sidebar
        // paint.
        this.pageIndex3 = 0;
        int repoSelection;
        if (this.mode == 1) {
            repoSelection = this.cursor;
        } else {
            repoSelection = -1;
        }
        this.paintGrid(graphics, 2, 118, 4, 4, repoSelection, GameMain.instance.player.storageItems);
        // The popup is anchored at the pointer position just set by whichever grid had a
        // selection; in mode 2 neither grid sets it, so the previous position is reused.
        int menuX = this.closeX - 2;
        int menuY = this.closeY - 2;
        if (this.inSubMenu) {
            // Keeps the 39-wide popup inside the panel: with panelWidth 176 it is pulled back to x
            // 133 and the pointer to 135.
            if (menuX + 43 - 4 >= this.panelWidth) {
                this.closeX = (menuX = this.panelWidth - 43) + 2;
            }
            for (int option = 0; option < 2; ++option) {
                String caption = null;
                if (this.subCursor != option) {
                    ItemMenu.drawTabFrame(graphics, menuX, menuY + 1 + option * 20, 39, 20, this.frameColor, this.borderColor2);
                    graphics.setColor(0);
                } else {
                    // The highlighted option moves the pointer next to itself, so the pointer
                    // drawn below follows subCursor.
                    this.closeX = menuX + 30;
                    this.closeY = menuY + 10 + 1 + option * 20;
                    ItemMenu.drawTabFrame(graphics, menuX, menuY + 1 + option * 20, 39, 20, this.frameColor, this.highlightColor);
                    graphics.setColor(16777215);
                }
                // Only option 0 depends on mode; option 1, and option 0 in any other mode, get the
                // third caption.
                if (option == 0 && this.mode == 0) {
                    caption = "\u5b58\u5165";
                } else if (option == 0 && this.mode == 1) {
                    caption = "\u53d6\u51fa";
                } else {
                    caption = "\u67e5\u770b";
                }
                graphics.drawString(caption, menuX + 5, menuY + 1 + option * 20, 20);
            }
        }
        graphics.drawImage(this.cursorImage, this.closeX, this.closeY, 20);
        GameScreen.getInstance().drawHud(graphics,(byte)0);
        GameScreen.getInstance().drawChatLog(graphics);
    }
    /**
     * Only the first item with a matching id is removed; with no match, or a source other than 0
     * or 1, nothing changes.
     */
    public final void removeItem(int source, long itemId) {
        if (source == 0) {
            for (int i = 0; i < GameMain.instance.player.bagItems.length; ++i) {
                if (GameMain.instance.player.bagItems[i] == null || GameMain.instance.player.bagItems[i].itemId != itemId) continue;
                GameMain.instance.player.bagItems[i] = null;
                // A removal from the bag lowers the bag count shown as bagCount out of 24.
                --this.bagCount;
                return;
            }
        } else if (source == 1) {
            for (int j = 0; j < GameMain.instance.player.storageItems.length; ++j) {
                if (GameMain.instance.player.storageItems[j] == null || GameMain.instance.player.storageItems[j].itemId != itemId) continue;
                GameMain.instance.player.storageItems[j] = null;
                // A removal from the repository raises bagCount and lowers storageCount, the
                // repository count shown out of the array length.
                ++this.bagCount;
                --GameMain.instance.player.storageCount;
                return;
            }
        }
    }
    private void paintSlotCursor(Graphics graphics) {
        // Each step of chosenShortcutSlot moves the selector 25 pixels right along the bottom strip.
        graphics.drawImage(GameMain.instance.highlightImage, 15 + 25 * this.chosenShortcutSlot, 189, 0);
        GameScreen.getInstance().drawSlotNumber(graphics,this.chosenShortcutSlot + 1, 16 + 25 * this.chosenShortcutSlot, 201, 1);
    }
    /**
     * Returns the menu to mode 0 on the first tab with all cursors, pages and pending flags
     * cleared; the item arrays and counts are left as they are.
     */
    public final void reset() {
        this.cursor = 0;
        this.columnIndex = 0;
        this.subCursor = 0;
        this.chosenShortcutSlot = 0;
        this.detailIndex = 0;
        this.pageIndex3 = 0;
        this.colIndex = 0;
        this.closePending = false;
        this.refreshPending = false;
        this.inSubMenu = false;
        this.mode = 0;
        this.savedTab = 1;
        this.activeTab = 1;
        this.colOffset = 0;
    }
    /**
     * selectedItem must be set before this is called, since its id is read first. The request
     * always goes out with transfer mode 1, and the sub menu closes afterwards.
     */
    public final void confirmTransfer() {
        GameMain.instance.player.dropItemId = this.selectedItem.id;
        GameMain.instance.player.transferMode = 1;
        GameMain.instance.player.setPendingDropItem(GameMain.instance.player.dropItemId, GameMain.instance.player.transferMode);
        // the bag as the player sees it first (its moves are local until the bag is left)
        SoundPlayer.getInstance().play(25);
        SoundPlayer.getInstance().play(30);
        this.inSubMenu = false;
        this.subCursor = 0;
    }
    /**
     * Types 9 and 10 share a category, as do 15 and 16; type 1 and every unlisted type give 0.
     * With the kind fields unchanged, results run from 0 to 9.
     */
    public final int toCategory(int type) {
        switch (type) {
            case 1: {
                return 0;
            }
            case 2: {
                return this.kindA;
            }
            case 3: {
                return this.kindB;
            }
            case 8: {
                return this.kindC;
            }
            case 9:
            case 10: {
                return this.kindI;
            }
            case 11: {
                return this.kindF;
            }
            case 12: {
                return this.kindG;
            }
            case 13: {
                return this.kindH;
            }
            case 14: {
                return this.kindE;
            }
            case 15:
            case 16: {
                return this.kindD;
            }
        }
        return 0;
    }

    // ==== 状态菜单面板 ====

    /**
     * Only the head of the queue is shown, and only while it is the sole entry. Each entry must
     * contain ":" or ";". The part before ":" is shown as a player inviting you to a team.
     * Otherwise the part before ";" is shown as a player applying to join your team.
     */
    public final void drawInvitation(Graphics graphics) {
        String text = "";
        // An empty queue clears the active flag and drops both arrow images, so they must be set
        // again before the next invitation is drawn.
        if (this.invitations.size() == 0) {
            this.invitationActive = false;
            rightArrowImage = null;
            rowImage = null;
        } else if (this.invitations.size() == 1) {
            drawTabFrame(graphics, 1, 25, 174, 18, 9141857, 9141857);
            drawTabFrame(graphics, 17, 26, 142, 16, 14142379, 14142379);
            graphics.drawImage(rowImage, 2, 27, 20);
            graphics.drawImage(rightArrowImage, 160, 27, 20);
            graphics.setColor(0);
            text = (String) this.invitations.elementAt(0);
            if (text.indexOf(":") != -1) {
                String s = text.substring(0, text.indexOf(":"));
                graphics.drawString(new StringBuffer().append(s).append("邀请你组队!").toString(), 30, 26, 20);
            } else {
                String s = text.substring(0, text.indexOf(";"));
                graphics.drawString(new StringBuffer().append(s).append("申请加入你的队伍!").toString(), 25, 26, 20);
            }
        }
        // The timer counts calls to this method, not milliseconds. After more than 3000 draws the
        // head invitation is dropped and the count starts again. It is never reset when a new
        // invitation arrives.
        if (timer > 3000) {
            if (this.invitations.size() != 0) {
                this.invitations.removeElementAt(0);
            }
            timer = 0;
        }
        timer++;
    }

    /** An invitation from the heartbeat: queued, and the invitation box shown with its two answer marks. */
    public final void showInvitation(String text) {
        this.invitations.addElement(text);
        if (rowImage == null) {
            rowImage = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt", "ask.png"));
            rightArrowImage = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt", "sigh.png"));
        }
        this.invitationActive = true;
    }

    public final void clearActions() {
        actionLabels = null;
        actionPositions = null;
    }

    public final void resetActions() {
        // There is one popup anchor per visible skill row. The y values step by 23 like the rows
        // drawn from 46, and the last two entries are identical.
        actionPositions = new int[][] {
            { 46, 69 }, { 46, 92 }, { 46, 115 }, { 46, 138 }, { 46, 162 }, { 46, 162 } };
        actionLabels = new String[] { "查看", "快捷" };
        cursor = 0;
        pageIndex3 = 0;
        activeCount = 0;
    }

    public final void drawSkillPanel(Graphics graphics) {
        graphics.setColor(backgroundColor);
        graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
        drawTabFrame(graphics, 1, 25, 173, 163, frameColor, lightColor);
        drawTabFrame(graphics, 1, 25, 173, 20, frameColor, headerColor);
        graphics.setColor(0);
        drawOutlinedText(graphics, "人物技能", 6, 29, 16777215, 9007693);

        // At most six skills are shown, starting at pageIndex3. idx + pageIndex3 must stay below
        // skills.length, so pageIndex3 may not exceed length - 6 when there are more than six.
        for (int idx = 0; idx < (GameMain.instance.player.skills.length>6 ? 6 : GameMain.instance.player.skills.length); idx++) {
            if (idx == this.cursor) {
                drawSkillRow(graphics, 2, 46 + idx * 23, 1, idx + this.pageIndex3);
            } else {
                drawSkillRow(graphics, 2, 46 + idx * 23, 0, idx + this.pageIndex3);
            }
            graphics.setColor(0);
            graphics.drawString(GameMain.instance.player.skills[idx + this.pageIndex3].name, 78, 47 + idx * 23, 20);
            GameMain.instance.player.skills[idx + this.pageIndex3].loadIcon();
            graphics.drawImage(GameMain.instance.player.skills[idx + this.pageIndex3].getIcon(), 10, 51 + idx * 23, 20);
        }

        if (this.inSubMenu) {
            int row = this.cursor;
            for (int i = 0; i < 2; i++) {
                // The popup sits just inside the selected row. With x 46 the left edge is 46 + 9 -
                // 20 = 35. The two entries are 16 pixels apart (i << 4). The y offset also adds
                // pageIndex3.
                drawTabFrame(graphics, this.actionPositions[row][0] + 9 - 20, this.actionPositions[row][1] + 9 - 20 + this.pageIndex3 + (i << 4), 45, 16, frameColor, this.borderColor2);
                graphics.setColor(0);
                graphics.drawString(new StringBuffer().append("  ").append(this.actionLabels[i]).toString(), this.actionPositions[row][0] + 9 - 5 - 16, this.actionPositions[row][1] + 9 - 6 - 12 + this.pageIndex3 + (i << 4), 20);
            }
            // The highlighted entry is drawn after both plain entries so it covers the one at
            // subCursor. subCursor must therefore be 0 or 1, matching the two labels from
            // resetActions.
            drawTabFrame(graphics, this.actionPositions[row][0] + 9 - 20, this.actionPositions[row][1] + 9 - 20 + this.pageIndex3 + (this.subCursor << 4), 45, 16, frameColor, this.highlightColor);
            graphics.setColor(16777215);
            graphics.drawString(new StringBuffer().append("  ").append(this.actionLabels[this.subCursor]).toString(), this.actionPositions[row][0] + 9 - 5 - 16, this.actionPositions[row][1] + 9 - 6 - 12 + this.pageIndex3 + (this.subCursor << 4), 20);
        }

        // The scroll range is the number of skills beyond the six visible. The bar is flagged as
        // not needed when all of them fit.
        drawScrollBar(graphics, 163, 45, 123, GameMain.instance.player.skills.length-6 , GameMain.instance.player.skills.length<=6, 1);
        GameScreen.getInstance().drawHud(graphics, (byte) 2);
        if (this.colOffset == 2) {
            paintSlotCursor(graphics);
        }
    }

    public final void clearAttributes() {
        attributeNames = null;
        loadMenuImages(false);
    }

    public final void loadAttributes() {
        loadMenuImages(true);
        // The order of these 16 names is fixed by drawAttributePanel. Indices 0-4 form the left
        // column, 5-7 the top rows, 8 the middle cell, 9 the bottom-left cell and 10-15 the right
        // column.
        attributeNames = new String[] { "力量", "敏捷", "智力", "体力", "幸运", "经验", "称号", "人气", "声望", "命中", "攻击", "防御", "魔攻", "魔防", "暴击", "闪避" };
        attributeIndex = 0;
    }


    /**
     * true loads both state icons from the UI archive and false releases them. Callers pair each
     * load with a release through clearAttributes or releasePlayerMenu.
     */
    private void loadMenuImages(boolean load) {
        if (load) {
            this.frameImage = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt", "AlternantMenu_01.png"));
            this.offIcon = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt", "AlternantMenu_02.png"));
        } else {
            this.frameImage = null;
            this.offIcon = null;
        }
    }
    /**
     * loadAttributes must have run first. This method reads attributeNames up to index 15 and
     * draws frameImage or offIcon.
     */
    public final void drawAttributePanel(Graphics graphics) {
        graphics.setColor(backgroundColor);
        graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
        drawTabFrame(graphics, 3, 28, 172, 159, frameColor, lightColor);
        drawTabFrame(graphics, 4, 49, 30, 18, lightColor, borderColor2);
        drawTabFrame(graphics, 4, 49 + 17, 30, 18, lightColor, borderColor2);
        drawTabFrame(graphics, 4, 49 + 17 + 17, 30, 18, lightColor, borderColor2);
        short width = 50;
        for (int i = 0; i < 5; i++) {
            drawTabFrame(graphics, 4, 100 + 17 * i, 30, 18, lightColor, borderColor2);
            drawTabFrame(graphics, 34, 101 + 17 * i, width, 16, borderColor2, lightColor);
        }
        drawTabFrame(graphics, 34, 186, width, 16, lightColor, borderColor);
        drawTabFrame(graphics, 4, 185, 30, 18, lightColor, borderColor2);
        width = 129;
        drawTabFrame(graphics, 34, 50, width, 17, lightColor, borderColor);
        drawTabFrame(graphics, 34, 50 + 17, width, 17, lightColor, borderColor);
        width = 50;
        drawTabFrame(graphics, 34, 84, width, 17, lightColor, borderColor);
        width = 31;
        drawTabFrame(graphics, 84, 84 - 1, width, 18, lightColor, borderColor2);
        width = 48;
        drawTabFrame(graphics, 115, 84, width, 17, lightColor, borderColor);
        for (int i = 0; i < 6; i++) {
            width = 31;
            drawTabFrame(graphics, 84, 100 + 17 * i, width, 18, lightColor, borderColor2);
            width = 49;
            drawTabFrame(graphics, 114, 100 + 1 + 17 * i, width, 17, lightColor, borderColor);
        }
        graphics.setColor(0);
        int i;
        for (i = 0; i < 3; i++) {
            graphics.drawString(attributeNames[i + 5], 7, 49 + 3 + 17 * i, 20);
        }
        graphics.drawString(new StringBuffer().append("").append(GameMain.instance.player.exp).append(" / ").append(GameMain.instance.player.nextLevelExp).toString(), 49 + 4, 49 + 4, 20);
        graphics.drawString(GameMain.instance.player.title, 49 + 4, 50 + 17 + 2, 20);
        graphics.drawString(new StringBuffer().append("").append(GameMain.instance.player.popularity).toString(), 49 + 4, 50 + 17 + 17 + 3, 20);
        for (i = 0; i < 5; i++) {
            graphics.drawString(attributeNames[i], 7, 100 + 2 + 17 * i, 20);
        }
        graphics.drawString(new StringBuffer().append("").append(GameMain.instance.player.strength).toString(), 49 + 4, 100 + 4, 20);
        graphics.drawString(new StringBuffer().append("").append(GameMain.instance.player.agility).toString(), 49 + 4, 100 + 17 + 4, 20);
        graphics.drawString(new StringBuffer().append("").append(GameMain.instance.player.intellect).toString(), 49 + 4, 100 + 17 + 17 + 4, 20);
        graphics.drawString(new StringBuffer().append("").append(GameMain.instance.player.stamina).toString(), 49 + 4, 100 + 17 + 17 + 17 + 4, 20);
        graphics.drawString(new StringBuffer().append("").append(GameMain.instance.player.luck).toString(), 49 + 4, 100 + 17 + 17 + 17 + 17 + 4, 20);
        graphics.drawString(attributeNames[8], 88, 85, 20);
        graphics.drawString(new StringBuffer().append("").append(GameMain.instance.player.reputation).toString(), 130, 84 + 3, 20);
        graphics.drawString(attributeNames[9], 7, 186 + 1, 20);
        graphics.drawString(new StringBuffer().append("").append(GameMain.instance.player.hitRate).toString(), 49 + 3, 186 + 3, 20);
        for (i = 0; i < 6; i++) {
            graphics.drawString(attributeNames[i + 10], 89, 100 + 2 + 17 * i, 20);
        }
        graphics.drawString(new StringBuffer().append("").append(GameMain.instance.player.minAttack).append(" - ").append(GameMain.instance.player.maxAttack).toString(), 115 + 6, 100 + 5, 20);
        graphics.drawString(new StringBuffer().append("").append(GameMain.instance.player.defense).toString(), 115 + 6, 100 + 17 + 5, 20);
        graphics.drawString(new StringBuffer().append("").append(GameMain.instance.player.minMagicAttack).append(" - ").append(GameMain.instance.player.maxMagicAttack).toString(), 115 + 4, 100 + 17 + 17 + 5, 20);
        graphics.drawString(new StringBuffer().append("").append(GameMain.instance.player.maxMagicDefense).toString(), 115 + 9, 100 + 17 + 17 + 17 + 5, 20);
        graphics.drawString(new StringBuffer().append("").append(GameMain.instance.player.critRate).toString(), 115 + 9, 100 + 17 + 17 + 17 + 17 + 5, 20);
        graphics.drawString(new StringBuffer().append("").append(GameMain.instance.player.dodgeRate).toString(), 115 + 9, 100 + 17 + 17 + 17 + 17 + 17 + 5, 20);
        // The title bar is drawn after the body so it paints over the tops of the frames beneath
        // it.
        drawTabFrame(graphics, 4, 29, 170, 18, frameColor, headerColor);
        graphics.setColor(0);
        graphics.drawString(new StringBuffer().append(GameMain.instance.player.name).append(" (").append(GameMain.instance.sharedCount).append(")").toString(), 65, 32, 20);
        
        
        if (GameMain.instance.player.gender == 1) {
            graphics.drawImage(this.frameImage, 10, 31, 20);
        } else {
            graphics.drawImage(this.offIcon, 10, 31, 20);
        }

        // Only values 1 to 3 draw a type icon. Any other value leaves the corner empty.
        switch (GameMain.instance.player.job) {
            case 1:
            	graphics.drawImage(GameMain.instance.warriorIcon, 3, 3, 20);
                break;
            case 2:
            	graphics.drawImage(GameMain.instance.mageIcon, 3, 3, 20);
                break;
            case 3:
            	graphics.drawImage(GameMain.instance.archerIcon, 3, 3, 20);
                break;
        }
        graphics.setColor(frameColor);
        drawScrollBar(graphics, 164, 46, 122, 1, false, 1);
        graphics.drawRect(2, 28, 173, 159);
        GameScreen.getInstance().drawHud(graphics, (byte) 2);
    }

    public final void loadPlayerMenu() {
        loadMenuImages(true);
        commands = new String[] { "1.设为私聊", "2.查看信息", "3.邀请组队", "4.加为好友", "5.加入黑名单", "6.发送消息" };
        activeCount = 0;
    }

    public final void releasePlayerMenu() {
        loadMenuImages(false);
    }

    /**
     * chosenPlayer must be set, and nearbyPlayers and the on/off icons must already be loaded by
     * loadNearbyPlayers and loadPlayerMenu.
     */
    public final void drawPlayerInfo(Graphics graphics) {
        graphics.setColor(lightColor);
        graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
        drawTabFrame(graphics, 1, 26, 173, 160, frameColor, borderColor);
        drawTabFrame(graphics, 1, 26, 173, 16, frameColor, headerColor);
        drawTabFrame(graphics, 4, 45, 125, 20, 11642765, 11642765);
        drawTabFrame(graphics, 4, 45 + 22, 125, 20, 11642765, 11642765);
        graphics.setColor(0);
        graphics.drawString(new StringBuffer().append(this.chosenPlayer.name).append("( ").append(GameMain.instance.playerName).append(" )").toString(), 49 - 39, 29, 20);
        graphics.setColor(0);
        graphics.drawString(this.chosenPlayer.guild, 15, 45 + 3, 20);
        graphics.drawString("无", 15, 66 + 5, 20);
        graphics.drawString(new StringBuffer().append("Lv  ").append(this.chosenPlayer.level).toString(), 84, 45 + 3, 20);
        for (int i = 0; i < (this.nearbyPlayers.size()>3 ? 3 : this.nearbyPlayers.size()); i++) {
            if (this.chosenPlayer.online == 1) {
                graphics.drawImage(this.frameImage, 103, 67 + 3, 20);
            } else {
                graphics.drawImage(this.offIcon, 103, 67 + 3, 20);
            }
        }
        switch (GameMain.instance.player.job) {
            case 1:
            	graphics.drawImage(GameMain.instance.warriorIcon, 86, 67 + 3, 20);
                break;
            case 2:
            	graphics.drawImage(GameMain.instance.mageIcon, 86, 67 + 3, 20);
                break;
            case 3:
            	graphics.drawImage(GameMain.instance.archerIcon, 86, 67 + 3, 20);
                break;
        }
        graphics.setColor(13221017);
        graphics.drawLine(0 + 2, 91, 0 + 130 + 29, 91);
        graphics.drawLine(0 + 2, 91 + 1, 0 + 130 + 29, 91);
        drawTabFrame(graphics, 0 + 82 + 48, 45, 30, 42, headerColor, headerColor);
        int frame;
        if (this.chosenPlayer.online == 1) {
            frame = 3;
        } else {
            frame = 7;
        }
        this.chosenPlayer.drawAvatar(graphics, 82 + 2 + 1 + 34 + 24, 82, frame);
        for (int i = 0; i < 5; i++) {
            if (i == this.cursor) {
                drawTabFrame(graphics, 4, 94 + i * 18, 129, 18, lightColor, highlightColor);
            } else {
                drawTabFrame(graphics, 4, 94 + i * 18, 129, 18, lightColor, 13221017);
            }
        }
        // Only the first five commands are listed. The third is replaced by the join-team text
        // when the shown player is already in a team.
        for (int i = 0; i < 5; i++) {
            graphics.setColor(0);
            if (i == 2) {
                if (this.chosenPlayer.inTeam) {
                    graphics.drawString("3:加入队伍", 6, 51 + 46 + i * 18, 20);
                } else {
                    graphics.drawString(this.commands[i], 6, 51 + 46 + i * 18, 20);
                }
            } else {
                graphics.drawString(this.commands[i], 6, 51 + 46 + i * 18, 20);
            }
        }
        // The scroll range is taken from the full command count, not from the five rows drawn.
        drawScrollBar(graphics, 163, 42, 124, this.commands.length, false, 1);
        GameScreen.getInstance().drawHud(graphics, (byte) 2);
    }

    private static void drawHighlightFrame(Graphics graphics, int x, int y, boolean selected)
    {
        if (selected)
        {
            graphics.setColor(16777215);
            graphics.drawRect(0 + 5, y + 3, 150 + 5, 71 + 3);
        }
    }

    /**
     * rowStyle 0 draws a normal row and 1 draws the selected row. drawSkillPanel passes 1
     * only for the cursor row. skillIndex indexes skills directly, so it must already
     * include the page offset.
     */
    private void drawSkillRow(Graphics graphics, int x, int y, int rowStyle, int skillIndex)
    {
        int currentValue = GameMain.instance.player.skills[skillIndex].currentValue;
        int maxValue = GameMain.instance.player.skills[skillIndex].maxValue;
        if (rowStyle == 0)
        {
            drawTabFrame(graphics, 0 + 31 + 21 + 2, y, 128 - 20 + 1, 15, 16777215, 13221017);
            drawTabFrame(graphics, 0 + 1 + 2, y + 1, 47 + 3, 22, 11642765, 11642765);
            drawTabFrame(graphics, 0 + 31 + 21 + 2, y + 21 - 4 - 2, 128 - 20 + 1, 9, lightColor, 14142379);

            // Bar width is currentValue * 109 / maxValue, floored at 1 pixel so a nearly empty bar stays
            // visible. For example, 50 / 200 gives 5450 / 200 = 27 pixels. A zero maxValue skips the
            // division and draws an empty track instead.
            if (maxValue != 0)
            {
                // 条长按 currentValue / maxValue 的比例计算
                drawTabFrame(graphics, 0 + 31 + 21 + 4, y + 2 - 4 + 2 + 21 - 2 - 2, currentValue * (128 - 20 + 1) / maxValue < 1 ? 1 : currentValue * (128 - 20 + 1) / maxValue, 5, 11966568, 28743784);
                ResourceLoader.drawNumber(graphics, GameMain.instance.frames[6], 1 + 3, 68 + 3, y + 2 - 4 + 21 - 2, currentValue, 3, true, 1);
                ResourceLoader.drawImageRegion(graphics, GameMain.instance.frames[6], 40, 0, 4, 5, 90 + 6, y + 2 - 4 + 21 - 2, 0);
                ResourceLoader.drawNumber(graphics, GameMain.instance.frames[6], 1 + 3, 120 + 1, y + 2 - 4 + 21 - 2, maxValue, 3, true, 1);
            }
            else
            {
                drawTabFrame(graphics, 0 + 31 + 21 + 2, y + 21 - 4 - 2, 128 - 20 + 1, 9, lightColor, 11642765);
                drawTabFrame(graphics, 0 + 31 + 21 + 4, y + 2 + 21 - 4 - 2, 128 - 20 + 1 - 4, 5, 11642765, 11642765);

                drawTabFrame(graphics, 0 + 1 + 2, y + 1, 17 + 3, 22, 11642765, 11642765);
            }
        }
        else if (rowStyle == 1)
        {
            drawTabFrame(graphics, 0 + 31 + 21 + 2, y, 128 - 20 + 1, 15, 16777215, highlightColor);
            drawTabFrame(graphics, 0 + 1 + 2, y + 1, 47 + 3, 22, highlightColor, highlightColor);

            if (maxValue != 0)
            {
                drawTabFrame(graphics, 0 + 31 + 21 + 2, y + 21 - 4 - 2, 128 - 20 + 1, 9, lightColor, 14142379);
                drawTabFrame(graphics, 0 + 31 + 21 + 4, y + 2 + 21 - 4 - 2, currentValue * (128 - 20 + 1) / maxValue < 1 ? 1 : currentValue * (128 - 20 + 1) / maxValue, 5, 11966568, 11966568);
                ResourceLoader.drawNumber(graphics, GameMain.instance.frames[6], 4, 76 + 5, y + 2 + 21 - 2 - 4, currentValue, 3, true, 1);
                ResourceLoader.drawImageRegion(graphics, GameMain.instance.frames[6], 40, 0, 4, 5, 100 + 6, y + 2 + 21 - 2 - 4, 0);
                ResourceLoader.drawNumber(graphics, GameMain.instance.frames[6], 4, 130 + 1, y + 2 + 21 - 2 - 4, maxValue, 3, true, 1);
            }
            else
            {
                drawTabFrame(graphics, 0 + 31 + 21 + 2, y + 21 - 4 - 2, 128 - 20 + 1, 9, lightColor, 11642765);
                drawTabFrame(graphics, 0 + 31 + 21 + 4, y + 2 + 21 - 4 - 2, 128 - 20 + 1 - 4, 5, 11642765, 11642765);
                drawTabFrame(graphics, 0 + 1 + 2, y + 1, 47 + 3, 22, 11642765, 11642765);
            }


        }
    }

    /**
     * x is not used. Every slot spans the same horizontal range, and flag chooses the highlighted
     * colours for both the title strip and the body.
     */
    private void drawTabHeader(Graphics graphics, int x, int y, boolean flag) {
        if (!flag) {
            drawTabFrame(graphics, 0 + 3, y + 1, 170 - 11, 19, 13221017, 13221017);
            drawTabFrame(graphics, 0 + 3, y + 28 - 7, 170 - 11, 28, borderColor, borderColor);
        } else {
            drawTabFrame(graphics, 0 + 3, y + 1, 170 - 11, 19, 12815876, 12815876);
            drawTabFrame(graphics, 0 + 3, y + 28 - 7, 170 - 11, 28, 12691298, 12691298);
        }
    }

    public final void loadNearbyPlayers() {
        // The badge and the on/off icons are loaded here, and drawNearbyPlayers uses them for every
        // visible row.
        bottomImage = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt", "TeamMenu_02.png"));
        loadMenuImages(true);
        // The entries are copied into a new Vector, so later additions to or removals from
        // GameMain.instance.teamList do not change this list until it is loaded again.
        this.nearbyPlayers = new Vector(5, 2);
        for (int i = 0; i < GameMain.instance.teamList.size(); i++) {
            this.nearbyPlayers.addElement(GameMain.instance.teamList.elementAt(i));
        }
        activeCount = 0;
    }

    public final void drawNearbyPlayers(Graphics graphics) {
        graphics.setColor(backgroundColor);
        graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
        drawTabFrame(graphics, 1, 24, 173, 164, frameColor, lightColor);
        drawTabFrame(graphics, 1, 24, 173, 16, frameColor, headerColor);
        graphics.setColor(0);
        drawOutlinedText(graphics, "周围玩家", 6, 26, 16777215, 9007693);
        // An empty list still highlights the first slot. A cursor outside 0-2 draws no slot frames
        // at all.
        if (this.nearbyPlayers.size() == 0) {
            drawTabHeader(graphics, 1, 40, true);
            drawTabHeader(graphics, 1, 89, false);
            drawTabHeader(graphics, 1, 138, false);
        } else if (this.cursor == 0) {
            drawTabHeader(graphics, 1, 40, true);
            drawTabHeader(graphics, 1, 89, false);
            drawTabHeader(graphics, 1, 138, false);
        } else if (this.cursor == 1) {
            drawTabHeader(graphics, 1, 40, false);
            drawTabHeader(graphics, 1, 89, true);
            drawTabHeader(graphics, 1, 138, false);
        } else if (this.cursor == 2) {
            drawTabHeader(graphics, 1, 40, false);
            drawTabHeader(graphics, 1, 89, false);
            drawTabHeader(graphics, 1, 138, true);
        }
        // Three slots are shown, each 50 pixels tall, starting at pageIndex3. The avatar uses a
        // 51-pixel step, so it drifts one pixel further down per row.
        for (int i = 0; i < (this.nearbyPlayers.size()>3 ? 3 : this.nearbyPlayers.size()); i++) {
            graphics.setColor(0);
            graphics.drawString(((GameState2) this.nearbyPlayers.elementAt(i + this.pageIndex3)).name, 8, 45 + i * 50, 20);
            graphics.drawString(new StringBuffer().append("( ").append(((GameState2) this.nearbyPlayers.elementAt(i + this.pageIndex3)).job).append(" )").toString(), 8, 63 + i * 50, 20);
            graphics.drawString(new StringBuffer().append("Lv  ").append(((GameState2) this.nearbyPlayers.elementAt(i + this.pageIndex3)).level).toString(), 8, 78 + i * 50, 20);
            if (((GameState2) this.nearbyPlayers.elementAt(i + this.pageIndex3)).online == 1) {
                graphics.drawImage(this.frameImage, 81, 74 + i * 50, 20);
            } else {
                graphics.drawImage(this.offIcon, 81, 74 + i * 50, 20);
            }
            // Rank 1 draws warriorIcon and any other rank draws mageIcon. Rank 3 then draws
            // archerIcon over the same spot.
            if (((GameState2) this.nearbyPlayers.elementAt(i + this.pageIndex3)).rank == 1) {
                graphics.drawImage(GameMain.instance.warriorIcon, 100, 74 + i * 50, 20);
            } else {
                graphics.drawImage(GameMain.instance.mageIcon, 100, 74 + i * 50, 20);
            }
            if (((GameState2) this.nearbyPlayers.elementAt(i + this.pageIndex3)).rank == 3) {
                graphics.drawImage(GameMain.instance.archerIcon, 100, 74 + i * 50, 20);
            }
            
            int frame;
            if (((GameState2) this.nearbyPlayers.elementAt(i + this.pageIndex3)).online == 1) {
                frame = 3;
            } else {
                frame = 7;
            }
            ((GameState2) this.nearbyPlayers.elementAt(i + this.pageIndex3)).drawAvatar(graphics, 82 + 25 + 33, 87 + i * 51, frame);

            if (((GameState2) this.nearbyPlayers.elementAt(i + this.pageIndex3)).inTeam) {
                graphics.drawImage(this.bottomImage, 82 + 4 + 34, 83 + i * 50, 20);
            }
        }
        // The selected entry's text is redrawn in white over the black text from the loop. The
        // list must be non-empty, and cursor + pageIndex3 must be a valid index.
        graphics.setColor(16777215);
        if (this.nearbyPlayers.size() != 0) {
            graphics.drawString(((GameState2) this.nearbyPlayers.elementAt(getSelectedIndex())).name, 8, 45 + this.cursor * 50, 20);
            graphics.drawString(new StringBuffer().append("( ").append(((GameState2) this.nearbyPlayers.elementAt(getSelectedIndex())).job).append(" )").toString(), 8, 63 + this.cursor * 50, 20);
            graphics.drawString(new StringBuffer().append("Lv  ").append(((GameState2) this.nearbyPlayers.elementAt(getSelectedIndex())).level).toString(), 8, 78 + this.cursor * 50, 20);
        }
        drawScrollBar(graphics, 163, 39, 129, this.nearbyPlayers.size() - 3, this.nearbyPlayers.size() <= 3, 1);
        GameScreen.getInstance().drawHud(graphics, (byte) 2);
    }

    /**
     * This is the absolute index in nearbyPlayers: the visible row plus the first row shown on the
     * page.
     */
    private int getSelectedIndex() {
        return this.cursor + this.pageIndex3;
    }


    /**
     * currentText becomes null here, not the empty string it starts as, so loadSkillDetail must run
     * before anything reads it again.
     */
    public final void clearSkillDetail() {
        this.currentText = null;
        this.infoLabels = null;
    }


    /**
     * selectedSkill must be set before this is called. The message is wrapped to a width of 144, and
     * infoLineCount keeps the number of resulting lines.
     */
    public final void loadSkillDetail() {
        this.currentText = this.selectedSkill.message;
        this.infoLineCount = ResourceLoader.wrapText(16, this.currentText, 144).length;
        this.infoLabels = ResourceLoader.wrapText(16, this.currentText, 144);
        activeCount = 0;
    }

    public final void drawSkillDetail(Graphics graphics) {
        graphics.setColor(lightColor);
        graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
        drawTabFrame(graphics, 1, 25, 173, 161, frameColor, lightColor);
        drawTabFrame(graphics, 1, 25, 173, 18, frameColor, headerColor);
        drawTabFrame(graphics, 3, 44, 60, 16, 11642765, 11642765);
        // The images are prepared before getIcon is drawn.
        selectedSkill.loadIcon();
        graphics.drawImage(selectedSkill.getIcon(), 5, 27, 20);
        // The info box has one 20 px row for the cost plus one per info label. For example,
        // infoLineCount = 2 gives 60 px.
        drawTabFrame(graphics, 3, 61, 157, (infoLineCount + 1) * 20, borderColor, borderColor);
        graphics.setColor(0);
        graphics.drawString(selectedSkill.name, 40, 27, 20);
        graphics.drawString(new StringBuffer().append(selectedSkill.level).append("级").toString(), 7, 44, 20);
        graphics.setColor(0);
        graphics.drawString(new StringBuffer().append("消耗").append(selectedSkill.cost).append("点魔法值").toString(), 7, 62, 20);
        // infoLabels must hold at least infoLineCount entries.
        for (int i = 0; i < infoLineCount; i++) {
            graphics.drawString(infoLabels[i], 7 + menuOffset, 79 + i * 20 + 2, 20);
        }
        // The required-level box sits one 22 px row below the next-level label. Both follow the
        // info box height.
        drawTabFrame(graphics, 3, 77 + infoLineCount * 20 + 2 + 22, 157, 20, borderColor, borderColor);
        drawTabFrame(graphics, 3, 80 + infoLineCount * 20 + 2, 60, 18, 11642765, 11642765);
        graphics.setColor(0);
        graphics.drawString("下一级", 7, 81 + infoLineCount * 20 + 2, 20);
        graphics.drawString(new StringBuffer().append("升级所需等级").append(selectedSkill.requiredLevel).toString(), 7, 80 + infoLineCount * 20 + 2 + 22, 20);
        drawScrollBar(graphics, 163, 44, 122, 0, true, 1);
        GameScreen.getInstance().drawHud(graphics, (byte) 2);
    }

    public final void drawBackdrop(Graphics graphics) {
        graphics.setColor(9266731);
        graphics.fillRect(0, 0, 176, 320);
        drawTabFrame(graphics, 3, 33, 236, 203, frameColor, 5335408);
        drawTabFrame(graphics, 3, 33, 236, 24, frameColor, 10595525);
        GameScreen.getInstance().drawHud(graphics, (byte) 2);
    }

    public final void loadTeamMenu2() {
        // drawTeamActions needs these images and action lists, so this must run before it.
        // releaseTeamMenu clears them again.
        badgeOwned = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt", "TeamMenu_02.png"));
        memberBackground = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt", "TeamMenu_01.png"));
        ownMenuItems = new String[]{"离开队伍", "取消"};
        leaderMenuItems = new String[]{"给予队长", "移除队员", "查看信息", "加为好友", "加入黑名单", "取消"};
        memberMenuItems = new String[]{"查看信息", "加为好友", "加入黑名单", "取消"};
        for (int i = 0; i < entries.length; i++) {
            // The loop does not stop at a match, so the last matching member sets isLeader. With
            // no match, the previous value stays.
            if (entries[i].name.equals(GameMain.instance.player.name)) {
                isLeader = entries[i].leader;
            }
        }
    }

    public final void releaseTeamMenu() {
        badgeOwned = null;
        memberBackground = null;
        ownMenuItems = null;
        leaderMenuItems = null;
        memberMenuItems = null;
    }

    public final void drawTeamMembers2(Graphics graphics) {
        // An empty team or a team of one draws nothing. It drops the row image, which is reloaded
        // once a larger team appears.
        if (entries == null || entries.length == 1) {
            if (memberBackground != null) {
                memberBackground = null;
            }
            return;
        }
        if (memberBackground == null) {
            memberBackground = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt", "TeamMenu_01.png"));
        }
        for (int i = 0; i < entries.length; i++) {
            graphics.drawImage(memberBackground, 0, 34 + i * 23 - 9, 20);
            // jobId must be numeric, or parseInt throws NumberFormatException. Jobs other than 1
            // to 3 draw no icon.
            int parsedJob = Integer.parseInt(entries[i].jobId);
            int iconY = 35 + i * 23 - 9;
            switch (parsedJob) {
                case 1 -> graphics.drawImage(GameMain.instance.warriorIcon, 25, iconY, 20);
                case 2 -> graphics.drawImage(GameMain.instance.mageIcon, 25, iconY, 20);
                case 3 -> graphics.drawImage(GameMain.instance.archerIcon, 25, iconY, 20);
            }
            ResourceLoader.drawNumber(graphics, GameMain.instance.frames[6], 4, 30, 49 + i * 23 - 9, entries[i].level, 3, true, 1);
            // Rank 1 draws in mode 3 and every other rank in mode 7.
            int rankMode = entries[i].gender == 1 ? 3 : 7;
            entries[i].drawIcon(graphics, 15, 70 + i * 23 - 9, rankMode);
        }
    }

    public final void drawTeamActions(Graphics graphics) {
        GameMain.instance.paintGame(graphics);
        int i;
        // Rows are 23 px high. The cursor row gets its highlight frame drawn over the plain one.
        for (i = 0; i < entries.length; ++i) {
            drawTabFrame(graphics, 0, 25 + i * 23, 128, 23, frameColor, borderColor);
            if (cursor == i) {
                drawTabFrame(graphics, 0, 25 + i * 23, 128, 23, frameColor, highlightColor);
            }

            graphics.setColor(16777215);
            graphics.drawString(entries[i].name, 50, 34 + i * 23 - 7, 20);
            graphics.drawImage(memberBackground, 0, 25 + i * 23, 20);
            // Every job that is not "2" first gets the warriorIcon image. For "3", the
            // archerIcon image is then drawn over it in the same spot.
            if (entries[i].jobId.equals("2")) {
                graphics.drawImage(GameMain.instance.mageIcon, 25, 35 + i * 23 - 9, 20);
            } else {
                graphics.drawImage(GameMain.instance.warriorIcon, 25, 35 + i * 23 - 9, 20);
            }

            if (entries[i].jobId.equals("3")) {
                graphics.drawImage(GameMain.instance.archerIcon, 25, 35 + i * 23 - 9, 20);
            }

            ResourceLoader.drawNumber(graphics, GameMain.instance.frames[6], 4, 30, 49 + i * 23 - 9, entries[i].level, 3, true, 1);
            int rankMode = entries[i].gender == 1 ? 3 : 7;
            entries[i].drawIcon(graphics, 15, 70 + i * 23 - 9, rankMode);
        }

        // Leader icons are drawn in a second pass so they sit above every row's images.
        for (i = 0; i < entries.length; ++i) {
            if (entries[i].leader) {
                graphics.drawImage(badgeOwned, 2, 37 + i * 23 - 9, 20);
            }
        }

        // The pop-up opens beside the cursor row. subCursor must stay below the length of the
        // action list shown, because it indexes that array directly.
        if (inSubMenu) {
            int option;
            if (isLeader) {
                for (i = 0; i < entries.length; ++i) {
                    if (cursor == i) {
                        // A leader on their own row gets the two self actions. On another member's
                        // row, the first four leader actions are shown.
                        if (entries[i].leader) {
                            for (option = 0; option < 2; ++option) {
                                drawTabFrame(graphics, 90, 40 + option * 20 + i * 20 - 9, 75, 20, frameColor, highlightColor);
                                drawTabFrame(graphics, 92, 41 + option * 20 + i * 20 - 9, 71, 18, borderColor2, borderColor2);
                                graphics.setColor(0);
                                graphics.drawString(ownMenuItems[option], 95, 40 + option * 20 + cursor * 21 + 2 - 9, 20);
                            }

                            drawTabFrame(graphics, 90, 40 + 20 * subCursor + i * 20 - 9, 75, 18, frameColor, 14407676);
                            drawTabFrame(graphics, 92, 41 + 20 * subCursor + i * 20 - 9, 71, 18, highlightColor, highlightColor);
                            graphics.setColor(16777215);
                            graphics.drawString(ownMenuItems[subCursor], 95, 40 + 20 * subCursor + cursor * 21 + 2 - 9, 20);
                        } else {
                            for (option = 0; option < 4; ++option) {
                                drawTabFrame(graphics, 90, 40 + option * 20 + i * 20 - 9, 75, 20, frameColor, highlightColor);
                                drawTabFrame(graphics, 92, 41 + option * 20 + i * 20 - 9, 71, 18, borderColor2, borderColor2);
                                graphics.setColor(0);
                                graphics.drawString(leaderMenuItems[option], 95, 40 + option * 20 + cursor * 21 + 2 - 9, 20);
                            }

                            drawTabFrame(graphics, 90, 40 + 20 * subCursor + i * 20 - 9, 75, 18, frameColor, highlightColor);
                            drawTabFrame(graphics, 92, 41 + 20 * subCursor + i * 20 - 9, 71, 18, highlightColor, highlightColor);
                            graphics.setColor(16777215);
                            graphics.drawString(leaderMenuItems[subCursor], 95, 40 + 20 * subCursor + cursor * 21 + 2 - 9, 20);
                        }
                    }
                }
            } else if (GameMain.instance.player.name.equals(entries[cursor].name)) {
                for (option = 0; option < 2; ++option) {
                    drawTabFrame(graphics, 90, 40 + option * 20 + 20 * cursor - 9, 75, 20, frameColor, highlightColor);
                    drawTabFrame(graphics, 92, 41 + option * 20 + 20 * cursor - 9, 71, 18, borderColor2, borderColor2);
                    graphics.setColor(0);
                    graphics.drawString(ownMenuItems[option], 93, 40 + option * 20 + cursor * 21 + 2 - 9, 20);
                }

                drawTabFrame(graphics, 90, 40 + 20 * subCursor + 20 * cursor - 9, 75, 18, frameColor, highlightColor);
                drawTabFrame(graphics, 92, 41 + 20 * subCursor + 20 * cursor - 9, 71, 18, highlightColor, highlightColor);
                graphics.setColor(16777215);
                graphics.drawString(ownMenuItems[subCursor], 95, 40 + 20 * subCursor + cursor * 21 + 2 - 9, 20);
            } else {
                for (option = 0; option < 2; ++option) {
                    drawTabFrame(graphics, 90, 40 + option * 20 + 20 * cursor - 9, 75, 20, frameColor, highlightColor);
                    drawTabFrame(graphics, 92, 41 + option * 20 + 20 * cursor - 9, 71, 18, borderColor2, borderColor2);
                    graphics.setColor(0);
                    graphics.drawString(memberMenuItems[option], 95, 40 + option * 20 + cursor * 20 + 2 - 9, 20);
                }

                drawTabFrame(graphics, 90, 40 + 20 * subCursor + 20 * cursor - 9, 75, 18, frameColor, highlightColor);
                drawTabFrame(graphics, 92, 41 + 20 * subCursor + 20 * cursor - 9, 71, 18, highlightColor, highlightColor);
                graphics.setColor(16777215);
                graphics.drawString(memberMenuItems[subCursor], 95, 40 + 20 * subCursor + cursor * 20 + 2 - 9, 20);
            }
        }
    }

    public final void loadMissionMenu() {
        currentMission = null;
        currentMission = GameScreen.getInstance().currentNpc();
        noteText = currentMission.text;
        noteLines = ResourceLoader.wrapText(16, noteText, 118);
        // noteLineCount caches the wrapped line count that drawMissionList lays out.
        noteLineCount = noteLines.length;
        missionActionLabels = currentMission.getActionLabels();
        // A mission with no action labels gets zero action rows.
        if (missionActionLabels == null) {
            missionActionCount = 0;
        } else {
            missionActionCount = missionActionLabels.length;
        }

        // A mission without entries contributes no entry rows.
        missionTaskCount = currentMission.entries == null ? 0 : currentMission.entries.count();
        prevImage2 = ResourceLoader.createImage(ResourceLoader.loadResource("/dl.ddt", "MissionMenu_01.png"));
        nextImage = ResourceLoader.createImage(ResourceLoader.loadResource("/dl.ddt", "MissionMenu_02.png"));
        upArrowImage = ResourceLoader.createImage(ResourceLoader.loadResource("/dl.ddt", "MissionMenu_03.png"));
        // missionScrollRow is static, so this reset is shared by every ItemMenu instance.
        scrollOffset = 0;
        missionScrollRow = 0;
        cursor = 0;
        pageIndex3 = 0;
    }

    // Scroll bar track with a thumb placed by scrollOffset; the thumb fills the track when expanded.
    public final void drawPanelFrame(Graphics graphics, int x, int y, int height, int overflow, boolean expanded, int step) {
        drawBorderedRect(graphics, x, y, 9, 9, frameColor, cornerColor);
        drawBorderedRect(graphics, x + 2, y + 2, 5, 5, accentColor, accentColor);
        drawBorderedRect(graphics, x, y + 9, 9, height, frameColor, barColor);
        drawBorderedRect(graphics, x, y + height + 9, 9, 9, frameColor, cornerColor);
        drawBorderedRect(graphics, x + 2, y + 2 + height + 9, 5, 5, accentColor, accentColor);
        // The thumb moves 10 px per scrollOffset step and stops after 11 steps. Its height is the
        // track height less 10 px per overflow line, but never below 2. For example, height 140
        // with overflow 3 gives a 110 px thumb. When expanded, the thumb takes the full track
        // height.
        drawBorderedRect(graphics, x, y + 9 + (scrollOffset >= 11 ? 11 : scrollOffset) * 10, 9, expanded ? height : height - overflow * 10 <= 0 ? 2 : height - overflow * 10, frameColor, cornerColor);
        // The inner thumb is 4 px shorter than the outer one, with the same floor of 2 px.
        drawBorderedRect(graphics, x + 2, y + 2 + 9 + (scrollOffset >= 11 ? 11 : scrollOffset) * 10, 5, expanded ? height : height - overflow * 10 - 4 <= 0 ? 2 : height - overflow * 10 - 4, accentColor, accentColor);
    }

    private static boolean isScrollable(int count, int height, int row) {
        // The && binds tighter than ?:, so any negative row, or any height of 170 or less, gives
        // false. Otherwise one extra row is allowed per 20 px above 170. For example, height 230
        // allows rows 0 to 4.
        return row >= 0 && height > 170 ? row <= (height - 170) / 20 + 1 : false;
    }

    public final void drawMissionList(Graphics graphics) {
        int itemHeight = 9;
        int cursorRow = missionScrollRow;
        int iconOffset = 0;
        if (cursorRow > 0) {
            // The whole mission body shifts up 20 px for each missionScrollRow row, measured from y = 50.
            iconOffset = 50 - cursorRow * 20;
        } else {
            iconOffset = 50;
        }

        graphics.setColor(lightColor);
        graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
        // The content height is 9 px plus 16 per note line plus 20 per action or entry row. For
        // example, 5 lines, 2 actions and 3 entries give 9 + 80 + 100 = 189.
        itemHeight += 16 * noteLineCount + 20 * (missionActionCount + missionTaskCount);
        drawBorderedRect(graphics, 162, 26, 9, 9, frameColor, cornerColor);
        drawBorderedRect(graphics, 164, 28, 5, 5, accentColor, accentColor);
        drawBorderedRect(graphics, 162, 35, 9, 140, frameColor, barColor);
        drawBorderedRect(graphics, 162, 175, 9, 9, frameColor, cornerColor);
        drawBorderedRect(graphics, 164, 177, 5, 5, accentColor, accentColor);
        // The track keeps 136 px. With 189 px of content this gives (189 - 136) / 20 = 2 rows, and
        // below 2 the thumb fills the track.
        int totalRows = (itemHeight - 136) / 20;
        if (totalRows < 2) {
            drawBorderedRect(graphics, 162, 36, 9, 140, frameColor, cornerColor);
            drawBorderedRect(graphics, 164, 38, 5, 136, accentColor, accentColor);
        } else {
            // The thumb shares the 140 px track equally among the rows, so 2 rows give a 70 px
            // thumb.
            int scrollHeight = 140 / totalRows;
            // A missionScrollRow that is negative or past the last row pins the thumb at the bottom.
            if (cursorRow < 0 || cursorRow > totalRows) {
                cursorRow = totalRows;
            }

            drawBorderedRect(graphics, 162, 36 + cursorRow * 20, 9, scrollHeight, frameColor, cornerColor);
            drawBorderedRect(graphics, 164, 38 + cursorRow * 20, 5, scrollHeight - 4, accentColor, accentColor);
        }
        graphics.setColor(14142379);
        graphics.fillRect(39, iconOffset, 120, 16 * noteLineCount + 4);
        graphics.setColor(0);
        int textY = iconOffset + 2;
        for (int i = 0; i < noteLineCount; ++i) {
            graphics.drawString(noteLines[i], 43, textY + 16 * i, 20);
        }
        iconOffset += 16 * noteLineCount + 6;
        graphics.setColor(13809284);
        graphics.drawLine(39, iconOffset, 159, iconOffset);
        iconOffset += 3;
        int row;
        for (row = 0; row < missionActionCount; ++row) {
            if (this.getSelectedRow() == row) {
                // The button is 22 px per character, less one character when the label is longer
                // than two. For example, 4 characters give 66 px and 2 characters give 44 px.
                drawTabFrame(graphics, 40, iconOffset + row * 20, missionActionLabels[row].length() * 22 - (missionActionLabels[row].length() > 2 ? 22 : 0), 16, highlightColor, highlightColor);
            } else {
                drawTabFrame(graphics, 40, iconOffset + row * 20, missionActionLabels[row].length() * 22 - (missionActionLabels[row].length() > 2 ? 22 : 0), 16, borderColor, borderColor);
            }

            graphics.setColor(16777215);
            // Three spaces indent the label inside its button.
            graphics.drawString(new StringBuffer().append("   ").append(missionActionLabels[row]).toString(), 43, iconOffset + row * 20 + 1, 20);
        }

        iconOffset += 20 * missionActionCount;
        // Entry rows continue the numbering after the action rows, so one selected-row index
        // covers both lists.
        for (row = missionActionCount; row < missionTaskCount + missionActionCount; ++row) {
            if (this.getSelectedRow() == row) {
                drawTabFrame(graphics, 40, iconOffset + (row - missionActionCount) * 20, 110, 16, highlightColor, highlightColor);
                graphics.setColor(16777215);
            } else {
                drawTabFrame(graphics, 40, iconOffset + (row - missionActionCount) * 20, 110, 16, borderColor, borderColor);
                graphics.setColor(0);
            }

            if (currentMission != null && currentMission.entries != null) {
                graphics.drawString(currentMission.entries.nameAt(row - missionActionCount), 65, iconOffset + (row - missionActionCount) * 20, 20);
                if (GameScreen.getInstance().currentNpc().entries.statusAt(row - missionActionCount) == 1) {
                    graphics.drawImage(upArrowImage, 43, iconOffset + (row - missionActionCount) * 20 + 2, 20);
                } else if (GameScreen.getInstance().currentNpc().entries.statusAt(row - missionActionCount) == 2) {
                    graphics.drawImage(prevImage2, 43, iconOffset + (row - missionActionCount) * 20 + 2, 20);
                } else if (GameScreen.getInstance().currentNpc().entries.statusAt(row - missionActionCount) == 3) {
                    graphics.drawImage(nextImage, 43, iconOffset + (row - missionActionCount) * 20 + 2, 20);
                }
            }
        }

        drawTabFrame(graphics, 4, 27, 32, 59, headerColor, headerColor);
        drawTabFrame(graphics, 39, 27, 121, 20, headerColor, headerColor);
        graphics.setColor(0);
        graphics.drawString(GameScreen.getInstance().currentNpc().title, 42, 29, 20);
        GameScreen.getInstance().drawHud(graphics, (byte) 2);
        // The clip keeps the entry drawing inside the 32 x 59 portrait box. It must be reset to
        // the full screen afterwards, or later painting would be cut to that box.
        graphics.setClip(4, 27, 32, 59);
        GameScreen.getInstance().currentNpc().drawPortrait(graphics, 21, 80, 0, 1);
        graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
    }

    // Row index of the cursor relative to the scrolled page.
    private int getSelectedRow() {
        // pageIndex3 counts 20 per row. For example, cursor 5 with pageIndex3 40 selects row 3.
        return cursor - pageIndex3 / 20;
    }

    /**
     * Category 1 reads field 1, 2 reads field 2 and 3 reads field 0. Any other category, and any
     * exception during the lookup, yields "".
     */
    private static String getMissionEntry(int category, int index) {
        String entry = "";

        try {
            switch (category) {
                case 1 -> entry = GameScreen.getInstance().currentNpc().entries.fieldAt(index, 1);
                case 2 -> entry = GameScreen.getInstance().currentNpc().entries.fieldAt(index, 2);
                case 3 -> entry = GameScreen.getInstance().currentNpc().entries.fieldAt(index, 0);
                default -> {}
            }
        } catch (Exception ignored) {
        }

        return entry;
    }

    public final void wrapNoteText() {
        wrappedNoteLines = ResourceLoader.wrapText(16, noteInput, 128);
        // wrappedNoteLineCount holds the wrapped line count that drives the note scroll bar.
        wrappedNoteLineCount = wrappedNoteLines.length;
        scrollOffset = 0;
        activeCount = 0;
    }

    public final void drawNoteScreen(Graphics graphics) {
        graphics.setColor(backgroundColor);
        graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
        graphics.setColor(lightColor);
        drawTabFrame(graphics, 2, 25, 172, 161, frameColor, lightColor);
        drawTabFrame(graphics, 5, 27, 32, 59, headerColor, headerColor);
        // Eight note lines fit on the panel, so the overflow is wrappedNoteLineCount - 8. The thumb fills the
        // track up to 9 lines. For example, 12 lines give overflow 4 and a 100 px thumb.
        drawPanelFrame(graphics, 162, 26, 140, wrappedNoteLineCount - 8, wrappedNoteLineCount <= 9, 1);

        graphics.setColor(14142379);
        graphics.fillRect(39, 44, 122, 122);
        for (int i = 0; i < wrappedNoteLines.length; ++i) {
            if (i >= scrollOffset) {
                // At most eight lines are drawn, 14 px apart, starting at line scrollOffset.
                if (i - scrollOffset == 8) {
                    break;
                }
                graphics.setColor(0);
                graphics.drawString(wrappedNoteLines[i], 44 + menuOffset, 44 + (i - scrollOffset) * 14, 20);
            }
        }
        drawTabFrame(graphics, 39, 27, 121, 15, headerColor, headerColor);
        drawTabFrame(graphics, 47, 167, 102, 18, 16777215, 12815876);
        graphics.setColor(16777215);
        graphics.drawString("按中间键或5继续", 54, 169, 20);
        graphics.setColor(0);
        if (currentMission != null) {
            graphics.drawString(currentMission.title, 42, 28, 20);
        }

        GameScreen.getInstance().currentNpc().drawPortrait(graphics, 20, 83, 0, 1);
        GameScreen.getInstance().drawHud(graphics, (byte) 2);
    }

    /**
     * State 0 is the cursor row, 1 is a filled row and 2 is an empty slot. Any other state draws
     * nothing.
     */
    private void drawStateFrame(Graphics graphics, int x, int y, int state) {
        if (state == 0) {
            drawTabFrame(graphics, 2, y, 161, 21, 14142379, 12815876);
            return;
        }

        if (state == 1) {
            drawTabFrame(graphics, 2, y, 161, 21, 14142379, 13221017);
        } else if (state == 2) {
            drawTabFrame(graphics, 2, y, 161, 21, 14142379, 15723229);
        }
    }

    /**
     * The text is drawn four times, offset 1 px each way in the outline colour, then once on top
     * in the text colour. Null text draws nothing.
     */
    public static void drawOutlinedText(Graphics graphics, String text, int x, int y, int textColor, int outlineColor) {
        if (text == null) {
            return;
        }
        graphics.setColor(outlineColor);
        graphics.drawString(text, x - 1, y, 20);
        graphics.drawString(text, x + 1, y, 20);
        graphics.drawString(text, x, y - 1, 20);
        graphics.drawString(text, x, y + 1, 20);
        graphics.setColor(textColor);
        graphics.drawString(text, x, y, 20);
    }

    public final void drawTaskList(Graphics graphics) {
        graphics.setColor(backgroundColor);
        graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
        drawTabFrame(graphics, 1, 24, 173, 164, frameColor, lightColor);
        drawTabFrame(graphics, 1, 24, 173, 16, frameColor, headerColor);
        drawOutlinedText(graphics, "任务列表", 6, 26, 16777215, 9007693);
        // The overflow is the number of entries past eight, and the bar is full when fewer than
        // eight exist.
        drawScrollBar(graphics, 163, 40, 129, taskNames.length - 8, taskNames.length < 8, 1);

        int row;
        // All eight slots are drawn empty first, so unused rows still show a frame.
        for (row = 0; row < 8; ++row) {
            drawStateFrame(graphics, 2, 40 + row * 18, 2);
        }

        // At most eight rows are filled. row + pageIndex3 must stay below taskNames.length, so
        // with 10 entries pageIndex3 can be at most 2.
        for (row = 0; row < (taskNames.length >= 8 ? 8 : taskNames.length); ++row) {
            if (cursor == row) {
                drawStateFrame(graphics, 2, 40 + row * 18, 0);
            } else {
                drawStateFrame(graphics, 2, 40 + row * 18, 1);
            }

            graphics.setColor(0);
            graphics.drawString(taskNames[row + pageIndex3], 3, 44 + row * 18, 20);
        }

        GameScreen.getInstance().drawHud(graphics, (byte) 2);
    }

    /**
     * Draws the detail page for selectedItem. Requirement lines turn red when the player misses
     * the level, job or gender. Type 5 and subType 16 show level and job, subType 0 shows only the
     * description, and other subtypes show level and gender. The stat block starts at y 99.
     */
    public final void drawItemDetail(Graphics g) {
        g.setColor(lightColor);
        g.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
        drawTabFrame(g, 2, 17 + 9, 171, 161, frameColor, lightColor);
        drawTabFrame(g, 2, 17 + 9, 171, 18, frameColor, 0xc9bc99);

        //绘制滚动条
        drawScrollBar(g, 162, 36 + 7, 124, 2, true, 20);

        g.setColor(0xffffff);
        if (selectedItem != null) {
            g.drawImage(selectedItem.getIcon(), 5, 28, Graphics.LEFT | Graphics.TOP);
            //绘制物品名称
            g.setColor(getRarityColor(selectedItem.attributes.length));
            g.drawString(selectedItem.name, 10 + selectedItem.getIcon().getWidth(), 28, Graphics.LEFT | Graphics.TOP);

            //绘制需求信息区域
            drawTabFrame(g, 5, 45, 156, 50, borderColor, borderColor);
            g.setColor(0x000000);
            //物品标识
            int itemType = selectedItem.type;
            //判断物品标识，绘制不同信息
            if (itemType == 5) {
                g.setColor(GameMain.instance.player.level >= selectedItem.level ? 0x000000 : 0xff0000);
                g.drawString("需要等级： " + selectedItem.level, 8, 45, Graphics.LEFT | Graphics.TOP);

                if (selectedItem.job != 0) {
                    g.setColor(GameMain.instance.player.job == (selectedItem.job) ? 0x000000 : 0xff0000);
                }

                g.drawString("需要职业： " + getJobName(selectedItem.job), 8, 45 + 15, Graphics.LEFT | Graphics.TOP);

                g.setColor(0x000000);
                g.drawString("需要性别： 无", 8, 45 + 31, Graphics.LEFT | Graphics.TOP);
            } else {
                if (selectedItem.subType == 16) {
                    if (selectedItem.job != 0) {
                        g.setColor(GameMain.instance.player.job == (selectedItem.job) ? 0x000000 : 0xff0000);
                    }
                    g.setColor(GameMain.instance.player.level >= selectedItem.level ? 0x000000 : 0xff0000);
                    g.drawString("需要等级： " + selectedItem.level, 8, 45, Graphics.LEFT | Graphics.TOP);
                    g.drawString("需要职业： " + getJobName(selectedItem.job), 8, 45 + 15, Graphics.LEFT | Graphics.TOP);
                    g.setColor(0x000000);
                    g.drawString("需要性别： 无", 8, 45 + 31, Graphics.LEFT | Graphics.TOP);
                } else if (selectedItem.subType == 0) {
                    if (selectedItem.description != null) {
                        // A description longer than 7 characters wraps once. The first 7
                        // characters go at y 42 and the rest at y 59. A 10-character text gives 7
                        // + 3.
                        if (selectedItem.description.length() > 7) {
                            g.drawSubstring(selectedItem.description, 0, 7, 8, 42, 0);
                            g.drawSubstring(selectedItem.description, 7, selectedItem.description.length() - 7, 8, 42 + 17, 0);
                        } else {
                            g.drawString(selectedItem.description, 8, 42, 0);
                        }
                    }
                } else {
                    if (selectedItem.gender != 0) {
                        g.setColor(GameMain.instance.player.gender == (selectedItem.gender) ? 0x000000 : 0xff0000);
                    }
                    g.setColor(GameMain.instance.player.level >= selectedItem.level ? 0x000000 : 0xff0000);
                    g.drawString("需要等级： " + selectedItem.level, 8, 45, Graphics.LEFT | Graphics.TOP);
                    g.setColor(0x000000);
                    g.drawString("需要职业：无 ", 8, 45 + 15, Graphics.LEFT | Graphics.TOP);
                    //判断性别显示
                    String genderText = "";

                    // Gender 0 means no requirement and shows nothing after the label.
                    switch (selectedItem.gender) {
                        case 0:
                            genderText = "";
                            break;
                        case 1:
                            genderText = "男";
                            break;
                        case 2:
                            genderText = "女";
                            break;
                        default:
                            break;
                    }
                    g.drawString("需要性别： " + genderText, 8, 45 + 15 + 16, Graphics.LEFT | Graphics.TOP);
                }

                // height0 and row agree: 45 + 54 = 99 = 31 + 4 * 17. When an attack or defense line
                // is drawn, row becomes 5, so magic defense lands one line lower at 31 + 5 * 17 = 116.
                // The attribute frames and their texts then continue from row.
                int height0 = 45 + 54;
                //属性行号
                byte row = 4;
                //判断显示不同职业物品的攻击力信息
                if (selectedItem.job != 1 && selectedItem.job != 3) {
                    if (selectedItem.job == 2) {
                        drawTabFrame(g, 6, height0, 68, 15, borderColor, borderColor);
                        g.setColor(0x000000);
                        g.drawString("魔法攻击    +" + selectedItem.magicAttack, 8, height0 + 3, Graphics.LEFT | Graphics.TOP);
                        row = 5;
                    } else {
                        if (selectedItem.defense > 0) {
                            drawTabFrame(g, 6, height0, 38, 15, borderColor, borderColor);
                            g.setColor(0x000000);
                            g.drawString("防御    +" + selectedItem.defense, 8, height0 + 3, Graphics.LEFT | Graphics.TOP);
                            row = 5;
                        }

                        if (selectedItem.magicDefense > 0) {
                            drawTabFrame(g, 6, 31 + row * 17, 68, 15, borderColor, borderColor);
                            g.setColor(0x000000);
                            g.drawString("魔法防御    +" + selectedItem.magicDefense, 8, 31 + row * 17 + 3, Graphics.LEFT | Graphics.TOP);
                            row++;
                        }
                    }
                } else {
                    drawTabFrame(g, 6, height0, 38, 15, borderColor, borderColor);
                    g.setColor(0x000000);
                    g.drawString("攻击    +" + selectedItem.attack, 8, height0 + 3, Graphics.LEFT | Graphics.TOP);
                    row = 5;
                }
                if (selectedItem.attributes.length != 0) {
                    //绘制附加属性
                    for (int k = 0; k < selectedItem.attributes.length; k++) {
                        // Frame width is 16 px per character of the attribute name, so "魔防" gets 2
                        // << 4 = 32.
                        drawTabFrame(g, 6, 30 + 17 * (row + k), getAttrName(selectedItem.attributes[k][0]).length() << 4, 16, borderColor, borderColor);
                        g.setColor(getRarityColor(selectedItem.attributes.length));
                        g.drawString(getAttrName(selectedItem.attributes[k][0]) + "    +" + selectedItem.attributes[k][1], 8, 32 + 17 * (row + k) + 2, Graphics.LEFT | Graphics.TOP);
                    }
                }
            }
        }
        GameScreen.getInstance().drawHud(g, (byte) 2);
    }

    /*初始化物品详情*/
    public final void prepareDetail() {
        // The description is wrapped into lines before the icon is loaded. descriptionLines is
        // cleared again by clearSelection.
        descriptionLines = ResourceLoader.wrapText(16, selectedItem.description, 144);

        if (selectedItem != null) {
            selectedItem.loadIcon();
        }
    }

    /*清空物品详情*/
    public final void clearSelection() {
        // After this, drawItemDetail draws only the frames, the scroll bar and the HUD.
        selectedItem = null;
        descriptionLines = null;
    }

    /**
     * Job codes 1 to 3 have names. Code 0 and unknown codes give an empty string.
     */
    private static String getJobName(int job) {
        String result = "";

        switch (job) {
            case 1:
                result = "战士";
                break;
            case 2:
                result = "法师";
                break;
            case 3:
                result = "弓箭手";
                break;
            case 0:
                result = "";
                break;
            default:
                break;
        }

        return result;
    }

    /* 按附加属性个数取颜色 */
    private static int getRarityColor(int rarity) {
        // The colour depends on how many extra attributes an item has, from 0 to 5. Any other
        // count returns 0, which is black.
        int color = 0;
        switch (rarity) {
            case 0:
                color = 0xffffff;//白色
                break;
            case 1:
                color = 0x35ae00;//绿色
                break;
            case 2:
                color = 0x248be2;//蓝色
                break;
            case 3:
                color = 0xbd01ce;//紫色
                break;
            case 4:
                color = 0xd00500;//红色
                break;
            case 5:
                color = 0xc66200;//橙色
                break;
            default:
                break;
        }
        return color;
    }

    /**
     * Attribute ids 2 to 12 have names. Any other id gives an empty string, so its frame width
     * becomes 0.
     */
    private static String getAttrName(int attr) {
        String result = "";
        switch (attr) {
            case 2:
                result = "最小攻击";
                break;
            case 3:
                result = "最大攻击";
                break;
            case 4:
                result = "防御";
                break;
            case 5:
                result = "最小魔攻";
                break;
            case 6:
                result = "最大魔攻";
                break;
            case 7:
                result = "魔防";
                break;
            case 8:
                result = "命中率";
                break;
            case 9:
                result = "回避率";
                break;
            case 10:
                result = "暴击率";
                break;
            case 11:
                result = "最大生命值";
                break;
            case 12:
                result = "最大法力值";
                break;
            default:
                break;
        }
        return result;
    }

    /*初始化商店菜单界面*/
    public final void initMenu() {
        // The three images load together only while bgImage is null. releaseShopMenu clears
        // them, so the next call reloads them.
        if (bgImage == null) {
            bgImage = ResourceLoader.createImage(ResourceLoader.loadResource("/dl.ddt", "BuyMenu_01.png"));
            goldIcon = ResourceLoader.createImage(ResourceLoader.loadResource("/dl.ddt", "ResMenu_G.png"));
            prevImage2 = ResourceLoader.createImage(ResourceLoader.loadResource("/dl.ddt", "SellMenu_01.png"));
        }
        // Rebuilds the per-item arrays from GameScreen itemDefs, one slot per definition. When itemDefs
        // is null, the earlier arrays stay as they are.
        if (GameScreen.getInstance().itemDefs != null) {
            Item[] item = null;
            deleteBlacklistResult = 0;
            int i = GameScreen.getInstance().itemDefs.length;//物品列表
            itemTitles = new String[i];
            itemNames = new String[i];
            itemTipTexts = new String[i];
            itemPrices = new int[i];
            itemValues = new short[i];
            // itemStock is the same array object as GameScreen itemCounts, not a copy. Counts written
            // through either name are seen by both.
            itemStock = GameScreen.getInstance().itemCounts;
            for (int j = 0; j < i; j++) {
                item = GameScreen.getInstance().itemDefs;
                itemTitles[j] = (item)[j].name;
                itemNames[j] = (item)[j].name;
                itemTipTexts[j] = (item)[j].description;
                // selectedIndex 0 is buy mode: it shows the buy price and the player's owned
                // count. Any other value shows the sell price and the item's own quantity.
                itemPrices[j] = selectedIndex == 0 ? (int)((item)[j]).buyPrice : (int)((item)[j]).sellPrice;
                itemValues[j] = (short) (selectedIndex == 0 ? GameMain.instance.player.getItemCount(((item)[j]).id) : (int)((item)[j]).count);
            }
        }
        // confirmOptions and columnHeaders must be set here before drawTradeList runs, because it
        // indexes both without a null check.
        if (selectedIndex == 0) {
            confirmOptions = new String[]{
                    "购买道具", "输入数量", "查  看"
            };
            columnHeaders = new String[]{
                    "道具", "单价", "购买", "拥有"
            };
        } else {
            confirmOptions = new String[]{
                    "出售道具", "出售数量", "查  看"
            };
            columnHeaders = new String[]{
                    "道具", "单价", "出售", "拥有"
            };
        }
    }

    /*刷新物品库存*/
    public final void refreshStock() {
        // Expects GameScreen itemDefs to be non-null and itemValues to have at least that many slots, as
        // set by initMenu.
        Item[] item = null;
        int i = GameScreen.getInstance().itemDefs.length;
        itemStock = GameScreen.getInstance().itemCounts;
        for (int j = 0; j < i; j++) {
            item = GameScreen.getInstance().itemDefs;
            // Zeroes every pending trade count. The array is stored back into GameScreen and tradeTotal
            // is reset, so the list and the total start over together.
            itemStock[j] = 0;
            itemValues[j] = (short) (selectedIndex == 0 ? GameMain.instance.player.getItemCount(((item)[j]).id) : (int)((item)[j]).count);
        }
        GameScreen.getInstance().itemCounts = itemStock;
        GameScreen.getInstance().backpackCount = GameMain.instance.player.getItemCount();
        GameScreen.getInstance().gold = 0;
    }

    /*释放商店菜单资源*/
    public final void releaseShopMenu() {
        // Drops the shop arrays and images. initMenu must run again before the next drawTradeList.
        this.itemTitles = null;
        this.itemNames = null;
        this.itemTipTexts = null;
        this.itemPrices = null;
        this.itemStock = null;
        this.itemValues = null;

        this.confirmOptions = null;
        columnHeaders = null;
        this.bgImage = null;
        this.goldIcon = null;
        this.prevImage2 = null;
    }

    /*物品列表*/
    public final void drawTradeList(Graphics graphics) {
        // Draws the shop list, which shows five rows starting at item pageIndex3. The list box is
        // centred in the space left between a 23 px top and a 20 px bottom. With a 208 px screen,
        // i = 23 + ((208 - 23 - 20 - 161) >> 1) = 25.
        graphics.setColor(lightColor);
        graphics.fillRect(0, 23 + 1, GameMain.screenWidth, GameMain.screenHeight - 23 - 20);// 最上面
        // 列表框y坐标
        int i = 23 + ((GameMain.screenHeight - 23 - 20 - 161) >> 1);
        // 字体偏移
        int j = GameMain.screenHeight > 208 ? 1 : 3;

        // Text sits 1 px lower than the frame on screens taller than 208 px, and 3 px lower
        // otherwise (j).
        drawTabFrame(graphics,
                2,
                i,
                GameMain.screenWidth - 4,
                161,
                frameColor,
                lightColor); // 白框
        drawTabFrame(graphics,
                2,
                i,
                GameMain.screenWidth - 4,
                19,
                frameColor,
                headerColor); // 标题栏

        // 道具
        graphics.setColor(0);
        graphics.drawString(columnHeaders[0], 8, i + j, 0);
        // 单价
        graphics.drawString(columnHeaders[1], 47, i + j, 0);
        // 数量
        graphics.drawString(columnHeaders[2], 84, i + j, 0);
        // 拥有
        graphics.drawString(columnHeaders[3], 137, i + j, 0);

        // 画item框
        for (int k = 0; k < 5; k++) {
            // item
            drawTabFrame(graphics,
                    3,
                    i + 18 + 1 + k * 19,
                    34,
                    18,
                    16777215,
                    13221017);
            // 单价
            drawTabFrame(graphics,
                    3 + 33,
                    i + 18 + 1 + k * 19,
                    48,
                    18,
                    16777215,
                    13221017);
            // 数量
            drawTabFrame(graphics,
                    3 + 80,
                    i + 18 + 1 + k * 19,
                    52,
                    18,
                    16777215,
                    13221017);
            // 拥有
            drawTabFrame(graphics,
                    3 + 131,
                    i + 18 + 1 + k * 19,
                    30,
                    18,
                    16777215,
                    13221017);
        }

        // Row k of the list starts at i + 19 + k * 19, so the highlight for cursor 2 starts at i +
        // 58.
        drawTabFrame(graphics,
                3,
                i + 20 + cursor * 19,
                161,
                18,
                16777215,
                highlightColor);

        // 每行绘制数量栏两侧图标
        for (int l = 0; l < 5; l++) {
            graphics.drawImage(bgImage,
                    91,
                    i + 5 + 20 + l * 19,
                    0);
            graphics.drawRegion(bgImage,
                    0,
                    0,
                    5,
                    7,
                    javax.microedition.lcdui.game.Sprite.TRANS_MIRROR,
                    120,
                    i + 5 + 20 + l * 19,
                    0);
        }

        // 选中行的列分隔线
        graphics.setColor(0xffffff);

        graphics.drawLine(36, i + 1 + 20 + cursor * 19, 36, i + 36 + cursor * 19);
        graphics.drawLine(83, i + 1 + 20 + cursor * 19, 83, i + 36 + cursor * 19);
        graphics.drawLine(134, i + 1 + 20 + cursor * 19, 134, i + 36 + cursor * 19);

        //设置物品显示,绘制商店可用物品
        int color = 0;
        if (itemTitles != null && itemTitles.length > 0) {
            graphics.setColor(0x000000);
            Item[] items = GameScreen.getInstance().itemDefs;
            // 商店物品图片
            int m = 5;
            // m is the smaller of 5 and the number of items, so short lists draw only their own
            // rows.
            if (itemTitles.length > 5) {
                m = 5;
            } else {
                m = itemTitles.length;
            }
            // n + pageIndex3 must stay below the length of itemDefs and of the price, stock and
            // value arrays.
            for (int n = 0; n < m; n++) {
                // Icons are loaded on first draw and stored back into GameScreen itemDefs, so later
                // frames reuse them.
                if (items[n + pageIndex3].getIcon() == null) {
                    items[n + pageIndex3].loadIcon();
                    (GameScreen.getInstance()).itemDefs[n + pageIndex3] = items[n + pageIndex3];
                }

                graphics.drawImage(items[n + pageIndex3].getIcon(),
                        19,
                        i + 20 + n * 19 + j,
                        Graphics.TOP | Graphics.HCENTER);
                graphics.drawString(String.valueOf(itemPrices[n + pageIndex3]),
                        59,
                        i + 20 + n * 19 + j,
                        Graphics.TOP | Graphics.HCENTER);
                graphics.drawString(String.valueOf(itemStock[n + pageIndex3]),
                        108,
                        i + 20 + n * 19 + j,
                        Graphics.TOP | Graphics.HCENTER);
                graphics.drawString(String.valueOf(this.itemValues[n + pageIndex3]),
                        148,
                        i + 20 + n * 19 + j,
                        Graphics.TOP | Graphics.HCENTER);

                drawTabFrame(graphics, 3,
                        i + 128,
                        170,
                        16,
                        16777215,
                        13221017);
                drawTabFrame(graphics, 3,
                        i + 128 + 1 + 14,
                        170,
                        16,
                        16777215,
                        14142379);

                color = 0xffffff;
                if (items[n + pageIndex3].attributes != null) {
                    color = getRarityColor((items[n + pageIndex3].attributes).length);
                }

                graphics.setColor(color);
                graphics.drawString(itemNames[getAbsoluteIndex()],
                        8,
                        i + 20 + 106 + 1 + j,
                        Graphics.TOP | Graphics.LEFT);
            }

            // The scroll range is the number of items beyond the first five.
            drawScrollBar(graphics,
                    164,
                    1 + (i + 17),
                    76,
                    (items.length - 5),
                    items.length <= 5,
                    1);
        }

        // 底部信息栏
        graphics.setColor(0xffffff);
        drawTabFrame(graphics,
                3,
                i + 113,
                116,
                16,
                16777215,
                11642765);
        drawTabFrame(graphics,
                3 + 117,
                i + 113,
                53,
                16,
                16777215,
                11642765);

        graphics.setColor(0);
        // The backpack count is shown out of a fixed capacity of 24.
        graphics.drawString(GameScreen.getInstance().backpackCount + "/" + 24,
                156,
                i + 109 + j,
                Graphics.TOP | Graphics.HCENTER);

        graphics.drawImage(prevImage2,
                122, i + 7 + 108,
                0); // Sell menu
        graphics.drawImage(goldIcon,
                6,
                i + 7 + 108,
                0); // Restore menu

        // 金钱及交易金额，购买时钱不够显示红色
        String string3 = null;
        int signColor;
        // When buying, the minus sign and total turn red if money is below tradeTotal. Selling
        // always shows a green plus.
        if (selectedIndex == 0) {
            string3 = "-";
            signColor = (GameMain.instance.player.money) >= (GameScreen.getInstance().gold) ? 65280 : 0xff0000;
        } else {
            string3 = "+";
            signColor = 65280;
        }

        graphics.drawString(String.valueOf(GameMain.instance.player.money), 70, i + 109 + j, Graphics.TOP | Graphics.RIGHT);

        graphics.setColor(signColor);
        graphics.drawString(string3,
                73,
                i + 109 + j,
                0);

        graphics.drawString(String.valueOf(GameScreen.getInstance().gold),
                81,
                i + 109 + j,
                Graphics.TOP | Graphics.LEFT);

        graphics.setColor(0xffffff);
        // 当前选中物品提示

        graphics.drawString(this.itemTipTexts[getAbsoluteIndex()],
                8,
                i + 143 + j,
                20);
        GameScreen.getInstance().drawHud(graphics, (byte) 2);

        if (inSubMenu) {
            // The sub menu box starts at i + 45, with one 20 px row per option. The option at
            // subCursor is drawn again in the highlight colour on top.
            int x = i + 36 + 9;
            for (int i1 = 0; i1 < confirmOptions.length; i1++) {
                drawTabFrame(graphics,
                        72,
                        x + i1 * (20),
                        60,
                        20,
                        0,
                        11642765);
                graphics.setColor(0xffffff);
                graphics.drawString(confirmOptions[i1],
                        102,
                        x + i1 * 20 + 1 + j,
                        17);
            }

            drawTabFrame(graphics,
                    72,
                    x + subCursor * (20),
                    60,
                    20,
                    0,
                    0xc49d37);
            graphics.setColor(0xffffff);
            graphics.drawString(confirmOptions[subCursor],
                    102,
                    x + subCursor * (20) + 1 + j,
                    17);

        }
    }

    /**
     * cursor is the row on the current page, 0 to 4. pageIndex3 is the index of the first visible
     * item, so their sum selects the item.
     */
    private int getAbsoluteIndex() {
        return cursor + pageIndex3;
    }

    /*初始化个性签名*/
    public final void initSignatureMenu() {
        // Sets up the signature and character view: mode 3 and tab 1.
        cursorImage = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt", "CharacterEstatMenu_03.png"));
        signatureLines = ResourceLoader.wrapText(16, "个性签名： " + signature, 144);
        // The ten slot positions form a three-column, four-row grid with the middle cell of rows
        // two and three left empty. Columns are 20 px apart and rows 20 px apart, starting at (9,
        // 54). For example, slot 2 is at (49, 54) and slot 9 is at (49, 114).
        mode = 3;
        activeTab = 1;

        // 初始化装备位置(存放东西的格子二维坐标)
        this.buttonPositions = new int[][]{
                {gridX, gridY},
                {gridX + cellSpacingX, gridY},
                {gridX + 2 * cellSpacingX, gridY},
                {gridX, gridY + cellHeight},
                {gridX + 2 * cellSpacingX, gridY + cellHeight},
                {gridX, gridY + 2 * cellHeight},
                {gridX + 2 * cellSpacingX, gridY + 2 * cellHeight},
                {gridX, gridY + 3 * cellHeight},
                {gridX + 1 * cellSpacingX, gridY + 3 * cellHeight},
                {gridX + 2 * cellSpacingX, gridY + 3 * cellHeight}};

        // One background image is loaded per slot, named ResMenu_0.png to ResMenu_9.png.
        iconImages2 = new Image[10];

        for (int i = 0; i < 10; i++) {
            iconImages2[i] = ResourceLoader.createImage(ResourceLoader.loadResource("/dl.ddt", "ResMenu_" + i + ".png"));
        }

        tab1Icons = new Image[10];

        for (int j = 0; j < 10; j++) {
            // tab1IconIds and tab2IconIds must hold at least 10 entries. An id of 0 means an
            // empty slot and leaves its icon null.
            if (tab1IconIds[j] != 0) {
                tab1Icons[j] = ResourceLoader.createImage(ResourceLoader.loadResource("/iconIS.ddt", tab1IconIds[j] + ".png"));
            }

        }

        tab2Icons = new Image[10];

        for (int k = 0; k < 10; k++) {
            if (tab2IconIds[k] != 0) {
                tab2Icons[k] = ResourceLoader.createImage(ResourceLoader.loadResource("/iconIS.ddt", tab2IconIds[k] + ".png"));
            }
        }

    }

	public final void paintEquipmentTab(Graphics graphics) {
		// 背景
		graphics.setColor(backgroundColor);
		graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
		// 绘制对话框边框
		if (activeTab == 1) {
			drawTabFrame(graphics, 2, 29, 86, 90, frameColor, 9141857);
			drawTabFrame(graphics, 5, 32, 79, 83, 11642765, 11642765);
			drawTabFrame(graphics, 70, 29, 18, 47, 9141857, 9141857);
			drawTabFrame(graphics, 72, 29, 16, 45, frameColor, 210402392);
		} else if (activeTab == 2) {
			drawTabFrame(graphics, 2, 29, 86, 90, frameColor, 9141857);
			drawTabFrame(graphics, 5, 32, 79, 83, 11642765, 11642765);
			drawTabFrame(graphics, 70, 72, 18, 47, 9141857, 9141857);
			drawTabFrame(graphics, 72, 74, 16, 45, frameColor, 210402392);
		}
		//绘制装备格子
		for (int i = 0; i < 10; i++) {
			// Slot y values are stored 18 px below where they are drawn. Every use subtracts 18,
			// including the cursor below. All per-slot arrays must hold at least 10 entries.
			graphics.drawImage(this.iconImages2[i], buttonPositions[i][0], buttonPositions[i][1] - 18, Graphics.TOP | Graphics.LEFT);
			if (activeTab == 1) {
				if (this.tab1IconIds[i] != 0 ) {
					graphics.drawImage(this.tab1Icons[i], buttonPositions[i][0], buttonPositions[i][1] - 18, Graphics.TOP | Graphics.LEFT);
				}
			} else if (activeTab == 2) {
				if (this.tab2IconIds[i] != 0) {
					graphics.drawImage(tab2Icons[i], buttonPositions[i][0], buttonPositions[i][1] - 18, Graphics.TOP | Graphics.LEFT);
				}
			}

		}

		graphics.setColor(0xffffff);
		graphics.setColor(0xC7C6C6);
		// Both tab captions are drawn grey first, then the active tab's pair is redrawn in white
		// over them.
		graphics.drawString("装", 73, 33, Graphics.TOP | Graphics.LEFT);
		graphics.drawString("备", 73, 50, Graphics.TOP | Graphics.LEFT);
		graphics.drawString("时", 73, 78, Graphics.TOP | Graphics.LEFT);
		graphics.drawString("装", 73, 99, Graphics.TOP | Graphics.LEFT);
		if (this.activeTab == 1) {
			graphics.setColor(0xffffff);
			graphics.drawString("装", 73, 33, Graphics.TOP | Graphics.LEFT);
			graphics.drawString("备", 73, 50, Graphics.TOP | Graphics.LEFT);

		} else if (this.activeTab == 2) {
			graphics.setColor(0xffffff);
			graphics.drawString("时", 73, 78, Graphics.TOP | Graphics.LEFT);
			graphics.drawString("装", 73, 99, Graphics.TOP | Graphics.LEFT);
		}

		// 绘制选中
		graphics.drawRect(buttonPositions[this.columnIndex][0], buttonPositions[this.columnIndex][1] - 18, 14, 14);

		// 名字框
		drawTabFrame(graphics, 90, 29, 83, 30, frameColor, 13221017);

		graphics.setColor(0);

		// 玩家名字、金币、等级与职业
		String name;
		long coins;
		int level;
		int career;
		// viewMode 0 reads the local chosenPlayer; any other mode reads the scene's fields.
		if (GameMain.instance.viewMode == 0) {
			name = chosenPlayer.name;
			coins = chosenPlayer.coins;
			level = chosenPlayer.level;
			career = chosenPlayer.career;
		} else {
			name = GameMain.instance.playerName;
			coins = GameMain.instance.coins;
			level = GameMain.instance.playerLevel;
			// careerText must be numeric, or parseInt throws NumberFormatException during paint.
			career = Integer.parseInt(GameMain.instance.careerText);
		}

		graphics.drawString(name, 93, 31, Graphics.TOP | Graphics.LEFT);

		// 金币
		graphics.drawString("( " + coins + " )", 93, 44, Graphics.TOP | Graphics.LEFT);

		// 绘制属性外框
		drawTabFrame(graphics, 90, 60, 83, 58, frameColor, lightColor);

		// 绘制物品名称栏
		drawTabFrame(graphics, 90, 60, 83, 18, frameColor, 14142379);

		if (activeTab == 1) {
			// 描述物品名称
			graphics.setColor(this.getRarityColor(this.tab1Qualities[this.columnIndex]));
			graphics.drawString(this.tab1Labels[this.columnIndex], 93, 90, Graphics.TOP | Graphics.LEFT);

		} else if (activeTab == 2) {
			// 描述物品名称
			graphics.setColor(this.getRarityColor(this.tab2Qualities[this.columnIndex]));
			graphics.drawString(this.tab2Labels[this.columnIndex], 93, 90, Graphics.TOP | Graphics.LEFT);
		}
		graphics.setColor(0);
		// 绘制等级和职业
		graphics.drawString("Lv  " + level, 93, 66, Graphics.TOP | Graphics.LEFT);
		graphics.drawString(GameState.careerName(career), 93, 80, Graphics.TOP | Graphics.LEFT);

		// 会话框外框
		drawTabFrame(graphics, 2, 121, 172, 65, frameColor, this.borderColor2);
		// 会话框
		drawTabFrame(graphics, 4, 123, 168, 61, frameColor, 0xEFEADD);
		// 绘制提示文本
		graphics.setColor(0);
		for (   int i = 0; i < this.signatureLines.length; i++) {
			// Each text line is 18 px below the previous one; labels must be non-null.
			graphics.drawString(this.signatureLines[i],8, 127 + 18* i, Graphics.TOP | Graphics.LEFT);
		}

		// 绘制人物形象
		int frame = chosenPlayer.gender == 1 ? 3 : 7;
		chosenPlayer.drawAvatar(graphics, 36, 88, frame);
		GameScreen.getInstance().drawHud(graphics, (byte) 2);

		// 游标
		int cursorX = 0;
		int cursorY = 0;
		// In mode 0 the cursor is drawn at (0, -18), i.e. at the top edge.
		if (this.mode == 0) {
		// 游标位置保持 0
		} else if (this.mode == 3) {
			if (this.activeTab == 1) {
				cursorX = 81;

				cursorY = 88;
			} else {

				cursorX = 81;

				cursorY = 133;
			}
		} else {
			if (this.inSubMenu) {
				// Inside a sub menu the cursor shifts 20 px right and 20 px down per subCursor
				// step.
				cursorX = buttonPositions[this.columnIndex][0] + 14 + 20;
				cursorY =buttonPositions[this.columnIndex][1] + 14 + this.subCursor * 20;
			} else {
				cursorX = buttonPositions[this.columnIndex][0] + 14;
				cursorY =buttonPositions[this.columnIndex][1] + 14;

			}
		}

		graphics.drawImage(this.cursorImage, cursorX, cursorY - 18, Graphics.TOP | Graphics.LEFT);

	}

	public final void paintTabList(Graphics graphics) {
		GameMain.instance.paintGame(graphics);
        GameScreen.getInstance().drawDeathMark(graphics, -1, 23, 14, 14, 13, 13);

        // menuItems is null until loadReviveOptions runs, and again after clearReviveOptions, so
        // this must not be painted then.
        for (int i = 0; i < menuItems.length; i++) {
            drawTabFrame(graphics, 48, 79 + i * 20, 86, 20, frameColor, highlightColor);
            drawTabFrame(graphics, 50, 80 + i * 20, 82, 18, borderColor2, borderColor2);
            graphics.setColor(0);
            graphics.drawString(menuItems[i], 66, 82 + i * 20, Graphics.TOP | Graphics.LEFT);
        }
        // The selected row is painted last so its highlight covers the plain row drawn in the
        // loop. cursor must be below menuItems.length.
        drawTabFrame(graphics, 48, 79 + cursor * 20, 86, 20, frameColor, highlightColor);
        drawTabFrame(graphics, 50, 80 + cursor * 20, 82, 18, highlightColor, highlightColor);
        graphics.setColor(0xffffff);
        graphics.drawString(menuItems[cursor], 66, 82 + cursor* 20, Graphics.TOP | Graphics.LEFT);

	}

	public final void clearReviveOptions() {
		this.menuItems =  null;
	}

	public final void loadReviveOptions(){

	    this.menuItems =  new String[]{"回城复活","原地复活","进入商城"};
	    // The player stays paused while the options show. enterGameWorld and leaveGameWorld resume
	    // it.
	    GameMain.instance.player.pause();
	}

   public static void enterGameWorld() {
		System.currentTimeMillis();

		// The map and position are saved before the state switch, which may change the player's
		// map.
		GameMain.instance.nextMapId = GameMain.instance.player.mapId;
		GameMain.instance.nextMapX = GameMain.instance.player.x;
		GameMain.instance.nextMapY = GameMain.instance.player.y;
		GameMain.instance.setState((byte) 15, true);
		// Keys are cleared so input held during the menu does not carry into the new state.
		GameMain.clearFlags();
		SoundPlayer.getInstance().play(11);
		GameMain.setLoadingProgress(0,10);
		GameMain.instance.player.resume();

	}

	public static void leaveGameWorld() {
		GameMain.instance.setState((byte) 30, false);
		GameMain.instance.player.resume();
	}

	public final void clearShopItems() {
        this.shopItems = null;

	}
	public final void paintSellConfirm(Graphics graphics) {
		graphics.setColor(lightColor);
		graphics.fillRect(0, 24, GameMain.screenWidth, GameMain.screenHeight - 23 - 20);
		// 弹出框居中
		int popY = 23 + (GameMain.screenHeight - 23 - 20 - 161 >> 1);
		drawTabFrame(graphics, 2, popY, GameMain.screenWidth - 4, 161, frameColor, lightColor);
		drawTabFrame(graphics, 2, popY, GameMain.screenWidth - 4, 19, frameColor, this.headerColor);
		graphics.setColor(0);
		graphics.drawString("确认出售以下贵重物品吗？", GameMain.screenWidth>>1, popY+1,
				Graphics.HCENTER | Graphics.TOP);

		for (int i = 0; i < 7; i++) {
			drawTabFrame(graphics, 7, popY + 21 + i * 20, 155, 19, lightColor, borderColor);
		}
		// cursor is the row within the visible window (0..6), not an index into shopItems.
		drawTabFrame(graphics, 7, popY + 21 + this.cursor * 20, 155, 19, 0xffffff, highlightColor);
		// At most 7 rows are visible. Each row reads shopItems[i + pageIndex3], so pageIndex3 must
		// stay at or below length - vis. An empty array draws no rows.
		int vis = this.shopItems.length > 7 ? 7 : this.shopItems.length;
		for (int i = 0; i < vis; i++) {
			// draw item icons
			if (this.shopItems[i + this.pageIndex3].getIcon() == null) {
				this.shopItems[i + this.pageIndex3].loadIcon();
			}
			graphics.drawImage(this.shopItems[i + this.pageIndex3].getIcon(), 10, popY + 23 + i * 20, 0);
			// draw item name with rarity color
			int q = this.shopItems[i + this.pageIndex3].attributes.length;
			graphics.setColor(getRarityColor(q));
			graphics.drawString(this.shopItems[i + this.pageIndex3].name, 30, popY + 23 + i * 20, 0);
		}
		// Scrolls over length - 7 hidden rows. The bar's flag is set when everything fits in 7
		// rows.
		drawScrollBar(graphics, 165, popY + 18, 123, this.shopItems.length - 7, this.shopItems.length <= 7, 1);
		GameScreen.getInstance().drawHud(graphics, (byte) 2);
	}

		public final void initSettingsPage() {
		    	this.iconImage2 = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt", "LoginMenu_03.png"));
		    	// Pairs are parallel to extraLabels: row i shows options from optionPairs[i]. Both
		    	// must keep 7 entries.
		    	optionPairs = new String[][]{
		            new String[]{"显示", "关闭"},
		            new String[]{"显示", "关闭"},
		            new String[]{"显示", "关闭"},
		            new String[]{"显示", "关闭"},
		            new String[]{"数字键", "方向键"},
		            new String[]{"显示", "关闭"},
		            new String[]{"接受", "拒绝"}
		    	};

		        this.extraLabels = new String[]{
		             "自己名称", "他人名称", "怪物名称", "NPC名称",
		             "操作方式", "组队头像", "组队邀请"
		        };

		    	// activeCount is static, so this reset affects every ItemMenu.
		    	this.activeCount = 0;
		    }

		public final void releaseSettingsPage() {
			 this.optionPairs = null;
			  this.iconImage2 = null;
			  this.extraLabels = null;
		}

			public final void paintSettingsPage(Graphics graphics) {
				graphics.setColor(backgroundColor );
				graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
				drawTabFrame(graphics,2, 24,173, 162, frameColor, 0xEFEADD);
				// Rows are 23 px apart, and every y also adds listOffsetY.
				for(int i=0;i<this.extraLabels.length-1;i++) {

					drawTabFrame(graphics,5, 46 + 23*i + this.listOffsetY, 54, 20, 13221017, 13221017);
					drawTabFrame(graphics,94, 46+ 23*i + this.listOffsetY, 39, 20, 13221017, 13221017);
		            graphics.setColor(14142379);
					graphics.drawLine(6, 67 + 23 *i + this.listOffsetY, 155 + 1, 67 + 23 *i + this.listOffsetY);
					graphics.setColor(0);
					graphics.drawString(this.extraLabels[i],8,46 + 3 + 23* i + this.listOffsetY,Graphics.TOP | Graphics.LEFT);

					graphics.drawString(this.getOptionText(i), 95, 48 + 23*i + this.listOffsetY , Graphics.TOP | Graphics.LEFT);

					graphics.drawImage( this.iconImage2, 70, 50 + 23*i + this.listOffsetY, Graphics.TOP | Graphics.LEFT);
			        // Transform 2 is Sprite.TRANS_MIRROR, so the same 14x7 arrow appears flipped
			        // on the right side of the value box.
			        graphics.drawRegion( this.iconImage2, 0, 0, 14, 7, javax.microedition.lcdui.game.Sprite.TRANS_MIRROR, 156 - 16, 50 + 23*i + this.listOffsetY, Graphics.TOP | Graphics.LEFT);

				}
				// 列表上滚后补画最后一项
				if(this.listOffsetY == -22) {
					drawTabFrame(graphics,5, 46 + 23*(this.extraLabels.length-1) + this.listOffsetY , 54, 20, 13221017, 13221017);
					drawTabFrame(graphics,94, 46+ 23*(this.extraLabels.length-1) + this.listOffsetY, 39, 20, 13221017, 13221017);
					graphics.setColor(0);
					graphics.drawString(this.extraLabels[this.extraLabels.length-1],8, 46 + 2 + 23*(this.extraLabels.length-1) + this.listOffsetY, Graphics.TOP | Graphics.LEFT);
					graphics.drawString(this.getOptionText(this.extraLabels.length-1), 95, 48 + 23 * (this.extraLabels.length-1) + this.listOffsetY , Graphics.TOP | Graphics.LEFT);
					graphics.setColor(14142379);
					graphics.drawLine(6, 67 + 23 * (this.extraLabels.length-1) + this.listOffsetY, 155 + 1, 67 + 23 * (this.extraLabels.length-1) + this.listOffsetY);
					graphics.drawImage(this.iconImage2, 70, 50 + 23*(this.extraLabels.length-1) + this.listOffsetY, Graphics.TOP | Graphics.LEFT);
					graphics.drawRegion(this.iconImage2, 0, 0, 14, 7, javax.microedition.lcdui.game.Sprite.TRANS_MIRROR, 156 - 16, 50 + 23*(this.extraLabels.length-1) + this.listOffsetY, Graphics.TOP | Graphics.LEFT);

				}

			    // The selected row is repainted over the list with highlight colours and white
			    // text.
			    drawTabFrame(graphics,5, 46 + cursor * 23 + this.listOffsetY, 54, 20,  0xffffff, highlightColor);
			    drawTabFrame(graphics,94,  46 + cursor * 23+ this.listOffsetY, 39, 20,  highlightColor, highlightColor);

				graphics.setColor(0xffffff );
				graphics.drawString(this. getOptionText(cursor), 95, 46 + 2 + cursor* 23 + this.listOffsetY,Graphics.TOP | Graphics.LEFT);
				graphics.setColor(0xffffff);
				graphics.drawString(this.extraLabels[cursor], 8, 46 + 2 + cursor* 23 + this.listOffsetY,Graphics.TOP | Graphics.LEFT);

				// The header is painted after the list so it covers rows scrolled above it. At
				// offset -22 the first row starts at y 24, under the header.
				drawTabFrame(graphics, 2, 24, 173, 20, frameColor, headerColor);

				// 系统设置标题
				drawOutlinedText( graphics,"系统设置",16,27,0xffffff,  9007693);

				drawScrollBar( graphics, 162, 44, 120, 1, false, 1);
				GameScreen.getInstance().drawHud(graphics, (byte) 2);

			}

		    public final void initProfilePage() {

		        this.ownSignatureLines = ResourceLoader.wrapText(16, this.ownSignature, 144);
		        // A stored age of "0" is shown as the hidden value, matching ageNames[0].
		        if (placeholders[1].equals("0")) {
		            placeholders[1] = "保密";
		        }

		        this.iconImage = ResourceLoader.loadImage("/PlayerMenu_01.png");
		        this.cursor = 0;
		        this.pageIndex3 = 0;
		        // Indexed by fieldCursor. Entry 0 is the name field; entries 1..3 anchor the age,
		        // sign and region dropdowns.
		        this.fieldPositions = new int[][]{
		            new int[]{92, 75},
		            new int[]{67, 63},
		            new int[]{67, 82},
		            new int[]{67, 101}
		        };

		        this.profileLabels = new String[]{
		            "真实姓名", "年龄", "星座", "所在区域", "个性签名", "修 改", "返 回"
		        };
		        this.zodiacNames = new String[]{
		            "保密", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座",
		            "处女座", "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"
		        };
		        // Index 0 is the hidden value. Entries 1..20 hold ages 10..29 (i + 9), and entry
		        // 21 stands for 30 and over, giving 22 entries in all.
		        this.ageNames = new String[22];
		        this.ageNames[0] = "保密";
		        // 年龄 10..29
		        for (int i = 1; i < 21; i++) {
		            this.ageNames[i] = String.valueOf(i + 9);
		        }
		        this.ageNames[21] = "30岁以上";
		        this.regionNames = new String[]{
		            " 保密", " 华北", " 华南", " 华东", " 东北", " 西北", " 西南"
		        };
		        activeCount = 0;

		    }
			public final void releaseProfilePage() {
			    	this.zodiacNames = null;
			    	this.ageNames = null;
			    	this.profileLabels = null;
			    	this.regionNames = null;
			    	this.iconImage = null;
			    }

			public final void paintProfilePage(Graphics graphics) {

				graphics.setColor(backgroundColor );
				graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
				drawTabFrame( graphics,  2, 25, 172, 162, frameColor, lightColor);
				drawTabFrame( graphics,  2, 25, 172, 18, frameColor, headerColor);
				graphics.setColor(0);
				drawOutlinedText( graphics, "个人信息设置",6, 28, 0xffffff, 9007693);
				for (int i = 0; i < 4; i++) {

					drawTabFrame( graphics, 9, 44 + i * 19, 56, 18, 11642765, 11642765);
					graphics.setColor(0);
					graphics.drawString(this.profileLabels[i],10, 46 + i * 19,Graphics.TOP | Graphics.LEFT);

					drawTabFrame( graphics, 67, 44 + i * 19, 101, 18, frameColor, 13221017);

				}

				drawTabFrame( graphics, 67, 44 + 19 * this.fieldCursor, 101, 19, 0xffffff, 12885303);

			    graphics.setColor(0);
				// textInset is used here as the text inset from the field's left edge.
				graphics.drawString(this.placeholders[0] , 67+textInset, 47, Graphics.TOP | Graphics.LEFT);

		            // Only fields 1..3 carry a dropdown arrow and take placeholders[1..3].
		            for(int i=0;i<3;i++) {
		            	graphics.drawImage( this.iconImage,  168 - this.iconImage.getWidth() -1, 65 + i*19, Graphics.TOP | Graphics.LEFT);
		            	graphics.setColor(0);
		            	graphics.drawString(this.placeholders[i+1] , 67+textInset, 66 + i*19+4-4, Graphics.TOP | Graphics.LEFT);
		            }

				    	drawTabFrame( graphics, 7, 120, 163, 19, 13221017, 13221017);
				    	graphics.setColor(0);
						graphics.drawString(this.profileLabels[4],9, 122,Graphics.TOP | Graphics.LEFT);
				    	drawTabFrame( graphics, 7, 140, 163, 45, 14142379, 14142379);

				    	// fieldCursor 4 selects the signature box, which gets its own highlight.
				    	if(fieldCursor==4)
				    	drawTabFrame( graphics, 7, 140, 163, 45,  0xffffff, 12885303);
				    	graphics.setColor(0);
				    	for(int i=0;i<this.ownSignatureLines.length;i++)
				    	graphics.drawString(this.ownSignatureLines[i], 16, 141+14*i,Graphics.TOP | Graphics.LEFT);

				    	if (editing) {
						drawTabFrame( graphics,  fieldPositions[fieldCursor][0], fieldPositions[fieldCursor][1], 101, 74, frameColor, 11642765);
						if(fieldCursor == 1) {
							// Four rows of 19 px are shown from pageIndex3 onward, and cursor is
							// the row inside that window. The absolute index is cursor +
							// pageIndex3, which must stay below the list length. For example, the
							// 7 region labels allow pageIndex3 of at most 3.
							for(int j=0;j<4;j++) {
								graphics.setColor(0);
								graphics.drawString(this.ageNames[j + this.pageIndex3], fieldPositions[fieldCursor][0]+textInset, fieldPositions[fieldCursor][1] + j*19, Graphics.TOP | Graphics.LEFT);
							}

							drawTabFrame( graphics, fieldPositions[fieldCursor][0], fieldPositions[fieldCursor][1] + cursor*19, 90 , 17, 0xffffff, 12885303);

							graphics.setColor(0XFFFF00 );
							graphics.drawString(this.ageNames [cursor + pageIndex3], fieldPositions[fieldCursor][0]+textInset, fieldPositions[fieldCursor][1] + cursor*19, Graphics.TOP | Graphics.LEFT);
							// The thumb gets the absolute index so its position reflects the whole
							// list, not the visible window.
							drawScrollThumb(graphics,  fieldPositions[fieldCursor][0] + 134 - 11 - 33, fieldPositions[fieldCursor][1], 72, cursor + pageIndex3, this.ageNames.length);

						}else if(fieldCursor == 2) {
							for(int j=0;j<4;j++) {
								graphics.setColor(0);
								graphics.drawString(this.zodiacNames[j+ this.pageIndex3], fieldPositions[fieldCursor][0]+textInset, fieldPositions[fieldCursor][1] + j*19, Graphics.TOP | Graphics.LEFT);

							}
							drawTabFrame( graphics, fieldPositions[fieldCursor][0], fieldPositions[fieldCursor][1] + cursor*19, 90 , 17, 0xffffff, 12885303);
							graphics.setColor(0XFFFF00);
							graphics.drawString(this.zodiacNames[cursor+ this.pageIndex3], fieldPositions[fieldCursor][0]+textInset, fieldPositions[fieldCursor][1] + cursor*19, Graphics.TOP | Graphics.LEFT);
							drawScrollThumb(graphics,  fieldPositions[fieldCursor][0] + 134 - 11 - 33, fieldPositions[fieldCursor][1], 72, cursor+ this.pageIndex3, this.zodiacNames.length);
						}
						else if(fieldCursor == 3) {
							for(int j=0;j<4;j++) {
								graphics.setColor(0);
								graphics.drawString(this.regionNames[j +this. pageIndex3], fieldPositions[fieldCursor][0]+textInset  - 3, fieldPositions[fieldCursor][1] + j*19, Graphics.TOP | Graphics.LEFT);

							}
							drawTabFrame( graphics, fieldPositions[fieldCursor][0], fieldPositions[fieldCursor][1] + cursor*19, 90 , 17, 0xffffff, 12885303);
							graphics.setColor(0XFFFF00);
							graphics.drawString(this.regionNames[cursor+ this.pageIndex3], fieldPositions[fieldCursor][0]+textInset - 3, fieldPositions[fieldCursor][1] + cursor*19, Graphics.TOP | Graphics.LEFT);

							drawScrollThumb(graphics,  fieldPositions[fieldCursor][0] + 134 - 11 - 33, fieldPositions[fieldCursor][1], 72, cursor+ this.pageIndex3, this.regionNames.length);
						}
						}

					GameScreen.getInstance().drawHud(graphics, (byte) 2);
			}

			// 下拉列表右侧的滚动条
			private void drawScrollThumb(Graphics g, int x, int y, int itemH, int cursor, int n) {
			    // The scrollbar track is 72 px high and the thumb 28 px, so the thumb can travel
			    // 44 px. Integer division truncates the step: with 13 entries it is 44/13 = 3, so
			    // cursor 12 would land at 36. The last entry is therefore pinned to 44 so the
			    // thumb reaches the bottom. If n exceeds 44 the step is 0 and the thumb sits at
			    // the top until the last entry. An n of 0 throws ArithmeticException.
			    int off = cursor * (44 / n);
			    if (cursor == n - 1) off = 44;
			    drawBorderedRect(g, x, y, 11, 72, frameColor, 14142379);
			    g.setColor(0);
			    g.drawRect(x, y + off, 11, 28);
			    drawBorderedRect(g, x + 2, y + off + 2, 7, 24, 11642765, 11642765);
			}

    public final void loadLayout() {
        // The button grid is inset 5 pixels from buttonX and buttonY, so entry 0 is at (100, 124).
        this.fieldPositions = new int[][]{{this.buttonX + 5, this.buttonY + 5}, {this.buttonX + 5 + this.cellWidth, this.buttonY + 5}, {this.buttonX + 5 + 2 * this.cellWidth, this.buttonY + 5}, {this.buttonX + 5 + 2 * this.cellWidth, this.buttonY + 5}, {this.buttonX + 5, this.buttonY + 5 + this.cellHeight2}, {this.buttonX + 5 + this.cellWidth, this.buttonY + 5 + this.cellHeight2}, {this.buttonX + 5 + 2 * this.cellWidth, this.buttonY + 5 + this.cellHeight2}, {this.buttonX + 5 + 2 * this.cellWidth, this.buttonY + 5 + this.cellHeight2}, {this.buttonX + 5, this.buttonY + 5 + this.cellHeight2}, {this.buttonX + 5 + this.cellWidth, this.buttonY + 5 + this.cellHeight2}, {this.buttonX + 5 + 2 * this.cellWidth, this.buttonY + 5 + this.cellHeight2}, {this.buttonX + 5 + 2 * this.cellWidth, this.buttonY + 5 + this.cellHeight2}, {this.buttonX + 5, this.buttonY + 5 + this.cellHeight2}, {this.buttonX + 5 + this.cellWidth, this.buttonY + 5 + this.cellHeight2}, {this.buttonX + 5 + 2 * this.cellWidth, this.buttonY + 5 + this.cellHeight2}, {this.buttonX + 5 + 2 * this.cellWidth, this.buttonY + 5 + this.cellHeight2}};
        // This is a 4x4 grid in row-major order, so index i sits at column i % 4 and row i / 4.
        // Index 5 is at (92 + 18, 121 + 16) = (110, 137).
        this.slotPositions = new int[][]{{this.gridX2, this.gridY2}, {this.gridX2 + this.cellWidth, this.gridY2}, {this.gridX2 + 2 * this.cellWidth, this.gridY2}, {this.gridX2 + 3 * this.cellWidth, this.gridY2}, {this.gridX2, this.gridY2 + this.cellHeight2}, {this.gridX2 + this.cellWidth, this.gridY2 + this.cellHeight2}, {this.gridX2 + 2 * this.cellWidth, this.gridY2 + 1 * this.cellHeight2}, {this.gridX2 + 3 * this.cellWidth, this.gridY2 + 1 * this.cellHeight2}, {this.gridX2, this.gridY2 + 2 * this.cellHeight2}, {this.gridX2 + this.cellWidth, this.gridY2 + 2 * this.cellHeight2}, {this.gridX2 + 2 * this.cellWidth, this.gridY2 + 2 * this.cellHeight2}, {this.gridX2 + 3 * this.cellWidth, this.gridY2 + 2 * this.cellHeight2}, {this.gridX2, this.gridY2 + 3 * this.cellHeight2}, {this.gridX2 + this.cellWidth, this.gridY2 + 3 * this.cellHeight2}, {this.gridX2 + 2 * this.cellWidth, this.gridY2 + 3 * this.cellHeight2}, {this.gridX2 + 3 * this.cellWidth, this.gridY2 + 3 * this.cellHeight2}};
        this.iconImage2 = ResourceLoader.loadImage("/DealMenu_01.png");
        this.bgImage = ResourceLoader.loadImage("/DealMenu_02.png");
        this.prevImage2 = ResourceLoader.loadImage("/DealMenu_03.png");
        this.buttonIcon = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt", "MainMenu_08.png"));
        this.goldIcon = ResourceLoader.createImage(ResourceLoader.loadResource("/dl.ddt", "ResMenu_G.png"));
        ResourceLoader.createImage(ResourceLoader.loadResource("/dl.ddt", "ResMenu_M.png"));
        this.iconImage = ResourceLoader.createImage(ResourceLoader.loadResource("/dl.ddt", "ResMenu_000.png"));
        this.iconImages = new Image[10];

        // This loads ten digit icons, ResMenu_0.png through ResMenu_9.png.
        for (int i = 0; i < 10; ++i) {
            this.iconImages[i] = ResourceLoader.createImage(ResourceLoader.loadResource("/dl.ddt", new StringBuffer().append("ResMenu_").append(i).append(".png").toString()));
        }

        if (this.restoreFromGame) {
            // Subtraction binds tighter than the shift, so this is (stallLevel - 1) * 2 + 4.
            // Flag 1 gives 4 rows, 2 gives 6 and 3 gives 8.
            this.rowCount = (GameMain.instance.player.stallLevel - 1 << 1) + 4;

            // Copy the stored items into the shown slots and reset their state
            for (int i = 0; i < 24; ++i) {
                // Every slot is cleared first, so a slot whose flagged entry is null ends up empty
                // and keeps nothing from an earlier load. Both arrays need at least 24 entries.
                GameMain.instance.player.bagItems[i] = null;
                if (GameMain.instance.player.stallGoods[i] != null) {
                    GameMain.instance.player.bagItems[i] = GameMain.instance.player.stallGoods[i];
                    GameMain.instance.player.bagItems[i].onStall = false;
                    GameMain.instance.player.bagItems[i].count = 0;
                    GameMain.instance.player.bagItems[i].price = 0;
                    // Whatever count held before, it ends equal to the stored stock.
                    GameMain.instance.player.bagItems[i].count = GameMain.instance.player.stallGoods[i].stock;
                }
            }

            // update() runs only after all 24 slots are copied, and it covers the whole
            // bagItems array, not just the first 24.
            for (int i = 0; i < GameMain.instance.player.bagItems.length; ++i) {
                if (GameMain.instance.player.bagItems[i] != null) {
                    GameMain.instance.player.bagItems[i].update();
                }
            }
        }

        this.welcomeLines = ResourceLoader.wrapText(16, this.welcomeText, 80);
        // The focus mode picks the label sets. Any other value, including the default -1, leaves
        // them as they were. actionLabels3 is set only in mode 0.
        if (this.focusIndex == 0) {
            this.buttonLabels = new String[]{"开始摆摊", "设置密码"};
            this.actionLabels2 = new String[]{"上架", "查看"};
            this.actionLabels3 = new String[]{"下架", "查看"};
        } else if (this.focusIndex == 1) {
            this.buttonLabels = new String[]{"查看信息", "收摊"};
            this.actionLabels2 = new String[]{"查看"};
        } else if (this.focusIndex == 2) {
            this.buttonLabels = new String[]{"联系摊主", "离开摊位"};
            this.actionLabels2 = new String[]{"查看", "试穿", "购买"};
        }

        this.initialized = true;
        // activeCount is static, so each load resets it for every instance.
        activeCount = 0;
    }

    /**
     * After this call slotPositions is null, so loadLayout must run again before the grid is
     * drawn.
     */
    public final void releaseImages() {
        this.iconImage2 = null;
        this.bgImage = null;
        this.prevImage2 = null;
        this.buttonIcon = null;
        this.goldIcon = null;
        this.iconImage = null;
        this.iconImages = null;
        this.buttonLabels = null;
        this.slotPositions = null;
        this.actionLabels2 = null;
        this.actionLabels3 = null;
    }

    // Colour for a value, chosen by how many digits it has
    private static int getColorByValue(int value) {
        // Zero, negative values and values of 100000000 or more fall through and get colour 0, the
        // same as values below 10000.
        int color = 0;
        if (value > 0 && value < 10000) {
            color = 0;
        } else if (value >= 10000 && value < 100000) {
            color = 5111552;
        } else if (value >= 100000 && value < 1000000) {
            color = 1179903;
        } else if (value >= 1000000 && value < 10000000) {
            color = 12386766;
        } else if (value >= 10000000 && value < 100000000) {
            color = 13632768;
        }

        return color;
    }

/**
 * Trading-stall screens. paintStall draws the stall: focusIndex 0 is the player's own shelf, 1 and
 * 2 are lists held in items. paintInfo draws the stall message log. Both read shared state from
 * GameMain.instance.player.
 */
	
    /**
     * Draws the frame first, then the items, then the cursor or highlighted button, then any
     * sub-menu and tip dialog. Each later layer paints over the earlier ones, so this order must
     * be kept.
     */
    public final void paintStall(Graphics g) {
		g.setColor(backgroundColor);
		g.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);

		drawTabFrame(g, 2, 25, 72, 16, frameColor, lightColor);

		drawTabFrame(g, 74, 25, 66, 16, frameColor, lightColor);
		
		g.drawImage(goldIcon, 4, 27, 20);
		
		g.drawImage(GameMain.instance.logoImage, 76, 27, 20);
		
		g.setColor(0);
		
		// Re-read on every paint, so both figures follow changes made elsewhere without a refresh
		// call.
		goldAmount = GameMain.instance.player.money;
		rmbAmount = GameMain.instance.player.rmb;
		
		// Anchor 20 is TOP|LEFT. Anchor 17, used for the button labels, is TOP|HCENTER.
		g.drawString(new StringBuffer().append(goldAmount).append("").toString(), 19, 27, 20);
		
		g.drawString(new StringBuffer().append(rmbAmount).append("").toString(), 91, 27, 20);

		drawTabFrame(g, 2, 42, 86, 19, frameColor, 11966568);
		g.drawImage(iconImage2, 4, 46, 20);
		g.setColor(0);
		
		if (focusIndex == 2) {  
			g.drawString(GameMain.instance.player.alternateName, 19, 45, 20);
		} else {
			g.drawString(GameMain.instance.player.name, 19, 45, 20); 
		}
			
		drawTabFrame(g, 2, 62, 86, 19, frameColor, 14142379);
		
		g.drawImage(bgImage, 4, 66, 20);
		
		g.setColor(0);
		
		g.drawString(defaultStallName, 19, 64, 20);
		
		drawTabFrame(g, 2, 81, 86, 68, frameColor, 14142379);
		
		g.setColor(0);
		
		// Lines are 14 px apart inside a 68 px frame, so only about four lines fit before text
		// runs past the frame.
		for (int i = 0; i < welcomeLines.length; i++) {
			g.drawString(welcomeLines[i], 4, 82 + i * 14, 20);
		}

		drawTabFrame(g, 2, 149, 86, 37, frameColor, 11642765);
		
		//两个按钮
		int buttonWidthDelta = 0;
		int firstLabelShift = 0;
		int secondLabelShift = 0;
		// In focusIndex 1 with the extra button shown, both buttons shrink by 15 px to make room
		// for the icon frame at x 71. Their labels move left by 5 and 7 px to stay centred.
		if (showTip && focusIndex == 1) {
			buttonWidthDelta = -15;
			firstLabelShift = -5;
			secondLabelShift = -7;
			drawTabFrame(g, 71, 151, 16, 16, frameColor, 11966568);
			g.drawImage(buttonIcon, 73, 154, 20);
		}
		
		drawTabFrame(g, 4, 151, buttonWidthDelta + 82, 16, frameColor, 14142379);
		g.setColor(0);
		// With anchor 17 this x is the label's centre. For a 4-character label, x = 4 + (82 - 4) /
		// 2 = 43, near the middle of the frame spanning x 4 to 86.
		g.drawString(buttonLabels[0], firstLabelShift + 4 + (82 - buttonLabels[0].length()) / 2, 153, 17);
			
		drawTabFrame(g, 4, 168, buttonWidthDelta + 82, 16, frameColor, 14142379);
		g.setColor(0);
		g.drawString(buttonLabels[1], secondLabelShift + 4 + (82 - buttonLabels[0].length()) / 2, 170, 17);
		
		//显示物品数量
		drawTabFrame(g, 140, 25, 34, 17, frameColor, borderColor);
		
		g.setColor(0);
		
		// The shelf capacity shown is fixed at 24.
		g.drawString(new StringBuffer().append(GameMain.instance.player.getItemCount()).append("/").append(24).toString(),
				141, 28, 20);
		
		drawTabFrame(g, 89, 42, 85, 19, frameColor, 11966568);
		
		g.setColor(0);
		
		g.drawString("摊位等级", 95, 45, 20);
		
		drawTabFrame(g, 156, 44, 16, 15, 14142379, 14142379);
		
		g.setColor(0);
		
		g.drawString(new StringBuffer().append("").append(GameMain.instance.player.stallLevel).toString(), 161, 46, 20);
		
		drawTabFrame(g, 89, 61, 85, 19, frameColor, 11642765);
		
		if (focusIndex == 0) {
			g.setColor(0);
			g.drawString("剩余货架: ", 95, 64, 20);
			drawTabFrame(g, 156, 63, 16, 15, 15723229, 15723229);
			g.setColor(0);
			g.drawString(new StringBuffer().append("").append(rowCount).toString(), 161, 66, 20);
		} else if (focusIndex == 1) {
			g.drawString(new StringBuffer().append(GameMain.instance.player.usedCount)
					.append(" / ").append(GameMain.instance.player.totalCount).toString(), 92, 64, 20);
		}

		drawTabFrame(g, 89, 80, 85, 19, frameColor, 11642765);
		
		drawTabFrame(g, 89, 99, 85, 19, frameColor, 11642765);
		
		drawTabFrame(g, 89, 118, 85, 68, frameColor, 9075800);
		
		g.drawImage(prevImage2, 91, 103, 20);
		
		for (int i = 0; i < slotPositions.length; i++) {
			g.drawImage(iconImage, slotPositions[i][0], slotPositions[i][1], 20);
		}
		
		drawScrollBar(g, GameMain.screenWidth - 14, 119, 48, 2, false, 1);
		
		if (focusIndex == 0) {
			// Shelf slots are paged in groups of four: index = cursor + page * 4. For example,
			// page 2 with cursor 1 gives index 9.
			if (GameMain.instance.player.bagItems[cursor + (pageIndex3 << 2)] != null) {
				g.setColor(getRarityColor(GameMain.instance.player.bagItems[cursor + (pageIndex3 << 2)].attributes.length));
				g.drawString(GameMain.instance.player.bagItems[cursor + (pageIndex3 << 2)].name, 93, 82, 20);
			}
			
			if (GameMain.instance.player.bagItems[cursor + (pageIndex3 << 2)] != null) {
				g.setColor(getColorByValue(GameMain.instance.player.bagItems[cursor + (pageIndex3 << 2)].price));
				g.drawString(
						new StringBuffer().append(GameMain.instance.player.bagItems[cursor + (pageIndex3 << 2)].price)
								.append("").toString(), 105, 103, 20);
			}
			
			for (int i = 0; i < slotPositions.length; i++) {
				if (GameMain.instance.player.bagItems[i + (pageIndex3 << 2)] != null) {
					g.drawImage(GameMain.instance.player.bagItems[i + (pageIndex3 << 2)].getIcon(), slotPositions[i][0], slotPositions[i][1], 20);
					if (Item.isStackable(GameMain.instance.player.bagItems[i + (pageIndex3 << 2)])) {
						short amount = GameMain.instance.player.bagItems[i + (pageIndex3 << 2)].count;

						int pX = slotPositions[i][0] + cellSize + 1;
						int pY = slotPositions[i][1] + cellSize - 3;

						int extraX = 0;
						int extraY = 0;
						
						g.setColor(7153415);
						int textX;
						int textY;
						// Counts above 9 need two digits, so the badge is 11 px wide instead of 6.
						if (amount > 9) {
							textX = pX - 6 - 5;
							textY = pY - 7;
							g.fillRect(textX - 4, textY - 2, 11, 7);
						} else {
							textX = pX - 11;
							textY = pY - 7;
							g.fillRect(textX - 2, textY - 2, 6, 7);
						}

						ResourceLoader.drawNumber(g, GameMain.instance.frames[6], 4, textX + 2, textY - 1, amount, 3,
								true, 1);
					}
				}
			}
			
			for (int i = 0; i < slotPositions.length; i++) {
				if (GameMain.instance.player.bagItems[i + (pageIndex3 << 2)] != null
						&& GameMain.instance.player.bagItems[i + (pageIndex3 << 2)].onStall) {
					g.setColor(255);
					g.drawRect(slotPositions[i][0], slotPositions[i][1], 14, 14);
				}
			}

			// Mode 0 puts focus on the slot grid; any other mode puts focus on the button named by
			// columnIndex. cursor is raised to 0 if negative, but it must also stay below
			// slotPositions.length.
			if (mode == 0) {
				if (cursor < 0)
					cursor = 0;
				g.setColor(16777215);
				g.drawRect(slotPositions[cursor][0], slotPositions[cursor][1], 14, 14);
			} else if (columnIndex == 0) {//左上
				//高亮显示
				drawTabFrame(g, 2, 62, 84, 19, 16777215, highlightColor);
				g.drawImage(bgImage, 4, 66, 20);
				g.setColor(0);
				g.drawString(defaultStallName, 19, 64, 20);
			} else if (columnIndex == 1) {//中
				drawTabFrame(g, 2, 81, 84, 68, 16777215, highlightColor);
				g.setColor(0);
				for (int i = 0; i < welcomeLines.length; i++)
					g.drawString(welcomeLines[i], 4, 82 + i * 14, 20);
			} else if (columnIndex == 2) {
				drawTabFrame(g, 4, 151, buttonWidthDelta + 82, 16, 16777215, highlightColor);
				g.setColor(0);
				g.drawString(buttonLabels[0], firstLabelShift + 4 + (82 - buttonLabels[0].length()) / 2, 153, 17);
			} else if (columnIndex == 3) {
				drawTabFrame(g, 4, 168, buttonWidthDelta + 82, 16, 16777215, highlightColor);
				g.setColor(0);
				g.drawString(buttonLabels[1], secondLabelShift + 4 + (82 - buttonLabels[0].length()) / 2, 170, 17);
			}
			
			// Options are stacked 16 px apart under the focused slot. When the item is selected
			// the labels come from actionLabels3, indexed by the same i, so actionLabels3 must be
			// at least as long as actionLabels2.
			if (inSubMenu && mode == 0) {
				for (int i = 0; i < actionLabels2.length; i++) {
					drawTabFrame(g, fieldPositions[cursor][0], fieldPositions[cursor][1] + (i << 4), 43, 16, frameColor, borderColor2);
					g.setColor(0);
					if (GameMain.instance.player.bagItems[getSelectedSlot()] != null) {
						g.drawString(GameMain.instance.player.bagItems[getSelectedSlot()].onStall
								? actionLabels3[i] : actionLabels2[i],
								fieldPositions[cursor][0] + 4, fieldPositions[cursor][1] + 1 + (i << 4), 20);
					}
				}
				drawTabFrame(g, fieldPositions[cursor][0], fieldPositions[cursor][1] + (subCursor << 4), 43, 16, frameColor, highlightColor);
				g.setColor(16777215);
				if (GameMain.instance.player.bagItems[getSelectedSlot()] != null) {
					g.drawString(GameMain.instance.player.bagItems[getSelectedSlot()].onStall
							? actionLabels3[subCursor] : actionLabels2[subCursor],
							fieldPositions[cursor][0] + 4, fieldPositions[cursor][1] + 1 + (subCursor << 4), 20);
				}
			}
		} else if (focusIndex == 1) {
			// Only an empty list is guarded here. Elements must be non-null, because the icon loop
			// below dereferences each one.
			int size = items.size();
			Item item = null;
			if (size != 0) {
				int index;
				// A cursor past the end of the list shows the last item instead of throwing.
				if ((index = cursor + (pageIndex3 << 2)) > items.size() - 1) {
					index = items.size() - 1;
				}
				if ((item = (Item) items.elementAt(index)) != null) {
					if (item.attributes != null)
						g.setColor(getRarityColor(item.attributes.length)); 
					g.drawString(item.name, 93, 82, 20);
					
					g.setColor(getColorByValue(item.price));
					g.drawString(
							new StringBuffer().append(item.price).append("")
									.toString(), 105, 101, 20);
				}
			} 
			//物品循环
			for (int i = 0; i < size; i++) {
				Item s = (Item) items.elementAt(i);
				g.drawImage(s.getIcon(), slotPositions[i][0], slotPositions[i][1], 20);
				if (Item.isStackable(s)) {
					short amount = s.count;

					// These offsets differ from the shelf branch. The extra -6 and -5 in the fill
					// and the number below bring the badge back near the slot's lower-right
					// corner.
					int pX = slotPositions[i][0] + cellSize + 7;
					int pY = slotPositions[i][1] + cellSize + 2;

					int extraX = 0;
					int extraY = 0;
					g.setColor(7153415);
					int textX;
					int textY;
					if (amount > 9) {
						textX = pX - 6 - 5;
						textY = pY - 7;
						g.fillRect(textX - 4 - 6, textY - 2 - 5, 11, 7);
					} else {
						textX = pX - 11;
						textY = pY - 7;
						g.fillRect(textX - 2 - 6, textY - 2 - 5, 6, 7);
					}
					ResourceLoader.drawNumber(g, GameMain.instance.frames[6], 4, textX + 2 - 6, textY - 1 - 5, amount, 3,
							true, 1);
				}
			}
			//调焦
			if (mode == 0) {
				if (cursor < 0)
					cursor = 0;
				g.setColor(16777215);
				g.drawRect(slotPositions[cursor][0], slotPositions[cursor][1], 14, 14);
			} else if (columnIndex == 0) {
				drawTabFrame(g, 4, 151, buttonWidthDelta + 82, 16, 16777215, highlightColor);
				g.setColor(0);
				g.drawString(buttonLabels[0], firstLabelShift + 4 + (82 - buttonLabels[0].length()) / 2, 153, 17);
			} else if (columnIndex == 1) {
				drawTabFrame(g, 4, 168, buttonWidthDelta + 82, 16, 16777215, highlightColor);
				g.setColor(0);
				g.drawString(buttonLabels[1], secondLabelShift + 4 + (82 - buttonLabels[0].length()) / 2, 170, 17);
			}
			
			if (inSubMenu && mode == 0) {
				for (int i = 0; i < actionLabels2.length; i++) {
					drawTabFrame(g, fieldPositions[cursor][0], fieldPositions[cursor][1] + (i << 4), 43, 16, frameColor, borderColor2);
					g.setColor(0);
					if (item != null) {
						g.drawString(actionLabels2[i], fieldPositions[cursor][0] + 4, 
								fieldPositions[cursor][1] + 1 + (i << 4), 20);
					}
				}

				drawTabFrame(g, fieldPositions[cursor][0], fieldPositions[cursor][1]
								+ (subCursor << 4), 43, 16, frameColor, highlightColor);
				g.setColor(16777215);
				if (item != null) {
					g.drawString(actionLabels2[subCursor], fieldPositions[cursor][0] + 4, 
							fieldPositions[cursor][1] + 1 + (subCursor << 4), 20);
				}
			}
        } else if (focusIndex == 2) {
			int size = items.size();
			Item item = null;
			if (size != 0) {
				int index;
				if ((index = cursor + (pageIndex3 << 2)) > items.size() - 1) {
					index = items.size() - 1;
				}
				if ((item = (Item) items.elementAt(index)) != null) {
					if (item.attributes != null) {
						g.setColor(getRarityColor(item.attributes.length));
					}
					g.drawString(item.name, 93, 82, 20);
					g.setColor(getColorByValue(item.price));
					g.drawString(new StringBuffer().append(item.price).append("").toString(), 105, 101, 20);
				}
			}
			for (int i = 0; i < size; i++) {
				Item s = (Item) items.elementAt(i);
				g.drawImage(s.getIcon(), slotPositions[i][0], slotPositions[i][1], 20);
				if (Item.isStackable(s)) {
					short amount = s.count;

					int pX = slotPositions[i][0] + cellSize + 7;
					int pY = slotPositions[i][1] + cellSize + 2;

					int extraX = 0;
					int extraY = 0;
					g.setColor(7153415);
					int textX;
					int textY;
					if (amount > 9) {
						textX = pX - 6 - 5;
						textY = pY - 7;
						g.fillRect(textX - 4 - 6, textY - 2 - 5, 11, 7);
					} else {
						textX = pX - 11;
						textY = pY - 7;
						g.fillRect(textX - 2 - 6, textY - 2 - 5, 6, 7);
					}
					ResourceLoader.drawNumber(g, GameMain.instance.frames[6], 4, textX + 2 - 6, textY - 1 - 5, amount, 3, true, 1);
				}
			}
			if (mode == 0) {
				if (cursor < 0) {
					cursor = 0;
				}
				g.setColor(16777215);
				g.drawRect(slotPositions[cursor][0], slotPositions[cursor][1], 14, 14);
			} else if (columnIndex == 0) {
				// In focusIndex 2 the buttons always have full width, since the shrink above
				// applies only to focusIndex 1.
				drawTabFrame(g, 4, 151, 82, 16, 16777215, highlightColor);
				g.setColor(0);
				g.drawString(buttonLabels[0], 4 + (82 - buttonLabels[0].length()) / 2, 153, 17);
			} else if (columnIndex == 1) {
				drawTabFrame(g, 4, 168, 82, 16, 16777215, highlightColor);
				g.setColor(0);
				g.drawString(buttonLabels[1], 4 + (82 - buttonLabels[0].length()) / 2, 170, 17);
			}
			if (inSubMenu && mode == 0) {
				for (int i = 0; i < actionLabels2.length; i++) {
					drawTabFrame(g, fieldPositions[cursor][0], fieldPositions[cursor][1] + (i << 4), 43, 16, frameColor, borderColor2);
					g.setColor(0);
					if (item != null) {
						g.drawString(actionLabels2[i], fieldPositions[cursor][0] + 4,
								fieldPositions[cursor][1] + 1 + (i << 4), 20);
					}
				}
				drawTabFrame(g, fieldPositions[cursor][0], fieldPositions[cursor][1] + (subCursor << 4), 43, 16, frameColor, highlightColor);
				g.setColor(16777215);
				if (item != null) {
					g.drawString(actionLabels2[subCursor], fieldPositions[cursor][0] + 4,
							fieldPositions[cursor][1] + 1 + (subCursor << 4), 20);
				}
			}
		}
	     
		GameScreen.getInstance().drawHud(g, (byte) 2);
		
		// Several tips can be drawn on top of each other. Each is centred on screen.
		if (focusIndex == 0) {
			if (showTaxTip) {
				panelWidth = GameMain.screenWidth;
				screenHeight = GameMain.screenHeight;
				String[] tipLines = ResourceLoader.wrapText(16,
						"摆摊成功，在成功出售物品时会收取您10%物品价格的交易税。",
						112);
				// Each tip line gets 20 px. For example, 3 lines give a height of 60, which on a
				// 176x208 screen places the box at x 18, y 74. The outer frame adds a 4 px margin
				// and the inner one 2 px.
				int boxHeight = 20 * tipLines.length;
				int boxX = (panelWidth - 140) / 2;
				int boxY = (screenHeight - boxHeight) / 2;
				drawTabFrame(g, boxX - 4, boxY - 4, 148, boxHeight + 8, 0, 9141857);
				drawTabFrame(g, boxX - 2, boxY - 2, 144, boxHeight + 4, 0, 15723229);
				g.setColor(0);
				for (int i = 0; i < tipLines.length; i++) {
					g.drawString(tipLines[i], boxX + 12, boxY + i * 20 + 2, 20);
				}
			}
			if (showLevelTip) {
				panelWidth = GameMain.screenWidth;
				screenHeight = GameMain.screenHeight;
				String[] tipLines = ResourceLoader.wrapText(16,
						"您的摊位等级需达到4级后才可修改摊位简介。",
						112);
				int boxHeight = 20 * tipLines.length;
				int boxX = (panelWidth - 140) / 2;
				int boxY = (screenHeight - boxHeight) / 2;
				drawTabFrame(g, boxX - 4, boxY - 4, 148, boxHeight + 8, 0, 9141857);
				drawTabFrame(g, boxX - 2, boxY - 2, 144, boxHeight + 4, 0, 15723229);
				g.setColor(0);
				for (int i = 0; i < tipLines.length; i++) {
					g.drawString(tipLines[i], boxX + 12, boxY + i * 20 + 2, 20);
				}
			}
			if (showShelfLimitTip) {
				panelWidth = GameMain.screenWidth;
				screenHeight = GameMain.screenHeight;
				String[] tipLines = ResourceLoader.wrapText(16,
						"您的摊位货架不足，需升级摊位后才能获得更多的货架数量。",
						112);
				int boxHeight = 20 * tipLines.length;
				int boxX = (panelWidth - 140) / 2;
				int boxY = (screenHeight - boxHeight) / 2;
				drawTabFrame(g, boxX - 4, boxY - 4, 148, boxHeight + 8, 0, 9141857);
				drawTabFrame(g, boxX - 2, boxY - 2, 144, boxHeight + 4, 0, 15723229);
				g.setColor(0);
				for (int i = 0; i < tipLines.length; i++) {
					g.drawString(tipLines[i], boxX + 12, boxY + i * 20 + 2, 20);
				}
				return;
			}
		} else if (focusIndex == 2 && showFittingRoom) {
			// A 60x78 panel centred on screen, with a 22 px title strip. The avatar is drawn
			// inside it.
			drawTabFrame(g, GameMain.screenWidth / 2 - 30, GameMain.screenHeight / 2 - 39, 60, 78, frameColor, 9141857);
			drawTabFrame(g, GameMain.screenWidth / 2 - 30 + 2, GameMain.screenHeight / 2 - 39 + 2, 56, 74, frameColor, 11642765);
			drawTabFrame(g, GameMain.screenWidth / 2 - 30 + 2, GameMain.screenHeight / 2 - 39 + 2, 56, 22, frameColor, 11966568);
			g.setColor(16777215);
			g.drawString("试衣间", GameMain.screenWidth / 2 - 30 + 2 + 3, GameMain.screenHeight / 2 - 39 + 2 + 3, 20);
			int pose = GameMain.instance.player.gender == 2 ? 7 : 3;
			GameMain.instance.player.drawAvatar(g, GameMain.screenWidth / 2 - 30 + 2 + 28, GameMain.screenHeight / 2 - 39 + 2 + 65, pose);
		}
	}

    /**
     * Only one option exists, so subCursor must stay 0 for the label lookups to stay in bounds.
     */
    public final void initOptionLabels() {
		actionLabels2 = (new String[] { "私聊" });
	}

	public final void paintInfo(Graphics g) {
		g.setColor(backgroundColor);
		g.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);

		drawTabFrame(g, 2, 26, 171, 161, frameColor, 11642765);

		drawTabFrame(g, 2, 26, 171, 18, frameColor, headerColor);
		g.setColor(0);
		drawOutlinedText(g, "摆摊信息", 6, 28, 16777215, 9007693);

		// With no messages, neither slot is highlighted. Otherwise cursor 0 or 1 picks which of
		// the two visible slots is highlighted.
		if (messages.size() == 0) {
			drawHighlightFrame(g, 2, 43, false); 
			drawHighlightFrame(g, 2, 113, false);
		} else if (cursor == 0) {
			drawHighlightFrame(g, 2, 43, true);
			drawHighlightFrame(g, 2, 113, false);
		} else if (cursor == 1) { 
			drawHighlightFrame(g, 2, 43, false);
			drawHighlightFrame(g, 2, 113, true); 
		} 
		// At most two messages are visible, starting at index page. Each takes 76 px. When there
		// are more than two, page must not exceed size - 2.
		for (int i = 0; i < (messages.size() > 2 ? 2 : messages.size()); i++) {
			String[] buffers = ResourceLoader.wrapText(16, (String) messages.elementAt(i + pageIndex3), 144);
			for (int row = 0; row < buffers.length; row++) {
				// The first character of each message is a colour tag: "x" gives red and "s"
				// another colour. It is read from the first row only, so that colour applies to
				// all rows. An untagged message keeps whatever colour was last set. The tag is
				// stripped from row 0 when drawing.
				String s = buffers[0].substring(0, 1);
				if (s.equals("x"))
					g.setColor(16711680);
				else if (s.equals("s"))
					g.setColor(14550252);
				if (row == 0) {
					g.drawString(buffers[row].substring(1, buffers[row].length()),
							7, 50 + i * 76 + row * 14, 20);
					continue;
				}
				g.drawString(buffers[row], 7, 50 + i * 76 + row * 14, 20);
			}

		}

		// The scroll range is the number of messages beyond the two visible. The bar is flagged
		// hidden when two or fewer exist.
		drawScrollBar(g, 162, 45, 123, messages.size() - 2, messages.size() <= 2, 1);

		if (inSubMenu) {
			drawTabFrame(g, GameMain.screenWidth / 2 - 10, 55 + cursor * 47, 43, 20, frameColor, highlightColor);
			g.setColor(16777215);
			g.drawString(actionLabels2[subCursor], GameMain.screenWidth - 70 + 4, 92 + cursor * 65, 20);
		}
		
		GameScreen.getInstance().drawHud(g, (byte) 2);
	}

/**
 * Restores the snapshot taken in initMenuTabs. Each attribute id must stay paired with the
 * matching saved field.
 */
private void restoreAvatarParts() {
    GameState gs = GameMain.instance.player;
    gs.setAvatarPart((short) 1, savedHeadUp);
    gs.setAvatarPart((short) 8, savedBody);
    gs.setAvatarPart((short) 9, savedLeftArm);
    gs.setAvatarPart((short) 10, savedRightArm);
    gs.setAvatarPart((short) 11, savedLeg);
    gs.setAvatarPart((short) 12, savedFoot);
    gs.setAvatarPart((short) 15, savedRightHand);
}

// Returns 1 on a gender mismatch, 2 on a job mismatch, else 0
private static int checkItemFit(Menu item)
{
    GameState gamestate = GameMain.instance.player;
    // A requirement of 0 or less means no restriction.
    if(item.gender > 0 && gamestate.gender != item.gender)
    {
        GameMain.instance.setStatusText(true, "\u6027\u522b\u4e0d\u7b26");
        return 1;
    }
    if(item.jobClass > 0 && gamestate.job != item.jobClass)
    {
        GameMain.instance.setStatusText(true, "\u804c\u4e1a\u4e0d\u7b26");
        return 2;
    }
    return 0;
}

// Returns bit flags: 1 gender, 2 job, 4 level requirement not met
public static int checkEquipFit(Item equipment)
{
    int i = 0;
    GameState gamestate = GameMain.instance.player;
    if(equipment.gender > 0 && gamestate.gender != equipment.gender)
    {
        GameMain.instance.setStatusText(true, "\u6027\u522b\u4e0d\u7b26");
        i = 1;
    }
    if(equipment.job > 0 && gamestate.job != equipment.job)
    {
        GameMain.instance.setStatusText(true, "\u804c\u4e1a\u4e0d\u7b26");
        i |= 2;
    }
    if(equipment.level > 0 && equipment.level > gamestate.level)
    {
        GameMain.instance.setStatusText(true, "\u60a8\u7684\u7b49\u7ea7\u592a\u4f4e\uff0c\u65e0\u6cd5\u88c5\u5907\u3002");
        i |= 4;
    }
    return i;
}

public final void initMenuTabs()
{
    // The vector is built only once and keeps the array references it had then. Reassigning or
    // nulling the list fields later, as releaseMallMenu does, leaves menuLists unchanged.
    if(menuLists == null)
    {
        menuLists = new Vector(6, 1);
        menuLists.addElement(dealItems);
        menuLists.addElement(armorList);
        menuLists.addElement(accessoryList);
        menuLists.addElement(consumableList);
        menuLists.addElement(materialList);
        menuLists.addElement(costumeList);
    }
    mainLabels = (new String[] {
        "\u8fd8\u539f\u4eba\u7269", "\u6211\u7684\u9053\u5177", "\u5145\u503c", "\u6211\u7684\u5546\u57ce"
    });
    menuLabels = (new String[] {
        "\u65b0\u54C1", "\u4FC3\u9500", "\u9053\u5177", "\u836F\u6C34", "\u65F6\u88C5", "\u5176\u4ED6"
    });
    menuDescs = (new String[] {
        "\u8D2D\u4e70", "\u8BD5\u7A7F", "\u67E5\u770B", "\u8D60\u9001"
    });
    hintLabels = (new String[] {
        "\u8D2D\u4e70", "\u5378\u4E0B", "\u67E5\u770B", "\u8D60\u9001"
    });
    menuState = 0;
    groupIndex = 0;
    // Focus starts on the tab row at the first list.
    currentItems = (Menu[])menuLists.elementAt(0);
    iconImage2 = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt", "LoginMenu_03.png"));
    ResourceLoader.createImage(ResourceLoader.loadResource("/dl.ddt", "ResMenu_M.png"));
    iconImage2 = ResourceLoader.loadImage("/MarketMenu_01.png");
    badgeSale = ResourceLoader.loadImage("/MarketMenu_04.png");
    badgeHot = ResourceLoader.loadImage("/MarketMenu_05.png");
    badgeRecommend = ResourceLoader.loadImage("/MarketMenu_06.png");
    badgeLimited = ResourceLoader.loadImage("/MarketMenu_07.png");
    // Snapshot of the player's avatar parts, written back by restoreAvatarParts. A part added here
    // must also be restored there.
    GameState gs = GameMain.instance.player;
    savedHeadUp = gs.avatarHeadUp;
    savedBody = gs.avatarBody;
    savedLeftArm = gs.avatarLeftArm;
    savedRightArm = gs.avatarRightArm;
    savedLeg = gs.avatarLeg;
    savedFoot = gs.avatarFoot;
    savedRightHand = gs.avatarRightHand;
}

public final void drawMainMenu(Graphics g)
{
    g.setColor(14964111);
    g.fillRect(0, 0, 240, 320);
    drawTabFrame(g, 1, 24, 86, 17, frameColor, 16106857);
    g.setColor(0);
    g.drawString(mainLabels[3], 12, 25, 20);
    drawTabFrame(g, 89, 24, 86, 17, frameColor, 12434877);
    ResourceLoader.drawNumber(g, GameMain.instance.frames[6], 4, 125, 30, GameMain.instance.player.rmb, 3, true, 1);
    drawTabFrame(g, 1, 41, 173, 17, frameColor, 5336737);
    for(int i = 0; i < 4; i++)
        drawTabFrame(g, 16 + i * 35, 41, 36, 17, frameColor, 6990617);

    // columnIndex + colIndex is the absolute tab index. At the last tab (5) only the left arrow is
    // drawn, and at tab 0 only the mirrored copy (transform 2) at x 163. Otherwise both are drawn.
    if(columnIndex + colIndex == 5)
        g.drawImage(iconImage2, 5, 43, 20);
    else
    if(columnIndex + colIndex == 0)
        g.drawRegion(iconImage2, 0, 0, 7, 10, javax.microedition.lcdui.game.Sprite.TRANS_MIRROR, 163, 43, 20);
    else
    {
        g.drawImage(iconImage2, 5, 43, 20);
        g.drawRegion(iconImage2, 0, 0, 7, 10, javax.microedition.lcdui.game.Sprite.TRANS_MIRROR, 163, 43, 20);
    }
    // Shows a window of 4 labels starting at colIndex. With six labels colIndex must stay at most
    // 2, and with the five labels set in loadItemMenu at most 1, or menuLabels[i + colIndex] goes
    // out of range.
    for(int i = 0; i < 4; i++)
    {
        g.setColor(0);
        g.drawString(menuLabels[i + colIndex], 20 + i * 35, 42, 20);
    }

    if(menuState == 0)
    {
        drawTabFrame(g, 16 + 35 * columnIndex, 41, 36, 17, frameColor, 10414404);
        g.setColor(0);
        g.drawString(menuLabels[columnIndex + colIndex], 20 + 35 * columnIndex, 41, 20);
    }
    drawTabFrame(g, 1, 58, 86, 128, frameColor, 8751247);
    if(currentItems != null)
    {
// Shows at most 4 rows, each 32 px tall (i << 5), from y 58. Row i draws item i + pageIndex3, so
// pageIndex3 plus the visible row count must never exceed currentItems.length.
for(int i = 0; i < (currentItems.length <= 4 ? currentItems.length : 4); i++)
        {
            if(i == cursor && menuState == 1)
                drawTabFrame(g, 1, 58 + (i << 5), 86, 33, frameColor, 9235197);
            else
                drawTabFrame(g, 1, 58 + (i << 5), 86, 33, frameColor, 9617867);
            g.drawImage(currentItems[i + pageIndex3].getIcon(), 4, 63 + (i << 5), 20);

            g.drawImage(GameScreen.mcpImage, 24, 58 + (i << 5), 20);

            String pStr = null;

            // The unit suffix depends on category: 11 gets one suffix, 3, 10 and 4 share another,
            // and every other category uses the third.
            if (currentItems[i + pageIndex3].category == 11)
            {
               pStr = "/\u4E2A";
            } 
            else if (currentItems[i + pageIndex3].category == 3 || currentItems[i + pageIndex3].category == 10 || currentItems[i + pageIndex3].category == 4)
            {
               pStr = "\u3000/\u6B21";
            }
            else
            {
               pStr = "\u3000/\u5929";
            }
            
            g.drawString(new StringBuffer().append(currentItems[i + pageIndex3].amount).append(pStr).toString(), 24, 73 + (i << 5), 20);
            if(currentItems[i + pageIndex3].rarity == 1)
                g.drawImage(badgeSale, 24,58 + (i << 5), 20);
            else
            if(currentItems[i + pageIndex3].rarity == 2)
                g.drawImage(badgeHot, 24,58 + (i << 5), 20);
            else
            if(currentItems[i + pageIndex3].rarity == 3)
                g.drawImage(badgeRecommend, 24,58 + (i << 5), 20);
            else
            if(currentItems[i + pageIndex3].rarity == 4)
                g.drawImage(badgeLimited, 24,58 + (i << 5), 20);
        }

    }
    // The scroll bar gets the number of items beyond the 4 visible rows and is flagged as not
    // needed when 4 or fewer exist. currentItems is dereferenced here without the null check used
    // above.
    drawScrollBar(g, 78, 58, 110, currentItems.length - 4, currentItems.length <= 4, 1);
    if(inSubMenu)
    {
        for(int i = 0; i < menuDescs.length; i++)
        {
            int i2;
            int k;
            // Offsets the action popup to the highlighted row (cursor * 32), capped at 64 so it
            // stays inside the list frame. For cursor 3 the popup starts 64 px down instead of 96,
            // and its options sit 19 px apart.
            if((i2 = cursor << 5) > 64)
                i2 = 64;
            if(i == subCursor)
            {
                drawTabFrame(g, 14, 60 + i * 19 + i2, 43, 20, frameColor, 12815876);
                g.setColor(16777215);
                k = i;
            } 
            else 
            {
                drawTabFrame(g, 14, 60 + i * 19 + i2, 43, 20, frameColor, 11642765);
                g.setColor(0);
                k = i;
            }
            g.drawString(menuDescs[k], 18, 63 + i * 19 + i2, 20);
        }
    }

    drawTabFrame(g, 90, 58, 85, 19, frameColor, 12434877);
    // Any exception while reading the highlighted item is caught, so an out-of-range cursor +
    // pageIndex3 leaves the name box empty and painting goes on.
    if(currentItems.length != 0 && menuState == 1)
        try
        {
            g.setColor(0);
            g.drawString(currentItems[cursor + pageIndex3].name, 95, 60, 20);
        }
        catch(Exception e) { }
    drawTabFrame(g, 90, 77, 85, 53, frameColor, 8751247);
    drawTabFrame(g, 92, 79, 81, 49, frameColor, 8356225);
    // The portrait uses frame 7 when gender is 2 and frame 3 otherwise.
    int frame = GameMain.instance.player.gender != 2 ? 3 : 7;
    GameMain.instance.player.drawAvatar(g, 130, 120, frame);
    
    for(int i2 = 0; i2 < 3; i2++)
    {
        drawTabFrame(g, 90, 129 + i2 * 19, 85, 20, frameColor, 13481593);
        g.setColor(0);
        g.drawString(mainLabels[i2], 100, 131 + i2 * 19, 20);
    }
    // cursor is shared by all focus areas. Here it indexes the side buttons, so it must be 0 to 2
    // in this menu and 0 to 1 in drawItemPanel.
    if(menuState == 2)
    {
        drawTabFrame(g, 90, 129 + cursor * 19, 85, 20, 16777215, 12815876);
        g.setColor(16777215);
        g.drawString(mainLabels[cursor], 100, 131 + cursor * 19, 20);
    }
    GameScreen.getInstance().drawHud(g, (byte)2);
    if(popupVisible)
    {
        
   drawTabFrame(g, 2, 39, 171, 161, frameColor, lightColor);

   drawTabFrame(g, 2, 39, 171, 18, frameColor, 13221017);
   drawScrollBar(g, 162, 56, 124, 2, true, 20);
   g.setColor(0xffffff);
   g.drawString(selectedItem2.name, 30, 41, 20);
   drawTabFrame(g, 5, 58, 156, 90, borderColor, borderColor);
   g.setColor(0);
        // descriptionLines must be set whenever popupVisible is true.
        for(int i2 = 0; i2 < descriptionLines.length; i2++)
        {
            g.drawString(descriptionLines[i2], 8, 75 + i2 * 19, 20);
        }
    }
}

/** The mall's goods from the reply to 72, one list per tab; initMenuTabs takes them in afresh. */
public final void setMallGoods(Menu[][] shelves)
{
    dealItems = shelves[0];
    armorList = shelves[1];
    accessoryList = shelves[2];
    consumableList = shelves[3];
    materialList = shelves[4];
    costumeList = shelves[5];
    menuLists = null;
}

/** The player's mall items from the replies to 74-77; while 81 shows them, its list follows. */
public final void setOwnedItems(Vector groups, boolean shown)
{
    itemGroups = groups;
    if (shown)
    {
        currentItems = (Menu[])itemGroups.elementAt(columnIndex + colIndex);
        if (cursor + pageIndex3 >= currentItems.length)
        {
            cursor = 0;
            pageIndex3 = 0;
            if (currentItems.length == 0 && menuState == 1)
            {
                menuState = 0;
            }
        }
        if (menuState == 1)
        {
            selectedItem2 = currentItems[cursor + pageIndex3];
        }
    }
}

public final void clearItemFlag(long itemId)
{
    if(itemGroups != null)
    {
        // Only group 3 of itemGroups is scanned, so itemGroups needs at least four groups. The
        // break clears only the first item that matches both the id and flag 1.
        Menu[] items = (Menu[])itemGroups.elementAt(3);
        for (int i = 0; i < items.length; i++)
        {
            if (items[i].itemId == itemId && items[i].flag == 1)
            {
                items[i].flag = 0;
                break;
            }
        }

    }
}

/**
 * Nulls the shop lists and labels too, so initMenuTabs and freshly filled lists are needed before
 * drawMainMenu runs again.
 */
public final void releaseMallMenu()
{
    badgeSale = null;
    badgeHot = null;
    badgeRecommend = null;
    badgeLimited = null;
    badgeOwned = null;
    menuLabels = null;
    menuDescs = null;
    hintLabels = null;
    armorList = null;
    dealItems = null;
    consumableList = null;
    materialList = null;
    costumeList = null;
    accessoryList = null;
    iconImage2 = null;
}

public final void reloadResIcons()
{
    ResourceLoader.createImage(ResourceLoader.loadResource("/dl.ddt", "ResMenu_M.png"));
}


public final void drawConfirmPanel(Graphics g)
{
    g.setColor(6854304);
    g.fillRect(0, 0, 240, 320);
    drawTabFrame(g, 3, 28, 170, 29, frameColor, 8751247);
    drawTabFrame(g, 5, 30, 166, 25, frameColor, 9034474);
    g.drawImage(GameScreen.mcpImage, 80, 34, 20);
    g.setColor(0);
    g.drawString(selectedItem2.name, 10, 33, 20);
    g.drawString(new StringBuffer().append(selectedItem2.amount).append("/\u5929").toString(), 116, 33, 20);
    drawTabFrame(g, 3, 63, 170, 95, frameColor, 8751247);
    drawTabFrame(g, 5, 65, 166, 91, frameColor, 11966568);
    for(int i = 0; i < 3; i++)
    {
        if(i == cursor)
            drawTabFrame(g, 13, 73 + i * 26, 150, 22,  0xffffff, 12815876);
        else
            drawTabFrame(g, 13, 73 + i * 26, 150, 22, frameColor, 14142379);
        g.drawImage(GameScreen.mcpImage, 38, 78 + i * 26, 20);
    }
    g.setColor(0);
    // Total count is amount * maxQuantity, shown against the per-unit quantity.
    g.drawString(new StringBuffer().append(selectedItem2.amount * selectedItem2.maxQuantity).append(" / ").append(selectedItem2.maxQuantity).toString(), 65, 78, 20);
    // The price is multiplied before dividing by 100 so integer truncation happens once. Example:
    // amount 3, price 50, discount 80 gives 3*50*80/100 = 120, and the tag shows 80/10 = 8. Large
    // products can overflow int.
    g.drawString(new StringBuffer().append(selectedItem2.amount * selectedItem2.price * selectedItem2.discount / 100).append(" / ").append(selectedItem2.price).append("  (").append(selectedItem2.discount / 10).append("\u6298").append(")").toString(), 65, 104, 20);
    g.drawString(new StringBuffer().append(selectedItem2.amount * selectedItem2.altPrice * selectedItem2.altDiscount / 100).append(" / ").append(selectedItem2.altPrice).append("  (").append(selectedItem2.altDiscount / 10).append("\u6298").append(")").toString(), 65, 130, 20);
    drawTabFrame(g, 3, 164, 49, 24, frameColor, 16106857);
    g.setColor(0);
    g.drawString("确认", 7, 168, 20);
    drawTabFrame(g, 124, 164, 49, 24, frameColor, 16106857);
    g.setColor(0);
    g.drawString("取消", 128, 168, 20);
    GameScreen.getInstance().drawHud(g, (byte)2);
}

public final void loadItemMenu()
{
    mainLabels = (new String[] {
        "\u8fdb\u5165\u5546\u57ce", "\u5145\u503c", "\u6211\u7684\u9053\u5177"
    });
    menuLabels = (new String[] {
        "\u5168\u90E8", "道具", "药水", "时装", "其他"
    });
    menuDescs = (new String[] {
        "\u88C5\u5907", "\u67E5\u770B"
    });
    hintLabels = (new String[] {
        "\u5378\u4E0B", "\u67E5\u770B"
    });
    itemTips = (new String[] {
        "\u4F7F\u7528", "\u67E5\u770B"
    });
    // Focus starts on the tab row at group 0.
    menuState = 0;
    groupIndex = 0;
    // itemGroups must already be filled, since clearMenuData sets it to null.
    currentItems = (Menu[])itemGroups.elementAt(0);
    iconImage2 = ResourceLoader.loadImage("/MarketMenu_01.png");
    badgeOwned = ResourceLoader.loadImage("/MarketMenu_03.png");
}

/**
 * After this, loadItemMenu cannot run until itemGroups is assigned again.
 */
public final void clearMenuData()
{
    itemGroups = null;
    purchaseList = null;
    recentList = null;
    favoriteList = null;
    giftList = null;
    mainLabels = null;
    menuLabels = null;
    menuDescs = null;
    hintLabels = null;
    iconImage2 = null;
}

public final void drawItemPanel(Graphics g)
{
    g.setColor(14964111);
    g.fillRect(0, 0, 240, 320);
    drawTabFrame(g, 1, 24, 86, 17, frameColor, 16106857);
    g.setColor(0);
    g.drawString(mainLabels[2], 12, 25, 20);
    drawTabFrame(g, 89, 24, 86, 17, frameColor, 12434877);
    ResourceLoader.drawNumber(g, GameMain.instance.frames[6], 4, 125, 30, GameMain.instance.player.rmb, 3, true, 1);
    drawTabFrame(g, 1, 41, 173, 17, frameColor, 5336737);
    for(int i = 0; i < 4; i++)
        drawTabFrame(g, 16 + i * 35, 41, 36, 17, frameColor, 6990617);

    if(columnIndex + colIndex == 5)
        g.drawImage(iconImage2, 5, 43, 20);
    else
    if(columnIndex + colIndex == 0)
        g.drawRegion(iconImage2, 0, 0, 7, 10, javax.microedition.lcdui.game.Sprite.TRANS_MIRROR, 163, 43, 20);
    else
    {
        g.drawImage(iconImage2, 5, 43, 20);
        g.drawRegion(iconImage2, 0, 0, 7, 10, javax.microedition.lcdui.game.Sprite.TRANS_MIRROR, 163, 43, 20);
    }
    for(int i = 0; i < 4; i++)
    {
        g.setColor(0);
        g.drawString(menuLabels[i + colIndex], 20 + i * 35, 43, 20);
    }

    if(menuState == 0)
    {
        drawTabFrame(g, 16 + 35 * columnIndex, 41, 36, 17, frameColor, 10414404);
        g.setColor(0);
        g.drawString(menuLabels[columnIndex + colIndex], 20 + 35 * columnIndex, 43, 20);
    }
    drawTabFrame(g, 1, 58, 86, 128, frameColor, 8751247);
    if(currentItems != null)
    {
for(int i = 0; i < (currentItems.length <= 4 ? currentItems.length : 4); i++)
        {
            if(i == cursor && menuState == 1)
                drawTabFrame(g, 1, 58 + (i << 5), 86, 33, frameColor, 9235197);
            else
                drawTabFrame(g, 1, 58 + (i << 5), 86, 33, frameColor, 9617867);
            g.drawImage(currentItems[i + pageIndex3].getIcon(), 4, 63 + (i << 5), 20);

            g.drawString(currentItems[i + pageIndex3].name, 16, 75 + (i << 5), 20);
            String pStr = null;

            if (currentItems[i + pageIndex3].category == 11)
            {
               pStr = "/\u4E2A";
            } 
            else if (currentItems[i + pageIndex3].category == 3 || currentItems[i + pageIndex3].category == 10 || currentItems[i + pageIndex3].category == 4)
            {
               pStr = "/\u6B21";
            }
            else
            {
               pStr = "/\u5929";
            }
            // This panel shows duration where drawMainMenu shows amount.
            g.drawString(new StringBuffer().append(currentItems[i + pageIndex3].duration).append(pStr).toString(), 24, 61 + (i << 5), 20);
            // flag 1 is the same state clearItemFlag resets to 0.
            if(currentItems[i + pageIndex3].flag == 1)
                g.drawImage(badgeOwned, 9,58 + (i << 5), 20);
        }

    }
    drawScrollBar(g, 78, 58, 110, currentItems.length - 4, currentItems.length <= 4, 1);
    if(inSubMenu)
    {
        for(int i = 0; i < menuDescs.length; i++)
        {
            int i2;
            int k;
            if((i2 = cursor << 5) > 64)
                i2 = 64;
            if(i == subCursor)
            {
                drawTabFrame(g, 14, 60 + i * 19 + i2, 43, 20, frameColor, 12815876);
                g.setColor(16777215);
                k = i;
            } 
            else 
            {
                drawTabFrame(g, 14, 60 + i * 19 + i2, 43, 20, frameColor, 11642765);
                g.setColor(0);
                k = i;
            }
            // Category 1 items take their labels from menuDescs or hintLabels depending on flag,
            // and other items from itemTips. All three arrays must be as long as menuDescs, the
            // loop bound. selectedItem2 must be set whenever inSubMenu is true.
            if(selectedItem2.category == 1)
            {
                if(selectedItem2.flag == 0)
                    g.drawString(menuDescs[k], 18, 63 + i * 19 + i2, 20);
                else
                    g.drawString(hintLabels[k], 18, 63 + i * 19 + i2, 20);
            } 
            else 
            {
                g.drawString(itemTips[k], 18, 63 + i * 19 + i2, 20);
            }
        }

    }
    drawTabFrame(g, 93, 61, 80, 88, frameColor, 8751247);
    drawTabFrame(g, 95, 63, 76, 84, frameColor, 8356225);
    int frame = GameMain.instance.player.gender != 2 ? 3 : 7;
    GameMain.instance.player.drawAvatar(g, 130, 120, frame);
    
    for(int i2 = 0; i2 < 2; i2++)
    {
        drawTabFrame(g, 93, 148 + i2 * 19, 79, 20, frameColor, 13481593);
        g.setColor(0);
        g.drawString(mainLabels[i2], 103, 150 + i2 * 19, 20);
    }
    if(menuState == 2)
    {
        drawTabFrame(g, 93, 148 + cursor * 19, 79, 20, 16777215, 12815876);
        g.setColor(16777215);
        g.drawString(mainLabels[cursor], 103, 150 + cursor * 19, 20);
    }

    if(popupVisible)
    {
        
   drawTabFrame(g, 2, 35, 232, 198, frameColor, lightColor);
   drawTabFrame(g, 2, 35, 223, 25, frameColor, 13221017);
   drawScrollBar(g, 226, 35, 180, 2, true, 20);
   g.setColor(0xffffff);
   g.drawString(selectedItem2.name, 30 + 2, 37, 20);
   drawTabFrame(g, 4, 63, 220, 90, borderColor, borderColor);
   g.setColor(0);
   for(int i2 = 0; i2 < descriptionLines.length; i2++)
            g.drawString(descriptionLines[i2], 8, 82 + i2 * 20, 20);
    }
    GameScreen.getInstance().drawHud(g, (byte)2);
}

public final void initSampleNames()
{
    lines = (new String[] {
        "a", "b", "c", "d", "aw", "be", "ce", "de"
    });
    String[] altComponents = {
        "a1", "b1", "c1", "d1", "a12", "b21", "c21", "d21"
    };
}

public final void clearSampleNames()
{
    lines = null;
}

public final void drawRechargeList(Graphics g)
{
    g.setColor(6854304);
    g.fillRect(0, 0, 240, 320);
    drawTabFrame(g, 2, 26, 172, 139, frameColor, 15723229);
    drawTabFrame(g, 2, 26, 172, 19, frameColor, 11966568);
    g.setColor(0);
    g.drawString("选择充值", 10, 28, 20);
    // Shows at most 6 rows 19 px apart, starting at pageIndex3 in components, so components must
    // be filled by initSampleNames first.
    for(int i = 0; i < (lines.length > 6 ? 6 : lines.length); i++)
    {
        if(i == cursor)
        {
            drawTabFrame(g, 5, 48 + i * 19, 158, 18, 16777215, 12815876);
            g.setColor(16777215);
            g.drawString(lines[i + pageIndex3], 10, 48 + i * 19, 20);
        } 
        else 
        {
            drawTabFrame(g, 5, 48 + i * 19, 158, 18, 13221017, 13221017);
            g.setColor(0);
            g.drawString(lines[i + pageIndex3], 10, 48 + i * 19, 20);
        }
    }

    // The scroll bar gets the overflow beyond 6 rows and is flagged as not needed when 6 or fewer
    // exist.
    drawScrollBar(g, 164, 45, 100, lines.length - 6, lines.length <= 6, 1);
    drawTabFrame(g, 3, 169, 49, 24, frameColor, 16106857);
    g.setColor(0);
    g.drawString("\u786E\u8BA4", 7, 171, 20);
    drawTabFrame(g, 124, 169, 49, 24, frameColor, 16106857);
    g.setColor(0);
    g.drawString("\u53D6\u6D88", 128, 171, 20);
    GameScreen.getInstance().drawHud(g, (byte)2);
}

	// 好友、黑名单、删除与邀请的结果对话框
	public final void paintDialogs(Graphics g) {
		// Each flag draws into the same box at 10,70, so if several are set, later ones cover
		// earlier ones. A result code with no matching branch leaves an empty box.
		if (showAddFriendDialog) {
			drawTabFrame(g, 10, 70, 156, 57, 0, 0x00EFEADD);
			if (dialogType == 1) {
				if (friendAddResult == 1) {
					g.drawString("您成功把" + addedName, 35, 75, 0);
					g.drawString("加为好友", 35, 90, 0);
					drawTabFrame(g, 57, 107, 61, 18, 0x00ffffff, 0x00C38E04);
					g.setColor(0);
					g.drawString("确定", 75, 107, 0);
				}
				if (friendAddResult == 2) {
					g.drawString("您已经把" + addedName, 35, 75, 0);
					g.drawString("加为好友", 35, 90, 0);
					drawTabFrame(g, 57, 107, 61, 18, 0x00ffffff, 0x00C38E04);
					g.setColor(0);
					g.drawString("确定", 75, 107, 0);
				}
				if (friendAddResult == 3) {
					g.drawString("网络错误", 35, 75, 0);
					drawTabFrame(g, 57, 107, 61, 18, 0x00ffffff, 0x00C38E04);
					g.setColor(0);
					g.drawString("确定", 75, 107, 0);
				}
			}
			if (dialogType == 2) {
				if (friendAddResult == 1) {
					g.drawString(requesterName + "把您加为好友", 15, 75, 0);
					g.drawString("是否添加对方为好友？", 15, 90, 0);
					for (int i = 0; i < 1; i++) {
						if (buttonFocus == 0)
							drawTabFrame(g, 22, 107, 61, 18, 0x00ffffff, 0x00C38E04);
						drawTabFrame(g, 22, 107, 61, 18, 0x00EFEADD, 0x00C9BC99);
					}

					if (buttonFocus == 0) {
						g.setColor(0x00ffffff);
						g.drawString("确定", 39, 107, 0);
						g.setColor(0);
						g.drawString("取消", 106, 107, 0);
					}
					if (buttonFocus == 1) {
						g.setColor(0);
						g.drawString("确定", 39, 107, 0);
						g.setColor(0x00ffffff);
						g.drawString("取消", 106, 107, 0);
					}
				}
				if (friendAddResult == 2) {
					g.drawString(requesterName + "将您列入", 35, 75, 0);
					g.drawString("好友名单", 35, 90, 0);
					drawTabFrame(g, 57, 107, 61, 18, 0x00ffffff, 0x00C38E04);
					g.setColor(0);
					g.drawString("确定", 75, 107, 0);
				}
			}
		}

		if (showBlockResult) {
			drawTabFrame(g, 10, 70, 156, 57, 0, 0x00EFEADD);
			if (blockResult == 1) {
				g.drawString("添加黑名单成功", 35, 75, 0);
				drawTabFrame(g, 57, 107, 61, 18, 0x00ffffff, 0x00C38E04);
				g.setColor(0);
				g.drawString("确定", 75, 107, 0);
			}

			if (blockResult == 2) {
				g.drawString(playerName + "是您的好友", 35, 75, 0);
				g.drawString("请先从好友里删除", 35, 90, 0);
				drawTabFrame(g, 57, 107, 61, 18, 0x00ffffff, 0x00C38E04);
				g.setColor(0);
				g.drawString("确定", 75, 107, 0);
			}

			if (blockResult == 3) {
				g.drawString("网络错误", 35, 75, 0);
				drawTabFrame(g, 57, 107, 61, 18, 0x00ffffff, 0x00C38E04);
				g.setColor(0);
				g.drawString("确定", 75, 107, 0);
			}
		}
		if (showDeleteFriendResult) {
			drawTabFrame(g, 10, 70, 156, 57, 0, 0x00EFEADD);
			if (deleteFriendResult == 1) {
				g.drawString("删除成功", 35, 75, 0);
				drawTabFrame(g, 57, 107, 61, 18, 0x00ffffff, 0x00C38E04);
				g.setColor(0);
				g.drawString("确定", 75, 107, 0);
			}
			if (deleteFriendResult == 2) {
				g.drawString("网络错误", 35, 75, 0);
				drawTabFrame(g, 57, 107, 61, 18, 0x00ffffff, 0x00C38E04);
				g.setColor(0);
				g.drawString("确定", 75, 107, 0);
			}
		}
		if (showDeleteStrangerResult) {
			drawTabFrame(g, 10, 70, 156, 57, 0, 0x00EFEADD);
			if (deleteStrangerResult == 1) {
				g.drawString("删除成功", 35, 75, 0);
				drawTabFrame(g, 57, 107, 61, 18, 0x00ffffff, 0x00C38E04);
				g.setColor(0);
				g.drawString("确定", 75, 107, 0);
			}
			if (deleteStrangerResult == 2) {
				g.drawString("网络错误", 35, 75, 0);
				drawTabFrame(g, 57, 107, 61, 18, 0x00ffffff, 0x00C38E04);
				g.setColor(0);
				g.drawString("确定", 75, 107, 0);
			}
		}
		if (showDeleteBlacklistResult) {
			drawTabFrame(g, 10, 70, 156, 57, 0, 0x00EFEADD);
			if (deleteBlacklistResult == 1) {
				g.drawString("删除成功", 35, 75, 0);
				drawTabFrame(g, 57, 107, 61, 18, 0x00ffffff, 0x00C38E04);
				g.setColor(0);
				g.drawString("确定", 75, 107, 0);
			}
			if (deleteBlacklistResult == 2) {
				g.drawString("网络错误", 35, 75, 0);
				drawTabFrame(g, 57, 107, 61, 18, 0x00ffffff, 0x00C38E04);
				g.setColor(0);
				g.drawString("确定", 75, 107, 0);
			}
		}
		if (confirmOpen) {
			drawTabFrame(g, 10, 70, 156, 57, 0, 0x00EFEADD);
			g.drawString("确定要删除吗？", 15, 75, 0);
			drawTabFrame(g, 22, 107, 61, 18, 0x00C9BC99, 0x00C9BC99);
			drawTabFrame(g, 88, 107, 61, 18, 0x00C9BC99, 0x00C9BC99);
			// The two buttons sit 66 pixels apart, at x 22 and 88. The gray base is drawn first,
			// and only the chosen one is redrawn highlighted over it.
			for (int i = 0; i < 2; i++)
				if (confirmChoice == i)
					drawTabFrame(g, 22 + i * 66, 107, 61, 18, 0x00ffffff, 0x00C38E04);

			// The selected label is drawn in white. Any confirmChoice other than 0 or 1 leaves
			// both labels undrawn.
			if (confirmChoice == 0) {
				g.setColor(0x00ffffff);
				g.drawString("确定", 39, 107, 0);
				g.setColor(0);
				g.drawString("取消", 106, 107, 0);
			}
			if (confirmChoice == 1) {
				g.setColor(0);
				g.drawString("确定", 39, 107, 0);
				g.setColor(0x00ffffff);
				g.drawString("取消", 106, 107, 0);
			}
		}
		// Only invite results 3 and 4 draw anything. Other values draw no box at all.
		if (showInviteResult) {
			if (inviteResult == 3) {
				drawTabFrame(g, 10, 70, 156, 57, 0, 0x00EFEADD);
				g.drawString("对方不在线，无法邀请。", 15, 75, 0);
				drawTabFrame(g, 57, 107, 61, 18, 0x00ffffff, 0x00C38E04);
				g.setColor(0);
				g.drawString("确定", 75, 107, 0);
			}
			if (inviteResult == 4) {
				drawTabFrame(g, 10, 70, 156, 57, 0, 0x00EFEADD);
				g.drawString("您在对方的黑名单里，", 15, 75, 0);
				g.drawString("无法邀请。", 35, 90, 0);
				drawTabFrame(g, 57, 107, 61, 18, 0x00ffffff, 0x00C38E04);
				g.setColor(0);
				g.drawString("确定", 75, 107, 0);
			}
		}
	}

	public final void enterPage() {
		bonusCount = 0;
		pageIndex = 0;
		pageSize = 5;
		scrollOffset = 0;
		bottomImage = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt", "LoginMenu_03.png"));
	}

	/**
	 * Clears the page data and drops the arrow image. enterPage must run again before the list is
	 * painted.
	 */
	public final void leavePage() {
		bonusCount = 0;
		pageIndex = 0;
		pageTotal = 0;
		roleType = 0;
		pageLines = null;
		pageTitles = null;
		pageSize = 5;
		scrollOffset = 0;
		bottomImage = null;
	}

	/**
	 * Needs enterPage to have loaded bottomImage, and needs pages and pageTitles filled for
	 * pageIndex. After leavePage these are null and painting throws.
	 */
	public final void paintFriendList(Graphics g) {
		g.setColor(backgroundColor);
		g.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
		int w = GameMain.screenWidth - 4;
		// The frame runs from y 26 down to 47 pixels above the bottom. For example, a 208-pixel
		// screen gives a height of 161.
		int h1 = GameMain.screenHeight - 45 - 2;
		drawTabFrame(g, 2, 26, w, h1, frameColor, lightColor);
		drawTabFrame(g, 2, 26, w, 19, frameColor, headerColor);
		drawTabFrame(g, 5, 48, 158, GameMain.screenHeight - 111, 0x00D7CBAB,
				0x00D7CBAB);
		g.setColor(0);
		int sepY = GameMain.screenHeight - 20 - 40;
		g.drawLine(2, sepY, GameMain.screenWidth - 2, sepY);
		drawTabFrame(g, 4, GameMain.screenHeight - 20 - 38,
				GameMain.screenWidth - 8, 16, frameColor, 0x00D7CBAB);
		int btnY = GameMain.screenHeight - 20 - 20;

		drawTabFrame(g, 22, btnY, 50, 16, frameColor, 0x00C9BC99);
		drawTabFrame(g, 104, btnY, 50, 16, frameColor, 0x00C9BC99);
		g.setColor(0);
		// Modes other than 0 and 1 draw no header name. A null status in column 1 shows the fixed
		// placeholder instead.
		switch (GameMain.instance.itemMenu.friendListTab) {
			case 0 :
				g.drawString(GameMain.instance.itemMenu.friendNames[friendListRow + friendListTop][0], 13, 30,
						0);
				g.drawString(GameMain.instance.itemMenu.friendNames[friendListRow + friendListTop][1] == null ? "(\u79bb\u7ebf)"
						: GameMain.instance.itemMenu.friendNames[friendListRow + friendListTop][1], GameMain.screenWidth - 84,
						30, 0);
				break;
			case 1 :
				g.drawString(GameMain.instance.itemMenu.strangerNames[friendListRow + friendListTop][0], 13, 30,
						0);
				g.drawString(GameMain.instance.itemMenu.strangerNames[friendListRow + friendListTop][1] == null ? "(\u79bb\u7ebf)"
						: GameMain.instance.itemMenu.strangerNames[friendListRow + friendListTop][1],
						GameMain.screenWidth - 84, 30, 0);
				break;
		}
		int rowY = 51;
		// Shows at most pageSize lines, starting at scrollOffset and stopping at the end of
		// the page. Lines are 14 pixels apart from y 51.
		for (int i = scrollOffset; i < scrollOffset + pageSize
				&& i < pageLines[pageIndex].length; i++) {
			g.drawString(pageLines[pageIndex][i], 11, rowY, 0);
			rowY += 14;
		}
		g.drawString(pageTitles[pageIndex], 7, GameMain.screenHeight - 78,
				0);
		int cy = GameMain.screenHeight - 20 - 37;
		g.drawString("第 " + (pageIndex + 1) + " 页/共 " + pageTotal + "页",
				GameMain.screenWidth >> 1, cy, Graphics.TOP | Graphics.HCENTER);
		int iy = GameMain.screenHeight - 20 - 35;
		g.drawImage(bottomImage, 8, iy, 0);
		// Transform 2 is the MIDP mirror transform, so the same arrow image points the other way
		// at the right edge.
		g.drawRegion(bottomImage, 0, 0, bottomImage.getWidth(), bottomImage.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_MIRROR, GameMain.screenWidth - 8,
				iy, Graphics.TOP | Graphics.RIGHT);
		int ty2 = GameMain.screenHeight - 20 - 18;
		g.drawString("回复", 47, ty2, Graphics.TOP | Graphics.HCENTER);
		g.drawString("返回", GameMain.screenWidth - 47, ty2, Graphics.TOP | Graphics.HCENTER);
		// The scroll range is length minus capacity, which is negative for short pages. For those
		// pages the hide flag is true.
		drawScrollBar(g, GameMain.screenWidth - 11, 44, GameMain.screenHeight - 127,
				pageLines[pageIndex].length - pageSize, pageLines[pageIndex].length <= pageSize, 1);
		GameScreen.getInstance().drawHud(g, (byte) 2);
	}

	/**
	 * Reads the remaining-page count written by updateRemainingTime, from column 2 of row i. The
	 * table depends on the mode: friendColumns for 0, strangerColumns for 1. Mode 2 and any other mode always
	 * report false.
	 */
	private boolean hasRemainingTime(int i) {
		switch (GameMain.instance.itemMenu.friendListTab) {
			case 0 :
				if (friendColumns[i][2] > 0)
					return true;

				return false;
			case 1 :
				if (strangerColumns[i][2] > 0)
					return true;

				return false;
			case 2 :
				return false;
		}
		return false;
	}

	// 记录当前页之后还剩余的页数
	public final void updateRemainingTime(int i) {
		switch (GameMain.instance.itemMenu.friendListTab) {
			case 0 :
				// Stores how many pages remain after the current one, clamped at 0. For example,
				// pageTotal 5 and bonusCount 1 give 3. The result is cast to byte, so counts above
				// 127 wrap. Modes other than 0 and 1 change neither the table nor inputMode.
				friendColumns[i][2] = (byte) (bonusCount + 1 < pageTotal ? pageTotal - bonusCount - 1 : 0);
				inputMode = friendColumns[i][2] > 0 ? (byte) 1 : 0;
				break;
			case 1 :
				strangerColumns[i][2] = (byte) (bonusCount + 1 < pageTotal ? pageTotal - bonusCount - 1 : 0);
				inputMode = strangerColumns[i][2] > 0 ? (byte) 1 : 0;
				break;
		}
	}

	/**
	 * Resets all mail focus indices and builds one set of labels per mail. This must run before
	 * paintMailList.
	 */
	public final void initMailList() {
		showItemTip = false;
		mailFocusIndex = 0;
		action = 0;
		focusArea = 0;
		subIndex = 0;
		GameScreen.getInstance().mailTitle = new String(GameMain.instance.player.name + "的邮箱");
		mailCount = GameScreen.getInstance().mailSubjects.length;
		mailButtons = new TextLabel[mailCount];
		mailTitles = new TextLabel[mailCount];
		leftButtons = new TextLabel[mailCount];
		fieldWidgets = new TextLabel[mailCount];
		// Assumes readStates, senderNames and remainTimes are at least as long as mailSubjects, or
		// this throws.
		for (int i = 0; i < mailCount; i++) {
			String name = GameScreen.getInstance().mailSubjects[i];
			int state = GameScreen.getInstance().readStates[i];
			String sender = GameScreen.getInstance().senderNames[i];
			int time = GameScreen.getInstance().remainTimes[i];
			String stateStr = state == 1 ? "(已读)" : "(未读)";
			// 正数为天，负数为小时
			String timeUnit = time > 0 ? "天" : "小时";
			int timeVal = time > 0 ? time : -time;
			mailButtons[i] = new TextLabel(name + stateStr, 0, 0, 123, 16, false, 1);
			mailTitles[i] = new TextLabel("来自:" + sender, 0, 0, 123, 16, false, 1);
			leftButtons[i] = new TextLabel("剩余", 0, 0, 42, 16, false, 2);
			fieldWidgets[i] = new TextLabel(timeVal + timeUnit, 0, 0, 42, 16, false, 2);
		}
		menuButtons = new TextLabel[2];
		menuButtons[0] = new TextLabel("写新邮件", 0, 0, 60, 16, false, 2);
		menuButtons[1] = new TextLabel("关闭邮箱", 0, 0, 60, 16, false, 2);
		String pageStr = "第" + (GameScreen.getInstance().currentPage + 1) + "页/共"
				+ GameScreen.getInstance().mailPageCount + "页";
		titleLabel = new TextLabel(pageStr, 0, 0, 168, 16, false, 2);
		bottomBanner = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt", "LoginMenu_03.png"));

		// Holds the popup entries. Their count sets how many 17-pixel rows drawStatefulButton
		// stacks.
		buttons = new TextLabel[1];
		String[] widget = { "打开邮件" };
		for (int i = 0; i < widget.length; i++) {
			buttons[i] = new TextLabel(widget[i], 0, 0, 58, 16, false, 1);
		}
	}

	public final void paintMailList(Graphics g) {
		g.setColor(backgroundColor);
		g.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
		drawTabFrame(g, 2, 25, 172, 161, frameColor, 0x008B7E61);
		drawTabFrame(g, 2, 25, 172, 18, frameColor, headerColor);
		ResourceLoader.drawOutlinedString(g, GameScreen.getInstance().mailTitle, 14, 28, 0, 0x0089724D, 0);
		drawTabFrame(g, 2, 41, 171, 105, frameColor, lightColor);

		for (int i = 0; i < mailCount; i++) {
			// Each mail takes two 16-pixel rows, so rows start 32 pixels apart. For example, i = 2
			// gives 46 + 64 + 1 = 111. All mailCount mails are drawn with no scrolling.
			int rowY = 46 + (i << 5) + 1;
			int rowX = 5;
			boolean selected = false;
			// Only focusArea 0 highlights a mail row. focusArea 1 moves the highlight to the
			// bottom buttons.
			if (focusArea == 0 && mailFocusIndex == i)
				selected = true;
			boolean rowFocused = selected;
			int yy = rowY;
			Graphics gg = g;
			int xx = rowX;
			if (rowFocused) {
				drawTabFrame(gg, 5, yy, 123, 16, 0x00ffffff, 0x00C38E04);
				drawTabFrame(gg, xx, rowY + 16, 123, 16, 0x00ffffff, 0x00C38E04);
				drawTabFrame(gg, 128, yy, 54, 33, 0x00ffffff, 0x00C38E04);
			} else {
				drawTabFrame(gg, 5, yy, 123, 16, lightColor, 0x00C9BC99);
				drawTabFrame(gg, xx, rowY + 16, 123, 16, lightColor, 0x00D7CBAB);
				drawTabFrame(gg, 128, yy, 54, 33, lightColor, 0x00D7CBAB);
			}
			mailButtons[i].setHighlighted(selected);
			mailButtons[i].setX(5);
			mailButtons[i].setY(rowY);
			mailTitles[i].setHighlighted(selected);
			mailTitles[i].setX(5);
			mailTitles[i].setY(rowY + 16);
			leftButtons[i].setHighlighted(selected);
			leftButtons[i].setX(128);
			leftButtons[i].setY(rowY);
			fieldWidgets[i].setHighlighted(selected);
			fieldWidgets[i].setX(128);
			fieldWidgets[i].setY(rowY + 16);
			mailButtons[i].paint(g);
			mailTitles[i].paint(g);
			leftButtons[i].paint(g);
			fieldWidgets[i].paint(g);
		}
		drawTabFrame(g, 5, 148, 168, 18, 0, 0x00D7CBAB);
		titleLabel.setX(5);
		titleLabel.setY(148);
		titleLabel.paint(g);
		g.drawImage(bottomBanner, 7, 155, 0);
		ResourceLoader.drawImageRegion(g, bottomBanner, 0, 0, bottomBanner.getWidth(), bottomBanner.getHeight(), 155,
				155, javax.microedition.lcdui.game.Sprite.TRANS_MIRROR);
		g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
		for (int i = 0; i < menuButtons.length; i++) {
			boolean selected = false;
			if (focusArea == 1 && action == i)
				selected = true;
			// The two bottom buttons sit 82 pixels apart, at x 20 and 102.
			drawActionButton(g, 20 + i * 82, 167, 60, 18, menuButtons[i], selected);
		}
		if (showItemTip)
			drawStatefulButton(g, menuDrawX, menuDrawY, 60, 16, buttons);
		GameScreen.getInstance().drawHud(g, (byte) 1);
		if (closing)
			drawMessageBox(g);
	}

	/**
	 * Drops the labels and arrow image but keeps mailCount. initMailList must run again before the
	 * next paint.
	 */
	public final void releaseMailList() {
		mailButtons = null;
		mailTitles = null;
		leftButtons = null;
		fieldWidgets = null;
		menuButtons = null;
		titleLabel = null;
		buttons = null;
		focusArea = 0;
		mailFocusIndex = 0;
		action = 0;
		showItemTip = false;
		subIndex = 0;
		bottomBanner = null;
	}

	/**
	 * A null label draws nothing, not even the box.
	 */
	private void drawActionButton(Graphics g, int x, int y, int w, int h, TextLabel label, boolean isCurrent) {
		if (label == null)
			return;
		label.setX(x);
		label.setY(y);
		label.setHighlighted(isCurrent);
		if (isCurrent)
			drawTabFrame(g, x, y, w, h, lightColor, 0x00C38E04);
		else
			drawTabFrame(g, x, y, w, h, lightColor, 0x00C9BC99);

		label.paint(g);
	}

	// 弹出菜单，各项纵向间隔 17 像素
	private void drawStatefulButton(Graphics g, int x, int y, int w, int h, TextLabel[] labels) {
		for (int i = 0; i < labels.length; i++) {
			labels[i].setX(menuDrawX);
			labels[i].setY(menuDrawY);
			boolean selected = false;
			if (subIndex == i)
				selected = true;
			drawActionButton(g, x, y + i * 17, w, 16, labels[i], selected);
		}
	}

	/**
	 * Unlike drawActionButton, this has no null check, so the label must be non-null. The current state
	 * wins over the inactive state.
	 */
	private void drawFlatButton(Graphics g, int x, int y, int w, int h, TextLabel label, boolean isCurrent) {
		label.setX(x);
		label.setY(y);
		label.setHighlighted(isCurrent);
		if (isCurrent)
			drawTabFrame(g, x, y, w, h, 0x00C38E04, 0x00C38E04);
		else if (!label.isMultiline())
			drawTabFrame(g, x, y, w, h, 0x00C9BC99, 0x00C9BC99);
		else
			drawTabFrame(g, x, y, w, h, 0x00EFEADD, 0x00EFEADD);
		label.paint(g);
	}

	// 固定位置与尺寸的标题框，只取用 x 坐标
	private void drawHeaderBox(Graphics g, int x, int y, int w, int h, int color, String text) {
		drawLabeledBox(g, x, 51, 85, 20, 0, lightColor, text);
	}

	private void drawLabeledBox(Graphics g, int x, int y, int w, int h, int textColor, int fillColor, String text) {
		drawTabFrame(g, x, y, w, h, frameColor, fillColor);
		if (text == null)
			return;
		g.setColor(textColor);
		Font font = g.getFont();
		// Centers the text horizontally. It moves the top up by half the font height to center it
		// vertically. For example, y 51, h 20 and a 12-pixel font put the top at 55. A null text
		// draws only the box.
		g.drawString(text, x + w / 2, y + h / 2 - font.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
	}

	// The button is always drawn 22 pixels high; the height argument is ignored.
	private void drawButton(Graphics g, int x, int y, int width, int height, boolean selected, String text) {
		if (selected) {
			drawBorderedRect(g, x, y, width, 22, 16777215, this.fillColor);
			// The selection arrow goes 8 pixels in from the bottom-right corner, e.g. x 10, width
			// 50, y 100 gives 52, 114.
			this.closeX = x + width - 8;
			this.closeY = y + 22 - 8;
		} else {
			drawBorderedRect(g, x, y, width, 22, 15723229, this.borderColor);
		}
		if (text == null) {
			return;
		}
		g.setColor(16777215);
		Font font = g.getFont();
		g.drawString(text, x + width / 2, y + 11 - font.getHeight() / 2, 17);
	}
	
	public final void initCompose() {
		// An existing fieldTexts array is reused so draft text survives re-entry; clearFieldTexts
		// drops it.
		if (this.fieldTexts == null) {
			this.fieldTexts = new String[4];
		}
		this.screenMode = 0;
		this.attachFlag = false;
		this.enabledFlags = new boolean[4];
		this.focusArea = 0;
		this.mailFocusIndex = 0;
		this.noteLabel = new TextLabel("收件人", 0, 0, 46, 18, false, 2);
		this.titleLabel = new TextLabel("标题", 0, 0, 46, 18, false, 2);
		if (this.mailRemainTexts == null) {
			this.mailRemainTexts = new TextLabel[4];
		}
		this.mailRemainTexts[0] = new TextLabel(this.fieldTexts[0], 0, 0, 117, 18, false, 1);		
		this.mailRemainTexts[1] = new TextLabel(this.fieldTexts[1], 0, 0, 117, 18, false, 1);
		this.mailRemainTexts[2] = new TextLabel(this.fieldTexts[2], 0, 0, 170, 54, false, true);
		this.mailRemainTexts[3] = new TextLabel(this.fieldTexts[3], 0, 0, 75, 16, false, 3);
		this.subLabel = new TextLabel("附件", 0, 0, 34, 16, false, 2);
		this.postageLabel = new TextLabel("邮费" + this.postage, 0, 0, 57, 16, false, 2);
		this.headerLabel = new TextLabel("付费取信金额：" + this.tipText, 0, 0, 166, 16, false, 1);
		this.mailButtons = new TextLabel[2];
		this.mailButtons[0] = new TextLabel("发送", 0, 0, 50, 16, false, 2);
		this.mailButtons[1] = new TextLabel("返回", 0, 0, 50, 16, false, 2);
		// Icon id 0 loads the default menu image; any other id loads "<id>.png" from the icon
		// pack.
		if (GameScreen.getInstance().attachmentIconId == 0) {
			this.attachIcon = ResourceLoader.createImage(ResourceLoader.loadResource("/dl.ddt", "ResMenu_1.png"));
		} else {
			this.attachIcon = ResourceLoader.createImage(ResourceLoader.loadResource("/iconIS.ddt", GameScreen.getInstance().attachmentIconId + ".png"));
		}
		this.buttons = new TextLabel[3];
		String[] options = new String[] { "添加物品", "发送金币", "删除附件" };
		for (int i = 0; i < options.length; i++) {
			this.buttons[i] = new TextLabel(options[i], 0, 0, 60, 16, false, 1);
		}
	}
	
	/**
	 * screenMode 1 draws the sub-screen and its popup instead of the form; every mode still ends
	 * with the top bar, the chat log and any message box drawn over it.
	 */
	public final void drawCompose(Graphics g) {
		if (this.screenMode == 1) {
			paintEquipMenu(g);
			if (this.showItemTip) {
				drawStatefulButton(g, this.menuX, this.menuY, 60, 16, this.menuButtons);
			}
		} else if (this.screenMode == 0) {
			g.setColor(this.backgroundColor);
			g.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
			drawBorderedRect(g, 2, 25, 172, 161, this.frameColor, 9141857);
			drawBorderedRect(g, 2, 25, 172, 161, this.frameColor, this.lightColor);
			drawBorderedRect(g, 2, 25, 172, 18, this.frameColor, this.headerColor);
			ResourceLoader.drawOutlinedString(g, "发邮件", 16, 28, 0, 9007693, 0);
			drawTabFrame(g, 2, 41, 171, 33, this.frameColor, this.lightColor);
			drawTabFrame(g, 2, 73, 171, 60, this.frameColor, this.lightColor);
			drawTabFrame(g, 2, 133, 171, 33, this.frameColor, this.lightColor);
			// Selection flags are rebuilt each frame from focusArea and mailFocusIndex: focusArea 0
			// points into the four fields, focusArea 1 points into mailButtons.
			for (int i = 0; i < this.enabledFlags.length; i++) {
				this.enabledFlags[i] = false;
				if (this.focusArea == 0 && this.mailFocusIndex == i) {
					this.enabledFlags[i] = true;
				}
			}
			drawFlatButton(g, 5, 44, 46, 14, this.noteLabel, false);
			drawFlatButton(g, 5, 59, 46, 14, this.titleLabel, false);
			drawFlatButton(g, 52, 44, 117, 14, this.mailRemainTexts[0], this.enabledFlags[0]);
			drawFlatButton(g, 52, 59, 117, 14, this.mailRemainTexts[1], this.enabledFlags[1]);
			drawFlatButton(g, 3, 75, 172, 58, this.mailRemainTexts[2], this.enabledFlags[2]);
			drawFlatButton(g, 5, 136, 34, 14, this.subLabel, false);
			drawFlatButton(g, 47, 136, 73, 14, this.mailRemainTexts[3], this.enabledFlags[3]);
			drawFlatButton(g, 120, 136, 57, 14, this.postageLabel, false);			
			drawFlatButton(g, 5, 151, 166, 14, this.headerLabel, false);
			int column = 0;
			for (int i = 0; i < this.mailButtons.length; i++) {
				boolean flag2 = false;
				if (this.focusArea == 1 && this.mailFocusIndex == i) {
					flag2 = true;
				}
				// Buttons sit 82 pixels apart, so the two compose buttons start at x 22 and x 104.
				drawActionButton(g, 22 + i * 82, 167, 50, 18, this.mailButtons[i], flag2);				
			}
			g.drawImage(this.attachIcon, 44, 136, 20);
			if (this.showItemTip) {
				drawStatefulButton(g, this.menuDrawX, this.menuDrawY, 60, 16, this.buttons);
			}
		}
		GameScreen.getInstance().drawHud(g, (byte) 1);
		GameScreen.getInstance().drawChatLog(g);
		if (this.closing) {
			drawMessageBox(g);
		}
	}
	
	// Places the attachment popup at the centre of the attachment field, kept inside the screen.
	private void updateAttachmentPopupPosition() {
		// Example: field at x 47, width 75 on a 176-wide screen gives x 84, and 84 + 60 fits. Only
		// the right edge is clamped; y is not.
		int x = this.mailRemainTexts[3].getX();
		int y = this.mailRemainTexts[3].getY();
		int width = this.mailRemainTexts[3].getWidth();
		int height = this.mailRemainTexts[3].getHeight();
		this.menuDrawX = x + (width / 2);
		if (this.menuDrawX + this.menuWidth > GameMain.screenWidth) {
			this.menuDrawX = GameMain.screenWidth - this.menuWidth;
		}
		this.menuDrawY = y + (height / 2);
	}
	
	/**
	 * fieldTexts is kept here, so the draft outlives the screen's labels and images.
	 */
	public final void releaseCompose() {
		this.screenMode = 0;
		this.attachFlag = false;
		this.enabledFlags = null;
		this.focusArea = 0;
		this.mailFocusIndex = 0;
		this.noteLabel = null;
		this.titleLabel = null;
		this.mailRemainTexts = null;
		this.attachImage = null;
		this.subLabel = null;
		this.postageLabel = null;
		this.headerLabel = null;
		this.mailButtons = null;
		this.attachIcon = null;
		this.buttons = null;
		this.tipText = null;
	}
	
	public final void clearFieldTexts() {
		this.fieldTexts = null;
		GameScreen.getInstance().attachmentIconId = 0;
	}

	public final void initReadMail() {
		if (this.fieldTexts == null) {
			this.fieldTexts = new String[4];
		}
		this.hasAttachment = false;
		this.screenMode = 0;
		this.attachFlag = false;
		this.enabledFlags = new boolean[4];
		this.focusArea = 0;
		this.mailFocusIndex = 0;
		this.noteLabel = new TextLabel("发件人", 0, 0, 46, 14, false, 2);
		this.titleLabel = new TextLabel("标题", 0, 0, 46, 14, false, 2);
		if (this.mailRemainTexts == null) {
			this.mailRemainTexts = new TextLabel[4];
		}
		this.fieldTexts[0] = GameScreen.getInstance().senderName + "(" + GameScreen.getInstance().senderId + ")";
		this.fieldTexts[1] = GameScreen.getInstance().mailTitle;
		this.fieldTexts[2] = GameScreen.getInstance().mailBody;
        // A positive mailMoney is shown as the attachment text; zero or less becomes the
        // pay-to-collect amount with its sign flipped, e.g. -30 gives "30".
        if (GameScreen.getInstance().mailMoney > 0) {
            this.fieldTexts[3] = new StringBuffer().append("").append(GameScreen.getInstance().mailMoney).toString();
        } else {
            this.tipText = String.valueOf(-GameScreen.getInstance().mailMoney);
        }
		this.mailRemainTexts[0] = new TextLabel(this.fieldTexts[0], 0, 0, 117, 14, false, 1);		
		this.mailRemainTexts[1] = new TextLabel(this.fieldTexts[1], 0, 0, 117, 14, false, 1);
		this.mailRemainTexts[2] = new TextLabel(this.fieldTexts[2], 0, 0, 170, 58, false, true);
		this.mailRemainTexts[3] = new TextLabel(this.fieldTexts[3], 0, 0, 74, 24, this.hasAttachment, 3);
		this.subLabel = new TextLabel("附件", 0, 0, 133, 14, false, 2);
		this.headerLabel = new TextLabel("付费取信金额：" + this.tipText, 0, 0, 220, 20, false, 1);
		this.mailButtons = null;
		this.mailButtons = new TextLabel[3];
		this.mailButtons[0] = new TextLabel("回复", 0, 0, 50, 14, false, 2);
		this.mailButtons[1] = new TextLabel("退信", 0, 0, 50, 14, false, 2);
		// The third button is created only when mailMoney is zero or more.
		if (GameScreen.getInstance().mailMoney >= 0) {
			this.mailButtons[2] = new TextLabel("删除", 0, 0, 65, 20, false, 2);
		}
		if (GameScreen.getInstance().attachmentIconId == 0) {
			this.attachIcon = ResourceLoader.createImage(ResourceLoader.loadResource("/dl.ddt", "ResMenu_1.png"));
		} else {
			this.attachIcon = ResourceLoader.createImage(ResourceLoader.loadResource("/iconIS.ddt", GameScreen.getInstance().attachmentIconId + ".png"));
		}
		this.buttons = new TextLabel[2];
		String[] options = new String[] { "收取附件", "查看物品" };
		for (int i = 0; i < options.length; i++) {
			this.buttons[i] = new TextLabel(options[i], 0, 0, 61, 16, false, 1);
		}
		// Focus is reset to 0 above and moved to the action buttons only here, so reading opens
		// with the buttons focused.
		this.focusArea = 1;
	}

	public final void drawReadMail(Graphics g) {
		g.setColor(this.backgroundColor);
		g.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
		drawBorderedRect(g, 2, 25, 172, 161, this.frameColor, 9141857);
		drawBorderedRect(g, 2, 25, 172, 161, this.frameColor, this.lightColor);
		drawBorderedRect(g, 2, 25, 172, 19, this.frameColor, this.headerColor);
		ResourceLoader.drawOutlinedString(g, "收邮件", 16, 28, 0, 9007693, 0);
		drawTabFrame(g, 2, 42, 171, 33, this.frameColor, this.lightColor);
		drawTabFrame(g, 2, 74, 171, 60, this.frameColor, this.lightColor);
		drawTabFrame(g, 2, 134, 171, 32, this.frameColor, this.lightColor);
		drawFlatButton(g, 6, 45, 46, 14, this.noteLabel, false);
		drawFlatButton(g, 6, 60, 46, 14, this.titleLabel, false);
		drawFlatButton(g, 53, 45, 117, 14, this.mailRemainTexts[0], false);
		drawFlatButton(g, 53, 60, 117, 14, this.mailRemainTexts[1], false);
		drawFlatButton(g, 3, 77, 169, 56, this.mailRemainTexts[2], false);
		drawFlatButton(g, 6, 136, 34, 14, this.subLabel, false);
		drawFlatButton(g, 40, 136, 133, 14, this.mailRemainTexts[3], this.hasAttachment);
		drawFlatButton(g, 6, 151, 166, 14, this.headerLabel, false);
		int column = 0;
		for (int i = 0; i < this.mailButtons.length; i++) {
			boolean flag2 = false;
			if (this.focusArea == 1 && this.mailFocusIndex == i) {
				flag2 = true;
			}
			drawActionButton(g, 10 + i * 53, 167, 50, 16, this.mailButtons[i], flag2);
		}
		g.drawImage(this.attachIcon, 44, 136, 20);
		if (this.showItemTip) {
			drawStatefulButton(g, this.menuDrawX, this.menuDrawY, 50, 16, this.buttons);
		}
		GameScreen.getInstance().drawHud(g, (byte) 1);
		GameScreen.getInstance().drawChatLog(g);
		if (this.closing) {
			drawMessageBox(g);
		}
	}
	
	public final void releaseReadMail() {
		this.hasAttachment = false;
		this.attachImage = null;
		this.screenMode = 0;
		this.attachFlag = false;
		this.enabledFlags = null;
		this.focusArea = 0;
		this.mailFocusIndex = 0;
		this.noteLabel = null;
		this.titleLabel = null;
		this.mailRemainTexts = null;
		this.subLabel = null;
		this.headerLabel = null;
		this.mailButtons = null;
		this.attachIcon = null;
		this.buttons = null;
	}
	
	private void requestSelectedItem() {
		int slot = 0;
		long itemId = 0L;
		String itemName = null;
		switch (this.friendListTab) {
		case 0:
			// The list index is friendListRow + friendListTop on both tabs. Any other tab value sends
			// item id 0 with a null name.
			slot = this.friendListRow + this.friendListTop;
			itemId = this.friendIds[slot];
			itemName = this.friendNames[slot][0];
			break;
		case 1:
			slot = this.friendListRow + this.friendListTop;
			itemId = this.strangerIds[slot];
			itemName = this.strangerNames[slot][0];
			break;
		default:
			break;
		}
		GameMain.instance.showSendMessage(GameMain.screenState, itemId, itemName, 1);
	}
	
	public final void showMessage(String text) {
		this.closing = true;
		// Lines are wrapped to tabHeight, the same 144 pixels drawMessageBox uses for the
		// box.
		this.popupLines = ResourceLoader.wrapText(AppAssets.font.stringWidth("啦"), text, this.tabHeight);
	}
	
	private void hideMessage() {
		this.closing = false;
		this.popupLines = null;
	}
	
	private void drawMessageBox(Graphics g) {
		int lineHeight = AppAssets.font.getHeight();
		// Height is sized from GameMain.instance.dialogLines, not from popupLines. Example: font
		// height 12 and 3 lines give (12 + 4) * 5 = 80.
		int boxHeight = (lineHeight + 4) * (GameMain.instance.dialogLines.length + 2);
		// On a 176-wide screen the box starts at x 16.
		int boxX = (GameMain.screenWidth - 144) / 2;
		int boxY = (GameMain.screenHeight - boxHeight) / 2;
		drawBorderedRect(g, boxX, boxY, 144, boxHeight, 0, 11642765);
		g.setColor(0);
		// Lines advance by the bare font height, without the 4 pixels of padding used for the box
		// height.
		for (int i = 0; i < this.popupLines.length; i++) {
			g.drawString(this.popupLines[i], boxX + 4, boxY + i * lineHeight + 2, 20);
		}
	}
	
	/** The mall's row: the action row (81), or the rental row of the confirm screen (82). */
	public final int getCurrentPage() {
		return this.cursor;
	}
	
	/** The mall's focus area: 0 tabs, 1 goods, 2 actions (SplashScreen.handleKey 80, 81). */
	public final int getMode() {
		return this.menuState;
	}
	
	public final void drawMailList(Graphics g) {
		GameScreen.getInstance().drawHud(g, (byte) 1);
		GameScreen.getInstance().drawChatLog(g);
		g.setColor(6183764);
		g.fillRect(0, 23, 176, 165);
		drawBorderedRect(g, 2, 25, 172, 22, 0, 11966568);
		drawBorderedRect(g, 2, 47, 164, 140, 0, 15723229);
		for (int i = 0; i < 7; i++) {
			drawBorderedRect(g, 5, 49 + i * 20, 158, 20, 15723229, 14142379);
		}
		if (this.recipeCount > 0) {
			int visibleRows = 0;
			// At most 7 rows are drawn; row i shows entry i + recipeTop.
			if (7 > this.recipeCount) {
				visibleRows = this.recipeCount;
			} else {
				visibleRows = 7;
			}
			for (int i = 0; i < visibleRows; i++) {
				if (i == this.recipeRow) {
					drawBorderedRect(g, 5, 49 + i * 20, 158, 20, 16777215, 12885303);
					g.setColor(16777215);
				} else if (this.itemCounts[i + this.recipeTop][0] > 0) {
					g.setColor(1284609);
				} else {
					g.setColor(9075800);
				}
				g.drawString(this.itemLabels[i + this.recipeTop][0], 12, 52 + i * 20, 0);
				g.drawString("(", 126, 51 + i * 20, 0);
				g.drawString(")", 140, 51 + i * 20, 0);
				GameScreen.getInstance().drawNumber(g, this.itemCounts[i + this.recipeTop][1], 132, 57 + i * 20, 0, 5, 5, 0);				
			}
			drawScrollBar(g, 165, 46, 122, this.recipeCount, false, 1);
		} else {
			drawScrollBar(g, 165, 46, 122, 0, false, 1);
		}
		// Any exception while drawing the header is swallowed, so an unset header string does not
		// stop the frame.
		try {
			g.setColor(0);
			g.drawString(this.craftName, 7, 27, 0);
			g.drawString(this.proficiencyLabel, 55, 27, 0);
			GameScreen.getInstance().drawNumber(g, this.proficiency, 120, 35, 0, 5, 5, 0);
			GameScreen.getInstance().drawNumber(g, this.roleType, 145, 35, 0, 5, 5, 0);
			g.drawString("/", 136, 29, 0);
			drawScrollBar(g, 165, 46, 122, this.recipeCount, false, 1);
		} catch (Exception e) {
		}
	}
	
	public final void handleMailListKeys() {
		// Leaving the list sends command 30 and resets cursor, scroll and selection so the next
		// visit starts at the top.
		if (GameMain.isKeyDown(18)) {
			this.cursor = 0;
			GameMain.instance.setState((byte) 30, false);
			this.recipeTop = 0;
			this.recipeRow = 0;
			this.scrollOffset = 0;
		}
		if (GameMain.isKeyDown(14) || GameMain.isKeyDown(17)) {
			// The open command is sent only when the list has entries.
			if (this.recipeCount > 0) {
				GameMain.instance.setState((byte) 105, false);
			}
		}
		// At the top row the list scrolls up while recipeTop is above 0; otherwise only the
		// cursor moves. scrollOffset never goes below 0.
		if (GameMain.isKeyDown(11)) {
			if (this.recipeTop <= 0) {
				if (this.recipeRow == 0) {
					this.recipeRow = 0;
				} else {
					this.recipeRow--;
				}
			} else if (this.recipeRow == 0) {
				this.recipeRow = 0;
				this.recipeTop--;
			} else {
				this.recipeRow--;
			}
			if (this.scrollOffset == 0) {
				this.scrollOffset = 0;
			} else {
				this.scrollOffset--;
			}
		}
		// With 8 or fewer entries the cursor stops on the last entry. With more, it stops at row 7
		// and the list scrolls while recipeRow + recipeTop < recipeCount.
		if (GameMain.isKeyDown(13)) {
			if (this.recipeCount <= 8) {
				if (this.recipeRow == this.recipeCount - 1) {
					this.recipeRow = this.recipeCount - 1;
				} else {
					this.recipeRow++;
				}
			} else if (this.recipeRow + this.recipeTop < this.recipeCount) {
				if (this.recipeRow == 7) {
					this.recipeRow = 7;
					this.recipeTop++;
				} else {
					this.recipeRow++;
				}
			}
			// scrollOffset tracks the absolute entry and stops at recipeCount - 1.
			if (this.scrollOffset < this.recipeCount - 1) {
				this.scrollOffset++;
			}
		}
	}

	/**
	 * Draws the detail page for the item at recipeRow + recipeTop. Every y is shifted up by
	 * (visibleRows - 7) * 20, so each row scrolled past the initial 7 moves the content up 20 px.
	 * For example, visibleRows 9 shifts everything up 40 px.
	 */
	public final void paintItemInfo(Graphics graphics) {
		graphics.setColor(6183764);
		graphics.fillRect(0, 23, 176, 165);

		drawTabFrame(graphics, 2, 47, 164, 140, 0, 15723229);
		drawTabFrame(graphics, 5, 47, 159, 54, 16777215, 14142379);

		graphics.setColor(0);
		graphics.drawString("所需等级：Lv", 13, 49 - (visibleRows - 7) * 20, 0);
		graphics.drawString("所需职业：", 13, 66 - (visibleRows - 7) * 20, 0);
		graphics.drawString("所需性别：", 13, 83 - (visibleRows - 7) * 20, 0);

		GameScreen.getInstance().drawNumber(graphics, itemCounts[recipeRow + recipeTop][2], 99, 54 - (visibleRows - 7) * 20, 0, 5, 5,
				0);
		graphics.drawString(itemLabels[recipeRow + recipeTop][2], 92, 66 - (visibleRows - 7) * 20, 0);
		graphics.drawString(itemLabels[recipeRow + recipeTop][3], 92, 83 - (visibleRows - 7) * 20, 0);

		// Slot 0 of effectTypes holds the count, and effect codes sit at 1..count-1, so this loop
		// draws count - 1 rows. A count of 0 or 1 draws no effect rows.
		for (int i = 0; i < effectTypes[recipeRow + recipeTop][0] - 1; i++) {
			drawTabFrame(graphics, 5, 102 + i * 20 - (visibleRows - 7) * 20, 77, 20, 16777215, 14142379);

			if (effectTypes[recipeRow + recipeTop][i + 1] == 0) {
				graphics.drawString("攻击力", 14, 104 + i * 20 - (visibleRows - 7) * 20, 0);
				graphics.drawString("+", 65, 105 + i * 20 - (visibleRows - 7) * 20, 0);

				GameScreen.getInstance().drawNumber(graphics, attackIconIds[recipeRow + recipeTop][2], 71,
						110 + i * 20 - (visibleRows - 7) * 20, 0, 5, 5, 0);
			}

			if (effectTypes[recipeRow + recipeTop][i + 1] == 1) {
				graphics.drawString("防御力", 14, 104 + i * 20 - (visibleRows - 7) * 20, 0);
				graphics.drawString("+", 65, 105 + i * 20 - (visibleRows - 7) * 20, 0);

				GameScreen.getInstance().drawNumber(graphics, attackIconIds[recipeRow + recipeTop][2], 71,
						110 + i * 20 - (visibleRows - 7) * 20, 0, 5, 5, 0);
			}

			if (effectTypes[recipeRow + recipeTop][i + 1] == 2) {
				graphics.drawString("魔法攻击力", 14, 104 + i * 20 - (visibleRows - 7) * 20, 0);
				graphics.drawString("+", 65, 105 + i * 20 - (visibleRows - 7) * 20, 0);

				GameScreen.getInstance().drawNumber(graphics, attackIconIds[recipeRow + recipeTop][2], 71,
						110 + i * 20 - (visibleRows - 7) * 20, 0, 5, 5, 0);
			}

			if (effectTypes[recipeRow + recipeTop][i + 1] == 3) {
				graphics.drawString("魔法防御力", 14, 104 + i * 20 - (visibleRows - 7) * 20, 0);
				graphics.drawString("+", 65, 105 + i * 20 - (visibleRows - 7) * 20, 0);

				GameScreen.getInstance().drawNumber(graphics, attackIconIds[recipeRow + recipeTop][2], 71,
						110 + i * 20 - (visibleRows - 7) * 20, 0, 5, 5, 0);
			}

			if (effectTypes[recipeRow + recipeTop][i + 1] == 4) {
				graphics.drawString("限制等级", 14, 104 + i * 20 - (visibleRows - 7) * 20, 0);
				graphics.drawString("Lv", 65, 105 + i * 20 - (visibleRows - 7) * 20, 0);

				GameScreen.getInstance().drawNumber(graphics, itemCounts[recipeRow + recipeTop][6], 71,
						110 + i * 20 - (visibleRows - 7) * 20, 0, 5, 5, 0);
			}

		}

		// The materials header sits below the stat and effect blocks. With 2 stats and 3 effects
		// it lands at 102 + 40 + 60 + 5 = 207 before the scroll shift.
		graphics.drawString("所需材料：", 13,
				102 + itemCounts[recipeRow + recipeTop][3] * 20 + effectTypes[recipeRow + recipeTop][0] * 20 + 5
						- (visibleRows - 7) * 20,
				0);

		// Draws one row per material, as many as itemCounts[..][4]. materialIcons, materialNames
		// and materialCounts must each hold at least that many entries for this item.
		for (int i = 0; i < itemCounts[recipeRow + recipeTop][4]; i++) {
			drawTabFrame(graphics, 5,
					102 + itemCounts[recipeRow + recipeTop][3] * 20 + effectTypes[recipeRow + recipeTop][0] * 20 + 21
							+ i * 20 - (visibleRows - 7) * 20,
					159, 20, 16777215, 14142379);

			graphics.drawImage(materialIcons[recipeRow + recipeTop][i], 12,
					102 + itemCounts[recipeRow + recipeTop][3] * 20 + effectTypes[recipeRow + recipeTop][0] * 20 + 24
							+ i * 20 - (visibleRows - 7) * 20,
					0);

			graphics.drawString(materialNames[recipeRow + recipeTop][i], 34,
					102 + itemCounts[recipeRow + recipeTop][3] * 20 + effectTypes[recipeRow + recipeTop][0] * 20 + 22
							+ i * 20 - (visibleRows - 7) * 20,
					0);

			GameScreen.getInstance().drawNumber(graphics, materialCounts[recipeRow + recipeTop][i][0], 96,
					102 + itemCounts[recipeRow + recipeTop][3] * 20 + effectTypes[recipeRow + recipeTop][0] * 20 + 28
							+ i * 20 - (visibleRows - 7) * 20,
					0, 5, 5, 0);
			GameScreen.getInstance().drawNumber(graphics, materialCounts[recipeRow + recipeTop][i][1], 120,
					102 + itemCounts[recipeRow + recipeTop][3] * 20 + effectTypes[recipeRow + recipeTop][0] * 20 + 28
							+ i * 20 - (visibleRows - 7) * 20,
					0, 5, 5, 0);

			graphics.drawString("/", 114,
					102 + itemCounts[recipeRow + recipeTop][3] * 20 + effectTypes[recipeRow + recipeTop][0] * 20 + 27
							+ i * 20 - (visibleRows - 7) * 20,
					0);
		}

		drawTabFrame(graphics, 2, 25, 172, 22, 0, 11966568);

		int color = 0;

		// The name colour follows the stat count from 1 to 4. Any other count leaves it black (0).
		if (itemCounts[recipeRow + recipeTop][3] == 1)
			color = 3517952;

		if (itemCounts[recipeRow + recipeTop][3] == 2)
			color = 2395106;

		if (itemCounts[recipeRow + recipeTop][3] == 3)
			color = 12386766;

		if (itemCounts[recipeRow + recipeTop][3] == 4) {
			color = 13632768;
		}

		graphics.setColor(color);
		drawOutlinedText(graphics, itemLabels[recipeRow + recipeTop][1], 27, 28, color, 16777215);

		graphics.drawImage(craftIcon, 8, 29, 0);

		graphics.setColor(color);

		// Stat rows are placed after effectTypes[..][0] rows of 20 px, which matches the offset
		// used by the materials block above.
		for (int i = 0; i < itemCounts[recipeRow + recipeTop][3]; i++) {
			drawTabFrame(graphics, 5, 102 + i * 20 + effectTypes[recipeRow + recipeTop][0] * 20 - (visibleRows - 7) * 20, 77,
					20, 16777215, 14142379);

			graphics.drawString(statNames[recipeRow + recipeTop][i], 13,
					102 + i * 20 + effectTypes[recipeRow + recipeTop][0] * 20 + 1 - (visibleRows - 7) * 20, 0);

			GameScreen.getInstance().drawNumber(graphics, statRanges[recipeRow + recipeTop][i][0], 65,
					102 + i * 20 + effectTypes[recipeRow + recipeTop][0] * 20 + 7 - (visibleRows - 7) * 20, 0, 5, 5, 0);

			graphics.drawString("-", 71,
					97 + i * 20 + effectTypes[recipeRow + recipeTop][0] * 20 + 5 - (visibleRows - 7) * 20, 0);

			GameScreen.getInstance().drawNumber(graphics, statRanges[recipeRow + recipeTop][i][1], 78,
					102 + i * 20 + effectTypes[recipeRow + recipeTop][0] * 20 + 7 - (visibleRows - 7) * 20, 0, 5, 5, 0);
		}

		GameScreen.getInstance().drawHud(graphics, (byte) 1);

		GameScreen.getInstance().drawChatLog(graphics);
		// The total row count here (effects + stats + materials + 4) must stay in step with the
		// scroll bound in handleItemInfoKeys.
		drawPanelFrame(graphics, 165, 46, 122,
				effectTypes[recipeRow + recipeTop][0] + itemCounts[recipeRow + recipeTop][3]
						+ itemCounts[recipeRow + recipeTop][4] + 4,
				false, 1);
	}

	/**
	 * Only popup states 2 and 3 can be dismissed with key 18. In any other state the key leaves
	 * the screen through state 104 and resets the scroll fields.
	 */
	public final void handleItemInfoKeys() {
		if (GameMain.isKeyDown(18)) {
			if (craftPopupShown && (craftPopup == 2 || craftPopup == 3)) {
				craftPopupShown = false;
				craftPopup = 0;

				SoundPlayer.getInstance().play(26);
			} else {
				GameMain.instance.setState((byte) 104, false);
				visibleRows = 7;
				recipeTop = 0;
				recipeRow = 0;
				scrollOffset = 0;
			}
		}

		// Keys 14 and 17 both start the same progress popup (state 1).
		if (GameMain.isKeyDown(14)) {
			SoundPlayer.getInstance().play(134);
			craftPopupShown = true;
			craftPopup = 1;
		} else if (GameMain.isKeyDown(17)) {
			SoundPlayer.getInstance().play(134);
			craftPopupShown = true;
			craftPopup = 1;
		}

		// Scrolls up one row. visibleRows never drops below 7 and scrollOffset never below 0.
		if (GameMain.isKeyDown(11)) {
			if (visibleRows == 7) {
				visibleRows = 7;
			} else {
				visibleRows--;
			}

			if (scrollOffset == 0) {
				scrollOffset = 0;
			} else {
				scrollOffset--;
			}
		}

		// Scrolls down one row. Both counters stop at the same row total that paintItemInfo passes
		// to drawPanelFrame.
		if (GameMain.isKeyDown(13)) {
			if (visibleRows < effectTypes[recipeRow + recipeTop][0] + itemCounts[recipeRow + recipeTop][3]
					+ itemCounts[recipeRow + recipeTop][4] + 4) {
				visibleRows++;
			}

			if (scrollOffset < effectTypes[recipeRow + recipeTop][0] + itemCounts[recipeRow + recipeTop][3]
					+ itemCounts[recipeRow + recipeTop][4] + 4) {
				scrollOffset++;
			}
		}
	}

	public final void paintPopup(Graphics graphics) {
		if (craftPopupShown) {
			drawTabFrame(graphics, (GameMain.screenWidth - 166) / 2, 81, 136, 59, 16777215, 11642765);
			drawTabFrame(graphics, (GameMain.screenWidth - 164) / 2, 82, 134, 57, 16777215, 11642765);

			if (craftPopup == 1) {
				graphics.drawString("制作中....", GameMain.screenWidth / 2, 89, 17);

				graphics.setColor(4841479);
				// craftProgress is the filled length of the bar and is drawn as is, so the caller
				// keeps it within the frame.
				graphics.fillRect((GameMain.screenWidth - 150) / 2, 120, craftProgress, 7);

				drawTabFrame(graphics, (GameMain.screenWidth - 152) / 2, 119, 122, 9, 16777215, 0);
			}

			if (craftPopup == 2) {
				graphics.drawString("获得", GameMain.screenWidth / 2, 89, 17);

				drawTabFrame(graphics, (GameMain.screenWidth - 150) / 2, 109, 126, 26, 11642765, 14142379);

				// The reward icon is loaded from "/iconIS.ddt" on every paint, using craftedIconId as
				// the file name.
				graphics.drawImage(ResourceLoader.createImage(ResourceLoader.loadResource("/iconIS.ddt", new StringBuffer().append(craftedIconId).append(".png").toString())),
						36, 115, 0);

				graphics.drawString(craftedText, 60, 114, 0);
			}

			if (craftPopup == 3) {
				// Text longer than 10 characters is split after 9, with chars 0 to 8 on the first
				// line and the rest below. A string of exactly 10 characters stays on one line.
				if (craftFailText.length() > 10) {
					graphics.drawSubstring(craftFailText, 0, 9, GameMain.screenWidth / 2, 125, 17);
					graphics.drawSubstring(craftFailText, 9, craftFailText.length() - 9, GameMain.screenWidth / 2, 140, 17);
				} else {
					graphics.drawString(craftFailText, GameMain.screenWidth / 2, 125, 17);
				}
			}
		}
	}

	/**
	 * Must run before paintEquipMenu, which reads slotPositions, iconImage and actionLabels2.
	 */
	public final void initLayout() {
		originX = 52;
		originY = 111;

		iconImage = ResourceLoader.createImage(ResourceLoader.loadResource("/dl.ddt", "ResMenu_000.png"));
		goldIcon = ResourceLoader.createImage(ResourceLoader.loadResource("/dl.ddt", "ResMenu_G.png"));

		// This is a 4x4 grid, row by row, with 18 px steps. Slot 5 is at (52 + 18, 111 + 18) =
		// (70, 129).
		slotPositions = (new int[][] { { this.originX, this.originY }, { this.originX + cellStepX, this.originY },
				{ this.originX + 2 * cellStepX, this.originY }, { this.originX + 3 * cellStepX, this.originY },
				{ this.originX, this.originY + cellStepY }, { this.originX + cellStepX, this.originY + cellStepY },
				{ this.originX + 2 * cellStepX, this.originY + 1 * cellStepY },
				{ this.originX + 3 * cellStepX, this.originY + 1 * cellStepY }, { this.originX, this.originY + 2 * cellStepY },
				{ this.originX + cellStepX, this.originY + 2 * cellStepY }, { this.originX + 2 * cellStepX, this.originY + 2 * cellStepY },
				{ this.originX + 3 * cellStepX, this.originY + 2 * cellStepY }, { this.originX, this.originY + 3 * cellStepY },
				{ this.originX + cellStepX, this.originY + 3 * cellStepY }, { this.originX + 2 * cellStepX, this.originY + 3 * cellStepY },
				{ this.originX + 3 * cellStepX, this.originY + 3 * cellStepY } });

		iconImages = new Image[10];

		for (int i = 0; i < 10; i++) {
			byte[] imageData = ResourceLoader.loadResource("/dl.ddt", new StringBuffer().append("ResMenu_").append(i).append(".png").toString());

			iconImages[i] = ResourceLoader.createImage(imageData);
		}

		// Each non-null bag item is prepared here, before paintEquipMenu asks it for its icon.
		for (int i = 0; i < GameMain.instance.player.bagItems.length; i++)
			if (GameMain.instance.player.bagItems[i] != null)
				GameMain.instance.player.bagItems[i].loadIcon();

		fieldPositions = (new int[][] { { this.originX + 5, this.originY + 5 },
				{ this.originX + 5 + cellSpacingX, this.originY + 5 }, { this.originX + 5 + 2 * cellSpacingX, this.originY + 5 },
				{ this.originX + 5 + 2 * cellSpacingX, this.originY + 5 },
				{ this.originX + 5, this.originY + 5 + cellHeight },
				{ this.originX + 5 + cellSpacingX, this.originY + 5 + cellHeight },
				{ this.originX + 5 + 2 * cellSpacingX, this.originY + 5 + cellHeight },
				{ this.originX + 5 + 2 * cellSpacingX, this.originY + 5 + cellHeight },
				{ this.originX + 5, this.originY + 5 + cellHeight },
				{ this.originX + 5 + cellSpacingX, this.originY + 5 + cellHeight },
				{ this.originX + 5 + 2 * cellSpacingX, this.originY + 5 + cellHeight },
				{ this.originX + 5 + 2 * cellSpacingX, this.originY + 5 + cellHeight },
				{ this.originX + 5, this.originY + 5 + cellHeight },
				{ this.originX + 5 + cellSpacingX, this.originY + 5 + cellHeight },
				{ this.originX + 5 + 2 * cellSpacingX, this.originY + 5 + cellHeight },
				{ this.originX + 5 + 2 * cellSpacingX, this.originY + 5 + cellHeight } });

		// The second action is always the view label. For a menuMode not listed here,
		// actionLabels2 stays null, so inSubMenu must only be set for the listed modes.
		switch (menuMode) {
		case 115:
			actionLabels2 = new String[] { "升级", "查看" };
			break;
		case 120:
			actionLabels2 = new String[] { "兑换", "查看" };
			break;
		case 122:
			actionLabels2 = new String[] { "强化", "查看" };
			break;
		case 124:
			actionLabels2 = new String[] { "重铸", "查看" };
			break;
		case 125:
			actionLabels2 = new String[] { "重铸", "查看" };
			break;
		}
	}

	public final void paintEquipMenu(Graphics graphics) {
		GameScreen.getInstance().drawHud(graphics, (byte) 0);

		GameScreen.getInstance().drawChatLog(graphics);

		drawTabFrame(graphics, (GameMain.screenWidth - 172) / 2, 25, 172, 161, 0, 15723229);

		drawTabFrame(graphics, (GameMain.screenWidth - 116) / 2, 84, 116, 21, frameColor, borderColor);

		// << binds looser than +, so the selected bag index is (detailIndex + pageIndex3) * 4 +
		// colIndex. Row 1 on page 2 at column 3 gives 15.
		if (GameMain.instance.player.bagItems[(detailIndex + pageIndex3 << 2) + colIndex] != null) {
			// The name colour is chosen by the number of attributes on the item.
			graphics.setColor(getRarityColor(GameMain.instance.player.bagItems[(detailIndex + pageIndex3 << 2) + colIndex].attributes.length));

			graphics.drawString(new StringBuffer().append(" ")
					.append(GameMain.instance.player.bagItems[(detailIndex + pageIndex3 << 2) + colIndex].name).toString(), GameMain.screenWidth / 2, 86, 17);
		}

		drawTabFrame(graphics, 30, 106, 108, 77, frameColor, 9075800);

		for (int i = 0; i < slotPositions.length; i++) {
			graphics.drawImage(iconImage, slotPositions[i][0], slotPositions[i][1] + 1, 20);
		}

		for (int i = 0; i < slotPositions.length; i++) {
			// Grid slot i shows bag entry i + pageIndex3 * 4, so each page step scrolls one row of
			// four. bagItems needs at least 16 + pageIndex3 * 4 entries.
			if (GameMain.instance.player.bagItems[i + (pageIndex3 << 2)] != null) {
				graphics.drawImage(GameMain.instance.player.bagItems[i + (pageIndex3 << 2)].getIcon(), slotPositions[i][0],
						slotPositions[i][1] + 1, 20);

				if (Item.showsLevel(GameMain.instance.player.bagItems[i + (pageIndex3 << 2)])) {
					short level = GameMain.instance.player.bagItems[i + (pageIndex3 << 2)].level;

					int badgeX = slotPositions[i][0] + cellSize + 7;
					int badgeY = slotPositions[i][1] + cellSize + 2;

					int offsetX = 0;
					int offsetY = 0;
					int textX, textY;

					graphics.setColor(7153415);

					// Two-digit levels get a 9 px backing box instead of 6 px to fit the wider
					// number.
					if (level > 9) {
						textX = badgeX - 6 - 5;
						textY = badgeY - 7;

						graphics.fillRect(textX - 4 - 3 - 3, textY - 2 - 4, 9, 7);
					} else {
						textX = badgeX - 10;
						textY = badgeY - 7;

						graphics.fillRect(textX - 2 - 4 - 3, textY - 2 - 4, 6, 7);
					}

					ResourceLoader.drawNumber(graphics, GameMain.instance.frames[6], 4, textX - 2 - 3, textY - 1 - 4, level, 3, true, 1);
				}

			}
		}

		drawScrollBar(graphics, 138, 105, 59, 2, false, 1);

		graphics.setColor(16777215);

		// The literals 52, 111 and 18 repeat originX, originY and cellStepX from initLayout.
		// Change them together or the cursor will not line up with the grid.
		graphics.drawRect(52 + this.colIndex * 18, 111 + this.detailIndex * 18, 14, 13);

		drawTabFrame(graphics, (GameMain.screenWidth - 166) / 2, 28, 166, 22, 0, 14142379);
		drawTabFrame(graphics, (GameMain.screenWidth - 164) / 2, 57, 164, 24, 0, 13221017);

		switch (menuMode) {
		case 115:
			graphics.drawString("升级装备可以提高品质 ", GameMain.screenWidth / 2, 32, 17);
			graphics.drawString("请选择您要升级的装备 ", GameMain.screenWidth / 2, 62, 17);
			break;
		case 120:
			graphics.drawString("有色装备可兑换道具 ", GameMain.screenWidth / 2, 32, 17);
			graphics.drawString("请选择您要兑换的装备 ", GameMain.screenWidth / 2, 62, 17);
			break;
		case 122:
			graphics.drawString("强化装备可提高属性 ", GameMain.screenWidth / 2, 32, 17);
			graphics.drawString("请选择您要强化的装备 ", GameMain.screenWidth / 2, 62, 17);
			break;
		case 124:
			graphics.drawString("完全重铸改附加属性 ", GameMain.screenWidth / 2, 32, 17);
			graphics.drawString("请选择您要重铸的装备 ", GameMain.screenWidth / 2, 62, 17);
			break;
		case 125:
			graphics.drawString("部分重铸改属性数值 ", GameMain.screenWidth / 2, 32, 17);
			graphics.drawString("请选择您要重铸的装备 ", GameMain.screenWidth / 2, 62, 17);
			break;
		}

		// The action buttons are drawn only when the selected slot holds an item. The entry at
		// subCursor uses highlightColor.
		if (inSubMenu)
			for (int i = 0; i < actionLabels2.length; i++) {
				if (GameMain.instance.player.bagItems[(detailIndex + pageIndex3 << 2) + colIndex] != null) {
					if (subCursor == i) {
						drawTabFrame(graphics, (GameMain.screenWidth - 44) / 2, 114 + i * 20, 44, 20, frameColor, highlightColor);
					} else {
						drawTabFrame(graphics, (GameMain.screenWidth - 44) / 2, 114 + i * 20, 44, 20, frameColor, borderColor2);
					}

					graphics.setColor(0);

					graphics.drawString(actionLabels2[i], GameMain.screenWidth / 2, 116 + i * 20, 17);
				}
			}
	}

/*
 * Inventory grid menu plus the upgrade, enhance and reforge screens it leads to. The screens do
 * not act on an item directly. They record targetItemId and set pendingAction as a code for the
 * chosen operation, which is then left in pendingAction.
 */

    /**
     * Key handler for the inventory grid. Keys 5, 12 and 6 confirm; 1/8 go up, 2/9 down, 3/10
     * left, 4/11 right; 7 goes back. Nothing happens while canvas input is locked.
     */
    public final void handleSmithBagKey(int key) {

        if (GameMain.instance.isBusy) {
            return;
        }

        // 确认
        if (key == 5 || key == 12 || key == 6) {
            if (this.inSubMenu) {
                switch (this.menuMode) {
                    case 0x73: // 装备升级
                        // Sub-option 0 acts on the item itself, but only when its grade is exactly
                        // 1. Icon and name are copied so the next screen can draw them without
                        // re-reading the grid.
                        if (this.subCursor == 0) {
                            // 检查物品 grade 字段是否为 1
                            if (GameMain.instance.player.bagItems[(this.detailIndex + this.pageIndex3 << 2) + this.colIndex].grade != 1) {
                                GameMain.instance.setStatusText(true, "无法升级该物品！");
                                return;
                            }
                            this.tileId = GameMain.instance.player.bagItems[(this.detailIndex + this.pageIndex3 << 2) + this.colIndex].iconId;
                            this.itemName = GameMain.instance.player.bagItems[(this.detailIndex + this.pageIndex3 << 2) + this.colIndex].name;
                            this.targetItemId = GameMain.instance.player.bagItems[(this.detailIndex + this.pageIndex3 << 2) + this.colIndex].itemId;
                            // Operation codes set by this class: 1 for 0x73, 9 for 0x78, 3 for
                            // 0x7A, 5 for 0x7C, 7 for 0x7D. The confirm dialogs use 2 and 4 for
                            // modes 116 and 117, and 8 and 6 for modes 119 and 118.
                            this.pendingAction = 1;
                            SoundPlayer.getInstance().play(0x87);
                            return;
                        }
                        // Sub-option 1 remembers the item and flags that a choice is pending
                        // before switching to state 0x2E.
                        if (this.subCursor == 1) {
                            int index = (this.detailIndex + this.pageIndex3 << 2) + this.colIndex;
                            this.selectedItem = GameMain.instance.player.bagItems[index];
                            this.awaitingSelection = true;
                            GameMain.instance.setState((byte) 0x2E, false);
                            return;
                        }
                        break;
                    case 0x78: // 兑换
                        if (this.subCursor == 0) {
                            if (GameMain.instance.player.bagItems[(this.detailIndex + this.pageIndex3 << 2) + this.colIndex].grade != 1) {
                                GameMain.instance.setStatusText(true, "无法兑换该物品！");
                                return;
                            }
                            this.targetItemId = GameMain.instance.player.bagItems[(this.detailIndex + this.pageIndex3 << 2) + this.colIndex].itemId;
                            this.pendingAction = 9;
                            SoundPlayer.getInstance().play(0x87);
                            return;
                        }
                        if (this.subCursor == 1) {
                            int index = (this.detailIndex + this.pageIndex3 << 2) + this.colIndex;
                            this.selectedItem = GameMain.instance.player.bagItems[index];
                            this.awaitingSelection = true;
                            GameMain.instance.setState((byte) 0x2E, false);
                        }
                        break;
                    case 0x7A: // 装备强化
                        if (this.subCursor == 0) {
                            if (GameMain.instance.player.bagItems[(this.detailIndex + this.pageIndex3 << 2) + this.colIndex].grade != 1) {
                                GameMain.instance.setStatusText(true, "无法强化该物品！");
                                return;
                            }
                            this.tileId = GameMain.instance.player.bagItems[(this.detailIndex + this.pageIndex3 << 2) + this.colIndex].iconId;
                            this.itemName = GameMain.instance.player.bagItems[(this.detailIndex + this.pageIndex3 << 2) + this.colIndex].name;
                            this.targetItemId = GameMain.instance.player.bagItems[(this.detailIndex + this.pageIndex3 << 2) + this.colIndex].itemId;
                            this.pendingAction = 3;
                            SoundPlayer.getInstance().play(0x87);
                            return;
                        }
                        if (this.subCursor == 1) {
                            int index = (this.detailIndex + this.pageIndex3 << 2) + this.colIndex;
                            this.selectedItem = GameMain.instance.player.bagItems[index];
                            this.awaitingSelection = true;
                            GameMain.instance.setState((byte) 0x2E, false);
                            return;
                        }
                        break;
                    case 0x7C: // 装备重铸
                        if (this.subCursor == 0) {
                            if (GameMain.instance.player.bagItems[(this.detailIndex + this.pageIndex3 << 2) + this.colIndex].grade != 1) {
                                GameMain.instance.setStatusText(true, "无法重铸该物品！");
                                return;
                            }
                            this.tileId = GameMain.instance.player.bagItems[(this.detailIndex + this.pageIndex3 << 2) + this.colIndex].iconId;
                            this.itemName = GameMain.instance.player.bagItems[(this.detailIndex + this.pageIndex3 << 2) + this.colIndex].name;
                            this.targetItemId = GameMain.instance.player.bagItems[(this.detailIndex + this.pageIndex3 << 2) + this.colIndex].itemId;
                            this.pendingAction = 5;
                            SoundPlayer.getInstance().play(0x87);
                            return;
                        }
                        if (this.subCursor == 1) {
                            int index = (this.detailIndex + this.pageIndex3 << 2) + this.colIndex;
                            this.selectedItem = GameMain.instance.player.bagItems[index];
                            this.awaitingSelection = true;
                            GameMain.instance.setState((byte) 0x2E, false);
                            return;
                        }
                        break;
                    case 0x7D: // 装备重铸
                        if (this.subCursor == 0) {
                            if (GameMain.instance.player.bagItems[(this.detailIndex + this.pageIndex3 << 2) + this.colIndex].grade != 1) {
                                GameMain.instance.setStatusText(true, "无法重铸该物品！");
                                return;
                            }
                            this.tileId = GameMain.instance.player.bagItems[(this.detailIndex + this.pageIndex3 << 2) + this.colIndex].iconId;
                            this.itemName = GameMain.instance.player.bagItems[(this.detailIndex + this.pageIndex3 << 2) + this.colIndex].name;
                            this.targetItemId = GameMain.instance.player.bagItems[(this.detailIndex + this.pageIndex3 << 2) + this.colIndex].itemId;
                            this.pendingAction = 7;
                            SoundPlayer.getInstance().play(0x87);
                            return;
                        }
                        if (this.subCursor == 1) {
                            int index = (this.detailIndex + this.pageIndex3 << 2) + this.colIndex;
                            this.selectedItem = GameMain.instance.player.bagItems[index];
                            this.awaitingSelection = true;
                            GameMain.instance.setState((byte) 0x2E, false);
                            return;
                        }
                        break;
                    default:
                        break;
                }
                return;
            }
            // 选中格有物品时进入子菜单
            if (GameMain.instance.player.bagItems[(this.detailIndex + this.pageIndex3 << 2) + this.colIndex] != null) {
                this.inSubMenu = true;
                return;
            }
        } else if (key == 1 || key == 8) {
            // 上
            if (this.inSubMenu) {
                if (this.subCursor == 0) {
                    this.subCursor = 0;
                    return;
                }
                --this.subCursor;
                return;
            }
            if (this.detailIndex == 0) {
                this.detailIndex = 0;
            } else {
                this.detailIndex--;
            }
            // The page moves together with the row, so pressing up also lowers pageIndex3 whenever
            // the row ends at 0, including when it was already 0. Both values feed the slot index,
            // so changing this changes which slot the later screens read.
            if (this.detailIndex == 0) {
                if (this.pageIndex3 == 0) {
                    this.pageIndex3 = 0;
                    return;
                }
                this.pageIndex3--;
                return;
            }
        } else if (key == 2 || key == 9) {
            // 下
            if (this.inSubMenu) {
                // subCursor is kept within 0..1, matching the two sub-options.
                if (this.subCursor == 1) {
                    this.subCursor = 1;
                    return;
                }
                ++this.subCursor;
                return;
            }
            if (this.detailIndex >= 3) {
                this.detailIndex = 3;
            } else {
                this.detailIndex++;
            }
            // Same coupling going down. Reaching or staying at row 3 raises pageIndex3, capped at
            // 2.
            if (this.detailIndex == 3) {
                if (this.pageIndex3 >= 2) {
                    this.pageIndex3 = 2;
                    return;
                }
                this.pageIndex3++;
                return;
            }
        } else if (key == 4 || key == 11) {
            // 右
            if (!this.inSubMenu) {
                ++this.colIndex;
                if (this.colIndex > 3) {
                    this.colIndex = 3;
                    return;
                }
            }
        } else if (key == 3 || key == 10) {
            // 左
            if (!this.inSubMenu) {
                --this.colIndex;
                if (this.colIndex < 0) {
                    this.colIndex = 0;
                    return;
                }
            }
        } else if (key == 7) {
            // 返回
            if (this.inSubMenu) {
                this.inSubMenu = false;
                return;
            }
            SoundPlayer.getInstance().play(25);
            SoundPlayer.getInstance().play(26);
            SoundPlayer.getInstance().play(34);
            GameMain.instance.setState((byte) 41, false);
            GameMain.instance.resetMenuIndex();
            GameMain.resetState();
            this.inSubMenu = false;
            this.colIndex = 0;
            this.pageIndex3 = 0;
            this.detailIndex = 0;
            this.subCursor = 0;
        }
    }

    /**
     * Loads the icons and labels for the enhance screen. smithMaterialIconIds must hold at least materialCount
     * entries. Modes other than 116 and 117 keep the labels set earlier.
     */
    public final void loadIcons() {
        // 加载背景图片
        ResourceLoader.createImage(ResourceLoader.loadResource("/dl.ddt", "ResMenu_0.png"));
        // 加载物品图标
        bottomBanner = ResourceLoader.createImage(ResourceLoader.loadResource("/iconIS.ddt", this.tileId + ".png"));
        // 加载第二个图标
        secondImage = ResourceLoader.createImage(ResourceLoader.loadResource("/iconIS.ddt", this.stoneIconId + ".png"));
        // 加载材料图标
        smithMaterialIcons = new Image[this.materialCount];
        for (int i = 0; i < this.materialCount; i++) {
            smithMaterialIcons[i] = ResourceLoader.createImage(ResourceLoader.loadResource("/iconIS.ddt", this.smithMaterialIconIds[i] + ".png"));
        }

        // 设置标签文本
        switch (this.menuMode) {
            case 116:
                this.priceText = "还原石";
                this.dialogTitle = "装备升级";
                break;
            case 117:
                this.priceText = "幸运石";
                this.dialogTitle = "装备强化";
                break;
            default:
                break;
        }
    }

    /**
     * Draws the upgrade/enhance screen. scrollOffset must be below materialCount, since it indexes
     * smithMaterialIcons, smithMaterialNames and smithMaterialAmounts.
     */
    public final void paintEnhance(Graphics g) {
        GameScreen.getInstance().drawHud(g, (byte) 0);  // 绘制背景
        GameScreen.getInstance().drawBorder(g);  // 绘制边框

        // 主面板：浅色背景面板
        drawTabFrame(g, 2, 25, 164, 88, 0, 0xEFEADD);
        // 灰色横条（道具名称栏）
        drawTabFrame(g, 6, 27, 158, 20, 0xEFEADD, 0xC9BC99);
        // "所需材料" 文字
        g.setColor(0);
        g.drawString("所需材料", 12, 49, 0);
        // 物品图标
        if(bottomBanner != null)
        {
            g.drawImage(bottomBanner, 8, 29, 0);
            // The name colour comes from the attribute count of the slot under the grid cursor.
            // The grid cursors must stay unchanged while this screen is open, or the wrong item is
            // coloured.
            g.setColor(getRarityColor(GameMain.instance.player.bagItems[(this.detailIndex + this.pageIndex3 << 2) + this.colIndex].attributes.length));
            g.drawString(itemName, 26, 28, 0);
        }

        // 方框内物品图标
        drawTabFrame(g, 5, 81, 26, 30, 0xEFEADD, 0xC9BC99);
        // 灰色横条
        drawTabFrame(g, 30, 81, 103, 22, 0xEFEADD, 0xC9BC99);
        drawTabFrame(g, 30, 102, 103, 9, 0xEFEADD, 0xC9BC99);
        // 方框内物品图标
        g.drawImage(smithMaterialIcons[scrollOffset], 11, 89, 0);
        // 方框内物品名称
        g.drawString(smithMaterialNames[scrollOffset], 34, 84, 0);
        // 数量
        GameScreen.getInstance().drawNumber(g, smithMaterialAmounts[scrollOffset][0], 69, 104, 0, 5, 5, 1);
        GameScreen.getInstance().drawNumber(g, smithMaterialAmounts[scrollOffset][1], 85, 104, 0, 5, 5, 1);
        g.setClip(79, 104, 4, 5);
        // The 4x5 clip at x 79 exposes only columns 40–43 of glyphImages[7], because the image is
        // drawn at x 39. That places one glyph slice between the two numbers.
        g.drawImage(GameMain.instance.frames[7], 39, 104, 0);
        // 恢复裁剪区域
        g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);

        // 右侧面板
        drawPanelFrame(g, 165, 26, 69, materialCount, false, 1);
        // 下方面板
        drawTabFrame(g, 2, 112, 172, 74, 0, 0xEFEADD);
        // 根据菜单类型显示不同文本
        switch (this.menuMode) {
            case 116: // 装备升级
                // Drops 5 points per level: level 0 gives 50 and level 3 gives 35. It reaches 0 at
                // level 10 and is not clamped, so it is shown as computed.
                successRate = 50 - 5 * itemLevel;
                // Integer math. Let base = 100 - 100 / 2^L; the rate is base minus base *
                // stoneCount / 3^L. Multiplying before dividing keeps the small stone count from
                // truncating to zero. If power(a, b) returns a to the b, level 2 with 3 stones
                // gives base 100 - 25 = 75, then 75 - 225 / 9 = 50. Level 0 always gives 0.
                restoreRate = 100 - 100 / power(2, itemLevel) - (100 - 100 / power(2, itemLevel)) * this.stoneCount / power(3, itemLevel);
                g.drawString("成功率：", 14, 116, 0);
                g.drawString(String.valueOf(successRate), 63, 116, 0);
                g.drawString("%", 78, 116, 0);
                g.drawString("还原率：", 99, 116, 0);
                g.drawString(String.valueOf(restoreRate), 148, 116, 0);
                g.drawString("%", 160, 116, 0);
                g.drawImage(goldIcon, 6, 67, 0);
                g.setColor(0);
                g.drawString(String.valueOf(smithGoldCost), 50, 66, 0);
                break;
            case 117:   // 装备强化
                g.setColor(0);
                // The +1 keeps the divisor above zero when both stoneCount and itemLevel are 0.
                // At level 0 with no stones the rate is 9 * 10 = 90. At level 2 with 10 stones it
                // is 7 * 8 + 14 * 10 / 111 = 56 + 1 = 57.
                successRate = 1 * (9 - itemLevel) * (10 - itemLevel) + (10 + 2 * itemLevel) * this.stoneCount / (this.stoneCount + 50 * itemLevel + 1);
                g.drawString("成功率：", 14, 116, 0);
                g.drawString(String.valueOf(successRate), 63, 116, 0);
                g.drawString("%", 78, 116, 0);
                g.drawString("强化等级：", 99, 116, 0);
                g.drawString(String.valueOf(itemLevel), 158, 116, 0);
                break;
            default:
                break;
        }
        // 按钮背景（选中的 / 未选中的）
        for (int i = 0; i < 2; i++) {
            // The selected button gets the gold fill and white text; the other uses the plain
            // panel colours.
            if (i == buttonIndex) {
                drawTabFrame(g, 5 + i * 84, 133, 82, 20, 0x00FFFFFF, 0xC38E04);
            } else {
                drawTabFrame(g, 5 + i * 84, 133, 82, 20, 0xEFEADD, 0xC9BC99);
            }
        }
        if (buttonIndex == 0) {
            g.setColor(0x00FFFFFF);
            g.drawString(dialogTitle, 15, 135, 0);
            g.setColor(0);
            g.drawString("添加材料", 99, 135, 0);
        }
        if (buttonIndex == 1) {
            g.setColor(0);
            g.drawString(dialogTitle, 15, 135, 0);
            g.setColor(0x00FFFFFF);
            g.drawString("添加材料", 99, 135, 0);
        }
        g.setColor(0);
        // 方框内物品图标
        drawTabFrame(g, 5, 153, 26, 30, 0xEFEADD, 0xC9BC99);
        // 灰色横条
        drawTabFrame(g, 30, 153, 103, 22, 0xEFEADD, 0xC9BC99);
        drawTabFrame(g, 30, 174, 103, 9, 0xEFEADD, 0xC9BC99);
        // 方框内道具图标
        g.drawImage(secondImage, 10, 160, 0);
        g.drawString(priceText, 58, 156, 0);
        // 数量
        GameScreen.getInstance().drawNumber(g, stoneCount, 78, 176, 0, 5, 5, 1);

        // 确认框
        if (confirmed) {
            // The confirmation box is drawn last so it covers the panels beneath it.
            drawTabFrame(g, 5, 47, 166, 116, 0, 0x8B7E61);
            // 是/否 按钮背景
            for (int i = 0; i < 2; i++) {
                if (yesNoIndex == i) {
                    drawTabFrame(g, 15 + i * 79, 136, 68, 20, 0, 0xC38E04);
                } else {
                    drawTabFrame(g, 15 + i * 79, 136, 68, 20, 0, 0xC9BC99);
                }
            }
            if (yesNoIndex == 0) {
                g.setColor(0x00FFFFFF);
                g.drawString("是", 39, 139, 0);
                g.setColor(0);
                g.drawString("否", 120, 139, 0);
            }
            if (yesNoIndex == 1) {
                g.setColor(0);
                g.drawString("是", 39, 139, 0);
                g.setColor(0x00FFFFFF);
                g.drawString("否", 120, 139, 0);
            }
            // 确认提示文本
            g.setColor(0);
            switch (this.menuMode) {
                case 116: // 装备升级
                    // Anchor 17 is Graphics.HCENTER | Graphics.TOP, so each line is centred on the
                    // screen.
                    g.drawString("此次升级有" + successRate + "%的成", (GameMain.screenWidth / 2), 54, 17);
                    g.drawString("功率，升级失败时有", (GameMain.screenWidth / 2), 72, 17);
                    g.drawString(restoreRate + "%几率变为白色。", (GameMain.screenWidth / 2), 90, 17);
                    g.drawString("您确定要升级吗？", (GameMain.screenWidth / 2), 108, 17);
                    break;
                case 117:  // 装备强化
                    g.drawString("此次强化有" + successRate + "%的成", (GameMain.screenWidth / 2), 54, 17);
                    g.drawString("功率，强化失败时强", (GameMain.screenWidth / 2), 72, 17);
                    g.drawString("化等级会-1。您确定", (GameMain.screenWidth / 2), 90, 17);
                    g.drawString("要强化吗？", (GameMain.screenWidth / 2), 108, 17);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Key handler for the upgrade/enhance screen. The checks are separate ifs, but the key codes
     * do not overlap, so at most one runs per press.
     */
    public final void handleEnhanceKey(int key) {

        // 确认
        if (key == 5 || key == 12 || key == 6) {
            if (!this.confirmed) {
                // Button 0 opens the confirmation dialog. Button 1 jumps to the material screen:
                // state 121 for mode 116, 123 for mode 117.
                if(this.buttonIndex == 0)
                    this.confirmed = true;
                if(this.buttonIndex == 1){
                    switch (this.menuMode)
                    {
                        case 116:
                            GameMain.instance.setState((byte)121, false);
                            break;

                        case 117:
                            GameMain.instance.setState((byte)123, false);
                            break;

                        default:
                            break;
                    }
                }

            } else {
                // While the dialog is open, left and right move yesNoIndex only. buttonIndex keeps
                // the value it had when the dialog was opened.
                if (this.buttonIndex == 0) {
                    if(this.yesNoIndex == 0){
                        switch (this.menuMode){
                            case 116:
                                this.pendingAction = 2;
                                break;

                            case 117:
                                this.pendingAction = 4;
                                break;

                            default:
                                break;
                        }
                        SoundPlayer.getInstance().play(0x87);
                        this.confirmed = false;
                        this.yesNoIndex = 0;
                        this.stoneCount = 0;
                        this.buttonIndex = 0;
                    }
                    if(this.yesNoIndex == 1){
                        this.confirmed = false;
                        this.yesNoIndex = 0;
                        this.stoneCount = 0;
                        this.buttonIndex = 0;
                    }
                }
                if(this.buttonIndex == 1){
                    switch (this.menuMode){
                        case 116:
                            GameMain.instance.setState((byte)121, false);
                            break;

                        case 117:
                            GameMain.instance.setState((byte)123, false);
                            break;

                        default:
                            break;
                    }
                }
                // This runs after both 是 and 否, so either answer returns to state 41 and clears
                // the stone count.
                GameMain.instance.setState((byte)41, false);
                this.stoneCount = 0;
            }
        }

        // 上
        if (key == 1 || key == 8) {
            // Up and down scroll the material list even while the dialog is open. The list is
            // clamped to 0..materialCount - 1.
            if(this.scrollOffset == 0){
                this.scrollOffset = 0;
            }else{
                this.scrollOffset -- ;
            }

        }
        // 下
        if (key == 2 || key == 9) {
            if(this.scrollOffset == materialCount - 1){
                this.scrollOffset = this.materialCount - 1;
            }else {
                this.scrollOffset ++;
            }
        }
        // 右
        if (key == 4 || key == 11) {
            if (this.confirmed) {
                if (this.yesNoIndex == 1) {
                    this.yesNoIndex = 1;
                } else {
                    this.yesNoIndex ++;
                }
            } else {
                if (this.buttonIndex == 1) {
                    this.buttonIndex = 1;
                } else {
                    this.buttonIndex ++;
                }
            }
        }
        // 左
        if (key == 3 || key == 10) {
            if (this.confirmed) {
                if (this.yesNoIndex == 0) {
                    this.yesNoIndex = 0;
                } else {
                    this.yesNoIndex --;
                }
            } else {
                if (this.buttonIndex == 0) {
                    this.buttonIndex = 0;
                } else {
                    this.buttonIndex --;
                }
            }
        }

        // 返回
        if (key == 7) {
            // Back first closes the dialog. Otherwise it leaves to state 41 and resets the grid
            // cursors too, so the grid reopens on the first slot.
            if (this.confirmed) {
                this.confirmed = false;
                return;
            }
            GameMain.instance.setState((byte)41, false);
            this.buttonIndex = 0;
            this.yesNoIndex = 0;
            this.confirmed = false;
            this.stoneCount = 0;
            this.detailIndex = 0;
            this.pageIndex3 = 0;
            this.colIndex = 0;
            this.scrollOffset = 0;
        }
    }

    /**
     * Reforge screen needs only the item icon, the stone icon and its label.
     */
    public final void loadPearlIcons() {
        bottomBanner = ResourceLoader.createImage(ResourceLoader.loadResource("/iconIS.ddt", this.tileId + ".png"));
        secondImage = ResourceLoader.createImage(ResourceLoader.loadResource("/iconIS.ddt", this.stoneIconId + ".png"));
        priceText = "混沌珠";
    }

    /**
     * Draws the reforge screen. There is only one action button, so it is always drawn as
     * selected.
     */
    public final void paintReforge(Graphics g) {
        GameScreen.getInstance().drawHud(g, (byte) 0);  // 绘制背景
        GameScreen.getInstance().drawBorder(g);  // 绘制边框

        // 主面板：浅色背景面板
        drawTabFrame(g, 2, 25, 172, 88, 0, 0xEFEADD);
        // 灰色横条（道具名称栏）
        drawTabFrame(g, 6, 27, 158, 20, 0xEFEADD, 0xC9BC99);

        // 下方面板
        drawTabFrame(g, 2, 112, 172, 74, 0, 0xEFEADD);
        // 物品图标
        if(bottomBanner != null)
        {
            g.drawImage(bottomBanner, 8, 29, 0);
            g.setColor(getRarityColor(GameMain.instance.player.bagItems[(this.detailIndex + this.pageIndex3 << 2) + this.colIndex].attributes.length));
            g.drawString(itemName, 26, 28, 0);
        }

        // 按钮背景
        drawTabFrame(g, 5, 133, 82, 20, 0x00FFFFFF, 0xC38E04);
        // 按钮文字
        g.drawString("装备重铸", 15, 135, 0);

        // 方框内物品图标
        drawTabFrame(g, 5, 153, 26, 30, 0xEFEADD, 0xC9BC99);
        // 灰色横条
        drawTabFrame(g, 30, 153, 103, 22, 0xEFEADD, 0xC9BC99);
        drawTabFrame(g, 30, 174, 103, 9, 0xEFEADD, 0xC9BC99);
        // 方框内道具图标
        g.drawImage(secondImage, 10, 160, 0);
        g.drawString(priceText, 58, 156, 0);
        // 数量
        GameScreen.getInstance().drawNumber(g, 1, 78, 176, 0, 5, 5, 1);
        GameScreen.getInstance().drawNumber(g, this.ownedStones, 94, 176, 0, 5, 5, 1);
        g.setClip(88, 176, 4, 5);
        // Same technique as the enhance screen. The clip at x 88 with the image at x 48 exposes
        // columns 40–43 of frames[10] between the two counts.
        g.drawImage(GameMain.instance.frames[10], 48, 176, 0);
        // 恢复裁剪区域
        g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);

        // 确认框
        if (this.confirmed) {
            drawTabFrame(g, 5, 47, 166, 116, 0, 0x8B7E61);
            // 是/否 按钮背景
            for (int i = 0; i < 2; i++) {
                // In this dialog buttonIndex doubles as the yes/no choice (0 = 是, 1 = 否). The
                // enhance screen keeps a separate yesNoIndex instead.
                if (this.buttonIndex == i) {
                    drawTabFrame(g, 15 + i * 79, 136, 68, 20, 0, 0xC38E04);
                } else {
                    drawTabFrame(g, 15 + i * 79, 136, 68, 20, 0, 0xC9BC99);
                }
            }
            if (this.buttonIndex == 0) {
                g.setColor(0x00FFFFFF);
                g.drawString("是", 39, 139, 0);
                g.setColor(0);
                g.drawString("否", 120, 139, 0);
            }
            if (this.buttonIndex == 1) {
                g.setColor(0);
                g.drawString("是", 39, 139, 0);
                g.setColor(0x00FFFFFF);
                g.drawString("否", 120, 139, 0);
            }
            // 确认提示文本
            g.setColor(0);
            switch (this.menuMode) {
                case 118: // 装备完全重铸
                    g.drawString("完全重铸会重新生成", (GameMain.screenWidth / 2), 54, 17);
                    g.drawString("装备的附加属性及其", (GameMain.screenWidth / 2), 72, 17);
                    g.drawString("属性值。您确定要完", (GameMain.screenWidth / 2), 90, 17);
                    g.drawString("全重铸吗？", (GameMain.screenWidth / 2), 108, 17);
                    break;
                case 119: // 装备部分重铸
                    g.drawString("部分重铸会重新生成", (GameMain.screenWidth / 2), 54, 17);
                    g.drawString("现有附加属性的属性", (GameMain.screenWidth / 2), 72, 17);
                    g.drawString("值。您确定要部分重", (GameMain.screenWidth / 2), 90, 17);
                    g.drawString("铸吗？", (GameMain.screenWidth / 2), 108, 17);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Key handler for the reforge screen. The first confirm opens the dialog and the second acts
     * on the current choice.
     */
    public final void handleReforgeKey(int key) {

        // 确认
        if (key == 5 || key == 12 || key == 6) {
            if (!this.confirmed) {
                this.confirmed = true;
            } else {
                // 是 records the operation and leaves to state 41. 否 only closes the dialog and
                // stays on this screen.
                if (this.buttonIndex == 0) {
                    switch (menuMode){
                        case 119:
                            this.pendingAction = 8;
                            break;

                        case 118:
                            this.pendingAction = 6;
                            break;

                        default:
                            break;
                    }

                    SoundPlayer.getInstance().play(0x87);
                    GameMain.instance.setState((byte)41, false);
                    this.confirmed = false;
                    this.buttonIndex = 0;
                }
                if(this.buttonIndex == 1){
                    this.confirmed = false;
                    this.buttonIndex = 0;
                }
            }
        }

        // 右
        if (key == 4 || key == 11) {
            // Outside the dialog this also moves buttonIndex. The dialog then opens with whichever
            // choice was left selected.
            if (this.buttonIndex == 1) {
                this.buttonIndex = 1;
            } else {
                this.buttonIndex ++;
            }
        }
        // 左
        if (key == 3 || key == 10) {
            if (this.buttonIndex == 0) {
                this.buttonIndex = 0;
            } else {
                this.buttonIndex --;
            }
        }

        // 返回
        if (key == 7) {
            // Back closes an open dialog before it leaves the screen.
            if (this.confirmed) {
                this.confirmed = false;
                return;
            }
            GameMain.instance.setState((byte)41, false);
            this.buttonIndex = 0;
            this.confirmed = false;
        }
    }

// 物品栏UI

    // 仅当 repeat 为负时返回 n，否则返回 1
    private static int multiplyFactorial(int n, int repeat) {
        if (repeat < 0) {
            for (int j = 1; j < repeat + 1; j++) {
                n *= j;
            }
            return n;
        } else {
            return 1;
        }
    }

    // 按键处理对话框
    public final void updateDialogs() {
        // Each dialog flag is checked on its own. If several are set at once, one key press can
        // act on each of them in this order.
        if (showAddFriendDialog) {
            if (dialogType == 1) {
                if (GameMain.isKeyDown(14) || GameMain.isKeyDown(17)) {
                    switch (friendAddResult) {
                        case 1:
                        case 2:
                        case 3:
                            showAddFriendDialog = false;
                            break;
                        default:
                            break;
                    }
                }
            }

            if (dialogType == 2) {
                switch (friendAddResult) {
                    case 1:
                        if (GameMain.isKeyDown(14) || GameMain.isKeyDown(17)) {
                            // addFriendName and addFriendId are set only around the play
                            // call and cleared right after it. They are never left set once this
                            // method returns.
                            addFriendName = requesterName;
                            addFriendId = requesterId;
                            SoundPlayer.getInstance().play(103);
                            addFriendName = null;
                            addFriendId = 0L;
                            showAddFriendDialog = false;
                        }
                        else if (GameMain.isKeyDown(18)) {
                            showAddFriendDialog = false;
                        }
                        else {
                            if (GameMain.isKeyDown(10)) {
                                // buttonFocus is kept within 0..1. A key toward an edge leaves it
                                // unchanged.
                                if (buttonFocus == 0) {
                                    buttonFocus = 0;
                                }
                                else {
                                    buttonFocus--; // 向左移动
                                }
                            }
                            else if (GameMain.isKeyDown(12)) {
                                if (buttonFocus == 1) {
                                    buttonFocus = 1;
                                }
                                else {
                                    buttonFocus++; // 向右移动
                                }
                            }
                        }
                        break;
                    case 2:
                        if (GameMain.isKeyDown(14) || GameMain.isKeyDown(17)) {
                            showAddFriendDialog = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        if (showBlockResult && (GameMain.isKeyDown(14) || GameMain.isKeyDown(17))) {
            // Result 2 only closes the dialog. Any other result also resets the item selection,
            // friendPopupDepth and active.
            if (blockResult == 2) {
                showBlockResult = false;
            }
            else {
                showBlockResult = false;
                resetDialogState(); // 重设物品选择
                friendPopupDepth = 0;
                active = false;
            }
        }

        if (showDeleteFriendResult) {
            // Confirm and cancel are checked with two separate ifs here. If both are held in one
            // frame, confirm runs, and cancel just clears the flag again.
            if (GameMain.isKeyDown(14) || GameMain.isKeyDown(17)) {
                pendingName = null;
                pendingId = 0L;
                showDeleteFriendResult = false;
                resetDialogState(); // 重设物品选择
            }
            if (GameMain.isKeyDown(18)) {
                showDeleteFriendResult = false;
            }
        }

        if (showDeleteStrangerResult) {
            if (GameMain.isKeyDown(14) || GameMain.isKeyDown(17)) {
                pendingName = null;
                pendingId = 0L;
                showDeleteStrangerResult = false;
                resetDialogState(); // 重设物品选择
            }
            else if (GameMain.isKeyDown(18)) {
                showDeleteStrangerResult = false;
            }
        }

        if (showDeleteBlacklistResult) {
            if (GameMain.isKeyDown(14) || GameMain.isKeyDown(17)) {
                pendingName = null;
                pendingId = 0L;
                showDeleteBlacklistResult = false;
                resetDialogState(); // 重设物品选择
            }
            else if (GameMain.isKeyDown(18)) {
                showDeleteBlacklistResult = false;
            }
        }

        if (showInviteResult) {
            if (GameMain.isKeyDown(14) || GameMain.isKeyDown(17)) {
                showInviteResult = false;
                resetDialogState(); // 重设物品选择
            }
            else if (GameMain.isKeyDown(18)) {
                showInviteResult = false;
            }
        }

        return;
    }

    // 重设物品选择
    private static void resetDialogState() {
        // Static helper that works only through GameMain.instance and GameScreen, so it needs
        // the canvas instance to exist. It sends action 30, passes soft key 0, and puts
        // menuIndex and selectedIndex back to 4 and 0.
        GameMain.instance.setState((byte) 30, false);
        GameMain.instance.loadUiImages(0);
        GameMain.instance.menuPopupOpen = false;
        GameMain.instance.menuIndex = 4;
        GameScreen.selectedIndex = 0;
    }

    // 处理指针单击
    public final void handlePointerClick(int pointerX, int pointerY) {
        if (this.confirmOpen) {
            // The two buttons are hit only strictly inside 30<x<115 and 120<x<210, with 130<y<150.
            // A click in the 115..120 gap or on an edge does nothing.
            if (pointerX > 30 && pointerX < 115 && pointerY > 130 && pointerY < 150) {
                // The selected row is friendListTop + friendListRow. That sum must be a valid index into
                // both friendNames and friendIds.
                this.pendingName = this.friendNames[this.friendListTop + this.friendListRow][0];
                this.pendingId = this.friendIds[this.friendListTop + this.friendListRow];
                SoundPlayer.getInstance().play(104);
                this.pendingName = null;
                this.pendingId = 0L;
                this.confirmOpen = false;
                this.confirmResult = 0;
                this.friendPopupDepth = 0;
                this.active = false;
                this.friendPopupCursor = 0;
            }

            if (pointerX > 120 && pointerX < 210 && pointerY > 130 && pointerY < 150) {
                this.confirmOpen = false;
                this.confirmResult = 0;
            }
        }

        if (this.showAddFriendDialog) {
            if (this.dialogType == 1) {
                // For one-button dialogs the button is the centred area 75<x<165. Results 1, 2 and
                // 3 all simply close the dialog.
                if (this.friendAddResult == 1
                        && pointerX > 75 && pointerX < 165 && pointerY > 130 && pointerY < 150) {
                    this.showAddFriendDialog = false;
                }

                if (this.friendAddResult == 2
                        && pointerX > 75 && pointerX < 165 && pointerY > 130 && pointerY < 150) {
                    this.showAddFriendDialog = false;
                }

                if (this.friendAddResult == 3
                        && pointerX > 75 && pointerX < 165 && pointerY > 130 && pointerY < 150) {
                    this.showAddFriendDialog = false;
                }
            }

            if (this.dialogType == 2) {
                if (this.friendAddResult == 1) {
                    if (pointerX > 30 && pointerX < 115 && pointerY > 130 && pointerY < 150) {
                        // Same pattern as the key path: the pending fields hold the target only
                        // during the play call.
                        this.addFriendName = this.requesterName;
                        this.addFriendId = this.requesterId;
                        SoundPlayer.getInstance().play(103);
                        this.addFriendName = null;
                        this.addFriendId = 0L;
                        this.showAddFriendDialog = false;
                    }

                    if (pointerX > 120 && pointerX < 210 && pointerY > 130 && pointerY < 150) {
                        this.showAddFriendDialog = false;
                    }
                }

                if (this.friendAddResult == 2
                        && pointerX > 75 && pointerX < 165 && pointerY > 130 && pointerY < 150) {
                    this.showAddFriendDialog = false;
                }
            }
        }

        // showBlockResult uses the same centred one-button area. Only the non-2 result also resets the
        // selection and list state.
        if (this.showBlockResult
                && pointerX > 75 && pointerX < 165 && pointerY > 130 && pointerY < 150) {
            if (this.blockResult == 2) {
                this.showBlockResult = false;
            }
            else {
                this.showBlockResult = false;
                resetDialogState(); // 重设物品选择
                this.friendPopupDepth = 0;
                this.active = false;
            }
        }

        if (this.showDeleteFriendResult) {
            if (pointerX > 30 && pointerX < 115 && pointerY > 130 && pointerY < 150) {
                this.pendingName = null;
                this.pendingId = 0L;
                this.showDeleteFriendResult = false;
                resetDialogState(); // 重设物品选择
            }

            if (pointerX > 120 && pointerX < 210 && pointerY > 130 && pointerY < 150) {
                this.showDeleteFriendResult = false;
            }
        }

        if (this.showDeleteStrangerResult) {
            if (pointerX > 30 && pointerX < 115 && pointerY > 130 && pointerY < 150) {
                this.pendingName = null;
                this.pendingId = 0L;
                this.showDeleteStrangerResult = false;
                resetDialogState(); // 重设物品选择
            }

            if (pointerX > 120 && pointerX < 210 && pointerY > 130 && pointerY < 150) {
                this.showDeleteStrangerResult = false;
            }
        }

        if (this.showDeleteBlacklistResult) {
            if (pointerX > 30 && pointerX < 115 && pointerY > 130 && pointerY < 150) {
                // 点击左侧按钮
                this.pendingName = null;
                this.pendingId = 0L;
                this.showDeleteBlacklistResult = false;
                resetDialogState(); // 重设物品选择
            }

            if (pointerX > 120 && pointerX < 210 && pointerY > 130 && pointerY < 150) {
                // 点击右侧按钮
                this.showDeleteBlacklistResult = false;
            }
        }

        if (this.showInviteResult) {
            if (pointerX > 30 && pointerX < 115 && pointerY > 130 && pointerY < 150) {
                this.showInviteResult = false;
                resetDialogState(); // 重设物品选择
            }

            if (pointerX > 120 && pointerX < 210 && pointerY > 130 && pointerY < 150) {
                this.showInviteResult = false;
            }
        }

        if (this.confirmOpen) {
            if (pointerX > 30 && pointerX < 115 && pointerY > 130 && pointerY < 150) {
                if (this.confirmChoice == 0) {
                    this.pendingName = this.friendNames[this.friendListTop
                            + this.friendListRow][0];
                    this.pendingId = this.friendIds[this.friendListTop
                            + this.friendListRow];
                    SoundPlayer.getInstance().play(104);
                    this.pendingName = null;
                    this.pendingId = 0L;
                    this.confirmOpen = false;
                    this.confirmResult = 0;
                    this.friendPopupDepth = 0;
                    this.active = false;
                    this.friendPopupCursor = 0;
                }

                if (this.confirmChoice == 1) {
                    this.confirmOpen = false;
                    this.confirmResult = 0;
                }
            }

            if (pointerX > 120 && pointerX < 210 && pointerY > 130 && pointerY < 150) {
                this.confirmOpen = false;
                this.confirmResult = 0;
            }

            return;
        }
    }

    // 处理软键按下事件
    public final void onSoftKey(int softKeyIndex) {
        if (softKeyIndex == 6) {
            if (mode == 0) {
                if (inSubMenu) {
                    if (subCursor == 0) {
                        GameMain.instance.player.useSelectedItem();
                        inSubMenu = false;
                        GameMain.instance.menuPopupOpen = false;
                    }
                    else if (subCursor == 1) {
                        int index = getSelectedSlot();
                        selectedItem = GameMain.instance.player.bagItems[index];
                        GameMain.instance.setState((byte) 46, false);
                    }
                    else if (subCursor == 2) {
                        inSubMenu = false;

                        int index = getSelectedSlot();
                        short slot = GameMain.instance.player.bagItems[index].shortcutSlot;
                        short page = GameMain.instance.player.bagItems[index].shortcutPage;

                        // A slot or page above zero is required before entering mode 4. When
                        // neither is set, only a message is shown and the submenu stays closed.
                        if (slot <= 0 && page <= 0) {
                            GameMain.instance.setStatusText(true, "不能装备快捷栏");
                            return;
                        }

                        // Mode 4 is the target-row picker. Soft key 6 then calls assignShortcut with
                        // chosenShortcutSlot and drops back to mode 0, and soft key 7 leaves mode 4 without
                        // moving anything.
                        mode = 4;
                        subCursor = 0;

                        return;
                    }
                    else if (subCursor == 3) {
                        int index = getSelectedSlot();
                        selectedItem = GameMain.instance.player.bagItems[index];

                        // Items whose category is not 1 send action 58 at once and close the
                        // submenu. Category 1 items first get a confirmation message with their
                        // name.
                        if (selectedItem.category != 1) {
                            GameMain.instance.setState((byte) 58, false);
                            inSubMenu = false;
                            subCursor = 0;

                            return;
                        }

                        GameMain.instance.showConfirm(true,
                                new StringBuffer().append("你要丢弃")
                                        .append(selectedItem.name)
                                        .append("吗？").toString(),
                                0);
                    }
                    else if (subCursor == 4) {
                        inSubMenu = false;
                        subCursor = 0;
                    }
                }
                else {
                    int index = getSelectedSlot();

                    if (GameMain.instance.player.bagItems[index] == null) {
                        return;
                    }

                    // The submenu only opens on an occupied slot. The subCursor branches above
                    // dereference bagItems[index] without a null check.
                    inSubMenu = true;
                }
            }
            else if (mode == 3) {
                if (activeTab == 1) {
                    savedTab = 1;
                }
                else if (activeTab == 2) {
                    savedTab = 2;
                }
            }
            else if (mode == 1 || mode == 2) {
                if (inSubMenu) {
                    if (subCursor == 0) {
                        int column = columnIndex;

                        if (mode == 1) {
                            selectedItem = GameMain.instance.player.equipment[column];
                        }

                        focusIndex = -1;

                        GameMain.instance.setState((byte) 46, false);
                    }
                    else if (subCursor == 1) {
                        int freeSlot;

                        // getFreeSlot returns -1 when the bag has no free slot. In that case the
                        // item stays where it is and a message is shown.
                        if ((freeSlot = GameMain.instance.player.getFreeSlot()) == -1) {
                            GameMain.instance.setStatusText(true, "背包已满");
                        }
                        else if (mode == 1) {
                            int column = columnIndex;
                            GameState inventory = GameMain.instance.player;
                            // equipSlot is read before equipment[column] is cleared, since it
                            // is needed for updateSlot afterwards.
                            short equipSlot = inventory.equipment[column].equipSlot;
                            // The item object moves to the first free bag slot and its bagIndex is
                            // rewritten to match. The storage cell is then emptied.
                            inventory.bagItems[freeSlot] = inventory.equipment[column];
                            inventory.bagItems[freeSlot].bagIndex = (byte) freeSlot;
                            inventory.equipment[column] = null;
                            // The slot is reset to 0 only when secondaryItems[column] is also
                            // empty.
                            if (inventory.secondaryItems[column] == null) {
                                inventory.updateSlot(equipSlot, (short) 0);
                                inventory.refreshLook();
                            }
                            inventory.registerItem(inventory.bagItems[freeSlot]);
                        }
                        else if (mode == 2) {
                            // 此分支运行时总会抛出 NullPointerException
                            int column = columnIndex;
                            GameState inventory = GameMain.instance.player;
                            short equipSlot = ((Item) null).equipSlot;
                            inventory.bagItems[freeSlot] = null;
                            inventory.bagItems[freeSlot].bagIndex = (byte) freeSlot;
                            ((Object[]) null)[column] = null;
                            if (inventory.equipment[column] == null) {
                                inventory.updateSlot(equipSlot, (short) 0);
                                inventory.refreshLook();
                            }
                            else {
                                inventory.updateSlot(equipSlot, inventory.equipment[column].appearanceId);
                                inventory.refreshLook();
                            }
                        }

                        inSubMenu = false;
                    }
                    else if (subCursor == 2) {
                        inSubMenu = false;
                        subCursor = 0;
                    }
                }
                else if (mode == 1) {
                    // In mode 1 the action submenu only opens when the selected storage slot holds
                    // an item.
                    if (GameMain.instance.player.equipment[columnIndex] != null) {
                        inSubMenu = true;
                    }
                }
            }
            else if (mode == 4) {
                mode = 0;

                int index = getSelectedSlot();

                GameMain.instance.player.assignShortcut(chosenShortcutSlot, index, 0);
            }
        }
        else if (softKeyIndex == 7) {
            if (mode == 4) {
                mode = 0;
            }
            else if (inSubMenu) {
                inSubMenu = false;
            }
            else {
                SoundPlayer.getInstance().play(25);
                SoundPlayer.getInstance().play(26);
                SoundPlayer.getInstance().play(34);
                GameMain.instance.setState((byte) 30, false);
                GameMain.instance.resetMenuIndex();
                GameMain.resetState();
                inSubMenu = false;

                return;
            }
        }
    }

    // 背包与装备格子的按键导航
    public final void handleBagKeys() {
        // While isBusy is set on the canvas, no key is handled here.
        if (GameMain.instance.isBusy) {
            return;
        }

        if (GameMain.isKeyDown(14) || GameMain.isKeyDown(5)
                || GameMain.isKeyDown(17)) {
            // Confirm keys reuse the soft key 6 path, so both inputs behave the same way.
            onSoftKey(6);
        }
        else if (GameMain.isKeyDown(11) || GameMain.isKeyDown(2)) {
            if (mode != 1 && mode != 2) {
                if (mode == 3) {
                    savedTab = 1;
                    activeTab = 1;
                }
                else if (mode == 0) {
                    if (inSubMenu) {
                        --subCursor;

                        if (subCursor < 0) {
                            subCursor = actionLabels2.length - 1;
                        }
                    }
                    else {
                        --detailIndex;

                        if (detailIndex < 0) {
                            detailIndex = 0;
                        }

                        // Pressing up while already on the top row scrolls the bag one page back
                        // instead of moving. This relies on detailIndex matching cursor / 4. A
                        // cursor in 4..7 moves into row 0 without a page change. Example: page 1,
                        // cursor 2: page becomes 0 and cursor stays at 2 after the clamp below.
                        if (detailIndex == 0 && cursor != 4 && cursor != 5 && cursor != 6
                                && cursor != 7) {
                            --pageIndex3;

                            if (pageIndex3 < 0) {
                                pageIndex3 = 0;
                            }
                        }

                        // Moving up subtracts one row of four, then clamps back to the top cell of
                        // the current column. Example: colIndex 2, cursor 2 gives -2, clamped to
                        // 2.
                        cursor -= 4;

                        if (colIndex == 0) {
                            if (cursor < 0) {
                                cursor = 0;
                            }
                        }
                        else if (colIndex == 1) {
                            if (cursor < 1) {
                                cursor = 1;
                            }
                        }
                        else if (colIndex == 2) {
                            if (cursor < 2) {
                                cursor = 2;
                            }
                        }
                        else if (colIndex == 3 && cursor < 3) {
                            cursor = 3;
                        }
                    }
                }
            }
            else if (inSubMenu) {
                --subCursor;

                if (subCursor < 0) {
                    subCursor = actionLabels3.length - 1;
                }
            }
            else {
                // Equipment slot up links: 7→5→3→0, 9→6→4→2, and 8→1. Other slots stay put. The
                // down links below are the exact reverse.
                if (columnIndex == 3) {
                    columnIndex = 0;
                }
                else if (columnIndex == 5) {
                    columnIndex = 3;
                }
                else if (columnIndex == 7) {
                    columnIndex = 5;
                }
                else if (columnIndex == 4) {
                    columnIndex = 2;
                }
                else if (columnIndex == 6) {
                    columnIndex = 4;
                }
                else if (columnIndex == 8) {
                    columnIndex = 1;
                }
                else if (columnIndex == 9) {
                    columnIndex = 6;
                }
            }
        }
        else if (GameMain.isKeyDown(13) || GameMain.isKeyDown(8)) {
            if (mode != 1 && mode != 2) {
                if (mode == 3) {
                    savedTab = 2;
                    activeTab = 2;
                }
                else if (mode == 0) {
                    if (inSubMenu) {
                        ++subCursor;

                        if (subCursor > actionLabels2.length - 1) {
                            subCursor = 0;
                        }
                    }
                    else {
                        ++detailIndex;

                        if (detailIndex > 3) {
                            detailIndex = 3;
                        }

                        // Mirror of the up case: pressing down on the bottom row scrolls one page
                        // forward, capped at page 2. A cursor in 8..11 only moves into row 3.
                        if (detailIndex == 3 && cursor != 8 && cursor != 9 && cursor != 10
                                && cursor != 11) {
                            ++pageIndex3;

                            if (pageIndex3 > 2) {
                                pageIndex3 = 2;
                            }
                        }

                        // Moving down adds one row, then clamps to the bottom cell of the column
                        // (12 + colIndex). Example: colIndex 1, cursor 13 gives 17, clamped to 13.
                        cursor += 4;

                        if (colIndex == 0) {
                            if (cursor > 12) {
                                cursor = 12;
                            }
                        }
                        else if (colIndex == 1) {
                            if (cursor > 13) {
                                cursor = 13;
                            }
                        }
                        else if (colIndex == 2) {
                            if (cursor > 14) {
                                cursor = 14;
                            }
                        }
                        else if (colIndex == 3 && cursor > 15) {
                            cursor = 15;
                        }
                    }
                }
            }
            else if (inSubMenu) {
                ++subCursor;

                if (subCursor > actionLabels3.length - 1) {
                    subCursor = 0;
                }
            }
            else {
                if (columnIndex == 0) {
                    columnIndex = 3;
                }
                else if (columnIndex == 3) {
                    columnIndex = 5;
                }
                else if (columnIndex == 5) {
                    columnIndex = 7;
                }
                else if (columnIndex == 2) {
                    columnIndex = 4;
                }
                else if (columnIndex == 4) {
                    columnIndex = 6;
                }
                else if (columnIndex == 1) {
                    columnIndex = 8;
                }
                else if (columnIndex == 6) {
                    columnIndex = 9;
                }
            }
        }
        else if (GameMain.isKeyDown(12) || GameMain.isKeyDown(6)) {
            if (mode != 1 && mode != 2) {
                if (mode == 3) {
                    // Going right from the tab column returns to the bag grid and resets the
                    // cursor, page, row and column to the first cell.
                    mode = 0;
                    cursor = 0;
                    pageIndex3 = 0;
                    detailIndex = 0;
                    colIndex = 0;

                    return;
                }

                if (mode == 0) {
                    if (inSubMenu) {
                        return;
                    }

                    ++colIndex;

                    if (colIndex > 3) {
                        colIndex = 3;
                    }

                    // Moving right is capped at the last cell of the current row, detailIndex * 4
                    // + 3. Example: row 2, cursor 11 stays 11.
                    ++cursor;

                    if (detailIndex == 0) {
                        if (cursor > 3) {
                            cursor = 3;
                        }
                    }
                    else if (detailIndex == 1) {
                        if (cursor > 7) {
                            cursor = 7;
                        }
                    }
                    else if (detailIndex == 2) {
                        if (cursor > 11) {
                            cursor = 11;
                        }
                    }
                    else if (detailIndex == 3 && cursor > 15) {
                        cursor = 15;
                    }
                }
                else if (mode == 4) {
                    // In mode 4, left and right cycle chosenShortcutSlot through 0..5 with wrap-around. The
                    // value is committed by soft key 6.
                    ++chosenShortcutSlot;

                    if (chosenShortcutSlot > 5) {
                        chosenShortcutSlot = 0;
                    }
                }
            }
            else {
                if (inSubMenu) {
                    return;
                }

                // Moving right inside the slot layout: 0→1→2, 3→4, 5→6, 7→8→9.
                if (columnIndex == 0) {
                    ++columnIndex;
                }
                else if (columnIndex == 1) {
                    ++columnIndex;
                }
                else if (columnIndex == 3) {
                    ++columnIndex;
                }
                else if (columnIndex == 5) {
                    ++columnIndex;
                }
                else if (columnIndex == 7) {
                    ++columnIndex;
                }
                else if (columnIndex == 8) {
                    ++columnIndex;
                }
                else if (columnIndex == 2 || columnIndex == 4
                        || columnIndex == 6 || columnIndex == 9) {
                    mode = 3;
                    activeTab = savedTab;

                    return;
                }
            }
        }
        else if (GameMain.isKeyDown(10) || GameMain.isKeyDown(4)) {
            if (mode == 1 || mode == 2) {
                if (inSubMenu) {
                    return;
                }

                // Moving left is the reverse of the right links: 2→1→0, 4→3, 6→5, 9→8→7.
                if (columnIndex == 2) {
                    --columnIndex;
                }
                else if (columnIndex == 1) {
                    --columnIndex;
                }
                else if (columnIndex == 4) {
                    --columnIndex;
                }
                else if (columnIndex == 6) {
                    --columnIndex;
                }
                else if (columnIndex == 9) {
                    --columnIndex;
                }
                else if (columnIndex == 8) {
                    --columnIndex;
                }
            }
            else if (mode == 3) {
                // Leaving the tab column to the left sets mode to activeTab (1 or 2) and lands on
                // slot 4. This only works while the tab values equal the mode numbers.
                mode = activeTab;
                columnIndex = 4;
            }
            else if (mode == 0) {
                if (inSubMenu) {
                    return;
                }

                // Left on the first column (cursor 0, 4, 8 or 12) switches to the tab column and
                // restores the last tab. The code does not return here, so the colIndex and cursor
                // updates below still run, but their clamps leave them on the row's first cell.
                if (cursor == 0 || cursor == 4 || cursor == 8
                        || cursor == 12) {
                    mode = 3;
                    activeTab = savedTab;
                }

                --colIndex;

                if (colIndex < 0) {
                    colIndex = 0;
                }

                // Moving left is clamped to the first cell of the current row, detailIndex * 4.
                --cursor;

                if (detailIndex == 0) {
                    if (cursor < 0) {
                        cursor = 0;
                    }
                }
                else if (detailIndex == 1) {
                    if (cursor < 4) {
                        cursor = 4;
                    }
                }
                else if (detailIndex == 2) {
                    if (cursor < 8) {
                        cursor = 8;
                    }
                }
                else if (detailIndex == 3 && cursor < 12) {
                    cursor = 12;
                }
            }
            else if (mode == 4) {
                --chosenShortcutSlot;

                if (chosenShortcutSlot < 0) {
                    chosenShortcutSlot = 5;
                }
            }
        }
        else if (GameMain.isKeyDown(18)) {
            onSoftKey(7);
        }
    }

    // 菜单列表按键处理
    public final void handleSettingsPageKeys() {
        if (GameMain.isKeyDown(14) || GameMain.isKeyDown(5)
                || GameMain.isKeyDown(17))
        {
            resetSettingsCursor(6);
        }
        else if (GameMain.isKeyDown(11) || GameMain.isKeyDown(2))
        {
            // In this list cursor is the row index, clamped to 0..extraLabels.length-1.
            // listOffsetY is 0 at the first row and -25 at the last row, and keeps its value in
            // between.
            --cursor;
            if (cursor < 0) {
                cursor = 0;
            }
            if (cursor == 0) {
                listOffsetY = 0;
            }
        }
        else if (GameMain.isKeyDown(13) || GameMain.isKeyDown(8))
        {
            ++cursor;
            if (cursor > extraLabels.length - 1) {
                cursor = extraLabels.length - 1;
            }
            if (cursor == extraLabels.length - 1) {
                listOffsetY = -25;
            }
        }
        else if (GameMain.isKeyDown(12) || GameMain.isKeyDown(6))
        {
            // Left and right both fire the action for the current row.
            fireMenuAction(this.cursor);
        }
        else if (GameMain.isKeyDown(10) || GameMain.isKeyDown(4))
        {
            fireMenuAction(this.cursor);
        }
        else if (GameMain.isKeyDown(18))
        {
            resetSettingsCursor(7);
        }
    }

    // 菜单响应
    private static void fireMenuAction(int row) {
        // Rows 0..6 each open one submenu. Any other index is ignored.
        switch (row) {
            case 0:
                GameMain.instance.toggleFlag(2);
                break;

            case 1:
                GameMain.instance.toggleFlag(7);
                break;

            case 2:
                GameMain.instance.toggleFlag(17);
                break;

            case 3:
                GameMain.instance.toggleFlag(12);
                break;

            case 4:
                GameMain.instance.toggleFlag(28);
                // The flag is set to 1 or 0 from isFlagSet(28), right after submenu 28 is
                // opened.
                GameMain.setFocusIndex((byte) (GameMain.instance.isFlagSet(28) ? 1 : 0));
                break;

            case 5:
                GameMain.instance.toggleFlag(24);
                break;

            case 6:
                GameMain.instance.toggleFlag(29);
                break;

            default:
                break;
        }
    }

    // 重设光标
    public final void resetSettingsCursor(int command) {
        // Codes 6 and 7 do the same thing: reset the cursor and send action 30. Any other code
        // does nothing.
        if (command == 6) {
            cursor = 0;
            GameMain.instance.setState((byte) 30, false);
        }
        else if (command == 7) {
            cursor = 0;
            GameMain.instance.setState((byte) 30, false);
        }
    }

/*
 * Holds the cursor state for two item menus and a three-tab list screen. Each has a "Primary" or
 * "Secondary" navigate/activate pair. menuState selects the mode: 0 is the column bar, 1 is the
 * item list of the chosen column, and 2 is a short fixed action list.
 */
    
    /**
     * Key handling for the primary menu. Keys 14/5/17 map to action 6 and key 18 to action 7, both
     * handled by activateMenuPrimary.
     */
    public final void navigateMenuPrimary() {
        // 主菜单状态
        if (menuState == 0) {
            if (GameMain.isKeyDown(13) || GameMain.isKeyDown(8)) {
                // Remember which column was entered. The down-key paging below reads the list
                // length from this group, not from the highlighted column.
                groupIndex = columnIndex + colIndex;
                // An empty column skips the item list and goes straight to the action list, so
                // state 1 is only entered with at least one item.
                if (currentItems.length == 0) {
                    menuState = 2;
                } else {
                    menuState = 1;
                }
            } else if (GameMain.isKeyDown(12) || GameMain.isKeyDown(6)) {
                // Moving right advances the highlight first and scrolls the bar only when the
                // highlight is on the last visible slot. It stops at the last label even with
                // fewer than four.
                if (columnIndex < 3 && columnIndex < menuLabels.length - 1) {
                    columnIndex += 1;
                } else if (colIndex < menuLabels.length - 4) {
                    colIndex += 1;
                }
            } else if (GameMain.isKeyDown(10) || GameMain.isKeyDown(4)) {
                if (columnIndex > 0) {
                    columnIndex -= 1;
                } else if (colIndex > 0) {
                    colIndex -= 1;
                }
            } else if (GameMain.isKeyDown(18)) {
                activateMenuPrimary(7);
            }
            // After any key in state 0, currentItems is reloaded to match the highlighted column.
            // This is skipped once menuLists has been cleared by action 7.
            if (menuLists != null) {
                currentItems = (Menu[])menuLists.elementAt(columnIndex + colIndex);
                return;
            }
        }
        // 子菜单状态 = 1
        else if (menuState == 1) {
            if (GameMain.isKeyDown(14) || GameMain.isKeyDown(5) || GameMain.isKeyDown(17)) {
                activateMenuPrimary(6);
                return;
            }
            // 向上移动
            if (GameMain.isKeyDown(11) || GameMain.isKeyDown(2)) {
                if (inSubMenu) {
                    subCursor -= 1;
                    if (subCursor < 0) {
                        subCursor = 0;
                    }
                } else {
                    // Up from the very first row, with no scroll, leaves the list and returns to
                    // the column bar with the paging reset.
                    if (cursor == 0 && pageIndex3 == 0) {
                        menuState = 0;
                        pageIndex3 = 0;
                        groupIndex = 0;
                        return;
                    }
                    if (cursor > 0) {
                        cursor -= 1;
                    } else if (pageIndex3 > 0) {
                        pageIndex3 -= 1;
                    }
                }
            }
            // 向下移动
            else if (GameMain.isKeyDown(13) || GameMain.isKeyDown(8)) {
                if (inSubMenu) {
                    subCursor += 1;
                    // The sub-menu cursor is clamped to the option list in menuDescs.
                    if (subCursor > menuDescs.length - 1) {
                        subCursor = menuDescs.length - 1;
                    }
                } else {
                    int var1 = ((Menu[])menuLists.elementAt(groupIndex)).length;

                    // The cursor moves within the six visible rows, then the window scrolls. With
                    // 10 items, cursor stops at 5 and pageIndex3 at 4, selecting item 9.
                    if (cursor < 5 && cursor < var1 - 1) {
                        cursor += 1;
                    } else if (pageIndex3 < var1 - 6) {
                        pageIndex3 += 1;
                    }
                }
            }
            else if (GameMain.isKeyDown(12) || GameMain.isKeyDown(6)) {
                // Right jumps to the action list, and the list cursor and paging restart from the
                // top.
                menuState = 2;
                cursor = 0;
                pageIndex3 = 0;
                return;
            }
            else if (GameMain.isKeyDown(18)) {
                activateMenuPrimary(7);
            }
        }
        else if (menuState == 2) {
            if (GameMain.isKeyDown(14) || GameMain.isKeyDown(5) || GameMain.isKeyDown(17)) {
                activateMenuPrimary(6);
                return;
            }
            if (GameMain.isKeyDown(11) || GameMain.isKeyDown(2)) {
                // Up from the first action returns to the column bar. The clamp below only covers
                // cursor values already below zero.
                if (cursor == 0) {
                    menuState = 0;
                    groupIndex = 0;
                    return;
                }
                cursor -= 1;
                if (cursor < 0) {
                    cursor = 0;
                }
            }
            else if (GameMain.isKeyDown(13) || GameMain.isKeyDown(8)) {
                cursor += 1;
                // The primary action list has three rows, 0..2.
                if (cursor > 2) {
                    cursor = 2;
                }
            }
            else if (GameMain.isKeyDown(10) || GameMain.isKeyDown(4)) {
                // Left returns to the item list, or to the column bar when the column is empty, so
                // state 1 is never shown with no items.
                if (currentItems.length == 0) {
                    menuState = 0;
                } else {
                    menuState = 1;
                }
                cursor = 0;
                pageIndex3 = 0;
                return;
            }
            else if (GameMain.isKeyDown(18)) {
                activateMenuPrimary(7);
            }
        }
    }
    
    /**
     * Performs action 6 or action 7 for the primary menu in its current state. In state 0, action
     * 7 leaves the screen through key handler state 30.
     */
    public final void activateMenuPrimary(int arg1) {
        // 主菜单状态
        if (menuState == 0) {
            if (arg1 == 7) {
                columnIndex = 0;
                // Clearing menuLists makes the currentItems refresh below skip.
                menuLists = null;
                restoreAvatarParts();
                GameMain.instance.setState((byte)30, false);
            }
            if (menuLists != null) {
                currentItems = (Menu[])menuLists.elementAt(columnIndex + colIndex);
                return;
            }
        }
        else if (menuState == 1) {
            if (arg1 == 6) {
                // The first action 6 on an item only opens its sub-menu (inSubMenu set at the
                // end). The second acts on the sub-menu row in subCursor.
                if (inSubMenu) {
                    selectedItem2 = currentItems[cursor + pageIndex3];
                    
                    if (subCursor == 0) {
                        inSubMenu = false;
                        subCursor = 0;
                        restoreAvatarParts();
                        // Type 1 items go to key handler state 82. Every other type opens screen
                        // 80.
                        if (selectedItem2.type == 1) {
                            GameMain.instance.setState((byte)82, false);
                            return;
                        }
                        BaseScreen.getInstance().handleKey((byte)80);
                        return;
                    }
                    if (subCursor == 1) {
                        if (selectedItem2.type == 1) {
                            // A preview is shown only when checkItemFit returns 0. Otherwise the
                            // sub-menu stays open.
                            if (checkItemFit(selectedItem2) == 0) {
                                GameMain.instance.player.showPreview(selectedItem2.modelId, selectedItem2.partIndex);
                                inSubMenu = false;
                                subCursor = 0;
                                return;
                            }
                        }
                        else {
                            // The tip branch falls through to the end, so the sub-menu stays open
                            // after the message.
                            GameMain.instance.setStatusText(true, "非装备不可试穿！");
                        }
                    }
                    // 描述
                    else if (subCursor == 2) {
                        // The description lines are rebuilt on every open and shown as a popup
                        // that the next action 7 closes.
                        descriptionLines = ResourceLoader.wrapText(16, selectedItem2.description, 176);
                        popupVisible = true;
                    }
                    else if (subCursor == 3) {
                        GameMain.instance.setStatusText(true, "此功能即将开放！");
                    }
                }
                inSubMenu = true;
                return;
            }
            if (arg1 == 7) {
                // Action 7 unwinds one layer at a time: the description popup first, then the
                // sub-menu, and only then the screen itself.
                if (popupVisible) {
                    popupVisible = false;
                    return;
                }
                if (inSubMenu) {
                    inSubMenu = false;
                    return;
                }
                subCursor = 0;
                restoreAvatarParts();
                GameMain.instance.setState((byte)30, false);
            }
        }
        else if (menuState == 2) {
            if (arg1 == 6) {
                // Every action row first calls restoreAvatarParts. Row 1 then plays id 74, and row 2
                // opens screen 80.
                if (cursor == 0) {
                    restoreAvatarParts();
                    return;
                }

                if (cursor == 1) {
                    restoreAvatarParts();
                    SoundPlayer.getInstance().play(74);
                    return;
                }

                if (cursor == 2) {
                    restoreAvatarParts();
                    BaseScreen.getInstance().handleKey((byte)80);
                    return;
                }
            }

            else if (arg1 == 7) {
                cursor = 0;
                restoreAvatarParts();
                GameMain.instance.setState((byte)30, false);
            }
        }
    }
    
    /**
     * Key handling for the secondary menu. It matches the primary one except that four rows are
     * visible, the action list has two rows, and selectedItem2 follows the cursor.
     */
    public final void navigateMenuSecondary() {
        // 主菜单状态
        if (menuState == 0) {
            if (GameMain.isKeyDown(13) || GameMain.isKeyDown(8)) {
                groupIndex = columnIndex + colIndex;
                if (currentItems.length == 0) {
                    menuState = 2;
                } else {
                    menuState = 1;
                }
            } else if (GameMain.isKeyDown(12) || GameMain.isKeyDown(6)) {
                if (columnIndex < 3 && columnIndex < menuLabels.length - 1) {
                    columnIndex += 1;
                } else if (colIndex < menuLabels.length - 4) {
                    colIndex += 1;
                }
            } else if (GameMain.isKeyDown(10) || GameMain.isKeyDown(4)) {
                if (columnIndex > 0) {
                    columnIndex -= 1;
                } else if (colIndex > 0) {
                    colIndex -= 1;
                }
            } else if (GameMain.isKeyDown(18)) {
                activateMenuSecondary(7);
            }
            if (itemGroups != null) {
                currentItems = (Menu[])itemGroups.elementAt(columnIndex + colIndex);
                return;
            }
        }
        // 子菜单状态 = 1
        else if (menuState == 1) {
            if (GameMain.isKeyDown(14) || GameMain.isKeyDown(5)) {
                // Keys 14/5 and key 17 both map to action 6.
                activateMenuSecondary(6);
            }
            else if (GameMain.isKeyDown(17)) {
                activateMenuSecondary(6);
            }
            // 向上移动
            else if (GameMain.isKeyDown(11) || GameMain.isKeyDown(2)) {
                if (inSubMenu) {
                    subCursor -= 1;
                    if (subCursor < 0) {
                        subCursor = 0;
                    }
                } else {
                    // Up scrolls the window back to the top before leaving. Only at cursor 0 with
                    // pageIndex3 0 does it return to the column bar.
                    if (cursor > 0) {
                        cursor -= 1;
                    } else if (pageIndex3 > 0) {
                        pageIndex3 -= 1;
                    } else if (cursor == 0) {
                        menuState = 0;
                        pageIndex3 = 0;
                        groupIndex = 0;
                        return;
                    }
                }
            }
            // 向下移动
            else if (GameMain.isKeyDown(13) || GameMain.isKeyDown(8)) {
                if (inSubMenu) {
                    subCursor += 1;
                    if (subCursor > menuDescs.length - 1) {
                        subCursor = menuDescs.length - 1;
                    }
                } else {
                    int length = ((Menu[])itemGroups.elementAt(groupIndex)).length;
                    // Four visible rows. With 7 items, cursor stops at 3 and pageIndex3 at 3,
                    // selecting item 6.
                    if (cursor < 3 && cursor < length - 1) {
                        cursor += 1;
                    } else if (pageIndex3 < length - 4) {
                        pageIndex3 += 1;
                    }
                }
            }
            else if (GameMain.isKeyDown(12) || GameMain.isKeyDown(6)) {
                menuState = 2;
                cursor = 0;
                pageIndex3 = 0;
            }
            // 左右键在此状态下不响应
            else if (!GameMain.isKeyDown(10) && !GameMain.isKeyDown(4)) {
                if (GameMain.isKeyDown(18)) {
                    activateMenuSecondary(7);
                }
            }

            // This runs after every key that did not return, so selectedItem2 always matches the
            // highlighted row. It relies on state 1 never being entered with an empty list.
            selectedItem2 = currentItems[cursor + pageIndex3];
        }
        else if (menuState == 2) {
            if (GameMain.isKeyDown(14) || GameMain.isKeyDown(5) || GameMain.isKeyDown(17)) {
                activateMenuSecondary(6);
                return;
            }
            if (GameMain.isKeyDown(11) || GameMain.isKeyDown(2)) {
                if (cursor == 0) {
                    menuState = 0;
                    groupIndex = 0;
                    return;
                }
                cursor -= 1;
                if (cursor < 0) {
                    cursor = 0;
                }
            }
            else if (GameMain.isKeyDown(13) || GameMain.isKeyDown(8)) {
                cursor += 1;
                // The secondary action list has two rows, 0..1.
                if (cursor > 1) {
                    cursor = 1;
                }
            }
            else if (GameMain.isKeyDown(12) || GameMain.isKeyDown(6)) {
                return;
            }
            else if (GameMain.isKeyDown(10) || GameMain.isKeyDown(4)) {
                if (currentItems.length == 0) {
                    menuState = 0;
                } else {
                    menuState = 1;
                }
                cursor = 0;
                pageIndex3 = 0;
                return;
            }
            else if (GameMain.isKeyDown(18)) {
                activateMenuSecondary(7);
            }
        }
    }

    /**
     * Performs action 6 or action 7 for the secondary menu. Leaving the screen here goes to key
     * handler state 80, not 30.
     */
    public final void activateMenuSecondary(int arg3) {
    // 主菜单状态
        if (menuState == 0) {
            if (arg3 == 7) {
                columnIndex = 0;
                GameMain.instance.setState((byte)80, false);
            }
            if (itemGroups != null) {
                currentItems = (Menu[])itemGroups.elementAt(columnIndex + colIndex);
                return;
            }
        }

        else if (menuState == 1) {
            if (arg3 == 6) {
                if (inSubMenu) {
                    if (subCursor == 0) {
                        // Equipment: an unequipped item needs checkItemFit to return 0 before a
                        // request is prepared with id 76. An equipped item prepares id 77 without
                        // the check.
                        if (selectedItem2.type == 1) {
                            if (selectedItem2.equipped == 0) {
                                if (this.checkItemFit(selectedItem2) == 0) {
                                    GameMain.instance.showBusy();
                                    SoundPlayer.getInstance().play(76);
                                }
                            }
                            else {
                                GameMain.instance.showBusy();
                                SoundPlayer.getInstance().play(77);
                            }
                            inSubMenu = false;
                            return;
                        }
                        // Types 3 and 10 open the input form with subTabIndex set to 3 or 4. The
                        // form is emptied right after it is shown.
                        if (selectedItem2.type == 3 || selectedItem2.type == 10) {
                            if (selectedItem2.type == 10) {
                                subTabIndex = 4;
                            }
                            else {
                                subTabIndex = 3;
                            }
                            GameMain.instance.openChat();
                            GameMain.instance.form.deleteAll();
                        }
                        else if (selectedItem2.type == 4) {
                            GameMain.instance.showBusy();
                            SoundPlayer.getInstance().play(75);
                        }
                        else if (selectedItem2.type == 8) {
                            GameMain.instance.showBusy();
                            SoundPlayer.getInstance().play(75);
                        }
                        inSubMenu = false;
                        return;
                    }
                    // 描述
                    if (subCursor == 1) {
                        descriptionLines = ResourceLoader.wrapText(16, selectedItem2.description, 176);
                        popupVisible = true;
                    }
                    return;
                }
                // The first action 6 only opens the sub-menu for the highlighted item.
                inSubMenu = true;
            }
            else if (arg3 == 7) {
                if (popupVisible) {
                    popupVisible = false;
                    return;
                }
                if (inSubMenu) {
                    inSubMenu = false;
                    return;
                }
                subCursor = 0;
                GameMain.instance.setState((byte)80, false);
            }

            // Keeps selectedItem2 on the highlighted row after action 7 as well.
            selectedItem2 = currentItems[cursor + pageIndex3];
        }

        else if (menuState == 2) {
            if (arg3 == 6) {
                // Row 0 goes back to key handler state 80. Row 1 opens screen 81.
                if (cursor == 0) {
                    GameMain.instance.setState((byte)80, false);
                    return;
                }

                if (cursor == 1) {
                    BaseScreen.getInstance().handleKey((byte)81);
                    return;
                }
            }

            else if (arg3 == 7) {
                cursor = 0;
                GameMain.instance.setState((byte)80, false);
            }
        }
    }

/**
 * Key handling for the three-tab list screen. Key 18 maps to soft key 7, keys 14 and 17 to soft
 * key 6, and the remaining keys are handled here and return.
 */
public final void handleFriendListKeys() {
    if (GameMain.isKeyDown(18)) {
        handleSoftKey(7);
    }
    else if (!GameMain.isKeyDown(14)) {
        if (!GameMain.isKeyDown(17)) {
            if (GameMain.isKeyDown(11)) {
                // While the confirm box is open, up and down are ignored and left and right move
                // confirmChoice between 0 and 1.
                if (!this.confirmOpen) {
                    // With friendPopupDepth 1 the keys move friendPopupCursor through the option list of the chosen
                    // entry instead of the entries.
                    if (this.friendPopupDepth == 1) {
                        if (this.friendPopupCursor == 0) {
                            this.friendPopupCursor = 0;
                        }
                        else {
                            --this.friendPopupCursor;
                        }
                    }
                    else {
                        // The entry count comes from the active tab: friendCount for tab 0, strangerCount
                        // for tab 1 and blacklistCount for tab 2. Above four entries, friendListRow
                        // (0..3) moves inside the window and friendListTop scrolls it.
                        if (this.friendListTab == 0) {
                            if (this.friendCount > 4) {
                                if (this.friendListRow <= 0) {
                                    if (this.friendListTop > 0) {
                                        --this.friendListTop;
                                    }
                                }
                                else {
                                    --this.friendListRow;
                                }
                            }
                            else if (this.friendListRow == 0) {
                                this.friendListRow = 0;
                            }
                            else {
                                --this.friendListRow;
                            }
                        }
                        if (this.friendListTab == 1) {
                            if (this.strangerCount > 4) {
                                if (this.friendListRow <= 0) {
                                    if (this.friendListTop > 0) {
                                        --this.friendListTop;
                                    }
                                }
                                else {
                                    --this.friendListRow;
                                }
                            }
                            else {
                                if (this.friendListRow == 0) {
                                    this.friendListRow = 0;
                                }
                                else {
                                    --this.friendListRow;
                                }
                            }
                        }
                        if (this.friendListTab == 2) {
                            if (this.blacklistCount > 4) {
                                if (this.friendListRow <= 0) {
                                    if (this.friendListTop > 0) {
                                        --this.friendListTop;
                                    }
                                }
                                else {
                                    --this.friendListRow;
                                }
                            }
                            else if (this.friendListRow == 0) {
                                this.friendListRow = 0;
                            }
                            else {
                                --this.friendListRow;
                            }
                        }
                        // scrollOffset tracks the absolute position and moves with every up press
                        // whatever the tab.
                        if (this.scrollOffset == 0) {
                            this.scrollOffset = 0;
                        }
                        else {
                            --this.scrollOffset;
                        }
                    }
                }
            }
            else if (GameMain.isKeyDown(13)) {
                if (!this.confirmOpen) {
                    if (this.friendPopupDepth == 1) {
                        // The option list has one more row when the flag is 1. Tab 0 allows 0..5
                        // or 0..4, tab 1 allows 0..6 or 0..5, and tab 2 always allows 0..2.
                        if (this.friendListTab == 0) {
                            if (this.friendBadge == 1) {
                                if (this.friendPopupCursor == 5) {
                                    this.friendPopupCursor = 5;
                                }
                                else {
                                    ++this.friendPopupCursor;
                                }
                            }
                            else if (this.friendPopupCursor == 4) {
                                this.friendPopupCursor = 4;
                            }
                            else {
                                ++this.friendPopupCursor;
                            }
                        }
                        if (this.friendListTab == 1) {
                            if (this.strangerBadge == 1) {
                                if (this.friendPopupCursor == 6) {
                                    this.friendPopupCursor = 6;
                                }
                                else {
                                    ++this.friendPopupCursor;
                                }
                            }
                            else if (this.friendPopupCursor == 5) {
                                this.friendPopupCursor = 5;
                            }
                            else {
                                ++this.friendPopupCursor;
                            }
                        }
                        if (this.friendListTab == 2) {
                            if (this.friendPopupCursor == 2) {
                                this.friendPopupCursor = 2;
                            }
                            else {
                                ++this.friendPopupCursor;
                            }
                        }
                    }
                    else {
                        if (this.friendListTab == 0) {
                            if (this.friendCount > 4) {
                                // Down fills the four-row window before scrolling. With 7 friends,
                                // friendListRow stops at 3 and friendListTop at 3.
                                if (this.friendListRow >= 3) {
                                    if (this.friendListTop < this.friendCount - 4) {
                                        ++this.friendListTop;
                                    }
                                }
                                else {
                                    ++this.friendListRow;
                                }
                            }
                            else if (this.friendListRow == this.friendCount - 1) {
                                this.friendListRow = this.friendCount - 1;
                            }
                            else {
                                ++this.friendListRow;
                            }
                            // scrollOffset is capped at the entry count itself, one past the last
                            // index.
                            if (this.scrollOffset >= this.friendCount) {
                                this.scrollOffset = this.friendCount;
                            }
                            else {
                                ++this.scrollOffset;
                            }
                        }
                        if (this.friendListTab == 1) {
                            if (this.strangerCount > 4) {
                                if (this.friendListRow >= 3) {
                                    if (this.friendListTop < this.strangerCount - 4) {
                                        ++this.friendListTop;
                                    }
                                }
                                else {
                                    ++this.friendListRow;
                                }
                            }
                            else if (this.friendListRow == this.strangerCount - 1) {
                                this.friendListRow = this.strangerCount - 1;
                            }
                            else {
                                ++this.friendListRow;
                            }
                            if (this.scrollOffset >= this.strangerCount) {
                                this.scrollOffset = this.strangerCount;
                            }
                            else {
                                ++this.scrollOffset;
                            }
                        }
                        if (this.friendListTab == 2) {
                            if (this.blacklistCount > 4) {
                                if (this.friendListRow >= 3) {
                                    if (this.friendListTop < this.blacklistCount - 4) {
                                        ++this.friendListTop;
                                    }
                                }
                                else {
                                    ++this.friendListRow;
                                }
                            }
                            else if (this.friendListRow == this.blacklistCount - 1) {
                                this.friendListRow = this.blacklistCount - 1;
                            }
                            else {
                                ++this.friendListRow;
                            }
                            if (this.scrollOffset >= this.blacklistCount) {
                                this.scrollOffset = this.blacklistCount;
                            }
                            else {
                                ++this.scrollOffset;
                            }
                        }
                    }
                }
            }
            else if (GameMain.isKeyDown(10)) {
                if (!this.confirmOpen) {
                    // Tab 0 is the leftmost, so left does nothing there.
                    if (this.friendListTab == 0) {
                        this.friendListTab = 0;
                    }
                    else {
                        // Entering tab 0 or tab 1 clears both badge flags. Each tab change calls
                        // showBusy and plays its own id: 100, 101 or 102.
                        --this.friendListTab;
                        if (this.friendListTab == 0) {
                            this.friendBadge = 0;
                            this.strangerBadge = 0;
                            GameMain.instance.showBusy();
                            SoundPlayer.getInstance().play(100);
                        }
                        if (this.friendListTab == 1) {
                            this.friendBadge = 0;
                            this.strangerBadge = 0;
                            GameMain.instance.showBusy();
                            SoundPlayer.getInstance().play(101);
                        }
                        if (this.friendListTab == 2) {
                            GameMain.instance.showBusy();
                            SoundPlayer.getInstance().play(102);
                        }
                        // Every tab change drops the loaded lists and resets the cursor, window
                        // and option-list state.
                        this.friendListRow = 0;
                        this.friendListTop = 0;
                        this.friendCount = 0;
                        this.friendNames = null;
                        this.friendIds = null;
                        this.friendColumns = null;
                        this.friendPopupDepth = 0;
                        this.active = false;
                        this.friendPopupCursor = 0;
                    }
                }
                else {
                    if (this.confirmChoice == 0) {
                        this.confirmChoice = 0;
                    }
                    else {
                        --this.confirmChoice;
                    }
                }
            }
            else if (GameMain.isKeyDown(12)) {
                if (!this.confirmOpen) {
                    // Tab 2 is the rightmost, so right does nothing there.
                    if (this.friendListTab == 2) {
                        this.friendListTab = 2;
                    }
                    else {
                        ++this.friendListTab;
                        if (this.friendListTab == 1) {
                            this.friendBadge = 0;
                            this.strangerBadge = 0;
                            GameMain.instance.showBusy();
                            SoundPlayer.getInstance().play(101);
                        }
                        if (this.friendListTab == 2) {
                            GameMain.instance.showBusy();
                            SoundPlayer.getInstance().play(102);
                        }
                        this.friendListRow = 0;
                        this.friendListTop = 0;
                        this.friendCount = 0;
                        this.friendNames = null;
                        this.friendIds = null;
                        this.friendColumns = null;
                        this.friendPopupDepth = 0;
                        this.active = false;
                        this.friendPopupCursor = 0;
                    }
                }
                else {
                    if (this.confirmChoice == 1) {
                        this.confirmChoice = 1;
                    }
                    else {
                        ++this.confirmChoice;
                    }
                }
            }
            return;
        }
        // Key 17 falls through to soft key 6, the same as key 14 below.
        this.handleSoftKey(6);
    }
    else {
        this.handleSoftKey(6);
    }
}

/*
 * Key handling for the friend, contact and request lists with their popup menus, a three-item
 * menu, a scrolling text view and the profile field editor. All state lives in fields that callers
 * read and set directly.
 */

    /**
     * Event 6 is select and 7 is back. Tab 0 uses the friend arrays, tab 1 the contact arrays, and
     * any other value the request arrays.
     */
    public final void handleSoftKey(int softKeyEvent) {
        if (softKeyEvent == 6) {
            if (!confirmOpen) {
                byte count;
                if (friendListTab == 0) {
                    count = friendCount;
                } else if (friendListTab == 1) {
                    count = strangerCount;
                } else {
                    count = blacklistCount;
                }
                // With an empty list a select press does nothing, so friendListRow + friendListTop is
                // never used on an empty array. Otherwise that sum must stay below count.
                if (count > 0) {
                    if (friendPopupDepth == 1 && active) {
                        if (friendListTab == 0) {
                            // 好友页有新消息标记时菜单多出首项，与 drawFriendList 和上下键一致
                            if (friendBadge == 1) {
                                if (friendPopupCursor == 0) {
                                    if (hasRemainingTime(friendListRow + friendListTop)) {
                                        SoundPlayer.getInstance().play(107);
                                    } else {
                                        GameMain.instance.setStatusText(true, "没有短消息。");
                                    }
                                }
                                if (friendPopupCursor == 1) {
                                    requestSelectedItem();
                                }
                                if (friendPopupCursor == 2) {
                                    if (friendInTeam[friendListTop + friendListRow] == 1) {
                                        // The chat target is set only for the duration of the play
                                        // call and cleared right after it. Anything that needs the
                                        // name or id must read it during that call, because later
                                        // reads see null and 0. The profile, add and delete
                                        // targets below follow the same pattern.
                                        teamRequestName = friendNames[friendListTop + friendListRow][0];
                                        teamRequestId = friendIds[friendListTop + friendListRow];
                                        SoundPlayer.getInstance().play(37);
                                        teamRequestName = null;
                                        teamRequestId = 0L;
                                    } else {
                                        teamRequestName = friendNames[friendListTop + friendListRow][0];
                                        teamRequestId = friendIds[friendListTop + friendListRow];
                                        // Only the offline path resets the key handler, and it
                                        // does so before play(31). The online path goes straight
                                        // to play(37).
                                        GameMain.instance.showBusy();
                                        SoundPlayer.getInstance().play(31);
                                        teamRequestName = null;
                                        teamRequestId = 0L;
                                    }
                                }
                                if (friendPopupCursor == 3) {
                                    playerName = friendNames[friendListTop + friendListRow][0];
                                    blockPlayerId = friendIds[friendListTop + friendListRow];
                                    SoundPlayer.getInstance().play(105);
                                    playerName = null;
                                    blockPlayerId = 0L;
                                }
                                if (friendPopupCursor == 4) {
                                    // This arms the confirm dialog instead of deleting. The next
                                    // select press skips the popup and is handled by the
                                    // confirmChoice branch after this block.
                                    confirmOpen = true;
                                    confirmResult++;
                                }
                                if (friendPopupCursor == 5) {
                                    // The last item of every popup sends action 47.
                                    GameMain.instance.setState((byte) 47, false);
                                }
                            } else {
                                if (friendPopupCursor == 0) {
                                    requestSelectedItem();
                                }
                                if (friendPopupCursor == 1) {
                                    if (friendInTeam[friendListTop + friendListRow] == 1) {
                                        teamRequestName = friendNames[friendListTop + friendListRow][0];
                                        teamRequestId = friendIds[friendListTop + friendListRow];
                                        SoundPlayer.getInstance().play(37);
                                        teamRequestName = null;
                                        teamRequestId = 0L;
                                    } else {
                                        teamRequestName = friendNames[friendListTop + friendListRow][0];
                                        teamRequestId = friendIds[friendListTop + friendListRow];
                                        GameMain.instance.showBusy();
                                        SoundPlayer.getInstance().play(31);
                                        teamRequestName = null;
                                        teamRequestId = 0L;
                                    }
                                }
                                if (friendPopupCursor == 2) {
                                    playerName = friendNames[friendListTop + friendListRow][0];
                                    blockPlayerId = friendIds[friendListTop + friendListRow];
                                    SoundPlayer.getInstance().play(105);
                                    playerName = null;
                                    blockPlayerId = 0L;
                                }
                                if (friendPopupCursor == 3) {
                                    confirmOpen = true;
                                    confirmResult++;
                                }
                                if (friendPopupCursor == 4) {
                                    GameMain.instance.setState((byte) 47, false);
                                }
                            }
                        }
                        if (friendListTab == 1) {
                            // As on the friends tab, the tab's badge adds the short-message
                            // item at index 0 and moves every later item down by one. Both
                            // branches must list the same actions in the same order.
                            if (strangerBadge == 1) {
                                if (friendPopupCursor == 0) {
                                    if (hasRemainingTime(friendListRow + friendListTop)) {
                                        SoundPlayer.getInstance().play(107);
                                    } else {
                                        GameMain.instance.setStatusText(true, "没有短消息。");
                                    }
                                }
                                if (friendPopupCursor == 1) {
                                    requestSelectedItem();
                                }
                                if (friendPopupCursor == 2) {
                                    if (strangerInTeam[friendListTop + friendListRow] == 1) {
                                        teamRequestName = strangerNames[friendListTop + friendListRow][0];
                                        teamRequestId = strangerIds[friendListTop + friendListRow];
                                        SoundPlayer.getInstance().play(37);
                                        teamRequestName = null;
                                        teamRequestId = 0L;
                                    } else {
                                        teamRequestName = strangerNames[friendListTop + friendListRow][0];
                                        teamRequestId = strangerIds[friendListTop + friendListRow];
                                        GameMain.instance.showBusy();
                                        SoundPlayer.getInstance().play(31);
                                        teamRequestName = null;
                                        teamRequestId = 0L;
                                    }
                                }
                                if (friendPopupCursor == 3) {
                                    addFriendName = strangerNames[friendListTop + friendListRow][0];
                                    addFriendId = strangerIds[friendListTop + friendListRow];
                                    SoundPlayer.getInstance().play(103);
                                    addFriendName = null;
                                    addFriendId = 0L;
                                }
                                if (friendPopupCursor == 4) {
                                    playerName = strangerNames[friendListTop + friendListRow][0];
                                    blockPlayerId = strangerIds[friendListTop + friendListRow];
                                    SoundPlayer.getInstance().play(105);
                                    playerName = null;
                                    blockPlayerId = 0L;
                                }
                                if (friendPopupCursor == 5) {
                                    addedName = strangerNames[friendListTop + friendListRow][0];
                                    pendingId = strangerIds[friendListTop + friendListRow];
                                    SoundPlayer.getInstance().play(120);
                                    addedName = null;
                                    pendingId = 0L;
                                    showDeleteStrangerResult = true;
                                }
                                if (friendPopupCursor == 6) {
                                    GameMain.instance.setState((byte) 47, false);
                                }
                            } else {
                                if (friendPopupCursor == 0) {
                                    requestSelectedItem();
                                }
                                if (friendPopupCursor == 1) {
                                    if (strangerInTeam[friendListTop + friendListRow] == 1) {
                                        teamRequestName = strangerNames[friendListTop + friendListRow][0];
                                        teamRequestId = strangerIds[friendListTop + friendListRow];
                                        SoundPlayer.getInstance().play(37);
                                        teamRequestName = null;
                                        teamRequestId = 0L;
                                    } else {
                                        teamRequestName = strangerNames[friendListTop + friendListRow][0];
                                        teamRequestId = strangerIds[friendListTop + friendListRow];
                                        GameMain.instance.showBusy();
                                        SoundPlayer.getInstance().play(31);
                                        teamRequestName = null;
                                        teamRequestId = 0L;
                                    }
                                }
                                if (friendPopupCursor == 2) {
                                    addFriendName = strangerNames[friendListTop + friendListRow][0];
                                    addFriendId = strangerIds[friendListTop + friendListRow];
                                    SoundPlayer.getInstance().play(103);
                                    addFriendName = null;
                                    addFriendId = 0L;
                                }
                                if (friendPopupCursor == 3) {
                                    playerName = strangerNames[friendListTop + friendListRow][0];
                                    blockPlayerId = strangerIds[friendListTop + friendListRow];
                                    SoundPlayer.getInstance().play(105);
                                    playerName = null;
                                    blockPlayerId = 0L;
                                }
                                if (friendPopupCursor == 4) {
                                    addedName = strangerNames[friendListTop + friendListRow][0];
                                    pendingId = strangerIds[friendListTop + friendListRow];
                                    SoundPlayer.getInstance().play(120);
                                    addedName = null;
                                    pendingId = 0L;
                                    showDeleteStrangerResult = true;
                                }
                                if (friendPopupCursor == 5) {
                                    GameMain.instance.setState((byte) 47, false);
                                }
                            }
                        }
                        if (friendListTab == 2) {
                            if (friendPopupCursor == 0) {
                                addFriendName = blacklistNames[friendListTop + friendListRow][0];
                                addFriendId = blacklistIds[friendListTop + friendListRow];
                                SoundPlayer.getInstance().play(103);
                                addFriendName = null;
                                addFriendId = 0L;
                                // Accepting a request also leaves the screen with the same steps
                                // as the back key and closes the popup. Deleting keeps the screen
                                // and only opens its result box (showDeleteBlacklistResult).
                                GameMain.instance.setState((byte) 30, false);
                                GameMain.instance.loadUiImages(0);
                                GameMain.instance.menuPopupOpen = false;
                                GameMain.instance.menuIndex = 4;
                                GameScreen.selectedIndex = 0;
                                friendPopupDepth = 0;
                                active = false;
                            }
                            if (friendPopupCursor == 1) {
                                addedName = blacklistNames[friendListTop + friendListRow][0];
                                pendingId = blacklistIds[friendListTop + friendListRow];
                                SoundPlayer.getInstance().play(121);
                                addedName = null;
                                pendingId = 0L;
                                showDeleteBlacklistResult = true;
                            }
                            if (friendPopupCursor == 2) {
                                GameMain.instance.setState((byte) 47, false);
                                return;
                            }
                        }
                    } else {
                        // The first select press only opens the popup. The item is acted on by the
                        // next press, when friendPopupDepth is 1.
                        friendPopupDepth++;
                        active = true;
                    }
                }
                return;
            }
            // 确认框：0 为确定，1 为取消
            if (confirmChoice == 0) {
                addedName = friendNames[friendListTop + friendListRow][0];
                pendingId = friendIds[friendListTop + friendListRow];
                SoundPlayer.getInstance().play(104);
                addedName = null;
                pendingId = 0L;
                confirmOpen = false;
                confirmResult = 0;
                friendPopupDepth = 0;
                active = false;
                friendPopupCursor = 0;
            }
            if (confirmChoice == 1) {
                confirmOpen = false;
                confirmResult = 0;
                return;
            }
        } else if (softKeyEvent == 7) {
            // Back closes an open popup first. Only when no popup is open does it leave the screen
            // and reset the shared menu state.
            if (active && friendPopupDepth >= 1) {
                friendPopupDepth = 0;
                friendPopupCursor = 0;
                active = false;
            } else {
                cursor = 0;
                GameMain.instance.setState((byte) 30, false);
                GameMain.instance.loadUiImages(0);
                GameMain.instance.menuPopupOpen = false;
                GameMain.instance.menuIndex = 4;
                GameScreen.selectedIndex = 0;
                strangerBadge = 0;
                friendBadge = 0;
            }
            // This runs after either back path, so back always drops a pending confirm, even when
            // it also closed the popup.
            if (confirmOpen) {
                confirmOpen = false;
                confirmResult = 0;
            }
        }
    }

    public final void handleNavigation() {
        // Keys 14, 5 and 17 all select, and key 18 goes back.
        if (GameMain.isKeyDown(14) || GameMain.isKeyDown(5) || GameMain.isKeyDown(17)) handleCommand(6);
        else if (GameMain.isKeyDown(11) || GameMain.isKeyDown(2)) {
            cursor--;
            if (cursor < 0) {
                cursor = 0;
            }
        } else if (GameMain.isKeyDown(13) || GameMain.isKeyDown(8)) {
            cursor++;
            // This menu has three items, so the cursor is clamped to 0..2.
            if (cursor > 2) {
                cursor = 2;
            }
        } else if (GameMain.isKeyDown(18)) handleCommand(7);
    }

    public final void handleCommand(int command) {
        if (command == 6) {
            BaseScreen.getInstance().handleKey((byte) 82);
        } else {
            if (command == 7) {
                cursor = 0;
                GameMain.instance.setState((byte) 80, false);
            }
        }
    }

    public final void moveCursor() {
        if (GameMain.isKeyDown(11) || GameMain.isKeyDown(2)) {
            if (cursor > 0) {
                --cursor;
            } else {
                if (pageIndex3 > 0) {
                    --pageIndex3;
                }
            }
        } else if (GameMain.isKeyDown(13) || GameMain.isKeyDown(8)) {
            // Six lines are visible: the cursor moves within rows 0 to 5 and pageIndex3 moves
            // the window. With 10 lines pageIndex3 stops at 4, so the last reachable line is 5 +
            // 4 = 9. With fewer than 6 lines the cursor stops at the last line and the window
            // never scrolls. menuItems must be set before this runs.
            if (cursor < 5 && cursor < this.menuItems.length - 1) {
                ++cursor;
            } else {
                if (pageIndex3 < menuItems.length - 6) {
                    ++pageIndex3;
                }
            }
        } else if (GameMain.isKeyDown(18)) {
            cursor = 0;
            GameMain.instance.setState((byte) 30, false);
        }
    }

    public final void handleProfileKeys() {
        int optionCount;
        if (GameMain.isKeyDown(14) || GameMain.isKeyDown(5)) {
            // The commit happens before the toggle below. As a result, the press that opens a list
            // writes nothing and the press that closes it stores the highlighted option. editing
            // is only ever true for fields 1 to 3, so index 0 of placeholders is never written
            // here.
            if (editing && fieldCursor != 0) {
                if (fieldCursor == 1) {
                    placeholders[fieldCursor] = this.ageNames[cursor + pageIndex3];
                } else if (fieldCursor == 2) {
                    placeholders[fieldCursor] = this.zodiacNames[cursor + pageIndex3];
                } else if (fieldCursor == 3) {
                    placeholders[fieldCursor] = this.regionNames[cursor + pageIndex3];
                }
            }

            // Every select press restarts the list at its top, both when opening it and after
            // committing.
            cursor = 0;
            pageIndex3 = 0;
            // Fields 0 and 4 are action rows that send their own actions. Only fields 1 to 3 open
            // an option list.
            if (fieldCursor == 0) {
                GameMain.instance.setState((byte) 61, false);
            } else if (fieldCursor == 4) {
                GameMain.instance.setState((byte) 66, false);
            } else {
                editing = !editing;
            }
        } else {
            if (GameMain.isKeyDown(11) || GameMain.isKeyDown(2)) {
                // While a list is open, up and down scroll the list instead of moving between
                // fields. fieldCursor stays clamped to 0..4.
                if (!editing) {
                    --fieldCursor;
                    if (fieldCursor < 0) {
                        fieldCursor = 0;
                    }
                }

                if (editing) {
                    if (cursor > 0) {
                        --cursor;
                    } else {
                        if (pageIndex3 > 0) {
                            --pageIndex3;
                        }
                    }
                }
            } else if (GameMain.isKeyDown(13) || GameMain.isKeyDown(8)) {
                if (!editing) {
                    ++fieldCursor;
                    if (fieldCursor > 4) {
                        fieldCursor = 4;
                    }
                }

                if (editing) {
                    optionCount = 0;
                    if (fieldCursor == 1) {
                        optionCount = this.ageNames.length;
                    } else if (fieldCursor == 2) {
                        optionCount = this.zodiacNames.length;
                    } else if (fieldCursor == 3) {
                        optionCount = this.regionNames.length;
                    }

                    // Four options are visible, so the cursor runs 0 to 3 and pageIndex3 up to
                    // optionCount - 4. With 7 options the last reachable one is 3 + 3 = 6. With 4
                    // or fewer options the list never scrolls.
                    if (cursor < 3 && cursor < optionCount - 1) {
                        ++cursor;
                    } else {
                        if (pageIndex3 < optionCount - 4) {
                            ++pageIndex3;
                        }
                    }
                }
            } else if (GameMain.isKeyDown(18)) {
                handleEditCommand(7);
            } else if (GameMain.isKeyDown(17)) {
                handleEditCommand(6);
            }

        }
    }

    public final void handleEditCommand(int command) {
        // While a list is open, 6 commits the highlighted option and closes the list, and 7 closes
        // it without changing the value.
        if (command == 6 && editing) {
            if (fieldCursor != 0) {
                if (fieldCursor == 1) {
                    placeholders[fieldCursor] = this.ageNames[cursor + pageIndex3];
                } else if (fieldCursor == 2) {
                    placeholders[fieldCursor] = this.zodiacNames[cursor + pageIndex3];
                } else if (fieldCursor == 3) {
                    placeholders[fieldCursor] = this.regionNames[cursor + pageIndex3];
                }
            }

            editing = false;
        } else if (command == 7 && editing) {
            editing = false;
        } else if (command == 6 || command == 7) {
            if (command == 6) {
                SoundPlayer.getInstance().play(61);
            }

            cursor = 0;
            GameMain.instance.setState((byte) 30, false);
        }

    }

/*
 * Key handling for the stall screens. It covers three views chosen by focusIndex, plus a message
 * list. The views share a 4x4 grid cursor, a side column used when mode is not 0, and a pop-up
 * action list while inSubMenu is set.
 */

   /**
    * Keys 1 to 4 move, 7 leaves, and 5 or 6 confirm. A tip or fitting on screen takes priority
    * over all of them.
    */
   public final void handleStallKey(int key) {
      // A raised tip swallows the next key, whatever it is. Only the first flag in this order is
      // cleared per press.
      if(this.showTaxTip) {
         SoundPlayer.getInstance().play(63);
         this.showTaxTip = false;
      } else if(this.showShelfLimitTip) {
         this.showShelfLimitTip = false;
         // Both tips go back to stall screen 62 with restoreFromGame cleared. The level tip also lands
         // in the side column at entry 1.
         GameMain.instance.itemMenu.focusIndex = 0;
         GameMain.instance.itemMenu.restoreFromGame = false;
         GameMain.instance.setState((byte)62, false);
      } else if(this.showLevelTip) {
         this.showLevelTip = false;
         GameMain.instance.itemMenu.focusIndex = 0;
         GameMain.instance.itemMenu.restoreFromGame = false;
         GameMain.instance.setState((byte)62, false);
         GameMain.instance.itemMenu.mode = 1;
         GameMain.instance.itemMenu.columnIndex = 1;
      } else if(this.showFittingRoom) {
         // restore the look that was worn before trying the item on
         this.showFittingRoom = false;
         // fittingSlot names the slot and fittingSavedLook the saved look. Both are zeroed afterwards so
         // no fitting remains pending.
         GameMain.instance.player.updateSlot(this.fittingSlot, this.fittingSavedLook);
         GameMain.instance.player.refreshLook();
         this.fittingSlot = 0;
         this.fittingSavedLook = 0;
         // Returns to view 2, where the try-on was started.
         GameMain.instance.itemMenu.focusIndex = 2;
         GameMain.instance.itemMenu.restoreFromGame = false;
         GameMain.instance.setState((byte)62, false);
      } else {
         // View 0. Views 1 and 2 repeat the same grid moves, but their side column stops at entry
         // 1 instead of 3.
         if(this.focusIndex == 0) {
            if(key != 5 && key != 6) {
               if(key == 1) {
                  if(this.mode == 0) {
                     if(this.inSubMenu) {
                        --this.subCursor;
                        if(this.subCursor < 0) {
                           // The action list wraps around. actionLabels2 must be set whenever
                           // inSubMenu is true, because its length is read here.
                           this.subCursor = this.actionLabels2.length - 1;
                           return;
                        }
                     } else {
                        --this.detailIndex;
                        if(this.detailIndex < 0) {
                           this.detailIndex = 0;
                        }

                        // Scroll up only when the cursor was already on the top row (0..3) before
                        // this press. Coming up from row 1 (4..7) only moves the cursor.
                        if(this.detailIndex == 0 && this.cursor != 4 && this.cursor != 5 && this.cursor != 6 && this.cursor != 7) {
                           --this.pageIndex3;
                           if(this.pageIndex3 < 0) {
                              this.pageIndex3 = 0;
                           }
                        }

                        // Clamp to the same column on the top row. For example, column 2 at cursor
                        // 2 gives -2, which is pulled back to 2.
                        this.cursor -= 4;
                        if(this.colIndex == 0) {
                           if(this.cursor < 0) {
                              this.cursor = 0;
                           }
                        } else if(this.colIndex == 1) {
                           if(this.cursor < 1) {
                              this.cursor = 1;
                           }
                        } else if(this.colIndex == 2) {
                           if(this.cursor < 2) {
                              this.cursor = 2;
                           }
                        } else if(this.colIndex == 3 && this.cursor < 3) {
                           this.cursor = 3;
                        }
                     }
                  } else {
                     --this.columnIndex;
                     if(this.columnIndex < 0) {
                        this.columnIndex = 0;
                     }
                  }
               } else if(key == 2) {
                  if(this.mode == 0) {
                     if(this.inSubMenu) {
                        ++this.subCursor;
                        if(this.subCursor > this.actionLabels2.length - 1) {
                           this.subCursor = 0;
                           return;
                        }
                     } else {
                        ++this.detailIndex;
                        if(this.detailIndex > 3) {
                           this.detailIndex = 3;
                        }

                        // Scroll down only when the cursor was already on the bottom row (12..15).
                        // Scrolling stops at pageIndex3 2.
                        if(this.detailIndex == 3 && this.cursor != 8 && this.cursor != 9 && this.cursor != 10 && this.cursor != 11) {
                           ++this.pageIndex3;
                           if(this.pageIndex3 > 2) {
                              this.pageIndex3 = 2;
                           }
                        }

                        // Clamp to the same column on the bottom row. For example, column 1 at
                        // cursor 13 gives 17, which is pulled back to 13.
                        this.cursor += 4;
                        if(this.colIndex == 0) {
                           if(this.cursor > 12) {
                              this.cursor = 12;
                           }
                        } else if(this.colIndex == 1) {
                           if(this.cursor > 13) {
                              this.cursor = 13;
                           }
                        } else if(this.colIndex == 2) {
                           if(this.cursor > 14) {
                              this.cursor = 14;
                           }
                        } else if(this.colIndex == 3 && this.cursor > 15) {
                           this.cursor = 15;
                        }
                     }
                  } else {
                     ++this.columnIndex;
                     if(this.columnIndex > 3) {
                        this.columnIndex = 3;
                     }
                  }
               } else if(key == 4) {
                  // From the side column this key only returns to the grid; the cursor does not
                  // move on the same press.
                  if(this.mode != 0) {
                     this.mode = 0;
                     return;
                  }

                  if(!this.inSubMenu) {
                     // colIndex and cursor move together, and the clamp keeps the cursor on its
                     // row. For example, row 1 ends at 7.
                     ++this.colIndex;
                     if(this.colIndex > 3) {
                        this.colIndex = 3;
                     }

                     ++this.cursor;
                     if(this.detailIndex == 0) {
                        if(this.cursor > 3) {
                           this.cursor = 3;
                        }
                     } else if(this.detailIndex == 1) {
                        if(this.cursor > 7) {
                           this.cursor = 7;
                        }
                     } else if(this.detailIndex == 2) {
                        if(this.cursor > 11) {
                           this.cursor = 11;
                        }
                     } else if(this.detailIndex == 3 && this.cursor > 15) {
                        this.cursor = 15;
                     }
                  }
               } else if(key == 3) {
                  if(this.mode == 0 && !this.inSubMenu) {
                     // In the first column (0, 4, 8, 12) this key hands control to the side
                     // column. The clamp below then leaves the cursor where it was.
                     if(this.cursor == 0 || this.cursor == 4 || this.cursor == 8 || this.cursor == 12) {
                        this.mode = 1;
                     }

                     --this.colIndex;
                     if(this.colIndex < 0) {
                        this.colIndex = 0;
                     }

                     --this.cursor;
                     if(this.detailIndex == 0) {
                        if(this.cursor < 0) {
                           this.cursor = 0;
                        }
                     } else if(this.detailIndex == 1) {
                        if(this.cursor < 4) {
                           this.cursor = 4;
                        }
                     } else if(this.detailIndex == 2) {
                        if(this.cursor < 8) {
                           this.cursor = 8;
                        }
                     } else if(this.detailIndex == 3 && this.cursor < 12) {
                        this.cursor = 12;
                     }
                  }
               } else if(key == 7) {
                  if(this.inSubMenu) {
                     this.inSubMenu = false;
                  } else {
                     GameMain.instance.setState((byte)30, false);
                     GameMain.instance.resetMenuIndex();
                     GameMain.resetState();
                  }
               }

            } else {
               if(this.mode == 0) {
                  if(this.inSubMenu) {
                     this.selectedItem = GameMain.instance.player.bagItems[this.getSelectedSlot()];
                     if(this.subCursor == 0) {
                        this.inSubMenu = false;
                        // Slot behind the cell, e.g. pageIndex3 2 and cursor 5 give slot 13. An
                        // item already listed is unlisted: its price is cleared, its full count
                        // restored, and one shelf slot returned.
                        if(GameMain.instance.player.bagItems[this.cursor + (this.pageIndex3 << 2)].onStall) {
                           GameMain.instance.player.bagItems[this.cursor + (this.pageIndex3 << 2)].onStall = false;
                           this.selectedItem.price = 0;
                           this.selectedItem.count = this.selectedItem.stock;
                           ++this.rowCount;
                           return;
                        }

                        // A null selection or an item of type 6 is not listed and gets the message
                        // below instead.
                        if(this.selectedItem != null && this.selectedItem.type != 6) {
                           // A listing beyond the free slots drives rowCount to -1. It is put back
                           // to 0, nothing is listed, and the shelf tip waits for the next key.
                           --this.rowCount;
                           if(this.rowCount < 0) {
                              this.rowCount = 0;
                              this.showShelfLimitTip = true;
                              return;
                           }

                           // Marks the slot before opening screen 70. GameMain.listIndex receives the
                           // same bag index.
                           GameMain.instance.player.bagItems[this.cursor + (this.pageIndex3 << 2)].onStall = true;
                           GameMain.instance.listIndex = this.cursor + (this.pageIndex3 << 2);
                           GameMain.instance.setState((byte)70, false);
                           return;
                        }

                        GameMain.instance.setStatusText(true, "\u4efb\u52a1\u7269\u54c1\u4e0d\u80fd\u6446\u644a\uff01");
                        return;
                     }

                     if(this.subCursor == 1) {
                        GameMain.instance.setState((byte)46, false);
                        return;
                     }
                  } else {
                     // Confirm in the grid does nothing until initialized is set.
                     if(!this.initialized) {
                        return;
                     }

                     // The action list opens only on an occupied slot.
                     if(GameMain.instance.player.bagItems[this.getSelectedSlot()] != null) {
                        this.inSubMenu = true;
                        return;
                     }
                  }
               } else {
                  if(this.columnIndex == 0) {
                     GameMain.instance.setState((byte)67, false);
                     return;
                  }

                  if(this.columnIndex == 1) {
                     // Level 3 and below get the level tip instead of screen 68.
                     if(GameMain.instance.player.level <= 3) {
                        this.showLevelTip = true;
                        return;
                     }

                     GameMain.instance.setState((byte)68, false);
                     return;
                  }

                  if(this.columnIndex == 2) {
                     // items is rebuilt from the bag on every press, so it holds exactly the
                     // listed items in bag order. With none listed, a message replaces the tax
                     // tip.
                     this.items.removeAllElements();

                     for(int i = 0; i < GameMain.instance.player.bagItems.length; ++i) {
                        if(GameMain.instance.player.bagItems[i] != null && GameMain.instance.player.bagItems[i].onStall) {
                           this.items.addElement(GameMain.instance.player.bagItems[i]);
                        }
                     }

                     if(this.items.size() != 0) {
                        this.showTaxTip = true;
                        return;
                     }

                     GameMain.instance.setStatusText(true, "\u6ca1\u6709\u6446\u644a\u7269\u54c1\uff01");
                     return;
                  }

                  if(this.columnIndex == 3) {
                     GameMain.instance.setState((byte)69, false);
                     return;
                  }
               }
            }
         } else if(this.focusIndex == 1) {
            if(key != 5 && key != 6) {
               if(key == 1) {
                  if(this.mode == 0) {
                     if(this.inSubMenu) {
                        --this.subCursor;
                        if(this.subCursor < 0) {
                           this.subCursor = this.actionLabels2.length - 1;
                           return;
                        }
                     } else {
                        --this.detailIndex;
                        if(this.detailIndex < 0) {
                           this.detailIndex = 0;
                        }

                        if(this.detailIndex == 0 && this.cursor != 4 && this.cursor != 5 && this.cursor != 6 && this.cursor != 7) {
                           --this.pageIndex3;
                           if(this.pageIndex3 < 0) {
                              this.pageIndex3 = 0;
                           }
                        }

                        this.cursor -= 4;
                        if(this.colIndex == 0) {
                           if(this.cursor < 0) {
                              this.cursor = 0;
                           }
                        } else if(this.colIndex == 1) {
                           if(this.cursor < 1) {
                              this.cursor = 1;
                           }
                        } else if(this.colIndex == 2) {
                           if(this.cursor < 2) {
                              this.cursor = 2;
                           }
                        } else if(this.colIndex == 3 && this.cursor < 3) {
                           this.cursor = 3;
                        }
                     }
                  } else {
                     --this.columnIndex;
                     if(this.columnIndex < 0) {
                        this.columnIndex = 0;
                     }
                  }
               } else if(key == 2) {
                  if(this.mode == 0) {
                     if(this.inSubMenu) {
                        ++this.subCursor;
                        if(this.subCursor > this.actionLabels2.length - 1) {
                           this.subCursor = 0;
                           return;
                        }
                     } else {
                        ++this.detailIndex;
                        if(this.detailIndex > 3) {
                           this.detailIndex = 3;
                        }

                        if(this.detailIndex == 3 && this.cursor != 8 && this.cursor != 9 && this.cursor != 10 && this.cursor != 11) {
                           ++this.pageIndex3;
                           if(this.pageIndex3 > 2) {
                              this.pageIndex3 = 2;
                           }
                        }

                        this.cursor += 4;
                        if(this.colIndex == 0) {
                           if(this.cursor > 12) {
                              this.cursor = 12;
                           }
                        } else if(this.colIndex == 1) {
                           if(this.cursor > 13) {
                              this.cursor = 13;
                           }
                        } else if(this.colIndex == 2) {
                           if(this.cursor > 14) {
                              this.cursor = 14;
                           }
                        } else if(this.colIndex == 3 && this.cursor > 15) {
                           this.cursor = 15;
                        }
                     }
                  } else {
                     // This view's side column has only entries 0 and 1.
                     ++this.columnIndex;
                     if(this.columnIndex > 1) {
                        this.columnIndex = 1;
                     }
                  }
               } else if(key == 4) {
                  if(this.mode != 0) {
                     this.mode = 0;
                     return;
                  }

                  if(!this.inSubMenu) {
                     ++this.colIndex;
                     if(this.colIndex > 3) {
                        this.colIndex = 3;
                     }

                     ++this.cursor;
                     if(this.detailIndex == 0) {
                        if(this.cursor > 3) {
                           this.cursor = 3;
                        }
                     } else if(this.detailIndex == 1) {
                        if(this.cursor > 7) {
                           this.cursor = 7;
                        }
                     } else if(this.detailIndex == 2) {
                        if(this.cursor > 11) {
                           this.cursor = 11;
                        }
                     } else if(this.detailIndex == 3 && this.cursor > 15) {
                        this.cursor = 15;
                     }
                  }
               } else if(key == 3) {
                  if(this.mode == 0 && !this.inSubMenu) {
                     if(this.cursor == 0 || this.cursor == 4 || this.cursor == 8 || this.cursor == 12) {
                        this.mode = 1;
                     }

                     --this.colIndex;
                     if(this.colIndex < 0) {
                        this.colIndex = 0;
                     }

                     --this.cursor;
                     if(this.detailIndex == 0) {
                        if(this.cursor < 0) {
                           this.cursor = 0;
                        }
                     } else if(this.detailIndex == 1) {
                        if(this.cursor < 4) {
                           this.cursor = 4;
                        }
                     } else if(this.detailIndex == 2) {
                        if(this.cursor < 8) {
                           this.cursor = 8;
                        }
                     } else if(this.detailIndex == 3 && this.cursor < 12) {
                        this.cursor = 12;
                     }
                  }
               } else if(key == 7) {
                  if(this.inSubMenu) {
                     this.inSubMenu = false;
                  } else {
                     // Leaving this view resets the cursor, calls resetState with 6 and clears
                     // menuOpen.
                     this.cursor = 0;
                     GameMain.instance.player.resetState((byte)6);
                     GameMain.instance.setState((byte)30, false);
                     GameMain.instance.menuOpen = false;
                     GameMain.instance.resetMenuIndex();
                     GameMain.resetState();
                  }
               }

            } else {
               if(this.mode == 0) {
                  // items is a flat list indexed by cursor alone, without the page offset. This
                  // clamps the cursor to its last entry.
                  if(this.cursor > this.items.size() - 1) {
                     this.cursor = this.items.size() - 1;
                  }

                  if(this.inSubMenu) {
                     if(this.subCursor == 0) {
                        this.selectedItem = (Item)this.items.elementAt(this.cursor);
                        this.focusIndex = 1;
                        GameMain.instance.setState((byte)46, false);
                        return;
                     }

                     if(this.subCursor == 1) {
                        return;
                     }
                  } else {
                     if(this.cursor < 0) {
                        this.cursor = 0;
                     }

                     if(!this.initialized) {
                        return;
                     }

                     if(this.items.size() != 0 && this.items.elementAt(this.cursor) != null) {
                        this.inSubMenu = true;
                        return;
                     }
                  }
               } else {
                  if(this.columnIndex == 0) {
                     GameMain.instance.setState((byte)65, false);
                     GameMain.instance.itemMenu.listLoaded = false;
                     return;
                  }

                  if(this.columnIndex == 1) {
                     GameMain.instance.showConfirm(true, "\u4f60\u786e\u5b9a\u8981\u6536\u644a\u5417\uff1f", 5);
                     return;
                  }
               }

            }
         } else if(this.focusIndex == 2) {
            // View 2 uses the same grid moves. Its side column has only entries 0 and 1.
            if(key != 5 && key != 6) {
               if(key == 1) {
                  if(this.mode == 0) {
                     if(this.inSubMenu) {
                        --this.subCursor;
                        if(this.subCursor < 0) {
                           this.subCursor = this.actionLabels2.length - 1;
                           return;
                        }
                     } else {
                        --this.detailIndex;
                        if(this.detailIndex < 0) {
                           this.detailIndex = 0;
                        }

                        if(this.detailIndex == 0 && this.cursor != 4 && this.cursor != 5 && this.cursor != 6 && this.cursor != 7) {
                           --this.pageIndex3;
                           if(this.pageIndex3 < 0) {
                              this.pageIndex3 = 0;
                           }
                        }

                        this.cursor -= 4;
                        if(this.colIndex == 0) {
                           if(this.cursor < 0) {
                              this.cursor = 0;
                           }
                        } else if(this.colIndex == 1) {
                           if(this.cursor < 1) {
                              this.cursor = 1;
                           }
                        } else if(this.colIndex == 2) {
                           if(this.cursor < 2) {
                              this.cursor = 2;
                           }
                        } else if(this.colIndex == 3 && this.cursor < 3) {
                           this.cursor = 3;
                        }
                     }
                  } else {
                     --this.columnIndex;
                     if(this.columnIndex < 0) {
                        this.columnIndex = 0;
                     }
                  }
               } else if(key == 2) {
                  if(this.mode == 0) {
                     if(this.inSubMenu) {
                        ++this.subCursor;
                        if(this.subCursor > this.actionLabels2.length - 1) {
                           this.subCursor = 0;
                           return;
                        }
                     } else {
                        ++this.detailIndex;
                        if(this.detailIndex > 3) {
                           this.detailIndex = 3;
                        }

                        if(this.detailIndex == 3 && this.cursor != 8 && this.cursor != 9 && this.cursor != 10 && this.cursor != 11) {
                           ++this.pageIndex3;
                           if(this.pageIndex3 > 2) {
                              this.pageIndex3 = 2;
                           }
                        }

                        this.cursor += 4;
                        if(this.colIndex == 0) {
                           if(this.cursor > 12) {
                              this.cursor = 12;
                           }
                        } else if(this.colIndex == 1) {
                           if(this.cursor > 13) {
                              this.cursor = 13;
                           }
                        } else if(this.colIndex == 2) {
                           if(this.cursor > 14) {
                              this.cursor = 14;
                           }
                        } else if(this.colIndex == 3 && this.cursor > 15) {
                           this.cursor = 15;
                        }
                     }
                  } else {
                     ++this.columnIndex;
                     if(this.columnIndex > 1) {
                        this.columnIndex = 1;
                     }
                  }
               } else if(key == 4) {
                  if(this.mode != 0) {
                     this.mode = 0;
                     return;
                  }

                  if(!this.inSubMenu) {
                     ++this.colIndex;
                     if(this.colIndex > 3) {
                        this.colIndex = 3;
                     }

                     ++this.cursor;
                     if(this.detailIndex == 0) {
                        if(this.cursor > 3) {
                           this.cursor = 3;
                        }
                     } else if(this.detailIndex == 1) {
                        if(this.cursor > 7) {
                           this.cursor = 7;
                        }
                     } else if(this.detailIndex == 2) {
                        if(this.cursor > 11) {
                           this.cursor = 11;
                        }
                     } else if(this.detailIndex == 3 && this.cursor > 15) {
                        this.cursor = 15;
                     }
                  }
               } else if(key == 3) {
                  if(this.mode == 0 && !this.inSubMenu) {
                     if(this.cursor == 0 || this.cursor == 4 || this.cursor == 8 || this.cursor == 12) {
                        this.mode = 1;
                     }

                     --this.colIndex;
                     if(this.colIndex < 0) {
                        this.colIndex = 0;
                     }

                     --this.cursor;
                     if(this.detailIndex == 0) {
                        if(this.cursor < 0) {
                           this.cursor = 0;
                        }
                     } else if(this.detailIndex == 1) {
                        if(this.cursor < 4) {
                           this.cursor = 4;
                        }
                     } else if(this.detailIndex == 2) {
                        if(this.cursor < 8) {
                           this.cursor = 8;
                        }
                     } else if(this.detailIndex == 3 && this.cursor < 12) {
                        this.cursor = 12;
                     }
                  }
               } else if(key == 7) {
                  if(this.inSubMenu) {
                     this.inSubMenu = false;
                  } else {
                     this.cursor = 0;
                     GameMain.instance.setState((byte)30, false);
                     GameMain.instance.resetMenuIndex();
                     GameMain.resetState();
                  }
               }

            } else {
               if(this.mode == 0) {
                  if(this.cursor > this.items.size() - 1) {
                     this.cursor = this.items.size() - 1;
                  }

                  if(this.inSubMenu) {
                     this.selectedItem = (Item)this.items.elementAt(this.cursor);
                     if(this.subCursor == 0) {
                        // This choice only shows the waiting screen, sets menuMode to 1 and plays
                        // sound 48 here.
                        GameMain.instance.showBusy();
                        GameMain.instance.menuMode = 1;
                        SoundPlayer.getInstance().play(48);
                        return;
                     }

                     if(this.subCursor == 1) {
                        // Only item types 1 and 8 can be tried on.
                        if(this.selectedItem.type != 1 && this.selectedItem.type != 8) {
                           GameMain.instance.setStatusText(true, "\u4e0d\u80fd\u8bd5\u7a7f");
                           return;
                        }

                        // If either of the low two bits of checkEquipFit's result is set, the
                        // try-on stops here without a message.
                        if((checkEquipFit(this.selectedItem) & 3) > 0) {
                           return;
                        }

                        short previousLook;
                        // The slot is recorded first and then the look currently in it, so the
                        // showFittingRoom branch can restore both.
                        this.fittingSlot = this.selectedItem.equipSlot;
                        GameState state = GameMain.instance.player;
                        // remember the look worn in this slot before trying the item on
                        lookup: {
                           // Several slots share one look field: 1, 4, 5 and 6 body; 2 and 7 head;
                           // 15 and 16 mount. Slot 10 and unlisted slots save 0. Every path
                           // assigns previousLook, as Java requires before it is read.
                           switch(this.fittingSlot) {
                           case 1:
                              previousLook = state.bodyLook;
                              break lookup;
                           case 2:
                              previousLook = state.headLook;
                              break lookup;
                           case 3:
                              previousLook = state.legLook;
                              break lookup;
                           case 4:
                              previousLook = state.bodyLook;
                              break lookup;
                           case 5:
                              previousLook = state.bodyLook;
                              break lookup;
                           case 6:
                              previousLook = state.bodyLook;
                              break lookup;
                           case 7:
                              previousLook = state.headLook;
                              break lookup;
                           case 8:
                              previousLook = state.footLook;
                              break lookup;
                           case 9:
                              previousLook = state.handLook;
                              break lookup;
                           case 10:
                           default:
                              previousLook = 0;
                              break lookup;
                           case 11:
                              previousLook = state.weaponLook;
                              break lookup;
                           case 12:
                              previousLook = state.shieldLook;
                              break lookup;
                           case 13:
                              previousLook = state.neckLook;
                              break lookup;
                           case 14:
                              previousLook = state.backLook;
                              break lookup;
                           case 15:
                              previousLook = state.mountLook;
                              break lookup;
                           case 16:
                              previousLook = state.mountLook;
                              break lookup;
                           case 17:
                              previousLook = state.wingLook;
                           }
                        }

                        this.fittingSavedLook = previousLook;
                        GameMain.instance.player.updateSlot(this.fittingSlot, this.selectedItem.appearanceId);
                        GameMain.instance.player.refreshLook();
                        // The next key of any kind restores the saved look through the
                        // showFittingRoom branch.
                        this.showFittingRoom = true;
                        return;
                     }

                     if(this.subCursor == 2) {
                        // Items bought by amount open screen 71 instead of the purchase prompt.
                        if(Item.isBoughtByAmount(this.selectedItem)) {
                           GameMain.instance.setState((byte)71, false);
                           return;
                        }

                        // A purchase is always for one unit. buyCount and buyPrice keep the
                        // quantity and unit price being confirmed, so a price of 250 shows a total
                        // of 250.
                        this.selectedItem.count = 1;
                        this.selectedItem.buyCount = this.selectedItem.count;
                        this.selectedItem.buyPrice = this.selectedItem.price;
                        short buyMoney = (short)(this.selectedItem.count * this.selectedItem.price);
                        (new StringBuffer()).append("buyMoney=======").append(buyMoney).toString();
                        // The total in the prompt is computed as an int, so it is not bounded by
                        // buyMoney's short range. The answer returns with id 6.
                        GameMain.instance.showConfirm(true, (new StringBuffer()).append("\u60a8\u786e\u5b9a\u8981\u82b1\u8d39").append(this.selectedItem.count * this.selectedItem.price).append("\u91d1\u5e01\u8d2d\u4e70").append(GameMain.instance.player.alternateName).append("\u7684").append(this.selectedItem.name).append("\u5417\uff1f").toString(), 6);
                        return;
                     }
                  } else {
                     if(this.cursor < 0) {
                        this.cursor = 0;
                     }

                     if(!this.initialized) {
                        return;
                     }

                     // This view checks for an empty list before reading the element at cursor.
                     if(this.items.size() != 0 && this.items.elementAt(this.cursor) != null) {
                        this.inSubMenu = true;
                        return;
                     }
                  }
               } else {
                  if(this.columnIndex == 0) {
                     // subTabIndex records where chat was opened from: 1 here, 2 from the message
                     // list.
                     this.subTabIndex = 1;
                     // 私聊 (channel 3 of the chat form) with the stall owner as the target
                     GameMain.instance.chatInput = GameMain.instance.player.alternateName;
                     GameMain.instance.chatChannel = 3;
                     GameMain.instance.openChat();
                     return;
                  }

                  if(this.columnIndex == 1) {
                     GameMain.instance.setState((byte)30, true);
                     GameMain.instance.resetMenuIndex();
                     GameMain.resetState();
                     // Focus goes back to view 0 for the next visit.
                     this.focusIndex = 0;
                     return;
                  }
               }

            }
         }
      }
   }

   /**
    * Keys for the message list. Three lines are visible, and the chosen message is cursor +
    * pageIndex3. For example, five messages allow pageIndex3 up to 2 and an index up to 4.
    */
   public final void handleMessageKey(int key) {
      if(key != 6 && key != 5) {
         if(key == 1) {
            // Any move closes the action list, so messageIndex cannot change while the list is open.
            this.inSubMenu = false;
            if(this.cursor > 0) {
               --this.cursor;
            } else if(this.pageIndex3 > 0) {
               --this.pageIndex3;
            }
         } else if(key == 2) {
            this.inSubMenu = false;
            // The cursor moves within the three visible lines and never past the last message.
            // After that the window scrolls while its top is below size - 3.
            if(this.cursor < 2 && this.cursor < this.messages.size() - 1) {
               ++this.cursor;
            } else if(this.pageIndex3 < this.messages.size() - 3) {
               ++this.pageIndex3;
            }
         } else if(key == 7) {
            // Leaving returns to stall screen 62 in view 1, with side entry 0 selected.
            GameMain.instance.itemMenu.focusIndex = 1;
            GameMain.instance.itemMenu.restoreFromGame = false;
            GameMain.instance.setState((byte)62, false);
            GameMain.instance.itemMenu.mode = 1;
            GameMain.instance.itemMenu.columnIndex = 0;
         }
      } else {
         // Confirm is ignored unless choiceGroup exists and has entries.
         if(GameMain.instance.choiceGroup == null || GameMain.instance.choiceGroup.size() <= 0) {
            return;
         }

         if(this.inSubMenu) {
            if(this.subCursor == 0) {
               this.subTabIndex = 2;
               // messageIndex was set at the end of the previous call, the press that opened the
               // action list.
               String line = (String)this.messages.elementAt(this.messageIndex);
               String target = null;
               // pick the sender's name out of the message line
               if(line.indexOf("\u4e8e") == -1) {
                  if(line.indexOf("\uff1e") == -1) {
                     target = line.substring(1, line.indexOf(":"));
                  } else {
                     target = line.substring(line.indexOf("\uff1e") + 1, line.indexOf(":"));
                  }
               } else {
                  target = line.substring(1, line.indexOf("\uff08"));
               }
               // 私聊 (channel 3 of the chat form) with the sender as the target
               GameMain.instance.chatInput = target;
               GameMain.instance.chatChannel = 3;
               GameMain.instance.openChat();
            } else if(this.subCursor != 1 && this.subCursor == 2) {
               ;
            }
         } else {
            this.inSubMenu = true;
         }
      }

      // This runs after every key, so messageIndex always matches the cursor and scroll shown.
      this.messageIndex = this.cursor + this.pageIndex3;
   }

/*
 * Holds cursor, scroll and selection state for the shop, sell, bag, NPC text, task, equipment and
 * NPC service screens; each handle method takes one key code, with 5 and 6 both acting as confirm
 * and 7 as back.
 */

    /** Process input for the shop screen. */
    public final void handleShopInput(int keyCode) {
        if (keyCode == 6 || keyCode == 5) {
            if (itemTitles != null && itemTitles.length > 0) {
                if (!inSubMenu) {
                    inSubMenu = true;
                } else {
                    switch (subCursor) {
                        case 0 :
                            if (selectedIndex == 0) {
                                String msg = "";
                                // 0 is success; 1, 2 and 3 pick the failure text and -1 the
                                // wrong-amount text. Any other value leaves msg empty.
                                int ret = GameScreen.getInstance().buyItemAction();
                                switch (ret) {
                                    case 3 :
                                        msg = "\u91d1\u5e01\u548c\u5305\u88f9\u4e0d\u8db3\uff01";
                                        break;
                                    case 2 :
                                        msg = "\u5305\u88f9\u7a7a\u95f4\u4e0d\u8db3\uff01";
                                        break;
                                    case 1 :
                                        msg = "\u91d1\u5e01\u4e0d\u8db3\uff01";
                                        break;
                                    case 0 :
                                        SoundPlayer.getInstance().play(49);
                                        msg = "\u8d2d\u4e70\u4e2d\u8bf7\u7a0d\u5019";
                                        break;
                                    case -1 :
                                        msg = "\u8d2d\u4e70\u6570\u91cf\u6709\u8bef\uff01";
                                        break;
                                    default :
                                        break;
                                }
                                // Success only plays the sound; the box is shown for the other
                                // results that have a text.
                                if (ret != 0 && !msg.equals("")) {
                                    GameMain.instance.setStatusText(true, msg);
                                }
                                // Closing the action list after buying or selling puts the next
                                // confirm back at the first step.
                                inSubMenu = false;
                                subCursor = 0;
                            } else {
                                GameScreen.getInstance().sellItemAction();
                                inSubMenu = false;
                                subCursor = 0;
                            }
                            break;
                        case 1 :
                            GameMain.instance.setState((byte) 51, false);
                            break;
                        case 2 :
                            // 0 asks for details of the buy list, 1 for the sell list.
                            GameScreen.getInstance().showItemDetail(selectedIndex == 0 ? 0 : 1,
                                    sellState);
                            break;
                        default :
                            break;
                    }
                }
            }
        } else if (keyCode == 1) {
            if (itemTitles == null || itemTitles.length <= 0) {
                return;
            }
            if (!inSubMenu) {
                if (cursor > 0) {
                    cursor--;
                } else if (pageIndex3 > 0) {
                    pageIndex3--;
                }
                // Clamped at 0 so the first row stays selected when going up from the top.
                sellState = --sellState < 0 ? (byte) 0 : sellState;
            } else {
                subCursor--;
                if (subCursor < 0) {
                    subCursor = 0;
                }
            }
        } else if (keyCode == 2) {
            if (itemTitles == null || itemTitles.length <= 0) {
                return;
            }
            if (!inSubMenu) {
                // Five rows are visible: the cursor moves within rows 0 to 4, then the window
                // scrolls, up to itemTitles.length - 5.
                if (cursor < 4 && cursor < itemTitles.length - 1) {
                    cursor++;
                } else if (pageIndex3 < itemTitles.length - 5) {
                    pageIndex3++;
                }
                sellState = (byte) (++sellState >= itemTitles.length ? itemTitles.length - 1 : (int) sellState);
            } else {
                subCursor++;
                // the shop's own options
                if (subCursor > confirmOptions.length - 1) {
                    subCursor = confirmOptions.length - 1;
                }
            }
        } else if (keyCode == 4) {
            if (itemTitles == null || itemTitles.length <= 0) {
                return;
            }
            // gold is a running total of amount times price for the current row. Buying wraps past
            // 99 back to 0; for example, with price 10 and amount 99 (total 990), one more gives
            // 100, which wraps to 0, and the total goes to 990 + 10 - 1000 = 0.
            short cnt = (short) (GameScreen.getInstance().itemCounts[sellState] + 1);
            int totalMoney = GameScreen.getInstance().gold
                    + (selectedIndex == 0
                        ? GameScreen.getInstance().itemDefs[sellState].buyPrice
                        : GameScreen.getInstance().itemDefs[sellState].sellPrice);
            // wrap the amount around and take back the money counted for it
            switch (selectedIndex) {
                case 0 :
                    if (cnt > 99) {
                        cnt = 0;
                        totalMoney -= GameScreen.getInstance().itemDefs[sellState].buyPrice * 100;
                    }
                    break;
                case 1 :
                    // Selling wraps past itemValues. With cap 5 and price 20: amount 5 (total 100)
                    // goes to 6, wraps to 0, and the total becomes 100 + 20 - 20 * 6 = 0.
                    if (cnt > this.itemValues[sellState]) {
                        cnt = 0;
                        totalMoney -= GameScreen.getInstance().itemDefs[sellState].sellPrice
                                * (this.itemValues[sellState] + 1);
                    }
                    break;
                default :
                    break;
            }
            GameScreen.getInstance().itemCounts[sellState] = cnt;
            GameScreen.getInstance().gold = totalMoney;
        } else if (keyCode == 3) {
            if (itemTitles == null || itemTitles.length <= 0) {
                return;
            }
            // Decreasing below 0 wraps to the top amount and adds that whole amount back. With buy
            // price 10: amount 0 (total 0) becomes 99 and the total becomes 0 - 10 + 1000 = 990.
            short cnt = (short) (GameScreen.getInstance().itemCounts[sellState] - 1);
            int totalMoney = GameScreen.getInstance().gold
                    - (selectedIndex == 0
                        ? GameScreen.getInstance().itemDefs[sellState].buyPrice
                        : GameScreen.getInstance().itemDefs[sellState].sellPrice);
            switch (selectedIndex) {
                case 0 :
                    if (cnt < 0) {
                        cnt = 99;
                        totalMoney += GameScreen.getInstance().itemDefs[sellState].buyPrice * 100;
                    }
                    break;
                case 1 :
                    if (cnt < 0) {
                        cnt = this.itemValues[sellState];
                        totalMoney += GameScreen.getInstance().itemDefs[sellState].sellPrice
                                * (this.itemValues[sellState] + 1);
                    }
                    break;
                default :
                    break;
            }
            GameScreen.getInstance().itemCounts[sellState] = cnt;
            GameScreen.getInstance().gold = totalMoney;
        } else if (keyCode == 7) {
            // Back first closes an open action list and only leaves the shop on a second press.
            if (inSubMenu) {
                inSubMenu = false;
                subCursor = 0;
                return;
            }
            // Cleared before leaving so the next shop opens in no mode at its first row.
            selectedIndex = -1;
            sellState = 0;
            GameMain.instance.setState((byte) 30, false);
        }
    }

    public final void handleSellInput(int keyCode) {
        if (keyCode == 6 || keyCode == 5) {
            SoundPlayer.getInstance().play(50);
            GameMain.instance.setStatusText(true, "正在出售物品请稍候.");
        } else if (keyCode == 1) {
            if (cursor > 0) {
                cursor--;
            } else if (pageIndex3 > 0) {
                pageIndex3--;
            }
        } else if (keyCode == 2) {
            // The sell list shows three rows at a time.
            if (cursor < 2 && cursor < GameMain.instance.sellList.size() - 1) {
                cursor++;
            } else if (pageIndex3 < GameMain.instance.sellList.size() - 3) {
                pageIndex3++;
            }
        } else if (keyCode == 7) {
            GameMain.instance.setState((byte) 50, false);
        }
    }

    /** Process input for the skill screen. */
    public final void handleSkillPanelInput(int keyCode) {
        if (colOffset != 2) {
            if (keyCode == 6 || keyCode == 5) {
                if (this.inSubMenu) {
                    if (this.subCursor == 0) {
                        // Row index is cursor plus pageIndex3 into the skill list.
                        this.selectedSkill = GameMain.instance.player.skills[this.cursor + this.pageIndex3];
                        GameMain.instance.setState((byte) 37, false);
                    } else {
                        // The second action switches to choosing a shortcut slot for the
                        // highlighted entry.
                        this.colOffset = 2;
                    }
                    this.inSubMenu = false;
                } else {
                    this.inSubMenu = true;
                }
            } else if (keyCode == 1) {
                if (this.inSubMenu) {
                    this.subCursor = 0;
                } else if (this.cursor > 0) {
                    this.cursor--;
                } else if (this.pageIndex3 > 0) {
                    this.pageIndex3--;
                }
            } else if (keyCode == 2) {
                if (this.inSubMenu) {
                    this.subCursor = 1;
                } else {
                    // Six rows are visible, cursor 0 to 5; with fewer entries the cursor stops at
                    // the last one, and an empty skill list gives -1, so it never moves.
                    int maxRow = GameMain.instance.player.skills.length >= 6
                            ? 5
                            : GameMain.instance.player.skills.length - 1;
                    if (this.cursor < maxRow) {
                        this.cursor++;
                    } else if (this.pageIndex3 < GameMain.instance.player.skills.length - 6)
                    {
                        this.pageIndex3++;
                    }
                }
            } else if (keyCode == 7) {
                if (this.inSubMenu) {
                    this.inSubMenu = false;
                } else {
                    this.selectedSkill = null;
                    GameMain.instance.setState((byte) 30, false);
                    GameMain.instance.resetMenuIndex();
                    GameMain.resetState();
                    SoundPlayer.getInstance().play(34);
                }
            }
        } else if (this.colOffset == 2) {
            if (keyCode == 6 || keyCode == 5) {
                // Assigning a shortcut drops back to the list in state 1.
                this.colOffset = 1;
                this.subCursor = 0;
                int cell = this.cursor + this.pageIndex3;
                GameMain.instance.player.assignShortcut(this.chosenShortcutSlot, cell, 1);
            } else if (keyCode == 4) {
                this.chosenShortcutSlot++;
                if (this.chosenShortcutSlot > 5) {
                    this.chosenShortcutSlot = 0;
                }
            } else if (keyCode == 3) {
                this.chosenShortcutSlot--;
                if (this.chosenShortcutSlot < 0) {
                    this.chosenShortcutSlot = 5;
                }
            } else if (keyCode == 7) {
                this.colOffset = 1;
            }
        }
    }

    /** Process input for the note screen. */
    public final void handleNoteScreenInput(int keyCode) {
        if (keyCode == 6 || keyCode == 5) {
            // only act once the text has been scrolled to its end
            if (wrappedNoteLineCount < 9 || scrollOffset == wrappedNoteLineCount - 8) {
                int missionId = GameScreen.getInstance().missionId;
                // counter is set from the task type in handleMissionListInput; type 4 is never set
                // there.
                switch (chosenTaskType) {
                    case 1 :
                        GameMain.instance.setState((byte) 41, false);
                        break;
                    case 2 :
                        GameMain.instance.showBusy();
                        SoundPlayer.getInstance().play(52);
                        break;
                    case 3 :
                        // The old panel is released before the new one is built.
                        GameMain.instance.taskPanel = null;
                        GameMain.instance.taskPanel = new TaskPanel(missionId);
                        SoundPlayer.getInstance().play(43);
                        break;
                    case 4 :
                        GameMain.instance.setState((byte) 30, false);
                        break;
                    default :
                        break;
                }
            }
        } else if (keyCode == 1) {
            if (wrappedNoteLineCount > 8) {
                scrollOffset--;
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                }
            }
            if (wrappedNoteLineCount < 9) {
                // For short text, 8 marks the position past the last line. Going up from it lands
                // on wrappedNoteLineCount - 1; for example, with 5 lines the cursor goes 4, then 8, then back
                // to 4.
                if (cursor == 8) {
                    cursor = wrappedNoteLineCount;
                }
                cursor--;
                if (cursor < 0) {
                    cursor = 0;
                }
            } else if (cursor > 0) {
                cursor--;
            } else if (pageIndex3 < 0) {
                // pageIndex3 moves in steps of 20 and is never raised above 0.
                pageIndex3 += 20;
            }
        } else if (keyCode == 2) {
            if (wrappedNoteLineCount > 8) {
                scrollOffset++;
                // scrollOffset stays in 0 to wrappedNoteLineCount - 8.
                if (scrollOffset > wrappedNoteLineCount - 8) {
                    scrollOffset = wrappedNoteLineCount - 8;
                }
            }
            if (wrappedNoteLineCount < 9) {
                cursor++;
                if (cursor > wrappedNoteLineCount - 1) {
                    cursor = 8;
                }
            } else {
                if (cursor < 8 && cursor < wrappedNoteLineCount - 1) {
                    cursor++;
                } else if (pageIndex3 < wrappedNoteLineCount - 9) {
                    pageIndex3 -= 20;
                }
                if (pageIndex3 <= -20 * (wrappedNoteLineCount - 9)) {
                    pageIndex3 = -20 * (wrappedNoteLineCount - 8);
                }
            }
        } else if (keyCode == 7) {
            GameMain.instance.setState((byte) 41, false);
        }
    }

    /** Process input for the task/mission screen. */
    public final void handleTaskInput(int keyCode) {
        if (keyCode == 6 || keyCode == 5) {
            // The first column of the selected row must hold a decimal mission id; otherwise
            // parseInt throws NumberFormatException.
            GameScreen.getInstance().missionId = Integer.parseInt(GameScreen.getInstance().taskRows[this.cursor + this.pageIndex3][0]);
            GameMain.instance.showBusy();
            GameMain.instance.taskPanel = null;
            GameMain.instance.taskPanel = new TaskPanel(GameScreen.getInstance().missionId);
            SoundPlayer.getInstance().play(43);
        } else if (keyCode == 1) {
            if (cursor > 0) {
                cursor--;
            } else if (pageIndex3 > 0) {
                pageIndex3--;
            }
        } else if (keyCode == 2) {
            // Eight rows are visible; the cursor moves within them before the window scrolls.
            if (cursor < 7 && cursor < taskNames.length - 1) {
                cursor++;
            } else if (pageIndex3 < taskNames.length - 8) {
                pageIndex3++;
            }
        } else if (keyCode == 7) {
            GameMain.instance.setState((byte) 30, false);
            GameMain.instance.resetMenuIndex();
            GameMain.resetState();
        }
    }

    /** Process input for the equipment screen. */
    public final void handleEquipInput(int keyCode) {
        if (colOffset == 1) {
            if (keyCode == 6 || keyCode == 5) {
                // Only the second action moves on to choosing a shortcut slot; the other actions
                // just keep the list open.
                if (inSubMenu && subCursor != 0 && subCursor == 1) {
                    colOffset = 2;
                    inSubMenu = false;
                    return;
                }
                inSubMenu = true;
            } else if (keyCode == 1) {
                if (inSubMenu) {
                    subCursor--;
                    if (subCursor < 0) {
                        subCursor = 0;
                    }
                } else if (columnIndex == 5) {
                    columnIndex = 3;
                } else if (columnIndex == 3) {
                    columnIndex = 1;
                } else if (columnIndex == 1) {
                    columnIndex = 0;
                } else if (columnIndex == 6) {
                    columnIndex = 4;
                } else if (columnIndex == 4) {
                    columnIndex = 2;
                } else if (columnIndex == 2) {
                    columnIndex = 0;
                }
            } else if (keyCode == 2) {
                if (inSubMenu) {
                    subCursor++;
                    if (subCursor > 2) {
                        subCursor = 2;
                    }
                } else if (columnIndex == 0) {
                    columnIndex = 1;
                } else if (columnIndex == 1) {
                    columnIndex = 3;
                } else if (columnIndex == 3) {
                    columnIndex = 5;
                } else if (columnIndex == 2) {
                    columnIndex = 4;
                } else if (columnIndex == 4) {
                    columnIndex = 6;
                }
            } else if (keyCode == 4) {
                if (inSubMenu) {
                    return;
                }
                // Right moves from the left column to the same row on the right. From slot 0 or
                // the right column it goes on to the bag grid.
                if (columnIndex == 1) {
                    columnIndex = 2;
                } else if (columnIndex == 3) {
                    columnIndex = 4;
                } else if (columnIndex == 5) {
                    columnIndex = 6;
                } else if (columnIndex == 0 || columnIndex == 2 || columnIndex == 4 || columnIndex == 6) {
                    // leaving the equipped slots for the bag list
                    colOffset = 0;
                    cursor = 0;
                    subCursor = 0;
                    inSubMenu = false;
                }
            } else if (keyCode == 3) {
                if (inSubMenu) {
                    return;
                }
                if (columnIndex == 2) {
                    columnIndex = 1;
                } else if (columnIndex == 4) {
                    columnIndex = 3;
                } else if (columnIndex == 6) {
                    columnIndex = 5;
                }
            } else if (keyCode == 7) {
                if (inSubMenu) {
                    inSubMenu = false;
                    return;
                }
                GameMain.instance.setState((byte) 30, false);
            }
        } else if (colOffset == 0) {
            if (keyCode == 6 || keyCode == 5) {
                inSubMenu = true;
            } else if (keyCode == 2) {
                if (inSubMenu) {
                    subCursor++;
                    if (subCursor > 2) {
                        subCursor = 2;
                    }
                } else if (cursor < (isLeader ? 7 : 6) && cursor < (isLeader ? 17 : 16)) {
                    cursor += 2;
                } else if (pageIndex3 < 50) {
                    pageIndex3 += 2;
                    if (pageIndex3 > 10) {
                        pageIndex3 = 10;
                    }
                }
            } else if (keyCode == 1) {
                if (inSubMenu) {
                    subCursor--;
                    if (subCursor < 0) {
                        subCursor = 0;
                    }
                } else if (cursor > (isLeader ? 1 : 0)) {
                    cursor -= 2;
                } else if (pageIndex3 > 0) {
                    pageIndex3 -= 2;
                }
            } else if (keyCode == 4) {
                if (inSubMenu) {
                    return;
                }
                isLeader = true;
                for (int col = 0; col < 7; col += 2) {
                    if (cursor == col) {
                        cursor = col + 1;
                        return;
                    }
                }
            } else if (keyCode == 3) {
                if (inSubMenu) {
                    return;
                }
                // Left from the left column goes back to the equipped slots. From the right column
                // it steps to the left cell of the same row.
                if (cursor == 0 || cursor == 2 || cursor == 4 || cursor == 6 || cursor == 8 || cursor == 10
                        || cursor == 12 || cursor == 14 || cursor == 16) {
                    colOffset = 1;
                    columnIndex = 0;
                    subCursor = 0;
                    inSubMenu = false;
                }
                isLeader = false;
                for (int col = 1; col < 8; col += 2) {
                    if (cursor == col) {
                        cursor = col - 1;
                        return;
                    }
                }
            } else if (GameMain.isKeyDown(18)) {
                if (inSubMenu) {
                    inSubMenu = false;
                    return;
                }
                GameMain.instance.setState((byte) 30, false);
            }
        } else if (colOffset == 2) {
            if (keyCode == 6 || keyCode == 5) {
                colOffset = 1;
                int cell = cursor + pageIndex3;
                // Takes the grid cell under the cursor, adds the scroll, and stores it in the
                // chosen shortcut slot.
                GameMain.instance.player.assignShortcut(chosenShortcutSlot, cell, 1);
            } else if (keyCode == 4) {
                chosenShortcutSlot++;
                if (chosenShortcutSlot > 5) {
                    chosenShortcutSlot = 0;
                }
            } else if (keyCode == 3) {
                chosenShortcutSlot--;
                if (chosenShortcutSlot < 0) {
                    chosenShortcutSlot = 5;
                }
            } else if (keyCode == 7) {
                colOffset = 1;
            }
        }
    }

    /** Special key processing. */
    public static void handleInputSpecial(int keyCode) {
        if (keyCode == 7) {
            GameMain.instance.setState((byte) 47, false);
        }
    }

    /** Process input for the mission list screen. */
    public final void handleMissionListInput(int keyCode) {
        if (keyCode == 6 || keyCode == 5) {
            // The first missionActionCount rows are NPC services chosen by their label text; the
            // following missionTaskCount rows are this NPC's tasks.
            if (missionActionCount + missionTaskCount > 0) {
                int idx = getSelectedRow();
                // the first rows are NPC services, the rest are tasks
                if (idx < missionActionCount) {
                    GameScreen.getInstance();
                    String tag = missionActionLabels[idx];
                    if (tag.equals("购买")) {
                        GameScreen.getInstance().storeNum = GameMain.instance.player.getItemCount();
                        // Starting from 0 keeps gold equal to the running total that the amount
                        // keys add to and take from.
                        GameScreen.getInstance().gold = 0;
                        SoundPlayer.getInstance().play(47);
                    } else if (tag.equals("出售")) {
                        int count = 0;
                        GameState gs = GameMain.instance.player;
                        for (int i = 0; i < gs.bagItems.length; i++) {
                            // Items of category 6 are left out of the sell list.
                            if (gs.bagItems[i] != null && gs.bagItems[i].category != 6) {
                                count++;
                            }
                        }
                        boolean hasItems;
                        if (count <= 0) {
                            hasItems = false;
                        } else {
                            // slot index and sort key of every sellable item
                            int[][] slotKeys = new int[count][2];
                            int filled = 0;
                            // Fills rs with the slot index and, as the sort key, the number of
                            // properties of each sellable item in the first 24 slots.
                            for (int m = 0; m < 24; m++) {
                                if (GameMain.instance.player.bagItems[m] != null
                                        && GameMain.instance.player.bagItems[m].category != 6) {
                                    slotKeys[filled][0] = m;
                                    slotKeys[filled][1] = GameMain.instance.player.bagItems[m].attributes.length;
                                    filled++;
                                }
                            }
                            GameScreen.getInstance().storeNum = count;
                            // Bubble sort ascending by property count. Equal keys keep their bag
                            // order, since only a strictly greater key is swapped; keys 3, 1, 2
                            // end as 1, 2, 3.
                            for (int ta = count - 1; ta >= 1; ta--) {
                                for (int tb = 0; tb < ta; tb++) {
                                    if (slotKeys[tb][1] > slotKeys[tb + 1][1]) {
                                        int swapKey = slotKeys[tb][1];
                                        int swapSlot = slotKeys[tb][0];
                                        slotKeys[tb][1] = slotKeys[tb + 1][1];
                                        slotKeys[tb][0] = slotKeys[tb + 1][0];
                                        slotKeys[tb + 1][1] = swapKey;
                                        slotKeys[tb + 1][0] = swapSlot;
                                    }
                                }
                            }
                            GameScreen.getInstance().itemDefs = null;
                            Item[] sellItems = new Item[count];
                            for (int k = 0; k < count; k++) {
                                sellItems[k] = GameMain.instance.player.bagItems[slotKeys[k][0]];
                            }
                            // The sell list replaces itemDefs, and each row starts at amount 0
                            // with a total of 0.
                            GameScreen.getInstance().itemDefs = sellItems;
                            GameScreen.getInstance().itemCounts = null;
                            short[] amounts = new short[count];
                            for (int k = 0; k < count; k++) {
                                amounts[k] = 0;
                            }
                            GameScreen.getInstance().itemCounts = amounts;
                            GameScreen.getInstance().gold = 0;
                            hasItems = true;
                        }
                        if (hasItems) {
                            GameMain.instance.itemMenu.selectedIndex = 1;
                            GameMain.instance.setState((byte) 50, false);
                            GameMain.instance.player.sellMode = 1;
                            SoundPlayer.getInstance().play(10);
                        } else {
                            GameMain.instance.setStatusText(true, "没有可出售物品");
                        }
                    } else if (tag.equals("存储记录点")) {
                        GameMain.instance.showConfirm(true,
                                "您确定要将复活点记录在这里吗？", 4);
                    } else if (tag.equals("升级装备")) {
                        GameMain.instance.setState((byte) 115, false);
                    } else if (tag.equals("强化装备")) {
                        GameMain.instance.setState((byte) 122, false);
                    } else if (tag.equals("完全重铸")) {
                        GameMain.instance.setState((byte) 124, false);
                    } else if (tag.equals("部分重铸")) {
                        GameMain.instance.setState((byte) 125, false);
                    } else if (tag.equals("装备兑换")) {
                        GameMain.instance.setState((byte) 120, false);
                    } else if (tag.equals("进入仓库")) {
                        GameMain.instance.showBusy();
                        SoundPlayer.getInstance().play(154);
                    } else if (tag.equals("扩充仓库")) {
                        GameMain.instance.showBusy();
                        SoundPlayer.getInstance().play(150);
                    } else if (tag.equals("邮箱")) {
                        // The mailbox (-1) opens on the reply to 111, as the warehouse (-5) on 154.
                        GameMain.instance.showBusy();
                        SoundPlayer.getInstance().play(111);
                    } else {
                        tag.equals("传送");
                    }
                } else {
                    // Task rows start after the service rows, so the row index minus missionActionCount
                    // is the task index.
                    int taskIndex = idx - missionActionCount;
                    if (GameScreen.getInstance().currentNpc().tasks != null
                            && GameScreen.getInstance().currentNpc().tasks.count() > 0) {
                        byte taskType = GameScreen.getInstance().currentNpc().tasks.typeAt(taskIndex);
                        GameScreen.getInstance().missionId = GameScreen.getInstance()
                                .currentNpc().tasks.idAt(taskIndex);
                        // Types other than 1 to 3 keep the previous counter.
                        switch (taskType) {
                            case 1 :
                                this.chosenTaskType = 1;
                                break;
                            case 2 :
                                this.chosenTaskType = 2;
                                break;
                            case 3 :
                                this.chosenTaskType = 3;
                                break;
                            default :
                                break;
                        }
                        GameMain.instance.itemMenu.noteInput = getMissionEntry(taskType, taskIndex);
                        GameMain.instance.setState((byte) 42, false);
                    }
                }
            }
            // Every confirm puts the NPC text back at its first line.
            missionScrollRow = 0;
        } else if (keyCode == 1) {
            GameMain.instance.player.sellMode = 0;
            // Pixel height of the NPC text: 20 per header line, 24 per row, plus 9. For example, 2
            // header lines and 5 rows give 40 + 120 + 9 = 169.
            int textHeight = 20 * noteLineCount + 24 * (missionActionCount + missionTaskCount) + 9;
            missionScrollRow--;
            // The step is tried first and undone if the text cannot scroll that far.
            if (!isScrollable(170, textHeight, missionScrollRow)) {
                missionScrollRow++;
            }
            if (cursor > 0) {
                cursor--;
            } else if (pageIndex3 < 0) {
                pageIndex3 += 20;
            }
        } else if (keyCode == 2) {
            int textHeight = 20 * noteLineCount + 24 * (missionActionCount + missionTaskCount) + 9;
            missionScrollRow++;
            if (!isScrollable(170, textHeight, missionScrollRow)) {
                missionScrollRow--;
            }
            if (cursor < 8 && cursor < missionActionCount + missionTaskCount - 1) {
                cursor++;
            } else if (pageIndex3 < missionActionCount + missionTaskCount - 8) {
                pageIndex3 -= 20;
            }
            // Once there are more than eight rows, pageIndex3 stops at -20 times the number of
            // rows past eight.
            if ((missionActionCount + missionTaskCount > 8)
                    && (pageIndex3 < -20 * (missionActionCount + missionTaskCount - 8))) {
                pageIndex3 = -20 * (missionActionCount + missionTaskCount - 8);
            }
        } else if (keyCode == 7) {
            Mission npc = GameScreen.getInstance().currentNpc();
            GameMain.instance.setState((byte) 30, false);
            // These NPC flags are checked only when the screen is left.
            if (npc.clearFlag == 1) {
                GameScreen.getInstance().clearShop();
            }
            if (npc.resetFlag == 1) {
                npc.setState((byte) 1);
            }
            // -1 leaves no NPC selected.
            GameScreen.getInstance().selectedNpcIndex = -1;
            missionScrollRow = 0;
        }
    }

    /**
     * Only key 7 is handled, and every other key is ignored.
     */
    public static void handleBackKey(int keyCode) {
        if (keyCode == 7) {
            GameMain.instance.setState((byte) 35, false);
        }
    }

    public final void handleDetailKey(int keyCode) {

        // Center key or right soft key. Option 3 does nothing, and options 1 and 2 only show a
        // message.
        if (keyCode == 6 || keyCode == 5) {
            if (this.cursor == 0) {
                GameMain.instance.showConfirm(true, "你要回城复活吗？", 2);
                return;
            }
            if (this.cursor == 1) {
                GameMain.instance.setStatusText(true, "此功能即将开放");
                return;
            }

            if (this.cursor == 2) {
                GameMain.instance.setStatusText(true, "此功能即将开放");
                return;
            }

            if (this.cursor == 3) {
                return;
            }
        } else
            // 处理上滚按键
            if (keyCode == 1) { // 上按键
                this.cursor--;
                if (this.cursor < 0) {
                    this.cursor = 0;
                    return;
                }
            } else
            // 处理下滚按键
            if (keyCode == 2) {
                this.cursor++;
                // cursor stays within 0..menuItems.length - 1 and does not wrap.
                if (this.cursor > this.menuItems.length - 1) {
                    this.cursor = this.menuItems.length - 1;
                }
            }
    }

    public final void handleItemDetailKey(int keyCode)    // int keyCode
    {

        // 返回
        if (keyCode == 7) {
            // A pending selection takes the back key first, and the key does nothing else.
            if (this.awaitingSelection) {
                GameMain.instance.setState((byte) 41, false);
                this.awaitingSelection = false;
                return;
            }

            // focusIndex -1 means nothing is focused, and the result of back then depends on
            // menuMode. Modes 3, 4 and 5 also leave detail and reset subIndex.
            switch (this.focusIndex) {
                case -1:
                    if (GameMain.instance.menuMode == 0) {
                        GameMain.instance.showLoading((byte) 3);
                        return;
                    }
                    if (GameMain.instance.menuMode == 3) {
                        this.showItemTip = false;
                        this.subIndex = 0;
                        GameMain.instance.setState((byte) -2, false);
                        return;
                    }
                    if (GameMain.instance.menuMode == 4) {
                        this.showItemTip = false;
                        this.subIndex = 0;
                        GameMain.instance.showBusy();
                        SoundPlayer.getInstance().play(111);
                        return;
                    }
                    if (GameMain.instance.menuMode == 5) {
                        this.showItemTip = false;
                        this.subIndex = 0;
                        GameMain.instance.setState((byte) -5, false);
                        return;
                    }
                    // selectedIndex -1 means nothing is selected. A selection routes back to state
                    // 50 rather than opening menu 2.
                    if (this.selectedIndex != -1) {
                        GameMain.instance.setState((byte) 50, false);
                        return;
                    }
                    GameMain.instance.showLoading((byte) 2);
                    return;
                case 0:
                    this.focusIndex = 0;
                    GameMain.instance.setState((byte) 62, false);
                    return;
                case 1:
                    this.focusIndex = 1;
                    GameMain.instance.setState((byte) 62, false);
                    return;
                case 2:
                    this.focusIndex = 2;
                    GameMain.instance.setState((byte) 62, false);
                    break;
                default:
                    break;
            }
        }
    }

    public final void handleTeamListKey(int keyCode)    // int keyCode
    {
        if (keyCode == 6 || keyCode == 5) // 中轴键、右软键 可执行选择的功能
        {
            // 子菜单中确认所选项
            if (this.inSubMenu) {
                // Option sets differ: a leader has 0..1 on their own row and 0..5 on others; a
                // non-leader has 0..1 on their own row and 0..3 on others. Keep these in step with
                // the down-key limits below.
                if (this.isLeader) {

                    // 选中的是自己
                    if (GameMain.instance.player.name.equals(this.entries[this.cursor].name)) {

                        if (this.subCursor == 0) {
                            SoundPlayer.getInstance().play(33);
                            GameMain.instance.showBusy();
                        } else
                            if (this.subCursor == 1) {
                                this.inSubMenu = false; // 退出子菜单
                                return;
                            }
                    } else {
                        if (this.subCursor == 0) {
                            SoundPlayer.getInstance().play(39);
                        } else
                            if (this.subCursor == 1) {
                                GameMain.instance.showBusy();
                                SoundPlayer.getInstance().play(36);
                            } else
                                if (this.subCursor == 2) {
                                    GameMain.instance.otherPlayerId = this.entries[this.cursor].id;
                                    GameMain.instance.otherPlayerName = this.entries[this.cursor].name;
                                    GameMain.instance.chatTargetDetail = this.entries[this.cursor].detail;
                                    GameMain.instance.chatTargetStatus = this.entries[this.cursor].status;
                                    GameMain.instance.otherPlayerSource = 1;
                                    GameMain.instance.showBusy();
                                    SoundPlayer.getInstance().play(53);
                                } else
                                    if (this.subCursor == 3) {
                                        // The target is written into these fields just before send
                                        // and reset to 0/null right after, so it never carries
                                        // over into a later request.
                                        this.addFriendId = this.entries[this.cursor].id;
                                        this.addFriendName = this.entries[this.cursor].name;
                                        SoundPlayer.getInstance().play(103);
                                        this.addFriendId = 0L;
                                        this.addFriendName = null;
                                    } else
                                        if (this.subCursor == 4) {
                                            this.targetPlayerId = this.entries[this.cursor].id;
                                            this.targetPlayerName = this.entries[this.cursor].name;
                                            SoundPlayer.getInstance().play(105);
                                            this.targetPlayerId = 0L;
                                            this.targetPlayerName = null;
                                        } else
                                            if (this.subCursor == 5) {
                                                this.inSubMenu = false;
                                                return;
                                            }
                    }
                } else {
                    // 选中的是自己
                    if (GameMain.instance.player.name.equals(this.entries[this.cursor].name)) {

                        if (this.subCursor == 0) {
                            SoundPlayer.getInstance().play(33);
                            GameMain.instance.showBusy();
                        }
                        if (this.subCursor == 1) {
                            this.inSubMenu = false; // 退出子菜单
                            return;
                        }
                    } else {

                        if (this.subCursor == 0) {
                            GameMain.instance.otherPlayerId = this.entries[this.cursor].id;
                            GameMain.instance.otherPlayerName = this.entries[this.cursor].name;
                            GameMain.instance.chatTargetDetail = this.entries[this.cursor].detail;
                            GameMain.instance.chatTargetStatus = this.entries[this.cursor].status;
                            GameMain.instance.otherPlayerSource = 1;
                            GameMain.instance.showBusy();
                            SoundPlayer.getInstance().play(53);
                        }

                        if (this.subCursor == 1) {
                            this.addFriendId = this.entries[this.cursor].id;
                            this.addFriendName = this.entries[this.cursor].name;
                            SoundPlayer.getInstance().play(103);
                            this.addFriendId = 0L;
                            this.addFriendName = null;
                        }
                        if (this.subCursor == 2) {
                            this.targetPlayerId = this.entries[this.cursor].id;
                            this.targetPlayerName = this.entries[this.cursor].name;
                            SoundPlayer.getInstance().play(105);
                            this.targetPlayerId = 0L;
                            this.targetPlayerName = null;
                        }
                        if (this.subCursor == 3) {
                            this.inSubMenu = false;
                            return;
                        }
                    }
                }
            }

            // Reached both from the list, where it opens the submenu, and after submenu actions
            // that do not return, such as the requests for option 0, so the submenu stays open
            // after them.
            this.inSubMenu = true;
        } else
            // 处理上滚按键 修改选中行索引
            if (keyCode == 1) {
                if (this.inSubMenu) { // 子菜单中移动
                    this.subCursor--;
                    if (this.subCursor < 0) {
                        this.subCursor = 0;
                        return;
                    }
                } else {
                    // Moving in the list resets subCursor, so the submenu always opens on its
                    // first option.
                    this.subCursor = 0;
                    this.cursor--;
                    if (this.cursor < 0) {
                        this.cursor = 0;
                        return;
                    }
                }
            } else
            // 处理下滚按键 修改选中行索引
            if (keyCode == 2) {
                if (this.inSubMenu) { // 子菜单中移动
                    this.subCursor++;

                    // The upper limit for subCursor depends on leader status and on whether the
                    // row is the player's own, matching the option sets handled on confirm.
                    if (this.isLeader) {
                        // 选中的是自己
                        if (GameMain.instance.player.name.equals(this.entries[this.cursor].name)) {

                            if (this.subCursor > 1) {
                                this.subCursor = 1;
                                return;
                            }
                        } else {
                            if (this.subCursor > 5) {
                                this.subCursor = 5;
                                return;
                            }
                        }
                    } else {
                        if (this.subCursor > 3) {
                            this.subCursor = 3;
                            return;
                        }
                    }
                } else {
                    this.subCursor = 0;
                    this.cursor++;
                    // With an empty entries array this clamp sets cursor to -1.
                    if (this.cursor > this.entries.length - 1) {
                        this.cursor = this.entries.length - 1;
                        return;
                    }

                }
            } else
            // 返回
            if (keyCode == 7) {
                if (this.inSubMenu) {
                    this.inSubMenu = false;
                    return;
                }
                GameMain.instance.setState((byte) 30, false);
                GameMain.instance.resetMenuIndex();
                GameMain.resetState();
            }
    }

    public final void handleItemKey(int keyCode) {
        
        if (keyCode == 6 || keyCode == 5) // 中轴键、右软键 可执行选择的功能
        {
            // Tab 1 reads tab1IconIds and tab 2 reads tab2IconIds, both indexed by slot. An id
            // of 0 marks an empty slot.
            if (this.activeTab == 1) {
                // 所选格子中没有物品
                if (this.tab1IconIds[this.columnIndex] == 0) {
                    GameMain.instance.setStatusText(true, "没有可选择物品！");
                    return;
                } else {
                    GameMain.instance.showBusy();
                    // menuMode is reset to 0 before request 48 is sent.
                    GameMain.instance.menuMode = 0;
                    SoundPlayer.getInstance().play(48);
                }
            } else
                if (this.activeTab == 2) {
                // 所选格子中没有物品
                if (this.tab2IconIds[this.columnIndex] == 0) {
                    GameMain.instance.setStatusText(true, "没有可选择物品！");
                    return;
                }
            }
        } else
        if (keyCode == 1) {
            // In the tab bar, up and down choose tab 1 or tab 2 instead of moving between slots.
            if (this.mode == 3) {
                this.activeTab = 1;
                return;
            }
            // Slots 0..9 form rows {0,1,2}, {3,4}, {5,6}, {7,8,9}. Some tests do not return and
            // fall through, which works only because the new value matches none of the later
            // tests. For example, up from 3 sets 0 and nothing after handles 0. Keep this order
            // when editing.
            if (!this.inSubMenu) {

                if (this.columnIndex == 3) {
                    this.columnIndex = 0;
                }

                if (this.columnIndex == 5) {
                    this.columnIndex = 3;
                    return;
                }
                if (this.columnIndex == 7) {
                    this.columnIndex = 5;
                    return;
                }

                if (this.columnIndex == 4) {
                    this.columnIndex = 2;
                }

                if (this.columnIndex == 6) {
                    this.columnIndex = 4;
                    return;
                }
                if (this.columnIndex == 8) {
                    this.columnIndex = 1;
                    return;
                }

                if (this.columnIndex == 9) {
                    this.columnIndex = 6;
                    return;
                }

            }
        } else
        if (keyCode == 2) {
            if (this.mode == 3) {
                this.activeTab = 2;
                return;
            }
            // Down follows the columns 0→3→5→7, 2→4→6→9 and 1→8. Bottom-row slots 7, 8 and 9 stay
            // where they are.
            if (!this.inSubMenu) {

                if (this.columnIndex == 0) {
                    this.columnIndex = 3;
                    return;
                }
                if (this.columnIndex == 3) {
                    this.columnIndex = 5;
                    return;
                }
                if (this.columnIndex == 5) {
                    this.columnIndex = 7;
                }

                if (this.columnIndex == 2) {
                    this.columnIndex = 4;
                    return;
                }
                if (this.columnIndex == 4) {
                    this.columnIndex = 6;
                    return;
                }
                if (this.columnIndex == 1) {
                    this.columnIndex = 8;
                    return;
                }
                if (this.columnIndex == 6) {
                    this.columnIndex = 9;
                }

                if (this.columnIndex == 7) {
                    return;
                }
                if (this.columnIndex == 8) {
                    return;
                }
                if (this.columnIndex == 9) {
                    return;
                }

            }
        } else
        if (keyCode == 4) {
            if (this.mode != 3) {

                if (this.columnIndex == 0) {
                    this.columnIndex = 1;
                    return;
                }
                if (this.columnIndex == 1) {
                    this.columnIndex = 2;
                    return;
                }
                if (this.columnIndex == 3) {
                    this.columnIndex = 4;
                    return;
                }
                if (this.columnIndex == 5) {
                    this.columnIndex = 6;
                    return;
                }
                if (this.columnIndex == 7) {
                    this.columnIndex = 8;
                    return;
                }
                if (this.columnIndex == 8) {
                    this.columnIndex = 9;
                    return;
                }

                // 从格子的最后一格移到底部标签栏
                if (this.columnIndex == 2 || this.columnIndex == 4 || this.columnIndex == 6 || this.columnIndex == 9) {
                    this.mode = 3;
                    this.columnIndex = 0;
                    return;
                }
            }
        } else
        if (keyCode == 3) {
            // Leaving the tab bar with left puts focus back on slot 4 in mode 1.
            if (this.mode == 3) {
                this.mode = 1;
                this.columnIndex = 4;
                return;
            }

            if (this.columnIndex == 2) {
                this.columnIndex = 1;
                return;
            }
            if (this.columnIndex == 1) {
                this.columnIndex = 0;
            }

            if (this.columnIndex == 4) {
                this.columnIndex = 3;
            }

            if (this.columnIndex == 6) {
                this.columnIndex = 5;
            }

            if (this.columnIndex == 9) {
                this.columnIndex = 8;
                return;
            } else
                if (this.columnIndex == 8) {
                this.columnIndex = 7;
                return;
            }
        } else
        if (keyCode == 7) {
            // Leaving drops all slot and icon data. Anything that draws this screen must reload it
            // before using the arrays again.
            GameMain.instance.setState((byte) 30, false);
            this.tab1IconIds = null;
            this.tab1Icons = null;
            this.tab2IconIds = null;
            this.tab2Icons = null;
            this.buttonPositions = null;
            this.iconImages2 = null;
            this.signature = null;
            this.signatureLines = null;
            this.ids = null;
            this.itemIds = null;
        }
    }

    public final void handleTabKey(int keyCode) {

        if (keyCode == 6 || keyCode == 5) {
            // Confirm toggles refreshPending only while scrollPixels is 0. When the view has been
            // scrolled, confirm does nothing.
            if (this.scrollPixels == 0) {
                this.refreshPending = !this.refreshPending;
                return;
            }
        } else
            if (keyCode == 2) {
            // When refreshPending is false, up and down scroll by 10 pixels with no bound here.
            // When it is true, they cycle columnIndex through 0..4.
            if (!this.refreshPending) {
                this.scrollPixels += 10;
                return;
            }
            this.columnIndex++;
            if (this.columnIndex > 4) { // 0~4 循环
                this.columnIndex = 0;
                return;
            }

        } else
        if (keyCode == 1) {
            if (!this.refreshPending) {
                this.scrollPixels -= 10;
                return;
            }
            this.columnIndex = this.columnIndex - 1;
            if (this.columnIndex < 0) {
                this.columnIndex = 4;// 0~4 循环
                return;
            }
        } else
        if (keyCode == 7) {
            GameMain.instance.setState((byte) 30, false);
            GameMain.instance.resetMenuIndex();
            GameMain.resetState();
        }
    }

    public final void handleNearbyPlayersKey(int keyCode) {

        if (keyCode == 6 || keyCode == 5) {
            // Confirm does nothing on an empty list, because elementAt would fail.
            if (this.nearbyPlayers.size() == 0) {
                return;
            }
            this.chosenPlayer = ((GameState2) this.nearbyPlayers.elementAt(getSelectedIndex()));
            // 获取选项的id
            GameMain.instance.selectedId = ((GameState2) this.nearbyPlayers.elementAt
            (getSelectedIndex())).id;
            // the name of the player looked at (48's title, 52), as a view (53) sets it
            GameMain.instance.playerName = this.chosenPlayer.name;

            GameMain.instance.setState((byte) 48, false);
            return;
        } else
        // 按上键联系人上移
        if (keyCode == 1) {
            // Up moves the cursor first and scrolls the window only once the cursor is on the top
            // row.
            if (this.cursor > 0) {
                this.cursor--;
                return;
            }
            if (this.pageIndex3 > 0) {
                this.pageIndex3--;
                return;
            }
        } else
        // 按下键联系人下移
        if (keyCode == 2) {

            // The contact list shows three rows. cursor is the row inside that window (0..2) and
            // pageIndex3 is the first visible entry. With 5 entries, for example, pageIndex3 stops
            // at 2.
            if (this.cursor < 2) {
                if (this.cursor < this.nearbyPlayers.size() - 1) {
                    this.cursor++;
                    return;
                }
            }

            // 如果联系人总数超出 3 ，截止到末尾
            if (this.pageIndex3 < this.nearbyPlayers.size() - 3) {
                this.pageIndex3++;
                return;
            }

        } else
        // 退出
        if (keyCode == 7) {
            GameMain.instance.setState((byte) 30, false);
            GameMain.instance.resetMenuIndex();
            GameMain.resetState();
            // Clearing the list and the range on exit means the next visit starts empty.
            this.nearbyPlayers.removeAllElements();
            this.friendPopupDepth = 0;
            this.friendPopupCursor = 0;
        }
    }

    public final void handlePlayerMenuKey(int keyCode) {

        if (keyCode == 6 || keyCode == 5) { // 中轴键、右软键
            if (this.cursor == 0) {
                // 聊天 on 私聊 (channel 3 of the chat form) with the player as the target
                GameMain.instance.chatInput = this.chosenPlayer.name;
                GameMain.instance.chatChannel = 3;
                GameMain.instance.openChat();
                this.subTabIndex = 0;
            } else

                if (this.cursor == 1) {
                    GameMain.instance.otherPlayerSource = 0;
                    GameMain.instance.showBusy();
                    SoundPlayer.getInstance().play(53);
                    return;
                } else

                    if (this.cursor == 2) {
                    // A player in a team is asked to let me join (37, the row reads 3:加入队伍),
                    // any other is invited into mine (31). Only the invitation shows the loading
                    // screen. teamRequestName is set just for the send.
                    if (this.chosenPlayer.inTeam) {
                        this.teamRequestName = GameMain.instance.itemMenu.chosenPlayer.name;
                        this.teamRequestId = 0L;
                        SoundPlayer.getInstance().play(37);
                        this.teamRequestName = null;
                        this.teamRequestId = 0L;
                    } else {
                        this.teamRequestName = GameMain.instance.itemMenu.chosenPlayer.name;
                        this.teamRequestId = 0L;

                        GameMain.instance.showBusy();

                        SoundPlayer.getInstance().play(31);

                        this.teamRequestName = null;
                        this.teamRequestId = 0L;

                    }
                } else
                        if (this.cursor == 3) {
                    // This branch and the next use selectedId, which was set when the contact was
                    // picked, as the target id.
                    this.addFriendId = GameMain.instance.selectedId;
                    this.addFriendName = this.chosenPlayer.name;
                    SoundPlayer.getInstance().play(103);
                    this.addFriendId = 0L;
                    this.addFriendName = null;
                } else
                            if (this.cursor == 4) {

                    this.blockPlayerId = GameMain.instance.selectedId;
                    this.playerName = this.chosenPlayer.name;
                    SoundPlayer.getInstance().play(105);
                    this.blockPlayerId = 0L;
                    this.playerName = null;
                } else

                                if (this.cursor == 5) {

                    this.targetPlayerId = GameMain.instance.selectedId;
                    this.targetPlayerName = this.chosenPlayer.name;
                    GameMain.instance.showSendMessage(GameMain.screenState, this.targetPlayerId,
                                this.targetPlayerName, 
                            1);
                }
        } else
            if (keyCode == 1) {
            // The command cursor wraps at both ends of commands, so commands must not be empty.
            this.cursor--;
            if (this.cursor < 0) {
                this.cursor = this.commands.length - 1;
                return;
            }
        } else
                if (keyCode == 2) {
            this.cursor++;
            if (this.cursor > this.commands.length - 1) {
                this.cursor = 0;
                return;
            }
        } else
                    if (keyCode == 7) {
            GameMain.instance.setState((byte) 47, false);
        }
    }

    public final void handleMailboxKey(int keyCode) {

        // Any key while closing only hides the popup and is otherwise ignored, so no navigation or
        // request can happen until the popup is gone.
        if (this.closing) {
            hideMessage();
            return;
        } else
        if (keyCode == 6 || keyCode == 5) { // 中轴键、右软键 可执行选择的功能

            // 焦点在列表上：选中当前条目
            if (this.focusArea == 0) {
                GameScreen.getInstance().selectedEntry = this.mailFocusIndex;
                GameScreen.getInstance().selectedMailId =
                GameScreen.getInstance().mailIds[GameScreen.getInstance().selectedEntry];
                GameScreen.getInstance().iconImages3 =
                GameScreen.getInstance().iconImages3ByEntry[GameScreen.getInstance().selectedEntry];
                GameScreen.getInstance().selectedMailSender =
                GameScreen.getInstance().entrySenders[GameScreen.getInstance().selectedEntry];
                GameScreen.getInstance().selectedMailSubject =
                GameScreen.getInstance().mailSubjects[GameScreen.getInstance().selectedEntry];
                GameMain.instance.showBusy();
                SoundPlayer.getInstance().play(112);
                this.showItemTip = false;
                return;
            }

            // 焦点在底部按钮上
            switch (this.action) {

                case 0:
                    GameScreen.getInstance().resetMailPage();
                    GameMain.instance.setState((byte) -2, false);
                    break;
                case 1:
                    GameScreen.getInstance().resetMailPage();
                    GameMain.instance.setState((byte) 30, false);

                    break;
            }

        } else
        // 上方向
        if (keyCode == 1) {

            if (this.showItemTip) {
                if (this.subIndex > 0) {
                    this.subIndex--;
                    return;
                }
            } else {
                if (this.focusArea == 1) {
                    // 焦点从底部按钮回到列表
                    this.focusArea = 0;
                    this.action = this.mailCount - 1;
                    return;
                } else {
                    if (this.mailFocusIndex > 0) {
                        this.mailFocusIndex--;
                        return;
                    }
                }
            }

        } else
        // 下方向
        if (keyCode == 2) {

            if (this.showItemTip) {
                // In detail view, subIndex stays within 0..buttons.length - 1.
                if (this.subIndex < this.buttons.length - 1) {
                    this.subIndex++;
                    return;
                }
            } else {
                // Pressing down on the last list entry (mailFocusIndex == mailCount - 1) moves focus
                // to the first bottom button.
                if (this.focusArea == 0) {
                    if (this.mailFocusIndex < this.mailCount - 1) {
                        this.mailFocusIndex++;
                        return;
                    }
                    // 列表末尾再向下，焦点移到底部按钮
                    this.focusArea = 1;
                    this.action = 0;
                    return;
                }

            }
            // 向右
        } else if (keyCode == 4) {

            // On the buttons, left and right move between action 0 and 1. On the list they change
            // the page within 0..lastPage, and each change shows loading and sends request 111.
            if (this.focusArea == 1) {
                if (this.action < 1) {
                    this.action++;
                    return;
                }

            } else { // 向后翻页
                if (GameScreen.getInstance().page < GameScreen.getInstance().lastPage) {
                    GameMain.instance.showBusy();
                    GameScreen.getInstance().page++;
                    SoundPlayer.getInstance().play(111);
                    return;
                }
            }
            // 向左
        } else if (keyCode == 3) {
            if (this.focusArea == 1) {
                if (this.action > 0) {
                    this.action--;
                    return;
                }
            } else { // 向前翻页
                if (GameScreen.getInstance().page > 0) {
                    GameMain.instance.showBusy();
                    GameScreen.getInstance().page--;
                    SoundPlayer.getInstance().play(111);
                    return;
                }
            }
        } else
        if (keyCode == 7) {
            // Back first leaves the detail view. Only a second back resets trade state and leaves
            // the screen.
            if (this.showItemTip) {
                this.showItemTip = false;
                return;
            } else {
                GameScreen.getInstance().resetMailPage();
                GameMain.instance.setState((byte) 30, false);
            }
        }
    }

        /**
         * Key handling for the mail screens. screenMode 1 is a 4 by 4 bag grid with a three-button
         * popup; screenMode 0 is the compose form. In both, keys 5 and 6 confirm, and key 7 closes
         * an open popup before it leaves the screen.
         */
        public final void handleComposeKey(int key) {
                ItemMenu menu = this;
                if (menu.screenMode == 1) {
                        if (key != 6 && key != 5) {
                                if (key == 1) {
                                        if (!menu.showItemTip) {
                                                int next = menu.detailIndex - 1;
                                                menu.detailIndex = next;
                                                if (next < 0) menu.detailIndex = 0;

                                                // 如果已经到第一行，则翻页
                                                if (menu.detailIndex == 0 &&
                                                        menu.cursor != 4 &&
                                                        menu.cursor != 5 &&
                                                        menu.cursor != 6 &&
                                                        menu.cursor != 7) {
                                                        // This is reached only when the cursor was already
                                                        // in row 0 before this press, because a cursor in 4
                                                        // to 7 lands on row 0 normally. pageIndex3 stays
                                                        // within 0 to 2.
                                                        menu.pageIndex3--;
                                                        if (menu.pageIndex3 < 0) menu.pageIndex3 = 0;
                                                }
                                                // The cursor is row * 4 + colIndex over a 4 by 4
                                                // grid, so it runs from 0 to 15. Each branch clamps
                                                // it back into the current column. From cursor 2
                                                // (colIndex 2) the subtraction gives -2, and the
                                                // clamp restores 2.
                                                menu.cursor -= 4;
                                                if (menu.colIndex == 0) {
                                                        if (menu.cursor < 0) { menu.cursor = 0; return; }
                                                } else if (menu.colIndex == 1) {
                                                        if (menu.cursor < 1) { menu.cursor = 1; return; }
                                                } else if (menu.colIndex == 2) {
                                                        if (menu.cursor < 2) { menu.cursor = 2; return; }
                                                } else if (menu.colIndex == 3) {
                                                        if (menu.cursor < 3) { menu.cursor = 3; return; }
                                                }
                                        } else if (menu.subIndex > 0) {
                                                menu.subIndex--;
                                                return;
                                        }
                                        return;
                                }

                                if (key == 2) {
                                        if (menu.showItemTip) {
                                                if (menu.subIndex < menu.menuButtons.length - 1) { menu.subIndex++; return; }
                                        } else {
                                                int next = menu.detailIndex + 1;
                                                menu.detailIndex = next;
                                                if (next > 3) menu.detailIndex = 3;

                                                if (menu.detailIndex == 3 &&
                                                        menu.cursor != 8 &&
                                                        menu.cursor != 9 &&
                                                        menu.cursor != 10 &&
                                                        menu.cursor != 11) {
                                                        // This mirrors the upward case. Only a press made
                                                        // while already in row 3 (cursor 12 to 15) scrolls,
                                                        // and pageIndex3 never exceeds 2. From cursor 13 the
                                                        // sum 17 is clamped back to 13, since colIndex is 1.
                                                        menu.pageIndex3++;
                                                        if (menu.pageIndex3 > 2) menu.pageIndex3 = 2;
                                                }
                                                menu.cursor += 4;
                                                if (menu.colIndex == 0) {
                                                        if (menu.cursor > 12) { menu.cursor = 12; return; }
                                                } else if (menu.colIndex == 1) {
                                                        if (menu.cursor > 13) { menu.cursor = 13; return; }
                                                } else if (menu.colIndex == 2) {
                                                        if (menu.cursor > 14) { menu.cursor = 14; return; }
                                                } else if (menu.colIndex == 3) {
                                                        if (menu.cursor > 15) { menu.cursor = 15; return; }
                                                }
                                        }
                                        return;
                                }

                                if (key == 4) {
                                        if (!menu.showItemTip) {
                                                int next = menu.colIndex + 1;
                                                menu.colIndex = next;
                                                if (next > 3) menu.colIndex = 3;
                                                // colIndex and cursor move together and stop
                                                // together at the edge. The clamp keeps the cursor
                                                // inside its row, whose last cell is detailIndex * 4
                                                // + 3.
                                                menu.cursor++;
                                                if (menu.detailIndex == 0) {
                                                        if (menu.cursor > 3) { menu.cursor = 3; return; }
                                                } else if (menu.detailIndex == 1) {
                                                        if (menu.cursor > 7) { menu.cursor = 7; return; }
                                                } else if (menu.detailIndex == 2) {
                                                        if (menu.cursor > 11) { menu.cursor = 11; return; }
                                                } else if (menu.detailIndex == 3) {
                                                        if (menu.cursor > 15) { menu.cursor = 15; return; }
                                                }
                                        }
                                        return;
                                }

                                if (key == 3) {
                                        if (!menu.showItemTip) {
                                                int next = menu.colIndex - 1;
                                                menu.colIndex = next;
                                                if (next < 0) menu.colIndex = 0;
                                                // The clamp keeps the cursor inside its row, whose
                                                // first cell is detailIndex * 4.
                                                menu.cursor--;
                                                if (menu.detailIndex == 0) {
                                                        if (menu.cursor < 0) { menu.cursor = 0; return; }
                                                } else if (menu.detailIndex == 1) {
                                                        if (menu.cursor < 4) { menu.cursor = 4; return; }
                                                } else if (menu.detailIndex == 2) {
                                                        if (menu.cursor < 8) { menu.cursor = 8; return; }
                                                } else if (menu.detailIndex == 3) {
                                                        if (menu.cursor < 12) { menu.cursor = 12; return; }
                                                }
                                        }
                                        return;
                                }

                                if (key == 7) {
                                        if (menu.showItemTip) {
                                                menu.showItemTip = false;
                                                return;
                                        }
                                        GameMain.instance.setState((byte) -2, false);
                                }
                                return;
                        }

                        if (menu.showItemTip) {
                                // The popup acts on whatever item is at the cursor now. An empty
                                // cell ends the key with no effect.
                                menu.selectedItem = GameMain.instance.player.bagItems[menu.getSelectedSlot()];
                                if (menu.selectedItem == null) return;

                                // quest items (type 6) can only be viewed
                                if (menu.selectedItem.type == 6 && menu.subIndex != 2) {
                                        GameMain.instance.setStatusText(true, "任务物品不可添加");
                                } else {
                                        switch (menu.subIndex) {
                                                case 0:
                                                        // Attaching an item replaces any money attachment.
                                                        // The amount field and attachMoney are cleared, and
                                                        // the count is fixed at 1 before the compose screen
                                                        // is rebuilt.
                                                        menu.fieldTexts[3] = null;
                                                        GameScreen.getInstance().attachMoney = 0;
                                                        GameScreen.getInstance().attachItemId = menu.selectedItem.templateId;
                                                        GameScreen.getInstance().attachItemUid = menu.selectedItem.itemId;
                                                        GameScreen.getInstance().attachCount = 1;
                                                        GameScreen.getInstance().attachKind = 1;
                                                        menu.showItemTip = false;
                                                        menu.screenMode = 0;
                                                        menu.releaseResources();
                                                        menu.initCompose();
                                                        GameScreen.getInstance();
                                                        break;
                                                case 1:
                                                        menu.showItemTip = false;
                                                        menu.attachFlag = true;
                                                        GameMain.instance.showComposeForm(4);
                                                        break;
                                                case 2:
                                                        GameMain.instance.menuMode = 3;
                                                        GameScreen.getInstance().attachItemUid = menu.selectedItem.itemId;
                                                        SoundPlayer.getInstance().play(48);
                                                        return;
                                                default:
                                                        return;
                                        }
                                }
                        } else if (GameMain.instance.player.bagItems[menu.getSelectedSlot()] != null) {
                                // This is reached only for a non-empty bag cell. The three buttons
                                // are built once and kept for later openings.
                                if (menu.menuButtons == null) {
                                        menu.menuButtons = new TextLabel[3];
                                        String[] labels = {"发送附件", "付款发送", "查看"};
                                        for (int i = 0; i < labels.length; i++) {
                                                menu.menuButtons[i] = new TextLabel(labels[i], 0, 0, 78, 20, false, 2);
                                        }
                                        // The popup position is taken from the selected cell only
                                        // when the buttons are first built, and later openings
                                        // reuse it. The box needs menuWidth pixels to the right
                                        // and 60 pixels below to fit on screen.
                                        menu.menuX = menu.fieldPositions[menu.cursor][0];
                                        menu.menuY = menu.fieldPositions[menu.cursor][1];
                                        // keep the popup inside the screen
                                        if (menu.menuX + menu.menuWidth > GameMain.screenWidth) menu.menuX = GameMain.screenWidth - menu.menuWidth;
                                        if (menu.menuY + 60 > GameMain.screenHeight) menu.menuY = GameMain.screenHeight - 60;
                                }
                                // Each opening starts on the first button.
                                menu.subIndex = 0;
                                menu.showItemTip = true;
                        }
                        return;
                }

                if (menu.screenMode == 0) {
                        // While a message popup is shown, any key only dismisses it.
                        if (menu.closing) { menu.hideMessage(); return; }

                        if (key == 6 || key == 5) {
                                if (menu.showItemTip) {
                                        switch (menu.subIndex) {
                                                case 0:
                                                        // Switches to the bag grid to pick an item. showItemTip
                                                        // is cleared so the grid opens without its popup.
                                                        menu.initLayout();
                                                        menu.screenMode = 1;
                                                        menu.showItemTip = false;
                                                        return;
                                                case 1:
                                                        GameMain.instance.showComposeForm(3);
                                                        menu.attachFlag = true;
                                                        menu.showItemTip = false;
                                                        return;
                                                case 2:
                                                        if (GameScreen.getInstance().attachItemId != 0) {
                                                                menu.attachIcon = ResourceLoader.createImage(ResourceLoader.loadResource("/dl.ddt", "ResMenu_1.png"));
                                                        }
                                                        // Clears the attachment: the amount text restarts at
                                                        // 0, and the uid, money, count and kind are zeroed.
                                                        menu.tipText = "0";
                                                        menu.headerLabel = new TextLabel(new StringBuffer().append("付费取信金额：").append(menu.tipText).toString(), 0, 0, 220, 20, false, 1);
                                                        GameScreen.getInstance().attachItemUid = 0L;
                                                        GameScreen.getInstance().attachMoney = 0;
                                                        GameScreen.getInstance().attachCount = 0;
                                                        GameScreen.getInstance().attachKind = 0;
                                                        menu.showItemTip = false;
                                                        return;
                                        }
                                        return;
                                }
                                // Area 0 is the column of field buttons, 0 to enabledFlags.length
                                // - 1. Buttons 0 to 2 open the sub screen with their own index,
                                // and 3 opens the popup. Area 1 is the row of two action buttons.
                                if (menu.focusArea == 0) {
                                        switch (menu.mailFocusIndex) {
                                                case 0:
                                                        menu.attachFlag = true;
                                                        GameMain.instance.showComposeForm(menu.mailFocusIndex);
                                                        return;
                                                case 1:
                                                        menu.attachFlag = true;
                                                        GameMain.instance.showComposeForm(menu.mailFocusIndex);
                                                        return;
                                                case 2:
                                                        menu.attachFlag = true;
                                                        GameMain.instance.showComposeForm(menu.mailFocusIndex);
                                                        return;
                                                case 3:
                                                        menu.updateAttachmentPopupPosition();
                                                        menu.showItemTip = true;
                                                        return;
                                        }
                                } else if (menu.focusArea == 1) {
                                        switch (menu.mailFocusIndex) {
                                                case 0:
                                                        int money;
                                                        // Sending requires at least the postage, 100 by
                                                        // default, before any field is checked.
                                                        if ((money = GameMain.instance.player.money) < menu.postage) { menu.showMessage("您的金钱不够"); return; }
                                                        if (menu.fieldTexts[0] != null && !menu.fieldTexts[0].equals("")) {
                                                                if (GameScreen.getInstance().receiverType == 1) {
                                                                        // With receiverType 1 the To field must hold a
                                                                        // numeric id. Long.parseLong throws
                                                                        // NumberFormatException on any other text.
                                                                        GameScreen.getInstance().receiverId = Long.parseLong(menu.fieldTexts[0]);
                                                                        GameScreen.getInstance().receiverName = "";
                                                                } else {
                                                                        GameScreen.getInstance().receiverName = menu.fieldTexts[0];
                                                                        GameScreen.getInstance().receiverId = 0L;
                                                                }
                                                                // Both tests must pass, so the send is refused if
                                                                // either the id or the name matches the player.
                                                                // Whichever of the pair is unused was set to 0 or
                                                                // the empty string just above.
                                                                if (GameScreen.getInstance().receiverId != GameMain.instance.player.playerId && !GameScreen.getInstance().receiverName.equals(GameMain.instance.player.name)) {
                                                                        GameScreen.getInstance().title = menu.fieldTexts[1];
                                                                        GameScreen.getInstance().content = menu.fieldTexts[2];
                                                                        GameMain.instance.showBusy();
                                                                        SoundPlayer.getInstance().play(110);
                                                                        return;
                                                                }
                                                                menu.showMessage("不能给自己发送邮件");
                                                                return;
                                                        }
                                                        menu.showMessage("收件人不能为空");
                                                        return;
                                                case 1:
                                                        GameMain.instance.setState((byte) 30, false);
                                                        return;
                                        }
                                }
                                return;
                        }

                        if (key == 1) {
                                if (menu.showItemTip) {
                                        if (menu.subIndex > 0) { menu.subIndex--; return; }
                                } else {
                                        // Leaving the action row this way lands on the last field
                                        // button.
                                        if (menu.focusArea == 1) { menu.focusArea = 0; menu.mailFocusIndex = menu.enabledFlags.length - 1; return; }
                                        if (menu.mailFocusIndex > 0) { menu.mailFocusIndex--; return; }
                                }
                        } else if (key == 2) {
                                if (menu.showItemTip) {
                                        if (menu.subIndex < menu.buttons.length - 1) { menu.subIndex++; return; }
                                } else if (menu.focusArea == 0) {
                                        if (menu.mailFocusIndex < menu.enabledFlags.length - 1) { menu.mailFocusIndex++; return; }
                                        // Moving on from the last field button enters the action
                                        // row at its first button.
                                        menu.focusArea = 1; menu.mailFocusIndex = 0; return;
                                }
                        } else if (key == 4) {
                                if (menu.focusArea == 1 && menu.mailFocusIndex < 1) { menu.mailFocusIndex++; return; }
                        } else if (key == 3) {
                                if (menu.focusArea == 1 && menu.mailFocusIndex > 0) { menu.mailFocusIndex--; return; }
                        } else if (key == 7) {
                                if (menu.showItemTip) { menu.showItemTip = false; return; }
                                GameScreen.getInstance().resetMailDraft();
                                GameMain.instance.setState((byte) 30, false);
                        }
                }
        }

        /**
         * Key handling for a received mail. Area 0 is the message with its attachment popup, and
         * area 1 is a row of three buttons, the first of which starts a reply.
         */
        public final void handleReadMailKey(int key) {
                ItemMenu menu = this;
                if (menu.closing) { menu.hideMessage(); return; }

                if (key == 6 || key == 5) {
                        if (menu.focusArea == 0) {
                                if (menu.showItemTip) {
                                        switch (menu.subIndex) {
                                                case 0:
                                                        // With neither money nor an item attached there is
                                                        // nothing to collect, so the popup closes back to
                                                        // its first entry.
                                                        if (GameScreen.getInstance().attachMoney == 0 && GameScreen.getInstance().attachItemId == 0) {
                                                                menu.showMessage("没有附件");
                                                                menu.showItemTip = false;
                                                                menu.subIndex = 0;
                                                                return;
                                                        }
                                                        // a negative amount is the fee for taking the attachment
                                                        int cost = -GameScreen.getInstance().attachMoney;
                                                        // With attachMoney -50 the cost is 50, and the
                                                        // player needs at least 50. A zero or positive
                                                        // amount gives a cost that never blocks.
                                                        if (GameMain.instance.player.money < cost) { menu.showMessage("金钱不够无法收取附件"); menu.showItemTip = false; menu.subIndex = 0; return; }
                                                        SoundPlayer.getInstance().play(113);
                                                        return;
                                                case 1:
                                                        // Only an item attachment is taken this way. Without
                                                        // one the key changes nothing.
                                                        if (GameScreen.getInstance().attachItemUid != 0L) {
                                                                menu.showItemTip = false;
                                                                menu.subIndex = 0;
                                                                GameMain.instance.showBusy();
                                                                GameMain.instance.menuMode = 4;
                                                                SoundPlayer.getInstance().play(118);
                                                        }
                                                        break;
                                                default:
                                                        return;
                                        }
                                        return;
                                }
                                menu.updateAttachmentPopupPosition();
                                menu.showItemTip = true;
                                menu.subIndex = 0;
                                return;
                        }
                        switch (menu.mailFocusIndex) {
                                case 0:
                                        // The sender id is read before reset() and written into
                                        // the To field as text with receiverType 1, so the send
                                        // path parses it back as a number.
                                        long receiverId = GameScreen.getInstance().receiverId;
                                        GameScreen.getInstance().resetMailDraft();
                                        // fieldTexts gets four new slots: the read mail's are not
                                        // part of the reply. Index 3 is the one cleared when an
                                        // item is attached.
                                        menu.fieldTexts = new String[4];
                                        GameScreen.getInstance().receiverType = 1;
                                        menu.fieldTexts[0] = String.valueOf(receiverId);
                                        menu.fieldTexts[1] = "回复";
                                        GameMain.instance.setState((byte) -2, false);
                                        return;
                                case 1:
                                        GameMain.instance.showBusy();
                                        SoundPlayer.getInstance().play(117);
                                        return;
                                case 2:
                                        GameMain.instance.showBusy();
                                        SoundPlayer.getInstance().play(114);
                                        return;
                        }
                        return;
                }

                if (key == 1) {
                        // hasAttachment is set when focus returns to area 0 and cleared when it
                        // moves to area 1.
                        if (menu.showItemTip) {
                                if (menu.subIndex > 0) { menu.subIndex--; return; }
                        } else if (menu.focusArea == 1) { menu.hasAttachment = true; menu.focusArea = 0; menu.mailFocusIndex = 0; return; }
                } else if (key == 2) {
                        if (menu.showItemTip) {
                                if (menu.subIndex < menu.buttons.length - 1) { menu.subIndex++; return; }
                        } else if (menu.focusArea == 0) { menu.focusArea = 1; menu.mailFocusIndex = 0; menu.hasAttachment = false; return; }
                } else if (key == 4) {
                        // Area 1 has three buttons, numbered 0 to 2.
                        if (menu.focusArea == 1 && menu.mailFocusIndex < 2) { menu.mailFocusIndex++; return; }
                } else if (key == 3) {
                        if (menu.focusArea == 1 && menu.mailFocusIndex > 0) { menu.mailFocusIndex--; return; }
                } else if (key == 7) {
                        if (menu.showItemTip) { menu.showItemTip = false; return; }
                        GameMain.instance.showBusy();
                        SoundPlayer.getInstance().play(111);
                }
        }

        /**
         * Key handling for two item grids side by side, mode 0 over the bag and mode 1 over the
         * storage, plus a separate area, mode 2, reached from the grids' edges.
         */
        public final void handleWarehouseKey(int key) {
                final ItemMenu menu = this;
                // Keys are dropped while a star combo runs.
                if (GameMain.instance.starComboActive) return;

                if (key == 6 || key == 5) {
                        if (menu.mode == 0 || menu.mode == 1) {
                                int index = menu.getSelectedSlot();
                                // The first confirm on a non-empty cell only opens the sub menu.
                                // The second one runs subCursor's action on the same index.
                                if (menu.inSubMenu) {
                                        if (menu.subCursor == 0) {
                                                if (menu.mode == 0) {
                                                        // Grid 0 reads the bag and grid 1 the storage, both
                                                        // at the same scroll offset.
                                                        menu.selectedItem = GameMain.instance.player.bagItems[index];
                                                        if (menu.selectedItem != null) {
                                                                GameMain.instance.showBusy();
                                                                SoundPlayer.getInstance().play(151);
                                                        }
                                                } else {
                                                        menu.selectedItem = GameMain.instance.player.storageItems[index];
                                                        if (menu.selectedItem != null) {
                                                                GameMain.instance.showBusy();
                                                                SoundPlayer.getInstance().play(152);
                                                        }
                                                }
                                                menu.inSubMenu = false;
                                        } else if (menu.subCursor == 1) {
                                                menu.focusIndex = -1;
                                                GameMain.instance.menuMode = 5;
                                                if (menu.mode == 0) {
                                                        menu.selectedItem = GameMain.instance.player.bagItems[index];
                                                        GameMain.instance.setState((byte) 46, false);
                                                } else {
                                                        menu.selectedItem = GameMain.instance.player.storageItems[index];
                                                        GameMain.instance.showBusy();
                                                        SoundPlayer.getInstance().play(155);
                                                }
                                        }
                                } else if (menu.mode == 0) {
                                        if (GameMain.instance.player.bagItems[index] != null) { menu.inSubMenu = true; }
                                } else {
                                        if (GameMain.instance.player.storageItems[index] != null) { menu.inSubMenu = true; }
                                }
                        } else {
                                GameMain.instance.setState((byte) -6, false);
                        }
                } else if (key == 1) {
                        if (menu.inSubMenu) {
                                int next = menu.subCursor - 1;
                                menu.subCursor = next;
                                // Moving up from the first entry wraps to entry 1.
                                if (next < 0) menu.subCursor = 1;
                        } else if (menu.mode == 0 || menu.mode == 1) {
                                int next = menu.cursor - menu.columnCount;
                                menu.cursor = next;
                                // A move above the first row is undone. In grid 1 it also hands
                                // focus to area 2; in grid 0 the cursor just stays.
                                if (next < 0) {
                                        menu.cursor += menu.columnCount;
                                        if (menu.mode == 1) {
                                                menu.mode = 2;
                                        }
                                }
                        }
                } else if (key == 2) {
                        if (menu.inSubMenu) {
                                int next = menu.subCursor + 1;
                                menu.subCursor = next;
                                if (next > 2) menu.subCursor = 0;
                        } else if (menu.mode == 0 || menu.mode == 1) {
                                menu.cursor += menu.columnCount;
                                // The cursor must stay below columns * rowLimit, so a move past
                                // the last row is undone. With 4 columns and 6 rows, cursor 21
                                // plus 4 is 25, which is not below 24, so it goes back to 21.
                                if (menu.cursor >= menu.columnCount * menu.rowLimit) {
                                        menu.cursor -= menu.columnCount;
                                }
                        } else if (menu.mode == 2) {
                                // From area 2 this key enters grid 1 at its first cell, while the
                                // opposite horizontal key enters grid 0 at its first cell.
                                menu.mode = 1;
                                menu.cursor = 0;
                        }
                } else if (key == 3) {
                        if (!menu.inSubMenu && (menu.mode == 0 || menu.mode == 1)) {
                                int remainder = menu.cursor % menu.columnCount;
                                if (remainder != 0) {
                                        menu.cursor--;
                                } else if (menu.mode == 0) {
                                        if (menu.cursor / menu.columnCount < 2) {
                                                menu.mode = 2;
                                        } else {
                                                // jump to the last column of the grid on the left
                                                menu.cursor = (menu.cursor - menu.columnCount * 2) + (menu.columnCount - 1);
                                                // Rows of grid 1 sit beside rows 2 to 5 of grid 0,
                                                // so leaving column 0 moves two rows up and into the
                                                // last column. With 4 columns, cursor 8 (row 2,
                                                // column 0) becomes 8 - 8 + 3 = 3, which is row 0,
                                                // column 3 of grid 1. The top two rows of grid 0
                                                // have no neighbour there, so focus goes to area 2
                                                // instead.
                                                menu.mode = 1;
                                        }
                                }
                        }
                } else if (key == 4) {
                        if (!menu.inSubMenu) {
                                if (menu.mode != 0 && menu.mode != 1) {
                                        menu.mode = 0;
                                        menu.cursor = 0;
                                } else {
                                        int remainder = menu.cursor % menu.columnCount;
                                        if (remainder < menu.columnCount - 1) {
                                                menu.cursor++;
                                        } else if (menu.mode == 1) {
                                                // jump to the first column of the grid on the right
                                                menu.cursor = (menu.cursor + menu.columnCount * 2) - (menu.columnCount - 1);
                                                // This is the inverse of the jump above. With 4
                                                // columns, cursor 3 in grid 1 becomes 3 + 8 - 3 = 8,
                                                // which is row 2, column 0 of grid 0. Moving right
                                                // from the last column of grid 0 does nothing.
                                                menu.mode = 0;
                                        }
                                }
                        }
                } else if (key == 7) {
                        if (menu.inSubMenu) {
                                menu.inSubMenu = false;
                        } else {
                                GameMain.instance.setState((byte) 30, false);
                                GameMain.instance.resetMenuIndex();
                                GameMain.resetState();
                        }
                }

                // rowLimit is refreshed after every key, so the bound used by the next downward
                // move matches the grid that now has focus: 6 rows for grid 0 and 4 for grid 1.
                // Mode 2 keeps the last value.
                if (menu.mode == 0) {
                        menu.rowLimit = 6;
                        return;
                }
                if (menu.mode == 1) {
                        menu.rowLimit = 4;
                }
        }

        /**
         * Key handling for the list of warehouses, with six rows visible.
         */
        public final void handleWarehouseListKey(int key) {
                ItemMenu menu = this;
                if (GameMain.instance.starComboActive) return;
                if (key == 6 || key == 5) {
                        GameMain.instance.showBusy();
                        // warehouseIndex is an absolute index: with pageIndex3 3 and cursor 2 it is
                        // entry 5.
                        GameMain.instance.player.warehouseIndex = menu.cursor + menu.pageIndex3;
                        SoundPlayer.getInstance().play(153);
                } else if (key == 1) {
                        int next = menu.cursor - 1;
                        menu.cursor = next;
                        if (next < 0) {
                                // Above the first visible row the view scrolls back by one, until
                                // pageIndex3 is 0.
                                if (menu.pageIndex3 > 0) menu.pageIndex3--;
                                menu.cursor = 0;
                        }
                } else if (key == 2) {
                        int next = menu.cursor + 1;
                        menu.cursor = next;
                        // The cursor never passes the last entry, and at the sixth visible row the
                        // view scrolls instead. With 10 entries, cursor 5 and pageIndex3 0, a press
                        // gives pageIndex3 1 and cursor 5.
                        if (next + menu.pageIndex3 >= GameMain.instance.player.warehouseCount) {
                                menu.cursor--;
                        } else if (next >= 6) {
                                menu.pageIndex3++;
                                menu.cursor--;
                        }
                } else if (key == 7) {
                        // confirmExit chooses between leaving to state 30 with caches cleared and
                        // going to state -5.
                        if (menu.confirmExit) {
                                GameMain.instance.setState((byte) 30, false);
                                GameMain.instance.resetMenuIndex();
                                GameMain.resetState();
                        } else {
                                menu.confirmExit = false;
                                GameMain.instance.setState((byte) -5, false);
                        }
                }
                if (menu.mode == 0) {
                        menu.rowLimit = 6;
                        return;
                }
                if (menu.mode == 1) {
                        menu.rowLimit = 4;
                }
        }

        /**
         * Key handling for paged text. pageLines holds the loaded pages, roleType counts them,
         * and pageTotal counts all that exist.
         */
        public final void handleRowKey(int key) {
                ItemMenu menu = this;
                // Only key 6 confirms here; key 5 has no effect.
                if (key == 6) {
                        requestSelectedItem();
                        return;
                }
                if (key == 7) {
                        if (hasRemainingTime(menu.friendListRow + menu.friendListTop)) {
                                SoundPlayer.getInstance().play(108);
                        }
                        if (GameMain.instance.isEditing) {
                                // set by `#` in the world for this visit only
                                GameMain.instance.isEditing = false;
                                GameMain.instance.setState((byte) 30, false);
                        } else {
                                GameMain.instance.setState((byte) 103, false);
                        }
                        // After the state change, the key handler is made the current Displayable
                        // again and the list restarts at its top.
                        GameMain.instance.midlet.display.setCurrent(GameMain.instance);
                        menu.friendPopupDepth = 0;
                        menu.active = true;
                        return;
                }
                if (key == 1) {
                        menu.scrollOffset--;
                        if (menu.scrollOffset < 0) menu.scrollOffset = 0;
                        if (menu.cursor > 0) { menu.cursor--; return; }
                        if (menu.pageIndex3 > 0) { menu.pageIndex3--; return; }
                        return;
                }
                if (key == 2) {
                        // scrollOffset only moves on pages longer than pageSize and stops at
                        // length - pageSize. A 10-line page with pageSize 6 scrolls to 4 at most.
                        if (menu.pageLines[menu.pageIndex].length > menu.pageSize) {
                                menu.scrollOffset++;
                                if (menu.scrollOffset > menu.pageLines[menu.pageIndex].length - menu.pageSize) {
                                        menu.scrollOffset = menu.pageLines[menu.pageIndex].length - menu.pageSize;
                                }
                        }
                        // The cursor advances first. Only when it cannot does pageIndex3 scroll, up
                        // to length - pageSize.
                        if (menu.cursor < menu.pageSize && menu.cursor < menu.pageLines[menu.pageIndex].length - 1) { menu.cursor++; return; }
                        if (menu.pageIndex3 < menu.pageLines[menu.pageIndex].length - menu.pageSize) { menu.pageIndex3++; return; }
                        return;
                }
                if (key == 3) {
                        int next = menu.pageIndex - 1;
                        menu.pageIndex = next;
                        // Going back stops at page 0 and resets the scroll, the cursor and
                        // pageIndex3.
                        if (next <= 0) menu.pageIndex = 0;
                        menu.scrollOffset = 0;
                        menu.cursor = 0;
                        menu.pageIndex3 = 0;
                        return;
                }
                if (key == 4) {
                        int next = menu.bonusCount + 1;
                        menu.bonusCount = next;
                        int nextPage = menu.pageIndex + 1;
                        menu.pageIndex = nextPage;
                        // Past the last loaded page: if more pages exist in total, the view wraps
                        // to page 0 after the two sound calls; otherwise both counters step back
                        // and the last page stays.
                        if (nextPage >= menu.roleType) {
                                if (menu.pageTotal > menu.roleType) {
                                        menu.bonusCount--;
                                        SoundPlayer.getInstance().play(108);
                                        SoundPlayer.getInstance().play(107);
                                        menu.pageIndex = 0;
                                        menu.bonusCount = 0;
                                } else {
                                        menu.pageIndex--;
                                        menu.bonusCount--;
                                }
                        }
                        menu.scrollOffset = 0;
                        menu.cursor = 0;
                        menu.pageIndex3 = 0;
                }
        }

    private String getOptionText(int index) {
        boolean flagSet = true;
        switch (index) {
            case 0:
                flagSet = GameMain.instance.isFlagSet(2);
                break;
            case 1:
                flagSet = GameMain.instance.isFlagSet(7);
                break;
            case 2:
                flagSet = GameMain.instance.isFlagSet(17);
                break;
            case 3:
                flagSet = GameMain.instance.isFlagSet(12);
                break;
            case 4:
                flagSet = GameMain.instance.isFlagSet(28);
                break;
            case 5:
                flagSet = GameMain.instance.isFlagSet(24);
                break;
            case 6:
                flagSet = GameMain.instance.isFlagSet(29);
                break;
            default:
                break;
        }
        // Indexes 0 to 6 each test their own flag. Column 1 of the pair is used when the flag is
        // set and column 0 when it is not; any other index gives the empty string.
        if (index >= 0 && index <= 6) {
            return this.optionPairs[index][flagSet ? 1 : 0];
        }
        return "";
    }

/*
 * Draws the queued message banner, the chat channel settings screen and the three-tab friend,
 * stranger and ignore list. Other classes fill its public fields.
 */

    private String[][] channelOptions;

    private Image optionArrowImage;

    private Image onlineIconImage;
    private String[] detailLabels;

    public void drawMessageBanner(Graphics g) {
        // An empty queue clears flagged and draws nothing.
        if(pendingMessages.size() == 0) {
            bannerShown = false;
            return;
        }
        if(messageColor == 0xffff00) {
            drawTabFrame(g, 0, 24, GameMain.screenWidth, fontHeight + 2, 0xff0000, 0xff0000);
            linesPerMessage = 2;
        }
        drawTabFrame(g, 0, 24, GameMain.screenWidth, fontHeight + 2, 0x1d5c5e, 0x1d5c5e);
        linesPerMessage = 1;
        String message = (String)pendingMessages.elementAt(0);
        // The head message is rewrapped on every frame, so messageScrollPos and messageTick are
        // the only banner state kept between frames.
        wrappedLines = wrapLines(message, wideCharWidth, GameMain.screenWidth);
        // Each wrapped line stays visible for messageDelay frames before the next one is shown
        if(messageScrollPos < wrappedLines.size() * linesPerMessage) {
            messageDelay = 40;
            if(messageTick < messageDelay) {
                g.setColor(messageColor);
                // The modulo keeps the index within the wrapped lines when linesPerMessage
                // multiplies the position range. When linesPerMessage is 1 the index equals the
                // position.
                g.drawString((String)wrappedLines.elementAt(messageScrollPos % wrappedLines.size()), 10, 27, 0);
                messageTick = messageTick + 1;
                return;
            }
            // Resetting the tick and stepping the position uses one frame per line in which
            // nothing is drawn. A message that wraps to 3 lines therefore takes 3 × 41 = 123
            // frames, plus one more frame in which it is dequeued.
            messageTick = 0;
            messageScrollPos = (short)(messageScrollPos + 1);
            return;
        }
        // The head is dequeued only once all its lines have been shown. messageTick is already 0
        // here because the last advance cleared it.
        pendingMessages.removeElementAt(0);
        wrappedLines = null;
        messageScrollPos = 0;
        return;
    }

    // Splits text into chunks of as many characters as fit into the given width
    private Vector wrapLines(String text, int charWidth, int width) {
        Vector vector;
        int chunkCount;

        vector = new Vector();

        // Requires charWidth > 0 and width >= charWidth. Otherwise width / charWidth is 0 and the
        // divisions below throw ArithmeticException. An empty text gives a single empty chunk.
        if(charWidth * text.length() > width) {
            text.length();
            // With width 176 and charWidth 12, each chunk holds 176 / 12 = 14 characters. A
            // 30-character text gives 30 / 14 = 2 full chunks and a 2-character remainder.
            chunkCount = text.length() / (width / charWidth);

            for(int i = 0; i < chunkCount; i++) {
                vector.addElement(text.substring(i * (width / charWidth), i * (width / charWidth) + width / charWidth));
            }

            int rest;
            if((rest = text.length() % (width / charWidth)) != 0) {
                vector.addElement(text.substring(text.length() - rest, text.length()));
            }
        } else {
            vector.addElement(text);
        }

        return vector;
    }

    public void loadChannelOptions() {
        optionArrowImage = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt", "LoginMenu_03.png"));
        channelOptions = new String[][] {
            {"显示", "屏蔽"},
            {"显示", "屏蔽"},
            {"显示", "屏蔽"},
            {"显示", "屏蔽"},
            {"显示", "屏蔽"},
        };
        mainTabs = new String[] {
        "区域频道",
            "私聊频道",
            "队伍频道",
            "全体频道",
            "同城频道",
        };
    }

    public void drawChannelSettings(Graphics g) {
        g.setColor(backgroundColor);
        g.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
        drawTabFrame(g, 2, 24, 173, 162, frameColor, 15723229);
        for(int i = 0; i < mainTabs.length; i++) {
            drawTabFrame(g, 5, 46 + i * 23 + listOffsetY, 54, 20, 13221017, 13221017);
            drawTabFrame(g, 94, 46 + i * 23 + listOffsetY, 39, 20, 13221017, 13221017);
            g.setColor(14142379);
            g.drawLine(6, 67 + i * 23 + listOffsetY, 156, 67 + i * 23 + listOffsetY);
            g.setColor(0);
            g.drawString(mainTabs[i], 8, 49 + i * 23 + listOffsetY, 20);
            // channelOptions must have one row per label, and each checkboxStates entry must be 0
            // or 1 to index its row.
            g.drawString(channelOptions[i][GameMain.instance.checkboxStates[i]], 95, 48 + i * 23 + listOffsetY, 20);
            g.drawImage(optionArrowImage, 70, 50 + i * 23 + listOffsetY, 20);
            // Transform 2 is Sprite.TRANS_MIRROR, so the same 14×7 region appears mirrored on the
            // far side of the option. Anchor 20 is TOP|LEFT.
            g.drawRegion(optionArrowImage, 0, 0, 14, 7, javax.microedition.lcdui.game.Sprite.TRANS_MIRROR, 140, 50 + i * 23 + listOffsetY, 20);
        }
        // The selected row is repainted after the loop so its highlight covers the plain copy
        // drawn inside it.
        drawTabFrame(g, 5, 46 + cursor * 23 + listOffsetY, 54, 20, 16777215, highlightColor);
        drawTabFrame(g, 94, 46 + cursor * 23 + listOffsetY, 39, 20, highlightColor, highlightColor);
        g.setColor(16777215);
        g.drawString(channelOptions[cursor][GameMain.instance.checkboxStates[cursor]], 95, 48 + cursor * 23 + listOffsetY, 20);
        g.setColor(16777215);
        g.drawString(mainTabs[cursor], 8, 48 + cursor * 23 + listOffsetY, 20);
        // The header is drawn after the rows so it stays on top of any row shifted upward by
        // listOffsetY.
        drawTabFrame(g, 2, 24, 173, 20, frameColor, headerColor);
        drawOutlinedText(g, "聊天设置", 16, 27, 16777215, 9007693);
        GameScreen.getInstance().drawHud(g, (byte)2);

    }

    public void handleChannelKeys() {
        // The reset does not return, so an up or down key seen in the same frame still moves the
        // cursor from row 0.
        if(GameMain.isKeyDown(18)) {
            cursor = 0;
            GameMain.instance.setState((byte)30, false);
        }
        if(GameMain.isKeyDown(11) || GameMain.isKeyDown(2)) {
            // At row 0, up leaves the cursor unchanged.
            if(cursor > 0) {
                cursor--;
                return;
            }
        } else {
            if(GameMain.isKeyDown(13) || GameMain.isKeyDown(8)) {
                cursor++;
                // Keeps the cursor on the last row so it always indexes both mainTabs and
                // channelOptions.
                if(cursor > mainTabs.length - 1) {
                    cursor = mainTabs.length - 1;
                    return;
                }
            } else {
                // Row 4, the last of mainTabs, works the other way round. Right stores option 1 and
                // switches to screen 1, and left stores option 0 and switches to screen 0, so its
                // stored choice and the screen change together. Rows 0 to 3 store 0 on right and 1
                // on left.
                if(GameMain.isKeyDown(12) || GameMain.isKeyDown(6)) {
                    if(cursor != 4) {
                        GameMain.instance.checkboxStates[cursor] = 0;
                        return;
                    }
                    GameMain.setFocusIndex((byte)1);
                } else {
                    if(!GameMain.isKeyDown(10) && !GameMain.isKeyDown(4)) {
                        return;
                    }
                    if(cursor == 4) {
                        GameMain.setFocusIndex((byte)0);
                        GameMain.instance.checkboxStates[cursor] = 0;
                        return;
                    }
                }
                GameMain.instance.checkboxStates[cursor] = 1;
            }
        }
    }

    public void loadFriendMenu() {
        onlineIconImage = ResourceLoader.loadImage("/FriendMenu_04.png");
        offlineIconImage = ResourceLoader.loadImage("/FriendMenu_02.png");
        badgeImage = ResourceLoader.loadImage("/FriendMenu_01.png");
        actionIconImage = ResourceLoader.loadImage("/FriendMenu_03.png");
        friendMenuItems = new String[] {
            "打开消息",
            "发送消息",
            "邀请组队",
            "添加黑名单",
            "删除",
            "查看"
        };
        strangerMenuItems = new String[] {
            "打开消息",
            "发送消息",
            "邀请组队",
            "添加好友",
            "添加黑名单",
            "删除",
            "查看"
        };
        ignoreMenuItems = new String[] {
            "添加好友",
            "删除",
            "查看"
        };
    }

    public void drawFriendList(Graphics g) {
        GameScreen.getInstance().drawHud(g, (byte)2);
        GameScreen.getInstance().drawChatLog(g);

        g.setColor(6183764);
        g.fillRect(0, 23, 176, 165);
        drawTabFrame(g, 2, 45, 172, 141, 0, 9141857);
        drawTabFrame(g, 117, 25, 57, 18, 0, 14142379);
        g.drawString("查找玩家", 122, 26, 0);
        for(int i = 0; i < 4; i++) {
            if(friendListRow == i) {
                drawTabFrame(g, 4, 46 + i * 35, 160, 34, 16777215, 12815876);
            } else {
                drawTabFrame(g, 4, 46 + i * 35, 160, 34, 15723229, 14142379);
            }
        }
        if(friendListTab == 0) {
            drawTabFrame(g, 2, 25, 31, 21, 0, activeTabColor);
            drawTabFrame(g, 32, 25, 42, 21, 0, 9075800);
            drawTabFrame(g, 73, 25, 42, 21, 0, 9075800);
            g.setColor(16777215);
            g.drawString("好友", 5, 28, 0);
            g.setColor(11642765);
            g.drawString("陌生人", 34, 28, 0);
            g.drawString("黑名单", 76, 28, 0);
            drawPanelFrame(g, 166, 46, 121, friendCount, false, 1);
            if(friendCount > 0) {
                byte visibleCount;

                // At most 4 rows fit in the window: 7 entries show 4, and 2 entries show 2.
                if(4 > this.friendCount) {
                    visibleCount = this.friendCount;
                } else {
                    visibleCount = 4;
                }
                // Window row i shows entry i + friendListTop, so the tables must hold at least
                // friendListTop + visibleCount rows. Rows whose first name is null are skipped but
                // keep their slot.
                for(int i = 0; i < visibleCount; i++) {
                    if(friendNames[i + friendListTop][0] != null) {
                        if(friendColumns[i + friendListTop][1] == 2) {
                            g.setColor(9800304);
                        }
                        if (friendNames[i + friendListTop][1] != null && selfName.equals(friendNames[i + friendListTop][1])) {
                            g.setColor(292095);
                        }
                        // The friendListTop terms cancel. This compares the highlighted window row
                        // friendListRow with i and sets the final text colour for the row.
                        if(friendListTop + friendListRow == i + friendListTop) {
                            g.setColor(16777215);
                        } else {
                            g.setColor(0);
                        }
                        if(friendNames[i + friendListTop][1] != null) {
                            g.drawString(friendNames[i + friendListTop][1], 8, 47 + i * 35, 0);
                        } else {
                            g.drawString("离线", 8, 47 + i * 35, 0);
                        }
                        g.drawString(friendNames[i + friendListTop][0], 41, 47 + i * 35, 0);
                        // In friendColumns, column 3 is the class code 1 to 3, column 4 the level, column
                        // 2 the number beside the online icon, column 0 the relation code and
                        // column 5 the number in parentheses. strangerColumns for strangers uses a
                        // different column order, so indices cannot be shared between the tabs.
                        if(friendColumns[i + friendListTop][3] == 1) {
                            g.drawString("战士", 100, 46 + i * 35, 0);
                        }
                        if(friendColumns[i + friendListTop][3] == 2) {
                            g.drawString("法师", 100, 46 + i * 35, 0);
                        }
                        if(friendColumns[i + friendListTop][3] == 3) {
                            g.drawString("弓箭手", 100, 46 + i * 35, 0);
                        }
                        GameScreen.getInstance().drawNumber(g, friendColumns[i + friendListTop][4], 135, 52 + i * 35, 0, 5, 5, 0);
                        g.drawString("级", 148, 46 + i * 35, 0);
                        if(friendColumns[i + friendListTop][2] > 0) {
                            g.drawImage(onlineIconImage, 12, 63 + i * 35, 0);
                            GameScreen.getInstance().drawNumber(g, friendColumns[i + friendListTop][2], 20, 73 + i * 35, 0, 5, 5, 0);
                        } else {
                            g.drawImage(offlineIconImage, 12, 63 + i * 35, 0);
                        }
                        if(friendColumns[i + friendListTop][0] == 10) {
                            g.drawString("妻子", 41, 63 + i * 35, 0);
                        }
                        if(friendColumns[i + friendListTop][0] == 11) {
                            g.drawString("丈夫", 41, 63 + i * 35, 0);
                        }
                        if(friendColumns[i + friendListTop][0] == 20) {
                            g.drawString("义结金兰", 41, 63 + i * 35, 0);
                        }
                        if(friendColumns[i + friendListTop][0] == 30) {
                            g.drawString("师傅", 41, 63 + i * 35, 0);
                        }
                        if(friendColumns[i + friendListTop][0] == 31) {
                            g.drawString("徒弟", 41, 63 + i * 35, 0);
                        }
                        if(friendColumns[i + friendListTop][0] == 40) {
                            g.drawString("普通朋友", 41, 63 + i * 35, 0);
                        }
                        g.drawImage(actionIconImage, 98, 63 + i * 35, 0);
                        g.drawString("(", 118, 64 + i * 35, 0);
                        GameScreen.getInstance().drawNumber(g, friendColumns[i + friendListTop][5], 122, 68 + i * 35, 0, 5, 5, 0);
                        g.drawString(")", 152, 64 + i * 35, 0);
                    }
                }
                if(friendPopupDepth == 1) {
                    if(friendBadge == 1) {
                        // Popup height is 15 per item plus 1. The friend popup is 91 for 6 items
                        // or 76 for 5, the stranger popup 106 for 7 or 91 for 6, and the ignore
                        // popup 46 for 3.
                        drawTabFrame(g, 93, 74, 68, 91, 0, 11642765);
                        for(int i = 0; i < friendMenuItems.length; i++) {
                            g.setColor(0);
                            g.drawString(friendMenuItems[i], 98, 76 + i * 15, 0);
                            g.drawLine(95, 89 + i * 15, 158, 89 + i * 15);
                            if(i == friendPopupCursor) {
                                // This literal equals the default of highlightColor, but changing
                                // that field does not recolour the popups.
                                g.setColor(12815876);
                                g.fillRect(94, 75 + i * 15, 66, 14);
                                g.setColor(16777215);
                                g.drawString(friendMenuItems[i], 98, 76 + i * 15, 0);
                            }
                        }
                    } else {
                        // Without the badge the first entry is skipped
                        drawTabFrame(g, 93, 74, 68, 76, 0, 11642765);
                        // friendPopupCursor indexes the shortened list, so friendPopupCursor 0 highlights
                        // friendMenuItems[1].
                        for(int i = 0; i < friendMenuItems.length - 1; i++) {
                            g.setColor(0);
                            g.drawString(friendMenuItems[i + 1], 98, 76 + i * 15, 0);
                            g.drawLine(95, 89 + i * 15, 158, 89 + i * 15);
                            if(i == friendPopupCursor) {
                                g.setColor(12815876);
                                g.fillRect(94, 75 + i * 15, 66, 14);
                                g.setColor(16777215);
                                g.drawString(friendMenuItems[i + 1], 98, 76 + i * 15, 0);
                            }
                        }
                    }
                }
            }
        }
        if(friendListTab == 1) {
            drawTabFrame(g, 2, 25, 31, 21, 0, 9075800);
            drawTabFrame(g, 32, 25, 42, 21, 0, activeTabColor);
            drawTabFrame(g, 73, 25, 42, 21, 0, 9075800);
            g.setColor(16777215);
            g.drawString("陌生人", 34, 28, 0);
            g.setColor(11642765);
            g.drawString("好友", 5, 28, 0);
            g.drawString("黑名单", 76, 28, 0);
            drawPanelFrame(g, 166, 46, 121, strangerCount, false, 1);
            if(strangerCount > 0) {
                byte visibleCount;

                if(4 > strangerCount) {
                    visibleCount = strangerCount;
                } else {
                    visibleCount = 4;
                }
                for(int i = 0; i < visibleCount; i++) {
                    if(strangerNames[i + friendListTop][0] != null) {
                        if(strangerColumns[i + friendListTop][1] == 2) {
                            g.setColor(9800304);
                        }
                        if (strangerNames[i + friendListTop][1] != null && selfName.equals(strangerNames[i + friendListTop][1])) {
                            g.setColor(292095);
                        }
                        if(friendListTop + friendListRow == i + friendListTop) {
                            g.setColor(16777215);
                        } else {
                            g.setColor(0);
                        }
                        if(strangerNames[i + friendListTop][1] != null) {
                            g.drawString(strangerNames[i + friendListTop][1], 8, 47 + i * 35, 0);
                        } else {
                            g.drawString("离线", 8, 47 + i * 35, 0);
                        }
                        g.drawString(strangerNames[i + friendListTop][0], 41, 47 + i * 35, 0);
                        if(strangerColumns[i + friendListTop][0] == 1) {
                            g.drawString("战士", 100, 46 + i * 35, 0);
                        }
                        if(strangerColumns[i + friendListTop][0] == 2) {
                            g.drawString("法师", 100, 46 + i * 35, 0);
                        }
                        if(strangerColumns[i + friendListTop][0] == 3) {
                            g.drawString("弓箭手", 100, 46 + i * 35, 0);
                        }
                        GameScreen.getInstance().drawNumber(g, strangerColumns[i + friendListTop][3], 135, 52 + i * 35, 0, 5, 5, 0);
                        g.drawString("级", 148, 46 + i * 35, 0);
                        if(strangerColumns[i + friendListTop][2] > 0) {
                            g.drawImage(onlineIconImage, 12, 63 + i * 35, 0);
                            GameScreen.getInstance().drawNumber(g, strangerColumns[i + friendListTop][2], 20, 73 + i * 35, 0, 5, 5, 0);
                        } else {
                            g.drawImage(offlineIconImage, 12, 63 + i * 35, 0);
                        }
                    }
                }
                if(friendPopupDepth == 1) {
                    if(strangerBadge == 1) {
                        drawTabFrame(g, 93, 74, 68, 106, 0, 11642765);
                        for(int i = 0; i < strangerMenuItems.length; i++) {
                            g.setColor(0);
                            g.drawString(strangerMenuItems[i], 98, 76 + i * 15, 0);
                            g.drawLine(95, 89 + i * 15, 158, 89 + i * 15);
                            if(i == friendPopupCursor) {
                                g.setColor(12815876);
                                g.fillRect(94, 75 + i * 15, 66, 14);
                                g.setColor(16777215);
                                g.drawString(strangerMenuItems[i], 98, 76 + i * 15, 0);
                            }
                        }
                    } else {
                        drawTabFrame(g, 93, 74, 68, 91, 0, 11642765);
                        for(int i = 0; i < strangerMenuItems.length - 1; i++) {
                            g.setColor(0);
                            g.drawString(strangerMenuItems[i + 1], 98, 76 + i * 15, 0);
                            g.drawLine(95, 89 + i * 15, 158, 89 + i * 15);
                            if(i == friendPopupCursor) {
                                g.setColor(12815876);
                                g.fillRect(94, 75 + i * 15, 66, 14);
                                g.setColor(16777215);
                                g.drawString(strangerMenuItems[i + 1], 98, 76 + i * 15, 0);
                            }
                        }
                    }
                }
            }
        }
        if(friendListTab == 2) {
            drawTabFrame(g, 2, 25, 31, 21, 0, 9075800);
            drawTabFrame(g, 32, 25, 42, 21, 0, 9075800);
            drawTabFrame(g, 73, 25, 42, 21, 0, activeTabColor);
            g.setColor(11642765);
            g.drawString("陌生人", 34, 28, 0);
            g.drawString("好友", 5, 28, 0);
            g.setColor(16777215);
            g.drawString("黑名单", 76, 28, 0);
            drawPanelFrame(g, 166, 46, 121, blacklistCount, false, 1);
            if(blacklistCount > 0) {
                byte visibleCount;

                if(4 > blacklistCount) {
                    visibleCount = blacklistCount;
                } else {
                    visibleCount = 4;
                }
                for(int i = 0; i < visibleCount; i++) {
                    if(blacklistNames[i + friendListTop][0] != null) {
                        if(blacklistOnline[i + friendListTop] == 2) {
                            g.setColor(9800304);
                        }
                        if (blacklistNames[i + friendListTop][1] != null && selfName.equals(blacklistNames[i + friendListTop][1])) {
                            g.setColor(292095);
                        }
                        if(friendListTop + friendListRow == i + friendListTop) {
                            g.setColor(16777215);
                        } else {
                            g.setColor(0);
                        }
                        if(blacklistNames[i + friendListTop][1] != null) {
                            g.drawString(blacklistNames[i + friendListTop][1], 8, 47 + i * 35, 0);
                        } else {
                            g.drawString("离线", 8, 47 + i * 35, 0);
                        }
                        g.drawString(blacklistNames[i + friendListTop][0], 41, 47 + i * 35, 0);
                    }
                }
                if(friendPopupDepth == 1) {
                    drawTabFrame(g, 93, 74, 68, 46, 0, 11642765);
                    for(int i = 0; i < ignoreMenuItems.length; i++) {
                        g.setColor(0);
                        g.drawString(ignoreMenuItems[i], 98, 76 + i * 15, 0);
                        g.drawLine(95, 89 + i * 15, 158, 89 + i * 15);
                        if(i == friendPopupCursor) {
                            g.setColor(12815876);
                            g.fillRect(94, 75 + i * 15, 66, 14);
                            g.setColor(16777215);
                            g.drawString(ignoreMenuItems[i], 98, 76 + i * 15, 0);
                        }
                    }
                }
            }
        }
        // The badges are drawn last so they sit on top of the tab headers. They appear whichever
        // tab is active.
        if(friendBadge == 1) {
            g.drawImage(badgeImage, 24, 25, 0);
        }
        if(strangerBadge == 1) {
            g.drawImage(badgeImage, 65, 25, 0);
        }
    }

    /**
     * Afterwards loadFriendMenu must run again before drawFriendList, because the icons and menu
     * arrays are null. friendListTab of 0 reopens the first tab.
     */
    public void releaseFriendList() {
        onlineIconImage = null;
        offlineIconImage = null;
        badgeImage = null;
        actionIconImage = null;
        friendCount = 0;
        strangerBadge = 0;
        friendNames = null;
        friendIds = null;
        friendColumns = null;
        friendListTab = 0;
        friendListRow = 0;
        friendListTop = 0;
        friendBadge = 0;
        friendMenuItems = null;
        strangerMenuItems = null;
        ignoreMenuItems = null;
    }
}
