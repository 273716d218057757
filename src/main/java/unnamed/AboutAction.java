package unnamed;

import java.awt.Font;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

import tube.model.finder.PaintKIT;

/**
 * Shows the About dialog, building it only on the first call and reusing it afterwards.
 */
public final class AboutAction
    implements ActionListener
{
    private PaintKIT kit;
    
    
    
/**
 *** Constructs About action
 **/
    public AboutAction(PaintKIT montagekit)
    {
        this.kit = montagekit;
    }
    
    
    
/**
 *** About action
 **/
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        // about dialog:
            if (this.kit.aboutDialog == null) { // ...create on demand
                // The dialog is kept in the kit's aboutDialog field, the same field tested above,
                // so later calls only show it again.
                JDialog dialog = this.kit.aboutDialog = new JDialog(this.kit.frame, "About");

                Panel p;
                p = new Panel();
                p.setBackground(PaintKIT.panelColor);

            // ... TextArea Font 12:
                String appName = "tube.model.finder.PaintKIT";
                // Example: "tube.model.finder.PaintKIT" becomes "about_PaintKIT.txt".
                String resource = appName.replace("tube.model.finder.", "about_") + ".txt";
                String text = this.kit.readTextResource(resource);
                TextArea textarea = new TextArea(text);
                textarea.setEditable(false);
                Font textfont = new Font("monospaced",Font.PLAIN,12);
                textarea.setFont(textfont);

            // ... About panel:
                dialog.add(textarea,"Center");

            // ... location and size:
                dialog.setLocationRelativeTo(this.kit.frame);
                // This absolute position replaces the centring set on the previous line.
                dialog.setLocation(this.kit.frame.getX() + 100, this.kit.frame.getY() + 100);
                dialog.setSize(540,300);
                dialog.setVisible(true);
            }
            this.kit.frame.setVisible(true);
            this.kit.aboutDialog.show();
    }
}
