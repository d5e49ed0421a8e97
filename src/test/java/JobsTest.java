/*
 * Plays the game through key presses on the booted canvas, one test per player task, run in name
 * order so menu, story, board, result, options, save, sound, rules and exit flows come as a player
 * meets them. Pages are opened with Game.open or reached by keys, then confirmed with waitPage
 * because goToPage loads on its own thread. Frames are stepped by hand with Game.frames and
 * playUntil. Static state such as TextStyle.mode, the Piece counts and the record store carries
 * from test to test, so each test sets what it needs first, and job15 ends the MIDlet last.
 */
import static org.junit.Assert.*;

import app.graphics.TextStyle;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * One test per thing a player does, in the order a player meets them; the last one ends the
 * MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {

    /**
     * Negative codes are the soft keys, directions and centre select; the 48 and 42 used below are
     * the character codes of the 0 and star keys.
     */
    static final int UP = -1, DOWN = -2, RIGHT = -4, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    @Test
    public void job01StartShowsSplashThenMenuWithMusic() {
        ChessCanvas c = Game.boot();
        assertSame(c, Display.getDisplay(Game.midlet).getCurrent());
        // With no save, sound on, and splash mode 0 with its timer at zero, the splash still holds
        // through 100 frames; the menu, page 1, loads after the next frame and starts the music.
        Game.deleteSave();
        c.soundOn = 1;
        TextStyle.mode = 0;
        c.splashTimer = 0;
        Game.frames(100);
        assertEquals(0, TextStyle.mode);
        Game.frames(1);
        Game.waitPage(1);
        assertTrue(ChessCanvas.soundPlayer.sound.playing);
        Game.frames(2);
        // The logo image is in place two frames after the menu page is loaded.
        assertNotNull(c.logoImage);
    }

    @Test
    public void job02MenuWrapsAndOpensGameType() {
        Game.open(1);
        // The menu has six entries: UP from 0 wraps to 5 and DOWN from 5 wraps back to 0. SELECT
        // on entry 0 opens the game-type page, 12.
        Game.press(UP);
        assertEquals(5, ChessCanvas.menuIndex);
        Game.press(DOWN);
        assertEquals(0, ChessCanvas.menuIndex);
        Game.press(SELECT);
        Game.waitPage(12);
    }

    @Test
    public void job03GameTypeOpensStoryOrTwoPlayer() {
        ChessCanvas c = Game.boot();
        c.stage = 0;
        Game.open(12);
        // On page 12, the first entry opens the story scene (13) with playerType 1, the second
        // opens the board (6) with playerType 0, and the right soft key goes back to the menu.
        Game.press(SELECT);
        Game.waitPage(13);
        assertEquals(1, c.playerType);
        Game.open(12);
        Game.press(DOWN);
        Game.press(SELECT);
        Game.waitPage(6);
        assertEquals(0, c.playerType);
        Game.open(12);
        Game.press(RIGHT_SOFT);
        Game.waitPage(1);
    }

    @Test
    public void job04StoryScenePagesAndStartsTheBoard() {
        ChessCanvas c = Game.boot();
        c.stage = 0;
        c.setPlayerType(1);
        Game.open(13);
        // After four frames the left speaker has slid to x 0. Each SELECT turns the dialog page
        // and sets the right speaker to the sequence for that line; past the last page, one frame
        // opens the board.
        Game.frames(4);
        assertEquals(0, c.talkActorLeft.offsetX);
        Game.press(SELECT);
        assertEquals(1, c.dialogBox.getPage());
        assertEquals(c.rightSpeakerSequences[0][1], c.talkActorRight.getSequence());
        while (c.dialogBox.getPage() < c.dialogBox.countPages()) {
            Game.press(SELECT);
        }
        Game.frames(1);
        Game.waitPage(6);
        assertNotNull(c.chessSprites);
    }

    @Test
    public void job04FadeMovesOnToTheNextSceneAndBlackoutTurnsItsPage() {
        ChessCanvas c = Game.boot();
        // Stage 2's scene ends with a fade: frames run until the loader starts, then the scene
        // page opens again with stage raised to 3.
        c.stage = 2;
        Game.open(13);
        while (c.dialogBox.getPage() < c.dialogBox.countPages()) {
            Game.press(SELECT);
        }
        Game.playUntil(() -> !ChessCanvas.loaded);
        Game.waitPage(13);
        assertEquals(3, c.stage);
        // In stage 3's scene, seven presses reach page 6, a blackout that turns to page 7 by
        // itself as frames run.
        for (int i = 0; i < 6; i++) {
            Game.press(SELECT);
        }
        Game.press(SELECT);
        assertEquals(6, c.dialogBox.getPage());
        Game.playUntil(() -> c.dialogBox.getPage() == 7);
    }

    @Test
    public void job05IntroPromptAndItsEnd() {
        ChessCanvas c = Game.boot();
        c.stage = 0;
        c.setPlayerType(1);
        // The stage 0 board opens with its intro prompt, inputPhase 1. Two presses start the talk
        // and ten more page through it and bring the prompt back; the next press ends the intro
        // with inputPhase 4.
        Game.open(6);
        assertEquals(1, TextStyle.inputPhase);
        Game.press(SELECT);
        Game.press(SELECT);
        assertTrue(c.inTalk);
        Game.press(SELECT);
        assertEquals(2, c.dialogBox.getPage());
        for (int i = 2; i < 12; i++) {
            Game.press(SELECT);
        }
        assertEquals(1, TextStyle.inputPhase);
        Game.press(SELECT);
        assertEquals(4, TextStyle.inputPhase);

        // Choosing the second answer (DOWN, talkSelect 1) jumps the talk to page 14. One press
        // then ends the intro, after which RIGHT moves the cursor to cell 1.
        Game.open(6);
        Game.press(SELECT);
        Game.press(SELECT);
        Game.press(DOWN);
        assertEquals(1, c.talkSelect);
        Game.press(SELECT);
        assertEquals(14, c.dialogBox.getPage());
        Game.press(SELECT);
        assertEquals(4, TextStyle.inputPhase);
        Game.press(RIGHT);
        assertEquals(1, Piece.targetCell);
    }

    @Test
    public void job06FlipPickStepAndCapture() {
        ChessCanvas c = Game.board(0);
        // Rows are 18 pixels apart: cell 28 starts the eighth row, seven rows below cell 0.
        assertEquals(c.chessSprites[0].offsetY + 7 * 18, c.chessSprites[28].offsetY);
        // RIGHT then DOWN takes the cursor to cell 5, one column across and one row of four down.
        // Flipping that first piece gives its side to the attacker and the other side to the
        // player, and opens the menu bubble. When the flip ends (counter 0), the piece shows its
        // kind's image and the turn has passed.
        Game.press(RIGHT);
        Game.press(DOWN);
        assertEquals(5, Piece.targetCell);
        int side = c.chessSprites[5].side;
        Game.press(SELECT);
        assertEquals(side, c.attackerSide);
        assertEquals(1 - side, c.playerSide);
        assertTrue(c.menuBox.isActive());
        Game.playUntil(() -> Piece.counter == 0);
        assertSame(c.chessSpriteImgs[c.chessSprites[5].kind], c.chessSprites[5].image);
        assertEquals(1, c.turnCount);
        while (c.menuBox.isActive()) {
            Game.press(SELECT);
        }

        // Back on turn 0, with the mover's kind 3 on 5, an opponent kind 2 on 10 and cell 6 empty:
        // SELECT picks the piece and key 48 drops the pick. Pick, RIGHT, SELECT then steps onto 6,
        // and one frame completes the step.
        c.turnCount = 0;
        Game.put(5, 3, side);
        Game.put(10, 2, 1 - side);
        Game.clear(6);
        Game.press(SELECT);
        assertEquals(1, c.selected);
        Game.press(48);
        assertEquals(0, c.selected);
        Game.press(SELECT);
        Game.press(RIGHT);
        Game.press(SELECT);
        Game.frames(1);
        assertEquals(3, c.chessSprites[6].kind);
        assertEquals(0, c.chessSprites[5].team);
        assertEquals(1, c.turnCount);

        // The cursor is still on 6, so picking there and pressing DOWN onto 10 starts capture 3;
        // the taker ends on 10 keeping its side.
        c.turnCount = 0;
        Game.press(SELECT);
        Game.press(DOWN);
        Game.press(SELECT);
        assertEquals(3, Piece.counter);
        Game.playUntil(() -> Piece.counter == 0);
        assertEquals(3, c.chessSprites[10].kind);
        assertEquals(side, c.chessSprites[10].side);
        assertEquals(1, c.turnCount);
    }

    @Test
    public void job06CannonJumpsOnePieceWithShellAndShake() {
        ChessCanvas c = Game.board(0);
        c.attackerSide = 0;
        c.playerSide = 1;
        // A kind 1 piece on 16 and an opponent on 18 two cells to its right; the cursor is placed
        // on 16 and one frame is run before picking.
        Game.put(16, 1, 0);
        Game.put(18, 5, 1);
        Piece.targetCell = 16;
        Game.frames(1);
        Game.press(SELECT);
        Game.press(RIGHT);
        Game.press(RIGHT);
        Game.press(SELECT);
        assertEquals(30, Piece.counter);
        Game.frames(1);
        // The shell is drawn at paoEffect less scrollY, since the board scrolls; the screen pixel
        // two in from that corner must match paoImage's top-left pixel.
        int shell = Game.pixel(Game.screen, c.paoEffect.x + 2, c.paoEffect.y - c.scrollY + 2);
        assertEquals(Game.pixel(c.paoImage, 0, 0), shell);
        // Frames run until the screen shakes and then until the jump ends, by which time shaking
        // has stopped, the cannon stands on 18 and side 1 has 15 pieces left.
        Game.playUntil(() -> c.shaking);
        Game.playUntil(() -> Piece.counter == 0);
        assertFalse(c.shaking);
        assertEquals(1, c.chessSprites[18].kind);
        assertEquals(0, c.chessSprites[16].team);
        assertEquals(15, Piece.playerSideLeft);
    }

    @Test
    public void job07ComputerAnswersAFlipAndDecidesTheGame() {
        // In story mode the computer answers a flip with a flip of its own, so two pieces are open
        // by turn 2. With all 32 open, side 1 having none left leads to page 8, and side 0 having
        // none left leads to page 9.
        ChessCanvas c = Game.board(1);
        Game.press(SELECT);
        Game.playUntil(() -> c.turnCount == 2);
        assertEquals(2, Piece.openedCount);

        Piece.openedCount = 32;
        Piece.playerSideLeft = 0;
        Game.playUntil(() -> !ChessCanvas.loaded);
        Game.waitPage(8);

        Game.board(1);
        Piece.openedCount = 32;
        Piece.attackerSideLeft = 0;
        Game.playUntil(() -> !ChessCanvas.loaded);
        Game.waitPage(9);
    }

    @Test
    public void job08OptionsToggleSoundAndGoBackToTheMenu() {
        ChessCanvas c = Game.board(0);
        // Key 42 opens the options and SELECT closes them. The left soft key and DOWN reach the
        // sound entry, whose toggle rewrites the save as the stored stage plus the new sound flag,
        // and the entry below it returns to the menu.
        Game.press(42);
        assertTrue(c.inOptions);
        Game.press(SELECT);
        assertFalse(c.inOptions);
        Game.press(LEFT_SOFT);
        Game.press(DOWN);
        c.saveManager.setMode(1);
        c.saveManager.save(new String[]{"3|1|"});
        int before = c.soundOn;
        Game.press(SELECT);
        assertEquals(1 - before, c.soundOn);
        assertEquals(c.soundOn == 1, ChessCanvas.soundPlayer.sound.playing);
        c.saveManager.load();
        assertEquals("3", c.saveManager.getRecords()[0][0]);
        assertEquals("" + c.soundOn, c.saveManager.getRecords()[0][1]);
        Game.press(DOWN);
        Game.press(SELECT);
        Game.waitPage(1);
        assertFalse(c.inOptions);
    }

    @Test
    public void job09PauseAndResume() {
        ChessCanvas c = Game.board(0);
        // With the cursor on the last cell the view scrolls down over 20 frames, yet paint leaves
        // the Graphics translation at 0.
        Piece.targetCell = 31;
        Game.frames(20);
        assertTrue(c.scrollY > 0);
        Graphics g = Game.screen.getGraphics();
        c.paint(g);
        assertEquals(0, g.getTranslateY());
        // The right soft key pauses (mode 7) and stops the music, and the left soft key resumes.
        // Hiding the canvas also pauses, and SELECT resumes with no action running.
        Game.press(RIGHT_SOFT);
        assertEquals(7, TextStyle.mode);
        assertFalse(ChessCanvas.soundPlayer.sound.playing);
        Game.press(LEFT_SOFT);
        assertEquals(6, TextStyle.mode);
        c.hideNotify();
        assertEquals(7, TextStyle.mode);
        Game.press(SELECT);
        assertEquals(6, TextStyle.mode);
        assertEquals(0, Piece.counter);
    }

    @Test
    public void job10WinPageSavesThenContinuesToTheNextScene() {
        ChessCanvas c = Game.board(1);
        // Opening the win page raises stage from 1 to 2. SELECT shows mode 16 while it saves stage
        // 2 and then returns to page 8, where the second entry opens the next scene.
        Game.open(8);
        assertEquals(2, c.stage);
        Game.press(SELECT);
        assertEquals(16, TextStyle.mode);
        c.saveManager.load();
        assertEquals("2", c.saveManager.getRecords()[0][0]);
        Game.playUntil(() -> TextStyle.mode == 8);
        Game.press(DOWN);
        Game.press(SELECT);
        Game.waitPage(13);
        assertEquals(2, c.stage);
    }

    @Test
    public void job10LastStageEndsOnTheEndPageWhicheverWayTheBubbleCloses() {
        // Each case gives the stage, whether SELECT closes the bubble, and the page reached: stage
        // 10 ends on page 10 either way, while stage 9 goes to page 8. showAttackHint opens the
        // bubble, and pendingResult 1 sends the board to a result page.
        int[][] cases = {{10, 0, 10}, {10, 1, 10}, {9, 1, 8}};
        for (int[] t : cases) {
            ChessCanvas c = Game.board(1);
            c.stage = t[0];
            c.menuBox.reset();
            c.showAttackHint(0);
            TextStyle.pendingResult = 1;
            while (t[1] == 1 && c.menuBox.isActive()) {
                Game.press(SELECT);
            }
            Game.playUntil(() -> !ChessCanvas.loaded);
            Game.waitPage(t[2]);
        }
        // SELECT on the end page returns to the menu.
        Game.open(10);
        Game.press(SELECT);
        Game.waitPage(1);
    }

    @Test
    public void job11LossPageGoesBackToTheMenu() {
        ChessCanvas c = Game.board(1);
        Game.open(9);
        // The loss page resets stage to 0, and DOWN leads back to the menu.
        assertEquals(0, c.stage);
        Game.press(DOWN);
        Game.waitPage(1);
    }

    @Test
    public void job12ContinueOpensTheSavedStage() {
        ChessCanvas c = Game.boot();
        Game.open(1);
        // With a save of stage 3 in story mode, the second menu entry passes through page 17 and,
        // one frame later, opens stage 3's scene; with no store it opens stage 0.
        c.saveManager.setMode(1);
        c.saveManager.save(new String[]{"3|1|"});
        Game.press(DOWN);
        Game.press(SELECT);
        Game.waitPage(17);
        Game.frames(1);
        Game.waitPage(13);
        assertEquals(3, c.stage);
        assertEquals(1, c.playerType);

        Game.deleteSave();
        Game.open(1);
        Game.press(DOWN);
        Game.press(SELECT);
        Game.waitPage(17);
        Game.frames(1);
        Game.waitPage(13);
        assertEquals(0, c.stage);
    }

    @Test
    public void job13SoundPageTogglesAndTheMenuReadsItBack() {
        ChessCanvas c = Game.boot();
        // The sound page (4) toggles soundOn, keeps stage 3 in the record, and starts or stops the
        // music. The test then puts soundOn back, and returning to the menu reads the saved flag
        // again, so it ends up toggled.
        c.saveManager.setMode(1);
        c.saveManager.save(new String[]{"3|1|"});
        Game.open(1);
        Game.open(4);
        int before = c.soundOn;
        Game.press(SELECT);
        assertEquals(1 - before, c.soundOn);
        c.saveManager.load();
        assertEquals("3", c.saveManager.getRecords()[0][0]);
        assertEquals(c.soundOn == 1, ChessCanvas.soundPlayer.sound.playing);
        c.soundOn = before;
        Game.press(DOWN);
        Game.press(SELECT);
        Game.waitPage(1);
        assertEquals(1 - before, c.soundOn);
    }

    @Test
    public void job14RulesAndAboutPages() {
        ChessCanvas c = Game.boot();
        // On the rules page the left soft key turns pages and wraps to 0 after the last one. On
        // the about page one press lands on its last page, and the right soft key leaves each
        // page.
        Game.open(3);
        int pages = c.dialogBox.countPages();
        Game.press(LEFT_SOFT);
        assertEquals(1, c.dialogBox.getPage());
        for (int i = 1; i < pages; i++) {
            Game.press(LEFT_SOFT);
        }
        assertEquals(0, c.dialogBox.getPage());
        Game.press(RIGHT_SOFT);
        Game.waitPage(1);
        Game.open(5);
        Game.press(LEFT_SOFT);
        assertEquals(c.dialogBox.countPages() - 1, c.dialogBox.getPage());
        Game.press(RIGHT_SOFT);
        Game.waitPage(1);
    }

    @Test
    public void job15ExitEndsTheMidlet() {
        ChessCanvas c = Game.boot();
        Game.open(1);
        // UP from entry 0 selects the last entry, which stops the frame loop and ends the MIDlet,
        // so the bridge no longer reports it.
        Game.press(UP);
        Game.press(SELECT);
        assertFalse(c.running);
        assertNotSame(Game.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
