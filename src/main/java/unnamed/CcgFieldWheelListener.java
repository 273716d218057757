package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIT;

public final class CcgFieldWheelListener implements MouseWheelListener {
    private PaintKIT kit;
    public CcgFieldWheelListener(PaintKIT kit) { this.kit = kit; }

    /**
     * Mouse-wheel handler for ccgField. Each notch scales ccgDefault by 3 percent.
     */
    public final void mouseWheelMoved(MouseWheelEvent event) {
        event.consume();
        if (!PaintKIT.ccgField.isEnabled())
            return;
        // For example, 50 becomes 51.5 after one notch down or 48.5 after one notch up. A value of
        // 0 stays 0.
        kit.setLowerRatio(kit.ccgDefault * (100 + 3 * event.getWheelRotation()) / 100.0);
        kit.repaint();
    }
}
