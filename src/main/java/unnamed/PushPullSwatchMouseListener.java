package unnamed;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIT;

public final class PushPullSwatchMouseListener
    implements MouseListener
{
    private PaintKIT   kit;
    
    
    
/**
 *** Constructs Tertiary-swatch mouse listener
 **/
    public PushPullSwatchMouseListener(PaintKIT montagekit)
    {
        this.kit = montagekit;
        PaintKIT.pushPullButton.getBorder();
        Color[] backupArmed = new Color[1];
        backupArmed[0] = null;
    }
    
    
    
/**
 *** Tertiary-swatch mouse listener
 **/
    @Override
    public final void mousePressed(MouseEvent event)
    {
        // While pushPull is false, a press calls setPushPull(true) and restores the pushPullButton text
        // colour. That colour is the preset, or the paramTable entry for a user colour. The method
        // returns without a refresh.
        if (!this.kit.pushPull) {
            this.kit.setPushPull(true);
            PaintKIT.pushPullButton.setForeground((PaintKIT.pushPullColorIndex >= 0)? PaintKIT.plotColors[PaintKIT.pushPullColorIndex] : (Color)this.kit.paramTable.get(PaintKIT.pushPullButton));
            return;
        }
        else {
            // This is the same rule as the wheel: a user colour or a right-button press opens the
            // editor instead of toggling.
            if ((PaintKIT.pushPullColorIndex < 0) || SwingUtilities.isRightMouseButton(event)) {
                this.kit.editPresetColor(PaintKIT.pushPullColorIndex,PaintKIT.pushPullButton); // ...color editor dialog
                PaintKIT.pushPullColorIndex = -1;
                this.kit.colorChooserDialog.setVisible(true);
                PaintKIT.pushPullColorIndex = this.kit.editedColorIndex;
            }// End if condition
            else {
                // A plain left press calls setPushPull(false) and greys the pushPullButton text.
                kit.setPushPull(false);
                PaintKIT.pushPullButton.setForeground(Color.GRAY);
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
        PaintKIT.pushPullButton.setBackground(PaintKIT.background);
    }
    
    
    
/**
 *** Tertiary-swatch mouse listener
 *** Declared by "MouseListener"
 **/
    @Override
    public final void mouseExited(MouseEvent event)
    {
        PaintKIT.pushPullButton.setBackground(PaintKIT.panelColor);    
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
