/*
 * Wheel turns over igbField rescale igbValue through setIgb and repaint the kit. A disabled field
 * still swallows the event.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIT;

public final class IgbFieldWheelListener implements MouseWheelListener {
    private PaintKIT kit;
    public IgbFieldWheelListener(PaintKIT kit) { this.kit = kit; }

    /**
     * Mouse-wheel handler for igbField. Each notch scales igbValue by 3 percent.
     */
    public final void mouseWheelMoved(MouseWheelEvent event) {
        event.consume();
        if (!PaintKIT.igbField.isEnabled())
            return;
        // The factor is linear in the rotation, not compounded: rotation 2 gives 1.06, while up
        // then down on 100 gives 99.91.
        kit.setIgb(kit.igbValue * (100 + 3 * event.getWheelRotation()) / 100.0);
        kit.repaint();
    }
}
