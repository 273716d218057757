/*
 * Turns the view a quarter turn by lowering the kit's rotation and redraws.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import tube.model.finder.PaintKIT;

public final class RotateLeftAction
    implements ActionListener
{
    private PaintKIT kit;
    
    
    
/**
 *** Constructs Rotate-Left action
 **/
    public RotateLeftAction(PaintKIT montagekit)
    {
        this.kit = montagekit;
    }
    
    
    
/**
 *** Rotate-Left action
 **/
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        // Math.toRadians(90) is about 1.5708, and rotation is not wrapped, so four presses leave
        // about -6.2832 instead of 0.
        this.kit.rotation -= Math.toRadians(90);
        PaintKIT.refresh(this.kit);
    }
}
