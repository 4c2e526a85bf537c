import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Holds the cursor state for two item menus and a three-tab list screen. Each has a "Primary" or
 * "Secondary" navigate/activate pair. menuState selects the mode: 0 is the column bar, 1 is the
 * item list of the chosen column, and 2 is a short fixed action list.
 */
public final class ItemMenu {
    public static int activeCount = 0;
    private String[] labels = null;
    public int pageIndex2 = 0;
    public int borderColor2 = 11642765;
    public Menu selectedItem2 = null;
    private Menu[] currentItems = null;
    private int groupIndex = 0;
    /**
     * In menuState 1 this is the row within the visible window, 0..5 in the primary menu and 0..3
     * in the secondary. In menuState 2 it is the action row, 0..2 in the primary and 0..1 in the
     * secondary.
     */
    public int cursor = 0;
    private int subCursor = 0;
    /**
     * Highlighted slot among the four visible column labels, 0..3. The selected column is
     * columnIndex + colIndex.
     */
    public int columnIndex = 0;
    /**
     * First visible row of the item list. The selected item is currentItems[cursor + pageIndex3].
     */
    public int pageIndex3 = 0;
    /**
     * How far the column bar has scrolled. It only grows once columnIndex is at slot 3, so for 6
     * labels it reaches 2 and 3 + 2 = 5 is the last column.
     */
    private int colIndex = 0;
    public int scrollOffset = 0;
    private int menuState = 0;
    private int lastIndex = 0;
    private int activeTabColor = 11642765;
    /**
     * Width of one full-width glyph in the default font, measured once when the menu is created.
     */
    private int wideCharWidth = Font.getDefaultFont().charWidth('宽');
    private boolean inSubMenu = false;
    private String[] menuDescs = null;
    private String[] menuLabels = null;
    private String[] descriptionLines = null;
    private Vector menuLists = null;
    public Vector itemGroups = null;
    private boolean popupVisible;
    private int confirmChoice;
    public int itemCount4;
    public int activeTab2;
    public long[] itemIds2;
    public byte friendCount;
    public byte[][] counts;
    public String[][] entries2;
    public int baseIndex;
    public byte ignoreCount;
    public byte kind2;
    public byte pendingRequests;
    private boolean confirmOpen;
    public byte friendBadgeFlag;
    public boolean active;
    public int listStart;
    public int listEnd;
    
