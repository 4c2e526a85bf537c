import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the queued message banner, the chat channel settings screen and the three-tab friend,
 * stranger and ignore list. Other classes fill its public fields.
 */
public final class SocialPanel {

    public static int activeCount = 0;

    boolean flagged;
    public Vector pendingMessages;

    public int itemCount4;

    public int activeTab2;
    public long[] itemIds2;
    public byte friendCount;
    public byte[][] counts;
    public String[][] entries2;

    public int baseIndex;

    public byte ignoreCount;
    public byte[] ignoreStatus;
    public String[][] ignoreNames;
    public byte kind2;
    public byte pendingRequests;
    public byte[][] flagsTable;
    public String[][] itemNamesAlt;
    public String selfName;
    public byte friendBadgeFlag;
    public int listStart;
    public int listEnd;
    public int messageColor = 0;
    public int highlightColor = 12815876;

    public int headerColor = 11966568;
    public int backgroundColor = 6183764;
    public int frameColor = 1050113;
    private int panelColor = 11642765;
    private int barColor = 11642765;
    private int activeTabColor = 11642765;
    private String[] friendMenuItems;
    private String[] strangerMenuItems;
    private String[] ignoreMenuItems;
    private int columnCount = 4;
    /**
     * The width of one wide glyph in the default font is used as the width of every character when
     * wrapping banner text.
     */
    private int wideCharWidth = Font.getDefaultFont().charWidth('\u5bbd');
    private String[] labels2;
    private String[][] channelOptions;

    private Image iconImage2;

    private Image backgroundImage;

    private int attributeIndex;
    private short messageScrollPos;
    public int cursor;
    private int listOffsetY;
    private Image offlineIconImage;
    private Image friendIconImage;
    private Image actionIconImage;
    private Image badgeImage;
    private String[] attributeNames;
    private String[] extraLabels;
    private String[] detailLabels;
    private int fontHeight = Font.getDefaultFont().getHeight();
    private int messageDelay;

    private int messageTick;
    private Vector wrappedLines;
    private int linesPerMessage;

