import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ItemStateListener;

public final class GameMain extends Canvas implements Runnable, CommandListener, ItemStateListener {
    public Image logoImage = ResourceLoader.loadImage("/M.png");
    public static byte mode = 2;
    private static int timeoutMs = 300;

    public static int[] itemIds = new int[20];
    public static String[] itemNames = new String[20];

    private static int maxLines = 100;
    private static long lastTime = 0;

    public static byte pendingState = 0;
    public static byte focusIndex = 1;

    public static int selectedIndex = 0;

    public static int screenWidth = 176;
    public static int screenHeight = 208;

    private static byte previousState = 0;

    public static GameMain instance;

    private byte menuState = 0;
    public MessageMenu midlet = null;
    public int selectedIndex2 = -1;
    private byte barWidth = 3;
    public int[] checkboxStates = {0, 0, 0, 0, 0};

    public Form form = null;
    private Command backCommand2 = null;
    public int exp = 0;

    private int rowHeight = 20;

    public int counter = 0;

    public int menuIndex = 4;
    public long lastPing = 0;

    public GameState player = null;

    private short buyCount = 0;
    private int dragOffset = 0;

    public ItemMenu gameState = new ItemMenu();

    private int blinkLimit = 0;

    private boolean pendingClear = false;

    private boolean paused2 = false;

    public boolean autoMode = true;

    public boolean busy2 = false;
    public boolean hasError = false;

    private int columnCount = 1;

    private int gridOffset = 0;

    private boolean chatMode2 = false;

    boolean flagOpen = true;

    private CheckBox[] checkBoxes;

    private boolean isHidden;
    private boolean autoLogin;

    private int inputFocus;

    public int[][] listData;

    public String accountName3;
    public String password2;

    public String[][] serverUrls;

    private String[] listH;

    private String[] commandNames;

    private String[] herbNames;

    private String[] equipNames;

    public String[] serverNames;

    private InputField[] inputFields;

    private Image cursorImage2;

    public Vector effects;

    public String[][] chatTabs;

    public String[][] infoRows;

    private byte errorState;

    private byte aboutScrollIndex;

    public boolean isEditing = false;

    private void processMessage(int action) {
        // Precondition: the invitations queue is not empty, because elementAt(0) throws on an
        // empty Vector. Actions 6 and 7 differ only in flagOpen. Both pick request 32 or 38 by
        // whether the head message contains ":", and both remove the head after the request.
        if (action == 6) {
            this.flagOpen = true;
            String msg = (String) instance.gameState.invitations.elementAt(0);
            if (msg.indexOf(":") != -1) {
                SoundPlayer.getInstance().request(32);
            } else {
                SoundPlayer.getInstance().request(38);
            }

            this.instance.gameState.invitations.removeElementAt(0);
        } else if (action == 7) {
            this.flagOpen = false;
            String msg = (String) instance.gameState.invitations.elementAt(0);
            if (msg.indexOf(":") != -1) {
                SoundPlayer.getInstance().request(32);
            } else {
                SoundPlayer.getInstance().request(38);
            }

            this.instance.gameState.invitations.removeElementAt(0);
        }
    }

