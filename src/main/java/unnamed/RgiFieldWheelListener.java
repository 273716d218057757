package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIT;

/**
 * Mouse-wheel handler for rgiField. Each notch scales the current value by 3 percent.
 */
public final class RgiFieldWheelListener implements MouseWheelListener {
    private PaintKIT kit;
    public RgiFieldWheelListener(PaintKIT kit) { this.kit = kit; }

    public final void mouseWheelMoved(MouseWheelEvent event) {
        event.consume();
        if (!PaintKIT.rgiField.isEnabled())
            return;
        // One notch down gives a factor of 1.03, one notch up gives 0.97, and two notches give
        // 1.06. Dividing by 100.0 keeps the result fractional.
        kit.setRgi(kit.rgiValue * (100 + 3 * event.getWheelRotation()) / 100.0);
        kit.repaint();
    }
}
