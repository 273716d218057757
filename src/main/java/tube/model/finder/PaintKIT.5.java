package tube.model.finder;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowListener;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.StringTokenizer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import unnamed.FieldFocusListener;
import unnamed.ExitActionListener;
import unnamed.CloseDialogActionListener;
import unnamed.TextAreaApplyActionListener;
import unnamed.ZipExportActionListener;
import unnamed.ResetActionListener;
import unnamed.AboutAction;
import unnamed.PrimaryCommandAction;
import unnamed.SecondaryCommandAction;
import unnamed.TertiaryCommandAction;
import unnamed.QuaternaryCommandAction;
import unnamed.QuinaryCommandAction;
import unnamed.SenaryCommandAction;
import unnamed.ResetTimeAction;
import unnamed.ZoomOutAction;
import unnamed.ZoomInAction;
import unnamed.RotateRightAction;
import unnamed.RotateLeftAction;
import unnamed.FineRotateIncreaseAction;
import unnamed.FineRotateDecreaseAction;
import unnamed.PanPositiveAction;
import unnamed.PanNegativeAction;
import unnamed.ResetViewAction;
import unnamed.ThinnerStrokeAction;
import unnamed.ThickerStrokeAction;
import unnamed.StrokeResetAction;

/**
 * An applet that serves as the listener for its own fields, buttons, check boxes and the windows
 * it opens. Settings can come from name/value text, positional values or single indexed fields.
 */
