package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIT;

public final class GridHueWheelListener implements MouseWheelListener {
    private PaintKIT kit;

    public GridHueWheelListener(PaintKIT paintKit) { kit = paintKit; }

    /**
     * Does nothing while colouring is switched off. A wheel turn cycles the axis colour, and a
     * right button or gridColorIndex -1 opens the editor.
     */
    public final void mouseWheelMoved(MouseWheelEvent event) {
        int wheelRotation;
        event.consume();
        if (!PaintKIT.showGrid) return;
        if (kit.gridColorIndex >= 0 && !SwingUtilities.isRightMouseButton(event) ) {
            wheelRotation  =  event.getWheelRotation();
            // step through the colour table, wrapping at 12 entries
            kit.gridColorIndex = (kit.gridColorIndex + wheelRotation) % PaintKIT.plotColors.length;
            // A negative remainder is moved up by 12. For example, 0 with rotation -1 gives 11.
            if (kit.gridColorIndex < 0)
                kit.gridColorIndex += PaintKIT.plotColors.length;
            PaintKIT.gridButton.setForeground(PaintKIT.plotColors[kit.gridColorIndex]);
        } else {
            // gridColorIndex is -1 while the dialog is shown, then takes editedColorIndex after setVisible
            // returns.
            kit.editPresetColor(kit.gridColorIndex, PaintKIT.gridButton);
            kit.gridColorIndex = -1;
            kit.colorChooserDialog.setVisible(true);
            kit.gridColorIndex = kit.editedColorIndex;
        }
        // Both branches end with a refresh.
        PaintKIT.refresh(kit);
    }
}
