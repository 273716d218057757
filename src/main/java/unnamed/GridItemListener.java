package unnamed;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import tube.model.finder.PaintKIT;

public final class GridItemListener implements ItemListener {
    private PaintKIT kit;

    public GridItemListener(PaintKIT paintKit) { kit = paintKit; }

    /**
     * This flips the flag instead of reading the event, so it must stay in step with the control's
     * state.
     */
    public final void itemStateChanged(ItemEvent event) {
        PaintKIT.showGrid = !PaintKIT.showGrid;
        // When the flag is off, the button turns grey. When gridColorIndex is negative, the stored
        // paramTable entry for the button is used, and it must be a Color.
        PaintKIT.gridButton.setForeground(
            (PaintKIT.showGrid) ?
            ((kit.gridColorIndex >= 0) ?
            PaintKIT.plotColors[kit.gridColorIndex] : (Color)kit.paramTable.get(PaintKIT.gridButton)) : Color.GRAY);
    }
}
