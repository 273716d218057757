/*
 * Turns each mouse-wheel notch into a 3 percent change of the kit's asym value and then repaints,
 * but only while the shared asymField is enabled.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIT;

public final class AsymFieldWheelListener implements MouseWheelListener {
    private PaintKIT kit;
    public AsymFieldWheelListener(PaintKIT kit) { this.kit = kit; }

    public final void mouseWheelMoved(MouseWheelEvent event) {
        event.consume();
        if (!PaintKIT.asymField.isEnabled())
            return;
        // Rotation 1 (one notch toward the user) multiplies by 103/100, so 2.0 becomes 2.06, while
        // rotation -1 multiplies by 97/100.
        kit.setAsym(kit.asymValue * (100 + 3 * event.getWheelRotation()) / 100.0);
        kit.repaint();
    }
}
