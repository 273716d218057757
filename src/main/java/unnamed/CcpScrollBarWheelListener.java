package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIT;

public final class CcpScrollBarWheelListener implements MouseWheelListener {
    private PaintKIT kit;
    public CcpScrollBarWheelListener(PaintKIT kit) { this.kit = kit; }

    /**
     * The event is consumed before the enabled check, so a disabled bar still swallows the wheel.
     */
    public final void mouseWheelMoved(MouseWheelEvent event) {
        event.consume();
        if (!PaintKIT.ccpScrollBar.isEnabled())
            return;
        // Each notch moves the bar by 3 units. It is moved before being handed to updateScrollBar.
        PaintKIT.ccpScrollBar.setValue(PaintKIT.ccpScrollBar.getValue() + 3 * event.getWheelRotation());
        PaintKIT.updateScrollBar(kit, PaintKIT.ccpScrollBar, 21);
        kit.repaint();
    }
}
