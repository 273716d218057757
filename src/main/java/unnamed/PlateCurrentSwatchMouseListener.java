package unnamed;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIT;

public final class PlateCurrentSwatchMouseListener
    implements MouseListener
{
    private PaintKIT     kit;
    
    
    
/**
 *** Constructs Primary-swatch mouse listener
 **/
    public PlateCurrentSwatchMouseListener(PaintKIT montagekit)
    {
        this.kit = montagekit;
        PaintKIT.plateCurrentButton.getBorder();
        Color[] backupArmed = new Color[1];
        backupArmed[0] = null;
    }
    
    
    
/**
 *** Primary-swatch mouse listener
 **/
    @Override
    public final void mousePressed(MouseEvent event)
    {
        // While showIp is false, a press turns setShowIp on and restores the swatch text colour.
        // That colour is the preset, or the paramTable entry for a user colour. The method returns
        // without a refresh.
        if (!this.kit.showIp) {
            this.kit.setShowIp(true);
            PaintKIT.plateCurrentButton.setForeground((PaintKIT.plateCurrentColorIndex >= 0)? PaintKIT.plotColors[PaintKIT.plateCurrentColorIndex] : (Color)this.kit.paramTable.get(PaintKIT.plateCurrentButton));
            return;
        }// End if condition
        else {
            // This is the same rule as the wheel: a user colour or a right-button press opens the
            // editor instead of toggling.
            if ((PaintKIT.plateCurrentColorIndex < 0) || SwingUtilities.isRightMouseButton(event)) {
                this.kit.editPresetColor(PaintKIT.plateCurrentColorIndex,PaintKIT.plateCurrentButton); // ...color editor dialog
                PaintKIT.plateCurrentColorIndex = -1;
                this.kit.colorChooserDialog.setVisible(true);
                PaintKIT.plateCurrentColorIndex = this.kit.editedColorIndex;
            }// End if condition
            else {
                // A plain left press on an enabled swatch turns setShowIp off and greys the swatch
                // text.
                kit.setShowIp(false);
                PaintKIT.plateCurrentButton.setForeground(Color.GRAY);
            }// End else condition
        }// End else condition
        PaintKIT.refresh(this.kit);
    }
    
    
    
/**
 *** Primary-swatch mouse listener
 *** Declared by "MouseListener"
 **/
    @Override
    public final void mouseEntered(MouseEvent event)
    {
        // Hover highlight: the background changes on entry and panelColor is restored on exit.
        PaintKIT.plateCurrentButton.setBackground(PaintKIT.background);
    }
    
    
    
/**
 *** Primary-swatch mouse listener
 *** Declared by "MouseListener"
 **/
    @Override
    public final void mouseExited(MouseEvent event)
    {
        PaintKIT.plateCurrentButton.setBackground(PaintKIT.panelColor);    
    }
    
    
    
/**
 *** Primary-swatch mouse listener
 *** Declared by "MouseListener"
 **/
    @Override
    public final void mouseReleased(MouseEvent event)
    {
    }
    
    
    
/**
 *** Primary-swatch mouse listener
 *** Declared by "MouseListener"
 **/
    @Override
    public final void mouseClicked(MouseEvent event)
    {
    }
}
