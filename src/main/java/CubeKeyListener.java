/*
 * Translates keyboard events into actions on a CubeComponent and on the static state held in
 * IsoCubeSim. keyPressed records the two modifier keys and handles panning and zooming, while
 * keyReleased carries out one-shot actions such as scrambling, resetting, resizing, saving,
 * loading and toggling menu options. The static keys table maps operation indexes 0–8 to key codes
 * and is shared by every instance. setKey rebinds an entry, and showKeyGetDialog prompts for a new
 * key using the operations and defaults text at the same index.
 */
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

public class CubeKeyListener implements KeyListener {

    /**
     * The component whose pan offsets, zoom factor and cube state the handlers read and change.
     */
    private CubeComponent component;

    public CubeKeyListener(CubeComponent component) {
        this.component = component;
    }

    //Key methods
    @Override
    public void keyTyped(KeyEvent e) {
    }

    /**
     * The modifier flags are set before the step sizes are chosen. Holding Ctrl raises the pan
     * step from 25 to 200 and the zoom step from 0.2 to 1.0.
     */
    @Override
    public void keyPressed(KeyEvent e) {
        //Handle key presses.
        int keyCode = e.getKeyCode();	//The received keypress

        //Check if this is a special key
        if (keyCode == keys[0]) {	//Shift?
            // Stays true until keyReleased sees the same key code, so the flag spans any number of
            // events in between.
            IsoCubeSim.shift = true;
        } else if (keyCode == keys[1]) {	//Ctrl?
            IsoCubeSim.ctrl = true;
        }

        //Handle the key
        int panAmount = 25; //Amount to move
        if (IsoCubeSim.ctrl) {
            panAmount += 175; //Move faster when the ctrl key is selected
        }

        // The arrow keys are not in the keys table and cannot be rebound.
        if (keyCode == KeyEvent.VK_LEFT) {    //Left arrow
            // The arrow keys move the view by panAmount. Left and up add to the offset, and right
            // and down subtract from it, so left then right with the same modifiers cancel out.
            component.zoomViewX += panAmount;
            component.repaint();
        } else if (keyCode == KeyEvent.VK_UP) { //Up arrow
            component.zoomViewY += panAmount;
            component.repaint();
        } else if (keyCode == KeyEvent.VK_RIGHT) { //Right arrow
            component.zoomViewX -= panAmount;
            component.repaint();
        } else if (keyCode == KeyEvent.VK_DOWN) { //Down arrow
            component.zoomViewY -= panAmount;
            component.repaint();
        } else if (keyCode == keys[6]) {    //zoom in
            double zoom = 0.2;
            if (IsoCubeSim.ctrl) {
                zoom = 1.0;
            }
            // zoomIn and zoomOut get the step as a parameter, which is 0.2 normally and 1.0 with
            // Ctrl held.
            component.zoomIn(zoom);
            component.repaint();
        } else if (keyCode == keys[7]) {    //zoom out
            double zoom = 0.2;
            if (IsoCubeSim.ctrl) {
                zoom = 1.0;
            }
            component.zoomOut(zoom);
            component.repaint();
        }
    }

