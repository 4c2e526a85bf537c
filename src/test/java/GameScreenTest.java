import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/** The NPC shop sums of GameScreen: the purchase check and the sale total. */
public class GameScreenTest
{

	private GameScreen shop;

	private static Item item(int buyPrice, int sellPrice, int count)
	{
		Item item = new Item();
		item.buyPrice = buyPrice;
		item.sellPrice = sellPrice;
		item.count = (short) count;
		return item;
	}

	@Before
	public void emptyShop()
	{
		shop = GameScreen.getInstance();
		shop.clearShop();
	}

	@Test
	public void buyingMoreThanTheMoneyAllowsIsRefused()
	{
		shop.itemDefs = new Item[] { item(10, 5, 1), item(25, 12, 1) };
		shop.itemCounts = new short[] { 5, 0 };
		// 5 x 10 = 50 against 40: too little money; with no free slot as well, both.
		assertEquals(1, shop.checkPurchase(40, 10));
		assertEquals(50, shop.gold);
		assertEquals(3, shop.checkPurchase(40, 0));
		assertEquals(2, shop.checkPurchase(50, 0));
		assertEquals(0, shop.checkPurchase(50, 1));
		shop.itemCounts = new short[] { 0, 0 };
		assertEquals(-1, shop.checkPurchase(1000, 24));
	}

	@Test
	public void aSaleTotalsAmountTimesSellPrice()
	{
		shop.itemDefs = new Item[] { item(100, 20, 5), item(40, 7, 3) };
		shop.itemCounts = new short[] { 3, 2 };
		assertEquals(3 * 20 + 2 * 7, shop.tradeTotal(false));
		// More than the row holds is refused and the amount stays.
		assertEquals(2, shop.setRowCount(1, 4, shop.itemDefs[1].count, 2));
		assertEquals(2, shop.itemCounts[1]);
	}
}
