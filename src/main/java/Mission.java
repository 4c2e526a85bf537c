import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The NPC being talked to (GameScreen.currentNpc()) with its text, service labels, entries and
 * tasks (states 41, 42, 55).
 */
public final class Mission {
    public int id;
    public String title;
    public String text;
    public String[] actionLabels = new String[0];
    public DataTable entries;
    public DataTable tasks;
    /** When 1, leaving the NPC clears the shop inventory (clearFlag) or resets the NPC (resetFlag). */
    public int clearFlag;
    public int resetFlag;
    public byte state;
    /** Portrait drawn by drawPortrait; a plain figure when null. */
    public Image portrait;

    public final String[] getActionLabels() {
        return actionLabels;
    }

    public final void setState(byte state) {
        this.state = state;
    }

    /** Draws the NPC portrait with its bottom centre at x, y. */
    public final void drawPortrait(Graphics g, int x, int y, int frame, int dir) {
        if (portrait != null) {
            g.drawImage(portrait, x, y, Graphics.HCENTER | Graphics.BOTTOM);
        } else {
            GameState.drawFigure(g, x, y, dir, 0x8a6d3b);
        }
    }
}
