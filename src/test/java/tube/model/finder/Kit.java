package tube.model.finder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import javax.imageio.ImageIO;
import javax.swing.DebugGraphics;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/** Test helper: starts the program as main does and reaches its window, controls and drawing. */
final class Kit {
    static final List<Throwable> failures = new ArrayList<>();

    static PaintKIT start(String... args) throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> failures.add(e));
        PaintKIT.main(args);
        idle();
        for (Frame f : Frame.getFrames())
            if (f.getTitle().equals("Paint KIT: Sync Image and Model"))
                return find(f, PaintKIT.class, c -> true);
        throw new AssertionError("no main window");
    }

    /** Runs r on the event thread and waits for the events it queued. */
    static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
        idle();
    }

    static void idle() throws Exception {
        for (int i = 0; i < 3; i++)
            SwingUtilities.invokeAndWait(() -> { });
    }

    /** What the applet draws, as an image of the frame's size. */
    static BufferedImage snapshot(PaintKIT kit) throws Exception {
        BufferedImage[] out = new BufferedImage[1];
        edt(() -> {
            out[0] = new BufferedImage(kit.frame.getWidth(), kit.frame.getHeight(), BufferedImage.TYPE_INT_RGB);
            kit.paint(out[0].getGraphics());
        });
        return out[0];
    }

    /** The texts the applet draws, as DebugGraphics logs them, one per line. */
    static String drawnText(PaintKIT kit) throws Exception {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        DebugGraphics.setLogStream(new PrintStream(log, true));
        edt(() -> {
            java.awt.Graphics cached = kit.graphics;
            BufferedImage out = new BufferedImage(kit.frame.getWidth(), kit.frame.getHeight(), BufferedImage.TYPE_INT_RGB);
            DebugGraphics g = new DebugGraphics(out.getGraphics());
            g.setDebugOptions(DebugGraphics.LOG_OPTION);
            kit.graphics = g;
            kit.paint(out.getGraphics());
            kit.graphics = cached;
        });
        return log.toString();
    }

    static <T> T find(Container root, Class<T> type, Predicate<T> test) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && test.test(type.cast(c)))
                return type.cast(c);
            if (c instanceof Container) {
                T t = find((Container) c, type, test);
                if (t != null)
                    return t;
            }
        }
        return null;
    }

    static <T> T find(Class<T> type, Predicate<T> test) {
        for (Window w : Window.getWindows()) {
            T t = find(w, type, test);
            if (t != null)
                return t;
        }
        return null;
    }

    /** A field of the program (static when target is null), as its listeners see it. */
    @SuppressWarnings("unchecked")
    static <T> T get(Object target, String name) throws Exception {
        Field f = PaintKIT.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(target);
    }

    /** The text field the program named name (a parameter index key, or "<<script>>"). */
    static JTextField field(String name) {
        return find(JTextField.class, f -> name.equals(f.getName()));
    }

    /** A 500 x 400 PNG of one colour with a black 20 px square at (450, 350), named name.png. */
    static File png(String name, Color fill) throws Exception {
        BufferedImage png = new BufferedImage(500, 400, BufferedImage.TYPE_3BYTE_BGR);
        java.awt.Graphics g = png.getGraphics();
        g.setColor(fill);
        g.fillRect(0, 0, 500, 400);
        g.setColor(Color.black);
        g.fillRect(450, 350, 20, 20);
        File file = new File(System.getProperty("java.io.tmpdir"), name + ".png");
        ImageIO.write(png, "png", file);
        return file;
    }

    /** Pixels of the plate current lines (preset blue) along one row across the plot. */
    static int plateLinePixels(PaintKIT kit) throws Exception {
        BufferedImage shot = snapshot(kit);
        int n = 0;
        for (int x = 60; x < 600; x++)
            if ((shot.getRGB(x, 300) & 0xffffff) == 0x0000ff)
                n++;
        return n;
    }

    /** A mouse event on c with the given button (1 left, 2 middle, 3 right, 0 none) held. */
    static MouseEvent event(Component c, int id, int x, int y, int button) {
        int mask = button == 3 ? InputEvent.BUTTON3_DOWN_MASK : button == 2 ? InputEvent.BUTTON2_DOWN_MASK
                : button == 1 ? InputEvent.BUTTON1_DOWN_MASK : 0;
        return new MouseEvent(c, id, System.currentTimeMillis(), mask, x, y, 1, false, button);
    }

    static void mouse(Component c, int id, int x, int y, int button) throws Exception {
        edt(() -> c.dispatchEvent(event(c, id, x, y, button)));
    }

    /** Moves to (x0, y0), presses, drags to (x1, y1) in two steps and releases. */
    static void drag(Component c, int x0, int y0, int x1, int y1, int button) throws Exception {
        mouse(c, MouseEvent.MOUSE_MOVED, x0, y0, 0);
        mouse(c, MouseEvent.MOUSE_PRESSED, x0, y0, button);
        mouse(c, MouseEvent.MOUSE_DRAGGED, (x0 + x1) / 2, (y0 + y1) / 2, button);
        mouse(c, MouseEvent.MOUSE_DRAGGED, x1, y1, button);
        mouse(c, MouseEvent.MOUSE_RELEASED, x1, y1, button);
    }

    static void key(Component c, int code, int modifiers) throws Exception {
        edt(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, code,
                KeyEvent.CHAR_UNDEFINED)));
    }

    /** The buttons of the Controls dialog in their order, opening the dialog the first time. */
    static List<JButton> controls(PaintKIT kit) throws Exception {
        if (get(kit, "controlsDialog") == null)
            edt(((JButton) get(null, "controlsButton"))::doClick);
        List<JButton> buttons = new ArrayList<>();
        collect(((JDialog) get(kit, "controlsDialog")).getContentPane(), buttons);
        return buttons;
    }

    private static void collect(Container c, List<JButton> buttons) {
        for (Component child : c.getComponents()) {
            if (child instanceof JButton)
                buttons.add((JButton) child);
            else if (child instanceof Container)
                collect((Container) child, buttons);
        }
    }

    /** Presses the n-th Controls button with this label (0 = the first). */
    static void control(PaintKIT kit, String label, int n) throws Exception {
        JButton b = controls(kit).stream().filter(c -> label.equals(c.getText())).skip(n).findFirst().get();
        edt(b::doClick);
    }

    /** Turns the mouse wheel over c by the given notches, as AWT delivers it. */
    static void wheel(Component c, int x, int y, int notches, int modifiers) throws Exception {
        edt(() -> c.dispatchEvent(new MouseWheelEvent(c, MouseWheelEvent.MOUSE_WHEEL, System.currentTimeMillis(),
                modifiers, x, y, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, notches)));
    }

    /** What r prints on standard output. */
    static String out(ThrowingRunnable r) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            r.run();
        } finally {
            System.setOut(old);
        }
        return buf.toString();
    }

    interface ThrowingRunnable {
        void run() throws Exception;
    }

    /** Types text in the Script line and presses Enter. */
    static void script(String text) throws Exception {
        edt(() -> {
            JTextField f = field("<<script>>");
            f.setText(text);
            f.postActionEvent();
        });
    }

    /** Runs the program in a new JVM and returns what it printed. */
    static String run(String... args) throws Exception {
        return runClass("tube.model.finder.PaintKIT", args);
    }

    static String runClass(String main, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), main));
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        return p.exitValue() + "\n" + out;
    }
}
