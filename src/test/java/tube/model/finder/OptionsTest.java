/*
 * These tests check the option check boxes, colour buttons, push-pull, the local NFB dialog and
 * the Results figures on a kit started once with no image. Drawing effects are measured through
 * Kit.plateLinePixels and Kit.snapshot, and computed arrays and private fields are read by name
 * through Kit.get. Colour buttons receive raw MOUSE_PRESSED events because a left press (button 1)
 * switches their part back on and a right press (button 3) opens the colour chooser. Each test
 * that changes a toggle shared with the kit sets it back before it ends.
 */
package tube.model.finder;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.MouseEvent;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Option check boxes, colour buttons, the NFB dialog and the Results figures, with no image. */
class OptionsTest {
    static PaintKIT kit;

    @BeforeAll
    static void start() throws Exception {
        kit = Kit.start();
    }

    static int blue() throws Exception {
        // The result is only compared with thresholds: more than 8 means the plate-current curves
        // are drawn, and fewer than 6 means only the load line is left.
        return Kit.plateLinePixels(kit);
    }

    static void press(JButton b, int button) {
        // The press lands at (2, 2) inside the button, with button 1 for a left press and 3 for a
        // right press.
        b.dispatchEvent(Kit.event(b, MouseEvent.MOUSE_PRESSED, 2, 2, button));
    }

    @Test
    void boxesAndButtonsSwitchTheirPartOfTheDrawing() throws Exception {
        JCheckBox plateCurrent = Kit.get(null, "showIpCheckBox");
        JButton plateButton = Kit.get(null, "plateCurrentButton");
        assertTrue(blue() > 8);
        Kit.edt(plateCurrent::doClick);
        assertTrue(blue() < 6, "only the load line crosses");
        // A gray foreground shows that the button's part of the drawing is switched off.
        assertEquals(Color.GRAY, plateButton.getForeground());
        // A left press on the colour button turns the curves back on and ticks the check box
        // again.
        Kit.edt(() -> press(plateButton, 1));
        assertTrue(blue() > 8, "a left press switches the lines on again");
        assertTrue(plateCurrent.isSelected());

        JButton results = Kit.get(null, "resultsButton");
        Kit.edt(() -> press(results, 1));
        assertFalse(kit.showResults, "Results off");
        assertEquals(Color.GRAY, results.getForeground());
        Kit.edt(() -> press(results, 1));
        assertTrue(kit.showResults);

        // Script names also set flags; showDissipLimit drives dissipationEnabled.
        Kit.script("showIg1=y showDissipLimit=n");
        assertTrue(kit.showIg1);
        assertFalse(kit.dissipationEnabled);
        Kit.script("showIg1=n showDissipLimit=y");
        assertFalse(kit.showIg1);
        assertTrue(kit.dissipationEnabled);
    }

    @Test
    void pushPullHalvesThePlotAndFollowsVpQui() throws Exception {
        JCheckBox pp = Kit.get(null, "pushPullCheckBox");
        int height = Kit.get(kit, "ySize");
        Kit.edt(pp::doClick);
        assertTrue(kit.pushPull);
        assertEquals(height / 2, (int) Kit.get(kit, "ySize"));
        // In push-pull, Vp_MAX is forced to twice Vp_qui.
        assertEquals(2 * kit.vpQuiValue, kit.vpMaxValue, 1e-9);
        Kit.snapshot(kit);
        // Point 6 of the curve lies past Vp_qui because the swing is mirrored around the operating
        // point.
        assertTrue(((double[]) Kit.get(null, "curveX"))[6] > kit.vpQuiValue, "mirrored swing");
        java.util.regex.Matcher iout = java.util.regex.Pattern.compile("Iout = ([\\d.]+) mA pk-pk \\(([\\d.]+)rms\\)")
                .matcher(Kit.drawnText(kit));
        assertTrue(iout.find());
        // 0.3535 is about 1/(2√2), which turns peak-to-peak into rms; for example, 10 mA pk-pk is
        // 3.535 mA rms.
        assertEquals(Double.parseDouble(iout.group(1)) * 0.3535, Double.parseDouble(iout.group(2)), 0.01, "both in mA");
        Kit.edt(pp::doClick);
        assertFalse(kit.pushPull);
        assertEquals(height / 2 * 2, (int) Kit.get(kit, "ySize"));
    }

