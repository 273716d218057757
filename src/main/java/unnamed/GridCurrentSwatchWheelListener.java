package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIT;

public final class GridCurrentSwatchWheelListener
    implements MouseWheelListener
{
    private PaintKIT kit;
    
    
    
/**
 *** Constructs Quaternary-swatch mouse-wheel action
 **/
    public GridCurrentSwatchWheelListener(PaintKIT montagekit)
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
        // This swatch is gated on showIg1, the flag its mouse listener checks.
        if (!this.kit.showIg1) return;

        // A negative index marks a user colour, which has no preset to step from, so the editor
        // opens instead of cycling.
        if ((PaintKIT.gridCurrentColorIndex < 0) || SwingUtilities.isRightMouseButton(event)) { // ...user color (or right button): color editor
            this.kit.editPresetColor(PaintKIT.gridCurrentColorIndex,PaintKIT.gridCurrentButton); // ...color editor dialog
            PaintKIT.gridCurrentColorIndex = -1;
            this.kit.colorChooserDialog.setVisible(true);
            PaintKIT.gridCurrentColorIndex = this.kit.editedColorIndex;
        }// End if condition
        else {
            // ...cycle through the preset colors, wrapping at either end
            PaintKIT.gridCurrentColorIndex = (PaintKIT.gridCurrentColorIndex + event.getWheelRotation()) % PaintKIT.plotColors.length;
            // Java's % keeps the sign, so index 0 with rotation -1 gives -1 and is moved up here
            // by 12 to 11, while 11 with rotation 1 gives 0.
            if (PaintKIT.gridCurrentColorIndex < 0) PaintKIT.gridCurrentColorIndex += PaintKIT.plotColors.length; 
            PaintKIT.gridCurrentButton.setForeground(PaintKIT.plotColors[PaintKIT.gridCurrentColorIndex]);
        }// End else condition
        PaintKIT.refresh(this.kit);
    }
}
