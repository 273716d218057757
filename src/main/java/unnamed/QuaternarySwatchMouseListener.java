package unnamed;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIT;

public final class QuaternarySwatchMouseListener
    implements MouseListener
{
    private PaintKIT     kit;
    
    
    
/**
 *** Constructs Quaternary-swatch mouse listener
 **/
    public QuaternarySwatchMouseListener(PaintKIT montagekit)
    {
        this.kit = montagekit;
        PaintKIT.button5.getBorder();
        Color[] backupbutton5MaxColor = new Color[1];
        backupbutton5MaxColor[0] = null;
    }
    
    
    
/**
 *** Quaternary-swatch mouse listener
 **/
    @Override
    public final void mousePressed(MouseEvent event)
    {
        // While enabled5 is false, a press calls setOptionI(true) and restores the button5 text
        // colour. That colour is the preset, or the paramTable entry for a user colour. The method
        // returns without a refresh.
        if (!this.kit.enabled5) {
            this.kit.setOptionI(true);
            PaintKIT.button5.setForeground((PaintKIT.colorIndex9 >= 0)? PaintKIT.plotColors[PaintKIT.colorIndex9] : (Color)this.kit.paramTable.get(PaintKIT.button5));
            return;
        }// End if condition
        else {
            // This is the same rule as the wheel: a user colour or a right-button press opens the
            // editor instead of toggling.
            if ((PaintKIT.colorIndex9 < 0) || SwingUtilities.isRightMouseButton(event)) {
                this.kit.editPresetColor(PaintKIT.colorIndex9,PaintKIT.button5); // ...color editor dialog
                PaintKIT.colorIndex9 = -1;
                this.kit.colorDialog2.setVisible(true);
                PaintKIT.colorIndex9 = this.kit.colorIndex2;
            }// End if condition
            else {
                // A plain left press on an enabled swatch calls setOptionI(false) and greys the
                // button5 text.
                kit.setOptionI(false);
                PaintKIT.button5.setForeground(Color.GRAY);
            }// End else condition
        }// End else condition
        PaintKIT.refresh(this.kit);
    }



/**
 *** Quaternary-swatch mouse listener
 *** Declared by "MouseListener"
 **/
    @Override
    public final void mouseEntered(MouseEvent event)
    {
        // Hover highlight: the background changes on entry and panelColor is restored on exit.
        PaintKIT.button5.setBackground(PaintKIT.background);
    }
    
    
    
/**
 *** Quaternary-swatch mouse listener
 *** Declared by "MouseListener"
 **/
    @Override
    public final void mouseExited(MouseEvent event)
    {
        PaintKIT.button5.setBackground(PaintKIT.panelColor);    
    }
    
    
    
/**
 *** Quaternary-swatch mouse listener
 *** Declared by "MouseListener"
 **/
    @Override
    public final void mouseReleased(MouseEvent event)
    {
    }
    
    
    
/**
 *** Quaternary-swatch mouse listener
 *** Declared by "MouseListener"
 **/
    @Override
    public final void mouseClicked(MouseEvent event)
    {
    }
}
