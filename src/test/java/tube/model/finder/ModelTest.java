/*
 * The Model window's SPICE text is checked as it follows the option boxes, as it is read back
 * after editing, and as it is written into the LTspice jig zip, all on one PaintKIT that Kit.start
 * sets up once. Each window is opened by clicking modelButton and then finding the visible frame
 * by its title prefix. Its TextArea is the source of the text that is checked, edited and sent
 * back with Update PARAMS. Because every test works on the same kit, each test clicks off the
 * boxes it turned on, or calls the setters, so the next test starts from the defaults its asserts
 * expect.
 */
package tube.model.finder;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Model window: its text, reading it back, and the LTspice jig zip. */
class ModelTest {
    /**
     * Shared by every test in the class; assigned once in start.
     */
    static PaintKIT kit;

    @BeforeAll
    static void start() throws Exception {
        kit = Kit.start();
    }

    /** Presses Model and returns the new window. */
    static Frame model() throws Exception {
        JButton button = Kit.get(null, "modelButton");
        Kit.edt(button::doClick);
        // Frame.getFrames lists every frame the application has made, including closed ones from
        // earlier tests, so the loop keeps the last visible frame with the title prefix; if none
        // is visible the method returns null and the caller fails.
        Frame last = null;
        for (Frame f : Frame.getFrames())
            if (f.isVisible() && f.getTitle().startsWith("SPICE Model TEST "))
                last = f;
        return last;
    }

    static String text(Frame f) {
        // The text is read from child 0, so the window must keep its TextArea first; any other
        // first component gives a ClassCastException.
        return ((TextArea) f.getComponent(0)).getText();
    }

    static void press(Frame f, String label) throws Exception {
        // Labels are matched by prefix, so "Update PARAMS" and "Update and create" still match if
        // the button text goes on past them.
        Kit.edt(() -> Kit.find(f, JButton.class, b -> b.getText().startsWith(label)).doClick());
    }

    static void box(String label) throws Exception {
        // Unlike press, the label must match the check box text exactly.
        Kit.edt(Kit.find(JCheckBox.class, b -> label.equals(b.getText()))::doClick);
    }

    @Test
    void textFollowsTheModelVariant() throws Exception {
        String t = text(model());
        assertTrue(t.contains(".SUBCKT TRIODE_TEST 1 2 3 ; Plate Grid Cathode"), t);
        assertTrue(t.contains("D3 5 3 DX"), t);
        assertTrue(t.contains("* Vp_MAX=600 Ip_MAX=200 Vg_step=12 Vg_start=12 Vg_count=11"), t);
        assertTrue(t.contains("showIg1=n gridLevel2=n"), t);

        JCheckBox gridCurrent = Kit.get(null, "gridCurrentCheckBox");
        // Grid current goes on first and Ig Level 2 is ticked, so the next model has the advanced
        // grid current source GG.
        Kit.edt(gridCurrent::doClick);
        box("Ig Level 2");
        t = text(model());
        assertTrue(t.contains("Advanced Grid Current") && t.contains("GG 2 3 VALUE="), t);
        assertTrue(t.contains("gridLevel2=y"), t);
        // DHT with Level 2 still ticked gives the four-pin _A2 subcircuit, with a grid source GG1
        // for the filament node 31.
        box("DHT");
        t = text(model());
        assertTrue(t.contains(".SUBCKT DHT_TEST_A2 1 2 3 4 ; P G K1 K2") && t.contains("GG1 2 31"), t);
        assertTrue(t.contains("(1/MU+(VCT+V(2,31))/") && t.contains("(1/MU+(VCT+V(2,41))/"), "VCT as in the plot");
        // Clearing Level 2 while DHT stays ticked switches to DHT_TEST, where RG1 is twice RGI.
        box("Ig Level 2");
        t = text(model());
        assertTrue(t.contains(".SUBCKT DHT_TEST 1 2 3 4") && t.contains("RG1 2 5 {2*RGI}"), t);
        assertTrue(t.contains("(1/MU+(VCT+V(2,31))/") && t.contains("(1/MU+(VCT+V(2,41))/"), "VCT as in the plot");
        assertTrue(t.contains("isDHT=y"), t);
        // DHT and then grid current are switched off again, so the shared kit goes back to its
        // default model.
        box("DHT");
        Kit.edt(gridCurrent::doClick);
    }

