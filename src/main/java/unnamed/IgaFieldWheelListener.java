package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIT;

public final class IgaFieldWheelListener implements MouseWheelListener {
    private PaintKIT kit;
    public IgaFieldWheelListener(PaintKIT kit) { this.kit = kit; }

    /**
     * Mouse-wheel handler for igaField. Each notch scales igaValue by 3 percent.
     */
    public final void mouseWheelMoved(MouseWheelEvent event) {
        event.consume();
        if (!PaintKIT.igaField.isEnabled())
            return;
        // For example, an igaValue of 10 becomes 10.3 after one notch down. An igaValue of 0 never
        // changes.
        kit.setIga(kit.igaValue * (100 + 3 * event.getWheelRotation()) / 100.0);
        kit.repaint();
    }
}
