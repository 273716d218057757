package tube.model.finder;

import java.applet.Applet;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ByteLookupTable;
import java.awt.image.ColorModel;
import java.awt.image.LookupOp;
import java.awt.image.LookupTable;
import java.awt.image.ShortLookupTable;
import java.awt.image.WritableRaster;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

import unnamed.FieldFocusListener;
import unnamed.KeyHighlightListener;
import unnamed.ScrollBarHoverListener;
import unnamed.FieldHoverListener;
import unnamed.RgiFieldWheelListener;
import unnamed.RgiScrollBarWheelListener;
import unnamed.VgoffFieldWheelListener;
import unnamed.VgoffScrollBarWheelListener;
import unnamed.IgaFieldWheelListener;
import unnamed.IgaScrollBarWheelListener;
import unnamed.IgbFieldWheelListener;
import unnamed.IgbScrollBarWheelListener;
import unnamed.IgcFieldWheelListener;
import unnamed.IgcScrollBarWheelListener;
import unnamed.IgexFieldWheelListener;
import unnamed.IgexScrollBarWheelListener;
import unnamed.AsymFieldWheelListener;
import unnamed.AsymScrollBarWheelListener;
import unnamed.MuScrollBarWheelListener;
import unnamed.Kg1FieldWheelListener;
import unnamed.MuFieldWheelListener;
import unnamed.Kg1ScrollBarWheelListener;
import unnamed.KpFieldWheelListener;
import unnamed.KpScrollBarWheelListener;
import unnamed.KvbFieldWheelListener;
import unnamed.KvbScrollBarWheelListener;
import unnamed.VctFieldWheelListener;
import unnamed.VctScrollBarWheelListener;
import unnamed.ExFieldWheelListener;
import unnamed.ExScrollBarWheelListener;
import unnamed.PMaxFieldWheelListener;
import unnamed.PMaxScrollBarWheelListener;
import unnamed.LoadResistanceWheelListener;
import unnamed.LoadResistanceScrollBarWheelListener;
import unnamed.VgAcFieldWheelListener;
import unnamed.VgAcScrollBarWheelListener;
import unnamed.VgQuiFieldWheelListener;
import unnamed.VgQuiScrollBarWheelListener;
import unnamed.VpQuiFieldWheelListener;
import unnamed.VpQuiScrollBarWheelListener;
import unnamed.RfilWheelListener;
import unnamed.CcpWheelListener;
import unnamed.CgpWheelListener;
import unnamed.CcgWheelListener;
import unnamed.IpMaxWheelListener;
import unnamed.MaxPlateVoltageWheelListener;
import unnamed.GridStepWheelListener;
import unnamed.GridStartWheelListener;
import unnamed.VgCountWheelListener;
import unnamed.ExitActionListener;
import unnamed.CloseDialogActionListener;
import unnamed.TextAreaApplyActionListener;
import unnamed.ZipExportActionListener;
import unnamed.HelpAction;
import unnamed.AboutAction;
import unnamed.PasteAction;
import unnamed.DarkenAction;
import unnamed.BrightenAction;
import unnamed.ContrastDecreaseAction;
import unnamed.ContrastIncreaseAction;
import unnamed.InvertAction;
import unnamed.ResetColorsAction;
import unnamed.ZoomOutAction;
import unnamed.ZoomInAction;
import unnamed.RotateRightAction;
import unnamed.RotateLeftAction;
import unnamed.FineRotateIncreaseAction;
import unnamed.FineRotateDecreaseAction;
import unnamed.ShearLeftAction;
import unnamed.ShearRightAction;
import unnamed.ResetViewAction;
import unnamed.ThinnerStrokeAction;
import unnamed.ThickerStrokeAction;
import unnamed.StrokeResetAction;
import unnamed.PrevTabActionListener;
import unnamed.NextTabActionListener;
import unnamed.GridHueWheelListener;
import unnamed.GridItemListener;
import unnamed.FileDropTarget;
import unnamed.PlateCurrentSwatchWheelListener;
import unnamed.PlateCurrentSwatchMouseListener;
import unnamed.A2SwatchWheelListener;
import unnamed.A2SwatchMouseListener;
import unnamed.PushPullSwatchWheelListener;
import unnamed.PushPullSwatchMouseListener;
import unnamed.GridCurrentSwatchWheelListener;
import unnamed.GridCurrentSwatchMouseListener;
import unnamed.GridSwatchPressListener;
import unnamed.DissipationHueWheelListener;
import unnamed.DissipationSwatchPressListener;
import unnamed.LoadLineHueWheelListener;
import unnamed.LoadLineSwatchPressListener;
import unnamed.XYProjHueWheelListener;
import unnamed.XYProjSwatchPressListener;
import unnamed.HPlotHueWheelListener;
import unnamed.HPlotSwatchPressListener;
import unnamed.ResultsHueWheelListener;
import unnamed.ResultsSwatchPressListener;
import unnamed.BlendItemListener;
import unnamed.ColorChooserChangeListener;
import unnamed.ResetColorListener;
import unnamed.SaveCustomColorListener;
import unnamed.NfbFieldWheelListener;
import unnamed.NfbScrollBarWheelListener;

/**
 * Plate characteristics extractor that exports SPICE subcircuits.
 *
 * Applet that registers itself as the listener for its own controls. The parameter widgets are
 * static, so every instance in the same class loader shares one set of them.
 *
 * Applet registered for many AWT event kinds. Its text fields, parameter table and flags are
 * static, so all instances share them, while the numeric parameters belong to each instance.
 *
 * An applet that serves as the listener for its own fields, buttons, check boxes and the windows
 * it opens. Settings can come from name/value text, positional values or single indexed fields.
 *
 * Checkboxes, buttons and colour indexes are static and shared by all instances, while the flags
 * they toggle belong to each instance.
 *
 * A single applet acts as every listener. The press, hover and drag state is static, so it is
 * shared by all instances.
 *
 * Applet that draws the tube curve families with load lines and readouts, and receives input
 * through the listener interfaces it implements.
 *
 * Applet that is its own listener for actions, scroll bars, items, mouse, keys, window and
 * component events. Most controls are static, so they are shared by every instance in the same
 * class loader.
 */
public class PaintKIT extends    Applet
                          implements ActionListener,
				     AdjustmentListener, ComponentListener, ItemListener,
				     KeyListener, MouseListener, MouseMotionListener, MouseWheelListener, WindowListener, Cloneable {

  /**
   * One saved state per tab, indexed by mode. A slot stays null until its tab is left for the
   * first time.
   *
   * Slots 0 and 1 are the two images that buildNetlist blends.
   */
  private static PaintKIT[] instances;
  private JTextField inputField;
  private static JCheckBox blendCheckBox;
  public static boolean blendImages = false;
  private static JLabel tabLabel;
  // delimiter characters
  private static String separators = " :=;|/{}+*\n\t";
  public static String delimiters;
  private static String lookAndFeel;
  private static boolean etchedBorders = false;
  public Dialog dialog;
  private FocusListener focusHandler = new FieldFocusListener(this);
  private static Clipboard clipboard;
  
  public String imageFileName;
  private String baseName;
  private static String configString = null;
  /**
   * Maps each parameter's name to the integer index also passed to registerScrollBar for that row. The
   * keys are the same strings given to the text fields through setName.
   *
   * Shared by all instances and keyed by both field names and JScrollBar objects. Hashtable
   * rejects null keys and values.
   *
   * Maps a parameter name to its slot number. setParameter only uses an entry whose value is an
   * Integer.
   *
   * Maps input field names to the indexes understood by applyParameter.
   *
   * Maps a control name to its numeric index. For example, "NFB" is 16.
   */
  public static Hashtable parameterIndex = new Hashtable();
  private static Color greenColor = new Color(0, 139, 69);
  public static final Border lineBorder = BorderFactory.createLineBorder(Color.decode("#2C6791")),
                             panelBorder = new JScrollBar(JScrollBar.HORIZONTAL, 100, 20, 5, 250).getBorder();
  public static final Color[] plotColors = {Color.blue,
                                        Color.red,
                                        Color.black,
                                        new Color(255, 20, 147),
                                        Color.magenta,
                                        Color.blue,
                                        Color.cyan,
                                        Color.black,
                                        greenColor,
                                        Color.green,
                                        Color.pink.darker(),
                                        Color.cyan.darker().darker()};
  private static Color[] alternatePlotColors;
  public int gridColorIndex = 1;
  private static DecimalFormat decimalFormat = new DecimalFormat("#.#"),
                               twoDecimalFormat = new DecimalFormat("#.##"),
                               threeDecimalFormat = new DecimalFormat("#.###"),
                               fourDecimalFormat = new DecimalFormat("#.####"),
                               fiveDecimalFormat = new DecimalFormat("#.#####"),
                               sixDecimalFormat = new DecimalFormat("#.######"),
                               scientificFormat = new DecimalFormat("#.###E0");
  public static String[] arguments;
  public Frame frame;
  private FontMetrics fontMetrics;
  // advanced mode default
  private boolean defaultEnabled = false;
  private static String errorLog = "";
  private Image offscreenImage;
  public Graphics graphics;
  private LookupTable lookupTable;
  /**
   * These three are what selectTab resets to for a tab that has no saved state.
   */
  public double contrastFactor = 1;      // 1 = initial value = default
	private static int clickX;
    private static int clickY;
    private static int lastX;
    private static int lastY;
    private static boolean outsidePlot = false;

  public int imageX = 0;
  public int imageY = 0;
  private Rectangle selection;
  // Grid voltage used for interpolation when a selection exists.
  private double centralVg;
  private boolean edgeHighlighted = false;
  
  private static Cursor currentCursor    = Cursor.getDefaultCursor(),
			defaultCursor = Cursor.getDefaultCursor(),
			handCursor  = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR),
			nResizeCursor    = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR),
			sResizeCursor  = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR),
			eResizeCursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR),
			wResizeCursor  = Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR),
			neResizeCursor    = Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR),
			seResizeCursor    = Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR),
			nwResizeCursor    = Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR),
			swResizeCursor    = Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
  private boolean pending = false;
  private double vpSweepStep;
  private static int paintCount;
  private static double traceTimeTotal;
  private static int traceCount;
  public static JButton gridButton;
  private static JCheckBox gridCheckBox;
  private static Label scriptLabel;
  private static Panel controlPanel;
  public static boolean showGrid = false;
  private static double prevVpMax = 1.0, prevIpMax = 1.0, vpGridStep = 600.0, ipGridStep = 0.2;
  private static int modelWindowX = 0, modelWindowY = 0;
  private JDialog controlsDialog;
  public JDialog aboutDialog;
  public JDialog colorChooserDialog;
  public Component owner;

  public Hashtable paramTable = new Hashtable();
  private static boolean overLeftBar = false, overRightBar = false, overMiddleBar = false,
                         draggingLeftBar = false, draggingRightBar = false, draggingMiddleBar = false;
  private static Cursor muCursor = defaultCursor,
                        kg1Cursor = defaultCursor,
                        muKg1Cursor = defaultCursor,
                        kpCursor = defaultCursor,
                        kvbCursor = defaultCursor,
                        exCursor = defaultCursor,
                        ipMaxCursor = defaultCursor,
                        vpMaxCursor = defaultCursor;
  // plate current at the quiescent point
  private static double ipQuiValue;
  // abscissa values
  /**
   * curveX and currents hold the seven curve points, with slot 3 at the quiescent point.
   * sweepVp, sweepIp and sweepVg hold 19 samples, with slot 9 at the quiescent
   * point.
   */
  private static double[] curveX = new double[7];
  // circuit currents
  private static double[] currents = new double[7];
  /**
   * Index 3 holds the quiescent marker; indices 0 and 6 hold the two swing ends.
   */
  private static int[] pixelX = new int[7];
  private static int[] pixelY = new int[7];
  private static int[] handleMinX = new int[7];
  private static int[] handleMinY = new int[7];
  private static int[] handleMaxX = new int[7];
  private static int[] handleMaxY = new int[7];
  /**
   * Each parameter comes as a trio: a public current value, a static text field that shows it,
   * and a private base that the slider scales. The base is set from the public field above it,
   * which works only because instance initializers run in textual order. Moving the base line
   * first would start it at 0.0.
   */
  // parameter values
  public double nfbValue = 0.04;
  private static JLabel nfbLabel;
  public static JTextField nfbField;
  public static JScrollBar nfbScrollBar;
  /**
   * Each private copy starts from its public value at construction, and each setter keeps the
   * two equal.
   *
   * Field initializers run in declaration order. This and the similar slider bases below
   * therefore start at the default declared just above them, e.g. 0.04 here.
   */
  private double nfbScale = nfbValue;
  private JDialog localNfbDialog;
  private Panel nfbPanel;
  public double asymValue = 1.0;
  private static JLabel asymLabel;
  public static JTextField asymField;
  public static JScrollBar asymScrollBar;
  private double asymScale = asymValue;
  public double igexValue = 2.0;
  private static JLabel igexLabel;
  public static JTextField igexField;
  public static JScrollBar igexScrollBar;
  /**
   * These copy static values once, when the instance is constructed. Later changes to the
   * statics do not reach these per-instance doubles.
   */
  private double igexScale = igexValue;
  public double igcValue = 8.0;
  private static JLabel igcLabel;
  public static JTextField igcField;
  public static JScrollBar igcScrollBar;
  private double igcScale = igcValue;
  private static JLabel igbLabel;
  public static JTextField igbField;
  public static JScrollBar igbScrollBar;
  // IGA
  public double igaValue = 0.001;
  private static JLabel igaLabel;
  public static JTextField igaField;
  public static JScrollBar igaScrollBar;
  private double igaScale = igaValue;
  /**
   * Emitted as VGOFF. The grid current starts once V(2,3) exceeds it.
   */
  // positive grid threshold voltage
  public double vgoffValue = -0.6;
  private static JLabel vgoffLabel;
  public static JTextField vgoffField;
  public static JScrollBar vgoffScrollBar;
  private double vgoffScale = vgoffValue;
  // Grid resistance (RGI)
  public double rgiValue = 2000;
  private static JLabel rgiLabel;
  public static JTextField rgiField;
  public static JScrollBar rgiScrollBar;
  private double rgiScale = rgiValue;
  private static JLabel vpQuiLabel;
  public static JTextField vpQuiField;
  public static JScrollBar vpQuiScrollBar;
  private static JLabel vgQuiLabel;
  /** the grid bias field */
  public static JTextField vgQuiField;
  public static JScrollBar vgQuiScrollBar;
  private static JLabel vgAcLabel;
  public static JTextField vgAcField;
  public static JScrollBar vgAcScrollBar;
  private static JLabel rpLabel;
  public static JTextField loadResistanceField;
  public static JScrollBar loadResistanceScrollBar;
  private static JLabel pMaxLabel;
  public static JTextField pMaxField;
  public static JScrollBar pMaxScrollBar;
  public double exValue = 1.4;
  private static JLabel exLabel;
  public static JTextField exField;
  public static JScrollBar exScrollBar;
  private double exScale = exValue;
  public double vctValue = 0.2;
  private static JLabel vctLabel;
  public static JTextField vctField;
  public static JScrollBar vctScrollBar;
  private double vctScale = vctValue;
  private static JLabel kvbLabel;
  public static JTextField kvbField;
  public static JScrollBar kvbScrollBar;
  private static JLabel kpLabel;
  public static JTextField kpField;
  public static JScrollBar kpScrollBar;
  private static JLabel kg1Label;
  public static JTextField kg1Field;
  public static JScrollBar kg1ScrollBar;
  public double muFactor = 4.2; 
  private static JLabel muLabel;
  public static JTextField muField;
  public static JScrollBar muScrollBar;
  private double muFactorScale = muFactor;
  /**
   * The Results box: the operating point, load, distortion and dissipation figures.
   */
  public boolean showResults = true;
  public static int resultsColorIndex;
  private static JCheckBox resultsCheckBox;
  public static JButton resultsButton;
  public boolean harmonicPlot = false;
  public static int hPlotColorIndex;
  private static JCheckBox hPlotCheckBox;
  public static JButton hPlotButton;
  public boolean xyProjections = false;
  public static int xyProjColorIndex;
  private static JCheckBox xyProjCheckBox;
  public static JButton xyProjButton;
  private static JCheckBox loadLineCheckBox;
  /**
   * Initialised from defaultEnabled, which is false at this point, so advanced mode starts off.
   *
   * Field initializers run in declaration order, so this copies defaultEnabled while it is still
   * false. init sets advancedMode to true later when no image is loaded.
   *
   * Relies on defaultEnabled being declared earlier in the class, so it is already set when this
   * initializer runs.
   *
   * defaultEnabled is declared earlier and still false at this point, so this starts false.
   */
  public boolean advancedMode = defaultEnabled;
  public static JButton loadLineButton;
  public static int loadLineColorIndex;
	private static JCheckBox inputSnappedCheckBox;
  /** true to place the curves from vgStartValue down in steps of gridStep */
  private boolean inputSnapped = false;

  private static JCheckBox loadAndFitCheckBox;
  private boolean loadAndFit = false;
  private static JCheckBox dissipPlotCheckBox;
  private boolean dissipPlot = false;
  private static JCheckBox dissipationCheckBox;
  public boolean dissipationEnabled = true;
  public static JButton dissipationButton;
  public static int dissipationColorIndex;
  private static JCheckBox gridCurrentCheckBox;
  public boolean showIg1 = false;
  public static JButton gridCurrentButton;
  public static int gridCurrentColorIndex;
  private static JCheckBox gridLevel2CheckBox;
  private boolean gridLevel2 = false;
  private static JCheckBox pushPullCheckBox;
	// Push-pull mode; it also makes Vp_MAX follow twice Vp_qui
	public boolean pushPull = false;
  public static JButton pushPullButton;
	public static int pushPullColorIndex;
  private static JCheckBox asymCheckBox;
  /** asymmetry is enabled */
  private boolean asymEnabled = false;
  public static JButton a2Button;
  public static int a2ColorIndex;
  private static JCheckBox showIpCheckBox; 
  public boolean showIp = true;
  public static JButton plateCurrentButton;
  public static int plateCurrentColorIndex;
  private static JCheckBox dhtCheckBox;
  private boolean isDHT = false;
  private static JCheckBox nfbCheckBox;
	private boolean addLocalNfb = false;
  private static int[] rowY = {70, 90, 342, 362, 382, 533, 553};
  // Filament resistance
  public double rfilValue = 10.0;
  public static JTextField rfilField;
  private static Label rfilLabel;
  /**
   * Capacitances are kept in farads; parameter input uses 1e-12 units.
   */
  // Cathode-plate capacitance
  public double cathodePlateCapacitance = 1.9e-12;
  public static JTextField ccpField;
  private static Label ccpLabel;
  /**
   * This is the double closest to 1.4e-12, and it appears as about 1.4 in its field.
   *
   * In farads, 1.4 pF. It is multiplied by Mu in the Zin readout.
   */
  // Grid-plate capacitance
  public double cgpValue = 1.3999999999999999e-12;
  public static JTextField cgpField;
  private static Label cgpLabel;
  public static JTextField ccgField;
  private static Label ccgLabel;
  /**
   * Shown times 1000 in the input line, so 0.2 appears as 200.
   */
  public double ipMaxValue = 0.2;
  public static JTextField ipMaxField;
  private static Label ipMaxLabel;
  public double vpMaxValue = 600.0;
  public static JTextField maxPlateVoltageField;
  private static Label vpMaxLabel;
  public int vgCount = 11;
  public static JTextField vgCountField;
  private static Label vgCountLabel;
  public double gridStep = 12.0;
  public static JTextField vgStepField;
  private static Label vgStepLabel;
  /** the grid bias of the most positive curve */
  public double vgStartValue = 12.0;
  public static JTextField vgStartField;
  private static Label vgStartLabel;
  /**
   * Each sweep array has 19 entries, the same length as cosineTable.
   */
  private static double[] sweepVp = new double[19];
  private static double[] sweepIp = new double[19];
  private static double[] sweepVg = new double[19];
  private static double[] mirrorVp = new double[19];
  private static double[] mirrorIp = new double[19];
  // cosines of 0, 10, 20, ... 180 degrees
  private static double[] cosineTable = {1.0, 0.984808, 0.939693, 0.866025, 0.766044, 0.642788, 0.5, 0.34202, 0.173648, 0.0,
                -0.173648, -0.34202, -0.5, -0.642788, -0.766044, -0.866025, -0.939693, -0.984808, -1.0};
  /**
   * Ten rows, one per drive level from 0.1 to 1.0, each a copy of the seven currents. It stays
   * null until computeCurves runs in symmetric mode.
   */
  private double[][] curveTable;
  private double[] errors;
  private double[] altErrors;
  private static String appVersion = "3.1";
	public static Color background = new Color(220, 220, 230);
	private JButton yesButton = new JButton("Yes");
	private static int defaultWidth = 740;
	public static int defaultHeight = 840;
	private int xSize;
	/** height of the strip drawn below the plot */
	private int ySize;
	// Left limit of the plot
	private int plotLeft;
	private int plotTop;
	private int plotRight;
	// Bottom limit of the plot
	private int plotBottom;
	private static double vpSweepSteps = 300.0D;
	private static int fontSize = 14;
	/**
	 * Y cursor for the operating-point rows (Pmax, Rp, Vin ampl, Vg qui, Vp qui, Asym). It starts
	 * at 120 and each new row adds 21, so those rows land at y = 120, 141, 162, 183, 204 and 225.
	 */
	private static int controlsTop = 120;
	/**
	 * Y cursor for the SPICE model rows. It starts at 65 and each new row adds 21, so MU through
	 * EX take y = 65 to 170 and RGI through IGEX take y = 191 to 296.
	 */
	private static int controlSpacing = 65;
	private KeyListener keyHandler = new KeyHighlightListener();
	private MouseListener scrollMouseHandler = new ScrollBarHoverListener();
	private MouseListener fieldMouseHandler = new FieldHoverListener();
	private Font labelFont;
	private static int gridX;
	private static int gridY;
	private static int gridSize;
	private static boolean pressed;
	private static boolean enabled7;
	private static double axesTimeTotal;
	private static double curvesTimeTotal;
	private static double lastVoltage;
	private static double lastCurrent;
	private static double h3Percent;
   private static double savedXMin;
   private static double savedXMax;
   private static double savedYMin;
   private static double savedYMax;
   private static double savedXStep;
   private static double savedYStep;
   private static double savedScale;

    // IGB
    public double igbValue = 0.3;
  private double igbScale = igbValue;

    public double vpQuiValue = 300.0;
  private double vpQuiScale = vpQuiValue;

    public double vgQuiValue = -48.0;
  private double vgQuiScale = vgQuiValue;

    public double vgAcValue = 55.0;
  private double vgAcScale = vgAcValue;

    public double loadResistance = 4000.0;
  private double loadResistanceScale = loadResistance;

    // power dissipation limit
    // Maximum plate dissipation
    public double pMaxValue = 40.0;
  private double pMaxScale = pMaxValue;

    public double kvbValue = 300.0;
  private double kvbScale = kvbValue;

    public double kpValue = 200.0;
  private double kpScale = kpValue;

    public double kg1Value = 1500.0;
  private double kg1Scale = kg1Value;
    public static Color panelColor = new Color(210, 210, 220);
  private static EtchedBorder etchedBorder = new EtchedBorder(EtchedBorder.LOWERED, panelColor, panelColor);
    private JButton noButton = new JButton("No");
    private static boolean dragging;
    private static boolean busy;
    private static boolean clipping;
    private static JButton modelButton;
    private static JButton controlsButton;
    // Cathode-grid capacitance
    public double cathodeGridCapacitance = 3.0e-12;

    private static double h4Percent;
    private static double h5Percent;
	public BufferedImage image;
	public BufferedImage originalImage;
	// 0 = initial value = default
	public int brightnessOffset = 0;
	// false = initial value = default
	public boolean inverted = false;
	public double rotation = 0.0;
	public double shearFactor = 0.0;
	public double scale = 1.0;
    private Font smallFont;

    private static int groupIndex;

    private static double cachedValue;

    private static double storedValue;
  /**
   * Index of the current tab, shared by all instances, including the saved clones in instances.
   *
   * Value 2 together with blendImages suppresses the mouse readouts in paintCurves.
   *
   * Blending in buildNetlist happens only when this is 2 and blendImages is true.
   */
  public static int mode = 0;
  private static int xBase;
  private static int yBase;
  private static int imageXBase;
  private static int imageYBase;
  private static double rotationBase;
  private static double shearBase;
  private static boolean rightButtonDown;
  private static boolean middleButtonDown;
  private static boolean nearLeftEdge;
  private static boolean nearRightEdge;
  private static boolean nearBottomEdge;
  private static boolean nearTopEdge;
  private static double mouseIp;
  private static double mouseVp;
  private static double mouseVg;

    private JDialog helpDialog;          // help window

    public JColorChooser colorChooser = null;           // interactive color editor
    public int editedColorIndex;                              // preset color number
    public Color originalColor;                       // previous color
    private static double mouseGm;
    private static double mouseRa;
    private static double mouseMu;

    // Grid voltage for which the blended parameters were last computed
    private double cachedInterpolationVoltage = 1e9;
    private static double h2Percent;
    private static double thdPercent;

		private double[] kernelWeights = { 0.26772, 0.124106, 0.108173, 0.108173, 0.124106, 0.26772 };
  
	public PaintKIT() {
	}

	/**
	 * With two or more arguments, each one is a tab image and instances gets one slot per
	 * argument. With zero or one argument, instances is not created.
	 */
	public static void main(String[] cmdArgs) {
		PaintKIT app = new PaintKIT();
		arguments = cmdArgs;
		if (cmdArgs.length > 1) {
			instances = new PaintKIT[cmdArgs.length];
			app.imageFileName = arguments[0];
			app.baseName = baseName(app.imageFileName);
		} else {
			int length = arguments.length;
			// "--help" prints the long help text. Any other single argument ending in "-help"
			// prints the short usage, and both exit without opening the frame.
			if (length == 1 && arguments[0].endsWith("-help")) {
				if (arguments[0].equals("--help")) {
					System.out.println(app.buildHelpText());
				} else {
					System.out.println("# Usage:    java -jar thisjarname.jar [<image-file-path>]*");
					System.out.println("# Example:  java -jar thisjarname.jar c:/2a3.gif");
					System.out.println("# Example2: java -jar thisjarname.jar c:/el34pent.gif c:/el34trio.gif c:/el34ultr.gif");
					System.out.println("# To see long, verbose, detailed help info:");
					System.out.println("#           java -jar thisjarname.jar --help");
				}
				System.exit(0);
			} else if (length > 0) {
				app.imageFileName = arguments[0];
			}
			if (length > 1) {
				configString = arguments[1];
			}
		}

		app.init();
		app.start();
	}
	
	/**
	 * The long help is help.txt followed by help_PaintKIT.txt. The replace turns the qualified
	 * class name into "help_PaintKIT".
	 */
	private String buildHelpText() {
		return readTextResource("help.txt") + "\n"
				+ readTextResource("tube.model.finder.PaintKIT".replace("tube.model.finder.", "help_") + ".txt");
	}
   
  @Override public String getAppletInfo() {
    return "Tube SPICE Model Interactive Parameter Finder";
  }

  /**
   * Returns the file name with no directory and no extension. For example, "c:/el34pent.gif" gives
   * "el34pent", and a name with no '.' comes back whole after the last separator.
   */
  private static String baseName(String path) {
    int iStart = path.lastIndexOf(File.separator);
    // Falls back to '/' so that forward-slash paths also work where File.separator is a backslash.
    if (iStart < 0) {
      iStart = path.lastIndexOf('/');
    }
    if (iStart < 0) {
      iStart = 0;
    } else {
      iStart++;
    }
    // A '.' before the start, as in "../curves", belongs to a directory and is not an extension.
    int iEnd = path.lastIndexOf('.');
    return path.substring(iStart, iEnd < iStart ? path.length() : iEnd);
  }
  public final void selectTab(int tabIndex) {
    PaintKIT pk = this;
    // save current image (with changes) in its Tab
    if (instances[mode] == null) {
      try {
        instances[mode] = (PaintKIT)pk.clone();
      }
      catch (Exception r) {
        System.out.println("-- error when cloning current "+ pk.getClass()+" got:e: "+r);
      }
    }
    // This runs even right after cloning, so the slot always holds the state as it was when the
    // tab was left.
    instances[mode].copyStateFrom(pk);

    // retrieve the indexed tab's image
    PaintKIT pkSaved = instances[mode = tabIndex];
    // This tab has never been left before, so nothing is saved for it. View settings go back to
    // the field defaults (scale 1, offsets 0, not inverted, no selection), and the image path
    // comes from the command line. That means arguments needs at least tabIndex + 1 entries.
    if (pkSaved == null) {
      pk.originalImage = null;
      pk.image = null;
      pk.inverted = false;
      pk.contrastFactor = 1;
			pk.scale = 1;
			pk.imageY = 0;
			pk.imageX = 0;
      pk.brightnessOffset = 0;
      pk.shearFactor = 0;
			pk.rotation = 0;
      pk.imageFileName = arguments[mode];
      pk.baseName = baseName(pk.imageFileName);
      pk.selection = null;
    } else {
      // The tab was visited before, so its saved view, grid settings and image are restored into
      // this live instance.
      pk.copyStateFrom(pkSaved);
    }
    if (blendCheckBox != null) {
      // Tab index 2 is the only one that offers blending the models of tabs 1 and 2.
      if (tabIndex == 2) {
        blendCheckBox.setVisible(true);
        PaintKIT pk1 = instances[0];
        PaintKIT pk2 = instances[1];
        // The tooltip is built only when both source tabs have been saved at least once. Otherwise
        // the previous text stays.
        if (pk1 != null && pk2 != null) {
          blendCheckBox.setToolTipText("<html>Blend into a single model the SPICE params taken"
                  +"<p>from Tab 1 for the region with central Vg =  "
                  +formatValue(pk1.selection != null ? pk1.centralVg : pk1.vgStartValue)
                  +"V and"
                  +"<p>from Tab 2 for the region with central Vg =  "
                  +formatValue(pk2.selection != null ? pk2.centralVg : pk2.vgStartValue-pk2.gridStep*pk2.vgCount)
                  +"V.</html>");
        }
      } else {
        blendCheckBox.setVisible(false);
      }
    }

    pk.refreshControls();
    if (baseName != null && baseName.length() > 0) {
      // baseName is already a base name. Running baseName on it again only trims anything up to a
      // further '.'.
      tabLabel.setText(baseName(baseName));
      tabLabel.setToolTipText(imageFileName);
    } else {
      // Tabs are shown 1-based, so index 0 is labeled "Tab 1".
      tabLabel.setText("Tab "+(tabIndex + 1));
    }
    loadSourceImage();
    repaint();
  }
  /**
   * Refreshes the rows, fields and NFB dialog for the tab just shown, as itemStateChanged does after
   * a toggle. The dialog is only updated, not shown.
   */
  private void refreshControls() {
    buildParameterRows();
    buildFields();
    updateNfbDialog(null);
    validate();
  }
	/**
	 * Copies the view, grid and option state of another instance into this one through the
	 * setters. A null source leaves this instance unchanged.
	 */
	private void copyStateFrom(PaintKIT from) {
		if (from == null) return;
		// Plot left and top are assigned directly. The plot size goes through setPlotSize.
		plotLeft = from.plotLeft;
		plotTop = from.plotTop;
		setPlotSize(from.xSize, from.ySize);
		this.imageX = from.imageX;
		this.imageY = from.imageY;
		rotation = from.rotation;
		shearFactor = from.shearFactor;
		scale = from.scale;
		brightnessOffset = from.brightnessOffset;
		contrastFactor = from.contrastFactor;
		inverted = from.inverted;
		setGridStartVoltage(from.vgStartValue);
		setGridStep(from.gridStep);
		setGridStepCount(from.vgCount);
		setMaxPlateVoltage(from.vpMaxValue);
		setPlateCurrentMax(from.ipMaxValue);
		setVgQui(from.vgQuiValue);
		setVgAc(from.vgAcValue);
		setVpQui(from.vpQuiValue);
		setLoadResistance(from.loadResistance);
		setShowIp(from.showIp);
		setShowIg1(from.showIg1);
		setInputSnapped(from.inputSnapped);
		setAdvancedMode(from.advancedMode);  
		setLoadAndFit(from.loadAndFit);
		setXYProjections(from.xyProjections);
		setHarmonicPlot(from.harmonicPlot);
		setPushPull(from.pushPull);
		setAsymPP(from.asymEnabled);
		// These are reference copies. Both instances then share the same Rectangle and
		// BufferedImage objects, so changing one in place changes the other tab too.
		selection = from.selection;
		centralVg = from.centralVg;
		imageFileName = from.imageFileName;
		baseName = from.baseName;
		image = from.image;
		originalImage = from.originalImage;
		// The blend-related parameters move with the state only while blending is switched on.
		// Otherwise each tab keeps its own.
		if (blendImages) {
			setMuFactor(from.muFactor);
			setKg1(from.kg1Value);
			setKp(from.kpValue);
			setVct(from.vctValue);
			setKvb(from.kvbValue);
			setExponent(from.exValue);
		}
	}

	// Creates each parameter row (label, field, scroll bar) on first call and refreshes the enabled state of all rows.
	private void buildParameterRows() {
		// Labels, fields and bars all go into controlPanel, which must already exist, or the first
		// add throws.
		Panel panel = controlPanel;
		{
			// A row is built only when its scroll bar is still null. Because the widgets are
			// static, each row is created once; later calls only refresh the enabled state below.
			if(muScrollBar == null) {
				// The index given here must match the one passed to registerScrollBar for the same row.
				parameterIndex.put("MU", new Integer(34));
				muLabel = new JLabel("MU", SwingConstants.LEFT);
				muLabel.setBounds(8, controlSpacing, 60, 20);
				muLabel.setFont(labelFont);
				muLabel.setToolTipText("SPICE model parameter \"MU\"");
				// The field starts with the current instance value, shown through formatValue.
				muField = new JTextField(formatValue(muFactor), 6);
				muField.setBounds(66, controlSpacing, 60, 20);
				muField.addActionListener(this);
				// Disabled fields still show their value, in gray, rather than going blank.
				muField.setDisabledTextColor(Color.gray);
				muField.addFocusListener(focusHandler);
				muField.addKeyListener(keyHandler);
				muField.addMouseWheelListener(new MuFieldWheelListener(this));
				muField.addMouseListener(fieldMouseHandler);
				// The component name matches the parameterIndex key. It is the key ("MU"), not the
				// label text, so the two must be changed together.
				muField.setName("MU");
				// Horizontal bar with value 100, extent 7 and range 5 to 250. Since value plus
				// extent cannot exceed the maximum, the highest position a user can reach is 243.
				muScrollBar = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
				muScrollBar.setBounds(130, controlSpacing, 270, 20);
				// Move the column cursor past this 20-pixel row plus a 1-pixel gap, but only when
				// the row is actually created. This keeps repeated calls from shifting later rows.
				controlSpacing += 21;
				muScrollBar.addAdjustmentListener(this);
				muScrollBar.addMouseWheelListener(new MuScrollBarWheelListener(this));
				muScrollBar.addMouseListener(scrollMouseHandler);
				// The bar is registered before it can fire, so adjustmentValueChanged finds its
				// index. registerScrollBar only records the index; it does not move the bar.
				registerScrollBar(muScrollBar, 34);
				panel.add(muLabel);
				panel.add(muField);
				panel.add(muScrollBar);
			}
			// The enabled state is re-applied on every call, so calling this method again after
			// changing a flag updates the rows that already exist.
			if(isEditAllowed()) {
				muScrollBar.setEnabled(true);
				muField.setEnabled(true);
				muLabel.setEnabled(true);
			} else {
				muScrollBar.setEnabled(false);
				muField.setEnabled(false);
				muLabel.setEnabled(false);
			}
			if(kg1ScrollBar == null) {
				parameterIndex.put("KG1", new Integer(33));
				kg1Label = new JLabel("KG1", SwingConstants.LEFT);
				kg1Label.setBounds(8, controlSpacing, 60, 20);
				kg1Label.setFont(labelFont);
				kg1Label.setToolTipText("SPICE model parameter \"KG1\"");
				kg1Field = new JTextField(formatValue(kg1Value), 6);
				kg1Field.setBounds(66, controlSpacing, 60, 20);
				kg1Field.addActionListener(this);
				kg1Field.setDisabledTextColor(Color.gray);
				kg1Field.addFocusListener(focusHandler);
				kg1Field.addKeyListener(keyHandler);
				kg1Field.addMouseWheelListener(new Kg1FieldWheelListener(this));
				kg1Field.addMouseListener(fieldMouseHandler);
				kg1Field.setName("KG1");
				kg1ScrollBar = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
				kg1ScrollBar.setBounds(130, controlSpacing, 270, 20);
				controlSpacing += 21;
				kg1ScrollBar.addAdjustmentListener(this);
				kg1ScrollBar.addMouseWheelListener(new Kg1ScrollBarWheelListener(this));
				kg1ScrollBar.addMouseListener(scrollMouseHandler);
				registerScrollBar(kg1ScrollBar, 33);
				panel.add(kg1Label);
				panel.add(kg1Field);
				panel.add(kg1ScrollBar);
			}
			if(isEditAllowed()) {
				kg1ScrollBar.setEnabled(true);
				kg1Field.setEnabled(true);
				kg1Label.setEnabled(true);
			} else {
				kg1ScrollBar.setEnabled(false);
				kg1Field.setEnabled(false);
				kg1Label.setEnabled(false);
			}
			if(kpScrollBar == null) {
				parameterIndex.put("KP", new Integer(32));
				kpLabel = new JLabel("KP", SwingConstants.LEFT);
				kpLabel.setBounds(8, controlSpacing, 60, 20);
				kpLabel.setFont(labelFont);
				kpLabel.setToolTipText("SPICE model parameter \"KP\"");
				kpField = new JTextField(formatValue(kpValue), 6);
				kpField.setBounds(66, controlSpacing, 60, 20);
				kpField.addActionListener(this);
				kpField.setDisabledTextColor(Color.gray);
				kpField.addFocusListener(focusHandler);
				kpField.addKeyListener(keyHandler);
				kpField.addMouseWheelListener(new KpFieldWheelListener(this));
				kpField.addMouseListener(fieldMouseHandler);
				kpField.setName("KP");
				kpScrollBar = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
				kpScrollBar.setBounds(130, controlSpacing, 270, 20);
				controlSpacing += 21;
				kpScrollBar.addAdjustmentListener(this);
				kpScrollBar.addMouseWheelListener(new KpScrollBarWheelListener(this));
				kpScrollBar.addMouseListener(scrollMouseHandler);
				registerScrollBar(kpScrollBar, 32);
				panel.add(kpLabel);
				panel.add(kpField);
				panel.add(kpScrollBar);
			}
			if(isEditAllowed()) {
				kpScrollBar.setEnabled(true);
				kpField.setEnabled(true);
				kpLabel.setEnabled(true);
			} else {
				kpScrollBar.setEnabled(false);
				kpField.setEnabled(false);
				kpLabel.setEnabled(false);
			}
			if(kvbScrollBar == null) {
				parameterIndex.put("KVB", new Integer(31));
				kvbLabel = new JLabel("KVB", SwingConstants.LEFT);
				kvbLabel.setBounds(8, controlSpacing, 60, 20);
				kvbLabel.setFont(labelFont);
				kvbLabel.setToolTipText("SPICE model parameter \"KVB\"");
				kvbField = new JTextField(formatValue(kvbValue), 6);
				kvbField.setBounds(66, controlSpacing, 60, 20);
				kvbField.addActionListener(this);
				kvbField.setDisabledTextColor(Color.gray);
				kvbField.addFocusListener(focusHandler);
				kvbField.addKeyListener(keyHandler);
				kvbField.addMouseWheelListener(new KvbFieldWheelListener(this));
				kvbField.addMouseListener(fieldMouseHandler);
				kvbField.setName("KVB");
				kvbScrollBar = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
				kvbScrollBar.setBounds(130, controlSpacing, 270, 20);
				controlSpacing += 21;
				kvbScrollBar.addAdjustmentListener(this);
				kvbScrollBar.addMouseWheelListener(new KvbScrollBarWheelListener(this));
				kvbScrollBar.addMouseListener(scrollMouseHandler);
				registerScrollBar(kvbScrollBar, 31);
				panel.add(kvbLabel);
				panel.add(kvbField);
				panel.add(kvbScrollBar);
			}
			if(isEditAllowed()) {
				kvbScrollBar.setEnabled(true);
				kvbField.setEnabled(true);
				kvbLabel.setEnabled(true);
			} else {
				kvbScrollBar.setEnabled(false);
				kvbField.setEnabled(false);
				kvbLabel.setEnabled(false);
			}
			if(vctScrollBar == null) {
				parameterIndex.put("VCT", new Integer(30));
				vctLabel = new JLabel("VCT", SwingConstants.LEFT);
				vctLabel.setBounds(8, controlSpacing, 60, 20);
				vctLabel.setFont(labelFont);
				vctLabel.setToolTipText("SPICE model parameter \"VCT\"");
				vctField = new JTextField(formatValue(vctValue), 6);
				vctField.setBounds(66, controlSpacing, 60, 20);
				vctField.addActionListener(this);
				vctField.setDisabledTextColor(Color.gray);
				vctField.addFocusListener(focusHandler);
				vctField.addKeyListener(keyHandler);
				vctField.addMouseWheelListener(new VctFieldWheelListener(this));
				vctField.addMouseListener(fieldMouseHandler);
				vctField.setName("VCT");
				vctScrollBar = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
				vctScrollBar.setBounds(130, controlSpacing, 270, 20);
				controlSpacing += 21;
				vctScrollBar.addAdjustmentListener(this);
				vctScrollBar.addMouseWheelListener(new VctScrollBarWheelListener(this));
				vctScrollBar.addMouseListener(scrollMouseHandler);
				registerScrollBar(vctScrollBar, 30);
				panel.add(vctLabel);
				panel.add(vctField);
				panel.add(vctScrollBar);
			}
			if(isEditAllowed()) {
				vctScrollBar.setEnabled(true);
				vctField.setEnabled(true);
				vctLabel.setEnabled(true);
			} else {
				vctScrollBar.setEnabled(false);
				vctField.setEnabled(false);
				vctLabel.setEnabled(false);
			}
			// EX is the last row of the first run of model rows. It sits at y = 170, and
			// controlSpacing is then 191 for RGI.
			if(exScrollBar == null) {
				parameterIndex.put("EX", new Integer(29));
				exLabel = new JLabel("EX", SwingConstants.LEFT);
				exLabel.setBounds(8, controlSpacing, 60, 20);
				exLabel.setFont(labelFont);
				exLabel.setToolTipText("SPICE model parameter \"EX\"");
				exField = new JTextField(formatValue(exValue), 6);
				exField.setBounds(66, controlSpacing, 60, 20);
				exField.addActionListener(this);
				exField.setDisabledTextColor(Color.gray);
				exField.addFocusListener(focusHandler);
				exField.addKeyListener(keyHandler);
				exField.addMouseWheelListener(new ExFieldWheelListener(this));
				exField.addMouseListener(fieldMouseHandler);
				exField.setName("EX");
				exScrollBar = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
				exScrollBar.setBounds(130, controlSpacing, 270, 20);
				controlSpacing += 21;
				exScrollBar.addAdjustmentListener(this);
				exScrollBar.addMouseWheelListener(new ExScrollBarWheelListener(this));
				exScrollBar.addMouseListener(scrollMouseHandler);
				registerScrollBar(exScrollBar, 29);
				panel.add(exLabel);
				panel.add(exField);
				panel.add(exScrollBar);
			}
			if(isEditAllowed()) {
				exScrollBar.setEnabled(true);
				exField.setEnabled(true);
				exLabel.setEnabled(true);
			} else {
				exScrollBar.setEnabled(false);
				exField.setEnabled(false);
				exLabel.setEnabled(false);
			}
			// Operating-point rows use controlsTop, not controlSpacing. The two columns advance
			// independently, and both start at x = 8 in the same panel.
			if(pMaxScrollBar == null) {
				// The key "P_max" differs from the visible label "Pmax W", so a lookup by name
				// must use the key.
				parameterIndex.put("P_max", new Integer(28));
				pMaxLabel = new JLabel("Pmax W", SwingConstants.LEFT);
				pMaxLabel.setBounds(8, controlsTop, 60, 20);
				pMaxLabel.setFont(labelFont);
				// Operating-point rows explicitly carry no tooltip. Only the SPICE model rows get
				// one.
				pMaxLabel.setToolTipText(null);
				pMaxField = new JTextField(formatValue(pMaxValue), 6);
				pMaxField.setBounds(66, controlsTop, 60, 20);
				pMaxField.addActionListener(this);
				pMaxField.setDisabledTextColor(Color.gray);
				pMaxField.addFocusListener(focusHandler);
				pMaxField.addKeyListener(keyHandler);
				pMaxField.addMouseWheelListener(new PMaxFieldWheelListener(this));
				pMaxField.addMouseListener(fieldMouseHandler);
				pMaxField.setName("P_max");
				pMaxScrollBar = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
				pMaxScrollBar.setBounds(130, controlsTop, 270, 20);
				controlsTop += 21;
				pMaxScrollBar.addAdjustmentListener(this);
				pMaxScrollBar.addMouseWheelListener(new PMaxScrollBarWheelListener(this));
				pMaxScrollBar.addMouseListener(scrollMouseHandler);
				registerScrollBar(pMaxScrollBar, 28);
				panel.add(pMaxLabel);
				panel.add(pMaxField);
				panel.add(pMaxScrollBar);
			}
			// Pmax depends only on dissipationEnabled, not on isEditAllowed or advancedMode.
			if(dissipationEnabled) {
				pMaxScrollBar.setEnabled(true);
				pMaxField.setEnabled(true);
				pMaxLabel.setEnabled(true);
			} else {
				pMaxScrollBar.setEnabled(false);
				pMaxField.setEnabled(false);
				pMaxLabel.setEnabled(false);
			}
			if(loadResistanceScrollBar == null) {
				parameterIndex.put("Rp", new Integer(27));
				rpLabel = new JLabel("Rp ohm", SwingConstants.LEFT);
				rpLabel.setBounds(8, controlsTop, 60, 20);
				rpLabel.setFont(labelFont);
				rpLabel.setToolTipText(null);
				loadResistanceField = new JTextField(formatValue(loadResistance), 6);
				loadResistanceField.setBounds(66, controlsTop, 60, 20);
				loadResistanceField.addActionListener(this);
				loadResistanceField.setDisabledTextColor(Color.gray);
				loadResistanceField.addFocusListener(focusHandler);
				loadResistanceField.addKeyListener(keyHandler);
				loadResistanceField.addMouseWheelListener(new LoadResistanceWheelListener(this));
				loadResistanceField.addMouseListener(fieldMouseHandler);
				loadResistanceField.setName("Rp");
				loadResistanceScrollBar = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
				loadResistanceScrollBar.setBounds(130, controlsTop, 270, 20);
				controlsTop += 21;
				loadResistanceScrollBar.addAdjustmentListener(this);
				loadResistanceScrollBar.addMouseWheelListener(new LoadResistanceScrollBarWheelListener(this));
				loadResistanceScrollBar.addMouseListener(scrollMouseHandler);
				registerScrollBar(loadResistanceScrollBar, 27);
				panel.add(rpLabel);
				panel.add(loadResistanceField);
				panel.add(loadResistanceScrollBar);
			}
			// Rp is editable whenever advanced mode is on, whatever inputSnapped is.
			if(advancedMode) {
				loadResistanceScrollBar.setEnabled(true);
				loadResistanceField.setEnabled(true);
				rpLabel.setEnabled(true);
			} else {
				loadResistanceScrollBar.setEnabled(false);
				loadResistanceField.setEnabled(false);
				rpLabel.setEnabled(false);
			}
			if(vgAcScrollBar == null) {
				parameterIndex.put("Vg_ac", new Integer(26));
				vgAcLabel = new JLabel("Vin ampl", SwingConstants.LEFT);
				vgAcLabel.setBounds(8, controlsTop, 60, 20);
				vgAcLabel.setFont(labelFont);
				vgAcLabel.setToolTipText(null);
				vgAcField = new JTextField(formatValue(vgAcValue), 6);
				vgAcField.setBounds(66, controlsTop, 60, 20);
				vgAcField.addActionListener(this);
				vgAcField.setDisabledTextColor(Color.gray);
				vgAcField.addFocusListener(focusHandler);
				vgAcField.addKeyListener(keyHandler);
				vgAcField.addMouseWheelListener(new VgAcFieldWheelListener(this));
				vgAcField.addMouseListener(fieldMouseHandler);
				vgAcField.setName("Vg_ac");
				vgAcScrollBar = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
				vgAcScrollBar.setBounds(130, controlsTop, 270, 20);
				controlsTop += 21;
				vgAcScrollBar.addAdjustmentListener(this);
				vgAcScrollBar.addMouseWheelListener(new VgAcScrollBarWheelListener(this));
				vgAcScrollBar.addMouseListener(scrollMouseHandler);
				registerScrollBar(vgAcScrollBar, 26);
				panel.add(vgAcLabel);
				panel.add(vgAcField);
				panel.add(vgAcScrollBar);
			}
			// Vin ampl and Vg qui, the next row, share this rule. They need advanced mode and are
			// locked whenever inputSnapped is true.
			if(advancedMode == true && inputSnapped == false) {
				vgAcScrollBar.setEnabled(true);
				vgAcField.setEnabled(true);
				vgAcLabel.setEnabled(true);
			} else {
				vgAcScrollBar.setEnabled(false);
				vgAcField.setEnabled(false);
				vgAcLabel.setEnabled(false);
			}
			if(vgQuiScrollBar == null) {
				parameterIndex.put("Vg_qui", new Integer(25));
				vgQuiLabel = new JLabel("Vg qui", SwingConstants.LEFT);
				vgQuiLabel.setBounds(8, controlsTop, 60, 20);
				vgQuiLabel.setFont(labelFont);
				vgQuiLabel.setToolTipText(null);
				vgQuiField = new JTextField(formatValue(vgQuiValue), 6);
				vgQuiField.setBounds(66, controlsTop, 60, 20);
				vgQuiField.addActionListener(this);
				vgQuiField.setDisabledTextColor(Color.gray);
				vgQuiField.addFocusListener(focusHandler);
				vgQuiField.addKeyListener(keyHandler);
				vgQuiField.addMouseWheelListener(new VgQuiFieldWheelListener(this));
				vgQuiField.addMouseListener(fieldMouseHandler);
				vgQuiField.setName("Vg_qui");
				vgQuiScrollBar = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
				vgQuiScrollBar.setBounds(130, controlsTop, 270, 20);
				controlsTop += 21;
				vgQuiScrollBar.addAdjustmentListener(this);
				vgQuiScrollBar.addMouseWheelListener(new VgQuiScrollBarWheelListener(this));
				vgQuiScrollBar.addMouseListener(scrollMouseHandler);
				registerScrollBar(vgQuiScrollBar, 25);
				panel.add(vgQuiLabel);
				panel.add(vgQuiField);
				panel.add(vgQuiScrollBar);
			}
			if(advancedMode == true && inputSnapped == false) {
				vgQuiScrollBar.setEnabled(true);
				vgQuiField.setEnabled(true);
				vgQuiLabel.setEnabled(true);
			} else {
				vgQuiScrollBar.setEnabled(false);
				vgQuiField.setEnabled(false);
				vgQuiLabel.setEnabled(false);
			}
			if(vpQuiScrollBar == null) {
				parameterIndex.put("Vp_qui", new Integer(24));
				vpQuiLabel = new JLabel("Vp qui", SwingConstants.LEFT);
				vpQuiLabel.setBounds(8, controlsTop, 60, 20);
				vpQuiLabel.setFont(labelFont);
				vpQuiLabel.setToolTipText(null);
				vpQuiField = new JTextField(formatValue(vpQuiValue), 6);
				vpQuiField.setBounds(66, controlsTop, 60, 20);
				vpQuiField.addActionListener(this);
				vpQuiField.setDisabledTextColor(Color.gray);
				vpQuiField.addFocusListener(focusHandler);
				vpQuiField.addKeyListener(keyHandler);
				vpQuiField.addMouseWheelListener(new VpQuiFieldWheelListener(this));
				vpQuiField.addMouseListener(fieldMouseHandler);
				vpQuiField.setName("Vp_qui");
				vpQuiScrollBar = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
				vpQuiScrollBar.setBounds(130, controlsTop, 270, 20);
				controlsTop += 21;
				vpQuiScrollBar.addAdjustmentListener(this);
				vpQuiScrollBar.addMouseWheelListener(new VpQuiScrollBarWheelListener(this));
				vpQuiScrollBar.addMouseListener(scrollMouseHandler);
				registerScrollBar(vpQuiScrollBar, 24);
				panel.add(vpQuiLabel);
				panel.add(vpQuiField);
				panel.add(vpQuiScrollBar);
			}
			// Vp qui follows Rp's rule, not the Vg rows' rule, so inputSnapped does not lock it.
			if(advancedMode) {
				vpQuiScrollBar.setEnabled(true);
				vpQuiField.setEnabled(true);
				vpQuiLabel.setEnabled(true);
			} else {
				vpQuiScrollBar.setEnabled(false);
				vpQuiField.setEnabled(false);
				vpQuiLabel.setEnabled(false);
			}
			// RGI returns to the model column and continues below EX, at y = 191 on first build.
			if(rgiScrollBar == null) {
				parameterIndex.put("RGI", new Integer(23));
				rgiLabel = new JLabel("RGI", SwingConstants.LEFT);
				rgiLabel.setBounds(8, controlSpacing, 60, 20);
				rgiLabel.setFont(labelFont);
				rgiLabel.setToolTipText("SPICE model parameter \"RGI\"");
				rgiField = new JTextField(formatValue(rgiValue), 6);
				rgiField.setBounds(66, controlSpacing, 60, 20);
				rgiField.addActionListener(this);
				rgiField.setDisabledTextColor(Color.gray);
				rgiField.addFocusListener(focusHandler);
				rgiField.addKeyListener(keyHandler);
				rgiField.addMouseWheelListener(new RgiFieldWheelListener(this));
				rgiField.addMouseListener(fieldMouseHandler);
				rgiField.setName("RGI");
				rgiScrollBar = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
				rgiScrollBar.setBounds(130, controlSpacing, 270, 20);
				controlSpacing += 21;
				rgiScrollBar.addAdjustmentListener(this);
				rgiScrollBar.addMouseWheelListener(new RgiScrollBarWheelListener(this));
				rgiScrollBar.addMouseListener(scrollMouseHandler);
				registerScrollBar(rgiScrollBar, 23);
				panel.add(rgiLabel);
				panel.add(rgiField);
				panel.add(rgiScrollBar);
			}
			// RGI needs gridLevel2 to be false, while VGOFF, IGA, IGB, IGC and IGEX below need it true.
			// While showIg1 is set, exactly one of the two groups is editable; with showIg1
			// clear, neither is.
			if(isEditAllowed() && showIg1 && !gridLevel2) {
				rgiScrollBar.setEnabled(true);
				rgiField.setEnabled(true);
				rgiLabel.setEnabled(true);
			} else {
				rgiScrollBar.setEnabled(false);
				rgiField.setEnabled(false);
				rgiLabel.setEnabled(false);
			}
			if(vgoffScrollBar == null) {
				parameterIndex.put("VGOFF", new Integer(22));
				vgoffLabel = new JLabel("VGOFF", SwingConstants.LEFT);
				vgoffLabel.setBounds(8, controlSpacing, 60, 20);
				vgoffLabel.setFont(labelFont);
				vgoffLabel.setToolTipText("SPICE model parameter \"VGOFF\"");
				vgoffField = new JTextField(formatValue(vgoffValue), 6);
				vgoffField.setBounds(66, controlSpacing, 60, 20);
				vgoffField.addActionListener(this);
				vgoffField.setDisabledTextColor(Color.gray);
				vgoffField.addFocusListener(focusHandler);
				vgoffField.addKeyListener(keyHandler);
				vgoffField.addMouseWheelListener(new VgoffFieldWheelListener(this));
				vgoffField.addMouseListener(fieldMouseHandler);
				vgoffField.setName("VGOFF");
				vgoffScrollBar = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
				vgoffScrollBar.setBounds(130, controlSpacing, 270, 20);
				controlSpacing += 21;
				vgoffScrollBar.addAdjustmentListener(this);
				vgoffScrollBar.addMouseWheelListener(new VgoffScrollBarWheelListener(this));
				vgoffScrollBar.addMouseListener(scrollMouseHandler);
				registerScrollBar(vgoffScrollBar, 22);
				panel.add(vgoffLabel);
				panel.add(vgoffField);
				panel.add(vgoffScrollBar);
			}
			// From here to IGEX every row uses the same three-part condition, so toggling gridLevel2
			// swaps which group can be edited.
			if(isEditAllowed() && showIg1 && gridLevel2) {
				vgoffScrollBar.setEnabled(true);
				vgoffField.setEnabled(true);
				vgoffLabel.setEnabled(true);
			} else {
				vgoffScrollBar.setEnabled(false);
				vgoffField.setEnabled(false);
				vgoffLabel.setEnabled(false);
			}
			if(igaScrollBar == null) {
				parameterIndex.put("IGA", new Integer(21));
				igaLabel = new JLabel("IGA", SwingConstants.LEFT);
				igaLabel.setBounds(8, controlSpacing, 60, 20);
				igaLabel.setFont(labelFont);
				igaLabel.setToolTipText("SPICE model parameter \"IGA\"");
				// The IGA field is seeded from igaValue, 0.001 by default.
				igaField = new JTextField(formatValue(igaValue), 6);
				igaField.setBounds(66, controlSpacing, 60, 20);
				igaField.addActionListener(this);
				igaField.setDisabledTextColor(Color.gray);
				igaField.addFocusListener(focusHandler);
				igaField.addKeyListener(keyHandler);
				igaField.addMouseWheelListener(new IgaFieldWheelListener(this));
				igaField.addMouseListener(fieldMouseHandler);
				igaField.setName("IGA");
				igaScrollBar = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
				igaScrollBar.setBounds(130, controlSpacing, 270, 20);
				controlSpacing += 21;
				igaScrollBar.addAdjustmentListener(this);
				igaScrollBar.addMouseWheelListener(new IgaScrollBarWheelListener(this));
				igaScrollBar.addMouseListener(scrollMouseHandler);
				registerScrollBar(igaScrollBar, 21);
				panel.add(igaLabel);
				panel.add(igaField);
				panel.add(igaScrollBar);
			}
			if(isEditAllowed() && showIg1 && gridLevel2) {
				igaScrollBar.setEnabled(true);
				igaField.setEnabled(true);
				igaLabel.setEnabled(true);
			} else {
				igaScrollBar.setEnabled(false);
				igaField.setEnabled(false);
				igaLabel.setEnabled(false);
			}
			if(igbScrollBar == null) {
				parameterIndex.put("IGB", new Integer(20));
				igbLabel = new JLabel("IGB", SwingConstants.LEFT);
				igbLabel.setBounds(8, controlSpacing, 60, 20);
				igbLabel.setFont(labelFont);
				igbLabel.setToolTipText("SPICE model parameter \"IGB\"");
				// The IGB field is seeded from igbValue, 0.3 by default.
				igbField = new JTextField(formatValue(igbValue), 6);
				igbField.setBounds(66, controlSpacing, 60, 20);
				igbField.addActionListener(this);
				igbField.setDisabledTextColor(Color.gray);
				igbField.addFocusListener(focusHandler);
				igbField.addKeyListener(keyHandler);
				igbField.addMouseWheelListener(new IgbFieldWheelListener(this));
				igbField.addMouseListener(fieldMouseHandler);
				igbField.setName("IGB");
				igbScrollBar = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
				igbScrollBar.setBounds(130, controlSpacing, 270, 20);
				controlSpacing += 21;
				igbScrollBar.addAdjustmentListener(this);
				igbScrollBar.addMouseWheelListener(new IgbScrollBarWheelListener(this));
				igbScrollBar.addMouseListener(scrollMouseHandler);
				registerScrollBar(igbScrollBar, 20);
				panel.add(igbLabel);
				panel.add(igbField);
				panel.add(igbScrollBar);
			}
			if(isEditAllowed() && showIg1 && gridLevel2) {
				igbScrollBar.setEnabled(true);
				igbField.setEnabled(true);
				igbLabel.setEnabled(true);
			} else {
				igbScrollBar.setEnabled(false);
				igbField.setEnabled(false);
				igbLabel.setEnabled(false);
			}
			if(igcScrollBar == null) {
				parameterIndex.put("IGC", new Integer(19));
				igcLabel = new JLabel("IGC", SwingConstants.LEFT);
				igcLabel.setBounds(8, controlSpacing, 60, 20);
				igcLabel.setFont(labelFont);
				igcLabel.setToolTipText("SPICE model parameter \"IGC\"");
				igcField = new JTextField(formatValue(igcValue), 6);
				igcField.setBounds(66, controlSpacing, 60, 20);
				igcField.addActionListener(this);
				igcField.setDisabledTextColor(Color.gray);
				igcField.addFocusListener(focusHandler);
				igcField.addKeyListener(keyHandler);
				igcField.addMouseWheelListener(new IgcFieldWheelListener(this));
				igcField.addMouseListener(fieldMouseHandler);
				igcField.setName("IGC");
				igcScrollBar = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
				igcScrollBar.setBounds(130, controlSpacing, 270, 20);
				controlSpacing += 21;
				igcScrollBar.addAdjustmentListener(this);
				igcScrollBar.addMouseWheelListener(new IgcScrollBarWheelListener(this));
				igcScrollBar.addMouseListener(scrollMouseHandler);
				registerScrollBar(igcScrollBar, 19);
				panel.add(igcLabel);
				panel.add(igcField);
				panel.add(igcScrollBar);
			}
			if(isEditAllowed() && showIg1 && gridLevel2) {
				igcScrollBar.setEnabled(true);
				igcField.setEnabled(true);
				igcLabel.setEnabled(true);
			} else {
				igcScrollBar.setEnabled(false);
				igcField.setEnabled(false);
				igcLabel.setEnabled(false);
			}
			if(igexScrollBar == null) {
				parameterIndex.put("IGEX", new Integer(18));
				igexLabel = new JLabel("IGEX", SwingConstants.LEFT);
				igexLabel.setBounds(8, controlSpacing, 60, 20);
				igexLabel.setFont(labelFont);
				igexLabel.setToolTipText("SPICE model parameter \"IGEX\"");
				igexField = new JTextField(formatValue(igexValue), 6);
				igexField.setBounds(66, controlSpacing, 60, 20);
				igexField.addActionListener(this);
				igexField.setDisabledTextColor(Color.gray);
				igexField.addFocusListener(focusHandler);
				igexField.addKeyListener(keyHandler);
				igexField.addMouseWheelListener(new IgexFieldWheelListener(this));
				igexField.addMouseListener(fieldMouseHandler);
				igexField.setName("IGEX");
				igexScrollBar = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
				igexScrollBar.setBounds(130, controlSpacing, 270, 20);
				controlSpacing += 21;
				igexScrollBar.addAdjustmentListener(this);
				igexScrollBar.addMouseWheelListener(new IgexScrollBarWheelListener(this));
				igexScrollBar.addMouseListener(scrollMouseHandler);
				registerScrollBar(igexScrollBar, 18);
				panel.add(igexLabel);
				panel.add(igexField);
				panel.add(igexScrollBar);
			}
			if(isEditAllowed() && showIg1 && gridLevel2) {
				igexScrollBar.setEnabled(true);
				igexField.setEnabled(true);
				igexLabel.setEnabled(true);
			} else {
				igexScrollBar.setEnabled(false);
				igexField.setEnabled(false);
				igexLabel.setEnabled(false);
			}
			// Asym goes back to the operating-point column and lands below Vp qui, at y = 225 on
			// first build.
			if(asymScrollBar == null) {
				parameterIndex.put("K_asym", new Integer(17));
				asymLabel = new JLabel("Asym", SwingConstants.LEFT);
				asymLabel.setBounds(8, controlsTop, 60, 20);
				asymLabel.setFont(labelFont);
				asymLabel.setToolTipText(null);
				asymField = new JTextField(formatValue(asymValue), 6);
				asymField.setBounds(66, controlsTop, 60, 20);
				asymField.addActionListener(this);
				asymField.setDisabledTextColor(Color.gray);
				asymField.addFocusListener(focusHandler);
				asymField.addKeyListener(keyHandler);
				asymField.addMouseWheelListener(new AsymFieldWheelListener(this));
				asymField.addMouseListener(fieldMouseHandler);
				asymField.setName("K_asym");
				asymScrollBar = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
				asymScrollBar.setBounds(130, controlsTop, 270, 20);
				controlsTop += 21;
				asymScrollBar.addAdjustmentListener(this);
				asymScrollBar.addMouseWheelListener(new AsymScrollBarWheelListener(this));
				asymScrollBar.addMouseListener(scrollMouseHandler);
				registerScrollBar(asymScrollBar, 17);
				panel.add(asymLabel);
				panel.add(asymField);
				panel.add(asymScrollBar);
			}
			// Both pushPull and asymEnabled must be true. The checkbox that belongs with this row
			// is itself enabled only by pushPull, just below.
			if(pushPull == true && asymEnabled == true) {
				asymScrollBar.setEnabled(true);
				asymField.setEnabled(true);
				asymLabel.setEnabled(true);
			} else {
				asymScrollBar.setEnabled(false);
				asymField.setEnabled(false);
				asymLabel.setEnabled(false);
			}
			// These check boxes and buttons are dereferenced with no null check. They must be
			// created before this method is first called, or it throws a NullPointerException
			// after the rows have already been added.
			gridLevel2CheckBox.setEnabled(showIg1);
			gridCurrentButton.setEnabled(showIg1);
			asymCheckBox.setEnabled(pushPull);
			inputSnappedCheckBox.setEnabled(advancedMode);
			loadAndFitCheckBox.setEnabled(advancedMode);
			dissipPlotCheckBox.setEnabled(advancedMode);
			hPlotCheckBox.setEnabled(advancedMode);
			hPlotButton.setEnabled(advancedMode);
			resultsCheckBox.setEnabled(advancedMode);
			resultsButton.setEnabled(advancedMode);
			xyProjCheckBox.setEnabled(advancedMode);
			xyProjButton.setEnabled(advancedMode);
			pushPullCheckBox.setEnabled(advancedMode);
			return;
		}
	}

   // Creates the parameter labels and text fields on first use, then refreshes their enabled state.
   private void buildFields() {
      // The widgets are static and built only by the first instance that gets here. Later
      // instances reuse them, so their listeners stay bound to that first instance. Before this
      // runs, controlPanel, labelFont, fontMetrics and rowY must be set, and rowY
      // needs at least six entries.
      if (vgStartField == null) {
         // Each field name maps to its own index, counting down from 58 here to 50 for RFIL.
         // Scroll bars share this table under their own objects as keys, so the indices must not
         // collide.
         parameterIndex.put("Vg_start", new Integer(58));
         vgStartLabel = new Label("Vg from", Label.LEFT);
         // The label starts at x=4 and is 4 pixels wider than its text. The field starts 2 pixels
         // past the label's right edge. If the text measures 40, the label spans 4 to 48 and the
         // field starts at 50.
         int labelWidth = 4 + this.textWidth("Vg from");
         // With the default fontSize of 14, every row is 18 pixels high.
         int rowHeight = fontSize + 4;
         vgStartLabel.setFont(this.labelFont);
         vgStartLabel.setBounds(4, 40, labelWidth, rowHeight);
         (vgStartField = new JTextField(formatValue(this.vgStartValue), 4)).addActionListener(this);
         vgStartField.addFocusListener(this.focusHandler);
         vgStartField.addKeyListener(this.keyHandler);
         vgStartField.addMouseWheelListener(new GridStartWheelListener(this));
         vgStartField.addMouseListener(this.fieldMouseHandler);
         // The name matches the parameterIndex key registered above. Keep the two strings
         // identical when renaming.
         vgStartField.setName("Vg_start");
         vgStartField.setFont(this.labelFont);
         // The field is sized to hold about four "8" glyphs. Vp max, Ip max and the second row
         // allow five.
         vgStartField.setBounds(labelWidth + 6, 40, 4 * this.fontMetrics.stringWidth("8"), rowHeight);
         controlPanel.add(vgStartLabel);
         controlPanel.add(vgStartField);
      }
      vgStartField.setEnabled(true);
      vgStartLabel.setEnabled(true);
      if (vgStepField == null) {
         // The decr label's left edge is fixed at 86. If the first pair grows wider, the two pairs
         // can overlap.
         parameterIndex.put("Vg_step", new Integer(57));
         vgStepLabel = new Label("decr", Label.LEFT);
         int labelWidth = 4 + this.textWidth("decr");
         int rowHeight = fontSize + 4;
         vgStepLabel.setFont(this.labelFont);
         vgStepLabel.setBounds(86, 40, labelWidth, rowHeight);
         (vgStepField = new JTextField(formatValue(this.gridStep), 4)).addActionListener(this);
         vgStepField.addFocusListener(this.focusHandler);
         vgStepField.addKeyListener(this.keyHandler);
         vgStepField.addMouseWheelListener(new GridStepWheelListener(this));
         vgStepField.addMouseListener(this.fieldMouseHandler);
         vgStepField.setName("Vg_step");
         vgStepField.setFont(this.labelFont);
         vgStepField.setBounds(labelWidth + 88, 40, 4 * this.fontMetrics.stringWidth("8"), rowHeight);
         controlPanel.add(vgStepLabel);
         controlPanel.add(vgStepField);
      }
      vgStepField.setEnabled(true);
      vgStepLabel.setEnabled(true);
      if (vgCountField == null) {
         parameterIndex.put("Vg_count", new Integer(56));
         vgCountLabel = new Label("count", Label.LEFT);
         int labelWidth = 4 + this.textWidth("count");
         int rowHeight = fontSize + 4;
         vgCountLabel.setFont(this.labelFont);
         vgCountLabel.setBounds(144, 40, labelWidth, rowHeight);
         (vgCountField = new JTextField(String.valueOf(this.vgCount), 4)).addActionListener(this);
         vgCountField.addFocusListener(this.focusHandler);
         vgCountField.addKeyListener(this.keyHandler);
         vgCountField.addMouseWheelListener(new VgCountWheelListener(this));
         vgCountField.addMouseListener(this.fieldMouseHandler);
         vgCountField.setName("Vg_count");
         vgCountField.setFont(this.labelFont);
         vgCountField.setBounds(labelWidth + 146, 40, 4 * this.fontMetrics.stringWidth("8"), rowHeight);
         controlPanel.add(vgCountLabel);
         controlPanel.add(vgCountField);
      }
      vgCountField.setEnabled(true);
      vgCountLabel.setEnabled(true);
      if (maxPlateVoltageField == null) {
         parameterIndex.put("Vp_MAX", new Integer(55));
         vpMaxLabel = new Label("Vp max", Label.LEFT);
         int labelWidth = 4 + this.textWidth("Vp max");
         int rowHeight = fontSize + 4;
         vpMaxLabel.setFont(this.labelFont);
         vpMaxLabel.setBounds(214, 40, labelWidth, rowHeight);
         (maxPlateVoltageField = new JTextField(formatValue(this.vpMaxValue), 5)).addActionListener(this);
         maxPlateVoltageField.addFocusListener(this.focusHandler);
         maxPlateVoltageField.addKeyListener(this.keyHandler);
         maxPlateVoltageField.addMouseWheelListener(new MaxPlateVoltageWheelListener(this));
         maxPlateVoltageField.addMouseListener(this.fieldMouseHandler);
         maxPlateVoltageField.setName("Vp_MAX");
         maxPlateVoltageField.setFont(this.labelFont);
         maxPlateVoltageField.setBounds(labelWidth + 216, 40, 5 * this.fontMetrics.stringWidth("8"), rowHeight);
         controlPanel.add(vpMaxLabel);
         controlPanel.add(maxPlateVoltageField);
      }
      maxPlateVoltageField.setEnabled(true);
      vpMaxLabel.setEnabled(true);
      if (ipMaxField == null) {
         parameterIndex.put("Ip_MAX", new Integer(54));
         ipMaxLabel = new Label("Ip max", Label.LEFT);
         int labelWidth = 4 + this.textWidth("Ip max");
         int rowHeight = fontSize + 4;
         ipMaxLabel.setFont(this.labelFont);
         ipMaxLabel.setBounds(304, 40, labelWidth, rowHeight);
         (ipMaxField = new JTextField(formatValue(this.ipMaxValue / 0.001), 5)).addActionListener(this);
         ipMaxField.addFocusListener(this.focusHandler);
         ipMaxField.addKeyListener(this.keyHandler);
         ipMaxField.addMouseWheelListener(new IpMaxWheelListener(this));
         ipMaxField.addMouseListener(this.fieldMouseHandler);
         ipMaxField.setName("Ip_MAX");
         ipMaxField.setFont(this.labelFont);
         ipMaxField.setBounds(labelWidth + 306, 40, 5 * this.fontMetrics.stringWidth("8"), rowHeight);
         controlPanel.add(ipMaxLabel);
         controlPanel.add(ipMaxField);
      }
      ipMaxField.setEnabled(true);
      ipMaxLabel.setEnabled(true);
      if (ccgField == null) {
         parameterIndex.put("CCG", new Integer(53));
         ccgLabel = new Label("CCG", Label.LEFT);
         int labelWidth = 4 + this.textWidth("CCG");
         int rowHeight = fontSize + 4;
         ccgLabel.setFont(this.labelFont);
         // The second row takes its y position from rowY[5]. The first row sits at a fixed
         // y of 40.
         ccgLabel.setBounds(4, rowY[5], labelWidth, rowHeight);
         (ccgField = new JTextField(formatValue(this.cathodeGridCapacitance / 1e-12), 5)).addActionListener(this);
         ccgField.addFocusListener(this.focusHandler);
         ccgField.addKeyListener(this.keyHandler);
         ccgField.addMouseWheelListener(new CcgWheelListener(this));
         ccgField.addMouseListener(this.fieldMouseHandler);
         ccgField.setName("CCG");
         ccgField.setFont(this.labelFont);
         ccgField.setBounds(labelWidth + 6, rowY[5], 5 * this.fontMetrics.stringWidth("8"), rowHeight);
         controlPanel.add(ccgLabel);
         controlPanel.add(ccgField);
      }
      ccgField.setEnabled(true);
      ccgLabel.setEnabled(true);
      if (cgpField == null) {
         parameterIndex.put("CGP", new Integer(52));
         cgpLabel = new Label("CGP", Label.LEFT);
         int labelWidth = 4 + this.textWidth("CGP");
         int rowHeight = fontSize + 4;
         cgpLabel.setFont(this.labelFont);
         cgpLabel.setBounds(86, rowY[5], labelWidth, rowHeight);
         (cgpField = new JTextField(formatValue(this.cgpValue / 1e-12), 5)).addActionListener(this);
         cgpField.addFocusListener(this.focusHandler);
         cgpField.addKeyListener(this.keyHandler);
         cgpField.addMouseWheelListener(new CgpWheelListener(this));
         cgpField.addMouseListener(this.fieldMouseHandler);
         cgpField.setName("CGP");
         cgpField.setFont(this.labelFont);
         cgpField.setBounds(labelWidth + 88, rowY[5], 5 * this.fontMetrics.stringWidth("8"), rowHeight);
         controlPanel.add(cgpLabel);
         controlPanel.add(cgpField);
      }
      cgpField.setEnabled(true);
      cgpLabel.setEnabled(true);
      if (ccpField == null) {
         parameterIndex.put("CCP", new Integer(51));
         ccpLabel = new Label("CCP", Label.LEFT);
         int labelWidth = 4 + this.textWidth("CCP");
         int rowHeight = fontSize + 4;
         ccpLabel.setFont(this.labelFont);
         ccpLabel.setBounds(164, rowY[5], labelWidth, rowHeight);
         (ccpField = new JTextField(formatValue(this.cathodePlateCapacitance / 1e-12), 5)).addActionListener(this);
         ccpField.addFocusListener(this.focusHandler);
         ccpField.addKeyListener(this.keyHandler);
         ccpField.addMouseWheelListener(new CcpWheelListener(this));
         ccpField.addMouseListener(this.fieldMouseHandler);
         ccpField.setName("CCP");
         ccpField.setFont(this.labelFont);
         ccpField.setBounds(labelWidth + 166, rowY[5], 5 * this.fontMetrics.stringWidth("8"), rowHeight);
         controlPanel.add(ccpLabel);
         controlPanel.add(ccpField);
      }
      ccpField.setEnabled(true);
      ccpLabel.setEnabled(true);
      if (rfilField == null) {
         parameterIndex.put("RFIL", new Integer(50));
         rfilLabel = new Label("RFIL", Label.LEFT);
         int labelWidth = 4 + this.textWidth("RFIL");
         int rowHeight = fontSize + 4;
         rfilLabel.setFont(this.labelFont);
         rfilLabel.setBounds(304, rowY[5], labelWidth, rowHeight);
         (rfilField = new JTextField(formatValue(this.rfilValue), 5)).addActionListener(this);
         rfilField.addFocusListener(this.focusHandler);
         rfilField.addKeyListener(this.keyHandler);
         rfilField.addMouseWheelListener(new RfilWheelListener(this));
         rfilField.addMouseListener(this.fieldMouseHandler);
         rfilField.setName("RFIL");
         rfilField.setFont(this.labelFont);
         rfilField.setBounds(labelWidth + 306, rowY[5], 5 * this.fontMetrics.stringWidth("8"), rowHeight);
         controlPanel.add(rfilLabel);
         controlPanel.add(rfilField);
      }
      // These two follow isDHT, unlike the other pairs, which are always enabled.
      rfilField.setEnabled(this.isDHT);
      rfilLabel.setEnabled(this.isDHT);
      // Must stay after the unconditional enable above, which would otherwise undo it. With
      // pushPull set, Vp max is shown but cannot be edited.
      maxPlateVoltageField.setEnabled(!this.pushPull);
   }

   /**
    * A bar must be registered here before it fires events. Otherwise adjustmentValueChanged
    * unboxes a missing entry and throws a NullPointerException.
    */
   private static void registerScrollBar(JScrollBar bar, int index) {
      parameterIndex.put(bar, new Integer(index));
   }

   /**
    * True at or below the minimum, so a value below the range is also treated as the start.
    */
   private static boolean isAtMinimum(JScrollBar bar) {
      if (bar.getValue() <= bar.getMinimum()) {
         return true;
      }
      return false;
   }

   /**
    * The value of a JScrollBar can reach at most maximum minus the visible amount. The visible
    * amount must therefore be added before comparing with the maximum. With maximum 100 and extent
    * 10, a value of 90 counts as at the end.
    */
   private static boolean isAtMaximum(JScrollBar bar) {
      if (bar.getValue() + bar.getVisibleAmount() >= bar.getMaximum()) {
         return true;
      }
      return false;
   }

   @Override
   public void adjustmentValueChanged(AdjustmentEvent event) {
      Component source;
      // Events from anything other than a JScrollBar are ignored and cause no repaint.
      if ((source = (Component)event.getSource()) instanceof JScrollBar) {
         JScrollBar bar = (JScrollBar)source;
         // Looks up the index the bar was registered under and passes it on with the bar. Every
         // change then causes a repaint.
         this.applySliderValue(bar, ((Integer)parameterIndex.get(bar)).intValue());
         this.repaint();
      }
   }
    
    /**
     * Turns a slider position into a parameter value for slots 16 to 34. The text field for the
     * slot must already exist, or setText fails on null. Every case takes the same steps, spelled
     * out at slot 16.
     */
    private void applySliderValue(JScrollBar bar, int slot)
    {

        // Actualiza el campo de texto asociado al slider segun el indice recibido,
        // y tambien actualiza las variables doubles que corresponden a cada parametro.
        switch (slot)
        {
            case 16:
                // A zero base would keep the result at zero whatever the bar shows, so pinning the
                // bar at an end seeds a small signed base. Zero then counts as negative below. At
                // the minimum it becomes -0.005 and is doubled to -0.01 in the same call. At the
                // maximum it becomes 0.005, counts as positive and is doubled to 0.01. Away from
                // the ends it stays zero.
                if (nfbScale == 0.0)
                {
                    if (isAtMinimum(bar)) { nfbScale = -0.005; }
                    else if (isAtMaximum(bar)) { nfbScale = 0.005; }
                }
                double nfbScaled;
                // The base changes only while the bar sits at an end, by a factor of two per
                // event. Holding the maximum end with base 0.04 steps it through 0.08, then 0.16.
                if (nfbScale > 0.0)
                {
                    if (isAtMinimum(bar)) { nfbScale /= 2.0; }
                    else if (isAtMaximum(bar)) { nfbScale *= 2.0; }
                    // For a positive base the result grows with the bar. Base 0.04 at position 100
                    // gives 0.04, and at position 150 gives 0.06.
                    nfbScaled = nfbScale * bar.getValue() / 100.0;
                } else
                {
                    // For a negative base the maximum end halves the magnitude and the minimum end
                    // doubles it. So for either sign, pinning the maximum moves the range upward.
                    if (isAtMinimum(bar)) { nfbScale *= 2.0; }
                    else if (isAtMaximum(bar)) { nfbScale /= 2.0; }
                    // Dividing by the position gives the base at position 100 and keeps a rising
                    // bar raising the signed value. Base -48 gives -96 at position 50 and -24 at
                    // position 200.
                    nfbScaled = nfbScale * 100.0 / bar.getValue();
                }
                nfbField.setText(formatValue(nfbScaled));
                nfbField.setBackground(Color.white);
                // Only the public value takes the result. The base keeps its own value, so the
                // next event scales from the base, not from this result.
                nfbValue = nfbScaled;
                break;

            // Slots 17 to 34 repeat the slot 16 steps, each with its own base, field and public
            // value. A change to the rule in one case needs the same change in the others.
            case 17:
                if (asymScale == 0.0)
                {
                    if (isAtMinimum(bar)) { asymScale = -0.005; }
                    else if (isAtMaximum(bar)) { asymScale = 0.005; }
                }
                double asymScaled;
                if (asymScale > 0.0)
                {
                    if (isAtMinimum(bar)) { asymScale /= 2.0; }
                    else if (isAtMaximum(bar)) { asymScale *= 2.0; }
                    asymScaled = asymScale * bar.getValue() / 100.0;
                } else
                {
                    if (isAtMinimum(bar)) { asymScale *= 2.0; }
                    else if (isAtMaximum(bar)) { asymScale /= 2.0; }
                    asymScaled = asymScale * 100.0 / bar.getValue();
                }
                asymField.setText(formatValue(asymScaled));
                asymField.setBackground(Color.white);
                asymValue = asymScaled;
                break;

            case 18:
                if (igexScale == 0.0)
                {
                    if (isAtMinimum(bar)) { igexScale = -0.005; }
                    else if (isAtMaximum(bar)) { igexScale = 0.005; }
                }
                double igexScaled;
                if (igexScale > 0.0)
                {
                    if (isAtMinimum(bar)) { igexScale /= 2.0; }
                    else if (isAtMaximum(bar)) { igexScale *= 2.0; }
                    igexScaled = igexScale * bar.getValue() / 100.0;
                } else
                {
                    if (isAtMinimum(bar)) { igexScale *= 2.0; }
                    else if (isAtMaximum(bar)) { igexScale /= 2.0; }
                    igexScaled = igexScale * 100.0 / bar.getValue();
                }
                igexField.setText(formatValue(igexScaled));
                igexField.setBackground(Color.white);
                igexValue = igexScaled;
                break;

            case 19:
                if (igcScale == 0.0)
                {
                    if (isAtMinimum(bar)) { igcScale = -0.005; }
                    else if (isAtMaximum(bar)) { igcScale = 0.005; }
                }
                double igcScaled;
                if (igcScale > 0.0)
                {
                    if (isAtMinimum(bar)) { igcScale /= 2.0; }
                    else if (isAtMaximum(bar)) { igcScale *= 2.0; }
                    igcScaled = igcScale * bar.getValue() / 100.0;
                } else
                {
                    if (isAtMinimum(bar)) { igcScale *= 2.0; }
                    else if (isAtMaximum(bar)) { igcScale /= 2.0; }
                    igcScaled = igcScale * 100.0 / bar.getValue();
                }
                igcField.setText(formatValue(igcScaled));
                igcField.setBackground(Color.white);
                igcValue = igcScaled;
                break;

            case 20:
                if (igbScale == 0.0)
                {
                    if (isAtMinimum(bar)) { igbScale = -0.005; }
                    else if (isAtMaximum(bar)) { igbScale = 0.005; }
                }
                double igbScaled;
                if (igbScale > 0.0)
                {
                    if (isAtMinimum(bar)) { igbScale /= 2.0; }
                    else if (isAtMaximum(bar)) { igbScale *= 2.0; }
                    igbScaled = igbScale * bar.getValue() / 100.0;
                } else
                {
                    if (isAtMinimum(bar)) { igbScale *= 2.0; }
                    else if (isAtMaximum(bar)) { igbScale /= 2.0; }
                    igbScaled = igbScale * 100.0 / bar.getValue();
                }
                igbField.setText(formatValue(igbScaled));
                igbField.setBackground(Color.white);
                igbValue = igbScaled;
                break;

            case 21:
                if (igaScale == 0.0)
                {
                    if (isAtMinimum(bar)) { igaScale = -0.005; }
                    else if (isAtMaximum(bar)) { igaScale = 0.005; }
                }
                double igaScaled;
                if (igaScale > 0.0)
                {
                    if (isAtMinimum(bar)) { igaScale /= 2.0; }
                    else if (isAtMaximum(bar)) { igaScale *= 2.0; }
                    igaScaled = igaScale * bar.getValue() / 100.0;
                } else
                {
                    if (isAtMinimum(bar)) { igaScale *= 2.0; }
                    else if (isAtMaximum(bar)) { igaScale /= 2.0; }
                    igaScaled = igaScale * 100.0 / bar.getValue();
                }
                igaField.setText(formatValue(igaScaled));
                igaField.setBackground(Color.white);
                igaValue = igaScaled;
                break;

            case 22:
                if (vgoffScale == 0.0)
                {
                    if (isAtMinimum(bar)) { vgoffScale = -0.005; }
                    else if (isAtMaximum(bar)) { vgoffScale = 0.005; }
                }
                double vgoffScaled;
                if (vgoffScale > 0.0)
                {
                    if (isAtMinimum(bar)) { vgoffScale /= 2.0; }
                    else if (isAtMaximum(bar)) { vgoffScale *= 2.0; }
                    vgoffScaled = vgoffScale * bar.getValue() / 100.0;
                } else
                {
                    if (isAtMinimum(bar)) { vgoffScale *= 2.0; }
                    else if (isAtMaximum(bar)) { vgoffScale /= 2.0; }
                    vgoffScaled = vgoffScale * 100.0 / bar.getValue();
                }
                vgoffField.setText(formatValue(vgoffScaled));
                vgoffField.setBackground(Color.white);
                vgoffValue = vgoffScaled;
                break;

            case 23:
                if (rgiScale == 0.0)
                {
                    if (isAtMinimum(bar)) { rgiScale = -0.005; }
                    else if (isAtMaximum(bar)) { rgiScale = 0.005; }
                }
                double rgiScaled;
                if (rgiScale > 0.0)
                {
                    if (isAtMinimum(bar)) { rgiScale /= 2.0; }
                    else if (isAtMaximum(bar)) { rgiScale *= 2.0; }
                    rgiScaled = rgiScale * bar.getValue() / 100.0;
                } else
                {
                    if (isAtMinimum(bar)) { rgiScale *= 2.0; }
                    else if (isAtMaximum(bar)) { rgiScale /= 2.0; }
                    rgiScaled = rgiScale * 100.0 / bar.getValue();
                }
                rgiField.setText(formatValue(rgiScaled));
                rgiField.setBackground(Color.white);
                rgiValue = rgiScaled;
                break;

            case 24:
                if (vpQuiScale == 0.0)
                {
                    if (isAtMinimum(bar)) { vpQuiScale = -0.005; }
                    else if (isAtMaximum(bar)) { vpQuiScale = 0.005; }
                }
                double vpQuiScaled;
                if (vpQuiScale > 0.0)
                {
                    if (isAtMinimum(bar)) { vpQuiScale /= 2.0; }
                    else if (isAtMaximum(bar)) { vpQuiScale *= 2.0; }
                    vpQuiScaled = vpQuiScale * bar.getValue() / 100.0;
                } else
                {
                    if (isAtMinimum(bar)) { vpQuiScale *= 2.0; }
                    else if (isAtMaximum(bar)) { vpQuiScale /= 2.0; }
                    vpQuiScaled = vpQuiScale * 100.0 / bar.getValue();
                }
                vpQuiField.setText(formatValue(vpQuiScaled));
                vpQuiField.setBackground(Color.white);
                vpQuiValue = vpQuiScaled;
                // With pushPull set, Vp_MAX follows vpQuiValue at twice its size, so 300 gives
                // "600.0". The value is passed as text through setParameter and takes the same
                // name lookup as any other parameter.
                if (pushPull) {
                    setParameter("Vp_MAX", String.valueOf(2.0 * vpQuiValue));
                    // Both branches return, so this slot skips the shared return at the end of the
                    // method. The effect is the same.
                    return;
                } else {
                    return;
                }

            case 25:
                if (vgQuiScale == 0.0)
                {
                    if (isAtMinimum(bar)) { vgQuiScale = -0.005; }
                    else if (isAtMaximum(bar)) { vgQuiScale = 0.005; }
                }
                double vgQuiScaled;
                if (vgQuiScale > 0.0)
                {
                    if (isAtMinimum(bar)) { vgQuiScale /= 2.0; }
                    else if (isAtMaximum(bar)) { vgQuiScale *= 2.0; }
                    vgQuiScaled = vgQuiScale * bar.getValue() / 100.0;
                } else
                {
                    if (isAtMinimum(bar)) { vgQuiScale *= 2.0; }
                    else if (isAtMaximum(bar)) { vgQuiScale /= 2.0; }
                    vgQuiScaled = vgQuiScale * 100.0 / bar.getValue();
                }
                vgQuiField.setText(formatValue(vgQuiScaled));
                vgQuiField.setBackground(Color.white);
                vgQuiValue = vgQuiScaled;
                break;

            case 26:
                if (vgAcScale == 0.0)
                {
                    if (isAtMinimum(bar)) { vgAcScale = -0.005; }
                    else if (isAtMaximum(bar)) { vgAcScale = 0.005; }
                }
                double vgAcScaled;
                if (vgAcScale > 0.0)
                {
                    if (isAtMinimum(bar)) { vgAcScale /= 2.0; }
                    else if (isAtMaximum(bar)) { vgAcScale *= 2.0; }
                    vgAcScaled = vgAcScale * bar.getValue() / 100.0;
                } else
                {
                    if (isAtMinimum(bar)) { vgAcScale *= 2.0; }
                    else if (isAtMaximum(bar)) { vgAcScale /= 2.0; }
                    vgAcScaled = vgAcScale * 100.0 / bar.getValue();
                }
                vgAcField.setText(formatValue(vgAcScaled));
                vgAcField.setBackground(Color.white);
                vgAcValue = vgAcScaled;
                break;

            case 27:
                if (loadResistanceScale == 0.0)
                {
                    if (isAtMinimum(bar)) { loadResistanceScale = -0.005; }
                    else if (isAtMaximum(bar)) { loadResistanceScale = 0.005; }
                }
                double loadResistanceScaled;
                if (loadResistanceScale > 0.0)
                {
                    if (isAtMinimum(bar)) { loadResistanceScale /= 2.0; }
                    else if (isAtMaximum(bar)) { loadResistanceScale *= 2.0; }
                    loadResistanceScaled = loadResistanceScale * bar.getValue() / 100.0;
                } else
                {
                    if (isAtMinimum(bar)) { loadResistanceScale *= 2.0; }
                    else if (isAtMaximum(bar)) { loadResistanceScale /= 2.0; }
                    loadResistanceScaled = loadResistanceScale * 100.0 / bar.getValue();
                }
                loadResistanceField.setText(formatValue(loadResistanceScaled));
                loadResistanceField.setBackground(Color.white);
                loadResistance = loadResistanceScaled;
                break;

            case 28:
                if (pMaxScale == 0.0)
                {
                    if (isAtMinimum(bar)) { pMaxScale = -0.005; }
                    else if (isAtMaximum(bar)) { pMaxScale = 0.005; }
                }
                double pMaxScaled;
                if (pMaxScale > 0.0)
                {
                    if (isAtMinimum(bar)) { pMaxScale /= 2.0; }
                    else if (isAtMaximum(bar)) { pMaxScale *= 2.0; }
                    pMaxScaled = pMaxScale * bar.getValue() / 100.0;
                } else
                {
                    if (isAtMinimum(bar)) { pMaxScale *= 2.0; }
                    else if (isAtMaximum(bar)) { pMaxScale /= 2.0; }
                    pMaxScaled = pMaxScale * 100.0 / bar.getValue();
                }
                pMaxField.setText(formatValue(pMaxScaled));
                pMaxField.setBackground(Color.white);
                pMaxValue = pMaxScaled;
                break;

            case 29:
                if (exScale == 0.0)
                {
                    if (isAtMinimum(bar)) { exScale = -0.005; }
                    else if (isAtMaximum(bar)) { exScale = 0.005; }
                }
                double exScaled;
                if (exScale > 0.0)
                {
                    if (isAtMinimum(bar)) { exScale /= 2.0; }
                    else if (isAtMaximum(bar)) { exScale *= 2.0; }
                    exScaled = exScale * bar.getValue() / 100.0;
                } else
                {
                    if (isAtMinimum(bar)) { exScale *= 2.0; }
                    else if (isAtMaximum(bar)) { exScale /= 2.0; }
                    exScaled = exScale * 100.0 / bar.getValue();
                }
                exField.setText(formatValue(exScaled));
                exField.setBackground(Color.white);
                exValue = exScaled;
                break;

            case 30:
                if (vctScale == 0.0)
                {
                    if (isAtMinimum(bar)) { vctScale = -0.005; }
                    else if (isAtMaximum(bar)) { vctScale = 0.005; }
                }
                double vctScaled;
                if (vctScale > 0.0)
                {
                    if (isAtMinimum(bar)) { vctScale /= 2.0; }
                    else if (isAtMaximum(bar)) { vctScale *= 2.0; }
                    vctScaled = vctScale * bar.getValue() / 100.0;
                } else
                {
                    if (isAtMinimum(bar)) { vctScale *= 2.0; }
                    else if (isAtMaximum(bar)) { vctScale /= 2.0; }
                    vctScaled = vctScale * 100.0 / bar.getValue();
                }
                vctField.setText(formatValue(vctScaled));
                vctField.setBackground(Color.white);
                vctValue = vctScaled;
                break;

            case 31:
                if (kvbScale == 0.0)
                {
                    if (isAtMinimum(bar)) { kvbScale = -0.005; }
                    else if (isAtMaximum(bar)) { kvbScale = 0.005; }
                }
                double kvbScaled;
                if (kvbScale > 0.0)
                {
                    if (isAtMinimum(bar)) { kvbScale /= 2.0; }
                    else if (isAtMaximum(bar)) { kvbScale *= 2.0; }
                    kvbScaled = kvbScale * bar.getValue() / 100.0;
                } else
                {
                    if (isAtMinimum(bar)) { kvbScale *= 2.0; }
                    else if (isAtMaximum(bar)) { kvbScale /= 2.0; }
                    kvbScaled = kvbScale * 100.0 / bar.getValue();
                }
                kvbField.setText(formatValue(kvbScaled));
                kvbField.setBackground(Color.white);
                kvbValue = kvbScaled;
                break;

            case 32:
                if (kpScale == 0.0)
                {
                    if (isAtMinimum(bar)) { kpScale = -0.005; }
                    else if (isAtMaximum(bar)) { kpScale = 0.005; }
                }
                double kpScaled;
                if (kpScale > 0.0)
                {
                    if (isAtMinimum(bar)) { kpScale /= 2.0; }
                    else if (isAtMaximum(bar)) { kpScale *= 2.0; }
                    kpScaled = kpScale * bar.getValue() / 100.0;
                } else
                {
                    if (isAtMinimum(bar)) { kpScale *= 2.0; }
                    else if (isAtMaximum(bar)) { kpScale /= 2.0; }
                    kpScaled = kpScale * 100.0 / bar.getValue();
                }
                kpField.setText(formatValue(kpScaled));
                kpField.setBackground(Color.white);
                kpValue = kpScaled;
                break;

            case 33:
                if (kg1Scale == 0.0)
                {
                    if (isAtMinimum(bar)) { kg1Scale = -0.005; }
                    else if (isAtMaximum(bar)) { kg1Scale = 0.005; }
                }
                double kg1Scaled;
                if (kg1Scale > 0.0)
                {
                    if (isAtMinimum(bar)) { kg1Scale /= 2.0; }
                    else if (isAtMaximum(bar)) { kg1Scale *= 2.0; }
                    kg1Scaled = kg1Scale * bar.getValue() / 100.0;
                } else
                {
                    if (isAtMinimum(bar)) { kg1Scale *= 2.0; }
                    else if (isAtMaximum(bar)) { kg1Scale /= 2.0; }
                    kg1Scaled = kg1Scale * 100.0 / bar.getValue();
                }
                kg1Field.setText(formatValue(kg1Scaled));
                kg1Field.setBackground(Color.white);
                kg1Value = kg1Scaled;
                break;

            case 34:
                if (muFactorScale == 0.0)
                {
                    if (isAtMinimum(bar)) { muFactorScale = -0.005; }
                    else if (isAtMaximum(bar)) { muFactorScale = 0.005; }
                }
                double muFactorScaled;
                if (muFactorScale > 0.0)
                {
                    if (isAtMinimum(bar)) { muFactorScale /= 2.0; }
                    else if (isAtMaximum(bar)) { muFactorScale *= 2.0; }
                    muFactorScaled = muFactorScale * bar.getValue() / 100.0;
                } else
                {
                    if (isAtMinimum(bar)) { muFactorScale *= 2.0; }
                    else if (isAtMaximum(bar)) { muFactorScale /= 2.0; }
                    muFactorScaled = muFactorScale * 100.0 / bar.getValue();
                }
                muField.setText(formatValue(muFactorScaled));
                muField.setBackground(Color.white);
                muFactor = muFactorScaled;
                break;

            // Slots outside 16 to 34 leave every field and value untouched.
            default:
                return;
        }
        return;
    }

    /**
     * Parses a number with an optional SPICE suffix. The given multiplier is used when no
     * suffix is found. errorVal is returned when the remaining text does not parse, and a message
     * is printed only if logErrors is set. spice must not be null, because it is lowercased before
     * any null check.
     */
    private static double parseSpiceDouble(String spice, double multiplier, double errorVal, boolean logErrors)
    {

        // Parsea un string SPICE (ej. "1.5K", "100M") a double con correccion de decimales
        spice = spice.toLowerCase();
        // Lets a comma act as the decimal point, so "1,5k" reads as 1.5k.
        spice = spice.replace(',', '.');
        String digits = spice;

        // Input of one character is parsed as it stands, keeping the given multiplier.
        if ((digits != null) && (digits.length() > 1))
        {
            // Because the input is lowercased, "meg" is the only way to write 1e6, and "100M"
            // takes the 0.001 multiplier, giving 0.1. The three-letter suffix is tested first so
            // that its final letter is not read as a one-letter scale.
            if (digits.endsWith("meg"))
            {
                multiplier = 1000000.0;
                // "meg" on its own leaves an empty string, which fails to parse and returns
                // errorVal.
                digits = digits.substring(0, digits.length() - 3);
            } else
            {
                int charCode;
                // A trailing unit letter is dropped with multiplier 1, overriding the given one. A
                // scale letter before it is handled next, so a value can carry both with the unit
                // last. The fall-through into default only breaks.
                switch (charCode = digits.charAt(digits.length() - 1))
                {
                    case 102:
                    case 97:
                    case 118:
                        multiplier = 1;
                        digits = digits.substring(0, digits.length() - 1);
                    default:
                        break;
                }

                int len = digits.length();
                // Rechecks the length so that a single remaining character is never stripped down
                // to an empty string.
                if (len > 1)
                {
                    int lastChar = digits.charAt(len - 1);
                    switch (lastChar)
                    {
                        case 112:
                            multiplier = 1e-12;
                            digits = digits.substring(0, len - 1);
                            break;
                        case 110:
                            multiplier = 1e-9;
                            digits = digits.substring(0, len - 1);
                            break;
                        case 117:
                            multiplier = 1e-6;
                            digits = digits.substring(0, len - 1);
                            break;
                        case 109:
                            multiplier = 0.001;
                            digits = digits.substring(0, len - 1);
                            break;
                        case 107:
                            multiplier = 1000.0;
                            digits = digits.substring(0, len - 1);
                            break;
                        case 103:
                            multiplier = 1e9;
                            digits = digits.substring(0, len - 1);
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        try
        {
            // Double.valueOf also reads exponent forms, so "1e3k" yields 1000 × 1000 = 1e6.
            return multiplier * Double.valueOf(digits);
        } catch (Exception e)
        {
            if (logErrors) { System.out.println("Error: \"" + digits + "\" is a bad value for type double"); }
        }
        return errorVal;
    }

    /**
     * Parses an int with an optional k suffix, which is case-insensitive after lowercasing.
     * Without the suffix, defaultVal is the multiplier, so "5K" gives 5000 and "5" gives 5 ×
     * defaultVal. There is no comma handling and no decimal part, so "1.5k" fails and returns
     * errorVal. Errors are always printed.
     */
    private static int parseSpiceInt(String spice, int defaultVal, int errorVal)
    {

        // Parsea un string SPICE a int soportando notacion de kilo (ej. "5K" -> 5000)
        spice = spice.toLowerCase();
        String digits = spice;
        int multiplier = defaultVal;
        // Only k is recognised. Any other suffix reaches Integer.valueOf and fails.
        if (digits.endsWith("k"))
        {
            digits = digits.substring(0, digits.length() - 1);
            multiplier = 1000;
        }
        try
        {
            return multiplier * Integer.valueOf(digits).intValue();
        } catch (Exception e)
        {
            System.out.println("Error: \"" + digits + "\" is a bad value for type int");
        }
        return errorVal;
    }

    /**
     * Routes a named parameter. A name found in parameterIndex with an Integer value goes to
     * applyParameter first, so a table entry named LOOK_FEEL or ETCH would win over the special
     * cases below.
     */
    private void setParameter(String name, String newValue)
    {

        // Busca el parametro por nombre en el hashtable y aplica el nuevo valor.
        // Tambien maneja parametros especiales como "ETCH" y "LOOK_FEEL".
        Object index;
        if ((index = parameterIndex.get(name)) != null && (index instanceof Integer))
        {
            applyParameter(((Integer) index).intValue(), newValue);
        } else if (name.equals("LOOK_FEEL"))
        {
            // Keeps the raw text in a static field shared by all instances.
            lookAndFeel = newValue;
        } else if (name.equals("ETCH"))
        {
            // ETCH ignores newValue; any value sets the static flag.
            etchedBorders = true;
        } else
        {
            // An unknown name is only reported and nothing is stored.
            System.out.println("-- Unrecognized SPICE parameter or plot parameter name: " + name);
        }
    }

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
                // Only the exact lowercase "true" sets showGrid. The Y options below accept any
                // case and any word starting with Y, such as "yes" or "y", while an empty value
                // gives false.
                showGrid = value.equals("true");
                return;

            case 16:
                setNfb(parseSpiceDouble(value, 1, nfbValue, true));
                return;
            case 17:
                setAsym(parseSpiceDouble(value, 1, asymValue, true));
                return;
            case 18:
                setIgex(parseSpiceDouble(value, 1, igexValue, true));
                return;
            case 19:
                setIgc(parseSpiceDouble(value, 1, igcValue, true));
                return;
            case 20:
                setIgb(parseSpiceDouble(value, 1, igbValue, true));
                return;
            case 21:
                setIga(parseSpiceDouble(value, 1, igaValue, true));
                return;
            case 22:
                setVgoff(parseSpiceDouble(value, 1, vgoffValue, true));
                return;
            case 23:
                setRgi(parseSpiceDouble(value, 1, rgiValue, true));
                return;
            case 24:
                setVpQui(parseSpiceDouble(value, 1, vpQuiValue, true));
                return;
            case 25:
                setVgQui(parseSpiceDouble(value, 1, vgQuiValue, true));
                return;
            case 26:
                setVgAc(parseSpiceDouble(value, 1, vgAcValue, true));
                return;
            case 27:
                setLoadResistance(parseSpiceDouble(value, 1, loadResistance, true));
                return;
            case 28:
                setPMax(parseSpiceDouble(value, 1, pMaxValue, true));
                return;
            case 29:
                setExponent(parseSpiceDouble(value, 1, exValue, true));
                return;
            case 30:
                setVct(parseSpiceDouble(value, 1, vctValue, true));
                return;
            case 31:
                setKvb(parseSpiceDouble(value, 1, kvbValue, true));
                return;
            case 32:
                setKp(parseSpiceDouble(value, 1, kpValue, true));
                return;
            case 33:
                setKg1(parseSpiceDouble(value, 1, kg1Value, true));
                return;
            case 34:
                setMuFactor(parseSpiceDouble(value, 1, muFactor, true));
                return;
            case 35:
                setShowResults(value.toUpperCase().startsWith("Y"));
                return;
            case 36:
                setHarmonicPlot(value.toUpperCase().startsWith("Y"));
                return;
            case 37:
                setXYProjections(value.toUpperCase().startsWith("Y"));
                return;
            case 38:
                setAdvancedMode(value.toUpperCase().startsWith("Y"));
                return;
            case 39:
                setInputSnapped(value.toUpperCase().startsWith("Y"));
                return;
            case 40:
                setLoadAndFit(value.toUpperCase().startsWith("Y"));
                return;
            case 41:
                boolean dissipPlotSelected = value.toUpperCase().startsWith("Y");
                // The check box and the field are set together so the box shows the loaded state.
                // The static box must already exist, or this throws.
                dissipPlotCheckBox.setSelected(dissipPlotSelected);
                dissipPlot = dissipPlotSelected;
                return;
            case 42:
                setDissipationEnabled(value.toUpperCase().startsWith("Y"));
                return;
            case 43:
                setShowIg1(value.toUpperCase().startsWith("Y"));
                return;
            case 44:
                boolean gridLevel2Selected = value.toUpperCase().startsWith("Y");
                gridLevel2CheckBox.setSelected(gridLevel2Selected);
                gridLevel2 = gridLevel2Selected;
                return;
            case 45:
                setPushPull(value.toUpperCase().startsWith("Y"));
                return;
            case 46:
                setAsymPP(value.toUpperCase().startsWith("Y"));
                return;
            case 47:
                setShowIp(value.toUpperCase().startsWith("Y"));
                return;
            case 48:
                boolean dhtSelected = value.toUpperCase().startsWith("Y");
                dhtCheckBox.setSelected(dhtSelected);
                isDHT = dhtSelected;
                return;
            case 49:
                boolean nfbSelected = value.toUpperCase().startsWith("Y");
                nfbCheckBox.setSelected(nfbSelected);
                addLocalNfb = nfbSelected;
                return;
            case 50:
                setRfil(parseSpiceDouble(value, 1, rfilValue, true));
                return;
            case 51:
                // Capacitances are stored in farads, but the fallback is passed scaled by 1e-12 to
                // match the unit argument. For example, 1.9e-12 becomes a fallback of 1.9.
                setCathodePlateCapacitance(parseSpiceDouble(value, 1e-12, cathodePlateCapacitance / 1e-12, true));
                return;
            case 52:
                setGridPlateCapacitance(parseSpiceDouble(value, 1e-12, cgpValue / 1e-12, true));
                return;
            case 53:
                setCathodeGridCapacitance(parseSpiceDouble(value, 1e-12, cathodeGridCapacitance / 1e-12, true));
                return;
            case 54:
                // Same scaling with 1e-3: a stored 0.2 becomes a fallback of 200. actionPerformed
                // shows it the same way with ipMaxValue * 1000.
                setPlateCurrentMax(parseSpiceDouble(value, 1e-3, ipMaxValue / 1e-3, true));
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
        JCheckBox checkBox = new JCheckBox(label, selected);
        checkBox.addItemListener(this);
        // Shifted right by 4 pixels. The height is fontSize plus 6, which is 20 pixels at the
        // default 14.
        checkBox.setBounds(x + 4, y, width, fontSize + 6);
        checkBox.setBackground(panelColor);
        checkBox.setFont(labelFont);
        if (toolTip != null) {
            checkBox.setToolTipText("<html>" + toolTip + "</html>");
        }
        return checkBox;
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
        final String htmlToolTip = "<html>" + toolTip + "<br>"
                                + "<br><b>To alter its color:</b>"
                                + "<br>Rotate mouse wheel to cycle the default color bank, or"
                                + "<p>do right-mouse-click to pop up a palette to select"
                                + "<br> a custom color."
                                + "<p>Color selection is disabled when the check box on the right is OFF.</html>";

        button.setBounds(x + 4, y, width + 4, fontSize + 6);
        if (htmlToolTip != null) {
            button.setToolTipText(htmlToolTip);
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
        // The dialog is modal: setVisible returns once Yes or No has closed it.
        dialog.setVisible(true);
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
                                    // It then holds three values, and ipMaxValue is shown times 1000,
                                    // so an ipMaxValue of 0.2 reads back as "200".
                                    inputField.setText(
                                            formatValue(vpMaxValue)
                                            + " " + formatValue(ipMaxValue * 1000)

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
            if (source == modelButton) {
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
                textAreaFrame.setLocation((modelWindowX = modelWindowX + 20) % 800,
                                          (modelWindowY = modelWindowY + 20) % 600);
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
                    button.addActionListener(new HelpAction(paintKIT1));
                    button = paintKIT1.addButton(panel, "About", p, "About this tool", 30);
                    button.addActionListener(new AboutAction(paintKIT1));
                    button = paintKIT1.addButton(panel, "Paste BG Image, import Model text", p,
                                                 "<html>if the OS Clipboard holds image, paste the image as backgound image mage, otherwise<br>if the OS Clipboard holds text, try to import it as SPICE Model text.</html>", 30);
                    button.addActionListener(new PasteAction(paintKIT1));
                    p.setLocation(10, p.getY() + 30 + 30);

                    paintKIT1.addLabel(panel, "Bacground Image Colors:", p);
                    p.setLocation(10, p.getY() + 30);
                    paintKIT1.addLabel(panel, "    brightness:", p);
                    button = paintKIT1.addButton(panel, "Less", p, null, 30);
                    button.addActionListener(new DarkenAction(paintKIT1));
                    button = paintKIT1.addButton(panel, "More", p, null, 30);
                    button.addActionListener(new BrightenAction(paintKIT1));
                    p.setLocation(10, p.getY() + 30);
                    paintKIT1.addLabel(panel, "    contrast:  ", p);
                    button = paintKIT1.addButton(panel, "Less", p, null, 30);
                    button.addActionListener(new ContrastDecreaseAction(paintKIT1));
                    button = paintKIT1.addButton(panel, "More", p, null, 30);
                    button.addActionListener(new ContrastIncreaseAction(paintKIT1));
                    p.setLocation(10, p.getY() + 30);
                    paintKIT1.addLabel(panel, " ", p);
                    button = paintKIT1.addButton(panel, "Invert Colors", p, null, 30);
                    button.addActionListener(new InvertAction(paintKIT1));
                    button = paintKIT1.addButton(panel, "Revert", p, null, 30);
                    button.addActionListener(new ResetColorsAction(paintKIT1));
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
                    button.addActionListener(new ShearLeftAction(paintKIT1));
                    button = paintKIT1.addButton(panel, "Right", p, null, 30);
                    button.addActionListener(new ShearRightAction(paintKIT1));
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

	/** Reads the image settings and the PARAMS: section of a SPICE model text. */
	public final void parseSpiceModel(String model) {
		String resultText = "";
		String pendingText = "";
		boolean paramsFound = false;
		int idx;
		StringTokenizer tokenizer = new StringTokenizer(model, "\n");

		while (tokenizer.hasMoreTokens()){
			String line = tokenizer.nextToken().trim();
			idx = line.indexOf("image file:");
			if (idx >= 0) {
				// 11 is the length of "image file:".
				String image = line.substring(idx + 11).trim();
				if (!image.equals("")) {
					idx = image.indexOf('.');
					// The settings after the name are read only when the name has a '.' past its
					// first character and a ';' after position 0. idx is reused as the ';'
					// position. For "a.png;10;20;1.5" this gives imageFileName "a.png", imageX 10,
					// imageY 20 and scale 1.5.
					if ((idx > 0) && ((idx = image.indexOf(';')) > 0)) {
						imageFileName = image.substring(0, idx);


						// Values are positional: imageX, imageY, scale, rotation,
						// brightnessOffset, contrastFactor, shearFactor, then inverted as 1 for true.
						// Missing trailing values keep the current settings. A non-numeric value
						// throws NumberFormatException out of this method.
						String[] parts = image.substring(idx + 1).split(";");
						idx = 0;
						if (idx < parts.length) {
							imageX = Integer.parseInt(parts[idx++]);
						}

						if (idx < parts.length) {
							imageY = Integer.parseInt(parts[idx++]);
						}

						if (idx < parts.length) {
							scale = Double.parseDouble(parts[idx++]);
						}

						if (idx < parts.length) {
							rotation = Double.parseDouble(parts[idx++]);
						}

						if (idx < parts.length) {
							brightnessOffset = Integer.parseInt(parts[idx++]);
						}

						if (idx < parts.length) {
							contrastFactor = Double.parseDouble(parts[idx++]);
						}

						if (idx < parts.length) {
							shearFactor = Double.parseDouble(parts[idx++]);
						}

						if (idx < parts.length) {
							inverted = Integer.parseInt(parts[idx]) == 1;
						}
					} else {
						imageFileName = image;
					}

					baseName = baseName(imageFileName);
				}

				// Runs even when no file name follows the label, using whatever imageFileName was
				// set before.
				loadSourceImage();

			} else if ((idx = line.toUpperCase().indexOf("PARAMS:")) >= 0) {
				paramsFound = true;
				String text = line.substring(idx + 7);
				if ((idx = text.indexOf(";")) >= 0) {
					resultText = resultText + text.substring(0, idx);
					text = text.substring(idx + 1);
					if (text.indexOf("=") >= 0) {
						pendingText = pendingText + text;
					}
				} else {
					resultText = resultText + text;
				}
			} else if (line.toUpperCase().indexOf(".SUBCKT ") == 0) {
				paramsFound = true;
			} else if (paramsFound && line.indexOf("=") >= 0) {
				boolean continuation = line.startsWith("+ ");
				if (line.startsWith("* ")) {
					pendingText = pendingText + line.substring(1);
				} else if (continuation) {
					if ((idx = line.indexOf(";")) >= 0) {
						resultText = resultText + line.substring(1, idx);
						line = line.substring(idx + 1);
						if (line.indexOf("=") < 0) {
							continue;
						}

						pendingText = pendingText + line;
					} else {
						resultText = resultText + line.substring(1);
					}
				} else {
					// the parameter section ends at the first line that is not a continuation
					break;
				}
			}
		}

		if (!paramsFound) {
            String errorMsg = "Error " + "Can not find the PARAMS: section in this SPICE model text!!!!";
			errorLog = errorLog + "\n" + errorMsg;
			System.out.println(errorMsg);
			return;
		}

		// pendingText is placed ahead of the section's own parameters.
		model = pendingText + "\n" + resultText;

		// Removes spaces around '=' one at a time, so "a  =  1" ends as "a=1".
		while ((idx = model.indexOf(" =")) >= 0) {
			model = model.substring(0, idx) + "=" + model.substring(idx + 2);
		}

		while ((idx = model.indexOf("= ")) >= 0) {
			model = model.substring(0, idx) + "=" + model.substring(idx + 2);
		}


		// Each pass needs a new tokenizer because a StringTokenizer cannot be rewound. An empty
		// model stops before the dialog is touched. The dialog controls are rebuilt before each
		// pass.
		for (int pass = 0; pass < 2; pass++) {
			StringTokenizer modelTokens = new StringTokenizer(model, delimiters);
			if (!modelTokens.hasMoreTokens()) {
				break;
			}

			updateNfbDialog(null);

			applyParameterPairs(modelTokens, model);
		}

	}

	public void keyTyped(KeyEvent e) {
	}

	public void keyPressed(KeyEvent e) {
		int keyCode = e.getKeyCode();
		// Ctrl is tested before Shift, so Ctrl+Shift+L acts as Ctrl+L. Ctrl+L/R turn by a quarter
		// turn in radians; plain L/R turn by 0.002 rad.
		if ((e.getModifiers() & KeyEvent.CTRL_MASK) != 0) {
			switch (keyCode) {
			case KeyEvent.VK_C:
				System.out.println("-- CTRL-C: ");
				break;
			case KeyEvent.VK_L:
				rotation -= Math.toRadians(90.0);
				repaint();
				break;
			case KeyEvent.VK_R:
				rotation += Math.toRadians(90.0);
				repaint();
				break;
			case KeyEvent.VK_V:
				System.out.println("-- CTRL-V");
				pasteFromClipboard();
				repaint();
				break;
			}
		} else if ((e.getModifiers() & KeyEvent.SHIFT_MASK) != 0) {
			if (keyCode == KeyEvent.VK_L) {
				shearFactor += 0.005;
				// The pixel step is 0.0005 × defaultHeight, 0.42 at the default 840, and the sum
				// is truncated to int.
				imageX = (int) (imageX + 0.0005 * PaintKIT.defaultHeight);
				repaint();
			} else if (keyCode == KeyEvent.VK_R) {
				shearFactor -= 0.005;
				imageX = (int) (imageX - 0.0005 * PaintKIT.defaultHeight);
				repaint();
			}
		} else {
			switch (keyCode) {
			case KeyEvent.VK_L:
				rotation -= 0.002;
				repaint();
				break;
			case KeyEvent.VK_R:
				rotation += 0.002;
				repaint();
				break;
			case KeyEvent.VK_S: {
				// S and W act only while a Graphics2D is cached; componentResized clears it.
				// Narrowing stops at a width of 1.
				Graphics g;
				if ((g = graphics) == null || !(g instanceof Graphics2D)) {
					break;
				}

				Graphics2D g2 = (Graphics2D) g;
				BasicStroke s = (BasicStroke) g2.getStroke();
				g2.setStroke(new BasicStroke(Math.max(1.0f, s.getLineWidth() - 1.0f)));
				repaint();
				break;
			}
			case KeyEvent.VK_W: {
				Graphics g;
				if ((g = graphics) == null || !(g instanceof Graphics2D)) {
					break;
				}

				Graphics2D g2 = (Graphics2D) g;
				BasicStroke s = (BasicStroke) g2.getStroke();
				g2.setStroke(new BasicStroke(s.getLineWidth() + 1.0f));
				repaint();
				break;
			}
			case KeyEvent.VK_SLASH:
			case KeyEvent.VK_H:
				showHelp();
				break;
			}
		}
	}

	public void keyReleased(KeyEvent e) {
	}

	public final void pasteFromClipboard() {
		// The system clipboard is fetched once and shared by all instances.
		if (clipboard == null) {
			clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		}

		try {
			Transferable transferable;
			if ((transferable = clipboard.getContents(clipboard)) != null) {
				if (transferable.isDataFlavorSupported(DataFlavor.imageFlavor)) {
					// image and originalImage refer to the same pasted image. Every view transform
					// is reset so the old placement does not carry over.
					originalImage = image = (BufferedImage) clipboard.getData(DataFlavor.imageFlavor);

					inverted = false;
					contrastFactor = 1.0;
					scale = 1.0;
					imageX = imageY = 0;
					brightnessOffset = 0;
					shearFactor = 0;
					rotation = 0;
				} else if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor) || transferable.isDataFlavorSupported(DataFlavor.plainTextFlavor)) {
					// Either text flavour is accepted, but the text is always read as
					// stringFlavor.
					String data = (String) clipboard.getData(DataFlavor.stringFlavor);
					parseSpiceModel(data);
				}
			}
		} catch (UnsupportedFlavorException ufe) {
			// On a flavour or I/O failure the clipboard is read again as plain text; any further
			// failure is ignored.
			try {
				Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

				String clipboardText = (String) clipboard.getData(DataFlavor.stringFlavor);
				System.out.println("Asquiring parameters from from clipboard text " + clipboardText);
				parseSpiceModel(clipboardText);
			} catch (Exception e) {
			}
		} catch (IOException ioe) {
			try {
				Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

				String clipboardText = (String) clipboard.getData(DataFlavor.stringFlavor);
				System.out.println("Asquiring parameters from from clipboard text " + clipboardText);
				parseSpiceModel(clipboardText);
			} catch (Exception e) {
			}
		}
	}

	public void windowClosing(WindowEvent e) {
		// Windows whose title starts with "SPICE Model" are only closed; any other window asks
		// before exiting.
		if (((Frame) e.getSource()).getTitle().startsWith("SPICE Model")) {
			e.getWindow().setVisible(false);
			e.getWindow().dispose();
		} else {
			showExitDialog();
		}
	}

	public void componentResized(ComponentEvent event) {
		// Drops the cached context, which belongs to the old size.
		graphics = null;
	}

	public void componentMoved(ComponentEvent event) {
	}

	public void componentShown(ComponentEvent event) {
	}

	public void componentHidden(ComponentEvent event) {
	}

	public void windowClosed(WindowEvent event) {
	}

	public void windowOpened(WindowEvent event) {
	}

	public void windowIconified(WindowEvent event) {
	}

	public void windowDeiconified(WindowEvent event) {
	}

	public void windowActivated(WindowEvent event) {
	}

	public void windowDeactivated(WindowEvent event) {
	}

	private void updateNfbDialog(JCheckBox checkBox2) {
		boolean showDialog = checkBox2 == nfbCheckBox;
		PaintKIT applet = this;
		// The dialog is made once, on first use, just right of the frame, so frame must be set by
		// then.
		if (localNfbDialog == null) {
			localNfbDialog = new JDialog(applet.frame, "Apply Local NFB");
			nfbPanel = new Panel(new java.awt.BorderLayout(0, 10));
			nfbPanel.setBackground(PaintKIT.panelColor);
			nfbPanel.setLayout(null);
			localNfbDialog.add(nfbPanel);
			localNfbDialog.setSize(430, 91);
			localNfbDialog.setLocation(frame.getX() + frame.getWidth(), frame.getY());
		}

		applet.buildNfbControls();

		// The dialog is shown only when nfbCheckBox triggered the call while addLocalNfb is on. It is
		// hidden whenever addLocalNfb is off.
		if (addLocalNfb) {
			buildNfbControls();
			if (showDialog) {
				localNfbDialog.setVisible(true);
				localNfbDialog.show();
			}
		} else {
			localNfbDialog.hide();
		}
	}

	@Override
	public void itemStateChanged(ItemEvent event) {
		Object source;
		if (!((source = event.getSource()) instanceof JCheckBox)) {
			return;
		}

		JCheckBox checkBox = (JCheckBox) source;
		PaintKIT applet = this;
		// This runs before the toggle below flips pushPull, so it sees the old value. Turning the
		// box off doubles the plot height. Turning it on halves the height and sets Vp_MAX to
		// twice vpQuiValue, 600 at the default 300. Integer halving loses a pixel on odd heights:
		// 401 becomes 200, then 400.
		if (advancedMode && checkBox == pushPullCheckBox) {
			if (pushPull) {
				applet.setPlotSize(applet.xSize, applet.ySize * 2);
				pending = false;
			} else {
				applet.setPlotSize(applet.xSize, applet.ySize / 2);
				applet.setParameter("Vp_MAX", "" + applet.vpQuiValue * 2.0);
				pending = true;
			}
		}

		if (checkBox == dhtCheckBox) {
			// The totals are doubles, so averages over zero counts give NaN or Infinity, not an
			// exception.
			System.out.println("-- trace() average time: " + traceTimeTotal / traceCount + " count: " + traceCount);
			System.out.println("-- drawModelResult() average time: " + curvesTimeTotal / paintCount + " axes: " + axesTimeTotal / paintCount);
		}

		applet = this;
		JCheckBox checkbox2 = checkBox;
	{
			// Each box flips one flag and recolours its button. The colour is the plot colour at
			// the button's colour index when that index is 0 or more, otherwise the colour stored
			// in paramTable under the button, and gray while the flag is off. Several boxes share
			// a button, so the box toggled last decides its colour.
			if (checkbox2 == nfbCheckBox) {
				applet.addLocalNfb = !applet.addLocalNfb;
				PaintKIT.plateCurrentButton.setForeground(applet.addLocalNfb ? PaintKIT.plateCurrentColorIndex >= 0 ? plotColors[PaintKIT.plateCurrentColorIndex] : (Color) applet.paramTable.get(PaintKIT.plateCurrentButton) : Color.GRAY);
			} else if (checkbox2 == dhtCheckBox) {
				applet.isDHT = !applet.isDHT;
				PaintKIT.plateCurrentButton.setForeground(applet.isDHT ? PaintKIT.plateCurrentColorIndex >= 0 ? plotColors[PaintKIT.plateCurrentColorIndex] : (Color) applet.paramTable.get(PaintKIT.plateCurrentButton) : Color.GRAY);
			} else if (checkbox2 == showIpCheckBox) {
				applet.showIp = !applet.showIp;
				PaintKIT.plateCurrentButton.setForeground(applet.showIp ? PaintKIT.plateCurrentColorIndex >= 0 ? plotColors[PaintKIT.plateCurrentColorIndex] : (Color) applet.paramTable.get(PaintKIT.plateCurrentButton) : Color.GRAY);
			} else if (checkbox2 == asymCheckBox) {
				applet.asymEnabled = !applet.asymEnabled;
				PaintKIT.pushPullButton.setForeground(applet.asymEnabled ? PaintKIT.pushPullColorIndex >= 0 ? plotColors[PaintKIT.pushPullColorIndex] : (Color) applet.paramTable.get(PaintKIT.pushPullButton) : Color.GRAY);
			} else if (checkbox2 == pushPullCheckBox) {
				applet.pushPull = !applet.pushPull;
				PaintKIT.pushPullButton.setForeground(applet.pushPull ? PaintKIT.pushPullColorIndex >= 0 ? plotColors[PaintKIT.pushPullColorIndex] : (Color) applet.paramTable.get(PaintKIT.pushPullButton) : Color.GRAY);
			} else if (checkbox2 == gridLevel2CheckBox) {
				applet.gridLevel2 = !applet.gridLevel2;
				PaintKIT.gridCurrentButton.setForeground(applet.gridLevel2 ? PaintKIT.gridCurrentColorIndex >= 0 ? plotColors[PaintKIT.gridCurrentColorIndex] : (Color) applet.paramTable.get(PaintKIT.gridCurrentButton) : Color.GRAY);
			} else if (checkbox2 == gridCurrentCheckBox) {
				applet.showIg1 = !applet.showIg1;
				PaintKIT.gridCurrentButton.setForeground(applet.showIg1 ? PaintKIT.gridCurrentColorIndex >= 0 ? plotColors[PaintKIT.gridCurrentColorIndex] : (Color) applet.paramTable.get(PaintKIT.gridCurrentButton) : Color.GRAY);
			} else if (checkbox2 == dissipationCheckBox) {
				applet.dissipationEnabled = !applet.dissipationEnabled;
				PaintKIT.dissipationButton.setForeground(applet.dissipationEnabled ? PaintKIT.dissipationColorIndex >= 0 ? plotColors[PaintKIT.dissipationColorIndex] : (Color) applet.paramTable.get(PaintKIT.dissipationButton) : Color.GRAY);
			} else if (checkbox2 == dissipPlotCheckBox) {
				applet.dissipPlot = !applet.dissipPlot;
				PaintKIT.loadLineButton.setForeground(applet.dissipPlot ? PaintKIT.loadLineColorIndex >= 0 ? plotColors[PaintKIT.loadLineColorIndex] : (Color) applet.paramTable.get(PaintKIT.loadLineButton) : Color.GRAY);
			} else if (checkbox2 == loadAndFitCheckBox) {
				applet.loadAndFit = !applet.loadAndFit;
				PaintKIT.loadLineButton.setForeground(applet.loadAndFit ? PaintKIT.loadLineColorIndex >= 0 ? plotColors[PaintKIT.loadLineColorIndex] : (Color) applet.paramTable.get(PaintKIT.loadLineButton) : Color.GRAY);
			} else if (checkbox2 == inputSnappedCheckBox) {
				applet.inputSnapped = !applet.inputSnapped;
				PaintKIT.loadLineButton.setForeground(applet.inputSnapped ? PaintKIT.loadLineColorIndex >= 0 ? plotColors[PaintKIT.loadLineColorIndex] : (Color) applet.paramTable.get(PaintKIT.loadLineButton) : Color.GRAY);
			} else if (checkbox2 == loadLineCheckBox) {
				applet.advancedMode = !applet.advancedMode;
				PaintKIT.loadLineButton.setForeground(applet.advancedMode ? PaintKIT.loadLineColorIndex >= 0 ? plotColors[PaintKIT.loadLineColorIndex] : (Color) applet.paramTable.get(PaintKIT.loadLineButton) : Color.GRAY);
			} else if (checkbox2 == xyProjCheckBox) {
				applet.xyProjections = !applet.xyProjections;
				PaintKIT.xyProjButton.setForeground(applet.xyProjections ? PaintKIT.xyProjColorIndex >= 0 ? plotColors[PaintKIT.xyProjColorIndex] : (Color) applet.paramTable.get(PaintKIT.xyProjButton) : Color.GRAY);
			} else if (checkbox2 == hPlotCheckBox) {
				applet.harmonicPlot = !applet.harmonicPlot;
				PaintKIT.hPlotButton.setForeground(applet.harmonicPlot ? PaintKIT.hPlotColorIndex >= 0 ? plotColors[PaintKIT.hPlotColorIndex] : (Color) applet.paramTable.get(PaintKIT.hPlotButton) : Color.GRAY);
			} else if (checkbox2 == resultsCheckBox) {
				applet.showResults = !applet.showResults;
				PaintKIT.resultsButton.setForeground(applet.showResults ? PaintKIT.resultsColorIndex >= 0 ? plotColors[PaintKIT.resultsColorIndex] : (Color) applet.paramTable.get(PaintKIT.resultsButton) : Color.GRAY);
			}
		}

		// Rows, fields and the dialog are rebuilt after every toggle so they match the new flags.
		// Passing the box lets updateNfbDialog show the dialog only for nfbCheckBox.
		buildParameterRows();
		buildFields();
		updateNfbDialog(checkBox);
		repaint();
		validate();
	}

	public static void log(String text) {
		System.out.println(text);
	}

	private String getFileName() {
		return imageFileName != null ? imageFileName : "";
	}

	private static String normalizeDecimal(String value) {
		// Accepts a decimal comma as well as a point.
		return value.replace(',', '.');
	}

	private static String getAppVersion() {
		return "paint_kit.jar " + appVersion;
	}

	private static String getTimestamp() {
		return new SimpleDateFormat("MM/dd/yyyy HH:mm").format(new Date());
	}

	private String getModelName() {
		String name = "TEST";
		int idx;
		// Upper-cases the name and cuts it at the first '.' past position 0. It then strips
		// folders and maps '-' and '.' to '_': "dir/a-b.png" gives "A_B", and "./x.png" gives
		// "X_PNG".
		if ((name = imageFileName != null ? imageFileName.toUpperCase() : name).indexOf('.') > 0) {
			name = name.substring(0, name.indexOf('.'));
		}

		if ((idx = name.lastIndexOf(File.separatorChar)) >= 0) {
			name = name.substring(idx + 1);
		}

		if ((idx = name.lastIndexOf('/')) >= 0) {
			name = name.substring(idx + 1);
		}

		name = name.replace('-', '_');
		name = name.replace('.', '_');
		return name;
	}

	private String getWidthText() {
		return formatValue(frame.getSize().getWidth());
	}

	private String getHeightText() {
		return formatValue(frame.getSize().getHeight());
	}

	private static String showGridText() {
		return "" + showGrid;
	}

	private static String formatValue(double value) {
		double abs = Math.abs(value);
		// Zero prints "0". Magnitudes above 999999 or at most 0.0009 use scientificFormat. Values
		// in between get a format with more decimals the smaller they are: 12.5 uses
		// twoDecimalFormat and 0.5 uses fourDecimalFormat.
		return value == 0.0 ? "0" : (abs > 999999.0 ? scientificFormat.format(value) : (abs > 9.0 ? twoDecimalFormat.format(value) : (abs > 0.9 ? threeDecimalFormat.format(value) : (abs > 0.09 ? fourDecimalFormat.format(value) : (abs > 0.009 ? fiveDecimalFormat.format(value) : (abs > 0.0009 ? sixDecimalFormat.format(value) : scientificFormat.format(value)))))));
	}

	/**
	 * With xSize 600 and vpMaxValue 600, a value of 300 maps to plotLeft + 300.
	 */
	private int toPixelX(double value) {
		return (int) (plotLeft + value * xSize / vpMaxValue);
	}

	/**
	 * Screen y grows downward, so 0 maps to plotBottom and ipMaxValue maps to plotBottom - ySize,
	 * which is plotTop after setPlotSize.
	 */
	private int toPixelY(double value) {
		return (int) (plotBottom - value * ySize / ipMaxValue);
	}

	/**
	 * Inverse of toPixelX. Pixels are truncated, so a round trip may not return the same value.
	 */
	private double toValueX(int pixel) {
		pixel -= plotLeft;
		return vpMaxValue * pixel / xSize;
	}

	private double toValueY(int pixel) {
		int offset = plotBottom - pixel;
		return ipMaxValue * offset / ySize;
	}

	private static double powerScale(double value, double exponent) {
		// Negative inputs give 0, which avoids NaN from a fractional power. 4 with exponent 0.5
		// gives 4.
		return value >= 0.0 ? 2.0 * Math.pow(value, exponent) : 0.0;
	}

	private void setPlotSize(int width, int height) {
		xSize = width;
		ySize = height;
		// plotRight holds the right edge and plotBottom the lower edge. Call this again after
		// plotLeft or plotTop change.
		plotRight = plotLeft + xSize;
		plotBottom = plotTop + ySize;
	}

	private static boolean isModelListEmpty() {
		// Only null counts as empty; an empty array does not.
		return arguments == null;
	}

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
            if (gotImage == null)
                return null;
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
            if (lookAndFeel != null) {
                if (lookAndFeel.equals("SYS"))
                    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                else if (lookAndFeel.equals("CROSS"))
                    UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
            }
        } catch (Exception exc) {
        }
        // Builds twelve lightened preset colours, one for each preset index 0 to 11.
        alternatePlotColors = new Color[plotColors.length];
        for (int k = 0; k < plotColors.length; k++)
            alternatePlotColors[k] = lightPresetColor(k, gridButton);
        // Each plot element starts on a different preset index, 0 to 8, so no two lines share a
        // colour at start.
        plateCurrentColorIndex = 0;
        a2ColorIndex = 1;
        pushPullColorIndex = 2;
        gridCurrentColorIndex = 3;
        dissipationColorIndex = 4;
        loadLineColorIndex = 5;
        xyProjColorIndex = 6;
        hPlotColorIndex = 7;
        resultsColorIndex = 8;

        this.setLayout(new BorderLayout());
        loadSourceImage();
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
            // The left margin leaves room for the current axis label. With ipMaxValue 0.2 the label
            // is formatValue(200) followed by "mA", plus 6 px.
            plotLeft = 6 + textWidth(formatValue(ipMaxValue * 1000) + "mA");
            plotTop = 20;
            setPlotSize(560, 510);
            showGrid = true;
            gridColorIndex = 7;
            defaultWidth = 760;
            defaultHeight = 590;
        } else {
            gridColorIndex = 0;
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
        thisApp.muCursor = toolkit.createCustomCursor(thisApp.loadImage(toolkit, "mu.gif"), origin, "MU Cursor");
        thisApp.muKg1Cursor = toolkit.createCustomCursor(thisApp.loadImage(toolkit, "mukg1.gif"), origin, "MU/KG1 Cursor");
        thisApp.kg1Cursor = toolkit.createCustomCursor(thisApp.loadImage(toolkit, "kg1.gif"), origin, "KG1 Cursor");
        thisApp.kpCursor = toolkit.createCustomCursor(thisApp.loadImage(toolkit, "kp.gif"), origin, "KP Cursor");
        thisApp.kvbCursor = toolkit.createCustomCursor(thisApp.loadImage(toolkit, "kvb.gif"), origin, "KVB Cursor");
        thisApp.exCursor = toolkit.createCustomCursor(thisApp.loadImage(toolkit, "ex.gif"), origin, "EX Cursor");
        thisApp.ipMaxCursor = toolkit.createCustomCursor(thisApp.loadImage(toolkit, "ip.gif"), origin, "Ip_MAX Cursor");
        thisApp.vpMaxCursor = toolkit.createCustomCursor(thisApp.loadImage(toolkit, "vp.gif"), origin, "Vp_MAX Cursor");

        thisApp.addMouseMotionListener(thisApp);
        thisApp.addMouseListener(thisApp);
        addComponentListener(this);
        this.addMouseWheelListener(this);
        this.addKeyListener(this);

        // controlSpacing and controlsTop are static, so these values apply to every instance, not
        // just this one.
        thisApp.controlSpacing = 92;
        thisApp.controlsTop = 404;
        if (thisApp.defaultEnabled)
            thisApp.advancedMode = true;
        Panel controlPanel = new Panel(new BorderLayout(0, 10));
        thisApp.controlPanel = controlPanel;
        // The layout is cleared so children keep absolute positions. Each control must be given
        // explicit bounds, as the script label and text field are below.
        controlPanel.setLayout(null);
        controlPanel.setSize(400, 600);
        controlPanel.setBackground(panelColor);
        thisApp.add("East", controlPanel);
        Panel buttonPanel = controlPanel;

        modelButton = thisApp.addButton(buttonPanel, "Model", new Point(6, 6), "Generate SPICE model", 20);
        controlsButton = thisApp.addButton(buttonPanel, "heaven.gif", new Point(370, 6), "Controls,Options,Setings", 20 - 5);
        controlsButton.setBorder(null);
        gridCheckBox = thisApp.createCheckBox(showGrid, null, 60, 8);
        buttonPanel.add(gridCheckBox);
        gridCheckBox.addItemListener(new GridItemListener(thisApp));

        buttonPanel.setForeground(thisApp.presetColor(thisApp.gridColorIndex, gridButton));
        gridButton = thisApp.createButton("XY Grid", 80, 8, "Plot grid: on/off or change color");
        gridButton.setForeground(thisApp.presetColor(thisApp.gridColorIndex, gridButton));
        gridButton.setBorder(etchedBorder);
        buttonPanel.add(gridButton);

        buttonPanel.setForeground(Color.black);
        // The field starts with the three values vpMaxValue, ipMaxValue in mA and gridStep, which by
        // default are 600, 200 and 12.
        thisApp.inputField = new JTextField(formatValue(thisApp.vpMaxValue) + " " + formatValue(thisApp.ipMaxValue * 1000) + " "
                + formatValue(gridStep), 24);
        thisApp.inputField.setName(("<<script>>"));
        thisApp.inputField.addActionListener(thisApp);
        buttonPanel.add(scriptLabel = new Label("Script", Label.LEFT));
        buttonPanel.add(thisApp.inputField);

        // The blocks below index rowY[0] to rowY[4], so rowY must hold at least five entries once
        // this call returns.
        thisApp.buildFields();

        // The controls are static and built only on the first init; their parameterIndex entries
        // are also registered only then. Later instances re-add the same components, and AWT
        // removes a component from its old parent, so the controls end up in the most recently
        // built panel.
        if (showIpCheckBox == null) {
            showIpCheckBox = thisApp.createCheckBox(true, 0, rowY[0], "Toggle Plate Current lines.");
            parameterIndex.put("showIp", 47);
            plateCurrentButton = thisApp.createButton("Plate Current", 16, rowY[0], "plate current lines.<p>");

            // The button text shows the feature state: the preset colour when showIp is true,
            // gray otherwise. The other control blocks follow the same rule with their own flags.
            plateCurrentButton.setForeground(thisApp.showIp ? plotColors[plateCurrentColorIndex] : Color.GRAY);
            // Until etchedBorders is set, the border is drawn in the panel colour and so cannot be
            // seen; the text colour still shows whether the feature is on.
            Color c1 = etchedBorders ? plotColors[plateCurrentColorIndex] : panelColor;
            EtchedBorder border = new EtchedBorder(EtchedBorder.LOWERED, c1, c1);
            plateCurrentButton.setBorder(border);
            plateCurrentButton.addMouseWheelListener(new PlateCurrentSwatchWheelListener(thisApp));
            plateCurrentButton.addMouseListener(new PlateCurrentSwatchMouseListener(thisApp));
            // The DHT box sits on the top button row at y 8, not on one of the rowY rows.
            dhtCheckBox = thisApp.createCheckBox(false, "DHT", 64, 8);
            parameterIndex.put("isDHT", 48);
            nfbCheckBox = thisApp.createCheckBox(false, "NFB", 156, rowY[2], "Add Plate-Grid NFB");
            parameterIndex.put("addLocalNFB", 49);
        }
        buttonPanel.add(showIpCheckBox);
        buttonPanel.add(plateCurrentButton);
        buttonPanel.add(dhtCheckBox);
        buttonPanel.add(nfbCheckBox);
        if (a2Button == null) {
            a2Button = thisApp.createButton("A2", 110, rowY[0], "positive grid plate current lines.<p>");
            a2Button.setForeground(thisApp.showIp ? plotColors[a2ColorIndex] : Color.GRAY);
            Color c1 = etchedBorders ? plotColors[a2ColorIndex] : panelColor;
            EtchedBorder border = new EtchedBorder(EtchedBorder.LOWERED, c1, c1);
            a2Button.setBorder(border);
            a2Button.addMouseWheelListener(new A2SwatchWheelListener(thisApp));
            a2Button.addMouseListener(new A2SwatchMouseListener(thisApp));
        }

        buttonPanel.add(a2Button);
        if (pushPullCheckBox == null) {
            pushPullCheckBox = thisApp.createCheckBox(false, 230, rowY[4], "Push-Pull mode: Draw Plate Lines for each tube plus composite lines.");
            parameterIndex.put("isPP", 45);
            pushPullButton = thisApp.createButton("PP", 230 + 18, rowY[4], "push-pull composite lines.<p>");
            pushPullButton.setForeground(thisApp.pushPull ? plotColors[pushPullColorIndex] : Color.GRAY);
            Color c1 = etchedBorders ? plotColors[pushPullColorIndex] : panelColor;
            EtchedBorder border = new EtchedBorder(EtchedBorder.LOWERED, c1, c1);
            pushPullButton.setBorder(border);
            pushPullButton.addMouseWheelListener(new PushPullSwatchWheelListener(thisApp));
            pushPullButton.addMouseListener(new PushPullSwatchMouseListener(thisApp));
            asymCheckBox = thisApp.createCheckBox(false, "Asym", 230 + 18 + 32, rowY[4], 70, "Asymmetric drive mode with scaled input voltage on the second tube");
            parameterIndex.put("isAsymPP", 46);
        }
        buttonPanel.add(pushPullCheckBox);
        buttonPanel.add(pushPullButton);
        buttonPanel.add(asymCheckBox);
        if (gridCurrentCheckBox == null) {
            gridCurrentCheckBox = thisApp.createCheckBox(false, 150, rowY[0], "Display grid current lines.<p>This typcaiily is visible only in A2 setup.");
            parameterIndex.put("showIg1", 43);
            gridCurrentButton = thisApp.createButton("Grid Current", 150 + 16, rowY[0], "Display grid current lines.<p>This typcaiily is visible only in A2 setup.");
            gridCurrentButton.setForeground(thisApp.showIg1 ? plotColors[gridCurrentColorIndex] : Color.GRAY);
            Color c1 = etchedBorders ? plotColors[gridCurrentColorIndex] : panelColor;
            EtchedBorder border = new EtchedBorder(EtchedBorder.LOWERED, c1, c1);
            gridCurrentButton.setBorder(border);
            gridCurrentButton.addMouseWheelListener(new GridCurrentSwatchWheelListener(thisApp));
            gridCurrentButton.addMouseListener(new GridCurrentSwatchMouseListener(thisApp));
            gridLevel2CheckBox = thisApp.createCheckBox(false, "Ig Level 2", 270, rowY[0], "Switch to advanced (leve2) model for grid current Ig<br>where the current follows Child's law of power 2/3");
            parameterIndex.put("gridLevel2", 44);
        }
        buttonPanel.add(gridCurrentCheckBox);
        buttonPanel.add(gridCurrentButton);
        buttonPanel.add(gridLevel2CheckBox);
        if (dissipationCheckBox == null) {
            dissipationCheckBox = thisApp.createCheckBox(true, null, 0, rowY[2]);
            parameterIndex.put("showDissipLimit", 42);
            dissipationButton = thisApp.createButton("Dissipation", 16, rowY[2], "dissipation limit line");
            dissipationButton.setForeground(thisApp.dissipationEnabled ? plotColors[dissipationColorIndex] : Color.GRAY);
            Color c1 = etchedBorders ? plotColors[dissipationColorIndex] : panelColor;
            EtchedBorder border = new EtchedBorder(EtchedBorder.LOWERED, c1, c1);
            dissipationButton.setBorder(border);
            dissipationButton.addMouseWheelListener(new DissipationHueWheelListener(thisApp));
            dissipationButton.addMouseListener(new DissipationSwatchPressListener(thisApp));
        }
        buttonPanel.add(dissipationCheckBox);
        buttonPanel.add(dissipationButton);
        if (loadLineCheckBox == null) {
            // The load line box starts checked only in the no-image case, since defaultEnabled is
            // set before this point.
            loadLineCheckBox = thisApp.createCheckBox(defaultEnabled, 0, rowY[3], "Draw load Line for load resistance Rp, Ohm");
            parameterIndex.put("showLoadLine", 38);
            loadLineButton = thisApp.createButton("Loadline for load Rp", 16, rowY[3], "load line");
            loadLineButton.setForeground(thisApp.advancedMode ? plotColors[loadLineColorIndex] : Color.GRAY);
            Color c1 = etchedBorders ? plotColors[loadLineColorIndex] : panelColor;
            EtchedBorder border = new EtchedBorder(EtchedBorder.LOWERED, c1, c1);
            loadLineButton.setBorder(border);
            loadLineButton.addMouseWheelListener(new LoadLineHueWheelListener(thisApp));
            loadLineButton.addMouseListener(new LoadLineSwatchPressListener(thisApp));
            inputSnappedCheckBox = thisApp.createCheckBox(false, "Vg span", 156, rowY[3], "Let Vin be bound to the range of grid lines with Vg_qui being in between");
            parameterIndex.put("isInputSnapped", 39);
            loadAndFitCheckBox = thisApp.createCheckBox(false, "unlock SPICE params", 230, rowY[2], "Allow changes to SPICE model prameters MU KG1 etc <br>when fitting the operation point and loadline.");
            parameterIndex.put("loadAndFit", 40);
            dissipPlotCheckBox = thisApp.createCheckBox(false, "Dissipation Plot", 230, rowY[3], "Display small plot that shows plate dissipation<br>for 0<Vg<Vin.");
            parameterIndex.put("dissipPlot", 41);
        }
        buttonPanel.add(loadLineCheckBox);
        buttonPanel.add(loadLineButton);
        buttonPanel.add(inputSnappedCheckBox);
        buttonPanel.add(loadAndFitCheckBox);
        buttonPanel.add(dissipPlotCheckBox);
        if (xyProjCheckBox == null) {
            parameterIndex.put("XYProjections", 37);
            xyProjCheckBox = thisApp.createCheckBox(false, null, 90, rowY[4], "X,Y axis projections of the quiescent point<br> and loadline endpoints.");
            xyProjButton = thisApp.createButton("XYProj", 90 + 18, rowY[4], "X,Y axis projections of the quiescent point<br> and loadline endpoints.");
            xyProjButton.setForeground(thisApp.xyProjections ? plotColors[xyProjColorIndex] : Color.GRAY);
            xyProjButton.addMouseWheelListener(new XYProjHueWheelListener(thisApp));
            xyProjButton.addMouseListener(new XYProjSwatchPressListener(thisApp));
            Color c1 = etchedBorders ? plotColors[xyProjColorIndex] : panelColor;
            EtchedBorder border = new EtchedBorder(EtchedBorder.LOWERED, c1, c1);
            xyProjButton.setBorder(border);
        }
        buttonPanel.add(xyProjCheckBox);
        buttonPanel.add(xyProjButton);
        if (hPlotCheckBox == null) {
            parameterIndex.put("harmonicPlot", 36);
            hPlotCheckBox = thisApp.createCheckBox(false, null, 156, rowY[4],
                    "Plot displaying harmonics in %.<br>Alone the X axis is input signal from zero to Vin amplitude<br>aisY is distortion in %.");
            hPlotButton = thisApp.createButton("HPlot", 156 + 18, rowY[4],
                    "Plot displaying harmonics in %.<br>Alone the X axis is input signal from zero to Vin amplitude<br>aisY is distortion in %.");
            hPlotButton.setForeground(thisApp.harmonicPlot ? plotColors[hPlotColorIndex] : Color.GRAY);
            hPlotButton.addMouseWheelListener(new HPlotHueWheelListener(thisApp));
            hPlotButton.addMouseListener(new HPlotSwatchPressListener(thisApp));
            Color c1 = etchedBorders ? plotColors[hPlotColorIndex] : panelColor;
            EtchedBorder border = new EtchedBorder(EtchedBorder.LOWERED, c1, c1);
            hPlotButton.setBorder(border);
        }
        buttonPanel.add(hPlotCheckBox);
        buttonPanel.add(hPlotButton);
        if (resultsCheckBox == null) {
            parameterIndex.put("loadline_calcs", 35);
            resultsCheckBox = thisApp.createCheckBox(true, null, -20, rowY[4],
                    "Compute and display quiescent point parameters,<br>loadling parameters, harmonics distortion data and dissipation.");
            resultsButton = thisApp.createButton("   Results", -20 + 18, rowY[4],
                    "Compute and display quiescent point parameters,<br>loadling parameters, harmonics distortion data and dissipation.");
            resultsButton.setForeground(thisApp.showResults ? plotColors[resultsColorIndex] : Color.GRAY);
            resultsButton.addMouseWheelListener(new ResultsHueWheelListener(thisApp));
            resultsButton.addMouseListener(new ResultsSwatchPressListener(thisApp));
            Color c1 = etchedBorders ? plotColors[resultsColorIndex] : panelColor;
            EtchedBorder border = new EtchedBorder(EtchedBorder.LOWERED, c1, c1);
            resultsButton.setBorder(border);
        }
        buttonPanel.add(resultsCheckBox);
        buttonPanel.add(resultsButton);
        thisApp.buildParameterRows();
        // buildParameterRows has moved controlsTop past the six operating-point rows, so the
        // script row lands 64 px below them: 404 + 6 * 21 + 64 = 594.
        int gy = controlsTop;
        scriptLabel.setBounds(10, gy + 64, 50, 20);
        thisApp.inputField.setBounds(66, gy + 64, 320, 20);

        // Image navigation appears only when more than one argument was given.
        if (arguments.length > 1) {
            int tabWidth = 70;

            // With exactly three arguments the tab label shrinks by 16 px. Blending starts on only
            // when all three arguments are equal, and its checkbox is added but hidden.
            if (arguments.length == 3) {
                tabWidth -= 16;
                blendImages = arguments[0].equals(arguments[1]) && arguments[0].equals(arguments[2]);
                blendCheckBox = thisApp.createCheckBox(blendImages, "Blend 1&2", 300, 8);
                blendCheckBox.addItemListener(new BlendItemListener());
                buttonPanel.add(blendCheckBox);
                blendCheckBox.setVisible(false);
            }

            JButton prevButton = thisApp.addButton(buttonPanel, "<", new Point(190, 6), "Go to the previous image and configuration",
                    20);
            EtchedBorder border = new EtchedBorder(EtchedBorder.LOWERED, panelColor, panelColor);
            prevButton.setBorder(border);
            tabLabel = new JLabel(thisApp.baseName == null ? "Tab 1" : thisApp.baseName);
            tabLabel.setForeground(Color.black);
            tabLabel.setOpaque(true);
            tabLabel.setBackground(Color.white);
            tabLabel.setToolTipText(thisApp.imageFileName);
            buttonPanel.add(tabLabel);
            tabLabel.setBounds(220, 8, tabWidth, 20);
            prevButton.addActionListener(new PrevTabActionListener(thisApp));
            // The next button follows the tab label. That puts it at x 292 with the 70 px tab, or
            // x 276 with the 54 px tab.
            JButton nextButton = thisApp.addButton(buttonPanel, ">", new Point(190 + tabWidth + 32, 6),
                    "Go to the next image and configuration", 20);
            nextButton.setBorder(border);
            nextButton.addActionListener(new NextTabActionListener(thisApp));
        }

        gridButton.addMouseWheelListener(new GridHueWheelListener(thisApp));
        gridButton.addMouseListener(new GridSwatchPressListener(thisApp));
        // The grid checkbox and grid button are shifted 54 px right after creation. Both keep
        // their size and y position.
        Rectangle gb = gridCheckBox.getBounds();
        gridCheckBox.setBounds(gb.x + 54, gb.y, gb.width, gb.height);
        gb = gridButton.getBounds();
        gridButton.setBounds(gb.x + 54, gb.y, gb.width, gb.height);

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
        thisApp.frame.show();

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

  private Image loadImage(Toolkit toolkit, String name) {
    ClassLoader classLoader = getClass().getClassLoader();
    // The path is resolved by the class loader, so it is relative to the classpath root.
    return toolkit.getImage(classLoader.getResource(name));
  }

  private void loadSourceImage() {
    if ((this.image == null) && (this.imageFileName != null))
      try {
        // When the model list is empty the image stays null. If reading fails, both fields stay as
        // they were.
        this.image = isModelListEmpty() ? null : readImage(new File(this.imageFileName));
        this.originalImage = this.image;
      } catch (Exception e) {
        // the image simply stays unloaded
      }
  }

  public void stop() {
    showExitDialog();
  }

  public void destroy() {
    remove((Component) null);
  }

  private void updateScaleTable() {
    short[] table = new short[256];
    for (int i = 0; i < 256; i++) {
      short j;
      // The product is truncated to an int, the brightness offset is added and the sum is clamped
      // to 0..255. For example, with contrastFactor 1.1 and no offset input 240 gives 264, which is
      // stored as 255, and input 100 gives 110.
      if ((j = (short)((int)(i * this.contrastFactor) + this.brightnessOffset)) > 255) j = 255; else if (j < 0) j = 0;
      table[i] = j;
    }
    this.lookupTable = new ShortLookupTable(0, table);
  }

  private void updateOffsetTable() {
    // One table holds both settings, so the contrast stays. For example, with scale 1 and an
    // offset of +10 input 250 maps to 255, and with -10 input 5 maps to 0.
    updateScaleTable();
  }

  private void applyLookup() {
    LookupOp lookupOp = new LookupOp(this.lookupTable, null);
    BufferedImage source = this.originalImage;
    ColorModel colorModel;
    boolean premultiplied = (colorModel = source.getColorModel()).isAlphaPremultiplied();
    WritableRaster raster = source.getRaster();
    // The filter needs a separate destination raster so that originalImage is never written. Each
    // contrast or brightness step is therefore applied once to the unchanged original rather than
    // stacked on earlier results.
    raster = source.copyData(raster.createCompatibleWritableRaster());
    this.image = new BufferedImage(colorModel, raster, premultiplied, null);
    // LookupOp uses the single table for every colour band.
    lookupOp.filter(this.originalImage, this.image);
  }

  public final void increaseContrast() {
    if (this.image == null) return;
    // The factor compounds: two steps give 1.21. One decrease divides by the same 1.1, so it
    // undoes one increase.
    this.contrastFactor *= 1.1D;
    updateScaleTable();
    applyLookup();
    repaint();
  }

  public final void decreaseContrast() {
    if (this.image == null) return;
    this.contrastFactor /= 1.1D;
    updateScaleTable();
    applyLookup();
    repaint();
  }

  public final void brighten() {
    if (this.image == null) return;
    this.brightnessOffset += 10;
    updateOffsetTable();
    applyLookup();
    repaint();
  }

  public final void darken() {
    if (this.image == null) return;
    this.brightnessOffset -= 10;
    updateOffsetTable();
    applyLookup();
    repaint();
  }

  public final void invert()
  {
    if (this.image == null) return;
    PaintKIT localPaintKIT = this;
    byte[] table = new byte[256];
    for (int i = 0; i < 256; i++)
      table[i] = (byte)(255 - i);
    localPaintKIT.lookupTable = new ByteLookupTable(0, table);
    this.inverted = (!this.inverted);
    applyLookup();
    // The inverted result becomes the new base, so later contrast and brightness work on it.
    // Inverting again maps 255-(255-i) back to i.
    this.originalImage = this.image;
    repaint();
  }

  public void mousePressed(MouseEvent e) {
    int x = e.getX();
    int y = e.getY();
    clickX = x;
    lastX = x;
    clickY = y;
    lastY = y;
    rightButtonDown = SwingUtilities.isRightMouseButton(e);
    middleButtonDown = SwingUtilities.isMiddleMouseButton(e);
    // Points on the plot border count as outside.
    outsidePlot = (x <= this.plotLeft) || (x >= this.plotRight) || (y <= this.plotTop) || (y >= this.plotBottom);
    if (rightButtonDown) {
      this.selection = new Rectangle(x, y, 0, 0);
    } else {
      xBase = this.plotLeft;
      yBase = this.plotTop;
    }
    // The image position, rotation and offset at press time are saved, so drag deltas are applied
    // to fixed bases.
    if (outsidePlot) {
      imageXBase = this.imageX;
      imageYBase = this.imageY;
      rotationBase = this.rotation;
      shearBase = this.shearFactor;
    }
    // Only one bar can be grabbed. Left wins over right, and right wins over middle. Its hover
    // flag is cleared once it is grabbed.
    if (overLeftBar) {
      draggingLeftBar = true;
      overLeftBar = false;
    } else if (overRightBar) {
      draggingRightBar = true;
      overRightBar = false;
    } else if (overMiddleBar) {
      draggingMiddleBar = true;
      overMiddleBar = false;
    }
  }

  private boolean isEditAllowed()
  {
    if ((mode == 2) && (blendImages)) return false;
    if ((this.advancedMode) && (!this.loadAndFit)) return false;
    return true;
  }

  private void dragTo(int x, int y)
  {
    if ((x > this.plotLeft) && (x < this.plotRight) && (y > this.plotTop) && (y < this.plotBottom))
      updateOperatingPoint(x, y);
    if (draggingLeftBar) {
      // The 10 px margin keeps the bar from being dragged onto the left edge.
      if ((x > this.plotLeft + 10) && (x < this.plotRight) && (y > this.plotTop) && (y < this.plotBottom))
      {
        if (this.pushPull)
          setPlotSize((int)(this.xSize * mouseVp / this.vpQuiValue), this.ySize);
        setVgQui(mouseVg);
        setVpQui(mouseVp);
      }
      return;
    }
    if (draggingRightBar) {
      if (this.pushPull) {
        if ((x > this.plotLeft + 10) && (x < pixelX[3]) && (y > this.plotTop) && (y < this.plotBottom))
        {
          setLoadResistance((this.vpQuiValue - mouseVp) / mouseIp);
          // Vertical distance counts only a tenth as much as horizontal distance. The step is
          // vgAcValue divided by this distance, so with vgAcValue 55 and a distance of 110 each
          // step is 0.5, and farther drags give finer steps.
          double distance = Math.sqrt((x - pixelX[3]) * (x - pixelX[3]) + 0.1D * (y - this.plotBottom) * (y - this.plotBottom));
          PaintKIT pKIT = this;
          double vgStart = pKIT.vgQuiValue + pKIT.vgAcValue;
          double vgStep = Math.abs(pKIT.vgAcValue / distance);
          double startDelta;
          if ((startDelta = pKIT.computeDelta(mouseVp, vgStart, pKIT.vpQuiValue, pKIT.vgQuiValue)) == mouseIp) {
            pKIT.setVgAc(vgStart - pKIT.vgQuiValue);
            return;
          }
          // When the starting value already lies above the target, the search steps downward
          // instead.
          if (startDelta > mouseIp) vgStep = -vgStep;

          // step the grid voltage until the computed value reaches or crosses the target
          int steps = 0;
          double vgPrev = vgStart;
          double vg = vgStart + vgStep;
          // The grid voltage moves by a fixed step toward the target, for at most 10000 steps. If
          // the target is never reached or crossed, the sensitivity is left as it was.
          while (steps < 10000) {
            double delta;
            if ((delta = pKIT.computeDelta(mouseVp, vg, pKIT.vpQuiValue, pKIT.vgQuiValue)) == mouseIp) {
              pKIT.setVgAc(vg - pKIT.vgQuiValue);
              return;
            }
            // A crossing is detected by comparing against the target in the direction of travel.
            // The sensitivity is then taken from the midpoint of vg and vgPrev.
            if (((vgStep > 0.0D) && (delta > mouseIp)) || ((vgStep < 0.0D) && (delta < mouseIp))) {
              pKIT.setVgAc((vg + vgPrev) / 2.0D - 
                pKIT.vgQuiValue);
              return;
            }
            steps++;
            vgPrev = vg;
            vg += vgStep;
          }
        }
        return;
      }

      if ((x > this.plotLeft + 10) && (x < pixelX[3]) && (y > this.plotTop) && (y < pixelY[3]))
      {
        setLoadResistance((this.vpQuiValue - mouseVp) / (mouseIp - ipQuiValue));
        setVgAc(Math.abs(this.vgQuiValue - mouseVg));
      }
      return;
    }
    if (draggingMiddleBar)
    {
      if (this.pushPull)
      {
        if ((x > this.plotLeft + 10) && (x < pixelX[3]) && (y > this.plotTop) && (y < pixelY[3]))
        {
          double sweepLoad = (this.vpQuiValue - sweepVp[0]) / (sweepIp[0] - ipQuiValue);
          double ratio;
          // A ratio outside 0.3..3.0 is ignored so that the load cannot jump.
          if (((ratio = (this.vpQuiValue - mouseVp) / (mouseIp - ipQuiValue) / sweepLoad) < 0.3D) || (ratio > 3.0D)) return;

          // A ratio between 0.5 and 1.7 gets a single square-root correction. For example, 1.44
          // scales the load by 1.2.
          if ((ratio < 1.7D) && (ratio > 0.5D)) {
            setLoadResistance(this.loadResistance * Math.sqrt(ratio));
          } else {
            setLoadResistance(this.loadResistance * Math.sqrt(ratio));
            // refine the load resistance until the ratio comes close to 1
            for (int k = 1; k < 10; k++) {
              double newSweepLoad = (this.vpQuiValue - sweepVp[0]) / (sweepIp[0] - ipQuiValue);
              double newRatio;
              if (((newRatio = (this.vpQuiValue - mouseVp) / (mouseIp - ipQuiValue) / newSweepLoad) < 1.005D) && (newRatio > 0.995D)) {
                repaint();
                return;
              }
              if (!((newRatio < 10.0D) && (newRatio > 0.0D))) {
                return;
              }
              setLoadResistance(this.loadResistance * newRatio);
              paintCurves(this.graphics);
            }
          }

          double vgAc;
          // The sensitivity is taken only if it is positive and below twice vgAcValue.
          if (((vgAc = gridVoltageAt(mouseIp, mouseVp) - this.vgQuiValue) < 2.0D * this.vgAcValue) && (vgAc > 0.0D))
            setVgAc(vgAc);
          repaint();
        }
        return;
      }
      if ((x > pixelX[3]) && (y > pixelY[3]) && (y < this.plotBottom))
      {
        setLoadResistance((mouseVp - this.vpQuiValue) / (ipQuiValue - mouseIp));
        setVgAc(Math.abs(this.vgQuiValue - mouseVg));
      }
      return;
    }
    if ((!nearLeftEdge) && (!nearRightEdge) && (!nearTopEdge) && (!nearBottomEdge)) {
      if (middleButtonDown) {
        if ((outsidePlot) && (this.image != null))
          this.shearFactor = (shearBase - (double)(x - clickX) / this.image.getHeight());
      } else if (rightButtonDown) {
        if ((outsidePlot) && (this.image != null))
          this.rotation = (rotationBase + (x - clickX) / 300.0D);
        else
          this.selection.setSize(x - (int)this.selection.getX(), y - (int)this.selection.getY());
      }
      else if ((outsidePlot) && (this.image != null)) {
        this.imageX = (imageXBase + (x - lastX));
        this.imageY = (imageYBase + (y - lastY));
      } else {
        // Moving the plot keeps its size. Each drag is measured from the press position, not from
        // the previous event.
        this.plotLeft = (xBase + (x - lastX));
        this.plotTop = (yBase + (y - lastY));
        this.plotRight = (this.plotLeft + this.xSize);
        this.plotBottom = (this.plotTop + this.ySize);
      }
    }
    else if (nearRightEdge) {
      // mouseMoved never sets both left and right, or both top and bottom, so each corner case
      // here is exclusive.
      if ((nearRightEdge) && (nearTopEdge)) {
        this.plotRight = x;
        this.plotTop = y;
      } else if ((nearRightEdge) && (nearBottomEdge)) {
        this.plotRight = x;
        this.plotBottom = y;
      } else if ((lastY >= this.plotTop) && (lastY <= this.plotBottom)) {
        this.plotRight = x;
      }
    } else if (nearLeftEdge) {
      if ((nearLeftEdge) && (nearTopEdge)) {
        this.plotLeft = x;
        this.plotTop = y;
      } else if ((nearLeftEdge) && (nearBottomEdge)) {
        this.plotLeft = x;
        this.plotBottom = y;
      } else if ((lastY >= this.plotTop) && (lastY <= this.plotBottom)) {
        this.plotLeft = x;
      }
    } else if ((nearTopEdge) && (lastX >= this.plotLeft) && (lastX <= this.plotRight)) {
      this.plotTop = y;
    } else if ((nearBottomEdge) && (lastX >= this.plotLeft) && (lastX <= this.plotRight)) {
      this.plotBottom = y;
    }

    // Width and height are rederived after every edge change, so they always match the four edges.
    this.xSize = (this.plotRight - this.plotLeft);
    this.ySize = (this.plotBottom - this.plotTop);
  }

  public void mouseReleased(MouseEvent e)
  {
    int x = e.getX();
    int y = e.getY();
    // A release at the press point is a click and does not count as a drag.
    if ((x != clickX) || (y != clickY)) {
      dragTo(x, y);
      repaint();
    }
    // A selection is kept only if it is at least 2 px in width or in height.
    if ((this.selection != null) && 
      (this.selection.getWidth() < 2.0D) && (this.selection.getHeight() < 2.0D))
      this.selection = null;
    // All edge and bar flags are cleared so that the next press starts fresh.
    nearBottomEdge = false;
    nearTopEdge = false;
    nearLeftEdge = false;
    nearRightEdge = false;
    draggingMiddleBar = false;
    draggingRightBar = false;
    draggingLeftBar = false;
  }

  public void mouseDragged(MouseEvent e)
  {
    int x = e.getX();
    int y = e.getY();
    dragTo(x, y);
    repaint();
  }

  public void mouseWheelMoved(MouseWheelEvent e) {
    int x = e.getX();
    int y = e.getY();
    int notches = e.getWheelRotation();
    // Ctrl+Shift is tested first so it is not caught by either
    // single-key branch.
    if (((e.getModifiers() & KeyEvent.CTRL_MASK) != 0) && ((e.getModifiers() & KeyEvent.SHIFT_MASK) != 0)) {
      if (this.image != null) {
        if (notches > 0) increaseContrast(); else decreaseContrast();
      }
      return;
    }
    if ((e.getModifiers() & KeyEvent.CTRL_MASK) != 0) {
      // Only the sign of the rotation counts: each event zooms by 10%.
      this.scale = (notches > 0 ? this.scale / 1.1D : this.scale * 1.1D);
      repaint();
      return;
    }
    if ((e.getModifiers() & KeyEvent.SHIFT_MASK) != 0) {
      if (this.image != null) {
        if (notches > 0) brighten(); else darken();
      }
      return;
    }
    if (x <= this.plotLeft)
    {
      if ((x > this.plotLeft - 50) && (y <= this.plotBottom) && (y >= this.plotTop))
        setPlateCurrentMax(this.ipMaxValue * (100 + 3 * notches) / 100.0D);
      else
        scrollAt(x, y, notches);
    }
    else if (y >= this.plotBottom)
    {
      // This is a 25 px band under the plot. With pushPull it changes the quiescent voltage;
      // otherwise it changes the maximum.
      if ((x >= this.plotLeft) && (x <= this.plotRight) && (y < this.plotBottom + 25)) {
        int m = notches;
        PaintKIT pKIT = this;
        if (pKIT.pushPull) pKIT.setVpQui(pKIT.vpQuiValue * (100 + 3 * m) / 100.0D);
        else pKIT.setMaxPlateVoltage(pKIT.vpMaxValue * (100 + 3 * m) / 100.0D);
      } else {
        scrollAt(x, y, notches);
      }
    }
    else
    {
      scrollAt(x, y, notches);
    }
    repaint();
  }

  private final void scrollAt(int x, int y, int notches) {
    if (arguments.length > 1) {
      // With several arguments the wheel cycles through tabs and wraps around. Adding the length
      // before subtracting keeps the index non-negative: with 3 tabs, going back from 0 gives 2.
      selectTab(notches > 0 ? (mode + 1) % arguments.length : (mode + arguments.length - 1) % arguments.length);
      return;
    }
    if ((y <= this.plotTop) || (x >= this.plotRight)) return;
    int i;
    int j;
    int m;
    int n;
    int i1;
    PaintKIT pKIT;
    // The plot is split into halves and then thirds, using 0.66 as the second split. The cursor
    // zones in mouseMoved use the same bounds, so the two must be changed together.
    if (y - this.plotTop < this.ySize / 2) {
      if (x < this.plotRight) {
        if ((i = x - this.plotLeft) < this.xSize / 3) {
          m = notches;
          pKIT = this;
          if (pKIT.isEditAllowed()) pKIT.setMuFactor(pKIT.muFactor * (100 + 3 * m) / 100.0D);
        }
        else if (i < this.xSize * 0.66D) {
          n = notches;
          pKIT = this;
          if (pKIT.isEditAllowed()) {
            // The middle third moves mu and kg1 in opposite directions.
            pKIT.setMuFactor(pKIT.muFactor * (100 + 3 * n) / 100.0D);
            pKIT.setKg1(pKIT.kg1Value * (100 - 3 * n) / 100.0D);
          }
        } else {
          i1 = notches;
          pKIT = this;
          if (pKIT.isEditAllowed()) pKIT.setKg1(pKIT.kg1Value * (100 + 3 * i1) / 100.0D); 
        }
      }
    }
    else if (x < this.plotRight) {
      if ((i = x - this.plotLeft) < this.xSize / 3) {
        j = notches;
        pKIT = this;
        if (pKIT.isEditAllowed()) pKIT.setKvb(pKIT.kvbValue * (100 + 3 * j) / 100.0D);
      }
      else if (i < this.xSize * 0.66D) {
        n = notches;
        pKIT = this;
        if (pKIT.isEditAllowed()) pKIT.setExponent(pKIT.exValue * (100 + 3 * n) / 100.0D);
      } else {
        i1 = notches;
        pKIT = this;
        if (pKIT.isEditAllowed()) pKIT.setKp(pKIT.kpValue * (100 + 3 * i1) / 100.0D);
      }
    }
  }

  public void mouseMoved(MouseEvent e)
  {
    int x = e.getX();
    int y = e.getY();
    lastX = x;
    lastY = y;
    // Each edge is 7 px wide. When both edges of a pair are that close, right wins over left and
    // top wins over bottom.
    nearLeftEdge = (!(nearRightEdge = Math.abs(x - this.plotRight) < 7)) && (Math.abs(x - this.plotLeft) < 7);
    nearBottomEdge = (!(nearTopEdge = Math.abs(y - this.plotTop) < 7)) && (Math.abs(y - this.plotBottom) < 7);
    if ((nearRightEdge) || (nearLeftEdge) || (nearTopEdge) || (nearBottomEdge))
    {
      this.edgeHighlighted = true;
      repaint();
      // Hovering an edge skips the cursor and bar updates below, so the bar flags keep their
      // previous values.
      return; }
    // Repaint once on leaving an edge to remove the highlight.
    if (this.edgeHighlighted) {
      repaint();
      this.edgeHighlighted = false;
    }

    outsidePlot = (x <= this.plotLeft) || (x >= this.plotRight) || (y <= this.plotTop) || (y >= this.plotBottom);

    if (x <= this.plotLeft)
    {
      if ((y <= this.plotBottom) && (y > this.plotTop) && (x > this.plotLeft - 50))
      {
        if (currentCursor != ipMaxCursor)
          setCursor(currentCursor = ipMaxCursor);
      }
      else if (currentCursor != defaultCursor)
        setCursor(currentCursor = defaultCursor); 
    }
    else if (y >= this.plotBottom)
    {
      if ((x >= this.plotLeft) && (x <= this.plotRight) && (y < this.plotBottom + 25))
      {
        if (currentCursor != vpMaxCursor)
          setCursor(currentCursor = vpMaxCursor); 
      }
      else if (currentCursor != defaultCursor)
        setCursor(currentCursor = defaultCursor);
    }
    else if ((y > this.plotTop) && (x < this.plotRight)) {
      // Handles 3, 0 and 6 are the left, right and middle bars, and they only respond in advanced
      // mode.
      overLeftBar = (this.advancedMode) && (x > handleMinX[3]) && (x < handleMaxX[3]) && (y > handleMinY[3]) && (y < handleMaxY[3]);
      overRightBar = (this.advancedMode) && (x > handleMinX[0]) && (x < handleMaxX[0]) && (y > handleMinY[0]) && (y < handleMaxY[0]);
      overMiddleBar = (this.advancedMode) && (x > handleMinX[6]) && (x < handleMaxX[6]) && (y > handleMinY[6]) && (y < handleMaxY[6]);
      if ((overLeftBar) || (overRightBar) || (overMiddleBar)) {
        if (currentCursor != handCursor)
          setCursor(currentCursor = handCursor);
      } else if (isEditAllowed()) {
        if (y - this.plotTop < this.ySize / 2) {
          if (x < this.plotRight) {
            int i3;
            if ((i3 = x - this.plotLeft) < this.xSize / 3) {
              if (currentCursor != muCursor)
                setCursor(currentCursor = muCursor);
            }
            else if (i3 < this.xSize * 0.66D) {
              if (currentCursor != muKg1Cursor)
                setCursor(currentCursor = muKg1Cursor);
            }
            else if (currentCursor != kg1Cursor)
              setCursor(currentCursor = kg1Cursor);
          }
        } else if (x < this.plotRight) {
          int i2;
          if ((i2 = x - this.plotLeft) < this.xSize / 3) {
            if (currentCursor != kvbCursor)
              setCursor(currentCursor = kvbCursor);
          }
          else if (i2 < this.xSize * 0.66D) {
            if (currentCursor != exCursor)
              setCursor(currentCursor = exCursor);
          }
          else if (currentCursor != kpCursor)
            setCursor(currentCursor = kpCursor);
        }
        else if (currentCursor != defaultCursor) {
          setCursor(currentCursor = defaultCursor);
        }
      } else if (currentCursor != defaultCursor) {
        setCursor(currentCursor = defaultCursor);
      }
      updateOperatingPoint(lastX, lastY);
    } else if (currentCursor != defaultCursor) {
      setCursor(currentCursor = defaultCursor);
    }
  }

  public void mouseEntered(MouseEvent e) {
    // The component takes focus so that key events reach its KeyListener.
    if (!isFocusOwner()) requestFocusInWindow();
  }

  public void mouseExited(MouseEvent e) {
    if (currentCursor != defaultCursor) setCursor(currentCursor = defaultCursor);
  }

  public void mouseClicked(MouseEvent e) {
    int x = e.getX();
    System.out.println("-- x: " + x);
    repaint();
  }

  public void update(Graphics g) {
    // Painting directly skips the default clear that Applet.update does before paint.
    paint(g);
  }

	@Override
	public void paint(Graphics g) {
		Component c = (isModelListEmpty()) ? this : frame;
		// check double buffer image
		if (graphics == null) {
			offscreenImage = c.createImage(c.getSize().width, c.getSize().height);
			graphics = offscreenImage.getGraphics();
			if (graphics != null) {
				if (graphics instanceof Graphics2D)
					((Graphics2D) graphics).setStroke(new BasicStroke(2));
			}
		}
		Graphics g2d = graphics;
		g2d.setColor(Color.white);
		// Clears the whole buffer so nothing from the previous paint remains.
		g2d.fillRect(0, 0, c.getWidth(), c.getHeight());

		if (image != null) {
			if (rotation == 0 && shearFactor == 0 && scale == 1) {
				g2d.drawImage(image, imageX, imageY, this);
			} else {
				// The transforms apply in reverse call order: rotate about the image centre, then
				// scale, translate, and finally shear. The shear therefore also shifts the
				// translated position.
				AffineTransform t = new AffineTransform();
				t.shear(shearFactor, 0);
				t.translate(imageX, imageY);
				t.scale(scale, scale);
				t.rotate(rotation, image.getWidth() / 2, image.getHeight() / 2);
				((Graphics2D)g2d).drawImage(image, t, null);
			}
		}

		vpSweepStep = vpMaxValue / vpSweepSteps;

		g2d.setColor(presetColor(gridColorIndex, gridButton));
		long t0 = System.currentTimeMillis();
		drawAxes(g2d);
		long t1 = System.currentTimeMillis();
		paintCurves(g2d);
		long t2 = System.currentTimeMillis();
		// curvesTimeTotal totals time in paintCurves, axesTimeTotal totals time in drawAxes, and
		// paintCount counts paints.
		curvesTimeTotal += t2 - t1;
		axesTimeTotal += t1 - t0;
		paintCount++;
		// Everything is drawn off screen first, then copied in one step.
		g.drawImage(offscreenImage, 0, 0, this);
	}

	private static double log10Clamped(double d) {
		// For example, d = 1 gives log10(0.01) = -2. Zero or tiny d is clamped to -7, while
		// negative d gives NaN, which passes through unclamped.
		double x = Math.log10(d / 100);
		if (x < -7)
			x = -7;
		return x;
	}

	private void drawCurrentLabel(Graphics g2d, double a) {
		int py = toPixelY(a);
		// a is in amps and is shown in mA.
		String s = formatValue(a * 1000) + "mA";
		int w = fontMetrics.stringWidth(s);
		// Right-aligned 4 px left of the plot, with the baseline 4 px below the tick.
		g2d.drawString(s, plotLeft - w - 4, py + 4);
	}

	private static void drawHighlightedText(Graphics g2d, Color color, String s, int w, int px, int py) {
		Color c = g2d.getColor();
		g2d.setColor(color);
		// Fills a 10 px band above the baseline, then restores the caller's colour before drawing
		// the text.
		g2d.fillRect(px, py - 10, w, 10);
		g2d.setColor(c);
		g2d.drawString(s, px, py);
	}

	private void drawAxes(Graphics g2d) {
		g2d.setColor(presetColor(gridColorIndex, gridButton));
		g2d.drawRect(plotLeft, plotTop, xSize, ySize);
		if (nearRightEdge) {
			if (nearTopEdge) {
				// setCursor is called only when the cursor actually changes.
				if (currentCursor != neResizeCursor)
					setCursor(currentCursor = neResizeCursor);
			} else if (nearBottomEdge) {
				if (currentCursor != seResizeCursor)
					setCursor(currentCursor = seResizeCursor);
			} else {
				// lastY is compared with the plot's vertical extent here.
				if (lastY >= plotTop && lastY <= plotBottom)
					if (currentCursor != eResizeCursor)
						setCursor(currentCursor = eResizeCursor);
			}
		} else if (nearLeftEdge) {
			if (nearTopEdge) {
				if (currentCursor != nwResizeCursor)
					setCursor(currentCursor = nwResizeCursor);
			} else if (nearBottomEdge) {
				if (currentCursor != swResizeCursor)
					setCursor(currentCursor = swResizeCursor);
			} else {
				if (lastY >= plotTop && lastY <= plotBottom)
					if (currentCursor != wResizeCursor)
						setCursor(currentCursor = wResizeCursor);
			}
		} else {
			if (nearTopEdge && lastX >= plotLeft && lastX <= plotRight) {
				if (currentCursor != nResizeCursor)
					setCursor(currentCursor = nResizeCursor);
			} else if (nearBottomEdge && lastX >= plotLeft && lastX <= plotRight) {
				if (currentCursor != sResizeCursor)
					setCursor(currentCursor = sResizeCursor);
			}
		}
		String s;
		s = formatValue(vpMaxValue) + "V";
		int sw = textWidth(s);
		if (!showGrid) {
			g2d.drawString(s, plotRight - 35, (plotBottom - 1));
			g2d.drawString(formatValue(ipMaxValue * 1000) + "mA", plotLeft, (plotTop + 10));
		} else {
			if (pending)
				drawHighlightedText(g2d, Color.white, s, sw, plotRight - 12, plotBottom + 14);
			else
				g2d.drawString(s, plotRight - 12, plotBottom + 14);
			drawCurrentLabel(g2d, ipMaxValue);
			// Recomputed only when vpMaxValue changes, then cached. This assumes scientificFormat
			// gives one leading mantissa digit followed by "E". For example, 600 gives leading
			// digit 6 and suffix E2, so the step is "0.5E2" = 50.
			if (vpMaxValue != prevVpMax) { // compute new StepWidth
				String str = "0.1";
				double d = vpMaxValue;
				String s1 = scientificFormat.format(d);
				int p0 = s1.indexOf("E");
				String se = s1.substring(p0);
				int number = Integer.valueOf(s1.substring(0, 1));
				if (number >= 9)
					str = "1.0";
				else if (number >= 5)
					str = "0.5";
				else if (number >= 4)
					str = "0.4";
				else if (number >= 3)
					str = "0.3";
				else if (number >= 2)
					str = "0.2";
				vpGridStep = Double.valueOf(str + se);
				prevVpMax = vpMaxValue;
			}
			// Same rounding as the voltage step, but with only the 1, 3 and 5 steps. For example,
			// ipMaxValue 0.2 has leading digit 2, so the step is "0.1E-1" = 0.01.
			if (ipMaxValue != prevIpMax) { // compute new StepWidth
				String str = "0.1";
				double d = ipMaxValue;
				String s1 = scientificFormat.format(d);
				int p0 = s1.indexOf("E");
				String se = s1.substring(p0);
				int number = Integer.valueOf(s1.substring(0, 1));
				if (number >= 9)
					str = "1.0";
				else if (number >= 6)
					str = "0.5";
				else if (number >= 3)
					str = "0.3";
				ipGridStep = Double.valueOf(str + se);
				prevIpMax = ipMaxValue;
			}
			double step = ipGridStep;
			double maxX = ipMaxValue;
			int py = toPixelY(maxX);
			// Widening is skipped when the top of the range sits at or next to the bottom edge.
			if (py < plotBottom - 1) {
				// widen the step until labels are far enough apart
				while (fontSize > toPixelY(maxX - step) - py) {
					step *= 2;
				}
			}
			for (double a = step; a < maxX; a += step)
				drawCurrentLabel(g2d, a);
			// compute max step width
			step = vpGridStep;
			maxX = vpMaxValue;
			int px = toPixelX(maxX);
			if (px > plotLeft + 1) {
				// The step doubles until one label width sw fits between ticks.
				while (sw > px - toPixelX(maxX - step)) {
					step *= 2;
				}
			}
			for (double v = step; v < maxX; v += step) {
				int x = toPixelX(v);
				// Stops before a label would overlap the max-value label at px.
				if (x > px - sw)
					break;
				if (pending)
					drawHighlightedText(g2d, Color.white, formatValue(v) + "V", sw, x - sw / 2, plotBottom + 14);
				else
					g2d.drawString(formatValue(v) + "V", x - sw / 2, plotBottom + 14);
			}
			// Grid lines use the unwidened steps, so the grid can be denser than the labels.
			g2d.setColor(lightPresetColor(gridColorIndex, gridButton));
			for (double d = ipGridStep; d < ipMaxValue; d += ipGridStep) {
				py = toPixelY(d);
				g2d.drawLine(plotLeft, py, plotRight, py);
			}
			for (double d = vpGridStep; d < vpMaxValue; d += vpGridStep) {
				px = toPixelX(d);
				g2d.drawLine(px, plotTop, px, plotBottom);
			}
		}
		// The file name is drawn near the frame bottom only when instances is set.
		if (instances != null) {
			g2d.drawString(imageFileName, 10, frame.getHeight() - 40);
		}
	} 

/** Draws the curve families, the load lines and the readouts beside the plot.
 *   graphics      is the Graphics context to draw on
 */
private void paintCurves(Graphics graphics) {
    // In centered mode the quiescent bias is the middle curve of the family. With defaults, 12 -
    // (11 - 1) / 2 * 12 = -48. Otherwise it is read from the grid bias field, with the current
    // value as fallback.
    if (inputSnapped)
        this.vgQuiValue = vgStartValue - (vgCount - 1.0) / 2.0 * gridStep;
    else
        this.vgQuiValue = parseSpiceDouble(vgQuiField.getText(), 1.0, this.vgQuiValue, true);

    // Must run before the curve loop, because the load line and every readout below use this
    // quiescent plate current.
    ipQuiValue = plateCurrent(vpQuiValue, this.vgQuiValue);

    long startTime = System.currentTimeMillis();
    for (int curveIndex = 0; curveIndex < vgCount; curveIndex++) {
        // With defaults the curves run 12, 0, -12 ... down to -108 V.
        double vg = vgStartValue - gridStep * curveIndex;

        int lastX = -1, lastY = -1;
        if (advancedMode) {
            // load line, drawn with the first curve only
            graphics.setColor(presetColor(loadLineColorIndex, loadLineButton));
            boolean started = false;
            // vpSweepStep must be positive, or this loop and the other sweeps below never advance.
            for (double vp = 0.0; vp < vpMaxValue; vp += this.vpSweepStep) {
                // Only the first curve, and only without pushPull, gets the load line I = Iq +
                // (Vq - Vp) / RL. With defaults, Vp = 0 gives Iq + 300/4000 = Iq + 0.075 A. Every
                // other curve gets the -1E9 sentinel, which ends the loop at once.
                double current = !pushPull && vg == this.vgStartValue
                        ? ipQuiValue + (vpQuiValue - vp) / loadResistance
                        : -1E9;// negInfinity

                // Points below -ipMaxValue are skipped without ending the sweep. Only the sentinel or
                // a started trace climbing back to ipMaxValue stops it.
                if (current >= ipMaxValue && started || current < -1E8)
                    break;
                if (!(current < -ipMaxValue)) {
                    int newX = toPixelX(vp), newY = toPixelY(current);
                    if (this.plotBottom - newY < 14) {
                        String s = decimalFormat.format(loadResistance);
                        if (s.endsWith(".0"))
                            s = s.substring(0, s.length() - 2);
                        graphics.drawString(s, newX - textWidth(s), plotBottom - 1);
                        break;
                    }
                    if (newX > plotRight - 50) {
                        String str = decimalFormat.format(loadResistance);
                        if (str.endsWith(".0"))
                            str = str.substring(0, str.length() - 2);
                        int width = textWidth(str);
                        if (newX > plotRight - width) {
                            graphics.drawString(str, plotRight - width, newY);
                            break;
                        }
                    }

                    // A trace starts at its first point under ipMaxValue, and segments are drawn only
                    // from the second point on. Points above the top update lastX and lastY but
                    // are not connected.
                    if (started)
                        graphics.drawLine(lastX, lastY, newX, newY);
                    else if (current < ipMaxValue)
                        started = true;
                    lastY = newY;
                    lastX = newX;
                }
            }
        }

        // draw the dissipation limit curve
        if (dissipationEnabled) {
            graphics.setColor(presetColor(dissipationColorIndex, dissipationButton));
            boolean started = false;
            for (double vp2 = 0.0; vp2 < vpMaxValue; vp2 += this.vpSweepStep) {
                // The dissipation limit is the hyperbola I = pMaxValue / Vp, with pMaxValue in
                // watts. For example, 40 W at 400 V gives 0.1 A. Below 1 V the current is pinned
                // to ipMaxValue to avoid dividing by a value near zero. Like the load line, it is
                // drawn with the first curve only.
                double current = vg != this.vgStartValue
                    ? -1E9// negInfinity
                    : (vp2 < 1.0 ? ipMaxValue : pMaxValue / vp2);

                if (current >= ipMaxValue && started || current < -1E8)
                    break;
                if (!(current < -ipMaxValue)) {
                    int newX = toPixelX(vp2), newY = toPixelY(current);
                    if (this.plotBottom - newY < 14) {
                        String s = decimalFormat.format(pMaxValue);
                        if (s.endsWith(".0"))
                            s = s.substring(0, s.length() - 2);
                        graphics.drawString(s, newX - textWidth(s), plotBottom - 1);
                        if (pushPull && advancedMode)
                            graphics.drawString(s, 2 * pixelX[3] - newX, plotBottom + ySize - 2);
                        break;
                    }
                    if (newX > plotRight - 50) {
                        String s2 = decimalFormat.format(pMaxValue);
                        if (s2.endsWith(".0"))
                            s2 = s2.substring(0, s2.length() - 2);
                        int width = textWidth(s2);
                        if (newX > plotRight - width) {
                            graphics.drawString(s2, plotRight - width, newY);
                            if (pushPull && advancedMode)
                                graphics.drawString(s2, plotLeft + 1, 2 * plotBottom - newY);
                            break;
                        }
                    }

                    if (started) {
                        graphics.drawLine(lastX, lastY, newX, newY);
                        if (pushPull && advancedMode)
                            graphics.drawLine(2 * pixelX[3] - lastX, 2 * plotBottom - lastY, 2 * pixelX[3] - newX,
                                              2 * plotBottom - newY);
                    } else if (current < ipMaxValue) started = true;
                    lastY = newY;
                    lastX = newX;
                }
            }
        }

        if (this.showIg1) {
            graphics.setColor(presetColor(gridCurrentColorIndex, gridCurrentButton));

            boolean started = false;
            // This family sweeps from vpMaxValue down toward 0, unlike the others, and any
            // negative value ends it.
            for (double vp3 = vpMaxValue; vp3 > 0.0; vp3 -= vpSweepStep) {
                double gridCurrent;
                if (gridLevel2) {
                    double vgShift = vg - vgoffValue;
                    gridCurrent = (igaValue + igbValue / (igcValue + vp3)) * (muFactor / kg1Value)
                          * powerScale(vgShift, igexValue);
                } else {
                    // sqrt(vg * vg) is the magnitude of vg.
                    gridCurrent = powerScale(vg / 1280.0 * Math.log(1.0
                            + Math.exp(1280.0 * (0.006115085916957134 + -0.00175 / Math.sqrt(vg * vg)))), 1.085)
                            / (rgiValue * 0.00877);
                }

                if (gridCurrent >= ipMaxValue && started || gridCurrent < 0.0)
                    break;

                int newX = toPixelX(vp3), newY = toPixelY(gridCurrent);
                // Labels are only placed while the point is more than 1 px above the plot bottom.
                if (plotBottom - newY > 1) {
                    if (newY - plotTop < 14) {
                        String s3 = decimalFormat.format(vg);
                        if (s3.endsWith(".0"))
                            s3 = s3.substring(0, s3.length() - 2);
                        graphics.drawString(s3, newX - textWidth(s3), plotTop + 12);
                        break;
                    }
                    if (newX - plotLeft < 50) {
                        String str2 = decimalFormat.format(vg);
                        if (str2.endsWith(".0"))
                            str2 = str2.substring(0, str2.length() - 2);
                        int width = textWidth(str2);
                        if (newX - plotLeft < width) {
                            graphics.drawString(str2, plotLeft + 1, newY);
                            break;
                        }
                    }
                }

                if (started && plotBottom - newY > 1)
                    graphics.drawLine(lastX, lastY, newX, newY);
                else if (gridCurrent < ipMaxValue)
                    started = true;
                lastY = newY;
                lastX = newX;
            }
        }
        if (pushPull) {
            graphics.setColor(presetColor(pushPullColorIndex, pushPullButton));
            boolean started = false;
            double topCap = 1E8;// posInfinity
            double ppCurrent;
            // The loop condition calls pushPullCurrent and stores the result in ppCurrent, so the value
            // tested there is the one drawn below. The loop ends once a started trace reaches
            // ipMaxValue, or when the value drops below -1E8.
            for (double vp4 = 0.0; vp4 < vpMaxValue && (!((ppCurrent = pushPullCurrent(vp4, vg)) >= ipMaxValue) || !started)
                    && !(ppCurrent < -1E8); vp4 += vpSweepStep) {
                if (!(ppCurrent < -ipMaxValue)) {
                    int newX2 = toPixelX(vp4);
                    int newY2;
                    // Near the top edge, the curve is labelled and cut only if it is still above
                    // the plot at vpMaxValue. If it comes back into range there, points in the 14
                    // px band are skipped without drawing. topCap starts at 1E8 so the first check
                    // always runs.
                    if ((newY2 = toPixelY(ppCurrent)) - plotTop < 14 && topCap > plotTop) {
                        if (!((topCap = toPixelY(pushPullCurrent(vpMaxValue, vg))) > plotTop)) {
                            String s4 = decimalFormat.format(vg);
                            if (s4.endsWith(".0"))
                                s4 = s4.substring(0, s4.length() - 2);
                            graphics.drawString(s4, newX2 - textWidth(s4), plotTop + 12);
                            break;
                        }
                    } else {
                        if (newX2 > plotRight - 50) {
                            String str3 = decimalFormat.format(vg);
                            if (str3.endsWith(".0"))
                                str3 = str3.substring(0, str3.length() - 2);
                            int sw = textWidth(str3);
                            if (newX2 > plotRight - sw) {
                                graphics.drawString(str3, plotRight - sw, newY2);
                                break;
                            }
                        }

                        if (started)
                            graphics.drawLine(lastX, lastY, newX2, newY2);
                        else if (ppCurrent < ipMaxValue)
                            started = true;
                        lastY = newY2;
                        lastX = newX2;
                    }
                }
            }
        }
        // This block and the next share the showIp flag but draw with different colours, using
        // positiveOnly and nonPositiveOnly respectively.
        if (showIp) {
            graphics.setColor(presetColor(a2ColorIndex, a2Button));
            boolean started = false;
            double lastLineY = 1E8;// posInf
            double ipPositive;
            for (double vp = 0.0; vp < vpMaxValue && (!((ipPositive = positiveOnly(vp, vg)) >= ipMaxValue) || !started)
                    && !(ipPositive < -1E8); vp += vpSweepStep) {
                if (!(ipPositive < -ipMaxValue)) {
                    int newX = toPixelX(vp);
                    int y;
                    if ((y = toPixelY(ipPositive)) - plotTop < 14 && lastLineY > plotTop) {
                        if (!((lastLineY = toPixelY(positiveOnly(vpMaxValue, vg))) > plotTop)) {
                            String s5 = decimalFormat.format(vg);
                            if (s5.endsWith(".0"))
                                s5 = s5.substring(0, s5.length() - 2);
                            graphics.drawString(s5, newX - textWidth(s5), plotTop + 12);
                            if (pushPull && advancedMode)
                                graphics.drawString(s5, 2 * pixelX[3] - newX, plotBottom + ySize - 2);
                            break;
                        }
                    } else {
                        if (newX > plotRight - 50) {
                            String s6 = decimalFormat.format(vg);
                            if (s6.endsWith(".0"))
                                s6 = s6.substring(0, s6.length() - 2);
                            int s = textWidth(s6);
                            if (newX > plotRight - s) {
                                graphics.drawString(s6, plotRight - s, y);
                                if (pushPull && advancedMode)
                                    graphics.drawString(s6, plotLeft + 1, 2 * plotBottom - y);
                                break;
                            }
                        }

                        if (started) {
                            graphics.drawLine(lastX, lastY, newX, y);
                            if (pushPull && advancedMode)
                                graphics.drawLine(2 * pixelX[3] - lastX, 2 * plotBottom - lastY, 2 * pixelX[3] - newX,
                                                  2 * plotBottom - y);
                        } else if (ipPositive < ipMaxValue) started = true;
                        lastY = y;
                        lastX = newX;
                    }
                }
            }
        }
        if (showIp) {
            graphics.setColor(presetColor(plateCurrentColorIndex, plateCurrentButton));
            boolean started = false;
            double currentBottom = 1E8;// posInf
            double ipNonPositive;
            for (double vpnonPos = 0.0; vpnonPos < vpMaxValue
                    && (!((ipNonPositive = nonPositiveOnly(vpnonPos, vg)) >= ipMaxValue) || !started) && !(ipNonPositive < -1E8);
                    vpnonPos += vpSweepStep) {
                if (!(ipNonPositive < -ipMaxValue)) {
                    int newX = toPixelX(vpnonPos);
                    int newY;
                    if ((newY = toPixelY(ipNonPositive)) - plotTop < 14 && currentBottom > plotTop) {
                        if (!((currentBottom = toPixelY(nonPositiveOnly(vpMaxValue, vg))) > plotTop)) {
                            String s7 = decimalFormat.format(vg);
                            if (s7.endsWith(".0"))
                                s7 = s7.substring(0, s7.length() - 2);
                            graphics.drawString(s7, newX - textWidth(s7), plotTop + 12);
                            if (pushPull && advancedMode)
                                graphics.drawString(s7, 2 * pixelX[3] - newX, plotBottom + ySize - 2);
                            break;
                        }
                    } else {
                        if (newX > plotRight - 50) {
                            String v5 = decimalFormat.format(vg);
                            if (v5.endsWith(".0"))
                                v5 = v5.substring(0, v5.length() - 2);
                            int s = textWidth(v5);
                            if (newX > plotRight - s) {
                                graphics.drawString(v5, plotRight - s, newY);
                                if (pushPull && advancedMode)
                                    graphics.drawString(v5, plotLeft + 1, 2 * plotBottom - newY);
                                break;
                            }
                        }

                        if (started) {
                            graphics.drawLine(lastX, lastY, newX, newY);
                            if (pushPull && advancedMode)
                                graphics.drawLine(2 * pixelX[3] - lastX, 2 * plotBottom - lastY,
                                                  2 * pixelX[3] - newX, 2 * plotBottom - newY);
                        } else if (ipNonPositive < ipMaxValue) started = true;
                        lastY = newY;
                        lastX = newX;
                    }
                }
            }
        }
    }
    // Only the curve loop is timed. traceTimeTotal and traceCount accumulate across calls.
    long endTime = System.currentTimeMillis();
    traceTimeTotal += endTime - startTime;
    traceCount++;
    
    if (showResults) {
    	graphics.setColor(presetColor(resultsColorIndex, resultsButton));
        double vgHigh, vgLow;
        if (advancedMode) {
            // The swing limits are either the outermost curves, or the quiescent bias ± vgAcValue.
            // With defaults that is -48 ± 55, so 7 V and -103 V.
            if (inputSnapped) {
                vgHigh = this.vgStartValue;
                vgLow = this.vgStartValue - this.gridStep * (this.vgCount - 1);
            } else {
                vgHigh = this.vgQuiValue + this.vgAcValue;
                vgLow = this.vgQuiValue - this.vgAcValue;
            }
            computeCurves(vgHigh, vgLow, harmonicPlot || dissipPlot);
            if (dissipPlot)
                drawDissipationChart(harmonicPlot, graphics);
        }
    }
    if (harmonicPlot) {
        graphics.setColor(presetColor(hPlotColorIndex, hPlotButton));
        // The harmonics come from computeCurves, which runs only with Results on.
        if (advancedMode && showResults)
            drawHarmonicChart(graphics);
    }
    if (xyProjections) {
        graphics.setColor(presetColor(xyProjColorIndex, xyProjButton));
        drawCurvePoints(graphics);
    }
    // The value at the centre of the selection is computed, stored in centralVg, and printed
    // inside the rectangle.
    if (selection != null) {
        double selectionX = selection.getX();
        double selectionY = selection.getY();
        double selectionWidth = selection.getWidth();
        double selectionHeight = selection.getHeight();
        int selectionCenterY = (int) (selectionY + selectionHeight * 0.5);
        int selectionCenterX = (int) (selectionX + selectionWidth * 0.5);
        double centralVp = toValueX(selectionCenterX);
        this.centralVg = gridVoltageAt(toValueY(selectionCenterY), centralVp);
        graphics.setColor(Color.red);
        graphics.drawRect((int) selectionX, (int) selectionY, (int) selectionWidth, (int) selectionHeight);
        graphics.drawString(formatValue(this.centralVg), selectionCenterX - 18, selectionCenterY + 5);
    }
    // show quiescent point text
    int currPosY = this.plotTop + 10;
    if (advancedMode) {
        graphics.setColor(presetColor(loadLineColorIndex, loadLineButton));
        graphics.drawOval(pixelX[3] - 2, pixelY[3] - 2, 4, 4);
        if (overLeftBar)
            graphics.drawRect(pixelX[3] - 4, pixelY[3] - 4, 8, 8);
        // gm and ra from small steps around the quiescent point
        double vgCenter = this.vgQuiValue;
        // The step is |Vg / mu|, about 11.43 V for -48 and 4.2. gm is a central difference in grid
        // voltage, and ra a central difference in plate voltage with the same step. A zero bias
        // makes the step zero and the readouts NaN.
        double semiDelta = Math.abs(vgCenter / muFactor);
        double gm = (plateCurrent(vpQuiValue, vgCenter + semiDelta)
                - plateCurrent(vpQuiValue, vgCenter - semiDelta)) / (semiDelta * 2.0);
        double ra = semiDelta * 2.0 / (plateCurrent(vpQuiValue + semiDelta, vgCenter)
                - plateCurrent(vpQuiValue - semiDelta, vgCenter));
        double mu = gm * ra;
        Color c = Color.white;
        graphics.setColor(c);
        graphics.fillRect(this.plotRight + 4, this.plotTop, 232, 90);
        graphics.setColor(presetColor(resultsColorIndex, resultsButton));
        graphics.drawString("Quiescent point:", this.plotRight + 4, currPosY);
        currPosY += 12;
        graphics.drawString(new StringBuilder("Vp: ").append(decimalFormat.format(vpQuiValue)).append("V  Ip: ")
                .append(decimalFormat.format(ipQuiValue * 1000.0)).append("mA  Vg: ")
                .append(decimalFormat.format(vgCenter)).append("V").toString(), this.plotRight + 4, currPosY);
        currPosY += 12;
        graphics.drawString(new StringBuilder("Mu: ").append(decimalFormat.format(mu)).append(" Gm: ")
                .append(decimalFormat.format(gm * 1000.0)).append(" mA/V").toString(), this.plotRight + 4, currPosY);
        currPosY += 12;
        graphics.drawString((vgCenter < 0.0
                ? new StringBuilder("Rk: ").append(decimalFormat.format(-vgCenter / ipQuiValue)).append(" ohm").toString()
                : "") + " ra: " + decimalFormat.format(ra) + " ohm", this.plotRight + 4, currPosY);

        currPosY += 12;
        // Dissipation is Vq · Iq, for example 300 V · 0.06 A = 18 W. Vc adds the drop across the
        // load at the quiescent current.
        graphics.drawString(new StringBuilder("Dissipation: ").append(decimalFormat.format(vpQuiValue * ipQuiValue))
                .append(" W Vc: ").append(decimalFormat.format(vpQuiValue + loadResistance * ipQuiValue)).toString(),
                this.plotRight + 4, currPosY);
        currPosY += 12;
        // Calculate output impedance. Load resistance is in parallel with ra
        graphics.drawString(new StringBuilder("Zout: ")
                .append(decimalFormat.format(1.0 / (1.0 / loadResistance + 1.0 / ra)))
                .append(" ohm, as Rp|ra").toString(), this.plotRight + 4, currPosY);
        currPosY += 12;
        if (showResults) {
            graphics.setColor(presetColor(loadLineColorIndex, loadLineButton));
            graphics.drawOval(pixelX[0] - 2, pixelY[0] - 2, 4, 4);
            if (overRightBar)
                graphics.drawRect(pixelX[0] - 4, pixelY[0] - 4, 8, 8);

            graphics.drawOval(pixelX[6] - 2, pixelY[6] - 2, 4, 4);
            if (overMiddleBar && !pushPull)
                graphics.drawRect(pixelX[6] - 4, pixelY[6] - 4, 8, 8);

            // output into load box is here
            graphics.setColor(c);
            graphics.fillRect(this.plotRight + 4, currPosY, 130, 100);
            graphics.setColor(presetColor(resultsColorIndex, resultsButton));

            // Entries 0 and 6 are the two ends of the swing. Voltage is taken 6 minus 0 and
            // current 0 minus 6, so both come out positive for a normal load line.
            double voutPp = curveX[6] - curveX[0];
            double ioutPp = currents[0] - currents[6];
            // Peak-to-peak to rms is pp / (2√2). For example, 200 Vpp becomes about 70.7 Vrms.
            // Pout is Vrms times Irms.
            double voutRms = voutPp * 0.3535;// root(2)/4
            double ioutRms = ioutPp * 0.3535;// root(2)/4
            double pOut = voutRms * ioutRms;

            currPosY += 12;
            // single ended load
            if (!pushPull) {
                graphics.drawString("Output into Load:", this.plotRight + 4, currPosY);
                currPosY += 12;
                graphics.drawString(new StringBuilder("Vin ampl, V: ").append(decimalFormat.format(vgAcValue))
                        .toString(), this.plotRight + 4, currPosY);
                currPosY += 12;
                graphics.drawString(new StringBuilder("Vin rms,  V: ")
                        .append(decimalFormat.format(0.707 * vgAcValue)).toString(), this.plotRight + 4, currPosY);
                currPosY += 12;                
                graphics.drawString(new StringBuilder("Vout,pp,   V: ")
                        .append(twoDecimalFormat.format(voutPp)).toString(), this.plotRight + 4, currPosY);
                currPosY += 12;
                graphics.drawString(new StringBuilder("Iout,pp   mA: ")
                        .append(twoDecimalFormat.format(ioutPp * 1000.0)).toString(), this.plotRight + 4, currPosY);
                currPosY += 12;
                graphics.drawString(new StringBuilder("Vout,rms   V: ")
                        .append(twoDecimalFormat.format(voutRms)).toString(), this.plotRight + 4, currPosY);
                currPosY += 12;
                graphics.drawString(new StringBuilder("Iout,rms  mA: ")
                        .append(twoDecimalFormat.format(ioutRms * 1000.0)).toString(), this.plotRight + 4, currPosY);
                currPosY += 12;
                graphics.drawString(new StringBuilder("Pout, W       ")
                        .append(twoDecimalFormat.format(pOut)).toString(), this.plotRight + 4, currPosY);
                currPosY += 12;
                String s5 = decimalFormat.format(weightedSum(curveX, currents));
                graphics.drawString(new StringBuilder("Plate Dissipation = ").append(s5)
                        .append(" W").toString(), this.plotRight + 4, currPosY);
                currPosY += 12;
            } else {
                if (asymEnabled) {
                    // second side driven with asymValue times the first drive
                    double vgStart = inputSnapped ? vgStartValue - this.vgQuiValue : vgAcValue;
                    double maxIaDrive = inputSnapped
                            ? -(asymValue * (vgStartValue - this.vgQuiValue))
                            : -(asymValue * vgAcValue);

                    int oldX = 0;
                    int oldY = 0;
                    int oldY2 = 0; // second curve
                    // 19 samples, with 0 and 18 as the ends and 9 as the middle. sweepVp,
                    // cosineTable, mirrorVp and mirrorIp need at least 19 entries.
                    for (int i = 0; i < 19; i++) {
                        double thisVp = sweepVp[i];
                        double i2a = plateCurrent(thisVp, this.vgQuiValue + vgStart * cosineTable[i]);
                        double vg2 = this.vgQuiValue + maxIaDrive * cosineTable[i];
                        // The plate voltage is reflected about the quiescent point, so 200 V with
                        // Vq = 300 becomes 400 V.
                        double mirroredVp = vpQuiValue + vpQuiValue - thisVp;
                        double i2b = plateCurrent(mirroredVp, vg2);
                        mirrorVp[i] = mirroredVp;
                        mirrorIp[i] = i2b;
                        int x = toPixelX(thisVp);
                        int y = toPixelY(i2a);
                        // The second side is drawn mirrored below plotBottom, and only while it
                        // stays within the strip.
                        int y2 = 2 * this.plotBottom - toPixelY(i2b);
                        int mirrorX = 2 * pixelX[3];
                        if (y >= plotTop) {
                            // The first sample moves handle 6 and its ±4 px hit box. handleMaxY[6]
                            // receives the lower edge, y + 4.
                            if (i == 0) {
                                pixelX[6] = x;
                                handleMaxX[6] = x + 4;
                                handleMinX[6] = x - 4;
                                pixelY[6] = y;
                                handleMaxY[6] = y + 4;
                                handleMinY[6] = y - 4;
                            }
                            
                            if (i == 0 || i == 18) {
                                graphics.drawOval(x - 2, y - 2, 4, 4);
                                graphics.drawOval(x - 2, y2 - 2, 4, 4);
                            } else if (i == 9)
                                graphics.drawOval(mirrorX - x - 2, 2 * plotBottom - y - 2, 4, 4);
                        }

                        if (y2 <= this.plotBottom + ySize)
                            if (i == 0 || i == 18)
                                graphics.drawOval(x - 2, y2 - 2, 4, 4);

                        if (i > 0) {
                            if (oldY >= this.plotTop)
                                graphics.drawLine(oldX, oldY, x, y);
                        }

                        if (i > 0) {
                            if (oldY2 <= this.plotBottom + ySize)
                                graphics.drawLine(oldX, oldY2, x, y2);
                        }
                        oldX = x;
                        oldY = y;
                        oldY2 = y2;
                    }

                    if (overMiddleBar)
                        graphics.drawRect(toPixelX(sweepVp[0]) - 4, toPixelY(sweepIp[0]) - 4, 8, 8);

                } else {
                    // symmetric push pull drive
                    double va = inputSnapped ? vgStartValue - this.vgQuiValue : vgAcValue;
                    int oldX = 0;
                    int oldY = 0;
                    for (int i = 0; i < 19; i++) {
                        double thisVp = sweepVp[i];
                        double i2 = plateCurrent(thisVp, this.vgQuiValue + va * cosineTable[i]);
                        int x = toPixelX(thisVp);
                        int y = toPixelY(i2);
                        int mirrorX = 2 * pixelX[3];
                        if (y >= plotTop) {
                            if (i == 0) {
                                pixelX[6] = x;
                                handleMaxX[6] = x + 4;
                                handleMinX[6] = x - 4;
                                pixelY[6] = y;
                                handleMaxY[6] = y + 4;
                                handleMinY[6] = y - 4;
                            }

                            if (i == 0 || i == 18) {
                                graphics.drawOval(x - 2, y - 2, 4, 4);
                                graphics.drawOval(mirrorX - x - 2, 2 * plotBottom - y - 2, 4, 4);
                            } else if (i == 9) {
                                graphics.drawOval(mirrorX - x - 2, 2 * plotBottom - y - 2, 4, 4);
                            }
                        }

                        if (i > 0) {
                            if (oldY >= this.plotTop) {
                                graphics.drawLine(oldX, oldY, x, y);
                                // The symmetric second half is the first trace mirrored about the
                                // quiescent marker and the plot bottom.
                                graphics.drawLine(mirrorX - oldX, 2 * this.plotBottom - oldY, mirrorX - x, 2 * this.plotBottom - y);
                            }
                        }
                        oldX = x;
                        oldY = y;
                    }

                    if (overMiddleBar)
                        graphics.drawRect(toPixelX(sweepVp[0]) - 4, toPixelY(sweepIp[0]) - 4, 8, 8);
                }

                // The plate-to-plate load is four times loadResistance. 4000 ohm is shown as 16 k.
                graphics.drawString(new StringBuilder("Push Pull load of ")
                        .append(twoDecimalFormat.format(4.0 * loadResistance / 1000.0))
                        .append("k plate-to-plate").toString(), this.plotRight + 4, currPosY);
                currPosY += 12;

                if (!asymEnabled) { // push pull drive
                    graphics.drawString(new StringBuilder("Driven with Vin = ")
                            .append(decimalFormat.format(vgAcValue)).append(" Vampl (")
                            .append(decimalFormat.format(0.707 * vgAcValue))
                            .append("Vrms)").toString(), this.plotRight + 4, currPosY);
                    currPosY += 12;
                    graphics.drawString("Results in:", this.plotRight + 4, currPosY);                    
                    currPosY += 12;
                } else { // asymmetric push pull drive
                    graphics.drawString(new StringBuilder("Vin1 = ")
                            .append(decimalFormat.format(vgAcValue)).append(" Vampl (")
                            .append(decimalFormat.format(0.707 * vgAcValue))
                            .append("Vrms)").toString(), this.plotRight + 4, currPosY);
                    
                    currPosY += 12;
                    graphics.drawString(new StringBuilder("Vin2 = ")
                            .append(decimalFormat.format(asymValue * vgAcValue)).append(" Vampl (")
                            .append(decimalFormat.format(asymValue * 0.707 * vgAcValue)).append("Vrms)").toString(), this.plotRight + 4, currPosY);
                    
                    currPosY += 12;
                }
                
                String s8 = decimalFormat.format(meanProduct(sweepVp, sweepIp));
                // With symmetric drive both plates dissipate the same, so the first value is
                // reused.
                String s9 = asymEnabled ? decimalFormat.format(meanProduct(mirrorVp, mirrorIp)) : s8;
                graphics.drawString(new StringBuilder("Dissipation for each plate = ").append(s8).append(" W, ")
                        .append(s9).append(" W").toString(), this.plotRight + 4, currPosY);
                currPosY += 12;
                graphics.drawString(new StringBuilder("Vout = ").append(twoDecimalFormat.format(voutPp))
                        .append(" Vpk-pk (").append(twoDecimalFormat.format(voutRms)).append(" Vrms)")
                        .toString(), this.plotRight + 4, currPosY);
                currPosY += 12;
                graphics.drawString(new StringBuilder("Iout = ")
                        .append(twoDecimalFormat.format(ioutPp * 1000.0)).append(" mA pk-pk (")
                        .append(twoDecimalFormat.format(ioutRms * 1000.0))
                        .append("rms)").toString(), this.plotRight + 4, currPosY);
                currPosY += 12;
                graphics.drawString(new StringBuilder("Pout, W       ")
                        .append(twoDecimalFormat.format(pOut)).toString(), this.plotRight + 4, currPosY);
                currPosY += 12;
            }

            // print THD and harmonic results here
            graphics.setColor(c);
            graphics.fillRect(this.plotRight + 4, currPosY - 12, 78, 76);
            graphics.setColor(presetColor(resultsColorIndex, resultsButton));
            
            // When harmonicPlot is set, the harmonic values are not refreshed here and show what
            // was last stored.
            if (!harmonicPlot)
                computeHarmonics(currents);
            currPosY += 12;
            graphics.drawString(new StringBuilder("THD ").append(twoDecimalFormat.format(thdPercent)).append(" %").toString(), this.plotRight + 4, currPosY);

            currPosY += 12;
            graphics.drawString(new StringBuilder("H2 ")
                    .append(twoDecimalFormat.format(h2Percent)).append(" %").toString(), this.plotRight + 14, currPosY);

            currPosY += 12;
            graphics.drawString(new StringBuilder("H3 ")
                    .append(twoDecimalFormat.format(h3Percent)).append(" %").toString(), this.plotRight + 14, currPosY);

            currPosY += 12;
            graphics.drawString(new StringBuilder("H4 ")
                    .append(twoDecimalFormat.format(h4Percent)).append(" %").toString(), this.plotRight + 14, currPosY);

            currPosY += 12;
            graphics.drawString(new StringBuilder("H5 ")
                    .append(twoDecimalFormat.format(h5Percent)).append(" %").toString(), this.plotRight + 14, currPosY);

            
        }
        if (pushPull) {
            // outline the strip below the graph
            graphics.setColor(presetColor(gridColorIndex, gridButton));
            graphics.drawLine(plotLeft, plotBottom, plotLeft, plotBottom + ySize);
            graphics.drawLine(plotLeft, plotBottom + ySize, plotRight, plotBottom + ySize);
            graphics.drawLine(plotRight, plotBottom + ySize, plotRight, plotBottom);

            // now overlay the load line
            graphics.setColor(presetColor(loadLineColorIndex, loadLineButton));
            // Vq / RL is the current excursion at either end of the strip, 300/4000 = 0.075 A. If
            // that exceeds ipMaxValue, the line is clipped to top and bottom at Vq ∓ ipMaxValue · RL,
            // for example 300 ∓ 800 V for 0.2 A.
            double deltaVp = vpQuiValue / loadResistance; // Ip for this load at vp=0
            if (deltaVp <= ipMaxValue) {
                graphics.drawLine(plotLeft, toPixelY(deltaVp), plotRight, toPixelY(-deltaVp));
            } else
                graphics.drawLine(toPixelX(vpQuiValue - ipMaxValue * loadResistance), plotTop,
                                  toPixelX(vpQuiValue + ipMaxValue * loadResistance), plotBottom + ySize);
        }
    }
    int x = this.plotLeft;
    // The status line sits 36 px below the plot and moves down by ySize - 14 when the strip is
    // shown.
    int y = this.plotBottom + 36; // get on next line
    if (advancedMode && pushPull)
        y += ySize - 14;
    graphics.setColor(presetColor(resultsColorIndex, resultsButton));
    // With the mouse outside the plot only the help text is drawn, and the method returns before
    // the readouts.
    if (PaintKIT.outsidePlot) {
        graphics.drawString(
                "Drag&Drop/Ctrl-v: paste BG image. Drag: move it. r,l: rotate it .3deg. Ctrl-r,Ctrl-l: rotate +-90deg.",
                x, y);
        return;
    }else{	
	    // Blend mode 2 stops before the mouse readouts.
	    if (PaintKIT.blendImages && PaintKIT.mode==2){
		    graphics.drawString("no mouse pos data in Blend mode yet", x, y);
		    return;
			}else{
	    graphics.drawString(new StringBuilder("mouse pos Vp: ").append(decimalFormat.format(mouseVp)).toString(), x, y);
	    x += 140;
	    graphics.drawString(new StringBuilder(" Ip: ").append(decimalFormat.format(mouseIp * 1000.0)).toString(), x, y); // ..units are mA
	    x += 72;
	    graphics.drawString(new StringBuilder(" Vg: ").append(decimalFormat.format(mouseVg)).toString(), x, y);
	    x += 72;
	    graphics.drawString(new StringBuilder(" Mu: ").append(decimalFormat.format(mouseMu)).toString(), x, y);
	    x += 72;
	    graphics.drawString(new StringBuilder(" Gm: ").append(decimalFormat.format(mouseGm * 1000.0)).toString(), x, y);
	    x += 72;
	    // ra above 10000 and above 1000 is shown in k, with the coarser and finer format
	    // respectively. Smaller values are shown in ohm.
	    if (mouseRa > 10000.0) {
	        graphics.drawString(new StringBuilder(" ra: ")
	                .append(decimalFormat.format(mouseRa / 1000.0)).append("k").toString(), x,
	                y);
	        x += 72;
	    } else if (mouseRa > 1000.0) {
	        graphics.drawString(new StringBuilder(" ra: ")
	                .append(twoDecimalFormat.format(mouseRa / 1000.0)).append("k").toString(), x, y);
	        x += 72;
	    } else {
	        graphics.drawString(new StringBuilder(" ra: ").append(decimalFormat.format(mouseRa)).toString(), x,
	                y);
	        x += 72;
	    }
	    // input impedance at 10 kHz: Cgk plus Mu times Cgp
	    String strValue = formatValue(1.0 / (62832.0 * (this.cathodeGridCapacitance + mouseMu * this.cgpValue) * 1000.0));
	    graphics.drawString(new StringBuilder(" Zin       : ").append(strValue).append("k").toString(), x, y);
	    // The small font is used for the frequency tag only, then labelFont is restored.
	    graphics.setFont(this.smallFont);
	    graphics.drawString("10khz", x + 22, y + 5);
	    graphics.setFont(this.labelFont);
		}
    }}

    public static void setShowGrid(boolean selected)
    {
	gridCheckBox.setSelected(selected);
	showGrid = selected;
    }

    /**
     * A negative index means "use the component's current foreground"; any other index must lie
     * within plotColors.
     */
    private static final Color presetColor(int index, Component component)
    {
	if (index < 0)
	    return component.getForeground();
	return plotColors[index];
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
	    String text = buildHelpText();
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
	editedColorIndex = index;
	originalColor = component.getForeground();
	if (colorChooser == null){
	    colorChooser = new JColorChooser();
	    colorChooser.setPreviewPanel(new JPanel());
	    colorChooser.getSelectionModel().addChangeListener(new ColorChooserChangeListener(this));
	    colorChooserDialog = JColorChooser.createDialog(null, "Adjust This Preset Color", true, colorChooser,
		    new SaveCustomColorListener(this), new ResetColorListener(this));
	    colorChooserDialog.setSize(430, 200);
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
	    reader.close();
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
		    line = "SYMATTR Value TRIODE_" + getModelName();
		else if (line.startsWith("<X and Y scale>")){
		    // The X line is written here, and the Amps line replaces the current line. The output
		    // therefore has X first, then Amps, in place of the marker.
		    writer.println("      X: (' ',0,0," + vpGridStep + "," + vpMaxValue + ")");
		    line = "      Amps: ('m',0,0,0,0," + ipGridStep + "," + ipMaxValue + ")";
		    }
		else {
		    int index;
		    // The model is only spliced in when "?MODEL?" appears after the line's start and a
		    // model is given. Its newlines are written as a literal backslash-n so the model stays
		    // on one line.
		    if (line.startsWith("TEXT") && (index = line.indexOf("?MODEL?")) > 0 && model != null){
			writer.println(line.substring(0, index) + " !" + model.replace("\n", "\\n"));
			// The step runs from 0 to vgCount - 1 by 1. With the default of 11 curves this
			// writes "tick 0 10 1".
			writer.println("TEXT -1072 152 Left 3 !.step param tick 0 " + (vgCount - 1) + " 1");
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
    private final double gridVoltageAt(double v1, double v2)
    {      
        // Raising v1 to 1/exValue gives NaN for a negative v1 with a non-integer exponent. A v2
        // of zero makes the exponent infinite.
        double x = Math.exp(Math.pow(kg1Value/2, 1/exValue) * Math.pow(v1, 1/exValue) * kpValue / v2);
        double r = Math.sqrt(kvbValue + v2*v2);
        double b = (kpValue/muFactor + vctValue * kpValue / r);
        double a = kpValue / r;
        // Dividing by log(exp(a)) divides by a, so this is (ln(x - 1) - b) / a. The result is NaN
        // when x <= 1 and infinite when x is exactly 1.
        double z = Math.log((x - 1.0)/Math.exp(b)) / Math.log(Math.exp(a));
        // With addLocalNfb set, the result is lowered by v2 times nfbValue.
        return addLocalNfb ? (z - v2 * nfbValue) : z;
    }

    /* Compute the operating point and its slopes at a screen position. */
    private void updateOperatingPoint(int x, int y)
    {
	mouseVp = toValueX(x);
	mouseIp = toValueY(y);
	mouseVg = gridVoltageAt(mouseIp, mouseVp);
        // A NaN or infinite result fails one of the bound comparisons, so the method returns
        // before changing the slopes or repainting.
        if (mouseVg == Double.NaN ||
            !(mouseVg < Double.MAX_VALUE) ||
            !(mouseVg > -Double.MAX_VALUE)) return;
	// Central difference with a step of 0.001 on each side of the second argument, divided by the
	// 0.002 span.
	mouseGm =   (plateCurrent(mouseVp, mouseVg+0.001) -
	  plateCurrent(mouseVp, mouseVg-0.001)) / 0.002; 
        // Reciprocal of the central-difference slope along the first argument. It is infinite when
        // the two samples are equal.
        mouseRa =  0.002 / (plateCurrent(mouseVp+0.001, mouseVg) - 
	  plateCurrent(mouseVp-0.001, mouseVg)); 
        // Product of the two slopes above, so it depends on both being finite.
        mouseMu =  mouseGm * mouseRa; 
	repaint();
    }

    /**
     * Sets both the public value and its private copy. The field shows the new value on a white
     * background, and the bar returns to 100. Any control not yet built is skipped.
     */
    public final void setNfb(double nfb)
    {
	nfbValue = nfb;
	nfbScale = nfb;
	if (nfbField != null){
	    nfbField.setText(formatValue(nfb));
	    nfbField.setBackground(Color.white);
	    }
	if (nfbScrollBar != null)
	    nfbScrollBar.setValue(100); // default
    }

    private void buildNfbControls()
    {
        Panel panel = nfbPanel;
	// The controls are built only once, because the scroll bar is static. Later calls only update
	// the enabled state.
	if (nfbScrollBar == null)
        {
	    // The index 16 here must match the one passed to registerScrollBar below.
	    parameterIndex.put("NFB", new Integer(16));
	    nfbLabel = new JLabel("NFB", SwingConstants.LEFT);
	    nfbLabel.setBounds(8, 10, 60, 20);
	    nfbLabel.setFont(labelFont);
	    nfbLabel.setToolTipText(null);
	    nfbField = new JTextField(formatValue(nfbValue), 6);
	    nfbField.setBounds(66, 10, 60, 20);
	    nfbField.addActionListener(this);
	    nfbField.setDisabledTextColor(Color.gray);
	    nfbField.addFocusListener(focusHandler);
	    nfbField.addKeyListener(keyHandler);
	    nfbField.addMouseWheelListener(new NfbFieldWheelListener(this));
	    nfbField.addMouseListener(fieldMouseHandler);
	    nfbField.setName("NFB");
	    // Starts at 100 with a visible amount of 7 in the range 5 to 250, so the largest value the
	    // bar can reach is 243.
	    nfbScrollBar = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
	    nfbScrollBar.setBounds(130, 10, 270, 20);
	    nfbScrollBar.addAdjustmentListener(this);
	    nfbScrollBar.addMouseWheelListener(new NfbScrollBarWheelListener(this));
	    nfbScrollBar.addMouseListener(scrollMouseHandler);
	    registerScrollBar(nfbScrollBar, 16);
	    panel.add(nfbLabel);
	    panel.add(nfbField);
	    panel.add(nfbScrollBar);
        }
        // Label, field and bar are enabled together and follow addLocalNfb on every call.
        if (addLocalNfb){
            nfbScrollBar.setEnabled(true);
            nfbField.setEnabled(true);
            nfbLabel.setEnabled(true);
        }
        else {
            nfbScrollBar.setEnabled(false); 
            nfbField.setEnabled(false); 
            nfbLabel.setEnabled(false); 
        }
    }

    public final void setAsym(double factor)
    {
	asymValue = factor;
	asymScale = factor;
	if (asymField != null){
	    asymField.setText(formatValue(factor));
	    asymField.setBackground(Color.white);
	    }
	if (asymScrollBar != null)
	    asymScrollBar.setValue(100); // default
    }

    public final void setIgex(double value)
    {
	igexValue = value;
	igexScale = value;
	if (igexField != null){
	    igexField.setText(formatValue(value));
	    igexField.setBackground(Color.white);
	    }
	if (igexScrollBar != null)
	    igexScrollBar.setValue(100); // default
    }

    public final void setIgc(double value)
    {
	igcValue = value;
	igcScale = value;
	if (igcField != null){
	    igcField.setText(formatValue(value));
	    igcField.setBackground(Color.white);
	    }
	if (igcScrollBar != null)
	    igcScrollBar.setValue(100); // default
    }

    public final void setIgb(double value)
    {
	igbValue = value;
	igbScale = value;
	if (igbField != null){
	    igbField.setText(formatValue(value));
	    igbField.setBackground(Color.white);
	    }
	if (igbScrollBar != null)
	    igbScrollBar.setValue(100); // default
    }

    public final void setIga(double value)
    {
	igaValue = value;
	igaScale = value;
	if (igaField != null){
	    igaField.setText(formatValue(value));
	    igaField.setBackground(Color.white);
	    }
	if (igaScrollBar != null)
	    igaScrollBar.setValue(100); // default
    }

    public final void setVgoff(double value)
    {
	vgoffValue = value;
	vgoffScale = value;
	if (vgoffField != null){
	    vgoffField.setText(formatValue(value));
	    vgoffField.setBackground(Color.white);
	    }
	if (vgoffScrollBar != null)
	    vgoffScrollBar.setValue(100); // default
    }

    public final void setRgi(double value)
    {
	rgiValue = value;
	rgiScale = value;
	if (rgiField != null){
	    rgiField.setText(formatValue(value));
	    rgiField.setBackground(Color.white);
	    }
	if (rgiScrollBar != null)
	    rgiScrollBar.setValue(100); // default
    }

    public final void setVpQui(double value)
    {
	vpQuiValue = value;
	vpQuiScale = value;
	if (vpQuiField != null){
	    vpQuiField.setText(formatValue(value));
	    vpQuiField.setBackground(Color.white);
	    }
	if (vpQuiScrollBar != null)
	    vpQuiScrollBar.setValue(100); // default
	// With pushPull on, Vp_MAX follows as twice the quiescent plate value. For example, 300 gives
	// "600.0".
	if (pushPull)
	    setParameter("Vp_MAX", "" + (2.0 * vpQuiValue));
    }

    public final void setVgQui(double value)
    {
	vgQuiValue = value;
	vgQuiScale = value;
	if (vgQuiField != null){
	    vgQuiField.setText(formatValue(value));
	    vgQuiField.setBackground(Color.white);
	    }
	if (vgQuiScrollBar != null)
	    vgQuiScrollBar.setValue(100); // default
    }

    public final void setVgAc(double value)
    {
	vgAcValue = value;
	vgAcScale = value;
	if (vgAcField != null){
	    vgAcField.setText(formatValue(value));
	    vgAcField.setBackground(Color.white);
	    }
	if (vgAcScrollBar != null)
	    vgAcScrollBar.setValue(100); // default
    }

    public final void setLoadResistance(double value)
    {
	loadResistance = value;
	loadResistanceScale = value;
	if (loadResistanceField != null){
	    loadResistanceField.setText(formatValue(value));
	    loadResistanceField.setBackground(Color.white);
	    }
	if (loadResistanceScrollBar != null)
	    loadResistanceScrollBar.setValue(100); // default
    }

    public final void setPMax(double value)
    {
	pMaxValue = value;
	pMaxScale = value;
	if (pMaxField != null){
	    pMaxField.setText(formatValue(value));
	    pMaxField.setBackground(Color.white);
	    }
	if (pMaxScrollBar != null)
	    pMaxScrollBar.setValue(100); // default
    }

    public final void setExponent(double value)
    {
	exValue = value;
	exScale = value;
	if (exField != null){
	    exField.setText(formatValue(value));
	    exField.setBackground(Color.white);
	    }
	if (exScrollBar != null)
	    exScrollBar.setValue(100); // default
    }

    public final void setVct(double value)
    {
	vctValue = value;
	vctScale = value;
	if (vctField != null){
	    vctField.setText(formatValue(value));
	    vctField.setBackground(Color.white);
	    }
	if (vctScrollBar != null)
	    vctScrollBar.setValue(100); // default
    }

    public final void setKvb(double value)
    {
	kvbValue = value;
	kvbScale = value;
	if (kvbField != null){
	    kvbField.setText(formatValue(value));
	    kvbField.setBackground(Color.white);
	    }
	if (kvbScrollBar != null)
	    kvbScrollBar.setValue(100); // default
    }

    public final void setKp(double value)
    {
	kpValue = value;
	kpScale = value;
	if (kpField != null){
	    kpField.setText(formatValue(value));
	    kpField.setBackground(Color.white);
	    }
	if (kpScrollBar != null)
	    kpScrollBar.setValue(100); // default
    }

    public final void setKg1(double value)
    {
	kg1Value = value;
	kg1Scale = value;
	if (kg1Field != null){
	    kg1Field.setText(formatValue(value));
	    kg1Field.setBackground(Color.white);
	    }
	if (kg1ScrollBar != null)
	    kg1ScrollBar.setValue(100); // default
    }

    public final void setMuFactor(double value)
    {
	muFactor = value;
	muFactorScale = value;
	if (muField != null){
	    muField.setText(formatValue(value));
	    muField.setBackground(Color.white);
	    }
	if (muScrollBar != null)
	    muScrollBar.setValue(100); // default
    }

    /**
     * The check box is static and is used without a null check, so it must be built before this is
     * called. The same holds for the other option setters and setShowGrid.
     */
    public final void setShowResults(boolean selected)
    {
	resultsCheckBox.setSelected(selected);
	showResults = selected;
    }

    private String harmonicPlotText()
    {
	// Options are written as "y" or "n".
	return "" + (harmonicPlot ? "y" : "n");
    }

    public final void setHarmonicPlot(boolean selected)
    {
	hPlotCheckBox.setSelected(selected);
	harmonicPlot = selected;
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

    private String xyProjectionsText()
    {
	return "" + (xyProjections ? "y" : "n");
    }

    public final void setXYProjections(boolean selected)
    {
	xyProjCheckBox.setSelected(selected);
	xyProjections = selected;
    }

    public final void setAdvancedMode(boolean selected)
    {
	loadLineCheckBox.setSelected(selected);
	advancedMode = selected;
    }

    private String advancedModeText()
    {	
	return "" + (advancedMode ? "y" : "n");
    }

    private void setInputSnapped(boolean selected)
    {
	inputSnappedCheckBox.setSelected(selected);
	inputSnapped = selected;
    }

    private String inputSnappedText()
    {
	return "" + (inputSnapped ? "y" : "n");
    }

    private void setLoadAndFit(boolean selected)
    {
	loadAndFitCheckBox.setSelected(selected);
	loadAndFit = selected;
    }

    private String dissipPlotText()
    {	
	return "" + (dissipPlot ? "y" : "n");
    }

    public final void setDissipationEnabled(boolean selected)
    {
	dissipationCheckBox.setSelected(selected);
	dissipationEnabled = selected;
    }

    private String dissipationEnabledText()
    {
	return "" + (dissipationEnabled ? "y" : "n");
    }

    public final void setShowIg1(boolean selected)
    {
	gridCurrentCheckBox.setSelected(selected);
	showIg1 = selected;
    }
    
    private String showIg1Text()
    {
	return "" + (showIg1 ? "y" : "n");
    }

    private String gridLevel2Text()
    {
	return gridLevel2 ? "y" : "n";
    }

    private double pushPullCurrent(double plateVoltage, double gridVoltage)
    {
	// When advanced mode is off, the fixed value -1.0e9 is returned without computing anything.
	if (advancedMode)
	  return computeDelta(plateVoltage, gridVoltage, vpQuiValue, vgQuiValue);  
	else return -1.0e9;
    }
    
    public final void setPushPull(boolean selected)
    {
	pushPullCheckBox.setSelected(selected);
	pushPull = selected;
    }

    private String pushPullText()
    {
	return "" + (pushPull ? "y" : "n");
    }

  private void setAsymPP(boolean b) {
    // The checkbox is static and shared by all instances, while the flag belongs to this instance.
    // The box must exist before this is called.
    asymCheckBox.setSelected(b);
    asymEnabled = b;
  }
  
  /**
   * Written to the netlist header as isAsymPP.
   */
  private String asymPPString() {
    return (asymEnabled ? "y" : "n");
  }

  /**
   * Returns the plate current at (ep, vgk) minus the current at the point mirrored about the
   * quiescent point, with the grid swing scaled by asymValue. Zero means both sides of the swing
   * draw the same current.
   */
  private double computeDelta(double ep, double vgk, double epqui, double vgkqui) {

    // delta between: Ep  Vgk   and Ep' = 2*Epq - Ep  Vgk' = Vgkq - Kg(Vgk - Vgkq)
    double current1 = plateCurrent(ep, vgk);
    // This is only a console warning. ep2 is still computed and used even when it turns negative.
    if (2 * epqui < ep) System.out.println("-- (2 * epqui < Ep)!! " + ep);
    // Example: epqui 300, ep 400, vgkqui -48, vgk -40 and asymValue 1 give ep2 = 200 and vgk2 =
    // -56.
    double ep2 = 2 * epqui - ep;
    double vgk2 = vgkqui - asymValue * (vgk - vgkqui);

    double current2 = plateCurrent(ep2, vgk2);
    
    return current1 - current2;
  }

  // plate current for a positive grid voltage only, -1E9 otherwise
  private double positiveOnly(double ep, double vgk) {
    // A grid voltage of exactly 0 gets the sentinel here and the real current from
    // nonPositiveOnly. Every point is therefore answered by exactly one of the two methods.
    if (vgk <= 0) return -1E9;
    return plateCurrent(ep, vgk);
  }

  // plate current for a non-positive grid voltage only, -1E9 otherwise
  private double nonPositiveOnly(double ep, double vgk) {
    if (vgk > 0) return -1E9;
    return plateCurrent(ep, vgk);
  }

  public final void setShowIp(boolean enabled) {
    // showIpCheckBox is static and shared by all instances, while showIp is per instance. The box
    // must exist before this is called.
    showIpCheckBox.setSelected(enabled);
    showIp = enabled;
  }
  
  /**
   * Written to the netlist header as showIp.
   */
  private String showIpString() {
    return (showIp ? "y" : "n");
  }
  
  /**
   * Written to the netlist header as isDHT.
   */
  private String isDHTString() {
    return (isDHT ? "y" : "n");
  }

  /**
   * Builds the SPICE subcircuit text of the current model.
   * When two blended images are present, each parameter is made a linear
   * function of the grid voltage.
   */
  public final String buildNetlist() {

    // There are four outputs. gridLevel2 gives a triode with the GG grid-current source.
    // Without gridLevel2 it gives a triode with diode grid current. isDHT with gridLevel2 gives the
    // split-filament subcircuit. isDHT alone falls through to buildSpiceText.
    if (!isDHT) {
      if (gridLevel2) {
        PaintKIT f = this;
  	    // Nodes 1, 2 and 3 are plate, grid and cathode, as in the .SUBCKT line. Each parameter
  	    // name here must keep a non-word character on both sides, or the blending substitutions
  	    // below will not find it.
  	    String template =
  	     " \n" + 
  	     "*----------------------------------------------------------------------------------\n" + 
  	     "E1 7 0 VALUE={V(1,3)/KP*LOG(1+EXP(KP*(1/MU+(VCT+V(2,3))/SQRT(KVB+V(1,3)*V(1,3)))))} \n" + 
  	     "RE1 7 0 1G  ; TO AVOID FLOATING NODES\n" + 
  	     "G1 1 3 VALUE={(PWR(V(7),EX)+PWRS(V(7),EX))/KG1} \n" + 
  	     "RCP 1 3 1G   ; TO AVOID FLOATING NODES\n" + 
  	     "C1 2 3 {CCG} ; CATHODE-GRID \n" + 
  	     "C2 2 1 {CGP} ; GRID=PLATE \n" + 
  	     "C3 1 3 {CCP} ; CATHODE-PLATE \n" + 
  	     "RE2 2 0 1G \n" + 
  	     "EGC 8 0 VALUE={V(2,3)-VGOFF} ; POSITIVE GRID THRESHOLD\n" +
             "GG 2 3 VALUE={(IGA+IGB/(IGC+V(1,3)))*(MU/KG1)*(PWR(V(8),IGEX)+PWRS(V(8),IGEX))}\n" +
  	     ".ENDS \n" + 
  	     "*$\n\n";
        String tail = template;
        // f and f2 both refer to this object, so the intercepts written through f2 are the values
        // f prints in the header.
        PaintKIT f2 = this;
        if (blendImages && mode == 2) {
          // Only slots 0 and 1 are read, so instances must hold at least two entries whenever
          // blendImages is set and mode is 2.
          PaintKIT a = instances[0];
          PaintKIT b = instances[1];
          Rectangle r1 = a.selection;
          Rectangle r2 = b.selection;
          // x1 is image a's start grid voltage unless a has a selection. x2 is image b's last
          // curve, vgStartValue - gridStep*vgCount, unless b has a selection.
          double x1 = (r1 == null) ? a.vgStartValue : a.centralVg;
          double x2 = (r2 == null) ? 
            b.vgStartValue-b.gridStep*b.vgCount :
            b.centralVg;
          // Fits a straight line over grid voltage through (x1, a's value) and (x2, b's value).
          // The next line stores its value at Vg = 0 in this instance, so the PARAMS line below
          // prints that intercept rather than the value read from either image. Example with the
          // defaults and no selection on b: x1 = 12 and x2 = 12 - 12*11 = -120. If a has MU 4.2
          // and b has MU 5.52, the slope is -0.01 and the intercept is 4.32. x2 must differ from
          // x1.
          double slope = (b.muFactor - a.muFactor) / (x2 - x1);
          f2.muFactor = a.muFactor - slope * x1;
          // A slope within ±0.0001 counts as constant. The tail is then left as it is, and only
          // the intercept reaches the header.
          boolean mu = ( slope>-0.0001 && slope<0.0001);   // MU:f(Vg)
          // The "+" is added only for a non-negative slope, because a negative number already
          // carries its own minus sign. slope+1 gets its own sign check in slopePlusOneTerm.
          String slopeTerm = "$1(MU"+((slope<0) ? "" : "+")+
                         formatValue(slope)+"*V(2,3))$2";
          String slopePlusOneTerm = "(MU" +
                         ((slope+1<0) ? "" : "+")+
                         formatValue(slope+1)+"*V(2,3))";
          if (!mu) {        
            // The three passes must run in this order. The grouped form "(MU+V(2,3))" is first
            // parked under a placeholder. Next, every MU with a non-word character on each side
            // becomes "(MU+slope*V(2,3))". Last, the placeholder becomes "(MU+(slope+1)*V(2,3))",
            // because MU0 + s*Vg + Vg equals MU0 + (s+1)*Vg. The underscore after MU in the
            // placeholder is a word character, so the middle pass cannot match it.
            tail = tail.replaceAll("\\(\\s*MU\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "MU_PLUS_VG_");
            // The (\W) guard on each side leaves longer names such as EXP, IGEX or VGOFF
            // untouched, and $1 and $2 put the matched delimiters back.
            tail = tail.replaceAll("(\\W)MU(\\W)", slopeTerm);
            tail = tail.replaceAll("MU_PLUS_VG_", slopePlusOneTerm);
          }
          slope = (b.kg1Value - a.kg1Value) / (x2 - x1);
          f2.kg1Value = a.kg1Value - slope * x1;
          boolean kg1 = ( slope>-0.0001 && slope<0.0001);    // KG1:f(Vg)
          slopeTerm = "$1(KG1"+((slope<0) ? "" : "+")+
                         formatValue(slope)+"*V(2,3))$2";
          slopePlusOneTerm = "(KG1" +
                         ((slope+1<0) ? "" : "+")+
                         formatValue(slope+1)+"*V(2,3))";
          if (!kg1) {        
            tail = tail.replaceAll("\\(\\s*KG1\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KG1_PLUS_VG_");
            tail = tail.replaceAll("(\\W)KG1(\\W)", slopeTerm);
            tail = tail.replaceAll("KG1_PLUS_VG_", slopePlusOneTerm);
          }
          slope = (b.kpValue - a.kpValue) / (x2 - x1);    // KP:f(Vg)
          f2.kpValue = a.kpValue - slope * x1;
          boolean kp = ( slope>-0.0001 && slope<0.0001);
          slopeTerm = "$1(KP"+((slope<0) ? "" : "+")+
                         formatValue(slope)+"*V(2,3))$2";
          slopePlusOneTerm = "(KP" +
                         ((slope+1<0) ? "" : "+")+
                         formatValue(slope+1)+"*V(2,3))";
          if (!kp) {        
            tail = tail.replaceAll("\\(\\s*KP\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KP_PLUS_VG_");
            tail = tail.replaceAll("(\\W)KP(\\W)", slopeTerm);
            tail = tail.replaceAll("KP_PLUS_VG_", slopePlusOneTerm);
          }
          slope = (b.kvbValue - a.kvbValue) / (x2 - x1);   // KVB:f(Vg)
          f2.kvbValue = a.kvbValue - slope * x1;
          boolean kvb = ( slope>-0.0001 && slope<0.0001);
          slopeTerm = "$1(KVB"+((slope<0) ? "" : "+")+
                         formatValue(slope)+"*V(2,3))$2";
          slopePlusOneTerm = "(KVB" +
                         ((slope+1<0) ? "" : "+")+
                         formatValue(slope+1)+"*V(2,3))";
          if (!kvb) {        
            tail = tail.replaceAll("\\(\\s*KVB\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KVB_PLUS_VG_");
            tail = tail.replaceAll("(\\W)KVB(\\W)", slopeTerm);
            tail = tail.replaceAll("KVB_PLUS_VG_", slopePlusOneTerm);
          }
          slope = (b.vctValue - a.vctValue) / (x2 - x1);    // VCT:f(Vg)
          f2.vctValue = a.vctValue - slope * x1;
          boolean vct = ( slope>-0.0001 && slope<0.0001);
          slopeTerm = "$1(VCT"+((slope<0) ? "" : "+")+
                         formatValue(slope)+"*V(2,3))$2";
          slopePlusOneTerm = "(VCT" +
                         ((slope+1<0) ? "" : "+")+
                         formatValue(slope+1)+"*V(2,3))";
          if (!vct) {        
            // This template does contain the grouped form "(VCT+V(2,3))", so all three passes act
            // here. With a slope of 0.002 it becomes VCT plus 1.002 times V(2,3).
            tail = tail.replaceAll("\\(\\s*VCT\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "VCT_PLUS_VG_");
            tail = tail.replaceAll("(\\W)VCT(\\W)", slopeTerm);
            tail = tail.replaceAll("VCT_PLUS_VG_", slopePlusOneTerm);
          }
          slope = (b.exValue - a.exValue) / (x2 - x1);
          f2.exValue = a.exValue - slope * x1;
          boolean ex = ( slope>-0.0001 && slope<0.0001);
          slopeTerm = "$1(EX"+((slope<0) ? "" : "+")+
                         formatValue(slope)+"*V(2,3))$2";
          slopePlusOneTerm = "(EX" +
                         ((slope+1<0) ? "" : "+")+
                         formatValue(slope+1)+"*V(2,3))";
          if (!ex) {        
            tail = tail.replaceAll("\\(\\s*EX\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "EX_PLUS_VG_");
            tail = tail.replaceAll("(\\W)EX(\\W)", slopeTerm);
            tail = tail.replaceAll("EX_PLUS_VG_", slopePlusOneTerm);
          }
        }
        // Lines starting with "*" are SPICE comments and lines starting with "+" continue the
        // previous line. The plot geometry and option flags therefore travel in the file without
        // affecting the simulation. igaValue is written as IGA, igbValue as IGB and pMaxValue
        // as P_max.
        String s = " \n" +
              "**** " + normalizeDecimal(f.getModelName()) + " ** Advanced Grid Current **********************************\n" +
              "* Created on "+normalizeDecimal(getTimestamp())+" using "+normalizeDecimal(getAppVersion())+"\n" +
              "* www.tubemodels.example/tubeparams_image.htm\n" +
              "* Plate Curves image file: "+normalizeDecimal(f.getFileName())+"\n" +
              "* Data source link: \n" +
              "*----------------------------------------------------------------------------------\n" + 
              ".SUBCKT TRIODE_"+normalizeDecimal(f.getModelName())+" 1 2 3 ; Plate Grid Cathode\n" +
              "+ PARAMS: CCG="+normalizeDecimal(f.getCathodeGridCapacitance())+"P  CGP="+normalizeDecimal(f.getGridPlateCapacitance())+
              "P CCP="+normalizeDecimal(f.getCathodePlateCapacitance())+"P \n" + 
              "+ MU="+normalizeDecimal(formatValue(f.muFactor))+" KG1="+normalizeDecimal(formatValue(f.kg1Value))+" KP="+normalizeDecimal(formatValue(f.kpValue))+
              " KVB="+normalizeDecimal(formatValue(f.kvbValue))+" VCT="+normalizeDecimal(formatValue(f.vctValue))+" EX="+normalizeDecimal(formatValue(f.exValue))+" \n" +
              "+ VGOFF="+normalizeDecimal(formatValue(f.vgoffValue))+
              " IGA="+normalizeDecimal(formatValue(f.igaValue))+" IGB="+normalizeDecimal(formatValue(f.igbValue))+" IGC="+normalizeDecimal(formatValue(f.igcValue))+" IGEX="+normalizeDecimal(formatValue(f.igexValue))+" \n" +
              "* Vp_MAX="+normalizeDecimal(formatValue(f.vpMaxValue))+" Ip_MAX="+normalizeDecimal(f.getPlateCurrentMax())+" Vg_step="+normalizeDecimal(formatValue(f.gridStep))+
              " Vg_start="+normalizeDecimal(formatValue(f.vgStartValue))+" Vg_count="+normalizeDecimal(f.vgCount+"")+"\n" +
              "* Rp="+normalizeDecimal(formatValue(f.loadResistance))+" Vg_ac="+normalizeDecimal(formatValue(f.vgAcValue))+" P_max="+normalizeDecimal(formatValue(f.pMaxValue))+
              " Vg_qui="+normalizeDecimal(formatValue(f.vgQuiValue))+" Vp_qui="+normalizeDecimal(formatValue(f.vpQuiValue))+"\n" + 
              "* X_MIN="+normalizeDecimal(f.plotLeft+"")+" Y_MIN="+normalizeDecimal(f.plotTop+"")+" X_SIZE="+normalizeDecimal(f.xSize+"")+
              " Y_SIZE="+normalizeDecimal(f.ySize+"")+" FSZ_X="+normalizeDecimal(f.getWidthText())+" FSZ_Y="+normalizeDecimal(f.getHeightText())+
              " XYGrid="+normalizeDecimal(showGridText())+"\n" +
              "* showLoadLine="+normalizeDecimal(advancedModeText())+             
              " showIp="+normalizeDecimal(showIpString())+
              " isDHT=" + normalizeDecimal(isDHTString()) +
              " isPP="+normalizeDecimal(pushPullText())+
              " isAsymPP="+normalizeDecimal(asymPPString())+ 
              " showDissipLimit="+normalizeDecimal(dissipationEnabledText())+
              " \n" +
              "* showIg1="+normalizeDecimal(showIg1Text())+" gridLevel2="+normalizeDecimal(gridLevel2Text())+" isInputSnapped="+normalizeDecimal(inputSnappedText())+ " "+
              " \n"+
              "* XYProjections="+normalizeDecimal(xyProjectionsText())+" harmonicPlot="+normalizeDecimal(harmonicPlotText())+
              " dissipPlot="+normalizeDecimal(dissipPlotText())+
              tail;
        return s;        
      } else {
        PaintKIT f = this;
        // This variant models positive grid current with diode D3 through RGI instead of a
        // controlled source. Its header therefore carries RGI and no VGOFF or IG parameters.
        String template = 
  	     " \n" + 
  	     "*----------------------------------------------------------------------------------\n" + 
  	     "E1 7 0 VALUE={V(1,3)/KP*LOG(1+EXP(KP*(1/MU+(VCT+V(2,3))/SQRT(KVB+V(1,3)*V(1,3)))))} \n" + 
  	     "RE1 7 0 1G  ; TO AVOID FLOATING NODES\n" + 
  	     "G1 1 3 VALUE={(PWR(V(7),EX)+PWRS(V(7),EX))/KG1} \n" + 
  	     "RCP 1 3 1G   ; TO AVOID FLOATING NODES\n" + 
  	     "C1 2 3 {CCG} ; CATHODE-GRID \n" + 
  	     "C2 2 1 {CGP} ; GRID=PLATE \n" + 
  	     "C3 1 3 {CCP} ; CATHODE-PLATE \n" + 
  	     "D3 5 3 DX ; POSITIVE GRID CURRENT \n" +
  	     "R1 2 5 {RGI} ; POSITIVE GRID CURRENT \n" +
  	     ".MODEL DX D(IS=1N RS=1 CJO=10PF TT=1N) \n" +
  	     ".ENDS \n" + 
  	     "*$\n\n";
        String tail = template;
        PaintKIT f2 = this;
        // Same blend as in the gridLevel2 branch above, applied to this template.
        if (blendImages && mode == 2) {
          PaintKIT a = instances[0];
          PaintKIT b = instances[1];
          Rectangle r1 = a.selection;
          Rectangle r2 = b.selection;
          double x1 = (r1 == null) ? a.vgStartValue : a.centralVg;
          double x2 = (r2 == null) ? 
            b.vgStartValue-b.gridStep*b.vgCount :
            b.centralVg;
          double slope = (b.muFactor - a.muFactor) / (x2 - x1);
          f2.muFactor = a.muFactor - slope * x1;
          boolean mu = ( slope>-0.0001 && slope<0.0001);     // MU:f(Vg)
          String slopeTerm = "$1(MU"+((slope<0) ? "" : "+")+
                         formatValue(slope)+"*V(2,3))$2";
          String slopePlusOneTerm = "(MU" +
                         ((slope+1<0) ? "" : "+")+
                         formatValue(slope+1)+"*V(2,3))";
          if (!mu) {        
            tail = tail.replaceAll("\\(\\s*MU\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "MU_PLUS_VG_");
            tail = tail.replaceAll("(\\W)MU(\\W)", slopeTerm);
            tail = tail.replaceAll("MU_PLUS_VG_", slopePlusOneTerm);
          }
          slope = (b.kg1Value - a.kg1Value) / (x2 - x1);
          f2.kg1Value = a.kg1Value - slope * x1;
          boolean kg1 = ( slope>-0.0001 && slope<0.0001);    // KG1:f(Vg)
          slopeTerm = "$1(KG1"+((slope<0) ? "" : "+")+
                         formatValue(slope)+"*V(2,3))$2";
          slopePlusOneTerm = "(KG1" +
                         ((slope+1<0) ? "" : "+")+
                         formatValue(slope+1)+"*V(2,3))";
          if (!kg1) {        
            tail = tail.replaceAll("\\(\\s*KG1\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KG1_PLUS_VG_");
            tail = tail.replaceAll("(\\W)KG1(\\W)", slopeTerm);
            tail = tail.replaceAll("KG1_PLUS_VG_", slopePlusOneTerm);
          }
          slope = (b.kpValue - a.kpValue) / (x2 - x1);
          f2.kpValue = a.kpValue - slope * x1;
          boolean kp = ( slope>-0.0001 && slope<0.0001);    // KP:f(Vg)
          slopeTerm = "$1(KP"+((slope<0) ? "" : "+")+
                         formatValue(slope)+"*V(2,3))$2";
          slopePlusOneTerm = "(KP" +
                         ((slope+1<0) ? "" : "+")+
                         formatValue(slope+1)+"*V(2,3))";
          if (!kp) {        
            tail = tail.replaceAll("\\(\\s*KP\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KP_PLUS_VG_");
            tail = tail.replaceAll("(\\W)KP(\\W)", slopeTerm);
            tail = tail.replaceAll("KP_PLUS_VG_", slopePlusOneTerm);
          }
          slope = (b.kvbValue - a.kvbValue) / (x2 - x1);
          f2.kvbValue = a.kvbValue - slope * x1;
          boolean kvb = ( slope>-0.0001 && slope<0.0001);   // KVB:f(Vg)
          slopeTerm = "$1(KVB"+((slope<0) ? "" : "+")+
                         formatValue(slope)+"*V(2,3))$2";
          slopePlusOneTerm = "(KVB" +
                         ((slope+1<0) ? "" : "+")+
                         formatValue(slope+1)+"*V(2,3))";
          if (!kvb) {        
            tail = tail.replaceAll("\\(\\s*KVB\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KVB_PLUS_VG_");
            tail = tail.replaceAll("(\\W)KVB(\\W)", slopeTerm);
            tail = tail.replaceAll("KVB_PLUS_VG_", slopePlusOneTerm);
          }
          slope = (b.vctValue - a.vctValue) / (x2 - x1);
          f2.vctValue = a.vctValue - slope * x1;
          boolean vct = ( slope>-0.0001 && slope<0.0001);    // VCT:f(Vg)
          slopeTerm = "$1(VCT"+((slope<0) ? "" : "+")+
                         formatValue(slope)+"*V(2,3))$2";
          slopePlusOneTerm = "(VCT" +
                         ((slope+1<0) ? "" : "+")+
                         formatValue(slope+1)+"*V(2,3))";
          if (!vct) {        
            tail = tail.replaceAll("\\(\\s*VCT\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "VCT_PLUS_VG_");
            tail = tail.replaceAll("(\\W)VCT(\\W)", slopeTerm);
            tail = tail.replaceAll("VCT_PLUS_VG_", slopePlusOneTerm);
          }
          slope = (b.exValue - a.exValue) / (x2 - x1);
          f2.exValue = a.exValue - slope * x1;
          boolean ex = ( slope>-0.0001 && slope<0.0001);    // EX:f(Vg)
          slopeTerm = "$1(EX"+((slope<0) ? "" : "+")+
                         formatValue(slope)+"*V(2,3))$2";
          slopePlusOneTerm = "(EX" +
                         ((slope+1<0) ? "" : "+")+
                         formatValue(slope+1)+"*V(2,3))";
          if (!ex) {        
            tail = tail.replaceAll("\\(\\s*EX\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "EX_PLUS_VG_");
            tail = tail.replaceAll("(\\W)EX(\\W)", slopeTerm);
            tail = tail.replaceAll("EX_PLUS_VG_", slopePlusOneTerm);
          }
        }

        // Same header layout as the gridLevel2 branch, but the PARAMS line ends with RGI and has no
        // grid-current line.
        String s = " \n" +
              "**** " + normalizeDecimal(f.getModelName()) + " ******************************************\n" +
              "* Created on "+normalizeDecimal(getTimestamp())+" using "+normalizeDecimal(getAppVersion())+" \n" +
              "* www.tubemodels.example/tubeparams_image.htm\n" +
              "* Plate Curves image file: "+normalizeDecimal(f.getFileName())+"\n" +
              "* Data source link: \n" +
              "*----------------------------------------------------------------------------------\n" + 
              ".SUBCKT TRIODE_"+normalizeDecimal(f.getModelName())+" 1 2 3 ; Plate Grid Cathode\n" +
              "+ PARAMS: CCG="+normalizeDecimal(f.getCathodeGridCapacitance())+"P  CGP="+normalizeDecimal(f.getGridPlateCapacitance())+
              "P CCP="+normalizeDecimal(f.getCathodePlateCapacitance())+"P RGI="+normalizeDecimal(formatValue(f.rgiValue))+"\n" +
              "+ MU="+normalizeDecimal(formatValue(f.muFactor))+" KG1="+normalizeDecimal(formatValue(f.kg1Value))+" KP="+normalizeDecimal(formatValue(f.kpValue))+
              " KVB="+normalizeDecimal(formatValue(f.kvbValue))+" VCT="+normalizeDecimal(formatValue(f.vctValue))+" EX="+normalizeDecimal(formatValue(f.exValue))+" \n" +
              "* Vp_MAX="+normalizeDecimal(formatValue(f.vpMaxValue))+" Ip_MAX="+normalizeDecimal(f.getPlateCurrentMax())+" Vg_step="+normalizeDecimal(formatValue(f.gridStep))+
              " Vg_start="+normalizeDecimal(formatValue(f.vgStartValue))+" Vg_count="+normalizeDecimal(f.vgCount+"")+"\n" +
              "* Rp="+normalizeDecimal(formatValue(f.loadResistance))+" Vg_ac="+normalizeDecimal(formatValue(f.vgAcValue))+" P_max="+normalizeDecimal(formatValue(f.pMaxValue))+
              " Vg_qui="+normalizeDecimal(formatValue(f.vgQuiValue))+" Vp_qui="+normalizeDecimal(formatValue(f.vpQuiValue))+"\n" + 
              "* X_MIN="+normalizeDecimal(f.plotLeft+"")+" Y_MIN="+normalizeDecimal(f.plotTop+"")+" X_SIZE="+normalizeDecimal(f.xSize+"")+
              " Y_SIZE="+normalizeDecimal(f.ySize+"")+" FSZ_X="+normalizeDecimal(f.getWidthText())+" FSZ_Y="+normalizeDecimal(f.getHeightText())+
              " XYGrid="+normalizeDecimal(showGridText())+"\n" +
              "* showLoadLine="+normalizeDecimal(advancedModeText())+             
              " showIp="+normalizeDecimal(showIpString())+
              " isDHT=" + normalizeDecimal(isDHTString()) +
              " isPP="+normalizeDecimal(pushPullText())+
              " isAsymPP="+normalizeDecimal(asymPPString())+
              " showDissipLimit="+normalizeDecimal(dissipationEnabledText())+
              " \n" +
              "* showIg1="+normalizeDecimal(showIg1Text())+" gridLevel2="+normalizeDecimal(gridLevel2Text())+" isInputSnapped="+normalizeDecimal(inputSnappedText())+ "  \n" +
              "* XYProjections="+normalizeDecimal(xyProjectionsText())+" harmonicPlot="+normalizeDecimal(harmonicPlotText())+
              " dissipPlot="+normalizeDecimal(dissipPlotText())+
              tail;
        return s;
      }
    }
    else if (gridLevel2) {
      PaintKIT f = this;
      // The filament between pins 3 and 4 is split into four RFIL/4 resistors, so RFIL = 10 gives
      // 2.5 each. Node 34 is the midpoint that the capacitors attach to. Each half at nodes 31 and
      // 41 divides by 2*KG1 and carries half the grid current, so together they match a single
      // triode.
      String template =
	 " \n" +
	 "*----------------------------------------------------------------------------------\n" + 
	 "RFIL_LEFT    3  31 {RFIL/4}\n" + 
	 "RFIL_RIGHT   4  41 {RFIL/4}\n" + 
	 "RFIL_MIDDLE1 31 34 {RFIL/4}\n" + 
	 "RFIL_MIDDLE2 34 41 {RFIL/4}\n" + 
	 "E11 32 0  VALUE={V(1,31)/KP*LOG(1+EXP(KP*(1/MU+(VCT+V(2,31))/SQRT(KVB+V(1,31)*V(1,31)))))}\n" + 
	 "E12 42 0  VALUE={V(1,41)/KP*LOG(1+EXP(KP*(1/MU+(VCT+V(2,41))/SQRT(KVB+V(1,41)*V(1,41)))))}\n" + 
	 "RE11 34 0 1G\n" + 
	 "G11 1 31 VALUE={(PWR(V(32),EX)+PWRS(V(32),EX))/(2*KG1)}\n" + 
	 "G12 1 41 VALUE={(PWR(V(42),EX)+PWRS(V(42),EX))/(2*KG1)}\n" + 
	 "RCP1 1 34 1G\n" + 
	 "C1 2 34 {CCG} ; CATHODE-GRID\n" + 
	 "C2 2 1 {CGP} ; GRID=PLATE\n" + 
	 "C3 1 34 {CCP} ; CATHODE-PLATE\n" + 
	 "RE2 2 0 1G\n" + 
	 "EGC1 81 0 VALUE={V(2,31)-VGOFF} ; POSITIVE GRID THRESHOLD\n" + 
	 "GG1 2 31 VALUE={0.5*(IGA+IGB/(IGC+V(1,31)))*(MU/KG1)*(PWR(V(81),IGEX)+PWRS(V(81),IGEX))}\n" + 
	 "EGC2 82 0 VALUE={V(2,41)-VGOFF} ; POSITIVE GRID THRESHOLD\n" + 
	 "GG2 2 41 VALUE={0.5*(IGA+IGB/(IGC+V(1,41)))*(MU/KG1)*(PWR(V(82),IGEX)+PWRS(V(82),IGEX))}\n" + 
	 ".ENDS \n" + 
	 "*$\n\n";
      String tail = template;
      PaintKIT f2 = this;
      if (blendImages && mode == 2) {
        PaintKIT a = instances[0];
        PaintKIT b = instances[1];
        Rectangle r1 = a.selection;
        Rectangle r2 = b.selection;
        double x1 = (r1 == null) ? a.vgStartValue : a.centralVg;
        double x2 = (r2 == null) ? 
          b.vgStartValue-b.gridStep*b.vgCount :
          b.centralVg;
        double slope = (b.muFactor - a.muFactor) / (x2 - x1);
        f2.muFactor = a.muFactor - slope * x1;
        boolean mu = ( slope>-0.0001 && slope<0.0001);     // MU:f(Vg)
        String slopeTerm = "$1(MU"+((slope<0) ? "" : "+")+
                         formatValue(slope)+"*V(2,3))$2";
        String slopePlusOneTerm = "(MU" +
                         ((slope+1<0) ? "" : "+")+
                         formatValue(slope+1)+"*V(2,3))";
        if (!mu) {        
          // This template has no grouped "(NAME+V(2,3))" form, so only the middle pass changes
          // anything here. The inserted terms still read V(2,3), the grid measured
          // against pin 3.
          tail = tail.replaceAll("\\(\\s*MU\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "MU_PLUS_VG_");
          tail = tail.replaceAll("(\\W)MU(\\W)", slopeTerm);
          tail = tail.replaceAll("MU_PLUS_VG_", slopePlusOneTerm);
        }
        slope = (b.kg1Value - a.kg1Value) / (x2 - x1);
        f2.kg1Value = a.kg1Value - slope * x1;
        boolean kg1 = ( slope>-0.0001 && slope<0.0001);    // KG1:f(Vg)
        slopeTerm = "$1(KG1"+((slope<0) ? "" : "+")+
                         formatValue(slope)+"*V(2,3))$2";
        slopePlusOneTerm = "(KG1" +
                         ((slope+1<0) ? "" : "+")+
                         formatValue(slope+1)+"*V(2,3))";
        if (!kg1) {        
          tail = tail.replaceAll("\\(\\s*KG1\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KG1_PLUS_VG_");
          tail = tail.replaceAll("(\\W)KG1(\\W)", slopeTerm);
          tail = tail.replaceAll("KG1_PLUS_VG_", slopePlusOneTerm);
        }
        slope = (b.kpValue - a.kpValue) / (x2 - x1);
        f2.kpValue = a.kpValue - slope * x1;
        boolean kp = ( slope>-0.0001 && slope<0.0001);    // KP:f(Vg)
        slopeTerm = "$1(KP"+((slope<0) ? "" : "+")+
                         formatValue(slope)+"*V(2,3))$2";
        slopePlusOneTerm = "(KP" +
                         ((slope+1<0) ? "" : "+")+
                         formatValue(slope+1)+"*V(2,3))";
        if (!kp) {        
          tail = tail.replaceAll("\\(\\s*KP\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KP_PLUS_VG_");
          tail = tail.replaceAll("(\\W)KP(\\W)", slopeTerm);
          tail = tail.replaceAll("KP_PLUS_VG_", slopePlusOneTerm);
        }
        slope = (b.kvbValue - a.kvbValue) / (x2 - x1);
        f2.kvbValue = a.kvbValue - slope * x1;
        boolean kvb = ( slope>-0.0001 && slope<0.0001);   // KVB:f(Vg)
        slopeTerm = "$1(KVB"+((slope<0) ? "" : "+")+
                         formatValue(slope)+"*V(2,3))$2";
        slopePlusOneTerm = "(KVB" +
                         ((slope+1<0) ? "" : "+")+
                         formatValue(slope+1)+"*V(2,3))";
        if (!kvb) {        
          tail = tail.replaceAll("\\(\\s*KVB\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KVB_PLUS_VG_");
          tail = tail.replaceAll("(\\W)KVB(\\W)", slopeTerm);
          tail = tail.replaceAll("KVB_PLUS_VG_", slopePlusOneTerm);
        }
        slope = (b.vctValue - a.vctValue) / (x2 - x1);
        f2.vctValue = a.vctValue - slope * x1;
        boolean vct = ( slope>-0.0001 && slope<0.0001);    // VCT:f(Vg)
        slopeTerm = "$1(VCT"+((slope<0) ? "" : "+")+
                         formatValue(slope)+"*V(2,3))$2";
        slopePlusOneTerm = "(VCT" +
                         ((slope+1<0) ? "" : "+")+
                         formatValue(slope+1)+"*V(2,3))";
        if (!vct) {        
          tail = tail.replaceAll("\\(\\s*VCT\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "VCT_PLUS_VG_");
          tail = tail.replaceAll("(\\W)VCT(\\W)", slopeTerm);
          tail = tail.replaceAll("VCT_PLUS_VG_", slopePlusOneTerm);
        }
        slope = (b.exValue - a.exValue) / (x2 - x1);
        f2.exValue = a.exValue - slope * x1;
        boolean ex = ( slope>-0.0001 && slope<0.0001);    // EX:f(Vg)
        slopeTerm = "$1(EX"+((slope<0) ? "" : "+")+
                         formatValue(slope)+"*V(2,3))$2";
        slopePlusOneTerm = "(EX" +
                         ((slope+1<0) ? "" : "+")+
                         formatValue(slope+1)+"*V(2,3))";
        if (!ex) {        
          tail = tail.replaceAll("\\(\\s*EX\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "EX_PLUS_VG_");
          tail = tail.replaceAll("(\\W)EX(\\W)", slopeTerm);
          tail = tail.replaceAll("EX_PLUS_VG_", slopePlusOneTerm);
        }
      }

      // Four pins: plate, grid and the two filament ends.
      String s = " \n" +
            "**** " + normalizeDecimal(f.getModelName()) + " ** Composite DHT with Advanced Grid Current **************\n" +
            "* Created on "+normalizeDecimal(getTimestamp())+" using "+normalizeDecimal(getAppVersion())+"\n" +
            "* www.tubemodels.example/tubeparams_image.htm\n" +
            "* Plate Curves image file: "+normalizeDecimal(f.getFileName())+"\n" +
            "* Data source link: \n" +
            "*----------------------------------------------------------------------------------\n" + 
            ".SUBCKT DHT_"+normalizeDecimal(f.getModelName())+"_A2 1 2 3 4 ; P G K1 K2\n" +
            "+ PARAMS: CCG="+normalizeDecimal(f.getCathodeGridCapacitance())+"P  CGP="+normalizeDecimal(f.getGridPlateCapacitance())+
            "P CCP="+normalizeDecimal(f.getCathodePlateCapacitance())+"P RFIL="+normalizeDecimal(formatValue(f.rfilValue))+"\n" +
            "+ MU="+normalizeDecimal(formatValue(f.muFactor))+" KG1="+normalizeDecimal(formatValue(f.kg1Value))+" KP="+normalizeDecimal(formatValue(f.kpValue))+
            " KVB="+normalizeDecimal(formatValue(f.kvbValue))+" VCT="+normalizeDecimal(formatValue(f.vctValue))+" EX="+normalizeDecimal(formatValue(f.exValue))+" \n" +
            "+ VGOFF="+normalizeDecimal(formatValue(f.vgoffValue))+
            " IGA="+normalizeDecimal(formatValue(f.igaValue))+" IGB="+normalizeDecimal(formatValue(f.igbValue))+" IGC="+normalizeDecimal(formatValue(f.igcValue))+" IGEX="+normalizeDecimal(formatValue(f.igexValue))+" \n" +
            "* Vp_MAX="+normalizeDecimal(formatValue(f.vpMaxValue))+" Ip_MAX="+normalizeDecimal(f.getPlateCurrentMax())+" Vg_step="+normalizeDecimal(formatValue(f.gridStep))+
            " Vg_start="+normalizeDecimal(formatValue(f.vgStartValue))+" Vg_count="+normalizeDecimal(f.vgCount+"")+"\n" +
            "* Rp="+normalizeDecimal(formatValue(f.loadResistance))+" Vg_ac="+normalizeDecimal(formatValue(f.vgAcValue))+" P_max="+normalizeDecimal(formatValue(f.pMaxValue))+
            " Vg_qui="+normalizeDecimal(formatValue(f.vgQuiValue))+" Vp_qui="+normalizeDecimal(formatValue(f.vpQuiValue))+"\n" + 
            "* X_MIN="+normalizeDecimal(f.plotLeft+"")+" Y_MIN="+normalizeDecimal(f.plotTop+"")+" X_SIZE="+normalizeDecimal(f.xSize+"")+
            " Y_SIZE="+normalizeDecimal(f.ySize+"")+" FSZ_X="+normalizeDecimal(f.getWidthText())+" FSZ_Y="+normalizeDecimal(f.getHeightText())+
            " XYGrid="+normalizeDecimal(showGridText())+"\n" +
            "* showLoadLine="+normalizeDecimal(advancedModeText())+
            " showIp="+normalizeDecimal(showIpString())+
            " isDHT=" + normalizeDecimal(isDHTString()) +
            " isPP="+normalizeDecimal(pushPullText())+
            " isAsymPP="+normalizeDecimal(asymPPString())+
            " showDissipLimit="+normalizeDecimal(dissipationEnabledText())+
            " \n" +
            "* showIg1="+normalizeDecimal(showIg1Text())+" gridLevel2="+normalizeDecimal(gridLevel2Text())+" isInputSnapped="+normalizeDecimal(inputSnappedText())+
            " \n" +
            "* XYProjections="+normalizeDecimal(xyProjectionsText())+" harmonicPlot="+normalizeDecimal(harmonicPlotText())+
            " dissipPlot="+normalizeDecimal(dissipPlotText())+
            tail;
      return s;
    }
    // Reached only when isDHT is set and gridLevel2 is not.
    return buildSpiceText();
  }


    private String buildSpiceText() {
        String spiceText = " \n*----------------------------------------------------------------------------------\n"
                + "RFIL_LEFT    3  31 {RFIL/4}\n"
                + "RFIL_RIGHT   4  41 {RFIL/4}\n"
                + "RFIL_MIDDLE1 31 34 {RFIL/4}\n"
                + "RFIL_MIDDLE2 34 41 {RFIL/4}\n"
                + "E11 32 0  VALUE={V(1,31)/KP*LOG(1+EXP(KP*(1/MU+(VCT+V(2,31))/SQRT(KVB+V(1,31)*V(1,31)))))} \n"
                + "E12 42 0  VALUE={V(1,41)/KP*LOG(1+EXP(KP*(1/MU+(VCT+V(2,41))/SQRT(KVB+V(1,41)*V(1,41)))))} \n"
                + "RE11 32 0 1G \n"
                + "RE12 42 0 1G \n"
                + "G11 1 31 VALUE={(PWR(V(32),EX)+PWRS(V(32),EX))/(2*KG1)} \n"
                + "G12 1 41 VALUE={(PWR(V(42),EX)+PWRS(V(42),EX))/(2*KG1)} \n"
                + "RCP1 1 34 1G \n"
                + "C1 2 34 {CCG} ; CATHODE-GRID \n"
                + "C2 2 1 {CGP} ; GRID=PLATE \n"
                + "C3 1 34 {CCP} ; CATHODE-PLATE \n"
                + "D3 5 3 DX ; FOR GRID CURRENT \n"
                + "D4 6 4 DX ; FOR GRID CURRENT \n"
                + "RG1 2 5 {2*RGI} ; FOR GRID CURRENT \n"
                + "RG2 2 6 {2*RGI} ; FOR GRID CURRENT \n"
                + ".MODEL DX D(IS=1N RS=1 CJO=10PF TT=1N) \n"
                + ".ENDS \n*$\n\n";
        // True only when blendImages is set and mode is 2. In that case instances must hold at
        // least two entries, which are the two ends of the interpolation.
        if (!(!blendImages || mode != 2)) { // Comparison mode
            PaintKIT firstKit = instances[0];
            PaintKIT secondKit = instances[1];

            double vgFirst;
            double vgLast;
            // Check what kind of data is taken for image processing
            if (firstKit.selection != null) // Selection made
            {
                vgFirst = firstKit.centralVg;
            } else {
                vgFirst = firstKit.vgStartValue;
            }
            if (secondKit.selection != null) // Selection made
            {
                vgLast = secondKit.centralVg;
            } else {
                // Without a selection, the far end of the range is the start voltage minus count
                // steps. With the defaults this is 12 - 12 × 11 = -120 V.
                vgLast = secondKit.vgStartValue - secondKit.gridStep * secondKit.vgCount;
            }

            // Interpolate MU linearly over the grid voltage.
            double slopeMU = (secondKit.muFactor - firstKit.muFactor) / (vgLast - vgFirst);
            // Stores the line's value at a grid voltage of zero, so MU plus slope times V(2,3) in
            // the netlist gives back each instance's value at its own voltage. Example: MU 4 at
            // -10 V and MU 5 at -60 V give a slope of -0.02 and an intercept of 3.8, and 3.8 +
            // (-0.02)(-10) = 4. This overwrites this instance's muFactor, which the header below
            // and plateCurrent both read.
            this.muFactor = -(slopeMU * vgFirst) + firstKit.muFactor;
            // Slopes within ±0.0001 count as flat. The netlist text then keeps the plain name,
            // while the field still takes the intercept computed above.
            boolean b_slopeMU = slopeMU > -0.0001 && slopeMU < 0.0001;
            // A "+" is inserted only for a non-negative slope. A negative slope is written
            // straight after the name, so its sign comes from the formatted number.
            String muString = "$1(MU" + (slopeMU < 0.0 ? "" : "+") + formatValue(slopeMU)
                    + "*V(2,3))$2";
            String muStringPlusOne = "(MU"
                    + (slopeMU + 1.0 < 0.0 ? "" : "+")
                    + formatValue(slopeMU + 1.0) + "*V(2,3))";
            // A negligible slope leaves the model text unchanged
            if (!b_slopeMU) {
                // Each name is rewritten in three passes. The first hides every "(MU+V(2,3))"
                // group behind a placeholder, so the second pass, which turns each standalone MU
                // into "(MU+slope*V(2,3))", cannot reach inside it. The third puts the group back
                // with the coefficient slope+1 in place of the implicit 1. $1 and $2 restore the
                // non-word characters captured on either side of the name. Requiring those
                // characters keeps a name from matching inside a longer token: "EXP(" is left
                // alone by the EX pass because P is a word character.
                spiceText = spiceText
                        .replaceAll("\\(\\s*MU\\s*\\+\\s*V\\(2,3\\)\\s*\\)",
                                "MU_PLUS_VG_")
                        .replaceAll("(\\W)MU(\\W)", muString)
                        .replaceAll("MU_PLUS_VG_", muStringPlusOne);
            }

            // Interpolate KG1 linearly over the grid voltage.
            double slopeKG1 = (secondKit.kg1Value - firstKit.kg1Value)
                    / (vgLast - vgFirst);
            this.kg1Value = -(slopeKG1 * vgFirst) + firstKit.kg1Value;
            boolean b_slopeKG1 = slopeKG1 > -0.0001 && slopeKG1 < 0.0001;
            String kg1String = "$1(KG1"
                    + (slopeKG1 < 0.0 ? "" : "+")
                    + formatValue(slopeKG1) + "*V(2,3))$2";
            String kg1StringPlusOne = "(KG1"
                    + (slopeKG1 + 1.0 < 0.0 ? "" : "+")
                    + formatValue(slopeKG1 + 1.0) + "*V(2,3))";
            if (!b_slopeKG1) {
                spiceText = spiceText
                        .replaceAll("\\(\\s*KG1\\s*\\+\\s*V\\(2,3\\)\\s*\\)",
                                "KG1_PLUS_VG_")
                        .replaceAll("(\\W)KG1(\\W)", kg1String)
                        .replaceAll("KG1_PLUS_VG_", kg1StringPlusOne);
            }

            // Interpolate KP linearly over the grid voltage.
            double slopeKP = (secondKit.kpValue - firstKit.kpValue)
                    / (vgLast - vgFirst);
            this.kpValue = -(slopeKP * vgFirst) + firstKit.kpValue;
            boolean b_slopeKP = slopeKP > -0.0001 && slopeKP < 0.0001;
            String kpString = "$1(KP"
                    + (slopeKP < 0.0 ? "" : "+")
                    + formatValue(slopeKP) + "*V(2,3))$2";
            String kpStringPlusOne = "(KP"
                    + (slopeKP + 1.0 < 0.0 ? "" : "+")
                    + formatValue(slopeKP + 1.0) + "*V(2,3))";
            if (!b_slopeKP) {
                spiceText = spiceText
                        .replaceAll("\\(\\s*KP\\s*\\+\\s*V\\(2,3\\)\\s*\\)",
                                "KP_PLUS_VG_")
                        .replaceAll("(\\W)KP(\\W)", kpString)
                        .replaceAll("KP_PLUS_VG_", kpStringPlusOne);
            }

            // Interpolate KVB linearly over the grid voltage.
            double slopeKVB = (secondKit.kvbValue - firstKit.kvbValue)
                    / (vgLast - vgFirst);
            this.kvbValue = -(slopeKVB * vgFirst) + firstKit.kvbValue;
            boolean b_slopeKVB = slopeKVB > -0.0001 && slopeKVB < 0.0001;
            String kvbString = "$1(KVB"
                    + (slopeKVB < 0.0 ? "" : "+")
                    + formatValue(slopeKVB) + "*V(2,3))$2";
            String kvbStringPlusOne = "(KVB"
                    + (slopeKVB + 1.0 < 0.0 ? "" : "+")
                    + formatValue(slopeKVB + 1.0) + "*V(2,3))";
            if (!b_slopeKVB) {
                spiceText = spiceText
                        .replaceAll("\\(\\s*KVB\\s*\\+\\s*V\\(2,3\\)\\s*\\)",
                                "KVB_PLUS_VG_")
                        .replaceAll("(\\W)KVB(\\W)", kvbString)
                        .replaceAll("KVB_PLUS_VG_", kvbStringPlusOne);
            }

            // Interpolate VCT linearly over the grid voltage.
            double slopeVCT = (secondKit.vctValue - firstKit.vctValue)
                    / (vgLast - vgFirst);
            this.vctValue = -(slopeVCT * vgFirst) + firstKit.vctValue;
            boolean b_slopeVCT = slopeVCT > -0.0001 && slopeVCT < 0.0001;
            String vctString = "$1(VCT"
                    + (slopeVCT < 0.0 ? "" : "+")
                    + formatValue(slopeVCT) + "*V(2,3))$2";
            String vctStringPlusOne = "(VCT"
                    + (slopeVCT + 1.0 < 0.0 ? "" : "+")
                    + formatValue(slopeVCT + 1.0) + "*V(2,3))";
            if (!b_slopeVCT) {
                spiceText = spiceText
                        .replaceAll("\\(\\s*VCT\\s*\\+\\s*V\\(2,3\\)\\s*\\)",
                                "VCT_PLUS_VG_")
                        .replaceAll("(\\W)VCT(\\W)", vctString)
                        .replaceAll("VCT_PLUS_VG_", vctStringPlusOne);
            }

            // Interpolate EX linearly over the grid voltage.
            double slopeEx = (secondKit.exValue - firstKit.exValue)
                    / (vgLast - vgFirst);
            this.exValue = -(slopeEx * vgFirst) + firstKit.exValue;
            boolean b_slopeEx = slopeEx > -0.0001 && slopeEx < 0.0001;
            String exString = "$1(EX" + (slopeEx < 0.0 ? "" : "+")
                    + formatValue(slopeEx) + "*V(2,3))$2";
            String exStringPlusOne = "(EX"
                    + (slopeEx + 1.0 < 0.0 ? "" : "+")
                    + formatValue(slopeEx + 1.0) + "*V(2,3))";
            if (!b_slopeEx) {
                spiceText = spiceText
                        .replaceAll("\\(\\s*EX\\s*\\+\\s*V\\(2,3\\)\\s*\\)",
                                "EX_PLUS_VG_")
                        .replaceAll("(\\W)EX(\\W)", exString)
                        .replaceAll("EX_PLUS_VG_", exStringPlusOne);
            }

        }
        // Built after the interpolation block, because that block rewrites the MU, KG1, KP, KVB,
        // VCT and EX fields printed here. Capacitances are printed in picofarads with a "P"
        // suffix, and Ip_MAX is printed in milliamps. Every value passes through normalizeDecimal.
        return " \n**** " + normalizeDecimal(getModelName())
                + " Composite DHT *****************************************\n"
                + "* Created on " + normalizeDecimal(getTimestamp())
                + " using " + normalizeDecimal(getAppVersion())
                + " \n* www.tubecurves.example/tubeparams_image.htm"
                + "\n* Plate Curves image file: " + normalizeDecimal(getFileName())
                + "\n* Data source link: \n"
                + "*----------------------------------------------------------------------------------" + "\n.SUBCKT DHT_"
                + normalizeDecimal(getModelName()) + " 1 2 3 4 ; P G K1 K2\n"
                + "+ PARAMS: CCG=" + normalizeDecimal(getCathodeGridCapacitance()) + "P "
                + " CGP=" + normalizeDecimal(getGridPlateCapacitance()) + "P CCP="
                + normalizeDecimal(getCathodePlateCapacitance()) + "P RFIL="
                + normalizeDecimal(formatValue(rfilValue)) + "\n+ MU="
                + normalizeDecimal(formatValue(muFactor)) + " KG1="
                + normalizeDecimal(formatValue(kg1Value)) + " KP="
                + normalizeDecimal(formatValue(kpValue)) + " KVB="
                + normalizeDecimal(formatValue(kvbValue)) + " VCT="
                + normalizeDecimal(formatValue(vctValue)) + " EX="
                + normalizeDecimal(formatValue(exValue)) + " RGI="
                + normalizeDecimal(formatValue(rgiValue))
                + "\n* Vp_MAX=" + normalizeDecimal(formatValue(vpMaxValue))
                + " Ip_MAX="
                + normalizeDecimal(getPlateCurrentMax()) + " Vg_step="
                + normalizeDecimal(formatValue(gridStep)) + " Vg_start="
                + normalizeDecimal(formatValue(vgStartValue)) + " Vg_count="
                + normalizeDecimal(String.valueOf(vgCount))
                + "\n* Rp="
                + normalizeDecimal(formatValue(loadResistance))
                + " Vg_ac="
                + normalizeDecimal(formatValue(vgAcValue))
                + " P_max="
                + normalizeDecimal(formatValue(pMaxValue))
                + " Vg_qui="
                + normalizeDecimal(formatValue(vgQuiValue))
                + " Vp_qui="
                + normalizeDecimal(formatValue(vpQuiValue)) + "\n* X_MIN="
                + normalizeDecimal(String.valueOf(plotLeft)) + " Y_MIN="
                + normalizeDecimal(String.valueOf(plotTop)) + " X_SIZE="
                + normalizeDecimal(String.valueOf(xSize)) + " Y_SIZE="
                + normalizeDecimal(String.valueOf(ySize)) + " FSZ_X="
                + normalizeDecimal(getWidthText()) + " FSZ_Y="
                + normalizeDecimal(getHeightText()) + " XYGrid="
                + normalizeDecimal(showGridText()) + "\n* showLoadLine="
                + normalizeDecimal(advancedModeText()) + " showIp="
                + normalizeDecimal(showIpString()) + " isDHT="
                + normalizeDecimal(isDHTString()) + " isPP="
                + normalizeDecimal(pushPullText()) + " isAsymPP="
                + normalizeDecimal(asymPPString()) + " showDissipLimit="
                + normalizeDecimal(dissipationEnabledText()) + " \n* showIg1="
                + normalizeDecimal(showIg1Text()) + " gridLevel2="
                + normalizeDecimal(gridLevel2Text()) + " isInputSnapped="
                + normalizeDecimal(inputSnappedText()) + "  \n* XYProjections="
                + normalizeDecimal(xyProjectionsText()) + " harmonicPlot="
                + normalizeDecimal(harmonicPlotText()) + " dissipPlot="
                + normalizeDecimal(dissipPlotText()) + spiceText;
    }

    /**
     * Plate current from plate and grid voltage. It computes E = Vp/KP · ln(1 + exp(KP·(1/MU +
     * (VCT+Vg)/√(KVB+Vp²)))) and returns powerScale(E, EX)/KG1. In blend mode this call also
     * rewrites the six model fields on this instance.
     */
    private double plateCurrent(double plateVoltage, double gridVoltage) {

        if (addLocalNfb) // Add a share proportional to the plate voltage to the grid voltage
        {
            // With the default gain of 0.04, a plate voltage of 250 V adds 10 V to the grid
            // voltage. The shift happens before the cache check, so the cache is keyed on the
            // shifted value.
            gridVoltage += plateVoltage * nfbValue;
        }

        // Parameters are re-interpolated only when the grid voltage differs from the last one, and
        // the initial 1e9 forces the first call to compute them. Sweeping plate voltage along one
        // grid curve reuses them, unless the shift above changes the grid voltage on every call.
        if (mode == 2 && blendImages && cachedInterpolationVoltage != gridVoltage) {
            cachedInterpolationVoltage = gridVoltage;
            PaintKIT firstKit = instances[0];
            PaintKIT secondKit = instances[1];

            // Check what kind of data is taken for image processing
            double vgFirst = firstKit.selection != null ? firstKit.centralVg // Selection made
                    : firstKit.vgStartValue;
            double vgLast = secondKit.selection != null ? secondKit.centralVg // Selection made
                    : secondKit.vgStartValue - secondKit.gridStep
                    * secondKit.vgCount;
            double vgSpan = vgLast - vgFirst;
            PaintKIT intStep = this;

            if (blendImages) {
                intStep.muFactor = ((secondKit.muFactor - firstKit.muFactor) / vgSpan)
                        * (gridVoltage - vgFirst) + firstKit.muFactor;
                intStep.kg1Value = ((secondKit.kg1Value - firstKit.kg1Value) / vgSpan)
                        * (gridVoltage - vgFirst) + firstKit.kg1Value;
                intStep.kpValue = ((secondKit.kpValue - firstKit.kpValue) / vgSpan)
                        * (gridVoltage - vgFirst) + firstKit.kpValue;
                intStep.vctValue = ((secondKit.vctValue - firstKit.vctValue) / vgSpan)
                        * (gridVoltage - vgFirst) + firstKit.vctValue;
                intStep.kvbValue = ((secondKit.kvbValue - firstKit.kvbValue) / vgSpan)
                        * (gridVoltage - vgFirst) + firstKit.kvbValue;
                intStep.exValue = ((secondKit.exValue - firstKit.exValue) / vgSpan)
                        * (gridVoltage - vgFirst) + firstKit.exValue;
            }

        } // cached interpolation

        double eps = kpValue;
        double f = 1 / muFactor + (vctValue + gridVoltage) / Math.sqrt(kvbValue + plateVoltage
                * plateVoltage);
        double e = f * eps;
        // Math.exp overflows to infinity above about 709.78. For arguments this large, ln(1 +
        // exp(e)) equals e to double precision, so e is used directly.
        if (e > 700) // Avoid overflow of exp() for large arguments
        {
            // This equals plateVoltage × f, since e was f × KP.
            e = plateVoltage / eps * e;
        } else {
            e = plateVoltage / eps * Math.log(1 + Math.exp(e));
        }

        return powerScale(e, exValue) / kg1Value;
    }

    private void drawMarker(Graphics graphics, double voltage, double current) {
        // Markers are drawn only below ipMaxValue, the plate current limit in amps. Current labels
        // are multiplied by 1000 so they read in milliamps.
        if (current < ipMaxValue) {
            graphics.drawLine(toPixelX(0.0), toPixelY(current), toPixelX(voltage),
                    toPixelY(current));
            graphics.drawLine(toPixelX(voltage), toPixelY(0.0), toPixelX(voltage),
                    toPixelY(current));
            // When set, labels sit just inside the plot edges. Otherwise they sit outside, below
            // the horizontal axis and left of the vertical one.
            if (defaultEnabled) {
                graphics.drawString(decimalFormat.format(voltage), toPixelX(voltage) + 4,
                        plotBottom - 4);
                graphics.drawString(decimalFormat.format(current * 1000), plotLeft + 4,
                        toPixelY(current) - 2);
            } else {
                graphics.drawString(decimalFormat.format(voltage), toPixelX(voltage) - 20,
                        plotBottom + 14);
                graphics.drawString(decimalFormat.format(current * 1000), plotLeft - 40,
                        toPixelY(current) + 4);
            }
        }
    }

    /**
     * Each setter stores the value, then copies it into its text field when that field exists and
     * resets the field's background to white. The fields are static, so all instances share them.
     */
    public final double setRfil(double value) {
        rfilValue = value;
        if (rfilField != null) {
            rfilField.setText(formatValue(rfilValue));
            rfilField.setBackground(Color.white);
        }
        return rfilValue;
    }

    private String getCathodePlateCapacitance() {
        return formatValue(cathodePlateCapacitance / 1e-12);
    }

    /**
     * The value is stored in farads and shown in picofarads, because the field receives it divided
     * by 1e-12.
     */
    public final double setCathodePlateCapacitance(double d) {
        cathodePlateCapacitance = d;
        if (ccpField != null) {
            ccpField.setText(formatValue(cathodePlateCapacitance / 1e-12));
            ccpField.setBackground(Color.white);
        }
        return cathodePlateCapacitance;
    }

    private String getGridPlateCapacitance() {
        return formatValue(cgpValue / 1e-12);
    }

    public final double setGridPlateCapacitance(double d) {
        cgpValue = d;
        if (cgpField != null) {
            cgpField.setText(formatValue(cgpValue / 1e-12));
            cgpField.setBackground(Color.white);
        }
        return cgpValue;
    }

    private String getCathodeGridCapacitance() {
        return formatValue(cathodeGridCapacitance / 1e-12);
    }

    public final double setCathodeGridCapacitance(double d) {
        cathodeGridCapacitance = d;
        if (ccgField != null) {
            ccgField.setText(formatValue(cathodeGridCapacitance / 1e-12));
            ccgField.setBackground(Color.white);
        }
        return cathodeGridCapacitance;
    }

    private String getPlateCurrentMax() {
        return formatValue(ipMaxValue / 1e-3);
    }

    /**
     * Stored in amps and shown in milliamps, so the default of 0.2 appears as 200.
     */
    public final double setPlateCurrentMax(double d) {
        ipMaxValue = d;
        if (ipMaxField != null) {
            ipMaxField.setText(formatValue(ipMaxValue / 1e-3));
            ipMaxField.setBackground(Color.white);
        }
        return ipMaxValue;
    }

    public final double setMaxPlateVoltage(double d) {
        vpMaxValue = d;
        if (maxPlateVoltageField != null) {
            maxPlateVoltageField.setText(formatValue(vpMaxValue));
            maxPlateVoltageField.setBackground(Color.white);
        }
        return vpMaxValue;
    }

    /**
     * The count also sets the end of the blend range when no selection exists: start minus
     * gridStep times this count.
     */
    public final int setGridStepCount(int i) {
        vgCount = i;
        if (vgCountField != null) {
            vgCountField.setText(String.valueOf(vgCount));
            vgCountField.setBackground(Color.white);
        }
        return vgCount;
    }

    public final double setGridStep(double d) {
        gridStep = d;
        if (vgStepField != null) {
            vgStepField.setText(formatValue(gridStep));
            vgStepField.setBackground(Color.white);
        }
        return gridStep;
    }

    public final double setGridStartVoltage(double d) {
        vgStartValue = d;
        if (vgStartField != null) {
            vgStartField.setText(formatValue(vgStartValue));
            vgStartField.setBackground(Color.white);
        }
        return vgStartValue;
    }

    /**
     * Needs at least seven samples, because it reads indexes 0 to 6. All four results share the
     * denominator sum25 and are stored as absolute values in the static fields.
     */
    private static void computeHarmonics(double[] samples) {
        double sum2345 = 559.0 * samples[0] + 486.0 * samples[1] - 1215.0 * samples[2] + 340.0
                * samples[3] - 1215.0 * samples[4] + 486.0 * samples[5] + 559.0 * samples[6];
        double sum25 = 167.0 * samples[0] + 252.0 * samples[1] - 45.0 * samples[2] + 45.0
                * samples[4] - 252.0 * samples[5] - 167.0 * samples[6];
        double denominator = sum25;
        h2Percent = 25.0 * sum2345 / denominator;
        double sum35 = 45.0 * samples[0] - 36.0 * samples[1] - 63.0 * samples[2] + 63.0
                * samples[4] + 36.0 * samples[5] - 45.0 * samples[6];
        h3Percent = 250.0 * sum35 / denominator;
        double sum2345b = 17.0 * samples[0] - 42.0 * samples[1] + 15.0 * samples[2] + 20.0
                * samples[3] + 15.0 * samples[4] - 42.0 * samples[5] + 17.0 * samples[6];
        h4Percent = 450.0 * sum2345b / denominator;
        double sum35b = samples[0] - 4.0 * samples[1] + 5.0 * samples[2] - 5.0 * samples[4] + 4.0
                * samples[5] - samples[6];
        h5Percent = 4050.0 * sum35b / denominator;
        if (h2Percent < 0.0) {
            h2Percent = Math.abs(h2Percent);
        }
        if (h3Percent < 0.0) {
            h3Percent = Math.abs(h3Percent);
        }
        if (h4Percent < 0.0) {
            h4Percent = Math.abs(h4Percent);
        }
        if (h5Percent < 0.0) {
            h5Percent = Math.abs(h5Percent);
        }
        // Scaled root of the sum of the squared coefficients
        thdPercent = Math.sqrt(0.0001 * (h2Percent * h2Percent + h3Percent * h3Percent
                + h4Percent * h4Percent + h5Percent * h5Percent))
                / 0.01;
    }

    // In symmetric mode the curve is sampled at ten drive levels; afterwards the drag handles are placed.
    private void computeCurves(double rangeA, double rangeB, boolean symmetric) {
        if (!symmetric) {
            computeCurve(rangeA, rangeB);
        } else {
            // The ten rows run from 10% to 100% of the half-range in steps of 0.1, each centred on
            // the midpoint. With rangeA 0 and rangeB -60, mid is -30 and half is 30, so the first
            // pass is computeCurve(-27, -33).
            double mid = (rangeA + rangeB) / 2.0;
            double half = (rangeA - rangeB) / 2.0;
            double[][] table = new double[10][7];
            this.errors = new double[10];
            this.altErrors = new double[10];
            double step = 0.1;
            // This alias reads the shared array that every computeCurve call overwrites. The seven
            // values must therefore be copied into the row before the next pass.
            double[] currents = PaintKIT.currents;
            int index = 0;
            while (index < 10) {
                computeCurve(mid + step * half, mid - step * half);
                // errors and altErrors are reallocated above but filled only when dissipPlot is
                // set; otherwise they stay zero.
                if (this.dissipPlot) {
                    if (!this.pushPull) {
                        this.errors[index] = weightedSum(curveX, PaintKIT.currents);
                    } else {
                        this.errors[index] = meanProduct(sweepVp, sweepIp);
                        if (this.asymEnabled) {
                            this.altErrors[index] = meanProduct(mirrorVp, mirrorIp);
                        } else {
                            // Without asymEnabled the curve is mirrored, so the alternate error
                            // repeats the main one.
                            this.altErrors[index] = this.errors[index];
                        }
                    }
                }
                table[index][0] = currents[0];
                table[index][1] = currents[1];
                table[index][2] = currents[2];
                table[index][3] = currents[3];
                table[index][4] = currents[4];
                table[index][5] = currents[5];
                table[index][6] = currents[6];
                index++;
                step += 0.1;
            }
            // curveTable is assigned only in symmetric mode. drawHarmonicChart reads all ten rows, so it
            // needs this set first.
            this.curveTable = table;
        }
        // In pushPull mode the centre handle sits at (vpQuiValue, ipQuiValue) instead of at curve
        // slot 3, whose current is 0 in that mode.
        if (this.pushPull) {
            // Only slots 0, 3 and 6 get drag handles. Each is a box 4 pixels either side of its
            // point, 9 pixels across; handleMaxY holds each box's lower edge, pixelY + 4.
            pixelX[0] = toPixelX(curveX[0]);
            handleMaxX[0] = pixelX[0] + 4;
            handleMinX[0] = pixelX[0] - 4;
            pixelX[3] = toPixelX(this.vpQuiValue);
            handleMaxX[3] = pixelX[3] + 4;
            handleMinX[3] = pixelX[3] - 4;
            pixelX[6] = toPixelX(curveX[6]);
            handleMaxX[6] = pixelX[6] + 4;
            handleMinX[6] = pixelX[6] - 4;
            pixelY[0] = toPixelY(PaintKIT.currents[0]);
            handleMaxY[0] = pixelY[0] + 4;
            handleMinY[0] = pixelY[0] - 4;
            pixelY[3] = toPixelY(ipQuiValue);
            handleMaxY[3] = pixelY[3] + 4;
            handleMinY[3] = pixelY[3] - 4;
            pixelY[6] = toPixelY(PaintKIT.currents[6]);
            handleMaxY[6] = pixelY[6] + 4;
            handleMinY[6] = pixelY[6] - 4;
            return;
        }
        pixelX[0] = toPixelX(curveX[0]);
        handleMaxX[0] = pixelX[0] + 4;
        handleMinX[0] = pixelX[0] - 4;
        pixelX[3] = toPixelX(curveX[3]);
        handleMaxX[3] = pixelX[3] + 4;
        handleMinX[3] = pixelX[3] - 4;
        pixelX[6] = toPixelX(curveX[6]);
        handleMaxX[6] = pixelX[6] + 4;
        handleMinX[6] = pixelX[6] - 4;
        pixelY[0] = toPixelY(PaintKIT.currents[0]);
        handleMaxY[0] = pixelY[0] + 4;
        handleMinY[0] = pixelY[0] - 4;
        pixelY[3] = toPixelY(PaintKIT.currents[3]);
        handleMaxY[3] = pixelY[3] + 4;
        handleMinY[3] = pixelY[3] - 4;
        pixelY[6] = toPixelY(PaintKIT.currents[6]);
        handleMaxY[6] = pixelY[6] + 4;
        handleMinY[6] = pixelY[6] - 4;
    }

    // Steps the plate voltage until the load line is crossed, then interpolates the crossing linearly.
    private void computeCurve(double rangeA, double rangeB) {
        if (this.pushPull) {
            if (!this.asymEnabled) {
                double high = rangeB;
                double low = rangeA;
                PaintKIT kit = this;
                PaintKIT.curveX[3] = PaintKIT.sweepVp[9] = kit.vpQuiValue;
                PaintKIT.currents[3] = 0.0;
                PaintKIT.sweepIp[9] = kit.plateCurrent(kit.vpQuiValue, kit.vgQuiValue);
                PaintKIT.sweepVg[9] = kit.vgQuiValue;
                double halfSpan = Math.abs(high - low) / 2.0;
                // With muFactor 4.2 and a span of 60, the search step is 4.2 * 60 / 1000 = 0.252
                // and halfSpan is 30.
                double vpStep = kit.muFactor * Math.abs(high - low) / 1000.0;
                double vpDown = kit.vpQuiValue;
                // vpDown is not reset between samples, so each search starts from the previous
                // sample's crossing.
                for (int index = 8; index >= 0; index--) {
                    double vg = kit.vgQuiValue + halfSpan * PaintKIT.cosineTable[index];
                    double bracketVp = vpDown;
                    double bracketA = 0.0;
                    double bracketRatio = 0.0;
                    while (vpDown < kit.vpMaxValue * 10.0) {
                        double delta = kit.computeDelta(vpDown, vg, kit.vpQuiValue, kit.vgQuiValue);
                        double loadCurrent;
                        // An exact match of the load-line current and delta is taken as the
                        // crossing itself, with no interpolation.
                        if ((loadCurrent = (kit.vpQuiValue - vpDown) / kit.loadResistance) == delta) {
                            PaintKIT.sweepVp[index] = vpDown;
                            double plate = kit.plateCurrent(vpDown, vg);
                            PaintKIT.sweepIp[index] = plate;
                            PaintKIT.sweepVg[index] = vg;
                            // The sample on the far side of the quiescent point is a mirror image.
                            // Its voltage is reflected about vpQuiValue and its grid voltage comes
                            // from cosineTable[18 - index], so one search fills both halves of the
                            // 19 samples.
                            PaintKIT.sweepVp[18 - index] = kit.vpQuiValue + (kit.vpQuiValue - vpDown);
                            double vgMirror = kit.vgQuiValue + halfSpan * PaintKIT.cosineTable[18 - index];
                            PaintKIT.sweepVg[18 - index] = vgMirror;
                            PaintKIT.sweepIp[18 - index] = kit.plateCurrent(PaintKIT.sweepVp[18 - index], vgMirror);
                            // Every third sample (0, 3, 6) also becomes a point of the seven-point
                            // curve. Its mirror goes to slot 6 - index / 3 with the current
                            // negated, so slots 0..2 and 4..6 stay antisymmetric about slot 3.
                            if (index % 3 == 0) {
                                PaintKIT.curveX[index / 3] = vpDown;
                                PaintKIT.curveX[6 - index / 3] = kit.vpQuiValue + (kit.vpQuiValue - vpDown);
                                PaintKIT.currents[index / 3] = delta;
                                PaintKIT.currents[6 - index / 3] = -delta;
                            }
                            break;
                        }
                        if (!(loadCurrent > delta)) {
                            bracketVp = vpDown;
                            bracketA = delta;
                            bracketRatio = loadCurrent;
                            vpDown -= vpStep;
                            continue;
                        }
                        double dDiff = loadCurrent - delta;
                        double dPrev = bracketA - bracketRatio;
                        // Linear interpolation between the last point where delta was at or above
                        // the load-line current and the first point where it fell below. For
                        // example, dPrev = 0.002, dDiff = 0.006 and vpStep = 5 give a fraction of
                        // 0.25, so vpCross = bracketVp - 1.25. If the very first point already
                        // crosses, bracketA and bracketRatio are still 0, so dPrev is 0 and
                        // vpCross is the starting voltage.
                        double vpCross = bracketVp - vpStep * (dPrev / (dDiff + dPrev));
                        double deltaCross = kit.computeDelta(vpCross, vg, kit.vpQuiValue, kit.vgQuiValue);
                        PaintKIT.sweepVp[index] = vpCross;
                        double plate = kit.plateCurrent(vpCross, vg);
                        PaintKIT.sweepIp[index] = plate;
                        PaintKIT.sweepVg[index] = vg;
                        double vgMirror = kit.vgQuiValue + halfSpan * PaintKIT.cosineTable[18 - index];
                        PaintKIT.sweepVg[18 - index] = vgMirror;
                        PaintKIT.sweepVp[18 - index] = kit.vpQuiValue + (kit.vpQuiValue - vpCross);
                        PaintKIT.sweepIp[18 - index] = kit.plateCurrent(PaintKIT.sweepVp[18 - index], vgMirror);
                        if (index % 3 == 0) {
                            PaintKIT.curveX[index / 3] = vpCross;
                            PaintKIT.curveX[6 - index / 3] = kit.vpQuiValue + (kit.vpQuiValue - vpCross);
                            PaintKIT.currents[index / 3] = deltaCross;
                            PaintKIT.currents[6 - index / 3] = -deltaCross;
                        }
                        break;
                    }
                }
                return;
            }
            double high = rangeB;
            double low = rangeA;
            PaintKIT kit = this;
            PaintKIT.curveX[3] = PaintKIT.sweepVp[9] = kit.vpQuiValue;
            PaintKIT.currents[3] = 0.0;
            PaintKIT.sweepIp[9] = kit.plateCurrent(kit.vpQuiValue, kit.vgQuiValue);
            PaintKIT.sweepVg[9] = kit.vgQuiValue;
            double halfSpan = Math.abs(high - low) / 2.0;
            double vpStep = kit.muFactor * Math.abs(high - low) / 1000.0;
            double vpUp = kit.vpQuiValue;
            // With asymEnabled the two halves are solved separately instead of mirrored. This pass
            // walks upward for samples 10..18 and the next walks downward for 8..0. Curve slots
            // 4..6 come from samples 12, 15 and 18.
            for (int index = 10; index < 19; index++) {
                double vg = kit.vgQuiValue + halfSpan * PaintKIT.cosineTable[index];
                double bracketVp = vpUp;
                double bracketA = 0.0;
                double bracketRatio = 0.0;
                while (vpUp < kit.vpMaxValue * 10.0) {
                    double delta = kit.computeDelta(vpUp, vg, kit.vpQuiValue, kit.vgQuiValue);
                    double loadCurrent;
                    if ((loadCurrent = (kit.vpQuiValue - vpUp) / kit.loadResistance) == delta) {
                        PaintKIT.sweepVp[index] = vpUp;
                        double plate = kit.plateCurrent(vpUp, vg);
                        PaintKIT.sweepIp[index] = plate;
                        PaintKIT.sweepVg[index] = vg;
                        if (index % 3 == 0) {
                            PaintKIT.curveX[index / 3] = vpUp;
                            PaintKIT.currents[index / 3] = delta;
                        }
                        break;
                    }
                    // With a positive loadResistance the load-line current falls as vpUp rises.
                    // The crossing is bracketed once it drops below delta, and interpolation then
                    // runs forward from bracketVp.
                    if (!(loadCurrent < delta)) {
                        bracketVp = vpUp;
                        bracketA = delta;
                        bracketRatio = loadCurrent;
                        vpUp += vpStep;
                        continue;
                    }
                    double dDiff = delta - loadCurrent;
                    double dPrev = bracketRatio - bracketA;
                    double vpCross = bracketVp + vpStep * (dPrev / (dDiff + dPrev));
                    double deltaCross = kit.computeDelta(vpCross, vg, kit.vpQuiValue, kit.vgQuiValue);
                    PaintKIT.sweepVp[index] = vpCross;
                    double plate = kit.plateCurrent(vpCross, vg);
                    PaintKIT.sweepIp[index] = plate;
                    PaintKIT.sweepVg[index] = vg;
                    if (index % 3 == 0) {
                        PaintKIT.curveX[index / 3] = vpCross;
                        PaintKIT.currents[index / 3] = deltaCross;
                    }
                    break;
                }
            }
            double vpDown = kit.vpQuiValue;
            for (int index = 8; index >= 0; index--) {
                double vg = kit.vgQuiValue + halfSpan * PaintKIT.cosineTable[index];
                double bracketVp = vpDown;
                double bracketA = 0.0;
                double bracketRatio = 0.0;
                while (vpDown < kit.vpMaxValue * 10.0) {
                    double delta = kit.computeDelta(vpDown, vg, kit.vpQuiValue, kit.vgQuiValue);
                    double loadCurrent;
                    if ((loadCurrent = (kit.vpQuiValue - vpDown) / kit.loadResistance) == delta) {
                        PaintKIT.sweepVp[index] = vpDown;
                        double plate = kit.plateCurrent(vpDown, vg);
                        PaintKIT.sweepIp[index] = plate;
                        PaintKIT.sweepVg[index] = vg;
                        if (index % 3 == 0) {
                            PaintKIT.curveX[index / 3] = vpDown;
                            PaintKIT.currents[index / 3] = delta;
                        }
                        break;
                    }
                    if (!(loadCurrent > delta)) {
                        bracketVp = vpDown;
                        bracketA = delta;
                        bracketRatio = loadCurrent;
                        vpDown -= vpStep;
                        continue;
                    }
                    double dDiff = loadCurrent - delta;
                    double dPrev = bracketA - bracketRatio;
                    double vpCross = bracketVp - vpStep * (dPrev / (dDiff + dPrev));
                    double deltaCross = kit.computeDelta(vpCross, vg, kit.vpQuiValue, kit.vgQuiValue);
                    PaintKIT.sweepVp[index] = vpCross;
                    double plate = kit.plateCurrent(vpCross, vg);
                    PaintKIT.sweepIp[index] = plate;
                    PaintKIT.sweepVg[index] = vg;
                    if (index % 3 == 0) {
                        PaintKIT.curveX[index / 3] = vpCross;
                        PaintKIT.currents[index / 3] = deltaCross;
                    }
                    break;
                }
            }
            return;
        }
        double high = rangeB;
        double low = rangeA;
        PaintKIT kit = this;
        PaintKIT.curveX[3] = kit.vpQuiValue;
        // In this mode slot 3 holds ipQuiValue as its current. The load line below is offset by it:
        // ipQuiValue + (vpQuiValue - vp) / loadResistance.
        PaintKIT.currents[3] = ipQuiValue;
        // This gives seven grid lines a sixth of the span apart, three on each side of vgQuiValue.
        // A span of 60 with the defaults gives sweepStep 10 and vpStep 4.2 * 60 / 300 = 0.84.
        double sweepStep = (high - low) / 6.0;
        double vpStep = kit.muFactor * Math.abs(high - low) / PaintKIT.vpSweepSteps;
        double vg = kit.vgQuiValue + sweepStep;
        double vpUp = kit.vpQuiValue;
        int upIndex = 4;
        // Slots 4..6 use vg at one, two and three sweepSteps from vgQuiValue. vpUp carries over,
        // so each search starts at the previous crossing.
        while (upIndex < 7) {
            double bracketVp = vpUp;
            double bracketA = 0.0;
            double bracketRatio = 0.0;
            while (vpUp < kit.vpMaxValue * 10.0) {
                double plate = kit.plateCurrent(vpUp, vg);
                double loadCurrent;
                if ((loadCurrent = ipQuiValue + (kit.vpQuiValue - vpUp) / kit.loadResistance) == plate) {
                    PaintKIT.curveX[upIndex] = vpUp;
                    PaintKIT.currents[upIndex] = plate;
                    break;
                }
                if (!(loadCurrent < plate)) {
                    bracketVp = vpUp;
                    bracketA = plate;
                    bracketRatio = loadCurrent;
                    vpUp += vpStep;
                    continue;
                }
                double dDiff = plate - loadCurrent;
                double dPrev = bracketRatio - bracketA;
                double vpCross = bracketVp + vpStep * (dPrev / (dDiff + dPrev));
                double plateCross = kit.plateCurrent(vpCross, vg);
                PaintKIT.curveX[upIndex] = vpCross;
                PaintKIT.currents[upIndex] = plateCross;
                break;
            }
            upIndex++;
            vg += sweepStep;
        }
        // Slots 2..0 step vg the other way. Each crossing is searched for, not reflected.
        double vgDown = kit.vgQuiValue - sweepStep;
        double vpDown = kit.vpQuiValue;
        int downIndex = 2;
        while (downIndex >= 0) {
            double bracketVp = vpDown;
            double bracketA = 0.0;
            double bracketRatio = 0.0;
            while (vpDown < kit.vpMaxValue * 10.0) {
                double plate = kit.plateCurrent(vpDown, vgDown);
                double loadCurrent;
                if ((loadCurrent = ipQuiValue + (kit.vpQuiValue - vpDown) / kit.loadResistance) == plate) {
                    PaintKIT.curveX[downIndex] = vpDown;
                    PaintKIT.currents[downIndex] = plate;
                    break;
                }
                if (!(loadCurrent > plate)) {
                    bracketVp = vpDown;
                    bracketA = plate;
                    bracketRatio = loadCurrent;
                    vpDown -= vpStep;
                    continue;
                }
                double dDiff = loadCurrent - plate;
                double dPrev = bracketA - bracketRatio;
                double vpCross = bracketVp - vpStep * (dPrev / (dDiff + dPrev));
                double plateCross = kit.plateCurrent(vpCross, vgDown);
                PaintKIT.curveX[downIndex] = vpCross;
                PaintKIT.currents[downIndex] = plateCross;
                break;
            }
            downIndex--;
            vgDown -= sweepStep;
        }
    }

    // Draws the harmonic distortion chart (log scale, 24 pixels per decade) against the drive level.
    private void drawHarmonicChart(Graphics graphics) {
        Color color = presetColor(PaintKIT.hPlotColorIndex, PaintKIT.hPlotButton);
        Color lightColor = lightPresetColor(PaintKIT.hPlotColorIndex, PaintKIT.hPlotButton);
        // In pushPull mode the chart moves down by ySize.
        int baseY = this.plotBottom;
        if (this.pushPull) {
            baseY += this.ySize;
        }
        int left = this.plotRight + 4;
        // The plot is 168 pixels high, seven decades of 24 pixels each, and 120 pixels wide.
        int top = baseY - 168;
        graphics.setColor(Color.white);
        int plotLeft = left + 30;
        graphics.fillRect(left, top - 3, 150, 170);
        if (PaintKIT.showGrid) {
            graphics.setColor(color);
            // Ticks .2 to .8 every 24 pixels put drive 1.0 at the right edge, 120 pixels in. So 12
            // pixels is a drive step of 0.1, matching the curveTable rows.
            int tickX = plotLeft + 24 - 5;
            int index = 2;
            while (index < 10) {
                graphics.drawString(new StringBuilder(".").append(index).toString(), tickX, baseY + 16);
                index += 2;
                tickX += 24;
            }
            graphics.setColor(lightColor);
            for (int gridX = plotLeft + 24; gridX < plotLeft + 120; gridX += 24) {
                graphics.drawLine(gridX, top, gridX, baseY);
            }
            int chartRight = plotLeft + 120;
            for (int gridY = 24; gridY < 168; gridY += 24) {
                graphics.drawLine(plotLeft, top + gridY, chartRight, top + gridY);
            }
        }
        int labelY = top + 5;
        int labelX = left + 2;
        graphics.setColor(color);
        graphics.drawString("Distortion %", labelX, top - 10);
        graphics.drawString("100", labelX, labelY);
        labelY += 24;
        graphics.drawString("  10", labelX, labelY);
        labelY += 24;
        graphics.drawString("   1", labelX, labelY);
        labelY += 24;
        graphics.drawString(" 0.1", labelX, labelY);
        labelY += 24;
        graphics.drawString("0.01", labelX, labelY);
        labelY += 24;
        // The last two labels are a plain 10 with a small exponent drawn raised beside it, giving
        // 10^-3 and 10^-4.
        graphics.drawString("10", labelX, labelY);
        labelY += 24;
        graphics.drawString("10", labelX, labelY);
        graphics.setFont(this.smallFont);
        graphics.drawString("-3", labelX + 17, labelY - 24 - 6);
        graphics.drawString("-4", labelX + 17, labelY - 6);
        graphics.setFont(this.labelFont);
        graphics.drawString("0", plotLeft, baseY + 16);
        graphics.drawString("Vin", plotLeft + 120 - 8, baseY + 16);
        int rectX = left + 30;
        graphics.drawRect(rectX, top, 120, 168);
        int legendX = left + 120 - 56;
        graphics.setColor(Color.red);
        legendX += 18;
        graphics.drawString("H2", legendX, top - 10);
        graphics.setColor(Color.blue);
        legendX += 18;
        graphics.drawString("H3", legendX, top - 10);
        graphics.setColor(PaintKIT.greenColor);
        legendX += 18;
        graphics.drawString("H4", legendX, top - 10);
        graphics.setColor(Color.black);
        legendX += 18;
        graphics.drawString("H5", legendX, top - 10);
        int curX;
        // The first row (drive 0.1) is plotted 12 pixels in from the left edge and each later row
        // 12 pixels further on, ending at 120 for drive 1.0.
        int prevX = curX = rectX + 12;
        curX += 12;
        // computeHarmonics leaves its results in shared statics, so they are read right after
        // each call. By legend colour, h2Percent is H2, h3Percent is H3, h4Percent is H4
        // and h5Percent is H5.
        computeHarmonics(this.curveTable[0]);
        // Heights are 24 pixels per unit returned by log10Clamped, subtracted from top.
        double yA = 24.0 * log10Clamped(PaintKIT.h2Percent);
        double yB = 24.0 * log10Clamped(PaintKIT.h3Percent);
        double yC = 24.0 * log10Clamped(PaintKIT.h4Percent);
        double yD = 24.0 * log10Clamped(PaintKIT.h5Percent);
        double prevYA = yA;
        double prevYB = yB;
        double prevYC = yC;
        double prevYD = yD;
        for (int row = 1; row < 10; row++) {
            computeHarmonics(this.curveTable[row]);
            double curYA = 24.0 * log10Clamped(PaintKIT.h2Percent);
            double curYB = 24.0 * log10Clamped(PaintKIT.h3Percent);
            double curYC = 24.0 * log10Clamped(PaintKIT.h4Percent);
            double curYD = 24.0 * log10Clamped(PaintKIT.h5Percent);
            graphics.setColor(Color.black);
            graphics.drawLine(prevX, top - (int) prevYD, curX, top - (int) curYD);
            graphics.setColor(PaintKIT.greenColor);
            graphics.drawLine(prevX, top - (int) prevYC, curX, top - (int) curYC);
            graphics.setColor(Color.blue);
            graphics.drawLine(prevX, top - (int) prevYB, curX, top - (int) curYB);
            graphics.setColor(Color.red);
            graphics.drawLine(prevX, top - (int) prevYA, curX, top - (int) curYA);
            prevX = curX;
            curX += 12;
            prevYA = curYA;
            prevYB = curYB;
            prevYC = curYC;
            prevYD = curYD;
        }
    }

		private void drawDissipationChart(boolean screen, Graphics gc) {

		// dissipation chart, scaled from 25% to 200% of Pqui
		int xx, ii, xstart=0, ystart=0;

		Color tempColor = presetColor(hPlotColorIndex, hPlotButton), chartColor = lightPresetColor(hPlotColorIndex, hPlotButton);

			ystart = plotBottom ;
			if (pushPull)
				ystart += ySize;

		if (screen) xstart = plotRight + 120 + 30 + 10;
		else xstart = plotRight + 4;
		// The chart is 168 px high, seven 24 px rows from 200% down to 25%.
		ystart -= 168; // top of the chart
		gc.setColor(Color.white);
		int xTemp= xstart+30, yTemp = ystart;
		double yy= vpQuiValue*ipQuiValue;  // Pqui in watts
		gc.fillRect(xstart, yTemp-3, 150, 170 );
		if (showGrid) {
			gc.setColor(tempColor);
			xx = xTemp+24-5;
			// Labels .2 to .8 mark the 24 px grid columns, each being a fifth of the 120 px width.
			for (ii=2; ii<10; ii+=2) {
				gc.drawString( "."+ii, xx, ystart+168+16);
				xx+=24;
			}
			gc.setColor(chartColor); // vertical grid
			for (xx = xTemp+24; xx<xTemp+120; xx+=24)
				gc.drawLine(xx, yTemp, xx, yTemp+168);
			int xEnd =xTemp + 120;
			for (ii=24; ii<168; ii+=24) { // Horiz grid
				// 96 px down from the top is 72 px above the bottom, which is the 100% (Pqui)
				// level.
				if ( ii == 96) {
					gc.setColor(greenColor);
					gc.drawLine(xTemp, yTemp+ii, xEnd, yTemp+ii);
					gc.drawString(decimalFormat.format( yy)+"W", xEnd+4, yTemp+ii+5);
					gc.setColor(chartColor);
				} else
					gc.drawLine(xTemp, yTemp+ii, xEnd, yTemp+ii);
			}
		}
		// 200%
		yTemp += 5;
		gc.setColor(tempColor);
		gc.drawString( "Pdis % of Pq", xstart+2, ystart-10);
		gc.drawString( "200", xstart+2, yTemp ); yTemp+=24;
		gc.drawString( "175", xstart+2, yTemp ); yTemp+=24;
		gc.drawString( "150", xstart+2, yTemp ); yTemp+=24;
		gc.drawString( "125", xstart+2, yTemp ); yTemp+=24;
		gc.drawString( "Pqui", xstart, yTemp ); yTemp+=24;
		gc.drawString( " 75", xstart+2, yTemp ); yTemp+=24;
		gc.drawString( " 50", xstart+2, yTemp );
		int xEnd=xTemp+120;
		yTemp = ystart + 5;

		int rightX = xEnd +4;
		gc.drawString( decimalFormat.format( yy * 2.0)+"W", rightX, yTemp ); yTemp+=24;
		gc.drawString( decimalFormat.format( yy * 1.75)+"W", rightX, yTemp ); yTemp+=24;
		gc.drawString( decimalFormat.format( yy * 1.5)+"W", rightX, yTemp ); yTemp+=24;
		gc.drawString( decimalFormat.format( yy * 1.25)+"W", rightX, yTemp ); yTemp+=24;
		yTemp+=24; // no watt label at the Pqui line
		gc.drawString( decimalFormat.format( yy * 0.75)+"W", rightX, yTemp ); yTemp+=24;
		gc.drawString( decimalFormat.format( yy * 0.5)+"W", rightX, yTemp );

		gc.drawString( "0", xTemp, ystart+168+16);   // Vin label 
		gc.drawString( "Vin", xEnd-8, ystart+168+16);

		int h = 168;
		xTemp = xstart + 30;
		gc.drawRect(xTemp, ystart, 120, h);
		int legendX = xstart + 120 - 56;
		gc.setColor(Color.red); legendX += 22;
		gc.drawString("MAX", legendX, ystart-10);
		
		double yKOA; 
		// Maps a wattage to pixels above the chart bottom, with 25% of Pqui at 0 and 200% at h.
		// For example, a value equal to Pqui gives (100-25)/175*168 = 72, the same height as the
		// green grid line.
		yKOA =  ((100.0 * pMaxValue / yy) - 25) / 175.0 * h ;
		if ( yKOA >=0 && yKOA < h) {
			// This line runs past the 120 px box so that its watt label sits outside the chart.
			gc.drawLine(xTemp+2,ystart+h- (int)yKOA, xTemp+170,ystart+h- (int)yKOA);
			gc.drawString( decimalFormat.format( pMaxValue)+"W", xTemp+172,ystart+5+h- (int)yKOA);	
		}
		if (!pushPull) {
			gc.setColor(Color.blue); legendX += 32;
			gc.drawString("P", legendX, ystart-10); 
		} else {
			gc.setColor(Color.blue); legendX += 32;
			gc.drawString("P1", legendX, ystart-10); 
			if (asymEnabled) gc.setColor(Color.green);
			legendX+=24;
			gc.drawString("P2", legendX, ystart-10); 
		}

		
		double pxd = xTemp+12+0 ;
		xx = xTemp+12+0;
		double  xd=xx+12;
		double yd=0,aev=0;
		yd =   (((100.0 * errors[0]  / yy - 25) / 175.0) )* h;
		if ( pushPull ) {
			aev =   (((100.0 * altErrors[0]  / yy - 25) / 175.0) )* h;
		}
		double yTemp1; 
		// Ten points 12 px apart, from xTemp+12 to xTemp+120, so errors, and altErrors when
		// pushPull is set, need at least 10 entries. A segment is drawn only when both of its
		// ends lie in [0, h).
		for ( ii = 1; ii < 10; ii++) {
			if ( pushPull) {
				yTemp1 =  (((( (100.0 * altErrors[ii] / yy) - 25) /  175.0) ) ) * h;
				gc.setColor(Color.green);
				if ( yTemp1>= 0 && yTemp1 < h && aev>=0 && aev<h )
					gc.drawLine( (int)pxd, ystart+h- (int)aev, (int)xd, ystart+h- (int)yTemp1);
				aev=yTemp1;
			}
			yTemp1 =  (((( (100.0 * errors[ii] / yy) - 25) /  175.0) ) ) * h;
			gc.setColor(Color.blue);
			// If yy is zero, the scaled values become infinite or NaN and fail this range check,
			// so no segment is drawn.
			if ( (yTemp1>= 0 && yTemp1 <h) && (yd>=0 && yd<h) )
				gc.drawLine( (int)pxd, ystart+h- (int)yd, (int)xd, ystart+h-(int)yTemp1);
			yd=yTemp1;
			pxd=xd;  xd = xd+12;
		}
	}

		// weighted sum of the products of the interval midpoints of both series
		private double weightedSum(double[] primary, double[] secondary) {
		double result = 0.0;
		int index = 0;
		// mirror is always index+1, so both arrays need at least 7 entries. The weights add up to
		// about 1.0, which makes the result a weighted average.
		for (int mirror = 1; index < 6; mirror++) {
			result += kernelWeights[index] * ((primary[index] + primary[mirror]) / 2.0) * ((secondary[index] + secondary[mirror]) / 2.0);
			index++;
		}
		return result;
	}

		// mean of the products of the interval midpoints of both series over 18 intervals
		private static double meanProduct(double[] primary, double[] secondary) {
		double result = 0.0;
		int index = 0;
		// mirror is always index+1, so both arrays need at least 19 entries.
		for (int mirror = 1; index < 18; mirror++) {
			result += ((primary[index] + primary[mirror]) / 2.0) * ((secondary[index] + secondary[mirror]) / 2.0);
			index++;
		}
		return result / 18.0;
	}

		/**
		 * This only requests a repaint, and the drawing happens later on the AWT thread.
		 */
		public static void refresh(PaintKIT panel) {
		panel.repaint();
	}
	
	public static void updateScrollBar(PaintKIT panel, JScrollBar scrollBar, int moveValue) {
		panel.applySliderValue(scrollBar, moveValue);
	}
}
