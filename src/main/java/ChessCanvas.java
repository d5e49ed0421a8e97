/*
 * Runs a small turn-based board game of hidden pieces, plus its menus, story scenes and result
 * screens, on one full-screen canvas. A loop thread calls updateGame, then repaint, once per
 * frame, and TextStyle.mode picks which screen both of them handle. Every screen change goes
 * through goToPage. It starts a PageLoader thread, and that thread calls setPage to free and load
 * resources, then sets the mode. Board play goes from keyPressed to moveCursor to pieceAction and
 * the move checks, and these only set Piece.counter. applyAction then runs the matching animation
 * frame by frame and swaps piece fields when it ends. Turn, cursor and count state is shared
 * through static fields of Piece and TextStyle, so many methods here read state that other methods
 * set.
 */
import app.graphics.AnimatedSprite;
import app.graphics.ErrorLog;
import app.graphics.FrameSet;
import app.graphics.ImageLoader;
import app.graphics.Painter;
import app.graphics.RandomPicker;
import app.graphics.SpriteFrame;
import app.graphics.TextPane;
import app.graphics.TextStyle;
import app.graphics.Trig;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * FullCanvas supplies the Nokia full-screen canvas, and Runnable lets the same object act as the
 * game loop started in startThread.
 */
public class ChessCanvas extends FullCanvas implements Runnable {
    /**
     * Set only in the constructor, and only platformType 6 gives them values (128 by 128). Every
     * layout calculation below assumes that 128-pixel square.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Fixed at 6. It chooses the screen size in the constructor and the soft-key label order in
     * setTitles. When it is 2, paint adds 6-pixel black bands and moves the drawing down by 6.
     */
    public int platformType = 6;
    public MainMidlet midlet;
    public boolean running;
    public static Image screenBuffer;
    /**
     * Replaced in paint by the Graphics passed to that call, so after the first paint it no longer
     * refers to screenBuffer.
     */
    public static Graphics bufferGraphics;
    public Thread gameThread;
    public static SoundPlayer soundPlayer;
    /**
     * Target frame time in milliseconds. run sleeps away whatever the frame left unused, and
     * countSeconds uses it to turn ticks into seconds.
     */
    public static int frameDelay = 60;
    public static int seconds;
    /**
     * 1 when sound is on and 0 when off. It is stored as field 1 of the save record and passed to
     * soundPlayer.play; passing 0 there is how the code mutes.
     */
    public int soundOn = 1;
    /**
     * True while the in-game options overlay is open. The AI, bubble painting and piece painting
     * all check it so the board freezes under the menu.
     */
    public boolean inOptions;
    /**
     * Row of the options overlay, kept in 0..3 by keyPressed: resume, sound, main menu, exit.
     */
    public int optionIndex;
    public int frameRate;
    /**
     * Shared by every list screen (main menu, sound menu, mode select, win menu). moveMenuCursor
     * wraps it, and setMode and loadPage reset it to 0 so each screen opens on its first row.
     */
    public static int menuIndex;
    public static int pageIndex;
    public static int stateFlag;
    /**
     * Counts frames on the splash screen. paintScene switches the splash image region at 50, and
     * updateGame leaves for the main menu after 100.
     */
    public int splashTimer;
    public RecordStorage saveManager;
    public Image splashImage;
    public Image logoImage;
    public String[] menuTextB;
    public Image menuImage;
    public Image menuImageB;
    /**
     * Sheet of 12x12 corner pieces cut from faceImages[1]. drawFrame draws nothing while it is
     * null, and most page changes set it to null.
     */
    public static SpriteFrame cursorSprite;
    public String[] menuTextA;
    public Image[] faceImages;
    /**
     * Holds the taunt bubble on the board; its pages are shown one after another, alternating
     * between top and bottom.
     */
    public static TextPane menuBox;
    /**
     * Frames the current bubble page has been shown. When it reaches hintLimit (14 frames, about
     * 840 ms at the 60 ms frame delay) the bubble turns its page.
     */
    public static int hintCounter = 0;
    public static int hintLimit = 14;
    /**
     * -1 means no bubble is showing, 0 places the bubble at the top and 1 at the bottom.
     * updateGame lets the AI move only while it is -1, so every bubble also holds up the
     * computer's turn.
     */
    public static byte cursorPos = -1;
    public TextPane dialogBox;
    public static RandomPicker randomSource = new RandomPicker();
    /**
     * One scene script per story stage, picked by stage in setPage(13). Pages end at "|^", the
     * same marker the taunt strings use, and the speaker tables below need an entry for each page
     * of the matching script.
     */
    public String[] talkLines = {
            "\u5218\u5907\u300e\u54ce\uff5e\uff5e\uff5e\u300f|^\u5f20\u98de\u300e\u5927\u4e08\u592b\u4e0d\u601d\u53ca\u65f6\u884c\u4e50\uff0c\u4f55\u6545\u957f\u53f9\uff1f\u300f|^\u5218\u5907\u300e\u53ea\u56e0\u6211\u8eab\u5355\u529b\u5b64\uff0c\u53ea\u80fd\u542b\u6cea\u3001\u5fae\u7b11\u3001\u6325\u624b\u3001\u76ee\u9001\u62a2\u6211\u94b1\u8d22\u4e4b\u4eba\u8fdc\u53bb\u3002\u6240\u4ee5\u53ea\u80fd\u5728\u8fd9\u91cc\u53f9\u6c14\u3002\u300f|^\u5f20\u98de\u300e\u4e0d\u5fc5\u70e6\u607c\uff5e\uff5e\u662f\u4f60\u7684\u60f3\u8dd1\u4e5f\u8dd1\u4e0d\u4e86\uff5e\uff5e\u4e0d\u5fc5\u82e6\u607c\uff5e\uff5e\u4e0d\u662f\u4f60\u7684\u60f3\u5f97\u4e5f\u5f97\u4e0d\u5230\u300f|^\u5218\u5907\u300e\u25b3\u203b\uff05\uff03\uff06\u2026\u2026 \u4f60\u662f\u8c01\u554a\uff1f\u300f|^\u5f20\u98de\u300e\u6211\u53eb\u5f20\u98de\u3002\u300f|^\u5f20\u98de\u300e\u5c0f\u4eba\u6211\u672c\u4f4f\u5728\u8fd9\u6dbf\u90e1\u7684\u57ce\u4e2d\uff0c\u5bb6\u91cc\u6709\u5c4b\u53c8\u6709\u7530\uff0c\u751f\u6d3b\u4e50\u65e0\u8fb9\u3002\u53ef\u6068\u90a3\u9ec4\u5dfe\u515a\uff0c\u4ed6\u4fe1\u5949\u90aa\u6559\u76ee\u65e0\u5929\uff0c\u60f3\u5360\u6211\u5927\u5c4b\u593a\u6211\u7530\u3002\u6211\u72d7\u72d7\u548c\u4ed6\u6765\u7ffb\u8138\uff0c\u60e8\u88ab\u4ed6\u4e00\u68cd\u6765\u6253\u6241\u3002\u6211\u732a\u732a\u4e0a\u524d\u53bb\u62f1\u4ed6\uff0c\u5374\u88ab\u4ed6\u62c9\u8fdb\u53a8\u623f\u5207\u6210\u4e86\u4e00\u767e\u4efd\u554a\u4e00\u767e\u4efd\u3002\u300f|^\u5f20\u98de\u300e\u54ce\uff5e\u53ef\u601c\u5b83\u88ab\u7ea2\u70e7\u4e71\u7096\u9057\u6068\u5728\u4eba\u95f4\u3002\u300f|^\u5218\u5907\u300e\u6bd4\u6211\u8fd8\u82e6\u554a\uff0c\u5fc3\u7406\u603b\u7b97\u5e73\u8861\u4e86\u3002\u4e0d\u5982\u54b1\u4fe9\u4e00\u8d77\u521b\u4e1a\uff0c\u5982\u4f55\uff1f\u300f|^\u5f20\u98de\u300e\u563f\u563f\uff5e\u90a3\u6211\u8981\u5148\u770b\u770b\u4f60\u7684\u672c\u4e8b\u4e86\u3002\u300f|^",
            "\u5f20\u98de\u300e\u6069\uff5e\u8fd8\u7b97\u4e0d\u9519\u3002\u300f|^\u5173\u7fbd\u300e\u563f\u563f\uff5e\u6709\u70b9\u610f\u601d\u3002\u300f|^\u5f20\u98de\u300e\u5927\u53d4\uff0c\u4f60\u662f\u8c01\u554a\uff1f\u300f|^\u5173\u7fbd\u300e\u6211\u53eb\u5173\u7fbd\uff01\u8fd8\u6709\u522b\u53eb\u6211\u5927\u53d4,\u6211\u4eca\u624d25\u5c81\u800c\u5df2\u3002\u300f|^\u5f20\u98de\u300e\u4e0a\u575f\u70e7\u62a5\u7eb8\u7cca\u5f04\u9b3c\u554a\uff01\u8c0125\u5c81\u6709\u8fd9\u4e48\u957f\u80e1\u5b50\u554a\uff1f\u300f|^\u5173\u7fbd\u300e\u571f\u9cd6\uff0c\u6700\u8fd1\u4e0d\u662f\u6d41\u884c\u65e5\u97e9\u63a5\u53d1\u5417\uff0c\u4f60\u8fd8\u4e0d\u53bb\u7f8e\u7f8e\uff1f\u300f|^\u5f20\u98de\u300e\u54fc\uff5e\u6539\u5929\u6211\u53bb\u5f04\u4e2a\u7206\u70b8\u5f0f\uff01\u300f|^\u5218\u5907\u300e\u8001\u5f1f\uff0c\u521a\u624d\u6211\u4e8c\u4eba\u5546\u8bae\u540c\u4e3e\u5927\u4e8b\uff0c\u60f3\u4e0d\u60f3\u4e00\u8d77\u5440\uff1f\u300f|^\u5173\u7fbd\u300e\u8fd9\u4e2a\u2026\u2026\u300f|^",
            "\u5173\u7fbd\u300e\u6709\u70b9\u610f\u601d\uff5e\u636e\u8bf4\u6700\u8fd1\u6d41\u884c\u7ec4\u5408\uff0c\u4e0d\u5982\u54b1\u4eec\u7ed3\u62dc\u5427\u3002\u300f|^\u5218\u5907\u300e\u597d\uff01\u54b1\u4eec\u4e00\u5b9a\u8981\u6210\u4e3a\u53f2\u4e0a\u6700\u5f3a3\u4eba\u7ec4\u3002\u300f|^",
            "\u5f20\u98de\u300e\u542c\u8bf4\u90a3\u9ec4\u5dfe\u515a\u4fe1\u5949\u90aa\u6559\uff0c\u8981\u5f04\u4e2a\u592a\u5e73\u5929\u56fd\u4ec0\u4e48\u7684\u3002\u300f|^\u5173\u7fbd\u300e\u4e09\u5f1f\uff0c\u4f60\u6709\u6240\u4e0d\u77e5\uff0c\u9ec4\u5dfe\u515a\u867d\u770b\u300a\u592a\u5e73\u8981\u672f\u300b\u4f46\u662f\u5e76\u6ca1\u7ec4\u5efa\u592a\u5e73\u5929\u56fd\uff0c\u90a3\u662f\u4e00\u5343\u591a\u5e74\u540e\u4e00\u4e2a\u53eb\u6d2a\u79c0\u5168\u7684\u4eba\u5efa\u7684\u3002\u300f|^\u5f20\u98de\u300e\u54e6\uff0c\u6211\u7ed9\u5f04\u6df7\u4e86\u3002\u300f|^\u5218\u5907\u300e\u4e8c\u4f4d\u8d24\u5f1f\uff0c\u83ab\u8bae\u8eab\u540e\u4e4b\u4e8b\u3002\u73b0\u5728\u53ef\u662f\u4e1c\u6c49\u672b\u5e74\uff0c\u54b1\u4eec\u8fd8\u6709\u81ea\u5df1\u7684\u5386\u53f2\u4f7f\u547d\u5462\u3002\u300f|^  |^\u5c0f\u5175\u300e\u62a5\uff5e\u5927\u4e8b\u4e0d\u597d\uff01\u654c\u5175\u5df2\u4e8e\u57ce\u5916\u5341\u91cc\u5904\u624e\u4e0b\u5927\u8425\u3002\u300f|^\u5f20\u98de\u300e\u8fd8\u771f\u662f\u8bf4\u66f9\u64cd\uff0c\u66f9\u64cd\u5230\u554a\u3002\u300f|^\u5173\u7fbd\u300e\u4e09\u5f1f\u4f60\u9519\u4e86\uff0c\u6309\u7167\u5267\u672c\uff0c\u66f9\u64cd\u8fd9\u65f6\u5019\u8fd8\u6ca1\u51fa\u6765\u5462\u3002\u300f|^\u5218\u5907\u300e\u4e0d\u8981\u4e89\u4e86\uff0c\u9000\u654c\u8981\u7d27\uff01\u300f|^\u5f20\u6881\u300e\u6253\u6253\u6740\u6740\u591a\u65e0\u804a\u554a\uff0c\u4f60\u4eec\u8fd8\u662f\u6295\u964d\u5427\u3002\u300f|^\u5f20\u98de\u300e\u5e9f\u8bdd\uff01\u6295\u964d\u4e86\u6211\u5c31\u4e0d\u662f\u4e3b\u89d2\u4e86\uff01\u300f|^",
            "\u5f20\u5b9d\u300e\u53ef\u6076\uff01\u8001\u4e09\uff0c\u6211\u4f1a\u66ff\u4f60\u62a5\u4ec7\u7684\uff01\u300f|^\u5173\u7fbd\u300e\u90a3\u4f60\u8981\u5148\u8fc7\u6211\u8fd9\u5173\uff01\u300f|^",
            "\u5f20\u89d2\u300e\u4e8c\u4f4d\u8d24\u5f1f\u4f60\u4eec\u5c31\u8fd9\u4e48\u53bb\u4e86\uff0c\u8fd9\u6708\u7684\u515a\u8d39\u8fd8\u6ca1\u4ea4\u5462\uff01\u300f|^\u5218\u5907\u300e\u8282\u54c0\u3002\u4ed6\u4eec\u8bf4\u8981\u5728\u90a3\u8fb9\u4ea4\u7ed9\u4f60\uff0c\u5feb\u53bb\u53d6\u5427\u3002\u300f|^",
            "\u5f20\u98de\u300e\u5927\u54e5\uff0c\u521a\u624d\u90a3\u4e2a\u5c0f\u5175\u9001\u4ec0\u4e48\u6765\u4e86\uff1f\u300f|^\u5218\u5907\u300e\u66f9\u64cd\u7ec4\u7ec7\u4e86\u4e00\u4e2a\u53cd\u8463\u5353\u8054\u76df\uff0c\u9080\u8bf7\u6211\u4eec\u53c2\u52a0\u5462\u3002\u300f|^\u5f20\u98de\u300e\u8bf4\u6709\u4ec0\u4e48\u597d\u5904\u4e86\u5417\uff1f\u300f|^\u5218\u5907\u300e\u6ca1\u63d0\u3002\u300f|^\u5f20\u98de\u300e\u90a3\u54b1\u4e0d\u53bb\uff01\u300f|^\u5173\u7fbd\u300e\u975e\u4e5f\u975e\u4e5f\u3002\u4e09\u5f1f\uff0c\u4f60\u6709\u6240\u4e0d\u77e5\uff0c\u54b1\u4eec\u6b64\u53bb\u4f1a\u5a01\u540d\u8fdc\u64ad\uff0c\u800c\u4e14\u4e4b\u540e\u516c\u5b59\u74d2\u8fd8\u4f1a\u628a\u5e73\u539f\u4ea4\u7ed9\u54b1\u4eec\u7ba1\u7406\u3002\u300f|^\u5f20\u98de\u300e\u592a\u597d\u4e86\uff01\u6211\u73b0\u5728\u5c31\u53bb\u6536\u62fe\u4e1c\u897f\uff01\u300f|^\u5f20\u98de\u300e\u5bf9\u4e86\u4e8c\u54e5\uff0c\u8fd9\u4e9b\u4e8b\u4f60\u600e\u4e48\u77e5\u9053\u7684\uff1f\u300f|^\u5173\u7fbd\u300e\u90a3\u65e5\u5728\u5730\u644a\u4e4b\u4e0a\u53d1\u73b0\u4e00\u90e8\u5947\u4e66\u300a\u4e09\u56fd\u6f14\u4e49\u300b\uff0c\u7ffb\u770b\u4e86\u4e00\u4e0b\uff0c\u7adf\u7136\u5199\u7740\u54b1\u5144\u5f1f\u7684\u4e8b\u60c5\uff0c\u4e0d\u8fc7\u53ef\u60dc\u53ea\u6709\u4e0a\u90e8\u3002\u300f|^ |^\u66f9\u64cd\u300e\u6b22\u8fce\u6b22\u8fce\u3002\u300f|^\u5173\u7fbd\u300e\u66f9\u516c\uff01\u54b1\u4eec\u8fd9\u8fb9\u6253\u4e86\u597d\u51e0\u573a\u4ed7\u662f\u4e0d\u662f\u635f\u5175\u6298\u5c06\u4e86\uff1f\u300f|^\u66f9\u64cd\u300e\u5bf9\u554a\uff01\u300f|^\u5173\u7fbd\u300e\u654c\u5c06\u662f\u4e0d\u662f\u540d\u53eb\u534e\u96c4\uff1f\u300f|^\u66f9\u64cd\u300e\u5bf9\u554a\uff01\u300f|^\u5173\u7fbd\u300e\u662f\u4e0d\u662f\u60f3\u9664\u6389\u534e\u96c4\uff1f\u300f|^\u66f9\u64cd\u300e\u5bf9\u554a\uff01\u300f|^\u5173\u7fbd\u300e\u4f60\u662f\u4e0d\u662f\u521a\u70ed\u4e86\u4e00\u58f6\u9152\uff1f\u300f|^\u66f9\u64cd\u300e\u5bf9\u554a\uff01\u300f|^\u5173\u7fbd\u300e\u90a3\u5c31\u4e00\u76f4\u653e\u7740\u662f\u4e0d\u662f\u4e00\u4f1a\u5c31\u4f1a\u53d8\u6e29\u4e86?\u300f|^\u66f9\u64cd\u300e\u5bf9\u554a\uff01\u300f|^\u5173\u7fbd\u300e\u597d\uff01\u6211\u5148\u8d70\u4e86\uff0c\u7b49\u9152\u53d8\u6e29\u4e86\u6211\u5c31\u56de\u6765\u4e86\u3002\u300f|^\u66f9\u64cd\u300e\u2026\u2026\u300f|^",
            "\u5173\u7fbd\u300e\u66f9\u516c\uff01\u5173\u67d0\u5f97\u80dc\u5f52\u6765\uff01\u300f|^\u66f9\u64cd\u300e\u9152\u679c\u7136\u662f\u6e29\u7684\uff01\u771f\u4e43\u795e\u4eba\u4e5f\uff01\u5feb\u5feb\u996e\u4e4b \u300f|^",
            "\u5218\u5907\u300e\u54ce\uff5e\u300f|^\u5f20\u98de\u300e\u5927\u54e5\u4f60\u4e0d\u601d\u53ca\u65f6\u884c\u4e50\uff0c\u8001\u53f9\u4ec0\u4e48\u6c14\u554a\uff1f\u300f|^\u5218\u5907\u300e\u54ce\uff5e\u4e09\u5f1f\u4f60\u6709\u6240\u4e0d\u77e5\u554a\uff5e\u90a3\u5415\u5e03\u5b9e\u5728\u592a\u53ef\u6015\u4e86\uff01\u300f|^\u5f20\u98de\u300e\u6709\u591a\u5389\u5bb3\u554a\uff1f\u300f|^\u5218\u5907\u300e\u4f20\u8a00\u90a3\u5415\u5e03\uff1a\u62f3\u6253\u5357\u5c71\u656c\u8001\u9662\uff0c\u811a\u8e22\u5317\u6d77\u5e7c\u513f\u56ed\uff0c\u4e00\u7c73\u4ee5\u4e0b\u5168\u90e8\u653e\u5012\u3002\u5728\u592a\u5e73\u95f4\u91cc\u8dfa\u4e00\u8dfa\u811a\uff0c\u5927\u559d\u4e00\u58f0\uff1a\u4e0d\u670d\u7684\u7ed9\u6211\u7ad9\u8d77\u6765\uff01\u4f60\u731c\u600e\u4e48\u7740\uff1f\u6123\u6ca1\u4e00\u4e2a\u6562\u51fa\u6c14\u7684\uff01|^\u5173\u7fbd\u300e\u522b\u614c\uff0c\u54b1\u4eec\u5982\u6b64\u8fd9\u822c\uff0c\u8fd9\u822c\u5982\u6b64\u3002\u300f|^\u5f20\u98de\u300e\u592a\u597d\u4e86\uff01\u6211\u5c31\u559c\u6b22\u7fa4\u6bb4\uff01\u300f|^   |^\u5f20\u98de\u300e\u4e09\u59d3\u5bb6\u5974\u4f11\u8d70\uff01\u71d5\u4eba\u5f20\u98de\u5728\u6b64\uff01\u300f|^",
            "\u5173\u7fbd\u300e\u4e09\u5f1f\u522b\u614c\uff0c\u6211\u6765\u5e2e\u4f60\u3002\u300f|^",
            "\u5218\u5907\u300e\u5415\u5e03\uff01\u4f60\u978b\u5e26\u5f00\u4e86\uff01\u300f|^"
    };
    /**
     * Both speakers share talkFaceImage and talkFace and differ only in offset and animation
     * sequence. They are created in setPage(13) and nulled on most other page changes.
     */
    public AnimatedSprite talkActorLeft;
    public AnimatedSprite talkActorRight;
    public FrameSet talkFace;
    Image talkFaceImage;
    /**
     * True while the yes/no prompt of the stage-0 intro is up. While it is true, keyPressed sends
     * keys to the prompt instead of the dialog, and paintConfirm draws it.
     */
    boolean inTalk;
    /**
     * Prompt row: 0 is the first option, which goes on to the next intro page; 1 is the second,
     * which jumps to page 14.
     */
    byte talkSelect;
    /**
     * Stage-0 tutorial dialog shown over the board while TextStyle.inputPhase is 1. keyPressed
     * treats page 1 as the prompt page and pages 12 and 14 as exits, so editing the text changes
     * which pages those numbers point at.
     */
    String introText = "\u5f20\u98de\u300e\u770b\u6837\u5b50\u4f60\u8fd8\u662f\u4e2a\u65b0\u624b\u554a\uff0c\u7528\u4e0d\u7528\u6211\u6307\u5bfc\u4e00\u4e0b\u4f60\u554a\uff1f\u300f|^\u5218\u5907\u300e\u3002\u3002\u3002\u3002\u3002\u3002\u300f|^\u5218\u5907\u300e\u4f60\u8bf4\u8bf4\u5427\uff0c\u6211\u770b\u770b\u548c\u6211\u5bb6\u90a3\u8fb9\u7684\u89c4\u5219\u662f\u4e0d\u662f\u4e00\u6837\u3002\u300f|^\u5f20\u98de\u300e\u6218\u573a\u4e0a\u5206\u4e3a\u7ea2\u3001\u84dd\u4e24\u65b9\uff0c\u6bcf\u65b9\u5175\u529b16\uff0c\u6309\u7b49\u7ea7\u9ad8\u4f4e\u5206\u4e3a\uff1a\u4e00\u5c06\u3001\u4e24\u58eb\u3001\u4e24\u76f8\u3001\u4e24\u8f66\u3001\u4e24\u9a6c\u3001\u4e24\u70ae\u548c\u4e94\u4e2a\u5175\u3002\u300f|^\u5f20\u98de\u300e\u53ae\u6740\u89c4\u5219\u57fa\u672c\u4e3a\u9ad8\u7ea7\u7684\u53ef\u6740\u6b7b\u4e0e\u81ea\u5df1\u76f8\u90bb\u7684\u540c\u7ea7\u6216\u4f4e\u7ea7\u7684\u654c\u4eba\uff0c\u4f46\u662f\u5175\u548c\u70ae\u6bd4\u8f83\u7279\u6b8a\u3002\u300f|^\u5f20\u98de\u300e\u5c06\u867d\u7136\u7b49\u7ea7\u6700\u9ad8\u4f46\u662f\u5374\u6015\u5c0f\u5175\uff0c\u800c\u70ae\u5219\u80fd\u6740\u6b7b\u4efb\u4f55\u7b49\u7ea7\u7684\u654c\u4eba\uff0c\u4e0d\u8fc7\u653b\u51fb\u6761\u4ef6\u662f\u548c\u76ee\u6807\u4e4b\u95f4\u9694\u4e00\u4e2a\u68cb\u5b50\u3002\u300f|^\u5f20\u98de\u300e\u8981\u6ce8\u610f\u7684\u662f\uff1a\u6218\u573a\u4e0a\u5e76\u4e0d\u662f\u6740\u6b7b\u5bf9\u65b9\u8001\u5c06\u5c31\u80dc\u5229\u4e86\uff0c\u800c\u662f\u8981\u6740\u5149\u5bf9\u65b9\uff0c\u6216\u5bf9\u624b\u6295\u964d\u624d\u7b97\u80dc\u5229\u3002\u300f|^\u5f20\u98de\u300e\u8fd8\u6709\u4ec0\u4e48\u95ee\u9898\u5417\uff1f\u9700\u4e0d\u9700\u8981\u6211\u518d\u8bb2\u4e00\u904d\uff1f\u300f|^\u5218\u5907\u300e\u3002\u3002\u3002\u3002\u3002\u3002\u300f|^\u563f\u563f |^\u5f20\u98de\u300e\u90a3\u597d\uff0c\u6b63\u5f0f\u5f00\u59cb\u5566\uff01\u300f|^";
    /**
     * 0 for two players sharing the keypad, 1 for story mode against aiPlayer. Story mode adds the
     * AI, the taunts and the save menu after a win.
     */
    int playerType;
    int endTimer;
    int spareCounter;
    /**
     * Vertical scroll of the board view in pixels, kept between 0 and twice the map height minus
     * the screen height. It moves scrollStep pixels per frame toward the cursor.
     */
    int scrollY;
    int scrollStep = 4;
    public int longField;
    /**
     * -1 until the first piece is flipped, then the opposite of attackerSide. That side moves on
     * odd turns.
     */
    public byte playerSide = -1;
    public byte flashTick;
    /**
     * Side of the first piece flipped; it moves on even values of turnCount. Both this and
     * playerSide go back to -1 in initBoard and newGame.
     */
    public byte attackerSide = -1;
    public AiPlayer aiPlayer;
    /**
     * Counts finished actions. Its parity decides whose turn it is in isOwnPiece, in the turn
     * marker and in keyPressed, which lets a story-mode player move only on even turns.
     */
    public int turnCount;
    /**
     * Row 0 lists the kind for all 32 squares: two sets of sixteen, each with five of kind 0, two
     * each of kinds 1 to 5 and one of kind 6. Row 1 lists the side, 0 or 1. initBoard and newGame
     * read [0][m] and [1][m] from the shuffled copy.
     */
    static final int[][] newGameLayouts = {
            {0, 0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 0, 0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1}
    };
    // Piece symbols: red side first, blue side starting at index 7
    public static final char[] chessNames = {'\u5175', '\u5305', '\u9a6c', '\u8f66', '\u8c61', '\u58eb', '\u5e05',
            '\u5352', '\u70ae', '\u9a6c', '\u8f66', '\u76f8', '\u4ed5', '\u5c06'};
    int[][] boardLayout;
    Image mapImage;
    Image[] chessSpriteImgs;
    FrameSet[] chessFrameSets;
    Image poiImage;
    int poiSelect;
    /**
     * One Piece per square for the whole game. A move never moves an object; the swap methods
     * trade fields between the source and target squares, and an empty square is one whose team is
     * 0.
     */
    public Piece[] chessSprites;
    /**
     * Current story stage, 0 to 10, used as the row index into every per-stage table and saved as
     * field 0 of the record. setPage(8) adds one after a win, and pages 9 and 10 set it back to 0.
     */
    public int stage;
    byte[][] unitCosts = {
            {
                    2,
                    4,
                    2,
                    2,
                    2,
                    2,
                    2,
                    2,
                    2,
                    2,
                    2,
                    2,
                    2,
                    4
            }
    };
    public int shakeValue;
    public int shakeStep = 10;
    public boolean shaking;
    byte[][] unitHeights = {
            {
                    9,
                    8,
                    12,
                    12,
                    12,
                    12,
                    12,
                    12,
                    12,
                    12,
                    12,
                    8,
                    8
            }
    };
    public int shakeIndex;
    /**
     * Row 0 has one flag per intro page; 1 moves the intro box near the bottom of the screen.
     * paintScene reads it only on stage 0.
     */
    byte[][] dialogLow = {
            {
                    1,
                    0,
                    0,
                    1,
                    1,
                    1,
                    1,
                    1,
                    1,
                    1,
                    1,
                    1,
                    0,
                    1,
                    1
            }
    };
    /**
     * One entry per stage. 0 slides the left speaker in first and brings the right one in from
     * page 1; 1 does the reverse.
     */
    byte[] dialogFlags = {
            0,
            1,
            0,
            0,
            1,
            1,
            1,
            0,
            0,
            0,
            0
    };
    /**
     * Left speaker animation per stage and page; rightSpeakerSequences holds the right speaker's.
     */
    byte[][] leftSpeakerSequences = {
            {
                    0,
                    1,
                    2,
                    2,
                    2,
                    2,
                    0,
                    2,
                    2,
                    2,
                    3,
                    3,
                    4,
                    5,
                    5,
                    0,
                    0,
                    0,
                    0
            },
            {
                    13,
                    13,
                    13,
                    13,
                    13,
                    13,
                    13,
                    13,
                    13,
                    13
            },
            {
                    13,
                    13,
                    13
            },
            {
                    24,
                    24,
                    24,
                    24,
                    2,
                    2,
                    2,
                    2,
                    24,
                    24,
                    2,
                    25,
                    25,
                    13,
                    13,
                    5,
                    5,
                    5
            },
            {
                    13,
                    13,
                    13
            },
            {
                    5,
                    5,
                    5
            },
            {
                    2,
                    2,
                    2,
                    2,
                    2,
                    13,
                    13,
                    13,
                    13,
                    13,
                    13,
                    13,
                    13,
                    13,
                    13,
                    13,
                    13,
                    13,
                    13,
                    13,
                    13,
                    13,
                    13,
                    13,
                    13,
                    14,
                    14,
                    14
            },
            {
                    14,
                    14,
                    14
            },
            {
                    0,
                    0,
                    0,
                    0,
                    0,
                    0,
                    0,
                    13,
                    13,
                    13,
                    25,
                    13,
                    4,
                    4
            },
            {
                    13,
                    13
            },
            {
                    4,
                    4
            },
    };
    byte[][] rightSpeakerSequences = {
            {
                    6,
                    6,
                    8,
                    8,
                    7,
                    7,
                    7,
                    9,
                    7,
                    6,
                    10,
                    10,
                    10,
                    10,
                    11,
                    12,
                    12,
                    12,
                    12
            },
            {
                    8,
                    8,
                    11,
                    11,
                    6,
                    6,
                    9,
                    15,
                    15,
                    15
            },
            {
                    15,
                    15,
                    15
            },
            {
                    18,
                    18,
                    18,
                    18,
                    18,
                    18,
                    18,
                    47,
                    18,
                    18,
                    18,
                    26,
                    26,
                    30,
                    30,
                    36,
                    36,
                    36,
            },
            {
                    30,
                    30,
                    30
            },
            {
                    36,
                    36,
                    36
            },
            {
                    8,
                    8,
                    9,
                    9,
                    8,
                    8,
                    8,
                    7,
                    12,
                    12,
                    12,
                    12,
                    38,
                    38,
                    38,
                    38,
                    38,
                    38,
                    38,
                    38,
                    38,
                    38,
                    38,
                    38,
                    38,
                    38,
                    38,
                    38
            },
            {
                    38,
                    38,
                    38
            },
            {
                    12,
                    12,
                    8,
                    8,
                    8,
                    8,
                    8,
                    8,
                    7,
                    7,
                    43,
                    43,
                    43,
                    43,
                    43
            },
            {
                    25,
                    25
            },
            {
                    43,
                    43
            },
    };
    /**
     * Only its length is read here: with 11 rows, a win on stage 10 or higher goes to the end page
     * instead of the win page.
     */
    public byte[][] unitAdjacent = new byte[][]{
            {
                    2
            },
            {
                    2
            },
            {
                    2
            },
            {
                    24
            },
            {
                    13
            },
            {
                    2
            },
            {
                    13
            },
            {
                    13
            },
            {
                    24
            },
            {
                    13
            },
            {
                    2
            },
    };
    public byte[][] unitRange = new byte[][]{
            {
                    12
            },
            {
                    18
            },
            {
                    18
            },
            {
                    26
            },
            {
                    30
            },
            {
                    34
            },
            {
                    39
            },
            {
                    39
            },
            {
                    43
            },
            {
                    43
            },
            {
                    43
            },
    };
    /**
     * Each row is a stage. showDefendHint and the rejected-move taunts take column 0 or 1 by
     * speaker and pass it as the dir argument of showMenuText; defendOffsets feeds its offset
     * argument the same way.
     */
    public byte[][] defendDirs = new byte[][]{
            {5, 1},
            {5, 1},
            {0, 0},
            {23, 25},
            {14, 13},
            {5, 1},
            {14, 13},
            {0, 0},
            {23, 25},
            {14, 13},
            {5, 1},
    };
    public byte[][] defendOffsets = new byte[][]{
            {7, 6},
            {19, 18},
            {0, 0},
            {27, 28},
            {31, 32},
            {35, 36},
            {40, 41},
            {0, 0},
            {44, 45},
            {44, 45},
            {44, 45},
    };
    /**
     * Same layout as defendDirs, read by showAttackHint.
     */
    public byte[][] attackDirs = new byte[][]{
            {5, 16},
            {5, 16},
            {0, 0},
            {23, 22},
            {14, 17},
            {5, 16},
            {14, 17},
            {0, 0},
            {23, 22},
            {14, 17},
            {5, 16},
    };
    public byte[][] attackOffsets = new byte[][]{
            {7, 21},
            {19, 20},
            {0, 0},
            {27, 29},
            {31, 33},
            {35, 37},
            {40, 41},
            {0, 0},
            {44, 46},
            {44, 46},
            {44, 46},
    };
    /**
     * Drawn on the board in the top-left and bottom-right corners for the current stage.
     */
    public String[] leftNames = new String[]{
            "刘备",
            "刘备",
            "",
            "张飞",
            "关羽",
            "刘备",
            "关羽",
            "关羽",
            "张飞",
            "关羽",
            "刘备",
            ""
    };
    public String[] rightNames = new String[]{
            "张飞",
            "关羽",
            "",
            "张梁",
            "张宝",
            "张角",
            "华雄",
            "吕布",
            "吕布",
            "吕布",
            "吕布",
    };
    /**
     * Soft-key labels for the sliding bar at the bottom. setTitles fills them each frame, and
     * resetTitle clears them whenever a key is pressed or the page changes.
     */
    static String titleLeft;
    static String titleRight;
    static boolean showTitle;
    public int titleTimer;
    public int titleY;
    /**
     * After a capture, showDefendHint pairs a line from here with one from replyTaunts. Indexes
     * come from randomInRange(0, 0, 4), which fits the five entries.
     */
    public String[] gloatTaunts = {
            "得意的笑",
            "这下赚到了",
            "看你往哪逃",
            "生命真是太脆弱了",
            "看来我赢定了"
    };
    public String[] replyTaunts = {
            "怎么会这样啊",
            "喂～你也太狠了吧",
            "再吃，小心噎死你",
            "老兄～不用这样吧",
            "老兄～何必呢"
    };
    public String[] lossTaunts = {
            "知道我的厉害了吧！",
            "逃不出我的手掌心的",
            "别怪我手下不留情啊！",
            "总是赢，真无聊！",
            "输，到底是啥滋味呢？"
    };
    public String[] cpuTaunts = {"时不我予啊！",
            "君子报仇下盘不晚",
            "我做鬼晚上去找你",
            "胜败乃兵家常事",
            "我会在那边等你"};
    /**
     * Shown when the player tries an illegal action in story mode. It is indexed 0..3 to fit its
     * four entries.
     */
    public String[] playerTaunts = {
            "下次想好了再走",
            "棋不是这样走地",
            "你到底会不会下",
            "到底还下不下啦"
    };
    public boolean waiting;
    /**
     * 1 while a piece is picked; Piece.sourceCell holds its square.
     */
    byte selected;
    /**
     * 0 is down a row or more, 3 is up a row or more, 2 is left in the same row and 1 is right.
     * computeDirection sets it, and resolveMove and the cannon shot read it.
     */
    byte moveDirection;
    public Image paoImage;
    public SpriteFrame paoEffect;
    public boolean paoActive;
    public int paoTargetX;
    public int paoTargetY;
    /**
     * Sine and cosine of the launch angle from Trig. updatePaoShot uses them only for vertical
     * shots, multiplied by the frame count and divided by 100000.
     */
    public int paoPower;
    public int paoSpeed;
    public int paoFrames = 0;
    /**
     * While shaking is true, each frame shifts the board by the next entry on both axes, cycling
     * through the four values.
     */
    public int[] shakeTable = new int[]{
            5,
            -5,
            5,
            -5
    };
    /**
     * Mode that was active before the pause (mode 7) started; resuming sets TextStyle.mode back to
     * it.
     */
    static int pausedMode;
    public static int tickCounter;
    /**
     * Size and step count of the progress bar drawn while a page loads; fadeCounter goes from 0 to
     * fadeSteps - 1 and then wraps.
     */
    static int fadeWidth = 80;
    static int fadeHeight = 8;
    static int fadeSteps = 100;
    static int fadeCounter = 0;
    static int fadeCount;
    static int loadingPage;
    static int endMode;
    /**
     * False while a PageLoader thread runs setPage. updateGame and keyPressed do nothing until it
     * is true again, and paint shows the progress bar in the meantime.
     */
    static boolean loaded;
    static boolean skipPaint;
    static Thread loaderThread;

