import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Inventory grid menu plus the upgrade, enhance and reforge screens it leads to. The screens do
 * not act on an item directly. They record targetItemId and set pendingAction as a code for the
 * chosen operation, which is then left in pendingAction.
 */
public final class ItemMenu {
    public static int menuState = 0;
    public int selectedIndex = -1;
    private int frameColor = 14142379;
    private int accentColor = 13408797;
    Item selectedItem = null;
    private MenuData menuData = null;
    private int subCursor = 0;
    private int detailIndex = 0;
    public int pageIndex3 = 0;
    private int colIndex = 0;
    public int scrollOffset = 0;
    private int animTick = 0;
    private Image backgroundImage2 = null;
    private Image[] cellImages = null;
    private int lineHeight = 25;
    public MenuCell[] cells = null;
    private int charWidth = Font.getDefaultFont().charWidth('宽');
    private boolean inSubMenu = false;
    public byte pendingAction;              // 待处理动作
    public long targetItemId;               // 目标物品ID
    public int cost;
    public byte itemCount3;                 // 材料数量
    public String[] itemNames;              // 材料名称数组
    public short[][] materialIcons2;
    public short[] iconIds;                 // 材料图标ID数组
    private short itemIconId;               // 物品图标ID
    private String itemName;                // 物品名称
    public short materialIconId;            // 材料图标ID
    public short stoneCount;
    public byte enhanceLevel;               // 强化等级
    public byte menuMode;                   // 菜单模式
    private boolean awaitingSelection;      // 等待选择标志
    private int buttonIndex;                // 按钮当前索引
    private int yesNoIndex;                 // 选择项 (0=是, 1=否)
    private Image itemIconImage;            // 左侧物品图标
    private int successRate;                // 成功率计算值
    private int restoreRate;                // 还原率计算值
    public byte countValue;
    private boolean confirmOpen2;           // 确认框打开
    private Image[] materialImages;         // 材料图标缓存
    private Image secondImage;              // 第二个图标缓存
    public String actionLabel;              // 动作标签
    private String buttonLabel;             // 按钮标签