    @Test
    void updateReadsTheEditedTextBack() throws Exception {
        Frame f = model();
        String t = text(f);
        Kit.edt(() -> ((TextArea) f.getComponent(0)).setText(
                t.replace("MU=4.2 ", "MU=5.5 ").replace("Vg_count=11", "Vg_count=8").replace("showIp=y", "showIp=n")));
        press(f, "Update PARAMS");
        assertEquals(5.5, kit.muFactor, 1e-9);
        assertEquals(8, kit.vgCount);
        assertFalse(kit.showIp);
        assertEquals("5.5", Kit.field("MU").getText());

        // Text without a PARAMS: section is reported and rejected, so MU stays at the 5.5 set
        // above.
        String out = Kit.out(() -> kit.parseSpiceModel("* MU=7\nE1 7 0 VALUE={1}\n"));
        assertTrue(out.contains("Can not find the PARAMS: section"), out);
        assertEquals(5.5, kit.muFactor, 1e-9);

        // A WINDOW_CLOSING event stands for the user closing the window; the main frame has to
        // stay visible.
        Kit.edt(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING)));
        assertFalse(f.isDisplayable(), "only the model window closes");
        assertTrue(kit.frame.isVisible());
        // The defaults used by the other tests are put back.
        kit.setMuFactor(4.2);
        kit.setGridStepCount(11);
        kit.setShowIp(true);
    }

    @Test
    void jigZipHoldsTheModelAndTheTemplates() throws Exception {
        // The zip's plot scale is taken from the last drawing, so a snapshot has to come before
        // the press.
        Kit.snapshot(kit); // the plot is drawn, as a user sees it before pressing, which sets the X scale
        Frame f = model();
        String t = text(f);
        // This finds the first unused name; for example, if Model1.zip and Model2.zip exist it
        // checks for Model3.zip, the name the press is expected to write.
        File zip = new File("Model1.zip");
        for (int n = 2; zip.exists(); n++)
            zip = new File("Model" + n + ".zip");
        press(f, "Update and create");
        assertTrue(zip.exists());
        Map<String, String> entries = new HashMap<>();
        // Every entry is read into a map as a string in the platform charset, keyed by its name.
        try (ZipFile z = new ZipFile(zip)) {
            for (ZipEntry e : java.util.Collections.list(z.entries()))
                entries.put(e.getName(), new String(z.getInputStream(e).readAllBytes()));
        }
        // The zip must hold exactly these five entries, with nothing missing and nothing extra.
        assertEquals(java.util.Set.of("README", "transient_jig.plt", "dht.asy", "TEST.inc", "transient_jig.asc"), entries.keySet());
        assertEquals(t, entries.get("TEST.inc"));
        assertTrue(entries.get("dht.asy").contains("SYMATTR Value TRIODE_TEST\n"));
        // The 600 and 0.2 here match Vp_MAX=600 and Ip_MAX=200 mA in the model comment line.
        assertTrue(entries.get("transient_jig.plt").contains("X: (' ',0,0,50.0,600.0)"));
        assertTrue(entries.get("transient_jig.plt").contains("Amps: ('m',0,0,0,0,0.01,0.2)"));
        String asc = entries.get("transient_jig.asc");
        // The whole model is embedded in the schematic as one TEXT line, with each newline written
        // as a literal backslash-n.
        assertTrue(asc.contains(" !" + t.replace("\n", "\\n") + "\n"), asc);
        assertTrue(asc.contains("TEXT -1072 152 Left 3 !.step param tick 0 10 1\n"), asc);
        assertTrue(asc.contains("!.param Vp_MAX=600 Ip_MAX=200 Vg_step=12 Vg_start=12 Vg_count=11   Rp=4000 Vg_ac=55"), asc);
        // The zip is deleted, so the next run starts again from Model1.zip.
        zip.delete();
    }
}