    /**
     * Key handling for the primary menu. Keys 14/5/17 map to action 6 and key 18 to action 7, both
     * handled by activateMenuPrimary.
     */
    public final void navigateMenuPrimary() {
        // 主菜单状态
        if (menuState == 0) {
            if (GameMain.isKeyPressed(13) || GameMain.isKeyPressed(8)) {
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
            } else if (GameMain.isKeyPressed(12) || GameMain.isKeyPressed(6)) {
                // Moving right advances the highlight first and scrolls the bar only when the
                // highlight is on the last visible slot. It stops at the last label even with
                // fewer than four.
                if (columnIndex < 3 && columnIndex < menuLabels.length - 1) {
                    columnIndex += 1;
                } else if (colIndex < menuLabels.length - 4) {
                    colIndex += 1;
                }
            } else if (GameMain.isKeyPressed(10) || GameMain.isKeyPressed(4)) {
                if (columnIndex > 0) {
                    columnIndex -= 1;
                } else if (colIndex > 0) {
                    colIndex -= 1;
                }
            } else if (GameMain.isKeyPressed(18)) {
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
            if (GameMain.isKeyPressed(14) || GameMain.isKeyPressed(5) || GameMain.isKeyPressed(17)) {
                activateMenuPrimary(6);
                return;
            }
            // 向上移动
            if (GameMain.isKeyPressed(11) || GameMain.isKeyPressed(2)) {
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
            else if (GameMain.isKeyPressed(13) || GameMain.isKeyPressed(8)) {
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
            else if (GameMain.isKeyPressed(12) || GameMain.isKeyPressed(6)) {
                // Right jumps to the action list, and the list cursor and paging restart from the
                // top.
                menuState = 2;
                cursor = 0;
                pageIndex3 = 0;
                return;
            }
            else if (GameMain.isKeyPressed(18)) {
                activateMenuPrimary(7);
            }
        }
        else if (menuState == 2) {
            if (GameMain.isKeyPressed(14) || GameMain.isKeyPressed(5) || GameMain.isKeyPressed(17)) {
                activateMenuPrimary(6);
                return;
            }
            if (GameMain.isKeyPressed(11) || GameMain.isKeyPressed(2)) {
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
            else if (GameMain.isKeyPressed(13) || GameMain.isKeyPressed(8)) {
                cursor += 1;
                // The primary action list has three rows, 0..2.
                if (cursor > 2) {
                    cursor = 2;
                }
            }
            else if (GameMain.isKeyPressed(10) || GameMain.isKeyPressed(4)) {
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
            else if (GameMain.isKeyPressed(18)) {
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
                applyPlayerStats();
                GameMain.keyHandler.setState((byte)30, false);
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
                        applyPlayerStats();
                        // Type 1 items go to key handler state 82. Every other type opens screen
                        // 80.
                        if (selectedItem2.type == 1) {
                            GameMain.keyHandler.setState((byte)82, false);
                            return;
                        }
                        BaseScreen.getInstance().open((byte)80);
                        return;
                    }
                    if (subCursor == 1) {
                        if (selectedItem2.type == 1) {
                            // A preview is shown only when checkItemFit returns 0. Otherwise the
                            // sub-menu stays open.
                            if (checkItemFit(selectedItem2) == 0) {
                                GameMain.keyHandler.previewPanel.showPreview(selectedItem2.modelId, selectedItem2.partIndex);
                                inSubMenu = false;
                                subCursor = 0;
                                return;
                            }
                        }
                        else {
                            // The tip branch falls through to the end, so the sub-menu stays open
                            // after the message.
                            GameMain.keyHandler.showTip(true, "非装备不可试穿！");
                        }
                    }
                    // 描述
                    else if (subCursor == 2) {
                        // The description lines are rebuilt on every open and shown as a popup
                        // that the next action 7 closes.
                        descriptionLines = ResourceLoader.splitLines(16, selectedItem2.description, 176);
                        popupVisible = true;
                    }
                    else if (subCursor == 3) {
                        GameMain.keyHandler.showTip(true, "此功能即将开放！");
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
                applyPlayerStats();
                GameMain.keyHandler.setState((byte)30, false);
            }
        }
        else if (menuState == 2) {
            if (arg1 == 6) {
                // Every action row first calls applyPlayerStats. Row 1 then plays id 74, and row 2
                // opens screen 80.
                if (cursor == 0) {
                    applyPlayerStats();
                    return;
                }

                if (cursor == 1) {
                    applyPlayerStats();
                    SoundPlayer.getInstance().play(74);
                    return;
                }

                if (cursor == 2) {
                    applyPlayerStats();
                    BaseScreen.getInstance().open((byte)80);
                    return;
                }
            }

            else if (arg1 == 7) {
                cursor = 0;
                applyPlayerStats();
                GameMain.keyHandler.setState((byte)30, false);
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
            if (GameMain.isKeyPressed(13) || GameMain.isKeyPressed(8)) {
                groupIndex = columnIndex + colIndex;
                if (currentItems.length == 0) {
                    menuState = 2;
                } else {
                    menuState = 1;
                }
            } else if (GameMain.isKeyPressed(12) || GameMain.isKeyPressed(6)) {
                if (columnIndex < 3 && columnIndex < menuLabels.length - 1) {
                    columnIndex += 1;
                } else if (colIndex < menuLabels.length - 4) {
                    colIndex += 1;
                }
            } else if (GameMain.isKeyPressed(10) || GameMain.isKeyPressed(4)) {
                if (columnIndex > 0) {
                    columnIndex -= 1;
                } else if (colIndex > 0) {
                    colIndex -= 1;
                }
            } else if (GameMain.isKeyPressed(18)) {
                activateMenuSecondary(7);
            }
            if (itemGroups != null) {
                currentItems = (Menu[])itemGroups.elementAt(columnIndex + colIndex);
                return;
            }
        }
        // 子菜单状态 = 1
        else if (menuState == 1) {
            if (GameMain.isKeyPressed(14) || GameMain.isKeyPressed(5)) {
                // Keys 14/5 and key 17 both map to action 6.
                activateMenuSecondary(6);
            }
            else if (GameMain.isKeyPressed(17)) {
                activateMenuSecondary(6);
            }
            // 向上移动
            else if (GameMain.isKeyPressed(11) || GameMain.isKeyPressed(2)) {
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
            else if (GameMain.isKeyPressed(13) || GameMain.isKeyPressed(8)) {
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
            else if (GameMain.isKeyPressed(12) || GameMain.isKeyPressed(6)) {
                menuState = 2;
                cursor = 0;
                pageIndex3 = 0;
            }
            // 左右键在此状态下不响应
            else if (!GameMain.isKeyPressed(10) && !GameMain.isKeyPressed(4)) {
                if (GameMain.isKeyPressed(18)) {
                    activateMenuSecondary(7);
                }
            }

            // This runs after every key that did not return, so selectedItem2 always matches the
            // highlighted row. It relies on state 1 never being entered with an empty list.
            selectedItem2 = currentItems[cursor + pageIndex3];
        }
        else if (menuState == 2) {
            if (GameMain.isKeyPressed(14) || GameMain.isKeyPressed(5) || GameMain.isKeyPressed(17)) {
                activateMenuSecondary(6);
                return;
            }
            if (GameMain.isKeyPressed(11) || GameMain.isKeyPressed(2)) {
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
            else if (GameMain.isKeyPressed(13) || GameMain.isKeyPressed(8)) {
                cursor += 1;
                // The secondary action list has two rows, 0..1.
                if (cursor > 1) {
                    cursor = 1;
                }
            }
            else if (GameMain.isKeyPressed(12) || GameMain.isKeyPressed(6)) {
                return;
            }
            else if (GameMain.isKeyPressed(10) || GameMain.isKeyPressed(4)) {
                if (currentItems.length == 0) {
                    menuState = 0;
                } else {
                    menuState = 1;
                }
                cursor = 0;
                pageIndex3 = 0;
                return;
            }
            else if (GameMain.isKeyPressed(18)) {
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
                GameMain.keyHandler.setState((byte)80, false);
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
                                    GameMain.keyHandler.prepareRequest();
                                    SoundPlayer.getInstance().play(76);
                                }
                            }
                            else {
                                GameMain.keyHandler.prepareRequest();
                                SoundPlayer.getInstance().play(77);
                            }
                            inSubMenu = false;
                            return;
                        }
                        // Types 3 and 10 open the input form with pageIndex2 set to 3 or 4. The
                        // form is emptied right after it is shown.
                        if (selectedItem2.type == 3 || selectedItem2.type == 10) {
                            if (selectedItem2.type == 10) {
                                pageIndex2 = 4;
                            }
                            else {
                                pageIndex2 = 3;
                            }
                            GameMain.keyHandler.showInput();
                            GameMain.keyHandler.inputForm.deleteAll();
                        }
                        else if (selectedItem2.type == 4) {
                            GameMain.keyHandler.prepareRequest();
                            SoundPlayer.getInstance().play(75);
                        }
                        else if (selectedItem2.type == 8) {
                            GameMain.keyHandler.prepareRequest();
                            SoundPlayer.getInstance().play(75);
                        }
                        inSubMenu = false;
                        return;
                    }
                    // 描述
                    if (subCursor == 1) {
                        descriptionLines = ResourceLoader.splitLines(16, selectedItem2.description, 176);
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
                GameMain.keyHandler.setState((byte)80, false);
            }

            // Keeps selectedItem2 on the highlighted row after action 7 as well.
            selectedItem2 = currentItems[cursor + pageIndex3];
        }

        else if (menuState == 2) {
            if (arg3 == 6) {
                // Row 0 goes back to key handler state 80. Row 1 opens screen 81.
                if (cursor == 0) {
                    GameMain.keyHandler.setState((byte)80, false);
                    return;
                }

                if (cursor == 1) {
                    BaseScreen.getInstance().open((byte)81);
                    return;
                }
            }

            else if (arg3 == 7) {
                cursor = 0;
                GameMain.keyHandler.setState((byte)80, false);
            }
        }
    }

/**
 * Key handling for the three-tab list screen. Key 18 maps to soft key 7, keys 14 and 17 to soft
 * key 6, and the remaining keys are handled here and return.
 */
public final void handleSettingsKeys() {
    if (GameMain.isKeyPressed(18)) {
        handleSoftKey(7);
    }
    else if (!GameMain.isKeyPressed(14)) {
        if (!GameMain.isKeyPressed(17)) {
            if (GameMain.isKeyPressed(11)) {
                // While the confirm box is open, up and down are ignored and left and right move
                // confirmChoice between 0 and 1.
                if (!this.confirmOpen) {
                    // With listStart 1 the keys move listEnd through the option list of the chosen
                    // entry instead of the entries.
                    if (this.listStart == 1) {
                        if (this.listEnd == 0) {
                            this.listEnd = 0;
                        }
                        else {
                            --this.listEnd;
                        }
                    }
                    else {
                        // The entry count comes from the active tab: friendCount for tab 0, kind2
                        // for tab 1 and ignoreCount for tab 2. Above four entries, baseIndex
                        // (0..3) moves inside the window and itemCount4 scrolls it.
                        if (this.activeTab2 == 0) {
                            if (this.friendCount > 4) {
                                if (this.baseIndex <= 0) {
                                    if (this.itemCount4 > 0) {
                                        --this.itemCount4;
                                    }
                                }
                                else {
                                    --this.baseIndex;
                                }
                            }
                            else if (this.baseIndex == 0) {
                                this.baseIndex = 0;
                            }
                            else {
                                --this.baseIndex;
                            }
                        }
                        if (this.activeTab2 == 1) {
                            if (this.kind2 > 4) {
                                if (this.baseIndex <= 0) {
                                    if (this.itemCount4 > 0) {
                                        --this.itemCount4;
                                    }
                                }
                                else {
                                    --this.baseIndex;
                                }
                            }
                            else {
                                if (this.baseIndex == 0) {
                                    this.baseIndex = 0;
                                }
                                else {
                                    --this.baseIndex;
                                }
                            }
                        }
                        if (this.activeTab2 == 2) {
                            if (this.ignoreCount > 4) {
                                if (this.baseIndex <= 0) {
                                    if (this.itemCount4 > 0) {
                                        --this.itemCount4;
                                    }
                                }
                                else {
                                    --this.baseIndex;
                                }
                            }
                            else if (this.baseIndex == 0) {
                                this.baseIndex = 0;
                            }
                            else {
                                --this.baseIndex;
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
            else if (GameMain.isKeyPressed(13)) {
                if (!this.confirmOpen) {
                    if (this.listStart == 1) {
                        // The option list has one more row when the flag is 1. Tab 0 allows 0..5
                        // or 0..4, tab 1 allows 0..6 or 0..5, and tab 2 always allows 0..2.
                        if (this.activeTab2 == 0) {
                            if (this.friendBadgeFlag == 1) {
                                if (this.listEnd == 5) {
                                    this.listEnd = 5;
                                }
                                else {
                                    ++this.listEnd;
                                }
                            }
                            else if (this.listEnd == 4) {
                                this.listEnd = 4;
                            }
                            else {
                                ++this.listEnd;
                            }
                        }
                        if (this.activeTab2 == 1) {
                            if (this.pendingRequests == 1) {
                                if (this.listEnd == 6) {
                                    this.listEnd = 6;
                                }
                                else {
                                    ++this.listEnd;
                                }
                            }
                            else if (this.listEnd == 5) {
                                this.listEnd = 5;
                            }
                            else {
                                ++this.listEnd;
                            }
                        }
                        if (this.activeTab2 == 2) {
                            if (this.listEnd == 2) {
                                this.listEnd = 2;
                            }
                            else {
                                ++this.listEnd;
                            }
                        }
                    }
                    else {
                        if (this.activeTab2 == 0) {
                            if (this.friendCount > 4) {
                                // Down fills the four-row window before scrolling. With 7 friends,
                                // baseIndex stops at 3 and itemCount4 at 3.
                                if (this.baseIndex >= 3) {
                                    if (this.itemCount4 < this.friendCount - 4) {
                                        ++this.itemCount4;
                                    }
                                }
                                else {
                                    ++this.baseIndex;
                                }
                            }
                            else if (this.baseIndex == this.friendCount - 1) {
                                this.baseIndex = this.friendCount - 1;
                            }
                            else {
                                ++this.baseIndex;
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
                        if (this.activeTab2 == 1) {
                            if (this.kind2 > 4) {
                                if (this.baseIndex >= 3) {
                                    if (this.itemCount4 < this.kind2 - 4) {
                                        ++this.itemCount4;
                                    }
                                }
                                else {
                                    ++this.baseIndex;
                                }
                            }
                            else if (this.baseIndex == this.kind2 - 1) {
                                this.baseIndex = this.kind2 - 1;
                            }
                            else {
                                ++this.baseIndex;
                            }
                            if (this.scrollOffset >= this.kind2) {
                                this.scrollOffset = this.kind2;
                            }
                            else {
                                ++this.scrollOffset;
                            }
                        }
                        if (this.activeTab2 == 2) {
                            if (this.ignoreCount > 4) {
                                if (this.baseIndex >= 3) {
                                    if (this.itemCount4 < this.ignoreCount - 4) {
                                        ++this.itemCount4;
                                    }
                                }
                                else {
                                    ++this.baseIndex;
                                }
                            }
                            else if (this.baseIndex == this.ignoreCount - 1) {
                                this.baseIndex = this.ignoreCount - 1;
                            }
                            else {
                                ++this.baseIndex;
                            }
                            if (this.scrollOffset >= this.ignoreCount) {
                                this.scrollOffset = this.ignoreCount;
                            }
                            else {
                                ++this.scrollOffset;
                            }
                        }
                    }
                }
            }
            else if (GameMain.isKeyPressed(10)) {
                if (!this.confirmOpen) {
                    // Tab 0 is the leftmost, so left does nothing there.
                    if (this.activeTab2 == 0) {
                        this.activeTab2 = 0;
                    }
                    else {
                        // Entering tab 0 or tab 1 clears both badge flags. Each tab change calls
                        // prepareRequest and plays its own id: 100, 101 or 102.
                        --this.activeTab2;
                        if (this.activeTab2 == 0) {
                            this.friendBadgeFlag = 0;
                            this.pendingRequests = 0;
                            GameMain.keyHandler.prepareRequest();
                            SoundPlayer.getInstance().play(100);
                        }
                        if (this.activeTab2 == 1) {
                            this.friendBadgeFlag = 0;
                            this.pendingRequests = 0;
                            GameMain.keyHandler.prepareRequest();
                            SoundPlayer.getInstance().play(101);
                        }
                        if (this.activeTab2 == 2) {
                            GameMain.keyHandler.prepareRequest();
                            SoundPlayer.getInstance().play(102);
                        }
                        // Every tab change drops the loaded lists and resets the cursor, window
                        // and option-list state.
                        this.baseIndex = 0;
                        this.itemCount4 = 0;
                        this.friendCount = 0;
                        this.entries2 = null;
                        this.itemIds2 = null;
                        this.counts = null;
                        this.listStart = 0;
                        this.active = false;
                        this.listEnd = 0;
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
            else if (GameMain.isKeyPressed(12)) {
                if (!this.confirmOpen) {
                    // Tab 2 is the rightmost, so right does nothing there.
                    if (this.activeTab2 == 2) {
                        this.activeTab2 = 2;
                    }
                    else {
                        ++this.activeTab2;
                        if (this.activeTab2 == 1) {
                            this.friendBadgeFlag = 0;
                            this.pendingRequests = 0;
                            GameMain.keyHandler.prepareRequest();
                            SoundPlayer.getInstance().play(101);
                        }
                        if (this.activeTab2 == 2) {
                            GameMain.keyHandler.prepareRequest();
                            SoundPlayer.getInstance().play(102);
                        }
                        this.baseIndex = 0;
                        this.itemCount4 = 0;
                        this.friendCount = 0;
                        this.entries2 = null;
                        this.itemIds2 = null;
                        this.counts = null;
                        this.listStart = 0;
                        this.active = false;
                        this.listEnd = 0;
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
}
