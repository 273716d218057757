/*
 * Moves the kit's grid start voltage up or down by one gridStep per wheel event while vgStartField
 * is enabled, then repaints.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIT;

public final class GridStartWheelListener implements MouseWheelListener {
    private PaintKIT kit;
    private double value;
    private int rotation;

    public GridStartWheelListener(PaintKIT paintKit) { kit = paintKit; }

    public final void mouseWheelMoved(MouseWheelEvent event) {
        event.consume();
        if (!PaintKIT.vgStartField.isEnabled()) return;
        value    = kit.vgStartValue;
        rotation = event.getWheelRotation();
        // With vgStartValue -2 and gridStep 0.5, a positive rotation gives -1.5 and a zero or
        // negative one gives -2.5; the size of the rotation is ignored.
        kit.setGridStartVoltage( (rotation > 0  ) ?
                (value + kit.gridStep) :
                (value - kit.gridStep) );
        kit.repaint();
    }
}
