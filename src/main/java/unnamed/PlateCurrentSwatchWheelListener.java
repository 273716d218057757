package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIT;

public final class PlateCurrentSwatchWheelListener
    implements MouseWheelListener
{
    private PaintKIT kit;
    
    
    
/**
 *** Constructs Primary-swatch mouse-wheel action
 **/
    public PlateCurrentSwatchWheelListener(PaintKIT montagekit)
    {
        this.kit = montagekit;
    }
    
    
    
/**
 *** Primary-swatch mouse-wheel action
 **/
    @Override
    public final void mouseWheelMoved(MouseWheelEvent event)
    {
        event.consume();
        if (!this.kit.showIp) return;
        // A negative index marks a user colour, which has no preset to step from, so the editor
        // opens instead of cycling.
        if ((PaintKIT.plateCurrentColorIndex < 0) || SwingUtilities.isRightMouseButton(event)) { // ...user color (or right button): color editor
            this.kit.editPresetColor(PaintKIT.plateCurrentColorIndex,PaintKIT.plateCurrentButton); // ...color editor dialog
            PaintKIT.plateCurrentColorIndex = -1;
            this.kit.colorChooserDialog.setVisible(true);
            PaintKIT.plateCurrentColorIndex = this.kit.editedColorIndex;
        }// End if condition
        else {
            // ...cycle through the preset colors, wrapping at either end
            PaintKIT.plateCurrentColorIndex = (PaintKIT.plateCurrentColorIndex + event.getWheelRotation()) % PaintKIT.plotColors.length;
            // Java's % keeps the sign, so index 0 with rotation -1 gives -1 and is moved up here
            // by 12 to 11, while 11 with rotation 1 gives 0.
            if (PaintKIT.plateCurrentColorIndex < 0) PaintKIT.plateCurrentColorIndex += PaintKIT.plotColors.length; 
            PaintKIT.plateCurrentButton.setForeground(PaintKIT.plotColors[PaintKIT.plateCurrentColorIndex]);
        }// End else condition
        PaintKIT.refresh(this.kit);
    }
}
