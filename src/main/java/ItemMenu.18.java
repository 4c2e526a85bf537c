import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Holds cursor, scroll and selection state for the shop, sell, bag, NPC text, task, equipment and
 * NPC service screens; each handle method takes one key code, with 5 and 6 both acting as confirm
 * and 7 as back.
 */
public final class ItemMenu {
    public static int screenId = 0;
    public String title;
    public long lastTime;
    // first visible line of the scrolling NPC text
    private static int textScrollLine;
    public int maxRows = 7;
    private String[] menuLabels = null;
    // 0 = buying, 1 = selling
    public int selectedMenu = -1;
    private Image background = null;
    public int bgColor = 0x5E5B54;
    Item selectedItem = null;
    /**
     * Set from the bag entry under the cursor before switching to screen 37; cleared when the bag
     * screen is left.
     */
    private PopupDialog itemDetailDialog = null;
    public int cursor = 0;
    /**
     * Row in the small action list that opens on the first confirm; reset to 0 whenever that list
     * closes.
     */
    private int subCursor = 0;
    /**
     * One of six shortcut slots, 0 to 5; the left and right keys wrap around at both ends.
     */
    private int shortcutSlot = 0;
    public int equipCursor = 0;
    public int scrollOffset = 0;
    public int lineScroll = 0;
    /**
     * Equipment screen: 0 is the bag grid, 1 the equipped slots, 2 choosing a shortcut slot. The
     * bag screen uses 2 for the same shortcut choice.
     */
    private int panelState = 0;
    public int mode = 0;
    public int activeTab = 1;
    public int selectedEntry = -1;
    private int actionCount = 0;
    private Image iconCards = null;
    private Image[] bagIcons = null;
    private Image bagIcon = null;
    private Image selectedIcon = null;
    public Menu[] menu = null;
    private String[] itemNames = {"aaaa", "bbbb", "cccc", "dddd", "eeeee"};
    public Menu[] currentMenuItems = null;
    private int[] itemPrices = {1000, 2000, 3000, 4000, 5000};
    /**
     * Per-item cap on the amount when selling; indexed by shopIndex, so it must be at least as
     * long as itemDefs.
     */
    private short[] maxStock = {5, 5, 5, 5, 5};
    private int headerLines = 0;
    private int lineCount = 0;
    int taskAction = 0;
    public short[] weaponIds = null;
    /**
     * Measured once from the default font when the menu is created.
     */
    private int textWidth = Font.getDefaultFont().charWidth('\u5bbd');
    /**
     * True while the action list for the highlighted row is open; the first confirm only sets it,
     * the second runs the action at subCursor.
     */
    private boolean selectedStateFlag = false;
    private String[] actionLabels = null;
    public String messageText = "";
    public String[] equipList = {
            "00000rw0rw",
            "1111bcbd",
            "2222rwrw",
            "3333fsfsf",
            "4444fsfs",
            "5555bc3bd",
            "6666rwr53w",
            "7777fsfs2f",
            "9999bc0=bd",
            "8888fs86fs"
    };
    private int taskCount = 0;
    private String[] npcActions = null;
    boolean active = false;
    private boolean rightColumn;
    boolean dirty;
    public short selectedId;
    public byte[] data;
    /**
     * Absolute row in itemDefs and itemCounts, kept in 0 to itemNames.length - 1 while cursor and
     * scrollOffset move the visible window.
     */
    public byte shopIndex;
    private boolean[] slotFlags;

