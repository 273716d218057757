package tube.model.finder;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.event.MouseWheelEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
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
            javax.swing.JTextField f = find(javax.swing.JTextField.class, t -> "<<script>>".equals(t.getName()));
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
