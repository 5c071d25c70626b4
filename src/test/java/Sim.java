/*
 * Starts the program once per JVM and drives it as a user would: key presses go to the frame's key
 * listeners, presses and releases to the component's mouse listeners, and menu clicks find the
 * item by its text. Every step that touches Swing goes through edt(), which runs it on the event
 * thread, waits, and rethrows its exception in the caller; withDialogs instead runs its action
 * with invokeLater, because a modal dialog blocks the event thread until it closes. paint() and
 * same() compare pictures pixel by pixel, and copy() deep-copies sticker arrays so a snapshot
 * stays fixed while the cube changes.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Starts the program once per test JVM, in the working folder, and drives it as a user would.
 */
class Sim {

    /**
     * Like Runnable, but may throw checked exceptions, so test steps can call methods that declare
     * them.
     */
    interface Action {
        void run() throws Exception;
    }

    /**
     * Synchronized so two callers cannot both see no frame and launch twice. The files are deleted
     * only before the first launch, so settings, log or a partial solve from an earlier run do not
     * reach the start; every call ends in fresh().
     */
    static synchronized void start() throws Exception {
        if (IsoCubeSim.frame == null) {
            for (String name : new String[] {"settings.txt", "solve.log", IsoCubeSim.PARTIAL_SOLVE}) {
                new File(name).delete();
            }
            IsoCubeSim.main(new String[0]);
        }
        fresh();
    }

    /** A solved 3x3x3 in the starting view, normal scramble, timers stopped. */
    static void fresh() throws Exception {
        edt(() -> {
            IsoCubeSim.scramble = IsoCubeSim.NORMAL_SCRAMBLE;
            IsoCubeSim.supercube = false;
            IsoCubeSim.queuedCubes.clear();
            // The size is changed after supercube and the queue are reset, so the new cube is
            // built under the reset state.
            IsoCubeSim.changeSize(3, 3, 3);
            IsoCubeSim.component.view = new int[] {0, 1, 2};
            IsoCubeSim.component.zoomViewX = IsoCubeSim.component.zoomViewY = 0;
            IsoCubeSim.component.zoomFactor = 0;
            IsoCubeSim.startOK = false;
        });
    }

