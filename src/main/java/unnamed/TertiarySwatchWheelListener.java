package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIT;

public final class TertiarySwatchWheelListener
    implements MouseWheelListener
{
    private PaintKIT kit;
    
    
    
/**
 *** Constructs Tertiary-swatch mouse-wheel action
 **/
    public TertiarySwatchWheelListener(PaintKIT montagekit)
    {
        this.kit = montagekit;
    }
    
    
    
/**
 *** Tertiary-swatch mouse-wheel listener
 **/
    @Override
    public final void mouseWheelMoved(MouseWheelEvent event)
    {
        event.consume();
        // This swatch is gated on autoVpMax rather than on enabled8.
        if (!this.kit.autoVpMax) return;
        // A negative index marks a user colour, which has no preset to step from, so the editor
        // opens instead of cycling.
        if ((PaintKIT.colorIndex11 < 0) || SwingUtilities.isRightMouseButton(event)) { // ...user color (or right button): color editor
            this.kit.editPresetColor(PaintKIT.colorIndex11,PaintKIT.button6); // ...color editor dialog
            PaintKIT.colorIndex11 = -1;
            this.kit.colorDialog2.setVisible(true);
            PaintKIT.colorIndex11 = this.kit.colorIndex2;
        }// End if condition
        else {
            // ...cycle through the preset colors, wrapping at either end
            PaintKIT.colorIndex11 = (PaintKIT.colorIndex11 + event.getWheelRotation()) % 12;
            // Java's % keeps the sign, so index 0 with rotation -1 gives -1 and is moved up here
            // by 12 to 11, while 11 with rotation 1 gives 0.
            if (PaintKIT.colorIndex11 < 0) PaintKIT.colorIndex11 += 12; 
            PaintKIT.button6.setForeground(PaintKIT.plotColors[PaintKIT.colorIndex11]);
        }// End else condition
        PaintKIT.refresh(this.kit);
    }
}
