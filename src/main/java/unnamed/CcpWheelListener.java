/*
 * Scales the kit's cathodePlateCapacitance by 1.2 per wheel event while ccpField is enabled, then
 * repaints; the event is consumed even when the field is disabled.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIT;

public final class CcpWheelListener implements MouseWheelListener {
    private PaintKIT kit;
    private double value;
    private int rotation;

    public CcpWheelListener(PaintKIT paintKit) { kit = paintKit; }

    public final void mouseWheelMoved(MouseWheelEvent event) {
        event.consume();
        if (!PaintKIT.ccpField.isEnabled()) return;
        value    = kit.cathodePlateCapacitance;
        rotation = event.getWheelRotation();
        // Only the sign of the rotation counts: a positive rotation multiplies and zero or
        // negative divides, so 10 becomes 12 or about 8.33.
        kit.setCathodePlateCapacitance((rotation > 0) ? (value * 1.2) : (value / 1.2));
        kit.repaint();
    }
}
