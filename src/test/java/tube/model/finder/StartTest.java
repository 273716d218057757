package tube.model.finder;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import javax.swing.JTextField;
import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void opensTheWindowWithTheDefaultCurves() throws Exception {
        PaintKIT kit = Kit.start();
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
}
