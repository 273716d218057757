/*
 * Raises the kit's shear factor by 0.005, nudges the image x offset to match and redraws.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import tube.model.finder.PaintKIT;

public final class ShearLeftAction
    implements ActionListener
{
    private PaintKIT kit;
    
    
    
/**
 *** Constructs Shear-Left action
 **/
    public ShearLeftAction(PaintKIT montagekit)
    {
        this.kit = montagekit;
    }
    
    
    
/**
 *** Shear-Left action
 **/
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        this.kit.shearFactor += 0.005d;
        // The int cast truncates toward zero: with defaultHeight 1000 the step is 0.5, so imageX 3
        // gives 3.5 and stays 3.
        this.kit.imageX = (int)(this.kit.imageX + 0.0005d * PaintKIT.defaultHeight);
        PaintKIT.refresh(this.kit);
    }
}
