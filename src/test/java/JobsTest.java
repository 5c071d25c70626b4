/*
 * Drives the running window through Sim for each job a user sees: start-up, mouse drags, scramble
 * and timed solve, relays, reset and size changes, saving and loading a solve, closing, settings,
 * view toggles, supercube mode, screenshots and key rebinding. Each test calls Sim.start() first,
 * which launches the program only once per JVM and then puts back a solved 3x3x3 with timers
 * stopped, so all tests share one frame, one CubeComponent and the static fields of IsoCubeSim.
 * Whatever Sim.fresh() does not restore, such as colours, toggles, window size or a key binding, a
 * test puts back itself, mostly in a finally block. Files are read and written in the working
 * folder: settings.txt, solve.log and IsoCubeSim.PARTIAL_SOLVE.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JCheckBoxMenuItem;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * One test for each job of the program, through the running window.
 */
class JobsTest {

    /**
     * The live component, read again before every test; all assertions on stickers, view,
     * orientations and moves go through it.
     */
    static CubeComponent cube;

    @BeforeEach
    void setUp() throws Exception {
        // Deletes the three files and launches the program only when no frame exists yet; later
        // calls just restore the fresh state.
        Sim.start();
        cube = IsoCubeSim.component;
    }

    /**
     * Tests that check the log delete it first, so the text read here holds only their own
     * entries.
     */
    static String log() throws Exception {
        return Files.readString(Path.of("solve.log"));
    }

    @Test
    void startShowsSolvedCubeAndWritesSettings() throws Exception {
        assertEquals("IsoCubeSim v4.0", IsoCubeSim.frame.getTitle());
        assertTrue(IsoCubeSim.frame.isShowing());
        assertEquals(5, IsoCubeSim.frame.getJMenuBar().getMenuCount());
        assertTrue(cube.isSolved());
        assertEquals(3, cube.stickers[0].length);
        assertTrue(new File("settings.txt").exists());

        // A resize makes the component listener call IsoCubeSim.resized(), so frameHeight, which
        // drag() uses to aim the mouse, must equal the new component height, and settings.txt must
        // already record the new width.
        resize(800, 600);
        assertEquals(cube.getHeight(), IsoCubeSim.frameHeight, "the hit test uses the new size");
        assertTrue(Files.readString(Path.of("settings.txt")).contains("frameWidth=800"));
        // Puts the shared frame back to the size the other tests start from.
        resize(1000, 750);
    }

