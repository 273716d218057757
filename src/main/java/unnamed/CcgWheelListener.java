package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIT;

public final class CcgWheelListener implements MouseWheelListener {
    private PaintKIT kit;
    private double value;
    private int rotation;

    public CcgWheelListener(PaintKIT paintKit) {kit = paintKit; }

    /**
     * Scales cathodeGridCapacitance by 20 percent per event, whatever the rotation magnitude.
     */
    public final void mouseWheelMoved(MouseWheelEvent event) {
        event.consume();
        if (!PaintKIT.ccgField.isEnabled()) return;
        value    = kit.cathodeGridCapacitance;
        rotation = event.getWheelRotation();
        // The result goes to setCathodeGridCapacitance. For example, 10 becomes 12, and 12
        // divided back gives 10. A value of 0 stays 0.
        kit.setCathodeGridCapacitance((rotation > 0) ? (value * 1.2) : (value / 1.2));
        kit.repaint();
    }
}
