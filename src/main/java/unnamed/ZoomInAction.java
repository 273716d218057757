/*
 * Enlarges the view by multiplying the kit's scale by a fixed factor and redraws.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import tube.model.finder.PaintKIT;

public final class ZoomInAction
    implements ActionListener
{
    private PaintKIT kit;
    
    
    
/**
 *** Constructs Zoom-In action
 **/
    public ZoomInAction(PaintKIT montagekit)
    {
        this.kit = montagekit;
    }
    
    
    
/**
 *** Zoom-In action
 **/
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        // Two presses give 1.10 squared, 1.21; Zoom-Out divides by the same 1.10, so one of each
        // returns the scale up to rounding.
        this.kit.scale *= 1.10;
        PaintKIT.refresh(this.kit);
    }
}
