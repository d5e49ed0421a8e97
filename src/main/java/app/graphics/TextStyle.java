/*
 * Holds constants shared across the game: text styles, anchors, alignments, abstract key codes,
 * directions, levels, layout sizes, speeds, volumes and keypad character codes. It also holds
 * mutable static fields that pages read and write as shared game state, such as the input phase,
 * the pending result, the last key, the current mode and the board flags. createFont is the only
 * code that sets the stored line height and ascent, and the getters report whatever its last call
 * left there.
 */
package app.graphics;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextStyle
{
    public static final int STYLE_PLAIN=0;
    public static final int STYLE_BOLD=1;
    public static final int STYLE_ITALIC =2;
    public static final int STYLE_UNDERLINE=3;
    // Anchors:
    public static final int ANCHOR_LEFT_0=4;
    public static final int ANCHOR_CENTER_0=5;
    public static final int ANCHOR_RIGHT_0=6;
    // Sizes:
    public static int fontSize = Font.SIZE_MEDIUM;
    // Text Alignment:
    public static final int ALIGN_START = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_END = 2;
    public static final int ALIGN_TOP = 3;
    public static final int ALIGN_MIDDLE = 4;
    public static final int ALIGN_BOTTOM = 5;
    public static final int ALIGN_BASELINE = 6;
    // keys
    public static final int KEY_LEFT_CODE = 7;
    public static final int KEY_RIGHT_CODE = 8;
    public static final int KEY_UP_CODE = 9;
    public static final int KEY_DOWN_CODE = 10;
    public static final int KEY_FIRE_CODE = 11;
    public static final int KEY_SOFT_LEFT_CODE = 12;
    public static final int KEY_SOFT_RIGHT_CODE = 13;
    public static final int KEY_CLEAR_CODE = 14;
    public static final int KEY_BACK_CODE = 15;
    public static final int KEY_MENU_CODE = 16;
    public static final int KEY_HELP_CODE = 17;
    /**
     * Board input phase: 1 while the intro dialog runs, 4 once the board takes moves.
     */
    public static int inputPhase;
    // Direction constants
    public static final int DIR_NONE = 0;
    public static final int DIR_UP = 1;
    public static final int DIR_DOWN = 2;
    public static final int DIR_LEFT = 3;
    public static final int DIR_RIGHT = 4;
    /**
     * Result the taunt bubble hands on when it closes: 1 win, 2 loss, 0 none.
     */
    public static int pendingResult;
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;
    /**
     * Both fields stay 0, the int default, until createFont runs with a known size, so the getters
     * return 0 before then.
     */
    static int fontAscent;
    static int lineHeight;
    public static void render(Graphics g){}
    public static int getLineHeight()
    {
        return lineHeight;
    }
    public static int getFontAscent()
    {
        return fontAscent;
    }
    /**
     * Returns the Font.getFont result unchanged and records fixed metrics for the requested size,
     * not values measured from the font. For example, SIZE_SMALL sets lineHeight to 12, while
     * medium gives 16 and large gives 20, and ascent becomes 20 in all three cases. Any other size
     * leaves both fields as they were. Because the fields are static, the most recent call decides
     * what every caller later reads.
     */
    public static Font createFont(int face, int style, int size)
    {
        Font font = Font.getFont(face, style, size);
        switch (size)
        {
            case Font.SIZE_MEDIUM:
                lineHeight=16;
                fontAscent = 20;
                break;
            case Font.SIZE_SMALL:
                lineHeight=12;
                fontAscent = 20;
                break;
            case Font.SIZE_LARGE:
                lineHeight=20;
                fontAscent = 20;
                break;
        }
        return font;
    }
    public static final int SCREEN_PADDING = 20;
    public static final int TITLE_HEIGHT = 25;
    public static final int ICON_SIZE = 16;
    public static final int ITEM_HEIGHT = 20;
    public static final int MARGIN_SMALL = 12;
    public static final int MARGIN_LARGE = 15;
    public static final int TEXT_PADDING = 12;
    public static final int BORDER_WIDTH = 14;
    /**
     * Code of the key last pressed, made positive; 0 once it is released.
     */
    public static int lastKey = 0;
    /**
     * The page ChessCanvas shows; its class comment lists the values.
     */
    public static int mode;
    /**
     * keyHeld is true while a direction key is held on the board. boardReady is false while a
     * move plays out.
     */
    public static boolean keyHeld = false;
    public static boolean boardReady = true;
    // Game speed:
    public static final int SPEED_SLOW =6;
    public static final int SPEED_NORMAL=7;
    public static final int SPEED_FAST=10;
    public static final int VOLUME_LOW=5;
    public static final int VOLUME_MEDIUM=3;
    public static final int VOLUME_HIGH=4;
    // Language constants
    public static final int LANG_INDEX_2 = 2;
    public static final int LANG_INDEX_1 = 1;
    /**
     * These hold the character codes of the keypad digits and symbols as ints, so CHAR_0 equals
     * 48. That lets them be compared directly with numeric-key codes, which use the same values in
     * MIDP.
     */
    public static final int CHAR_0 = '0';
    public static final int CHAR_1 = '1';
    public static final int CHAR_2 = '2';
    public static final int CHAR_3 = '3';
    public static final int CHAR_4 = '4';
    public static final int CHAR_5 = '5';
    public static final int CHAR_6 = '6';
    public static final int CHAR_7 = '7';
    public static final int CHAR_8 = '8';
    public static final int CHAR_9 = '9';
    public static final int CHAR_STAR = '*';
    public static final int CHAR_HASH = '#';
}
