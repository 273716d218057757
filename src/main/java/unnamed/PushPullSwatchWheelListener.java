package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIT;

public final class PushPullSwatchWheelListener
    implements MouseWheelListener
{
    private PaintKIT kit;
    
    
    
/**
 *** Constructs Tertiary-swatch mouse-wheel action
 **/
    public PushPullSwatchWheelListener(PaintKIT montagekit)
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
        // This swatch is gated on pushPull rather than on showIp.
        if (!this.kit.pushPull) return;
        // A negative index marks a user colour, which has no preset to step from, so the editor
        // opens instead of cycling.
        if ((PaintKIT.pushPullColorIndex < 0) || SwingUtilities.isRightMouseButton(event)) { // ...user color (or right button): color editor
            this.kit.editPresetColor(PaintKIT.pushPullColorIndex,PaintKIT.pushPullButton); // ...color editor dialog
            PaintKIT.pushPullColorIndex = -1;
            this.kit.colorChooserDialog.setVisible(true);
            PaintKIT.pushPullColorIndex = this.kit.editedColorIndex;
        }// End if condition
        else {
            // ...cycle through the preset colors, wrapping at either end
            PaintKIT.pushPullColorIndex = (PaintKIT.pushPullColorIndex + event.getWheelRotation()) % PaintKIT.plotColors.length;
            // Java's % keeps the sign, so index 0 with rotation -1 gives -1 and is moved up here
            // by 12 to 11, while 11 with rotation 1 gives 0.
            if (PaintKIT.pushPullColorIndex < 0) PaintKIT.pushPullColorIndex += PaintKIT.plotColors.length; 
            PaintKIT.pushPullButton.setForeground(PaintKIT.plotColors[PaintKIT.pushPullColorIndex]);
        }// End else condition
        PaintKIT.refresh(this.kit);
    }
}
