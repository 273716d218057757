package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIT;

/**
 * Steps the shared muFactorBar by three units for each wheel notch, then repaints the kit.
 */
public final class SliderWheelHandler
    implements MouseWheelListener
{
    private PaintKIT kit;
    
    
    
/**
 *** Wheel handler
 **/
    public SliderWheelHandler(PaintKIT montagekit)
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
        if (!PaintKIT.muFactorBar.isEnabled()) return;
        int value = PaintKIT.muFactorBar.getValue();
        // Example: two notches down (rotation 2) move the value from 10 to 16.
        PaintKIT.muFactorBar.setValue(value + (3 * event.getWheelRotation())); // ...positive 'wheelRotation' is down (toward user)
        PaintKIT.updateScrollBar(this.kit, PaintKIT.muFactorBar, 34);
        this.kit.repaint();
    }
}
