/*
 * Writes three single-colour PNGs, opens them as tabs, and moves between them with the < and >
 * buttons and one wheel turn. Scale and grid step stay with each tab. The MU factor stays shared
 * until blending is switched on; after that, each tab keeps its own. The model text for the third
 * tab then carries the blended parameters.
 */
package tube.model.finder;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Frame;
import java.awt.TextArea;
import java.io.File;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import org.junit.jupiter.api.Test;

/** Three images as tabs, and the blend of tab 1 and tab 2 on tab 3. */
class TabsTest {
    /**
     * Presses the button whose text equals the given arrow, on the event thread.
     */
    static void go(String arrow) throws Exception {
        Kit.edt(Kit.find(JButton.class, b -> arrow.equals(b.getText()))::doClick);
    }

    @Test
    void tabsKeepTheirStateAndBlendOneAndTwo() throws Exception {
        File red = Kit.png("tab_red", Color.red), green = Kit.png("tab_green", Color.green), blue = Kit.png("tab_blue", Color.blue);
        PaintKIT kit = Kit.start(red.getPath(), green.getPath(), blue.getPath());
        JLabel label = Kit.get(null, "tabLabel");
        JCheckBox blend = Kit.get(null, "blendCheckBox");
        assertEquals("tab_red", label.getText());
        assertFalse(blend.isVisible());

        // These changes are made on the first tab before leaving it: MU through its setter, scale
        // by writing the field.
        kit.setMuFactor(5);
        kit.scale = 1.21;
        go(">");
        assertEquals("tab_green", label.getText());
        assertEquals(green.getPath(), label.getToolTipText());
        assertEquals(Color.green.getRGB(), kit.image.getRGB(1, 1));
        assertEquals(1, kit.scale, 0, "a new tab starts from the defaults");
        assertEquals(5, kit.muFactor, 1e-9, "without a blend the SPICE parameters are not per tab");
        kit.scale = 0.5;
        kit.setGridStep(10);
        go("<");
        assertEquals("tab_red", label.getText());
        assertEquals(1.21, kit.scale, 1e-12);
        // Red never set its grid step, so the 12 is its own value and not the 10 set on green.
        assertEquals(12, kit.gridStep, 1e-12);
        assertEquals(Color.red.getRGB(), kit.image.getRGB(1, 1));
        // A wheel turn near the top edge, 450 px from the frame's right side, moves forward one
        // tab, just as > does.
        Kit.wheel(kit, kit.frame.getWidth() - 450, 5, 1, 0);
        assertEquals("tab_green", label.getText());
        assertEquals(0.5, kit.scale, 1e-12);
        assertEquals(10, kit.gridStep, 1e-12);
        kit.setGridStep(12);

        // From green, > reaches blue, the third tab, where mode becomes 2 and the blend check box
        // appears.
        go(">");
        assertEquals(2, PaintKIT.mode);
        assertTrue(blend.isVisible());
        assertTrue(blend.getToolTipText().contains("Vg =  12V") && blend.getToolTipText().contains("Vg =  -120V"),
                blend.getToolTipText());
        Kit.edt(blend::doClick);
        assertTrue(PaintKIT.blendImages);
        assertFalse(Kit.field("MU").isEnabled(), "a blended tab is not edited");
        // With three tabs, > from blue wraps to red. So MU 5 is set on red, MU 3 on green, and the
        // next > returns to blue.
        go(">");
        kit.setMuFactor(5);
        go(">");
        kit.setMuFactor(3);
        go(">");
        Kit.edt(((JButton) Kit.get(null, "modelButton"))::doClick);
        // Picks the visible model window by its title; its first component holds the model text.
        String text = null;
        for (Frame f : Frame.getFrames())
            if (f.isVisible() && f.getTitle().startsWith("SPICE Model TAB_BLUE"))
                text = ((TextArea) f.getComponent(0)).getText();
        assertTrue(text.contains("(MU+0.01515*V(2,3))"), text);
        assertTrue(text.contains("+ MU=4.818 "), text);
        // Stepping back through green (3) and then red (5) shows that each tab kept the MU set on
        // it.
        go("<");
        assertEquals(3, kit.muFactor, 1e-9);
        go("<");
        assertEquals(5, kit.muFactor, 1e-9, "with the blend on each tab keeps its parameters");
        assertEquals(java.util.List.of(), Kit.failures);
    }
}