    private void handleSelectAction(int action) {
        if (action == 6) {
            // When menuIndex is 0, the action runs before menuIndex and hasError are reset. In the
            // other branch they are reset first, so those cases see a cleared menu.
            if (this.menuIndex == 0) {
                switch (this.blinkLimit) {
                    case 0:
                        this.gameState.confirmTransfer();
                        break;

                    case 1:
                        instance.showBusy();
                        SoundPlayer.getInstance().request(46);
                        break;

                    case 2:
                        ItemMenu.enterGameWorld();
                        break;

                    case 3:
                        ItemMenu.leaveGameWorld();
                        break;

                    case 4:
                        // The respawn point is copied from the current map and position before
                        // request 60 is sent.
                        this.player.respawnMapId = this.player.mapId;
                        this.player.respawnX = this.player.getX();
                        this.player.respawnY = this.player.getY();
                        SoundPlayer.getInstance().request(60);
                        instance.setState((byte) 30, false);
                        instance.setStatusText(true, new StringBuffer().append("\u60a8\u5df2\u7ecf\u5c06\u590d\u6d3b\u70b9\u8bb0\u5f55\u5728\u4e86").append(this.player.mapName).toString());
                        break;

                    case 5:
                        SoundPlayer.getInstance().request(64);
                        break;

                    case 6:
                        // A purchase needs gold of at least count times price; for example, 3
                        // items at 50 need 150 gold. It also needs fewer than 24 items already
                        // held.
                        if (this.player.gold >= this.gameState.selectedItem.count * this.gameState.selectedItem.price) {
                            if (instance.player.getItemCount() < 24) {
                                SoundPlayer.getInstance().request(66);
                            } else {
                                instance.setStatusText(true, "\u60a8\u7684\u5305\u88f9\u5df2\u6ee1\uff01");
                            }
                        } else {
                            instance.setStatusText(true, "\u60a8\u7684\u91d1\u5e01\u4e0d\u8db3\uff01");
                        }
                        break;
                }


                this.menuIndex = 0;
                this.hasError = false;
            } else {
                this.menuIndex = 0;
                this.hasError = false;
                switch (this.blinkLimit) {
                    case 4:
                        instance.setState((byte) 30, true);
                        break;

                    case 5:
                        instance.gameState.focusIndex = 1;
                        instance.gameState.restoreFromGame = false;
                        instance.setState((byte) 62, false);
                        instance.gameState.mode = 1;
                        instance.gameState.columnIndex = 1;
                        break;

                    case 6:
                        // Writes buyCount back into the selected item before the shop state 62
                        // opens.
                        this.gameState.selectedItem.count = this.buyCount;
                        instance.gameState.focusIndex = 2;
                        instance.gameState.restoreFromGame = false;
                        instance.setState((byte) 62, false);
                        break;
                }
            }
        } else if (action == 7) {
            this.menuIndex = 0;
            this.hasError = false;
        }
    }
    private void handleKey(int key) {
        // A pause swallows every key. Only key 7 in menuState 0 ends it, and that also drops
        // listData, exp and the NPC level images.
        if (this.paused2) {
            if (this.menuState == 0 && key == 7) {
                this.paused2 = false;
                this.listData = null;
                this.exp = 0;
                GameScreen.getInstance().npcLevelImages = null;
            }
            return;
        }
        if (this.menuState == 0) {
            if (key == 6) {
                this.instance.loadUiImages(1);
                // Opening the menu starts at row 4 plus the current menu shift and stops the
                // player's ongoing action first.
                this.menuIndex = 4 + this.gameState.menuShift;
                this.instance.player.stopAction();
                this.busy2 = true;
            } else if (key == 7) {
                this.setState((byte) 47, false);
            } else {
                int n = 0;
                // With option 28 on, number keys fire shortcuts directly. Otherwise key 15 must be
                // held for keys 1 to 9 and for key 15 itself, while keys 0 and 16 fire alone. The
                // first match in the chain wins. Keys 0, 15 and 16 map to shortcut numbers 10, 11
                // and 12.
                if (this.isOptionEnabled(28)) {
                    if (isKeyDown(1)) {
                        n = 1;
                    } else if (isKeyDown(2)) {
                        n = 2;
                    } else if (isKeyDown(3)) {
                        n = 3;
                    } else if (isKeyDown(4)) {
                        n = 4;
                    } else if (isKeyDown(5)) {
                        n = 5;
                    } else if (isKeyDown(6)) {
                        n = 6;
                    } else if (isKeyDown(7)) {
                        n = 7;
                    } else if (isKeyDown(8)) {
                        n = 8;
                    } else if (isKeyDown(9)) {
                        n = 9;
                    } else if (isKeyDown(0)) {
                        n = 10;
                    } else if (isKeyDown(15)) {
                        n = 11;
                    } else if (isKeyDown(16)) {
                        n = 12;
                    }
                } else if (isKeyHeld(15) && isKeyDown(1)) {
                    n = 1;
                } else if (isKeyHeld(15) && isKeyDown(2)) {
                    n = 2;
                } else if (isKeyHeld(15) && isKeyDown(3)) {
                    n = 3;
                } else if (isKeyHeld(15) && isKeyDown(4)) {
                    n = 4;
                } else if (isKeyHeld(15) && isKeyDown(5)) {
                    n = 5;
                } else if (isKeyHeld(15) && isKeyDown(6)) {
                    n = 6;
                } else if (isKeyHeld(15) && isKeyDown(7)) {
                    n = 7;
                } else if (isKeyHeld(15) && isKeyDown(8)) {
                    n = 8;
                } else if (isKeyHeld(15) && isKeyDown(9)) {
                    n = 9;
                } else if (isKeyDown(0)) {
                    n = 10;
                } else if (isKeyHeld(15) && isKeyDown(15)) {
                    n = 11;
                } else if (isKeyDown(16)) {
                    n = 12;
                }
                GameMain g = this;
                switch (n) {
                    // Shortcuts 1 to 6 use slots 0 to 5 only while actionState is 0 or 1. Shortcut
                    // numbers 8 and 9 have no case and do nothing.
                    case 1:
                        if ((instance.player.actionState == 0) || (instance.player.actionState == 1)) {
                            instance.player.useShortcut(0);
                        }
                        break;

                    case 2:
                        if ((instance.player.actionState == 0) || (instance.player.actionState == 1)) {
                            instance.player.useShortcut(1);
                        }
                        break;

                    case 3:
                        if ((instance.player.actionState == 0) || (instance.player.actionState == 1)) {
                            instance.player.useShortcut(2);
                        }
                        break;

                    case 4:
                        if ((instance.player.actionState == 0) || (instance.player.actionState == 1)) {
                            instance.player.useShortcut(3);
                        }
                        break;

                    case 5:
                        if ((instance.player.actionState == 0) || (instance.player.actionState == 1)) {
                            instance.player.useShortcut(4);
                        }
                        break;

                    case 6:
                        if ((instance.player.actionState == 0) || (instance.player.actionState == 1)) {
                            instance.player.useShortcut(5);
                        }
                        break;

                    case 7:
                        // Cycles through quality levels 0 to 3, wrapping back to 0 after 3.
                        g.errorState++;
                        if (g.errorState > 3) {
                            g.errorState = 0;
                        }
                        g.setGraphicsQuality(g.errorState);
                        g.setStatusText(true, g.getGraphicsQualityText());
                        break;

                    case 10:
                        this.instance.gameState.chatChannel = 0;
                        this.openChat();
                        break;

                    case 11:
                        SoundPlayer.getInstance().request(72);
                        break;

                    case 12:
                        // These are two separate checks, so a quickMenuMode that is neither 0 nor
                        // 1 does nothing.
                        if (GameState.quickMenuMode == 1) {
                            SoundPlayer.getInstance().request(100);
                            this.isEditing = true;
                            SoundPlayer.getInstance().request(107);
                            this.setState((byte) -10, false);
                        }

                        if (GameState.quickMenuMode == 0) {
                            SoundPlayer.getInstance().request(100);
                            this.setState((byte) 103, false);
                        }
                        break;
                }
            }

            // This dispatch runs on every key while menuState is 0, including after keys 6 and 7
            // above. An inputMode outside 0 to 2 is ignored.
            switch (this.player.inputMode) {
                case 0:
                    this.player.processInputPrimary();
                    break;

                case 1:
                    this.player.processInputSecondary();
                    break;

                case 2:
                    this.player.processInputTertiary();
                    break;
            }
        } else if (this.menuState == 1) {
            GameMain g = this;

            // Keys 3 and 4 cycle the four tabs 0 to 3 with wraparound. Each change recomputes the
            // maximum index.
            if (key == 3) {
                if (--GameScreen.selectedIndex < 0) {
                    GameScreen.selectedIndex = 3;
                }
                this.updateMaxIndex();
            } else if (key == 4) {
                if (++GameScreen.selectedIndex > 3) {
                    GameScreen.selectedIndex = 0;
                }
                this.updateMaxIndex();
            } else if ((key == 6) || (key == 5)) {
                byte b = GameScreen.selectedIndex;
                int n = this.menuIndex;

                // The first confirm after the menu loses its busy flag only sets the flag back. A
                // second confirm is needed to act on the selected row.
                if (g.busy2) {
                    switch (b) {
                        case 0:
                            // Entries from index 3 on are shifted by the menu offset
                            int index = ((g.gameState.menuShift > 0) && (n >= 3))
                                    ? (n >= g.commandNames.length - 2)
                                    ? n - g.gameState.menuShift
                                    : n + g.gameState.menuShift
                                    : n;
                            // Remapped indexes outside 0 to 6 do nothing, but selectedIndex is
                            // still reset to 0 afterwards.
                            switch (index) {
                                case 0:
                                    if (!g.paused2) {
                                        g.computeLayout(screenWidth, screenHeight - 43);
                                        g.paused2 = true;
                                    }
                                    g.busy2 = false;
                                    instance.loadUiImages(0);
                                    this.menuIndex = 4;
                                    GameScreen.selectedIndex = 0;
                                    selectedIndex = 0;
                                    break;

                                case 1:
                                    g.showBusy();
                                    SoundPlayer.getInstance().request(45);
                                    instance.updateMaxIndex();
                                    resetState();
                                    selectedIndex = 0;
                                    break;

                                case 2:
                                    g.setState((byte) 45, false);
                                    instance.loadUiImages(0);
                                    break;

                                case 3:
                                    g.setState((byte) 35, false);
                                    instance.loadUiImages(0);
                                    break;

                                case 4:
                                    // Cases 4 to 6 are refused while stalling or while gatherCount
                                    // is positive, each with a status message and no state change.
                                    if (instance.gameState.isStalling) {
                                        g.setStatusText(true, "摆摊时不能打开");
                                    } else if (instance.gameState.gatherCount > 0) {
                                        g.setStatusText(true, "采集中不能打开");
                                    } else {
                                        g.showLoading((byte) 2);
                                        instance.loadUiImages(0);
                                    }
                                    break;

                                case 5:
                                    if (instance.gameState.isStalling) {
                                        g.setStatusText(true, "摆摊时不能打开");
                                    } else if (instance.gameState.gatherCount > 0) {
                                        g.setStatusText(true, "采集中不能打开");
                                    } else {
                                        g.gameState.activeTarget = g.gameState.targets[1];
                                        g.showBusy();
                                        SoundPlayer.getInstance().request(133);
                                        g.setState((byte) 104, false);
                                    }
                                    break;

                                case 6:
                                    if (instance.gameState.isStalling) {
                                        g.setStatusText(true, "摆摊时不能打开");
                                    } else if (instance.gameState.gatherCount > 0) {
                                        g.setStatusText(true, "采集中不能打开");
                                    } else {
                                        g.gameState.activeTarget = g.gameState.targets[0];
                                        g.showBusy();
                                        SoundPlayer.getInstance().request(133);
                                    }
                                    break;
                            }
                            selectedIndex = 0;
                            break;
                        case 1:
                            switch (n) {
                                case 0:
                                    g.busy2 = false;
                                    instance.loadUiImages(0);
                                    g.setState((byte) 47, false);
                                    break;

                                case 1:
                                    this.instance.gameState.chatChannel = 0;
                                    this.openChat();
                                    break;

                                case 2:
                                    // Stalling is allowed only on maps accepted by isSpecialCard,
                                    // and only with actionState 6. In autoMode, existing
                                    // stallGoods are reopened with restoreFromGame set; if
                                    // stallGoods is null, nothing happens. Without autoMode, a
                                    // fresh stall screen opens.
                                    if (isSpecialCard(instance.player.mapId)) {
                                        if (this.player.actionState != 6) {
                                            g.setStatusText(true, "坐下可以摆摊！");
                                        } else if (this.autoMode) {
                                            if (instance.player.stallGoods != null) {
                                                this.gameState.focusIndex = 0;
                                                this.gameState.restoreFromGame = true;
                                                g.setState((byte) 62, false);
                                            }
                                        } else {
                                            this.gameState.focusIndex = 1;
                                            this.gameState.restoreFromGame = false;
                                            g.setState((byte) 62, false);
                                        }
                                    } else {
                                        g.setStatusText(true, "在里尔城里才可以摆摊！");
                                    }
                                    break;

                                case 3:
                                    if (g.gameState.entries == null) {
                                        g.setStatusText(true, "你现在没有队伍");
                                    } else {
                                        g.busy2 = false;
                                        instance.loadUiImages(0);
                                        g.setState((byte) 39, false);
                                    }
                                    break;

                                case 4:
                                    g.busy2 = false;
                                    instance.loadUiImages(0);
                                    g.showBusy();
                                    g.setState((byte) 103, false);
                                    SoundPlayer.getInstance().request(100);
                                    break;
                            }
                            break;
                        case 2:
                            switch (n) {
                                case 0:
                                    SoundPlayer.getInstance().request(34);
                                    SoundPlayer.getInstance().request(254);
                                    break;
                                case 1:
                                    g.chatMode2 = true;
                                    g.setState((byte) 19, false);
                                    break;
                                case 2:
                                    g.setState((byte) 85, false);
                                    break;
                                case 3:
                                    g.setStatusText(true, "此功能即将开放");
                                    break;
                                case 4:
                                    g.setState((byte) 60, false);
                                    break;
                                case 5:
                                    g.setState((byte) 59, false);
                                    break;
                            }
                            break;
                        case 3:
                            BaseScreen.getInstance().show((byte) 30);
                            break;
                    }
                } else {
                    g.busy2 = true;
                }
            } else if (key == 2) {
                // Up and down wrap within the current tab's list. For example, with 5 entries, key
                // 2 at row 0 goes to row 4. A tab of unknown length gives 0 here, which leaves
                // menuIndex at -1.
                int n = this.getListLength(GameScreen.selectedIndex);


                this.menuIndex--;
                if (this.menuIndex < 0) {
                    this.menuIndex = n - 1;
                }
            } else if (key == 1) {
                int n = this.getListLength(GameScreen.selectedIndex);


                this.menuIndex++;
                if (this.menuIndex > n - 1) {
                    this.menuIndex = 0;
                }
            } else if (key == 7) {
                instance.loadUiImages(0);
                g.busy2 = false;
                this.menuIndex = 4;
                GameScreen.selectedIndex = 0;
            }
        }
    }

