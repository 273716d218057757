/*
 * Narrows the pen on the kit's shared Graphics by one unit, never below 1, and redraws.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import tube.model.finder.PaintKIT;

public final class ThinnerStrokeAction
    implements ActionListener
{
    private PaintKIT kit;
    
    
    
/**
 *** Constructs Thinner Stroke action
 **/
    public ThinnerStrokeAction(PaintKIT montagekit)
    {
        this.kit = montagekit;
    }
    
    
    
/**
 *** Thinner Stroke action
 **/
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        Graphics graphics = this.kit.graphics;
        // With no Graphics yet, or one that is not a Graphics2D, nothing is changed and no refresh
        // happens.
        if (graphics != null) {
            if (graphics instanceof Graphics2D) {
                Graphics2D g2d = (Graphics2D)graphics;
                // Precondition: the current stroke must be a BasicStroke, or this cast throws
                // ClassCastException.
                BasicStroke basicStroke = (BasicStroke)g2d.getStroke();
                float width = basicStroke.getLineWidth(); // default==2
                // Math.max keeps the width at least 1: from 2 one press gives 1, later presses
                // stay at 1, and 1.5 goes to 1.
                g2d.setStroke(new BasicStroke(Math.max(1f,width - 1f))); //  less 1 pen
                PaintKIT.refresh(this.kit);
            }
        }
    }
}