    /**
     * Key handler for the inventory grid. Keys 5, 12 and 6 confirm; 1/8 go up, 2/9 down, 3/10
     * left, 4/11 right; 7 goes back. Nothing happens while canvas input is locked.
     */
    public final void handleKeyInput2(int key) {

        if (GameMain.canvas.inputLocked) {
            return;
        }

        // 确认
        if (key == 5 || key == 12 || key == 6) {
            if (this.inSubMenu) {
                switch (this.menuMode) {
                    case 0x73: // 装备升级
                        // Sub-option 0 acts on the item itself, but only when its grade is exactly
                        // 1. Icon and name are copied so the next screen can draw them without
                        // re-reading the grid.
                        if (this.subCursor == 0) {
                            // 检查物品 grade 字段是否为 1
                            if (GameMain.canvas.inventory.items[(this.detailIndex + this.pageIndex3 << 2) + this.colIndex].grade != 1) {
                                GameMain.canvas.showMessage(true, "无法升级该物品！");
                                return;
                            }
                            this.itemIconId = GameMain.canvas.inventory.items[(this.detailIndex + this.pageIndex3 << 2) + this.colIndex].iconId;
                            this.itemName = GameMain.canvas.inventory.items[(this.detailIndex + this.pageIndex3 << 2) + this.colIndex].name;
                            this.targetItemId = GameMain.canvas.inventory.items[(this.detailIndex + this.pageIndex3 << 2) + this.colIndex].itemId;
                            // Operation codes set by this class: 1 for 0x73, 9 for 0x78, 3 for
                            // 0x7A, 5 for 0x7C, 7 for 0x7D. The confirm dialogs use 2 and 4 for
                            // modes 116 and 117, and 8 and 6 for modes 119 and 118.
                            this.pendingAction = 1;
                            SoundPlayer.getInstance().play(0x87);
                            return;
                        }
                        // Sub-option 1 remembers the item and flags that a choice is pending
                        // before switching to state 0x2E.
                        if (this.subCursor == 1) {
                            int index = (this.detailIndex + this.pageIndex3 << 2) + this.colIndex;
                            this.selectedItem = GameMain.canvas.inventory.items[index];
                            this.awaitingSelection = true;
                            GameMain.canvas.setState((byte) 0x2E, false);
                            return;
                        }
                        break;
                    case 0x78: // 兑换
                        if (this.subCursor == 0) {
                            if (GameMain.canvas.inventory.items[(this.detailIndex + this.pageIndex3 << 2) + this.colIndex].grade != 1) {
                                GameMain.canvas.showMessage(true, "无法兑换该物品！");
                                return;
                            }
                            this.targetItemId = GameMain.canvas.inventory.items[(this.detailIndex + this.pageIndex3 << 2) + this.colIndex].itemId;
                            this.pendingAction = 9;
                            SoundPlayer.getInstance().play(0x87);
                            return;
                        }
                        if (this.subCursor == 1) {
                            int index = (this.detailIndex + this.pageIndex3 << 2) + this.colIndex;
                            this.selectedItem = GameMain.canvas.inventory.items[index];
                            this.awaitingSelection = true;
                            GameMain.canvas.setState((byte) 0x2E, false);
                        }
                        break;
                    case 0x7A: // 装备强化
                        if (this.subCursor == 0) {
                            if (GameMain.canvas.inventory.items[(this.detailIndex + this.pageIndex3 << 2) + this.colIndex].grade != 1) {
                                GameMain.canvas.showMessage(true, "无法强化该物品！");
                                return;
                            }
                            this.itemIconId = GameMain.canvas.inventory.items[(this.detailIndex + this.pageIndex3 << 2) + this.colIndex].iconId;
                            this.itemName = GameMain.canvas.inventory.items[(this.detailIndex + this.pageIndex3 << 2) + this.colIndex].name;
                            this.targetItemId = GameMain.canvas.inventory.items[(this.detailIndex + this.pageIndex3 << 2) + this.colIndex].itemId;
                            this.pendingAction = 3;
                            SoundPlayer.getInstance().play(0x87);
                            return;
                        }
                        if (this.subCursor == 1) {
                            int index = (this.detailIndex + this.pageIndex3 << 2) + this.colIndex;
                            this.selectedItem = GameMain.canvas.inventory.items[index];
                            this.awaitingSelection = true;
                            GameMain.canvas.setState((byte) 0x2E, false);
                            return;
                        }
                        break;
                    case 0x7C: // 装备重铸
                        if (this.subCursor == 0) {
                            if (GameMain.canvas.inventory.items[(this.detailIndex + this.pageIndex3 << 2) + this.colIndex].grade != 1) {
                                GameMain.canvas.showMessage(true, "无法重铸该物品！");
                                return;
                            }
                            this.itemIconId = GameMain.canvas.inventory.items[(this.detailIndex + this.pageIndex3 << 2) + this.colIndex].iconId;
                            this.itemName = GameMain.canvas.inventory.items[(this.detailIndex + this.pageIndex3 << 2) + this.colIndex].name;
                            this.targetItemId = GameMain.canvas.inventory.items[(this.detailIndex + this.pageIndex3 << 2) + this.colIndex].itemId;
                            this.pendingAction = 5;
                            SoundPlayer.getInstance().play(0x87);
                            return;
                        }
                        if (this.subCursor == 1) {
                            int index = (this.detailIndex + this.pageIndex3 << 2) + this.colIndex;
                            this.selectedItem = GameMain.canvas.inventory.items[index];
                            this.awaitingSelection = true;
                            GameMain.canvas.setState((byte) 0x2E, false);
                            return;
                        }
                        break;
                    case 0x7D: // 装备重铸
                        if (this.subCursor == 0) {
                            if (GameMain.canvas.inventory.items[(this.detailIndex + this.pageIndex3 << 2) + this.colIndex].grade != 1) {
                                GameMain.canvas.showMessage(true, "无法重铸该物品！");
                                return;
                            }
                            this.itemIconId = GameMain.canvas.inventory.items[(this.detailIndex + this.pageIndex3 << 2) + this.colIndex].iconId;
                            this.itemName = GameMain.canvas.inventory.items[(this.detailIndex + this.pageIndex3 << 2) + this.colIndex].name;
                            this.targetItemId = GameMain.canvas.inventory.items[(this.detailIndex + this.pageIndex3 << 2) + this.colIndex].itemId;
                            this.pendingAction = 7;
                            SoundPlayer.getInstance().play(0x87);
                            return;
                        }
                        if (this.subCursor == 1) {
                            int index = (this.detailIndex + this.pageIndex3 << 2) + this.colIndex;
                            this.selectedItem = GameMain.canvas.inventory.items[index];
                            this.awaitingSelection = true;
                            GameMain.canvas.setState((byte) 0x2E, false);
                            return;
                        }
                        break;
                    default:
                        break;
                }
                return;
            }
            // 选中格有物品时进入子菜单
            if (GameMain.canvas.inventory.items[(this.detailIndex + this.pageIndex3 << 2) + this.colIndex] != null) {
                this.inSubMenu = true;
                return;
            }
        } else if (key == 1 || key == 8) {
            // 上
            if (this.inSubMenu) {
                if (this.subCursor == 0) {
                    this.subCursor = 0;
                    return;
                }
                --this.subCursor;
                return;
            }
            if (this.detailIndex == 0) {
                this.detailIndex = 0;
            } else {
                this.detailIndex--;
            }
            // The page moves together with the row, so pressing up also lowers pageIndex3 whenever
            // the row ends at 0, including when it was already 0. Both values feed the slot index,
            // so changing this changes which slot the later screens read.
            if (this.detailIndex == 0) {
                if (this.pageIndex3 == 0) {
                    this.pageIndex3 = 0;
                    return;
                }
                this.pageIndex3--;
                return;
            }
        } else if (key == 2 || key == 9) {
            // 下
            if (this.inSubMenu) {
                // subCursor is kept within 0..1, matching the two sub-options.
                if (this.subCursor == 1) {
                    this.subCursor = 1;
                    return;
                }
                ++this.subCursor;
                return;
            }
            if (this.detailIndex >= 3) {
                this.detailIndex = 3;
            } else {
                this.detailIndex++;
            }
            // Same coupling going down. Reaching or staying at row 3 raises pageIndex3, capped at
            // 2.
            if (this.detailIndex == 3) {
                if (this.pageIndex3 >= 2) {
                    this.pageIndex3 = 2;
                    return;
                }
                this.pageIndex3++;
                return;
            }
        } else if (key == 4 || key == 11) {
            // 右
            if (!this.inSubMenu) {
                ++this.colIndex;
                if (this.colIndex > 3) {
                    this.colIndex = 3;
                    return;
                }
            }
        } else if (key == 3 || key == 10) {
            // 左
            if (!this.inSubMenu) {
                --this.colIndex;
                if (this.colIndex < 0) {
                    this.colIndex = 0;
                    return;
                }
            }
        } else if (key == 7) {
            // 返回
            if (this.inSubMenu) {
                this.inSubMenu = false;
                return;
            }
            SoundPlayer.getInstance().play(25);
            SoundPlayer.getInstance().play(26);
            SoundPlayer.getInstance().play(34);
            GameMain.canvas.setState((byte) 41, false);
            GameMain.canvas.closeMenu();
            GameMain.restoreScene();
            this.inSubMenu = false;
            this.colIndex = 0;
            this.pageIndex3 = 0;
            this.detailIndex = 0;
            this.subCursor = 0;
        }
    }

