import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemMenu {
    public static int activeCount = 0;
    public String label;
    public int visibleRows = 7;
    private String[] altLabels = null;
    public int selectedIndex = -1;
    private String[] labels2 = null;
    public int pageIndex2 = 0;
    public int lightColor = 15723229;
    private int borderColor = 14142379;
    public int borderColor2 = 11642765;
    public int highlightColor = 12815876;
    public int backgroundColor = 6183764;
    public int frameColor = 1050113;
    private int cornerColor = 14142379;
    Item selectedItem = null;
    private int cellSize = 20;
    public int cursor = 0;
    private int subCursor = 0;
    private int bagRow = 0;
    public int columnIndex = 0;
    private int detailIndex = 0;
    public int pageIndex3 = 0;
    private int colIndex = 0;
    private int focusStep = 1;
    private int colOffset = 0;
    public int mode = 0;
    public int activeTab = 1;
    private Image iconImage = null;
    private Image[] iconImages = null;
    private Image backgroundImage2 = null;
    public int itemCount2 = 0;
    private int goldAmount = 0;
    private int lastIndex = 0;
    public int[][] slotPositions = null;
    private int[][] slotPositions2 = null;
    private int[][] buttonPositions = null;
    private int panelWidth = 176;
    /**
     * Measured once when the menu is created, from the default font.
     */
    private int wideCharWidth = Font.getDefaultFont().charWidth('\u5bbd');
    private boolean inSubMenu = false;
    private String[] infoLabels2 = null;
    private String[] actionLabels2 = null;
    private String[] actionLabels3 = null;
    private byte kindA = 1;
    private byte kindB = 2;
    private byte kindC = 3;
    private byte kindD = 4;
    private byte kindE = 5;
    private byte kindF = 6;
    private byte kindG = 7;
    private byte kindH = 8;
    private byte kindI = 9;
    private boolean refreshPending;
    private boolean closePending;
    private int closeX;
    private int closeY;
    private Image cursorImage;
    public final void paintMain(Graphics graphics) {
        graphics.setColor(this.backgroundColor);
        graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        drawTabFrame(graphics,2, 25, 72, 16, this.frameColor, this.lightColor);
        drawTabFrame(graphics,74, 25, 72, 16, this.frameColor, this.lightColor);
        graphics.drawImage(this.backgroundImage2, 4, 27, 20);
        graphics.drawImage(GameCanvas.keyHandler.currencyIcon, 76, 27, 20);
        graphics.setColor(0);
        // These two values are copied from npcTexts on every paint, so the header always mirrors
        // the current values.
        this.goldAmount = GameCanvas.keyHandler.npcTexts.itemCount;
        this.lastIndex = GameCanvas.keyHandler.npcTexts.isLeader;
        graphics.drawString(this.goldAmount + "", 19, 27, 20);
        graphics.drawString(this.lastIndex + "", 91, 27, 20);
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
            if (GameCanvas.keyHandler.npcTexts.flagged[this.getScrollOffset()] != null) {
                graphics.setColor(ItemMenu.getRarityColor(GameCanvas.keyHandler.npcTexts.flagged[this.getScrollOffset()].attributes.length));
                graphics.drawString(" " + GameCanvas.keyHandler.npcTexts.flagged[this.getScrollOffset()].name, 94, 47, 20);
            }
        } else if (this.mode == 1 && GameCanvas.keyHandler.npcTexts.materialCounts[this.columnIndex] != null) {
            graphics.setColor(ItemMenu.getRarityColor(GameCanvas.keyHandler.npcTexts.materialCounts[this.columnIndex].attributes.length));
            graphics.drawString(" " + GameCanvas.keyHandler.npcTexts.materialCounts[this.columnIndex].name, 94, 47, 20);
        }
        drawTabFrame(graphics,147, 25, 28, 20, this.frameColor, this.borderColor);
        graphics.setColor(0);
        // The bag capacity shown is fixed at 24.
        graphics.drawString(this.itemCount2 + "/" + 24, 149, 29, 20);
        drawTabFrame(graphics,91, 63, 76, 73, this.frameColor, 9075800);
        // slotPositions2 and iconImages must each have at least 10 entries.
        for (int i = 0; i < 10; ++i) {
            graphics.drawImage(this.iconImages[i], this.slotPositions2[i][0] - 2, this.slotPositions2[i][1] - 3, 20);
        }
        for (int k = 0; k < this.slotPositions.length; ++k) {
            graphics.drawImage(this.iconImage, this.slotPositions[k][0], this.slotPositions[k][1] + 1, 20);
        }
        for (int slot = 0; slot < this.slotPositions.length; ++slot) {
            // Each page step shifts the item index by 4, one row of four slots: page 2, slot 1
            // reads index 9.
            if (GameCanvas.keyHandler.npcTexts.flagged[slot + (this.pageIndex3 << 2)] == null) continue;
            graphics.drawImage(GameCanvas.keyHandler.npcTexts.flagged[slot + (this.pageIndex3 << 2)].getIcon(), this.slotPositions[slot][0], this.slotPositions[slot][1] + 1, 20);
            if (!Item.isStackable(GameCanvas.keyHandler.npcTexts.flagged[slot + (this.pageIndex3 << 2)])) continue;
            // quantity badge in the corner of the slot
            short quantity = GameCanvas.keyHandler.npcTexts.flagged[slot + (this.pageIndex3 << 2)].count;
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
            ResourceLoader.drawNumber(graphics, GameCanvas.keyHandler.digitImages[6], 4, badgeX - 2 - 3, badgeY - 1 - 4, quantity, 3, true, 1);
        }
        // Frame style 2 selects look 7; every other style uses look 3.
        int style = GameCanvas.keyHandler.npcTexts.frameStyle == 2 ? 7 : 3;
        GameCanvas.keyHandler.npcTexts.drawStateFrame(graphics,35, 107, style);
        if (this.activeTab == 1) {
            for (int slot = 0; slot < 10; ++slot) {
                if (GameCanvas.keyHandler.npcTexts.materialCounts[slot] == null) continue;
                graphics.drawImage(GameCanvas.keyHandler.npcTexts.materialCounts[slot].getIcon(), this.slotPositions2[slot][0] - 2, this.slotPositions2[slot][1] - 3, 20);
            }
        }
        if (this.mode == 1 || this.mode == 2) {
            graphics.setColor(16777215);
            graphics.drawRect(this.slotPositions2[this.columnIndex][0] - 2, this.slotPositions2[this.columnIndex][1] - 3, 14, 14);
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
            // infoLabels2 needs at least 7 entries: 0 to 2 on the left, 3 and 4 in the middle
            // column, 5 and 6 on the bottom row.
            graphics.drawString(" " + this.infoLabels2[row + 3], 93, 139 + row * 15, 20);
            drawTabFrame(graphics,128, 139 + row * 15, 42, 14, this.borderColor, this.borderColor);
            ++row;
        }
        for (row = 0; row < 3; ++row) {
            graphics.setColor(0);
            graphics.drawString(" " + this.infoLabels2[row], 5, 139 + row * 15, 20);
        }
        drawTabFrame(graphics,61, 169, 31, 14, this.borderColor2, this.borderColor2);
        drawTabFrame(graphics,116, 169, 31, 14, this.borderColor2, this.borderColor2);
        graphics.setColor(0);
        graphics.drawString(" " + this.infoLabels2[5], 63, 169, 20);
        graphics.drawString(" " + this.infoLabels2[6], 118, 169, 20);
        drawTabFrame(graphics,38, 169, 22, 14, this.borderColor, this.borderColor);
        drawTabFrame(graphics,93, 169, 22, 14, this.borderColor, this.borderColor);
        drawTabFrame(graphics,148, 169, 22, 14, this.borderColor, this.borderColor);
        graphics.setColor(0);
        graphics.drawString(" " + GameCanvas.keyHandler.npcTexts.targetName2, 127, 140, 20);
        graphics.drawString(" " + GameCanvas.keyHandler.npcTexts.rightStat2, 127, 155, 20);
        graphics.drawString(" " + GameCanvas.keyHandler.npcTexts.bottomStat2, 91, 170, 20);
        graphics.drawString(" " + GameCanvas.keyHandler.npcTexts.bottomStat3, 153, 170, 20);
        graphics.drawString(" " + GameCanvas.keyHandler.npcTexts.firstRangeLow + " - " + GameCanvas.keyHandler.npcTexts.firstRangeHigh, 46, 140, 20);
        graphics.drawString(" " + GameCanvas.keyHandler.npcTexts.secondRangeLow + " - " + GameCanvas.keyHandler.npcTexts.secondRangeHigh, 46, 155, 20);
        graphics.drawString(" " + GameCanvas.keyHandler.npcTexts.bottomStat1, 40, 170, 20);
        if (this.mode == 0) {
            graphics.setColor(16777215);
            // The slot outline follows cursor only in mode 0; modes 1 and 2 outline the material
            // slot instead.
            graphics.drawRect(this.slotPositions[this.cursor][0], this.slotPositions[this.cursor][1], 14, 14);
        }
        Hud.getInstance().drawHud(graphics,(byte)2);
        if (this.inSubMenu) {
            if (this.mode == 0) {
                int line = 0;
                while (line < this.actionLabels2.length) {
                    ItemMenu.drawTabFrame(graphics, this.buttonPositions[this.cursor][0], this.buttonPositions[this.cursor][1] + line * 14, 33, 14, this.frameColor, this.borderColor2);
                    graphics.setColor(0);
                    if (GameCanvas.keyHandler.npcTexts.flagged[this.getScrollOffset()] != null) {
                        if (Item.isStackable(GameCanvas.keyHandler.npcTexts.flagged[this.getScrollOffset()])) {
                            graphics.drawString(this.altLabels[line], this.buttonPositions[this.cursor][0] + 5, this.buttonPositions[this.cursor][1] + 1 + line * 14, 20);
                        } else {
                            graphics.drawString(this.actionLabels2[line], this.buttonPositions[this.cursor][0] + 5, this.buttonPositions[this.cursor][1] + 1 + line * 14, 20);
                        }
                    }
                    ++line;
                }
                // The highlighted button is painted after all rows so it covers the plain one at
                // subCursor.
                ItemMenu.drawTabFrame(graphics, this.buttonPositions[this.cursor][0], this.buttonPositions[this.cursor][1] + this.subCursor * 14, 33, 14, this.frameColor, this.highlightColor);
                graphics.setColor(16777215);
                if (GameCanvas.keyHandler.npcTexts.flagged[this.getScrollOffset()] != null) {
                    if (Item.isStackable(GameCanvas.keyHandler.npcTexts.flagged[this.getScrollOffset()])) {
                        graphics.drawString(this.altLabels[this.subCursor], this.buttonPositions[this.cursor][0] + 5, this.buttonPositions[this.cursor][1] + 1 + this.subCursor * 14, 20);
                    } else {
                        graphics.drawString(this.actionLabels2[this.subCursor], this.buttonPositions[this.cursor][0] + 5, this.buttonPositions[this.cursor][1] + 1 + this.subCursor * 14, 20);
                    }
                }
            } else if (this.mode != 3) {
                int offset = 0;
                for (int i = 0; i < this.actionLabels3.length; ++i) {
                    ItemMenu.drawTabFrame(graphics, this.slotPositions2[this.columnIndex][0] + 5, this.slotPositions2[this.columnIndex][1] + 5 + (i << 4), 33, 16, this.frameColor, this.highlightColor);
                    ItemMenu.drawTabFrame(graphics, this.slotPositions2[this.columnIndex][0] + 5 + 1, this.slotPositions2[this.columnIndex][1] + 5 + 1 + (i << 4), 31, 14, this.borderColor2, this.borderColor2);
                    graphics.setColor(0);
                    graphics.drawString(this.actionLabels3[i], this.slotPositions2[this.columnIndex][0] + 5 + 3, this.slotPositions2[this.columnIndex][1] + 5 + 2 + i * 15, 20);
                }
                ItemMenu.drawTabFrame(graphics, this.slotPositions2[this.columnIndex][0] + 5, this.slotPositions2[this.columnIndex][1] + 5 + (this.subCursor << 4), 33, 16, this.frameColor, this.highlightColor);
                ItemMenu.drawTabFrame(graphics, this.slotPositions2[this.columnIndex][0] + 5 + 1, this.slotPositions2[this.columnIndex][1] + 5 + 1 + (this.subCursor << 4), 31, 14, this.highlightColor, this.highlightColor);
                graphics.setColor(16777215);
                graphics.drawString(this.actionLabels3[this.subCursor], this.slotPositions2[this.columnIndex][0] + 5 + 3, this.slotPositions2[this.columnIndex][1] + 5 + 2 + this.subCursor * 15, 20);
            }
        }
        // Pointer position depends on mode: bag slot or its popup in mode 0, a fixed spot beside
        // the active tab in mode 3, the material slot or its popup otherwise.
        int cursorX = 0;
        int cursorY = 0;
        if (this.mode == 0) {
            if (this.inSubMenu) {
                cursorX = this.buttonPositions[this.cursor][0] + 14 + 20;
                cursorY = this.buttonPositions[this.cursor][1] + 14 + this.subCursor * 20 - 15;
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
            cursorX = this.slotPositions2[this.columnIndex][0] - 2 + 14 + 20;
            cursorY = this.slotPositions2[this.columnIndex][1] - 3 + 14 + this.subCursor * 20;
        } else {
            cursorX = this.slotPositions2[this.columnIndex][0] - 2 + 14;
            cursorY = this.slotPositions2[this.columnIndex][1] - 3 + 14;
        }
        // Mode 4 uses the bottom slot selector instead of the pointer image.
        if (this.mode == 4) {
            this.paintSlotCursor(graphics);
        }
        if (this.mode != 4) {
            graphics.drawImage(this.cursorImage, cursorX, cursorY, 20);
        }
    }
    private void paintGrid(Graphics graphics, int sx, int sy, int cols, int height, int selectedIndex, Item[] vector) {
        // Frame height grows 16 per row: cols 6 gives 4 + 96 - 2 + 4 = 102.
        ItemMenu.drawTabFrame(graphics,sx, sy, 76, 4 + (cols << 4) - 2 + 4, this.frameColor, 9075800);
        for (int i = 0; i < cols; ++i) {
            for (int j = 0; j < 4; ++j) {
                graphics.drawImage(this.iconImages[1], sx + 4 + j * 18, sy + 4 + i * 16, 20);
            }
        }
        for (int row = 0; row < cols; ++row) {
            for (int col = 0; col < 4; ++col) {
                if (row * cols + col >= vector.length || vector[(row << 2) + col + (this.pageIndex3 << 2)] == null) continue;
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
                ResourceLoader.drawNumber(graphics, GameCanvas.keyHandler.digitImages[6], 4, badgeX - 2 - 3, badgeY - 1 - 4, quantity, 3, true, 1);
            }
        }
        // The scroll bar sits at sx + 75, just right of the four 18-wide columns; with cols 6 its
        // length is 82.
        drawScrollBar(graphics,sx + 4 + 72 - 4 + 4 - 1, sy, 4 + (cols << 4) - 4 - 14, 0, false, 1);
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
        drawScrollBar(graphics,headerWidth + 2 - 11, 46, 123, GameCanvas.keyHandler.npcTexts.initialized < 6 ? 0 : GameCanvas.keyHandler.npcTexts.initialized - 6, false, 1);
        int index = this.pageIndex3;
        // At most 6 entries from pageIndex3 are shown, 22 pixels apart, and never past the
        // initialized count.
        while (index < GameCanvas.keyHandler.npcTexts.initialized && index < this.pageIndex3 + 6) {
            // cursor counts rows within the visible page, so the highlighted entry is cursor +
            // pageIndex3.
            drawTitledPanel(graphics, 28, 49 + (index - this.pageIndex3) * 22, 111, 22, this.cursor + this.pageIndex3 == index, "\u4ed3\u5e93" + (index + 1));
            ++index;
        }
        Hud.getInstance().drawHud(graphics,(byte)0);
        Hud.getInstance().drawChatLog(graphics);
    }
    public final void paintSidebar(Graphics graphics) {
        graphics.setColor(this.backgroundColor);
        graphics.fillRect(0, 27, 176, 164);
        int innerWidth = this.panelWidth - 4;
        int spacing = 0;
        String lastKey = null;
        StringBuffer buffer = new StringBuffer();
        int color = 0;
        if (this.mode == 0 && GameCanvas.keyHandler.npcTexts.flagged[this.getScrollOffset()] != null) {
            lastKey = GameCanvas.keyHandler.npcTexts.flagged[this.getScrollOffset()].name;
            color = ItemMenu.getRarityColor(GameCanvas.keyHandler.npcTexts.flagged[this.getScrollOffset()].attributes.length);
        }
        if (this.mode == 1 && GameCanvas.keyHandler.npcTexts.blacklistResult[this.getScrollOffset()] != null) {
            lastKey = GameCanvas.keyHandler.npcTexts.blacklistResult[this.getScrollOffset()].name;
            color = ItemMenu.getRarityColor(GameCanvas.keyHandler.npcTexts.blacklistResult[this.getScrollOffset()].attributes.length);
        }
        drawCenteredText(graphics,2, 30, innerWidth, 19, color, 14142379, lastKey);
        spacing = 0;
        buffer.append("\u4ed3\u5e93");
        buffer.append(GameCanvas.keyHandler.npcTexts.slotPositions2 + 1);
        drawTitle(graphics,2, 51, 85, 20, 0, buffer.toString());
        buffer.delete(0, buffer.length());
        buffer.append(GameCanvas.keyHandler.npcTexts.optionPairs);
        buffer.append("/");
        buffer.append(GameCanvas.keyHandler.npcTexts.blacklistResult.length);
        drawCenteredText(graphics,2, 71, 85, 16, 0, 14142379, buffer.toString());
        buffer.delete(0, buffer.length());
        buffer.append("\u5305\u88f9");
        drawTitle(graphics,89, 51, 85, 20, 0, buffer.toString());
        buffer.delete(0, buffer.length());
        buffer.append(this.itemCount2);
        buffer.append("/");
        buffer.append(24);
        drawCenteredText(graphics,89, 71, 85, 16, 0, 14142379, buffer.toString());
        ItemMenu.drawTabFrame(graphics,2, 89, 85, 30, this.frameColor, this.borderColor);
        drawTitledPanel(graphics,5, 94, 79, 22, this.mode == 2, "\u66f4\u6362\u4ed3\u5e93");
        int markIndex = 0;
        int bagSelection;
        if (this.mode == 0) {
            bagSelection = this.cursor;
        } else {
            bagSelection = -1;
        }
        this.paintGrid(graphics, 89, 86, 6, 4, bagSelection, GameCanvas.keyHandler.npcTexts.flagged);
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
        this.paintGrid(graphics, 2, 118, 4, 4, repoSelection, GameCanvas.keyHandler.npcTexts.blacklistResult);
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
        Hud.getInstance().drawHud(graphics,(byte)0);
        Hud.getInstance().drawChatLog(graphics);
    }
    /**
     * Only the first item with a matching id is removed; with no match, or a source other than 0
     * or 1, nothing changes.
     */
    public final void removeItem(int source, long itemId) {
        if (source == 0) {
            for (int i = 0; i < GameCanvas.keyHandler.npcTexts.flagged.length; ++i) {
                if (GameCanvas.keyHandler.npcTexts.flagged[i] == null || GameCanvas.keyHandler.npcTexts.flagged[i].id != itemId) continue;
                GameCanvas.keyHandler.npcTexts.flagged[i] = null;
                // A removal from the bag lowers the bag count shown as itemCount2 out of 24.
                --this.itemCount2;
                return;
            }
        } else if (source == 1) {
            for (int j = 0; j < GameCanvas.keyHandler.npcTexts.blacklistResult.length; ++j) {
                if (GameCanvas.keyHandler.npcTexts.blacklistResult[j] == null || GameCanvas.keyHandler.npcTexts.blacklistResult[j].id != itemId) continue;
                GameCanvas.keyHandler.npcTexts.blacklistResult[j] = null;
                // A removal from the repository raises itemCount2 and lowers optionPairs, the
                // repository count shown out of the array length.
                ++this.itemCount2;
                --GameCanvas.keyHandler.npcTexts.optionPairs;
                return;
            }
        }
    }
    private void paintSlotCursor(Graphics graphics) {
        // Each step of bagRow moves the selector 25 pixels right along the bottom strip.
        graphics.drawImage(GameCanvas.keyHandler.selectorImage, 15 + 25 * this.bagRow, 189, 0);
        Hud.getInstance().drawIconFrame(graphics,this.bagRow + 1, 16 + 25 * this.bagRow, 201, 1);
    }
    /**
     * Returns the menu to mode 0 on the first tab with all cursors, pages and pending flags
     * cleared; the item arrays and counts are left as they are.
     */
    public final void reset() {
        this.cursor = 0;
        this.columnIndex = 0;
        this.subCursor = 0;
        this.bagRow = 0;
        this.detailIndex = 0;
        this.pageIndex3 = 0;
        this.colIndex = 0;
        this.closePending = false;
        this.refreshPending = false;
        this.inSubMenu = false;
        this.mode = 0;
        this.focusStep = 1;
        this.activeTab = 1;
        this.colOffset = 0;
    }
    /**
     * selectedItem must be set before this is called, since its id is read first. The request
     * always goes out with transfer mode 1, and the sub menu closes afterwards.
     */
    public final void confirmTransfer() {
        GameCanvas.keyHandler.npcTexts.messages = this.selectedItem.id;
        GameCanvas.keyHandler.npcTexts.transferMode = 1;
        GameCanvas.keyHandler.npcTexts.requestTransfer(GameCanvas.keyHandler.npcTexts.messages, GameCanvas.keyHandler.npcTexts.transferMode);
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
}