    /**
     * Allocates the off-screen buffer at the platform size and builds the save and sound helpers.
     * It sets loaded and mode 0 so the first frames run the splash without a PageLoader.
     */
    public ChessCanvas(MainMidlet midlet) {
        this.midlet = midlet;
        switch (platformType) {
            case 6:
                screenWidth = 128;
                screenHeight = 128;
                break;
            default:
                break;
        }
        screenBuffer = Image.createImage(screenWidth, screenHeight);
        bufferGraphics = screenBuffer.getGraphics();
        skipPaint = true;
        resetTitle();
        splashTimer = 0;
        if (saveManager == null) {
            saveManager = new RecordStorage();
        }
        soundPlayer = new SoundPlayer();
        splashImage = ImageLoader.loadImage("logos_N.png");
        TextStyle.mode = 0;
        optionIndex = 0;
        loaded = true;
        stage = 0;
    }

    void onStart() {
    }

    /**
     * Drops menu images and asks for a collection so the next page has memory to load into.
     */
    void clearImages() {
        logoImage = null;
        menuTextA = null;
        menuImage = null;
        menuImageB = null;
        System.gc();
    }

    /**
     * The bubble always restarts at its first page. boxPos goes into cursorPos, which both decides
     * whether the first page shows at the top or the bottom and blocks the AI until the bubble
     * ends. Only text and boxPos change what is drawn.
     */
    public void showMenuText(String text, int boxPos, int dir, int offset) {
        menuBox.rewind();
        menuBox.setText(text);
        cursorPos = (byte) boxPos;
        menuBox.nextPage();
    }

