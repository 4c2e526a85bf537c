import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The MIDlet that starts the game: it creates the canvas once, shows it and starts its thread.
 */
public final class MessageMenu extends MIDlet {
    public Display display;

    private GameMain canvas = null;

    /** Set once the player has logged in; the world screen sends its heartbeat while it is set. */
    private boolean started = false;

    protected final void startApp() throws MIDletStateChangeException {
        this.display = Display.getDisplay(this);
        if (this.canvas == null) {
            this.canvas = new GameMain(this);
        }
        this.display.setCurrent(this.canvas);
        this.canvas.start();
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
        if (this.canvas != null) {
            this.canvas.stop();
        }
    }

    public final boolean isStarted() {
        return this.started;
    }

    public final void setStarted(boolean value) {
        this.started = value;
    }

    public final void exitMIDlet() {
        destroyApp(true);
        notifyDestroyed();
    }

    public final void gotoUrl(String url) {
        try {
            platformRequest(url);
        } catch (Exception e) {
        }
    }
}
