/*
 * Tests the background image on one program started with a 500 × 400 gray PNG: colour and geometry
 * changes from Controls buttons, keys, and drags and wheel turns outside the plot, plus replacing
 * the image by drop or paste. Since kit is shared, reset restores the gray image and default view
 * before each test.
 */
package tube.model.finder;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import javax.swing.JDialog;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The background image: loading, the Controls dialog, keys and mouse gestures outside the plot. */
class ImageTest {
    static PaintKIT kit;
    static File gray;

    @BeforeAll
    static void start() throws Exception {
        gray = Kit.png("gray", new Color(100, 100, 100));
        kit = Kit.start(gray.getPath());
        // Opens the Controls dialog once up front, so every later control call finds its buttons.
        Kit.controls(kit);
        assertEquals("Controls, Options, Settings", Kit.<JDialog>get(kit, "controlsDialog").getTitle());
    }

    /** Each test starts from the gray image with the default view. */
    @BeforeEach
    void reset() throws Exception {
        // Both fields get a fresh read of the file, so colour changes from an earlier test never
        // carry over.
        kit.image = kit.originalImage = PaintKIT.readImage(gray);
        kit.imageX = kit.imageY = 0;
        kit.scale = kit.contrastFactor = 1;
        kit.rotation = kit.shearFactor = 0;
        kit.brightnessOffset = 0;
        kit.inverted = false;
    }

    static void control(String label, int n) throws Exception {
        Kit.control(kit, label, n);
    }

    /**
     * Red channel of pixel (10, 10), inside the gray fill and away from the black square, so it
     * starts at 100.
     */
    static int red() {
        return (kit.image.getRGB(10, 10) >> 16) & 0xff;
    }

    static void key(int code, int modifiers) throws Exception {
        Kit.key(kit, code, modifiers);
    }

    @Test
    void controlsChangeColoursAndRevert() throws Exception {
        // Brightness moves in steps of 10: Less takes 100 to 90, then two More presses reach 110;
        // the second More button changes contrast instead.
        control("Less", 0);
        assertEquals(90, red());
        control("More", 0);
        control("More", 0);
        assertEquals(110, red());
        control("More", 1);
        assertEquals(120, red(), "the contrast keeps the brightness");
        control("Invert Colors", 0);
        assertTrue(kit.inverted);
        assertEquals(155, red());
        control("Revert", 0);
        assertFalse(kit.inverted);
        assertEquals(100, red());
    }

    @Test
    void geometryFollowsControlsAndKeys() throws Exception {
        // The third More button zooms by 1.1, so the square's centre (460, 360) lands at (506,
        // 396) in the snapshot.
        control("More", 2);
        assertEquals(1.1, kit.scale, 1e-9);
        int x = (int) (460 * 1.1), y = (int) (360 * 1.1);
        assertEquals(Color.black.getRGB(), Kit.snapshot(kit).getRGB(x, y), "the image is drawn zoomed");
        control("Clockwise", 0);
        assertEquals(Math.PI / 2, kit.rotation, 1e-9);
        control("Back", 1);
        assertEquals(Math.PI / 2 - 0.002, kit.rotation, 1e-9);
        control("Left", 0);
        assertEquals(0.005, kit.shearFactor, 1e-12);
        control("Revert geometry to original", 0);
        assertEquals(1, kit.scale, 0);
        assertEquals(0, kit.rotation, 0);
        assertEquals(0, kit.shearFactor, 0);

        // Ctrl+R turns a quarter turn from 0 to π/2; Ctrl+L cancels it and plain L adds -0.002,
        // giving -0.002.
        key(KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK);
        assertEquals(Math.PI / 2, kit.rotation, 1e-9);
        key(KeyEvent.VK_L, InputEvent.CTRL_DOWN_MASK);
        key(KeyEvent.VK_L, 0);
        assertEquals(-0.002, kit.rotation, 1e-9);
        key(KeyEvent.VK_R, InputEvent.SHIFT_DOWN_MASK);
        assertEquals(-0.005, kit.shearFactor, 1e-12);
        // Painting once before the stroke is read from kit.graphics; W then widens it by 1 and
        // Narrower restores it.
        Kit.snapshot(kit);
        java.awt.BasicStroke stroke = (java.awt.BasicStroke) ((java.awt.Graphics2D) kit.graphics).getStroke();
        key(KeyEvent.VK_W, 0);
        assertEquals(stroke.getLineWidth() + 1, ((java.awt.BasicStroke) ((java.awt.Graphics2D) kit.graphics).getStroke()).getLineWidth(), 0);
        control("Narrower", 0);
        assertEquals(stroke.getLineWidth(), ((java.awt.BasicStroke) ((java.awt.Graphics2D) kit.graphics).getStroke()).getLineWidth(), 0);
    }

