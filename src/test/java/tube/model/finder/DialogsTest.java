/*
 * Tests the Help and About dialogs and the exit question on one program started by Kit.start. Help
 * opens from H and from slash and is reused, and About is reused across presses. Answering No must
 * leave the frame up. The Yes path runs in its own JVM because it ends the process.
 */
package tube.model.finder;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dialog;
import java.awt.TextArea;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Help and About, and the question before leaving. */
class DialogsTest {
    static PaintKIT kit;

    @BeforeAll
    static void start() throws Exception {
        kit = Kit.start();
    }

    static String text(JDialog d) {
        return Kit.find(d, TextArea.class, t -> true).getText();
    }

    @Test
    void helpAndAboutShowTheirTextsAndAreBuiltOnce() throws Exception {
        Kit.key(kit, KeyEvent.VK_H, 0);
        JDialog help = Kit.get(kit, "helpDialog");
        assertEquals("Help", help.getTitle());
        assertTrue(help.isVisible());
        assertTrue(text(help).contains("Mouse outside the plot") && text(help).contains("Script line"), text(help));
        // Hidden on the event thread so the slash key must show this same dialog again rather than
        // build another.
        Kit.edt(() -> help.setVisible(false));
        Kit.key(kit, KeyEvent.VK_SLASH, 0);
        assertSame(help, Kit.get(kit, "helpDialog"));
        assertTrue(help.isVisible());

        Kit.control(kit, "About", 0);
        JDialog about = kit.aboutDialog;
        assertEquals("About", about.getTitle());
        assertTrue(text(about).startsWith("Paint KIT: Sync Image and Model, version 3.1"), text(about));
        Kit.control(kit, "About", 0);
        assertSame(about, kit.aboutDialog);

        assertEquals("[text resource nothing.txt is empty or not found]", kit.readTextResource("nothing.txt"));
    }

    @Test
    void noKeepsTheProgramRunning() throws Exception {
        // Posted with invokeLater so this thread does not wait for the close handling and can poll
        // for the question while it is open.
        SwingUtilities.invokeLater(() -> kit.frame.dispatchEvent(new WindowEvent(kit.frame, WindowEvent.WINDOW_CLOSING)));
        Dialog question = waitForQuestion(kit);
        Kit.edt(Kit.find(question, JButton.class, b -> "No".equals(b.getText()))::doClick);
        assertFalse(question.isVisible());
        assertTrue(kit.frame.isVisible());
    }

    /**
     * Polls the private dialog field every 50 ms, up to 100 times (about 5 seconds), and fails if
     * it never shows.
     */
    static Dialog waitForQuestion(PaintKIT kit) throws Exception {
        for (int i = 0; i < 100; i++) {
            Dialog d = Kit.get(kit, "dialog");
            if (d != null && d.isShowing())
                return d;
            Thread.sleep(50);
        }
        throw new AssertionError("no exit question");
    }

    @Test
    void yesPrintsTheModelAndExits() throws Exception {
        // runClass puts the exit value first, so "0\n" means the child exited with status 0 after
        // printing the model, not through its fallback exit of 3.
        String out = Kit.runClass("tube.model.finder.DialogsTest$CloseAndSayYes");
        assertTrue(out.startsWith("0\n"), out);
        assertTrue(out.contains(".SUBCKT TRIODE_TEST 1 2 3"), out);
    }

    /** Runs in its own JVM: starts the program, closes its window and answers Yes. */
    public static class CloseAndSayYes {
        public static void main(String[] args) throws Exception {
            PaintKIT kit = Kit.start();
            SwingUtilities.invokeLater(() -> kit.frame.dispatchEvent(new WindowEvent(kit.frame, WindowEvent.WINDOW_CLOSING)));
            Dialog question = waitForQuestion(kit);
            Kit.edt(Kit.find(question, JButton.class, b -> "Yes".equals(b.getText()))::doClick);
            // If Yes has not ended the process after 5 seconds, status 3 makes the parent's "0"
            // check fail.
            Thread.sleep(5000);
            System.exit(3);
        }
    }
}
