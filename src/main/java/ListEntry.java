import javax.microedition.lcdui.Graphics;

/** A member of the player's team (state 39 and the team HUD). */
public final class ListEntry {
    public long id;
    public String name;
    /** Job as text, "1" to "3". */
    public String jobId;
    public int level;
    public String detail;
    public String status;
    public boolean leader;
    /** 1 draws frame 3, anything else frame 7 (gender-like, as GameState.drawAvatar). */
    public int gender;

    public final void drawIcon(Graphics g, int x, int y, int frame) {
        GameState.drawFigure(g, x, y, frame, GameState.clothColor(frame));
    }
}
