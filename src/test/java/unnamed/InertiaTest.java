package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs the Inertia MIDlet in MicroEmulator without a window, with the handset profile from stubs/
 * and the shipped boards, presses the handset's keys and checks what GameCanvas paints and what
 * it saves in the "status" record. Each test gets a new emulator with an empty in-memory store.
 */
public class InertiaTest {

    private static final int RED_KEY = -12, UP = -59, DOWN = -60, LEFT = -61, RIGHT = -62;
    private static final int WIDTH = 176, HEIGHT = 208;
    /**
     * These are ARGB values as getRGB returns them, with full alpha.
     */
    private static final int MENU = 0xFF4040FF, PLAYER = 0xFFFFFF00, DEAD = 0xFFFF0000,
            GEM = 0xFF40FFFF, BLACK = 0xFF000000, WALL = 0xFFC0C0C0, BLANK = 0xFF808080;

    private final int[] screen = new int[WIDTH * HEIGHT];
    // Square size and board offset of the board size that the test plays.
    private int size, offX, offY;

    @Before
    public void start() throws Exception {
        Headless.main(new String[] {"--device", "handset/device.xml", "org.ds.puzzles.Inertia"});
        // The first size, 10x8, is selected at start. press() waits for the startup events.
        board(10, 8);
        press();
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Runs r on the MIDlet's event thread after every event queued before it. */
    private static void onEventThread(Runnable r) throws Exception {
        FutureTask<Object> task = new FutureTask<Object>(r, null);
        // callSerially runs the task after the events already queued, so its finishing means they
        // were handled.
        display().getDisplay().callSerially(task);
        // The timeout makes a stuck event thread fail the test instead of hanging it.
        task.get(10, TimeUnit.SECONDS);
    }

    /**
     * Presses key codes (Integer) and digit or '*' keys (the characters of a String), and waits
     * until the MIDlet has handled them.
     */
    private static void press(Object... keys) throws Exception {
        for (Object key : keys) {
            if (key instanceof Integer) {
                display().keyPressed((Integer) key);
            } else {
                for (char c : ((String) key).toCharArray()) {
                    // A char widens to its character code, which MIDP uses as the key code of the
                    // digit and '*' keys.
                    display().keyPressed(c);
                }
            }
        }
        // The empty task only waits. press() with no keys waits for the events queued so far.
        onEventThread(() -> { });
    }

    private void look() throws Exception {
        Image image = Image.createImage(WIDTH, HEIGHT);
        DisplayAccess display = display();
        // Painting on the event thread keeps it from racing with key handling.
        onEventThread(() -> display.paint(image.getGraphics()));
        image.getRGB(screen, 0, WIDTH, 0, 0, WIDTH, HEIGHT);
    }

    private boolean menuShown() throws Exception {
        look();
        return screen[0] == MENU;
    }

    private void board(int columns, int rows) {
        // The square is the largest that fits both ways, and the leftover is split with any odd
        // pixel going left or top. 10x8 gives size 17 at (3, 36); 7x6 gives size 25 at (1, 29).
        size = Math.min(WIDTH / columns, HEIGHT / rows);
        offX = (WIDTH - size * columns + 1) / 2;
        offY = (HEIGHT - size * rows + 1) / 2;
    }

    /** The colour at (dx, dy) inside board square (x, y) of the last look. */
    private int colour(int x, int y, int dx, int dy) {
        return screen[offX + x * size + dx + (offY + y * size + dy) * WIDTH];
    }

    private int colour(int x, int y) {
        return colour(x, y, size / 2, size / 2);
    }

    private static byte[] status() throws Exception {
        // With false the store must already exist. The status is record 1.
        RecordStore store = RecordStore.openRecordStore("status", false);
        return store.getRecord(1);
    }

    private static void exit() throws Exception {
        display().keyPressed(RED_KEY);
        // This polls for up to 500 times 10 ms, about five seconds, until the launcher is back.
        for (int i = 0; i < 500 && !MIDletBridge.getMIDletContext().isLauncher(); i++) {
            Thread.sleep(10);
        }
        assertTrue("the MIDlet has ended", MIDletBridge.getMIDletContext().isLauncher());
    }

    /** Starts the MIDlet again after exit, with record (if any) in place of what it saved. */
    private void restartWith(byte[] record) throws Exception {
        if (record != null) {
            // This is written before the MIDlet starts again, so it reads this record.
            RecordStore.openRecordStore("status", false).setRecord(1, record, 0, record.length);
        }
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        press();
    }

    // Record layout: size, game (two bytes), then 2 bytes of marks for the 10 games of 10x8
    // and 1 byte for the 3 games of 7x6.

    @Test
    public void startRestoresSavedSelectionAndMarks() throws Exception {
        // Size 1 is 7x6, game 2 in two bytes, marks 0x10 and 0x02 for 10x8 and 0x05 for 7x6.
        byte[] saved = {1, 0, 2, 0x10, 0x02, 0x05};
        exit();
        restartWith(saved);
        assertTrue(menuShown());
        press("0");
        board(7, 6);
        look();
        assertEquals(PLAYER, colour(5, 5));
        press(RED_KEY);
        exit();
        // No game was completed, so the record is saved back unchanged.
        assertArrayEquals(saved, status());
    }

    @Test
    public void menuStepsThroughSizesAndGames() throws Exception {
        // UP wraps to 7x6, 6 twice moves to its third game and LEFT goes back to the second.
        press(UP, "66", LEFT, "0");
        board(7, 6);
        look();
        // Game 2 of 7x6 starts at (6, 2).
        assertEquals(PLAYER, colour(6, 2));
    }

    @Test
    public void anyOtherKeyDrawsTheSelectedBoard() throws Exception {
        press("0");
        look();
        assertEquals(PLAYER, colour(1, 5));
        assertEquals(WALL, colour(0, 1));
        // A stop square's top-left corner mark.
        assertEquals(BLACK, colour(1, 1, (size - 1) / 14, (size - 1) / 3 - (size - 1) / 14));
        assertEquals(GEM, colour(0, 0));
        assertEquals(BLACK, colour(6, 0));
        assertEquals(BLANK, colour(2, 5));
    }

    @Test
    public void collectingTheLastGemCompletesAndMovesOn() throws Exception {
        // LEFT selects the last game of 10x8. The digits are moves that collect its gems.
        press(LEFT, "0", "161476");
        // A pause and resume keeps the mark, which is not saved yet.
        MIDletAccess midlet = MIDletBridge.getMIDletAccess();
        midlet.pauseApp();
        midlet.startApp();
        exit();
        // Game 10 of 10x8 is bit 1 of the second byte; the next game is the first of 7x6.
        assertArrayEquals(new byte[] {1, 0, 0, 0, 0x02, 0}, status());
    }

    @Test
    public void redKeyAndAnyKeyAfterDeathOpenTheMenu() throws Exception {
        press("0", RED_KEY);
        assertTrue(menuShown());
        // 3 moves the player onto (6, 0), which ends the game.
        press("0", "3");
        look();
        assertEquals(DEAD, colour(6, 0));
        press("1");
        assertTrue(menuShown());
    }

    @Test
    public void fiveAfterStarClearsScores() throws Exception {
        exit();
        restartWith(new byte[] {1, 0, 2, 0x10, 0x02, 0x05});
        press("*", "5");
        exit();
        // Clearing zeroes the selection as well as the marks.
        assertArrayEquals(new byte[] {0, 0, 0, 0, 0, 0}, status());
    }

    @Test
    public void redKeySavesAndExitsAndTheNextStartKeepsIt() throws Exception {
        press(UP, "6");
        exit();
        byte[] saved = {1, 0, 1, 0, 0, 0};
        assertArrayEquals(saved, status());
        // With null the saved record stays, and a start and exit without keys saves it again
        // unchanged.
        restartWith(null);
        exit();
        assertArrayEquals(saved, status());
    }

    @Test
    public void slideStopsOnAStopSquareBeforeAWallAndAtTheEdge() throws Exception {
        press("0", UP);
        look();
        assertEquals(PLAYER, colour(1, 3));
        // Each slide starts over from the start square (1, 5).
        press(RED_KEY, "0", RIGHT);
        look();
        assertEquals(PLAYER, colour(3, 5));
        press(RED_KEY, "0", LEFT);
        look();
        assertEquals(PLAYER, colour(0, 5));
    }

    @Test
    public void restartedGameHasItsGemsBack() throws Exception {
        press("0", "9");
        look();
        assertEquals(PLAYER, colour(2, 6));
        // RED_KEY and 0 restart the same game on a newly loaded board.
        press(RED_KEY, "0");
        look();
        assertEquals(GEM, colour(2, 6));
    }

    @Test
    public void menuWrapsAndClampsTheGameNumber() throws Exception {
        // LEFT wraps to the last of the 10 games of 10x8. DOWN moves to 7x6, which has 3 games,
        // clamping it to game 2, and UP keeps that.
        press(LEFT, DOWN, UP);
        exit();
        assertArrayEquals(new byte[] {0, 0, 2, 0, 0, 0}, status());
    }

    @Test
    public void lastGameOfLastSizeWrapsToTheFirst() throws Exception {
        exit();
        restartWith(new byte[] {1, 0, 2, 0, 0, 0});
        // Game 2 is the last of 7x6. Finishing it sets bit 2 of its byte and selects the first
        // game of 10x8.
        press("0", "176488");
        exit();
        assertArrayEquals(new byte[] {0, 0, 0, 0, 0, 0x04}, status());
    }

    @Test
    public void otherKeyAfterStarCancelsTheClear() throws Exception {
        byte[] saved = {1, 0, 2, 0x10, 0x02, 0x05};
        exit();
        restartWith(saved);
        press("*", "1");
        exit();
        assertArrayEquals(saved, status());
    }

    @Test
    public void shortStatusRecordStartsWithNoProgress() throws Exception {
        exit();
        // A record shorter than the layout is read as no progress and saved as six zero bytes.
        restartWith(new byte[] {1});
        exit();
        assertArrayEquals(new byte[] {0, 0, 0, 0, 0, 0}, status());
    }
}
