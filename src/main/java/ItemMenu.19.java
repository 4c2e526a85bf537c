import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

public final class ItemMenu {

    public static int activeCount = 0;

    private String[] labels = null;

    private short flags = 0;

    
    /**
     * -1 means no selection.
     */
    public int selectedIndex = -1;

    
    public int pageIndex = 0;

    
    public GameState gameState = null;

    
    public int cursor = 0;

    
    private int subCursor = 0;

    
    public int columnIndex = 0;

    
    public int pageIndex3 = 0;
    
    public int mode = 0;

    
    /**
     * 1 or 2, chosen from the tab bar in the item screen.
     */
    public int activeTab = 1;

    
    /**
     * -1 means no focus.
     */
    public int focusIndex = -1;

    
    private Image iconImage2 = null;

    
    private Image[] iconImages2 = null;

    
    private Image[] attrIcons = null;

    
    private Image[] iconImages3 = null;

    
    int counter = 0;

    
    private String noteText = "";

    
    public short[] attrIconIds = null;

    
    public short[] equippedInTab2 = null;

    
    private String[] commands = null;

    
    public long[] ids = null;

    
    public long[] itemIds = null;

    
    private int[][] slotPositions2 = null;

    
    /**
     * Measured once, when the menu is created, from the default font.
     */
    private int wideCharWidth = Font.getDefaultFont().charWidth('宽');

    private boolean inSubMenu = false;

    
    private int avatarIndex = 0;

    private String[] menuItems = null;

    private String[] lines = null;

    private String[] hints = null;

    private String[] compLabels = null;

    private String[] itemsLevel2 = null;

    private String[] ageNames = null;

    private String[] details = null;

    public String signature = "";

    private String[] attributeNames = null;

    
    TeamMember[] entries = null;

    private Vector listEntries = null;

    private int scrollPixels = 0;

    private boolean isLeader;

    
    private boolean refreshPending;

    
    public String friendName;

    
    public long pendingTime;

    
    private int mailCount;

    private String targetName2;

    
    public long targetId;

    
    public String pendingText;

    public long pendingDuration;

    
    private boolean closing;

    boolean inDetail;

    
    public int listStart;

    public int listEnd;

    private int focusArea;

    private int subIndex;

    
    private int baseIndex2;

    private int action;

    private TextLabel[] buttons;

    public String currentLabel;

    public long currentTime;

    
    private boolean awaitingSelection;

    /**
     * Only key 7 is handled, and every other key is ignored.
     */
    public static void handleBackKey(int i) {
        boolean b2 = false;

        if (i == 7) {
            GameCanvas.keyHandler.setState((byte) 35, b2);
        }
    }

