import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

// 物品栏UI
public final class ItemMenu {
    public int rowCount = 3;
    public String titleText;
    private short flags2 = 0;
    public int pageIndex2 = 0;
    Item selectedItem = null;
    private PopupDialog itemCatalog = null;
    public GameState2 gameState = null;
    /**
     * Shared by two screens. In the bag grid it is a cell 0..15, laid out as row * 4 + column. In
     * the menu list handled by onDownKey it is a row index.
     */
    public int cursor = 0;
    private int subCursor = 0;
    /**
     * Target row for mode 4, 0..5.
     */
    private int bagRow = 0;
    /**
     * Equipment slot index, 0..9.
     */
    public int columnIndex = 0;
    /**
     * Bag grid row, 0..3. It is expected to equal cursor / 4.
     */
    private int detailIndex = 0;
    /**
     * Clamped to 0..2 by the up and down handlers.
     */
    public int pageIndex3 = 0; // 背包当前页索引
    /**
     * Bag grid column, 0..3. It is expected to equal cursor % 4.
     */
    private int colIndex = 0;
    /**
     * Last tab chosen in mode 3, 1 or 2. It is restored into activeTab when focus re-enters the
     * tab column.
     */
    private int focusStep = 1;
    /**
     * 0 = bag grid, 1 and 2 = slot views, 3 = tab column, 4 = target-row picker.
     */
    public int mode = 0;
    public int activeTab = 1;
    public int focusIndex = -1;
    private Image iconImage2 = null;
    private int hoverX = 0;
    private int hoverY = 0;
    private int wideCharWidth = Font.getDefaultFont().charWidth('宽');
    private boolean inSubMenu = false;
    private int listOffsetY = 0;
    private int messageDelay = 0;
    private String[] extraLabels = null; // 菜单项列表
    private String[] actionLabels = null;
    private String[] actionLabels2 = null; // 背包中的动作列表
    private String[] actionLabels3 = null; // 装备格子中的动作列表
    private int buttonFocus; // 对话框焦点按钮（0=左，1=右）
    public byte blacklistResult;
    public byte addFriendResult;
    public short extraState;
    private int confirmChoice; // 选中的项
    private int confirmResult;
    public int itemCount4;
    public long[] itemIds2; // 物品id
    public String[][] entries2;
    public int baseIndex;
    public byte dialogType; // 哪种对话框
    public boolean showClose;
    public String pendingName;
    public long pendingId;
    public String pendingText;
    public long pendingDuration;
    private boolean confirmOpen; // 显示对话框
    public boolean equipOpen; // 显示装备对话框
    public boolean showAddFriendDialog; // 显示添加/删除好友对话框
    public boolean dropOpen;
    public boolean showDeleteAllDialog;
    public boolean flagB;
    public boolean active;
    public int listStart;
    public int listEnd;
    public long useItemId;
    public String targetName; // 玩家光标所选的名字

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
                if (GameCanvas.isKeyHeld(14) || GameCanvas.isKeyHeld(17)) {
                    switch (addFriendResult) {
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
                switch (addFriendResult) {
                    case 1:
                        if (GameCanvas.isKeyHeld(14) || GameCanvas.isKeyHeld(17)) {
                            // pendingText and pendingDuration are set only around the playSound
                            // call and cleared right after it. They are never left set once this
                            // method returns.
                            pendingText = targetName;
                            pendingDuration = useItemId;
                            SoundPlayer.getInstance().playSound(103);
                            pendingText = null;
                            pendingDuration = 0L;
                            showAddFriendDialog = false;
                        }
                        else if (GameCanvas.isKeyHeld(18)) {
                            showAddFriendDialog = false;
                        }
                        else {
                            if (GameCanvas.isKeyHeld(10)) {
                                // buttonFocus is kept within 0..1. A key toward an edge leaves it
                                // unchanged.
                                if (buttonFocus == 0) {
                                    buttonFocus = 0;
                                }
                                else {
                                    buttonFocus--; // 向左移动
                                }
                            }
                            else if (GameCanvas.isKeyHeld(12)) {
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
                        if (GameCanvas.isKeyHeld(14) || GameCanvas.isKeyHeld(17)) {
                            showAddFriendDialog = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        if (equipOpen && (GameCanvas.isKeyHeld(14) || GameCanvas.isKeyHeld(17))) {
            // Result 2 only closes the dialog. Any other result also resets the item selection,
            // listStart and active.
            if (blacklistResult == 2) {
                equipOpen = false;
            }
            else {
                equipOpen = false;
                resetDialogState(); // 重设物品选择
                listStart = 0;
                active = false;
            }
        }

        if (flagB) {
            // Confirm and cancel are checked with two separate ifs here. If both are held in one
            // frame, confirm runs, and cancel just clears the flag again.
            if (GameCanvas.isKeyHeld(14) || GameCanvas.isKeyHeld(17)) {
                pendingName = null;
                pendingId = 0L;
                flagB = false;
                resetDialogState(); // 重设物品选择
            }
            if (GameCanvas.isKeyHeld(18)) {
                flagB = false;
            }
        }

        if (showDeleteAllDialog) {
            if (GameCanvas.isKeyHeld(14) || GameCanvas.isKeyHeld(17)) {
                pendingName = null;
                pendingId = 0L;
                showDeleteAllDialog = false;
                resetDialogState(); // 重设物品选择
            }
            else if (GameCanvas.isKeyHeld(18)) {
                showDeleteAllDialog = false;
            }
        }

        if (dropOpen) {
            if (GameCanvas.isKeyHeld(14) || GameCanvas.isKeyHeld(17)) {
                pendingName = null;
                pendingId = 0L;
                dropOpen = false;
                resetDialogState(); // 重设物品选择
            }
            else if (GameCanvas.isKeyHeld(18)) {
                dropOpen = false;
            }
        }

        if (showClose) {
            if (GameCanvas.isKeyHeld(14) || GameCanvas.isKeyHeld(17)) {
                showClose = false;
                resetDialogState(); // 重设物品选择
            }
            else if (GameCanvas.isKeyHeld(18)) {
                showClose = false;
            }
        }

        return;
    }

    // 重设物品选择
    private static void resetDialogState() {
        // Static helper that works only through GameCanvas.instance and GameScreen, so it needs
        // the canvas instance to exist. It sends action 30, passes soft key 0, and puts
        // headerColor and selectedIndex back to 4 and 0.
        GameCanvas.instance.sendAction((byte) 30, false);
        GameCanvas.instance.onSoftKey(0);
        GameCanvas.instance.purchaseList = false;
        GameCanvas.instance.headerColor = 4;
        GameScreen.selectedIndex = 0;
    }

    // 处理指针单击
    public final void handlePointerClick(int pointerX, int pointerY) {
        if (this.confirmOpen) {
            // The two buttons are hit only strictly inside 30<x<115 and 120<x<210, with 130<y<150.
            // A click in the 115..120 gap or on an edge does nothing.
            if (pointerX > 30 && pointerX < 115 && pointerY > 130 && pointerY < 150) {
                // The selected row is itemCount4 + baseIndex. That sum must be a valid index into
                // both entries2 and itemIds2.
                this.pendingName = this.entries2[this.itemCount4 + this.baseIndex][0];
                this.pendingId = this.itemIds2[this.itemCount4 + this.baseIndex];
                SoundPlayer.getInstance().playSound(104);
                this.pendingName = null;
                this.pendingId = 0L;
                this.confirmOpen = false;
                this.confirmResult = 0;
                this.listStart = 0;
                this.active = false;
                this.listEnd = 0;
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
                if (this.addFriendResult == 1
                        && pointerX > 75 && pointerX < 165 && pointerY > 130 && pointerY < 150) {
                    this.showAddFriendDialog = false;
                }

                if (this.addFriendResult == 2
                        && pointerX > 75 && pointerX < 165 && pointerY > 130 && pointerY < 150) {
                    this.showAddFriendDialog = false;
                }

                if (this.addFriendResult == 3
                        && pointerX > 75 && pointerX < 165 && pointerY > 130 && pointerY < 150) {
                    this.showAddFriendDialog = false;
                }
            }

            if (this.dialogType == 2) {
                if (this.addFriendResult == 1) {
                    if (pointerX > 30 && pointerX < 115 && pointerY > 130 && pointerY < 150) {
                        // Same pattern as the key path: the pending fields hold the target only
                        // during the playSound call.
                        this.pendingText = this.targetName;
                        this.pendingDuration = this.useItemId;
                        SoundPlayer.getInstance().playSound(103);
                        this.pendingText = null;
                        this.pendingDuration = 0L;
                        this.showAddFriendDialog = false;
                    }

                    if (pointerX > 120 && pointerX < 210 && pointerY > 130 && pointerY < 150) {
                        this.showAddFriendDialog = false;
                    }
                }

                if (this.addFriendResult == 2
                        && pointerX > 75 && pointerX < 165 && pointerY > 130 && pointerY < 150) {
                    this.showAddFriendDialog = false;
                }
            }
        }

        // equipOpen uses the same centred one-button area. Only the non-2 result also resets the
        // selection and list state.
        if (this.equipOpen
                && pointerX > 75 && pointerX < 165 && pointerY > 130 && pointerY < 150) {
            if (this.blacklistResult == 2) {
                this.equipOpen = false;
            }
            else {
                this.equipOpen = false;
                resetDialogState(); // 重设物品选择
                this.listStart = 0;
                this.active = false;
            }
        }

        if (this.flagB) {
            if (pointerX > 30 && pointerX < 115 && pointerY > 130 && pointerY < 150) {
                this.pendingName = null;
                this.pendingId = 0L;
                this.flagB = false;
                resetDialogState(); // 重设物品选择
            }

            if (pointerX > 120 && pointerX < 210 && pointerY > 130 && pointerY < 150) {
                this.flagB = false;
            }
        }

        if (this.showDeleteAllDialog) {
            if (pointerX > 30 && pointerX < 115 && pointerY > 130 && pointerY < 150) {
                this.pendingName = null;
                this.pendingId = 0L;
                this.showDeleteAllDialog = false;
                resetDialogState(); // 重设物品选择
            }

            if (pointerX > 120 && pointerX < 210 && pointerY > 130 && pointerY < 150) {
                this.showDeleteAllDialog = false;
            }
        }

        if (this.dropOpen) {
            if (pointerX > 30 && pointerX < 115 && pointerY > 130 && pointerY < 150) {
                // 点击左侧按钮
                this.pendingName = null;
                this.pendingId = 0L;
                this.dropOpen = false;
                resetDialogState(); // 重设物品选择
            }

            if (pointerX > 120 && pointerX < 210 && pointerY > 130 && pointerY < 150) {
                // 点击右侧按钮
                this.dropOpen = false;
            }
        }

        if (this.showClose) {
            if (pointerX > 30 && pointerX < 115 && pointerY > 130 && pointerY < 150) {
                this.showClose = false;
                resetDialogState(); // 重设物品选择
            }

            if (pointerX > 120 && pointerX < 210 && pointerY > 130 && pointerY < 150) {
                this.showClose = false;
            }
        }

        if (this.confirmOpen) {
            if (pointerX > 30 && pointerX < 115 && pointerY > 130 && pointerY < 150) {
                if (this.confirmChoice == 0) {
                    this.pendingName = this.entries2[this.itemCount4
                            + this.baseIndex][0];
                    this.pendingId = this.itemIds2[this.itemCount4
                            + this.baseIndex];
                    SoundPlayer.getInstance().playSound(104);
                    this.pendingName = null;
                    this.pendingId = 0L;
                    this.confirmOpen = false;
                    this.confirmResult = 0;
                    this.listStart = 0;
                    this.active = false;
                    this.listEnd = 0;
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
                        GameCanvas.instance.extraState.reset();
                        inSubMenu = false;
                        GameCanvas.instance.purchaseList = false;
                    }
                    else if (subCursor == 1) {
                        int index = getScrollOffset();
                        selectedItem = GameCanvas.instance.extraState.bagItems[index];
                        GameCanvas.instance.sendAction((byte) 46, false);
                    }
                    else if (subCursor == 2) {
                        inSubMenu = false;

                        int index = getScrollOffset();
                        short slot = GameCanvas.instance.extraState.bagItems[index].shortcutSlot;
                        short page = GameCanvas.instance.extraState.bagItems[index].shortcutPage;

                        // A slot or page above zero is required before entering mode 4. When
                        // neither is set, only a message is shown and the submenu stays closed.
                        if (slot <= 0 && page <= 0) {
                            GameCanvas.instance.showMessage(true, "不能装备快捷栏");
                            return;
                        }

                        // Mode 4 is the target-row picker. Soft key 6 then calls moveItem with
                        // bagRow and drops back to mode 0, and soft key 7 leaves mode 4 without
                        // moving anything.
                        mode = 4;
                        subCursor = 0;

                        return;
                    }
                    else if (subCursor == 3) {
                        int index = getScrollOffset();
                        selectedItem = GameCanvas.instance.extraState.bagItems[index];

                        // Items whose category is not 1 send action 58 at once and close the
                        // submenu. Category 1 items first get a confirmation message with their
                        // name.
                        if (selectedItem.category != 1) {
                            GameCanvas.instance.sendAction((byte) 58, false);
                            inSubMenu = false;
                            subCursor = 0;

                            return;
                        }

                        GameCanvas.instance.showMessage(true,
                                new StringBuffer().append("你要丢弃")
                                        .append(selectedItem.displayName)
                                        .append("吗？").toString(),
                                0);
                    }
                    else if (subCursor == 4) {
                        inSubMenu = false;
                        subCursor = 0;
                    }
                }
                else {
                    int index = getScrollOffset();

                    if (GameCanvas.instance.extraState.bagItems[index] == null) {
                        return;
                    }

                    // The submenu only opens on an occupied slot. The subCursor branches above
                    // dereference bagItems[index] without a null check.
                    inSubMenu = true;
                }
            }
            else if (mode == 3) {
                if (activeTab == 1) {
                    focusStep = 1;
                }
                else if (activeTab == 2) {
                    focusStep = 2;
                }
            }
            else if (mode == 1 || mode == 2) {
                if (inSubMenu) {
                    if (subCursor == 0) {
                        int column = columnIndex;

                        if (mode == 1) {
                            selectedItem = GameCanvas.instance.extraState.storageItems[column];
                        }

                        focusIndex = -1;

                        GameCanvas.instance.sendAction((byte) 46, false);
                    }
                    else if (subCursor == 1) {
                        int freeSlot;

                        // getFreeSlot returns -1 when the bag has no free slot. In that case the
                        // item stays where it is and a message is shown.
                        if ((freeSlot = GameCanvas.instance.extraState.getFreeSlot()) == -1) {
                            GameCanvas.instance.showMessage(true, "背包已满");
                        }
                        else if (mode == 1) {
                            int column = columnIndex;
                            Inventory inventory = GameCanvas.instance.extraState;
                            // equipSlot is read before storageItems[column] is cleared, since it
                            // is needed for updateSlot afterwards.
                            short equipSlot = inventory.storageItems[column].equipSlot;
                            // The item object moves to the first free bag slot and its bagIndex is
                            // rewritten to match. The storage cell is then emptied.
                            inventory.bagItems[freeSlot] = inventory.storageItems[column];
                            inventory.bagItems[freeSlot].bagIndex = (byte) freeSlot;
                            inventory.storageItems[column] = null;
                            // The slot is reset to 0 only when secondaryItems[column] is also
                            // empty.
                            if (inventory.secondaryItems[column] == null) {
                                inventory.updateSlot(equipSlot, (short) 0);
                                inventory.refresh();
                            }
                            inventory.registerItem(inventory.bagItems[freeSlot]);
                        }
                        else if (mode == 2) {
                            // 此分支运行时总会抛出 NullPointerException
                            int column = columnIndex;
                            Inventory inventory = GameCanvas.instance.extraState;
                            short equipSlot = ((Item) null).equipSlot;
                            inventory.bagItems[freeSlot] = null;
                            inventory.bagItems[freeSlot].bagIndex = (byte) freeSlot;
                            ((Object[]) null)[column] = null;
                            if (inventory.storageItems[column] == null) {
                                inventory.updateSlot(equipSlot, (short) 0);
                                inventory.refresh();
                            }
                            else {
                                inventory.updateSlot(equipSlot, inventory.storageItems[column].appearanceId);
                                inventory.refresh();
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
                    if (GameCanvas.instance.extraState.storageItems[columnIndex] != null) {
                        inSubMenu = true;
                    }
                }
            }
            else if (mode == 4) {
                mode = 0;

                int index = getScrollOffset();

                GameCanvas.instance.extraState.moveItem(bagRow, index, 0);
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
                SoundPlayer.getInstance().playSound(25);
                SoundPlayer.getInstance().playSound(26);
                SoundPlayer.getInstance().playSound(34);
                GameCanvas.instance.sendAction((byte) 30, false);
                GameCanvas.instance.loadFriendMenu2();
                GameCanvas.closeMenu();
                inSubMenu = false;

                return;
            }
        }
    }

    // 背包与装备格子的按键导航
    public final void onUpKey() {
        // While recentList is set on the canvas, no key is handled here.
        if (GameCanvas.instance.recentList) {
            return;
        }

        if (GameCanvas.isKeyHeld(14) || GameCanvas.isKeyHeld(5)
                || GameCanvas.isKeyHeld(17)) {
            // Confirm keys reuse the soft key 6 path, so both inputs behave the same way.
            onSoftKey(6);
        }
        else if (GameCanvas.isKeyHeld(11) || GameCanvas.isKeyHeld(2)) {
            if (mode != 1 && mode != 2) {
                if (mode == 3) {
                    focusStep = 1;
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
        else if (GameCanvas.isKeyHeld(13) || GameCanvas.isKeyHeld(8)) {
            if (mode != 1 && mode != 2) {
                if (mode == 3) {
                    focusStep = 2;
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
        else if (GameCanvas.isKeyHeld(12) || GameCanvas.isKeyHeld(6)) {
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
                    // In mode 4, left and right cycle bagRow through 0..5 with wrap-around. The
                    // value is committed by soft key 6.
                    ++bagRow;

                    if (bagRow > 5) {
                        bagRow = 0;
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
                    activeTab = focusStep;

                    return;
                }
            }
        }
        else if (GameCanvas.isKeyHeld(10) || GameCanvas.isKeyHeld(4)) {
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
                    activeTab = focusStep;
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
                --bagRow;

                if (bagRow < 0) {
                    bagRow = 5;
                }
            }
        }
        else if (GameCanvas.isKeyHeld(18)) {
            onSoftKey(7);
        }
    }

    // 菜单列表按键处理
    public final void onDownKey() {
        if (GameCanvas.isKeyHeld(14) || GameCanvas.isKeyHeld(5)
                || GameCanvas.isKeyHeld(17))
        {
            resetCursor(6);
        }
        else if (GameCanvas.isKeyHeld(11) || GameCanvas.isKeyHeld(2))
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
        else if (GameCanvas.isKeyHeld(13) || GameCanvas.isKeyHeld(8))
        {
            ++cursor;
            if (cursor > extraLabels.length - 1) {
                cursor = extraLabels.length - 1;
            }
            if (cursor == extraLabels.length - 1) {
                listOffsetY = -25;
            }
        }
        else if (GameCanvas.isKeyHeld(12) || GameCanvas.isKeyHeld(6))
        {
            // Left and right both fire the action for the current row.
            fireMenuAction(this.cursor);
        }
        else if (GameCanvas.isKeyHeld(10) || GameCanvas.isKeyHeld(4))
        {
            fireMenuAction(this.cursor);
        }
        else if (GameCanvas.isKeyHeld(18))
        {
            resetCursor(7);
        }
    }

    // 菜单响应
    private static void fireMenuAction(int i) {
        // Rows 0..6 each open one submenu. Any other index is ignored.
        switch (i) {
            case 0:
                GameCanvas.instance.openSubMenu(2);
                break;

            case 1:
                GameCanvas.instance.openSubMenu(7);
                break;

            case 2:
                GameCanvas.instance.openSubMenu(17);
                break;

            case 3:
                GameCanvas.instance.openSubMenu(12);
                break;

            case 4:
                GameCanvas.instance.openSubMenu(28);
                // The flag is set to 1 or 0 from isItemEnabled(28), right after submenu 28 is
                // opened.
                GameCanvas.setFlag((byte) (GameCanvas.instance.isItemEnabled(28) ? 1 : 0));
                break;

            case 5:
                GameCanvas.instance.openSubMenu(24);
                break;

            case 6:
                GameCanvas.instance.openSubMenu(29);
                break;

            default:
                break;
        }
    }

    // 重设光标
    public final void resetCursor(int i) {
        // Codes 6 and 7 do the same thing: reset the cursor and send action 30. Any other code
        // does nothing.
        if (i == 6) {
            cursor = 0;
            GameCanvas.instance.sendAction((byte) 30, false);
        }
        else if (i == 7) {
            cursor = 0;
            GameCanvas.instance.sendAction((byte) 30, false);
        }
    }
}
