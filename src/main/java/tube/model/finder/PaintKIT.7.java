package tube.model.finder;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

import unnamed.PrevIndexActionListener;
import unnamed.NextIndexActionListener;
import unnamed.ColorWheelListener;
import unnamed.ColorToggleItemListener;
import unnamed.FileDropTarget;
import unnamed.PrimarySwatchWheelListener;
import unnamed.PrimarySwatchMouseListener;
import unnamed.SecondarySwatchWheelListener;
import unnamed.SecondarySwatchMouseListener;
import unnamed.TertiarySwatchWheelListener;
import unnamed.TertiarySwatchMouseListener;
import unnamed.QuaternarySwatchWheelListener;
import unnamed.QuaternarySwatchMouseListener;
import unnamed.SwatchPressListener;
import unnamed.HueWheelListener;
import unnamed.SecondSwatchPressListener;
import unnamed.SecondHueWheelListener;
import unnamed.ThirdSwatchPressListener;
import unnamed.ThirdHueWheelListener;
import unnamed.FourthSwatchPressListener;
import unnamed.FourthHueWheelListener;
import unnamed.FifthSwatchPressListener;
import unnamed.FifthHueWheelListener;
import unnamed.SixthSwatchPressListener;
import unnamed.ToggleFlagItemListener;

@SuppressWarnings("serial")
public class PaintKIT extends Applet implements ActionListener, AdjustmentListener, ComponentListener, ItemListener,

