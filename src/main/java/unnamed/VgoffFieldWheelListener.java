/*
 * Rescales the vgoff value by mouse wheel over its field, doing nothing while the field is
 * disabled.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIT;

public final class VgoffFieldWheelListener implements MouseWheelListener {
    private PaintKIT kit;
    public VgoffFieldWheelListener(PaintKIT kit) { this.kit = kit; }

    /**
     * Mouse-wheel handler for vgoffField. Each notch scales vgoffValue by 3 percent.
     */
    public final void mouseWheelMoved(MouseWheelEvent event) {
        event.consume();
        if (!PaintKIT.vgoffField.isEnabled())
            return;
        // Example: value 10, rotation 1 gives 10 * 103 / 100.0 = 10.3; rotation -2 gives 9.4.
        kit.setVgoff(kit.vgoffValue * (100 + 3 * event.getWheelRotation()) / 100.0);
        kit.repaint();
    }
}