    /**
     * Loads the icons and labels for the enhance screen. iconIds must hold at least itemCount3
     * entries. Modes other than 116 and 117 keep the labels set earlier.
     */
    public final void loadIcons() {
        // 加载背景图片
        ResourceLoader.createImage(ResourceLoader.loadEntry("/dl.ddt", "ResMenu_0.png"));
        // 加载物品图标
        itemIconImage = ResourceLoader.createImage(ResourceLoader.loadEntry("/iconIS.ddt", this.itemIconId + ".png"));
        // 加载第二个图标
        secondImage = ResourceLoader.createImage(ResourceLoader.loadEntry("/iconIS.ddt", this.materialIconId + ".png"));
        // 加载材料图标
        materialImages = new Image[this.itemCount3];
        for (int i = 0; i < this.itemCount3; i++) {
            materialImages[i] = ResourceLoader.createImage(ResourceLoader.loadEntry("/iconIS.ddt", this.iconIds[i] + ".png"));
        }

        // 设置标签文本
        switch (this.menuMode) {
            case 116:
                this.actionLabel = "还原石";
                this.buttonLabel = "装备升级";
                break;
            case 117:
                this.actionLabel = "幸运石";
                this.buttonLabel = "装备强化";
                break;
            default:
                break;
        }
    }