    /**
     * Builds a two-page bubble (a gloat, then a reply) starting on side myPos. The paint loop
     * swaps cursorPos after each page, so myPos 0 puts the first line at the top and the reply at
     * the bottom.
     */
    public void showDefendHint(int myPos) {
        showMenuText(gloatTaunts[randomSource.randomInRange(0, 0, 4)] + "|^" +
                replyTaunts[randomSource.randomInRange(0, 0, 4)] + "|^", myPos, myPos == 0 ? defendDirs[stage][0] : defendDirs[stage][1], myPos == 0 ? defendOffsets[stage][1] : defendOffsets[stage][0]);
    }

    /**
     * Same two-page pattern as showDefendHint, using lossTaunts then cpuTaunts and the attack
     * tables.
     */
    public void showAttackHint(int myPos) {
        showMenuText(lossTaunts[randomSource.randomInRange(0, 0, 4)] + "|^" +
                cpuTaunts[randomSource.randomInRange(0, 0, 4)] + "|^", myPos, (myPos == 0 ? attackDirs[stage][0] : attackDirs[stage][1]), myPos == 0 ?
                attackOffsets[stage][1] : attackOffsets[stage][0]);
    }

    /**
     * Runs on the PageLoader thread before the mode changes to page i. Each case first drops what
     * the old screen held, then loads what the new one needs. Cases that build the board or a
     * scene depend on stage being set before the call.
     */
    public void setPage(int i) {
        switch (i) {
            case 1:
                // Main menu: everything from the board and scenes is released, including the Trig
                // table, before the logo and menu sheet load. The sound flag comes from field 1 of
                // the save record when the store opens, and music then starts with that flag.
                splashImage = null;
                splashTimer = 0;
                chessSpriteImgs = null;
                chessFrameSets = null;
                chessSprites = null;
                aiPlayer = null;
                chessSpriteImgs = null;
                mapImage = null;
                dialogBox = null;
                menuBox = null;
                logoImage = null;
                faceImages = null;
                paoImage = null;
                paoEffect = null;
                Trig.clearTable();
                System.gc();
                if (logoImage == null) {
                    logoImage = ImageLoader.loadImage("logo_N4.png");
                }
                stage = 0;
                faceImages = ImageLoader.loadImages("item/menu.qn", 3);
                if (cursorSprite == null) {
                    cursorSprite = new SpriteFrame(faceImages[1], 12, 12);
                }
                if (saveManager != null & saveManager.openStore()) {
                    saveManager.load();
                    soundOn = RecordStorage.stringToInt(saveManager.getRecords()[0][1]);
                }
                dialogBox = new TextPane();
                soundPlayer.play(-1, soundOn);
                break;
            case 3:
                // Rules page: one fixed text split into pages at "|^", drawn by paintScene mode 3.
                dialogBox = new TextPane();
                dialogBox.rewind();
                dialogBox.init("\u300e\u6e38\u620f\u89c4\u5219\u300f^\u6218\u573a\u4e0a\u5206\u4e3a\u7ea2\u3001\u84dd\u4e24\u65b9\uff0c\u6bcf\u65b9\u5175\u529b16\uff0c\u6309\u7b49\u7ea7\u9ad8\u4f4e\u5206\u4e3a\uff1a1\u4e2a\u5c06\u30012\u4e2a\u58eb\u30012\u4e2a\u76f8\u30012\u4e2a\u8f66\u30012\u4e2a\u9a6c\u30012\u4e2a\u70ae\u548c5\u4e2a\u5175\u3002\u53ae\u6740\u89c4\u5219\u57fa\u672c\u4e3a\u9ad8\u7ea7\u7684\u53ef\u6740\u6b7b\u4e0e\u81ea\u5df1\u76f8\u90bb\u7684\u540c\u7ea7\u6216\u4f4e\u7ea7\u7684\u654c\u4eba\uff0c\u4f46\u662f\u5175\u548c\u70ae\u6bd4\u8f83\u7279\u6b8a\u3002\u5c06\u867d\u7136\u7b49\u7ea7\u6700\u9ad8\u4f46\u662f\u5374\u6015\u5c0f\u5175\uff0c\u800c\u70ae\u5219\u80fd\u6740\u6b7b\u4efb\u4f55\u7b49\u7ea7\u7684\u654c\u4eba\uff0c\u4e0d\u8fc7\u653b\u51fb\u6761\u4ef6\u662f\u548c\u76ee\u6807\u4e4b\u95f4\u9694\u4e00\u4e2a\u68cb\u5b50\u3002\u8981\u6ce8\u610f\u7684\u662f\uff1a\u6218\u573a\u4e0a\u5e76\u4e0d\u662f\u6740\u6b7b\u5bf9\u65b9\u8001\u5c06\u5c31\u80dc\u5229\u4e86\uff0c\u800c\u662f\u8981\u6740\u5149\u5bf9\u65b9\uff0c\u6216\u5bf9\u624b\u6295\u964d\u624d\u7b97\u80dc\u5229\u3002|^\u300e\u64cd\u4f5c\u8bf4\u660e\u300f^2\u952e\u5411\u4e0a\u79fb\u52a8^8\u952e\u5411\u4e0b\u79fb\u52a8^4\u952e\u5411\u5de6\u79fb\u52a8^6\u952e\u5411\u53f3\u79fb\u52a8^5\u952e\u786e\u8ba4^0\u952e\u53d6\u6d88|^", 7, 9, 0xffff00);
                dialogBox.nextPage();
                break;
            case 5:
                // Information page: a fixed text in a fresh pane, drawn by paintScene mode 5.
                dialogBox = new TextPane();
                dialogBox.rewind();
                dialogBox.init("示例游戏工作室^网址：http://www.^example.example^客服电话及邮箱：^000-00000000^service@example.example^开发团队：示例开发组|^网址：www.dev.example|^", 8, 26, 0xffff00);
                dialogBox.nextPage();
                break;
            case 6:
                // Board page. Stage 0 builds a fresh board and opens the tutorial with inputPhase
                // 1, so keys drive the dialog first. Later stages call initBoard, which sets
                // inputPhase 4 at once. menuBox is rebuilt empty for the bubbles.
                clearImages();
                logoImage = null;
                shakeStep = 10;
                menuBox = null;
                talkFaceImage = null;
                talkFace = null;
                talkActorLeft = null;
                talkActorRight = null;
                cursorSprite = null;
                logoImage = null;
                cursorSprite = null;
                dialogBox = null;
                faceImages = null;
                System.gc();
                dialogBox = new TextPane();
                aiPlayer = new AiPlayer(this);
                if (stage == 0) {
                    newGame();
                    dialogBox.init(introText, 3, 9, 0xffff00);
                    dialogBox.nextPage();
                    TextStyle.inputPhase = 1;
                } else {
                    initBoard();
                }
                menuBox = new TextPane();
                hintCounter = 0;
                menuBox.init("", 1, 9, 0xffffff);
                System.out.println("okkkkkkkkkkk");
                break;

            case 8:
                // Win page: frees the board and advances stage, so the save offered by the win
                // menu and the scene that follows both use the next stage. For example, a win on
                // stage 3 saves and continues at stage 4.
                clearImages();
                logoImage = null;
                shakeStep = 10;
                menuBox = null;
                talkFaceImage = null;
                talkFace = null;
                talkActorLeft = null;
                talkActorRight = null;
                cursorSprite = null;
                logoImage = null;
                cursorSprite = null;
                dialogBox = null;
                faceImages = null;
                talkFaceImage = null;
                talkFace = null;
                talkActorLeft = null;
                talkActorRight = null;
                aiPlayer = null;
                mapImage = null;
                poiImage = null;
                if (chessSpriteImgs != null) {
                    for (int i2 = 0; i2 < chessSpriteImgs.length; i2++) {
                        chessSpriteImgs[i2] = null;
                    }
                }
                chessSpriteImgs = null;
                if (chessFrameSets != null) {
                    for (int i2 = 0; i2 < chessFrameSets.length; i2++) {
                        chessFrameSets[i2] = null;
                    }
                }
                chessFrameSets = null;
                if (chessSprites != null) {
                    for (int i2 = 0; i2 < chessSprites.length; i2++) {
                        chessSprites[i2] = null;
                    }
                }
                chessSprites = null;
                aiPlayer = null;
                System.gc();
                TextStyle.inputPhase = 4;
                stage++;
                break;
            case 9:
                // Loss page: frees the board and sets stage back to 0, so a new story starts from
                // the first scene.
                talkFaceImage = null;
                talkFace = null;
                talkActorLeft = null;
                talkActorRight = null;
                aiPlayer = null;
                mapImage = null;
                poiImage = null;
                if (chessSpriteImgs != null) {
                    for (int i2 = 0; i2 < chessSpriteImgs.length; i2++) {
                        chessSpriteImgs[i2] = null;
                    }
                }
                chessSpriteImgs = null;
                if (chessFrameSets != null) {
                    for (int i2 = 0; i2 < chessFrameSets.length; i2++) {
                        chessFrameSets[i2] = null;
                    }
                }
                chessFrameSets = null;
                if (chessSprites != null) {
                    for (int i2 = 0; i2 < chessSprites.length; i2++) {
                        chessSprites[i2] = null;
                    }
                }
                chessSprites = null;
                System.gc();
                TextStyle.inputPhase = 0;
                stage = 0;
                break;
            case 10:
                // End page after the last stage: frees the board and sets stage to 0, like the
                // loss page.
                talkFaceImage = null;
                talkFace = null;
                talkActorLeft = null;
                talkActorRight = null;
                aiPlayer = null;
                mapImage = null;
                poiImage = null;
                if (chessSpriteImgs != null) {
                    for (int i2 = 0; i2 < chessSpriteImgs.length; i2++) {
                        chessSpriteImgs[i2] = null;
                    }
                }
                chessSpriteImgs = null;
                if (chessFrameSets != null) {
                    for (int i2 = 0; i2 < chessFrameSets.length; i2++) {
                        chessFrameSets[i2] = null;
                    }
                }
                chessFrameSets = null;
                if (chessSprites != null) {
                    for (int i2 = 0; i2 < chessSprites.length; i2++) {
                        chessSprites[i2] = null;
                    }
                }
                chessSprites = null;
                System.gc();
                TextStyle.inputPhase = 0;
                stage = 0;
                break;
            case 13:
                // Story scene for the current stage. It loads the script, then the shared face
                // sheet and frame data. The left speaker starts 40 px off the left edge and the
                // right one just past the right edge; updateGame slides them in, and both start on
                // the sequence for page 0.
                clearImages();
                logoImage = null;
                shakeStep = 10;
                menuBox = null;
                talkFaceImage = null;
                talkFace = null;
                talkActorLeft = null;
                talkActorRight = null;
                cursorSprite = null;
                logoImage = null;
                cursorSprite = null;
                dialogBox = null;
                faceImages = null;
                System.gc();

                menuBox = new TextPane();
                hintCounter = 0;
                menuBox.init("", 1, 10, 0xffffff);

                dialogBox = new TextPane();
                dialogBox.rewind();
                dialogBox.init(talkLines[stage], 3, 9, 0xffff00);
                dialogBox.nextPage();

                if (talkFaceImage == null) {
                    talkFaceImage = ImageLoader.loadImageAt("talk_face", 0);
                }
                if (talkFace == null) {
                    talkFace = new FrameSet();
                    talkFace.load("talk_face.act");
                }
                if (talkActorLeft == null) {
                    talkActorLeft = new AnimatedSprite(talkFaceImage, talkFace);
                    talkActorLeft.setOffset(-40, 20);
                    talkActorLeft.resetSequence(leftSpeakerSequences[stage][dialogBox.getPage()]);
                }
                if (talkActorRight == null) {
                    talkActorRight = new AnimatedSprite(talkFaceImage, talkFace);
                    talkActorRight.setOffset(screenWidth, 20);
                    talkActorRight.resetSequence(rightSpeakerSequences[stage][dialogBox.getPage()]);
                }
                break;
            case 17:
                // Continue: frees the board, reads the stage saved in field 0 when the store
                // opens, and selects story mode. updateGame then sends mode 17 straight on to the
                // scene page.
                talkFaceImage = null;
                talkFace = null;
                talkActorLeft = null;
                talkActorRight = null;
                aiPlayer = null;
                mapImage = null;
                poiImage = null;
                if (chessSpriteImgs != null) {
                    for (int i2 = 0; i2 < chessSpriteImgs.length; i2++) {
                        chessSpriteImgs[i2] = null;
                    }
                }
                chessSpriteImgs = null;
                if (chessFrameSets != null) {
                    for (int i2 = 0; i2 < chessFrameSets.length; i2++) {
                        chessFrameSets[i2] = null;
                    }
                }
                chessFrameSets = null;
                if (chessSprites != null) {
                    for (int i2 = 0; i2 < chessSprites.length; i2++) {
                        chessSprites[i2] = null;
                    }
                }
                chessSprites = null;
                System.gc();

                if (saveManager.openStore()) {
                    saveManager.load();
                    stage = RecordStorage.stringToInt(saveManager.getRecords()[0][0]);
                }
                setPlayerType(1);
                break;

            default:
                break;
        }
    }

