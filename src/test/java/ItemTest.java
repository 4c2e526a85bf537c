/*
 * Exercises the bag sums of GameState and the stall fields of Item on hand-built objects, with no
 * map or server.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ItemTest {
    private static Item stack(long id, int count) {
        Item item = new Item();
        item.id = id;
        item.count = (short) count;
        return item;
    }

    @Test
    public void shopOwnedCountAddsTheStacksOfOneId() {
        GameState player = new GameState();
        player.bagItems[0] = stack(501, 12);
        player.bagItems[4] = stack(501, 3);
        player.bagItems[7] = stack(777, 2);
        // With an id, every matching slot's count is added, 12 + 3 = 15. Without an argument,
        // occupied slots are counted, here 3.
        assertEquals(15, player.getItemCount(501));
        assertEquals(0, player.getItemCount(1));
        assertEquals(3, player.getItemCount());
    }

    @Test
    public void usingAStackTakesOneUnitAndEmptiesTheSlotAtZero() {
        GameState player = new GameState();
        player.bagItems[2] = stack(501, 2);
        // Each use takes one unit, and at zero the slot becomes null.
        assertTrue(player.useItem(2));
        assertEquals(1, player.bagItems[2].count);
        assertTrue(player.useItem(2));
        assertNull(player.bagItems[2]);
        assertEquals(0, player.getFreeSlot());
    }

    @Test
    public void stallStacksAskForAnAmountAndResetWhenRestored() {
        Item potion = stack(501, 10);
        potion.price = 50;
        potion.saleCount = 1;
        // A saleCount of 1 needs no amount, but 4 does.
        assertFalse(Item.isBoughtByAmount(potion));
        potion.saleCount = 4;
        assertTrue(Item.isBoughtByAmount(potion));

        potion.onStall = false;
        potion.count = 7;
        // Off the stall, update resets saleCount to 0 and copies count into stock.
        potion.update();
        assertEquals(0, potion.saleCount);
        assertEquals(7, potion.stock);
    }
}
