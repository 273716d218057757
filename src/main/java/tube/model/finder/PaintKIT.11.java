package tube.model.finder;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.TextArea;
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
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import unnamed.BorderHoverListener;
import unnamed.ColorChooserChangeListener;
import unnamed.FieldFocusListener;
import unnamed.KeyHighlightListener;
import unnamed.ResetColorListener;
import unnamed.SaveCustomColorListener;
import unnamed.SavedBorderHoverListener;
import unnamed.ScaleWheelListener;
import unnamed.SpinnerWheel16Listener;

/**
 * Applet that is its own listener for actions, scroll bars, items, mouse, keys, window and
 * component events. Most controls are static, so they are shared by every instance in the same
 * class loader.
 */
public class PaintKIT extends Applet implements ActionListener, AdjustmentListener, ItemListener, MouseListener,
   MouseMotionListener, WindowListener, KeyListener, ComponentListener, MouseWheelListener, Cloneable
{
    private static PaintKIT[] tubes;

    public static Color panelColor = new Color(210, 210, 220);
    public static Color background = new Color(220, 220, 230);

    private static EtchedBorder etchedBorder = new EtchedBorder(EtchedBorder.LOWERED, panelColor, panelColor);
    private static JLabel tabLabel;
    public static int mode = 0;

    // delimiter characters
    private static String separators = " :=;|/{}+*\n\t";

    public static String delimiters;
    
    private static String cachedText;

    private static boolean initialized = false;
    private JButton yesButton = new JButton("Yes");
    private JButton noButton = new JButton("No");
    
    private FocusListener focusHandler = new FieldFocusListener(this);

    private String baseName;
    private static String configString = null;
    private static int defaultWidth = 740;
    public static int defaultHeight = 840;
    private int xSize;
    /**
     * Maps a control name to its numeric index. For example, "NFB" is 16.
     */
    public static Hashtable parameterIndex = new Hashtable();
    
    public static final Border panelBorder;
    public static final Color[] presetColors;
    private static DecimalFormat decimalFormat;
    private KeyListener keyHandler = new KeyHighlightListener();
    private MouseListener scrollMouseHandler = new BorderHoverListener();
    private MouseListener fieldMouseHandler = new SavedBorderHoverListener();
    
    public Frame frame;
    private Font labelFont;

    private boolean defaultEnabled = false;             // advanced mode default

    private static String errorLog;

    private static boolean grayscale;
    private static boolean dragging;
    private static boolean busy;
    private static boolean clipping;

    private static Cursor defaultCursor2;
    private static Cursor moveCursor2;
    private static Cursor resizeCursor;
    private static JButton zoomInButton;
    private static JButton controlsButton;
    private static JCheckBox logCheckBox;
    public static boolean checked;
    private static double cutoffFrequency;

    private static double ampScale;

    private JDialog helpDialog;          // help window

    public JColorChooser colorChooser = null;           // interactive color editor
    public int colorIndex2;                              // preset color number
    public Color originalColor;                       // previous color
    public JDialog colorDialog2;
    public Component owner;

    private static double gridValue;
    private static double kpFactor;
    private static double kvbFactor;
    private static double dfdS;
    private static double ccgCapacitance;
    private static double ccpCapacitance;
    private static Cursor resizeCursor2;

    private static double[] curveX;            // abscissa values
    private static double[] currents;          // circuit currents

    // parameter values
    public double gainDefault = 0.04;
    private static JLabel gainLabel;
    public static JTextField gainField;
    public static JScrollBar gainScrollBar;
    /**
     * Each private copy starts from its public value at construction, and each setter keeps the
     * two equal.
     */
    private double gainValue = gainDefault;
    private Panel controlPanel2;
    public double asymValue = 1.0;
    public static JTextField asymField;
    public static JScrollBar asymScroll;
    private double gainCopy = asymValue;
    public double igexValue = 2;
    public static JTextField igexField;
    public static JScrollBar igexScroll;
    private double initialG5 = igexValue;
    public double igcValue = 8;
    public static JTextField igcField;
    public static JScrollBar igcScroll;
    private double initialH2 = igcValue;
    public double ccgDefault = 0.3;
    public static JTextField ccgField;
    public static JScrollBar ccgScrollBar;
    private double ccgValue = ccgDefault;
    public double tolerance = 0.001;
    public static JTextField ccpField;
    public static JScrollBar ccpScrollBar;
    private double ccpValue = tolerance;
    public double vgoffValue = -0.6;
    public static JTextField exField;
    public static JScrollBar exScrollBar;
    private double exValue = vgoffValue;
    public double rgiValue = 2000;
    private static JLabel muLabel;
    public static JTextField muField;
    public static JScrollBar muScrollBar;
    private double initialL4 = rgiValue;

    public double vpQuiValue = 300;
    public static JTextField paramField9;
    public static JScrollBar rgScrollBar;
    private double initialM4 = vpQuiValue;
    public double vgQuiValue = -48;
    public static JTextField gridBiasField2;
    public static JScrollBar gridBiasBar;
    private double gridBiasCopy = vgQuiValue;

    public double vgAcValue = 55;
    public static JTextField paramField11;
    public static JScrollBar ramScrollBar;
    private double initialO3 = vgAcValue;
    public double loadResistance = 4000;
    public static JTextField loadResistanceField;
    public static JScrollBar loadResistanceBar;
    private double initialP3 = loadResistance;

    public double cgkDefault = 40;
    public static JTextField cgkField;
    public static JScrollBar cgkScrollBar;
    private double cgkValue = cgkDefault;
    public double exValue2 = 1.4;
    public static JTextField exField2;
    public static JScrollBar exScroll;
    private double exponentCopy = exValue2;
    public double vctValue = 0.2;
    public static JTextField kFactorField;
    public static JScrollBar kFactorBar;
    private double initialS4 = vctValue;
    public double kvbValue = 300;
    public static JTextField kvbField; 
    public static JScrollBar kvbScroll;
    private double initialT3 = kvbValue;
    public double kpValue = 200;
    public static JTextField ivField;
    public static JScrollBar ivScrollBar;
    private double initialU3 = kpValue;
    public double kg1Value = 1500;
    public static JTextField bgField;
    public static JScrollBar bgScrollBar;
    private double bgValue = kg1Value;
    public double muFactor = 4.2;
    public static JTextField muFactorField;
    public static JScrollBar muFactorBar;
    private double initialW3 = muFactor;

    public boolean autoApply = true;
    private static JCheckBox asymCheckBox;
    public boolean firstEnabled = false;
    private static JCheckBox hPlotCheckBox;
    public boolean optionC = false;
    private static JCheckBox checkBox3;
    private static JCheckBox checkBox3b;
    /**
     * Relies on defaultEnabled being declared earlier in the class, so it is already set when this
     * initializer runs.
     */
    public boolean advancedMode = defaultEnabled;
    private static JCheckBox checkBox4;
    private boolean enabled4 = false;
    private static JCheckBox checkBox4b;
    private boolean enabled4b = false;
    private boolean drawSweepAxis = false;
    private static JCheckBox checkBox4d;
    public boolean dissipationEnabled = true;
    private static JCheckBox checkBox5;
    public boolean enabled5 = false;
    public boolean autoVpMax = false;
    private boolean enabled9b = false;
    public double ampAxisMax = 0.2;
    public double xAxisMax = 600.0;
    public int curveCount = 11;

    public static void setLogChecked(boolean selected)
    {
	logCheckBox.setSelected(selected);
	checked = selected;
    }

    /**
     * A negative index means "use the component's current foreground"; any other index must lie
     * within presetColors.
     */
    private static final Color presetColor(int index, Component component)
    {
	if (index < 0)
	    return component.getForeground();
	return presetColors[index];
    }

    // the preset color blended 80% towards white
    private static final Color lightPresetColor(int index, Component component)
    {
	Color color = presetColor(index, component);
	int red = color.getRed();
	int green = color.getGreen();
	int blue = color.getBlue();
	// Each channel moves 80% of the way to 255, truncated. For example, red 100 gives 100 +
	// (int)(155 * 0.8) = 224, and 255 stays 255.
	return new Color(Math.min(255, red + (int) ((255 - red) * 0.8)),
		Math.min(255, green + (int) ((255 - green) * 0.8)), Math.min(255, blue + (int) ((255 - blue) * 0.8)));
    }

    /**
     * The dialog is built once and reused on later calls. The frame must be set, since its
     * position places the dialog.
     */
    public final void showHelp()
    {
	if (helpDialog == null){
	    JDialog dialog = helpDialog = new JDialog(frame, "Help");
	    new Panel().setBackground(panelColor);
	    String text = helpText();
	    TextArea area = new TextArea(text);
	    area.setEditable(false);
	    area.setFont(new Font("monospaced", Font.PLAIN, 12));
	    dialog.add(area, "Center");
	    dialog.setLocationRelativeTo(frame);
	    // This overrides the placement from the previous line, putting the dialog 100 pixels right
	    // of and below the frame's corner.
	    dialog.setLocation(frame.getX() + 100, frame.getY() + 100);
	    dialog.setSize(540, defaultHeight);
	    dialog.setVisible(true);
	    }
	frame.setVisible(true);
	helpDialog.show();
    }

    /**
     * Owner, index and original color are recorded first so the chooser's listeners can apply or
     * restore the color. The chooser and its modal dialog are created only once.
     */
    public final void editPresetColor(int index, Component component)
    {
	owner = component;
	colorIndex2 = index;
	originalColor = component.getForeground();
	if (colorChooser == null){
	    colorChooser = new JColorChooser();
	    colorChooser.setPreviewPanel(new JPanel());
	    colorChooser.getSelectionModel().addChangeListener(new ColorChooserChangeListener(this));
	    colorDialog2 = JColorChooser.createDialog(null, "Adjust This Preset Color", true, colorChooser,
		    new SaveCustomColorListener(this), new ResetColorListener(this));
	    colorDialog2.setSize(430, 200);
	    }
	// The chooser always opens on the component's current foreground, not on the last color
	// picked.
	colorChooser.setColor(originalColor);
    }

    /* Read a text resource from the class path, or else from the file system. */
    public final String readTextResource(String name)
    {
	// Returned as-is when the resource cannot be opened or read.
	String text = "[text resource " + name + " is empty or not found]";
	try {
	    String path = "resources/" + name;
	    // The class path is tried first. Only when it has no such resource is the same relative
	    // path opened from the working directory.
	    InputStream in = getClass().getClassLoader().getResourceAsStream(path);
	    if (in == null)
		in = new FileInputStream(path);
	    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
	    new ByteArrayOutputStream();
	    // An empty resource yields an empty string, not the placeholder. Each line read gets a
	    // trailing newline.
	    String content = "";
	    for (String line = reader.readLine(); line != null; line = reader.readLine())
		content = content + line + "\n";
	    text = content;
	} catch (Exception e){
	    System.out.println("-- got exception when reading from text resource: " + e);
	}
	return text;
    }

    /* Copy a resource into the zip, filling in the tube name, the axis scales and the model text. */
    public final void writeResourceToZip(ZipOutputStream zip, String name, String model) throws IOException
    {
	String path = "resources/" + name;
	InputStream in = null;
	try {
	    in = getClass().getClassLoader().getResourceAsStream(path);
	    if (in == null)
		in = new FileInputStream(path);
	    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
	    // The entry is opened before any line is read. If reading fails, nothing is written, so
	    // the entry stays empty.
	    zip.putNextEntry(new ZipEntry(name));
	    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	    PrintWriter writer = new PrintWriter(buffer);
	    for (String line = reader.readLine(); line != null; line = reader.readLine()){
		if (line.startsWith("SYMATTR Value NAME"))
		    line = "SYMATTR Value TRIODE_" + tubeName();
		else if (line.startsWith("<X and Y scale>")){
		    // The X line is written here, and the Amps line replaces the current line. The output
		    // therefore has X first, then Amps, in place of the marker.
		    writer.println("      X: (' ',0,0," + cutoffFrequency + "," + xAxisMax + ")");
		    line = "      Amps: ('m',0,0,0,0," + ampScale + "," + ampAxisMax + ")";
		    }
		else {
		    int index;
		    // The model is only spliced in when "?MODEL?" appears after the line's start and a
		    // model is given. Its newlines are written as a literal backslash-n so the model stays
		    // on one line.
		    if (line.startsWith("TEXT") && (index = line.indexOf("?MODEL?")) > 0 && model != null){
			writer.println(line.substring(0, index) + " !" + model.replace("\n", "\\n"));
			// The step runs from 0 to curveCount - 1 by 1. With the default of 11 curves this
			// writes "tick 0 10 1".
			writer.println("TEXT -1072 152 Left 3 !.step param tick 0 " + (curveCount - 1) + " 1");
			// The model must contain "Vp_MAX=" before "X_MIN="; otherwise the substring throws and
			// the whole entry is abandoned.
			String param = "TEXT -1080 -128 Left 3 !.param "
			    + model.substring(model.indexOf("Vp_MAX="), model.indexOf("X_MIN="));
			// The last newline and everything after it are dropped. The remaining newlines and
			// asterisks become spaces so the parameters fit on one line.
			line = param.substring(0, param.lastIndexOf("\n")).replace('\n', ' ').replace("*", " ");
			}
		    }
		writer.println(line);
		}
	    writer.flush();
	    // Output is buffered and written to the zip only after every line has been processed.
	    zip.write(buffer.toByteArray());
	    in.close();
	} catch (Exception e){
	    System.out.println("-- fe: " + e);
	    e.printStackTrace(System.out);
	    if (in != null)
		in.close();
	}
    }

    /* Plate current as a nonlinear function of two voltages. */
    private final double computeCurrent(double v1, double v2)
    {      
        // Raising v1 to 1/exValue2 gives NaN for a negative v1 with a non-integer exponent. A v2
        // of zero makes the exponent infinite.
        double x = Math.exp(Math.pow(kg1Value/2, 1/exValue2) * Math.pow(v1, 1/exValue2) * kpValue / v2);
        double r = Math.sqrt(kvbValue + v2*v2);
        double b = (kpValue/muFactor + vctValue * kpValue / r);
        double a = kpValue / r;
        // Dividing by log(exp(a)) divides by a, so this is (ln(x - 1) - b) / a. The result is NaN
        // when x <= 1 and infinite when x is exactly 1.
        double z = Math.log((x - 1.0)/Math.exp(b)) / Math.log(Math.exp(a));
        // With enabled9b set, the result is lowered by v2 times gainDefault.
        return enabled9b ? (z - v2 * gainDefault) : z;
    }

    /* Compute the operating point and its slopes at a screen position. */
    private void updateOperatingPoint(int x, int y)
    {
	kpFactor = toValueX(x);
	gridValue = toValueY(y);
	kvbFactor = computeCurrent(gridValue, kpFactor);
        // A NaN or infinite result fails one of the bound comparisons, so the method returns
        // before changing the slopes or repainting.
        if (kvbFactor == Double.NaN ||
            !(kvbFactor < Double.MAX_VALUE) ||
            !(kvbFactor > -Double.MAX_VALUE)) return;
	// Central difference with a step of 0.001 on each side of the second argument, divided by the
	// 0.002 span.
	dfdS =   (plateCurrent(kpFactor, kvbFactor+0.001) -
	  plateCurrent(kpFactor, kvbFactor-0.001)) / 0.002; 
        // Reciprocal of the central-difference slope along the first argument. It is infinite when
        // the two samples are equal.
        ccgCapacitance =  0.002 / (plateCurrent(kpFactor+0.001, kvbFactor) - 
	  plateCurrent(kpFactor-0.001, kvbFactor)); 
        // Product of the two slopes above, so it depends on both being finite.
        ccpCapacitance =  dfdS * ccgCapacitance; 
	repaint();
    }

    /**
     * Sets both the public value and its private copy. The field shows the new value on a white
     * background, and the bar returns to 100. Any control not yet built is skipped.
     */
    public final void setNfb(double nfb)
    {
	gainDefault = nfb;
	gainValue = nfb;
	if (gainField != null){
	    gainField.setText(formatValue(nfb));
	    gainField.setBackground(Color.white);
	    }
	if (gainScrollBar != null)
	    gainScrollBar.setValue(100); // default
    }

    private void buildNfbControls()
    {
        Panel panel = controlPanel2;
        Panel what = controlPanel2;
	// The controls are built only once, because the scroll bar is static. Later calls only update
	// the enabled state.
	if (gainScrollBar == null)
        {
	    // The index 16 here must match the one passed to putBarValue below.
	    parameterIndex.put("NFB", new Integer(16));
	    gainLabel = new JLabel("NFB", SwingConstants.LEFT);
	    gainLabel.setBounds(8, 10, 60, 20);
	    gainLabel.setFont(labelFont);
	    gainLabel.setToolTipText(null);
	    gainField = new JTextField(formatValue(gainDefault), 6);
	    gainField.setBounds(66, 10, 60, 20);
	    gainField.addActionListener(this);
	    gainField.setDisabledTextColor(Color.gray);
	    gainField.addFocusListener(focusHandler);
	    gainField.addKeyListener(keyHandler);
	    gainField.addMouseWheelListener(new ScaleWheelListener(this));
	    gainField.addMouseListener(fieldMouseHandler);
	    gainField.setName("NFB");
	    // Starts at 100 with a visible amount of 7 in the range 5 to 250, so the largest value the
	    // bar can reach is 243.
	    gainScrollBar = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
	    gainScrollBar.setBounds(130, 10, 270, 20);
	    gainScrollBar.addAdjustmentListener(this);
	    gainScrollBar.addMouseWheelListener(new SpinnerWheel16Listener(this));
	    gainScrollBar.addMouseListener(scrollMouseHandler);
	    putBarValue(gainScrollBar, 16);
	    panel.add(gainLabel);
	    panel.add(gainField);
	    what.add(gainScrollBar);
        }
        // Label, field and bar are enabled together and follow enabled9b on every call.
        if (enabled9b){
            gainScrollBar.setEnabled(true);
            gainField.setEnabled(true);
            gainLabel.setEnabled(true);
        }
        else {
            gainScrollBar.setEnabled(false); 
            gainField.setEnabled(false); 
            gainLabel.setEnabled(false); 
        }
    }

    public final void setGainFactor(double factor)
    {
	asymValue = factor;
	gainCopy = factor;
	if (asymField != null){
	    asymField.setText(formatValue(factor));
	    asymField.setBackground(Color.white);
	    }
	if (asymScroll != null)
	    asymScroll.setValue(100); // default
    }

    public final void setRatio(double value)
    {
	igexValue = value;
	initialG5 = value;
	if (igexField != null){
	    igexField.setText(formatValue(value));
	    igexField.setBackground(Color.white);
	    }
	if (igexScroll != null)
	    igexScroll.setValue(100); // default
    }

    public final void setResistance(double value)
    {
	igcValue = value;
	initialH2 = value;
	if (igcField != null){
	    igcField.setText(formatValue(value));
	    igcField.setBackground(Color.white);
	    }
	if (igcScroll != null)
	    igcScroll.setValue(100); // default
    }

    public final void setLowerRatio(double value)
    {
	ccgDefault = value;
	ccgValue = value;
	if (ccgField != null){
	    ccgField.setText(formatValue(value));
	    ccgField.setBackground(Color.white);
	    }
	if (ccgScrollBar != null)
	    ccgScrollBar.setValue(100); // default
    }

    public final void setTolerance(double value)
    {
	tolerance = value;
	ccpValue = value;
	if (ccpField != null){
	    ccpField.setText(formatValue(value));
	    ccpField.setBackground(Color.white);
	    }
	if (ccpScrollBar != null)
	    ccpScrollBar.setValue(100); // default
    }

    public final void setOffset(double value)
    {
	vgoffValue = value;
	exValue = value;
	if (exField != null){
	    exField.setText(formatValue(value));
	    exField.setBackground(Color.white);
	    }
	if (exScrollBar != null)
	    exScrollBar.setValue(100); // default
    }

    public final void setPeakLimit(double value)
    {
	rgiValue = value;
	initialL4 = value;
	if (muField != null){
	    muField.setText(formatValue(value));
	    muField.setBackground(Color.white);
	    }
	if (muScrollBar != null)
	    muScrollBar.setValue(100); // default
    }

    public final void setVpHalf(double value)
    {
	vpQuiValue = value;
	initialM4 = value;
	if (paramField9 != null){
	    paramField9.setText(formatValue(value));
	    paramField9.setBackground(Color.white);
	    }
	if (rgScrollBar != null)
	    rgScrollBar.setValue(100); // default
	// With autoVpMax on, Vp_MAX follows as twice the quiescent plate value. For example, 300 gives
	// "600.0".
	if (autoVpMax)
	    setParameter("Vp_MAX", "" + (2.0 * vpQuiValue));
    }

    public final void setGridBias(double value)
    {
	vgQuiValue = value;
	gridBiasCopy = value;
	if (gridBiasField2 != null){
	    gridBiasField2.setText(formatValue(value));
	    gridBiasField2.setBackground(Color.white);
	    }
	if (gridBiasBar != null)
	    gridBiasBar.setValue(100); // default
    }

    public final void setSensitivity(double value)
    {
	vgAcValue = value;
	initialO3 = value;
	if (paramField11 != null){
	    paramField11.setText(formatValue(value));
	    paramField11.setBackground(Color.white);
	    }
	if (ramScrollBar != null)
	    ramScrollBar.setValue(100); // default
    }

    public final void setLoadResistance(double value)
    {
	loadResistance = value;
	initialP3 = value;
	if (loadResistanceField != null){
	    loadResistanceField.setText(formatValue(value));
	    loadResistanceField.setBackground(Color.white);
	    }
	if (loadResistanceBar != null)
	    loadResistanceBar.setValue(100); // default
    }

    public final void setCutoffVoltage(double value)
    {
	cgkDefault = value;
	cgkValue = value;
	if (cgkField != null){
	    cgkField.setText(formatValue(value));
	    cgkField.setBackground(Color.white);
	    }
	if (cgkScrollBar != null)
	    cgkScrollBar.setValue(100); // default
    }

    public final void setExponent(double value)
    {
	exValue2 = value;
	exponentCopy = value;
	if (exField2 != null){
	    exField2.setText(formatValue(value));
	    exField2.setBackground(Color.white);
	    }
	if (exScroll != null)
	    exScroll.setValue(100); // default
    }

    public final void setKFactor(double value)
    {
	vctValue = value;
	initialS4 = value;
	if (kFactorField != null){
	    kFactorField.setText(formatValue(value));
	    kFactorField.setBackground(Color.white);
	    }
	if (kFactorBar != null)
	    kFactorBar.setValue(100); // default
    }

    public final void setPlateRange(double value)
    {
	kvbValue = value;
	initialT3 = value;
	if (kvbField != null){
	    kvbField.setText(formatValue(value));
	    kvbField.setBackground(Color.white);
	    }
	if (kvbScroll != null)
	    kvbScroll.setValue(100); // default
    }

    public final void setPlateCurrent(double value)
    {
	kpValue = value;
	initialU3 = value;
	if (ivField != null){
	    ivField.setText(formatValue(value));
	    ivField.setBackground(Color.white);
	    }
	if (ivScrollBar != null)
	    ivScrollBar.setValue(100); // default
    }

    public final void setMaxPower(double value)
    {
	kg1Value = value;
	bgValue = value;
	if (bgField != null){
	    bgField.setText(formatValue(value));
	    bgField.setBackground(Color.white);
	    }
	if (bgScrollBar != null)
	    bgScrollBar.setValue(100); // default
    }

    public final void setMuFactor(double value)
    {
	muFactor = value;
	initialW3 = value;
	if (muFactorField != null){
	    muFactorField.setText(formatValue(value));
	    muFactorField.setBackground(Color.white);
	    }
	if (muFactorBar != null)
	    muFactorBar.setValue(100); // default
    }

    /**
     * The check box is static and is used without a null check, so it must be built before this is
     * called. The same holds for the other option setters and setLogChecked.
     */
    public final void setOptionA(boolean selected)
    {
	asymCheckBox.setSelected(selected);
	autoApply = selected;
    }

    private String optionBText()
    {
	// Options are written as "y" or "n".
	return "" + (firstEnabled ? "y" : "n");
    }

    public final void setOptionB(boolean selected)
    {
	hPlotCheckBox.setSelected(selected);
	firstEnabled = selected;
    }

    private void drawCurvePoints(Graphics g)
    {
        if (advancedMode) {
            // Markers are drawn at indexes 0, 3 and 6, so both arrays need at least seven entries.
            drawMarker(g, curveX[0], currents[0]);
            drawMarker(g, curveX[3], currents[3]);
            drawMarker(g, curveX[6], currents[6]);
        }
    }

    private String optionCText()
    {
	return "" + (optionC ? "y" : "n");
    }

    public final void setOptionC(boolean selected)
    {
	checkBox3.setSelected(selected);
	optionC = selected;
    }

    public final void setOptionD(boolean selected)
    {
	checkBox3b.setSelected(selected);
	advancedMode = selected;
    }

    private String optionDText()
    {	
	return "" + (advancedMode ? "y" : "n");
    }

    private void setOptionE(boolean selected)
    {
	checkBox4.setSelected(selected);
	enabled4 = selected;
    }

    private String optionEText()
    {
	return "" + (enabled4 ? "y" : "n");
    }

    private void setOptionF(boolean selected)
    {
	checkBox4b.setSelected(selected);
	enabled4b = selected;
    }

    private String optionGText()
    {	
	return "" + (drawSweepAxis ? "y" : "n");
    }

    public final void setOptionH(boolean selected)
    {
	checkBox4d.setSelected(selected);
	dissipationEnabled = selected;
    }

    private String optionHText()
    {
	return "" + (dissipationEnabled ? "y" : "n");
    }

    public final void setOptionI(boolean selected)
    {
	checkBox5.setSelected(selected);
	enabled5 = selected;
    }
    
    private String optionIText()
    {
	return "" + (enabled5 ? "y" : "n");
    }

    private String compositeText()
    {
	return composite ? "y" : "n";
    }

    private double safeCurrent(double time, double refVoltage)
    {
	// When advanced mode is off, the fixed value -1.0e9 is returned without computing anything.
	if (advancedMode)
	  return computeDelta(time, refVoltage, vpQuiValue, vgQuiValue);  
	else return -1.0e9;
    }
    
    public final void setAutoVpMax(boolean selected)
    {
	checkBox6b.setSelected(selected);
	autoVpMax = selected;
    }

    private String optionJText()
    {
	return "" + (autoVpMax ? "y" : "n");
    }

    }
