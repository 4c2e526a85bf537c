import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class ItemMenu {
    public static int activeCount = 0;
    public String label;
    public long timestamp;
    public int rowLimit = 7;
    private String[] labels = null;
    private short flags = 0;
    public int targetId = -1;
    private int columns = 4;
    Item selectedItem = null;
    /**
     * The minimum money needed to send mail.
     */
    private int postage = 100;
    public int cursor = 0;
    private int subCursor = 0;
    private int detailIndex = 0;
    public int firstRow = 0;
    private int colIndex = 0;
    public int scrollOffset = 0;
    public int mode = 0;
    public int focusIndex = -1;
    private int tick = 0;
    private Image iconImage = null;
    private Image selectImage = null;
    private Image bgImage = null;
    private Image[] iconImages = null;
    public Menu[] costumeList = null;
    /**
     * The popup width used to keep it on screen.
     */
    private int menuWidth = 60;
    public short[] attrIconIds = null;
    public short[] tabIconIds = null;
    public long[] ids = null;
    public long[] itemIds = null;
    private int[][] buttonPositions = null;
    private int wideCharWidth = Font.getDefaultFont().charWidth('宽');
    private boolean inSubMenu = false;
    private int menuPage = 0;
    private int listOffsetY = 0;
    private int avatarIndex = 0;
    public String welcomeText = "新手开店，大家都来看看瞧瞧啦！";
    private String[] titles = null;
    private String[] descriptions = null;
    private String[] hints = null;
    private String[] tips = null;
    private String[][] optionPairs = null;
    private String[] options = null;
    public String[] codeTable = {
        "00000rw0rw",
        "1111bcbd",
        "2222rwrw",
        "3333fsfsf",
        "4444fsfs",
        "5555bc3bd",
        "6666rwr53w",
        "7777fsfs2f",
        "9999bc0=bd",
        "8888fs86fs",
    };
    ListEntry[] entries = null;
    public Vector items;
    boolean flagged;
    public short extraState;
    public int itemOffset;
    public int baseIndex;
    int rowCount;
    private int pageIndex;
    private boolean[] enabledFlags;
    private Image attachIcon;
    boolean attachFlag;
    private boolean closing;
    boolean confirmExit;
    private boolean upperFocused;
    boolean inDetail;
    public boolean active;
    public int listStart;
    private int focusArea;
    private int subIndex;
    private int buttonIndex;
    public int curPage;
    public byte pageTotal;
    private int pageSize;
    public byte itemCount;
    public String[][] pageLines;
    private int screenMode; // 0 = compose mail, 1 = pick an attachment from the bag
    String amountText;
    String[] fieldTexts;
    private int menuX;
    private int menuY;
    public short totalPages;
    private TextLabel amountLabel;
    private TextLabel[] menuButtons;
    private TextLabel[] mailButtons;

        /**
         * Key handling for the mail screens. screenMode 1 is a 4 by 4 bag grid with a three-button
         * popup; screenMode 0 is the compose form. In both, keys 5 and 6 confirm, and key 7 closes
         * an open popup before it leaves the screen.
         */
        public final void handleKeyInput(int key) {
                ItemMenu menu = this;
                if (menu.screenMode == 1) {
                        if (key != 6 && key != 5) {
                                if (key == 1) {
                                        if (!menu.inDetail) {
                                                int att = menu.detailIndex - 1;
                                                menu.detailIndex = att;
                                                if (att < 0) menu.detailIndex = 0;

                                                // 如果已经到第一行，则翻页
                                                if (menu.detailIndex == 0 &&
                                                        menu.cursor != 4 &&
                                                        menu.cursor != 5 &&
                                                        menu.cursor != 6 &&
                                                        menu.cursor != 7) {
                                                        // This is reached only when the cursor was already
                                                        // in row 0 before this press, because a cursor in 4
                                                        // to 7 lands on row 0 normally. firstRow stays
                                                        // within 0 to 2.
                                                        menu.firstRow--;
                                                        if (menu.firstRow < 0) menu.firstRow = 0;
                                                }
                                                // The cursor is row * 4 + colIndex over a 4 by 4
                                                // grid, so it runs from 0 to 15. Each branch clamps
                                                // it back into the current column. From cursor 2
                                                // (colIndex 2) the subtraction gives -2, and the
                                                // clamp restores 2.
                                                menu.cursor -= 4;
                                                if (menu.colIndex == 0) {
                                                        if (menu.cursor < 0) { menu.cursor = 0; return; }
                                                } else if (menu.colIndex == 1) {
                                                        if (menu.cursor < 1) { menu.cursor = 1; return; }
                                                } else if (menu.colIndex == 2) {
                                                        if (menu.cursor < 2) { menu.cursor = 2; return; }
                                                } else if (menu.colIndex == 3) {
                                                        if (menu.cursor < 3) { menu.cursor = 3; return; }
                                                }
                                        } else if (menu.subIndex > 0) {
                                                menu.subIndex--;
                                                return;
                                        }
                                        return;
                                }

                                if (key == 2) {
                                        if (menu.inDetail) {
                                                if (menu.subIndex < menu.menuButtons.length - 1) { menu.subIndex++; return; }
                                        } else {
                                                int att = menu.detailIndex + 1;
                                                menu.detailIndex = att;
                                                if (att > 3) menu.detailIndex = 3;

                                                if (menu.detailIndex == 3 &&
                                                        menu.cursor != 8 &&
                                                        menu.cursor != 9 &&
                                                        menu.cursor != 10 &&
                                                        menu.cursor != 11) {
                                                        // This mirrors the upward case. Only a press made
                                                        // while already in row 3 (cursor 12 to 15) scrolls,
                                                        // and firstRow never exceeds 2. From cursor 13 the
                                                        // sum 17 is clamped back to 13, since colIndex is 1.
                                                        menu.firstRow++;
                                                        if (menu.firstRow > 2) menu.firstRow = 2;
                                                }
                                                menu.cursor += 4;
                                                if (menu.colIndex == 0) {
                                                        if (menu.cursor > 12) { menu.cursor = 12; return; }
                                                } else if (menu.colIndex == 1) {
                                                        if (menu.cursor > 13) { menu.cursor = 13; return; }
                                                } else if (menu.colIndex == 2) {
                                                        if (menu.cursor > 14) { menu.cursor = 14; return; }
                                                } else if (menu.colIndex == 3) {
                                                        if (menu.cursor > 15) { menu.cursor = 15; return; }
                                                }
                                        }
                                        return;
                                }

                                if (key == 4) {
                                        if (!menu.inDetail) {
                                                int att = menu.colIndex + 1;
                                                menu.colIndex = att;
                                                if (att > 3) menu.colIndex = 3;
                                                // colIndex and cursor move together and stop
                                                // together at the edge. The clamp keeps the cursor
                                                // inside its row, whose last cell is detailIndex * 4
                                                // + 3.
                                                menu.cursor++;
                                                if (menu.detailIndex == 0) {
                                                        if (menu.cursor > 3) { menu.cursor = 3; return; }
                                                } else if (menu.detailIndex == 1) {
                                                        if (menu.cursor > 7) { menu.cursor = 7; return; }
                                                } else if (menu.detailIndex == 2) {
                                                        if (menu.cursor > 11) { menu.cursor = 11; return; }
                                                } else if (menu.detailIndex == 3) {
                                                        if (menu.cursor > 15) { menu.cursor = 15; return; }
                                                }
                                        }
                                        return;
                                }

                                if (key == 3) {
                                        if (!menu.inDetail) {
                                                int att = menu.colIndex - 1;
                                                menu.colIndex = att;
                                                if (att < 0) menu.colIndex = 0;
                                                // The clamp keeps the cursor inside its row, whose
                                                // first cell is detailIndex * 4.
                                                menu.cursor--;
                                                if (menu.detailIndex == 0) {
                                                        if (menu.cursor < 0) { menu.cursor = 0; return; }
                                                } else if (menu.detailIndex == 1) {
                                                        if (menu.cursor < 4) { menu.cursor = 4; return; }
                                                } else if (menu.detailIndex == 2) {
                                                        if (menu.cursor < 8) { menu.cursor = 8; return; }
                                                } else if (menu.detailIndex == 3) {
                                                        if (menu.cursor < 12) { menu.cursor = 12; return; }
                                                }
                                        }
                                        return;
                                }

                                if (key == 7) {
                                        if (menu.inDetail) {
                                                menu.inDetail = false;
                                                return;
                                        }
                                        GameCanvas.keyHandler.changeState((byte) -2, false);
                                }
                                return;
                        }

                        if (menu.inDetail) {
                                int offset = menu.getScrollOffset();
                                // The popup acts on whatever item is at the cursor now. An empty
                                // cell ends the key with no effect.
                                menu.selectedItem = GameCanvas.keyHandler.player.bagItems[offset];
                                if (menu.selectedItem == null) return;

                                // quest items (type 6) can only be viewed
                                if (menu.selectedItem.type == 6 && menu.subIndex != 2) {
                                        GameCanvas.keyHandler.showMessage(true, "任务物品不可添加");
                                } else {
                                        switch (menu.subIndex) {
                                                case 0:
                                                        // Attaching an item replaces any money attachment.
                                                        // The amount field and attachMoney are cleared, and
                                                        // the count is fixed at 1 before the compose screen
                                                        // is rebuilt.
                                                        menu.fieldTexts[3] = null;
                                                        GameScreen.getInstance().attachMoney = 0;
                                                        GameScreen.getInstance().attachItemId = menu.selectedItem.templateId;
                                                        GameScreen.getInstance().attachItemUid = menu.selectedItem.uniqueId;
                                                        GameScreen.getInstance().attachCount = 1;
                                                        GameScreen.getInstance().attachKind = 1;
                                                        menu.inDetail = false;
                                                        menu.screenMode = 0;
                                                        menu.closeItemGrid();
                                                        menu.initComposeScreen();
                                                        GameScreen.getInstance();
                                                        break;
                                                case 1:
                                                        menu.inDetail = false;
                                                        menu.attachFlag = true;
                                                        GameCanvas.keyHandler.openSubScreen(4);
                                                        break;
                                                case 2:
                                                        GameCanvas.keyHandler.pendingAction = 3;
                                                        GameScreen.getInstance().attachItemUid = menu.selectedItem.uniqueId;
                                                        SoundPlayer.getInstance().play(48);
                                                        return;
                                                default:
                                                        return;
                                        }
                                }
                        } else if (GameCanvas.keyHandler.player.bagItems[menu.getScrollOffset()] != null) {
                                // This is reached only for a non-empty bag cell. The three buttons
                                // are built once and kept for later openings.
                                if (menu.menuButtons == null) {
                                        menu.menuButtons = new TextLabel[3];
                                        String[] ss = {"发送附件", "付款发送", "查看"};
                                        for (int i = 0; i < ss.length; i++) {
                                                menu.menuButtons[i] = new TextLabel(ss[i], 0, 0, 78, 20, false, 2);
                                        }
                                        // The popup position is taken from the selected cell only
                                        // when the buttons are first built, and later openings
                                        // reuse it. The box needs menuWidth pixels to the right
                                        // and 60 pixels below to fit on screen.
                                        int mx = menu.buttonPositions[menu.cursor][0];
                                        int my = menu.buttonPositions[menu.cursor][1];
                                        menu.menuX = mx;
                                        menu.menuY = my;
                                        // keep the popup inside the screen
                                        if (menu.menuX + menu.menuWidth > GameCanvas.screenWidth) menu.menuX = GameCanvas.screenWidth - menu.menuWidth;
                                        if (menu.menuY + 60 > GameCanvas.screenHeight) menu.menuY = GameCanvas.screenHeight - 60;
                                }
                                // Each opening starts on the first button.
                                menu.subIndex = 0;
                                menu.inDetail = true;
                        }
                        return;
                }

                if (menu.screenMode == 0) {
                        // While a message popup is shown, any key only dismisses it.
                        if (menu.closing) { menu.hidePopup(); return; }

                        if (key == 6 || key == 5) {
                                if (menu.inDetail) {
                                        switch (menu.subIndex) {
                                                case 0:
                                                        // Switches to the bag grid to pick an item. inDetail
                                                        // is cleared so the grid opens without its popup.
                                                        menu.openItemGrid();
                                                        menu.screenMode = 1;
                                                        menu.inDetail = false;
                                                        return;
                                                case 1:
                                                        GameCanvas.keyHandler.openSubScreen(3);
                                                        menu.attachFlag = true;
                                                        menu.inDetail = false;
                                                        return;
                                                case 2:
                                                        if (GameScreen.getInstance().attachItemId != 0) {
                                                                menu.attachIcon = ResourceLoader.createImage(ResourceLoader.loadData("/dl.ddt", "ResMenu_1.png"));
                                                        }
                                                        // Clears the attachment: the amount text restarts at
                                                        // 0, and the uid, money, count and kind are zeroed.
                                                        menu.amountText = "0";
                                                        menu.amountLabel = new TextLabel(new StringBuffer().append("付费取信金额：").append(menu.amountText).toString(), 0, 0, 220, 20, false, 1);
                                                        GameScreen.getInstance().attachItemUid = 0L;
                                                        GameScreen.getInstance().attachMoney = 0;
                                                        GameScreen.getInstance().attachCount = 0;
                                                        GameScreen.getInstance().attachKind = 0;
                                                        menu.inDetail = false;
                                                        return;
                                        }
                                        return;
                                }
                                // Area 0 is the column of field buttons, 0 to enabledFlags.length
                                // - 1. Buttons 0 to 2 open the sub screen with their own index,
                                // and 3 opens the popup. Area 1 is the row of two action buttons.
                                if (menu.focusArea == 0) {
                                        switch (menu.buttonIndex) {
                                                case 0:
                                                        menu.attachFlag = true;
                                                        GameCanvas.keyHandler.openSubScreen(menu.buttonIndex);
                                                        return;
                                                case 1:
                                                        menu.attachFlag = true;
                                                        GameCanvas.keyHandler.openSubScreen(menu.buttonIndex);
                                                        return;
                                                case 2:
                                                        menu.attachFlag = true;
                                                        GameCanvas.keyHandler.openSubScreen(menu.buttonIndex);
                                                        return;
                                                case 3:
                                                        menu.positionMenu();
                                                        menu.inDetail = true;
                                                        return;
                                        }
                                } else if (menu.focusArea == 1) {
                                        switch (menu.buttonIndex) {
                                                case 0:
                                                        int money;
                                                        // Sending requires at least the postage, 100 by
                                                        // default, before any field is checked.
                                                        if ((money = GameCanvas.keyHandler.player.money) < menu.postage) { menu.showPopup("您的金钱不够"); return; }
                                                        if (menu.fieldTexts[0] != null && !menu.fieldTexts[0].equals("")) {
                                                                if (GameScreen.getInstance().receiverType == 1) {
                                                                        // With receiverType 1 the To field must hold a
                                                                        // numeric id. Long.parseLong throws
                                                                        // NumberFormatException on any other text.
                                                                        GameScreen.getInstance().receiverId = Long.parseLong(menu.fieldTexts[0]);
                                                                        GameScreen.getInstance().receiverName = "";
                                                                } else {
                                                                        GameScreen.getInstance().receiverName = menu.fieldTexts[0];
                                                                        GameScreen.getInstance().receiverId = 0L;
                                                                }
                                                                // Both tests must pass, so the send is refused if
                                                                // either the id or the name matches the player.
                                                                // Whichever of the pair is unused was set to 0 or
                                                                // the empty string just above.
                                                                if (GameScreen.getInstance().receiverId != GameCanvas.keyHandler.player.playerId && !GameScreen.getInstance().receiverName.equals(GameCanvas.keyHandler.player.playerName)) {
                                                                        GameScreen.getInstance().title = menu.fieldTexts[1];
                                                                        GameScreen.getInstance().content = menu.fieldTexts[2];
                                                                        GameCanvas.keyHandler.showLoading();
                                                                        SoundPlayer.getInstance().play(110);
                                                                        return;
                                                                }
                                                                menu.showPopup("不能给自己发送邮件");
                                                                return;
                                                        }
                                                        menu.showPopup("收件人不能为空");
                                                        return;
                                                case 1:
                                                        GameCanvas.keyHandler.changeState((byte) 30, false);
                                                        return;
                                        }
                                }
                                return;
                        }

                        if (key == 1) {
                                if (menu.inDetail) {
                                        if (menu.subIndex > 0) { menu.subIndex--; return; }
                                } else {
                                        // Leaving the action row this way lands on the last field
                                        // button.
                                        if (menu.focusArea == 1) { menu.focusArea = 0; menu.buttonIndex = menu.enabledFlags.length - 1; return; }
                                        if (menu.buttonIndex > 0) { menu.buttonIndex--; return; }
                                }
                        } else if (key == 2) {
                                if (menu.inDetail) {
                                        if (menu.subIndex < menu.mailButtons.length - 1) { menu.subIndex++; return; }
                                } else if (menu.focusArea == 0) {
                                        if (menu.buttonIndex < menu.enabledFlags.length - 1) { menu.buttonIndex++; return; }
                                        // Moving on from the last field button enters the action
                                        // row at its first button.
                                        menu.focusArea = 1; menu.buttonIndex = 0; return;
                                }
                        } else if (key == 4) {
                                if (menu.focusArea == 1 && menu.buttonIndex < 1) { menu.buttonIndex++; return; }
                        } else if (key == 3) {
                                if (menu.focusArea == 1 && menu.buttonIndex > 0) { menu.buttonIndex--; return; }
                        } else if (key == 7) {
                                if (menu.inDetail) { menu.inDetail = false; return; }
                                GameScreen.getInstance().reset();
                                GameCanvas.keyHandler.changeState((byte) 30, false);
                        }
                }
        }



        /**
         * Key handling for a received mail. Area 0 is the message with its attachment popup, and
         * area 1 is a row of three buttons, the first of which starts a reply.
         */
        public final void handleListKey(int key) {
                ItemMenu menu = this;
                if (menu.closing) { menu.hidePopup(); return; }

                if (key == 6 || key == 5) {
                        if (menu.focusArea == 0) {
                                if (menu.inDetail) {
                                        switch (menu.subIndex) {
                                                case 0:
                                                        // With neither money nor an item attached there is
                                                        // nothing to collect, so the popup closes back to
                                                        // its first entry.
                                                        if (GameScreen.getInstance().attachMoney == 0 && GameScreen.getInstance().attachItemId == 0) {
                                                                menu.showPopup("没有附件");
                                                                menu.inDetail = false;
                                                                menu.subIndex = 0;
                                                                return;
                                                        }
                                                        // a negative amount is the fee for taking the attachment
                                                        int cost = -GameScreen.getInstance().attachMoney;
                                                        // With attachMoney -50 the cost is 50, and the
                                                        // player needs at least 50. A zero or positive
                                                        // amount gives a cost that never blocks.
                                                        if (GameCanvas.keyHandler.player.money < cost) { menu.showPopup("金钱不够无法收取附件"); menu.inDetail = false; menu.subIndex = 0; return; }
                                                        SoundPlayer.getInstance().play(113);
                                                        return;
                                                case 1:
                                                        // Only an item attachment is taken this way. Without
                                                        // one the key changes nothing.
                                                        if (GameScreen.getInstance().attachItemUid != 0L) {
                                                                menu.inDetail = false;
                                                                menu.subIndex = 0;
                                                                GameCanvas.keyHandler.showLoading();
                                                                GameCanvas.keyHandler.pendingAction = 4;
                                                                SoundPlayer.getInstance().play(118);
                                                        }
                                                        break;
                                                default:
                                                        return;
                                        }
                                        return;
                                }
                                menu.positionMenu();
                                menu.inDetail = true;
                                menu.subIndex = 0;
                                return;
                        }
                        switch (menu.buttonIndex) {
                                case 0:
                                        // The sender id is read before reset() and written into
                                        // the To field as text with receiverType 1, so the send
                                        // path parses it back as a number.
                                        long receiverId = GameScreen.getInstance().receiverId;
                                        GameScreen.getInstance().reset();
                                        // fieldTexts is created on demand with four slots. Index 3
                                        // is the one cleared when an item is attached.
                                        if (menu.fieldTexts == null) menu.fieldTexts = new String[4];
                                        GameScreen.getInstance().receiverType = 1;
                                        menu.fieldTexts[0] = String.valueOf(receiverId);
                                        menu.fieldTexts[1] = "回复";
                                        GameCanvas.keyHandler.changeState((byte) -2, false);
                                        return;
                                case 1:
                                        GameCanvas.keyHandler.showLoading();
                                        SoundPlayer.getInstance().play(117);
                                        return;
                                case 2:
                                        GameCanvas.keyHandler.showLoading();
                                        SoundPlayer.getInstance().play(114);
                                        return;
                        }
                        return;
                }

                if (key == 1) {
                        // upperFocused is set when focus returns to area 0 and cleared when it
                        // moves to area 1.
                        if (menu.inDetail) {
                                if (menu.subIndex > 0) { menu.subIndex--; return; }
                        } else if (menu.focusArea == 1) { menu.upperFocused = true; menu.focusArea = 0; menu.buttonIndex = 0; return; }
                } else if (key == 2) {
                        if (menu.inDetail) {
                                if (menu.subIndex < menu.mailButtons.length - 1) { menu.subIndex++; return; }
                        } else if (menu.focusArea == 0) { menu.focusArea = 1; menu.buttonIndex = 0; menu.upperFocused = false; return; }
                } else if (key == 4) {
                        // Area 1 has three buttons, numbered 0 to 2.
                        if (menu.focusArea == 1 && menu.buttonIndex < 2) { menu.buttonIndex++; return; }
                } else if (key == 3) {
                        if (menu.focusArea == 1 && menu.buttonIndex > 0) { menu.buttonIndex--; return; }
                } else if (key == 7) {
                        if (menu.inDetail) { menu.inDetail = false; return; }
                        GameCanvas.keyHandler.showLoading();
                        SoundPlayer.getInstance().play(111);
                }
        }



        /**
         * Key handling for two item grids side by side, mode 0 over the bag and mode 1 over the
         * storage, plus a separate area, mode 2, reached from the grids' edges.
         */
        public final void handleAttachKey(int key) {
                final ItemMenu menu = this;
                boolean loading = GameCanvas.keyHandler.isLoading;
                // Keys are dropped while a request is loading, so a second confirm cannot start
                // another one.
                if (loading) return;

                if (key == 6 || key == 5) {
                        if (menu.mode == 0 || menu.mode == 1) {
                                int index = menu.getScrollOffset();
                                // The first confirm on a non-empty cell only opens the sub menu.
                                // The second one runs subCursor's action on the same index.
                                if (menu.inSubMenu) {
                                        if (menu.subCursor == 0) {
                                                if (menu.mode == 0) {
                                                        // Grid 0 reads the bag and grid 1 the storage, both
                                                        // at the same scroll offset.
                                                        menu.selectedItem = GameCanvas.keyHandler.player.bagItems[index];
                                                        if (menu.selectedItem != null) {
                                                                GameCanvas.keyHandler.showLoading();
                                                                SoundPlayer.getInstance().play(151);
                                                        }
                                                } else {
                                                        menu.selectedItem = GameCanvas.keyHandler.player.storageItems[index];
                                                        if (menu.selectedItem != null) {
                                                                GameCanvas.keyHandler.showLoading();
                                                                SoundPlayer.getInstance().play(152);
                                                        }
                                                }
                                                menu.inSubMenu = false;
                                        } else if (menu.subCursor == 1) {
                                                menu.focusIndex = -1;
                                                GameCanvas.keyHandler.pendingAction = 5;
                                                if (menu.mode == 0) {
                                                        menu.selectedItem = GameCanvas.keyHandler.player.bagItems[index];
                                                        GameCanvas.keyHandler.changeState((byte) 46, false);
                                                } else {
                                                        menu.selectedItem = GameCanvas.keyHandler.player.storageItems[index];
                                                        GameCanvas.keyHandler.showLoading();
                                                        SoundPlayer.getInstance().play(155);
                                                }
                                        }
                                } else if (menu.mode == 0) {
                                        if (GameCanvas.keyHandler.player.bagItems[index] != null) { menu.inSubMenu = true; }
                                } else {
                                        if (GameCanvas.keyHandler.player.storageItems[index] != null) { menu.inSubMenu = true; }
                                }
                        } else {
                                GameCanvas.keyHandler.changeState((byte) -6, false);
                        }
                } else if (key == 1) {
                        if (menu.inSubMenu) {
                                int att = menu.subCursor - 1;
                                menu.subCursor = att;
                                // Moving up from the first entry wraps to entry 1.
                                if (att < 0) menu.subCursor = 1;
                        } else if (menu.mode == 0 || menu.mode == 1) {
                                int att = menu.cursor - menu.columns;
                                menu.cursor = att;
                                // A move above the first row is undone. In grid 1 it also hands
                                // focus to area 2; in grid 0 the cursor just stays.
                                if (att < 0) {
                                        menu.cursor += menu.columns;
                                        if (menu.mode == 1) {
                                                menu.mode = 2;
                                        }
                                }
                        }
                } else if (key == 2) {
                        if (menu.inSubMenu) {
                                int att = menu.subCursor + 1;
                                menu.subCursor = att;
                                if (att > 2) menu.subCursor = 0;
                        } else if (menu.mode == 0 || menu.mode == 1) {
                                menu.cursor += menu.columns;
                                // The cursor must stay below columns * rowCount, so a move past
                                // the last row is undone. With 4 columns and 6 rows, cursor 21
                                // plus 4 is 25, which is not below 24, so it goes back to 21.
                                if (menu.cursor >= menu.columns * menu.rowCount) {
                                        menu.cursor -= menu.columns;
                                }
                        } else if (menu.mode == 2) {
                                // From area 2 this key enters grid 1 at its first cell, while the
                                // opposite horizontal key enters grid 0 at its first cell.
                                menu.mode = 1;
                                menu.cursor = 0;
                        }
                } else if (key == 3) {
                        if (!menu.inSubMenu && (menu.mode == 0 || menu.mode == 1)) {
                                int remainder = menu.cursor % menu.columns;
                                if (remainder != 0) {
                                        menu.cursor--;
                                } else if (menu.mode == 0) {
                                        if (menu.cursor / menu.columns < 2) {
                                                menu.mode = 2;
                                        } else {
                                                // jump to the last column of the grid on the left
                                                menu.cursor = (menu.cursor - menu.columns * 2) + (menu.columns - 1);
                                                // Rows of grid 1 sit beside rows 2 to 5 of grid 0,
                                                // so leaving column 0 moves two rows up and into the
                                                // last column. With 4 columns, cursor 8 (row 2,
                                                // column 0) becomes 8 - 8 + 3 = 3, which is row 0,
                                                // column 3 of grid 1. The top two rows of grid 0
                                                // have no neighbour there, so focus goes to area 2
                                                // instead.
                                                menu.mode = 1;
                                        }
                                }
                        }
                } else if (key == 4) {
                        if (!menu.inSubMenu) {
                                if (menu.mode != 0 && menu.mode != 1) {
                                        menu.mode = 0;
                                        menu.cursor = 0;
                                } else {
                                        int remainder = menu.cursor % menu.columns;
                                        if (remainder < menu.columns - 1) {
                                                menu.cursor++;
                                        } else if (menu.mode == 1) {
                                                // jump to the first column of the grid on the right
                                                menu.cursor = (menu.cursor + menu.columns * 2) - (menu.columns - 1);
                                                // This is the inverse of the jump above. With 4
                                                // columns, cursor 3 in grid 1 becomes 3 + 8 - 3 = 8,
                                                // which is row 2, column 0 of grid 0. Moving right
                                                // from the last column of grid 0 does nothing.
                                                menu.mode = 0;
                                        }
                                }
                        }
                } else if (key == 7) {
                        if (menu.inSubMenu) {
                                menu.inSubMenu = false;
                        } else {
                                GameCanvas.keyHandler.changeState((byte) 30, false);
                                GameCanvas.keyHandler.resetMenuState();
                                GameCanvas.clearCaches();
                        }
                }

                // rowCount is refreshed after every key, so the bound used by the next downward
                // move matches the grid that now has focus: 6 rows for grid 0 and 4 for grid 1.
                // Mode 2 keeps the last value.
                if (menu.mode == 0) {
                        menu.rowCount = 6;
                        return;
                }
                if (menu.mode == 1) {
                        menu.rowCount = 4;
                }
        }



        /**
         * Key handling for a scrolling list of player entries with six rows visible.
         */
        public final void handleQuantityKey(int key) {
                ItemMenu menu = this;
                boolean loading = GameCanvas.keyHandler.isLoading;
                if (loading) return;
                if (key == 6 || key == 5) {
                        GameCanvas.keyHandler.showLoading();
                        // selectedEntry is an absolute index: with firstRow 3 and cursor 2 it is
                        // entry 5.
                        GameCanvas.keyHandler.player.selectedEntry = menu.cursor + menu.firstRow;
                        SoundPlayer.getInstance().play(153);
                } else if (key == 1) {
                        int att = menu.cursor - 1;
                        menu.cursor = att;
                        if (att < 0) {
                                // Above the first visible row the view scrolls back by one, until
                                // firstRow is 0.
                                if (menu.firstRow > 0) menu.firstRow--;
                                menu.cursor = 0;
                        }
                } else if (key == 2) {
                        int att = menu.cursor + 1;
                        menu.cursor = att;
                        // The cursor never passes the last entry, and at the sixth visible row the
                        // view scrolls instead. With 10 entries, cursor 5 and firstRow 0, a press
                        // gives firstRow 1 and cursor 5.
                        if (att + menu.firstRow >= GameCanvas.keyHandler.player.entryCount) {
                                menu.cursor--;
                        } else if (att >= 6) {
                                menu.firstRow++;
                                menu.cursor--;
                        }
                } else if (key == 7) {
                        // confirmExit chooses between leaving to state 30 with caches cleared and
                        // going to state -5.
                        if (menu.confirmExit) {
                                GameCanvas.keyHandler.changeState((byte) 30, false);
                                GameCanvas.keyHandler.resetMenuState();
                                GameCanvas.clearCaches();
                        } else {
                                menu.confirmExit = false;
                                GameCanvas.keyHandler.changeState((byte) -5, false);
                        }
                }
                if (menu.mode == 0) {
                        menu.rowCount = 6;
                        return;
                }
                if (menu.mode == 1) {
                        menu.rowCount = 4;
                }
        }



        /**
         * Key handling for paged text. pageLines holds the loaded pages, pageTotal counts them,
         * and totalPages counts all that exist.
         */
        public final void handleRowKey(int key) {
                ItemMenu menu = this;
                // Only key 6 confirms here; key 5 has no effect.
                if (key == 6) {
                        notifyItemSelected();
                        return;
                }
                if (key == 7) {
                        if (hasRemainingTime(menu.baseIndex + menu.itemOffset)) {
                                SoundPlayer.getInstance().play(108);
                        }
                        if (GameCanvas.keyHandler.inGame) {
                                GameCanvas.keyHandler.changeState((byte) 30, false);
                        } else {
                                GameCanvas.keyHandler.changeState((byte) 103, false);
                        }
                        // After the state change, the key handler is made the current Displayable
                        // again and the list restarts at its top.
                        GameCanvas.keyHandler.midlet.display.setCurrent(GameCanvas.keyHandler);
                        menu.listStart = 0;
                        menu.active = true;
                        return;
                }
                if (key == 1) {
                        menu.scrollOffset--;
                        if (menu.scrollOffset < 0) menu.scrollOffset = 0;
                        if (menu.cursor > 0) { menu.cursor--; return; }
                        if (menu.firstRow > 0) { menu.firstRow--; return; }
                        return;
                }
                if (key == 2) {
                        // scrollOffset only moves on pages longer than pageSize and stops at
                        // length - pageSize. A 10-line page with pageSize 6 scrolls to 4 at most.
                        if (menu.pageLines[menu.pageIndex].length > menu.pageSize) {
                                menu.scrollOffset++;
                                if (menu.scrollOffset > menu.pageLines[menu.pageIndex].length - menu.pageSize) {
                                        menu.scrollOffset = menu.pageLines[menu.pageIndex].length - menu.pageSize;
                                }
                        }
                        // The cursor advances first. Only when it cannot does firstRow scroll, up
                        // to length - pageSize.
                        if (menu.cursor < menu.pageSize && menu.cursor < menu.pageLines[menu.pageIndex].length - 1) { menu.cursor++; return; }
                        if (menu.firstRow < menu.pageLines[menu.pageIndex].length - menu.pageSize) { menu.firstRow++; return; }
                        return;
                }
                if (key == 3) {
                        int att = menu.pageIndex - 1;
                        menu.pageIndex = att;
                        // Going back stops at page 0 and resets the scroll, the cursor and
                        // firstRow.
                        if (att <= 0) menu.pageIndex = 0;
                        menu.scrollOffset = 0;
                        menu.cursor = 0;
                        menu.firstRow = 0;
                        return;
                }
                if (key == 4) {
                        int att = menu.curPage + 1;
                        menu.curPage = att;
                        int p = menu.pageIndex + 1;
                        menu.pageIndex = p;
                        // Past the last loaded page: if more pages exist in total, the view wraps
                        // to page 0 after the two sound calls; otherwise both counters step back
                        // and the last page stays.
                        if (p >= menu.pageTotal) {
                                if (menu.totalPages > menu.pageTotal) {
                                        menu.curPage--;
                                        SoundPlayer.getInstance().play(108);
                                        SoundPlayer.getInstance().play(107);
                                        menu.pageIndex = 0;
                                        menu.curPage = 0;
                                } else {
                                        menu.pageIndex--;
                                        menu.curPage--;
                                }
                        }
                        menu.scrollOffset = 0;
                        menu.cursor = 0;
                        menu.firstRow = 0;
                }
        }

    private String getOptionText(int index) {
        boolean flagSet = true;
        switch (index) {
            case 0:
                flagSet = GameCanvas.keyHandler.isFlagSet(2);
                break;
            case 1:
                flagSet = GameCanvas.keyHandler.isFlagSet(7);
                break;
            case 2:
                flagSet = GameCanvas.keyHandler.isFlagSet(17);
                break;
            case 3:
                flagSet = GameCanvas.keyHandler.isFlagSet(12);
                break;
            case 4:
                flagSet = GameCanvas.keyHandler.isFlagSet(28);
                break;
            case 5:
                flagSet = GameCanvas.keyHandler.isFlagSet(24);
                break;
            case 6:
                flagSet = GameCanvas.keyHandler.isFlagSet(29);
                break;
            default:
                break;
        }
        // Indexes 0 to 6 each test their own flag. Column 1 of the pair is used when the flag is
        // set and column 0 when it is not; any other index gives the empty string.
        if (index >= 0 && index <= 6) {
            return this.optionPairs[index][flagSet ? 1 : 0];
        }
        return "";
    }

}
