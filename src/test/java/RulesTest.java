/*
 * Checks the rules the jobs rest on, on the running program: layer and whole-cube moves, the
 * solved test, move notation, statistics with cancellations, piece counts, the edges-only and
 * centers-only scrambles, the time format and the checksum of a saved solve. Moves and size
 * changes go through apply() and size(), which run on the event thread and wait. Static fields a
 * test sets, such as extraTime and supercube, are put back at its end, while setUp restores a
 * solved 3x3x3.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The rules that the jobs rest on: moves, solved states, notation, statistics, scrambles, time
 * and the checksum.
 */
class RulesTest {

    /**
     * The live component, read again before every test.
     */
    static CubeComponent cube;

    @BeforeEach
    void setUp() throws Exception {
        Sim.start();
        cube = IsoCubeSim.component;
    }

    /**
     * Builds a Move whose last constructor argument is 0 in every test; amount 1 and 3 are
     * opposite quarter turns and 2 a half turn, as the tests below show.
     */
    static Move move(int amount, int face, int minSlice, int maxSlice) {
        return new Move(amount, face, minSlice, maxSlice, 0);
    }

    /**
     * Runs all moves in order in one event-thread task, through the same move(..., false) call
     * JobsTest uses to place a move the log does not count.
     */
    static void apply(Move... moves) throws Exception {
        Sim.edt(() -> {
            for (Move m : moves) {
                cube.move(m, false);
            }
        });
    }

    static void size(int x, int y, int z) throws Exception {
        Sim.edt(() -> IsoCubeSim.changeSize(x, y, z));
    }

    @Test
    void turnsRepeatCancelAndMirror() throws Exception {
        // For each face and for slices 1, 2 and -1 on a scrambled 4x4x4: one quarter turn changes
        // the stickers, four restore them, and amount 1 followed by amount 3 cancels.
        size(4, 4, 4);
        Sim.edt(cube::scramble);
        int[][][] start = Sim.copy(cube.stickers);
        for (int face = 0; face < 3; face++) {
            for (int slice : new int[] {1, 2, -1}) {
                Move quarter = move(1, face, slice, slice);
                apply(quarter);
                assertFalse(Arrays.deepEquals(start, cube.stickers));
                apply(quarter, quarter, quarter);
                assertArrayEquals(start, cube.stickers, "four quarter turns");
                apply(quarter, move(3, face, slice, slice));
                assertArrayEquals(start, cube.stickers, "a turn and its reverse");
            }
            // Viewed from the opposite side (view 5, 4, 3), slices 1–2 are slices 3–4 from the
            // front view and the turn runs the other way: on a 4x4x4, amount 1 on slices 1–2 there
            // equals amount 3 on slices 3–4 here.
            cube.view = new int[] {5, 4, 3};
            apply(move(1, face, 1, 2));
            int[][][] opposite = Sim.copy(cube.stickers);
            cube.stickers = Sim.copy(start);
            cube.view = new int[] {0, 1, 2};
            apply(move(3, face, 3, 4));
            assertArrayEquals(opposite, cube.stickers, "L, D, B equal the mirrored R, U, F slices");
            cube.stickers = Sim.copy(start);
        }
    }

    @Test
    void halfTurnsOnNonSquareFaces() throws Exception {
        // On a 2x3x4, quarter turns do not fit every face, so each layer of each face, counted
        // with getDepth, is given two half turns, which must restore the stickers.
        size(2, 3, 4);
        Sim.edt(cube::scramble);
        int[][][] start = Sim.copy(cube.stickers);
        for (int face = 0; face < 3; face++) {
            for (int slice = 1; slice <= cube.getDepth(face); slice++) {
                apply(move(2, face, slice, slice));
                assertFalse(Arrays.deepEquals(start, cube.stickers));
                apply(move(2, face, slice, slice));
                assertArrayEquals(start, cube.stickers);
            }
        }
    }