    public final void handleDetailKey(int keyCode) {

        // Center key or right soft key. Option 3 does nothing, and options 1 and 2 only show a
        // message.
        if (keyCode == 6 || keyCode == 5) {
            if (this.cursor == 0) {
                GameCanvas.keyHandler.showDialog(true, "你要回城复活吗？", 2);
                return;
            }
            if (this.cursor == 1) {
                GameCanvas.keyHandler.showMessage(true, "此功能即将开放");
                return;
            }

            if (this.cursor == 2) {
                GameCanvas.keyHandler.showMessage(true, "此功能即将开放");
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

    public final void handleMainKey(int keyCode)    // int keyCode
    {

        // 返回
        if (keyCode == 7) {
            // A pending selection takes the back key first, and the key does nothing else.
            if (this.awaitingSelection) {
                GameCanvas.keyHandler.setState((byte) 41, false);
                this.awaitingSelection = false;
                return;
            }

            // focusIndex -1 means nothing is focused, and the result of back then depends on
            // menuMode. Modes 3, 4 and 5 also leave detail and reset subIndex.
            switch (this.focusIndex) {
                case -1:
                    if (GameCanvas.keyHandler.menuMode == 0) {
                        GameCanvas.keyHandler.openMenu((byte) 3);
                        return;
                    }
                    if (GameCanvas.keyHandler.menuMode == 3) {
                        this.inDetail = false;
                        this.subIndex = 0;
                        GameCanvas.keyHandler.setState((byte) -2, false);
                        return;
                    }
                    if (GameCanvas.keyHandler.menuMode == 4) {
                        this.inDetail = false;
                        this.subIndex = 0;
                        GameCanvas.keyHandler.showLoading();
                        RequestQueue.getInstance().send(111);
                        return;
                    }
                    if (GameCanvas.keyHandler.menuMode == 5) {
                        this.inDetail = false;
                        this.subIndex = 0;
                        GameCanvas.keyHandler.setState((byte) -5, false);
                        return;
                    }
                    // selectedIndex -1 means nothing is selected. A selection routes back to state
                    // 50 rather than opening menu 2.
                    if (this.selectedIndex != -1) {
                        GameCanvas.keyHandler.setState((byte) 50, false);
                        return;
                    }
                    GameCanvas.keyHandler.openMenu((byte) 2);
                    return;
                case 0:
                    this.focusIndex = 0;
                    GameCanvas.keyHandler.setState((byte) 62, false);
                    return;
                case 1:
                    this.focusIndex = 1;
                    GameCanvas.keyHandler.setState((byte) 62, false);
                    return;
                case 2:
                    this.focusIndex = 2;
                    GameCanvas.keyHandler.setState((byte) 62, false);
                    break;
                default:
                    break;
            }
        }
    }

    public final void handleListKey3(int i)    // int keyCode
    {
        boolean b2 = false;

        if (i == 6 || i == 5) // 中轴键、右软键 可执行选择的功能
        {
            // 子菜单中确认所选项
            if (this.inSubMenu) {
                // Option sets differ: a leader has 0..1 on their own row and 0..5 on others; a
                // non-leader has 0..1 on their own row and 0..3 on others. Keep these in step with
                // the down-key limits below.
                if (this.isLeader) {

                    // 选中的是自己
                    if (GameCanvas.keyHandler.player.name.equals(this.entries[this.cursor].name)) {

                        if (this.subCursor == 0) {
                            RequestQueue.getInstance().send(33);
                            GameCanvas.keyHandler.showLoading();
                        } else
                            if (this.subCursor == 1) {
                                this.inSubMenu = false; // 退出子菜单
                                return;
                            }
                    } else {
                        if (this.subCursor == 0) {
                            RequestQueue.getInstance().send(39);
                        } else
                            if (this.subCursor == 1) {
                                GameCanvas.keyHandler.showLoading();
                                RequestQueue.getInstance().send(36);
                            } else
                                if (this.subCursor == 2) {
                                    GameCanvas.keyHandler.chatTargetId = this.entries[this.cursor].id;
                                    GameCanvas.keyHandler.chatTargetName = this.entries[this.cursor].name;
                                    GameCanvas.keyHandler.chatTargetDetail = this.entries[this.cursor].detail;
                                    GameCanvas.keyHandler.chatTargetStatus = this.entries[this.cursor].status;
                                    GameCanvas.keyHandler.chatMode = 1;
                                    GameCanvas.keyHandler.showLoading();
                                    RequestQueue.getInstance().send(53);
                                } else
                                    if (this.subCursor == 3) {
                                        // The target is written into these fields just before send
                                        // and reset to 0/null right after, so it never carries
                                        // over into a later request.
                                        this.pendingDuration = this.entries[this.cursor].id;
                                        this.pendingText = this.entries[this.cursor].name;
                                        RequestQueue.getInstance().send(103);
                                        this.pendingDuration = 0L;
                                        this.pendingText = null;
                                    } else
                                        if (this.subCursor == 4) {
                                            this.targetId = this.entries[this.cursor].id;
                                            this.targetName2 = this.entries[this.cursor].name;
                                            RequestQueue.getInstance().send(105);
                                            this.targetId = 0L;
                                            this.targetName2 = null;
                                        } else
                                            if (this.subCursor == 5) {
                                                this.inSubMenu = false;
                                                return;
                                            }
                    }
                } else {
                    // 选中的是自己
                    if (GameCanvas.keyHandler.player.name.equals(this.entries[this.cursor].name)) {

                        if (this.subCursor == 0) {
                            RequestQueue.getInstance().send(33);
                            GameCanvas.keyHandler.showLoading();
                        }
                        if (this.subCursor == 1) {
                            this.inSubMenu = false; // 退出子菜单
                            return;
                        }
                    } else {

                        if (this.subCursor == 0) {
                            GameCanvas.keyHandler.chatTargetId = this.entries[this.cursor].id;
                            GameCanvas.keyHandler.chatTargetName = this.entries[this.cursor].name;
                            GameCanvas.keyHandler.chatTargetDetail = this.entries[this.cursor].detail;
                            GameCanvas.keyHandler.chatTargetStatus = this.entries[this.cursor].status;
                            GameCanvas.keyHandler.chatMode = 1;
                            GameCanvas.keyHandler.showLoading();
                            RequestQueue.getInstance().send(53);
                        }

                        if (this.subCursor == 1) {
                            this.pendingDuration = this.entries[this.cursor].id;
                            this.pendingText = this.entries[this.cursor].name;
                            RequestQueue.getInstance().send(103);
                            this.pendingDuration = 0L;
                            this.pendingText = null;
                        }
                        if (this.subCursor == 2) {
                            this.targetId = this.entries[this.cursor].id;
                            this.targetName2 = this.entries[this.cursor].name;
                            RequestQueue.getInstance().send(105);
                            this.targetId = 0L;
                            this.targetName2 = null;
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
            if (i == 1) {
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
            if (i == 2) {
                if (this.inSubMenu) { // 子菜单中移动
                    this.subCursor++;

                    // The upper limit for subCursor depends on leader status and on whether the
                    // row is the player's own, matching the option sets handled on confirm.
                    if (this.isLeader) {
                        // 选中的是自己
                        if (GameCanvas.keyHandler.player.name.equals(this.entries[this.cursor].name)) {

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
            if (i == 7) {
                if (this.inSubMenu) {
                    this.inSubMenu = false;
                    return;
                }
                GameCanvas.keyHandler.setState((byte) 30, b2);
                GameCanvas.keyHandler.clearMenu();
                GameCanvas.resumeGame();
            }
    }

    public final void handleItemKey(int keyCode) {
        
        if (keyCode == 6 || keyCode == 5) // 中轴键、右软键 可执行选择的功能
        {
            // Tab 1 reads attrIconIds and tab 2 reads equippedInTab2, both indexed by slot. An id
            // of 0 marks an empty slot.
            if (this.activeTab == 1) {
                // 所选格子中没有物品
                if (this.attrIconIds[this.columnIndex] == 0) {
                    GameCanvas.keyHandler.showMessage(true, "没有可选择物品！");
                    return;
                } else {
                    GameCanvas.keyHandler.showLoading();
                    // menuMode is reset to 0 before request 48 is sent.
                    GameCanvas.keyHandler.menuMode = 0;
                    RequestQueue.getInstance().send(48);
                }
            } else
                if (this.activeTab == 2) {
                // 所选格子中没有物品
                if (this.equippedInTab2[this.columnIndex] == 0) {
                    GameCanvas.keyHandler.showMessage(true, "没有可选择物品！");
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
            GameCanvas.keyHandler.setState((byte) 30, false);
            this.attrIconIds = null;
            this.attrIcons = null;
            this.equippedInTab2 = null;
            this.iconImages3 = null;
            this.slotPositions2 = null;
            this.iconImages2 = null;
            this.signature = null;
            this.labels = null;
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
            GameCanvas.keyHandler.setState((byte) 30, false);
            GameCanvas.keyHandler.clearMenu();
            GameCanvas.resumeGame();
        }
    }

    public final void handleContactKey(int keyCode) {

        if (keyCode == 6 || keyCode == 5) {
            // Confirm does nothing on an empty list, because elementAt would fail.
            if (this.listEntries.size() == 0) {
                return;
            }
            this.gameState = ((GameState) this.listEntries.elementAt(getSelectedIndex()));
            // 获取选项的id
            GameCanvas.keyHandler.selectedId = ((GameState) this.listEntries.elementAt
            (getSelectedIndex())).id;

            GameCanvas.keyHandler.setState((byte) 48, false);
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
                if (this.cursor < this.listEntries.size() - 1) {
                    this.cursor++;
                    return;
                }
            }

            // 如果联系人总数超出 3 ，截止到末尾
            if (this.pageIndex3 < this.listEntries.size() - 3) {
                this.pageIndex3++;
                return;
            }

        } else
        // 退出
        if (keyCode == 7) {
            GameCanvas.keyHandler.setState((byte) 30, false);
            GameCanvas.keyHandler.clearMenu();
            GameCanvas.resumeGame();
            // Clearing the list and the range on exit means the next visit starts empty.
            this.listEntries.removeAllElements();
            this.listStart = 0;
            this.listEnd = 0;
        }
    }

    public final void handlePrivateKey(int keyCode) {

        if (keyCode == 6 || keyCode == 5) { // 中轴键、右软键
            if (this.cursor == 0) {
                GameCanvas.keyHandler.openChat();
                this.pageIndex = 0;
                // 聊天
                GameCanvas.keyHandler.channelGroup.setSelectedIndex(1, true);
                // The private-chat target field holds at most 10 characters and goes in at index 2
                // of the chat form, after channel 1 is selected.
                GameCanvas.keyHandler.targetField = new TextField("私聊对象:", this.gameState
                        .name, 10, TextField.ANY);
                GameCanvas.keyHandler.chatForm.insert(2, GameCanvas.keyHandler.targetField);
            } else

                if (this.cursor == 1) {
                    GameCanvas.keyHandler.chatMode = 0;
                    GameCanvas.keyHandler.showLoading();
                    RequestQueue.getInstance().send(53);
                    return;
                } else

                    if (this.cursor == 2) {
                    // Friends and non-friends send different requests. Only the non-friend request
                    // shows the loading screen. currentLabel is set just for the send.
                    if (this.gameState.isFriend) {
                        this.currentLabel = GameCanvas.keyHandler.itemMenu.gameState.name;
                        this.currentTime = 0L;
                        RequestQueue.getInstance().send(37);
                        this.currentLabel = null;
                        this.currentTime = 0L;
                    } else {
                        this.currentLabel = GameCanvas.keyHandler.itemMenu.gameState.name;
                        this.currentTime = 0L;

                        GameCanvas.keyHandler.showLoading();

                        RequestQueue.getInstance().send(31);

                        this.currentLabel = null;
                        this.currentTime = 0L;

                    }
                } else
                        if (this.cursor == 3) {
                    // This branch and the next use selectedId, which was set when the contact was
                    // picked, as the target id.
                    this.pendingDuration = GameCanvas.keyHandler.selectedId;
                    this.pendingText = this.gameState.name;
                    RequestQueue.getInstance().send(103);
                    this.pendingDuration = 0L;
                    this.pendingText = null;
                } else
                            if (this.cursor == 4) {

                    this.pendingTime = GameCanvas.keyHandler.selectedId;
                    this.friendName = this.gameState.name;
                    RequestQueue.getInstance().send(105);
                    this.pendingTime = 0L;
                    this.friendName = null;
                } else

                                if (this.cursor == 5) {

                    this.targetId = GameCanvas.keyHandler.selectedId;
                    this.targetName2 = this.gameState.name;
                    GameCanvas.keyHandler.openDialog(GameCanvas.screen, this.targetId,
                                this.targetName2, 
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
            GameCanvas.keyHandler.setState((byte) 47, false);
        }
    }

    public final void handleGridKey(int keyCode) {

        // Any key while closing only hides the popup and is otherwise ignored, so no navigation or
        // request can happen until the popup is gone.
        if (this.closing) {
            hidePopup();
            return;
        } else
        if (keyCode == 6 || keyCode == 5) { // 中轴键、右软键 可执行选择的功能

            // 焦点在列表上：选中当前条目
            if (this.focusArea == 0) {
                PageList.getInstance().selectedIndex = this.baseIndex2;
                PageList.getInstance().attrIcons =
                PageList.getInstance().attrIconsByEntry[PageList.getInstance().selectedIndex];
                PageList.getInstance().iconImages3 =
                PageList.getInstance().iconImages3ByEntry[PageList.getInstance().selectedIndex];
                PageList.getInstance().details =
                PageList.getInstance().detailsByEntry[PageList.getInstance().selectedIndex];
                PageList.getInstance().itemName =
                PageList.getInstance().itemNames[PageList.getInstance().selectedIndex];
                GameCanvas.keyHandler.showLoading();
                RequestQueue.getInstance().send(112);
                this.inDetail = false;
                return;
            }

            // 焦点在底部按钮上
            switch (this.action) {

                case 0:
                    PageList.getInstance().resetTradeState();
                    GameCanvas.keyHandler.setState((byte) -2, false);
                    break;
                case 1:
                    PageList.getInstance().resetTradeState();
                    GameCanvas.keyHandler.setState((byte) 30, false);

                    break;
            }

        } else
        // 上方向
        if (keyCode == 1) {

            if (this.inDetail) {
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
                    if (this.baseIndex2 > 0) {
                        this.baseIndex2--;
                        return;
                    }
                }
            }

        } else
        // 下方向
        if (keyCode == 2) {

            if (this.inDetail) {
                // In detail view, subIndex stays within 0..buttons.length - 1.
                if (this.subIndex < this.buttons.length - 1) {
                    this.subIndex++;
                    return;
                }
            } else {
                // Pressing down on the last list entry (baseIndex2 == mailCount - 1) moves focus
                // to the first bottom button.
                if (this.focusArea == 0) {
                    if (this.baseIndex2 < this.mailCount - 1) {
                        this.baseIndex2++;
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
                if (PageList.getInstance().page < PageList.getInstance().lastPage) {
                    GameCanvas.keyHandler.showLoading();
                    PageList.getInstance().page++;
                    RequestQueue.getInstance().send(111);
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
                if (PageList.getInstance().page > 0) {
                    GameCanvas.keyHandler.showLoading();
                    PageList.getInstance().page--;
                    RequestQueue.getInstance().send(111);
                    return;
                }
            }
        } else
        if (keyCode == 7) {
            // Back first leaves the detail view. Only a second back resets trade state and leaves
            // the screen.
            if (this.inDetail) {
                this.inDetail = false;
                return;
            } else {
                PageList.getInstance().resetTradeState();
                GameCanvas.keyHandler.setState((byte) 30, false);
            }
        }
    }

}
