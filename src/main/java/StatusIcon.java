import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A buff or status shown in the row of six icons above the bottom edge (GameState.statusIcons).
 * The icon is the entry "<iconId>.png" of /iconIS.ddt.
 */
public final class StatusIcon {
    public short iconId;
    private Image icon;

    public final void drawAt(Graphics g, int x, int y) {
        if (icon == null) {
            icon = ResourceLoader.createImage(ResourceLoader.loadResource("/iconIS.ddt",
                    new StringBuffer().append(iconId).append(".png").toString()));
        }
        if (icon != null) {
            g.drawImage(icon, x, y, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            g.setColor(0xc38e04);
            g.fillRect(x - 6, y - 6, 12, 12);
        }
    }
}
