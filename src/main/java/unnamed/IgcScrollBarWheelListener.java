/*
 * Steps the shared igcScrollBar three units per notch while it is enabled, then passes it with 19
 * to PaintKIT.updateScrollBar and repaints the kit.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIT;

public final class IgcScrollBarWheelListener implements MouseWheelListener {
    private PaintKIT kit;
    public IgcScrollBarWheelListener(PaintKIT kit) { this.kit = kit; }

    public final void mouseWheelMoved(MouseWheelEvent event) {
        event.consume();
        if (!PaintKIT.igcScrollBar.isEnabled())
            return;
        PaintKIT.igcScrollBar.setValue(PaintKIT.igcScrollBar.getValue() + 3 * event.getWheelRotation());
        // Follows setValue so the update reads the moved position.
        PaintKIT.updateScrollBar(kit, PaintKIT.igcScrollBar, 19);
        kit.repaint();
    }
}
