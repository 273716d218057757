package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIT;

/**
 * Steps the shared muScrollBar by three units for each wheel notch, then repaints the kit.
 */
public final class MuScrollBarWheelListener
    implements MouseWheelListener
{
    private PaintKIT kit;
    
    
    
/**
 *** Wheel handler
 **/
    public MuScrollBarWheelListener(PaintKIT montagekit)
    {
        this.kit = montagekit;
    }
    
    
    
/**
 *** Wheel handler
 **/
    @Override
    public final void mouseWheelMoved(MouseWheelEvent event)
    {
        event.consume();
        if (!PaintKIT.muScrollBar.isEnabled()) return;
        int value = PaintKIT.muScrollBar.getValue();
        // Example: two notches down (rotation 2) move the value from 10 to 16.
        PaintKIT.muScrollBar.setValue(value + (3 * event.getWheelRotation())); // ...positive 'wheelRotation' is down (toward user)
        PaintKIT.updateScrollBar(this.kit, PaintKIT.muScrollBar, 34);
        this.kit.repaint();
    }
}
