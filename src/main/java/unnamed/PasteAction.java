/*
 * Action listener that forwards every event to the kit's pasteFromClipboard method and keeps no
 * state besides the kit.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import tube.model.finder.PaintKIT;

public final class PasteAction
    implements ActionListener
{
    private PaintKIT kit;
    
    
    
/**
 *** Constructs Paste action
 **/
    public PasteAction(PaintKIT montagekit)
    {
        this.kit = montagekit;
    }
    
    
    
/**
 *** Paste action
 **/
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        // What is read and what happens on an empty or failed read is up to pasteFromClipboard; no
        // refresh is made here.
        this.kit.pasteFromClipboard();
    }
}
