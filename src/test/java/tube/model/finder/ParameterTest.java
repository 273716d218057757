/*
 * These tests drive the parameter rows (a text field with a scroll bar), the plot fields and the
 * Script line of a kit started once with no image. A value is changed by setting a field's text
 * and posting an action event, by setting a bar value, or by wheel notches; each change is checked
 * both in the kit's field and in the text shown. The SPICE rows are locked while the load line is
 * on, so unlock ticks or clears the unlock box as a test needs. Tests call the setters first to
 * fix the base values their arithmetic depends on, so they do not rely on what earlier tests left
 * behind.
 */
package tube.model.finder;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import javax.swing.JCheckBox;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The parameter rows, plot fields and Script line, started with no image (load line on). */
class ParameterTest {
    static PaintKIT kit;

    @BeforeAll
    static void start() throws Exception {
        kit = Kit.start();
    }

    static void enter(String name, String text) throws Exception {
        Kit.edt(() -> {
            // Setting the text and then posting an action event is the same as typing the value
            // and pressing Enter.
            Kit.field(name).setText(text);
            Kit.field(name).postActionEvent();
        });
    }

    static void unlock(boolean on) throws Exception {
        JCheckBox box = Kit.find(JCheckBox.class, b -> "unlock SPICE params".equals(b.getText()));
        // The box is clicked only when its state differs, so calling unlock twice with the same
        // value changes nothing.
        if (box.isSelected() != on)
            Kit.edt(box::doClick);
    }

    @Test
    void rowsTakeTypedValuesBarsAndWheel() throws Exception {
        unlock(true);
        // A fixed base makes the redraw after 1200 visibly different.
        kit.setKg1(1500);
        BufferedImage before = Kit.snapshot(kit);
        enter("KG1", "1200");
        assertEquals(1200, kit.kg1Value, 1e-9);
        assertFalse(same(before, Kit.snapshot(kit)), "curves redrawn");

        kit.setKp(200);
        JScrollBar kp = Kit.get(null, "kpScrollBar");
        // The bar scales its base, so with KP at 200, bar 150 gives 200 × 150 / 100 = 300, and the
        // KP field shows that value.
        Kit.edt(() -> kp.setValue(150));
        assertEquals(300, kit.kpValue, 1e-9);
        assertEquals("300", Kit.field("KP").getText());

        kit.setExponent(1.4);
        // Each wheel notch on a field multiplies the value by 1.03.
        Kit.wheel(Kit.field("EX"), 5, 5, 1, 0);
        assertEquals(1.4 * 1.03, kit.exValue, 1e-9);
        // Two notches move the bar from 150 to 156, so KP = 200 × 156 / 100 = 312.
        Kit.wheel(kp, 5, 5, 2, 0);
        assertEquals(156, kp.getValue());
        assertEquals(312, kit.kpValue, 1e-9);
    }

    @Test
    void plotFieldsTakeTypedValuesAndWheel() throws Exception {
        enter("Vp_MAX", "500");
        assertEquals(500, kit.vpMaxValue, 1e-9);
        enter("Ip_MAX", "150");
        // Ip_MAX is typed in mA and stored in amps (150 becomes 0.15); CCG is typed in pF (2.5
        // becomes 2.5e-12).
        assertEquals(0.15, kit.ipMaxValue, 1e-12);
        enter("CCG", "2.5");
        assertEquals(2.5e-12, kit.cathodeGridCapacitance, 1e-24);
        kit.setGridStep(12);
        // A Vg_step notch multiplies by 1.1, while a Vg_count notch steps by whole counts.
        Kit.wheel(Kit.field("Vg_step"), 5, 5, 1, 0);
        assertEquals(12 * 1.1, kit.gridStep, 1e-9);
        kit.setGridStepCount(11);
        Kit.wheel(Kit.field("Vg_count"), 5, 5, -1, 0);
        assertEquals(10, kit.vgCount);
    }

    @Test
    void scriptTakesPairsPositionsAndSuffixes() throws Exception {
        Kit.script("MU=5 KG1=1200 Vg_count=8");
        assertEquals(5, kit.muFactor, 1e-9);
        assertEquals(1200, kit.kg1Value, 1e-9);
        assertEquals(8, kit.vgCount);
        assertEquals("5", Kit.field("MU").getText());

        // Bare numbers are assigned by position: Vp_MAX, then Ip_MAX, then Vg_step.
        Kit.script("500 150 10");
        assertEquals(500, kit.vpMaxValue, 1e-9);
        assertEquals(0.15, kit.ipMaxValue, 1e-12);
        assertEquals(10, kit.gridStep, 1e-9);

        // The suffixes k, meg, p, m, u and v scale each value; Ip_MAX is still read in mA, so 0.1
        // becomes 1e-4 A.
        Kit.script("Rp=1.5k RGI=2meg CCP=3p Ip_MAX=0.1 IGA=10m IGB=20u KVB=300v");
        assertEquals(1500, kit.loadResistance, 1e-9);
        assertEquals(2e6, kit.rgiValue, 1e-6);
        assertEquals(3e-12, kit.cathodePlateCapacitance, 1e-24);
        assertEquals(1e-4, kit.ipMaxValue, 1e-15);
        assertEquals(0.01, kit.igaValue, 1e-15);
        assertEquals(2e-5, kit.igbValue, 1e-15);
        assertEquals(300, kit.kvbValue, 1e-9);
    }

