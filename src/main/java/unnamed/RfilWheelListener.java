/*
 * Scales rfilValue by one 1.2 step per wheel event while rfilField is enabled, then repaints; the
 * event is consumed either way.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIT;

public final class RfilWheelListener implements MouseWheelListener {
    private PaintKIT kit;
    private double value;
    private int rotation;

    public RfilWheelListener(PaintKIT paintKit) { kit = paintKit; }

    public final void mouseWheelMoved(MouseWheelEvent event) {
        event.consume();
        if (!PaintKIT.rfilField.isEnabled()) return;
        value    = kit.rfilValue;
        rotation = event.getWheelRotation();
        // Notch count is ignored and zero counts as down: 100 becomes 120 or about 83.3.
        kit.setRfil((rotation > 0) ? (value * 1.2) : (value / 1.2));
        kit.repaint();
    }
}
