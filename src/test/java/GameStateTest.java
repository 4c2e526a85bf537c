/*
 * Checks GameState movement against a small tile map, and its equip rules on bare players. The
 * walk test needs loadMap to install the renderer as the static instance first. tearDown clears
 * that instance after each test so no map carries into the next. The equip tests need no map: they
 * put Item objects straight into bagItems and read the slots back.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;

public class GameStateTest {
    /**
     * A renderer without its constructor (which needs the canvas and a display) holding a map of
     * 4 rows x 8 columns: row 3 is the floor, column 5 a wall in rows 1-2.
     */
    private static void loadMap() throws Exception {
        // allocateInstance leaves every renderer field at its default, so loadFromBytes must set
        // everything the walk test reads.
        Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        f.setAccessible(true);
        MapRenderer renderer = (MapRenderer) ((sun.misc.Unsafe) f.get(null)).allocateInstance(MapRenderer.class);
        MapRenderer.instance = renderer;
        // Bytes in the order the writes below give them: a flag, row and column counts, one short
        // per tile, one block byte per tile in row order, then a last byte.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeBoolean(false);
        out.writeInt(4);
        out.writeInt(8);
        for (int i = 0; i < 4 * 8; i++) {
            out.writeShort(0);
        }
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 8; col++) {
                // With 8 columns, every tile in row 3 and every tile in column 5 gets -1
                // (blocked); the rest get 0.
                out.writeByte(row == 3 || col == 5 ? -1 : 0);
            }
        }
        out.writeByte(0);
        renderer.loadFromBytes(bytes.toByteArray());
    }

    @After
    public void tearDown() {
        MapRenderer.instance = null;
    }

    @Test
    public void walkingStopsBeforeABlockedTile() throws Exception {
        loadMap();
        GameState player = new GameState();
        player.setMapX(20);
        player.setMapY(35);
        assertTrue(player.onGround());
        // walk still returns true when cut short: 60 asked for from x 20 ends at 52. walk(3) below
        // returns false because it cannot move at all.
        assertTrue(player.walk(60));
        // The wall column starts at x 60; the body reaches 7 pixels to the right of x.
        assertEquals(52, player.getX());
        assertFalse(player.walk(3));
        assertEquals(52, player.getX());
        // The leftward walk is cut as well, ending at 7 rather than going below zero.
        assertTrue(player.walk(-100));
        assertEquals(7, player.getX());
    }

    @Test
    public void equippingOverAWornItemPutsItInTheFreedSlot() {
        GameState player = new GameState();
        player.level = 10;
        Item sword = new Item();
        sword.equipSlot = 11;
        sword.appearanceId = 7;
        Item better = new Item();
        better.equipSlot = 11;
        better.appearanceId = 9;
        player.bagItems[3] = sword;
        player.bagItems[5] = better;
        int column = GameState.equipColumn(sword.equipSlot);
        // The second equip finds the column taken and swaps: the worn sword moves to slot 5, which
        // the new one left, and weaponLook becomes 9.
        assertTrue(player.equip(3));
        assertTrue(player.equip(5));
        assertSame(better, player.equipment[column]);
        assertSame(sword, player.bagItems[5]);
        assertEquals(5, sword.bagIndex);
        assertEquals(9, player.weaponLook);
    }

    @Test
    public void equipmentTheRoleCannotWearStaysInTheBag() {
        GameState player = new GameState();
        player.level = 1;
        Item helmet = new Item();
        helmet.equipSlot = 2;
        helmet.level = 20;
        player.bagItems[0] = helmet;
        // Item level 20 against the role's level 1 is refused.
        assertFalse(player.equip(0));
        assertSame(helmet, player.bagItems[0]);

        Item potion = new Item();
        player.bagItems[1] = potion;
        // An item with equipSlot left unset is refused too.
        assertFalse(player.equip(1));
    }
}
