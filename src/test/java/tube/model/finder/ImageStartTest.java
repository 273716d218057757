/*
 * Starts the program with a PNG path and checks that the 500-pixel-wide image loads, its black
 * square shows at (455, 355) with white beside it, and no uncaught exception was recorded.
 */
package tube.model.finder;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.io.File;
import org.junit.jupiter.api.Test;

class ImageStartTest {
    @Test
    void showsTheImageGivenOnTheCommandLine() throws Exception {
        File file = Kit.png("curves", Color.white);
        PaintKIT kit = Kit.start(file.getPath());
        assertEquals(500, kit.image.getWidth());
        java.awt.image.BufferedImage shot = Kit.snapshot(kit);
        assertEquals(Color.black.getRGB(), shot.getRGB(455, 355));
        assertEquals(Color.white.getRGB(), shot.getRGB(440, 355));
        assertEquals(java.util.List.of(), Kit.failures);
    }
}
