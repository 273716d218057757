/*
 * Answers any action event by calling showHelp on the kit, without looking at the event.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import tube.model.finder.PaintKIT;

public final class HelpAction implements ActionListener {
    private PaintKIT kit;
    public HelpAction(PaintKIT paintKit) { kit = paintKit; }

    public final void actionPerformed(ActionEvent event) { kit.showHelp(); }
}
