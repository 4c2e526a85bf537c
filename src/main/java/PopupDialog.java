import javax.microedition.lcdui.Image;

/**
 * A skill of the player (GameState.skills): the skill list (state 35), its detail page
 * (state 37) and the shortcut bar. The icon is the entry "<iconId>.png" of /iconIS.ddt.
 */
public final class PopupDialog {
    public int id;
    public String name;
    /** Description shown on the detail page. */
    public String message;
    public int level;
    /** Magic points spent per use. */
    public int cost;
    /** Player level needed for the next skill level. */
    public int requiredLevel;
    /** Practice towards the next level, drawn as a bar currentValue / maxValue. */
    public int currentValue;
    public int maxValue;
    public short iconId;
    private Image icon;

    public final void loadIcon() {
        if (icon == null) {
            icon = ResourceLoader.createImage(ResourceLoader.loadResource("/iconIS.ddt",
                    new StringBuffer().append(iconId).append(".png").toString()));
            if (icon == null) {
                icon = Image.createImage(12, 12);
            }
        }
    }

    public final Image getIcon() {
        loadIcon();
        return icon;
    }
}
