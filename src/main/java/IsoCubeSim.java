import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;

import javax.imageio.ImageIO;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.filechooser.FileNameExtensionFilter;

public class IsoCubeSim {
	
	//solve statistics
	public static Stopwatch mainTimer, solveTimer;
	public static double recentRecord = 0;
	public static int moveCounter = 0;
	
	public static Color[] colors;
	public static Color bgColor, lineColor, guideLineColor;
	
	//cube size
	public static int x = 3;//right
	public static int y = 3;//up
	public static int z = 3;//front
	
	public static int originalX = 3;//size chosen by the user, x may differ during a relay
	public static int originalY = 3;//size chosen by the user, y may differ during a relay
	public static int originalZ = 3;//size chosen by the user, z may differ during a relay
	
	//key and other state variables
	public static boolean shift = false;
	public static boolean ctrl = false;
	
	//stuff for Stats
	public static boolean startOK = false;
	public static boolean finishOK = false;
	public static boolean rememberSolved = false;//was cube solved in the last turn (check for solved)
	
	//changeable graphical stuff
	public static boolean thickLines = false; //normal or thick
	public static boolean noLines = false;
	public static boolean guideLines = false; //draws guideLines on the front layer to indicate the center
	public static boolean swapShiftCtrl = false; //false: shift=half turn, ctrl=rotation
	public static boolean multislice = false;
	public static boolean realtimeTimer = true; //false: the stats box is not repainted on every timer tick
	public static boolean viewFOnly = false; //view F only (1)
	public static boolean supercube = false; //supercube mode (center orientations matter)
	public static boolean arrowStickers = false; //in supercube mode, whether to draw arrow stickers or standard stickers
	public static boolean solveDone = false;//solve finished, label shown in green
	public static boolean hideStats = false;//hide Stats box
	
	public static CubeComponent component;
	
	public static long extraTime = 0; //additional time to access when loading saved solve
	public static long extraMainTime = 0; //additional time for Stats
	public static long lastSplit = 0; //last relay split time
	public static long cumMoves = 0;
	public static long cumClicks = 0;
	public static long cumCanceled = 0;
	/**
	 * cumTime is the total solve time at the end of the last finished relay part. The other cum
	 * fields total the moves, clicks, cancelled moves and pieces of finished parts.
	 */
	public static long cumTime = 0;
	public static long cumPieces = 0;
	
	public static Queue<String> queuedCubes;//cube sizes of cubes to be solved, used in Relay mode
	
	public static boolean loadedSettings = false;//settings loaded, so they may be saved on resize

	public static javax.swing.Timer paintTimer;
	
	public final static String PARTIAL_SOLVE = "_partial_solve.ics";//filename used to store partial solve when window is closed

	public static JFrame frame;

	public static int scramble;//scramble mode (normal, half turn, edges only, centers only, relay, or everything relay)
	public static final int NORMAL_SCRAMBLE=1, HALF_TURN_SCRAMBLE=2, EDGES_ONLY_SCRAMBLE=3, CENTERS_ONLY_SCRAMBLE=4, RELAY_SCRAMBLE=5, EVERYTHING_RELAY_SCRAMBLE=6;
	
	public static int frameWidth = 1000;
	public static int frameHeight = 750;
	public static int xCenter = frameWidth/2;
	public static int yCenter = frameHeight/2-20;

