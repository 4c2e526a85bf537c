import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemMenu {
    public String message;
    private static int cursorY;
    private String[] labels = null;
    private String[] hintLines = null;
    private String[] altLabels = null;
    private String[] labels2 = null;
    public int lightColor = 15723229;
    private int borderColor = 14142379;
    public int borderColor2 = 11642765;
    public int highlightColor = 12815876;
    public int headerColor = 11966568;
    public int backgroundColor = 6183764;
    public int frameColor = 1050113;
    private int cornerColor = 14142379;
    private int innerColor = 11642765;
    private int barColor = 11642765;
    private PopupDialog itemCatalog = null;
    public GameState2 gameState = null;
    public int rowCount = 3;
    private int listStart2 = 0;
    public int cursor = 0;
    private int subCursor = 0;
    public int columnIndex = 0;
    public int pageIndex3 = 0;
    public int scrollOffset = 0;
    public int mode = 0;
    public int activeTab = 1;
    private int detailIndex2 = 0;
    private Image[] iconImages = null;
    private Image iconImage2 = null;
    private Image bgImage = null;
    private Image missionBadge2 = null;
    private Image missionBadge3 = null;
    private Image missionBadge1 = null;
    private int hoverX = 0;
    private int hoverY = 0;
    private String noteText = "";
    private String[] noteLines = null;
    /**
     * This is the width of one full-width glyph in the default font.
     */
    private int wideCharWidth = Font.getDefaultFont().charWidth('宽');
    private boolean inSubMenu = false;
    private String[] wrappedNoteLines = null;
    private String[] infoLabels = null;
    public String noteInput = "";
    public String[] codeTable = new String[]{"00000rw0rw", "1111bcbd", "2222rwrw", "3333fsfsf", "4444fsfs", "5555bc3bd", "6666rwr53w", "7777fsfs2f", "9999bc0=bd", "8888fs86fs"};

    public final void paintUpgrade(Graphics graphics) {
        graphics.setColor(lightColor);
        graphics.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        drawTabFrame(graphics, 1, 25, 173, 161, frameColor, lightColor);
        drawTabFrame(graphics, 1, 25, 173, 18, frameColor, headerColor);
        drawTabFrame(graphics, 3, 44, 60, 16, 11642765, 11642765);
        // The images are prepared before getIcon is drawn.
        itemCatalog.prepareImages();
        graphics.drawImage(itemCatalog.getIcon(), 5, 27, 20);
        // The info box has one 20 px row for the cost plus one per info label. For example,
        // listStart2 = 2 gives 60 px.
        drawTabFrame(graphics, 3, 61, 157, (listStart2 + 1) * 20, borderColor, borderColor);
        graphics.setColor(0);
        graphics.drawString(itemCatalog.name, 40, 27, 20);
        graphics.drawString(new StringBuffer().append(itemCatalog.level).append("级").toString(), 7, 44, 20);
        graphics.setColor(0);
        graphics.drawString(new StringBuffer().append("消耗").append(itemCatalog.cost).append("点魔法值").toString(), 7, 62, 20);
        // infoLabels must hold at least listStart2 entries.
        for (int i = 0; i < listStart2; i++) {
            graphics.drawString(infoLabels[i], 7 + textOffsetX, 79 + i * 20 + 2, 20);
        }
        // The required-level box sits one 22 px row below the next-level label. Both follow the
        // info box height.
        drawTabFrame(graphics, 3, 77 + listStart2 * 20 + 2 + 22, 157, 20, borderColor, borderColor);
        drawTabFrame(graphics, 3, 80 + listStart2 * 20 + 2, 60, 18, 11642765, 11642765);
        graphics.setColor(0);
        graphics.drawString("下一级", 7, 81 + listStart2 * 20 + 2, 20);
        graphics.drawString(new StringBuffer().append("升级所需等级").append(itemCatalog.requiredLevel).toString(), 7, 80 + listStart2 * 20 + 2 + 22, 20);
        drawScrollBar(graphics, 163, 44, 122, 0, true, 1);
        GameManager.getInstance().drawHud(graphics, (byte) 2);
    }

    public final void drawBackdrop(Graphics graphics) {
        graphics.setColor(9266731);
        graphics.fillRect(0, 0, 176, 320);
        drawTabFrame(graphics, 3, 33, 236, 203, frameColor, 5335408);
        drawTabFrame(graphics, 3, 33, 236, 24, frameColor, 10595525);
        GameManager.getInstance().drawHud(graphics, (byte) 2);
    }

    public final void loadTeamMenu2() {
        // drawTeamActions needs these images and action lists, so this must run before it.
        // releaseTeamMenu clears them again.
        leaderIcon = ResourceLoader.toImage(ResourceLoader.readResource("/ui.ddt", "TeamMenu_02.png"));
        memberRowImage = ResourceLoader.toImage(ResourceLoader.readResource("/ui.ddt", "TeamMenu_01.png"));
        selfActions = new String[]{"离开队伍", "取消"};
        leaderActions = new String[]{"给予队长", "移除队员", "查看信息", "加为好友", "加入黑名单", "取消"};
        memberActions = new String[]{"查看信息", "加为好友", "加入黑名单", "取消"};
        for (int i = 0; i < members.length; i++) {
            // The loop does not stop at a match, so the last matching member sets isLeader. With
            // no match, the previous value stays.
            if (members[i].name.equals(MainCanvas.keyCodeMapper.extraState.items)) {
                isLeader = members[i].leader;
            }
        }
    }

    public final void releaseTeamMenu() {
        leaderIcon = null;
        memberRowImage = null;
        selfActions = null;
        leaderActions = null;
        memberActions = null;
    }

    public final void drawTeamMembers2(Graphics graphics) {
        // An empty team or a team of one draws nothing. It drops the row image, which is reloaded
        // once a larger team appears.
        if (members == null || members.length == 1) {
            if (memberRowImage != null) {
                memberRowImage = null;
            }
            return;
        }
        if (memberRowImage == null) {
            memberRowImage = ResourceLoader.toImage(ResourceLoader.readResource("/ui.ddt", "TeamMenu_01.png"));
        }
        for (int i = 0; i < members.length; i++) {
            graphics.drawImage(memberRowImage, 0, 34 + i * 23 - 9, 20);
            // jobId must be numeric, or parseInt throws NumberFormatException. Jobs other than 1
            // to 3 draw no icon.
            int parsedJob = Integer.parseInt(members[i].jobId);
            int iconY = 35 + i * 23 - 9;
            switch (parsedJob) {
                case 1 -> graphics.drawImage(MainCanvas.keyCodeMapper.slotPositions2, 25, iconY, 20);
                case 2 -> graphics.drawImage(MainCanvas.keyCodeMapper.tab1Labels, 25, iconY, 20);
                case 3 -> graphics.drawImage(MainCanvas.keyCodeMapper.addFriendResult, 25, iconY, 20);
            }
            ResourceLoader.drawLabel(graphics, MainCanvas.keyCodeMapper.amountLabel[6], 4, 30, 49 + i * 23 - 9, members[i].statusText, 3, true, 1);
            // Rank 1 draws in mode 3 and every other rank in mode 7.
            int rankMode = members[i].rank == 1 ? 3 : 7;
            members[i].drawIcon(graphics, 15, 70 + i * 23 - 9, rankMode);
        }
    }

    public final void drawTeamActions(Graphics graphics) {
        MainCanvas.keyCodeMapper.paintMain(graphics);
        int i;
        // Rows are 23 px high. The cursor row gets its highlight frame drawn over the plain one.
        for (i = 0; i < members.length; ++i) {
            drawTabFrame(graphics, 0, 25 + i * 23, 128, 23, frameColor, borderColor);
            if (cursor == i) {
                drawTabFrame(graphics, 0, 25 + i * 23, 128, 23, frameColor, highlightColor);
            }

            graphics.setColor(16777215);
            graphics.drawString(members[i].name, 50, 34 + i * 23 - 7, 20);
            graphics.drawImage(memberRowImage, 0, 25 + i * 23, 20);
            // Every job that is not "2" first gets the slotPositions2 image. For "3", the
            // addFriendResult image is then drawn over it in the same spot.
            if (members[i].jobId.equals("2")) {
                graphics.drawImage(MainCanvas.keyCodeMapper.tab1Labels, 25, 35 + i * 23 - 9, 20);
            } else {
                graphics.drawImage(MainCanvas.keyCodeMapper.slotPositions2, 25, 35 + i * 23 - 9, 20);
            }

            if (members[i].jobId.equals("3")) {
                graphics.drawImage(MainCanvas.keyCodeMapper.addFriendResult, 25, 35 + i * 23 - 9, 20);
            }

            ResourceLoader.drawLabel(graphics, MainCanvas.keyCodeMapper.amountLabel[6], 4, 30, 49 + i * 23 - 9, members[i].statusText, 3, true, 1);
            int rankMode = members[i].rank == 1 ? 3 : 7;
            members[i].drawIcon(graphics, 15, 70 + i * 23 - 9, rankMode);
        }

        // Leader icons are drawn in a second pass so they sit above every row's images.
        for (i = 0; i < members.length; ++i) {
            if (members[i].leader) {
                graphics.drawImage(leaderIcon, 2, 37 + i * 23 - 9, 20);
            }
        }

        // The pop-up opens beside the cursor row. subCursor must stay below the length of the
        // action list shown, because it indexes that array directly.
        if (inSubMenu) {
            int option;
            if (isLeader) {
                for (i = 0; i < members.length; ++i) {
                    if (cursor == i) {
                        // A leader on their own row gets the two self actions. On another member's
                        // row, the first four leader actions are shown.
                        if (members[i].leader) {
                            for (option = 0; option < 2; ++option) {
                                drawTabFrame(graphics, 90, 40 + option * 20 + i * 20 - 9, 75, 20, frameColor, highlightColor);
                                drawTabFrame(graphics, 92, 41 + option * 20 + i * 20 - 9, 71, 18, borderColor2, borderColor2);
                                graphics.setColor(0);
                                graphics.drawString(selfActions[option], 95, 40 + option * 20 + cursor * 21 + 2 - 9, 20);
                            }

                            drawTabFrame(graphics, 90, 40 + 20 * subCursor + i * 20 - 9, 75, 18, frameColor, 14407676);
                            drawTabFrame(graphics, 92, 41 + 20 * subCursor + i * 20 - 9, 71, 18, highlightColor, highlightColor);
                            graphics.setColor(16777215);
                            graphics.drawString(selfActions[subCursor], 95, 40 + 20 * subCursor + cursor * 21 + 2 - 9, 20);
                        } else {
                            for (option = 0; option < 4; ++option) {
                                drawTabFrame(graphics, 90, 40 + option * 20 + i * 20 - 9, 75, 20, frameColor, highlightColor);
                                drawTabFrame(graphics, 92, 41 + option * 20 + i * 20 - 9, 71, 18, borderColor2, borderColor2);
                                graphics.setColor(0);
                                graphics.drawString(leaderActions[option], 95, 40 + option * 20 + cursor * 21 + 2 - 9, 20);
                            }

                            drawTabFrame(graphics, 90, 40 + 20 * subCursor + i * 20 - 9, 75, 18, frameColor, highlightColor);
                            drawTabFrame(graphics, 92, 41 + 20 * subCursor + i * 20 - 9, 71, 18, highlightColor, highlightColor);
                            graphics.setColor(16777215);
                            graphics.drawString(leaderActions[subCursor], 95, 40 + 20 * subCursor + cursor * 21 + 2 - 9, 20);
                        }
                    }
                }
            } else if (MainCanvas.keyCodeMapper.extraState.items.equals(members[cursor].name)) {
                for (option = 0; option < 2; ++option) {
                    drawTabFrame(graphics, 90, 40 + option * 20 + 20 * cursor - 9, 75, 20, frameColor, highlightColor);
                    drawTabFrame(graphics, 92, 41 + option * 20 + 20 * cursor - 9, 71, 18, borderColor2, borderColor2);
                    graphics.setColor(0);
                    graphics.drawString(selfActions[option], 93, 40 + option * 20 + cursor * 21 + 2 - 9, 20);
                }

                drawTabFrame(graphics, 90, 40 + 20 * subCursor + 20 * cursor - 9, 75, 18, frameColor, highlightColor);
                drawTabFrame(graphics, 92, 41 + 20 * subCursor + 20 * cursor - 9, 71, 18, highlightColor, highlightColor);
                graphics.setColor(16777215);
                graphics.drawString(selfActions[subCursor], 95, 40 + 20 * subCursor + cursor * 21 + 2 - 9, 20);
            } else {
                for (option = 0; option < 2; ++option) {
                    drawTabFrame(graphics, 90, 40 + option * 20 + 20 * cursor - 9, 75, 20, frameColor, highlightColor);
                    drawTabFrame(graphics, 92, 41 + option * 20 + 20 * cursor - 9, 71, 18, borderColor2, borderColor2);
                    graphics.setColor(0);
                    graphics.drawString(memberActions[option], 95, 40 + option * 20 + cursor * 20 + 2 - 9, 20);
                }

                drawTabFrame(graphics, 90, 40 + 20 * subCursor + 20 * cursor - 9, 75, 18, frameColor, highlightColor);
                drawTabFrame(graphics, 92, 41 + 20 * subCursor + 20 * cursor - 9, 71, 18, highlightColor, highlightColor);
                graphics.setColor(16777215);
                graphics.drawString(memberActions[subCursor], 95, 40 + 20 * subCursor + cursor * 20 + 2 - 9, 20);
            }
        }
    }

    private Image leaderIcon;
    private Image memberRowImage;
    private String[] selfActions = null;
    private String[] leaderActions = null;
    private String[] memberActions = null;
    private int extraEntries = 0;
    TeamMember[] members = null;
    private String[] actionLabels = null;
    private int textOffsetX = -3;
    private boolean isLeader;
    private MissionData currentMission;

    public final void loadMissionMenu() {
        currentMission = null;
        currentMission = GameManager.getInstance().currentNpc();
        noteText = currentMission.text;
        noteLines = ResourceLoader.wrapText(16, noteText, 118);
        // hoverX caches the wrapped line count that drawMissionList lays out.
        hoverX = noteLines.length;
        actionLabels = currentMission.getActionLabels();
        // A mission with no action labels gets zero action rows.
        if (actionLabels == null) {
            detailIndex2 = 0;
        } else {
            detailIndex2 = actionLabels.length;
        }

        // A mission without entries contributes no entry rows.
        extraEntries = currentMission.entries == null ? 0 : currentMission.entries.count();
        missionBadge2 = ResourceLoader.toImage(ResourceLoader.readResource("/dl.ddt", "MissionMenu_01.png"));
        missionBadge3 = ResourceLoader.toImage(ResourceLoader.readResource("/dl.ddt", "MissionMenu_02.png"));
        missionBadge1 = ResourceLoader.toImage(ResourceLoader.readResource("/dl.ddt", "MissionMenu_03.png"));
        // cursorY is static, so this reset is shared by every ItemMenu instance.
        scrollOffset = 0;
        cursorY = 0;
        cursor = 0;
        pageIndex3 = 0;
    }

    // Scroll bar track with a thumb placed by scrollOffset; the thumb fills the track when expanded.
    public final void drawPanelFrame(Graphics graphics, int x, int y, int height, int overflow, boolean expanded, int step) {
        drawBorderedRect(graphics, x, y, 9, 9, frameColor, cornerColor);
        drawBorderedRect(graphics, x + 2, y + 2, 5, 5, innerColor, innerColor);
        drawBorderedRect(graphics, x, y + 9, 9, height, frameColor, barColor);
        drawBorderedRect(graphics, x, y + height + 9, 9, 9, frameColor, cornerColor);
        drawBorderedRect(graphics, x + 2, y + 2 + height + 9, 5, 5, innerColor, innerColor);
        // The thumb moves 10 px per scrollOffset step and stops after 11 steps. Its height is the
        // track height less 10 px per overflow line, but never below 2. For example, height 140
        // with overflow 3 gives a 110 px thumb. When expanded, the thumb takes the full track
        // height.
        drawBorderedRect(graphics, x, y + 9 + (scrollOffset >= 11 ? 11 : scrollOffset) * 10, 9, expanded ? height : height - overflow * 10 <= 0 ? 2 : height - overflow * 10, frameColor, cornerColor);
        // The inner thumb is 4 px shorter than the outer one, with the same floor of 2 px.
        drawBorderedRect(graphics, x + 2, y + 2 + 9 + (scrollOffset >= 11 ? 11 : scrollOffset) * 10, 5, expanded ? height : height - overflow * 10 - 4 <= 0 ? 2 : height - overflow * 10 - 4, innerColor, innerColor);
    }

    private static boolean isScrollable(int count, int height, int row) {
        // The && binds tighter than ?:, so any negative row, or any height of 170 or less, gives
        // false. Otherwise one extra row is allowed per 20 px above 170. For example, height 230
        // allows rows 0 to 4.
        return row >= 0 && height > 170 ? row <= (height - 170) / 20 + 1 : false;
    }

    public final void drawMissionList(Graphics graphics) {
        int itemHeight = 9;
        int cursorRow = cursorY;
        int iconOffset = 0;
        if (cursorRow > 0) {
            // The whole mission body shifts up 20 px for each cursorY row, measured from y = 50.
            iconOffset = 50 - cursorRow * 20;
        } else {
            iconOffset = 50;
        }

        graphics.setColor(lightColor);
        graphics.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        // The content height is 9 px plus 16 per note line plus 20 per action or entry row. For
        // example, 5 lines, 2 actions and 3 entries give 9 + 80 + 100 = 189.
        itemHeight += 16 * hoverX + 20 * (detailIndex2 + extraEntries);
        drawBorderedRect(graphics, 162, 26, 9, 9, frameColor, cornerColor);
        drawBorderedRect(graphics, 164, 28, 5, 5, innerColor, innerColor);
        drawBorderedRect(graphics, 162, 35, 9, 140, frameColor, barColor);
        drawBorderedRect(graphics, 162, 175, 9, 9, frameColor, cornerColor);
        drawBorderedRect(graphics, 164, 177, 5, 5, innerColor, innerColor);
        // The track keeps 136 px. With 189 px of content this gives (189 - 136) / 20 = 2 rows, and
        // below 2 the thumb fills the track.
        int totalRows = (itemHeight - 136) / 20;
        if (totalRows < 2) {
            drawBorderedRect(graphics, 162, 36, 9, 140, frameColor, cornerColor);
            drawBorderedRect(graphics, 164, 38, 5, 136, innerColor, innerColor);
        } else {
            // The thumb shares the 140 px track equally among the rows, so 2 rows give a 70 px
            // thumb.
            int scrollHeight = 140 / totalRows;
            // A cursorY that is negative or past the last row pins the thumb at the bottom.
            if (cursorRow < 0 || cursorRow > totalRows) {
                cursorRow = totalRows;
            }

            drawBorderedRect(graphics, 162, 36 + cursorRow * 20, 9, scrollHeight, frameColor, cornerColor);
            drawBorderedRect(graphics, 164, 38 + cursorRow * 20, 5, scrollHeight - 4, innerColor, innerColor);
        }
        graphics.setColor(14142379);
        graphics.fillRect(39, iconOffset, 120, 16 * hoverX + 4);
        graphics.setColor(0);
        int textY = iconOffset + 2;
        for (int i = 0; i < hoverX; ++i) {
            graphics.drawString(noteLines[i], 43, textY + 16 * i, 20);
        }
        iconOffset += 16 * hoverX + 6;
        graphics.setColor(13809284);
        graphics.drawLine(39, iconOffset, 159, iconOffset);
        iconOffset += 3;
        int row;
        for (row = 0; row < detailIndex2; ++row) {
            if (this.getSelectedRow() == row) {
                // The button is 22 px per character, less one character when the label is longer
                // than two. For example, 4 characters give 66 px and 2 characters give 44 px.
                drawTabFrame(graphics, 40, iconOffset + row * 20, actionLabels[row].length() * 22 - (actionLabels[row].length() > 2 ? 22 : 0), 16, highlightColor, highlightColor);
            } else {
                drawTabFrame(graphics, 40, iconOffset + row * 20, actionLabels[row].length() * 22 - (actionLabels[row].length() > 2 ? 22 : 0), 16, borderColor, borderColor);
            }

            graphics.setColor(16777215);
            // Three spaces indent the label inside its button.
            graphics.drawString(new StringBuffer().append("   ").append(actionLabels[row]).toString(), 43, iconOffset + row * 20 + 1, 20);
        }

        iconOffset += 20 * detailIndex2;
        // Entry rows continue the numbering after the action rows, so one selected-row index
        // covers both lists.
        for (row = detailIndex2; row < extraEntries + detailIndex2; ++row) {
            if (this.getSelectedRow() == row) {
                drawTabFrame(graphics, 40, iconOffset + (row - detailIndex2) * 20, 110, 16, highlightColor, highlightColor);
                graphics.setColor(16777215);
            } else {
                drawTabFrame(graphics, 40, iconOffset + (row - detailIndex2) * 20, 110, 16, borderColor, borderColor);
                graphics.setColor(0);
            }

            if (currentMission != null && currentMission.entries != null) {
                graphics.drawString(currentMission.entries.nameAt(row - detailIndex2), 65, iconOffset + (row - detailIndex2) * 20, 20);
                if (GameManager.getInstance().currentNpc().entries.statusAt(row - detailIndex2) == 1) {
                    graphics.drawImage(missionBadge1, 43, iconOffset + (row - detailIndex2) * 20 + 2, 20);
                } else if (GameManager.getInstance().currentNpc().entries.statusAt(row - detailIndex2) == 2) {
                    graphics.drawImage(missionBadge2, 43, iconOffset + (row - detailIndex2) * 20 + 2, 20);
                } else if (GameManager.getInstance().currentNpc().entries.statusAt(row - detailIndex2) == 3) {
                    graphics.drawImage(missionBadge3, 43, iconOffset + (row - detailIndex2) * 20 + 2, 20);
                }
            }
        }

        drawTabFrame(graphics, 4, 27, 32, 59, headerColor, headerColor);
        drawTabFrame(graphics, 39, 27, 121, 20, headerColor, headerColor);
        graphics.setColor(0);
        graphics.drawString(GameManager.getInstance().currentNpc().title, 42, 29, 20);
        GameManager.getInstance().drawHud(graphics, (byte) 2);
        // The clip keeps the entry drawing inside the 32 x 59 portrait box. It must be reset to
        // the full screen afterwards, or later painting would be cut to that box.
        graphics.setClip(4, 27, 32, 59);
        GameManager.getInstance().currentNpc().drawEntries(graphics, 21, 80, 0, 1);
        graphics.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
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
                case 1 -> entry = GameManager.getInstance().currentNpc().entries.fieldAt(index, 1);
                case 2 -> entry = GameManager.getInstance().currentNpc().entries.fieldAt(index, 2);
                case 3 -> entry = GameManager.getInstance().currentNpc().entries.fieldAt(index, 0);
                default -> {}
            }
        } catch (Exception ignored) {
        }

        return entry;
    }

    public final void wrapNoteText() {
        wrappedNoteLines = ResourceLoader.wrapText(16, noteInput, 128);
        // hoverY holds the wrapped line count that drives the note scroll bar.
        hoverY = wrappedNoteLines.length;
        scrollOffset = 0;
        activeCount = 0;
    }

    public static int activeCount = 0;

    public final void drawNoteScreen(Graphics graphics) {
        graphics.setColor(backgroundColor);
        graphics.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        graphics.setColor(lightColor);
        drawTabFrame(graphics, 2, 25, 172, 161, frameColor, lightColor);
        drawTabFrame(graphics, 5, 27, 32, 59, headerColor, headerColor);
        // Eight note lines fit on the panel, so the overflow is hoverY - 8. The thumb fills the
        // track up to 9 lines. For example, 12 lines give overflow 4 and a 100 px thumb.
        drawPanelFrame(graphics, 162, 26, 140, hoverY - 8, hoverY <= 9, 1);

        graphics.setColor(14142379);
        graphics.fillRect(39, 44, 122, 122);
        for (int i = 0; i < wrappedNoteLines.length; ++i) {
            if (i >= scrollOffset) {
                // At most eight lines are drawn, 14 px apart, starting at line scrollOffset.
                if (i - scrollOffset == 8) {
                    break;
                }
                graphics.setColor(0);
                graphics.drawString(wrappedNoteLines[i], 44 + textOffsetX, 44 + (i - scrollOffset) * 14, 20);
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

        GameManager.getInstance().currentNpc().drawEntries(graphics, 20, 83, 0, 1);
        GameManager.getInstance().drawHud(graphics, (byte) 2);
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
        graphics.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        drawTabFrame(graphics, 1, 24, 173, 164, frameColor, lightColor);
        drawTabFrame(graphics, 1, 24, 173, 16, frameColor, headerColor);
        drawOutlinedText(graphics, "任务列表", 6, 26, 16777215, 9007693);
        // The overflow is the number of entries past eight, and the bar is full when fewer than
        // eight exist.
        drawScrollBar(graphics, 163, 40, 129, codeTable.length - 8, codeTable.length < 8, 1);

        int row;
        // All eight slots are drawn empty first, so unused rows still show a frame.
        for (row = 0; row < 8; ++row) {
            drawStateFrame(graphics, 2, 40 + row * 18, 2);
        }

        // At most eight rows are filled. row + pageIndex3 must stay below codeTable.length, so
        // with 10 entries pageIndex3 can be at most 2.
        for (row = 0; row < (codeTable.length >= 8 ? 8 : codeTable.length); ++row) {
            if (cursor == row) {
                drawStateFrame(graphics, 2, 40 + row * 18, 0);
            } else {
                drawStateFrame(graphics, 2, 40 + row * 18, 1);
            }

            graphics.setColor(0);
            graphics.drawString(codeTable[row + pageIndex3], 3, 44 + row * 18, 20);
        }

        GameManager.getInstance().drawHud(graphics, (byte) 2);
    }
}