    @Test
    void aCubeTurnedLayerByLayerIsSolved() throws Exception {
        // Turning all three layers of face 2 is a rotation of the whole cube, which isSolved
        // accepts though the front now shows another colour; two layers alone are not solved.
        apply(move(1, 2, 1, 1), move(1, 2, 2, 2));
        assertFalse(cube.isSolved());
        apply(move(1, 2, 3, 3));
        assertTrue(cube.isSolved());
        assertNotEquals(0, cube.stickers[0][0][0], "the front shows another colour");
    }

    @Test
    void notation() throws Exception {
        // Face 2 names R, L, M and x; face 1 U, D, E and y; face 0 F, S and z. Slice -1 names the
        // opposite face with the direction reversed (amount 1 gives L'), slice 2 on a 3x3x3 is the
        // middle, 1 to -1 is a rotation, 1 to 2 is wide, and a range that fits none prints as
        // ?(amount,face,min,max).
        Object[][] cases = {
            {move(1, 2, 1, 1), "R"}, {move(3, 2, 1, 1), "R'"}, {move(2, 1, 1, 1), "U2"},
            {move(1, 0, 1, 1), "F"}, {move(1, 2, -1, -1), "L'"}, {move(3, 1, -1, -1), "D"},
            {move(1, 2, 2, 2), "M'"}, {move(1, 0, 2, 2), "S"}, {move(1, 1, 2, 2), "E'"},
            {move(1, 2, 1, -1), "x"}, {move(3, 1, 1, -1), "y'"}, {move(2, 0, 1, -1), "z2"},
            {move(1, 2, 1, 2), "2r"}, {move(1, 2, -2, -1), "2l'"}, {move(1, 2, 2, 3), "?(2,1,2,3)"},
        };
        for (Object[] c : cases) {
            assertEquals(c[1], IsoCubeSim.moveToString((Move) c[0]));
        }
        size(4, 4, 4);
        // On a 4x4x4, slice 2 is an inner layer, named 2R rather than a middle slice.
        assertEquals("2R", IsoCubeSim.moveToString(move(1, 2, 2, 2)));
    }

    @Test
    void statisticsCountCancelledMoves() throws Exception {
        // With 2000 ms and four moves the click rate is 4 / 2 s = 2.0; U then U' is one
        // cancellation, and afterwards the move's amount must be 3 again.
        IsoCubeSim.extraTime = 2000;
        cube.moves = new ArrayList<>(List.of(move(1, 2, 1, 1), move(1, 1, 1, 1), move(3, 1, 1, 1), move(1, 2, 1, 1)));
        Map<String, String> stats = IsoCubeSim.computeStatistics(0);
        assertEquals("R U U' R ", stats.get("reconstruction"));
        assertEquals("4", stats.get("moveCnt"));
        assertEquals("1", stats.get("canceledCnt"));
        assertEquals("2.0", stats.get("clickTPS"));
        assertEquals(3, cube.moves.get(2).getAmount(), "amounts are restored");

        // The x rotation is left out of the count, and R and R' with the rotation between them are
        // not counted as cancelling.
        cube.moves = new ArrayList<>(List.of(move(1, 2, 1, 1), move(1, 2, 1, -1), move(3, 2, 1, 1)));
        stats = IsoCubeSim.computeStatistics(0);
        assertEquals("2", stats.get("moveCnt"), "a rotation is no move");
        assertEquals("0", stats.get("canceledCnt"));
        IsoCubeSim.extraTime = 0;
    }

    @Test
    void pieceCounts() {
        // A 3x3x3 counts 20 pieces and 26 once supercube is on, so the 6 centres count only then;
        // 1x3x4 and 1x1x5 count every cubie, 12 and 5.
        assertEquals(20, IsoCubeSim.getPieceCount(3, 3, 3));
        assertEquals(8, IsoCubeSim.getPieceCount(2, 2, 2));
        assertEquals(12, IsoCubeSim.getPieceCount(1, 3, 4));
        assertEquals(5, IsoCubeSim.getPieceCount(1, 1, 5));
        IsoCubeSim.supercube = true;
        assertEquals(26, IsoCubeSim.getPieceCount(3, 3, 3), "supercube centres count");
        IsoCubeSim.supercube = false;
    }

