package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIT;

public final class QuaternarySwatchWheelListener
    implements MouseWheelListener
{
    private PaintKIT kit;
    
    
    
/**
 *** Constructs Quaternary-swatch mouse-wheel action
 **/
    public QuaternarySwatchWheelListener(PaintKIT montagekit)
    {
        this.kit = montagekit;
    }
    
    
    
/**
 *** Quaternary-swatch mouse-wheel listener
 **/
    @Override
    public final void mouseWheelMoved(MouseWheelEvent event)
    {
        event.consume();
        // This swatch is gated on enabled5, the flag its mouse listener checks.
        if (!this.kit.enabled5) return;

        // A negative index marks a user colour, which has no preset to step from, so the editor
        // opens instead of cycling.
        if ((PaintKIT.colorIndex9 < 0) || SwingUtilities.isRightMouseButton(event)) { // ...user color (or right button): color editor
            this.kit.editPresetColor(PaintKIT.colorIndex9,PaintKIT.button5); // ...color editor dialog
            PaintKIT.colorIndex9 = -1;
            this.kit.colorDialog2.setVisible(true);
            PaintKIT.colorIndex9 = this.kit.colorIndex2;
        }// End if condition
        else {
            // ...cycle through the preset colors, wrapping at either end
            PaintKIT.colorIndex9 = (PaintKIT.colorIndex9 + event.getWheelRotation()) % 12;
            // Java's % keeps the sign, so index 0 with rotation -1 gives -1 and is moved up here
            // by 12 to 11, while 11 with rotation 1 gives 0.
            if (PaintKIT.colorIndex9 < 0) PaintKIT.colorIndex9 += 12; 
            PaintKIT.button5.setForeground(PaintKIT.plotColors[PaintKIT.colorIndex9]);
        }// End else condition
        PaintKIT.refresh(this.kit);
    }
}
