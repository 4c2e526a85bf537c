import javax.microedition.lcdui.Image;

/**
 * One mall entry (商城): the goods lists dealItems, armorList, costumeList... of ItemMenu and the
 * player's own mall items. Prices are in 梦想币 (GameState.rmb). The icon is the entry
 * "<iconId>.png" of /iconIS.ddt.
 */
public final class Menu {
    public long itemId;
    public String name;
    public String description;
    public int type;
    public int category;
    public short iconId;
    /** Model and part shown by the try-on preview. */
    public int modelId;
    public int partIndex;
    /** Required gender and job; 0 or less means anyone. */
    public int gender;
    public int jobClass;
    public int price;
    public int discount;
    public int altPrice;
    public int altDiscount;
    /** Units per purchase, and the largest number of purchases at once. */
    public int amount;
    public int maxQuantity;
    public int duration;
    /** Multipliers of the purchase pages: 0 price*baseAmount, 1 price*ratePercent*percent/100, else price*bonusRate*bonusPercent/100. */
    public int baseAmount;
    public int ratePercent;
    public int percent;
    public int bonusRate;
    public int bonusPercent;
    /** 1 sale, 2 hot, 3 recommended, 4 limited badge. */
    public int rarity;
    /** 1 when the player already owns it. */
    public int flag;
    public int equipped;
    private Image icon;

    public final Image getIcon() {
        if (icon == null) {
            icon = ResourceLoader.createImage(ResourceLoader.loadResource("/iconIS.ddt",
                    new StringBuffer().append(iconId).append(".png").toString()));
            if (icon == null) {
                icon = Image.createImage(12, 12);
            }
        }
        return icon;
    }
}
