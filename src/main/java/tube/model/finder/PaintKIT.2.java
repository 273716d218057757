package tube.model.finder;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Panel;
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
import java.util.Hashtable;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;

import unnamed.RgiScaleWheelListener;
import unnamed.RgiSliderWheelListener;
import unnamed.VgoffScaleWheelListener;
import unnamed.VgoffSliderWheelListener;
import unnamed.IgaScaleWheelListener;
import unnamed.IgaSliderWheelListener;
import unnamed.IgbScaleWheelListener;
import unnamed.IgbSliderWheelListener;
import unnamed.IgcScaleWheelListener;
import unnamed.IgcSliderWheelListener;
import unnamed.IgexScaleWheelListener;
import unnamed.IgexSliderWheelListener;
import unnamed.AsymScaleWheelListener;
import unnamed.AsymSliderWheelListener;
import unnamed.SliderWheelHandler;
import unnamed.ZoomWheelHandler;
import unnamed.PreviewZoomWheelListener;
import unnamed.FieldFocusListener;
import unnamed.KeyHighlightListener;
import unnamed.BorderHoverListener;
import unnamed.SavedBorderHoverListener;
import unnamed.SliderWheelListener;
import unnamed.WheelScaleKpListener;
import unnamed.SpinnerWheel32Listener;
import unnamed.WheelScaleKvbListener;
import unnamed.SpinnerWheel31Listener;
import unnamed.WheelScaleVctListener;
import unnamed.SpinnerWheel30Listener;
import unnamed.WheelScaleExListener;
import unnamed.SpinnerWheel29Listener;
import unnamed.WheelScalePmaxListener;
import unnamed.SpinnerWheel28Listener;
import unnamed.WheelScaleRpListener;
import unnamed.SpinnerWheel27Listener;
import unnamed.WheelScaleVgAcListener;
import unnamed.SpinnerWheel26Listener;
import unnamed.WheelScaleVgQuiListener;
import unnamed.SpinnerWheel25Listener;
import unnamed.WheelScaleVpQuiListener;
import unnamed.SpinnerWheel24Listener;

/**
 * Applet that registers itself as the listener for its own controls. The parameter widgets are
 * static, so every instance in the same class loader shares one set of them.
 */
public class PaintKIT extends Applet implements ActionListener, AdjustmentListener, ComponentListener, ItemListener, KeyListener, MouseListener, MouseMotionListener, MouseWheelListener, WindowListener, Cloneable {

	private static PaintKIT[] instances;
	private JTextField inputField;
	public static Color background = new Color(220, 220, 230);
	private static boolean initialized = false;
	private JButton yesButton = new JButton("Yes");
	private FocusListener focusHandler = new FieldFocusListener(this);
	private static int defaultWidth = 740;
	public static int defaultHeight = 840;
	private int xSize;
	private int ySize;
	private int plotLeft;
	private int plotTop;
	private int marginLeft;
	private int plotBottom;
	private static double referenceValue = 300.0D;
	/**
	 * Maps each parameter's name to the integer index also passed to putBarValue for that row. The
	 * keys are the same strings given to the text fields through setName.
	 */
	public static Hashtable parameterIndex = new Hashtable();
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
	private MouseListener scrollMouseHandler = new BorderHoverListener();
	private MouseListener fieldMouseHandler = new SavedBorderHoverListener();
	private Font labelFont;
	private boolean defaultEnabled = false;
	private static int lastX;
	private static int clickCount;
	private static boolean grayscale;
	private static int gridX;
	private static int gridY;
	private static int gridSize;
	private static boolean pressed;
	private static boolean enabled7;
	private static Cursor defaultCursor2;
	private static Cursor cursor;
	private static Cursor moveCursor2;
	private double offsetX;
	private static double axesTimeTotal;
	private static double baseValue;
	private static Panel controlPanel;
	private static double lastVoltage;
	private static double lastCurrent;
	private static double cutoffFrequency;
	public double asymValue = 1.0D;
	private static JLabel asymLabel;
	public static JTextField asymField;
	public static JScrollBar asymScroll;
	public double igexValue = 2.0D;
	private static JLabel igexLabel;
	public static JTextField igexField;
	public static JScrollBar igexScroll;
	public double igcValue = 8.0D;
	private static JLabel igcLabel;
	public static JTextField igcField;
	public static JScrollBar igcScroll;
	public double ccgDefault = 0.3D;
	private static JLabel ccgLabel;
	public static JTextField ccgField;
	public static JScrollBar ccgScrollBar;
	public double tolerance = 0.001D;
	private static JLabel ccpLabel;
	public static JTextField ccpField;
	public static JScrollBar ccpScrollBar;
	public double vgoffValue = -0.6D;
	private static JLabel statusLabel;
	public static JTextField exField;
	public static JScrollBar exScrollBar;
	public double rgiValue = 2000.0D;
	private static JLabel muLabel;
	public static JTextField muField;
	public static JScrollBar muScrollBar;
	public double vpQuiValue = 300.0D;
	private static JLabel rgLabel;
	public static JTextField paramField9;
	public static JScrollBar rgScrollBar;
	public double vgQuiValue = -48.0D;
	private static JLabel rpLabel;
	public static JTextField gridBiasField2;
	public static JScrollBar gridBiasBar;
	public double vgAcValue = 55.0D;
	private static JLabel ramLabel;
	public static JTextField paramField11;
	public static JScrollBar ramScrollBar;
	public double loadResistance = 4000.0D;
	private static JLabel rgsLabel;
	public static JTextField loadResistanceField;
	public static JScrollBar loadResistanceBar;
	public double cgkDefault = 40.0D;
	private static JLabel cgkLabel;
	public static JTextField cgkField;
	public static JScrollBar cgkScrollBar;
	public double exValue2 = 1.4D;
	private static JLabel exLabel;
	public static JTextField exField2;
	public static JScrollBar exScroll;
	public double vctValue = 0.2D;
	private static JLabel vctLabel;
	public static JTextField kFactorField;
	public static JScrollBar kFactorBar;
	public double kvbValue = 300.0D;
	private static JLabel kvbLabel;
	public static JTextField kvbField;
	public static JScrollBar kvbScroll;
	public double kpValue = 200.0D;
	private static JLabel ivLabel;
	public static JTextField ivField;
	public static JScrollBar ivScrollBar;
	public double kg1Value = 1500.0D;
	private static JLabel bgLabel;
	public static JTextField bgField;
	public static JScrollBar bgScrollBar;
	public double muFactor = 4.2D;
	private static JLabel muLabel2;
	public static JTextField muFactorField;
	public static JScrollBar muFactorBar;
	/**
	 * This default only lasts until buildParameterRows runs, which overwrites it with
	 * advancedMode.
	 */
	public boolean autoApply = true;
	private static JCheckBox asymCheckBox;
	public static JButton asymButton;
	private static JCheckBox hPlotCheckBox;
	public static JButton colorButton;
	private static JCheckBox checkBox3;
	public static JButton button3;
	/**
	 * Initialised from defaultEnabled, which is false at this point, so advanced mode starts off.
	 */
	public boolean advancedMode = defaultEnabled;
	private static JCheckBox checkBox4;
	private boolean enabled4 = false;
	private static JCheckBox checkBox4b;
	private static JCheckBox checkBox4c;
	public boolean dissipationEnabled = true;
	public boolean enabled5 = false;
	public static JButton button5;
	private static JCheckBox checkBox6;
	private boolean flag6 = false;
	private static JCheckBox checkBox6b;
	public boolean autoVpMax = false;
	private static JCheckBox asymCheckBox2;
	private boolean asymEnabled = false;
	private static double coefficientB;