	/*
	 * Main
	 */
	public static void main(String[] args) {
		//initialize variables
		scramble = NORMAL_SCRAMBLE;
		mainTimer = new Stopwatch();
		solveTimer = new Stopwatch();
		
		extraTime = 0;
		extraMainTime = 0;
		moveCounter = 0;
		
		rememberSolved = true;
		
		colors = new Color[6];
		colors[0] = Color.GREEN;
		colors[1] = Color.WHITE;
		colors[2] = new Color(240,0,0);
		colors[3] = new Color(255,140,0);
		colors[4] = new Color(255,255,0);
		colors[5] = Color.BLUE;
		bgColor = new Color(255,228,196);//background color
		lineColor = Color.BLACK;//line color
		guideLineColor = new Color(255,0,255);//guide line color
		
		//set the fields
		frame = new JFrame();
		frame.setSize(frameWidth,frameHeight);
		frame.setTitle("IsoCubeSim v4.0");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// The partial file is written only for an unsolved, running, properly started
				// solve. Otherwise a leftover file is removed so the next launch does not reload
				// it.
				if (!component.isSolved() && solveTimer.isRunning() &&
					finishOK && startOK) {
					saveSolve(false);//try to save the solve automatically on close
				} else {
					File file = new File(PARTIAL_SOLVE);
					if (file.exists()) {
						file.delete();//delete the file if nothing is open
					}
				}
            }
        });
		
		//get and add the cube, and set key, mouse, component, and timer listeners
		component = new CubeComponent();
		frame.add(component);
		class TimerListener implements ActionListener{
			CubeComponent theComponent;
			public TimerListener(CubeComponent aComponent){
				theComponent = aComponent;
			}
			public void actionPerformed(ActionEvent e){
				if (mainTimer.isRunning()) {
					// Keeps the green finished color off while a new solve is being timed.
					setSolveDone(false);//remove green color from timer
				}
				if (realtimeTimer && !hideStats) {
					component.paintImmediately(0,0,180,90);//repaint only the stats box
				}
			}
		}
		TimerListener timerListener = new TimerListener(component);
		// 1000/30 is integer division, giving a 33 ms period.
		paintTimer = new javax.swing.Timer(1000/30,timerListener);//30 times/sec
		paintTimer.start();

        CubeKeyListener keyListener = new CubeKeyListener(component);
        CubeMouseListener mouseListener = new CubeMouseListener(component);
        CubeMouseWheelListener mouseWheelListener = new CubeMouseWheelListener(component);
        CubeComponentListener componentListener = new CubeComponentListener(component);
        frame.addKeyListener(keyListener);
        component.addMouseListener(mouseListener);
        component.addMouseWheelListener(mouseWheelListener);
        frame.addComponentListener(componentListener);

        queuedCubes = new LinkedList<String>();

		//get cube sizes and menu time
		changeSize(3,3,3);
		// Menus must exist before loadSettings, which finds items by menu and item position.
		getMenus(frame);
		
		//show the cube and settings
		loadSettings();
		// resized() saves settings only once this flag is set. That way startup size changes
		// before loading cannot overwrite settings.txt with defaults.
		loadedSettings = true;
		resetCube(true);
		// Shown only now, so no paint reads the supercube orientation arrays before they exist.
		frame.setVisible(true);
		saveSettings();//generate a settings file if it doesn't already exist
		//load partial solve, if exists
		if ((new File(PARTIAL_SOLVE)).exists()) {
			loadSolve(false);//load the partially completed solve, if exists
		}
	}
	
	/*
	 * Post-Move Checks
	 */
	public static void postMoveCheck() {
		//first move away from a solved state starts the move count
		if (rememberSolved && !component.isSolved() && !startOK) {
			// The move that leaves a solved cube before a solve has started becomes move 1,
			// dropping the earlier count.
			moveCounter = 1;
		}
		//if the cube is solved on this last move...
		if (component.isSolved()) {
			// This logging runs before the next relay cube replaces x, y, z, so the size and piece
			// count describe the cube just solved.
			if (mainTimer.isRunning() && (scramble == RELAY_SCRAMBLE || scramble == EVERYTHING_RELAY_SCRAMBLE)) {
				//log this result to file
				long currentMoves = moveCounter - cumMoves;
				// Time of this part is the total solve time minus the total at the end of the
				// previous part.
				long currentTime = solveTimer.getTime() + extraTime - cumTime;
				double currentTPS = currentTime == 0 ? Double.POSITIVE_INFINITY : ((Math.round(currentMoves * 100000 / currentTime)) / 100.0);
				appendToFile("solve.log", getCurrentDate() + ": " + getEvent() + " (" +
					x + " x " + y + " x " + z + " part) in " + getTime(-cumTime) + 
					" (" + currentMoves + " moves at " + 
					currentTPS + " TPS)");
				
				//generate stats information, then print that to file, then store cumulative variables
				Map<String,String> map = computeStatistics(-lastSplit);
				StringBuilder s = new StringBuilder();
				s.append(map.get("reconstruction")).append("\r\n");
				s.append("Clicks: " + map.get("clickCnt") + " at " + map.get("clickTPS")+ " CPS").append("\r\n");
				s.append("Moves with cancellations: " + map.get("canceledCnt") + " at " + map.get("cancelTPS") + " TPS").append("\r\n");
				s.append("Pieces: " + map.get("pieceCnt") + " (" + 
					Double.toString(Math.round(currentTime / Long.parseLong(map.get("pieceCnt")) / 10.0) / 100.0) + " seconds/piece, " +
					Double.toString(Math.round(currentMoves * 100 / Long.parseLong(map.get("pieceCnt"))) / 100.0) + " moves/piece)").append("\r\n");
				appendToFile("solve.log", s.toString());
				
				//accumulate new cumulative values
				cumMoves += currentMoves;
				cumClicks += Long.parseLong(map.get("clickCnt"));
				cumCanceled += Long.parseLong(map.get("canceledCnt"));
				// cumTime is set to the total rather than incremented, because currentTime was
				// measured against the old total.
				cumTime = solveTimer.getTime() + extraTime;
				cumPieces += Long.parseLong(map.get("pieceCnt"));
			}
			if (mainTimer.isRunning() && (scramble == RELAY_SCRAMBLE || scramble == EVERYTHING_RELAY_SCRAMBLE)
				&& !queuedCubes.isEmpty()) {
				// The timers keep running across relay parts. lastSplit marks where the next part
				// starts and equals cumTime here.
				lastSplit = solveTimer.getTime() + extraTime;//last split time
				//set up a new cube
				String cubeString = queuedCubes.remove();
				String[] dims = cubeString.split("x",0);
				x = Integer.parseInt(dims[0]);
				y = Integer.parseInt(dims[1]);
				z = Integer.parseInt(dims[2]);
				component.initialize();
				component.scramble();
				component.repaint();
			} else {
				// Reached for a normal solve, or for the last relay part after its own log above.
				if (mainTimer.isRunning()) {
					//log this result to file
					if (finishOK && startOK) {
						setSolveDone(true);
						appendToFile("solve.log", getCurrentDate() + ": " + getEvent() + " in " + 
							getTime(0) + " (" + 
							getMoves() + " moves at " + 
							getTPS() + " TPS)");
						//print stats, if not in relay mode
						if (!(scramble == RELAY_SCRAMBLE || scramble == EVERYTHING_RELAY_SCRAMBLE)) {
							Map<String,String> map = computeStatistics(0);
							StringBuilder s = new StringBuilder();
							s.append(map.get("reconstruction")).append("\r\n");
							s.append("Clicks: " + map.get("clickCnt") + " at " + map.get("clickTPS") + " CPS").append("\r\n");
							s.append("Moves with cancellations: " + map.get("canceledCnt") + " at " + map.get("cancelTPS") + " TPS").append("\r\n");
							s.append("Pieces: " + map.get("pieceCnt") + " (" + 
								map.get("secPerPiece") + " seconds/piece, " +
								map.get("movesPerPiece") + " moves/piece)").append("\r\n");
							appendToFile("solve.log", s.toString());
						} else {
							//print cumulative stats for Relay modes
							computeStatistics(0);
							StringBuilder s = new StringBuilder();
							long currentTime = solveTimer.getTime() + extraTime;
							s.append("Clicks: " + cumClicks + " at " + Double.toString(currentTime == 0 ? Double.POSITIVE_INFINITY : Math.round(cumClicks * 100000 / currentTime) / 100.0) + " CPS").append("\r\n");
							s.append("Moves with cancellations: " + cumCanceled + " at " + Double.toString(currentTime == 0 ? Double.POSITIVE_INFINITY : Math.round(cumCanceled * 100000 / currentTime) / 100.0) + " TPS").append("\r\n");
							s.append("Pieces: " + cumPieces + " (" + 
								Double.toString(Math.round(currentTime / cumPieces / 10.0) / 100.0) + " seconds/piece, " +
								Double.toString(Math.round(moveCounter * 100 / cumPieces) / 100.0) + " moves/piece)").append("\r\n");
							appendToFile("solve.log", s.toString());
						}
					} else {
						setSolveDone(false);
					}
					// A new solve needs startOK set again before it is logged.
					startOK = false;
					component.repaint();
				}
				//stop timers
				mainTimer.stop();
				solveTimer.stop();
			}
		}
		//record that cube was solved during this turn for next turn
		rememberSolved = component.isSolved();
	}
	
	/**
	 * Counts the pieces on the surface: the full box minus the hidden inner box. Example: 3x3x3
	 * gives 27 - 1 = 26, minus 6 fixed centers = 20. Likewise 2x2x2 gives 8 - 0 = 8, 1x3x4 gives
	 * 3*4 = 12, and 1x1x5 gives 5.
	 */
	public static long getPieceCount(int x, int y, int z) {
		long toReturn = 0;
		int min = Math.min(x,Math.min(y,z));
		int max = Math.max(x,Math.max(y,z));
		int mid = x+y+z-min-max;
		if (min == 1 && mid == 1) {
			toReturn = max;
		} else if (min == 1) {
			toReturn = mid*max;
		} else {
			toReturn = (min*mid*max) - ((min-2)*(mid-2)*(max-2));
		}
		//fixed face centers do not count on odd cubes, unless in supercube mode
		if (!supercube && min == mid && mid == max && min % 2 == 1) {
			toReturn -= 6;
		}
		return toReturn;
	}
	
	public static String moveToString(Move m) {
		int amt = m.getAmount()%4;
		String suffix = "";
		String invertedSuffix = "";
		if (amt == 1) {
			suffix = "";
		} else if (amt == 2) {
			suffix = "2";
		} else {
			//W.C.A. notation
			suffix = "'";
		}
		//the inverted suffix is used for moves named from the opposite side
		if (amt == 1) {
			invertedSuffix = "'";
		} else if (amt == 2) {
			invertedSuffix = "2";
		} else {
			invertedSuffix = "";
		}
		
		if (m.getMinSlice() == 1 && m.getMaxSlice() == -1) {
			//rotation
			String finalMoveString = "?";
			if (m.getFace() == 0) {
				finalMoveString = "z";
			} else if (m.getFace() == 1) {
				finalMoveString = "y";
			} else {
				finalMoveString = "x";
			}
			return finalMoveString + suffix;
		} else if (m.getMinSlice() == 2 && m.getMaxSlice() == 2 && x == 3 && y == 3 && z == 3) {
			//middle slice turn
			String finalMoveString = "?";
			if (m.getFace() == 0) {
				finalMoveString = "S";
			} else if (m.getFace() == 1) {
				finalMoveString = "E";
			} else {
				finalMoveString = "M";
			}
			if (m.getFace() == 0) {
				return finalMoveString + suffix;
			} else {
				return finalMoveString + invertedSuffix;
			}
		} else if (m.getMinSlice() == 1 && m.getMaxSlice() > 1) {
			//wide turn from the front
			String finalMoveString = "?";
			if (m.getFace() == 0) {
				finalMoveString = "f";
			} else if (m.getFace() == 1) {
				finalMoveString = "u";
			} else {
				finalMoveString = "r";
			}
			return (m.getMaxSlice()-m.getMinSlice()) + 1 + finalMoveString + suffix;
		} else if (m.getMaxSlice() == -1 && m.getMinSlice() != -1) {
			//clockwise rotation of several layers from the back
			//W.C.A. notation
			String finalMoveString = "?";
			if (m.getFace() == 0) {
				finalMoveString = "b";
			} else if (m.getFace() == 1) {
				finalMoveString = "d";
			} else {
				finalMoveString = "l";
			}
			return (m.getMaxSlice()-m.getMinSlice()) + 1 + finalMoveString + invertedSuffix;
		} else if (m.getMinSlice() == -1 && m.getMaxSlice() == -1) {
			//back face turn
			//W.C.A. notation
			String finalMoveString = "?";
			if (m.getFace() == 0) {
				finalMoveString = "B";
			} else if (m.getFace() == 1) {
				finalMoveString = "D";
			} else {
				finalMoveString = "L";
			}
			return finalMoveString + invertedSuffix;
		} else if (m.getMinSlice() == 1 && m.getMaxSlice() == 1) {
			//front face turn
			String finalMoveString = "?";
			if (m.getFace() == 0) {
				finalMoveString = "F";
			} else if (m.getFace() == 1) {
				finalMoveString = "U";
			} else {
				finalMoveString = "R";
			}
			return finalMoveString + suffix;
		} else if (m.getMinSlice() == m.getMaxSlice()) {
			//other slice turn
			String finalMoveString = "?";
			if (m.getFace() == 0) {
				finalMoveString = "F";
			} else if (m.getFace() == 1) {
				finalMoveString = "U";
			} else {
				finalMoveString = "R";
			}
			return m.getMaxSlice() + finalMoveString + suffix;
		} else {
			//unrecognized move
			return "?(" + m.getFace() + "," + m.getAmount() + "," + m.getMinSlice() + "," + m.getMaxSlice() + ")";
		}
	}
	
	/**
	 * Merges move ind into the first earlier move in list with the same axis and slice range, and
	 * otherwise appends ind. Amounts are packed so they can be undone later. The surviving move
	 * becomes its original amount times 4 plus the combined quarter turns. The absorbed move
	 * becomes its original times 4, so its remainder mod 4 is zero. Example: R (1) then R (1)
	 * gives 1*4+2 = 6, read as R2, and 4, read as cancelled. computeStatistics divides both by 4
	 * afterwards to get 1 and 1 back.
	 */
	private static void addMoveToAxis(ArrayList<Integer> list, int ind) {
		Move m = component.moves.get(ind);
		boolean moveAdded = false;
		//look for another move -- at the same axis -- that's previously made, to be combined with this one
		for (int j=0; j<list.size(); j++) {
			Move m2 = component.moves.get(list.get(j));
			if (m2.getMinSlice() == m.getMinSlice() && m2.getMaxSlice() == m.getMaxSlice() && m2.getFace() == m.getFace()) {
				//same axis, so this move and the other move can be combined
				//add amounts and redirect move
				int origAmt1 = m.getAmount() % 4;
				int amt1 = m.getAmount();
				if (amt1 >= 4) {
					amt1 /= 4;
				}
				int origAmt2 = m2.getAmount() % 4;
				int amt2 = m2.getAmount();
				if (amt2 >= 4) {
					amt2 /= 4;
				}
				int newOrigAmt = (origAmt1 + origAmt2) % 4;
				// With originals from 1 to 3 the packed value is at most 3*4+3 = 15, which fits in
				// a byte.
				m2.setAmount((byte)(amt2 * 4 + newOrigAmt));
				m.setAmount((byte)(amt1 * 4));
				moveAdded = true;
				break;
			}
		}
		if (!moveAdded) {
			list.add(ind);
		}
	}
	/**
	 * This method figures out such stats as number of clicks and number of moves in the current solve, and used for stats storage.
 	 *
	 */ 
	public static Map<String,String> computeStatistics(long timeAdjust) {//in milliseconds
		Map<String,String> map = new HashMap<String,String>();
		// lastFace holds the axis (0, 1 or 2) of the current group. The value -1 forces the first
		// move to open a group.
		byte lastFace = -1;
		int clicks = 0;
		int moves = 0;
		int canceled = 0;
		ArrayList<Integer> axisSortedMoves = new ArrayList<Integer>();
		StringBuilder s = new StringBuilder();
		for (int i=0; i<component.moves.size(); i++) {
			//first, tally up the moves and clicks
			Move m = component.moves.get(i);
			// Min slice 1 with max slice -1 is a whole-cube rotation. Rotations are not counted as
			// moves or in the cancelled total.
			if (!(m.getMinSlice() == 1 && m.getMaxSlice() == -1)) {
				moves++;
			}
			if (moves >= 1 || cumPieces > 0) {//allow clicks before move, but not in the first solve if not starting mid-relay
				clicks++;
			}
			
			s.append(moveToString(m) + " ");
			// canceled ends as the number of non-rotation moves left after merging consecutive
			// turns of the same layers on one axis. Example: in R U U', R the U and U' merge to 0
			// and that group empties. The first R is then pulled back and merged with the last R
			// into R2, so the count is 1.
			if (m.getAmount()%4 != 0) {//accounting for cancellations: skip if whole move was canceled
				//if we are moving to another face, we can do all kinds of things
				if (m.getFace() != lastFace) {
					//so we finish the axisSortedMoves, first
					boolean wholeFaceTurning = true;
					for (int j=0; j<axisSortedMoves.size(); j++) {
						Move m2 = component.moves.get(axisSortedMoves.get(j));
						if (m2.getAmount()%4 != 0) {
							wholeFaceTurning = false;
							if (!(m2.getMinSlice() == 1 && m2.getMaxSlice() == -1)) {
								canceled++;
							}
						}
					}
					axisSortedMoves.clear();
					//ignore all else, now can only proceed to make next axisSortedMoves
					lastFace = m.getFace();
					//if the previous axis canceled out completely, regroup the earlier moves on the new axis
					if (wholeFaceTurning) {
						// Earlier moves were already counted when their group was flushed. Each
						// non-rotation move pulled back is subtracted once here and counted again
						// at the next flush. The scan stops at the first surviving move on another
						// axis.
						for (int j=i-1; j>=0; j--) {
							if (component.moves.get(j).getAmount()%4 == 0) {continue;}
							if (component.moves.get(j).getFace() == lastFace) {
								addMoveToAxis(axisSortedMoves,j);
							} else {
								break;
							}
							if (component.moves.get(j).getMinSlice() == 1 &&
								component.moves.get(j).getMaxSlice() == -1) {
								continue;
							} else {
								canceled--;
							}
						}
					}
				}
				//as long as the move was not null, can just add it back to the axisSortedMoves because same axis or not a right turn
				addMoveToAxis(axisSortedMoves,i);
			}
		}
		//we finish the axisSortedMoves, now
		for (int j=0; j<axisSortedMoves.size(); j++) {
			Move m2 = component.moves.get(axisSortedMoves.get(j));
			if (m2.getAmount()%4 != 0) {
				if (!(m2.getMinSlice() == 1 && m2.getMaxSlice() == -1)) {
					canceled++;
				}
			}
		}
		// This restore must run after every analysis. Without it, packed amounts would stay in
		// component.moves for saving and for the next call.
		for (int i=0; i<component.moves.size(); i++) {
			Move m = component.moves.get(i);
			if (m.getAmount() >= 4) {
				m.setAmount((byte)(m.getAmount()/4));//restore the original amounts changed by the cancellation analysis
			}
		}
		map.put("reconstruction", s.toString());
		map.put("clickCnt", Integer.toString(clicks));
		map.put("moveCnt", Integer.toString(moves));
		map.put("canceledCnt", Integer.toString(canceled));
		long pieces = getPieceCount(x,y,z);
		map.put("pieceCnt", Long.toString(pieces));
		// A negative timeAdjust takes off earlier relay parts: passing -lastSplit measures only
		// the current part.
		long time = solveTimer.getTime() + extraTime + timeAdjust;
		// Rates keep two decimals, with time in milliseconds. Example: 50 clicks in 20000 ms gives
		// 5000000/20000 = 250, shown as 2.5. The integer division truncates before rounding. A zero
		// time, from a solve finished by its first move, shows as Infinity, as in getTPS.
		map.put("clickTPS", Double.toString(time == 0 ? Double.POSITIVE_INFINITY : Math.round(clicks * 100000L / time) / 100.0));
		map.put("cancelTPS", Double.toString(time == 0 ? Double.POSITIVE_INFINITY : Math.round(canceled * 100000L / time) / 100.0));
		// Example: 20000 ms over 20 pieces gives 1000/10.0 = 100, shown as 1.0 second per piece.
		map.put("secPerPiece", Double.toString(Math.round(time / pieces / 10.0) / 100.0));
		map.put("movesPerPiece", Double.toString(Math.round(moves * 100 / pieces) / 100.0));
		return map;
	}

	/*
	 * Settings loading
	 */
	public static void loadSettings() {
		// Any parse failure is logged and skips the remaining keys. A bad colors entry therefore
		// leaves every later setting at its current value.
		try {
			FileReader reader = new FileReader("./settings.txt");
			Properties props = new Properties();
			props.load(reader);
			reader.close();
			String propsColor = props.getProperty("colors");
			if (propsColor != null) {
				// 18 numbers set the six face colors; 27 also set the background, line and guide
				// colors. saveSettings writes 27 with a trailing comma, which split drops.
				String[] color = propsColor.split(",");
				colors = new Color[6];
				for (int i=0; i<6; i++) {
					colors[i] = new Color(Integer.parseInt(color[i*3]),Integer.parseInt(color[i*3+1]),Integer.parseInt(color[i*3+2]));
				}
				if (color.length >= 27) {
					bgColor = new Color(Integer.parseInt(color[18]),Integer.parseInt(color[19]),Integer.parseInt(color[20]));
					lineColor = new Color(Integer.parseInt(color[21]),Integer.parseInt(color[22]),Integer.parseInt(color[23]));
					guideLineColor = new Color(Integer.parseInt(color[24]),Integer.parseInt(color[25]),Integer.parseInt(color[26]));
				}
			}
			String propsSwapShiftCtrl = props.getProperty("swapShiftCtrl");
			if (propsSwapShiftCtrl != null) {
				swapShiftCtrl = Boolean.parseBoolean(propsSwapShiftCtrl);
				((JCheckBoxMenuItem)frame.getJMenuBar().getMenu(1).getItem(1)).setState(swapShiftCtrl);
			}
			String propsRealtimeTimer = props.getProperty("realtimeTimer");
			if (propsRealtimeTimer != null) {
				realtimeTimer = Boolean.parseBoolean(propsRealtimeTimer);
				((JCheckBoxMenuItem)frame.getJMenuBar().getMenu(2).getItem(4)).setState(!realtimeTimer);
			}
			String propsSupercube = props.getProperty("supercube");
			if (propsSupercube != null) {
				supercube = Boolean.parseBoolean(propsSupercube);
				((JCheckBoxMenuItem)frame.getJMenuBar().getMenu(1).getItem(3)).setState(supercube);
			}
			String propsArrowStickers = props.getProperty("arrowStickers");
			if (propsArrowStickers != null) {
				arrowStickers = Boolean.parseBoolean(propsArrowStickers);
				((JCheckBoxMenuItem)frame.getJMenuBar().getMenu(1).getItem(4)).setState(arrowStickers);
			}
			String propsHideStats = props.getProperty("hideStats");
			if (propsHideStats != null) {
				hideStats = Boolean.parseBoolean(propsHideStats);
				((JCheckBoxMenuItem)frame.getJMenuBar().getMenu(2).getItem(5)).setState(hideStats);
			}
			String propsFrameWidth = props.getProperty("frameWidth");
			String propsFrameHeight = props.getProperty("frameHeight");
			if (propsFrameWidth != null && propsFrameHeight != null) {
				frame.setSize(Integer.parseInt(propsFrameWidth),Integer.parseInt(propsFrameHeight));
			}
			component.repaint();
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			appendToFile("error.log", getCurrentDate() + ": Failed to load settings: " + e + "\n" + sw.toString());
		}
	}
	
	public static void saveSettings() {
		Properties props = new Properties();
		StringBuilder sb = new StringBuilder();
		for (int i=0; i<6; i++) {
			sb.append(colors[i].getRed()).append(",");
			sb.append(colors[i].getGreen()).append(",");
			sb.append(colors[i].getBlue()).append(",");
		}
		sb.append(bgColor.getRed()).append(",");
		sb.append(bgColor.getGreen()).append(",");
		sb.append(bgColor.getBlue()).append(",");
		sb.append(lineColor.getRed()).append(",");
		sb.append(lineColor.getGreen()).append(",");
		sb.append(lineColor.getBlue()).append(",");
		sb.append(guideLineColor.getRed()).append(",");
		sb.append(guideLineColor.getGreen()).append(",");
		sb.append(guideLineColor.getBlue()).append(",");
		props.setProperty("colors", sb.toString());
		props.setProperty("swapShiftCtrl", Boolean.toString(swapShiftCtrl));
		props.setProperty("realtimeTimer", Boolean.toString(realtimeTimer));
		props.setProperty("supercube", Boolean.toString(supercube));
		props.setProperty("arrowStickers", Boolean.toString(arrowStickers));
		props.setProperty("hideStats", Boolean.toString(hideStats));
		props.setProperty("frameWidth", Integer.toString(frame.getWidth()));
		props.setProperty("frameHeight", Integer.toString(frame.getHeight()));
		try {
			FileWriter writer = new FileWriter("./settings.txt");
			props.store(writer, "IsoCubeSim settings");
			writer.close();
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			appendToFile("error.log", getCurrentDate() + ": Failed to save settings: " + e + "\n" + sw.toString());
		}
	}
	
	/**
	 * Flattens in i, j, k order as comma-separated values with no trailing comma. stringToCubeData
	 * reads them back in the same order.
	 */
	private static String cubeDataToString(int[][][] data) {
		StringBuilder s = new StringBuilder();
		for (int i=0; i<data.length; i++) {
			for (int j=0; j<data[i].length; j++) {
				for (int k=0; k<data[i][j].length; k++) {
					if (i > 0 || j > 0 || k > 0) {
						s.append(",");
					}
					s.append(data[i][j][k]);
				}
			}
		}
		return s.toString();
	}

	private static void stringToCubeData(String cubeDataString, int[][][] data) {
		String[] vals = cubeDataString.split(",",0);
		int ind = 0;
		for (int i=0; i<data.length; i++) {
			for (int j=0; j<data[i].length; j++) {
				for (int k=0; k<data[i][j].length; k++) {
					data[i][j][k] = Integer.parseInt(vals[ind].replaceAll("[^0-9]",""));
					ind++;
				}
			}
		}
	}

	/*
	 * Save solve
	 */
	public static void saveSolve(boolean manual) {
		long solveTime = solveTimer.getTime() + extraTime;
		long mainTime = mainTimer.getTime() + extraMainTime;
		
		//open a file chooser
		File file;
		if (manual) {
			JFileChooser fc = new JFileChooser();
			fc.setFileFilter(new FileNameExtensionFilter("IsoCubeSim saved data", "ics"));
			if (fc.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION) {
				return;
			}
			file = fc.getSelectedFile();
			if (!file.toString().endsWith(".ics")) {
				file = new File(file + ".ics");
			}
		} else {
			//use Partial Solve file in the working directory
			file = new File(PARTIAL_SOLVE);
		}

		//save data from this component's fields to the file
		try {
			file.delete();
			file.createNewFile();

			//save information about the cube size, scramble, sticker/orientation data, timer, and moves
			Properties props = new Properties();

			props.setProperty("originalX", Integer.toString(originalX));
			props.setProperty("originalY", Integer.toString(originalY));
			props.setProperty("originalZ", Integer.toString(originalZ));

			props.setProperty("x", Integer.toString(x));
			props.setProperty("y", Integer.toString(y));
			props.setProperty("z", Integer.toString(z));

			props.setProperty("time", Long.toString(solveTime));
			props.setProperty("totalMainTime", Long.toString(mainTime));
			props.setProperty("moves", Integer.toString(getMoves()));

			String stickerData = cubeDataToString(component.stickers);
			String orientationData = "";

			props.setProperty("stickers", stickerData);
			props.setProperty("scrambleStickers", cubeDataToString(component.scrambleStickers));

            if (supercube) {
                orientationData = cubeDataToString(component.orientations);
                props.setProperty("orientations", orientationData);
                props.setProperty("scrambleOrientations", cubeDataToString(component.scrambleOrientations));
            }

			StringBuilder sb = new StringBuilder();
			for (int i=0; i<component.moves.size(); i++) {
				sb.append(component.moves.get(i).getAmount()).append(",");
				sb.append(component.moves.get(i).getFace()).append(",");
				sb.append(component.moves.get(i).getMinSlice()).append(",");
				sb.append(component.moves.get(i).getMaxSlice()).append(",");
				sb.append(component.moves.get(i).getTime()).append(",");
			}
			props.setProperty("moveList", sb.toString());

			StringBuilder queuedCubesBuilder = new StringBuilder();
			String[] queuedCubesStrings = queuedCubes.toArray(new String[]{});
			for (int i=0; i<queuedCubesStrings.length; i++) {
				if (i > 0) {
					queuedCubesBuilder.append(",");
				}
				queuedCubesBuilder.append(queuedCubesStrings[i]);
			}

			String queuedCubesData = queuedCubesBuilder.toString();
            props.setProperty("queuedCubes", queuedCubesData);

            props.setProperty("frameWidth", Integer.toString(frame.getWidth()));
            props.setProperty("frameHeight", Integer.toString(frame.getHeight()));

            // A finished solve is saved as started even though postMoveCheck has already cleared
            // startOK.
            boolean solved = startOK;
			if (solveDone && component.isSolved()) {
				//a finished solve counts as started
				solved = true;
			}
			props.setProperty("startOK", Boolean.toString(solved));
			props.setProperty("scramble", Integer.toString(IsoCubeSim.scramble));
			props.setProperty("finishOK", Boolean.toString(finishOK));
			props.setProperty("view",Integer.toString(component.view[0]) + "," +
				Integer.toString(component.view[1]) + "," +
				Integer.toString(component.view[2]));
			props.setProperty("zoomViewX", Double.toString(component.zoomViewX));
			props.setProperty("zoomViewY", Double.toString(component.zoomViewY));
			props.setProperty("zoomFactor", Double.toString(component.zoomFactor));
			props.setProperty("supercube", Boolean.toString(supercube));
			props.setProperty("lastSplit", Long.toString(lastSplit));
			props.setProperty("cumMoves", Long.toString(cumMoves));
			props.setProperty("cumClicks", Long.toString(cumClicks));
			props.setProperty("cumCanceled", Long.toString(cumCanceled));
			props.setProperty("cumTime", Long.toString(cumTime));
			props.setProperty("cumPieces", Long.toString(cumPieces));
			// loadSolve recomputes this value from the saved time and moves properties, so both
			// must come from the same solveTime and getMoves() written above.
			double tps = 1000.0 * getMoves() / solveTime;
			// The checksum source is stickers, orientations, queued cubes, the TPS double and a
			// fixed suffix, joined in this order. loadSolve rebuilds the same string from the
			// saved fields. Any change to these fields, their formatting or the order makes
			// existing files fail to load. orientationData stays empty outside supercube mode,
			// which matches the empty default on load.
			String checksum = getMD5(stickerData + "" + orientationData + "" + queuedCubesData + "" + tps + "colors=");
			props.setProperty("checksum", checksum);

			PrintStream out = new PrintStream(file);
			props.store(out, "IsoCubeSim saved data");//PrintStream as destination
			out.close();
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			appendToFile("error.log", getCurrentDate() + ": Failed to save solve: " + e + "\n" + sw.toString());
		}
	}
	
	/*
	 * Load solve
	 */
	public static void loadSolve(boolean manual) {
		//open a file chooser
		File file;
		if (manual) {
			JFileChooser fc = new JFileChooser();
			fc.setFileFilter(new FileNameExtensionFilter("IsoCubeSim saved data", "ics"));
			if (fc.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION) {
				return;
			}
			file = fc.getSelectedFile();
		} else {
			//use Partial Solve file in the working directory
			file = new File(PARTIAL_SOLVE);
		}
		
		//load data into this component's fields from the file
		try {
			FileReader reader = new FileReader(file);
			Properties props = new Properties();
			props.load(reader);
			reader.close();

			//use checksum data to verify data correctness
			String stickerData = props.getProperty("stickers","");
			String scrambleStickerData = props.getProperty("scrambleStickers","");
			String orientationData = props.getProperty("orientations","");
			String scrambleOrientationData = props.getProperty("scrambleOrientations", "");
			String queuedCubesData = props.getProperty("queuedCubes");

			long time = Long.parseLong(props.getProperty("time","0"));
			int moves = Integer.parseInt(props.getProperty("moves","0"));
			// This must produce exactly the double string that saveSolve hashed, so it uses the
			// same formula on the saved time and moves.
			double tps = 1000.0 * moves / time;
			String checksumSource = stickerData + "";
			if (!orientationData.equals("")) {
				checksumSource += (orientationData + "");
			}
			// A missing queuedCubes property is null and appends "null". saveSolve always writes
			// the property, possibly empty.
			checksumSource += (queuedCubesData + "");
			checksumSource += ("" + tps + "colors=");

			String checksum = props.getProperty("checksum","");
			// On a mismatch nothing has been changed yet, because every state update comes after
			// this check.
			if (!checksum.equals(getMD5(checksumSource))) {
				JOptionPane.showMessageDialog(frame, "Checksum failed!");
				return;//checksum does not agree, solve not loaded
			}
			originalX = Integer.parseInt(props.getProperty("originalX", "3"));
			originalY = Integer.parseInt(props.getProperty("originalY", "3"));
			originalZ = Integer.parseInt(props.getProperty("originalZ", "3"));
			x = Integer.parseInt(props.getProperty("x", "3"));
			y = Integer.parseInt(props.getProperty("y", "3"));
			z = Integer.parseInt(props.getProperty("z", "3"));
			supercube = Boolean.parseBoolean(props.getProperty("supercube","false"));
			((JCheckBoxMenuItem)frame.getJMenuBar().getMenu(1).getItem(3)).setState(supercube);
			// resetCube clears extraTime, moveCounter and the relay totals, and rebuilds the cube
			// at the loaded size. It must therefore run after x, y, z and supercube are set, and
			// before the saved values below are assigned or the sticker arrays are filled.
			resetCube(true);
			extraTime = time;
			String propsMainTime = props.getProperty("totalMainTime", "0");
			if (propsMainTime != null) {
				extraMainTime = Long.parseLong(propsMainTime);
			}
			moveCounter = moves;
			int width = Integer.parseInt(props.getProperty("frameWidth", "750"));
			int height = Integer.parseInt(props.getProperty("frameHeight", "1000"));
			frame.setSize(width, height);
			scramble = Integer.parseInt(props.getProperty("scramble","1"));
			String[] view = props.getProperty("view","").split(",",0);
			for (int i=0; i<3; i++) {
				component.view[i] = Integer.parseInt(view[i]);
			}
			component.zoomViewX = Double.parseDouble(props.getProperty("zoomViewX", "0"));
			component.zoomViewY = Double.parseDouble(props.getProperty("zoomViewY", "0"));
			component.zoomFactor = Double.parseDouble(props.getProperty("zoomFactor", "0"));
			lastSplit = Long.parseLong(props.getProperty("lastSplit", "0"));
			cumMoves = Long.parseLong(props.getProperty("cumMoves", "0"));
			cumClicks = Long.parseLong(props.getProperty("cumClicks", "0"));
			cumCanceled = Long.parseLong(props.getProperty("cumCanceled", "0"));
			cumTime = Long.parseLong(props.getProperty("cumTime", "0"));
			cumPieces = Long.parseLong(props.getProperty("cumPieces", "0"));
			// stringToCubeData fills the existing arrays in place. Their sizes come from the x, y,
			// z set above and must match the saved data.
			stringToCubeData(stickerData,component.stickers);
			if (!scrambleStickerData.equals("")) {
				stringToCubeData(scrambleStickerData,component.scrambleStickers);
			}

            if (!orientationData.equals("") && supercube) {
                stringToCubeData(orientationData,component.orientations);
                if (!scrambleOrientationData.equals("")) {
                    stringToCubeData(scrambleOrientationData, component.scrambleOrientations);
                }
            }

			String[] move = props.getProperty("moveList","").split(",",0);
			component.moves.clear();
			// The list holds five fields per move (amount, face, min slice, max slice, time) with
			// a trailing comma that split drops. An empty list splits into one empty string, hence
			// the length check.
			if (move.length >= 5) {
				for (int i=0;5*i<move.length;i++) {
					component.moves.add(new Move(Integer.parseInt(move[5*i]),
						Integer.parseInt(move[5*i+1]),
						Integer.parseInt(move[5*i+2]),
						Integer.parseInt(move[5*i+3]),
						Long.parseLong(move[5*i+4])));
				}
			}
			
			while (!queuedCubes.isEmpty()) {
				queuedCubes.remove();
			}	
			if (queuedCubesData != null && !"".equals(queuedCubesData)) {
				// Each entry is a size such as "4x4x4", which postMoveCheck splits on 'x'.
				String[] cubeStrings = queuedCubesData.split(",",0);
				for (int i=0; i<cubeStrings.length; i++) {
					queuedCubes.add(cubeStrings[i]);
				}
			}
			
			// The timers restart from zero while the saved elapsed time lives in extraTime and
			// extraMainTime, so the shown time is the timer plus that offset.
			mainTimer.stop();
			mainTimer.reset();
			mainTimer.start();
			solveTimer.stop();
			solveTimer.reset();
			solveTimer.start();
			startOK = Boolean.parseBoolean(props.getProperty("startOK","false"));
			finishOK = Boolean.parseBoolean(props.getProperty("finishOK","false"));
			rememberSolved = component.isSolved();
			component.repaint();
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			appendToFile("error.log", getCurrentDate() + ": Failed to load solve: " + e + "\n" + sw.toString());
		}
	}

	/*
	 * Save screenshot
	 */
	public static void saveScreenshot() {
		// Colons in the timestamp are replaced because some platforms do not allow them in file
		// names.
		File file = new File(getCurrentDate().replace(
            ":","-") + ".png");
		BufferedImage image = new BufferedImage(
            component.getWidth(), component.getHeight(), BufferedImage.TYPE_INT_RGB);
		component.paint(image.getGraphics());//draw cube onto image
		try {
			ImageIO.write(image, "png", file);
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			appendToFile("error.log", getCurrentDate() + ": Failed to save screenshot: " + e + "\n" + sw.toString());
		}
	}

	public static void appendToFile(String filename, String s) {
		try {
			FileWriter fw = new FileWriter(filename, true);
			BufferedWriter writer = new BufferedWriter(fw);
			// Each entry starts with a line break, which separates entries without a trailing
			// newline.
			writer.newLine();
			writer.write(s);
			writer.close();
		} catch (Exception e) {
			// Failures are printed, never thrown, so the error handlers that log through this
			// method cannot fail in turn.
			e.printStackTrace();
			System.out.println("Failed to write data \"" + s + "\" to filename \"" + filename + "\"");
		}
	}
	
	/**
	 * Example: 100 gives 33 + 36 = 69, the character 'E'.
	 */
	public static char getNiceChar(long num){ //allows ASCII characters from 33 to 96
		return (char)(33+num%64);
	}
	
	/*
	 * Menus and File Stuff
	 */
	private static void getMenus(JFrame frame) {
		
		//create menus
		JMenuBar jMenuBar = new JMenuBar();
		JMenu file = new JMenu("File");
		JMenu option = new JMenu("Options");
		JMenu graphics = new JMenu("Graphics");
		JMenu scramble = new JMenu("Scrambles");
		JMenu help = new JMenu("Help");
		
		MenuListener menuListener = new MenuListener(component);
		ButtonGroup scrambleButtonGroup = new ButtonGroup();
		
		//file menu options
		makeMenuItem("Save Solve",menuListener,file,true);
		makeMenuItem("Load Solve",menuListener,file,true);
		makeMenuItem("Take Screenshot (F12)",menuListener,file,true);
		makeMenuItem("Exit",menuListener,file,true);
		
		//options menu options
		makeMenuItem("Change Cube Size",menuListener,option,true);
		makeCheckBoxMenuItem("Cubical Puzzle",menuListener,graphics,true,false);
		makeCheckBoxMenuItem("Thick Lines",menuListener,graphics,true,IsoCubeSim.thickLines);
		makeCheckBoxMenuItem("No Lines",menuListener,graphics,true,IsoCubeSim.noLines);
		makeCheckBoxMenuItem("Center Guide (g)",menuListener,graphics,true,IsoCubeSim.guideLines);
		makeCheckBoxMenuItem("Swap Shift and Ctrl",menuListener,option,true,IsoCubeSim.swapShiftCtrl);
		makeCheckBoxMenuItem("Multislice (Caps Lock)",menuListener,option,true,IsoCubeSim.multislice);
		// Checked means realtimeTimer is false, so the state is inverted here and in loadSettings.
		makeCheckBoxMenuItem("Fewer Timer Updates",menuListener,graphics,true,!IsoCubeSim.realtimeTimer);
		makeCheckBoxMenuItem("Hide Stats Box",menuListener,graphics,true,IsoCubeSim.hideStats);
		makeCheckBoxMenuItem("View F Only (1)",menuListener,graphics,true,IsoCubeSim.viewFOnly);
		makeCheckBoxMenuItem("Supercube",menuListener,option,true,supercube);
		makeCheckBoxMenuItem("Supercube Arrow Stickers",menuListener,option,true,arrowStickers);
		makeMenuItem("Set Keys",menuListener,option,true);
		
		//scramble menu options
		makeRadioButtonMenuItem("Normal Scramble",menuListener,scramble,scrambleButtonGroup,true,IsoCubeSim.scramble == IsoCubeSim.NORMAL_SCRAMBLE);
		makeRadioButtonMenuItem("Half Turn Scramble",menuListener,scramble,scrambleButtonGroup,true,IsoCubeSim.scramble == IsoCubeSim.HALF_TURN_SCRAMBLE);
		makeRadioButtonMenuItem("Edges Only Scramble",menuListener,scramble,scrambleButtonGroup,true,IsoCubeSim.scramble == IsoCubeSim.EDGES_ONLY_SCRAMBLE);
		makeRadioButtonMenuItem("Centers Only Scramble",menuListener,scramble,scrambleButtonGroup,true,IsoCubeSim.scramble == IsoCubeSim.CENTERS_ONLY_SCRAMBLE);
		makeRadioButtonMenuItem("Relay",menuListener,scramble,scrambleButtonGroup,true,IsoCubeSim.scramble == IsoCubeSim.RELAY_SCRAMBLE);
		makeRadioButtonMenuItem("Everything Relay",menuListener,scramble,scrambleButtonGroup,true,IsoCubeSim.scramble == IsoCubeSim.EVERYTHING_RELAY_SCRAMBLE);
		
		//help menu options
		makeMenuItem("Controls",menuListener,help,true);
		makeMenuItem("About",menuListener,help,true);
		
		//assemble the menu bar
		jMenuBar.add(file);
		jMenuBar.add(option);
		jMenuBar.add(graphics);
		jMenuBar.add(scramble);
		jMenuBar.add(help);
		
		frame.setJMenuBar(jMenuBar);
	}
	
	private static void makeMenuItem(String name, MenuListener listener, JMenu menu, boolean enabled) {
		JMenuItem menuItem = new JMenuItem(name);
		menuItem.addActionListener(listener);
		menu.add(menuItem);
		menuItem.setEnabled(enabled);
	}
	private static void makeCheckBoxMenuItem(String name, MenuListener listener, JMenu menu, boolean enabled, boolean checked) {
		JCheckBoxMenuItem checkBoxMenuItem = new JCheckBoxMenuItem(name);
		checkBoxMenuItem.addActionListener(listener);
		menu.add(checkBoxMenuItem);
		checkBoxMenuItem.setEnabled(enabled);
		checkBoxMenuItem.setState(checked);
	}
	private static void makeRadioButtonMenuItem(String name, MenuListener listener, JMenu menu, ButtonGroup group, boolean enabled, boolean checked) {
		JRadioButtonMenuItem radioButtonMenuItem = new JRadioButtonMenuItem(name);
		radioButtonMenuItem.addActionListener(listener);
		menu.add(radioButtonMenuItem);
		group.add(radioButtonMenuItem);
		radioButtonMenuItem.setEnabled(enabled);
		radioButtonMenuItem.setSelected(checked);
	}
	/**Calculates total solve time and gives a String for printing.
	 **@param timeAdjust milliseconds added to the solve time
	 **@return Time in formatted String <tt>mm:ss.mmm</tt>, with hours in front if any
	 **/
	public static String getTime(long timeAdjust) {
		long time = solveTimer.getTime() + extraTime + timeAdjust;
		String ms = String.valueOf((int)time % 1000);
		while (ms.length() < 3) {
			ms = "0" + ms;
		}
		String sec = String.valueOf((int)(time /1000) % 60);
		while (sec.length() < 2) {
			sec = "0" + sec;
		}
		String min = String.valueOf((int)(time /60000) % 60);
		while (min.length() < 2) {
			min = "0" + min;
		}
		String h = String.valueOf((int)time /3600000);
		while (h.length() < 2) {
			h = "0" + h;//two spaces/zeroes in front
		}
		String s = "" + min + ":" + sec + "." + ms + "";
		if ((int)time /3600000 > 0) {
			s = "" + h + ":" + s;
		}
		return s;
	}

	/*
	 * Rest of the methods
	 */
	public static void changeSize(int xi, int yi, int zi) {
		// Sizes must be positive and not 1x1x1. Other requests are ignored and leave the cube
		// unchanged.
		if (xi > 0 && yi > 0 && zi > 0 && xi*yi*zi > 1) {
            originalX = xi;
            originalY = yi;
            originalZ = zi;
            x = xi;
            y = yi;
            z = zi;
			double tempViewX = component.zoomViewX;
			double tempViewY = component.zoomViewY;
			double tempZoomFactor = component.zoomFactor;
			resetCube(true);
			//keep the zoom and view across the reset
			component.zoomViewX = tempViewX;
			component.zoomViewY = tempViewY;
			component.zoomFactor = tempZoomFactor;
		}
	}
	
	/**Gives total moves for this solve
	 */
	public static int getMoves()
	{
		return moveCounter;
	}
	
	/**Gives TPS (turns per second) for this solve
	 */
	public static double getTPS()
	{
		double time = solveTimer.getTime() + extraTime;
		double tps = Math.round(getMoves() * 100000L / time) / 100.0;
		//makes sure we do not get ridiculous stats
		if (tps > 10000)
		{
			return Double.POSITIVE_INFINITY;
		}
		return tps;
	}
	
	/**Gets the event, based on cube size and any scramble modifiers.
	*/
	public static String getEvent()
	{
		String scrambleDisplay = "";
		if (scramble == HALF_TURN_SCRAMBLE)
		{
			scrambleDisplay = " HT";
		}
		else if (scramble == EDGES_ONLY_SCRAMBLE)
		{
			scrambleDisplay = " EO";
		}
		else if (scramble == CENTERS_ONLY_SCRAMBLE)
		{
			scrambleDisplay = " CO";
		}
		else if (scramble == RELAY_SCRAMBLE)
		{
			scrambleDisplay = " R";
		}
		else if (scramble == EVERYTHING_RELAY_SCRAMBLE)
		{
			scrambleDisplay = " ER";
		}
		// Uses the sizes the user chose, so relay logs name the whole event rather than the
		// current part.
		return "" + originalX + " x " + originalY + " x " + originalZ + scrambleDisplay + (supercube ? " SC" : "");
	}
	
	/**Gets the current date and time.
	*/
	public static String getCurrentDate()
	{
		DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");
		LocalDateTime now = LocalDateTime.now();
		return dtf.format(now);
	}
	
	/**Based on shift and ctrl values, return if is half turn.
	*/
	public static boolean isHalfTurn()
	{
		// If both keys are held, this and isRotation both return true.
		if ((shift && !swapShiftCtrl) || (ctrl && swapShiftCtrl))
		{
			return true;
		}
		return false;
	}
	
	/**Based on shift and ctrl values, return if is rotation.
	*/
	public static boolean isRotation()
	{
		if ((shift && swapShiftCtrl) || (ctrl && !swapShiftCtrl))
		{
			return true;
		}
		return false;
	}
	
	/**Sets the full-solve green color to the header
	*/
	public static void setSolveDone(boolean done)
	{
		solveDone = done;
		if (solveDone)
		{
			component.setLabelColor(new Color(0,192,0));
		}
		else
		{
			component.setLabelColor(Color.BLACK);
		}
	}
	
	/**Resets stopwatch and stats, and reinitializes the cube or sets it to solved.
	*/
	public static void resetCube(boolean scramble)
	{
		finishOK = false;
		moveCounter = 0;
		extraTime = 0;
		extraMainTime = 0;
		lastSplit = 0;
		cumMoves = 0;
		cumClicks = 0;
		cumCanceled = 0;
		cumTime = 0;
		cumPieces = 0;
		// Marks the cube as solved for postMoveCheck, so the next move that unsolves it restarts
		// the move count at 1.
		rememberSolved = true;
		if (solveDone)
		{
			setSolveDone(false);
		}
		
		solveTimer.stop();
		solveTimer.reset();
		mainTimer.stop();
		mainTimer.reset();
		if (scramble) {
			component.initialize();
		} else {
			component.setToSolved();
		}
		component.repaint();
	}
	
	/**MD5 checksum code for error detection; used for saving solves.
	 **@param s String to get checksum code for
	 **@return checksum code for s in String form
	 **/
	public static String getMD5(String s) throws Exception {
	    MessageDigest md = MessageDigest.getInstance("MD5");
	    md.update(s.getBytes());
		
	    byte byteData[] = md.digest();//may return signed byte (-128 to 127)
		
	    //convert the bytes to hex format (no zero padding)
	    StringBuffer hexString = new StringBuffer();
	    for (byte b : byteData) {
	    	// Each byte becomes one or two hex digits, so the digest length varies. Saved
	    	// checksums depend on this exact form.
	    	hexString.append(Integer.toHexString(0xFF & b));
	    }
		
		return hexString.toString();
	}
	
	/**Updates frame size and center, and saves settings
	*/
	public static void resized() {
		frameWidth = component.getWidth();
		frameHeight = component.getHeight();
		xCenter = frameWidth/2;
		yCenter = frameHeight/2;
		if (loadedSettings) {
			saveSettings();
		}
	}
}
