/*
 * Shrinks the view by dividing the kit's scale by a fixed factor and redraws.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import tube.model.finder.PaintKIT;

public final class ZoomOutAction
    implements ActionListener
{
    private PaintKIT kit;
    
    
    
/**
 *** Constructs Zoom-Out action
 **/
    public ZoomOutAction(PaintKIT montagekit)
    {
        this.kit = montagekit;
    }
    
    
    
/**
 *** Zoom-Out action
 **/
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        // Scale stays above zero however often this runs: from 1.0, two presses give about 0.826.
        this.kit.scale /= 1.10;
        PaintKIT.refresh(this.kit);
    }
}
