package unnamed;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIT;

public final class GridCurrentSwatchMouseListener
    implements MouseListener
{
    private PaintKIT     kit;
    
    
    
/**
 *** Constructs Quaternary-swatch mouse listener
 **/
    public GridCurrentSwatchMouseListener(PaintKIT montagekit)
    {
        this.kit = montagekit;
        PaintKIT.gridCurrentButton.getBorder();
        Color[] backupbutton5MaxColor = new Color[1];
        backupbutton5MaxColor[0] = null;
    }
    
    
    
/**
 *** Quaternary-swatch mouse listener
 **/
    @Override
    public final void mousePressed(MouseEvent event)
    {
        // While showIg1 is false, a press calls setShowIg1(true) and restores the gridCurrentButton text
        // colour. That colour is the preset, or the paramTable entry for a user colour. The method
        // returns without a refresh.
        if (!this.kit.showIg1) {
            this.kit.setShowIg1(true);
            PaintKIT.gridCurrentButton.setForeground((PaintKIT.gridCurrentColorIndex >= 0)? PaintKIT.plotColors[PaintKIT.gridCurrentColorIndex] : (Color)this.kit.paramTable.get(PaintKIT.gridCurrentButton));
            return;
        }// End if condition
        else {
            // This is the same rule as the wheel: a user colour or a right-button press opens the
            // editor instead of toggling.
            if ((PaintKIT.gridCurrentColorIndex < 0) || SwingUtilities.isRightMouseButton(event)) {
                this.kit.editPresetColor(PaintKIT.gridCurrentColorIndex,PaintKIT.gridCurrentButton); // ...color editor dialog
                PaintKIT.gridCurrentColorIndex = -1;
                this.kit.colorChooserDialog.setVisible(true);
                PaintKIT.gridCurrentColorIndex = this.kit.editedColorIndex;
            }// End if condition
            else {
                // A plain left press on an enabled swatch calls setShowIg1(false) and greys the
                // gridCurrentButton text.
                kit.setShowIg1(false);
                PaintKIT.gridCurrentButton.setForeground(Color.GRAY);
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
        PaintKIT.gridCurrentButton.setBackground(PaintKIT.background);
    }
    
    
    
/**
 *** Quaternary-swatch mouse listener
 *** Declared by "MouseListener"
 **/
    @Override
    public final void mouseExited(MouseEvent event)
    {
        PaintKIT.gridCurrentButton.setBackground(PaintKIT.panelColor);    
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
