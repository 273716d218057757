package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIT;

public final class ColorWheelListener implements MouseWheelListener {
    private PaintKIT kit;

    public ColorWheelListener(PaintKIT paintKit) { kit = paintKit; }

    /**
     * Does nothing while colouring is switched off. A wheel turn cycles the axis colour, and a
     * right button or colorIndex -1 opens the editor.
     */
    public final void mouseWheelMoved(MouseWheelEvent event) {
        int wheelRotation;
        event.consume();
        if (!PaintKIT.checked) return;
        if (kit.colorIndex >= 0 && !SwingUtilities.isRightMouseButton(event) ) {
            wheelRotation  =  event.getWheelRotation();
            // step through the colour table, wrapping at 12 entries
            kit.colorIndex = (kit.colorIndex + wheelRotation) % 12;
            // A negative remainder is moved up by 12. For example, 0 with rotation -1 gives 11.
            if (kit.colorIndex < 0)
                kit.colorIndex += 12;
            PaintKIT.axisColorButton.setForeground(PaintKIT.plotColors[kit.colorIndex]);
        } else {
            // colorIndex is -1 while the dialog is shown, then takes colorIndex2 after setVisible
            // returns.
            kit.editPresetColor(kit.colorIndex, PaintKIT.axisColorButton);
            kit.colorIndex = -1;
            kit.colorDialog2.setVisible(true);
            kit.colorIndex = kit.colorIndex2;
        }
        // Both branches end with a refresh.
        PaintKIT.refresh(kit);
    }
}
