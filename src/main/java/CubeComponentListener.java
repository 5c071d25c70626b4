import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Keeps the drawing and the mouse hit test on the new size when the window is resized.
 */
public class CubeComponentListener extends ComponentAdapter {

    private CubeComponent component;

    public CubeComponentListener(CubeComponent component) {
        this.component = component;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        IsoCubeSim.resized();
        component.repaint();
    }
}
