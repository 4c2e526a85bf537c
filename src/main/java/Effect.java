import javax.microedition.lcdui.Graphics;

/**
 * A figure the server places on the map (GameMain.effects): another player or a stall, walking
 * towards its target and animated by a frame table. tokenId is its server id.
 */
public final class Effect {
    public long tokenId;
    /** Map position (foot point) and the point it walks to. */
    public int posX;
    public int posY;
    public int targetX;
    public int targetY;
    /** Frame table per animation; frames[animIndex].length frames. */
    public short[][] frames;
    public int animIndex;
    public int frameIndex;
    /** 0, 1 and 5 loop; other modes stop on the last frame. */
    public byte animMode;
    /** Only an effect with lifetime above 0 can be tapped (GameMain.findTokenAt). */
    public int lifetime = 1;
    /** 0 faces right, 1 left. */
    public int facing;
    private int screenX;
    private int screenY;

    /** One walking step (at most 4 pixels per axis) towards x, y. */
    public final void moveTo(int x, int y) {
        int dx = x - posX;
        int dy = y - posY;
        if (dx != 0) {
            facing = dx < 0 ? 1 : 0;
        }
        posX += dx > 4 ? 4 : (dx < -4 ? -4 : dx);
        posY += dy > 4 ? 4 : (dy < -4 ? -4 : dy);
    }

    /** Keeps the animation indices inside the frame table before the frame advances. */
    public final void tick() {
        if (frames == null) {
            return;
        }
        if (animIndex < 0 || animIndex >= frames.length) {
            animIndex = 0;
            frameIndex = 0;
        }
        if (frameIndex < 0 || frameIndex >= frames[animIndex].length) {
            frameIndex = 0;
        }
    }

    /** Screen position from the map position and the camera. */
    public final void update() {
        screenX = posX - MapRenderer.getInstance().posX;
        screenY = posY - MapRenderer.getInstance().posY;
    }

    public final void render(Graphics g) {
        if (screenX < -20 || screenY < -40 || screenX > GameMain.screenWidth + 20
                || screenY > GameMain.screenHeight + 40) {
            return;
        }
        GameState.drawFigure(g, screenX, screenY, facing == 1 ? 7 : 3, 0x4f7f3f);
    }

    public final void release() {
        frames = null;
    }
}
