package tube.model.finder;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;

class ImageStartTest {
    @Test
    void showsTheImageGivenOnTheCommandLine() throws Exception {
        BufferedImage png = new BufferedImage(700, 500, BufferedImage.TYPE_INT_RGB);
        Graphics g = png.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 700, 500);
        g.setColor(new Color(200, 30, 30));
        g.fillRect(600, 420, 60, 40);
        File file = File.createTempFile("curves", ".png");
        ImageIO.write(png, "png", file);

        PaintKIT kit = Kit.start(file.getPath());
        assertEquals(700, kit.image.getWidth());
        assertEquals(new Color(200, 30, 30).getRGB(), Kit.snapshot(kit).getRGB(630, 440));
        assertEquals(java.util.List.of(), Kit.failures);
    }
}