    public void initBoard() {
        // Resets turn state for a stage after the first: no colour chosen yet (-1), 16 pieces per
        // side, board input on (inputPhase 4), cursor at square 0.
        Piece.targetCell = 0;
        Piece.sourceCell = 0;
        Piece.openedCount = 0;
        Piece.playerSideLeft = 16;
        Piece.attackerSideLeft = 16;
        shakeStep = 10;
        shakeValue = 0;
        TextStyle.pendingResult = 0;
        menuIndex = 0;
        TextStyle.mode = 0;
        poiSelect = 0;
        attackerSide = -1;
        playerSide = -1;
        TextStyle.inputPhase = 4;
        turnCount = 0;
        TextStyle.boardReady = true;

        loadPaoEffect();

        System.out.println("iniStage");
        // initBoard reads row 0 of the result as each square's kind and row 1 as its side.
        boardLayout = RandomPicker.shuffle(newGameLayouts);

        // Images are loaded only when missing, so a board after another board reuses them;
        // setPage(8), 9, 10 and 17 null them so that they reload.
        if (mapImage == null) {
            mapImage = ImageLoader.loadImage("game/map_0.png");
        }
        if (poiImage == null) {
            poiImage = ImageLoader.loadImage("game/poi_0.png");
        }
        // Eight sets: indexes 0..6 match the piece kinds, and 7 is the set used for closed pieces
        // and for the cannon hit sequences.
        if (chessSpriteImgs == null) {
            chessSpriteImgs = ImageLoader.loadImages("chess.qn", 8);
        }
        if (chessFrameSets == null) {
            chessFrameSets = FrameSet.loadAll("chess", 8);
        }
        chessSprites = new Piece[32];
        for (int m = 0; m < 32; m++) {

            // Square m sits in column m % 4 and row m / 4, and each row shifts 4 px left. Example:
            // m = 5 gives x = 24 - 4 + 32 = 52 and y = 18, placed at (52, 14).
            int x = (m % 4) * 24 - (m / 4) * 4;
            int y = (m / 4) * 18;
            x += 32;

            // Every square starts with the closed-piece graphics (set 7). applyAction switches a
            // square to the set for its kind once its flip animation ends.
            chessSprites[m] = new Piece(chessSpriteImgs[7], chessFrameSets[7]);
            chessSprites[m].kind = boardLayout[0][m];
            chessSprites[m].side = boardLayout[1][m];
            if (chessSprites[m].side == 0) {
                // The symbol comes from chessNames: kind for side 0 and kind + 7 for side 1. For
                // example, kind 3 on side 1 uses entry 10.
                chessSprites[m].symbol = chessNames[boardLayout[0][m]];
            } else if (chessSprites[m].side == 1) {
                chessSprites[m].symbol = chessNames[boardLayout[0][m] + 7];
            }
            chessSprites[m].setOffset(x, y - 4);
        }

    }

    /**
     * Same reset and board build as initBoard, except that it forces stage 0 and leaves inputPhase
     * at 0 for setPage(6) to change.
     */
    public void newGame() {
        Piece.targetCell = 0;
        Piece.sourceCell = 0;
        Piece.openedCount = 0;
        Piece.playerSideLeft = 16;
        Piece.attackerSideLeft = 16;
        shakeStep = 10;
        shakeValue = 0;
        TextStyle.pendingResult = 0;
        menuIndex = 0;
        TextStyle.mode = 0;
        poiSelect = 0;
        attackerSide = -1;
        playerSide = -1;
        // Used for stage 0 only. setPage(6) then sets inputPhase to 1 so the intro dialog
        // runs before board input.
        stage = 0;
        TextStyle.inputPhase = 0;
        turnCount = 0;
        TextStyle.boardReady = true;

        loadPaoEffect();

        System.out.println("newGame");
        boardLayout = RandomPicker.shuffle(newGameLayouts);

        if (chessSpriteImgs == null) {
            chessSpriteImgs = ImageLoader.loadImages("chess.qn", 8);
        }
        if (chessFrameSets == null) {
            chessFrameSets = FrameSet.loadAll("chess", 8);
        }
        chessSprites = new Piece[32];
        for (int m = 0; m < 32; m++) {

            int x = (m % 4) * 24 - (m / 4) * 4;
            int y = (m / 4) * 18;
            x += 32;

            chessSprites[m] = new Piece(chessSpriteImgs[7], chessFrameSets[7]);
            chessSprites[m].kind = boardLayout[0][m];
            chessSprites[m].side = boardLayout[1][m];
            if (chessSprites[m].side == 0) {
                chessSprites[m].symbol = chessNames[boardLayout[0][m]];
            } else if (chessSprites[m].side == 1) {
                chessSprites[m].symbol = chessNames[boardLayout[0][m] + 7];
            }
            chessSprites[m].setOffset(x, y - 4);
        }

        if (mapImage == null) {
            mapImage = ImageLoader.loadImage("game/map_0.png");
        }
        if (poiImage == null) {
            poiImage = ImageLoader.loadImage("game/poi_0.png");
        }

    }

    public void resetCursor() {
        menuIndex = 0;
        poiSelect = 0;
    }

    public void resetSelection() {
        menuIndex = 0;
        poiSelect = 0;
    }

    public void onIdle() {
    }

    public void setPlayerType(int n) {
        playerType = n;
    }

