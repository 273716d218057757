package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import tube.model.finder.PaintKIT;

/**
 * Action listener that only forwards to the kit's decreaseContrast and keeps no state besides the kit.
 */
public final class ContrastDecreaseAction
    implements ActionListener
{
    private PaintKIT kit;
    
    
    
/**
 *** Constructs Contrast-Decrease action
 **/
    public ContrastDecreaseAction(PaintKIT montagekit)
    {
        this.kit = montagekit;
    }
    
    
    
/**
 *** Contrast-Decrease action
 **/
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        this.kit.decreaseContrast();
    }
}