KeyListener, MouseListener, MouseMotionListener, MouseWheelListener, WindowListener, Cloneable
{

    private static PaintKIT[] instances;
    private JTextField inputField;
    public static Color panelColor = new Color(210, 210, 220);
    public static Color background = new Color(220, 220, 230);
    private static EtchedBorder etchedBorder = new EtchedBorder(EtchedBorder.LOWERED, panelColor, panelColor);

    private static JCheckBox blendCheckBox;
    public static boolean blendImages = false;
    private static JLabel tabLabel;

    private static String separators = " :=;|/{}+*\n\t";
    public static String delimiters;

    private static String cachedText;

    private static boolean initialized = false;

    private JButton yesButton = new JButton("Yes");

    public String imageFileName;
    private String baseName;

    public BufferedImage image;

    private static String configString = null;
    private static int defaultWidth = 740;
    public static int defaultHeight = 840;
    private int plotLeft, plotTop, plotBottom;

    public static Hashtable parameterIndex = new Hashtable();

    private static int fontSize = 14;
    private static int controlsTop = 120;
    private static int controlSpacing = 65;

    public static final Color[] plotColors;
    private static Color[] alternatePlotColors;
    public int colorIndex = 1;

    public static String[] arguments;
    public Frame frame;
    private Font labelFont;
    private Font smallFont;
    private FontMetrics fontMetrics;
    private boolean defaultEnabled = false;

    private static String errorLog;

    private static int groupIndex;

    private static boolean clipping;

    private static Cursor defaultCursor2, cursor;

    private static double drawTimeMillis;

    public static JButton axisColorButton;

    private static JButton zoomInButton;
    private static JButton controlsButton;

    private static JCheckBox logCheckBox;
    private static Label scriptLabel;
    private static Panel controlPanel;
    public static boolean checked;

    private static Cursor currentCursor2, kg1Cursor, dragCursor;

    private static Cursor resizeCursor2;

    private static Cursor bottomLeftCursor;

    private static Cursor bottomCursor;

    private static Cursor ipMaxCursor;

    private static Cursor downCursor;

    private static double cachedValue;

    public boolean autoApply = true;
    public static int colorIndex1;
    private static JCheckBox asymCheckBox;
    public static JButton asymButton;
    public boolean firstEnabled = false;
    public static int colorIndex3;
    private static JCheckBox hPlotCheckBox;
    public static JButton colorButton;
    public boolean optionC = false;

    public static int colorIndex32;
    private static JCheckBox checkBox3;
    public static JButton button3;

    private static JCheckBox checkBox3b;
    /**
     * Field initializers run in declaration order, so this copies defaultEnabled while it is still
     * false. init sets advancedMode to true later when no image is loaded.
     */
    public boolean advancedMode = defaultEnabled;
    public static JButton button3b;
    public static int colorIndex4;

    private static JCheckBox checkBox4;
    private static JCheckBox checkBox4b;
    private static JCheckBox checkBox4c;
    private static JCheckBox checkBox4d;
    public boolean dissipationEnabled = true;
    public static JButton button4;
    public static int colorIndex8;
    private static JCheckBox checkBox5;
    public boolean enabled5 = false;
    public static JButton button5;
    public static int colorIndex9;
    private static JCheckBox checkBox6;
    private static JCheckBox checkBox6b;
    public boolean autoVpMax = false;
    public static JButton button6;
    public static int colorIndex11;
    private static JCheckBox asymCheckBox2;
    public static JButton a2Button;
    public static int a2ColorIndex;

    private static JCheckBox checkBox8;
    public boolean enabled8 = true;
    public static JButton button8;
    public static int colorIndex13;
    private static JCheckBox checkBox9;
    private static JCheckBox checkBox9b;

    private static int[] rowY;

    /**
     * These copy static values once, when the instance is constructed. Later changes to the
     * statics do not reach these per-instance doubles.
     */
    private double initialIgex = igexValue;
    private double initialIgc = igcValue;
    private double ccgValue = ccgDefault;

    private double ccpValue = tolerance;
    private double exValue = vgoffValue;

    private double initialRgi = rgiValue;
    private double initialVpQui = vpQuiValue;
    private double gridBiasCopy = vgQuiValue;
    private double initialVgAc = vgAcValue;
    private double initialLoadResistance = loadResistance;

    private double cgkValue = cgkDefault;
    private double exponentCopy = exValue2;
    private double initialVct = vctValue;
    private double initialKvb = kvbValue;
    private double initialKp = kpValue;
    private double bgValue = kg1Value;
    private double initialMu = muFactor;

    private double upperLimit = 1E09;
    public double ampStep = 0.2;
    public double vpMaxValue = 600.0;
    public double gridStep = 12.0;

    private static double storedValue;

    /**
     * fontMetrics is set in init, so this must not be called before then. A null text measures 0.
     */
    private int textWidth(String text) {
        if (text == null)
            return 0;
        
        return this.fontMetrics.stringWidth(text);
    }

    public static BufferedImage readImage(File file) throws IOException {
        // GIFs are redrawn into a TYPE_INT_RGB copy so callers always get a direct RGB image,
        // never an indexed one. The new image starts all black, so transparent GIF pixels come out
        // black.
        if (file.getCanonicalPath().toLowerCase().endsWith(".gif")) {
            BufferedImage gotImage = ImageIO.read(file);
            BufferedImage copy = new BufferedImage(gotImage.getWidth(), gotImage.getHeight(),
                    BufferedImage.TYPE_INT_RGB);
            copy.getGraphics().drawImage(gotImage, 0, 0, null);
            return copy;
        }
        // ImageIO.read returns null when no installed reader accepts the file, so callers must
        // handle a null image.
        return ImageIO.read(file);
    }

    @Override
    public void init() {
        Frame frame = new Frame("Paint KIT: Sync Image and Model");
        frame.add("Center", this);
        this.frame = frame;
        labelFont = new Font("Arial", Font.PLAIN, 14);
        smallFont = new Font("Arial", Font.PLAIN, 10);
        frame.setFont(labelFont);
        frame.addWindowListener(this);
        fontMetrics = frame.getFontMetrics(labelFont);
        // fontSize becomes the real line height of the 14-point label font, which is not
        // necessarily 14.
        fontSize = fontMetrics.getHeight();
        // The separator comes from the default locale. Where it is ',', a comma is left out of the
        // delimiters, so "1,5" stays one token instead of splitting into 1 and 5.
        char decSeparator = ((DecimalFormat) DecimalFormat.getInstance()).getDecimalFormatSymbols()
                .getDecimalSeparator();
        if (decSeparator == ',')
            delimiters = separators;
        else
            // Comma is not the decimal separator, so it may also delimit values
            delimiters = "," + separators;
        // Parameter names map to fixed indices that config pairs are looked up by. The control
        // blocks below register indices 35 to 49.
        parameterIndex.put("X_SIZE", 0);
        parameterIndex.put("Y_SIZE", 1);
        parameterIndex.put("X_MIN", 2);
        parameterIndex.put("Y_MIN", 3);
        parameterIndex.put("FSZ_X", 4);
        parameterIndex.put("FSZ_Y", 5);
        parameterIndex.put("XYGrid", 6);

        // The config string is applied twice. This first pass runs before the look-and-feel and
        // the controls are set up. The pass at the end of init applies it again once every control
        // exists.
        if (configString != null)
            applyParameterPairs(new StringTokenizer(configString, delimiters), configString);
        // A failed look-and-feel switch is ignored and the current look-and-feel stays. Any value
        // other than "SYS" or "CROSS" also changes nothing.
        try {
            if (cachedText != null) {
                if (cachedText.equals("SYS"))
                    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                else if (cachedText.equals("CROSS"))
                    UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
            }
        } catch (Exception exc) {
        }
        // Builds twelve lightened preset colours, one for each preset index 0 to 11.
        alternatePlotColors = new Color[12];
        for (int k = 0; k < 12; k++)
            alternatePlotColors[k] = lightenedPresetColor(k, axisColorButton);
        // Each plot element starts on a different preset index, 0 to 8, so no two lines share a
        // colour at start.
        colorIndex13 = 0;
        a2ColorIndex = 1;
        colorIndex11 = 2;
        colorIndex9 = 3;
        colorIndex8 = 4;
        colorIndex4 = 5;
        colorIndex32 = 6;
        colorIndex3 = 7;
        colorIndex1 = 8;

        this.setLayout(new BorderLayout());
        loadImage();
        // The image size becomes the base window size. -1 in both marks that there is no image for
        // the branch below.
        if (image != null) {
            defaultWidth = image.getWidth(this);
            defaultHeight = image.getHeight(this);
        } else {
            defaultHeight = defaultWidth = -1;
        }
        frame.setDropTarget(new FileDropTarget(this));
        // Without an image the window shows the model plot alone
        if (defaultWidth == -1) {
            defaultEnabled = true;
            // The left margin leaves room for the current axis label. With ampStep 0.2 the label
            // is formatValue(200) followed by "mA", plus 6 px.
            plotLeft = 6 + textWidth(formatValue(ampStep * 1000) + "mA");
            plotTop = 20;
            setPlotSize(560, 510);
            checked = true;
            colorIndex = 7;
            defaultWidth = 760;
            defaultHeight = 590;
        } else {
            colorIndex = 0;
            // Images narrower or shorter than 30 px fall back to 700 or 500.
            if (defaultWidth < 30)
                defaultWidth = 700;
            if (defaultHeight < 30)
                defaultHeight = 500;
            plotLeft = 20;
            // The plot starts 10% down the image; for a 500 px high image that is 50 px.
            plotTop = (int) (defaultHeight * 0.1);
            setPlotSize(400, 300);
        }
        PaintKIT thisApp = this;
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Point origin = new Point(0, 0);
        // All cursors use a hotspot at the top-left corner. They are static, so each init replaces
        // them for every instance.
        thisApp.currentCursor2 = toolkit.createCustomCursor(thisApp.loadCursorImage(toolkit, "mu.gif"), origin, "MU Cursor");
        thisApp.dragCursor = toolkit.createCustomCursor(thisApp.loadCursorImage(toolkit, "mukg1.gif"), origin, "MU/KG1 Cursor");
        thisApp.kg1Cursor = toolkit.createCustomCursor(thisApp.loadCursorImage(toolkit, "kg1.gif"), origin, "KG1 Cursor");
        thisApp.resizeCursor2 = toolkit.createCustomCursor(thisApp.loadCursorImage(toolkit, "kp.gif"), origin, "KP Cursor");
        thisApp.bottomLeftCursor = toolkit.createCustomCursor(thisApp.loadCursorImage(toolkit, "kvb.gif"), origin, "KVB Cursor");
        thisApp.bottomCursor = toolkit.createCustomCursor(thisApp.loadCursorImage(toolkit, "ex.gif"), origin, "EX Cursor");
        thisApp.ipMaxCursor = toolkit.createCustomCursor(thisApp.loadCursorImage(toolkit, "ip.gif"), origin, "Ip_MAX Cursor");
        thisApp.downCursor = toolkit.createCustomCursor(thisApp.loadCursorImage(toolkit, "vp.gif"), origin, "Vp_MAX Cursor");

        thisApp.addMouseMotionListener(thisApp);
        thisApp.addMouseListener(thisApp);
        addComponentListener(this);
        this.addMouseWheelListener(this);
        this.addKeyListener(this);

        final PaintKIT thisApp2 = this;
        // controlSpacing and controlsTop are static, so these values apply to every instance, not
        // just this one.
        thisApp2.controlSpacing = 92;
        thisApp2.controlsTop = 404;
        if (thisApp2.defaultEnabled)
            thisApp2.advancedMode = true;
        Panel controlPanel = new Panel(new BorderLayout(0, 10));
        thisApp2.controlPanel = controlPanel;
        // The layout is cleared so children keep absolute positions. Each control must be given
        // explicit bounds, as the script label and text field are below.
        controlPanel.setLayout(null);
        controlPanel.setSize(400, 600);
        controlPanel.setBackground(panelColor);
        thisApp2.add("East", controlPanel);
        Panel buttonPanel = controlPanel;

        // ////////////////// Controls ////////////////////////////

        zoomInButton = thisApp2.addButton(buttonPanel, "Model", new Point(6, 6), "Generate SPICE model", 20);
        controlsButton = thisApp2.addButton(buttonPanel, "heaven.gif", new Point(370, 6), "Controls,Options,Setings", 20 - 5);
        controlsButton.setBorder(null);
        logCheckBox = thisApp2.createCheckBox(checked, null, 60, 8);
        buttonPanel.add(logCheckBox);
        logCheckBox.addItemListener(new ColorToggleItemListener(thisApp2));

        buttonPanel.setForeground(thisApp2.presetColor(thisApp2.colorIndex, axisColorButton));
        axisColorButton = thisApp2.createButton("XY Grid", 80, 8, "Plot grid: on/off or change color");
        axisColorButton.setForeground(thisApp2.presetColor(thisApp2.colorIndex, axisColorButton));
        axisColorButton.setBorder(etchedBorder);
        buttonPanel.add(axisColorButton);

        buttonPanel.setForeground(Color.black);
        // The field starts with the three values vpMaxValue, ampStep in mA and gridStep, which by
        // default are 600, 200 and 12.
        thisApp2.inputField = new JTextField(formatValue(thisApp2.vpMaxValue) + " " + formatValue(thisApp2.ampStep * 1000) + " "
                + formatValue(gridStep), 24);
        thisApp2.inputField.setName(("<<script>>"));
        thisApp2.inputField.addActionListener(thisApp2);
        buttonPanel.add(scriptLabel = new Label("Script", Label.LEFT));
        buttonPanel.add(thisApp2.inputField);

        PaintKIT thisApp3 = thisApp2;
        // The blocks below index rowY[0] to rowY[4], so rowY must hold at least five entries once
        // this call returns.
        thisApp3.buildFields();
        Panel buttonPanel1 = buttonPanel;
        PaintKIT thisApp4 = thisApp3;

        // The controls are static and built only on the first init; their parameterIndex entries
        // are also registered only then. Later instances re-add the same components, and AWT
        // removes a component from its old parent, so the controls end up in the most recently
        // built panel.
        if (checkBox8 == null) {
            checkBox8 = thisApp4.createCheckBox(true, 0, rowY[0], "Toggle Plate Current lines.");
            parameterIndex.put("showIp", 47);
            button8 = thisApp4.createButton("Plate Current", 16, rowY[0], "plate current lines.<p>");

            // The button text shows the feature state: the preset colour when enabled8 is true,
            // gray otherwise. The other control blocks follow the same rule with their own flags.
            button8.setForeground(thisApp4.enabled8 ? plotColors[colorIndex13] : Color.GRAY);
            // Until initialized is set, the border is drawn in the panel colour and so cannot be
            // seen; the text colour still shows whether the feature is on.
            Color c1 = initialized ? plotColors[colorIndex13] : panelColor;
            EtchedBorder border = new EtchedBorder(EtchedBorder.LOWERED, c1, c1);
            button8.setBorder(border);
            button8.addMouseWheelListener(new PrimarySwatchWheelListener(thisApp4));
            button8.addMouseListener(new PrimarySwatchMouseListener(thisApp4));
            // The DHT box sits on the top button row at y 8, not on one of the rowY rows.
            checkBox9 = thisApp4.createCheckBox(false, "DHT", 64, 8);
            parameterIndex.put("isDHT", 48);
            checkBox9b = thisApp4.createCheckBox(false, "NFB", 156, rowY[2], "Add Plate-Grid NFB");
            parameterIndex.put("addLocalNFB", 49);
        }
        buttonPanel1.add(checkBox8);
        buttonPanel1.add(button8);
        buttonPanel1.add(checkBox9);
        buttonPanel1.add(checkBox9b);
        if (a2Button == null) {
            a2Button = thisApp4.createButton("A2", 110, rowY[0], "positive grid plate current lines.<p>");
            a2Button.setForeground(thisApp4.enabled8 ? plotColors[a2ColorIndex] : Color.GRAY);
            Color c1 = initialized ? plotColors[a2ColorIndex] : panelColor;
            EtchedBorder border = new EtchedBorder(EtchedBorder.LOWERED, c1, c1);
            a2Button.setBorder(border);
            a2Button.addMouseWheelListener(new SecondarySwatchWheelListener(thisApp4));
            a2Button.addMouseListener(new SecondarySwatchMouseListener(thisApp4));
        }

        buttonPanel1.add(a2Button);
        if (checkBox6b == null) {
            checkBox6b = thisApp4.createCheckBox(false, 230, rowY[4], "Push-Pull mode: Draw Plate Lines for each tube plus composite lines.");
            parameterIndex.put("isPP", 45);
            button6 = thisApp4.createButton("PP", 230 + 18, rowY[4], "push-pull composite lines.<p>");
            button6.setForeground(thisApp4.autoVpMax ? plotColors[colorIndex11] : Color.GRAY);
            Color c1 = initialized ? plotColors[colorIndex11] : panelColor;
            EtchedBorder border = new EtchedBorder(EtchedBorder.LOWERED, c1, c1);
            button6.setBorder(border);
            button6.addMouseWheelListener(new TertiarySwatchWheelListener(thisApp4));
            button6.addMouseListener(new TertiarySwatchMouseListener(thisApp4));
            asymCheckBox2 = thisApp4.createCheckBox(false, "Asym", 230 + 18 + 32, rowY[4], 70, "Asymmetric drive mode with scaled input voltage on the second tube");
            parameterIndex.put("isAsymPP", 46);
        }
        buttonPanel1.add(checkBox6b);
        buttonPanel1.add(button6);
        buttonPanel1.add(asymCheckBox2);
        if (checkBox5 == null) {
            checkBox5 = thisApp4.createCheckBox(false, 150, rowY[0], "Display grid current lines.<p>This typcaiily is visible only in A2 setup.");
            parameterIndex.put("showIg1", 43);
            button5 = thisApp4.createButton("Grid Current", 150 + 16, rowY[0], "Display grid current lines.<p>This typcaiily is visible only in A2 setup.");
            button5.setForeground(thisApp4.enabled5 ? plotColors[colorIndex9] : Color.GRAY);
            Color c1 = initialized ? plotColors[colorIndex9] : panelColor;
            EtchedBorder border = new EtchedBorder(EtchedBorder.LOWERED, c1, c1);
            button5.setBorder(border);
            button5.addMouseWheelListener(new QuaternarySwatchWheelListener(thisApp4));
            button5.addMouseListener(new QuaternarySwatchMouseListener(thisApp4));
            checkBox6 = thisApp4.createCheckBox(false, "Ig Level 2", 270, rowY[0], "Switch to advanced (leve2) model for grid current Ig<br>where the current follows Child's law of power 2/3");
            parameterIndex.put("gridLevel2", 44);
        }
        buttonPanel1.add(checkBox5);
        buttonPanel1.add(button5);
        buttonPanel1.add(checkBox6);
        if (checkBox4d == null) {
            checkBox4d = thisApp4.createCheckBox(true, null, 0, rowY[2]);
            parameterIndex.put("showDissipLimit", 42);
            button4 = thisApp4.createButton("Dissipation", 16, rowY[2], "dissipation limit line");
            button4.setForeground(thisApp4.dissipationEnabled ? plotColors[colorIndex8] : Color.GRAY);
            Color c1 = initialized ? plotColors[colorIndex8] : panelColor;
            EtchedBorder border = new EtchedBorder(EtchedBorder.LOWERED, c1, c1);
            button4.setBorder(border);
            button4.addMouseWheelListener(new HueWheelListener(thisApp4));
            button4.addMouseListener(new SecondSwatchPressListener(thisApp4));
        }
        buttonPanel1.add(checkBox4d);
        buttonPanel1.add(button4);
        if (checkBox3b == null) {
            // The load line box starts checked only in the no-image case, since defaultEnabled is
            // set before this point.
            checkBox3b = thisApp4.createCheckBox(defaultEnabled, 0, rowY[3], "Draw load Line for load resistance Rp, Ohm");
            parameterIndex.put("showLoadLine", 38);
            button3b = thisApp4.createButton("Loadline for load Rp", 16, rowY[3], "load line");
            button3b.setForeground(thisApp4.advancedMode ? plotColors[colorIndex4] : Color.GRAY);
            Color c1 = initialized ? plotColors[colorIndex4] : panelColor;
            EtchedBorder border = new EtchedBorder(EtchedBorder.LOWERED, c1, c1);
            button3b.setBorder(border);
            button3b.addMouseWheelListener(new SecondHueWheelListener(thisApp4));
            button3b.addMouseListener(new ThirdSwatchPressListener(thisApp4));
            checkBox4 = thisApp4.createCheckBox(false, "Vg span", 156, rowY[3], "Let Vin be bound to the range of grid lines with Vg_qui being in between");
            parameterIndex.put("isInputSnapped", 39);
            checkBox4b = thisApp4.createCheckBox(false, "unlock SPICE params", 230, rowY[2], "Allow changes to SPICE model prameters MU KG1 etc <br>when fitting the operation point and loadline.");
            parameterIndex.put("loadAndFit", 40);
            checkBox4c = thisApp4.createCheckBox(false, "Dissipation Plot", 230, rowY[3], "Display small plot that shows plate dissipation<br>for 0<Vg<Vin.");
            parameterIndex.put("dissipPlot", 41);
        }
        buttonPanel1.add(checkBox3b);
        buttonPanel1.add(button3b);
        buttonPanel1.add(checkBox4);
        buttonPanel1.add(checkBox4b);
        buttonPanel1.add(checkBox4c);
        Panel buttonPanel2 = buttonPanel;
        PaintKIT thisApp5 = thisApp3;
        if (checkBox3 == null) {
            parameterIndex.put("XYProjections", 37);
            checkBox3 = thisApp5.createCheckBox(false, null, 90, rowY[4], "X,Y axis projections of the quiescent point<br> and loadline endpoints.");
            button3 = thisApp5.createButton("XYProj", 90 + 18, rowY[4], "X,Y axis projections of the quiescent point<br> and loadline endpoints.");
            button3.setForeground(thisApp5.optionC ? plotColors[colorIndex32] : Color.GRAY);
            button3.addMouseWheelListener(new ThirdHueWheelListener(thisApp5));
            button3.addMouseListener(new FourthSwatchPressListener(thisApp5));
            Color c1 = initialized ? plotColors[colorIndex32] : panelColor;
            EtchedBorder border = new EtchedBorder(EtchedBorder.LOWERED, c1, c1);
            button3.setBorder(border);
        }
        buttonPanel2.add(checkBox3);
        buttonPanel2.add(button3);
        if (hPlotCheckBox == null) {
            parameterIndex.put("harmonicPlot", 36);
            hPlotCheckBox = thisApp5.createCheckBox(false, null, 156, rowY[4],
                    "Plot displaying harmonics in %.<br>Alone the X axis is input signal from zero to Vin amplitude<br>aisY is distortion in %.");
            colorButton = thisApp5.createButton("HPlot", 156 + 18, rowY[4],
                    "Plot displaying harmonics in %.<br>Alone the X axis is input signal from zero to Vin amplitude<br>aisY is distortion in %.");
            colorButton.setForeground(thisApp5.firstEnabled ? plotColors[colorIndex3] : Color.GRAY);
            colorButton.addMouseWheelListener(new FourthHueWheelListener(thisApp5));
            colorButton.addMouseListener(new FifthSwatchPressListener(thisApp5));
            Color c1 = initialized ? plotColors[colorIndex3] : panelColor;
            EtchedBorder border = new EtchedBorder(EtchedBorder.LOWERED, c1, c1);
            colorButton.setBorder(border);
        }
        buttonPanel2.add(hPlotCheckBox);
        buttonPanel2.add(colorButton);
        if (asymCheckBox == null) {
            parameterIndex.put("loadline_calcs", 35);
            asymCheckBox = thisApp5.createCheckBox(true, null, -20, rowY[4],
                    "Compute and display quiescent point parameters,<br>loadling parameters, harmonics distortion data and dissipation.");
            asymButton = thisApp5.createButton("   Results", -20 + 18, rowY[4],
                    "Compute and display quiescent point parameters,<br>loadling parameters, harmonics distortion data and dissipation.");
            asymButton.setForeground(thisApp5.autoApply ? plotColors[colorIndex1] : Color.GRAY);
            asymButton.addMouseWheelListener(new FifthHueWheelListener(thisApp5));
            asymButton.addMouseListener(new SixthSwatchPressListener(thisApp5));
            Color c1 = initialized ? plotColors[colorIndex1] : panelColor;
            EtchedBorder border = new EtchedBorder(EtchedBorder.LOWERED, c1, c1);
            asymButton.setBorder(border);
        }
        buttonPanel2.add(asymCheckBox);
        buttonPanel2.add(asymButton);
        PaintKIT buttonPanel3 = thisApp3;
        buttonPanel3.buildParameterRows();
        // The script row sits 64 px below controlsTop, so at 404 it lands at y 468.
        int gy = controlsTop;
        scriptLabel.setBounds(10, gy + 64, 50, 20);
        buttonPanel3.inputField.setBounds(66, gy + 64, 320, 20);

        // Image navigation appears only when more than one argument was given.
        if (arguments.length > 1) {
            int tabWidth = 70;

            // With exactly three arguments the tab label shrinks by 16 px. Blending starts on only
            // when all three arguments are equal, and its checkbox is added but hidden.
            if (arguments.length == 3) {
                tabWidth -= 16;
                blendImages = arguments[0].equals(arguments[1]) && arguments[0].equals(arguments[2]);
                blendCheckBox = thisApp3.createCheckBox(blendImages, "Blend 1&2", 300, 8);
                blendCheckBox.addItemListener(new ToggleFlagItemListener());
                buttonPanel.add(blendCheckBox);
                blendCheckBox.setVisible(false);
            }

            JButton prevButton = thisApp3.addButton(buttonPanel, "<", new Point(190, 6), "Go to the previous image and configuration",
                    20);
            EtchedBorder border = new EtchedBorder(EtchedBorder.LOWERED, panelColor, panelColor);
            prevButton.setBorder(border);
            tabLabel = new JLabel(thisApp3.baseName == null ? "Tab 1" : thisApp3.baseName);
            tabLabel.setForeground(Color.black);
            tabLabel.setOpaque(true);
            tabLabel.setBackground(Color.white);
            tabLabel.setToolTipText(thisApp3.imageFileName);
            buttonPanel.add(tabLabel);
            tabLabel.setBounds(220, 8, tabWidth, 20);
            prevButton.addActionListener(new PrevIndexActionListener(thisApp3));
            // The next button follows the tab label. That puts it at x 292 with the 70 px tab, or
            // x 276 with the 54 px tab.
            JButton nextButton = thisApp3.addButton(buttonPanel, ">", new Point(190 + tabWidth + 32, 6),
                    "Go to the next image and configuration", 20);
            nextButton.setBorder(border);
            nextButton.addActionListener(new NextIndexActionListener(thisApp3));
        }

        thisApp5 = this;
        axisColorButton.addMouseWheelListener(new ColorWheelListener(thisApp5));
        axisColorButton.addMouseListener(new SwatchPressListener(thisApp5));
        // The grid checkbox and grid button are shifted 54 px right after creation. Both keep
        // their size and y position.
        Rectangle gb = logCheckBox.getBounds();
        logCheckBox.setBounds(gb.x + 54, gb.y, gb.width, gb.height);
        gb = axisColorButton.getBounds();
        axisColorButton.setBounds(gb.x + 54, gb.y, gb.width, gb.height);

        // errorLog must be non-null by here. Text is shown in a label across the top of the window
        // only when it is not empty.
        if (errorLog.length() > 0)
            frame.add("North", new Label(errorLog));

        // The extra 500 px of width holds the control panel, and the extra 40 px of height holds
        // the frame chrome. With no image that gives 1260 by 630; the height never drops below
        // 600.
        defaultWidth += 500;
        if ((defaultHeight += 40) < 600)
            defaultHeight = 600;
        frame.setSize(defaultWidth, defaultHeight);
        frame.setVisible(true);
        thisApp5.frame.show();

        // Tooltips stay until the mouse leaves. ToolTipManager is shared, so this holds for every
        // Swing tooltip in the JVM.
        ToolTipManager.sharedInstance().setDismissDelay(Integer.MAX_VALUE);

        // The second pass lets the config string override the values the controls were just built
        // with, then repaints to show them.
        if (configString != null) {
            applyParameterPairs(new StringTokenizer(configString, delimiters), configString);
            repaint();
        }
    }

}
