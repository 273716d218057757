/*
 * Scales the kit's grid-plate capacitance by a factor of 1.2 per wheel event through
 * setGridPlateCapacitance, while cgpField is enabled, and repaints.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIT;

public final class CgpWheelListener implements MouseWheelListener {
    private PaintKIT kit;
    private double value;
    private int rotation;

    public CgpWheelListener(PaintKIT paintKit) { kit = paintKit; }

    public final void mouseWheelMoved(MouseWheelEvent event){
        event.consume();
        if (!PaintKIT.cgpField.isEnabled()) return;
        value    = kit.cgpValue;
        rotation = event.getWheelRotation();
        // Only the sign of the rotation counts, not its size: positive multiplies, so 10 becomes
        // 12, and zero or negative divides, so 10 becomes about 8.33.
        kit.setGridPlateCapacitance((rotation > 0) ? (value * 1.2) : (value / 1.2));
        kit.repaint();
    }
}
