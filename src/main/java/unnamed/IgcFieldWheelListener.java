/*
 * Scales the kit's igc value by 3 percent per notch through setIgc, while igcField is enabled,
 * then repaints.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIT;

public final class IgcFieldWheelListener implements MouseWheelListener {
    private PaintKIT kit;
    public IgcFieldWheelListener(PaintKIT kit) { this.kit = kit; }

    public final void mouseWheelMoved(MouseWheelEvent event) {
        event.consume();
        if (!PaintKIT.igcField.isEnabled())
            return;
        // Rotation 1 turns 4.0 into 4.12, and rotation -1 turns it into 3.88.
        kit.setIgc(kit.igcValue * (100 + 3 * event.getWheelRotation()) / 100.0);
        kit.repaint();
    }
}
