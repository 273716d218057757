/*
 * Sets the pen on the kit's shared Graphics back to width 2 and redraws. The thicker and thinner
 * actions change that same Graphics object, so a width persists between them.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import tube.model.finder.PaintKIT;

public final class StrokeResetAction
    implements ActionListener
{
    private PaintKIT kit;
    
    
    
/**
 *** Constructs Stroke Reset action
 **/
    public StrokeResetAction(PaintKIT montagekit)
    {
        this.kit = montagekit;
    }
    
    
    
/**
 *** Stroke Reset action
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
                g2d.getStroke();
                // The new BasicStroke carries only a width, so any cap, join or dash of the old
                // stroke is replaced by defaults.
                g2d.setStroke(new BasicStroke(2.0f)); // default==2
                PaintKIT.refresh(this.kit);
            }
        }
    }
}
