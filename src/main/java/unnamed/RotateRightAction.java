/*
 * Turns the view a quarter turn by raising the kit's rotation and redraws.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import tube.model.finder.PaintKIT;

public final class RotateRightAction
    implements ActionListener
{
    private PaintKIT kit;
    
    
    
/**
 *** Constructs Rotate-Right action
 **/
    public RotateRightAction(PaintKIT montagekit)
    {
        this.kit = montagekit;
    }
    
    
    
/**
 *** Rotate-Right action
 **/
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        // Math.toRadians(90) is about 1.5708, and rotation is not wrapped, so four presses leave
        // about 6.2832 instead of 0.
        this.kit.rotation += Math.toRadians(90);
        PaintKIT.refresh(this.kit);
    }
}
