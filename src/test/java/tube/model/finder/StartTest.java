package tube.model.finder;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import javax.swing.JTextField;
import org.junit.jupiter.api.Test;

class StartTest {
    static PaintKIT kit;

    @org.junit.jupiter.api.BeforeAll
    static void start() throws Exception {
        kit = Kit.start();
    }

    @Test
    void opensTheWindowWithTheDefaultCurves() throws Exception {
        assertTrue(kit.frame.isVisible());
        assertEquals("4.2", Kit.find(JTextField.class, f -> "MU".equals(f.getName())).getText());
        assertEquals("600 200 12", Kit.find(JTextField.class, f -> "<<script>>".equals(f.getName())).getText());
        BufferedImage shot = Kit.snapshot(kit);
        int curve = 0;
        for (int x = 60; x < 600; x++)
            if ((shot.getRGB(x, 300) & 0xffffff) == 0x0000ff)
                curve++;
        assertTrue(curve > 8, "plate current lines drawn across the plot");
        assertEquals(java.util.List.of(), Kit.failures);
    }

    @Test
    void imageCommandsWithoutAnImageDoNothing() throws Exception {
        Kit.edt(((javax.swing.JButton) Kit.get(null, "controlsButton"))::doClick);
        ImageTest.kit = kit;
        ImageTest.collect(((javax.swing.JDialog) Kit.get(kit, "controlsDialog")).getContentPane());
        for (javax.swing.JButton b : ImageTest.controls)
            if (!b.getText().matches("Help|About|Paste.*"))
                Kit.edt(b::doClick);
        for (int code : new int[] {java.awt.event.KeyEvent.VK_L, java.awt.event.KeyEvent.VK_R, java.awt.event.KeyEvent.VK_S})
            for (int mod : new int[] {0, java.awt.event.InputEvent.CTRL_DOWN_MASK, java.awt.event.InputEvent.SHIFT_DOWN_MASK})
                ImageTest.key(code, mod);
        Kit.wheel(kit, 700, 560, 1, java.awt.event.InputEvent.SHIFT_DOWN_MASK);
        Kit.wheel(kit, 700, 560, 1, java.awt.event.InputEvent.SHIFT_DOWN_MASK | java.awt.event.InputEvent.CTRL_DOWN_MASK);
        Kit.snapshot(kit);
        assertNull(kit.image);
        assertEquals(java.util.List.of(), Kit.failures);
    }
}
