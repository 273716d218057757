package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIT;

public final class CcpFieldWheelListener implements MouseWheelListener {
    private PaintKIT kit;
    public CcpFieldWheelListener(PaintKIT kit) { this.kit = kit; }

    /**
     * Mouse-wheel handler for ccpField. Each notch scales tolerance by 3 percent.
     */
    public final void mouseWheelMoved(MouseWheelEvent event) {
        event.consume();
        if (!PaintKIT.ccpField.isEnabled())
            return;
        // For example, a tolerance of 10 becomes 10.3 after one notch down. A tolerance of 0 never
        // changes.
        kit.setTolerance(kit.tolerance * (100 + 3 * event.getWheelRotation()) / 100.0);
        kit.repaint();
    }
}
