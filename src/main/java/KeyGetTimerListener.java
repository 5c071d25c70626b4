import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.Timer;

/**
 * Closes the Modify Keys dialog when its time is up, keeping the key as it was.
 */
public class KeyGetTimerListener implements ActionListener {

    private JDialog dialog;

    public KeyGetTimerListener(JDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ((Timer) e.getSource()).stop();
        if (dialog.isVisible()) {
            dialog.dispose();
        }
    }
}
