package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import tube.model.finder.PaintKIT;

public final class ShearRightAction
    implements ActionListener
{
    private PaintKIT kit;
    
    
    
/**
 *** Constructs Shear-Right action
 **/
    public ShearRightAction(PaintKIT montagekit)
    {
        this.kit = montagekit;
    }
    
    
    
/**
 *** Shear-Right action
 **/
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        this.kit.shearFactor -= 0.005d;
        // Subtracts the same 0.0005 × defaultHeight step as Shear-Left, cast to int after the
        // subtraction.
        this.kit.imageX = (int)(this.kit.imageX - 0.0005d * PaintKIT.defaultHeight);
        PaintKIT.refresh(this.kit);
    }
}
