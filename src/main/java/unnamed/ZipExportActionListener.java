/*
 * Applies the edited model text to the kit, then writes it into a new zip file in the working
 * directory together with bundled resources. The zip holds README, transient_jig.plt and dht.asy,
 * an .inc netlist entry, and transient_jig.asc built with the model text.
 */
package unnamed;

import java.awt.Component;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JTextField;

import tube.model.finder.PaintKIT;

// textarea save as zip File button
public final class ZipExportActionListener implements ActionListener {
    private PaintKIT kit;
    public ZipExportActionListener(PaintKIT paintKit) { kit = paintKit; }

    public final void actionPerformed(ActionEvent event) {
        Frame   frame    = (Frame) ((Component) event.getSource()).getParent().getParent();
        TextArea textarea = (TextArea) frame.getComponent(0);
        String  modeltext = textarea.getText();
        // Parsing happens before any file work, so the kit takes the model even if the export then
        // fails.
        kit.parseSpiceModel(modeltext);
        JTextField jtextfield = (JTextField) frame.getComponent(1);
        String     modelname  = jtextfield.getText();
        try {
        File file = null;
        // Tries Model1.zip up to Model999.zip and stops at the first name that does not exist; if
        // all exist, file is left as Model999.zip and gets overwritten.
        for (int l = 1; l < 1000; l++)
            if (!(file = new File("Model" + l + ".zip")).exists())
                break;
        // The stream is closed also when a write fails.
        try (ZipOutputStream zipoutputstream = new ZipOutputStream(new FileOutputStream(file))) {
        kit.writeResourceToZip(zipoutputstream, "README", null);
        kit.writeResourceToZip(zipoutputstream, "transient_jig.plt", null);
        kit.writeResourceToZip(zipoutputstream, "dht.asy", null);
        // An image file name of "tube" gives the entry TUBE.inc, and TEST.inc is used when no
        // image name is set.
        String netlistname = (this.kit.imageFileName != null) ? (this.kit.imageFileName.toUpperCase() + ".inc") : "TEST.inc";
        zipoutputstream.putNextEntry(new ZipEntry(netlistname));
        // getBytes() uses the platform's default charset.
        zipoutputstream.write(modeltext.getBytes());
        kit.writeResourceToZip(zipoutputstream, "transient_jig.asc", modeltext);
        }
        } catch (Exception e) {
            // Any failure, including a missing resource or an I/O error, is only printed to
            // standard output.
            System.out.println("-- e: " + e);
            e.printStackTrace(System.out);
        }
        // The repaint runs whether or not the export succeeded.
        kit.repaint();
    }
}
