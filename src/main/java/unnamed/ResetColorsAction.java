/*
 * Undoes the colour adjustments, setting brightness offset 0, contrast factor 1 and no inversion,
 * then puts originalImage back and redraws.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import tube.model.finder.PaintKIT;

public final class ResetColorsAction
    implements ActionListener
{
    private PaintKIT kit;
    
    
    
/**
 *** Constructs Reset-Colors action
 **/
    public ResetColorsAction(PaintKIT montagekit)
    {
        this.kit = montagekit;
    }
    
    
    
/**
 *** Reset-Colors action
 **/
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        this.kit.brightnessOffset = 0;
        this.kit.contrastFactor = 1.0;
        // Inversion is undone through invert, and only when the flag is set, so an image that is
        // not inverted is left uninverted.
        if (this.kit.inverted) this.kit.invert();
        // Assigning originalImage after invert replaces whatever image invert left in kit.image.
        this.kit.image = this.kit.originalImage;
        PaintKIT.refresh(this.kit);
    }
}
