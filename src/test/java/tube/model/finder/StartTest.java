/*
 * Starts one PaintKIT window before all tests and checks two things: the default fields and the
 * plotted plate lines appear, and image commands, keys and wheel turns do nothing while no image
 * is loaded. Each test ends by asserting that Kit.failures is still empty.
 */
package tube.model.finder;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class StartTest {
    /**
     * Both tests share this window, so whatever one test leaves on screen is what the other sees.
     */
    static PaintKIT kit;

    @org.junit.jupiter.api.BeforeAll
    static void start() throws Exception {
        kit = Kit.start();
    }

    @Test
    void opensTheWindowWithTheDefaultCurves() throws Exception {
        assertTrue(kit.frame.isVisible());
        assertEquals("4.2", Kit.field("MU").getText());
        assertEquals("600 200 12", Kit.field("<<script>>").getText());
        assertTrue(Kit.plateLinePixels(kit) > 8, "plate current lines drawn across the plot");
        assertEquals(java.util.List.of(), Kit.failures);
    }

    @Test
    void imageCommandsWithoutAnImageDoNothing() throws Exception {
        // Clicks every control button except Help, About and the Paste ones, each on the event
        // thread.
        for (javax.swing.JButton b : Kit.controls(kit))
            if (!b.getText().matches("Help|About|Paste.*"))
                Kit.edt(b::doClick);
        // Nine key presses: L, R and S, each plain, with Ctrl and with Shift.
        for (int code : new int[] {java.awt.event.KeyEvent.VK_L, java.awt.event.KeyEvent.VK_R, java.awt.event.KeyEvent.VK_S})
            for (int mod : new int[] {0, java.awt.event.InputEvent.CTRL_DOWN_MASK, java.awt.event.InputEvent.SHIFT_DOWN_MASK})
                Kit.key(kit, code, mod);
        Kit.wheel(kit, 700, 560, 1, java.awt.event.InputEvent.SHIFT_DOWN_MASK);
        Kit.wheel(kit, 700, 560, 1, java.awt.event.InputEvent.SHIFT_DOWN_MASK | java.awt.event.InputEvent.CTRL_DOWN_MASK);
        Kit.snapshot(kit);
        assertNull(kit.image);
        assertEquals(java.util.List.of(), Kit.failures);
    }
}
