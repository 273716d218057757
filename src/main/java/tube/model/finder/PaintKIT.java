package tube.model.finder;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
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
import java.awt.image.BufferedImage;
import java.awt.image.LookupTable;
import java.io.File;
import java.text.DecimalFormat;
import java.util.Hashtable;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

import unnamed.FieldFocusListener;
import unnamed.KeyHighlightListener;
import unnamed.BorderHoverListener;
import unnamed.SavedBorderHoverListener;

public class PaintKIT extends    Applet
                          implements ActionListener,
				     AdjustmentListener, ComponentListener, ItemListener,
				     KeyListener, MouseListener, MouseMotionListener, MouseWheelListener, WindowListener, Cloneable {

  /**
   * One saved state per tab, indexed by iAppMode. A slot stays null until its tab is left for the
   * first time.
   */
  private static PaintKIT[] aPaintKIT;
  private JTextField tf;
  public static Color clrBG = new Color(210, 210, 220),
                      clrBchBG = new Color(220, 220, 230);
  private static EtchedBorder brdcell = new EtchedBorder(EtchedBorder.LOWERED, clrBG, clrBG);
  private static JCheckBox cbDblImg;
  public static boolean bDblImgGlobal = false;
  private static JLabel lblTtl;
  /**
   * This is shared by all instances, including the saved clones in aPaintKIT.
   */
  public static int iAppMode = 0; // index of the current tab
  private static String sDelimiters = " :=;|/{}+*\n\t";
  public static String sAdvancedPlotType;
  private static String sMapValues;
  private static boolean bFrmInit = false;
  private JButton buttonYes = new JButton("Yes"), buttonNo = new JButton("No");
  public Dialog di;
  private FocusListener fclistener = new FieldFocusListener(this);
  private static Clipboard clip;
  
  public String sImgFileName;
  private String sBaseName;
  public BufferedImage bufImg,
                       bufOrigImg;
  private static String argMapDef = null;
  private static int   iFrmWt   = 740;
  public static int    iFrmHt   = 840;
  private int iPlotWt, iPlotHt,
              jPlotLeft, jPlotTop, jPlotRight, jPlotBottom;
  private static double dblPlotScaleDfltDens = 300;
  public static Hashtable htParams = new Hashtable();
  private static int ctrlGap = 14, ctrlHeight = 120, ctrlWidth = 65;
  private static Color clrPnt = new Color(0, 139, 69);
  public static final Border bNormal = BorderFactory.createLineBorder(Color.decode("#2C6791")),
                             bDragged = new JScrollBar(JScrollBar.HORIZONTAL, 100, 20, 5, 250).getBorder();
  public static final Color[] colors = {Color.blue,
                                        Color.red,
                                        Color.black,
                                        new Color(255, 20, 147),
                                        Color.magenta,
                                        Color.blue,
                                        Color.cyan,
                                        Color.black,
                                        clrPnt,
                                        Color.green,
                                        Color.pink.darker(),
                                        Color.cyan.darker().darker()};
  private static Color[] colors1;
  public int iColor = 1;
  private static DecimalFormat df1 = new DecimalFormat("#.#"),
                               df2 = new DecimalFormat("#.##"),
                               df3 = new DecimalFormat("#.###"),
                               df4 = new DecimalFormat("#.####"),
                               df5 = new DecimalFormat("#.#####"),
                               df6 = new DecimalFormat("#.######"),
                               dfE = new DecimalFormat("#.###E0");
  private KeyListener    kyListener = new KeyHighlightListener();
  private MouseListener colorMouse  = new BorderHoverListener(),
                        mouseSwatch = new SavedBorderHoverListener();
  public static String[] args;
  public Frame frm;
  private Font fntLbl, fntTtl;
  private FontMetrics fm;
  private boolean ttlVisible = false;
  private static String sLog = "";
  private Image offScreenImage;
  public Graphics offGC;
  private LookupTable lookupTable;
  /**
   * These three are what selectTab resets to for a tab that has no saved state.
   */
  public double scaleFactor = 1;      // 1 = initial value = default
  public int    brightnessOffset = 0; // 0 = initial value = default
  public boolean inverted = false;    // false = initial value = default
	private static int iSVG_0GRAY_1COLOR;
    private static int iMapBotomCursorY;
    private static int iLastD;
    private static int iStepX;
    private static boolean bStart_0STOP_1PLOTIGRAPH = false;

  private static int bgX, bgYDensity_WHITEpp, bgYStatus_BLACKpp, bgYTip_GRAYpp;
  private static double bgVg, bgYStatus;

  public int imgX = 0;
  public int imgY = 0;
  public double imgScaleRotation = 0;
  public double imgYPanZoom = 0;
  public double imgScale = 1;
  private static boolean bMouseDragged, bUpDown, bRedrawSelIm, bShowSelArea, bDarker, bLighter;
  private Rectangle rectSel;
  private double selectionCenterPlateVoltageVp;
  private boolean bHasSelection = false;
  
  private static Cursor cursor    = Cursor.getDefaultCursor(),
			defCursor = Cursor.getDefaultCursor(),
			crsrHand  = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR),
			crsrUp    = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR),
			crsrDown  = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR),
			crsrRight = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR),
			crsrLeft  = Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR),
			crsrNE    = Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR),
			crsrSE    = Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR),
			crsrNW    = Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR),
			crsrSW    = Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
  private boolean bTerminate = false;
  private double selectionCenterPlateVoltageVp2;
  private static double pt0NewVal, pt0SumMult;
  private static int pt0X;
  private static double pt0OldVal;
  private static int pt0LastY;
  public static JButton butColorB;
  private static JButton bCopyParamsToClip, buttonParamsChart;
  private static JCheckBox cbLogPlotAxes;
  private static Label lb1;
  private static Panel pnlCtrl;
  public static boolean initFrm = false;
  private static double dblLastVal1 = 1.0, dblLastVal2 = 1.0, dblK = 600.0, dblP = 0.2;
  private static int iLnCt = 0, iOrig_LnCt = 0;
  private JDialog diCtrl;
  private JDialog diHp;
  public JDialog diClr;
  public JColorChooser clrChoose = null;
  public int clrBtnNoReuse;
  public Color clrOrig;
  public JDialog dialog;
  public Component component;

  public Hashtable htModel = new Hashtable();
  private static double dblMaxXU, dblMaxYU, dfdV,
                        dfdS, dblRandomMaxYU, dblREndMaxYU;
  private static boolean bVPLYPLVisible = false, bVPVisible = false, bIPMXIsDrawn = false,
                         bSlopeVisible = false, bIPVisible = false, bIPMXVisible = false;
  private static Cursor crsrHandle1 = defCursor,
                        crsrHandle2 = defCursor,
                        crsrHandle3 = defCursor,
                        crsrHandle4 = defCursor,
                        crsrHandle5 = defCursor,
                        crsrHandle6 = defCursor,
                        crsrHandle7 = defCursor,
                        crsrHandle8 = defCursor;
  private static double dblCGIMin;
  private static double[] dblArVCG = new double[7];
  private static double[] dblArDefConst = new double[7];
  private static int[] iArCGIX = new int[7];
  private static int[] iArCGIY = new int[7];
  private static int[] iArCGIHandleMinX = new int[7];
  private static int[] iArCGIHandleMinY = new int[7];
  private static int[] iArCGIHandleMaxX = new int[7];
  private static int[] iArFlag = new int[7];
  public double gainParam = 0.04;
  private static JLabel gainLabel;
  public static JTextField gainText;
  public static JScrollBar gainBar;
  /**
   * Field initializers run in declaration order. This and the similar "Second", "Min" and c_
   * fields below therefore start at the default declared just above them, e.g. 0.04 here.
   */
  private double gainParamSecond = gainParam;
  private JDialog diGMP;
  private Panel pnlGMP;
  public double gainParamDfltGMP = 1.0;
  private static JLabel gainLabelGMP;
  public static JTextField gainTextGMP;
  public static JScrollBar gainBarGMP;
  private double gainParamSecondGMP = gainParamDfltGMP;
  public double midGainParamDflt = 2.0;
  private static JLabel midGainLabel;
  public static JTextField midGainText;
  public static JScrollBar midGainBar;
  private double midGainParamSecond = midGainParamDflt;
  public double outGainParamDflt = 8.0;
  private static JLabel outGainLabel;
  public static JTextField outGainText;
  public static JScrollBar outGainBar;
  private double outGainParamSecond = outGainParamDflt;
  public double ccgParamDflt = 0.30;
  private static JLabel ccgLabel;
  public static JTextField ccgText;
  public static JScrollBar ccgBar;
  private double ccgParamSecond = ccgParamDflt;
  public double octomuitanoDflt = 0.001;
  private static JLabel octomuitanoLabel;
  public static JTextField octomuitanoText;
  public static JScrollBar octomuitanoBar;
  private double octomuitanoSecond = octomuitanoDflt;
  public double minVgParam = -0.6;
  private static JLabel minVgLabel;
  public static JTextField minVgText;
  public static JScrollBar minVgBar;
  private double minVgParamSecond = minVgParam;
  public double rgi = 2000;
  private static JLabel lblRGI;
  public static JTextField tfRGI;
  public static JScrollBar sbRGI;
  private double c_RAdMin1 = rgi;
  public double vpAdditionOneParam = 300;
  private static JLabel lblRP;
  public static JTextField tfVpHf1;
  public static JScrollBar sbVpHf1;
  private double c_vpHfMin1 = vpAdditionOneParam;
  public double vgNulChangingParam = -48;
  private static JLabel lblLamdaC;
  public static JTextField tfVGNul2;
  public static JScrollBar sbVGNul2;
  private double c_lambdaMin = vgNulChangingParam;
  public double vgAC_Dflt = 55;
  private static JLabel lblRAM;
  public static JTextField tfVGAC;
  public static JScrollBar sbVGAC;
  private double vgAC = vgAC_Dflt;
  public double rps = 4000 ;
  private static JLabel lblRGS;
  public static JTextField tfRGS;
  public static JScrollBar sbRGS;
  private double c_rgsMin = rps;
  public double cgkParamDflt = 40;
  private static JLabel lblCGK;
  public static JTextField tfCgk;
  public static JScrollBar sbCgk;
  private double cgkParam = cgkParamDflt;
  public double labdaChangingDflt = 1.4;
  private static JLabel lblKFactor;
  public static JTextField tfTheta;
  public static JScrollBar sbTheta;
  private double labda = labdaChangingDflt;
  public double suitabilityDflt = 0.2;
  private static JLabel lblTheta;
  public static JTextField tfKFactor;
  public static JScrollBar sbKPP;
  private double c_fict = suitabilityDflt;
  public double thresholdDflt = 300;
  private static JLabel lblVpPL;
  public static JTextField tfVpPL;
  public static JScrollBar sbVpPL;
  private double c_vpPLMin = thresholdDflt;
  public double vpAdditionClayDflt = 200;
  private static JLabel lblVpPX;
  public static JTextField tfVpPX;
  public static JScrollBar sbVpPX;
  private double c_vpPXMin = vpAdditionClayDflt;
  public double vpAdditionTwoDflt = 1500;
  private static JLabel lblVpHf2;
  public static JTextField tfVpHf2;
  public static JScrollBar sbVpHf2;
  private double c_vpHf2 = vpAdditionTwoDflt;
  public double muLinDflt = 4.2; 
  private static JLabel lblMuLinear;
  public static JTextField tfMuLinear;
  public static JScrollBar sbMuLinear;
  private double c_muLinear = muLinDflt;
  public boolean bIgkDrawn = true;
  public static int iUC2Clr;
  private static JCheckBox cb_uc2;
  public static JButton buttonColorUC2;
  public boolean bColor1ScrollBarHasBeenDragged = false;
  public static int iDrawXKingClr;
  private static JCheckBox cbDrawXKing2;
  public static JButton butDrawXKingColor;
  public boolean bEuroStandard = false;
  public static int iOverrideClr;
  private static JCheckBox cbOverride;
  public static JButton buttonOverrideColor;
  private static JCheckBox cbIgkGraph;
  /**
   * ttlVisible is declared earlier and still false at this point, so this starts false.
   */
  public boolean bOverride = ttlVisible;
  public static JButton butSVGColor;
  public static int iSVGClr;
	private static JCheckBox cbSVG;
  private boolean bPlotSVGFile = false;

  private static JCheckBox cbShowNorm;
  private boolean bNormDrawn = false;
  private static JCheckBox cbSpotNorm;
  private boolean bDrawHorizNorm = false;
  private static JCheckBox cbDrawExtraSwee;
  public boolean bCatVGQuieDrawn = true;
  public static JButton butDarkColor;
  public static int iDarkClr;
  private static JCheckBox cbShowStuffDark;
  public boolean bStuffDarkDrawn = false;
  public static JButton butLightColor;
  public static int iLiteClr;
  private static JCheckBox cbShowStuffLite;
  private boolean bStuffLiteDrawn = false;
  private static JCheckBox cbShowRGIDD;
	public boolean bShowRGIDD = false;
  public static JButton buttonColorVGLowerBound;
	public static int iColorVGH_Ind;
  private static JCheckBox cbNonTransparent;
  private boolean bLiteTransparentDrawn = false;
  public static JButton buttonColorIG2;
  public static int iB2C;
  private static JCheckBox cbShowSlopeStuff; 
  public boolean bVG5J2Drawn = true;
  public static JButton butMaximumColor;
  public static int iBHighColor;
  private static JCheckBox cbDrawUK;
  private boolean bUCDotDrawn = false;
  private static JCheckBox cbPleaseDrawEVs;
	private boolean bVGH = false;
  private static int[] iArGrIdx = {70, 90, 342, 362, 382, 533, 553};
  private double dblLargeLimit = 1E09;
  public double dblSpiceParam = 10.0;
  public static JTextField tfSpiceParam;
  private static Label lblSpiceParam;
  public double dblCap1 = 1.9e-12;
  public static JTextField tfCap1;
  private static Label lblCap1;
  public double dblCap2 = 1.3999999999999999e-12;
  public static JTextField tfCap2;
  private static Label lblCap2;
  public double dblCap3 = 3e-12;
  public static JTextField tfCap3;
  private static Label lblCap3;
  public double dblPlateCurrentMax = 0.2;
  public static JTextField tfPlateCurrentMax;
  private static Label lblPlateCurrentMax;
  public double dblMaxPlateVoltage = 600.0;
  public static JTextField tfMaxPlateVoltage;
  private static Label lblMaxPlateVoltage;
  public int iGridSteps = 11;
  public static JTextField tfGridSteps;
  private static Label lblGridSteps;
  public double dblGridStep = 12.0;
  public static JTextField tfGridStep;
  private static Label lblGridStep;
  public double dblGridStart = 12.0;
  public static JTextField tfGridStart;
  private static Label lblGridStart;
  private static double dblCoefA, dblCoefB, dblCoefC, dblCoefD, dblCoefE;
  /**
   * Each sweep array has 19 entries, the same length as dblArCos10.
   */
  private static double[] dblArSweep1 = new double[19];
  private static double[] dblArSweep2 = new double[19];
  private static double[] dblArSweep3 = new double[19];
  private static double[] dblArSweep4 = new double[19];
  private static double[] dblArSweep5 = new double[19];
  // cosines of 0, 10, 20, ... 180 degrees
  private static double[] dblArCos10 = {1.0, 0.984808, 0.939693, 0.866025, 0.766044, 0.642788, 0.5, 0.34202, 0.173648, 0.0,
                -0.173648, -0.34202, -0.5, -0.642788, -0.766044, -0.866025, -0.939693, -0.984808, -1.0};
  private double[][] dblMatrix;
  private double[] dblArVec1;
  private double[] dblArVec2;
  private double[] dblArWeights = {0.26772, 0.124106, 0.108173, 0.108173, 0.124106, 0.26772};
  private static String sVersion = "3.1";
  
	public PaintKIT() {
		double[] weights = { .03787, .016217, .012843, .011196, .010224, .009606, .009211, .008973, .00886,
				.00886, .008973, .009211, .009606, .010224, .011196, .012843, .016217, .03787 };
	}

	/**
	 * With two or more arguments, each one is a tab image and aPaintKIT gets one slot per
	 * argument. With zero or one argument, aPaintKIT is not created.
	 */
	public static void main(String[] cmdArgs) {
		PaintKIT app = new PaintKIT();
		args = cmdArgs;
		if (cmdArgs.length > 1) {
			aPaintKIT = new PaintKIT[cmdArgs.length];
			app.sImgFileName = args[0];
			app.sBaseName = baseName(app.sImgFileName);
		} else {
			int length = args.length;
			// "--help" prints the long help text. Any other single argument ending in "-help"
			// prints the short usage, and both exit without opening the frame.
			if (length == 1 && args[0].endsWith("-help")) {
				if (args[0].equals("--help")) {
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
				app.sImgFileName = args[0];
			}
			if (length > 1) {
				argMapDef = args[1];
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
		return readResourceText("help.txt") + "\n"
				+ readResourceText("tube.model.finder.PaintKIT".replace("tube.model.finder.", "help_") + ".txt");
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
    // Expects the last '.' to come after the last separator. The substring end must not be before
    // its start.
    int iEnd = path.lastIndexOf('.');
    return path.substring(iStart, iEnd < 0 ? path.length() : iEnd);
  }
  public final void selectTab(int iAppMode2) {
    PaintKIT pk = this;
    // save current image (with changes) in its Tab
    if (aPaintKIT[iAppMode] == null) {
      try {
        aPaintKIT[iAppMode] = (PaintKIT)pk.clone();
      }
      catch (Exception r) {
        System.out.println("-- error when cloning current "+ pk.getClass()+" got:e: "+r);
      }
    }
    // This runs even right after cloning, so the slot always holds the state as it was when the
    // tab was left.
    aPaintKIT[iAppMode].copyStateFrom(pk);

    // retrieve the indexed tab's image
    PaintKIT pkSaved = aPaintKIT[iAppMode = iAppMode2];
    // This tab has never been left before, so nothing is saved for it. View settings go back to
    // the field defaults (scale 1, offsets 0, not inverted), and the image path comes from the
    // command line. That means args needs at least iAppMode2 + 1 entries.
    if (pkSaved == null) {
      pk.bufOrigImg = null;
      pk.bufImg = null;
      pk.inverted = false;
      pk.scaleFactor = 1;
			pk.imgScale = 1;
			pk.imgY = 0;
			pk.imgX = 0;
      pk.brightnessOffset = 0;
      pk.imgYPanZoom = 0;
			pk.imgScaleRotation = 0;
      pk.sImgFileName = args[iAppMode];
      pk.sBaseName = baseName(pk.sImgFileName);
    } else {
      // The tab was visited before, so its saved view, grid settings and image are restored into
      // this live instance.
      pk.copyStateFrom(pkSaved);
    }
    if (cbDblImg != null) {
      // Tab index 2 is the only one that offers blending the models of tabs 1 and 2.
      if (iAppMode2 == 2) {
        cbDblImg.setVisible(true);
        PaintKIT pk1 = aPaintKIT[0];
        PaintKIT pk2 = aPaintKIT[1];
        // The tooltip is built only when both source tabs have been saved at least once. Otherwise
        // the previous text stays.
        if (pk1 != null && pk2 != null) {
          cbDblImg.setToolTipText("<html>Blend into a single model the SPICE params taken"
                  +"<p>from Tab 1 for the region with central Vg =  "
                  +formatValue(pk1.rectSel != null ? pk1.selectionCenterPlateVoltageVp : pk1.dblGridStart)
                  +"V and"
                  +"<p>from Tab 2 for the region with central Vg =  "
                  +formatValue(pk2.rectSel != null ? pk2.selectionCenterPlateVoltageVp : pk2.dblGridStart-pk2.dblGridStep*pk2.iGridSteps)
                  +"V.</html>");
        }
      } else {
        cbDblImg.setVisible(false);
      }
    }

    pk.init2();
    if (sBaseName != null && sBaseName.length() > 0) {
      // sBaseName is already a base name. Running baseName on it again only trims anything up to a
      // further '.'.
      lblTtl.setText(baseName(sBaseName));
      lblTtl.setToolTipText(sImgFileName);
    } else {
      // Tabs are shown 1-based, so index 0 is labeled "Tab 1".
      lblTtl.setText("Tab "+(iAppMode2 + 1));
    }
    loadSourceImage();
    repaint();
  }
	/**
	 * Copies the view, grid and option state of another instance into this one through the
	 * setters. A null source leaves this instance unchanged.
	 */
	private void copyStateFrom(PaintKIT from) {
		if (from == null) return;
		// Plot left and top are assigned directly. The plot size goes through setPlotSize.
		jPlotLeft = from.jPlotLeft;
		jPlotTop = from.jPlotTop;
		setPlotSize(from.iPlotWt, from.iPlotHt);
		this.imgX = from.imgX;
		this.imgY = from.imgY;
		imgScaleRotation = from.imgScaleRotation;
		imgYPanZoom = from.imgYPanZoom;
		imgScale = from.imgScale;
		brightnessOffset = from.brightnessOffset;
		scaleFactor = from.scaleFactor;
		inverted = from.inverted;
		setGridStartVoltage(from.dblGridStart);
		setGridStep(from.dblGridStep);
		setGridStepCount(from.iGridSteps);
		setMaxPlateVoltage(from.dblMaxPlateVoltage);
		setPlateCurrentMax(from.dblPlateCurrentMax);
		setGridBias(from.vgNulChangingParam);
		setSensitivity(from.vgAC_Dflt);
		setVpHalf(from.vpAdditionOneParam);
		setLoadResistance(from.rps);
		setShowIp(from.bVG5J2Drawn);
		setOptionI(from.bStuffDarkDrawn);
		setOptionE(from.bPlotSVGFile);
		setOptionD(from.bOverride);  
		setOptionF(from.bNormDrawn);
		setOptionC(from.bEuroStandard);
		setOptionB(from.bColor1ScrollBarHasBeenDragged);
		setAutoVpMax(from.bShowRGIDD);
		setAsymPP(from.bLiteTransparentDrawn);
		// These are reference copies. Both instances then share the same Rectangle and
		// BufferedImage objects, so changing one in place changes the other tab too.
		rectSel = from.rectSel;
		selectionCenterPlateVoltageVp = from.selectionCenterPlateVoltageVp;
		sImgFileName = from.sImgFileName;
		sBaseName = from.sBaseName;
		bufImg = from.bufImg;
		bufOrigImg = from.bufOrigImg;
		// The blend-related parameters move with the state only while blending is switched on.
		// Otherwise each tab keeps its own.
		if (bDblImgGlobal) {
			setMuFactor(from.muLinDflt);
			setMaxPower(from.vpAdditionTwoDflt);
			setPlateCurrent(from.vpAdditionClayDflt);
			setKFactor(from.suitabilityDflt);
			setPlateRange(from.thresholdDflt);
			setExponent(from.labdaChangingDflt);
		}
	}
}