    /**
     * Only one branch runs per event because of the else-if chain. Rebindable keys are tested
     * before the fixed ones such as Ctrl+S, 1 and G, so a binding that collides with a fixed key
     * takes its place.
     */
    @Override
    public void keyReleased(KeyEvent e) {
        int keyCode = e.getKeyCode();
        if (keyCode == keys[0]) {	//Shift
            IsoCubeSim.shift = false;
        } else if (keyCode == keys[1]) {	//Ctrl
            IsoCubeSim.ctrl = false;
        } else if (keyCode == keys[2]) {    //Scramble
            // A scramble is ignored while mainTimer runs, so pressing the key during a timed run
            // cannot discard it.
            if (IsoCubeSim.mainTimer.isRunning()) {
                return;
            }

            // The pan and zoom are saved here and written back after initialize, so scrambling
            // keeps the user's current view.
            double x = component.zoomViewX;
            double y = component.zoomViewY;
            double z = component.zoomFactor;
            IsoCubeSim.resetCube(false);
            IsoCubeSim.startOK = true;  //Should be able to start now
            IsoCubeSim.finishOK = true;
            // Restores the working dimensions to the chosen size, because a relay may have left
            // smaller ones in place.
            IsoCubeSim.x = IsoCubeSim.originalX;
            IsoCubeSim.y = IsoCubeSim.originalY;
            IsoCubeSim.z = IsoCubeSim.originalZ;
            // Empties the queue first so sizes left from an earlier scramble are not mixed into
            // the new one.
            while (!IsoCubeSim.queuedCubes.isEmpty()) {
                IsoCubeSim.queuedCubes.remove();
            }

            //Add queued cubes based on scrambling method
            if (IsoCubeSim.scramble == IsoCubeSim.RELAY_SCRAMBLE) { //Queue successively smaller cubes, down to 2x2x2
                // Shrinks all three dimensions by one per step and stops when any reaches 1 or the
                // shape is exactly 2x2x2. For 4x4x5 this queues 3x3x4, 2x2x3 and 1x1x2, and for
                // 4x4x4 it queues 3x3x3 and 2x2x2.
                int tempX = IsoCubeSim.originalX;
                int tempY = IsoCubeSim.originalY;
                int tempZ = IsoCubeSim.originalZ;

                while (tempX > 1 && tempY > 1 && tempZ > 1) {
                    if (tempX == 2 && tempY == 2 && tempZ == 2) {
                        break;
                    }
                    tempX--;
                    tempY--;
                    tempZ--;
                    IsoCubeSim.queuedCubes.add(Integer.toString(tempX) + "x"
                            + Integer.toString(tempY) + "x"
                            + Integer.toString(tempZ));
                }
            } else if (IsoCubeSim.scramble == IsoCubeSim.EVERYTHING_RELAY_SCRAMBLE) {	//Queue every distinct smaller size once
                // Holds each shape with its dimensions sorted, so permutations count only once.
                // The queue gets the first permutation met, with larger dimensions tried first,
                // and skips the full size and 1x1x1. For 2x2x3 the queue becomes 2x2x2, 2x2x1,
                // 2x1x3, 2x1x1 and 1x1x3.
                Set<String> cubes = new HashSet<String>();
                for (int a = IsoCubeSim.originalX; a >= 1; a--) {
                    for (int b = IsoCubeSim.originalY; b >= 1; b--) {
                        for (int c = IsoCubeSim.originalZ; c >= 1; c--) {
                            if (a == IsoCubeSim.originalX
                                    && b == IsoCubeSim.originalY
                                    && c == IsoCubeSim.originalZ) {
                                continue;
                            }

                            if (a == 1 && b == 1 && c == 1) {
                                continue;
                            }

                            int[] nums = { a, b, c };
                            Arrays.sort(nums);

                            String shape = Integer.toString(nums[0]) + "x"
                                + Integer.toString(nums[1]) + "x" + Integer.toString(nums[2]);
                            if (!cubes.contains(shape)) {
                                cubes.add(shape);
                                IsoCubeSim.queuedCubes.add(Integer.toString(a) + "x"
                                        + Integer.toString(b) + "x" + Integer.toString(c));
                            }
                        }
                    }
                }
            }

            // The saved view values are restored after initialize, so anything initialize sets for
            // them is overwritten.
            component.initialize();
            component.zoomViewX = x;
            component.zoomViewY = y;
            component.zoomFactor = z;
            component.scramble();
            // With mainTimer running, further scramble presses return early at the check above
            // until it stops.
            IsoCubeSim.mainTimer.start();
            component.repaint();
        } else if (keyCode == keys[3]) {    //Reset
            IsoCubeSim.resetCube(true);
        } else if (keyCode == keys[4]) {    //Decrease size
            // Both size keys change all three dimensions together, so 3x3x4 becomes 2x2x3 or
            // 4x4x5. Bounds are left to changeSize.
            IsoCubeSim.changeSize(IsoCubeSim.originalX - 1,
                    IsoCubeSim.originalY - 1, IsoCubeSim.originalZ - 1);
        } else if (keyCode == keys[5]) {    //Increase size
            IsoCubeSim.changeSize(IsoCubeSim.originalX + 1,
                    IsoCubeSim.originalY + 1, IsoCubeSim.originalZ + 1);
        } else if (keyCode == keys[8]) {    //Toggle multislice
            // Flips the checkbox at menu 1, item 2 and copies the new state into
            // IsoCubeSim.multislice, keeping the menu and the flag in step. This depends on the
            // menu order.
            JCheckBoxMenuItem multislice = (JCheckBoxMenuItem) IsoCubeSim
                .frame.getJMenuBar().getMenu(1).getItem(2);
            boolean set = !multislice.getState();
            IsoCubeSim.multislice = set;
            multislice.setState(set);
        } else if ((keyCode == KeyEvent.VK_S) && IsoCubeSim.ctrl) {    //save
            // Both modifier flags are cleared after saving, so Ctrl no longer counts as held for
            // the next key event.
            IsoCubeSim.saveSolve(true);
            IsoCubeSim.shift = false;
            IsoCubeSim.ctrl = false;
        } else if ((keyCode == KeyEvent.VK_O || keyCode == KeyEvent.VK_L)
                && IsoCubeSim.ctrl) {   //load
            IsoCubeSim.loadSolve(true);
            IsoCubeSim.shift = false;
            IsoCubeSim.ctrl = false;
        } else if (keyCode == KeyEvent.VK_1) {
            // The fixed 1 key toggles face-only view (menu 2, item 6) and G toggles guide lines
            // (menu 2, item 3). Each mirrors the state into IsoCubeSim and repaints.
            JCheckBoxMenuItem view = (JCheckBoxMenuItem) IsoCubeSim.frame.getJMenuBar().getMenu(2).getItem(6);
            boolean set = !view.getState();
            IsoCubeSim.viewFOnly = set;
            view.setState(set);
            component.repaint();
        } else if (keyCode == KeyEvent.VK_G) {
            JCheckBoxMenuItem view = (JCheckBoxMenuItem) IsoCubeSim.frame.getJMenuBar().getMenu(2).getItem(3);
            boolean set = !view.getState();
            IsoCubeSim.guideLines = set;
            view.setState(set);
            component.repaint();
        } else if (keyCode == KeyEvent.VK_F12) {
            IsoCubeSim.saveScreenshot();
        }
    }