    /**
     * One game-logic step per frame, called from run before repaint. It does nothing while a page
     * is loading.
     */
    public void updateGame() {
        if (!loaded) {
            return;
        }

        switch (TextStyle.mode) {
            case 0:
                splashTimer++;
                // About 6 seconds at the 60 ms frame delay.
                if (splashTimer > 100) {
                    splashTimer = 0;
                    goToPage(1, false);
                }
                break;
            case 6:

                try {
                    // Advances whichever move animation Piece.counter names; it does nothing when
                    // the counter is 0.
                    applyAction();
                } catch (Exception ex6) {
                    ErrorLog.log(ex6, "disAtt");
                }

                try {
                    // The AI moves only in story mode (playerType 1) and only with no taunt
                    // bubble (cursorPos -1), no options menu and no pause. Errors here and in
                    // applyAction are logged so one bad frame does not stop the loop.
                    if (aiPlayer != null & cursorPos == -1 & (!inOptions) & TextStyle.mode != 7 & playerType == 1) {
                        aiPlayer.makeMove();
                    }
                } catch (Exception ex7) {
                    ErrorLog.log(ex7, "cpu.updata");
                }
                break;
            case 13:

                // Slides the speakers in by 10 px a frame: the left one from -40 to 0 and the
                // right one from screenWidth to screenWidth - 40, four frames each on a 128-pixel
                // screen. The speaker listed second waits until page 1.
                switch (dialogFlags[stage]) {
                    case 0:
                        if (talkActorLeft.offsetX < 0) {
                            talkActorLeft.moveBy(10, 0);
                        }
                        if (dialogBox.getPage() >= 1 && talkActorRight.offsetX > screenWidth - 40) {
                            talkActorRight.moveBy(-10, 0);
                        }
                        // When the script runs out, the board for this stage loads. Stages 2 and 7
                        // return instead, because paintScene's fade moves them into the next
                        // stage's scene with no battle between.
                        if (dialogBox.getPage() == dialogBox.countPages()) {
                            if (stage == 2 | stage == 7) {
                                return;
                            }
                            goToPage(6, false);
                            dialogBox.rewind();
                        }
                        break;
                    case 1:
                        if (dialogBox.getPage() >= 1 && talkActorLeft.offsetX < 0) {
                            talkActorLeft.moveBy(10, 0);
                        }
                        if (talkActorRight.offsetX > screenWidth - 40) {
                            talkActorRight.moveBy(-10, 0);
                        }
                        if (dialogBox.getPage() == dialogBox.countPages()) {
                            if (stage == 2 | stage == 7) {
                                return;
                            }
                            goToPage(6, false);
                            dialogBox.rewind();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 17:
                // Continue reaches here after setPage(17) has read the saved stage; the scene for
                // that stage is the next page.
                goToPage(13, false);
                break;
            default:
                break;
        }
    }

    /**
     * Draws one region of a sheet by clipping to the destination rectangle and offsetting the
     * image by the source corner. The splash uses it to draw the 114-px top region from source y 0
     * and the 90-px lower region from source y 114.
     */
    static void drawClipped(Graphics g, Image img, int destX, int destY, int srcX, int srcY,
                            int width, int height) {
        if (img != null) {
            g.setClip(destX, destY, width, height);
            g.drawImage(img, destX - srcX, destY - srcY, 0);
            g.setClip(0, 0, 220, 220);
        }
    }

    /**
     * Draws the screen for TextStyle.mode. The overlays (soft keys, options, prompt, pause) are
     * drawn afterwards by paint, on top of this.
     */
    public void paintScene(Graphics g) {
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);

        switch (TextStyle.mode) {
            case 0:
                g.setColor(0xffffff);
                g.fillRect(0, 0, screenWidth, screenHeight);
                // Shows the first part of the splash sheet for 50 frames and the lower part after
                // that, each centred; for the top part on 128x128, (128 - 114) >> 1 puts it 7 px
                // down.
                if (splashTimer < 50) {
                    ChessCanvas.drawClipped(g, splashImage, screenWidth - 128 >> 1, screenHeight - 114 >> 1, 0, 0, 128, 114);
                } else {
                    ChessCanvas.drawClipped(g, splashImage, screenWidth - 128 >> 1, screenHeight - 90 >> 1, 0, 114, 128, 90);
                }
                break;
            case 1:
                setTitles("确定", "");
                paintMainMenu(g);
                break;
            case 2:
                setTitles("确定", "返回");
                break;
            case 3:
                g.setColor(7421211);
                g.fillRect(0, 0, screenWidth, screenHeight);
                dialogBox.paint(g, 2, 2, 0);
                setTitles("翻页", "返回");
                break;
            case 4:
                g.setColor(7421211);
                g.fillRect(0, 0, screenWidth, screenHeight);
                setTitles("确定", "返回");
                paintSoundMenu(g);
                break;
            case 5:
                g.setColor(7421211);
                g.fillRect(0, 0, screenWidth, screenHeight);
                dialogBox.paint(g, 2, 2, 0);
                setTitles("翻页", "返回");
                break;
            case 6: {
                // Cursor position follows the piece layout shifted 13 px right and 20 px down. For
                // targetCell 5 (column 1, row 1): poiX = 45 + 24 - 4 = 65 and poiY = 16 + 18 = 34.
                int poiX = 45 + (Piece.targetCell % 4) * 24 - (Piece.targetCell / 4) * 4;
                int poiY = 16 + (Piece.targetCell / 4) * 18;
                // The map is drawn twice, the second copy rotated under the first, so the board is
                // twice the map height tall.
                int scrollLimit = mapImage.getHeight() * 2;
                int screenBottom = screenHeight;
                // Scroll the board so the cursor stays in view
                if (scrollY + (screenBottom / 2) <= poiY & scrollY <= scrollLimit - screenBottom) {
                    scrollY += scrollStep;
                    if (scrollY > scrollLimit - screenBottom) {
                        scrollY = scrollLimit - screenBottom;
                    }
                } else if (scrollY + (screenBottom - (screenBottom / 2)) >= poiY + 10 & scrollY > 0) {
                    scrollY -= scrollStep;
                    if (scrollY < 0) {
                        scrollY = 0;
                    }
                }
                if (scrollY <= 0) {
                    scrollY = 0;
                }
                if (scrollY >= scrollLimit - screenBottom) {
                    scrollY = scrollLimit - screenBottom;
                }
                // Every translate here is undone before the case ends (shake at the bottom, then
                // scroll), so overlays painted after this method use screen coordinates.
                g.translate(0, -scrollY);
                if (shaking) {
                    g.translate(-shakeTable[shakeIndex], shakeTable[shakeIndex]);
                }
                g.drawImage(mapImage, 0, 0, 0);
                // DirectGraphics rotation 180 draws the second map half rotated, below the first
                // copy.
                dg.drawImage(mapImage, 0, mapImage.getHeight(), 0, 180);
                g.setColor(0xffff00);
                g.drawString(leftNames[stage], 2, 2, 0);
                g.drawString(rightNames[stage], screenWidth - 26, 134, 0);
                for (int i2 = 0; i2 < 32; i2++) {
                    // Pieces stop animating while paused or in the options overlay.
                    chessSprites[i2].paint(g, inOptions | TextStyle.mode == 7);
                }
                // Once sides are known, a 6x6 square flashes by the board edge of the side to
                // move: top-left on even turns, bottom-right on odd turns. It is red for side 0
                // and blue for side 1. flashTick counts 1..7 bright and goes dark on the 8th
                // frame, then restarts.
                if (attackerSide != -1) {
                    flashTick++;
                    if (flashTick >= 100) {
                        flashTick = 0;
                    }
                    if (turnCount % 2 == 0) {
                        if (attackerSide == 0) {
                            if ((flashTick >> 2) > 1) {
                                g.setColor(0x660000);
                                flashTick = 0;
                            } else {
                                g.setColor(0xff0000);
                            }
                        } else if ((flashTick >> 2) > 1) {
                            g.setColor(0x66);
                            flashTick = 0;
                        } else {
                            g.setColor(0xff);
                        }
                        g.fillRect(1, 45, 6, 6);
                    } else {
                        if (attackerSide == 1) {
                            if ((flashTick >> 2) > 1) {
                                g.setColor(0x660000);
                                flashTick = 0;
                            } else {
                                g.setColor(0xff0000);
                            }
                        } else if ((flashTick >> 2) > 1) {
                            g.setColor(0x66);
                            flashTick = 0;
                        } else {
                            g.setColor(0xff);
                        }
                        g.fillRect(screenWidth - 6 - 1, mapImage.getHeight() * 2 - 7 - 44, 6, 6);
                    }
                }
                g.drawImage(poiImage, poiX, poiY, 0);
                // A filled yellow square on the cursor shows that a piece is picked and waiting
                // for its target.
                if (selected == 1) {
                    g.setColor(0xFFFF00);
                    g.fillRect(poiX, poiY, 7, 7);
                }

                // The cursor repeats the symbol of a live, opened piece under it, in its side's
                // colour.
                if (chessSprites[Piece.targetCell].team == 1 && chessSprites[Piece.targetCell].opened == 1) {
                    if (chessSprites[Piece.targetCell].side == 1) {
                        g.setColor(0xff);
                    } else {
                        g.setColor(0xff0000);
                    }
                    g.drawString(chessSprites[Piece.targetCell].symbol + "", poiX, poiY, 0);
                }
                paoEffect.paint(g);
                // The intro box exists only on stage 0. dialogLow[0][page] == 1 moves it down to
                // three text lines plus 45 px above the bottom edge, so the row needs an entry for
                // every intro page.
                if (dialogBox != null & stage == 0) {
                    int m = 0;
                    int ty = 43;
                    if (dialogLow[stage][dialogBox.getPage()] == 1) {
                        m = 1;
                        ty = screenHeight - (TextStyle.getFontAscent() * 3 + 45);
                    }
                    if (dialogBox.isActive()) {
                        Painter.drawBox(g, m, ty, screenWidth - 1, TextStyle.getFontAscent() * 3 + 6, 0x846200, 0xffffff);
                    }
                    // 绘制文本面板
                    dialogBox.paint(g, m + 1, ty + 1, 0);
                }

                // The bubble sits near the top or, when cursorPos is 1, near the bottom. It is
                // hidden and its timer stops while paused or in options.
                if (menuBox != null && menuBox.isActive() & !inOptions & TextStyle.mode != 7) {
                    int m = 1;
                    int ty = 43;
                    if (cursorPos == 1) {
                        m = 1;
                        ty = screenHeight - (TextStyle.getFontAscent() + 45);
                    }
                    Painter.drawBox(g, m, ty, screenWidth - 1, TextStyle.getFontAscent() + 2, 0x846200, 0xffffff);
                    menuBox.paint(g, m + 1, ty + 1, 0);
                    hintCounter++;
                    if (hintCounter >= hintLimit) {
                        menuBox.nextPage();
                        // At the end the bubble closes, and cursorPos -1 lets the AI move again.
                        // TextStyle.pendingResult 1 goes to the win page, or to page 10 once
                        // stage reaches the last row of unitAdjacent (10). 2 goes to the loss page.
                        if (menuBox.getPage() == menuBox.countPages()) {
                            cursorPos = -1;
                            menuBox.rewind();
                            hintCounter = 0;
                            if (TextStyle.pendingResult == 1) {
                                if (stage >= unitAdjacent.length - 1) {
                                    TextStyle.pendingResult = 0;
                                    goToPage(10, false);
                                } else {
                                    TextStyle.pendingResult = 0;
                                    goToPage(8, false);
                                }
                            } else if (TextStyle.pendingResult == 2) {
                                TextStyle.pendingResult = 0;
                                goToPage(9, false);
                            }

                            return;
                        }
                        // Each new page opens on the other side, so consecutive lines read like a
                        // reply.
                        hintCounter = 0;
                        if (cursorPos == 1) {
                            cursorPos = 0;
                        } else {
                            cursorPos = 1;
                        }
                    }
                }
                if (shaking) {
                    g.translate(shakeTable[shakeIndex], -shakeTable[shakeIndex]);
                    shakeIndex++;
                    if (shakeIndex >= shakeTable.length) {
                        shakeIndex = 0;
                    }
                }
                g.translate(0, scrollY);
            }
            break;
            case 8:
                g.setColor(7421211);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.setColor(0xffff00);
                g.drawString("游戏胜利", screenWidth >> 1, screenHeight >> 1, 17);
                // Story mode adds a two-row menu (save or continue) with the highlight row at
                // menuIndex; two-player mode only asks for a key.
                if (playerType == 1) {
                    g.setColor(6305809);
                    g.fillRect(1, 8 + menuIndex * TextStyle.getFontAscent() + 1, screenWidth - 3, TextStyle.getFontAscent() + 1);
                    Painter.drawButton(g, 1, 0, 0, 8, screenWidth - 2, TextStyle.getFontAscent() * 2 + 2);
                    Painter.drawLines(g, TextStyle.createFont(0, 0, 0), 0xffff00, new String[]{
                            "保存游戏",
                            "继续游戏"
                    }, screenWidth >> 1, 10, 0, TextStyle.getFontAscent(), 17);
                    Painter.drawFlashText(g, "请选择", screenWidth >> 1, screenHeight - TextStyle.getFontAscent());
                    break;
                }
                Painter.drawFlashText(g, "按任意键继续", screenWidth >> 1, screenHeight - TextStyle.getFontAscent() - 2);
                break;
            case 9:
                g.setColor(7421211);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.setColor(0xffff00);
                g.drawString("游戏失败", screenWidth >> 1, screenHeight + 20 >> 1, 17);
                Painter.drawFlashText(g, "按任意键继续", screenWidth >> 1, screenHeight - TextStyle.getFontAscent() - 2);
                break;
            case 10:
                g.setColor(7421211);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.setColor(0xffff00);
                g.drawString("待续", screenWidth >> 1, screenHeight >> 1, 17);
                break;
            case 12: {
                g.setColor(7421211);
                g.fillRect(0, 0, screenWidth, screenHeight);
                setTitles("确定", "返回");
                // Two 20-px rows centred on the screen, the highlight at menuIndex. The loop draws
                // the labels twice, first 1 px down-right in black and then in white, for a
                // shadow.
                int boxHeight = 40;
                g.setColor(0xff);
                g.fillRect(0, (screenHeight - boxHeight >> 1) + menuIndex * 20, screenWidth, 20);
                Painter.drawBox(g, 0, screenHeight - boxHeight >> 1, screenWidth - 1, boxHeight, 0x846200, 0xffff00);
                g.setColor(0xffffff);
                for (int i = 0; i < 2; i++) {
                    Painter.drawLines(g, g.getFont(), i == 1 ? 0xffffff : 0,
                            new String[]{"故事模式", "对战模式"},
                            (screenWidth >> 1) + (i == 1 ? 0 : 1), (screenHeight - boxHeight >> 1) + (i == 1 ? 0 : 1), 0, 20, 17);
                }
            }
            break;
            case 13:
                // The dialog fills the bottom 60 px of the screen, and the speakers are drawn over
                // the screen above it.
                fillScreen(g, 0);
                int tabH = 10;
                g.setColor(0xfff000);
                g.drawRect(0, screenHeight - 60, screenWidth - 1, 59);
                dialogBox.paint(g, 4, screenHeight - 59, 0);
                talkActorLeft.paint(g, inOptions | TextStyle.mode == 7);
                talkActorRight.paint(g, inOptions | TextStyle.mode == 7);
                // Fade to black between consecutive story scenes
                if ((stage == 2 | stage == 7) && dialogBox.getPage() == dialogBox.countPages()) {
                    // shakeValue is reused here as the height of black bars closing from the top
                    // (below the 10-px strip) and bottom. At 10 px a frame on 128 px they cover
                    // the screen after 13 frames. The step then reverses, and once below 0 the
                    // next stage's scene is loaded.
                    shakeValue += shakeStep;
                    g.setColor(0x0);
                    g.fillRect(0, tabH, screenWidth, shakeValue);
                    g.fillRect(0, screenHeight - shakeValue, screenWidth, shakeValue);
                    if (shakeValue > screenHeight) {
                        shakeStep = -shakeStep;
                        talkActorLeft.setHidden(true);
                        talkActorRight.setHidden(true);
                    } else if (shakeValue < 0) {
                        dialogBox.rewind();
                        shakeValue = 0;
                        shakeStep = -shakeStep;
                        talkActorLeft.offsetX = 0;
                        talkActorLeft.setHidden(false);
                        talkActorRight.setHidden(false);
                        talkActorRight.offsetX = screenWidth + 10;
                        stage++;
                        talkActorLeft.resetSequence(leftSpeakerSequences[stage][dialogBox.getPage()]);
                        talkActorRight.resetSequence(rightSpeakerSequences[stage][dialogBox.getPage()]);
                        goToPage(13, false);
                    }
                }
                // Mid-scene fades on three stage/page pairs. keyPressed ignores the first page of
                // each pair, so the fade itself turns the page when fully closed. When it reopens,
                // shakeStep becomes 0 and stays there until a setPage sets it back to 10.
                if ((stage == 6) & ((dialogBox.getPage() == 11) | (dialogBox.getPage() == 12)) |
                        ((stage == 8) & ((dialogBox.getPage() == 9) | (dialogBox.getPage() == 10))) |
                        ((stage == 3) & ((dialogBox.getPage() == 6) | (dialogBox.getPage() == 7)))) {
                    shakeValue += shakeStep;
                    g.setColor(0x0);
                    g.fillRect(0, tabH, screenWidth, shakeValue);
                    g.fillRect(0, screenHeight - shakeValue, screenWidth, shakeValue);
                    if (shakeValue > screenHeight) {
                        shakeStep = -shakeStep;
                        talkActorLeft.setHidden(true);
                        talkActorRight.setHidden(true);
                        dialogBox.nextPage();
                    }
                    if (shakeValue < 0) {
                        shakeValue = 0;
                        shakeStep = 0;
                        talkActorLeft.setHidden(false);
                        talkActorRight.setHidden(false);
                        talkActorLeft.offsetX = 0;
                        talkActorRight.offsetX = screenWidth + 10;
                        talkActorLeft.resetSequence(leftSpeakerSequences[stage][dialogBox.getPage()]);
                        talkActorRight.resetSequence(rightSpeakerSequences[stage][dialogBox.getPage()]);
                    }
                }
                break;
            case 15:
                ErrorLog.paintBlank(g);
                break;
            case 16:
                // The save notice stays for 25 frames, then the win menu returns.
                endTimer++;
                Painter.drawLines(g, TextStyle.createFont(0, 0, 0), 0xffff00, new String[]{
                        "保存完毕"
                }, screenWidth >> 1, screenHeight + 40 >> 1, 0, TextStyle.getFontAscent(), 17);
                Painter.drawButton(g, 1, 0, 0, screenHeight - 1 >> 1, screenWidth - 2, TextStyle.getFontAscent() + 2);
                if (endTimer >= 25) {
                    TextStyle.mode = 8;
                    endTimer = 0;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws one nested outline per palette entry, each inset 1 px further, then the four 12x12
     * corner frames (0 to 3, clockwise from top-left). Nothing is drawn while cursorSprite is
     * null.
     */
    static void drawFrame(Graphics g, int x, int y, int width, int height, int[] palette) {
        if (cursorSprite != null) {
            for (int i2 = 0; i2 < palette.length; i2++) {
                g.setColor(palette[i2]);
                g.drawRect(x + i2, y + i2, width - (i2 * 2 + 1), height - (i2 * 2 + 1));
            }
            cursorSprite.setPosition(x, y);
            cursorSprite.setFrame(0, 0);
            cursorSprite.paint(g);
            cursorSprite.setPosition(x + width - 12, y);
            cursorSprite.setFrame(1, 0);
            cursorSprite.paint(g);
            cursorSprite.setPosition(x, y + height - 12);
            cursorSprite.setFrame(2, 0);
            cursorSprite.paint(g);
            cursorSprite.setPosition(x + width - 12, y + height - 12);
            cursorSprite.setFrame(3, 0);
            cursorSprite.paint(g);
        }
    }

    public void keyPressed(int keyCode) {
        // Loading state: ignore input until loaded
        if (!loaded) {
            return;
        }
        // Ignore zero keycode
        if (keyCode == 0) {
            return;
        }

        // Nokia FullCanvas reports arrows and soft keys as negative codes, so after abs: 1 up, 2
        // down, 3 left, 4 right, 5 select, 6 left soft key, 7 right soft key. Digit keys keep
        // their character codes, 48 to 57, and * is 42.
        TextStyle.lastKey = Math.abs(keyCode);
        // On the board with input enabled, the left soft key or '*' opens the options menu and the
        // right soft key pauses, saving the current mode in pausedMode. The key still reaches the
        // mode switch below.
        if (!inOptions & (TextStyle.mode == 6 | TextStyle.mode == 15) & TextStyle.mode != 7 & TextStyle.mode != 16 & TextStyle.mode != 8 & TextStyle.mode != 9) {
            if (TextStyle.inputPhase == 4) {
                switch (TextStyle.lastKey) {
                    case 42:
                    case 6:
                        inOptions = true;
                        optionIndex = 0;
                        break;
                    case 7: {
                        pausedMode = TextStyle.mode;
                        TextStyle.mode = 7;
                        if (soundPlayer != null) {
                            soundPlayer.play(-1, 0);
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        } else {
            if (inOptions) {
                switch (TextStyle.lastKey) {
                    case 56:
                    case 2:
                        // Four rows, 0 to 3, wrapping at both ends.
                        optionIndex++;
                        if (optionIndex > 3) {
                            optionIndex = 0;
                        }
                        break;
                    case 1:
                    case 50:
                        optionIndex--;
                        if (optionIndex < 0) {
                            optionIndex = 3;
                        }
                        break;
                    case 6:
                    case 5:
                    case 53:
                        switch (optionIndex) {
                            case 0:
                                inOptions = !inOptions;
                                optionIndex = 0;
                                menuIndex = 0;
                                return;
                            case 1:
                                if (soundOn == 1) {
                                    soundOn = 0;
                                } else if (soundOn == 0) {
                                    soundOn = 1;
                                }
                                if (soundPlayer != null) {
                                    soundPlayer.play(-1, soundOn);
                                }
                                // The save record is "stage|sound|". setPage reads field 0 as the
                                // stage and field 1 as the sound flag, so every save must keep
                                // that order. Field 0 keeps the stage already saved, so
                                // toggling sound keeps the player's progress.
                                saveManager.load();
                                saveManager.mode = 1;
                                saveManager.save(new String[]{
                                        (saveManager.getRecords() != null ? saveManager.getRecords()[0][0] : stage + "") + "|" + soundOn + "|"
                                });
                                return;
                            case 2:
                                // Back to the main menu through a loader that draws no progress
                                // bar, closing the overlay.
                                goToPage(1, true);
                                inOptions = !inOptions;
                                optionIndex = 0;
                                return;
                            case 3:
                                inOptions = !inOptions;
                                midlet.exitGame();
                                optionIndex = 0;
                                return;
                            default:
                                return;
                        }
                    case 7:
                        inOptions = !inOptions;
                        optionIndex = 0;
                        menuIndex = 0;
                        break;
                    default:
                        break;
                }
                return;
            }
            // Pause ends with select or either soft key and returns to the mode saved in
            // pausedMode; that key does nothing else.
            if (TextStyle.mode == 7) {
                switch (TextStyle.lastKey) {
                    case 53:
                    case 5:
                    case 6:
                    case 7:
                        TextStyle.mode = pausedMode;
                        if (soundPlayer != null) {
                            soundPlayer.play(-1, soundOn);
                        }
                        return;
                    default:
                        break;
                }
            }
        }
        switch (TextStyle.mode) {
            case 1:
                switch (TextStyle.lastKey) {
                    case 50:
                    case 1:
                        // Main menu rows 0 to 5, wrapping: new game, continue, sound, rules,
                        // information and exit.
                        ChessCanvas.moveMenuCursor(0, 5);
                        break;
                    case 56:
                    case 2:
                        ChessCanvas.moveMenuCursor(1, 5);
                        break;
                    case 53:
                    case 5:
                    case 6:
                        switch (menuIndex) {
                            case 0:
                                goToPage(12, false);
                                break;
                            case 1:
                                goToPage(17, false);
                                break;
                            case 2:
                                goToPage(4, false);
                                break;
                            case 3:
                                goToPage(3, false);
                                break;
                            case 4:
                                goToPage(5, false);
                                break;
                            case 5:
                                midlet.exitGame();
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                switch (TextStyle.lastKey) {
                    case 6:
                        // The rules pages loop back to the first page after the last.
                        dialogBox.nextPage();
                        if (dialogBox.page >= dialogBox.countPages()) {
                            dialogBox.page = 0;
                        }
                        break;
                    case 7:
                        goToPage(1, true);
                        break;
                    default:
                        break;
                }
                break;
            case 4:
                switch (TextStyle.lastKey) {
                    case 50:
                    case 1:
                        // Two rows, sound toggle and close. The toggle writes the record the same
                        // way as the options overlay, so field 0 keeps the saved stage.
                        ChessCanvas.moveMenuCursor(0, 1);
                        break;
                    case 56:
                    case 2:
                        ChessCanvas.moveMenuCursor(1, 1);
                        break;
                    case 53:
                    case 5:
                    case 6:
                        switch (menuIndex) {
                            case 0:
                                if (soundOn == 0) {
                                    soundOn = 1;
                                } else if (soundOn == 1) {
                                    soundOn = 0;
                                }
                                if (soundPlayer != null) {
                                    soundPlayer.play(-1, soundOn);
                                }
                                saveManager.load();
                                saveManager.mode = 1;
                                saveManager.save(new String[]{
                                        (saveManager.getRecords() != null ? saveManager.getRecords()[0][0] : stage + "") + "|" + soundOn + "|"
                                });
                                break;
                            case 1:
                                goToPage(1, true);
                                menuIndex = 0;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 7:
                        goToPage(1, true);
                        menuIndex = 0;
                        break;
                    default:
                        break;
                }
                break;
            case 5:
                switch (TextStyle.lastKey) {
                    case 6:
                        // This page steps backward on the left soft key.
                        dialogBox.prevPage();
                        break;
                    case 7:
                        goToPage(1, true);
                        break;
                    default:
                        break;
                }
                break;
            case 6: {
                // Select turns the taunt bubble early. The last page hands its result to the win
                // (on the last stage, end) or loss page.
                if (menuBox != null && menuBox.isActive() & (TextStyle.lastKey == 5 | TextStyle.lastKey == 53)) {
                    menuBox.nextPage();
                    if (menuBox.getPage() == menuBox.countPages()) {
                        cursorPos = -1;
                        menuBox.rewind();
                        hintCounter = 0;
                        if (TextStyle.pendingResult == 1) {
                            TextStyle.pendingResult = 0;
                            goToPage(stage >= unitAdjacent.length - 1 ? 10 : 8, false);
                        } else if (TextStyle.pendingResult == 2) {
                            TextStyle.pendingResult = 0;
                            goToPage(9, false);
                        }

                        return;
                    }

                    hintCounter = 0;
                    if (cursorPos == 1) {
                        cursorPos = 0;
                    } else {
                        cursorPos = 1;
                    }
                    return;
                }
                // inputPhase 4 means board input. In two-player mode (playerType 0) the
                // keys move the cursor on every turn; in story mode, only on even turns.
                if (TextStyle.inputPhase == 4 & TextStyle.boardReady) {
                    if (playerType == 0) {
                        moveCursor();
                    } else if (playerType == 1 && turnCount % 2 == 0) {
                        moveCursor();
                    }
                } else if (TextStyle.inputPhase == 1) {
                    if (!inTalk) {
                        // On page 1 the next key opens the yes/no prompt instead of turning the
                        // page. Pages 14 and 12, or running past the last page, hand the keys to
                        // the board on the next press.
                        if (dialogBox.getPage() == 1) {
                            inTalk = true;
                        } else {
                            if (dialogBox.getPage() == 14 | dialogBox.getPage() == 12 | dialogBox.getPage() >= dialogBox.countPages()) {
                                TextStyle.inputPhase = 4;
                                dialogBox.rewind();
                                talkSelect = 0;
                                return;
                            }
                            switch (TextStyle.lastKey) {
                                case 5:
                                case 53:
                                    dialogBox.nextPage();
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else if (inTalk) {
                        switch (TextStyle.lastKey) {
                            case 50:
                            case 1:
                                talkSelect = 0;
                                break;
                            case 56:
                            case 2:
                                talkSelect = 1;
                                break;
                            case 5:
                            case 53:
                                // The first option goes on one page; the second skips to page 14,
                                // and the next key press then ends the intro.
                                if (talkSelect == 0) {
                                    dialogBox.setPage(dialogBox.getPage() + 1);
                                    inTalk = false;
                                    return;
                                }
                                if (talkSelect == 1 && dialogBox.getPage() != 14) {
                                    dialogBox.setPage(14);
                                    inTalk = false;
                                    return;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }

                // Held direction keys set keyHeld; keyReleased clears it.
                switch (TextStyle.lastKey) {
                    case 50:
                    case 1:
                    case 56:
                    case 2:
                    case 54:
                    case 4:
                    case 52:
                    case 3:
                        TextStyle.keyHeld = true;
                        break;
                    default:
                        break;
                }
            }
            break;
            case 8:
                // Save writes the stage that setPage(8) already advanced, then shows the notice
                // (mode 16). Continue plays the next scene.
                if (playerType == 1) {
                    switch (TextStyle.lastKey) {
                        case 50:
                        case 1:
                            ChessCanvas.moveMenuCursor(0, 1);
                            break;
                        case 56:
                        case 2:
                            ChessCanvas.moveMenuCursor(1, 1);
                            break;
                        case 6:
                        case 5:
                        case 53:
                            switch (menuIndex) {
                                case 0:
                                    TextStyle.mode = 16;
                                    saveManager.mode = 1;
                                    saveManager.save(new String[]{
                                            stage + "|" + soundOn + "|"
                                    });
                                    break;
                                case 1:
                                    goToPage(13, false);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    goToPage(13, false);
                }
                break;
            case 9:
                // Any key leaves the loss page for the main menu.
                goToPage(1, false);
                break;
            case 10:
                switch (TextStyle.lastKey) {
                    case 53:
                    case 5:
                    case 6:
                        goToPage(1, false);
                        break;
                    default:
                        break;
                }
                break;
            case 12:
                switch (TextStyle.lastKey) {
                    case 50:
                    case 1:
                        ChessCanvas.moveMenuCursor(0, 1);
                        break;
                    case 56:
                    case 2:
                        ChessCanvas.moveMenuCursor(1, 1);
                        break;
                    case 53:
                    case 5:
                    case 6:
                        // Story mode (1) starts with the scene for stage; two-player (0) goes
                        // straight to the board. playerType is set after the loader thread has
                        // started.
                        switch (menuIndex) {
                            case 0:
                                goToPage(13, false);
                                setPlayerType(1);
                                break;
                            case 1:
                                goToPage(6, false);
                                setPlayerType(0);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 7:
                        goToPage(1, true);
                        menuIndex = 0;
                        break;
                    default:
                        break;
                }
                break;
            case 13:
                switch (TextStyle.lastKey) {
                    case 53:
                    case 5:
                        // These are the pages where a fade runs or a scene chains into the next;
                        // the fade in paintScene moves the page there, so select is ignored.
                        if (stage == 3 & dialogBox.getPage() == 6 | stage == 6 & dialogBox.getPage() == 11 | stage == 7 & dialogBox.getPage() == dialogBox.countPages()
                                | stage == 8 & dialogBox.getPage() == 9 | stage == 2 & dialogBox.getPage() == dialogBox.countPages()) {
                            return;
                        }
                        // Both speakers are re-indexed by the new page, so both speaker tables
                        // need an entry at [stage] for every page the scene can reach.
                        dialogBox.nextPage();
                        talkActorLeft.resetSequence(leftSpeakerSequences[stage][dialogBox.getPage()]);
                        talkActorRight.resetSequence(rightSpeakerSequences[stage][dialogBox.getPage()]);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Up and down move a whole row of 4 and stop at the board edge. Left and right step one square
     * and wrap across rows and ends, so right from 3 goes to 4 and right from 31 goes to 0. Select
     * acts on the square; 0 drops the picked piece.
     */
    public void moveCursor() {
        switch (TextStyle.lastKey) {
            case 50:
            case 1:
                if (Piece.targetCell >= 4) {
                    Piece.targetCell -= 4;
                }
                break;
            case 56:
            case 2:
                if (Piece.targetCell < 28) {
                    Piece.targetCell += 4;
                }
                break;
            case 52:
            case 3:
                Piece.targetCell--;
                if (Piece.targetCell < 0) {
                    Piece.targetCell = 31;
                }
                break;
            case 54:
            case 4:
                Piece.targetCell++;
                if (Piece.targetCell > 31) {
                    Piece.targetCell = 0;
                }
                break;
            case 53:
            case 5:
                pieceAction();
                break;
            case 48:
                selected = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Starts the flip animation on pos. Turn sides are fixed on the very first flip, and a bubble
     * announces which side each player has. That bubble starts at the top and blocks the AI until
     * it ends.
     */
    public void openPiece(int pos) {
        System.out.println("openPos " + pos);
        chessSprites[pos].resetSequence(1);
        chessSprites[pos].opened = 1;

        // The first piece opened decides which side moves on even turns
        if (attackerSide == -1) {
            attackerSide = (byte) chessSprites[pos].side;
            if (playerSide == -1 && attackerSide == 0) {
                playerSide = 1;
                showMenuText("我是红方|^我是蓝方|^", 0, defendDirs[stage][0], defendOffsets[stage][0]);
            } else if (playerSide == -1 && attackerSide == 1) {
                playerSide = 0;
                showMenuText("我是蓝方|^我是红方|^", 0, defendDirs[stage][0], defendOffsets[stage][0]);
            }
        }
        // The board takes no move until applyAction sees the flip animation finish (counter 1).
        TextStyle.boardReady = false;

        // Counter 1 makes applyAction wait for the flip, then count the turn.
        Piece.setCounter(1);
    }

    /**
     * Marks the piece under the cursor as picked; copyTarget stores its square in Piece.sourceCell
     * for the move checks.
     */
    public void goPressed() {
        selected = 1;
        Piece.copyTarget();
        System.out.println("go is_Pressed");
    }

    /**
     * With nothing picked, a closed square gets flipped, and an opened live piece of the side to
     * move gets picked. With a piece picked and an opened target, the move goes to tryMovePiece.
     * Anything else drops the pick, and story mode may add a taunt when the random pick in 0..99
     * is above 30.
     */
    public void pieceAction() {
        if (chessSprites[Piece.targetCell].opened == 0 && selected == 0) {
            openPiece(Piece.targetCell);
        } else if ((chessSprites[Piece.targetCell].opened == 1 & selected == 0) && isOwnPiece() & chessSprites[Piece.targetCell].team == 1) {
            goPressed();
        } else if (selected == 1 && chessSprites[Piece.targetCell].opened == 1) {
            if (randomSource.randomInRange(0, 0, 99) > 50 & playerType == 1
                    & chessSprites[Piece.targetCell].kind > chessSprites[Piece.sourceCell].kind
                    & chessSprites[Piece.sourceCell].kind != 1
                    & (chessSprites[Piece.sourceCell].kind == 6 & chessSprites[Piece.targetCell].kind == 0)) {
                showMenuText(playerTaunts[0], 1, defendDirs[stage][0], defendOffsets[stage][0]);
                selected = 0;
                return;
            }
            tryMovePiece(Piece.sourceCell, Piece.targetCell);
        } else {
            selected = 0;
            if ((randomSource.randomInRange(0, 0, 99) > 30) & playerType == 1) {
                showMenuText(playerTaunts[randomSource.randomInRange(0, 0, 3)], 1, defendDirs[stage][0], defendOffsets[stage][0]);
            }
        }
    }

    public void tryAttack(int from, int to) {
        // Neighbour test: the squares must differ by 1 or 4 and share a row or column. The row
        // check stops row-end wrap: 3 and 4 differ by 1 but share neither, so they are rejected.
        if ((to + 1 == from | to - 1 == from | to + 4 == from | to - 4 == from) && (to / 4 == from / 4 | to % 4 == from % 4)) {
            if (chessSprites[to].team == 1 && !isOwnPiece()) {
                // Equal or higher kind captures: resolveMove updates the counts and sprites, and
                // counter 3 finishes the swap after the hit animation.
                if (chessSprites[from].kind >= chessSprites[to].kind) {
                    System.out.println("to ATT");
                    computeDirection();
                    resolveMove();
                    TextStyle.boardReady = false;
                    Piece.setCounter(3);
                }
            } else {
                // Team 0 is an empty square. The piece moves there (counter 2), and the board
                // takes no move until the animation finishes.
                if (chessSprites[to].team == 0) {
                    System.out.println("tract");
                    Piece.setCounter(2);
                    TextStyle.boardReady = false;
                    return;
                }
                selected = 0;
                if ((randomSource.randomInRange(0, 0, 99) > 30) & playerType == 1) {
                    showMenuText(playerTaunts[randomSource.randomInRange(0, 0, 3)], 1, defendDirs[stage][0], defendOffsets[stage][0]);
                }
            }
        } else {
            selected = 0;
        }
    }

    /**
     * Picks the rule by the moving piece's kind. Kind 1 attacks only by jumping (tryCapture) and
     * otherwise steps. Kind 0 may take kind 6, and kind 6 may not take kind 0. All other pairs use
     * tryAttack's rank rule.
     */
    public void tryMovePiece(int from, int to) {
        if (chessSprites[from].kind == 1) {
            System.out.println("pao no eat");
            // For a neighbouring empty square, tryCapture sets counter 20 first, and the step
            // check below then sets it to 2.
            tryCapture(from, to);
            if ((to + 1 == from | to - 1 == from | to + 4 == from | to - 4 == from) && (to / 4 == from / 4 | to % 4 == from % 4)) {
                if (chessSprites[to].team == 0) {
                    System.out.println("tract");
                    Piece.setCounter(2);
                    TextStyle.boardReady = false;
                    return;
                }
                selected = 0;
                if ((randomSource.randomInRange(0, 0, 99) > 30) & playerType == 1) {
                    showMenuText(playerTaunts[randomSource.randomInRange(0, 0, 3)], 1, defendDirs[stage][0], defendOffsets[stage][0]);
                }
            } else {
                selected = 0;
            }
        } else if (chessSprites[from].kind == 0 && chessSprites[to].kind == 6 && !isOwnPiece()) {
            System.out.println("bin");
            if (!isOwnPiece() && (to + 1 == from | to - 1 == from | to + 4 == from | to - 4 == from)
                    && (to / 4 == from / 4 | to % 4 == from % 4)) {
                System.out.println("to ok");
                if (chessSprites[to].team == 1) {
                    System.out.println("to ATT");
                    computeDirection();
                    resolveMove();
                    TextStyle.boardReady = false;
                    Piece.setCounter(3);
                } else {
                    if (chessSprites[to].team == 0) {
                        System.out.println("tract");
                        Piece.setCounter(2);
                        TextStyle.boardReady = false;
                        return;
                    }
                    selected = 0;
                    if ((randomSource.randomInRange(0, 0, 99) > 30) & playerType == 1) {
                        showMenuText(playerTaunts[randomSource.randomInRange(0, 0, 3)], 1, defendDirs[stage][0], defendOffsets[stage][0]);
                    }
                }
            } else {
                selected = 0;
            }
        } else if (chessSprites[from].kind == 6 && !isOwnPiece() && chessSprites[to].kind == 0) {
            System.out.println("jiang");
            if ((to + 1 == from | to - 1 == from | to + 4 == from | to - 4 == from) && (to / 4 == from / 4 | to % 4 == from % 4)) {
                if (chessSprites[to].team == 0) {
                    System.out.println("tract");
                    Piece.setCounter(2);
                    TextStyle.boardReady = false;
                    return;
                }
                selected = 0;
                if ((randomSource.randomInRange(0, 0, 99) > 30) & playerType == 1) {
                    showMenuText(playerTaunts[randomSource.randomInRange(0, 0, 3)], 1, defendDirs[stage][0], defendOffsets[stage][0]);
                }
            } else {
                selected = 0;
            }
        } else {
            System.out.println("other ");
            tryAttack(from, to);
        }
    }

    /**
     * The captured piece is the one at Piece.targetCell. A playerSide piece lowers playerSideLeft; any
     * other lowers attackerSideLeft. This must run before the swaps, while target still
     * holds the captured piece.
     */
    void countRemaining() {
        if (chessSprites[Piece.targetCell].side == playerSide) {
            Piece.playerSideLeft--;
        } else {
            Piece.attackerSideLeft--;
        }
        System.out.println("Chess.cpuRemainNumber " + Piece.playerSideLeft);
        System.out.println("Chess.playerRemainNumber " + Piece.attackerSideLeft);
    }

    /**
     * countRemaining has to run first, while the target square still holds the captured piece.
     * Each direction resets both squares to their side's sequence. A cannon's target is left
     * alone, because updatePaoShot plays its hit.
     */
    public void resolveMove() {
        countRemaining();
        switch (moveDirection) {
            case 0:
                chessSprites[Piece.sourceCell].resetSequence(chessSprites[Piece.sourceCell].side);
                chessSprites[Piece.sourceCell].setStart(chessSprites[Piece.sourceCell].side);
                if (chessSprites[Piece.sourceCell].kind != 1) {
                    chessSprites[Piece.targetCell].resetSequence(chessSprites[Piece.targetCell].side);
                    chessSprites[Piece.targetCell].setStart(chessSprites[Piece.targetCell].side);
                }
                break;
            case 1:
                chessSprites[Piece.sourceCell].resetSequence(chessSprites[Piece.sourceCell].side);
                chessSprites[Piece.sourceCell].setStart(chessSprites[Piece.sourceCell].side);
                if (chessSprites[Piece.sourceCell].kind != 1) {
                    chessSprites[Piece.targetCell].resetSequence(chessSprites[Piece.targetCell].side);
                    chessSprites[Piece.targetCell].setStart(chessSprites[Piece.targetCell].side);
                }
                break;
            case 2:
                chessSprites[Piece.sourceCell].resetSequence(chessSprites[Piece.sourceCell].side);
                chessSprites[Piece.sourceCell].setStart(chessSprites[Piece.sourceCell].side);
                if (chessSprites[Piece.sourceCell].kind != 1) {
                    chessSprites[Piece.targetCell].resetSequence(chessSprites[Piece.targetCell].side);
                    chessSprites[Piece.targetCell].setStart(chessSprites[Piece.targetCell].side);
                }
                break;
            case 3:
                chessSprites[Piece.sourceCell].resetSequence(chessSprites[Piece.sourceCell].side);
                chessSprites[Piece.sourceCell].setStart(chessSprites[Piece.sourceCell].side);
                if (chessSprites[Piece.sourceCell].kind != 1) {
                    chessSprites[Piece.targetCell].resetSequence(chessSprites[Piece.targetCell].side);
                    chessSprites[Piece.targetCell].setStart(chessSprites[Piece.targetCell].side);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs once per frame from updateGame and advances the animation a move started. Counter 1 is
     * a flip, 2 a step onto an empty square, 3 a capture and 30 a cannon shot. Each finished
     * action bumps turnCount and sets boardReady again.
     */
    public void applyAction() {
        switch (Piece.counter) {
            case 1:
                // After the flip, the square switches from the closed-piece set to the set for its
                // kind, and the piece counts as opened.
                if (chessSprites[Piece.targetCell].isFinished()) {
                    chessSprites[Piece.targetCell].resetSequence(chessSprites[Piece.targetCell].side);
                    chessSprites[Piece.targetCell].setSource(chessSpriteImgs[chessSprites[Piece.targetCell].kind], chessFrameSets[chessSprites[Piece.targetCell].kind]);
                    turnCount++;
                    Piece.setCounter(0);
                    TextStyle.boardReady = true;
                    selected = 0;
                    Piece.openedCount++;
                    System.out.println("open ");
                }
                break;
            case 2:
                // A step has no animation to wait for; the fields are swapped on the first frame.
                System.out.println("chessSp[Chess.poiPos].getActionIdid = " + chessSprites[Piece.targetCell].getSequence());
                System.out.println("chessSp[Chess.poiSavePos].getActionIdid = " + chessSprites[Piece.sourceCell].getSequence());
                swapIds();
                swapNames();
                swapHidden();
                swapAlive();
                swapImages();
                swapActions();
                swapActionIds();
                swapFlags();
                Piece.setCounter(0);
                turnCount++;
                selected = 0;
                TextStyle.boardReady = true;
                System.out.println("chessSp[Chess.poiPos].getActionIdid 2 = " + chessSprites[Piece.targetCell].getSequence());
                System.out.println("chessSp[Chess.poiSavePos].getActionIdid 2 = " + chessSprites[Piece.sourceCell].getSequence());
                break;
            case 3:
                // The capture completes only after the hit animation on the target ends. Story
                // mode may then show a two-page bubble for the side that just moved.
                if (chessSprites[Piece.targetCell].isFinished()) {
                    swapIds();
                    swapNames();
                    swapHidden();
                    swapActionIds();
                    swapAlive();
                    swapImages();
                    swapActions();
                    swapFlags();
                    if ((randomSource.randomInRange(0, 0, 99) > 30) & playerType == 1) {
                        showDefendHint(turnCount % 2);
                    }
                    Piece.setCounter(0);
                    turnCount++;
                    selected = 0;
                    TextStyle.boardReady = true;
                    System.out.println("  ATT_End ");
                }
                break;
            case 30:
                updatePaoShot();
                break;
            default:
                break;
        }
    }

    /**
     * Compares the cursor square, not the picked one, with the side to move: attackerSide on even
     * turns and playerSide on odd turns. The move checks call it after the cursor has moved onto
     * the target, so false there means the target is an enemy.
     */
    public boolean isOwnPiece() {
        if (turnCount % 2 == 0) {
            return chessSprites[Piece.targetCell].side == attackerSide;
        }
        System.out.println("Gc.Chess.poiPos " + Piece.targetCell);
        return chessSprites[Piece.targetCell].side == playerSide;
    }

    /**
     * The swap methods each trade one field between Piece.targetCell and Piece.sourceCell. Taken
     * together they move the mover onto the target and leave an empty square behind.
     */
    public void swapIds() {
        int savedKind = chessSprites[Piece.targetCell].kind;
        chessSprites[Piece.targetCell].kind = chessSprites[Piece.sourceCell].kind;
        chessSprites[Piece.sourceCell].kind = savedKind;
        System.out.println("id OK");
    }

    public void swapNames() {
        char nameBuffer = chessSprites[Piece.targetCell].symbol;
        chessSprites[Piece.targetCell].symbol = chessSprites[Piece.sourceCell].symbol;
        chessSprites[Piece.sourceCell].symbol = nameBuffer;
        System.out.println("Name OK");
    }

    public void swapFlags() {
        int flagSaved = chessSprites[Piece.targetCell].side;
        chessSprites[Piece.targetCell].side = chessSprites[Piece.sourceCell].side;
        chessSprites[Piece.sourceCell].side = flagSaved;
        System.out.println("Flag OK");
    }

    public void swapAlive() {
        chessSprites[Piece.targetCell].team = chessSprites[Piece.sourceCell].team;
        // The square that was left behind is empty now
        chessSprites[Piece.sourceCell].team = 0;
        System.out.println("alive OK");
    }

    public void swapHidden() {
        chessSprites[Piece.targetCell].hidden = chessSprites[Piece.sourceCell].hidden;
        chessSprites[Piece.sourceCell].hidden = true;
        System.out.println("Hide OK");
    }

    public void swapImages() {
        Image savedImage = chessSprites[Piece.targetCell].image;
        System.out.println("image ok");
        chessSprites[Piece.targetCell].image = chessSprites[Piece.sourceCell].image;
        chessSprites[Piece.sourceCell].image = savedImage;
    }

    public void swapActions() {
        FrameSet savedFrames = chessSprites[Piece.targetCell].frames;
        chessSprites[Piece.targetCell].frames = chessSprites[Piece.sourceCell].frames;
        chessSprites[Piece.sourceCell].frames = savedFrames;
        System.out.println("act ok");
    }

    /**
     * Must run before swapFlags. Each square's new state comes from the other square's side,
     * which swapFlags then exchanges.
     */
    public void swapActionIds() {
        chessSprites[Piece.targetCell].resetSequence(chessSprites[Piece.sourceCell].side);
        chessSprites[Piece.sourceCell].resetSequence(chessSprites[Piece.targetCell].side);
        System.out.println("actionId OK");
    }

    /**
     * Rows decide first, then columns. Examples from source 5: target 9 gives 0, target 1 gives 3,
     * target 4 gives 2 and target 6 gives 1. Cannon targets can be several squares away, and the
     * same rule applies.
     */
    public void computeDirection() {
        if (Piece.targetCell >= Piece.sourceCell + 4) {
            moveDirection = 0;
        } else if (Piece.targetCell <= Piece.sourceCell - 4) {
            moveDirection = 3;
        } else if (Piece.targetCell < Piece.sourceCell) {
            moveDirection = 2;
        } else if (Piece.targetCell > Piece.sourceCell) {
            moveDirection = 1;
        }
        System.out.println("Chess.poiPos " + Piece.targetCell + " Chess.poiSavePos" + Piece.sourceCell);
        System.out.println("dir   " + moveDirection);
    }

    /**
     * Counts live pieces on the straight line, taking the lower end and leaving out the upper one.
     * One end is either the target or the cannon itself, so a total of 2 means exactly one piece
     * between them. For example, cannon 12 and target 4 count square 4 and, if live, square 8.
     */
    public void tryCapture(int from, int to) {
        boolean checkLeft = to + 1 == from;
        boolean checkRight = to - 1 == from;
        boolean checkUp = to + 4 == from;
        boolean checkDown = to - 4 == from;
        boolean sameRow = (to / 4 == from / 4);
        boolean sameCol = (to % 4 == from % 4);
        // Count living pieces on the line between cannon and target (the target included)
        int piecesOnLine = 0;
        if (sameCol) {
            if (to < from && chessSprites[to].team == 1) {
                for (int i = to; i < from; i += 4) {
                    if (chessSprites[i].team == 1) {
                        piecesOnLine++;
                    }
                }
            } else if (to > from && chessSprites[to].team == 1) {
                for (int i = from; i < to; i += 4) {
                    if (chessSprites[i].team == 1) {
                        piecesOnLine++;
                    }
                }
            }
        }
        if (sameRow) {
            System.out.println("row");
            if (to < from && chessSprites[to].team == 1) {
                for (int i = to; i < from; ++i) {
                    if (chessSprites[i].team == 1) piecesOnLine++;
                }
            } else if (to > from && chessSprites[to].team == 1) {
                for (int i = from; i < to; ++i) {
                    if (chessSprites[i].team == 1) piecesOnLine++;
                }
            }
        }
        // A shot may only go at a piece that does not belong to the side to move (isOwnPiece
        // false for the cursor square). The direction picks the launch point and the angle handed
        // to Trig. Horizontal shots later ignore that angle and fly a fixed arc.
        if (piecesOnLine == 2 && !isOwnPiece()) {
            computeDirection();
            if (moveDirection == 0) {
                // Every shot starts 10 px into the cannon's sprite on both axes, except a
                // rightward shot, which starts 1 px in.
                startPaoShot(chessSprites[from].offsetX + 10, chessSprites[from].offsetY + 10, 261);
            } else if (moveDirection == 3) {
                startPaoShot(chessSprites[from].offsetX + 10, chessSprites[from].offsetY + 10, 83);
            } else if (moveDirection == 2) {
                startPaoShot(chessSprites[from].offsetX + 10, chessSprites[from].offsetY + 10, 117);
            } else if (moveDirection == 1) {
                startPaoShot(chessSprites[from].offsetX + 1, chessSprites[from].offsetY + 10, 45);
            }
            // Counter 30 hands each frame to updatePaoShot until the shot lands and the hit
            // finishes.
            resolveMove();
            TextStyle.boardReady = false;
            Piece.setCounter(30);
            System.out.println("pao eat");
        } else if ((checkLeft | checkRight | checkUp | checkDown) && chessSprites[to].team == 0) {
            // An empty neighbour means a plain step.
            Piece.setCounter(20);
            System.out.println("pao go to");
        } else {
            selected = 0;
        }
    }

    /**
     * Also builds the Trig table that startPaoShot needs. setPage(1) clears that table, so every
     * board load calls this again.
     */
    public void loadPaoEffect() {
        paoImage = ImageLoader.loadImage("game/pao0.png");
        Trig.initTable();
        paoEffect = new SpriteFrame(paoImage, paoImage.getWidth(), paoImage.getHeight());
        paoEffect.setHidden(true);
        paoActive = false;
        paoTargetX = 0;
        paoTargetY = 0;
        paoPower = 0;
        paoSpeed = 0;
        paoFrames = 0;
    }

    /**
     * A second call while a shot is in flight does nothing. The shot starts hidden-free at the
     * launch point with the frame count at 0.
     */
    public void startPaoShot(int startX, int startY, int angle) {
        if (!paoActive) {
            paoEffect.setHidden(false);
            paoEffect.x = startX;
            paoEffect.y = startY;
            paoTargetX = startX;
            paoTargetY = startY;
            paoPower = Trig.sine(angle);
            paoSpeed = Trig.cosine(angle);
            paoActive = true;
            paoFrames = 0;
            System.out.println("shoot");
        }
    }

    /**
     * Each frame moves the shot, then tests the hit for the current direction. A hit swaps the
     * target to the set-7 hit sequence 3 and starts the shake. The next frames play sequence 4,
     * then swap the fields and end the turn like a capture.
     */
    public void updatePaoShot() {
        if (paoActive) {
            paoEffect.setHidden(false);
            paoFrames++;
            int gravity = 2;
            int vy = -12;
            int sx = 5;
            if (moveDirection == 1) {
                // Sideways shots move 5 px a frame, and the vertical change is -12 + 2 * frames.
                // It rises by 10, 8, 6, ... px, levels at frame 6 and then falls.
                paoEffect.x = paoEffect.x + sx;
                paoEffect.y = paoEffect.y + vy + gravity * paoFrames;
            } else if (moveDirection == 2) {
                paoEffect.x = paoEffect.x - sx;
                paoEffect.y = paoEffect.y + vy + gravity * paoFrames;
            } else {
                // Vertical shots move by frames times the scaled cosine and sine, so they speed up
                // every frame.
                paoEffect.x = paoEffect.x + paoFrames * paoSpeed / 100000;
                paoEffect.y = paoEffect.y - paoFrames * paoPower / 100000;
            }
            switch (moveDirection) {
                case 0:
                    if (paoEffect.y >= chessSprites[Piece.targetCell].offsetY) {
                        paoEffect.setHidden(true);
                        paoActive = false;
                        paoFrames = 0;
                        chessSprites[Piece.targetCell].setSource(chessSpriteImgs[7], chessFrameSets[7]);
                        chessSprites[Piece.targetCell].resetSequence(3);
                        Piece.paoState = 1;
                        chessSprites[Piece.targetCell].setHidden(false);
                        shaking = true;
                    }
                    break;
                case 1:
                    if (paoEffect.x >= chessSprites[Piece.targetCell].offsetX && paoEffect.y >= chessSprites[Piece.targetCell].offsetY + 10) {
                        paoEffect.setHidden(true);
                        paoActive = false;
                        paoFrames = 0;
                        chessSprites[Piece.targetCell].setSource(chessSpriteImgs[7], chessFrameSets[7]);
                        chessSprites[Piece.targetCell].resetSequence(3);
                        Piece.paoState = 1;
                        chessSprites[Piece.targetCell].setHidden(false);
                        shaking = true;
                    }
                    break;
                case 2:
                    if (paoEffect.x <= chessSprites[Piece.targetCell].offsetX + 10 && paoEffect.y >= chessSprites[Piece.targetCell].offsetY + 10) {
                        paoEffect.setHidden(true);
                        paoActive = false;
                        paoFrames = 0;
                        chessSprites[Piece.targetCell].setSource(chessSpriteImgs[7], chessFrameSets[7]);
                        chessSprites[Piece.targetCell].resetSequence(3);
                        Piece.paoState = 1;
                        chessSprites[Piece.targetCell].setHidden(false);
                        shaking = true;
                    }
                    break;
                case 3:
                    if (paoEffect.y <= chessSprites[Piece.targetCell].offsetY + 10) {
                        paoEffect.setHidden(true);
                        paoActive = false;
                        paoFrames = 0;
                        chessSprites[Piece.targetCell].setSource(chessSpriteImgs[7], chessFrameSets[7]);
                        chessSprites[Piece.targetCell].resetSequence(3);
                        Piece.paoState = 1;
                        chessSprites[Piece.targetCell].setHidden(false);
                        shaking = true;
                    }
                    break;
                default:
                    break;
            }
        } else {
            // With the shot over, state 1 starts the second hit sequence and stops the shake, and
            // state 2 waits for it to end.
            switch (Piece.paoState) {
                case 1:
                    chessSprites[Piece.targetCell].setSource(chessSpriteImgs[7], chessFrameSets[7]);
                    chessSprites[Piece.targetCell].resetSequence(4);
                    chessSprites[Piece.targetCell].setStart(chessSprites[Piece.sourceCell].side);
                    Piece.paoState = 2;
                    shaking = false;
                    break;
                case 2:
                    System.out.println(" Chess.PAO_2");
                    if (chessSprites[Piece.targetCell].isFinished()) {
                        swapIds();
                        swapNames();
                        swapHidden();
                        swapAlive();
                        swapImages();
                        swapActions();
                        swapActionIds();
                        swapFlags();
                        Piece.setCounter(0);
                        if (playerType == 1) {
                            // Unlike captures, a cannon capture always shows the bubble in story
                            // mode.
                            showDefendHint(turnCount % 2);
                        }
                        turnCount++;
                        selected = 0;
                        TextStyle.boardReady = true;
                        System.out.println("  count ");
                        Piece.paoState = 0;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void handleHeldKey(int keyCode, boolean blocked) {
        switch (TextStyle.mode) {
            case 6:
                if (TextStyle.keyHeld && !blocked) {
                    switch (keyCode) {
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clearing lastKey also lets the soft-key bar animate again.
     */
    public void keyReleased(int keyCode) {
        TextStyle.keyHeld = false;
        TextStyle.lastKey = 0;
    }

    /**
     * Puts the soft-key bar back below the bottom edge so it slides in again.
     */
    void resetTitle() {
        titleLeft = "";
        titleRight = "";
        showTitle = false;
        titleTimer = 0;
        titleY = screenHeight;
    }

    public void setTitles(String left, String right) {
        // Platform 0 swaps the labels; the other listed platforms keep them as given.
        switch (platformType) {
            case 0:
                titleLeft = right;
                titleRight = left;
                break;
            case 1:
            case 6:
                titleLeft = left;
                titleRight = right;
                break;
            case 2:
            case 4:
                titleLeft = left;
                titleRight = right;
                break;
            default:
                break;
        }
        showTitle = true;
    }

    public void paintTitle(Graphics g) {
        // Any pressed key hides the bar and resets it. After 16 idle frames it rises 2 px a frame
        // until it sits 18 px above the bottom, which takes 9 frames from 128 to 110 on a 128-px
        // screen.
        if (TextStyle.lastKey == 0 && showTitle) {
            titleTimer++;
            // Slide the soft-key bar up from the bottom edge
            if (titleTimer > 16 && titleY > screenHeight - 20 + 2) {
                titleY -= 2;
                System.out.println("f");
                if (titleY <= screenHeight - 20 + 2) {
                    titleTimer = 0;
                }
            }
            Font font = g.getFont();
            g.setFont(TextStyle.createFont(0, 0, 0));
            if (titleLeft != "" && titleRight != "") {
                Painter.drawBox(g, 0, titleY, screenWidth - 1, 20, 0x846200, 0xffff00);
            } else if (titleLeft != "") {
                // The box is sized at 16 px per label character, so one-sided labels get a narrow
                // box at their own corner.
                Painter.drawBox(g, 0, titleY, titleLeft.length() * 16 + 4, 20, 0x846200, 0xffff00);
            } else if (titleRight != "") {
                Painter.drawBox(g, screenWidth - titleRight.length() * 16 - 2, titleY, titleRight.length() * 16, 20, 0x846200, 0xffff00);
            }
            g.setColor(0x0);
            g.drawString("" + titleLeft, 4, titleY + 1 + 1, 0);
            g.drawString("" + titleRight, screenWidth - 16 * titleRight.length(), titleY + 1 + 1, 0);
            g.setColor(0xffffff);
            g.drawString("" + titleLeft, 4, titleY + 1, 0);
            g.drawString("" + titleRight, screenWidth - 16 * titleRight.length(), titleY + 1, 0);
            g.setFont(font);
        } else {
            resetTitle();
        }
    }

    public void setMode(int mode) {
        TextStyle.mode = mode;
        menuIndex = 0;
    }

    /**
     * Wraps within 0..max inclusive: up from 0 with max 5 gives 5, and down from 5 gives 0.
     */
    public static void moveMenuCursor(int direction, int max) {
        if (direction == 0) {
            menuIndex--;
            if (menuIndex < 0) {
                menuIndex = max;
            }
        } else if (direction == 1) {
            menuIndex++;
            if (menuIndex > max) {
                menuIndex = 0;
            }
        }
    }

    public static void movePageCursor(int direction, int max) {
        if (direction == 0) {
            pageIndex--;
            if (pageIndex < 0) {
                pageIndex = max;
            }
        } else if (direction == 1) {
            pageIndex++;
            if (pageIndex > max) {
                pageIndex = 0;
            }
        }
    }

    /**
     * Starts the loop only once; stopThread clears the thread reference so it can be started
     * again.
     */
    public void startThread() {
        if (gameThread == null) {
            running = true;
            gameThread = new Thread(this);
            System.out.println("mainThreadRuning");
            gameThread.start();
        }
    }

    /**
     * Mutes sound; the loop ends at the next check of running, after the current frame.
     */
    public void stopThread() {
        if (soundPlayer != null) {
            soundPlayer.play(-1, 0);
        }
        running = false;
        gameThread = null;
    }

    public void run() {
        while (running) {
            if (!running) {
                return;
            }
            // Exceptions are logged and the loop goes on, so a failing frame repeats next time
            // instead of stopping the game.
            try {
                long startTime = System.currentTimeMillis();
                countSeconds(ChessCanvas.frameDelay);
                handleHeldKey(TextStyle.lastKey, TextStyle.mode == 7 | inOptions);

                updateGame();
                repaint();
                serviceRepaints();
                System.gc();

                long _endTime = System.currentTimeMillis();
                int minimumFrameDelay = ChessCanvas.frameDelay;
                // Short frames are padded to frameDelay: a 20 ms frame sleeps 40 ms. frameRate
                // then reads the target rate, or the measured one for slow frames.
                if (_endTime - startTime < minimumFrameDelay) {
                    Thread.sleep(minimumFrameDelay - (_endTime - startTime));
                    frameRate = 1000 / minimumFrameDelay;
                    continue;
                }
                frameRate = (int) (1000L / (_endTime - startTime));
            } catch (Exception ex) {
                ErrorLog.log(ex, "manRun");
            }
        }
    }

    /**
     * Three states. While loading, it draws a cycling progress bar unless skipPaint is set. On the
     * first frame after loading, it jumps the bar to full. After that it paints the scene and then
     * the overlays, each drawn over the previous one.
     */
    public void paint(Graphics g) {
        bufferGraphics = g;
        if (platformType == 2) {
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, 6);
            g.translate(0, 6);
        }

        if (!loaded) {
            if (!skipPaint) {
                g.setColor(0);
                g.fillRect(0, 0, this.getWidth(), this.getHeight());

                fadeCounter++;
                if (fadeCounter > fadeSteps - 1) {
                    fadeCounter = 0;
                }
                Painter.drawProgressBar(g, screenWidth - fadeWidth >> 1, (screenHeight - fadeHeight), fadeCounter, fadeWidth, fadeHeight, fadeSteps);
            }
        } else if (loaded && fadeCounter < fadeSteps) {
            // Both branches set fadeCounter to fadeSteps, so this state lasts a single frame.
            if (skipPaint && fadeCount++ >= 3) {
                fadeCounter = fadeSteps;
                fadeCount = 0;
            } else {
                fadeCounter = fadeSteps;
            }
            if (!skipPaint) {
                Painter.drawProgressBar(g, screenWidth - fadeWidth >> 1, (screenHeight - fadeHeight), fadeSteps, fadeWidth, fadeHeight, fadeSteps);
            }
        } else {
            paintScene(g);
            TextStyle.render(g);
            paintTitle(g);
            paintOptions(g);
            paintConfirm(g);
            paintPaused(g);
        }
        if (platformType == 2) {
            g.translate(0, -6);
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, 6);
            g.fillRect(0, 214, screenWidth, 6);
        }
    }

    public void fillScreen(Graphics g, int color) {
        g.setColor(color);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
    }

    /**
     * faceImages[0] is the menu strip and [2] the highlight bar. A 54-px clip shows three rows at
     * a time, and for rows 3 to 5 the strip shifts up by three row heights, so row 4 highlights
     * the middle slot.
     */
    public void paintMainMenu(Graphics g) {
        g.setColor(7421211);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(logoImage, screenWidth - logoImage.getWidth() >> 1, 5, 0);
        int menuY = 60;
        drawFrame(g, 0, 0, screenWidth, screenHeight, new int[]{
                14859060,
                15129405,
                12734506,
                9714467,
                0
        });
        g.setClip(screenWidth - faceImages[2].getWidth() >> 1, menuY + 5, faceImages[2].getWidth(), 54);
        if (menuIndex < 3) {
            g.drawImage(faceImages[2], screenWidth - faceImages[2].getWidth() >> 1, menuY + (menuIndex * faceImages[2].getHeight() + 5), 0);
            g.drawImage(faceImages[0], screenWidth - faceImages[0].getWidth() >> 1, menuY + 7 - 0 * faceImages[2].getHeight(), 0);
        } else if (menuIndex >= 3) {
            g.drawImage(faceImages[2], screenWidth - faceImages[2].getWidth() >> 1, menuY + (menuIndex % 3 * faceImages[2].getHeight() + 5), 0);
            g.drawImage(faceImages[0], screenWidth - faceImages[0].getWidth() >> 1, menuY + 7 - 3 * faceImages[2].getHeight(), 0);
        }
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    public void paintOptions(Graphics g) {
        if (inOptions) {
            g.setFont(TextStyle.createFont(0, 0, 0));
            // Shift binds after the subtraction, so on 128 px this is (128 - 64) >> 1 = 32.
            int menuY = screenHeight - (screenHeight >> 1) >> 1;
            g.setColor(6305809);
            g.fillRect(0, menuY + optionIndex * TextStyle.getFontAscent() + 1, screenWidth - 3, TextStyle.getFontAscent() + 1);
            Painter.drawButton(g, 1, 0, 0, menuY - 2, screenWidth - 2, TextStyle.getFontAscent() * 4 + 2);
            // Each label is drawn twice: black 1 px down-right, then yellow on top.
            for (int i = 0; i < 2; i++) {
                Painter.drawLines(g, g.getFont(), i == 1 ? 0xffff00 : 0, new String[]{
                                "继续游戏",
                                soundOn == 1 ? "声音打开" : "声音关闭",
                                "返回主菜单",
                                "退出游戏",},
                        (screenWidth >> 1) + (i == 1 ? 0 : 1),
                        menuY + (i == 1 ? 0 : 1),
                        0,
                        TextStyle.getFontAscent(),
                        17);
            }
            setTitles("确定", "返回");
        }
    }

    public void paintSoundMenu(Graphics g) {
        Font oldFont = g.getFont();
        g.setFont(TextStyle.createFont(0, 0, 0));
        // The highlight moves 20 px per row from the vertical centre; the labels start at (128 -
        // 64 >> 1) + 2 = 34 px.
        g.drawImage(faceImages[2], screenWidth - faceImages[2].getWidth() + 4 >> 1, (screenHeight >> 1) + menuIndex * 20, 0);
        for (int i = 0; i < 2; i++) {
            Painter.drawLines(g, g.getFont(), i == 1 ? 16776960
                            : 0,
                    new String[]{
                            soundOn == 1 ? "声音打开" : "声音关闭",
                            "关闭菜单",
                    },
                    (screenWidth - 64 >> 1) + 2 + (i == 1 ? 0 : 1), (screenHeight >> 1)
                            + (i == 1 ? 0 : 1), 0, TextStyle.getFontAscent(), 0);
        }
        g.setFont(oldFont);
    }

    public void paintPaused(Graphics g) {
        if (TextStyle.mode == 7) {
            Painter.drawBox(g, 0, screenHeight - TextStyle.getFontAscent() >> 1, screenWidth - 1, 40, 0x846200, 0xffff00);
            g.setColor(0xffff00);
            g.drawString("暂停中", screenWidth >> 1, screenHeight >> 1, 17);
        }
    }

    public void paintConfirm(Graphics g) {
        // Two rows, with talkSelect choosing the highlighted one, drawn over the board while the
        // intro prompt is up.
        if (inTalk) {
            int oldColor = g.getColor();
            g.setColor(6305809);
            g.fillRect(1, (screenHeight >> 1) - 2 + talkSelect * TextStyle.getFontAscent() + 1, screenWidth - 3, TextStyle.getFontAscent() + 1);
            Painter.drawBox(g, 0, (screenHeight >> 1) - 2, screenWidth - 1, 40, 0x846200, 0xffff00);
            for (int i = 0; i < 2; i++) {
                Painter.drawLines(g, TextStyle.createFont(0, 0, 0), i == 1 ? 0xffff00 : 0,
                        new String[]{
                                "是",
                                "否",},
                        (screenWidth - TextStyle.getLineHeight() >> 1) + (i == 1 ? 0 : 1),
                        (screenHeight >> 1) + (i == 1 ? 0 : 1),
                        0,
                        TextStyle.getFontAscent(),
                        0);
            }
            g.setColor(oldColor);
        }
    }

    /**
     * A second ends once (tickCounter + 1) * frameDelay reaches 1000; at 60 ms that is after 16
     * ticks. It counts frames, so slow frames make each second longer.
     */
    public static int countSeconds(int frameDelay) {
        tickCounter++;
        if (tickCounter * frameDelay + frameDelay >= 1000) {
            seconds++;
            tickCounter = 0;
            System.out.println("time " + seconds);
        }
        return seconds;
    }

    public static void setFade(int width, int height, int steps) {
        fadeHeight = height;
        fadeSteps = steps;
        fadeCounter = 0;
    }

    /**
     * The page to load and the mode to show afterwards are the same number.
     */
    public void goToPage(int page, boolean skipPaint) {
        loadPage(page, page, skipPaint);
        resetTitle();
    }

    /**
     * setPage(page) runs on the new loader thread, and TextStyle.mode becomes endMode only after
     * it returns.
     */
    public void loadPage(int page, int endMode, boolean skipPaint) {
        new PageLoader(page, endMode, skipPaint);
        menuIndex = 0;
        pageIndex = 0;
        resetTitle();
    }

    public void noop() {
    }

    /**
     * Going to the background saves the mode, stops sound and pauses. If already paused, pausedMode
     * is kept, so resuming still returns to the right page.
     */
    protected void hideNotify() {
        if (TextStyle.mode != 7) {
            pausedMode = TextStyle.mode;
            if (soundPlayer != null) {
                soundPlayer.play(-1, 0);
                if (platformType == 2 | platformType == 5) {
                    System.gc();
                }
            }
            TextStyle.mode = 7;
        }
    }

    /**
     * Sound resumes, but the game stays paused until the player presses a resume key.
     */
    protected void showNotify() {
        if (TextStyle.mode == 7) {
            if (soundPlayer != null) {
                if (platformType == 2) {
                }
                soundPlayer.play(-1, soundOn);
            }
            TextStyle.mode = 7;
        }
    }

    /**
     * Clears loaded before the thread starts, so updateGame and keyPressed stop at once and paint
     * shows the progress bar. run sets loaded back to true even when setPage throws, so the game
     * never stays stuck on the loading screen.
     */
    class PageLoader implements Runnable {

        public PageLoader(int page, int endMode, boolean skipPaint) {
            loaded = false;
            ChessCanvas.skipPaint = skipPaint;
            fadeCounter = 0;
            loadingPage = page;
            ChessCanvas.endMode = endMode;
            loaderThread = new Thread(this);
            loaderThread.start();
            System.out.println("               Start");
        }

        public void run() {
            if (loaded) {
                return;
            }
            try {
                // The short sleep gives the loop thread time to paint a frame of the loading
                // screen before setPage starts.
                Thread.sleep(15L);
                setPage(loadingPage);
            } catch (Exception ex) {
                ErrorLog.log(ex, "               !!RunIni");
            }
            loaded = true;
            System.out.println("               Ok? =" + loaded);
            loaderThread = null;
            TextStyle.mode = endMode;
        }
    }
}
