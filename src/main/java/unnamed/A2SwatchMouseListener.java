package unnamed;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIT;

public final class A2SwatchMouseListener
    implements MouseListener
{
    private PaintKIT     kit;
    
    
    
/**
 *** Constructs Secondary-swatch mouse listener
 **/
    public A2SwatchMouseListener(PaintKIT montagekit)
    {
        this.kit = montagekit;
        PaintKIT.a2Button.getBorder();
        Color[] backupArmed = new Color[1];
        backupArmed[0] = null;
    }
    
    
    
/**
 *** Secondary-swatch mouse listener
 **/
    @Override
    public final void mousePressed(MouseEvent event)
    {
        // While showIp is false, a press turns setShowIp on and restores the a2Button text
        // colour. That colour is the preset, or the paramTable entry for a user colour. The method
        // returns without a refresh.
        if (!this.kit.showIp) {
            this.kit.setShowIp(true);
            PaintKIT.a2Button.setForeground((PaintKIT.a2ColorIndex >= 0)? PaintKIT.plotColors[PaintKIT.a2ColorIndex] : (Color)this.kit.paramTable.get(PaintKIT.a2Button));
            return;
        }// End if condition
        else {
            // This is the same rule as the wheel: a user colour or a right-button press opens the
            // editor instead of toggling.
            if ((PaintKIT.a2ColorIndex < 0) || SwingUtilities.isRightMouseButton(event)) {
                this.kit.editPresetColor(PaintKIT.a2ColorIndex,PaintKIT.a2Button); // ...color editor dialog
                PaintKIT.a2ColorIndex = -1;
                this.kit.colorChooserDialog.setVisible(true);
                PaintKIT.a2ColorIndex = this.kit.editedColorIndex;
            }// End if condition
            else {
                // A plain left press on an enabled swatch turns setShowIp off and greys the
                // a2Button text.
                kit.setShowIp(false);
                PaintKIT.a2Button.setForeground(Color.GRAY);
            }// End else condition
        }// End else condition
        PaintKIT.refresh(this.kit);
    }
    
    
    
/**
 *** Secondary-swatch mouse listener
 *** Declared by "MouseListener"
 **/
    @Override
    public final void mouseEntered(MouseEvent event)
    {
        // Hover highlight: the background changes on entry and panelColor is restored on exit.
        PaintKIT.a2Button.setBackground(PaintKIT.background);
    }
    
    
    
/**
 *** Secondary-swatch mouse listener
 *** Declared by "MouseListener"
 **/
    @Override
    public final void mouseExited(MouseEvent event)
    {
        PaintKIT.a2Button.setBackground(PaintKIT.panelColor);    
    }
    
    
    
/**
 *** Secondary-swatch mouse listener
 *** Declared by "MouseListener"
 **/
    @Override
    public final void mouseReleased(MouseEvent event)
    {
    }
    
    
    
/**
 *** Secondary-swatch mouse listener
 *** Declared by "MouseListener"
 **/
    @Override
    public final void mouseClicked(MouseEvent event)
    {
    }
}
