import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemMenu {

    /**
     * This is static, so every ItemMenu instance shares it. Each load or reset method sets it back
     * to 0.
     */
    public static int activeCount = 0; //菜单数值

    private String[] labels = null;

    private String[] hintLines = null;

    private String[] altLabels = null;

    private short flags2 = 0;

    public int selectedIndex = -1;

    private String[] labels2 = null;
    public int pageIndex2 = 0;

    public int lightColor = 15723229;

    private int borderColor = 14142379;

    public int borderColor2 = 11642765;

    public int highlightColor = 12815876;

    public int headerColor = 11966568;

    public int backgroundColor = 6183764;

    public int frameColor = 1050113;

    private int cornerColor = 14142379;

    private PopupDialog itemCatalog = null;

    public GameState2 gameState = null;

    private int attributeIndex = 0;

    public int rowCount = 3;
    private int listStart2 = 0;

    public int cursor = 0;

    private int subCursor = 0;

    public int pageIndex3 = 0;

    private int colOffset = 0;

    private Image iconImage2 = null;

    private String[] commands=null;

    private int[][] actionPositions = null;

    /**
     * This is the width of one full-width CJK character in the default font.
     */
    private int wideCharWidth = Font.getDefaultFont().charWidth('宽');

    private boolean inSubMenu = false;

    // ==== 状态菜单面板 ====

    private String[] attributeNames = null;

    /**
     * currentText 按宽度拆分后的各行文字
     */
    private String[] infoLabels= null;

    private String currentText="";
    private String[] actionLabels=null;
    private int timer = 0;
    private Vector listEntries = null;
    public Vector invitations = new Vector(3, 1);
    boolean invitationActive = false;

    private Image leaderBadge;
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
            leftArrowImage = null;
        } else if (this.invitations.size() == 1) {
            drawTabFrame(graphics, 1, 25, 174, 18, 9141857, 9141857);
            drawTabFrame(graphics, 17, 26, 142, 16, 14142379, 14142379);
            graphics.drawImage(leftArrowImage, 2, 27, 20);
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


    private Image onIcon,offIcon;

    private Image rightArrowImage;

    private Image leftArrowImage;

    private int panelValue;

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
        // extraState.length, so pageIndex3 may not exceed length - 6 when there are more than six.
        for (int idx = 0; idx < (GameMain.keyHandler.npcTexts.extraState.length>6 ? 6 : GameMain.keyHandler.npcTexts.extraState.length); idx++) {
            if (idx == this.cursor) {
                drawMemberRow(graphics, 2, 46 + idx * 23, 1, idx + this.pageIndex3);
            } else {
                drawMemberRow(graphics, 2, 46 + idx * 23, 0, idx + this.pageIndex3);
            }
            graphics.setColor(0);
            graphics.drawString(GameMain.keyHandler.npcTexts.extraState[idx + this.pageIndex3].name, 78, 47 + idx * 23, 20);
            GameMain.keyHandler.npcTexts.extraState[idx + this.pageIndex3].refresh();
            graphics.drawImage(GameMain.keyHandler.npcTexts.extraState[idx + this.pageIndex3].getIcon(), 10, 51 + idx * 23, 20);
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
        drawScrollBar(graphics, 163, 45, 123, GameMain.keyHandler.npcTexts.extraState.length-6 , GameMain.keyHandler.npcTexts.extraState.length<=6, 1);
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
     * load with a release through clearAttributes or releaseFriendMenu.
     */
    private void loadMenuImages(boolean flag) {
        if (flag) {
            this.onIcon = ResourceLoader.createImage(ResourceLoader.readResource("/ui.ddt", "AlternantMenu_01.png"));
            this.offIcon = ResourceLoader.createImage(ResourceLoader.readResource("/ui.ddt", "AlternantMenu_02.png"));
        } else {
            this.onIcon = null;
            this.offIcon = null;
        }
    }
    /**
     * loadAttributes must have run first. This method reads attributeNames up to index 15 and
     * draws onIcon or offIcon.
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
        graphics.drawString(new StringBuffer().append("").append(GameMain.keyHandler.npcTexts.dropOpen).append(" / ").append(GameMain.keyHandler.npcTexts.pageByte).toString(), 49 + 4, 49 + 4, 20);
        graphics.drawString(GameMain.keyHandler.npcTexts.ignoreStatus, 49 + 4, 50 + 17 + 2, 20);
        graphics.drawString(new StringBuffer().append("").append(GameMain.keyHandler.npcTexts.channelOptions).toString(), 49 + 4, 50 + 17 + 17 + 3, 20);
        for (i = 0; i < 5; i++) {
            graphics.drawString(attributeNames[i], 7, 100 + 2 + 17 * i, 20);
        }
        graphics.drawString(new StringBuffer().append("").append(GameMain.keyHandler.npcTexts.pageTotal).toString(), 49 + 4, 100 + 4, 20);
        graphics.drawString(new StringBuffer().append("").append(GameMain.keyHandler.npcTexts.rowCount).toString(), 49 + 4, 100 + 17 + 4, 20);
        graphics.drawString(new StringBuffer().append("").append(GameMain.keyHandler.npcTexts.inviteResult).toString(), 49 + 4, 100 + 17 + 17 + 4, 20);
        graphics.drawString(new StringBuffer().append("").append(GameMain.keyHandler.npcTexts.flagB).toString(), 49 + 4, 100 + 17 + 17 + 17 + 4, 20);
        graphics.drawString(new StringBuffer().append("").append(GameMain.keyHandler.npcTexts.luckStat).toString(), 49 + 4, 100 + 17 + 17 + 17 + 17 + 4, 20);
        graphics.drawString(attributeNames[8], 88, 85, 20);
        graphics.drawString(new StringBuffer().append("").append(GameMain.keyHandler.npcTexts.headerImage).toString(), 130, 84 + 3, 20);
        graphics.drawString(attributeNames[9], 7, 186 + 1, 20);
        graphics.drawString(new StringBuffer().append("").append(GameMain.keyHandler.npcTexts.offIcon).toString(), 49 + 3, 186 + 3, 20);
        for (i = 0; i < 6; i++) {
            graphics.drawString(attributeNames[i + 10], 89, 100 + 2 + 17 * i, 20);
        }
        graphics.drawString(new StringBuffer().append("").append(GameMain.keyHandler.npcTexts.statCurrent).append(" - ").append(GameMain.keyHandler.npcTexts.awaitingSelection).toString(), 115 + 6, 100 + 5, 20);
        graphics.drawString(new StringBuffer().append("").append(GameMain.keyHandler.npcTexts.targetName2).toString(), 115 + 6, 100 + 17 + 5, 20);
        graphics.drawString(new StringBuffer().append("").append(GameMain.keyHandler.npcTexts.statBase).append(" - ").append(GameMain.keyHandler.npcTexts.confirmOpen2).toString(), 115 + 4, 100 + 17 + 17 + 5, 20);
        graphics.drawString(new StringBuffer().append("").append(GameMain.keyHandler.npcTexts.closing).toString(), 115 + 9, 100 + 17 + 17 + 17 + 5, 20);
        graphics.drawString(new StringBuffer().append("").append(GameMain.keyHandler.npcTexts.goldCount).toString(), 115 + 9, 100 + 17 + 17 + 17 + 17 + 5, 20);
        graphics.drawString(new StringBuffer().append("").append(GameMain.keyHandler.npcTexts.onIcon).toString(), 115 + 9, 100 + 17 + 17 + 17 + 17 + 17 + 5, 20);
        // The title bar is drawn after the body so it paints over the tops of the frames beneath
        // it.
        drawTabFrame(graphics, 4, 29, 170, 18, frameColor, headerColor);
        graphics.setColor(0);
        graphics.drawString(new StringBuffer().append(GameMain.keyHandler.npcTexts.items).append(" (").append(GameMain.keyHandler.sharedCount).append(")").toString(), 65, 32, 20);
        
        
        if (GameMain.keyHandler.npcTexts.onlineFlag == 1) {
            graphics.drawImage(this.onIcon, 10, 31, 20);
        } else {
            graphics.drawImage(this.offIcon, 10, 31, 20);
        }

        // Only values 1 to 3 draw a type icon. Any other value leaves the corner empty.
        switch (GameMain.keyHandler.npcTexts.shopItems) {
            case 1:
            	graphics.drawImage(GameMain.keyHandler.typeIcon1, 3, 3, 20);
                break;
            case 2:
            	graphics.drawImage(GameMain.keyHandler.typeIcon2, 3, 3, 20);
                break;
            case 3:
            	graphics.drawImage(GameMain.keyHandler.typeIcon3, 3, 3, 20);
                break;
        }
        graphics.setColor(frameColor);
        drawScrollBar(graphics, 164, 46, 122, 1, false, 1);
        graphics.drawRect(2, 28, 173, 159);
        GameScreen.getInstance().drawHud(graphics, (byte) 2);
    }

    public final void loadFriendMenu2() {
        loadMenuImages(true);
        commands = new String[] { "1.设为私聊", "2.查看信息", "3.邀请组队", "4.加为好友", "5.加入黑名单", "6.发送消息" };
        activeCount = 0;
    }

    public final void releaseFriendMenu() {
        loadMenuImages(false);
    }

    /**
     * gameState must be set, and listEntries and the on/off icons must already be loaded by
     * loadTeamMenu and loadFriendMenu2.
     */
    public final void drawPlayerInfo(Graphics graphics) {
        graphics.setColor(lightColor);
        graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
        drawTabFrame(graphics, 1, 26, 173, 160, frameColor, borderColor);
        drawTabFrame(graphics, 1, 26, 173, 16, frameColor, headerColor);
        drawTabFrame(graphics, 4, 45, 125, 20, 11642765, 11642765);
        drawTabFrame(graphics, 4, 45 + 22, 125, 20, 11642765, 11642765);
        graphics.setColor(0);
        graphics.drawString(new StringBuffer().append(this.gameState.name).append("( ").append(GameMain.keyHandler.playerName).append(" )").toString(), 49 - 39, 29, 20);
        graphics.setColor(0);
        graphics.drawString(this.gameState.guild, 15, 45 + 3, 20);
        graphics.drawString("无", 15, 66 + 5, 20);
        graphics.drawString(new StringBuffer().append("Lv  ").append(this.gameState.level).toString(), 84, 45 + 3, 20);
        for (int i = 0; i < (this.listEntries.size()>3 ? 3 : this.listEntries.size()); i++) {
            if (((GameState2) this.listEntries.elementAt(i + this.pageIndex3)).online == 1) {
                graphics.drawImage(this.onIcon, 103, 67 + 3, 20);
            } else {
                graphics.drawImage(this.offIcon, 103, 67 + 3, 20);
            }
        }
        switch (GameMain.keyHandler.npcTexts.shopItems) {
            case 1:
            	graphics.drawImage(GameMain.keyHandler.typeIcon1, 86, 67 + 3, 20);
                break;
            case 2:
            	graphics.drawImage(GameMain.keyHandler.typeIcon2, 86, 67 + 3, 20);
                break;
            case 3:
            	graphics.drawImage(GameMain.keyHandler.typeIcon3, 86, 67 + 3, 20);
                break;
        }
        graphics.setColor(13221017);
        graphics.drawLine(0 + 2, 91, 0 + 130 + 29, 91);
        graphics.drawLine(0 + 2, 91 + 1, 0 + 130 + 29, 91);
        drawTabFrame(graphics, 0 + 82 + 48, 45, 30, 42, headerColor, headerColor);
        int colIndex;
        if (this.gameState.online == 1) {
            colIndex = 3;
        } else {
            colIndex = 7;
        }
        this.gameState.drawAvatar(graphics, 82 + 2 + 1 + 34 + 24, 82, colIndex);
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
                if (this.gameState.inTeam) {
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

    private static void drawHighlightFrame(Graphics graphics, int currentItemTypeIndex, int x, boolean flag)
    {
        if (flag)
        {
            graphics.setColor(16777215);
            graphics.drawRect(0 + 5, x + 3, 150 + 5, 71 + 3);
        }
    }

    /**
     * currentGroupType 0 draws a normal row and 1 draws the selected row. drawSkillPanel passes 1
     * only for the cursor row. currentItemIndex indexes extraState directly, so it must already
     * include the page offset.
     */
    private void drawMemberRow(Graphics graphics, int currentItemTypeIndex, int x, int currentGroupType, int currentItemIndex)
    {
        int currentHP = GameMain.keyHandler.npcTexts.extraState[currentItemIndex].currentValue;
        int maxHP = GameMain.keyHandler.npcTexts.extraState[currentItemIndex].maxValue;
        if (currentGroupType == 0)
        {
            drawTabFrame(graphics, 0 + 31 + 21 + 2, x, 128 - 20 + 1, 15, 16777215, 13221017);
            drawTabFrame(graphics, 0 + 1 + 2, x + 1, 47 + 3, 22, 11642765, 11642765);
            drawTabFrame(graphics, 0 + 31 + 21 + 2, x + 21 - 4 - 2, 128 - 20 + 1, 9, lightColor, 14142379);

            // Bar width is currentHP * 109 / maxHP, floored at 1 pixel so a nearly empty bar stays
            // visible. For example, 50 / 200 gives 5450 / 200 = 27 pixels. A zero maxHP skips the
            // division and draws an empty track instead.
            if (maxHP != 0)
            {
                // 条长按 currentHP / maxHP 的比例计算
                drawTabFrame(graphics, 0 + 31 + 21 + 4, x + 2 - 4 + 2 + 21 - 2 - 2, currentHP * (128 - 20 + 1) / maxHP < 1 ? 1 : currentHP * (128 - 20 + 1) / maxHP, 5, 11966568, 28743784);
                ResourceLoader.drawDigits(graphics, GameMain.keyHandler.numberSprites[6], 1 + 3, 68 + 3, x + 2 - 4 + 21 - 2, currentHP, 3, true, 1);
                ResourceLoader.drawImageRegion(graphics, GameMain.keyHandler.numberSprites[6], 90 + 6, x + 2 - 4 + 21 - 2, 40, 0, 4, 5, 20);
                ResourceLoader.drawDigits(graphics, GameMain.keyHandler.numberSprites[6], 1 + 3, 120 + 1, x + 2 - 4 + 21 - 2, maxHP, 3, true, 1);
            }
            else
            {
                drawTabFrame(graphics, 0 + 31 + 21 + 2, x + 21 - 4 - 2, 128 - 20 + 1, 9, lightColor, 11642765);
                drawTabFrame(graphics, 0 + 31 + 21 + 4, x + 2 + 21 - 4 - 2, 128 - 20 + 1 - 4, 5, 11642765, 11642765);

                drawTabFrame(graphics, 0 + 1 + 2, x + 1, 17 + 3, 22, 11642765, 11642765);
            }
        }
        else if (currentGroupType == 1)
        {
            drawTabFrame(graphics, 0 + 31 + 21 + 2, x, 128 - 20 + 1, 15, 16777215, highlightColor);
            drawTabFrame(graphics, 0 + 1 + 2, x + 1, 47 + 3, 22, highlightColor, highlightColor);

            if (maxHP != 0)
            {
                drawTabFrame(graphics, 0 + 31 + 21 + 2, x + 21 - 4 - 2, 128 - 20 + 1, 9, lightColor, 14142379);
                drawTabFrame(graphics, 0 + 31 + 21 + 4, x + 2 + 21 - 4 - 2, currentHP * (128 - 20 + 1) / maxHP < 1 ? 1 : currentHP * (128 - 20 + 1) / maxHP, 5, 11966568, 11966568);
                ResourceLoader.drawDigits(graphics, GameMain.keyHandler.numberSprites[6], 4, 76 + 5, x + 2 + 21 - 2 - 4, currentHP, 3, true, 1);
                ResourceLoader.drawImageRegion(graphics, GameMain.keyHandler.numberSprites[6], 100 + 6, x + 2 + 21 - 2 - 4, 40, 0, 4, 5, 20);
                ResourceLoader.drawDigits(graphics, GameMain.keyHandler.numberSprites[6], 4, 130 + 1, x + 2 + 21 - 2 - 4, maxHP, 3, true, 1);
            }
            else
            {
                drawTabFrame(graphics, 0 + 31 + 21 + 2, x + 21 - 4 - 2, 128 - 20 + 1, 9, lightColor, 11642765);
                drawTabFrame(graphics, 0 + 31 + 21 + 4, x + 2 + 21 - 4 - 2, 128 - 20 + 1 - 4, 5, 11642765, 11642765);
                drawTabFrame(graphics, 0 + 1 + 2, x + 1, 47 + 3, 22, 11642765, 11642765);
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

    public final void loadTeamMenu() {
        // The badge and the on/off icons are loaded here, and drawTeamMembers uses them for every
        // visible row.
        leaderBadge = ResourceLoader.createImage(ResourceLoader.readResource("/ui.ddt", "TeamMenu_02.png"));
        loadMenuImages(true);
        // The entries are copied into a new Vector, so later additions to or removals from
        // keyHandler.itemNames do not change this list until it is loaded again.
        this.listEntries = new Vector(5, 2);
        for (int i = 0; i < GameMain.keyHandler.itemNames.size(); i++) {
            this.listEntries.addElement(GameMain.keyHandler.itemNames.elementAt(i));
        }
        activeCount = 0;
    }

    public final void drawTeamMembers(Graphics graphics) {
        graphics.setColor(backgroundColor);
        graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
        drawTabFrame(graphics, 1, 24, 173, 164, frameColor, lightColor);
        drawTabFrame(graphics, 1, 24, 173, 16, frameColor, headerColor);
        graphics.setColor(0);
        drawOutlinedText(graphics, "周围玩家", 6, 26, 16777215, 9007693);
        // An empty list still highlights the first slot. A cursor outside 0-2 draws no slot frames
        // at all.
        if (this.listEntries.size() == 0) {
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
        for (int i = 0; i < (this.listEntries.size()>3 ? 3 : this.listEntries.size()); i++) {
            graphics.setColor(0);
            graphics.drawString(((GameState2) this.listEntries.elementAt(i + this.pageIndex3)).name, 8, 45 + i * 50, 20);
            graphics.drawString(new StringBuffer().append("( ").append(((GameState2) this.listEntries.elementAt(i + this.pageIndex3)).job).append(" )").toString(), 8, 63 + i * 50, 20);
            graphics.drawString(new StringBuffer().append("Lv  ").append(((GameState2) this.listEntries.elementAt(i + this.pageIndex3)).level).toString(), 8, 78 + i * 50, 20);
            if (((GameState2) this.listEntries.elementAt(i + this.pageIndex3)).online == 1) {
                graphics.drawImage(this.onIcon, 81, 74 + i * 50, 20);
            } else {
                graphics.drawImage(this.offIcon, 81, 74 + i * 50, 20);
            }
            // Rank 1 draws typeIcon1 and any other rank draws typeIcon2. Rank 3 then draws
            // typeIcon3 over the same spot.
            if (((GameState2) this.listEntries.elementAt(i + this.pageIndex3)).rank == 1) {
                graphics.drawImage(GameMain.keyHandler.typeIcon1, 100, 74 + i * 50, 20);
            } else {
                graphics.drawImage(GameMain.keyHandler.typeIcon2, 100, 74 + i * 50, 20);
            }
            if (((GameState2) this.listEntries.elementAt(i + this.pageIndex3)).rank == 3) {
                graphics.drawImage(GameMain.keyHandler.typeIcon3, 100, 74 + i * 50, 20);
            }
            
            int colIndex;
            if (((GameState2) this.listEntries.elementAt(i + this.pageIndex3)).online == 1) {
                colIndex = 3;
            } else {
                colIndex = 7;
            }
            ((GameState2) this.listEntries.elementAt(i + this.pageIndex3)).drawAvatar(graphics, 82 + 25 + 33, 87 + i * 51, colIndex);

            if (((GameState2) this.listEntries.elementAt(i + this.pageIndex3)).inTeam) {
                graphics.drawImage(this.leaderBadge, 82 + 4 + 34, 83 + i * 50, 20);
            }
        }
        // The selected entry's text is redrawn in white over the black text from the loop. The
        // list must be non-empty, and cursor + pageIndex3 must be a valid index.
        graphics.setColor(16777215);
        if (this.listEntries.size() != 0) {
            graphics.drawString(((GameState2) this.listEntries.elementAt(getSelectedIndex())).name, 8, 45 + this.cursor * 50, 20);
            graphics.drawString(new StringBuffer().append("( ").append(((GameState2) this.listEntries.elementAt(getSelectedIndex())).job).append(" )").toString(), 8, 63 + this.cursor * 50, 20);
            graphics.drawString(new StringBuffer().append("Lv  ").append(((GameState2) this.listEntries.elementAt(getSelectedIndex())).level).toString(), 8, 78 + this.cursor * 50, 20);
        }
        drawScrollBar(graphics, 163, 39, 129, this.listEntries.size() - 3, this.listEntries.size() <= 3, 1);
        GameScreen.getInstance().drawHud(graphics, (byte) 2);
    }

    /**
     * This is the absolute index in listEntries: the visible row plus the first row shown on the
     * page.
     */
    private int getSelectedIndex() {
        return this.cursor + this.pageIndex3;
    }


    /**
     * currentText becomes null here, not the empty string it starts as, so loadTeamData must run
     * before anything reads it again.
     */
    public final void clearTeamData() {
        this.currentText = null;
        this.infoLabels = null;
    }


    /**
     * itemCatalog must be set before this is called. The message is wrapped to a width of 144, and
     * listStart2 keeps the number of resulting lines.
     */
    public final void loadTeamData() {
        this.currentText = this.itemCatalog.message;
        this.listStart2 = ResourceLoader.wrapText(16, this.currentText, 144).length;
        this.infoLabels = ResourceLoader.wrapText(16, this.currentText, 144);
        activeCount = 0;
    }

}
