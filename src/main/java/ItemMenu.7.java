import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class ItemMenu {
    public static int activeCount = 0;
    public int visibleRows = 7;
    public int rowCount = 3;
    public int focusIndex = -1;
    private Image iconImage = null;
    private Image[] iconImages = null;
    private Image dealMenu01Image = null;
    private Image categoryIcon = null;
    private Image dealMenu03Image = null;
    private Image backgroundImage2 = null;
    private Image buttonIcon = null;
    public int[][] slotPositions = null;
    private int[][] buttonPositions = null;
    /**
     * The width of one CJK character in the default font is measured once, when the menu is
     * created.
     */
    private int wideCharWidth = Font.getDefaultFont().charWidth('宽');
    private int cellWidth = 18;
    private int cellHeight2 = 16;
    public String welcomeText = "新手开店，大家都来看看瞧瞧啦！";
    private String[] descriptionLines2 = null;
    private int gridX2 = 92;
    private int buttonX = 95;
    private int gridY2 = 121;
    private int buttonY = 119;
    private String[] menuLabels = null;
    private String[] infoLabels = null;
    private String[] buttonLabels = null;
    private String[] actionLabels2 = null;
    private String[] actionLabels3 = null;
    public boolean restoreFromGame;
    public boolean initialized;

    public final void loadLayout() {
        // The button grid is inset 5 pixels from buttonX and buttonY, so entry 0 is at (100, 124).
        this.buttonPositions = new int[][]{{this.buttonX + 5, this.buttonY + 5}, {this.buttonX + 5 + this.cellWidth, this.buttonY + 5}, {this.buttonX + 5 + 2 * this.cellWidth, this.buttonY + 5}, {this.buttonX + 5 + 2 * this.cellWidth, this.buttonY + 5}, {this.buttonX + 5, this.buttonY + 5 + this.cellHeight2}, {this.buttonX + 5 + this.cellWidth, this.buttonY + 5 + this.cellHeight2}, {this.buttonX + 5 + 2 * this.cellWidth, this.buttonY + 5 + this.cellHeight2}, {this.buttonX + 5 + 2 * this.cellWidth, this.buttonY + 5 + this.cellHeight2}, {this.buttonX + 5, this.buttonY + 5 + this.cellHeight2}, {this.buttonX + 5 + this.cellWidth, this.buttonY + 5 + this.cellHeight2}, {this.buttonX + 5 + 2 * this.cellWidth, this.buttonY + 5 + this.cellHeight2}, {this.buttonX + 5 + 2 * this.cellWidth, this.buttonY + 5 + this.cellHeight2}, {this.buttonX + 5, this.buttonY + 5 + this.cellHeight2}, {this.buttonX + 5 + this.cellWidth, this.buttonY + 5 + this.cellHeight2}, {this.buttonX + 5 + 2 * this.cellWidth, this.buttonY + 5 + this.cellHeight2}, {this.buttonX + 5 + 2 * this.cellWidth, this.buttonY + 5 + this.cellHeight2}};
        // This is a 4x4 grid in row-major order, so index i sits at column i % 4 and row i / 4.
        // Index 5 is at (92 + 18, 121 + 16) = (110, 137).
        this.slotPositions = new int[][]{{this.gridX2, this.gridY2}, {this.gridX2 + this.cellWidth, this.gridY2}, {this.gridX2 + 2 * this.cellWidth, this.gridY2}, {this.gridX2 + 3 * this.cellWidth, this.gridY2}, {this.gridX2, this.gridY2 + this.cellHeight2}, {this.gridX2 + this.cellWidth, this.gridY2 + this.cellHeight2}, {this.gridX2 + 2 * this.cellWidth, this.gridY2 + 1 * this.cellHeight2}, {this.gridX2 + 3 * this.cellWidth, this.gridY2 + 1 * this.cellHeight2}, {this.gridX2, this.gridY2 + 2 * this.cellHeight2}, {this.gridX2 + this.cellWidth, this.gridY2 + 2 * this.cellHeight2}, {this.gridX2 + 2 * this.cellWidth, this.gridY2 + 2 * this.cellHeight2}, {this.gridX2 + 3 * this.cellWidth, this.gridY2 + 2 * this.cellHeight2}, {this.gridX2, this.gridY2 + 3 * this.cellHeight2}, {this.gridX2 + this.cellWidth, this.gridY2 + 3 * this.cellHeight2}, {this.gridX2 + 2 * this.cellWidth, this.gridY2 + 3 * this.cellHeight2}, {this.gridX2 + 3 * this.cellWidth, this.gridY2 + 3 * this.cellHeight2}};
        this.dealMenu01Image = Util.loadImage("/DealMenu_01.png");
        this.categoryIcon = Util.loadImage("/DealMenu_02.png");
        this.dealMenu03Image = Util.loadImage("/DealMenu_03.png");
        this.buttonIcon = Util.createImage(Util.readArchiveEntry("/ui.ddt", "MainMenu_08.png"));
        this.backgroundImage2 = Util.createImage(Util.readArchiveEntry("/dl.ddt", "ResMenu_G.png"));
        Util.createImage(Util.readArchiveEntry("/dl.ddt", "ResMenu_M.png"));
        this.iconImage = Util.createImage(Util.readArchiveEntry("/dl.ddt", "ResMenu_000.png"));
        this.iconImages = new Image[10];

        // This loads ten digit icons, ResMenu_0.png through ResMenu_9.png.
        for (int i = 0; i < 10; ++i) {
            this.iconImages[i] = Util.createImage(Util.readArchiveEntry("/dl.ddt", new StringBuffer().append("ResMenu_").append(i).append(".png").toString()));
        }

        if (this.restoreFromGame) {
            // Subtraction binds tighter than the shift, so this is (friendBadgeFlag - 1) * 2 + 4.
            // Flag 1 gives 4 rows, 2 gives 6 and 3 gives 8.
            this.rowCount = (GameScreen.keyHandler.extraState.friendBadgeFlag - 1 << 1) + 4;

            // Copy the stored items into the shown slots and reset their state
            for (int i = 0; i < 24; ++i) {
                // Every slot is cleared first, so a slot whose flagged entry is null ends up empty
                // and keeps nothing from an earlier load. Both arrays need at least 24 entries.
                GameScreen.keyHandler.extraState.dialogLines[i] = null;
                if (GameScreen.keyHandler.extraState.flagged[i] != null) {
                    GameScreen.keyHandler.extraState.dialogLines[i] = GameScreen.keyHandler.extraState.flagged[i];
                    GameScreen.keyHandler.extraState.dialogLines[i].marked = false;
                    GameScreen.keyHandler.extraState.dialogLines[i].count = 0;
                    GameScreen.keyHandler.extraState.dialogLines[i].offset = 0;
                    // Whatever count held before, it ends equal to the stored stock.
                    GameScreen.keyHandler.extraState.dialogLines[i].count = GameScreen.keyHandler.extraState.flagged[i].stock;
                }
            }

            // update() runs only after all 24 slots are copied, and it covers the whole
            // dialogLines array, not just the first 24.
            for (int i = 0; i < GameScreen.keyHandler.extraState.dialogLines.length; ++i) {
                if (GameScreen.keyHandler.extraState.dialogLines[i] != null) {
                    GameScreen.keyHandler.extraState.dialogLines[i].update();
                }
            }
        }

        this.descriptionLines2 = Util.wrapText(16, this.welcomeText, 80);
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
        this.dealMenu01Image = null;
        this.categoryIcon = null;
        this.dealMenu03Image = null;
        this.buttonIcon = null;
        this.backgroundImage2 = null;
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
}