    /**
     * Sets the size on the event thread, then polls up to 100 times, 20 ms apart (about 2
     * seconds), until IsoCubeSim.frameWidth equals the width left inside the frame's left and
     * right insets; the empty edt() call lets queued events such as the resize notice run first.
     * Example: 800 wide with 8-pixel insets each side waits for 784. If that width never comes,
     * the loop just ends.
     */
    static void resize(int width, int height) throws Exception {
        Sim.edt(() -> IsoCubeSim.frame.setSize(width, height));
        int inside = width - IsoCubeSim.frame.getInsets().left - IsoCubeSim.frame.getInsets().right;
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            Sim.edt(() -> { });
            if (IsoCubeSim.frameWidth == inside) {
                break;
            }
        }
    }

    @Test
    void dragsTurnLayersAndRotateTheCube() throws Exception {
        // Space starts a scrambled solve, so the layer turns below are counted as moves.
        Sim.key(KeyEvent.VK_SPACE);
        int[] view = cube.view.clone();
        // The middle button drags the whole cube, which changes only the view.
        Sim.drag(0.9, 0.5, 0.3, MouseEvent.BUTTON2);
        assertFalse(Arrays.equals(view, cube.view), "middle button turns the cube");
        // With Ctrl held, a left drag turns the whole cube too; neither whole-cube turn raises the
        // move counter or starts the solve timer.
        Sim.hold(KeyEvent.VK_CONTROL, true);
        view = cube.view.clone();
        Sim.turn(true);
        Sim.hold(KeyEvent.VK_CONTROL, false);
        assertFalse(Arrays.equals(view, cube.view), "Ctrl turns the cube");
        assertEquals(0, IsoCubeSim.moveCounter);
        assertFalse(IsoCubeSim.solveTimer.isRunning(), "a whole-cube turn is no move");

        // A left drag down on the outer column is one layer turn stored with amount 3, and the
        // same drag upward restores the stickers exactly.
        int[][][] before = Sim.copy(cube.stickers);
        Sim.turn(true);
        assertEquals(1, IsoCubeSim.moveCounter);
        assertEquals(3, cube.moves.get(cube.moves.size() - 1).getAmount());
        assertTrue(IsoCubeSim.solveTimer.isRunning());
        assertFalse(Arrays.deepEquals(before, cube.stickers));
        Sim.turn(false);
        assertArrayEquals(before, cube.stickers);

        // The right button gives a half turn (amount 2); the counter reads 3 because the turn that
        // undid the first one also counts.
        Sim.drag(0.9, 0.5, 0.3, MouseEvent.BUTTON3);
        assertEquals(2, cube.moves.get(cube.moves.size() - 1).getAmount());
        assertEquals(3, IsoCubeSim.moveCounter);
    }

    @Test
    void scrambleAndTimedSolveAreLogged() throws Exception {
        // Space scrambles and starts mainTimer; a second Space while a solve runs must leave the
        // stickers unchanged.
        Files.deleteIfExists(Path.of("solve.log"));
        Sim.key(KeyEvent.VK_SPACE);
        assertFalse(cube.isSolved());
        assertTrue(IsoCubeSim.mainTimer.isRunning());
        int[][][] scrambled = Sim.copy(cube.stickers);
        Sim.key(KeyEvent.VK_SPACE);
        assertArrayEquals(scrambled, cube.stickers, "a second Space is ignored");

        // The cube is set solved and then turned away and back, so the second move solves it; the
        // 100 ms pause makes the solve time at least 100. Solving stops both timers, turns the
        // label green and appends a log entry with the size, time, two moves, no cancellations and
        // 20 pieces.
        Sim.edt(() -> cube.setToSolved());
        Sim.turn(true);
        Thread.sleep(100);
        Sim.turn(false);
        assertTrue(cube.isSolved());
        assertFalse(IsoCubeSim.mainTimer.isRunning());
        assertFalse(IsoCubeSim.solveTimer.isRunning());
        assertEquals(new Color(0, 192, 0), cube.labelColor);
        assertTrue(IsoCubeSim.solveTimer.getTime() >= 100);
        String log = log();
        assertTrue(log.contains(": 3 x 3 x 3 in 00:00."), log);
        assertTrue(log.contains(" (2 moves at "));
        assertTrue(log.contains("Moves with cancellations: 0 at 0.0 TPS"));
        assertTrue(log.contains("Pieces: 20 ("));
    }

    @Test
    void relaysQueueSmallerCubesAndLogEachPart() throws Exception {
        Files.deleteIfExists(Path.of("solve.log"));
        // Relay on a 4x4x4 queues the smaller cubes 3x3x3 and 2x2x2; Escape ends that solve.
        Sim.click("Relay");
        Sim.edt(() -> IsoCubeSim.changeSize(4, 4, 4));
        Sim.key(KeyEvent.VK_SPACE);
        assertEquals(List.of("3x3x3", "2x2x2"), List.copyOf(IsoCubeSim.queuedCubes));
        Sim.key(KeyEvent.VK_ESCAPE);

        // Everything Relay on a 2x2x2 queues 2x2x1 and 2x1x1. Solving the 2x2x2 part switches the
        // size to the first queued cube, scrambles it, keeps mainTimer running, adds its 2 moves
        // to cumMoves and logs the part.
        Sim.click("Everything Relay");
        Sim.edt(() -> IsoCubeSim.changeSize(2, 2, 2));
        Sim.key(KeyEvent.VK_SPACE);
        assertEquals(List.of("2x2x1", "2x1x1"), List.copyOf(IsoCubeSim.queuedCubes));
        Sim.edt(() -> cube.setToSolved());
        Sim.turn(true);
        Thread.sleep(50);
        Sim.turn(false);
        assertEquals("2 2 1", IsoCubeSim.x + " " + IsoCubeSim.y + " " + IsoCubeSim.z);
        assertFalse(cube.isSolved(), "the next part is scrambled");
        assertEquals(List.of("2x1x1"), List.copyOf(IsoCubeSim.queuedCubes));
        assertTrue(IsoCubeSim.mainTimer.isRunning());
        assertEquals(2, IsoCubeSim.cumMoves);
        assertTrue(log().contains("2 x 2 x 2 ER (2 x 2 x 2 part) in "));

        // A relay of one part, solved by its first move: no time has passed when it is logged.
        Sim.key(KeyEvent.VK_ESCAPE);
        // A 1x1x2 queues nothing, so this relay has a single part.
        Sim.edt(() -> IsoCubeSim.changeSize(1, 1, 2));
        Sim.key(KeyEvent.VK_SPACE);
        // The scramble is replaced by a solved cube plus one half turn applied through move(...,
        // false), which the log does not count; the right-button half-turn drag that follows is
        // then the only counted move and is checked to solve the cube.
        Sim.edt(() -> {
            cube.view = new int[] {0, 1, 2};
            cube.setToSolved();
            cube.move(new Move(2, 2, -1, -1, 0), false);
        });
        Sim.drag(0.7, 0.5, 0.3, MouseEvent.BUTTON3);
        // With 00:00.000 elapsed, both the turn rate and the click rate are checked to print as
        // Infinity.
        assertTrue(log().contains("1 x 1 x 2 ER (1 x 1 x 2 part) in 00:00.000 (1 moves at Infinity TPS)"));
        assertTrue(log().contains("Clicks: 1 at Infinity CPS"));
        assertFalse(IsoCubeSim.mainTimer.isRunning(), "the relay is finished");
        // Selects the normal scramble in the menu again; fresh() sets only the scramble field.
        Sim.click("Normal Scramble");
    }

    @Test
    void resetAndCubeSize() throws Exception {
        // Escape during a solve resets the cube, the move counter and mainTimer.
        Sim.key(KeyEvent.VK_SPACE);
        Sim.turn(true);
        Sim.key(KeyEvent.VK_ESCAPE);
        assertTrue(cube.isSolved());
        assertEquals(0, IsoCubeSim.moveCounter);
        assertFalse(IsoCubeSim.mainTimer.isRunning());

        // Minus shrinks the cube one step and Equals grows it; a second Minus at 2x2x2 is refused,
        // since it would give 1x1x1.
        Sim.key(KeyEvent.VK_MINUS);
        assertEquals(2, cube.stickers[0].length);
        Sim.key(KeyEvent.VK_MINUS);
        assertEquals("2 2 2", IsoCubeSim.x + " " + IsoCubeSim.y + " " + IsoCubeSim.z, "1x1x1 is refused");
        Sim.key(KeyEvent.VK_EQUALS);
        assertEquals("3 3 3", IsoCubeSim.x + " " + IsoCubeSim.y + " " + IsoCubeSim.z);
        // changeSize takes three different sides, and a side of 0 is refused with the old size
        // kept; getEvent names the size as "2 x 3 x 4".
        Sim.edt(() -> IsoCubeSim.changeSize(2, 3, 4));
        assertEquals("2 3 4 4", IsoCubeSim.x + " " + IsoCubeSim.y + " " + IsoCubeSim.z + " " + cube.stickers[0].length);
        Sim.edt(() -> IsoCubeSim.changeSize(0, 3, 3));
        assertEquals("2 3 4", IsoCubeSim.x + " " + IsoCubeSim.y + " " + IsoCubeSim.z);
        assertEquals("2 x 3 x 4", IsoCubeSim.getEvent());
    }

    @Test
    void saveAndLoadASolve() throws Exception {
        // The solve is given two moves, a cumulative time and one queued cube before saving, so
        // the load can be checked to bring each of them back; the queue is cleared after Escape so
        // only the file can refill it.
        Sim.key(KeyEvent.VK_SPACE);
        Sim.turn(true);
        Sim.turn(true);
        IsoCubeSim.cumTime = 1234;
        IsoCubeSim.queuedCubes.add("2x2x2");
        Thread.sleep(50);
        int[][][] state = Sim.copy(cube.stickers);
        long time = IsoCubeSim.solveTimer.getTime();
        Sim.edt(() -> IsoCubeSim.saveSolve(false));
        Sim.key(KeyEvent.VK_ESCAPE);
        IsoCubeSim.queuedCubes.clear();

        Sim.edt(() -> IsoCubeSim.loadSolve(false));
        assertArrayEquals(state, cube.stickers);
        assertEquals(2, IsoCubeSim.moveCounter);
        assertEquals(2, cube.moves.size());
        // extraTime must hold the solve time read just before saving, allowing up to one second
        // more for the time spent saving.
        assertTrue(IsoCubeSim.extraTime >= time && IsoCubeSim.extraTime < time + 1000);
        assertEquals(1234, IsoCubeSim.cumTime);
        assertEquals(List.of("2x2x2"), List.copyOf(IsoCubeSim.queuedCubes));
        // A loaded solve continues: mainTimer runs and startOK is set.
        assertTrue(IsoCubeSim.mainTimer.isRunning() && IsoCubeSim.startOK);

        Path file = Path.of(IsoCubeSim.PARTIAL_SOLVE);
        // Changing the stored move count without a new checksum must make the load show exactly
        // one dialog, "Checksum failed!", and leave the cube solved with no moves.
        Files.writeString(file, Files.readString(file).replace("moves=2", "moves=1"));
        Sim.key(KeyEvent.VK_ESCAPE);
        List<String> dialogs = Sim.withDialogs(() -> IsoCubeSim.loadSolve(false), (i, d) -> d.dispose());
        assertEquals(List.of("Checksum failed!"), dialogs);
        assertTrue(cube.isSolved());
        assertEquals(0, IsoCubeSim.moveCounter);
        Files.delete(file);
    }

    @Test
    void closingSavesAnUnfinishedSolveForTheNextStart() throws Exception {
        // Picks the frame's window listener whose class name starts with IsoCubeSim and calls
        // windowClosing on it directly, so the shared frame itself is not closed.
        WindowListener closer = Arrays.stream(IsoCubeSim.frame.getWindowListeners())
                .filter(l -> l.getClass().getName().startsWith("IsoCubeSim")).findFirst().get();
        WindowEvent closing = new WindowEvent(IsoCubeSim.frame, WindowEvent.WINDOW_CLOSING);
        File file = new File(IsoCubeSim.PARTIAL_SOLVE);
        Sim.key(KeyEvent.VK_SPACE);
        Sim.turn(true);
        int[][][] state = Sim.copy(cube.stickers);
        // Closing while a solve runs writes the partial solve file, which loadSolve then restores
        // with the same stickers and one move.
        Sim.edt(() -> closer.windowClosing(closing));
        assertTrue(file.exists());

        Sim.key(KeyEvent.VK_ESCAPE);
        Sim.edt(() -> IsoCubeSim.loadSolve(false));
        assertArrayEquals(state, cube.stickers);
        assertEquals(1, IsoCubeSim.moveCounter);

        Sim.key(KeyEvent.VK_ESCAPE);
        // With no solve running, closing deletes that file.
        Sim.edt(() -> closer.windowClosing(closing));
        assertFalse(file.exists(), "nothing running, so the file is removed");
    }

    @Test
    void settingsComeBack() throws Exception {
        // Saves changed colours, toggles and size, overwrites them in memory, then loads the
        // settings again, all in one event-thread task so nothing repaints between the steps.
        Sim.edt(() -> {
            IsoCubeSim.colors[0] = new Color(1, 2, 3);
            IsoCubeSim.bgColor = new Color(4, 5, 6);
            IsoCubeSim.swapShiftCtrl = IsoCubeSim.supercube = IsoCubeSim.arrowStickers = true;
            IsoCubeSim.hideStats = true;
            IsoCubeSim.realtimeTimer = false;
            IsoCubeSim.frame.setSize(900, 650);
            IsoCubeSim.saveSettings();
            IsoCubeSim.swapShiftCtrl = IsoCubeSim.supercube = IsoCubeSim.arrowStickers = false;
            IsoCubeSim.hideStats = false;
            IsoCubeSim.realtimeTimer = true;
            IsoCubeSim.colors[0] = IsoCubeSim.bgColor = Color.GREEN;
            IsoCubeSim.frame.setSize(1000, 750);
            IsoCubeSim.loadSettings();
            IsoCubeSim.resetCube(true);
        });
        try {
            assertEquals(new Color(1, 2, 3), IsoCubeSim.colors[0]);
            assertEquals(new Color(4, 5, 6), IsoCubeSim.bgColor);
            assertTrue(IsoCubeSim.swapShiftCtrl && IsoCubeSim.supercube && IsoCubeSim.arrowStickers);
            assertTrue(IsoCubeSim.hideStats && !IsoCubeSim.realtimeTimer);
            // The loaded toggles must also show as checked menu items, not only as fields.
            for (String name : new String[] {"Swap Shift and Ctrl", "Supercube", "Supercube Arrow Stickers",
                    "Hide Stats Box", "Fewer Timer Updates"}) {
                assertTrue(((JCheckBoxMenuItem) Sim.item(name)).getState(), name);
            }
            assertEquals(900, IsoCubeSim.frame.getWidth());
        } finally {
            // Puts back the values the other tests start with; size and fresh state follow outside
            // this task because resize() waits on the event thread itself.
            Sim.edt(() -> {
                IsoCubeSim.colors[0] = Color.GREEN;
                IsoCubeSim.bgColor = new Color(255, 228, 196);
                IsoCubeSim.swapShiftCtrl = IsoCubeSim.supercube = IsoCubeSim.arrowStickers = false;
                IsoCubeSim.hideStats = false;
                IsoCubeSim.realtimeTimer = true;
                IsoCubeSim.resetCube(true);
            });
            resize(1000, 750);
            Sim.fresh();
        }
    }

    @Test
    void viewTogglesChangeThePicture() throws Exception {
        // A 2x3x4 is used so each toggle has non-square faces to draw.
        Sim.edt(() -> IsoCubeSim.changeSize(2, 3, 4));
        String[] menus = {"Cubical Puzzle", "Thick Lines", "No Lines", "Hide Stats Box"};
        // Each menu toggle must change the painted picture, and a second click must give back the
        // same pixels.
        for (String menu : menus) {
            BufferedImage before = Sim.paint();
            Sim.click(menu);
            assertFalse(Sim.same(before, Sim.paint()), menu);
            Sim.click(menu);
            assertTrue(Sim.same(before, Sim.paint()), menu);
        }
        int[] keys = {KeyEvent.VK_G, KeyEvent.VK_1, KeyEvent.VK_PAGE_UP, KeyEvent.VK_LEFT};
        // Each of these keys must change the picture; they are not pressed back inside the loop.
        for (int key : keys) {
            BufferedImage before = Sim.paint();
            Sim.key(key);
            assertFalse(Sim.same(before, Sim.paint()), KeyEvent.getKeyText(key));
        }
        BufferedImage before = Sim.paint();
        // One wheel unit sent straight to the component's first wheel listener must change the
        // picture.
        MouseWheelListener wheel = cube.getMouseWheelListeners()[0];
        Sim.edt(() -> wheel.mouseWheelMoved(new MouseWheelEvent(cube, MouseWheelEvent.MOUSE_WHEEL, 0, 0,
                10, 10, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1)));
        assertFalse(Sim.same(before, Sim.paint()), "wheel");
        // G and 1 are pressed a second time before the next test, whose start-up reset covers only
        // the view and zoom fields.
        Sim.key(KeyEvent.VK_G);
        Sim.key(KeyEvent.VK_1);
    }

    @Test
    void supercubeCountsCenterOrientations() throws Exception {
        // Turning on supercube leaves a solved cube solved; arrow stickers change the picture, and
        // one centre orientation set to 2 is enough to make the cube unsolved. The event name
        // gains " SC".
        Sim.click("Supercube");
        try {
            assertTrue(cube.isSolved());
            BufferedImage plain = Sim.paint();
            Sim.click("Supercube Arrow Stickers");
            assertFalse(Sim.same(plain, Sim.paint()));
            Sim.click("Supercube Arrow Stickers");
            Sim.edt(() -> cube.orientations[1][1][1] = 2);
            assertFalse(cube.isSolved(), "a turned centre");
            assertEquals("3 x 3 x 3 SC", IsoCubeSim.getEvent());
        } finally {
            // Supercube is turned off again in the menu, so the check box and the field agree for
            // later tests.
            Sim.click("Supercube");
            Sim.fresh();
        }
    }

    @Test
    void screenshotsArePngFiles() throws Exception {
        File dir = new File(".");
        List<String> before = List.of(dir.list());
        // F12 and the menu item each must write one new .png in the working folder; the 5 ms pause
        // puts the two shots at different times.
        Sim.key(KeyEvent.VK_F12);
        Thread.sleep(5);
        Sim.click("Take Screenshot (F12)");
        List<String> shots = new ArrayList<>(List.of(dir.list((d, n) -> n.endsWith(".png"))));
        shots.removeAll(before);
        assertEquals(2, shots.size());
        // The shot covers the component, so its width equals the component width.
        BufferedImage image = ImageIO.read(new File(shots.get(0)));
        assertNotNull(image);
        assertEquals(cube.getWidth(), image.getWidth());
    }

    @Test
    void setKeysRebindsAnOperation() throws Exception {
        try {
            // Clicking Set Keys shows nine dialogs in turn; the third, for scrambling, gets a
            // released S, which KeyGetListener stores for that operation and which closes that
            // dialog; dialogs after the first that are not answered are disposed, which keeps
            // their keys.
            List<String> texts = Sim.withDialogs(() -> Sim.item("Set Keys").doClick(), (i, d) -> {
                if (i == 2) {
                    d.getKeyListeners()[0].keyReleased(new KeyEvent(d, KeyEvent.KEY_RELEASED, 0, 0,
                            KeyEvent.VK_S, 's'));
                } else if (i > 0) {
                    d.dispose();
                }
            });
            assertEquals(9, texts.size());
            assertTrue(texts.get(0).contains("do a half turn"));
            assertTrue(texts.get(2).contains("scramble the cube"));
            // Space no longer scrambles but S does, and Escape keeps its binding.
            Sim.key(KeyEvent.VK_SPACE);
            assertTrue(cube.isSolved(), "Space no longer scrambles");
            Sim.key(KeyEvent.VK_S);
            assertFalse(cube.isSolved());
            Sim.key(KeyEvent.VK_ESCAPE);
            assertTrue(cube.isSolved(), "the other keys stay");
        } finally {
            // Binding 2, the scramble operation, goes back to Space so later tests can scramble
            // with Space.
            CubeKeyListener.setKey(2, KeyEvent.VK_SPACE);
        }
    }
}
