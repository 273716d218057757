/*
 * Scales the kit's maximum plate voltage by a factor of 1.05 per wheel event through
 * setMaxPlateVoltage, while maxPlateVoltageField is enabled, then repaints.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIT;

public final class MaxPlateVoltageWheelListener implements MouseWheelListener {
    private PaintKIT kit;
    private double value;
    private int rotation;

    public MaxPlateVoltageWheelListener(PaintKIT paintKit) { kit = paintKit; }

    public final void mouseWheelMoved(MouseWheelEvent event) {
        event.consume();
        if (!PaintKIT.maxPlateVoltageField.isEnabled()) return;
        value    = kit.vpMaxValue;
        rotation = event.getWheelRotation();
        // Only the sign of the rotation counts: positive turns 200 into 210, and zero or negative
        // turns it into about 190.48.
        kit.setMaxPlateVoltage((rotation > 0) ? (value * 1.05) : (value / 1.05));
        kit.repaint();
    }
}
