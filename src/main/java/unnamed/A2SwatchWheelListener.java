package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIT;

public final class A2SwatchWheelListener
    implements MouseWheelListener
{
    private PaintKIT kit;
    
    
    
/**
 *** Constructs Secondary-swatch mouse-wheel action
 **/
    public A2SwatchWheelListener(PaintKIT montagekit)
    {
        this.kit = montagekit;
    }
    
    
    
/**
 *** Secondary-swatch mouse-wheel action
 **/
    @Override
    public final void mouseWheelMoved(MouseWheelEvent event)
    {
        event.consume();
        if (!this.kit.showIp) return;
        // A negative index marks a user colour, which has no preset to step from, so the editor
        // opens instead of cycling.
        if ((PaintKIT.a2ColorIndex < 0) || SwingUtilities.isRightMouseButton(event)) { // ...user color (or right button): color editor
            this.kit.editPresetColor(PaintKIT.a2ColorIndex,PaintKIT.a2Button); // ...color editor dialog
            PaintKIT.a2ColorIndex = -1;
            this.kit.colorChooserDialog.setVisible(true);
            PaintKIT.a2ColorIndex = this.kit.editedColorIndex;
        }// End if condition
        else {
            // ...cycle through the preset colors, wrapping at either end
            PaintKIT.a2ColorIndex = (PaintKIT.a2ColorIndex + event.getWheelRotation()) % PaintKIT.plotColors.length;
            // Java's % keeps the sign, so index 0 with rotation -1 gives -1 and is moved up here
            // by 12 to 11, while 11 with rotation 1 gives 0.
            if (PaintKIT.a2ColorIndex < 0) PaintKIT.a2ColorIndex += PaintKIT.plotColors.length; 
            PaintKIT.a2Button.setForeground(PaintKIT.plotColors[PaintKIT.a2ColorIndex]);
        }// End else condition
        PaintKIT.refresh(this.kit);
    }
}
