import javax.microedition.lcdui.Image;

/**
 * One item: a bag, warehouse or equipment slot, an NPC shop row (GameScreen.itemDefs) or a stall
 * entry. The icon is the entry "<iconId>.png" of /iconIS.ddt; it is loaded by loadIcon, or on the
 * first getIcon, and dropped again by releaseIcon.
 *
 * Equipment is an item with an equipment slot (equipSlot > 0). Every other item is stackable:
 * it carries a count badge and offers 使用 instead of 装备 in the bag.
 */
public final class Item {
    /** Drawn in place of an icon that is missing from /iconIS.ddt, so paint never gets null. */
    private static Image blankIcon;

    public long id;
    /** The id of this very item (equipment operations, mail attachments). */
    public long itemId;
    public int templateId;
    public String name;
    public String description;
    public int type;
    public int subType;
    public int category;
    public int grade;
    public short iconId;
    /** Equipment slot code when worn, 0 for a stackable item. */
    public short equipSlot;
    /** Look id shown on the avatar while the item is worn. */
    public short appearanceId;
    public short level;
    public int job;
    public int gender;
    public int attack;
    public int magicAttack;
    public int defense;
    public int magicDefense;
    /** Bonus attributes, pairs {attribute, value}; the count picks the name colour. */
    public short[][] attributes = new short[0][];
    /** Stack count. */
    public short count = 1;
    /** The full count while part of the stack is listed on the stall. */
    public short stock;
    public byte bagIndex;
    public short shortcutSlot;
    public short shortcutPage;
    public int price;
    public int buyPrice;
    public int sellPrice;
    public short buyCount;
    /** Count offered on the stall. */
    public short saleCount;
    public short pendingCount;
    public int pendingPrice;
    public boolean onStall;
    private Image icon;

    /** Stackable items carry a count; equipment does not. */
    public static boolean isStackable(Item item) {
        return item != null && item.equipSlot <= 0;
    }

    /** Equipment shows its level badge. */
    public static boolean showsLevel(Item item) {
        return item != null && item.equipSlot > 0;
    }

    /**
     * A stall entry that is bought by amount: a stack with more than one unit on sale opens the
     * amount form (state 71) instead of the plain purchase prompt.
     */
    public static boolean isBoughtByAmount(Item item) {
        return isStackable(item) && item.saleCount > 1;
    }

    public final void loadIcon() {
        if (icon == null) {
            icon = ResourceLoader.createImage(ResourceLoader.loadResource("/iconIS.ddt",
                    new StringBuffer().append(iconId).append(".png").toString()));
        }
    }

    public final Image getIcon() {
        loadIcon();
        if (icon != null) {
            return icon;
        }
        if (blankIcon == null) {
            blankIcon = Image.createImage(12, 12);
        }
        return blankIcon;
    }

    public final void releaseIcon() {
        icon = null;
    }

    /**
     * Re-derives the stall state after the item came back into the bag from the stall: an item
     * that is not listed has nothing on sale, and its current count becomes the full count.
     */
    public final void update() {
        if (!onStall) {
            saleCount = 0;
        }
        stock = count;
    }
}
