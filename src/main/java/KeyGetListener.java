import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;

/**
 * Sets the key released in the Modify Keys dialog for one operation, then closes the dialog.
 * It acts on release, so the key does not also reach the cube window once the dialog is gone.
 */
public class KeyGetListener extends KeyAdapter {

    private JDialog dialog;
    private int keyToGet;

    public KeyGetListener(JDialog dialog, int keyToGet) {
        this.dialog = dialog;
        this.keyToGet = keyToGet;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        CubeKeyListener.setKey(keyToGet, e.getKeyCode());
        dialog.dispose();
    }
}