    //Miscellaneous methods
    public static void showKeyGetDialog(int keyToGet) {
        //Record a keypress to modify a key
        JDialog keyGetDialog = new JDialog(IsoCubeSim.frame,
                "IsoCubeSim: Modify Keys", true);

        //Timer that fires after 10 seconds
        KeyGetTimerListener timerListener = new KeyGetTimerListener(keyGetDialog);
        // Started before the dialog is shown, because setVisible on a modal dialog blocks this
        // method until the dialog closes.
        Timer allottedTime = new Timer(10000, timerListener);
        allottedTime.start();

        //Add key listener for keyGetDialog
        keyGetDialog.addKeyListener(new KeyGetListener(keyGetDialog, keyToGet));

        //Help text
        JLabel pressKey = new JLabel("<html>Press the key that you wish to use to <b>"
                + operations[keyToGet] + "</b>.</html>");
        // keyToGet indexes operations and defaults as well, so it must be 0–8.
        JLabel defaultKey = new JLabel("<html>The default key for that operation is the "
                + "<b>" + defaults[keyToGet] + "</b>.</html>");
        JLabel timeout = new JLabel("If you wait ten seconds, "
                + "that key will be set to that operation.");
        Font labelFont = new Font("Serif", Font.PLAIN, 14);
        pressKey.setFont(labelFont);
        defaultKey.setFont(labelFont);
        timeout.setFont(labelFont);

        JPanel helpPanel = new JPanel();
        helpPanel.setLayout(new GridLayout(3, 1));
        helpPanel.add(pressKey);
        helpPanel.add(defaultKey);
        helpPanel.add(timeout);
        keyGetDialog.add(helpPanel);

        //Show keyGetDialog
        keyGetDialog.pack();
        keyGetDialog.setVisible(true);
    }

    //Setter method
    public static void setKey(int keyNum, int code) {
        // No range check is made, so keyNum outside 0–8 throws ArrayIndexOutOfBoundsException. The
        // table is static, so the new code applies to every listener at once.
        keys[keyNum] = code;
    }

    //Variables
    private static int[] keys = {
        KeyEvent.VK_SHIFT,      //half turn      0
        KeyEvent.VK_CONTROL,    //whole cube     1
        KeyEvent.VK_SPACE,      //scramble       2
        KeyEvent.VK_ESCAPE,     //reset          3
        KeyEvent.VK_MINUS,      //decrease size  4
        KeyEvent.VK_EQUALS,     //increase size  5
        KeyEvent.VK_PAGE_UP,    //zoom in        6
        KeyEvent.VK_PAGE_DOWN,  //zoom out       7
        KeyEvent.VK_CAPS_LOCK,  //multislice     8
    };
    /**
     * Must keep the same order and length as keys, since showKeyGetDialog reads both with one
     * index.
     */
    private static String[] operations = {
        "do a half turn",       //keys[0]
        "turn the whole cube",  //keys[1]
        "scramble the cube",    //keys[2]
        "restore the cube",     //keys[3]
        "decrease the cube size",//keys[4]
        "increase the cube size",//keys[5]
        "zoom in",              //keys[6]
        "zoom out",             //keys[7]
        "toggle multislice",    //keys[8]
    };
    private static String[] defaults = {
        "Shift key",    //keys[0]
        "Ctrl key",     //keys[1]
        "Space key",    //keys[2]
        "Esc key",      //keys[3]
        "- key",        //keys[4]
        "+ key",        //keys[5]
        "PgUp",         //keys[6]
        "PgDn",         //keys[7]
        "Caps Lock",    //keys[8]
    };
}
