package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIT;

public final class AnodeCapacitanceWheelListener implements MouseWheelListener {
    private PaintKIT kit;
    private double value;
    private int rotation;

    public AnodeCapacitanceWheelListener(PaintKIT paintKit) { kit = paintKit; }

    public final void mouseWheelMoved(MouseWheelEvent event) {
        event.consume();
        if (!PaintKIT.anodeCapacitanceField.isEnabled()) return;
        value    = kit.anodeCapacitance;
        rotation = event.getWheelRotation();
        kit.setGridCathodeCapacitance((rotation > 0) ? (value * 1.2) : (value / 1.2));
        kit.repaint();
    }
}
