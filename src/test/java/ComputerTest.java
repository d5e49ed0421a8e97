/*
 * Steps AiPlayer.makeMove by hand on a story board, where the computer is side 1 and moves on odd
 * turns. Each test then reads the move it started from Piece.counter, sourceCell and targetCell,
 * or reads the game result from TextStyle.pendingResult.
 */
import static org.junit.Assert.*;

import app.graphics.TextStyle;

import org.junit.Before;
import org.junit.Test;

/**
 * AiPlayer on its own turns. The computer plays side 1 (playerSide) on odd turns.
 */
public class ComputerTest {

    ChessCanvas c;

    @Before
    public void openBoard() {
        c = Game.board(1);
        c.attackerSide = 0;
        c.playerSide = 1;
        c.turnCount = 1;
        ChessCanvas.cursorPos = -1;
        Piece.setCounter(0);
    }

    @Test
    public void capturesAnAdjacentWeakerPiece() {
        Game.put(5, 3, 1);
        Game.put(9, 2, 0);
        c.aiPlayer.makeMove();
        c.aiPlayer.makeMove();
        assertEquals(3, Piece.counter);
        assertEquals(5, Piece.sourceCell);
        assertEquals(9, Piece.targetCell);
    }

    @Test
    public void fleesFromAStrongerPieceToAnEmptySquare() {
        // Kind 2 cannot beat the kind 4 below it, so it steps to the emptied cell 6; one frame
        // finishes the step and leaves cell 5 empty.
        Game.put(5, 2, 1);
        Game.put(9, 4, 0);
        Game.clear(6);
        for (int i = 0; i < 3; i++) {
            c.aiPlayer.makeMove();
        }
        assertEquals(2, Piece.counter);
        assertEquals(5, Piece.sourceCell);
        assertEquals(6, Piece.targetCell);
        Game.frames(1);
        assertEquals(2, c.chessSprites[6].kind);
        assertEquals(0, c.chessSprites[5].team);
    }

    @Test
    public void atTurn32TwoOwnPiecesThatOutrankTheLastOpponentPieceGiveHintOne() {
        // Once all 32 pieces are open, two own kind 4 pieces against a lone kind 2 lead to
        // pendingResult 2.
        Game.put(5, 4, 1);
        Game.put(6, 4, 1);
        Game.put(9, 2, 0);
        Game.clear(10);
        c.aiPlayer.makeMove();
        Piece.openedCount = 32;
        c.aiPlayer.makeMove();
        assertEquals(2, TextStyle.pendingResult);
    }

    @Test
    public void givesUpAfterItsWaitLimit() {
        // With boardReady false, 61 calls leave the cursor at -1; the 62nd gives up, setting
        // result 1, the cursor to 0 and the turn back to 0.
        TextStyle.boardReady = false;
        for (int i = 0; i < 61; i++) {
            c.aiPlayer.makeMove();
        }
        assertEquals(-1, ChessCanvas.cursorPos);
        c.aiPlayer.makeMove();
        assertEquals(0, ChessCanvas.cursorPos);
        assertEquals(1, TextStyle.pendingResult);
        assertEquals(0, c.turnCount);
    }
}
