import app.graphics.AnimatedSprite;
import app.graphics.FrameSet;

import javax.microedition.lcdui.Image;

/**
 * One board cell. The static fields are shared by all pieces: the current move's cells, the
 * number of opened pieces, and the number of pieces each side has left.
 */
public class Piece extends AnimatedSprite {

    static int targetCell;
    static int sourceCell;
    public byte team = 1;
    int kind, side;
    byte opened = 0;
    char symbol;
    public static byte openedCount, attackerSideLeft, playerSideLeft;
    public static int counter;
    /**
     * Phase of a cannon shot after it lands: 0 none, 1 hit, 2 waiting for the death animation.
     */
    static int paoState;
    static final byte FIRST_KIND = 1, SECOND_KIND = 2, THIRD_KIND = 3, MAX_PAUSE = 20, DEFAULT_PAUSE = 30;

    static void setCounter(int n) {
        counter = n;
    }

    /**
     * Every new Piece resets the shared openedCount to 0 and both counts of pieces left to 16.
     */
    public Piece(Image image, FrameSet frameSet) {
        super(image, frameSet);
        openedCount = 0;
        playerSideLeft = 16;
        attackerSideLeft = 16;
    }

    static void copyTarget() {
        sourceCell = targetCell;
    }
    public static byte selectedSide;

    static final byte SIDE_A = 1;

    static final byte SIDE_B = 2;

    static final byte SIDE_C = 3;
}
