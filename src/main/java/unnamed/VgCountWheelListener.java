/*
 * Wheel events over vgCountField raise or lower the grid step count by exactly one through
 * setGridStepCount, whatever the rotation size.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIT;

public final class VgCountWheelListener implements MouseWheelListener {
    private PaintKIT kit;
    private int value;
    private int rotation;

    public VgCountWheelListener(PaintKIT paintKit) { kit = paintKit; }

    public final void mouseWheelMoved(MouseWheelEvent event)  {
        event.consume();
        if (!PaintKIT.vgCountField.isEnabled()) return;
        // value and rotation only hold the last event's numbers. Any rotation that is not
        // positive, including 0, takes the decrement: 5 becomes 6 on rotation 3 and 4 on rotation
        // 0.
        value    = kit.vgCount;
        rotation = event.getWheelRotation();
        kit.setGridStepCount((rotation > 0) ? (value + 1) : (value - 1));
        kit.repaint();
    }
}
