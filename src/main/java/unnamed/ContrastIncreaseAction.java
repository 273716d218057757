package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import tube.model.finder.PaintKIT;

/**
 * Action listener that only forwards to the kit's increaseContrast and keeps no state besides the kit.
 */
public final class ContrastIncreaseAction
    implements ActionListener
{
    private PaintKIT kit;
    
    
    
/**
 *** Constructs Contrast-Increase action
 **/
    public ContrastIncreaseAction(PaintKIT montagekit)
    {
        this.kit = montagekit;
    }
    
    
    
/**
 *** Contrast-Increase action
 **/
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        this.kit.increaseContrast();
    }
}
