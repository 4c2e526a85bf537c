import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemMenu
{

public static int displayMode = 0;
public long timestamp;
private static int cursorY;
private int rowHeight = 36;
private String[] hintLines = null;
private int listWidth = 144;
public int lightColor = 15723229;
private int borderColor = 14142379;
public int frameColor = 1050113;
private int secondaryColor = 13408797;
private int mainColor = 14142379;
Equipment selectedEquipment = null;
public ShopItem selectedItem = null;
private ShopItem[] currentItems = null;
private int groupIndex = 0;
public int cursor = 0;
private int subCursor = 0;
public int columnIndex = 0;
public int pageIndex3 = 0;
private int colIndex = 0;

// Focus area: 0 tab row, 1 item list, 2 side buttons
private int menuState = 0;

private Image iconImage2 = null;
private Image badgeLimited = null;
private Image badgeRecommend = null;
private Image badgeHot = null;
private Image badgeSale = null;
private Image badgeOwned = null;
public ShopItem[] dealItems = null;
public ShopItem[] costumeList = null;
public ShopItem[] giftList = null;
public ShopItem[] armorList = null;
public ShopItem[] accessoryList = null;
public ShopItem[] purchaseList = null;
private short[] pageSizes = {5, 5, 5, 5, 5};
private short[] pageSteps = {1, 1, 1, 1, 1};
public ShopItem[] consumableList = null;
public ShopItem[] recentList = null;
public ShopItem[] materialList = null;
public ShopItem[] favoriteList = null;
public short[] itemTypes = null;
private int[][] cellData = null;
private int charWidth = Font.getDefaultFont().charWidth('\u5bbd');
private boolean inSubMenu = false;
private String[] mainLabels = null;
private String[] components = null;
private String[] buttonLabels = null;
private String[] buyLabels = null;
private String[] compLabels = null;
private String[] extraLabels = null;
private String[] menuDescs = null;
private String[] hintLabels = null;
private String[] menuLabels = null;
private String[] tipLabels = null;
private String[] descriptionLines = null;
private Vector menuLists = null;
public Vector itemGroups = null;
public Vector invitations = new Vector(3, 1);
private boolean popupVisible;
public short extraState;

// Copy of the player's stats taken when the shop opens
private short savedPrimaryStat;
private short savedAgilityStat;
private short savedIntellectStat;
private short savedStaminaStat;
private short savedSpiritStat;
private short savedSpeedStat;
private short savedLuckStat;

/**
 * Restores the snapshot taken in initMenuTabs. Each attribute id must stay paired with the
 * matching saved field.
 */
private void applyPlayerStats() {
    GameState gs = ddt.keyHandler.gameState;
    gs.setAttr((short) 1, savedPrimaryStat);
    gs.setAttr((short) 8, savedAgilityStat);
    gs.setAttr((short) 9, savedIntellectStat);
    gs.setAttr((short) 10, savedStaminaStat);
    gs.setAttr((short) 11, savedSpiritStat);
    gs.setAttr((short) 12, savedSpeedStat);
    gs.setAttr((short) 15, savedLuckStat);
}

// Returns 1 on a gender mismatch, 2 on a job mismatch, else 0
private static int checkItemFit(ShopItem item)
{
    GameState gamestate = ddt.keyHandler.gameState;
    // A requirement of 0 or less means no restriction.
    if(item.gender > 0 && gamestate.gender != item.gender)
    {
        ddt.keyHandler.showNotice(true, "\u6027\u522b\u4e0d\u7b26");
        return 1;
    }
    if(item.jobClass > 0 && gamestate.jobClass != item.jobClass)
    {
        ddt.keyHandler.showNotice(true, "\u804c\u4e1a\u4e0d\u7b26");
        return 2;
    }
    return 0;
}

// Returns bit flags: 1 gender, 2 job, 4 level requirement not met
public static int checkEquipFit(Equipment equipment)
{
    int i = 0;
    GameState gamestate = ddt.keyHandler.gameState;
    if(equipment.gender > 0 && gamestate.gender != equipment.gender)
    {
        ddt.keyHandler.showNotice(true, "\u6027\u522b\u4e0d\u7b26");
        i = 1;
    }
    if(equipment.jobClass > 0 && gamestate.jobClass != equipment.jobClass)
    {
        ddt.keyHandler.showNotice(true, "\u804c\u4e1a\u4e0d\u7b26");
        i |= 2;
    }
    if(equipment.level > 0 && equipment.level > gamestate.level)
    {
        ddt.keyHandler.showNotice(true, "\u60a8\u7684\u7b49\u7ea7\u592a\u4f4e\uff0c\u65e0\u6cd5\u88c5\u5907\u3002");
        i |= 4;
    }
    return i;
}

public final void initMenuTabs()
{
    // The vector is built only once and keeps the array references it had then. Reassigning or
    // nulling the list fields later, as releaseImages2 does, leaves menuLists unchanged.
    if(menuLists == null)
    {
        menuLists = new Vector(6, 1);
        menuLists.addElement(dealItems);
        menuLists.addElement(armorList);
        menuLists.addElement(accessoryList);
        menuLists.addElement(consumableList);
        menuLists.addElement(materialList);
        menuLists.addElement(costumeList);
    }
    mainLabels = (new String[] {
        "\u8fd8\u539f\u4eba\u7269", "\u6211\u7684\u9053\u5177", "\u5145\u503c", "\u6211\u7684\u5546\u57ce"
    });
    menuLabels = (new String[] {
        "\u65b0\u54C1", "\u4FC3\u9500", "\u9053\u5177", "\u836F\u6C34", "\u65F6\u88C5", "\u5176\u4ED6"
    });
    menuDescs = (new String[] {
        "\u8D2D\u4e70", "\u8BD5\u7A7F", "\u67E5\u770B", "\u8D60\u9001"
    });
    hintLabels = (new String[] {
        "\u8D2D\u4e70", "\u5378\u4E0B", "\u67E5\u770B", "\u8D60\u9001"
    });
    menuState = 0;
    groupIndex = 0;
    // Focus starts on the tab row at the first list.
    currentItems = (ShopItem[])menuLists.elementAt(0);
    iconImage2 = GameUtil.prepareImage(GameUtil.loadImage("/ui.ddt", "LoginMenu_03.png"));
    GameUtil.prepareImage(GameUtil.loadImage("/dl.ddt", "ResMenu_M.png"));
    iconImage2 = GameUtil.loadImage("/MarketMenu_01.png");
    badgeSale = GameUtil.loadImage("/MarketMenu_04.png");
    badgeHot = GameUtil.loadImage("/MarketMenu_05.png");
    badgeRecommend = GameUtil.loadImage("/MarketMenu_06.png");
    badgeLimited = GameUtil.loadImage("/MarketMenu_07.png");
    // Snapshot of the player's stats, written back by applyPlayerStats. A stat added here must
    // also be restored there.
    GameState gs = ddt.keyHandler.gameState;
    savedPrimaryStat = gs.primaryStat;
    savedAgilityStat = gs.agilityStat;
    savedIntellectStat = gs.intellectStat;
    savedStaminaStat = gs.staminaStat;
    savedSpiritStat = gs.spiritStat;
    savedSpeedStat = gs.speedStat;
    savedLuckStat = gs.luckStat;
}

public final void drawMainMenu(Graphics g)
{
    g.setColor(14964111);
    g.fillRect(0, 0, 240, 320);
    drawTabFrame(g, 1, 24, 86, 17, frameColor, 16106857);
    g.setColor(0);
    g.drawString(mainLabels[3], 12, 25, 20);
    drawTabFrame(g, 89, 24, 86, 17, frameColor, 12434877);
    GameUtil.drawIcon(g, ddt.keyHandler.amountLabel[6], 4, 125, 30, ddt.keyHandler.gameState.isLeader, 3, true, 1);
    drawTabFrame(g, 1, 41, 173, 17, frameColor, 5336737);
    for(int i = 0; i < 4; i++)
        drawTabFrame(g, 16 + i * 35, 41, 36, 17, frameColor, 6990617);

    // columnIndex + colIndex is the absolute tab index. At the last tab (5) only the left arrow is
    // drawn, and at tab 0 only the mirrored copy (transform 2) at x 163. Otherwise both are drawn.
    if(columnIndex + colIndex == 5)
        g.drawImage(iconImage2, 5, 43, 20);
    else
    if(columnIndex + colIndex == 0)
        g.drawRegion(iconImage2, 0, 0, 7, 10, 2, 163, 43, 20);
    else
    {
        g.drawImage(iconImage2, 5, 43, 20);
        g.drawRegion(iconImage2, 0, 0, 7, 10, 2, 163, 43, 20);
    }
    // Shows a window of 4 labels starting at colIndex. With six labels colIndex must stay at most
    // 2, and with the five labels set in loadItemMenu at most 1, or menuLabels[i + colIndex] goes
    // out of range.
    for(int i = 0; i < 4; i++)
    {
        g.setColor(0);
        g.drawString(menuLabels[i + colIndex], 20 + i * 35, 42, 20);
    }

    if(menuState == 0)
    {
        drawTabFrame(g, 16 + 35 * columnIndex, 41, 36, 17, frameColor, 10414404);
        g.setColor(0);
        g.drawString(menuLabels[columnIndex + colIndex], 20 + 35 * columnIndex, 41, 20);
    }
    drawTabFrame(g, 1, 58, 86, 128, frameColor, 8751247);
    if(currentItems != null)
    {
// Shows at most 4 rows, each 32 px tall (i << 5), from y 58. Row i draws item i + pageIndex3, so
// pageIndex3 plus the visible row count must never exceed currentItems.length.
for(int i = 0; i < (currentItems.length <= 4 ? currentItems.length : 4); i++)
        {
            if(i == cursor && menuState == 1)
                drawTabFrame(g, 1, 58 + (i << 5), 86, 33, frameColor, 9235197);
            else
                drawTabFrame(g, 1, 58 + (i << 5), 86, 33, frameColor, 9617867);
            g.drawImage(currentItems[i + pageIndex3].getIcon(), 4, 63 + (i << 5), 20);

            g.drawImage(ddt.keyHandler.mcpImage, 24, 58 + (i << 5), 20);

            String pStr = null;

            // The unit suffix depends on category: 11 gets one suffix, 3, 10 and 4 share another,
            // and every other category uses the third.
            if (currentItems[i + pageIndex3].category == 11)
            {
               pStr = "/\u4E2A";
            } 
            else if (currentItems[i + pageIndex3].category == 3 || currentItems[i + pageIndex3].category == 10 || currentItems[i + pageIndex3].category == 4)
            {
               pStr = "\u3000/\u6B21";
            }
            else
            {
               pStr = "\u3000/\u5929";
            }
            
            g.drawString(new StringBuffer().append(currentItems[i + pageIndex3].amount).append(pStr).toString(), 24, 73 + (i << 5), 20);
            if(currentItems[i + pageIndex3].rarity == 1)
                g.drawImage(badgeSale, 24,58 + (i << 5), 20);
            else
            if(currentItems[i + pageIndex3].rarity == 2)
                g.drawImage(badgeHot, 24,58 + (i << 5), 20);
            else
            if(currentItems[i + pageIndex3].rarity == 3)
                g.drawImage(badgeRecommend, 24,58 + (i << 5), 20);
            else
            if(currentItems[i + pageIndex3].rarity == 4)
                g.drawImage(badgeLimited, 24,58 + (i << 5), 20);
        }

    }
    // The scroll bar gets the number of items beyond the 4 visible rows and is flagged as not
    // needed when 4 or fewer exist. currentItems is dereferenced here without the null check used
    // above.
    drawScrollBar(g, 78, 58, 110, currentItems.length - 4, currentItems.length <= 4, 1);
    if(inSubMenu)
    {
        for(int i = 0; i < menuDescs.length; i++)
        {
            int i2;
            int k;
            // Offsets the action popup to the highlighted row (cursor * 32), capped at 64 so it
            // stays inside the list frame. For cursor 3 the popup starts 64 px down instead of 96,
            // and its options sit 19 px apart.
            if((i2 = cursor << 5) > 64)
                i2 = 64;
            if(i == subCursor)
            {
                drawTabFrame(g, 14, 60 + i * 19 + i2, 43, 20, frameColor, 12815876);
                g.setColor(16777215);
                k = i;
            } 
            else 
            {
                drawTabFrame(g, 14, 60 + i * 19 + i2, 43, 20, frameColor, 11642765);
                g.setColor(0);
                k = i;
            }
            g.drawString(menuDescs[k], 18, 63 + i * 19 + i2, 20);
        }
    }

    drawTabFrame(g, 90, 58, 85, 19, frameColor, 12434877);
    // Any exception while reading the highlighted item is caught, so an out-of-range cursor +
    // pageIndex3 leaves the name box empty and painting goes on.
    if(currentItems.length != 0 && menuState == 1)
        try
        {
            g.setColor(0);
            g.drawString(currentItems[cursor + pageIndex3].name, 95, 60, 20);
        }
        catch(Exception e) { }
    drawTabFrame(g, 90, 77, 85, 53, frameColor, 8751247);
    drawTabFrame(g, 92, 79, 81, 49, frameColor, 8356225);
    // The portrait uses frame 7 when gender is 2 and frame 3 otherwise.
    int k = ddt.keyHandler.gameState.gender != 2 ? 3 : 7;
    ddt.keyHandler.gameState.drawPortrait(g, 130, 120, k);
    
    for(int i2 = 0; i2 < 3; i2++)
    {
        drawTabFrame(g, 90, 129 + i2 * 19, 85, 20, frameColor, 13481593);
        g.setColor(0);
        g.drawString(mainLabels[i2], 100, 131 + i2 * 19, 20);
    }
    // cursor is shared by all focus areas. Here it indexes the side buttons, so it must be 0 to 2
    // in this menu and 0 to 1 in drawItemPanel.
    if(menuState == 2)
    {
        drawTabFrame(g, 90, 129 + cursor * 19, 85, 20, 16777215, 12815876);
        g.setColor(16777215);
        g.drawString(mainLabels[cursor], 100, 131 + cursor * 19, 20);
    }
    Hud.getInstance().drawHud(g, (byte)2);
    if(popupVisible)
    {
        
   drawTabFrame(g, 2, 39, 171, 161, frameColor, lightColor);

   drawTabFrame(g, 2, 39, 171, 18, frameColor, 13221017);
   drawScrollBar(g, 162, 56, 124, 2, true, 20);
   g.setColor(0xffffff);
   g.drawString(selectedItem.name, 30, 41, 20);
   drawTabFrame(g, 5, 58, 156, 90, borderColor, borderColor);
   g.setColor(0);
        // descriptionLines must be set whenever popupVisible is true.
        for(int i2 = 0; i2 < descriptionLines.length; i2++)
        {
            g.drawString(descriptionLines[i2], 8, 75 + i2 * 19, 20);
        }
    }
}

public final void clearItemFlag(long l)
{
    if(itemGroups != null)
    {
        // Only group 3 of itemGroups is scanned, so itemGroups needs at least four groups. The
        // break clears only the first item that matches both the id and flag 1.
        ShopItem[] items = (ShopItem[])itemGroups.elementAt(3);
        for (int i = 0; i < items.length; i++)
        {
            long itemId = items[i].itemId;
            if (itemId == l && items[i].flag == 1)
            {
                items[i].flag = 0;
                break;
            }
        }

    }
}

/**
 * Nulls the shop lists and labels too, so initMenuTabs and freshly filled lists are needed before
 * drawMainMenu runs again.
 */
public final void releaseImages2()
{
    badgeSale = null;
    badgeHot = null;
    badgeRecommend = null;
    badgeLimited = null;
    badgeOwned = null;
    menuLabels = null;
    menuDescs = null;
    hintLabels = null;
    armorList = null;
    dealItems = null;
    consumableList = null;
    materialList = null;
    costumeList = null;
    accessoryList = null;
    iconImage2 = null;
}

public final void reloadResIcons()
{
    GameUtil.prepareImage(GameUtil.loadImage("/dl.ddt", "ResMenu_M.png"));
}


public final void drawConfirmPanel(Graphics g)
{
    g.setColor(6854304);
    g.fillRect(0, 0, 240, 320);
    drawTabFrame(g, 3, 28, 170, 29, frameColor, 8751247);
    drawTabFrame(g, 5, 30, 166, 25, frameColor, 9034474);
    g.drawImage(ddt.keyHandler.mcpImage, 80, 34, 20);
    g.setColor(0);
    g.drawString(selectedItem.name, 10, 33, 20);
    g.drawString(new StringBuffer().append(selectedItem.amount).append("/\u5929").toString(), 116, 33, 20);
    drawTabFrame(g, 3, 63, 170, 95, frameColor, 8751247);
    drawTabFrame(g, 5, 65, 166, 91, frameColor, 11966568);
    for(int i = 0; i < 3; i++)
    {
        if(i == cursor)
            drawTabFrame(g, 13, 73 + i * 26, 150, 22,  0xffffff, 12815876);
        else
            drawTabFrame(g, 13, 73 + i * 26, 150, 22, frameColor, 14142379);
        g.drawImage(ddt.keyHandler.mcpImage, 38, 78 + i * 26, 20);
    }
    g.setColor(0);
    // Total count is amount * maxQuantity, shown against the per-unit quantity.
    g.drawString(new StringBuffer().append(selectedItem.amount * selectedItem.maxQuantity).append(" / ").append(selectedItem.maxQuantity).toString(), 65, 78, 20);
    // The price is multiplied before dividing by 100 so integer truncation happens once. Example:
    // amount 3, price 50, discount 80 gives 3*50*80/100 = 120, and the tag shows 80/10 = 8. Large
    // products can overflow int.
    g.drawString(new StringBuffer().append(selectedItem.amount * selectedItem.price * selectedItem.discount / 100).append(" / ").append(selectedItem.price).append("  (").append(selectedItem.discount / 10).append("\u6298").append(")").toString(), 65, 104, 20);
    g.drawString(new StringBuffer().append(selectedItem.amount * selectedItem.altPrice * selectedItem.altDiscount / 100).append(" / ").append(selectedItem.altPrice).append("  (").append(selectedItem.altDiscount / 10).append("\u6298").append(")").toString(), 65, 130, 20);
    drawTabFrame(g, 3, 164, 49, 24, frameColor, 16106857);
    g.setColor(0);
    g.drawString("确认", 7, 168, 20);
    drawTabFrame(g, 124, 164, 49, 24, frameColor, 16106857);
    g.setColor(0);
    g.drawString("取消", 128, 168, 20);
    Hud.getInstance().drawHud(g, (byte)2);
}

public final void loadItemMenu()
{
    mainLabels = (new String[] {
        "\u8fdb\u5165\u5546\u57ce", "\u5145\u503c", "\u6211\u7684\u9053\u5177"
    });
    menuLabels = (new String[] {
        "\u5168\u90E8", "道具", "药水", "时装", "其他"
    });
    menuDescs = (new String[] {
        "\u88C5\u5907", "\u67E5\u770B"
    });
    hintLabels = (new String[] {
        "\u5378\u4E0B", "\u67E5\u770B"
    });
    hintLines = (new String[] {
        "\u4F7F\u7528", "\u67E5\u770B"
    });
    // Focus starts on the tab row at group 0.
    menuState = 0;
    groupIndex = 0;
    // itemGroups must already be filled, since clearMenuData sets it to null.
    currentItems = (ShopItem[])itemGroups.elementAt(0);
    iconImage2 = GameUtil.loadImage("/MarketMenu_01.png");
    badgeOwned = GameUtil.loadImage("/MarketMenu_03.png");
}

/**
 * After this, loadItemMenu cannot run until itemGroups is assigned again.
 */
public final void clearMenuData()
{
    itemGroups = null;
    purchaseList = null;
    recentList = null;
    favoriteList = null;
    giftList = null;
    mainLabels = null;
    menuLabels = null;
    menuDescs = null;
    hintLabels = null;
    iconImage2 = null;
}

public final void drawItemPanel(Graphics g)
{
    g.setColor(14964111);
    g.fillRect(0, 0, 240, 320);
    drawTabFrame(g, 1, 24, 86, 17, frameColor, 16106857);
    g.setColor(0);
    g.drawString(mainLabels[2], 12, 25, 20);
    drawTabFrame(g, 89, 24, 86, 17, frameColor, 12434877);
    GameUtil.drawIcon(g, ddt.keyHandler.amountLabel[6], 4, 125, 30, ddt.keyHandler.gameState.isLeader, 3, true, 1);
    drawTabFrame(g, 1, 41, 173, 17, frameColor, 5336737);
    for(int i = 0; i < 4; i++)
        drawTabFrame(g, 16 + i * 35, 41, 36, 17, frameColor, 6990617);

    if(columnIndex + colIndex == 5)
        g.drawImage(iconImage2, 5, 43, 20);
    else
    if(columnIndex + colIndex == 0)
        g.drawRegion(iconImage2, 0, 0, 7, 10, 2, 163, 43, 20);
    else
    {
        g.drawImage(iconImage2, 5, 43, 20);
        g.drawRegion(iconImage2, 0, 0, 7, 10, 2, 163, 43, 20);
    }
    for(int i = 0; i < 4; i++)
    {
        g.setColor(0);
        g.drawString(menuLabels[i + colIndex], 20 + i * 35, 43, 20);
    }

    if(menuState == 0)
    {
        drawTabFrame(g, 16 + 35 * columnIndex, 41, 36, 17, frameColor, 10414404);
        g.setColor(0);
        g.drawString(menuLabels[columnIndex + colIndex], 20 + 35 * columnIndex, 43, 20);
    }
    drawTabFrame(g, 1, 58, 86, 128, frameColor, 8751247);
    if(currentItems != null)
    {
for(int i = 0; i < (currentItems.length <= 4 ? currentItems.length : 4); i++)
        {
            if(i == cursor && menuState == 1)
                drawTabFrame(g, 1, 58 + (i << 5), 86, 33, frameColor, 9235197);
            else
                drawTabFrame(g, 1, 58 + (i << 5), 86, 33, frameColor, 9617867);
            g.drawImage(currentItems[i + pageIndex3].getIcon(), 4, 63 + (i << 5), 20);

            g.drawString(currentItems[i + pageIndex3].name, 16, 75 + (i << 5), 20);
            String pStr = null;

            if (currentItems[i + pageIndex3].category == 11)
            {
               pStr = "/\u4E2A";
            } 
            else if (currentItems[i + pageIndex3].category == 3 || currentItems[i + pageIndex3].category == 10 || currentItems[i + pageIndex3].category == 4)
            {
               pStr = "/\u6B21";
            }
            else
            {
               pStr = "/\u5929";
            }
            // This panel shows duration where drawMainMenu shows amount.
            g.drawString(new StringBuffer().append(currentItems[i + pageIndex3].duration).append(pStr).toString(), 24, 61 + (i << 5), 20);
            // flag 1 is the same state clearItemFlag resets to 0.
            if(currentItems[i + pageIndex3].flag == 1)
                g.drawImage(badgeOwned, 9,58 + (i << 5), 20);
        }

    }
    drawScrollBar(g, 78, 58, 110, currentItems.length - 4, currentItems.length <= 4, 1);
    if(inSubMenu)
    {
        for(int i = 0; i < menuDescs.length; i++)
        {
            int i2;
            int k;
            if((i2 = cursor << 5) > 64)
                i2 = 64;
            if(i == subCursor)
            {
                drawTabFrame(g, 14, 60 + i * 19 + i2, 43, 20, frameColor, 12815876);
                g.setColor(16777215);
                k = i;
            } 
            else 
            {
                drawTabFrame(g, 14, 60 + i * 19 + i2, 43, 20, frameColor, 11642765);
                g.setColor(0);
                k = i;
            }
            // Category 1 items take their labels from menuDescs or hintLabels depending on flag,
            // and other items from hintLines. All three arrays must be as long as menuDescs, the
            // loop bound. selectedItem must be set whenever inSubMenu is true.
            if(selectedItem.category == 1)
            {
                if(selectedItem.flag == 0)
                    g.drawString(menuDescs[k], 18, 63 + i * 19 + i2, 20);
                else
                    g.drawString(hintLabels[k], 18, 63 + i * 19 + i2, 20);
            } 
            else 
            {
                g.drawString(hintLines[k], 18, 63 + i * 19 + i2, 20);
            }
        }

    }
    drawTabFrame(g, 93, 61, 80, 88, frameColor, 8751247);
    drawTabFrame(g, 95, 63, 76, 84, frameColor, 8356225);
    int k = ddt.keyHandler.gameState.gender != 2 ? 3 : 7;
    ddt.keyHandler.gameState.drawPortrait(g, 130, 120, k);
    
    for(int i2 = 0; i2 < 2; i2++)
    {
        drawTabFrame(g, 93, 148 + i2 * 19, 79, 20, frameColor, 13481593);
        g.setColor(0);
        g.drawString(mainLabels[i2], 103, 150 + i2 * 19, 20);
    }
    if(menuState == 2)
    {
        drawTabFrame(g, 93, 148 + cursor * 19, 79, 20, 16777215, 12815876);
        g.setColor(16777215);
        g.drawString(mainLabels[cursor], 103, 150 + cursor * 19, 20);
    }

    if(popupVisible)
    {
        
   drawTabFrame(g, 2, 35, 232, 198, frameColor, lightColor);
   drawTabFrame(g, 2, 35, 223, 25, frameColor, 13221017);
   drawScrollBar(g, 226, 35, 180, 2, true, 20);
   g.setColor(0xffffff);
   g.drawString(selectedItem.name, 30 + 2, 37, 20);
   drawTabFrame(g, 4, 63, 220, 90, borderColor, borderColor);
   g.setColor(0);
   for(int i2 = 0; i2 < descriptionLines.length; i2++)
            g.drawString(descriptionLines[i2], 8, 82 + i2 * 20, 20);
    }
    Hud.getInstance().drawHud(g, (byte)2);
}

public final void initSampleNames()
{
    components = (new String[] {
        "a", "b", "c", "d", "aw", "be", "ce", "de"
    });
    String[] altComponents = {
        "a1", "b1", "c1", "d1", "a12", "b21", "c21", "d21"
    };
}

public final void clearSampleNames()
{
    components = null;
}

public final void drawRechargeList(Graphics g)
{
    g.setColor(6854304);
    g.fillRect(0, 0, 240, 320);
    drawTabFrame(g, 2, 26, 172, 139, frameColor, 15723229);
    drawTabFrame(g, 2, 26, 172, 19, frameColor, 11966568);
    g.setColor(0);
    g.drawString("选择充值", 10, 28, 20);
    // Shows at most 6 rows 19 px apart, starting at pageIndex3 in components, so components must
    // be filled by initSampleNames first.
    for(int i = 0; i < (components.length > 6 ? 6 : components.length); i++)
    {
        if(i == cursor)
        {
            drawTabFrame(g, 5, 48 + i * 19, 158, 18, 16777215, 12815876);
            g.setColor(16777215);
            g.drawString(components[i + pageIndex3], 10, 48 + i * 19, 20);
        } 
        else 
        {
            drawTabFrame(g, 5, 48 + i * 19, 158, 18, 13221017, 13221017);
            g.setColor(0);
            g.drawString(components[i + pageIndex3], 10, 48 + i * 19, 20);
        }
    }

    // The scroll bar gets the overflow beyond 6 rows and is flagged as not needed when 6 or fewer
    // exist.
    drawScrollBar(g, 164, 45, 100, components.length - 6, components.length <= 6, 1);
    drawTabFrame(g, 3, 169, 49, 24, frameColor, 16106857);
    g.setColor(0);
    g.drawString("\u786E\u8BA4", 7, 171, 20);
    drawTabFrame(g, 124, 169, 49, 24, frameColor, 16106857);
    g.setColor(0);
    g.drawString("\u53D6\u6D88", 128, 171, 20);
    Hud.getInstance().drawHud(g, (byte)2);
}

}
