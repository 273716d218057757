/*
 * Widens the pen on the kit's shared Graphics by one unit and redraws, reading the current width
 * from that same Graphics.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import tube.model.finder.PaintKIT;

public final class ThickerStrokeAction
    implements ActionListener
{
    private PaintKIT kit;
    
    
    
/**
 *** Constructs Thicker Stroke action
 **/
    public ThickerStrokeAction(PaintKIT montagekit)
    {
        this.kit = montagekit;
    }
    
    
    
/**
 *** Thicker Stroke action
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
                // There is no upper bound: from the width 2 set by the reset action, three presses
                // give 5.
                g2d.setStroke(new BasicStroke(width + 1f)); //  one more pen
                PaintKIT.refresh(this.kit);
            }
        }
    }
}
