package unnamed;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIT;

public final class PrimarySwatchMouseListener
    implements MouseListener
{
    private PaintKIT     kit;
    
    
    
/**
 *** Constructs Primary-swatch mouse listener
 **/
    public PrimarySwatchMouseListener(PaintKIT montagekit)
    {
        this.kit = montagekit;
        PaintKIT.button8.getBorder();
        Color[] backupArmed = new Color[1];
        backupArmed[0] = null;
    }
    
    
    
/**
 *** Primary-swatch mouse listener
 **/
    @Override
    public final void mousePressed(MouseEvent event)
    {
        // While enabled8 is false, a press turns setShowIp on and restores the swatch text colour.
        // That colour is the preset, or the paramTable entry for a user colour. The method returns
        // without a refresh.
        if (!this.kit.enabled8) {
            this.kit.setShowIp(true);
            PaintKIT.button8.setForeground((PaintKIT.colorIndex13 >= 0)? PaintKIT.plotColors[PaintKIT.colorIndex13] : (Color)this.kit.paramTable.get(PaintKIT.button8));
            return;
        }// End if condition
        else {
            // This is the same rule as the wheel: a user colour or a right-button press opens the
            // editor instead of toggling.
            if ((PaintKIT.colorIndex13 < 0) || SwingUtilities.isRightMouseButton(event)) {
                this.kit.editPresetColor(PaintKIT.colorIndex13,PaintKIT.button8); // ...color editor dialog
                PaintKIT.colorIndex13 = -1;
                this.kit.colorDialog2.setVisible(true);
                PaintKIT.colorIndex13 = this.kit.colorIndex2;
            }// End if condition
            else {
                // A plain left press on an enabled swatch turns setShowIp off and greys the swatch
                // text.
                kit.setShowIp(false);
                PaintKIT.button8.setForeground(Color.GRAY);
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
        PaintKIT.button8.setBackground(PaintKIT.background);
    }
    
    
    
/**
 *** Primary-swatch mouse listener
 *** Declared by "MouseListener"
 **/
    @Override
    public final void mouseExited(MouseEvent event)
    {
        PaintKIT.button8.setBackground(PaintKIT.panelColor);    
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
