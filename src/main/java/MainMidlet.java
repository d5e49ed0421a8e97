/*
 * Creates one ChessCanvas the first time the MIDlet starts and reuses it after that, makes it the
 * current screen and starts its frame thread on each start. exitGame stops that thread before it
 * tells the platform the MIDlet is done.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the game: shows the ChessCanvas and runs its frame thread.
 */
public class MainMidlet extends MIDlet {

    ChessCanvas canvas;

    protected void startApp() {
        if (canvas == null) {
            canvas = new ChessCanvas(this);
        }
        Display.getDisplay(this).setCurrent(canvas);
        canvas.startThread();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void exitGame() {
        canvas.stopThread();
        notifyDestroyed();
    }
}