    /**
     * Maps a tab to the array that sets its row count. The arrays for tabs 0 to 3 must be
     * non-null, and any other tab gives 0.
     */
    private int getListLength(int listType) {
        switch (listType) {
            case 0:
                return this.commandNames.length;
            case 1:
                return this.listH.length;
            case 2:
                return this.equipNames.length;
            case 3:
                return this.herbNames.length;
            default:
                return 0;
        }
    }

    /**
     * Options 0 and 1 toggle the two checkboxes. Option 2 logs in, and options 3 to 5 switch to
     * other states.
     */
    private final void handleOption(int i) {
        switch (i) {
            case 0:
                this.checkBoxes[0].setChecked(!this.checkBoxes[0].isChecked());
                break;
            case 1:
                this.checkBoxes[1].setChecked(!this.checkBoxes[1].isChecked());
                break;
            case 2:
                // An empty user name is reported before an empty password, and nothing is stored
                // unless both are non-empty.
                if (this.inputFields[0].getText().length() == 0) {
                    this.setStatusText(true, "用户名为空");
                } else if (this.inputFields[1].getText().length() == 0) {
                    this.setStatusText(true, "密码为空");
                } else {
                    this.accountName3 = this.inputFields[0].getText();
                    this.password2 = this.inputFields[1].getText();
                    this.isHidden = this.checkBoxes[0].isChecked();
                    this.autoLogin = this.checkBoxes[1].isChecked();
                    // Login always resets the server URL to the default. A URL chosen through the
                    // server list only lasts for the connection made from that list.
                    GameData.serverUrl = GameData.defaultServerUrl;
                    // The stop flag, the sound player reset and request 2 all happen before the
                    // viewport change and the switch to state 15.
                    this.midlet.setStop(true);
                    SoundPlayer.getInstance().reset();
                    SoundPlayer.getInstance().request(2);
                    setViewport(0, 20);
                    this.setState((byte) 15, true);
                }
                break;
            case 3:
                this.setState((byte) 13, false);
                break;
            case 4:
                this.setState((byte) 14, false);
                break;
            case 5:
                this.setState((byte) 16, false);
                break;
            case 6:
                this.setStatusText(true, "此功能即将开放");
                break;
            default:
                break;
        }
    }

