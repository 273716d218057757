/*
 * Action listener that forwards every event to the kit's invert method; the event object itself is
 * never read.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import tube.model.finder.PaintKIT;

public final class InvertAction
    implements ActionListener
{
    private PaintKIT kit;
    
    
    
/**
 *** Constructs Invert action
 **/
    public InvertAction(PaintKIT montagekit)
    {
        this.kit = montagekit;
    }
    
    
    
/**
 *** Invert action
 **/
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        // ResetColorsAction calls this same method, but only while kit.inverted is true.
        this.kit.invert();
    }
}
