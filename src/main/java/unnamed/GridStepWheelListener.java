/*
 * Changes the kit's gridStep by a factor of 1.1 per wheel event and repaints; because
 * GridStartWheelListener moves the start voltage by gridStep, this also sets that listener's
 * increment.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIT;

public final class GridStepWheelListener implements MouseWheelListener {
    private PaintKIT kit;
    private double value;
    private int rotation;

    public GridStepWheelListener(PaintKIT paintKit) { kit = paintKit; }

    /**
     * Scales gridStep geometrically. The handler is gated on vgStepField, not on a grid
     * field.
     */
    public final void mouseWheelMoved(MouseWheelEvent event) {
        event.consume();
        if (!PaintKIT.vgStepField.isEnabled()) return;
        value    = kit.gridStep;
        rotation = event.getWheelRotation();
        // A positive rotation turns a step of 1.0 into 1.1, and zero or negative turns it into
        // about 0.909.
        kit.setGridStep(rotation > 0 ? (value * 1.1) : (value / 1.1));
        kit.repaint();
    }
}