	// Creates each parameter row (label, field, scroll bar) on first call and refreshes the enabled state of all rows.
	private void buildParameterRows() {
		// All three locals are the same controlPanel, so labels, fields and bars all go into one
		// panel. controlPanel must already exist, or the first add throws.
		Panel jpanel = controlPanel;
		Panel jpanel1 = controlPanel;
		Panel panel = jpanel;
		{
			// A row is built only when its scroll bar is still null. Because the widgets are
			// static, each row is created once; later calls only refresh the enabled state below.
			if(muFactorBar == null) {
				// The index given here must match the one passed to putBarValue for the same row.
				parameterIndex.put("MU", new Integer(34));
				// The 2 is SwingConstants.LEFT, so the label text is left-aligned.
				muLabel2 = new JLabel("MU", 2);
				muLabel2.setBounds(8, controlSpacing, 60, 20);
				muLabel2.setFont(labelFont);
				muLabel2.setToolTipText("SPICE model parameter \"MU\"");
				// The field starts with the current instance value, shown through formatValue.
				muFactorField = new JTextField(formatValue(muFactor), 6);
				muFactorField.setBounds(66, controlSpacing, 60, 20);
				muFactorField.addActionListener(this);
				// Disabled fields still show their value, in gray, rather than going blank.
				muFactorField.setDisabledTextColor(Color.gray);
				muFactorField.addFocusListener(focusHandler);
				muFactorField.addKeyListener(keyHandler);
				muFactorField.addMouseWheelListener(new PreviewZoomWheelListener(this));
				muFactorField.addMouseListener(fieldMouseHandler);
				// The component name matches the parameterIndex key. It is the key ("MU"), not the
				// label text, so the two must be changed together.
				muFactorField.setName("MU");
				// Horizontal bar with value 100, extent 7 and range 5 to 250. Since value plus
				// extent cannot exceed the maximum, the highest position a user can reach is 243.
				muFactorBar = new JScrollBar(0, 100, 7, 5, 250);
				muFactorBar.setBounds(130, controlSpacing, 270, 20);
				// Move the column cursor past this 20-pixel row plus a 1-pixel gap, but only when
				// the row is actually created. This keeps repeated calls from shifting later rows.
				controlSpacing += 21;
				muFactorBar.addAdjustmentListener(this);
				muFactorBar.addMouseWheelListener(new SliderWheelHandler(this));
				muFactorBar.addMouseListener(scrollMouseHandler);
				// The adjustment listener is already attached at this point, so any value change
				// putBarValue makes reaches this applet's handler.
				putBarValue(muFactorBar, 34);
				panel.add(muLabel2);
				panel.add(muFactorField);
				jpanel1.add(muFactorBar);
			}
			// The enabled state is re-applied on every call, so calling this method again after
			// changing a flag updates the rows that already exist.
			if(isEditAllowed()) {
				muFactorBar.setEnabled(true);
				muFactorField.setEnabled(true);
				muLabel2.setEnabled(true);
			} else {
				muFactorBar.setEnabled(false);
				muFactorField.setEnabled(false);
				muLabel2.setEnabled(false);
			}
			if(bgScrollBar == null) {
				parameterIndex.put("KG1", new Integer(33));
				bgLabel = new JLabel("KG1", 2);
				bgLabel.setBounds(8, controlSpacing, 60, 20);
				bgLabel.setFont(labelFont);
				bgLabel.setToolTipText("SPICE model parameter \"KG1\"");
				bgField = new JTextField(formatValue(kg1Value), 6);
				bgField.setBounds(66, controlSpacing, 60, 20);
				bgField.addActionListener(this);
				bgField.setDisabledTextColor(Color.gray);
				bgField.addFocusListener(focusHandler);
				bgField.addKeyListener(keyHandler);
				bgField.addMouseWheelListener(new ZoomWheelHandler(this));
				bgField.addMouseListener(fieldMouseHandler);
				bgField.setName("KG1");
				bgScrollBar = new JScrollBar(0, 100, 7, 5, 250);
				bgScrollBar.setBounds(130, controlSpacing, 270, 20);
				controlSpacing += 21;
				bgScrollBar.addAdjustmentListener(this);
				bgScrollBar.addMouseWheelListener(new SliderWheelListener(this));
				bgScrollBar.addMouseListener(scrollMouseHandler);
				putBarValue(bgScrollBar, 33);
				panel.add(bgLabel);
				panel.add(bgField);
				jpanel1.add(bgScrollBar);
			}
			if(isEditAllowed()) {
				bgScrollBar.setEnabled(true);
				bgField.setEnabled(true);
				bgLabel.setEnabled(true);
			} else {
				bgScrollBar.setEnabled(false);
				bgField.setEnabled(false);
				bgLabel.setEnabled(false);
			}
			if(ivScrollBar == null) {
				parameterIndex.put("KP", new Integer(32));
				ivLabel = new JLabel("KP", 2);
				ivLabel.setBounds(8, controlSpacing, 60, 20);
				ivLabel.setFont(labelFont);
				ivLabel.setToolTipText("SPICE model parameter \"KP\"");
				ivField = new JTextField(formatValue(kpValue), 6);
				ivField.setBounds(66, controlSpacing, 60, 20);
				ivField.addActionListener(this);
				ivField.setDisabledTextColor(Color.gray);
				ivField.addFocusListener(focusHandler);
				ivField.addKeyListener(keyHandler);
				ivField.addMouseWheelListener(new WheelScaleKpListener(this));
				ivField.addMouseListener(fieldMouseHandler);
				ivField.setName("KP");
				ivScrollBar = new JScrollBar(0, 100, 7, 5, 250);
				ivScrollBar.setBounds(130, controlSpacing, 270, 20);
				controlSpacing += 21;
				ivScrollBar.addAdjustmentListener(this);
				ivScrollBar.addMouseWheelListener(new SpinnerWheel32Listener(this));
				ivScrollBar.addMouseListener(scrollMouseHandler);
				putBarValue(ivScrollBar, 32);
				panel.add(ivLabel);
				panel.add(ivField);
				jpanel1.add(ivScrollBar);
			}
			if(isEditAllowed()) {
				ivScrollBar.setEnabled(true);
				ivField.setEnabled(true);
				ivLabel.setEnabled(true);
			} else {
				ivScrollBar.setEnabled(false);
				ivField.setEnabled(false);
				ivLabel.setEnabled(false);
			}
			if(kvbScroll == null) {
				parameterIndex.put("KVB", new Integer(31));
				kvbLabel = new JLabel("KVB", 2);
				kvbLabel.setBounds(8, controlSpacing, 60, 20);
				kvbLabel.setFont(labelFont);
				kvbLabel.setToolTipText("SPICE model parameter \"KVB\"");
				kvbField = new JTextField(formatValue(kvbValue), 6);
				kvbField.setBounds(66, controlSpacing, 60, 20);
				kvbField.addActionListener(this);
				kvbField.setDisabledTextColor(Color.gray);
				kvbField.addFocusListener(focusHandler);
				kvbField.addKeyListener(keyHandler);
				kvbField.addMouseWheelListener(new WheelScaleKvbListener(this));
				kvbField.addMouseListener(fieldMouseHandler);
				kvbField.setName("KVB");
				kvbScroll = new JScrollBar(0, 100, 7, 5, 250);
				kvbScroll.setBounds(130, controlSpacing, 270, 20);
				controlSpacing += 21;
				kvbScroll.addAdjustmentListener(this);
				kvbScroll.addMouseWheelListener(new SpinnerWheel31Listener(this));
				kvbScroll.addMouseListener(scrollMouseHandler);
				putBarValue(kvbScroll, 31);
				panel.add(kvbLabel);
				panel.add(kvbField);
				jpanel1.add(kvbScroll);
			}
			if(isEditAllowed()) {
				kvbScroll.setEnabled(true);
				kvbField.setEnabled(true);
				kvbLabel.setEnabled(true);
			} else {
				kvbScroll.setEnabled(false);
				kvbField.setEnabled(false);
				kvbLabel.setEnabled(false);
			}
			if(kFactorBar == null) {
				parameterIndex.put("VCT", new Integer(30));
				vctLabel = new JLabel("VCT", 2);
				vctLabel.setBounds(8, controlSpacing, 60, 20);
				vctLabel.setFont(labelFont);
				vctLabel.setToolTipText("SPICE model parameter \"VCT\"");
				kFactorField = new JTextField(formatValue(vctValue), 6);
				kFactorField.setBounds(66, controlSpacing, 60, 20);
				kFactorField.addActionListener(this);
				kFactorField.setDisabledTextColor(Color.gray);
				kFactorField.addFocusListener(focusHandler);
				kFactorField.addKeyListener(keyHandler);
				kFactorField.addMouseWheelListener(new WheelScaleVctListener(this));
				kFactorField.addMouseListener(fieldMouseHandler);
				kFactorField.setName("VCT");
				kFactorBar = new JScrollBar(0, 100, 7, 5, 250);
				kFactorBar.setBounds(130, controlSpacing, 270, 20);
				controlSpacing += 21;
				kFactorBar.addAdjustmentListener(this);
				kFactorBar.addMouseWheelListener(new SpinnerWheel30Listener(this));
				kFactorBar.addMouseListener(scrollMouseHandler);
				putBarValue(kFactorBar, 30);
				panel.add(vctLabel);
				panel.add(kFactorField);
				jpanel1.add(kFactorBar);
			}
			if(isEditAllowed()) {
				kFactorBar.setEnabled(true);
				kFactorField.setEnabled(true);
				vctLabel.setEnabled(true);
			} else {
				kFactorBar.setEnabled(false);
				kFactorField.setEnabled(false);
				vctLabel.setEnabled(false);
			}
			// EX is the last row of the first run of model rows. It sits at y = 170, and
			// controlSpacing is then 191 for RGI.
			if(exScroll == null) {
				parameterIndex.put("EX", new Integer(29));
				exLabel = new JLabel("EX", 2);
				exLabel.setBounds(8, controlSpacing, 60, 20);
				exLabel.setFont(labelFont);
				exLabel.setToolTipText("SPICE model parameter \"EX\"");
				exField2 = new JTextField(formatValue(exValue2), 6);
				exField2.setBounds(66, controlSpacing, 60, 20);
				exField2.addActionListener(this);
				exField2.setDisabledTextColor(Color.gray);
				exField2.addFocusListener(focusHandler);
				exField2.addKeyListener(keyHandler);
				exField2.addMouseWheelListener(new WheelScaleExListener(this));
				exField2.addMouseListener(fieldMouseHandler);
				exField2.setName("EX");
				exScroll = new JScrollBar(0, 100, 7, 5, 250);
				exScroll.setBounds(130, controlSpacing, 270, 20);
				controlSpacing += 21;
				exScroll.addAdjustmentListener(this);
				exScroll.addMouseWheelListener(new SpinnerWheel29Listener(this));
				exScroll.addMouseListener(scrollMouseHandler);
				putBarValue(exScroll, 29);
				panel.add(exLabel);
				panel.add(exField2);
				jpanel1.add(exScroll);
			}
			if(isEditAllowed()) {
				exScroll.setEnabled(true);
				exField2.setEnabled(true);
				exLabel.setEnabled(true);
			} else {
				exScroll.setEnabled(false);
				exField2.setEnabled(false);
				exLabel.setEnabled(false);
			}
			// Operating-point rows use controlsTop, not controlSpacing. The two columns advance
			// independently, and both start at x = 8 in the same panel.
			if(cgkScrollBar == null) {
				// The key "P_max" differs from the visible label "Pmax W", so a lookup by name
				// must use the key.
				parameterIndex.put("P_max", new Integer(28));
				cgkLabel = new JLabel("Pmax W", 2);
				cgkLabel.setBounds(8, controlsTop, 60, 20);
				cgkLabel.setFont(labelFont);
				// Operating-point rows explicitly carry no tooltip. Only the SPICE model rows get
				// one.
				cgkLabel.setToolTipText(null);
				cgkField = new JTextField(formatValue(cgkDefault), 6);
				cgkField.setBounds(66, controlsTop, 60, 20);
				cgkField.addActionListener(this);
				cgkField.setDisabledTextColor(Color.gray);
				cgkField.addFocusListener(focusHandler);
				cgkField.addKeyListener(keyHandler);
				cgkField.addMouseWheelListener(new WheelScalePmaxListener(this));
				cgkField.addMouseListener(fieldMouseHandler);
				cgkField.setName("P_max");
				cgkScrollBar = new JScrollBar(0, 100, 7, 5, 250);
				cgkScrollBar.setBounds(130, controlsTop, 270, 20);
				controlsTop += 21;
				cgkScrollBar.addAdjustmentListener(this);
				cgkScrollBar.addMouseWheelListener(new SpinnerWheel28Listener(this));
				cgkScrollBar.addMouseListener(scrollMouseHandler);
				putBarValue(cgkScrollBar, 28);
				panel.add(cgkLabel);
				panel.add(cgkField);
				jpanel1.add(cgkScrollBar);
			}
			// Pmax depends only on dissipationEnabled, not on isEditAllowed or advancedMode.
			if(dissipationEnabled) {
				cgkScrollBar.setEnabled(true);
				cgkField.setEnabled(true);
				cgkLabel.setEnabled(true);
			} else {
				cgkScrollBar.setEnabled(false);
				cgkField.setEnabled(false);
				cgkLabel.setEnabled(false);
			}
			if(loadResistanceBar == null) {
				parameterIndex.put("Rp", new Integer(27));
				rgsLabel = new JLabel("Rp ohm", 2);
				rgsLabel.setBounds(8, controlsTop, 60, 20);
				rgsLabel.setFont(labelFont);
				rgsLabel.setToolTipText(null);
				loadResistanceField = new JTextField(formatValue(loadResistance), 6);
				loadResistanceField.setBounds(66, controlsTop, 60, 20);
				loadResistanceField.addActionListener(this);
				loadResistanceField.setDisabledTextColor(Color.gray);
				loadResistanceField.addFocusListener(focusHandler);
				loadResistanceField.addKeyListener(keyHandler);
				loadResistanceField.addMouseWheelListener(new WheelScaleRpListener(this));
				loadResistanceField.addMouseListener(fieldMouseHandler);
				loadResistanceField.setName("Rp");
				loadResistanceBar = new JScrollBar(0, 100, 7, 5, 250);
				loadResistanceBar.setBounds(130, controlsTop, 270, 20);
				controlsTop += 21;
				loadResistanceBar.addAdjustmentListener(this);
				loadResistanceBar.addMouseWheelListener(new SpinnerWheel27Listener(this));
				loadResistanceBar.addMouseListener(scrollMouseHandler);
				putBarValue(loadResistanceBar, 27);
				panel.add(rgsLabel);
				panel.add(loadResistanceField);
				jpanel1.add(loadResistanceBar);
			}
			// Rp is editable whenever advanced mode is on, whatever enabled4 is.
			if(advancedMode) {
				loadResistanceBar.setEnabled(true);
				loadResistanceField.setEnabled(true);
				rgsLabel.setEnabled(true);
			} else {
				loadResistanceBar.setEnabled(false);
				loadResistanceField.setEnabled(false);
				rgsLabel.setEnabled(false);
			}
			if(ramScrollBar == null) {
				parameterIndex.put("Vg_ac", new Integer(26));
				ramLabel = new JLabel("Vin ampl", 2);
				ramLabel.setBounds(8, controlsTop, 60, 20);
				ramLabel.setFont(labelFont);
				ramLabel.setToolTipText(null);
				paramField11 = new JTextField(formatValue(vgAcValue), 6);
				paramField11.setBounds(66, controlsTop, 60, 20);
				paramField11.addActionListener(this);
				paramField11.setDisabledTextColor(Color.gray);
				paramField11.addFocusListener(focusHandler);
				paramField11.addKeyListener(keyHandler);
				paramField11.addMouseWheelListener(new WheelScaleVgAcListener(this));
				paramField11.addMouseListener(fieldMouseHandler);
				paramField11.setName("Vg_ac");
				ramScrollBar = new JScrollBar(0, 100, 7, 5, 250);
				ramScrollBar.setBounds(130, controlsTop, 270, 20);
				controlsTop += 21;
				ramScrollBar.addAdjustmentListener(this);
				ramScrollBar.addMouseWheelListener(new SpinnerWheel26Listener(this));
				ramScrollBar.addMouseListener(scrollMouseHandler);
				putBarValue(ramScrollBar, 26);
				panel.add(ramLabel);
				panel.add(paramField11);
				jpanel1.add(ramScrollBar);
			}
			// Vin ampl and Vg qui, the next row, share this rule. They need advanced mode and are
			// locked whenever enabled4 is true.
			if(advancedMode == true && enabled4 == false) {
				ramScrollBar.setEnabled(true);
				paramField11.setEnabled(true);
				ramLabel.setEnabled(true);
			} else {
				ramScrollBar.setEnabled(false);
				paramField11.setEnabled(false);
				ramLabel.setEnabled(false);
			}
			if(gridBiasBar == null) {
				parameterIndex.put("Vg_qui", new Integer(25));
				rpLabel = new JLabel("Vg qui", 2);
				rpLabel.setBounds(8, controlsTop, 60, 20);
				rpLabel.setFont(labelFont);
				rpLabel.setToolTipText(null);
				gridBiasField2 = new JTextField(formatValue(vgQuiValue), 6);
				gridBiasField2.setBounds(66, controlsTop, 60, 20);
				gridBiasField2.addActionListener(this);
				gridBiasField2.setDisabledTextColor(Color.gray);
				gridBiasField2.addFocusListener(focusHandler);
				gridBiasField2.addKeyListener(keyHandler);
				gridBiasField2.addMouseWheelListener(new WheelScaleVgQuiListener(this));
				gridBiasField2.addMouseListener(fieldMouseHandler);
				gridBiasField2.setName("Vg_qui");
				gridBiasBar = new JScrollBar(0, 100, 7, 5, 250);
				gridBiasBar.setBounds(130, controlsTop, 270, 20);
				controlsTop += 21;
				gridBiasBar.addAdjustmentListener(this);
				gridBiasBar.addMouseWheelListener(new SpinnerWheel25Listener(this));
				gridBiasBar.addMouseListener(scrollMouseHandler);
				putBarValue(gridBiasBar, 25);
				panel.add(rpLabel);
				panel.add(gridBiasField2);
				jpanel1.add(gridBiasBar);
			}
			if(advancedMode == true && enabled4 == false) {
				gridBiasBar.setEnabled(true);
				gridBiasField2.setEnabled(true);
				rpLabel.setEnabled(true);
			} else {
				gridBiasBar.setEnabled(false);
				gridBiasField2.setEnabled(false);
				rpLabel.setEnabled(false);
			}
			if(rgScrollBar == null) {
				parameterIndex.put("Vp_qui", new Integer(24));
				rgLabel = new JLabel("Vp qui", 2);
				rgLabel.setBounds(8, controlsTop, 60, 20);
				rgLabel.setFont(labelFont);
				rgLabel.setToolTipText(null);
				paramField9 = new JTextField(formatValue(vpQuiValue), 6);
				paramField9.setBounds(66, controlsTop, 60, 20);
				paramField9.addActionListener(this);
				paramField9.setDisabledTextColor(Color.gray);
				paramField9.addFocusListener(focusHandler);
				paramField9.addKeyListener(keyHandler);
				paramField9.addMouseWheelListener(new WheelScaleVpQuiListener(this));
				paramField9.addMouseListener(fieldMouseHandler);
				paramField9.setName("Vp_qui");
				rgScrollBar = new JScrollBar(0, 100, 7, 5, 250);
				rgScrollBar.setBounds(130, controlsTop, 270, 20);
				controlsTop += 21;
				rgScrollBar.addAdjustmentListener(this);
				rgScrollBar.addMouseWheelListener(new SpinnerWheel24Listener(this));
				rgScrollBar.addMouseListener(scrollMouseHandler);
				putBarValue(rgScrollBar, 24);
				panel.add(rgLabel);
				panel.add(paramField9);
				jpanel1.add(rgScrollBar);
			}
			// Vp qui follows Rp's rule, not the Vg rows' rule, so enabled4 does not lock it.
			if(advancedMode) {
				rgScrollBar.setEnabled(true);
				paramField9.setEnabled(true);
				rgLabel.setEnabled(true);
			} else {
				rgScrollBar.setEnabled(false);
				paramField9.setEnabled(false);
				rgLabel.setEnabled(false);
			}
			// RGI returns to the model column and continues below EX, at y = 191 on first build.
			if(muScrollBar == null) {
				parameterIndex.put("RGI", new Integer(23));
				muLabel = new JLabel("RGI", 2);
				muLabel.setBounds(8, controlSpacing, 60, 20);
				muLabel.setFont(labelFont);
				muLabel.setToolTipText("SPICE model parameter \"RGI\"");
				muField = new JTextField(formatValue(rgiValue), 6);
				muField.setBounds(66, controlSpacing, 60, 20);
				muField.addActionListener(this);
				muField.setDisabledTextColor(Color.gray);
				muField.addFocusListener(focusHandler);
				muField.addKeyListener(keyHandler);
				muField.addMouseWheelListener(new RgiScaleWheelListener(this));
				muField.addMouseListener(fieldMouseHandler);
				muField.setName("RGI");
				muScrollBar = new JScrollBar(0, 100, 7, 5, 250);
				muScrollBar.setBounds(130, controlSpacing, 270, 20);
				controlSpacing += 21;
				muScrollBar.addAdjustmentListener(this);
				muScrollBar.addMouseWheelListener(new RgiSliderWheelListener(this));
				muScrollBar.addMouseListener(scrollMouseHandler);
				putBarValue(muScrollBar, 23);
				panel.add(muLabel);
				panel.add(muField);
				jpanel1.add(muScrollBar);
			}
			// RGI needs flag6 to be false, while VGOFF, IGA, IGB, IGC and IGEX below need it true.
			// While enabled5 is set, exactly one of the two groups is editable; with enabled5
			// clear, neither is.
			if(isEditAllowed() && enabled5 && !flag6) {
				muScrollBar.setEnabled(true);
				muField.setEnabled(true);
				muLabel.setEnabled(true);
			} else {
				muScrollBar.setEnabled(false);
				muField.setEnabled(false);
				muLabel.setEnabled(false);
			}
			if(exScrollBar == null) {
				parameterIndex.put("VGOFF", new Integer(22));
				statusLabel = new JLabel("VGOFF", 2);
				statusLabel.setBounds(8, controlSpacing, 60, 20);
				statusLabel.setFont(labelFont);
				statusLabel.setToolTipText("SPICE model parameter \"VGOFF\"");
				exField = new JTextField(formatValue(vgoffValue), 6);
				exField.setBounds(66, controlSpacing, 60, 20);
				exField.addActionListener(this);
				exField.setDisabledTextColor(Color.gray);
				exField.addFocusListener(focusHandler);
				exField.addKeyListener(keyHandler);
				exField.addMouseWheelListener(new VgoffScaleWheelListener(this));
				exField.addMouseListener(fieldMouseHandler);
				exField.setName("VGOFF");
				exScrollBar = new JScrollBar(0, 100, 7, 5, 250);
				exScrollBar.setBounds(130, controlSpacing, 270, 20);
				controlSpacing += 21;
				exScrollBar.addAdjustmentListener(this);
				exScrollBar.addMouseWheelListener(new VgoffSliderWheelListener(this));
				exScrollBar.addMouseListener(scrollMouseHandler);
				putBarValue(exScrollBar, 22);
				panel.add(statusLabel);
				panel.add(exField);
				jpanel1.add(exScrollBar);
			}
			// From here to IGEX every row uses the same three-part condition, so toggling flag6
			// swaps which group can be edited.
			if(isEditAllowed() && enabled5 && flag6) {
				exScrollBar.setEnabled(true);
				exField.setEnabled(true);
				statusLabel.setEnabled(true);
			} else {
				exScrollBar.setEnabled(false);
				exField.setEnabled(false);
				statusLabel.setEnabled(false);
			}
			if(ccpScrollBar == null) {
				parameterIndex.put("IGA", new Integer(21));
				ccpLabel = new JLabel("IGA", 2);
				ccpLabel.setBounds(8, controlSpacing, 60, 20);
				ccpLabel.setFont(labelFont);
				ccpLabel.setToolTipText("SPICE model parameter \"IGA\"");
				// The IGA field is seeded from tolerance, 0.001 by default.
				ccpField = new JTextField(formatValue(tolerance), 6);
				ccpField.setBounds(66, controlSpacing, 60, 20);
				ccpField.addActionListener(this);
				ccpField.setDisabledTextColor(Color.gray);
				ccpField.addFocusListener(focusHandler);
				ccpField.addKeyListener(keyHandler);
				ccpField.addMouseWheelListener(new IgaScaleWheelListener(this));
				ccpField.addMouseListener(fieldMouseHandler);
				ccpField.setName("IGA");
				ccpScrollBar = new JScrollBar(0, 100, 7, 5, 250);
				ccpScrollBar.setBounds(130, controlSpacing, 270, 20);
				controlSpacing += 21;
				ccpScrollBar.addAdjustmentListener(this);
				ccpScrollBar.addMouseWheelListener(new IgaSliderWheelListener(this));
				ccpScrollBar.addMouseListener(scrollMouseHandler);
				putBarValue(ccpScrollBar, 21);
				panel.add(ccpLabel);
				panel.add(ccpField);
				jpanel1.add(ccpScrollBar);
			}
			if(isEditAllowed() && enabled5 && flag6) {
				ccpScrollBar.setEnabled(true);
				ccpField.setEnabled(true);
				ccpLabel.setEnabled(true);
			} else {
				ccpScrollBar.setEnabled(false);
				ccpField.setEnabled(false);
				ccpLabel.setEnabled(false);
			}
			if(ccgScrollBar == null) {
				parameterIndex.put("IGB", new Integer(20));
				ccgLabel = new JLabel("IGB", 2);
				ccgLabel.setBounds(8, controlSpacing, 60, 20);
				ccgLabel.setFont(labelFont);
				ccgLabel.setToolTipText("SPICE model parameter \"IGB\"");
				// The IGB field is seeded from ccgDefault, 0.3 by default.
				ccgField = new JTextField(formatValue(ccgDefault), 6);
				ccgField.setBounds(66, controlSpacing, 60, 20);
				ccgField.addActionListener(this);
				ccgField.setDisabledTextColor(Color.gray);
				ccgField.addFocusListener(focusHandler);
				ccgField.addKeyListener(keyHandler);
				ccgField.addMouseWheelListener(new IgbScaleWheelListener(this));
				ccgField.addMouseListener(fieldMouseHandler);
				ccgField.setName("IGB");
				ccgScrollBar = new JScrollBar(0, 100, 7, 5, 250);
				ccgScrollBar.setBounds(130, controlSpacing, 270, 20);
				controlSpacing += 21;
				ccgScrollBar.addAdjustmentListener(this);
				ccgScrollBar.addMouseWheelListener(new IgbSliderWheelListener(this));
				ccgScrollBar.addMouseListener(scrollMouseHandler);
				putBarValue(ccgScrollBar, 20);
				panel.add(ccgLabel);
				panel.add(ccgField);
				jpanel1.add(ccgScrollBar);
			}
			if(isEditAllowed() && enabled5 && flag6) {
				ccgScrollBar.setEnabled(true);
				ccgField.setEnabled(true);
				ccgLabel.setEnabled(true);
			} else {
				ccgScrollBar.setEnabled(false);
				ccgField.setEnabled(false);
				ccgLabel.setEnabled(false);
			}
			if(igcScroll == null) {
				parameterIndex.put("IGC", new Integer(19));
				igcLabel = new JLabel("IGC", 2);
				igcLabel.setBounds(8, controlSpacing, 60, 20);
				igcLabel.setFont(labelFont);
				igcLabel.setToolTipText("SPICE model parameter \"IGC\"");
				igcField = new JTextField(formatValue(igcValue), 6);
				igcField.setBounds(66, controlSpacing, 60, 20);
				igcField.addActionListener(this);
				igcField.setDisabledTextColor(Color.gray);
				igcField.addFocusListener(focusHandler);
				igcField.addKeyListener(keyHandler);
				igcField.addMouseWheelListener(new IgcScaleWheelListener(this));
				igcField.addMouseListener(fieldMouseHandler);
				igcField.setName("IGC");
				igcScroll = new JScrollBar(0, 100, 7, 5, 250);
				igcScroll.setBounds(130, controlSpacing, 270, 20);
				controlSpacing += 21;
				igcScroll.addAdjustmentListener(this);
				igcScroll.addMouseWheelListener(new IgcSliderWheelListener(this));
				igcScroll.addMouseListener(scrollMouseHandler);
				putBarValue(igcScroll, 19);
				panel.add(igcLabel);
				panel.add(igcField);
				jpanel1.add(igcScroll);
			}
			if(isEditAllowed() && enabled5 && flag6) {
				igcScroll.setEnabled(true);
				igcField.setEnabled(true);
				igcLabel.setEnabled(true);
			} else {
				igcScroll.setEnabled(false);
				igcField.setEnabled(false);
				igcLabel.setEnabled(false);
			}
			if(igexScroll == null) {
				parameterIndex.put("IGEX", new Integer(18));
				igexLabel = new JLabel("IGEX", 2);
				igexLabel.setBounds(8, controlSpacing, 60, 20);
				igexLabel.setFont(labelFont);
				igexLabel.setToolTipText("SPICE model parameter \"IGEX\"");
				igexField = new JTextField(formatValue(igexValue), 6);
				igexField.setBounds(66, controlSpacing, 60, 20);
				igexField.addActionListener(this);
				igexField.setDisabledTextColor(Color.gray);
				igexField.addFocusListener(focusHandler);
				igexField.addKeyListener(keyHandler);
				igexField.addMouseWheelListener(new IgexScaleWheelListener(this));
				igexField.addMouseListener(fieldMouseHandler);
				igexField.setName("IGEX");
				igexScroll = new JScrollBar(0, 100, 7, 5, 250);
				igexScroll.setBounds(130, controlSpacing, 270, 20);
				controlSpacing += 21;
				igexScroll.addAdjustmentListener(this);
				igexScroll.addMouseWheelListener(new IgexSliderWheelListener(this));
				igexScroll.addMouseListener(scrollMouseHandler);
				putBarValue(igexScroll, 18);
				panel.add(igexLabel);
				panel.add(igexField);
				jpanel1.add(igexScroll);
			}
			if(isEditAllowed() && enabled5 && flag6) {
				igexScroll.setEnabled(true);
				igexField.setEnabled(true);
				igexLabel.setEnabled(true);
			} else {
				igexScroll.setEnabled(false);
				igexField.setEnabled(false);
				igexLabel.setEnabled(false);
			}
			// Asym goes back to the operating-point column and lands below Vp qui, at y = 225 on
			// first build.
			if(asymScroll == null) {
				parameterIndex.put("K_asym", new Integer(17));
				asymLabel = new JLabel("Asym", 2);
				asymLabel.setBounds(8, controlsTop, 60, 20);
				asymLabel.setFont(labelFont);
				asymLabel.setToolTipText(null);
				asymField = new JTextField(formatValue(asymValue), 6);
				asymField.setBounds(66, controlsTop, 60, 20);
				asymField.addActionListener(this);
				asymField.setDisabledTextColor(Color.gray);
				asymField.addFocusListener(focusHandler);
				asymField.addKeyListener(keyHandler);
				asymField.addMouseWheelListener(new AsymScaleWheelListener(this));
				asymField.addMouseListener(fieldMouseHandler);
				asymField.setName("K_asym");
				asymScroll = new JScrollBar(0, 100, 7, 5, 250);
				asymScroll.setBounds(130, controlsTop, 270, 20);
				controlsTop += 21;
				asymScroll.addAdjustmentListener(this);
				asymScroll.addMouseWheelListener(new AsymSliderWheelListener(this));
				asymScroll.addMouseListener(scrollMouseHandler);
				putBarValue(asymScroll, 17);
				panel.add(asymLabel);
				panel.add(asymField);
				jpanel1.add(asymScroll);
			}
			// Both autoVpMax and asymEnabled must be true. The checkbox that belongs with this row
			// is itself enabled only by autoVpMax, just below.
			if(autoVpMax == true && asymEnabled == true) {
				asymScroll.setEnabled(true);
				asymField.setEnabled(true);
				asymLabel.setEnabled(true);
			} else {
				asymScroll.setEnabled(false);
				asymField.setEnabled(false);
				asymLabel.setEnabled(false);
			}
			// These check boxes and buttons are dereferenced with no null check. They must be
			// created before this method is first called, or it throws a NullPointerException
			// after the rows have already been added.
			checkBox6.setEnabled(enabled5);
			button5.setEnabled(enabled5);
			asymCheckBox2.setEnabled(autoVpMax);
			checkBox4.setEnabled(advancedMode);
			checkBox4b.setEnabled(advancedMode);
			checkBox4c.setEnabled(advancedMode);
			hPlotCheckBox.setEnabled(advancedMode);
			colorButton.setEnabled(advancedMode);
			asymCheckBox.setEnabled(advancedMode);
			asymButton.setEnabled(advancedMode);
			// autoApply is tied to advancedMode on every call, so any value set elsewhere is
			// overwritten whenever the rows are refreshed.
			autoApply = advancedMode;
			checkBox3.setEnabled(advancedMode);
			button3.setEnabled(advancedMode);
			checkBox6b.setEnabled(advancedMode);
			return;
		}
	}
}
