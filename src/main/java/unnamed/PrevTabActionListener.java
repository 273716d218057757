package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import tube.model.finder.PaintKIT;

// selects the previous entry, wrapping around to the last one
public final class PrevTabActionListener implements ActionListener {
    private PaintKIT kit;
    public PrevTabActionListener(PaintKIT kit) { this.kit = kit; }

    public final void actionPerformed(ActionEvent event) {
        // Java's % keeps the sign of the left operand, so adding the length first keeps the index
        // non-negative. For example, mode 0 with length 4 gives 3.
        int index = (PaintKIT.mode + PaintKIT.arguments.length - 1) % PaintKIT.arguments.length;
        kit.selectTab(index);
    }
}
