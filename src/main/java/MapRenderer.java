/*
 * Loads, draws and simulates a tile map made of 12-pixel cells. A map is read from a resource
 * stream or a byte array into a grid of tile words, a grid of collision bytes and a set of moving
 * platform sprites. render then draws it, either straight from the tile grid or through two static
 * off-screen buffers that take turns. Each tile is cut out of a sheet image into a 12x12 scratch
 * image and then drawn with an optional flip. update moves the platforms and carries the player on
 * the one that findSpriteAt last chose. Most map state is static and shared through the one
 * instance from getInstance, and reset clears all of it.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class MapRenderer {
    /**
     * Created lazily by getInstance and set back to null by reset, so the next call builds a fresh
     * renderer.
     */
    public static MapRenderer instance = null;
    /**
     * Set from the first boolean of the map data; it chooses drawTileWithFlags instead of drawTile
     * for every cell.
     */
    private static boolean isPacked = false;
    /**
     * The buffer shown last frame; null makes the next buffered render rebuild bufferA from
     * nothing.
     */
    private static TileBuffer activeBuffer;
    private static TileBuffer bufferA;
    private static TileBuffer bufferB;
    /**
     * Written only by findSpriteAt when it finds a hit; a miss keeps the earlier values.
     */
    public static int hitIndex;
    public static Sprite hitSprite;
    /**
     * One 16-bit tile word per cell, indexed [row][col].
     */
    private static short[][] tiles;
    /**
     * One byte per cell, indexed [row][col]. A negative byte is solid for isSolidAt, and bit 3 is
     * what getTileFlag returns.
     */
    private static byte[][] collision;
    /**
     * True selects the buffered path in render; false draws cell by cell from tiles.
     */
    private static boolean cached;

    public static int rows;
    public static int cols;
    public static Image mapImage;
    public static Image overlayImage;
    private static Sprite[] sprites;
    private int offsetX;
    private int offsetY;
    /**
     * Map pixel at the top-left of the view; scrollTo clamps it to the map.
     */
    public int posX;
    public int posY;
    /**
     * Clip rectangle set only around the buffered draw in render.
     */
    private int clipX;
    private int clipY;
    private int clipWidth;
    private int clipHeight;
    private int screenWidth;
    private int screenHeight;
    private int viewWidth;
    private int viewHeight;
    private int mapPixelWidth;
    private int mapPixelHeight;
    /**
     * Holds one 12x12 tile cut from a sheet, so each cell drawn is an image exactly one tile in
     * size.
     */
    private static Image scratchImage;
    private static Graphics scratchGraphics;

    private MapRenderer() {
        // resetCache clears activeBuffer so the first render rebuilds fully; cached is then turned
        // on for this instance.
        resetCache();
        cached = true;
        this.clipX = 0;
        this.clipY = 0;
        this.clipWidth = GameMain.screenWidth;
        this.clipHeight = GameMain.screenHeight;
        this.screenWidth = GameMain.screenWidth;
        // The view height leaves a 12-pixel strip of the screen out of the map area.
        this.screenHeight = GameMain.screenHeight - 12;
        this.viewWidth = this.screenWidth;
        this.viewHeight = this.screenHeight;
        this.offsetX = 0;
        this.offsetY = 0;
        this.posX = 0;
        this.posY = 0;
        if (scratchImage == null) {
            scratchImage = Image.createImage(12, 12);
            scratchGraphics = scratchImage.getGraphics();
        }
        // The buffers are static, so an earlier instance's buffers are reused until reset clears
        // them.
        if (bufferA == null) {
            bufferA = TileBuffer.create(this, this.screenWidth, this.screenHeight);
        }
        if (bufferB == null) {
            bufferB = TileBuffer.create(this, this.screenWidth, this.screenHeight);
        }
        // Gives the player this renderer so it can use the collision queries.
        GameMain.instance.player.mapRenderer = this;
    }

    public static MapRenderer getInstance() {
        if (instance == null) {
            instance = new MapRenderer();
        }
        return instance;
    }

    public final int getViewWidth() {
        return this.viewWidth;
    }

    public final int getViewHeight() {
        return this.viewHeight;
    }

    public final int getMapPixelWidth() {
        return this.mapPixelWidth;
    }

    /**
     * Flag 20 turns on the map layer and flag 21 the sprite layer, so sprites are drawn over the
     * map.
     */
    public final void render(Graphics g) {
        int i2;
        if (GameMain.instance.isFlagSet(20)) {
            // A buffer left bound to an earlier instance is moved to this one and fully redrawn,
            // since its contents match the old view.
            if (bufferA != null && bufferA.getOwner() != this) {
                bufferA.setOwner(this);
                bufferA.redraw(null, this.posX, this.posY);
            }
            if (bufferB != null && bufferB.getOwner() != this) {
                bufferB.setOwner(this);
                bufferB.redraw(null, this.posX, this.posY);
            }
            if (cached) {
                if (!(mapImage == null || tiles == null)) {
                    // alternate between the two buffers, each built from the previous one
                    if (activeBuffer == null) {
                        // On the first frame, or after resetCache, there is no earlier buffer to
                        // copy from, so bufferA is built from nothing.
                        bufferA.redraw(null, this.posX, this.posY);
                        activeBuffer = bufferA;
                    } else if (activeBuffer == bufferA) {
                        bufferB.redraw(bufferA, this.posX, this.posY);
                        activeBuffer = bufferB;
                    } else {
                        bufferA.redraw(bufferB, this.posX, this.posY);
                        activeBuffer = bufferA;
                    }
                    // The clip keeps the buffer image inside the clip rectangle and is then put
                    // back to the whole screen. Anchor 20 is TOP|LEFT.
                    g.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
                    g.drawImage(activeBuffer.getImage(), this.offsetX, this.offsetY, 20);
                    g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                }
            } else {
                // Direct path: the +1 covers a partly visible column or row. With posX 30 and
                // viewWidth 240, startCol is 2 and endCol is 270/12+1 = 23 before clamping to
                // cols.
                int x = this.posX;
                int y = this.posY;
                int w = this.viewWidth;
                int h = this.viewHeight;
                int startCol = x / 12;
                int endCol = (x + w) / 12 + 1;
                int startRow = y / 12;
                int endRow = (y + h) / 12 + 1;
                if (startCol < 0) {
                    startCol = 0;
                }
                if (endCol > cols) {
                    endCol = cols;
                }
                if (startRow < 0) {
                    startRow = 0;
                }
                if (endRow > rows) {
                    endRow = rows;
                }
                // The first row is usually partly above the view. Row 2 with posY 30 starts at
                // 24-30 = -6 pixels, plus offsetY.
                int drawY = ((startRow * 12) - this.posY) + this.offsetY;
                for (int row = startRow; row < endRow; row++) {
                    int drawX = ((startCol * 12) - this.posX) + this.offsetX;
                    for (int col = startCol; col < endCol; col++) {
                        short tile = tiles[row][col];
                        if (isPacked) {
                            drawTileWithFlags(g, tile, drawX, drawY, false);
                        } else {
                            drawTile(g, tile, drawX, drawY, false);
                        }
                        drawX += 12;
                    }
                    drawY += 12;
                }
            }
        }
        if (GameMain.instance.isFlagSet(21)) {
            if (sprites != null) {
                for (i2 = 0; i2 < sprites.length; i2++) {
                    sprites[i2].draw(g);
                }
            }
        }
    }

    /**
     * Draws the cells that cover map region x,y,w,h, placed relative to posX/posY but without
     * offsetX/offsetY, with the same clamping as render's direct path.
     */
    public final void renderRegion(Graphics g, int x, int y, int w, int h) {
        int startCol = x / 12;
        int endCol = (x + w) / 12 + 1;
        int startRow = y / 12;
        int endRow = (y + h) / 12 + 1;
        if (startCol < 0) {
            startCol = 0;
        }
        if (endCol > cols) {
            endCol = cols;
        }
        if (startRow < 0) {
            startRow = 0;
        }
        if (endRow > rows) {
            endRow = rows;
        }
        int drawY = (startRow * 12) - this.posY;
        for (int row = startRow; row < endRow; row++) {
            int drawX = (startCol * 12) - this.posX;
            for (int col = startCol; col < endCol; col++) {
                short tile = tiles[row][col];
                if (isPacked) {
                    drawTileWithFlags(g, tile, drawX, drawY, false);
                } else {
                    drawTile(g, tile, drawX, drawY, false);
                }
                drawX += 12;
            }
            drawY += 12;
        }
    }

    public final void update() {
        // While the player's onPlatform is 1, the player is shifted by the hit sprite's step. This happens
        // before the sprites move below, so it uses the step before any bounce reverses it.
        if (hitSprite != null) {
            Sprite sprite = hitSprite;
            switch (sprite.moveAxis) {
                case 0:
                    if (GameMain.instance.player.onPlatform == 1) {
                        GameMain.instance.player.moveY(sprite.stepY);
                        break;
                    }
                    break;
                case 1:
                    if (GameMain.instance.player.onPlatform == 1) {
                        GameMain.instance.player.moveX(sprite.stepX);
                        break;
                    }
                    break;
            }
        }
        // moveAxis 0 moves a sprite vertically and 1 horizontally; any other value leaves it
        // still.
        if (sprites != null) {
            for (int i = 0; i < sprites.length; i++) {
                Sprite sprite2 = sprites[i];
                switch (sprite2.moveAxis) {
                    case 0:
                        sprite2.worldY += sprite2.stepY;
                        // The test adds one more step to the position just reached, so the
                        // direction flips when the next move would leave the range. With bounds
                        // 0..36, step 6 and worldY 30, worldY becomes 36 and the step turns to
                        // -6.
                        if (sprite2.worldY + sprite2.stepY < sprite2.minY || sprite2.worldY + sprite2.stepY > sprite2.maxY) {
                            sprite2.stepY = (byte) (-sprite2.stepY);
                            break;
                        }
                        break;
                    case 1:
                        sprite2.worldX += sprite2.stepX;
                        // Same look-ahead bounce rule as the vertical case, applied to worldX
                        // within minX..maxX.
                        if (sprite2.worldX + sprite2.stepX < sprite2.minX || sprite2.worldX + sprite2.stepX > sprite2.maxX) {
                            sprite2.stepX = (byte) (-sprite2.stepX);
                            break;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Returns true on a hit; hitIndex and hitSprite then name the sprite found.
     */
    public static boolean findSpriteAt(int x, int y) {
        if (sprites != null) {
            for (int i = 0; i < sprites.length; i++) {
                Sprite sprite = sprites[i];
                // The hit box spans widthInTiles tiles across and covers only the bottom tile row of a
                // sprite heightInTiles tiles tall. An outCode result of 0 counts as a hit. The first
                // match in array order wins, and a miss leaves hitIndex and hitSprite unchanged.
                if (ResourceLoader.outCode(x, y, sprite.worldX, sprite.worldY + ((sprite.heightInTiles - 1) * 12), sprite.worldX + (sprite.widthInTiles * 12), sprite.worldY + (sprite.heightInTiles * 12)) == 0) {
                    hitIndex = i;
                    hitSprite = sprites[i];
                    return true;
                }
            }
        }
        return false;
    }

    // tile word: base tile (6 bits), base transform (2 bits), overlay tile (6 bits), overlay transform (2 bits)
    private void drawTile(Graphics gc, int tile, int x, int y, boolean z) {
        // Example: tile 3087 (0x0C0F) gives baseTile 3, baseTrans 0, overlayTile 3, overlayTrans
        // 3.
        int baseTile = (tile >> 10) & 63;
        int baseTrans = (tile >> 8) & 3;
        int overlayTile = (tile >> 2) & 63;
        int overlayTrans = tile & 3;
        // The sheet is read as a grid of width/12 columns. Tile 3 on a 24-pixel-wide sheet is cx
        // 1, cy 1, so the sheet is drawn at -12,-12.
        int cx = baseTile % (mapImage.getWidth() / 12);
        int cy = baseTile / (mapImage.getWidth() / 12);
        // The sheet is drawn shifted so the chosen tile lands at the scratch image's 0,0, and the
        // 12x12 scratch image crops away the rest.
        scratchGraphics.drawImage(mapImage, -(cx * 12), -(cy * 12), 20);
        drawTransformed(gc, scratchImage, x, y, baseTrans);
        // Overlay index 63, all six bits set, means the cell has no overlay tile.
        if (overlayTile < 63) {
            int cx2 = overlayTile % (overlayImage.getWidth() / 12);
            int cy2 = overlayTile / (overlayImage.getWidth() / 12);
            scratchGraphics.drawImage(overlayImage, -(cx2 * 12), -(cy2 * 12), 20);
            drawTransformed(gc, scratchImage, x, y, overlayTrans);
        }
    }

    // packed tile word: base present flag, base tile (5 bits), base transform, overlay present flag, overlay tile (5 bits), overlay transform
    private void drawTileWithFlags(Graphics gc, int tile, int x, int y, boolean z) {
        // tile arrives sign-extended from a short, but the &1 mask still gives 1 when bit 15 is
        // set. Example 0x8000|(4<<10) gives basePresent 1, baseTile 4.
        int basePresent = (tile >> 15) & 1;
        int baseTile = (tile >> 10) & 31;
        int baseTrans = (tile >> 8) & 3;
        int overlayPresent = (tile >> 7) & 1;
        int overlayTile = (tile >> 2) & 31;
        int overlayTrans = tile & 3;
        // With the present bit clear, nothing is drawn for that layer, so the cell keeps what was
        // under it.
        if (basePresent == 1) {
            int cx = baseTile % (mapImage.getWidth() / 12);
            int cy = baseTile / (mapImage.getWidth() / 12);
            scratchGraphics.drawImage(mapImage, -(cx * 12), -(cy * 12), 20);
            drawTransformed(gc, scratchImage, x, y, baseTrans);
        }
        if (overlayPresent == 1 && overlayTile < 63) {
            int cx2 = overlayTile % (overlayImage.getWidth() / 12);
            int cy2 = overlayTile / (overlayImage.getWidth() / 12);
            scratchGraphics.drawImage(overlayImage, -(cx2 * 12), -(cy2 * 12), 20);
            drawTransformed(gc, scratchImage, x, y, overlayTrans);
        }
    }

    public final void loadMap(short mapId) {
        // areaCode digits pick the data. 23400 gives branch 2, quest 3 and dungeon 4; a branch of
        // 2 or more loads shop data.
        int branch = GameMain.instance.player.areaCode / 10000;
        int quest = (GameMain.instance.player.areaCode / 1000) % 10;
        int dungeon = (GameMain.instance.player.areaCode / 100) % 10;
        // Any exception ends loading silently, and the fields already set keep their new values.
        try {
            if (GameMain.gameData != null) {
                GameMain.gameData.release();
            }
            // Images are nulled first, so a failed load leaves mapImage null and render's buffered
            // path draws nothing. Shop maps load no overlay image.
            mapImage = null;
            overlayImage = null;
            boolean isShop = branch >= 2;
            if (!isShop) {
                mapImage = ResourceLoader.createImage(ResourceLoader.loadResource(new StringBuffer().append("/mapdata/").append(mapId).append(".ddt").toString(), new StringBuffer().append("img_").append(mapId).append("_2_").append(1).append(".png").toString()));
                overlayImage = ResourceLoader.createImage(ResourceLoader.loadResource(new StringBuffer().append("/mapdata/").append(mapId).append(".ddt").toString(), new StringBuffer().append("img_").append(mapId).append("_2_").append(2).append(".png").toString()));
            } else {
                mapImage = ResourceLoader.createImage(ResourceLoader.loadResource("/mapdata/shop.ddt", new StringBuffer().append("shop_").append(quest).append("_").append(1).append(".png").toString()));
            }
            // Stream layout: boolean packed, int rows, int cols, rows*cols tile shorts row by row,
            // rows*cols collision bytes, a byte sprite count, then a record for each sprite.
            InputStream is = !isShop ? MapRenderer.class.getResourceAsStream(new StringBuffer().append("/mapdata/area_").append(mapId).append("_").append(1).append(".bin").toString()) : MapRenderer.class.getResourceAsStream(new StringBuffer().append("/mapdata/shop_").append(quest).append("_").append(dungeon).append(".bin").toString());
            DataInputStream data = new DataInputStream(is);
            isPacked = data.readBoolean();
            rows = data.readInt();
            cols = data.readInt();
            // The pixel size is derived from the cell counts. 20 columns give a map 240 pixels
            // wide, which scrollTo uses as its limit.
            mapPixelWidth = cols * 12;
            mapPixelHeight = rows * 12;
            tiles = null;
            tiles = new short[rows][cols];
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < cols; j++) {
                    tiles[i][j] = data.readShort();
                }
            }
            collision = null;
            collision = new byte[rows][cols];
            for (int i2 = 0; i2 < rows; i2++) {
                for (int j2 = 0; j2 < cols; j2++) {
                    collision[i2][j2] = data.readByte();
                }
            }
            byte spriteCount = data.readByte();
            sprites = null;
            if (spriteCount > 0) {
                byte[] imgData = null;
                byte[] datData = null;
                sprites = new Sprite[spriteCount];
                for (int k = 0; k < spriteCount; k++) {
                    sprites[k] = new Sprite();
                    // Stored coordinates are on a 16-unit grid and are scaled to 12 pixels with
                    // truncation toward zero. 64 becomes 48, a step of 8 becomes 6 and -9 becomes
                    // -6.
                    sprites[k].minX = (data.readInt() * 12) / 16;
                    sprites[k].minY = (data.readInt() * 12) / 16;
                    sprites[k].maxX = (data.readInt() * 12) / 16;
                    sprites[k].maxY = (data.readInt() * 12) / 16;
                    sprites[k].stepX = (byte) ((data.readByte() * 12) / 16);
                    sprites[k].stepY = (byte) ((data.readByte() * 12) / 16);
                    // A sprite starts at the end of its range that it moves away from: max for a
                    // negative step, min otherwise.
                    if (sprites[k].stepX < 0) {
                        sprites[k].worldX = sprites[k].maxX;
                    } else {
                        sprites[k].worldX = sprites[k].minX;
                    }
                    if (sprites[k].stepY < 0) {
                        sprites[k].worldY = sprites[k].maxY;
                    } else {
                        sprites[k].worldY = sprites[k].minY;
                    }
                    sprites[k].widthInTiles = data.readByte();
                    sprites[k].heightInTiles = data.readByte();
                    sprites[k].moveAxis = data.readByte();
                    byte spriteId = data.readByte();
                    // Image and data are loaded once, using the first sprite's id, and that pair
                    // is given to every sprite of the map.
                    if (imgData == null) {
                        imgData = ResourceLoader.loadResource("/mapdata/mapmove.ddt", new StringBuffer().append("map_move_").append(spriteId).append(".png").toString());
                    }
                    if (datData == null) {
                        datData = ResourceLoader.loadResource("/mapdata/mapmove.ddt", new StringBuffer().append("map_move_").append(spriteId).append(".dat").toString());
                    }
                    sprites[k].load(datData, imgData);
                }
            }
            // Sound 18 plays when a map loads, and loading progress moves on by 25.
            SoundPlayer.getInstance().play(18);
            GameMain.setLoadingProgress(GameMain.loadingProgress, 25);
        } catch (Exception e) {
        }
    }

    /**
     * trans 0 draws plainly through Graphics. Values 1, 2 and 3 use Nokia DirectGraphics for a
     * horizontal flip, a vertical flip, or both (a half turn).
     */
    private static void drawTransformed(Graphics gc, Image img, int x, int y, int trans) {
        if (trans == 0) {
            gc.drawImage(img, x, y, 20);
            return;
        }
        DirectGraphics dg = DirectUtils.getDirectGraphics(gc);
        int nativeTrans = trans;
        if (trans == 2) {
            nativeTrans = DirectGraphics.FLIP_VERTICAL;
        } else if (trans == 1) {
            nativeTrans = DirectGraphics.FLIP_HORIZONTAL;
        } else if (trans == 3) {
            nativeTrans = DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.FLIP_VERTICAL;
        }
        dg.drawImage(img, x, y, 20, nativeTrans);
    }

    /**
     * Reads the same layout as loadMap from memory, but the sprite id byte is skipped and no
     * sprite image is loaded; loadSpriteImages gives one data pair to all sprites.
     */
    public final void loadFromBytes(byte[] data) {
        DataInputStream ds = new DataInputStream(new ByteArrayInputStream(data));
        try {
            isPacked = ds.readBoolean();
            rows = ds.readInt();
            cols = ds.readInt();
            mapPixelWidth = cols * 12;
            mapPixelHeight = rows * 12;
            tiles = null;
            tiles = new short[rows][cols];
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < cols; j++) {
                    tiles[i][j] = ds.readShort();
                }
            }
            collision = null;
            collision = new byte[rows][cols];
            for (int i2 = 0; i2 < rows; i2++) {
                for (int j2 = 0; j2 < cols; j2++) {
                    collision[i2][j2] = ds.readByte();
                }
            }
            byte spriteCount = ds.readByte();
            sprites = null;
            if (spriteCount > 0) {
                sprites = new Sprite[spriteCount];
                for (int k = 0; k < spriteCount; k++) {
                    sprites[k] = new Sprite();
                    sprites[k].minX = (ds.readInt() * 12) / 16;
                    sprites[k].minY = (ds.readInt() * 12) / 16;
                    sprites[k].maxX = (ds.readInt() * 12) / 16;
                    sprites[k].maxY = (ds.readInt() * 12) / 16;
                    sprites[k].stepX = (byte) ((ds.readByte() * 12) / 16);
                    sprites[k].stepY = (byte) ((ds.readByte() * 12) / 16);
                    if (sprites[k].stepX < 0) {
                        sprites[k].worldX = sprites[k].maxX;
                    } else {
                        sprites[k].worldX = sprites[k].minX;
                    }
                    if (sprites[k].stepY < 0) {
                        sprites[k].worldY = sprites[k].maxY;
                    } else {
                        sprites[k].worldY = sprites[k].minY;
                    }
                    sprites[k].widthInTiles = ds.readByte();
                    sprites[k].heightInTiles = ds.readByte();
                    sprites[k].moveAxis = ds.readByte();
                    ds.readByte();
                }
                // Sound 19 plays only when the map has at least one sprite.
                if (spriteCount > 0) {
                    SoundPlayer.getInstance().play(19);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Clears the shared map state, the sprite image and both buffers, so the next getInstance
     * builds a new renderer with new buffers.
     */
    public static void reset() {
        sprites = null;
        hitSprite = null;
        Sprite.image = null;
        tiles = null;
        collision = null;
        tiles = null;
        collision = null;
        if (cached) {
            resetCache();
        }
        bufferA = null;
        bufferB = null;
        instance = null;
    }

    /**
     * sprites must be non-null, so a map with no sprites must not reach this loop.
     */
    public final void loadSpriteImages(byte[] data, byte[] imageData) {
        for (int i = 0; i < sprites.length; i++) {
            sprites[i].load(data, imageData);
        }
    }

    /**
     * Portal tables are nulled before parsing, so a read failure leaves them null or partly
     * filled. portalNames is not cleared first.
     */
    public static void loadAreaData(byte[] data) {
        DataInputStream ds = new DataInputStream(new ByteArrayInputStream(data));
        GameMain.instance.portalTiles = null;
        GameMain.instance.portalKinds = null;
        GameScreen.getInstance().mcpFrames = null;
        GameMain.instance.portalTargets = null;
        GameMain.instance.portalFlags = null;
        GameMain.instance.nextMapSwitch = false;
        GameMain.instance.nextMapThrough = false;
        GameMain.instance.nextMapDown = true;
        try {
            // Layout: a byte path count. Each path has a byte point count, then x,y shorts for
            // each point, then a kind byte stored minus one (1 becomes 0). Then three target
            // shorts for each path, three flag booleans for each path, and one UTF name for each
            // path.
            byte paths = ds.readByte();
            GameMain.instance.portalTiles = new short[paths][][];
            GameMain.instance.portalKinds = new byte[paths];
            GameScreen.getInstance().mcpFrames = new byte[paths];
            GameMain.instance.portalNames = new String[paths];
            for (int i = 0; i < paths; i++) {
                byte points = ds.readByte();
                GameMain.instance.portalTiles[i] = new short[points][2];
                for (int j = 0; j < points; j++) {
                    GameMain.instance.portalTiles[i][j][0] = ds.readShort();
                    GameMain.instance.portalTiles[i][j][1] = ds.readShort();
                }
                GameMain.instance.portalKinds[i] = (byte) (ds.readByte() - 1);
                GameScreen.getInstance().mcpFrames[i] = 0;
            }
            GameMain.instance.portalTargets = new short[paths][3];
            for (int i2 = 0; i2 < paths; i2++) {
                GameMain.instance.portalTargets[i2][0] = ds.readShort();
                GameMain.instance.portalTargets[i2][1] = ds.readShort();
                GameMain.instance.portalTargets[i2][2] = ds.readShort();
            }
            GameMain.instance.portalFlags = new boolean[paths][3];
            for (int i3 = 0; i3 < paths; i3++) {
                GameMain.instance.portalFlags[i3][0] = ds.readBoolean();
                GameMain.instance.portalFlags[i3][1] = ds.readBoolean();
                GameMain.instance.portalFlags[i3][2] = ds.readBoolean();
            }
            for (int i4 = 0; i4 < paths; i4++) {
                GameMain.instance.portalNames[i4] = ds.readUTF();
            }
        } catch (IOException e) {
        }
    }

    /**
     * The low bound is applied first. If the map is narrower than the view, the second clamp wins
     * and posX goes negative: a 120-pixel map with a 240-pixel view gives -120.
     */
    public final void scrollTo(int x, int y) {
        this.posX = x;
        this.posY = y;
        if (this.posX < 0) {
            this.posX = 0;
        }
        if (this.posX + this.viewWidth > this.mapPixelWidth) {
            this.posX = this.mapPixelWidth - this.viewWidth;
        }
        if (this.posY < 0) {
            this.posY = 0;
        }
        if (this.posY + this.viewHeight > this.mapPixelHeight) {
            this.posY = this.mapPixelHeight - this.viewHeight;
        }
    }

    private static void resetCache() {
        activeBuffer = null;
        cached = false;
    }

    /**
     * Anything off the grid counts as solid, and so does row 0, because the test is row <= 0. For
     * example, y = 5 is in row 0 and is solid.
     */
    public static boolean isSolidAt(int x, int y) {
        if (x < 0 || y < 0 || collision == null) {
            return true;
        }
        int row = y / 12;
        int col = x / 12;
        if (row <= 0 || row >= collision.length || col >= collision[row].length) {
            return true;
        }
        return collision[row][col] < 0;
    }

    /**
     * Returns bit 3 of the cell byte, so 8 gives 1 and -8 gives 1 because the shift keeps the sign
     * bits. Off-grid points give 0, unlike isSolidAt, and collision must already be loaded.
     */
    public static byte getTileFlag(int x, int y) {
        if (x < 0 || y < 0) {
            return 0;
        }
        int row = y / 12;
        int col = x / 12;
        if (row >= collision.length || col >= collision[row].length) {
            return 0;
        }
        return (byte) ((collision[row][col] >> 3) & 1);
    }

    /**
     * Side 0 probes left and side 1 right, 8 pixels from x and 2 pixels above footY. The result is
     * 0 or 1, so > 0 and != 0 agree here.
     */
    public final boolean isSideBlocked(int side, int x, int footY) {
        switch (side) {
            case 0:
                return getTileFlag((x - 7) - 1, footY - 2) > 0;
            case 1:
                return getTileFlag((x + 7) + 1, footY - 2) > 0;
            default:
                return false;
        }
    }

    /**
     * Same probe, with the horizontal distance given by the caller and the point one tile (12
     * pixels) above footY.
     */
    public final boolean isSideBlockedAt(int side, int x, int footY, int offset) {
        switch (side) {
            case 0:
                return getTileFlag(x - offset, footY - 12) != 0;
            case 1:
                return getTileFlag(x + offset, footY - 12) != 0;
            default:
                return false;
        }
    }

    /**
     * Same probe as isSideBlocked, but taken exactly at footY.
     */
    public final boolean isSideBlockedWide(int side, int x, int footY) {
        switch (side) {
            case 0:
                return getTileFlag((x - 7) - 1, footY) > 0;
            case 1:
                return getTileFlag((x + 7) + 1, footY) > 0;
            default:
                return false;
        }
    }

    /**
     * Keeps x at least 7 pixels from both map edges; with 20 columns the allowed range is 7..233.
     */
    public static boolean isInsideMap(int playerX) {
        return playerX >= 7 && playerX <= (cols * 12) - 7;
    }

    public static void drawCollisionOverlay(Graphics g, int left, int top, int mapX, int mapY, int w, int h) {
        int blockX = 0;
        int blockY = 0;
        int color = 0;
        for (int row = 0; row < rows; row++) {
            // Map pixels are scaled by 128/mapY (and by 128/mapX below), then offset by top
            // and left. With mapX 256, column 4 (48 pixels) lands 24 pixels right of left.
            blockY = top + ((row * 12) << 7) / mapY;
            for (int col = 0; col < cols; col++) {
                blockX = left + (((col * 12) << 7) / mapX);
                // Each solid cell is marked with a w by h block in color 9467987.
                if (collision[row][col] < 0) {
                    g.setColor(9467987);
                    g.fillRect(blockX, blockY, w, h);
                }
            }
        }
        g.setColor(9467987);
        if (sprites != null && sprites.length > 0) {
            for (int i = 0; i < sprites.length; i++) {
                // Each sprite is marked at its scaled top-left with a block twice as wide; worldX
                // 96 with mapX 256 lands 48 pixels right of left.
                int spriteX = (sprites[i].worldX << 7) / mapX;
                int spriteY = (sprites[i].worldY << 7) / mapY;
                if (sprites[i] != null) {
                    g.fillRect(left + spriteX, top + spriteY, w << 1, h);
                }
            }
        }
    }
}
