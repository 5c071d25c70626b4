import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Turns a mouse drag into a layer turn. The press point picks the cell, and the press-to-release
 * displacement picks the axis and direction.
 */
public class CubeMouseListener implements MouseListener {

    /**
     * Index 0 holds the press position, index 1 the release position.
     */
    private int[] x, y;
    private int button;
    /**
     * Screen offset per layer along the forward, up and right axes, set in mouseReleased and read
     * by getCoordinates.
     */
    private double df_x, df_y, du_x, du_y, dr_x, dr_y;
    private double xc, yc;

    private int[] coord;
    private CubeComponent component;

    public CubeMouseListener(CubeComponent component) {
        this.component = component;
        x = new int[2];	//Screen x coordinates of mousePressed and mouseReleased
        y = new int[2];
    }

    //Mouse methods
    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
        //Handle a mouse press.  Record the x/y coordinates.
        x[0] = e.getX();
        y[0] = e.getY();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        button = e.getButton();

        //Handle a mouse release.  Perform a rotation based on this movement.
        x[1] = e.getX();
        y[1] = e.getY();

        double frameWidth = IsoCubeSim.frameWidth;
        double frameHeight = IsoCubeSim.frameHeight;
        double forward = component.getDepth(component.view[0]);
        double up = component.getDepth(component.view[1]);
        double right = component.getDepth(component.view[2]);
        xc = IsoCubeSim.xCenter;
        yc = IsoCubeSim.yCenter;

