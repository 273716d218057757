/*
 * Action listener that forwards every event to the kit's darken method; the event object itself is
 * never read.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import tube.model.finder.PaintKIT;

public final class DarkenAction
    implements ActionListener
{
    private PaintKIT kit;
    
    
    
/**
 *** Constructs Darken action
 **/
    public DarkenAction(PaintKIT montagekit)
    {
        this.kit = montagekit;
    }
    
    
    
/**
 *** Darken action
 **/
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        // Any redraw is left to darken, unlike the rotate and zoom actions, which call
        // PaintKIT.refresh themselves.
        this.kit.darken();
    }
}
