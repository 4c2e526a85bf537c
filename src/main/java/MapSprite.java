import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A picture placed on the map (GameMain.sprites), e.g. a portal marker: one image strip of
 * frameCount frames of equal width, cycled every frame and drawn at its map position.
 */
public final class MapSprite {
    public int x;
    public int y;
    public Image image;
    public int frameCount = 1;
    public int frame;

    public final void tick() {
        frame++;
        if (frame >= frameCount) {
            frame = 0;
        }
    }

    public final void render(Graphics g) {
        if (image == null) {
            return;
        }
        int w = image.getWidth() / (frameCount > 0 ? frameCount : 1);
        int sx = x - MapRenderer.getInstance().posX;
        int sy = y - MapRenderer.getInstance().posY;
        g.drawRegion(image, frame * w, 0, w, image.getHeight(), 0, sx, sy,
                Graphics.HCENTER | Graphics.BOTTOM);
    }
}