    /** Whether every sticker of the border ring (edges) or of the inside (centres) is at home. */
    static boolean home(boolean edges) {
        for (int f = 0; f < 6; f++) {
            int[][] face = cube.stickers[f];
            for (int j = 0; j < face.length; j++) {
                for (int k = 0; k < face[j].length; k++) {
                    // A sticker is in the border ring when it lies in the first or last row or
                    // column of its face; on a 3x3 face only [1][1] is inside.
                    boolean border = j == 0 || k == 0 || j == face.length - 1 || k == face[j].length - 1;
                    // A sticker is at home when it holds the index of the face it sits on.
                    if (border == edges && face[j][k] != f) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Test
    void edgesOnlyAndCentersOnlyScrambles() throws Exception {
        // Edges only must leave every inside sticker home and move some border sticker; on a
        // 3x3x3, centers only is checked to give a normal scramble.
        IsoCubeSim.scramble = IsoCubeSim.EDGES_ONLY_SCRAMBLE;
        Sim.edt(cube::scramble);
        assertTrue(home(false) && !home(true), "edges only keeps the centres");
        IsoCubeSim.scramble = IsoCubeSim.CENTERS_ONLY_SCRAMBLE;
        Sim.edt(cube::scramble);
        assertFalse(home(true), "a 3x3x3 gets a normal scramble");
        size(4, 4, 4);
        // On a 4x4x4, centers only must keep the border ring home and move some inside sticker.
        Sim.edt(cube::scramble);
        assertTrue(home(true) && !home(false), "centers only keeps the edges");
        Sim.edt(() -> {
            // Setting 1x1x1 directly gets past changeSize, which refuses that size; scramble is
            // then called on the JUnit timeout thread and must end within 10 seconds.
            IsoCubeSim.x = IsoCubeSim.y = IsoCubeSim.z = 1; // as a loaded 1x1x1 solve sets them
            cube.initialize();
        });
        assertTimeoutPreemptively(Duration.ofSeconds(10), cube::scramble, "a 1x1x1 scramble ends");
    }

    @Test
    void timeFormat() {
        // 3723004 ms is 1 h 2 min 3 s 4 ms. The second case fits the argument being added: 3723004
        // − 3600004 = 123000 ms, 2 min 3 s, printed without an hour field.
        IsoCubeSim.extraTime = 3723004;
        assertEquals("01:02:03.004", IsoCubeSim.getTime(0));
        assertEquals("02:03.000", IsoCubeSim.getTime(-3600004));
        IsoCubeSim.extraTime = 0;
    }

    @Test
    void checksumForm() throws Exception {
        // The expected checksum is the MD5 text of the stickers property, the queued cube names,
        // 0.75 and "colors=", concatenated.
        assertEquals("d41d8cd98f0b24e980998ecf8427e", IsoCubeSim.getMD5(""), "no zero padding");
        IsoCubeSim.extraTime = 4000;
        IsoCubeSim.moveCounter = 3;
        IsoCubeSim.queuedCubes.add("2x2x2");
        Sim.edt(() -> IsoCubeSim.saveSolve(false));
        Properties p = new Properties();
        try (FileReader reader = new FileReader(IsoCubeSim.PARTIAL_SOLVE)) {
            p.load(reader);
        }
        assertEquals(IsoCubeSim.getMD5(p.getProperty("stickers") + "2x2x2" + 0.75 + "colors="),
                p.getProperty("checksum"));
        new java.io.File(IsoCubeSim.PARTIAL_SOLVE).delete();
        IsoCubeSim.extraTime = 0;
    }
}
