import javax.microedition.lcdui.Graphics;

/**
 * Another player on the map (GameMain.sprites, from the players push, news 5): a figure with its
 * name, walking each frame towards where the server last saw it.
 */
public final class MapSprite {
    public long id;
    public String name;
    /** Map position (feet) and the point it walks to. */
    public int x;
    public int y;
    public int targetX;
    public int targetY;

    /** One walking step (at most 4 pixels per axis) towards the target. */
    public final void tick() {
        x += Math.max(-4, Math.min(4, targetX - x));
        y += Math.max(-4, Math.min(4, targetY - y));
    }

    public final void render(Graphics g) {
        // graphics quality (GameConfig.qualityPresets): flag 5 shows the other players
        if (!GameMain.instance.isFlagSet(5)) {
            return;
        }
        int sx = x - MapRenderer.getInstance().posX;
        int sy = y - MapRenderer.getInstance().posY;
        GameState.drawFigure(g, sx, sy, 3, GameState.clothColor(3));
        // 他人名称 (settings 59): flag 7 set is 关闭
        if (name != null && !GameMain.instance.isFlagSet(7)) {
            g.setColor(0xffffff);
            g.drawString(name, sx, sy - 24, Graphics.HCENTER | Graphics.BOTTOM);
        }
    }
}
