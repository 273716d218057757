package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import tube.model.finder.PaintKIT;

public final class PanNegativeAction
    implements ActionListener
{
    private PaintKIT kit;
    
    
    
/**
 *** Constructs Pan-Down action
 **/
    public PanNegativeAction(PaintKIT montagekit)
    {
        this.kit = montagekit;
    }
    
    
    
/**
 *** Pan-Down action
 **/
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        this.kit.shearFactor -= 0.005d;
        // Subtracts the same 0.0005 × defaultHeight step as Pan-Up, cast to int after the
        // subtraction.
        this.kit.imageX = (int)(this.kit.imageX - 0.0005d * PaintKIT.defaultHeight);
        PaintKIT.refresh(this.kit);
    }
}
