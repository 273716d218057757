/*
 * Takes the text of the editor window's text area and hands it to the kit's parseSpiceModel, then
 * repaints the kit.
 */
package unnamed;

import java.awt.Component;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import tube.model.finder.PaintKIT;

public final class TextAreaApplyActionListener implements ActionListener {
    private PaintKIT kit;
    public TextAreaApplyActionListener(PaintKIT paintKit) { kit = paintKit; }

    public final void actionPerformed(ActionEvent event) {
        // Assumes the button sits two containers below a Frame; any other layout makes a cast
        // throw ClassCastException.
        Frame   frame    = (Frame) ((Component) event.getSource()).getParent().getParent();
        // The model text area must be the frame's first child.
        TextArea textarea = (TextArea) frame.getComponent(0);
        String  modeltext = textarea.getText();
        kit.parseSpiceModel(modeltext);
        kit.repaint();
    }
}
