/*
 * Unit checks for the app.graphics helpers: TextPane layout and paging, ImageLoader on packed and
 * absent files, AnimatedSprite sequence ends and resets, Trig quadrant folding, RandomPicker
 * ranges and shuffling, and ArraySorter. Tests that read resources call Game.boot first so that
 * the emulator is running.
 */
import static org.junit.Assert.*;

import app.graphics.AnimatedSprite;
import app.graphics.ArraySorter;
import app.graphics.FrameSet;
import app.graphics.ImageLoader;
import app.graphics.RandomPicker;
import app.graphics.TextPane;
import app.graphics.Trig;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class GraphicsTest {

    @Test
    public void textPanePadsLinesAndPagesAndWrapsItsPages() {
        TextPane pane = new TextPane();
        // Each "|^" ends a line, which is padded with spaces to the width of 5: "abc" gets two
        // spaces and "de" gets three. At one line per page, the two lines make 2 pages.
        pane.init("abc|^de|^", 1, 5, 0);
        assertEquals("abc  de   ", pane.getText());
        assertEquals(2, pane.countPages());
        // At width 3 and two lines per page, "ab" gets one space and the empty second line three,
        // so 6 characters fill 1 page.
        pane.init("ab|^", 2, 3, 0);
        assertEquals("ab    ", pane.getText());
        assertEquals(1, pane.countPages());
        // Text after the last "|^" is kept as it is, without padding.
        pane.init("ab|^cd", 1, 5, 0);
        assertEquals("ab   cd", pane.getText());

        // The first nextPage after init lands on page 0, later ones run up to countPages (2) and
        // then wrap to 0. prevPage from page 0 wraps to countPages - 1, which is 1 here and 0 for
        // one-page text.
        pane.init("abc|^de|^", 1, 5, 0);
        pane.nextPage();
        assertEquals(0, pane.getPage());
        pane.nextPage();
        pane.nextPage();
        assertEquals(2, pane.getPage());
        pane.nextPage();
        assertEquals(0, pane.getPage());
        pane.prevPage();
        assertEquals(1, pane.getPage());
        // While the static locked flag is set, nextPage leaves the page alone; the flag is cleared
        // straight away because it is shared by every pane.
        TextPane.locked = true;
        pane.nextPage();
        TextPane.locked = false;
        assertEquals(1, pane.getPage());
        pane.init("ab", 1, 5, 0);
        pane.prevPage();
        assertEquals(0, pane.getPage());
    }

    @Test
    public void packedImagesAreReadBackToBackAndAMissingFileGivesNull() {
        Game.boot();
        // menu.qn holds three images back to back; they come out in file order with these sizes.
        Image[] images = ImageLoader.loadImages("item/menu.qn", 3);
        int[][] sizes = {{64, 108}, {24, 24}, {84, 18}};
        for (int i = 0; i < 3; i++) {
            assertEquals(sizes[i][0], images[i].getWidth());
            assertEquals(sizes[i][1], images[i].getHeight());
        }
        // An absent packed file and an absent plain image each give null rather than an exception.
        assertNull(ImageLoader.loadImageAt("missing.qn", 0));
        assertNull(ImageLoader.loadImage("missing.png"));
    }

    @Test
    public void sequenceWrapsReportsFinishedAndHandsOverToItsStart() {
        Game.boot();
        FrameSet frames = new FrameSet();
        frames.load("chess0.bin");
        AnimatedSprite sprite = new AnimatedSprite(Image.createImage(40, 16), frames);
        Graphics g = Image.createImage(40, 16).getGraphics();
        // Sequence 1 runs for six paints: the sixth reports finished, and the sprite is back on
        // sequence 0.
        sprite.setSequence(1, 0);
        for (int i = 0; i < 5; i++) {
            sprite.paint(g, false);
            assertFalse(sprite.isFinished());
        }
        sprite.paint(g, false);
        assertTrue(sprite.isFinished());
        assertEquals(0, sprite.getSequence());

        // After resetSequence(1) the sprite finishes in six paints and stays on sequence 1. A new
        // sprite that never had a sequence set also finishes, and frameAt(0, 2) gives -1.
        sprite.resetSequence(1);
        AnimatedSprite neverReset = new AnimatedSprite(Image.createImage(40, 16), frames);
        for (int i = 0; i < 6; i++) {
            sprite.paint(g, false);
            neverReset.paint(g, false);
        }
        assertTrue(sprite.isFinished());
        assertTrue(neverReset.isFinished());
        assertEquals(1, sprite.getSequence());
        assertEquals(-1, sprite.frameAt(0, 2));
    }

    @Test
    public void trigFoldsEachQuadrant() {
        Trig.initTable();
        // One angle from each quadrant; results are scaled by 100000 and carry the quadrant's
        // sign, so sin 30 reads 49999 and cos 30 reads 86602.
        int[] angles = {30, 150, 210, 330};
        int[] sines = {49999, 49999, -49999, -49999};
        int[] cosines = {86602, -86602, -86602, 86602};
        for (int i = 0; i < 4; i++) {
            assertEquals(sines[i], Trig.sine(angles[i]));
            assertEquals(cosines[i], Trig.cosine(angles[i]));
        }
    }

    @Test
    public void randomInRangeKeepsInclusiveBoundsAndSignsByMode() {
        RandomPicker picker = new RandomPicker();
        boolean[] seen = new boolean[11];
        // Mode 0 draws from low to high, mode 1 from the negated range, and modes 2 and 3 either
        // sign. seen is indexed by the value plus 5, so -5, -2, 2 and 5 must each come up within
        // 4000 draws.
        for (int i = 0; i < 4000; i++) {
            int positive = picker.randomInRange(0, 2, 5);
            int negative = picker.randomInRange(1, 2, 5);
            int either = picker.randomInRange(2, 2, 5);
            int signFromAnotherDraw = picker.randomInRange(3, 2, 5);
            assertTrue(positive >= 2 && positive <= 5);
            assertTrue(negative >= -5 && negative <= -2);
            assertTrue(Math.abs(either) >= 2 && Math.abs(either) <= 5);
            assertTrue(Math.abs(signFromAnotherDraw) >= 2 && Math.abs(signFromAnotherDraw) <= 5);
            seen[positive + 5] = seen[negative + 5] = seen[either + 5] = true;
        }
        assertTrue(seen[0] && seen[3] && seen[7] && seen[10]);
    }

    @Test
    public void shuffleKeepsKindAndSidePaired() {
        // The columns move together, so each side value stays its kind plus 10. The sum of 1 <<
        // kind is 2 + 4 + 8 + 16 = 30, which shows kinds 1 to 4 each appear once.
        int[][] shuffled = RandomPicker.shuffle(new int[][]{{1, 2, 3, 4}, {11, 12, 13, 14}});
        int sum = 0;
        for (int i = 0; i < 4; i++) {
            assertEquals(shuffled[0][i] + 10, shuffled[1][i]);
            sum += 1 << shuffled[0][i];
        }
        assertEquals(30, sum);
    }

    @Test
    public void sortDescendingReturnsASortedCopy() {
        byte[] input = {3, -1, 7, 0};
        // The result is a new array and the input keeps its order; with 200 entries whose only
        // nonzero value is last, that value still comes first.
        assertArrayEquals(new byte[]{7, 3, 0, -1}, ArraySorter.sortDescending(input));
        assertArrayEquals(new byte[]{3, -1, 7, 0}, input);
        byte[] many = new byte[200];
        many[199] = 1;
        assertEquals(1, ArraySorter.sortDescending(many)[0]);
    }
}
