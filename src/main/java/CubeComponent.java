/*
 * Holds the stickers of an x-by-y-by-z box puzzle in six per-face grids, applies layer turns and
 * whole-puzzle rotations to them, scrambles them, and paints the puzzle on a Swing component. move
 * is the entry point for turns. A turn spanning every layer of an axis only rewrites view, the
 * mapping from the shown front, up and right slots to stored face indices. Any other turn goes
 * through movelet, which cycles rings of stickers with stickerSwap and spins outer faces with
 * turnFace. paintComponent reads stickers, and orientations on a supercube, through view and the
 * correctSticker helpers, so after a rotation the picture changes while the arrays do not. All
 * array sizes come from IsoCubeSim.x, y and z when initialize runs, and getDepth assumes they
 * still match.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.JComponent;

/**
 * Faces 0 to 2 are F, U and R and faces 3 to 5 are L, D and B, so face f and face 5 - f are always
 * opposite. Each opposite pair stores transposed grids of the same size, and a sticker's colour is
 * the index of the face it belongs to when solved.
 */
public class CubeComponent extends JComponent {

    /**
     * Colour of every sticker, indexed [face][row][col], with values 0..5. Face 0 is z by y, face
     * 1 is x by z, face 2 is y by x, and faces 3 to 5 are the transposes of faces 2, 1 and 0.
     */
    public int[][][] stickers;
    /**
     * Quarter-turn count 0..3 for every sticker, shaped like stickers; it is allocated only when
     * IsoCubeSim.supercube is set during initialize, and every access below checks the same flag.
     */
    public int[][][] orientations;
    /**
     * Copy of stickers taken at the end of scramble, after the mode-specific resets; initialize
     * sizes it like stickers.
     */
    public int[][][] scrambleStickers;
    /**
     * Copy of orientations taken at the end of scramble; it is allocated only for a supercube.
     */
    public int[][][] scrambleOrientations;

    /**
     * The puzzle sizes are read from IsoCubeSim here, so they must be set before the component is
     * built.
     */
    public CubeComponent() {
        initialize();
    }