    @Test
    void nfbOpensItsDialogAndEntersTheCurves() throws Exception {
        JCheckBox nfb = Kit.find(JCheckBox.class, b -> "NFB".equals(b.getText()));
        Kit.snapshot(kit);
        // currents[0] is taken before NFB is switched on, so the changed swing can be detected
        // later.
        double gain = ((double[]) Kit.get(null, "currents"))[0];
        Kit.edt(nfb::doClick);
        JDialog dialog = Kit.get(kit, "localNfbDialog");
        assertTrue(dialog.isVisible());
        assertEquals("Apply Local NFB", dialog.getTitle());
        JTextField field = Kit.find(dialog, JTextField.class, f -> "NFB".equals(f.getName()));
        assertTrue(field.isEnabled());
        Kit.snapshot(kit);
        assertNotEquals(gain, ((double[]) Kit.get(null, "currents"))[0], "NFB changes the swing");
        Kit.edt(() -> {
            field.setText("0.1");
            // Posting the action event stands for pressing Enter, which stores 0.1 in nfbValue.
            field.postActionEvent();
        });
        assertEquals(0.1, kit.nfbValue, 1e-12);
        // Unticking NFB hides the dialog again.
        Kit.edt(nfb::doClick);
        assertFalse(dialog.isVisible());
    }

    @Test
    void colourChooserKeepsOkAndRestoresCancel() throws Exception {
        JButton button = Kit.get(null, "plateCurrentButton");
        // One wheel notch steps the button to preset colour 1.
        Kit.wheel(button, 2, 2, 1, 0);
        assertEquals(PaintKIT.plotColors[1], button.getForeground());

        chooser(button, Color.orange, "OK");
        assertEquals(Color.orange, button.getForeground());
        // A colour picked in the chooser sets the preset index to -1, since the colour is no
        // longer one of the presets.
        assertEquals(-1, (int) Kit.get(null, "plateCurrentColorIndex"));

        Color kept = button.getForeground();
        chooser(button, Color.pink, "Cancel");
        assertEquals(kept, button.getForeground());
    }

    /** Opens the chooser with a right press, picks a colour and closes it with the named button. */
    static void chooser(JButton button, Color color, String close) throws Exception {
        // The press is queued with invokeLater because the modal chooser would block; the loop
        // then polls every 50 ms, for up to about 5 s, until the dialog shows; if it never shows,
        // dialog may still be null.
        SwingUtilities.invokeLater(() -> press(button, 3));
        JDialog dialog = null;
        for (int i = 0; i < 100 && (dialog == null || !dialog.isShowing()); i++) {
            Thread.sleep(50);
            dialog = Kit.get(kit, "colorChooserDialog");
        }
        assertEquals("Adjust This Preset Color", dialog.getTitle());
        assertTrue(dialog.isModal() || dialog.getModalityType() != Dialog.ModalityType.MODELESS);
        JDialog d = dialog;
        Kit.edt(() -> kit.colorChooser.setColor(color));
        Kit.edt(() -> Kit.find(d, JButton.class, b -> close.equals(b.getText())).doClick());
        // This waits until the event queue is idle before checking the colour.
        Kit.idle();
    }

    @Test
    void resultsShowTheDefaultModelsFigures() throws Exception {
        // Plate curves are switched on before the snapshot that fills the arrays read below.
        kit.setShowIp(true);
        Kit.snapshot(kit);
        double[] vp = Kit.get(null, "curveX");
        // These are the default model's swing span and its second-harmonic, third-harmonic and THD
        // percentages, each within a small tolerance.
        assertEquals(397.5, vp[6] - vp[0], 0.1);
        assertEquals(0.3678, (double) Kit.get(null, "h2Percent"), 0.0002);
        assertEquals(0.0974, (double) Kit.get(null, "h3Percent"), 0.0002);
        assertEquals(0.3813, (double) Kit.get(null, "thdPercent"), 0.0002);
    }
}
