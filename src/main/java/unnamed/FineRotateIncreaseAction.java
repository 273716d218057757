/*
 * Turns the kit's rotation forward by a small fixed step and redraws, keeping no state besides the
 * kit.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import tube.model.finder.PaintKIT;

public final class FineRotateIncreaseAction
    implements ActionListener
{
    private PaintKIT kit;
    
    
    
/**
 *** Constructs Fine-Rotate-Increase action
 **/
    public FineRotateIncreaseAction(PaintKIT montagekit)
    {
        this.kit = montagekit;
    }
    
    
    
/**
 *** Fine-Rotate-Increase action
 **/
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        // Mirrors the fine decrease, so one press of each returns rotation to its start, up to
        // floating-point rounding.
        this.kit.rotation += 0.002d;
        PaintKIT.refresh(this.kit);
    }
}