    /**
     * Draws the upgrade/enhance screen. scrollOffset must be below itemCount3, since it indexes
     * materialImages, itemNames and materialIcons2.
     */
    public final void paintEnhance(Graphics g) {
        GameScreen.sharedInstance().drawBackground(g, (byte) 0);  // 绘制背景
        GameScreen.sharedInstance().drawBorder(g);  // 绘制边框

        // 主面板：浅色背景面板
        drawTabFrame(g, 2, 25, 164, 88, 0, 0xEFEADD);
        // 灰色横条（道具名称栏）
        drawTabFrame(g, 6, 27, 158, 20, 0xEFEADD, 0xC9BC99);
        // "所需材料" 文字
        g.setColor(0);
        g.drawString("所需材料", 12, 49, 0);
        // 物品图标
        if(itemIconImage != null)
        {
            g.drawImage(itemIconImage, 8, 29, 0);
            // The name colour comes from the attribute count of the slot under the grid cursor.
            // The grid cursors must stay unchanged while this screen is open, or the wrong item is
            // coloured.
            g.setColor(qualityColor(GameMain.canvas.inventory.items[(this.detailIndex + this.pageIndex3 << 2) + this.colIndex].attributes.length));
            g.drawString(itemName, 26, 28, 0);
        }

        // 方框内物品图标
        drawTabFrame(g, 5, 81, 26, 30, 0xEFEADD, 0xC9BC99);
        // 灰色横条
        drawTabFrame(g, 30, 81, 103, 22, 0xEFEADD, 0xC9BC99);
        drawTabFrame(g, 30, 102, 103, 9, 0xEFEADD, 0xC9BC99);
        // 方框内物品图标
        g.drawImage(materialImages[scrollOffset], 11, 89, 0);
        // 方框内物品名称
        g.drawString(itemNames[scrollOffset], 34, 84, 0);
        // 数量
        GameScreen.sharedInstance().drawNumber(g, materialIcons2[scrollOffset][0], 69, 104, 0, 5, 5, 1);
        GameScreen.sharedInstance().drawNumber(g, materialIcons2[scrollOffset][1], 85, 104, 0, 5, 5, 1);
        g.setClip(79, 104, 4, 5);
        // The 4x5 clip at x 79 exposes only columns 40–43 of glyphImages[7], because the image is
        // drawn at x 39. That places one glyph slice between the two numbers.
        g.drawImage(GameMain.canvas.glyphImages[7], 39, 104, 0);
        // 恢复裁剪区域
        g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);