    @Test
    void unknownNamesAndBadValuesChangeNothing() throws Exception {
        kit.setMuFactor(4.2);
        // The unknown name and the bad value are each reported on output, and MU keeps 4.2.
        String out = Kit.out(() -> Kit.script("FOO=1 MU=abc"));
        assertTrue(out.contains("Unrecognized SPICE parameter or plot parameter name: FOO"), out);
        assertTrue(out.contains("\"abc\" is a bad value"), out);
        assertEquals(4.2, kit.muFactor, 1e-9);

        unlock(true);
        // A bad typed value leaves MU as it was and puts 4.2 back in the field.
        Kit.out(() -> enter("MU", "abc"));
        assertEquals(4.2, kit.muFactor, 1e-9);
        assertEquals("4.2", Kit.field("MU").getText());
        kit.setGridStepCount(9);
        // A count that is not a whole number is rejected, so 9 stays.
        Kit.out(() -> enter("Vg_count", "7.5"));
        assertEquals(9, kit.vgCount);
    }

    @Test
    void barsRescaleAtTheirEnds() throws Exception {
        unlock(true);
        JScrollBar kp = Kit.get(null, "kpScrollBar");
        kit.setKp(200);
        // Reaching the top end doubles the base to 400, so the value is 400 × 2.43; afterwards bar
        // 100 gives the new base, 400, and the bottom end halves it back to 200, giving 200 ×
        // 0.05.
        Kit.edt(() -> kp.setValue(kp.getMaximum() - kp.getVisibleAmount()));
        assertEquals(400 * 2.43, kit.kpValue, 1e-9);
        Kit.edt(() -> kp.setValue(100));
        assertEquals(400, kit.kpValue, 1e-9);
        Kit.edt(() -> kp.setValue(kp.getMinimum()));
        assertEquals(200 * 0.05, kit.kpValue, 1e-9);

        JScrollBar vgQui = Kit.get(null, "vgQuiScrollBar");
        kit.setVgQui(-48);
        // For the negative Vg_qui bar, the magnitude shrinks as the bar rises: from -48, bar 200
        // gives -24.
        Kit.edt(() -> vgQui.setValue(200));
        assertEquals(-24, kit.vgQuiValue, 1e-9);
    }

    @Test
    void negativeBarGivesTheBaseAtRest() throws Exception {
        JScrollBar vgQui = Kit.get(null, "vgQuiScrollBar");
        kit.setVgQui(-48);
        Kit.edt(() -> vgQui.setValue(vgQui.getValue() + vgQui.getUnitIncrement()));
        // One unit step from rest shows two decimals, -47.52, while a typed -40 is shown as -40.
        assertEquals("-47.52", Kit.field("Vg_qui").getText());
        enter("Vg_qui", "-40");
        assertEquals(-40, kit.vgQuiValue, 1e-9);
        assertEquals("-40", Kit.field("Vg_qui").getText());
    }

    @Test
    void rowsFollowTheirEnableRules() throws Exception {
        // Every enable rule below is toggled on and then off again, so the shared kit keeps its
        // default boxes.
        unlock(false);
        assertFalse(Kit.field("MU").isEnabled(), "locked while the load line is on");
        unlock(true);
        assertTrue(Kit.field("MU").isEnabled());
        assertFalse(Kit.field("RGI").isEnabled(), "grid current off");
        JCheckBox gridCurrent = Kit.get(null, "gridCurrentCheckBox");
        JCheckBox level2 = Kit.find(JCheckBox.class, b -> "Ig Level 2".equals(b.getText()));
        Kit.edt(gridCurrent::doClick);
        assertTrue(Kit.field("RGI").isEnabled());
        assertFalse(Kit.field("IGEX").isEnabled());
        Kit.edt(level2::doClick);
        assertFalse(Kit.field("RGI").isEnabled());
        assertTrue(Kit.field("IGEX").isEnabled());
        Kit.edt(level2::doClick);
        Kit.edt(gridCurrent::doClick);

        assertTrue(Kit.field("Vg_qui").isEnabled());
        JCheckBox span = Kit.find(JCheckBox.class, b -> "Vg span".equals(b.getText()));
        Kit.edt(span::doClick);
        assertFalse(Kit.field("Vg_qui").isEnabled());
        assertFalse(Kit.field("Vg_ac").isEnabled());
        assertTrue(Kit.field("Vp_qui").isEnabled());
        Kit.edt(span::doClick);

        assertFalse(Kit.field("RFIL").isEnabled());
        JCheckBox dht = Kit.find(JCheckBox.class, b -> "DHT".equals(b.getText()));
        Kit.edt(dht::doClick);
        assertTrue(Kit.field("RFIL").isEnabled());
        Kit.edt(dht::doClick);

        assertFalse(Kit.field("K_asym").isEnabled());
        JCheckBox pp = Kit.get(null, "pushPullCheckBox");
        JCheckBox asym = Kit.find(JCheckBox.class, b -> "Asym".equals(b.getText()));
        Kit.edt(pp::doClick);
        // With push-pull on, Vp_MAX is derived from Vp_qui, so its field is disabled.
        assertFalse(Kit.field("Vp_MAX").isEnabled(), "PP sets Vp max from Vp qui");
        Kit.edt(asym::doClick);
        assertTrue(Kit.field("K_asym").isEnabled());
        Kit.edt(asym::doClick);
        Kit.edt(pp::doClick);
        assertTrue(Kit.field("Vp_MAX").isEnabled());
    }

    static boolean same(BufferedImage a, BufferedImage b) {
        // Only every second pixel in each direction is compared, and b must be at least as large
        // as a.
        for (int y = 0; y < a.getHeight(); y += 2)
            for (int x = 0; x < a.getWidth(); x += 2)
                if (a.getRGB(x, y) != b.getRGB(x, y))
                    return false;
        return true;
    }
}
