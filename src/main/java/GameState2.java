import javax.microedition.lcdui.Graphics;

/** A friend, contact or nearby player (ItemMenu.nearbyPlayers and ItemMenu.chosenPlayer). */
public final class GameState2 {
    public long id;
    public String name;
    public String guild;
    /** Job text shown as "( job )". */
    public String job;
    /** Job code, for GameState.careerName. */
    public int career;
    public int level;
    public int gender;
    public long coins;
    /** 1 online. */
    public int online;
    /** 1 friend, 3 blacklisted. */
    public int rank;
    /** In a team. */
    public boolean inTeam;

    public final void drawAvatar(Graphics g, int x, int y, int frame) {
        GameState.drawFigure(g, x, y, frame, GameState.clothColor(frame));
    }
}
