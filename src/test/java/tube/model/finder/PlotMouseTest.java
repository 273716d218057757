/*
 * These tests send mouse events to the plot of a kit started once with the SPICE params unlocked,
 * so wheel changes to SPICE parameters are accepted. Hovering in an edge zone sets that zone's
 * named cursor, and each wheel notch there scales its parameter by 1.03 or 0.97. Left drags move
 * or resize the plot or pull the load-line handles, and right drags draw a selection. Because
 * drags change the plot edges, geometry reads them again before each test and after each drag.
 */
package tube.model.finder;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import javax.swing.JCheckBox;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The plot under the mouse, started with no image (load line on) and the SPICE params unlocked. */
class PlotMouseTest {
    static PaintKIT kit;
    /**
     * The plot edges in kit pixels, read by geometry.
     */
    int left, top, right, bottom;

    @BeforeAll
    static void start() throws Exception {
        kit = Kit.start();
        JCheckBox unlock = Kit.find(JCheckBox.class, b -> "unlock SPICE params".equals(b.getText()));
        Kit.edt(unlock::doClick);
    }

    @BeforeEach
    void geometry() throws Exception {
        left = Kit.get(kit, "plotLeft");
        top = Kit.get(kit, "plotTop");
        right = Kit.get(kit, "plotRight");
        bottom = Kit.get(kit, "plotBottom");
    }

    static void mouse(int id, int x, int y, int button) throws Exception {
        Kit.mouse(kit, id, x, y, button);
    }

    static void drag(int x0, int y0, int x1, int y1, int button) throws Exception {
        Kit.drag(kit, x0, y0, x1, y1, button);
    }

    /** Hovers at a fraction of the plot, checks the cursor, then turns the wheel one notch down. */
    void zone(double fx, double fy, String cursor) throws Exception {
        // Fractions are taken of the plot box, so a value below 0 or above 1 lands outside it; for
        // example, -20/(right-left) is 20 px left of the left edge.
        int x = (int) (left + fx * (right - left)), y = (int) (top + fy * (bottom - top));
        mouse(MouseEvent.MOUSE_MOVED, x, y, 0);
        // The cursor must be the same object as the named field, not just an equal one.
        assertSame(Kit.<Cursor>get(null, cursor), kit.getCursor(), cursor);
        Kit.wheel(kit, x, y, 1, 0);
    }

    @Test
    void wheelZonesChangeTheirParameterWithTheirCursor() throws Exception {
        double mu = kit.muFactor, kg1 = kit.kg1Value;
        zone(0.1, 0.05, "muCursor");
        // The top-middle zone changes two parameters at once, raising MU by 1.03 and lowering KG1
        // by 0.97.
        assertEquals(mu * 1.03, kit.muFactor, 1e-9);
        zone(0.5, 0.05, "muKg1Cursor");
        assertEquals(mu * 1.03 * 1.03, kit.muFactor, 1e-9);
        assertEquals(kg1 * 0.97, kit.kg1Value, 1e-9);
        zone(0.9, 0.05, "kg1Cursor");
        assertEquals(kg1 * 0.97 * 1.03, kit.kg1Value, 1e-9);
        double kvb = kit.kvbValue, ex = kit.exValue, kp = kit.kpValue;
        zone(0.1, 0.97, "kvbCursor");
        assertEquals(kvb * 1.03, kit.kvbValue, 1e-9);
        zone(0.5, 0.97, "exCursor");
        assertEquals(ex * 1.03, kit.exValue, 1e-9);
        zone(0.9, 0.97, "kpCursor");
        assertEquals(kp * 1.03, kit.kpValue, 1e-9);

        double ip = kit.ipMaxValue, vp = kit.vpMaxValue;
        // 20 px left of the plot is the Ip_MAX zone, and 10 px below it is the Vp_MAX zone.
        zone(-20.0 / (right - left), 0.5, "ipMaxCursor");
        assertEquals(ip * 1.03, kit.ipMaxValue, 1e-12);
        zone(0.5, 1 + 10.0 / (bottom - top), "vpMaxCursor");
        assertEquals(vp * 1.03, kit.vpMaxValue, 1e-9);
    }