        // 右侧面板
        drawPanelFrame(g, 165, 26, 69, itemCount3, false, 1);
        // 下方面板
        drawTabFrame(g, 2, 112, 172, 74, 0, 0xEFEADD);
        // 根据菜单类型显示不同文本
        switch (this.menuMode) {
            case 116: // 装备升级
                // Drops 5 points per level: level 0 gives 50 and level 3 gives 35. It reaches 0 at
                // level 10 and is not clamped, so it is shown as computed.
                successRate = 50 - 5 * enhanceLevel;
                // Integer math. Let base = 100 - 100 / 2^L; the rate is base minus base *
                // countValue / 3^L. Multiplying before dividing keeps the small stone count from
                // truncating to zero. If power(a, b) returns a to the b, level 2 with 3 stones
                // gives base 100 - 25 = 75, then 75 - 225 / 9 = 50. Level 0 always gives 0.
                restoreRate = 100 - 100 / power(2, enhanceLevel) - (100 - 100 / power(2, enhanceLevel)) * this.countValue / power(3, enhanceLevel);
                g.drawString("成功率：", 14, 116, 0);
                g.drawString(String.valueOf(successRate), 63, 116, 0);
                g.drawString("%", 78, 116, 0);
                g.drawString("还原率：", 99, 116, 0);
                g.drawString(String.valueOf(restoreRate), 148, 116, 0);
                g.drawString("%", 160, 116, 0);
                g.drawImage(backgroundImage2, 6, 67, 0);
                g.setColor(0);
                g.drawString(String.valueOf(cost), 50, 66, 0);
                break;
            case 117:   // 装备强化
                g.setColor(0);
                // The +1 keeps the divisor above zero when both countValue and enhanceLevel are 0.
                // At level 0 with no stones the rate is 9 * 10 = 90. At level 2 with 10 stones it
                // is 7 * 8 + 14 * 10 / 111 = 56 + 1 = 57.
                successRate = 1 * (9 - enhanceLevel) * (10 - enhanceLevel) + (10 + 2 * enhanceLevel) * this.countValue / (this.countValue + 50 * enhanceLevel + 1);
                g.drawString("成功率：", 14, 116, 0);
                g.drawString(String.valueOf(successRate), 63, 116, 0);
                g.drawString("%", 78, 116, 0);
                g.drawString("强化等级：", 99, 116, 0);
                g.drawString(String.valueOf(enhanceLevel), 158, 116, 0);
                break;
            default:
                break;
        }
        // 按钮背景（选中的 / 未选中的）
        for (int i = 0; i < 2; i++) {
            // The selected button gets the gold fill and white text; the other uses the plain
            // panel colours.
            if (i == buttonIndex) {
                drawTabFrame(g, 5 + i * 84, 133, 82, 20, 0x00FFFFFF, 0xC38E04);
            } else {
                drawTabFrame(g, 5 + i * 84, 133, 82, 20, 0xEFEADD, 0xC9BC99);
            }
        }
        if (buttonIndex == 0) {
            g.setColor(0x00FFFFFF);
            g.drawString(buttonLabel, 15, 135, 0);
            g.setColor(0);
            g.drawString("添加材料", 99, 135, 0);
        }
        if (buttonIndex == 1) {
            g.setColor(0);
            g.drawString(buttonLabel, 15, 135, 0);
            g.setColor(0x00FFFFFF);
            g.drawString("添加材料", 99, 135, 0);
        }
        g.setColor(0);
        // 方框内物品图标
        drawTabFrame(g, 5, 153, 26, 30, 0xEFEADD, 0xC9BC99);
        // 灰色横条
        drawTabFrame(g, 30, 153, 103, 22, 0xEFEADD, 0xC9BC99);
        drawTabFrame(g, 30, 174, 103, 9, 0xEFEADD, 0xC9BC99);
        // 方框内道具图标
        g.drawImage(secondImage, 10, 160, 0);
        g.drawString(actionLabel, 58, 156, 0);
        // 数量
        GameScreen.sharedInstance().drawNumber(g, countValue, 78, 176, 0, 5, 5, 1);