    /**
     * invokeAndWait blocks until the action has run; its exception is kept in a one-element array,
     * because a lambda cannot assign a local, and thrown here on the caller's thread.
     */
    static void edt(Action action) throws Exception {
        Exception[] thrown = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                action.run();
            } catch (Exception e) {
                thrown[0] = e;
            }
        });
        if (thrown[0] != null) {
            throw thrown[0];
        }
    }

    /**
     * Press and release are two separate event-thread tasks.
     */
    static void key(int code) throws Exception {
        hold(code, true);
        hold(code, false);
    }

    /** Presses (down) or releases a key in the cube window. */
    static void hold(int code, boolean down) throws Exception {
        edt(() -> {
            // Events are handed to each listener directly rather than posted, so keyboard focus
            // plays no part.
            for (KeyListener l : IsoCubeSim.frame.getKeyListeners()) {
                KeyEvent e = new KeyEvent(IsoCubeSim.frame, down ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_RELEASED,
                        0, 0, code, KeyEvent.CHAR_UNDEFINED);
                if (down) {
                    l.keyPressed(e);
                } else {
                    l.keyReleased(e);
                }
            }
        });
    }

    /**
     * Drags on the left (front) face, from the point u of its width from the front edge and v of
     * its height from the top, by dy of the face height downward.
     */
    static void drag(double u, double v, double dy, int button) throws Exception {
        // s is half the frame height less 20. The front face's edges slope at 30 degrees, so
        // moving u along it shifts x by u·s·√3/2 left and y by u·s/2 up, and v moves straight down
        // by v·s. Example: frameHeight 700 gives s 330; u 0.9 and v 0.5 put the press about 257
        // left of xCenter and 16 below yCenter.
        double s = IsoCubeSim.frameHeight / 2.0 - 20;
        int x = (int) (IsoCubeSim.xCenter - u * s * Math.sqrt(3) / 2);
        int y = (int) (IsoCubeSim.yCenter - u * s / 2 + v * s);
        CubeComponent c = IsoCubeSim.component;
        edt(() -> {
            for (MouseListener l : c.getMouseListeners()) {
                // Press and release come with no drag events between; the release is dy·s lower,
                // so a negative dy drags upward.
                l.mousePressed(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, button));
                l.mouseReleased(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, x,
                        (int) (y + dy * s), 1, false, button));
            }
        });
    }

    /** Left-button drag down (true) or up (false) on the outer column of the front face. */
    static void turn(boolean down) throws Exception {
        drag(0.9, 0.5, down ? 0.3 : -0.3, MouseEvent.BUTTON1);
    }

    /**
     * Searches only the items directly in each top-level menu, in menu bar order, and returns the
     * first whose text is equal.
     */
    static JMenuItem item(String text) {
        for (int i = 0; i < IsoCubeSim.frame.getJMenuBar().getMenuCount(); i++) {
            JMenu menu = IsoCubeSim.frame.getJMenuBar().getMenu(i);
            for (int j = 0; j < menu.getItemCount(); j++) {
                if (menu.getItem(j).getText().equals(text)) {
                    return menu.getItem(j);
                }
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    static void click(String text) throws Exception {
        edt(() -> item(text).doClick());
    }

    static BufferedImage paint() throws Exception {
        CubeComponent c = IsoCubeSim.component;
        // Paints into an RGB image of the component's current size on the event thread, so the
        // picture does not depend on what is on screen.
        BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        edt(() -> c.paint(image.getGraphics()));
        return image;
    }

    /**
     * Both images normally come from paint() on the same component, so their sizes match unless it
     * was resized between them.
     */
    static boolean same(BufferedImage a, BufferedImage b) {
        for (int x = 0; x < a.getWidth(); x++) {
            for (int y = 0; y < a.getHeight(); y++) {
                if (a.getRGB(x, y) != b.getRGB(x, y)) {
                    return false;
                }
            }
        }
        return true;
    }

    static int[][][] copy(int[][][] data) {
        int[][][] copy = new int[data.length][][];
        for (int i = 0; i < data.length; i++) {
            copy[i] = new int[data[i].length][];
            for (int j = 0; j < data[i].length; j++) {
                // Each row is cloned, so later changes to the live sticker arrays do not reach the
                // copy.
                copy[i][j] = data[i][j].clone();
            }
        }
        return copy;
    }

    /**
     * Runs the action on the event thread and hands each modal dialog that it shows, with its
     * number and its text, to reply, until the action returns.
     */
    static List<String> withDialogs(Action action, BiConsumer<Integer, JDialog> reply) throws Exception {
        // Signalled when the action ends, with or without an exception.
        CountDownLatch done = new CountDownLatch(1);
        SwingUtilities.invokeLater(() -> {
            try {
                action.run();
            } catch (Exception e) {
                // An exception is rethrown on the event thread, not returned to the caller.
                throw new RuntimeException(e);
            } finally {
                done.countDown();
            }
        });
        List<String> texts = new ArrayList<>();
        Set<Window> seen = new HashSet<>();
        long end = System.currentTimeMillis() + 30000;
        // Polls every 20 ms until the action returns, failing after 30 seconds with a dialog still
        // open.
        while (!done.await(20, TimeUnit.MILLISECONDS)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("a dialog stays open");
            }
            for (Window w : Window.getWindows()) {
                // seen makes each dialog count once across polls; its index is its place in the
                // list, and reply runs on the test thread, not the event thread.
                if (w instanceof JDialog && w.isShowing() && seen.add(w)) {
                    texts.add(text(w));
                    reply.accept(texts.size() - 1, (JDialog) w);
                }
            }
        }
        return texts;
    }

    /**
     * Concatenates the text of every JLabel in the tree, depth first, with no separator.
     */
    private static String text(Component c) {
        StringBuilder s = new StringBuilder();
        if (c instanceof JLabel && ((JLabel) c).getText() != null) {
            s.append(((JLabel) c).getText());
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                s.append(text(child));
            }
        }
        return s.toString();
    }
}