    /** Process input for the shop screen. */
    public final void handleShopInput(int keyCode) {
        if (keyCode == 6 || keyCode == 5) {
            if (itemNames != null && itemNames.length > 0) {
                if (!selectedStateFlag) {
                    selectedStateFlag = true;
                } else {
                    switch (subCursor) {
                        case 0 :
                            if (selectedMenu == 0) {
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
                                    GameMain.keyHandler.showMessage(true, msg);
                                }
                                // Closing the action list after buying or selling puts the next
                                // confirm back at the first step.
                                selectedStateFlag = false;
                                subCursor = 0;
                            } else {
                                GameScreen.getInstance().sellItemAction();
                                selectedStateFlag = false;
                                subCursor = 0;
                            }
                            break;
                        case 1 :
                            GameMain.keyHandler.setScreen((byte) 51, false);
                            break;
                        case 2 :
                            // 0 asks for details of the buy list, 1 for the sell list.
                            GameScreen.getInstance().showItemDetail(selectedMenu == 0 ? 0 : 1,
                                    shopIndex);
                            break;
                        default :
                            break;
                    }
                }
            }
        } else if (keyCode == 1) {
            if (itemNames == null || itemNames.length <= 0) {
                return;
            }
            if (!selectedStateFlag) {
                if (cursor > 0) {
                    cursor--;
                } else if (scrollOffset > 0) {
                    scrollOffset--;
                }
                // Clamped at 0 so the first row stays selected when going up from the top.
                shopIndex = --shopIndex < 0 ? (byte) 0 : shopIndex;
            } else {
                subCursor--;
                if (subCursor < 0) {
                    subCursor = 0;
                }
            }
        } else if (keyCode == 2) {
            if (itemNames == null || itemNames.length <= 0) {
                return;
            }
            if (!selectedStateFlag) {
                // Five rows are visible: the cursor moves within rows 0 to 4, then the window
                // scrolls, up to itemNames.length - 5.
                if (cursor < 4 && cursor < itemNames.length - 1) {
                    cursor++;
                } else if (scrollOffset < itemNames.length - 5) {
                    scrollOffset++;
                }
                shopIndex = (byte) (++shopIndex >= itemNames.length ? itemNames.length - 1 : (int) shopIndex);
            } else {
                subCursor++;
                if (subCursor > actionLabels.length - 1) {
                    subCursor = actionLabels.length - 1;
                }
            }
        } else if (keyCode == 4) {
            if (itemNames == null || itemNames.length <= 0) {
                return;
            }
            // gold is a running total of amount times price for the current row. Buying wraps past
            // 99 back to 0; for example, with price 10 and amount 99 (total 990), one more gives
            // 100, which wraps to 0, and the total goes to 990 + 10 - 1000 = 0.
            short cnt = (short) (GameScreen.getInstance().itemCounts[shopIndex] + 1);
            int totalMoney = GameScreen.getInstance().gold
                    + (selectedMenu == 0
                        ? GameScreen.getInstance().itemDefs[shopIndex].buyPrice
                        : GameScreen.getInstance().itemDefs[shopIndex].sellPrice);
            // wrap the amount around and take back the money counted for it
            switch (selectedMenu) {
                case 0 :
                    if (cnt > 99) {
                        cnt = 0;
                        totalMoney -= GameScreen.getInstance().itemDefs[shopIndex].buyPrice * 100;
                    }
                    break;
                case 1 :
                    // Selling wraps past maxStock. With cap 5 and price 20: amount 5 (total 100)
                    // goes to 6, wraps to 0, and the total becomes 100 + 20 - 20 * 6 = 0.
                    if (cnt > this.maxStock[shopIndex]) {
                        cnt = 0;
                        totalMoney -= GameScreen.getInstance().itemDefs[shopIndex].sellPrice
                                * (this.maxStock[shopIndex] + 1);
                    }
                    break;
                default :
                    break;
            }
            GameScreen.getInstance().itemCounts[shopIndex] = cnt;
            GameScreen.getInstance().gold = totalMoney;
        } else if (keyCode == 3) {
            if (itemNames == null || itemNames.length <= 0) {
                return;
            }
            // Decreasing below 0 wraps to the top amount and adds that whole amount back. With buy
            // price 10: amount 0 (total 0) becomes 99 and the total becomes 0 - 10 + 1000 = 990.
            short cnt = (short) (GameScreen.getInstance().itemCounts[shopIndex] - 1);
            int totalMoney = GameScreen.getInstance().gold
                    - (selectedMenu == 0
                        ? GameScreen.getInstance().itemDefs[shopIndex].buyPrice
                        : GameScreen.getInstance().itemDefs[shopIndex].sellPrice);
            switch (selectedMenu) {
                case 0 :
                    if (cnt < 0) {
                        cnt = 99;
                        totalMoney += GameScreen.getInstance().itemDefs[shopIndex].buyPrice * 100;
                    }
                    break;
                case 1 :
                    if (cnt < 0) {
                        cnt = this.maxStock[shopIndex];
                        totalMoney += GameScreen.getInstance().itemDefs[shopIndex].sellPrice
                                * (this.maxStock[shopIndex] + 1);
                    }
                    break;
                default :
                    break;
            }
            GameScreen.getInstance().itemCounts[shopIndex] = cnt;
            GameScreen.getInstance().gold = totalMoney;
        } else if (keyCode == 7) {
            // Back first closes an open action list and only leaves the shop on a second press.
            if (selectedStateFlag) {
                selectedStateFlag = false;
                subCursor = 0;
                return;
            }
            // Cleared before leaving so the next shop opens in no mode at its first row.
            selectedMenu = -1;
            shopIndex = 0;
            GameMain.keyHandler.setScreen((byte) 30, false);
        }
    }

    public final void handleSellInput(int keyCode) {
        if (keyCode == 6 || keyCode == 5) {
            SoundPlayer.getInstance().play(50);
            GameMain.keyHandler.showMessage(true, "正在出售物品请稍候.");
        } else if (keyCode == 1) {
            if (cursor > 0) {
                cursor--;
            } else if (scrollOffset > 0) {
                scrollOffset--;
            }
        } else if (keyCode == 2) {
            // The sell list shows three rows at a time.
            if (cursor < 2 && cursor < GameMain.keyHandler.sellList.size() - 1) {
                cursor++;
            } else if (scrollOffset < GameMain.keyHandler.sellList.size() - 3) {
                scrollOffset++;
            }
        } else if (keyCode == 7) {
            GameMain.keyHandler.setScreen((byte) 50, false);
        }
    }

    /** Process input for the character info screen. */
    public final void handleCharacterInfoInput(int keyCode) {
        if (panelState != 2) {
            if (keyCode == 6 || keyCode == 5) {
                if (this.selectedStateFlag) {
                    if (this.subCursor == 0) {
                        // Row index is cursor plus scrollOffset into the bag entries.
                        this.itemDetailDialog = GameMain.keyHandler.bag.entries[this.cursor + this.scrollOffset];
                        GameMain.keyHandler.setScreen((byte) 37, false);
                    } else {
                        // The second action switches to choosing a shortcut slot for the
                        // highlighted entry.
                        this.panelState = 2;
                    }
                    this.selectedStateFlag = false;
                } else {
                    this.selectedStateFlag = true;
                }
            } else if (keyCode == 1) {
                if (this.selectedStateFlag) {
                    this.subCursor = 0;
                } else if (this.cursor > 0) {
                    this.cursor--;
                } else if (this.scrollOffset > 0) {
                    this.scrollOffset--;
                }
            } else if (keyCode == 2) {
                if (this.selectedStateFlag) {
                    this.subCursor = 1;
                } else {
                    // Six rows are visible, cursor 0 to 5; with fewer entries the cursor stops at
                    // the last one, and an empty bag gives -1, so it never moves.
                    int maxRow = GameMain.keyHandler.bag.entries.length >= 6
                            ? 5
                            : GameMain.keyHandler.bag.entries.length - 1;
                    if (this.cursor < maxRow) {
                        this.cursor++;
                    } else if (this.scrollOffset < GameMain.keyHandler.bag.entries.length - 6)
                    {
                        this.scrollOffset++;
                    }
                }
            } else if (keyCode == 7) {
                if (this.selectedStateFlag) {
                    this.selectedStateFlag = false;
                } else {
                    this.itemDetailDialog = null;
                    GameMain.keyHandler.setScreen((byte) 30, false);
                    GameMain.keyHandler.resetScreen();
                    GameMain.refresh();
                    SoundPlayer.getInstance().play(34);
                }
            }
        } else if (this.panelState == 2) {
            if (keyCode == 6 || keyCode == 5) {
                // Assigning a shortcut drops back to the list in state 1.
                this.panelState = 1;
                this.subCursor = 0;
                int cell = this.cursor + this.scrollOffset;
                GameMain.keyHandler.bag.assignShortcut(this.shortcutSlot, cell, 1);
            } else if (keyCode == 4) {
                this.shortcutSlot++;
                if (this.shortcutSlot > 5) {
                    this.shortcutSlot = 0;
                }
            } else if (keyCode == 3) {
                this.shortcutSlot--;
                if (this.shortcutSlot < 0) {
                    this.shortcutSlot = 5;
                }
            } else if (keyCode == 7) {
                this.panelState = 1;
            }
        }
    }

    /** Process input for the main menu. */
    public final void handleMainMenuInput(int keyCode) {
        if (keyCode == 6 || keyCode == 5) {
            // only act once the text has been scrolled to its end
            if (lineCount < 9 || lineScroll == lineCount - 8) {
                int missionId = GameScreen.getInstance().missionId;
                // taskAction is set from the task type in handleItemListInput; type 4 is never set
                // there.
                switch (taskAction) {
                    case 1 :
                        GameMain.keyHandler.setScreen((byte) 41, false);
                        break;
                    case 2 :
                        GameMain.keyHandler.showWaiting();
                        SoundPlayer.getInstance().play(52);
                        break;
                    case 3 :
                        // The old panel is released before the new one is built.
                        GameMain.keyHandler.taskPanel = null;
                        GameMain.keyHandler.taskPanel = new TaskPanel(missionId);
                        SoundPlayer.getInstance().play(43);
                        break;
                    case 4 :
                        GameMain.keyHandler.setScreen((byte) 30, false);
                        break;
                    default :
                        break;
                }
            }
        } else if (keyCode == 1) {
            if (lineCount > 8) {
                lineScroll--;
                if (lineScroll < 0) {
                    lineScroll = 0;
                }
            }
            if (lineCount < 9) {
                // For short text, 8 marks the position past the last line. Going up from it lands
                // on lineCount - 1; for example, with 5 lines the cursor goes 4, then 8, then back
                // to 4.
                if (cursor == 8) {
                    cursor = lineCount;
                }
                cursor--;
                if (cursor < 0) {
                    cursor = 0;
                }
            } else if (cursor > 0) {
                cursor--;
            } else if (scrollOffset < 0) {
                // scrollOffset moves in steps of 20 and is never raised above 0.
                scrollOffset += 20;
            }
        } else if (keyCode == 2) {
            if (lineCount > 8) {
                lineScroll++;
                // lineScroll stays in 0 to lineCount - 8.
                if (lineScroll > lineCount - 8) {
                    lineScroll = lineCount - 8;
                }
            }
            if (lineCount < 9) {
                cursor++;
                if (cursor > lineCount - 1) {
                    cursor = 8;
                }
            } else {
                if (cursor < 8 && cursor < lineCount - 1) {
                    cursor++;
                } else if (scrollOffset < lineCount - 9) {
                    scrollOffset -= 20;
                }
                if (scrollOffset <= -20 * (lineCount - 9)) {
                    scrollOffset = -20 * (lineCount - 8);
                }
            }
        } else if (keyCode == 7) {
            GameMain.keyHandler.setScreen((byte) 41, false);
        }
    }

    /** Process input for the task/mission screen. */
    public final void handleTaskInput(int keyCode) {
        if (keyCode == 6 || keyCode == 5) {
            int idx = this.cursor + this.scrollOffset;
            // The first column of the selected row must hold a decimal mission id; otherwise
            // parseInt throws NumberFormatException.
            GameScreen.getInstance().missionId = Integer.parseInt(GameScreen.getInstance().npcTexts[idx][0]);
            GameMain.keyHandler.showWaiting();
            GameMain.keyHandler.taskPanel = null;
            GameMain.keyHandler.taskPanel = new TaskPanel(GameScreen.getInstance().missionId);
            SoundPlayer.getInstance().play(43);
        } else if (keyCode == 1) {
            if (cursor > 0) {
                cursor--;
            } else if (scrollOffset > 0) {
                scrollOffset--;
            }
        } else if (keyCode == 2) {
            // Eight rows are visible; the cursor moves within them before the window scrolls.
            if (cursor < 7 && cursor < equipList.length - 1) {
                cursor++;
            } else if (scrollOffset < equipList.length - 8) {
                scrollOffset++;
            }
        } else if (keyCode == 7) {
            GameMain.keyHandler.setScreen((byte) 30, false);
            GameMain.keyHandler.resetScreen();
            GameMain.refresh();
        }
    }

    /** Process input for the equipment screen. */
    public final void handleEquipInput(int keyCode) {
        if (panelState == 1) {
            if (keyCode == 6 || keyCode == 5) {
                // Only the second action moves on to choosing a shortcut slot; the other actions
                // just keep the list open.
                if (selectedStateFlag && subCursor != 0 && subCursor == 1) {
                    panelState = 2;
                    selectedStateFlag = false;
                    return;
                }
                selectedStateFlag = true;
            } else if (keyCode == 1) {
                if (selectedStateFlag) {
                    subCursor--;
                    if (subCursor < 0) {
                        subCursor = 0;
                    }
                } else if (equipCursor == 5) {
                    equipCursor = 3;
                } else if (equipCursor == 3) {
                    equipCursor = 1;
                } else if (equipCursor == 1) {
                    equipCursor = 0;
                } else if (equipCursor == 6) {
                    equipCursor = 4;
                } else if (equipCursor == 4) {
                    equipCursor = 2;
                } else if (equipCursor == 2) {
                    equipCursor = 0;
                }
            } else if (keyCode == 2) {
                if (selectedStateFlag) {
                    subCursor++;
                    if (subCursor > 2) {
                        subCursor = 2;
                    }
                } else if (equipCursor == 0) {
                    equipCursor = 1;
                } else if (equipCursor == 1) {
                    equipCursor = 3;
                } else if (equipCursor == 3) {
                    equipCursor = 5;
                } else if (equipCursor == 2) {
                    equipCursor = 4;
                } else if (equipCursor == 4) {
                    equipCursor = 6;
                }
            } else if (keyCode == 4) {
                if (selectedStateFlag) {
                    return;
                }
                // Right moves from the left column to the same row on the right. From slot 0 or
                // the right column it goes on to the bag grid.
                if (equipCursor == 1) {
                    equipCursor = 2;
                } else if (equipCursor == 3) {
                    equipCursor = 4;
                } else if (equipCursor == 5) {
                    equipCursor = 6;
                } else if (equipCursor == 0 || equipCursor == 2 || equipCursor == 4 || equipCursor == 6) {
                    // leaving the equipped slots for the bag list
                    panelState = 0;
                    cursor = 0;
                    subCursor = 0;
                    selectedStateFlag = false;
                }
            } else if (keyCode == 3) {
                if (selectedStateFlag) {
                    return;
                }
                if (equipCursor == 2) {
                    equipCursor = 1;
                } else if (equipCursor == 4) {
                    equipCursor = 3;
                } else if (equipCursor == 6) {
                    equipCursor = 5;
                }
            } else if (keyCode == 7) {
                if (selectedStateFlag) {
                    selectedStateFlag = false;
                    return;
                }
                GameMain.keyHandler.setScreen((byte) 30, false);
            }
        } else if (panelState == 0) {
            if (keyCode == 6 || keyCode == 5) {
                selectedStateFlag = true;
            } else if (keyCode == 2) {
                if (selectedStateFlag) {
                    subCursor++;
                    if (subCursor > 2) {
                        subCursor = 2;
                    }
                } else if (cursor < (rightColumn ? 7 : 6) && cursor < (rightColumn ? 17 : 16)) {
                    cursor += 2;
                } else if (scrollOffset < 50) {
                    scrollOffset += 2;
                    if (scrollOffset > 10) {
                        scrollOffset = 10;
                    }
                }
            } else if (keyCode == 1) {
                if (selectedStateFlag) {
                    subCursor--;
                    if (subCursor < 0) {
                        subCursor = 0;
                    }
                } else if (cursor > (rightColumn ? 1 : 0)) {
                    cursor -= 2;
                } else if (scrollOffset > 0) {
                    scrollOffset -= 2;
                }
            } else if (keyCode == 4) {
                if (selectedStateFlag) {
                    return;
                }
                rightColumn = true;
                for (int col = 0; col < 7; col += 2) {
                    if (cursor == col) {
                        cursor = col + 1;
                        return;
                    }
                }
            } else if (keyCode == 3) {
                if (selectedStateFlag) {
                    return;
                }
                // Left from the left column goes back to the equipped slots. From the right column
                // it steps to the left cell of the same row.
                if (cursor == 0 || cursor == 2 || cursor == 4 || cursor == 6 || cursor == 8 || cursor == 10
                        || cursor == 12 || cursor == 14 || cursor == 16) {
                    panelState = 1;
                    equipCursor = 0;
                    subCursor = 0;
                    selectedStateFlag = false;
                }
                rightColumn = false;
                for (int col = 1; col < 8; col += 2) {
                    if (cursor == col) {
                        cursor = col - 1;
                        return;
                    }
                }
            } else if (GameMain.isKeyPressed(18)) {
                if (selectedStateFlag) {
                    selectedStateFlag = false;
                    return;
                }
                GameMain.keyHandler.setScreen((byte) 30, false);
            }
        } else if (panelState == 2) {
            if (keyCode == 6 || keyCode == 5) {
                panelState = 1;
                int cell = cursor + scrollOffset;
                // Takes the grid cell under the cursor, adds the scroll, and stores it in the
                // chosen shortcut slot.
                GameMain.keyHandler.bag.assignShortcut(shortcutSlot, cell, 1);
            } else if (keyCode == 4) {
                shortcutSlot++;
                if (shortcutSlot > 5) {
                    shortcutSlot = 0;
                }
            } else if (keyCode == 3) {
                shortcutSlot--;
                if (shortcutSlot < 0) {
                    shortcutSlot = 5;
                }
            } else if (keyCode == 7) {
                panelState = 1;
            }
        }
    }

    /** Special key processing. */
    public static void handleInputSpecial(int keyCode) {
        if (keyCode == 7) {
            GameMain.keyHandler.setScreen((byte) 47, false);
        }
    }

    /** Process input for the item list screen. */
    public final void handleItemListInput(int keyCode) {
        if (keyCode == 6 || keyCode == 5) {
            // The first actionCount rows are NPC services chosen by their label text; the
            // following taskCount rows are this NPC's tasks.
            if (actionCount + taskCount > 0) {
                int idx = getSelectedRow();
                // the first rows are NPC services, the rest are tasks
                if (idx < actionCount) {
                    GameScreen.getInstance();
                    String tag = npcActions[idx];
                    if (tag.equals("购买")) {
                        GameScreen.getInstance().storeNum = GameMain.keyHandler.bag.countItems();
                        // Starting from 0 keeps gold equal to the running total that the amount
                        // keys add to and take from.
                        GameScreen.getInstance().gold = 0;
                        SoundPlayer.getInstance().play(47);
                    } else if (tag.equals("出售")) {
                        int count = 0;
                        GameState gs = GameMain.keyHandler.bag;
                        for (int i = 0; i < gs.items.length; i++) {
                            // Items of category 6 are left out of the sell list.
                            if (gs.items[i] != null && gs.items[i].category != 6) {
                                count++;
                            }
                        }
                        int sis = count;
                        boolean hasItems;
                        if (count <= 0) {
                            hasItems = false;
                        } else {
                            // slot index and sort key of every sellable item
                            int[][] rs = new int[sis][2];
                            int l = 0;
                            // Fills rs with the slot index and, as the sort key, the number of
                            // properties of each sellable item in the first 24 slots.
                            for (int m = 0; m < 24; m++) {
                                if (GameMain.keyHandler.bag.items[m] != null
                                        && GameMain.keyHandler.bag.items[m].category != 6) {
                                    rs[l][0] = m;
                                    rs[l][1] = GameMain.keyHandler.bag.items[m].properties.length;
                                    l++;
                                }
                            }
                            GameScreen.getInstance().storeNum = sis;
                            // Bubble sort ascending by property count. Equal keys keep their bag
                            // order, since only a strictly greater key is swapped; keys 3, 1, 2
                            // end as 1, 2, 3.
                            for (int ta = sis - 1; ta >= 1; ta--) {
                                for (int tb = 0; tb < ta; tb++) {
                                    if (rs[tb][1] > rs[tb + 1][1]) {
                                        int td = rs[tb][1];
                                        int te = rs[tb][0];
                                        rs[tb][1] = rs[tb + 1][1];
                                        rs[tb][0] = rs[tb + 1][0];
                                        rs[tb + 1][1] = td;
                                        rs[tb + 1][0] = te;
                                    }
                                }
                            }
                            GameScreen.getInstance().itemDefs = null;
                            Item[] allBag = new Item[sis];
                            for (int k = 0; k < sis; k++) {
                                allBag[k] = GameMain.keyHandler.bag.items[rs[k][0]];
                            }
                            // The sell list replaces itemDefs, and each row starts at amount 0
                            // with a total of 0.
                            GameScreen.getInstance().itemDefs = allBag;
                            GameScreen.getInstance().itemCounts = null;
                            short[] allPurchase = new short[sis];
                            for (int k = 0; k < sis; k++) {
                                allPurchase[k] = 0;
                            }
                            GameScreen.getInstance().itemCounts = allPurchase;
                            GameScreen.getInstance().gold = 0;
                            hasItems = true;
                        }
                        if (hasItems) {
                            GameMain.keyHandler.itemMenu.selectedMenu = 1;
                            GameMain.keyHandler.setScreen((byte) 50, false);
                            GameMain.keyHandler.bag.sellMode = 1;
                            SoundPlayer.getInstance().play(10);
                        } else {
                            GameMain.keyHandler.showMessage(true, "没有可出售物品");
                        }
                    } else if (tag.equals("存储记录点")) {
                        GameMain.keyHandler.showConfirm(true,
                                "您确定要将复活点记录在这里吗？", 4);
                    } else if (tag.equals("升级装备")) {
                        GameMain.keyHandler.setScreen((byte) 115, false);
                    } else if (tag.equals("强化装备")) {
                        GameMain.keyHandler.setScreen((byte) 122, false);
                    } else if (tag.equals("完全重铸")) {
                        GameMain.keyHandler.setScreen((byte) 124, false);
                    } else if (tag.equals("部分重铸")) {
                        GameMain.keyHandler.setScreen((byte) 125, false);
                    } else if (tag.equals("装备兑换")) {
                        GameMain.keyHandler.setScreen((byte) 120, false);
                    } else if (tag.equals("进入仓库")) {
                        GameMain.keyHandler.showWaiting();
                        SoundPlayer.getInstance().play(154);
                    } else if (tag.equals("扩充仓库")) {
                        GameMain.keyHandler.showWaiting();
                        SoundPlayer.getInstance().play(150);
                    } else {
                        tag.equals("传送");
                    }
                } else {
                    // Task rows start after the service rows, so the row index minus actionCount
                    // is the task index.
                    int taskIndex = idx - actionCount;
                    if (GameScreen.getInstance().currentNpc().tasks != null
                            && GameScreen.getInstance().currentNpc().tasks.count() > 0) {
                        byte t = GameScreen.getInstance().currentNpc().tasks.typeAt(taskIndex);
                        GameScreen.getInstance().missionId = GameScreen.getInstance()
                                .currentNpc().tasks.idAt(taskIndex);
                        // Types other than 1 to 3 keep the previous taskAction.
                        switch (t) {
                            case 1 :
                                this.taskAction = 1;
                                break;
                            case 2 :
                                this.taskAction = 2;
                                break;
                            case 3 :
                                this.taskAction = 3;
                                break;
                            default :
                                break;
                        }
                        GameMain.keyHandler.itemMenu.messageText = getMissionEntry(t, taskIndex);
                        GameMain.keyHandler.setScreen((byte) 42, false);
                    }
                }
            }
            // Every confirm puts the NPC text back at its first line.
            textScrollLine = 0;
        } else if (keyCode == 1) {
            GameMain.keyHandler.bag.sellMode = 0;
            // Pixel height of the NPC text: 20 per header line, 24 per row, plus 9. For example, 2
            // header lines and 5 rows give 40 + 120 + 9 = 169.
            int textHeight = 20 * headerLines + 24 * (actionCount + taskCount) + 9;
            textScrollLine--;
            // The step is tried first and undone if the text cannot scroll that far.
            if (!isScrollable(170, textHeight, textScrollLine)) {
                textScrollLine++;
            }
            if (cursor > 0) {
                cursor--;
            } else if (scrollOffset < 0) {
                scrollOffset += 20;
            }
        } else if (keyCode == 2) {
            int textHeight = 20 * headerLines + 24 * (actionCount + taskCount) + 9;
            textScrollLine++;
            if (!isScrollable(170, textHeight, textScrollLine)) {
                textScrollLine--;
            }
            if (cursor < 8 && cursor < actionCount + taskCount - 1) {
                cursor++;
            } else if (scrollOffset < actionCount + taskCount - 8) {
                scrollOffset -= 20;
            }
            // Once there are more than eight rows, scrollOffset stops at -20 times the number of
            // rows past eight.
            if ((actionCount + taskCount > 8)
                    && (scrollOffset < -20 * (actionCount + taskCount - 8))) {
                scrollOffset = -20 * (actionCount + taskCount - 8);
            }
        } else if (keyCode == 7) {
            MissionData cds = GameScreen.getInstance().currentNpc();
            GameMain.keyHandler.setScreen((byte) 30, false);
            // These NPC flags are checked only when the screen is left.
            if (cds.clearFlag == 1) {
                GameScreen.getInstance().clearInventory();
            }
            if (cds.resetFlag == 1) {
                cds.setState((byte) 1);
            }
            // -1 leaves no NPC selected.
            GameScreen.getInstance().selectedNpcIndex = -1;
            textScrollLine = 0;
        }
    }
}
