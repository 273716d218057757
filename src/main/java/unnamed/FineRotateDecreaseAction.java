/*
 * Turns the kit's rotation back by a small fixed step and redraws, keeping no state besides the
 * kit.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import tube.model.finder.PaintKIT;

public final class FineRotateDecreaseAction
    implements ActionListener
{
    private PaintKIT kit;
    
    
    
/**
 *** Constructs Fine-Rotate-Decrease action
 **/
    public FineRotateDecreaseAction(PaintKIT montagekit)
    {
        this.kit = montagekit;
    }
    
    
    
/**
 *** Fine-Rotate-Decrease action
 **/
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        // Against the Math.toRadians(90) of about 1.5708 added by the quarter-turn actions, this
        // 0.002 step takes about 785 presses to make a quarter turn.
        this.kit.rotation -= 0.002d;
        PaintKIT.refresh(this.kit);
    }
}