    /**
     * Gives every sticker of face i the colour i and, on a supercube, orientation 0. view is left
     * alone, so the solved puzzle can still be shown rotated.
     */
    public void setToSolved() {
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < stickers[i].length; j++) {
                for (int k = 0; k < stickers[i][j].length; k++) {
                    stickers[i][j][k] = i;
                    if (IsoCubeSim.supercube) {
                        orientations[i][j][k] = 0;
                    }
                }
            }
        }
    }

    /**
     * Resets only the cells off the face border, skipping the first and last row and column. A
     * face with fewer than three rows or columns has no such cells and is left unchanged. scramble
     * uses this for the edges-only mode.
     */
    public void setCentersToSolved() {
        for (int i = 0; i < 6; i++) {
            for (int j = 1; j < stickers[i].length - 1; j++) {
                for (int k = 1; k < stickers[i][j].length - 1; k++) {
                    stickers[i][j][k] = i;
                    if (IsoCubeSim.supercube) {
                        orientations[i][j][k] = 0;
                    }
                }
            }
        }
    }

    /**
     * Resets only the border ring of each face (first or last row or column), the complement of
     * setCentersToSolved. On a face one or two cells thick, every cell is on the border. scramble
     * uses this for the centers-only mode.
     */
    public void setEdgesToSolved() {
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < stickers[i].length; j++) {
                for (int k = 0; k < stickers[i][j].length; k++) {
                    if (j == 0 || k == 0
                            || j == stickers[i].length - 1
                            || k == stickers[i][j].length - 1) {
                        stickers[i][j][k] = i;
                        if (IsoCubeSim.supercube) {
                            orientations[i][j][k] = 0;
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds every array from the current sizes and starts from solved. getDepth derives layer
     * counts from these grid sizes and IsoCubeSim.x, y and z, so this must run whenever those
     * sizes change. Zoom returns to scale 1 (zoomFactor 0) with no pan, and the move list is
     * replaced by an empty one.
     */
    public void initialize() {
        zoomViewX = zoomViewY = zoomFactor = 0;
        moves = new ArrayList<Move>();
        // Each face grid is sized by the two axes it spans. The third axis, which getDepth
        // recovers, is the number of layers behind that face. For a 2x3x4 puzzle face 0 is 4 by 3
        // and getDepth(0) = 9 - 7 = 2.
        stickers = new int[6][][];
        stickers[0] = new int[IsoCubeSim.z][IsoCubeSim.y];
        stickers[1] = new int[IsoCubeSim.x][IsoCubeSim.z];
        stickers[2] = new int[IsoCubeSim.y][IsoCubeSim.x];
        stickers[3] = new int[IsoCubeSim.x][IsoCubeSim.y];
        stickers[4] = new int[IsoCubeSim.z][IsoCubeSim.x];
        stickers[5] = new int[IsoCubeSim.y][IsoCubeSim.z];
        scrambleStickers = new int[6][][];
        scrambleStickers[0] = new int[IsoCubeSim.z][IsoCubeSim.y];
        scrambleStickers[1] = new int[IsoCubeSim.x][IsoCubeSim.z];
        scrambleStickers[2] = new int[IsoCubeSim.y][IsoCubeSim.x];
        scrambleStickers[3] = new int[IsoCubeSim.x][IsoCubeSim.y];
        scrambleStickers[4] = new int[IsoCubeSim.z][IsoCubeSim.x];
        scrambleStickers[5] = new int[IsoCubeSim.y][IsoCubeSim.z];
        // Orientation grids exist only for a supercube, matching the guards in every method that
        // reads or writes them.
        if (IsoCubeSim.supercube) {
            orientations = new int[6][][];
            orientations[0] = new int[IsoCubeSim.z][IsoCubeSim.y];
            orientations[1] = new int[IsoCubeSim.x][IsoCubeSim.z];
            orientations[2] = new int[IsoCubeSim.y][IsoCubeSim.x];
            orientations[3] = new int[IsoCubeSim.x][IsoCubeSim.y];
            orientations[4] = new int[IsoCubeSim.z][IsoCubeSim.x];
            orientations[5] = new int[IsoCubeSim.y][IsoCubeSim.z];
            scrambleOrientations = new int[6][][];
            scrambleOrientations[0] = new int[IsoCubeSim.z][IsoCubeSim.y];
            scrambleOrientations[1] = new int[IsoCubeSim.x][IsoCubeSim.z];
            scrambleOrientations[2] = new int[IsoCubeSim.y][IsoCubeSim.x];
            scrambleOrientations[3] = new int[IsoCubeSim.x][IsoCubeSim.y];
            scrambleOrientations[4] = new int[IsoCubeSim.z][IsoCubeSim.x];
            scrambleOrientations[5] = new int[IsoCubeSim.y][IsoCubeSim.z];
        }
        setToSolved();
    }

    /**
     * Maps a cell of the shown front face from screen coordinates to stored indices under one of
     * four rotations. x runs along the right slot's depth and y along the up slot's depth.
     * Rotation 0 reads [x][y], rotation 2 reflects both indices (a half turn), and rotations 1 and
     * 3 swap the indices and reflect one of them (the two quarter turns). Example with both depths
     * 3 and rotation 1: screen cell (0, 0) reads stored [2][0]. The same mapping serves stickers
     * and orientations.
     */
    private int correctStickerF(int[][][] faceData, int rotation, int face, int x, int y) {
        if (rotation == 0) {
            return faceData[face][x][y];
        } else if (rotation == 1) {
            return faceData[face][getDepth(view[1]) - 1 - y][x];
        } else if (rotation == 2) {
            return faceData[face][getDepth(view[2]) - x - 1][getDepth(view[1]) - 1 - y];
        } else {
            return faceData[face][y][getDepth(view[2]) - x - 1];
        }
    }

    /**
     * Same four mappings for the shown up face, whose screen x runs along the front slot's depth
     * and y along the right slot's depth. Reflections therefore use depth(view[0]) and
     * depth(view[2]).
     */
    private int correctStickerU(int[][][] faceData, int rotation, int face, int x, int y) {
        if (rotation == 0) {
            return faceData[face][x][y];
        } else if (rotation == 1) {
            return faceData[face][getDepth(view[2]) - 1 - y][x];
        } else if (rotation == 2) {
            return faceData[face][getDepth(view[0]) - x - 1][getDepth(view[2]) - 1 - y];
        } else {
            return faceData[face][y][getDepth(view[0]) - x - 1];
        }
    }

    /**
     * Same four mappings for the shown right face, whose screen x runs along the up slot's depth
     * and y along the front slot's depth.
     */
    private int correctStickerR(int[][][] faceData, int rotation, int face, int x, int y) {
        if (rotation == 0) {
            return faceData[face][x][y];
        } else if (rotation == 1) {
            return faceData[face][getDepth(view[0]) - 1 - y][x];
        } else if (rotation == 2) {
            return faceData[face][getDepth(view[1]) - x - 1][getDepth(view[0]) - 1 - y];
        } else {
            return faceData[face][y][getDepth(view[1]) - x - 1];
        }
    }

    /**
     * Draws everything into an off-screen image and copies it onto the component with one
     * drawImage. In F-only mode a single flat grid is drawn; otherwise the front, up and right
     * faces are drawn as an isometric corner from one shared origin. Each face loop chooses a 0..3
     * read rotation from which side of the F/U/R versus L/D/B split the view entries fall on. It
     * reads colours through the matching correctSticker helper, overlays supercube markers, and
     * then outlines the cell.
     */
    @Override
    public void paintComponent(Graphics gr) {
        super.paintComponent(gr);
        /*Check if view in alternative view and viewing only F face, otherwise show solid view*/
        BufferedImage bufferedImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_3BYTE_BGR);
        // Every drawing call below goes to this image; the component's own Graphics is used only
        // at the end.
        Graphics2D g = bufferedImage.createGraphics();
        Rectangle2D.Double background = new Rectangle2D.Double(0, 0, getWidth(), getHeight());
        g.setColor(IsoCubeSim.bgColor);
        g.fill(background);
        // The thick stroke stays in effect until the guide lines or the stats box set another.
        if (IsoCubeSim.thickLines) {
            g.setStroke(new BasicStroke(3));
        }

        // po is both the zoom step, so that each unit of zoomFactor scales by 1.25, and the inset
        // used where two Pochmann strips meet.
        double po = 0.25;
        int rotation;
        Polygon poly, marker;
        double x0, y0, x, y, dw, ds, dh, maxX, maxY, minX, minY;
        // dw, ds and dh are the layer counts along the axes of the shown front, up and right
        // faces. The front grid is drawn dh by ds, the up grid dw by dh, and the right grid ds by
        // dw.
        dw = getDepth(view[0]);
        ds = getDepth(view[1]);
        dh = getDepth(view[2]);
        if (IsoCubeSim.viewFOnly) {
            double dx, dy;
            dx = getWidth();
            dy = getHeight();
            double ox, oy, x1, y1, x2, y2;
            ox = IsoCubeSim.xCenter;
            oy = IsoCubeSim.yCenter;
            // In cube mode each axis gets its own cell size, so the face always fills the same
            // area. Otherwise one size, set by the largest count, keeps the cells square. Example:
            // with height 750, ds 3 and dh 5, cube mode gives y1 = 200 and x2 = -120.
            if (cubePuzzle) {
                x1 = 0;
                y1 = (dy - 150) / ds;
                x2 = -(dy - 150) / dh;
				y2 = 0;
            } else {
                x1 = 0;
                y1 = (dy - 150) / Math.max(Math.max(dw, ds), dh);
                x2 = -(dy - 150) / Math.max(Math.max(dw, ds), dh);
				y2 = 0;
            }

            // Both step vectors are scaled by 1.25^zoomFactor; zoomFactor 0 leaves them unchanged
            // and -1 gives a factor of 0.8.
            double x1z = x1 * Math.pow(1 + po, zoomFactor);
            double y1z = y1 * Math.pow(1 + po, zoomFactor);
            double x2z = x2 * Math.pow(1 + po, zoomFactor);
            double y2z = y2 * Math.pow(1 + po, zoomFactor);
            // Moves the origin so that scaling happens about the component's centre, plus the pan
            // stored in zoomViewX and zoomViewY. At zoomFactor 0 with no pan, this reduces to ox
            // and oy.
            double ozx = ox + (zoomViewX + dx / 2) - (dx / 2) * Math.pow(1 + po, zoomFactor);
            double ozy = oy + (zoomViewY + dy / 2) - (dy / 2) * Math.pow(1 + po, zoomFactor);

            boolean Fopp, fropp;
            // An entry below 3 is one of F, U or R. Fopp is true when view[0] and view[1] fall on
            // the same side of that split, and fropp when view[0] and view[2] do.
            Fopp = !((view[0] < 3) ^ (view[1] < 3));
            fropp = !((view[0] < 3) ^ (view[2] < 3));

            // These are the offsets of a cell's extreme corners from its first corner, used to
            // skip cells that lie wholly outside the image.
            minX = Math.min(0, x2z) + Math.min(0, x1z);
            maxX = Math.max(0, x2z) + Math.max(0, x1z);
            minY = Math.min(0, y2z) + Math.min(0, y1z);
            maxY = Math.max(0, y2z) + Math.max(0, y1z);

            int a;
            // The two same-side flags select one of four read rotations for the front face. The
            // default view {0, 1, 2} makes both flags true and gives a = 0, the identity read.
            if (Fopp && fropp) {
                a = 0;
            } else if (fropp) {
                a = 1;
            } else if (Fopp) {
                a = 3;
            } else {
                a = 2;
            }

            //Fill in colors for f face
            for (int i = 0; i < dh; i++) {
                // Rows i step by x2 (leftward) and columns j by x1 (downward). The start point is
                // offset by half the face in each direction, so the grid is centred on ozx, ozy.
                for (int j = 0; j < ds; j++) {
                    x0 = ozx - x2z * dh / 2;
                    y0 = ozy - y1z * ds / 2;
                    x = x0 + i * x2z + j * x1z;
                    y = y0 + i * y2z + j * y1z;
                    // If the cell's corner plus its extreme offsets lies beyond any edge of the
                    // image, none of the cell would show, so it is skipped.
                    if (x + maxX < 0 || x + minX > dx || y + maxY < 0 || y + minY > dy) {
                        continue;
                    }
                    poly = getPoly4(x, y, new double[]{0, x2z, x2z + x1z, x1z},
                            new double[]{0, y2z, y2z + y1z, y1z});

                    // The colour value is also a face index, so it selects both the fill colour
                    // from IsoCubeSim.colors and the row of pochmannColors.
                    int color = correctStickerF(stickers, a, view[0], i, j);
                    g.setColor(IsoCubeSim.colors[color]);
                    g.fill(poly);

                    // In arrow mode, the stored quarter-turn count plus the face rotation a
                    // selects one of four black triangles. Each triangle has its base at 0.85 of
                    // the cell along one axis and its tip at 0.15, so the four cases point in four
                    // directions.
                    if (IsoCubeSim.supercube && IsoCubeSim.arrowStickers) {
                        rotation = correctStickerF(orientations, a, view[0], i, j);

                        // Colours 3 to 5 (L, D and B) are shifted by one quarter turn before
                        // drawing. For example, colour 4 with a stored count of 3 becomes 0.
                        if (color > 2) {
                            rotation = (rotation + 1) % 4;
                        }
                        if ((rotation + a) % 4 == 0) {
                            marker = getPoly3(x, y, new double[]{0.3 * x2z + 0.85 * x1z, 0.5 * x2z + 0.15 * x1z, 0.7 * x2z + 0.85 * x1z},
                                    new double[]{0.3 * y2z + 0.85 * y1z, 0.5 * y2z + 0.15 * y1z, 0.7 * y2z + 0.85 * y1z});
                        } else if ((rotation + a) % 4 == 1) {
                            marker = getPoly3(x, y, new double[]{0.85 * x2z + 0.3 * x1z, 0.15 * x2z + 0.5 * x1z, 0.85 * x2z + 0.7 * x1z},
                                    new double[]{0.85 * y2z + 0.3 * y1z, 0.15 * y2z + 0.5 * y1z, 0.85 * y2z + 0.7 * y1z});
                        } else if ((rotation + a) % 4 == 2) {
                            marker = getPoly3(x, y, new double[]{0.3 * x2z + 0.15 * x1z, 0.5 * x2z + 0.85 * x1z, 0.7 * x2z + 0.15 * x1z},
                                    new double[]{0.3 * y2z + 0.15 * y1z, 0.5 * y2z + 0.85 * y1z, 0.7 * y2z + 0.15 * y1z});
                        } else {
                            marker = getPoly3(x, y, new double[]{0.15 * x2z + 0.3 * x1z, 0.85 * x2z + 0.5 * x1z, 0.15 * x2z + 0.7 * x1z},
                                    new double[]{0.15 * y2z + 0.3 * y1z, 0.85 * y2z + 0.5 * y1z, 0.15 * y2z + 0.7 * y1z});
                        }
                        g.setColor(Color.BLACK);
                        g.fill(marker);
                    } else if (IsoCubeSim.supercube && !IsoCubeSim.arrowStickers
                            && i > 0 && j > 0 && i < dh - 1 && j < ds - 1) {
                        // Pochmann mode applies only to interior cells. The face is split by
                        // diagonals from its corners into four regions. For each region that
                        // contains the cell, a strip along the matching edge of the cell is filled
                        // with a colour from the sticker colour's row of pochmannColors, at an
                        // offset set by the orientation.
                        rotation = (a + correctStickerF(orientations, a, view[0], i, j)) % 4;

                        if (color > 2) {
                            rotation = (rotation + 1) % 4;
                        }
                        boolean I = false, II = false, III = false, IV = false;
                        I = (i >= dh - ds + j && i >= dh - 1 - j && i >= Math.floor(dh / 2.));
                        II = (i <= j && i <= ds - 1 - j && i <= Math.floor((dh - 1) / 2.));
                        III = (i <= dh - ds + j && i >= ds - 1 - j && j >= Math.floor(ds / 2.));
                        IV = (i >= j && i <= dh - 1 - j && j <= Math.floor((ds - 1) / 2.));
                        // When a neighbouring region also applies, the strip's ends are pulled in
                        // by po, or its length is cut to 0.75, so two strips meeting at a corner
                        // of the cell do not overlap.
                        if (I) {
                            marker = getPoly4(x, y, new double[]{x2z, 0.75 * x2z + (IV ? po : 0) * x1z,
                                        0.75 * x2z + (III ? 0.75 : 1) * x1z, x2z + x1z},
                                    new double[]{y2z, 0.75 * y2z + (IV ? po : 0) * y1z,
                                        0.75 * y2z + (III ? 0.75 : 1) * y1z, y2z + y1z});
                            g.setColor(IsoCubeSim.colors[pochmannColors[color][(rotation + 1) % 4]]);
                            g.fill(marker);
                        }
                        if (II) {
                            marker = getPoly4(x, y, new double[]{0, 0.25 * x2z + (IV ? po : 0) * x1z,
                                        0.25 * x2z + (III ? 0.75 : 1) * x1z, x1z},
                                    new double[]{0, 0.25 * y2z + (IV ? po : 0) * y1z,
                                        0.25 * y2z + (III ? 0.75 : 1) * y1z, y1z});
                            g.setColor(IsoCubeSim.colors[pochmannColors[color][(rotation + 3) % 4]]);
                            g.fill(marker);
                        }
                        if (III) {
                            marker = getPoly4(x, y, new double[]{x1z, (II ? po : 0) * x2z + 0.75 * x1z,
                                        (I ? 0.75 : 1) * x2z + 0.75 * x1z, x2z + x1z},
                                    new double[]{y1z, (II ? po : 0) * y2z + 0.75 * y1z,
                                        (I ? 0.75 : 1) * y2z + 0.75 * y1z, y2z + y1z});
                            g.setColor(IsoCubeSim.colors[pochmannColors[color][(rotation + 2) % 4]]);
                            g.fill(marker);
                        }
                        if (IV) {
                            marker = getPoly4(x, y, new double[]{0, (II ? po : 0) * x2z + 0.25 * x1z,
                                        (I ? 0.75 : 1) * x2z + 0.25 * x1z, x2z},
                                    new double[]{0, (II ? po : 0) * y2z + 0.25 * y1z,
                                        (I ? 0.75 : 1) * y2z + 0.25 * y1z, y2z});
                            g.setColor(IsoCubeSim.colors[pochmannColors[color][rotation]]);
                            g.fill(marker);
                        }
                    }

                    // With noLines, the outline takes the sticker's own colour, which hides the
                    // grid without changing the cell size.
                    if (IsoCubeSim.noLines) {
                        g.setColor(IsoCubeSim.colors[color]);
                    } else {
                        g.setColor(IsoCubeSim.lineColor);
                    }
                    g.draw(poly);
                }
            }
            // Draws a guide box around the centre block of the front face. An odd count gives the
            // single middle cell and an even count the middle two. Example: dh = 5 gives iEnd 2
            // and iLen 1, while dh = 4 gives iEnd 1 and iLen 2.
            if (IsoCubeSim.guideLines) {
                int iEnd = (int) Math.floor((dh - 1) / 2.);
                int iLen = (int) Math.floor((4 - (dh % 2)) / 2.);
                int jEnd = (int) Math.floor((ds - 1) / 2.);
                int jLen = (int) Math.floor((4 - (ds % 2)) / 2.);
                g.setColor(IsoCubeSim.guideLineColor);
                g.setStroke(new BasicStroke(3));
                // A face two cells wide or less in either direction has no centre block, so no box
                // is drawn.
                if (ds > 2 && dh > 2) {
                    poly = getPoly4(ozx - x2z * dh / 2 + iEnd * x2z + jEnd * x1z, ozy - y1z * ds / 2 + iEnd * y2z + jEnd * y1z,
                            new double[]{0, iLen * x2z, iLen * x2z + jLen * x1z, jLen * x1z},
                            new double[]{0, iLen * y2z, iLen * y2z + jLen * y1z, jLen * y1z});
                    g.draw(poly);
                }
            }
        } else {
            double dx, dy;
            dx = getWidth();
            dy = getHeight();
            double ox, oy, frx, fry, fux, fuy, rfx, rfy;
            ox = IsoCubeSim.xCenter;
            oy = IsoCubeSim.yCenter;
            // Three axis steps are set here. fr (dw cells) rises to the right at 30 degrees, fu
            // (ds cells) points straight down, and rf (dh cells) rises to the left at 30 degrees.
            // L = dy/2 - 20 is the drawn length of each axis in cube mode. Example: dy = 600 on a
            // 3x3x3 gives L = 280 and fuy of about 93.3 pixels per cell.
            if (cubePuzzle) {
                frx = (dy / 2 - 20) * (Math.sqrt(3)) / (2 * dw);
                fry = -(dy / 2 - 20) / (2 * dw);
                fux = 0;
                fuy = (dy / 2 - 20) / ds;
                rfx = -((dy / 2 - 20) * (Math.sqrt(3))) / (2 * dh);
                rfy = -(dy / 2 - 20) / (2 * dh);
            } else {
                // Outside cube mode, all axes share one cell size: L divided by the largest
                // average of two of the three counts. Example: counts 2, 3 and 4 give max(2.5, 3,
                // 3.5) = 3.5, so with L = 280 fuy is 80.
                frx = (dy / 2 - 20) * (Math.sqrt(3)) / (2 * Math.max((dw + ds) / 2., Math.max((dw + dh) / 2., (ds + dh) / 2.)));
                fry = -(dy / 2 - 20) / (2 * Math.max((dw + ds) / 2., Math.max((dw + dh) / 2., (ds + dh) / 2.)));
                fux = 0;
                fuy = (dy / 2 - 20) / Math.max((dw + ds) / 2., Math.max((dw + dh) / 2., (ds + dh) / 2.));
                rfx = -((dy / 2 - 20) * (Math.sqrt(3))) / (2 * Math.max((dw + ds) / 2., Math.max((dw + dh) / 2., (ds + dh) / 2.)));
                rfy = -(dy / 2 - 20) / (2 * Math.max((dw + ds) / 2., Math.max((dw + dh) / 2., (ds + dh) / 2.)));
            }

            double frxz = Math.pow(1 + po, zoomFactor) * frx;
            double fryz = Math.pow(1 + po, zoomFactor) * fry;
            double fuxz = Math.pow(1 + po, zoomFactor) * fux;
            double fuyz = Math.pow(1 + po, zoomFactor) * fuy;
            double rfxz = Math.pow(1 + po, zoomFactor) * rfx;
            double rfyz = Math.pow(1 + po, zoomFactor) * rfy;
            double ozx = ox + (zoomViewX + dx / 2) - (dx / 2) * Math.pow(1 + po, zoomFactor);
            double ozy = oy + (zoomViewY + dy / 2) - (dy / 2) * Math.pow(1 + po, zoomFactor);
            // In cube mode, fr·dw + fu·ds + rf·dh is zero in both coordinates: across, L·√3/2 -
            // L·√3/2 = 0, and down, -L/2 + L - L/2 = 0. The origin therefore needs no recentring
            // there. With one shared cell size the sum is generally non-zero, so half of it is
            // subtracted to centre the drawing.
            if (!cubePuzzle) {
                ozx -= (frxz * dw + fuxz * ds + rfxz * dh) / 2;
                ozy -= (fryz * dw + fuyz * ds + rfyz * dh) / 2;
            }

            boolean Fopp, Ufopp, rfopp;
            // These are the same-side flags as in the flat view, one for each pair of the three
            // shown slots; each face's read rotation is chosen from two of them.
            Fopp = !((view[0] < 3) ^ (view[1] < 3));
            rfopp = !((view[0] < 3) ^ (view[2] < 3));
            Ufopp = !((view[1] < 3) ^ (view[2] < 3));

            // The culling offsets for a front-face cell come from its two edge steps, rf and fu.
            minX = Math.min(0, rfxz) + Math.min(0, fuxz);
            maxX = Math.max(0, rfxz) + Math.max(0, fuxz);
            minY = Math.min(0, rfyz) + Math.min(0, fuyz);
            maxY = Math.max(0, rfyz) + Math.max(0, fuyz);

            int orientation;
            if (Fopp && rfopp) {
                orientation = 0;
            } else if (rfopp) {
                orientation = 1;
            } else if (Fopp) {
                orientation = 3;
            } else {
                orientation = 2;
            }

            //Fill in colors for f face
            for (int i = 0; i < dh; i++) {
                for (int j = 0; j < ds; j++) {
                    // All three faces start from the same origin, the corner they share, and
                    // differ only in which two axis steps they use.
                    x0 = ozx;
                    y0 = ozy;
                    x = x0 + i * rfxz + j * fuxz;
                    y = y0 + i * rfyz + j * fuyz;
                    if (x + maxX < 0 || x + minX > dx || y + maxY < 0 || y + minY > dy) {
                        continue;
                    }
                    poly = getPoly4(x, y, new double[]{0, rfxz, rfxz + fuxz, fuxz},
                            new double[]{0, rfyz, rfyz + fuyz, fuyz});

                    // Front colours are read from stored face view[0] with the front mapping and
                    // the rotation chosen above.
                    int color = correctStickerF(stickers, orientation, view[0], i, j);
                    g.setColor(IsoCubeSim.colors[color]);
                    g.fill(poly);

                    if (IsoCubeSim.supercube && IsoCubeSim.arrowStickers) {
                        rotation = correctStickerF(orientations, orientation, view[0], i, j);

                        if (color > 2) {
                            rotation = (rotation + 1) % 4;
                        }
                        // This triangle choice matches the flat view's arrow cases, with the rf
                        // and fu steps in place of x2 and x1.
                        if ((rotation + orientation) % 4 == 0) {
                            marker = getPoly3(x, y, new double[]{0.3 * rfxz + 0.85 * fuxz, 0.5 * rfxz + 0.15 * fuxz, 0.7 * rfxz + 0.85 * fuxz},
                                    new double[]{0.3 * rfyz + 0.85 * fuyz, 0.5 * rfyz + 0.15 * fuyz, 0.7 * rfyz + 0.85 * fuyz});
                        } else if ((rotation + orientation) % 4 == 1) {
                            marker = getPoly3(x, y, new double[]{0.85 * rfxz + 0.3 * fuxz, 0.15 * rfxz + 0.5 * fuxz, 0.85 * rfxz + 0.7 * fuxz},
                                    new double[]{0.85 * rfyz + 0.3 * fuyz, 0.15 * rfyz + 0.5 * fuyz, 0.85 * rfyz + 0.7 * fuyz});
                        } else if ((rotation + orientation) % 4 == 2) {
                            marker = getPoly3(x, y, new double[]{0.3 * rfxz + 0.15 * fuxz, 0.5 * rfxz + 0.85 * fuxz, 0.7 * rfxz + 0.15 * fuxz},
                                    new double[]{0.3 * rfyz + 0.15 * fuyz, 0.5 * rfyz + 0.85 * fuyz, 0.7 * rfyz + 0.15 * fuyz});
                        } else {
                            marker = getPoly3(x, y, new double[]{0.15 * rfxz + 0.3 * fuxz, 0.85 * rfxz + 0.5 * fuxz, 0.15 * rfxz + 0.7 * fuxz},
                                    new double[]{0.15 * rfyz + 0.3 * fuyz, 0.85 * rfyz + 0.5 * fuyz, 0.15 * rfyz + 0.7 * fuyz});
                        }
                        g.setColor(Color.BLACK);
                        g.fill(marker);
                    } else if (IsoCubeSim.supercube && !IsoCubeSim.arrowStickers
                            && i > 0 && j > 0 && i < dh - 1 && j < ds - 1) {
                        // The orientation offset here is this face's read rotation. The region
                        // tests below match the flat view's tests because the front grid is dh by
                        // ds in both views.
                        rotation = (orientation + correctStickerF(orientations, orientation, view[0], i, j)) % 4;
                        if (color > 2) {
                            rotation = (rotation + 1) % 4;
                        }
                        boolean I = false, II = false, III = false, IV = false;
                        I = (i >= dh - ds + j && i >= dh - 1 - j && i >= Math.floor(dh / 2.));
                        II = (i <= j && i <= ds - 1 - j && i <= Math.floor((dh - 1) / 2.));
                        III = (i <= dh - ds + j && i >= ds - 1 - j && j >= Math.floor(ds / 2.));
                        IV = (i >= j && i <= dh - 1 - j && j <= Math.floor((ds - 1) / 2.));
                        if (I) {
                            marker = getPoly4(x, y, new double[]{rfxz, 0.75 * rfxz + (IV ? po : 0) * fuxz,
                                        0.75 * rfxz + (III ? 0.75 : 1) * fuxz, rfxz + fuxz},
                                    new double[]{rfyz, 0.75 * rfyz + (IV ? po : 0) * fuyz,
                                        0.75 * rfyz + (III ? 0.75 : 1) * fuyz, rfyz + fuyz});
                            g.setColor(IsoCubeSim.colors[pochmannColors[color][(rotation + 1) % 4]]);
                            g.fill(marker);
                        }
                        if (II) {
                            marker = getPoly4(x, y, new double[]{0, 0.25 * rfxz + (IV ? po : 0) * fuxz,
                                        0.25 * rfxz + (III ? 0.75 : 1) * fuxz, fuxz},
                                    new double[]{0, 0.25 * rfyz + (IV ? po : 0) * fuyz,
                                        0.25 * rfyz + (III ? 0.75 : 1) * fuyz, fuyz});
                            g.setColor(IsoCubeSim.colors[pochmannColors[color][(rotation + 3) % 4]]);
                            g.fill(marker);
                        }
                        if (III) {
                            marker = getPoly4(x, y, new double[]{fuxz, (II ? po : 0) * rfxz + 0.75 * fuxz,
                                        (I ? 0.75 : 1) * rfxz + 0.75 * fuxz, rfxz + fuxz},
                                    new double[]{fuyz, (II ? po : 0) * rfyz + 0.75 * fuyz,
                                        (I ? 0.75 : 1) * rfyz + 0.75 * fuyz, rfyz + fuyz});
                            g.setColor(IsoCubeSim.colors[pochmannColors[color][(rotation + 2) % 4]]);
                            g.fill(marker);
                        }
                        if (IV) {
                            marker = getPoly4(x, y, new double[]{0, (II ? po : 0) * rfxz + 0.25 * fuxz,
                                        (I ? 0.75 : 1) * rfxz + 0.25 * fuxz, rfxz},
                                    new double[]{0, (II ? po : 0) * rfyz + 0.25 * fuyz,
                                        (I ? 0.75 : 1) * rfyz + 0.25 * fuyz, rfyz});
                            g.setColor(IsoCubeSim.colors[pochmannColors[color][rotation]]);
                            g.fill(marker);
                        }
                    }

                    if (IsoCubeSim.noLines) {
                        g.setColor(IsoCubeSim.colors[color]);
                    } else {
                        g.setColor(IsoCubeSim.lineColor);
                    }
                    g.draw(poly);
                }
            }

            // The culling offsets for an up-face cell come from its edge steps, fr and rf.
            double fuminX, fumaxX, fuminY, fumaxY;
            fuminX = Math.min(0, frxz) + Math.min(0, rfxz);
            fumaxX = Math.max(0, frxz) + Math.max(0, rfxz);
            fuminY = Math.min(0, fryz) + Math.min(0, rfyz);
            fumaxY = Math.max(0, fryz) + Math.max(0, rfyz);

            // The up face's read rotation comes from Fopp and Ufopp; note that the flags are
            // tested in a different order from the front face.
            if (Fopp && Ufopp) {
                orientation = 0;
            } else if (Fopp) {
                orientation = 1;
            } else if (Ufopp) {
                orientation = 3;
            } else {
                orientation = 2;
            }

            //Fill in colors for u face
            for (int i = 0; i < dw; i++) {
                // The up face spans fr along i (dw cells) and rf along j (dh cells) from the
                // shared origin.
                for (int j = 0; j < dh; j++) {
                    x0 = ozx;
                    y0 = ozy;
                    x = x0 + i * frxz + j * rfxz;
                    y = y0 + i * fryz + j * rfyz;
                    if (x + fumaxX < 0 || x + fuminX > dx || y + fumaxY < 0 || y + fuminY > dy) {
                        continue;
                    }
                    poly = getPoly4(x, y, new double[]{0, frxz, frxz + rfxz, rfxz},
                            new double[]{0, fryz, fryz + rfyz, rfyz});

                    // Up colours are read from stored face view[1] with the up mapping.
                    int color = correctStickerU(stickers, orientation, view[1], i, j);
                    g.setColor(IsoCubeSim.colors[color]);
                    g.fill(poly);

                    if (IsoCubeSim.supercube && IsoCubeSim.arrowStickers) {
                        rotation = correctStickerU(orientations, orientation, view[1], i, j);

                        if (color > 2) {
                            rotation = (rotation + 1) % 4;
                        }
                        if ((rotation + orientation) % 4 == 0) {
                            marker = getPoly3(x, y, new double[]{0.3 * frxz + 0.85 * rfxz, 0.5 * frxz + 0.15 * rfxz, 0.7 * frxz + 0.85 * rfxz},
                                    new double[]{0.3 * fryz + 0.85 * rfyz, 0.5 * fryz + 0.15 * rfyz, 0.7 * fryz + 0.85 * rfyz});
                        } else if ((rotation + orientation) % 4 == 1) {
                            marker = getPoly3(x, y, new double[]{0.85 * frxz + 0.3 * rfxz, 0.15 * frxz + 0.5 * rfxz, 0.85 * frxz + 0.7 * rfxz},
                                    new double[]{0.85 * fryz + 0.3 * rfyz, 0.15 * fryz + 0.5 * rfyz, 0.85 * fryz + 0.7 * rfyz});
                        } else if ((rotation + orientation) % 4 == 2) {
                            marker = getPoly3(x, y, new double[]{0.3 * frxz + 0.15 * rfxz, 0.5 * frxz + 0.85 * rfxz, 0.7 * frxz + 0.15 * rfxz},
                                    new double[]{0.3 * fryz + 0.15 * rfyz, 0.5 * fryz + 0.85 * rfyz, 0.7 * fryz + 0.15 * rfyz});
                        } else {
                            marker = getPoly3(x, y, new double[]{0.15 * frxz + 0.3 * rfxz, 0.85 * frxz + 0.5 * rfxz, 0.15 * frxz + 0.7 * rfxz},
                                    new double[]{0.15 * fryz + 0.3 * rfyz, 0.85 * fryz + 0.5 * rfyz, 0.15 * fryz + 0.7 * rfyz});
                        }
                        g.setColor(Color.BLACK);
                        g.fill(marker);
                    } else if (IsoCubeSim.supercube && !IsoCubeSim.arrowStickers
                            && i > 0 && j > 0 && i < dw - 1 && j < dh - 1) {
                        rotation = (orientation + correctStickerU(orientations, orientation, view[1], i, j)) % 4;
                        if (color > 2) {
                            rotation = (rotation + 1) % 4;
                        }
                        boolean I = false, II = false, III = false, IV = false;
                        // The region tests use dw as the row count and dh as the column count,
                        // following the up grid's shape.
                        I = (i >= dw - dh + j && i >= dw - 1 - j && i >= Math.floor(dw / 2.));
                        II = (i <= j && i <= dh - 1 - j && i <= Math.floor((dw - 1) / 2.));
                        III = (i <= dw - dh + j && i >= dh - 1 - j && j >= Math.floor(dh / 2.));
                        IV = (i >= j && i <= dw - 1 - j && j <= Math.floor((dh - 1) / 2.));
                        if (I) {
                            marker = getPoly4(x, y, new double[]{frxz, 0.75 * frxz + (IV ? po : 0) * rfxz,
                                        0.75 * frxz + (III ? 0.75 : 1) * rfxz, frxz + rfxz},
                                    new double[]{fryz, 0.75 * fryz + (IV ? po : 0) * rfyz,
                                        0.75 * fryz + (III ? 0.75 : 1) * rfyz, fryz + rfyz});
                            g.setColor(IsoCubeSim.colors[pochmannColors[color][(rotation + 1) % 4]]);
                            g.fill(marker);
                        }
                        if (II) {
                            marker = getPoly4(x, y, new double[]{0, 0.25 * frxz + (IV ? po : 0) * rfxz,
                                        0.25 * frxz + (III ? 0.75 : 1) * rfxz, rfxz},
                                    new double[]{0, 0.25 * fryz + (IV ? po : 0) * rfyz,
                                        0.25 * fryz + (III ? 0.75 : 1) * rfyz, rfyz});
                            g.setColor(IsoCubeSim.colors[pochmannColors[color][(rotation + 3) % 4]]);
                            g.fill(marker);
                        }
                        if (III) {
                            marker = getPoly4(x, y, new double[]{rfxz, (II ? po : 0) * frxz + 0.75 * rfxz,
                                        (I ? 0.75 : 1) * frxz + 0.75 * rfxz, frxz + rfxz},
                                    new double[]{rfyz, (II ? po : 0) * fryz + 0.75 * rfyz,
                                        (I ? 0.75 : 1) * fryz + 0.75 * rfyz, fryz + rfyz});
                            g.setColor(IsoCubeSim.colors[pochmannColors[color][(rotation + 2) % 4]]);
                            g.fill(marker);
                        }
                        if (IV) {
                            marker = getPoly4(x, y, new double[]{0, (II ? po : 0) * frxz + 0.25 * rfxz,
                                        (I ? 0.75 : 1) * frxz + 0.25 * rfxz, frxz},
                                    new double[]{0, (II ? po : 0) * fryz + 0.25 * rfyz,
                                        (I ? 0.75 : 1) * fryz + 0.25 * rfyz, fryz});
                            g.setColor(IsoCubeSim.colors[pochmannColors[color][rotation]]);
                            g.fill(marker);
                        }
                    }

                    if (IsoCubeSim.noLines) {
                        g.setColor(IsoCubeSim.colors[color]);
                    } else {
                        g.setColor(IsoCubeSim.lineColor);
                    }
                    g.draw(poly);
                }
            }

            // The culling offsets for a right-face cell come from its edge steps, fu and fr.
            double rfminX, rfmaxX, rfminY, rfmaxY;
            rfminX = Math.min(0, fuxz) + Math.min(0, frxz);
            rfmaxX = Math.max(0, fuxz) + Math.max(0, frxz);
            rfminY = Math.min(0, fuyz) + Math.min(0, fryz);
            rfmaxY = Math.max(0, fuyz) + Math.max(0, fryz);

            // The right face's read rotation comes from rfopp and Ufopp.
            if (rfopp && Ufopp) {
                orientation = 0;
            } else if (Ufopp) {
                orientation = 1;
            } else if (rfopp) {
                orientation = 3;
            } else {
                orientation = 2;
            }

            //Fill in colors for r face
            for (int i = 0; i < ds; i++) {
                // The right face spans fu along i (ds cells) and fr along j (dw cells) from the
                // shared origin.
                for (int j = 0; j < dw; j++) {
                    x0 = ozx;
                    y0 = ozy;
                    x = x0 + i * fuxz + j * frxz;
                    y = y0 + i * fuyz + j * fryz;
                    if (x + rfmaxX < 0 || x + rfminX > dx || y + rfmaxY < 0 || y + rfminY > dy) {
                        continue;
                    }
                    poly = getPoly4(x, y, new double[]{0, fuxz, fuxz + frxz, frxz},
                            new double[]{0, fuyz, fuyz + fryz, fryz});

                    // Right colours are read from stored face view[2] with the right mapping.
                    int color = correctStickerR(stickers, orientation, view[2], i, j);
                    g.setColor(IsoCubeSim.colors[color]);
                    g.fill(poly);

                    if (IsoCubeSim.supercube && IsoCubeSim.arrowStickers) {
                        rotation = correctStickerR(orientations, orientation, view[2], i, j);

                        if (color > 2) {
                            rotation = (rotation + 1) % 4;
                        }
                        if ((rotation + orientation) % 4 == 0) {
                            marker = getPoly3(x, y, new double[]{0.3 * fuxz + 0.85 * frxz, 0.5 * fuxz + 0.15 * frxz, 0.7 * fuxz + 0.85 * frxz},
                                    new double[]{0.3 * fuyz + 0.85 * fryz, 0.5 * fuyz + 0.15 * fryz, 0.7 * fuyz + 0.85 * fryz});
                        } else if ((rotation + orientation) % 4 == 1) {
                            marker = getPoly3(x, y, new double[]{0.85 * fuxz + 0.3 * frxz, 0.15 * fuxz + 0.5 * frxz, 0.85 * fuxz + 0.7 * frxz},
                                    new double[]{0.85 * fuyz + 0.3 * fryz, 0.15 * fuyz + 0.5 * fryz, 0.85 * fuyz + 0.7 * fryz});
                        } else if ((rotation + orientation) % 4 == 2) {
                            marker = getPoly3(x, y, new double[]{0.3 * fuxz + 0.15 * frxz, 0.5 * fuxz + 0.85 * frxz, 0.7 * fuxz + 0.15 * frxz},
                                    new double[]{0.3 * fuyz + 0.15 * fryz, 0.5 * fuyz + 0.85 * fryz, 0.7 * fuyz + 0.15 * fryz});
                        } else {
                            marker = getPoly3(x, y, new double[]{0.15 * fuxz + 0.3 * frxz, 0.85 * fuxz + 0.5 * frxz, 0.15 * fuxz + 0.7 * frxz},
                                    new double[]{0.15 * fuyz + 0.3 * fryz, 0.85 * fuyz + 0.5 * fryz, 0.15 * fuyz + 0.7 * fryz});
                        }
                        g.setColor(Color.BLACK);
                        g.fill(marker);
                    } else if (IsoCubeSim.supercube && !IsoCubeSim.arrowStickers
                            && i > 0 && j > 0 && i < ds - 1 && j < dw - 1) {
                        rotation = (orientation + correctStickerR(orientations, orientation, view[2], i, j)) % 4;
                        if (color > 2) {
                            rotation = (rotation + 1) % 4;
                        }
                        boolean I = false, II = false, III = false, IV = false;
                        // The region tests use ds as the row count and dw as the column count,
                        // following the right grid's shape.
                        I = (i >= ds - dw + j && i >= ds - 1 - j && i >= Math.floor(ds / 2.));
                        II = (i <= j && i <= dw - 1 - j && i <= Math.floor((ds - 1) / 2.));
                        III = (i <= ds - dw + j && i >= dw - 1 - j && j >= Math.floor(dw / 2.));
                        IV = (i >= j && i <= ds - 1 - j && j <= Math.floor((dw - 1) / 2.));
                        if (I) {
                            marker = getPoly4(x, y, new double[]{fuxz, 0.75 * fuxz + (IV ? po : 0) * frxz,
                                        0.75 * fuxz + (III ? 0.75 : 1) * frxz, fuxz + frxz},
                                    new double[]{fuyz, 0.75 * fuyz + (IV ? po : 0) * fryz,
                                        0.75 * fuyz + (III ? 0.75 : 1) * fryz, fuyz + fryz});
                            g.setColor(IsoCubeSim.colors[pochmannColors[color][(rotation + 1) % 4]]);
                            g.fill(marker);
                        }
                        if (II) {
                            marker = getPoly4(x, y, new double[]{0, 0.25 * fuxz + (IV ? po : 0) * frxz,
                                        0.25 * fuxz + (III ? 0.75 : 1) * frxz, frxz},
                                    new double[]{0, 0.25 * fuyz + (IV ? po : 0) * fryz,
                                        0.25 * fuyz + (III ? 0.75 : 1) * fryz, fryz});
                            g.setColor(IsoCubeSim.colors[pochmannColors[color][(rotation + 3) % 4]]);
                            g.fill(marker);
                        }
                        if (III) {
                            marker = getPoly4(x, y, new double[]{frxz, (II ? po : 0) * fuxz + 0.75 * frxz,
                                        (I ? 0.75 : 1) * fuxz + 0.75 * frxz, fuxz + frxz},
                                    new double[]{fryz, (II ? po : 0) * fuyz + 0.75 * fryz,
                                        (I ? 0.75 : 1) * fuyz + 0.75 * fryz, fuyz + fryz});
                            g.setColor(IsoCubeSim.colors[pochmannColors[color][(rotation + 2) % 4]]);
                            g.fill(marker);
                        }
                        if (IV) {
                            marker = getPoly4(x, y, new double[]{0, (II ? po : 0) * fuxz + 0.25 * frxz,
                                        (I ? 0.75 : 1) * fuxz + 0.25 * frxz, fuxz},
                                    new double[]{0, (II ? po : 0) * fuyz + 0.25 * fryz,
                                        (I ? 0.75 : 1) * fuyz + 0.25 * fryz, fuyz});
                            g.setColor(IsoCubeSim.colors[pochmannColors[color][rotation]]);
                            g.fill(marker);
                        }
                    }

                    if (IsoCubeSim.noLines) {
                        g.setColor(IsoCubeSim.colors[color]);
                    } else {
                        g.setColor(IsoCubeSim.lineColor);
                    }
                    g.draw(poly);
                }
            }

            // Draws one guide box per shown face, each only if that face is more than two cells in
            // both of its directions. iEnd/iLen, jEnd/jLen and kEnd/kLen give the centre block
            // along the dw, dh and ds axes.
            if (IsoCubeSim.guideLines) {
                int iEnd = (int) Math.floor((dw - 1) / 2.);
                int iLen = (int) Math.floor((4 - (dw % 2)) / 2.);
                int jEnd = (int) Math.floor((dh - 1) / 2.);
                int jLen = (int) Math.floor((4 - (dh % 2)) / 2.);
                int kEnd = (int) Math.floor((ds - 1) / 2.);
                int kLen = (int) Math.floor((4 - (ds % 2)) / 2.);
                g.setColor(IsoCubeSim.guideLineColor);
                g.setStroke(new BasicStroke(3));

                if (ds > 2 && dh > 2) {
                    // The front face's box uses the rf and fu steps.
                    poly = getPoly4(ozx + jEnd * rfxz + kEnd * fuxz, ozy + jEnd * rfyz + kEnd * fuyz,
                            new double[]{0, jLen * rfxz, jLen * rfxz + kLen * fuxz, kLen * fuxz},
                            new double[]{0, jLen * rfyz, jLen * rfyz + kLen * fuyz, kLen * fuyz});
                    g.draw(poly);
                }
                if (dw > 2 && dh > 2) {
                    // The up face's box uses the fr and rf steps.
                    poly = getPoly4(ozx + iEnd * frxz + jEnd * rfxz, ozy + iEnd * fryz + jEnd * rfyz,
                            new double[]{0, iLen * frxz, iLen * frxz + jLen * rfxz, jLen * rfxz},
                            new double[]{0, iLen * fryz, iLen * fryz + jLen * rfyz, jLen * rfyz});
                    g.draw(poly);
                }
                if (dw > 2 && ds > 2) {
                    // The right face's box uses the fu and fr steps.
                    poly = getPoly4(ozx + kEnd * fuxz + iEnd * frxz, ozy + kEnd * fuyz + iEnd * fryz,
                            new double[]{0, kLen * fuxz, kLen * fuxz + iLen * frxz, iLen * frxz},
                            new double[]{0, kLen * fuyz, kLen * fuyz + iLen * fryz, iLen * fryz});
                    g.draw(poly);
                }
            }
        }

        // The stats box sits in the top-left corner and is filled with the background colour, so
        // it hides any stickers beneath it. Only the time line uses labelColor.
        if (!IsoCubeSim.hideStats) {
            g.setStroke(new BasicStroke(1));

            Rectangle2D.Double box = new Rectangle2D.Double(-1, -1, 180, 90);
            g.setColor(IsoCubeSim.bgColor);
            g.fill(box);

            g.setColor(Color.BLACK);
            g.draw(box);
            g.setFont(new Font("Arial", Font.BOLD, 16));
            g.drawString("Cube: " + IsoCubeSim.getEvent(), 10, 20);
            g.setColor(labelColor);
            g.drawString("Time: " + IsoCubeSim.getTime(0), 10, 40);
            g.setColor(Color.BLACK);
            g.drawString("Moves: " + IsoCubeSim.getMoves(), 10, 60);
            g.drawString("Moves/sec: " + IsoCubeSim.getTPS(), 10, 80);
        }

        // A copy of the component's Graphics receives the image and is then disposed, so the
        // Graphics passed in keeps its state.
        Graphics g2 = gr.create();
        g2.drawImage(bufferedImage, 0, 0, this);
        g2.dispose();
    }

    /**
     * Applies a turn given by a slot index (0 front, 1 up or 2 right, resolved through view), a
     * 1-based slice range and an amount from 1 to 3. Negative bounds count from the far side: with
     * depth 5, -1 becomes 5 and -2 becomes 4. A range covering all layers becomes a whole-puzzle
     * rotation that does not raise moveCounter. With addMove set, every turn, rotations included,
     * is appended to moves and then IsoCubeSim.postMoveCheck runs.
     */
    public void move(Move m, boolean addMove) {
        byte face = m.getFace();
        short m1 = m.getMinSlice();
        short m2 = m.getMaxSlice();
        byte type = m.getAmount();
        // The depth comes from the face currently shown in that slot, so slice numbers are
        // relative to the current view.
        int depth = getDepth(view[face]);
        if (m1 < 0) {
            m1 = (short) (m1 + 1 + depth);
        }
        if (m2 < 0) {
            m2 = (short) (m2 + 1 + depth);
        }
        // Only the exact range 1..depth counts as a rotation. On depth 5, slices 1..5 rotate the
        // puzzle, while slices 1..4 turn four layers.
        if (m1 == 1 && m2 == depth) {
            cubeTurn(face, type);
        } else {
            movelet(view[face], type, m1, m2);
            if (addMove) {
                ++IsoCubeSim.moveCounter;
            }
        }
        if (addMove) {
            moves.add(m);
            IsoCubeSim.postMoveCheck();
        }
    }

    /**
     * Rotates the whole puzzle by rewriting view and leaves the sticker arrays untouched. A
     * quarter turn moves one slot's face into another slot and fills the freed slot with the
     * opposite (5 - index) of the displaced face. A half turn replaces two slots with their
     * opposites. Example: face 0 clockwise on {0, 1, 2} gives {0, 5 - 2, 1} = {0, 3, 1}. Slot or
     * amount values outside 1..3 and 0..2 change nothing.
     */
    private void cubeTurn(int face, int type) {
        if (face == 0 && type == 1) {
            int temp = view[2];
            view[2] = view[1];
            view[1] = 5 - temp;
        } else if (face == 0 && type == 2) {
            view[1] = 5 - view[1];
            view[2] = 5 - view[2];
        } else if (face == 0 && type == 3) {
            int temp = view[1];
            view[1] = view[2];
            view[2] = 5 - temp;
        } else if (face == 1 && type == 1) {
            int temp = view[0];
            view[0] = view[2];
            view[2] = 5 - temp;
        } else if (face == 1 && type == 2) {
            view[0] = 5 - view[0];
            view[2] = 5 - view[2];
        } else if (face == 1 && type == 3) {
            int temp = view[2];
            view[2] = view[0];
            view[0] = 5 - temp;
        } else if (face == 2 && type == 1) {
            int temp = view[1];
            view[1] = view[0];
            view[0] = 5 - temp;
        } else if (face == 2 && type == 2) {
            view[1] = 5 - view[1];
            view[0] = 5 - view[0];
        } else if (face == 2 && type == 3) {
            int temp = view[0];
            view[0] = view[1];
            view[1] = 5 - temp;
        }
    }

    /**
     * Adds x quarter turns to one sticker's orientation, where sticker is {face, row, col}, and
     * wraps at 4. Callers pass values from 0 to 4, so results stay within 0..3.
     */
    private void addOrientation(int[] sticker, int x) {
        orientations[sticker[0]][sticker[1]][sticker[2]] = (orientations[sticker[0]][sticker[1]][sticker[2]] + x) % 4;
    }

    /**
     * Turns layers m1..m2 of one stored face by type quarter turns, with layers counted from 1 at
     * that face. For each layer, the ring of stickers on the four side faces is cycled; then
     * turnFace spins the outer faces if the range reaches them. L, D and B turns are rewritten
     * first, so only F, U and R need ring layouts.
     */
    private void movelet(int face, int type, int m1, int m2) {
        int depth, e1Depth, n;
        int f = face;
        // An L, D or B turn becomes a turn of the opposite face with mirrored layers and reversed
        // direction. Example: depth 5, face 3 (L), layers 1..2, type 1 becomes face 2 (R), layers
        // 4..5, type 3.
        if (face > 2) {
            type = 4 - type;
            n = m2;
            m2 = getDepth(f) + 1 - m1;
            m1 = getDepth(f) + 1 - n;
            f = 5 - f;
        }

        depth = getDepth(f);

        // Per-position orientation offsets for each ring, in the order the four ring stickers are
        // listed below. Half turns reuse the same tables, pairing entries 0 with 2 and 1 with 3.
        int[] orientationsF = new int[]{0, 1, 3, 2};
        int[] orientationsU = new int[]{0, 2, 1, 3};
        int[] orientationsR = new int[]{0, 1, 3, 2};

        // i is the 0-based layer index, and each pass moves one full ring.
        for (int i = m1 - 1; i < m2; i++) {
            if (type == TURN_180) {
                // A half turn swaps each ring sticker with its diametric partner. For F, the U and
                // D sides run along getDepth(FACE_R) and the R and L sides along getDepth(FACE_U),
                // so a layer with unequal sides can still turn 180 degrees.
                if (f == FACE_F) {
                    for (int j = 0; j < getDepth(FACE_R); j++) {
                        int[] s1 = new int[]{FACE_U, i, j};
                        int[] s2 = new int[]{FACE_D, j, depth - i - 1};
                        if (IsoCubeSim.supercube) {
                            // Adding each position's offset before the swap and 4 - offset after
                            // it means that a sticker moving from position p to position q gains
                            // offset(p) - offset(q), mod 4.
                            addOrientation(s1, orientationsF[0]);
                            addOrientation(s2, orientationsF[2]);
                        }
                        stickerSwap(s1, s2);
                        if (IsoCubeSim.supercube) {
                            addOrientation(s1, 4 - orientationsF[0]);
                            addOrientation(s2, 4 - orientationsF[2]);
                        }
                    }
                    for (int j = 0; j < getDepth(FACE_U); j++) {
                        int[] s1 = new int[]{FACE_R, j, i};
                        int[] s2 = new int[]{FACE_L, depth - i - 1, j};
                        if (IsoCubeSim.supercube) {
                            addOrientation(s1, orientationsF[1]);
                            addOrientation(s2, orientationsF[3]);
                        }
                        stickerSwap(s1, s2);
                        if (IsoCubeSim.supercube) {
                            addOrientation(s1, 4 - orientationsF[1]);
                            addOrientation(s2, 4 - orientationsF[3]);
                        }
                    }
                } else if (f == FACE_U) {
                    for (int j = 0; j < getDepth(FACE_R); j++) {
                        int[] s1 = new int[]{FACE_F, j, i};
                        int[] s2 = new int[]{FACE_B, depth - i - 1, j};
                        if (IsoCubeSim.supercube) {
                            addOrientation(s1, orientationsU[0]);
                            addOrientation(s2, orientationsU[2]);
                        }
                        stickerSwap(s1, s2);
                        if (IsoCubeSim.supercube) {
                            addOrientation(s1, 4 - orientationsU[0]);
                            addOrientation(s2, 4 - orientationsU[2]);
                        }
                    }
                    for (int j = 0; j < getDepth(FACE_F); j++) {
                        int[] s1 = new int[]{FACE_L, j, depth - i - 1};
                        int[] s2 = new int[]{FACE_R, i, j};
                        if (IsoCubeSim.supercube) {
                            addOrientation(s1, orientationsU[1]);
                            addOrientation(s2, orientationsU[3]);
                        }
                        stickerSwap(s1, s2);
                        if (IsoCubeSim.supercube) {
                            addOrientation(s1, 4 - orientationsU[1]);
                            addOrientation(s2, 4 - orientationsU[3]);
                        }
                    }
                } else if (f == FACE_R) {
                    for (int j = 0; j < getDepth(FACE_U); j++) {
                        int[] s1 = new int[]{FACE_F, i, j};
                        int[] s2 = new int[]{FACE_B, j, depth - i - 1};
                        if (IsoCubeSim.supercube) {
                            addOrientation(s1, orientationsR[0]);
                            addOrientation(s2, orientationsR[2]);
                        }
                        stickerSwap(s1, s2);
                        if (IsoCubeSim.supercube) {
                            addOrientation(s1, 4 - orientationsR[0]);
                            addOrientation(s2, 4 - orientationsR[2]);
                        }
                    }
                    for (int j = 0; j < getDepth(FACE_F); j++) {
                        int[] s1 = new int[]{FACE_U, j, i};
                        int[] s2 = new int[]{FACE_D, depth - i - 1, j};
                        if (IsoCubeSim.supercube) {
                            addOrientation(s1, orientationsR[1]);
                            addOrientation(s2, orientationsR[3]);
                        }
                        stickerSwap(s1, s2);
                        if (IsoCubeSim.supercube) {
                            addOrientation(s1, 4 - orientationsR[1]);
                            addOrientation(s2, 4 - orientationsR[3]);
                        }
                    }
                }
            } else {
                // orientations are shifted into a common frame before cycling and shifted back afterwards
                e1Depth = getDepth((f + 2) % 3);
                // All four sides use e1Depth, the depth of face (f + 2) mod 3: R for an F turn, F
                // for a U turn and U for an R turn. A quarter turn therefore requires the layer's
                // two side lengths to be equal. For each j, s[0..3] form one 4-cycle.
                if (f == FACE_F) {
                    for (int j = 0; j < e1Depth; j++) {
                        // For F layer i, the ring takes row i of U and column i of R, with D and L
                        // read from reflected ends, so that j walks the same way round the ring on
                        // every side.
                        int[][] s = {{FACE_U, i, e1Depth - j - 1}, {FACE_R, j, i},
                                {FACE_D, e1Depth - j - 1, depth - i - 1}, {FACE_L, depth - i - 1, j}};
                        if (IsoCubeSim.supercube) {
                            for (int k = 0; k < 4; k++) {
                                addOrientation(s[k], orientationsF[k]);
                            }
                        }
                        // type sets the cycle direction: 1 moves content s0 to s1 to s2 to s3, 3
                        // runs the reverse, and 2 swaps opposite pairs.
                        stickerSwap(type, s[0], s[1], s[2], s[3]);
                        if (IsoCubeSim.supercube) {
                            for (int k = 0; k < 4; k++) {
                                addOrientation(s[k], 4 - orientationsF[k]);
                            }
                        }
                    }
                } else if (f == FACE_U) {
                    for (int j = 0; j < e1Depth; j++) {
                        int[][] s = {{FACE_F, j, i}, {FACE_L, e1Depth - j - 1, depth - i - 1},
                                {FACE_B, depth - i - 1, j}, {FACE_R, i, e1Depth - j - 1}};
                        if (IsoCubeSim.supercube) {
                            for (int k = 0; k < 4; k++) {
                                addOrientation(s[k], orientationsU[k]);
                            }
                        }
                        stickerSwap(type, s[0], s[1], s[2], s[3]);
                        if (IsoCubeSim.supercube) {
                            for (int k = 0; k < 4; k++) {
                                addOrientation(s[k], 4 - orientationsU[k]);
                            }
                        }
                    }
                } else if (f == FACE_R) {
                    for (int j = 0; j < e1Depth; j++) {
                        int[][] s = {{FACE_F, i, e1Depth - j - 1}, {FACE_U, j, i},
                                {FACE_B, e1Depth - j - 1, depth - i - 1}, {FACE_D, depth - i - 1, j}};
                        if (IsoCubeSim.supercube) {
                            for (int k = 0; k < 4; k++) {
                                addOrientation(s[k], orientationsR[k]);
                            }
                        }
                        stickerSwap(type, s[0], s[1], s[2], s[3]);
                        if (IsoCubeSim.supercube) {
                            for (int k = 0; k < 4; k++) {
                                addOrientation(s[k], 4 - orientationsR[k]);
                            }
                        }
                    }
                }
            }
        }
        // An outer layer also spins a whole face. Layer 1 is next to f itself, and layer depth is
        // next to the opposite face 5 - f, which, seen from its own side, turns the other way (4 -
        // type).
        if (m1 == 1) {
            turnFace(f, type);
        }
        if (m2 == depth) {
            turnFace(5 - f, 4 - type);
        }
    }

    /**
     * Plays a batch of random single-layer turns from solved, applies the mode-specific
     * corrections, takes a snapshot and clears the history. Turns go through move with addMove
     * false, so they are neither counted nor recorded.
     */
    public void scramble() {
        Random rand = new Random();
        // The batch length grows with the longest side: a 3x3x3 gets 3000 + 90 = 3090 turns, and
        // the loop below adds 0 or 1 more.
        int moveTotal = 3000 + 30 * Math.max(IsoCubeSim.x, Math.max(IsoCubeSim.y, IsoCubeSim.z));
        IsoCubeSim.rememberSolved = false;
        int scramble = IsoCubeSim.scramble;
        if (scramble == IsoCubeSim.CENTERS_ONLY_SCRAMBLE) {
            // Centers only falls back to normal when any side is 1, when all sides are under 4, or
            // when two sides are 2.
            if (IsoCubeSim.x == 1 || IsoCubeSim.y == 1 || IsoCubeSim.z == 1 || (IsoCubeSim.x < 4 && IsoCubeSim.y < 4 && IsoCubeSim.z < 4) || (IsoCubeSim.x == 2 && IsoCubeSim.y == 2) || (IsoCubeSim.x == 2 && IsoCubeSim.z == 2) || (IsoCubeSim.y == 2 && IsoCubeSim.z == 2)) {
                scramble = IsoCubeSim.NORMAL_SCRAMBLE;
            }
        }

        // Per-axis tallies of quarter turns mod 4, indexed by the turned layer's distance from the
        // nearer end of its axis. Distances start at 1, so index 0 is never written.
        int[][] offsetsAll = new int[3][];
        offsetsAll[0] = new int[getDepth(view[0]) + 1];
        offsetsAll[1] = new int[getDepth(view[1]) + 1];
        offsetsAll[2] = new int[getDepth(view[2]) + 1];
        // Starting from solved makes the loop test true, so at least one batch runs for any puzzle
        // larger than 1x1x1.
        setToSolved();
        int m1, m2;
        int face, rotationNumber = 1;
        // If a batch happens to leave the puzzle solved, a whole new batch is played on top. A
        // 1x1x1 stays solved under every move, so it gets no batch.
        while (isSolved() && IsoCubeSim.x * IsoCubeSim.y * IsoCubeSim.z > 1) {
            // The three view depths sum to x + y + z, so randAmount picks an axis with probability
            // proportional to its layer count. Example with depths 2, 3 and 4 in view order:
            // values 1..2 give face 0, values 3..5 give face 1 with m1 = randAmount - 2, and
            // values 6..9 give face 2 with m1 = randAmount - 5.
            int totalMoves = moveTotal + rand.nextInt(2);
            for (int i = 0; i < totalMoves; i++) {
                int randAmount = 1 + rand.nextInt(IsoCubeSim.x + IsoCubeSim.y + IsoCubeSim.z);
                if (randAmount > getDepth(view[0]) + getDepth(view[1])) {
                    face = 2;
                    m1 = randAmount - getDepth(view[0]) - getDepth(view[1]);
                } else if (randAmount > getDepth(view[0])) {
                    face = 1;
                    m1 = randAmount - getDepth(view[0]);
                } else {
                    face = 0;
                    m1 = randAmount;
                }
                // The middle layer of an odd depth satisfies 2·m1 - 1 = depth, for example layer 3
                // of 5. The i-- redoes the pick without counting it.
                if ((scramble == IsoCubeSim.EDGES_ONLY_SCRAMBLE || scramble == IsoCubeSim.CENTERS_ONLY_SCRAMBLE)
                        && (2 * m1 - 1) == getDepth(view[face])) {
                    i--;
                    continue;
                } // skip middle slice turns for edges only and centers only scrambles
                else if (stickers[view[face]].length == stickers[view[face]][0].length
                        && (scramble != IsoCubeSim.HALF_TURN_SCRAMBLE)) { //square face
                    // A layer facing a square grid takes 1, 2 or 3 quarter turns, chosen as 1 +
                    // nextInt(3).
                    m2 = m1;
                    rotationNumber = 1 + rand.nextInt(3);
                } else {
                    m2 = m1; // non-square faces and half turn scrambles only get half turns
                    rotationNumber = TURN_180;
                }
                // Only one slice is turned. On an axis of depth 1, move sees the range 1..1 as the
                // whole axis and rotates the view instead.
                move(new Move((byte) rotationNumber, (byte) face, (short) m1, (short) m2, 0), false);
                if (IsoCubeSim.supercube) {
                    // Layer m1 and its mirror depth + 1 - m1 share a tally: with depth 5, layers 2
                    // and 4 both count toward index 2.
                    randAmount = Math.min(m1, getDepth(view[face]) + 1 - m1);
                    offsetsAll[face][randAmount] = (offsetsAll[face][randAmount] + rotationNumber) % 4;
                }
            }
        }
        // For edges only and centers only on a supercube, each nonzero tally is answered with
        // 4 − tally turns before centres or edges are restored.
        if (IsoCubeSim.supercube && (scramble == IsoCubeSim.EDGES_ONLY_SCRAMBLE || scramble == IsoCubeSim.CENTERS_ONLY_SCRAMBLE)) {
            // The correction turns the layer whose number equals the tally index j, counted from
            // the shown side of slot i.
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < offsetsAll[i].length; j++) {
                    if (offsetsAll[i][j] > 0) {
                        move(new Move((byte) (4 - offsetsAll[i][j]), (byte) i, (short) j, (short) j, 0), false);
                    }
                }
            }
        }
        // Edges only puts every non-border sticker back to its home colour, and centers only puts
        // back the border ring, edges and corners.
        if (scramble == IsoCubeSim.EDGES_ONLY_SCRAMBLE) {
            setCentersToSolved();
        } else if (scramble == IsoCubeSim.CENTERS_ONLY_SCRAMBLE) {
            setEdgesToSolved();
        }
        //Copy current cube state into scrambled sticker arrays
        for (int i = 0; i < 6; i++) {
            // The copy is taken after the mode-specific resets, so the snapshot matches the state
            // being shown.
            for (int j = 0; j < stickers[i].length; j++) {
                for (int k = 0; k < stickers[i][j].length; k++) {
                    scrambleStickers[i][j][k] = stickers[i][j][k];
                    if (IsoCubeSim.supercube) {
                        scrambleOrientations[i][j][k] = orientations[i][j][k];
                    }
                }
            }
        }
        // Clearing the list after the snapshot means recorded moves start from the scrambled
        // state.
        moves.clear();
    }

    /**
     * Rotates the stickers inside one face grid by type quarter turns. A non-square grid accepts
     * only half turns; any other amount returns with the grid and its orientations unchanged.
     */
    private void turnFace(int face, int type) {
        if (stickers[face].length != stickers[face][0].length && type != TURN_180) {
            return;
        }

        if (type == TURN_180) {
            // A half turn is a point reflection: cell (row, col) trades places with (width - 1 -
            // row, height - 1 - col). The loop covers the first width/2 rows. For an odd width,
            // the middle row is reversed separately and its centre cell stays put. Example, 3 by
            // 5: row 0 swaps with row 2, then row 1 swaps columns 0 and 4 and columns 1 and 3.
            int width = stickers[face].length;
            int height = stickers[face][0].length;
            for (int row = 0; row < width / 2; row++) {
                for (int col = 0; col < height; col++) {
                    int[] n1 = {face, row, col};
                    int[] n2 = {face, width - row - 1, height - col - 1};
                    stickerSwap(n1, n2);
                }
            }
            if (width % 2 == 1) {
                for (int col = 0; col < height / 2; col++) {
                    int[] n1 = {face, width / 2, col};
                    int[] n2 = {face, width / 2, height - col - 1};
                    stickerSwap(n1, n2);
                }
            }
        } else {
            int dim = stickers[face].length;
            // A quarter turn starts one 4-cycle from each cell of a quadrant that is dim/2 rows by
            // dim/2 + dim%2 columns, which reaches every cycle exactly once. The centre of an odd
            // grid is not moved. Example, dim 3: starting cells (0,0) and (0,1) cycle the eight
            // outer cells.
            for (int row = 0; row < dim / 2; row++) {
                for (int col = 0; col < dim / 2 + dim % 2; col++) {
                    int[] n1 = {face, row, col};
                    int[] n2 = {face, dim - col - 1, row};
                    int[] n3 = {face, dim - row - 1, dim - col - 1};
                    int[] n4 = {face, col, dim - row - 1};

                    // The amount is passed as 4 - type, so type 1 runs stickerSwap's type-3
                    // direction: content moves from n2 to n1, n3 to n2, n4 to n3 and n1 to n4.
                    stickerSwap(4 - type, n1, n2, n3, n4);
                }
            }
        }
        // Every sticker of the turned face, the centre included, gains type quarter turns; a half
        // turn on a non-square face adds 2.
        if (IsoCubeSim.supercube) {
            for (int i = 0; i < stickers[face].length; i++) {
                for (int j = 0; j < stickers[face][0].length; j++) {
                    orientations[face][i][j] = (orientations[face][i][j] + type) % 4;
                }
            }
        }
    }

    /**
     * Returns true when each face is a single colour and, on a supercube, a single orientation,
     * checked against the face's [0][0] cell. It does not require face f to hold colour f, and it
     * scans every cell even after a mismatch is found.
     */
    public boolean isSolved() {
        boolean solved = true;
        for (int face = 0; face < 6; face++) {
            for (int row = 0; row < stickers[face].length; row++) {
                for (int col = 0; col < stickers[face][0].length; col++) {
                    if (!((row == 0) & (col == 0))) {
                        if (stickers[face][row][col] != stickers[face][0][0]) {
                            solved = false;
                        }
                        if (IsoCubeSim.supercube && orientations[face][row][col] != orientations[face][0][0]) {
                            solved = false;
                        }
                    }
                }
            }
        }
        return solved;
    }

    /**
     * Cycles four stickers and, on a supercube, their orientations. Type 1 moves content n1 to n2
     * to n3 to n4 to n1. Type 2 swaps n1 with n3 and n2 with n4. Type 3 moves content n2 to n1, n3
     * to n2, n4 to n3 and n1 to n4. Any other value changes nothing. The four positions are
     * expected to be distinct.
     */
    private void stickerSwap(int rotationType, int[] n1, int[] n2, int[] n3, int[] n4) {
        int temp, tempO;
        if (rotationType == 1) {
            temp = stickers[n1[0]][n1[1]][n1[2]];
            stickers[n1[0]][n1[1]][n1[2]] = stickers[n4[0]][n4[1]][n4[2]];
            stickers[n4[0]][n4[1]][n4[2]] = stickers[n3[0]][n3[1]][n3[2]];
            stickers[n3[0]][n3[1]][n3[2]] = stickers[n2[0]][n2[1]][n2[2]];
            stickers[n2[0]][n2[1]][n2[2]] = temp;
            if (IsoCubeSim.supercube) {
                tempO = orientations[n1[0]][n1[1]][n1[2]];
                orientations[n1[0]][n1[1]][n1[2]] = orientations[n4[0]][n4[1]][n4[2]];
                orientations[n4[0]][n4[1]][n4[2]] = orientations[n3[0]][n3[1]][n3[2]];
                orientations[n3[0]][n3[1]][n3[2]] = orientations[n2[0]][n2[1]][n2[2]];
                orientations[n2[0]][n2[1]][n2[2]] = tempO;
            }
        } else if (rotationType == 2) {
            temp = stickers[n1[0]][n1[1]][n1[2]];
            stickers[n1[0]][n1[1]][n1[2]] = stickers[n3[0]][n3[1]][n3[2]];
            stickers[n3[0]][n3[1]][n3[2]] = temp;
            temp = stickers[n2[0]][n2[1]][n2[2]];
            stickers[n2[0]][n2[1]][n2[2]] = stickers[n4[0]][n4[1]][n4[2]];
            stickers[n4[0]][n4[1]][n4[2]] = temp;
            if (IsoCubeSim.supercube) {
                tempO = orientations[n1[0]][n1[1]][n1[2]];
                orientations[n1[0]][n1[1]][n1[2]] = orientations[n3[0]][n3[1]][n3[2]];
                orientations[n3[0]][n3[1]][n3[2]] = tempO;
                tempO = orientations[n2[0]][n2[1]][n2[2]];
                orientations[n2[0]][n2[1]][n2[2]] = orientations[n4[0]][n4[1]][n4[2]];
                orientations[n4[0]][n4[1]][n4[2]] = tempO;
            }
        } else if (rotationType == 3) {
            temp = stickers[n1[0]][n1[1]][n1[2]];
            stickers[n1[0]][n1[1]][n1[2]] = stickers[n2[0]][n2[1]][n2[2]];
            stickers[n2[0]][n2[1]][n2[2]] = stickers[n3[0]][n3[1]][n3[2]];
            stickers[n3[0]][n3[1]][n3[2]] = stickers[n4[0]][n4[1]][n4[2]];
            stickers[n4[0]][n4[1]][n4[2]] = temp;
            if (IsoCubeSim.supercube) {
                tempO = orientations[n1[0]][n1[1]][n1[2]];
                orientations[n1[0]][n1[1]][n1[2]] = orientations[n2[0]][n2[1]][n2[2]];
                orientations[n2[0]][n2[1]][n2[2]] = orientations[n3[0]][n3[1]][n3[2]];
                orientations[n3[0]][n3[1]][n3[2]] = orientations[n4[0]][n4[1]][n4[2]];
                orientations[n4[0]][n4[1]][n4[2]] = tempO;
            }
        }
    }

    /**
     * Swaps two stickers and, on a supercube, their orientations; half-turn rings and turnFace's
     * half turns use it.
     */
    private void stickerSwap(int[] n1, int[] n2) {
        int temp;
        temp = stickers[n1[0]][n1[1]][n1[2]];
        stickers[n1[0]][n1[1]][n1[2]] = stickers[n2[0]][n2[1]][n2[2]];
        stickers[n2[0]][n2[1]][n2[2]] = temp;
        if (IsoCubeSim.supercube) {
            temp = orientations[n1[0]][n1[1]][n1[2]];
            orientations[n1[0]][n1[1]][n1[2]] = orientations[n2[0]][n2[1]][n2[2]];
            orientations[n2[0]][n2[1]][n2[2]] = temp;
        }
    }

    /**
     * Sets the colour of the time line in the stats box; it is used from the next paint.
     */
    public void setLabelColor(Color newCol) {
        labelColor = newCol;
    }

    /**
     * Has the same effect as setCubePuzzle: true gives each axis its own cell size, false gives
     * all axes one shared size, from the next paint.
     */
    public void changeViewType(boolean cubePuzzle) {
        this.cubePuzzle = cubePuzzle;
    }

    /**
     * Returns the number of layers behind a face, which is the puzzle size along the axis the face
     * does not span: x + y + z minus the face's two grid dimensions. Example, 2x3x4: face 1 is 2
     * by 4, giving 9 - 6 = 3, which is y.
     */
    public int getDepth(int face) {
        return IsoCubeSim.x + IsoCubeSim.y + IsoCubeSim.z - (stickers[face].length + stickers[face][0].length);
    }


    public void setCubePuzzle(boolean cubePuzzle) {
        this.cubePuzzle = cubePuzzle;
    }


    public boolean isCubePuzzle() {
        return cubePuzzle;
    }

    /**
     * Builds a quadrilateral from a base point and four offsets, rounding each corner to whole
     * pixels. The offsets are listed in order round the edge so the shape does not cross itself.
     */
    private Polygon getPoly4(double x, double y, double[] xPoints, double[] yPoints) {
        return new Polygon(new int[]{(int) Math.round(x + xPoints[0]), (int) Math.round(x + xPoints[1]), (int) Math.round(x + xPoints[2]), (int) Math.round(x + xPoints[3])}, new int[]{(int) Math.round(y + yPoints[0]), (int) Math.round(y + yPoints[1]), (int) Math.round(y + yPoints[2]), (int) Math.round(y + yPoints[3])}, 4);
    }

    /**
     * Builds a triangle from a base point and three offsets, rounding each corner to whole pixels.
     */
    private Polygon getPoly3(double x, double y, double[] xPoints, double[] yPoints) {
        return new Polygon(new int[]{(int) Math.round(x + xPoints[0]), (int) Math.round(x + xPoints[1]), (int) Math.round(x + xPoints[2])}, new int[]{(int) Math.round(y + yPoints[0]), (int) Math.round(y + yPoints[1]), (int) Math.round(y + yPoints[2])}, 3);
    }

    /**
     * Builds a two-point polygon from (x, y) to (xpos, ypos), both rounded to whole pixels.
     */
    private Polygon getPoly2(double x, double y, double xpos, double ypos) {
        return new Polygon(new int[]{(int) Math.round(x), (int) Math.round(xpos)}, new int[]{(int) Math.round(y), (int) Math.round(ypos)}, 2);
    }

    /**
     * Raises zoomFactor by n and rescales the pan about the frame's centre by 1.25^n. Example:
     * with frameWidth 800, zoomViewX 0 and n 1, zoomViewX becomes 400·1.25 - 400 = 100. In
     * paintComponent the origin shift is then 100 + 400 - 400·1.25 = 0 when the component is 800
     * wide, so the centre point stays fixed.
     */
    public void zoomIn(double n) {
        zoomFactor += n;
        zoomViewX = (zoomViewX + IsoCubeSim.frameWidth / 2.0) * (Math.pow(1 + 0.25, n)) - IsoCubeSim.frameWidth / 2.0;
        zoomViewY = (zoomViewY + IsoCubeSim.frameHeight / 2.0) * (Math.pow(1 + 0.25, n)) - IsoCubeSim.frameHeight / 2.0;
    }

    /**
     * Reverses zoomIn: 0.8 is exactly 1/1.25, so zoomOut(n) after zoomIn(n) restores both
     * zoomFactor and the pan.
     */
    public void zoomOut(double n) {
        zoomFactor -= n;
        zoomViewX = (zoomViewX + IsoCubeSim.frameWidth / 2.0) * (Math.pow(1 - 0.20, n)) - IsoCubeSim.frameWidth / 2.0;
        zoomViewY = (zoomViewY + IsoCubeSim.frameHeight / 2.0) * (Math.pow(1 - 0.20, n)) - IsoCubeSim.frameHeight / 2.0;
    }

    public Color labelColor = Color.BLACK;
    /**
     * Starts false, so cells share one size until setCubePuzzle or changeViewType changes it.
     */
    private boolean cubePuzzle = false;
    /**
     * The stored face index shown in each slot: front, up, right. Whole-puzzle rotations rewrite
     * only this array; entries stay within 0..5, and the three entries always lie on different
     * axes.
     */
    public int[] view = {0, 1, 2};
    /**
     * Turns applied with addMove set since the last scramble or initialize, rotations included.
     */
    public ArrayList<Move> moves;
    /**
     * zoomFactor is the exponent of the 1.25 scale, and zoomViewX and zoomViewY hold the pan;
     * zoomIn and zoomOut update them, and paintComponent reads them.
     */
    public double zoomViewX, zoomViewY, zoomFactor;
    /**
     * These turn amounts are what move, movelet, turnFace and stickerSwap compare against.
     */
    public static final int CLOCKWISE = 1;
    public static final int TURN_180 = 2;
    public static final int COUNTER = 3;
    /**
     * Stored face indices; the indices of opposite faces sum to 5.
     */
    public static final int FACE_F = 0;
    public static final int FACE_U = 1;
    public static final int FACE_R = 2;
    public static final int FACE_L = 3;
    public static final int FACE_D = 4;
    public static final int FACE_B = 5;
    /**
     * Row c lists the four face indices other than c and its opposite 5 - c. The Pochmann strips
     * pick an entry from the sticker colour's row by region and orientation.
     */
    public static final int[][] pochmannColors = new int[][]{
        {1, 3, 4, 2},
        {2, 5, 3, 0},
        {0, 4, 5, 1},
        {5, 4, 0, 1},
        {3, 5, 2, 0},
        {4, 3, 1, 2}
    };
    public static final double pochmannRatio = 0.25;
}