public class PaintKIT extends Applet
implements ActionListener,
AdjustmentListener,
ComponentListener,
ItemListener,
KeyListener,
MouseListener,
MouseMotionListener, MouseWheelListener,
WindowListener, Cloneable
{
    /**
     * Static fields are shared by every applet instance in the same class loader.
     */
    private static PaintKIT[] instances;
    private JTextField inputField;
    public static Color panelColor = new Color(210, 210, 220);
    public static Color background = new Color(220, 220, 230);
    private static EtchedBorder etchedBorder = new EtchedBorder(EtchedBorder.LOWERED, panelColor, panelColor);
    private static String separators = " :=;|/{}+*\n\t";
    public static String delimiters;

    private static String cachedText;

    private static boolean initialized = false;
    private JButton yesButton = new JButton("Yes");
    private JButton noButton = new JButton("No");
    public Dialog dialog;
    private FocusListener focusHandler = new FieldFocusListener(this);
    private static Clipboard clipboard;
    private String baseName;

    private static String configString = null;
    private static int defaultWidth = 740;

    private int xSize;
    private int ySize;

    private int plotLeft;
    private int plotTop;

    /**
     * Maps input field names to the indexes understood by applyParameter.
     */
    public static Hashtable parameterIndex = new Hashtable();

    private static int fontSize = 14;
    public static final Border panelBorder;
    private static Color[] alternatePlotColors;
    private static DecimalFormat currentFormat;
    private static DecimalFormat fourDecimalFormat;
    private static DecimalFormat scientificFormat;
    public Frame frame;
    private Font labelFont;
    private FontMetrics fontMetrics;
    private boolean defaultEnabled = false;

    private static boolean grayscale;
    private int imageX = 0;
    private int imageY = 0;
    private static boolean dragging;
    private static boolean busy;
    private static boolean clipping;
    private static Cursor moveCursor;
    private static Cursor defaultCursor2;
    private static Cursor cursor;
    private static Cursor moveCursor2;
    private static JButton zoomInButton;
    private static JButton controlsButton;
    public static boolean checked;
    private static int minIndex;
    private static int maxIndex;
    private JDialog controlsDialog;

    public double gainDefault = 0.04;
    public double asymValue = 1.0;
    public double igexValue = 2.0;
    public double igcValue = 8.0;
    public double ccgDefault = 0.3;
    public double tolerance = 0.001;

    public double vgoffValue = -0.6;

    private static JLabel statusLabel;
    public double rgiValue = 2000.0;

    private static JLabel muLabel;
    public double vpQuiValue = 300.0;
    public double vgQuiValue = -48.0;
    public double vgAcValue = 55.0;
    public double loadResistance = 4000.0;
    public double cgkDefault = 40.0;
    public double exValue2 = 1.4;
    public double vctValue = 0.2;
    public double kvbValue = 300.0;
    public double kpValue = 200.0;
    public double kg1Value = 1500.0;
    public double muFactor = 4.2;

    private static JCheckBox checkBox4c;

    private boolean drawSweepAxis = false;

    private static JCheckBox checkBox6;
    private boolean composite = false;

    private static JCheckBox checkBox9;
    private boolean enabled9 = false;

    private static JCheckBox checkBox9b;
    private boolean enabled9b = false;

    public double rfilValue = 10.0;
    /**
     * Capacitances are kept in farads; parameter input uses 1e-12 units.
     */
    public double anodeCapacitance = 1.9e-12;
    public double cgpValue = 1.3999999999999999e-12;
    public double cathodeCapacitance = 3.0e-12;
    /**
     * Shown times 1000 in the input line, so 0.2 appears as 200.
     */
    public double ampStep = 0.2;
    public double vpMaxValue = 600.0;
    public int vgCount = 11;
    public double gridStep = 12.0;

    public double vgStartValue = 12.0;

    private static double cachedMinX;
    private static double cachedMinY;

    /**
     * Applies one setting by index, as mapped from field names in parameterIndex. The value keeps
     * the current setting as its fallback when it cannot be parsed. Indexes with no case, such as
     * 7 to 15, are ignored.
     */
    public final void applyParameter(int index, String value) {
        switch (index) {
            case 0:
                // Both plot dimensions are passed again, so changing one keeps the other.
                xSize = parseSpiceInt(value, 1, xSize);
                setPlotSize(xSize, ySize);
                return;
            case 1:
                ySize = parseSpiceInt(value, 1, ySize);
                setPlotSize(xSize, ySize);

                return;
            case 2:
                plotLeft = parseSpiceInt(value, 1, plotLeft);
                return;
            case 3:
                plotTop = parseSpiceInt(value, 1, plotTop);
                return;
            case 4:
                // Cases 4 and 5 each change one frame dimension and keep the other as it is, so
                // frame must already exist.
                frame.setSize(parseSpiceInt(value, 1, (int) frame.getSize().getWidth()),
                        (int) frame.getSize().getHeight());

                return;
            case 5:
                frame.setSize(((int) frame.getSize().getWidth()), parseSpiceInt(value, 1, (int) frame.getSize().getHeight()));

                return;
            case 6:
                // Only the exact lowercase "true" sets checked. The Y options below accept any
                // case and any word starting with Y, such as "yes" or "y", while an empty value
                // gives false.
                checked = value.equals("true");
                return;

            case 16:
                setNfb(parseSpiceDouble(value, 1, gainDefault, true));
                return;
            case 17:
                setGainFactor(parseSpiceDouble(value, 1, asymValue, true));
                return;
            case 18:
                setRatio(parseSpiceDouble(value, 1, igexValue, true));
                return;
            case 19:
                setResistance(parseSpiceDouble(value, 1, igcValue, true));
                return;
            case 20:
                setLowerRatio(parseSpiceDouble(value, 1, ccgDefault, true));
                return;
            case 21:
                setTolerance(parseSpiceDouble(value, 1, tolerance, true));
                return;
            case 22:
                setOffset(parseSpiceDouble(value, 1, vgoffValue, true));
                return;
            case 23:
                setPeakLimit(parseSpiceDouble(value, 1, rgiValue, true));
                return;
            case 24:
                setVpHalf(parseSpiceDouble(value, 1, vpQuiValue, true));
                return;
            case 25:
                setGridBias(parseSpiceDouble(value, 1, vgQuiValue, true));
                return;
            case 26:
                setSensitivity(parseSpiceDouble(value, 1, vgAcValue, true));
                return;
            case 27:
                setLoadResistance(parseSpiceDouble(value, 1, loadResistance, true));
                return;
            case 28:
                setCutoffVoltage(parseSpiceDouble(value, 1, cgkDefault, true));
                return;
            case 29:
                setExponent(parseSpiceDouble(value, 1, exValue2, true));
                return;
            case 30:
                setKFactor(parseSpiceDouble(value, 1, vctValue, true));
                return;
            case 31:
                setPlateRange(parseSpiceDouble(value, 1, kvbValue, true));
                return;
            case 32:
                setPlateCurrent(parseSpiceDouble(value, 1, kpValue, true));
                return;
            case 33:
                setMaxPower(parseSpiceDouble(value, 1, kg1Value, true));
                return;
            case 34:
                setMuFactor(parseSpiceDouble(value, 1, muFactor, true));
                return;
            case 35:
                setOptionA(value.toUpperCase().startsWith("Y"));
                return;
            case 36:
                setOptionB(value.toUpperCase().startsWith("Y"));
                return;
            case 37:
                setOptionC(value.toUpperCase().startsWith("Y"));
                return;
            case 38:
                setOptionD(value.toUpperCase().startsWith("Y"));
                return;
            case 39:
                setOptionE(value.toUpperCase().startsWith("Y"));
                return;
            case 40:
                setOptionF(value.toUpperCase().startsWith("Y"));
                return;
            case 41:
                boolean checkBox4cSelected = value.toUpperCase().startsWith("Y");
                // The check box and the field are set together so the box shows the loaded state.
                // The static box must already exist, or this throws.
                checkBox4c.setSelected(checkBox4cSelected);
                drawSweepAxis = checkBox4cSelected;
                return;
            case 42:
                setOptionG(value.toUpperCase().startsWith("Y"));
                return;
            case 43:
                setOptionH(value.toUpperCase().startsWith("Y"));
                return;
            case 44:
                boolean checkBox6Selected = value.toUpperCase().startsWith("Y");
                checkBox6.setSelected(checkBox6Selected);
                composite = checkBox6Selected;
                return;
            case 45:
                setAutoVpMax(value.toUpperCase().startsWith("Y"));
                return;
            case 46:
                setAsymPP(value.toUpperCase().startsWith("Y"));
                return;
            case 47:
                setShowIp(value.toUpperCase().startsWith("Y"));
                return;
            case 48:
                boolean checkBox9Selected = value.toUpperCase().startsWith("Y");
                checkBox9.setSelected(checkBox9Selected);
                enabled9 = checkBox9Selected;
                return;
            case 49:
                boolean checkBox9bSelected = value.toUpperCase().startsWith("Y");
                checkBox9b.setSelected(checkBox9bSelected);
                enabled9b = checkBox9bSelected;
                return;
            case 50:
                setFilamentVoltage(parseSpiceDouble(value, 1, rfilValue, true));
                return;
            case 51:
                // Capacitances are stored in farads, but the fallback is passed scaled by 1e-12 to
                // match the unit argument. For example, 1.9e-12 becomes a fallback of 1.9.
                setGridCathodeCapacitance(parseSpiceDouble(value, 1e-12, anodeCapacitance / 1e-12, true));
                return;
            case 52:
                setGridPlateCapacitance(parseSpiceDouble(value, 1e-12, cgpValue / 1e-12, true));
                return;
            case 53:
                setCathodePlateCapacitance(parseSpiceDouble(value, 1e-12, cathodeCapacitance / 1e-12, true));
                return;
            case 54:
                // Same scaling with 1e-3: a stored 0.2 becomes a fallback of 200. actionPerformed
                // shows it the same way with ampStep * 1000.
                setPlateCurrentMax(parseSpiceDouble(value, 1e-3, ampStep / 1e-3, true));
                return;
            case 55:
                setMaxPlateVoltage(parseSpiceDouble(value, 1, vpMaxValue, true));
                return;
            case 56:
                setGridStepCount(parseSpiceInt(value, 1, vgCount));
                return;
            case 57:
                setGridStep(parseSpiceDouble(value, 1, gridStep, true));
                return;
            case 58:
                setGridStartVoltage(parseSpiceDouble(value, 1, vgStartValue, true));
                return;
        }
    }

    private void applyParameterPairs(final StringTokenizer tokens, final String text) {
        String key = "";
        String value = "";
        try {
            while (tokens.hasMoreTokens()) {
                value = "";
                key = "";
                // Key and value were reset above, so an error report shows which pair failed. An
                // odd token count makes the second nextToken throw, which leaves value empty in
                // the report.
                key = tokens.nextToken();
                value = tokens.nextToken();
                setParameter(key, value);
            }
        } catch (Exception e) {
            System.out.println("error processing param var-val pairs: " + e);
            System.out.println("      var=" + key + " val=" + value);
            System.out.println("      input string: " + text);
        }
    }

    private JCheckBox createCheckBox(final boolean selected, final String label, final int x, final int y,
                                     final int width, final String toolTip) {
        JCheckBox button = new JCheckBox(label, selected);
        button.addItemListener(this);
        // Shifted right by 4 pixels. The height is fontSize plus 6, which is 20 pixels at the
        // default 14.
        button.setBounds(x + 4, y, width, fontSize + 6);
        button.setBackground(panelColor);
        button.setFont(labelFont);
        if (toolTip != null) {
            button.setToolTipText("<html>" + toolTip + "</html>");
        }
        return button;
    }

    private JCheckBox createCheckBox(final boolean selected, final String label, final int x, final int y) {
        return createCheckBox(selected, label, x, y, null);
    }

    private JCheckBox createCheckBox(final boolean selected, final String label, final int x, final int y, final String toolTip) {
        // An unlabelled box is 16 pixels wide. A labelled box is 26 pixels plus the text width,
        // which needs fontMetrics to be set first.
        return createCheckBox(selected, label, x, y, label == null ? 16 : (26 + fontMetrics.stringWidth(label))
                                               , toolTip);
    }

    private JCheckBox createCheckBox(final boolean selected, final int x, final int y, final String toolTip) {
        return createCheckBox(selected, null, x, y, toolTip);
    }

    private JButton createButton(final String label, final int x, final int y,
                                 final String toolTip) {
        final int width = (fontMetrics.stringWidth(label));
        JButton button;
        button = new JButton(label);
        button.setBackground(panelColor);
        button.setFont(labelFont);
        // The given tooltip always gets the colour selection instructions appended. The button is
        // only 4 pixels wider than its text.
        final String toolTip1 = "<html>" + toolTip + "<br>"
                                + "<br><b>To alter its color:</b>"
                                + "<br>Rotate mouse wheel to cycle the default color bank, or"
                                + "<p>do right-mouse-click to pop up a palette to select"
                                + "<br> a custom color."
                                + "<p>Color selection is disabled when the check box on the right is OFF.</html>";

        button.setBounds(x + 4, y, width + 4, fontSize + 6);
        if (toolTip1 != null) {
            button.setToolTipText(toolTip1);
        }
        return button;
    }

    private JButton addButton(final Panel panel, final String label,
                              final Point p, final String toolTip, final int size) {
        // image file names get an icon button instead of a text button
        final boolean gif = (label.endsWith(".gif") || label.endsWith(".png"));
        final JButton button = gif ? new JButton(new ImageIcon(loadImage(Toolkit.getDefaultToolkit(), label)))
                                   : new JButton(label);
        button.setFont(labelFont);
        button.setMargin(new Insets(1, 1, 1, 1));
        button.setBorder(etchedBorder);
        // The applet also receives these clicks, so every control triggers a repaint besides its
        // own action.
        button.addActionListener(this);
        if (toolTip != null) {
            button.setToolTipText(toolTip);
        }
        // Icon buttons take the width of "xx" plus size, and text buttons take their text width
        // plus size.
        final int horizontalSize = (gif ? fontMetrics.stringWidth("xx")
                                        : fontMetrics.stringWidth(label)) + size;
        panel.add(button);
        button.setBounds((int) p.getX(), (int) p.getY(), horizontalSize, fontSize + 8);
        // Moves the cursor point right past this button plus a 6 pixel gap, so calls lay out a row
        // from left to right. The caller starts new rows with setLocation.
        p.translate(horizontalSize + 6, 0);
        return button;
    }

    private JLabel addLabel(final Panel panel, final String label, final Point p) {
        final JLabel button = new JLabel(label);
        button.setFont(labelFont);
        // Labels are 10 pixels wider than their text, and the point advances like addButton.
        final int horizontalSize = 10 + fontMetrics.stringWidth(label);
        panel.add(button);
        button.setBounds((int) p.getX(), (int) p.getY(), horizontalSize, fontSize + 8);
        p.translate(horizontalSize + 6, 0);
        return button;
    }

    private void showExitDialog() {

        // Built on first use only, so the Yes and No buttons get their listeners once even when
        // the dialog is shown again.
        if (dialog == null) {
            // The dialog is modal, so setVisible blocks until it is closed.
            dialog = new Dialog(frame, true);
            final Panel toolsPane = new Panel();
            final Panel panel = toolsPane;
            panel.add(new Label("Really want to exit now?"));
            yesButton.addActionListener(new ExitActionListener(this));
            noButton.addActionListener(new CloseDialogActionListener(this));
            panel.add(yesButton);
            panel.add(noButton);
            dialog.add(panel);
            dialog.setSize(320, 80);
            dialog.setLocation(260, 260);
            dialog.setResizable(false);
        }
        dialog.setVisible(true);
        dialog.show();
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Shared handler: the applet itself listens to its fields, buttons and windows, and it
        // repaints after every event except an empty main input line.
        final Component source = (Component) e.getSource();
        if (source instanceof JTextField) {
            final JTextField tf = (JTextField) source;
            final Object integer = parameterIndex.get(tf.getName());
            // A field with no registered name is treated as the main input line, and its text is
            // read from inputField, not from the event source.
            if (integer == null) {
                final String text = inputField.getText();
                StringTokenizer tokens = new StringTokenizer(text, delimiters);
                if (!tokens.hasMoreTokens()) {
                    return;
                }
                final String token = tokens.nextToken();
                // a leading number means positional values instead of name/value pairs
                if (parseSpiceDouble(token, 1, -1, false) == -1) {
                    // The tokenizer is rebuilt because nextToken already consumed the first value,
                    // which must be applied too.
                    tokens = new StringTokenizer(text, delimiters);
                    applyParameterPairs(tokens, text);

                } else {
                    tokens = new StringTokenizer(text, delimiters);
                    // Positional order is Vp_MAX, Ip_MAX, Vg_step, Vg_start, Vg_count. A shorter
                    // line sets only the leading names; for example, "600 200" sets Vp_MAX and
                    // Ip_MAX and leaves the rest unchanged.
                    setParameter("Vp_MAX", !tokens.hasMoreTokens() ? "" : tokens.nextToken());
                    if (tokens.hasMoreTokens()) {
                        setParameter("Ip_MAX", tokens.nextToken());
                        if (tokens.hasMoreTokens()) {
                            setParameter("Vg_step", tokens.nextToken());
                            if (tokens.hasMoreTokens()) {
                                setParameter("Vg_start", tokens.nextToken());
                                if (tokens.hasMoreTokens()) {
                                    setParameter("Vg_count", tokens.nextToken());
                                    // The field is rewritten only when all five values were given.
                                    // It then holds three values, and ampStep is shown times 1000,
                                    // so an ampStep of 0.2 reads back as "200".
                                    inputField.setText(
                                            formatValue(vpMaxValue)
                                            + " " + formatValue(ampStep * 1000)

                                            + " " + formatValue(gridStep)
                                    );
                                }
                            }
                        }
                    }
                }
            } else {
                final StringTokenizer tokens = new StringTokenizer(tf.getText(), delimiters);
                // A blank registered field passes an empty value, so applyParameter falls back to
                // the current setting.
                applyParameter(((Integer) integer).intValue(), tokens.hasMoreTokens() ? tokens.nextToken() : "");
            }

        } else if (source instanceof JButton) {
            if (source == zoomInButton) {
                final PaintKIT paintKIT;
                paintKIT = this;
                // Every click opens a fresh window with the current netlist text. Its window
                // events are also sent to this applet.
                final String text = paintKIT.buildNetlist();
                final Frame textAreaFrame = new Frame("SPICE Model " + getModelName() + " " + getTimestamp());
                Panel buttonPanel = new Panel();

                buttonPanel.setBackground(panelColor);
                JButton applyButton = new JButton("Update PARAMS");
                applyButton.setToolTipText("Read back (import) SPICE parameters and config settings from this model text");
                JButton exportButton = new JButton("Update and create LTSpice 'JIG'");
                exportButton.setToolTipText("<html>Update"
                                            + " Generate and save a zip archive contaaining LTSpice model<p>"
                                            + "and test 'JIG' producing plate curves, loadline and doing distortion analysis"
                                            + "");
                applyButton.addActionListener(new TextAreaApplyActionListener(paintKIT));
                exportButton.addActionListener(new ZipExportActionListener(paintKIT));
                buttonPanel.add(exportButton);
                textAreaFrame.add(new TextArea(text), BorderLayout.CENTER);
                // A hidden field in the window carries the current vgCount as text.
                JTextField m = new JTextField("" + vgCount);
                m.setVisible(false);
                textAreaFrame.add(m, BorderLayout.NORTH);
                buttonPanel.add(applyButton);
                textAreaFrame.add(buttonPanel, BorderLayout.SOUTH);
                textAreaFrame.setSize(580, 460);
                // Each new model window is offset 20 pixels further down and right, wrapping at
                // 800 by 600. For example, the third window opens at (60, 60), and the fortieth
                // wraps back to x = 0. The counters are static, so all instances share the
                // cascade.
                textAreaFrame.setLocation((minIndex = minIndex + 20) % 800,
                                          (maxIndex = maxIndex + 20) % 600);
                textAreaFrame.addWindowListener(paintKIT);
                textAreaFrame.setVisible(true);
                textAreaFrame.show();
            } else if (source == controlsButton) {
                PaintKIT paintKIT1 = this;
                // The controls dialog is built only once and later clicks only show it again, so
                // its buttons never collect duplicate listeners.
                if (paintKIT1.controlsDialog == null) {

                    paintKIT1.controlsDialog = new JDialog(paintKIT1.frame, "Controls, Options, Settings");
                    final Panel tools = new Panel();
                    final Panel panel = tools;
                    // With no layout manager, every control is placed by addButton and addLabel.
                    // Each row is 30 pixels lower, and section breaks add another 30.
                    panel.setLayout(null);
                    panel.setBackground(panelColor);
                    Point p = new Point(10, 10);
                    JButton button;
                    button = paintKIT1.addButton(panel, "Help", p, "Show Help Window", 30);
                    button.addActionListener(new ResetActionListener(paintKIT1));
                    button = paintKIT1.addButton(panel, "About", p, "About this tool", 30);
                    button.addActionListener(new AboutAction(paintKIT1));
                    button = paintKIT1.addButton(panel, "Paste BG Image, import Model text", p,
                                                 "<html>if the OS Clipboard holds image, paste the image as backgound image mage, otherwise<br>if the OS Clipboard holds text, try to import it as SPICE Model text.</html>", 30);
                    button.addActionListener(new PrimaryCommandAction(paintKIT1));
                    p.setLocation(10, p.getY() + 30 + 30);

                    paintKIT1.addLabel(panel, "Bacground Image Colors:", p);
                    p.setLocation(10, p.getY() + 30);
                    paintKIT1.addLabel(panel, "    brightness:", p);
                    button = paintKIT1.addButton(panel, "Less", p, null, 30);
                    button.addActionListener(new SecondaryCommandAction(paintKIT1));
                    button = paintKIT1.addButton(panel, "More", p, null, 30);
                    button.addActionListener(new TertiaryCommandAction(paintKIT1));
                    p.setLocation(10, p.getY() + 30);
                    paintKIT1.addLabel(panel, "    contrast:  ", p);
                    button = paintKIT1.addButton(panel, "Less", p, null, 30);
                    button.addActionListener(new QuaternaryCommandAction(paintKIT1));
                    button = paintKIT1.addButton(panel, "More", p, null, 30);
                    button.addActionListener(new QuinaryCommandAction(paintKIT1));
                    p.setLocation(10, p.getY() + 30);
                    paintKIT1.addLabel(panel, " ", p);
                    button = paintKIT1.addButton(panel, "Invert Colors", p, null, 30);
                    button.addActionListener(new SenaryCommandAction(paintKIT1));
                    button = paintKIT1.addButton(panel, "Revert", p, null, 30);
                    button.addActionListener(new ResetTimeAction(paintKIT1));
                    p.setLocation(10, p.getY() + 30 + 30);
                    paintKIT1.addLabel(panel, "Bacground Image Geometry:", p);
                    p.setLocation(10, p.getY() + 30);
                    paintKIT1.addLabel(panel, "    Zoom", p);
                    button = paintKIT1.addButton(panel, "Less", p, null, 30);
                    button.addActionListener(new ZoomOutAction(paintKIT1));
                    button = paintKIT1.addButton(panel, "More", p, null, 30);
                    button.addActionListener(new ZoomInAction(paintKIT1));
                    p.setLocation(10, p.getY() + 30);
                    paintKIT1.addLabel(panel, "    Rotate 90 degr  ", p);
                    button = paintKIT1.addButton(panel, "Clockwise", p, null, 30);
                    button.addActionListener(new RotateRightAction(paintKIT1));
                    button = paintKIT1.addButton(panel, "Back", p, null, 30);
                    button.addActionListener(new RotateLeftAction(paintKIT1));
                    p.setLocation(10, p.getY() + 30);
                    paintKIT1.addLabel(panel, "    Rotate 1/10 degr", p);
                    button = paintKIT1.addButton(panel, "Clockwise", p, null, 30);
                    button.addActionListener(new FineRotateIncreaseAction(paintKIT1));
                    button = paintKIT1.addButton(panel, "Back", p, null, 30);
                    button.addActionListener(new FineRotateDecreaseAction(paintKIT1));
                    p.setLocation(10, p.getY() + 30);
                    paintKIT1.addLabel(panel, "    Shear", p);
                    button = paintKIT1.addButton(panel, "Left", p, null, 30);
                    button.addActionListener(new PanPositiveAction(paintKIT1));
                    button = paintKIT1.addButton(panel, "Right", p, null, 30);
                    button.addActionListener(new PanNegativeAction(paintKIT1));
                    p.setLocation(10, p.getY() + 30);
                    paintKIT1.addLabel(panel, " ", p);
                    button = paintKIT1.addButton(panel, "Revert geometry to original", p, null, 30);
                    button.addActionListener(new ResetViewAction(paintKIT1));
                    p.setLocation(10, p.getY() + 30 + 30);
                    paintKIT1.addLabel(panel, "Plot lines", p);
                    button = paintKIT1.addButton(panel, "Narrower", p, null, 30);
                    button.addActionListener(new ThinnerStrokeAction(paintKIT1));
                    button = paintKIT1.addButton(panel, "Wider", p, null, 30);
                    button.addActionListener(new ThickerStrokeAction(paintKIT1));
                    button = paintKIT1.addButton(panel, "Revert to deault", p, null, 30);
                    button.addActionListener(new StrokeResetAction(paintKIT1));

                    paintKIT1.controlsDialog.add(panel);
                    // Opens beside the main frame at its right edge, so frame must exist before
                    // the first click.
                    paintKIT1.controlsDialog.setLocation(paintKIT1.frame.getX() + paintKIT1.frame.getWidth(), paintKIT1.frame.getY());
                    paintKIT1.controlsDialog.getContentPane()
                            .setPreferredSize(new Dimension(380, (int) (p.getY() + 30 + 10)));
                    paintKIT1.controlsDialog.pack();
                    paintKIT1.controlsDialog.setVisible(true);
                }
                paintKIT1.controlsDialog.setVisible(true);
                paintKIT1.controlsDialog.show();
            }
        }
        repaint();
    }

}
