import app.graphics.TextStyle;

import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Boots MicroEmulator headless once per JVM with the real MainMidlet, waits for its frame thread
 * to reach the main menu, then ends that thread so the tests can step frames by hand.
 */
final class Game {

    static MainMidlet midlet;
    static ChessCanvas canvas;
    static Image screen;

    static ChessCanvas boot() {
        if (canvas == null) {
            Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "MainMidlet"});
            midlet = (MainMidlet) MIDletBridge.getCurrentMIDlet();
            waitFor(() -> midlet.canvas != null && midlet.canvas.gameThread != null);
            canvas = midlet.canvas;
            waitPage(1);
            canvas.running = false;
            try {
                canvas.gameThread.join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            screen = Image.createImage(128, 128);
        }
        return canvas;
    }

    static void waitFor(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void waitPage(int mode) {
        waitFor(() -> ChessCanvas.loaded && TextStyle.mode == mode);
    }

    /** Opens a page the way the game does, through goToPage and its loader thread. */
    static void open(int page) {
        boot().goToPage(page, false);
        waitPage(page);
    }

    static void press(int keyCode) {
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
    }

    /** Steps frames until done, failing after 500. */
    static void playUntil(java.util.function.BooleanSupplier done) {
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i == 500) {
                throw new AssertionError("not reached in 500 frames");
            }
            frames(1);
        }
    }

    /** Opens the board of stage 1, which has no intro, in story (1) or two-player (0) mode. */
    static ChessCanvas board(int playerType) {
        boot().stage = 1;
        canvas.setPlayerType(playerType);
        open(6);
        return canvas;
    }

    /** Puts an opened piece of the given kind and side on a square. */
    static void put(int cell, int kind, int side) {
        Piece p = canvas.chessSprites[cell];
        p.kind = kind;
        p.side = side;
        p.opened = 1;
        p.team = 1;
        p.hidden = false;
        p.setSource(canvas.chessSpriteImgs[kind], canvas.chessFrameSets[kind]);
        p.resetSequence(side);
    }

    /** Makes a square empty, as a piece leaves it behind. */
    static void clear(int cell) {
        canvas.chessSprites[cell].opened = 1;
        canvas.chessSprites[cell].team = 0;
        canvas.chessSprites[cell].hidden = true;
    }

    /** Deletes the record store, as on a phone with no save yet. */
    static void deleteSave() {
        try {
            javax.microedition.rms.RecordStore.deleteRecordStore(RecordStorage.storeName);
        } catch (Exception e) {
            // no store yet
        }
    }

    static int pixel(Image image, int x, int y) {
        int[] argb = new int[1];
        image.getRGB(argb, 0, 1, x, y, 1, 1);
        return argb[0];
    }

    /** One frame of the stopped frame thread: update, then paint on a new Graphics. */
    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            canvas.updateGame();
            canvas.paint(screen.getGraphics());
        }
    }
}