    @Test
    void dragsMoveAndResizeThePlot() throws Exception {
        int width = right - left, height = bottom - top;
        // A drag inside the plot moves it without changing its size, and xSize keeps matching the
        // width.
        drag(left + 100, top + 30, left + 130, top + 50, 1);
        geometry();
        assertEquals(width, right - left);
        assertEquals(height, bottom - top);
        assertEquals(Kit.<Integer>get(kit, "xSize"), width);

        // Dragging the right edge 40 px widens the plot by 40, and dragging the bottom edge up 30
        // px lowers ySize by 30.
        drag(right, top + 200, right + 40, top + 200, 1);
        geometry();
        assertEquals(width + 40, right - left);
        assertEquals(width + 40, (int) Kit.<Integer>get(kit, "xSize"));
        drag(left + 200, bottom, left + 200, bottom - 30, 1);
        geometry();
        assertEquals(height - 30, (int) Kit.<Integer>get(kit, "ySize"));
    }

    @Test
    void loadLineHandlesMoveTheOperatingPoint() throws Exception {
        Kit.snapshot(kit);
        // The handle pixels come from the last snapshot: point 0 is the swing end and point 3 is
        // the operating point.
        int[] px = Kit.get(null, "pixelX"), py = Kit.get(null, "pixelY");
        double rp = kit.loadResistance, vin = kit.vgAcValue;
        mouse(MouseEvent.MOUSE_MOVED, px[0], py[0], 0);
        assertSame(Kit.<Cursor>get(null, "handCursor"), kit.getCursor());
        drag(px[0], py[0], px[0] + 30, py[0] + 8, 1);
        assertNotEquals(rp, kit.loadResistance);
        assertNotEquals(vin, kit.vgAcValue);

        Kit.snapshot(kit);
        double vpQui = kit.vpQuiValue;
        drag(px[3], py[3], px[3] + 40, py[3], 1);
        // A 40 px move is converted to volts at vpMax/width per pixel; for example, 600 V across
        // 400 px gives 60 V, with a tolerance of 2 V.
        assertEquals(vpQui + 40 * kit.vpMaxValue / (right - left), kit.vpQuiValue, 2);
        assertEquals(kit.vgQuiValue, (double) Kit.get(null, "mouseVg"), 0.01);
    }

    @Test
    void pushPullHandlesMoveTheLoad() throws Exception {
        JCheckBox pp = Kit.get(null, "pushPullCheckBox");
        Kit.edt(pp::doClick);
        // The finally block turns push-pull off even when an assert fails, so later tests get the
        // normal plot.
        try {
            Kit.snapshot(kit);
            int[] px = Kit.get(null, "pixelX"), py = Kit.get(null, "pixelY");
            double rp = kit.loadResistance;
            drag(px[0], py[0], px[0] - 20, py[0] + 5, 1);
            assertNotEquals(rp, kit.loadResistance, "the swing end sets Rp");
            Kit.snapshot(kit);
            px = Kit.get(null, "pixelX");
            py = Kit.get(null, "pixelY");
            rp = kit.loadResistance;
            drag(px[6], py[6], px[6] + 6, py[6] + 3, 1);
            assertNotEquals(rp, kit.loadResistance, "the middle handle refines Rp");
            // The drags must leave no failures recorded in Kit.failures.
            assertEquals(java.util.List.of(), Kit.failures);
        } finally {
            Kit.edt(pp::doClick);
        }
    }

    @Test
    void hoverShowsTheValuesAndRightDragSelects() throws Exception {
        // Fixed parameters keep the Vg under the mouse inside the checked range.
        kit.setMuFactor(4.2);
        kit.setKg1(1500);
        kit.setKp(200);
        kit.setKvb(300);
        kit.setExponent(1.4);
        int x = (int) (left + 300 * (right - left) / kit.vpMaxValue);
        // y is measured up from the bottom, because current grows upward; the current is in amps.
        int y = (int) (bottom - 0.05 * (bottom - top) / kit.ipMaxValue);
        mouse(MouseEvent.MOUSE_MOVED, x, y, 0);
        assertEquals(300, (double) Kit.get(null, "mouseVp"), 1);
        assertEquals(0.05, (double) Kit.get(null, "mouseIp"), 0.001);
        double vg = Kit.get(null, "mouseVg");
        assertTrue(vg < -20 && vg > -60, "Vg at 300 V, 50 mA: " + vg);

        // A right drag (button 3) selects the rectangle from the press point to the release point.
        drag(x - 20, y - 10, x + 20, y + 10, 3);
        Rectangle sel = Kit.get(kit, "selection");
        assertEquals(new Rectangle(x - 20, y - 10, 40, 20), sel);
        Kit.snapshot(kit);
        // After the snapshot, centralVg must come within 0.5 of the Vg seen while hovering.
        assertEquals(vg, (double) Kit.get(kit, "centralVg"), 0.5);
    }
}
