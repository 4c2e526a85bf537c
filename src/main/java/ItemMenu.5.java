import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemMenu {

    public static int activeCount = 0;

    public String label;

    public long timestamp;

    /*个性签名文本行*/
    private String[] lines = null;

    /*0 为购买，其他为出售*/
    public int selectedIndex = -1;

    private Image backgroundImage = null;

    private String[] labels = null;

    public int pageIndex2 = 0;

    /* 背景颜色 */
    public int lightColor = 15723229;

    /* 菜单边框颜色 */
    private int borderColor = 14142379;

    /* 文本信息颜色 */
    public int messageColor = 0;

    /* 光标颜色 */
    public int highlightColor = 12815876;

    /* 标签和标题栏颜色 */
    public int headerColor = 11966568;

    /* 外框颜色 */
    public int frameColor = 1050113;

    /*物品详情头部*/
    Item selectedItem = null;

    /*物品选择项*/
    public int cursor = 0;

    /*子项目索引*/
    private int subCursor = 0;

    /*分页索引*/
    public int pageIndex3 = 0;

    /*菜单模式*/
    public int mode = 0;

    /*标签索引*/
    public int activeTab = 1;

    /*焦点索引*/
    public int focusIndex = -1;

    /* 购买菜单背景图片 */
    private Image bgImage = null;

    /* 出售菜单图片 */
    private Image sellMenuImage = null;

    /* 回购菜单图片 */
    private Image resMenuImage = null;

    private Image[] iconImages2 = null;

    private Image[] attrIcons = null;

    private Image[] equippedIcons = null;

    private Image badgeOwned = null;

    public Menu[] entries3 = null;

    /* 物品名称显示 */
    private String[] itemNames2 = {"aaaa11111", "bbbb11111", "cccc11111", "dddd1111", "eeeee11111"};

    /* 物品提示 */
    private String[] itemTips = {"aaaa2222", "bbbb2222", "cccc2222", "dddd2222", "eeeee22222"};

    private String[] itemTitles = {"aaaa", "bbbb", "cccc", "dddd", "eeeee"};

    /*物品单价*/
    private int[] itemPrices = {1000, 2000, 3000, 4000, 5000};

    /*物品拥有数量*/
    private short[] itemValues = {5, 5, 5, 5, 5};

    /*交易数量*/
    private short[] itemStock = {1, 1, 1, 1, 1};

    int counter = 0;

    private String noteText = "";

    public short[] attrIconIds = null;
    public short[] equippedInTab2 = null;
    public long[] itemIds = null;
    /*部位坐标*/
    private int[][] slotPositions2 = null;

    /**
     * Width of one wide character in the default font, measured once per instance.
     */
    private int wideCharWidth = Font.getDefaultFont().charWidth('宽');
    private boolean inSubMenu = false;

    /*列间距*/
    private int cellSpacingX = 20;
    /*行间距*/
    private int cellHeight = 20;
    /*部位起始坐标*/
    private int gridX = 9;
    private int gridY = 54;

    /*子项菜单*/
    private String[] confirmOptions = null;

    /*列标题*/
    private String[] columnHeaders = null;

    private String[] text3 = null;

    /*个性签名*/
    public String signature = "";

    /*物品详情描述*/
    private String[] descriptionLines = null;

    boolean shown = false;

    public short extraState;

    public byte selectedSlot;

    private Image cursorImage;

    /**
     * Draws the detail page for selectedItem. Requirement lines turn red when the player misses
     * the level, job or gender. Type 5 and subType 16 show level and job, subType 0 shows only the
     * description, and other subtypes show level and gender. The stat block starts at y 99.
     */
    public final void drawItemDetail(Graphics g) {
        g.setColor(lightColor);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        drawTabFrame(g, 2, 17 + 9, 171, 161, frameColor, lightColor);
        drawTabFrame(g, 2, 17 + 9, 171, 18, frameColor, 0xc9bc99);

        //绘制滚动条
        drawScrollBar(g, 162, 36 + 7, 124, 2, true, 20);

        g.setColor(0xffffff);
        if (selectedItem != null) {
            g.drawImage(selectedItem.getIcon(), 5, 28, Graphics.LEFT | Graphics.TOP);
            //绘制物品名称
            g.setColor(getRarityColor(selectedItem.attributes.length));
            g.drawString(selectedItem.name, 10 + selectedItem.getIcon().getWidth(), 28, Graphics.LEFT | Graphics.TOP);

            //绘制需求信息区域
            drawTabFrame(g, 5, 45, 156, 50, borderColor, borderColor);
            g.setColor(0x000000);
            //物品标识
            int itemFlag = selectedItem.type;
            //判断物品标识，绘制不同信息
            if (itemFlag == 5) {
                g.setColor(GameCanvas.keyHandler.player.level >= selectedItem.level ? 0x000000 : 0xff0000);
                g.drawString("需要等级： " + selectedItem.level, 8, 45, Graphics.LEFT | Graphics.TOP);

                if (selectedItem.job != 0) {
                    g.setColor(GameCanvas.keyHandler.player.job == (selectedItem.job) ? 0x000000 : 0xff0000);
                }

                g.drawString("需要职业： " + getJobName(selectedItem.job), 8, 45 + 15, Graphics.LEFT | Graphics.TOP);

                g.setColor(0x000000);
                g.drawString("需要性别： 无", 8, 45 + 31, Graphics.LEFT | Graphics.TOP);
            } else {
                if (selectedItem.subType == 16) {
                    if (selectedItem.job != 0) {
                        g.setColor(GameCanvas.keyHandler.player.job == (selectedItem.job) ? 0x000000 : 0xff0000);
                    }
                    g.setColor(GameCanvas.keyHandler.player.level >= selectedItem.level ? 0x000000 : 0xff0000);
                    g.drawString("需要等级： " + selectedItem.level, 8, 45, Graphics.LEFT | Graphics.TOP);
                    g.drawString("需要职业： " + getJobName(selectedItem.job), 8, 45 + 15, Graphics.LEFT | Graphics.TOP);
                    g.setColor(0x000000);
                    g.drawString("需要性别： 无", 8, 45 + 31, Graphics.LEFT | Graphics.TOP);
                } else if (selectedItem.subType == 0) {
                    if (selectedItem.description != null) {
                        // A description longer than 7 characters wraps once. The first 7
                        // characters go at y 42 and the rest at y 59. A 10-character text gives 7
                        // + 3.
                        if (selectedItem.description.length() > 7) {
                            g.drawSubstring(selectedItem.description, 0, 7, 8, 42, 0);
                            g.drawSubstring(selectedItem.description, 7, selectedItem.description.length() - 7, 8, 42 + 17, 0);
                        } else {
                            g.drawString(selectedItem.description, 8, 42, 0);
                        }
                    }
                } else {
                    if (selectedItem.gender != 0) {
                        g.setColor(GameCanvas.keyHandler.player.gender == (selectedItem.gender) ? 0x000000 : 0xff0000);
                    }
                    g.setColor(GameCanvas.keyHandler.player.level >= selectedItem.level ? 0x000000 : 0xff0000);
                    g.drawString("需要等级： " + selectedItem.level, 8, 45, Graphics.LEFT | Graphics.TOP);
                    g.setColor(0x000000);
                    g.drawString("需要职业：无 ", 8, 45 + 15, Graphics.LEFT | Graphics.TOP);
                    //判断性别显示
                    String s3 = "";

                    // Gender 0 means no requirement and shows nothing after the label.
                    switch (selectedItem.gender) {
                        case 0:
                            s3 = "";
                            break;
                        case 1:
                            s3 = "男";
                            break;
                        case 2:
                            s3 = "女";
                            break;
                        default:
                            break;
                    }
                    g.drawString("需要性别： " + s3, 8, 45 + 15 + 16, Graphics.LEFT | Graphics.TOP);
                }

                // height0 and row agree: 45 + 54 = 99 = 31 + 4 * 17. When defense is drawn, row
                // becomes 5, so magic defense lands one line lower at 31 + 5 * 17 = 116. The
                // attribute frames then continue from row.
                int height0 = 45 + 54;
                //属性行号
                byte row = 4;
                //判断显示不同职业物品的攻击力信息
                if (selectedItem.job != 1 && selectedItem.job != 3) {
                    if (selectedItem.job == 2) {
                        drawTabFrame(g, 6, height0, 68, 15, borderColor, borderColor);
                        g.setColor(0x000000);
                        g.drawString("魔法攻击    +" + selectedItem.magicAttack, 8, height0 + 3, Graphics.LEFT | Graphics.TOP);
                    } else {
                        if (selectedItem.defense > 0) {
                            drawTabFrame(g, 6, height0, 38, 15, borderColor, borderColor);
                            g.setColor(0x000000);
                            g.drawString("防御    +" + selectedItem.defense, 8, height0 + 3, Graphics.LEFT | Graphics.TOP);
                            row = 5;
                        }

                        if (selectedItem.magicDefense > 0) {
                            drawTabFrame(g, 6, 31 + row * 17, 68, 15, borderColor, borderColor);
                            g.setColor(0x000000);
                            g.drawString("魔法防御    +" + selectedItem.magicDefense, 8, 31 + row * 17 + 3, Graphics.LEFT | Graphics.TOP);
                            row++;
                        }
                    }
                } else {
                    drawTabFrame(g, 6, height0, 38, 15, borderColor, borderColor);
                    g.setColor(0x000000);
                    g.drawString("攻击    +" + selectedItem.attack, 8, height0 + 3, Graphics.LEFT | Graphics.TOP);
                }
                if (selectedItem.attributes.length != 0) {
                    //绘制附加属性
                    for (int k = 0; k < selectedItem.attributes.length; k++) {
                        // Frame width is 16 px per character of the attribute name, so "魔防" gets 2
                        // << 4 = 32.
                        drawTabFrame(g, 6, 30 + 17 * (row + k), getAttrName(selectedItem.attributes[k][0]).length() << 4, 16, borderColor, borderColor);
                        g.setColor(getRarityColor(selectedItem.attributes.length));
                        g.drawString(getAttrName(selectedItem.attributes[k][0]) + "    +" + selectedItem.attributes[k][1], 8, 32 + 17 * (k + 5) + 2, Graphics.LEFT | Graphics.TOP);
                    }
                }
            }
        }
        Hud hud = Hud.getInstance();
        hud.drawHud(g, (byte) 2);
    }

    /*初始化物品详情*/
    public final void prepareDetail() {
        // The description is wrapped into lines before the icon is loaded. descriptionLines is
        // cleared again by clearSelection.
        descriptionLines = Utils.wrapText(16, selectedItem.description, 144);

        if (selectedItem != null) {
            selectedItem.loadIcon();
        }
    }

    /*清空物品详情*/
    public final void clearSelection() {
        // After this, drawItemDetail draws only the frames, the scroll bar and the HUD.
        selectedItem = null;
        descriptionLines = null;
    }

    /**
     * Job codes 1 to 3 have names. Code 0 and unknown codes give an empty string.
     */
    private static String getJobName(int job) {
        String result = "";

        switch (job) {
            case 1:
                result = "战士";
                break;
            case 2:
                result = "法师";
                break;
            case 3:
                result = "弓箭手";
                break;
            case 0:
                result = "";
                break;
            default:
                break;
        }

        return result;
    }

    /* 按附加属性个数取颜色 */
    private static int getRarityColor(int rarity) {
        // The colour depends on how many extra attributes an item has, from 0 to 5. Any other
        // count returns 0, which is black.
        int color = 0;
        switch (rarity) {
            case 0:
                color = 0xffffff;//白色
                break;
            case 1:
                color = 0x35ae00;//绿色
                break;
            case 2:
                color = 0x248be2;//蓝色
                break;
            case 3:
                color = 0xbd01ce;//紫色
                break;
            case 4:
                color = 0xd00500;//红色
                break;
            case 5:
                color = 0xc66200;//橙色
                break;
            default:
                break;
        }
        return color;
    }

    /**
     * Attribute ids 2 to 12 have names. Any other id gives an empty string, so its frame width
     * becomes 0.
     */
    private static String getAttrName(int attr) {
        String result = "";
        switch (attr) {
            case 2:
                result = "最小攻击";
                break;
            case 3:
                result = "最大攻击";
                break;
            case 4:
                result = "防御";
                break;
            case 5:
                result = "最小魔攻";
                break;
            case 6:
                result = "最大魔攻";
                break;
            case 7:
                result = "魔防";
                break;
            case 8:
                result = "命中率";
                break;
            case 9:
                result = "回避率";
                break;
            case 10:
                result = "暴击率";
                break;
            case 11:
                result = "最大生命值";
                break;
            case 12:
                result = "最大法力值";
                break;
            default:
                break;
        }
        return result;
    }

    /*初始化商店菜单界面*/
    public final void initMenu() {
        // The three images load together only while bgImage is null. releaseResources3 clears
        // them, so the next call reloads them.
        if (bgImage == null) {
            bgImage = Utils.createImage(Utils.readEntry("/dl.ddt", "BuyMenu_01.png"));
            resMenuImage = Utils.createImage(Utils.readEntry("/dl.ddt", "ResMenu_G.png"));
            sellMenuImage = Utils.createImage(Utils.readEntry("/dl.ddt", "SellMenu_01.png"));
        }
        // Rebuilds the per-item arrays from Hud itemDefs, one slot per definition. When itemDefs
        // is null, the earlier arrays stay as they are.
        if (Hud.getInstance().itemDefs != null) {
            Item[] item = null;
            selectedSlot = 0;
            int i = Hud.getInstance().itemDefs.length;//物品列表
            itemTitles = new String[i];
            itemNames2 = new String[i];
            itemTips = new String[i];
            itemPrices = new int[i];
            itemValues = new short[i];
            // itemStock is the same array object as Hud itemCounts, not a copy. Counts written
            // through either name are seen by both.
            itemStock = Hud.getInstance().itemCounts;
            for (int j = 0; j < i; j++) {
                item = Hud.getInstance().itemDefs;
                itemTitles[j] = (item)[j].name;
                itemNames2[j] = (item)[j].name;
                itemTips[j] = (item)[j].description;
                // selectedIndex 0 is buy mode: it shows the buy price and the player's owned
                // count. Any other value shows the sell price and the item's own quantity.
                itemPrices[j] = selectedIndex == 0 ? (int)((item)[j]).buyPrice : (int)((item)[j]).sellPrice;
                itemValues[j] = (short) (selectedIndex == 0 ? GameCanvas.keyHandler.player.getItemCount(((item)[j]).id) : (int)((item)[j]).quantity);
            }
        }
        // confirmOptions and columnHeaders must be set here before drawTradeList runs, because it
        // indexes both without a null check.
        if (selectedIndex == 0) {
            confirmOptions = new String[]{
                    "购买道具", "输入数量", "查  看"
            };
            columnHeaders = new String[]{
                    "道具", "单价", "购买", "拥有"
            };
        } else {
            confirmOptions = new String[]{
                    "出售道具", "出售数量", "查  看"
            };
            columnHeaders = new String[]{
                    "道具", "单价", "出售", "拥有"
            };
        }
    }

    /*刷新物品库存*/
    public final void refreshStock() {
        // Expects Hud itemDefs to be non-null and itemValues to have at least that many slots, as
        // set by initMenu.
        Item[] item = null;
        int i = Hud.getInstance().itemDefs.length;
        itemStock = Hud.getInstance().itemCounts;
        for (int j = 0; j < i; j++) {
            item = Hud.getInstance().itemDefs;
            // Zeroes every pending trade count. The array is stored back into Hud and tradeTotal
            // is reset, so the list and the total start over together.
            itemStock[j] = 0;
            itemValues[j] = (short) (selectedIndex == 0 ? GameCanvas.keyHandler.player.getItemCount(((item)[j]).id) : (int)((item)[j]).quantity);
        }
        Hud.getInstance().itemCounts = itemStock;
        Hud.getInstance().backpackCount = GameCanvas.keyHandler.player.getUsedSlotCount();
        Hud.getInstance().tradeTotal = 0;
    }

    /*释放商店菜单资源*/
    public final void releaseResources3() {
        // Drops the shop arrays and images. initMenu must run again before the next drawTradeList.
        this.itemTitles = null;
        this.itemNames2 = null;
        this.itemTips = null;
        this.itemPrices = null;
        this.itemStock = null;
        this.itemValues = null;

        this.confirmOptions = null;
        columnHeaders = null;
        this.bgImage = null;
        this.resMenuImage = null;
        this.sellMenuImage = null;
    }

    /*物品列表*/
    public final void drawTradeList(Graphics graphics) {
        // Draws the shop list, which shows five rows starting at item pageIndex3. The list box is
        // centred in the space left between a 23 px top and a 20 px bottom. With a 208 px screen,
        // i = 23 + ((208 - 23 - 20 - 161) >> 1) = 25.
        graphics.setColor(lightColor);
        graphics.fillRect(0, 23 + 1, GameCanvas.screenWidth, GameCanvas.screenHeight - 23 - 20);// 最上面
        // 列表框y坐标
        int i = 23 + ((GameCanvas.screenHeight - 23 - 20 - 161) >> 1);
        // 字体偏移
        int j = GameCanvas.screenHeight > 208 ? 1 : 3;

        // Text sits 1 px lower than the frame on screens taller than 208 px, and 3 px lower
        // otherwise (j).
        drawTabFrame(graphics,
                2,
                i,
                GameCanvas.screenWidth - 4,
                161,
                frameColor,
                lightColor); // 白框
        drawTabFrame(graphics,
                2,
                i,
                GameCanvas.screenWidth - 4,
                19,
                frameColor,
                headerColor); // 标题栏

        // 道具
        graphics.setColor(0);
        graphics.drawString(columnHeaders[0], 8, i + j, 0);
        // 单价
        graphics.drawString(columnHeaders[1], 47, i + j, 0);
        // 数量
        graphics.drawString(columnHeaders[2], 84, i + j, 0);
        // 拥有
        graphics.drawString(columnHeaders[3], 137, i + j, 0);

        // 画item框
        for (int k = 0; k < 5; k++) {
            // item
            drawTabFrame(graphics,
                    3,
                    i + 18 + 1 + k * 19,
                    34,
                    18,
                    16777215,
                    13221017);
            // 单价
            drawTabFrame(graphics,
                    3 + 33,
                    i + 18 + 1 + k * 19,
                    48,
                    18,
                    16777215,
                    13221017);
            // 数量
            drawTabFrame(graphics,
                    3 + 80,
                    i + 18 + 1 + k * 19,
                    52,
                    18,
                    16777215,
                    13221017);
            // 拥有
            drawTabFrame(graphics,
                    3 + 131,
                    i + 18 + 1 + k * 19,
                    30,
                    18,
                    16777215,
                    13221017);
        }

        // Row k of the list starts at i + 19 + k * 19, so the highlight for cursor 2 starts at i +
        // 58.
        drawTabFrame(graphics,
                3,
                i + 20 + cursor * 19,
                161,
                18,
                16777215,
                highlightColor);

        // 每行绘制数量栏两侧图标
        for (int l = 0; l < 5; l++) {
            graphics.drawImage(bgImage,
                    91,
                    i + 5 + 20 + l * 19,
                    0);
            graphics.drawRegion(bgImage,
                    0,
                    0,
                    5,
                    7,
                    2,
                    120,
                    i + 5 + 20 + l * 19,
                    0);
        }

        // 选中行的列分隔线
        graphics.setColor(0xffffff);

        graphics.drawLine(36, i + 1 + 20 + cursor * 19, 36, i + 36 + cursor * 19);
        graphics.drawLine(83, i + 1 + 20 + cursor * 19, 83, i + 36 + cursor * 19);
        graphics.drawLine(134, i + 1 + 20 + cursor * 19, 134, i + 36 + cursor * 19);

        //设置物品显示,绘制商店可用物品
        int color = 0;
        if (itemTitles != null && itemTitles.length > 0) {
            graphics.setColor(0x000000);
            Item[] items = Hud.getInstance().itemDefs;
            // 商店物品图片
            int m = 5;
            // m is the smaller of 5 and the number of items, so short lists draw only their own
            // rows.
            if (itemTitles.length > 5) {
                m = 5;
            } else {
                m = itemTitles.length;
            }
            // n + pageIndex3 must stay below the length of itemDefs and of the price, stock and
            // value arrays.
            for (int n = 0; n < m; n++) {
                // Icons are loaded on first draw and stored back into Hud itemDefs, so later
                // frames reuse them.
                if (items[n + pageIndex3].getIcon() == null) {
                    items[n + pageIndex3].loadIcon();
                    (Hud.getInstance()).itemDefs[n + pageIndex3] = items[n + pageIndex3];
                }

                graphics.drawImage(items[n + pageIndex3].getIcon(),
                        19,
                        i + 20 + n * 19 + j,
                        Graphics.TOP | Graphics.HCENTER);
                graphics.drawString(String.valueOf(itemPrices[n + pageIndex3]),
                        59,
                        i + 20 + n * 19 + j,
                        Graphics.TOP | Graphics.HCENTER);
                graphics.drawString(String.valueOf(itemStock[n + pageIndex3]),
                        108,
                        i + 20 + n * 19 + j,
                        Graphics.TOP | Graphics.HCENTER);
                graphics.drawString(String.valueOf(this.itemValues[n + pageIndex3]),
                        148,
                        i + 20 + n * 19 + j,
                        Graphics.TOP | Graphics.HCENTER);

                drawTabFrame(graphics, 3,
                        i + 128,
                        170,
                        16,
                        16777215,
                        13221017);
                drawTabFrame(graphics, 3,
                        i + 128 + 1 + 14,
                        170,
                        16,
                        16777215,
                        14142379);

                color = 0xffffff;
                if (items[n + pageIndex3].attributes != null) {
                    color = getRarityColor((items[n + pageIndex3].attributes).length);
                }

                graphics.setColor(color);
                graphics.drawString(itemNames2[getAbsoluteIndex()],
                        8,
                        i + 20 + 106 + 1 + j,
                        Graphics.TOP | Graphics.LEFT);
            }

            // The scroll range is the number of items beyond the first five.
            drawScrollBar(graphics,
                    164,
                    1 + (i + 17),
                    76,
                    (items.length - 5),
                    items.length <= 5,
                    1);
        }

        // 底部信息栏
        graphics.setColor(0xffffff);
        drawTabFrame(graphics,
                3,
                i + 113,
                116,
                16,
                16777215,
                11642765);
        drawTabFrame(graphics,
                3 + 117,
                i + 113,
                53,
                16,
                16777215,
                11642765);

        graphics.setColor(0);
        // The backpack count is shown out of a fixed capacity of 24.
        graphics.drawString(Hud.getInstance().backpackCount + "/" + 24,
                156,
                i + 109 + j,
                Graphics.TOP | Graphics.HCENTER);

        graphics.drawImage(sellMenuImage,
                122, i + 7 + 108,
                0); // Sell menu
        graphics.drawImage(resMenuImage,
                6,
                i + 7 + 108,
                0); // Restore menu

        // 金钱及交易金额，购买时钱不够显示红色
        String string3 = null;
        int signColor;
        // When buying, the minus sign and total turn red if money is below tradeTotal. Selling
        // always shows a green plus.
        if (selectedIndex == 0) {
            string3 = "-";
            signColor = (GameCanvas.keyHandler.player.money) >= (Hud.getInstance().tradeTotal) ? 65280 : 0xff0000;
        } else {
            string3 = "+";
            signColor = 65280;
        }

        graphics.drawString(String.valueOf(GameCanvas.keyHandler.player.money), 70, i + 109 + j, Graphics.TOP | Graphics.RIGHT);

        graphics.setColor(signColor);
        graphics.drawString(string3,
                73,
                i + 109 + j,
                0);

        graphics.drawString(String.valueOf(Hud.getInstance().tradeTotal),
                81,
                i + 109 + j,
                Graphics.TOP | Graphics.LEFT);

        graphics.setColor(0xffffff);
        // 当前选中物品提示

        graphics.drawString(this.itemTips[getAbsoluteIndex()],
                8,
                i + 143 + j,
                20);
        Hud hud = Hud.getInstance();
        hud.drawHud(graphics, (byte) 2);

        if (inSubMenu) {
            // The sub menu box starts at i + 45, with one 20 px row per option. The option at
            // subCursor is drawn again in the highlight colour on top.
            int x = i + 36 + 9;
            for (int i1 = 0; i1 < confirmOptions.length; i1++) {
                drawTabFrame(graphics,
                        72,
                        x + i1 * (20),
                        60,
                        20,
                        0,
                        11642765);
                graphics.setColor(0xffffff);
                graphics.drawString(confirmOptions[i1],
                        102,
                        x + i1 * 20 + 1 + j,
                        17);
            }

            drawTabFrame(graphics,
                    72,
                    x + subCursor * (20),
                    60,
                    20,
                    0,
                    0xc49d37);
            graphics.setColor(0xffffff);
            graphics.drawString(confirmOptions[subCursor],
                    102,
                    x + subCursor * (20) + 1 + j,
                    17);

        }
    }

    /**
     * cursor is the row on the current page, 0 to 4. pageIndex3 is the index of the first visible
     * item, so their sum selects the item.
     */
    private int getAbsoluteIndex() {
        return cursor + pageIndex3;
    }

    /*初始化个性签名*/
    public final void initSignatureMenu() {
        // Sets up the signature and character view: mode 3 and tab 1.
        cursorImage = Utils.createImage(Utils.readEntry("/ui.ddt", "CharacterEstatMenu_03.png"));
        lines = Utils.wrapText(16, "个性签名： " + signature, 144);
        // The ten slot positions form a three-column, four-row grid with the middle cell of rows
        // two and three left empty. Columns are 20 px apart and rows 20 px apart, starting at (9,
        // 54). For example, slot 2 is at (49, 54) and slot 9 is at (49, 114).
        mode = 3;
        activeTab = 1;

        // 初始化装备位置(存放东西的格子二维坐标)
        this.slotPositions2 = new int[][]{
                {gridX, gridY},
                {gridX + cellSpacingX, gridY},
                {gridX + 2 * cellSpacingX, gridY},
                {gridX, gridY + cellHeight},
                {gridX + 2 * cellSpacingX, gridY + cellHeight},
                {gridX, gridY + 2 * cellHeight},
                {gridX + 2 * cellSpacingX, gridY + 2 * cellHeight},
                {gridX, gridY + 3 * cellHeight},
                {gridX + 1 * cellSpacingX, gridY + 3 * cellHeight},
                {gridX + 2 * cellSpacingX, gridY + 3 * cellHeight}};

        // One background image is loaded per slot, named ResMenu_0.png to ResMenu_9.png.
        iconImages2 = new Image[10];

        for (int i = 0; i < 10; i++) {
            iconImages2[i] = Utils.createImage(Utils.readEntry("/dl.ddt", "ResMenu_" + i + ".png"));
        }

        attrIcons = new Image[10];

        for (int j = 0; j < 10; j++) {
            // attrIconIds and equippedInTab2 must hold at least 10 entries. An id of 0 means an
            // empty slot and leaves its icon null.
            if (attrIconIds[j] != 0) {
                attrIcons[j] = Utils.createImage(Utils.readEntry("/iconIS.ddt", attrIconIds[j] + ".png"));
            }

        }

        equippedIcons = new Image[10];

        for (int k = 0; k < 10; k++) {
            if (equippedInTab2[k] != 0) {
                equippedIcons[k] = Utils.createImage(Utils.readEntry("/iconIS.ddt", equippedInTab2[k] + ".png"));
            }
        }

    }
}
