/*
 * Wheel events over ipMaxField step the plate current maximum by a fixed ratio per event, whatever
 * the size of the rotation.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIT;

public final class IpMaxWheelListener implements MouseWheelListener {
    private PaintKIT kit;
    private double value;
    private int rotation;

    public IpMaxWheelListener(PaintKIT paintKit) { kit = paintKit; }

    /**
     * Reads ipMaxValue but writes the result through setPlateCurrentMax, scaling by 5 percent per
     * event.
     */
    public final void mouseWheelMoved(MouseWheelEvent event) {
        event.consume();
        if (!PaintKIT.ipMaxField.isEnabled()) return;
        // value and rotation only hold the last event's numbers. A rotation of 0 takes the
        // division branch. For example, 100 becomes 105 on a positive event and about 100 again on
        // a negative one.
        value    = kit.ipMaxValue;
        rotation = event.getWheelRotation();
        kit.setPlateCurrentMax(rotation > 0 ? (value * 1.05) : (value / 1.05));
        kit.repaint();
    }
}
