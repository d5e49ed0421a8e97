/*
 * Checks ChessCanvas move rules on a two-player board by placing opened pieces and calling its
 * move methods directly. The move helper returns Piece.counter, the action that was started: 0
 * when refused, 2 for a step onto an empty square, 3 for a capture and 30 for a cannon jump.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/**
 * The board rules that flips, steps and captures rest on, through ChessCanvas's own move code.
 * Side 0 is to move (even turn); side 1 is the other.
 */
public class BoardRulesTest {

    ChessCanvas c;

    @Before
    public void openBoard() {
        c = Game.board(0);
        c.attackerSide = 0;
        c.playerSide = 1;
    }

    /** Picks from, then tries to move onto to; returns the action it started (0 none). */
    int move(int from, int to) {
        // Counter is zeroed first so a refused move reads 0 and not the code left by the previous
        // call.
        Piece.setCounter(0);
        c.paoActive = false;
        Piece.sourceCell = from;
        Piece.targetCell = to;
        c.selected = 1;
        c.tryMovePiece(from, to);
        return Piece.counter;
    }

    @Test
    public void captureByRank() {
        Game.put(5, 3, 0);
        Game.put(9, 3, 1);
        // Cell 9 is one row of four below cell 5; kind 3 takes kind 3 there but not kind 4.
        assertEquals(3, move(5, 9));
        Game.put(9, 4, 1);
        assertEquals(0, move(5, 9));
    }

    @Test
    public void kindZeroTakesKindSixButNotTheOtherWay() {
        Game.put(5, 0, 0);
        Game.put(9, 6, 1);
        assertEquals(3, move(5, 9));
        Game.put(5, 6, 0);
        Game.put(9, 0, 1);
        assertEquals(0, move(5, 9));
    }

    @Test
    public void adjacencyDoesNotWrapAcrossARowEnd() {
        Game.put(3, 5, 0);
        Game.put(4, 2, 1);
        // Cell 3 ends the first row and cell 4 starts the next, so they are not neighbours whether
        // 4 is full or empty; 3 to 7, straight down, is a step.
        assertEquals(0, move(3, 4));
        Game.clear(4);
        assertEquals(0, move(3, 4));
        Game.clear(7);
        assertEquals(2, move(3, 7));
    }

    @Test
    public void cannonJumpsExactlyOnePieceOnItsRowOrColumn() {
        Game.put(0, 1, 0);
        Game.put(2, 4, 1);
        Game.put(8, 4, 1);
        Game.put(12, 4, 1);
        assertEquals(30, move(0, 2));
        assertEquals(30, move(0, 8));
        // Cell 12 lies past 8 on the same column with more than one piece between them, and once 1
        // is cleared nothing stands between 0 and 2 to jump.
        assertEquals(0, move(0, 12));
        Game.clear(1);
        assertEquals(0, move(0, 2));
    }

    @Test
    public void onlyThePieceOfTheSideToMoveCanBePicked() {
        Game.put(5, 3, 0);
        c.turnCount = 1;
        Piece.targetCell = 5;
        c.selected = 0;
        c.pieceAction();
        // turnCount 1 puts side 1 to move, so side 0's piece is not picked.
        assertEquals(0, c.selected);
        c.turnCount = 0;
        c.pieceAction();
        assertEquals(1, c.selected);
        assertEquals(5, Piece.sourceCell);
    }

    @Test
    public void countRemainingLowersTheCountOfTheTakenSide() {
        Game.put(9, 2, 1);
        Piece.targetCell = 9;
        c.countRemaining();
        assertEquals(15, Piece.playerSideLeft);
        assertEquals(16, Piece.attackerSideLeft);
        Game.put(9, 2, 0);
        c.countRemaining();
        assertEquals(15, Piece.attackerSideLeft);
    }

    @Test
    public void computeDirection() {
        // Each pair is a target cell and the expected direction from cell 9: below gives 0, left
        // gives 2, right gives 1 and two rows up gives 3.
        int[][] cases = {{13, 0}, {1, 3}, {8, 2}, {10, 1}};
        for (int[] t : cases) {
            Piece.sourceCell = 9;
            Piece.targetCell = t[0];
            c.computeDirection();
            assertEquals(t[1], c.moveDirection);
        }
    }
}
