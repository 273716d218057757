/*
 * Action listener that forwards every event to the kit's brighten method; the event object itself
 * is never read.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import tube.model.finder.PaintKIT;

public final class BrightenAction
    implements ActionListener
{
    private PaintKIT kit;
    
    
    
/**
 *** Constructs Brighten action
 **/
    public BrightenAction(PaintKIT montagekit)
    {
        this.kit = montagekit;
    }
    
    
    
/**
 *** Brighten action
 **/
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        // Any redraw is left to brighten, since this method makes no PaintKIT.refresh call.
        this.kit.brighten();
    }
}