        // 确认框
        if (confirmOpen2) {
            // The confirmation box is drawn last so it covers the panels beneath it.
            drawTabFrame(g, 5, 47, 166, 116, 0, 0x8B7E61);
            // 是/否 按钮背景
            for (int i = 0; i < 2; i++) {
                if (yesNoIndex == i) {
                    drawTabFrame(g, 15 + i * 79, 136, 68, 20, 0, 0xC38E04);
                } else {
                    drawTabFrame(g, 15 + i * 79, 136, 68, 20, 0, 0xC9BC99);
                }
            }
            if (yesNoIndex == 0) {
                g.setColor(0x00FFFFFF);
                g.drawString("是", 39, 139, 0);
                g.setColor(0);
                g.drawString("否", 120, 139, 0);
            }
            if (yesNoIndex == 1) {
                g.setColor(0);
                g.drawString("是", 39, 139, 0);
                g.setColor(0x00FFFFFF);
                g.drawString("否", 120, 139, 0);
            }
            // 确认提示文本
            g.setColor(0);
            switch (this.menuMode) {
                case 116: // 装备升级
                    // Anchor 17 is Graphics.HCENTER | Graphics.TOP, so each line is centred on the
                    // screen.
                    g.drawString("此次升级有" + successRate + "%的成", (GameMain.screenWidth / 2), 54, 17);
                    g.drawString("功率，升级失败时有", (GameMain.screenWidth / 2), 72, 17);
                    g.drawString(restoreRate + "%几率变为白色。", (GameMain.screenWidth / 2), 90, 17);
                    g.drawString("您确定要升级吗？", (GameMain.screenWidth / 2), 108, 17);
                    break;
                case 117:  // 装备强化
                    g.drawString("此次强化有" + successRate + "%的成", (GameMain.screenWidth / 2), 54, 17);
                    g.drawString("功率，强化失败时强", (GameMain.screenWidth / 2), 72, 17);
                    g.drawString("化等级会-1。您确定", (GameMain.screenWidth / 2), 90, 17);
                    g.drawString("要强化吗？", (GameMain.screenWidth / 2), 108, 17);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Key handler for the upgrade/enhance screen. The checks are separate ifs, but the key codes
     * do not overlap, so at most one runs per press.
     */
    public final void handleEnhanceKey(int key) {

        // 确认
        if (key == 5 || key == 12 || key == 6) {
            if (!this.confirmOpen2) {
                // Button 0 opens the confirmation dialog. Button 1 jumps to the material screen:
                // state 121 for mode 116, 123 for mode 117.
                if(this.buttonIndex == 0)
                    this.confirmOpen2 = true;
                if(this.buttonIndex == 1){
                    switch (this.menuMode)
                    {
                        case 116:
                            GameMain.canvas.setState((byte)121, false);
                            break;

                        case 117:
                            GameMain.canvas.setState((byte)123, false);
                            break;

                        default:
                            break;
                    }
                }

            } else {
                // While the dialog is open, left and right move yesNoIndex only. buttonIndex keeps
                // the value it had when the dialog was opened.
                if (this.buttonIndex == 0) {
                    if(this.yesNoIndex == 0){
                        switch (this.menuMode){
                            case 116:
                                this.pendingAction = 2;
                                break;

                            case 117:
                                this.pendingAction = 4;
                                break;

                            default:
                                break;
                        }
                        SoundPlayer.getInstance().play(0x87);
                        this.confirmOpen2 = false;
                        this.yesNoIndex = 0;
                        this.countValue = 0;
                        this.buttonIndex = 0;
                    }
                    if(this.yesNoIndex == 1){
                        this.confirmOpen2 = false;
                        this.yesNoIndex = 0;
                        this.countValue = 0;
                        this.buttonIndex = 0;
                    }
                }
                if(this.buttonIndex == 1){
                    switch (this.menuMode){
                        case 116:
                            GameMain.canvas.setState((byte)121, false);
                            break;

                        case 117:
                            GameMain.canvas.setState((byte)123, false);
                            break;

                        default:
                            break;
                    }
                }
                // This runs after both 是 and 否, so either answer returns to state 41 and clears
                // the stone count.
                GameMain.canvas.setState((byte)41, false);
                this.countValue = 0;
            }
        }

        // 上
        if (key == 1 || key == 8) {
            // Up and down scroll the material list even while the dialog is open. The list is
            // clamped to 0..itemCount3 - 1.
            if(this.scrollOffset == 0){
                this.scrollOffset = 0;
            }else{
                this.scrollOffset -- ;
            }

        }
        // 下
        if (key == 2 || key == 9) {
            if(this.scrollOffset == itemCount3 - 1){
                this.scrollOffset = this.itemCount3 - 1;
            }else {
                this.scrollOffset ++;
            }
        }
        // 右
        if (key == 4 || key == 11) {
            if (this.confirmOpen2) {
                if (this.yesNoIndex == 1) {
                    this.yesNoIndex = 1;
                } else {
                    this.yesNoIndex ++;
                }
            } else {
                if (this.buttonIndex == 1) {
                    this.buttonIndex = 1;
                } else {
                    this.buttonIndex ++;
                }
            }
        }
        // 左
        if (key == 3 || key == 10) {
            if (this.confirmOpen2) {
                if (this.yesNoIndex == 0) {
                    this.yesNoIndex = 0;
                } else {
                    this.yesNoIndex --;
                }
            } else {
                if (this.buttonIndex == 0) {
                    this.buttonIndex = 0;
                } else {
                    this.buttonIndex --;
                }
            }
        }

        // 返回
        if (key == 7) {
            // Back first closes the dialog. Otherwise it leaves to state 41 and resets the grid
            // cursors too, so the grid reopens on the first slot.
            if (this.confirmOpen2) {
                this.confirmOpen2 = false;
                return;
            }
            GameMain.canvas.setState((byte)41, false);
            this.buttonIndex = 0;
            this.yesNoIndex = 0;
            this.confirmOpen2 = false;
            this.countValue = 0;
            this.detailIndex = 0;
            this.pageIndex3 = 0;
            this.colIndex = 0;
            this.scrollOffset = 0;
        }
    }

    /**
     * Reforge screen needs only the item icon, the stone icon and its label.
     */
    public final void loadPearlIcons() {
        itemIconImage = ResourceLoader.createImage(ResourceLoader.loadEntry("/iconIS.ddt", this.itemIconId + ".png"));
        secondImage = ResourceLoader.createImage(ResourceLoader.loadEntry("/iconIS.ddt", this.materialIconId + ".png"));
        actionLabel = "混沌珠";
    }

    /**
     * Draws the reforge screen. There is only one action button, so it is always drawn as
     * selected.
     */
    public final void paintReforge(Graphics g) {
        GameScreen.sharedInstance().drawBackground(g, (byte) 0);  // 绘制背景
        GameScreen.sharedInstance().drawBorder(g);  // 绘制边框

        // 主面板：浅色背景面板
        drawTabFrame(g, 2, 25, 172, 88, 0, 0xEFEADD);
        // 灰色横条（道具名称栏）
        drawTabFrame(g, 6, 27, 158, 20, 0xEFEADD, 0xC9BC99);

        // 下方面板
        drawTabFrame(g, 2, 112, 172, 74, 0, 0xEFEADD);
        // 物品图标
        if(itemIconImage != null)
        {
            g.drawImage(itemIconImage, 8, 29, 0);
            g.setColor(qualityColor(GameMain.canvas.inventory.items[(this.detailIndex + this.pageIndex3 << 2) + this.colIndex].attributes.length));
            g.drawString(itemName, 26, 28, 0);
        }

        // 按钮背景
        drawTabFrame(g, 5, 133, 82, 20, 0x00FFFFFF, 0xC38E04);
        // 按钮文字
        g.drawString("装备重铸", 15, 135, 0);

        // 方框内物品图标
        drawTabFrame(g, 5, 153, 26, 30, 0xEFEADD, 0xC9BC99);
        // 灰色横条
        drawTabFrame(g, 30, 153, 103, 22, 0xEFEADD, 0xC9BC99);
        drawTabFrame(g, 30, 174, 103, 9, 0xEFEADD, 0xC9BC99);
        // 方框内道具图标
        g.drawImage(secondImage, 10, 160, 0);
        g.drawString(actionLabel, 58, 156, 0);
        // 数量
        GameScreen.sharedInstance().drawNumber(g, 1, 78, 176, 0, 5, 5, 1);
        GameScreen.sharedInstance().drawNumber(g, this.stoneCount, 94, 176, 0, 5, 5, 1);
        g.setClip(88, 176, 4, 5);
        // Same technique as the enhance screen. The clip at x 88 with the image at x 48 exposes
        // columns 40–43 of glyphImages[10] between the two counts.
        g.drawImage(GameMain.canvas.glyphImages[10], 48, 176, 0);
        // 恢复裁剪区域
        g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);

        // 确认框
        if (this.confirmOpen2) {
            drawTabFrame(g, 5, 47, 166, 116, 0, 0x8B7E61);
            // 是/否 按钮背景
            for (int i = 0; i < 2; i++) {
                // In this dialog buttonIndex doubles as the yes/no choice (0 = 是, 1 = 否). The
                // enhance screen keeps a separate yesNoIndex instead.
                if (this.buttonIndex == i) {
                    drawTabFrame(g, 15 + i * 79, 136, 68, 20, 0, 0xC38E04);
                } else {
                    drawTabFrame(g, 15 + i * 79, 136, 68, 20, 0, 0xC9BC99);
                }
            }
            if (this.buttonIndex == 0) {
                g.setColor(0x00FFFFFF);
                g.drawString("是", 39, 139, 0);
                g.setColor(0);
                g.drawString("否", 120, 139, 0);
            }
            if (this.buttonIndex == 1) {
                g.setColor(0);
                g.drawString("是", 39, 139, 0);
                g.setColor(0x00FFFFFF);
                g.drawString("否", 120, 139, 0);
            }
            // 确认提示文本
            g.setColor(0);
            switch (this.menuMode) {
                case 118: // 装备完全重铸
                    g.drawString("完全重铸会重新生成", (GameMain.screenWidth / 2), 54, 17);
                    g.drawString("装备的附加属性及其", (GameMain.screenWidth / 2), 72, 17);
                    g.drawString("属性值。您确定要完", (GameMain.screenWidth / 2), 90, 17);
                    g.drawString("全重铸吗？", (GameMain.screenWidth / 2), 108, 17);
                    break;
                case 119: // 装备部分重铸
                    g.drawString("部分重铸会重新生成", (GameMain.screenWidth / 2), 54, 17);
                    g.drawString("现有附加属性的属性", (GameMain.screenWidth / 2), 72, 17);
                    g.drawString("值。您确定要部分重", (GameMain.screenWidth / 2), 90, 17);
                    g.drawString("铸吗？", (GameMain.screenWidth / 2), 108, 17);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Key handler for the reforge screen. The first confirm opens the dialog and the second acts
     * on the current choice.
     */
    public final void handleReforgeKey(int key) {

        // 确认
        if (key == 5 || key == 12 || key == 6) {
            if (!this.confirmOpen2) {
                this.confirmOpen2 = true;
            } else {
                // 是 records the operation and leaves to state 41. 否 only closes the dialog and
                // stays on this screen.
                if (this.buttonIndex == 0) {
                    switch (menuMode){
                        case 119:
                            this.pendingAction = 8;
                            break;

                        case 118:
                            this.pendingAction = 6;
                            break;

                        default:
                            break;
                    }

                    SoundPlayer.getInstance().play(0x87);
                    GameMain.canvas.setState((byte)41, false);
                    this.confirmOpen2 = false;
                    this.buttonIndex = 0;
                }
                if(this.buttonIndex == 1){
                    this.confirmOpen2 = false;
                    this.buttonIndex = 0;
                }
            }
        }

        // 右
        if (key == 4 || key == 11) {
            // Outside the dialog this also moves buttonIndex. The dialog then opens with whichever
            // choice was left selected.
            if (this.buttonIndex == 1) {
                this.buttonIndex = 1;
            } else {
                this.buttonIndex ++;
            }
        }
        // 左
        if (key == 3 || key == 10) {
            if (this.buttonIndex == 0) {
                this.buttonIndex = 0;
            } else {
                this.buttonIndex --;
            }
        }

        // 返回
        if (key == 7) {
            // Back closes an open dialog before it leaves the screen.
            if (this.confirmOpen2) {
                this.confirmOpen2 = false;
                return;
            }
            GameMain.canvas.setState((byte)41, false);
            this.buttonIndex = 0;
            this.confirmOpen2 = false;
        }
    }
}
