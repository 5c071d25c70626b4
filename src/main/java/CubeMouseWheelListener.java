/*
 * Pans the cube view when the mouse wheel moves, by 75 units per notch. It pans horizontally while
 * IsoCubeSim.shift is set and vertically otherwise.
 */
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

public class CubeMouseWheelListener implements MouseWheelListener {

    private CubeComponent component;

    //Constructor
    public CubeMouseWheelListener(CubeComponent component) {
        this.component = component;
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        // Two notches toward the user give 150, so zoomViewY drops by 150.
        int rotation = 75 * e.getWheelRotation();
        if (IsoCubeSim.shift) {
            //Move either horizontally
            component.zoomViewX += rotation;
        } else {
            //or vertically
            component.zoomViewY -= rotation;
        }
        component.repaint();
    }
}
