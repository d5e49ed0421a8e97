/*
 * Runs the computer side of a 32-cell board laid out in rows of four, as a state machine that
 * makeMove advances one step per call. Each IDLE step rescans game.chessSprites into index lists:
 * unopened cells, opened team-1 pieces on playerSide and on attackerSide, and team-0 cells.
 * CAPTURE, DANGER and APPROACH then work from those lists and the live board to try a capture,
 * move a threatened piece, or step next to a team-0 cell. Each of them can fall back to opening a
 * random unopened cell. A chosen move is passed on through Piece.sourceCell and Piece.targetCell,
 * clears TextStyle.boardReady, sets Piece.counter and sends the state back to IDLE; game results
 * go out through TextStyle.pendingResult.
 */
import app.graphics.ArraySorter;
import app.graphics.RandomPicker;
import app.graphics.TextStyle;

public class AiPlayer {

    ChessCanvas game;
    RandomPicker random;
    final byte STATE_CAPTURE = 1;
    final byte STATE_APPROACH = 3;
    final byte STATE_IDLE = 5;
    final byte STATE_DANGER = 6;
    /**
     * IDLE rescans the board, CAPTURE tries captures, DANGER moves threatened pieces, and APPROACH
     * steps next to any team-0 cell.
     */
    byte state = STATE_IDLE;
    /**
     * opponentSafeCount counts team-0 cells whose side is playerSide, and ownSafeCount counts
     * team-0 cells whose side is attackerSide, as found by the IDLE scan.
     */
    byte opponentSafeCount;
    byte ownSafeCount;
    byte emptyLimit;
    /**
     * Number of cells with opened == 1 found by the current IDLE scan, used to derive emptyLimit.
     */
    byte activeCount;
    byte ownCandidateCount;
    byte opponentCandidateCount;
    byte safeCount;
    byte dangerCount;
    /**
     * Each list keeps cell indices 0..31 in its leading slots and -1 in the rest; IDLE refills
     * them, and the matching count field says how many leading slots are filled.
     */
    byte[] emptyCells = new byte[32];
    byte[] ownCandidates = new byte[32];
    byte[] opponentCandidates = new byte[32];
    byte[] safeCells = new byte[32];
    byte[] dangerCells = new byte[32];
    byte[] spareCells = new byte[32];
    byte[] spareBuffer = new byte[32];
    /**
     * Counts makeMove calls made during an odd turn; any call on an even turn clears it.
     */
    int waitTicks;

    public AiPlayer(ChessCanvas game) {
        this.game = game;
        random = new RandomPicker();
    }

