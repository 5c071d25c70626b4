/*
 * Routes menu selections to actions and to settings held as static fields of IsoCubeSim. The
 * handler matches the action command against fixed labels, so each label must equal the command
 * string of its menu item, and a command that matches no branch does nothing. Checkbox branches
 * read the item's state after Swing has toggled it, copy it into a flag, then repaint the shared
 * CubeComponent, save settings, or both. Scramble branches reset the cube only when the mode
 * really changes, then store and save it.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JOptionPane;

public class MenuListener implements ActionListener {
	/**
	 * Used for repaints after visual toggles, for the cube puzzle setting, and through getParent()
	 * as the owner of the help dialogs.
	 */
	public CubeComponent component;
	
	public MenuListener(CubeComponent cc) {
		component = cc;
	}//MenuListener constructor method

	public void actionPerformed(ActionEvent ae) {
		String command = ae.getActionCommand();

		// Checks run in order and stop at the first match; "Exit" ends the JVM at once.
		if(command.equals("Save Solve"))
			IsoCubeSim.saveSolve(true);
		else if(command.equals("Load Solve"))
			IsoCubeSim.loadSolve(true);
		else if(command.equals("Take Screenshot (F12)"))
			IsoCubeSim.saveScreenshot();
		else if(command.equals("Exit"))
			System.exit(0);
		else if(command.equals("Set Keys")) {
			// One modal dialog per operation, in the order of the keys table.
			for(int i = 0; i < 9; i++)
				CubeKeyListener.showKeyGetDialog(i);
		}
		else if(command.equals("Cubical Puzzle")) {
			// The cast requires the event source to be a JCheckBoxMenuItem; any other source
			// sending this command would throw ClassCastException.
			JCheckBoxMenuItem item = (JCheckBoxMenuItem)(ae.getSource());
			boolean newSetting = item.getState();
			component.setCubePuzzle(newSetting);
			// Writes back the state just read, so the check mark keeps the value Swing gave it on
			// the click.
			item.setState(newSetting);
			
			component.repaint();
		}//cubical puzzle option
		else if(command.equals("Thick Lines")) {
			JCheckBoxMenuItem item = (JCheckBoxMenuItem)(ae.getSource());
			boolean newSetting = item.getState();
			IsoCubeSim.thickLines = newSetting;
			item.setState(newSetting);
			
			component.repaint();
		}//toggle thick lines
		else if(command.equals("No Lines")) {
			JCheckBoxMenuItem item = (JCheckBoxMenuItem)(ae.getSource());
			boolean newSetting = item.getState();
			IsoCubeSim.noLines = newSetting;
			item.setState(newSetting);
			
			component.repaint();
		}//toggle no lines
		else if(command.equals("Center Guide (g)")) {
			JCheckBoxMenuItem item = (JCheckBoxMenuItem)(ae.getSource());
			boolean newSetting = item.getState();
			IsoCubeSim.guideLines = newSetting;
			item.setState(newSetting);
			
			component.repaint();
		}//toggle guide line option
		else if(command.equals("Swap Shift and Ctrl")) {
			JCheckBoxMenuItem item = (JCheckBoxMenuItem)(ae.getSource());
			boolean newSetting = item.getState();
			IsoCubeSim.swapShiftCtrl = newSetting;
			item.setState(newSetting);
			
			IsoCubeSim.saveSettings();
		}//toggle swap shift and ctrl
		else if(command.equals("Multislice (Caps Lock)")) {
			JCheckBoxMenuItem item = (JCheckBoxMenuItem)(ae.getSource());
			boolean newSetting = item.getState();
			// Unlike most toggles, this one neither repaints nor saves settings.
			IsoCubeSim.multislice = newSetting;
			item.setState(newSetting);
		}//toggle multislicing
		else if(command.equals("Fewer Timer Updates")) {
			JCheckBoxMenuItem item = (JCheckBoxMenuItem)(ae.getSource());
			boolean newSetting = item.getState();
			// The flag is inverted relative to the check box: checking "Fewer Timer Updates"
			// stores realtimeTimer = false, and unchecking stores true.
			IsoCubeSim.realtimeTimer = !newSetting;
			item.setState(newSetting);
			
			IsoCubeSim.saveSettings();
		}//toggle timer speed
		else if(command.equals("Hide Stats Box")) {
			JCheckBoxMenuItem item = (JCheckBoxMenuItem)(ae.getSource());
			boolean newSetting = item.getState();
			IsoCubeSim.hideStats = newSetting;
			item.setState(newSetting);
			
			IsoCubeSim.saveSettings();
			component.repaint();
		}//toggle hiding stats box
		else if(command.equals("View F Only (1)")) {
			JCheckBoxMenuItem item = (JCheckBoxMenuItem)(ae.getSource());
			boolean newSetting = item.getState();
			IsoCubeSim.viewFOnly = newSetting;
			item.setState(newSetting);
			
			component.repaint();
		}//toggle front face only option
		else if(command.equals("Supercube")) {
			JCheckBoxMenuItem item = (JCheckBoxMenuItem)(ae.getSource());
			boolean newSetting = item.getState();
			IsoCubeSim.supercube = newSetting;
			item.setState(newSetting);
			// Runs after the flag is assigned, so the new supercube value is already in place when
			// resetCube(true) is called.
			IsoCubeSim.resetCube(true);
			
			IsoCubeSim.saveSettings();
		}//toggle supercube
		else if(command.equals("Supercube Arrow Stickers")) {
			JCheckBoxMenuItem item = (JCheckBoxMenuItem)(ae.getSource());
			boolean newSetting = item.getState();
			IsoCubeSim.arrowStickers = newSetting;
			item.setState(newSetting);
			
			component.repaint();
			IsoCubeSim.saveSettings();
		}//toggle supercube arrow stickers
		else if(command.equals("Change Cube Size")) {
			try {
				// showInputDialog returns null when the dialog is cancelled, so the split below
				// throws NullPointerException, which the catch block handles.
				String input = JOptionPane.showInputDialog(IsoCubeSim.frame,
						"Enter in the new cube size (e.g. 2x3x3):",
						"Change Cube Size",
						JOptionPane.PLAIN_MESSAGE);
				
				// A limit of 0 drops trailing empty strings. "4" gives one value and a 4x4x4 size,
				// and "3x" also becomes ["3"] and so 3x3x3. "2x3x3" gives three values. "2x3"
				// gives two, matches neither branch, and leaves the size unchanged. An uppercase
				// "X" is not split, so parseInt fails.
				String[] vals = input.split("x",0);
				
				if(vals.length == 1) {
					int value = Integer.parseInt(vals[0]);
					IsoCubeSim.changeSize(value,value,value);
				}//set all dimensions to the same size
				else if(vals.length == 3) {
					int dim1 = Integer.parseInt(vals[0]);
					int dim2 = Integer.parseInt(vals[1]);
					int dim3 = Integer.parseInt(vals[2]);
					IsoCubeSim.changeSize(dim1,dim2,dim3);
				}//custom dimensions
			} catch(Exception e) {
				// Bad numbers and cancelled input are only printed to the console; no size change
				// is made and no dialog reports the error.
				System.out.println("ERROR: "+e);
			}
		}//change the cube size
		else if(command.equals("Normal Scramble")) {
			// The comparison uses the old mode, so it must run before the assignment. Selecting
			// the current mode again leaves the cube as it is but still saves settings.
			if(IsoCubeSim.scramble != IsoCubeSim.NORMAL_SCRAMBLE)
				IsoCubeSim.resetCube(false);
			
			IsoCubeSim.scramble = IsoCubeSim.NORMAL_SCRAMBLE;
			IsoCubeSim.saveSettings();
		}//normal scramble
		else if(command.equals("Half Turn Scramble")) {
			if(IsoCubeSim.scramble != IsoCubeSim.HALF_TURN_SCRAMBLE)
				IsoCubeSim.resetCube(false);
			
			IsoCubeSim.scramble = IsoCubeSim.HALF_TURN_SCRAMBLE;
			IsoCubeSim.saveSettings();
		}//half turn scramble
		else if(command.equals("Edges Only Scramble")) {
			if(IsoCubeSim.scramble != IsoCubeSim.EDGES_ONLY_SCRAMBLE)
				IsoCubeSim.resetCube(false);
			
			IsoCubeSim.scramble = IsoCubeSim.EDGES_ONLY_SCRAMBLE;
			IsoCubeSim.saveSettings();
		}//edges only scramble
		else if(command.equals("Centers Only Scramble")) {
			if(IsoCubeSim.scramble != IsoCubeSim.CENTERS_ONLY_SCRAMBLE)
				IsoCubeSim.resetCube(false);
			
			IsoCubeSim.scramble = IsoCubeSim.CENTERS_ONLY_SCRAMBLE;
			IsoCubeSim.saveSettings();
		}//centers only scramble
		else if(command.equals("Relay")) {
			if(IsoCubeSim.scramble != IsoCubeSim.RELAY_SCRAMBLE)
				IsoCubeSim.resetCube(false);
			
			IsoCubeSim.scramble = IsoCubeSim.RELAY_SCRAMBLE;
			IsoCubeSim.saveSettings();
		}//relay scramble settings
		else if(command.equals("Everything Relay")) {
			if(IsoCubeSim.scramble != IsoCubeSim.EVERYTHING_RELAY_SCRAMBLE)
				IsoCubeSim.resetCube(false);
			
			IsoCubeSim.scramble = IsoCubeSim.EVERYTHING_RELAY_SCRAMBLE;
			IsoCubeSim.saveSettings();
		}//everything relay scramble
		else if(command.equals("Controls")) {
			// The text is fixed, so it must be edited by hand whenever key bindings change,
			// including those set through "Set Keys".
			JOptionPane.showMessageDialog(component.getParent(),"" +
					"Scramble cube: Space\n" +
					"Restore cube: Escape\n" +
					"\n" +
					"Half turn: Shift or right click\n" +
					"Cube rotation: Ctrl or middle click\n" +
					"\n" +
					"Increase cube size: +\n" +
					"Decrease cube size: -\n" +
					"\n" +
					"Zoom In/Out: PgUp/PgDn\n" +
					"Zoom In/Out faster: Ctrl + PgUp/PgDn\n" +
					"Scroll around: arrow keys, or mouse wheel / Shift + mouse wheel\n" +
					"Scroll around faster: Ctrl + arrow keys\n" +
					"\n" +
					"Toggle multislice: Caps Lock\n" +
					"Toggle center guide: g\n" +
					"Toggle view: 1\n" +
					"Save: Ctrl+S\n" +
					"Load: Ctrl+L\n" +
					"Screenshot: F12", "IsoCubeSim Controls", JOptionPane.INFORMATION_MESSAGE);
		}//display list of controls
		else if(command.equals("About")) {
			// Like the controls dialog, this is modal and is parented to the component's
			// container.
			JOptionPane.showMessageDialog(component.getParent(),"" +
					"IsoCubeSim version 4.0 is copyright Alex Sample (sampleuser), 2006-2020.", "About IsoCubeSim", JOptionPane.INFORMATION_MESSAGE);
		}//display about dialog
	}//actionPerformed method
}//MenuListener class
