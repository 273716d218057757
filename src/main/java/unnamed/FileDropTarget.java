/*
 * Loads the first file dropped onto the component as the kit's image and resets the view state.
 * The image is read with PaintKIT.readImage, and PaintKIT.refresh runs after the image, offsets,
 * scale, contrast, brightness, rotation and shear are reset.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;

import tube.model.finder.PaintKIT;

public final class FileDropTarget extends DropTarget {
    private PaintKIT kit;
    public FileDropTarget(PaintKIT paintKit) {
        super();
        kit = paintKit;
    }

    public final synchronized void drop(DropTargetDropEvent event) {
        try {
            // The drop is accepted as a copy before its data is requested.
            event.acceptDrop(DnDConstants.ACTION_COPY);
            Transferable transferable = event.getTransferable();
            List list = (List) transferable.getTransferData(DataFlavor.javaFileListFlavor);
            // An empty file list leaves the kit untouched, and when several files are dropped only
            // the first is used.
            if (list.size() > 0) {
                File file = (File) list.get(0);
                System.out.println(" file: " + file.getCanonicalPath());
                try {
                    // Both the working image and originalImage get the same freshly read object.
                    kit.image = kit.originalImage = PaintKIT.readImage(file);
                    kit.inverted = false;
                    kit.imageX = kit.imageY = 0;
                    kit.contrastFactor = kit.scale = 1.0;
                    kit.brightnessOffset = 0;
                    kit.rotation = kit.shearFactor = 0.0;
                    // Runs only after every view field is reset, so the refresh sees the defaults.
                    PaintKIT.refresh(kit);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed read prints its trace and leaves the fields as they were before the
                    // drop.
                    return;
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
    }
}