    /**
     * Does at most one state step per call and acts only on odd turns with playerType 1, so one
     * decision spans several calls: IDLE scans, CAPTURE either captures or hands over to DANGER,
     * and DANGER hands over to APPROACH or opens a cell.
     */
    public void makeMove() {
        // Each early exit pairs showAttackHint(n) with pendingResult n+1 and resets to a fresh
        // scan.
        if (Piece.openedCount == 32 & game.playerType == 1) {
            // This block runs only when all 32 cells are opened; the pieces-left counts come from
            // Piece, the candidate lists from the last IDLE scan.
            if (Piece.playerSideLeft == 0) {
                game.menuBox.reset();
                game.showAttackHint(0);
                state = STATE_IDLE;
                TextStyle.pendingResult = 1;
                return;
            } else if (Piece.attackerSideLeft == 0) {
                game.menuBox.reset();
                game.showAttackHint(1);
                state = STATE_IDLE;
                TextStyle.pendingResult = 2;
                return;
            } else if (safeCells[0] == -1 & ownCandidateCount < 6) {
                game.menuBox.reset();
                game.showAttackHint(0);
                state = STATE_IDLE;
                TextStyle.pendingResult = 1;
                return;
            } else {
                byte strongerOpponents = 0;
                byte strongerOwn = 0;
                // Exactly one own candidate: slot 1 is -1 but slot 0 holds a cell. For example, an
                // own kind 3 against opponents of kinds 5, 3 and 1 gives strongerOpponents 2 and
                // result 1.
                if (ownCandidates[1] == -1 & ownCandidates[0] != -1) {
                    for (int i = 0; i < opponentCandidateCount; i++) {
                        if (game.chessSprites[opponentCandidates[i]].kind >= game.chessSprites[ownCandidates[0]].kind) {
                            strongerOpponents++;
                        }
                    }
                    // These two branches set the result without returning, so the rest of makeMove
                    // still runs in this call.
                    if (strongerOpponents >= 2) {
                        game.menuBox.reset();
                        game.showAttackHint(0);
                        state = STATE_IDLE;
                        TextStyle.pendingResult = 1;
                    }
                } else {
                    if (opponentCandidates[1] == -1 & opponentCandidates[0] != -1) {
                        for (int i = 0; i < ownCandidateCount; i++) {
                            if (game.chessSprites[ownCandidates[i]].kind >= game.chessSprites[opponentCandidates[0]].kind) {
                                strongerOwn++;
                            }
                        }
                        if (strongerOwn >= 2) {
                            game.menuBox.reset();
                            game.showAttackHint(1);
                            state = STATE_IDLE;
                            TextStyle.pendingResult = 2;
                        }
                    }
                }
                System.out.println("tempCount " + strongerOpponents);
            }
        }
        if (game.turnCount % 2 == 0) {
            waitTicks = 0;
        } else if (game.turnCount % 2 == 1 & game.playerType == 1 & waitTicks++ > 60) {
            game.menuBox.reset();
            game.showAttackHint(0);
            state = STATE_IDLE;
            TextStyle.pendingResult = 1;
            waitTicks = 0;
            game.turnCount = 0;
            return;
        }
        // Each move clears boardReady, so nothing runs until the move has played out.
        if (game.turnCount % 2 == 1 & game.playerType == 1 & TextStyle.boardReady) {
            if (state == STATE_IDLE) {
                System.out.println("cLCount " + waitTicks);
                // These counts and the five lists below start over on every scan, so the candidate
                // lists hold nothing from an earlier scan.
                activeCount = 0;
                emptyLimit = 0;
                ownCandidateCount = 0;
                opponentCandidateCount = 0;
                safeCount = 0;
                dangerCount = 0;

                // Filling with -1 first lets later code treat slot value -1 as the end of a list;
                // the checks on slots 0 and 1 and every id == -1 test depend on it.
                for (byte pos = 0; pos < 32; pos++) {
                    emptyCells[pos] = -1;
                    ownCandidates[pos] = -1;
                    opponentCandidates[pos] = -1;
                    safeCells[pos] = -1;
                    dangerCells[pos] = -1;
                }
                byte emptyIndex = 0;
                byte ownIndex = 0;
                byte opponentIndex = 0;
                byte safeIndex = 0;
                byte opponentSafeIndex = 0;
                byte ownSafeIndex = 0;
                for (byte pos1 = 0; pos1 < 32; pos1++) {

                    if (game.chessSprites[pos1].opened == 1) {
                        activeCount++;
                    }

                    // emptyCells gathers the cells with opened == 0 in ascending index order;
                    // these are the cells a fallback may open.
                    if (game.chessSprites[pos1].opened == 0) {
                        emptyCells[emptyIndex++] = pos1;
                        // Recomputed at each empty cell from the opened cells counted so far. If
                        // 10 opened cells come before the last empty cell, emptyLimit is 21. It
                        // later bounds the random index into emptyCells.
                        emptyLimit = (byte) (31 - activeCount);
                    }

                    // ownCandidates takes opened team-1 pieces whose side is playerSide,
                    // opponentCandidates those whose side is attackerSide, both in ascending cell
                    // order.
                    if (game.chessSprites[pos1].side == game.playerSide) {
                        if (game.chessSprites[pos1].team == 1 & game.chessSprites[pos1].opened == 1) {
                            ownCandidates[ownIndex++] = pos1;
                            ownCandidateCount = ownIndex;

                        }

                        if (game.chessSprites[pos1].team == 0) {
                            opponentSafeIndex++;
                            opponentSafeCount = opponentSafeIndex;

                        }
                    }

                    if (game.chessSprites[pos1].side == game.attackerSide) {
                        if (game.chessSprites[pos1].team == 1 & game.chessSprites[pos1].opened == 1) {
                            opponentCandidates[opponentIndex++] = pos1;
                            opponentCandidateCount = opponentIndex;
                        }
                        if (game.chessSprites[pos1].team == 0) {
                            ownSafeIndex++;
                            ownSafeCount = ownSafeIndex;

                        }
                    }

                    // safeCells gathers every team-0 cell, whatever its side.
                    if (game.chessSprites[pos1].team == 0) {
                        safeCells[safeIndex++] = pos1;
                        safeCount = safeIndex;
                        System.out.println("allTractPosTotal " + safeCount);
                    }
                }
                // With randomInRange(0, 0, 99) a value below 80 comes up about 80 times in 100, so
                // most scans reorder ownCandidates through ArraySorter.sortDescending and change
                // which own piece is tried first.
                int sortPick = random.randomInRange(0, 0, 99);
                if (sortPick < 80) {
                    ownCandidates = ArraySorter.sortDescending(ownCandidates);
                }
                System.out.println("\n STOP");
                // No return follows, but the else-if chain stops here, so CAPTURE runs on the next
                // call; boardReady is still true then because no move was made.
                state = STATE_CAPTURE;
            } else if (state == STATE_CAPTURE) {
                // No own candidate: open a random empty cell. A pick that lands on an unfilled -1
                // slot falls back to STATE_APPROACH.
                if (ownCandidates[0] == -1) {
                    byte id = emptyCells[random.randomInRange(0, 0, emptyLimit)];
                    if (id == -1) {
                        state = STATE_APPROACH;
                    } else {
                        game.openPiece(Piece.targetCell = id);
                        state = STATE_IDLE;
                    }
                } else {
                    byte dangerIndex = 0;
                    // Both loops run one step past their counts on purpose: the extra i step moves
                    // to STATE_DANGER once every pair has been tried, and the extra j step moves
                    // on to the next own piece.
                    for (byte i = 0; i <= ownCandidateCount; i++) {
                        byte CPUPos = ownCandidates[i];
                        for (byte j = 0; j <= opponentCandidateCount; j++) {

                            byte rivalPos = opponentCandidates[j];
                            if (i >= ownCandidateCount) {
                                System.out.println();
                                state = STATE_DANGER;
                                return;
                            } else if (j >= opponentCandidateCount) {
                                break;
                            } else {

                                // Cells are numbered row by row, four to a row, so a step of 1 is
                                // a horizontal neighbour and a step of 4 a vertical one; checkLeft
                                // means the rival sits just left of the own piece.
                                int checkLeft = rivalPos + 1 == CPUPos ? 1 : 0;
                                int checkRight = rivalPos - 1 == CPUPos ? 1 : 0;

                                int checkUp = rivalPos + 4 == CPUPos ? 1 : 0;

                                int checkDown = rivalPos - 4 == CPUPos ? 1 : 0;
                                // The same-row test rules out steps of 1 that wrap across a row
                                // edge. Cells 3 and 4 differ by 1, but 3 / 4 = 0 and 4 / 4 = 1, so
                                // they are not neighbours.
                                int checkSameRow = rivalPos / 4 == CPUPos / 4 ? 1 : 0;
                                int checkSameCol = rivalPos % 4 == CPUPos % 4 ? 1 : 0;
                                // The pair under test is written to the shared Piece statics
                                // before any check, so it is already set for the argument-less
                                // game calls below.
                                Piece.sourceCell = CPUPos;
                                Piece.targetCell = rivalPos;
                                System.out.println("tempCpuPos " + CPUPos);
                                int piecesOnLine;
                                // cannon attack
                                if (game.chessSprites[CPUPos].kind == 1) {
                                    System.out.println("pao sldt");
                                    // For a kind-1 piece the loops count team-1 cells from the
                                    // lower of the two cells up to, not including, the higher one.
                                    // Since both ends are team 1, the total is 1 plus the team-1
                                    // cells strictly between them.
                                    piecesOnLine = 0;
                                    if (checkSameCol != 0) {
                                        System.out.println("pao col");

                                        if (rivalPos < CPUPos & game.chessSprites[rivalPos].team == 1) {
                                            // Example in a column: rival 2 and own 14 visit k = 2,
                                            // 6 and 10; with only cell 6 occupied between them,
                                            // piecesOnLine is 2.
                                            for (int k = rivalPos; k < CPUPos; k += 4) {
                                                if (game.chessSprites[k].team == 1) {
                                                    piecesOnLine++;
                                                }
                                            }
                                        } else if (rivalPos > CPUPos & game.chessSprites[rivalPos].team == 1) {
                                            for (int k = CPUPos; k < rivalPos; k += 4) {
                                                if (game.chessSprites[k].team == 1) {
                                                    piecesOnLine++;
                                                }
                                            }
                                        }
                                    }
                                    if (checkSameRow != 0) {
                                        System.out.println("pao row");
                                        if (rivalPos < CPUPos & game.chessSprites[rivalPos].team == 1) {
                                            for (int k = rivalPos; k < CPUPos; k++) {
                                                if (game.chessSprites[k].team == 1) {
                                                    piecesOnLine++;
                                                }
                                            }
                                        } else if (rivalPos > CPUPos & game.chessSprites[rivalPos].team == 1) {
                                            for (int k = CPUPos; k < rivalPos; k++) {
                                                if (game.chessSprites[k].team == 1) {
                                                    piecesOnLine++;
                                                }
                                            }
                                        }
                                    }
                                    // A count of exactly 2 means exactly one team-1 piece lies
                                    // between the two cells, which is the only layout that fires a
                                    // shot.
                                    if (piecesOnLine == 2 && !game.isOwnPiece()) {
                                        game.computeDirection();
                                        if (game.moveDirection == 0) {
                                            // computeDirection sets moveDirection, which picks the
                                            // last argument of startPaoShot; direction 1 also uses
                                            // an x offset of 1 instead of 10.
                                            game.startPaoShot(game.chessSprites[CPUPos].offsetX + 10, game.chessSprites[CPUPos].offsetY + 10, 261);
                                        } else if (game.moveDirection == 3) {
                                            game.startPaoShot(game.chessSprites[CPUPos].offsetX + 10, game.chessSprites[CPUPos].offsetY + 10, 83);
                                        } else if (game.moveDirection == 2) {
                                            game.startPaoShot(game.chessSprites[CPUPos].offsetX + 10, game.chessSprites[CPUPos].offsetY + 10, 117);
                                        } else if (game.moveDirection == 1) {
                                            game.startPaoShot(game.chessSprites[CPUPos].offsetX + 1, game.chessSprites[CPUPos].offsetY + 10, 45);

                                        }
                                        // A shot sets the counter to 30, against 3 for an ordinary
                                        // capture and 2 for a plain step.
                                        game.resolveMove();
                                        TextStyle.boardReady = false;
                                        Piece.setCounter(30);
                                        System.out.println("pao eat");
                                        state = STATE_IDLE;
                                        return;
                                    }
                                }

                                // Ordinary capture along a row: neighbours in the same row, the
                                // own piece not kind 1, both cells team 1, and not the case of own
                                // kind 6 against rival kind 0.
                                if (((checkLeft | checkRight) & checkSameRow & (this.game.chessSprites[CPUPos].kind != 1 ? 1 : 0) & (game.chessSprites[rivalPos].team == 1 ? 1 : 0) & (game.chessSprites[CPUPos].team == 1 ? 1 : 0) & ((this.game.chessSprites[CPUPos].kind == 6 & this.game.chessSprites[rivalPos].kind == 0 ? 1 : 0) == 0 ? 1 : 0)) != 0) {
                                    // Equal or higher kind captures lower or equal. For example,
                                    // kind 4 takes kind 4 or kind 2, but never kind 5.
                                    if (game.chessSprites[CPUPos].kind >= game.chessSprites[rivalPos].kind) {
                                        game.computeDirection();
                                        game.resolveMove();
                                        TextStyle.boardReady = false;
                                        Piece.setCounter(3);
                                        state = STATE_IDLE;
                                        return;
                                    }
                                }

                                if (((checkUp | checkDown) & checkSameCol & (this.game.chessSprites[CPUPos].kind != 1 ? 1 : 0) & (game.chessSprites[rivalPos].team == 1 ? 1 : 0) & (game.chessSprites[CPUPos].team == 1 ? 1 : 0) & ((this.game.chessSprites[CPUPos].kind == 6 & this.game.chessSprites[rivalPos].kind == 0 ? 1 : 0) == 0 ? 1 : 0)) != 0) {
                                    if (game.chessSprites[CPUPos].kind >= game.chessSprites[rivalPos].kind) {
                                        game.computeDirection();
                                        game.resolveMove();
                                        TextStyle.boardReady = false;
                                        Piece.setCounter(3);
                                        state = STATE_IDLE;
                                        return;
                                    }
                                }

                                // kind 0 captures kind 6
                                if (((checkLeft | checkRight) & checkSameRow & (this.game.chessSprites[CPUPos].kind != 1 ? 1 : 0) & (game.chessSprites[rivalPos].team == 1 ? 1 : 0) & (game.chessSprites[CPUPos].team == 1 ? 1 : 0) & (this.game.chessSprites[CPUPos].kind == 0 & this.game.chessSprites[rivalPos].kind == 6 ? 1 : 0)) != 0) {

                                    // Unlike the rule above there is no kind comparison: kind 0
                                    // always takes an adjacent kind 6.
                                    game.computeDirection();
                                    game.resolveMove();
                                    TextStyle.boardReady = false;
                                    Piece.setCounter(3);
                                    state = STATE_IDLE;
                                    return;
                                }
                                if (((checkUp | checkDown) & checkSameCol & (this.game.chessSprites[CPUPos].kind != 1 ? 1 : 0) & (game.chessSprites[rivalPos].team == 1 ? 1 : 0) & (game.chessSprites[CPUPos].team == 1 ? 1 : 0) & (this.game.chessSprites[CPUPos].kind == 0 & this.game.chessSprites[rivalPos].kind == 6 ? 1 : 0)) != 0) {
                                    game.computeDirection();
                                    game.resolveMove();
                                    TextStyle.boardReady = false;
                                    Piece.setCounter(3);
                                    state = STATE_IDLE;
                                    return;
                                }

                                //danger
                                if (((checkLeft | checkRight) & checkSameRow & (game.chessSprites[rivalPos].team == 1 ? 1 : 0)) != 0) {
                                    // A neighbour is a threat when its kind is higher than the own
                                    // piece's kind, or when it is kind 0 facing an own kind 6; the
                                    // rival's own kind, even 1, is not checked.
                                    if (((this.game.chessSprites[CPUPos].kind == 6 & this.game.chessSprites[rivalPos].kind == 0 ? 1 : 0) | (this.game.chessSprites[CPUPos].kind < this.game.chessSprites[rivalPos].kind ? 1 : 0)) != 0) {
                                        // The write index wraps modulo ownCandidateCount while
                                        // dangerCount keeps growing. With three candidates, a
                                        // fourth hit goes into slot 0 and dangerCount becomes 4; a
                                        // piece threatened twice is entered twice.
                                        dangerCells[dangerIndex++ % ownCandidateCount] = ownCandidates[i];
                                        dangerCount = dangerIndex;
                                    }
                                }
                                if (((checkUp | checkDown) & checkSameCol & (game.chessSprites[rivalPos].team == 1 ? 1 : 0)) != 0) {
                                    if (((this.game.chessSprites[CPUPos].kind == 6 & this.game.chessSprites[rivalPos].kind == 0 ? 1 : 0) | (this.game.chessSprites[CPUPos].kind < this.game.chessSprites[rivalPos].kind ? 1 : 0)) != 0) {
                                        dangerCells[dangerIndex++ % ownCandidateCount] = ownCandidates[i];
                                        dangerCount = dangerIndex;
                                    }
                                }
                            }

                        }
                    }
                }
            } else if (state == STATE_DANGER) {
                System.out.println("DANGER work");
                // The extra step at i == dangerCount gives up. About 40 of 100 picks go to
                // STATE_APPROACH, and the rest open a random empty cell, falling back to
                // STATE_APPROACH on -1.
                for (byte i = 0; i <= dangerCount; i++) {
                    System.out.println("cpuDangerPosTotal " + dangerCount);
                    // Entries of -1 are skipped in the j loop, so a slot left empty by the
                    // wrapping writes in CAPTURE makes no move.
                    byte CPUPos = dangerCells[i];

                    for (byte j = 0; j < 32; j++) {
                        if (i >= dangerCount) {
                            System.out.println("dis end i");

                            if (random.randomInRange(0, 0, 99) < 40) {
                                state = STATE_APPROACH;
                                return;
                            }

                            System.out.println("danger open");
                            byte id = emptyCells[random.randomInRange(0, 0, emptyLimit)];
                            if (id == -1) {
                                state = STATE_APPROACH;
                                System.out.println("danger open TRACK a" + id);
                                return;
                            }
                            System.out.println("danger open TRACK b" + id);
                            game.openPiece(Piece.targetCell = id);
                            state = STATE_IDLE;
                            return;
                        } else {
                            if (j >= 32) {
                                break;
                            } else if (CPUPos != -1) {

                                // Neighbours are checked in ascending j order, so the first team-0
                                // neighbour wins. For own cell 9 the order is 5 (above), 8 (left),
                                // 10 (right), 13 (below).
                                Piece.sourceCell = CPUPos;
                                Piece.targetCell = j;
                                int safeLeft = Piece.targetCell + 1 == Piece.sourceCell ? 1 : 0;
                                int safeRight = Piece.targetCell - 1 == Piece.sourceCell ? 1 : 0;
                                int safeUp = Piece.targetCell + 4 == Piece.sourceCell ? 1 : 0;
                                int safeDown = Piece.targetCell - 4 == Piece.sourceCell ? 1 : 0;
                                int safeSameRow = Piece.targetCell / 4 == Piece.sourceCell / 4 ? 1 : 0;
                                int safeSameCol = Piece.targetCell % 4 == Piece.sourceCell % 4 ? 1 : 0;

                                // A threatened piece steps onto an adjacent team-0 cell; counter 2
                                // marks a plain step, and clearing boardReady holds the AI until
                                // it has played out.
                                if (((safeLeft | safeRight) & safeSameRow & (game.chessSprites[Piece.targetCell].team == 0 ? 1 : 0)) != 0) {
                                    System.out.println("row ");
                                    game.computeDirection();
                                    Piece.setCounter(2);
                                    TextStyle.boardReady = false;
                                    state = STATE_IDLE;

                                    return;
                                } else if (((safeUp | safeDown) & safeSameCol & (game.chessSprites[Piece.targetCell].team == 0 ? 1 : 0)) != 0) {
                                    System.out.println("col ");
                                    game.computeDirection();
                                    Piece.setCounter(2);
                                    TextStyle.boardReady = false;
                                    state = STATE_IDLE;

                                    return;
                                }
                            }

                        }
                    }
                }
            } else if (state == STATE_APPROACH) {

                System.out.println("TRACK work");
                // With no own candidates, or once every own piece has been tried against every
                // safe cell, the p == ownCandidateCount step opens a random unopened cell.
                for (byte p = 0; p <= ownCandidateCount; p++) {
                    byte ownPos = ownCandidates[p];
                    for (byte k = 0; k <= safeCount; k++) {
                        byte safePos = safeCells[k];
                        if (p >= ownCandidateCount) {
                            System.out.println("dis TRACK end i");
                            byte id = emptyCells[random.randomInRange(0, 0, emptyLimit)];
                            // Unlike CAPTURE and DANGER, a -1 pick here goes straight back to IDLE
                            // for a fresh scan, so STATE_APPROACH never selects itself again.
                            if (id == -1) {
                                state = STATE_IDLE;
                                return;
                            }
                            game.openPiece(Piece.targetCell = id);
                            state = STATE_IDLE;
                            return;
                        }
                        if (k >= safeCount) {
                            break;
                        } else {
                            Piece.sourceCell = ownPos;
                            Piece.targetCell = safePos;
                            int checkLeft2 = safePos + 1 == ownPos ? 1 : 0;
                            int checkRight2 = safePos - 1 == ownPos ? 1 : 0;
                            int checkUp2 = safePos + 4 == ownPos ? 1 : 0;
                            int checkDown2 = safePos - 4 == ownPos ? 1 : 0;
                            int checkSameRow2 = safePos / 4 == ownPos / 4 ? 1 : 0;
                            int checkSameCol2 = safePos % 4 == ownPos % 4 ? 1 : 0;

                            // An own piece next to a team-0 cell in the same row steps onto it.
                            // safeCells comes from the last scan, so its cells are normally still
                            // team 0.
                            if (((checkLeft2 | checkRight2) & checkSameRow2 & (game.chessSprites[safePos].team == 0 ? 1 : 0)) != 0) {
                                System.out.println("row ");

                                Piece.setCounter(2);
                                TextStyle.boardReady = false;
                                state = STATE_IDLE;

                                return;
                            } else if (((checkLeft2 | checkRight2) & checkSameRow2 & (game.chessSprites[safePos].team == 1 ? 1 : 0)) != 0) {

                                game.menuBox.reset();
                                game.showAttackHint(0);
                                state = STATE_IDLE;
                                TextStyle.pendingResult = 1;
                                return;

                            } else if (((checkUp2 | checkDown2) & checkSameCol2 & (game.chessSprites[safePos].team == 0 ? 1 : 0)) != 0) {
                                System.out.println("col ");
                                Piece.setCounter(2);
                                TextStyle.boardReady = false;
                                state = STATE_IDLE;
                                return;
                            } else if (((checkLeft2 | checkRight2) & checkSameRow2 & (game.chessSprites[safePos].team == 1 ? 1 : 0)) != 0) {

                                game.menuBox.reset();
                                game.showAttackHint(0);
                                state = STATE_IDLE;
                                TextStyle.pendingResult = 1;
                                return;

                            }
                        }

                    }
                }
            }
        }
    }
}
