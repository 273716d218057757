package unnamed;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import tube.model.finder.PaintKIT;

public final class ColorToggleItemListener implements ItemListener {
    private PaintKIT kit;

    public ColorToggleItemListener(PaintKIT paintKit) { kit = paintKit; }

    /**
     * This flips the flag instead of reading the event, so it must stay in step with the control's
     * state.
     */
    public final void itemStateChanged(ItemEvent event) {
        PaintKIT.checked = !PaintKIT.checked;
        // When the flag is off, the button turns grey. When colorIndex is negative, the stored
        // paramTable entry for the button is used, and it must be a Color.
        PaintKIT.axisColorButton.setForeground(
            (PaintKIT.checked) ?
            ((kit.colorIndex >= 0) ?
            PaintKIT.plotColors[kit.colorIndex] : (Color)kit.paramTable.get(PaintKIT.axisColorButton)) : Color.GRAY);
    }
}