        double size, zoomViewX, zoomViewY, zoomFactor, forward_x, forward_y, right_x, right_y;
        if (IsoCubeSim.viewFOnly) {
            size = frameHeight - 150;
            if (component.isCubePuzzle()) {
                forward_x = 0;
                // A cube puzzle scales each axis by its own depth. Other puzzles use the largest
                // depth, so cells stay square.
                forward_y = size / up;
                right_x = -size / right;
                // right_x is negative, so column numbers grow leftward from the face's right edge.
                right_y = 0;
            } else {
                double max = Math.max(Math.max(forward, up), right);
                forward_x = 0;
                forward_y = size / max;
                right_x = -size / max;
                right_y = 0;
            }

            //Correct if zoomed
            zoomViewX = component.zoomViewX;
            zoomViewY = component.zoomViewY;
            zoomFactor = component.zoomFactor;
            // Scale is 1.25^zoomFactor, e.g. 1.5625 at zoomFactor 2. At zoomFactor 0 the centre
            // just shifts by zoomViewX and zoomViewY.
            forward_x *= Math.pow(1.25, zoomFactor);
            forward_y *= Math.pow(1.25, zoomFactor);
            right_x *= Math.pow(1.25, zoomFactor);
            right_y *= Math.pow(1.25, zoomFactor);
            xc = xc + (zoomViewX + frameWidth / 2) - frameWidth / 2 * Math.pow(1.25, zoomFactor);
            yc = yc + (zoomViewY + frameHeight / 2) - frameHeight / 2 * Math.pow(1.25, zoomFactor);

            //Locate the clicked cell relative to the top left corner of the face
            double xTopLeft = xc - right_x * component.getDepth(component.view[2]) / 2;
            double yTopLeft = yc - forward_y * component.getDepth(component.view[1]) / 2;
            double xCheck = (x[0] - xTopLeft) / right_x;
            double yCheck = (y[0] - yTopLeft) / forward_y;
            // Indices are 1-based; coord[0] is 0 because only the front face is visible. Presses
            // outside the face are dropped below.
            coord = new int[] { 0, 1 + (int) Math.floor(yCheck), 1 + (int) Math.floor(xCheck) };
            if (coord[1] < 1 || coord[2] < 1) {
                return;
            }
            if (coord[1] > component.getDepth(component.view[1])
                    || coord[2] > component.getDepth(component.view[2])) {
                return;
            }

            // Splits drags by the two diagonals. Rightward drags give both flags, upward only
            // h_dir, downward only v_dir, and leftward neither. Screen y grows downward.
            boolean h_dir = y[1] - y[0] < x[1] - x[0];
            boolean v_dir = y[1] - y[0] > -(x[1] - x[0]);
            if (h_dir && v_dir) {
                nativeMove(1, 3);
            } else if (h_dir) {
                nativeMove(2, 1);
            } else if (v_dir) {
                nativeMove(2, 3);
            } else {
                nativeMove(1, 1);
            }
        }
        else {
            size = frameHeight / 2 - 20;
            if (component.isCubePuzzle()) {
                //Calculate all the distances
                df_x = (size * Math.sqrt(3)) / (forward * 2);
                df_y = -size / (forward * 2);
                du_x = 0;
                du_y = size / up;
                dr_x = -(size * Math.sqrt(3)) / (right * 2);
                dr_y = -size / (right * 2);
            } else {
                //Calculate the largest of f, u, and r
                double max = Math.max(((forward + up) / 2), Math.max(((forward + right) / 2),
                    ((up + right) / 2)));

                //Calculate all distances
                df_x = (size * Math.sqrt(3)) / (max * 2);
                df_y = -size / (max * 2);
                du_x = 0;
                du_y = size / max;
                dr_x = -(size * Math.sqrt(3)) / (max * 2);
                dr_y = -size / (max * 2);
            }

            //Correct if zoomed
            zoomViewX = component.zoomViewX;
            zoomViewY = component.zoomViewY;
            zoomFactor = component.zoomFactor;
            df_x *= Math.pow(1.25, zoomFactor);
            df_y *= Math.pow(1.25, zoomFactor);
            du_x *= Math.pow(1.25, zoomFactor);
            du_y *= Math.pow(1.25, zoomFactor);
            dr_x *= Math.pow(1.25, zoomFactor);
            dr_y *= Math.pow(1.25, zoomFactor);
            xc = xc + (zoomViewX + frameWidth / 2) - frameWidth / 2 * Math.pow(1.25, zoomFactor);
            yc = yc + (zoomViewY + frameHeight / 2) - frameHeight / 2 * Math.pow(1.25, zoomFactor);

            if (!component.isCubePuzzle()) {
                // For non-cube puzzles, the centre is moved back by half the sum of the three axis
                // vectors.
                xc -= (df_x * forward + du_x * up + dr_x * right) / 2;
                yc -= (df_y * forward + du_y * up + dr_y * right) / 2;
            }

                //Identify the correct solids using a 2D representation
            double new_x = x[0] - xc;
            double new_y = y[0] - yc;
            coord = getCoordinates(new_x, new_y);
            // Only the upper bounds are checked here.
            if (coord[0] > component.getDepth(component.view[0])
                    || coord[1] > component.getDepth(component.view[1])
                    || coord[2] > component.getDepth(component.view[2])) {
                return;
            }

            boolean h_dir, v_dir;
            // The zero coordinate from getCoordinates tells which visible face was pressed.
            if (coord[1] == 0) {
                //Drag on the face spanned by f and r
                //Rotate about appropriate axis
                h_dir = x[1] > x[0];
                v_dir = y[1] < y[0];
                if (h_dir && v_dir) {
                    nativeMove(2, 1);
                } else if (h_dir) {
                    nativeMove(0, 1);
                } else if (v_dir) {
                    nativeMove(0, 3);
                } else {
                    nativeMove(2, 3);
                }
            } else if (coord[0] == 0) {
                //Drag on the face spanned by u and r
                //Rotate about appropriate axis
                h_dir = y[1] - y[0] < Math.sqrt(3) * (x[1] - x[0]);
                v_dir = Math.sqrt(3) * (y[1] - y[0]) > -(x[1] - x[0]);
                if (h_dir && v_dir) {
                    nativeMove(1, 3);
                } else if (h_dir) {
                    nativeMove(2, 1);
                } else if (v_dir) {
                    nativeMove(2, 3);
                } else {
                    nativeMove(1, 1);
                }
            } else {
                //Drag on the face spanned by f and u
                h_dir = Math.sqrt(3) * (y[1] - y[0]) < x[1] - x[0];
                v_dir = y[1] - y[0] > -Math.sqrt(3) * (x[1] - x[0]);
                if (h_dir && v_dir) {
                    nativeMove(1, 3);
                } else if (h_dir) {
                    nativeMove(0, 3);
                } else if (v_dir) {
                    nativeMove(0, 1);
                } else {
                    nativeMove(1, 1);
                }
            }
        }
    }

    /**
     * Picks the face from the point's angle, then solves the 2x2 system for that face's two axis
     * vectors by Cramer's rule. Adding 1 to the truncated result gives 1-based layers; the third
     * axis is 0.
     */
    private int[] getCoordinates(double i, double j) {
        //Invert transformation math to get coordinates of the present point
        //Check for u = 0 first
        if (Math.sqrt(3) * j <= i && Math.sqrt(3) * j <= -i) {
            return new int[] {
                1 + (int)((i * dr_y - j * dr_x) / (df_x * dr_y - df_y * dr_x)),
                0,
                1 + (int)((i * df_y - j * df_x) / (dr_x * df_y - dr_y * df_x))
            };
        }

        //Check for f = 0
        if (i <= 0) {
            return new int[] {
                0,
                1 + (int)((i * dr_y - j * dr_x) / (du_x * dr_y - du_y * dr_x)),
                1 + (int)((i * du_y - j * du_x) / (du_y * dr_x - du_x * dr_y))
            };
        }

        //Otherwise r = 0
        return new int[] {
            1 + (int)((i * du_y - j * du_x) / (du_y * df_x - du_x * df_y)),
            1 + (int)((i * df_y - j * df_x) / (du_x * df_y - du_y * df_x)),
            0
        };
    }

    /**
     * Only the first counted move starts the solve timer and clears extraTime.
     */
    private void didMove() {
        if (!IsoCubeSim.solveTimer.isRunning()) {
            IsoCubeSim.solveTimer.start();
            IsoCubeSim.extraTime = 0;
        }
    }

    /**
     * axis indexes component.view (0 forward, 1 up, 2 right). Directions 1 and 3 are
     * opposite quarter turns, and 2 is a half turn.
     */
    private void nativeMove(int axis, int dir) {
        int depth = component.getDepth(component.view[axis]);
        int altDepth = component.getDepth(component.view[(axis + 1) % 3]);
        int altDepth2 = component.getDepth(component.view[(axis + 2) % 3]);
        // A quarter turn is only allowed when the two crossing dimensions match, except for
        // whole-cube rotations.
        if ((altDepth != altDepth2) && !IsoCubeSim.isRotation()) {
            //Can't rotate a view with two different dimensions lengths
            dir = 2;
        }
        if (IsoCubeSim.isHalfTurn()) {
            dir = 2;
        }
        // The right mouse button always gives a half turn.
        if (button == 3) {
            dir = 2;
        }
        if (!IsoCubeSim.isRotation() && IsoCubeSim.scramble == IsoCubeSim.HALF_TURN_SCRAMBLE) {
            dir = 2;    //half turn scramble mode only allows half turns
        }

        int startLayer = coord[axis];	//First slice
        int endLayer = coord[axis];		//Last slice
        if (!IsoCubeSim.isRotation() && button != 2) {
            if (IsoCubeSim.multislice) {
                //Adjusts the slice affected by multislice moves.
                if (coord[axis] >= (3 + depth) / 2) {
                    //Middle layer gets included in multislice move when checking
                    //on the whole side.
                    endLayer = -1;
                    if (startLayer != 1) {
                        startLayer -= depth + 1;
                    }
                }
                if (coord[axis] <= depth / 2) {
                    startLayer = 1;
                }
            }
        } else {
            //Turning the whole cube or middle clicking turns every slice
            startLayer = 1;
            endLayer = -1;
        }
        // A layer equal to depth is written as -1, the same last-layer form as above.
        if (startLayer == depth) {
            startLayer = -1;
        }
        if (endLayer == depth) {
            endLayer = -1;
        }
                        
        //Create a move
        Move move = new Move(dir, axis, startLayer, endLayer, IsoCubeSim
            .mainTimer.getTime() + IsoCubeSim.extraMainTime);
        //Only whole-cube rotations are allowed once the solve is done
        if (!IsoCubeSim.solveDone || IsoCubeSim.isRotation()) {
            component.move(move, true);	//Move the component
            // A move that leaves the cube solved, or a whole-cube turn, does not start the solve
            // timer.
            if (!IsoCubeSim.isRotation() && button != 2 && !component.isSolved()) {
                didMove();	//Notate that a turn just occurred
            }
            component.repaint();	//Draw
        }
    }
}
