package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIT;

public final class CathodeCapacitanceWheelListener implements MouseWheelListener {
    private PaintKIT kit;
    private double value;
    private int rotation;

    public CathodeCapacitanceWheelListener(PaintKIT paintKit) {kit = paintKit; }

    /**
     * Scales cathodeCapacitance by 20 percent per event, whatever the rotation magnitude.
     */
    public final void mouseWheelMoved(MouseWheelEvent event) {
        event.consume();
        if (!PaintKIT.cathodeCapacitanceField.isEnabled()) return;
        value    = kit.cathodeCapacitance;
        rotation = event.getWheelRotation();
        // The result goes to setCathodePlateCapacitance. For example, 10 becomes 12, and 12
        // divided back gives 10. A value of 0 stays 0.
        kit.setCathodePlateCapacitance((rotation > 0) ? (value * 1.2) : (value / 1.2));
        kit.repaint();
    }
}