    public void drawMessageBanner(Graphics g) {
        // An empty queue clears flagged and draws nothing.
        if(pendingMessages.size() == 0) {
            flagged = false;
            return;
        }
        if(messageColor == 0xffff00) {
            drawTabFrame(g, 0, 24, GameCanvas.screenWidth, fontHeight + 2, 0xff0000, 0xff0000);
            linesPerMessage = 2;
        }
        int previousColor = messageColor;
        drawTabFrame(g, 0, 24, GameCanvas.screenWidth, fontHeight + 2, 0x1d5c5e, 0x1d5c5e);
        linesPerMessage = 1;
        String message = (String)pendingMessages.elementAt(0);
        // The head message is rewrapped on every frame, so messageScrollPos and messageTick are
        // the only banner state kept between frames.
        wrappedLines = _wrapText(message, wideCharWidth, GameCanvas.screenWidth);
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
    private Vector _wrapText(String text, int charWidth, int width) {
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
        backgroundImage = ResourceLoader.decodeImage(ResourceLoader.readPackedFile("/ui.ddt", "LoginMenu_03.png"));
        channelOptions = new String[][] {
            {"显示", "屏蔽"},
            {"显示", "屏蔽"},
            {"显示", "屏蔽"},
            {"显示", "屏蔽"},
            {"显示", "屏蔽"},
        };
        labels2 = new String[] {
        "区域频道",
            "私聊频道",
            "队伍频道",
            "全体频道",
            "同城频道",
        };
    }

    public void drawChannelSettings(Graphics g) {
        g.setColor(backgroundColor);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        drawTabFrame(g, 2, 24, 173, 162, frameColor, 15723229);
        for(int i = 0; i < labels2.length; i++) {
            drawTabFrame(g, 5, 46 + i * 23 + listOffsetY, 54, 20, 13221017, 13221017);
            drawTabFrame(g, 94, 46 + i * 23 + listOffsetY, 39, 20, 13221017, 13221017);
            g.setColor(14142379);
            g.drawLine(6, 67 + i * 23 + listOffsetY, 156, 67 + i * 23 + listOffsetY);
            g.setColor(0);
            g.drawString(labels2[i], 8, 49 + i * 23 + listOffsetY, 20);
            // channelOptions must have one row per label, and each selectionStates entry must be 0
            // or 1 to index its row.
            g.drawString(channelOptions[i][GameCanvas.keyHandler.selectionStates[i]], 95, 48 + i * 23 + listOffsetY, 20);
            g.drawImage(backgroundImage, 70, 50 + i * 23 + listOffsetY, 20);
            // Transform 2 is Sprite.TRANS_MIRROR, so the same 14×7 region appears mirrored on the
            // far side of the option. Anchor 20 is TOP|LEFT.
            g.drawRegion(backgroundImage, 0, 0, 14, 7, 2, 140, 50 + i * 23 + listOffsetY, 20);
        }
        // The selected row is repainted after the loop so its highlight covers the plain copy
        // drawn inside it.
        drawTabFrame(g, 5, 46 + cursor * 23 + listOffsetY, 54, 20, 16777215, highlightColor);
        drawTabFrame(g, 94, 46 + cursor * 23 + listOffsetY, 39, 20, highlightColor, highlightColor);
        g.setColor(16777215);
        g.drawString(channelOptions[cursor][GameCanvas.keyHandler.selectionStates[cursor]], 95, 48 + cursor * 23 + listOffsetY, 20);
        g.setColor(16777215);
        g.drawString(labels2[cursor], 8, 48 + cursor * 23 + listOffsetY, 20);
        // The header is drawn after the rows so it stays on top of any row shifted upward by
        // listOffsetY.
        drawTabFrame(g, 2, 24, 173, 20, frameColor, headerColor);
        drawOutlinedText(g, "聊天设置", 16, 27, 16777215, 9007693);
        HudRenderer.getInstance().drawHud(g, (byte)2);

    }

    public void handleChannelKeys() {
        int clearKey = 18;
        // The reset does not return, so an up or down key seen in the same frame still moves the
        // cursor from row 0.
        if(GameCanvas.isKeyDown(18)) {
            cursor = 0;
            GameCanvas.keyHandler.setKeyState((byte)30, false);
        }
        int upKey = 11;
        if(GameCanvas.isKeyDown(11) || GameCanvas.isKeyDown(2)) {
            // At row 0, up leaves the cursor unchanged.
            if(cursor > 0) {
                cursor--;
                return;
            }
        } else {
            int downKey = 13;
            if(GameCanvas.isKeyDown(13) || GameCanvas.isKeyDown(8)) {
                cursor++;
                // Keeps the cursor on the last row so it always indexes both labels2 and
                // channelOptions.
                if(cursor > labels2.length - 1) {
                    cursor = labels2.length - 1;
                    return;
                }
            } else {
                int rightKey = 12;
                // Row 4, the last of labels2, works the other way round. Right stores option 1 and
                // switches to screen 1, and left stores option 0 and switches to screen 0, so its
                // stored choice and the screen change together. Rows 0 to 3 store 0 on right and 1
                // on left.
                if(GameCanvas.isKeyDown(12) || GameCanvas.isKeyDown(6)) {
                    if(cursor != 4) {
                        GameCanvas.keyHandler.selectionStates[cursor] = 0;
                        return;
                    }
                    GameCanvas.setScreen((byte)1);
                } else {
                    int leftKey = 10;
                    if(!GameCanvas.isKeyDown(10) && !GameCanvas.isKeyDown(4)) {
                        return;
                    }
                    if(cursor == 4) {
                        GameCanvas.setScreen((byte)0);
                        GameCanvas.keyHandler.selectionStates[cursor] = 0;
                        return;
                    }
                }
                GameCanvas.keyHandler.selectionStates[cursor] = 1;
            }
        }
    }

    public void loadFriendMenu() {
        friendIconImage = ResourceLoader.loadImage("/FriendMenu_04.png");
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
        HudRenderer.getInstance().drawHud(g, (byte)2);
        HudRenderer.getInstance().drawChatLog(g);

        g.setColor(6183764);
        g.fillRect(0, 23, 176, 165);
        drawTabFrame(g, 2, 45, 172, 141, 0, 9141857);
        drawTabFrame(g, 117, 25, 57, 18, 0, 14142379);
        g.drawString("查找玩家", 122, 26, 0);
        for(int i = 0; i < 4; i++) {
            if(baseIndex == i) {
                drawTabFrame(g, 4, 46 + i * 35, 160, 34, 16777215, 12815876);
            } else {
                drawTabFrame(g, 4, 46 + i * 35, 160, 34, 15723229, 14142379);
            }
        }
        if(activeTab2 == 0) {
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
                // Window row i shows entry i + itemCount4, so the tables must hold at least
                // itemCount4 + visibleCount rows. Rows whose first name is null are skipped but
                // keep their slot.
                for(int i = 0; i < visibleCount; i++) {
                    if(entries2[i + itemCount4][0] != null) {
                        if(counts[i + itemCount4][1] == 2) {
                            g.setColor(9800304);
                        }
                        if (entries2[i + itemCount4][1] != null && selfName.equals(entries2[i + itemCount4][1])) {
                            g.setColor(292095);
                        }
                        // The itemCount4 terms cancel. This compares the highlighted window row
                        // baseIndex with i and sets the final text colour for the row.
                        if(itemCount4 + baseIndex == i + itemCount4) {
                            g.setColor(16777215);
                        } else {
                            g.setColor(0);
                        }
                        if(entries2[i + itemCount4][1] != null) {
                            g.drawString(entries2[i + itemCount4][1], 8, 47 + i * 35, 0);
                        } else {
                            g.drawString("离线", 8, 47 + i * 35, 0);
                        }
                        g.drawString(entries2[i + itemCount4][0], 41, 47 + i * 35, 0);
                        // In counts, column 3 is the class code 1 to 3, column 4 the level, column
                        // 2 the number beside the online icon, column 0 the relation code and
                        // column 5 the number in parentheses. flagsTable for strangers uses a
                        // different column order, so indices cannot be shared between the tabs.
                        if(counts[i + itemCount4][3] == 1) {
                            g.drawString("战士", 100, 46 + i * 35, 0);
                        }
                        if(counts[i + itemCount4][3] == 2) {
                            g.drawString("法师", 100, 46 + i * 35, 0);
                        }
                        if(counts[i + itemCount4][3] == 3) {
                            g.drawString("弓箭手", 100, 46 + i * 35, 0);
                        }
                        HudRenderer.getInstance().drawNumberTile(g, counts[i + itemCount4][4], 135, 52 + i * 35, 0, 5, 5, 0);
                        g.drawString("级", 148, 46 + i * 35, 0);
                        if(counts[i + itemCount4][2] > 0) {
                            g.drawImage(friendIconImage, 12, 63 + i * 35, 0);
                            HudRenderer.getInstance().drawNumberTile(g, counts[i + itemCount4][2], 20, 73 + i * 35, 0, 5, 5, 0);
                        } else {
                            g.drawImage(offlineIconImage, 12, 63 + i * 35, 0);
                        }
                        if(counts[i + itemCount4][0] == 10) {
                            g.drawString("妻子", 41, 63 + i * 35, 0);
                        }
                        if(counts[i + itemCount4][0] == 11) {
                            g.drawString("丈夫", 41, 63 + i * 35, 0);
                        }
                        if(counts[i + itemCount4][0] == 20) {
                            g.drawString("义结金兰", 41, 63 + i * 35, 0);
                        }
                        if(counts[i + itemCount4][0] == 30) {
                            g.drawString("师傅", 41, 63 + i * 35, 0);
                        }
                        if(counts[i + itemCount4][0] == 31) {
                            g.drawString("徒弟", 41, 63 + i * 35, 0);
                        }
                        if(counts[i + itemCount4][0] == 40) {
                            g.drawString("普通朋友", 41, 63 + i * 35, 0);
                        }
                        g.drawImage(actionIconImage, 98, 63 + i * 35, 0);
                        g.drawString("(", 118, 64 + i * 35, 0);
                        HudRenderer.getInstance().drawNumberTile(g, counts[i + itemCount4][5], 122, 68 + i * 35, 0, 5, 5, 0);
                        g.drawString(")", 152, 64 + i * 35, 0);
                    }
                }
                if(listStart == 1) {
                    if(friendBadgeFlag == 1) {
                        // Popup height is 15 per item plus 1. The friend popup is 91 for 6 items
                        // or 76 for 5, the stranger popup 106 for 7 or 91 for 6, and the ignore
                        // popup 46 for 3.
                        drawTabFrame(g, 93, 74, 68, 91, 0, 11642765);
                        for(int i = 0; i < friendMenuItems.length; i++) {
                            g.setColor(0);
                            g.drawString(friendMenuItems[i], 98, 76 + i * 15, 0);
                            g.drawLine(95, 89 + i * 15, 158, 89 + i * 15);
                            if(i == listEnd) {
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
                        // listEnd indexes the shortened list, so listEnd 0 highlights
                        // friendMenuItems[1].
                        for(int i = 0; i < friendMenuItems.length - 1; i++) {
                            g.setColor(0);
                            g.drawString(friendMenuItems[i + 1], 98, 76 + i * 15, 0);
                            g.drawLine(95, 89 + i * 15, 158, 89 + i * 15);
                            if(i == listEnd) {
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
        if(activeTab2 == 1) {
            drawTabFrame(g, 2, 25, 31, 21, 0, 9075800);
            drawTabFrame(g, 32, 25, 42, 21, 0, activeTabColor);
            drawTabFrame(g, 73, 25, 42, 21, 0, 9075800);
            g.setColor(16777215);
            g.drawString("陌生人", 34, 28, 0);
            g.setColor(11642765);
            g.drawString("好友", 5, 28, 0);
            g.drawString("黑名单", 76, 28, 0);
            drawPanelFrame(g, 166, 46, 121, kind2, false, 1);
            if(kind2 > 0) {
                byte visibleCount;

                if(4 > kind2) {
                    visibleCount = kind2;
                } else {
                    visibleCount = 4;
                }
                for(int i = 0; i < visibleCount; i++) {
                    if(itemNamesAlt[i + itemCount4][0] != null) {
                        if(flagsTable[i + itemCount4][1] == 2) {
                            g.setColor(9800304);
                        }
                        if (itemNamesAlt[i + itemCount4][1] != null && selfName.equals(itemNamesAlt[i + itemCount4][1])) {
                            g.setColor(292095);
                        }
                        if(itemCount4 + baseIndex == i + itemCount4) {
                            g.setColor(16777215);
                        } else {
                            g.setColor(0);
                        }
                        if(itemNamesAlt[i + itemCount4][1] != null) {
                            g.drawString(itemNamesAlt[i + itemCount4][1], 8, 47 + i * 35, 0);
                        } else {
                            g.drawString("离线", 8, 47 + i * 35, 0);
                        }
                        g.drawString(itemNamesAlt[i + itemCount4][0], 41, 47 + i * 35, 0);
                        if(flagsTable[i + itemCount4][0] == 1) {
                            g.drawString("战士", 100, 46 + i * 35, 0);
                        }
                        if(flagsTable[i + itemCount4][0] == 2) {
                            g.drawString("法师", 100, 46 + i * 35, 0);
                        }
                        if(flagsTable[i + itemCount4][0] == 3) {
                            g.drawString("弓箭手", 100, 46 + i * 35, 0);
                        }
                        HudRenderer.getInstance().drawNumberTile(g, flagsTable[i + itemCount4][3], 135, 52 + i * 35, 0, 5, 5, 0);
                        g.drawString("级", 148, 46 + i * 35, 0);
                        if(flagsTable[i + itemCount4][2] > 0) {
                            g.drawImage(friendIconImage, 12, 63 + i * 35, 0);
                            HudRenderer.getInstance().drawNumberTile(g, flagsTable[i + itemCount4][2], 20, 73 + i * 35, 0, 5, 5, 0);
                        } else {
                            g.drawImage(offlineIconImage, 12, 63 + i * 35, 0);
                        }
                    }
                }
                if(listStart == 1) {
                    if(pendingRequests == 1) {
                        drawTabFrame(g, 93, 74, 68, 106, 0, 11642765);
                        for(int i = 0; i < strangerMenuItems.length; i++) {
                            g.setColor(0);
                            g.drawString(strangerMenuItems[i], 98, 76 + i * 15, 0);
                            g.drawLine(95, 89 + i * 15, 158, 89 + i * 15);
                            if(i == listEnd) {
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
                            if(i == listEnd) {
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
        if(activeTab2 == 2) {
            drawTabFrame(g, 2, 25, 31, 21, 0, 9075800);
            drawTabFrame(g, 32, 25, 42, 21, 0, 9075800);
            drawTabFrame(g, 73, 25, 42, 21, 0, activeTabColor);
            g.setColor(11642765);
            g.drawString("陌生人", 34, 28, 0);
            g.drawString("好友", 5, 28, 0);
            g.setColor(16777215);
            g.drawString("黑名单", 76, 28, 0);
            drawPanelFrame(g, 166, 46, 121, ignoreCount, false, 1);
            if(ignoreCount > 0) {
                byte ignoreTotal;

                if(4 > ignoreCount) {
                    ignoreTotal = ignoreCount;
                } else {
                    ignoreTotal = 4;
                }
                for(int i = 0; i < ignoreTotal; i++) {
                    if(ignoreNames[i + itemCount4][0] != null) {
                        if(ignoreStatus[i + itemCount4] == 2) {
                            g.setColor(9800304);
                        }
                        if (ignoreNames[i + itemCount4][1] != null && selfName.equals(ignoreNames[i + itemCount4][1])) {
                            g.setColor(292095);
                        }
                        if(itemCount4 + baseIndex == i + itemCount4) {
                            g.setColor(16777215);
                        } else {
                            g.setColor(0);
                        }
                        if(ignoreNames[i + itemCount4][1] != null) {
                            g.drawString(ignoreNames[i + itemCount4][1], 8, 47 + i * 35, 0);
                        } else {
                            g.drawString("离线", 8, 47 + i * 35, 0);
                        }
                        g.drawString(ignoreNames[i + itemCount4][0], 41, 47 + i * 35, 0);
                    }
                }
                if(listStart == 1) {
                    drawTabFrame(g, 93, 74, 68, 46, 0, 11642765);
                    for(int i = 0; i < ignoreMenuItems.length; i++) {
                        g.setColor(0);
                        g.drawString(ignoreMenuItems[i], 98, 76 + i * 15, 0);
                        g.drawLine(95, 89 + i * 15, 158, 89 + i * 15);
                        if(i == listEnd) {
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
        if(friendBadgeFlag == 1) {
            g.drawImage(badgeImage, 24, 25, 0);
        }
        if(pendingRequests == 1) {
            g.drawImage(badgeImage, 65, 25, 0);
        }
    }

    /**
     * Afterwards loadFriendMenu must run again before drawFriendList, because the icons and menu
     * arrays are null. activeTab2 of 0 reopens the first tab.
     */
    public void releaseResources() {
        friendIconImage = null;
        offlineIconImage = null;
        badgeImage = null;
        actionIconImage = null;
        friendCount = 0;
        pendingRequests = 0;
        entries2 = null;
        itemIds2 = null;
        counts = null;
        activeTab2 = 0;
        baseIndex = 0;
        itemCount4 = 0;
        friendBadgeFlag = 0;
        friendMenuItems = null;
        strangerMenuItems = null;
        ignoreMenuItems = null;
    }
}
