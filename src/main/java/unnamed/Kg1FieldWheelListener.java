package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIT;

public final class Kg1FieldWheelListener
    implements MouseWheelListener
{
    private PaintKIT kit;
    
    
    
/**
 *** Wheel handler
 **/
    public Kg1FieldWheelListener(PaintKIT montagekit)
    {
        this.kit = montagekit;
    }
    
    
    
/**
 *** KG1 field wheel
 **/
    @Override
    public final void mouseWheelMoved(MouseWheelEvent event)
    {
        event.consume();
        // The wheel is gated on the enabled state of kg1Field.
        if (!PaintKIT.kg1Field.isEnabled()) return;
        // Three percent per notch: rotation 1 gives 1.03 and rotation -1 gives 0.97, multiplied
        // into kg1Value.
        double scanFactor = (double)(100 + (3 * event.getWheelRotation())) / 100.0; // ...positive 'wheelRotation' is down (toward user)
        this.kit.setKg1(this.kit.kg1Value * scanFactor);
        this.kit.repaint();
    }
}