    private void handleServerKey(int key) {
        if ((key == 6) || (key == 5)) {
            if ((this.pendingClear) && (this.inputFocus == 1)
                    && (this.infoRows[this.dragOffset] != null)) {
                SoundPlayer.getInstance().reset();

                // The URL and the displayed server name are read with the same row and column
                // pair. serverUrls and chatTabs must therefore have matching shapes for every row
                // that can be committed.
                GameData.serverUrl = this.serverUrls[this.dragOffset][this.gridOffset];
                new StringBuffer().append("Cons.GameServerURL=").append(GameData.serverUrl).toString();
                SoundPlayer.getInstance();
                this.gameState.selectedServerName = this.chatTabs[this.dragOffset][this.gridOffset];
                SoundPlayer.getInstance().request(3);
                setViewport(0, 20);

                setState((byte) 15, true);
            }
            this.pendingClear = true;
            this.inputFocus += 1;
        }

        // With a column open, keys 1 and 2 move the row when columnCount is 0 and the column entry
        // when columnCount is 1. Both clamp at the ends instead of wrapping.
        if (this.pendingClear) {
            if (key == 1) {
                if (this.columnCount == 0) {
                    if (this.dragOffset == 0) {
                        this.dragOffset = 0;
                    } else {
                        this.dragOffset -= 1;
                    }

                }
                // Moving up a column is guarded only by chatTabs having rows. Moving down also
                // needs the current row's entry to be non-null.
                if ((this.columnCount == 1) && (this.chatTabs.length > 0)) {
                    if (this.gridOffset == 0) {
                        this.gridOffset = 0;
                    } else {
                        this.gridOffset -= 1;
                    }

                }

            } else if (key == 2) {
                if (this.columnCount == 0) {
                    if (this.dragOffset == this.serverNames.length - 1) {
                        this.dragOffset = (this.serverNames.length - 1);
                    } else {
                        this.dragOffset += 1;
                    }

                }
                if ((this.columnCount == 1) && (this.chatTabs[this.dragOffset] != null)) {
                    if (this.gridOffset == this.chatTabs[this.dragOffset].length - 1) {
                        this.gridOffset = (this.chatTabs[this.dragOffset].length - 1);
                    } else {
                        this.gridOffset += 1;
                    }

                }

            } else if (key == 3) {
                // The cursor returns to the row column only from the first entry, so gridOffset is
                // 0 whenever columnCount is 0.
                if ((this.gridOffset == 0) && (this.columnCount == 1)) {
                    this.columnCount = 0;
                }
            } else if ((key == 4) && (this.columnCount == 0)) {
                this.columnCount = 1;
            }

        } else if (key == 1) {
            if (this.dragOffset == 0) {
                this.dragOffset = 0;
            } else {
                this.dragOffset -= 1;
            }

        } else if (key == 2) {
            if (this.dragOffset == this.serverNames.length - 1) {
                this.dragOffset = (this.serverNames.length - 1);
            } else {
                this.dragOffset += 1;
            }

        }

        // Key 7 first closes an open column and keeps the row. A second key 7 leaves to state 7
        // and resets both cursors and the column choice.
        if (key == 7) {
            if (this.pendingClear) {
                this.pendingClear = false;
                this.inputFocus = 0;

                this.gridOffset = 0;
                return;
            }
            this.setState((byte) 7, false);
            this.columnCount = 1;
            this.gridOffset = 0;
            this.dragOffset = 0;
        }
    }
}
