/*
 * Puts the view transform back to its starting values, with offset 0, no shear, no rotation and
 * scale 1, then redraws.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import tube.model.finder.PaintKIT;

public final class ResetViewAction
    implements ActionListener
{
    private PaintKIT kit;
    
    
    
/**
 *** Constructs Reset-View action
 **/
    public ResetViewAction(PaintKIT montagekit)
    {
        this.kit = montagekit;
    }
    
    
    
/**
 *** Reset-View action
 **/
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        // These are the values the other view actions step away from: zoom multiplies scale by
        // 1.10, shear adds 0.005, rotation adds quarter turns.
        this.kit.imageX = this.kit.imageY = 0;
        this.kit.shearFactor = 0.0d;
        this.kit.rotation = 0.0;
        this.kit.scale = 1.0;
        PaintKIT.refresh(this.kit);
    }
}