    @Test
    void mouseOutsideThePlotMovesTurnsShearsAndZooms() throws Exception {
        // A point 30 px right of and 60 px below the plot, outside it, where drags and wheel turns
        // act on the image.
        int x = (int) Kit.get(kit, "plotRight") + 30, y = (int) Kit.get(kit, "plotBottom") + 60;
        // A left drag moves by the mouse delta (20, -10); a right drag of 30 px turns 0.1 rad, and
        // a middle drag of 40 px shears by -40/400.
        Kit.drag(kit, x, y, x + 20, y - 10, 1);
        assertEquals(20, kit.imageX);
        assertEquals(-10, kit.imageY);
        Kit.drag(kit, x, y, x + 30, y, 3);
        assertEquals(0.1, kit.rotation, 1e-9);
        Kit.drag(kit, x, y, x + 40, y, 2);
        assertEquals(-40.0 / 400, kit.shearFactor, 1e-9);
        // Ctrl with wheel -1 zooms by 1.1, Shift with wheel +1 brightens by 10, and both with -1
        // divide contrast by 1.1.
        Kit.wheel(kit, x, y, -1, InputEvent.CTRL_DOWN_MASK);
        assertEquals(1.1, kit.scale, 1e-9);
        int before = red();
        Kit.wheel(kit, x, y, 1, InputEvent.SHIFT_DOWN_MASK);
        assertEquals(before + 10, red());
        Kit.wheel(kit, x, y, -1, InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK);
        assertEquals(1 / 1.1, kit.contrastFactor, 1e-9);
    }

    @Test
    void dropAndPasteReplaceTheImageOrReadTheModel() throws Exception {
        File file = Kit.png("white", Color.white);
        Transferable files = new Transferable() {
            public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] {DataFlavor.javaFileListFlavor}; }
            public boolean isDataFlavorSupported(DataFlavor f) { return f.equals(DataFlavor.javaFileListFlavor); }
            public Object getTransferData(DataFlavor f) { return List.of(file); }
        };
        // The drop event is subclassed so getTransferable hands over the white PNG's file list and
        // acceptDrop does nothing, needing no real drag session.
        Kit.edt(() -> kit.frame.getDropTarget().drop(new DropTargetDropEvent(kit.frame.getDropTarget().getDropTargetContext(),
                new Point(5, 5), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
            public Transferable getTransferable() { return files; }
            public void acceptDrop(int action) { }
        }));
        assertEquals(255, red());

        BufferedImage pasted = new BufferedImage(50, 40, BufferedImage.TYPE_INT_RGB);
        // Puts an image on the system clipboard; Ctrl+V must install that very object as
        // kit.image.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
            public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] {DataFlavor.imageFlavor}; }
            public boolean isDataFlavorSupported(DataFlavor f) { return f.equals(DataFlavor.imageFlavor); }
            public Object getTransferData(DataFlavor f) { return pasted; }
        }, null);
        key(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK);
        assertSame(pasted, kit.image);

        // With text on the clipboard, the paste control reads the subcircuit's PARAMS instead:
        // MU=7 into muFactor and KG1=900 into kg1Value.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
                new StringSelection(".SUBCKT TRIODE_X 1 2 3\n+ PARAMS: MU=7 KG1=900\n"), null);
        control("Paste BG Image, import Model text", 0);
        assertEquals(7, kit.muFactor, 1e-9);
        assertEquals(900, kit.kg1Value, 1e-9);
    }
}
