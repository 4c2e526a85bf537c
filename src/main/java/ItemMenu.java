import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemMenu {
    public static int activeCount;
    public String label;
    public long timestamp;
    private static int sharedCounter;
    public int slotWidth = 80;
    public int visibleRows = 7;
    private String itemNames2[];
    private int rowHeight = 36;
    private String itemTips[];
    private String eventTabNames[];
    private int tabHeight = 144;
    private short mainTabIndex;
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
    private PopupDialog itemCatalog;
    public GameState2 gameState;
    private int attributeIndex;
    public int rowCount = 3;
    private int listStart2;
    private int groupIndex;
    private int listMaxX = 100;
    private int cellSize = 20;
    public int cursor;
    private int subCursor;
    private int bagRow;
    public int columnIndex;
    private int detailIndex;
    public int pageIndex3;
    private int colIndex;
    private int fieldCursor;
    public int scrollOffset;
    private int focusStep = 1;
    private int menuState;
    private int colOffset;
    public int mode;
    public int activeTab = 1;
    public int focusIndex = -1;
    private int detailIndex2;
    private Image iconImage;
    private Image iconImages[];
    private Image iconImage2;
    private Image bgImage;
    private Image prevImage2;
    private Image nextImage;
    private Image upArrowImage;
    private Image downArrowImage;
    private Image backgroundImage2;
    private Image downImage;
    private Image primaryStatImage;
    private Image agilityStatImage;
    private Image intellectStatImage;
    private Image staminaStatImage;
    private Image iconImages2[];
    private Image buttonIcon;
    private Image attrIcons[];
    private Image iconImages3[];
    private Image badgeLimited;
    private Image badgeRecommend;
    private Image badgeHot;
    private Image badgeSale;
    private Image badgeOwned;
    private int maxRows = 25;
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
    public int itemCount2;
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
    private int hoverX;
    private int hoverY;
    private int menuWidth = 60;
    int counter;
    private int goldAmount;
    private int lastIndex;
    private int activeTabColor = 11642765;
    private String noteText = "";
    private String noteLines[];
    public short attrIconIds[];
    public short equippedInTab2[];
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
    private boolean inSubMenu;
    private int menuPage;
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
    private String descriptionLines2[];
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
    public String maskedText = "\u4fdd\u5bc6AAA";
    private String hints[];
    public String placeholders[] = {
        "\u4fdd\u5bc6", "\u4fdd\u5bc6", "\u4fdd\u5bc6", "\u4fdd\u5bc6"
    };
    private String compLabels[];
    private String itemsLevel2[];
    private String ageNames[];
    private String details[];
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
    public String codeTable[] = {
        "00000rw0rw", "1111bcbd", "2222rwrw", "3333fsfsf", "4444fsfs", "5555bc3bd", "6666rwr53w",
        "7777fsfs2f", "9999bc0=bd", "8888fs86fs"
    };
    private String leaderMenuItems[];
    private String memberMenuItems[];
    private String ownMenuItems[];
    private String descriptionLines[];
    private String infoLabels2[];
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
    public String dialogLines[];
    private int extraEntries;
    ListEntry entries[];
    private String actionLabels4[];
    private int timer;
    private int messageTick;
    private Vector wrappedLines;
    private Vector listEntries;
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
    boolean flagged;
    private boolean popupVisible;
    private boolean editing;
    public boolean restoreFromGame;
    public boolean initialized;
    private boolean showTaxTip;
    private short pendingState;
    public boolean showFittingRoom;
    private boolean showShelfLimitTip;
    private boolean showLevelTip;
    public boolean showTip;
    public boolean selected;
    public boolean wasShown;
    public Vector pendingMessages;
    private int buttonFocus;
    public byte sortOrder;
    public byte rarity;
    public int level;
    public String playerName;
    public byte statusCode;
    public int rewardPoints;
    public byte qualityLevel;
    public short gridCells[][];
    public short extraState;
    Image headerIcon;
    public String hintText;
    public byte classId;
    public byte gender;
    public byte quality;
    private int confirmChoice;
    private int confirmResult;
    public int itemCount4;
    public int activeTab2;
    public long itemIds2[];
    public byte flags[];
    public byte friendCount;
    public byte counts[][];
    public String entries2[][];
    private String friendMenuItems[];
    public int baseIndex;
    public long ids2[];
    public byte valueType;
    public byte ignoreStatus[];
    public String textRows[][];
    private String ignoreMenuItems[];
    public String detailText;
    public long durations[];
    public byte levels[];
    public byte kind2;
    public byte subKind;
    public byte flagsTable[][];
    public String itemNamesAlt[][];
    private String strangerMenuItems[];
    public byte dialogType;
    public String selfName;
    public String statNames[][];
    public byte statIcons[][][];
    public String itemLabels[][];
    public byte itemCounts[][];
    public short attackIconIds[][];
    public short iconIds2[];
    public String nameList[];
    public byte mailType;
    public int effectTypes[][];
    public int pageCount;
    public String materialNames[][];
    public byte materialCounts[][][];
    Image materialIcons[][];
    public int totalPages;
    public int selectedTab;
    public boolean showClose;
    public byte sellState;
    private Image bottomImage;
    private short primaryStat;
    private short agilityStat;
    private short intellectStat;
    private short staminaStat;
    private short spiritStat;
    private short speedStat;
    private short luckStat;
    public String hintLabel;
    public long pendingTime;
    public String addedName;
    public int maxCount;
    int rowLimit;
    public byte inputMode;
    private Mission currentMission;
    private int pageIndex;
    public String pendingName;
    public long pendingId;
    private int mailCount;
    private String targetName2;
    public long targetId;
    public String pendingText;
    public long pendingDuration;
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
    public byte pageKind;
    boolean showItemTip;
    public boolean showTradeTip;
    public boolean showAddFriendDialog;
    public boolean dropOpen;
    public boolean showDeleteAllDialog;
    public boolean flagB;
    public boolean active;
    public int totalItems;
    public int itemsPerPage;
    private int focusArea;
    private int subIndex;
    private int baseIndex2;
    private int action;
    private Image badgeImage;
    private Image rowImage;
    public int bonusCount;
    public int stallCount;
    public byte roleType;
    private int pageSize;
    public byte statusByte;
    public String senderText;
    public short levelCap;
    public byte slotType;
    public String titleText;
    public byte listType;
    public String pageLines[][];
    public String pageTitles[];
    private int screenMode;
    private String popupLines[];
    String tipText;
    String fieldTexts[];
    private int menuX;
    private int menuY;
    public short dialogWidth;
    private int menuDrawX;
    private int menuDrawY;
    private Widget mailButtons[];
    private Widget mailTitles[];
    private Widget leftButtons[];
    private Widget mailExpireTexts[];
    private Widget mailSenders[];
    private Widget headerLabel;
    private Widget subLabel;
    private Widget noteLabel;
    private Widget senderLabel;
    private Widget mailRemainTexts[];
    private Widget fieldWidgets[];
    private Widget menuButtons[];
    private Widget titleLabel;
    private Widget buttons[];
    private Widget postageLabel;
    private Image offlineIconImage;
    public long useItemId;
    public String currentLabel;
    public long currentTime;
    public String targetName;
    private Image actionIconImage;
    public byte pendingAction;
    public long materialCost;
    public int bonusRate;
    public byte dataFlag;
    public String itemNameList[];
    public short cellIcons[][];
    public short iconIds[];
    private short tileId;
    private String itemName;
    public short maxLength;
    public short countValue;
    public byte sortType;
    public byte menuMode;
    private boolean awaitingSelection;
    private int buttonIndex;
    private int yesNoIndex;
    private Image bottomBanner;
    private int successRate;
    private int restoreRate;
    public byte mailState;
    private boolean confirmed;
    private Image iconFrames[];
    public String shopName;
    private Image secondImage;
    public String priceText;
    private String dialogTitle;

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
        flagged = false;
        popupVisible = false;
        editing = false;
        restoreFromGame = true;
        initialized = true;
        showTaxTip = false;
        pendingState = 0;
        showFittingRoom = false;
        showShelfLimitTip = false;
        showLevelTip = false;
        showTip = false;
        selected = false;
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
        infoLabels2 = new String[] {"\u653b\u51fb", "\u9b54\u653b", "\u547d\u4e2d", "\u9632\u5fa1", "\u9b54\u9632",
            "\u95ea\u907f", "\u66b4\u51fb"};
        actionLabels2 = new String[] {"\u88c5\u5907", "\u67e5\u770b", "\u5feb\u6377", "\u4e22\u5f03"};
        eventTabNames = new String[] {"\u4f7f\u7528", "\u67e5\u770b", "\u5feb\u6377", "\u4e22\u5f03"};
        actionLabels3 = new String[] {"\u67e5\u770b", "\u5378\u4e0b"};
        iconImage = ResourceLoader.createImage(ResourceLoader.loadResource("/dl.ddt", "ResMenu_000.png"));
        backgroundImage2 = ResourceLoader.createImage(ResourceLoader.loadResource("/dl.ddt", "ResMenu_G.png"));
        ResourceLoader.createImage(ResourceLoader.loadResource("/dl.ddt", "ResMenu_M.png"));
        // Ten numbered images, ResMenu_0.png through ResMenu_9.png, indexed by digit.
        iconImages = new Image[10];
        for (int i = 0; i < 10; i++)
        {
            iconImages[i] = ResourceLoader.createImage(ResourceLoader.loadResource("/dl.ddt",
                    new StringBuffer().append("ResMenu_").append(i).append(".png").toString()));
        }
        // Icons are loaded only for non-null equipment entries. releaseResources walks the same
        // entries, so each icon loaded here is released there.
        for (int i = 0; i < GameMain.instance.hero.equipment.length; i++)
        {
            if (GameMain.instance.hero.equipment[i] != null)
            {
                GameMain.instance.hero.equipment[i].loadIcon();
            }
        }
        // Exactly the first 10 bag slots are visited, regardless of the array's length. bagSlots
        // must hold at least 10 entries or this throws ArrayIndexOutOfBoundsException. The release
        // loop uses the same bound.
        for (int i = 0; i < 10; i++)
        {
            if (GameMain.instance.hero.bagSlots[i] != null)
            {
                GameMain.instance.hero.bagSlots[i].loadIcon();
            }
        }
        // Snapshot of the hero's item count taken at load time. It is not refreshed when the bag
        // changes later.
        itemCount2 = GameMain.instance.hero.getItemCount();
        // activeCount is static, so resetting it here affects every ItemMenu instance.
        activeCount = 0;
    }

    public final void releaseResources()
    {
        slotPositions = null;
        buttonPositions = null;
        fieldPositions = null;
        infoLabels2 = null;
        actionLabels2 = null;
        eventTabNames = null;
        actionLabels3 = null;
        backgroundImage2 = null;
        iconImages = null;
        iconImage = null;
        for (int i = 0; i < GameMain.instance.hero.equipment.length; i++)
        {
            if (GameMain.instance.hero.equipment[i] != null)
            {
                GameMain.instance.hero.equipment[i].releaseIcon();
            }
        }
        for (int i = 0; i < 10; i++)
        {
            if (GameMain.instance.hero.bagSlots[i] != null)
            {
                GameMain.instance.hero.bagSlots[i].releaseIcon();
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
    private void drawScrollBar(Graphics graphics, int x, int y, int trackHeight, int thumbUnits, boolean fullThumb, int step)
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
     * Runs once when the class is loaded. loadResources resets the same shared counter again on
     * every load.
     */
    static 
    {
        activeCount = 0;
    }
}
