package unnamed;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIT;

public final class TertiarySwatchMouseListener
    implements MouseListener
{
    private PaintKIT   kit;
    
    
    
/**
 *** Constructs Tertiary-swatch mouse listener
 **/
    public TertiarySwatchMouseListener(PaintKIT montagekit)
    {
        this.kit = montagekit;
        PaintKIT.button6.getBorder();
        Color[] backupArmed = new Color[1];
        backupArmed[0] = null;
    }
    
    
    
/**
 *** Tertiary-swatch mouse listener
 **/
    @Override
    public final void mousePressed(MouseEvent event)
    {
        // While autoVpMax is false, a press calls setAutoVpMax(true) and restores the button6 text
        // colour. That colour is the preset, or the paramTable entry for a user colour. The method
        // returns without a refresh.
        if (!this.kit.autoVpMax) {
            this.kit.setAutoVpMax(true);
            PaintKIT.button6.setForeground((PaintKIT.colorIndex11 >= 0)? PaintKIT.plotColors[PaintKIT.colorIndex11] : (Color)this.kit.paramTable.get(PaintKIT.button6));
            return;
        }
        else {
            // This is the same rule as the wheel: a user colour or a right-button press opens the
            // editor instead of toggling.
            if ((PaintKIT.colorIndex11 < 0) || SwingUtilities.isRightMouseButton(event)) {
                this.kit.editPresetColor(PaintKIT.colorIndex11,PaintKIT.button6); // ...color editor dialog
                PaintKIT.colorIndex11 = -1;
                this.kit.colorDialog2.setVisible(true);
                PaintKIT.colorIndex11 = this.kit.colorIndex2;
            }// End if condition
            else {
                // A plain left press calls setAutoVpMax(false) and greys the button6 text.
                kit.setAutoVpMax(false);
                PaintKIT.button6.setForeground(Color.GRAY);
            }// End else condition
        }// End else condition
        PaintKIT.refresh(this.kit);
    }



/**
 *** Tertiary-swatch mouse listener
 *** Declared by "MouseListener"
 **/
    @Override
    public final void mouseEntered(MouseEvent event)
    {
        // Hover highlight: the background changes on entry and panelColor is restored on exit.
        PaintKIT.button6.setBackground(PaintKIT.background);
    }
    
    
    
/**
 *** Tertiary-swatch mouse listener
 *** Declared by "MouseListener"
 **/
    @Override
    public final void mouseExited(MouseEvent event)
    {
        PaintKIT.button6.setBackground(PaintKIT.panelColor);    
    }
    
    
    
/**
 *** Tertiary-swatch mouse listener
 *** Declared by "MouseListener"
 **/
    @Override
    public final void mouseReleased(MouseEvent event)
    {
    }
    
    
    
/**
 *** Tertiary-swatch mouse listener
 *** Declared by "MouseListener"
 **/
    @Override
    public final void mouseClicked(MouseEvent event)
    {
    }
}
