package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import tube.model.finder.PaintKIT;

// selects the next entry, wrapping around to the first one
public final class NextTabActionListener implements ActionListener {
    private PaintKIT kit;
    public NextTabActionListener(PaintKIT kit) { this.kit = kit; }

    public final void actionPerformed(ActionEvent event) {
        // Moving past the last entry wraps back to 0. The arguments array must not be empty,
        // because a length of 0 makes % throw ArithmeticException.
        int index = (PaintKIT.mode + 1) % PaintKIT.arguments.length;
        kit.selectTab(index);
    }
}
